package com.zensavik.smartpaint;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

// Dialog for choosing a drawing tool together with its stroke width and blur.
public class ToolPickerDialog extends Dialog {

    /**
     * Called once when OK is pressed, with Color.BLACK as the argument.
     */
    public interface OnToolChangedListener {
        public void toolChanged(int color);
    }

    /**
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
     * Must be set before OK is pressed, because the OK handler calls it without a null check.
     */
    private OnToolChangedListener mListener;
    Paint paint = null;
    MyPaint mypaint = null;
    /**
     * The mode chosen in this dialog; the last handler to run decides it, and the large preview is
     * drawn with it.
     */
    Layer.PaintMode paintmode = null;
    /**
     * Texture for the preview; 0 means "use the drawing layer's texture", which is looked up just
     * before the large preview is drawn.
     */
    int textureId = R.drawable.pencil;
    /**
     * Must be set before the dialog is created, because onCreate reads its paint mode, stroke
     * width and smoothing flag straight away.
     */
    PaintData paintdata = null;
    /**
     * Must be set before the dialog is created; every slider reads its starting value from here
     * and every change is written back with commit(), which writes synchronously.
     */
    SharedPreferences sharedPref;
    /**
     * Recorded when OK is pressed, before the listener is told, so it holds the mode that was
     * active before this dialog's choice is applied.
     */
    Layer.PaintMode mPrePaintMode = Layer.PaintMode.NORMAL;
    private Paint mInitialPaint; // カラーを除くpaintの決定価をいれておく

    /**
     * Screen size in pixels; must be set before onCreate, since buttons and the preview are sized
     * from it.
     */
    int displayWidth, displayHeight;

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
        setContentView(R.layout.tool_picker_dialog);
        setTitle("select tool");

        // マジックペン
        {
            // If the current mode is this tool's mode, the slider starts at the live stroke width;
            // otherwise it starts at the last saved width for this tool, defaulting to 1.
            final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_magic);
            if (paintdata.getPaintMode() == Layer.PaintMode.NORMAL) {
                // The float stroke width is truncated, so 2.7 shows as 2 and sets progress 1.
                int width = (int) paintdata.getDrawingLayer().getPaint().getStrokeWidth();
                final TextView text = (TextView) findViewById(R.id.textview_magic_stroke_width);
                text.setText("" + width);
                // Progress is width - 1, so a width of 1 maps to progress 0.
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
                    // Undoes the width - 1 offset; progress 4 gives width 5.
                    int width = progress + 1;
                    final TextView text = (TextView) findViewById(R.id.textview_magic_stroke_width);
                    text.setText("" + width);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_MAGIC_WIDTH", width);
                    // commit() writes synchronously, so the value is stored before the preview is
                    // redrawn.
                    editor.commit();

                    paintmode = Layer.PaintMode.NORMAL;
                    // changePaint returns the paint to use, and it is stored back into the field
                    // so later handlers start from it.
                    ToolPickerDialog.this.paint = changePaint(paint, width,
                            0.01f, false);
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
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_magic);
                        // The slider is read again here rather than captured, so the step always
                        // starts from the value currently shown.
                        int width = seekbar.getProgress() + 1;
                        width = width + 1;
                        // Upper bound for this tool; a width of 30 is progress 29.
                        if (width > 30) {
                            width = 30;
                        }
                        // When this changes the value, the slider listener also runs, which saves
                        // the new width and redraws. The lines below then set the mode and paint
                        // again.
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
                        // Keeps the width at 1 or more so progress never goes below 0.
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
            // The pencil uses its live width only when the current mode is TEXTURE.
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

                    paintmode = Layer.PaintMode.TEXTURE;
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
                        if (width > 30){
                            width = 30;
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
            // The G pen uses its live width only when the current mode is TEXTURE_GPEN.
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
            // The ruler uses its live width only when the current mode is LINE.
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
                    // The ruler redraws with a LINE sample instead of the default sample.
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
            // The brush uses its live width only when the current mode is BRUSH.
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
                    // The brush width handler reads the blur slider's progress directly, without
                    // the +1 used by the blur handlers, and passes it as the blur.
                    final SeekBar seekbar2 = (SeekBar) findViewById(R.id.seekbar_blur);
                    float blurWidth = seekbar2.getProgress() ;

                    int width = progress + 1;
                    final TextView text = (TextView) findViewById(R.id.textview_brush_stroke_width);
                    text.setText("" + width);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_BRUSH_WIDTH", width);
                    editor.commit();

                    // Slider drags and the minus icon set BRUSH, while the plus icon below sets
                    // NORMAL. Because the plus handler assigns after setProgress, its NORMAL is
                    // the value that stays.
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
                        final SeekBar seekbar2 = (SeekBar) findViewById(R.id.seekbar_blur);
                        float blurWidth = seekbar2.getProgress();

                        final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_brush);
                        int width = seekbar.getProgress() + 1;
                        width = width + 1;
                        if (width > 30){
                            width = 30;
                        }
                        seekbar.setProgress(width-1);

