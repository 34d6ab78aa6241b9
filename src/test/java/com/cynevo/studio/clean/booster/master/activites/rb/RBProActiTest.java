/*
 * Runs the phone boost from the main screen's button through to the screen shown after it, on a
 * device prepared by TestDevice with one running task. The boost screen is opened from the intent
 * that the button tap yields. The main looper's clock is then advanced so the timed stages finish.
 * The bars, the status text and the kill of the running package are checked before the test moves
 * on to the result screen.
 */
package com.cynevo.studio.clean.booster.master.activites.rb;

import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.next;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.open;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.tap;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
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

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RBProActiTest {

    @Test
    public void phoneBoostRunsThreeStagesThenKillsAndShowsFreeRam() throws Exception {
        TestDevice.setUp();
        ActivityManager am = TestDevice.runTask("com.example.game");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RBProActi boost = open(RBProActi.class, tap(main.findViewById(R.id.btnPhoneBoost)));

        // Robolectric pauses the main looper, so posted and delayed work runs only when the looper
        // is idled. Advancing seven seconds runs every task due within that span, and the test
        // expects that span to bring all three stages to completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        for (int bar : new int[]{R.id.probar_rb_a, R.id.probar_rb_b, R.id.probar_rb_c}) {
            assertEquals(100, ((ProgressBar) boost.findViewById(bar)).getProgress());
        }
        assertEquals("Successfully done", text(boost, R.id.tx_rb_pro));
        // getBackgroundPackage reports the last package passed to killBackgroundProcesses, so this
        // shows the boost killed the task started above.
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());

        // The intent from next(boost) is what the finished boost hands on; opening it gives the
        // result screen whose text is checked.
        AfterRBPro after = open(AfterRBPro.class, next(boost));
        assertEquals("1.60 GB RAM free now", text(after, R.id.tx_junk_afterrbpro));
    }
}
