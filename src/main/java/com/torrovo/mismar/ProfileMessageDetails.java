/*
 * Shows one message's details on child 3 of the shared ViewFlipper and lets the user reply to it
 * or delete it. The constructor finds the views, attaches the reply and delete listeners, and then
 * calls markTheMessageRead. That method requests AllURL.readMessage on a worker thread and hands
 * the reply back on the UI thread to MessageDetailParser and updateUI. Deleting passes through a
 * confirmation dialog, then a background request, and then a slide back to a new
 * MessageListActivity. Both requests write the same busyNow and response fields, so each request
 * replaces the previous one's dialog and reply.
 */
package com.torrovo.mismar;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torrovo.mismar.model.Message;
import com.torrovo.mismar.parser.MessageDetailParser;
import com.torrovo.mismar.utils.AlertMessage;
import com.torrovo.mismar.utils.AllURL;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.BusyDialog;
import com.torrovo.mismar.utils.HTTPHandler;
import com.torrovo.mismar.utils.SlideAnimation;

public class ProfileMessageDetails {
	private final Activity activity;
	/**
	 * Static, so it is shared by every instance. The constructor sets it back to "0" and nothing
	 * shown here changes it.
	 */
	static String offset="0";
	private String response = "";
	BusyDialog busyNow = null;
	private TextView messageText = null;
	ProgressDialog pDialog = null;

	private Message detailsMessage = null;
	private ViewFlipper flipper=null;
	private Message query;
	private TextView subject,sender,receiver,date,title;
	private Button replay,delete;

	public ProfileMessageDetails(Activity activity,ViewFlipper flipper,Message query) {
		this.activity = activity;
		this.query=query;
		this.flipper=flipper;
		offset="0";
		SlideAnimation.flipperNextAnimation(flipper);
		// Child 3 is the details page, so it must exist in the flipper passed in.
		flipper.setDisplayedChild(3);
		subject = (TextView) activity.findViewById(R.id.ProfileMessgeDetailsSubject);
		sender = (TextView) activity.findViewById(R.id.ProfileMessgeDetailsSender);
		receiver = (TextView) activity.findViewById(R.id.ProfileMessgeDetailsReceiver);
		date = (TextView) activity.findViewById(R.id.ProfileMessgeDetailsDate);
		title = (TextView) activity.findViewById(R.id.ProfileMessgeDetailsTitle);
		replay = (Button) activity.findViewById(R.id.ProfileMessgeDetailsReply);
		delete = (Button) activity.findViewById(R.id.ProfileMessgeDetailsDelete);
		
		messageText =(TextView)activity.findViewById(R.id.ProfileMessgeDetailsWebviewMessage);
		

		replay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The message type goes into the shared AppConstant field, not into the Intent.
				AppConstant.newMessageType="message";
				Intent next=new Intent(activity,NewMessageActivity.class);
			    activity.startActivity(next);
			}
		});
		
// code for message delete starting
		
		delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDeleteDialog();				
			}
		});
		
// message delete ending

		markTheMessageRead();
	}
	
	
// code for delete message
	
	protected void showDeleteDialog() {
		// The translucent, title-less theme keeps the messagedelete layout as the only visible
		// content.
		final Dialog dialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar);

		Window window = dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.CENTER);
		dialog.setTitle(null);
		dialog.setContentView(R.layout.messagedelete);

		dialog.setCancelable(true);

		Button yes = (Button) dialog.findViewById(R.id.DialoginaaropriatecontentYesBt);
		Button cancel = (Button) dialog.findViewById(R.id.DialoginaaropriatecontentNoBt);

		yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is closed before the delete request starts, so it cannot be confirmed
				// twice while the busy dialog is up.
				dialog.cancel();
				deleteTheMessage();			

			}
		});

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		dialog.show();
	}
	
	
// deleting the message and going back to the message list

protected void deleteTheMessage() {
	busyNow = new BusyDialog(activity, true);
	busyNow.show();

	response = "";

	final Thread thread = new Thread(new Runnable() {

		@Override
		public void run() {

			// The reply is stored but not examined: the screen returns to the list whatever the
			// server answers.
			response = HTTPHandler.GetPostDataFromURL(AllURL.removeMessage(query.getId()));

			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (busyNow != null) {
						busyNow.dismis();
					}
					SlideAnimation.flipperBackAnimation(flipper);
					// A new list object is built with the same activity and flipper, and no
					// reference to it is kept.
					new MessageListActivity(activity,flipper);
				}
			});

		}
	});
	thread.start();
}	


//code for mark as the message as read 

	private void markTheMessageRead() {
		// This replaces busyNow. A delete started later installs its own dialog in the same field.
		busyNow = new BusyDialog(activity, true);
		busyNow.show();

		response = "";

		final Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				response = HTTPHandler.GetPostDataFromURL(AllURL.readMessage(offset,query.getTo()));

				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (busyNow != null) {
							busyNow.dismis();
						}
						// The parser's result may be null, and updateUI handles that case.
						detailsMessage = MessageDetailParser.XMLparse(response);
						updateUI();
					}
				});

			}
		});
		thread.start();
	}

// for showing the details in UI

	private void updateUI() {

		// When parsing yields nothing, the reply button is hidden and an alert is shown. The
		// delete button stays usable.
		if(detailsMessage!=null){
			subject.setText(detailsMessage.getTitle());
			sender.setText(detailsMessage.getFrom());
			receiver.setText(detailsMessage.getTo());			
			date.setText(detailsMessage.getTime());
			// The title view is filled from getRead(), not from the message title.
			title.setText(detailsMessage.getRead());
			
			
			// code for showing the messages with * b/t starting
			String msg = detailsMessage.getMsg();
			// Each run of asterisks becomes a separator line. For example, "a*b**c" splits on the
			// literal '*' into "a", "b", "", "c". The empty part is skipped, giving
			// "a\n*****\nb\n*****\nc\n*****\n". A leading '*' yields a leading empty part, which
			// is also skipped.
			if(msg.contains("*")){
				String[] msgparts = msg.split("[*]");
				msg = "";
				for (int i = 0; i < msgparts.length; i++) {
					if(!msgparts[i].equals("")){
					msg += msgparts[i] + "\n*****\n";
					}
				}
			}
			
			// code for showing the messages with * b/t ending
			
			messageText.setText(msg);
			// The parsed message is kept in the shared AppConstant.Message so that other screens
			// can reach it.
			AppConstant.Message=detailsMessage;
		}
		else{
			replay.setVisibility(View.INVISIBLE);
			AlertMessage.showMessage(activity, "Message details", "No message details");
		}
	}


}
