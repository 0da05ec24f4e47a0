/*
 * Shows one alarm entry taken from the static event list that TimeAlarm fills, choosing the entry
 * by the integer carried in the RecordNum string extra. onCreate does all the work. If that list
 * is empty it finishes at once. Otherwise it plays the configured ringtone, colours and fills the
 * detail fields from the entry, and wires the OK button to release the player and close. Display
 * choices come from the static fields of SysSetting, so those must hold their values before the
 * activity starts. Any exception inside onCreate is logged and not rethrown.
 */
package com.alrenix;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alrenix.free.R;
import com.alrenix.util.Log;

public class ShowAlert_old extends Activity
{
	
	TextView txtTitle,txtTime,txtImportant,txtComplete,txtWhere,txtDescription;
	Button btnOK;
	MediaPlayer mediaplay = null;
	
	Bean bean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		try
		{
				
			// The left-icon feature has to be requested before setContentView, which is why this
			// call comes ahead of the list check and the layout.
			requestWindowFeature(Window.FEATURE_LEFT_ICON); 
			
			if(TimeAlarm.ObjArray.size() != 0 ) {
			
				setContentView(R.layout.showalert_old);
				setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.activity_icon);
				
				if(SysSetting.RingTone != 0) {
				
					// Only the seven names checked below select a sound resource. The comparisons
					// are independent, so at most one of them assigns mediaplay.
					mediaplay = null;
					
					if(SysSetting.RingToneName.equals("carlock")) {
						mediaplay = MediaPlayer.create(ShowAlert_old.this, R.raw.carlock);
					}
					if(SysSetting.RingToneName.equals("dirtybit")) {
						mediaplay = MediaPlayer.create(ShowAlert_old.this, R.raw.dirtybit);
					}
					if(SysSetting.RingToneName.equals("flutewithbirds")) {
						mediaplay = MediaPlayer.create(ShowAlert_old.this, R.raw.flutewithbirds);
					}
					if(SysSetting.RingToneName.equals("koyal")) {
						mediaplay = MediaPlayer.create(ShowAlert_old.this, R.raw.koyal);
					}
					if(SysSetting.RingToneName.equals("spsound")) {
						mediaplay = MediaPlayer.create(ShowAlert_old.this, R.raw.spsound);
					}
					if(SysSetting.RingToneName.equals("trumpet")) {
						mediaplay = MediaPlayer.create(ShowAlert_old.this, R.raw.trumpet);
					}
					if(SysSetting.RingToneName.equals("water")) {
						mediaplay = MediaPlayer.create(ShowAlert_old.this, R.raw.water);
					}
					
					//Play
					mediaplay.start();
				
				}
				
				setTitle(new CalendarWrapper().toString("EEE, dd MMM yyyy"));
				
				bean = new Bean();
			
				// RecordNum arrives as a string and is parsed into an index into
				// TimeAlarm.ObjArray. A missing or non-numeric extra throws here, and the catch at
				// the end of the method logs it.
				int i = Integer.parseInt(getIntent().getStringExtra("RecordNum"));
			
				//set variable to layout object
				txtTitle = (TextView)findViewById(R.id.tvTitle);
				txtTime = (TextView)findViewById(R.id.tvTime);
				txtImportant = (TextView)findViewById(R.id.tvImportant);
				txtComplete = (TextView)findViewById(R.id.tvComplete);
				txtWhere = (TextView)findViewById(R.id.tvWhere);
				txtDescription = (TextView)findViewById(R.id.tvDescription);
				
				txtTitle.setTextColor(Color.BLACK);
				// The colour rules run in order of precedence. A past date always wins. Otherwise
				// completion overrides importance because it is applied second, so an important
				// and completed future event shows strCOMPEventColor.
				if (Bean.IsSmallDate(TimeAlarm.ObjArray.get(i).get_DATE()))	
				{
					txtTitle.setTextColor(Color.parseColor(SysSetting.strPastEventColor));
				}
				else
				{
					if(TimeAlarm.ObjArray.get(i).get_ISIMPORTANT() == 1)
					{
						txtTitle.setTextColor(Color.parseColor(SysSetting.strImpEventColor));
					}
					if(TimeAlarm.ObjArray.get(i).get_ISCOMPLETED() == 1)
					{
						txtTitle.setTextColor(Color.parseColor(SysSetting.strCOMPEventColor));
					}
				}

				txtTitle.setText(TimeAlarm.ObjArray.get(i).get_TITLE());
				// Format 2 converts stored HH:mm to 12-hour text. For example, 17:05 becomes 5,
				// then PM, then a zero pad, giving 05:05 PM. The value 00:30 becomes 12:30 AM, and
				// 12:15 stays 12 and gives 12:15 PM.
				if(SysSetting.defTimeFormat == 2)
				{
					String str[]=TimeAlarm.ObjArray.get(i).get_STARTTIME().split(":");
					int Houres = Integer.parseInt(str[0]);
					String Minuts = str[1];
					String AMPM = getString(R.string.AM);
					String Zero = "0";
					if(Houres >= 12)
					{
						if(Houres > 12)
						{
							Houres=Houres-12;
						}
						AMPM = getString(R.string.PM);
					}
					else if(Houres == 0)
					{
						Houres = 12;
					}
					if(Houres > 9)
					{
						Zero = "";
					}
					
					txtTime.setText(Zero+String.valueOf(Houres)+":"+Minuts+" "+AMPM);
				}
				else
				{
					txtTime.setText(TimeAlarm.ObjArray.get(i).get_STARTTIME());
				}
				
				txtImportant.setText("");
				txtComplete.setText("");
				
				if(TimeAlarm.ObjArray.get(i).get_ISIMPORTANT() == 1)
				{
					txtImportant.setText(R.string.IMPORTANT);
				}
	
				if(TimeAlarm.ObjArray.get(i).get_ISCOMPLETED() == 1)
				{
					txtComplete.setText(R.string.COMPLETE);
				}
				txtWhere.setText(TimeAlarm.ObjArray.get(i).get_WHERE());
				txtDescription.setText(TimeAlarm.ObjArray.get(i).get_DESCRIPTION());			
	
				
				btnOK =  (Button) findViewById(R.id.btnOK);
				btnOK.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						// The player is released before finish so its resources go with the
						// activity. mediaplay is still null here when RingTone is 0.
						if (mediaplay != null) { mediaplay.release(); }
						finish();			
					}
			    });		
			}
			else
			{
				finish();
			}
			
		}
		catch(Exception e)
		{
			Log.error(getClass()+" :: onCreate() :: ",e);
			Log.print(e);
		}
	}
}
