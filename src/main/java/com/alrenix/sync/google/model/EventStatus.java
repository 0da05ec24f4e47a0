package com.alrenix.sync.google.model;

import com.google.api.client.util.Key;

public class EventStatus {

	/**
	 * The "@value" field.
	 */
	@Key("@value")
	public String value;

	/**
	 * Returns whether the status value marks the event as confirmed.
	 */
	public boolean isConfirmed() {
		return this.value.indexOf("confirmed") != -1;
	}

	/**
	 * Returns whether the status value marks the event as canceled.
	 */
	public boolean isCancelled() {
		return this.value.indexOf("event.canceled") != -1;
	}

}
