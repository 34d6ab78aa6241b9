package com.cynevo.studio.clean.booster.master.activites.rb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.model.JunkInfo;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RAMInfoActivityTest {

    public static ActivityManager.RunningAppProcessInfo process(String name, int pid) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = name;
        info.pid = pid;
        info.pkgList = new String[]{name.split(":")[0]};
        return info;
    }

    /** Runs the scan (an AsyncTask) until the list has its rows. */
    public static void waitForScan(ExpandableListView list) throws InterruptedException {
        for (int i = 0; i < 200 && list.getExpandableListAdapter().getChildrenCount(0) == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void picksProcessesThenKillsTheTickedOnesAndBoosts() throws Exception {
        TestDevice.setUp();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo music = new PackageInfo();
        music.packageName = "com.example.music";
        music.applicationInfo = new ApplicationInfo();
        music.applicationInfo.packageName = music.packageName;
        music.applicationInfo.nonLocalizedLabel = "Music";
        shadowOf(app.getPackageManager()).installPackage(music);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(process(app.getPackageName(), 10),
                process("com.example.notes:sync", 11), process("com.example.music", 12)));

        RAMInfoActivity activity = Robolectric.buildActivity(RAMInfoActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.junk_list);
        waitForScan(list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // This app itself is not listed; a service process counts for its package
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals("com.example.notes:sync", ((JunkInfo) adapter.getChild(0, 0)).name);
        assertEquals("Music", ((JunkInfo) adapter.getChild(0, 1)).name);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.do_junk_clean).getVisibility());

        View musicRow = adapter.getChildView(0, 1, true, null, list);
        assertEquals("Music", ((TextView) musicRow.findViewById(R.id.junk_type)).getText().toString());
        ((CheckBox) musicRow.findViewById(R.id.mchecked)).performClick();
        activity.findViewById(R.id.do_junk_clean).performClick();
        assertEquals(RBProActi.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The ticked notes package is killed, the unticked music is left
        for (int i = 0; i < 100 && shadowOf(am).getBackgroundPackage() == null; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        assertEquals("com.example.notes", shadowOf(am).getBackgroundPackage());
    }
}
