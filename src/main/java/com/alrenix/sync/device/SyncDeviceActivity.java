/*
 * Runs a two-way sync between the app's local SQLite Event table and one calendar of the Android
 * calendar content provider. The constructors pick the provider URIs by SDK level, and onCreate
 * looks up the selected calendar into calId; if none is found the activity closes. The Continue
 * button starts DoSync, which off the UI thread calls removeEvent, then importEvent, then
 * exportEvent, and stops at the first non-zero error code. Every step filters or writes by the
 * shared calId and URIs, so getCalendar must have set them before any sync runs.
 */
package com.alrenix.sync.device;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alrenix.SysSetting;
import com.alrenix.db.DatabaseHelper;
import com.alrenix.db.Event;
import com.alrenix.free.R;
import com.alrenix.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SyncDeviceActivity extends Activity{
	
	/**
	 * Stays 0 when getCalendar finds no selected calendar; onCreate treats 0 as "no calendar".
	 * Otherwise it is the calendar_id used in every provider query, insert and delete.
	 */
	private int calId = 0;
	private String calName = null;
	/**
	 * Set once in the constructor; all three URIs always come from the same provider authority.
	 */
	private Uri calendarUri = null;
	private Uri eventUri = null;
	private Uri reminderUri = null;
	/**
	 * Either this activity (no-argument constructor) or the caller's context; it is used for
	 * DatabaseHelper and some toasts, while provider calls still go through this activity.
	 */
	private Context context = null;
	/**
	 * Filled by getSyncPeriod at the start of importEvent.
	 */
	public Date startDate;
	
	// UI Component
	private TextView txtMessage;
	private Button continueButton;
	private Button cancelButton;
	
	/**
	 * Android creates activities through this no-argument constructor, so it points context at the
	 * activity itself.
	 */
	public SyncDeviceActivity(){
		super();
		context = this;
		
		// API 7 and below use the older "calendar" provider authority; later levels use
		// "com.android.calendar".
		if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.ECLAIR_MR1){
			calendarUri = Uri.parse("content://calendar/calendars");
			eventUri = Uri.parse("content://calendar/events");
			reminderUri = Uri.parse("content://calendar/reminders");
		}else{
			calendarUri = Uri.parse("content://com.android.calendar/calendars");
			eventUri = Uri.parse("content://com.android.calendar/events");
			reminderUri = Uri.parse("content://com.android.calendar/reminders");
		}
		Log.debug(getClass() + " :: SDK Build :: ", "" + Build.VERSION.SDK_INT);
	}
	
	/**
	 * Same URI choice as the no-argument constructor, but with an outside context for the database
	 * and toasts.
	 */
	public SyncDeviceActivity(Context context){
		super();
		this.context = context;
		
		if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.ECLAIR_MR1){
			calendarUri = Uri.parse("content://calendar/calendars");
			eventUri = Uri.parse("content://calendar/events");
			reminderUri = Uri.parse("content://calendar/reminders");
		}else{
			calendarUri = Uri.parse("content://com.android.calendar/calendars");
			eventUri = Uri.parse("content://com.android.calendar/events");
			reminderUri = Uri.parse("content://com.android.calendar/reminders");
		}
		Log.debug(getClass() + " :: SDK Build :: ", "" + Build.VERSION.SDK_INT);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must hold txtMessage, btnContinue and btnCancel, or the casts below return
		// null views.
		setContentView(R.layout.syncdevicedialog);
		
		txtMessage = (TextView) findViewById(R.id.txtMessage);
		continueButton = (Button) findViewById(R.id.btnContinue);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				// An AsyncTask can run only once, so each click creates a new DoSync.
				new DoSync(SyncDeviceActivity.this).execute();
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// calId must be known before the button is usable; with no calendar the activity shows a
		// message and then closes itself.
		getCalendar();		
		if (calId == 0){
			continueButton.setVisibility(View.GONE);
			cancelButton.setText("Back");
			txtMessage.setText("Device calendar not found");
			Toast.makeText(context, "Calendar application is not installed", Toast.LENGTH_LONG).show();
			this.finish();
		}else{
			txtMessage.setText("Sync with '" + calName + "'");
		}
	}

	// retrieve the default calendar
	public void getCalendar(){
		Cursor cursor = null;
		try{
			String[] cols = {"_id", "name"};
			// The cursor is closed right after, so only its first row matters.
			cursor = this.managedQuery(calendarUri, cols, "selected=1", null, null);
			if (cursor.moveToFirst())
			{
				calName = cursor.getString(cursor.getColumnIndex("name"));
				calId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
			}
		}catch(Exception e){
			// calendar not found
		}
		if (cursor!=null){
			cursor.close();
		}
	}
	
	/*
	 * Error Code
	 * 0 - OK
	 * 100100 - Unknown error
	 */
	public int importEvent(){
		Log.debug(String.valueOf(this.getClass()), " importEvent()");
		int errorNo = 0;
		DatabaseHelper db = new DatabaseHelper(context);
		SQLiteDatabase dbCon = db.getConnection();
		Cursor c = null;		
		Cursor rs = null;
		// These formatters use the device's default time zone.
		SimpleDateFormat longDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
		// An all-day event starts at midnight UTC, so its date is read in UTC.
		SimpleDateFormat allDayFormat = new SimpleDateFormat("yyyy-MM-dd");
		allDayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
										
		try{
			// If the Sync table has no row, reading column 0 throws and the import returns 100100
			// before any event is read.
			this.getSyncPeriod(dbCon, dateFormat);
			
			// Only the calendar filter differs: the old provider names the column Calendars._id,
			// the newer one calendar_id. The projection order fixes the column indexes read below.
			if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.ECLAIR_MR1){
				c = this.managedQuery(eventUri, 
						new String[] {"_id", "originalEvent", "title", "allDay", "eventStatus", "dtstart", "duration", "dtend", "description", "eventLocation", "rrule", "hasAlarm", "deleted", "htmlUri"}, 
						"Calendars._id=" + calId, 
						null, 
						null);
			}else{
				c = this.managedQuery(eventUri, 
						new String[] {"_id", "originalEvent", "title", "allDay", "eventStatus", "dtstart", "duration", "dtend", "description", "eventLocation", "rrule", "hasAlarm", "deleted", "htmlUri"}, 
						"calendar_id=" + calId, 
						null, 
						null);
			}
		
			// A null cursor or a calendar with no events returns 0 without touching the database.
			if (c!=null && c.moveToFirst()){
				int counter = 0;
				do
				{
					Log.debug(getClass() + " :: importEvent()", "----------------------------------- Event ----------------------------------");	
					Event e = new Event();
					
					e.setDEVICEID(c.getString(0));
					Log.debug(getClass() + " :: importEvent() :: DEVICE ID :: " , e.getDEVICEID());
					
					String originalEvent = c.getString(1);
					e.set_TITLE(c.getString(2));
					Log.debug(getClass() + " :: importEvent() :: " , e.get_TITLE());
												
					// Rows with an originalEvent are skipped entirely, neither imported nor
					// deleted.
					if (originalEvent==null){
						int allDay = c.getInt(3);
						int eventStatus = c.getInt(4);
						Date date = new Date(c.getLong(5));	
																		
						// All-day events begin at midnight UTC. In a zone behind UTC, the local
						// formatter would give the day before, so the UTC formatter is used to
						// keep the calendar day.
						e.set_DATE((allDay == 1 ? allDayFormat : dateFormat).format(date));
						Log.debug(getClass() + " :: importEvent() :: Start Date :: ", date.toString());
								
						if (allDay == 1){
							e.set_STARTTIME("00:00");
						}else{
							e.set_STARTTIME(timeFormat.format(date));
						}
						
						String strDuration = c.getString(6);
						Log.debug(getClass() + " :: importEvent() :: Duration :: ", strDuration);
						
						// For all-day events date is never moved, so the end date below equals the
						// start date.
						if (allDay == 1){
							e.set_ENDTIME("00:00");											
						}else{											
							if (strDuration != null){
								// Only a bare seconds form parses. For example, "P3600S" gives
								// 3600, so the end is start plus 3,600,000 ms. Any other form
								// leaves letters behind, and parseLong throws, which ends the
								// import with 100100.
								long duration = Long.parseLong(strDuration.replaceAll("P", "").replaceAll("S", ""));
								
								date = new Date( date.getTime() + (duration*1000));									
								e.set_ENDTIME(timeFormat.format(date));
								
								Log.debug(getClass() + " :: importEvent() :: Duration :: ", Long.toString(duration));
							}else{
								// With no duration, the end comes from dtend (column 7).
								date = new Date(c.getLong(7));							
								e.set_ENDTIME(timeFormat.format(date));
							}
						}
						
						e.set_ENDDATE((allDay == 1 ? allDayFormat : dateFormat).format(date));
						Log.debug(getClass() + " :: importEvent() :: End Date :: ", date.toString());
						
						e.set_DESCRIPTION(c.getString(8));
					
						e.set_WHERE(c.getString(9));
						
						String rrule = c.getString(10);
						Log.debug(getClass() + " :: importEvent() :: rrule :: ", rrule);
						// The first matching keyword wins, so a rule with both DAILY and WEEKLY
						// maps to 10405. A rule with none of the four keywords leaves REPEATID as
						// Event sets it.
						if (rrule==null){
							e.set_REPEATID(10401);
						}else if (rrule.indexOf("DAILY")>-1){
							e.set_REPEATID(10405);
						}else if (rrule.indexOf("WEEKLY")>-1){
							e.set_REPEATID(10410);
						}else if (rrule.indexOf("MONTHLY")>-1){
							e.set_REPEATID(10415);
						}else if (rrule.indexOf("YEARLY")>-1){
							e.set_REPEATID(10420);
						}
						
						int hasAlarm = c.getInt(11);
						int deleted = c.getInt(12);
						
						String htmlUri = c.getString(13);
						Log.debug(getClass() + " :: importEvent() :: htmlURL :: ", htmlUri);
						
						StringBuilder ObjSB;
						// Status 0 or 1 with deleted 0 counts as a live event; any other status,
						// or a deleted row, goes to the delete branch.
						if ((eventStatus == 0 || eventStatus == 1) && deleted == 0){
							e.set_ISIMPORTANT(0);
							e.set_ISCOMPLETED(0);
							
							// 10301 is the code that importReminder and exportReminder both treat
							// as "no reminder".
							if (hasAlarm == 1){
								e.set_REMINDERID(importReminder(e.getDEVICEID()));
							}else{
								e.set_REMINDERID(10301);
							}
							
							e.setSOURCE(SysSetting.DeviceCalendar);
							e.setDEVICE(1);
							e.setEXCHANGE(0);
							e.setGOOGLE(0);
							
							e.set_CREATEDDATE(longDateFormat.format(new Date()));
							e.set_MODIFIEDDATE(longDateFormat.format(new Date()));
										
							// Events missing a title, date or start time are neither inserted nor
							// updated.
							if (e.get_TITLE()!=null && e.get_DATE()!=null && e.get_STARTTIME()!=null){ 
																
								ObjSB = new StringBuilder();
								// A local row matches either by the same DeviceID or by the same
								// date and start time with a title equal ignoring case. This lets
								// an app-made event with no device link pair with its device copy.
								ObjSB.append("SELECT Event.EventID, Event.Title, Event.ModifiedDate, Event.IsImportant, Event.IsCompleted, Event.GoogleID, event.GoogleEditLink FROM Event WHERE ");
								ObjSB.append(" Event.DeviceID = ? OR (");
								ObjSB.append(" Event.Date = ? AND Event.Time = ? AND ");
								ObjSB.append("UPPER(Event.Title) = ? )");
								
								Log.debug(getClass() + " :: importEvent() :: ", ObjSB.toString());
								
								if(!dbCon.isOpen()) 
									dbCon = db.getConnection();				
								// nullToEmpty keeps every bind argument non-null, since rawQuery
								// binds them as strings.
								rs = dbCon.rawQuery(ObjSB.toString(), new String[] {
										nullToEmpty(e.getDEVICEID()),
										nullToEmpty(e.get_DATE()),
										nullToEmpty(e.get_STARTTIME()),
										nullToEmpty(e.get_TITLE()).toUpperCase() });
								
								counter = rs.getCount();	
								Log.debug(getClass() + " :: importEvent() :: Counter :: ", Integer.toString(counter));
		
								// On insert the reminder is read again from the provider whatever
								// hasAlarm said; with no reminder row this still gives 10301.
								if (counter == 0){
									e.set_REMINDERID(importReminder(e.getDEVICEID()));
									db.InsertEvents(e);
								}
								else{
									// Only the first match is used. Its importance, completion and
									// Google fields are copied so that the update keeps these
									// local values.
									rs.moveToFirst();
									int eventID = rs.getInt(0);
									e.set_EVENTID(eventID);
									e.set_ISIMPORTANT(rs.getInt(3));
									e.set_ISCOMPLETED(rs.getInt(4));
									e.setGOOGLEID(rs.getString(5));
									e.setGOOGLEEDITLINK(rs.getString(6));
									
									Log.debug(getClass() + " :: importEvent()", "" + " event id :: " + eventID);														

									// This checks whether a local row already equals the device
									// data in every synced field. Reminder and repeat are numbers
									// appended straight into the SQL; the text fields are bound.
									ObjSB = new StringBuilder();
									ObjSB.append(" SELECT Event.EventID FROM Event WHERE ");
									ObjSB.append(" Event.DeviceID = ? AND ");
									ObjSB.append(" Event.Date = ? AND ");
									ObjSB.append(" Event.Time = ? AND ");
									ObjSB.append(" UPPER(Event.Title) = ? AND ");
									ObjSB.append(" Event.EndTime = ? AND ");
									// Where is bracket-quoted because it is an SQL keyword.
									ObjSB.append(" UPPER(Event.[Where]) = ? AND ");
									ObjSB.append(" UPPER(Event.Description) = ? AND ");
									ObjSB.append(" Event.Reminder = " + e.get_REMINDERID() + " AND ");
									ObjSB.append(" Event.Repeat = " + e.get_REPEATID());
									
									Log.debug(getClass() + " :: importEvent() :: ", ObjSB.toString());
									
									if(!dbCon.isOpen()) 
										dbCon = db.getConnection();				
									// The first query's row has been read, so its cursor is closed.
									rs.close();
									rs = dbCon.rawQuery(ObjSB.toString(), new String[] {
											nullToEmpty(e.getDEVICEID()),
											nullToEmpty(e.get_DATE()),
											nullToEmpty(e.get_STARTTIME()),
											nullToEmpty(e.get_TITLE()).toUpperCase(),
											nullToEmpty(e.get_ENDTIME()),
											nullToEmpty(e.get_WHERE()),
											nullToEmpty(e.get_DESCRIPTION()) });
									
									// An update runs only when no identical row exists, so
									// unchanged events keep their stored values.
									if (rs.getCount() == 0){		
										Log.debug(getClass() + " :: importEvent() ", "Update");
										db.UpdateEvent(e);	
									}
								}							
								// rs may already have been closed by the cleanup path, so it is
								// checked first.
								if (!rs.isClosed())
											rs.close();
							}						
						}else{
							// Delete Event
							ObjSB = new StringBuilder()
							.append("DELETE FROM Event WHERE ")
							.append(" Event.DeviceID = ?");
							Log.debug(getClass() + " :: importEvent() :: DELETE :: " , ObjSB.toString());
							if(!dbCon.isOpen()) 
								dbCon = db.getConnection();
							// This deletes every local row linked to the device event; a null
							// device id becomes "" and then matches only rows with an empty
							// DeviceID.
							dbCon.execSQL(ObjSB.toString(), new Object[] { nullToEmpty(e.getDEVICEID()) });
						}
					}
				}while (c.moveToNext());
			}
		}catch(Exception e){
			// Rows written before the failing event stay in the database; only the return code
			// shows the failure.
			errorNo = 100100;
			Log.debug(getClass() + " :: importEvent() ", "Unknown Error :: " + e.getMessage());
			Log.print(e);
		}
		// Cleanup runs on both the success path and the error path; the connection is closed only
		// if it is still open.
		if (rs!=null)
			if (!rs.isClosed())
				rs.close();
		if (dbCon!=null)
			if (dbCon.isOpen())
				db.close(dbCon);
		if (c!=null)
			c.close();
		
		return errorNo;
	}
	
	/**
	 * Turns null into "" so that it can be used as a bind argument or compared.
	 */
	private static String nullToEmpty(String value){
		return value == null ? "" : value;
	}
	
	/**
	 * Pushes each local event with Device = 0 to the device calendar, inserting a new event or
	 * replacing a matching one, then sets Device = 1 and stores the provider's new row id. An
	 * exception stops the loop, but the database is still copied and closed before the exception
	 * is rethrown; DoSync turns it into -1.
	 */
	public int exportEvent() throws Exception{    
		Log.debug(String.valueOf(this.getClass()), " exportEvent()");
	    int errorNo = 0;
	    Exception exception = null;
	    DatabaseHelper db = new DatabaseHelper(context);
	    SQLiteDatabase dbCon = db.getConnection();
	    Cursor rs = null;
	    int counter = 0;
	    long deviceID = 0L;
	    SimpleDateFormat longDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		      
		StringBuilder ObjSB = new StringBuilder()
			.append("SELECT ").append("EventID").append(", ").append("Title")
			.append(", ").append("Time").append(", ").append("Date")
			.append(", ").append("EndTime").append(", ").append("IsImportant").append(", ")
			.append("IsCompleted").append(", ").append("[Where]").append(", ")
			.append("Description").append(", ").append("Reminder").append(", ")
			.append("Repeat").append(", ").append("DeviceID")
			.append(" FROM ").append("Event")
			.append(" WHERE ").append("Device").append(" = 0 ");	     
		try{
			Log.debug(getClass() + " :: exportEvent()", " SQL :: " + ObjSB.toString());
			if(!dbCon.isOpen()) 
				dbCon = db.getConnection();	
			rs = dbCon.rawQuery(ObjSB.toString(), null);
			counter = rs.getCount();
			
			if (counter>0){	        	
				rs.moveToFirst();
				do{
					Log.debug(getClass() + " :: exportEvent()", "----------------------------------- Event ----------------------------------");	
					Event e = new Event();
					
					e.setDEVICEID(rs.getString(rs.getColumnIndex("DeviceID")));
					
					e.set_EVENTID(rs.getInt(rs.getColumnIndex("EventID")));
					e.set_TITLE(rs.getString(rs.getColumnIndex("Title")));
					Log.debug(getClass() + " :: exportEvent()", " Title :: " + e.get_TITLE());
					e.set_STARTTIME(rs.getString(rs.getColumnIndex("Time")));
					e.set_DATE(rs.getString(rs.getColumnIndex("Date")));
					
					// Seconds are added because longDateFormat expects HH:mm:ss while Time is
					// stored as HH:mm; an unparseable date or time throws and ends the export.
					Date dtStart = longDateFormat.parse(e.get_DATE() + " " + e.get_STARTTIME() + ":00");
					e.setStartDateTime( dtStart.getTime());
					Log.debug(getClass() + " :: exportEvent()", " Start Date :: " + dtStart);
					
					// The end date is always taken as the start date, so each exported event ends
					// on the day it starts.
					e.set_ENDDATE(e.get_DATE());
					e.set_ENDTIME(rs.getString(rs.getColumnIndex("EndTime")));
					
					Date dtEnd = longDateFormat.parse(e.get_ENDDATE() + " " + e.get_ENDTIME() + ":00");
					Log.debug(getClass() + " :: exportEvent()", " End Date :: " + dtEnd);
					
					// The column was selected as [Where], so its result column is named Where.
					e.set_WHERE(rs.getString(rs.getColumnIndex("Where")));
					Log.debug(getClass() + " :: exportEvent()", " where :: " + e.get_WHERE());
					e.set_DESCRIPTION(rs.getString(rs.getColumnIndex("Description")));
					Log.debug(getClass() + " :: exportEvent()", " description :: " + e.get_DESCRIPTION());
					// The reminder code is stored as text because addEvent and editEvent parse it
					// back with Long.parseLong.
					e.set_REMINDER("" + rs.getInt(rs.getColumnIndex("Reminder")) + "");
					e.set_REPEATID(rs.getInt(rs.getColumnIndex("Repeat")));
						
					// isUniqueEvent searches the calendar for the same title and start. With no
					// match a new event is added; otherwise editEvent deletes the event by this
					// row's DeviceID and inserts it again.
					if (isUniqueEvent(e)){
						Log.debug(getClass() + " :: exportEvent()", " Is Duplicate :: No");
						deviceID = addEvent(e);					
					}else{
						Log.debug(getClass() + " :: exportEvent()", " Is Duplicate :: Yes");
						deviceID = editEvent(e);
					}
					
					// The new provider id is written back so that later imports find this row by
					// DeviceID.
					StringBuilder ObjSBUpdate = new StringBuilder()
						.append("UPDATE ").append("Event").append(" SET ")
						.append(" Device = 1, DeviceID = ").append(deviceID)
						.append(" WHERE ").append(" EventID = " + e.get_EVENTID());					
					if(!dbCon.isOpen()) 
						dbCon = db.getConnection();	
					dbCon.execSQL(ObjSBUpdate.toString());
					
				}while (rs.moveToNext());		        	        	
			}
		}catch(Exception e){
			exception = e;
		}
		try{
			// Failures of copyDB are ignored so that the cleanup and the rethrow below still run.
			db.copyDB();
		}catch(Exception e){
			
		}
	    if (rs != null)
	    	rs.close();		    
	    if (db != null)
	    	db.close(dbCon);
	    
	    // Rethrown only after rs and the connection are closed.
	    if (exception!=null)
	    	throw(exception);
		    
	    return errorNo;
	}
	
	/**
	 * Builds provider values from a local event, inserts them into calendar calId, adds the
	 * reminder, and returns the new event id parsed from the last segment of the insert URI.
	 */
	public long addEvent(Event entry) throws Exception {
		SimpleDateFormat longDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		
		ContentValues cv = new ContentValues();
		cv.put("calendar_id" , calId);
		cv.put("title" , entry.get_TITLE());
		cv.put("description" , entry.get_DESCRIPTION());
		cv.put("eventLocation" , entry.get_WHERE());

		// Parsed in the default time zone, so date is the local start instant.
		Date date = longDateFormat.parse(entry.get_DATE() + " " + entry.get_STARTTIME());
		
		Date endDate = longDateFormat.parse(entry.get_ENDDATE() + " " + entry.get_ENDTIME());
		// An event from 00:00 to 00:00 is all-day, which the calendar keeps at midnight UTC.
		boolean allDay = entry.get_STARTTIME().equals("00:00") && entry.get_ENDTIME().equals("00:00");
		// Local midnight is moved to midnight UTC. In UTC+2, local midnight is 22:00 UTC the day
		// before; adding the 7,200,000 ms offset gives 00:00 UTC.
		long shift = allDay ? TimeZone.getDefault().getOffset(date.getTime()) : 0;
		cv.put("dtstart" , date.getTime() + shift );
		
		if (allDay)
			cv.put("allDay", 1);
		else
			cv.put("allDay", 0);
		
		cv.put("eventStatus", 1);
		cv.put("visibility", 0);
		cv.put("transparency", 0);
		cv.put("hasAlarm", 1);
		
		// 10401 (no repeat) stores a fixed dtend. Every other code stores a duration and, for the
		// four known codes, an rrule.
		if (entry.get_REPEATID() == 10401)
			cv.put("dtend", longDateFormat.parse(entry.get_ENDDATE() + " " + entry.get_ENDTIME()).getTime() + shift );		
		else{
			// Written as whole seconds, the same form that importEvent parses. For example, 09:00
			// to 10:30 gives "P5400S".
			cv.put("duration", "P" + (endDate.getTime() - date.getTime())/1000 + "S");
						
			if (entry.get_REPEATID() == 10405){
				cv.put("rrule", "FREQ=DAILY;WKST=MO");
			}else if (entry.get_REPEATID() == 10410){
				cv.put("rrule", getFreqRule("W", date));
			}else if (entry.get_REPEATID() == 10415){
				cv.put("rrule", getFreqRule("M", date));
			}else if (entry.get_REPEATID() == 10420){
				cv.put("rrule", getFreqRule("Y", date));
			}			
		}
		
		Uri url = this.getContentResolver().insert(eventUri, cv);
		
		// If the provider refuses the insert, url is null and the exception reaches exportEvent.
		long eventID = Long.parseLong(url.getLastPathSegment());
		
		exportReminder(eventID, Long.parseLong(entry.get_REMINDER()));
		Log.debug(getClass() + " :: addEvent()", " URL :: " + url );
		
		return eventID;
	}
	
    /**
     * "W" takes the first two letters of the short day name in English, e.g. "Mon"
     * gives "MO". "M" uses the day of the month, e.g. 7 gives BYMONTHDAY=7. "Y" adds no BY part.
     * Any other code returns "".
     */
    public String getFreqRule(String freq, Date date){
    	// date is the unshifted local start, so BYDAY and BYMONTHDAY follow the local calendar day
    	// even for all-day events.
    	String str = new String();
    	
    	if ( freq.equals("W")){
	    	SimpleDateFormat sdf = new SimpleDateFormat("E", Locale.ENGLISH);
	    	str = "FREQ=WEEKLY;WKST=MO;BYDAY=" + sdf.format(date).substring(0, 2).toUpperCase();
    	}else if ( freq.equals("M")){
    		SimpleDateFormat sdf = new SimpleDateFormat("d");
    		str = "FREQ=MONTHLY;WKST=MO;BYMONTHDAY=" + sdf.format(date);
    	}else if ( freq.equals("Y")){
    		SimpleDateFormat sdf = new SimpleDateFormat("d");
    		str = "FREQ=YEARLY;WKST=MO";
    	}
    	
    	return str;   	
    }
    
	/**
	 * Returns false when calendar calId already has an event with this exact title and a dtstart
	 * equal to event.getDateTime(). All three values are bound as strings.
	 */
	public boolean isUniqueEvent(Event event){
		String[] projection = {"_id", "title", "dtstart"};
		String[] where = {"" + calId, event.get_TITLE(), "" + event.getDateTime()}; 
		
		boolean retVal = true;
		Cursor cursor = this.managedQuery(eventUri, projection, "calendar_id=? and title=? and dtstart=?", where, null);
		
		if (cursor.getCount()>0){
			cursor.moveToFirst();
			retVal = false;
		}
		
		cursor.close();
		
		return retVal;
	}

	/**
	 * Reads the first row of Sync and parses its Device column as a date into startDate. It throws
	 * on an empty table or a value that does not fit dateFormat.
	 */
	public void getSyncPeriod(SQLiteDatabase dbCon, SimpleDateFormat dateFormat) throws Exception{
		Cursor rs = dbCon.rawQuery("SELECT Device FROM Sync", null);
		rs.moveToFirst();
		startDate = dateFormat.parse(rs.getString(0));
		rs.close();
	}
	
	/**
	 * Builds the same values as addEvent, but first deletes the device event whose id is the
	 * entry's DeviceID and then inserts a new one. The device id therefore changes, and
	 * exportEvent stores the returned id.
	 */
	public long editEvent(Event entry) throws Exception {
		SimpleDateFormat longDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		
		ContentValues cv = new ContentValues();
		cv.put("calendar_id" , calId);
		cv.put("title" , entry.get_TITLE());
		cv.put("description" , entry.get_DESCRIPTION());
		cv.put("eventLocation" , entry.get_WHERE());

		Date date = longDateFormat.parse(entry.get_DATE() + " " + entry.get_STARTTIME());
		
		Date endDate = longDateFormat.parse(entry.get_ENDDATE() + " " + entry.get_ENDTIME());
		// An event from 00:00 to 00:00 is all-day, which the calendar keeps at midnight UTC.
		boolean allDay = entry.get_STARTTIME().equals("00:00") && entry.get_ENDTIME().equals("00:00");
		long shift = allDay ? TimeZone.getDefault().getOffset(date.getTime()) : 0;
		cv.put("dtstart" , date.getTime() + shift );
		
		if (allDay)
			cv.put("allDay", 1);
		else
			cv.put("allDay", 0);
		
		cv.put("eventStatus", 1);
		cv.put("visibility", 0);
		cv.put("transparency", 0);
		cv.put("hasAlarm", 1);
		
		if (entry.get_REPEATID() == 10401)
			cv.put("dtend", longDateFormat.parse(entry.get_ENDDATE() + " " + entry.get_ENDTIME()).getTime() + shift );		
		else{
			cv.put("duration", "P" + (endDate.getTime() - date.getTime())/1000 + "S");
						
			if (entry.get_REPEATID() == 10405){
				cv.put("rrule", "FREQ=DAILY;WKST=MO");
			}else if (entry.get_REPEATID() == 10410){
				cv.put("rrule", getFreqRule("W", date));
			}else if (entry.get_REPEATID() == 10415){
				cv.put("rrule", getFreqRule("M", date));
			}else if (entry.get_REPEATID() == 10420){
				cv.put("rrule", getFreqRule("Y", date));
			}			
		}
		
		// Delete Event
		this.getContentResolver().delete(eventUri, "calendar_id=? and _id=?", new String[] { "" + calId, entry.getDEVICEID()} );
		
		
		Uri url = this.getContentResolver().insert(eventUri, cv);

		long eventID = Long.parseLong(url.getLastPathSegment());
		
		exportReminder(eventID, Long.parseLong(entry.get_REMINDER()));
		Log.debug(getClass() + " :: editEvent()", " Result :: " + url );
		
		return eventID;
	}

	/**
	 * For each GarbageEvent row with Device = 0, deletes the linked event from calendar calId and
	 * sets Device = 1 on that row. It then removes garbage rows whose Google, Device and Exchange
	 * values sum to 3. Returns 0, or 300100 on any exception.
	 */
	public int removeEvent(){
		Log.debug(String.valueOf(this.getClass()), " removeEvent()");
		int errorNo = 0;
		DatabaseHelper db = new DatabaseHelper(context);
		SQLiteDatabase dbCon = db.getConnection();


		// =============== Garbage ===============
		Cursor rs = null;

		try{
			// device
			rs = dbCon.rawQuery("SELECT EventID, DeviceID FROM GarbageEvent WHERE Device = 0", null);
			if (rs.getCount()>0){
				rs.moveToFirst();
				do{
					Event ae = new Event();
					
					Log.debug(getClass() + " :: removeEvent()", " ---------------------- Event ------------------------- ");
					ae.set_EVENTID(rs.getInt(rs.getColumnIndex("EventID")));
					ae.setDEVICEID(rs.getString(rs.getColumnIndex("DeviceID")));
					this.getContentResolver().delete(eventUri, "calendar_id=? and _id=?", new String[] { "" + calId, ae.getDEVICEID()} );
					
					dbCon.execSQL("UPDATE GarbageEvent " +
						"SET Device = 1 " +  
						"WHERE EventID = " + ae.get_EVENTID());
					
				} while (rs.moveToNext());
				
				// This purge runs only when at least one garbage row was handled in this pass.
				dbCon.execSQL("DELETE FROM GarbageEvent WHERE Google+Device+Exchange = 3");
			}
			
		}catch(Exception e){
			// A non-zero code here makes DoSync skip the import and the export.
			errorNo = 300100;
			e.printStackTrace();
			Log.debug(getClass() + " :: removeEvent() ", "Unknown Error :: " + e.getMessage());
		}
		if (rs!=null)
			if (!rs.isClosed())
				rs.close();
		
		if (dbCon!=null)
			if (dbCon.isOpen())
				db.close(dbCon);
		
		return errorNo;
	}

	/**
	 * Adds one reminder row (method 1) for the given provider event. 10301 adds none, and a code
	 * not in the table below gets 0 minutes. Errors are logged and not passed on, so the export
	 * continues.
	 */
	public void exportReminder(long eventID, long reminderID){		
		try{
			Log.debug(this.getClass().toString() + " :: exportReminder()", "Device ID :: " + eventID);			
			if (reminderID != 10301){
				ContentValues values = new ContentValues();
				values.put("event_id", eventID);
				values.put("method", 1);
				int minutes = 0;
				if (reminderID==10305)
					minutes = 5;
				else if (reminderID==10310)
					minutes = 10;
				else if (reminderID==10315)
					minutes = 15;
				else if (reminderID==10320)
					minutes = 20;
				else if (reminderID==10325)
					minutes = 25;
				else if (reminderID==10330)
					minutes = 30;
				else if (reminderID==10335)
					minutes = 45;
				else if (reminderID==10340)
					minutes = 60;
				else if (reminderID==10345)
					minutes = 120;
				else if (reminderID==10350)
					minutes = 180;
				else if (reminderID==10355)
					minutes = 240;
				else if (reminderID==10360)
					minutes = 720;
				else if (reminderID==10365)
					minutes = 1440;
				else if (reminderID==10370)
					minutes = 2880;
				else if (reminderID==10375)
					minutes = 10080;
				
				values.put("minutes", minutes);
				
				this.getContentResolver().insert(reminderUri, values);
			}
		}catch(Exception e){
			Log.error(this.getClass().toString() + " :: exportReminder :: Error ", e);
		}
	}
	
	/**
	 * Maps the first reminder row of a device event to the next bucket at or above its minutes.
	 * For example, 7 gives 10310 (10 minutes), 50 gives 10340 (60), and over 2880 gives 10375. No
	 * row or an error gives 10301.
	 */
	public long importReminder(String deviceID){
		long reminderID = 10301;
		
		try{					
			Cursor c = null;
			
			if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.ECLAIR_MR1)
				c = this.managedQuery(reminderUri, 
					new String[] {"minutes"}, 
					"event_id=?", 
					new String[] { nullToEmpty(deviceID) }, 
					null);
			else
				c = this.managedQuery(reminderUri, 
					new String[] {"minutes"}, 
					"event_id=?", 
					new String[] { nullToEmpty(deviceID) }, 
					null);
			
			if ((c!=null)&&(c.moveToFirst())){
				long minutes = c.getLong(0);
				Log.debug(this.getClass().toString() + " :: importReminder ::  Minutes", "" + minutes);
				if (minutes<=5)
					reminderID = 10305;
				else if (minutes<=10)
					reminderID = 10310;
				else if (minutes<=15)
					reminderID = 10315;
				else if (minutes<=20)
					reminderID = 10320;
				else if (minutes<=25)
					reminderID = 10325;
				else if (minutes<=30)
					reminderID = 10330;
				else if (minutes<=45)
					reminderID = 10335;
				else if (minutes<=60)
					reminderID = 10340;
				else if (minutes<=120)
					reminderID = 10345;
				else if (minutes<=180)
					reminderID = 10350;
				else if (minutes<=240)
					reminderID = 10355;
				else if (minutes<=720)
					reminderID = 10360;
				else if (minutes<=1440)
					reminderID = 10365;
				else if (minutes<=2880)
					reminderID = 10370;
				else
					reminderID = 10375;
			}
		}catch(Exception e){
			Log.error(this.getClass().toString() + " :: importReminder :: Error ", e);
		}
		
		Log.debug(this.getClass().toString() + " :: importReminder ::  Reminder ID", "" + reminderID);
		
		return reminderID;
	}
	
	/**
	 * Shows a progress dialog that cannot be cancelled while the three sync steps run in the
	 * background, then reports the result in a toast and closes the activity.
	 */
	class DoSync extends AsyncTask<Void, Void, Integer> {
		public ProgressDialog mProgressDialog;
		public Activity mActivity;
		
		public DoSync(Activity activity) {
			mActivity = activity;
		}
	    
	    @Override
	    protected void onPreExecute() {
	        mProgressDialog = new ProgressDialog(SyncDeviceActivity.this);
	        mProgressDialog.setMessage("Sync with Device, please wait...");
	        mProgressDialog.setIndeterminate(true);
	        mProgressDialog.setCancelable(false);
	        mProgressDialog.show();
	    }
	
	    @Override
	    protected Integer doInBackground(Void... args) {
			// The order is remove, then import, then export; each step runs only if the one before
			// it returned 0. An exception thrown by exportEvent becomes -1.
			int errorNo;
			
			try{
				errorNo = removeEvent();
				if (errorNo==0){
					errorNo = importEvent();
					if (errorNo==0)
				    	errorNo = exportEvent();
				}	
			}catch(Exception e){
				Log.error(getClass() + " :: continueButton.onClick :: Sync with Device : Unknown error :: ", e);
				errorNo = -1;
			}
			return errorNo;
	    }
	    
	    @Override
	    protected void onPostExecute(Integer returnValue) {
	        mProgressDialog.dismiss();
	        Toast toast = null;
            
            // -1 and any other code not listed fall through to the generic message.
            if (returnValue==0){
            	toast = Toast.makeText(SyncDeviceActivity.this, "Successfully Sync", Toast.LENGTH_LONG);
            }else if (returnValue==100100){
            	toast = Toast.makeText(SyncDeviceActivity.this, "Import :: Unknown Error", Toast.LENGTH_LONG);
            }else if (returnValue==200100){
            	toast = Toast.makeText(SyncDeviceActivity.this, "Export :: Unknown Error", Toast.LENGTH_LONG);
            }else if (returnValue==300100){
            	toast = Toast.makeText(SyncDeviceActivity.this, "Remove Event :: Unknown Error", Toast.LENGTH_LONG);          
            }else{
            	toast = Toast.makeText(context, "Sync with Device : Unknown error", Toast.LENGTH_LONG);
            }
      
			if (toast!=null)
				toast.show();
			
			// The activity closes whether the sync succeeded or failed.
			mActivity.finish();
	    }		
	}
}
