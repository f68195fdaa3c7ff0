package com.zensavik.smartpaint;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

public class ToolPickerDialog extends Dialog {

	Paint paint = null;
	MyPaint mypaint = null;
	float strokeBlur = 0;
	Layer.PaintMode paintmode = null;
	PaintData paintdata = null;

	Paint mPrePaint = null;
	MyPaint mPreMyPaint = null;
	Layer.PaintMode mPrePaintMode = Layer.PaintMode.NORMAL;

	private OnToolChangedListener mListener;
	public interface OnToolChangedListener {
		void toolChanged(int color);
	}

	private Resources resources;

	//ツール選択画面表示用
	public enum SampleType { POINT, WAVE, LINE, BUCKET, FIGURE_SQUARE,FIGURE_SQUARE2,FIGURE_SQUARE3 };
	Bitmap createDrawSampleGradation (int width, int height, Paint paint, Layer.PaintMode paintmode)
	{
		Bitmap canvasBitmap = Bitmap.createBitmap (width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas (canvasBitmap);
		canvas.drawColor (Color.WHITE);

		if( paintmode == Layer.PaintMode.GRADATION) {
			// The gradient runs from 80% to 20% of the width, so the paint colour sits on the
			// right and fades to white toward the left. Areas beyond those points are clamped.
			LinearGradient gradient = new LinearGradient (width*8/10, height/2, width*2/10, height/2, paint.getColor(), Color .WHITE, Shader.TileMode.CLAMP);
			Paint paint2 = new Paint ();
			paint2.setShader (gradient);
			canvas.drawRect (0, 0, width,  height, paint2);
		} else if( paintmode == Layer.PaintMode.GRADATION_RADIAL) {
			// The radius is 70% of the height, and the colour fades from the centre outward.
			RadialGradient gradient = new RadialGradient (width/2,height/2,height*7/10, paint.getColor(), Color .WHITE, Shader.TileMode.CLAMP);
			Paint paint2 = new Paint ();
			paint2.setShader (gradient);
			canvas.drawRect (0, 0, width,  height, paint2);
		}

		return canvasBitmap;
	}

	Bitmap createDrawSampleBucket (int width, int height, Paint paint, Layer.PaintMode paintmode)
	{
		Bitmap canvasBitmap = Bitmap.createBitmap (width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas (canvasBitmap);
		canvas.drawColor (Color.WHITE);

		if( paintmode == Layer.PaintMode.BUCKET) {
			int left = width*8/10;
			int right= width*2/10;
			float center = height/2;

			Path path = new Path ();
			Paint p = createPaint (Color.BLACK, 5, 0.1f, false);
			canvas.drawOval (new RectF (width/2 - width/5, height*2/10, width/2 + width/5, height*8/10), p);

			// Flood-fills from the centre, inside the black oval, replacing white with the paint
			// colour. The oval outline is what limits the fill, so it must be drawn first.
			MyLib.doBucket (canvasBitmap, width/2, (int) center, Color.WHITE, paint.getColor());
		}

		return canvasBitmap;
	}

	Bitmap createDrawSampleText (int width, int height, Paint paint, Layer.PaintMode paintmode, SampleType type)
	{
		Paint p = new Paint ();
		if( type == SampleType.POINT )
		{
			p = new Paint ();
		}
		else if( type == SampleType.LINE ||  type == SampleType.WAVE)
		{
			p = new Paint (paint);
		}
		p.setStyle (Paint.Style.FILL);
		
		Bitmap canvasBitmap = Bitmap.createBitmap (width, height, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas (canvasBitmap);
		canvas.drawColor (Color.WHITE);
		p .setStrokeWidth (3);

        float x, y;
        p .setTextSize(50);
        p .setAntiAlias (true);
        String string = "";
        if( type == SampleType.POINT )
        {
        	string = "A";
        }
        else if( type == SampleType.LINE ||  type == SampleType.WAVE)
        {
        	string = "ABCDE";
        }
        // With any other SampleType the string stays empty and the paint is a fresh default one.
        // The result is then an essentially blank white bitmap.
        int textW = MyLib.getStringWidth( string, p);
        x = canvasBitmap.getWidth()/2f - textW/2f;

        if( type == SampleType.POINT )
        {
        	y = 50;
        }
        else if( type == SampleType.LINE ||  type == SampleType.WAVE)
        {
        	int textH = MyLib.getHight( string, p);
            y = (canvasBitmap.getHeight() + textH)/2f;
        }
        else
        {
        	y = 0;
        }

        canvas .drawText (string, x, y, p);
		
		return canvasBitmap;
	}	

	Bitmap createDrawSampleFeathering (int width, int height, Paint paint, Layer.PaintMode paintmode, SampleType type)
	{
		Paint p = new Paint ();
		if( type == SampleType.POINT )
		{
			p = new Paint ();
		}
		else if( type == SampleType.LINE ||  type == SampleType.WAVE)
		{
			p = new Paint (paint);
		}
		
		Bitmap canvasBitmap = Bitmap.createBitmap (width, height, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas (canvasBitmap);
		canvas.drawColor (Color.WHITE);
        
    	Paint linePaint = new Paint ();
    	linePaint.setColor (Color .argb (255, 0x55, 0x55, 0x55));
    	linePaint.setStrokeWidth (height/15);
    	// The grid spacing is height/5. A height below 5 makes the step 0 and these loops never
    	// end.
    	for (int y = 0; y <= height; y += height/5) {
    		canvas.drawLine (0, y, width, y, linePaint);
    	}
    	for (int x = 0; x <= width; x += height/5) {
    		canvas.drawLine (x, 0, x, height, linePaint);
    	}
    	// Only the line and wave samples take the stroke width from the given paint. POINT uses a
    	// default Paint's width.
    	MyView.doFeathering( canvasBitmap, width/2, height/2, p.getStrokeWidth());		

		return canvasBitmap;
	}	

	Bitmap createDrawSampleBitmap (int width, int height, int drawableId, Layer.PaintMode paintmode, SampleType type)
	{
		Bitmap canvasBitmap = Bitmap.createBitmap (width, height, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas (canvasBitmap);
		canvas.drawColor (Color.WHITE);

		Bitmap bitmap = BitmapFactory.decodeResource (resources, drawableId).copy (Bitmap.Config.ARGB_4444, true);
		Rect srcRect = new Rect (0, 0, bitmap.getWidth(), bitmap.getHeight());

		// The drawable is scaled into a centred square 90% of the height on each side, whatever
		// its own aspect ratio.
		int h = height*9/10;
		int top = (height - h)/2;
		int left = width/2 - h/2;
		canvas.drawBitmap (bitmap, srcRect, new Rect (left, top, left + h, height - top), null);
		
		return canvasBitmap;
	}	

	Paint createPaint (int color, int w, float blur, boolean eraser)
	{
		// This records the blur as dialog state as a side effect, even when the paint is only for
		// a preview sample.
		strokeBlur = blur;
		Paint p1 = new Paint ();
		p1.setAntiAlias (false);
		p1.setDither (false);
		p1.setStyle (Paint.Style.STROKE);
		p1.setStrokeJoin (Paint.Join.ROUND);
		p1.setStrokeCap (Paint.Cap.ROUND);
		p1.setStrokeWidth (w);
		p1.setMaskFilter(new BlurMaskFilter (blur, BlurMaskFilter.Blur.NORMAL));
		p1.setColor (color);
		p1.setXfermode (null);
		if (eraser) {
			p1.setXfermode (new PorterDuffXfermode (PorterDuff.Mode.CLEAR));
		}
		return p1;
	}

	Paint changePaint (Paint p, int w, float blur, boolean eraser)
	{
		strokeBlur = blur;
		// A width of 1 or less is raised to 1.01 so the stroke never collapses to a hairline.
		if( w <= 1 )  { p.setStrokeWidth (1.01f); }
		else { p.setStrokeWidth (w); }

		// A non-positive radius is replaced by 0.01 before it reaches BlurMaskFilter and
		// paintdata. As a result, paintdata never records a zero blur from this method.
		if( blur <= 0 )  { blur = 0.01f; }
		p.setMaskFilter(new BlurMaskFilter (blur, BlurMaskFilter.Blur.NORMAL));

		p.setXfermode (null);
		p.setStrokeCap (Paint.Cap.ROUND);
		p.setStrokeJoin (Paint.Join.ROUND);
		p.setAntiAlias (true);
		p.setDither (true);
		p.setStyle (Paint.Style.STROKE);
		if (eraser) {
			p.setXfermode (new PorterDuffXfermode (PorterDuff.Mode.CLEAR));
		}
		// paintdata is dereferenced here, so it has to be set before changePaint is called.
		paintdata.setBlurRadius (blur);
		p.setShader (null);
		p.setStrokeCap (Paint.Cap.ROUND);
		return p;
	}

	//外部公開
	Paint getPaint ()
	{
		return paint;
	}

	Paint getPrePaint ()
	{
		return mPrePaint;
	}

	MyPaint getMyPaint ()
	{
		return mypaint;
	}

	MyPaint getPreMyPaint ()
	{
		return mPreMyPaint;
	}

	Layer.PaintMode getPaintMode ()
	{
		return paintmode;
	}

	Layer.PaintMode getPrePaintMode ()
	{
		return mPrePaintMode;
	}

	/**
	 * A true argument shows the "_manual" variants and hides the normal tool buttons, and false
	 * does the reverse. eraser2 has no manual counterpart, so it is simply hidden in manual mode.
	 */
	void setManualMode (boolean auto) {
		if( auto )
		{
			findViewById( R.id.pencil).setVisibility (View.GONE);
			findViewById( R.id.gpen).setVisibility (View.GONE);
			findViewById( R.id.magicpen).setVisibility (View.GONE);
			findViewById( R.id.ruler).setVisibility (View.GONE);
			findViewById( R.id.brush).setVisibility (View.GONE);
			findViewById( R.id.texture_flower).setVisibility (View.GONE);
			findViewById( R.id.texture_star).setVisibility (View.GONE);
			findViewById( R.id.eraser).setVisibility (View.GONE);
			findViewById( R.id.eraser2).setVisibility (View.GONE);

			findViewById( R.id.pencil_manual).setVisibility (View.VISIBLE);
			findViewById( R.id.gpen_manual).setVisibility (View.VISIBLE);
			findViewById( R.id.magicpen_manual).setVisibility (View.VISIBLE);
			findViewById( R.id.ruler_manual).setVisibility (View.VISIBLE);
			findViewById( R.id.brush_manual).setVisibility (View.VISIBLE);
			findViewById( R.id.texture_flower_manual).setVisibility (View.VISIBLE);
			findViewById( R.id.texture_star_manual).setVisibility (View.VISIBLE);
			findViewById( R.id.eraser_manual).setVisibility (View.VISIBLE);
		}
		else
		{
			findViewById( R.id.pencil).setVisibility (View.VISIBLE);
			findViewById( R.id.gpen).setVisibility (View.VISIBLE);
			findViewById( R.id.magicpen).setVisibility (View.VISIBLE);
			findViewById( R.id.ruler).setVisibility (View.VISIBLE);
			findViewById( R.id.brush).setVisibility (View.VISIBLE);
			findViewById( R.id.texture_flower).setVisibility (View.VISIBLE);
			findViewById( R.id.texture_star).setVisibility (View.VISIBLE);
			findViewById( R.id.eraser).setVisibility (View.VISIBLE);
			findViewById( R.id.eraser2).setVisibility (View.VISIBLE);

			findViewById( R.id.pencil_manual).setVisibility (View.GONE);
			findViewById( R.id.gpen_manual).setVisibility (View.GONE);
			findViewById( R.id.magicpen_manual).setVisibility (View.GONE);
			findViewById( R.id.ruler_manual).setVisibility (View.GONE);
			findViewById( R.id.brush_manual).setVisibility (View.GONE);
			findViewById( R.id.texture_flower_manual).setVisibility (View.GONE);
			findViewById( R.id.texture_star_manual).setVisibility (View.GONE);
			findViewById( R.id.eraser_manual).setVisibility (View.GONE);
		}
	}


	private static class ColorPickerView extends View {
		private Paint       mPaint;
		private Paint       mPaintC;
		private OnToolChangedListener mListener;
		private final int[] mColors;
		private int[] mChroma;
		private Shader  lg;
		private Shader   sg;
		private static final float PI = (float) Math.PI;
		private int selectColor;
		private float selectHue = 0.0f;
		private int     CENTER_X = 100;
		private int     CENTER_Y = 100;
		private int     CENTER_RADIUS = 50;
		private float OK_X0 = -CENTER_X/2;
		private float OK_X1 = CENTER_X/2;
		private float OK_Y0 = (float) (CENTER_X*1.2);
		private float OK_Y1 = (float) (CENTER_X*1.5);

		private Paint mOKPaint;
		private boolean mHighlightOK;
		private boolean mTrackingOK;

		ColorPickerView (Context c, OnToolChangedListener l, int color) {
			super (c);

			mListener = l;
			selectColor = color;
			selectHue = getHue (selectColor);
			mColors = new int[] {
					0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00,
					0xFFFFFF00, 0xFFFF0000
			};
			mChroma = new int[] {
					0xFF000000, 0xFF888888, 0xFFFFFFFF
			};
		}

		private void setViewLayout (int width, int height)
		{
			// Every size follows from the view width. For example, width 500 gives CENTER_X 200,
			// ring width 50, OK button x -100..100 and y 240..300.
			CENTER_X = width*4/10;
			CENTER_Y = CENTER_X;
			CENTER_RADIUS = CENTER_X / 4;
			OK_X0 = -CENTER_X*5/10;
			OK_X1 = CENTER_X*5/10;
			OK_Y0 = (float) (CENTER_X*1.2);
			OK_Y1 = (float) (CENTER_X*1.5);

			sg = new SweepGradient (0, 0, mColors, null);
			lg  = new LinearGradient (OK_X0, 0, OK_X1, 0, mChroma, null, Shader.TileMode.CLAMP);
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setStyle (Paint.Style.STROKE);
			mPaint.setShader (sg);
			mPaint.setStrokeWidth (CENTER_RADIUS);
			mPaintC = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaintC.setStyle (Paint.Style.FILL);
			mPaintC.setShader (lg);
			mPaintC.setStrokeWidth (2);
			mOKPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mOKPaint.setStyle (Paint.Style.FILL);
			mOKPaint.setColor (selectColor);
			mOKPaint.setStrokeWidth(5);
		}

		private void drawSVRegion (Canvas canvas)
		{
			for (float vbright = 0; vbright < 1.0f; vbright += 0.01f) {

				mChroma = new int[10];

				float sat = 0.0f;
				for (int i = 0; i < 10; i++) {
					mChroma[i] = setHSVColor (selectHue, sat, vbright);
					sat = (float) (sat + 0.1);
				}

				lg  = new LinearGradient (OK_X0, 0, OK_X1, 0, mChroma, null, Shader.TileMode.CLAMP);
				mPaintC.setShader (lg);

				// Each row is drawn at y = OK_X0 + CENTER_X*vbright, so the square spans from
				// OK_X0 to OK_X0 + CENTER_X. That is the range onTouchEvent checks with
				// OK_X0/OK_X1 on both axes, and the two must change together.
				canvas.drawLine (OK_X0, OK_X0 + CENTER_X*vbright, OK_X1, OK_X0 + CENTER_X*vbright, mPaintC);
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The stroke is centred on the oval's path, so pulling the radius in by half the
			// stroke keeps the ring inside the view.
			float r = CENTER_X - mPaint.getStrokeWidth()*0.5f;
			canvas.translate (CENTER_X, CENTER_X);
			canvas.drawOval (new RectF(-r, -r, r, r), mPaint);

			drawSVRegion (canvas);
			canvas.drawRoundRect (new RectF(OK_X0, OK_Y0, OK_X1, OK_Y1), 5, 5, mOKPaint);

			Paint p = new Paint ();
			p.setColor (Color.WHITE);
			p.setTextSize (20);
			p .setAntiAlias (false);
			// The label is placed by fixed pixel offsets, so it is only roughly centred in the
			// button.
			canvas .drawText ("OK", -14, (float) (CENTER_X*1.4)+2, p);

			// This draws an outline 5 px outside the button while OK is being held. It is fully
			// opaque while the finger stays on OK and half transparent when it drifts off, after
			// which the fill style and colour are put back.
			if (mTrackingOK ) {
				int c = mOKPaint.getColor();
				mOKPaint.setStyle (Paint.Style.STROKE);
				if (mHighlightOK) {
					mOKPaint.setAlpha (0xFF);
				} else {
					mOKPaint.setAlpha (0x80);
				}
				canvas.drawRoundRect (new RectF(OK_X0 - 5, OK_Y0 - 5, OK_X1 + 5, OK_Y1 + 5), 5, 5, mOKPaint);
				mOKPaint.setStyle (Paint.Style.FILL);
				mOKPaint.setColor (c);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int w = getMeasuredWidth();
			int h = getMeasuredHeight();
			// The height of 2.8 × CENTER_Y leaves room below the ring for the OK button, whose
			// bottom edge sits at 1.5 × CENTER_X past the centre.
			setMeasuredDimension (CENTER_X * 2, (int) (CENTER_Y*2.8));
		}

		private int floatToByte(float x) {
			return Math.round(x);
		}
		private int pinToByte(int n) {
			if (n < 0) {
				n = 0;
			} else if (n > 255) {
				n = 255;
			}
			return n;
		}

		private float getHue (int color)
		{
			float hsv[] = new float[3];
			Color.colorToHSV (color, hsv);
			return hsv[0];
		}

		private int ave(int src, int dst, float p) {
			return src + Math.round(p * (dst - src));
		}
		private int interpColor(int colors[], float unit) {
			if (unit <= 0) {
				return colors[0];
			}
			if (unit >= 1) {
				return colors[colors.length - 1];
			}

			// Example with 7 colours: unit 0.5 gives p = 3.0, i = 3, fraction 0. Unit reaches 1
			// only through the early return above, so i+1 stays within bounds.
			float p = unit * (colors.length - 1);
			int i = (int)p;
			p -= i;

			// now p is just the fractional part [0...1) and i is the index
			int c0 = colors[i];
			int c1 = colors[i+1];
			int a = ave(Color.alpha(c0), Color.alpha(c1), p);
			int r = ave(Color.red(c0), Color.red(c1), p);
			int g = ave(Color.green(c0), Color.green(c1), p);
			int b = ave(Color.blue(c0), Color.blue(c1), p);

			return Color.argb(a, r, g, b);
		}
		private int rotateColor(int color, float rad) {
			float deg = rad * 180 / PI;
			int r = Color.red(color);
			int g = Color.green(color);
			int b = Color.blue(color);

			ColorMatrix cm = new ColorMatrix();
			ColorMatrix tmp = new ColorMatrix();

			cm.setRGB2YUV();
			tmp.setRotate(0, deg);
			cm.postConcat(tmp);
			tmp.setYUV2RGB();
			cm.postConcat(tmp);

			final float[] a = cm.getArray();

			int ir = floatToByte(a[0] * r + a[1] * g + a[2] * b);
			int ig = floatToByte(a[5] * r + a[6] * g + a[7] * b);
			int ib = floatToByte(a[10] * r + a[11] * g + a[12] * b);

			return Color.argb (Color.alpha(color), pinToByte(ir),
					pinToByte(ig), pinToByte(ib));
		}
		private int setHSVColor (float h, float s, float v)
		{
			float hsv[] = new float[3];
			// HSVToColor takes hue in 0..360 and s/v in 0..1. Values from touches can fall outside
			// these ranges, so they are clamped first.
			if (h >= 360) {
				h = 359;
			} else if (h < 0) {
				h = 0;
			}

			if (s > 1.0f) {
				s = 1.0f;
			} else if (s < 0) {
				s = 0;
			}

			if (v > 1.0f) {
				v = 1.0f;
			} else if (v < 0) {
				v = 0;
			}

			hsv[0] = h;
			hsv[1] = s;
			hsv[2] = v;
			return Color.HSVToColor (hsv);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX() - CENTER_X;
			float y = event.getY() - CENTER_Y;
			boolean inCenter = false;
			boolean inOK = false;
			boolean inCenter2 = false;
			float d = (float) Math.sqrt(x * x + y * y);
			// Within radius CENTER_X, the outer band of width CENTER_RADIUS is the hue ring.
			// Points deeper inside can only hit the colour square, and the OK button is only
			// tested beyond the ring.
			if (d <= CENTER_X) {
				if (d > CENTER_X - CENTER_RADIUS ) {
					inCenter = true;
				} else if ((x >= OK_X0 && x < OK_X1 && y >= OK_X0 && y < OK_X1)) {
					inOK = false;
					inCenter2 = true;
				}
			} else {
				if(x >= OK_X0 && x < OK_X1 && y >= OK_Y0 && y < OK_Y1) {
					inOK = true;
				}
			}

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mTrackingOK = inOK;

					if (inOK) {
						mHighlightOK = true;
						invalidate();
						break;
					}
					// not on the OK button: handle like a move
				case MotionEvent.ACTION_MOVE:
					if (mTrackingOK  )
					{
						if (mHighlightOK  != inOK  ) {
							mHighlightOK  = inOK  ;
							invalidate();
						}
					}
					else if (inCenter)
					{
						float u = (float) Math.atan2(y, x);
						// atan2 returns radians in -PI..PI. Dividing by 2*PI and wrapping
						// negatives gives 0..1 around the ring, the same parameter the
						// SweepGradient uses for mColors.
						u /= 2*PI;
						if(u < 0) {
							u += 1;
						}
						selectColor = interpColor (mColors, u);
						mOKPaint.setColor (selectColor);
						selectHue = getHue (selectColor);
						invalidate();
						break;
					}
					else if(inCenter2)
					{
						// Saturation and value come from the offset inside the square divided by
						// its side. The square runs from OK_X0 to OK_X1 with side CENTER_X, so x =
						// OK_X0 gives s = 0, and setHSVColor clamps any overshoot.
						selectColor = setHSVColor (selectHue, ((x - OK_X0)/CENTER_X), ((y - OK_X0)/CENTER_Y));
						mOKPaint.setColor (selectColor);
						invalidate();
						break;
					}
					break;
				case MotionEvent.ACTION_UP:
					// A colour is reported only when the press both started and ended on OK.
					// Dragging off and releasing outside cancels it.
					if (mTrackingOK) {
						if (inOK) {
							mListener.toolChanged (mOKPaint.getColor());
						}

						mTrackingOK = false;
						invalidate ();
					}
					break;
			}
			return true;
		}
	}

}
