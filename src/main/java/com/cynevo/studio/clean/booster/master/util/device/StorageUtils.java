/*
 * Gives the data partition's available, total and used space in bytes, taking fresh StatFs
 * readings on every call.
 */
package com.cynevo.studio.clean.booster.master.util.device;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.regex.Pattern;

public class StorageUtils {

    //Returns the number of available bytes
    public static long getAvailableBytes() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Storing the int results in long variables makes the multiplication below run in long, so
        // large volumes do not overflow int.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return (availableBlocks * blockSize);
    }

    //Returns the number of total bytes
    public static long getTotalBytes() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return (totalBlocks * blockSize);
    }

    public static long getUsedBytes() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Casting the block count to long keeps this product in long; the result equals
        // getTotalBytes minus getAvailableBytes.
        return (((long) stat.getBlockCount() * stat.getBlockSize()) - availableBlocks * blockSize);
    }

    private static final Pattern SLASH_PATTERN = Pattern.compile("/");
}
