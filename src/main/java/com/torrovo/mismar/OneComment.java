package com.torrovo.mismar;

/**
 * This holds one message for display, where left selects the side it is drawn on.
 */
public class OneComment {
	
	public boolean left;
	public String comment;
	public String date;
	
	public OneComment(boolean left , String comment , String date){
		super();
		this.left = left;
		this.comment = comment;
		this.date = date;
	}

}
