/*
 * Follows a tap on the booster widget through the boost screen to the screen shown after it, on a
 * device where TestDevice runs one service package. The boost must kill that package and hand over
 * to the after screen. The after screen must show the free RAM and open the CPU cooler from its
 * button.
 */
package com.cynevo.studio.clean.booster.master.app_widget;

import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.assertOpens;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.next;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.open;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.tap;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.after_finish.RBWidAfter;
import com.cynevo.studio.clean.booster.master.activites.cd.CPUCoolerInfoActivity;
import com.cynevo.studio.clean.booster.master.activites.rb.RBWidgetActivity;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetMainTest {

    @Test
    public void widgetTapBoostsThenShowsFreeRamAndTools() throws Exception {
        TestDevice.setUp();
        Application app = RuntimeEnvironment.getApplication();
        // The package behind this running service is what the boost is expected to kill, as
        // checked through the activity manager shadow below.
        ActivityManager am = TestDevice.runService("com.example.sync");

        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int id = shadowOf(widgets).createWidget(WidgetMain.class, R.layout.widget_view_booster);
        RBWidgetActivity boost = open(RBWidgetActivity.class,
                tap(shadowOf(widgets).getViewFor(id).findViewById(R.id.lnBoostIconWidget)));
        // The intent is kept so it can be checked first and then opened as the after screen.
        Intent result = next(boost);
        assertOpens(RBWidAfter.class, result);
        assertEquals("com.example.sync", shadowOf(am).getBackgroundPackage());

        RBWidAfter after = open(RBWidAfter.class, result);
        assertEquals("1.60 GB RAM free now", text(after, R.id.tx_ram_rbwidg));
        assertOpens(CPUCoolerInfoActivity.class, tap(after.findViewById(R.id.btn_cd_rbwidg)));
    }
}
