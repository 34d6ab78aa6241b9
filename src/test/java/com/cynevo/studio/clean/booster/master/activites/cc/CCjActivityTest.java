/*
 * Opens the storage hub from the smart step screen and checks its storage figures and the app
 * manager shortcut. The junk cleaner shortcut first asks for write storage and opens only once the
 * result reports it granted. The permission result is delivered by hand, since Robolectric does
 * not call it.
 */
package com.cynevo.studio.clean.booster.master.activites.cc;

import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.assertOpens;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.open;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.tap;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.AppManagerActivity;
import com.cynevo.studio.clean.booster.master.activites.JunkExpandListActivity;
import com.cynevo.studio.clean.booster.master.activites.smart_step.SmartActivity;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CCjActivityTest {

    @Test
    public void storageHubShowsStorageAndOpensTheAppManagerAndTheJunkCleanerOnceStorageIsGranted() {
        TestDevice.setUp();
        SmartActivity smart = Robolectric.buildActivity(SmartActivity.class).setup().get();
        CCjActivity activity = open(CCjActivity.class, tap(smart.findViewById(R.id.btnStep6)));
        // 32 GiB with 12 GiB free
        assertEquals("62 %", text(activity, R.id.t_storage_per));
        assertEquals("12.88 GB/34.36 GB", text(activity, R.id.t_storage_ratio));
        assertEquals(" 21.47 GB", text(activity, R.id.tv_used_mem_ccj));

        assertOpens(AppManagerActivity.class, tap(activity.findViewById(R.id.btnAppManager)));

        // The system asks the user
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, tap(activity.findViewById(R.id.btnJunkClean)).getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // The user allows it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(123, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertOpens(JunkExpandListActivity.class, shadowOf(activity).getNextStartedActivity());
    }
}
