/*
 * Shows the splash screen, makes sure a UI language is chosen and applied, then opens either the
 * main tabs or the sign-in screen after a delay and closes itself. onCreate either shows the
 * language dialog or applies the stored locale and posts mPendingLauncherRunnable for 2000 ms. The
 * dialog's buttons and its cancel path instead post the same runnable after 500 ms, once
 * changeLocale has run. A mismar: link in the launch intent is parsed into AppConstant before the
 * runnable fires, and onDestroy drops a runnable still pending.
 */
package com.torrovo.mismar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.torrovo.mismar.utils.AllURL;
import com.torrovo.mismar.utils.AppConstant;
import com.torrovo.mismar.utils.FullScreen;
import com.torrovo.mismar.utils.HTTPHandler;
import com.torrovo.mismar.utils.PersistentUser;
import com.torrovo.mismar.utils.SharedPreferencesHelper;

import java.io.IOException;
import java.util.Locale;

public class SplashActivity extends Activity {

    /**
     * Created with the activity on the main thread, so the posted launcher runs on the UI thread,
     * and only after onCreate has returned.
     */
    private final Handler mHandler = new Handler();
    String response = "";
    private final Runnable mPendingLauncherRunnable = new Runnable() {
        @Override
        public void run() {

            // For a logged-in user, the stored name and password are copied into AppConstant
            // before MismarTabActivity is started.
            if (PersistentUser.isLogged(con)) {
                AppConstant.userName = PersistentUser.getUserName(con);
                AppConstant.password = PersistentUser.getPassword(con);
                Intent myIntent = new Intent(SplashActivity.this,
                        MismarTabActivity.class);
                startActivity(myIntent);
                // Registration runs on its own AsyncTask thread and keeps going after finish()
                // closes this screen.
                registerInBackground();
                finish();
            } else {
                Intent myIntent = new Intent(SplashActivity.this,
                        SignInSignUpTabActivity.class);
                startActivity(myIntent);
                finish();
            }

        }
    };
    GoogleCloudMessaging gcm;
    TextView mDisplay;

    private static String regid;
    static final String TAG = "GCM of Mismar";
    public final static String EXTRA_MESSAGE = "message";
    String SENDER_ID = "YOUR_GCM_SENDER_ID";

    private Context con = null;
    /**
     * Null until changeLocale runs; onConfigurationChanged reapplies it only once it is set.
     */
    private Locale locale = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        FullScreen.makeFullScreen(SplashActivity.this);
        con=this;
        setContentView(R.layout.splashscreen);
        Drawable backgroundDrawable = getResources().getDrawable(
                R.drawable.splash);
        getIntent().putExtra("Start", AppConstant.lanuchType);


        if(!getIntent().hasExtra("Start")){
            AppConstant.lanuchType = "";
        }

        backgroundDrawable.setDither(true);
        findViewById(android.R.id.content).setBackgroundDrawable(
                backgroundDrawable);


        // A stored language of "none" means no choice yet, so the dialog is shown and it posts the
        // launcher. Otherwise the saved locale is applied and the launcher waits 2000 ms.
        if(SharedPreferencesHelper.getSelectedLangauge(getApplicationContext()).equalsIgnoreCase("none")){
            chooseLanguagedialog();
        }else{
            changeLocale();
            mHandler.postDelayed(mPendingLauncherRunnable, 2000);
        }




        // Runs after the launcher is posted but always before it can fire, because the runnable
        // needs the main thread that onCreate still holds.
        try{
            Uri data = getIntent().getData();
            // Any failure here, such as a link with no scheme or no '!' (indexOf gives -1 and
            // substring throws), is swallowed and the app starts normally.
            if(data != null && data.getScheme().equals("mismar")){

                // The item id sits between the first and last '!' of the link
                String CompleteString = data.toString();
                int first = CompleteString.indexOf("!");
                int last = CompleteString.lastIndexOf("!");
                String PushItemId  = CompleteString.substring(first + 1, last);

                AppConstant.pushItemId = PushItemId;
                AppConstant.lanuchType = AppConstant.pushItem;

            }
        }catch (Exception e){

        }

    }

    /**
     * Leaving the splash (Back) before the launcher runs drops it, so no next screen opens after.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mPendingLauncherRunnable);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the saved locale after a configuration change, since the new configuration
        // would otherwise carry the system language.
        if (locale != null)
        {
            newConfig.locale = locale;
            Locale.setDefault(locale);
            getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    private void changeLocale() {
        Configuration config = getBaseContext().getResources().getConfiguration();

        String lang = "";
        lang = SharedPreferencesHelper.getSelectedLangauge(getApplicationContext());

        // Anything other than English or Arabic, including "none" after a cancelled dialog, maps
        // to "en"; for example, "Arabic" becomes Locale("ar").
        if(lang.equalsIgnoreCase("English")){
            lang = "en";
        }else if(lang.equalsIgnoreCase("Arabic")){
            lang = "ar";
        }else{
            lang = "en";
        }
        locale = new Locale(lang);
        Locale.setDefault(locale);
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }



    private void chooseLanguagedialog(){
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.CENTER);
        dialog.setTitle(null);
        dialog.setContentView(R.layout.dialogchooselanguage);
        dialog.setCancelable(true);

        Button arabic = (Button) dialog.findViewById(R.id.DialogchooselangArabic);
        Button eng = (Button) dialog.findViewById(R.id.DialogchooselangEng);

        arabic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Saving the choice first lets changeLocale read it back, and it stops the "none"
                // check in onCreate from showing the dialog on later launches.
                SharedPreferencesHelper.setSelectedLangugae(con, "Arabic");
                changeLocale();
                mHandler.postDelayed(mPendingLauncherRunnable, 500);
            }

        });
        eng.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                SharedPreferencesHelper.setSelectedLangugae(con, "English");
                changeLocale();
                mHandler.postDelayed(mPendingLauncherRunnable, 500);
            }

        });


        // Cancelling stores nothing, so this run continues in English, the stored value stays
        // "none", and the dialog appears again on the next launch.
        dialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                changeLocale();
                mHandler.postDelayed(mPendingLauncherRunnable, 500);
            }
        });
        dialog.show();

    }


    /**
     * Registers with GCM for SENDER_ID, stores the id in preferences, then sends the stored id to
     * the server through AllURL.updateGCMToken. Only IOException is caught here.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @SuppressLint("NewApi")
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(con);
                    }
                    regid = gcm.register(SENDER_ID);
                    msg = "Device registered, registration ID=" + regid;

                    SharedPreferencesHelper.storeRegistrationId(con, regid);

                    response = HTTPHandler.GetPostDataFromURL(AllURL.updateGCMToken(SharedPreferencesHelper.getRegistrationId(con)));


                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
            }
        }.execute(null, null, null);
    }
}
