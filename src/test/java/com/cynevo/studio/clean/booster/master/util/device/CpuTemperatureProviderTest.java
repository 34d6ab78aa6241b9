/*
 * Checks that CpuTemperatureProvider tries its static paths in order and reports the first file
 * holding a number, or null when none can be read.
 */
package com.cynevo.studio.clean.booster.master.util.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CpuTemperatureProviderTest {

    private static String file(String content) throws Exception {
        return TestDevice.write(File.createTempFile("thermal", "temp"), content.getBytes()).getPath();
    }

    @Test
    public void readsTheFirstReadableThermalFileInMillidegreesOrDegrees() throws Exception {
        String[] saved = CpuTemperatureProvider.paths;
        final List<Double> read = new ArrayList<>();
        // Expected per device: the missing path is skipped and 45700 reads as millidegrees, 45.7;
        // "n/a" is skipped and 38 reads as 38.0 degrees; a lone missing path gives null.
        String[][] devices = {{"/no/such/thermal", file("45700\n")}, {file("n/a"), file("38")}, {"/no/such/thermal"}};
        try {
            for (String[] paths : devices) {
                CpuTemperatureProvider.paths = paths;
                CpuTemperatureProvider.requestTemperature(r -> read.add(r == null ? null : r.getCelsius()));
            }
        } finally {
            // paths is shared static state, so it is restored even if a request throws, leaving
            // other tests with the device's sensor file.
            CpuTemperatureProvider.paths = saved;
        }
        // The results are checked only after the main looper runs, in the order the requests were
        // made.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(45.7, 38.0, null), read);
    }
}
