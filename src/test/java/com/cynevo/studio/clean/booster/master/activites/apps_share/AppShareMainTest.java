/*
 * Checks the app share screen against installed apps whose APKs are 3000-byte temporary files.
 * Each row's overflow menu extracts an APK to a backup folder, opens the app, or shares a copy
 * through a chooser. One test follows the normal path, using the cache when external storage is
 * unmounted. The other binds rows deep in a long list and blocks the backup folder, so extracting
 * and sharing both fail. The choose helper works only on rows the list has laid out.
 */
package com.cynevo.studio.clean.booster.master.activites.apps_share;

import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.open;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.MainActivity;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;
import com.cynevo.studio.clean.booster.master.util.device.TestScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppShareMainTest {

    /**
     * Writes the fake APK first and sets its path as the app's publicSourceDir, which is what the
     * extract and share copies read; the 3000 bytes are checked on those copies.
     */
    private static void install(String pkgName, String label) throws Exception {
        File apk = TestDevice.write(File.createTempFile(pkgName, ".apk"), new byte[3000]);
        TestDevice.install(pkgName, label, 0).applicationInfo.publicSourceDir = apk.getPath();
    }

    /** Picks an action from the row's overflow menu. */
    private static void choose(ListView list, String label, int action) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.appname);
            if (name != null && label.equals(name.getText().toString())) {
                row.findViewById(R.id.overflow_in_li).performClick();
                PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(action));
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void extractsOpensAndSharesAnApk() throws Exception {
        TestDevice.setUp();
        Context app = RuntimeEnvironment.getApplication();
        install("com.example.atlas", "Atlas");
        install("com.example.beta", "Beta");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppShareMain share = open(AppShareMain.class, tap(main.findViewById(R.id.btn_shareapi_fragto)));
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the screen shows an instructions dialog and asks for a permission with request
        // code 2; the dialog is dismissed before the list is used.
        assertEquals(app.getString(R.string.instructions), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(2, shadowOf(share).getLastRequestedPermission().requestCode);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ListView list = (ListView) share.findViewById(R.id.listView);

        choose(list, "Atlas", R.id.extract);
        File backup = new File(Environment.getExternalStorageDirectory(), "CleanMasterBackup");
        // The extracted copy is named after the package with .apk added and keeps all 3000 bytes.
        assertEquals(3000, new File(backup, "com.example.atlas.apk").length());
        assertEquals("Apk extracted in location " + backup.getPath(), ShadowToast.getTextOfLatestToast());

        // Atlas has no launcher screen
        choose(list, "Atlas", R.id.open);
        assertEquals("Its a secured app couldnot be opened", ShadowToast.getTextOfLatestToast());

        // Without external storage the copy goes to the cache, and that copy is shared
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Earlier starts are cleared so the next read returns the chooser from this share.
        shadowOf(share).clearNextStartedActivities();
        choose(list, "Beta", R.id.share);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, and the path of the stream URI
        // is the copied file.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(share.getCacheDir(), "com.example.beta.apk"), shared);
        assertEquals(3000, shared.length());
    }

    @Test
    public void aLongListBindsAnyRowAndAFailedCopyIsReportedNotShared() throws Exception {
        TestDevice.setUp();
        // Installs 60 apps, "App 10" to "App 69". Every label has two digits, so install order and
        // label order agree: list position 55 holds "App 65", which choose needs to find laid out.
        for (int i = 10; i < 70; i++) {
            install("com.example.app" + i, "App " + i);
        }
        // The backup folder can't be made: a file has its name
        TestDevice.write(new File(Environment.getExternalStorageDirectory(), "CleanMasterBackup"), new byte[1]);
        AppShareMain share = Robolectric.buildActivity(AppShareMain.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ListView list = (ListView) share.findViewById(R.id.listView);

        // Jumping down the list binds rows far below the first ones
        list.setSelection(55);
        TestScreens.layout(list);
        // Each bound row must add its own check box; a set of the boxes is as large as the list
        // only when none repeats.
        List<CheckBox> boxes = share.adapter.getCheckBoxes();
        assertEquals(new HashSet<>(boxes).size(), boxes.size());

        choose(list, "App 65", R.id.extract);
        // The file in the folder's place makes the copy fail. Sharing then starts no chooser and
        // shows its own toast.
        assertEquals("Apk could not be extracted", ShadowToast.getTextOfLatestToast());
        shadowOf(share).clearNextStartedActivities();
        choose(list, "App 65", R.id.share);
        assertNull(shadowOf(share).getNextStartedActivity());
        assertEquals("Apk could not be shared", ShadowToast.getTextOfLatestToast());
    }
}
