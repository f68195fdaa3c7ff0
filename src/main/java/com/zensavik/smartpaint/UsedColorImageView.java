/*
 * Image view that draws one swatch from the list of recently used colors. The color comes from the
 * key "USED_COLOR_" plus this view's index in the default shared preferences.
 */
package com.zensavik.smartpaint;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

public class UsedColorImageView extends ImageView implements View.OnClickListener {
	int mColor = 0x00FFFFFF;
	private ColorPickerDialog3.OnColorChangedListener mListener;
	SharedPreferences mSharedPref;
	int mIndexOfUsedList;
	public boolean mSelected = false;
	UsedColorImageView(Context context,ColorPickerDialog3.OnColorChangedListener l,int index){
		super(context);
		mListener = l;
		mSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		mIndexOfUsedList = index;
	}
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		Resources res = getResources();
		float size10dp = res.getDimension(R.dimen.size_10dp);
		// Read on every draw, so the swatch follows changes to the saved list. An unsaved slot
		// gives 0, which is fully transparent.
		mColor = mSharedPref.getInt("USED_COLOR_"+mIndexOfUsedList,0);

		// 色選択エリアの選択表示
		Paint p = new Paint();
		int l = 10;
		int t = 10;
		int r = getWidth() - l;
		int b = getHeight() - t;
		int c = mColor;
		// White goes underneath first, so a translucent color shows over white inside the 10-pixel
		// inset.
		p.setColor(Color.WHITE);
		canvas.drawRect(l, t, r, b, p);
		p.setColor(c);
		canvas.drawRect(l, t, r, b, p);
		// When selected, draws a white frame a third of 10dp thick, with gray lines along its
		// inner top and left edges.
		if(mSelected){
			p.setColor(Color.WHITE);
			p.setStyle(Paint.Style.FILL);
			int offset = (int)(size10dp/3);
			canvas.drawRect(l, t, r, t+offset, p);
			canvas.drawRect(l, b-offset, r, b, p);
			canvas.drawRect(l, t, l+offset, b, p);
			canvas.drawRect(r-offset, t, r, b, p);
			p = new Paint();
			p.setColor(Color.GRAY);
			p.setStrokeWidth(1);
			canvas.drawLine(l+offset, t+offset, r-offset, t+offset, p);
			canvas.drawLine(l+offset, t+offset, l+offset, b-offset, p);
		}
	}
	@Override
	public void onClick(View v) {
	}

}
