/*
 * Models a batch operation element whose "@type" attribute names the action; of builds one, and
 * four shared constants cover insert, query, update and delete.
 */
package com.alrenix.sync.google.model;

import com.google.api.client.util.Key;

public class BatchOperation {
	public static final BatchOperation INSERT = of("insert");
	public static final BatchOperation QUERY = of("query");
	public static final BatchOperation UPDATE = of("update");
	public static final BatchOperation DELETE = of("delete");

	@Key("@type")
	public String type;

	public static BatchOperation of(String type) {
		BatchOperation result = new BatchOperation();
		result.type = type;
		return result;
	}

}
