package com.cynevo.studio.clean.booster.master.activites.rb;

import static com.cynevo.studio.clean.booster.master.activites.rb.RBActivityTest.nextStarted;
import static com.cynevo.studio.clean.booster.master.activites.rb.RBActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.MainActivity;
import com.cynevo.studio.clean.booster.master.activites.after_finish.AfterRBPro;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RBProActiTest {

    @Test
    public void phoneBoostRunsThreeStagesThenKillsAndShowsFreeRam() throws Exception {
        TestDevice.setUp();
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName("com.example.game", "com.example.game.Main");
        shadowOf(am).setTasks(Collections.singletonList(task));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.btnPhoneBoost).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(RBProActi.class.getName(), open.getComponent().getClassName());
        RBProActi boost = Robolectric.buildActivity(RBProActi.class, open).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        for (int bar : new int[]{R.id.probar_rb_a, R.id.probar_rb_b, R.id.probar_rb_c}) {
            assertEquals(100, ((ProgressBar) boost.findViewById(bar)).getProgress());
        }
        assertEquals("Successfully done", text(boost, R.id.tx_rb_pro));
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());

        Intent result = nextStarted(boost);
        assertEquals(AfterRBPro.class.getName(), result.getComponent().getClassName());
        AfterRBPro after = Robolectric.buildActivity(AfterRBPro.class, result).setup().get();
        assertEquals("1.60 GB RAM free now", text(after, R.id.tx_junk_afterrbpro));
    }
}
