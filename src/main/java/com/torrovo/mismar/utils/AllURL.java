/*
 * Builds request descriptions for a classifieds server whose base address is the static import
 * BaseURL.HTTP. Listing endpoints return plain URL strings whose query is assembled by
 * getcommonURLWithParamAndAction. Account, comment, message, favourite and item actions return an
 * HTTPPostHelper carrying form name/value pairs. Item creation and editing return an
 * HTTPPostWithMultipart whose entity holds text parts plus JPEG image parts. The class keeps no
 * state of its own; many methods read the logged-in credentials from the static fields
 * AppConstant.userName and AppConstant.password at call time, so those must be set before such a
 * request is built.
 */
package com.torrovo.mismar.utils;

import static com.torrovo.mismar.utils.BaseURL.HTTP;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("DefaultLocale")
public class AllURL{
	/**
	 * Joins the pairs into "key=value" segments separated by '&', trimming each key and value,
	 * then appends the result to HTTP plus the action path after a '?'. With a null or empty
	 * vector it returns HTTP plus action with no '?' at all. A null key or value makes trim()
	 * throw a NullPointerException.
	 */
	private static String getcommonURLWithParamAndAction(String action, Vector<KeyValue> params){
		String urlString="";
		
		// Empty input short-circuits here, so callers such as getRecentItems get a bare endpoint
		// URL.
		if(params==null || params.size()==0) 
			return HTTP+action;
		
		for(KeyValue param:params){
			// Every pair, including the last, gets a trailing '&'; the check below removes that
			// final one. Pairs keep the vector's insertion order.
			urlString = urlString + param.getKey().trim() + "="+param.getValue().trim()+"&";
		}
		
		// Example: sub="3", offset="20" builds "sub=3&offset=20&", and this cut leaves
		// "sub=3&offset=20".
		if(urlString.endsWith("&"))
			urlString=urlString.subSequence(0, urlString.length()-1).toString();
		
		// UrlUtils.encode receives the whole joined query, including the '=' and '&' separators,
		// not each value on its own; whatever it does applies to the full string.
		urlString = HTTP + action +"?"+ UrlUtils.encode(urlString);
		
		return urlString;
	}
	
	/**
	 * The email argument is sent under the form key "username", the same key getRegisterURL uses
	 * for the actual user name.
	 */
	public static HTTPPostHelper getSigninURL(String email, String password){
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("username", email));
		nvps.add(new BasicNameValuePair("password", password));
		
