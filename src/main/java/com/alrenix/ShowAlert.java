/*
 * Alert screen for events handed over through the static TimeAlarm.ObjArray. With events, it plays
 * the chosen ringtone, titles itself with the current date, lists the events and starts a thread
 * that closes the screen later. Tapping a row opens eventview for that event, and OK stops the
 * sound and timer and closes. With no events, it opens Main instead. The player is shared by the
 * OK button and the timer's handler, and both release it before finishing.
 */
package com.alrenix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.db.Event;
import com.alrenix.free.R;
import com.alrenix.util.Log;

import java.util.ArrayList;

public class ShowAlert extends Activity
{
	ListView listEvent;
	Button btnOK;
	private ArrayList<Event> ObjArray = new ArrayList<Event>();
	private ProsseccThread objThread;
	private MediaPlayer mediaplay = null;
	
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try 
		{
		Log.error(getClass()+"", " onCreate() :: ");
		Log.print(getClass()+"", "======================= onCreate() ==============================");			
		// Takes the list and clears the static so the same alerts are consumed once. A later
		// launch with nothing queued finds null and goes to the else branch.
		ObjArray = TimeAlarm.ObjArray;
		TimeAlarm.ObjArray = null;
		
		
		if (ObjArray!= null && ObjArray.size()>0)
		{
			requestWindowFeature(Window.FEATURE_LEFT_ICON);
			setContentView(R.layout.showalert);
			setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.activity_icon);
							
			objThread=new ProsseccThread();					
			objThread.start();
			
			// RingTone 0 means silence. A name outside these seven leaves mediaplay null, and a
			// failed MediaPlayer.create also returns null, so start is guarded.
			if (SysSetting.RingTone!=0)
			{
				if (SysSetting.RingToneName.equals("carlock")) { mediaplay = MediaPlayer.create(this, R.raw.carlock); }
				if (SysSetting.RingToneName.equals("dirtybit")) { mediaplay = MediaPlayer.create(this, R.raw.dirtybit); }
				if (SysSetting.RingToneName.equals("flutewithbirds")) { mediaplay = MediaPlayer.create(this, R.raw.flutewithbirds); }
				if (SysSetting.RingToneName.equals("koyal")) { mediaplay = MediaPlayer.create(this, R.raw.koyal); }
				if (SysSetting.RingToneName.equals("spsound")) { mediaplay = MediaPlayer.create(this, R.raw.spsound); }
				if (SysSetting.RingToneName.equals("trumpet")) { mediaplay = MediaPlayer.create(this, R.raw.trumpet); }
				if (SysSetting.RingToneName.equals("water")) { mediaplay = MediaPlayer.create(this, R.raw.water); }
				
				if (mediaplay != null) { mediaplay.start(); }
			}
			
			CalendarWrapper _calendar = new CalendarWrapper();
			setTitle(_calendar.toString("EEE, dd MMM yyyy"));
			
			listEvent = (ListView) findViewById(R.id.listEvent);
			listEvent.setOnItemClickListener(new AdapterView.OnItemClickListener () 
			{
				public void onItemClick(AdapterView<?> a, View v, int position, long id)
				{
					TextView txtEventID = (TextView) v.findViewById(R.id.txtEventID);
					Intent intent = new Intent(getBaseContext(), eventview.class);
					// The extra is the id view's CharSequence text, which getView filled from
					// get_EVENTID.
					intent.putExtra("EventID", txtEventID.getText());
					startActivity(intent);
				}
			});
			
			listEvent.setAdapter(new adapter(this));
			
			btnOK = (Button) findViewById(R.id.btnOK);
			btnOK.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					if (mediaplay != null) { mediaplay.release(); }
					// Interrupting wakes the thread from its sleep, so it exits without posting
					// the close message.
					objThread.interrupt();
					finish();
				}
			});			
		}
		else 
		{
			// With no events, opens Main in a new task and closes this screen at once.
			Intent CalendarOne = new Intent(this, Main.class);
			CalendarOne.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplicationContext().startActivity(CalendarOne);
			finish();
		}
		} catch (Exception e) {
			Log.error(getClass()+" :: onCreate() :: ", e);
			Log.print(e);
		}		
	}
		
	
