/*
 * Checks the tools page, the second tab of the main screen. The legacy task tile must be hidden on
 * this device, and each remaining tile must open its tool. The page view is found through
 * HomeMainFragmentTest.page after the tab at index 1 is selected.
 */
package com.cynevo.studio.clean.booster.master.fragments;

import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.assertOpens;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.tap;
import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.AppManagerActivity;
import com.cynevo.studio.clean.booster.master.activites.MainActivity;
import com.cynevo.studio.clean.booster.master.activites.WidgetsTellActivity;
import com.cynevo.studio.clean.booster.master.activites.apps_share.AppShareMain;
import com.cynevo.studio.clean.booster.master.activites.battery.BatteryActivity;
import com.cynevo.studio.clean.booster.master.activites.device_info.DeviceInfoProActivity;
import com.cynevo.studio.clean.booster.master.activites.device_test.DTMain;
import com.cynevo.studio.clean.booster.master.activites.easy_mode.EasyModeAActivity;
import com.cynevo.studio.clean.booster.master.activites.smart_step.SmartActivity;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeMainFragment2Test {

    @Test
    public void toolTilesOpenTheirScreens() {
        TestDevice.setUp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        // page idles the main looper before searching, so the fragment added by selecting the tab
        // is present.
        View tools = HomeMainFragmentTest.page(main, HomeMainFragment2.class);

        // The task tile is for Android 6 and older (this device runs 15)
        assertEquals(View.GONE, tools.findViewById(R.id.btn_oprn_tk_acti).getVisibility());
        // tiles and screens are parallel arrays: tile i must open screen i, so they must keep the
        // same length and order.
        int[] tiles = {R.id.btn_battery_info, R.id.btn_easy_mode_acti, R.id.btn_widgets_acti, R.id.btn_smart_acti,
                R.id.btn_dinfo_fragto, R.id.btn_appm_fragto, R.id.btn_dt_fragto, R.id.btn_shareapi_fragto};
        Class<?>[] screens = {BatteryActivity.class, EasyModeAActivity.class, WidgetsTellActivity.class,
                SmartActivity.class, DeviceInfoProActivity.class, AppManagerActivity.class, DTMain.class,
                AppShareMain.class};
        // Each tile's tap intent is checked against its screen, and the loop fails at the first
        // tile that opens the wrong one.
        for (int i = 0; i < tiles.length; i++) {
            assertOpens(screens[i], tap(tools.findViewById(tiles[i])));
        }
    }
}
