package com.torrovo.mismar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torrovo.mismar.utils.AllURL;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.HTTPHandler;
import com.torrovo.mismar.utils.OmegasInformationDialog;
import com.torrovo.mismar.utils.PersistentUser;
import com.torrovo.mismar.utils.PrintLog;
import com.torrovo.mismar.utils.SharedPreferencesHelper;
import com.torrovo.mismar.utils.SlideAnimation;

public class ProfileActivity extends Activity implements View.OnClickListener {

	private TextView messages, followings, myList, accountInformation,
			notifications, logout, titletext, messageCounter;
	private ViewFlipper flipper;
	private Activity activity;
	int option_selected = 0;
	private static PushNotifications notificatons = null;
	String response = "";
	private static ProfileActivity instance = null;
	public static boolean isMesglist = false;
	public static boolean isMesgDeatails = false;
	public static ViewFlipper flipperFromMessageListActivity;
	public static Activity activityFromMessageListActivity;
	public static boolean isProfileActivity = false;

	public static ProfileActivity getInstance() {
		return instance;
	}

	// Profile activity Page
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.profileflipper);
		// A static reference to this activity lets other screens reach it through getInstance().
		instance = this;
		activity = this;
		isProfileActivity = true;
		flipper = (ViewFlipper) findViewById(R.id.Profileflipper);
		flipper.setDisplayedChild(option_selected);

		messages = (TextView) findViewById(R.id.ProfileMessages);
		followings = (TextView) findViewById(R.id.ProfileFollowings);
		myList = (TextView) findViewById(R.id.ProfileMyList);
		notifications = (TextView) findViewById(R.id.ProfileNotifications);
		accountInformation = (TextView) findViewById(R.id.ProfileAccountInformation);
		logout = (TextView) findViewById(R.id.ProfileLogout);
		titletext = (TextView) findViewById(R.id.BartitleforFollowings);
		messageCounter = (TextView) findViewById(R.id.messageunreadcounter);
		messageCounter.setVisibility(View.GONE);

		// If the details screen flagged a profile entry, the message details open straight away.
		if (ItemDetails.isProfile) {
			openMessageDetailList();
		}

	}

	public void openMessageDetailList() {

		SlideAnimation.flipperNextAnimation(flipper);
		titletext.setText(getString(R.string.messages));
		new MessageDetailsListActivity(activity, flipper, ItemDetails.query);

	}

	public void openMessageList(View v) {

		SlideAnimation.flipperNextAnimation(flipper);
		titletext.setText(getString(R.string.messages));
		MessageListActivity.list = false;
		new MessageListActivity(activity, flipper);

	}

	public void openFollowingList(View v) {

		titletext.setText(getString(R.string.followings));

		SlideAnimation.flipperNextAnimation(flipper);
		new FollowingsActivity(activity, flipper);

	}

	public void openMyList(View v) {

		SlideAnimation.flipperNextAnimation(flipper);
		titletext.setText(getString(R.string.my_list));
		new MyListActivity(activity, flipper);

	}

	public void openNotification(View v) {

		notificatons = new PushNotifications(activity, flipper);
	}

	public void openAccountInfo(View v) {

		Intent next = new Intent(activity, AccountInformationActivity.class);
		startActivity(next);
	}

	public void openLogout(View v) {
		showLogoutdialog();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (SharedPreferencesHelper.isOnline(activity)) {
			getMessageNumber("");
		}
	}

	// getting the number of unread messages
	public void getMessageNumber(final String peer) {
		if (SharedPreferencesHelper.isOnline(activity)) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {

					// Kept apart from the shared response, which another request may overwrite.
					final String count = HTTPHandler.GetPostDataFromURL(AllURL
							.numberOfUnreadMessage(peer)).trim();
					PrintLog.p("server response for unread message " + count);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							// An empty body, which can come from a failed request, hides the badge
							// the same way a count of 0 does.
							if (count.equals("0") || count.equals("")) {
								messageCounter.setVisibility(View.GONE);
							} else {
								messageCounter.setVisibility(View.VISIBLE);
								messageCounter.setText(count);
							}

						}
					});
				}
			});
			thread.start();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBackKeyPressed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			int pos = flipper.getDisplayedChild();
			// Back on the first page shows the exit dialog instead of leaving. Back on any inner
			// page steps back through controlFlipper.
			if (pos != 0) {
				controlFlipper();
			} else {

				new OmegasInformationDialog().showDialog(ProfileActivity.this);

			}
			isBackKeyPressed = true;
		}
		if (!isBackKeyPressed) {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	// Back Key controller
	private void controlFlipper() {

		int newPositionOfFlipper = 0;
		int pos = flipper.getDisplayedChild();
		// Position 7 refreshes the unread count here. It is also handled in the else-if chain
		// below, but only if none of the earlier branches matched.
		if (pos == 7) {
			getMessageNumber(MessageDetailsListActivity.chatName);

		}
		if (pos == 6) {
			newPositionOfFlipper = 2;

		} else if (pos == 5) {
			// For position 5, the back target depends on which list opened the details. Other
			// labels fall through to the generic move to child 0.
			if (AppConstant.backButtonText.equalsIgnoreCase("Followings")) {
				SlideAnimation.flipperBackAnimation(flipper);

				// The list is rebuilt only if it changed while away, and otherwise the view simply
				// returns to child 1.
				if (AppConstant.isFollowChange == true) {
					new FollowingsActivity(activity, flipper);
				} else {

					flipper.setDisplayedChild(1);

				}
				return;
			} else if (AppConstant.backButtonText.equalsIgnoreCase("My List")) {
				SlideAnimation.flipperBackAnimation(flipper);

				if (AppConstant.isDeleteFromList == true) {
					new MyListActivity(activity, flipper);
				} else {

					flipper.setDisplayedChild(1);

				}
				return;
			}

		} else if (pos == 4) {
			newPositionOfFlipper = 1;

		} else if (pos == 3) {

			SlideAnimation.flipperBackAnimation(flipper);

			titletext.setText(getString(R.string.messages));
			MessageListActivity.list = false;
			new MessageListActivity(activity, flipper);
			return;

		}

		else if (pos == 2) {
			newPositionOfFlipper = 0;

		} else if (pos == 7) {
			if (isMesgDeatails) {
				flipper.setDisplayedChild(1);
				SlideAnimation.flipperBackAnimation(flipperFromMessageListActivity);
				LinearLayout writepanel = (LinearLayout) activityFromMessageListActivity
						.findViewById(R.id.bottom_write_bar);
				writepanel.setVisibility(View.GONE);

				isMesgDeatails = false;

				return;

			}

			newPositionOfFlipper = 0;

		}

		// Exceptions from the animation or the child switch are swallowed, so a failed move leaves
		// the flipper where it was.
		try {
			SlideAnimation.flipperBackAnimation(flipper);

			flipper.setDisplayedChild(newPositionOfFlipper);
		} catch (Exception e) {

		}

	}

	public void exitScreen() {
		CharSequence[] items = { "Stay in App.", "Exit." };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Exit app?");

		builder.setItems(items, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int item) {

				switch (item) {

				case 1:
					finish();
					break;

				default:
					break;
				}

			}

		});

		builder.show();

		builder.create();
	}

	private void showLogoutdialog() {

		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		final Window window = dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.CENTER);
		dialog.setTitle(null);
		dialog.setContentView(R.layout.logutdialog);

		dialog.setCancelable(true);
		Button logout = (Button) dialog.findViewById(R.id.DialogLogutBt);
		Button cancel = (Button) dialog.findViewById(R.id.DialogLogutCancel);

		TextView logoutNmae = (TextView) dialog
				.findViewById(R.id.DialogLogutTextName);
		logoutNmae.setText(PersistentUser.getUserName(activity)
				+ ", Confirm Logout?");
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The server logout runs in the background and is not awaited, so the local
				// session is cleared whether or not it succeeds.
				logoutRequest();
				PersistentUser.logOut(activity);
				Intent next = new Intent(activity,
						SignInSignUpTabActivity.class);
				startActivity(next);
				finish();

				dialog.cancel();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	// making request for logout in server
	public void logoutRequest() {

		if (SharedPreferencesHelper.isOnline(activity)) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {

					response = HTTPHandler.GetPostDataFromURL(AllURL.logout());

					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {

						}
					});
				}
			});
			thread.start();
		}

	}

	@Override
	public void onClick(View v) {

	}

}
