/*
 * Posts a low-battery notification each time its broadcast arrives, whatever the intent contains.
 * It builds a Notification directly with a custom RemoteViews layout, and tapping it opens
 * BsOptActi.
 */
package com.cynevo.studio.clean.booster.master.receiver.battery;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.battery_saver.BsOptActi;

public class MyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Notification noti = new Notification(R.drawable.ic_battery_low_128, "Battery Low", System.currentTimeMillis());
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        RemoteViews contentView = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.custom_notification);

        contentView.setImageViewResource(R.id.image, R.drawable.ic_battery_low_128);
        // The custom layout replaces the standard content; only its image view is filled in here.
        noti.contentView = contentView;

        // Give your notification a PendingIntent
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, BsOptActi.class), 0);
        noti.contentIntent = contentIntent;
        // Auto-cancel removes the notification once it is tapped, and the defaults add the
        // system's lights, sound and vibration.
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        noti.defaults |= Notification.DEFAULT_LIGHTS;
        noti.defaults |= Notification.DEFAULT_SOUND;
        noti.defaults |= Notification.DEFAULT_VIBRATE;
        // The fixed id 1 means a repeated broadcast replaces the shown notification instead of
        // stacking a new one.
        mNotificationManager.notify(1, noti);


    }
}
