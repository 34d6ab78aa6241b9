/*
 * Runs the battery saver screen. A receiver for the sticky ACTION_BATTERY_CHANGED broadcast is
 * registered in onStart and removed in onStop; it fills the level, temperature, progress bar and a
 * stored hour and minute. onCreate rates the battery status once from free memory and Bluetooth
 * state. Clicks go through one debounced onClick that opens display settings, battery details or
 * the power usage summary, goes back, or hands the optimize request to launchNextScreen, which
 * uses a shared-preferences timestamp to choose between the optimizer and the already-optimized
 * screen.
 */
package com.cynevo.studio.clean.booster.master.activites.battery_saver;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.after_finish.AlreadyBS;
import com.cynevo.studio.clean.booster.master.activites.battery.BatteryActivity;
import com.cynevo.studio.clean.booster.master.util.AppPrefs;

import java.util.Date;

public class BSMain extends AppCompatActivity implements View.OnClickListener {
    Button optimizeButton, displaySettingsButton, batteryDetailButton, batteryUsageButton;
    LinearLayout backLayout;
    ProgressBar progressBar;
    TextView tempSaverText;
    Shimmer shimmerHelper;
    ShimmerTextView batteryPercentageText, statusText;
    int temperature, batteryLevel;
    private TextView hourText, minuteText, batteryLevelText, batteryTempText;
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives 0 for both values; the temperature extra is divided by 10 with
            // integer division, so 315 becomes 31 and the fraction is dropped.
            batteryLevel = intent.getIntExtra("level", 0);
            temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
            progressBar.setProgress(batteryLevel);
            batteryPercentageText.setText(batteryLevel + " %");
            tempSaverText.setText(temperature + " °C temperature");
            batteryLevelText.setText(batteryLevel + " %");
            batteryTempText.setText(temperature + " °C");

