/*
 * Builds and runs a tool-selection dialog for a paint program: it holds a working copy of the
 * caller's Paint, a chosen PaintMode and a texture id, lets seek bars, plus/minus icons and tab
 * buttons rewrite them, and redraws a preview strip after each change. Each control sets
 * paintmode, reshapes the working Paint through changePaint and calls an updateDialog overload,
 * which reaches a bitmap renderer through the createDrawSample dispatcher. Widths and blur radii
 * persist in default SharedPreferences. The owner calls setDialogLayout before showing the dialog.
 * After OK fires the listener, the result is available through getPaint, getMyPaint and
 * getPaintMode.
 */
package com.zensavik.smartpaint;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region.Op;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zensavik.smartpaint.Layer.PaintMode;

/*
 * Dialog for picking a drawing tool. It keeps the initial paint settings and
 * the previous tool state.
 */
public class ToolPickerDialog extends Dialog {
	
    /**
     * Callback run when a choice is confirmed. The dialog's OK button passes Color.BLACK, while
     * ColorPickerView passes the color under its OK button, so the int carries a color, not a
     * tool.
     */
    public interface OnToolChangedListener {
        public void toolChanged(int color);
    }

    //ツール選択画面表示用
    /**
     * サンプル波形の種類
     * Shapes drawn in preview bitmaps; POINT is used for the tab buttons and WAVE for the large
     * preview at the bottom.
     */
    public enum SampleType {
        POINT,
        WAVE,
        LINE,
        BUCKET,
        FIGURE_SQUARE,
        FIGURE_SQUARE2,
        FIGURE_SQUARE3
    }

	/**
	 * Owner callback from the constructor. OK calls it just before dismissing, and cleanUp sets it
	 * to null.
	 */
	private OnToolChangedListener mListener;	
	/**
	 * Taken from the constructor's context and used to build texture MyPaint objects and to decode
	 * preview drawables. cleanUp clears it, so those renderers need it still set when they run.
	 */
	private Resources resources;
	// カラーを除くpaintの決定価をいれておく
	private Paint    mInitialPaint;
	
    ToolPickerDialog toolpickerdialog = null;	
	/**
	 * Preference keys for stored widths. onCreate and its listeners write the same strings as
	 * literals rather than through these constants, so renaming a key means changing both the
	 * constant and every literal.
	 */
	static final String PREF_BRUSH_WIDTH = "PREF_BRUSH_WIDTH";
	static final String PREF_PENCIL_WIDTH = "PREF_PENCIL_WIDTH";
	/**
	 * Holds the same string as PREF_BRUSH_WIDTH. The eraser bar and the eraser tab buttons also
	 * read and write PREF_BRUSH_WIDTH, so eraser and brush widths are one stored value.
	 */
	static final String PREF_ERASER_WIDTH = "PREF_BRUSH_WIDTH";
	static final String PREF_TEXTURE_STAR_WIDTH = "PREF_TEXTURE_STAR_WIDTH";
	static final String PREF_TEXTURE_FLOWER_WIDTH = "PREF_TEXTURE_FLOWER_WIDTH";	
	static final String PREF_BRUSH_BLUR = "PREF_BRUSH_BLUR";
	/**
	 * Same string as PREF_BRUSH_BLUR. The brush blur bar and the eraser blur bar both start from,
	 * and save to, that one key.
	 */
	static final String PREF_ERASER_BLUR = "PREF_BRUSH_BLUR";
	static final String PREF_MAGIC_WIDTH = "PREF_MAGIC_WIDTH";
	static final String PREF_RULER_WIDTH = "PREF_RULER_WIDTH";
	static final String PREF_GPEN_WIDTH = "PREF_GPEN_WIDTH";	
	/**
	 * Boolean key for the manual-mode checkbox. It is read once in onCreate and rewritten on every
	 * click of the checkbox.
	 */
	static final String PREF_MANUAL = "PREF_MANUAL";
	/**
	 * Default shared preferences for the dialog's context, fetched in the constructor. Every
	 * commit below writes synchronously before the handler continues.
	 */
	SharedPreferences sharedPref;

	/**
	 * Preset widths used by the tab buttons: SMALL (2) for the magic pen, ruler and eraser,
	 * SMALL_FOR_TEXTURE (3) for pencil and G-pen. changePaint raises any width at or below 1 to
	 * 1.01.
	 */
	static final int STROKE_WIDTH_SMALL = 2;	
	static final int STROKE_WIDTH_SMALL_FOR_TEXTURE = 3;
	static final int STROKE_WIDTH_MIDDLE = 5;
	static final int STROKE_WIDTH_LARGE = 10;
	static final int STROKE_WIDTH_LARGELARGE = 20;
	static final float STROKE_BLUR_DEEP = 0.1f;
	static final float STROKE_BLUR_LIGHT = 7.5f;
	static final float STROKE_BLUR = 12f;
	
	/**
	 * Working Paint: a copy of the caller's initial Paint made in the constructor, then mutated in
	 * place by changePaint on every control change. Cancel sets it to null, so getPaint then
	 * returns null.
	 */
	Paint paint = null;
	/**
	 * MyPaint left behind by the last preview rendered through createDrawSample with a PaintMode.
	 * Plain, eraser and brush modes wrap the given Paint; the texture modes build a textured one
	 * with the initial alpha.
	 */
	MyPaint mypaint = null;	
	/**
	 * Last blur radius handed to changePaint or createPaint, stored as given, before changePaint
	 * lifts non-positive values to 0.01.
	 */
	float strokeBlur = 0;
	/**
	 * Mode picked in the dialog. Every control overwrites it and getPaintMode exposes it. It is
	 * kept apart from paintdata's own mode, which the dialog only reads.
	 */
	Layer.PaintMode paintmode = null;
	/**
	 * Drawable id used for symbol-texture previews. The width-based createDrawSample overload also
	 * overwrites it with whatever texture id each tab-button preview passes.
	 */
	int textureId = R.drawable.pencil;
	PaintData paintdata = null;
	/**
	 * Previous-state fields. getPrePaint, getPreMyPaint and getPrePaintMode hand them back, and
	 * mPrePaintMode is refreshed from paintdata when OK is pressed.
	 */
	Paint mPrePaint = null;
	MyPaint mPreMyPaint = null;
	/**
	 * Texture id of the drawing layer's MyPaint as it was when the dialog was constructed.
	 */
	int mPreTextureId = -1;
	PaintData mPrePaintData = null;
	Layer.PaintMode mPrePaintMode = Layer.PaintMode.NORMAL;
	/**
	 * Screen size given by setDialogLayout. onCreate sizes the tab buttons to width / 7 and the
	 * preview strip to 80% by 10% of these values, so they must be set before show. Zero values
	 * give zero-sized bitmaps, which Bitmap.createBitmap rejects with an IllegalArgumentException.
	 */
	int displayWidth, displayHeight;
	
	/**
	 * Stores the listener, the initial Paint and a fresh Paint copied from it, the starting mode,
	 * the texture id and the paint data, and opens default preferences. _paintdata must be
	 * non-null and have a drawing layer with a MyPaint, because its texture id is read right away.
	 */
	public ToolPickerDialog(Context context, OnToolChangedListener listener, Paint initialPaint, Layer.PaintMode _paintmode, int _textureId, PaintData _paintdata){
		super(context);
		
		//remember pre settings		
		mPrePaint = paint;
		if( mypaint != null ) mPreMyPaint = new MyPaint(mypaint);
		mPreTextureId = _paintdata.getDrawingLayer().getMyPaint().getTextureId();
		mPrePaintData = _paintdata;
		
        mListener = listener;
        // Kept as passed, so that OK can reapply its alpha to both the final Paint and the final
        // MyPaint.
        mInitialPaint = initialPaint;   		
		resources = context.getResources();
		
		toolpickerdialog = this;
		
		// Copied so that changePaint, which mutates its argument, never alters the caller's Paint.
		// Only this copy is handed back through getPaint.
		paint = new Paint(initialPaint);
		paintmode = _paintmode;
		textureId = _textureId;
		paintdata = _paintdata;
		
		sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		
	}

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This listener is created but not stored anywhere.
        new OnToolChangedListener(){
            @Override
            public void toolChanged(int color) {
                mListener.toolChanged(color);
                ToolPickerDialog.this.cleanUp();
                dismiss();
            }
        };
        // Must come before any findViewById below, which finds nothing until the layout is set.
        setContentView(R.layout.tool_picker_dialog);
        setTitle("select tool");

        // マジックペン
        {
            final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_magic);
            // If paintdata is already in NORMAL mode, the bar starts at the drawing layer's actual
            // stroke width, truncated to int (4.8 shows 4). Otherwise it starts at the stored
            // magic-pen width, which defaults to 1.
            if (paintdata.getPaintMode() == Layer.PaintMode.NORMAL) {
                int width = (int) paintdata.getDrawingLayer().getPaint().getStrokeWidth();
                final TextView text = (TextView) findViewById(R.id.textview_magic_stroke_width);
                text.setText("" + width);
                // Progress is width minus one, so width 1 maps to progress 0. This runs before the
                // change listener is attached, so the initial value neither writes preferences nor
                // changes paint.
                seekbar.setProgress(width - 1);
            } else {
                int width = sharedPref.getInt("PREF_MAGIC_WIDTH", 1);
                final TextView text = (TextView) findViewById(R.id.textview_magic_stroke_width);
                text.setText("" + width);
                seekbar.setProgress(width - 1);
            }
            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                    // Reverse of the progress mapping: progress 0 is width 1 and progress 29 is
                    // width 30.
                    int width = progress + 1;
                    final TextView text = (TextView) findViewById(R.id.textview_magic_stroke_width);
                    text.setText("" + width);

                    // The width is saved on every progress change, including changes caused by
                    // setProgress from the plus, minus and tab buttons.
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_MAGIC_WIDTH", width);
                    editor.commit();

