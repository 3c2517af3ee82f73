/*
 * Shows a chat with one peer inside a host Activity's views rather than a screen of its own. The
 * constructor flips to the chat page, wires the send button, pull-to-refresh and a one-second
 * poll, then loads the first page of messages. Each page is fetched on an AsyncTask and parsed by
 * MessageDetailParser into the shared AllMessage holder. addItems or prependItems then move the
 * page into DiscussArrayAdapter. The public static chatName, chatMsg, chatTime and
 * NewMessageRecieved fields are read by the poll, and Locker with token lets only the newest
 * instance keep polling.
 */
package com.torrovo.mismar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrovo.mismar.holder.AllMessage;
import com.torrovo.mismar.holder.StaticItemDetails;
import com.torrovo.mismar.model.Message;
import com.torrovo.mismar.parser.MessageDetailParser;
import com.torrovo.mismar.utils.AlertMessage;
import com.torrovo.mismar.utils.AllURL;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.BusyDialog;
import com.torrovo.mismar.utils.HTTPHandler;
import com.torrovo.mismar.utils.SharedPreferencesHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class MessageDetailsListActivity extends ListActivity {
    LinearLayout l1, l2;

    /**
     * Page size: when a load returns fewer entries than this, pull-to-refresh is turned off
     * because no older page is expected.
     */
    public static final int NumberOfMsgPerLoad = 15;
    /**
     * Counts the instances built so far. Each constructor increments it and keeps the new value in
     * token, so an older instance's poll sees a mismatch and stops.
     */
    static int Locker = 0;
    /**
     * Inbox for one incoming message. The poll shows it only when chatName matches the current
     * peer, then clears NewMessageRecieved.
     */
    public static String chatName = "", chatMsg = "", chatTime = "";
    public static boolean NewMessageRecieved = false;
    private String mmessageBody;
    private Button sendMsg = null;
    private String mmessageTitle;
    private String response = "";
    BusyDialog busyNow = null;
    ProgressDialog pDialog = null;
    String who = "";
    private TextView messageCounter;
    private PullToRefreshListView messageListView;
    private LinearLayout bottmL;
    TextView name;
    EditText text;
    private DiscussArrayAdapter adapter;
    boolean isLoad = false;
    private LinearLayout loadms;
    private int loadNumber = 0;
    /**
     * Page index sent to AllURL.readMessage: 0 for the initial load, raised by one per pull in
     * GetDataTask.
     */
    int offset = 0;
    private Message detailsMessage = null;
    private Activity activity;
    Handler handle;
    private Message query;
    ViewFlipper flipper;
    SimpleDateFormat dateFormat;
    private int token;

    /**
     * Builds the chat in the passed activity's views. That activity is used for every
     * findViewById, and as the context for the adapter, dialogs and toasts.
     */
    public MessageDetailsListActivity(Activity activity, ViewFlipper flipper,
            Message query) {
        this.activity = activity;
        this.query = query;
        this.flipper = flipper;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Locker++;
        token = Locker;
        messageCounter = (TextView) this.activity
                .findViewById(R.id.messageunreadcounter);
        // Records in ProfileActivity's static fields that the details page is showing, together
        // with its flipper and host activity.
        ProfileActivity.isMesgDeatails = true;
        ProfileActivity.flipperFromMessageListActivity = flipper;
        ProfileActivity.activityFromMessageListActivity = activity;
        flipper.setDisplayedChild(7);
        // Empties the shared holder so entries parsed for an earlier conversation are not drawn
        // into this one.
        AllMessage.clearAllItems();
        loadNumber = 0;
        isLoad = false;
        offset = 0;
        text = (EditText) activity.findViewById(R.id.text12);
        // Trimmed peer name: the recipient for "message" sends and the name compared, ignoring
        // case, with chatName in the poll.
        who = query.getTo().trim();

        name = (TextView) activity.findViewById(R.id.BartitleforFollowings12);
        name.setText(who);

        sendMsg = (Button) activity.findViewById(R.id.sendMsg12);
        sendMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String newMessage = text.getText().toString().trim();
                // Blank or whitespace-only input sends nothing and leaves the box unchanged.
                if (newMessage.length() > 0) {
                    doNewMessage();
                }
            }
        });
        // Drops an incoming message flagged before this screen opened, so it is not shown in the
        // wrong chat.
        NewMessageRecieved = false;
        messageListView = (PullToRefreshListView) activity
                .findViewById(R.id.msglist);

        adapter = new DiscussArrayAdapter(activity, R.layout.listitem_discuss);
        messageListView.setAdapter(adapter);
        messageListView.getLoadingLayoutProxy().setLastUpdatedLabel(
               activity.getString(R.string.loadOldMsgs));

        messageListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each pull fetches the next older page and prepends it above the rows already
                // shown.
                new GetDataTask().execute();
            }

        });
        messageListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
            }
        });

        messageListView.disableSelector();
        // Always-scroll transcript mode keeps the newest appended bubble in view after a send or
        // an incoming message.
        messageListView.setTranscriptModeToAlwaysScroll();
        ListView actualListView = messageListView.getRefreshableView();
        activity.registerForContextMenu(actualListView);
        actualListView.setAdapter(adapter);

        bottmL = (LinearLayout) activity.findViewById(R.id.bottom_write_bar);
        bottmL.setVisibility(View.VISIBLE);
        // Kept hidden until updateUI makes it visible once the first page has been parsed.
        messageListView.setVisibility(View.INVISIBLE);

        // polls every second for an incoming message from the current peer
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // When a newer instance has raised Locker, this runnable returns without
                // re-posting itself, so only one poll loop stays alive.
                if (Locker == token) {
                    if (NewMessageRecieved
                            && who.equalsIgnoreCase(chatName)) {
                        // Incoming messages use left = true, which getView draws as a yellow
                        // bubble on the left.
                        addItem(true, String.valueOf(chatMsg), chatTime);
                        NewMessageRecieved = false;
                    }
                    handle.postDelayed(this, 1000);
                }
            }
        };

        // The runnable reads handle only when it runs a second later, so assigning it after r is
        // defined is enough.
        handle = new Handler();
        handle.postDelayed(r, 1000);

        getMessageList();
    }

    public void doNewMessage() {
        // Reset errors.
        text.setError(null);

        // The trimmed text is kept in mmessageBody, which submitData hands to the send task.
        mmessageBody = text.getText().toString().trim();

        boolean cancel = false;
        View focusView = null;

        if (cancel) {
            focusView.requestFocus();
        } else {
            submitData();
        }
    }

    private void submitData() {
        response = "";
        // Views are touched on the UI thread only, so the box is cleared here before the send.
        text.setText("");

        // msg keeps the text that was sent, so onPostExecute can show it on success or put it back
        // into the box on failure.
        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
            String msg = "";

            @Override
            protected String doInBackground(String... params) {
                msg = params[0];
                String response = "";

                try {
                    // For "item" sends the recipient is the item's owner from StaticItemDetails;
                    // otherwise it is the chat peer in who.
                    if (AppConstant.newMessageType.equals("item")) {
                        response = HTTPHandler.GetPostDataFromURL(AllURL
                                .sendMessage(
                                        StaticItemDetails.getOwner(), params[0]));
                    } else {
                        response = HTTPHandler.GetPostDataFromURL(AllURL
                                .sendMessage(who, params[0]));
                    }

                } catch (Exception e) {
                }

                return response;
            }

            @Override
            protected void onPostExecute(String result) {
                // Only a reply that is "true" after trimming, in any case, counts as sent.
                // Anything else, including the empty reply after an exception, shows an error and
                // restores the text.
                if (result.trim().equalsIgnoreCase("true")) {
                    Toast.makeText(activity,
                            activity
                                    .getString(R.string.message_successful),
                            Toast.LENGTH_SHORT).show();
                    // Outgoing messages are shown on the right, stamped with the local time in the
                    // same pattern as dateFormat.
                    addItem(false, msg,
                            dateFormat.format(new Date()));
                } else {
                    AlertMessage.showMessage(activity, "Error",
                            activity
                                    .getString(R.string.message_error));
                    text.setText(msg);
                }
            }
        };

        task.execute(mmessageBody);
    }

    /**
     * Loads page 0 with a busy dialog showing. The reply is stored in the response field in the
     * background and parsed on the UI thread in onPostExecute.
     */
    private void getMessageList() {
        busyNow = new BusyDialog(activity, true);
        busyNow.show();
        response = "";

        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    response = HTTPHandler.GetPostDataFromURL(AllURL
                            .readMessage("" + offset,
                                    query.getTo()));
                } catch (Exception e) {
                }
                return "";
            }

            @Override
            protected void onPostExecute(String result) {
                if (busyNow != null) {
                    busyNow.dismis();
                }
                // Parsing fills AllMessage, and updateUI(false) appends the entries in the order
                // they arrived.
                MessageDetailParser.XMLparse(response);
                int num = updateUI(false);
                // The count includes entries skipped for blank text. For example, 15 entries keep
                // pull enabled, while 9 turn it off.
                if (num < NumberOfMsgPerLoad) {
                    messageListView.setPullToRefreshEnabled(false);
                } else {
                    messageListView.setPullToRefreshEnabled(true);
                }
            }
        };

        task.execute();
    }

    private int updateUI(boolean isPrepend) {
        messageListView.setVisibility(View.VISIBLE);
        return isPrepend ? prependItems() : addItems();
    }

    /**
     * An entry whose read field is "send" is drawn on the right (left false). Blank texts are
     * skipped but still counted in the returned size, and the holder is cleared so the next parse
     * starts empty.
     */
    private int addItems() {
        int i = 0;
        for (i = 0; i < AllMessage.getAllMessage().size(); i++) {
            String words = AllMessage.getMessage(i).getMsg();
            String date = AllMessage.getMessage(i).getTime();
            boolean left = AllMessage.getMessage(i).getRead()
                    .equals("send");
            if (words.equals("")) {
                continue;
            }
            adapter.add(new OneComment(!left, words, date));
        }
        AllMessage.clearAllItems();
        return i;
    }

    /**
     * Walks the holder from last to first and puts each entry at index 0, so its order is kept at
     * the top. For example, holder [a,b,c] over shown [x] gives [a,b,c,x].
     */
    private int prependItems() {
        int len = AllMessage.getAllMessage().size();
        for (int i = len - 1; i >= 0; i--) {
            String words = AllMessage.getMessage(i).getMsg();
            String date = AllMessage.getMessage(i).getTime();
            boolean left = AllMessage.getMessage(i).getRead()
                    .equals("send");
            if (words.equals("")) {
                continue;
            }
            adapter.prepend(new OneComment(!left, words, date));
        }
        AllMessage.clearAllItems();
        return len;
    }

    /**
     * Rows live in the adapter's own msgs list: getCount and getItem read only that list. add and
     * prepend notify the list view after each insert.
     */
    class DiscussArrayAdapter extends ArrayAdapter<OneComment> implements
            View.OnLongClickListener {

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
            return msgs.size();
        }

        @Override
        public OneComment getItem(int index) {
            return msgs.get(index);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View row = convertView;
            // Inflates only when no recycled row is passed. A recycled row still carries an
            // earlier message, so every field is set again below.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.listitem_discuss, parent,
                        false);
            }
            LinearLayout wrapper = (LinearLayout) row
                    .findViewById(R.id.wrapper);
            LinearLayout outerwrapper = (LinearLayout) row.findViewById(R.id.outerwrapper);
            OneComment coment = getItem(position);
            TextView msgcontent = (TextView) row.findViewById(R.id.comment);
            TextView msgdate = (TextView) row.findViewById(R.id.msgdate);
            msgcontent.setText(coment.comment);
            msgdate.setText(coment.date);
            // Incoming (left) messages get a yellow bubble aligned left; the others get a green
            // bubble aligned right.
            wrapper.setBackgroundResource(coment.left ? R.drawable.bubble_yellow
                    : R.drawable.bubble_green);
            wrapper.setGravity(coment.left ? Gravity.LEFT : Gravity.RIGHT);
            outerwrapper.setGravity(!coment.left ? Gravity.RIGHT : Gravity.LEFT);

            row.setOnLongClickListener(this);
            return row;
        }

        public Bitmap decodeToBitmap(byte[] decodedByte) {
            return BitmapFactory.decodeByteArray(decodedByte, 0,
                    decodedByte.length);
        }

        // copies the message text to the clipboard
        @Override
        public boolean onLongClick(View v){
            ClipboardManager clipboard;
            try
            {
                TextView tv = (TextView) v.findViewById(R.id.comment);
                String text = String.valueOf(tv.getText());
                
                // Below Honeycomb the older text ClipboardManager takes plain text; from Honeycomb
                // on a ClipData labelled "Mismar" is set as the primary clip.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    clipboard = (ClipboardManager) MessageDetailsListActivity.this.activity
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(text);
                } else {
                    android.content.ClipboardManager clipboard1 = (android.content.ClipboardManager) MessageDetailsListActivity.this.activity
                            .getSystemService(Context.CLIPBOARD_SERVICE); 
                    android.content.ClipData clip = android.content.ClipData.newPlainText("Mismar", text); 
                    clipboard1.setPrimaryClip(clip);
                }
                Toast.makeText(MessageDetailsListActivity.this.activity,activity.getString(R.string.textCopied),Toast.LENGTH_SHORT).show();
            }
            catch (Exception e)
            {
                
            }
            // Returning false leaves the long click unconsumed, so other handling such as the
            // context menu registered on the list can still run.
            return false;
        }
    }

    /**
     * Blank text is ignored, so an empty incoming or sent message adds no bubble.
     */
    void addItem(boolean left, String words, String date) {
        if (words.equals("")) {
            return;
        }
        adapter.add(new OneComment(left, words, date));
    }

    /**
     * Runs only when SharedPreferencesHelper reports the device online; otherwise the badge is
     * left as it is.
     */
    public void getMessageNumber(final String peer) {
        if (SharedPreferencesHelper.isOnline(activity)) {
            AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    try {
                        response = HTTPHandler.GetPostDataFromURL(AllURL
                                .numberOfUnreadMessage(peer));
                    } catch (Exception e) {

                    }
                    return response;
                }

                @Override
                protected void onPostExecute(String result) {
                    // A reply of "0" hides the unread badge. Any other reply is shown as the badge
                    // text.
                    if (response.trim().equals("0")) {
                        messageCounter.setVisibility(View.GONE);
                    } else {
                        messageCounter.setVisibility(View.VISIBLE);
                        messageCounter.setText(response);
                    }
                }
            };
            task.execute();
        }
    }

    /**
     * Pull-to-refresh loader for older pages. It shares the response field and offset with the
     * rest of the instance.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Advances the page before the request, so repeated pulls read pages 1, 2, 3 after
                // the initial page 0; onPostExecute steps it back when the request failed.
                offset++;
                response = HTTPHandler.GetPostDataFromURL(AllURL.readMessage(""
                        + offset, query.getTo()));
            } catch (Exception e) {
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // updateUI(true) prepends the parsed page above the existing bubbles.
            MessageDetailParser.XMLparse(response);
            int num = updateUI(true);
            adapter.notifyDataSetChanged();
            // Call onRefreshComplete when the list has been refreshed.
            messageListView.onRefreshComplete();
            // A failed request answers "": the same page is asked for on the next pull.
            if (response.length() == 0) {
                offset--;
            } else if (num < NumberOfMsgPerLoad) {
                messageListView.setPullToRefreshEnabled(false);
            }
            super.onPostExecute(result);
        }
    }
}
