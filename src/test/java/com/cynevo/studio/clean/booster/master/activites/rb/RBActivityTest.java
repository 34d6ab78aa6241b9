package com.cynevo.studio.clean.booster.master.activites.rb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.MainActivity;
import com.cynevo.studio.clean.booster.master.activites.after_finish.AfterRBi;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RBActivityTest {

    /** The boost screens hand over from a Timer thread, so the next screen comes after real time. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no screen started");
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void powerBoostFromHomeKillsAndShowsFreeRam() throws Exception {
        TestDevice.setUp();
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName("com.example.game", "com.example.game.Main");
        shadowOf(am).setTasks(Collections.singletonList(task));
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName("com.example.sync", "com.example.sync.SyncService");
        shadowOf(am).setServices(Collections.singletonList(service));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.btnPowerBoost).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(RBActivity.class.getName(), open.getComponent().getClassName());
        RBActivity boost = Robolectric.buildActivity(RBActivity.class, open).setup().get();

        // The first run asks the launcher for a Quick Boost shortcut to the widget boost
        Intent shortcut = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                shortcut = sent;
            }
        }
        assertNotNull(shortcut);
        assertEquals("Quick Boost", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals(RBWidgetActivity.class.getName(),
                ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
        // 4 GiB with 1.5 GiB free: 62 % used
        assertEquals("62 %", text(boost, R.id.tx_used_ramper_rb));

        boost.findViewById(R.id.btn_rb_power_act).performClick();
        assertEquals("com.example.sync", shadowOf(am).getBackgroundPackage());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent result = nextStarted(boost);
        assertEquals(AfterRBi.class.getName(), result.getComponent().getClassName());

        AfterRBi after = Robolectric.buildActivity(AfterRBi.class, result).setup().get();
        // 1.5 GiB / 1058576 = 1521, / 950 = 1.60
        assertEquals("1.60 GB RAM free now", text(after, R.id.tx_junk_afterrbi));
    }

    @Test
    public void quickBoostFromStatusPage() throws Exception {
        TestDevice.setUp();
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName("com.example.game", "com.example.game.Main");
        shadowOf(am).setTasks(Collections.singletonList(task));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.btnCleanRAM).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(RBActivity.class.getName(), open.getComponent().getClassName());
        RBActivity boost = Robolectric.buildActivity(RBActivity.class, open).setup().get();

        boost.findViewById(R.id.btn_rb_quick).performClick();
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        assertEquals(View.INVISIBLE, boost.findViewById(R.id.btn_rb_power_act).getVisibility());
        Intent result = nextStarted(boost);
        assertEquals(AfterRBi.class.getName(), result.getComponent().getClassName());
    }
}
