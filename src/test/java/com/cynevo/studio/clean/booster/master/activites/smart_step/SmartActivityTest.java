/*
 * Checks the smart steps screen, which is reached through the main screen's navigation drawer.
 * Each step button from two to ten must start its own tool screen, and the battery and network
 * step screens must hand off to the system settings. The intents from the step taps are kept so
 * that two of them can be opened as real screens afterwards. Finally the app is set to refuse
 * unresolved activities, which exercises the network screen's fallback message when the settings
 * screen is absent.
 */
package com.cynevo.studio.clean.booster.master.activites.smart_step;

import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.after;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.assertOpens;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.open;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.NavigationView;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.AppManagerActivity;
import com.cynevo.studio.clean.booster.master.activites.MainActivity;
import com.cynevo.studio.clean.booster.master.activites.MemoryCleanActivity;
import com.cynevo.studio.clean.booster.master.activites.apps_share.AppShareMain;
import com.cynevo.studio.clean.booster.master.activites.battery.BatteryActivity;
import com.cynevo.studio.clean.booster.master.activites.battery_saver.BSMain;
import com.cynevo.studio.clean.booster.master.activites.cc.CCjActivity;
import com.cynevo.studio.clean.booster.master.activites.device_test.DTMain;
import com.cynevo.studio.clean.booster.master.activites.rb.RBActivity;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmartActivityTest {

    @Test
    public void stepsOpenTheirScreensAndTheBatteryAndNetworkStepsOpenTheSettings() {
        TestDevice.setUp();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The drawer item is passed straight to onNavigationItemSelected rather than tapped. after
        // turns the work done in the lambda into the intent that open then launches.
        SmartActivity smart = open(SmartActivity.class, after(() -> main.onNavigationItemSelected(
                ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_smarty_app))));

        // Step 1 (the security scan) has its own test, DSProTest.
        int[] steps = {R.id.btnStep2, R.id.btnStep3, R.id.btnStep4, R.id.btnStep5, R.id.btnStep6, R.id.btnStep7,
                R.id.btnStep8, R.id.btnStep9, R.id.btnStep10};
        // This array runs parallel to steps: entry i is the screen that step button i must open,
        // so both arrays must keep the same length and order.
        Class<?>[] screens = {MemoryCleanActivity.class, AppManagerActivity.class, BatteryUsageSmartActiviry.class,
                NetworkLimitSmartActivity.class, CCjActivity.class, AppShareMain.class, DTMain.class,
                RBActivity.class, BSMain.class};
        Intent[] started = new Intent[steps.length];
        for (int i = 0; i < steps.length; i++) {
            started[i] = tap(smart.findViewById(steps[i]));
            assertOpens(screens[i], started[i]);
        }

        // Index 2 holds btnStep4's intent and index 3 below holds btnStep5's, matching the battery
        // and network screens in the screens array.
        BatteryUsageSmartActiviry battery = open(BatteryUsageSmartActiviry.class, started[2]);
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY,
                tap(battery.findViewById(R.id.btn_battery_usage_smart)).getAction());
        assertOpens(BatteryActivity.class, tap(battery.findViewById(R.id.btn_battery_from_smart)));

        NetworkLimitSmartActivity network = open(NetworkLimitSmartActivity.class, started[3]);
        // The data usage screen is addressed by an explicit component class name, not by an
        // action, so the assertion pins that exact class name.
        assertEquals("com.android.settings.Settings$DataUsageSummaryActivity",
                tap(network.findViewById(R.id.btn_net_limit_smart)).getComponent().getClassName());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, tap(network.findViewById(R.id.btn_wifi_set_smart)).getAction());

        // A settings app without that screen
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric makes startActivity throw ActivityNotFoundException
        // for an intent that no activity resolves. This second tap therefore takes the screen's
        // failure path, and the test then expects a toast instead of the settings screen.
        tap(network.findViewById(R.id.btn_net_limit_smart));
        assertEquals("Data usage settings are not available on this device", ShadowToast.getTextOfLatestToast());
    }
}
