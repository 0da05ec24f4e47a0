/*
 * Holds the XML namespace map for the calendar feed, with Atom as the default namespace;
 * Entry.send attaches it to every body it sends.
 */
package com.alrenix.sync.google.model;

import com.google.api.client.xml.XmlNamespaceDictionary;

public class Util {

	/**
	 * The namespaces of the calendar data feed.
	 */
	public static final XmlNamespaceDictionary DICTIONARY = new XmlNamespaceDictionary()
			.set("", "http://www.w3.org/2005/Atom")
			.set("batch", "http://schemas.google.com/gdata/batch")
			.set("gCal", "http://schemas.google.com/gCal/2005")
			.set("gd", "http://schemas.google.com/g/2005");
}
