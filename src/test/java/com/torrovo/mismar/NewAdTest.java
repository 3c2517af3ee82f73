/*
 * A newly registered, logged-in user opens the New tab of MismarTabActivity and fills in each
 * section's form, adding photos through the camera or gallery pickers whose results are routed
 * back through the tab host. Publishing is checked through posted, which requires every dialog
 * opened since the tap to stay up while the upload progress runs, then the item to open at flipper
 * child 7 and the dialogs to close. publish further fetches the served photo and confirms the item
 * is in My List, and listed confirms it appears in its section's listing. Other tests cover saving
 * without publishing, the ten-photo limit, a stream reporting nothing available, and a refused
 * post.
 */
package com.torrovo.mismar;

import static com.torrovo.mismar.ItemDetailsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ComponentCaller;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import com.torrovo.mismar.holder.StaticItemDetails;
import com.torrovo.mismar.utils.AllURL;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.HTTPHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The New tab: a new user posts an ad in each section, with photos, saved or published. */
public class NewAdTest extends MarketTestBase {
	/**
	 * The host activity: pickers are started from it and results are dispatched through it.
	 */
	private TabActivity tabs;
	/**
	 * The New tab's child activity, where every form view is looked up.
	 */
	private Activity newTab;

	/** A new user is signed in and opens the New tab. */
	@Before
	public void openNewTab() {
		register("nadia", "secret9");
		logIn("nadia", "secret9");
		tabs = Robolectric.buildActivity(MismarTabActivity.class).setup().get();
		tabs.getTabHost().setCurrentTabByTag("new");
		newTab = tabs.getLocalActivityManager().getActivity("new");
	}

	private ViewFlipper flipper() {
		return (ViewFlipper) newTab.findViewById(R.id.Newflipper);
	}

	/** Taps menu entry 1 (autos) to 6 (classifieds); the form opens on that flipper child. */
	private void openSection(int entry) {
		((ViewGroup) flipper().getChildAt(0)).getChildAt(entry).performClick();
		// The menu is flipper child 0; its entry at index n opens the form at child n, so entry 5
		// (jobs) shows child 5.
		assertEquals(entry, flipper().getDisplayedChild());
	}

	private void type(int id, String text) {
		((EditText) newTab.findViewById(id)).setText(text);
	}

	private void choose(int id, int position) {
		((Spinner) newTab.findViewById(id)).setSelection(position);
	}

	private void tap(int id) {
		newTab.findViewById(id).performClick();
	}

	/**
	 * Adds a photo with the form's add button, from the camera or the gallery, answering the
	 * picker as the system does: a JPEG in the camera's output file or at the picked Uri, the
	 * result dispatched by the tab host to the child that asked.
	 */
	private void addPhoto(int addButton, boolean camera, int size) throws Exception {
		IntentForResult request = askForPhoto(addButton, camera);
		// For the camera, the photo goes where the app asked the camera to write,
		// AppConstant.outputFileUri; for the gallery, into a temp file whose Uri is returned.
		File photo = camera ? new File(AppConstant.outputFileUri.getPath()) : File.createTempFile("picked", ".jpg");
		// The camera's output directory may not exist yet in the test filesystem.
		photo.getParentFile().mkdirs();
		// A 4:3 JPEG: size 1600 gives 1600 by 1200, size 64 gives 64 by 48.
		ImageIO.write(new BufferedImage(size, size * 3 / 4, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		// A camera result carries no data, since the app reads its own output file; a gallery
		// result carries the picked Uri.
		answer(request, camera ? null : new Intent().setData(Uri.fromFile(photo)));
	}

	/** Taps the add button and the dialog's choice; the gallery picker offers the user's photos. */
	private IntentForResult askForPhoto(int addButton, boolean camera) {
		tap(addButton);
		ShadowDialog.getLatestDialog()
				.findViewById(camera ? R.id.DialogcapturePhotoByCamera1 : R.id.DialogselectPhotoFromGallery1).performClick();
		// The request is recorded on the tab host, since the child starts activities through its
		// parent.
		IntentForResult request = shadowOf((Activity) tabs).getNextStartedActivityForResult();
		assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, request.intent.getAction());
		if (!camera)
			assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.intent.getData());
		return request;
	}

	private void answer(IntentForResult request, Intent data) {
		// Calls the host's hidden dispatchActivityResult with the child id "new", so the result
		// reaches the New activity that asked, with its own request code.
		ReflectionHelpers.callInstanceMethod(tabs, "dispatchActivityResult", ClassParameter.from(String.class, "new"),
				ClassParameter.from(int.class, request.requestCode), ClassParameter.from(int.class, Activity.RESULT_OK),
				ClassParameter.from(Intent.class, data), ClassParameter.from(ComponentCaller.class, null),
				ClassParameter.from(String.class, "result"));
	}

