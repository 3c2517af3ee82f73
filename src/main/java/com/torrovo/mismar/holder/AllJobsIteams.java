/*
 * Process-wide static Vector of JobsItams, shared by all callers with no instances.
 */
package com.torrovo.mismar.holder;

import com.torrovo.mismar.model.JobsItams;

import java.util.Vector;

public class AllJobsIteams {
	private static Vector<JobsItams> allJobsItams = new Vector<JobsItams>();

	public static Vector<JobsItams> getAllJobsItams()
	{
		return allJobsItams;
	}

	public static void setAllJobsItams(Vector<JobsItams> allJobsItams)
	{
		AllJobsIteams.allJobsItams = allJobsItams;
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException when pos is outside 0..size-1.
	 */
	public static JobsItams getJobsItams(int pos)
	{
		return allJobsItams.elementAt(pos);
	}

	/**
	 * Appends to the end of the shared vector.
	 */
	public static void setJobsItams(JobsItams JobsItams)
	{
		AllJobsIteams.allJobsItams.addElement(JobsItams);
	}

	public static void removeAll() {
		allJobsItams.removeAllElements();

	}
}
