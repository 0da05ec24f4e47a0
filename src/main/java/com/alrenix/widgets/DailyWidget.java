/*
 * Renders the daily calendar view offscreen on a worker thread and captures it. The capture goes
 * through a PNG round trip, is shrunk to about 78% by 82% of the screen, and becomes the widget
 * image. Tapping the image opens daliyscreen with a "date" extra naming the day the render ran.
 * onUpdate prepares the display, the RemoteViews and the layout params on the calling thread. The
 * thread fills in the views and pushes them to every id in appWidgetIds when it finishes.
 */
package com.alrenix.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.alrenix.Daily_Calendar;
import com.alrenix.daliyscreen;
import com.alrenix.free.R;
import com.alrenix.util.Log;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DailyWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager,
			final int[] appWidgetIds) {

		try {
			Log.debug(getClass() + " :: onUpdate() ", "Time : " + new Date());

			/**
			 * Get current screen resolution.
			 * */
			final WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			final Display currentDisplay = wm.getDefaultDisplay();
			final RemoteViews views = new RemoteViews(
					context.getPackageName(), R.layout.daily_widget);

			// These MATCH_PARENT params are only attached to the view; the bounds it is drawn
			// into, and so the capture size, come from the layout call in the thread.
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

			/**
			 * Render the widget image in a new thread.
			 * */
			new Thread() {
				// What the render throws is logged; the try around the start does not see it.
				{ setUncaughtExceptionHandler(Log.THREAD_ERRORS); }
				public void run() {

					final Daily_Calendar myView = new Daily_Calendar(
							context);
					myView.setBackgroundColor(Color.WHITE);
					myView.setLayoutParams(params);

					int dw = currentDisplay.getWidth();
					int dh = currentDisplay.getHeight();

					myView.setDrawingCacheEnabled(true);
					myView.measure(dw, dh);
					myView.layout(0, 0, dw, dh);
					myView.buildDrawingCache();
					Bitmap bitmap = myView.getDrawingCache();

					System.gc();

					ByteArrayOutputStream bfs = new ByteArrayOutputStream();
					// PNG is lossless, so the decoded bitmap holds the captured pixels unchanged,
					// as a new bitmap separate from the drawing cache.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, bfs);
					byte[] bitmapBytes = bfs.toByteArray();
					Bitmap decodedBitmap = BitmapFactory.decodeByteArray(
							bitmapBytes, 0, bitmapBytes.length);
					// For a 1080 x 1920 display, newWidht = (int) 842.4 = 842 and newHeight =
					// (int) 1574.4 = 1574. The scales are about 0.780 and 0.820, so the image is
					// about 842 x 1574.
					int newWidht = (int) (dw * 0.78);
					int newHeight = (int) (dh * 0.82);
					float scaleWidth = ((float) newWidht)
							/ currentDisplay.getWidth();
					float scaleHeight = ((float) newHeight)
							/ currentDisplay.getHeight();

					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					Bitmap scaledBitmap = Bitmap.createBitmap(
							decodedBitmap, 0, 0, dw, dh, matrix, true);
					views.setImageViewBitmap(R.id.imageView1,
							scaledBitmap);
					Intent intent = new Intent(context, daliyscreen.class);
					Date ObjDate = new Date();
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"dd/MM/yyyy");
					// The date is formatted when the thread runs, as a two-digit day and month and
					// a four-digit year. A tap therefore opens the day of the latest update, not
					// the day of the tap.
					intent.putExtra("date", dateFormat.format(ObjDate));
					// FLAG_UPDATE_CURRENT keeps the tap on today when the PendingIntent exists.
					PendingIntent pendingIntent = PendingIntent.getActivity(
							context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.imageView1,
							pendingIntent);
					System.gc();
					appWidgetManager.updateAppWidget(appWidgetIds, views);
					DailyWidget.super.onUpdate(context, appWidgetManager,
							appWidgetIds);
				}
			}.start();
		} catch (final Exception e) {
			Log.error(getClass() + " :: onUpdate() ", e);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}
}
