/*
 * Holds mutable static values shared across the app: package name, edition label, boolean aliases,
 * and alarm registration state with its PendingIntent and AlarmManager.
 */
package com.alrenix.util;

import android.app.AlarmManager;
import android.app.PendingIntent;

public class Const {
	
	public static String PACKAGE_NAME = "com.alrenix.free";
	
	public static String VERSION = "FREE";
	
	public static boolean YES = true, NO = false;
	public static boolean TRUE = true, FALSE = false;
	
	public static boolean IS_ALARMMANAGER_REGISTERED = Const.FALSE;
	public static PendingIntent pendingIntent = null;
	
	public static AlarmManager am = null;
	
}
