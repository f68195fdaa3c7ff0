package com.zensavik.smartpaint;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.RectF;
import android.graphics.Region.Op;
import android.graphics.Shader;
import android.widget.ImageView;

import com.zensavik.smartpaint.Layer.PaintMode;

/**
 * Dialog for picking a paint tool
 *
 */
public class ToolPickerDialog extends Dialog {
	/**
	 * サンプル波形の種類
	 */
	public enum SampleType {
		POINT, WAVE, LINE, BUCKET, FIGURE_SQUARE, FIGURE_SQUARE2, FIGURE_SQUARE3
	}
 
	private OnToolChangedListener mListener;
	private Paint mInitialPaint;

	int displayWidth;
	int displayHeight;
	Paint paint = null;
	MyPaint mypaint = null;
	PaintMode paintmode = null;
	int textureId = R.drawable.pencil;
	private Resources resources;
	PaintData paintdata = null;

	public void cleanUp() {
		paint = null;
		mypaint = null;
		paintdata = null;
		mListener = null;
		mInitialPaint = null;
		resources = null;
	}

	/**
	 * サンプル表示用の画面サイズを設定
	 */
	void setDialogLayout(int width, int height) {
		displayWidth = width;
		displayHeight = height;
	}

	/**
	 *ダイアログ更新 
	 */
	void updateDialog() {
		updateDialog(SampleType.WAVE);

	}

	/**
	 * 点、波形、直線
	 */
	void updateDialog(SampleType sampletype) {
		ImageView imageview = (ImageView)findViewById(R.id.tool_sample);

		// The sample is 80% of the display width and 10% of its height in whole pixels. For
		// example, a 1080x1920 display gives an 864x192 bitmap.
		Bitmap bitmap = createDrawSample(displayWidth * 8 / 10, displayHeight * 1 / 10, paintmode, paint, sampletype, textureId);
		// createDrawSample returns null when the bitmap cannot be allocated. In that case the
		// image view keeps its previous sample.
		if (bitmap != null) {
			imageview.setImageBitmap(bitmap);
		}
	}

	/**
	 * 四角表示、基準
	 */
	void updateDialog(PaintMode paintmode, boolean clearPaint) {
		ImageView imageview = (ImageView)findViewById(R.id.tool_sample);
		Bitmap bitmap = getBitmap_FigureRectangle(paintmode, displayWidth * 8 / 10, displayHeight
				* 1 / 10, paint.getColor(), 0, clearPaint);
		imageview.setImageBitmap(bitmap);
	}
	
	Bitmap createDrawSample(int sampleViewWidth, int sampleViewHeight,
			PaintMode paintmode, int alpha, float strokeBlur,
			SampleType sampletype, boolean fillClear, int textureId) {
		Paint newpaint = createPaint(this.paint.getColor(), alpha, strokeBlur, fillClear);
		// The texture id is stored so that later updateDialog calls, which pass the field, keep
		// drawing with the same symbol texture.
		this.textureId = textureId;
		return createDrawSample(sampleViewWidth, sampleViewHeight, paintmode,
				newpaint, sampletype, this.textureId);

	}

