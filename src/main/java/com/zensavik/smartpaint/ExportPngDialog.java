/*
 * Asks how to export the drawing as PNG. On yes it reads the radio group and calls
 * FingerPaint.exportPng, with a transparent background unless the white-background button is
 * checked, then closes; on no it only closes. setFingerPaint must be called before yes is pressed,
 * or fingerPaint is still null.
 */
package com.zensavik.smartpaint;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

public class ExportPngDialog extends Dialog {
	Context 	mContext;
	FingerPaint fingerPaint;
	public ExportPngDialog(Context context) {
		super(context);
		mContext = context;
	}
	/**
	 * Returns the dialog itself so the call can be chained, for example with show().
	 */
	public Dialog setFingerPaint (FingerPaint fp) {
		fingerPaint = fp;
		return this;
	}

	private void finishOwnerActivity () {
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
        setContentView(R.layout.export_png_dialog);               

        Button okButton    = (Button)findViewById(R.id.buttonyes);
        okButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                RadioGroup group = (RadioGroup)findViewById(R.id.radiogroup);
                // Any choice other than the white button, including no button checked (id -1),
                // counts as transparent.
                boolean transparentBackground = (group.getCheckedRadioButtonId() != R.id.radiobutton_background_white);
	        	fingerPaint.exportPng(transparentBackground);
            	dismiss();     
            }  
        });
        
        Button cancelButton    = (Button)findViewById(R.id.buttonno);
        cancelButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            	dismiss();    
            }  
        });        
        setTitle(R.string.dialog_title_export_png);
	}
 }
