package com.cynevo.studio.clean.booster.master.activites.task_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.util.KillHistoryStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerMainActivtyTest {

    private static ActivityManager.RunningAppProcessInfo process(String name) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = name;
        info.pkgList = new String[]{name};
        return info;
    }

    private static View rowOf(LinearLayout list, String pkgName) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (pkgName.equals(list.getChildAt(i).getTag())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + pkgName);
    }

    @Test
    public void listsRunningAppsAndKillsThePickedOne() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo music = new PackageInfo();
        music.packageName = "com.example.music";
        music.applicationInfo = new ApplicationInfo();
        music.applicationInfo.packageName = music.packageName;
        music.applicationInfo.nonLocalizedLabel = "Music";
        shadowOf(app.getPackageManager()).installPackage(music);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // This app's own process is never offered for killing
        shadowOf(am).setProcesses(Arrays.asList(process(app.getPackageName()), process("com.example.music"), process("com.example.notes")));

        TaskManagerMainActivty activity = Robolectric.buildActivity(TaskManagerMainActivty.class).setup().get();
        LinearLayout list = (LinearLayout) activity.findViewById(R.id.task_list);
        assertEquals(2, list.getChildCount());
        View musicRow = rowOf(list, "com.example.music");
        assertEquals("Music", ((TextView) musicRow.findViewById(R.id.task_name)).getText().toString());
        // Not installed: named by its process, shown with the fallback icon
        assertEquals("com.example.notes", ((TextView) rowOf(list, "com.example.notes").findViewById(R.id.task_name)).getText().toString());

        musicRow.findViewById(R.id.task_check).performClick();
        activity.findViewById(R.id.btn_kill_tasks).performClick();

        assertEquals("com.example.music", shadowOf(am).getBackgroundPackage());
        assertEquals(Collections.singletonList("com.example.music"), new KillHistoryStore().loadHistory(activity));
        // The reloaded list ticks the apps from the kill history
        assertTrue(((CheckBox) rowOf(list, "com.example.music").findViewById(R.id.task_check)).isChecked());
        assertFalse(((CheckBox) rowOf(list, "com.example.notes").findViewById(R.id.task_check)).isChecked());
    }
}