	/**
	 * ペイントモードに応じたサンプル画像を作成
	 */
	Bitmap createDrawSample(int sampleViewWidth, int sampleViewHeight,
			PaintMode paintmode, Paint paint, SampleType sampletype,
			int textureId) {
		Bitmap bitmap = null;
		if (paintmode == PaintMode.NORMAL
				|| paintmode == PaintMode.ERASER
				|| paintmode == PaintMode.BRUSH) {
			// The brush-style modes draw with the plain Paint. The MyPaint wrapper is still kept
			// in the mypaint field.
			this.mypaint = new MyPaint(paint);
			bitmap = createDrawSample(sampleViewWidth, sampleViewHeight, paint, sampletype);
		}else if (paintmode == PaintMode.TEXTURE) {
			this.mypaint = new MyPaint(resources, paint.getColor(), (int)paint.getStrokeWidth(), MyPaint.TextureType.PENCIL, R.drawable.tex_pencil);
			// Texture samples take their alpha from mInitialPaint, not from the paint passed in,
			// so mInitialPaint must be set before a texture mode is shown.
			this.mypaint.setAlpha(this.mInitialPaint.getAlpha());
			bitmap = createDrawSample(sampleViewWidth, sampleViewHeight, this.mypaint, sampletype);
		}else if (paintmode == PaintMode.TEXTURE_GPEN) {
			this.mypaint = new MyPaint(resources, paint.getColor(), (int)paint.getStrokeWidth(), MyPaint.TextureType.GPEN, R.drawable.tex_gpen);
			this.mypaint.setAlpha(this.mInitialPaint.getAlpha());
			bitmap = createDrawSample(sampleViewWidth, sampleViewHeight, this.mypaint, sampletype);
		}else if (paintmode == PaintMode.TEXTURE_SYMBOL) {
			this.mypaint = new MyPaint(resources, paint.getColor(), (int)paint.getStrokeWidth(), MyPaint.TextureType.SYMBOL, textureId);
			this.mypaint.setAlpha(this.mInitialPaint.getAlpha());
			bitmap = createDrawSample(sampleViewWidth, sampleViewHeight, this.mypaint, sampletype);
		}else if (paintmode == PaintMode.LINE) {
			if (sampletype == SampleType.WAVE) {
				// A line tool has no curved stroke, so the default wave sample becomes a straight
				// line. An explicit POINT request is left as is.
				sampletype = SampleType.LINE;
			}
			bitmap = createDrawSample(sampleViewWidth, sampleViewHeight, paint, sampletype);
		}else if (paintmode == PaintMode.GRADATION || paintmode == PaintMode.GRADATION_RADIAL) {
			bitmap = createDrawSampleGradation(sampleViewWidth, sampleViewHeight, paint, paintmode);
		}else if (paintmode == PaintMode.BUCKET) {
			bitmap = createDrawSampleBucket(sampleViewWidth, sampleViewHeight, paint, paintmode);
		}else if (paintmode == PaintMode.FIGURE_SQUARE) {
			// The square tool ignores the requested sample type and always shows a rectangle.
			sampletype = SampleType.FIGURE_SQUARE;
			bitmap = createDrawSample(sampleViewWidth, sampleViewHeight, paint, sampletype);
		}else if (paintmode == PaintMode.FIGURE_SQUARE2
				|| paintmode == PaintMode.FIGURE_SQUARE3
				|| paintmode == PaintMode.FIGURE_TRIANGLE
				|| paintmode == PaintMode.FIGURE_TRIANGLE2
				|| paintmode == PaintMode.FIGURE_HISHIGATA
				|| paintmode == PaintMode.FIGURE_CIRCULAR
				|| paintmode == PaintMode.FIGURE_OVAL
				|| paintmode == PaintMode.FIGURE_OVAL2
				|| paintmode == PaintMode.FIGURE_ARROW
				|| paintmode == PaintMode.FIGURE_ARROW2) {
			// These figure modes are previewed filled (fillClear true). Alpha 0 selects the plain
			// rectangle for FIGURE_SQUARE2.
			bitmap = getBitmap_FigureRectangle(paintmode, sampleViewWidth, sampleViewHeight, paint.getColor(), 0, true);
		}else if (paintmode == PaintMode.FIGURE_SQUARE_NOFILL
				|| paintmode == PaintMode.FIGURE_TRIANGLE_NOFILL
				|| paintmode == PaintMode.FIGURE_OVAL_NOFILL
				|| paintmode == PaintMode.FIGURE_ARROW_NOFILL) {
			// The NOFILL modes are previewed as outlines only, with no gradient shader.
			bitmap = getBitmap_FigureRectangle(paintmode, sampleViewWidth, sampleViewHeight, paint.getColor(), 0, false);
		}else if (paintmode == PaintMode.TEXTMODE) {
			bitmap = createDrawSampleText(sampleViewWidth, sampleViewHeight, paint, paintmode, sampletype);
		}else if (paintmode == PaintMode.FEATHERING) {
			bitmap = createDrawSampleFeathering(sampleViewWidth, sampleViewHeight, paint, paintmode, sampletype);
		}else if (paintmode == PaintMode.INSERTPICTUREMODE) {
			bitmap = createDrawSampleBitmap(sampleViewWidth, sampleViewHeight, R.drawable.unvisible_32x32, paintmode, sampletype);
		}else if (paintmode == PaintMode.CLIPPATHMODE_RECT) {
			bitmap = createDrawSampleBitmap(sampleViewWidth, sampleViewHeight, R.drawable.unvisible_32x32_cut, paintmode, sampletype);
		}else if (paintmode == PaintMode.SELECTAREA_RECT) {
			bitmap = createDrawSampleBitmap(sampleViewWidth, sampleViewHeight, R.drawable.select_rect, paintmode, sampletype);
		}else if (paintmode == PaintMode.SELECTAREA_OVAL) {
			bitmap = createDrawSampleBitmap(sampleViewWidth, sampleViewHeight, R.drawable.select_oval, paintmode, sampletype);
		}else if (paintmode == PaintMode.SELECTAREA_NAGEWA) {
			bitmap = createDrawSampleBitmap(sampleViewWidth, sampleViewHeight, R.drawable.select_nagewa, paintmode, sampletype);
		}else if (paintmode == PaintMode.SELECTAREA_MAGIC) {
			bitmap = createDrawSampleBitmap(sampleViewWidth, sampleViewHeight, R.drawable.select_magic, paintmode, sampletype);
		}
		
		return bitmap;
	}

