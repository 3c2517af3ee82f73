/*
 * Turns an XML listing into ClassifiedItems objects for the AllClassifiedItems holder and offers a
 * helper that downloads a URL's body. Parsing keeps the name of the last start tag and whether an
 * end tag has come since, and uses them to send each trimmed text chunk to the matching setter of
 * the record being built.
 */
package com.torrovo.mismar.parser;

import com.torrovo.mismar.holder.AllClassifiedItems;
import com.torrovo.mismar.model.ClassifiedItems;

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

public class ClassifieldsIteamParser {

	/**
	 * isLoad false calls AllClassifiedItems.removeAll before the first event is read; true leaves
	 * the holder as it is here. The result is false only for XmlPullParserException or
	 * IOException.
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
				AllClassifiedItems.removeAll();
			}

			ClassifiedItems iteam = null;

			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {

				if (xrp.getEventType() == XmlPullParser.START_TAG) {

					flag = true;
					startTag = xrp.getName();
					if (startTag.equals("record")) {
						iteam = new ClassifiedItems();

					}
				} else if (xrp.getEventType() == XmlPullParser.END_TAG) {

					String EndTag = xrp.getName();

					flag = false;
					if (EndTag.equals("record")) {
						AllClassifiedItems.setClassifiedItems(iteam);
						iteam = null;
					}
				} else if (xrp.getEventType() == XmlPullParser.TEXT && flag) {
					// Example: for <record><name> Car </name><category>2</category></record>, the
					// record start tag creates the object, text " Car " goes to setName as "Car",
					// text "2" goes to setCategory, and the record end tag hands the object over
					// and drops the local reference.
					String text = xrp.getText();
					if (startTag.equals("owner")) {
						iteam.setOwner(text.trim());
					} else if (startTag.equals("id")) {
						iteam.setId(text.trim());
					} else if (startTag.equals("name")) {
						iteam.setName(text.trim());

					} else if (startTag.equals("category")) {
						iteam.setCategory(text.trim());
					}

					else if (startTag.equals("price")) {
						iteam.setPrice(text.trim());

					} else if (startTag.equals("date")) {
						iteam.setDate(text.trim());

					} else if (startTag.equals("comment")) {
						iteam.setComment(text.trim());

					} else if (startTag.equals("icon")) {
						iteam.setIcon(text.trim());

					}
					else if (startTag.equals("show")) {
						iteam.setShow(text.trim());

					}

				}

				xrp.next();

			}

		} catch (XmlPullParserException | IOException e) {

			ok = false;

		}

		return ok;

	}

	/**
	 * Sends a GET without checking the status code, so whatever body the server returns is copied
	 * into the ByteArrayInputStream; a response with no entity makes EntityUtils throw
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
