/*
 * Reads the flags of the named package through Wrappers.packageManager(context) and reports whether
 * FLAG_STOPPED is set; a package that can't be found gives false.
 */
package com.google.android.gms.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.wrappers.Wrappers;

public class ClientLibraryUtils {
    public static boolean isPackageSide() {
        return false;
    }

    public static boolean isPackageStopped(Context context, String packageName) {
        "com.google.android.gms".equals(packageName);
        try {
            return (Wrappers.packageManager(context).getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
