/*
 * Maps an Atom entry of the calendar feed through the client library's @Key fields and sends it to
 * the server. Insert and patch both go through send, which sets the URL, the shared namespace
 * dictionary and the body, then parses the reply; delete and patch address the entry by the href
 * of its rel "edit" link.
 */
package com.alrenix.sync.google.model;

import com.google.api.client.googleapis.GoogleUrl;
import com.google.api.client.googleapis.xml.atom.AtomPatchRelativeToOriginalContent;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.xml.AbstractXmlHttpContent;
import com.google.api.client.util.DataUtil;
import com.google.api.client.util.Key;
import com.google.api.client.xml.atom.AtomContent;

import java.io.IOException;
import java.util.List;

/**
 * An Atom entry of the calendar data feed, with the requests that send it.
 */
public class Entry implements Cloneable {

	@Key
	public String title;

	@Key("link")
	public List<Link> links;

	@Override
	protected Entry clone() {
		return DataUtil.clone(this);
	}

	public void executeDelete(HttpTransport transport) throws IOException {
		HttpRequest request = transport.buildDeleteRequest();
		// Link.find returns null when the entry has no "edit" link.
		request.setUrl(getEditLink());
		RedirectHandler.execute(request).ignore();
	}

	public Entry executeInsert(HttpTransport transport, GoogleUrl url) throws IOException {
		AtomContent content = new AtomContent();
		content.entry = this;
		return send(transport.buildPostRequest(), url, content);
	}

	public Entry executePatchRelativeToOriginal(HttpTransport transport, Entry original) throws IOException {
		return update(transport, original, new GoogleUrl(getEditLink()));
	}

	/**
	 * The content carries both the original and the changed entry, and the library builds the
	 * patch from their difference.
	 */
	public Entry update(HttpTransport transport, Entry original, GoogleUrl editUrl) throws IOException {
		AtomPatchRelativeToOriginalContent content = new AtomPatchRelativeToOriginalContent();
		content.originalEntry = original;
		content.patchedEntry = this;
		return send(transport.buildPatchRequest(), editUrl, content);
	}

	/**
	 * Sends this entry's Atom content to the URL and reads the entry that the server answers.
	 */
	private Entry send(HttpRequest request, GoogleUrl url, AbstractXmlHttpContent content) throws IOException {
		request.url = url;
		content.namespaceDictionary = Util.DICTIONARY;
		request.content = content;
		// The reply is parsed as this object's runtime class, so a subclass gets its own type
		// back.
		return RedirectHandler.execute(request).parseAs(getClass());
	}

	private String getEditLink() {
		return Link.find(links, "edit");
	}
}
