/*
 * Follows a full scan from the home screen through every step it chains: boost, cooling, a storage
 * permission request, junk cleaning that deletes a planted 3 MiB file, battery saving and the
 * report. The local next helper advances fake time and checks that each hand-off intent carries
 * the extra naming its step. The report's date-and-hour stamp then makes a second full scan show
 * the already-done screen. Backdating the stamp by a day makes the scan run again.
 */
package com.cynevo.studio.clean.booster.master.activites.fs;

import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.assertOpens;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.idleUntil;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.open;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.tap;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.text.format.DateFormat;
import android.widget.ImageView;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.JunkExpandListActivity;
import com.cynevo.studio.clean.booster.master.activites.MainActivity;
import com.cynevo.studio.clean.booster.master.activites.after_finish.Already_CC;
import com.cynevo.studio.clean.booster.master.activites.battery_saver.BsOptActi;
import com.cynevo.studio.clean.booster.master.activites.cd.CDMain;
import com.cynevo.studio.clean.booster.master.activites.rb.RBProActi;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;
import com.cynevo.studio.clean.booster.master.util.device.TestScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class FSActivityTest {

    /** Runs the screen's timers (main looper and worker threads) until it starts the next one. */
    private static Intent next(Activity activity, String extra, int seconds) throws Exception {
        // Advancing the main looper by the given seconds lets the screen's delayed step fire
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Intent intent = TestScreens.next(activity);
        // A null extra skips the check for steps whose intent carries none.
        if (extra != null) {
            assertNotNull(intent.getStringExtra(extra));
        }
        return intent;
    }

    @Test
    public void fullScanBoostsCoolsCleansJunkSavesBatteryAndReportsThenIsDoneForTheHour() throws Exception {
        TestDevice.setUp();
        Application app = RuntimeEnvironment.getApplication();
        // 3 << 20 is 3 MiB of zeros placed in external storage; the junk step deletes it, and the
        // report counts it below.
        File apk = TestDevice.write(new File(Environment.getExternalStorageDirectory(), "Download/old.apk"), new byte[3 << 20]);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity screen = open(FSActivity.class, tap(main.findViewById(R.id.btnFullScan)));
        // FSActivity hands on at once, but the boost screen needs 7 seconds before it starts the
        // cooler.
        screen = open(RBProActi.class, next(screen, "fromfstoRB", 0));
        CDMain cooler = open(CDMain.class, next(screen, "RBtoDS", 7));
        // Six more seconds bring the cooler to its storage permission request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // A new user is asked for storage and allows it
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(cooler).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(cooler).getLastRequestedPermission();
        // 123 is the code the cooler's result handler checks, so the result delivered below uses
        // it.
        assertEquals(123, request.requestCode);
        // Both storage permissions are granted on the shadow before the result arrives, so any
        // check the cooler makes after the callback sees them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cooler.onRequestPermissionsResult(123, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent intent = next(cooler, "DStoJC", 0);
        // The frame animation has stopped on its last shown frame
        ImageView cpu = (ImageView) cooler.findViewById(R.id.imageCpu);
        // One more second lets the frame animation run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.animation_49, shadowOf(cpu.getDrawable()).getCreatedFromResId());

        // Scans and cleans without a tap
        screen = open(JunkExpandListActivity.class, intent);
        // The junk screen starts the battery step at once, before its clean has finished.
        intent = next(screen, "JCtoBSopt", 0);
        // The clean goes on behind the next screen
        idleUntil(() -> !apk.exists());
        assertFalse(apk.exists());

        screen = open(BsOptActi.class, intent);
        // The battery step needs 12 seconds before it opens the report.
        FSReport report = open(FSReport.class, next(screen, null, 12));
        // 1.5 GiB free, 3 MiB of junk, battery at 31.5 °C
        assertEquals("1.60 GB RAM free now", text(report, R.id.tx_ram_fsr));
        // 3 << 20 bytes is 3 MiB, shown as 3.0 MB, so the size here is 1024-based.
        assertEquals("3.0 MB junk cleaned", text(report, R.id.tx_jnk_fsr));
        // Battery temperature is shown without its fraction: 31.5 gives 31.
        assertEquals("Temperature: 31 \u00B0C", text(report, R.id.tx_tempi_fsr));

        screen = open(FSActivity.class, tap(main.findViewById(R.id.btnFullScan)));
        // Within the same hour the full scan goes straight to the already-done screen.
        assertOpens(Already_CC.class, next(screen, null, 0));

        // A report at this hour yesterday doesn't count
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);
        // The report stored the current date and hour under this key.
        assertEquals(DateFormat.format("yyyy-MM-dd HH", new Date()).toString(), prefs.getString("cfdateFSR", ""));
        Date yesterday = new Date(System.currentTimeMillis() - 24 * 3600 * 1000L);
        // Same hour, previous day: the check compares the whole date, not just the hour. commit
        // writes at once, before the next tap reads the key.
        prefs.edit().putString("cfdateFSR", DateFormat.format("yyyy-MM-dd HH", yesterday).toString()).commit();
        screen = open(FSActivity.class, tap(main.findViewById(R.id.btnFullScan)));
        // With the old stamp the scan starts its first step again.
        assertOpens(RBProActi.class, next(screen, null, 0));
    }
}
