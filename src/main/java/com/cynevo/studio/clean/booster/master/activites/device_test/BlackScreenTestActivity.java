/*
 * Shows the activity_black_screen_test layout and adds no behaviour, so the whole screen comes
 * from that layout.
 */
package com.cynevo.studio.clean.booster.master.activites.device_test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cynevo.studio.clean.booster.master.R;

public class BlackScreenTestActivity extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_screen_test);
    }
}
