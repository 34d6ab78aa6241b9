/*
 * Shows the third easy-mode page, three LinearLayout tiles that either start an activity or open a
 * share sheet. onCreateView inflates fragment_easy_mode_3 and makes the fragment the click
 * listener of every tile. onClick applies a one-second debounce on its own lastClickTime, then
 * dispatches by view id. The share tile sends the app's store listing as plain text rather than
 * starting one of this app's activities.
 */
package com.cynevo.studio.clean.booster.master.fragments.easymode;

import android.content.Intent;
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
import com.cynevo.studio.clean.booster.master.activites.rb.RBActivity;

public class EasyModeThreeFragment extends Fragment implements View.OnClickListener {
    LinearLayout powerBoostLayout;
    LinearLayout appManagerLayout;
    LinearLayout shareLayout;
    /**
     * Elapsed-realtime milliseconds of the last accepted tap across all three tiles, starting at
     * 0.
     */
    private long lastClickTime = 0;

    /**
     * Uses an implicit ACTION_SEND intent, so the receiving app is chosen by the system from apps
     * that accept text/plain.
     */
    private void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.cynevo.studio.clean.booster.master");
        sendIntent.setType("text/plain");
        // createChooser shows the picker titled "Share with" every time, even if the user has set
        // a default share target.
        startActivity(Intent.createChooser(sendIntent, "Share with"));
    }
    private void startAppManager() {
        startActivity(new Intent(getActivity(), AppManagerActivity.class));
    }

    @Override
    public void onClick(View v) {
        FragmentActivity fra = getActivity();

        // Ignore clicks that come within a second of the previous one
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // Only accepted taps move the window. For example, taps at 2000, 2500 and 3000 ms start
        // only the first and the third.
        lastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.lnBPowerBoost:
                // Declared inside the case, so its scope is the switch body. The other cases do
                // not use it.
                Intent intent = new Intent(fra, RBActivity.class);
                startActivity(intent);
                break;
            case R.id.lnAppManager:
                startAppManager();
                break;
            case R.id.lnShare:
                shareApp();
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
        View fragmentRootView = inflater.inflate(R.layout.fragment_easy_mode_3, container, false);
        // Each id must resolve to a LinearLayout in fragment_easy_mode_3, otherwise the cast or
        // the following setOnClickListener call fails.
        powerBoostLayout = (LinearLayout) fragmentRootView.findViewById(R.id.lnBPowerBoost);
        appManagerLayout = (LinearLayout) fragmentRootView.findViewById(R.id.lnAppManager);
        shareLayout = (LinearLayout) fragmentRootView.findViewById(R.id.lnShare);


        // All three tiles route to the same onClick, which tells them apart by id.
        powerBoostLayout.setOnClickListener(this);
        appManagerLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);


        return fragmentRootView;
    }


}
