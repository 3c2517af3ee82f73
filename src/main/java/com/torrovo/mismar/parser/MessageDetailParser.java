/*
 * Parses message XML into Message objects and hands each finished record to a shared holder. It
 * also fetches a URL body as an in-memory stream. XMLparse and NewXMLparse walk the pull-parser
 * events the same way and differ only in the holder they fill: AllMessage or NewAllMessage. A
 * record start tag creates a new Message, and the id, time, type and msg child elements fill it
 * from their trimmed text. The closing record tag passes the Message on.
 */
package com.torrovo.mismar.parser;

import com.torrovo.mismar.holder.AllMessage;
import com.torrovo.mismar.holder.NewAllMessage;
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

public class MessageDetailParser {

	public static Message XMLparse(String result) {
		Message message = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// With namespaces on, getName returns the local name, so a prefixed element still
			// matches the plain tag strings below.
			factory.setNamespaceAware(true);
			XmlPullParser xrp = factory.newPullParser();
			try {
				xrp.setInput(new StringReader(result));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			String startTag = "";
			// flag is set by a start tag and cleared by any end tag, so only text directly inside
			// an element is read. Whitespace between elements, such as the newline after </id>, is
			// skipped.
			boolean flag = true;
			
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
						// The record goes to AllMessage as soon as it closes, and message is
						// cleared so the next record starts from a new object.
						AllMessage.addMessage(message);
						message = null;
					}
				} else if (xrp.getEventType() == XmlPullParser.TEXT) {
					
					if (flag) {
						String text = xrp.getText();
						// Example: <record><id> 7 </id><msg>hi</msg></record> sets id to "7" and
						// msg to "hi". Text directly under record matches no name and is dropped.
						// The type element fills the read field.
						if (startTag.equals("id"))
							message.setId(text.trim());
						else if (startTag.equals("time"))
							message.setTime(text.trim());
						else if (startTag.equals("type"))
							message.setRead(text.trim());
						else if (startTag.equals("msg"))
							message.setMsg(text.trim());
					}

				}
				xrp.next();
			}
		} catch (XmlPullParserException | IOException e) {
			// Records that closed before the error are already in AllMessage and stay there.
			message = null;
		}
		return message;
	}

	/**
	 * The caller owns the returned stream and must close it; the client is shut down here.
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
			// The finally block shuts the connection manager down whether execute or the body read
			// returns normally or throws.
			client.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Walks the events exactly as XMLparse does, but each finished record goes to NewAllMessage.
	 */
	public static Message NewXMLparse(String result) {
		Message message = null;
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
						NewAllMessage.addMessage(message);
						message = null;
					}
				} else if (xrp.getEventType() == XmlPullParser.TEXT) {
					
					if (flag) {
						String text = xrp.getText();
						if (startTag.equals("id"))
							message.setId(text.trim());
						else if (startTag.equals("time"))
							message.setTime(text.trim());
						else if (startTag.equals("type"))
							message.setRead(text.trim());
						else if (startTag.equals("msg"))
							message.setMsg(text.trim());
					}

				}
				xrp.next();
			}
		} catch (XmlPullParserException | IOException e) {
			message = null;
		}
		return message;
	}
}
