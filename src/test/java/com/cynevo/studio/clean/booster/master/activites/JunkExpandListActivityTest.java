/*
 * Runs the junk clean flow from the home screen over files written to external storage and one
 * installed app with cache and a running process. It checks each group's size, that only junk is
 * deleted and the background process is killed, and the total shown on the finish screen. It then
 * checks the hourly guard kept in shared preferences under "cfdatelabel": a second open in the
 * same hour goes to Already_CC, while a label from the same hour yesterday lets the scan screen
 * stay.
 */
package com.cynevo.studio.clean.booster.master.activites;

import static com.cynevo.studio.clean.booster.master.util.device.TestDevice.write;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.assertOpens;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.idleUntil;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.open;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.tap;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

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
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class JunkExpandListActivityTest {

    @Test
    public void homeJunkButtonScansCleansAndShowsTheCleanedSizeThenAlreadyCleanedWithinTheHour() throws Exception {
        TestDevice.setUp();
        Application app = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        // Sizes: apk 2 MiB, log 1 MiB, app cache 512 KiB, ad file 512 KiB, and a 300 KiB photo
        // that no junk group should cover.
        File apk = write(new File(root, "Download/old.apk"), new byte[2 << 20]);
        File log = write(new File(root, "notes/run.log"), new byte[1 << 20]);
        File appCache = write(new File(root, "Android/data/com.example.game/cache/a.bin"), new byte[512 << 10]);
        File ads = write(new File(root, "admob/banner.dat"), new byte[512 << 10]);
        File photo = write(new File(root, "Pictures/photo.jpg"), new byte[300 << 10]);
        // An installed app with 1 MiB of cache, running in the background; its external cache is
        // the Android/data/<pkg>/cache folder above and is counted once, as a folder
        PackageInfo game = TestDevice.install("com.example.game", "Game", 0);
        PackageStats stats = new PackageStats(game.packageName);
        stats.cacheSize = 1 << 20;
        stats.externalCacheSize = appCache.length();
        shadowOf(app.getPackageManager()).addPackage(game, stats);
        // A running process for the game, pid 4321, gives the clean step a background package to
        // kill.
        ActivityManager am = TestDevice.runProcesses(TestDevice.process("com.example.game", 4321));
        // Write permission is granted so the scan and the deletes can reach external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JunkExpandListActivity junk = open(JunkExpandListActivity.class, tap(main.findViewById(R.id.btnJunkClean)));
        View cleanButton = junk.findViewById(R.id.lnJunkFile);
        // The clean button turns visible only once the scan has finished filling the groups.
        idleUntil(() -> cleanButton.getVisibility() == View.VISIBLE);
        // Five groups: processes, system cache, APKs, cache files and folders, ad folders; all ticked
        ExpandableListView list = (ExpandableListView) junk.findViewById(R.id.junk_list);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        assertEquals(5, groups.getGroupCount());
        // Worked totals: processes 0 B, system cache 1 MiB from cacheSize, APKs 2 MiB, cache files
        // and folders 1 MiB log + 512 KiB folder = 1.5 MB, ads 512 KB; the sum is 5.0 MB, shown
        // split into number "5.0" and unit "MB".
        String[] sizes = {"0 B", "1.0 MB", "2.0 MB", "1.5 MB", "512 KB"};
        for (int i = 0; i < 5; i++) {
            assertEquals(sizes[i], text(groups.getGroupView(i, false, null, list), R.id.package_size));
        }
        assertEquals("5.0", text(junk, R.id.bottom_text1));
        assertEquals("MB", text(junk, R.id.storage_size));

        cleanButton.performClick();
        // The bottom text switches to "Clean up" when cleaning is done, and the remaining size
        // then reads 0 B.
        idleUntil(() -> "Clean up".equals(text(junk, R.id.bottom_text4)));
        assertEquals("0 B", text(junk, R.id.bottom_text1));
        // Every junk file is gone while the photo, covered by no group, stays.
        assertFalse(apk.exists() || log.exists() || appCache.exists() || ads.exists());
        assertTrue(photo.exists());
        // The shadow reports the package last passed to killBackgroundProcesses.
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        // Advances the main looper's clock by 2 seconds so the delayed start of the finish screen
        // fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AfterCC after = open(AfterCC.class, shadowOf(junk).getNextStartedActivity());
        // The finish screen repeats the 5.0 MB total from the scan.
        assertEquals("5.0 MB junk cleaned", text(after, R.id.tx_junk_aftercc));

        // Again within the hour
        JunkExpandListActivity again = open(JunkExpandListActivity.class, tap(main.findViewById(R.id.btnJunkClean)));
        assertOpens(Already_CC.class, shadowOf(again).getNextStartedActivity());

        // A clean at this hour yesterday doesn't count
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);
        // After a clean, the current hour is stored as "yyyy-MM-dd HH", so any open within that
        // hour is caught.
        assertEquals(DateFormat.format("yyyy-MM-dd HH", new Date()).toString(), prefs.getString("cfdatelabel", ""));
        // 24 hours back gives the same hour on the previous day, so the label differs only in its
        // date part.
        Date yesterday = new Date(System.currentTimeMillis() - 24 * 3600 * 1000L);
        prefs.edit().putString("cfdatelabel", DateFormat.format("yyyy-MM-dd HH", yesterday).toString()).commit();
        JunkExpandListActivity nextDay = open(JunkExpandListActivity.class, tap(main.findViewById(R.id.btnJunkClean)));
        // No screen is started, so the scan screen stays open.
        assertNull(shadowOf(nextDay).getNextStartedActivity());
    }
}
