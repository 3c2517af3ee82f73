/*
 * Process-wide static Vector of NumbersItems, accessed through static methods only.
 */
package com.torrovo.mismar.holder;

import com.torrovo.mismar.model.NumbersItems;

import java.util.Vector;

public class AllNumbersItems {
	private static Vector<NumbersItems> allNumbersItems = new Vector<NumbersItems>();

	public static Vector<NumbersItems> getAllNumbersItems()
	{
		return allNumbersItems;
	}

	/**
	 * Replaces the reference; holders of the old vector no longer see later appends.
	 */
	public static void setAllNumbersItems(Vector<NumbersItems> allNumbersItems)
	{
		AllNumbersItems.allNumbersItems = allNumbersItems;
	}

	public static NumbersItems getNumbersItems(int pos)
	{
		return allNumbersItems.elementAt(pos);
	}

	/**
	 * Appends despite the set prefix.
	 */
	public static void setNumbersItems(NumbersItems NumbersItems)
	{
		AllNumbersItems.allNumbersItems.addElement(NumbersItems);
	}

	public static void removeAll() {
		allNumbersItems.removeAllElements();

	}
}
