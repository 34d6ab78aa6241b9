package com.cynevo.studio.clean.booster.master.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.after_finish.AfterCC;
import com.cynevo.studio.clean.booster.master.activites.after_finish.Already_CC;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class JunkExpandListActivityTest {

    static File write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    /** Idles the main looper until the view shows, while worker threads run. */
    static void idleUntilShown(View view) throws Exception {
        for (int i = 0; i < 1500 && view.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void homeJunkButtonScansCleansAndShowsTheCleanedSizeThenAlreadyCleanedWithinTheHour() throws Exception {
        TestDevice.setUp();
        Application app = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        File apk = write(new File(root, "Download/old.apk"), 2 << 20);
        File log = write(new File(root, "notes/run.log"), 1 << 20);
        File ads = write(new File(root, "admob/banner.dat"), 512 << 10);
        File photo = write(new File(root, "Pictures/photo.jpg"), 300 << 10);
        // An installed app with 1 MiB of cache, running in the background
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.nonLocalizedLabel = "Game";
        PackageStats stats = new PackageStats(game.packageName);
        stats.cacheSize = 1 << 20;
        shadowOf(app.getPackageManager()).installPackage(game);
        shadowOf(app.getPackageManager()).addPackage(game, stats);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo("com.example.game", 4321, null)));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.findViewById(R.id.btnJunkClean).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(JunkExpandListActivity.class.getName(), scan.getComponent().getClassName());

        JunkExpandListActivity junk = Robolectric.buildActivity(JunkExpandListActivity.class, scan).setup().get();
        View cleanButton = junk.findViewById(R.id.lnJunkFile);
        idleUntilShown(cleanButton);
        // Five groups: processes, system cache, APKs, cache files, ad folders; all ticked
        ExpandableListView list = (ExpandableListView) junk.findViewById(R.id.junk_list);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        assertEquals(5, groups.getGroupCount());
        String[] sizes = {"0 B", "1.0 MB", "2.0 MB", "1.0 MB", "512 KB"};
        for (int i = 0; i < 5; i++) {
            TextView size = (TextView) groups.getGroupView(i, false, null, list).findViewById(R.id.package_size);
            assertEquals(sizes[i], size.getText().toString());
        }
        assertEquals("4.5", ((TextView) junk.findViewById(R.id.bottom_text1)).getText().toString());
        assertEquals("MB", ((TextView) junk.findViewById(R.id.storage_size)).getText().toString());

        cleanButton.performClick();
        TextView action = (TextView) junk.findViewById(R.id.bottom_text4);
        for (int i = 0; i < 1500 && !"Clean up".equals(action.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("0 B", ((TextView) junk.findViewById(R.id.bottom_text1)).getText().toString());
        assertFalse(apk.exists() || log.exists() || ads.exists());
        assertTrue(photo.exists());
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent done = shadowOf(junk).getNextStartedActivity();
        assertEquals(AfterCC.class.getName(), done.getComponent().getClassName());
        AfterCC after = Robolectric.buildActivity(AfterCC.class, done).setup().get();
        assertEquals("4.5 MB junk cleaned", ((TextView) after.findViewById(R.id.tx_junk_aftercc)).getText().toString());

        // Again within the hour
        main.findViewById(R.id.btnJunkClean).performClick();
        JunkExpandListActivity again = Robolectric.buildActivity(JunkExpandListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(Already_CC.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
