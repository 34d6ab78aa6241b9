/*
 * Sums capacity over the system root directory and the primary external storage. The constructor
 * reads block size, block count and available blocks from StatFs once, and the byte getters
 * multiply these stored counts, so the figures never change afterwards.
 */
package com.cynevo.studio.clean.booster.master.util.device;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

public class StorageInfo {

    private long rootBlockSize;
    private long rootBlockCount;
    private long rootFreeBlocks;

    private long externalBlockSize;
    private long externalBlockCount;
    private long externalFreeBlocks;

    public StorageInfo() {
        initRootStats();
        initExternalStats();
    }

    private void initExternalStats() {
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            // Returning here keeps the three external fields at zero, so every total then covers
            // only the root volume.
            return;
        }

        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The long getters exist from Jelly Bean MR2; older levels use the int versions, which are
        // widened on assignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            externalBlockSize = statFs.getBlockSizeLong();
            externalBlockCount = statFs.getBlockCountLong();
            externalFreeBlocks = statFs.getAvailableBlocksLong();
        } else {
            externalBlockSize = statFs.getBlockSize();
            externalBlockCount = statFs.getBlockCount();
            externalFreeBlocks = statFs.getAvailableBlocks();
        }
    }

    private void initRootStats() {
        StatFs statFs = new StatFs(Environment.getRootDirectory().getPath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            rootBlockSize = statFs.getBlockSizeLong();
            rootBlockCount = statFs.getBlockCountLong();
            rootFreeBlocks = statFs.getAvailableBlocksLong();
        } else {
            rootBlockSize = statFs.getBlockSize();
            rootBlockCount = statFs.getBlockCount();
            rootFreeBlocks = statFs.getAvailableBlocks();
        }
    }

    public long getTotalBytes() {
        return rootBlockSize * rootBlockCount + externalBlockSize * externalBlockCount;
    }


    public long getUsedBytes() {
        // Used blocks are total minus available: 4096-byte blocks with 1000 total and 250 free
        // give 4096 * 750 = 3,072,000 bytes for that volume.
        return (rootBlockSize * (rootBlockCount - rootFreeBlocks) + externalBlockSize * (externalBlockCount - externalFreeBlocks));
    }

    public long getFreeBytes() {
        return rootBlockSize * rootFreeBlocks + externalBlockSize * externalFreeBlocks;
    }
}
