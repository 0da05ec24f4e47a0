/*
 * Holds an event location as the "@valueString" attribute text.
 */
package com.alrenix.sync.google.model;

import com.google.api.client.util.Key;

public class Where {
	@Key("@valueString")
	public String valueString;
}
