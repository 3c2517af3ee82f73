/*
 * Parses an XML list of followed entries into Following objects for the AllFollowing holder, and
 * fetches such a list from a URL. XMLparse tracks the most recent start tag in startTag and uses
 * flag to accept text only until the next end tag; within a record, text under id, favid, type,
 * name, price, date, comment, owner or icon is trimmed and stored on the current object, which the
 * record end tag passes to the holder. getUrlData returns the body fully buffered, with the HTTP
 * client already shut down.
 */
package com.torrovo.mismar.parser;

import com.torrovo.mismar.holder.AllFollowing;
import com.torrovo.mismar.model.Following;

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

public class FollowingListParser {

    /**
     * isLoad false calls AllFollowing.removeAll before parsing starts; a false result means
     * XmlPullParserException or IOException stopped the walk, while other runtime exceptions pass
     * to the caller.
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
                AllFollowing.removeAll();
            }

            Following following = null;

            while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {

                if (xrp.getEventType() == XmlPullParser.START_TAG) {

                    flag = true;
                    startTag = xrp.getName();
                    // Only the record tag creates a new object; the record end tag nulls the local
                    // reference, so the next record starts from a fresh Following rather than
                    // reusing fields.
                    if (startTag.equals("record")) {
                        following = new Following();

                    }
                } else if (xrp.getEventType() == XmlPullParser.END_TAG) {

                    String EndTag = xrp.getName();

                    flag = false;
                    if (EndTag.equals("record")) {
                        AllFollowing.setFollowing(following);
                        following = null;
                    }
                } else if (xrp.getEventType() == XmlPullParser.TEXT && flag) {
                    // Example: <favid> 12 </favid> gives text " 12 ", stored as "12"; a tag not in
                    // this chain, say <extra>, leaves its text unused.
                    String text = xrp.getText();
                    if (startTag.equals("id")) {
                        following.setId(text.trim());

                    } else if (startTag.equals("favid")) {
                        following.setFavid(text.trim());

                    } else if (startTag.equals("type")) {
                        following.setType(text.trim());

                    } else if (startTag.equals("name")) {
                        following.setName(text.trim());

                    } else if (startTag.equals("price")) {
                        following.setPrice(text.trim());

                    } else if (startTag.equals("date")) {
                        following.setDate(text.trim());

                    } else if (startTag.equals("comment")) {
                        following.setComment(text.trim());

                    } else if (startTag.equals("owner")) {
                        following.setOwner(text.trim());

                    } else if (startTag.equals("icon")) {
                        following.setIcon(text.trim());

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
     * A missing response entity makes EntityUtils.toByteArray throw IllegalArgumentException; the
     * finally block shuts the connection manager down whether execute succeeds or throws.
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
