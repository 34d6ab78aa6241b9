/*
 * Checks the task manager list built from the running processes. The app's own process is left
 * out, installed apps show their label and other apps show their package name. Ticking one row and
 * pressing the kill button must kill that package, store it in the kill history and reload the
 * list with the history's apps ticked. Rows are found by the package name set as their tag, not by
 * position.
 */
package com.cynevo.studio.clean.booster.master.activites.task_manager;

import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.util.KillHistoryStore;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerMainActivtyTest {

    /**
     * Scans the list's children for the row whose tag equals the package name, and fails the test
     * with that name when none matches. The order of the rows is not relied on.
     */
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
        TestDevice.install("com.example.music", "Music", 0);
        // This app's own process is never offered for killing
        ActivityManager am = TestDevice.runProcesses(TestDevice.process(app.getPackageName(), 0),
                TestDevice.process("com.example.music", 0), TestDevice.process("com.example.notes", 0));

        TaskManagerMainActivty activity = Robolectric.buildActivity(TaskManagerMainActivty.class).setup().get();
        LinearLayout list = (LinearLayout) activity.findViewById(R.id.task_list);
        // Three processes are running but the app's own is excluded, which leaves two rows.
        assertEquals(2, list.getChildCount());
        View musicRow = rowOf(list, "com.example.music");
        assertEquals("Music", text(musicRow, R.id.task_name));
        // Not installed: named by its process, shown with the fallback icon
        assertEquals("com.example.notes", text(rowOf(list, "com.example.notes"), R.id.task_name));

        // Only the music row's checkbox is ticked before the kill button is pressed, so the kill
        // is expected to cover just that package.
        musicRow.findViewById(R.id.task_check).performClick();
        activity.findViewById(R.id.btn_kill_tasks).performClick();

        assertEquals("com.example.music", shadowOf(am).getBackgroundPackage());
        // The history is read back through the activity's context, and the kill must have saved
        // exactly one entry, the music package.
        assertEquals(Collections.singletonList("com.example.music"), new KillHistoryStore().loadHistory(activity));
        // The reloaded list ticks the apps from the kill history
        assertTrue(((CheckBox) rowOf(list, "com.example.music").findViewById(R.id.task_check)).isChecked());
        // Rows are looked up again rather than reusing musicRow, so these checks read the list as
        // it stands after the reload. Notes was never killed, so its row stays unticked.
        assertFalse(((CheckBox) rowOf(list, "com.example.notes").findViewById(R.id.task_check)).isChecked());
    }
}
