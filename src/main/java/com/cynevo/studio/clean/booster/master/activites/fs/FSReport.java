/*
 * Shows a summary screen with the cleaned junk size, free RAM and battery temperature, plus
 * buttons that open system settings pages. onCreate binds the views and records the current hour
 * in shared preferences, which FSActivity compares against on its next launch. onStart refreshes
 * which connectivity cards are visible and registers a battery receiver, and onStop unregisters
 * it, so the temperature updates only while the screen is visible. All the buttons go through one
 * onClick that has a one-second debounce.
 */
package com.cynevo.studio.clean.booster.master.activites.fs;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.JunkExpandListActivity;
import com.cynevo.studio.clean.booster.master.activites.MainActivity;

import java.text.DecimalFormat;
import java.util.Date;

public class FSReport extends AppCompatActivity implements View.OnClickListener{
    TextView ramText;
    TextView junkText;
    TextView temperatureText;
    Button displaySettingsButton;
    Button batteryDisplayButton;
    Button bluetoothButton;
    Button wifiSettingsButton;
    Button mobileDataButton;
    Button batteryUsageButton;
    LinearLayout backLayout;
    int temperature;
    String availableMemoryText;
    CardView wifiCard;
    CardView mobileCard;
    CardView bluetoothCard;
    private ProgressBar tempProgress;
    Context context = this;
    Animation fadeAnimation;
    RelativeLayout junkLayout;
    ImageView shieldImage;
    private long lastClickTime = 0;
    /**
     * These are static, so their values outlive this instance. They are assigned only when a
     * connection is active, and updateNetworkVisibility returns before reading them otherwise.
     */
    private static boolean wifiConnected;
    private static boolean mobileConnected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fsreport);
        ramText = (TextView) findViewById(R.id.tx_ram_fsr);
        junkText = (TextView) findViewById(R.id.tx_jnk_fsr);

        // Shows the static size kept by JunkExpandListActivity unchanged, followed by the cleaned
        // label.
        junkText.setText(JunkExpandListActivity.lastJunkSize + " "+ getString(R.string.junk_cleaned));

        temperatureText = (TextView) findViewById(R.id.tx_tempi_fsr);
        tempProgress = (ProgressBar) findViewById(R.id.prbartemp_fsr);

        displaySettingsButton = (Button) findViewById(R.id.btn_disp_set_fsr);
        batteryDisplayButton = (Button) findViewById(R.id.btn_dispset_bb_psr);
        bluetoothButton = (Button) findViewById(R.id.btn_blueth_fsr);
        wifiSettingsButton = (Button) findViewById(R.id.btn_wifiset_fsr);
        mobileDataButton = (Button) findViewById(R.id.btn_mobiledata_fsr);
        batteryUsageButton = (Button) findViewById(R.id.btn_btryusage_fsr);
        backLayout = (LinearLayout) findViewById(R.id.btn_back_fs);

        displaySettingsButton.setOnClickListener(this);
        batteryDisplayButton.setOnClickListener(this);
        bluetoothButton.setOnClickListener(this);
        wifiSettingsButton.setOnClickListener(this);
        mobileDataButton.setOnClickListener(this);
        batteryUsageButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        bluetoothCard = (CardView) findViewById(R.id.ly_blueth_fsr);
        mobileCard = (CardView) findViewById(R.id.ly_mobiledata_fsr);
        wifiCard = (CardView) findViewById(R.id.ly_wifi_fsr);

        shieldImage = (ImageView) findViewById(R.id.img_circle_psr);
        shieldImage.setImageResource(R.drawable.circle_of_sheild_png);
        fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_anim);
        shieldImage.startAnimation(fadeAnimation);

        // Stamping the hour here, at creation, is what sends a later FSActivity launch in the same
        // clock hour to Already_CC.
        saveCheckTime();

        junkLayout = (RelativeLayout)findViewById(R.id.rlyout_junk);
        // The junk row is hidden on versions older than KitKat (API 19).
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            junkLayout.setVisibility(View.GONE);
        }

        updateMemoryInfo();
    }

    private void updateMemoryInfo(){
        ActivityManager activityManager = (ActivityManager)getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        availableMemoryText = Formatter.formatFileSize(getBaseContext(), memoryInfo.availMem);

        // Both operands are long, so integer division happens before the conversion to double.
        // Example: availMem 2,117,152,000 gives 2000, and 2000 / 950.0 is 2.105…, which is
        // formatted as 2.11 followed by the resource text, since the pattern uses that text as a
        // suffix.
        double availMegabytes = memoryInfo.availMem/1058576L;
        DecimalFormat format = new DecimalFormat("0.00" + getString(R.string.tx_ram_free_now));

        if(ramText!=null) {
            ramText.setText(format.format(availMegabytes/950.0));
        }
    }

    /**
     * Stores the time truncated to the hour, in the same yyyy-MM-dd HH form that FSActivity builds
     * for its string comparison. commit writes synchronously, so the value is saved before this
     * returns.
     */
    private void saveCheckTime(){
        CharSequence hour = DateFormat.format("yyyy-MM-dd HH", new Date(new Date().getTime()));
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.cynevo.studio.clean.booster.master", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("cfdateFSR", hour.toString());
        editor.commit();
    }

    /**
     * Back opens MainActivity and finishes this screen, and the key event still goes on to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goToMainActivity();
        }
        return super.onKeyDown(
                keyCode, event);
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            // EXTRA_TEMPERATURE is in tenths of a degree Celsius. Integer division drops the
            // fraction, so 367 becomes 36, and a missing extra gives 0.
            temperature = ((intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)) / 10);

            if(tempProgress!=null) {
                // With a maximum of 50, any reading of 50 or more shows a full bar.
                tempProgress.setMax(50);
                tempProgress.setProgress(temperature);
            }

            temperatureText.setText(getString(R.string.textTemperature) + " " + temperature + " \u00B0C");
        }
    };

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery state
     * right after registering and the temperature appears without waiting for a change.
     */
    private void registerBatteryReceiver(){
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, filter);
    }

    private void openDisplaySettings() {
        Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
        startActivity(intent);
    }

    private void openBluetoothSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        startActivity(intent);
    }

    private void openWifiSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);

    }

    private void openDataUsageSettings() {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // Targets a Settings activity by its class name, so startActivity fails if the
            // device's settings app lacks it; the user is told so.
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.data_usage_not_available, Toast.LENGTH_SHORT).show();
            }
    }

    /**
     * CLEAR_TOP removes any activities above an existing MainActivity in the task before it is
     * shown, and finishing this screen keeps it out of the back stack.
     */
    private void goToMainActivity() {
        Intent intent = new Intent(FSReport.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {

        // Ignores any click within 1000 ms of the last accepted one. For example, taps at 5,000 ms
        // and 5,600 ms of uptime drop the second tap. lastClickTime starts at 0, so the first tap
        // passes once uptime is past one second.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        switch (view.getId()){

            case R.id.btn_disp_set_fsr:
                openDisplaySettings();
                break;

            case R.id.btn_blueth_fsr:
                openBluetoothSettings();
                break;

            case R.id.btn_wifiset_fsr:
                openWifiSettings();
                break;

            // This button and the display settings button open the same page.
            case R.id.btn_dispset_bb_psr:
                openDisplaySettings();
                break;

            case R.id.btn_btryusage_fsr:
                Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                startActivity(intent);
                break;

            case R.id.btn_mobiledata_fsr:
                openDataUsageSettings();
                break;

            case R.id.btn_back_fs:
                goToMainActivity();
                break;

        }

    }

    /**
     * Card visibility is recomputed each time the screen becomes visible, so changes made in the
     * settings pages opened from here show up on return.
     */
    public void onStart() {
        super.onStart();
        updateNetworkVisibility();
        updateBluetoothVisibility();
        registerBatteryReceiver();
    }

    public void onStop() {

        // Must stay paired with the registration in onStart, because unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        unregisterReceiver(batteryReceiver);
        super.onStop();
    }

    private void updateBluetoothVisibility(){
        // getDefaultAdapter returns null on a device without Bluetooth, and the card is then
        // hidden just as for a disabled adapter.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(bluetoothAdapter != null && bluetoothAdapter.isEnabled()){
            bluetoothCard.setVisibility(View.VISIBLE);
        }else {
            bluetoothCard.setVisibility(View.GONE);
        }
    }

    private void updateNetworkVisibility(){
        // Both cards start hidden, so with no active connection the early return leaves them
        // hidden.
        wifiCard.setVisibility(View.GONE);
        mobileCard.setVisibility(View.GONE);
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Shows the Wi-Fi and mobile data cards only for the active connection type.
        if(networkInfo!=null && networkInfo.isConnected()){
            wifiConnected = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
            mobileConnected = networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;

        }else {
            return;
        }
        // One NetworkInfo has exactly one type, so at most one of the two flags is true here and
        // at most one card becomes visible.
        if(wifiConnected) {
            wifiCard.setVisibility(View.VISIBLE);
            if(mobileConnected){
                mobileCard.setVisibility(View.VISIBLE);
            }else {
                mobileCard.setVisibility(View.GONE);
            }
        }else {
            if(mobileConnected){
                mobileCard.setVisibility(View.VISIBLE);
            }else {
                wifiCard.setVisibility(View.GONE);
                mobileCard.setVisibility(View.GONE);
            }

        }
    }

}
