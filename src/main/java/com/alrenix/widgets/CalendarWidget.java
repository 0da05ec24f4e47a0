/*
 * Renders the month view offscreen on a worker thread and captures it as a bitmap. The capture
 * goes through a JPEG round trip, is shrunk to about 72% by 78% of the screen, and becomes the
 * widget image, with a tap that opens Main. onUpdate builds the RemoteViews and gets the display
 * on the calling thread. The thread fills in the views and pushes them to every id in
 * appWidgetIds, and onUpdate returns without waiting for it.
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
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.alrenix.Main;
import com.alrenix.MonthDialog;
import com.alrenix.free.R;
import com.alrenix.util.Log;

import java.io.ByteArrayOutputStream;

public class CalendarWidget extends AppWidgetProvider {
	
	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
		final WindowManager  wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final Display display = wm.getDefaultDisplay();
	    // One RemoteViews serves all the given widget ids; the thread writes the image and the
	    // click target into it before the single updateAppWidget call.
	    final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.monthly_widget);	
	    final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    new Thread(){
			{ setUncaughtExceptionHandler(Log.THREAD_ERRORS); }
			public void run()
			{
				final MonthDialog myView = new MonthDialog(context);
				myView.setBackgroundColor(Color.WHITE);
				myView.setLayoutParams(params); 
			    final int width = display.getWidth();
			    final int height = display.getHeight();
			    myView.measure(width, height);
			    myView.layout(0, 0, width , height );
			    myView.setDrawingCacheEnabled(true);
			    myView.buildDrawingCache();
			    Bitmap bitmap = myView.getDrawingCache();
			    System.gc();
			    ByteArrayOutputStream bfs = new ByteArrayOutputStream();
				// JPEG stores no alpha, so the white background set above is what fills the
				// encoded pixels. Decoding the bytes yields a new bitmap that is separate from the
				// view's drawing cache.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bfs);
				byte[] bitmapBytes = bfs.toByteArray();
				Bitmap decodedBitmap = BitmapFactory.decodeByteArray(bitmapBytes,0,bitmapBytes.length);
				// For a 1080 x 1920 display, newWidht = (int) 777.6 = 777 and newHeight = (int)
				// 1497.6 = 1497. That gives scales of about 0.719 and 0.780, so the image comes
				// out at about 777 x 1497.
				int newWidht = (int) (display.getWidth() * 0.72);
				int newHeight =  (int) (display.getHeight() * 0.78);
				float scaleWidth = ((float) newWidht) / display.getWidth();
				float scaleHeight = ((float) newHeight) / display.getHeight();
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				// Takes the whole width x height capture, and the matrix scales it by about 0.72
				// and 0.78.
				Bitmap scaledBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, width, height, matrix, true);
				views.setImageViewBitmap(R.id.imageView1, scaledBitmap);
				Intent intent = new Intent(context, Main.class);
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
				views.setOnClickPendingIntent(R.id.imageView1, pendingIntent);	           
		        System.gc();    
		        appWidgetManager.updateAppWidget(appWidgetIds, views);
		        CalendarWidget.super.onUpdate(context,appWidgetManager, appWidgetIds);
			}
		}.start();
	}	
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}
}
