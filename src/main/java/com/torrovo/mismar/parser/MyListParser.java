/*
 * Parses list XML into MyList objects held in AllMyList, and returns false if the pull parser or
 * I/O fails. Each record element becomes one MyList, filled from the trimmed text of nine child
 * elements, and is added when its closing tag is reached. The append flag decides whether existing
 * entries are kept. getUrlData returns the whole body of a GET request as an in-memory stream.
 */
package com.torrovo.mismar.parser;

import com.torrovo.mismar.holder.AllMyList;
import com.torrovo.mismar.model.MyList;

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

public class MyListParser {

	public static boolean XMLparse(String result, boolean append) {
		boolean ok = true;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xrp = factory.newPullParser();
			// An exception from setInput is printed here rather than going to the outer catch.
			try {
				xrp.setInput(new StringReader(result));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			String startTag = "";
			boolean flag = true;
			
			// When append is false, AllMyList is emptied before parsing starts. When true, new
			// records join those already there.
			if (!append)
				AllMyList.removeAll();
			
			MyList myList = null;
			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlPullParser.START_TAG) {
					// flag stays true only until the next end tag, so the whitespace after </name>
					// and before the next start tag is not read as content.
					flag = true;
					startTag = xrp.getName();
					if (startTag.equals("record"))
						myList = new MyList();
				} else if (xrp.getEventType() == XmlPullParser.END_TAG) {
					String EndTag = xrp.getName();
					flag = false;
					if (EndTag.equals("record")) {
						AllMyList.setMyList(myList);
						myList = null;
					}
				} else if (xrp.getEventType() == XmlPullParser.TEXT) {
					
					if (flag) {
						String text = xrp.getText();
						// Example: <record><id>4</id><publish> 1 </publish></record> sets id to
						// "4" and publish to "1". Text under record itself matches nothing and is
						// dropped.
						if (startTag.equals("id"))
							myList.setId(text.trim());
						else if (startTag.equals("type"))
							myList.setType(text.trim());
						else if (startTag.equals("name"))
							myList.setName(text.trim());
						else if (startTag.equals("price"))
							myList.setPrice(text.trim());
						else if (startTag.equals("date"))
							myList.setDate(text.trim());
						else if (startTag.equals("comment"))
							myList.setComment(text.trim());
						else if (startTag.equals("owner"))
							myList.setOwner(text.trim());
						else if (startTag.equals("icon"))
							myList.setIcon(text.trim());
						else if (startTag.equals("publish"))
							myList.setPublish(text.trim());
					}

				}
				xrp.next();
			}
		} catch (XmlPullParserException | IOException e) {
			// Records that closed before the error remain in AllMyList.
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
			// Shuts the client down on success and on any exception from execute or the read.
			client.getConnectionManager().shutdown();
		}
	}
}
