/*
 * Parses an XML list of comments into Comment objects, each given to the AllComments holder when
 * its record closes, and can fetch such XML over HTTP. XMLparse reads the pull-parser events in
 * order: a record start tag opens a Comment, text under id, comment, details or commenter fills
 * the matching field after trimming, and the record end tag passes the object on. getUrlData
 * buffers the full response before returning so the connection manager can be shut down in its
 * finally block.
 */
package com.torrovo.mismar.parser;

import com.torrovo.mismar.holder.AllComments;
import com.torrovo.mismar.model.Comment;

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

public class CommentParser {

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

            // This parser calls resetAll on the holder, where the other parsers here call
            // removeAll; isLoad true skips the call.
            if (!isLoad) {
                AllComments.resetAll();
            }

            Comment comment = null;

            while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {

                if (xrp.getEventType() == XmlPullParser.START_TAG) {

                    flag = true;
                    startTag = xrp.getName();
                    if (startTag.equals("record")) {
                        comment = new Comment();

                    }
                } else if (xrp.getEventType() == XmlPullParser.END_TAG) {

                    String EndTag = xrp.getName();

                    // Turning flag off here keeps text that follows a closing tag, such as the
                    // newline after </details>, from being written into details.
                    flag = false;
                    if (EndTag.equals("record")) {
                        AllComments.setComments(comment);
                        comment = null;
                    }
                } else if (xrp.getEventType() == XmlPullParser.TEXT && flag) {
                    String text = xrp.getText();
                    if (startTag.equals("id")) {
                        comment.setId(text.trim());

                    } else if (startTag.equals("comment")) {
                        comment.setComment(text.trim());

                    } else if (startTag.equals("details")) {
                        comment.setDetails(text.trim());

                    } else if (startTag.equals("commenter")) {
                        comment.setCommenter(text.trim());

                    }

                }

                xrp.next();

            }

        } catch (XmlPullParserException | IOException e) {

            // A failed parse still leaves every Comment finished before the error in the holder.
            ok = false;

        }

        return ok;

    }

    /**
     * The returned stream reads from an in-memory copy, so no network I/O happens once it is
     * returned.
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
