/*
 * Presents a confirm-or-cancel screen: onCreate loads the layout and routes both buttons to
 * onClick, which switches on the view id. Continue inflates a progress layout into an alert
 * dialog, shows and dismisses it, then finishes the activity. Cancel only finishes it, returning
 * to whatever started this screen.
 */
package com.alrenix.menuActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alrenix.free.R;

public class SyncWithExchange extends Activity implements OnClickListener{
	
	Button btnContinue ;
    RelativeLayout Layout;
	Button btnCancel;
	/** Called when the activity is first created. */
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        // Requested ahead of setContentView, since window features cannot be added after
	        // content is set; setFeatureDrawableResource then assigns the left icon.
	        requestWindowFeature(Window.FEATURE_LEFT_ICON);
	        setTitle(R.string.SYNC_WITH_EXCHANGE);
	        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.activity_icon);
	        setContentView(R.layout.syncwithexchange); 
	        
	        Layout = (RelativeLayout)findViewById(R.id.ExchangePrentLay);
	        // Padding is in pixels in the order left, top, right, bottom, so the bottom edge stays
	        // flush.
	        Layout.setPadding(5, 5, 5, 0);
	        
	        btnContinue = (Button)findViewById(R.id.btnContinue);
	        btnCancel = (Button)findViewById(R.id.btnCancel);
	        btnContinue.setOnClickListener(this);
	        btnCancel.setOnClickListener(this);
	    }

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnContinue:
				View ProgressView  = LayoutInflater.from(this).inflate(R.layout.progressbar, null);
				Builder dialogBuilder= new AlertDialog.Builder(this);
				AlertDialog ProgressBar = dialogBuilder.create();
				ProgressBar.setView(ProgressView);
				ProgressBar.show();
				ProgressBar.dismiss();
				finish();
				break;
			case R.id.btnCancel:
				finish();
				break;

			default:
				break;
			}
			
		}
	 	
}
