/*
 * Checks network connectivity on request. Tapping the test button vibrates for 150 ms, then asks
 * ConnectivityManager for the active network. A toast and an icon show whether it is Wi-Fi, mobile
 * data or absent. The screen starts with a neutral icon.
 */
package com.cynevo.studio.clean.booster.master.activites.device_test;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.cynevo.studio.clean.booster.master.R;

public class TESTWifiActivity extends AppCompatActivity {

    Button testButton;
    ImageView statusImage;
    /**
     * Static, so these results are shared by every instance and outlive the activity. They are
     * only written when a connected network exists.
     */
    private static boolean wifiConnected = false;
    private static boolean mobileConnected = false;
    Animation fadeAnimation;



    private void updateConnectionStatus() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network, which falls into the "both off" branch along with
        // a network that is not connected.
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            wifiConnected = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
            mobileConnected = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
            // A connected network of another type, such as Ethernet, matches neither branch and
            // leaves the toast unshown and the icon unchanged.
            if (wifiConnected) {
                Toast.makeText(this,"Wifi is Working...", Toast.LENGTH_SHORT).show();
                statusImage.setImageResource(R.drawable.wifi_ds_png);
            } else if (mobileConnected) {
                Toast.makeText(this,"Mobile Data Connection is Working", Toast.LENGTH_SHORT).show();
                statusImage.setImageResource(R.drawable.mobile_network_png);
            }
        } else {
            Toast.makeText(this,"Both are OFF or Not Working", Toast.LENGTH_SHORT).show();
            statusImage.setImageResource(R.drawable.internet_circle_red_png);
        }

    }
    public void setupTestClick() {
        testButton.setOnClickListener(new View.OnClickListener() {


            // vibrate needs the VIBRATE permission; the status check runs after the vibration is
            // started.
            public void onClick(View view) {

                //Vibro on Wifi Check
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrate for 150 milliseconds
                v.vibrate(150);
                updateConnectionStatus();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testwifi);

        statusImage = (ImageView)findViewById(R.id.imbv_wifi_mob_dt);
        // The neutral icon stays until the first check replaces it.
        statusImage.setImageResource(R.drawable.internet_circle_png);

        testButton=(Button) findViewById(R.id.btn_test_wifi_dt);
        setupTestClick();
        fadeAnimation = AnimationUtils.loadAnimation(this,
                R.anim.fade_anim);
    }

}
