/*
 * Hands out one shared b_2 instance, created lazily on the first call and then reused for every
 * caller.
 */
package com.google.android.gms.common.a;

import android.content.Context;

public class c {
    private static c b;
    private b_2 a = null;

    static {
        b = new c();
    }

    public static b_2 b(Context context) {
        return b.a(context);
    }

    public synchronized b_2 a(Context context) {
        if (this.a == null) {
            Context copyContext = context;
            // Prefer the application context, since the cached instance outlives any Activity
            // passed in.
            if (copyContext.getApplicationContext() != null) {
                copyContext = copyContext.getApplicationContext();
            }
            this.a = new b_2(copyContext);
        }
        return this.a;
    }
}