                    paintmode = Layer.PaintMode.NORMAL;
                    // The magic pen keeps a near-zero blur of 0.01. changePaint keeps the mask
                    // filter radius positive and records it in paintdata at once.
                    ToolPickerDialog.this.paint = changePaint(paint, width,
                            0.01f, false);
                    // Redraws the preview strip as a wave in the current mode. updateDialog sizes
                    // the strip from displayWidth and displayHeight, not from the view's own size.
                    updateDialog();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) { }
            });

            final ImageView plus = (ImageView) findViewById(R.id.imageview_magic_plus);
            plus.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Acts only on ACTION_DOWN, so a single tap changes the width by exactly one.
                    // Returning true consumes the rest of the gesture.
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_magic);
                        int width = seekbar.getProgress() + 1;
                        width = width + 1;
                        // Upper clamp of 30 for this icon. A width of 29 becomes 30; a width
                        // already at 30 stays 30 and the bar does not move.
                        if (width > 30) {
                            width = 30;
                        }
                        // If the progress actually changes, the SeekBar calls the listener above,
                        // which saves the width and redraws. The lines below then set mode, paint
                        // and preview once more.
                        seekbar.setProgress(width - 1);

                        final TextView text = (TextView) findViewById(R.id.textview_magic_stroke_width);
                        text.setText("" + width);

                        paintmode = Layer.PaintMode.NORMAL;
                        ToolPickerDialog.this.paint = changePaint(paint, width,
                                0.01f, false);
                        updateDialog();
                    }
                    return true;
                }
            });

            final ImageView minus = (ImageView) findViewById(R.id.imageview_magic_minus);
            minus.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_magic);
                        int width = seekbar.getProgress() + 1;
                        width = width - 1;
                        // Lower clamp: width 1 stays 1, giving progress 0, so the minus icon never
                        // stores a width below 1.
                        if (width < 1) {
                            width = 1;
                        }
                        seekbar.setProgress(width-1);

                        final TextView text = (TextView) findViewById(R.id.textview_magic_stroke_width);
                        text.setText("" + width);

                        paintmode = Layer.PaintMode.NORMAL;
                        ToolPickerDialog.this.paint = changePaint(paint, width,
                                0.01f, false);
                        updateDialog();
                    }
                    return true;
                }
            });
        }

        // 鉛筆
        {
            final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_pencil);
            // Pencil uses the layer's stroke width only when paintdata is in TEXTURE mode;
            // otherwise it falls back to PREF_PENCIL_WIDTH, default 1.
            if (paintdata.getPaintMode() == Layer.PaintMode.TEXTURE) {
                int width = (int) paintdata.getDrawingLayer().getPaint().getStrokeWidth();
                final TextView text = (TextView) findViewById(R.id.textview_pencil_stroke_width);
                text.setText("" + width);
                seekbar.setProgress(width - 1);
            } else {
                int width = sharedPref.getInt("PREF_PENCIL_WIDTH", 1);
                final TextView text = (TextView) findViewById(R.id.textview_pencil_stroke_width);
                text.setText("" + width);
                seekbar.setProgress(width - 1);
            }
            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                    int width = progress + 1;
                    final TextView text = (TextView) findViewById(R.id.textview_pencil_stroke_width);
                    text.setText("" + width);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_PENCIL_WIDTH", width);
                    editor.commit();

                    // Moving the bar switches to TEXTURE, so updateDialog builds a pencil-textured
                    // MyPaint with the initial alpha for the wave preview.
                    paintmode = Layer.PaintMode.TEXTURE;
                    // Blur 0.01 with eraser off. changePaint also clears the shader and resets the
                    // transfer mode on paint, so leftovers from an eraser or a gradient are
                    // dropped.
                    ToolPickerDialog.this.paint = changePaint(paint, width,
                            0.01f, false);
                    updateDialog();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) { }
            });

            final ImageView plus = (ImageView) findViewById(R.id.imageview_pencil_plus);
            plus.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_pencil);
                        int width = seekbar.getProgress() + 1;
                        width = width + 1;
                        // Same cap of 30 as the magic pen, so pencil widths run 1 to 30, matching
                        // progress 0 to 29.
                        if (width > 30){
                            width = 30;
                        }
                        seekbar.setProgress(width-1);

                        final TextView text = (TextView) findViewById(R.id.textview_pencil_stroke_width);
                        text.setText("" + width);

                        // Mode and paint are applied again after setProgress. The listener sets
                        // the same values, so the result is the same whether or not it fired.
                        paintmode = Layer.PaintMode.TEXTURE;
                        ToolPickerDialog.this.paint = changePaint(paint, width, 0.01f, false);
                        updateDialog();
                    }
                    return true;
                }
            });
            final ImageView minus = (ImageView) findViewById(R.id.imageview_pencil_minus);
            minus.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_pencil);
                        int width = seekbar.getProgress() + 1;
                        width = width - 1;
                        if (width < 1){
                            width = 1;
                        }
                        seekbar.setProgress(width-1);

                        final TextView text = (TextView) findViewById(R.id.textview_pencil_stroke_width);
                        text.setText("" + width);

                        paintmode = Layer.PaintMode.TEXTURE;
                        ToolPickerDialog.this.paint = changePaint(paint, width, 0.01f, false);
                        updateDialog();
                    }
                    return true;
                }
            });
        }

        // Gペン
        {
            final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_gpen);
            // TEXTURE_GPEN in paintdata selects the layer's width. The G-pen preview is drawn with
            // the tex_gpen texture.
            if (paintdata.getPaintMode() == Layer.PaintMode.TEXTURE_GPEN) {
                int width = (int) paintdata.getDrawingLayer().getPaint().getStrokeWidth();
                final TextView text = (TextView) findViewById(R.id.textview_gpen_stroke_width);
                text.setText("" + width);
                seekbar.setProgress(width - 1);
            } else {
                int width = sharedPref.getInt("PREF_GPEN_WIDTH", 1);
                final TextView text = (TextView) findViewById(R.id.textview_gpen_stroke_width);
                text.setText("" + width);
                seekbar.setProgress(width - 1);
            }
            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                    int width = progress + 1;
                    final TextView text = (TextView) findViewById(R.id.textview_gpen_stroke_width);
                    text.setText("" + width);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_GPEN_WIDTH", width);
                    editor.commit();

                    // Bar changes switch to TEXTURE_GPEN, so the wave preview uses a G-pen
                    // textured MyPaint carrying the initial paint's alpha.
                    paintmode = Layer.PaintMode.TEXTURE_GPEN;
                    ToolPickerDialog.this.paint = changePaint(paint, width,
                            0.01f, false);
                    updateDialog();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) { }
            });
            final ImageView plus = (ImageView) findViewById(R.id.imageview_gpen_plus);
            plus.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_gpen);
                        int width = seekbar.getProgress() + 1;
                        width = width + 1;
                        // G-pen widths are capped at 30, like the other stroke tools.
                        if (width > 30){
                            width = 30;
                        }
                        seekbar.setProgress(width-1);

                        final TextView text = (TextView) findViewById(R.id.textview_gpen_stroke_width);
                        text.setText("" + width);

                        paintmode = Layer.PaintMode.TEXTURE_GPEN;
                        ToolPickerDialog.this.paint = changePaint(paint, width, 0.01f, false);
                        updateDialog();
                    }
                    return true;
                }
            });
            final ImageView minus = (ImageView) findViewById(R.id.imageview_gpen_minus);
            minus.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_gpen);
                        int width = seekbar.getProgress() + 1;
                        width = width - 1;
                        if (width < 1){
                            width = 1;
                        }
                        seekbar.setProgress(width-1);

                        final TextView text = (TextView) findViewById(R.id.textview_gpen_stroke_width);
                        text.setText("" + width);

                        paintmode = Layer.PaintMode.TEXTURE_GPEN;
                        ToolPickerDialog.this.paint = changePaint(paint, width, 0.01f, false);
                        updateDialog();
                    }
                    return true;
                }
            });
        }

        // 定規
        {
            final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_ruler);
            // Ruler (LINE mode) reads the layer width only when paintdata is in LINE mode;
            // otherwise it uses PREF_RULER_WIDTH.
            if (paintdata.getPaintMode() == Layer.PaintMode.LINE) {
                int width = (int) paintdata.getDrawingLayer().getPaint().getStrokeWidth();
                final TextView text = (TextView) findViewById(R.id.textview_ruler_stroke_width);
                text.setText("" + width);
                seekbar.setProgress(width - 1);
            } else {
                int width = sharedPref.getInt("PREF_RULER_WIDTH", 1);
                final TextView text = (TextView) findViewById(R.id.textview_ruler_stroke_width);
                text.setText("" + width);
                seekbar.setProgress(width - 1);
            }
            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                    int width = progress + 1;
                    final TextView text = (TextView) findViewById(R.id.textview_ruler_stroke_width);
                    text.setText("" + width);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_RULER_WIDTH", width);
                    editor.commit();

                    paintmode = Layer.PaintMode.LINE;
                    ToolPickerDialog.this.paint = changePaint(paint, width,
                            0.01f, false);
                    // Asks for a straight LINE sample. createDrawSample would also turn a WAVE
                    // request into LINE for this mode, so both paths draw the same horizontal line
                    // across the middle 60% of the strip.
                    updateDialog(SampleType.LINE);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) { }
            });
            final ImageView plus = (ImageView) findViewById(R.id.imageview_ruler_plus);
            plus.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_ruler);
                        int width = seekbar.getProgress() + 1;
                        width = width + 1;
                        // Ruler widths are capped at 30.
                        if (width > 30){
                            width = 30;
                        }
                        seekbar.setProgress(width-1);

                        final TextView text = (TextView) findViewById(R.id.textview_ruler_stroke_width);
                        text.setText("" + width);

                        paintmode = Layer.PaintMode.LINE;
                        ToolPickerDialog.this.paint = changePaint(paint, width, 0.01f, false);
                        updateDialog(SampleType.LINE);
                    }
                    return true;
                }
            });
            final ImageView minus = (ImageView) findViewById(R.id.imageview_ruler_minus);
            minus.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_ruler);
                        int width = seekbar.getProgress() + 1;
                        width = width - 1;
                        if (width < 1){
                            width = 1;
                        }
                        seekbar.setProgress(width-1);

                        final TextView text = (TextView) findViewById(R.id.textview_ruler_stroke_width);
                        text.setText("" + width);

                        paintmode = Layer.PaintMode.LINE;
                        ToolPickerDialog.this.paint = changePaint(paint, width, 0.01f, false);
                        updateDialog(SampleType.LINE);
                    }
                    return true;
                }
            });
        }

        // 筆
        {
            final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_brush);
            // Brush width comes from the layer in BRUSH mode, else from PREF_BRUSH_WIDTH, the key
            // the eraser section also reads and writes.
            if (paintdata.getPaintMode() == Layer.PaintMode.BRUSH) {
                int width = (int) paintdata.getDrawingLayer().getPaint().getStrokeWidth();
                final TextView text = (TextView) findViewById(R.id.textview_brush_stroke_width);
                text.setText("" + width);
                seekbar.setProgress(width - 1);
            } else {
                int width = sharedPref.getInt("PREF_BRUSH_WIDTH", 1);
                final TextView text = (TextView) findViewById(R.id.textview_brush_stroke_width);
                text.setText("" + width);
                seekbar.setProgress(width - 1);
            }
            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                    // The blur bar is read here so that a width change keeps the current blur. Its
                    // raw progress is passed as the radius, so progress 11 gives a radius of 11.
                    final SeekBar seekbar2 = (SeekBar) findViewById(R.id.seekbar_blur);
                    float blurWidth = seekbar2.getProgress() ;

                    int width = progress + 1;
                    final TextView text = (TextView) findViewById(R.id.textview_brush_stroke_width);
                    text.setText("" + width);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_BRUSH_WIDTH", width);
                    editor.commit();

                    // Bar changes select BRUSH, one of the three modes that preview with a plain
                    // Paint wrapped into mypaint.
                    paintmode = Layer.PaintMode.BRUSH;
                    ToolPickerDialog.this.paint = changePaint(paint, width,
                            blurWidth, false);
                    updateDialog();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) { }
            });
            final ImageView plus = (ImageView) findViewById(R.id.imageview_brush_plus);
            plus.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Blur is read before the width bar moves, so the same radius is used here
                        // and in the listener that setProgress may trigger.
                        final SeekBar seekbar2 = (SeekBar) findViewById(R.id.seekbar_blur);
                        float blurWidth = seekbar2.getProgress();

                        final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_brush);
                        int width = seekbar.getProgress() + 1;
                        width = width + 1;
                        // Brush widths are capped at 30.
                        if (width > 30){
                            width = 30;
                        }
                        seekbar.setProgress(width-1);

                        final TextView text = (TextView) findViewById(R.id.textview_brush_stroke_width);
                        text.setText("" + width);

                        paintmode = Layer.PaintMode.NORMAL;
                        ToolPickerDialog.this.paint = changePaint(paint, width,
                                blurWidth, false);
                        updateDialog();
                    }
                    return true;
                }
            });
            final ImageView minus = (ImageView) findViewById(R.id.imageview_brush_minus);
            minus.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        final SeekBar seekbar2 = (SeekBar) findViewById(R.id.seekbar_blur);
                        float blurWidth = seekbar2.getProgress();

                        final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_brush);
                        int width = seekbar.getProgress() + 1;
                        width = width - 1;
                        if (width < 1){
                            width = 1;
                        }
                        seekbar.setProgress(width-1);

                        final TextView text = (TextView) findViewById(R.id.textview_brush_stroke_width);
                        text.setText("" + width);

                        paintmode = Layer.PaintMode.BRUSH;
                        ToolPickerDialog.this.paint = changePaint(paint, width,
                                blurWidth, false);
                        updateDialog();
                    }
                    return true;
                }
            });
        }

        // 筆　ぼかし
        {
            final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_blur);
            // The blur bar always starts from PREF_BRUSH_BLUR (default 1), whatever the current
            // mode. The eraser blur bar reads the same key.
            int width = sharedPref.getInt("PREF_BRUSH_BLUR", 1);
            final TextView text = (TextView) findViewById(R.id.textview_blur_stroke_width);
            text.setText(width + "");
            // Progress is blur minus one. It is set before the listener exists, so opening the
            // dialog does not rewrite paint.
            seekbar.setProgress(width-1);

            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                    final SeekBar seekbar2 = (SeekBar) findViewById(R.id.seekbar_brush);
                    // Current brush width, progress plus one, so a blur change keeps the chosen
                    // width.
                    int brushWidth = seekbar2.getProgress() + 1;

                    // Here the radius is progress plus one: progress 0 gives radius 1 and progress
                    // 47 gives 48, so this bar never passes a zero radius.
                    float width = progress + 1;
                    final TextView text = (TextView) findViewById(R.id.textview_blur_stroke_width);
                    text.setText("" + (int) width);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    // Stored as an int, the same number the text view shows.
                    editor.putInt("PREF_BRUSH_BLUR", (int) width);
                    editor.commit();

                    paintmode = Layer.PaintMode.BRUSH;
                    ToolPickerDialog.this.paint = changePaint(paint, brushWidth, width, false);
                    updateDialog();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) { }
            });
            final ImageView plus = (ImageView) findViewById(R.id.imageview_blur_plus);
            plus.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        final SeekBar seekbar2 = (SeekBar) findViewById(R.id.seekbar_brush);
                        int brushWidth = seekbar2.getProgress() + 1;

                        final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_blur);
                        int width = seekbar.getProgress() + 1;
                        width = width + 1;
                        // The blur cap is 48, higher than the width cap of 30.
                        if (width > 48){
                            width = 48;
                        }
                        seekbar.setProgress(width - 1);

                        final TextView text = (TextView) findViewById(R.id.textview_blur_stroke_width);
                        text.setText("" + width);

                        paintmode = Layer.PaintMode.NORMAL;
                        ToolPickerDialog.this.paint = changePaint(paint, brushWidth, width, false);
                        updateDialog();
                    }
                    return true;
                }
            });
            final ImageView minus = (ImageView) findViewById(R.id.imageview_blur_minus);
            minus.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        final SeekBar seekbar2 = (SeekBar) findViewById(R.id.seekbar_brush);
                        int brushWidth = seekbar2.getProgress() + 1;

                        final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_blur);
                        // Progress plus one minus one is one step below the shown value. Shown 5
                        // has progress 4, giving 4.0; shown 1 gives 0, which is clamped back to 1.
                        float width = seekbar.getProgress() +1 - 1.0f;
                        if (width <= 1.0f){
                            width = 1.0f;
                        }
                        // Cast back to int before converting to progress, so 4.0 becomes progress
                        // 3.
                        seekbar.setProgress((int) width - 1);

                        final TextView text = (TextView) findViewById(R.id.textview_blur_stroke_width);
                        text.setText("" + (int) width);

                        paintmode = Layer.PaintMode.BRUSH;
                        ToolPickerDialog.this.paint = changePaint(paint, brushWidth, width, false);
                        updateDialog();
                    }
                    return true;
                }
            });
        }

        // テクスチャー 花
        {
            final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_texture_flower);
            // Both symbol sections test TEXTURE_SYMBOL, so while either symbol is active, both the
            // flower and the star bars start at the layer's width.
            if (paintdata.getPaintMode() == Layer.PaintMode.TEXTURE_SYMBOL) {
                int width = (int) paintdata.getDrawingLayer().getPaint().getStrokeWidth();
                final TextView text = (TextView) findViewById(R.id.textview_texture_flower_stroke_width);
                text.setText("" + width);
                seekbar.setProgress(width - 1);
            } else {
                int width = sharedPref.getInt("PREF_TEXTURE_FLOWER_WIDTH", 1);
                final TextView text = (TextView) findViewById(R.id.textview_texture_flower_stroke_width);
                text.setText("" + width);
                seekbar.setProgress(width - 1);
            }
            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                    int width = progress + 1;
                    final TextView text = (TextView) findViewById(R.id.textview_texture_flower_stroke_width);
                    text.setText("" + width);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_TEXTURE_FLOWER_WIDTH", width);
                    editor.commit();

                    // Bar changes select TEXTURE_SYMBOL with the 48x48 flower texture.
                    paintmode = Layer.PaintMode.TEXTURE_SYMBOL;
                    ToolPickerDialog.this.paint = changePaint(paint, width,
                            0.01f, false);
                    // Set after changePaint but before updateDialog, because the preview's symbol
                    // MyPaint is built from textureId.
                    textureId = R.drawable.texture_flower_48x48;
                    updateDialog();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) { }
            });
            final ImageView plus = (ImageView) findViewById(R.id.imageview_texture_flower_plus);
            plus.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_texture_flower);
                        int width = seekbar.getProgress() + 1;
                        width = width + 1;
                        // Symbol sizes go up to 100, unlike the cap of 30 on the stroke tools.
                        if (width > 100) {
                            width = 100;
                        }
                        seekbar.setProgress(width - 1);

                        final TextView text = (TextView) findViewById(R.id.textview_texture_flower_stroke_width);
                        text.setText("" + width);

                        paintmode = Layer.PaintMode.TEXTURE_SYMBOL;
                        ToolPickerDialog.this.paint = changePaint(paint, width,
                                0.01f, false);
                        textureId = R.drawable.texture_flower_48x48;
                        updateDialog();
                    }
                    return true;
                }
            });
            final ImageView minus = (ImageView) findViewById(R.id.imageview_texture_flower_minus);
            minus.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_texture_flower);
                        int width = seekbar.getProgress() + 1;
                        width = width - 1;
                        if (width < 1) {
                            width = 1;
                        }
                        seekbar.setProgress(width - 1);

                        final TextView text = (TextView) findViewById(R.id.textview_texture_flower_stroke_width);
                        text.setText("" + width);

                        paintmode = Layer.PaintMode.TEXTURE_SYMBOL;
                        ToolPickerDialog.this.paint = changePaint(paint, width,
                                0.01f, false);
                        textureId = R.drawable.texture_flower_48x48;
                        updateDialog();
                    }
                    return true;
                }
            });
        }

        // テクスチャー 星
        {
            final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_texture_star);
            // Same TEXTURE_SYMBOL test as the flower bar. The fallback key here is
            // PREF_TEXTURE_STAR_WIDTH.
            if (paintdata.getPaintMode() == Layer.PaintMode.TEXTURE_SYMBOL) {
                int width = (int) paintdata.getDrawingLayer().getPaint().getStrokeWidth();
                final TextView text = (TextView) findViewById(R.id.textview_texture_star_stroke_width);
                text.setText("" + width);
                seekbar.setProgress(width - 1);
            } else {
                int width = sharedPref.getInt("PREF_TEXTURE_STAR_WIDTH", 1);
                final TextView text = (TextView) findViewById(R.id.textview_texture_star_stroke_width);
                text.setText("" + width);
                seekbar.setProgress(width - 1);
            }
            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                    int width = progress + 1;
                    final TextView text = (TextView) findViewById(R.id.textview_texture_star_stroke_width);
                    text.setText("" + width);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_TEXTURE_STAR_WIDTH", width);
                    editor.commit();

                    paintmode = Layer.PaintMode.TEXTURE_SYMBOL;
                    ToolPickerDialog.this.paint = changePaint(paint, width,
                            0.01f, false);
                    // The star bar always selects the 48x48 star texture, whichever star tab
                    // button was used before.
                    textureId = R.drawable.texture_star_48x48;
                    updateDialog();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) { }
            });
            final ImageView plus = (ImageView) findViewById(R.id.imageview_texture_star_plus);
            plus.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_texture_star);
                        int width = seekbar.getProgress() + 1;
                        width = width + 1;
                        // Star sizes are capped at 100, like the flower sizes.
                        if (width > 100) {
                            width = 100;
                        }
                        seekbar.setProgress(width - 1);

                        final TextView text = (TextView) findViewById(R.id.textview_texture_star_stroke_width);
                        text.setText("" + width);

                        paintmode = Layer.PaintMode.TEXTURE_SYMBOL;
                        ToolPickerDialog.this.paint = changePaint(paint, width,
                                0.01f, false);
                        textureId = R.drawable.texture_star_48x48;
                        updateDialog();
                    }
                    return true;
                }
            });
            final ImageView minus = (ImageView) findViewById(R.id.imageview_texture_star_minus);
            minus.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_texture_star);
                        int width = seekbar.getProgress() + 1;
                        width = width - 1;
                        if (width < 1) {
                            width = 1;
                        }
                        seekbar.setProgress(width - 1);

                        final TextView text = (TextView) findViewById(R.id.textview_texture_star_stroke_width);
                        text.setText("" + width);

                        paintmode = Layer.PaintMode.TEXTURE_SYMBOL;
                        ToolPickerDialog.this.paint = changePaint(paint, width,
                                0.01f, false);
                        textureId = R.drawable.texture_star_48x48;
                        updateDialog();
                    }
                    return true;
                }
            });
        }

        // 消しゴム
        {
            final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_eraser);
            // The eraser uses the layer width in ERASER mode. Otherwise it starts from
            // PREF_BRUSH_WIDTH, the key the brush bar also writes, so a brush width set earlier
            // shows here.
            if (paintdata.getPaintMode() == Layer.PaintMode.ERASER) {
                int width = (int) paintdata.getDrawingLayer().getPaint().getStrokeWidth();
                final TextView text = (TextView) findViewById(R.id.textview_eraser_stroke_width);
                text.setText("" + width);
                seekbar.setProgress(width - 1);
            } else {
                int width = sharedPref.getInt("PREF_BRUSH_WIDTH", 1);
                final TextView text = (TextView) findViewById(R.id.textview_eraser_stroke_width);
                text.setText("" + width);
                seekbar.setProgress(width - 1);
            }
            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                    // The radius comes from the eraser blur bar's raw progress, not from its shown
                    // value.
                    final SeekBar seekbar2 = (SeekBar) findViewById(R.id.seekbar_eraser_blur);
                    float blurWidth = seekbar2.getProgress() ;

                    int width = progress + 1;
                    final TextView text = (TextView) findViewById(R.id.textview_eraser_stroke_width);
                    text.setText("" + width);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    // Writes the shared brush key, so the next time the dialog opens, the brush
                    // bar's fallback also starts at this width.
                    editor.putInt("PREF_BRUSH_WIDTH", width);
                    editor.commit();

                    paintmode = Layer.PaintMode.ERASER;
                    // eraser true makes changePaint set a CLEAR transfer mode, so strokes clear
                    // pixels to transparent. In the preview, the wave shows as cleared pixels cut
                    // through the white background.
                    ToolPickerDialog.this.paint = changePaint(paint, width,
                            blurWidth, true);
                    updateDialog();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) { }
            });

            final ImageView plus = (ImageView) findViewById(R.id.imageview_eraser_plus);
            plus.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        final SeekBar seekBar3 = (SeekBar) findViewById(R.id.seekbar_eraser_blur);
                        float blurSize = seekBar3.getProgress();

                        final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_eraser);
                        int width = seekbar.getProgress() + 1;
                        width = width + 1;
                        // Eraser widths are capped at 30.
                        if (width > 30) {
                            width = 30;
                        }
                        seekbar.setProgress(width - 1);

                        final TextView text = (TextView) findViewById(R.id.textview_eraser_stroke_width);
                        text.setText("" + width);

                        paintmode = Layer.PaintMode.NORMAL;
                        ToolPickerDialog.this.paint = changePaint(paint, width, blurSize, true);
                        updateDialog();
                    }
                    return true;
                }
            });
            final ImageView minus = (ImageView) findViewById(R.id.imageview_eraser_minus);
            minus.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        final SeekBar seekBar3 = (SeekBar) findViewById(R.id.seekbar_eraser_blur);
                        float blurSize = seekBar3.getProgress();

                        final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_eraser);
                        int width = seekbar.getProgress() + 1;
                        width = width - 1;
                        if (width < 1) {
                            width = 1;
                        }
                        seekbar.setProgress(width - 1);

                        final TextView text = (TextView) findViewById(R.id.textview_eraser_stroke_width);
                        text.setText("" + width);

                        paintmode = Layer.PaintMode.ERASER;
                        ToolPickerDialog.this.paint = changePaint(paint, width, blurSize, true);
                        updateDialog();
                    }
                    return true;
                }
            });
        }

        // 消しゴム　ぼかし
        {
            final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_eraser_blur);
            // Shares PREF_BRUSH_BLUR with the brush blur bar, so both blur bars open at the same
            // value.
            int width = sharedPref.getInt("PREF_BRUSH_BLUR", 1);
            final TextView text = (TextView) findViewById(R.id.textview_eraser_blur_stroke_width);
            text.setText(width + "");
            seekbar.setProgress(width-1);

            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                    final SeekBar seekbar2 = (SeekBar) findViewById(R.id.seekbar_eraser);
                    // Width is taken from the eraser bar, so a blur change keeps the eraser width.
                    int brushWidth = seekbar2.getProgress() + 1;

                    float width = progress + 1;
                    final TextView text = (TextView) findViewById(R.id.textview_eraser_blur_stroke_width);
                    text.setText("" + (int) width);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_BRUSH_BLUR", (int) width);
                    editor.commit();

                    paintmode = Layer.PaintMode.ERASER;
                    // The eraser flag is passed on every blur change, so the CLEAR mode is kept.
                    ToolPickerDialog.this.paint = changePaint(paint, brushWidth, width, true);
                    updateDialog();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) { }
            });
            final ImageView plus = (ImageView) findViewById(R.id.imageview_eraser_blur_plus);
            plus.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        final SeekBar seekbar2 = (SeekBar) findViewById(R.id.seekbar_eraser);
                        int brushWidth = seekbar2.getProgress() + 1;

                        final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_eraser_blur);
                        int width = seekbar.getProgress() + 1;
                        width = width + 1;
                        // Eraser blur is capped at 48, like the brush blur.
                        if (width > 48){
                            width = 48;
                        }
                        seekbar.setProgress(width - 1);

                        final TextView text = (TextView) findViewById(R.id.textview_eraser_blur_stroke_width);
                        text.setText("" + width);

                        paintmode = Layer.PaintMode.NORMAL;
                        ToolPickerDialog.this.paint = changePaint(paint, brushWidth, width, true);
                        updateDialog();
                    }
                    return true;
                }
            });
            final ImageView minus = (ImageView) findViewById(R.id.imageview_eraser_blur_minus);
            minus.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        final SeekBar seekbar2 = (SeekBar) findViewById(R.id.seekbar_eraser);
                        int brushWidth = seekbar2.getProgress() + 1;

                        final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_eraser_blur);
                        // Steps one below the shown value, as the brush blur minus icon does, with
                        // the same floor of 1.
                        float width = seekbar.getProgress() +1 - 1.0f;
                        if (width <= 1.0f){
                            width = 1.0f;
                        }
                        seekbar.setProgress((int) width - 1);

                        final TextView text = (TextView) findViewById(R.id.textview_eraser_blur_stroke_width);
                        text.setText("" + (int) width);

                        paintmode = Layer.PaintMode.ERASER;
                        ToolPickerDialog.this.paint = changePaint(paint, brushWidth, width, true);
                        updateDialog();
                    }
                    return true;
                }
            });
        }

        // 鉛筆 太さ　タブのボタン
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_pencil_small);
            // Tab buttons are square and a seventh of the display width each; for example, a width
            // of 720 gives 102 px.
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintmode = Layer.PaintMode.TEXTURE;
                    int size = STROKE_WIDTH_SMALL_FOR_TEXTURE;
                    // changePaint and updateDialog run first. The setProgress further down may
                    // then re-enter the pencil bar listener, which calls changePaint with blur
                    // 0.01 and redraws, so when the bar moves, that is the blur left on paint.
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    updateDialog();
                    final TextView text = (TextView) findViewById(R.id.textview_pencil_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_pencil);
                    seekbar.setProgress(size-1);

                    // The same width is committed again here, after any commit the bar listener
                    // made.
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_PENCIL_WIDTH", size);
                    editor.commit();

                }
            });
            // The icon is rendered at 60x60 as a centred dot: TEXTURE mode goes to the MyPaint
            // renderer, whose POINT branch draws black at full alpha. This call also sets
            // this.textureId and this.mypaint as side effects, and leaves that MyPaint black.
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.TEXTURE,
                    STROKE_WIDTH_SMALL_FOR_TEXTURE, 0.1f, SampleType.POINT, false, R.drawable.pencil);
            // The dispatcher can return null, after an out-of-memory error in the plain renderer
            // or for a mode with no branch, so the icon is set only on success.
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_pencil_middle);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintmode = Layer.PaintMode.TEXTURE;
                    // Pencil presets step through 3, 5, 10 and 20.
                    int size = STROKE_WIDTH_MIDDLE;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    updateDialog();
                    final TextView text = (TextView) findViewById(R.id.textview_pencil_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_pencil);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_PENCIL_WIDTH", size);
                    editor.commit();
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.TEXTURE,
                    STROKE_WIDTH_MIDDLE, 0.1f, SampleType.POINT, false, R.drawable.pencil);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_pencil_large);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintmode = Layer.PaintMode.TEXTURE;
                    int size = STROKE_WIDTH_LARGE;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    updateDialog();
                    final TextView text = (TextView) findViewById(R.id.textview_pencil_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_pencil);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_PENCIL_WIDTH", size);
                    editor.commit();
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.TEXTURE,
                    STROKE_WIDTH_LARGE, 0.1f, SampleType.POINT, false, R.drawable.pencil);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_pencil_largelarge);
            // The largelarge buttons use CENTER scaling, so the 60x60 icon is shown unscaled and
            // centred, and cropped if the button is smaller than 60 px.
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintmode = Layer.PaintMode.TEXTURE;
                    int size = STROKE_WIDTH_LARGELARGE;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    updateDialog();
                    final TextView text = (TextView) findViewById(R.id.textview_pencil_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_pencil);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_PENCIL_WIDTH", size);
                    editor.commit();
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.TEXTURE,
                    STROKE_WIDTH_LARGELARGE, 0.1f, SampleType.POINT, false, R.drawable.pencil);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        // Gペン 太さ　タブのボタン
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_gpen_small);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // G-pen presets reuse the pencil sizes but select TEXTURE_GPEN.
                    paintmode = Layer.PaintMode.TEXTURE_GPEN;
                    int size = STROKE_WIDTH_SMALL_FOR_TEXTURE;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    updateDialog();
                    final TextView text = (TextView) findViewById(R.id.textview_gpen_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_gpen);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_GPEN_WIDTH", size);
                    editor.commit();
                }
            });
            // G-pen icons are drawn as plain NORMAL dots of the same width, not with the G-pen
            // texture.
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.NORMAL,
                    STROKE_WIDTH_SMALL_FOR_TEXTURE, 0.1f, SampleType.POINT, false, R.drawable.pencil);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_gpen_middle);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintmode = Layer.PaintMode.TEXTURE_GPEN;
                    int size = STROKE_WIDTH_MIDDLE;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    updateDialog();
                    final TextView text = (TextView) findViewById(R.id.textview_gpen_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_gpen);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_GPEN_WIDTH", size);
                    editor.commit();
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.NORMAL,
                    STROKE_WIDTH_MIDDLE, 0.1f, SampleType.POINT, false, R.drawable.pencil);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_gpen_large);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintmode =  Layer.PaintMode.TEXTURE_GPEN;
                    int size = STROKE_WIDTH_LARGE;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    updateDialog();
                    final TextView text = (TextView) findViewById(R.id.textview_gpen_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_gpen);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_GPEN_WIDTH", size);
                    editor.commit();
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.NORMAL,
                    STROKE_WIDTH_LARGE, 0.1f, SampleType.POINT, false, R.drawable.pencil);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_gpen_largelarge);
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintmode =  Layer.PaintMode.TEXTURE_GPEN;
                    int size = STROKE_WIDTH_LARGELARGE;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    updateDialog();
                    final TextView text = (TextView) findViewById(R.id.textview_gpen_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_gpen);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_GPEN_WIDTH", size);
                    editor.commit();
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.NORMAL,
                    STROKE_WIDTH_LARGELARGE, 0.1f, SampleType.POINT, false, R.drawable.pencil);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        // マジックペン　太さ　タブのボタン
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_magicpen_small);
            // All magic-pen buttons use CENTER scaling.
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Magic-pen presets are 2, 5, 10 and 20 in NORMAL mode with blur 0.1.
                    paintmode =  Layer.PaintMode.NORMAL;
                    int size = STROKE_WIDTH_SMALL;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    updateDialog();
                    final TextView text = (TextView) findViewById(R.id.textview_magic_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_magic);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_MAGIC_WIDTH", size);
                    editor.commit();
                }
            });
            // Texture id 0: the plain-Paint path ignores it, but it is still stored in
            // this.textureId.
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.NORMAL,
                    STROKE_WIDTH_SMALL, 0.1f, SampleType.POINT, false, 0);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_magicpen_middle);
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintmode =  Layer.PaintMode.NORMAL;
                    int size = STROKE_WIDTH_MIDDLE;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    updateDialog();
                    final TextView text = (TextView) findViewById(R.id.textview_magic_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_magic);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_MAGIC_WIDTH", size);
                    editor.commit();
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.NORMAL,
                    STROKE_WIDTH_MIDDLE, 0.1f, SampleType.POINT, false, 0);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_magicpen_large);
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintmode =  Layer.PaintMode.NORMAL;
                    int size = STROKE_WIDTH_LARGE;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    updateDialog();
                    final TextView text = (TextView) findViewById(R.id.textview_magic_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_magic);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_MAGIC_WIDTH", size);
                    editor.commit();
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.NORMAL,
                    STROKE_WIDTH_LARGE, 0.1f, SampleType.POINT, false, 0);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_magicpen_largelarge);
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintmode = Layer.PaintMode.NORMAL;
                    int size = STROKE_WIDTH_LARGELARGE;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    updateDialog();
                    final TextView text = (TextView) findViewById(R.id.textview_magic_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_magic);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_MAGIC_WIDTH", size);
                    editor.commit();
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.NORMAL,
                    STROKE_WIDTH_LARGELARGE, 0.1f, SampleType.POINT, false, 0);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        // 筆　エアブラシ　太さ　タブのボタン
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_airbrush_small);
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Airbrush presets pair width and blur: 2 with 12, 5 with 24, 10 with 36, and
                    // 20 with 48.
                    paintmode = Layer.PaintMode.NORMAL;
                    int size = STROKE_WIDTH_SMALL;
                    float blur = 12;
                    // Trace when both bars move: this call sets blur 12. setProgress on the brush
                    // bar re-enters its listener, which switches to BRUSH and reads the blur bar's
                    // old progress. setProgress on the blur bar then re-enters that listener with
                    // progress 11, leaving radius 12, width 2 and BRUSH mode.
                    ToolPickerDialog.this.paint = changePaint(paint, size, blur, false);
                    updateDialog();
                    final TextView text = (TextView) findViewById(R.id.textview_brush_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_brush);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_BRUSH_WIDTH", size);
                    editor.commit();

                    final TextView text2 = (TextView) findViewById(R.id.textview_blur_stroke_width);
                    text2.setText("" + (int)blur);
                    final SeekBar seekbar2 = (SeekBar) findViewById(R.id.seekbar_blur);
                    // Blur progress is blur minus one, so the bar shows 12 for radius 12.
                    seekbar2.setProgress((int)blur-1);

                    SharedPreferences.Editor editor2 = sharedPref.edit();
                    // Saved to the shared blur key, which the eraser blur bar also starts from.
                    editor2.putInt("PREF_BRUSH_BLUR", (int)blur);
                    editor2.commit();
                }
            });
            // The icon is a 6-px dot with blur 6; the other airbrush icons use blur 12, 18 and 24.
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.NORMAL,
                    6, 6, SampleType.POINT, false, 0);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_airbrush_middle);
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintmode = Layer.PaintMode.NORMAL;
                    int size = STROKE_WIDTH_MIDDLE;
                    // Middle preset: 5 px wide with blur 24.
                    float blur = 24f;
                    ToolPickerDialog.this.paint = changePaint(paint, size, blur, false);
                    updateDialog();
                    final TextView text = (TextView) findViewById(R.id.textview_brush_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_brush);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_BRUSH_WIDTH", size);
                    editor.commit();

                    final TextView text2 = (TextView) findViewById(R.id.textview_blur_stroke_width);
                    text2.setText("" + (int)blur);
                    final SeekBar seekbar2 = (SeekBar) findViewById(R.id.seekbar_blur);
                    seekbar2.setProgress((int)blur-1);

                    SharedPreferences.Editor editor2 = sharedPref.edit();
                    editor2.putInt("PREF_BRUSH_BLUR", (int)blur);
                    editor2.commit();
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.NORMAL,
                    6, 12, SampleType.POINT, false, 0);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_airbrush_large);
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintmode = Layer.PaintMode.NORMAL;
                    int size = STROKE_WIDTH_LARGE;
                    float blur = 36;
                    ToolPickerDialog.this.paint = changePaint(paint, size, blur, false);
                    updateDialog();
                    final TextView text = (TextView) findViewById(R.id.textview_brush_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_brush);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_BRUSH_WIDTH", size);
                    editor.commit();

                    final TextView text2 = (TextView) findViewById(R.id.textview_blur_stroke_width);
                    text2.setText("" + (int)blur);
                    final SeekBar seekbar2 = (SeekBar) findViewById(R.id.seekbar_blur);
                    seekbar2.setProgress((int)blur-1);

                    SharedPreferences.Editor editor2 = sharedPref.edit();
                    editor2.putInt("PREF_BRUSH_BLUR", (int)blur);
                    editor2.commit();
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.NORMAL,
                    6, 18, SampleType.POINT, false, 0);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_airbrush_largelarge);
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintmode = Layer.PaintMode.NORMAL;
                    int size = STROKE_WIDTH_LARGELARGE;
                    float blur = 48;
                    ToolPickerDialog.this.paint = changePaint(paint, size, blur, false);
                    updateDialog();
                    final TextView text = (TextView) findViewById(R.id.textview_brush_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_brush);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_BRUSH_WIDTH", size);
                    editor.commit();

                    final TextView text2 = (TextView) findViewById(R.id.textview_blur_stroke_width);
                    text2.setText("" + (int)blur);
                    final SeekBar seekbar2 = (SeekBar) findViewById(R.id.seekbar_blur);
                    seekbar2.setProgress((int)blur-1);

                    SharedPreferences.Editor editor2 = sharedPref.edit();
                    editor2.putInt("PREF_BRUSH_BLUR", (int)blur);
                    editor2.commit();
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.NORMAL,
                    6, 24, SampleType.POINT, false, 0);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        // 花模様　太さ　タブのボタン
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_texture_flower_24x24);
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)  {
                    paintmode = Layer.PaintMode.TEXTURE_SYMBOL;
                    // Flower presets pair a size with a texture: 20 with 24x24, 30 with 32x32, and
                    // 50 with 48x48.
                    int size = 20;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    // Set before updateDialog, so the preview uses the matching texture.
                    ToolPickerDialog.this.textureId = R.drawable.texture_flower_24x24;
                    updateDialog();
                    final TextView text = (TextView) findViewById(R.id.textview_texture_flower_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_texture_flower);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_TEXTURE_FLOWER_WIDTH", size);
                    editor.commit();
                }
            });
            // The icon uses TEXTURE_SYMBOL with the same texture. This call also stores that
            // texture id into this.textureId.
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.TEXTURE_SYMBOL,
                    20, 0.1f, SampleType.POINT, false, R.drawable.texture_flower_24x24);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_texture_flower_32x32);
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)  {
                    paintmode = Layer.PaintMode.TEXTURE_SYMBOL;
                    int size = 30;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    ToolPickerDialog.this.textureId = R.drawable.texture_flower_32x32;
                    updateDialog();
                    final TextView text = (TextView) findViewById(R.id.textview_texture_flower_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_texture_flower);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_TEXTURE_FLOWER_WIDTH", size);
                    editor.commit();
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.TEXTURE_SYMBOL,
                    30, 0.1f, SampleType.POINT, false, R.drawable.texture_flower_32x32);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_texture_flower_48x48);
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)  {
                    paintmode = Layer.PaintMode.TEXTURE_SYMBOL;
                    int size = 50;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    ToolPickerDialog.this.textureId = R.drawable.texture_flower_48x48;
                    updateDialog();
                    final TextView text = (TextView) findViewById(R.id.textview_texture_flower_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_texture_flower);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_TEXTURE_FLOWER_WIDTH", size);
                    editor.commit();
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.TEXTURE_SYMBOL,
                    50, 0.1f, SampleType.POINT, false, R.drawable.texture_flower_48x48);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        // 星模様　太さ　タブのボタン
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_texture_star_24x24);
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)  {
                    // Star presets mirror the flower ones, using star textures.
                    paintmode = Layer.PaintMode.TEXTURE_SYMBOL;
                    int size = 20;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    ToolPickerDialog.this.textureId = R.drawable.texture_star_24x24;
                    updateDialog();
                    final TextView text = (TextView) findViewById(R.id.textview_texture_star_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_texture_star);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_TEXTURE_STAR_WIDTH", size);
                    editor.commit();
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.TEXTURE_SYMBOL,
                    20, 0.1f, SampleType.POINT, false, R.drawable.texture_star_24x24);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_texture_star_32x32);
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)  {
                    paintmode = Layer.PaintMode.TEXTURE_SYMBOL;
                    int size = 30;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    ToolPickerDialog.this.textureId = R.drawable.texture_star_32x32;
                    updateDialog();
                    final TextView text = (TextView) findViewById(R.id.textview_texture_star_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_texture_star);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_TEXTURE_STAR_WIDTH", size);
                    editor.commit();
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.TEXTURE_SYMBOL,
                    30, 0.1f, SampleType.POINT, false, R.drawable.texture_star_32x32);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_texture_star_48x48);
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)  {
                    paintmode = Layer.PaintMode.TEXTURE_SYMBOL;
                    int size = 50;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    ToolPickerDialog.this.textureId = R.drawable.texture_star_48x48;
                    updateDialog();
                    final TextView text = (TextView) findViewById(R.id.textview_texture_star_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_texture_star);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_TEXTURE_STAR_WIDTH", size);
                    editor.commit();
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.TEXTURE_SYMBOL,
                    50, 0.1f, SampleType.POINT, false, R.drawable.texture_star_48x48);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        // グラデーション タブのボタン
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_gradation_straight);
            // FIT_XY stretches the 60x60 icon to fill the button's square.
            toolbutton.setScaleType(ImageView.ScaleType.FIT_XY);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Straight gradation: width 2 and blur 0.1 are set on paint, and the preview
                    // shows a horizontal fade from the paint color to white.
                    paintmode = Layer.PaintMode.GRADATION;
                    int size = 2;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    updateDialog();
                }
            });
            // A fresh Paint set to black supplies only the gradient start color for the icon.
            Paint brush = new Paint();
            brush.setColor(Color.BLACK);
            Bitmap bitmap = createDrawSampleGradation(60, 60, brush, Layer.PaintMode.GRADATION);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_gradation_circle);
            toolbutton.setScaleType(ImageView.ScaleType.FIT_XY);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Radial gradation: width 5; the preview is a radial fade centred in the
                    // strip.
                    paintmode = Layer.PaintMode.GRADATION_RADIAL;
                    int size = 5;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    updateDialog();
                }
            });
            Paint brush = new Paint();
            brush.setColor(Color.BLACK);
            Bitmap bitmap = createDrawSampleGradation(60, 60, brush, Layer.PaintMode.GRADATION_RADIAL);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        // 定規　太さ　タブのボタン
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_line_small);
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ruler presets are 2, 5, 10 and 20 in LINE mode; their previews are straight
                    // lines.
                    paintmode = Layer.PaintMode.LINE;
                    int size = STROKE_WIDTH_SMALL;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    updateDialog(SampleType.LINE);
                    final TextView text = (TextView) findViewById(R.id.textview_ruler_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_ruler);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_RULER_WIDTH", size);
                    editor.commit();

                }
            });
            // LINE with a POINT sample still draws a dot, because only WAVE is turned into LINE.
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.LINE,
                    STROKE_WIDTH_SMALL, 0.1f, SampleType.POINT, false, 0);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_line_middle);
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintmode = Layer.PaintMode.LINE;
                    int size = STROKE_WIDTH_MIDDLE;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    updateDialog(SampleType.LINE);
                    final TextView text = (TextView) findViewById(R.id.textview_ruler_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_ruler);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_RULER_WIDTH", size);
                    editor.commit();

                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.LINE,
                    STROKE_WIDTH_MIDDLE, 0.1f, SampleType.POINT, false, 0);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_line_large);
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintmode = Layer.PaintMode.LINE;
                    int size = STROKE_WIDTH_LARGE;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    updateDialog(SampleType.LINE);
                    final TextView text = (TextView) findViewById(R.id.textview_ruler_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_ruler);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_RULER_WIDTH", size);
                    editor.commit();

                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.LINE,
                    STROKE_WIDTH_LARGE, 0.1f, SampleType.POINT, false, 0);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_line_largelarge);
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintmode = Layer.PaintMode.LINE;
                    int size = STROKE_WIDTH_LARGELARGE;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    updateDialog(SampleType.LINE);
                    final TextView text = (TextView) findViewById(R.id.textview_ruler_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_ruler);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_RULER_WIDTH", size);
                    editor.commit();

                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.LINE,
                    STROKE_WIDTH_LARGELARGE, 0.1f, SampleType.POINT, false, 0);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        // バケツ
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_bucket);
            toolbutton.setScaleType(ImageView.ScaleType.FIT_XY);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bucket changes only the mode; paint keeps its last width and blur. The
                    // preview fills an outlined oval with the paint color.
                    paintmode = Layer.PaintMode.BUCKET;
                    updateDialog(SampleType.BUCKET);
                }
            });
            // The icon is a 20-px black dot drawn in NORMAL mode.
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.NORMAL,
                    20, 0.1f, SampleType.POINT, false, 0);
            if (bitmap != null){
                toolbutton.setImageBitmap(bitmap);
            }
        }

        // 図形　タブのボタン
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_figure_triangle);
            toolbutton.setScaleType(ImageView.ScaleType.FIT_XY);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The triangle selects FIGURE_TRIANGLE2 for drawing but previews with
                    // FIGURE_TRIANGLE; both take the same triangle branch in
                    // getBitmap_FigureRectangle.
                    paintmode = Layer.PaintMode.FIGURE_TRIANGLE2;
                    int size = 10;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    // MITER must come after changePaint, which always resets the join to ROUND.
                    paint.setStrokeJoin(Paint.Join.MITER);
                    // true fills the preview shape with a vertical gradient in the current paint
                    // color.
                    updateDialog(Layer.PaintMode.FIGURE_TRIANGLE, true);
                }
            });
            // The icon is drawn in black and filled.
            Bitmap bitmap = getBitmap_FigureRectangle(Layer.PaintMode.FIGURE_TRIANGLE,
                    60, 60, Color.BLACK, 0, true);
            toolbutton.setImageBitmap(bitmap);
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_figure_oval);
            toolbutton.setScaleType(ImageView.ScaleType.FIT_XY);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Filled oval: width 20 with a mitred join.
                    paintmode = Layer.PaintMode.FIGURE_OVAL2;
                    int size = 20;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    paint.setStrokeJoin(Paint.Join.MITER);
                    updateDialog(Layer.PaintMode.FIGURE_OVAL, true);
                }
            });
            Bitmap bitmap = getBitmap_FigureRectangle(Layer.PaintMode.FIGURE_OVAL,
                    60, 60, Color.BLACK, 0, true);
            toolbutton.setImageBitmap(bitmap);
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_figure_arrow);
            toolbutton.setScaleType(ImageView.ScaleType.FIT_XY);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Filled arrow: width 20 with a mitred join.
                    paintmode = Layer.PaintMode.FIGURE_ARROW2;
                    int size = 20;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    paint.setStrokeJoin(Paint.Join.MITER);
                    updateDialog(Layer.PaintMode.FIGURE_ARROW, true);
                }
            });
            Bitmap bitmap = getBitmap_FigureRectangle(Layer.PaintMode.FIGURE_ARROW,
                    60, 60, Color.BLACK, 0, true);
            toolbutton.setImageBitmap(bitmap);
        }

        // 四角タブのボタン
        { // Pro画質
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_figure_square_pro);
            toolbutton.setScaleType(ImageView.ScaleType.FIT_XY);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Square preset: FIGURE_SQUARE2 with width 2. The alpha argument 0 in the
                    // preview call picks the plain square outline in getBitmap_FigureRectangle.
                    paintmode = Layer.PaintMode.FIGURE_SQUARE2;
                    int size = 2;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    paint.setStrokeJoin(Paint.Join.MITER);
                    updateDialog(Layer.PaintMode.FIGURE_SQUARE2, true);
                }
            });
            Bitmap bitmap = getBitmap_FigureRectangle(Layer.PaintMode.FIGURE_SQUARE2,
                    60, 60, Color.BLACK, 0, true);
            toolbutton.setImageBitmap(bitmap);
        }
        { // 塗りつぶし無し
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_figure_square_nofill);
            toolbutton.setScaleType(ImageView.ScaleType.FIT_XY);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The blur radius is also set on paintdata directly; changePaint below writes
                    // the same 0.1.
                    paintdata.setBlurRadius(0.1f);
                    paintmode = Layer.PaintMode.FIGURE_SQUARE_NOFILL;
                    int size = 10;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    paint.setStrokeJoin(Paint.Join.MITER);
                    // false leaves the square unfilled, using STROKE style and no gradient.
                    updateDialog(Layer.PaintMode.FIGURE_SQUARE2, false);
                }
            });
            Bitmap bitmap = getBitmap_FigureRectangle(Layer.PaintMode.FIGURE_SQUARE2,
                    60, 60, Color.BLACK, 0, false);
            toolbutton.setImageBitmap(bitmap);
        }

        { // 塗りつぶし無しの三角
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_figure_triangle_nofill);
            toolbutton.setScaleType(ImageView.ScaleType.FIT_XY);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintdata.setBlurRadius(0.1f);
                    paintmode = Layer.PaintMode.FIGURE_TRIANGLE_NOFILL;
                    int size = 10;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    paint.setStrokeJoin(Paint.Join.MITER);
                    updateDialog(Layer.PaintMode.FIGURE_TRIANGLE, false);
                }
            });
            Bitmap bitmap = getBitmap_FigureRectangle(Layer.PaintMode.FIGURE_TRIANGLE,
                    60, 60, Color.BLACK, 0, false);
            toolbutton.setImageBitmap(bitmap);
        }
        { // 塗りつぶし無しの楕円
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_figure_oval_nofill);
            toolbutton.setScaleType(ImageView.ScaleType.FIT_XY);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintdata.setBlurRadius(0.1f);
                    paintmode = Layer.PaintMode.FIGURE_OVAL_NOFILL;
                    int size = 10;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    paint.setStrokeJoin(Paint.Join.MITER);
                    updateDialog(Layer.PaintMode.FIGURE_OVAL, false);
                }
            });
            Bitmap bitmap = getBitmap_FigureRectangle(Layer.PaintMode.FIGURE_OVAL,
                    60, 60, Color.BLACK, 0, false);
            toolbutton.setImageBitmap(bitmap);
        }
        { // 塗りつぶし無しの矢印
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_figure_arrow_nofill);
            toolbutton.setScaleType(ImageView.ScaleType.FIT_XY);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintdata.setBlurRadius(0.1f);
                    paintmode = Layer.PaintMode.FIGURE_ARROW_NOFILL;
                    int size = 10;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    paint.setStrokeJoin(Paint.Join.MITER);
                    updateDialog(Layer.PaintMode.FIGURE_ARROW, false);
                }
            });
            Bitmap bitmap = getBitmap_FigureRectangle(Layer.PaintMode.FIGURE_ARROW,
                    60, 60, Color.BLACK, 0, false);
            toolbutton.setImageBitmap(bitmap);
        }

        // テキストタブのボタン
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_text);
            toolbutton.setScaleType(ImageView.ScaleType.FIT_XY);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Text mode: the preview asks for LINE, so createDrawSampleText writes "ABCDE"
                    // in the paint color; the POINT icon shows a single black "A".
                    paintmode = Layer.PaintMode.TEXTMODE;
                    int size = 2;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    paint.setStrokeJoin(Paint.Join.MITER);
                    updateDialog(SampleType.LINE);
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.TEXTMODE,
                    10, 0.1f, SampleType.POINT, false, 0);
            toolbutton.setImageBitmap(bitmap);
        }
        // 画像挿入タブのボタン
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_insertpicture);
            toolbutton.setScaleType(ImageView.ScaleType.FIT_XY);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Picture insertion leaves paint untouched; its preview is a drawable scaled
                    // into the centre of the strip.
                    paintmode = Layer.PaintMode.INSERTPICTUREMODE;
                    updateDialog(SampleType.LINE);
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.INSERTPICTUREMODE,
                    10, 0.1f, SampleType.POINT, false, 0);
            toolbutton.setImageBitmap(bitmap);
        }

        // クリップキーのボタン
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_clippath_rect);
            toolbutton.setScaleType(ImageView.ScaleType.FIT_XY);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rectangle clipping mode: width 2 with a mitred join, previewed with its own
                    // drawable.
                    paintmode = Layer.PaintMode.CLIPPATHMODE_RECT;
                    int size = 2;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    paint.setStrokeJoin(Paint.Join.MITER);
                    updateDialog(SampleType.LINE);
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.CLIPPATHMODE_RECT,
                    10, 0.1f, SampleType.POINT, false, 0);
            toolbutton.setImageBitmap(bitmap);
        }

        // 選択範囲タブのボタン
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_selectarea_rect);
            toolbutton.setScaleType(ImageView.ScaleType.FIT_XY);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rectangle selection mode: width 2 with a mitred join, previewed with its own
                    // drawable.
                    paintmode = Layer.PaintMode.SELECTAREA_RECT;
                    int size = 2;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    paint.setStrokeJoin(Paint.Join.MITER);
                    updateDialog(SampleType.LINE);
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.SELECTAREA_RECT,
                    10, 0.1f, SampleType.POINT, false, 0);
            toolbutton.setImageBitmap(bitmap);
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_selectarea_oval);
            toolbutton.setScaleType(ImageView.ScaleType.FIT_XY);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintmode = Layer.PaintMode.SELECTAREA_OVAL;
                    int size = 2;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    paint.setStrokeJoin(Paint.Join.MITER);
                    updateDialog(SampleType.LINE);
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.SELECTAREA_OVAL,
                    10, 0.1f, SampleType.POINT, false, 0);
            toolbutton.setImageBitmap(bitmap);
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_selectarea_nagewa);
            toolbutton.setScaleType(ImageView.ScaleType.FIT_XY);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each selection mode shows its own drawable in the preview.
                    paintmode = Layer.PaintMode.SELECTAREA_NAGEWA;
                    int size = 2;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    paint.setStrokeJoin(Paint.Join.MITER);
                    updateDialog(SampleType.LINE);
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.SELECTAREA_NAGEWA,
                    10, 0.1f, SampleType.POINT, false, 0);
            toolbutton.setImageBitmap(bitmap);
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_selectarea_magic);
            toolbutton.setScaleType(ImageView.ScaleType.FIT_XY);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintmode = Layer.PaintMode.SELECTAREA_MAGIC;
                    int size = 2;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    paint.setStrokeJoin(Paint.Join.MITER);
                    updateDialog(SampleType.LINE);
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.SELECTAREA_MAGIC,
                    10, 0.1f, SampleType.POINT, false, 0);
            toolbutton.setImageBitmap(bitmap);
        }

        //// 境界線をなめらかにタブのボタン
        //// 太さ
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_feathering_small);
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;
            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Feathering widths come from MyPaint constants. updateDialog's WAVE request
                    // makes createDrawSampleFeathering copy paint and pass its stroke width to
                    // MyView.doFeathering.
                    paintmode =  Layer.PaintMode.FEATHERING;
                    ToolPickerDialog.this.paint = changePaint(paint, MyPaint.STROKE_FEATHER_WIDTH_SMALL, 0.1f, false);
                    updateDialog();
                }
            });
            // The icons are blurred NORMAL dots sized 6, 13, 20 and 26, not feathering renders.
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.NORMAL,
                    6, 12, SampleType.POINT, false, 0);
            if (bitmap != null){
                toolbutton.setImageBitmap(bitmap);
            }
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_feathering_normal);
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;
            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintmode = Layer.PaintMode.FEATHERING;
                    ToolPickerDialog.this.paint = changePaint(paint, MyPaint.STROKE_FEATHER_WIDTH_NORMAL, 0.1f, false);
                    updateDialog();
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.NORMAL,
                    13, 12, SampleType.POINT, false, 0);
            if (bitmap != null){
                toolbutton.setImageBitmap(bitmap);
            }
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_feathering_large);
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;
            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintmode = Layer.PaintMode.FEATHERING;
                    ToolPickerDialog.this.paint = changePaint(paint, MyPaint.STROKE_FEATHER_WIDTH_LARGE, 0.1f, false);
                    updateDialog();
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.NORMAL,
                    20, 12, SampleType.POINT, false, 0);
            if (bitmap != null){
                toolbutton.setImageBitmap(bitmap);
            }
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_feathering_largelarge);
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;
            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintmode = Layer.PaintMode.FEATHERING;
                    ToolPickerDialog.this.paint = changePaint(paint, MyPaint.STROKE_FEATHER_WIDTH_LARGE_LARGE, 0.1f, false);
                    updateDialog();
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.NORMAL,
                    26, 12, SampleType.POINT, false, 0);
            if (bitmap != null){
                toolbutton.setImageBitmap(bitmap);
            }
        }

        // 消しゴム　太さ　タブのボタン
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_eraser_small);
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Eraser presets are widths 2, 5, 10 and 20, all with blur 12 and the CLEAR
                    // flag, and they set the mode to NORMAL.
                    paintmode =  Layer.PaintMode.NORMAL;
                    int size = STROKE_WIDTH_SMALL;
                    float blur = 12;
                    ToolPickerDialog.this.paint = changePaint(paint, size, blur, true);
                    updateDialog();
                    final TextView text = (TextView) findViewById(R.id.textview_eraser_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_eraser);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    // The eraser width goes to the shared brush key.
                    editor.putInt("PREF_BRUSH_WIDTH", size);
                    editor.commit();

                    final TextView text2 = (TextView) findViewById(R.id.textview_eraser_blur_stroke_width);
                    text2.setText("" + (int)blur);
                    final SeekBar seekbar2 = (SeekBar) findViewById(R.id.seekbar_eraser_blur);
                    seekbar2.setProgress((int)blur-1);

                    SharedPreferences.Editor editor2 = sharedPref.edit();
                    editor2.putInt("PREF_BRUSH_BLUR", (int)blur);
                    editor2.commit();
                }
            });
            // The icons are blurred dots sized 5, 10, 20 and 30.
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.NORMAL,
                    5, 12, SampleType.POINT, false, 0);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_eraser_middle);
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintmode =  Layer.PaintMode.NORMAL;
                    int size = STROKE_WIDTH_MIDDLE;
                    float blur = 12;
                    ToolPickerDialog.this.paint = changePaint(paint, size, blur, true);
                    updateDialog();
                    final TextView text = (TextView) findViewById(R.id.textview_eraser_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_eraser);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_BRUSH_WIDTH", size);
                    editor.commit();

                    final TextView text2 = (TextView) findViewById(R.id.textview_eraser_blur_stroke_width);
                    text2.setText("" + (int)blur);
                    final SeekBar seekbar2 = (SeekBar) findViewById(R.id.seekbar_eraser_blur);
                    seekbar2.setProgress((int)blur-1);

                    SharedPreferences.Editor editor2 = sharedPref.edit();
                    editor2.putInt("PREF_BRUSH_BLUR", (int)blur);
                    editor2.commit();
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.NORMAL,
                    10, 12, SampleType.POINT, false, 0);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_eraser_large);
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintmode =  Layer.PaintMode.NORMAL;
                    int size = STROKE_WIDTH_LARGE;
                    float blur = 12;
                    ToolPickerDialog.this.paint = changePaint(paint, size, blur, true);
                    updateDialog();
                    final TextView text = (TextView) findViewById(R.id.textview_eraser_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_eraser);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_BRUSH_WIDTH", size);
                    editor.commit();

                    final TextView text2 = (TextView) findViewById(R.id.textview_eraser_blur_stroke_width);
                    text2.setText("" + (int)blur);
                    final SeekBar seekbar2 = (SeekBar) findViewById(R.id.seekbar_eraser_blur);
                    seekbar2.setProgress((int)blur-1);

                    SharedPreferences.Editor editor2 = sharedPref.edit();
                    editor2.putInt("PREF_BRUSH_BLUR", (int)blur);
                    editor2.commit();
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.NORMAL,
                    20, 12, SampleType.POINT, false, 0);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_eraser_largelarge);
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintmode = Layer.PaintMode.NORMAL;
                    int size = STROKE_WIDTH_LARGELARGE;
                    float blur = 12;
                    ToolPickerDialog.this.paint = changePaint(paint, size, blur, true);
                    updateDialog();
                    final TextView text = (TextView) findViewById(R.id.textview_eraser_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_eraser);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_BRUSH_WIDTH", size);
                    editor.commit();

                    final TextView text2 = (TextView) findViewById(R.id.textview_eraser_blur_stroke_width);
                    text2.setText("" + (int)blur);
                    final SeekBar seekbar2 = (SeekBar) findViewById(R.id.seekbar_eraser_blur);
                    seekbar2.setProgress((int)blur-1);

                    SharedPreferences.Editor editor2 = sharedPref.edit();
                    editor2.putInt("PREF_BRUSH_BLUR", (int)blur);
                    editor2.commit();
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.NORMAL,
                    30, 12, SampleType.POINT, false, 0);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        // マスク　４種
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_eraser_small_nobrush);
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No-blur eraser presets: widths 2, 5, 10 and 20 with radius 0.1.
                    paintmode =  Layer.PaintMode.NORMAL;
                    int size = STROKE_WIDTH_SMALL;
                    float blur = 0.1f;
                    final TextView text = (TextView) findViewById(R.id.textview_eraser_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_eraser);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_BRUSH_WIDTH", size);
                    editor.commit();

                    final TextView text2 = (TextView) findViewById(R.id.textview_eraser_blur_stroke_width);
                    // The text shows 0, a value below the bar's own range.
                    text2.setText("" + 0);
                    final SeekBar seekbar2 = (SeekBar) findViewById(R.id.seekbar_eraser_blur);
                    // ProgressBar clamps -1 to its minimum of 0. If that moves the bar, its
                    // listener commits blur 1 and applies radius 1 before the line below runs.
                    seekbar2.setProgress(0-1);
                    // Applied after the sliders, whose listeners set a blur of their own (at least 1).
                    ToolPickerDialog.this.paint = changePaint(paint, size, blur, true);
                    updateDialog();

                    SharedPreferences.Editor editor2 = sharedPref.edit();
                    // Stored as 0, overwriting any 1 the listener committed. On the next open, the
                    // eraser and brush blur bars read 0, show "0" and clamp setProgress(-1) to 0.
                    editor2.putInt("PREF_BRUSH_BLUR", (int)0f);
                    editor2.commit();
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.NORMAL,
                    5, 0.1f, SampleType.POINT, false, 0);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_eraser_middle_nobrush);
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintmode =  Layer.PaintMode.NORMAL;
                    int size = STROKE_WIDTH_MIDDLE;
                    float blur = 0.1f;
                    final TextView text = (TextView) findViewById(R.id.textview_eraser_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_eraser);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_BRUSH_WIDTH", size);
                    editor.commit();

                    final TextView text2 = (TextView) findViewById(R.id.textview_eraser_blur_stroke_width);
                    text2.setText("" + 0);
                    final SeekBar seekbar2 = (SeekBar) findViewById(R.id.seekbar_eraser_blur);
                    seekbar2.setProgress(0-1);
                    ToolPickerDialog.this.paint = changePaint(paint, size, blur, true);
                    updateDialog();

                    SharedPreferences.Editor editor2 = sharedPref.edit();
                    editor2.putInt("PREF_BRUSH_BLUR", (int)0f);
                    editor2.commit();
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.NORMAL,
                    10, 0.1f, SampleType.POINT, false, 0);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_eraser_large_nobrush);
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintmode =  Layer.PaintMode.NORMAL;
                    int size = STROKE_WIDTH_LARGE;
                    float blur = 0.1f;
                    final TextView text = (TextView) findViewById(R.id.textview_eraser_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_eraser);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_BRUSH_WIDTH", size);
                    editor.commit();

                    final TextView text2 = (TextView) findViewById(R.id.textview_eraser_blur_stroke_width);
                    text2.setText("" + 0);
                    final SeekBar seekbar2 = (SeekBar) findViewById(R.id.seekbar_eraser_blur);
                    seekbar2.setProgress(0-1);
                    ToolPickerDialog.this.paint = changePaint(paint, size, blur, true);
                    updateDialog();

                    SharedPreferences.Editor editor2 = sharedPref.edit();
                    editor2.putInt("PREF_BRUSH_BLUR", (int)0f);
                    editor2.commit();
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.NORMAL,
                    20, 0.1f, SampleType.POINT, false, 0);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_eraser_largelarge_nobrush);
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintmode = Layer.PaintMode.NORMAL;
                    int size = STROKE_WIDTH_LARGELARGE;
                    float blur = 0.1f;
                    final TextView text = (TextView) findViewById(R.id.textview_eraser_stroke_width);
                    text.setText("" + size);
                    final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_eraser);
                    seekbar.setProgress(size-1);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_BRUSH_WIDTH", size);
                    editor.commit();

                    final TextView text2 = (TextView) findViewById(R.id.textview_eraser_blur_stroke_width);
                    text2.setText("" + 0);
                    final SeekBar seekbar2 = (SeekBar) findViewById(R.id.seekbar_eraser_blur);
                    seekbar2.setProgress(0-1);
                    ToolPickerDialog.this.paint = changePaint(paint, size, blur, true);
                    updateDialog();

                    SharedPreferences.Editor editor2 = sharedPref.edit();
                    editor2.putInt("PREF_BRUSH_BLUR", (int)0f);
                    editor2.commit();
                }
            });
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.NORMAL,
                    30, 0.1f, SampleType.POINT, false, 0);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }

        // スムージングのチェックボックス
        final CheckBox smoothing = (CheckBox) findViewById(R.id.smoothing);
        // Reflects paintdata's current smoothing flag.
        if (paintdata.getSmoothing()) {
            smoothing.setChecked(true);
        } else {
            smoothing.setChecked(false);
        }
        smoothing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked = ((CheckBox) view).isChecked();
                // Written to paintdata at once, so Cancel, which only clears paint and mypaint,
                // does not undo it.
                paintdata.setSmoothing(isChecked);
            }
        });
        // マニュアルモードのチェックボックス
        final CheckBox manual = (CheckBox) findViewById(R.id.manual);
        // Manual mode persists across dialogs through PREF_MANUAL and is off by default.
        boolean isChecked = sharedPref.getBoolean("PREF_MANUAL", false);
        if (isChecked) {
            manual.setChecked(true);
        } else {
            manual.setChecked(false);
        }
        manual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked = ((CheckBox) view).isChecked();

                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("PREF_MANUAL", isChecked);
                editor.commit();
                // Switches which width-control groups are visible.
                setManualMode(isChecked);
            }
        });
        // Applied once at start, so the layout matches the stored choice before any click.
        setManualMode(isChecked);

        final ImageView sample = (ImageView) findViewById(R.id.tool_sample);
        sample.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            }
        });
        // The preview strip is 80% of the display width by 10% of its height; for example,
        // 720x1280 gives 576x128, the same size updateDialog later redraws at.
        int width = displayWidth * 8 / 10;
        int height = displayHeight * 1 / 10;
        // The tab-button previews above pass their texture ids through the width-based
        // createDrawSample, which stores each one in this.textureId. The last ones pass 0, so the
        // field is 0 here and the drawing layer's texture id is used instead.
        if (textureId == 0){
            textureId = paintdata.getDrawingLayer().getMyPaint().getTextureId();
        }
        // The initial preview uses the constructor's mode and the unchanged paint copy; in plain
        // and texture modes this also rebuilds mypaint for that mode.
        Bitmap toolBitmap = createDrawSample(width, height, paintmode, paint, SampleType.WAVE, textureId);
        if (toolBitmap != null){
            sample.setImageBitmap(toolBitmap);
        }

        final Button toolOk = (Button) findViewById(R.id.tool_ok);
        toolOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures paintdata's mode before notifying the owner, so getPrePaintMode reports
                // it from then on.
                mPrePaintMode = paintdata.getPaintMode();
                // Both the Paint and the MyPaint get the initial paint's alpha back before the
                // listener runs.
                paint.setAlpha(mInitialPaint.getAlpha());
                mypaint.setAlpha(mInitialPaint.getAlpha());
                // The color argument here is always black; the chosen tool is available through
                // getPaint, getMyPaint and getPaintMode.
                mListener.toolChanged(Color.BLACK);
                dismiss();
            }
        });

        final Button toolCancel = (Button) findViewById(R.id.tool_cancel);
        toolCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel drops the working Paint and MyPaint without calling the listener, so
                // getPaint and getMyPaint return null afterwards.
                paint = null;
                mypaint = null;
                dismiss();
            }
        });
    }

	/**
	 * Drops the dialog's references to the paint objects, paint data, listener and resources.
	 * After it runs, any control handler or renderer that uses them meets null.
	 */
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
		// Must be called before the dialog is first shown, because onCreate reads these values for
		// button and preview sizes.
		displayWidth = width;
		displayHeight = height;
	}

	/**
	 *ダイアログ更新 
	 */
	void updateDialog() {
		// The default redraw asks for the wave sample; LINE mode turns it into a straight line.
		updateDialog(SampleType.WAVE);

	}

	/**
	 * 点、波形、直線
	 */
	void updateDialog(SampleType sampletype) {
		ImageView imageview = (ImageView)findViewById(R.id.tool_sample);

		// Renders at 80% by 10% of the display size through the PaintMode dispatcher; a null
		// result keeps the previous image.
		Bitmap bitmap = createDrawSample(displayWidth * 8 / 10, displayHeight * 1 / 10, paintmode, paint, sampletype, textureId);
		if (bitmap != null) {
			imageview.setImageBitmap(bitmap);
		}
	}

	/**
	 * 四角表示、基準
	 */
	void updateDialog(PaintMode paintmode, boolean clearPaint) {
		// Figure preview path: bypasses createDrawSample and draws the shape in paint's current
		// color. Alpha 0 selects the plain square for FIGURE_SQUARE2, and clearPaint chooses
		// between filled with gradient and outline only.
		ImageView imageview = (ImageView)findViewById(R.id.tool_sample);
		Bitmap bitmap = getBitmap_FigureRectangle(paintmode, displayWidth * 8 / 10, displayHeight
				* 1 / 10, paint.getColor(), 0, clearPaint);
		imageview.setImageBitmap(bitmap);
	}
	
	Bitmap createDrawSample(int sampleViewWidth, int sampleViewHeight,
			PaintMode paintmode, int strokeWidth, float strokeBlur,
			SampleType sampletype, boolean fillClear, int textureId) {
		// Builds a fresh Paint with the working color but the given width and blur, leaving
		// this.paint untouched. Antialiasing is off here, unlike in changePaint.
		Paint newpaint = createPaint(this.paint.getColor(), strokeWidth, strokeBlur, fillClear);
		// Side effect: replaces this.textureId with the argument, which later symbol previews and
		// the texture fallback in onCreate depend on.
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
		// Plain modes wrap the Paint in a MyPaint kept in this.mypaint and draw with Android's
		// Canvas, so eraser previews carry the paint's CLEAR mode.
		if (paintmode == PaintMode.NORMAL
				|| paintmode == PaintMode.ERASER
				|| paintmode == PaintMode.BRUSH) {
			this.mypaint = new MyPaint(paint);
			bitmap = createDrawSample(sampleViewWidth, sampleViewHeight, paint, sampletype);
		}else if (paintmode == PaintMode.TEXTURE) {
			// Texture modes build a MyPaint from the color, the int width (3.7 becomes 3) and a
			// texture drawable, then take the initial paint's alpha before rendering with
			// MyCanvas.
			this.mypaint = new MyPaint(resources, paint.getColor(), (int)paint.getStrokeWidth(), MyPaint.TextureType.PENCIL, R.drawable.tex_pencil);
			this.mypaint.setAlpha(this.mInitialPaint.getAlpha());
			bitmap = createDrawSample(sampleViewWidth, sampleViewHeight, this.mypaint, sampletype);
		}else if (paintmode == PaintMode.TEXTURE_GPEN) {
			this.mypaint = new MyPaint(resources, paint.getColor(), (int)paint.getStrokeWidth(), MyPaint.TextureType.GPEN, R.drawable.tex_gpen);
			this.mypaint.setAlpha(this.mInitialPaint.getAlpha());
			bitmap = createDrawSample(sampleViewWidth, sampleViewHeight, this.mypaint, sampletype);
		}else if (paintmode == PaintMode.TEXTURE_SYMBOL) {
			// The symbol texture comes from the textureId argument rather than from a fixed
			// drawable.
			this.mypaint = new MyPaint(resources, paint.getColor(), (int)paint.getStrokeWidth(), MyPaint.TextureType.SYMBOL, textureId);
			this.mypaint.setAlpha(this.mInitialPaint.getAlpha());
			bitmap = createDrawSample(sampleViewWidth, sampleViewHeight, this.mypaint, sampletype);
		}else if (paintmode == PaintMode.LINE) {
			// A ruler is previewed as a straight line, while POINT stays a dot for the tab icons.
			if (sampletype == SampleType.WAVE) {
				sampletype = SampleType.LINE;
			}
			bitmap = createDrawSample(sampleViewWidth, sampleViewHeight, paint, sampletype);
		}else if (paintmode == PaintMode.GRADATION || paintmode == PaintMode.GRADATION_RADIAL) {
			bitmap = createDrawSampleGradation(sampleViewWidth, sampleViewHeight, paint, paintmode);
		}else if (paintmode == PaintMode.BUCKET) {
			bitmap = createDrawSampleBucket(sampleViewWidth, sampleViewHeight, paint, paintmode);
		}else if (paintmode == PaintMode.FIGURE_SQUARE) {
			// FIGURE_SQUARE goes through the plain renderer's rectangle instead of
			// getBitmap_FigureRectangle.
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
			// Filled figure modes pass alpha 0, so FIGURE_SQUARE2 takes the plain square path.
			bitmap = getBitmap_FigureRectangle(paintmode, sampleViewWidth, sampleViewHeight, paint.getColor(), 0, true);
		}else if (paintmode == PaintMode.FIGURE_SQUARE_NOFILL
				|| paintmode == PaintMode.FIGURE_TRIANGLE_NOFILL
				|| paintmode == PaintMode.FIGURE_OVAL_NOFILL
				|| paintmode == PaintMode.FIGURE_ARROW_NOFILL) {
			// Unfilled figure modes draw the outline only.
			bitmap = getBitmap_FigureRectangle(paintmode, sampleViewWidth, sampleViewHeight, paint.getColor(), 0, false);
		}else if (paintmode == PaintMode.TEXTMODE) {
			bitmap = createDrawSampleText(sampleViewWidth, sampleViewHeight, paint, paintmode, sampletype);
		}else if (paintmode == PaintMode.FEATHERING) {
			bitmap = createDrawSampleFeathering(sampleViewWidth, sampleViewHeight, paint, paintmode, sampletype);
		}else if (paintmode == PaintMode.INSERTPICTUREMODE) {
			// Mode-specific drawables are used for the picture insertion, clipping and selection
			// tools.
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
		
		// Null for any mode not listed above, and for plain modes after an out-of-memory error;
		// callers that check for null keep their previous image.
		return bitmap;
	}

	/**
	 * Draws one sample shape on a white ARGB_8888 bitmap using the given Paint as is, apart from
	 * the POINT case.
	 */
	Bitmap createDrawSample(int sampleViewWidth, int sampleViewHeight,
			Paint paint, SampleType sampletype) {
		Bitmap bitmap;
		try {
			bitmap = Bitmap.createBitmap(sampleViewWidth, sampleViewHeight,
					Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			// On out-of-memory it requests a collection and returns null instead of throwing.
			System.gc();
			return null;
		}

		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);

		Path path = new Path();

		// POINT draws a single point at the centre with a black copy of paint, so the icon shows
		// width, cap and blur but never the working color.
		if (sampletype == SampleType.POINT) {
			path.moveTo(sampleViewWidth / 2f, sampleViewHeight / 2f);
			path.lineTo(sampleViewWidth / 2f, sampleViewHeight / 2f);
			Paint paint2 = new Paint(paint);
			paint2.setColor(Color.BLACK);
			canvas.drawPoint(sampleViewWidth / 2, sampleViewHeight / 2,
					paint2);

		} else if (sampletype == SampleType.WAVE) {
			// Wave: three quadratic segments whose end points are midpoints between alternating
			// low (4/5 height) and high (2/5 height) control points, then a straight finish. For
			// 400x50 it starts at (80,40), ends segments at (120,30), (200,30) and (280,30), and
			// finishes at (320,20).
			path.moveTo(sampleViewWidth * 1f / 5, sampleViewHeight * 4f / 5);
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
			path.lineTo(sampleViewWidth * 4f / 5, sampleViewHeight * 2f / 5);
			canvas.drawPath(path, paint);
		} else if (sampletype == SampleType.LINE) {
			// Horizontal line across the middle 60% of the width at half height.
			canvas.drawLine(sampleViewWidth * 1f / 5, sampleViewHeight * 1f / 2, sampleViewWidth * 4f / 5, sampleViewHeight * 1f / 2, paint);
		} else if (sampletype == SampleType.FIGURE_SQUARE) {
			// Rectangle covering x from 1/5 to 4/5 and y from 1/4 to 3/4.
			canvas.drawRect(sampleViewWidth * 1f / 5, sampleViewHeight * 1f / 4, sampleViewWidth * 4f / 5, sampleViewHeight * 3f / 4, paint);
		}

		return bitmap;
	}

	/**
	 * 図形ツールのサンプル画像を作成
	 */
	Bitmap getBitmap_FigureRectangle(PaintMode mode, int sampleViewWidth, int sampleViewHeight, int color, int alpha, boolean fillClear){
		Bitmap bitmap;
		// Allocates a white ARGB_8888 bitmap; any mode with no branch below comes back blank
		// white.
		bitmap = Bitmap.createBitmap(sampleViewWidth, sampleViewHeight, Config.ARGB_8888);
		
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Path path = new Path();

		// alpha acts as a shape selector for FIGURE_SQUARE2: 0 gives this plain square, and the
		// callers in this class pass 0; 1 gives the notched shape in the next branch.
		if (mode == PaintMode.FIGURE_SQUARE3
				|| (mode == PaintMode.FIGURE_SQUARE2 && alpha == 0)
				|| mode == PaintMode.FIGURE_SQUARE_NOFILL) {
			// Square corners sit at 1/5 and 4/5 of each side; for example, 60x60 gives (12,12) to
			// (48,48).
			path.moveTo(sampleViewWidth * 1f / 5, sampleViewHeight * 1f / 5);
			path.lineTo(sampleViewWidth * 4f / 5, sampleViewHeight * 1f / 5);
			path.lineTo(sampleViewWidth * 4f / 5, sampleViewHeight * 4f / 5);
			path.lineTo(sampleViewWidth * 1f / 5, sampleViewHeight * 4f / 5);
			path.lineTo(sampleViewWidth * 1f / 5, sampleViewHeight * 1f / 5);
			
			// A copy of the working paint, so its cap, join and antialias carry over while width,
			// color, filter and transfer mode are overridden for a crisp preview.
			Paint paint = new Paint(this.paint);
			paint.setStrokeWidth(3);
			paint.setColor(color);
			if(fillClear){
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
			}else{
				paint.setStyle(Paint.Style.STROKE);
			}
			// Clears any blur and any eraser CLEAR mode the working paint may carry, which would
			// otherwise blur or erase the preview.
			paint.setMaskFilter(null);
			paint.setXfermode(null);
			
			// The gradient runs top to bottom, from the full color at 1/5 height to the same RGB
			// at alpha 85 of 255 at 4/5 height; CLAMP keeps the end colors beyond those lines.
			int startColor = Color.argb(85, Color.red(color), Color.green(color), Color.blue(color));
			int endColor = color;
			Shader mShader = new LinearGradient(
					0, sampleViewHeight * 1f / 5, 
					0, sampleViewHeight * 4f / 5,
					endColor, startColor, Shader.TileMode.CLAMP);
			// Only filled shapes get the shader; outlines keep the flat color.
			if(fillClear){
				paint.setShader(mShader);
			}
			
			canvas.drawPath(path, paint);
			
		} else if (mode == PaintMode.FIGURE_SQUARE2 && alpha == 1) {
			
			// Notched outline: a V cut down to half height from the top edge, and a curved bump
			// rising from the bottom edge between 2.5/5 and 3.5/5 of the width.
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
			
			// Triangle with its apex at the top centre (1/2, 1/5) and its base along 4/5 height,
			// from 1/5 to 4/5 of the width.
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
			
			// Parallelogram leaning right: top edge from 3/5 to 4/5 of the width, bottom edge from
			// 1/5 to 2/5. It is always filled, whatever fillClear is.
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
			
			// Cylinder-like icon: an outlined ellipse forms the top, then a series of clips shapes
			// the body, which drawPaint fills with the gradient.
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
			
			// A thin 1-px outline for the top ellipse, drawn before any clipping so it is not cut
			// away.
			Paint paint2 = new Paint();
			paint2.setColor(color);
			paint2.setStrokeWidth(1.0f);
			paint2.setStyle(Paint.Style.STROKE);
			RectF rectF2 = new RectF(sampleViewWidth * 1f / 5, sampleViewHeight * 1f / 10, sampleViewWidth * 4f / 5, sampleViewHeight * 3f / 10);
			canvas.drawOval(rectF2, paint2);
			
			
			Path path2 = new Path();
			RectF rectF = new RectF(sampleViewWidth * 1f / 5, sampleViewHeight * 7f / 10, sampleViewWidth * 4f / 5, sampleViewHeight *  9f / 10);
			path2.addOval(rectF, Direction.CCW);
			// Clip sequence: start with the bottom ellipse (7/10 to 9/10 height), subtract the
			// body rectangle (1/5 to 4/5), then add it back by union. That leaves the rectangle
			// plus the lower part of the bottom ellipse. Subtracting the top ellipse then makes
			// the body's top follow that ellipse's lower arc.
			canvas.clipPath(path2);
			
			canvas.clipRect(sampleViewWidth * 1f / 5, sampleViewHeight * 1f / 5, sampleViewWidth * 4f / 5, sampleViewHeight * 4f / 5, Op.DIFFERENCE);
			canvas.clipRect(sampleViewWidth * 1f / 5, sampleViewHeight * 1f / 5, sampleViewWidth * 4f / 5, sampleViewHeight * 4f / 5, Op.UNION);
			
			Path path3 = new Path();
			RectF  rectF3 = new RectF(sampleViewWidth * 1f / 5, sampleViewHeight * 1f / 10, sampleViewWidth * 4f / 5, sampleViewHeight * 3f / 10);
			path3.addOval(rectF3, Direction.CCW);
			canvas.clipPath(path3, Op.DIFFERENCE);
			
			// drawPaint fills the whole remaining clip region with the gradient paint.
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
			
			// Ellipse from 0.16 to 0.84 of the width and 0.3 to 0.7 of the height; for example,
			// 60x60 gives 9.6 to 50.4 by 18 to 42.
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
            
            // Right-pointing arrow: the shaft runs from 1/5 to 1/2 of the width between 2/5 and
            // 3/5 height, and the head spans 1/4 to 3/4 height, meeting at the tip (4/5, 1/2).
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
		// Texture renderer: uses MyCanvas and MyPath so that MyPaint objects with textures draw
		// their own strokes.
		Bitmap bitmap = Bitmap.createBitmap(sampleViewWidth, sampleViewHeight,
				Config.ARGB_8888);
		bitmap.getWidth();
		bitmap.getHeight();

		MyCanvas canvas = new MyCanvas(bitmap);
		canvas.drawColor(Color.WHITE);

		MyPath path = new MyPath();
		
		// POINT draws a zero-length path at the centre; x and y use integer division, so a width
		// of 61 gives 30.
		if (sampletype == SampleType.POINT) {
			path.moveTo(sampleViewWidth / 2, sampleViewHeight / 2);
			path.lineTo(sampleViewWidth / 2, sampleViewHeight / 2);
			// Mutates the passed MyPaint, which is this.mypaint when called from the dispatcher,
			// so it stays black after a POINT preview; only its alpha is restored.
			paint.setColor(Color.BLACK);
			//保存していた透明度を一時待避
			int alpha = paint.getAlpha();
			//透明度を一時的に255に設定
			paint.setAlpha(255);
			
			canvas.drawPath(path, paint, false);
			//待避していた透明度に戻す
			paint.setAlpha(alpha);

		} else if (sampletype == SampleType.WAVE) {
			// Zigzag through seven points at tenths: x runs from 2/10 to 8/10 while y goes 7/10,
			// 5/10, 3/10, 5/10, 7/10, 5/10, 3/10. The first and last points are each given twice.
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

	Bitmap createDrawSampleGradation (int width, int height, Paint paint, Layer.PaintMode paintmode)
	{
		// White ARGB_8888 bitmap, whereas the text, feathering and drawable previews use
		// ARGB_4444.
		Bitmap canvasBitmap = Bitmap.createBitmap (width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas (canvasBitmap);
		canvas.drawColor (Color.WHITE);

		if( paintmode == Layer.PaintMode.GRADATION) {
			// Linear gradient from the paint color at 80% of the width to white at 20%, clamped,
			// so the color sits at the right and fades leftwards; for example, a width of 60 gives
			// x from 48 to 12.
			LinearGradient gradient = new LinearGradient (width*8/10, height/2, width*2/10, height/2, paint.getColor(), Color .WHITE, Shader.TileMode.CLAMP);
			Paint paint2 = new Paint ();
			paint2.setShader (gradient);
			// Filling the whole bitmap shows the gradient from edge to edge.
			canvas.drawRect (0, 0, width,  height, paint2);
		} else if( paintmode == Layer.PaintMode.GRADATION_RADIAL) {
			// Radial gradient centred in the bitmap, with a radius of 70% of the height in integer
			// math (60 gives 42), paint color in the middle fading to white.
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
			// Black 5-px outline with blur 0.1; createPaint also sets the strokeBlur field to 0.1.
			Paint p = createPaint (Color.BLACK, 5, 0.1f, false);
			// Ellipse spanning 2/5 of the width around the centre and 2/10 to 8/10 of the height;
			// 60x60 gives 18 to 42 by 12 to 48.
			canvas.drawOval (new RectF (width/2 - width/5, height*2/10, width/2 + width/5, height*8/10), p);

			// Called with the bitmap, the centre point inside the oval, Color.WHITE and the paint
			// color.
			MyLib.doBucket (canvasBitmap, width/2, (int) center, Color.WHITE, paint.getColor());
		}

		return canvasBitmap;
	}

	Bitmap createDrawSampleText (int width, int height, Paint paint, Layer.PaintMode paintmode, SampleType type)
	{
		// POINT uses a default Paint, which draws black. LINE and WAVE copy the working paint and
		// so use its color. Any other sample type keeps the default Paint.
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
		
		// ARGB_4444 uses two bytes per pixel, half of ARGB_8888.
		Bitmap canvasBitmap = Bitmap.createBitmap (width, height, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas (canvasBitmap);
		canvas.drawColor (Color.WHITE);
		p .setStrokeWidth (3);

        float x, y;
        // Text size is 50 px for every sample; in a 60-px icon, "A" sits with its baseline at y =
        // 50.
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
        int textW = MyLib.getStringWidth( string, p);
        // Horizontally centred from the measured string width.
        x = canvasBitmap.getWidth()/2f - textW/2f;

        if( type == SampleType.POINT )
        {
        	y = 50;
        }
        else if( type == SampleType.LINE ||  type == SampleType.WAVE)
        {
        	float textH = MyLib.getHight( string, p);
            // The baseline sits at half of the height plus the text height, which centres text
            // vertically as measured by MyLib.getHight; for example, height 128 and text height 36
            // give 82.
            y = (canvasBitmap.getHeight() + textH)/2f;
        }
        else
        {
        	// Other sample types draw an empty string at y 0.
        	y = 0;
        }

        canvas .drawText (string, x, y, p);
		
		return canvasBitmap;
	}	

	Bitmap createDrawSampleFeathering (int width, int height, Paint paint, Layer.PaintMode paintmode, SampleType type)
	{
		// POINT uses a default Paint whose stroke width is 0; LINE and WAVE copy the working
		// paint, carrying the feathering width.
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
    	// Gray grid: line width is height/15 and spacing is height/5 in both directions, so the
    	// cells are square; height 128 gives width 8 and spacing 25. The height must be at least 5
    	// so the step is positive.
    	linePaint.setStrokeWidth (height/15);
    	for (int y = 0; y <= height; y += height/5) {
    		canvas.drawLine (0, y, width, y, linePaint);
    	}
    	for (int x = 0; x <= width; x += height/5) {
    		canvas.drawLine (x, 0, x, height, linePaint);
    	}
    	// Applied at the bitmap centre with the copied paint's stroke width.
    	MyView.doFeathering( canvasBitmap, width/2, height/2, p.getStrokeWidth());		

		return canvasBitmap;
	}	

	Bitmap createDrawSampleBitmap (int width, int height, int drawableId, Layer.PaintMode paintmode, SampleType type)
	{
		Bitmap canvasBitmap = Bitmap.createBitmap (width, height, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas (canvasBitmap);
		canvas.drawColor (Color.WHITE);

		// Decoded, then copied into a mutable ARGB_4444 bitmap.
		Bitmap bitmap = BitmapFactory.decodeResource (resources, drawableId).copy (Bitmap.Config.ARGB_4444, true);
		Rect srcRect = new Rect (0, 0, bitmap.getWidth(), bitmap.getHeight());

		// The drawable is scaled into a centred square 90% of the height. Height 128 and width 576
		// give h 115, top 6 and left 231, so the destination is (231, 6, 346, 122).
		int h = height*9/10;
		int top = (height - h)/2;
		int left = width/2 - h/2;
		canvas.drawBitmap (bitmap, srcRect, new Rect (left, top, left + h, height - top), null);
		
		return canvasBitmap;
	}	

	/**
	 * Builds a new stroke Paint with round caps and joins, antialias and dither off, a blur mask
	 * filter and an optional CLEAR mode. Unlike changePaint, it neither clamps width or blur nor
	 * touches paintdata, but it does overwrite strokeBlur.
	 */
	Paint createPaint (int color, int w, float blur, boolean eraser)
	{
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

	/**
	 * Mutates and returns the Paint passed in, which is the working paint at every call site, so
	 * assigning the result back to this.paint keeps the same object.
	 */
	Paint changePaint (Paint p, int w, float blur, boolean eraser)
	{
		strokeBlur = blur;
		// Widths of 1 or less become 1.01; for example, a width of 1 from a bar is drawn at 1.01.
		if( w <= 1 )  { p.setStrokeWidth (1.01f); }
		else { p.setStrokeWidth (w); }

		// Non-positive blur becomes 0.01 so the BlurMaskFilter radius stays positive; strokeBlur
		// above keeps the value as given.
		if( blur <= 0 )  { blur = 0.01f; }
		p.setMaskFilter(new BlurMaskFilter (blur, BlurMaskFilter.Blur.NORMAL));

		// The transfer mode is reset every time, so switching from the eraser to another tool
		// drops CLEAR.
		p.setXfermode (null);
		p.setStrokeCap (Paint.Cap.ROUND);
		p.setStrokeJoin (Paint.Join.ROUND);
		p.setAntiAlias (true);
		p.setDither (true);
		p.setStyle (Paint.Style.STROKE);
		if (eraser) {
			p.setXfermode (new PorterDuffXfermode (PorterDuff.Mode.CLEAR));
		}
		// Records the possibly lifted blur radius on paintdata straight away, whether the dialog
		// ends with OK or Cancel.
		paintdata.setBlurRadius (blur);
		// Clears any shader, so gradients set elsewhere do not carry into strokes.
		p.setShader (null);
		p.setStrokeCap (Paint.Cap.ROUND);
		return p;
	}

	//外部公開
	Paint getPaint ()
	{
		// Working paint; null after Cancel or cleanUp.
		return paint;
	}

	Paint getPrePaint ()
	{
		return mPrePaint;
	}

	MyPaint getMyPaint ()
	{
		// The last MyPaint built by a preview render.
		return mypaint;
	}

	MyPaint getPreMyPaint ()
	{
		return mPreMyPaint;
	}

	Layer.PaintMode getPaintMode ()
	{
		// Mode chosen in the dialog, which may differ from paintdata's mode.
		return paintmode;
	}

	Layer.PaintMode getPrePaintMode ()
	{
		// Paintdata's mode as read when OK was pressed; NORMAL until then.
		return mPrePaintMode;
	}

	void setManualMode (boolean manual) {
		// Manual mode on hides the nine preset groups (pencil through eraser2) and shows the eight
		// manual groups; off does the reverse. There is no eraser2_manual view to toggle.
		if( manual )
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


	/**
	 * Hue ring with a saturation/brightness square inside it and an OK button below, all drawn
	 * around a translated centre. Touches pick a color, and releasing on OK passes that color to
	 * the listener.
	 */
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
		/**
		 * Layout metrics in pixels relative to the centre; these defaults hold until setViewLayout
		 * recomputes them from a width.
		 */
		private int     CENTER_X = 100;
		private int     CENTER_Y = 100;
		private int     CENTER_RADIUS = 50;
		/**
		 * OK_X0 to OK_X1 is reused for both axes of the color square as well as for the OK
		 * button's horizontal extent.
		 */
		private float OK_X0 = -CENTER_X/2;
		private float OK_X1 = CENTER_X/2;
		/**
		 * The OK button's vertical extent, 1.2 to 1.5 times CENTER_X below the centre, which lies
		 * outside the ring.
		 */
		private float OK_Y0 = (float) (CENTER_X*1.2);
		private float OK_Y1 = (float) (CENTER_X*1.5);

		private Paint mOKPaint;
		private boolean mHighlightOK;
		private boolean mTrackingOK;

		/**
		 * Keeps the listener and starting color, derives the hue for the square, and sets the hue
		 * stops; paints and shaders are created later, in setViewLayout.
		 */
		ColorPickerView (Context c, OnToolChangedListener l, int color) {
			super (c);

			mListener = l;
			selectColor = color;
			selectHue = getHue (selectColor);
			// Seven hue stops from red back to red (red, magenta, blue, cyan, green, yellow, red),
			// so positions 0 and 1 give the same color.
			mColors = new int[] {
					0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00,
					0xFFFFFF00, 0xFFFF0000
			};
			mChroma = new int[] {
					0xFF000000, 0xFF888888, 0xFFFFFFFF
			};
		}

		/**
		 * Scales everything from the width: CENTER_X is 40% of it and the ring is a quarter of
		 * that thick. Width 500 gives CENTER_X 200, a 50-px ring, and an OK button at x -100 to
		 * 100, y 240 to 300. onDraw and onTouchEvent use the paints made here, so this must run
		 * first.
		 */
		private void setViewLayout (int width, int height)
		{
			CENTER_X = width*4/10;
			CENTER_Y = CENTER_X;
			CENTER_RADIUS = CENTER_X / 4;
			OK_X0 = -CENTER_X*5/10;
			OK_X1 = CENTER_X*5/10;
			OK_Y0 = (float) (CENTER_X*1.2);
			OK_Y1 = (float) (CENTER_X*1.5);

			// SweepGradient centred at the origin, which onDraw translates to the view centre.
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

		/**
		 * Draws the square as about a hundred horizontal lines, with brightness rising 0.01 per
		 * line from top to bottom; each line is a gradient over ten saturation steps, 0.0 to 0.9,
		 * at the selected hue.
		 */
		private void drawSVRegion (Canvas canvas)
		{
			for (float vbright = 0; vbright < 1.0f; vbright += 0.01f) {

				mChroma = new int[10];

				float sat = 0.0f;
				for (int i = 0; i < 10; i++) {
					mChroma[i] = setHSVColor (selectHue, sat, vbright);
					sat = (float) (sat + 0.1);
				}

				// A new gradient per line replaces mChroma and lg, so the grey stops from the
				// constructor last only until the first draw.
				lg  = new LinearGradient (OK_X0, 0, OK_X1, 0, mChroma, null, Shader.TileMode.CLAMP);
				mPaintC.setShader (lg);

				// Line y is OK_X0 + CENTER_X * brightness, so the square spans y from OK_X0 to
				// OK_X1 when OK_X0 is minus half of CENTER_X, matching the touch test.
				canvas.drawLine (OK_X0, OK_X0 + CENTER_X*vbright, OK_X1, OK_X0 + CENTER_X*vbright, mPaintC);
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The radius is pulled in by half the stroke width, so the ring's outer edge lands at
			// CENTER_X.
			float r = CENTER_X - mPaint.getStrokeWidth()*0.5f;
			// The origin moves to (CENTER_X, CENTER_X); CENTER_Y equals CENTER_X both in the
			// defaults and after setViewLayout.
			canvas.translate (CENTER_X, CENTER_X);
			canvas.drawOval (new RectF(-r, -r, r, r), mPaint);

			drawSVRegion (canvas);
			// The OK button is filled with the selected color.
			canvas.drawRoundRect (new RectF(OK_X0, OK_Y0, OK_X1, OK_Y1), 5, 5, mOKPaint);

			Paint p = new Paint ();
			p.setColor (Color.WHITE);
			p.setTextSize (20);
			p .setAntiAlias (false);
			// Fixed offsets place the label for text size 20.
			canvas .drawText ("OK", -14, (float) (CENTER_X*1.4)+2, p);

			// While a press that began on OK is held, a 5-px outline is drawn around the button:
			// opaque when the finger is on it, half transparent when it has moved off.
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
				// setAlpha changed the color's alpha, so restoring the whole color undoes it.
				mOKPaint.setColor (c);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int w = getMeasuredWidth();
			int h = getMeasuredHeight();
			// Ignores the parent's measure specs. A width of 2 * CENTER_X fits the ring; a height
			// of 2.8 * CENTER_Y covers the OK button, which ends 1.5 * CENTER_X below the centre,
			// 2.5 * CENTER_X from the top.
			setMeasuredDimension (CENTER_X * 2, (int) (CENTER_Y*2.8));
		}

		private int floatToByte(float x) {
			// Rounds to the nearest integer; pinToByte then clamps the result to 0..255.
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

		/**
		 * Linear blend, rounded: ave(0, 255, 0.5) is 0 + round(127.5) = 128.
		 */
		private int ave(int src, int dst, float p) {
			return src + Math.round(p * (dst - src));
		}
		/**
		 * Maps unit in [0,1] across the stops. With seven stops, unit 0.25 gives p = 1.5, halfway
		 * between magenta and blue, which is (128, 0, 255).
		 */
		private int interpColor(int colors[], float unit) {
			if (unit <= 0) {
				return colors[0];
			}
			if (unit >= 1) {
				return colors[colors.length - 1];
			}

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
		/**
		 * Hue rotation: converts RGB to YUV, rotates about the first axis (Y) by the given angle,
		 * converts back, applies the 3x3 part of the matrix and clamps each channel; alpha is
		 * kept.
		 */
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
		/**
		 * Clamps hue to 0..359 and saturation and value to 0..1 before converting; for example,
		 * hue 360 becomes 359.
		 */
		private int setHSVColor (float h, float s, float v)
		{
			float hsv[] = new float[3];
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
			// Touch point relative to the centre.
			float x = event.getX() - CENTER_X;
			float y = event.getY() - CENTER_Y;
			boolean inRing = false;
			boolean inOK = false;
			boolean inSquare = false;
			float d = (float) Math.sqrt(x * x + y * y);
			// Zones: inside the circle, the outer band of thickness CENTER_RADIUS is the ring and
			// the inner square is the color square; outside the circle, only the OK rectangle
			// counts.
			if (d <= CENTER_X) {
				if (d > CENTER_X - CENTER_RADIUS ) {
					inRing = true;
				} else if ((x >= OK_X0 && x < OK_X1 && y >= OK_X0 && y < OK_X1)) {
					inOK = false;
					inSquare = true;
				}
			} else {
				if(x >= OK_X0 && x < OK_X1 && y >= OK_Y0 && y < OK_Y1) {
					inOK = true;
				}
			}

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Tracking starts only when the press begins on OK.
					mTrackingOK = inOK;

					if (inOK) {
						mHighlightOK = true;
						invalidate();
						break;
					}
					// not on the OK button: handle like a move
				case MotionEvent.ACTION_MOVE:
					// While a press that began on OK is held, moves only update the highlight when
					// the finger enters or leaves the button.
					if (mTrackingOK  )
					{
						if (mHighlightOK  != inOK  ) {
							mHighlightOK  = inOK  ;
							invalidate();
						}
					}
					else if (inRing)
					{
						// The angle becomes a fraction of a full turn in [0,1). Screen y grows
						// downward, matching the SweepGradient's direction, so the picked color
						// equals the color under the finger; straight down gives 0.25.
						float u = (float) Math.atan2(y, x);
						u /= 2*PI;
						if(u < 0) {
							u += 1;
						}
						selectColor = interpColor (mColors, u);
						mOKPaint.setColor (selectColor);
						// The hue is saved so the next square pick and the next square redraw use
						// it.
						selectHue = getHue (selectColor);
						invalidate();
						break;
					}
					else if(inSquare)
					{
						// Saturation comes from x and value from y, each 0..1 across CENTER_X, and
						// the touch test keeps both inside OK_X0..OK_X1. With CENTER_X 200, x 0
						// gives s 0.5 and y -100 gives v 0.
						selectColor = setHSVColor (selectHue, ((x - OK_X0)/CENTER_X), ((y - OK_X0)/CENTER_Y));
						mOKPaint.setColor (selectColor);
						invalidate();
						break;
					}
					break;
				case MotionEvent.ACTION_UP:
					// Releasing sends the color only if the press began on OK and also ended on
					// it.
					if (mTrackingOK) {
						if (inOK) {
							mListener.toolChanged (mOKPaint.getColor());
						}

						mTrackingOK = false;
						invalidate ();
					}
					break;
			}
			// Consumes every event, so this view keeps receiving the whole gesture.
			return true;
		}
	}

}
