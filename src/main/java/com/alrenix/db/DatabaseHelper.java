/*
 * SQLite storage for the calendar's tasks, events, lookup lists and sync bookkeeping, built on
 * SQLiteOpenHelper. onCreate builds the schema and seeds the LOV and Vals lists; their VIDs, such
 * as 10301 for no reminder or 10405 for a daily repeat, are the same numbers the event writers and
 * queries use as literals. Each method that reads or writes rows opens its own handle, runs its
 * SQL, closes the handle on success, and logs any exception from its body. Callers pass and
 * receive dates as dd/MM/yyyy text, while the columns are queried as yyyy-MM-dd, so the readers
 * reformat in both directions. Event writes also store a reminder date and time computed in SQL,
 * and the alarm query matches against those two columns.
 */
package com.alrenix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alrenix.SysSetting;
import com.alrenix.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DatabaseHelper extends SQLiteOpenHelper
{
	/**
	 * Kept for two lookups: SelectValue resolves string resources through it and copyDB asks it
	 * for the database file path.
	 */
	Context context;
	/**
	 * Passes the database name and version 33 to SQLiteOpenHelper, which calls onCreate the first
	 * time a handle is requested and no database file exists yet.
	 */
	public DatabaseHelper(Context context)
	{
		super(context, "CalanderDB", null, 33);
		this.context = context;
	}

	/**
	 * getEventListByTime has no local list, so it fills this field anew and returns it.
	 */
	ArrayList<Event> ObjArray = new ArrayList<Event>();
	/**
	 * Runs every CREATE and seed INSERT inside one try, so an exception at any statement logs a
	 * message and skips all the statements after it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		try
		{
			// Readers fetch Task columns by position (0 TaskID, 1 Title, 2 Time, 3 Date, 4
			// IsImportant, 5 IsCompleted), so reordering these columns changes what SelectTask and
			// TaskListByDate read.
			String CreateTable = "CREATE TABLE Task (" +
					"TaskID INTEGER PRIMARY KEY AUTOINCREMENT , " +
				    "Title TEXT , " +
				    "Time DATETIME , " +
				    "Date DATETIME , " +
				    "IsImportant INTEGER , " +
				    "IsCompleted INTEGER ); ";
			db.execSQL(CreateTable);
			
			// SELECT * readers take positions 0 to 10 (EventID through Repeat) by index, and the
			// Reminder and Repeat columns hold Vals VIDs that SelectEvent joins on. New columns
			// therefore belong after Repeat.
			CreateTable = "CREATE TABLE Event (EventID" +
				" INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				"Title TEXT , " +
				"Time DATETIME , " +
				"EndTime DATETIME , " +
				"Date DATETIME , " +
				"IsImportant INTEGER , " +
				"IsCompleted INTEGER , " +
				"[Where] TEXT , " +
				"Description TEXT , " +
				"Reminder INTEGER , " +
				"Repeat INTEGER , " +
				"Source INTEGER , " +
				"Google INTEGER , " +
				"Device INTEGER , " +
				"Exchange INTEGER , " +
				"GoogleID TEXT , " +
				"DeviceID TEXT , " +
				"ExchangeID TEXT , " +
				"GoogleEditLink TEXT , " +
				"ReminderTime DATETIME , " +
				"ReminderDate DATETIME , " +
				"CreatedDate DATETIME , " +
				"ModifiedDate DATETIME ); ";
			db.execSQL(CreateTable);	
			
			CreateTable = "CREATE TABLE ExternalEvent (" +
					"Title TEXT , " +
					"Time TEXT , " +
					"Date TEXT , " +
					"[Where] TEXT , " +
					"Description TEXT , " + 
					"Repeat TEXT ); ";

			db.execSQL(CreateTable);
			
			// Each LOV row names one list, and its LOVID is a multiple of 100 that the Vals rows
			// of that list point back to.
			CreateTable = "CREATE TABLE LOV(LOVID BIGINT, Name VARCHAR(50))";
			db.execSQL(CreateTable);
			
			CreateTable = "insert into LOV (LOVID,Name) Values (10100,'Foreground')";
			db.execSQL(CreateTable);
			
			CreateTable = "insert into LOV (LOVID,Name) Values (10200,'Background')";
			db.execSQL(CreateTable);
		
			CreateTable = "insert into LOV (LOVID,Name) Values (10300,'Reminder')";
			db.execSQL(CreateTable);
			
			CreateTable = "insert into LOV (LOVID,Name) Values (10400,'Repeat')";
			db.execSQL(CreateTable);
			
			CreateTable = "insert into LOV (LOVID,Name) Values (10500,'Sync Options')";
			db.execSQL(CreateTable);
			
			CreateTable = "insert into LOV (LOVID,Name) Values (10600,'Widget')";
			db.execSQL(CreateTable);
			
			CreateTable = "insert into LOV (LOVID,Name) Values (10700,'Alert Type')";
			db.execSQL(CreateTable);
			
			CreateTable = "insert into LOV (LOVID,Name) Values (10800,'Ringtone')";
			db.execSQL(CreateTable);
			
			CreateTable = "insert into LOV (LOVID,Name) Values (10900,'Vibrate')";
			db.execSQL(CreateTable);
			
			// Vals rows belong to a list through LOVID. Within a list, VID is the LOVID plus 1 for
			// the first entry and then rises in steps of 5 (10301, 10305, 10310...). SelectValue
			// reads all thirteen columns by position.
			CreateTable = "CREATE TABLE Vals(VID BIGINT, LOVID BIGINT, " +
					"Name VARCHAR(50), Info1 Varchar(50), " +
					"Info2 Varchar(50), Info3 Varchar(50), " +
					"Info4 Varchar(50), Info5 Varchar(50), " +
					"Info6 Varchar(50), Info7 Varchar(50), " +
					"Info8 Varchar(50), Info9 Varchar(50), " +
					"Info10 Varchar(50))";
			db.execSQL(CreateTable);
			
			//FOREGROUND COLORS
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10101,10100,'0x7f06008e'," +
					"'#FF0000','Red','','','','','','','','')";
			// Colour rows keep #RRGGBB text in Info1 and the label in Info2. The background list
			// below repeats the same seven colours under LOVID 10200 with VIDs shifted by 100.
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10105,10100,'0x7f060086'," + 
					"'#00FF00','Green','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10110,10100,'0x7f06007d'," + 
					"'#0000FF','Blue','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10115,10100,'0x7f06007c'," + 
					"'#000000','Black','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10120,10100,'0x7f060087'," + 
					"'#dfdfdf','Grey','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10125,10100,'0x7f060081'," + 
					"'#6c6c6c','Dark Grey','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10130,10100,'0x7f060082'," + 
					"'#960303','Dark Red','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10135,10100,'0x7f060080'," + 
					"'#027d02','Dark Green','','','','','','','','')";
			db.execSQL(CreateTable);
			
			//BACKGROUND COLORS
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10201,10200,'0x7f06008e'," +
					"'#FF0000','Red','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10205,10200,'0x7f060086'," + 
					"'#00FF00','Green','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10210,10200,'0x7f06007d'," + 
					"'#0000FF','Blue','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10215,10200,'0x7f06007c'," + 
					"'#000000','Black','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10220,10200,'0x7f060087'," + 
					"'#dfdfdf','Grey','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10225,10200,'0x7f060081'," + 
					"'#6c6c6c','Dark Grey','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10230,10200,'0x7f060082'," + 
					"'#960303','Dark Red','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10235,10200,'0x7f060080'," + 
					"'#027d02','Dark Green','','','','','','','','')";
			db.execSQL(CreateTable);
			
			//REMINDER VALUES
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10301,10300,'0x7f060096'," + 
					"'0x7f060096','No Reminder','','','','','','','','')";
			// These fifteen VIDs, 10301 to 10375, are exactly the values that InsertEvents and
			// UpdateEvent compare REMINDERID against when they pick an offset; Info1 repeats the
			// Name column.
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10305,10300,'0x7f060079'," + 
					"'0x7f060079','5 minutes before','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10310,10300,'0x7f06006e'," + 
					"'0x7f06006e','10 minutes before','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10315,10300,'0x7f060070'," + 
					"'0x7f060070','15 minutes before','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10320,10300,'0x7f060073'," + 
					"'0x7f060073','20 minutes before','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10325,10300,'0x7f060074'," + 
					"'0x7f060074','25 minutes before','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10330,10300,'0x7f060076'," + 
					"'0x7f060076','30 minutes before','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10335,10300,'0x7f060078'," + 
					"'0x7f060078','45 minutes before','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10340,10300,'0x7f06006c'," + 
					"'0x7f06006c','1 hour before','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10345,10300,'0x7f060072'," + 
					"'0x7f060072','2 hour before','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10350,10300,'0x7f060075'," + 
					"'0x7f060075','3 hour before','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10355,10300,'0x7f060077'," + 
					"'0x7f060077','4 hour before','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10360,10300,'0x7f06006f'," + 
					"'0x7f06006f','12 hour before','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10365,10300,'0x7f06006b'," + 
					"'0x7f06006b','1 day before','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10370,10300,'0x7f060071'," + 
					"'0x7f060071','2 days before','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10375,10300,'0x7f06006d'," + 
					"'0x7f06006d','1 week before','','','','','','','','')";
			db.execSQL(CreateTable);
			
			//REPEAT VALUES
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10401,10400,'0x7f06008c'," + 
					"'0x7f06008c','No Repeat','','','','','','','','')";
			// Repeat VIDs 10405, 10410, 10415 and 10420 are written as literals in every event
			// query's UNION branches, so changing one here breaks the matching there.
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10405,10400,'0x7f06007f'," + 
					"'0x7f06007f','Daily','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10410,10400,'0x7f060094'," + 
					"'0x7f060094','Weekly','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10415,10400,'0x7f060088'," + 
					"'0x7f060088','Monthly','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10420,10400,'0x7f060095'," + 
					"'0x7f060095','Yearly','','','','','','','','')";
			db.execSQL(CreateTable);
			
			//SYNC OPTIONS
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10501,10500,'0x7f06004b'," + 
					"''," + "'Google Calendar','','','','','','','','')";
			// Sync option rows leave Info1 empty and carry only the resource in Name and the label
			// in Info2.
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10505,10500,'0x7f06004c'," + 
					"''," + "'Device Calendar','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10510,10500,'0x7f060084'," + 
					"''," + "'Exchange Server','','','','','','','','')";
			db.execSQL(CreateTable);
			
			//WIDGET
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10601,10600," +
					"'Monthly (4x4)'," + "''," + "'Monthly (4x4)','','','','','','','','')";
			// Unlike the other lists, widget rows store plain label text in Name rather than a
			// 0x-prefixed value.
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10605,10600," +
					"'Weekly (4X3)'," + "''," + "'Weekly (4X3)','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10610,10600," +
					"'Daily (4X1)'," + "''," + "'Daily (4X1)','','','','','','','','')";
			db.execSQL(CreateTable);
			
			//ALERT TYPE
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10701,10700," + 
					"'0x7f06007a'," + "''," + "'Alert','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10710,10700," + 
					"'0x7f06008b'," + "''," + "'Off','','','','','','','','')";
			db.execSQL(CreateTable);
			
			//RINGTONE
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10801,10800," + 
					"'0x7f06008f'," + "''," + "'Silent','','','','','','','','')";
			// Ringtone rows carry a short lowercase key in Info1, which is empty only for the
			// silent entry.
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10805,10800," + 
					"'0x7f06007e'," + "'carlock','Car Lock','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10810,10800," + 
					"'0x7f060083'," + "'dirtybit','Dirty Bit','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10815,10800," + 
					"'0x7f060085'," + "'flutewithbirds','Flute With Birds','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10820,10800," + 
					"'0x7f06008a'," + "'koyal','Nightingale','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10825,10800," + 
					"'0x7f060090'," + "'spsound','Sp Sound','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10830,10800," + 
					"'0x7f060092'," + "'trumpet','Trumpet','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10835,10800," + 
					"'0x7f060093'," + "'water','Water','','','','','','','','')";
			db.execSQL(CreateTable);	
			
			//VIBRATE
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10901,10900," + 
					"'0x7f06007b'," + "''," + "'Always','','','','','','','','')";
			// Vibrate is the last seeded list, with VIDs 10901 to 10910 under LOVID 10900.
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10905,10900," + 
					"'0x7f06008d'," + "''," + "'Only when silent','','','','','','','','')";
			db.execSQL(CreateTable);
			CreateTable = "insert into Vals " +
					"(VID, LOVID, Name, Info1, Info2, Info3, Info4, Info5, Info6, " +
					"Info7, Info8, Info9, Info10) " +
					"Values " +
					"(10910,10900," + 
					"'0x7f060089'," + "''," + "'Never','','','','','','','','')";
			db.execSQL(CreateTable);
			
			// A single Sync row is created with one start timestamp for each of the three sources,
			// so later code can update that row instead of inserting one.
			CreateTable = "CREATE TABLE Sync(Google DATETIME, Exchange DATETIME, Device DATETIME)";
			db.execSQL(CreateTable);
			CreateTable = "insert into Sync (Google, Exchange, Device) Values ('2001-01-01 00:00:00','2001-01-01 00:00:00','2001-01-01 00:00:00')";
			db.execSQL(CreateTable);
			// GarbageEvent receives a copy of each event that DeleteRecord removes, with the
			// Google, Device and Exchange flags set to 0.
			CreateTable = "CREATE TABLE GarbageEvent(EventID Integer, Title Text, EventDate DateTime, StartTime DateTime," +
					" EndTime DateTime, Google Integer, Device Integer, Exchange Integer, GoogleID Integer, DeviceID Integer," +
					" ExchangeID Integer)";
			db.execSQL(CreateTable);
		}
		catch (Exception ex)
		{
			// Only the exception message is logged, so the stack trace of a failed schema
			// statement is not recorded.
			Log.error("DataBaseHelper - OnCreate", ex.getMessage());
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
	
	/**
	 * TaskID is assigned by AUTOINCREMENT. Date is stored exactly as given, but the readers query
	 * this column as yyyy-MM-dd.
	 */
	public void InsertTask(Task task)
	{
		try
		{
			SQLiteDatabase db = getWritableDatabase();
			ContentValues cv =new ContentValues();
			cv.put("Title", task._TITLE);
			cv.put("Time", task._TIME);
			cv.put("Date", task._DATE);
			cv.put("IsImportant", task._ISIMPORTANT);
			cv.put("IsCompleted", task._ISCOMPLETE);
	        db.insert("Task", null, cv);
			db.close();
		}
		catch (Exception ex)
		{
			Log.error("DataBaseHelper - InsertTask", ex.getMessage());
		}
	}
	

	/**
	 * Overwrites all five data columns of the row whose TaskID equals task._TASKID; if no row has
	 * that ID, nothing changes.
	 */
	public void UpdateTask(Task task)
	{
		try
		{
			SQLiteDatabase db = getWritableDatabase();
			ContentValues cv =new ContentValues();
			cv.put("Title", task._TITLE);
			cv.put("Time", task._TIME);
			cv.put("Date", task._DATE);
			cv.put("IsImportant", task._ISIMPORTANT);
			cv.put("IsCompleted", task._ISCOMPLETE);
	        db.update("Task", cv, "TaskID = " + task._TASKID, null);
			db.close();
		}
		catch (Exception ex)
		{
			Log.error("DataBaseHelper - UpdateTask", ex.getMessage());
		}
	}
	
	/**
	 * Returns a cursor over every Task row, or null when opening or querying throws. The caller
	 * owns the cursor and must close it.
	 */
	public Cursor TaskList()
	{
		Cursor cur = null;
		try
		{
			SQLiteDatabase db = getWritableDatabase();
			cur = db.rawQuery("SELECT * FROM Task", null);
			// Counting fills the cursor's window, so its rows stay readable once the database is
			// closed.
			cur.getCount();
			db.close();
		}
		catch (Exception ex)
		{
			Log.error("DataBaseHelper - TaskList", ex.getMessage());
		}
		return cur;
	}	
	
	/**
	 * IsDate true filters on Date, given as dd/MM/yyyy, and ignores ID; IsDate false filters on
	 * TaskID and ignores Date.
	 */
	public ArrayList<Task> SelectTask(String Date, int ID, Boolean IsDate)
	{
		ArrayList<Task> ObjArray = new ArrayList<Task>();
    	// The handle is opened before the try, so a failure to open reaches the caller instead of
    	// the log.
    	SQLiteDatabase db = getWritableDatabase();
		try
		{
			Task ObjTask;
			Date dt;
			Cursor cur; 
			String Query, strDate;
			SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy");
	        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy/MM/dd");
	        // dd/MM/yyyy is parsed and reprinted as yyyy/MM/dd, and the slashes become dashes to
	        // give the yyyy-MM-dd column form. If parsing fails, the query uses Date as it was
	        // passed.
	        if(IsDate)
	        {
	        	try
	        	{
					dt = dateFormat1.parse(Date);
					Date = dateFormat2.format(dt);
					Date = Date.replace("/", "-");
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}	
				Query = "SELECT * FROM Task WHERE Date = '" + Date + "'";
	        }
	        else
	        {
	        	Query = "SELECT * FROM Task WHERE TaskID = " + ID;
	        }
        	cur = db.rawQuery(Query, null);
	        // moveToFirst followed by move(-1) leaves the cursor before the first row, so the
	        // while loop visits each row once and does not run on an empty result.
	        cur.moveToFirst();
	        cur.move(-1);
	        while (cur.moveToNext())
	        {	
	        	ObjTask = new Task();
	        	ObjTask._TASKID = cur.getInt(0);
	        	ObjTask._TITLE = cur.getString(1);
	        	ObjTask._TIME = cur.getString(2);
	        	strDate = cur.getString(3);
	        	// An empty stored date stays empty. A non-empty one is turned back into
	        	// dd/MM/yyyy; if it will not parse, the stored text is kept.
	        	if(!strDate.equals(""))
	        	{
	        		try
	        		{
	        			strDate = strDate.replace("-", "/");
	        			dt = dateFormat2.parse(strDate);
	        			strDate = dateFormat1.format(dt);
	        		}
	        		catch (ParseException e)
	        		{
	        			e.printStackTrace();
	        		}
	        	}
	        	else
	        	{
	        		strDate = "";
	        	}
	        	ObjTask._DATE = strDate;
	        	ObjTask._ISIMPORTANT = cur.getInt(4);
	        	ObjTask._ISCOMPLETE = cur.getInt(5);
	        	ObjArray.add(ObjTask);
	        }
        	cur.close();
        	db.close();
		}
		catch (Exception ex)
		{
			Log.error("DataBaseHelper - SelectTask", ex.getMessage());
		}		
		return ObjArray;
	}
	
	/**
	 * A non-empty Date returns that day's tasks, completed or not, in Time order. An empty Date
	 * returns every incomplete task. A null Date throws at equals, and the catch returns an empty
	 * list.
	 */
	public ArrayList<Task> TaskListByDate(String Date)
	{
		ArrayList<Task> ObjArray = new ArrayList<Task>();
		try
		{
			SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy");
	        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy/MM/dd");
	        String Query;
	        // Only the dated branch converts the input, because the undated branch has no date to
	        // filter on.
	        if(!Date.equals(""))
	        {
	        	try
	        	{
					Date dt = dateFormat1.parse(Date);
					Date = dateFormat2.format(dt);
					Date = Date.replace("/", "-");
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
	        	Query = "SELECT * FROM Task WHERE Date = '" + Date + "' " +
	        		"ORDER BY Time";
	        }
	        else
	        {
	        	// Tasks without a date get a placeholder so they sort last
	        	Query = "SELECT TaskID, " + 
	        			"Title, " +
	        			"Time, " +
	        			"CASE WHEN Date = '' THEN '9090-90-90' " +
	        			"ELSE Date END As Date" + ", " +
	        			"IsImportant, " +
	        			"IsCompleted" +
	        			" FROM Task WHERE IsCompleted = 0 " +
	    	        	"ORDER BY " + 
	    	        	"Date, " +
	    	        	"Time, " +
	    	        	"Title";
	        }
        	SQLiteDatabase db = getReadableDatabase();
        	Cursor cur = db.rawQuery(Query, null);
	        cur.moveToFirst();
	        cur.move(-1);
	        String strDate;
	        while (cur.moveToNext())
	        {	
	        	Task ObjTask = new Task(); 
	        	ObjTask._TASKID = cur.getInt(0);
	        	ObjTask._TITLE = cur.getString(1);
	        	ObjTask._TIME = cur.getString(2);
	        	strDate = cur.getString(3);
	        	// The '9090-90-90' sort key is mapped back to an empty date, so callers never see
	        	// the placeholder.
	        	if(!strDate.equals("9090-90-90"))
	        	{
	        		try
	        		{
	        			strDate = strDate.replace("-", "/");
	        			Date dt = dateFormat2.parse(strDate);
	        			strDate = dateFormat1.format(dt);
	        		}
	        		catch (ParseException e)
	        		{
	        			e.printStackTrace();
	        		}
	        	}
	        	else
	        	{
	        		strDate = "";
	        	}
	        	ObjTask._DATE = strDate;
	        	ObjTask._ISIMPORTANT = cur.getInt(4);
	        	ObjTask._ISCOMPLETE = cur.getInt(5);
	        	ObjArray.add(ObjTask);
	        }
        	cur.close();
        	db.close();
		}
		catch (Exception ex)
		{
			Log.error("DataBaseHelper - TaskListByDate", ex.getMessage());
		}		
		return ObjArray;
	}
	
	/**
	 * Sets IsCompleted to 1 and leaves the other columns unchanged. After this, the task drops out
	 * of TaskListByDate's undated listing.
	 */
	public void CompleteTask(int TaskID)
	{
		try
		{
			SQLiteDatabase db = getWritableDatabase();
			ContentValues cv =new ContentValues();
			cv.put("IsCompleted", 1);
	        db.update("Task", cv, "TaskID = " + TaskID, null);
			db.close();
		}
		catch (Exception ex)
		{
			Log.error("DataBaseHelper - CompleteTask", ex.getMessage());
		}
	}	

		
	/**
	 * Builds one INSERT that mixes numeric fields, concatenated directly, with ? placeholders for
	 * text. The args list must therefore follow placeholder order exactly, including the reminder
	 * pair added in the middle.
	 */
	public void InsertEvents(Event event)
	{
		try
		{
			SQLiteDatabase db = getWritableDatabase();
			StringBuilder ObjSB = new StringBuilder();
			ArrayList<Object> args = new ArrayList<Object>();
			ObjSB.append( "INSERT INTO Event (" +
					"Title, " +
					"Time, " +
					"EndTime, " +
					"Date, " +
					"IsImportant, " +
					"IsCompleted, " +
					"[Where], " + 
					"Description, " +
					"Reminder, " +
					"Repeat, " +
					"Source, " +
					"Device, " +
					"Google, " +
					"Exchange, " +
					"DEVICEID, " +
					"GOOGLEID, " +
					"EXCHANGEID, " +
					"GoogleEditLink , " +
					"ReminderTime, " +
					"ReminderDate, " +
					"CreatedDate, " +
					"ModifiedDate) " +
					"VALUES (" + 
					"?, " + 
					"?, " +
					"?, " +
					"?, " + 
					event.ISIMPORTANT + ", " +
					event.ISCOMPLETED + ", " +
					"?, " +
					"?, " +
					event.REMINDERID + ", " +
					event.REPEATID + ", " + 
					(event.SOURCE == 0 ? SysSetting.AppCalendar : event.SOURCE) + "," +
					event.DEVICE + "," +
					event.GOOGLE + "," +
					event.EXCHANGE + "," +
					"?" + "," + 
					"?" + "," + 
					"?" + "," +
					"?" + ",");
			// Null title, location and description are stored as empty strings. The next nine args
			// fill the placeholders in column order, from Time to GoogleEditLink.
			args.add(event.TITLE == null ? "" : event.TITLE);
			args.add(String.valueOf(event.STARTTIME));
			args.add(String.valueOf(event.ENDTIME));
			args.add(String.valueOf(event.DATE));
			args.add(event.WHERE == null ? "" : event.WHERE);
			args.add(event.DESCRIPTION == null ? "" : event.DESCRIPTION);
			args.add(String.valueOf(event.getDEVICEID()));
			args.add(String.valueOf(event.getGOOGLEID()));
			args.add(String.valueOf(event.getEXCHANGEID()));
			args.add(String.valueOf(event.getGOOGLEEDITLINK()));
			// Reminder time and date are derived from the start by the chosen offset
			if(event.REMINDERID == 10301L)
			{
				// Without a reminder, both reminder columns are empty strings, so the alarm query,
				// which compares against a real time, never matches the event.
				ObjSB.append("''" + ", " + "'', ");
			}
			if(event.REMINDERID == 10305L)
			{
				// Example: with STARTTIME '00:10' and a 30-minute offset, time() gives '23:40:00'
				// and strftime trims it to '23:40'. datetime() on DATE plus ' 00:10' rolls back to
				// the previous day, which strftime keeps as yyyy-MM-dd. This only works when DATE
				// is in a form SQLite parses.
				ObjSB.append("strftime('%H:%M',(SELECT time(?,'-5 minutes'))), " + 
						"strftime('%Y-%m-%d',(datetime(?,'-5 minutes'))), ");
				addReminderArgs(args, event);
			}
			if(event.REMINDERID == 10310L)
			{
				ObjSB.append("strftime('%H:%M',(SELECT time(?,'-10 minutes'))), " + 
						"strftime('%Y-%m-%d',(datetime(?,'-10 minutes'))), ");
				addReminderArgs(args, event);
			}
			if(event.REMINDERID == 10315L)
			{
				ObjSB.append("strftime('%H:%M',(SELECT time(?,'-15 minutes'))), " + 
						"strftime('%Y-%m-%d',(datetime(?,'-15 minutes'))), ");
				addReminderArgs(args, event);
			}	
			if(event.REMINDERID == 10320L)
			{
				ObjSB.append("strftime('%H:%M',(SELECT time(?,'-20 minutes'))), " + 
						"strftime('%Y-%m-%d',(datetime(?,'-20 minutes'))), ");
				addReminderArgs(args, event);
			}
			if(event.REMINDERID == 10325L)
			{
				ObjSB.append("strftime('%H:%M',(SELECT time(?,'-25 minutes'))), " + 
						"strftime('%Y-%m-%d',(datetime(?,'-25 minutes'))), ");
				addReminderArgs(args, event);
			}
			if(event.REMINDERID == 10330L)
			{
				ObjSB.append("strftime('%H:%M',(SELECT time(?,'-30 minutes'))), " + 
						"strftime('%Y-%m-%d',(datetime(?,'-30 minutes'))), ");
				addReminderArgs(args, event);
			}
			if(event.REMINDERID == 10335L)
			{
				ObjSB.append("strftime('%H:%M',(SELECT time(?,'-45 minutes'))), " + 
						"strftime('%Y-%m-%d',(datetime(?,'-45 minutes'))), ");
				addReminderArgs(args, event);
			}
			if(event.REMINDERID == 10340L)
			{
				ObjSB.append("strftime('%H:%M',(SELECT time(?,'-1 hour'))), " + 
						"strftime('%Y-%m-%d',(datetime(?,'-1 hour'))), ");
				addReminderArgs(args, event);
			}
			if(event.REMINDERID == 10345L)
			{
				ObjSB.append("strftime('%H:%M',(SELECT time(?,'-2 hour'))), " + 
						"strftime('%Y-%m-%d',(datetime(?,'-2 hour'))), ");
				addReminderArgs(args, event);
			}
			if(event.REMINDERID == 10350L)
			{
				ObjSB.append("strftime('%H:%M',(SELECT time(?,'-3 hour'))), " + 
						"strftime('%Y-%m-%d',(datetime(?,'-3 hour'))), ");
				addReminderArgs(args, event);
			}
			if(event.REMINDERID == 10355L)
			{
				ObjSB.append("strftime('%H:%M',(SELECT time(?,'-4 hour'))), " + 
						"strftime('%Y-%m-%d',(datetime(?,'-4 hour'))), ");
				addReminderArgs(args, event);
			}
			if(event.REMINDERID == 10360L)
			{
				ObjSB.append("strftime('%H:%M',(SELECT time(?,'-12 hour'))), " + 
						"strftime('%Y-%m-%d',(datetime(?,'-12 hour'))), ");
				addReminderArgs(args, event);
			}
			if(event.REMINDERID == 10365L)
			{
				// Day-based offsets keep the start time unchanged as the reminder time, so
				// ReminderTime is bound directly to STARTTIME and only the date moves back.
				ObjSB.append("?, " + 
						"strftime('%Y-%m-%d',(datetime(?,'-1 day'))), ");
				addReminderArgs(args, event);
			}
			if(event.REMINDERID == 10370L)
			{
				ObjSB.append("?, " + 
						"strftime('%Y-%m-%d',(datetime(?,'-2 day'))), ");
				addReminderArgs(args, event);
			}
			if(event.REMINDERID == 10375L)
			{
				ObjSB.append("?, " + 
						"strftime('%Y-%m-%d',(datetime(?,'-7 day'))), ");
				addReminderArgs(args, event);
			}
			// The if blocks compare distinct IDs, so at most one adds the two reminder values. Any
			// other REMINDERID leaves the statement with fewer values than columns, execSQL
			// throws, and the catch logs it.
			ObjSB.append("?, " + 
					"? )"); 
			args.add(String.valueOf(event.CREATEDDATE));
			args.add(String.valueOf(event.MODIFIEDDATE));
			db.execSQL(ObjSB.toString(), args.toArray());
			db.close();
		}
		catch (Exception ex)
		{
			Log.error("DataBaseHelper - InsertEvent", ex.getMessage());
		}
	}	
	

	/**
	 * Rewrites the event row in place but leaves GoogleEditLink and CreatedDate as they were.
	 * Reminder columns are recomputed from the new start, date and REMINDERID.
	 */
	public void UpdateEvent(Event event)
	{
		try
		{
			SQLiteDatabase db = getWritableDatabase();
			StringBuilder ObjSB = new StringBuilder();
			ArrayList<Object> args = new ArrayList<Object>();
			ObjSB.append("UPDATE Event SET " +
					"Title = ?, " + 
					"Time = ?, " +
					"EndTime = ?, " +
					"Date = ?, " + 
					"IsImportant = " + event.ISIMPORTANT + ", " +
					"IsCompleted = " + event.ISCOMPLETED + ", " + 
					"[Where] = ?, " + 
					"Description = ?, " +
					"Reminder = " + event.REMINDERID + ", " + 
					"Repeat = " + event.REPEATID + ", " + 
					"Source = " + (event.SOURCE == 0 ? SysSetting.AppCalendar : event.SOURCE) + ", " +
					"Google = " + event.GOOGLE + ", " +
					"Exchange = " + event.EXCHANGE + ", " +
					"Device = " + event.DEVICE + ", " +
					"DEVICEID = ?, " + 
					"GOOGLEID = ?, " + 
					"EXCHANGEID = ?,");
			args.add(event.TITLE == null ? "" : event.TITLE);
			args.add(String.valueOf(event.STARTTIME));
			args.add(String.valueOf(event.ENDTIME));
			args.add(String.valueOf(event.DATE));
			args.add(event.WHERE == null ? "" : event.WHERE);
			args.add(event.DESCRIPTION == null ? "" : event.DESCRIPTION);
			args.add(String.valueOf(event.getDEVICEID()));
			args.add(String.valueOf(event.getGOOGLEID()));
			args.add(String.valueOf(event.getEXCHANGEID()));
			// The fixed SET list ends with a comma, so each branch appends its two assignments
			// without a leading one. With no matching REMINDERID, ModifiedDate follows directly
			// and the text gets two commas, making execSQL fail into the log.
			if(event.REMINDERID == 10301L)
			{
				ObjSB.append("ReminderTime = " + "'' , " + "ReminderDate = ''");
			}
			if(event.REMINDERID == 10305L)
			{
				ObjSB.append("ReminderTime = strftime('%H:%M',(SELECT time(?,'-5 minutes'))), " + 
						"ReminderDate = strftime('%Y-%m-%d',(datetime(?,'-5 minutes')))");
				addReminderArgs(args, event);
			}
			if(event.REMINDERID == 10310L)
			{
				ObjSB.append("ReminderTime = strftime('%H:%M',(SELECT time(?,'-10 minutes'))), " + 
						"ReminderDate = strftime('%Y-%m-%d',(datetime(?,'-10 minutes')))");
				addReminderArgs(args, event);
			}
			if(event.REMINDERID == 10315L)
			{
				ObjSB.append("ReminderTime = strftime('%H:%M',(SELECT time(?,'-15 minutes'))), " + 
						"ReminderDate = strftime('%Y-%m-%d',(datetime(?,'-15 minutes')))");
				addReminderArgs(args, event);
			}	
			if(event.REMINDERID == 10320L)
			{
				ObjSB.append("ReminderTime = strftime('%H:%M',(SELECT time(?,'-20 minutes'))), " + 
						"ReminderDate = strftime('%Y-%m-%d',(datetime(?,'-20 minutes')))");
				addReminderArgs(args, event);
			}
			if(event.REMINDERID == 10325L)
			{
				ObjSB.append("ReminderTime = strftime('%H:%M',(SELECT time(?,'-25 minutes'))), " + 
						"ReminderDate = strftime('%Y-%m-%d',(datetime(?,'-25 minutes')))");
				addReminderArgs(args, event);
			}
			if(event.REMINDERID == 10330L)
			{
				ObjSB.append("ReminderTime = strftime('%H:%M',(SELECT time(?,'-30 minutes'))), " + 
						"ReminderDate = strftime('%Y-%m-%d',(datetime(?,'-30 minutes')))");
				addReminderArgs(args, event);
			}
			if(event.REMINDERID == 10335L)
			{
				ObjSB.append("ReminderTime = strftime('%H:%M',(SELECT time(?,'-45 minutes'))), " + 
						"ReminderDate = strftime('%Y-%m-%d',(datetime(?,'-45 minutes')))");
				addReminderArgs(args, event);
			}
			if(event.REMINDERID == 10340L)
			{
				ObjSB.append("ReminderTime = strftime('%H:%M',(SELECT time(?,'-1 hour'))), " + 
						"ReminderDate = strftime('%Y-%m-%d',(datetime(?,'-1 hour')))");
				addReminderArgs(args, event);
			}
			if(event.REMINDERID == 10345L)
			{
				ObjSB.append("ReminderTime = strftime('%H:%M',(SELECT time(?,'-2 hour'))), " + 
						"ReminderDate = strftime('%Y-%m-%d',(datetime(?,'-2 hour')))");
				addReminderArgs(args, event);
			}
			if(event.REMINDERID == 10350L)
			{
				ObjSB.append("ReminderTime = strftime('%H:%M',(SELECT time(?,'-3 hour'))), " + 
						"ReminderDate = strftime('%Y-%m-%d',(datetime(?,'-3 hour')))");
				addReminderArgs(args, event);
			}
			if(event.REMINDERID == 10355L)
			{
				ObjSB.append("ReminderTime = strftime('%H:%M',(SELECT time(?,'-4 hour'))), " + 
						"ReminderDate = strftime('%Y-%m-%d',(datetime(?,'-4 hour')))");
				addReminderArgs(args, event);
			}
			if(event.REMINDERID == 10360L)
			{
				ObjSB.append("ReminderTime = strftime('%H:%M',(SELECT time(?,'-12 hour'))), " + 
						"ReminderDate = strftime('%Y-%m-%d',(datetime(?,'-12 hour')))");
				addReminderArgs(args, event);
			}
			if(event.REMINDERID == 10365L)
			{
				ObjSB.append("ReminderTime = ?, " + 
						"ReminderDate = strftime('%Y-%m-%d',(datetime(?,'-1 day')))");
				addReminderArgs(args, event);
			}
			if(event.REMINDERID == 10370L)
			{
				ObjSB.append("ReminderTime = ?, " + 
						"ReminderDate = strftime('%Y-%m-%d',(datetime(?,'-2 day')))");
				addReminderArgs(args, event);
			}
			if(event.REMINDERID == 10375L)
			{
				ObjSB.append("ReminderTime = ?, " + 
						"ReminderDate = strftime('%Y-%m-%d',(datetime(?,'-7 day')))");
				addReminderArgs(args, event);
			}
			// ModifiedDate is bound last because its placeholder comes after all the reminder
			// placeholders.
			ObjSB.append(", ModifiedDate = ?");
			args.add(String.valueOf(event.MODIFIEDDATE));
			// EventID selects exactly one row; an ID that matches nothing updates zero rows
			// without an error.
			ObjSB.append(" WHERE EventID = " + event.EVENTID);
			db.execSQL(ObjSB.toString(), args.toArray());
			db.close();
		}
		catch (Exception ex)
		{
			Log.error("DataBaseHelper - UpdateEvent", ex.getMessage());
		}
	}	
	
	/**
	 * Returns events at one start time on one day, counting repeats of earlier events. Time is
	 * compared as text, so the caller must use the same HH:mm form the column holds.
	 */
	public ArrayList<Event> EventListByDateAndTime(String Date, String Time)
	{
		ArrayList<Event> ObjArray = new ArrayList<Event>();
		try
		{			
			SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy");
	        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy/MM/dd");
			// If the date does not parse, the query runs with the string as passed, which matches
			// nothing stored in yyyy-MM-dd form.
			try
        	{
				Date dt = dateFormat1.parse(Date);
				Date = dateFormat2.format(dt);
				Date = Date.replace("/", "-");
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
        	// UNION drops duplicate rows, so an event matched by two branches appears once. Weekly
        	// compares %w (day of week, Sunday 0). Monthly needs the same day of month in a
        	// different month or year, so an event on the 31st has no occurrence in months without a 31st.
        	// Yearly needs the same day and month. Date < works as a date comparison because both
        	// sides are zero-padded yyyy-MM-dd strings.
        	SQLiteDatabase db = getReadableDatabase();
        	// Events on the date itself plus daily, weekly, monthly and yearly repeats of earlier events
        	Cursor cur = db.rawQuery("SELECT * FROM Event WHERE Date = " +
        			"'" + Date + "' AND Time = '" + Time + "'" +
        			" UNION " +
        			"SELECT * FROM Event WHERE Date < " +
        			"'" + Date + "' AND Time = '" + Time + "' AND " +
        			"Repeat = 10405" + 
        			" UNION " +
        			"SELECT * FROM Event WHERE Date < " +
        			"'" + Date + "' AND " +
        			"((SELECT strftime('%w', Date)) = (SELECT strftime('%w', '" + Date + "'))) AND " + 
        			"Time = '" + Time + "' AND " +
        			"Repeat = 10410" +
        			" UNION " +
        			"SELECT * FROM Event WHERE " + 
        			"Date < '" + Date + "' AND " +
        			"((SELECT strftime('%Y-%m', Date)) <> (SELECT  strftime('%Y-%m', '" + Date + "'))) AND " +
        			"((SELECT strftime('%d', Date)) = (SELECT  strftime('%d', '" + Date + "'))) AND " +
        			"Time = '" + Time + "' AND " +
        			"Repeat = 10415" + 
        			" UNION " +
        			"SELECT * FROM Event WHERE " + 
        			"Date < '" + Date + "' AND " +
        			"(((SELECT strftime('%d', Date)) = (SELECT strftime('%d', '" + Date + "'))) AND " +  
        			"((SELECT strftime('%m', Date)) = (SELECT  strftime('%m', '" + Date + "')))) AND " +
        			"Time = '" + Time + "' AND " +
        			"Repeat = 10420" +
        			" ORDER BY Time", null);
	        // Values are read by position in the Event table: 0 EventID through 10 Repeat. The
	        // stored yyyy-MM-dd date is returned as dd/MM/yyyy.
	        cur.moveToFirst();
	        cur.move(-1);
	        while (cur.moveToNext())
	        {	
	        	Event ObjEvent = new Event(); 
	        	ObjEvent.EVENTID = cur.getInt(0);
	        	ObjEvent.TITLE = cur.getString(1);
	        	ObjEvent.STARTTIME = cur.getString(2);
	        	ObjEvent.ENDTIME = cur.getString(3);
	        	String strDate = cur.getString(4);
	        	try
	        	{
	        		strDate = strDate.replace("-", "/");
	    			Date dt = dateFormat2.parse(strDate);
	    			strDate = dateFormat1.format(dt);
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
	        	ObjEvent.DATE = strDate;
	        	ObjEvent.ISIMPORTANT = cur.getInt(5);
	        	ObjEvent.ISCOMPLETED = cur.getInt(6);
	        	ObjEvent.WHERE = cur.getString(7);
	        	ObjEvent.DESCRIPTION = cur.getString(8);
	        	ObjEvent.REMINDERID = cur.getInt(9);
	        	ObjEvent.REPEATID = cur.getInt(10);
	        	ObjArray.add(ObjEvent);
	        }
        	cur.close();
        	db.close();
		}
		catch (Exception ex)
		{
			Log.error("DataBaseHelper - EventListByDateAndTime", ex.getMessage());
		}
		return ObjArray;		
	}

	/**
	 * Same UNION as EventListByDateAndTime, but applied to ReminderDate and ReminderTime. A
	 * repeating event therefore fires its alarm on the weekday, day of month or day and month of
	 * its reminder date, not of its start date.
	 */
	public ArrayList<Event> EventListByDateAndTimeForAlarm(String Date, String Time)
	{
		ArrayList<Event> ObjArray = new ArrayList<Event>();
		try
		{
			SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy");
	        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy/MM/dd");
			try
        	{
				Date dt = dateFormat1.parse(Date);
				Date = dateFormat2.format(dt);
				Date = Date.replace("/", "-");
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
        	SQLiteDatabase db = getReadableDatabase();
        	// ReminderTime is stored as '%H:%M', so Time must be HH:mm with no seconds to match.
        	Cursor cur = db.rawQuery("SELECT * FROM Event WHERE ReminderDate = " +
        			"'" + Date + "' AND ReminderTime = '" + Time + "'" +
        			" UNION " +
        			"SELECT * FROM Event WHERE ReminderDate < " +
        			"'" + Date + "' AND ReminderTime = '" + Time + "' AND " +
        			"Repeat = 10405" + 
        			" UNION " +
        			"SELECT * FROM Event WHERE ReminderDate < " +
        			"'" + Date + "' AND " +
        			"((SELECT strftime('%w', ReminderDate)) = (SELECT strftime('%w', '" + Date + "'))) AND " + 
        			"ReminderTime = '" + Time + "' AND " +
        			"Repeat = 10410" +
        			" UNION " +
        			"SELECT * FROM Event WHERE " + 
        			"ReminderDate < '" + Date + "' AND " +
        			"((SELECT strftime('%Y-%m', ReminderDate)) <> (SELECT  strftime('%Y-%m', '" + Date + "'))) AND " +
        			"((SELECT strftime('%d', ReminderDate)) = (SELECT  strftime('%d', '" + Date + "'))) AND " +
        			"ReminderTime = '" + Time + "' AND " +
        			"Repeat = 10415" + 
        			" UNION " +
        			"SELECT * FROM Event WHERE " + 
        			"ReminderDate < '" + Date + "' AND " +
        			"(((SELECT strftime('%d', ReminderDate)) = (SELECT strftime('%d', '" + Date + "'))) AND " +  
        			"((SELECT strftime('%m', ReminderDate)) = (SELECT  strftime('%m', '" + Date + "')))) AND " +
        			"ReminderTime = '" + Time + "' AND " +
        			"Repeat = 10420" +
        			" ORDER BY ReminderTime", null);
	        cur.moveToFirst();
	        cur.move(-1);
	        while (cur.moveToNext())
	        {	
	        	Event ObjEvent = new Event(); 
	        	ObjEvent.EVENTID = cur.getInt(0);
	        	ObjEvent.TITLE = cur.getString(1);
	        	ObjEvent.STARTTIME = cur.getString(2);
	        	ObjEvent.ENDTIME = cur.getString(3);
	        	String strDate = cur.getString(4);
	        	try
	        	{
	        		strDate = strDate.replace("-", "/");
	    			Date dt = dateFormat2.parse(strDate);
	    			strDate = dateFormat1.format(dt);
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
	        	ObjEvent.DATE = strDate;
	        	ObjEvent.ISIMPORTANT = cur.getInt(5);
	        	ObjEvent.ISCOMPLETED = cur.getInt(6);
	        	ObjEvent.WHERE = cur.getString(7);
	        	ObjEvent.DESCRIPTION = cur.getString(8);
	        	ObjEvent.REMINDERID = cur.getInt(9);
	        	ObjEvent.REPEATID = cur.getInt(10);
	        	ObjArray.add(ObjEvent);
	        }
        	cur.close();
        	db.close();
		}
		catch (Exception ex)
		{
			Log.error("DataBaseHelper - EventListByDateTimeForAlarm", ex.getMessage());
		}
		return ObjArray;		
	}
	
	/**
	 * Returns all events on one day regardless of time, including daily, weekly, monthly and
	 * yearly repeats of earlier events, ordered by start time.
	 */
	public ArrayList<Event> EventListByDate(String Date)
	{
		ArrayList<Event> ObjArray = new ArrayList<Event>();		
		try
		{
			SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy");
	        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy/MM/dd");
			try
        	{
				Date dt = dateFormat1.parse(Date);
				Date = dateFormat2.format(dt);
				Date = Date.replace("/", "-");
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
        	SQLiteDatabase db = getReadableDatabase();
        	Cursor cur = db.rawQuery("SELECT * FROM Event WHERE Date = " +
        			"'" + Date + "'" +
        			" UNION " +
        			"SELECT * FROM Event WHERE Date < " +
        			"'" + Date + "' AND " +
        			"Repeat = 10405" + 
        			" UNION " +
        			"SELECT * FROM Event WHERE Date < " +
        			"'" + Date + "' AND " +
        			"((SELECT strftime('%w', Date)) = (SELECT strftime('%w', '" + Date + "'))) AND " + 
        			"Repeat = 10410" +
        			" UNION " +
        			"SELECT * FROM Event WHERE " + 
        			"Date < '" + Date + "' AND " +
        			"((SELECT strftime('%Y-%m', Date)) <> (SELECT  strftime('%Y-%m', '" + Date + "'))) AND " +
        			"((SELECT strftime('%d', Date)) = (SELECT  strftime('%d', '" + Date + "'))) AND " +
        			"Repeat = 10415" + 
        			" UNION " +
        			"SELECT * FROM Event WHERE " + 
        			"Date < '" + Date + "' AND " +
        			"(((SELECT strftime('%d', Date)) = (SELECT strftime('%d', '" + Date + "'))) AND " +  
        			"((SELECT strftime('%m', Date)) = (SELECT  strftime('%m', '" + Date + "'))))" + 
        			"  AND Repeat = 10420" +
        			" ORDER BY Time", null);
	        cur.moveToFirst();
	        cur.move(-1);
	        while (cur.moveToNext())
	        {	
	        	Event ObjEvent = new Event(); 
	        	ObjEvent.EVENTID = cur.getInt(0);
	        	ObjEvent.TITLE = cur.getString(1);
	        	ObjEvent.STARTTIME = cur.getString(2);
	        	ObjEvent.ENDTIME = cur.getString(3);
	        	String strDate = cur.getString(4);
	        	try
	        	{
	        		strDate = strDate.replace("-", "/");
	    			Date dt = dateFormat2.parse(strDate);
	    			strDate = dateFormat1.format(dt);
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
	        	ObjEvent.DATE = strDate;
	        	ObjEvent.ISIMPORTANT = cur.getInt(5);
	        	ObjEvent.ISCOMPLETED = cur.getInt(6);
	        	ObjEvent.WHERE = cur.getString(7);
	        	ObjEvent.DESCRIPTION = cur.getString(8);
	        	ObjEvent.REMINDERID = cur.getInt(9);
	        	ObjEvent.REPEATID = cur.getInt(10);
	        	ObjArray.add(ObjEvent);
	        }
        	cur.close();
        	db.close();
		}
		catch (Exception ex)
		{
			Log.error("DataBaseHelper - EventListByDate", ex.getMessage());
		}
		return ObjArray;		
	}

	/**
	 * Returns events whose start time falls in the hour range [FromTime, ToTime) on the given day,
	 * including repeats of earlier events. The result goes into the shared ObjArray field, so a
	 * second call replaces the list returned by the first.
	 */
	public ArrayList<Event> getEventListByTime(String Date, int FromTime, int ToTime)
	{
		ObjArray = new ArrayList<Event>();
		try
		{
			SQLiteDatabase db = getReadableDatabase();
			String strFromTime = String.valueOf(FromTime);
			String strToTime = String.valueOf(ToTime);
			// Hours below 10 get a leading zero so the text comparison matches the stored HH:mm
			// times. Example: 9 and 10 give '09:00' <= Time < '10:00', which includes '09:30' and
			// excludes '10:00'.
			if(FromTime < 10)
			{
				strFromTime = "0" + String.valueOf(FromTime);
			}
			if(ToTime < 10)
			{
				strToTime = "0" + String.valueOf(ToTime);
			}
			
			SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy");
	        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy/MM/dd");
			try
        	{
				Date dt = dateFormat1.parse(Date);
				Date = dateFormat2.format(dt);
				Date = Date.replace("/", "-");
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
	        
		    // Three of the yyyy-MM-dd comparisons use ? placeholders while the rest are
		    // concatenated, so the bind array holds Date three times, one for each ?.
		    Cursor cur = db.rawQuery("SELECT * FROM Event WHERE Date = " +
        			"'" + Date + "' AND Time >= '" + strFromTime + ":00' AND " +
        			"Time < '" + strToTime + ":00'" +
        			" UNION " +
        			"SELECT * FROM Event WHERE Date < " +
        			"'" + Date + "' AND Time >= '" + strFromTime + ":00' AND " +
        			"Time < '" + strToTime + ":00' AND " +
        			"Repeat = 10405" + 
        			" UNION " +
        			"SELECT * FROM Event WHERE Date < ? AND " + 
        			"((SELECT strftime('%w', Date)) = (SELECT strftime('%w', '" + Date + "'))) AND " + 
        			"Time >= '" + strFromTime + ":00' AND " +
        			"Time < '" + strToTime + ":00' AND " +
        			"Repeat = 10410" +
        			" UNION " +
        			"SELECT * FROM Event WHERE Date < ? AND " + 
        			"((SELECT strftime('%Y-%m', Date)) <> (SELECT  strftime('%Y-%m', '" + Date + "'))) AND " +
        			"((SELECT strftime('%d', Date)) = (SELECT  strftime('%d', '" + Date + "'))) AND " +
        			"Time >= '" + strFromTime + ":00' AND " +
        			"Time < '" + strToTime + ":00' AND " +
        			"Repeat = 10415" + 
        			" UNION " +
        			"SELECT * FROM Event WHERE Date < ? AND " + 
        			"(((SELECT strftime('%d', Date)) = (SELECT strftime('%d', '" + Date + "'))) AND " +  
        			"((SELECT strftime('%m', Date)) = (SELECT  strftime('%m', '" + Date + "')))) " + 
        			"AND Time >= '" + strFromTime + ":00' AND " +
        			"Time < '" + strToTime + ":00' " +
        			" AND Repeat = 10420" +
        			" ORDER BY Time", new String[]{Date, Date, Date});
		    
			cur.moveToFirst();
	        cur.move(-1);
	        while (cur.moveToNext())
	        {	
	        	Event ObjEvent = new Event(); 
	        	ObjEvent.EVENTID = cur.getInt(0);
	        	ObjEvent.TITLE = cur.getString(1);
	        	ObjEvent.STARTTIME = cur.getString(2);
	        	ObjEvent.ENDTIME = cur.getString(3);
	        	String strDate = cur.getString(4);
	        	try
	        	{
	        		strDate = strDate.replace("-", "/");
	    			Date dt = dateFormat2.parse(strDate);
	    			strDate = dateFormat1.format(dt);
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
	        	ObjEvent.DATE = strDate;
	        	ObjEvent.ISIMPORTANT = cur.getInt(5);
	        	ObjEvent.ISCOMPLETED = cur.getInt(6);
	        	// Only the first seven columns are copied; location, description, reminder and
	        	// repeat stay at the Event defaults.
	        	ObjArray.add(ObjEvent);
	        }
        	cur.close();
        	db.close();
		}
		catch (Exception ex)
		{
			Log.error("DataBaseHelper - EventListByTime", ex.getMessage());
		}
		return ObjArray;		
	}
	
	/**
	 * Loads one event with the display names of its reminder and repeat choices. If the query or
	 * the read fails, the catch returns a new, unfilled Event.
	 */
	public Event SelectEvent(int EventID)
	{
		Event ObjEvent = new Event();
		try
		{
			SQLiteDatabase db = getReadableDatabase();
			// The inner joins need Reminder and Repeat to hold existing Vals VIDs; otherwise no
			// row comes back, and the reads below throw into the catch.
			Cursor cur = db.rawQuery("SELECT " + 
				"EventID, " + 
				"Title, " + 
				"Time, " + 
				"EndTime, " +
				"Date, " + 
				"IsImportant, " +
				"IsCompleted, " + 
				"[Where], " + 
				"Description, " +
				"Reminder, " + 
				"Repeat, " + 
				"Rem.Name AS Reminder, " +
				"Rep.Name as Repeat, " + 
				" GoogleID, " +
				"DeviceID, " +
				"ExchangeID " + 
				" FROM Event" +
				" INNER JOIN Vals AS Rem ON Rem.VID = EVENT.Reminder" +
				" INNER JOIN Vals AS Rep ON Rep.VID = EVENT.Repeat" +  
				" WHERE EventID = " + EventID, null);
			cur.moveToFirst();
			ObjEvent.EVENTID = cur.getInt(0);
        	ObjEvent.TITLE = cur.getString(1);
        	ObjEvent.STARTTIME = cur.getString(2);
        	ObjEvent.ENDTIME = cur.getString(3);
        	String strDate = cur.getString(4);
        	
        	// The two formats are declared in the reverse order of the other readers: here
        	// dateFormat1 parses the stored date and dateFormat2 prints dd/MM/yyyy.
        	SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy/MM/dd");
	        SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd/MM/yyyy");
	        try
	        {
	        	strDate = strDate.replace("-", "/");
				Date dt = dateFormat1.parse(strDate);
				strDate = dateFormat2.format(dt);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
        	
        	ObjEvent.DATE = strDate;
        	ObjEvent.ISIMPORTANT = cur.getInt(5);
        	ObjEvent.ISCOMPLETED = cur.getInt(6);
        	ObjEvent.WHERE = cur.getString(7);
        	ObjEvent.DESCRIPTION = cur.getString(8);
        	ObjEvent.REMINDERID = cur.getInt(9);
        	ObjEvent.REPEATID = cur.getInt(10);
        	ObjEvent.REMINDER = cur.getString(11);
        	ObjEvent.REPEAT = cur.getString(12);
        	ObjEvent.GOOGLEID = cur.getString(13);
        	ObjEvent.DEVICEID = cur.getString(14);
        	ObjEvent.EXCHANGEID = cur.getString(15);
			cur.close();
			db.close();
		}
		catch (Exception ex)
		{
			Log.error("DataBaseHelper - SelectEvent", ex.getMessage());
		}
		return ObjEvent;
	}

	/**
	 * Marks only IsCompleted; reminder and repeat columns stay unchanged, so the event-list
	 * queries still return the row.
	 */
	public void CompleteEvent(int EventID)
	{
		try
		{
			SQLiteDatabase db = getWritableDatabase();
			ContentValues cv =new ContentValues();
			cv.put("IsCompleted", 1);
	        db.update("Event", cv, "EventID = " + EventID, null);
			db.close();
		}
		catch (Exception ex)
		{
			Log.error("DataBaseHelper - CompleteEvent", ex.getMessage());
		}
	}		

	/**
	 * IsEvent picks the table. Only events are copied into GarbageEvent first; tasks are deleted
	 * with no copy.
	 */
	public void DeleteRecord(int _ID, Boolean IsEvent)
	{
		try
		{
			SQLiteDatabase db = getWritableDatabase();
			String Table;
			String Query;
			if(IsEvent)
			{				
				// Keep a copy of the deleted event so removals can be synced
				db.execSQL("INSERT INTO GarbageEvent(EventID, Title, EventDate, StartTime, " +
						"EndTime, Google, Device, Exchange, GoogleID, DeviceID, ExchangeID)" +
						"SELECT EventID, Title, Date, Time, EndTime, 0, 0, 0, " + 
						"GoogleID, DeviceID, ExchangeID FROM Event WHERE EventID = " + _ID);
				Table = "Event";
				Query = "EventID = " + _ID;
			}
			else
			{
				Table = "Task";
				Query = "TaskID = " + _ID;
			}
			
			// The copy has already run by this point; running the delete first would leave the
			// copy's SELECT with no row to read.
			db.delete(Table, Query, null);
	        db.close();
		}
		catch (Exception ex)
		{
			Log.error("DataBaseHelper - DeleteRecord", ex.getMessage());
		}
	}

	/**
	 * Returns the Vals rows of one list, such as 10300 for reminders, in the order SQLite hands
	 * them back.
	 */
	public ArrayList<ValueInfo> SelectValue(int LOVID)
	{
		ArrayList<ValueInfo> ObjArray = new ArrayList<ValueInfo>();
    	try
		{
    		SQLiteDatabase db = getReadableDatabase();
        	Cursor cur = db.rawQuery("SELECT * FROM Vals" +
        			" WHERE LOVID = " + LOVID, null);
	        cur.moveToFirst();
	        cur.move(-1);
        	// Name has its first two characters dropped and the rest parsed as base 16 before
        	// context.getString. A Name that is not in that form, such as the widget labels,
        	// throws NumberFormatException, and the catch returns only the rows gathered before
        	// it.
        	while(cur.moveToNext())
        	{
        		ValueInfo ObjValue = new ValueInfo();
    			ObjValue._VID = cur.getInt(0);
    			// Name holds a string resource id written as hex
    			ObjValue._NAME = context.getString(Integer.parseInt(cur.getString(2).substring(2), 16));
    			ObjValue._INFO1 = cur.getString(3);
    			ObjValue._INFO2 = cur.getString(4);
    			ObjValue._INFO3 = cur.getString(5);
    			ObjValue._INFO4 = cur.getString(6);
    			ObjValue._INFO5 = cur.getString(7);
    			ObjValue._INFO6 = cur.getString(8);
    			ObjValue._INFO7 = cur.getString(9);
    			ObjValue._INFO8 = cur.getString(10);
    			ObjValue._INFO9 = cur.getString(11);
    			ObjValue._INFO10 = cur.getString(12);
    			ObjArray.add(ObjValue);
        	}
	        cur.close();
        	db.close();
		}
		catch (Exception ex)
		{
			Log.error("DataBaseHelper - SelectValue", ex.getMessage());
		}
		return ObjArray;
    }
    
	/**
	 * Hands the caller a writable handle that this class does not close; the caller passes it back
	 * to close when done.
	 */
	public SQLiteDatabase getConnection()
    {
    	SQLiteDatabase dbCon = this.getWritableDatabase();
    	return dbCon;
    }    	
    
	/**
	 * Closes a handle obtained from getConnection.
	 */
	public void close(SQLiteDatabase db)
    {
    	db.close();
    }
    
    /**
     * Copies the database file byte for byte to a .bak file under a fixed folder on external
     * storage. Errors while copying are logged, but an exception while closing the streams reaches
     * the caller.
     */
    public void copyDB() throws Exception
    {
    	String databaseName = "CalanderDB";
    	String outFileName = "/sdcard/calendar/";
    	String inFileName = context.getDatabasePath(databaseName).getPath();
        InputStream in = null;
        OutputStream os = null;
    	try
		{	
    		File f = new File(inFileName);
            // With no database file yet, there is nothing to copy and the method returns before
            // creating any folder.
            if (!f.exists()) return;
            in = new FileInputStream(f);
            
    	    // mkdirs creates the folder and any missing parents, so FileOutputStream can create
    	    // the .bak file inside it.
    	    f = new File(outFileName);
    	    if (!f.exists()) 
    	    		f.mkdirs();
    		os = new FileOutputStream(outFileName + databaseName + ".bak");
    	        
    	    byte[] buffer = new byte[1024];
    	    int length;
    	    // read returns -1 at end of file, which ends the loop. Each pass writes only the
    	    // length bytes actually read, so a final partial buffer is not padded.
    	    while ((length = in.read(buffer))>0)
    	    {
    	    	os.write(buffer, 0, length);
    	    }
		}
		catch (Exception ex)
		{
			Log.error("DataBaseHelper - CopyDB", ex.getMessage());
		}
		finally
		{
	    	// Close the streams
			if (os != null)
			{
				// Flushing before close pushes any remaining bytes to the file before it is
				// released.
				os.flush();
				os.close();
			}
			if (in != null)
				in.close();
	    }
    }    	
	
    /**
     * Adds the two values for one reminder pair, in placeholder order: STARTTIME alone for the
     * time expression, then DATE, a space and STARTTIME for the datetime expression.
     */
    private static void addReminderArgs(ArrayList<Object> args, Event event)
    {
    	args.add(String.valueOf(event.STARTTIME));
    	args.add(event.DATE + " " + event.STARTTIME);
    }
	
    /**
     * Doubles each single quote so the text can sit inside a quoted SQL literal, for example it's
     * becomes it''s; null is returned as null.
     */
    public static String getDBStr(String str)
    {
    	if (str != null)
    		return str.replaceAll("'","''");
    	else
    		return null;
    }
}
