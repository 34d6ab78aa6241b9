package com.cynevo.studio.clean.booster.master.activites.cd;

import static com.cynevo.studio.clean.booster.master.activites.rb.RAMInfoActivityTest.process;
import static com.cynevo.studio.clean.booster.master.activites.rb.RAMInfoActivityTest.waitForScan;
import static com.cynevo.studio.clean.booster.master.activites.rb.RBActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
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
import java.io.FileWriter;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CPUCoolerInfoActivityTest {

    /** The cooler reads thermal zone 0 by a path relative to the working directory ("/" on a phone). */
    private final File thermal = new File("sys/devices/virtual/thermal/thermal_zone0/temp");

    @After
    public void removeThermalFile() {
        thermal.delete();
        for (File dir = thermal.getParentFile(); dir != null; dir = dir.getParentFile()) {
            dir.delete();
        }
    }

    @Test
    public void coolsOncePerHourFromHome() throws Exception {
        TestDevice.setUp();
        thermal.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(thermal);
        writer.write("46500\n");
        writer.close();
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process("com.example.game", 12)));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.btnCpuCool).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CPUCoolerInfoActivity.class.getName(), open.getComponent().getClassName());
        CPUCoolerInfoActivity cooler = Robolectric.buildActivity(CPUCoolerInfoActivity.class, open).setup().get();

        // 46.5 °C less up to one degree of jitter
        String temp = text(cooler, R.id.temp);
        assertTrue(temp, temp.matches("4[56]\\.\\d°C"));
        assertEquals("CPU Is Heated!", text(cooler, R.id.temp_desc));
        ExpandableListView list = (ExpandableListView) cooler.findViewById(R.id.junk_list);
        waitForScan(list);
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));

        cooler.findViewById(R.id.do_junk_clean).performClick();
        Intent cool = shadowOf(cooler).getNextStartedActivity();
        assertEquals(CDMain.class.getName(), cool.getComponent().getClassName());
        for (int i = 0; i < 100 && shadowOf(am).getBackgroundPackage() == null; i++) {
            Thread.sleep(20);
        }
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());

        CDMain cooling = Robolectric.buildActivity(CDMain.class, cool).setup().get();
        // Battery at 315 tenths, shown divided by 9; RAM 62 % used
        assertEquals(" 35 °C", text(cooling, R.id.tx_tempe_cd));
        assertEquals(" 62 %", text(cooling, R.id.tx_usage_cd));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent done = shadowOf(cooling).getNextStartedActivity();
        assertEquals(AfterCD.class.getName(), done.getComponent().getClassName());
        Robolectric.buildActivity(AfterCD.class, done).setup();
        assertEquals(DateFormat.format("HH", new Date()).toString(), RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.cynevo.studio.clean.booster.master", 0).getString("CDdatelabel", ""));

        // Within the same hour the home screen shows "already done"
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.btnCpuCool).performClick();
        assertEquals(AlreadyBS.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