	Bitmap createDrawSample(int sampleViewWidth, int sampleViewHeight,
			Paint paint, SampleType sampletype) {
		Bitmap bitmap;
		try {
			bitmap = Bitmap.createBitmap(sampleViewWidth, sampleViewHeight,
					Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			// Allocation failure is reported by returning null rather than throwing. Callers must
			// check for null.
			System.gc();
			return null;
		}

		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);

		Path path = new Path();

		if (sampletype == SampleType.POINT) {
			path.moveTo(sampleViewWidth / 2f, sampleViewHeight / 2f);
			path.lineTo(sampleViewWidth / 2f, sampleViewHeight / 2f);
			Paint paint2 = new Paint(paint);
			paint2.setColor(Color.BLACK);
			// The point is drawn in black, whatever the chosen color, so that its size is what the
			// sample shows.
			canvas.drawPoint(sampleViewWidth / 2, sampleViewHeight / 2,
					paint2);

		} else if (sampletype == SampleType.WAVE) {
			path.moveTo(sampleViewWidth * 1f / 5, sampleViewHeight * 4f / 5);
			// Each quadTo uses a peak or trough as its control point and ends at the midpoint
			// between it and the next one. The curve therefore crosses the height 3/5 between
			// bends. For example, on a 200x50 view the first segment ends at (60, 30).
			path.quadTo(
					sampleViewWidth * 1f / 5,
					sampleViewHeight * 4f / 5,
					(sampleViewWidth * 2f / 5 + sampleViewWidth * 1f / 5) / 2,
					(sampleViewHeight * 2f / 5 + sampleViewHeight * 4f / 5) / 2);
			path.quadTo(
					sampleViewWidth * 2f / 5,
					sampleViewHeight * 2f / 5,
					(sampleViewWidth * 3f / 5 + sampleViewWidth * 2f / 5) / 2,
					(sampleViewHeight * 2f / 5 + sampleViewHeight * 4f / 5) / 2);
			path.quadTo(
					sampleViewWidth * 3f / 5,
					sampleViewHeight * 4f / 5,
					(sampleViewWidth * 4f / 5 + sampleViewWidth * 3f / 5) / 2,
					(sampleViewHeight * 2f / 5 + sampleViewHeight * 4f / 5) / 2);
			// The last segment runs straight up to the final peak at (4/5, 2/5).
			path.lineTo(sampleViewWidth * 4f / 5, sampleViewHeight * 2f / 5);
			canvas.drawPath(path, paint);
		} else if (sampletype == SampleType.LINE) {
			// This is a horizontal line across the middle 60% of the width, at half height.
			canvas.drawLine(sampleViewWidth * 1f / 5, sampleViewHeight * 1f / 2, sampleViewWidth * 4f / 5, sampleViewHeight * 1f / 2, paint);
		} else if (sampletype == SampleType.FIGURE_SQUARE) {
			canvas.drawRect(sampleViewWidth * 1f / 5, sampleViewHeight * 1f / 4, sampleViewWidth * 4f / 5, sampleViewHeight * 3f / 4, paint);
		}

		return bitmap;
	}

