/*
 * Application subclass that turns on multidex loading first. On creation it wires shared state:
 * preferences, a static app context and a crash handler for the thread running onCreate.
 */
package com.cynevo.studio.clean.booster.master.application;

import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.support.multidex.MultiDex;

import com.cynevo.studio.clean.booster.master.util.AppContextHolder;
import com.cynevo.studio.clean.booster.master.util.AppPrefs;
import com.cynevo.studio.clean.booster.master.util.crash.CrashHandler;

public class AppConfig extends Application {
	public static final String TAG = "AppConfig";
	private static AppConfig instance;
	private Context context;
	
	@Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded.
        MultiDex.install(this);
    }

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		context = this;
		AppPrefs.initPrefs(getApplicationContext());
		AppContextHolder.appContext = getApplicationContext();
		CrashHandler handler = CrashHandler.getInstance();
		handler.setContext(getApplicationContext());
		// Only the thread running onCreate, the main thread, gets this handler; other threads keep
		// their own.
		Thread.currentThread()
				.setUncaughtExceptionHandler(handler);

	}

	@Override
	public void onLowMemory() {
		// Any low-memory signal ends the app's own process here, ahead of the super call.
		Process.killProcess(Process.myPid());
		super.onLowMemory();
	}

}
