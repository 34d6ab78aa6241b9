/*
 * Wraps a PackageManager to look up ApplicationInfo by package name, including uninstalled
 * packages, and turns any failure into null.
 */
package com.cynevo.studio.clean.booster.master.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppInfoLoader {
    private final PackageManager packageManager;

    public AppInfoLoader(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    public PackageManager getPackageManager() {
        return packageManager;
    }

    public ApplicationInfo getAppInfo(String pkgName) {
        // Any Throwable, such as NameNotFoundException for an unknown package, yields null, so
        // callers must check the result.
        try {
            return packageManager.getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Throwable e) {
            return null;
        }
    }
}
