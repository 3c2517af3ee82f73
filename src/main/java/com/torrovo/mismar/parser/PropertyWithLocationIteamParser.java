/*
 * Parses XML into PropertyIteamsWithLocation objects kept in AllPropertyIteamsWithLocation, and
 * returns false when the pull parser or I/O fails. A record start tag begins an item, the trimmed
 * text of its child elements sets its fields, and the record end tag stores it. The isLoad flag
 * decides whether the holder is emptied first. getUrlData reads the full body of a GET request
 * into an in-memory stream.
 */
package com.torrovo.mismar.parser;

import com.torrovo.mismar.holder.AllPropertyIteamsWithLocation;
import com.torrovo.mismar.model.PropertyIteamsWithLocation;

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

public class PropertyWithLocationIteamParser {

	public static boolean XMLparse(String result, boolean isLoad) {
		boolean ok = true;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xrp = factory.newPullParser();
			try {
				// An exception from setInput is printed here instead of reaching the outer catch.
				xrp.setInput(new StringReader(result));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			String startTag = "";
			boolean flag = true;
			
        	// With isLoad false the holder is emptied before reading, so only this document's
        	// records remain. With true they are added to the existing ones.
        	if (!isLoad)
        		AllPropertyIteamsWithLocation.removeAll();
        	
			PropertyIteamsWithLocation iteam = null;
			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlPullParser.START_TAG) {
					// A start tag sets flag and any end tag clears it, so the newline between
					// </location> and the next tag is not stored.
					flag = true;
					startTag = xrp.getName();
					if (startTag.equals("record"))
						iteam = new PropertyIteamsWithLocation();
				} else if (xrp.getEventType() == XmlPullParser.END_TAG) {
					String EndTag = xrp.getName();
					flag = false;
					if (EndTag.equals("record")) {
						AllPropertyIteamsWithLocation.setPropertyIteams(iteam);
						iteam = null;
					}
				} else if (xrp.getEventType() == XmlPullParser.TEXT) {
					
					if (flag) {
						String text = xrp.getText();
						// Eleven element names map to setters, including negotiate and location,
						// and any other name is ignored. Example: <location> North </location>
						// sets location to "North".
						if (startTag.equals("owner"))
							iteam.setOwner(text.trim());
						else if (startTag.equals("id"))
							iteam.setId(text.trim());
						else if (startTag.equals("name"))
							iteam.setName(text.trim());
						else if (startTag.equals("type"))
							iteam.setType(text.trim());
						else if (startTag.equals("negotiate"))
							iteam.setNegotiate(text.trim());
						else if (startTag.equals("location"))
							iteam.setLocation(text.trim());
						else if (startTag.equals("price"))
							iteam.setPrice(text.trim());
						else if (startTag.equals("date"))
							iteam.setDate(text.trim());
						else if (startTag.equals("comment"))
							iteam.setComment(text.trim());
						else if (startTag.equals("icon"))
							iteam.setIcon(text.trim());
						else if (startTag.equals("show"))
							iteam.setShow(text.trim());
					}

				}
				xrp.next();
			}
		} catch (XmlPullParserException | IOException e) {
			// Records completed before the error are already stored and stay in the holder.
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
			// Shuts the client down whether the request and read succeed or throw.
			client.getConnectionManager().shutdown();
		}
	}
}
