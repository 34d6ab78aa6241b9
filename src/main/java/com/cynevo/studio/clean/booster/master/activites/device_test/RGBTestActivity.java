/*
 * Tests screen colours. A full-size frame starts hidden and is raised above the other views. Each
 * red, green or blue button click shows the frame filled with that colour resource. Clicks within
 * a second of the last accepted one are ignored.
 */
package com.cynevo.studio.clean.booster.master.activites.device_test;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cynevo.studio.clean.booster.master.R;

public class RGBTestActivity extends  AppCompatActivity implements View.OnClickListener{

    Button redButton , greenButton , blueButton;
    FrameLayout colorFrame;
    /**
     * elapsedRealtime of the last accepted click; all three buttons share it.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        // A click less than 1000 ms after the last accepted one is dropped, and the timestamp is
        // not moved.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Every case makes the frame visible again before setting its colour. Nothing in this
        // class hides it after the first colour is shown.
        switch (v.getId()){
            case R.id.RED:
                colorFrame.setVisibility(View.VISIBLE);
                colorFrame.setBackgroundColor(getResources().getColor(R.color.red));
                break;
            case R.id.GREEN:
                colorFrame.setVisibility(View.VISIBLE);
                colorFrame.setBackgroundColor(getResources().getColor(R.color.green));
                break;
            case R.id.BLUE:
                colorFrame.setVisibility(View.VISIBLE);
                colorFrame.setBackgroundColor(getResources().getColor(R.color.blue));
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rgbtest);
        colorFrame = (FrameLayout)findViewById(R.id.frame_lyout_rgb_dt);
        // Hidden at start so the buttons are visible until a colour is chosen. bringToFront draws
        // it above its siblings once it is shown.
        colorFrame.setVisibility(View.GONE);
        colorFrame.bringToFront();

        redButton = (Button)findViewById(R.id.RED);
        greenButton = (Button)findViewById(R.id.GREEN);
        blueButton = (Button)findViewById(R.id.BLUE);

        redButton.setOnClickListener(this);
        greenButton.setOnClickListener(this);
        blueButton.setOnClickListener(this);

    }
}
