/*
 * Tests the security scan screen reached from the smart-step list. After its run it opens the fix
 * screen, whose count must match the static threat total and drop by one, only once, when unknown
 * sources are turned off. A second test checks that leaving the scan stops its status text from
 * changing. The expected count is computed from the setting as read back, so the test holds
 * whether or not the device keeps the written value.
 */
package com.cynevo.studio.clean.booster.master.activites.ds;

import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.assertOpens;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.open;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.smart_step.SmartActivity;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DSProTest {

    @Test
    public void smartStepOneScansAndTheFixScreenShowsTheScanCount() {
        TestDevice.setUp();
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // Turns unknown sources on so the scan has that issue to find.
        Settings.Secure.putInt(cr, Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        // Clipboard present and first scan: 2; unknown sources and ADB as the device reports them
        int expected = 2 + (Settings.Secure.getInt(cr, Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1 ? 1 : 0);

        SmartActivity smart = Robolectric.buildActivity(SmartActivity.class).setup().get();
        DSPro dsPro = open(DSPro.class, tap(smart.findViewById(R.id.btnStep1)));
        // Fifteen seconds of main-looper time let the scan run to its end and start the fix
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Intent fix = shadowOf(dsPro).getNextStartedActivity();
        assertOpens(EnableUnSources.class, fix);
        // totalThreats is static, so it keeps its value after the scan and is read straight from
        // the class.
        assertEquals(expected, DSPro.totalThreats);

        ActivityController<EnableUnSources> controller = Robolectric.buildActivity(EnableUnSources.class, fix).setup();
        EnableUnSources fixScreen = controller.get();
        TextView count = (TextView) fixScreen.findViewById(R.id.txt_processing_enable_ds);
        assertEquals(String.valueOf(expected), count.getText().toString());

        // Turning unknown sources off in the settings it opens solves one issue, once
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, tap(fixScreen.findViewById(R.id.btnSecurity)).getAction());
        // Switches the setting off as the user would in the settings screen that was opened.
        Settings.Secure.putInt(cr, Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
        // The screen checks again on coming back, so this pause, stop, restart and resume cycle is
        // what makes it see the change.
        controller.pause().stop().restart().resume();
        assertEquals(String.valueOf(expected - 1), count.getText().toString());
        assertEquals(View.GONE, fixScreen.findViewById(R.id.btnSecurity).getVisibility());
        // A second return must not subtract again: the issue counts as solved only once.
        controller.pause().stop().restart().resume();
        assertEquals(String.valueOf(expected - 1), count.getText().toString());
    }

    @Test
    public void leavingTheScanStopsItsStatusText() throws Exception {
        TestDevice.setUp();
        ActivityController<DSPro> controller = Robolectric.buildActivity(DSPro.class).setup();
        TextView status = (TextView) controller.get().findViewById(R.id.tv_pro_dspro);
        // Stopping the scan screen must also stop its repeating status update.
        controller.pause().stop();
        String shown = status.getText().toString();
        // Real time passes so that any timer or worker thread would post an update; the idle then
        // runs anything posted to the main looper.
        Thread.sleep(1600);
        shadowOf(Looper.getMainLooper()).idle();
        // The text captured right after stop must still be the one shown.
        assertEquals(shown, status.getText().toString());
    }
}
