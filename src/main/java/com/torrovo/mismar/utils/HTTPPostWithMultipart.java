package com.torrovo.mismar.utils;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * A multipart POST: the URL and the entity sent as its body.
 */
public class HTTPPostWithMultipart {
	private String url;
	private MultipartEntity entity;

	public HTTPPostWithMultipart(String url, MultipartEntity entity) {
		this.url = url;
		// Kept by reference; a CustomMultiPartEntity here reports progress when the body is
		// written.
		this.entity = entity;
	}

	public String getURL() {
		return url;
	}

	public MultipartEntity getEntity() {
		return entity;
	}
}
