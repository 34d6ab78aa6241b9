/*
 * Checks that the app manager screen splits installed packages into two tabs by
 * ApplicationInfo.FLAG_SYSTEM. A user app ("Notes", flags 0) must appear only in the first tab and
 * a flagged system app ("Phone") only in the second, read through each tab's list adapter.
 */
package com.cynevo.studio.clean.booster.master.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApMActivityTest {

    /** The labels the tab at this position shows. */
    private static List<String> labels(ApMActivity activity, int position) {
        // The fragment is found by its "position" argument rather than by list index, because the
        // fragment manager's order need not match the tab order; a fragment without arguments
        // would throw a NullPointerException here.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("position") == position) {
                ListView list = (ListView) fragment.getView().findViewById(R.id.app_list);
                ListAdapter adapter = list.getAdapter();
                List<String> labels = new ArrayList<>();
                for (int i = 0; i < adapter.getCount(); i++) {
                    // Each row is bound through getView with no recycled view, so every label is
                    // read, including rows that are not laid out on screen.
                    labels.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.app_list_label)).getText().toString());
                }
                return labels;
            }
        }
        // Reached when no added fragment carries that position.
        throw new AssertionError("no tab " + position);
    }

    @Test
    public void installedAndSystemAppsInTwoTabs() {
        TestDevice.setUp();
        TestDevice.install("com.example.notes", "Notes", 0);
        TestDevice.install("com.android.phone", "Phone", ApplicationInfo.FLAG_SYSTEM);

        ApMActivity activity = Robolectric.buildActivity(ApMActivity.class).setup().get();
        // Lets the app lists loaded after setup reach the adapters before the tabs and labels are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_software_manage);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Installed Apps", tabs.getTabAt(0).getText().toString());
        assertEquals("System Apps", tabs.getTabAt(1).getText().toString());

        assertTrue(labels(activity, 0).contains("Notes"));
        assertFalse(labels(activity, 0).contains("Phone"));
        assertTrue(labels(activity, 1).contains("Phone"));
        assertFalse(labels(activity, 1).contains("Notes"));
    }
}
