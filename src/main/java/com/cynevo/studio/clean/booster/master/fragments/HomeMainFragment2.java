/*
 * Shows a home screen of nine LinearLayout tiles and starts a separate activity for whichever tile
 * is tapped. onCreateView inflates the layout, finds each tile by id and registers the fragment
 * itself as every tile's click listener, so all taps arrive in onClick, which picks the target by
 * view id. One shared lastClickTime field debounces all tiles together, so a tap on any tile
 * within a second of the last accepted tap is dropped. The task-manager tile chooses its activity
 * by API level and is hidden entirely on Android N (API 24) and later.
 */
package com.cynevo.studio.clean.booster.master.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.AppManagerActivity;
import com.cynevo.studio.clean.booster.master.activites.MemoryCleanActivity;
import com.cynevo.studio.clean.booster.master.activites.WidgetsTellActivity;
import com.cynevo.studio.clean.booster.master.activites.apps_share.AppShareMain;
import com.cynevo.studio.clean.booster.master.activites.battery.BatteryActivity;
import com.cynevo.studio.clean.booster.master.activites.device_info.DeviceInfoProActivity;
import com.cynevo.studio.clean.booster.master.activites.device_test.DTMain;
import com.cynevo.studio.clean.booster.master.activites.easy_mode.EasyModeAActivity;
import com.cynevo.studio.clean.booster.master.activites.smart_step.SmartActivity;
import com.cynevo.studio.clean.booster.master.activites.task_manager.TaskManagerMainActivty;

/**
 * Tile fields are assigned in onCreateView and hold no other state; onClick reads only the tapped
 * view's id, not these fields.
 */
public class HomeMainFragment2 extends Fragment implements View.OnClickListener {
    LinearLayout taskManagerButton;
    LinearLayout batteryButton;
    LinearLayout easyModeButton;
    LinearLayout widgetsButton;
    LinearLayout smartButton;
    LinearLayout deviceInfoButton;
    LinearLayout appManagerButton;
    LinearLayout deviceTestButton;
    LinearLayout shareApiButton;
    /**
     * Time of the last accepted click, from SystemClock.elapsedRealtime(), in milliseconds. That
     * clock counts from boot and ignores wall-clock changes, so the one-second window cannot be
     * skewed by the user changing the time. It stays 0 until a click is accepted.
     */
    private long lastClickTime = 0;

    /**
     * Each start helper builds an explicit Intent with the hosting activity as context, exactly
     * like the inline cases in onClick.
     */
    private void startEasyModeActivity() {
        startActivity(new Intent(getActivity(), EasyModeAActivity.class));
    }

    private void startWidgetsActivity() {
        startActivity(new Intent(getActivity(), WidgetsTellActivity.class));
    }

    private void startBatteryActivity() {
        startActivity(new Intent(getActivity(), BatteryActivity.class));
    }

    private void startSmartActivity() {
        startActivity(new Intent(getActivity(), SmartActivity.class));
    }

    @Override
    public void onClick(View v) {
        // Ignore clicks that come within a second of the previous one
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // Updated only after the check passes, so dropped taps do not push the window forward.
        // Example: accepted at 5000 ms, a tap at 5600 gives 600 < 1000 and is dropped, and a tap
        // at 6000 gives 1000, which is not below 1000, so it is accepted.
        lastClickTime = SystemClock.elapsedRealtime();
        Intent intent;
        FragmentActivity fra = getActivity();
        // Ids not listed fall out of the switch and start nothing, though the click time has
        // already been recorded.
        switch (v.getId()) {
            case R.id.btn_appm_fragto:
                intent = new Intent(fra, AppManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_battery_info:
                startBatteryActivity();
                break;
            case R.id.btn_dinfo_fragto:
                intent = new Intent(fra, DeviceInfoProActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_dt_fragto:
                intent = new Intent(fra, DTMain.class);
                startActivity(intent);
                break;
            case R.id.btn_easy_mode_acti:
                startEasyModeActivity();
                break;
            case R.id.btn_oprn_tk_acti:
                // API 20 and above gets MemoryCleanActivity, and API 19 and below gets
                // TaskManagerMainActivty. Because the tile is hidden from N onward, the first
                // branch is reachable only on API 20 to 23.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    intent = new Intent(fra, MemoryCleanActivity.class);
                } else {
                    intent = new Intent(fra, TaskManagerMainActivty.class);
                }
                startActivity(intent);
                break;
            case R.id.btn_shareapi_fragto:
                intent = new Intent(fra, AppShareMain.class);
                startActivity(intent);
                break;
            case R.id.btn_smart_acti:
                startSmartActivity();
                break;
            case R.id.btn_widgets_acti:
                startWidgetsActivity();
                break;

        }
    }

    /**
     * Only delegates to the base class; all view setup happens in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentRootView = inflater.inflate(R.layout.fragment_home_main_two, container, false);
        // Each cast assumes the id names a LinearLayout in fragment_home_main_two. A view of
        // another type throws ClassCastException, and a missing id yields null, which fails at
        // setOnClickListener below.
        taskManagerButton = (LinearLayout) fragmentRootView.findViewById(R.id.btn_oprn_tk_acti);
        batteryButton = (LinearLayout) fragmentRootView.findViewById(R.id.btn_battery_info);
        easyModeButton = (LinearLayout) fragmentRootView.findViewById(R.id.btn_easy_mode_acti);
        widgetsButton = (LinearLayout) fragmentRootView.findViewById(R.id.btn_widgets_acti);
        smartButton = (LinearLayout) fragmentRootView.findViewById(R.id.btn_smart_acti);
        deviceInfoButton = (LinearLayout) fragmentRootView.findViewById(R.id.btn_dinfo_fragto);
        appManagerButton = (LinearLayout) fragmentRootView.findViewById(R.id.btn_appm_fragto);
        deviceTestButton = (LinearLayout) fragmentRootView.findViewById(R.id.btn_dt_fragto);
        shareApiButton = (LinearLayout) fragmentRootView.findViewById(R.id.btn_shareapi_fragto);

        // Every tile shares this one listener, which is why onClick must switch on the view id.
        taskManagerButton.setOnClickListener(this);
        batteryButton.setOnClickListener(this);
        easyModeButton.setOnClickListener(this);
        widgetsButton.setOnClickListener(this);
        smartButton.setOnClickListener(this);
        deviceInfoButton.setOnClickListener(this);
        appManagerButton.setOnClickListener(this);
        deviceTestButton.setOnClickListener(this);
        shareApiButton.setOnClickListener(this);

        // A GONE view takes no touches, so on N and later the task-manager case in onClick is
        // never reached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            taskManagerButton.setVisibility(View.GONE);
        }

        return fragmentRootView;
    }

}
