/*
 * Handles incoming GCM intents on the IntentService worker thread and turns each into a
 * notification that opens SplashActivity. onHandleIntent sorts by message type: send-error and
 * deleted events notify at once. Regular messages are first read into instance and static fields,
 * then, by push type, copied to the chat screens' static fields or to AppConstant.pushItemId.
 * sendNotification builds the text from the title and alert fields and sets AppConstant.lanuchType
 * from pushType, so those fields must be filled before it is called.
 */
package com.torrovo.mismar.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.torrovo.mismar.MessageDetailsListActivity;
import com.torrovo.mismar.NewMessageActivity;
import com.torrovo.mismar.R;
import com.torrovo.mismar.SplashActivity;
import com.torrovo.mismar.model.Message;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.SharedPreferencesHelper;

public class GcmIntentService extends IntentService {
    /**
     * Fixed id, so each new notification replaces the one still showing.
     */
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    /**
     * Static count of regular messages handled since the process started.
     */
    public static int cnt = 0;
    public static String alert = "This is alert";
    /**
     * A single shared Message, overwritten by each chat push.
     */
    public static Message message = new Message();
    public static final String TAG = "GCM Demo";

    public GcmIntentService() {
        super("GcmIntentService");
        title = "Test";
        alert = "This is alert";
        peer = "From";
    }

    String title = "Test";
    String pushType = "";
    String peer = "";
    String time = "";
    private String thumb = "";

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            /*
			 * Filter messages based on message type, ignoring any message
			 * types that are not recognized.
			 */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                sendNotification("Deleted messages on server: "
                        + extras.toString());
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                }

                // alert and push_type must be present, because trim() is called on them; title may
                // be missing and is only used inside a try later.
                title = extras.getString("title");
                alert = extras.getString("alert").trim();
                pushType = extras.getString("push_type").trim();

                cnt++;
                // Chat pushes match their type ignoring case and also need peer and time; item
                // pushes below must match AppConstant.pushItem exactly.
                if (pushType.equalsIgnoreCase(AppConstant.pushMessage)) {


                    peer = extras.getString("peer").trim();
                    time = extras.getString("time").trim();
                    message.setTitle(alert);
                    message.setFrom(peer);

                    try {
                        // Peer, text and time go into static fields of both chat screens, with
                        // both NewMessageRecieved flags set to true.
                        MessageDetailsListActivity.NewMessageRecieved = true;
                        MessageDetailsListActivity.chatName = peer;
                        MessageDetailsListActivity.chatMsg = alert;
                        MessageDetailsListActivity.chatTime = time;


                        NewMessageActivity.NewMessageRecieved = true;
                        NewMessageActivity.chatName = peer;
                        NewMessageActivity.chatMsg = alert;
                        NewMessageActivity.chatTime = time;
                    } catch (Exception e) {
                    }

                }


                if (pushType.equals(AppConstant.pushItem)) {


                    try {
                        AppConstant.pushItemId = extras.getString("id");
                        thumb = extras.getString("thum");
                    } catch (Exception e) {

                    }

                }

                sendNotification("Received: " + extras.toString());
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg) {
        // The notification text comes from the title and alert fields rather than from msg; for
        // error and deleted events, those fields keep their constructor or last-message values.
        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent pushIntent = new Intent(this, SplashActivity.class);
        // Set before the PendingIntent is built, because SplashActivity reads
        // AppConstant.lanuchType when it starts.
        AppConstant.lanuchType = pushType;

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                pushIntent, 0);
        try {
            // Titles come as "English::Arabic"
            if (title.contains("::")) {

                // Arabic takes the part after "::" and any other language the part before, so
                // "A::B" shows B or A. A null title throws inside the try and stays null.
                if (SharedPreferencesHelper.getSelectedLangauge(this).equalsIgnoreCase("Arabic")) {
                    title = title.split("::")[1];
                } else {
                    title = title.split("::")[0];
                }

            }
        } catch (Exception e) {

        }


        try {
            // Only the first line of the alert is shown: "Hi\nthere" becomes "Hi".
            if (alert.contains("\n")) {

                alert = alert.split("\n")[0];

            }
        } catch (Exception e) {

        }

        Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.tone);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this).setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setStyle(
                        new NotificationCompat.BigTextStyle()
                                .bigText(alert)).setContentText(alert)
                .setSound(soundUri).setAutoCancel(true);

        // Tapping opens SplashActivity, and auto-cancel then removes the notification.
        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
