/*
 * Checks HttpHelper.makeRequest against a local HttpServer that echoes the posted body. A 200
 * answer yields the body as text and a non-200 answer yields null.
 */
package com.galverix.geopro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galverix.geopro.net.HttpHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

	@Test
	public void postsFormAndGivesNullOnNon200() throws Exception {
		// The server answers 200 with the form body it got on /ok, and 404 elsewhere.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange x) throws IOException {
				byte[] body = x.getRequestBody().readAllBytes();
				// The status depends only on the path; the response length is the request body's
				// length, so the echo is exact.
				x.sendResponseHeaders(x.getRequestURI().getPath().equals("/ok") ? 200 : 404, body.length);
				x.getResponseBody().write(body);
				x.close();
			}
		});
		server.start();
		try {
			// Port 0 at creation lets the system pick a free port, read back here.
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			ArrayList<NameValuePair> form = new ArrayList<NameValuePair>();
			form.add(new BasicNameValuePair("name", "Lot 1"));
			form.add(new BasicNameValuePair("area", "12.5"));
			// The form is URL-encoded, with a plus for the space and & between pairs; the reply
			// ends in a newline the server never sent, so makeRequest's result carries one.
			assertEquals("name=Lot+1&area=12.5\n", HttpHelper.makeRequest(base + "/ok", form));
			assertNull(HttpHelper.makeRequest(base + "/missing", form));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
