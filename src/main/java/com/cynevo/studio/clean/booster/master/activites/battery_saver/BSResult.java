/*
 * Shows the battery saver result with shortcuts to display, Wi-Fi, Bluetooth and mobile data
 * settings and to the system power usage summary, with the main layout animating in and a shield
 * image fading in. Each onStart re-checks the active network and the Bluetooth adapter. Only the
 * card for the current connection type is visible, plus the Bluetooth card when Bluetooth is on,
 * including after the user returns from a settings screen. Both the up button and the back key
 * send the user to the main screen and finish this one.
 */
package com.cynevo.studio.clean.booster.master.activites.battery_saver;

import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.MainActivity;

public class BSResult extends AppCompatActivity implements View.OnClickListener {

    Button displaySettingsButton, displaySettingsSecondButton, wifiSettingsButton, bluetoothSettingsButton, mobileDataButton, batteryUsageButton;
    CardView wifiCard, mobileDataCard, bluetoothCard;
    LinearLayout mainLayout;
    Animation transAnimation, fadeAnimation;
    ImageView circleImage;
    private long lastClickTime = 0;
    /**
     * Static, so the last detected connection type is shared by every instance; both flags are
     * rewritten only when a network is connected.
     */
    private static boolean wifiConnected = false;
    private static boolean mobileConnected = false;

    private void updateBluetoothCard() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter, as on devices without Bluetooth, hides the card just as a disabled one
        // does.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            bluetoothCard.setVisibility(View.VISIBLE);
        } else {
            bluetoothCard.setVisibility(View.GONE);
        }
    }

    private void updateNetworkCards() {
        // Both cards start hidden, so with no connected network neither is shown and the flags
        // keep their previous values.
        wifiCard.setVisibility(View.GONE);
        mobileDataCard.setVisibility(View.GONE);
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and the null check
        // covers that case.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {

            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                wifiConnected = true;
            } else {
                wifiConnected = false;
            }

            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                mobileConnected = true;
            } else {
                mobileConnected = false;
            }

            // At most one card becomes visible: Wi-Fi takes the first branch and mobile the
            // second, while any other type, such as Ethernet, reaches the last branch and leaves
            // both hidden.
            if (wifiConnected) {
                wifiCard.setVisibility(View.VISIBLE);
            }
            else if(mobileConnected)
            {
                mobileDataCard.setVisibility(View.VISIBLE);
            }
            else if (!wifiConnected){
                wifiCard.setVisibility(View.GONE);
                mobileDataCard.setVisibility(View.GONE);
            }
        }


    }

    private void openDisplaySettings() {
        Intent displayIntent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
        startActivity(displayIntent);
    }

    private void openBluetoothSettings() {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
        startActivity(intent);
    }

    private void openWifiSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    private void openMobileDataSettings() {
        Intent in = new Intent(Intent.ACTION_MAIN);
        // Opens a specific Settings activity by class name, so the call fails where that class
        // does not exist; the user is told so.
        ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
        in.setComponent(cn);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(in);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.data_usage_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Same navigation as the back key in onKeyDown; returning true marks the up event as
        // handled.
        Intent intent = new Intent(BSResult.this,MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        BSResult.this.startActivity(intent);
        BSResult.this.finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Repeat clicks within 1000 ms of the last accepted one are ignored, and ids without a
        // case do nothing.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            // Both display buttons open the same display settings screen.
            case R.id.btn_display_settings_aa_ps:
                openDisplaySettings();
                return;
            case R.id.btn_display_settings_bb_psr:
                openDisplaySettings();
                return;
            case R.id.btn_wifi_set_psr:
                openWifiSettings();
                return;
            case R.id.btn_bluetooth_set_psr:
                openBluetoothSettings();
                return;
            case R.id.btn_mobile_data_psr:
                openMobileDataSettings();
                return;
            case R.id.btn_btryusage_bsr:
                Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                startActivity(intent);
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The action bar is fetched and given its up arrow before the content view is set.
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_bsresult);

        displaySettingsButton = (Button) findViewById(R.id.btn_display_settings_aa_ps);
        displaySettingsSecondButton = (Button) findViewById(R.id.btn_display_settings_bb_psr);
        bluetoothSettingsButton = (Button) findViewById(R.id.btn_bluetooth_set_psr);
        wifiSettingsButton = (Button) findViewById(R.id.btn_wifi_set_psr);
        mobileDataButton = (Button) findViewById(R.id.btn_mobile_data_psr);
        batteryUsageButton = (Button) findViewById(R.id.btn_btryusage_bsr);


        displaySettingsButton.setOnClickListener(this);
        displaySettingsSecondButton.setOnClickListener(this);
        bluetoothSettingsButton.setOnClickListener(this);
        wifiSettingsButton.setOnClickListener(this);
        mobileDataButton.setOnClickListener(this);
        batteryUsageButton.setOnClickListener(this);

        bluetoothCard = (CardView) findViewById(R.id.layout_bluetooth_psr);
        mobileDataCard = (CardView) findViewById(R.id.layout_mobiledata_psr);
        wifiCard = (CardView) findViewById(R.id.layout_wifi_psr);

        mainLayout = (LinearLayout) findViewById(R.id.layout_main_psr);
        // The main layout slides in with the translation animation while the circle image fades
        // with its own animation; both start once in onCreate.
        transAnimation = AnimationUtils.loadAnimation(this, R.anim.trans_main_layout);
        mainLayout.startAnimation(transAnimation);

        circleImage = (ImageView) findViewById(R.id.img_circle_psr);
        circleImage.setImageResource(R.drawable.circle_of_sheild_png);
        fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_anim);
        circleImage.startAnimation(fadeAnimation);

    }
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch (keycode) {
            // The back key opens the main screen and finishes this activity, then still passes the
            // event to the superclass; other keys go only to the superclass.
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(BSResult.this,MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                BSResult.this.startActivity(intent);
                BSResult.this.finish();
                break;
        }

        return super.onKeyDown(keycode, e);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshed on every start rather than only in onCreate, so the cards reflect changes made
        // in the settings screens opened from here.
        updateNetworkCards();
        updateBluetoothCard();

    }


}
