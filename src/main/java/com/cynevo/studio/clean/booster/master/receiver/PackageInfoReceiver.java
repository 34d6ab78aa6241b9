/*
 * Reacts to package install and uninstall broadcasts by posting a notification that opens a
 * cleaning screen. onReceive stores the context in a field and strips the scheme prefix from the
 * intent data. It then skips this app's own package and replacement updates, and calls
 * showPackageNotification; removals post a MessageEvent first. showPackageNotification looks up
 * the app label, falling back to a label saved in preferences at install time. Every notification
 * shares one id, so a newer one replaces an older one.
 */
package com.cynevo.studio.clean.booster.master.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.JunkExpandListActivity;
import com.cynevo.studio.clean.booster.master.activites.cc.CCActivity;
import com.cynevo.studio.clean.booster.master.model.MessageEvent;
import com.cynevo.studio.clean.booster.master.util.AppContextHolder;
import com.cynevo.studio.clean.booster.master.util.DefaultPrefs;

import org.greenrobot.eventbus.EventBus;

public class PackageInfoReceiver extends BroadcastReceiver {

    String packageName = null;
    Context context;
    /**
     * The same id is used for both the notify call and the intent extra, so the opened screen
     * knows which notification started it.
     */
    public static int notificationId = 143;

    @Override
    public void onReceive(Context context, Intent intent) {
        // On KitKat and later, the application context is kept in a static holder for other code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            AppContextHolder.appContext = context.getApplicationContext();


        // showPackageNotification reads this field, so it must be set before that call.
        this.context = context;

        if (intent.getAction() != null) {

            packageName = intent.getDataString();


            // The data has the form package:name, so for example package:com.example.app becomes
            // com.example.app.
            packageName = packageName.replace("package:", "");



            // Broadcasts about this app's own package are ignored, and no notification is shown.
            if (packageName.equalsIgnoreCase(context.getPackageName())) {
                return;
            }
            // An update sends removed and added with EXTRA_REPLACING; the app stays, so nothing
            // is told.
            if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                return;
            }
            // Actions are matched ignoring case. Any other action does nothing.
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_PACKAGE_ADDED))
                showPackageNotification(packageName, "PACKAGE_ADD");
            else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_PACKAGE_REMOVED)) {
                // AppManagerActivity drops the uninstalled rows on this event.
                EventBus.getDefault().post(new MessageEvent());
                showPackageNotification(packageName, "PACKAGE_REMOVED");
            }
        }

    }

    public void showPackageNotification(final String _packageName, String action) {


        // The builder is created without a channel; on Android O and later the channel id is set
        // further down.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence _install_name = null;

        try {

            PackageManager pm = context.getPackageManager();
            // For a package that has just been removed this lookup fails, so the label stays null
            // and the stored fallback is tried.
            ApplicationInfo applicationInfo = pm.getApplicationInfo(_packageName, 0);
            _install_name = (String) pm.getApplicationLabel(applicationInfo);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Fall back to the label stored when the package was installed
        if (_install_name == null && !DefaultPrefs.getStringPref(_packageName, context).equalsIgnoreCase(""))
            _install_name = DefaultPrefs.getStringPref(_packageName, context);

        Intent it;

        // Both branches pick the same screen: CCActivity below KitKat, JunkExpandListActivity
        // otherwise. Only the action extra set below differs.
        if (action.equalsIgnoreCase("PACKAGE_ADD"))
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                it = new Intent(context, CCActivity.class);
            else
                it = new Intent(context, JunkExpandListActivity.class);
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            it = new Intent(context, CCActivity.class);

        else
            it = new Intent(context, JunkExpandListActivity.class);

        if (action.equalsIgnoreCase("PACKAGE_ADD"))
            it.putExtra("action", "PACKAGE_ADD");
        else
            it.putExtra("action", "PACKAGE_REMOVED");

        it.putExtra("package_name", _packageName);

        it.putExtra("notification_id", notificationId);


        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras with this package's values each time.
        PendingIntent pt_Intent = PendingIntent.getActivity(context, 1, it, PendingIntent.FLAG_UPDATE_CURRENT);

        // If neither the package manager nor preferences give a label, no notification is posted.
        if (_install_name != null) {
            String text;
            if (action.equalsIgnoreCase("PACKAGE_ADD")) {
                text = _install_name + " is install tap to clean junk obsolete app.";
                // The label is saved under the package name so that a later removal can still show
                // the app's name.
                DefaultPrefs.putStringPref(_packageName, _install_name.toString(), context);
            } else
                text = _install_name + " is removed tap to clean junk file.";

            // Android O and later need a channel; creating it again with the same id on each call
            // reuses the existing channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "com.cynevo.studio.junk.app";   // The id of the channel.
                CharSequence name = "JUNK_FILE_CLEANER";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // Create a notification channel
                NotificationChannel channel = new NotificationChannel(channelId, name, importance);
// Configure the notification channel.
                channel.enableLights(true);

                channel.enableVibration(true);
                channel.setLightColor(Color.GREEN);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                notificationManager.createNotificationChannel(channel);
                notification.setChannelId(channelId).setContentTitle(_install_name).setContentText(text).setSmallIcon(android.R.drawable.stat_notify_more).setContentIntent(pt_Intent).setAutoCancel(true);

                notificationManager.notify(notificationId, notification.build());

            } else {

                // Below O there is no channel, so priority, visibility, colour and lights are set
                // on the notification itself.
                notification.setContentTitle(_install_name).setContentText(text).setContentIntent(pt_Intent).setSmallIcon(R.mipmap.ic_launcher).setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setPriority(NotificationCompat.PRIORITY_HIGH).setWhen(System.currentTimeMillis()).setColor(context.getResources().getColor(R.color.colorPrimary)).setLights(Color.RED, 3000, 3000).setAutoCancel(true);

                notificationManager.notify(notificationId, notification.build());
            }
        }
    }
}
