package com.alrenix.sync.google.model;

import com.google.api.client.util.Key;

/**
 * The "batch:status" element of a batch reply.
 */
public class BatchStatus {

	@Key("@code")
	public int code;

	@Key("@reason")
	public String reason;
}
