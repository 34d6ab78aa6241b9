package com.cynevo.studio.clean.booster.master.activites.cc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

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

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CCjActivityTest {

    @Test
    public void storageHubShowsStorageAndOpensTheAppManagerAndTheJunkCleanerOnceStorageIsGranted() {
        TestDevice.setUp();
        SmartActivity smart = Robolectric.buildActivity(SmartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        smart.findViewById(R.id.btnStep6).performClick();
        Intent hub = shadowOf(smart).getNextStartedActivity();
        assertEquals(CCjActivity.class.getName(), hub.getComponent().getClassName());

        CCjActivity activity = Robolectric.buildActivity(CCjActivity.class, hub).setup().get();
        // 32 GiB with 12 GiB free
        assertEquals("62 %", ((TextView) activity.findViewById(R.id.t_storage_per)).getText().toString());
        assertEquals("12.88 GB/34.36 GB", ((TextView) activity.findViewById(R.id.t_storage_ratio)).getText().toString());
        assertEquals(" 21.47 GB", ((TextView) activity.findViewById(R.id.tv_used_mem_ccj)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.btnAppManager).performClick();
        assertEquals(AppManagerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.btnJunkClean).performClick();
        // The system asks the user
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // The user allows it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(123, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(JunkExpandListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
