/*
 * Process-wide static Vector of ItemDetails, accessed only through static methods.
 */
package com.torrovo.mismar.holder;

import com.torrovo.mismar.model.ItemDetails;

import java.util.Vector;

public class AllIteamDetails {
	private static Vector<ItemDetails> allItemDetails = new Vector<ItemDetails>();

	public static Vector<ItemDetails> getAllItemDetails()
	{
		return allItemDetails;
	}

	/**
	 * Swaps in the given vector; later calls use it and not the previous one.
	 */
	public static void setAllItemDetails(Vector<ItemDetails> allItemDetails)
	{
		AllIteamDetails.allItemDetails = allItemDetails;
	}

	public static ItemDetails getItemDetails(int pos)
	{
		return allItemDetails.elementAt(pos);
	}

	/**
	 * Appends despite the set name; use removeAll first to replace the contents.
	 */
	public static void setItemDetails(ItemDetails ItemDetails)
	{
		AllIteamDetails.allItemDetails.addElement(ItemDetails);
	}

	public static void removeAll() {
		allItemDetails.removeAllElements();

	}
}
