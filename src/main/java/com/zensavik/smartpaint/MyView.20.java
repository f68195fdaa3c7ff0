package com.zensavik.smartpaint;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.os.AsyncTask;
import android.view.View;
import java.util.ArrayList;

public class MyView extends View {
	public enum SELECTAREA_EVENT {
		NOTHING,
		CLIPCANVAS,
		CLIPCANVAS_CLEAR,
		CUTSELECTAREA,
		PASTE,
	};
	

	public enum ClipMode {
		REPLACE,UNION,DIFFERENCE,
	};
	
	public enum FigureLine {
		LEFT,
		RIGHT,
		ABOVE,
		BELOW,
		LEFT_TOP,
		RIGHT_TOP,
		RIGHT_UNDER,
		LEFT_UNDER,
		CORNER_0,
		CORNER_1,
		CORNER_2,
		CORNER_3,
		CORNER_4,
		CORNER_5,
		CORNER_6,
		CORNER_7,
	};
	
	public enum FigureStatus {
		INITIAL,
		TOUCH,
		MOVE,
		SCALE,
		UP,
		ROTATE,
		SELECTING,
		DONE,
	};
	
	class Cordinate {
		float x;
		float y;
		boolean edge;		/* collision with edge */
		boolean selected;	/* collision by touch */
		
		Cordinate(float x, float y, boolean edge, boolean selected) {
			this.x = x;
			this.y = y;
			this.edge = edge;
			this.selected = selected;
		}
		
		/**
		 * A null argument leaves the coordinate at (0, 0) with both flags false.
		 */
		Cordinate(Cordinate cord) {
			/**
			 * If cord belongs to undo/redo stack, 
			 * then after push a new Cordinate, 
			 * if use "cords.add(cord)", when cord is changed,
			 * cord which in undo/redo stack will also be changed.
			 */
			if (cord == null)
				return;
			this.x = cord.x;
			this.y = cord.y;
			this.edge = cord.edge;
			this.selected = cord.selected;
		}
	}

	/*
	 * contains struct Coordinate and clip region angle, operation
	 */
	class ClipCoordinatesInfo {
		ArrayList<Cordinate> coords;
		int angle = 0;
		Region.Op op;
		
		ClipCoordinatesInfo(ArrayList<Cordinate> cords, int angle, Region.Op op) {
			coords = cords;
			this.angle = angle;
			this.op = op;
		}
		
		/**
		 * A null argument leaves every field at its default, with coords null, so callers must not
		 * assume coords is set.
		 */
		ClipCoordinatesInfo(ClipCoordinatesInfo clipcoordinatesinfo) {
			if (clipcoordinatesinfo == null)
				return;
			// Each Cordinate is duplicated so that changing a live coordinate never alters a copy
			// kept in the undo/redo stack.
			coords = new ArrayList<Cordinate>();
			int nrcords = clipcoordinatesinfo.coords.size();
			/**
			 * ClipCoordinateInfo is copied from current coordinate,
			 * If use "coords.add(cord)", when cord is changed,
			 * cord which in undo/redo stack will also be changed.
			 */
			for (int i = 0; i < nrcords; i++) {
				Cordinate cord = new Cordinate(clipcoordinatesinfo.coords.get(i));
				coords.add(cord);
			}
			angle = clipcoordinatesinfo.angle;
			op = clipcoordinatesinfo.op;
		}
	}
	
	class MyPoint {
		float x = 0;
		float y = 0;
		
		MyPoint(float xx, float yy) {
			x = xx;
			y = yy;
		}
	}
	
	public enum ClosestCordKind {
		NOTHING, EDGE, GRADATION, HANDLE, CENTER,
	};
	
