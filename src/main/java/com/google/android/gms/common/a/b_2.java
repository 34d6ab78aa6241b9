/*
 * Reads application info of a package through the package manager of the context it holds.
 */
package com.google.android.gms.common.a;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class b_2 {
    private final Context a;

    public b_2(Context context) {
        this.a = context;
    }

    public ApplicationInfo a(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.a.getPackageManager().getApplicationInfo(packageName, flags);
    }
}
