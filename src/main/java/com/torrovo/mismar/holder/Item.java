package com.torrovo.mismar.holder;

import android.graphics.Bitmap;

import java.util.Vector;

/**
 * An item being posted or edited, as sent to the server. The meaning of col_1 to col_6 depends
 * on the type (see AllURL.insetOrUpdate*Item).
 */
public class Item {
	private String id;
	private String type;
	private String name;
	private String desc;
	private String publish;
	private String col_1;
	private String col_2;
	private String col_3;
	private String col_4;
	private String col_5;
	private String col_6;
	/**
	 * These are bitmaps to be uploaded with the item.
	 */
	private Vector<Bitmap> images;

	/**
	 * A new item: its id is "-1" until the server gives it one.
	 */
	public Item(String type, String name, String desc, String publish, String col_1,
			String col_2, String col_3, String col_4, String col_5, String col_6,
			Vector<Bitmap> images) {
		// "-1" marks the item as new.
		this("-1", type, name, desc, publish, col_1, col_2, col_3, col_4, col_5, col_6, images);
	}

	public Item(String id, String type, String name, String desc, String publish,
			String col_1, String col_2, String col_3, String col_4, String col_5,
			String col_6, Vector<Bitmap> images) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.desc = desc;
		this.publish = publish;
		this.col_1 = col_1;
		this.col_2 = col_2;
		this.col_3 = col_3;
		this.col_4 = col_4;
		this.col_5 = col_5;
		this.col_6 = col_6;
		// The images vector is kept as given, so later changes by the caller show here.
		this.images = images;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * "1" to publish, "0" to save only.
	 */
	public String getPublish() {
		return publish;
	}

	public String getCol_1() {
		return col_1;
	}

	public String getCol_2() {
		return col_2;
	}

	public String getCol_3() {
		return col_3;
	}

	public String getCol_4() {
		return col_4;
	}

	public String getCol_5() {
		return col_5;
	}

	public String getCol_6() {
		return col_6;
	}

	public Vector<Bitmap> getImages() {
		return images;
	}
}