	/*
	 * undo & redo record
	 */
	class pathHistory {
		float startX;
		float startY;
		float endX;
		float endY;
		Path path = null;
		ArrayList<MyPoint> points = null;
		MyPath mypath = null;
		MyPaint mypaint = null;
		Paint paint = null;
		Layer.PaintMode paintmode;
		ArrayList<Cordinate> cords = null;
		int filename;		/* resource image uri */
		int color;
		int color2;
		FigureStatus figureStatus = null;
		ArrayList<Cordinate> copyCords = null;
		ClipMode clipMode;
		float width = 0;
		String mText = "";
		// used to record selectArea_path event
		ClipCoordinatesInfo clipCoordinatesInfo = null;
		SELECTAREA_EVENT event;
		
		/* default NORMAL paint mode */
		pathHistory(Path p, Paint ppaint, int c, float w)
		{
			paintmode = Layer.PaintMode.NORMAL;
			path = p;
			paint = ppaint;
			color = c;
			width = w;
		}
		
		pathHistory(Layer.PaintMode mode, MyPath mp, MyPaint mpaint, int c, float w) {
			paintmode = mode;
			mypath = mp;
			mypaint = mpaint;
			color = c;
			width = w;
		}
		
		pathHistory(Layer.PaintMode mode, Path p, Paint ppaint, int c, float w)
		{
			paintmode = mode;
			path = p;
			paint = ppaint;
			color = c;
			width = w;
		}
		
		pathHistory(Layer.PaintMode mode, ArrayList<MyPoint> points, int color ) {
			paintmode = mode;
			this.color = color;
			int len = points.size();
			
			this.points = new ArrayList<MyPoint>();
			for (int i = 0; i < len && len != 0; i++) {
				MyPoint pt = new MyPoint(points.get(i).x, points.get(i).y);
				this.points.add(pt);
			}
		}

		/* fill the gradation bitmap */
		pathHistory(Layer.PaintMode mode, ArrayList<MyPoint> points, int centerColor, int color) {
			paintmode = mode;
			this.color = centerColor;
			this.color2 = color;
			// A value of -1 in filename marks this gradation record as having no image resource.
			filename = -1;		/* mark filename invalid */
			
			int len = points.size();
			this.points = new ArrayList<MyPoint>();
			for (int i = 0; i < len && len != 0; i++) {
				MyPoint pt = new MyPoint(points.get(i).x, points.get(i).y);
				this.points.add(pt);
			}
		}
		
		/* parameters:
		 * 		mode: paint mode
		 * 		startX, startY:  the circle center or rectangle's center
		 * 		endX, endY: the circle radius or rectangle's geometry
		 * 		paint: paintorg
		 */
		pathHistory(Layer.PaintMode mode, float startX, float startY, float endX, float endY,
					Paint paint) {
			this.paintmode = mode;
			this.startX = startX;
			this.startY = startY;
			this.endX = endX;
			this.endY = endY;
			this.paint = paint;
			
			this.points = new ArrayList<MyPoint>();
			this.points.add(new MyPoint(startX, startY));
			this.points.add(new MyPoint(endX, endY));		
		}
		
		pathHistory(Layer.PaintMode mode, float startX, float startY, float endX, float endY,
				Paint paint, int transition) {
			this.paintmode = mode;
			this.startX = startX;
			this.startY = startY;
			this.endX = endX;
			this.endY = endY;
			this.paint = paint;
			// color holds the transition value in this record.
			this.color = transition;
			
			this.points = new ArrayList<MyPoint>();
			this.points.add(new MyPoint(startX, startY));
			this.points.add(new MyPoint(endX, endY));
		}

		pathHistory(Layer.PaintMode mode, float startX, float startY, float endX, float endY,
				Paint paint, int bold, String text, int isTextHorizontal) {
			this.paintmode = mode;
			this.startX = startX;
			this.startY = startY;
			this.endX = endX;
			this.endY = endY;
			this.paint = paint;
			// color holds the bold flag and color2 the horizontal-text flag for text records.
			this.color = bold;
			this.mText = text;
			this.color2 = isTextHorizontal;
			
			this.points = new ArrayList<MyPoint>();
			this.points.add(new MyPoint(startX, startY));
			this.points.add(new MyPoint(endX, endY));
		}
		
		/*
		 * paint the bitmap
		 */
		pathHistory(Layer.PaintMode mode, int uri, int t) {
			this.paintmode = mode;
			this.filename = uri;
		}
		
