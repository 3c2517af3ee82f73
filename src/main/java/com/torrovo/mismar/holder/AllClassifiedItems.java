/*
 * Process-wide static Vector of ClassifiedItems, shared by every caller through static accessors.
 */
package com.torrovo.mismar.holder;

import com.torrovo.mismar.model.ClassifiedItems;

import java.util.Vector;

public class AllClassifiedItems {
	private static Vector<ClassifiedItems> allClassifiedItems = new Vector<ClassifiedItems>();

	public static Vector<ClassifiedItems> getAllClassifiedItems()
	{
		return allClassifiedItems;
	}

	/**
	 * Replaces the reference; later reads and appends use the new vector, and the old one is left
	 * as it was.
	 */
	public static void setAllClassifiedItems(Vector<ClassifiedItems> allClassifiedItems)
	{
		AllClassifiedItems.allClassifiedItems = allClassifiedItems;
	}

	/**
	 * elementAt throws ArrayIndexOutOfBoundsException for pos outside 0..size-1.
	 */
	public static ClassifiedItems getClassifiedItems(int pos)
	{
		return allClassifiedItems.elementAt(pos);
	}

	public static void setClassifiedItems(ClassifiedItems ClassifiedItems)
	{
		AllClassifiedItems.allClassifiedItems.addElement(ClassifiedItems);
	}

	public static void removeAll() {
		allClassifiedItems.removeAllElements();

	}
}
