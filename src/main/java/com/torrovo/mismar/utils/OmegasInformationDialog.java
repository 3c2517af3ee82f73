/*
 * Shows a no-title information dialog with two buttons. Cancel only closes it; OK closes it and
 * finishes the activity that opened it. The dialog is kept in a field so removeDialog can close it
 * later.
 */
package com.torrovo.mismar.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.torrovo.mismar.R;

public class OmegasInformationDialog {


	private String name;
	private String phn;
	private Context context;
	
	Dialog dialog;
	

	/**
	 * The layout must already be set before initDialogLayout runs, because its findViewById calls
	 * search that layout. context has to be an Activity, or the OK handler fails with a
	 * ClassCastException.
	 */
	public Dialog  showDialog(Context context){
		dialog = new Dialog (context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_information);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		
		this.context=context;
		dialog.show();
		initDialogLayout();
		dialog.show();
		return dialog;
	}
	
	private void initDialogLayout(){
		Button cancel=(Button)dialog.findViewById(R.id.cancel_btn);
		cancel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
			
		});
		
		Button ok=(Button)dialog.findViewById(R.id.ok_btn);
		ok.setOnClickListener(new  OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				((Activity)context).finish();
			}
			
		});
	}

	/**
	 * Throws NullPointerException if showDialog has not been called on this instance.
	 */
	public void removeDialog(){
		dialog.dismiss(); 
	}
}
