/*
 * Reads total and in-use RAM in bytes once, from ActivityManager.MemoryInfo, when constructed; the
 * getters return those stored figures.
 */
package com.cynevo.studio.clean.booster.master.util.device;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public class RamInfo {

    private long totalRam;
    private long usedRam;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public RamInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

        activityManager.getMemoryInfo(memoryInfo);

        // totalMem exists from API level 16, matching the TargetApi annotation.
        totalRam = (memoryInfo.totalMem);
        // Used memory is total minus available: 4,000,000,000 total with 1,500,000,000 available
        // gives 2,500,000,000.
        usedRam = (memoryInfo.totalMem - memoryInfo.availMem);

    }

    public long getTotalRam() {
        return totalRam;
    }

    public long getUsedRam() {
        return usedRam;
    }


}
