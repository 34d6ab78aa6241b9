/*
 * Home-screen widget provider for the cleaner shortcut. On each update it rebuilds every placed
 * widget from widget_view_cleaner. A tap on lnCleanIconWidget then opens CleanerWidgetActivity.
 */
package com.cynevo.studio.clean.booster.master.app_widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.cleaner_widget.CleanerWidgetActivity;

public class CleanerWidgetMain extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        int count = appWidgetIds.length;


        for (int wi = 0; wi < count; wi++) {
            int widgetid = appWidgetIds[wi];

            Intent intent = new Intent(context, CleanerWidgetActivity.class);
            // With request code 0 and flags 0, equal intents resolve to one shared PendingIntent,
            // so every widget id gets the same launch target.
            PendingIntent pending = PendingIntent.getActivity(context, 0, intent, 0);

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_view_cleaner);
            views.setOnClickPendingIntent(R.id.lnCleanIconWidget, pending);

            appWidgetManager.updateAppWidget(widgetid, views);
        }

    }

}
