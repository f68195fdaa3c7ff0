/*
 * Holds one pen's settings (color, stroke width, pen type, alpha, smoothing and scale) and builds
 * its texture. The texture is a small bitmap recolored to the pen color and, for PENCIL and GPEN,
 * cut to an oval. Constructors taking Resources go through initial, which stores the settings and
 * calls createTexture. The Paint-only constructor builds no texture, and the copy constructor
 * takes the original's. createTexture also sets alpha by pen type, overriding setAlpha whenever
 * initial runs. setColor rebuilds the texture from its drawable, and cleanUp recycles it.
 */
package com.zensavik.smartpaint;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class MyPaint {
	/**
	 * Field initializers run before this body, so other settings keep their defaults, such as
	 * smoothRange 5 and scale 100.
	 */
	MyPaint(Resources res,int color,int strokeWidth,TextureType pentype,int textureId){
		this.resources = res;
		this.color = color;
		this.strokeWidth = strokeWidth;
		this.pentype = pentype;
		this.textureId = textureId;
		initial(resources,this.color,this.strokeWidth,this.pentype,this.textureId);	
	}
	/**
	 * Keeps the given Paint object and takes its color and width, with the PENCIL pen type.
	 */
	MyPaint(Resources res,Paint original){
		paint = original;
		initial(res,paint.getColor(),(int) paint.getStrokeWidth(),TextureType.PENCIL,R.drawable.pencil);
	}
	MyPaint(Resources res, Paint original,TextureType mPenType,int textureId){
		paint = original;
		initial(res,paint.getColor(),(int) paint.getStrokeWidth(),mPenType,textureId);
	}
	/**
	 * With no resources and no texture, pentype stays null and setColor only stores the color.
	 */
	MyPaint(Paint original){
		paint = original;
		color = paint.getColor();
		strokeWidth = (int) paint.getStrokeWidth();
	}
	/**
	 * The original's paint is not carried over, so getPaint returns null on the copy.
	 */
	MyPaint(MyPaint original){
		resources = original.getResources();
		color = original.getColor();
		strokeWidth = original.getStrokeWidth();
		pentype = original.getPenType();
		textureId = original.getTextureId();
		alpha = original.getAlpha();
		if (original.getTexture() != null) {
			texture = Bitmap.createBitmap(original.getTexture());
		}
		smooth = original.getSmooth();
		smoothRange = original.getSmoothRange();
		scale = original.getScale();
	}
	/**
	 * resources must be set before createTexture, which decodes from it. recolorBitmap reads the
	 * pentype field set just above.
	 */
	void initial(Resources res,int color,int strokeWidth,TextureType pentype,int textureId) {
		this.resources = res;
		this.color = color;
		this.strokeWidth = strokeWidth;
		this.pentype = pentype;
		this.textureId = textureId;
		texture = createTexture(this.pentype,this.textureId,this.color);
	}
	static final int STROKE_WIDTH_SMALL_FOR_TEXTURE = 3;
	static final int STROKE_WIDTH_SMALL = 2;	
	static final int STROKE_WIDTH_MIDDLE = 5;	
	static final int STROKE_WIDTH_LARGE = 10;	
	static final int STROKE_WIDTH_LARGELARGE = 20;	
	static final int STROKE_FEATHER_WIDTH_SMALL = 20;	
	static final int STROKE_FEATHER_WIDTH_NORMAL = 40;	
	static final int STROKE_FEATHER_WIDTH_LARGE = 60;	
	static final int STROKE_FEATHER_WIDTH_LARGE_LARGE = 80;
	/**
	 * Aliases for the small and normal feather widths, 20 and 40.
	 */
	static final int FEATHER_WIDTH_MIN = STROKE_FEATHER_WIDTH_SMALL;
	static final int FEATHER_WIDTH_MAX = STROKE_FEATHER_WIDTH_NORMAL;
	static public enum TextureType {
		PENCIL,
		GPEN,
		SYMBOL,
		PENCIL_03
	}
	TextureType pentype = null;
	int alpha;
	int color = Color.RED;
	Resources resources = null;
	int strokeWidth = STROKE_FEATHER_WIDTH_SMALL;
	Bitmap texture;
	int textureId = R.drawable.pencil;
	boolean smooth = true;
	int smoothRange = 5;
	boolean irinuki = true;
	float scale = 100f;
	Paint paint;
	/**
	 * Returns null for a null pen type and for PENCIL_03, leaving alpha unchanged in those cases.
	 * SYMBOL decodes the image at textureId and skips the oval clip. PENCIL and GPEN use fixed
	 * drawables and ignore textureId.
	 */
	Bitmap createTexture(TextureType currentPen,int textureId,int color){
		Bitmap result = null;
		if(currentPen == null){
			return null;
		}
		switch(currentPen){
		case PENCIL:
			alpha = 69;
			result = BitmapFactory.decodeResource(resources, R.drawable.tex_pencil);
			result = recolorBitmap(result,color);
			result = clipBitmap(result);
			break;
		case GPEN:
			alpha = 101;
			result = BitmapFactory.decodeResource(resources,R.drawable.tex_syasen);
			result = recolorBitmap(result, color);
			result = clipBitmap(result);
			break;
        case SYMBOL:
        	alpha = (int)(255*1.0);
			result = BitmapFactory.decodeResource(resources, textureId);
			result = recolorBitmap(result,color);
        	break;
		default:
			break;
		}
		return result;
	}
	/**
	 * Masks src to the ellipse inside its bounds. Corner radii of half the width and height turn
	 * the rounded rectangle into an anti-aliased oval. SRC_IN then keeps src pixels only where
	 * that mask is opaque, leaving the outside transparent.
	 */
	Bitmap clipBitmap(Bitmap src){
		final int width = src.getWidth();
		final int height = src.getHeight();
		final Bitmap dest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		final Canvas canvas = new Canvas(dest);
		final Paint mpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0f, 0f, width, height), width/2, height/2, mpaint);

		final Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		final Canvas resultCanvas = new Canvas(resultBitmap);
		final Paint resultPaint = new Paint();
		resultCanvas.drawBitmap(dest, 0, 0, resultPaint);

		resultPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		resultCanvas.drawBitmap(src, 
				new Rect(0, 0, width, height), 
				new Rect(0, 0, width, height), 
				resultPaint);
		return resultBitmap;
	}
	/**
	 * Pixels whose mean RGB is below 140 take the new color and keep their own alpha. Brighter
	 * pixels take the value of the blank new bitmap and end up transparent. PENCIL keeps a third
	 * of the old shade: a (60,60,60) pixel with newColor (255,0,0) becomes (190,20,20). Other
	 * types use newColor exactly.
	 */
	Bitmap recolorBitmap(Bitmap src,int newColor) {
	    final int width = src.getWidth();
	    final int height = src.getHeight();		
		Bitmap dest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		int [] oldBitmap = new int[width * height];
		src.getPixels(oldBitmap, 0, width, 0, 0, width, height);
		int [] dummy = new int[width * height];
		dest.getPixels(dummy, 0, width, 0, 0, width, height);
		for(int y = 0; y < height; y ++) {
		        for(int x = 0; x < width; x ++) {
		            int index = y * width + x;
		            int pix = oldBitmap[index];
		            int a = Color.alpha(pix);
		            int r = Color.red(pix);
		            int g = Color.green(pix);
		            int b = Color.blue(pix);
		            int gray = (r + g + b) / 3;
		            if (gray < 140) {
		            	if(pentype == TextureType.PENCIL){
		            		oldBitmap[index] = Color.argb(a, (r*1+Color.red(newColor)*2)/3, (g*1+Color.green(newColor)*2)/3, (b*1+Color.blue(newColor)*2)/3);
		            	}
		            	else{
		            		oldBitmap[index] = Color.argb(a, Color.red(newColor), Color.green(newColor), Color.blue(newColor));
		            	}
		            }
		            else{
		            	oldBitmap[index] = dummy[index];
		            }
		        }
		}
		dest.setPixels(oldBitmap, 0, width, 0, 0, width, height);
		return dest;
	}
	Bitmap getTexture(){
		return texture;
	}
	/**
	 * Reloads the image createTexture uses for the pen type and always clips, whatever the pen
	 * type. It does nothing to the texture without resources.
	 */
	void setColor(int color){
		this.color = color;
		Bitmap bmp = null;
		// A null pentype falls through to textureId, as SYMBOL does.
		if(resources != null){
			bmp = BitmapFactory.decodeResource(resources, pentype == TextureType.PENCIL ? R.drawable.tex_pencil
					: pentype == TextureType.GPEN ? R.drawable.tex_syasen : this.textureId);
		}
		if(bmp != null){
			this.texture = recolorBitmap(bmp,this.color);
			this.texture = clipBitmap(texture);
		}
	}
	int getColor(){
		return this.color;
	}
	void setAlpha (int i) {
		this.alpha = i;
	}
	int getAlpha (){
		return alpha;
	}
	Resources getResources(){
		return this.resources;
	}
	void setStrokeWidth(int width){
		this.strokeWidth = width;
	}
	int getStrokeWidth(){
		return this.strokeWidth;
	}
	void setTextureId(int id){
		this.textureId = id;
	}
	int getTextureId(){
		return this.textureId;
	}
	TextureType getPenType(){
		return this.pentype;
	}
	Paint getPaint(){
		return paint;
	}
	
	public void setTextSize(int size) {
		if( paint != null )
			paint.setTextSize(size);
	}
	
	void setSmooth(boolean smooth){
		this.smooth = smooth;
		// Turning smoothing off restores the default range of 5.
		if(!this.smooth){
			smoothRange = 5;
		}
	}
	boolean getSmooth(){
		return smooth;
	}
	void setSmoothRange(int range){
		this.smoothRange = range;
	}
	int getSmoothRange(){
		return smoothRange;
	}
	boolean getIriNuki(){
		return irinuki;
	}
	void setScale(float scale){
		this.scale = scale;
	}
	float getScale(){
		return scale;
	}
	/**
	 * getTexture then returns null until setColor or initial builds a new texture.
	 */
	void cleanUp() {
		if (texture != null) {
			texture.recycle();
			texture = null;
		}
	}
}
