package com.cynevo.studio.clean.booster.master.util.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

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
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 4 KiB blocks: 32 GiB in all, 12 GiB free.
        for (File dir : new File[]{Environment.getDataDirectory(), Environment.getRootDirectory(),
                Environment.getExternalStorageDirectory()}) {
            ShadowStatFs.registerStats(dir, 8 * 1024 * 1024, 3 * 1024 * 1024, 3 * 1024 * 1024);
        }

        try {
            File temp = File.createTempFile("thermal", "temp");
            FileWriter writer = new FileWriter(temp);
            writer.write("45700\n");
            writer.close();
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
}
