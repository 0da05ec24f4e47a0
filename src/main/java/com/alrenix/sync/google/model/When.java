/*
 * Holds a gd:when element: start and end times as attributes plus the reminders nested in it,
 * which EventEntry uses for non-recurring events.
 */
package com.alrenix.sync.google.model;

import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

import java.util.List;

public class When {

	/**
	 * The "@endTime" field.
	 */
	@Key("@endTime")
	public DateTime endTime;

	/**
	 * The "gd:reminder" field.
	 */
	@Key("gd:reminder")
	public List<Reminder> reminders;

	/**
	 * The "@startTime" field.
	 */
	@Key("@startTime")
	public DateTime startTime;

	@Override
	public String toString() {
		return "When [endTime=" + endTime + ", reminders=" + reminders + ", startTime=" + startTime + "]";
	}

}
