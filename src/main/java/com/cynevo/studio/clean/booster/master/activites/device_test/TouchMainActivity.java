/*
 * Shows the activity_touch_main layout and adds no code of its own, so any touch testing lives in
 * that layout.
 */
package com.cynevo.studio.clean.booster.master.activites.device_test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cynevo.studio.clean.booster.master.R;

public class TouchMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_touch_main);
    }
}
