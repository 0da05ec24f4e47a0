/*
 * Maps a Google Data calendar event entry onto fields by their @Key names, including batch id,
 * operation and status for batch feeds. Reminders live in one of two places: the top-level
 * gd:reminder list for recurring events, or the list inside gd:when otherwise. getReminders and
 * addReminder both choose the place by whether recurrence is set. The insert, patch and update
 * methods pass through to Entry and narrow the result to EventEntry.
 */
package com.alrenix.sync.google.model;

import com.google.api.client.googleapis.GoogleUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EventEntry extends Entry {

	/**
	 * The "content" field.
	 */
	@Key
	public String content;

	/**
	 * The "gd:where" field.
	 */
	@Key("gd:where")
	public Where where;

	/**
	 * The "gd:when" field.
	 */
	@Key("gd:when")
	public When when;

	/**
	 * The "id" field.
	 */
	@Key
	public String id;

	/**
	 * The "gd:eventStatus" field.
	 */
	@Key("gd:eventStatus")
	public EventStatus eventStatus;

	@Key("gd:recurrence")
	public String recurrence;

	@Key("gd:reminder")
	public List<Reminder> reminders;

	@Key("published")
	public DateTime publishedDate;

	/**
	 * The "updated" field.
	 */
	@Key
	public DateTime updated;

	@Key("batch:id")
	public String batchId;
	/**
	 * The "batch:operation" of BatchOperation
	 */
	@Key("batch:operation")
	public BatchOperation batchOperation;

	@Key("batch:status")
	public BatchStatus batchStatus;

	/**
	 * Constructs an entry.
	 */
	public EventEntry() {
	}

	@Override
	public EventEntry clone() {
		return (EventEntry) super.clone();
	}

	/**
	 * Returns the link to the event feed for this calendar or {@code null} if
	 * not set.
	 */
	public String getEventFeedLink() {
		// Searches the links inherited from Entry for the one with the gCal event-feed relation.
		return Link.find(links, "http://schemas.google.com/gCal/2005#eventFeed");
	}

	@Override
	public EventEntry executeInsert(HttpTransport transport, GoogleUrl url) throws IOException {
		return (EventEntry) super.executeInsert(transport, url);
	}

	public EventEntry executePatchRelativeToOriginal(HttpTransport transport, EventEntry original) throws IOException {
		return (EventEntry) super.executePatchRelativeToOriginal(transport, original);
	}

	public EventEntry update(HttpTransport transport, EventEntry original, GoogleUrl editUrl) throws IOException {
		return (EventEntry) super.update(transport, original, editUrl);
	}

	@Override
	public String toString() {
		return "EventEntry [batchId=" + batchId + ", batchOperation=" + batchOperation + ", batchStatus="
				+ batchStatus + ", content=" + content + ", eventStatus=" + eventStatus + ", id=" + id
				+ ", publishedDate=" + publishedDate + ", recurrence=" + recurrence + ", reminders=" + reminders
				+ ", when=" + (when == null ? "null" : when.toString()) + ", where=" + where + "]";
	}

	public List<Reminder> getReminders() {
		// A non-null recurrence alone decides the location; when is not consulted then, so a
		// recurring entry returns the top-level list even if when also holds reminders.
		if (recurrence != null) {
			return reminders;
		} else {
			return ((when != null) ? when.reminders : null);
		}

	}

	/**
	 * Creates the target list on first add; if both recurrence and when are null, the reminder is
	 * dropped and nothing signals it.
	 */
	public void addReminder(Reminder reminder) {
		if (recurrence != null) {
			if (reminders == null) {
				reminders = new ArrayList<Reminder>();
			}
			reminders.add(reminder);
		} else if (when != null) {
			if (when.reminders == null) {
				when.reminders = new ArrayList<Reminder>();
			}
			when.reminders.add(reminder);
		}
	}
}
