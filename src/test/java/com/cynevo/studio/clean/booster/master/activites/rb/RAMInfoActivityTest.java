/*
 * Tests the RAM process list. Its scan runs in the background and leaves out this app. Each row is
 * named by its installed label or, when there is none, by its process name, and the clean button
 * kills only ticked rows, by package. The fake activity manager records the last package it was
 * asked to kill, which the tests read after waiting for the first kill. The second test ticks
 * through the list's on-screen rows, so it lays the list out before each lookup.
 */
package com.cynevo.studio.clean.booster.master.activites.rb;

import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.assertOpens;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.idleUntil;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.layout;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.tap;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.model.JunkInfo;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RAMInfoActivityTest {

    @Test
    public void picksProcessesThenKillsTheTickedOnesAndBoosts() throws Exception {
        TestDevice.setUp();
        Application app = RuntimeEnvironment.getApplication();
        // Only music is installed with a label, so its row shows "Music", while the notes service
        // process has none and shows its process name.
        TestDevice.install("com.example.music", "Music", 0);
        // This app's own process is included to check that it is left off the list.
        ActivityManager am = TestDevice.runProcesses(TestDevice.process(app.getPackageName(), 10),
                TestDevice.process("com.example.notes:sync", 11), TestDevice.process("com.example.music", 12));

        RAMInfoActivity activity = Robolectric.buildActivity(RAMInfoActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.junk_list);
        // The scan is an AsyncTask
        idleUntil(() -> list.getExpandableListAdapter().getChildrenCount(0) > 0);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // This app itself is not listed; a service process counts for its package
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals("com.example.notes:sync", ((JunkInfo) adapter.getChild(0, 0)).name);
        assertEquals("Music", ((JunkInfo) adapter.getChild(0, 1)).name);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.do_junk_clean).getVisibility());

        // The row view is made straight from the adapter, since only its widgets are needed, not a
        // laid-out list.
        View musicRow = adapter.getChildView(0, 1, true, null, list);
        assertEquals("Music", text(musicRow, R.id.junk_type));
        ((CheckBox) musicRow.findViewById(R.id.mchecked)).performClick();
        // Rows start ticked, so this click unticks music and leaves only notes to be killed.
        assertOpens(RBProActi.class, tap(activity.findViewById(R.id.do_junk_clean)));
        // The ticked notes package is killed, the unticked music is left
        idleUntil(() -> shadowOf(am).getBackgroundPackage() != null);
        // The short wait lets any later kill call land, since the shadow keeps only the last
        // package; a wrongly killed music package would then show.
        Thread.sleep(100);
        // The ":sync" suffix is dropped because the kill is made by package name.
        assertEquals("com.example.notes", shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void withTheGroupUntickedASingleTickedProcessIsStillKilled() throws Exception {
        TestDevice.setUp();
        ActivityManager am = TestDevice.runProcesses(TestDevice.process("com.example.notes", 11),
                TestDevice.process("com.example.music", 12));
        RAMInfoActivity activity = Robolectric.buildActivity(RAMInfoActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.junk_list);
        // Waits for exactly two rows so that the on-screen positions used below are known.
        idleUntil(() -> list.getExpandableListAdapter().getChildrenCount(0) == 2);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();

        // The rows on screen: the group, then its two processes
        layout(list);
        ((CheckBox) list.getChildAt(0).findViewById(R.id.mcb_cat)).performClick();
        // The group box unticks every child; the idle runs any work the click posted, and the list
        // is laid out again so getChildAt sees the rebuilt rows.
        shadowOf(Looper.getMainLooper()).idle();
        layout(list);
        ((CheckBox) list.getChildAt(2).findViewById(R.id.mchecked)).performClick();
        // On-screen row 2 is child 1 of the group, so this is the package that was just ticked.
        String ticked = ((JunkInfo) adapter.getChild(0, 1)).mPackageName;
        tap(activity.findViewById(R.id.do_junk_clean));
        idleUntil(() -> shadowOf(am).getBackgroundPackage() != null);
        Thread.sleep(100);
        // Only the single ticked process is killed, even though its group is unticked.
        assertEquals(ticked, shadowOf(am).getBackgroundPackage());
    }
}
