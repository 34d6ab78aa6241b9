/*
 * Hub screen with a set of buttons, each opening one feature screen through a single click handler
 * that switches on the view id. Clicks within one second of the last accepted click are dropped,
 * which stops double launches. The home button and the back key both start MainActivity with
 * clear-top, so screens stacked above an existing main screen are removed, and then finish this
 * screen.
 */
package com.cynevo.studio.clean.booster.master.activites;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.apps_share.AppShareMain;
import com.cynevo.studio.clean.booster.master.activites.battery.BatteryActivity;
import com.cynevo.studio.clean.booster.master.activites.battery_saver.BSMain;
import com.cynevo.studio.clean.booster.master.activites.cc.CCjActivity;
import com.cynevo.studio.clean.booster.master.activites.device_info.DeviceInfoProActivity;
import com.cynevo.studio.clean.booster.master.activites.device_test.DTMain;
import com.cynevo.studio.clean.booster.master.activites.rb.RBActivity;
import com.cynevo.studio.clean.booster.master.activites.task_manager.TaskManagerMainActivty;

public class SDActivity extends AppCompatActivity implements View.OnClickListener {


    Button taskManagerButton;
    Button batterySaverButton;
    Button boosterButton;
    Button batteryInfoButton;
    Button appsShareButton;
    Button uninstallerButton;
    Button homeButton;
    Button statusButton;
    Button deviceInfoButton;
    Button deviceTestingButton;

    /**
     * Elapsed-realtime time of the last accepted click. Starting at 0 lets the first click
     * through, since more than a second has passed since boot.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {


        // elapsedRealtime is monotonic, so wall-clock changes do not affect it. Only accepted
        // clicks update the time. Example: clicks at 5000 and 5600 ms differ by 600, so the second
        // is ignored; a click at 6100 passes and becomes the new time.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        lastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {

            case R.id.btn_apps_share_sdone:
                startActivity(new Intent(this, AppShareMain.class));
                break;

            case R.id.btn_battery_saver_sdone:

                startActivity(new Intent(SDActivity.this,BSMain.class));

                break;

            case R.id.btn_task_manager_sdone:
                // Above API 19 this opens the memory clean screen, otherwise the task manager.
                // onCreate hides this button from Android N on, so the branch is reachable only
                // below N.
                if (Build.VERSION.SDK_INT > 19) {
                    startActivity(new Intent(this, MemoryCleanActivity.class));
                }else {
                    startActivity(new Intent(this, TaskManagerMainActivty.class));
                }
                break;
            case R.id.btn_booster_sdone:

                startActivity(new Intent(this, RBActivity.class));
                break;


            case R.id.btn_device_info_sdone:

                startActivity(new Intent(this, DeviceInfoProActivity.class));
                break;

            case R.id.btn_battery_info_sdone:

                startActivity(new Intent(this, BatteryActivity.class));
                break;

            case R.id.btn_uninstaller_sdone:

                startActivity(new Intent(this, AppManagerActivity.class));
                break;

            case R.id.btn_status_sdone:

                startActivity(new Intent(this, CCjActivity.class));
                break;

            case R.id.btn_device_testing_sdone:

                startActivity(new Intent(this, DTMain.class));
                break;

            case R.id.btn_home_sdone:
                Intent intent = new Intent(SDActivity.this, MainActivity.class);
                // NEW_TASK with CLEAR_TOP removes the activities above an existing main screen in
                // the task. finish then drops this screen too, so back from the main screen does
                // not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            default:
                break;


        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sd);

        LinearLayout adContainerInterstial = findViewById(R.id.ad_SdActi_aa);


        appsShareButton = (Button) findViewById(R.id.btn_apps_share_sdone);
        batterySaverButton = (Button) findViewById(R.id.btn_battery_saver_sdone);
        taskManagerButton = (Button) findViewById(R.id.btn_task_manager_sdone);
        boosterButton = (Button) findViewById(R.id.btn_booster_sdone);
        deviceInfoButton = (Button) findViewById(R.id.btn_device_info_sdone);
        batteryInfoButton = (Button) findViewById(R.id.btn_battery_info_sdone);
        uninstallerButton = (Button) findViewById(R.id.btn_uninstaller_sdone);
        homeButton = (Button) findViewById(R.id.btn_home_sdone);
        statusButton = (Button) findViewById(R.id.btn_status_sdone);
        deviceTestingButton = (Button) findViewById(R.id.btn_device_testing_sdone);

        appsShareButton.setOnClickListener(this);
        batterySaverButton.setOnClickListener(this);
        taskManagerButton.setOnClickListener(this);
        boosterButton.setOnClickListener(this);
        deviceInfoButton.setOnClickListener(this);
        batteryInfoButton.setOnClickListener(this);
        uninstallerButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        statusButton.setOnClickListener(this);
        deviceTestingButton.setOnClickListener(this);

        // From API 24 on, the memory and task entry is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            taskManagerButton.setVisibility(View.GONE);
        }

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the main screen the same way as the home button, rather than to the screen
        // below this one.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            Intent intent = new Intent(SDActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);

    }



}
