/*
 * Reads a feed of calendar events with a GET through RedirectHandler, parsing the reply's entry
 * elements into the events list.
 */
package com.alrenix.sync.google.model;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.util.Key;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A feed of calendar events.
 */
public class EventFeed {

	@Key("entry")
	public List<EventEntry> events = new ArrayList<EventEntry>();

	public static EventFeed executeGet(HttpTransport transport, CalendarUrl url) throws IOException {
		HttpRequest request = transport.buildGetRequest();
		request.url = url;
		return RedirectHandler.execute(request).parseAs(EventFeed.class);
	}
}
