/*
 * Process-wide static Vector of Mismar entries, shared by all callers.
 */
package com.torrovo.mismar.holder;

import com.torrovo.mismar.model.Mismar;

import java.util.Vector;

public class AllMismar {
	private static Vector<Mismar> allMismar = new Vector<Mismar>();

	public static Vector<Mismar> getAllMismar() {
		return allMismar;
	}

	public static void setAllMismar(Vector<Mismar> allMismar) {
		AllMismar.allMismar = allMismar;
	}

	public static Mismar getMismar(int pos) {
		return allMismar.elementAt(pos);
	}

	/**
	 * Appends the entry to the end of the shared vector.
	 */
	public static void setMismar(Mismar mismar) {
		AllMismar.allMismar.addElement(mismar);
	}

	/**
	 * Empties in place, so references from getAllMismar see the empty list.
	 */
	public static void resetAll() {
		allMismar.removeAllElements();

	}
}
