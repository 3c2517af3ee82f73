/*
 * Process-wide static Vector of MobilesIteams, shared by every caller through static methods.
 */
package com.torrovo.mismar.holder;

import com.torrovo.mismar.model.MobilesIteams;

import java.util.Vector;

public class AllMobilesIteams {
	private static Vector<MobilesIteams> allMobilesIteams = new Vector<MobilesIteams>();

	/**
	 * Returns the live vector, so callers see later appends and clears.
	 */
	public static Vector<MobilesIteams> getAllMobilesIteams()
	{
		return allMobilesIteams;
	}

	public static void setAllMobilesIteams(Vector<MobilesIteams> allMobilesIteams)
	{
		AllMobilesIteams.allMobilesIteams = allMobilesIteams;
	}

	/**
	 * elementAt throws ArrayIndexOutOfBoundsException for pos outside 0..size-1.
	 */
	public static MobilesIteams getMobilesIteams(int pos)
	{
		return allMobilesIteams.elementAt(pos);
	}

	public static void setMobilesIteams(MobilesIteams MobilesIteams)
	{
		AllMobilesIteams.allMobilesIteams.addElement(MobilesIteams);
	}

	public static void removeAll() {
		allMobilesIteams.removeAllElements();

	}
}