                        final TextView text = (TextView) findViewById(R.id.textview_brush_stroke_width);
                        text.setText("" + width);

                        // Assigned after setProgress, so this NORMAL replaces the BRUSH set by the
                        // slider listener.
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
            // The blur slider has no live-mode branch. It always starts from PREF_BRUSH_BLUR,
            // which the eraser blur slider also reads and writes.
            final SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_blur);
            int width = sharedPref.getInt("PREF_BRUSH_BLUR", 1);
            final TextView text = (TextView) findViewById(R.id.textview_blur_stroke_width);
            text.setText(width + "");
            // Blur also uses progress = value - 1; the saved default of 1 gives progress 0.
            seekbar.setProgress(width-1);

            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                    final SeekBar seekbar2 = (SeekBar) findViewById(R.id.seekbar_brush);
                    // Blur changes are applied together with the current brush width, which is
                    // taken from the brush slider as progress + 1.
                    int brushWidth = seekbar2.getProgress() + 1;

                    // A float is used because changePaint takes the blur as a float; it is cast
                    // back to int for display and for saving.
                    float width = progress + 1;
                    final TextView text = (TextView) findViewById(R.id.textview_blur_stroke_width);
                    text.setText("" + (int) width);

                    SharedPreferences.Editor editor = sharedPref.edit();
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
                        if (width > 30){
                            width = 30;
                        }
                        seekbar.setProgress(width - 1);

                        final TextView text = (TextView) findViewById(R.id.textview_blur_stroke_width);
                        text.setText("" + width);

                        // Assigned after setProgress, so this NORMAL replaces the BRUSH set by the
                        // blur listener.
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
                        // This is progress + 1 - 1, which is just the current progress as a float.
                        // For example, progress 5 gives blur 5 and sets progress 4; anything at or
                        // below 1 is held at 1.
                        float width = seekbar.getProgress() +1 - 1.0f;
                        if (width <= 1.0f){
                            width = 1.0f;
                        }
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
            // Both the flower and star sliders start from the live width whenever the mode is
            // TEXTURE_SYMBOL, whichever texture is active.
            if (paintdata.getPaintMode() == Layer.PaintMode.TEXTURE_SYMBOL) {
                int width = (int) paintdata.getDrawingLayer().getPaint().getStrokeWidth();
                final TextView text = (TextView) findViewById(R.id.textview_texture_flower_stroke_width);
                // The label here shows width - 1, while the slider handlers below show the full
                // width.
                text.setText("" + (width -1));
                seekbar.setProgress(width - 1);
            } else {
                int width = sharedPref.getInt("PREF_TEXTURE_FLOWER_WIDTH", 1);
                final TextView text = (TextView) findViewById(R.id.textview_texture_flower_stroke_width);
                text.setText("" + (width -1));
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

                    paintmode = Layer.PaintMode.TEXTURE_SYMBOL;
                    ToolPickerDialog.this.paint = changePaint(paint, width,
                            0.01f, false);
                    // Selecting the flower width also switches the preview texture to the 48x48
                    // flower.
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
                        // The texture tools allow widths up to 100, unlike the 30 used by the
                        // stroke tools.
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
            if (paintdata.getPaintMode() == Layer.PaintMode.TEXTURE_SYMBOL) {
                int width = (int) paintdata.getDrawingLayer().getPaint().getStrokeWidth();
                final TextView text = (TextView) findViewById(R.id.textview_texture_star_stroke_width);
                text.setText("" + (width -1));
                seekbar.setProgress(width - 1);
            } else {
                int width = sharedPref.getInt("PREF_TEXTURE_STAR_WIDTH", 1);
                final TextView text = (TextView) findViewById(R.id.textview_texture_star_stroke_width);
                text.setText("" + (width -1));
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
                    // Selecting the star width also switches the preview texture to the 48x48
                    // star.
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
            // The eraser uses its live width only in ERASER mode. Otherwise it starts from
            // PREF_BRUSH_WIDTH, the same key the brush uses, so the eraser and brush widths follow
            // each other between openings.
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
                    final SeekBar seekbar2 = (SeekBar) findViewById(R.id.seekbar_eraser_blur);
                    // As with the brush, the eraser blur slider's progress is passed directly,
                    // without the +1.
                    float blurWidth = seekbar2.getProgress() ;

                    int width = progress + 1;
                    final TextView text = (TextView) findViewById(R.id.textview_eraser_stroke_width);
                    text.setText("" + width);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    // Writes the brush's key, so this also changes the brush width saved for next
                    // time.
                    editor.putInt("PREF_BRUSH_WIDTH", width);
                    editor.commit();

                    paintmode = Layer.PaintMode.ERASER;
                    // The final true marks this paint as an eraser paint for changePaint, while
                    // the drawing tools pass false.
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
                        if (width > 30) {
                            width = 30;
                        }
                        seekbar.setProgress(width - 1);

                        final TextView text = (TextView) findViewById(R.id.textview_eraser_stroke_width);
                        text.setText("" + width);

                        // Assigned after setProgress, so this NORMAL replaces the ERASER set by
                        // the slider listener.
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
            // Shares PREF_BRUSH_BLUR with the brush blur slider.
            int width = sharedPref.getInt("PREF_BRUSH_BLUR", 1);
            final TextView text = (TextView) findViewById(R.id.textview_eraser_blur_stroke_width);
            text.setText(width + "");
            seekbar.setProgress(width-1);

            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                    final SeekBar seekbar2 = (SeekBar) findViewById(R.id.seekbar_eraser);
                    int brushWidth = seekbar2.getProgress() + 1;

                    float width = progress + 1;
                    final TextView text = (TextView) findViewById(R.id.textview_eraser_blur_stroke_width);
                    text.setText("" + (int) width);

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("PREF_BRUSH_BLUR", (int) width);
                    editor.commit();

                    paintmode = Layer.PaintMode.ERASER;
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
                        if (width > 30){
                            width = 30;
                        }
                        seekbar.setProgress(width - 1);

                        final TextView text = (TextView) findViewById(R.id.textview_eraser_blur_stroke_width);
                        text.setText("" + width);

                        // Assigned after setProgress, so this NORMAL replaces the ERASER set by
                        // the eraser blur listener.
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
                        // This is the current progress as a float, held at 1 or more; progress 3
                        // gives blur 3 and sets progress 2.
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
            // Each tab button is a square one seventh of the screen width; a 1080-pixel-wide
            // display gives 154 by 154.
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintmode = Layer.PaintMode.TEXTURE;
                    int size = 3;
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
            // The button image is a 60x60 POINT sample drawn with the same size and texture the
            // preset applies.
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.TEXTURE,
                    3, 0.1f, SampleType.POINT, false, R.drawable.pencil);
            // createDrawSample may return null, in which case the button keeps its layout image.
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
                    int size = 5;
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
                    5, 0.1f, SampleType.POINT, false, R.drawable.pencil);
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
                    int size = 10;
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
                    10, 0.1f, SampleType.POINT, false, R.drawable.pencil);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_pencil_largelarge);
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintmode = Layer.PaintMode.TEXTURE;
                    int size = 20;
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
                    20, 0.1f, SampleType.POINT, false, R.drawable.pencil);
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
                    paintmode = Layer.PaintMode.TEXTURE_GPEN;
                    int size = 3;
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
            // The G pen buttons draw their preview in NORMAL mode with the pencil texture, while
            // their click handlers select TEXTURE_GPEN.
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.NORMAL,
                    3, 0.1f, SampleType.POINT, false, R.drawable.pencil);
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
                    int size = 5;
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
                    5, 0.1f, SampleType.POINT, false, R.drawable.pencil);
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
                    int size = 10;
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
                    10, 0.1f, SampleType.POINT, false, R.drawable.pencil);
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
                    int size = 20;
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
                    20, 0.1f, SampleType.POINT, false, R.drawable.pencil);
            if (bitmap != null) {
                toolbutton.setImageBitmap(bitmap);
            }
        }
        // マジックペン　太さ　タブのボタン
        {
            final ImageView toolbutton = (ImageView) findViewById(R.id.tool_magicpen_small);
            toolbutton.setScaleType(ImageView.ScaleType.CENTER);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintmode =  Layer.PaintMode.NORMAL;
                    int size = 2;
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
            // A texture id of 0 draws the preview without a texture.
            Bitmap bitmap = createDrawSample(60, 60, Layer.PaintMode.NORMAL,
                    2, 0.1f, SampleType.POINT, false, 0);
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
                    int size = 5;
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
                    5, 0.1f, SampleType.POINT, false, 0);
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
                    int size = 10;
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
                    10, 0.1f, SampleType.POINT, false, 0);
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
                    int size = 20;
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
                    20, 0.1f, SampleType.POINT, false, 0);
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
                    paintmode = Layer.PaintMode.NORMAL;
                    int size = 2;
                    // Airbrush presets pair width and blur (2/12, 5/24, 10/36, 20/48) and write
                    // both sliders and both saved keys.
                    float blur = 12;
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
                    // The blur slider uses the same value - 1 mapping, so a blur of 12 is progress
                    // 11.
                    seekbar2.setProgress((int)blur-1);

                    SharedPreferences.Editor editor2 = sharedPref.edit();
                    editor2.putInt("PREF_BRUSH_BLUR", (int)blur);
                    editor2.commit();
                }
            });
            // The preview's width and blur (6 and 6) differ from the preset applied on click (2
            // and 12).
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
                    int size = 5;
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
                    int size = 10;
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
                    int size = 20;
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
                    int size = 20;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    // Texture presets set textureId before updateDialog so the redraw uses the
                    // selected texture size.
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
            toolbutton.setScaleType(ImageView.ScaleType.FIT_XY);
            toolbutton.getLayoutParams().width = displayWidth / 7;
            toolbutton.getLayoutParams().height = displayWidth / 7;

            // Gradation buttons change the mode and paint only; they do not touch any slider or
            // saved value.
            toolbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintmode = Layer.PaintMode.GRADATION;
                    int size = 2;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    updateDialog();
                }
            });
            // A separate black paint is used only to draw the gradation preview.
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
                    paintmode = Layer.PaintMode.LINE;
                    int size = 2;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    // Line-style modes redraw the preview as a LINE sample.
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
                    2, 0.1f, SampleType.POINT, false, 0);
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
                    int size = 5;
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
                    5, 0.1f, SampleType.POINT, false, 0);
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
                    int size = 10;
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
                    10, 0.1f, SampleType.POINT, false, 0);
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
                    int size = 20;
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
                    20, 0.1f, SampleType.POINT, false, 0);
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
                    // The bucket keeps the current paint unchanged and redraws with a BUCKET
                    // sample.
                    paintmode = Layer.PaintMode.BUCKET;
                    updateDialog(SampleType.BUCKET);
                }
            });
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
                    paintmode = Layer.PaintMode.FIGURE_TRIANGLE2;
                    int size = 10;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    // The join is set after the assignment above, so it applies to the paint
                    // returned by changePaint rather than the one replaced.
                    paint.setStrokeJoin(Paint.Join.MITER);
                    // The mode set is the "2" variant, while the preview is drawn from the
                    // matching base figure, with true requesting a filled shape.
                    updateDialog(Layer.PaintMode.FIGURE_TRIANGLE, true);
                }
            });
            // Figure previews are used without a null check.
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
                    // The unfilled figures reset the blur radius on the shared paint data right
                    // away, before the mode changes, and Cancel does not restore it.
                    paintdata.setBlurRadius(0.1f);
                    paintmode = Layer.PaintMode.FIGURE_SQUARE_NOFILL;
                    int size = 10;
                    ToolPickerDialog.this.paint = changePaint(paint, size, 0.1f, false);
                    paint.setStrokeJoin(Paint.Join.MITER);
                    // false draws the preview shape outlined instead of filled.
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
                // Text, picture insert, clip and selection tools redraw with a LINE sample like
                // the ruler.
                @Override
                public void onClick(View view) {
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
                    // Picture insert only changes the mode; the paint is left as it is.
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
                    // Feathering widths (20, 40, 60, 80) are larger than the widths shown on their
                    // preview buttons (6, 13, 20, 26).
                    paintmode =  Layer.PaintMode.FEATHERING;
                    ToolPickerDialog.this.paint = changePaint(paint, 20, 0.1f, false);
                    updateDialog();
                }
            });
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
                    ToolPickerDialog.this.paint = changePaint(paint, 40, 0.1f, false);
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
                    ToolPickerDialog.this.paint = changePaint(paint, 60, 0.1f, false);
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
                    ToolPickerDialog.this.paint = changePaint(paint, 80, 0.1f, false);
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
                    // The mode here is NORMAL, not ERASER; the eraser behaviour comes only from
                    // the true passed to changePaint.
                    paintmode =  Layer.PaintMode.NORMAL;
                    int size = 2;
                    float blur = 12;
                    // Eraser presets pass true, reuse the brush's saved width key and shared blur
                    // key, and always use blur 12.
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
                    int size = 5;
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
                    int size = 10;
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
                    int size = 20;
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
                    paintmode =  Layer.PaintMode.NORMAL;
                    int size = 2;
                    // The mask presets use a blur of 0.1, but the label and the saved value are 0.
                    float blur = 0.1f;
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
                    text2.setText("" + 0);
                    final SeekBar seekbar2 = (SeekBar) findViewById(R.id.seekbar_eraser_blur);
                    // This asks for progress -1; SeekBar clamps it to its minimum.
                    seekbar2.setProgress((int)(0-1));

                    SharedPreferences.Editor editor2 = sharedPref.edit();
                    // Stores 0 as the shared blur, so the next opening starts the brush and eraser
                    // blur sliders from progress -1, which SeekBar clamps.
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
                    int size = 5;
                    float blur = 0.1f;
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
                    text2.setText("" + 0);
                    final SeekBar seekbar2 = (SeekBar) findViewById(R.id.seekbar_eraser_blur);
                    seekbar2.setProgress((int)(0-1));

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
                    int size = 10;
                    float blur = 0.1f;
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
                    text2.setText("" + 0);
                    final SeekBar seekbar2 = (SeekBar) findViewById(R.id.seekbar_eraser_blur);
                    seekbar2.setProgress((int)(0-1));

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
                    int size = 20;
                    float blur = 0.1f;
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
                    text2.setText("" + 0);
                    final SeekBar seekbar2 = (SeekBar) findViewById(R.id.seekbar_eraser_blur);
                    seekbar2.setProgress((int)(0-1));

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
        // Smoothing starts from the paint data's current flag.
        if (paintdata.getSmoothing()) {
            smoothing.setChecked(true);
        } else {
            smoothing.setChecked(false);
        }
        smoothing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked = ((CheckBox) view).isChecked();
                // Written straight into the paint data on each click, so the change takes effect
                // even if the dialog is cancelled.
                paintdata.setSmoothing(isChecked);
            }
        });
        // マニュアルモードのチェックボックス
        final CheckBox manual = (CheckBox) findViewById(R.id.manual);
        // Manual mode is stored only in preferences, defaulting to false when unset.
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
                // Applied on each toggle as well as once at startup below, so the layout matches
                // the stored flag.
                setManualMode(isChecked);
            }
        });
        setManualMode(isChecked);

        final ImageView sample = (ImageView) findViewById(R.id.tool_sample);
        // The empty handler makes the preview clickable but does nothing with the click.
        sample.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            }
        });
        // The large preview is 80% of the screen width by 10% of its height; 1080x1920 gives
        // 864x192.
        int width = displayWidth * 8 / 10;
        int height = displayHeight * 1 / 10;
        // A textureId of 0 falls back to the drawing layer's texture before the preview is drawn.
        if (textureId == 0){
            textureId = paintdata.getDrawingLayer().getMyPaint().getTextureId();
        }
        // Drawn once at startup from the initial paintmode and paint; later changes go through
        // updateDialog.
        Bitmap toolBitmap = createDrawSample(width, height, paintmode, paint, SampleType.WAVE, textureId);
        if (toolBitmap != null){
            sample.setImageBitmap(toolBitmap);
        }

        final Button toolOk = (Button) findViewById(R.id.tool_ok);
        toolOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the old mode before the listener applies the new one.
                mPrePaintMode = paintdata.getPaintMode();
                // Only the alpha is taken from the initial paint, so changes made in this dialog
                // cannot alter opacity. mInitialPaint, paint and mypaint must all be non-null when
                // OK is pressed.
                paint.setAlpha(mInitialPaint.getAlpha());
                mypaint.setAlpha(mInitialPaint.getAlpha());
                // The color argument is always black; the listener is expected to read the tool
                // from this dialog's fields.
                mListener.toolChanged(Color.BLACK);
                dismiss();
            }
        });

        final Button toolCancel = (Button) findViewById(R.id.tool_cancel);
        toolCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the results and skips the listener. Smoothing, blur radius and
                // saved preferences already written stay changed.
                paint = null;
                mypaint = null;
                dismiss();
            }
        });
    }

}