		/* clip canvas */
		pathHistory(Layer.PaintMode mode, MyPath mp, ArrayList<Cordinate> cords, ArrayList<MyPoint> points,
				ClipMode cm, ArrayList<Cordinate> copyCords, FigureStatus status, Paint paint,
				int angle, int bold, float strokeWidth, int options,
				ClipCoordinatesInfo clipCoordinatesinfo, SELECTAREA_EVENT event) {
			this.paintmode = mode;
			this.mypath = mp;
			this.paint = paint;
			// The coordinate lists are copied so later edits to the live lists do not change this
			// record; points is kept by reference.
			this.cords = copyCoordinates(cords);
			this.clipMode = cm;
			// In this record color holds the rotation angle, which getAngle reads back.
			this.color = angle;
			// color2 holds the bold flag for this record; getPasted reports true only when it
			// equals 1.
			this.color2 = bold;
			this.copyCords = copyCoordinates(copyCords);
			this.width = strokeWidth;
			this.points = points;
			this.figureStatus = status;
			// filename holds the options value here, not a resource id.
			this.filename = options;
			// Always builds a new info; when the argument is null the copy constructor returns
			// early, leaving coords null and op unset.
			this.clipCoordinatesInfo = new ClipCoordinatesInfo(clipCoordinatesinfo);
			this.event = event;
		}

		/* this initialize used to record the figure[Rect | Circle | RoundRect] coordinate */
		pathHistory(Layer.PaintMode mode, ArrayList<Cordinate> cordss, FigureStatus status, int colors,
				String sText) {
			this.paintmode = mode;
			// Throws if cordss is null. For an empty list cords stays null rather than empty.
			int len = cordss.size();
			if (len != 0)
				this.cords = new ArrayList<Cordinate>();
			for (int i = 0; i < len && len != 0; i++) {
				float x = cordss.get(i).x;
				float y = cordss.get(i).y;
				boolean edge = cordss.get(i).edge;
				boolean selected = cordss.get(i).selected;
				Cordinate cord = new Cordinate(x, y, edge, selected);
				this.cords.add(cord);
			}
			this.figureStatus = status;
			this.color = colors;
			// Throws if sText is null.
			mText = new String(sText);
		}
		
		pathHistory(Layer.PaintMode mode, ArrayList<Cordinate> cords_path, ArrayList<Cordinate> cords,
			FigureStatus status, Paint paint, int colorR, int colorL, int isScaled) {
			// initialize Path coordinates
			int len = cords_path.size();
			if (len != 0)
				this.cords = new ArrayList<Cordinate>();
			for (int i = 0; i < len && len != 0; i++) {
				float x = cords_path.get(i).x;
				float y = cords_path.get(i).y;
				boolean edge = cords_path.get(i).edge;
				boolean selected = cords_path.get(i).selected;
				Cordinate cord = new Cordinate(x, y, edge, selected);
				this.cords.add(cord);
			}
			
			// initialize clip region coordinates
			if (cords != null && cords.size() == 2) {
				this.startX = cords.get(0).x;
				this.startY = cords.get(0).y;
				this.endX = cords.get(1).x;
				this.endY = cords.get(1).y;
			}
			
			int len2 = (cords != null) ? cords.size() : 0;
			if (len2 != 0)
				this.copyCords = new ArrayList<Cordinate>();
			for (int i = 0; i < len2 && len2 != 0; i++) {
				float x = cords.get(i).x;
				float y = cords.get(i).y;
				boolean edge = cords.get(i).edge;
				boolean selected = cords.get(i).selected;
				Cordinate cord = new Cordinate(x, y, edge, selected);
				this.copyCords.add(cord);
			}
			
			this.paintmode = mode;
			this.paint = paint;
			this.color = colorR;			// border color
			this.color2 = colorL;			// fill color
			this.figureStatus = status;
			// filename is reused to record whether the figure was scaled.
			this.filename = isScaled;		// record scale or not
		}
		
