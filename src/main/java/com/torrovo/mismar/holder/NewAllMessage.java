/*
 * Keeps a second static Vector of Message objects, apart from the one in NameAllMessage, that all
 * callers share; addMessage appends, while clearAllItems and removeAll both empty it.
 */
package com.torrovo.mismar.holder;

import com.torrovo.mismar.model.Message;

import java.util.Vector;

public class NewAllMessage {

	private static Vector<Message> allMessage = new Vector<Message>();

	public static Vector<Message> getAllMessage() {
		return allMessage;
	}
	public static void clearAllItems() {
		allMessage.clear();
	}

	/**
	 * The passed Vector itself becomes the store.
	 */
	public static void setAllMessage(Vector<Message> allMessage) {
		NewAllMessage.allMessage = allMessage;
	}

	public static Message getMessage(int pos) {
		return allMessage.elementAt(pos);
	}

	public static void addMessage(Message message) {
		allMessage.addElement(message);
	}

	public static void removeAll() {
		allMessage.removeAllElements();
	}

}
