/*
 * Lets the user choose between two time formats with two radio buttons and saves the choice as "1"
 * or "2". onCreate reads the saved value, where "1" checks 24-hour and any other number checks
 * AM/PM. Only after that does it attach the change listeners, so restoring the state does not save
 * anything. Either listener stores the new value in preferences and in SysSetting.defTimeFormat,
 * then closes the screen.
 */
package com.alrenix.menuActivity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.alrenix.SysSetting;
import com.alrenix.free.R;
import com.alrenix.util.Const;
import com.alrenix.util.Log;

public class timeformat extends Activity {
	RadioButton radio_24hour;
	RadioButton radio_AM_PM;
	Button btnSaveTimeformat;
	Button btnCancelTimeformat;
	/**
	 * The preference file name and key under which the chosen format is stored as a string.
	 */
	public static final String PREFS_TIMEFORMAT = "PREFERENCES_VALUES";
	public static final String KEY_SELECTED_TIME_VAL = "KEY_SELECTED_TIME_VAL";
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.timeformat);
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.activity_icon);
		setTitle(R.string.TIME_FORMAT);
		try {

			btnCancelTimeformat = (Button) findViewById(R.id.btnCancelTimeformat);
			btnCancelTimeformat.setOnClickListener(Onclick);
			radio_24hour = (RadioButton) findViewById(R.id.radio_24hour);
			radio_AM_PM = (RadioButton) findViewById(R.id.radio_AM_PM);
			
			Context remotePackageContext = null;
			try {
				remotePackageContext = createPackageContext(
						Const.PACKAGE_NAME, 0);
			} catch (PackageManager.NameNotFoundException e) {
			}
			sharedPreferences = remotePackageContext.getSharedPreferences(
					PREFS_TIMEFORMAT, Context.MODE_PRIVATE);
			// The default "1" selects 24-hour when nothing has been saved yet.
			String val = sharedPreferences
					.getString(KEY_SELECTED_TIME_VAL, "1");
			// A non-numeric stored value makes parseInt throw, and the outer catch logs it,
			// leaving both radio listeners unattached.
			int selVal = Integer.parseInt(val);

			if (selVal == 1) {
				radio_24hour.setChecked(true);
				radio_AM_PM.setChecked(false);

			} else {
				radio_24hour.setChecked(false);
				radio_AM_PM.setChecked(true);
			}
			// The listener is attached after the initial setChecked calls above; attached earlier,
			// restoring the saved state would fire it, save the value and close the screen
			// immediately.
			radio_24hour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {	
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					try{
						// The value is derived from radio_24hour's state, not from isChecked, so
						// it gives 1 when 24-hour is checked and 2 otherwise, whichever button
						// raised the event.
						int selVal = 2;
						if (radio_24hour.isChecked()) {
							selVal = 1;
						} else {
							selVal = 2;
						}
						// Writes through the activity's own preferences, while onCreate reads
						// through the package context of Const.PACKAGE_NAME.
						sharedPreferences = getSharedPreferences(
								PREFS_TIMEFORMAT, MODE_PRIVATE);
						SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
						prefsEditor.putString(KEY_SELECTED_TIME_VAL, String.valueOf(selVal));						
						prefsEditor.commit();
						// Mirrors the stored value in memory, so readers of SysSetting see the new
						// format without rereading preferences.
						SysSetting.defTimeFormat = selVal;
						
						System.out.println("SET KEY_SELECTED_TIME_VAL :"+selVal);
						
						// Reads the value back after commit only to print it for tracing; the
						// result is not otherwise used.
						String val = sharedPreferences.getString(KEY_SELECTED_TIME_VAL, "1");
						System.out.println("GET KEY_SELECTED_TIME_VAL "+val);	
						finish();
					}catch(Exception ex){
						ex.printStackTrace();
					}
							
					
				}
			});
			// Uses the same derivation as the 24-hour listener, so changing either button stores
			// the same value.
			radio_AM_PM.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {	
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					try{
						int selVal = 2;
						if (radio_24hour.isChecked()) {
							selVal = 1;
						} else {
							selVal = 2;
						}
						sharedPreferences = getSharedPreferences(
								PREFS_TIMEFORMAT, MODE_PRIVATE);
						SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
						prefsEditor.putString(KEY_SELECTED_TIME_VAL, String.valueOf(selVal));						
						prefsEditor.commit();
						SysSetting.defTimeFormat = selVal;
						
						System.out.println("SET KEY_SELECTED_TIME_VAL :"+selVal);
						
						String val = sharedPreferences.getString(KEY_SELECTED_TIME_VAL, "1");
						System.out.println("GET KEY_SELECTED_TIME_VAL "+val);	
						finish();
					}catch(Exception ex){
						ex.printStackTrace();
					}
							
					
				}
			});
		} catch (Exception ex) {
			Log.error("TimeFormat", ex.getMessage());
		}
	}

	/**
	 * Only the cancel id is handled; it closes the screen without changing the stored format.
	 */
	private View.OnClickListener Onclick = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.btnCancelTimeformat:
					finish();
					break;
				}
			} catch (Exception ex) {
				Log.error("TimeFormat", ex.getMessage());
			}

		}
	};
}
