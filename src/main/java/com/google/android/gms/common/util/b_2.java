/*
 * Reads the flags of the named package through c.b(context).a(packageName, 0) and reports whether
 * bit 2097152 is set; a package that can't be found gives false.
 */
package com.google.android.gms.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.a.c;

public class b_2 {
    public static boolean a() {
        return false;
    }

    public static boolean a(Context context, String packageName) {
        "com.google.android.gms".equals(packageName);
        try {
            return ((c.b(context).a(packageName, 0)).flags & 2097152) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
