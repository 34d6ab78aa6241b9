package com.cynevo.studio.clean.booster.master.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cynevo.studio.clean.booster.master.model.JunkGroup;
import com.cynevo.studio.clean.booster.master.model.JunkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class JunkScannerTest {

    static File write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    @Test
    public void storageFilesAreSortedIntoTheirGroupsWithSizes() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File apk = write(new File(root, "Download/game.apk"), 300);
        write(new File(root, "notes/run.log"), 200);
        write(new File(root, "Android/data/com.example/cache/a.bin"), 100);
        write(new File(root, "admob/banner.dat"), 50);
        write(new File(root, "Pictures/photo.jpg"), 400);

        // As JunkExpandListActivity sets them up and listens
        HashMap<Integer, JunkGroup> groups = new HashMap<>();
        for (int i = 0; i < 5; i++) {
            JunkGroup group = new JunkGroup();
            group.mChildren = new ArrayList<>();
            groups.put(i, group);
        }
        final Set<Integer> ends = new HashSet<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 4099 || msg.what == 4115 || msg.what == 4131) {
                    ends.add(msg.what);
                }
            }
        };
        JunkScanner.getInstance().setContext(RuntimeEnvironment.getApplication()).setHandler(handler).scan(groups);
        for (int i = 0; i < 1000 && ends.size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(3, ends.size());

        JunkInfo apkRow = groups.get(2).mChildren.get(0);
        assertEquals(1, groups.get(2).mChildren.size());
        assertEquals(apk.getAbsolutePath(), apkRow.mPath);
        assertEquals(300, groups.get(2).mSize);
        assertTrue(apkRow.mIsSelected);

        Set<String> cacheNames = new HashSet<>();
        for (JunkInfo row : groups.get(3).mChildren) {
            cacheNames.add(row.name);
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("run.log", "cache")), cacheNames);
        assertEquals(300, groups.get(3).mSize);

        assertEquals(1, groups.get(4).mChildren.size());
        assertEquals("admob", groups.get(4).mChildren.get(0).name);
        assertEquals(50, groups.get(4).mSize);
    }
}
