/*
 * Receives the alarm broadcast, looks up the events due in the current minute and alerts the user.
 * It formats the current time plus one second as dd/MM/yyyy and HH:mm, asks DatabaseHelper for
 * matching events, and stores them in the static ObjArray, which other classes can read after
 * onReceive returns. When AlertType is 0 and events were found, it may vibrate, posts one
 * notification per event that opens eventview with its EventID, and then starts ShowAlert in a new
 * task. Exceptions are logged and swallowed.
 */
package com.alrenix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.alrenix.db.DatabaseHelper;
import com.alrenix.db.Event;
import com.alrenix.free.R;
import com.alrenix.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class TimeAlarm extends BroadcastReceiver
{
	NotificationManager nm;
	
	public static Vibrator ObjVibrator;
	
	DatabaseHelper ObjDB;
	public static ArrayList<Event> ObjArray = new ArrayList<Event>();
	
	@Override
    public void onReceive(Context context, Intent intent)
	{
		try
		{
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());

			//Add one second
			calendar.add(Calendar.SECOND, 1);
			
			SimpleDateFormat ObjD = new SimpleDateFormat("dd/MM/yyyy");
			SimpleDateFormat ObjT = new SimpleDateFormat("HH:mm");
			String _Date = ObjD.format(calendar.getTime());
			String _Time = ObjT.format(calendar.getTime());
			
			ObjDB = new DatabaseHelper(context);
			// The static list is replaced on every broadcast, and an empty result replaces the
			// previous events as well.
			ObjArray = ObjDB.EventListByDateAndTimeForAlarm(_Date,_Time);
			
			Log.debug(getClass()+"onReceive() :: ","Date :: "+_Date+" ====================== "+_Time+" ========= "+ObjArray.size());
			Log.print(getClass()+"onReceive() :: ","Date :: "+_Date+" ====================== "+_Time+" ========= "+ObjArray.size());
			
			if(SysSetting.AlertType == 0)
			{	
				if(ObjArray != null && ObjArray.size() > 0)
				{
					if(ObjArray.size() > 0 )
					{
						// When RingTone is 0, Vibrate values 0 and 1 both vibrate. When a ringtone
						// is on, only Vibrate 0 does. In both cases the vibration lasts 500 ms.
						if(SysSetting.RingTone == 0)
						{
							if(SysSetting.Vibrate == 0 || SysSetting.Vibrate == 1)			
							{
								ObjVibrator =  (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
						        ObjVibrator.vibrate(500);
							}
						}
						else
						{
							//Ringtone enabled
							if(SysSetting.Vibrate == 0)
							{
								ObjVibrator =  (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
						        ObjVibrator.vibrate(500);
							}
						}
					
						for (int i=0; i<ObjArray.size(); i++) 
						{
							nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
							CharSequence from = ObjArray.get(i).get_TITLE();
							CharSequence message = ObjArray.get(i).get_DESCRIPTION();
							
							Intent Objintent = new Intent(context,eventview.class);
							Objintent.putExtra("EventID",String.valueOf(ObjArray.get(i).get_EVENTID()));
							// Distinct request code so each notification keeps its own EventID extra
							PendingIntent contentIntent = PendingIntent.getActivity(context,Main.NotificationID, Objintent,0);
	 
							// The notification timestamp is the shifted calendar time used for the
							// lookup.
							Notification notif = new Notification(R.drawable.icon,ObjArray.get(i).get_TITLE(),calendar.getTimeInMillis());
							notif.setLatestEventInfo(context, from, message, contentIntent);
							nm.notify(Main.NotificationID,notif);
							// The notification id is the request code as well. Incrementing it keeps
							// the next notification from replacing this one.
							Main.NotificationID = Main.NotificationID+1;
						}


						// One alert screen is started after all notifications, however many events
						// matched. FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context
						// is not an activity.
						Intent ObjAlertBox = new Intent(context, ShowAlert.class);
						ObjAlertBox.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ObjAlertBox.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						context.startActivity(ObjAlertBox);
					}
				}
			}
		}
		catch(Exception e)
		{
			Log.error(getClass()+" :: onReceive() :: ",e);
		}
	}

}
