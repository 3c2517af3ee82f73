package com.torrovo.mismar.utils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Blocking HTTP calls that return the response body; call them off the UI thread.
 */
public class HTTPHandler {

	public static String GetDataFromURL(String url) throws URISyntaxException,
			ClientProtocolException, IOException {
		// A URL with a raw space fails here with URISyntaxException.
		return execute(new HttpGet(new URI(url)));
	}

	/**
	 * Posts the pairs as a UTF-8 form. Returns "" on any failure, never null.
	 */
	public static String GetPostDataFromURL(HTTPPostHelper helper) {
		try {
			HttpPost post = new HttpPost(helper.getURL());
			// UTF-8 form encoding keeps non-ASCII values intact in the body.
			post.setEntity(new UrlEncodedFormEntity(helper.getNameValuePairs(), "UTF-8"));
			return execute(post);
		} catch (Exception e) {
			e.printStackTrace();
			// A failure and an empty body both come back as "".
			return "";
		}
	}

	public static String getData(HttpPost post) throws IOException {
		return execute(post);
	}

	/**
	 * The body is read as UTF-8 unless the response names another charset.
	 */
	private static String execute(HttpUriRequest request) throws IOException {
		// A new client per call, shut down in finally, so no connection outlives the call.
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpEntity entity = client.execute(request).getEntity();
			// A response with no entity also yields "", never null.
			return entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
