/*
 * Checks the cleaner home-screen widget. Tapping its clean icon opens a screen that asks for
 * storage write permission, and what that screen does next depends on the answer. The permission
 * result is delivered by calling onRequestPermissionsResult directly: first with a denial, then
 * with a grant on a second screen opened the same way.
 */
package com.cynevo.studio.clean.booster.master.app_widget;

import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.assertOpens;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.open;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.pm.PackageManager;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.JunkExpandListActivity;
import com.cynevo.studio.clean.booster.master.activites.cleaner_widget.CleanerWidgetActivity;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CleanerWidgetMainTest {

    @Test
    public void widgetTapAsksForStorageThenOpensTheJunkClean() {
        TestDevice.setUp();
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // createWidget places a widget of this provider with the given layout and returns its id.
        // getViewFor uses that id to give back the widget's view.
        int id = shadowOf(widgets).createWidget(CleanerWidgetMain.class, R.layout.widget_view_cleaner);
        CleanerWidgetActivity widget = open(CleanerWidgetActivity.class,
                tap(shadowOf(widgets).getViewFor(id).findViewById(R.id.lnCleanIconWidget)));
        // The results below must be sent with the same request code the screen asked with, so that
        // code is checked first.
        assertEquals(123, shadowOf(widget).getLastRequestedPermission().requestCode);
        // Clears the activity starts queued so far, so the null check after the denial sees only
        // what the result callback starts.
        shadowOf(widget).clearNextStartedActivities();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Denied: the widget screen opens nothing and closes
        widget.onRequestPermissionsResult(123, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(widget).getNextStartedActivity());
        assertTrue(widget.isFinishing());

        // A new screen is opened because the first one is already finishing after the denial.
        widget = open(CleanerWidgetActivity.class,
                tap(shadowOf(widgets).getViewFor(id).findViewById(R.id.lnCleanIconWidget)));
        widget.onRequestPermissionsResult(123, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertOpens(JunkExpandListActivity.class, shadowOf(widget).getNextStartedActivity());
        assertTrue(widget.isFinishing());
    }
}
