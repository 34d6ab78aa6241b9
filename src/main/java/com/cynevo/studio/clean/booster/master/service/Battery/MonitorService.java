package com.cynevo.studio.clean.booster.master.service.Battery;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.cynevo.studio.clean.booster.master.model.battery.BatteryInfo;
import com.cynevo.studio.clean.booster.master.util.AppPrefs;

/**
 * Listens to battery changes while it runs. Each change is saved for BatteryActivity, turned into
 * the time left that BSMain shows (AppPrefs "HOUR" and "MINUTE") and pushed to the battery
 * widgets through UpdateService.
 */
public class MonitorService extends Service {
    /**
     * Minutes per percent while discharging, measured between two level drops; until then a
     * full battery is taken to last 10 hours.
     */
    private float minutesPerPercent = 6;
    private int lastLevel = -1;
    private long lastDropTime;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BatteryInfo info = new BatteryInfo(intent);
            info.save(PreferenceManager.getDefaultSharedPreferences(context));
            saveTimeLeft(info);

            Intent update = new Intent(context, UpdateService.class);
            update.setAction("com.cynevo.studio.clean.booster.master.Battery.action.WIDGET_UPDATE");
            context.startService(update);
        }
    };

    private void saveTimeLeft(BatteryInfo info) {
        int level = info.getLevel();
        long now = SystemClock.elapsedRealtime();
        if (lastLevel != -1 && level < lastLevel) {
            if (lastDropTime != 0 && info.getStatus() == BatteryManager.BATTERY_STATUS_DISCHARGING) {
                minutesPerPercent = (now - lastDropTime) / 60000f / (lastLevel - level);
            }
            lastDropTime = now;
        } else if (level > lastLevel) {
            // charging: the next drop starts a new measure
            lastDropTime = 0;
        }
        lastLevel = level;

        int minutes = (int) (level * minutesPerPercent);
        AppPrefs.putString("HOUR", String.valueOf(minutes / 60));
        AppPrefs.putString("MINUTE", String.valueOf(minutes % 60));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The broadcast is sticky, so the current state arrives at once.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(batteryReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
