/*
 * Drives an item detail screen that lives as one child of a ViewFlipper in the host activity. The
 * constructor binds and hides the views, then fetches the item on a worker thread; a successful
 * parse fills the static StaticItemDetails holder, and updateUI reads it to set ownership and
 * publish state, the image pager with its dots, and up to seven labeled rows. Button clicks then
 * mean owner actions (edit, delete, close or publish) or visitor actions (message, call, follow),
 * depending on isOwn. Every server action shares the response and busyNow fields: it resets
 * response, calls HTTP off the main thread and handles the reply inside runOnUiThread. Sharing
 * goes through a bottom dialog offering SMS, clipboard, a Facebook feed post, Twitter and
 * WhatsApp.
 */
package com.torrovo.mismar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.torrovo.imageloader.ImageLoader;
import com.torrovo.mismar.holder.AllRecentItems;
import com.torrovo.mismar.holder.StaticItemDetails;
import com.torrovo.mismar.model.Message;
import com.torrovo.mismar.parser.StaticItemDetailsParser;
import com.torrovo.mismar.utils.AlertMessage;
import com.torrovo.mismar.utils.AllURL;
import com.torrovo.mismar.utils.AndroidUtils;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.BitmapUtils;
import com.torrovo.mismar.utils.BusyDialog;
import com.torrovo.mismar.utils.HTTPHandler;
import com.torrovo.mismar.utils.PrintLog;
import com.torrovo.mismar.utils.SharedPreferencesHelper;
import com.torrovo.mismar.utils.SlideAnimation;

import java.util.Vector;

@SuppressLint("NewApi")
public class ItemDetails implements View.OnClickListener {

	public static int							currTab;
	/**
	 * Shared static message draft; the visitor Message button fills its recipient with the item
	 * owner before opening NewMessageActivity.
	 */
	public static Message		query				= new Message();
	/**
	 * Points at the most recently constructed instance; openEditActivity hands it to
	 * AppConstant.ItemDetails before launching an editor.
	 */
	private static ItemDetails	itemDetails			= null;
	/**
	 * Cleared by the visitor Message button before NewMessageActivity starts.
	 */
	public static boolean						isProfile			= false;

	Facebook									fb;
	Button										post;
	SharedPreferences							sp;
	/**
	 * Toggled on each double tap on an image, so the gallery opens on every other double tap.
	 */
	boolean										tapped;
	TextView									welcome;
	/**
	 * Appended only to the WhatsApp share text, after the item name and link.
	 */
	String										socials				= "\n\nfacebook.com/sample.app\ninstagram.com/thesampleapp\ntwitter.com/Sample_Market";

	private Handler								autoRefresh			= new Handler();
	private ScrollView							mainView			= null;
	/**
	 * One field shared by every request in this class; each request resets it to "" before its
	 * thread starts and reads it back on the UI thread.
	 */
	private String								response			= "";
	/**
	 * Replaced by each new request; the UI-thread callback dismisses whichever dialog is stored
	 * here at that moment.
	 */
	BusyDialog									busyNow				= null;
	/**
	 * Holds row1 to row7 in order, so visibleRow(n) reveals exactly the first n rows.
	 */
	Vector<TableRow>								rowVector			= new Vector<TableRow>();
	/**
	 * True when the item owner matches AppConstant.userName; it switches Message to Edit, Follow
	 * to Close or Publish and Call to Delete.
	 */
	private boolean								isOwn				= false;

	/**
	 * Set in updateUI from the published field; closeOrPublishItem reads it to choose between the
	 * close and publish requests.
	 */
	private boolean								isPublished			= true;

	/**
	 * Replaced by the holder's image vector in setUpImagesViews; its size sets how many dots
	 * showDotHolder draws.
	 */
	Vector<String>								images				= new Vector<String>();
	/**
	 * Index of the selected image page; it drives which dot is highlighted and which image the
	 * gallery opens first.
	 */
	private int									imagePos			= 0;
	ViewPager									viewPager			= null;
	ImageAdapter								adapter				= null;

	/**
	 * Only read by showNextScreen; while true, imagePos is not advanced there.
	 */
	boolean										inReverse			= false;
	private Activity							activity;
	ViewFlipper									flipper;
	String										curr_lang;
	private ImageLoader							imgLoader;
	/**
	 * Drawable shown in a page's ImageView while imgLoader fetches its image.
	 */
	int											loader;
	/**
	 * One detector shared by every pager page; its GestureListener opens the gallery on a double
	 * tap.
	 */
	GestureDetector								gestureDetector;
	private LinearLayout						dotHolder;
	private LinearLayout						swipeLay;

	private Button								message;
	private Button								comment;
	private Button								follow;
	private Button								call;
	private ImageView							deleteBt;
	ImageView									postComment;
	private TextView							row1Text1;
	private TextView							row1Text2;
	private TextView							row2Text1;
	private TextView							row2Text2;
	private TextView							row3Text1;
	private TextView							row3Text2;
	private TextView							row4Text1;
	private TextView							row4Text2;
	private TextView							row5Text1;
	private TextView							row5Text2;
	private TextView							row6Text1;
	private TextView							row6Text2;
	private TextView							row7Text1;
	private TextView							row7Text2;
	private TextView							likes;
	private TextView							owner;
	private TextView							date;
	private TextView							shareWithfriends;
	private TextView							titleText;
	private TextView							bartitleText;
	private TableRow							row1;
	private TableRow							row2;
	private TableRow							row3;
	private TableRow							row4;
	private TableRow							row5;
	private TableRow							row6;
	private TableRow							row7;
	private TableRow							likesRow;
	private TableRow							ownerRow;
	private TableRow							dateRow;

