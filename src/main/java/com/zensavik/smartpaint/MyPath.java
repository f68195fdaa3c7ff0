/*
 * Records a stroke as an ordered list of points alongside a Paint. moveTo and lineTo both just
 * append a point, so the list does not mark where a segment starts; reset empties it.
 */
package com.zensavik.smartpaint;

import android.graphics.Paint;

import java.util.ArrayList;

public class MyPath {
	ArrayList<XY> list;
	Paint paint = new Paint();
	MyPaint mypaint;
	class XY {
		XY (float x,float y) {
			this.x = x;
			this.y = y;
		}
		XY (XY xy) {
			this.x = xy.x;
			this.y = xy.y;
		}
		float x;
		float y;
	}
	MyPath() {
		list = new ArrayList<XY>();
		paint = new Paint();
	}
	/**
	 * The new list holds the source's XY objects themselves, while the Paint is copied into a new
	 * instance.
	 */
	MyPath(MyPath myp) {
		ArrayList<XY> lst = myp.getPathList();
		int lstsize = lst.size();
		list = new ArrayList<XY>();
		for(int i = 0; i < lstsize; i++){
			if(lstsize == 0){
				break;
			}
			this.list.add(lst.get(i));
		}
		paint = new Paint(myp.getPaint());
	}
	ArrayList<XY> getPathList() {
		return this.list;
	}
	private Paint getPaint() {
		return this.paint;
	}
	public void reset() {
		this.list.clear();
	}
	public void moveTo(float x,float y) {
		XY xy = new XY(x,y);
		this.list.add(xy);
	}
	public void lineTo(float x,float y) {
		XY xy = new XY(x,y);
		this.list.add(xy);
	}
}
