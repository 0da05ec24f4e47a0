/*
 * Lets the user choose a default reminder from a single-choice list filled from the database, then
 * saves the choice in shared preferences and in SysSetting. onCreate builds three parallel arrays
 * indexed by list position (row id, display name, trimmed value), shows the names, checks the
 * saved position and registers the item and cancel listeners. Tapping a row writes its position,
 * id and value under three keys and closes the screen.
 */
package com.alrenix.menuActivity;

import android.app.Activity;
import android.content.Context;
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
import com.alrenix.db.DatabaseHelper;
import com.alrenix.db.ValueInfo;
import com.alrenix.free.R;
import com.alrenix.util.Const;
import com.alrenix.util.Log;

import java.util.ArrayList;

public class defaultreminder extends Activity
{	
	/**
	 * These three arrays follow the row order of the query result, so one list position indexes
	 * all of them.
	 */
	String[] Reminder;
	String[] ReminderVal;
	int[] ReminderID;
	ListView lstReminder;
	private SharedPreferences sharedPreferences;
	public static final String PREFS_DEFREMINDER = "PREFERENCES_VALUES";
	public static final String KEY_SELECTED_VAL = "KEY_SELECTED_REMINDER_VAL";	
	public static final String KEY_SELECTED_TEXT = "KEY_SELECTED_REMINDER_TEXT";	
	public static final String KEY_SELECTED_ID = "KEY_SELECTED_REMINDER_ID";
	Button btnCancelDefReminder;
	private static final String TAG_NAME = "defaultreminder"; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.activity_icon);
		setContentView(R.layout.defaultreminder);
		try
		{
			lstReminder = (ListView)findViewById(R.id.lstReminder);
			btnCancelDefReminder = (Button)findViewById(R.id.btnCancelReminder);
			DatabaseHelper ObjDBHelper = new DatabaseHelper(getBaseContext());
			ArrayList<ValueInfo> ObjArray = ObjDBHelper.SelectValue(10300);
			ReminderVal = new String[ObjArray.size()];
			Reminder = new String[ObjArray.size()];
			ReminderID = new int[ObjArray.size()];
			int i = 0;
			for (ValueInfo ObjValue : ObjArray) 
			{
				ReminderID[i] = ObjValue.get_VID();
				Reminder[i] = ObjValue.get_NAME();
				// Drops the first two characters of INFO1, so "ab15" becomes "15"; an INFO1
				// shorter than two characters throws, and the outer catch then skips the adapter
				// and both listeners.
				ReminderVal[i] = ObjValue.get_INFO1().substring(2);
				i++;
			}
			
			lstReminder.setAdapter(new ArrayAdapter<String>(getBaseContext(),android.R.layout.select_dialog_singlechoice, Reminder));  
			Context otherAppsContext = null;
			try {
				otherAppsContext = createPackageContext(Const.PACKAGE_NAME, 0);
			} catch (PackageManager.NameNotFoundException e1) {
				
			}
			
			sharedPreferences = otherAppsContext.getSharedPreferences(PREFS_DEFREMINDER, MODE_PRIVATE);
			// The stored value is a list position kept as a string; a missing key yields "0",
			// which checks the first row.
			String val = sharedPreferences.getString(KEY_SELECTED_VAL, "0");
			System.out.println("KEY_SELECTED_VAL : " +  val);
			lstReminder.setItemChecked(Integer.parseInt(val), true);
			setTitle(R.string.DEFAULT_REMINDER);
			lstReminder.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Log.print("Inserted Value = ", String.valueOf(position));
					sharedPreferences = getSharedPreferences(PREFS_DEFREMINDER, MODE_PRIVATE);
					SharedPreferences.Editor prefsPrivateEditor =sharedPreferences.edit();
					prefsPrivateEditor.putString(KEY_SELECTED_VAL, String.valueOf(position));
					// position comes from the adapter built on Reminder, which has the same length
					// as ReminderID and ReminderVal, so these lookups stay in range.
					prefsPrivateEditor.putString(KEY_SELECTED_ID, String.valueOf(ReminderID[position]));
					prefsPrivateEditor.putString(KEY_SELECTED_TEXT, ReminderVal[position]);
					// SysSetting receives the id and the display name, while preferences receive
					// the trimmed value, so the two places hold different fields of the same row.
					SysSetting.defReminder = ReminderID[position];
					SysSetting.strReminder = Reminder[position]; 
					prefsPrivateEditor.commit();
					finish();
				}
				
				});
			
			btnCancelDefReminder.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.debug(TAG_NAME, "CANCEL REMINDER");
					finish();
				}
			});
		}
		catch(Exception e)
		{
			Log.error("DefaultReminder",e.getMessage());
			e.printStackTrace();
		}
	}
	
		
}
