/*
 * Shows the comments on the item whose id StaticItemDetails holds, and lets the user post, flag
 * and delete them. Every network action follows one pattern: show a BusyDialog, call HTTPHandler
 * on a new thread, then handle the reply inside runOnUiThread, where the dialog is dismissed. A
 * comment load sends offset to the server and passes the reply, with isLoad, to CommentParser,
 * which fills the AllComments vector. updateUI then rebuilds the list from that vector and uses
 * its size to decide whether another page may exist. Posting, deleting and refreshing all reset
 * offset, isLoad and loadNumber first, so the list is fetched again from its first page.
 */
package com.torrovo.mismar;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrovo.mismar.holder.AllComments;
import com.torrovo.mismar.holder.StaticItemDetails;
import com.torrovo.mismar.model.Comment;
import com.torrovo.mismar.parser.CommentParser;
import com.torrovo.mismar.utils.AlertMessage;
import com.torrovo.mismar.utils.AllURL;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.BusyDialog;
import com.torrovo.mismar.utils.HTTPHandler;
import com.torrovo.mismar.utils.ListWaveAnimation;

import java.util.Vector;

public class CommentsActivity extends Activity {
	/**
	 * Each worker thread writes this and the UI thread reads it back; each request first clears it
	 * to empty.
	 */
	private String response = "";
	BusyDialog busyNow = null;
	private Context con;
	ProgressDialog pDialog = null;
	private IconicAdapter adpter;
	private ListView listView;
	private Button loadNext = null;
	/**
	 * Static, so the value is shared by every instance and outlives the activity. onCreate resets
	 * it to "0" for the first page, and updateUI later sets it to the id of the last loaded
	 * comment.
	 */
	static String offset = "0";
	/**
	 * True only when the last load ended on a full page; the next load passes it to the parser.
	 */
	boolean isLoad = false;
	/**
	 * Counts presses of the load-next button since the last reset; updateUI uses it to pick which
	 * row to scroll to.
	 */
	private int loadNumber;
	private EditText comments;
	private Button sendBt;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.comments);
		con = this;
		isLoad = false;
		offset = "0";
		loadNumber = 0;

		loadNext = (Button) findViewById(R.id.nextload);
		// Stays hidden until updateUI finds a full page.
		loadNext.setVisibility(View.GONE);
		loadNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Incremented before the load so that updateUI can scroll to the first row of the
				// new page.
				loadNumber += 1;
				getCommentList(StaticItemDetails.getId());
			}
		});
		comments = (EditText) findViewById(R.id.CommentsBox);
		sendBt = (Button) findViewById(R.id.CommentsSendBT);
		title = (TextView) findViewById(R.id.CommentsTitle);
		listView = (ListView) findViewById(R.id.Commentslistview);

		sendBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Text under ten characters, spaces included, is refused without any request;
				// "Nice!" has five characters and gets the alert.
				if (comments.getText().toString().length() < 10) {
					AlertMessage.showMessage(con, "Very Short Comment", "Very short comment");
				} else {
					postComment();
				}

			}
		});
		getCommentList(StaticItemDetails.getId());

	}

	protected void postComment() {
		busyNow = new BusyDialog(con, true);
		busyNow.show();
		response = "";
		// The text is captured before the box is cleared, so the thread posts it and a failed post
		// can restore it.
		final String text = comments.getText().toString();
		comments.setText("");
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// The blocking HTTP call runs on the worker thread, which keeps it off the UI
				// thread.
				response = HTTPHandler.GetPostDataFromURL(AllURL.postComment(StaticItemDetails.getId(), text));

				runOnUiThread(new Runnable() {
					public void run() {
						if (busyNow != null) {
							busyNow.dismis();
						}
						// A refused or failed post puts the text back in the box.
						if (!response.contains("true")) {
							comments.setText(text);
							AlertMessage.showMessage(con, "Post comment", "The comment could not be posted.");
						}
						// The list is fetched again from the first page, as onCreate does.
						isLoad = false;
						offset = "0";
						loadNumber = 0;
						getCommentList(StaticItemDetails.getId());

					}
				});
			}
		});
		thread.start();
	}

	/**
	 * Has the public void (View) shape that a layout's onClick attribute calls; it closes the
	 * screen.
	 */
	public void setCommentsCross(View v) {
		finish();

	}

	/**
	 * Applies the same reset as after a post, then reloads from the first page.
	 */
	public void setCommentsRefresh(View v) {
		isLoad = false;
		offset = "0";
		loadNumber = 0;
		getCommentList(StaticItemDetails.getId());

	}

	private void getCommentList(final String id) {
		busyNow = new BusyDialog(con, true);
		busyNow.show();
		response = "";
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// offset is "0" on the first load, and after a full page it is the id of the last
				// shown comment, so the server is asked for the comments that follow it.
				response = HTTPHandler.GetPostDataFromURL(AllURL.loadComments(StaticItemDetails.getId(), offset));

				runOnUiThread(new Runnable() {
					public void run() {
						// Parsing happens on the UI thread because the list's adapter reads the
						// same AllComments vector.
						CommentParser.XMLparse(response, isLoad);
						if (busyNow != null) {
							busyNow.dismis();
						}
						updateUI();

					}
				});
			}
		});
		thread.start();
	}

	private void updateUI() {

		// A new adapter is built on every load from whatever AllComments holds at that moment.
		adpter = new IconicAdapter(con, AllComments.getAllComments());
		listView.setAdapter(adpter);
		adpter.notifyDataSetChanged();
		// Only loads of the first page (loadNumber 0) play the wave animation, and that includes
		// reloads after a post, a delete or a refresh.
		if (loadNumber == 0)
			ListWaveAnimation.showTheWave(con, listView);

		// An empty list also leaves remainder 0, but elementAt(-1) then throws, and the outer
		// catch hides the button and clears isLoad, which ends paging.
		try {
			// a full page of 25 means there may be more to load
			if ((AllComments.getAllComments().size() % AppConstant.maxLoad == 0)) {
				isLoad = true;
				loadNext.setVisibility(View.VISIBLE);
				Comment lastComment;

				lastComment = AllComments.getAllComments().elementAt(AllComments.getAllComments().size() - 1);

				// The last comment's id becomes the next offset; with a page size of 25, fifty
				// loaded comments make the fiftieth comment's id the offset.
				offset = lastComment.getId();
				// Scrolls to the first row of the page just loaded; with a page size of 25, the
				// second press gives loadNumber 2 and therefore row 50.
				listView.setSelection((loadNumber) * AppConstant.maxLoad);

			} else {
				isLoad = false;
				loadNext.setVisibility(View.GONE);
				try {
					// After a short page the scroll lands one page further back; for example,
					// loadNumber 1 gives row 0.
					listView.setSelection((loadNumber - 1) * AppConstant.maxLoad);
				} catch (Exception e) {
				}
			}

		} catch (Exception e) {
			isLoad = false;
			loadNext.setVisibility(View.GONE);
			try {
				listView.setSelection((loadNumber - 1) * AppConstant.maxLoad);
			} catch (Exception e2) {
			}
		}

	}

	/**
	 * Binds each comment row, and a row's flag and delete buttons act on that row's comment id.
	 */
	class IconicAdapter extends ArrayAdapter<Comment> {
		Vector<Comment> items;
		Context context;

		IconicAdapter(Context context, Vector<Comment> items) {
			super(context, R.layout.commentsrow, items);
			this.items = items;
			this.context = context;

		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View row = convertView;
			TextView title, date;
			ImageView flag, cross;
			// A recycled row is reused, and a new row is inflated only when none is supplied.
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.commentsrow, null);
			}

			if (position < items.size()) {
				final Comment comment = items.elementAt(position);
				title = (TextView) row.findViewById(R.id.CommentsRowTitle);
				date = (TextView) row.findViewById(R.id.CommentsRowDate);
				flag = (ImageView) row.findViewById(R.id.CommentsRowFlagBt);
				cross = (ImageView) row.findViewById(R.id.CommentsRowCrossBt);

				title.setText(comment.getComment());
				date.setText(comment.getDetails());
				// The delete cross shows only on the user's own comments; names match in any case.
				if (comment.getCommenter().equalsIgnoreCase(AppConstant.userName)) {
					cross.setVisibility(View.VISIBLE);
				} else {
					cross.setVisibility(View.GONE);
				}
				// Listeners are set on every bind, because a recycled row would otherwise keep the
				// id of an earlier comment.
				flag.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showFlagDialog(comment.getId());

					}
				});
				cross.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showDeleteDialog(comment.getId());

					}
				});

			}

			return row;
		}
	}

	/**
	 * Asks for confirmation before flagging; No or a cancel only closes the dialog.
	 */
	private void showFlagDialog(final String id) {
		final Dialog dialog = new Dialog(con, android.R.style.Theme_Translucent_NoTitleBar);

		Window window = dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.CENTER);
		dialog.setTitle(null);
		dialog.setContentView(R.layout.dialoginappropriatecomment);
		dialog.setCancelable(true);

		final Button yes = (Button) dialog.findViewById(R.id.DialoginaaropriatecontentYesBt);
		final Button no = (Button) dialog.findViewById(R.id.DialoginaaropriatecontentNoBt);

		yes.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The dialog closes before flagNow opens its own busy dialog.
				dialog.cancel();
				flagNow(id);
			}
		});
		no.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * Sends the flag request for one comment id and reports the reply in an alert; the list is not
	 * reloaded.
	 */
	protected void flagNow(final String id) {
		busyNow = new BusyDialog(con, true);
		busyNow.show();
		response = "";
		Thread thread = new Thread(new Runnable() {
			public void run() {
				response = HTTPHandler.GetPostDataFromURL(AllURL.flagComment(id));

				runOnUiThread(new Runnable() {
					public void run() {
						if (busyNow != null) {
							busyNow.dismis();
						}
						// "false" means already flagged; an empty reply means the request failed.
						if (response.trim().contains("true")) {
							AlertMessage.showMessage(con, "Flag as inappropriate", "successfully flagged.");
						} else if (response.trim().length() == 0) {
							AlertMessage.showMessage(con, "Flag as inappropriate", "The comment could not be flagged.");
						} else {
							AlertMessage.showMessage(con, "Flag as inappropriate", "You already flagged.");
						}
					}
				});
			}
		});
		thread.start();
	}

	/**
	 * Builds the same kind of confirmation dialog as the flag dialog but with the dialogdelete
	 * layout, which must define the two button ids looked up here.
	 */
	protected void showDeleteDialog(final String id) {
		final Dialog dialog = new Dialog(con, android.R.style.Theme_Translucent_NoTitleBar);

		Window window = dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.CENTER);
		dialog.setTitle(null);
		dialog.setContentView(R.layout.dialogdelete);
		dialog.setCancelable(true);

		final Button yes = (Button) dialog.findViewById(R.id.DialoginaaropriatecontentYesBt);
		final Button no = (Button) dialog.findViewById(R.id.DialoginaaropriatecontentNoBt);

		yes.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
				deleteNow(id);
			}
		});
		no.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	protected void deleteNow(final String id) {
		busyNow = new BusyDialog(con, true);
		busyNow.show();
		response = "";
		Thread thread = new Thread(new Runnable() {
			public void run() {
				response = HTTPHandler.GetPostDataFromURL(AllURL.deleteComments(id));

				runOnUiThread(new Runnable() {
					public void run() {
						if (busyNow != null) {
							busyNow.dismis();
						}
						// Success is only announced; the list is reloaded from the first page in
						// either case so a deleted row disappears.
						if (response.contains("true")) {
							AlertMessage.showMessage(con, "Delete comment", "Successfully deleted");
						}
						isLoad = false;
						offset = "0";
						loadNumber = 0;
						getCommentList(StaticItemDetails.getId());
					}
				});
			}
		});
		thread.start();
	}

}
