/*
 * Covers the home screen launched from the launcher intent under the AppConfig application. It
 * checks the three tabs, routes each drawer item to its tool screen, expects share and mail to go
 * through a chooser, and expects "more apps" to open a market search. A second test launches the
 * screen three times with fresh AppRate counts and expects the rate dialog to show on the third
 * launch only.
 */
package com.cynevo.studio.clean.booster.master.activites;

import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.after;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.assertOpens;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.apps_share.AppShareMain;
import com.cynevo.studio.clean.booster.master.activites.battery.BatteryActivity;
import com.cynevo.studio.clean.booster.master.activites.cc.CCjActivity;
import com.cynevo.studio.clean.booster.master.activites.device_info.DeviceInfoProActivity;
import com.cynevo.studio.clean.booster.master.activites.device_test.DTMain;
import com.cynevo.studio.clean.booster.master.activites.easy_mode.EasyModeAActivity;
import com.cynevo.studio.clean.booster.master.activites.smart_step.SmartActivity;
import com.cynevo.studio.clean.booster.master.application.AppConfig;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import hotchemi.android.rate.AppRate;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Unwraps a chooser: the outer intent must be ACTION_CHOOSER and the one in EXTRA_INTENT must
     * have the given action; the inner intent is returned so callers can check its extras or data.
     */
    private static Intent chosen(Intent chooser, String action) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, inner.getAction());
        return inner;
    }

    @Test
    public void launcherOpensThreeTabsAndTheDrawerAndMenuOpenTheTools() {
        TestDevice.setUp();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppConfig);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final MainActivity main = open(MainActivity.class, launch);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, ((TabLayout) main.findViewById(R.id.tabs)).getTabCount());

        final Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // items and screens are parallel arrays of eight: the drawer item at index i must open the
        // screen at the same index, so a new item needs an entry in both.
        int[] items = {R.id.nav_device_info, R.id.nav_battery_info, R.id.nav_smarty_app, R.id.nav_dt,
                R.id.nav_backup_share, R.id.nav_app_m, R.id.nav_easy_mode, R.id.nav_storage_detail};
        Class<?>[] screens = {DeviceInfoProActivity.class, BatteryActivity.class, SmartActivity.class,
                DTMain.class, AppShareMain.class, AppManagerActivity.class, EasyModeAActivity.class,
                CCjActivity.class};
        for (int i = 0; i < items.length; i++) {
            final int item = items[i];
            // Each drawer item is handled directly through onNavigationItemSelected, and the
            // intent it starts is checked against the expected screen class.
            assertOpens(screens[i], after(() -> main.onNavigationItemSelected(drawer.findItem(item))));
        }
        Intent share = chosen(after(() -> main.onNavigationItemSelected(drawer.findItem(R.id.nav_share))),
                Intent.ACTION_SEND);
        // Only the prefix of the shared store link is checked, so the package id after "id=" may
        // be anything.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/apps/details?id="));
        Intent more = after(() -> main.onNavigationItemSelected(drawer.findItem(R.id.nav_more_app)));
        // More apps opens a market search for the publisher rather than a web page.
        assertEquals("market://search?q=pub:Sample+Developer", more.getDataString());

        // Toolbar actions are fired by id through the menu itself with no flags, the same path a
        // tap on the item takes.
        final Menu options = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        chosen(after(() -> options.performIdentifierAction(R.id.action_share, 0)), Intent.ACTION_SEND);
        Intent mail = chosen(after(() -> options.performIdentifierAction(R.id.action_email, 0)), Intent.ACTION_SENDTO);
        // Mail goes out as ACTION_SENDTO with a mailto: URI, so only mail apps are offered in the
        // chooser.
        assertEquals("mailto", mail.getData().getScheme());
        // The invite action opens the same screen as the drawer's smart item.
        assertOpens(SmartActivity.class, after(() -> options.performIdentifierAction(R.id.action_invite, 0)));
        assertOpens(PrivacyPolicyActivity.class,
                after(() -> options.performIdentifierAction(R.id.action_privacy_policy, 0)));
    }

    @Test
    public void ratePromptShowsOnTheThirdLaunchNotBefore() {
        TestDevice.setUp();
        Application app = RuntimeEnvironment.getApplication();
        // AppRate keeps one instance per process: start its counts afresh, as on a new install.
        AppRate.with(app).clearSettingsParam();
        for (int launch = 1; launch <= 3; launch++) {
            // Each pass builds and then fully destroys MainActivity, so AppRate counts exactly one
            // launch per pass; the "launch n" message names the pass that fails.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("launch " + launch, launch == 3, dialog != null && dialog.isShowing());
            controller.pause().stop().destroy();
        }
        // The dialog that finally shows carries AppRate's own rate message, which confirms it is
        // the rate prompt and not some other dialog.
        assertEquals(app.getString(hotchemi.android.rate.R.string.rate_dialog_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
