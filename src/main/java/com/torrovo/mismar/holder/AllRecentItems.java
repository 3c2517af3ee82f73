/*
 * Static Vector of JobsItams for recent items, using the same accessor names as AllJobsIteams but
 * a separate vector of its own.
 */
package com.torrovo.mismar.holder;

import com.torrovo.mismar.model.JobsItams;

import java.util.Vector;

public class AllRecentItems {
	private static Vector<JobsItams> allRecentItems = new Vector<JobsItams>();

	public static Vector<JobsItams> getAllJobsItams()
	{
		return allRecentItems;
	}

	public static void setAllJobsItams(Vector<JobsItams> allJobsItams)
	{
		AllRecentItems.allRecentItems = allJobsItams;
	}

	/**
	 * elementAt throws ArrayIndexOutOfBoundsException for pos outside 0..size-1.
	 */
	public static JobsItams getJobsItams(int pos)
	{
		return allRecentItems.elementAt(pos);
	}

	public static void setJobsItams(JobsItams JobsItams)
	{
		AllRecentItems.allRecentItems.addElement(JobsItams);
	}

	public static void removeAll() {
		allRecentItems.removeAllElements();

	}



	/**
	 * Current size of the shared vector; 0 after removeAll.
	 */
	public static int count()
	{
		return allRecentItems.size();
	}
}
