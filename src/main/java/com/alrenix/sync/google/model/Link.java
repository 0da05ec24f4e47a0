package com.alrenix.sync.google.model;

import com.google.api.client.util.Key;

import java.util.List;

/**
 * An Atom "link" element.
 */
public class Link {

	@Key("@rel")
	public String rel;

	@Key("@href")
	public String href;

	/**
	 * Returns the href of the first link with the given rel, or {@code null}.
	 */
	public static String find(List<Link> links, String rel) {
		if (links != null) {
			for (Link link : links) {
				if (rel.equals(link.rel)) {
					return link.href;
				}
			}
		}
		return null;
	}
}
