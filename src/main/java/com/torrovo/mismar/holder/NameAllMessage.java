/*
 * Keeps one static Vector of Message objects shared by all callers; setAllMessage swaps in the
 * caller's own Vector object.
 */
package com.torrovo.mismar.holder;

import com.torrovo.mismar.model.Message;

import java.util.Vector;

public class NameAllMessage {

	private static Vector<Message> allMessage = new Vector<Message>();

	public static Vector<Message> getAllMessage() {
		return allMessage;
	}

	public static void setAllMessage(Vector<Message> allMessage) {
		NameAllMessage.allMessage = allMessage;
	}

	public static void clearAllItems() {
		allMessage.clear();
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException when pos is negative or not below the current size.
	 */
	public static Message getMessage(int pos) {
		return allMessage.elementAt(pos);
	}

	public static void setMessage(Message message) {
		allMessage.addElement(message);
	}

	public static void removeAll() {
		allMessage.removeAllElements();
	}

}
