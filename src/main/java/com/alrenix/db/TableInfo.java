/*
 * Gathers as string constants the database name and the table and column names for events,
 * external events and tasks, so they are spelled the same wherever they are used.
 */
package com.alrenix.db;

public class TableInfo {

	public static final  String DBName = "CalanderDB";
	//Events Table
	public static final  String TABLE_EVENT = "Event";
	public static final  String TABLE_EVENT_COL_EVENTID = "EventID";
	public static final  String TABLE_EVENT_COL_TITLE = "Title";
	/**
	 * The start time lives in a column named "Time", which is the value Event keeps as STARTTIME.
	 */
	public static final  String TABLE_EVENT_COL_STARTTIME = "Time";
	public static final  String TABLE_EVENT_COL_ISIMPORTANT = "IsImportant";
	public static final  String TABLE_EVENT_COL_ISCOMPLETED = "IsCompleted";
	/**
	 * Square brackets quote the name because WHERE is an SQL keyword. SQLite accepts this bracket
	 * quoting for identifiers.
	 */
	public static final  String TABLE_EVENT_COL_WHERE = "[Where]";
	public static final  String TABLE_EVENT_COL_DESCRIPTION = "Description";
	public static final  String TABLE_EVENT_COL_DATE = "Date";
	public static final  String TABLE_EVENT_COL_ENDTIME = "EndTime";
	public static final  String TABLE_EVENT_COL_REMINDER = "Reminder";
	public static final  String TABLE_EVENT_COL_REMINDER_DATE = "ReminderDate";
	public static final  String TABLE_EVENT_COL_REMINDER_TIME = "ReminderTime";
	public static final  String TABLE_EVENT_COL_REPEAT = "Repeat";
	public static final  String TABLE_EVENT_COL_SOURCE = "Source";
	public static final  String TABLE_EVENT_COL_GOOGLE = "Google";
	public static final  String TABLE_EVENT_COL_DEVICE = "Device";
	public static final  String TABLE_EVENT_COL_EXCHANGE = "Exchange";
	public static final  String TABLE_EVENT_COL_CREATED_DATE = "CreatedDate";
	public static final  String TABLE_EVENT_COL_MODIFIED_DATE = "ModifiedDate";
	
	//EXTERNAL Events Table
	public static final  String TABLE_EXTERNAL_EVENT = "ExternalEvent";
	
	//Tasks Table
	public static final  String TABLE_TASK = "Task";
	public static final  String TABLE_TASK_COL_TASKID = "TaskID";
	/**
	 * Title, Time, Date, IsImportant and IsCompleted are spelled the same as in the event table,
	 * so a constant from either table names the matching column in both.
	 */
	public static final  String TABLE_TASK_COL_TITLE = "Title";
	public static final  String TABLE_TASK_COL_TIME = "Time";
	public static final  String TABLE_TASK_COL_DATE = "Date";
	public static final  String TABLE_TASK_COL_ISIMPORTANT = "IsImportant";
	public static final  String TABLE_TASK_COL_ISCOMPLETED = "IsCompleted";
}
