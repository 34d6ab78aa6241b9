/*
 * Lists running app processes for display and stops them by package name through the
 * ActivityManager. getRunningApps skips a fixed set of protected names, including this app's own
 * package. It builds one map per remaining process with the keys pkgName, appName and appIcon, and
 * gets the label and icon through AppInfoLoader. killProcess looks up killBackgroundProcesses by
 * reflection on every call and falls back to restartPackage when that lookup yields null.
 */
package com.cynevo.studio.clean.booster.master.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.cynevo.studio.clean.booster.master.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TaskManager {
    /**
     * Compared against process names, so a process named with a ':' suffix is not matched even
     * when its package is listed here.
     */
    private static final Set<String> protectedPackages;
    private final ActivityManager activityManager;
    private final AppInfoLoader appInfoLoader;

    static {
        protectedPackages = new HashSet<>();

        protectedPackages.add("system");

        // Phone app
        protectedPackages.add("com.android.phone");
        // Email
        protectedPackages.add("com.android.email");

        // System UI (Status bar, etc)
        protectedPackages.add("com.android.systemui");

        // Our own package ..we should not kill our app process
        protectedPackages.add(R.class.getPackage().getName());
    }

    public TaskManager(ActivityManager activityManager, AppInfoLoader appInfoLoader) {
        this.activityManager = activityManager;
        this.appInfoLoader = appInfoLoader;
    }

    private Method getKillMethod() {
        Method method;
        try {
            // getDeclaredMethod throws when ActivityManager lacks this method, and any exception
            // becomes null, which selects the fallback in killProcess.
            method = ActivityManager.class.getDeclaredMethod("killBackgroundProcesses", String.class);
        } catch (Exception e) {
            return null;
        }
        return method;
    }

    public ActivityManager getActivityManager() {
        return activityManager;
    }

    public List<Map<String, Object>> getRunningApps(Context context) {
        List<Map<String, Object>> runningAppList = new ArrayList<Map<String, Object>>();
        List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
        if (procList != null) {
            for (ActivityManager.RunningAppProcessInfo procInfo : procList) {
                // The process name is used as the package name, so the lookup succeeds only when
                // the two are equal. For example, a ':remote' process gets its own name as label
                // and the fallback icon.
                String pkgName = procInfo.processName;

                // Don't add protected apps to display list
                if (protectedPackages.contains(pkgName))
                    continue;

                ApplicationInfo appInfo = appInfoLoader.getAppInfo(pkgName);
                Map<String, Object> runningAppMap = new HashMap<String, Object>();
                runningAppMap.put("pkgName", pkgName);
                // appIcon holds a Drawable here but an Integer resource id in the else branch, so
                // readers of the map must handle both types.
                if (appInfo != null) {
                    String appName = appInfo.loadLabel(appInfoLoader.getPackageManager()).toString();
                    runningAppMap.put("appName", appName);
                    Drawable iconDraw = appInfo.loadIcon(appInfoLoader.getPackageManager());
                    runningAppMap.put("appIcon", iconDraw);
                } else {
                    runningAppMap.put("appName", pkgName);
                    // Resource id of the fallback icon
                    Object unknownIcon = R.drawable.unknow;
                    runningAppMap.put("appIcon", unknownIcon);
                }

                runningAppList.add(runningAppMap);

            }
        }

        return runningAppList;
    }

    public void killProcess(String key) {
        Method method = getKillMethod();
        if (method != null) {
            try {
                // Needs the KILL_BACKGROUND_PROCESSES permission. A SecurityException thrown by
                // the target arrives wrapped in InvocationTargetException and is only logged.
                method.invoke(activityManager, key);
            } catch (Exception e) {
                Log.e("Task manager", e.getMessage());
            }
        } else {
            // Reached only when getKillMethod returned null.
            activityManager.restartPackage(key);
        }
    }
}
