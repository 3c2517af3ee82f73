/*
 * Process-wide static store of AutoSectionItems, kept in one Vector shared by all callers, with no
 * instances.
 */
package com.torrovo.mismar.holder;

import com.torrovo.mismar.model.AutoSectionItems;

import java.util.Vector;

public class AllAutoSectionItems {
	private static Vector<AutoSectionItems> allAutoSectionItems = new Vector<AutoSectionItems>();

	/**
	 * Returns the shared vector itself, so a change made by any caller is seen by all.
	 */
	public static Vector<AutoSectionItems> getAllAutoSectionItems()
	{
		return allAutoSectionItems;
	}

	public static void setAllAutoSectionItems(Vector<AutoSectionItems> allAutoSectionItems)
	{
		AllAutoSectionItems.allAutoSectionItems = allAutoSectionItems;
	}

	public static AutoSectionItems getAutoSectionItems(int pos)
	{
		return allAutoSectionItems.elementAt(pos);
	}

	/**
	 * Appends to the end despite its set prefix.
	 */
	public static void setAutoSectionItems(AutoSectionItems AutoSectionItems)
	{
		AllAutoSectionItems.allAutoSectionItems.addElement(AutoSectionItems);
	}

	public static void removeAll() {
		allAutoSectionItems.removeAllElements();

	}
}
