/*
 * Parses message-list XML into Message objects, adds each finished record to NameAllMessage, and
 * reports whether parsing ended without a pull-parser or I/O error. A record start tag opens a new
 * Message, and the trimmed text of its child elements fills it. The closing record tag hands it to
 * the holder. getUrlData fetches a URL and returns its whole body as an in-memory stream.
 */
package com.torrovo.mismar.parser;

import com.torrovo.mismar.holder.NameAllMessage;
import com.torrovo.mismar.model.Message;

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

public class MessageListParser {

	public static boolean XMLparse(String result) {
		// ok turns false only when the factory or the parser throws XmlPullParserException or
		// IOException. An exception from setInput is printed instead.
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
			// A start tag sets flag and any end tag clears it, so whitespace between elements is
			// skipped and only element content is read.
			boolean flag = true;
			
			Message message = null;
			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlPullParser.START_TAG) {
					flag = true;
					startTag = xrp.getName();
					if (startTag.equals("record"))
						message = new Message();
				} else if (xrp.getEventType() == XmlPullParser.END_TAG) {
					String EndTag = xrp.getName();
					flag = false;
					if (EndTag.equals("record")) {
						// NameAllMessage is never cleared here, so repeated calls add to whatever
						// it already holds.
						NameAllMessage.setMessage(message);
						message = null;
					}
				} else if (xrp.getEventType() == XmlPullParser.TEXT) {
					
					if (flag) {
						String text = xrp.getText();
						// In this format date fills time, peer fills to, msg fills title, and read
						// fills read, each after trimming.
						if (startTag.equals("id"))
							message.setId(text.trim());
						else if (startTag.equals("date"))
							message.setTime(text.trim());
						else if (startTag.equals("peer"))
							message.setTo(text.trim());
						else if (startTag.equals("msg"))
							message.setTitle(text.trim());
						else if (startTag.equals("read"))
							message.setRead(text.trim());
					}

				}
				xrp.next();
			}
		} catch (XmlPullParserException | IOException e) {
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
