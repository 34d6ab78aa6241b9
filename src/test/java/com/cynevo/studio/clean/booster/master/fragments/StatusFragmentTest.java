/*
 * Checks the status page, the third tab of the main screen, against the storage, RAM, battery and
 * Wi-Fi figures of the test device, with Wi-Fi set to a connection at -50 dBm. A later battery
 * broadcast must update the level, its bar and the temperature in place. The four buttons must
 * then open their tools.
 */
package com.cynevo.studio.clean.booster.master.fragments;

import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.assertOpens;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.tap;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ProgressBar;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.MainActivity;
import com.cynevo.studio.clean.booster.master.activites.battery_saver.BSMain;
import com.cynevo.studio.clean.booster.master.activites.cc.CCjActivity;
import com.cynevo.studio.clean.booster.master.activites.rb.RBActivity;
import com.cynevo.studio.clean.booster.master.activites.smart_step.NetworkLimitSmartActivity;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class StatusFragmentTest {

    /**
     * Turns a bar's progress into a whole percent of its max using integer division, which
     * truncates: a progress of 615 with a max of 1000 gives 61500 / 1000 = 61.
     */
    private static int percent(View page, int id) {
        ProgressBar bar = page.findViewById(id);
        return bar.getProgress() * 100 / bar.getMax();
    }

    @Test
    public void statusPageShowsStorageRamBatteryAndWifiAndItsButtonsOpenTheTools() {
        TestDevice.setUp();
        Context app = RuntimeEnvironment.getApplication();
        // A new WifiInfo with an RSSI of -50 is set as the connection info the Wi-Fi manager
        // returns, giving the signal lines below a known input.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(-50);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        // Tab index 2 is selected first so that the status fragment is attached when page looks
        // for it.
        View status = HomeMainFragmentTest.page(main, StatusFragment.class);

        assertEquals("Total: 34.36 GB", text(status, R.id.txt_total_interalstorage_stmain));
        assertEquals("Free: 12.88 GB", text(status, R.id.txt_free_internalstorage_stmain));
        assertEquals("Used: 21.47 GB", text(status, R.id.txt_used_internalstorage_stmain));
        // 62 matches the used share of storage, 21.47 of 34.36 GB, once percent truncates it.
        assertEquals(62, percent(status, R.id.probar_strg_stmain));
        assertEquals(61, percent(status, R.id.probar_ram_stmain));
        assertEquals("Level: 80 %", text(status, R.id.txt_battery_percent_stmain));
        assertEquals("Temperature: 31 \u00b0C", text(status, R.id.txt_battery_temp_stmain));
        // Both signal counts come from the single RSSI of -50 set above, so they change together
        // if that input changes.
        assertEquals("Receiving signal: 4", text(status, R.id.txt_receiving_wifisig_status));
        assertEquals("Missing signal: 1", text(status, R.id.txt_missing_wifisig_status));

        // A plain broadcast reaches only receivers registered at the time it is sent, so this
        // checks that the page listens for it while shown rather than reading the battery once at
        // start.
        app.sendBroadcast(TestDevice.battery(35, 402));
        // Idling delivers the broadcast to receivers on the main thread before the page is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Level: 35 %", text(status, R.id.txt_battery_percent_stmain));
        assertEquals(35, percent(status, R.id.probar_btry_stmain));
        assertEquals("Temperature: 40 \u00b0C", text(status, R.id.txt_battery_temp_stmain));

        assertOpens(CCjActivity.class, tap(status.findViewById(R.id.btnCleanJunkFile)));
        assertOpens(RBActivity.class, tap(status.findViewById(R.id.btnCleanRAM)));
        assertOpens(BSMain.class, tap(status.findViewById(R.id.btnBatterySave)));
        assertOpens(NetworkLimitSmartActivity.class, tap(status.findViewById(R.id.btnWifiSettings)));
    }
}
