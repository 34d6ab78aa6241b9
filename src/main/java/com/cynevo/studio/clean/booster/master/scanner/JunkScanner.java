/*
 * Scans for junk on two threads and reports to a Handler. scan starts a ScanTask for running
 * processes and a plain thread; the thread first asks each installed app for its cache size, then
 * walks external storage recursively. Every row reaches its group through addRow. addRow posts the
 * list and size update to the handler's thread, then sends a message carrying the row, so the
 * group changes and the messages are handled there in order. Before scanning, the context and
 * handler must be set, and the map must hold groups 0 to 4 with non-null mChildren lists.
 */
package com.cynevo.studio.clean.booster.master.scanner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.Handler;

import com.cynevo.studio.clean.booster.master.callback.scan.ScanListener;
import com.cynevo.studio.clean.booster.master.model.JunkGroup;
import com.cynevo.studio.clean.booster.master.model.JunkInfo;
import com.cynevo.studio.clean.booster.master.task.ScanTask;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Fills the junk groups in three phases: running processes into group 0 (4097 count, 4098 per row,
 * 4099 end), beside a worker that reads app caches into group 1 (4113, 4114, 4115) and then walks
 * external storage into groups 2 (APKs), 3 (cache, temp and log files) and 4 (ad SDK folders)
 * (4130 per row, 4131 end). Rows are added on the handler's thread just before their message.
 */
public class JunkScanner {
    /**
     * getInstance creates this on its first call without any locking.
     */
    private static JunkScanner instance;
    /**
     * Folder names that ad SDKs leave on external storage, compared without a leading dot.
     */
    private static final Set<String> adFolders = new HashSet<>(Arrays.asList(
            "ads", "adcache", "admob", "adcolony", "applovin", "vungle", "chartboost", "inmobi", "mopub", "unityads"));
    private Context context;
    private Handler handler;

    public static JunkScanner getInstance() {
        if (instance == null) {
            instance = new JunkScanner();
        }
        return instance;
    }

    /**
     * Keeps the application context rather than the one passed in, so the long-lived singleton
     * does not hold on to an activity.
     */
    public JunkScanner setContext(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    public JunkScanner setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    /**
     * Must be called on the handler's thread, as the process phase is an AsyncTask.
     */
    public void scan(final HashMap<Integer, JunkGroup> groups) {
        // Copies the fields into locals so the callbacks and the worker keep this scan's context
        // and handler, even if a later setContext or setHandler changes the singleton.
        final Context context = this.context;
        final Handler handler = this.handler;

        new ScanTask(new ScanListener() {
            @Override
            public void onScanStarted(int count) {
                // arg1 counts every running process, including this app's own, which ScanTask
                // skips; so one row fewer than the count can arrive.
                handler.obtainMessage(4097, count, 0).sendToTarget();
            }

            @Override
            public void onProgress(JunkInfo info) {
                info.mIsSelected = true;
                addRow(handler, groups.get(0), info, 4098);
            }

            @Override
            public void onScanFinished(ArrayList<JunkInfo> list) {
                handler.obtainMessage(4099).sendToTarget();
            }
        }).execute();

        // The cache phase and the storage walk run one after the other, and 4131 is sent only
        // after both, so it marks the end of the whole worker.
        new Thread(new Runnable() {
            @Override
            public void run() {
                scanAppCaches(context, handler, groups.get(1));
                scanFolder(Environment.getExternalStorageDirectory(), handler, groups);
                handler.obtainMessage(4131).sendToTarget();
            }
        }).start();
    }

    private static void addRow(final Handler handler, final JunkGroup group, final JunkInfo info, int what) {
        // The Runnable is queued before the message on the same Looper, so by the time the handler
        // sees the row's message, the row is already in mChildren and counted in mSize.
        handler.post(new Runnable() {
            @Override
            public void run() {
                group.mChildren.add(info);
                group.mSize += info.mSize;
            }
        });
        handler.obtainMessage(what, info).sendToTarget();
    }

    /**
     * Asks the hidden getPackageSizeInfo for every installed app, as AppManagerActivity does, and
     * waits up to 10 seconds for the answers. Apps with cache become rows.
     */
    private static void scanAppCaches(Context context, final Handler handler, final JunkGroup group) {
        final PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        handler.obtainMessage(4113, apps.size(), 0).sendToTarget();
        // One count per app. Each callback counts down whether or not it succeeded, so await
        // returns once every app has answered, or after 10 seconds with whatever has arrived.
        final CountDownLatch latch = new CountDownLatch(apps.size());
        try {
            // If the method cannot be found or an invoke throws, the exception is printed, the
            // wait is skipped, and 4115 is still sent.
            Method method = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            for (final ApplicationInfo app : apps) {
                method.invoke(pm, app.packageName, new IPackageStatsObserver.Stub() {
                    @Override
                    public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                        // Only successful answers with a positive cache size become rows; an app
                        // reporting 0 bytes is counted down but not listed.
                        if (succeeded && stats.cacheSize > 0) {
                            JunkInfo info = new JunkInfo();
                            info.mPackageName = app.packageName;
                            info.name = app.loadLabel(pm).toString();
                            info.mSize = stats.cacheSize;
                            info.mIsSelected = true;
                            addRow(handler, group, info, 4114);
                        }
                        latch.countDown();
                    }
                });
            }
            // Answers that come after the timeout still reach addRow, so a row can join group 1
            // after 4115 has been sent.
            latch.await(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.obtainMessage(4115).sendToTarget();
    }

    private static void scanFolder(File folder, Handler handler, HashMap<Integer, JunkGroup> groups) {
        File[] files = folder.listFiles();
        // listFiles gives null for a folder it cannot read, so that folder adds nothing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                // Folder names are checked before recursing, and a matching folder becomes one row
                // with its total size and is not descended into. Ad names are checked first, so
                // ".admob" goes to group 4 while ".cache" goes to group 3.
                if (adFolders.contains(name.startsWith(".") ? name.substring(1) : name)) {
                    addFile(handler, groups.get(4), file);
                } else if (name.equals("cache") || name.equals(".cache")) {
                    addFile(handler, groups.get(3), file);
                } else {
                    scanFolder(file, handler, groups);
                }
            } else if (name.endsWith(".apk")) {
                addFile(handler, groups.get(2), file);
            } else if (name.endsWith(".log") || name.endsWith(".tmp") || name.endsWith(".temp") || name.endsWith(".cache")) {
                addFile(handler, groups.get(3), file);
            }
        }
    }

    private static void addFile(Handler handler, JunkGroup group, File file) {
        JunkInfo info = new JunkInfo();
        info.name = file.getName();
        info.mPath = file.getAbsolutePath();
        info.mSize = sizeOf(file);
        info.mIsSelected = true;
        addRow(handler, group, info, 4130);
    }

    /**
     * listFiles gives null for a plain file, whose length is returned; a folder's size is the sum
     * over its children, so an empty folder is 0.
     */
    private static long sizeOf(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File child : files) {
            size += sizeOf(child);
        }
        return size;
    }
}
