package com.cynevo.studio.clean.booster.master.activites.battery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.MainActivity;
import com.cynevo.studio.clean.booster.master.service.Battery.MonitorService;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BatteryActivityTest {

    private static String text(BatteryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void toolsTileShowsTheBatteryAndTheMonitorKeepsItForTheNextVisit() {
        TestDevice.setUp();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taps within a second of the clock's start are dropped as double taps
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.findViewById(R.id.btn_battery_info).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(BatteryActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<BatteryActivity> first = Robolectric.buildActivity(BatteryActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("80%", text(first.get(), R.id.level));
        assertEquals("31.5° C", text(first.get(), R.id.temperature));
        assertEquals("Discharging", text(first.get(), R.id.state));

        Intent monitor = shadowOf(app).getNextStartedService();
        assertEquals(MonitorService.class.getName(), monitor.getComponent().getClassName());
        Robolectric.buildService(MonitorService.class, monitor).create().startCommand(0, 1);
        first.pause().stop();
        app.sendStickyBroadcast(TestDevice.battery(42, 280));
        shadowOf(Looper.getMainLooper()).idle();

        // Before any broadcast reaches it, the next visit shows what the monitor saved
        ActivityController<BatteryActivity> next = Robolectric.buildActivity(BatteryActivity.class, open).create();
        assertEquals("42%", text(next.get(), R.id.level));
        assertEquals("28.0° C", text(next.get(), R.id.temperature));
        assertEquals("4100mV", text(next.get(), R.id.voltage));
        assertEquals("Li-ion", text(next.get(), R.id.technology));
    }
}
