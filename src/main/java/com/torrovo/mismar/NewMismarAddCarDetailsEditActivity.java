/*
 * Lets the user edit a car listing whose current values sit in StaticItemDetails, manage up to ten
 * photos, and send the result as either a save or a publish. onCreate finds the views and attaches
 * a ViewPager, then resetView fills the fields and spinners from StaticItemDetails and loads the
 * photo list from AppConstant. Photos come from the camera or gallery through PictureUtils and
 * return in onActivityResult. There they are decoded and appended to AppConstant's list, after
 * which the pager and dot row are rebuilt; deleting removes the shown photo the same way. The
 * fields images and imagePos are shared by the pager adapter, the page listener and the dot row,
 * so imagePos must hold the right page before showDotHolder runs. Publish and a confirmed save
 * both go through doAddNewMismar's checks to submitData, which builds an Item and hands it to
 * HttpMultipartPost.
 */
package com.torrovo.mismar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.torrovo.imageloader.HttpMultipartPost;
import com.torrovo.imageloader.ImageLoader;
import com.torrovo.mismar.holder.Item;
import com.torrovo.mismar.holder.StaticItemDetails;
import com.torrovo.mismar.utils.AlertMessage;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.BitmapUtils;
import com.torrovo.mismar.utils.HTTPPostWithMultipart;
import com.torrovo.mismar.utils.PictureUtils;
import com.torrovo.mismar.utils.SharedPreferencesHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class NewMismarAddCarDetailsEditActivity extends Activity implements View.OnClickListener {

    Activity activity;
    private LinearLayout swipeLay;
    private Button publish;
    private Button deletePhoto;
    private EditText color;
    private EditText mileage;
    private Context con;
    private String mprice;
    private String mcolor;
    private String mmileage;
    private EditText details;
    private EditText model;
    private EditText price;
    private ImageLoader imgLoader;
    private Button addPhoto;
    private String mtitle;
    private TextView titletext;
    /**
     * Holds the raw bytes of the most recently read photo; only the scaled bitmap decoded from it
     * is added to the image list.
     */
    private byte[] photoFileData = new byte[0];
    final int DIALOG_PHOTO = 1;
    /**
     * The add-photo button refuses a new photo once the list holds this many. For example, with 10
     * images it shows a toast, and with 9 it opens the camera dialog.
     */
    int Images_Max_Number = 10;
    private InputStream imageStream = null;
    /**
     * Reassigned from AppConstant.getImages() after every load, add and delete, so that
     * ImageAdapter and showDotHolder read the current list.
     */
    Vector<Bitmap> images = null;
    private String response = "";
    private HTTPPostWithMultipart helper;
    /**
     * Index of the page on screen. It is kept in step by the page listener, by addAndShowPreview
     * (the last index) and by deleteAndPreview (one step back).
     */
    private int imagePos = 0;
    private LinearLayout dotHolder;
    ViewPager viewPager = null;
    ImageAdapter adapter = null;
    ViewFlipper flipper;
    int loader;
    private String mdetails;
    private String mmodel;
    /**
     * smallBitmap keeps the last scaled bitmap produced by prepareImageData.
     */
    Bitmap smallBitmap, defBitmap;
    private Button save;
    private Button cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.newmismaraddcardetails);
        con = this;
        activity = this;
        images = new Vector<Bitmap>();

        dotHolder = (LinearLayout) activity.findViewById(R.id.Linear1);
        viewPager = (ViewPager) activity.findViewById(R.id.view_pager1);

        imagePos = 0;
        // This first adapter shows the empty list created just above; resetView at the end of
        // onCreate replaces it with one over the stored photos.
        adapter = new ImageAdapter(activity);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(imagePos, true);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The field is updated first because showDotHolder compares dots against imagePos,
                // not against its argument.
                imagePos = position;
                showDotHolder(imagePos);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        type = (Spinner) activity.findViewById(R.id.AddnewMismarCardetailsType);
        country = (Spinner) activity.findViewById(R.id.AddnewMismarCardetailsCountry);
        title = ((EditText) activity.findViewById(R.id.AddnewMismarCardetailsTitle));
        price = ((EditText) activity.findViewById(R.id.AddnewMismarCardetailsPrice));
        model = ((EditText) activity.findViewById(R.id.AddnewMismarCardetailsModel));
        color = ((EditText) activity.findViewById(R.id.AddnewMismarCardetailsColor));
        mileage = ((EditText) activity.findViewById(R.id.AddnewMismarCardetailsMileage));
        details = ((EditText) activity.findViewById(R.id.AddnewMismarCardetailsDetails));
        save = ((Button) activity.findViewById(R.id.AddnewMismarCardetailsSave));
        publish = ((Button) activity.findViewById(R.id.AddnewMismarCardetailsPublish));
        cancel = ((Button) activity.findViewById(R.id.AddnewMismarCardetailsCancel));
        addPhoto = ((Button) activity.findViewById(R.id.AddPhotoBt));
        deletePhoto = ((Button) activity.findViewById(R.id.DeletePhotoBt));
        titletext = ((TextView) activity.findViewById(R.id.AddnewMismarCardetailsTitleText));

        save.setOnClickListener(this);
        publish.setOnClickListener(this);
        cancel.setOnClickListener(this);
        addPhoto.setOnClickListener(this);
        deletePhoto.setOnClickListener(this);

        // Must run after all views are found, because it writes into the text fields and spinners
        // and rebuilds the pager.
        resetView();

    }

    /**
     * Declared after onCreate but assigned there, before resetView or any click handler reads
     * them.
     */
    private Spinner type, country;
    private EditText title;

    private void resetView() {
        title.setText(StaticItemDetails.getName() + "");
        // StaticItemDetails columns map as col_1 price, col_2 model, col_3 mileage, col_4 color,
        // col_5 country and col_6 type; submitData sends them back in its own order.
        price.setText(StaticItemDetails.getCol_1());
        model.setText(StaticItemDetails.getCol_2());
        color.setText(StaticItemDetails.getCol_4());
        mileage.setText(StaticItemDetails.getCol_3());
        details.setText(StaticItemDetails.getDesc());
        setUpImagesViews();
        // Spinner positions are looked up from the hidden value arrays by the stored value. If the
        // lookup throws, the spinners keep their default selection and the rest of the form still
        // loads.
        try {
            type.setSelection(AppConstant.getSelectedPosition(con, R.array.AutoType_hidden, StaticItemDetails.getCol_6()));
            country.setSelection(AppConstant.getSelectedPosition(con, R.array.country_hidden, StaticItemDetails.getCol_5()));
        } catch (Exception e) {
        }
    }

    private void setUpImagesViews() {

        imgLoader = new ImageLoader(activity);
        loader = R.drawable.imageloader;

        images = new Vector<Bitmap>();
        images = AppConstant.getImages();
        imagePos = 0;

        // With no photos the adapter is detached and the dots cleared. Otherwise a fresh adapter
        // starts the pager at page 0 and highlights the first dot.
        if (images.size() == 0) {
            viewPager.setAdapter(null);
            dotHolder.removeAllViews();
        } else {
            viewPager.setAdapter(null);
            adapter = new ImageAdapter(activity);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(imagePos, true);
            showDotHolder(imagePos);
        }

    }

    /**
     * Each button is matched by reference. The checks are separate ifs, but a click matches only
     * one button.
     */
    public void onClick(View view) {
        if (view == addPhoto) {
            if (images.size() >= Images_Max_Number) {
                Toast.makeText(activity, activity.getString(R.string.images_max_number), 1000).show();
            } else {
                showCameradialog();
            }

        }
        if (view == deletePhoto) {
            deleteAndPreview();
        }

        // Save first asks for confirmation in a dialog, while publish submits at once with status
        // 1.
        if (view == save) {
            showSaveDialog();
        }
        if (view == publish) {
            doAddNewMismar(1);
        }

        if (view == cancel) {
            finish();
        }

    }

    /**
     * Removes the photo at imagePos from AppConstant's list, reloads the list and rebuilds the
     * pager. For example, deleting page 2 of 3 leaves 2 photos showing page 1. Deleting page 0
     * stays on 0, which now shows the former second photo. Any exception is swallowed, leaving the
     * pager as it was.
     */
    private void deleteAndPreview() {
        try {
            if (images.size() == 0) {
                viewPager.setAdapter(null);
                dotHolder.removeAllViews();
            } else {
                AppConstant.deleteImage(imagePos);
                images = AppConstant.getImages();
                if (imagePos == 0) {
                    imagePos = 0;
                } else {
                    imagePos--;
                }
                // The list is read again before rebuilding so that the new adapter's count matches
                // the shortened list.
                implementViewPager();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The publish argument is 1 from the publish button and 0 from the save dialog. Old field
     * errors are cleared first, so only the current check's error is shown.
     */
    public void doAddNewMismar(int publish) {

        title.setError(null);
        price.setError(null);
        model.setError(null);
        color.setError(null);
        mileage.setError(null);
        details.setError(null);

        mtitle = title.getText().toString();
        mprice = price.getText().toString();
        mmodel = model.getText().toString();
        mcolor = color.getText().toString();
        mmileage = mileage.getText().toString();
        mdetails = details.getText().toString();

        View focusView = null;
        boolean cancel = false;

        // The connection is checked before any field, so when offline only the alert appears and
        // no field error is set.
        if (!SharedPreferencesHelper.isOnline(activity)) {
            AlertMessage.showMessage(activity, "Error", "no Internet");
        } else {
            // Only the first empty field among title, price, model and color is flagged per
            // attempt. Mileage and details may be left empty.
            if (TextUtils.isEmpty(mtitle)) {
                title.setError(activity.getString(R.string.required_field));
                focusView = title;
                cancel = true;
            } else if (TextUtils.isEmpty(mprice)) {
                price.setError(activity.getString(R.string.required_field));
                focusView = price;
                cancel = true;
            } else if (TextUtils.isEmpty(mmodel)) {

                model.setError(activity.getString(R.string.required_field));
                focusView = model;
                cancel = true;
            } else if (TextUtils.isEmpty(mcolor)) {
                color.setError(activity.getString(R.string.required_field));
                focusView = color;
                cancel = true;
            }

            // Focus moves to the flagged field, and nothing is sent until all four required fields
            // have text.
            if (cancel) {
                focusView.requestFocus();
            } else {
                submitData(publish);
            }
        }
    }

    private void submitData(int publish) {
        response = "";

        // The spinner positions index the hidden arrays directly, so each spinner's entries must
        // be in the same order as its hidden array; position 2, for instance, sends the third
        // hidden value.
        int countryposition = country.getSelectedItemPosition();
        int typeposition = type.getSelectedItemPosition();
        String countryStr = activity.getResources().getStringArray(R.array.country_hidden)[countryposition];
        String typeStr = activity.getResources().getStringArray(R.array.AutoType_hidden)[typeposition];

        // The publish value becomes the status string sent with the item: publishing passes 1 and
        // saving from the dialog passes 0.
        Item item = new Item(StaticItemDetails.getId(), "autos", mtitle, mdetails, publish + "", mprice, mmodel, mmileage, mcolor, countryStr, typeStr, images);
        // Starts the multipart upload with the listing id, category "autos" and the current image
        // list. This method does not read any result back.
        new HttpMultipartPost(activity, item, flipper, true).execute();

    }

    /**
     * A translucent dialog anchored to the bottom of the screen. Each choice starts the camera or
     * gallery through PictureUtils and then closes itself; the picked photo arrives later in
     * onActivityResult.
     */
    private void showCameradialog() {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.BOTTOM);
        dialog.setTitle(null);
        dialog.setContentView(R.layout.dialogcamera);
        dialog.setCancelable(true);

        Button capturePhotoByCamera = (Button) dialog.findViewById(R.id.DialogcapturePhotoByCamera1);
        Button selectPhotoFromGallery = (Button) dialog.findViewById(R.id.DialogselectPhotoFromGallery1);
        Button cancel = (Button) dialog.findViewById(R.id.DialogCameraCancel);

        capturePhotoByCamera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureUtils.capturePhotoByCamera(activity);
                dialog.cancel();
            }
        });

        selectPhotoFromGallery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureUtils.selectPhotoFromGallery(activity);
                dialog.cancel();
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

    /**
     * Results other than RESULT_OK are ignored, so a cancelled capture or pick adds nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1: photo taken with the camera, 2: photo picked from the gallery
        if (requestCode == AppConstant.CAPTURE_IMAGE) {

            if (resultCode == RESULT_OK) {

                try {
                    // The camera result is read from AppConstant.outputFileUri rather than from
                    // the returned intent. Any failure here is swallowed without a message.
                    prepareImageData(AppConstant.outputFileUri);

                } catch (Exception e) {
                }

            }

        } else if (requestCode == AppConstant.SELECT_IMAGE) {

            if (resultCode == RESULT_OK) {
                // A gallery pick carries the chosen image's URI in the returned intent.
                Uri selectedImage = data.getData();
                prepareImageData(selectedImage);

            }

        }

    }

    /**
     * A missing file, a read error and any other failure, such as a decode error, all end in the
     * same alert, and the photo list is left unchanged.
     */
    private void prepareImageData(Uri selectedImage) {
        try {
            InputStream is = activity.getContentResolver().openInputStream(selectedImage);
            try {
                // The stream is read to its end, since available() may report less than the whole
                // image; an empty stream adds nothing, and a read error is told to the user.
                photoFileData = BitmapUtils.readAll(is);
                if (photoFileData.length > 0) {
                    // Only the scaled bitmap is stored, which limits the memory used by up to ten
                    // photos in the pager.
                    smallBitmap = BitmapUtils.decodeScaled(photoFileData);
                    addAndShowPreview(smallBitmap);
                }

            } catch (IOException e) {
                AlertMessage.showMessage(activity, "Error", "The photo could not be read");
            }

        } catch (FileNotFoundException e) {
            AlertMessage.showMessage(activity, "Error", "The photo could not be read");
        } catch (Exception e) {
            AlertMessage.showMessage(activity, "Error", "The photo could not be read");
        }
    }

    /**
     * Appends to AppConstant's list and moves to the new last page. For example, adding to 2
     * photos gives size 3, so imagePos becomes 2 and the new photo is shown.
     */
    public void addAndShowPreview(Bitmap bitmap) {
        AppConstant.addImage(bitmap);
        images = AppConstant.getImages();
        imagePos = images.size() - 1;
        implementViewPager();

    }

    /**
     * A new adapter is built on every change so that the pager asks for its count again and
     * recreates its pages. setCurrentItem comes after setAdapter so that the target page exists.
     * Exceptions are swallowed.
     */
    private void implementViewPager() {
        try {
            if (images.size() == 0) {
                viewPager.setAdapter(null);
                dotHolder.removeAllViews();
            } else {
                adapter = new ImageAdapter(activity);
                viewPager.setAdapter(adapter);
                viewPager.invalidate();
                viewPager.setCurrentItem(imagePos, true);
                viewPager.setVisibility(View.VISIBLE);
                showDotHolder(imagePos);

            }
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds one dot per image on each call. The active dot uses loadicon and the rest use
     * loadiconselect. For example, with 3 images and imagePos 1, dots 1000 to 1002 are made and
     * the second is highlighted.
     */
    public void showDotHolder(int position) {
        dotHolder.removeAllViews();
        LinearLayout.LayoutParams dotsParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 5-pixel left margin spaces the dots apart, and a 2-pixel bottom margin lifts them off
        // the edge.
        dotsParam.setMargins(5, 0, 0, 2);
        ImageView[] dots = new ImageView[images.size()];

        for (int i = 0; i < images.size(); i++) {
            dots[i] = new ImageView(activity);
            dots[i].setId(i + 1000);
            // Compares against the imagePos field, not the position argument, so imagePos must
            // already hold the page to highlight.
            if (imagePos == i) {
                dots[i].setBackgroundResource(R.drawable.loadicon);
            } else {
                dots[i].setBackgroundResource(R.drawable.loadiconselect);
            }
            dots[i].setLayoutParams(dotsParam);
            dotHolder.addView(dots[i]);
        }

    }

    /**
     * Reads the enclosing activity's images field on every call, so its count and pages follow
     * whatever list that field currently points to.
     */
    public class ImageAdapter extends PagerAdapter {

        Context context;

        ImageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return images.size();

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own ImageView, so an identity check is enough.
            return view == ((ImageView) object);
        }

        /**
         * Builds a fresh ImageView for each page shown from the bitmap at that index; destroyItem
         * removes it when the pager drops the page.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ImageView imageView = new ImageView(context);
            AppConstant.applyLayParams(imageView);
            imageView.setImageBitmap(images.elementAt(position));
            ((ViewPager) container).addView(imageView, 0);
            return imageView;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((ImageView) object);
        }

    }

    /**
     * A centered confirmation dialog. Yes closes it and submits with status 0 through the same
     * checks as publish, while no only closes it.
     */
    private void showSaveDialog() {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.CENTER);
        dialog.setTitle(null);
        dialog.setContentView(R.layout.dialogitemsave);
        dialog.setCancelable(true);

        Button yes = (Button) dialog.findViewById(R.id.DialogSaveYesBt);
        Button no = (Button) dialog.findViewById(R.id.DialogSaveNoBt);

        yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                doAddNewMismar(0);
            }
        });
        no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });


        dialog.show();
    }
}
