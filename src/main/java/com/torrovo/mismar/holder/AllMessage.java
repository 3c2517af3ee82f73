/*
 * Process-wide static Vector of Message objects, shared through static accessors.
 */
package com.torrovo.mismar.holder;

import com.torrovo.mismar.model.Message;

import java.util.Vector;

public class AllMessage {

	private static Vector<Message> AllMessage = new Vector<Message>();

	public static Vector<Message> getAllMessage() {
		return AllMessage;
	}

	public static void setAllMessage(Vector<Message> allMessage) {
		AllMessage = allMessage;
	}

	/**
	 * clearAllItems and removeAll both empty the same vector in place.
	 */
	public static void clearAllItems() {
		AllMessage.clear();
	}

	public static Message getMessage(int pos) {
		return AllMessage.elementAt(pos);
	}

	/**
	 * Appends to the end; the vector is never replaced unless setAllMessage is called.
	 */
	public static void addMessage(Message Message) {
		AllMessage.addElement(Message);
	}

	public static void removeAll() {
		AllMessage.removeAllElements();
	}
}
