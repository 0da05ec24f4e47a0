/*
 * Lets the user choose a ringtone from database rows loaded for 10800. The labels fill a
 * single-choice list, and a parallel array keeps each row's INFO1 value. The checked row comes
 * from the in-memory SysSetting.RingTone. A row click saves the index and the INFO1 value to
 * preferences, updates SysSetting and closes the screen.
 */
package com.alrenix.menuActivity;

import android.app.Activity;
import android.content.SharedPreferences;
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
import com.alrenix.util.Log;

import java.util.ArrayList;

public class ringtones extends Activity {
	ListView lstRingTones;
	Button btnCancelRingTones;
	Button btnOkRingTones;
	/**
	 * Aligned by index with the local ringTones label array, so the clicked position selects the
	 * matching INFO1 value.
	 */
	String[] ringToneName;
	public static final String PREFS_RINGTONES = "PREFERENCES_VALUES";
	public static final String KEY_SELECTED_VAL = "KEY_SELECTED_RINGTONES_VAL";
	public static final String KEY_SELECTED_RINGTONES_NAME = "KEY_SELECTED_RINGTONES_NAME";
	private SharedPreferences sharedPreferences;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.ringtones);
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,R.drawable.activity_icon);
		try {
			lstRingTones = (ListView) findViewById(R.id.lstRingTones);
			DatabaseHelper objDB = new DatabaseHelper(getBaseContext());
			ArrayList<ValueInfo> ObjArray = objDB.SelectValue(10800);
			int i = 0;
			String[] ringTones = new String[ObjArray.size()];
			ringToneName = new String[ObjArray.size()];
			for (ValueInfo ObjValue : ObjArray) {
				ringTones[i] = ObjValue.get_NAME();
				ringToneName[i] = ObjValue.get_INFO1();
				i = i + 1;
			}

			lstRingTones.setAdapter(new ArrayAdapter<String>(getBaseContext(),
					android.R.layout.select_dialog_singlechoice, ringTones));

			// The initial check comes from SysSetting.RingTone rather than from preferences, so it
			// shows whatever index is currently held in memory.
			lstRingTones.setItemChecked(SysSetting.RingTone, true);
			setTitle(R.string.SELECT_RINGTONE);
			btnCancelRingTones = (Button) findViewById(R.id.btnCancelRingTones);
			btnOkRingTones = (Button) findViewById(R.id.btnOkRingTones);
		
			btnCancelRingTones.setOnClickListener(Onclick);
			lstRingTones.setOnItemClickListener(onItemClickListener);

			// The OK button is hidden; tapping a row both saves the choice and closes the screen.
			btnOkRingTones.setVisibility(View.GONE);

		} catch (Exception ex) {
			Log.error("RingTones", ex.getMessage());
		}
	}

	private View.OnClickListener Onclick = new View.OnClickListener() {
		public void onClick(View v) {
			// Only the cancel id is handled, and any other view id does nothing.
			switch (v.getId()) {
			case R.id.btnCancelRingTones:
				finish();
				break;
			}
		}
	};

	// Select Case When ListView item click

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			try {
				sharedPreferences = getSharedPreferences(
						PREFS_RINGTONES, MODE_PRIVATE);
				SharedPreferences.Editor prefsPrivateEditor = sharedPreferences
						.edit();
				// Stores the list position and the row's INFO1 value under two separate keys in
				// this activity's own preferences.
				prefsPrivateEditor.putString(KEY_SELECTED_VAL,
						String.valueOf(position));
				prefsPrivateEditor.putString(
						KEY_SELECTED_RINGTONES_NAME, ringToneName[position]);

				prefsPrivateEditor.commit();
				// SysSetting is updated only after commit succeeds, so an exception during the
				// write leaves the in-memory values unchanged.
				SysSetting.RingTone = position;
				SysSetting.RingToneName = ringToneName[position];
				
				finish();
			} catch (Exception ex) {
				Log.error("RingTones", ex.getMessage());
			}
		}
	};

}