		Layer.PaintMode getPaintMode() {
			return paintmode;
		}
		
		Path getPath() {
			return path;
		}
		
		Paint getPaint() {
			return paint;
		}
		
		MyPath getMyPath() {
			return mypath;
		}
		
		MyPaint getMyPaint() {
			return mypaint;
		}
		/**
		 * getAngle, getColor and the color2 getters read the same fields, so which getter applies
		 * depends on the constructor that built the record.
		 */
		int getAngle() {
			return color;
		}
		
		int getColor() {
			return color;
		}
		
		int getColor2() {
			return color2;
		}
		
		int getFill() {
			return color2;
		}
		
		int getCenter() {
			return color2;
		}
		
		float getWidth() {
			return width;
		}
		
		float getThreshold() {
			return width;
		}
		
		String getText() {
			return mText;
		}
		
		int getIsTextHorizontal() {
			return color2;
		}
		
		int getFilename() {
			return filename;
		}
		
		ArrayList<MyPoint> getPoints() {
			return points;
		}
		
		ArrayList<Cordinate> getCordinates() {
			return cords;
		}
		
		FigureStatus getFigureStatus() {
			return figureStatus;
		}
		
		ArrayList<Cordinate> getCopyCordinates() {
			return copyCords;
		}
		
		/**
		 * True only when color2 is exactly 1.
		 */
		boolean getPasted() {
			return color2 == 1 ? true : false;
		}
	}

	/*
	 * flood fills the canvas from the touch point in the background
	 */
	class BucketTask extends AsyncTask<Void, Void, Void> {
		Bitmap localBitmap = null;
		Canvas canvas = null;
		int cx = 0;
		int cy = 0;			/* the touch point */
		int newColor,backColor;
		
		public BucketTask(Canvas canvas, Bitmap src, int x, int y,int dst_color,int color) {
			localBitmap = src;
			this.canvas = canvas;
			cx = x;
			cy = y;
			newColor = dst_color;
			backColor=color;
		}
		
		@Override
		protected Void doInBackground(Void... unused) {
			// Works on a mutable ARGB_8888 copy because the fill writes pixels in place; the
			// source bitmap may be immutable or in another config.
			Bitmap bmp = localBitmap.copy(Bitmap.Config.ARGB_8888, true);
			MyLib.doBucket(bmp, cx, cy,newColor,backColor);
			// Draws onto the shared canvas from the background thread; the result reaches the
			// screen only through the invalidate in onPostExecute.
			canvas.drawBitmap(bmp, 0,0, null);
			// The copy is drawn and no longer needed, so its pixel memory is freed now rather than
			// waiting for garbage collection.
			bmp.recycle();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Layer.PaintMode paintmode = Layer.PaintMode.BUCKET;
			ArrayList<MyPoint> points = new ArrayList<MyPoint>();
			// Both history points hold the touch position, matching the two-point start/end layout
			// used by other history records.
			points.add(new MyPoint(cx, cy));
			points.add(new MyPoint(cx,cy));
			// Runs on the UI thread, so the undo record is pushed only after the fill has
			// finished.
			pushPathIntoReduUndoHistory(paintmode, null, null, points, newColor,null,null, null,
									null, null,0,null,SELECTAREA_EVENT.NOTHING);
			// Assumes waitDialog was set and shown before the task started; a null dialog throws
			// here.
			waitDialog.dismiss();
			// Setting dirty before invalidate makes the next draw redo the drawing instead of
			// reusing the old result.
			dirty = true;
			invalidate();
		}
	}

	// waitDialog is used to show task Dialog when bucket the canvas
	Dialog waitDialog;

	//stores all lines and points drawn any
	ArrayList<Cordinate> cords;
	
	// used to cut canvas
	ArrayList<Cordinate> copyCords;
	
	// used to draw figure(Rect/Oval/Round/Bezier)
	FigureStatus figureStatus;
	
	// used to draw figure(Rect/Oval/Round/Path) call doDrawing to redraw when MyView.dirty is true;
	boolean dirty = false;

}
