package com.cynevo.studio.clean.booster.master.util.device;

import android.os.Handler;
import android.os.Looper;

/**
 * Reads the CPU temperature from the first readable thermal file and hands it to the callback on
 * the main thread, or null when no file can be read.
 */
public class CpuTemperatureProvider {

    /**
     * Tried in order; files in millidegrees (values above 1000) are scaled to degrees.
     */
    static String[] paths = {
            "/sys/class/thermal/thermal_zone0/temp",
            "/sys/devices/virtual/thermal/thermal_zone0/temp",
            "/sys/class/hwmon/hwmon0/device/temp1_input",
            "/sys/devices/system/cpu/cpu0/cpufreq/cpu_temp",
            "/sys/devices/platform/s5p-tmu/temperature"
    };

    public interface TemperatureCallback {
        void onTemperatureRead(TemperatureReading reading);
    }

    public static class TemperatureReading {
        private final double celsius;

        TemperatureReading(double celsius) {
            this.celsius = celsius;
        }

        public double getCelsius() {
            return celsius;
        }
    }

    public static void requestTemperature(final TemperatureCallback callback) {
        final TemperatureReading reading = readTemperature();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTemperatureRead(reading);
            }
        });
    }

    private static TemperatureReading readTemperature() {
        for (String path : paths) {
            Double value;
            try {
                value = SysFileReader.readDoubleFromFile(path);
            } catch (Exception e) {
                // SysFileReader throws when the file is missing; try the next one.
                continue;
            }
            if (value != null) {
                return new TemperatureReading(value > 1000 ? value / 1000 : value);
            }
        }
        return null;
    }
}
