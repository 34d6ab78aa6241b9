/*
 * A trampoline activity that sends the user on to a cleaning screen. Below KitKat it goes straight
 * to CCActivity. On KitKat and later it first needs write access to external storage. If that
 * access is missing, it asks through EasyPermissions and stays open for the answer. Once access is
 * held or granted, it stores the application context in AppContextHolder and starts
 * JunkExpandListActivity. Whichever screen it starts, it then finishes itself, so only the target
 * stays on the back stack. The platform's permission result is handed to EasyPermissions, which
 * calls back into onPermissionsGranted or onPermissionsDenied.
 */
package com.cynevo.studio.clean.booster.master.activites.cleaner_widget;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.JunkExpandListActivity;
import com.cynevo.studio.clean.booster.master.activites.cc.CCActivity;
import com.cynevo.studio.clean.booster.master.util.AppContextHolder;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class CleanerWidgetActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Request code passed with the permission request and handed back to both callbacks. The
     * callbacks here act the same for any code.
     */
    private static final int RC_STORAGE_PERM = 123;
    /**
     * The one permission checked and requested on KitKat and later.
     */
    private String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

        // Set before JunkExpandListActivity starts, as on the onCreate path, so that screen sees
        // the same shared context whichever path reached it.
        AppContextHolder.appContext = getApplicationContext();


        Intent intent = new Intent(CleanerWidgetActivity.this, JunkExpandListActivity.class);
        // Same flags as in onCreate. This keeps both routes into JunkExpandListActivity behaving
        // alike.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d("MainActivity", "onPermissionsDenied:" + requestCode + ":" + perms.size());


        // Without the permission there is nothing to forward to, so the trampoline closes.
        EasyPermissions.somePermissionPermanentlyDenied(this, perms);
        finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleaner_widget);

        Intent intent;
        // Below KitKat no permission is requested, and the user goes to CCActivity instead of the
        // junk list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(CleanerWidgetActivity.this, CCActivity.class);
        } else {
            if (!EasyPermissions.hasPermissions(this, storagePermissions)) {
                EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage), RC_STORAGE_PERM, storagePermissions);
                // Returning here skips finish(), so this activity is still alive when the
                // permission callbacks arrive.
                return;
            }

            AppContextHolder.appContext = getApplicationContext();
            intent = new Intent(CleanerWidgetActivity.this, JunkExpandListActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions sorts the results into granted and denied lists and calls the matching
        // callback on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