	/** The number of photos in the form's pager and its dots, which must agree. */
	private int photos(int pager, int dots) {
		ViewPager p = (ViewPager) newTab.findViewById(pager);
		// The pager has no adapter until the first photo is added, which counts as zero.
		int count = p.getAdapter() == null ? 0 : p.getAdapter().getCount();
		// One dot per page: a mismatch means the indicator and the pager drifted apart.
		assertEquals(count, ((ViewGroup) newTab.findViewById(dots)).getChildCount());
		return count;
	}

	/** Posting with the field left empty flags it and stays on the form. */
	private void assertRequired(int publishButton, int field) {
		// Remembered to show the form stays open after the rejected post.
		int form = flipper().getDisplayedChild();
		tap(publishButton);
		// String.valueOf turns a missing error into "null", so the check fails cleanly instead of
		// throwing.
		assertEquals(newTab.getString(R.string.required_field), String.valueOf(((EditText) newTab.findViewById(field)).getError()));
		assertEquals(form, flipper().getDisplayedChild());
	}

	/** The dialogs shown since the first before of them; the post's own stay up while it uploads. */
	private static List<Dialog> shownSince(int before) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Copied, since subList is a live view of the shadow's list.
		return new ArrayList<Dialog>(shown.subList(before, shown.size()));
	}

	/**
	 * After a post: its upload shows progress, and every dialog shown since the first before
	 * covers it until the item opens at child 7. Gives its id.
	 */
	private String posted(int before) {
		List<Dialog> opened = shownSince(before);
		// The last dialog shown by the tap is the upload progress.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(newTab.getString(R.string.uploading), shadowOf(progress).getMessage());
		for (Dialog dialog : opened)
			assertTrue(dialog.isShowing());
		// Child 7 with its scroll view visible is the posted item's details.
		waitFor("the posted item", () -> flipper().getDisplayedChild() == 7
				&& newTab.findViewById(R.id.mainscrollview).getVisibility() == View.VISIBLE);
		assertEquals(100, progress.getProgress());
		// One more second lets the pending dismissals run before the dialogs are checked as
		// closed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		for (Dialog dialog : opened)
			assertFalse(dialog.isShowing());
		// The id of the item now shown, as loaded into StaticItemDetails.
		return StaticItemDetails.getId();
	}

	/** Taps Publish; the posted item's photo is served as an image and the item is in My List. Gives its id. */
	private String publish(int publishButton) throws Exception {
		// Counted before the tap so only this post's dialogs are checked.
		int before = ShadowDialog.getShownDialogs().size();
		tap(publishButton);
		String id = posted(before);
		List<String> images = StaticItemDetails.getImage();
		assertEquals(1, images.size());
		assertEquals(1, ((ViewPager) newTab.findViewById(R.id.view_pager)).getAdapter().getCount());
		// Fetching the photo address and decoding it proves the server stores and serves a real
		// image.
		try (InputStream served = new URL(images.get(0)).openStream()) {
			assertNotNull(ImageIO.read(served));
		}
		assertTrue(inMyList(id));
		return id;
	}

	private static boolean inMyList(String id) {
		// The listing is XML; an <id> element with this id means the item is in the user's list.
		return HTTPHandler.GetPostDataFromURL(AllURL.getMyList("0")).contains("<id>" + id + "</id>");
	}

	private static boolean listed(String sectionUrl, String id) throws Exception {
		return HTTPHandler.GetDataFromURL(sectionUrl).contains("<id>" + id + "</id>");
	}

	@Test
	public void autosAdWithAGalleryPhotoOpensAndBackReturnsToTheMenu() throws Exception {
		openSection(1);
		type(R.id.AddnewMismarCardetailsTitle, "Corolla");
		type(R.id.AddnewMismarCardetailsPrice, "3000");
		type(R.id.AddnewMismarCardetailsModel, "2010");
		type(R.id.AddnewMismarCardetailsMileage, "90000");
		type(R.id.AddnewMismarCardetailsDetails, "One owner");
		// Position 5 shows as "Country: Korean" and type position 1 as "Type: Motorbike" in the
		// rows checked below.
		choose(R.id.AddnewMismarCardetailsCountry, 5);
		choose(R.id.AddnewMismarCardetailsType, 1);
		addPhoto(R.id.AddPhotoBt, false, 1600);
		assertEquals(1, photos(R.id.view_pager1, R.id.Linear1));
		// Colour is the one field left empty, so it must be the field flagged.
		assertRequired(R.id.AddnewMismarCardetailsPublish, R.id.AddnewMismarCardetailsColor);
		type(R.id.AddnewMismarCardetailsColor, "White");
		String id = publish(R.id.AddnewMismarCardetailsPublish);
		assertEquals(List.of("Type: Motorbike", "Price: 3000", "Country: Korean", "Model: 2010", "Color: White",
				"Mileage: 90000", "Details: One owner"), rows(newTab));
		// The item appears in the Korean autos listing, matching the chosen country.
		assertTrue(listed(AllURL.getAutoSectionItems("Korean", "0"), id));

		// A full down and up of Back on the host returns the flipper from the item to the menu.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(0, flipper().getDisplayedChild());
	}

	@Test
	public void numbersAdWithACameraPhoto() throws Exception {
		openSection(2);
		type(R.id.newmismarnumberdetailsPrice, "5000");
		type(R.id.newmismarnumberdetailsPlateCode, "A");
		choose(R.id.newmismarnumberdetailsClass, 1);
		addPhoto(R.id.newmismarnumberdetailsAddPhotoBt, true, 640);
		assertEquals(1, photos(R.id.view_pager2, R.id.Linear2));
		assertRequired(R.id.newmismarnumberdetailsPublish, R.id.newmismarnumberdetailsNumber);
		type(R.id.newmismarnumberdetailsNumber, "77");
		String id = publish(R.id.newmismarnumberdetailsPublish);
		// No details were typed, so the row ends empty.
		assertEquals(List.of("Type: Car Plate", "Number: 77", "Plate code: A", "Class: Commercial", "Price: 5000",
				"Details: "), rows(newTab));
		assertTrue(listed(AllURL.getNumbersItems("Car Plate", "0"), id));
	}

	@Test
	public void propertyAdWithAGalleryPhoto() throws Exception {
		openSection(3);
		type(R.id.newmismarpropertydetailsAddress, "Villa in Qurum");
		type(R.id.newmismarpropertydetailsDetails, "Sea view");
		choose(R.id.newmismarpropertydetailsType, 2);
		choose(R.id.newmismarpropertydetailsNegotiate, 1);
		choose(R.id.newmismarpropertydetailsShowType, 1);
		addPhoto(R.id.newmismarpropertydetailsAddPhotoBt, false, 800);
		assertRequired(R.id.newmismarpropertydetailsPublish, R.id.newmismarpropertydetailsPrice);
		type(R.id.newmismarpropertydetailsPrice, "90000");
		String id = publish(R.id.newmismarpropertydetailsPublish);
		// Location shows Muscat although none was chosen; type position 2, offer position 1 and
		// negotiable position 1 become the other rows.
		assertEquals(List.of("Price: 90000", "Location: Muscat", "Type: Agricultural and Industrial", "Offer: Rent",
				"Negotiable: No", "Details: Sea view"), rows(newTab));
		assertTrue(listed(AllURL.getPropertyItems("Muscat", "Agricultural and Industrial", "0"), id));
	}

	@Test
	public void mobilesAdWithACameraPhoto() throws Exception {
		openSection(4);
		type(R.id.NewMismarMobileDetailsMobile, "iPhone 5");
		type(R.id.NewMismarMobileDetailsPrice, "120");
		choose(R.id.NewMismarMobileDetailsType, 1);
		addPhoto(R.id.NewMismarMobileDetailsAddPhotoBt, true, 640);
		assertRequired(R.id.NewMismarMobileDetailsPublish, R.id.NewMismarMobileDetailsColor);
		type(R.id.NewMismarMobileDetailsColor, "Black");
		String id = publish(R.id.NewMismarMobileDetailsPublish);
		assertEquals(List.of("Type: Apple", "Price: 120", "Color: Black", "Details: "), rows(newTab));
		assertTrue(listed(AllURL.getMobileItems("Apple", "0"), id));
	}

	@Test
	public void jobsAdWithAGalleryPhoto() throws Exception {
		openSection(5);
		type(R.id.newmismarJobdetailsSalary, "400");
		type(R.id.newmismarJobdetailsDetails, "Full time");
		choose(R.id.newmismarJobdetailsExperience, 2);
		addPhoto(R.id.newmismarJobdetailsAddPhotoBt, false, 640);
		assertRequired(R.id.newmismarJobdetailsPublish, R.id.newmismarJobdetailsJobtile);
		type(R.id.newmismarJobdetailsJobtile, "Driver");
		String id = publish(R.id.newmismarJobdetailsPublish);
		assertEquals(List.of("Job title: Driver", "Salary: 400", "Experience: 3 to 5 years", "Details: Full time"),
				rows(newTab));
		assertTrue(listed(AllURL.getJobItems("0"), id));
	}

	@Test
	public void classifiedsAdWithACameraPhoto() throws Exception {
		openSection(6);
		type(R.id.newmismarclassifielditeamdetailsTitle, "عربة أطفال"); // typed on an Arabic keyboard
		type(R.id.newmismarclassifielditeamdetailsPrice, "45");
		choose(R.id.newmismarclassifielditeamdetailsCategory, 2);
		addPhoto(R.id.newmismarclassifielditeamdetailsAddPhotoBt, true, 640);
		assertRequired(R.id.newmismarclassifielditeamdetailsPublish, R.id.newmismarclassifielditeamdetailsDetails);
		type(R.id.newmismarclassifielditeamdetailsDetails, "Like new");
		String id = publish(R.id.newmismarclassifielditeamdetailsPublish);
		// The title typed in Arabic comes back unchanged in the item's rows.
		assertEquals(List.of("Title: عربة أطفال", "Category: Jewelry & Watches", "Price: 45", "Details: Like new"),
				rows(newTab));
		assertTrue(listed(AllURL.getClassifiedItems("Jewelry & Watches", "0"), id));
	}

	@Test
	public void aSavedAdIsOnlyInMyList() throws Exception {
		openSection(5);
		type(R.id.newmismarJobdetailsJobtile, "Cook");
		tap(R.id.newmismarJobdetailsSave);
		// Counted after Save but before Yes, so the save question itself is not among the dialogs
		// checked.
		int before = ShadowDialog.getShownDialogs().size();
		ShadowDialog.getLatestDialog().findViewById(R.id.DialogSaveYesBt).performClick();
		// Saving runs the same upload and opening as publishing.
		String id = posted(before);
		assertEquals("Job title: Cook", rows(newTab).get(0));
		assertTrue(inMyList(id));
		// Saved unpublished, the item is in My List but not in the jobs listing.
		assertFalse(listed(AllURL.getJobItems("0"), id));
	}

	@Test
	public void aPickedPhotoIsReadWholeWhenItsStreamReportsNothingReady() throws Exception {
		openSection(5);
		IntentForResult request = askForPhoto(R.id.newmismarJobdetailsAddPhotoBt, false);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		// A content Uri with no file behind it; its data comes only from the stream registered
		// below.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// A provider that streams the photo (through a pipe, say) has nothing ready before the read.
		shadowOf(newTab.getContentResolver()).registerInputStream(picked,
				new FilterInputStream(new ByteArrayInputStream(jpeg.toByteArray())) {
					@Override
					public int available() {
						// Always reporting nothing ready means a reader that sizes its buffer by
						// available() would get no bytes.
						return 0;
					}
				});
		answer(request, new Intent().setData(picked));
		assertEquals(1, photos(R.id.view_pager5, R.id.Linear5));
		// A width of 640 shows the whole JPEG was read and decoded.
		assertEquals(640, AppConstant.getImages().get(0).getWidth());
	}

	@Test
	public void photosStopAtTenAndOneCanBeDeleted() throws Exception {
		openSection(6);
		// Each photo is a 64 by 48 JPEG, keeping ten uploads small.
		for (int i = 0; i < 10; i++)
			addPhoto(R.id.newmismarclassifielditeamdetailsAddPhotoBt, false, 64);
		assertEquals(10, photos(R.id.view_pager6, R.id.Linear6));
		// An eleventh tap shows the limit toast and starts no picker.
		tap(R.id.newmismarclassifielditeamdetailsAddPhotoBt);
		assertEquals(newTab.getString(R.string.images_max_number), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf((Activity) tabs).getNextStartedActivityForResult());
		// Deleting removes one page and one dot together.
		tap(R.id.newmismarclassifielditeamdetailsDeletePhotoBt);
		assertEquals(9, photos(R.id.view_pager6, R.id.Linear6));
	}

	@Test
	public void aRefusedPostShowsPostErrorAndStaysOnTheForm() throws Exception {
		openSection(5);
		type(R.id.newmismarJobdetailsJobtile, "Cook");
		// The stored password stays as registered, so the server refuses a post sent with this
		// one.
		AppConstant.password = "changed elsewhere";
		int before = ShadowDialog.getShownDialogs().size();
		tap(R.id.newmismarJobdetailsPublish);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		List<Dialog> opened = shownSince(before);
		for (Dialog dialog : opened)
			assertTrue(dialog.isShowing());
		waitFor("the error", () -> newTab.getString(R.string.post_error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(progress.isShowing());
		for (Dialog dialog : opened)
			assertFalse(dialog.isShowing());
		// The jobs form, child 5, stays open after the refusal.
		assertEquals(5, flipper().getDisplayedChild());
	}
}
