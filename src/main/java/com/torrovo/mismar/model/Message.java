package com.torrovo.mismar.model;

/**
 * A message or conversation row; read is the read flag in the list and "send" for own messages
 * in a thread.
 */
public class Message {
	/**
	 * Every field starts as "" so a row built from a partial response holds no null until a setter
	 * passes one.
	 */
	private String id = "";
	private String time = "";
	/**
	 * Holds a flag in the list but the text "send" for one's own messages in a thread, so compare
	 * it as a string.
	 */
	private String read = "";
	private String msg = "";
	private String title = "";
	private String to = "";
	private String from = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}
}
