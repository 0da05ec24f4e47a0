/*
 * Lets the user choose a repeat option from database rows and saves the choice. onCreate builds
 * three parallel arrays from the same rows: display names, row ids and trimmed INFO1 text. It
 * checks the row whose index is saved under KEY_SELECTED_REPEAT_VAL. A row click stores the index,
 * id and text in preferences, mirrors the id and name into SysSetting, and closes the screen.
 */
package com.alrenix.menuActivity;

import android.app.Activity;
import android.content.Context;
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

public class repeat extends Activity {
	ListView lstRepeat;
	Button btnCancelRepeat;
	String[] repeatArr;
	/**
	 * Holds get_INFO1 with its first two characters removed; for example, "ab12" becomes "12". A
	 * value shorter than two characters makes substring throw, and the outer catch logs it.
	 */
	String[] RepeatVal;
	/**
	 * Holds get_VID for each row, aligned by index with repeatArr and RepeatVal.
	 */
	int[] repeatID;
	public static final String PREFS_REPEAT = "PREFERENCES_VALUES";
	public static final String KEY_SELECTED_VAL = "KEY_SELECTED_REPEAT_VAL";
	public static final String KEY_SELECTED_ID = "KEY_SELECTED_REPEAT_ID";
	public static final String KEY_SELECTED_TEXT = "KEY_SELECTED_REPEAT_TEXT";
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.repeat);
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.activity_icon);
		try {

			lstRepeat = (ListView) findViewById(R.id.lstRepeat);
			DatabaseHelper objDB = new DatabaseHelper(getBaseContext());
			// Each ValueInfo returned for 10400 supplies one list row, and the loop index keeps
			// all three arrays aligned.
			ArrayList<ValueInfo> ObjArray = objDB.SelectValue(10400);
			int i = 0;
			RepeatVal = new String[ObjArray.size()];
			repeatArr = new String[ObjArray.size()];
			repeatID = new int[ObjArray.size()];
			for (ValueInfo ObjValue : ObjArray) {
				repeatArr[i] = ObjValue.get_NAME();
				repeatID[i] = ObjValue.get_VID();
				RepeatVal[i] = ObjValue.get_INFO1().substring(2);
				i = i + 1;
			}

			lstRepeat.setAdapter(new ArrayAdapter<String>(getBaseContext(),
					android.R.layout.select_dialog_singlechoice, repeatArr));
			Context remotePackageContext = null;
			try {
				remotePackageContext = createPackageContext(
						Const.PACKAGE_NAME, 0);
			} catch (PackageManager.NameNotFoundException e) {
			}
			sharedPreferences = remotePackageContext.getSharedPreferences(
					PREFS_REPEAT, Context.MODE_PRIVATE);
			// The default "0" checks the first row when nothing has been saved yet.
			String val = sharedPreferences.getString(
					KEY_SELECTED_VAL, "0");
			// The saved value is a list index; it is parsed and checked without a range test.
			lstRepeat.setItemChecked(Integer.parseInt(val), true);

			setTitle(R.string.REPEAT);

			btnCancelRepeat = (Button) findViewById(R.id.btnCancelRepeat);
			btnCancelRepeat.setOnClickListener(Onclick);
			lstRepeat.setOnItemClickListener(onItemClickListener);
		} catch (Exception ex) {
			Log.error("Repeat", ex.getMessage());
		}
	}

	private View.OnClickListener Onclick = new View.OnClickListener() {
		public void onClick(View v) {

			finish();
		}
	};

	// Select Case When ListView item click

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				sharedPreferences = getSharedPreferences(PREFS_REPEAT,
						MODE_PRIVATE);
				SharedPreferences.Editor prefsPrivateEditor = sharedPreferences
						.edit();
				// Three keys are written: the list position, the row's VID and the trimmed INFO1
				// text, all as strings.
				prefsPrivateEditor.putString(KEY_SELECTED_VAL,
						String.valueOf(position));
				prefsPrivateEditor.putString(KEY_SELECTED_ID,
						String.valueOf(repeatID[position]));
				prefsPrivateEditor.putString(KEY_SELECTED_TEXT,
						RepeatVal[position]);
				// SysSetting receives the VID and the display name from repeatArr, not the trimmed
				// text that is stored in preferences.
				SysSetting.defRepeat = repeatID[position];
				SysSetting.strRepeat = repeatArr[position];

				// commit writes synchronously, so the values are stored before finish closes the
				// screen.
				prefsPrivateEditor.commit();
				finish();
			}

			catch (Exception ex) {
				Log.error("Repeat", ex.getMessage());
			}

		}
	};
}
