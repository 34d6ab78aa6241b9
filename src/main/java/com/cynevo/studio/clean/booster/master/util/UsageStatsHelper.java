/*
 * Checks whether this app may read usage statistics through the app-ops service. When app-ops
 * reports the default mode, it falls back to checking the PACKAGE_USAGE_STATS permission.
 */
package com.cynevo.studio.clean.booster.master.util;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;

public class UsageStatsHelper {

    public static boolean hasUsageStatsPermission(Context context) {
        // "appops" is the name registered as Context.APP_OPS_SERVICE.
        AppOpsManager appOps = (AppOpsManager) context.getSystemService("appops");
        // Checked for this process's uid and package; checkOpNoThrow reports a mode instead of
        // throwing.
        int mode = appOps.checkOpNoThrow("android:get_usage_stats",
                Process.myUid(), context.getPackageName());
        boolean granted = mode == AppOpsManager.MODE_ALLOWED;

        // Default mode: fall back to the permission itself
        if (mode == AppOpsManager.MODE_DEFAULT) {
            // Under MODE_DEFAULT the granted permission decides. MODE_IGNORED, MODE_ERRORED and
            // any other mode leave granted false.
            granted = (context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS)
                    == PackageManager.PERMISSION_GRANTED);
        }

        return granted;
    }

    public static boolean onActivityResult(Context context, int requestCode, int resultCode,
                                           Intent data) {
        if (requestCode == 111) {
            UsageStatsHelper.hasUsageStatsPermission(context);
        }
        return false;
    }
}
