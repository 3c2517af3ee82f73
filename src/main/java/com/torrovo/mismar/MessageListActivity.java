/*
 * Shows the list of conversations in the host activity's view flipper and pages through them with
 * an infinite-scroll footer row. getMessageList fetches a page on a plain thread, then
 * MessageListParser fills NameAllMessage on the UI thread. IconicAdapter is built over the vector
 * NameAllMessage.getAllMessage() returns. UpdateLoader decides from that vector's size whether the
 * footer is shown, and binding the footer in getView starts the next fetch. Tapping a row opens
 * MessageDetailsListActivity; a long press offers to delete that conversation on the server.
 */
package com.torrovo.mismar;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.torrovo.mismar.holder.NameAllMessage;
import com.torrovo.mismar.model.Message;
import com.torrovo.mismar.parser.MessageListParser;
import com.torrovo.mismar.utils.AllURL;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.BusyDialog;
import com.torrovo.mismar.utils.HTTPHandler;
import com.torrovo.mismar.utils.ListWaveAnimation;

import java.util.Vector;

public class MessageListActivity {

    /**
     * Page index passed to AllURL.getMessageList. It is static and shared by every instance, reset
     * by the constructor and moved forward only by UpdateLoader.
     */
    static int offset = 0;

    /**
     * Set to true once a fetch starts. While it stays true, a new instance shows the rows already
     * in NameAllMessage instead of clearing and fetching again.
     */
    public static boolean list = false;
    private ListView messageListView;
    private LinearLayout bottmL;
    private IconicAdapter adpter;
    private String response = "";
    BusyDialog busyNow = null;
    ProgressDialog pDialog = null;
    private int loadNumber = 0;
    /**
     * True while a next-page fetch runs. getView sets it before calling getMessageList so repeated
     * binds of the footer start one fetch, and the UI-thread callback clears it.
     */
    private boolean refreshing = false;
    /**
     * When true, getCount reports one extra row, which is the load-next footer.
     */
    private boolean isLoadNext = false;
    private Activity activity;
    ViewFlipper flipper;

    public MessageListActivity(Activity activity, ViewFlipper flipper) {
        this.activity = activity;
        this.flipper = flipper;
        flipper.setDisplayedChild(1);
        loadNumber = 0;
        offset = 0;
        messageListView = (ListView) activity
                .findViewById(R.id.allprofilelistview);
        messageListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        messageListView.setStackFromBottom(false);
        bottmL = (LinearLayout) activity.findViewById(R.id.bottom_write_bar);
        // The write bar is shared with the chat page and is hidden while the conversation list is
        // showing.
        bottmL.setVisibility(View.GONE);
        messageListView.setVisibility(View.INVISIBLE);
        if (list) {
            if (!refreshing) {
                updateUI();
            } else {
                adpter.notifyDataSetChanged();
                UpdateLoader();
                refreshing = false;
            }
        } else {
            // Cleared before the first fetch so page 0 is not appended to rows from an earlier
            // listing.
            NameAllMessage.clearAllItems();
            getMessageList();

        }
    }

