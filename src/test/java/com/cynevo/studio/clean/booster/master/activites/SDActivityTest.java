/*
 * Reaches the tools hub the way the finish screen's more tools button does. It checks that each
 * shortcut opens its tool and that the home shortcut, tapped last, leads back to the main screen
 * and closes the hub. Every tap goes to the same hub instance, one after another.
 */
package com.cynevo.studio.clean.booster.master.activites;

import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.assertOpens;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.open;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.after_finish.AlreadyBS;
import com.cynevo.studio.clean.booster.master.activites.apps_share.AppShareMain;
import com.cynevo.studio.clean.booster.master.activites.battery.BatteryActivity;
import com.cynevo.studio.clean.booster.master.activites.battery_saver.BSMain;
import com.cynevo.studio.clean.booster.master.activites.cc.CCjActivity;
import com.cynevo.studio.clean.booster.master.activites.device_info.DeviceInfoProActivity;
import com.cynevo.studio.clean.booster.master.activites.device_test.DTMain;
import com.cynevo.studio.clean.booster.master.activites.rb.RBActivity;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDActivityTest {

    @Test
    public void moreToolsShortcutsOpenTheToolsAndHomeGoesBackToTheMainScreen() {
        TestDevice.setUp();
        AlreadyBS done = Robolectric.buildActivity(AlreadyBS.class).setup().get();
        SDActivity hub = open(SDActivity.class, tap(done.findViewById(R.id.btnMoreTools)));

        // The task manager shortcut is for Android 6 and older (this device runs 15)
        assertEquals(View.GONE, hub.findViewById(R.id.btn_task_manager_sdone).getVisibility());
        // buttons and screens are parallel arrays: the button at index i must open the screen at
        // index i. A shortcut is added or removed in both arrays at the same position.
        int[] buttons = {R.id.btn_apps_share_sdone, R.id.btn_battery_saver_sdone, R.id.btn_booster_sdone,
                R.id.btn_device_info_sdone, R.id.btn_battery_info_sdone, R.id.btn_uninstaller_sdone,
                R.id.btn_status_sdone, R.id.btn_device_testing_sdone, R.id.btn_home_sdone};
        Class<?>[] screens = {AppShareMain.class, BSMain.class, RBActivity.class, DeviceInfoProActivity.class,
                BatteryActivity.class, AppManagerActivity.class, CCjActivity.class, DTMain.class,
                MainActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // assertOpens checks the class that the tapped button starts, so a wrong pairing fails
            // at its own index.
            assertOpens(screens[i], tap(hub.findViewById(buttons[i])));
        }
        // Home comes last in the arrays, so every earlier tap reaches a hub that is not yet
        // finishing; this check runs only after all the taps.
        assertTrue(hub.isFinishing());
    }
}
