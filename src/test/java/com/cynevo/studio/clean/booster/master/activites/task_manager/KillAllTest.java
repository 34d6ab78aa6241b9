/*
 * Checks that the kill-all screen's big button kills installed apps but leaves system apps alone.
 * It uses two apps installed through TestDevice, one of them flagged as a system app. The result
 * is read from Robolectric's activity manager shadow and from the last toast.
 */
package com.cynevo.studio.clean.booster.master.activites.task_manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KillAllTest {

    @Test
    public void killsEveryAppButSystemOnes() {
        Application app = RuntimeEnvironment.getApplication();
        // With no flags set this is an ordinary user app, the one the button must kill.
        TestDevice.install("com.example.game", null, 0);
        // Installed last, so it would be the last one killed if system apps were not skipped
        TestDevice.install("org.example.system", null, ApplicationInfo.FLAG_SYSTEM);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

        KillAll activity = Robolectric.buildActivity(KillAll.class).setup().get();
        activity.findViewById(R.id.big_kill_btn).performClick();

        // The shadow keeps only the last package passed to killBackgroundProcesses. Finding the
        // game here, not the system app, shows that the system app was skipped.
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        assertEquals("Enjoy More Speed!!", ShadowToast.getTextOfLatestToast());
    }
}
