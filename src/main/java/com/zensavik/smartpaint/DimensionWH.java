/*
 * Holds a width and height as plain ints, zero until set through the two-argument constructor or
 * setSize.
 */
package com.zensavik.smartpaint;

public class DimensionWH {
	int mWidth,mHeight;
	DimensionWH() {
		mWidth=0;
		mHeight=0;
	}
	DimensionWH(final int width, final int height) {
		mWidth = width;
		mHeight = height;
	}
	void setSize (int width, int height) {
		mWidth = width;
		mHeight = height;
	}
	int getWidth() {
		return mWidth;
	}
	int getHeight() {
		return mHeight;
	}	
}
