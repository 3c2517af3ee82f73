/*
 * Process-wide static Vector of MyList entries, shared by all callers.
 */
package com.torrovo.mismar.holder;

import com.torrovo.mismar.model.MyList;

import java.util.Vector;

public class AllMyList {
	private static Vector<MyList> allMyList = new Vector<MyList>();

	/**
	 * Returns the live vector, not a copy.
	 */
	public static Vector<MyList> getAllMyList() {
		return allMyList;
	}

	public static void setAllMyList(Vector<MyList> allMyList) {
		AllMyList.allMyList = allMyList;
	}

	public static MyList getMyList(int pos) {
		return allMyList.elementAt(pos);
	}

	/**
	 * Appends to the end of the shared vector.
	 */
	public static void setMyList(MyList myList) {
		AllMyList.allMyList.addElement(myList);
	}

	public static void removeAll() {
		allMyList.removeAllElements();
	}
}
