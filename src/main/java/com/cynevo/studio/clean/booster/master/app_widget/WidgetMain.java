/*
 * Home-screen widget provider for the booster shortcut. On each update it applies
 * widget_view_booster to every placed widget. A tap on lnBoostIconWidget then opens
 * RBWidgetActivity through one shared PendingIntent.
 */
package com.cynevo.studio.clean.booster.master.app_widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.rb.RBWidgetActivity;

public class WidgetMain extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        int count = appWidgetIds.length;

        for (int wi = 0; wi < count; wi++) {
            int widgetid = appWidgetIds[wi];

            Intent intent = new Intent(context, RBWidgetActivity.class);
            PendingIntent pending = PendingIntent.getActivity(context, 0, intent, 0);

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_view_booster);
            views.setOnClickPendingIntent(R.id.lnBoostIconWidget, pending);

            // Replaces this widget id's whole view tree, so nothing from an earlier layout is
            // kept.
            appWidgetManager.updateAppWidget(widgetid, views);

        }

    }

}
