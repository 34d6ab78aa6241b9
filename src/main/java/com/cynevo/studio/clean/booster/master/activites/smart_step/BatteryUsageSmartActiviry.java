/*
 * Shows a screen with two ways to review battery use: one opens the system power usage summary,
 * the other opens the app's own BatteryActivity, and a text and an image back control close the
 * screen. onCreate inflates the layout, looks up the four views and registers the activity as
 * their shared click listener, so onClick tells them apart by view id. Any click within one second
 * of the last handled click is ignored.
 */
package com.cynevo.studio.clean.booster.master.activites.smart_step;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.battery.BatteryActivity;

/**
 * Activity For Battery Usage
 */

public class BatteryUsageSmartActiviry extends AppCompatActivity implements View.OnClickListener
{
    //View Objects
    ImageView batteryFromSmartButton;
    Button usageSmartButton;
    TextView backText;
    ImageView backImage;

    /**
     * Uptime in ms of the last handled click; starting at 0 lets the first click through once the
     * device has been up for more than a second.
     */
    private long lastClickTime = 0;

    /**
     * This method is for Performing Action on the specific click event.
     * @param view view
     */
    @Override
    public void onClick(View view)
    {
        // elapsedRealtime is monotonic and unaffected by clock changes; e.g. last click at 5000
        // and a new tap at 5600 gives 600 < 1000, so the tap is dropped.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
        {
            return;
        }
        // Updated only for accepted clicks, so the one-second window runs from the last handled
        // click, not the last tap.
        lastClickTime = SystemClock.elapsedRealtime();
        switch (view.getId())
        {
            case R.id.txtBack:
                finish();
                break;

            case R.id.imgBack:
                finish();
                break;

            case R.id.btn_battery_usage_smart:
                // Implicit intent, resolved by whichever activity on the device handles the power
                // usage summary action.
                Intent usage_intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                startActivity(usage_intent);
                break;

            case R.id.btn_battery_from_smart:
                Intent batteryIntent = new Intent(BatteryUsageSmartActiviry.this, BatteryActivity.class);
                startActivity(batteryIntent);
                break;
            default:
                break;

        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_usage_smart_activiry);
        backText = (TextView)findViewById(R.id.txtBack);
        backImage = (ImageView) findViewById(R.id.imgBack);
        usageSmartButton = (Button)findViewById(R.id.btn_battery_usage_smart);
        // Cast as ImageView although its id says button, so the layout must declare an ImageView
        // or subclass there or the cast throws.
        batteryFromSmartButton = (ImageView)findViewById(R.id.btn_battery_from_smart);
        backText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        usageSmartButton.setOnClickListener(this);
        batteryFromSmartButton.setOnClickListener(this);
    }
}
