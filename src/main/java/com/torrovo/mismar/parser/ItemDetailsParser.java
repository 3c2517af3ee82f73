/*
 * Parses XML for item details into ItemDetails objects handed to the AllIteamDetails holder, and
 * can download such XML. Unlike the record-based parsers here, it opens and closes objects on the
 * item tag and always calls removeAll on the holder first, since it has no isLoad argument. Text
 * under the fav, id, type, name, desc, owner, date, col_1 to col_6, phone, email and image tags is
 * trimmed and passed to the matching setter.
 */
package com.torrovo.mismar.parser;

import com.torrovo.mismar.holder.AllIteamDetails;
import com.torrovo.mismar.model.ItemDetails;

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

public class ItemDetailsParser {

	public static boolean XMLparse(String result) {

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

			// Runs before the first event is read, so even XML that then fails to parse has
			// already triggered removeAll on the holder.
			AllIteamDetails.removeAll();

			ItemDetails iteam = null;

			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {

				if (xrp.getEventType() == XmlPullParser.START_TAG) {

					flag = true;
					startTag = xrp.getName();
					if (startTag.equals("item")) {
						iteam = new ItemDetails();

					}
				} else if (xrp.getEventType() == XmlPullParser.END_TAG) {

					String EndTag = xrp.getName();

					// Clearing flag keeps whitespace between sibling tags, like the newline after
					// </col_6>, from overwriting col_6 with an empty string after trim.
					flag = false;
					if (EndTag.equals("item")) {
						AllIteamDetails.setItemDetails(iteam);
						iteam = null;
					}
				} else if (xrp.getEventType() == XmlPullParser.TEXT && flag) {
					String text = xrp.getText();
					if (startTag.equals("fav")) {
						iteam.setFav(text.trim());
					} else if (startTag.equals("id")) {
						iteam.setId(text.trim());
					} else if (startTag.equals("type")) {
						iteam.setType(text.trim());

					} else if (startTag.equals("name")) {
						iteam.setName(text.trim());

					} else if (startTag.equals("desc")) {
						iteam.setDesc(text.trim());

					} else if (startTag.equals("owner")) {
						iteam.setOwner(text.trim());

					} else if (startTag.equals("date")) {
						iteam.setDate(text.trim());

					} else if (startTag.equals("col_1")) {
						iteam.setCol_1(text.trim());

					} else if (startTag.equals("col_2")) {
						iteam.setCol_2(text.trim());

					} else if (startTag.equals("col_3")) {
						iteam.setCol_3(text.trim());

					} else if (startTag.equals("col_4")) {
						iteam.setCol_4(text.trim());

					} else if (startTag.equals("col_5")) {
						iteam.setCol_5(text.trim());

					} else if (startTag.equals("col_6")) {
						iteam.setCol_6(text.trim());

					} else if (startTag.equals("phone")) {
						iteam.setPhone(text.trim());

					} else if (startTag.equals("email")) {
						iteam.setEmail(text.trim());

					} else if (startTag.equals("image")) {
						// setImage is called once per image tag, so an item with three image tags
						// makes three calls.
						iteam.setImage(text.trim());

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
	 * Buffers the whole body in memory, so a large response is held fully before the caller reads;
	 * the caller gets bytes even for error statuses, since the status code is not looked at.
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