	/**
	 * The order inside is required: every view is looked up and hidden before getItemDetails
	 * starts the request, because the reply handler writes to those views. The constructor returns
	 * before any data arrives.
	 */
	public ItemDetails(Activity activity, ViewFlipper flipper,
			int flipperPosition, String itemID) {
		itemDetails = this;
		this.activity = activity;
		this.flipper = flipper;
		images.removeAllElements();
		imagePos = 0;
		new Runnable() {
			@Override
			public void run() {
				showNextScreen();
				autoRefresh.postDelayed(this, 5000);
			}
		};

		// Read once per screen; the value "Arabic" makes updateVariableUI pick the second half of
		// "::" pairs.
		curr_lang = SharedPreferencesHelper
				.getSelectedLangauge(this.activity);
		// Slides the flipper to flipperPosition from the right; controlFlipper later reverses this
		// with flipperBackAnimation.
		this.flipper.setInAnimation(SlideAnimation.inFromRightAnimation());
		this.flipper.setOutAnimation(SlideAnimation.outToLeftAnimation());
		this.flipper.setDisplayedChild(flipperPosition);
		imgLoader = new ImageLoader(activity, 200);
		loader = R.drawable.imageloader;
		mainView = (ScrollView) activity
				.findViewById(R.id.mainscrollview);
		viewPager = (ViewPager) activity.findViewById(R.id.view_pager);
		gestureDetector = new GestureDetector(activity,
				new GestureListener());
		dotHolder = (LinearLayout) activity
				.findViewById(R.id.Lineardotdetails);
		swipeLay = (LinearLayout) activity.findViewById(R.id.swipeLay);

		message = (Button) activity
				.findViewById(R.id.CardetailsMessage);
		comment = (Button) activity
				.findViewById(R.id.CardetailsComment);
		follow = (Button) activity
				.findViewById(R.id.ItemDetailsFollowBt);
		call = (Button) activity
				.findViewById(R.id.ItemDetailsCallBt);
		deleteBt = (ImageView) activity
				.findViewById(R.id.ItemDetailsDeleteBt12);

		postComment = (ImageView) activity
				.findViewById(R.id.postComment);
		// The post-comment icon opens the share dialog, the same one the share text opens.
		postComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSharedialog();
			}
		});

		row1Text1 = (TextView) activity.findViewById(R.id.row1text1);
		row1Text2 = (TextView) activity.findViewById(R.id.row1text2);
		row2Text1 = (TextView) activity.findViewById(R.id.row2text1);
		row2Text2 = (TextView) activity.findViewById(R.id.row2text2);
		row3Text1 = (TextView) activity.findViewById(R.id.row3text1);
		row3Text2 = (TextView) activity.findViewById(R.id.row3text2);
		row4Text1 = (TextView) activity.findViewById(R.id.row4text1);
		row4Text2 = (TextView) activity.findViewById(R.id.row4text2);
		row5Text1 = (TextView) activity.findViewById(R.id.row5text1);
		row5Text2 = (TextView) activity.findViewById(R.id.row5text2);
		row6Text1 = (TextView) activity.findViewById(R.id.row6text1);
		row6Text2 = (TextView) activity.findViewById(R.id.row6text2);
		row7Text1 = (TextView) activity.findViewById(R.id.row7text1);
		row7Text2 = (TextView) activity.findViewById(R.id.row7text2);

		likes = (TextView) activity
				.findViewById(R.id.ItemDetailsLikestext);
		owner = (TextView) activity
				.findViewById(R.id.ItemDetailsOwnertext);
		date = (TextView) activity
				.findViewById(R.id.ItemDetailsDatetext);
		shareWithfriends = (TextView) activity
				.findViewById(R.id.ItemDetailsShareWithFriendstext);
		titleText = (TextView) activity
				.findViewById(R.id.ItemDetailsDeleteTitleTextBelow);
		bartitleText = (TextView) activity
				.findViewById(R.id.ItemDetailsBarTitletext);

		row1 = (TableRow) activity.findViewById(R.id.Itemrow1);
		row2 = (TableRow) activity.findViewById(R.id.Itemrow2);
		row3 = (TableRow) activity.findViewById(R.id.Itemrow3);
		row4 = (TableRow) activity.findViewById(R.id.Itemrow4);
		row5 = (TableRow) activity.findViewById(R.id.Itemrow5);
		row6 = (TableRow) activity.findViewById(R.id.Itemrow6);
		row7 = (TableRow) activity.findViewById(R.id.Itemrow7);

		// Rebuilt in row order so that index i of rowVector is row i + 1.
		rowVector.removeAllElements();
		rowVector.addElement(row1);
		rowVector.addElement(row2);
		rowVector.addElement(row3);
		rowVector.addElement(row4);
		rowVector.addElement(row5);
		rowVector.addElement(row6);
		rowVector.addElement(row7);

		likesRow = (TableRow) activity.findViewById(R.id.ItemDetailsLikesRow);
		ownerRow = (TableRow) activity.findViewById(R.id.ItemDetailsOwnerRow);
		dateRow = (TableRow) activity.findViewById(R.id.ItemDetailsDateRow);

		message.setOnClickListener(this);
		comment.setOnClickListener(this);
		follow.setOnClickListener(this);
		call.setOnClickListener(this);
		deleteBt.setOnClickListener(this);
		shareWithfriends.setOnClickListener(this);

		// These views stay hidden until updateUI makes them visible, so a failed load leaves the
		// screen empty apart from the buttons.
		bartitleText.setVisibility(View.INVISIBLE);
		titleText.setVisibility(View.INVISIBLE);

		likes.setVisibility(View.INVISIBLE);
		owner.setVisibility(View.INVISIBLE);
		date.setVisibility(View.INVISIBLE);
		mainView.setVisibility(View.INVISIBLE);
		getItemDetails(itemID);
	}

	/**
	 * Public reload entry; it only forwards to submitData, which owns the threading.
	 */
	public void getItemDetails(String id) {
		submitData(id);
	}
	
	/**
	 * This runs the request on a worker thread and parses and applies the result on the UI
	 * thread. If the request or the parse fails, a message shows instead of updateUI, so the
	 * details of an earlier item are not shown as this one's. The response is kept in a shared
	 * field, so overlapping requests overwrite each other.
	 */
	private void submitData(final String id) {
		busyNow = new BusyDialog(activity, true);
		busyNow.show();
		response = "";
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// Runs on the worker thread, so the network call never blocks the UI thread.
				response = HTTPHandler.GetPostDataFromURL(AllURL.getItemDetails(id));
				PrintLog.p("server response is " + response);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (busyNow != null)
							busyNow.dismis();
						// The parse changes the images the shown pager reads, and updateUI touches
						// views, so both stay inside runOnUiThread. A failed request answers "",
						// which is not parsed.
						if (response.length() > 0 && StaticItemDetailsParser.XMLparse(response)) {
							updateUI();
						} else {
							// A failed parse has already reset the images the pager reads.
							viewPager.setAdapter(null);
							AlertMessage.showMessage(activity, "Item detail",
									"The item could not be loaded");
						}
					}
				});
			}
		});
		thread.start();
	}

	/**
	 * This deletes the current item, using the id parsed into StaticItemDetails, then navigates
	 * back once the server confirms it.
	 */
	protected void deleteItem() {
		busyNow = new BusyDialog(activity, true);
		busyNow.show();
		response = "";
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// Uses the id from the last successful parse, so it deletes whatever item the
				// holder currently describes.
				response = HTTPHandler.GetPostDataFromURL(AllURL
						.removeItem(StaticItemDetails.getId()));
				PrintLog.p("server response is " + response);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (busyNow != null)
							busyNow.dismis();
						// An empty reply from a failed request also lands here and shows the
						// failure toast.
						if (!response.contains("true")) {
							Toast.makeText(activity,
									getString(R.string.update_failed),
									Toast.LENGTH_LONG).show();
							return;
						}
						// This flag makes the My List branch of controlFlipper rebuild
						// MyListActivity instead of just showing child 1.
						AppConstant.isDeleteFromList = true;
						controlFlipper();
					}
				});
			}
		});
		thread.start();
	}

	/**
	 * Picks the flipper child to return to from the current child and AppConstant's back-button
	 * values. From child 4, backButtonSign "main" gives 0 and anything else gives 3; from child 7
	 * every path gives 0. From child 5, "Followings" and "My List" return early, and other text
	 * gives 1. Any other child steps back one, so child 6 goes to 5.
	 */
	private void controlFlipper() {
		int newPos = 0;
		int pos = flipper.getDisplayedChild();
		if (pos == 4) {
			if (AppConstant.backButtonSign.equalsIgnoreCase("main")) {
				newPos = 0;
			} else {
				newPos = 3;
			}
		} else if (pos == 7) {
			// If backButtonSign is null, equalsIgnoreCase throws here, the exception is swallowed
			// and newPos stays 0.
			try {
				if (AppConstant.backButtonSign.equalsIgnoreCase("autos")) {
					newPos = 0;
				} else if (AppConstant.backButtonSign.equalsIgnoreCase("numbers")) {
					newPos = 0;
				} else if (AppConstant.backButtonSign.equalsIgnoreCase("property")) {
					newPos = 0;
				} else if (AppConstant.backButtonSign.equalsIgnoreCase("mobiles")) {
					newPos = 0;
				} else if (AppConstant.backButtonSign.equalsIgnoreCase("jobs")) {
					newPos = 0;
				} else if (AppConstant.backButtonSign.equalsIgnoreCase("classifieds")) {
					newPos = 0;
				}
			} catch (Exception e) {
			}
		} else if (pos == 5) {
			if (AppConstant.backButtonText.equalsIgnoreCase("Followings")) {
				SlideAnimation.flipperBackAnimation(flipper);
				// A follow or unfollow since the list was built sets isFollowChange, so the
				// Followings list is rebuilt rather than reshown as child 1.
				if (AppConstant.isFollowChange) {
					new FollowingsActivity(activity, flipper);
				} else {
					flipper.setDisplayedChild(1);
				}
				return;
			} else if (AppConstant.backButtonText.equalsIgnoreCase("My List")) {
				SlideAnimation.flipperBackAnimation(flipper);
				if (AppConstant.isDeleteFromList) {
					new MyListActivity(activity, flipper);
				} else
					flipper.setDisplayedChild(1);
				return;
			} else
				newPos = 1;
		} else {
			newPos = pos - 1;
		}
		try {
			// Detaching the adapter makes the pager drop its image pages before the flipper leaves
			// this screen.
			viewPager.setAdapter(null);
			SlideAnimation.flipperBackAnimation(flipper);
			flipper.setDisplayedChild(newPos);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		if (v == message) {

			if (isOwn == true) {
				// For the owner, Message means Edit: the item's images are downloaded first, then
				// the matching editor opens.
				getBitmapFromServer();
			} else {
				query.setTo(StaticItemDetails.getOwner());
				isProfile = false;
				AppConstant.newMessageType = "item";
				Intent next = new Intent(activity,
						NewMessageActivity.class);
				// Appending "" turns a null name or owner into the text "null" rather than a null
				// extra.
				next.putExtra("header",
						StaticItemDetails.getName() + "");
				next.putExtra("to",
						StaticItemDetails.getOwner() + "");
				activity.startActivity(next);

			}
		}
		if (v == comment) {
			Intent next = new Intent(activity, CommentsActivity.class);
			activity.startActivity(next);
		}
		if (v == follow) {
			if (isOwn == true) {
				// A published item first offers sold or close; an unpublished one is published at
				// once, and because isPublished is false the flag 0 is never sent.
				if (isPublished) {
					showCloseItemdialog();
				} else {
					closeOrPublishItem(0);
				}
			} else {
				makeFolloworNot();
			}
		}
		if (v == call) {
			if (isOwn == true) {
				showDeleteDialog();
			} else {
				// The trim runs before the try, so only failures from building or starting the
				// call intent show the message.
				String phoneNumber = StaticItemDetails.getPhone()
						.trim();
				try {
					Intent intent = new Intent(
							Intent.ACTION_CALL, Uri
									.parse("tel:" + phoneNumber));
					activity.startActivity(intent);
				} catch (Exception e) {
					AlertMessage.showMessage(activity,
							"Item detail",
							"User does not provide his number");
				}
			}
		}
		if (v == deleteBt) {
			// The flag icon opens the inappropriate-content confirmation, not a delete.
			inAppropriateContentdialog();
		}
		if (v == shareWithfriends) {
			showSharedialog();
		}
	}

	/**
	 * Downloads every image URL of the item into AppConstant's image list on a worker thread, then
	 * opens the editor on the UI thread.
	 */
	private void getBitmapFromServer() {
		busyNow = new BusyDialog(activity, false);
		busyNow.show();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// Clearing first keeps bitmaps of a previously edited item out of the list.
				AppConstant.resetImage();
				for (String url : StaticItemDetails.getImage()) {
					try {
						AppConstant.addImage(BitmapUtils
								.getBitmapFromUrl(url));
					} catch (Exception e) {
					}
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (busyNow != null)
							busyNow.dismis();
						openEditActivity();
					}
				});
			}
		});
		thread.start();
	}

	/**
	 * Stores this instance globally, then picks an editor activity by the item type, one class for
	 * each of the six type names.
	 */
	private void openEditActivity() {
		AppConstant.ItemDetails = itemDetails;
		String type = StaticItemDetails.getType();
		Intent intent = null;
		if (type.equalsIgnoreCase("autos")) {
			intent = new Intent(activity,
					NewMismarAddCarDetailsEditActivity.class);
		} else if (type.equalsIgnoreCase("numbers")) {
			intent = new Intent(activity,
					NewMismarNumberDetailsEditActivity.class);
		} else if (type.equalsIgnoreCase("property")) {
			intent = new Intent(activity,
					NewMismarPropertyDetailsEditAcitivity.class);
		} else if (type.equalsIgnoreCase("mobiles")) {
			intent = new Intent(activity,
					NewMismarMobileDetailsEditAcitivity.class);
		} else if (type.equalsIgnoreCase("jobs")) {
			intent = new Intent(activity,
					NewMismarJobsDetailsEditAcitivity.class);
		} else if (type.equalsIgnoreCase("classifieds")) {
			intent = new Intent(activity,
					NewMismarClassifieldIteamDetailsEditActivity.class);
		}

		// For a type matching none of the six names intent is still null here; any exception from
		// startActivity is swallowed, so nothing opens.
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Unfollows when the holder's fav field contains "true" and follows otherwise; on success it
	 * flips fav, the button text and the shown likes count together.
	 */
	private void makeFolloworNot() {
		busyNow = new BusyDialog(activity, true);
		busyNow.show();
		response = "";
		Thread thread = new Thread(new Runnable() {
			public void run() {
				if (StaticItemDetails.getFav().contains("true")) {
					response = HTTPHandler.GetPostDataFromURL(AllURL
							.getUnFollow(StaticItemDetails.getId()));
				} else {
					response = HTTPHandler.GetPostDataFromURL(AllURL
							.getFollow(StaticItemDetails.getId()));
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (busyNow != null)
							busyNow.dismis();
						// Set whatever the reply, so a later return to Followings rebuilds that
						// list.
						AppConstant.isFollowChange = true;
						// The likes text must be a plain integer; Integer.parseInt throws
						// NumberFormatException otherwise. With "5", an unfollow shows 4 and a
						// follow shows 6; an unfollow from "0" stays 0 because of the clamp.
						int likesCount = Integer.parseInt(String
								.valueOf(likes.getText()));
						if (response.contains("true")) {
							if (StaticItemDetails.getFav().contains("true")) {
								follow.setText(getString(R.string.follow));
								StaticItemDetails.setFav("false");
								likesCount--;
								if (likesCount < 0)
									likesCount = 0;
								likes.setText(String
										.valueOf(likesCount));
							} else {
								follow.setText(R.string.unfollow);
								StaticItemDetails.setFav("true");
								likes.setText(String
										.valueOf(++likesCount));
							}
						}
					}
				});
			}
		});
		thread.start();
	}

	/**
	 * flag is 1 for sold and 2 for close, both from the close dialog, or 0 when publishing. Only
	 * the close request receives it.
	 */
	private void closeOrPublishItem(final int flag) {
		busyNow = new BusyDialog(activity, true);
		busyNow.show();
		response = "";
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// isPublished is read when the worker runs, not when the method was called.
				if (isPublished) {
					response = HTTPHandler.GetPostDataFromURL(AllURL
							.setCloseItem(StaticItemDetails.getId(),
									String.valueOf(flag)));
				} else {
					response = HTTPHandler.GetPostDataFromURL(AllURL
							.setPublishItem(StaticItemDetails
									.getId()));
				}

				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (busyNow != null)
							busyNow.dismis();
						if (response.contains("true")) {
							Toast.makeText(
									activity,
									getString(R.string.item_updated),
									Toast.LENGTH_LONG).show();
							// After a successful close, isPublished stays true and the button
							// keeps its Close label; only a publish flips both.
							if (!isPublished) {
								follow.setText(getString(R.string.close));
								isPublished = true;
							}
						} else {
							Toast.makeText(
									activity,
									getString(R.string.update_failed),
									Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		});
		thread.start();
	}

	/**
	 * Applies the parsed holder to the screen. Ownership and publish state are settled first
	 * because updateVariableUI, called last, labels the buttons from them.
	 */
	private void updateUI() {
		// The owner is trimmed before the case-insensitive match, so " Seller1 " matches a
		// userName of "seller1". Spaces in userName itself are not trimmed.
		String ownerStr = StaticItemDetails.getOwner().trim()
				.toLowerCase();

		if (ownerStr.equalsIgnoreCase(AppConstant.userName)) {
			isOwn = true;
		} else {
			isOwn = false;
		}
		// Only "1" after trimming counts as published; "0", "" or "true" all mean unpublished.
		if (StaticItemDetails.getPublished().trim()
				.equalsIgnoreCase("1")) {
			isPublished = true;
		} else {
			isPublished = false;
		}
		bartitleText.setText(StaticItemDetails.getName());
		titleText.setText("\"" + StaticItemDetails.getName() + "\"");

		// This server string is what makeFolloworNot later parses and adjusts.
		likes.setText(StaticItemDetails.getLikes());
		owner.setText(StaticItemDetails.getOwner());
		date.setText(StaticItemDetails.getDate());

		// An image setup failure is swallowed, so the text fields are still shown.
		try {
			setUpImagesViews();
		} catch (Exception e) {
		}

		bartitleText.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);

		likes.setVisibility(View.VISIBLE);
		owner.setVisibility(View.VISIBLE);
		date.setVisibility(View.VISIBLE);
		mainView.setVisibility(View.VISIBLE);
		updateVariableUI();
	}

	/**
	 * Points images at the holder's vector, the same one ImageAdapter.getCount reads, so the dot
	 * count and page count agree.
	 */
	private void setUpImagesViews() {
		images = StaticItemDetails.getImage();
		imagePos = 0;
		if (images.size() == 0) {
			viewPager.setAdapter(null);
			dotHolder.removeAllViews();
		} else {
			// Clearing the adapter before setting a new one makes the pager drop pages from the
			// previous item.
			viewPager.setAdapter(null);
			adapter = new ImageAdapter(activity);
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(imagePos, true);
			showDotHolder(imagePos);
			// Every page event asks the pager's parent not to intercept touches, so a swipe stays
			// with the pager instead of the enclosing view.
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					viewPager.getParent()
							.requestDisallowInterceptTouchEvent(true);
					// imagePos is set before showDotHolder because the dot highlight follows
					// imagePos, not the position argument.
					imagePos = position;
					showDotHolder(position);
				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
					viewPager.getParent()
							.requestDisallowInterceptTouchEvent(true);
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					viewPager.getParent()
							.requestDisallowInterceptTouchEvent(true);
				}
			});
		}

	}

	// Localized values come as "English::Arabic"; the part for the current language is shown.
	private void updateVariableUI() {
		// Owner labels are Delete, Edit and Publish or Close; visitor labels are Call, Message and
		// Follow or Unfollow.
		if (isOwn == true) {
			call.setText(getString(R.string.delete));
			message.setText(getString(R.string.edit));
			if (isPublished == false) {
				follow.setText(getString(R.string.publish));
			} else {
				follow.setText(getString(R.string.close));
			}
		} else {
			call.setText(getString(R.string.call));
			message.setText(getString(R.string.message));
			if (StaticItemDetails.getFav().contains("true")) {
				follow.setText(getString(R.string.unfollow));
			} else {
				follow.setText(getString(R.string.follow));
			}

		}

		// All rows are hidden, then the first n are shown: 7 for autos, 6 for numbers and
		// property, 4 for mobiles, jobs and classifieds. A type matching none of these leaves
		// every row hidden.
		hideALLRow();
		String type = StaticItemDetails.getType();
		if (type.equalsIgnoreCase("autos")) {
			visibleRow(7);
			String item_type = StaticItemDetails.getCol_6();
			// For "A::B", "B" is shown when curr_lang is "Arabic" and "A" otherwise; a value
			// without "::" is shown as it is.
			if (item_type.contains("::")) {
				try {
					if (curr_lang.equals("Arabic"))
						item_type = item_type.split("::")[1];
					else
						item_type = item_type.split("::")[0];
				} catch (Exception e) {
					// For "Sedan::" in Arabic, split drops the empty trailing part, index 1 throws
					// and the row shows the item type name instead. In the other fields the catch
					// keeps the raw value.
					item_type = StaticItemDetails.getType();
				}
			}
			enterTextForRow(1, getString(R.string.type), item_type);
			enterTextForRow(2, getString(R.string.price),
					StaticItemDetails.getCol_1());
			// This field is split without the contains check: "Dubai" splits to one element, so
			// English shows "Dubai", while Arabic throws on index 1 and falls back to the raw
			// value.
			String country = null;
			try {
				if (curr_lang.equals("Arabic"))
					country = StaticItemDetails.getCol_5().split(
							"::")[1];
				else
					country = StaticItemDetails.getCol_5().split(
							"::")[0];
			} catch (Exception e) {
				country = StaticItemDetails.getCol_5();
			}
			enterTextForRow(3, getString(R.string.country), country);
			enterTextForRow(4, getString(R.string.model),
					StaticItemDetails.getCol_2());
			enterTextForRow(5, getString(R.string.color),
					StaticItemDetails.getCol_4());
			enterTextForRow(6, getString(R.string.mileage),
					StaticItemDetails.getCol_3());
			enterTextForRow(7, getString(R.string.details),
					StaticItemDetails.getDesc());

		} else if (type.equalsIgnoreCase("numbers")) {
			visibleRow(6);
			String type_ = StaticItemDetails.getCol_5();
			if (type_.contains("::")) {
				try {
					if (curr_lang.equals("Arabic"))
						type_ = type_.split("::")[1];
					else
						type_ = type_.split("::")[0];
				} catch (Exception e) {
				}
			}
			enterTextForRow(1, getString(R.string.type), type_);
			enterTextForRow(2, getString(R.string.number),
					StaticItemDetails.getCol_2());
			enterTextForRow(3, getString(R.string.plate_code),
					StaticItemDetails.getCol_3());

			String class_ = StaticItemDetails.getCol_4();
			if (class_.contains("::")) {
				try {
					if (curr_lang.equals("Arabic"))
						class_ = class_.split("::")[1];
					else
						class_ = class_.split("::")[0];
				} catch (Exception e) {
				}
			}
			enterTextForRow(4, getString(R.string.classtext), class_);
			// Col_1 holds the price in every type, shown as salary for jobs; only its row position
			// differs.
			enterTextForRow(5, getString(R.string.price),
					StaticItemDetails.getCol_1());
			enterTextForRow(6, getString(R.string.details),
					StaticItemDetails.getDesc());
		} else if (type.equalsIgnoreCase("property")) {
			visibleRow(6);
			enterTextForRow(1, getString(R.string.price),
					StaticItemDetails.getCol_1());
			String location = StaticItemDetails.getCol_5();
			if (location.contains("::")) {
				try {
					if (curr_lang.equals("Arabic"))
						location = location.split("::")[1];
					else
						location = location.split("::")[0];
				} catch (Exception e) {
				}
			}
			enterTextForRow(2, getString(R.string.location), location);
			String type_ = StaticItemDetails.getCol_2();
			if (type_.contains("::")) {
				try {
					if (curr_lang.equals("Arabic"))
						type_ = type_.split("::")[1];
					else
						type_ = type_.split("::")[0];
				} catch (Exception e) {
				}
			}
			enterTextForRow(3, getString(R.string.type), type_);
			String showType = StaticItemDetails.getCol_6();
			if (showType.contains("::")) {
				try {
					if (curr_lang.equals("Arabic"))
						showType = showType.split("::")[1];
					else
						showType = showType.split("::")[0];
				} catch (Exception e) {
				}
			}
			enterTextForRow(4, getString(R.string.show_type), showType);
			String nego = StaticItemDetails.getCol_3();
			if (nego.contains("::")) {
				try {
					if (curr_lang.equals("Arabic"))
						nego = nego.split("::")[1];
					else
						nego = nego.split("::")[0];
				} catch (Exception e) {
				}
			}
			enterTextForRow(5, getString(R.string.negotiate), nego);
			enterTextForRow(6, getString(R.string.details),
					StaticItemDetails.getDesc());
		} else if (type.equalsIgnoreCase("mobiles")) {
			visibleRow(4);
			// The mobiles type value in Col_5 is shown without any "::" splitting.
			enterTextForRow(1, getString(R.string.type),
					StaticItemDetails.getCol_5());
			enterTextForRow(2, getString(R.string.price),
					StaticItemDetails.getCol_1());
			enterTextForRow(3, getString(R.string.color),
					StaticItemDetails.getCol_2());
			enterTextForRow(4, getString(R.string.details),
					StaticItemDetails.getDesc());
		} else if (type.equalsIgnoreCase("jobs")) {
			visibleRow(4);
			// Jobs and classifieds repeat the item name in row 1, as job title or title.
			enterTextForRow(1, getString(R.string.job_title),
					StaticItemDetails.getName());
			enterTextForRow(2, getString(R.string.salary),
					StaticItemDetails.getCol_1());
			String experince = StaticItemDetails.getCol_2();
			if (experince.contains("::")) {
				try {
					if (curr_lang.equals("Arabic"))
						experince = experince.split("::")[1];
					else
						experince = experince.split("::")[0];
				} catch (Exception e) {
				}
			}
			enterTextForRow(3, getString(R.string.experience),experince);
			enterTextForRow(4, getString(R.string.details),
					StaticItemDetails.getDesc());
		} else if (type.equalsIgnoreCase("classifieds")) {
			visibleRow(4);
			enterTextForRow(1, getString(R.string.Title),
					StaticItemDetails.getName());
			String category = StaticItemDetails.getCol_5();
			if (category.contains("::")) {
				try {
					if (curr_lang.equals("Arabic"))
						category = category.split("::")[1];
					else
						category = category.split("::")[0];
				} catch (Exception e) {
				}
			}
			enterTextForRow(2, getString(R.string.category), category);
			enterTextForRow(3, getString(R.string.price),
					StaticItemDetails.getCol_1());
			enterTextForRow(4, getString(R.string.details),
					StaticItemDetails.getDesc());
		}
	}

	/**
	 * Returns "" instead of throwing when the resource lookup fails, so label text never aborts
	 * the row filling.
	 */
	private String getString(int resId) {
		String s = "";
		try {
			s = activity.getString(resId);
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * i must be 1 to 7. Any other value leaves keyView null, and setText throws. Row 4 is made
	 * multi-line because several types put long text there. Links in the value (URLs, phone
	 * numbers, emails) become clickable.
	 */
	private void enterTextForRow(int i, String key, String value) {
		TextView keyView = null;
		TextView valueView = null;
		if (i == 1) {
			keyView = row1Text1;
			valueView = row1Text2;
		} else if (i == 2) {
			keyView = row2Text1;
			valueView = row2Text2;
		} else if (i == 3) {
			keyView = row3Text1;
			valueView = row3Text2;
		} else if (i == 4) {
			keyView = row4Text1;
			valueView = row4Text2;
			// Row 4 holds the details text for mobiles, jobs and classifieds, so it may wrap.
			valueView.setSingleLine(false);
		} else if (i == 5) {
			keyView = row5Text1;
			valueView = row5Text2;
		} else if (i == 6) {
			keyView = row6Text1;
			valueView = row6Text2;
		} else if (i == 7) {
			keyView = row7Text1;
			valueView = row7Text2;
		}

		// The key always gets a colon appended; the value's + "" turns null into the text "null".
		keyView.setText(key + ":");
		valueView.setText(value + "");
		Linkify.addLinks(valueView, Linkify.ALL);
		valueView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Vector.elementAt throws ArrayIndexOutOfBoundsException for n above 7; callers pass only 4, 6
	 * or 7.
	 */
	private void visibleRow(int n) {
		for (int i = 0; i < n; i++) {
			rowVector.elementAt(i).setVisibility(View.VISIBLE);
		}
	}

	private void hideALLRow() {
		for (TableRow row : rowVector) {
			// GONE rather than INVISIBLE, so hidden rows take no space in the table.
			row.setVisibility(View.GONE);
		}
	}

	/**
	 * Confirms deletion with a centered dialog; Yes closes it, then runs deleteItem. Its layout
	 * reuses the button ids of the inappropriate-content dialog.
	 */
	private void showDeleteDialog() {
		final Dialog dialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar);
		Window window = dialog.getWindow();
		// The no-title feature has to be requested before setContentView; Android refuses window
		// features requested after content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.CENTER);
		dialog.setTitle(null);
		dialog.setContentView(R.layout.dialogitemdelete);
		dialog.setCancelable(true);

		Button yes = (Button) dialog
				.findViewById(R.id.DialoginaaropriatecontentYesBt);
		Button no = (Button) dialog
				.findViewById(R.id.DialoginaaropriatecontentNoBt);

		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				deleteItem();
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * Bottom dialog for a published item: Sold sends flag 1, Close sends flag 2.
	 */
	private void showCloseItemdialog() {
		final Dialog dialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar);
		Window window = dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.BOTTOM);
		dialog.setTitle(null);
		dialog.setContentView(R.layout.closeitem);
		dialog.setCancelable(true);

		Button sold = (Button) dialog.findViewById(R.id.closeItemSold);
		Button close = (Button) dialog.findViewById(R.id.closeItemClose);

		sold.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				closeOrPublishItem(1);
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				closeOrPublishItem(2);
			}
		});
		dialog.show();
	}

	/**
	 * Confirms flagging the item; Yes closes the dialog and calls flagNow.
	 */
	private void inAppropriateContentdialog() {
		final Dialog dialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar);
		Window window = dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.CENTER);
		dialog.setTitle(null);
		dialog.setContentView(R.layout.dialoginappropriatecontent);
		dialog.setCancelable(true);
		Button yes = (Button) dialog
				.findViewById(R.id.DialoginaaropriatecontentYesBt);
		Button no = (Button) dialog
				.findViewById(R.id.DialoginaaropriatecontentNoBt);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				flagNow();
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	protected void flagNow() {
		busyNow = new BusyDialog(activity, true);
		busyNow.show();
		response = "";
		Thread thread = new Thread(new Runnable() {
			public void run() {
				response = HTTPHandler.GetPostDataFromURL(AllURL
						.flagItem(StaticItemDetails.getId()));
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (busyNow != null)
							busyNow.dismis();
						// Any reply without "true", including the empty reply of a failed request,
						// shows the already-flagged message.
						if (response.trim().contains("true")) {
							AlertMessage.showMessage(activity,
									"Flag as inappropriate",
									"successfully flagged.");
						} else {
							AlertMessage.showMessage(activity,
									"Flag as inappropriate",
									"You already flagged.");
						}
					}
				});
			}
		});
		thread.start();
	}

	/**
	 * Attached to every pager page through ImageAdapter's touch listener.
	 */
	public class GestureListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true from onDown is needed for GestureDetector to keep delivering the
			// gesture and detect the double tap.
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Because tapped toggles, the first double tap opens the gallery, the second does
			// nothing, the third opens it again.
			tapped = !tapped;
			if (tapped) {
				System.gc();
				// The gallery gets its starting image through AppConstant, since the intent
				// carries no extras.
				AppConstant.currentImageIndex = imagePos;
				Intent intent = new Intent(activity,
						ShowGalleryImageActivity.class);
				activity.startActivity(intent);
			}
			return true;
		}

	}

	/**
	 * Rebuilds the dot row from scratch: one dot per image, with loadicon on the dot at imagePos
	 * and loadiconselect on the others. Both callers set imagePos to the shown page before
	 * calling.
	 */
	public void showDotHolder(int position) {
		dotHolder.removeAllViews();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(5, 0, 0, 2);

		ImageView[] dots = new ImageView[images.size()];
		for (int i = 0; i < images.size(); i++) {
			dots[i] = new ImageView(activity);
			dots[i].setId(i + 1000);

			if (imagePos == i) {
				dots[i].setBackgroundResource(R.drawable.loadicon);
			} else {
				dots[i].setBackgroundResource(R.drawable.loadiconselect);
			}
			dots[i].setLayoutParams(layoutParams);
			dotHolder.addView(dots[i]);
		}
	}

	/**
	 * Shows imagePos, then advances it, wrapping once imagePos reaches the size of AllRecentItems'
	 * jobs list. With a size of 3, successive calls leave imagePos at 1, 2, 3, then 1 again. Any
	 * exception is swallowed.
	 */
	protected void showNextScreen() {
		try {
			viewPager.setCurrentItem(imagePos, true);
			showDotHolder(imagePos);
			if (!inReverse) {
				if (imagePos >= AllRecentItems.getAllJobsItams()
						.size()) {
					viewPager.setCurrentItem(0, true);
					imagePos = 0;
				}
				imagePos++;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Opens a Facebook feed dialog whose caption is the item name and its link with the id, and
	 * whose link param is the same link. Every listener callback is empty, so no result is
	 * reported to the user.
	 */
	private void facebookpost() {
		String text = StaticItemDetails.getName()
				+ "\n"
				+ "http://shop.example/market/?id="
				+ StaticItemDetails.getId();
		fb = new Facebook(
				"YOUR_FACEBOOK_APP_ID");
		Bundle params = new Bundle();
		params.putString("name", "Marketplace");
		params.putString("caption", text);
		params.putString("link",
				"http://shop.example/market/?id=" + StaticItemDetails.getId());

		fb.dialog(activity, "feed", params, new Facebook.DialogListener() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onComplete(Bundle values) {
			}

			@Override
			public void onError(DialogError e) {
			}

			@Override
			public void onFacebookError(FacebookError e) {
			}

		});
	}

	/**
	 * Each of the six buttons closes the dialog before acting. SMS and copy send the item name and
	 * link; WhatsApp also appends socials; Twitter opens its own activity with no extras.
	 */
	private void showSharedialog() {
		final Dialog dialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar);
		Window window = dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.BOTTOM);
		dialog.setTitle(null);
		dialog.setContentView(R.layout.dialogshare);
		dialog.setCancelable(true);

		Button wattsapp = (Button) dialog
				.findViewById(R.id.DialogShareViaWA);
		Button viaSms = (Button) dialog.findViewById(R.id.DialogShareViaSMS12);
		Button copy = (Button) dialog.findViewById(R.id.DialogShareCopy);
		Button cancel = (Button) dialog.findViewById(R.id.DialogShareCancel);
		Button facebook = (Button) dialog
				.findViewById(R.id.DialogShareViaFacebook);
		Button twitter = (Button) dialog
				.findViewById(R.id.DialogShareViaTwitter);

		viaSms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				AndroidUtils.sendSmsIntent(
						activity,
						StaticItemDetails.getName()
								+ "\n"
								+ "http://shop.example/market/?id="
								+ StaticItemDetails.getId());
			}
		});
		copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				try {
					String text = StaticItemDetails.getName()
							+ "\n"
							+ "http://shop.example/market/?id="
							+ StaticItemDetails.getId();
					// Before Honeycomb only the android.text ClipboardManager exists; later
					// versions use the android.content one with a labeled ClipData.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						ClipboardManager clipboard = (ClipboardManager) activity
								.getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setText(text);
					} else {
						android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity
								.getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData
								.newPlainText("Marketplace", text);
						clipboard.setPrimaryClip(clip);
					}

					// The toast sits inside the try, so a clipboard failure skips it silently.
					Toast.makeText(activity,
							activity.getString(R.string.textCopied),
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				facebookpost();
			}
		});
		twitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				Intent i = new Intent(activity,
						TwitterAcitivity.class);
				activity.startActivity(i);
			}
		});
		wattsapp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				String text = StaticItemDetails.getName()
						+ "\n"
						+ "http://shop.example/market/?id="
						+ StaticItemDetails.getId() + socials;
				Intent waIntent = new Intent(Intent.ACTION_SEND);
				waIntent.setType("text/plain");
				// setPackage limits the send intent to WhatsApp; createChooser still wraps it in a
				// system chooser titled "Share with".
				waIntent.setPackage("com.whatsapp");
				if (waIntent != null) {
					waIntent.putExtra(Intent.EXTRA_TEXT, text);
					activity.startActivity(Intent.createChooser(
							waIntent, "Share with"));
				} else {
					Toast.makeText(activity,
							"WhatsApp not Installed",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Pages over the holder's image URLs. getCount reads StaticItemDetails directly, so it matches
	 * images after setUpImagesViews.
	 */
	public class ImageAdapter extends PagerAdapter {
		Context	context;

		ImageAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return StaticItemDetails.getImage().size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key object returned by instantiateItem is the ImageView itself, so a page
			// matches its key only by identity.
			return view == ((ImageView) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets the shared gesture detector as its touch listener, which is how a
			// double tap on an image reaches GestureListener.
			ImageView imageView = new ImageView(context);
			AppConstant.applyLayParams(imageView);
			imageView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return gestureDetector.onTouchEvent(event);
				}
			});
			// Hands the URL at this position, the placeholder drawable and the view to imgLoader.
			imgLoader.DisplayImage(StaticItemDetails
					.getImage().elementAt(position), loader,
					imageView);
			((ViewPager) container).addView(imageView, 0);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}
	}

}
