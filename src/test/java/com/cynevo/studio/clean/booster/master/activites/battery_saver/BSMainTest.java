/*
 * Covers the battery saver in four parts. Its time-left estimate comes from the monitor's level
 * history. The optimize run kills background services and ends in the report. A run left in its
 * last seconds must open nothing. The saver also works on a device without Bluetooth or a data
 * usage settings screen. The steps advance the main looper by set amounts, since the screens move
 * on through delayed posts.
 */
package com.cynevo.studio.clean.booster.master.activites.battery_saver;

import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.assertOpens;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.open;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.tap;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.MainActivity;
import com.cynevo.studio.clean.booster.master.activites.fs.FSReport;
import com.cynevo.studio.clean.booster.master.service.Battery.MonitorService;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BSMainTest {

    @Test
    public void saverShowsTimeLeftFromTheMonitorAndOptimizeEndsInTheReport() {
        TestDevice.setUp();
        Application app = RuntimeEnvironment.getApplication();
        // The music service is the background package the optimize run must kill.
        ActivityManager am = TestDevice.runService("com.example.music");

        // The monitor runs (a battery widget or the details screen started it) while the level
        // drops one percent in 5 minutes: 78 % left lasts 390 minutes
        Robolectric.buildService(MonitorService.class).create().startCommand(0, 1);
        app.sendStickyBroadcast(TestDevice.battery(79, 315));
        // The 5-minute gap between the 79 and 78 broadcasts gives one percent per 5 minutes: 78 ×
        // 5 = 390 minutes, shown below as 06 hours and 30 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        app.sendStickyBroadcast(TestDevice.battery(78, 315));
        shadowOf(Looper.getMainLooper()).idle();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BSMain saver = open(BSMain.class, tap(main.findViewById(R.id.btnBatterySave)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("78 %", text(saver, R.id.tvBatteryLv));
        // 315 tenths of a degree is 31.5, shown cut down to 31 °C.
        assertEquals("31 °C", text(saver, R.id.tvBatteryTemp));
        assertEquals("06", text(saver, R.id.tvTimeH));
        assertEquals("30", text(saver, R.id.tvTimeM));

        BsOptActi run = open(BsOptActi.class, tap(saver.findViewById(R.id.btnOptimize)));
        assertEquals("com.example.music", shadowOf(am).getBackgroundPackage());
        // The run needs up to 12 s of looper time before it starts the report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertOpens(FSReport.class, shadowOf(run).getNextStartedActivity());
        // Only a run without the extra counts for the saver's once-an-hour rule
        assertNull(app.getSharedPreferences(app.getPackageName(), 0).getString("BSAlreadEntry", null));
    }

    @Test
    public void leavingInTheLastSecondsOfARunOpensNothing() throws Exception {
        TestDevice.setUp();
        Application app = RuntimeEnvironment.getApplication();
        // From the saver (report after a wait) and from the low-battery notice (AfterBS on a timer)
        for (String extra : new String[]{"Sccess", null}) {
            ActivityController<BsOptActi> controller = Robolectric.buildActivity(BsOptActi.class,
                    new Intent(app, BsOptActi.class).putExtra("JCtoBSopt", extra)).setup();
            BsOptActi run = controller.get();
            // Steps 100 ms at a time until the run shows its done text, so the stop lands in the
            // run's last seconds and not at a fixed time.
            while (!app.getString(R.string.successfully_done).equals(text(run, R.id.tx_pro_btry_opt))) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            controller.pause().stop();
            // The real sleep covers waits that run on wall-clock time and not on the main looper;
            // the 3 s idle then runs anything they posted.
            Thread.sleep(2500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertNull(shadowOf(run).getNextStartedActivity());
        }
    }

    @Test
    public void withoutBluetoothOrADataUsageScreenTheSaverAndItsTipsWork() {
        TestDevice.setUp();
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // With checkActivities on, Robolectric throws when a started intent resolves to no
        // activity; that is how the missing data usage screen is set up.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        BSMain saver = Robolectric.buildActivity(BSMain.class).setup().get();
        assertEquals("Excellent", text(saver, R.id.txt_battery_status_saver));

        BSResult tips = Robolectric.buildActivity(BSResult.class).setup().get();
        // Without a Bluetooth adapter the Bluetooth tip is hidden.
        assertEquals(View.GONE, tips.findViewById(R.id.layout_bluetooth_psr).getVisibility());
        tap(tips.findViewById(R.id.btn_mobile_data_psr));
        assertEquals("Data usage settings are not available on this device", ShadowToast.getTextOfLatestToast());
    }
}
