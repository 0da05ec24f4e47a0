/*
 * Holds a time zone name serialized as the "@value" attribute.
 */
package com.alrenix.sync.google.model;

import com.google.api.client.util.Key;

public class GCalTimeZone {

	@Key("@value")
	public String value;

	public GCalTimeZone(String value) {
		this.value = value;
	}
}
