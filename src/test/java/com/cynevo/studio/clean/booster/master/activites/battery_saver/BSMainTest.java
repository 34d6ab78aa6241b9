package com.cynevo.studio.clean.booster.master.activites.battery_saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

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
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BSMainTest {

    private static String text(BSMain activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void saverShowsTimeLeftFromTheMonitorAndOptimizeEndsInTheReport() {
        TestDevice.setUp();
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningServiceInfo music = new ActivityManager.RunningServiceInfo();
        music.service = new ComponentName("com.example.music", "com.example.music.Player");
        shadowOf(am).setServices(Collections.singletonList(music));

        // The monitor runs (a battery widget or the details screen started it) while the level
        // drops one percent in 5 minutes: 78 % left lasts 390 minutes
        Robolectric.buildService(MonitorService.class).create().startCommand(0, 1);
        app.sendStickyBroadcast(TestDevice.battery(79, 315));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        app.sendStickyBroadcast(TestDevice.battery(78, 315));
        shadowOf(Looper.getMainLooper()).idle();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.findViewById(R.id.btnBatterySave).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(BSMain.class.getName(), open.getComponent().getClassName());

        BSMain saver = Robolectric.buildActivity(BSMain.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("78 %", text(saver, R.id.tvBatteryLv));
        assertEquals("31 °C", text(saver, R.id.tvBatteryTemp));
        assertEquals("06", text(saver, R.id.tvTimeH));
        assertEquals("30", text(saver, R.id.tvTimeM));

        saver.findViewById(R.id.btnOptimize).performClick();
        Intent optimize = shadowOf(saver).getNextStartedActivity();
        assertEquals(BsOptActi.class.getName(), optimize.getComponent().getClassName());

        BsOptActi run = Robolectric.buildActivity(BsOptActi.class, optimize).setup().get();
        assertEquals("com.example.music", shadowOf(am).getBackgroundPackage());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        Intent report = shadowOf(run).getNextStartedActivity();
        assertEquals(FSReport.class.getName(), report.getComponent().getClassName());
        // Only a run without the extra counts for the saver's once-an-hour rule
        assertNull(app.getSharedPreferences(app.getPackageName(), 0).getString("BSAlreadEntry", null));
    }
}