	/**
	 * 図形ツールのサンプル画像を作成
	 */
	Bitmap getBitmap_FigureRectangle(PaintMode mode, int sampleViewWidth, int sampleViewHeight, int color, int alpha, boolean fillClear){
		Bitmap bitmap;
		bitmap = Bitmap.createBitmap(sampleViewWidth, sampleViewHeight, Config.ARGB_8888);
		
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Path path = new Path();

		// FIGURE_SQUARE2 draws the plain rectangle only when alpha is 0. When alpha is 1, the
		// branch below draws the notched outline. Any other alpha matches neither branch and
		// leaves the bitmap blank white.
		if (mode == PaintMode.FIGURE_SQUARE3
				|| (mode == PaintMode.FIGURE_SQUARE2 && alpha == 0)
				|| mode == PaintMode.FIGURE_SQUARE_NOFILL) {
			path.moveTo(sampleViewWidth * 1f / 5, sampleViewHeight * 1f / 5);
			path.lineTo(sampleViewWidth * 4f / 5, sampleViewHeight * 1f / 5);
			path.lineTo(sampleViewWidth * 4f / 5, sampleViewHeight * 4f / 5);
			path.lineTo(sampleViewWidth * 1f / 5, sampleViewHeight * 4f / 5);
			path.lineTo(sampleViewWidth * 1f / 5, sampleViewHeight * 1f / 5);
			
			Paint paint = new Paint(this.paint);
			paint.setStrokeWidth(3);
			paint.setColor(color);
			if(fillClear){
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
			}else{
				paint.setStyle(Paint.Style.STROKE);
			}
			// Mask filters and transfer modes copied from the tool paint are removed so that the
			// preview is a plain, sharp shape.
			paint.setMaskFilter(null);
			paint.setXfermode(null);
			
			// The gradient runs from the full color at 1/5 of the height down to the same RGB with
			// alpha 85 of 255 (about a third opacity) at 4/5. CLAMP keeps the end colors outside
			// that band.
			int startColor = Color.argb(85, Color.red(color), Color.green(color), Color.blue(color));
			int endColor = color;
			Shader mShader = new LinearGradient(
					0, sampleViewHeight * 1f / 5, 
					0, sampleViewHeight * 4f / 5,
					endColor, startColor, Shader.TileMode.CLAMP);
			if(fillClear){
				paint.setShader(mShader);
			}
			
			canvas.drawPath(path, paint);
			
		} else if (mode == PaintMode.FIGURE_SQUARE2 && alpha == 1) {
			
			// This traces a rectangle with a V notch cut into the top edge and a rounded notch in
			// the bottom edge, all within the 1/5 to 4/5 box.
			path.moveTo(sampleViewWidth * 1f / 5, sampleViewHeight * 1f / 5);
			path.lineTo(sampleViewWidth * 1.5f / 5, sampleViewHeight * 1f / 5);
			path.lineTo(sampleViewWidth * 2f / 5, sampleViewHeight * 2.5f / 5);
			path.lineTo(sampleViewWidth * 2.5f / 5, sampleViewHeight * 1f / 5);
			path.lineTo(sampleViewWidth * 4f / 5, sampleViewHeight * 1f / 5);
			path.lineTo(sampleViewWidth * 4f / 5, sampleViewHeight * 4f / 5);
			path.lineTo(sampleViewWidth * 3.5f / 5, sampleViewHeight * 4f / 5);
			path.quadTo(sampleViewWidth * 3.5f / 5, sampleViewHeight * 4f / 5,
					(sampleViewWidth * 3.5f / 5 + sampleViewWidth * 3f / 5) / 2, (sampleViewHeight * 2.5f / 5 + sampleViewHeight * 4f / 5) / 2);
			path.quadTo(sampleViewWidth * 3f / 5, sampleViewHeight * 2.5f / 5,
					(sampleViewWidth * 3f / 5 + sampleViewWidth * 2.5f / 5) / 2, (sampleViewHeight * 2.5f / 5 + sampleViewHeight * 4f / 5) / 2);
			path.lineTo(sampleViewWidth * 2.5f / 5, sampleViewHeight * 4f / 5);
			path.lineTo(sampleViewWidth * 1f / 5, sampleViewHeight * 4f / 5);
			path.lineTo(sampleViewWidth * 1f / 5, sampleViewHeight * 1f / 5);
			
			Paint paint = new Paint(this.paint);
			paint.setStrokeWidth(3);
			paint.setColor(color);
			if(fillClear){
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
			}else{
				paint.setStyle(Paint.Style.STROKE);
			}
			paint.setMaskFilter(null);
			paint.setXfermode(null);
			
			int startColor = Color.argb(85, Color.red(color), Color.green(color), Color.blue(color));
			int endColor = color;
			Shader mShader = new LinearGradient(
					0, sampleViewHeight * 1f / 5, 
					0, sampleViewHeight * 4f / 5,
					endColor, startColor, Shader.TileMode.CLAMP);
			if(fillClear){
				paint.setShader(mShader);
			}
			canvas.drawPath(path, paint);
			
		} else if (mode == PaintMode.FIGURE_TRIANGLE|| mode == PaintMode.FIGURE_TRIANGLE2 
				|| mode == PaintMode.FIGURE_TRIANGLE_NOFILL) {
			
			// The apex is at the top center, and the base runs along 4/5 of the height.
			path.moveTo(sampleViewWidth * 1f / 2, sampleViewHeight * 1f / 5);
			path.lineTo(sampleViewWidth * 4f / 5, sampleViewHeight * 4f / 5);
			path.lineTo(sampleViewWidth * 1f / 5, sampleViewHeight * 4f / 5);
			path.lineTo(sampleViewWidth * 1f / 2, sampleViewHeight * 1f / 5);
			Paint paint = new Paint(this.paint);
			paint.setStrokeWidth(3);
			paint.setColor(color);
			if(fillClear){
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
			}else{
				paint.setStyle(Paint.Style.STROKE);
			}
			paint.setMaskFilter(null);
			paint.setXfermode(null);
			
			int startColor = Color.argb(85, Color.red(color), Color.green(color), Color.blue(color));
			int endColor = color;
			Shader mShader = new LinearGradient(
					0, sampleViewHeight * 1f / 5, 
					0, sampleViewHeight * 4f / 5,
					endColor, startColor, Shader.TileMode.CLAMP);
			if(fillClear){
				paint.setShader(mShader);
			}
			canvas.drawPath(path, paint);
			
		} else if (mode == PaintMode.FIGURE_HISHIGATA) {
			
			// This is a slanted parallelogram: the top edge spans 3/5 to 4/5 of the width, and the
			// bottom edge spans 1/5 to 2/5.
			path.moveTo(sampleViewWidth * 3f / 5, sampleViewHeight * 1f / 5);
			path.lineTo(sampleViewWidth * 4f / 5, sampleViewHeight * 1f / 5);
			path.lineTo(sampleViewWidth * 2f / 5, sampleViewHeight * 4f / 5);
			path.lineTo(sampleViewWidth * 1f / 5, sampleViewHeight * 4f / 5);
			path.lineTo(sampleViewWidth * 3f / 5, sampleViewHeight * 1f / 5);
			Paint paint = new Paint(this.paint);
			paint.setStrokeWidth(3);
			paint.setColor(color);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setMaskFilter(null);
			paint.setXfermode(null);
			
			int startColor = Color.argb(85, Color.red(color), Color.green(color), Color.blue(color));
			int endColor = color;
			Shader mShader = new LinearGradient(
					0, sampleViewHeight * 1f / 5, 
					0, sampleViewHeight * 4f / 5,
					endColor, startColor, Shader.TileMode.CLAMP);
			paint.setShader(mShader);
			canvas.drawPath(path, paint);
			
		} else if (mode == PaintMode.FIGURE_CIRCULAR) {
			
			Paint paint = new Paint(this.paint);
			paint.setStrokeWidth(3);
			paint.setColor(color);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setMaskFilter(null);
			paint.setXfermode(null);
			
			int startColor = Color.argb(85, Color.red(color), Color.green(color), Color.blue(color));
			int endColor = color;
			LinearGradient mShader = new LinearGradient(
					0, sampleViewHeight * 1f / 5, 
					0, sampleViewHeight * 4f / 5,
					endColor, startColor, Shader.TileMode.CLAMP);
			paint.setShader(mShader);
			
			Paint paint2 = new Paint();
			paint2.setColor(color);
			paint2.setStrokeWidth(1.0f);
			paint2.setStyle(Paint.Style.STROKE);
			RectF rectF2 = new RectF(sampleViewWidth * 1f / 5, sampleViewHeight * 1f / 10, sampleViewWidth * 4f / 5, sampleViewHeight * 3f / 10);
			// The top ellipse of the cylinder is drawn as a thin outline before any clipping, so
			// that the later clips cannot hide it.
			canvas.drawOval(rectF2, paint2);
			
			
			Path path2 = new Path();
			RectF rectF = new RectF(sampleViewWidth * 1f / 5, sampleViewHeight * 7f / 10, sampleViewWidth * 4f / 5, sampleViewHeight *  9f / 10);
			path2.addOval(rectF, Direction.CCW);
			// The clip starts as the bottom ellipse.
			canvas.clipPath(path2);
			
			// These two rect ops first remove the body rectangle from the clip and then add it
			// back. The clip ends up as the bottom ellipse joined with the body rectangle.
			canvas.clipRect(sampleViewWidth * 1f / 5, sampleViewHeight * 1f / 5, sampleViewWidth * 4f / 5, sampleViewHeight * 4f / 5, Op.DIFFERENCE);
			canvas.clipRect(sampleViewWidth * 1f / 5, sampleViewHeight * 1f / 5, sampleViewWidth * 4f / 5, sampleViewHeight * 4f / 5, Op.UNION);
			
			Path path3 = new Path();
			RectF  rectF3 = new RectF(sampleViewWidth * 1f / 5, sampleViewHeight * 1f / 10, sampleViewWidth * 4f / 5, sampleViewHeight * 3f / 10);
			path3.addOval(rectF3, Direction.CCW);
			// Removing the top ellipse leaves a concave top, so the outlined ellipse above shows
			// through as the open end.
			canvas.clipPath(path3, Op.DIFFERENCE);
			
			// drawPaint fills the whole clip region, so the gradient paint's style and the shape
			// come only from the clip sequence above.
			canvas.drawPaint(paint);
			
		} else if (mode == PaintMode.FIGURE_OVAL
				|| mode == PaintMode.FIGURE_OVAL2
				|| mode == PaintMode.FIGURE_OVAL_NOFILL) {
			
			Paint paint = new Paint(this.paint);
			paint.setStrokeWidth(3);
			paint.setColor(color);
			if(fillClear){
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
			}else{
				paint.setStyle(Paint.Style.STROKE);
			}

			paint.setMaskFilter(null);
			paint.setXfermode(null);
			
			int startColor = Color.argb(85, Color.red(color), Color.green(color), Color.blue(color));
			int endColor = color;
			Shader mShader = new LinearGradient(
					0, sampleViewHeight * 1f / 5, 
					0, sampleViewHeight * 4f / 5,
					endColor, startColor, Shader.TileMode.CLAMP);
			if(fillClear){
				paint.setShader(mShader);
			}
			
			// The ellipse spans 16% to 84% of the width and 30% to 70% of the height.
			RectF rectF = new RectF(sampleViewWidth * 0.8f / 5, sampleViewHeight * 1.5f / 5, sampleViewWidth * 4.2f / 5, sampleViewHeight *  3.5f / 5);
			canvas.drawOval(rectF, paint);
			
		}  else if (mode == PaintMode.FIGURE_ARROW
				|| mode == PaintMode.FIGURE_ARROW2
				|| mode == PaintMode.FIGURE_ARROW_NOFILL) {
			
			Paint paint = new Paint(this.paint);
			paint.setStrokeWidth(3);
			paint.setColor(color);
			if(fillClear){
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
			}else{
				paint.setStyle(Paint.Style.STROKE);
			}
			paint.setMaskFilter(null);
			paint.setXfermode(null);
			
			int startColor = Color.argb(85, Color.red(color), Color.green(color), Color.blue(color));
			int endColor = color;
			Shader mShader = new LinearGradient(
					0, sampleViewHeight * 1f / 5, 
					0, sampleViewHeight * 4f / 5,
					endColor, startColor, Shader.TileMode.CLAMP);
			if(fillClear){
				paint.setShader(mShader);
			}
			
            Path path2 = new Path();
            
            // The arrow shaft runs from 2/5 to 3/5 of the height. The head widens to 1/4 and 3/4
            // at half width, and its tip is at 4/5 of the width, mid height.
            path2.moveTo(sampleViewWidth * 1f / 5, sampleViewHeight * 2f / 5);
            path2.lineTo(sampleViewWidth * 1f / 2, sampleViewHeight * 2f / 5);
            path2.lineTo(sampleViewWidth * 1f / 2, sampleViewHeight * 1f / 4);
            
            path2.lineTo(sampleViewWidth *4f /5, sampleViewHeight *1f / 2);
            
            path2.lineTo(sampleViewWidth *1f / 2, sampleViewHeight *3f / 4);
            path2.lineTo(sampleViewWidth *1f / 2, sampleViewHeight *3f / 5);
            path2.lineTo(sampleViewWidth *1f / 5, sampleViewHeight *3f / 5);
            path2.lineTo(sampleViewWidth *1f / 5, sampleViewHeight *2f / 5);
            
            canvas.drawPath(path2, paint);
			
		}
		return bitmap;
	}

