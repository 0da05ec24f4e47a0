/*
 * Renders the month view offscreen on a worker thread at exactly the screen size, then captures it
 * and sends it through a PNG round trip. The result is scaled to the screen width rounded down to
 * a multiple of four and three quarters of the screen height, and set as the widget image with a
 * tap that opens Main. The RemoteViews live in the views field. onUpdate assigns that field before
 * starting the thread, and generateMonthWidget also writes to it, so generateMonthWidget only
 * works after an onUpdate has set it.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.alrenix.Main;
import com.alrenix.MonthDialog;
import com.alrenix.free.R;
import com.alrenix.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.Date;

public class FourByFourMonthlyWidgetProvider extends AppWidgetProvider {

	/**
	 * onUpdate assigns this field on each call. The render thread reads the field when it runs,
	 * not a captured copy, so it writes into whichever RemoteViews the latest onUpdate stored.
	 */
	RemoteViews views;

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
			views = new RemoteViews(context.getPackageName(),
					R.layout.four_by_four_monthly_widget_layout);

			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

			/**
			 * Render the widget image in a new thread.
			 * */
			new Thread() {
				// What the render throws is logged; the try around the start does not see it.
				{ setUncaughtExceptionHandler(Log.THREAD_ERRORS); }
				public void run() {
					final MonthDialog myView = new MonthDialog(context);
					myView.setBackgroundColor(Color.WHITE);
					myView.setLayoutParams(params);
					myView.setDrawingCacheEnabled(true);

					int width = display.getWidth();
					int height = display.getHeight();
					// EXACTLY specs ask the view to take the full screen width and height as its
					// own size.
					myView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
							View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
					myView.layout(0, 0, width, height);

					// From here on, width and height hold the view's measured size, which is the
					// screen's, and which the scale factors divide by.
					width = myView.getMeasuredWidth();
					height = myView.getMeasuredHeight();

					myView.buildDrawingCache();
					Bitmap bitmap = myView.getDrawingCache();

					System.gc();

					ByteArrayOutputStream bfs = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, bfs);
					byte[] bitmapBytes = bfs.toByteArray();
					Bitmap decodedBitmap = BitmapFactory.decodeByteArray(
							bitmapBytes, 0, bitmapBytes.length);
					// For a 1080 x 1920 display, newWidht = 4 * 270 = 1080 and newHeight = 3 * 480
					// = 1440, so the scales are 1.0 and 0.75. A 1082-pixel width also gives
					// newWidht = 1080.
					int newWidht = 4 * (display.getWidth() / 4);
					int newHeight = 3 * (display.getHeight() / 4);
					// Dividing by the measured size makes the output about newWidht x newHeight
					// whatever size MonthDialog measured itself to.
					float scaleWidth = ((float) newWidht) / width;
					float scaleHeight = ((float) newHeight) / height;

					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					Bitmap scaledBitmap = Bitmap.createBitmap(
							decodedBitmap, 0, 0, width, height, matrix, true);
					views.setImageViewBitmap(R.id.imageView1,
							scaledBitmap);
					Intent intent = new Intent(context, Main.class);
					PendingIntent pendingIntent = PendingIntent.getActivity(
							context, 0, intent, 0);
					views.setOnClickPendingIntent(R.id.imageView1,
							pendingIntent);
					System.gc();
					appWidgetManager.updateAppWidget(appWidgetIds, views);
					FourByFourMonthlyWidgetProvider.super.onUpdate(context,
							appWidgetManager, appWidgetIds);
				}
			}.start();
		} catch (final Exception e) {
			Log.error(getClass() + " :: onUpdate() ", e);
		}
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		super.onReceive(context, intent);
	}

	/**
	 * Points the llyMain click target at Main but does not push the change. It needs views already
	 * set by onUpdate, and the change only takes effect with a later updateAppWidget call.
	 */
	public void generateMonthWidget(Context context) {
		Intent intent = new Intent(context, Main.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		views.setOnClickPendingIntent(R.id.llyMain, pendingIntent);
		System.gc();
	}
}
