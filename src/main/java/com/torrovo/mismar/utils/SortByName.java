/*
 * Orders strings by their trimmed text, so " b" comes after "a". compareTo compares UTF-16 code
 * units, which makes it case-sensitive. A null argument throws NullPointerException.
 */
package com.torrovo.mismar.utils;

import java.util.Comparator;

public class SortByName implements Comparator<String>{

	@Override
	public int compare(String object1, String object2) {
		 return object1.trim().compareTo(object2.trim());
	}

}
