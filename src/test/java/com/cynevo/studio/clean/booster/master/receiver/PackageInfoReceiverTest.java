/*
 * Checks the package receiver's notices. Installing or removing another app posts a notice under
 * one fixed id that opens the junk clean, while this app's own install and an app update post
 * nothing. Broadcasts are addressed explicitly to the receiver and delivered by idling the main
 * looper. The label saved at install time names the app once it has been removed.
 */
package com.cynevo.studio.clean.booster.master.receiver;

import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.assertOpens;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.cynevo.studio.clean.booster.master.activites.JunkExpandListActivity;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PackageInfoReceiverTest {

    /** The system's package broadcast, addressed to the manifest receiver (implicit ones reach no app targeting 26+). */
    private static void broadcast(Application app, String action, String pkgName) {
        // The package name travels as the data URI in the package: scheme, the form the system
        // uses for these broadcasts.
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + pkgName)).setClass(app, PackageInfoReceiver.class));
        // sendBroadcast only queues delivery, so idling runs the receiver before the caller's
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addedAndRemovedAppsRaiseANoticeThatOpensTheJunkClean() {
        TestDevice.setUp();
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        TestDevice.install("com.example.music", "Music", 0);

        // This app's own install raises nothing
        broadcast(app, Intent.ACTION_PACKAGE_ADDED, app.getPackageName());
        assertEquals(0, notices.size());

        broadcast(app, Intent.ACTION_PACKAGE_ADDED, "com.example.music");
        // Both notices use the same id, so each later post replaces the earlier one and
        // getNotification returns the latest.
        Notification added = notices.getNotification(PackageInfoReceiver.notificationId);
        assertEquals("Music is install tap to clean junk obsolete app.", shadowOf(added).getContentText().toString());
        // The receiver must have saved the label in default shared preferences, keyed by package
        // name; the removal step below depends on this entry.
        assertEquals("Music", PreferenceManager.getDefaultSharedPreferences(app).getString("com.example.music", ""));

        // Once removed, the label comes from the one saved at install
        shadowOf(app.getPackageManager()).removePackage("com.example.music");
        broadcast(app, Intent.ACTION_PACKAGE_REMOVED, "com.example.music");
        Notification removed = notices.getNotification(PackageInfoReceiver.notificationId);
        assertEquals("Music is removed tap to clean junk file.", shadowOf(removed).getContentText().toString());
        // getSavedIntent returns the intent wrapped in the notice's PendingIntent, so its target
        // and extras can be checked.
        Intent open = shadowOf(removed.contentIntent).getSavedIntent();
        assertOpens(JunkExpandListActivity.class, open);
        assertEquals("PACKAGE_REMOVED", open.getStringExtra("action"));
        assertEquals("com.example.music", open.getStringExtra("package_name"));

        // An update of an installed app removes and adds it again, replacing: nothing is told
        TestDevice.install("com.example.notes", "Notes", 0);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The cancelAll just above clears earlier notices, so the count after this loop reflects
        // only these two broadcasts, each flagged with EXTRA_REPLACING.
        for (String action : new String[]{Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_ADDED}) {
            app.sendBroadcast(new Intent(action, Uri.parse("package:com.example.notes"))
                    .putExtra(Intent.EXTRA_REPLACING, true).setClass(app, PackageInfoReceiver.class));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, notices.size());
    }
}
