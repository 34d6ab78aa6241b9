/*
 * Opens the battery details from the main screen's tools tile and reads the values from the
 * current battery broadcast. It then checks that the monitor service keeps the last broadcast, so
 * a new screen shows it before getting any broadcast of its own. The monitor is started from the
 * intent the first screen sent, and the first screen is stopped before the new broadcast goes out.
 */
package com.cynevo.studio.clean.booster.master.activites.battery;

import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.assertOpens;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.tap;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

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

@RunWith(RobolectricTestRunner.class)
public class BatteryActivityTest {

    @Test
    public void toolsTileShowsTheBatteryAndTheMonitorKeepsItForTheNextVisit() {
        TestDevice.setUp();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent open = tap(main.findViewById(R.id.btn_battery_info));
        // The same tap intent is reused for both visits below.
        assertOpens(BatteryActivity.class, open);

        ActivityController<BatteryActivity> first = Robolectric.buildActivity(BatteryActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("80%", text(first.get(), R.id.level));
        assertEquals("31.5° C", text(first.get(), R.id.temperature));
        assertEquals("Discharging", text(first.get(), R.id.state));

        // The first visit starts MonitorService; building the service from that intent and running
        // startCommand is what makes it listen here.
        Intent monitor = shadowOf(app).getNextStartedService();
        assertEquals(MonitorService.class.getName(), monitor.getComponent().getClassName());
        Robolectric.buildService(MonitorService.class, monitor).create().startCommand(0, 1);
        // Stopping the first screen keeps it from taking the new broadcast, so only the monitor
        // sees it.
        first.pause().stop();
        // Level 42 and a temperature of 280 tenths of a degree, shown below as 28.0° C.
        app.sendStickyBroadcast(TestDevice.battery(42, 280)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        shadowOf(Looper.getMainLooper()).idle();

        // Before any broadcast reaches it, the next visit shows what the monitor saved
        ActivityController<BatteryActivity> next = Robolectric.buildActivity(BatteryActivity.class, open).create();
        assertEquals("42%", text(next.get(), R.id.level));
        assertEquals("28.0° C", text(next.get(), R.id.temperature));
        assertEquals("4100mV", text(next.get(), R.id.voltage));
        assertEquals("Li-ion", text(next.get(), R.id.technology));
        assertEquals("Discharging", text(next.get(), R.id.state));
        // EXTRA_PLUGGED gives the USB plug, while the state still reads Discharging.
        assertEquals("USB", text(next.get(), R.id.plug));
        assertEquals("Good", text(next.get(), R.id.health));
        assertEquals("100", text(next.get(), R.id.scale));
    }
}
