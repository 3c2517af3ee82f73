/*
 * Turns an XML string of record elements into Mismar objects kept in one shared static Vector, and
 * fetches raw response bodies over HTTP. XMLparse walks the pull-parser events in order. A record
 * start tag creates a new item, trimmed text inside known child tags fills its fields, and the
 * record end tag appends the item through setMismar. The Vector it returns is the same shared
 * object that getAllMismar hands out, so every caller sees later changes to it.
 */
package com.torrovo.mismar.parser;

import com.torrovo.mismar.model.Mismar;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SearchItemParser {

	/**
	 * Lives for the whole process and is shared by all callers; setAllMismar swaps in another
	 * Vector rather than copying into this one.
	 */
	private static Vector<Mismar> allMismar=new Vector<Mismar>();

	public static Vector<Mismar>  getAllMismar() {
		return allMismar;
	}

	public static void setAllMismar(Vector<Mismar> allMismar) {
		SearchItemParser.allMismar = allMismar;
	}
	

	public static void setMismar(Mismar allMismar) {
		SearchItemParser.allMismar.addElement(allMismar);
	}

	public static Vector<Mismar> XMLparse(String result,boolean isLoad) {		
		Mismar item=null;  
		// True from a start tag until the next end tag, so whitespace between an end tag and the
		// next start tag, such as the newline after </id>, is not taken as field text.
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
            // With isLoad false, earlier results are cleared first; with isLoad true, new records
            // are appended after them.
            if(!isLoad)
            getAllMismar().removeAllElements();
            while (xrp.getEventType()!=xrp.END_DOCUMENT) {
            	if(xrp.getEventType()==XmlPullParser.START_TAG){
            		isGetVlue=true;
            		startTag = xrp.getName();
            		if(startTag.equals("record")){
            			item=new Mismar();
                    }
            	}else if(xrp.getEventType()==XmlPullParser.END_TAG){
            		String EndTag=xrp.getName();
            		isGetVlue=false;
            		if( EndTag.equals("record")){
            			setMismar(item);
            			item=null;
                    }
            	}
            	else if(xrp.getEventType()==XmlPullParser.TEXT && isGetVlue ){
            			String text=xrp.getText();
            			 // Text under any tag not listed here is dropped.
            			 if(startTag.equals("owner")){
                             item.setOwner(text.trim());
                         }else if(startTag.equals("id")){
                             item.setId(text.trim());
                         }
                         else if(startTag.equals("name")){
                             item.setName(text.trim());
                         }else if(startTag.equals("price")){
                             item.setPrice(text.trim());
                         }else if(startTag.equals("date")){
                             item.setDate(text.trim());
                         }else if(startTag.equals("comment")){
                             item.setComment(text.trim());
                         }else if(startTag.equals("icon")){
                             item.setIcon(text.trim());
                         }else if(startTag.equals("show")){
                             item.setShow(text.trim());
                         }
            	}
            	xrp.next();
            }
		} catch (XmlPullParserException e) {} 
		catch (IOException e) {}
		// On a parse or read error the loop stops early, and the records completed before it stay
		// in the list.
		return getAllMismar();
	}
	

	/**
	 * A malformed URL string throws URISyntaxException before any request is sent; network
	 * failures reach the caller as ClientProtocolException or IOException.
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
