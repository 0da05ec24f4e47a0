/*
 * Renders the weekly view offscreen on a worker thread and captures it. The capture goes through a
 * PNG round trip, is shrunk, and becomes the widget image, with a tap that opens listview.
 * onUpdate sets up the display, the RemoteViews and the params on the calling thread. The thread
 * pushes the finished views to every id in appWidgetIds.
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

import com.alrenix.WeeklyDialog;
import com.alrenix.free.R;
import com.alrenix.listview;
import com.alrenix.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.Date;

public class FourByFourWeeklyWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(final Context context,
			final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {

		try {
			Log.debug(getClass() + " :: onUpdate() ", "Time : " + new Date());

			/**
			 * Get current screen resolution.
			 * */
			final WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			final Display display = wm.getDefaultDisplay();
			final RemoteViews views = new RemoteViews(
					context.getPackageName(),
					R.layout.four_by_four_weekly_widget_layout);

			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

			/**
			 * Render the widget image in a new thread.
			 * */
			new Thread() {
				// What the render throws is logged; the try around the start does not see it.
				{ setUncaughtExceptionHandler(Log.THREAD_ERRORS); }
				public void run() {

					final WeeklyDialog myView = new WeeklyDialog(context);
					myView.setBackgroundColor(Color.WHITE);
					myView.setLayoutParams(params);

					// Integer division followed by times four rounds each screen dimension down to
					// a multiple of four: 1082 gives 4 * 270 = 1080, while 1920 stays 1920.
					int width = 4 * (display.getWidth() / 4);
					int height = 4 * (display.getHeight() / 4);

					myView.setDrawingCacheEnabled(true);
					myView.measure(width, height);
					myView.layout(0, 0, width, height);
					myView.buildDrawingCache();
					Bitmap bitmap = myView.getDrawingCache();
					System.gc();
					ByteArrayOutputStream bfs = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, bfs);
					byte[] bitmapBytes = bfs.toByteArray();
					Bitmap decodedBitmap = BitmapFactory.decodeByteArray(
							bitmapBytes, 0, bitmapBytes.length);

					// The targets come from the rounded size, but the scales divide by the raw
					// screen size. For 1082 x 1920, newWidht = 842 and newHeight = 1574, so the
					// scales are about 0.778 and 0.820.
					int newWidht = (int) (width * 0.78);
					int newHeight = (int) (height * 0.82);
					float scaleWidth = ((float) newWidht)
							/ display.getWidth();
					float scaleHeight = ((float) newHeight)
							/ display.getHeight();

					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					Bitmap scaledBitmap = Bitmap.createBitmap(
							decodedBitmap, 0, 0, width, height, matrix, true);
					views.setImageViewBitmap(R.id.imageView1,
							scaledBitmap);
					// The tap carries no extras. With flags 0, a matching PendingIntent that
					// already exists is reused as it is.
					Intent intent = new Intent(context, listview.class);
					PendingIntent pendingIntent = PendingIntent.getActivity(
							context, 0, intent, 0);
					views.setOnClickPendingIntent(R.id.imageView1,
							pendingIntent);
					System.gc();
					// The same views, holding the image and the click target, go to every id in
					// appWidgetIds in one call.
					appWidgetManager.updateAppWidget(appWidgetIds, views);
					FourByFourWeeklyWidgetProvider.super.onUpdate(context,
							appWidgetManager, appWidgetIds);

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
