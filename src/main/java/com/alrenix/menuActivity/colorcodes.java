/*
 * Offers one button per color setting; tapping any of them starts listofcolor with three string
 * extras that describe the setting to edit. onCreate looks up all eleven buttons and attaches one
 * shared listener. That listener maps the clicked id to a setting key, a localized title and a
 * type id string. No color is read or stored in this class; the key is only passed along in the
 * intent.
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
import com.alrenix.util.Log;

public class colorcodes extends Activity
{
	/**
	 * The fields hold the buttons only so that listeners can be attached; the shared listener
	 * tells the buttons apart by view id, not by these references.
	 */
	Button btnIMPEventColor,btnIMPTaskColor,btnCompEventColor,btnCompTaskColor,btnGoogleEventColor,btnExchangeEventColor;
	Button btnDeviceCalenderEventColor,btnGoogleTaskColor,btnExchangeTaskColor,btnDeviceCalenderTaskColor,btnPastEventColor;
	public static final String KEY_SELECTED_VAL = "";	

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.colorcodes);
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.activity_icon);
		// If a lookup returns null, the NullPointerException at its setOnClickListener call is
		// logged by the catch, and the later buttons and the title are left unset.
		try 
		{
			 
			btnIMPEventColor = (Button)findViewById(R.id.btnIMPEventColor);
			btnIMPTaskColor = (Button)findViewById(R.id.btnIMPTaskColor);
			btnCompEventColor = (Button)findViewById(R.id.btnCompEventColor);
			btnCompTaskColor = (Button)findViewById(R.id.btnCompTaskColor);
			btnGoogleEventColor = (Button)findViewById(R.id.btnGoogleEventColor);
			btnExchangeEventColor = (Button)findViewById(R.id.btnExchangeEventColor);
			btnDeviceCalenderEventColor = (Button)findViewById(R.id.btnDeviceCalenderEventColor);
			btnGoogleTaskColor = (Button)findViewById(R.id.btnGoogleTaskColor);
			btnExchangeTaskColor = (Button)findViewById(R.id.btnExchangeTaskColor);
			btnDeviceCalenderTaskColor = (Button)findViewById(R.id.btnDeviceCalenderTaskColor);
			btnPastEventColor = (Button)findViewById(R.id.btnPastEventColor);
			btnIMPEventColor.setOnClickListener(onclick);
			btnIMPTaskColor.setOnClickListener(onclick);
			btnCompEventColor.setOnClickListener(onclick);
			btnCompTaskColor.setOnClickListener(onclick);
			btnGoogleEventColor.setOnClickListener(onclick);
			btnExchangeEventColor.setOnClickListener(onclick);
			btnDeviceCalenderEventColor.setOnClickListener(onclick);
			btnGoogleTaskColor.setOnClickListener(onclick);
			btnExchangeTaskColor.setOnClickListener(onclick);
			btnDeviceCalenderTaskColor.setOnClickListener(onclick);
			btnPastEventColor.setOnClickListener(onclick);
			
			setTitle(R.string.COLOR_CODES);
			
		} 
		catch (Exception e)
		{
			Log.error("ColorCode", e.getMessage());
		}
	}
	
	private OnClickListener onclick = new OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			try 
			{
				Intent intent;
				String strValue="";
				String strTitle="";
				// These defaults keep the extras non-null, so an id outside the switch still
				// launches listofcolor with an empty key, an empty title and type id "0".
				String strTypeID  = "0";
				switch (v.getId()) 
				{
				// Event and task buttons of the same kind send the same type id, for example "1"
				// for both Google buttons; the past-event button shares "2" with the device
				// calendar buttons.
				case R.id.btnIMPEventColor:
					strValue  = "IMPEventColor";
					strTitle  = getString(R.string.IMPORTANT_EVENT_COLOR);
					strTypeID = "0";
					break;
				case R.id.btnCompEventColor:
					strValue  = "CompEventColor";
					strTitle  = getString(R.string.COMPLETED_EVENT_COLOR);
					strTypeID = "6";
					break;
				case R.id.btnGoogleEventColor:
					strValue  = "GoogleEventColor";
					strTitle  = getString(R.string.GOOGLE_EVENT_COLOR);
					strTypeID = "1";
					break;
				case R.id.btnExchangeEventColor:
					strValue  = "ExchangeEventColor";
					strTitle  = getString(R.string.EXCHANGE_EVENT_COLOR);
					strTypeID = "5";
					break;
				case R.id.btnDeviceCalenderEventColor:
					strValue = "DeviceCalenderEventColor";
					strTitle = getString(R.string.DEVICE_CALENDAR_EVENT_COLOR);
					strTypeID = "2";
					break;
				case R.id.btnIMPTaskColor:
					strValue  = "IMPTaskColor";
					strTitle  = getString(R.string.IMPORTANT_TASK_COLOR);
					strTypeID = "0";
					break;
				case R.id.btnCompTaskColor:
					strValue  = "CompTaskColor";
					strTitle  = getString(R.string.COMPLETED_TASK_COLOR);
					strTypeID = "6";
					break;
				case R.id.btnGoogleTaskColor:
					strValue  = "GoogleTaskColor";
					strTitle  = getString(R.string.GOOGLE_TASK_COLOR);
					strTypeID = "1";
					break;
				case R.id.btnExchangeTaskColor:
					// The key is spelled exactly as written here, and whatever reads it must match
					// this string character for character.
					strValue  = "ExchangeTasktColor";
					strTitle  = getString(R.string.EXCHANGE_TASK_COLOR);
					strTypeID = "5";
					break;
				case R.id.btnDeviceCalenderTaskColor:
					strValue  = "DeviceCalenderTaskColor";
					strTitle  = getString(R.string.DEVICE_CALENDAR_TASK_COLOR);
					strTypeID = "2";
					break;
				case R.id.btnPastEventColor:
					strValue  = "PastEventColor";
					strTitle  = getString(R.string.PAST_EVENT_COLOR);
					strTypeID = "2";
					break;

				default:
					break;
				}
				// The extra names are string literals rather than the class constant
				// KEY_SELECTED_VAL, so the receiving activity must read these exact literals.
				intent = new Intent(getBaseContext(), listofcolor.class);
				intent.putExtra("KEY_SELECTED_VAL", strValue);
				intent.putExtra("KEY_TITLE_VAL", strTitle);
				intent.putExtra("KEY_TYPEID_VAL", strTypeID);
				startActivity(intent);
			} 
			catch (Exception e) 
			{
				Log.error("ColorCode", e.getMessage());
			}
		}
	};
	
}
