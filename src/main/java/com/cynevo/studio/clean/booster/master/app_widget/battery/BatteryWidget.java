/*
 * Battery widget provider that ties MonitorService's lifetime to the number of placed widgets and
 * passes update requests to UpdateService. onEnabled starts the monitor when the first instance
 * appears. onDeleted stops it once none remain. onUpdate starts the monitor again and sends the
 * widget ids on to be redrawn.
 */
package com.cynevo.studio.clean.booster.master.app_widget.battery;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.cynevo.studio.clean.booster.master.service.Battery.MonitorService;
import com.cynevo.studio.clean.booster.master.service.Battery.UpdateService;

public class BatteryWidget extends AppWidgetProvider {
	public static int getWidgetCount(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
		/*...Create the component name,return appWidgetIds*/
		ComponentName componentName = new ComponentName(context,
				BatteryWidget.class);
		int[] appWidgetIds = appWidgetManager
				.getAppWidgetIds(componentName);
		// Returns 0 both when the manager yields no array and when it yields an empty one.
		if (null != appWidgetIds) {
			return appWidgetIds.length;
		}

		return 0;
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		// The count is taken after the deletion, so only removing the last instance gives 0 and
		// stops the monitor.
		if (getWidgetCount(context) == 0) {
			/*...last widget removed,stop service*/
			context.stopService(new Intent(context, MonitorService.class));
		}
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		/*...start service...*/
		context.startService(new Intent(context, MonitorService.class));
	}

	@Override
	public void onUpdate(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		// Started again on every update, so the monitor runs even if it stopped after onEnabled;
		// startService on a running service only delivers another start command.
		context.startService(new Intent(context, MonitorService.class));
		
		
		Intent i = new Intent(context, UpdateService.class);
		i.setAction("com.cynevo.studio.clean.booster.master.Battery.action.WIDGET_UPDATE");
		// UpdateService gets the ids to refresh through this extra, under the action set above.
		i.putExtra("com.cynevo.studio.clean.booster.master.Battery.extra.WIDGET_IDS", appWidgetIds);
		context.startService(i);

	}

}
