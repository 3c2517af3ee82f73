/*
 * Holds the current category, subcategory and id names, and the selected item of each of six item
 * models, as public static fields shared across the app. Each field has a plain getter and setter,
 * but because the fields are public, code may also read and write them directly. Values persist
 * for the life of the process until overwritten. The names start as empty strings and the items as
 * null, so readers must handle null before an item is set.
 */
package com.torrovo.mismar.utils;

import com.torrovo.mismar.model.AutoSectionItems;
import com.torrovo.mismar.model.ClassifiedItems;
import com.torrovo.mismar.model.JobsItams;
import com.torrovo.mismar.model.MobilesIteams;
import com.torrovo.mismar.model.NumbersItems;
import com.torrovo.mismar.model.PropertyIteamsWithLocation;

public class AllControlActivity {

	/**
	 * Empty rather than null until set, so string methods can be called on it without a null
	 * check.
	 */
	public static String categoyName="";
	public static String subCategoyName="";
	public static String idName="";
	/**
	 * Each item field is independent: setting one does not clear the others, so an earlier
	 * selection of another type stays readable.
	 */
	public static AutoSectionItems iteamauto=null;
	public static NumbersItems iteamNumber=null;
	public static PropertyIteamsWithLocation iteamProperty=null;
	public static MobilesIteams iteamMobile=null;
	public static JobsItams iteamJobs=null;
	public static ClassifiedItems iteamClassifield=null;


	public static String getCategoyName() {
		return categoyName;
	}

	public static void setCategoyName(String categoyName) {
		AllControlActivity.categoyName = categoyName;
	}

	public static String getSubCategoyName() {
		return subCategoyName;
	}

	public static void setSubCategoyName(String subCategoyName) {
		AllControlActivity.subCategoyName = subCategoyName;
	}


	public static String getIdName() {
		return idName;
	}


	public static void setIdName(String idName) {
		AllControlActivity.idName = idName;
	}
	
	
	public static AutoSectionItems getIteamauto() {
		return iteamauto;
	}


	public static void setIteamauto(AutoSectionItems iteamauto) {
		AllControlActivity.iteamauto = iteamauto;
	}


	public static NumbersItems getIteamNumber() {
		return iteamNumber;
	}


	public static void setIteamNumber(NumbersItems iteamNumber) {
		AllControlActivity.iteamNumber = iteamNumber;
	}


	public static PropertyIteamsWithLocation getIteamProperty() {
		return iteamProperty;
	}


	public static void setIteamProperty(PropertyIteamsWithLocation iteamProperty) {
		AllControlActivity.iteamProperty = iteamProperty;
	}


	public static MobilesIteams getIteamMobile() {
		return iteamMobile;
	}


	public static void setIteamMobile(MobilesIteams iteamMobile) {
		AllControlActivity.iteamMobile = iteamMobile;
	}


	public static JobsItams getIteamJobs() {
		return iteamJobs;
	}


	public static void setIteamJobs(JobsItams iteamJobs) {
		AllControlActivity.iteamJobs = iteamJobs;
	}


	public static ClassifiedItems getIteamClassifield() {
		return iteamClassifield;
	}


	public static void setIteamClassifield(ClassifiedItems iteamClassifield) {
		AllControlActivity.iteamClassifield = iteamClassifield;
	}
	
	
	

	
	
	
}
