/*
 * Static tables of drawable resource ids grouped into seven arrays and stored boxed as Integer.
 * The arrays are public and not final, so any code can reassign an array or overwrite an entry.
 */
package com.torrovo.mismar.holder;

import com.torrovo.mismar.R;

public class IconBank {

	/**
	 * Seven entries; the last is the global drawable.
	 */
	public static Integer[] countryLogo = {
		R.drawable.japanese,
		R.drawable.germany,
		R.drawable.american,
		R.drawable.british,
		R.drawable.french,
		R.drawable.querian,
		R.drawable.global
	};
	/**
	 * Two entries: careplate and mobilenumber.
	 */
	public static Integer[] numbers = {
		R.drawable.careplate,
		R.drawable.mobilenumber
	};

	public static Integer[] property = {R.drawable.propertyone,
		R.drawable.propertytwo};

	/**
	 * Three entries, each a muscaticon drawable.
	 */
	public static Integer[] propertysub = {R.drawable.muscaticonhome,
		R.drawable.muscaticonone,
		R.drawable.muscaticontwo,
	};

	/**
	 * Six entries, ending with mobileothers.
	 */
	public static Integer[]  mobile = {R.drawable.mobilesone,
		R.drawable.mobileapple,
		R.drawable.mobileblackberry,
		R.drawable.mobilehtc,
		R.drawable.mobilenokia,
		R.drawable.mobileothers
	};
	/**
	 * Twenty-three entries; the last reuses mobileothers, the drawable that also ends the mobile
	 * array.
	 */
	public static Integer[]  classified = {R.drawable.classifiedsbabyitem,
		R.drawable.classifiedsselones,
		R.drawable.classifiedstwelve,
		R.drawable.perfume,
		R.drawable.classifiedseight,
		R.drawable.classifiedecorations,
		R.drawable.food,
		R.drawable.classifiedsnaien,
		R.drawable.classifiecameres,
		R.drawable.classifiedsten,
		R.drawable.classifieboats,
		R.drawable.classifiebooks,
		R.drawable.classifiebusiness,
		R.drawable.classifiebringleber,
		R.drawable.classifiedseleven,
		R.drawable.classifiedsone,
		R.drawable.classifiedstwo,
		R.drawable.classifiedsfour,
		R.drawable.classifiedsfive,
		R.drawable.classifiedssix,
		R.drawable.classifiedsseven,
		R.drawable.classifiedsthree,
		R.drawable.mobileothers
	};
}
