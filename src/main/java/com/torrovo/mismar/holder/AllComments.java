/*
 * Process-wide static Vector of Comment objects, read, appended to and cleared through static
 * methods.
 */
package com.torrovo.mismar.holder;

import com.torrovo.mismar.model.Comment;

import java.util.Vector;

public class AllComments {
	private static Vector<Comment> allComments = new Vector<Comment>();

	public static Vector<Comment> getAllComments() {
		return allComments;
	}

	public static void setAllComments(Vector<Comment> allComments) {
		AllComments.allComments = allComments;
	}

	public static Comment getComments(int pos) {
		return allComments.elementAt(pos);
	}

	/**
	 * Appends the comment; resetAll empties the same vector in place.
	 */
	public static void setComments(Comment comments) {
		AllComments.allComments.addElement(comments);
	}

	public static void resetAll() {
		allComments.removeAllElements();

	}
}
