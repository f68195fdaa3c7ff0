package com.zensavik.smartpaint;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
import android.preference.PreferenceManager;

/*
 * Dialog for picking a drawing tool. It keeps the initial paint settings and
 * the previous tool state.
 */
public class ToolPickerDialog extends Dialog {
	
	public interface OnToolChangedListener {
        void toolChanged(int tool);
    }

	private OnToolChangedListener mListener;	
	private Resources resources;
	private Paint    mInitialPaint;
	
    ToolPickerDialog colorpickerdialog = null;	
	static final String PREF_BRUSH_WIDTH = "PREF_BRUSH_WIDTH";
	static final String PREF_PENCIL_WIDTH = "PREF_PENCIL_WIDTH";
	/**
	 * The eraser width uses the same stored key as the brush width, so both tools read and write
	 * one shared value.
	 */
	static final String PREF_ERASER_WIDTH = "PREF_BRUSH_WIDTH";
	static final String PREF_TEXTURE_STAR_WIDTH = "PREF_TEXTURE_STAR_WIDTH";
	static final String PREF_TEXTURE_FLOWER_WIDTH = "PREF_TEXTURE_FLOWER_WIDTH";	
	static final String PREF_BRUSH_BLUR = "PREF_BRUSH_BLUR";
	/**
	 * The eraser blur also shares its stored key with the brush blur.
	 */
	static final String PREF_ERASER_BLUR = "PREF_BRUSH_BLUR";
	static final String PREF_MAGIC_WIDTH = "PREF_MAGIC_WIDTH";
	static final String PREF_RULER_WIDTH = "PREF_RULER_WIDTH";
	static final String PREF_GPEN_WIDTH = "PREF_GPEN_WIDTH";	
	static final String PREF_MANUAL = "PREF_MANUAL";
	SharedPreferences sharedPref;

	static final int STROKE_WIDTH_SMALL = 2;	
	static final int STROKE_WIDTH_SMALL_FOR_TEXTURE = 3;
	static final int STROKE_WIDTH_MIDDLE = 5;
	static final int STROKE_WIDTH_LARGE = 10;
	static final int STROKE_WIDTH_LARGELARGE = 20;
	static final float STROKE_BLUR_DEEP = 0.1f;
	static final float STROKE_BLUR_LIGHT = 7.5f;
	static final float STROKE_BLUR = 12f;
	
	Paint paint = null;
	MyPaint mypaint = null;	
	float strokeBlur = 0;
	Layer.PaintMode paintmode = null;
	int textureId = R.drawable.pencil;
	PaintData paintdata = null;
	Paint mPrePaint = null;
	MyPaint mPreMyPaint = null;
	int mPreTextureId = -1;
	PaintData mPrePaintData = null;
	Layer.PaintMode mPrePaintMode = Layer.PaintMode.NORMAL;
	int displayWidth, displayHeight;
	
	public ToolPickerDialog(Context context, OnToolChangedListener listener, Paint initialPaint, Layer.PaintMode _paintmode, int _textureId, PaintData _paintdata){
		super(context);
		
		//remember pre settings		
		mPrePaint = paint;
		if( mypaint != null ) mPreMyPaint = new MyPaint(mypaint);
		// Requires a non-null paint data whose drawing layer has a MyPaint; otherwise this throws
		// before any field below is set.
		mPreTextureId = _paintdata.getDrawingLayer().getMyPaint().getTextureId();
		mPrePaintData = _paintdata;
		
        mListener = listener;
        mInitialPaint = initialPaint;   		
		resources = context.getResources();
		
		colorpickerdialog = this;
		
		// The dialog works on a copy made with the Paint copy constructor, so its changes don't
		// touch the caller's initialPaint.
		paint = new Paint(initialPaint);
		paintmode = _paintmode;
		textureId = _textureId;
		paintdata = _paintdata;
		
		// Uses the app-wide default preferences, so the stored widths and blur are shared with
		// every other reader of those keys.
		sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		
	}
	
}
