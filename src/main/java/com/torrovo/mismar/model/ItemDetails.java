/*
 * Holds one item's details, filled one field at a time through setters. Each string starts as ""
 * and images starts as an empty vector, so a tag the parser never meets reads as empty, not null.
 */
package com.torrovo.mismar.model;

import java.util.Vector;

/**
 * One item as read by ItemDetailsParser.
 */
public class ItemDetails {
	private String fav = "";
	private String id = "";
	private String type = "";
	private String name = "";
	private String desc = "";
	private String owner = "";
	private String date = "";
	private String col_1 = "";
	private String col_2 = "";
	private String col_3 = "";
	private String col_4 = "";
	private String col_5 = "";
	private String col_6 = "";
	private String phone = "";
	private String email = "";
	/**
	 * Filled only by setImage, which appends, so the order of entries follows the order in which
	 * images are read.
	 */
	private Vector<String> images = new Vector<String>();

	public void setFav(String fav) {
		this.fav = fav;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setCol_1(String col_1) {
		this.col_1 = col_1;
	}

	public void setCol_2(String col_2) {
		this.col_2 = col_2;
	}

	public void setCol_3(String col_3) {
		this.col_3 = col_3;
	}

	public void setCol_4(String col_4) {
		this.col_4 = col_4;
	}

	public void setCol_5(String col_5) {
		this.col_5 = col_5;
	}

	public void setCol_6(String col_6) {
		this.col_6 = col_6;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Appends: an item has one image tag per image.
	 */
	public void setImage(String image) {
		// This appends rather than replaces, so calling it twice on one instance keeps both URLs.
		images.addElement(image);
	}
}
