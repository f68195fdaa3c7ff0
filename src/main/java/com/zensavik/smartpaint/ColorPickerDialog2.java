/*
 * Shows a dialog for choosing a color and an alpha value. A vertical layout puts an alpha SeekBar
 * above a custom view, which draws a hue ring, a saturation/value square for the current hue,
 * white and black swatches, and an OK button filled with the color being built. Touches on the
 * ring, square or swatches recolor the OK button's paint, and SeekBar moves change that paint's
 * alpha. Only a press that starts and ends on OK reports the color: the view's listener passes the
 * color and alpha to the caller's listener, then dismisses the dialog. Layout sizes given to
 * setDialogLayout take effect only if it is called before onCreate runs.
 */
package com.zensavik.smartpaint;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorPickerDialog2 extends Dialog {

    /**
     * Receives the OK paint's ARGB color, with alpha already applied when alpha is non-negative,
     * plus the alpha value, which stays negative if a negative one was passed in and the bar never
     * moved.
     */
    public interface OnColorChangedListener {
        void colorChanged(int color, int alpha);
    }

    private OnColorChangedListener mListener;
    private int mInitialColor;
    private int mInitialAlpha;

    private static class ColorPickerView extends View {
        private Paint mPaintForCircle;
        private Paint mPaintForRect;
        private Paint mPaintForOK;
        private OnColorChangedListener mListener;
        /**
         * Seven stops with red at both ends, so the sweep gradient and interpColor both wrap
         * smoothly where angle 0 meets angle 2π.
         */
        private final int[] mColorsCircle;
        private int[] mColorsRect;
        private int mColorSelected;
        /**
         * Hue used to shade the square; only ring picks change it, so choosing from the square or
         * a swatch keeps the square's hue.
         */
        private float mHueSelected = 0;
        /**
         * A negative value means "don't override alpha": applyAlpha then leaves each picked
         * color's own alpha alone.
         */
        private int mAlpha;
        private Shader mShaderCircle;
        private Shader mShaderRect;
        private boolean mHighlightOK;
        /**
         * True only during a gesture whose ACTION_DOWN landed on the OK button; while set, moves
         * can't change the color.
         */
        private boolean mTrackingOK;

        private int mDisplayWidth;
        private int mDisplayHeight;

        /**
         * These geometry fields are written by onDraw and read by onTouchEvent, so hit tests
         * always use the last drawn layout, and they stay zero before the first draw.
         */
        private float ovalCenterX;
        private float ovalCenterY;
        private float ovalRadius;
        float    ovalRadiusMax;
        float    ovalRadiusMin;
        private float rectLeft, rectRight, rectTop, rectBottom, rectWidth, rectHeight;
        private float okLeft;
        private float okRight;
        private float okTop;
        private float okBottom;
        private float whiteLeft;
        private float whiteTop;
        private float whiteRight;
        private float whiteBottom;
        private float blackLeft;
        private float blackTop;
        private float blackRight;
        private float blackBottom;

        private static final float PI = 3.1415927f;

        ColorPickerView(Context c, OnColorChangedListener l, int color, int alpha) {
            super(c);
            mListener = l;
            mColorsCircle = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF,
                    0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };
            mColorsRect =
                    new int[]{
                            Color.BLACK,
                            Color.GRAY,
                            Color.WHITE};
            mColorSelected = color;
            mHueSelected = getHue(mColorSelected);
            mAlpha = alpha;
        }

        /**
         * 设置view坐标
         * @param displayWidth  弹出视图宽度(像素)
         * @param displayHeight 弹出视图高度(像素)
         */
        private void setViewLayout(int displayWidth, int displayHeight) {
            mDisplayWidth = displayWidth;
            mDisplayHeight = displayHeight;

            // onDraw uses these paints without null checks, so this must run before the view is
            // first drawn.
            mPaintForCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaintForCircle.setStyle(Paint.Style.STROKE);
            mPaintForCircle.setStrokeWidth(50);

            mPaintForRect = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaintForRect.setStyle(Paint.Style.FILL);
            mPaintForRect.setStrokeWidth(2);

            mPaintForOK = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaintForOK.setStyle(Paint.Style.FILL);
            mPaintForOK.setColor(mColorSelected);
            // setColor also replaces the paint's alpha with the color's own, so alpha is reapplied
            // after it here and after every later setColor.
            applyAlpha();
            mPaintForOK.setStrokeWidth(5);
        }

        private void applyAlpha() {
            if(mAlpha >= 0) {
                mPaintForOK.setAlpha(mAlpha);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float displayWidth = getWidth();
            float displayHeight = getHeight();
            float left = getLeft();
            float right = getRight();
            // The stroke and swatch sizes scale with the view width; for a 400x500 view the ring
            // stroke is 40 px.
            float strokeWidth = displayWidth / 10;

            //圆心点
            ovalCenterX = displayWidth / 2;
            ovalCenterY = displayHeight * 4.5f / 10;
            mPaintForCircle.setStrokeWidth(strokeWidth);
            // Radius is 85% of half the width, but the diameter is capped at 60% of the height:
            // for 400x500, 170 gives a diameter of 340 > 300, so the radius becomes 150, centred
            // at (200, 225).
            ovalRadius = displayWidth * 8.5f / 10 / 2;
            if (2*ovalRadius > displayHeight*6/10) {//如果高度太小，减小直径
            	ovalRadius = displayHeight*6/20;
            }

            RectF oval = new RectF(ovalCenterX - ovalRadius/*rect_left*/, ovalCenterY - ovalRadius/*rect_top*/,
                    ovalCenterX + ovalRadius/*rect_right*/, ovalCenterY + ovalRadius/*rect_bottom*/);
            // A SweepGradient starts at the positive x axis and turns clockwise on screen, which
            // matches the atan2 angle used in onTouchEvent.
            mShaderCircle   = new SweepGradient(ovalCenterX, ovalCenterY, mColorsCircle, null);
            mPaintForCircle.setShader(mShaderCircle);
            canvas.drawOval(oval, mPaintForCircle);

            //画白色最佳色
            whiteLeft    = left + 20;
            whiteRight   = whiteLeft + strokeWidth*2;
            whiteTop     = 20;
            whiteBottom  = whiteTop + strokeWidth*2;
            RectF white = new RectF(whiteLeft, whiteTop, whiteRight, whiteBottom);
            Paint pt = new Paint(Color.WHITE);
            pt.setColor(0xFFFFFFFF);
            canvas.drawOval(white, pt);
            //画黑色最佳色
            blackRight   = right - 20;
            blackLeft    = blackRight - strokeWidth*2;
            blackTop     = whiteTop;
            blackBottom  = blackTop + strokeWidth*2;
            RectF black = new RectF(blackLeft, blackTop, blackRight, blackBottom);
            canvas.drawOval(black, new Paint(Color.BLACK));

            //画自定义颜色矩形
            float stroke = mPaintForCircle.getStrokeWidth();
            // The touch band runs 60% of the stroke on each side of the radius, slightly wider
            // than the drawn half-stroke; in the example it runs from 126 to 174.
            ovalRadiusMin = ovalRadius - stroke*3/5;//大圆环内半径
            ovalRadiusMax = ovalRadius + stroke*3/5;//大圆环外半径
            // The square is centred on the ring with a side equal to the inner radius (126 px in
            // the example), so it sits inside the ring's hole.
            rectLeft = ovalCenterX - ovalRadiusMin/2;
            rectRight = ovalCenterX + ovalRadiusMin/2;
            rectTop = ovalCenterY - ovalRadiusMin/2;
            rectBottom = ovalCenterY + ovalRadiusMin/2;
            rectWidth = rectRight - rectLeft;
            rectHeight = rectBottom - rectTop;

            int length = 10;
            int interSize = 10;
            // The square is painted as about one horizontal line per pixel of height; row fraction
            // t gives value (brightness) t, so the top is black and the bottom is full brightness.
            for (float thicknessdiv = 1.0f/rectHeight, thickness = 0; thickness < 1.0f; thickness+=thicknessdiv)
            {
                mColorsRect = new int[length];
                // Ten stops with saturation 0, 0.1 … 0.9 are spread evenly from the left edge to
                // the right edge.
                for(float saturation = 0.0f, i = 0; i < length; saturation += 1.0/interSize, i++) {
                    mColorsRect[(int)i] = setHSVColor(mHueSelected, saturation, thickness);
                }
                mShaderRect = new LinearGradient(rectLeft,//x0
                        rectTop,//y0
                        rectRight,//x1
                        rectTop,//y1
                        mColorsRect,
                        null,
                        Shader.TileMode.CLAMP);
                mPaintForRect.setShader(mShaderRect);
                canvas.drawLine(rectLeft, rectTop + rectHeight*thickness,
                                rectRight, rectTop + rectHeight*thickness, mPaintForRect);
            }

            //画ok button
            float REC_WIDTH = 2*displayWidth/5;
            float REC_HEIGHT = 1 * REC_WIDTH/2.5f;
            okLeft = ovalCenterX - REC_WIDTH/2;
            okRight = ovalCenterX + REC_WIDTH/2;
            okTop = ovalCenterY + ovalRadius + strokeWidth/2;
            okTop += (displayHeight - okTop)/2;
            okBottom = okTop + REC_HEIGHT/2;
            okTop -= REC_HEIGHT/2;// 居中
            RectF ok = new RectF(okLeft, okTop, okRight, okBottom);
            Paint ptForRec = new Paint();
            ptForRec.setColor(Color.WHITE);
            canvas.drawRoundRect(ok, 5.0f, 5.0f, mPaintForOK);
            ptForRec = new Paint();
            ptForRec.setColor(Color.WHITE);
            ptForRec.setTextSize(4*REC_HEIGHT/10);
            ptForRec.setAntiAlias(true);
            float textLength = ptForRec.measureText("OK");
            // The text is centred by its measured width, and the baseline is dropped half a text
            // size below the button's middle.
            canvas.drawText("OK", ovalCenterX - textLength/2,
                    okTop+REC_HEIGHT/2+ptForRec.getTextSize()/2, ptForRec);


            // Mark the selected color on the ring and in the rect
            float hsv[] = new float[3];
            // The markers are placed from the OK paint's color, so after a swatch pick the ring
            // marker moves to hue 0 and the square marker moves by that color's saturation and
            // value.
            Color.colorToHSV(mPaintForOK.getColor(), hsv);
            {
                //环形dot
                float color_position = (-PI*2 *(hsv[0]/360));
                float circle_dot_x = (float)(                  //中心点＋半径*cos（圆弧度数）
                        ovalCenterX + ovalRadius * Math.cos(color_position));
                float circle_dot_y = (float)(
                        ovalCenterY + ovalRadius * Math.sin(color_position));
                drawCircle(canvas, circle_dot_x, circle_dot_y, displayWidth/30, 3);

                //矩阵dot
                float dot_x = rectLeft + rectWidth * hsv[1];
                float dot_y = rectTop  + rectHeight * hsv[2];
                drawCircle(canvas, dot_x, dot_y, displayWidth/30, 3);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            // Distances to the ring centre and to each swatch centre are worked out on every
            // event, before the action is known.
            float circle_distance = (float) Math.sqrt(
                                            (   x-ovalCenterX)*(  x-ovalCenterX) +
                                            (   y-ovalCenterY)*(  y-ovalCenterY) );
            float whiteCenterX = whiteLeft + (whiteRight   - whiteLeft)    /2;
            float whiteCenterY = whiteTop  + (whiteBottom  - whiteTop)     /2;
            float white_distance = (float)Math.sqrt((x - whiteCenterX)*(x - whiteCenterX)+(y - whiteCenterY)*(y - whiteCenterY));
            float blackCenterX = blackLeft + (blackRight   - blackLeft)    /2;
            float blackCenterY = blackTop  + (blackBottom  - blackTop)     /2;
            float black_distance = (float)Math.sqrt((x - blackCenterX)*(x - blackCenterX)+(y - blackCenterY)*(y - blackCenterY));

            boolean at_circle = ovalRadiusMin <= circle_distance && circle_distance <= ovalRadiusMax;
            boolean at_ok    = okLeft <= x && x <= okRight && okTop <= y && y <= okBottom;
            boolean at_rect  = rectLeft <= x && x <= rectRight && rectTop <= y && y <= rectBottom;
            // The hit radius is the swatch's full width, twice its drawn radius, so taps slightly
            // outside a swatch still count.
            boolean at_white = white_distance <= (whiteRight - whiteLeft); //要在白色圆圈中
            boolean at_black = black_distance <= (blackRight - blackLeft); //要在黑色圆圈中

            // Checks run in the order ring, square, white, black, so the first hit region wins.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTrackingOK = at_ok;

                    // A down on OK only starts tracking. Any other down has no break, so it falls
                    // through into the move handling and picks a color at once.
                    if (at_ok) {
                        mHighlightOK = true;
                        invalidate();
                        break;
                    }
                case MotionEvent.ACTION_MOVE:
                    if (mTrackingOK) {
                        // While tracking, moving off or back onto OK only flips the highlight
                        // flag.
                        if (mHighlightOK != at_ok) {
                            mHighlightOK = at_ok;
                            invalidate();
                        }
                    } else if (at_circle) {
                        // Example: a touch straight below the centre gives angle π/2, so unit
                        // 0.25, and interpColor blends colors[1] and colors[2] evenly to
                        // 0xFF8000FF.
                        float angle = (float)Math.atan2(y-ovalCenterY, x-ovalCenterX);
                        // need to turn angle [-PI ... PI] into unit [0....1]
                        float unit = angle/(2*PI);
                        if (unit < 0) {
                            unit += 1;
                        }
                        mColorSelected = interpColor(mColorsCircle, unit);
                        mPaintForOK.setColor(mColorSelected);
                        mHueSelected = getHue(mColorSelected);
                        applyAlpha();
                        invalidate();
                    } else if (at_rect) {
                        // Fractions are clamped by setHSVColor, so touches on the square's border
                        // can't go past 0..1.
                        mColorSelected = setHSVColor(mHueSelected, (x-rectLeft) / rectWidth, (y-rectTop) / rectHeight);
                        mPaintForOK.setColor(mColorSelected);
                        applyAlpha();
                        invalidate();
                    } else if (at_white) {
                        mPaintForOK.setColor(Color.WHITE);
                        applyAlpha();
                        invalidate();
                    } else if (at_black) {
                        mPaintForOK.setColor(Color.BLACK);
                        applyAlpha();
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mTrackingOK) {
                        if (at_ok) {
                            // Fires only when the release is also inside OK. The dialog's wrapper
                            // listener then dismisses the dialog.
                            mListener.colorChanged(mPaintForOK.getColor(), mAlpha);
                        }
                        mTrackingOK = false;
                        invalidate();
                    }
                    break;
            }
            return true;
        }

        /**
         * Linear interpolation across evenly spaced stops. Inputs at or beyond the ends return the
         * end colors, which keeps i+1 within the array.
         */
        private int interpColor(int colors[], float unit) {
            if (unit <= 0) {
                return colors[0];
            }
            if (unit >= 1) {
                return colors[colors.length - 1];
            }

            // With 7 colors, unit 0.25 gives p 1.5, so i is 1 and the fraction is 0.5.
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
         * Rounds the blend with Math.round, so halfway steps round up: 255 to 0 at 0.5 gives 128.
         */
        private int ave(int s, int d, float p) {
            return s + Math.round(p * (d - s));
        }

        private float getHue(int color) {
            float h[] = new float[3];
            Color.colorToHSV(color, h);
            return h[0];
        }

        /**
         * Clamps hue to [0, 359] and saturation and value to [0, 1] before converting, so
         * out-of-range touch fractions give the nearest edge color.
         */
        private int setHSVColor(float h, float s, float v)
        {
            float[] hsv             = new float[3];
            if ( h >= 360)
            {
                h = 359;
            }else if(h < 0)
            {
                h = 0;
            }
            if (s > 1)
            {
                s = 1;
            } else if ( s < 0)
            {
                s = 0;
            }
            if (v > 1)
            {
                v = 1;
            } else if ( v < 0)
            {
                v = 0;
            }
            hsv[0]              = h;
            hsv[1]              = s;
            hsv[2]              = v;
            return Color.HSVToColor(hsv);
        }

        /**
         * Called for every SeekBar change. Unlike applyAlpha, it applies any value, and the new
         * alpha is what the listener later receives.
         */
        void setAlpha(int alpha) {
            mAlpha = alpha;
            mPaintForOK.setAlpha(alpha);
            invalidate();
        }

        /**
         * 画圈圈
         * @param canvas    画板
         * @param x         圆心 x
         * @param y         圆心 y
         * @param radius    圆半径
         * @param strokeWidth 线条宽度
         */
        void drawCircle(Canvas canvas, float x, float y, float radius, float strokeWidth)
        {
            Paint ptCircle = new Paint();
            ptCircle.setStyle(Paint.Style.STROKE);
            ptCircle.setStrokeWidth(strokeWidth);
            // Alpha 170 draws the marker as a translucent white outline, so the color under it
            // still shows.
            ptCircle.setARGB(170, 255, 255, 255);
            canvas.drawCircle(x, y, radius, ptCircle);
        }

    }

    public ColorPickerDialog2(Context context,
            OnColorChangedListener listener,
            int initialColor, int alpha) {
        super(context);

        mListener = listener;
        mInitialColor = initialColor;
        // The alpha is kept as given; a negative one leaves the SeekBar at its default position
        // and the view without an alpha override.
        mInitialAlpha = alpha;
    }

    /**
     * Default size passed to setViewLayout unless setDialogLayout replaces it before onCreate.
     */
    int displayWidth     = 100;
    int displayHeight    = 100;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Wraps the caller's listener so that a confirmed pick also closes the dialog.
        OnColorChangedListener l = new OnColorChangedListener() {
            public void colorChanged(int color, int alpha) {
                mListener.colorChanged(color, alpha);
                dismiss();
            }
        };
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        setContentView(view);

        SeekBar bar = new SeekBar(getContext());
        // 255 matches the 0–255 range of Paint.setAlpha, so the progress value can be used as
        // alpha directly.
        bar.setMax(255);
        if(mInitialAlpha >= 0) {
            bar.setProgress(mInitialAlpha);
        }
        bar.setPadding(50, 30, 50, 0);
        // Above the picker, which takes all the height that is left.
        view.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        final ColorPickerView view2 = new ColorPickerView(getContext(), l,
                                                         mInitialColor, mInitialAlpha);
        // Creates the view's paints, and must come before the view can be drawn.
        view2.setViewLayout(displayWidth, displayHeight);//设置在弹出视图中的位置

        view.addView(view2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setTitle("pick color");


        // The listener is attached after the initial setProgress, so that first progress change
        // doesn't call setAlpha.
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				view2.setAlpha(progress);
			}
		});
    }

    /**
     * 设置弹出框尺寸
     * @param displayWidth  弹出框宽度
     * @param displayHeight 弹出框高度
     */
    void setDialogLayout(int displayWidth, int displayHeight)
    {
        // Only copies the size; it has an effect only if called before onCreate passes it to
        // setViewLayout.
        this.displayWidth   = displayWidth;
        this.displayHeight  = displayHeight;
    }
}
