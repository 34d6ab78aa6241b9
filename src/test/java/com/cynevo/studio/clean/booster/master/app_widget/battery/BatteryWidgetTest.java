/*
 * Checks the battery widget end to end. Placing it starts the app's battery services, which fill
 * in the level and state; a new battery reading updates it; and a boot broadcast starts the
 * monitor service again. Robolectric does not run started services by itself, so
 * runStartedServices plays the system's part after each step.
 */
package com.cynevo.studio.clean.booster.master.app_widget.battery;

import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.service.Battery.MonitorService;
import com.cynevo.studio.clean.booster.master.service.Battery.UpdateService;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class BatteryWidgetTest {

    /** Runs the services the app started since the last call, the way the system would. */
    private static void runStartedServices(Application app) {
        // Idling first lets pending main-thread work queue its service starts before the queue is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // getNextStartedService removes each intent as it returns it. Idling after each service
        // lets that service start others, and this loop picks those up too until the queue is
        // empty.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(MonitorService.class.getName())) {
                Robolectric.buildService(MonitorService.class, started).create().startCommand(0, 1);
            } else {
                // Any intent not for MonitorService is run as UpdateService, so these two are the
                // only services this helper tells apart.
                Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void placedWidgetShowsLevelAndStateAndFollowsTheBatteryAndRestartsAfterBoot() {
        TestDevice.setUp();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(BatteryWidget.class, R.layout.widget_battery);
        runStartedServices(app);
        assertEquals("80%", text(widgets.getViewFor(id), R.id.widget_battery_level));
        assertEquals("Discharging", text(widgets.getViewFor(id), R.id.widget_battery_state));

        // This is sent sticky, so the system keeps the reading after delivery and code that asks
        // for the last such broadcast later also gets level 15.
        app.sendStickyBroadcast(TestDevice.battery(15, 300));
        runStartedServices(app);
        assertEquals("15%", text(widgets.getViewFor(id), R.id.widget_battery_level));

        // The started-service queue was drained above, so the next entry can only come from this
        // boot broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MonitorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
