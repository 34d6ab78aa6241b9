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
import android.os.Looper;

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

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BSMainTest {

    @Test
    public void saverShowsTimeLeftFromTheMonitorAndOptimizeEndsInTheReport() {
        TestDevice.setUp();
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = TestDevice.runService("com.example.music");

        // The monitor runs (a battery widget or the details screen started it) while the level
        // drops one percent in 5 minutes: 78 % left lasts 390 minutes
        Robolectric.buildService(MonitorService.class).create().startCommand(0, 1);
        app.sendStickyBroadcast(TestDevice.battery(79, 315));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        app.sendStickyBroadcast(TestDevice.battery(78, 315));
        shadowOf(Looper.getMainLooper()).idle();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BSMain saver = open(BSMain.class, tap(main.findViewById(R.id.btnBatterySave)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("78 %", text(saver, R.id.tvBatteryLv));
        assertEquals("31 °C", text(saver, R.id.tvBatteryTemp));
        assertEquals("06", text(saver, R.id.tvTimeH));
        assertEquals("30", text(saver, R.id.tvTimeM));

        BsOptActi run = open(BsOptActi.class, tap(saver.findViewById(R.id.btnOptimize)));
        assertEquals("com.example.music", shadowOf(am).getBackgroundPackage());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertOpens(FSReport.class, shadowOf(run).getNextStartedActivity());
        // Only a run without the extra counts for the saver's once-an-hour rule
        assertNull(app.getSharedPreferences(app.getPackageName(), 0).getString("BSAlreadEntry", null));
    }
}
