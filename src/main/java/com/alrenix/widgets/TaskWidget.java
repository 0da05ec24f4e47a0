/*
 * Draws a Task_Widget view off-screen at the display's full size on a background thread and
 * captures it as a bitmap. The bitmap goes through a PNG round trip, is scaled down and is set as
 * the home-screen widget's image. Tapping the image opens popuptask with today's date. The same
 * RemoteViews is then pushed to every widget id passed to onUpdate.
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

import com.alrenix.Task_Widget;
import com.alrenix.free.R;
import com.alrenix.popuptask;
import com.alrenix.util.Log;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TaskWidget extends AppWidgetProvider {
	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
		try {
			Log.debug(getClass() + " :: onUpdate() ", "Time : "+new Date());
			final Display currentDisplay = ((WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			final RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.task_widget);
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			// Rendering, compressing and scaling happen off the broadcast thread; the thread
			// captures the final locals declared above.
			Thread updateThread = new Thread() {
				@Override
				public void run() {
					final Task_Widget myView = new Task_Widget(context);
					myView.setBackgroundColor(Color.WHITE);
					myView.setLayoutParams(params);
					int dw = currentDisplay.getWidth();
					int dh = currentDisplay.getHeight();
					// The view is laid out at display size so that the drawing cache holds a
					// bitmap of exactly dw by dh pixels.
					myView.setDrawingCacheEnabled(true);
					myView.measure(dw, dh);
					myView.layout(0, 0, dw, dh);
					myView.buildDrawingCache();
					Bitmap bitmap = myView.getDrawingCache();

					System.gc();
					// First we will creat the PNG
					ByteArrayOutputStream bfs = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value 100 has no effect on the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, bfs);

					byte[] bitMapbyteArray = bfs.toByteArray();

					// Decoding produces a new Bitmap that no longer depends on the view's drawing
					// cache.
					Bitmap decodedBitmap = BitmapFactory.decodeByteArray(bitMapbyteArray, 0, bitMapbyteArray.length);

					// On a 480x800 display this gives 374 by 656, so the scale factors are about
					// 0.779 and 0.82.
					int newWidht = (int) (dw * 0.78);

					int newHeight = (int) (dh * 0.82);
					float scaleWidth = ((float) newWidht) / currentDisplay.getWidth();
					float scaleHeight = ((float) newHeight) / currentDisplay.getHeight();

					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					// The source rectangle is the whole dw by dh area, so the decoded bitmap must
					// be at least that large.
					Bitmap scaledBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, dw, dh, matrix, true);

					views.setImageViewBitmap(R.id.imageView1, scaledBitmap);

					Intent intent = new Intent(context, popuptask.class);

					Date ObjDate = new Date();
					// Day first, for example 05/03/2024.
					SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
					intent.putExtra("date", dateFormat.format(ObjDate));
					// FLAG_UPDATE_CURRENT puts today's date into an existing matching PendingIntent,
					// which would otherwise keep the extras it was first made with.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

					views.setOnClickPendingIntent(R.id.imageView1, pendingIntent);

					System.gc();
					appWidgetManager.updateAppWidget(appWidgetIds, views);

					// TaskWidget.super reaches the provider's own onUpdate from inside the
					// anonymous thread.
					TaskWidget.super.onUpdate(context, appWidgetManager, appWidgetIds);
				}
			};
			// The catch below covers only the start, so the thread's own failures are logged apart.
			updateThread.setUncaughtExceptionHandler(Log.THREAD_ERRORS);
			updateThread.start();

		} catch (Exception e) {
			Log.error(getClass() + " :: onUpdate() ", e);
		}

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class dispatches update broadcasts to onUpdate.
		super.onReceive(context, intent);
	}
}