	/**
	 * テクスチャ系ペイントのサンプル画像を作成
	 */
	Bitmap createDrawSample(int sampleViewWidth, int sampleViewHeight,
			MyPaint paint, SampleType sampletype) {
		// Unlike the Paint version, this allocation does not catch OutOfMemoryError.
		Bitmap bitmap = Bitmap.createBitmap(sampleViewWidth, sampleViewHeight,
				Config.ARGB_8888);
		bitmap.getWidth();
		bitmap.getHeight();

		MyCanvas canvas = new MyCanvas(bitmap);
		canvas.drawColor(Color.WHITE);

		MyPath path = new MyPath();
		
		if (sampletype == SampleType.POINT) {
			path.moveTo(sampleViewWidth / 2, sampleViewHeight / 2);
			path.lineTo(sampleViewWidth / 2, sampleViewHeight / 2);
			// This changes the color of the MyPaint held in the mypaint field, so later strokes
			// with it are black.
			paint.setColor(Color.BLACK);
			//保存していた透明度を一時待避
			int alpha = paint.getAlpha();
			//透明度を一時的に255に設定
			paint.setAlpha(255);
			
			// The false argument is passed to MyCanvas.drawPath for the point sample. The wave
			// sample below uses the two-argument overload.
			canvas.drawPath(path, paint, false);
			//待避していた透明度に戻す
			paint.setAlpha(alpha);

		} else if (sampletype == SampleType.WAVE) {
			// The wave is a zigzag polyline between 3/10 and 7/10 of the height. The first and
			// last points are repeated, producing zero-length segments at the ends.
			path.moveTo(sampleViewWidth * 2f / 10, sampleViewHeight * 7f / 10);
			path.lineTo(sampleViewWidth * 2f / 10, sampleViewHeight * 7f / 10);
			path.lineTo(sampleViewWidth * 3f / 10, sampleViewHeight * 5f / 10);
			path.lineTo(sampleViewWidth * 4f / 10, sampleViewHeight * 3f / 10);
			path.lineTo(sampleViewWidth * 5f / 10, sampleViewHeight * 5f / 10);
			path.lineTo(sampleViewWidth * 6f / 10, sampleViewHeight * 7f / 10);
			path.lineTo(sampleViewWidth * 7f / 10, sampleViewHeight * 5f / 10);
			path.lineTo(sampleViewWidth * 8f / 10, sampleViewHeight * 3f / 10);
			path.lineTo(sampleViewWidth * 8f / 10, sampleViewHeight * 3f / 10);
			canvas.drawPath(path, paint);
		}

		return bitmap;
	}

}
