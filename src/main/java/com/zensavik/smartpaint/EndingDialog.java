/*
 * Confirm-quit dialog: yes dismisses it and finishes the activity it was created with, and no only
 * dismisses it.
 */
package com.zensavik.smartpaint;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class EndingDialog extends Dialog {
	Context 	mContext;
	public EndingDialog(Context context) {
		super(context);
		mContext = context;
	}

	private void finishOwnerActivity () {
		// The context must be an Activity, or the cast throws; setting it as owner makes
		// getOwnerActivity return it.
		setOwnerActivity((Activity) mContext);
		getOwnerActivity().finish();
	}
	@Override
	public void dismiss() {
		super.dismiss();
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ending_dialog);               

        Button okButton    = (Button)findViewById(R.id.buttonyes);
        okButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            	// Closes the dialog before ending the owning activity.
            	dismiss();   
            	finishOwnerActivity();
            }  
        });
        
        Button cancelButton    = (Button)findViewById(R.id.buttonno);
        cancelButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            	dismiss();    
            }  
        });        
        // Title comes from the quit string resource.
        setTitle(R.string.quit);
	}
 }
