package com.cynevo.studio.clean.booster.master.util.device;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone the tests run the app on: 4 GiB of RAM with 1.5 GiB free, 32 GiB of internal storage
 * with 12 GiB free, mounted external storage, a CPU at 45.7 °C and a battery at 80 %, 31.5 °C.
 */
public class TestDevice {
    public static final long GIB = 1024L * 1024 * 1024;

    public static void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4 * GIB;
        memory.availMem = 3 * GIB / 2;
        shadowOf(activityManager()).setMemoryInfo(memory);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 4 KiB blocks: 32 GiB in all, 12 GiB free.
        for (File dir : new File[]{Environment.getDataDirectory(), Environment.getRootDirectory(),
                Environment.getExternalStorageDirectory()}) {
            ShadowStatFs.registerStats(dir, 8 * 1024 * 1024, 3 * 1024 * 1024, 3 * 1024 * 1024);
        }

        try {
            File temp = write(File.createTempFile("thermal", "temp"), "45700\n".getBytes());
            CpuTemperatureProvider.paths = new String[]{temp.getPath()};
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        context.sendStickyBroadcast(battery(80, 315));
    }

    public static Intent battery(int level, int tenthsCelsius) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsCelsius)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
    }

    /**
     * Writes the bytes to the file, making its folders, and returns the file.
     */
    public static File write(File file, byte[] content) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    /**
     * Installs an app with this label (null for none) and flags (ApplicationInfo.FLAG_SYSTEM for a
     * system app) and returns its PackageInfo.
     */
    public static PackageInfo install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    public static ActivityManager.RunningAppProcessInfo process(String name, int pid) {
        return new ActivityManager.RunningAppProcessInfo(name, pid, null);
    }

    /**
     * The device runs these app processes; returns its ActivityManager.
     */
    public static ActivityManager runProcesses(ActivityManager.RunningAppProcessInfo... processes) {
        shadowOf(activityManager()).setProcesses(Arrays.asList(processes));
        return activityManager();
    }

    /**
     * The device runs a task whose first screen is in the package; returns its ActivityManager.
     */
    public static ActivityManager runTask(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(packageName, packageName + ".Main");
        shadowOf(activityManager()).setTasks(Collections.singletonList(task));
        return activityManager();
    }

    /**
     * The device runs a service of the package; returns its ActivityManager.
     */
    public static ActivityManager runService(String packageName) {
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName(packageName, packageName + ".Service");
        shadowOf(activityManager()).setServices(Collections.singletonList(service));
        return activityManager();
    }

    private static ActivityManager activityManager() {
        return (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    }
}
