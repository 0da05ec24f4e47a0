/*
 * Shows the current month and year as text in four_by_one_widget_layout, with a tap that opens
 * Main. onUpdate stores a fresh RemoteViews in the views field, and generateMonthWidget fills in
 * its text and click target. The views then go to every id in appWidgetIds, all on the calling
 * thread.
 */
package com.alrenix.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.alrenix.Main;
import com.alrenix.free.R;
import com.alrenix.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FourByOneMonthlyWidgetProvider extends AppWidgetProvider {
	RemoteViews views;

	@Override
	public void onUpdate(final Context context,
			final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
		try {
			views = new RemoteViews(context.getPackageName(),
					R.layout.four_by_one_widget_layout);
			generateMonthWidget(context);
			appWidgetManager.updateAppWidget(appWidgetIds, views);
			super.onUpdate(context, appWidgetManager, appWidgetIds);
		} catch (Exception e) {
			Log.error("FourByOneMonthlyWidgetsProvider", e.getMessage());
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}

	public void generateMonthWidget(Context context) {
		// Four M letters give the full month name; five give a single letter.
		SimpleDateFormat monthFormat = new SimpleDateFormat(
				"MMMM, yyyy");
		this.views.setTextViewText(R.id.textMsg,
				monthFormat.format(new Date()));
		Intent m_intent = new Intent(context, Main.class);
		// With flags 0, a matching PendingIntent that already exists is reused unchanged; this
		// intent carries no extras.
		PendingIntent m_pendingIntent = PendingIntent.getActivity(context,
				0, m_intent, 0);
		this.views.setOnClickPendingIntent(R.id.llyMain, m_pendingIntent);
		System.gc();
	}
}
