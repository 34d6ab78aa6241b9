/*
 * Tests the RAM boost screen from two entry points. The power boost from the home screen also
 * checks the one-time launcher shortcut broadcast, the used-RAM figure, the kill during the click,
 * and the free-RAM report after the boost delay. The quick boost from the status page checks its
 * kill, that it hides the power button, and that it moves on to the same report.
 */
package com.cynevo.studio.clean.booster.master.activites.rb;

import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.assertOpens;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.next;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.open;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.tap;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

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

@RunWith(RobolectricTestRunner.class)
public class RBActivityTest {

    @Test
    public void powerBoostFromHomeKillsAndShowsFreeRam() throws Exception {
        TestDevice.setUp();
        ActivityManager am = TestDevice.runTask("com.example.game");
        // A running service next to the task, so the power boost has a second package to kill.
        TestDevice.runService("com.example.sync");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RBActivity boost = open(RBActivity.class, tap(main.findViewById(R.id.btnPowerBoost)));

        // The first run asks the launcher for a Quick Boost shortcut to the widget boost
        Intent shortcut = null;
        // Scans every broadcast the app sent and keeps the last shortcut request, if there is any.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                shortcut = sent;
            }
        }
        assertNotNull(shortcut);
        assertEquals("Quick Boost", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // The shortcut opens the widget boost screen, matched by class name.
        assertEquals(RBWidgetActivity.class.getName(),
                ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
        // 4 GiB with 1.5 GiB free: 62 % used
        assertEquals("62 %", text(boost, R.id.tx_used_ramper_rb));

        boost.findViewById(R.id.btn_rb_power_act).performClick();
        // The kill happens within the click, before any looper time, and the service is the last
        // package recorded.
        assertEquals("com.example.sync", shadowOf(am).getBackgroundPackage());
        // Six seconds of looper time run the boost screen's delay until it starts the report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        AfterRBi after = open(AfterRBi.class, next(boost));
        // 1.5 GiB / 1058576 = 1521, / 950 = 1.60
        assertEquals("1.60 GB RAM free now", text(after, R.id.tx_junk_afterrbi));
    }

    @Test
    public void quickBoostFromStatusPage() throws Exception {
        TestDevice.setUp();
        ActivityManager am = TestDevice.runTask("com.example.game");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        // The pager is moved to page 2 first, where this test finds the Clean RAM button.
        RBActivity boost = open(RBActivity.class, tap(main.findViewById(R.id.btnCleanRAM)));

        boost.findViewById(R.id.btn_rb_quick).performClick();
        // Quick boost kills the running task's package.
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        // INVISIBLE hides the power button but keeps its space in the layout.
        assertEquals(View.INVISIBLE, boost.findViewById(R.id.btn_rb_power_act).getVisibility());
        assertOpens(AfterRBi.class, next(boost));
    }
}
