/*
 * Shows today's date and its week number as text in four_by_one_widget_layout, with a tap that
 * opens listview. onUpdate stores a fresh RemoteViews in the views field, and generateWeekWidget
 * fills it in. The views are then pushed to every id in appWidgetIds on the calling thread.
 */
package com.alrenix.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.alrenix.free.R;
import com.alrenix.listview;
import com.alrenix.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FourByOneWeeklyWidgetProvider extends AppWidgetProvider {
	RemoteViews views;

	@Override
	public void onUpdate(final Context context,
			final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {

		try {
			views = new RemoteViews(context.getPackageName(),
					R.layout.four_by_one_widget_layout);
			generateWeekWidget(context);
			appWidgetManager.updateAppWidget(appWidgetIds, views);
			super.onUpdate(context, appWidgetManager, appWidgetIds);
		} catch (Exception e) {
			Log.error("FourByOneWeeklyWidgetsProvider", e.getMessage());
		}

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}

	public void generateWeekWidget(Context context) {

		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"dd-MMM-yyyy");
		// The "w" pattern gives the week of the year, counted by the default locale's rules for
		// the first day of the week. The text therefore reads as the date followed by something
		// like " (week - 10)".
		SimpleDateFormat weekFormat = new SimpleDateFormat("w");
		this.views.setTextViewText(R.id.textMsg, dateFormat
				.format(new Date())
				+ " (week - " + weekFormat.format(new Date()) + ")");
		Intent m_intent = new Intent(context, listview.class);
		PendingIntent m_pendingIntent = PendingIntent.getActivity(context,
				0, m_intent, 0);
		this.views.setOnClickPendingIntent(R.id.llyMain, m_pendingIntent);
		System.gc();
	}
}
