/*
 * Exercises the app manager list against Robolectric's shadow package manager. Packages are
 * registered with a code size and a launcher activity, the screen is opened from the home button,
 * and the test checks size and name ordering, the selection summary, the uninstall intent, and
 * pruning after a removal broadcast. A second test replaces the hidden size call with one that
 * throws and checks that loading still ends with an empty list. The helpers read the adapter's
 * models field directly.
 */
package com.cynevo.studio.clean.booster.master.activites;

import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.idleUntil;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.layout;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.tap;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.receiver.PackageInfoReceiver;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {

    /**
     * Registers a user package whose PackageStats carry only a code size, plus a MAIN/LAUNCHER
     * activity named pkgName + ".Main" so it counts as launchable; 5L << 20 is 5 MiB.
     */
    private static void install(ShadowPackageManager spm, String pkgName, String label, long codeSize) {
        PackageInfo info = TestDevice.install(pkgName, label, 0);
        PackageStats stats = new PackageStats(pkgName);
        stats.codeSize = codeSize;
        spm.addPackage(info, stats);
        ComponentName launcher = new ComponentName(pkgName, pkgName + ".Main");
        spm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(launcher, filter);
    }

    /**
     * Package names in the adapter's current order, which the assertions compare against expected
     * orderings.
     */
    private static List<String> listed(AppManagerActivity activity) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < activity.adapter.getItemCount(); i++) {
            names.add(activity.adapter.models.get(i).packageName);
        }
        return names;
    }

    @Test
    public void removedPackageLeavesTheList() throws Exception {
        TestDevice.setUp();
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        ShadowPackageManager spm = shadowOf(pm);
        // This app itself is below the 1 MiB cut
        PackageStats ownStats = new PackageStats(app.getPackageName());
        // Re-adds the app's own package with empty PackageStats, so it has size data but stays out
        // of the expected list.
        spm.addPackage(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES), ownStats);
        install(spm, "com.example.keep", "Atlas", 5L << 20);
        // Zoo (8 MiB) is larger than Atlas (5 MiB) but sorts after it by name, so the two
        // orderings differ and the name button's effect is visible.
        install(spm, "com.example.gone", "Zoo", 8L << 20);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The screen is built from the intent produced by tapping the home button, so the test
        // follows the same route a user takes.
        ActivityController<AppManagerActivity> controller = Robolectric.buildActivity(AppManagerActivity.class,
                tap(main.findViewById(R.id.btn_appm_fragto))).setup();
        AppManagerActivity activity = controller.get();
        // Sizes come back on the main thread after the background load
        idleUntil(() -> activity.adapter != null && activity.adapter.getItemCount() >= 2);
        assertNotNull(activity.adapter);
        // Largest first; by name on request
        assertEquals(Arrays.asList("com.example.gone", "com.example.keep"), listed(activity));
        activity.findViewById(R.id.btn_name).performClick();
        assertEquals(Arrays.asList("com.example.keep", "com.example.gone"), listed(activity));
        // Uninstall with nothing ticked asks for nothing
        activity.findViewById(R.id.btn_uninstall).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerapp);
        // Forces a layout pass so rows are bound; without it findViewHolderForAdapterPosition
        // returns null.
        layout(list);
        // The position is looked up because the list is in name order at this point, not size
        // order.
        int gonePosition = listed(activity).indexOf("com.example.gone");
        list.findViewHolderForAdapterPosition(gonePosition).itemView.findViewById(R.id.checkBox).performClick();
        // Ticking Zoo gives one selected app with its 8 MiB code size, shown as "8.0 MB".
        assertEquals("1 App(s) selected, 8.0 MB", text(activity, R.id.text_images_count_size));
        activity.findViewById(R.id.btn_uninstall).performClick();
        // The uninstall request is an ACTION_DELETE intent whose data is the package: URI of the
        // ticked app.
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.gone", delete.getDataString());

        // The package goes and the manifest receiver hears of it (addressed: Robolectric, like
        // Android 8+, gives an app targeting 26+ no implicit PACKAGE_REMOVED)
        spm.removePackage("com.example.gone");
        // The package is removed from the shadow first, so anything reloaded after the broadcast
        // no longer sees it.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone"))
                .setClass(app, PackageInfoReceiver.class));
        // Lets the receiver's work reach the activity on the main looper before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("com.example.keep"), listed(activity));
        // and from the selection
        assertEquals(View.GONE, activity.findViewById(R.id.btn_uninstall).getVisibility());
        // With its only ticked package gone the selection is empty, so the bottom bar hides along
        // with the uninstall button.
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_relative).getVisibility());
        // Ends the activity's lifecycle before the next test starts.
        controller.pause().stop().destroy();
    }

    /** A platform that refuses the hidden size call. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class NoSizeCall extends ShadowApplicationPackageManager {
        /**
         * Throws for every package, standing for a platform that refuses the hidden per-user size
         * query, even though install() still registers a code size.
         */
        @Implementation
        @Override
        protected void getPackageSizeInfoAsUser(String packageName, int userId, Object observer) {
            throw new UnsupportedOperationException();
        }
    }

    @Test
    @Config(shadows = NoSizeCall.class)
    public void withoutSizesTheLoadingStillEnds() throws Exception {
        TestDevice.setUp();
        install(shadowOf(RuntimeEnvironment.getApplication().getPackageManager()), "com.example.keep", "Atlas", 5L << 20);
        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        View loading = activity.findViewById(R.id.progress_Relative);
        // The loading panel must hide even though every size query fails, and then no app is
        // listed.
        idleUntil(() -> loading.getVisibility() == View.GONE);
        assertEquals(0, activity.adapter.getItemCount());
    }
}
