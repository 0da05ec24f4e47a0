/*
 * Holds application-wide settings as mutable static fields that activities, widgets and the alarm
 * receiver read directly. Colours are hex strings passed to Color.parseColor, so a new value must
 * keep a form that method accepts, such as #RRGGBB.
 */
package com.alrenix;

public class SysSetting {

	//Event Color Settings
	public static String strPastEventColor = "#FF0000";
	public static String strImpEventColor = "#FF0000";
	public static String strCOMPEventColor = "#960303";
	public static String strExchangeEventColor = "#6c6c6c";
	public static String strGoogleEventColor = "#00FF00";
	public static String strDeviceCalenderEventColor = "#0000FF";
	
	//Task Color Settings
	public static String strIMPTaskColor = "#FF0000";
	public static String strCompTaskColor = "#960303";
	public static String strExchangeTaskColor = "#027d02";
	public static String strGoogleTaskColor = "#960303";
	public static String strDeviceCalenderTaskColor = "#0000FF";
	
	//Event Default Settings
	public static int defReminder = 0;
	public static String strReminder = "";
	public static int defRepeat = 0;
	public static String strRepeat = "";
	/**
	 * A value of 2 makes ShowAlert_old and Task_Widget convert stored HH:mm times to 12-hour form.
	 * Any other value shows the stored text unchanged.
	 */
	public static int defTimeFormat = 1;
	/**
	 * TimeAlarm acts only when this is 0. Any other value makes it skip vibration, notifications
	 * and the alert screen.
	 */
	public static int AlertType = 0;
	
	//Alarm Settings	
	public static int RingTone = 1;
	/**
	 * Must equal one of the raw sound names matched in ShowAlert_old for a sound to be chosen.
	 */
	public static String RingToneName = "carlock";
	public static int Vibrate = 0;
	
	public static int AppCalendar = 10000;
	public static int DeviceCalendar = 10001;
	public static int GoogleCalendar = 10010;
	public static int ExchangeCalendar = 10020;
	
}
