/*
 * Checks two device-summary screens against the fixed memory, storage and sensor setup from
 * TestDevice. The tools-tile test changes two system features and adds a rotation sensor before
 * the home screen is built. It then opens the info screen and reads its rings, ratios and sensor
 * icons. The plain summary test builds its screen directly, without the home screen.
 */
package com.cynevo.studio.clean.booster.master.activites.device_info;

import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.open;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.tap;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.MainActivity;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoProActivityTest {

    @Test
    public void toolsTileShowsRingsFactsAndSensorIcons() {
        TestDevice.setUp();
        Context app = RuntimeEnvironment.getApplication();
        // Humidity and proximity are set as package features, while rotation is added through the
        // sensor manager, so the three icon checks below depend on these three lines.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_RELATIVE_HUMIDITY, false);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY, true);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceInfoProActivity info = open(DeviceInfoProActivity.class, tap(main.findViewById(R.id.btn_dinfo_fragto)));
        // Runs the work the screen posted while opening, so the rings hold their final text before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // 2.5 of 4 GiB RAM used; 40 of 64 GiB storage used (internal plus external)
        assertEquals("62%", text(info, R.id.t_ram_per));
        // Each side is printed with one decimal and a GB unit from 1024-based sizes, so 4 GiB
        // shows as 4.0.
        assertEquals("2.5 GB/4.0 GB", text(info, R.id.t_ram_ratio));
        // 40 / 64 is 62.5 %, and like RAM (2.5 / 4) it shows as 62, so the half is dropped rather
        // than rounded up.
        assertEquals("62%", text(info, R.id.t_storage_per));
        assertEquals("40.0 GB/64.0 GB", text(info, R.id.t_storage_ratio));
        assertEquals("45℃", text(info, R.id.t_cpu_per));
        // Rotation shows through the added sensor, humidity is GONE with its feature off, and
        // proximity shows through its feature flag.
        assertEquals(View.VISIBLE, info.findViewById(R.id.im_rotation_sensor).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.im_humidity_sensor).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.im_proximity_sensor).getVisibility());
    }

    @Test
    public void plainDeviceSummaryShowsRamAndStorage() {
        TestDevice.setUp();
        // Built directly, without the home screen, because setup alone gives this summary screen
        // the device values it displays.
        DInfoActivity info = Robolectric.buildActivity(DInfoActivity.class).setup().get();
        // 4 GiB / 1048000 = 4098, / 950 = 4.31
        assertEquals("RAM:  4.31 GB", text(info, R.id.total_ram_di));
        assertEquals("Storage: 34.36 GB", text(info, R.id.total_storage_dinfo));
    }
}
