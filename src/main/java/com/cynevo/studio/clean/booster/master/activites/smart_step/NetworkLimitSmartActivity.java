package com.cynevo.studio.clean.booster.master.activites.smart_step;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevo.studio.clean.booster.master.R;

/**
 * Activity For Network Limit Activity
 */

public class NetworkLimitSmartActivity extends AppCompatActivity implements View.OnClickListener
{
    //View Objects
    Button netLimitButton;
    TextView backText;
    ImageView backImage;
    Button wifiSetButton;

    /**
     * This Method Use to Open the Wi-Fi Settings Screen
     */

    private void openWifiSettings()
    {
        // Opens the system Wi-Fi settings through its public action string, so no package name is
        // needed.
        Intent wifiSettingsIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        startActivity(wifiSettingsIntent);
    }
    private void openDataUsageSettings()
    {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Targets one settings activity by explicit package and class name rather than by a public
        // action, so the call only works where that component exists and is exported; elsewhere
        // the user is told so.
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
        // NEW_TASK runs the settings screen in its own task; CLEAR_TOP removes any activities
        // above an existing copy of it in that task instead of stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.data_usage_not_available, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves exactly like the back key and returns true to mark the event as
        // handled.
        super.onBackPressed();
        return true;
    }

    private long lastClickTime = 0;

    /**
     * This method is for Performing Action on the specific click event.
     * @param view view
     */
    @Override
    public void onClick(View view)
    {
        // Taps within 1000 ms of the last accepted tap are ignored, which stops one double tap
        // from launching two settings screens.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        switch (view.getId())
        {
            case R.id.txtBack:
                finish();
                break;

            case R.id.imgBack:
                finish();
                break;

            case R.id.btn_net_limit_smart:
                openDataUsageSettings();
                break;

            case R.id.btn_wifi_set_smart:
                openWifiSettings();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_limit_smart);
        backText = (TextView)findViewById(R.id.txtBack);
        backImage = (ImageView) findViewById(R.id.imgBack);
        netLimitButton = (Button)findViewById(R.id.btn_net_limit_smart);
        wifiSetButton = (Button)findViewById(R.id.btn_wifi_set_smart);
        netLimitButton.setOnClickListener(this);
        wifiSetButton.setOnClickListener(this);
        backText.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }
}
