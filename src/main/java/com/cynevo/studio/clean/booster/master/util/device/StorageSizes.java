/*
 * Reports the data partition's total, free and used space in megabytes, and its used share as a
 * percent, from fresh StatFs figures on each call. Every value is computed in float, divided by
 * the 1.048E6 constant and truncated to a whole number.
 */
package com.cynevo.studio.clean.booster.master.util.device;

import android.os.Environment;
import android.os.StatFs;

public class StorageSizes {

    public static float getTotalMegabytes() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        int blockSize = stat.getBlockSize();
        int totalBlocks = stat.getBlockCount();
        float totalSize = (float) totalBlocks * (float) blockSize;
        // For example, 1,000,000 blocks of 4096 bytes give 4,096,000,000 / 1.048E6 ≈ 3908.4,
        // returned as 3908.
        float totalMegaBytes = totalSize / 1.048E6f;
        return (int) totalMegaBytes;
    }

    public static float getFreeMegabytes() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        int blockSize = stat.getBlockSize();
        int availableBlocks = stat.getAvailableBlocks();
        float freeSize = (float) availableBlocks * (float) blockSize;
        float freeMegaBytes = freeSize / 1.048E6f;
        return (int) freeMegaBytes;
    }

    public static float getUsedMegabytes() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        int totalMegaBytes = (int) ((float) stat.getBlockCount() * (float) stat.getBlockSize() / 1.048E6f);
        int freeMegaBytes = (int) ((float) stat.getAvailableBlocks() * (float) stat.getBlockSize() / 1.048E6f);
        // Both terms are truncated before the subtraction, so this equals getTotalMegabytes minus
        // getFreeMegabytes.
        return totalMegaBytes - freeMegaBytes;
    }

    public static float getUsedPercent() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        int blockSize = stat.getBlockSize();
        int totalBlocks = stat.getBlockCount();
        float totalSize = (float) totalBlocks * (float) blockSize;
        float totalMegaBytes = totalSize / 1.048E6f;
        totalBlocks = (int) (totalMegaBytes);
        int availableBlocks = stat.getAvailableBlocks();
        float freeSize = (float) availableBlocks * (float) blockSize;
        float freeMegaBytes = freeSize / 1.048E6f;
        availableBlocks = (int) (freeMegaBytes);
        // totalBlocks and availableBlocks now hold whole megabytes. Integer division truncates, so
        // 10000 total and 2500 free give 7500 * 100 / 10000 = 75. A zero total throws
        // ArithmeticException.
        return (totalBlocks - availableBlocks) * 100 / totalBlocks;
    }
}
