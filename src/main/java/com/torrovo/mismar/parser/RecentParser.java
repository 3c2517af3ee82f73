/*
 * Parses XML into JobsItams objects, replaces the contents of AllRecentItems with them, and
 * reports whether parsing ended without a pull-parser or I/O error. Each record element becomes
 * one item, filled from the trimmed text of its id, type, owner, name, price and icon children,
 * and is stored at its closing tag. getUrlData returns the full body of a GET request as an
 * in-memory stream.
 */
package com.torrovo.mismar.parser;

import com.torrovo.mismar.holder.AllRecentItems;
import com.torrovo.mismar.model.JobsItams;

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

public class RecentParser {

	public static boolean XMLparse(String result) {
		boolean ok = true;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xrp = factory.newPullParser();
			try {
				// An exception from setInput is printed here and does not change ok.
				xrp.setInput(new StringReader(result));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			String startTag = "";
			boolean flag = true;
			
			// The holder is cleared on every call, with no flag to keep earlier records, so it
			// holds only what this document supplies.
			AllRecentItems.removeAll();
	
			JobsItams iteam = null;
			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlPullParser.START_TAG) {
					// A start tag sets flag and any end tag clears it, so whitespace between
					// elements is skipped.
					flag = true;
					startTag = xrp.getName();
					if (startTag.equals("record"))
						iteam = new JobsItams();
				} else if (xrp.getEventType() == XmlPullParser.END_TAG) {
					String EndTag = xrp.getName();
					flag = false;
					if (EndTag.equals("record")) {
						AllRecentItems.setJobsItams(iteam);
						iteam = null;
					}
				} else if (xrp.getEventType() == XmlPullParser.TEXT) {
					
					if (flag) {
						String text = xrp.getText();
						// Example: <record><name> Clerk </name><price>50</price></record> sets
						// name to "Clerk" and price to "50". Any other tag name is ignored.
						if (startTag.equals("id"))
							iteam.setId(text.trim());
						else if (startTag.equals("type"))
							iteam.setType(text.trim());
						else if (startTag.equals("owner"))
							iteam.setOwner(text.trim());
						else if (startTag.equals("name"))
							iteam.setName(text.trim());
						else if (startTag.equals("price"))
							iteam.setPrice(text.trim());
						else if (startTag.equals("icon"))
							iteam.setIcon(text.trim());
					}

				}
				xrp.next();
			}
		} catch (XmlPullParserException | IOException e) {
			// Records stored before the error remain, and the earlier contents are already gone.
			ok = false;
		}
		return ok;
	}

	public static InputStream getUrlData(String url) throws URISyntaxException,
			ClientProtocolException, IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet method = new HttpGet(new URI(url));
		try {
			HttpResponse res = client.execute(method);
			// Read whole, so that the client can be shut down before the caller reads.
			return new ByteArrayInputStream(EntityUtils.toByteArray(res.getEntity()));
		} finally {
			// Runs even when execute or the body read throws.
			client.getConnectionManager().shutdown();
		}
	}
}
