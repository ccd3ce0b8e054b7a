/*
 * Sends a form-encoded POST with credentials and returns the response body as text, or null.
 * makeRequest builds a new client for each call with fixed timeouts, posts the parameters, and on
 * status 200 passes the entity stream to convertStreamToString. Any other status or a caught
 * exception leaves the result null.
 */
package com.galverix.geopro.net;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class HttpHelper {
	/**
	 * Both timeouts are in milliseconds: 30 seconds to connect and 30 seconds of socket
	 * inactivity.
	 */
	private static final int POST_TIMEOUT = 30000;
	private static final int CONNECT_TIMEOUT = 30000;
	private static final String usr = "";
	private static final String pwd = "";

	public static String makeRequest(String path, ArrayList<NameValuePair> params) throws Exception {
		String vRet = null;
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, POST_TIMEOUT);
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);
		HttpPost httpost = new HttpPost(path);
		try {
			URL url = new URL(path);
			// Credentials apply only to the URL's host and port; with no explicit port, getPort
			// gives -1, which AuthScope treats as any port.
			httpclient.getCredentialsProvider().setCredentials(new AuthScope(url.getHost(), url.getPort()), new UsernamePasswordCredentials(usr, pwd));
			if (params != null)
				httpost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

			HttpResponse response = httpclient.execute(httpost);
			if (response != null) {
				// A missing status line maps to 1000, which never equals 200, so the body is
				// skipped.
				int status_code = (response.getStatusLine() != null ? response.getStatusLine().getStatusCode() : 1000);
				if (status_code == HttpStatus.SC_OK) {
					InputStream received_information = response.getEntity().getContent();
					vRet = convertStreamToString(received_information);
				}

			}
		} catch (Exception e) {
		}
		// Runs after success and after a caught exception, releasing this call's client
		// connections.
		httpclient.getConnectionManager().shutdown();

		return vRet;
	}

	private static String convertStreamToString(InputStream stream) {
		StringBuilder sb = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(stream));
		String line;
		String ret = null;
		try {
			while ((line = br.readLine()) != null) {
				// Each line is re-terminated with a newline, so CRLF becomes LF and a nonempty
				// body always ends with one; bytes use the platform default charset.
				sb.append(line + "\n");
			}
			br.close();
			ret = sb.toString();
		} catch (Exception e) {
		}
		return ret;
	}

}
