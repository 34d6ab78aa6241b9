/*
 * Converts a byte count into a readable size using binary units of 1024 per step. The result is
 * either one formatted string or a StorageSize that holds the scaled value and its unit. Both
 * methods pick the largest of GB, MB or KB that the size reaches, and otherwise use B.
 */
package com.cynevo.studio.clean.booster.master.util;

import com.cynevo.studio.clean.booster.master.model.bean.StorageSize;

/**
 * Formated size data into proper value
 */

public class SizeUtils {
    /**
     * Get the size numbar and suffix
     *
     * @param size data to format
     * @return the formatted data
     */
    public static String formatSize(long size) {
        String suffix = null;
        float fSize = 0;
        if (size >= 1024 * 1024 * 1024) {
            suffix = "GB";
            fSize = size / 1073741824.0f;
        } else if (size >= 1024 * 1024) {
            suffix = "MB";
            fSize = size / 1048576.0f;
            // Above 100 units the decimal is dropped: 157286400 bytes is 150.0 MB and prints as
            // "150 MB", while 1572864 prints as "1.5 MB". GB values keep one decimal.
            if (fSize > 100) {
                return String.format("%.0f %s", fSize, suffix);
            }
        } else if (size >= 1024) {
            suffix = "KB";
            fSize = size / 1024.0f;
            if (fSize > 100) {
                return String.format("%.0f %s", fSize, suffix);
            }
        } else {
            // Sizes under 1024, including zero and negatives, print as whole bytes, for example
            // "512 B".
            return String.format("%d B", size);
        }

        // String.format uses the default locale, so the decimal separator may be a comma.
        return String.format("%.1f %s", fSize, suffix);
    }

    public static StorageSize toStorageSize(long size) {
        StorageSize sizeObj = new StorageSize();
        String suffix = null;
        float fSize = 0;
        // No rounding happens here and the caller gets the raw float: 1536 bytes gives value 1.5
        // with suffix KB.
        if (size >= 1024 * 1024 * 1024) {
            suffix = "GB";
            fSize = size / 1073741824.0f;
        } else if (size >= 1024 * 1024) {
            suffix = "MB";
            fSize = size / 1048576.0f;
        } else if (size >= 1024) {
            suffix = "KB";
            fSize = size / 1024.0f;
        } else {
            suffix = "B";
            fSize = size;
        }
        sizeObj.suffix = suffix;
        sizeObj.value = fSize;
        return sizeObj;

    }
}
