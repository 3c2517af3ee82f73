/*
 * Parses listing XML into MobilesIteams objects kept in AllMobilesIteams, and reports whether
 * parsing ended without a pull-parser or I/O error. Each record element yields one item, filled
 * from the trimmed text of its child elements, and its closing tag adds the item to the holder.
 * The isload flag decides whether the holder is emptied first. getUrlData returns the full body of
 * a GET request as an in-memory stream.
 */
package com.torrovo.mismar.parser;

import com.torrovo.mismar.holder.AllMobilesIteams;
import com.torrovo.mismar.model.MobilesIteams;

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

public class MobileIteamsParser {

	public static boolean XMLparse(String result, boolean isload) {
		boolean ok = true;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xrp = factory.newPullParser();
			try {
				xrp.setInput(new StringReader(result));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			String startTag = "";
			boolean flag = true;
			
			// With isload false the holder is emptied before any record is read, so it ends up
			// holding only this document's records. With true, new records join those already
			// held.
			if (!isload)
				AllMobilesIteams.removeAll();
			
			MobilesIteams iteam = null;
			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlPullParser.START_TAG) {
					// A start tag sets flag and any end tag clears it, so text between elements,
					// such as the newline after </price>, is ignored.
					flag = true;
					startTag = xrp.getName();
					if (startTag.equals("record"))
						iteam = new MobilesIteams();
				} else if (xrp.getEventType() == XmlPullParser.END_TAG) {
					String EndTag = xrp.getName();
					flag = false;
					if (EndTag.equals("record")) {
						AllMobilesIteams.setMobilesIteams(iteam);
						iteam = null;
					}
				} else if (xrp.getEventType() == XmlPullParser.TEXT) {
					
					if (flag) {
						String text = xrp.getText();
						// Ten element names are recognised, and text under any other tag, record
						// included, is dropped. Example: <price> 120 </price> sets price to "120".
						if (startTag.equals("owner"))
							iteam.setOwner(text.trim());
						else if (startTag.equals("id"))
							iteam.setId(text.trim());
						else if (startTag.equals("name"))
							iteam.setName(text.trim());
						else if (startTag.equals("color"))
							iteam.setColor(text.trim());
						else if (startTag.equals("type"))
							iteam.setType(text.trim());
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
			// Records that closed before the error stay in AllMobilesIteams. If isload was false,
			// the earlier contents were already removed.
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
