package com.torrovo.mismar.utils;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * A form POST: the URL and the pairs sent as its body.
 */
public class HTTPPostHelper {
	private String url;
	private List<NameValuePair> nameValuePairs;

	public HTTPPostHelper(String url, List<NameValuePair> nameValuePairs) {
		this.url = url;
		// The list is kept by reference; pairs added after construction still go into the body.
		this.nameValuePairs = nameValuePairs;
	}

	public String getURL() {
		return url;
	}

	public List<NameValuePair> getNameValuePairs() {
		return nameValuePairs;
	}
}
