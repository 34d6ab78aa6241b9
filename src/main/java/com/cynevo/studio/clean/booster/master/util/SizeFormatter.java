package com.cynevo.studio.clean.booster.master.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cynevo.studio.clean.booster.master.model.JunkInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Size texts for the screens, and the clean steps they start. The clean methods block, so they
 * run on worker threads and report through the given Handler.
 */
public class SizeFormatter {

    /**
     * Number and unit as SizeUtils gives them, e.g. "35.2 MB"; the last two characters are the
     * unit.
     */
    public static String formatSize(Context context, long size) {
        return SizeUtils.formatSize(size);
    }

    /**
     * The number part alone, e.g. "35.2".
     */
    public static String formatSizeValue(Context context, long size) {
        String text = formatSize(context, size);
        return text.substring(0, text.indexOf(' '));
    }

    public static void setPackageChecked(String packageName, boolean checked) {
        if (checked) {
            killBackgroundProcess(packageName);
        }
    }

    public static void killBackgroundProcess(String packageName) {
        ActivityManager am = (ActivityManager) AppContextHolder.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(packageName);
    }

    /**
     * Asks the hidden PackageManager.freeStorageAndNotify to trim every app cache, waits up to
     * 3 seconds for its answer, then sends 4352 with "hanged" set when it failed or timed out.
     */
    public static void cleanSystemCache(Handler handler) {
        final CountDownLatch latch = new CountDownLatch(1);
        final boolean[] succeeded = new boolean[1];
        boolean hanged = true;
        try {
            PackageManager pm = AppContextHolder.appContext.getPackageManager();
            Method method = pm.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
            method.invoke(pm, Long.MAX_VALUE, new IPackageDataObserver.Stub() {
                @Override
                public void onRemoveCompleted(String packageName, boolean success) {
                    succeeded[0] = success;
                    latch.countDown();
                }
            });
            hanged = !latch.await(3, TimeUnit.SECONDS) || !succeeded[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        Message msg = handler.obtainMessage(4352);
        Bundle data = new Bundle();
        data.putBoolean("hanged", hanged);
        msg.setData(data);
        msg.sendToTarget();
    }

    /**
     * Deletes the path of every selected entry, folders with their contents, then sends 4354.
     */
    public static void cleanJunkFiles(List<JunkInfo> junks, Handler handler) {
        for (JunkInfo info : junks) {
            if (info.mIsSelected && info.mPath != null) {
                deleteFile(new File(info.mPath));
            }
        }
        handler.obtainMessage(4354).sendToTarget();
    }

    private static void deleteFile(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
