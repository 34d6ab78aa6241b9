/*
 * Starts MonitorService on any broadcast it receives, but only while at least one BatteryWidget
 * instance exists; otherwise nothing happens.
 */
package com.cynevo.studio.clean.booster.master.receiver.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cynevo.studio.clean.booster.master.app_widget.battery.BatteryWidget;
import com.cynevo.studio.clean.booster.master.service.Battery.MonitorService;

public class WidgetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {


        if (BatteryWidget.getWidgetCount(context) > 0) {

            Intent i = new Intent(context, MonitorService.class);

            context.startService(i);
        }
    }
}
