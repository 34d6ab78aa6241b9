/*
 * Hands out one shared PackageManagerWrapper, created lazily on the first call and then reused for
 * every caller.
 */
package com.google.android.gms.common.wrappers;

import android.content.Context;

public class Wrappers {
    private static Wrappers instance;
    private PackageManagerWrapper packageManagerWrapper = null;

    static {
        instance = new Wrappers();
    }

    public static PackageManagerWrapper packageManager(Context context) {
        return instance.getPackageManagerWrapper(context);
    }

    public synchronized PackageManagerWrapper getPackageManagerWrapper(Context context) {
        if (this.packageManagerWrapper == null) {
            // Prefer the application context, since the cached instance outlives any Activity
            // passed in.
            if (context.getApplicationContext() != null) {
                context = context.getApplicationContext();
            }
            this.packageManagerWrapper = new PackageManagerWrapper(context);
        }
        return this.packageManagerWrapper;
    }
}
