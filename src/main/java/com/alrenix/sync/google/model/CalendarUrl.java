package com.alrenix.sync.google.model;

import com.google.api.client.googleapis.GoogleUrl;

/**
 * URL of the calendar data feed. Its root is the system property "calendar.feed.root" where it is
 * set, so that a run can point the feed at another server.
 */
public class CalendarUrl extends GoogleUrl {

	public CalendarUrl(String url) {
		super(url);
	}

	public static CalendarUrl forEventFeed(String userId, String visibility, String projection) {
		CalendarUrl result = new CalendarUrl(System.getProperty("calendar.feed.root",
				"https://www.google.com/calendar/feeds"));
		result.pathParts.add(userId);
		result.pathParts.add(visibility);
		result.pathParts.add(projection);
		return result;
	}
}
