/*
 * Reads the XML description of one item into the static fields of StaticItemDetails, and fetches
 * raw response bodies over HTTP. XMLparse resets those fields, then walks the pull-parser events.
 * Each start tag records its name, and trimmed text that follows it is passed to the setter
 * matched to that name. The item start and end tags trigger nothing of their own, so a document
 * holding several items leaves the last text seen for each tag. The boolean result only reports
 * whether the parser threw.
 */
package com.torrovo.mismar.parser;

import com.torrovo.mismar.holder.StaticItemDetails;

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

public class StaticItemDetailsParser {

	public static boolean XMLparse(String result) {	
		// Turns false only on XmlPullParserException or IOException; an unknown tag or a missing
		// field still yields true.
		boolean ok=true;
		boolean isGetVlue=true;
		String startTag="";
		// Done before parsing, so a tag absent from this response cannot keep the value of the
		// previously parsed item.
		StaticItemDetails.reset();
		try {
            XmlPullParserFactory factory    =   XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xrp = factory.newPullParser();
            try {
				xrp.setInput(new StringReader(result));
			} catch (Exception e) {
				e.printStackTrace();
			}
            while (xrp.getEventType()!=xrp.END_DOCUMENT) {
            	if(xrp.getEventType()==XmlPullParser.START_TAG){
            		// Text is read only until the next end tag, so whitespace after a closing tag
            		// is never stored.
            		isGetVlue=true;
            		startTag = xrp.getName();
            		if(startTag.equals("item")){
            			
                    }
            	}else if(xrp.getEventType()==XmlPullParser.END_TAG){
            		String EndTag=xrp.getName();
            		isGetVlue=false;
            		if( EndTag.equals("item")){
            					
                    }
            	}
            	else if(xrp.getEventType()==XmlPullParser.TEXT && isGetVlue ){
            			String text=xrp.getText();
            			 // Each recognised tag name goes to exactly one setter. For example,
            			 // <col_3> 12 </col_3> stores "12", and unrecognised tags are skipped.
            			 if(startTag.equals("fav")){
                             StaticItemDetails.setFav(text.trim());
                         }else if(startTag.equals("id")){
                        	 StaticItemDetails.setId(text.trim());
                         }else if(startTag.equals("type")){
                        	 StaticItemDetails.setType(text.trim());
                         }
                         else if(startTag.equals("name")){
                        	 StaticItemDetails.setName(text.trim());
                         }else if(startTag.equals("desc")){
                        	 StaticItemDetails.setDesc(text.trim());
                         }else if(startTag.equals("owner")){
                        	 StaticItemDetails.setOwner(text.trim());
                         }else if(startTag.equals("date")){
                        	 StaticItemDetails.setDate(text.trim());
                         }else if(startTag.equals("col_1")){
                        	 StaticItemDetails.setCol_1(text.trim());
                         }else if(startTag.equals("col_2")){
                        	 StaticItemDetails.setCol_2(text.trim());
                         }else if(startTag.equals("col_3")){
                        	 StaticItemDetails.setCol_3(text.trim());
                         }else if(startTag.equals("col_4")){
                        	 StaticItemDetails.setCol_4(text.trim());
                         }else if(startTag.equals("col_5")){
                        	 StaticItemDetails.setCol_5(text.trim());
                         }else if(startTag.equals("col_6")){
                        	 StaticItemDetails.setCol_6(text.trim());
                         }else if(startTag.equals("publish")){
                        	 StaticItemDetails.setPublished(text.trim());
                         }else if(startTag.equals("likes")){
                        	 StaticItemDetails.setLikes(text.trim());
                         }  else if(startTag.equals("phone")){
                        	 StaticItemDetails.setPhone(text.trim());
                         } else if(startTag.equals("email")){
                        	 StaticItemDetails.setEmail(text.trim());
                         }  else if(startTag.equals("image")){
                        	 StaticItemDetails.setImage(text.trim());
                         }
            	}
            	xrp.next();
            }
		} catch (XmlPullParserException e) {ok=false;} 
		catch (IOException e) {ok=false;}
		// After an error, fields set before it keep their values even though false is returned.
		return ok;
	}
	

	/**
	 * A malformed URL string throws URISyntaxException before any request is sent; network
	 * failures propagate to the caller as ClientProtocolException or IOException, and the body is
	 * fully buffered before the client shuts down.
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
