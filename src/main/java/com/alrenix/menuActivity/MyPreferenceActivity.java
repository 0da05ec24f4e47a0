package com.alrenix.menuActivity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Preference screen with no preferences added; it only runs the base setup.
 */
public class MyPreferenceActivity extends PreferenceActivity {
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}


}
