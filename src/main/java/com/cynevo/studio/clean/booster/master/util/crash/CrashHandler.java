/*
 * Lazily created singleton uncaught-exception handler: when a throwable escapes a thread, it
 * prints the stack trace and then kills the app's own process.
 */
package com.cynevo.studio.clean.booster.master.util.crash;

import android.content.Context;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;

    private Context context;

    private CrashHandler() {

    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        // No other handler is invoked here; the process ends right after the trace is printed.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
