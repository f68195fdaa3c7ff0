package com.zensavik.smartpaint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MyView extends View {
	float scale = 50;
	boolean mDirtyForBitmapClipLine;

	public enum FigureStatus {
		INITIAL, TOUCH, MOVE, SCALE, UP, ROTATE, SELECTING, DONE
	}

	class MyPoint {
		float x;
		float y;

		MyPoint(float x, float y) {
			this.x = x;
			this.y = y;
		}
	}

	// ////////////////////////////////////////////////////
	// for Figure
	// ////////////////////////////////////////////////////
	MyView.FigureStatus figureStatus;
	int figureAngle;

	float scrollX = 0.0f;
	float scrollY = 0.0f;

	private void double_touch_down(float mXa, float mYa, float mXb, float mYb) {
		stayAtSamePlaceForLongTime = 0;
		Layer.PaintMode paintMode = paintdata.getDrawingLayer().getPaintMode();
		// Outside the rect and oval area-selection modes, a figure still being touched is reset. A
		// placed or transformed figure goes to UP, so the next two-finger move can carry it along.
		if (paintMode != Layer.PaintMode.SELECTAREA_RECT && paintMode != Layer.PaintMode.SELECTAREA_OVAL) {
			if (figureStatus == FigureStatus.TOUCH) {
				figureStatus = FigureStatus.INITIAL;
				figureAngle = 0;
			} else if (figureStatus == FigureStatus.ROTATE || figureStatus == FigureStatus.MOVE
					|| figureStatus == FigureStatus.SCALE || figureStatus == FigureStatus.SELECTING
					|| figureStatus == FigureStatus.DONE) {
				figureStatus = FigureStatus.UP;
			}
		} else if (figureStatus == FigureStatus.TOUCH && cords != null && cords.size() != 0) {
			figureStatus = FigureStatus.INITIAL;
			figureAngle = 0;
			cords.clear();
		} else if (figureStatus == FigureStatus.ROTATE || figureStatus == FigureStatus.MOVE
				|| figureStatus == FigureStatus.SCALE || figureStatus == FigureStatus.SELECTING
				|| figureStatus == FigureStatus.DONE) {
			figureStatus = FigureStatus.UP;
		}
		// The finger gaps and distance are the baseline that double_touch_move compares against.
		// mPP must be set here, or the first move would compare against the previous gesture.
		float dx = Math.abs(mXa - mXb);
		float dy = Math.abs(mYa - mYb);
		float distance = (float)Math.sqrt(dx * dx + dy * dy);
		this.mXa = mXa;
		this.mYa = mYa;
		this.mXb = mXb;
		this.mYb = mYb;
		mXX = dx;
		mYY = dy;
		mPP = distance;
	}

	private void double_touch_up() {
		paintdata.setBitmapTopTrim_BitmapBottomTrim_UsingAsyncTask();
	}

	/*
	 * Two-finger move: scrolls (and drags the selected figure) while the
	 * distance between the fingers stays nearly constant, zooms otherwise.
	 */
	private void double_touch_move(float mXa, float mYa, float mXb, float mYb) {
		// Marks the background top/bottom trim decode as stale during the gesture;
		// double_touch_up() starts it again.
		paintdata.gStatusOfDecodeBitmapTopTrim_BottomTrim = -2;
		Layer.PaintMode paintMode = paintdata.getDrawingLayer().getPaintMode();
		stayAtSamePlaceForLongTime = 0;
		multiTouch = 1;
		float textX = 0.0f;
		float textY;
		if (paintMode == Layer.PaintMode.GRADATION || paintMode == Layer.PaintMode.GRADATION_RADIAL) {
			xstart = 0.0f;
			ystart = 0.0f;
			xend = 0.0f;
			yend = 0.0f;
		}
		if (figureStatus == FigureStatus.TOUCH) {
			figureStatus = FigureStatus.INITIAL;
		}
		if (figureStatus != FigureStatus.UP) {
			figureAngle = 0;
		}
		float dx = Math.abs(mXa - mXb);
		float dy = Math.abs(mYa - mYb);
		float distance = (float)Math.sqrt(dx * dx + dy * dy);
		Math.abs(dx - mXX);
		Math.abs(dy - mYY);
		float distanceDiff = Math.abs(distance - this.mPP);
		float touchTolerance = getResources().getDimension(R.dimen.size_touch_tolerance);
		// While the finger distance changes by at most four tolerances, the gesture counts as a
		// scroll. Between one and four tolerances it is a scroll, not a zoom, because this branch
		// is tested first. At one tolerance or less nothing zooms.
		if (distanceDiff <= 4.0f * touchTolerance) {
			getPoint_of_figureWorld_2(this.mXa, this.mYa);
			getPoint_of_figureWorld_2(mXa, mXb);
			float moveX = mXa - this.mXa;
			float moveY = mYa - this.mYa;
			if (paintMode == Layer.PaintMode.FIGURE_SQUARE && figureStatus == FigureStatus.UP) {
				xstart += moveX;
				xend += moveX;
				ystart += moveY;
				yend += moveY;
				textY = 0.0f;
			} else if ((paintMode != Layer.PaintMode.FIGURE_SQUARE2 && paintMode != Layer.PaintMode.FIGURE_SQUARE3
					&& paintMode != Layer.PaintMode.FIGURE_HISHIGATA && paintMode != Layer.PaintMode.FIGURE_CIRCULAR
					&& paintMode != Layer.PaintMode.FIGURE_OVAL && paintMode != Layer.PaintMode.FIGURE_OVAL2
					&& paintMode != Layer.PaintMode.FIGURE_ARROW && paintMode != Layer.PaintMode.FIGURE_ARROW2
					&& paintMode != Layer.PaintMode.FIGURE_TRIANGLE && paintMode != Layer.PaintMode.FIGURE_TRIANGLE2
					&& paintMode != Layer.PaintMode.FIGURE_SQUARE_NOFILL
					&& paintMode != Layer.PaintMode.FIGURE_TRIANGLE_NOFILL
					&& paintMode != Layer.PaintMode.FIGURE_OVAL_NOFILL
					&& paintMode != Layer.PaintMode.FIGURE_ARROW_NOFILL
					&& paintMode != Layer.PaintMode.INSERTPICTUREMODE && paintMode != Layer.PaintMode.CLIPPATHMODE_RECT
					&& paintMode != Layer.PaintMode.CLIPPATHMODE_OVAL && paintMode != Layer.PaintMode.SELECTAREA_RECT
					&& paintMode != Layer.PaintMode.SELECTAREA_OVAL && paintMode != Layer.PaintMode.SELECTAREA_NAGEWA
					&& paintMode != Layer.PaintMode.SELECTAREA_MAGIC) || figureStatus != FigureStatus.UP) {
				// Text is anchored in canvas coordinates: it is converted before setRect() changes
				// the mapping and converted back to display coordinates after, so it stays on the
				// same canvas point while the view scrolls.
				if (paintMode == Layer.PaintMode.TEXTMODE) {
					textX = getLogicalX(xend);
					textY = getLogicalY(yend);
				} else {
					textY = 0.0f;
				}
			} else {
				// move the figure together with the view
				int size = cords.size();
				for (int i = 0; i < size; i++) {
					if (size == 0) {
						return;
					}
					cords.get(i).x = cords.get(i).x + moveX;
					cords.get(i).y = cords.get(i).y + moveY;
				}
				ArrayList<Cordinate> cordsGradation = this.cordsGradation;
				if (cordsGradation != null) {
					int gradationSize = cordsGradation.size();
					for (int i = 0; i < gradationSize; i++) {
						if (gradationSize == 0) {
							return;
						}
						this.cordsGradation.get(i).x = this.cordsGradation.get(i).x + moveX;
						this.cordsGradation.get(i).y = this.cordsGradation.get(i).y + moveY;
					}
				}
				int handleSize = cordsHandle.size();
				for (int i = 0; i < handleSize; i++) {
					if (handleSize == 0) {
						return;
					}
					cordsHandle.get(i).x = cordsHandle.get(i).x + moveX;
					cordsHandle.get(i).y = cordsHandle.get(i).y + moveY;
				}
				figureCenterX += moveX;
				figureCenterY += moveY;
				textY = 0.0f;
			}
			// Scrolling follows only the first pointer's movement since the last event. The second
			// pointer is stored but does not affect the offset.
			scrollX += mXa - this.mXa;
			scrollY += mYa - this.mYa;
			setRect();
			// The stored pointers, their x and y gaps and their distance become the baseline for
			// the next move event. Without this, each move would be measured from the gesture
			// start and the motion would accumulate.
			this.mXa = mXa;
			this.mYa = mYa;
			this.mXb = mXb;
			this.mYb = mYb;
			mXX = dx;
			mYY = dy;
			this.mPP = distance;
			if (paintMode == Layer.PaintMode.TEXTMODE) {
				xend = getDisplayX(textX);
				yend = getDisplayY(textY);
			}
		} else if (distanceDiff > touchTolerance) {
			// Pinch zoom: zoomDelta is the change in scale that keeps scale*distance constant, and
			// zoom() gets it negated. Example: scale 50, previous distance 200, new distance 250
			// gives (200*50 - 50*250)/250 = -10, so zoom(10).
			float zoomDelta = (this.mPP * scale - scale * distance) / distance;
			// A slow pinch can give a delta that truncates to 0, so a step of at least 5 is forced
			// in the direction the fingers moved. If the distance is unchanged, no step is forced.
			if ((int)zoomDelta == 0) {
				if (distance - this.mPP > 0.0f) {
					zoomDelta = -5.0f;
				} else if (distance - this.mPP < 0.0f) {
					zoomDelta = 5.0f;
				}
			}
			zoom((int)(zoomDelta * -1.0f));
			this.mXa = mXa;
			this.mYa = mYa;
			this.mXb = mXb;
			this.mYb = mYb;
			mXX = dx;
			mYY = dy;
			this.mPP = distance;
			fingerPaint.rewriteTitle();
		}
		mDirtyForBitmapClipLine = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		int pointerCount = event.getPointerCount();
		if (pointerCount == 1) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				touch_start(x, y);
				dirty = true;
				invalidate();
			} else if (action == MotionEvent.ACTION_UP) {
				touch_up();
				dirty = true;
				invalidate();
			} else if (action == MotionEvent.ACTION_MOVE) {
				touch_move(x, y);
				dirty = true;
				invalidate();
			} else if (action == MotionEvent.ACTION_POINTER_UP) {
				double_touch_up();
				dirty = true;
				invalidate();
			}
		} else if (pointerCount == 2) {
			int pointerId1 = event.getPointerId(0);
			float x1;
			float y1;
			// If a pointer's coordinates cannot be read, the event is declined with false and the
			// gesture state is left untouched.
			try {
				x1 = event.getX(pointerId1);
				y1 = event.getY(pointerId1);
				event.getPressure(pointerId1);
			} catch (Exception e) {
				return false;
			}
			int pointerId2 = event.getPointerId(1);
			float x2;
			float y2;
			try {
				x2 = event.getX(pointerId2);
				y2 = event.getY(pointerId2);
				event.getPressure(pointerId2);
			} catch (Exception e) {
				return false;
			}
			int action = event.getAction();
			if (action == MotionEvent.ACTION_MOVE) {
				double_touch_move(x1, y1, x2, y2);
				dirty = true;
				invalidate();
			} else if (action == MotionEvent.ACTION_POINTER_UP) {
				double_touch_up();
				dirty = true;
				invalidate();
			} else if (action == 261) {
				// second pointer down
				double_touch_down(x1, y1, x2, y2);
				dirty = true;
				invalidate();
			} else if (action == 262) {
				// second pointer up
				double_touch_up();
				dirty = true;
				invalidate();
			}
			// Events with three or more pointers are ignored but still consumed.
			return true;
		}
		return true;
	}

	MyPoint getCenterOfRect(float x1, float y1, float x2, float y2) {
		float x0;
		float y0;

		// Returns the midpoint whichever corner is given first.
		if (x2 < x1) {
			x0 = x2 + (x1 - x2) / 2;
		} else {
			x0 = x1 + (x2 - x1) / 2;
		}
		if (y2 < y1) {
			y0 = y2 + (y1 - y2) / 2;
		} else {
			y0 = y1 + (y2 - y1) / 2;
		}
		return new MyPoint(x0, y0);
	}

	//for Rect
	/*
	 * Converts (xw, yw) into coordinates relative to the center of the
	 * (xstart, ystart)-(xend, yend) rect, rotated back by figureAngle.
	 */
	MyPoint getPoint_of_figureWorld(float xw, float yw) {
		MyPoint po;
		MyPoint centerOfFigure;
		float r;
		double theta;
		float x, y;

		// Works relative to the center of the xstart..yend rect; the _2 variant uses
		// figureCenterX/Y instead.
		centerOfFigure = getCenterOfRect(xstart, ystart, xend, yend);
		r = getLength(xw, yw, centerOfFigure.x, centerOfFigure.y);
		theta = (float)(Math.atan2(yw - centerOfFigure.y, xw - centerOfFigure.x)
				* 180 / Math.PI) - figureAngle;
		theta = theta * Math.PI / 180;
		x = r * (float)Math.cos(theta);
		y = r * (float)Math.sin(theta);
		po = new MyPoint(x, y);

		return po;
	}

	/*
	 * Converts (xw, yw) into coordinates relative to the figure center,
	 * rotated back by figureAngle.
	 */
	MyPoint getPoint_of_figureWorld_2(float xw, float yw) {
		MyPoint po;
		float r;
		double theta;
		float x, y;

		r = getLength(xw, yw, figureCenterX, figureCenterY);
		theta = (float)(Math.atan2(yw - figureCenterY, xw - figureCenterX)
			* 180 / Math.PI) - figureAngle;
		theta = theta * Math.PI / 180;
		x = r * (float)Math.cos(theta);
		y = r * (float)Math.sin(theta);
		po = new MyPoint(x, y);

		return po;
	}

	MyPoint getPoint_of_DisplayWorld(float xd, float yd) {
		MyPoint po;
		float r;
		double theta;
		float x, y;

		r = getLength(xd, yd, figureCenterX, figureCenterY);
		// Adds figureAngle where the figureWorld variants subtract it, so this rotates a point
		// forward about the figure center.
		theta = (float)(Math.atan2(yd - figureCenterY, xd - figureCenterX)
			* 180 / Math.PI) + figureAngle;
		theta = theta * Math.PI / 180;
		x = figureCenterX + r * (float)Math.cos(theta);
		y = figureCenterY + r * (float)Math.sin(theta);
		po = new MyPoint(x, y);

		return po;
	}

	float getLength(float x1, float y1, float x2, float y2) {
		float xLength = x1 - x2;
		float yLength = y1 - y2;

		return (float)Math.sqrt(xLength * xLength + yLength * yLength);
	}

	/*
	 * Converts a display point into canvas coordinates, rotated around the
	 * figure center by -figureAngle.
	 */
	MyPoint getCanvasXY_concideringAngle(float xd, float yd) {
		double theta;
		float r;
		float x, y;
		float xd2, yd2;
		float x_sub, y_sub;

		// Display to canvas mapping: scale is a percentage, so at scale 50 a 10 px display offset
		// from dstRect.left is 20 canvas px past srcRect.left.
		xd2 = (xd - dstRect.left) * 100/scale + srcRect.left;
		yd2 = (yd - dstRect.top) * 100/scale + srcRect.top;
		x_sub = (figureCenterX - dstRect.left) * 100/scale + srcRect.left;
		y_sub = (figureCenterY - dstRect.top) * 100/scale + srcRect.top;

		r = getLength(x_sub, y_sub, xd2, yd2);

		// atan2 takes (dx, dy) here, so theta is measured from the y axis. With the cos-for-x,
		// sin-for-y rebuild below, the result is not a plain rotation of the point.
		theta = (float)(Math.atan2(xd2 - x_sub, yd2 - y_sub)
				* 180 / Math.PI);
		theta -= figureAngle;
		theta = theta * Math.PI / 180;

		x = r * (float)Math.cos(theta) + x_sub;
		y = r * (float)Math.sin(theta) + y_sub;

		return new MyPoint(x, y);
	}

	MyPoint getCanvasXY_concideringAngle(float xd, float yd,
		float x_sub, float y_sub, float figureAngle2) {
		double theta;
		float r;
		float x, y;

		r = getLength(x_sub, y_sub, xd, yd);

		// Same (dx, dy) atan2 order as above, but the rebuild uses sin for x and cos for y. With
		// figureAngle2 of 0, this returns (xd, yd) unchanged, so it is a true rotation about
		// (x_sub, y_sub).
		theta = (float)(Math.atan2(xd - x_sub, yd - y_sub)
				* 180 / Math.PI);
		theta -= figureAngle2;
		theta = theta * Math.PI / 180;

		x = r * (float)Math.sin(theta) + x_sub;
		y = r * (float)Math.cos(theta) + y_sub;

		return new MyPoint(x, y);
	}

	float getLogicalX(float x) {
		return (x - dstRect.left) * 100/scale + srcRect.left;
	}
	float getCanvasX(float x) {
		return getLogicalX(x);
	}
	float getLogicalY(float y) {
		return (y - dstRect.top) * 100/scale + srcRect.top;
	}
	float getCanvasY(float y) {
		return getLogicalY(y);
	}

	/**
	 * Inverse of getLogicalX/Y. At scale 50, canvas srcRect.left+20 lands 10 px right of
	 * dstRect.left.
	 */
	float getDisplayX(float x) {
		return dstRect.left + (x - srcRect.left) * scale / 100;
	}
	float getDisplayY(float y) {
		return dstRect.top + (y - srcRect.top) * scale / 100;
	}

	float getPaintStrokeWidth_forCanvas() {
		float ret = 0;

		// Mode 0 stores the width in canvas pixels; mode 1 stores it in screen pixels and converts
		// by 100/scale, for example width 10 at scale 50 gives 20 canvas px. Any other mode
		// returns 0.
		int wayOfPenScaling = paintdata.getWayOfPenScaling();
		if (wayOfPenScaling == 0) {
			ret = paintdata.getDrawingLayer().getPaint().getStrokeWidth();
		} else if (wayOfPenScaling == 1) {
			ret = paintdata.getDrawingLayer().getPaint().getStrokeWidth()
				* 100 / scale;
		}
		return ret;
	}

	float getPaintStrokeWidth_forDisplay() {
		float ret = 0;

		// Gives a default width of 5 before paint data exists.
		if (paintdata == null) {
			ret = 5;
		} else {
			int wayOfPenScaling = paintdata.getWayOfPenScaling();
			if (wayOfPenScaling == 0) {
				ret = paintdata.getDrawingLayer().getPaint().getStrokeWidth() *
						scale / 100;
			} else if (wayOfPenScaling == 1) {
				ret = paintdata.getDrawingLayer().getPaint().getStrokeWidth();
			}
		}
		return ret;
	}

	float getPaintBlurWidth_forDisplay() {
		return getPaintBlurWidth_forDisplay(gBlurRadius);
	}

	float getPaintBlurWidth_forDisplay(float gBlurRadius) {
		return gBlurRadius * scale / 100;
	}

	// ////////////////////////////////////////////////////
	// for Bitmap
	// ////////////////////////////////////////////////////
	private float mPP;
	private float mXX;
	private float mYY;
	private float mXa;
	private float mYa;
	private float mXb;
	private float mYb;

	Rect srcRect;		//(x,y),(x+width,y+height)
	Rect dstRect;
	float figureCenterX;
	float figureCenterY;

	float xstart, ystart, xend, yend;

	ArrayList<Cordinate> cords;
	ArrayList<Cordinate> cordsGradation;
	ArrayList<Cordinate> cordsHandle;

	PaintData paintdata;

	////////////////////////////////////////////////
	//for Rect
	////////////////////////////////////////////////
	class Cordinate {
		float x, y;
		boolean edge;
		boolean selected;

		Cordinate(float x, float y, boolean edge, boolean selected) {
			this.x = x;
			this.y = y;
			this.edge = edge;
			this.selected = selected;
		}

		/**
		 * A null source leaves every field at zero or false.
		 */
		Cordinate(Cordinate src) {
			if (src != null) {
				this.x = src.x;
				this.y = src.y;
				this.edge = src.edge;
				this.selected = src.selected;
			} else {
				return;
			}
		}
	}

	private FingerPaint fingerPaint;

	////////////////////////////////////////////////////////////////////////////////

	float gBlurRadius;
	int multiTouch;
	int stayAtSamePlaceForLongTime;

	boolean dirty;

	////////////////////////////////////////////////////////////////////////////////
	// Bitmap load / save
	////////////////////////////////////////////////////////////////////////////////
	Bitmap loadBitmapAboveDatadata(int layerNo) {
		FileInputStream webStream;
        String filename = layerNo + ".png";
        Bitmap bmp = null;

        try {
            // A missing file returns null after logging. An undecodable file also yields null from
            // decodeStream.
            webStream = fingerPaint.openFileInput(filename);

    		try {
    			bmp = BitmapFactory.decodeStream(webStream);
    			if (webStream != null) {
    				webStream.close();
    			}
    		} catch (IOException e) {
    			e.printStackTrace();
    		}

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
		return bmp;
	}

	Bitmap loadBitmapAboveDatadata(String strFullName) {
		FileInputStream webStream;
        String filename = strFullName + ".png";
        Bitmap bmp = null;

        try {
            webStream = fingerPaint.openFileInput(filename);

            if (webStream == null) {
            	return null;
            }

    		try {
    			bmp = BitmapFactory.decodeStream(webStream);
    			webStream.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
		return bmp;
	}


	boolean saveBitmapAboveDatadata(int layerNo, Bitmap bitmap) {
		FileOutputStream stream;
		boolean result = false;
        String filename = layerNo + ".png";

        try {
            // Files are app-private and named "<layer or name>.png", matching the load methods.
            // Returns true only when the write and the close both succeed, and the same name is
            // overwritten.
            stream = fingerPaint.openFileOutput(filename, fingerPaint.MODE_PRIVATE);
            try {
    			stream.write(MyLib.bmp2bytes(bitmap, Bitmap.CompressFormat.PNG , 0));
    			stream.close();
                result = true;
    		} catch (IOException e) {
    			e.printStackTrace();
    		}

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

		return result;
	}

	boolean saveBitmapAboveDatadata(String strFullName, Bitmap bitmap) {
		FileOutputStream stream;
		boolean result = false;
        String filename = strFullName + ".png";

        try {
            stream = fingerPaint.openFileOutput(filename, fingerPaint.MODE_PRIVATE);
            try {
    			stream.write(MyLib.bmp2bytes(bitmap, Bitmap.CompressFormat.PNG , 0));
    			stream.close();
                result = true;
    		} catch (IOException e) {
    			e.printStackTrace();
    		}

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

		return result;
	}

	////////////////////////////////////////////////////////////////////////////////
	// angles
	////////////////////////////////////////////////////////////////////////////////
	int angleOf3Point(MyPoint p, MyPoint search, MyPoint search2) {
		int theta, theta2;

		// Signed difference of the two directions in whole degrees, with angles measured from the
		// y axis. Each angle is truncated before subtracting.
		theta = (int)(Math.atan2(search.x - p.x, search.y - p.y)
				* 180 / Math.PI);

		theta2 = (int)(Math.atan2(search2.x - p.x, search2.y - p.y)
				* 180 / Math.PI);

		return theta - theta2;
	}
	int angleOf3Point2(Point p, Point pos, Point last_p) {
		int deltaX_a = pos.x - p.x;
		int deltaY_a = pos.y - p.y;
		int deltaX_b = last_p.x - p.x;
		int deltaY_b = last_p.y - p.y;
		// Absolute deltas fold every direction into the first quadrant. If a point coincides with
		// p, the denominator is 0 and the result is NaN, which the int cast turns into 0.
		deltaX_a = Math.abs(deltaX_a);
		deltaY_a = Math.abs(deltaY_a);
		deltaX_b = Math.abs(deltaX_b);
		deltaY_b = Math.abs(deltaY_b);

		double Radian;
		Radian = Math.acos(
				(double)(deltaX_a * deltaY_a + deltaX_b * deltaY_b)/
				(
						Math.sqrt((double)(deltaX_a * deltaX_a + deltaY_a * deltaY_a))
						*
						Math.sqrt((double)(deltaX_b * deltaX_b + deltaY_b * deltaY_b))
						)
					);
		return (int)(Radian * 180 / Math.PI);
	}

	float angleOf3Point3(MyPoint p, MyPoint search, MyPoint search2) {
		// The float version of angleOf3Point2 on absolute deltas. If a point coincides with p, it
		// returns NaN.
		float dx = Math.abs(search.x - p.x);
		float dy = Math.abs(search.y - p.y);

		float dx2 = Math.abs(search2.x - p.x);
		float dy2 = Math.abs(search2.y - p.y);

		return (float)(Math.acos((dx * dy + dx2 * dy2)/
				(Math.sqrt(dx * dx + dy * dy) * Math.sqrt(dx2 * dx2 + dy2 * dy2))) *
				180 / Math.PI);
	}

}
