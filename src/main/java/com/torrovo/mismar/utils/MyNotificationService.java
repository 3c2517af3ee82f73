/*
 * Posts and cancels two status-bar notifications through a NotificationManager and Context kept in
 * static fields. startService or startNotification, which do the same thing, must run first:
 * without them the send and stop methods dereference null. Ids 1 and 1001 keep the two
 * notifications apart, so each cancel removes only its own one.
 */
package com.torrovo.mismar.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.torrovo.mismar.R;
import com.torrovo.mismar.SplashActivity;

public class MyNotificationService {

    private static Context context = null;
    private static NotificationManager notificationManager;
    private static final String ns = Context.NOTIFICATION_SERVICE;
    private static final int MHYH_ID = 1;
    public static final int NOTIFICATION_ID1 = 1001;
   
	 /**
	  * Holds the last notification built by sendNotification. sendEvent uses a local variable and
	  * never changes this field.
	  */
	 public static Notification notification;
    


   public static void startService(Context con) {
    	context = con;
    	notificationManager = (NotificationManager) con.getSystemService(ns);


    }
    /**
     * Does the same as startService; calling either one again replaces the stored context.
     */
    public static void startNotification(Context con) {
    	context = con;
    	notificationManager = (NotificationManager) con.getSystemService(ns);
        

    }
    public static void stopNotification () {

    	// Throws NullPointerException if no start method has run, unlike stopEvent.
    	notificationManager.cancel(MHYH_ID);
    }

    public static void stopEvent () {
       
    	// Any exception is swallowed, including the one thrown when the manager was never set.
    	try{ 
    		notificationManager.cancel(MyNotificationService.NOTIFICATION_ID1);
    	}catch(Exception e){
    		
    	}

        
    }

    /**
     * Builds a notification with the app name as its title and songInfo after a leading space as
     * its text. Tapping it opens SplashActivity with CLEAR_TOP, so activities above an existing
     * splash are closed. FLAG_AUTO_CANCEL removes it once tapped. It is posted under id 1, so each
     * call replaces the previous one.
     */
    public static void sendNotification(String songInfo) {
        CharSequence tickerText = context.getText(R.string.app_name) +" is running in background";
        long when = System.currentTimeMillis();
         notification =
                new Notification(R.drawable.ic_launcher, tickerText, when);
        notification.flags=Notification.FLAG_AUTO_CANCEL;

        CharSequence contentTitle = context.getText(R.string.app_name);
        CharSequence contentText =" "+songInfo;
        
        Intent notificationIntent = new Intent(context, SplashActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
     
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
        notificationManager.notify(MHYH_ID, notification);
        


    }
    
    /**
     * Posts fixed text under id 1001. DEFAULT_ALL turns on the default sound, vibration and
     * lights, and auto-cancel removes the notification when tapped.
     */
    public static void sendEvent( ) {
        CharSequence tickerText = "New Event @ The Harbor Lounge \n"+
        " -Sam Carter - BrightWave\ufffd\ufffd\ufffd Apps \ufffd\ufffd\ufffd Multimedia Solutions." ;
        Notification notification = new Notification(R.drawable.ic_launcher,
        	context.getText(R.string.app_name), System.currentTimeMillis());
        
        CharSequence contentTitle =context.getText(R.string.app_name);
        CharSequence contentText = tickerText;

        Intent notificationIntent = new Intent(context, SplashActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
        notification.flags = Notification.FLAG_AUTO_CANCEL ;
        notification.defaults = Notification.DEFAULT_ALL;
       
        notificationManager.notify(NOTIFICATION_ID1, notification);

    }

}
