package com.cynevo.studio.clean.booster.master.activites.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.JunkExpandListActivity;
import com.cynevo.studio.clean.booster.master.activites.MainActivity;
import com.cynevo.studio.clean.booster.master.activites.after_finish.Already_CC;
import com.cynevo.studio.clean.booster.master.activites.battery_saver.BsOptActi;
import com.cynevo.studio.clean.booster.master.activites.cd.CDMain;
import com.cynevo.studio.clean.booster.master.activites.rb.RBProActi;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FSActivityTest {

    /** Runs the screen's timers (main looper and worker threads) until it starts the next one. */
    private static Intent next(Activity activity, Class<?> expected, String extra, int seconds) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        for (int i = 0; i < 1000 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            intent = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        if (extra != null) {
            assertNotNull(intent.getStringExtra(extra));
        }
        return intent;
    }

    @Test
    public void fullScanBoostsCoolsCleansJunkSavesBatteryAndReportsThenIsDoneForTheHour() throws Exception {
        TestDevice.setUp();
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/old.apk");
        apk.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[3 << 20]);
        out.close();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.findViewById(R.id.btnFullScan).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(FSActivity.class, intent).setup().get();
        intent = next(screen, RBProActi.class, "fromfstoRB", 0);

        screen = Robolectric.buildActivity(RBProActi.class, intent).setup().get();
        intent = next(screen, CDMain.class, "RBtoDS", 7);

        CDMain cooler = Robolectric.buildActivity(CDMain.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // A new user is asked for storage and allows it
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(cooler).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(cooler).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cooler.onRequestPermissionsResult(123, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        intent = next(cooler, JunkExpandListActivity.class, "DStoJC", 0);
        // The frame animation has stopped on its last shown frame
        ImageView cpu = (ImageView) cooler.findViewById(R.id.imageCpu);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.animation_49, shadowOf(cpu.getDrawable()).getCreatedFromResId());

        // Scans and cleans without a tap
        screen = Robolectric.buildActivity(JunkExpandListActivity.class, intent).setup().get();
        intent = next(screen, BsOptActi.class, "JCtoBSopt", 0);
        // The clean goes on behind the next screen
        for (int i = 0; i < 500 && apk.exists(); i++) {
            Thread.sleep(10);
        }
        assertFalse(apk.exists());

        screen = Robolectric.buildActivity(BsOptActi.class, intent).setup().get();
        intent = next(screen, FSReport.class, null, 12);

        FSReport report = Robolectric.buildActivity(FSReport.class, intent).setup().get();
        // 1.5 GiB free, 3 MiB of junk, battery at 31.5 °C
        assertEquals("1.60 GB RAM free now", ((TextView) report.findViewById(R.id.tx_ram_fsr)).getText().toString());
        assertEquals("3.0 MB junk cleaned", ((TextView) report.findViewById(R.id.tx_jnk_fsr)).getText().toString());
        assertEquals("Temperature: 31 \u00B0C", ((TextView) report.findViewById(R.id.tx_tempi_fsr)).getText().toString());

        main.findViewById(R.id.btnFullScan).performClick();
        screen = Robolectric.buildActivity(FSActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        next(screen, Already_CC.class, null, 0);
    }
}
