package com.alrenix.sync.google.model;

import com.google.api.client.googleapis.GoogleUrl;
import com.google.api.client.http.HttpExecuteIntercepter;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.HttpTransport;

import java.io.IOException;

/**
 * Follows 302 redirects of Google Data API requests and keeps the session id
 * of the redirected URL for later requests.
 */
public class RedirectHandler {

	/**
	 * Reset the cached session id of this transport.
	 * 
	 * @param transport
	 *            instance to reset
	 */
	public static void resetSessionId(HttpTransport transport) {
		transport.removeIntercepters(SessionIntercepter.class);
	}

	/**
	 * Performs an HTTP request using the given request, but follows redirects.
	 * 
	 * @param request
	 *            HTTP request
	 */
	static HttpResponse execute(HttpRequest request) throws IOException {
		try {
			return request.execute();
		} catch (HttpResponseException e) {
			if (e.response.statusCode == 302) {
				// fix the redirect URI to be correct
				GoogleUrl url = new GoogleUrl(e.response.headers.location);
				request.url = url;
				// keep session id of redirected URL
				new SessionIntercepter(request.transport, url);
				e.response.ignore();
				// follow redirect
				return request.execute();
			}
			throw e;
		}
	}

	static class SessionIntercepter implements HttpExecuteIntercepter {

		private String gsessionid;

		SessionIntercepter(HttpTransport transport, GoogleUrl locationUrl) {
			resetSessionId(transport);
			gsessionid = (String) locationUrl.getFirst("gsessionid");
			transport.intercepters.add(0, this);
		}

		public void intercept(HttpRequest request) {
			request.url.set("gsessionid", gsessionid);
		}

	}
}
