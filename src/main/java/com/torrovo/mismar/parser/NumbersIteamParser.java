/*
 * Parses XML into NumbersItems objects stored in AllNumbersItems, and reports whether parsing
 * finished without a pull-parser or I/O error. Each record start tag creates an item, its child
 * elements fill it with trimmed text, and the record end tag adds it to the holder. The isLoad
 * flag chooses between replacing and extending the holder's contents. getUrlData returns a GET
 * response body fully read into memory.
 */
package com.torrovo.mismar.parser;

import com.torrovo.mismar.holder.AllNumbersItems;
import com.torrovo.mismar.model.NumbersItems;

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

public class NumbersIteamParser {

	public static boolean XMLparse(String result, boolean isLoad) {
		boolean ok = true;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xrp = factory.newPullParser();
			try {
				// An exception from setInput is caught and printed here and is not reported
				// through the return value.
				xrp.setInput(new StringReader(result));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			String startTag = "";
			boolean flag = true;
			
        	// Clearing happens once, before the first event, and only when isLoad is false. With
        	// true, parsed records are added to the current contents.
        	if (!isLoad)
            	AllNumbersItems.removeAll();
        	
			NumbersItems iteam = null;
			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlPullParser.START_TAG) {
					// A start tag sets flag and any end tag clears it, so only text inside an
					// element is stored and whitespace between elements is skipped.
					flag = true;
					startTag = xrp.getName();
					if (startTag.equals("record"))
						iteam = new NumbersItems();
				} else if (xrp.getEventType() == XmlPullParser.END_TAG) {
					String EndTag = xrp.getName();
					flag = false;
					if (EndTag.equals("record")) {
						AllNumbersItems.setNumbersItems(iteam);
						iteam = null;
					}
				} else if (xrp.getEventType() == XmlPullParser.TEXT) {
					
					if (flag) {
						String text = xrp.getText();
						// Eleven names are matched exactly, so subtype and type are told apart
						// regardless of order. Example: <letters> AB </letters> sets letters to
						// "AB".
						if (startTag.equals("owner"))
							iteam.setOwner(text.trim());
						else if (startTag.equals("id"))
							iteam.setId(text.trim());
						else if (startTag.equals("number"))
							iteam.setNumber(text.trim());
						else if (startTag.equals("letters"))
							iteam.setLetters(text.trim());
						else if (startTag.equals("subtype"))
							iteam.setSubtype(text.trim());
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
			// Records added before the error stay in AllNumbersItems, after any clearing already
			// done.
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
			// Runs whether execute and the body read succeed or throw.
			client.getConnectionManager().shutdown();
		}
	}
}
