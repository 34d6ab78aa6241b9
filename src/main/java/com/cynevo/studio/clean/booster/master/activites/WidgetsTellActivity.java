package com.cynevo.studio.clean.booster.master.activites;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cynevo.studio.clean.booster.master.R;

/**
 * Tells how to add the booster, cleaner and battery widgets to the home screen.
 */
public class WidgetsTellActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widgets_tell);
    }
}
