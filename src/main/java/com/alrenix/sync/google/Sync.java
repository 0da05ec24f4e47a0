/*
 * Keeps a local SQLite Event table and a Google Calendar event feed in step in both directions.
 * importEvent reads the last sync time from the Sync table through getSyncPeriod, pulls entries
 * changed since then, and inserts, updates or deletes local rows by GoogleID. exportEvent pushes
 * every row whose Google flag is 0, creating remote entries or deleting and re-adding them, then
 * stores the current time through updateSyncDate, which is the value the next import reads back.
 * removeEvent deletes remote entries listed in GarbageEvent. Repeat ids and reminder ids are
 * translated both ways by paired mappings, so the two directions must stay in agreement.
 */
package com.alrenix.sync.google;

import android.accounts.Account;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alrenix.SysSetting;
import com.alrenix.db.DatabaseHelper;
import com.alrenix.db.Event;
import com.alrenix.sync.google.model.CalendarUrl;
import com.alrenix.sync.google.model.EventEntry;
import com.alrenix.sync.google.model.EventFeed;
import com.alrenix.sync.google.model.Link;
import com.alrenix.sync.google.model.Reminder;
import com.alrenix.sync.google.model.When;
import com.alrenix.sync.google.model.Where;
import com.alrenix.util.Log;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.util.DateTime;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class Sync {
	/**
	 * Set to true by importEvent when the stored sync date is the sentinel in its check; no code
	 * in this class sets it back to false.
	 */
	public boolean syncAll = false;
	/**
	 * Filled by getSyncPeriod from the Sync table; importEvent uses it to choose between a full
	 * fetch and an updated-min fetch.
	 */
	public Date startDate;
	/**
	 * Returns 0 on success, 100110 when the host cannot be resolved and 100100 for any other
	 * failure; one bad entry ends the whole loop. The single connection is fetched again whenever
	 * it is found closed before a query, and the cursor and connection are released after the try,
	 * whatever the outcome.
	 */
	public int importEvent(Context context,HttpTransport transport,Account account){
		int errorNo = 0;
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase dbCon = dbHelper.getConnection();
		Cursor rs = null;
		Map<String, String> params = new HashMap<String, String>();

		SimpleDateFormat longDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
		String tzID = TimeZone.getDefault().getID();
		try{
			// The parse pattern includes seconds, so the stored value must be in the "yyyy-MM-dd
			// HH:mm:ss" form, which is what exportEvent writes through updateSyncDate.
			getSyncPeriod(dbCon, longDateFormat);
			CalendarUrl url = CalendarUrl.forEventFeed(account.name, "private", "full");
			// ctz asks the feed to express times in the device zone, which is the zone the
			// formatters below use.
			params.put("v", "2.1");
			params.put("ctz", tzID);
			// The sentinel start date means no sync has happened yet, so every entry is fetched;
			// otherwise updated-min limits the feed to entries changed since the stored time, sent
			// as RFC 3339 text.
			if(dateFormat.format(startDate).equals("2001-01-01")){
				syncAll = true;
			}else{
				params.put("updated-min", new DateTime(startDate, TimeZone.getDefault()).toStringRfc3339());
			}
			url.putAll(params);
			Log.debug(getClass() + " :: importEvent()", " Calendar URL :: " + url);
			EventFeed eventFeed = EventFeed.executeGet(transport, url);
			Log.debug(getClass() + " :: importEvent()", " Event Found :: " + eventFeed.events.size());
			if (eventFeed.events.size() > 0) {
				Event event;
				// Each entry builds a fresh Event, so nothing carries over between entries.
				for (Iterator<EventEntry> iterator = eventFeed.events.iterator(); iterator.hasNext();) {
					EventEntry eventEntry = iterator.next();
					Log.debug(getClass() + " :: importEvent()", "---------------- Event ----------------");
					Log.debug(getClass() + " :: importEvent()", "Event Entry :: " + eventEntry.toString());
					event = new Event();
					Log.debug(getClass() + " :: importEvent()", "Status :: " + eventEntry.eventStatus.value);
					event.setGOOGLEID(eventEntry.id);
					// The edit link is stored with the row next to the Google id, so later exports
					// can find the remote entry.
					String editlink = Link.find(eventEntry.links, "edit");
					event.setGOOGLEEDITLINK(editlink);
					event.set_TITLE(eventEntry.title);
					if (eventEntry.when != null) {
						// A date-only value is UTC midnight, so it is taken as written and not in the local
						// zone.
						event.set_DATE((""+eventEntry.when.startTime).length() == 10 ? ""+eventEntry.when.startTime
								: dateFormat.format(new Date(eventEntry.when.startTime.value)));
						// A 10-character value is the bare "yyyy-MM-dd" form of an all-day event,
						// so it has no clock time and starts at 00:00.
						if ((""+eventEntry.when.startTime).length() == 10) {
							event.set_STARTTIME("00:00");
						} else {
							event.set_STARTTIME(timeFormat.format(new Date(eventEntry.when.startTime.value)));
						}
						// The end is tested on its own, in the same way as the start.
						if ((""+eventEntry.when.endTime).length() == 10) {
							event.set_ENDTIME("00:00");
						} else {
							event.set_ENDTIME(timeFormat.format(new Date(eventEntry.when.endTime.value)));
						}
						// 10401 is the repeat id that exportEvent sends back as a single When; a
						// recurrence below overwrites it.
						event.set_REPEATID(10401L);
					}
					// A recurring entry carries its times in recurrence text instead of when. The
					// first three lines are read as DTSTART, DTEND and RRULE, which is the order
					// exportEvent writes them in.
					if (eventEntry.recurrence != null) {
						BufferedReader br = new BufferedReader(new StringReader(eventEntry.recurrence));
						String raw = "";
						String repeat = "";

						raw = br.readLine(); //DTSTART;TZID
						// Keeps only the text after the colon, dropping the property name and the
						// TZID parameter.
						raw = raw.substring(raw.indexOf(":") + 1);
						// The first eight characters are read as year, month and day. For a value
						// of eight digits, a T and six digits, characters 10 to 13 give the time,
						// so "T093000" becomes 09:30; a bare eight-digit value is all-day and
						// starts at 00:00.
						event.set_DATE(raw.substring(0,4)+"-"+raw.substring(4,6)+"-"+raw.substring(6,8));
						if(raw.length() == 8){
							event.set_STARTTIME("00:00");
						} else {
							event.set_STARTTIME(raw.substring(9, 11)+":"+raw.substring(11,13));
						}
						// The result is not kept, but a value that does not parse throws here and
						// ends the import with 100100.
						longDateFormat.parse(event.get_DATE()+" "+event.get_STARTTIME()+":00");

						String endRaw = br.readLine(); //DTEND;TZID
						endRaw = endRaw.substring(endRaw.indexOf(":") + 1);
						// The end date comes from the DTEND value, unlike exportEvent, which
						// always writes the end date equal to the start date.
						event.set_ENDDATE(endRaw.substring(0,4)+"-"+endRaw.substring(4,6)+"-"+endRaw.substring(6,8));
						// the all-day check follows the start value
						if(raw.length() == 8){
							event.set_ENDTIME("00:00");
						} else {
							event.set_ENDTIME(endRaw.substring(9, 11)+":"+endRaw.substring(11,13));
						}
						longDateFormat.parse(event.get_ENDDATE()+" "+event.get_ENDTIME()+":00");

						// Takes the text between the first "=" and the first ";", so
						// "FREQ=WEEKLY;BYDAY=MO" yields WEEKLY; without a ";" it takes the rest of
						// the line.
						raw = br.readLine(); //RRULE
						if(raw.indexOf(";") == -1){
							repeat = raw.substring(raw.indexOf("=")+1);
						}else{
							repeat = raw.substring(raw.indexOf("=")+1, raw.indexOf(";"));
						}
						// These ids are the same ones exportEvent turns back into FREQ rules; any
						// other frequency leaves the repeat id as it was.
						if(repeat.equals("DAILY")){
							event.set_REPEATID(10405L);
						}else if(repeat.equals("WEEKLY")){
							event.set_REPEATID(10410L);
						}else if(repeat.equals("MONTHLY")){
							event.set_REPEATID(10415L);
						}else if(repeat.equals("YEARLY")){
							event.set_REPEATID(10420L);
						}
						br.close();
					}
					// Cancelled entries remove the local row with the same Google id; every other
					// entry goes through the insert-or-update path.
					if(!eventEntry.eventStatus.isCancelled()){
						event.set_WHERE(eventEntry.where.valueString);
						event.set_DESCRIPTION(eventEntry.content);
						event.set_ISIMPORTANT(0);
						event.set_ISCOMPLETED(0);
						event.set_REMINDERID(importReminder(eventEntry));
						event.setSOURCE(SysSetting.GoogleCalendar);
						event.setDEVICE(0);
						event.setEXCHANGE(0);
						event.setGOOGLE(1);
						// Both timestamps are written with seconds, in the same format the
						// duplicate check later parses.
						event.set_CREATEDDATE(longDateFormat.format(new Date(eventEntry.publishedDate.value)));
						event.set_MODIFIEDDATE(longDateFormat.format(new Date(eventEntry.updated.value)));

						// Entries without a title or a date are neither inserted nor updated.
						if(event.get_TITLE() != null && event.get_DATE() != null){
							StringBuilder ObjSB = new StringBuilder();
							// A row counts as the same event if it has this Google id, or the same
							// date and start time and a title that matches without regard to case,
							// so a locally created copy is not duplicated. Columns 0, 2, 3, 4 and
							// 5 are read by position below, so this column order must be kept.
							ObjSB.append("SELECT Event.EventID, Event.Title, Event.ModifiedDate, Event.IsImportant, Event.IsCompleted, Event.DeviceID ");
							ObjSB.append("FROM Event ");
							ObjSB.append("WHERE ");
							ObjSB.append(" Event.GoogleID = ? OR (");
							ObjSB.append(" Event.Date = ? ");
							ObjSB.append("AND Event.Time = ? ");
							ObjSB.append("AND UPPER(Event.Title) = ? )");
							if(!dbCon.isOpen()){
								dbCon = dbHelper.getConnection();
							}
							rs = dbCon.rawQuery(ObjSB.toString(), new String[]{String.valueOf(eventEntry.id),
									event.get_DATE(), String.valueOf(event.get_STARTTIME()), event.get_TITLE().toUpperCase()});
							int counter = rs.getCount();
							Log.debug(getClass() + " :: importEvent() :: event",event.toString());
							Log.debug(getClass() + " :: importEvent()","check duplicate :: "+counter);
							if (counter == 0) {
								dbHelper.InsertEvents(event);
							}else{
								// When several rows match, only the first one is compared and
								// updated.
								rs.moveToFirst();
								int eventID = rs.getInt(0);
								Log.debug(getClass() + " :: importEvent()"," event id :: "+eventID);
								String modifedDateStr = rs.getString(2);
								DateTime modifiedDate = new DateTime(longDateFormat.parse(modifedDateStr+":00"));
								// Google wins only when its updated time is later than the local
								// ModifiedDate. The local importance, completion and device id are
								// copied into the new values, so the import keeps those fields.
								if(modifiedDate.value < eventEntry.updated.value){
									Log.debug(getClass() + " :: importEvent() :: event","Google has the latest event definition");
									event.set_EVENTID(eventID);
									event.set_ISIMPORTANT(rs.getInt(3));
									event.set_ISCOMPLETED(rs.getInt(4));
									event.setDEVICEID(rs.getString(5));
									dbHelper.UpdateEvent(event);
								}
							}
							// Closed for each entry, so only the last cursor can be left open for
							// the cleanup after the try.
							rs.close();
						}
					}else{
						StringBuilder ObjSB = new StringBuilder();
						ObjSB.append("DELETE FROM Event ");
						ObjSB.append("WHERE ");
						ObjSB.append(" Event.GOOGLEID = ?");
						if(!dbCon.isOpen()){
							dbCon = dbHelper.getConnection();
						}
						dbCon.execSQL(ObjSB.toString(), new Object[]{String.valueOf(eventEntry.id)});
					}
				}
			}else{
				Log.debug(getClass() + " :: importEvent()", "No event to import");
			}
		}catch (UnknownHostException e) {
			errorNo = 100110;
		}catch (Exception e) {
			errorNo = 100100;
			handleException(e);
			Log.error(getClass() + " :: importEvent() ", e);
		}
		if(rs != null){
			if(!rs.isClosed())
				rs.close();
		}
		if(dbCon != null){
			if(dbCon.isOpen()){
				dbHelper.close(dbCon);
			}
		}

		return errorNo;
	}

	/**
	 * Returns 0 on success, 200100 if the query or loop fails, and 200200 if a push for an
	 * already-linked row fails; in that case the loop goes on with the next row. The sync date is
	 * written only when the loop finishes, and copyDB runs whatever the outcome.
	 */
	public int exportEvent(Context context,HttpTransport transport,Account account){
		int errorNo = 0;
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase dbCon = dbHelper.getConnection();
		Cursor rs = null;
		String rrule = null;

		// The pattern has no seconds. The ":00" appended before parsing is ignored, because
		// DateFormat.parse(String) accepts trailing text after the pattern has matched.
		SimpleDateFormat longDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
		String tzID = TimeZone.getDefault().getID();

		StringBuilder ObjSB = new StringBuilder();
		ObjSB.append("SELECT ");
		ObjSB.append("EventID").append(", ");
		ObjSB.append("Title").append(", ");
		ObjSB.append("Time").append(", ");
		ObjSB.append("Date").append(", ");
		ObjSB.append("EndTime").append(", ");
		ObjSB.append("IsImportant").append(", ");
		ObjSB.append("IsCompleted").append(", ");
		ObjSB.append("[Where]").append(", ");
		ObjSB.append("Description").append(", ");
		ObjSB.append("Reminder").append(", ");
		ObjSB.append("Repeat").append(", ");
		ObjSB.append("GoogleID").append(", ");
		ObjSB.append("GoogleEditLink").append(", Reminder ");
		ObjSB.append("FROM ").append("Event").append(" ");
		// Google = 0 marks rows not yet pushed; each successful push sets it to 1, so the row is
		// skipped next time.
		ObjSB.append("WHERE ").append("Google").append(" = 0 ");
		try{
			if(!dbCon.isOpen()){
				dbCon = dbHelper.getConnection();
			}
			rs = dbCon.rawQuery(ObjSB.toString(), null);
			rs.moveToFirst();
			When when = null;
			Log.debug(getClass() + " :: exportEvent()"," SQL :: " + ObjSB.toString());
			if (rs.getCount() > 0) {
				rs.moveToFirst();
				do {
					when = null;
					String recur = null;
					Event event = new Event();
					Log.debug(getClass() + " :: exportEvent()"," ---------------------- Event ------------------------- ");
					event.set_EVENTID(rs.getInt(rs.getColumnIndex("EventID")));
					event.set_TITLE(rs.getString(rs.getColumnIndex("Title")));
					Log.debug(getClass() + " :: exportEvent()","Title : " + event.get_TITLE());
					event.set_STARTTIME(rs.getString(rs.getColumnIndex("Time")));
					event.set_DATE(rs.getString(rs.getColumnIndex("Date")));
					Date dtStart = longDateFormat.parse(event.get_DATE()+" "+event.get_STARTTIME()+":00");
					event.setStartDateTime(dtStart.getTime());
					// The end date is always the start date, so exported events never span more
					// than one day.
					event.set_ENDDATE(event.get_DATE());
					event.set_ENDTIME(rs.getString(rs.getColumnIndex("EndTime")));
					Date dtEnd = longDateFormat.parse(event.get_ENDDATE()+" "+event.get_ENDTIME()+":00");
					event.set_WHERE(rs.getString(rs.getColumnIndex("Where")));
					event.set_DESCRIPTION(rs.getString(rs.getColumnIndex("Description")));
					event.set_REMINDER(String.valueOf(rs.getInt(rs.getColumnIndex("Reminder"))));
					event.set_REPEATID(rs.getInt(rs.getColumnIndex("Repeat")));
					// A non-repeating event is sent as a When in the default zone; every other
					// repeat id is sent as recurrence text instead.
					if(event.get_REPEATID() == 10401L){
						when = new When();
						when.startTime = new DateTime(dtStart, TimeZone.getDefault());
						when.endTime = new DateTime(dtEnd, TimeZone.getDefault());
					}else{
						// A start of 09:30 gives "T093000" after the date, while 00:00 gives the
						// bare date, which importEvent reads back as all-day. Lines end in CRLF
						// and follow the DTSTART, DTEND, RRULE order that importEvent expects.
						recur = "DTSTART;TZID="+tzID+":"+dateFormat.format(dtStart).replaceAll("-", "")+(!event.get_STARTTIME().equals("00:00")?"T"+timeFormat.format(dtStart).replaceAll(":", "")+"00\r\n":"\r\n");
						recur += "DTEND;TZID="+tzID+":"+dateFormat.format(dtEnd).replaceAll("-", "")+(!event.get_ENDTIME().equals("00:00")?"T"+timeFormat.format(dtEnd).replaceAll(":", "")+"00\r\n":"\r\n");
						if(event.get_REPEATID() == 10405L){
							rrule = "FREQ=DAILY";
						}else if(event.get_REPEATID() == 10410L){
							rrule = getFreqRule("W", dtStart);
						}else if(event.get_REPEATID() == 10415L){
							rrule = getFreqRule("M", dtStart);
						}else if(event.get_REPEATID() == 10420L){
							rrule = getFreqRule("Y", dtStart);
						}
						recur += "RRULE:"+rrule;
					}
					event.setGOOGLEID(rs.getString(rs.getColumnIndex("GoogleID")));
					Log.debug(getClass() + " :: exportEvent()","Google ID : " + event.getGOOGLEID());
					event.setGOOGLEEDITLINK(rs.getString(rs.getColumnIndex("GoogleEditLink")));
					Log.debug(getClass() + " :: exportEvent()","Google Edit Link : " + event.getGOOGLEEDITLINK());
					// The Reminder column holds a reminder id, which exportReminder turns into
					// minutes.
					event.set_REMINDERID(rs.getLong(rs.getColumnIndex("Reminder")));
					EventEntry eventEntry;
					// No usable Google id (null, blank or the text "null") means the event was
					// never pushed, so a new entry is created.
					if (event.getGOOGLEID() == null || event.getGOOGLEID().trim().equals("null") || event.getGOOGLEID().trim().equals("")) {
						Log.debug(getClass() + " :: exportEvent()","Export Event :: new");
						eventEntry = createEventToAdd(event.getGOOGLEID(),event.get_TITLE(),event.get_WHERE(),
								event.get_DESCRIPTION(),recur,when,event.get_REMINDERID());
						// The inserted entry comes back with the server's id and edit link. These
						// are written to the row together with GOOGLE = 1.
						eventEntry = addEvent(transport, account, eventEntry);
						StringBuilder ObjSBUpdate = new StringBuilder();
						ObjSBUpdate.append("UPDATE event SET GOOGLE = 1, GOOGLEID = ");
						ObjSBUpdate.append(" ?, ");
						ObjSBUpdate.append(" GoogleEditLink = ");
						String editlink = Link.find(eventEntry.links, "edit");
						ObjSBUpdate.append(" ? " );
						ObjSBUpdate.append(" WHERE EVENTID = ");
						ObjSBUpdate.append(event.get_EVENTID());
						if(!dbCon.isOpen()){
							dbCon = dbHelper.getConnection();
						}
						dbCon.execSQL(ObjSBUpdate.toString(), new Object[]{String.valueOf(eventEntry.id), String.valueOf(editlink)});
					} else {
						// A linked event is not edited in place: the remote entry is deleted and a
						// new one inserted, so the row gets a new Google id and edit link. If the
						// entry is no longer found, the local row is deleted by its Google id.
						try{
							Log.debug(getClass() + " :: exportEvent()","Export Event :: Update");
							eventEntry = getEventEntry(account, transport, event.getGOOGLEID());
							if(eventEntry != null){
								eventEntry.executeDelete(transport);
								eventEntry = createEventToAdd(event.getGOOGLEID(),event.get_TITLE(),event.get_WHERE(),
										event.get_DESCRIPTION(),recur,when,event.get_REMINDERID());
								eventEntry = addEvent(transport, account, eventEntry);
								StringBuilder ObjSBUpdate = new StringBuilder();
								ObjSBUpdate.append("UPDATE event SET GOOGLE = 1, GOOGLEID = ");
								ObjSBUpdate.append(" ?, ");
								ObjSBUpdate.append(" GoogleEditLink = ");
								String editlink = Link.find(eventEntry.links, "edit");
								ObjSBUpdate.append(" ? " );
								ObjSBUpdate.append(" WHERE EVENTID = ");
								ObjSBUpdate.append(event.get_EVENTID());
								if(!dbCon.isOpen()){
									dbCon = dbHelper.getConnection();
								}
								dbCon.execSQL(ObjSBUpdate.toString(), new Object[]{String.valueOf(eventEntry.id), String.valueOf(editlink)});
							}else{
								ObjSB = new StringBuilder();
								ObjSB.append("DELETE FROM Event ");
								ObjSB.append("WHERE ");
								ObjSB.append(" Event.GOOGLEID = ?");
								if(!dbCon.isOpen()){
									dbCon = dbHelper.getConnection();
								}
								dbCon.execSQL(ObjSB.toString(), new Object[]{event.getGOOGLEID()});
							}

						}catch(Exception e){
							Log.error(getClass() + " :: exportEvent() :: update :: Exception ::", e);
							errorNo = 200200;
						}
					}
				} while (rs.moveToNext());
			}else{
				Log.debug(getClass() + " :: exportEvent()"," No record found to export");
			}
			if(!dbCon.isOpen()){
				dbCon = dbHelper.getConnection();
			}
			// The time is stored as "yyyy-MM-dd HH:mm:00", which matches the seconds pattern
			// getSyncPeriod parses with.
			updateSyncDate(dbCon, longDateFormat.format(new Date())+":00");

		}catch(Exception e){
			errorNo = 200100;
			Log.debug(getClass() + " :: exportEvent() ", "Unknown Error :: "+e.getMessage());
			e.printStackTrace();
		}

		try {
			// Any failure from copyDB is dropped and does not change the returned code.
			dbHelper.copyDB();
		} catch (Exception e) {
		}

		if(rs != null){
			if(!rs.isClosed())
				rs.close();
		}
		if(dbCon != null){
			if(dbCon.isOpen()){
				dbHelper.close(dbCon);
			}
		}
		return errorNo;
	}

	/**
	 * Builds an entry for insertion. where is set only when it is not null, content is left out
	 * when it is null, empty or the text "null", and no reminder is added for id 10301. updated is
	 * set to the current time.
	 */
	public EventEntry createEventToAdd(String googleID,String title,String where,String content,String recur,When when,long reminderID) {
		EventEntry eventEntry = new EventEntry();
		// Create event
		eventEntry.title = title;
		if(where != null){
			eventEntry.where = new Where();
			eventEntry.where.valueString = where;
		}
		if( content != null ){
			if (!content.equals("null") && !content.equals("")) {
				eventEntry.content = content;
			}
		}
		if( when != null){
			eventEntry.when = when;
		}
		if(recur != null){
			eventEntry.recurrence = recur;
		}
		Reminder reminder = exportReminder(reminderID);
		if(reminder != null)
			eventEntry.addReminder(reminder);
		eventEntry.updated = new DateTime(new Date());
		Log.debug(getClass() + " :: exportEvent() :: createEvent()","  eventEntry :: "+eventEntry.toString());
		return eventEntry;

	}

	/**
	 * Fetches the feed filtered by entryID and changes the first entry returned. Missing content
	 * is written as the literal "null", and where is always replaced. Errors are logged and give
	 * null.
	 */
	public EventEntry createEventToUpdate(Account account,HttpTransport transport,String googleID,String title,String where,String content,String recur,When when) {
		Map<String, String> params = new HashMap<String, String>();
		EventEntry eventEntry = null;
		try{
			params.put("v", "2.1");
			params.put("ctz", TimeZone.getDefault().getID());
			params.put("entryID", googleID);
			CalendarUrl url = CalendarUrl.forEventFeed(account.name, "private", "full");
			url.putAll(params);


			EventFeed eventFeed = EventFeed.executeGet(transport, url);
			if(eventFeed.events.size()>0){
				eventEntry = eventFeed.events.get(0);
				// Create event
				eventEntry.title = title;
				eventEntry.where = new Where();
				if(where != null){
					eventEntry.where.valueString = where;
				}
				eventEntry.content = content != null && !content.equals("null") && !content.equals("") ? content : "null";
				if(when != null){
					eventEntry.when = when;
				}
				if(recur != null){
					eventEntry.recurrence = recur;
				}
				eventEntry.updated = new DateTime(new Date());
				Log.debug(getClass() + " :: exportEvent() :: createEvent()","  eventEntry :: "+eventEntry.toString());
			}
		}catch(Exception e){
			Log.error(getClass() + " :: createEventToUpdate()",e);
		}
		return eventEntry;

	}
	/**
	 * W gives BYDAY from the first two letters of the English weekday name ("Mon" gives "MO"). M gives BYMONTHDAY as the day of the month, e.g. 15. Y adds no BY part.
	 * Any other code gives an empty rule.
	 */
	public String getFreqRule(String freq,Date date){
		String rule = new String();

		if(freq.equals("W")){
			// Locale.ENGLISH keeps the weekday abbreviation the same on every device, so the two
			// letters are always valid BYDAY codes.
			SimpleDateFormat sdf = new SimpleDateFormat("E", Locale.ENGLISH);
			rule = "FREQ=WEEKLY;WKST=MO;BYDAY="+sdf.format(date).substring(0,2).toUpperCase();
		}else if(freq.equals("M")){
			SimpleDateFormat sdf = new SimpleDateFormat("d");
			rule = "FREQ=MONTHLY;WKST=MO;BYMONTHDAY="+sdf.format(date);
		}else if(freq.equals("Y")){
			new SimpleDateFormat("d");
			rule = "FREQ=YEARLY;WKST=MO";
		}
		return rule;
	}
	/**
	 * Posts to the same private/full feed that imports read from, and returns the entry as the
	 * server stored it.
	 */
	public EventEntry addEvent(HttpTransport transport,Account account,EventEntry eventEntry) throws Exception {
		CalendarUrl url = CalendarUrl.forEventFeed(account.name, "private", "full");
		Log.debug(getClass() + " :: exportEvent() :: addEvent()"," URL "+url);
		return eventEntry.executeInsert(transport, url);
	}

	/**
	 * Sends the entry to its own edit URL instead of the feed URL.
	 */
	public EventEntry updateEvent(HttpTransport transport,EventEntry eventEntry,String editURL) throws Exception {
		CalendarUrl url = new CalendarUrl(editURL);
		return eventEntry.update(transport, eventEntry, url);
	}

	/**
	 * Reads the first row of the Sync table, so that row must exist, and its Google column must
	 * match dateFormat or this throws.
	 */
	public void getSyncPeriod(SQLiteDatabase dbCon,SimpleDateFormat dateFormat) throws Exception{
		Cursor rs = dbCon.rawQuery("SELECT Google FROM Sync",null);
		rs.moveToFirst();
		startDate = dateFormat.parse(rs.getString(0));
		rs.close();
	}

	public void updateSyncDate(SQLiteDatabase dbCon,String date){
		// There is no WHERE clause, so every row of the sync table gets the date.
		dbCon.execSQL("UPDATE sync SET Google = '"+date+"'");
	}

	public void handleException(Exception exception) {
		exception.printStackTrace();
	}

	/**
	 * The first reminder's minutes are rounded up to the next supported bucket: 40 minutes is at
	 * most 45 and gives 10335, which exportReminder sends back as 45, while anything over two days
	 * gives 10375. No reminder list gives 10301.
	 */
	public int importReminder(EventEntry eventEntry) {
		int reminderID = 10301;
		Reminder reminder = null;
		int minutes;
		List<Reminder> reminders = eventEntry.getReminders();
		if(reminders != null){
			reminder = reminders.get(0);
		}
		if(reminder != null){
			Log.debug(getClass().toString()+":: Import :: Reminder",reminder.toString());
			minutes = Integer.parseInt(reminder.minutes);
			if(minutes <= 5){
				reminderID = 10305;
			}else if(minutes <= 10){
				reminderID = 10310;
			}else if(minutes <= 15){
				reminderID = 10315;
			}else if(minutes <= 20){
				reminderID = 10320;
			}else if(minutes <= 25){
				reminderID = 10325;
			}else if(minutes <= 30){
				reminderID = 10330;
			}else if(minutes <= 45){
				reminderID = 10335;
			}else if(minutes <= 60){
				reminderID = 10340;
			}else if(minutes <= (60*2)){
				reminderID = 10345;
			}else if(minutes <= (60*3)){
				reminderID = 10350;
			}else if(minutes <= (60*4)){
				reminderID = 10355;
			}else if(minutes <= (60*12)){
				reminderID = 10360;
			}else if(minutes <= (60*24)){
				reminderID = 10365;
			}else if(minutes <= (60*24*2)){
				reminderID = 10370;
			}else{
				reminderID = 10375;
			}
		}
		return reminderID;
	}
	/**
	 * 10301 gives no reminder at all. Every other id gives an email reminder, and an id not listed
	 * below leaves its minutes unset.
	 */
	public Reminder exportReminder(long reminderID){
		Reminder reminder = null;
		if(reminderID != 10301L){
			reminder = new Reminder();
			reminder.method = "email";


			if(reminderID == 10305L){
				reminder.minutes = "5";
			}else if(reminderID == 10310L){
				reminder.minutes = "10";
			}else if(reminderID == 10315L){
				reminder.minutes = "15";
			}else if(reminderID == 10320L){
				reminder.minutes = "20";
			}else if(reminderID == 10325L){
				reminder.minutes = "25";
			}else if(reminderID == 10330L){
				reminder.minutes = "30";
			}else if(reminderID == 10335L){
				reminder.minutes = "45";
			}else if(reminderID == 10340L){
				reminder.minutes = "60";
			}else if(reminderID == 10345L){
				reminder.minutes = "120";
			}else if(reminderID == 10350L){
				reminder.minutes = "180";
			}else if(reminderID == 10355L){
				reminder.minutes = "240";
			}else if(reminderID == 10360L){
				reminder.minutes = "720";
			}else if(reminderID == 10365L){
				reminder.minutes = "1440";
			}else if(reminderID == 10370L){
				reminder.minutes = "2880";
			}else if(reminderID == 10375L){
				reminder.minutes = "10080";
			}
			Log.debug(getClass().toString()+":: exportReminder :: ",reminder.toString());
		}
		return reminder;
	}
	/**
	 * Deletes from Google the entries listed in GarbageEvent that are still pending for Google,
	 * then marks them done. Rows whose Google, Device and Exchange flags are all 1 (sum 3) are
	 * purged. Returns 0, or 300100 on any failure.
	 */
	public int removeEvent(Context context,HttpTransport transport,Account account){
		int errorNo = 0;
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase dbCon = dbHelper.getConnection();
		Cursor rs = null;
		try{
			rs = dbCon.rawQuery("SELECT EventID, GoogleID FROM GarbageEvent WHERE Google = 0",null);
			if (rs.getCount() > 0) {
				rs.moveToFirst();
				do {
					Event event = new Event();
					Log.debug(getClass() + " :: exportEvent()"," ---------------------- Event ------------------------- ");
					event.set_EVENTID(rs.getInt(rs.getColumnIndex("EventID")));
					event.setGOOGLEID(rs.getString(rs.getColumnIndex("GoogleID")));
					// A stored "null" id was never pushed, so there is nothing to delete remotely,
					// but the row is still marked done below.
					if (!event.getGOOGLEID().trim().equals("null")) {
						EventEntry eventEntry = getEventEntry(account, transport, event.getGOOGLEID());
						// No entry means it is already gone from Google.
						if (eventEntry != null)
							eventEntry.executeDelete(transport);
					}
					// Marked only after the remote delete succeeds; a failure jumps to the catch
					// and leaves this row and the rest pending.
					dbCon.execSQL("UPDATE GarbageEvent SET Google = 1 WHERE EventID = "+event.get_EVENTID());
				}while(rs.moveToNext());
				// Runs only when there were pending rows, and clears rows that every target has
				// already handled.
				dbCon.execSQL("DELETE FROM GarbageEvent WHERE Google+Device+Exchange = 3");
			}
		}catch(Exception e){
			errorNo = 300100;
			e.printStackTrace();
			Log.debug(getClass() + " :: removeEvent() ", "Unknown Error :: "+e.getMessage());
		}
		if(rs != null){
			if(!rs.isClosed())
				rs.close();
		}
		if(dbCon != null){
			if(dbCon.isOpen()){
				dbHelper.close(dbCon);
			}
		}
		return errorNo;
	}

	/**
	 * The feed is queried by entryID, but only an entry whose id equals googleID is returned. Null
	 * on no match, which exportEvent treats as deleted on Google; an error is logged and thrown.
	 */
	public EventEntry getEventEntry(Account account,HttpTransport transport,String googleID) throws IOException{
		Map<String, String> params = new HashMap<String, String>();
		EventEntry entry = null;
		try{
			params.put("v", "2.1");
			params.put("ctz", TimeZone.getDefault().getID());
			// entryID narrows the query, and the loop below still checks each id for an exact
			// match.
			params.put("entryID", googleID);
			CalendarUrl url = CalendarUrl.forEventFeed(account.name, "private", "full");
			url.putAll(params);
			EventFeed eventFeed = EventFeed.executeGet(transport, url);
			if(eventFeed.events.size()>0){
				for (Iterator<EventEntry> iterator = eventFeed.events.iterator(); iterator.hasNext();) {
					EventEntry eventEntry = iterator.next();
					if(eventEntry.id.equals(googleID)){
						entry = eventEntry;
						break;
					}
				}
			}
		}catch(Exception e){
			Log.error(getClass() + " :: getEventEntry()",e);
			throw e;
		}
		return entry;
	}
}
