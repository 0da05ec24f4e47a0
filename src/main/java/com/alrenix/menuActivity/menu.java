/*
 * Shows the options screen, a column of seven buttons that all share one click listener. The
 * listener switches on the clicked view's id and starts the matching settings activity, such as
 * repeat, timeformat, ringtones or colorcodes.
 */
package com.alrenix.menuActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.alrenix.free.R;
import com.alrenix.util.Log;

public class menu extends Activity {

	Button btnTimeFormat;
	Button btnDefaultReminder;
	Button btnAlertType;
	Button btnSelectRingTone;
	Button btnVibrate;
	Button btnColorCodes;
	Button btnRepeat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The left-icon feature has to be requested before setContentView, and the icon drawable
		// is set after it.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.menu_option);
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.activity_icon);
		setTitle(R.string.OPTIONS);
		btnTimeFormat = (Button) findViewById(R.id.btnTimeFormat);
		btnDefaultReminder = (Button) findViewById(R.id.btnDefaultReminder);
		btnAlertType = (Button) findViewById(R.id.btnAlertType);
		btnSelectRingTone = (Button) findViewById(R.id.btnSelectRingTone);
		btnVibrate = (Button) findViewById(R.id.btnVibrate);
		btnColorCodes = (Button) findViewById(R.id.btnColorCodes);
		btnRepeat = (Button) findViewById(R.id.btnRepeat);
		// Every button uses the same listener, so a new button needs both a registration here and
		// a matching case in the switch below.
		btnTimeFormat.setOnClickListener(onclick);
		btnDefaultReminder.setOnClickListener(onclick);
		btnAlertType.setOnClickListener(onclick);
		btnSelectRingTone.setOnClickListener(onclick);
		btnVibrate.setOnClickListener(onclick);
		btnColorCodes.setOnClickListener(onclick);
		btnRepeat.setOnClickListener(onclick);
	}

	/**
	 * Dispatches on v.getId(); an id without a case does nothing, and any exception thrown by
	 * startActivity is logged under the "Menu" tag instead of crashing the screen.
	 */
	private android.view.View.OnClickListener onclick = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			try {
				Intent intent;
				switch (v.getId()) {
				case R.id.btnRepeat:
					intent = new Intent(getBaseContext(), repeat.class);
					startActivity(intent);
					break;
				case R.id.btnTimeFormat:
					intent = new Intent(getBaseContext(), timeformat.class);
					startActivity(intent);
					break;
				case R.id.btnDefaultReminder:
					// Writes a trace line to standard output before starting the activity.
					System.out.println("DefaultReminder");
					
					intent = new Intent(getBaseContext(),
							defaultreminder.class);
					startActivity(intent);
					break;				
				case R.id.btnAlertType:
					intent = new Intent(getBaseContext(), alerttype.class);
					startActivity(intent);
					break;
				case R.id.btnSelectRingTone:
					intent = new Intent(getBaseContext(), ringtones.class);
					startActivity(intent);
					break;
				case R.id.btnVibrate:
					intent = new Intent(getBaseContext(), vibrate.class);
					startActivity(intent);
					break;
				case R.id.btnColorCodes:
					intent = new Intent(getBaseContext(), colorcodes.class);
					startActivity(intent);
					break;					

				}

			} catch (Exception ex) {
				Log.error("Menu", ex.getMessage());
			}
		}
	};
}
