/*
 * Shows the first easy-mode page, four LinearLayout tiles that each start a separate activity when
 * tapped. onCreateView inflates fragment_easymode_1, finds the tiles and makes the fragment their
 * shared click listener. onClick drops any tap within a second of the last accepted one, then
 * picks the target activity by view id. The debounce time lives in this instance, so it is
 * separate from the other easy-mode pages.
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
import com.cynevo.studio.clean.booster.master.activites.battery_saver.BSMain;
import com.cynevo.studio.clean.booster.master.activites.cc.CCjActivity;
import com.cynevo.studio.clean.booster.master.activites.rb.RBActivity;
import com.cynevo.studio.clean.booster.master.activites.smart_step.SmartActivity;

public class EasyModeOneFragment extends Fragment implements View.OnClickListener {
    LinearLayout junkCleanLayout;
    LinearLayout phoneBoostLayout;
    LinearLayout smartyLayout;
    LinearLayout batterySaveLayout;
    /**
     * Elapsed-realtime milliseconds of the last accepted tap, which is 0 until the first one. It
     * is shared by all four tiles.
     */
    private long lastClickTime = 0;

    private void startBatterySaver() {
        startActivity(new Intent(getActivity(), BSMain.class));
    }

    private void startJunkClean() {
        startActivity(new Intent(getActivity(), CCjActivity.class));
    }


    @Override
    public void onClick(View v) {
        // Read before the debounce check, so it is fetched even for taps that are then dropped. It
        // is used only by the inline Smarty and PhoneBoost cases.
        FragmentActivity fra = getActivity();

        // Ignore clicks that come within a second of the previous one
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // Set only for accepted taps. For example, a tap 999 ms after the last accepted one is
        // ignored and leaves this unchanged.
        lastClickTime = SystemClock.elapsedRealtime();

        Intent intent;
        // An id not matched here starts nothing, but still counts as the last accepted tap.
        switch (v.getId()) {
            case R.id.lnJunkClean:
                startJunkClean();
                break;
            case R.id.lnSmarty:
                intent = new Intent(fra, SmartActivity.class);
                startActivity(intent);
                break;
            case R.id.lnPhoneBoost:
                intent = new Intent(fra, RBActivity.class);
                startActivity(intent);
                break;
            case R.id.lnBatterySave:
                startBatterySaver();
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
        View fragmentRootView = inflater.inflate(R.layout.fragment_easymode_1, container, false);
        // The casts require each id to be a LinearLayout in fragment_easymode_1. A missing id
        // gives null and fails when the listener is set.
        junkCleanLayout = (LinearLayout) fragmentRootView.findViewById(R.id.lnJunkClean);
        phoneBoostLayout = (LinearLayout) fragmentRootView.findViewById(R.id.lnPhoneBoost);
        smartyLayout = (LinearLayout) fragmentRootView.findViewById(R.id.lnSmarty);
        batterySaveLayout = (LinearLayout) fragmentRootView.findViewById(R.id.lnBatterySave);

        // One listener for all four tiles, told apart in onClick by getId().
        junkCleanLayout.setOnClickListener(this);
        phoneBoostLayout.setOnClickListener(this);
        smartyLayout.setOnClickListener(this);
        batterySaveLayout.setOnClickListener(this);

        return fragmentRootView;
    }
}
