/*
 * Shows a sync menu screen in which each button opens a separate activity through an explicit
 * intent. onCreate wires all three buttons to this activity's onClick, which dispatches on the
 * clicked view's id. Only the Google button stays visible, so the device and Exchange branches run
 * only if those buttons are made visible.
 */
package com.alrenix.menuActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.alrenix.free.R;
import com.alrenix.sync.device.SyncDeviceActivity;
import com.alrenix.sync.google.SyncActivity;

public class Sync extends Activity  implements OnClickListener{
	 Button btnGoogle ;
	 Button btnDevice ;
	 Button btnExchange; 
	 
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.SYNC);
        // The window feature must be requested before setContentView, because Android rejects
        // feature requests once content has been added; the icon is assigned after that.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.sync);
        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.activity_icon);
        btnGoogle = (Button)findViewById(R.id.btnGoogle);
        btnDevice = (Button)findViewById(R.id.btnDevice);
        btnExchange = (Button)findViewById(R.id.btnExchange);
        btnGoogle.setOnClickListener(this);
        btnDevice.setOnClickListener(this);
        btnExchange.setOnClickListener(this);
        // GONE hides these buttons and also removes the space they would take in the layout.
        btnDevice.setVisibility(View.GONE);
        btnExchange.setVisibility(View.GONE);
        
    }

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btnGoogle:
			intent = new Intent(getBaseContext(),SyncActivity.class);
			startActivity(intent);
			
			break;
		case R.id.btnDevice:
			intent = new Intent(getBaseContext(),SyncDeviceActivity.class);
			startActivity(intent);
			
			break;
		case R.id.btnExchange:
			intent = new Intent(getBaseContext(), SyncWithExchange.class);
			startActivity(intent);
			break;
			
		default:
			break;
		}
		
	}
	
	
}
