/*
 * Lets the user pick one color from a database-backed list and saves the choice under a preference
 * key that the caller passes in. The calling intent supplies that key, the screen title and a
 * fallback row index. onCreate fills two parallel arrays of labels and color codes from the same
 * rows and checks the previously saved row. A row click stores the row index and its color code,
 * reloads every event and task color into SysSetting from preferences, and closes the screen.
 */
package com.alrenix.menuActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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

public class listofcolor extends Activity {

	ListView lstListOfColor;
	/**
	 * Filled in the same loop as listofColorsCode, so index i in both arrays describes the same
	 * database row, and a list position indexes either.
	 */
	String[] listofColors;
	String[] listofColorsCode;
	Button btnCancelListofColor;
	public static final String PREFS_COLOR = "PREFERENCES_VALUES";
	/**
	 * Taken from the intent extra; it is both the preference key for the chosen row index and the
	 * prefix of the key that holds the color code.
	 */
	public String KEY_SELECTED_VAL = "";
	public String KEY_TITLE_VAL = "";
	/**
	 * Used as the default stored value when no row index is saved yet, so it must parse as an int
	 * index into the list.
	 */
	public String KEY_TYPEID_VAL = "";
    /**
     * Appended after "_" to KEY_SELECTED_VAL; with the extra "PastEventColor" the code is stored
     * under "PastEventColor_COLORCODE", one of the keys the click handler reads back.
     */
    public String KEY_SELECTED_COLORCODE_VAL = "COLORCODE";
	private SharedPreferences sharedPreferences;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds the content, so this order
		// is required.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.listofcolor);
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.activity_icon);	
		try {
			lstListOfColor = (ListView) findViewById(R.id.lstColors);
			btnCancelListofColor = (Button)findViewById(R.id.btnCancelListofColor);
			lstListOfColor.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			Intent intent = getIntent();
			KEY_SELECTED_VAL = intent.getStringExtra("KEY_SELECTED_VAL");
			KEY_TITLE_VAL = intent.getStringExtra("KEY_TITLE_VAL");
			KEY_TYPEID_VAL = intent.getStringExtra("KEY_TYPEID_VAL");
			
			DatabaseHelper objDB = new DatabaseHelper(getBaseContext());
			// Each returned ValueInfo gives the visible label through get_NAME and the color code
			// through get_INFO1.
			ArrayList<ValueInfo> ObjArray = objDB.SelectValue(10100);
			int i = 0;
			listofColors = new String[ObjArray.size()];
			listofColorsCode = new String[ObjArray.size()];
			for (ValueInfo ObjValue : ObjArray) {
				listofColors[i] = ObjValue.get_NAME();
				listofColorsCode[i] = ObjValue.get_INFO1();
				i = i + 1;
			}

			lstListOfColor.setAdapter(new ArrayAdapter<String>(
					getBaseContext(),
					android.R.layout.select_dialog_singlechoice, listofColors));
			Context remotePackageContext = null;
            try {
            	// On NameNotFoundException the context stays null; the saved selection is read
            	// through this package context, while the click handler writes through the
            	// activity's own getSharedPreferences.
            	remotePackageContext = createPackageContext(Const.PACKAGE_NAME, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            sharedPreferences = remotePackageContext.getSharedPreferences(PREFS_COLOR, Context.MODE_PRIVATE);
            // The stored value is the row index as a string; a non-numeric value makes parseInt
            // throw, and the outer catch only logs it, leaving the title and both listeners unset.
            String val = sharedPreferences.getString(KEY_SELECTED_VAL, KEY_TYPEID_VAL);
            lstListOfColor.setItemChecked(Integer.parseInt(val), true);
			setTitle(KEY_TITLE_VAL);
			lstListOfColor.setOnItemClickListener(Onitemclick);
			btnCancelListofColor.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					finish();
				}
			});			
		} catch (Exception ex) {
			Log.error("ListOfColor", ex.getMessage());
		}
	}

	protected AdapterView.OnItemClickListener Onitemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			try {
				// Writes the row index and its color code together, and commit stores them
				// synchronously before the colors are read back below.
				sharedPreferences = getSharedPreferences(
						PREFS_COLOR, MODE_PRIVATE);
				SharedPreferences.Editor prefsPrivateEditor = sharedPreferences
						.edit();
				prefsPrivateEditor.putString(KEY_SELECTED_VAL,
						String.valueOf(position));
				prefsPrivateEditor.putString(KEY_SELECTED_VAL+"_"+ KEY_SELECTED_COLORCODE_VAL,
						listofColorsCode[position]);
				prefsPrivateEditor.commit();

				// *********************EXCECUTE THIS WHEN COLOR CHANGED *******************
	            Context remotePackageContext = null;
                try {
                	remotePackageContext = createPackageContext(Const.PACKAGE_NAME, 0);
                } catch (PackageManager.NameNotFoundException e) {}
                sharedPreferences = remotePackageContext.getSharedPreferences("PREFERENCES_VALUES", Context.MODE_PRIVATE);
                // Each SysSetting color is reread from its own "<name>_COLORCODE" key with its own
                // default; for example, if "PastEventColor_COLORCODE" was never saved,
                // strPastEventColor becomes "#FF0000".
                SysSetting.strPastEventColor = sharedPreferences.getString("PastEventColor"+"_"+ KEY_SELECTED_COLORCODE_VAL,"#FF0000");
                SysSetting.strCOMPEventColor = sharedPreferences.getString("CompEventColor"+"_"+ KEY_SELECTED_COLORCODE_VAL,"#FF0000");
                SysSetting.strImpEventColor = sharedPreferences.getString("IMPEventColor"+"_"+ KEY_SELECTED_COLORCODE_VAL,"#960303");
                SysSetting.strExchangeEventColor = sharedPreferences.getString("ExchangeEventColor"+"_"+ KEY_SELECTED_COLORCODE_VAL,"#6c6c6c");
                SysSetting.strGoogleEventColor = sharedPreferences.getString("GoogleEventColor"+"_"+ KEY_SELECTED_COLORCODE_VAL,"#00FF00");
                SysSetting.strDeviceCalenderEventColor = sharedPreferences.getString("DeviceCalenderEventColor"+"_"+ KEY_SELECTED_COLORCODE_VAL,"#0000FF");
		       	 
				SysSetting.strIMPTaskColor = sharedPreferences.getString("IMPTaskColor"+"_"+ KEY_SELECTED_COLORCODE_VAL,"#FF0000");
				SysSetting.strCompTaskColor = sharedPreferences.getString("CompTaskColor"+"_"+ KEY_SELECTED_COLORCODE_VAL,"#960303");
				SysSetting.strExchangeTaskColor = sharedPreferences.getString("ExchangeTasktColor"+"_"+ KEY_SELECTED_COLORCODE_VAL,"#027d02");
				SysSetting.strGoogleTaskColor = sharedPreferences.getString("GoogleTaskColor"+"_"+ KEY_SELECTED_COLORCODE_VAL,"#00FF00");
				SysSetting.strDeviceCalenderTaskColor = sharedPreferences.getString("DeviceCalenderTaskColor"+"_"+ KEY_SELECTED_COLORCODE_VAL,"#0000FF");
				
				// Closes only after the preference write and the SysSetting refresh; an exception
				// skips finish and leaves the list open.
				finish();
			} catch (Exception ex) {
				Log.error("ListOfColor", ex.getMessage());
			}
		}
	};
}
