package com.cynevo.studio.clean.booster.master.model.battery;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.preference.PreferenceManager;

import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryInfoTest {

    @Test
    public void batteryScreenReadsBackWhatTheMonitorSaved() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("", new BatteryInfo(prefs).getTechnology());

        new BatteryInfo(TestDevice.battery(80, 315)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)).save(prefs);
        BatteryInfo read = new BatteryInfo(prefs);
        assertEquals(BatteryManager.BATTERY_STATUS_DISCHARGING, read.getStatus());
        assertEquals(BatteryManager.BATTERY_PLUGGED_USB, read.getPlugged());
        assertEquals(315, read.getTemperature());
        assertEquals(BatteryManager.BATTERY_HEALTH_GOOD, read.getHealth());
        assertEquals(80, read.getLevel());
        assertEquals(100, read.getScale());
        assertEquals(4100, read.getVoltage());
        assertEquals("Li-ion", read.getTechnology());
    }
}
