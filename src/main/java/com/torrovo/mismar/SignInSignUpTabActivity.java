/*
 * Hosts a two-tab screen: sign-in and sign-up. Each tab runs its own activity as content, and
 * sign-in is selected first. Each tab indicator is a MyView: a state-dependent icon stacked above
 * a white text label.
 */
package com.torrovo.mismar;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

public class SignInSignUpTabActivity extends TabActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.signinsignuptab);
		setTabs(0);
	}

	/**
	 * Tabs are added sign-in first, then sign-up, so tab widget children 0 and 1 and the activeTab
	 * index follow that order.
	 */
	private void setTabs(int activeTab)
	{
		Intent intent = new Intent().setClass(this, SignInActivity.class);

		MyView view = new MyView(this, R.drawable.signin1, R.drawable.signinselect, getString(R.string.signin));
		view.setBackgroundDrawable(this.getResources().getDrawable(R.layout.selecttabbackground));
		TabHost.TabSpec tabSpec = getTabHost().newTabSpec("signin").setIndicator(view).setContent(intent);

		getTabHost().addTab(tabSpec);

		intent = new Intent().setClass(this, SignUpActivity.class);

		MyView signUpView = new MyView(this, R.drawable.signup, R.drawable.signupselect, getString(R.string.signup));
		signUpView.setBackgroundDrawable(this.getResources().getDrawable(R.layout.selecttabbackground));
		signUpView.setFocusable(true);

		getTabHost().addTab(getTabHost().newTabSpec("signup").setIndicator(signUpView).setContent(intent));

        // Forces both indicators to wrap their content, so the tab bar takes its height from the
        // MyView icon and label.
        getTabHost().getTabWidget().getChildAt(0).getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        getTabHost().getTabWidget().getChildAt(1).getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        getTabHost().setCurrentTab(activeTab);
	}

	/**
	 * Vertical, centred LinearLayout whose icon swaps between two drawables depending on whether
	 * the tab is selected.
	 */
	static class MyView extends  LinearLayout
	{
		public MyView(Context c, int drawableId, int drawableIdselect, String label)
		{
			super(c);
			iv=new ImageView(c);
			StateListDrawable drawable = new StateListDrawable();
			// StateListDrawable uses the first state set that matches, in the order added. A
			// selected tab is also enabled, so the selected drawable must be added first;
			// otherwise the normal icon would always win.
			drawable.addState(SELECTED_STATE_SET, getResources().getDrawable(drawableIdselect));
			drawable.addState(ENABLED_STATE_SET,  getResources().getDrawable(drawableId));
			iv.setImageDrawable(drawable);
			iv.setBackgroundColor(Color.TRANSPARENT);

			// Fixed 32 by 32 pixel size, with weight 1 in the vertical layout.
			iv.setLayoutParams(new LayoutParams(32, 32, 1.0f));
			
			tv=new TextView(c);
			tv.setText("");
			tv.setVisibility(View.INVISIBLE);
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundColor(Color.TRANSPARENT);
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(14);
			tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));

			labelView=new TextView(c);
			labelView.setText(label);
			labelView.setGravity(Gravity.CENTER);
			labelView.setBackgroundColor(Color.TRANSPARENT);
			labelView.setTextColor(Color.WHITE);
			labelView.setTextSize(14);
			labelView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));

			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER);
			// Padding in pixels: left 0, top 5, right 3, bottom 5.
			setPadding(0, 5, 3, 5);

			addView(iv);
			addView(labelView);
			setBackgroundDrawable(this.getResources().getDrawable(R.color.transparent));

		}

		ImageView iv;
		TextView tv,labelView;
	}

}
