/*
 * Holds one comment on an item; every field starts as "", so an unset field reads as empty.
 */
package com.torrovo.mismar.model;

/**
 * A comment on an item; details is its date line.
 */
public class Comment {
	private String id = "";
	private String comment = "";
	private String details = "";
	private String commenter = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getCommenter() {
		return commenter;
	}

	public void setCommenter(String commenter) {
		this.commenter = commenter;
	}
}