private class adapter extends BaseAdapter
{        
	private LayoutInflater inflater1;
	
	public adapter(Context context)
	{
		inflater1 = LayoutInflater.from(context);		
	}

	public int getCount()
	{
		return ObjArray.size();
	}
	
	public Object getItem(int Position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0;
	}

	public View getView(int position, View ContextView, ViewGroup parent)
	{
		ViewHolders Holders;
		try {
			// A row is inflated only when none is recycled, and its three text views are cached in
			// a ViewHolders tag.
			if (ContextView == null)
			{
				Holders = new ViewHolders();
				ContextView = inflater1.inflate(R.layout.popuprowfile, null);
				Holders.txtEventTime = (TextView) ContextView.findViewById(R.id.txtEventTime);
				Holders.txtEventID = (TextView) ContextView.findViewById(R.id.txtEventID);
				Holders.txtEventTitle = (TextView) ContextView.findViewById(R.id.txtEventTitle);
				ContextView.setTag(Holders);
			}
			else{
				Holders = (ViewHolders) ContextView.getTag();
			}
			
			Event ObjEvent = ObjArray.get(position);
			
			// 2 = 12-hour time format
			if (SysSetting.defTimeFormat==2)
			{
				// Converts HH:mm to 12-hour text: 14:05 gives 02:05 PM, 00:30 gives 12:30 AM, and
				// 12:15 stays 12:15 PM. Minutes are copied as given, and hours above 9 get no
				// leading zero. A start time without ':' throws, and the catch logs it.
				String Start = ObjEvent.get_STARTTIME();
				String str[] = Start.split(":");
				int Houres = Integer.parseInt(str[0]);
				String Minuts = str[1];
				String AMPM = getString(R.string.AM);
				String Zero = "0";
				
				if (Houres>=12)
				{
					AMPM = getString(R.string.PM);
				}
				if (Houres>12)
				{
					Houres -= 12;
				}
				else if (Houres==0) { Houres = 12; }
				
				if (Houres>9) { Zero = ""; }	
				Holders.txtEventTime.setText(Zero+String.valueOf(Houres)+":"+Minuts+" "+AMPM);
			}
			else
			{
				Holders.txtEventTime.setText(ObjEvent.get_STARTTIME());
			}
			
			Holders.txtEventID.setText(String.valueOf(ObjEvent.get_EVENTID()));
			// The title starts black. Past dates take the past color; otherwise important is
			// applied and then completed, so completed wins when both are set.
			Holders.txtEventTitle.setTextColor(Color.BLACK);
			if (Bean.IsSmallDate(ObjArray.get(position).get_DATE()))
			{
				Holders.txtEventTitle.setTextColor(Color.parseColor(SysSetting.strPastEventColor));
			}
			else 
			{
				if (ObjEvent.get_ISIMPORTANT()==1) { Holders.txtEventTitle.setTextColor(Color.parseColor(SysSetting.strImpEventColor)); }
				if (ObjEvent.get_ISCOMPLETED()==1) { Holders.txtEventTitle.setTextColor(Color.parseColor(SysSetting.strCOMPEventColor)); }
			}
			
			Holders.txtEventTitle.setText(ObjEvent.get_TITLE());			
						
		} catch (Exception e) {
			Log.error("Event Popup", e.getMessage());
		}
		return ContextView;
	}
}

	static class ViewHolders
	{
		TextView txtEventTime, txtEventID, txtEventTitle;
	}
	
	/**
	 * Auto-closes the popup once, unless OK interrupts it first. The handler is built while onCreate
	 * runs, so its message is handled on the UI thread, where it releases the player and finishes.
	 */
	private class ProsseccThread extends Thread
	{
		private Handler handler = new Handler() { 
			@Override
			public void handleMessage(Message msg)
			{ 
				if (mediaplay != null) { mediaplay.release(); }
				finish();
			} 
		};
		
		public void run()
		{        
			while(true)
			{
				try { 
					// The loop body runs once, because both the timed path and the interrupt break
					// out. The popup stays up for 55 seconds before the close message is posted.
					Thread.sleep(55000);					
					handler.sendEmptyMessage(0);
					break;
				} catch (InterruptedException e) { 
					// OK closed the popup first.
					break;
				}
				
			} 
		}
		
	}	
}
