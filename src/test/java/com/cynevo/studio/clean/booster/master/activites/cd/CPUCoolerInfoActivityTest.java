/*
 * Drives the CPU cooler from the home screen on a Robolectric device that has a fake thermal
 * reading and one running process. It checks the whole chain: the info screen's temperature and
 * process list, the cooling screen that the button opens, the report screen after the cooling
 * delay, and the hour stamp that turns a second tap into the "already done" screen. The thermal
 * file is written before the home screen is built, so it is in place when the info screen reads
 * it. The teardown removes the file again so later tests start without it.
 */
package com.cynevo.studio.clean.booster.master.activites.cd;

import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.assertOpens;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.idleUntil;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.open;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.tap;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateFormat;
import android.widget.ExpandableListView;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.MainActivity;
import com.cynevo.studio.clean.booster.master.activites.after_finish.AfterCD;
import com.cynevo.studio.clean.booster.master.activites.after_finish.AlreadyBS;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CPUCoolerInfoActivityTest {

    /** The cooler reads thermal zone 0 by a path relative to the working directory ("/" on a phone). */
    private final File thermal = new File("sys/devices/virtual/thermal/thermal_zone0/temp");

    /**
     * Runs after each test, even a failing one, so the relative file and the directories made for
     * it do not stay behind for other tests that share the working directory.
     */
    @After
    public void removeThermalFile() {
        thermal.delete();
        // Walks up from the temp file's directory to the relative top "sys". File.delete fails on
        // a non-empty directory, so only directories left empty are removed. The walk stops at
        // null and never reaches the working directory itself.
        for (File dir = thermal.getParentFile(); dir != null; dir = dir.getParentFile()) {
            dir.delete();
        }
    }

    @Test
    public void coolsOncePerHourFromHome() throws Exception {
        TestDevice.setUp();
        TestDevice.write(thermal, "46500\n".getBytes());
        // Exactly one process besides this app, so the list below expects one child and the kill
        // should record this package.
        ActivityManager am = TestDevice.runProcesses(TestDevice.process("com.example.game", 12));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CPUCoolerInfoActivity cooler = open(CPUCoolerInfoActivity.class, tap(main.findViewById(R.id.btnCpuCool)));

        // 46.5 °C less up to one degree of jitter
        String temp = text(cooler, R.id.temp);
        // The pattern accepts anything from 45.0 to 46.9 with one decimal, which covers 46.5 less
        // up to a degree; on failure the message shows the actual text.
        assertTrue(temp, temp.matches("4[56]\\.\\d°C"));
        assertEquals("CPU Is Heated!", text(cooler, R.id.temp_desc));
        ExpandableListView list = (ExpandableListView) cooler.findViewById(R.id.junk_list);
        // The process scan finishes off the main thread, so the test waits for the first group to
        // fill before counting it; counting at once could see zero.
        idleUntil(() -> list.getExpandableListAdapter().getChildrenCount(0) > 0);
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));

        Intent cool = tap(cooler.findViewById(R.id.do_junk_clean));
        assertOpens(CDMain.class, cool);
        // The kill happens after the cooling screen is started, so the test waits until the fake
        // activity manager has recorded a killed package.
        idleUntil(() -> shadowOf(am).getBackgroundPackage() != null);
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());

        CDMain cooling = Robolectric.buildActivity(CDMain.class, cool).setup().get();
        // Battery at 315 tenths; RAM 62 % used
        assertEquals(" 31 °C", text(cooling, R.id.tx_tempe_cd));
        assertEquals(" 62 %", text(cooling, R.id.tx_usage_cd));
        // Six seconds of main-looper time run the cooling screen's delay until it starts the
        // report screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        open(AfterCD.class, shadowOf(cooling).getNextStartedActivity());
        // The stamp is the current date to the hour, so the home screen treats any tap within the
        // same hour as already cooled.
        assertEquals(DateFormat.format("yyyy-MM-dd HH", new Date()).toString(), RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.cynevo.studio.clean.booster.master", 0).getString("CDdatelabel", ""));

        // Within the same hour the home screen shows "already done"
        assertOpens(AlreadyBS.class, tap(main.findViewById(R.id.btnCpuCool)));
    }
}
