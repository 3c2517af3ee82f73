/*
 * Process-wide static Vector of Following entries, shared by every caller.
 */
package com.torrovo.mismar.holder;

import com.torrovo.mismar.model.Following;

import java.util.Vector;

public class AllFollowing {
	private static Vector<Following> allFollowing = new Vector<Following>();

	public static Vector<Following> getAllFollowing() {
		return allFollowing;
	}

	public static void setAllFollowing(Vector<Following> allFollowing) {
		AllFollowing.allFollowing = allFollowing;
	}

	/**
	 * elementAt throws ArrayIndexOutOfBoundsException when pos is outside 0..size-1.
	 */
	public static Following getFollowing(int pos) {
		return allFollowing.elementAt(pos);
	}

	/**
	 * Appends to the end of the shared vector.
	 */
	public static void setFollowing(Following following) {
		AllFollowing.allFollowing.addElement(following);
	}

	public static void removeAll() {
		allFollowing.removeAllElements();
	}

}
