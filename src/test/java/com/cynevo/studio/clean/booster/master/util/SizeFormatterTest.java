/*
 * Checks two groups of SizeFormatter helpers against the test device's external storage.
 * cleanJunkFiles takes JunkInfo rows, deletes the selected paths (files and folders alike) and
 * reports to a main-looper Handler. formatSize and formatSizeValue turn byte counts into text,
 * with or without a unit.
 */
package com.cynevo.studio.clean.booster.master.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cynevo.studio.clean.booster.master.model.JunkInfo;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SizeFormatterTest {

    /**
     * Creates a 10-byte file only when nothing is at the path yet, so an existing folder stays a
     * folder, then wraps the path in a row marked selected or not.
     */
    private static JunkInfo row(File file, boolean selected) throws Exception {
        if (!file.exists()) {
            TestDevice.write(file, new byte[10]);
        }
        JunkInfo info = new JunkInfo();
        info.mPath = file.getAbsolutePath();
        info.mIsSelected = selected;
        return info;
    }

    @Test
    public void cleaningDeletesTheSelectedFilesAndKeepsAnUnselectedOne() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File log = new File(root, "run.log");
        File cache = new File(root, "app/cache");
        // Must run before row(cache, true): it makes app/cache a folder holding a file. In the
        // other order cache would become a 10-byte file, and this nested write would fail.
        row(new File(cache, "img/a.tmp"), true);
        File kept = new File(root, "Download/kept.apk");
        List<JunkInfo> rows = new ArrayList<>();
        rows.add(row(log, true));
        rows.add(row(cache, true));
        rows.add(row(kept, false));

        final List<Integer> messages = new ArrayList<>();
        SizeFormatter.cleanJunkFiles(rows, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        });
        // Runs the messages the cleaner posted; only their what codes are kept, and only the first
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4354, (int) messages.get(0));
        assertFalse(log.exists());
        assertFalse(cache.exists());
        assertTrue(kept.exists());
    }

    @Test
    public void sizeTextAndValueSplitAcrossTheUnits() {
        // Each unit is 1024 times the one before: 1536 / 1024 gives 1.5 KB and 36909875 / 1048576
        // gives 35.2 MB.
        long[] sizes = {512, 1536, 150 * 1024, 36909875, 3L * 1024 * 1024 * 1024};
        String[] texts = {"512 B", "1.5 KB", "150 KB", "35.2 MB", "3.0 GB"};
        String[] values = {"512", "1.5", "150", "35.2", "3.0"};
        for (int i = 0; i < sizes.length; i++) {
            assertEquals(texts[i], SizeFormatter.formatSize(null, sizes[i]));
            assertEquals(values[i], SizeFormatter.formatSizeValue(null, sizes[i]));
        }
    }
}
