/*
 * Robolectric tests of CommentsActivity, reached through an item's details screen. A helper
 * registers two users and posts one item as its owner. It adds that item's comments over HTTP as
 * the owner, then signs in as the other user, who opens the screen. The tests cover paging by 25
 * with a load-more view and a refresh, the ten-character minimum for a new comment, and the delete
 * and flag buttons with their Yes/No confirmation dialogs.
 */
package com.torrovo.mismar;

import static com.torrovo.mismar.ItemDetailsTest.home;
import static com.torrovo.mismar.ItemDetailsTest.openItem;
import static com.torrovo.mismar.ItemDetailsTest.press;
import static com.torrovo.mismar.ItemDetailsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.TabActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torrovo.mismar.utils.AllURL;
import com.torrovo.mismar.utils.HTTPHandler;

import org.junit.Test;
import org.robolectric.Robolectric;

/** CommentsActivity, opened from an item's details: the list by pages, post, delete one's own, flag. */
public class CommentsTest extends MarketTestBase {
	/**
	 * Id of the item posted by itemWithComments; openComments opens it, so the helper must run
	 * first.
	 */
	private String item;

	/** omar's item with the given comments, by omar; then sara looks at it. */
	private void itemWithComments(int count) throws Exception {
		register("omar", "secret1");
		register("sara", "secret2");
		logIn("omar", "secret1");
		item = post("jobs", "Driver", true, 0, "400", "None");
		// Comments are numbered from 1, so comment i ends in i and rows are expected in posting
		// order.
		for (int i = 1; i <= count; i++)
			HTTPHandler.GetPostDataFromURL(AllURL.postComment(item, "comment number " + i));
		// Logging in as the second user last means every comment above belongs to the owner, while
		// the screen is seen by someone else.
		logIn("sara", "secret2");
	}

	private CommentsActivity openComments() {
		TabActivity tabs = openItem(item);
		home(tabs).findViewById(R.id.CardetailsComment).performClick();
		// The details screen only records the start intent, so the test builds CommentsActivity
		// from it and then polls until the list has an adapter.
		CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, started(tabs)).setup().get();
		waitFor("the comments", () -> list(comments).getAdapter() != null);
		return comments;
	}

	private static ListView list(CommentsActivity comments) {
		return (ListView) comments.findViewById(R.id.Commentslistview);
	}

	/** The row of comment i, as the list draws it. */
	private static View row(CommentsActivity comments, int i) {
		// Asks the adapter for a fresh view with no recycled one, so the row reflects the
		// adapter's current data rather than whatever is on screen.
		return list(comments).getAdapter().getView(i, null, list(comments));
	}

	private static String rowText(CommentsActivity comments, int i) {
		return ((TextView) row(comments, i).findViewById(R.id.CommentsRowTitle)).getText().toString();
	}

	@Test
	public void listsByPagesOf25() throws Exception {
		itemWithComments(27);
		CommentsActivity comments = openComments();
		View loadNext = comments.findViewById(R.id.nextload);
		// 27 comments give a full first page of 25 and a visible load-more view. The next page
		// adds the last 2, making 25 + 2 = 27, and the view then goes away.
		assertEquals(25, list(comments).getAdapter().getCount());
		assertEquals("comment number 1", rowText(comments, 0));
		assertEquals(View.VISIBLE, loadNext.getVisibility());

		loadNext.performClick();
		waitFor("the next page", () -> list(comments).getAdapter().getCount() == 27);
		assertEquals("comment number 27", rowText(comments, 26));
		assertEquals(View.GONE, loadNext.getVisibility());

		// Refresh starts again from the first page
		View refresh = ((ViewGroup) comments.findViewById(R.id.CommentsTitle).getParent()).getChildAt(1);
		assertEquals("Refresh", ((TextView) refresh).getText().toString());
		refresh.performClick();
		waitFor("the first page again", () -> loadNext.getVisibility() == View.VISIBLE);
		assertEquals(25, list(comments).getAdapter().getCount());
		assertEquals("comment number 1", rowText(comments, 0));
	}

	@Test
	public void postsACommentOfTenCharactersAtLeast() throws Exception {
		itemWithComments(0);
		CommentsActivity comments = openComments();
		assertEquals(0, list(comments).getAdapter().getCount());
		TextView box = (TextView) comments.findViewById(R.id.CommentsBox);

		// "Nice one" is eight characters, below the ten-character minimum, so the alert appears
		// and the box keeps its text.
		box.setText("Nice one");
		comments.findViewById(R.id.CommentsSendBT).performClick();
		assertEquals("Very short comment", alertMessage());
		assertEquals("Nice one", box.getText().toString());

		box.setText("Is the salary negotiable?");
		comments.findViewById(R.id.CommentsSendBT).performClick();
		waitFor("the posted comment", () -> list(comments).getAdapter().getCount() == 1);
		assertEquals("Is the salary negotiable?", rowText(comments, 0));
		String details = ((TextView) row(comments, 0).findViewById(R.id.CommentsRowDate)).getText().toString();
		// The details line begins with the author's name and a comma; only those first six
		// characters are compared, so the date after them is not checked.
		assertEquals("sara, ", details.substring(0, 6));
		assertEquals("", box.getText().toString());
	}

	@Test
	public void deletesOnlyOnesOwnAndFlagsAnothersOnce() throws Exception {
		itemWithComments(1);
		// This call runs while the second user is logged in, so it adds that user's comment after
		// the owner's one.
		HTTPHandler.GetPostDataFromURL(AllURL.postComment(item, "sara asks a question"));
		CommentsActivity comments = openComments();
		assertEquals(2, list(comments).getAdapter().getCount());
		// The cross appears only on the viewer's own rows: it is hidden on the owner's comment at
		// 0 and shown on the viewer's comment at 1.
		assertEquals(View.GONE, row(comments, 0).findViewById(R.id.CommentsRowCrossBt).getVisibility());
		View cross = row(comments, 1).findViewById(R.id.CommentsRowCrossBt);
		assertEquals(View.VISIBLE, cross.getVisibility());

		cross.performClick();
		// Answering No must leave no alert, which shows nothing was deleted.
		press(R.id.DialoginaaropriatecontentNoBt);
		assertNull(alertMessage());
		cross.performClick();
		press(R.id.DialoginaaropriatecontentYesBt);
		waitFor("the deletion", () -> list(comments).getAdapter().getCount() == 1);
		assertEquals("Successfully deleted", alertMessage());
		assertEquals("comment number 1", rowText(comments, 0));

		// The owner's comment is flagged twice. The first Yes flags it and the second gets the
		// already-flagged alert, so a user can flag a comment only once.
		row(comments, 0).findViewById(R.id.CommentsRowFlagBt).performClick();
		press(R.id.DialoginaaropriatecontentYesBt);
		waitFor("the flag answer", () -> "successfully flagged.".equals(alertMessage()));
		row(comments, 0).findViewById(R.id.CommentsRowFlagBt).performClick();
		press(R.id.DialoginaaropriatecontentYesBt);
		waitFor("the second flag answer", () -> "You already flagged.".equals(alertMessage()));
	}
}