            String action = intent.getAction();
            // The filter admits only this action, so the time fields are refreshed on each
            // delivery.
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {


                // Pad single-digit values with a leading zero
                if (Integer.parseInt(AppPrefs.getString("HOUR", "3")) <= 9) {

                    // Trace: a stored "3" parses to 3 and becomes "03", which is shown as is; a
                    // stored "05" parses to 5 and becomes "005", and length 3 drops the first
                    // character to show "05". A stored value that is not an integer makes parseInt
                    // throw NumberFormatException inside the receiver.
                    StringBuilder padded = new StringBuilder();
                    padded.append("0" + AppPrefs.getString("HOUR", "3"));

                    if (padded.toString().length() >= 3) {
                        hourText.setText(padded.toString().substring(1, padded.toString().length()));

                    } else {
                        hourText.setText(padded.toString());
                    }
                } else {
                    hourText.setText(AppPrefs.getString("HOUR", "3"));
                }

                /////////////////////////////////////MINUTE/////////////////////////////////////////////////
                if (Integer.parseInt(AppPrefs.getString("MINUTE", "3")) <= 9) {

                    StringBuilder padded = new StringBuilder();
                    padded.append("0" + AppPrefs.getString("MINUTE", "38"));

                    if (padded.toString().length() >= 3) {
                        minuteText.setText(padded.toString().substring(1, padded.toString().length()));

                    } else {
                        minuteText.setText(padded.toString());
                    }
                } else {
                    minuteText.setText(AppPrefs.getString("MINUTE", "38"));
                }

            }


        }
    };
    /**
     * Time of the last accepted click, which onClick uses to drop repeats within one second.
     */
    private long lastClickTime = 0;

    /**
     * Empty means optimizer; a value equal to the current time formatted to the hour means
     * AlreadyBS; anything else means optimizer. For example, a stored value for today's 14 o'clock
     * hour leads to AlreadyBS until 14:59 and stops matching at 15:00.
     */
    private void launchNextScreen() {
        // The stored "BSAlreadEntry" value is a date and hour compared against the current ones.
        SharedPreferences prefs = getSharedPreferences("com.cynevo.studio.clean.booster.master", Context.MODE_PRIVATE);
        String date = prefs.getString("BSAlreadEntry", "");


        if ("".equals(date)) {
            // No shared pref, so is first time

            openOptimizer();
        } else {
            if (date.equals(DateFormat.format("yyyy-MM-dd HH", new Date(new Date().getTime())).toString())) {
                // saved hour matches the current hour
                openAlreadyBs();

            } else {
                openOptimizer();
            }
        }

    }

    private void openAlreadyBs() {
        Intent intent = new Intent(BSMain.this,AlreadyBS.class);
        BSMain.this.startActivity(intent);


    }

    private void openOptimizer() {

        Intent intent = new Intent(BSMain.this, BsOptActi.class);
        // Attaches a fixed string extra under the key JCtoBSopt; this screen is not finished, so
        // it stays on the back stack.
        intent.putExtra("JCtoBSopt", "Sccess");
        BSMain.this.startActivity(intent);
    }

    private void goBack() {
        // Calls the superclass back handling directly, which closes this activity as the system
        // back key would.
        BSMain.super.onBackPressed();
    }

    private void openDisplaySettings() {
        Intent displayIntent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
        startActivity(displayIntent);
    }

    private void updateBatteryStatus() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        final ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        int availableMegs = (int) (mi.availMem / 1020000L);
        // On older releases the method returns before touching statusText, which keeps whatever
        // text the layout gives it.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            // MemoryInfo.totalMem is only available from API 16
            return;
        }
        // Trace with 1,020,000,000 bytes free and 4,500,000,000 total: availableMegs and totalMem
        // both come to 1000, 1000 > 1000 is false, and the status reads Fast Draining.
        int totalMem = (int) (mi.totalMem / 4500000L);

        // Shows "Excellent" only when memory is plentiful and Bluetooth is off or absent.
        if (availableMegs > totalMem && (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled())) {
            statusText.setText("Excellent");
            statusText.setTextColor(Color.GREEN);
        } else {
            statusText.setText("Fast Draining");
            statusText.setTextColor(Color.RED);
        }
    }

    private void registerBatteryReceiver() {
        // Registered in onStart and unregistered in onStop; the views set below are filled by the
        // first sticky delivery, which may come during registerReceiver.
        tempSaverText = (TextView) findViewById(R.id.txt_battery_temp_saver);
        progressBar = (ProgressBar) findViewById(R.id.progressbar_battery_saver);
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onClick(View v) {
        // Clicks less than 1000 ms after the last accepted one are ignored; lastClickTime starts
        // at 0, so the first click passes once the device has been up for over a second.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // Cases that open their own screen return early; only the two that set intent fall through
        // to startActivity, and unknown ids return, so a null intent never reaches it.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_displaySet_bs:
                openDisplaySettings();
                return;
            case R.id.btn_back_bs:
                goBack();
                return;
            case R.id.btnOptimize:
                launchNextScreen();
                return;
            case R.id.btn_btrydetail_bs:
                intent = new Intent(BSMain.this, BatteryActivity.class);
                break;
            case R.id.btn_btryusage_bs:
                intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                break;
            default:
                return;
        }

        startActivity(intent);
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bsmain);
        hourText = (TextView) findViewById(R.id.tvTimeH);
        minuteText = (TextView) findViewById(R.id.tvTimeM);
        batteryLevelText = (TextView) findViewById(R.id.tvBatteryLv);
        batteryTempText = (TextView) findViewById(R.id.tvBatteryTemp);

        batteryPercentageText = (ShimmerTextView) findViewById(R.id.text_battery_percentage_saver);
        statusText = (ShimmerTextView) findViewById(R.id.txt_battery_status_saver);


        // One Shimmer instance drives the effect on both the percentage text and the status text.
        shimmerHelper = new Shimmer();
        shimmerHelper.start(batteryPercentageText);
        shimmerHelper.start(statusText);

        // Runs once per creation, so the status is not refreshed while the screen stays open.
        updateBatteryStatus();


        displaySettingsButton = (Button) findViewById(R.id.btn_displaySet_bs);
        backLayout = (LinearLayout) findViewById(R.id.btn_back_bs);
        optimizeButton = (Button) findViewById(R.id.btnOptimize);
        batteryDetailButton = (Button) findViewById(R.id.btn_btrydetail_bs);
        batteryUsageButton = (Button) findViewById(R.id.btn_btryusage_bs);


        displaySettingsButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        optimizeButton.setOnClickListener(this);
        batteryDetailButton.setOnClickListener(this);
        batteryUsageButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        // Views used by the receiver are looked up inside this call, right before registering.
        registerBatteryReceiver();
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Pairs with registerBatteryReceiver in onStart; the receiver must be registered exactly
        // while the activity is started, or unregisterReceiver throws.
        unregisterReceiver(batteryReceiver);
        super.onStop();
    }


}
