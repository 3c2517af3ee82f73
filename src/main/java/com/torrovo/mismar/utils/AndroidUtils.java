/*
 * Static helpers used across the app: launching browser, email, SMS, share and Twitter intents
 * from a Context, downloading images, reading the device id, parsing and querying XML with DOM,
 * reading a stream to text and checking an email format. Each method stands alone except
 * getImageFromUrl, which gets its bytes from the private fetch. Most failures end in a null or
 * empty result or a swallowed exception. sendMailIntent1, sendSmsIntent, ShareContent and
 * ptnShareOnTwitter have no catch, so exceptions from startActivity reach their callers.
 */
package com.torrovo.mismar.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AndroidUtils {
	/**
	 * If no app can handle the URL, the exception from startActivity is swallowed and nothing is
	 * shown.
	 */
	public static void openWebsite(String url, Context context) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			context.startActivity(i);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Addresses the mail to one recipient with empty CC and BCC lists, a fixed subject and an
	 * empty body; any exception is swallowed.
	 */
	public static void sendMailIntent(Context context, String address){
		try {
			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		    final String aEmailList[] = {address};
		    final String aEmailCCList[] = {};
		    final String aEmailBCCList[] = {};

		    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
		    emailIntent.putExtra(android.content.Intent.EXTRA_CC, aEmailCCList);
		    emailIntent.putExtra(android.content.Intent.EXTRA_BCC, aEmailBCCList);
		    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "My subject");
		    emailIntent.setType("plain/text");
		    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

		    context.startActivity(emailIntent);
		  } catch (Exception e)  {
			  
		  }
	}
	
	/**
	 * Unlike sendMailIntent, this sets no recipient, puts content in the body and lets exceptions
	 * from startActivity propagate.
	 */
	public static void sendMailIntent1(Context context, String content){
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

	    final String aEmailList[] = {};
	    final String aEmailCCList[] = {};
	    final String aEmailBCCList[] = {};

	    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
	    emailIntent.putExtra(android.content.Intent.EXTRA_CC, aEmailCCList);
	    emailIntent.putExtra(android.content.Intent.EXTRA_BCC, aEmailBCCList);
	    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Be Recognized");
	    emailIntent.setType("plain/text");
	    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);

	    context.startActivity(emailIntent);
	}
	
	public static void sendSmsIntent(Context context, final String content){
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		sendIntent.putExtra("sms_body",content); 
		sendIntent.setType("vnd.android-dir/mms-sms");
		context.startActivity(sendIntent);
	}
	
	public static void ShareContent(Context context,String header,String content,String Subject){
		// call app chooser intent to show what applications who support share intent in your mobile
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, content );
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, Subject);
        context.startActivity(Intent.createChooser(sharingIntent, header));
	}
	
	/**
	 * Returns null when the URL is malformed, reading fails, or the bytes are not a decodable
	 * image; the connection is disconnected in every case.
	 */
	public static Bitmap downloadFile(String fileUrl) {
	    InputStream is = null;
	    Bitmap bmImg = null;
	    URL myFileUrl = null;
	    HttpURLConnection conn = null;
	    try {
	        myFileUrl = new URL(fileUrl);
	        conn = (HttpURLConnection) myFileUrl.openConnection();
	        conn.setDoInput(true);
	        conn.connect();
	        is = conn.getInputStream();
	        BufferedInputStream bis = new BufferedInputStream(is);
	        // Grows from an initial capacity of 50 bytes as the stream is copied one byte at a
	        // time.
	        ByteArrayBuffer baf = new ByteArrayBuffer(50);
	        int current = 0;
	        while ((current = bis.read()) != -1) {
	            baf.append((byte) current);
	        }
	        bmImg = BitmapFactory.decodeByteArray(baf.toByteArray(), 0, baf.length());

	    } catch (IOException e) {

	    } finally {
	        try {
	            if (conn != null) {
	                conn.disconnect();
	            }
	        } catch (Exception e) {
	        }
	    }
	    return bmImg;
	}
	
	public static String getDeviceID(Context context) {
		String id = "";
		id = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
		// A null from the settings lookup becomes an empty string, so callers never get null.
		if (id == null) {
			id = "";
		}
		return id;
	}


	 /**
	  * Returns null when no element has the tag, an empty string when the first match has no
	  * child, and otherwise the value of its first child only; for <a>x</a> with tagName a, it
	  * gives x.
	  */
	 public static String getTextValue(Element ele, String tagName) {
	        String textVal = null;
	        NodeList nl = ele.getElementsByTagName(tagName);
	        if(nl != null && nl.getLength() > 0) {
	           Element el = (Element)nl.item(0);
	           if (null != el.getFirstChild()){
	            textVal = el.getFirstChild().getNodeValue();
	           }else{
                   textVal = "";
	           }			   
	        }
	        return textVal;
	    }
	 
	 /**
	  * Returns null when the builder cannot be created or the string is not well-formed XML; the
	  * exception is only printed.
	  */
	 public static org.w3c.dom.Document loadXMLFromString(String sXML) {
		 org.w3c.dom.Document document = null;
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// refuse DOCTYPE declarations so no external entities get resolved
				try {
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (Exception e) {
				}
				DocumentBuilder builder = factory.newDocumentBuilder();
				InputSource is = new InputSource(new StringReader(sXML));
				document = builder.parse(is);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		return document;
		}
	 


	/**
	 * Copies the stream in 1024-byte chunks and decodes it with the platform default charset. On a
	 * read error the bytes read so far are returned, and the stream is closed either way.
	 */
	public static String readTextFile(final InputStream inputStream) {
		final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte buf[] = new byte[1024];
		int len;
		try {
			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}
			outputStream.close();
		} catch (IOException e) {
		}
		try {
			inputStream.close();
		} catch (IOException e) {
		}
		return outputStream.toString();
	}

	/**
	 * Returns null when fetching or decoding fails.
	 */
	public static Drawable getImageFromUrl(String url) {
		InputStream is;
		Drawable drawable = null;
		try {
			is = fetch(url);
			drawable = Drawable.createFromStream(is, null);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return drawable;
	}

	private static InputStream fetch(String urlString) throws MalformedURLException, IOException {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet request = new HttpGet(urlString);
		HttpResponse response = httpClient.execute(request);
		try {
			// The thread waits one second after the response arrives before the body is read; an
			// interrupt is printed and the read goes ahead.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The body is read whole, so the client is shut down before it is returned.
		try {
			return new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	public static boolean checkemail(String email) {
		Pattern pattern = Pattern.compile(".+@.+\\.[a-z]+");
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}
	
	
	public static void ptnShareOnTwitter(Context context,String content) {
		String status = URLUTF8Encoder.encode(content);
		// The status text is passed through URLUTF8Encoder before being appended as the status
		// query parameter.
		Intent shareOnTwitterIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://m.twitter.com/?status="+status));
		context.startActivity(shareOnTwitterIntent);
	}
	
}
