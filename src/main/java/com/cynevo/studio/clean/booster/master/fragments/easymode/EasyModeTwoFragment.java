/*
 * Shows the second easy-mode page, three LinearLayout tiles that each start a separate activity.
 * onCreateView inflates fragment_easy_mode_2, finds the tiles and registers the fragment as their
 * click listener. onClick ignores any tap within a second of the last accepted one, then calls the
 * start helper that matches the view id. Unlike the other pages, it never caches getActivity();
 * each helper fetches the context when it builds its Intent.
 */
package com.cynevo.studio.clean.booster.master.fragments.easymode;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.apps_share.AppShareMain;
import com.cynevo.studio.clean.booster.master.activites.battery.BatteryActivity;
import com.cynevo.studio.clean.booster.master.activites.device_test.DTMain;

public class EasyModeTwoFragment extends Fragment implements View.OnClickListener {
    LinearLayout backupShareLayout;
    LinearLayout deviceTestingLayout;
    LinearLayout batteryLayout;
    /**
     * Last accepted tap time from elapsedRealtime in milliseconds, 0 until the first tap. It is
     * shared by the three tiles of this instance only.
     */
    private long lastClickTime = 0;

    private void startBackupShare() {
        startActivity(new Intent(getActivity(), AppShareMain.class));
    }

    private void startBatteryInfo() {
        startActivity(new Intent(getActivity(), BatteryActivity.class));
    }

    private void startDeviceTest() {
        startActivity(new Intent(getActivity(), DTMain.class));
    }

    @Override
    public void onClick(View v) {
        // Ignore clicks that come within a second of the previous one
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // Stored after the check, so a burst of taps starts at most one activity per second.
        lastClickTime = SystemClock.elapsedRealtime();

        // Unlisted ids start nothing, yet still reset the debounce window.
        switch (v.getId()) {
            case R.id.lnBackupShare:
                startBackupShare();
                break;
            case R.id.lnDeviceTesting:
                startDeviceTest();
                break;
            case R.id.lnBattery:
                startBatteryInfo();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentRootView = inflater.inflate(R.layout.fragment_easy_mode_2, container, false);
        // Casts assume these ids are LinearLayouts in fragment_easy_mode_2. A missing id returns
        // null and breaks at setOnClickListener.
        backupShareLayout = (LinearLayout) fragmentRootView.findViewById(R.id.lnBackupShare);
        deviceTestingLayout = (LinearLayout) fragmentRootView.findViewById(R.id.lnDeviceTesting);
        batteryLayout = (LinearLayout) fragmentRootView.findViewById(R.id.lnBattery);

        // One shared listener, so onClick relies on getId() to pick the helper.
        backupShareLayout.setOnClickListener(this);
        deviceTestingLayout.setOnClickListener(this);
        batteryLayout.setOnClickListener(this);
        return fragmentRootView;
    }
}
