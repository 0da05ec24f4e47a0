/*
 * Lets the user pick an alert type from a single-choice list loaded from the database, stores the
 * pick as its list position in shared preferences, and turns a repeating alarm on or off to match.
 * onCreate fills the list, checks the saved position and registers the cancel and item listeners.
 * The item listener writes the position, mirrors it into SysSetting.AlertType and updates the
 * alarm held in Const before closing. Exceptions in either step are logged instead of propagating.
 */
package com.alrenix.menuActivity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.alrenix.SysSetting;
import com.alrenix.TimeAlarm;
import com.alrenix.db.DatabaseHelper;
import com.alrenix.db.ValueInfo;
import com.alrenix.free.R;
import com.alrenix.util.Const;
import com.alrenix.util.Log;

import java.util.ArrayList;

public class alerttype extends Activity
{
	ListView lstAlertType;
	private SharedPreferences sharedPreferences;
	/**
	 * Same file name as defaultreminder.PREFS_DEFREMINDER, so both screens keep their keys in one
	 * preferences file and those keys must stay distinct.
	 */
	public static final String PREFS_ALERTTYPE = "PREFERENCES_VALUES";
	public static final String KEY_SELECTED_VAL = "KEY_SELECTED_ALERTTYPE_VAL";	
	Button btnCancelAlertType;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.alerttype);
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.activity_icon);
		
		lstAlertType = (ListView)findViewById(R.id.lstAlertType);		
		try 
		{
			DatabaseHelper ObjDBHelper = new DatabaseHelper(getBaseContext());
			// The list position becomes the stored value, so the order of the rows returned here
			// decides which entry a saved index refers to.
			ArrayList<ValueInfo> ObjArray = ObjDBHelper.SelectValue(10700);
			String[] AlertType = new String[ObjArray.size()];
			int i = 0;
			for (ValueInfo ObjValue : ObjArray) 
			{
				AlertType[i] = ObjValue.get_NAME();
				i++;
			}
			lstAlertType.setAdapter(new ArrayAdapter<String>(getBaseContext(),android.R.layout.select_dialog_singlechoice, AlertType));  
			
			Context otherAppsContext = null;
			try {
				otherAppsContext = createPackageContext(Const.PACKAGE_NAME, 0);
			} catch (PackageManager.NameNotFoundException e1) {
				
			}
			sharedPreferences = otherAppsContext.getSharedPreferences(PREFS_ALERTTYPE, MODE_PRIVATE);
			String val = sharedPreferences.getString(KEY_SELECTED_VAL, "0");		
			// The saved string is a position, so "1" checks the second row; a missing key gives
			// "0", which checks the first row.
			lstAlertType.setItemChecked(Integer.parseInt(val), true);
			
			setTitle("Alert Type");
			
			btnCancelAlertType = (Button)findViewById(R.id.btnCancelAlertType);
			btnCancelAlertType.setOnClickListener(Onclick);
			lstAlertType.setOnItemClickListener(onItemClickListener);
			
		} 
		catch (Exception e)
		{
			Log.error("AlertType", e.getMessage());
		}
	}

	private OnClickListener Onclick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnCancelAlertType:
				finish();
			    break;

			default:
				 break;
			}
		}
	};
	
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			try 
			{
				sharedPreferences = getSharedPreferences(PREFS_ALERTTYPE, MODE_PRIVATE);
				SharedPreferences.Editor prefsPrivateEditor =sharedPreferences.edit();
				// Stored as a string because onCreate reads it back with getString and parses it
				// with Integer.parseInt.
				prefsPrivateEditor.putString(KEY_SELECTED_VAL, String.valueOf(position));
				SysSetting.AlertType=position;
				prefsPrivateEditor.commit();
				
				
				// Position 2 turns alerts off by cancelling the stored PendingIntent and its
				// alarm; any other position schedules the repeating broadcast again.
				if (SysSetting.AlertType==2)
				{
				   Const.pendingIntent.cancel();
				   Const.am.cancel(Const.pendingIntent);
				   Const.IS_ALARMMANAGER_REGISTERED = false;
				}
				else
				{
					Intent intent= new Intent(alerttype.this,TimeAlarm.class);
					// FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent before
					// creating a new one, so only the newest one is kept in Const.pendingIntent
					// and handed to the alarm.
					Const.pendingIntent = PendingIntent.getBroadcast(alerttype.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
					// The alarm fires now, then every 60000 ms, which is once a minute.
					Const.am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60000, Const.pendingIntent);
					Const.IS_ALARMMANAGER_REGISTERED = true;
				}
				finish();
			}
			catch (Exception e) 
			{
				Log.error("AlertType", e.getMessage());
			}
			
		}
	};
	
}
