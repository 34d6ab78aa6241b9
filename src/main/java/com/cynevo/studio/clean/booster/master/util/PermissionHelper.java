/*
 * Checks runtime permissions for a host that is either an Activity or a support Fragment, and
 * requests the ones still missing. checkAndRequest uses filterDenied, which calls hasPermission
 * for each entry, to narrow the list to denied permissions. It then passes only those to
 * requestPermissions, and the answer arrives later through the host's permission-result callback
 * under the same request code. Any other host type makes both private helpers throw
 * RuntimeException.
 */
package com.cynevo.studio.clean.booster.master.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and requests runtime permissions for an activity or a fragment
 */

public class PermissionHelper {

    @TargetApi(Build.VERSION_CODES.M)
    private static boolean hasPermission(Object cxt, String permission) {
        if (cxt instanceof Activity) {
            return android.support.v4.content.ContextCompat.checkSelfPermission((Activity) cxt, permission) == PackageManager.PERMISSION_GRANTED;
        } else if (cxt instanceof Fragment) {
            Fragment frag = (Fragment) cxt;
            // Unlike the Activity branch, this calls the framework checkSelfPermission directly,
            // which exists only from API 23. The fragment must also be attached so that
            // getActivity returns an activity.
            return frag.getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            throw new RuntimeException("cxt is net a activity or fragment");
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkAndRequest(Object cxt, String[] permissions, int requestCode){
        String[] denied = filterDenied(cxt,permissions);
        // An empty permissions array yields true without any request. A false result means the
        // request has already been sent, and the caller should wait for the result callback.
        if (denied.length > 0) {
            requestPermissions(cxt,denied,requestCode);
            return false;
        }else {
            return true;
        }
    }


    private static String[] filterDenied(Object cxt, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String perm : permissions) {
            if (!hasPermission(cxt, perm)) {
                denied.add(perm);
            }
        }
        // Input order is kept: for [CAMERA, STORAGE] with only STORAGE granted, the result is
        // [CAMERA].
        return denied.toArray(new String[denied.size()]);
    }

    private static void requestPermissions(Object cxt, String[] permissions, int requestCode) {
        if (cxt instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) cxt,permissions,requestCode);
        } else if (cxt instanceof Fragment) {
            Fragment frag = (Fragment) cxt;
            frag.requestPermissions(permissions,requestCode);
        } else {
            throw new RuntimeException("cxt is net a activity or fragment");
        }
    }

}
