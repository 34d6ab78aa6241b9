package com.cynevo.studio.clean.booster.master.util;

import android.content.Context;
import android.widget.Toast;

/**
 * A utility to show toasts based on string values
 */

public class ToastUtils {
    private static Toast toast;

    public static void showToast(Context cxt, CharSequence msg) {
        // One toast is reused, so a new message replaces the one on screen instead of stacking.
        if (toast == null) {
            // The application context, so no screen is held for as long as the static toast lives.
            toast = Toast.makeText(cxt.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }
}
