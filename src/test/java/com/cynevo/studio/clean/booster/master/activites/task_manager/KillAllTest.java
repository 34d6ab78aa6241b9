package com.cynevo.studio.clean.booster.master.activites.task_manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.cynevo.studio.clean.booster.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KillAllTest {

    private static void install(Application app, String pkgName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkgName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkgName;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void killsEveryAppButSystemOnes() {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.game", 0);
        // Installed last, so it would be the last one killed if system apps were not skipped
        install(app, "org.example.system", ApplicationInfo.FLAG_SYSTEM);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

        KillAll activity = Robolectric.buildActivity(KillAll.class).setup().get();
        activity.findViewById(R.id.big_kill_btn).performClick();

        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        assertEquals("Enjoy More Speed!!", ShadowToast.getTextOfLatestToast());
    }
}
