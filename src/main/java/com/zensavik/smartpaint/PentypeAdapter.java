/*
 * Adapter that gives a list widget one icon ImageView per entry in mImageIds, using the position
 * as both item and id.
 */
package com.zensavik.smartpaint;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class PentypeAdapter extends BaseAdapter {
	int mGalleryItemBackground;
	private Context mContext;

	private Integer[] mImageIds = {
			R.drawable.ic_menu_edit,
			R.drawable.eraser,
			R.drawable.ic_menu_edit,
	};

	public PentypeAdapter(Context c){
		mContext = c;
		}

		@Override
		public int getCount() {
			return mImageIds.length;
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View v, ViewGroup viewGroup) {
			// A new ImageView is built on every call instead of reusing v. With
			// mGalleryItemBackground at its default 0, setBackgroundResource leaves the view
			// without a background.
			ImageView img = new ImageView(mContext);
			img.setImageResource(mImageIds[i]);
			img.setBackgroundResource(mGalleryItemBackground);
			return img;
		}
}
