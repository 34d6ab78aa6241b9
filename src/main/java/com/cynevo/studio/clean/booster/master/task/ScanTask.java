/*
 * Builds the running-process list for the junk scanner on an AsyncTask. doInBackground tells the
 * listener the process count directly, then turns each process into a JunkInfo with label, icon
 * and memory and publishes it. onProgressUpdate and onPostExecute pass each row and the finished
 * list to the listener. The context comes from AppContextHolder, which must be set before execute.
 */
package com.cynevo.studio.clean.booster.master.task;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Debug;

import com.cynevo.studio.clean.booster.master.callback.scan.ScanListener;
import com.cynevo.studio.clean.booster.master.model.JunkInfo;
import com.cynevo.studio.clean.booster.master.util.AppContextHolder;
import com.cynevo.studio.clean.booster.master.util.AppInfoLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the running processes, except this app's own, with label, icon and memory in bytes.
 * onProgress and onScanFinished come on the main thread.
 */
public class ScanTask extends AsyncTask<Void, JunkInfo, ArrayList<JunkInfo>> {
    private ScanListener listener;

    public ScanTask(ScanListener listener) {
        this.listener = listener;
    }

    @Override
    protected ArrayList<JunkInfo> doInBackground(Void... params) {
        // Uses the static application context rather than one passed in, so it must be non-null by
        // the time the task runs.
        Context context = AppContextHolder.appContext;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        AppInfoLoader appInfoLoader = new AppInfoLoader(pm);
        ArrayList<JunkInfo> list = new ArrayList<JunkInfo>();

        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null answer is treated as no processes, so onScanStarted gets 0 and onScanFinished an
        // empty list.
        if (processes == null) {
            processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        }
        // Called on the worker thread, unlike the later callbacks; the count includes this app's
        // own process, which the loop skips.
        listener.onScanStarted(processes.size());

        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // "pkg:service" processes belong to the package before the colon
            String packageName = process.processName.split(":")[0];
            if (packageName.equals(context.getPackageName())) {
                continue;
            }
            JunkInfo info = new JunkInfo();
            info.mPackageName = packageName;
            ApplicationInfo appInfo = appInfoLoader.getAppInfo(packageName);
            // A package the loader cannot resolve keeps the full process name as its label, and
            // img stays null.
            if (appInfo != null) {
                info.name = appInfo.loadLabel(pm).toString();
                info.img = appInfo.loadIcon(pm);
            } else {
                info.name = process.processName;
            }
            // total PSS is in kilobytes; no answer leaves the size at 0
            Debug.MemoryInfo[] memoryInfo = am.getProcessMemoryInfo(new int[]{process.pid});
            if (memoryInfo != null) {
                // e.g. a total PSS of 1500 kB becomes 1,536,000 bytes; the long multiplier keeps
                // large values from overflowing int.
                info.mSize = memoryInfo[0].getTotalPss() * 1024L;
            }
            // Rows start checked; the junk scanner's listener also sets mIsSelected when it
            // receives each one.
            info.mChecked = true;
            list.add(info);
            // The same object goes into the returned list and is published, so changes a listener
            // makes to a row also show in the final list.
            publishProgress(info);
        }
        return list;
    }

    @Override
    protected void onProgressUpdate(JunkInfo... values) {
        listener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(ArrayList<JunkInfo> list) {
        listener.onScanFinished(list);
    }
}
