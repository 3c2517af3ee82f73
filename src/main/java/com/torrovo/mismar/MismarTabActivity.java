package com.torrovo.mismar;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.torrovo.mismar.utils.AppConstant;

/**
 * The main tabs after sign-in. The home tab is added first, so it is created inside the first
 * addTab and opens a pushed item itself; a pushed message opens the Profile tab's messages here.
 * Either way the launch type is used once.
 */
public class MismarTabActivity extends TabActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.signinsignuptab);
		setTabs();
		// This runs after setTabs, so the profile tab exists and is selected before
		// openMessageList is called.
		if (AppConstant.pushMessage.equalsIgnoreCase(AppConstant.lanuchType)) {
			getTabHost().setCurrentTabByTag("profile");
			ProfileActivity.getInstance().openMessageList(null);
		}
		// The launch type is cleared after both tabs have checked it, so a later onCreate does not
		// reopen the item or the messages.
		AppConstant.lanuchType = "";
	}

	private void setTabs()
	{
		addTab("home", MismarActivity.class, R.drawable.tabhome, R.drawable.tabhomeselect, R.string.home);
		addTab("search", SearchActivity.class, R.drawable.tabsearch, R.drawable.tabsearchselect, R.string.search);
		addTab("new", NewActivity.class, R.drawable.tabnew, R.drawable.tabnewselect, R.string.new_ad);
		addTab("profile", ProfileActivity.class, R.drawable.tabprofile, R.drawable.tabprofileselect, R.string.profile);
		addTab("more", MoreActivity.class, R.drawable.tabmore, R.drawable.tabmoreselect, R.string.more);

		// This runs after every tab is added, so each indicator gets the wrap-content height.
		for (int i = 0; i < getTabWidget().getChildCount(); i++)
			getTabWidget().getChildAt(i).getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
		getTabHost().setCurrentTab(0);
	}

	private void addTab(String tag, Class<?> activity, int drawableId, int drawableIdselect, int label)
	{
		// The tag is what setCurrentTabByTag("profile") looks up.
		Intent intent = new Intent().setClass(this, activity);
		View view = new SignInSignUpTabActivity.MyView(this, drawableId, drawableIdselect, getString(label));
		view.setBackgroundDrawable(this.getResources().getDrawable(R.layout.selecttabbackground));
		getTabHost().addTab(getTabHost().newTabSpec(tag).setIndicator(view).setContent(intent));
	}

}
