/*
 * Draws a colour picker made of a hue ring, a saturation/value tile inside the ring, and small
 * white and black swatches in the top corners, and reports the chosen colour to a listener. Call
 * setListener first to supply the listener, the ring colours and the starting colour, then
 * setViewLayout to build the paints; onDraw reads both. onDraw also computes the geometry fields
 * that onTouchEvent hit-tests against, so touches before the first draw see zeros. Touches change
 * the colour on mPaintForOK and redraw, and each redraw reports that colour with a false flag.
 * Releasing on the OK area after pressing there reports it with true.
 */
package com.zensavik.smartpaint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
	private Paint mPaintForCircle;
	private Paint mPaintForRect;	
	private Paint mPaintForOK;
	private Shader mShaderCircle;	
	private Shader mShaderRect;	
	/**
	 * Last colour picked from the ring or tile; the swatches change only mPaintForOK, not this.
	 */
	private int mColorSelected;
	/**
	 * Hue in degrees used to fill the tile; getHue keeps it in step with ring picks.
	 */
	private float mHueSelected=0;
	private	static final float PI = 3.1415927f;
	private int [] mColorsCircle;
	private int [] mColorsRect;
	private float ovalCenterY;
	private float ovalCenterX;
	private float ovalRadius;
	/**
	 * Inner and outer touch radii of the ring, set in onDraw; the tile's side equals
	 * ovalRadiusMin.
	 */
	float ovalRadiusMin, ovalRadiusMax;
	private float rectLeft, rectRight, rectTop, rectBottom;	
	private float rectWidth, rectHeight;
	private float whiteLeft, whiteRight, whiteTop, whiteBottom;
	private float blackLeft, blackRight, blackTop, blackBottom;
	private	int mDisplayWidth, mDisplayHeight;
	private boolean mHighlightOK;
	private boolean mTrackingOK;
	private float okLeft, okRight, okTop, okBottom;
	private ColorPickerDialog3.OnColorChangedListener 	mListener;
	/**
	 * Alpha applied to the OK paint and passed to the listener; setViewLayout skips it when
	 * negative.
	 */
	private int mAlpha;
	public ColorPickerView (Context context, AttributeSet attrs) {
		super (context, attrs);
	}
	public void setListener(Context context,ColorPickerDialog3.OnColorChangedListener listener, int color, int alpha) {
		mListener = listener;
		// Seven stops around the sweep gradient, with red at both ends so the ring closes on the
		// same colour; interpColor maps touch angles back through these same stops.
		int [] userColorsCircle = {
				0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00,
				0xFFFFFF00, 0xFFFF0000
		};
		mColorsCircle = userColorsCircle;	
		int [] userColorsRect = {0xFF000000,0xFF888888,0XFFFFFFFF};
		mColorsRect = userColorsRect;
		mColorSelected = color;
		mHueSelected = getHue(mColorSelected);
		mAlpha = alpha;

	}
	public void setViewLayout(int displayWidth, int displayHeight) {
		mDisplayWidth = displayWidth;
		mDisplayHeight = displayHeight;		
		mPaintForCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintForCircle.setStyle(Paint.Style.STROKE);
		mPaintForCircle.setStrokeWidth(30);
		mPaintForRect = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintForRect.setStyle(Paint.Style.FILL);
		mPaintForRect.setStrokeWidth(2);	
		mPaintForOK = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintForOK.setStyle(Paint.Style.FILL);
		mPaintForOK.setColor(mColorSelected);	
		// A negative alpha leaves the OK paint with the alpha carried by the colour itself.
		if (mAlpha >= 0) {
			mPaintForOK.setAlpha(mAlpha);
		}
		mPaintForOK.setStrokeWidth(5);		
	}
	/**
	 * Requires setViewLayout first, since it writes to mPaintForOK.
	 */
	public void setColor (int color, int alpha) {
		mColorSelected = color;
		mPaintForOK.setColor(mColorSelected);
		mHueSelected = getHue(mColorSelected);
		mAlpha = alpha;
		mPaintForOK.setAlpha(mAlpha);
		invalidate();
	}
	@Override
    protected void onDraw(Canvas canvas) {
		float OVAL_TYPE_RADIUS_ROUND=85f;	
		float l,r,radius,centerY, centerX;
		float width = getWidth();
		float height = getHeight();
		l = getLeft();
		r = getRight();
		centerY = height * 5.2f / 10;
		mPaintForCircle.setStrokeWidth(width / 10);
		// Radius starts at 42.5% of the width and is then shrunk so the ring's outer edge fits
		// below the centre. Width 400 gives stroke 40 and radius 170; with height 300, centerY is
		// 156 and 300 - 156 - 20 = 124, so radius becomes 124.
		radius = (width * (OVAL_TYPE_RADIUS_ROUND /10)) / 10 / 2;
		//Make sure Calculate suprass boundary
		if ((height - centerY) - mPaintForCircle.getStrokeWidth() / 2 < radius) {
			radius = (height - centerY) - mPaintForCircle.getStrokeWidth() / 2;
		}
		centerX = width / 2;
		ovalCenterX = centerX;
		ovalCenterY = centerY;	
		RectF oval = new RectF (centerX-radius, centerY-radius, centerX+radius, centerY +radius);		
		// Shader is rebuilt on each draw because its centre depends on the current size.
		mShaderCircle = new SweepGradient (ovalCenterX, ovalCenterY, mColorsCircle, null);
		mPaintForCircle.setShader(mShaderCircle);
		canvas.drawOval(oval, mPaintForCircle);
		// Swatches are circles of diameter width/7 inset 20 px from the top corners, about 57 px
		// across for width 400.
		whiteLeft = l+20;
		whiteRight = whiteLeft + (width/14) * 2;
		whiteTop = 20;
		whiteBottom = whiteTop + (width/14) * 2;
		RectF ovalWhite = new RectF(whiteLeft, whiteTop, whiteRight, whiteBottom);
		Paint paint = new Paint(Color.WHITE);
		paint.setColor(0xffffffff);
		canvas.drawOval(ovalWhite, paint);
		blackRight = r - 20;
		blackLeft = blackRight - (width/14) * 2;
		blackTop = whiteTop;
		blackBottom = whiteBottom;
		RectF ovalBlack = new RectF(blackLeft, blackTop, blackRight, blackBottom);
		paint = new Paint(Color.BLACK);
		canvas.drawOval(ovalBlack, paint);
		
		float StrokeWidthRate=2/5f;
		float baseRadius = radius;
		// Ring touch band spans 40% of the stroke on either side of the radius: radius 170 with
		// stroke 40 gives 154 to 186. The tile is a square of side ovalRadiusMin centred in the
		// ring, so it sits inside the hole.
		ovalRadiusMin = baseRadius - mPaintForCircle.getStrokeWidth() * StrokeWidthRate;
		ovalRadiusMax = baseRadius + mPaintForCircle.getStrokeWidth() * StrokeWidthRate;
		float rectCenterX = ovalCenterX, rectCenterY = ovalCenterY;
		rectLeft = rectCenterX - ovalRadiusMin/2;
		rectRight = rectCenterX + ovalRadiusMin/2;
		rectTop = rectCenterY - ovalRadiusMin/2;
		rectBottom = rectCenterY + ovalRadiusMin/2;
		rectWidth = rectRight - rectLeft;
		rectHeight = rectBottom -rectTop;			
		// Fill the tile line by line: saturation grows left to right, value top to bottom
		for (float y = 0.0f; y < 1f; y += 1f / rectHeight) {
			int userColorsRect[] = new int[10];
			int j = 0;
			for (float x = 0.0f; j < userColorsRect.length; x += 0.1f) {
				userColorsRect[j] = setHSVColor(mHueSelected, x, y);
				j ++;
			}
			mColorsRect = userColorsRect; 
			mShaderRect = new LinearGradient(rectLeft, rectTop, rectRight, rectTop, mColorsRect, null, Shader.TileMode.CLAMP);
			mPaintForRect.setShader(mShaderRect);			
			canvas.drawLine(rectLeft, rectTop + rectHeight*y, rectRight, rectTop + rectHeight*y,mPaintForRect);		
	
		}
		float []hsv = new float [3];
		Color.colorToHSV(mPaintForOK.getColor(), hsv);
		// Hue becomes a negative angle in radians, so hue 0 puts the marker at the right of the
		// ring and hue 120 puts it up-left (cos -0.5, sin -0.87).
		float hsvCircleRate = (0.0f - hsv[0])*6.2831853f/360; 
		float cr = radius;
		float x,y;
		x = ovalCenterX + cr * (float)Math.cos(hsvCircleRate);
		y = ovalCenterY + cr * (float)Math.sin(hsvCircleRate); 
		float colorCircleRadius = width / 30;
		drawCircle (canvas, x, y, colorCircleRadius, 3);
		// Second marker sits on the tile, with saturation across and value down, read back from
		// the OK paint's colour.
		float hsvRectRateX = hsv[1];
		float hsvRectRateY = hsv[2];
		x = rectLeft + (rectRight - rectLeft) * hsvRectRateX;
		y = rectTop + (rectBottom - rectTop) * hsvRectRateY;
		drawCircle (canvas, x, y, colorCircleRadius, 3);			
		// Every redraw reports the current colour as not final.
		mListener.colorChanged(mPaintForOK.getColor(), mAlpha, false);	
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		boolean inOval, inOK, inRect, onWhite, onBlack;
		// Distances from the ring centre and from each swatch centre decide which region a touch
		// hits; these bounds come from the last onDraw.
		float cx = x - ovalCenterX;
		float cy = y - ovalCenterY;
		float d = (float)Math.sqrt(cx*cx+cy*cy);
		float wx = whiteLeft + ((whiteRight - whiteLeft) / 2f) - x;
		float wy = whiteTop + ((whiteBottom - whiteTop) / 2f) - y;
		float wd = (float)Math.sqrt(wx*wx+wy*wy);

		float bx = blackLeft + ((blackRight - blackLeft) / 2f) - x;
		float by = blackTop + ((blackBottom - blackTop) / 2f) - y;
		float bd = (float)Math.sqrt(bx*bx+by*by);
		inOval = (ovalRadiusMin <= d && d <= ovalRadiusMax);
		inOK = (okLeft <= x && x <= okRight && okTop <= y && y <= okBottom);
		inRect = (rectLeft <= x && x <= rectRight && rectTop <= y && y <= rectBottom);
		// Swatch hit radius is the full diameter, so touches up to twice the drawn radius from the
		// centre count.
		onWhite = wd <= whiteRight - whiteLeft;
		onBlack = bd <= blackRight - blackLeft;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mTrackingOK = inOK;	// Remember if down was in OK
				if (inOK) {
					mHighlightOK = true;
					// Redraw OK button
					invalidate();
					break;
				}
				// No break. Fall through.
			case MotionEvent.ACTION_MOVE:
				// Once a press starts on OK, moves only toggle its highlight and never change the
				// colour.
				if (mTrackingOK) {
					if(mHighlightOK != inOK) {
						mHighlightOK = inOK;
						// Redraw OK button
						invalidate();
					}
				} else if (inOval) {
					//Color get from Color Wheel
					float angle = (float) Math.atan2(cy, cx);
					// Liner Interprezation 0~1
					float unit = angle/(2*PI);
					// atan2 gives -π to π, and negatives shift into 0..1. A touch straight above
					// the centre (-π/2) gives 0.75, which interpColor places midway between green
					// and yellow.
					if (unit < 0) {
						unit += 1;
					}
					mColorSelected = interpColor(mColorsCircle, unit);
					mPaintForOK.setColor(mColorSelected);
					mHueSelected = getHue(mColorSelected);
					mPaintForOK.setAlpha(mAlpha);			
					invalidate();
				} else if (inRect) {
					//Color getfrom Color Tile
					float h=mHueSelected, s=(x-rectLeft)/rectWidth, v=(y-rectTop)/rectHeight;
					// Saturation and value are the touch's fractions across and down the tile; the
					// hue is kept, so the tile itself does not change.
					mColorSelected = setHSVColor (h, s, v);
					mPaintForOK.setColor(mColorSelected);
					mPaintForOK.setAlpha(mAlpha);
					invalidate();
				} else if (onWhite) {
					// Swatches recolour only the OK paint; mColorSelected and the tile hue stay as
					// they were.
					int white = 0xffffffff;
					mPaintForOK.setColor(white);
					mPaintForOK.setAlpha(mAlpha);

					invalidate();
				} else if (onBlack) {
					int black = 0xff000000;
					mPaintForOK.setColor(black);
					mPaintForOK.setAlpha(mAlpha);

					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mTrackingOK) {
					if (inOK) {
						// Final report happens only when the release is still inside the OK area
						// that took the press.
						mListener.colorChanged(mPaintForOK.getColor(), mAlpha, true);
					}
					mTrackingOK = false;	// Must be up, no longer tracking
					// Draw unhighlighted OK button
					invalidate();
				}
				break;
		}
		// Consumes every event so that later moves and the release keep arriving.
		return true;
	}
	//Get color from inputed array and index unit.
	private int interpColor (int colors[], float unit) {
		// Units at or past the ends return the first or last stop. Otherwise the unit is scaled
		// over the gaps: 0.25 across 6 gaps gives p = 1.5, which blends stops 1 and 2 half and
		// half into argb(255, 128, 0, 255).
		if (unit <= 0) {
			return colors[0];
		}
		if (unit >= 1) {
			return colors[colors.length - 1];
		}
		float p = unit * (colors.length - 1);
		int i = (int) p;
		p -= i;
		//get the color of index i and i+1
		int c0 = colors[i];
		int c1 = colors[i + 1];
		int a = ave(Color.alpha(c0), Color.alpha(c1), p);
		int r = ave(Color.red(c0), Color.red(c1), p);
		int g = ave(Color.green(c0), Color.green(c1), p);
		int b = ave(Color.blue(c0), Color.blue(c1), p);
	    return Color.argb(a, r, g, b);
	}
	//p = 0-1
	private int ave (int s, int d, float p) {
		// Rounds the scaled difference, so 255 to 0 at p = 0.5 gives 255 + round(-127.5) = 128.
		return s + Math.round(p * (d - s));
	}
	private float getHue (int color) {
		float[] hsv = new float [3];
		Color.colorToHSV(color, hsv);
		return hsv[0];
	}	
	private int setHSVColor(float h, float s, float v) {
		float [] hsv  = new float [3];
		//H: 0 - 359, S: 0.0 - 1.0, V: 0.0 - 1.0;
		if (h>=360) {
			h = 359;
		} else if (h < 0) {
			h = 0;
		}
		if (s>1f) {
			s = 1f;
		} else if (s<0f) {
			s = 0f;
		}
		if (v>1f) {
			v = 1f;
		} else if (v<0f) {
			v = 0f;
		}
		hsv[0] = h;
		hsv[1] = s;
		hsv[2] = v;
		return Color.HSVToColor(hsv);
	}	
	/**
	 * Like setColor, this relies on mPaintForOK from setViewLayout.
	 */
	void setAlpha(int alpha) {
		mAlpha = alpha;
		mPaintForOK.setAlpha(mAlpha);		// Change OK button alpha
		invalidate();
	}
	void drawCircle(Canvas canvas, float ax, float ay, float radius, float width) {
		// A fresh Paint per call keeps the marker style apart from the shared paints.
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(width);
		paint.setARGB(0xaa, 0xff, 0xff, 0xff);
		canvas.drawCircle(ax, ay, radius, paint);
	}
}
