/*
 * Fetches a listing over HTTP and parses its XML into AutoSectionItems objects that are handed one
 * by one to the AllAutoSectionItems holder. XMLparse walks the pull-parser events, opening an
 * object at each record start tag, copying the trimmed text of known child tags into it and
 * passing it on at the record end tag. getUrlData loads the whole response into memory and shuts
 * its client down before returning.
 */
package com.torrovo.mismar.parser;

import com.torrovo.mismar.holder.AllAutoSectionItems;
import com.torrovo.mismar.model.AutoSectionItems;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AutoSectionIteamParser {

	/**
	 * Returns false only when the parser factory, the parser or reading raised
	 * XmlPullParserException or IOException; items completed before such an error have already
	 * been passed to the holder. With isLoad true, removeAll on the holder is skipped.
	 */
	public static boolean XMLparse(String result, boolean isLoad) {

		boolean ok = true;
		String startTag = "";

		try {
			boolean flag = true;

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);

			XmlPullParser xrp = factory.newPullParser();

			try {
				xrp.setInput(new StringReader(result));
			} catch (Exception e) {

				e.printStackTrace();
			}

			if (!isLoad) {
				AllAutoSectionItems.removeAll();
			}

			AutoSectionItems iteam = null;

			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {

				if (xrp.getEventType() == XmlPullParser.START_TAG) {

					// flag is cleared at every end tag, so whitespace between </price> and the
					// next start tag is not stored as the price; it is set again here.
					flag = true;
					startTag = xrp.getName();
					if (startTag.equals("record")) {
						iteam = new AutoSectionItems();

					}
				} else if (xrp.getEventType() == XmlPullParser.END_TAG) {

					String EndTag = xrp.getName();

					flag = false;
					if (EndTag.equals("record")) {
						AllAutoSectionItems.setAutoSectionItems(iteam);
						iteam = null;
					}
				} else if (xrp.getEventType() == XmlPullParser.TEXT && flag) {
					String text = xrp.getText();
					if (startTag.equals("owner")) {
						iteam.setOwner(text.trim());
					} else if (startTag.equals("id")) {
						iteam.setId(text.trim());
					} else if (startTag.equals("name")) {
						iteam.setName(text.trim());

					} else if (startTag.equals("price")) {
						iteam.setPrice(text.trim());

					} else if (startTag.equals("date")) {
						iteam.setDate(text.trim());

					} else if (startTag.equals("comment")) {
						iteam.setComment(text.trim());

					} else if (startTag.equals("icon")) {
						iteam.setIcon(text.trim());

					} else if (startTag.equals("show")) {
						iteam.setShow(text.trim());

					}

				}

				// Advances after handling the current event; the loop stops once END_DOCUMENT is
				// reached.
				xrp.next();

			}

		} catch (XmlPullParserException | IOException e) {

			ok = false;

		}

		return ok;

	}

	/**
	 * The caller owns the returned stream and has to close it; a missing response entity throws
	 * IllegalArgumentException.
	 */
	public static InputStream getUrlData(String url) throws URISyntaxException,
			ClientProtocolException, IOException {

		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet method = new HttpGet(new URI(url));

		try {
			HttpResponse res = client.execute(method);
			// Read whole, so that the client can be shut down before the caller reads.
			return new ByteArrayInputStream(EntityUtils.toByteArray(res.getEntity()));
		} finally {
			client.getConnectionManager().shutdown();
		}

	}

}
