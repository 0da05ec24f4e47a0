package com.alrenix.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.alrenix.MonthDialog;
import com.alrenix.MonthDialogTest;
import com.alrenix.free.R;
import com.alrenix.util.Log;

/**
 * Provider that shows the month view bitmap at the full screen size with no rescaling. Tapping it
 * starts MonthDialogTest, the activity that shows MonthDialog.
 */
public class MonthlyWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(final Context context,
			final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {

		try {
			/**
			 * Get current screen resolution.
			 * */
			final WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			final Display currentDisplay = wm.getDefaultDisplay();
			final RemoteViews views = new RemoteViews(
					context.getPackageName(), R.layout.monthly_widget);

			final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

			/**
			 * Render the widget image in a new thread.
			 * */
			new Thread() {
				// Rendering happens off the calling thread. Exceptions thrown here are not caught
				// by the surrounding try, so the thread logs them itself.
				{ setUncaughtExceptionHandler(Log.THREAD_ERRORS); }
				public void run() {

					final MonthDialog myView = new MonthDialog(context);
					myView.setBackgroundColor(Color.WHITE);
					myView.setLayoutParams(params);

					int dw = currentDisplay.getWidth();
					int dh = currentDisplay.getHeight();

					// The view is measured, then gets the dw x dh bounds, which are the size of the
					// capture.
					myView.measure(dw, dh);
					myView.layout(0, 0, dw, dh);
					myView.setDrawingCacheEnabled(true);

					myView.buildDrawingCache();
					Bitmap bitmap = myView.getDrawingCache();

					System.gc();

					// Unlike the other image widgets, the drawing-cache bitmap is sent as is, with
					// no compress, decode or scale step.
					views.setImageViewBitmap(R.id.imageView1, bitmap);

					Intent intent = new Intent(context, MonthDialogTest.class);
					PendingIntent pendingIntent = PendingIntent.getActivity(
							context, 0, intent, 0);
					views.setOnClickPendingIntent(R.id.imageView1,
							pendingIntent);
					System.gc();
					appWidgetManager.updateAppWidget(appWidgetIds, views);
					MonthlyWidget.super.onUpdate(context, appWidgetManager,
							appWidgetIds);

				}
			}.start();
		} catch (final Exception e) {
			// Only the message is logged, and getMessage() can be null.
			Log.error("MonthlyWidgetsProvider", e.getMessage());
		}

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}
}
