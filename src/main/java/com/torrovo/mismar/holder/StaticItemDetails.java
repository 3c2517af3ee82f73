/*
 * Holds the fields of one item as static strings, each starting empty, plus a static Vector of
 * image strings, so the whole program shares a single current item at a time. Each setter
 * overwrites its field except setImage, which appends to the image list; reset puts every field
 * back to the empty string and gives the class a fresh image list. Callers need to reset before
 * filling in a new item, or images from the previous one remain.
 */
package com.torrovo.mismar.holder;

import java.util.Vector;

public class StaticItemDetails {

	private static String fav = "";
	private static String id = "";
	private static String type = "";
	private static String name = "";
	private static String desc = "";
	private static String owner = "";
	private static String date = "";
	private static String col_1 = "";
	private static String col_2 = "";
	private static String col_3 = "";
	private static String col_4 = "";
	private static String col_5 = "";
	private static String col_6 = "";
	private static String phone = "";
	private static String likes = "";
	private static String email = "";
	private static String publish = "";
	/**
	 * Only setImage adds to this list and only reset replaces it; nothing here removes a single
	 * entry.
	 */
	private static Vector<String> imageVector = new Vector<String>();

	public static String getLikes() {
		return likes;
	}

	public static void setLikes(String likes) {
		StaticItemDetails.likes = likes;
	}

	public static String getFav() {
		return fav;
	}

	public static void setFav(String fav) {
		StaticItemDetails.fav = fav;
	}

	public static String getId() {
		return id;
	}

	public static void setId(String id) {
		StaticItemDetails.id = id;
	}

	public static String getType() {
		return type;
	}

	public static void setType(String type) {
		StaticItemDetails.type = type;
	}

	public static String getName() {
		return name;
	}

	public static void setName(String name) {
		StaticItemDetails.name = name;
	}

	public static String getDesc() {
		return desc;
	}

	public static void setDesc(String desc) {
		StaticItemDetails.desc = desc;
	}

	public static String getOwner() {
		return owner;
	}

	public static void setOwner(String owner) {
		StaticItemDetails.owner = owner;
	}

	public static String getDate() {
		return date;
	}

	public static void setDate(String date) {
		StaticItemDetails.date = date;
	}

	public static String getCol_1() {
		return col_1;
	}

	public static void setCol_1(String col_1) {
		StaticItemDetails.col_1 = col_1;
	}

	public static String getCol_2() {
		return col_2;
	}

	public static void setCol_2(String col_2) {
		StaticItemDetails.col_2 = col_2;
	}

	public static String getCol_3() {
		return col_3;
	}

	public static void setCol_3(String col_3) {
		StaticItemDetails.col_3 = col_3;
	}

	public static String getCol_4() {
		return col_4;
	}

	public static void setCol_4(String col_4) {
		StaticItemDetails.col_4 = col_4;
	}

	public static String getCol_5() {
		return col_5;
	}

	public static void setCol_5(String col_5) {
		StaticItemDetails.col_5 = col_5;
	}

	public static String getCol_6() {
		return col_6;
	}

	public static void setCol_6(String col_6) {
		StaticItemDetails.col_6 = col_6;
	}
	
	/**
	 * Stores into the field named publish; the public names for it are setPublished and
	 * getPublished.
	 */
	public static void setPublished(String published) {
		StaticItemDetails.publish = published;
	}
	
	public static String getPublished() {
		return publish;
	}
	
	public static String getPhone() {
		return phone;
	}

	public static void setPhone(String phone) {
		StaticItemDetails.phone = phone;
	}

	public static String getEmail() {
		return email;
	}

	public static void setEmail(String email) {
		StaticItemDetails.email = email;
	}

	/**
	 * Returns the live list, not a copy; a reference taken before reset keeps the old list, since
	 * reset assigns a new Vector instead of clearing this one.
	 */
	public static Vector<String> getImage() {
		return imageVector;
	}

	/**
	 * Appends, so three calls with different names leave three entries in call order, and the same
	 * name passed twice is stored twice.
	 */
	public static void setImage(String image) {
		imageVector.add(image);
	}

	/**
	 * Clears all seventeen string fields and the image list; a setter given null stores null until
	 * the next reset.
	 */
	public static void reset() {
		fav = "";
		id = "";
		type = "";
		name = "";
		desc = "";
		owner = "";
		date = "";
		col_1 = "";
		col_2 = "";
		col_3 = "";
		col_4 = "";
		col_5 = "";
		col_6 = "";
		phone = "";
		email = "";
		likes = "";
		publish = "";
		imageVector = new Vector<String>();
	}
}
