/*
 * Static holder for a Context; appContext must be set before getString resolves a resource id.
 */
package com.cynevo.studio.clean.booster.master.util;

import android.content.Context;

public class AppContextHolder {

    public static Context appContext;

    public static String getString(int id) {
        return appContext.getResources().getString(id);
    }
}
