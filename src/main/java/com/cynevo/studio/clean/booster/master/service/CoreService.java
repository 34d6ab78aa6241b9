/*
 * A bound service that scans running processes and kills them, reporting to one listener. A client
 * binds, takes the instance from LocalBinder, sets a ScanListener and calls scanRunningProcesses.
 * That starts an AsyncTask whose start, per-process progress and finished list reach the listener
 * on the main thread. killBackgroundProcess reduces a process name to its package before calling
 * ActivityManager.
 */
package com.cynevo.studio.clean.booster.master.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Debug;
import android.os.IBinder;

import com.cynevo.studio.clean.booster.master.model.bean.AppProcessInfo;
import com.cynevo.studio.clean.booster.master.util.AppInfoLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Bound service that lists running processes with their memory and kills them on request. Scan
 * callbacks come on the main thread.
 */
public class CoreService extends Service {

    /**
     * Each callback gets this service as its context. Progress is one-based, so the last progress
     * call for 12 processes is (12, 12).
     */
    public interface ScanListener {
        void onScanStart(Context context);

        void onScanProgress(Context context, int current, int max);

        void onScanFinished(Context context, List<AppProcessInfo> appInfo);
    }

    public class LocalBinder extends Binder {
        public CoreService getService() {
            return CoreService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    /**
     * Only one listener is held: setting another replaces it, and null silences callbacks, since
     * each callback checks it when it fires.
     */
    private ScanListener scanListener;
    private ActivityManager activityManager;
    private PackageManager packageManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both system handles are set here, so scan and kill calls rely on onCreate having run,
        // which the system does before onBind.
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = getPackageManager();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setScanListener(ScanListener listener) {
        scanListener = listener;
    }

    /**
     * Each call starts a new task, so two calls run two scans that both report to the current
     * listener.
     */
    public void scanRunningProcesses() {
        new ScanProcessTask().execute();
    }

    /**
     * Kills by package: a process named "pkg:remote" belongs to "pkg".
     */
    public void killBackgroundProcess(String processName) {
        // A name without a colon is kept whole, so "com.example" and "com.example:remote" both
        // kill "com.example".
        String packageName = processName.split(":")[0];
        activityManager.killBackgroundProcesses(packageName);
    }

    /**
     * This app's own process is left out. A process whose package is unknown counts as system.
     */
    private class ScanProcessTask extends AsyncTask<Void, Integer, List<AppProcessInfo>> {

        @Override
        protected void onPreExecute() {
            if (scanListener != null) {
                scanListener.onScanStart(CoreService.this);
            }
        }

        @Override
        protected List<AppProcessInfo> doInBackground(Void... params) {
            List<AppProcessInfo> list = new ArrayList<AppProcessInfo>();
            AppInfoLoader appInfoLoader = new AppInfoLoader(packageManager);
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            if (processes == null) {
                return list;
            }
            for (int i = 0; i < processes.size(); i++) {
                ActivityManager.RunningAppProcessInfo process = processes.get(i);
                // Progress is published before the own-app check, so the count covers every
                // process while the list is one shorter when this app is running.
                publishProgress(i + 1, processes.size());
                String packageName = process.processName.split(":")[0];
                // getPackageName here is the service's own package, reached from the inner task.
                if (packageName.equals(getPackageName())) {
                    continue;
                }
                AppProcessInfo info = new AppProcessInfo();
                info.processName = process.processName;
                ApplicationInfo appInfo = appInfoLoader.getAppInfo(packageName);
                if (appInfo != null) {
                    info.appName = appInfo.loadLabel(packageManager).toString();
                    info.icon = appInfo.loadIcon(packageManager);
                    info.isSystem = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                } else {
                    info.appName = process.processName;
                    info.isSystem = true;
                }
                // total PSS is in kilobytes; no answer leaves the memory at 0
                Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[]{process.pid});
                if (memoryInfo != null) {
                    // One pid goes in, so index 0 is its result; e.g. 2048 kB becomes 2,097,152
                    // bytes, and 1024L keeps the product in long.
                    info.memory = memoryInfo[0].getTotalPss() * 1024L;
                }
                list.add(info);
            }
            return list;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (scanListener != null) {
                scanListener.onScanProgress(CoreService.this, values[0], values[1]);
            }
        }

        @Override
        protected void onPostExecute(List<AppProcessInfo> result) {
            // Runs on the main thread; when the system gave no process list, the listener gets an
            // empty list.
            if (scanListener != null) {
                scanListener.onScanFinished(CoreService.this, result);
            }
        }
    }
}
