/*
 * Opens easy mode from the home screen's navigation drawer and checks that its three tabbed pages
 * hold the expected tiles, each starting its tool screen. It also checks the share tile and the
 * back button. Tiles and screens are two parallel tables indexed by page and position, so a tile
 * added to a page needs its screen added at the same place in the second table.
 */
package com.cynevo.studio.clean.booster.master.activites.easy_mode;

import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.after;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.assertOpens;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.open;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.AppManagerActivity;
import com.cynevo.studio.clean.booster.master.activites.MainActivity;
import com.cynevo.studio.clean.booster.master.activites.apps_share.AppShareMain;
import com.cynevo.studio.clean.booster.master.activites.battery.BatteryActivity;
import com.cynevo.studio.clean.booster.master.activites.battery_saver.BSMain;
import com.cynevo.studio.clean.booster.master.activites.cc.CCjActivity;
import com.cynevo.studio.clean.booster.master.activites.device_test.DTMain;
import com.cynevo.studio.clean.booster.master.activites.rb.RBActivity;
import com.cynevo.studio.clean.booster.master.activites.smart_step.SmartActivity;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EasyModeAActivityTest {

    @Test
    public void threePagesOfTilesOpenTheTools() {
        TestDevice.setUp();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The drawer item is selected by calling the menu handler directly, not by opening the
        // drawer.
        EasyModeAActivity easy = open(EasyModeAActivity.class, after(() -> main.onNavigationItemSelected(
                ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_easy_mode))));

        TabLayout tabs = easy.findViewById(R.id.tabs_em);
        assertEquals(3, tabs.getTabCount());
        // Row n of this table pairs with row n of screens, entry by entry.
        int[][] tiles = {{R.id.lnJunkClean, R.id.lnPhoneBoost, R.id.lnSmarty, R.id.lnBatterySave},
                {R.id.lnBackupShare, R.id.lnDeviceTesting, R.id.lnBattery},
                {R.id.lnBPowerBoost, R.id.lnAppManager}};
        // The boost tile on the first page and the power boost tile on the third page both open
        // RBActivity.
        Class<?>[][] screens = {{CCjActivity.class, RBActivity.class, SmartActivity.class, BSMain.class},
                {AppShareMain.class, DTMain.class, BatteryActivity.class},
                {RBActivity.class, AppManagerActivity.class}};
        for (int page = 0; page < 3; page++) {
            // Selecting the tab and idling lets the pager build that page, so its tiles can be
            // found by id.
            tabs.getTabAt(page).select();
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < tiles[page].length; i++) {
                assertOpens(screens[page][i], tap(easy.findViewById(tiles[page][i])));
            }
        }
        // The share tile wraps a send intent in a chooser, and the inner text must begin with this
        // app's store listing link.
        Intent share = tap(easy.findViewById(R.id.lnShare));
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/apps/details?id="));

        // The back image finishes easy mode rather than opening another screen.
        tap(easy.findViewById(R.id.imgBack));
        assertTrue(easy.isFinishing());
    }
}
