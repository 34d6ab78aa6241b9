package com.cynevo.studio.clean.booster.master.app_widget;

import static com.cynevo.studio.clean.booster.master.activites.rb.RBActivityTest.nextStarted;
import static com.cynevo.studio.clean.booster.master.activites.rb.RBActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.after_finish.RBWidAfter;
import com.cynevo.studio.clean.booster.master.activites.cd.CPUCoolerInfoActivity;
import com.cynevo.studio.clean.booster.master.activites.rb.RBWidgetActivity;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WidgetMainTest {

    @Test
    public void widgetTapBoostsThenShowsFreeRamAndTools() throws Exception {
        TestDevice.setUp();
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName("com.example.sync", "com.example.sync.SyncService");
        shadowOf(am).setServices(Collections.singletonList(service));

        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int id = shadowOf(widgets).createWidget(WidgetMain.class, R.layout.widget_view_booster);
        shadowOf(widgets).getViewFor(id).findViewById(R.id.lnBoostIconWidget).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(RBWidgetActivity.class.getName(), open.getComponent().getClassName());

        RBWidgetActivity boost = Robolectric.buildActivity(RBWidgetActivity.class, open).setup().get();
        Intent result = nextStarted(boost);
        assertEquals(RBWidAfter.class.getName(), result.getComponent().getClassName());
        assertEquals("com.example.sync", shadowOf(am).getBackgroundPackage());

        RBWidAfter after = Robolectric.buildActivity(RBWidAfter.class, result).setup().get();
        assertEquals("1.60 GB RAM free now", text(after, R.id.tx_ram_rbwidg));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        after.findViewById(R.id.btn_cd_rbwidg).performClick();
        assertEquals(CPUCoolerInfoActivity.class.getName(),
                shadowOf(after).getNextStartedActivity().getComponent().getClassName());
    }
}
