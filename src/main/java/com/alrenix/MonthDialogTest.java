/*
 * Activity whose onCreate only sets the month_dialog_test layout as its content.
 */
package com.alrenix;

import android.app.Activity;
import android.os.Bundle;

import com.alrenix.free.R;

/**
 * Calendar Testing
 */
public class MonthDialogTest extends Activity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.month_dialog_test);
	}
}
