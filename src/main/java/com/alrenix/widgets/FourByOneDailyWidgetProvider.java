/*
 * Shows today's date as text in four_by_one_widget_layout, synchronously, with a tap that opens
 * daliyscreen for that day. onUpdate stores a fresh RemoteViews in the views field, and
 * generateDayWidget fills in its text and click target. Only then are the views pushed to every
 * id, so generateDayWidget needs the field set first.
 */
package com.alrenix.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.alrenix.daliyscreen;
import com.alrenix.free.R;
import com.alrenix.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FourByOneDailyWidgetProvider extends AppWidgetProvider {
	RemoteViews views;

	@Override
	public void onUpdate(final Context context,
			final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
		try {
			views = new RemoteViews(context.getPackageName(),
					R.layout.four_by_one_widget_layout);
			generateDayWidget(context);
			appWidgetManager.updateAppWidget(appWidgetIds, views);
			super.onUpdate(context, appWidgetManager, appWidgetIds);
		} catch (Exception e) {
			// Only the exception message is logged, not the stack trace.
			Log.error("FourByOneDailyWidgetsProvider", e.getMessage());
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}

	public void generateDayWidget(Context context) {

		// The pattern gives the full weekday name, the short month name and the unpadded day. A
		// literal apostrophe, from the doubled quote, comes before the four-digit year.
		SimpleDateFormat displayFormat = new SimpleDateFormat(
				"EEEE, MMM d, ''yyyy");
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		Date ObjDate = new Date();
		this.views.setTextViewText(R.id.textMsg,
				displayFormat.format(ObjDate));
		Intent m_intent = new Intent(context, daliyscreen.class);
		m_intent.putExtra("date", formatter.format(ObjDate));
		// FLAG_UPDATE_CURRENT keeps the tap on today when the PendingIntent exists.
		PendingIntent m_pendingIntent = PendingIntent.getActivity(context,
				0, m_intent, PendingIntent.FLAG_UPDATE_CURRENT);
		this.views.setOnClickPendingIntent(R.id.llyMain, m_pendingIntent);
		System.gc();

	}
}