    /**
     * Loads one page on a worker thread; parsing it into NameAllMessage and the UI changes are
     * posted back with runOnUiThread.
     */
    private void getMessageList() {
        list = true;
        busyNow = new BusyDialog(activity, true);
        busyNow.show();
        response = "";
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                // Runs on the worker thread and writes the response field, which deleteMessage
                // also uses.
                response = HTTPHandler.GetPostDataFromURL(AllURL
                        .getMessageList("" + offset));

                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Parsing happens on the UI thread, so NameAllMessage changes on the same
                        // thread that draws the list.
                        MessageListParser.XMLparse(response);
                        if (busyNow != null) {
                            busyNow.dismis();
                        }
                        // The first load builds the adapter. A next-page load only recomputes the
                        // footer and notifies the existing adapter.
                        if (!refreshing) {
                            updateUI();
                        } else {
                            UpdateLoader();
                            adpter.notifyDataSetChanged();
                            refreshing = false;
                        }
                    }
                });
            }
        });

        thread.start();
    }

    /**
     * Each call builds a new adapter over the current NameAllMessage vector. The wave animation
     * plays only while loadNumber is 0, before any next-page load.
     */
    private void updateUI() {
        messageListView.setVisibility(View.VISIBLE);
        adpter = new IconicAdapter(activity, NameAllMessage.getAllMessage());

        messageListView.setAdapter(adpter);
        UpdateLoader();
        adpter.notifyDataSetChanged();
        if (loadNumber == 0) {
            ListWaveAnimation.showTheWave(activity, messageListView);
        }

    }

    public void UpdateLoader() {
        try {
            // A count that is a multiple of 25 (25, 50, ...) past the pages already asked for
            // enables the loader footer and moves to the page after those held. An empty list, or a
            // last page that added nothing, ends paging.
            if (NameAllMessage.getAllMessage().size() / AppConstant.maxLoad > offset && NameAllMessage.getAllMessage().size() % AppConstant.maxLoad == 0)
            // a full page of 25 means more may follow
            {
                isLoadNext = true;
                // With maxLoad M, 2M rows held and offset 1, offset becomes 2, the page the
                // footer's next fetch asks for.
                offset = NameAllMessage.getAllMessage().size() / AppConstant.maxLoad;
            } else {
                isLoadNext = false;

            }
        } catch (Exception e) {
            // Any exception, such as division by zero if maxLoad were 0, hides the footer and
            // stops paging.
            isLoadNext = false;

        }

    }

    /**
     * Adds a footer row after the last message when isLoadNext is set. current_position carries
     * the long-pressed index into deleteMessage.
     */
    public class IconicAdapter extends ArrayAdapter<Message> implements
            View.OnLongClickListener {

        int current_position = -1;
        Vector<Message> items;
        Context context;

        IconicAdapter(Context context, Vector<Message> allItems) {
            super(context, R.layout.messagerow, allItems);
            items = allItems;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // single row
            View row = convertView;

            // Type 0 occurs only at the last position while isLoadNext is true. Binding that
            // footer starts the next page load.
            if (getItemViewType(position) == 0) {
                if (refreshing == false) {
                    refreshing = true;
                    Log.v("Infinite", "#########load next page############");
                    // Raising loadNumber above 0 stops updateUI from replaying the wave animation.
                    loadNumber++;
                    getMessageList();
                }

                if (row == null) {
                    LayoutInflater inflater = ((Activity) context)
                            .getLayoutInflater();
                    row = inflater.inflate(R.layout.loadnext, parent, false);
                }

            } else {

                // recycle existing view if passed as parameter
                if (row == null) {
                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    row = inflater.inflate(R.layout.messagerow, null);

                }

                if (position < items.size()) {

                    final Message message = items.elementAt(position);

                    // get reference to text views in the row

                    TextView title = (TextView) row
                            .findViewById(R.id.messagerowmsg);
                    TextView peer = (TextView) row
                            .findViewById(R.id.messagerowpeer);
                    TextView time = (TextView) row
                            .findViewById(R.id.messagerowdate);

                    TextView number = (TextView) row
                            .findViewById(R.id.messagerownumber);

                    final ImageView unreadicon = (ImageView) row
                            .findViewById(R.id.messageunread);

                    // set message data in text views
                    number.setText(String.valueOf(position));
                    title.setText(message.getTitle());
                    time.setText(message.getTime());
                    // A read value of "0", in any case, marks the message unread and shows the
                    // dot.
                    if (message.getRead().equalsIgnoreCase("0")) {
                        // not read
                        unreadicon.setVisibility(View.VISIBLE);
                    } else {
                        unreadicon.setVisibility(View.INVISIBLE);
                    }

                    // The peer shown is the other party: the sender when the message is addressed
                    // to the logged-in user, otherwise the recipient.
                    if (message.getTo().equals(AppConstant.userName)) {
                        peer.setText(message.getFrom());

                    } else {
                        peer.setText(message.getTo());
                    }

                    row.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View clicked) {
                            if (unreadicon.getVisibility() == View.VISIBLE) {
                                unreadicon.setVisibility(View.INVISIBLE);
                            }
                            // a reply here goes to this peer, not to the owner of an item messaged before
                            AppConstant.newMessageType = "message";
                            new MessageDetailsListActivity(activity, flipper,
                                    message);

                        }
                    });

                    row.setOnLongClickListener(this);
                }

            }

            return (row);
        }

        /*
         * Below two overrides are specially for load next view
         */
        @Override
        public int getViewTypeCount() {
            // ArrayAdapter reports one type, always 0, so the count is 3. Type 0 is the footer, 1
            // is the last real row when no footer is shown, and 2 is every other row.
            return (super.getViewTypeCount() + 2);
        }

        @Override
        public int getItemViewType(int position) {
            // The last position is the footer (type 0) only while isLoadNext is true; otherwise it
            // is the final real message, typed 1.
            if (position == getCount() - 1) {

                if (!isLoadNext) {
                    return (1);
                } else {
                    return (0);
                }

            }

            return (super.getItemViewType(position) + 2);
        }

        @Override
        public int getCount() {
            return (isLoadNext ? super.getCount() + 1 : super.getCount());

        }

        @Override
        public Message getItem(int position) {
            // The footer has no Message behind it, so its item is null and its id is 0.
            return (isLoadNext && position == getCount() - 1 ? null
                    : super.getItem(position));

        }

        @Override
        public long getItemId(int position) {
            return (isLoadNext && position == getCount() - 1 ? 0
                    : super.getItemId(position));
        }

        @Override
        public boolean onLongClick(View v) {
            // Vibrates for 200 ms as feedback for the long press.
            Vibrator vibrator = (Vibrator) this.context
                    .getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200);
            TextView peer = (TextView) v.findViewById(R.id.messagerowpeer);

            // dialog.show does not wait for an answer, so current_position below is already set by
            // the time Yes is tapped and deleteMessage reads it.
            showDeleteDialog("" + peer.getText());

            TextView pos = (TextView) v.findViewById(R.id.messagerownumber);
            current_position = Integer.parseInt("" + pos.getText());

            return true;
        }

        private void showDeleteDialog(final String peer) {
            final Dialog dialog = new Dialog(MessageListActivity.this.activity,
                    android.R.style.Theme_Translucent_NoTitleBar);

            TextView msg;

            Window window = dialog.getWindow();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setGravity(Gravity.CENTER);

            dialog.setTitle(null);

            // setting custom layout to dialog
            dialog.setContentView(R.layout.messagedelete);
            dialog.setCancelable(true);

            Button yesbt, nobt;

            yesbt = (Button) dialog.findViewById(R.id.deleteMessageYesBt);
            nobt = (Button) dialog.findViewById(R.id.deleteMessageNoBt);
            msg = (TextView) dialog.findViewById(R.id.deleteMessageDescText);
            // The delete prompt string is formatted with the peer name in single quotes.
            msg.setText(String.format(
                    activity
                            .getString(R.string.delete_the_message_),
                    "'" + peer + "'"));

            yesbt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clicked) {

                    dialog.cancel();
                    deleteMessage(peer.trim());

                }
            });

            nobt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clicked) {
                    dialog.cancel();
                }
            });

            // now that the dialog is set up, it's time to show it
            dialog.show();

        }

        /**
         * Deletes the conversation with peer on a worker thread. On the UI thread, a reply
         * containing "true" removes the row at current_position from items and refreshes the list.
         */
        private void deleteMessage(final String peer) {

            busyNow = new BusyDialog(activity, true);
            busyNow.show();
            response = "";
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {

                    response = HTTPHandler.GetPostDataFromURL(AllURL
                            .deleteMessage(peer));

                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (busyNow != null) {
                                busyNow.dismis();
                            }
                            // Any reply that contains "true" counts as success; every other reply
                            // shows the update-failed toast and leaves the list unchanged.
                            if (response.contains("true")) {
                                items.remove(current_position);
                                IconicAdapter.this.notifyDataSetChanged();
                                Toast.makeText(
                                        MessageListActivity.this.activity,
                                        activity
                                                .getString(R.string.delete_the_message_successfull),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(
                                        MessageListActivity.this.activity,
                                        activity.getString(R.string.update_failed),
                                        Toast.LENGTH_LONG).show();
                            }

                        }
                    });
                }

            });

            thread.start();
        }

    }

}
