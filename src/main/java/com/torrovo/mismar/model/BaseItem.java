/*
 * Holds the fields that the list row beans share; subclasses add fields of their own. Every field
 * starts as "", so a tag the parser never sets reads as an empty string, not null.
 */
package com.torrovo.mismar.model;

/**
 * Fields shared by the list row beans; every field is "" until set.
 */
public class BaseItem {
	private String id = "";
	private String owner = "";
	private String name = "";
	private String type = "";
	private String price = "";
	private String date = "";
	private String comment = "";
	/**
	 * The image URL that the list adapters pass to ImageLoader.
	 */
	private String icon = "";
	/**
	 * A status of the form "english::arabic"; MobilesItem's adapter splits it to label and colour
	 * the sale button.
	 */
	private String show = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getShow() {
		return show;
	}

	public void setShow(String show) {
		this.show = show;
	}
}
