/*
 * Opens the device-test screens from a menu. Each button and both back controls send clicks to one
 * onClick, which drops clicks that come too soon and picks a screen by view id. Most tests open
 * straight away. The microphone test first needs RECORD_AUDIO through EasyPermissions. When that
 * permission has to be requested, the system result goes through onRequestPermissionsResult to
 * EasyPermissions, which then calls onPermissionsGranted or onPermissionsDenied. So the microphone
 * screen opens either at once or after the grant.
 */
package com.cynevo.studio.clean.booster.master.activites.device_test;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynevo.studio.clean.booster.master.R;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class DTMain extends AppCompatActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks  {

    /**
     * These views are only looked up and given this activity as their click listener in onCreate;
     * nothing else reads them.
     */
    Button wifiTestButton , rgbTestButton , speakersTestButton , blackTestButton ,
            touchTestButton , vibrationTestButton , micTestButton;
    TextView backText;
    ImageView backImage;
    /**
     * Holds the elapsedRealtime in milliseconds of the last click that was accepted. Every button
     * shares it, so an accepted click on one button blocks all of them for a second.
     */
    private long lastClickTime = 0;
    /**
     * The permission set that startMicTest checks and requests.
     */
    private String[] requiredPermissions = { Manifest.permission.RECORD_AUDIO } ;

    /**
     * When the permission is already held, the test opens directly. Otherwise a request goes out
     * with request code 111, and the screen opens later from onPermissionsGranted.
     */
    private void startMicTest(){
        if (EasyPermissions.hasPermissions(this,requiredPermissions)){
            Intent MicIntent=new Intent(DTMain.this, MicrophoneTestActivity.class);
            startActivity(MicIntent);
        }
        else {
            // The rationale string is shown by EasyPermissions before or while it asks for the
            // permission.
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_mic),
                    111, requiredPermissions);
        }
    }

    private void openWifiTest(){
        Intent WifiIntent=new Intent(DTMain.this, TESTWifiActivity.class);
        startActivity(WifiIntent);
    }
    private void openRgbTest(){
        Intent RgbIntent=new Intent(DTMain.this, RGBTestActivity.class);
        startActivity(RgbIntent);
    }
    private void openSpeakersTest(){
        Intent SpeakerIntent=new Intent(DTMain.this, SpeakersTestActivity.class);
        startActivity(SpeakerIntent);
    }
    private void openBlackScreenTest(){
        Intent BlackIntent=new Intent(DTMain.this, BlackScreenTestActivity.class);
        startActivity(BlackIntent);
    }
    private void openTouchTest(){
        Intent TouchIntent=new Intent(DTMain.this, TouchMainActivity.class);
        startActivity(TouchIntent);
    }
    private void openVibraTest(){
        Intent VibraIntent=new Intent(DTMain.this, VibraTestActivity.class);
        startActivity(VibraIntent);
    }

    /**
     * Does not check requestCode; 111 is the only request this class makes, so a grant always
     * means the microphone test.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Intent MicIntent=new Intent(DTMain.this, MicrophoneTestActivity.class);
        startActivity(MicIntent);
    }
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only logs the request code and the number of denied permissions. The boolean from the
        // call below is not used, so a denial leaves the user on this menu.
        Log.d("DTMain", "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        EasyPermissions.somePermissionPermanentlyDenied(this, perms);
    }
    /**
     * The toolbar up arrow acts like the back key and closes this screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        super.onBackPressed();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Debounce example: a click accepted at 5000 ms makes a click at 5600 ms return here (600
        // < 1000). Rejected clicks do not move lastClickTime, so a click at 6000 ms is accepted.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // The back image and the back text both fall through to finish. Ids not listed here are
        // ignored.
        switch (v.getId()) {

            case R.id.imgBack:
            case R.id.txtBack:
                this.finish();
                break;
            case R.id.btn_test_wifi_dtt:
                openWifiTest();
                break;
            case R.id.btn_rgb_test_dt:
                openRgbTest();
                break;
            case R.id.btn_speakers_test_dt:
                openSpeakersTest();
                break;
            case R.id.btn_black_test_dt:
                openBlackScreenTest();
                break;
            case R.id.btn_touch_dt:
                openTouchTest();
                break;
            case R.id.btn_vibration_dt:
                openVibraTest();
                break;
            case R.id.btn_test_mic_dt:
                startMicTest();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dtmain);
        // Every id looked up here must exist in activity_dtmain. If one is missing, findViewById
        // returns null and the setOnClickListener calls below throw.
        backText = (TextView)findViewById(R.id.txtBack);
        backImage = (ImageView)findViewById(R.id.imgBack);
        wifiTestButton=(Button) findViewById(R.id.btn_test_wifi_dtt);
        rgbTestButton=(Button) findViewById(R.id.btn_rgb_test_dt);
        speakersTestButton=(Button) findViewById(R.id.btn_speakers_test_dt);
        blackTestButton=(Button) findViewById(R.id.btn_black_test_dt);
        touchTestButton=(Button) findViewById(R.id.btn_touch_dt);
        vibrationTestButton=(Button) findViewById(R.id.btn_vibration_dt);
        micTestButton=(Button) findViewById(R.id.btn_test_mic_dt);

        backText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        wifiTestButton.setOnClickListener(this);
        rgbTestButton.setOnClickListener(this);
        speakersTestButton.setOnClickListener(this);
        blackTestButton.setOnClickListener(this);
        touchTestButton.setOnClickListener(this);
        vibrationTestButton.setOnClickListener(this);
        micTestButton.setOnClickListener(this);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // EasyPermissions only calls onPermissionsGranted or onPermissionsDenied when the system
        // result is passed to it here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
