/*
 * Tests the vibration motor: opening the screen shows its layout and starts one 5000 ms vibration.
 */
package com.cynevo.studio.clean.booster.master.activites.device_test;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;

import com.cynevo.studio.clean.booster.master.R;

public class VibraTestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vibra_test);
        // Runs once per creation; nothing in this class cancels the vibration early.
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 5 seconds
        v.vibrate(5000);

    }
}
