/*
 * Reads and writes strings in the app's default SharedPreferences, fetching them again from the
 * given Context on every call. A missing key reads as an empty string, and writes commit
 * synchronously.
 */
package com.cynevo.studio.clean.booster.master.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DefaultPrefs {
    static SharedPreferences defaultPrefs;


    public static String getStringPref(String key, Context cxt) {

        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(cxt);
        return defaultPrefs.getString(key, "");
    }

    public static void putStringPref(String key, String value,Context cxt) {
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(cxt);
        SharedPreferences.Editor ed = defaultPrefs.edit();
        ed.putString(key, value);
        ed.commit();
    }

}
