/*
 * Shows a chat thread with one other user: it loads the history from a server in pages, sends new
 * messages and adds incoming ones as they arrive. onCreate picks the partner name, sets up the
 * pull-to-refresh list backed by DiscussArrayAdapter, starts a one-second poll and calls
 * getMessageList for page 0. Each reply is parsed by MessageDetailParser.NewXMLparse into the
 * shared NewAllMessage store, and addItems or prependItems then move its entries into the adapter
 * and empty the store. Pulling the list runs GetDataTask to prepend an older page, and the send
 * button runs submitData, which appends the message once the server replies "true".
 */
package com.torrovo.mismar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrovo.mismar.holder.NewAllMessage;
import com.torrovo.mismar.holder.StaticItemDetails;
import com.torrovo.mismar.model.Message;
import com.torrovo.mismar.parser.MessageDetailParser;
import com.torrovo.mismar.utils.AlertMessage;
import com.torrovo.mismar.utils.AllURL;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.BusyDialog;
import com.torrovo.mismar.utils.HTTPHandler;
import com.torrovo.mismar.utils.PersistentUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewMessageActivity extends Activity {
	/**
	 * Raw reply of the latest page load, written by the background tasks and read by their
	 * onPostExecute; getMessageList and submitData reset it to "".
	 */
	private String response = "";
	private Context con;
	BusyDialog busyNow = null;
	LinearLayout l1, l2;
	ProgressDialog pDialog = null;
	/**
	 * Page size: a load that yields fewer entries than this is treated as the oldest page, and
	 * pull-to-refresh is then turned off.
	 */
	public static final int NumberOfMsgPerLoad = 15;

	private DiscussArrayAdapter adapter;
	/**
	 * Chat partner name, used as the recipient for non-item sends and compared case-insensitively
	 * with chatName by the poll.
	 */
	String who = "";
	EditText text;
	private Button sendMsg = null;

	private String mmessageTitle;
	private String mmessageBody;

	boolean isLoad = false;
	private int loadNumber = 0;
	/**
	 * Page index sent to readMessage; it is 0 for the first load and is raised once per pull.
	 */
	int offset = 0;

	ViewFlipper flipper;

	private int cnt;

	private Message query, detailsMessage = null;

	/**
	 * Counts the instances created, since each onCreate raises it and keeps the new value in
	 * token. Only the newest instance's poll reschedules itself: chat A gets token 1, chat B gets
	 * token 2, and A's runnable then sees 2 != 1 and stops.
	 */
	static int Locker = 0;
	private int token;
	public static String chatName = "";
	public static String chatMsg = "";
	public static String chatTime = "";
	/**
	 * Flag consumed by the poll; onCreate resets it, so a message flagged before this screen
	 * opened is not shown here.
	 */
	public static boolean NewMessageRecieved = false;
	private PullToRefreshListView messageListView;
	SimpleDateFormat dateFormat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Format for the times stamped on locally sent messages; "hh" is the 12-hour field, so
		// 15:05 is shown as 03:05.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		Locker++;
		token = Locker;
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.msglist);

		con = this;
		// Empties the shared store so that entries left by an earlier screen are not shown with
		// the first page.
		NewAllMessage.clearAllItems();
		// The getTo() of this message is the conversation key for every readMessage request, so
		// ItemDetails.query has to be set before this screen opens.
		query = ItemDetails.query;
		if (AppConstant.newMessageType.equalsIgnoreCase("item"))
			who = getIntent().getStringExtra("to");
		else {
			// The partner is whichever side is not the logged-in user, compared ignoring case:
			// with to "ali" and user "Ali", who becomes the from name.
			who = AppConstant.Message.getTo();
			if (PersistentUser.getUserName(con).equalsIgnoreCase(who))
				who = AppConstant.Message.getFrom();
		}
		((TextView) findViewById(R.id.BartitleforFollowings12))
				.setText(getIntent().getStringExtra("header"));

		text = (EditText) findViewById(R.id.text12);
		sendMsg = (Button) findViewById(R.id.sendMsg12);
		sendMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String newMessage = text.getText().toString().trim();
				// Empty or whitespace-only input is ignored.
				if (newMessage.length() > 0) {
					doNewMessage();
				}
			}
		});

		NewMessageRecieved = false;
		messageListView = (PullToRefreshListView) findViewById(R.id.msglist);
		adapter = new DiscussArrayAdapter(NewMessageActivity.this,
				R.layout.listitem_discuss);
		messageListView.setAdapter(adapter);
		messageListView.getLoadingLayoutProxy().setLastUpdatedLabel(
				getString(R.string.loadOldMsgs));
		messageListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull fetches the next older page and prepends it.
				new GetDataTask().execute();
			}
		});
		messageListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
					}
				});
		messageListView.disableSelector();
		// Keeps the list scrolled to the bottom as rows are appended.
		messageListView.setTranscriptModeToAlwaysScroll();
		ListView actualListView = messageListView.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setAdapter(adapter);

		bottmL = (LinearLayout) findViewById(R.id.bottom_write_bar);
		bottmL.setVisibility(View.VISIBLE);
		// The list stays hidden until the first page arrives, when updateUI makes it visible.
		messageListView.setVisibility(View.INVISIBLE);

		// Poll every second for an incoming message of this chat while this is the latest instance
		Runnable r = new Runnable() {
			public void run() {
				if (Locker == token) {
					if (NewMessageRecieved && who.equalsIgnoreCase(chatName)) {
						addItem(true, String.valueOf(chatMsg), chatTime);
						NewMessageRecieved = false;
					}
					handle.postDelayed(this, 1000);
				}
			}
		};
		handle = new Handler();
		handle.postDelayed(r, 1000);

		getMessageList();

	}

	@Override
	protected void onDestroy() {
		// The poll loop ends with this screen, as it does when a newer chat takes the token.
		handle.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	Handler handle;

	/**
	 * Clears any error shown on the box, stores the trimmed text in mmessageBody and hands it to
	 * submitData.
	 */
	public void doNewMessage() {

		// Reset errors.
		text.setError(null);
		mmessageBody = text.getText().toString().trim();
		boolean cancel = false;
		View focusView = null;

		if (cancel)
			focusView.requestFocus();
		else
			submitData();
	}

	private LinearLayout wrapper;

	private void submitData() {
		response = "";
		// Views are touched on the UI thread only, so the box is cleared here before the send.
		text.setText("");
		new AsyncTask<String, Void, String>() {
			String msg = "";

			protected String doInBackground(String... params) {
				msg = params[0];
				String response = "";
				try {
					// Item chats go to StaticItemDetails.getOwner(), and other chats go to who. An
					// exception leaves the reply as "", which onPostExecute treats as a failed
					// send.
					if (AppConstant.newMessageType.equals("item"))
						response = HTTPHandler.GetPostDataFromURL(AllURL
								.sendMessage(StaticItemDetails.getOwner(),
										params[0]));
					else
						response = HTTPHandler.GetPostDataFromURL(AllURL
								.sendMessage(NewMessageActivity.this.who,
										params[0]));
				} catch (Exception e) {
				}
				return response;
			}

			@Override
			protected void onPostExecute(String result) {

				// Only a reply of "true" (trimmed, any case) counts as sent. The message is then
				// added as a right-side bubble with the current time; otherwise the text is put
				// back in the box so it can be sent again.
				if (result.trim().equalsIgnoreCase("true")) {
					Toast.makeText(con,
							getString(R.string.message_successful),
							Toast.LENGTH_SHORT).show();
					addItem(false, msg, dateFormat.format(new Date()));
				} else {
					AlertMessage.showMessage(con, "Error",
							getString(R.string.message_error));
					text.setText(msg);
				}

			}
		}.execute(this.mmessageBody);
	}

	/**
	 * Shows a busy dialog while it fetches the page at offset, then parses and appends that page.
	 * doInBackground always returns "", so the reply travels through the response field.
	 */
	private void getMessageList() {
		busyNow = new BusyDialog(con, true);
		busyNow.show();
		response = "";
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... nothing) {
				try {
					response = HTTPHandler.GetPostDataFromURL(AllURL
							.readMessage(offset + "", query.getTo()));
				} catch (Exception e) {
				}
				return "";
			}

			@Override
			protected void onPostExecute(String result) {
				if (busyNow != null)
					busyNow.dismis();
				MessageDetailParser.NewXMLparse(response);
				// The count includes entries with empty text, so a full page of 15 keeps pulling
				// enabled even if some of its entries are skipped.
				if (updateUI(false) < NumberOfMsgPerLoad)
					messageListView.setPullToRefreshEnabled(false);
				else {
					messageListView.setPullToRefreshEnabled(true);
				}
			}
		}.execute();
	}

	/**
	 * Makes the list visible and returns the number of entries taken from the store.
	 */
	private int updateUI(boolean isPrepend) {
		messageListView.setVisibility(View.VISIBLE);
		if (isPrepend)
			return prependItems();
		else
			return addItems();
	}

	/**
	 * Appends the entries in store order. An entry whose read value is "send" gets left false, so
	 * it shows as a green right-side bubble. Entries with empty text are skipped but still
	 * counted.
	 */
	private int addItems() {
		int i = 0;
		for (i = 0; i < NewAllMessage.getAllMessage().size(); i++) {
			String words = NewAllMessage.getMessage(i).getMsg();
			String date = NewAllMessage.getMessage(i).getTime();
			boolean left = NewAllMessage.getMessage(i).getRead()
					.equals("send");
			if (!words.equals(""))
				adapter.add(new OneComment(!left, words, date));
		}
		NewAllMessage.clearAllItems();
		return i;
	}

	/**
	 * Walks the store backwards and prepends each entry, so the page keeps its order above the
	 * existing rows: for a page [a,b,c], c, then b, then a go to the top, giving a,b,c followed by
	 * the older rows.
	 */
	private int prependItems() {
		int len = NewAllMessage.getAllMessage().size();
		for (int i = len - 1; i >= 0; i--) {
			String words = NewAllMessage.getMessage(i).getMsg();
			String date = NewAllMessage.getMessage(i).getTime();
			boolean left = NewAllMessage.getMessage(i).getRead()
					.equals("send");
			if (!words.equals(""))
				adapter.prepend(new OneComment(!left, words, date));
		}
		NewAllMessage.clearAllItems();
		return len;
	}

	private LinearLayout bottmL;

	/**
	 * Appends a single bubble; left true gives the yellow left-side style. Empty text is dropped.
	 */
	void addItem(boolean left, String words, String date) {
		if (!words.equals(""))
			adapter.add(new OneComment(left, words, date));
	}

	/**
	 * Loads one older page for a pull, sharing the response field with getMessageList.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		protected String doInBackground(Void... nothing) {
			try {
				// The offset is raised before the request, so the first pull asks for page 1 after
				// the initial load of page 0; onPostExecute lowers it again when the request failed.
				offset++;
				response = HTTPHandler.GetPostDataFromURL(AllURL.readMessage(
						offset + "", query.getTo()));
			} catch (Exception e) {
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			MessageDetailParser.NewXMLparse(response);
			// Prepends the parsed page and gets its entry count, empty entries included.
			int num = updateUI(true);
			adapter.notifyDataSetChanged();
			// Call onRefreshComplete when the list has been refreshed.
			messageListView.onRefreshComplete();
			// A failed request answers "", so the same page is asked for on the next pull. A page
			// shorter than NumberOfMsgPerLoad is taken to be the oldest one, so pulling for more is
			// turned off.
			if (response.length() == 0)
				offset--;
			else if (num < NumberOfMsgPerLoad)
				messageListView.setPullToRefreshEnabled(false);
			super.onPostExecute(result);
		}
	}

	/**
	 * Keeps its rows in its own msgs list and overrides add, getCount and getItem, so the list
	 * behind ArrayAdapter is not used. prepend inserts at index 0, and both add and prepend
	 * refresh the view.
	 */
	@SuppressLint("NewApi")
	class DiscussArrayAdapter extends ArrayAdapter<OneComment> implements
			OnLongClickListener {
		private List<OneComment> msgs = new ArrayList<OneComment>();

		public DiscussArrayAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		public void prepend(OneComment object) {
			msgs.add(0, object);
			notifyDataSetChanged();
		}

		@Override
		public void add(OneComment object) {
			msgs.add(object);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.msgs.size();
		}

		@Override
		public OneComment getItem(int index) {
			return this.msgs.get(index);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) this.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.listitem_discuss, parent, false);
			}
			LinearLayout wrapper = (LinearLayout) row.findViewById(R.id.wrapper);
			LinearLayout outerwrapper = (LinearLayout) row
					.findViewById(R.id.outerwrapper);
			OneComment coment = getItem(position);
			TextView msgcontent = (TextView) row.findViewById(R.id.comment);
			TextView msgdate = (TextView) row.findViewById(R.id.msgdate);
			msgcontent.setText(coment.comment);
			msgdate.setText(coment.date);
			wrapper.setBackgroundResource(coment.left ? R.drawable.bubble_yellow
					: R.drawable.bubble_green);
			wrapper.setGravity(coment.left ? Gravity.LEFT : Gravity.RIGHT);
			outerwrapper.setGravity(coment.left ? Gravity.LEFT : Gravity.RIGHT);
			row.setOnLongClickListener(this);
			return row;
		}

		public Bitmap decodeToBitmap(byte[] decodedByte) {
			return BitmapFactory.decodeByteArray(decodedByte, 0,
					decodedByte.length);
		}

		@SuppressLint("NewApi")
		@Override
		public boolean onLongClick(View v) {
			try {
				TextView tv = (TextView) v.findViewById(R.id.comment);
				String text = String.valueOf(tv.getText());
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					clipboard.setText(text);
				} else {
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					android.content.ClipData clip = android.content.ClipData
							.newPlainText("Mismar", text);
					clipboard.setPrimaryClip(clip);
				}
				Toast.makeText(con, getString(R.string.textCopied),
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
			}
			return false;
		}
	}
}
