/*
 * Process-wide static Vector of PropertyIteamsWithLocation, shared by all callers through
 * accessors that use the shorter PropertyIteams name.
 */
package com.torrovo.mismar.holder;

import com.torrovo.mismar.model.PropertyIteamsWithLocation;

import java.util.Vector;

public class AllPropertyIteamsWithLocation {
	private static Vector<PropertyIteamsWithLocation> allPropertyIteams = new Vector<PropertyIteamsWithLocation>();

	/**
	 * Returns the live vector, so appends and clears made elsewhere show through it.
	 */
	public static Vector<PropertyIteamsWithLocation> getAllPropertyIteams()
	{
		return allPropertyIteams;
	}

	public static void setAllPropertyIteams(Vector<PropertyIteamsWithLocation> allPropertyIteams)
	{
		AllPropertyIteamsWithLocation.allPropertyIteams = allPropertyIteams;
	}

	public static PropertyIteamsWithLocation getPropertyIteams(int pos)
	{
		return allPropertyIteams.elementAt(pos);
	}

	/**
	 * Appends to the end; call removeAll first to replace the contents.
	 */
	public static void setPropertyIteams(PropertyIteamsWithLocation PropertyIteams)
	{
		AllPropertyIteamsWithLocation.allPropertyIteams.addElement(PropertyIteams);
	}

	public static void removeAll() {
		allPropertyIteams.removeAllElements();

	}
}