		return new HTTPPostHelper(HTTP+"users/login.php", nvps);
	}
	
	public static HTTPPostHelper getRegisterURL(String username, String password, String mobile, String email){
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("username", username));
		nvps.add(new BasicNameValuePair("password", password));
		nvps.add(new BasicNameValuePair("mobile", mobile));
		nvps.add(new BasicNameValuePair("email", email));
		
		return new HTTPPostHelper(HTTP+"users/register.php", nvps);
	}
	
	public static HTTPPostHelper getForgetPasswordURL(String username, String email){
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("username", username));
		nvps.add(new BasicNameValuePair("email",email));
		
		return new HTTPPostHelper(HTTP+"users/forget_password.php", nvps);
	}
	
	/**
	 * Takes no arguments; the request is valid only after AppConstant.userName and
	 * AppConstant.password have been filled in.
	 */
	public static HTTPPostHelper getAccountInfo(){
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("username", AppConstant.userName));
		nvps.add(new BasicNameValuePair("password", AppConstant.password));
		
		return new HTTPPostHelper(HTTP+"users/info.php", nvps);
	}
	
	/**
	 * Sends the stored user name, but the passwords go under "oldPass" and "newPass"; unlike the
	 * other authenticated calls there is no "password" pair here.
	 */
	public static HTTPPostHelper updateUserInfo(String oldPass, String newPass, String mobile, String email){
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("username", AppConstant.userName));
		nvps.add(new BasicNameValuePair("oldPass", oldPass));
		nvps.add(new BasicNameValuePair("newPass", newPass));
		nvps.add(new BasicNameValuePair("mobile", mobile));
		nvps.add(new BasicNameValuePair("email", email));
		
		return new HTTPPostHelper(HTTP+"users/update.php", nvps);
	}
	
	/**
	 * Example: getAutoSectionItems("3", "20") yields HTTP + "items/autos.php?" +
	 * UrlUtils.encode("sub=3&offset=20"). The offset is a string, so paging arithmetic happens in
	 * the caller.
	 */
	public static String getAutoSectionItems(String sub, String offset){
		Vector<KeyValue> params=new Vector<KeyValue>();
		params.addElement(new KeyValue("sub",sub));
		// Concatenating "" to a String turns a null offset into the text "null" instead of
		// throwing in the helper's trim(); a null sub here has no such guard and does throw.
		params.addElement(new KeyValue("offset",offset+""));
		return AllURL.getcommonURLWithParamAndAction("items/autos.php", params);
	}
	
	public static String getNumbersItems(String sub, String offset){
		Vector<KeyValue> params=new Vector<KeyValue>();
		params.addElement(new KeyValue("sub",sub));
		params.addElement(new KeyValue("offset",offset+""));
		return AllURL.getcommonURLWithParamAndAction("items/numbers.php", params);
	}
	
	/**
	 * Parameters are added in the order sub, offset, location, and the query string keeps that
	 * order.
	 */
	public static String getPropertyItems(String location, String sub, String offset){
		Vector<KeyValue> params=new Vector<KeyValue>();
		params.addElement(new KeyValue("sub",sub));
		params.addElement(new KeyValue("offset",offset+""));
		params.addElement(new KeyValue("location",location));
		return AllURL.getcommonURLWithParamAndAction("items/property.php", params);
	}
	
	public static String getMobileItems(String sub, String offset){
		Vector<KeyValue> params=new Vector<KeyValue>();
		// Here sub is also concatenated with "", so a null sub becomes the text "null" rather than
		// failing in trim().
		params.addElement(new KeyValue("sub",sub+""));
		params.addElement(new KeyValue("offset",offset+""));
		return getcommonURLWithParamAndAction("items/mobiles.php", params);
	}
	
	public static String getJobItems(String offset){
		Vector<KeyValue> params=new Vector<KeyValue>();
		// The jobs listing takes no sub-category, only the paging offset.
		params.addElement(new KeyValue("offset",offset+""));
		return getcommonURLWithParamAndAction("items/jobs.php", params);
	}
	
	/**
	 * The vector is empty, so the helper returns HTTP + "items/recent.php" with no query part.
	 */
	public static String getRecentItems(){
		Vector<KeyValue> params=new Vector<KeyValue>();
		return getcommonURLWithParamAndAction("items/recent.php", params);
	}

	public static String getClassifiedItems(String sub, String offset){
		Vector<KeyValue> params=new Vector<KeyValue>();
		params.addElement(new KeyValue("sub",sub+""));
		params.addElement(new KeyValue("offset",offset+""));
		return getcommonURLWithParamAndAction("items/classifieds.php", params);
	}

	/**
	 * Unlike the other listings, search sends keyword and offset as POST form pairs, so the
	 * keyword never passes through the query-string builder.
	 */
	public static HTTPPostHelper searchItem(String keyword, String offset){
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("keyword", keyword));
		nvps.add(new BasicNameValuePair("offset", offset));
		return new HTTPPostHelper(HTTP+"search.php", nvps);
	}
	
	public static HTTPPostHelper loadComments(String itemID, String offset){
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("item_id", itemID));
		nvps.add(new BasicNameValuePair("offset", offset));
		return new HTTPPostHelper(HTTP+"comment/view.php", nvps);
	}
	
	/**
	 * The itemID argument is sent under the key "id", not "item_id" as in loadComments and
	 * postComment.
	 */
	public static HTTPPostHelper deleteComments(String itemID){
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("username", AppConstant.userName));
		nvps.add(new BasicNameValuePair("password", AppConstant.password));
		nvps.add(new BasicNameValuePair("id", itemID));
		return new HTTPPostHelper(HTTP+"comment/delete.php", nvps);
	}
	
	public static HTTPPostHelper flagComment(String itemID){
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("username", AppConstant.userName));
		nvps.add(new BasicNameValuePair("password", AppConstant.password));
		nvps.add(new BasicNameValuePair("id", itemID));
		return new HTTPPostHelper(HTTP+"comment/flag.php", nvps);
	}
	
	public static HTTPPostHelper postComment(String id, String comment){
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("username", AppConstant.userName));
		nvps.add(new BasicNameValuePair("password", AppConstant.password));
		nvps.add(new BasicNameValuePair("item_id", id));
		nvps.add(new BasicNameValuePair("comment", comment));
		return new HTTPPostHelper(HTTP+"comment/post.php", nvps);
	}
	
	/**
	 * Needs no stored credentials; every field comes from the arguments.
	 */
	public static HTTPPostHelper getContactUS(String name, String mobile, String email, String msg){
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("name", name));
		nvps.add(new BasicNameValuePair("mobile", mobile));
		nvps.add(new BasicNameValuePair("email", email));
		nvps.add(new BasicNameValuePair("msg", msg));
		return new HTTPPostHelper(HTTP+"users/contact_us.php", nvps);
	}
	
	/**
	 * Identifies the conversation to delete by the peer value, together with the stored
	 * credentials.
	 */
	public static HTTPPostHelper deleteMessage(String peer){
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("username", AppConstant.userName));
		nvps.add(new BasicNameValuePair("password", AppConstant.password));
		nvps.add(new BasicNameValuePair("peer", peer));
		return new HTTPPostHelper(HTTP+"__msgs__/del_peer.php", nvps);
	}
	
	/**
	 * The option string is forwarded unchanged under "option"; its meaning is decided by the
	 * server.
	 */
	public static HTTPPostHelper setCloseItem(String id, String option){
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("username", AppConstant.userName));
		nvps.add(new BasicNameValuePair("password", AppConstant.password));
		nvps.add(new BasicNameValuePair("id", id));
		nvps.add(new BasicNameValuePair("option", option));
		return new HTTPPostHelper(HTTP+"items/close_subject.php", nvps);
	}
	
	public static HTTPPostHelper setPublishItem(String id){
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("username", AppConstant.userName));
		nvps.add(new BasicNameValuePair("password", AppConstant.password));
		nvps.add(new BasicNameValuePair("id", id));
		return new HTTPPostHelper(HTTP+"items/publish_subject.php", nvps);
	}

	public static HTTPPostHelper getFollow(String id){
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("username", AppConstant.userName));
		nvps.add(new BasicNameValuePair("password", AppConstant.password));
		nvps.add(new BasicNameValuePair("id", id));
		return new HTTPPostHelper(HTTP+"fav/add.php", nvps);
	}
	
	public static HTTPPostHelper flagItem(String id){
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("username", AppConstant.userName));
		nvps.add(new BasicNameValuePair("password", AppConstant.password));
		nvps.add(new BasicNameValuePair("id", id));
		return new HTTPPostHelper(HTTP+"items/flag.php", nvps);
	}
	
	public static HTTPPostHelper getUnFollow(String id){
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("username", AppConstant.userName));
		nvps.add(new BasicNameValuePair("password", AppConstant.password));
		nvps.add(new BasicNameValuePair("id", id));
		return new HTTPPostHelper(HTTP+"fav/remove.php", nvps);
	}
	
	public static HTTPPostHelper getFollowingList(String offset){
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("username", AppConstant.userName));
		nvps.add(new BasicNameValuePair("password", AppConstant.password));
		nvps.add(new BasicNameValuePair("offset", offset+""));
		return new HTTPPostHelper(HTTP+"profile/fav.php", nvps);
	}
	
	public static HTTPPostHelper getMyList(String offset){
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("username", AppConstant.userName));
		nvps.add(new BasicNameValuePair("password", AppConstant.password));
		nvps.add(new BasicNameValuePair("offset", offset+""));
		return new HTTPPostHelper(HTTP+"profile/posts.php", nvps);
	}
	
	/**
	 * The recipient goes under "peer", the same key readMessage, deleteMessage and
	 * numberOfUnreadMessage use, and a null msg is sent as the text "null".
	 */
	public static HTTPPostHelper sendMessage(String to, String msg){
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("username", AppConstant.userName));
		nvps.add(new BasicNameValuePair("password", AppConstant.password));
		nvps.add(new BasicNameValuePair("peer", to));
		nvps.add(new BasicNameValuePair("msg", msg+""));
		return new HTTPPostHelper(HTTP+"__msgs__/insert.php", nvps);
	}
	
	public static HTTPPostHelper readMessage(String offset, String peer){
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("username", AppConstant.userName));
		nvps.add(new BasicNameValuePair("password", AppConstant.password));
		nvps.add(new BasicNameValuePair("peer", peer));
		nvps.add(new BasicNameValuePair("offset", offset+""));
		return new HTTPPostHelper(HTTP+"__msgs__/msgs.php", nvps);
	}
	
	public static HTTPPostHelper getMessageList(String offset){
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("username", AppConstant.userName));
		nvps.add(new BasicNameValuePair("password", AppConstant.password));
		nvps.add(new BasicNameValuePair("offset", offset+""));
		return new HTTPPostHelper(HTTP+"__msgs__/list.php", nvps);
	}

	/**
	 * removeItem and removeMessage send the same three pairs; only the endpoint path differs.
	 */
	public static HTTPPostHelper removeItem(String id){
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("username", AppConstant.userName));
		nvps.add(new BasicNameValuePair("password", AppConstant.password));
		nvps.add(new BasicNameValuePair("id", id+""));
		return new HTTPPostHelper(HTTP+"items/remove.php", nvps);
	}
	
	public static HTTPPostHelper removeMessage(String id){
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("username", AppConstant.userName));
		nvps.add(new BasicNameValuePair("password", AppConstant.password));
		nvps.add(new BasicNameValuePair("id", id+""));
		return new HTTPPostHelper(HTTP+"private_msg/remove.php", nvps);
	}
	
	/**
	 * Sends the stored credentials; AppConstant is not cleared here, so any reset of those fields
	 * has to happen in the caller.
	 */
	public static HTTPPostHelper logout(){
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("username", AppConstant.userName));
		nvps.add(new BasicNameValuePair("password", AppConstant.password));
		return new HTTPPostHelper(HTTP+"users/logout.php", nvps);
	}
	
	public static HTTPPostHelper numberOfUnreadMessage(String peer){
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("username", AppConstant.userName));
		nvps.add(new BasicNameValuePair("password", AppConstant.password));
		nvps.add(new BasicNameValuePair("peer", peer));
		return new HTTPPostHelper(HTTP+"__msgs__/unread.php", nvps);
	}

	/**
	 * Besides the device token, the request carries two fixed values, "Android" for "os" and "1.6"
	 * for "version", whatever the installed build is.
	 */
	public static HTTPPostHelper updateGCMToken(String deviceToken){
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("username", AppConstant.userName));
		nvps.add(new BasicNameValuePair("password", AppConstant.password));
		nvps.add(new BasicNameValuePair("device_token", deviceToken));
		nvps.add(new BasicNameValuePair("os", "Android"));
		nvps.add(new BasicNameValuePair("version","1.6"));
		return new HTTPPostHelper(HTTP+"users/update_token.php", nvps);
	}

	/**
	 * A null value is sent as the text "null" because of the concatenation with "".
	 */
	public static HTTPPostHelper subscribeMe(String section, String value) {
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("username", AppConstant.userName));
		nvps.add(new BasicNameValuePair("password", AppConstant.password));
		nvps.add(new BasicNameValuePair("section", section));
		nvps.add(new BasicNameValuePair("subscribe", value+""));
		return new HTTPPostHelper(HTTP+"users/subscribe.php", nvps);
	}
	
	/**
	 * Adding "" to each field means missing credentials are sent as the text "null" rather than as
	 * a null value, so item details can be requested before login.
	 */
	public static HTTPPostHelper getItemDetails(String id){
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("id", id+""));
		nvps.add(new BasicNameValuePair("username", AppConstant.userName+""));
		nvps.add(new BasicNameValuePair("password", AppConstant.password+""));
		return new HTTPPostHelper(HTTP+"items/item.php", nvps);
	}

	/**
	 * Builds one multipart entity for a classifieds item and picks the endpoint from itemID: "-1"
	 * means a new item for items/insert.php, any other value means an edit of that id through
	 * items/edit.php. itemID must not be null, because equalsIgnoreCase is called on it.
	 */
	public static HTTPPostWithMultipart insetOrUpdateClassifiedItem(String itemID, String name, String desc, String publish,
			String category, String price, Vector<Bitmap> imagedata) {
		MultipartEntity entity = new MultipartEntity();
		HTTPPostWithMultipart helper;
		try {
			// The "id" part is added only when editing, which is what lets the server tell an edit
			// from an insert alongside the endpoint.
			if(!itemID.equalsIgnoreCase("-1")){
				entity.addPart("id", new StringBody(itemID));
			}
			// The "type" part names the category; the same word is reused below as the image
			// file-name prefix.
			entity.addPart("type", new StringBody("classifieds"));
			entity.addPart("name", new StringBody(name));
			entity.addPart("owner", new StringBody(AppConstant.userName));
			entity.addPart("password", new StringBody(AppConstant.password));
			entity.addPart("desc", new StringBody(desc));
			entity.addPart("publish", new StringBody(publish));
			// The server fields col_1 to col_5 are generic: for classifieds, col_1 holds the price
			// and col_5 the category, and the other three go out as empty strings.
			entity.addPart("col_1", new StringBody(price));
			entity.addPart("col_2", new StringBody(""));
			entity.addPart("col_3", new StringBody(""));
			entity.addPart("col_4", new StringBody(""));
			entity.addPart("col_5", new StringBody(category));
			// Each bitmap becomes a part named media0, media1, and so on in vector order, with
			// file names classifieds0.jpg, classifieds1.jpg and so on. A null or empty vector adds
			// no image parts.
			if(imagedata!=null && imagedata.size()!=0){
				int i=0;
				for(Bitmap input: imagedata){
					entity.addPart("media"+i, new ByteArrayBody(BitmapUtils.bitmapToByteArray(input),
							"image/jpg", "classifieds"+i+".jpg"));
					i++;
				}
			}
		} catch (UnsupportedEncodingException e) {
			// If a StringBody throws, the parts added before it stay in the entity, the rest are
			// skipped, and a request is still returned below with that partial entity.
			e.printStackTrace();
		}
		// This check repeats the one at the top of the try so the endpoint always matches whether
		// an "id" part was added.
		if(!itemID.equalsIgnoreCase("-1")){
			helper = new HTTPPostWithMultipart(HTTP+"items/edit.php", entity);
		}else{
			helper = new HTTPPostWithMultipart(HTTP+"items/insert.php", entity);
		}
		return helper;
	}

	/**
	 * Same layout as the classifieds builder, with col_1 holding the salary and col_2 the
	 * experience; col_3 to col_5 are sent empty.
	 */
	public static HTTPPostWithMultipart insetOrUpdateJobItem(String itemID, String name, String desc, String publish,
			String salary, String experience, Vector<Bitmap> imagedata) {
		MultipartEntity entity = new MultipartEntity();
		HTTPPostWithMultipart helper;
		try {
			if(!itemID.equalsIgnoreCase("-1")){
				entity.addPart("id", new StringBody(itemID));
			}
			entity.addPart("type", new StringBody("jobs"));
			entity.addPart("name", new StringBody(name));
			entity.addPart("owner", new StringBody(AppConstant.userName));
			entity.addPart("password", new StringBody(AppConstant.password));
			entity.addPart("desc", new StringBody(desc));
			entity.addPart("publish", new StringBody(publish));
			entity.addPart("col_1", new StringBody(salary));
			entity.addPart("col_2", new StringBody(experience));
			entity.addPart("col_3", new StringBody(""));
			entity.addPart("col_4", new StringBody(""));
			entity.addPart("col_5", new StringBody(""));
			if(imagedata!=null && imagedata.size()!=0){
				int i=0;
				for(Bitmap input: imagedata){
					entity.addPart("media"+i, new ByteArrayBody(BitmapUtils.bitmapToByteArray(input),
							"image/jpg", "jobs"+i+".jpg"));
					i++;
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if(!itemID.equalsIgnoreCase("-1")){
			helper = new HTTPPostWithMultipart(HTTP+"items/edit.php", entity);
		}else{
			helper = new HTTPPostWithMultipart(HTTP+"items/insert.php", entity);
		}
		return helper;
	}

	/**
	 * For mobiles col_1 is the price, col_2 the color and col_5 the type; col_3 and col_4 are sent
	 * empty.
	 */
	public static HTTPPostWithMultipart insetOrUpdateMobileItem(String itemID, String name, String desc, String publish,
			String price, String color, String type,
			Vector<Bitmap> imagedata) {
		MultipartEntity entity = new MultipartEntity();
		HTTPPostWithMultipart helper;
		try {
			if(!itemID.equalsIgnoreCase("-1")){
				entity.addPart("id", new StringBody(itemID));
			}
			entity.addPart("type", new StringBody("mobiles"));
			entity.addPart("name", new StringBody(name));
			entity.addPart("owner", new StringBody(AppConstant.userName));
			entity.addPart("password", new StringBody(AppConstant.password));
			entity.addPart("desc", new StringBody(desc));
			entity.addPart("publish", new StringBody(publish));
			entity.addPart("col_1", new StringBody(price));
			entity.addPart("col_2", new StringBody(color));
			entity.addPart("col_3", new StringBody(""));
			entity.addPart("col_4", new StringBody(""));
			entity.addPart("col_5", new StringBody(type));
			if(imagedata!=null && imagedata.size()!=0){
				int i=0;
				for(Bitmap input: imagedata){
					entity.addPart("media"+i, new ByteArrayBody(BitmapUtils.bitmapToByteArray(input),
							"image/jpg", "mobiles"+i+".jpg"));
					i++;
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if(!itemID.equalsIgnoreCase("-1")){
			helper = new HTTPPostWithMultipart(HTTP+"items/edit.php", entity);
		}else{
			helper = new HTTPPostWithMultipart(HTTP+"items/insert.php", entity);
		}
		return helper;
	}
	
	/**
	 * The address argument fills the generic "name" part. This builder also fills col_6, with
	 * showType, a column only this and the autos builder set.
	 */
	public static HTTPPostWithMultipart insetOrUpdatePropertyItem(String itemID, String address, String desc, String publish,
			String price, String propertyType, String negotiate, String location, String showType, 
			Vector<Bitmap> imagedata) {
		MultipartEntity entity = new MultipartEntity();
		HTTPPostWithMultipart helper;
		try {
			if(!itemID.equalsIgnoreCase("-1")){
				entity.addPart("id", new StringBody(itemID));
			}
			entity.addPart("type", new StringBody("property"));
			entity.addPart("name", new StringBody(address));
			entity.addPart("owner", new StringBody(AppConstant.userName));
			entity.addPart("password", new StringBody(AppConstant.password));
			entity.addPart("desc", new StringBody(desc));
			entity.addPart("publish", new StringBody(publish));
			entity.addPart("col_1", new StringBody(price));
			entity.addPart("col_2", new StringBody(propertyType));
			// col_3 carries the negotiate flag as text, col_4 is empty and col_5 holds the
			// location.
			entity.addPart("col_3", new StringBody(negotiate));
			entity.addPart("col_4", new StringBody(""));
			entity.addPart("col_5", new StringBody(location));
			entity.addPart("col_6", new StringBody(showType));
			if(imagedata!=null && imagedata.size()!=0){
				int i=0;
				for(Bitmap input: imagedata){
					entity.addPart("media"+i, new ByteArrayBody(BitmapUtils.bitmapToByteArray(input),
							"image/jpg", "property"+i+".jpg"));
					i++;
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if(!itemID.equalsIgnoreCase("-1")){
			helper = new HTTPPostWithMultipart(HTTP+"items/edit.php", entity);
		}else{
			helper = new HTTPPostWithMultipart(HTTP+"items/insert.php", entity);
		}
		return helper;
	}
	
	
	/**
	 * Every column value is concatenated with "", so a null argument becomes the text "null"
	 * instead of a null string body. The title and desc parts have no such conversion.
	 */
	public static HTTPPostWithMultipart insetOrUpdateNumberItem(String itemID, String title, String desc, String publish,
			String price, String number, String platCode, String classValue, String itemType,
			Vector<Bitmap> imagedata) {
		MultipartEntity entity = new MultipartEntity();
		HTTPPostWithMultipart helper;
		try {
			if(!itemID.equalsIgnoreCase("-1")){
				entity.addPart("id", new StringBody(itemID));
			}
			entity.addPart("type", new StringBody("numbers"));
			entity.addPart("name", new StringBody(title));
			entity.addPart("owner", new StringBody(AppConstant.userName));
			entity.addPart("password", new StringBody(AppConstant.password));
			entity.addPart("desc", new StringBody(desc));
			entity.addPart("publish", new StringBody(publish));
			// Mapping for numbers: col_1 price, col_2 number, col_3 platCode, col_4 classValue,
			// col_5 itemType.
			entity.addPart("col_1", new StringBody(price+""));
			entity.addPart("col_2", new StringBody(number+""));
			entity.addPart("col_3", new StringBody(platCode+""));
			entity.addPart("col_4", new StringBody(classValue+""));
			entity.addPart("col_5", new StringBody(itemType+""));

			if(imagedata!=null && imagedata.size()!=0){
				int i=0;
				for(Bitmap input: imagedata){
					entity.addPart("media"+i, new ByteArrayBody(BitmapUtils.bitmapToByteArray(input),
							"image/jpg", "numbers"+i+".jpg"));
					i++;
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if(!itemID.equalsIgnoreCase("-1")){
			helper = new HTTPPostWithMultipart(HTTP+"items/edit.php", entity);
		}else{
			helper = new HTTPPostWithMultipart(HTTP+"items/insert.php", entity);
		}
		return helper;
	}

	/**
	 * Autos fill all six columns: col_1 price, col_2 model, col_3 mileage, col_4 color, col_5
	 * country and col_6 itemtype.
	 */
	public static HTTPPostWithMultipart insetOrUpdateAutosItem(String itemID, String name, String desc, String publish,
			String price, String model, String mileage, String color, String country,String itemtype,
			Vector<Bitmap> imagedata) {
		MultipartEntity entity = new MultipartEntity();
		HTTPPostWithMultipart helper;
		try {
			if(!itemID.equalsIgnoreCase("-1")){
				entity.addPart("id", new StringBody(itemID));
			}
			entity.addPart("type", new StringBody("autos"));
			entity.addPart("name", new StringBody(name));
			entity.addPart("owner", new StringBody(AppConstant.userName));
			entity.addPart("password", new StringBody(AppConstant.password));
			entity.addPart("desc", new StringBody(desc));
			entity.addPart("publish", new StringBody(publish));
			entity.addPart("col_1", new StringBody(price));
			entity.addPart("col_2", new StringBody(model));
			entity.addPart("col_3", new StringBody(mileage));
			entity.addPart("col_4", new StringBody(color));
			entity.addPart("col_5", new StringBody(country));
			entity.addPart("col_6", new StringBody(itemtype));
			if(imagedata!=null && imagedata.size()!=0){
				int i=0;
				for(Bitmap input: imagedata){
					entity.addPart("media"+i, new ByteArrayBody(BitmapUtils.bitmapToByteArray(input),
							"image/jpg", "autos"+i+".jpg"));
					i++;
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// As in every builder here, "-1" sends the entity to items/insert.php and any other id to
		// items/edit.php.
		if(!itemID.equalsIgnoreCase("-1")){
			helper = new HTTPPostWithMultipart(HTTP+"items/edit.php", entity);
		}else{
			helper = new HTTPPostWithMultipart(HTTP+"items/insert.php", entity);
		}
		return helper;
	}
}
