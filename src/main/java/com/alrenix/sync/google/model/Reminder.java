/*
 * A reminder element whose method and minutes attributes stay strings.
 */
package com.alrenix.sync.google.model;

import com.google.api.client.util.Key;

import java.util.List;

public class Reminder {

	/**
	 * A null list gives null; an empty list throws IndexOutOfBoundsException from get(0).
	 */
	public static Reminder getReminder(List<Reminder> reminders) {
		return reminders == null ? null : reminders.get(0);
	}

	@Key("@method")
	public String method;

	@Key("@minutes")
	public String minutes;

	@Override
	public String toString() {
		return "Reminder [method=" + method + ", minutes=" + minutes + "]";
	}

}
