/*
 * Redraws the battery home-screen widgets when started with the widget-update action. It reads the
 * last saved BatteryInfo and builds one RemoteViews with the level, status text and a tap target.
 * That view is applied to the requested widget ids, or to every BatteryWidget, and then the
 * service stops this start.
 */
package com.cynevo.studio.clean.booster.master.service.Battery;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.battery.BatteryActivity;
import com.cynevo.studio.clean.booster.master.app_widget.battery.BatteryWidget;
import com.cynevo.studio.clean.booster.master.model.battery.BatteryInfo;

/**
 * Draws the battery widgets from the last state MonitorService saved: level in percent and charge
 * state; a tap opens BatteryActivity. Without the ids extra every battery widget is drawn.
 */
public class UpdateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any other action draws nothing and only stops this start.
        if (intent != null && "com.cynevo.studio.clean.booster.master.Battery.action.WIDGET_UPDATE".equals(intent.getAction())) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            int[] appWidgetIds = intent.getIntArrayExtra("com.cynevo.studio.clean.booster.master.Battery.extra.WIDGET_IDS");
            // Without an ids extra, every placed BatteryWidget is updated; an empty array updates
            // none.
            if (appWidgetIds == null) {
                appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, BatteryWidget.class));
            }
            BatteryInfo info = new BatteryInfo(PreferenceManager.getDefaultSharedPreferences(this));

            RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_battery);
            // The raw level is shown with a percent sign, e.g. level 76 reads "76%".
            views.setTextViewText(R.id.widget_battery_level, info.getLevel() + "%");
            views.setTextViewText(R.id.widget_battery_state, BatteryActivity.getStatusText(this, info));
            // With request code 0 and no flags, each update gets back the same PendingIntent for
            // this activity intent.
            PendingIntent pending = PendingIntent.getActivity(this, 0, new Intent(this, BatteryActivity.class), 0);
            views.setOnClickPendingIntent(R.id.widget_battery_root, pending);

            for (int appWidgetId : appWidgetIds) {
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }
        // stopSelf(startId) stops the service only if no newer start has arrived, so overlapping
        // update requests each finish their drawing.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
