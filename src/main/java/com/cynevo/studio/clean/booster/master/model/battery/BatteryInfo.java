/*
 * Holds one battery snapshot and carries it between a battery broadcast and SharedPreferences. The
 * Intent constructor reads the BatteryManager extras, and save writes each field under its own key
 * in a single apply. The SharedPreferences constructor reads those keys back, so another component
 * can rebuild the last saved state. The getters return the fields without conversion.
 */
package com.cynevo.studio.clean.booster.master.model.battery;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

/**
 * The battery state from an ACTION_BATTERY_CHANGED broadcast, or as last saved to preferences.
 * Temperature is in tenths of a degree Celsius, voltage in millivolts.
 */
public class BatteryInfo {

    /**
     * These keys are shared by save and the SharedPreferences constructor; renaming one makes the
     * reader fall back to its default until the next save.
     */
    private static final String KEY_STATUS = "battery_status";
    private static final String KEY_PLUGGED = "battery_plugged";
    private static final String KEY_TEMPERATURE = "battery_temperature";
    private static final String KEY_HEALTH = "battery_health";
    private static final String KEY_LEVEL = "battery_level";
    private static final String KEY_SCALE = "battery_scale";
    private static final String KEY_VOLTAGE = "battery_voltage";
    private static final String KEY_TECHNOLOGY = "battery_technology";

    private int status;
    private int plugged;
    private int temperature;
    private int health;
    /**
     * Raw charge level, counted against scale rather than always out of 100.
     */
    private int level;
    private int scale;
    private int voltage;
    private String technology;

    public BatteryInfo(Intent intent) {
        // A missing extra reads as 0, the same default the preference constructor uses. Only the
        // technology differs between sources: a missing extra gives null from an Intent but ""
        // from preferences.
        status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
    }

    /**
     * Reads what save wrote; before the first save every number is 0 and the technology empty.
     */
    public BatteryInfo(SharedPreferences prefs) {
        status = prefs.getInt(KEY_STATUS, 0);
        plugged = prefs.getInt(KEY_PLUGGED, 0);
        temperature = prefs.getInt(KEY_TEMPERATURE, 0);
        health = prefs.getInt(KEY_HEALTH, 0);
        level = prefs.getInt(KEY_LEVEL, 0);
        scale = prefs.getInt(KEY_SCALE, 0);
        voltage = prefs.getInt(KEY_VOLTAGE, 0);
        technology = prefs.getString(KEY_TECHNOLOGY, "");
    }

    public void save(SharedPreferences prefs) {
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a BatteryInfo built right afterwards from the same SharedPreferences sees the new
        // values.
        prefs.edit()
                .putInt(KEY_STATUS, status)
                .putInt(KEY_PLUGGED, plugged)
                .putInt(KEY_TEMPERATURE, temperature)
                .putInt(KEY_HEALTH, health)
                .putInt(KEY_LEVEL, level)
                .putInt(KEY_SCALE, scale)
                .putInt(KEY_VOLTAGE, voltage)
                .putString(KEY_TECHNOLOGY, technology)
                .apply();
    }

    public int getStatus() {
        return status;
    }

    public int getPlugged() {
        return plugged;
    }

    /**
     * Tenths of a degree Celsius as delivered by the broadcast: 312 means 31.2 °C.
     */
    public int getTemperature() {
        return temperature;
    }

    public int getHealth() {
        return health;
    }

    public int getLevel() {
        return level;
    }

    public int getScale() {
        return scale;
    }

    public int getVoltage() {
        return voltage;
    }

    public String getTechnology() {
        return technology;
    }
}
