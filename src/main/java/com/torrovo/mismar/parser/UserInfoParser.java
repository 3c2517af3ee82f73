/*
 * Reads a user's name, mobile number and email from an XML string into the static fields of User,
 * and fetches raw response bodies over HTTP. XMLparse calls User.resetInfo after setting the input
 * and before any event is read. It then maps trimmed text under the user, mobile and email tags to
 * the matching setters, while the record tags trigger nothing. It returns false only when the
 * parser throws.
 */
package com.torrovo.mismar.parser;

import android.content.Context;

import com.torrovo.mismar.holder.User;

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

public class UserInfoParser {


	public static boolean XMLparse(Context context, String result) {	
		boolean ok=true;
		boolean isGetVlue=true;
		String startTag="";
		try {
            XmlPullParserFactory factory    =   XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xrp = factory.newPullParser();
            try {
				xrp.setInput(new StringReader(result));
			} catch (Exception e) {
				e.printStackTrace();
			}
            // Because it runs before any setter, it cannot undo values read from this response.
            User.resetInfo();
            while (xrp.getEventType()!=xrp.END_DOCUMENT) {
            	if(xrp.getEventType()==XmlPullParser.START_TAG){
            		// Only text directly after a start tag counts; the flag drops at each end tag,
            		// so whitespace between elements is ignored.
            		isGetVlue=true;
            		startTag = xrp.getName();
            		if(startTag.equals("record")){
                    }
            	}else if(xrp.getEventType()==XmlPullParser.END_TAG){
            		String EndTag=xrp.getName();
            		isGetVlue=false;
            		if( EndTag.equals("record")){
                    }
            	}
            	else if(xrp.getEventType()==XmlPullParser.TEXT && isGetVlue ){
            			String text=xrp.getText();
            			 if(startTag.equals("user")){
            				 User.setUserName(text.trim());
                         }else if(startTag.equals("mobile")){
                        	 User.setMobile(text.trim());
                         }
                         else if(startTag.equals("email")){
                        	 User.setEmail(text.trim());
                         }
            	}
            	xrp.next();
            }
		} catch (XmlPullParserException e) {ok=false;} 
		catch (IOException e) {ok=false;}
		// Fields set before a parse error keep their values even when false is returned.
		return ok;
	}
	

	/**
	 * Same fetch as the other parsers: the whole body is buffered, and URI or network errors are
	 * thrown to the caller.
	 */
	public static InputStream getUrlData(String url) throws URISyntaxException, ClientProtocolException, IOException
	{
		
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
