/*
 * Parses an XML list of job entries into JobsItams objects delivered to the AllJobsIteams holder,
 * and provides a download helper returning the HTTP body as an in-memory stream. XMLparse keeps
 * two pieces of state across events, the last start tag name and a flag cleared at each end tag,
 * and uses them to route the trimmed text of owner, id, name, experience, price, date, comment,
 * icon and show into the record currently being built. A record is handed to the holder at its end
 * tag, one call per record, in document order.
 */
package com.torrovo.mismar.parser;

import com.torrovo.mismar.holder.AllJobsIteams;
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

public class JobsItamsParser {

    /**
     * With isLoad false the holder's removeAll runs before reading starts; with true it is
     * skipped. Returns true when the walk reaches END_DOCUMENT without XmlPullParserException or
     * IOException.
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
                AllJobsIteams.removeAll();
            }

            JobsItams iteam = null;

            while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {

                if (xrp.getEventType() == XmlPullParser.START_TAG) {

                    flag = true;
                    startTag = xrp.getName();
                    if (startTag.equals("record")) {
                        iteam = new JobsItams();

                    }
                } else if (xrp.getEventType() == XmlPullParser.END_TAG) {

                    String EndTag = xrp.getName();

                    flag = false;
                    if (EndTag.equals("record")) {
                        AllJobsIteams.setJobsItams(iteam);
                        iteam = null;
                    }
                } else if (xrp.getEventType() == XmlPullParser.TEXT && flag) {
                    // Example: <record><experience>\n 3 \n</experience></record> yields one TEXT
                    // event "\n 3 \n"; trim turns it into "3" for setExperience, then the record
                    // end tag passes the object on.
                    String text = xrp.getText();
                    if (startTag.equals("owner")) {
                        iteam.setOwner(text.trim());
                    } else if (startTag.equals("id")) {
                        iteam.setId(text.trim());
                    } else if (startTag.equals("name")) {
                        iteam.setName(text.trim());

                    } else if (startTag.equals("experience")) {
                        iteam.setExperience(text.trim());

                    } else if (startTag.equals("price")) {
                        iteam.setPrice(text.trim());

                    } else if (startTag.equals("date")) {
                        iteam.setDate(text.trim());

                    } else if (startTag.equals("comment")) {
                        iteam.setComment(text.trim());

                    } else if (startTag.equals("icon")) {
                        iteam.setIcon(text.trim());

                    }

                    else if (startTag.equals("show")) {
                        iteam.setShow(text.trim());

                    }

                }

                // next() is the only place the parser advances, once per loop pass.
                xrp.next();

            }

        } catch (XmlPullParserException | IOException e) {

            ok = false;

        }

        return ok;

    }

    /**
     * Returns an in-memory copy of the body; the connection manager is shut down in the finally
     * block on every path.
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
