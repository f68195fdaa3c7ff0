package com.zensavik.smartpaint;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.View;
import java.util.ArrayList;

public class MyView extends View {
    /**
     * The stage of a figure gesture. touch_move branches on it to decide whether a drag draws,
     * scales, moves or rotates the figure.
     */
    public enum FigureStatus {
        INITIAL,

        TOUCH,//図形の中をタッチ。移動など

        MOVE,
        SCALE,

        UP,
        ROTATE,

        SELECTING,
        DONE
    };
    /**
     * The side or corner being dragged when a FIGURE_SQUARE figure is scaled.
     */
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
    /**
     * The kind of point nearest the touch. It chooses whether a drag edits vertices, gradation
     * points, handles or the rotation.
     */
    public enum ClosestCordKind {
        NOTHING,
        EDGE,
        GRADATION,
        HANDLE,
        CENTER//回転
    };
    private int handOrPen;
    public Bitmap mBitmap;
    Rect dstRect;
    Rect srcRect;
    private Path mPath;
    private MyPath mMyPath;
    private Path mPath2;
    private MyPath mMyPath2;
    private float mX, mY;//鉛筆。ストロークを構成する点列の最後の点
    private float mX2, mY2;
    private FingerPaint fingerPaint;
    private Paint mPaint;
    float scale = 50f;
    float scrollX = 0f;
    float scrollY = 0f;
    int multiTouch;
    PaintData paintdata;
    float xstart, ystart, xend, yend;
    int stayAtSamePlaceForLongTime;
    int pickXonCanvas;
    int pickYonCanvas;
    int pickXonDisplay;
    int pickYonDisplay;
    FigureStatus figureStatus;
    int figureAngle;
    MyPoint mPoint_start;
    MyPoint mCenter_start;
    int mAngle_start;
    FigureLine figureLine;
    ClosestCordKind closestCordKind;
    int closestCordIndex;
    int figureSelectedIndex;

    float figureRadius;
    float realPicWidth, realPicHeight;
    private float TOUCH_TOLERANCE;
    boolean dirty;
    boolean mPasted;
    float size_10dp;
    float selectMargine;
    float sum_dx_dy;
    float LENGTH_FIGURE_HANDLE;
    float LENGTH_FIGURE_HANDLE2;
    boolean mDirtyForBitmapClipLine;

    /**
     * A float point used for centres and touch positions in figure calculations.
     */
    class MyPoint {//floatのPoint
        float x;
        float y;
        MyPoint(float x, float y) {
            this.x = x; this.y = y;
        }
    }
    /**
     * One figure vertex. edge and selected are per-vertex flags, and selected drives which
     * vertices move together during a drag.
     */
    class Cordinate {
        float x;
        float y;
        boolean edge;
        boolean selected;

        Cordinate(float x, float y, boolean edge, boolean selected) {//コンストラクタ
            this.x = x;
            this.y = y;
            this.edge = edge;
            this.selected = selected;
        }

        /**
         * A null source leaves the copy at zero coordinates with both flags false.
         */
        Cordinate(Cordinate src) {//コンストラクタ
            if(src == null) return;

            this.x = src.x;
            this.y = src.y;
            this.edge = src.edge;
            this.selected = src.selected;
        }
    }
    float figureCenterX;
    float figureCenterY;

    ArrayList<Cordinate> cords;
    ArrayList<Cordinate> cordsGradation;
    ArrayList<Cordinate> cordsHandle;

    /**
     * Handles one move event. What the move does depends on handOrPen (0 draws or edits, 1
     * scrolls), the layer's paint mode and figureStatus. mX and mY always hold the last accepted
     * point.
     */
    private void touch_move(float x, float y) {
        // A second finger on the screen stops all processing for this move, so nothing is drawn or
        // moved.
        if (multiTouch == 1)
            return;

        float dddd = getLength(x, y, mX, mY);

        // Moves shorter than the tolerance are ignored, and mX and mY are left as they are. Small
        // jitters therefore add up until the finger is far enough from the last accepted point,
        // and only then does a branch below run.
        if (TOUCH_TOLERANCE < dddd) {//小さくちらつきのあるタッチを受け付けない
            // The tolerance is reloaded from the dimension resource once a move passes it, so the
            // first comparison uses whatever value the field held before.
            TOUCH_TOLERANCE = getResources().getDimension(R.dimen.size_touch_tolerance);

            // A long press in state 1 is cancelled once the finger travels 1.5 times the
            // tolerance, so an ordinary drag is not treated as staying in place.
            if(dddd >= 1.5f * TOUCH_TOLERANCE && stayAtSamePlaceForLongTime == 1){
                stayAtSamePlaceForLongTime = 0;
            }

            // In state 2 the move picks a colour instead of drawing. Nothing in the pen or figure
            // branches runs for this move.
            if(dddd >= 1.5f * TOUCH_TOLERANCE && stayAtSamePlaceForLongTime == 2){
                pickXonDisplay = (int)x;
                pickYonDisplay = (int)y;
                // Screen to canvas conversion used throughout this method. scale is a percentage,
                // so 100 / scale turns display pixels into canvas pixels. For example, with scale
                // 50, dstRect.left 0 and srcRect.left 10, a touch at x 200 maps to 200 * 100 / 50
                // + 10 = 410 on the canvas.
                pickXonCanvas = (int)(((x - dstRect.left) * 100 / scale + srcRect.left));
                pickYonCanvas = (int)(((y - dstRect.top) * 100 / scale + srcRect.top));

                // Only pick when the canvas point lies inside the picture. The upper bounds are
                // compared as floats against realPicWidth and realPicHeight.
                if(pickXonCanvas >= 0 && pickYonCanvas >= 0
                        && pickXonCanvas < realPicWidth
                        && pickYonCanvas < realPicHeight
                ) {
                    //摘み取るレイヤーを判定し、ピクセル値を取得
                    Bitmap b = Bitmap.createBitmap(1, 1,Bitmap.Config.ARGB_8888);//ピンセットで摘まんでくる色
                    Canvas c = new Canvas(b);
                    Rect rect_dst = new Rect(0, 0, 1, 1);

                    if(paintdata.getBitmapBottom() != null){
                        if(!paintdata.getBitmapBottom().isRecycled()){
                            // The bottom layer can have a different size from mBitmap, so the
                            // canvas point is rescaled by the width and height ratios. For
                            // example, with a bottom width of 500, an mBitmap width of 1000 and
                            // pickXonCanvas 400, left is 400 * 500 / 1000 = 200. Integer division
                            // truncates.
                            int left = pickXonCanvas * paintdata.getBitmapBottom().getWidth() / mBitmap.getWidth();
                            int top = pickYonCanvas * paintdata.getBitmapBottom().getHeight() / mBitmap.getHeight();//bottomかtopのどっちかにしか色がないはず。とは限らない
                            Rect rect_src = new Rect(left, top, left + 1, top + 1);
                            // The bottom layer is drawn first, so the current layer and the top
                            // layer draw over it.
                            c.drawBitmap(paintdata.getBitmapBottom(), rect_src, rect_dst, null);//レイヤー内容を反映
                        }
                    }

                    if(mBitmap != null) if(!mBitmap.isRecycled()) {//対象レイヤー
                        Rect rect_src = new Rect(pickXonCanvas, pickYonCanvas, pickXonCanvas + 1, pickYonCanvas + 1);
                        // The current layer is sampled at the canvas point directly, with no
                        // rescale, because pick coordinates are already in its pixel space.
                        c.drawBitmap(mBitmap, rect_src, rect_dst, null);//レイヤー内容を反映
                    }

                    if(paintdata.getBitmapTop() != null) {
                        if(!paintdata.getBitmapTop().isRecycled()){
                            // The top layer is rescaled like the bottom one and drawn last, so it
                            // has the final say on the sampled colour.
                            int left = pickXonCanvas * paintdata.getBitmapTop().getWidth() / mBitmap.getWidth();
                            int top = pickYonCanvas * paintdata.getBitmapTop().getHeight() / mBitmap.getHeight();
                            Rect rect_src = new Rect(left, top, left + 1, top + 1);
                            c.drawBitmap(paintdata.getBitmapTop(), rect_src, rect_dst, null);//レイヤー内容を反映－ここでトップのなんかのレイヤーを検出－色なのか
                        }
                    }

                    int clicked_pixel = b.getPixel(0, 0);

                    // A fully transparent sample becomes white, so picking an empty area never
                    // sets a transparent colour.
                    if(clicked_pixel == Color.TRANSPARENT){clicked_pixel = Color.WHITE;}//摘んできた色

                    // The picked colour is handed to fingerPaint together with white and true. The
                    // path is then reset so the pick gesture leaves no stroke behind.
                    fingerPaint.colorChanged(
                            clicked_pixel,
                            Color.WHITE,true);

                    mPath.reset();

                    dirty = true;
                    invalidate();//描画
                }
            }else if (handOrPen == 0) {//指　鉛筆　消しゴム
                Layer.PaintMode paintMode = paintdata.getDrawingLayer().getPaintMode();
                if (paintMode == Layer.PaintMode.NORMAL || paintMode ==  Layer.PaintMode.ERASER
                            || paintMode ==  Layer.PaintMode.BRUSH
                        ) {
                    // Quadratic smoothing: the previous point is the control point and the
                    // midpoint is the end. For example, going from (0,0) to (10,4), the curve ends
                    // at (5,2) and bends toward (0,0). The stroke always trails the finger by half
                    // a segment.
                    mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                    mX = x;
                    mY = y;
                    // mPath holds the stroke in display coordinates and mPath2 holds the same
                    // stroke in canvas coordinates. The two must be advanced together.
                    float x2 = (x - dstRect.left) * 100 / scale + srcRect.left;
                    float y2 = (y - dstRect.top) * 100 / scale + srcRect.top;
                    mPath2.quadTo(mX2, mY2, (x2 + mX2) / 2, (y2 + mY2) / 2);
                    mX2 = x2;
                    mY2 = y2;
                    // mMyPath2 gets only moveTo points, so it keeps the raw canvas points without
                    // smoothing.
                    mMyPath2.moveTo(x2, y2);
                }else if ( paintMode ==  Layer.PaintMode.TEXTURE ||
                        paintMode ==  Layer.PaintMode.TEXTURE_GPEN ||
                        paintMode ==  Layer.PaintMode.TEXTURE_SYMBOL ||
                        (paintMode ==  Layer.PaintMode.SELECTAREA_NAGEWA && mPasted==false)
                        ) {
                    mMyPath.moveTo(x, y);
                    mX = x;
                    mY = y;
                    float x2 = (x - dstRect.left) * 100 / scale + srcRect.left;
                    float y2 = (y - dstRect.top) * 100 / scale + srcRect.top;
                    mMyPath2.moveTo(x2, y2);
                    mX2 = x2;
                    mY2 = y2;
                    //以降はカンバス座標で扱う
                    x = x2;
                    y = y2;
                }
                // This starts a new if chain, separate from the one above. A mode can therefore
                // match both chains, and SELECTAREA_NAGEWA reaches the figure branch below with
                // canvas coordinates.
                if( (paintMode ==  Layer.PaintMode.SELECTAREA_MAGIC && mPasted==false)
                        ) {
                    xend = x;
                    yend = y;
                    // sum_dx_dy accumulates the distance travelled during the gesture. It is later
                    // compared with size_10dp and selectMargine to tell a tap from a drag.
                    sum_dx_dy += getLength(xend, yend, mX, mY);
                    mX = xend;
                    mY = yend;
                }else if(paintMode ==  Layer.PaintMode.FEATHERING){//フェザリング
                    mMyPath.moveTo(x, y);
                    mX = x;
                    mY = y;
                    float x2 = (x - dstRect.left) * 100 / scale + srcRect.left;
                    float y2 = (y - dstRect.top) * 100 / scale + srcRect.top;
                    mMyPath2.moveTo(x2, y2);
                    mX2 = x2;//カンバス座標
                    mY2 = y2;
                    // Feathering is applied at the canvas point with the current stroke width on
                    // every accepted move.
                    doFeathering(mX2, mY2, mPaint.getStrokeWidth());

                }else if (paintMode ==  Layer.PaintMode.LINE) {
                    xend = x;
                    yend = y;
                    // The results of these calls are discarded, so they have no effect on xstart,
                    // ystart, xend or yend.
                    getLogicalX(xstart);
                    getLogicalY(ystart);
                    getLogicalX(xend);
                    getLogicalY(yend);

                } else if (paintMode ==  Layer.PaintMode.GRADATION
                        || paintMode == Layer.PaintMode.GRADATION_RADIAL
                        ) {
                    xend = x;
                    yend = y;

                } else if (paintMode ==  Layer.PaintMode.BUCKET) {//バケツの「元の色」サンプリング中に
                    xend = x;
                    yend = y;
                }else if (paintMode ==  Layer.PaintMode.FIGURE_SQUARE) {
                    if(figureStatus == FigureStatus.TOUCH){
                        xend = x;
                        yend = y;
                    }else if (figureStatus == FigureStatus.SCALE) {//四角トランス中
                        // Edge scaling for FIGURE_SQUARE. The drag is projected onto the figure's
                        // rotated axis: r is the drag distance and delta is the drag direction
                        // relative to figureAngle. For example, with r 10 and delta 60, xx is 10 *
                        // cos 60° = 5, so only the component along the axis moves the edge.
                        if(figureLine == FigureLine.LEFT){
                            MyPoint center = getCenterOfRect(xstart, ystart, xend, yend);

                            //回転中心から離れたらそれに合わせて移動させて行く。
                            MyPoint p = new MyPoint(mX, mY);//回転中心
                            MyPoint t = new MyPoint(mX + 100, mY);//右
                            MyPoint isOnCordinate = new MyPoint(x, y);

                            int start_angleOf3point = angleOf3Point(p, t, isOnCordinate);
                            int current_angleOf3point = figureAngle;
                            int delta = start_angleOf3point - current_angleOf3point;
                            float r = (float) Math.sqrt((x - mX) * (x - mX) + (y - mY) * (y - mY));
                            float xx = r * (float) Math.cos( delta * Math.PI / 180. );

                            xstart += xx;
                            // After the edge moves, the centre shift dddd2, measured along
                            // unrotated x, is re-applied along the figure's angle. The rectangle
                            // is then shifted so its centre lands on that rotated point, which
                            // keeps the resize aligned with the figure's rotation.
                            MyPoint center_new = getCenterOfRect(xstart, ystart, xend, yend);
                            float dddd2 = center_new.x - center.x;
                            float xxx2 = center.x + (float) Math.cos(figureAngle * (float) Math.PI / 180f) * dddd2;
                            float yyy2 = center.y + dddd2 * (float) Math.sin(figureAngle * (float) Math.PI / 180f);

                            MyPoint q2 = new MyPoint(xxx2, yyy2);
                            float dx = q2.x - center_new.x;
                            xstart += dx;
                            xend += dx;

                            float dy = q2.y - center_new.y;
                            ystart += dy;
                            yend += dy;
                        }else  if(figureLine == FigureLine.RIGHT){
                            MyPoint center = getCenterOfRect(xstart, ystart, xend, yend);

                            //回転中心から離れたらそれに合わせて移動させて行く。
                            MyPoint p = new MyPoint(mX, mY);//回転中心
                            MyPoint t = new MyPoint(mX + 100, mY);//右
                            MyPoint isOnCordinate = new MyPoint(x, y);

                            int start_angleOf3point = angleOf3Point(p, t, isOnCordinate);
                            int current_angleOf3point = figureAngle;
                            int delta = start_angleOf3point - current_angleOf3point;
                            float r = (float) Math.sqrt((x - mX) * (x - mX) + (y - mY) * (y - mY));
                            float xx = r * (float) Math.cos( delta * Math.PI / 180. );

                            xend += xx;
                            MyPoint center_new = getCenterOfRect(xstart, ystart, xend, yend);
                            float dddd2 = center_new.x - center.x;
                            float xxx2 = center.x + (float) Math.cos(figureAngle * (float) Math.PI / 180f) * dddd2;
                            float yyy2 = center.y + dddd2 * (float) Math.sin(figureAngle * (float) Math.PI / 180f);

                            MyPoint q2 = new MyPoint(xxx2, yyy2);
                            float dx = q2.x - center_new.x;
                            xstart += dx;
                            xend += dx;

                            float dy = q2.y - center_new.y;
                            ystart += dy;
                            yend += dy;

                        }else  if(figureLine == FigureLine.ABOVE){
                            MyPoint center = getCenterOfRect(xstart, ystart, xend, yend);

                            //回転中心から離れたらそれに合わせて移動させて行く。
                            MyPoint p = new MyPoint(mX, mY);//回転中心
                            MyPoint t = new MyPoint(mX + 100, mY);//右
                            MyPoint isOnCordinate = new MyPoint(x, y);

                            int start_angleOf3point = angleOf3Point(p, t, isOnCordinate);
                            int current_angleOf3point = figureAngle;
                            int delta = start_angleOf3point - current_angleOf3point;
                            float r = (float) Math.sqrt((x - mX) * (x - mX) + (y - mY) * (y - mY));
                            // Top and bottom edges use the sine component, because they move along
                            // the figure's rotated y axis.
                            float yy = r * (float) Math.sin( delta * Math.PI / 180. );

                            ystart += yy;
                            MyPoint center_new = getCenterOfRect(xstart, ystart, xend, yend);
                            float dddd2 = center_new.y - center.y;
                            // For a vertical centre shift, the rotated position is center + d *
                            // (-sin a, cos a), which is the figure's own y axis turned by
                            // figureAngle.
                            float xxx2 = center.x - (float) Math.sin(figureAngle * (float) Math.PI / 180f) * dddd2;
                            float yyy2 = center.y + dddd2 * (float) Math.cos(figureAngle * (float) Math.PI / 180f);

                            MyPoint q2 = new MyPoint(xxx2, yyy2);
                            float dx = q2.x - center_new.x;
                            xstart += dx;
                            xend += dx;

                            float dy = q2.y - center_new.y;
                            ystart += dy;
                            yend += dy;

                        }else  if(figureLine == FigureLine.BELOW){
                            MyPoint center = getCenterOfRect(xstart, ystart, xend, yend);

                            //回転中心から離れたらそれに合わせて移動させて行く。
                            MyPoint p = new MyPoint(mX, mY);//回転中心
                            MyPoint t = new MyPoint(mX + 100, mY);//右
                            MyPoint isOnCordinate = new MyPoint(x, y);

                            int start_angleOf3point = angleOf3Point(p, t, isOnCordinate);
                            int current_angleOf3point = figureAngle;
                            int delta = start_angleOf3point - current_angleOf3point;
                            float r = (float) Math.sqrt((x - mX) * (x - mX) + (y - mY) * (y - mY));
                            float yy = r * (float) Math.sin( delta * Math.PI / 180. );

                            yend += yy;
                            MyPoint center_new = getCenterOfRect(xstart, ystart, xend, yend);
                            float dddd2 = center_new.y - center.y;
                            float xxx2 = center.x - (float) Math.sin(figureAngle * (float) Math.PI / 180f) * dddd2;
                            float yyy2 = center.y + dddd2 * (float) Math.cos(figureAngle * (float) Math.PI / 180f);

                            MyPoint q2 = new MyPoint(xxx2, yyy2);
                            float dx = q2.x - center_new.x;
                            xstart += dx;
                            xend += dx;

                            float dy = q2.y - center_new.y;
                            ystart += dy;
                            yend += dy;
                        }
                        dirty = true;
                        invalidate();
                    } else if (figureStatus == FigureStatus.MOVE) {
                        float width = Math.abs(xstart - xend);
                        float height = Math.abs(ystart - yend);

                        // The new centre is the centre at touch down plus the total finger travel
                        // since touch down. It is not accumulated per move, so rounding does not
                        // drift.
                        MyPoint center = new MyPoint(
                                mCenter_start.x + (x - mPoint_start.x),
                                mCenter_start.y + (y - mPoint_start.y));

                        // Moving keeps the start and end order of each axis, so a rectangle drawn
                        // from right to left stays that way. Swapping them would invert later edge
                        // scaling, as the existing comment notes.
                        if(xstart < xend) {
                            xstart = center.x - width / 2f;//正常化－こうしないと、拡大縮小が逆に効いてくる。なぜなのか
                            xend = xstart + width;
                        }else{
                            xend = center.x - width / 2f;//正常化
                            xstart = xend + width;
                        }

                        if(ystart < yend) {
                            ystart = center.y - height / 2f;//正常化
                            yend = ystart + height;
                        }else{
                            yend = center.y - height / 2f;//正常化
                            ystart = yend + height;
                        }

                        dirty = true;
                        invalidate();
                    }else if (figureStatus == FigureStatus.ROTATE) {//四角トランス中
                        MyPoint center = getCenterOfRect(xstart, ystart, xend, yend);
                        MyPoint isOnCordinate = new MyPoint(x, y);
                        int current_angleOf3point = angleOf3Point(center, mPoint_start, isOnCordinate);

                        // The angle is the rotation at touch down plus the angle swept around the
                        // centre since touch down.
                        figureAngle = mAngle_start + current_angleOf3point;

                        // Java % keeps the sign, so the angle is first brought into (-360, 360)
                        // and then into [-180, 180]. For example, 350 becomes -10, and -370
                        // becomes -10 then stays -10.
                        figureAngle = figureAngle % 360;
                        if(figureAngle < -180){figureAngle += 360;}
                        else if(figureAngle > 180){figureAngle -= 360;}
                        dirty = true;
                        invalidate();
                    }else if(figureStatus == FigureStatus.INITIAL){
                        dirty = true;
                        invalidate();
                    }
                    // mX and mY are the previous finger point for the next move's delta, so they
                    // are updated after every FIGURE_SQUARE move.
                    mX = x;
                    mY = y;
                } else if (paintMode ==  Layer.PaintMode.FIGURE_SQUARE2
                        || paintMode ==  Layer.PaintMode.FIGURE_SQUARE3
                        || paintMode ==  Layer.PaintMode.FIGURE_HISHIGATA
                        || paintMode ==  Layer.PaintMode.FIGURE_CIRCULAR
                        || paintMode ==  Layer.PaintMode.FIGURE_OVAL
                        || paintMode ==  Layer.PaintMode.FIGURE_OVAL2
                        || paintMode ==  Layer.PaintMode.FIGURE_ARROW
                        || paintMode ==  Layer.PaintMode.FIGURE_ARROW2
                        || paintMode ==  Layer.PaintMode.FIGURE_TRIANGLE
                        || paintMode ==  Layer.PaintMode.FIGURE_TRIANGLE2
                        || paintMode ==  Layer.PaintMode.FIGURE_SQUARE_NOFILL
                        || paintMode ==  Layer.PaintMode.FIGURE_TRIANGLE_NOFILL
                        || paintMode ==  Layer.PaintMode.FIGURE_OVAL_NOFILL
                        || paintMode ==  Layer.PaintMode.FIGURE_ARROW_NOFILL
                        || paintMode == Layer.PaintMode.INSERTPICTUREMODE
                        || paintMode == Layer.PaintMode.CLIPPATHMODE_RECT
                        || paintMode == Layer.PaintMode.CLIPPATHMODE_OVAL
                        || paintMode == Layer.PaintMode.SELECTAREA_RECT
                        || paintMode == Layer.PaintMode.SELECTAREA_OVAL
                        || (paintMode ==  Layer.PaintMode.SELECTAREA_NAGEWA && mPasted==false)
                        || (paintMode ==  Layer.PaintMode.SELECTAREA_MAGIC && mPasted==false)
                        ) {//塗りつぶし矩形
                    xend = x;
                    yend = y;
                    sum_dx_dy += getLength(xend, yend, mX, mY);
                    // While the figure is first being dragged out, every vertex is rebuilt from
                    // the touch-down point and the current point using min and max. The figure
                    // therefore has positive width and height whichever way the finger moves.
                    if(figureStatus == FigureStatus.TOUCH){//矩形を持って、伸ばしながら指を動かしている時（タッチ中）
                        if (paintMode == Layer.PaintMode.FIGURE_SQUARE2
                                || paintMode ==  Layer.PaintMode.FIGURE_SQUARE3
                                || paintMode ==  Layer.PaintMode.FIGURE_SQUARE_NOFILL
                                || paintMode ==  Layer.PaintMode.CLIPPATHMODE_RECT
                                || paintMode ==  Layer.PaintMode.SELECTAREA_RECT
                                ) {
                            // Rectangle vertices go clockwise from top-left: 0 top-left, 1
                            // top-right, 2 bottom-right, 3 bottom-left. cords must already hold at
                            // least four entries.
                            cords.get(0).x = Math.min(mPoint_start.x, x);
                            cords.get(0).y = Math.min(mPoint_start.y, y);
                            cords.get(1).x = Math.max(mPoint_start.x, x);
                            cords.get(1).y = Math.min(mPoint_start.y, y);
                            cords.get(2).x = Math.max(mPoint_start.x, x);
                            cords.get(2).y = Math.max(mPoint_start.y, y);
                            cords.get(3).x = Math.min(mPoint_start.x, x);
                            cords.get(3).y = Math.max(mPoint_start.y, y);

                            figureCenterX = cords.get(0).x + (cords.get(2).x - cords.get(0).x) / 2f;
                            figureCenterY = cords.get(0).y + (cords.get(2).y - cords.get(0).y) / 2f;
                        } else if (paintMode == Layer.PaintMode.FIGURE_HISHIGATA) {
                            // Vertices 0 and 2 are offset inward by 2/5 of the width to give the
                            // slanted shape. For example, for x from 0 to 100, vertex 0 is at 40
                            // and vertex 2 at 60, while vertices 1 and 3 stay at the corners.
                            cords.get(0).x = Math.min(mPoint_start.x, x) + 2f * (Math.max(mPoint_start.x, x) - Math.min(mPoint_start.x, x)) / 5f;//
                            cords.get(0).y = Math.min(mPoint_start.y, y);
                            cords.get(1).x = Math.max(mPoint_start.x, x);
                            cords.get(1).y = Math.min(mPoint_start.y, y);
                            cords.get(2).x = Math.max(mPoint_start.x, x) - 2f * (Math.max(mPoint_start.x, x) - Math.min(mPoint_start.x, x)) / 5f;
                            cords.get(2).y = Math.max(mPoint_start.y, y);
                            cords.get(3).x = Math.min(mPoint_start.x, x);
                            cords.get(3).y = Math.max(mPoint_start.y, y);
                            figureCenterX = cords.get(0).x + (cords.get(2).x - cords.get(0).x) / 2f;
                            figureCenterY = cords.get(0).y + (cords.get(2).y - cords.get(0).y) / 2f;
                        }else if (paintMode == Layer.PaintMode.FIGURE_TRIANGLE
                                || paintMode ==  Layer.PaintMode.FIGURE_TRIANGLE2
                                || paintMode ==  Layer.PaintMode.FIGURE_TRIANGLE_NOFILL
                                ) {
                            // Triangle: vertex 0 is the top-middle apex, vertex 1 is bottom-right
                            // and vertex 2 is bottom-left. The centre x is taken from the apex.
                            cords.get(0).x = Math.min(mPoint_start.x, x) + (Math.max(mPoint_start.x, x) - Math.min(mPoint_start.x, x)) / 2f;
                            cords.get(0).y = Math.min(mPoint_start.y, y);
                            cords.get(1).x = Math.max(mPoint_start.x, x);
                            cords.get(1).y = Math.max(mPoint_start.y, y);
                            cords.get(2).x = Math.min(mPoint_start.x, x);
                            cords.get(2).y = Math.max(mPoint_start.y, y);//左下

                            figureCenterX = cords.get(0).x;
                            figureCenterY = cords.get(0).y + (cords.get(2).y - cords.get(0).y) / 2f;
                        } else if (paintMode ==  Layer.PaintMode.FIGURE_CIRCULAR) {
                            // Vertices 0 and 1 are the bounding box corners. Vertex 2 is an extra
                            // control point at the horizontal middle, one third of the height
                            // down.
                            cords.get(0).x = Math.min(mPoint_start.x, x);
                            cords.get(0).y = Math.min(mPoint_start.y, y);
                            cords.get(1).x = Math.max(mPoint_start.x, x);
                            cords.get(1).y = Math.max(mPoint_start.y, y);

                            figureCenterX = getCenterOfRect(cords.get(0).x,
                                    cords.get(0).y,
                                    cords.get(1).x,
                                    cords.get(1).y).x;
                            figureCenterY = getCenterOfRect(cords.get(0).x,
                                    cords.get(0).y,
                                    cords.get(1).x,
                                    cords.get(1).y).y;

                            cords.get(2).x = getCenterOfRect(cords.get(0).x,
                                    cords.get(0).y,
                                    cords.get(1).x,
                                    cords.get(0).y).x;
                            // For example, for y from 0 to 90, vertex 2 sits at y 30.
                            cords.get(2).y = cords.get(0).y + Math.abs(cords.get(0).y - cords.get(1).y) / 3.f;
                        } else if (paintMode ==  Layer.PaintMode.FIGURE_OVAL) {
                            cords.get(0).x = Math.min(mPoint_start.x, x);
                            cords.get(0).y = Math.min(mPoint_start.y, y);
                            cords.get(1).x = Math.max(mPoint_start.x, x);
                            cords.get(1).y = Math.max(mPoint_start.y, y);

                            figureCenterX = cords.get(0).x + (cords.get(1).x - cords.get(0).x) / 2f;
                            figureCenterY = cords.get(0).y + (cords.get(1).y - cords.get(0).y) / 2f;
                        } else if (paintMode ==  Layer.PaintMode.FIGURE_OVAL2
                                || paintMode ==  Layer.PaintMode.FIGURE_OVAL_NOFILL
                                || paintMode == Layer.PaintMode.CLIPPATHMODE_OVAL
                                || paintMode == Layer.PaintMode.SELECTAREA_OVAL
                                ) {
                            // Eight points around the bounding box, placed by fixed percentages of
                            // its width and height. For example, in a 100x100 box, vertex 0 is at
                            // (0,49), vertex 1 at (13,15), vertex 2 at (50,0), vertex 3 at
                            // (85,15), vertex 4 at (100,49), vertex 5 at (85,85), vertex 6 at
                            // (50,100) and vertex 7 at (13,85).
                            cords.get(0).x = Math.min(mPoint_start.x, x);
                            cords.get(0).y = Math.min(mPoint_start.y, y) + (Math.max(mPoint_start.y, y) - Math.min(mPoint_start.y, y)) * 49f / 100f;
                            cords.get(1).x = Math.min(mPoint_start.x, x) + (Math.max(mPoint_start.x, x) - Math.min(mPoint_start.x, x)) * 13f / 100f;
                            cords.get(1).y = Math.min(mPoint_start.y, y) + (Math.max(mPoint_start.y, y) - Math.min(mPoint_start.y, y)) * 15f / 100f;
                            cords.get(2).x = Math.min(mPoint_start.x, x) + (Math.max(mPoint_start.x, x) - Math.min(mPoint_start.x, x)) * 50f / 100f;
                            cords.get(2).y = Math.min(mPoint_start.y, y);
                            cords.get(3).x = Math.min(mPoint_start.x, x) + (Math.max(mPoint_start.x, x) - Math.min(mPoint_start.x, x)) * 85f / 100f;
                            cords.get(3).y = cords.get(1).y;
                            cords.get(4).x = Math.min(mPoint_start.x, x) + (Math.max(mPoint_start.x, x) - Math.min(mPoint_start.x, x)) * 100f / 100f;
                            cords.get(4).y = cords.get(0).y;
                            cords.get(5).x = cords.get(3).x;
                            cords.get(5).y = Math.min(mPoint_start.y, y) + (Math.max(mPoint_start.y, y) - Math.min(mPoint_start.y, y)) * 85f / 100f;
                            cords.get(6).x = cords.get(2).x;
                            cords.get(6).y = Math.max(mPoint_start.y, y);
                            cords.get(7).x = cords.get(1).x;
                            cords.get(7).y = cords.get(5).y;
                        } else if (paintMode ==  Layer.PaintMode.FIGURE_ARROW
                                || paintMode ==  Layer.PaintMode.FIGURE_ARROW2
                                || paintMode ==  Layer.PaintMode.FIGURE_ARROW_NOFILL
                                ) {
                            // Seven arrow points. The shaft spans the middle half of the height,
                            // from 1/4 to 3/4. The head starts at the horizontal midpoint and its
                            // tip, vertex 3, is at the right edge, halfway down. For example, in a
                            // 100x100 box the points are (0,25), (50,25), (50,0), (100,50),
                            // (50,100), (50,75) and (0,75).
                            cords.get(0).x = Math.min(mPoint_start.x, x);
                            cords.get(0).y = Math.min(mPoint_start.y, y) + (Math.max(mPoint_start.y, y) - Math.min(mPoint_start.y, y)) * 1f / 4f;
                            cords.get(1).x = Math.min(mPoint_start.x, x) + (Math.max(mPoint_start.x, x) - Math.min(mPoint_start.x, x)) * 1f / 2f;
                            cords.get(1).y = cords.get(0).y;
                            cords.get(2).x = cords.get(1).x;
                            cords.get(2).y = Math.min(mPoint_start.y, y);
                            cords.get(3).x = Math.max(mPoint_start.x, x);
                            cords.get(3).y = Math.min(mPoint_start.y, y) + (Math.max(mPoint_start.y, y) - Math.min(mPoint_start.y, y)) * 1f / 2f;
                            cords.get(4).x = cords.get(2).x;
                            cords.get(4).y = Math.max(mPoint_start.y, y);
                            cords.get(5).x = cords.get(4).x;
                            cords.get(5).y = Math.max(mPoint_start.y, y) - (Math.max(mPoint_start.y, y) - Math.min(mPoint_start.y, y)) * 1f / 4f;
                            cords.get(6).x = Math.min(mPoint_start.x, x);
                            cords.get(6).y = Math.max(mPoint_start.y, y) - (Math.max(mPoint_start.y, y) - Math.min(mPoint_start.y, y)) * 1f / 4f;

                            figureCenterX = cords.get(0).x + (cords.get(3).x - cords.get(0).x) / 2f;
                            figureCenterY = cords.get(0).y + (cords.get(4).y - cords.get(2).y) / 2f;
                        }
                        if (cords != null && cords.size() != 0) {
                            figureRadius = (float) Math.sqrt(
                                    (cords.get(0).x - figureCenterX) *
                                            (cords.get(0).y - figureCenterY)
                            );
                        }

                        int n = cords.size();
                        // The bounding box starts from 10000 and 0, so it assumes all vertex
                        // coordinates lie between 0 and 10000.
                        float minx = 10000f, miny = 10000f, maxx = 0, maxy = 0;
                        //表示用頂点の表示範囲の最大、最小をを取得する。画面外にはみ出して欲しくない
                        for (int i = 0; i < n; i++) {
                            minx = Math.min(minx, cords.get(i).x);
                            miny = Math.min(miny, cords.get(i).y);
                            maxx = Math.max(maxx, cords.get(i).x);
                            maxy = Math.max(maxy, cords.get(i).y);
                        }

                        // Handle layout: 0 above the top-middle, 1 right of the middle-right, 2
                        // below the bottom-middle, and the optional 3 diagonally past the
                        // bottom-right corner. The HANDLE branch below uses these indices to pick
                        // width, height or both.
                        cordsHandle.get(0).x = (minx + (maxx - minx) / 2f);
                        cordsHandle.get(0).y = (miny - LENGTH_FIGURE_HANDLE);

                        cordsHandle.get(1).x = (maxx + LENGTH_FIGURE_HANDLE);//右
                        cordsHandle.get(1).y = (miny + (maxy - miny) / 2f);

                        cordsHandle.get(2).x = (minx + (maxx - minx) / 2f);//下
                        cordsHandle.get(2).y = (maxy + LENGTH_FIGURE_HANDLE);

                        // Only some figures have a fourth, corner handle, so its size is checked
                        // before writing.
                        if(cordsHandle.size() == 4) {
                            cordsHandle.get(3).x = (maxx + LENGTH_FIGURE_HANDLE2);//右下
                            cordsHandle.get(3).y = (maxy + LENGTH_FIGURE_HANDLE2);
                        }

                        // The gradation start and end points sit 30dp (3 * size_10dp) above and
                        // below the bounding box, on its vertical centre line.
                        cordsGradation.get(0).x = (minx + (maxx - minx) / 2f);
                        cordsGradation.get(0).y = miny - size_10dp * 3f;//グラデーション始点

                        cordsGradation.get(1).x = cordsGradation.get(0).x;
                        cordsGradation.get(1).y = maxy + size_10dp * 3f;//グラデーション終点

                        // The centre is reset to the bounding box centre, overriding the per-shape
                        // centre computed above.
                        figureCenterX = (minx + (maxx - minx) / 2f);
                        figureCenterY = (miny + (maxy - miny) / 2f);
                    } else if (figureStatus ==  FigureStatus.SCALE) {//四角トランス中
                        //図形の１つの角を移動させて、図形の大きさを変化させる。この時、全頂点は図形中心に向かって近づけたり、遠ざけたりする
                        MyPoint p1_figureWorld = getPoint_of_figureWorld_2(mX, mY);//図形中心を原点とする座標
                        MyPoint p2_figureWorld = getPoint_of_figureWorld_2(x, y);

                        if(closestCordKind == ClosestCordKind.EDGE){
                            int n = cords.size();
                            figureRadius = 0f;
                            if (paintMode == Layer.PaintMode.FIGURE_SQUARE3){//もっと軽量化できる
                            }else if (paintMode == Layer.PaintMode.FIGURE_SQUARE2
                                    || paintMode == Layer.PaintMode.FIGURE_OVAL2
                                    || paintMode == Layer.PaintMode.FIGURE_TRIANGLE2
                                    || paintMode == Layer.PaintMode.FIGURE_ARROW2
                                    || paintMode == Layer.PaintMode.FIGURE_SQUARE_NOFILL
                                    || paintMode == Layer.PaintMode.FIGURE_TRIANGLE_NOFILL
                                    || paintMode == Layer.PaintMode.FIGURE_OVAL_NOFILL
                                    || paintMode == Layer.PaintMode.FIGURE_ARROW_NOFILL
                                    || paintMode ==  Layer.PaintMode.CLIPPATHMODE_RECT
                                    || paintMode == Layer.PaintMode.CLIPPATHMODE_OVAL
                                    ){
                                // Dragging an unselected vertex moves only that vertex and then
                                // clears every selection. Dragging a selected vertex moves all
                                // selected vertices together.
                                if (cords.get(closestCordIndex).selected == false) {
                                    cords.get(closestCordIndex).x += p2_figureWorld.x - p1_figureWorld.x;
                                    cords.get(closestCordIndex).y += p2_figureWorld.y - p1_figureWorld.y;
                                    int mm = cords.size();
                                    for (int n1 = 0; n1 < mm; n1++) {
                                        cords.get(n1).selected = false;//クローバーの選択を固定したまま変更
                                    }
                                }else if(true == cords.get(closestCordIndex).selected){//選択中の頂点をすべて動かす
                                    int mm = cords.size();
                                    for (int n1 = 0; n1 < mm; n1++) {
                                        if(true == cords.get(n1).selected){
                                            cords.get(n1).x += p2_figureWorld.x - p1_figureWorld.x;
                                            cords.get(n1).y += p2_figureWorld.y - p1_figureWorld.y;
                                        }
                                    }
                                }
                            }else if(paintMode ==  Layer.PaintMode.FIGURE_TRIANGLE && closestCordIndex == 0){
                                float d = cords.get(0).x;
                                cords.get(0).x += p2_figureWorld.x - p1_figureWorld.x;
                                if(cords.get(0).x < cords.get(2).x){
                                    cords.get(0).x = cords.get(2).x;
                                }else  if(cords.get(1).x < cords.get(0).x){
                                    cords.get(0).x = cords.get(1).x;
                                }
                            }else if(paintMode ==  Layer.PaintMode.FIGURE_HISHIGATA && closestCordIndex == 0){
                                float d = cords.get(0).x;
                                cords.get(0).x += p2_figureWorld.x - p1_figureWorld.x;
                                if(cords.get(0).x < cords.get(3).x){
                                    cords.get(0).x = cords.get(3).x;
                                }else  if(cords.get(1).x < cords.get(0).x){
                                    cords.get(0).x = cords.get(1).x;
                                }
                                cords.get(2).x = cords.get(3).x + (cords.get(1).x - cords.get(0).x);
                            } else if (paintMode ==  Layer.PaintMode.FIGURE_CIRCULAR && closestCordIndex == 2){
                                float d = cords.get(2).y;
                                cords.get(2).y += p2_figureWorld.y - p1_figureWorld.y;
                                if(cords.get(2).y < cords.get(0).y){
                                    cords.get(2).y = cords.get(0).y;
                                }else  if(cords.get(1).y < cords.get(2).y){
                                    cords.get(2).y = cords.get(1).y;
                                }
                            }else if ((paintMode ==  Layer.PaintMode.FIGURE_ARROW && closestCordIndex == 0)
                                    ||(paintMode ==  Layer.PaintMode.FIGURE_ARROW && closestCordIndex == 2)){
                                // Arrow shaft: vertex 0 y is clamped between the head top and the
                                // arrow's mid-height.
                                if (closestCordIndex == 0){
                                    float d = cords.get(0).y;
                                    cords.get(0).y += p2_figureWorld.y - p1_figureWorld.y;
                                    if(cords.get(0).y < cords.get(2).y){
                                        cords.get(0).y = cords.get(2).y;
                                    }else  if(cords.get(0).y > cords.get(2).y + (cords.get(4).y - cords.get(2).y) / 2f){
                                        cords.get(0).y = cords.get(2).y + (cords.get(4).y - cords.get(2).y) / 2f;
                                    }
                                }else if (closestCordIndex == 2){
                                    // Arrow head base: vertex 2 x is clamped between the tail
                                    // (vertex 0) and the tip (vertex 3).
                                    float d = cords.get(2).x;
                                    cords.get(2).x += p2_figureWorld.x - p1_figureWorld.x;
                                    if(cords.get(2).x < cords.get(0).x){
                                        cords.get(2).x = cords.get(0).x;
                                    }else  if(cords.get(2).x > cords.get(3).x){
                                        cords.get(2).x = cords.get(3).x;
                                    }
                                }
                                // Vertices 1, 2, 4 and 5 share one x, the head base. Vertex 5
                                // mirrors the shaft thickness below, and vertex 6 follows it so
                                // the tail stays rectangular.
                                cords.get(1).x = cords.get(2).x;
                                cords.get(2).x = cords.get(1).x;
                                cords.get(4).x = cords.get(1).x;
                                cords.get(5).x = cords.get(1).x;

                                cords.get(1).y = cords.get(0).y;
                                cords.get(5).y = cords.get(4).y - (cords.get(1).y - cords.get(2).y);
                                cords.get(6).y = cords.get(5).y;
                            }else if (paintMode ==  Layer.PaintMode.FIGURE_SQUARE3) {
                                // This loop finds the first selected vertex, but its index n1 is
                                // not used afterwards.
                                int n1;
                                for (n1 = 0; n1 < n; n1++) {
                                    if(n == 0){return;}
                                    if(cords.get(n1).selected){break;}
                                }
                                // figureSelectedIndex chooses the mode. If that vertex is
                                // selected, every selected vertex moves. Otherwise only that
                                // vertex moves. figureRadius grows to the farthest vertex from the
                                // centre either way.
                                if(cords.get(figureSelectedIndex).selected){
                                    for (int n11 = 0; n11 < n; n11++) {
                                        if(n == 0){return;}
                                        if(cords.get(n11).selected) {
                                            cords.get(n11).x += p2_figureWorld.x - p1_figureWorld.x;
                                            cords.get(n11).y += p2_figureWorld.y - p1_figureWorld.y;
                                        }
                                        float r = getLength(figureCenterX, figureCenterY, cords.get(n11).x, cords.get(n11).y);
                                        if (figureRadius <  r) {
                                            figureRadius = r;
                                        }
                                    }
                                }else{
                                    cords.get(figureSelectedIndex).x += p2_figureWorld.x - p1_figureWorld.x;
                                    cords.get(figureSelectedIndex).y += p2_figureWorld.y - p1_figureWorld.y;
                                    for (int n11 = 0; n11 < n; n11++) {
                                        if(n == 0){return;}
                                        float r = getLength(figureCenterX, figureCenterY, cords.get(n11).x, cords.get(n11).y);
                                        if (figureRadius <  r) {
                                            figureRadius = r;
                                        }
                                    }

                                    // Once the gesture has travelled farther than selectMargine,
                                    // all selections are cleared. A short move keeps them so the
                                    // selection handling can still treat it as a tap.
                                    if(selectMargine < sum_dx_dy){//移動距離が少ない時は、選択例外処理に飛ばすために、すべての選択状態を揃える
                                        int n11;
                                        for (n11 = 0; n11 < n; n11++) {
                                            cords.get(n11).selected = false;//クローバーの選択を固定したまま変更
                                        }
                                    }
                                }
                            }

//図形中心を移動
                            MyPoint center = new MyPoint(
                                    figureCenterX,
                                    figureCenterY);

                            // After a vertex edit the bounding box centre has moved in figure
                            // coordinates. That shift is turned by figureAngle and re-applied to
                            // every vertex and gradation point, so the figure stays put on screen
                            // while it is rotated.
                            float minx = 10000f, miny = 10000f, maxx = 0, maxy = 0;
                            for (int i = 0; i < n; i++) {
                                minx = Math.min(minx, cords.get(i).x);
                                miny = Math.min(miny, cords.get(i).y);
                                maxx = Math.max(maxx, cords.get(i).x);
                                maxy = Math.max(maxy, cords.get(i).y);
                            }
                            MyPoint center_new = getCenterOfRect(minx, miny, maxx, maxy);
                            float dddd2 = center_new.x - center.x;
                            float ddddd2 = center_new.y - center.y;
                            float dddddd2 = (float) Math.sqrt(dddd2 * dddd2 + ddddd2 * ddddd2);
                            // delta2 is the direction of the centre shift plus the figure's
                            // rotation, and dddddd2 is its length. For example, with a shift of
                            // (10,0) and figureAngle 90, the rotated target is 10 below the old
                            // centre.
                            float delta2 = angleOf3Point(center, new MyPoint(center.x + 100, center.y), center_new) + figureAngle;
                            float xxx2 = center.x + (float) Math.cos(delta2 * Math.PI / 180.) * dddddd2;
                            float yyy2 = center.y + dddddd2 * (float) Math.sin(delta2 * Math.PI / 180.);

                            MyPoint q2 = new MyPoint(xxx2, yyy2);
                            float dx = q2.x - center_new.x;
                            float dy = q2.y - center_new.y;
                            int n4 = cords.size();
                            for ( int n6 = 0; n6< n4; n6++){
                                cords.get(n6).x += dx;//簿記を更新
                                cords.get(n6).y += dy;//簿記を更新
                            }
                            figureCenterX = q2.x;//簿記を更新
                            figureCenterY = q2.y;//簿記を更新

                            int n8 = cordsGradation.size();
                            for (int n6  = 0; n6 < n8; n6 ++) {
                                cordsGradation.get(n6).x += dx;//簿記を更新
                                cordsGradation.get(n6).y += dy;//簿記を更新
                            }

                            // The handles are rebuilt from the unshifted bounding box and are not
                            // moved by dx and dy in this branch.
                            cordsHandle.get(0).x = (minx + (maxx - minx) / 2f);
                            cordsHandle.get(0).y = (miny - LENGTH_FIGURE_HANDLE);

                            cordsHandle.get(1).x = (maxx + LENGTH_FIGURE_HANDLE);
                            cordsHandle.get(1).y = miny + (maxy - miny) / 2f;

                            cordsHandle.get(2).x = (minx + (maxx - minx) / 2f);
                            cordsHandle.get(2).y = (maxy + LENGTH_FIGURE_HANDLE);

                            if(cordsHandle.size()>3) {
                                cordsHandle.get(3).x = (maxx + LENGTH_FIGURE_HANDLE2);
                                cordsHandle.get(3).y = (maxy + LENGTH_FIGURE_HANDLE2);
                            }
                        }else if (closestCordKind == ClosestCordKind.GRADATION) {
                            // figureSelectedIndex is used here as the gradation point index, so it
                            // must be less than cordsGradation.size().
                            cordsGradation.get(figureSelectedIndex).x += p2_figureWorld.x - p1_figureWorld.x;
                            cordsGradation.get(figureSelectedIndex).y += p2_figureWorld.y - p1_figureWorld.y;
                        } else if (closestCordKind == ClosestCordKind.HANDLE) {
                            if (paintMode ==  Layer.PaintMode.FIGURE_SQUARE2
                                    || paintMode ==  Layer.PaintMode.FIGURE_OVAL2
                                    || paintMode ==  Layer.PaintMode.FIGURE_TRIANGLE2
                                    || paintMode ==  Layer.PaintMode.FIGURE_ARROW2
                                    || paintMode ==  Layer.PaintMode.FIGURE_SQUARE_NOFILL
                                    || paintMode ==  Layer.PaintMode.FIGURE_TRIANGLE_NOFILL
                                    || paintMode ==  Layer.PaintMode.FIGURE_OVAL_NOFILL
                                    || paintMode ==  Layer.PaintMode.FIGURE_ARROW_NOFILL
                                    || paintMode == Layer.PaintMode.INSERTPICTUREMODE
                                    || paintMode ==  Layer.PaintMode.CLIPPATHMODE_RECT
                                    || paintMode ==  Layer.PaintMode.CLIPPATHMODE_OVAL
                                    || paintMode ==  Layer.PaintMode.SELECTAREA_RECT
                                    || paintMode ==  Layer.PaintMode.SELECTAREA_OVAL
                                    || paintMode ==  Layer.PaintMode.SELECTAREA_NAGEWA
                                    || paintMode ==  Layer.PaintMode.SELECTAREA_MAGIC
                                    ){
                                // Handle scaling works on the bounding box of the vertices. Handle
                                // 1 stretches x, handle 2 stretches y, and handle 3 stretches
                                // both.
                                int n1 = cords.size();
                                float minx = 10000f, miny = 10000f, maxx = 0, maxy = 0;
                                for (int i = 0; i < n1; i++) {
                                    minx = Math.min(minx, cords.get(i).x);
                                    miny = Math.min(miny, cords.get(i).y);
                                    maxx = Math.max(maxx, cords.get(i).x);
                                    maxy = Math.max(maxy, cords.get(i).y);
                                }

                                if (closestCordIndex == 1) {
                                    float ddd = maxx - minx;
                                    float ddd2 = p2_figureWorld.x - p1_figureWorld.x + maxx - minx;
                                    int mm = cords.size();
                                    // Scaling is applied only while the new width stays positive,
                                    // that is while the drag is greater than minx - maxx. Each x
                                    // is then scaled about minx by the new width over the old
                                    // width. For example, with a width of 100 and a drag of +20, a
                                    // vertex at minx + 50 moves to minx + 60.
                                    if (p2_figureWorld.x - p1_figureWorld.x > minx - maxx) { // 限界値
                                        for (int m2 = 0; m2 < mm; m2++) {
                                            cords.get(m2).x = (cords.get(m2).x - minx) * ddd2 / ddd + minx;// Xを拡大
                                        }
                                    }
                                } else if (closestCordIndex == 2) {
                                    float ddd = maxy - miny;
                                    float ddd2 = p2_figureWorld.y - p1_figureWorld.y + maxy - miny;
                                    int mm = cords.size();
                                    // Same as the x case but about miny, guarded so the height
                                    // stays positive.
                                    if (p2_figureWorld.y - p1_figureWorld.y > miny - maxy) { // 限界値
                                        for (int m2 = 0; m2 < mm; m2++) {
                                            cords.get(m2).y = (cords.get(m2).y - miny) * ddd2 / ddd + miny;// Yを拡大
                                        }
                                    }
                                } else if (closestCordIndex == 3) {
                                    float ddd = maxx - minx;
                                    float ddd2 = maxx + (p2_figureWorld.x - p1_figureWorld.x) - minx;
                                    float ddd3 = maxy - miny;
                                    float ddd4 = p2_figureWorld.y - p1_figureWorld.y + maxy - miny;
                                    // The corner handle averages the width and height percentages
                                    // and applies the result to both axes, so the aspect ratio is
                                    // kept. For example, 120% and 110% give 115% on both axes.
                                    float ave3 = 100f * ddd4 / ddd3;
                                    float ave4 = 100f * ddd2 / ddd;
                                    float ave5 = (ave3 + ave4) / 2f;
                                    float sx = (float) (ddd * ave5 / 100f);
                                    float sy = (float) (ddd3 * ave5 / 100f);
                                    int mm = cords.size();
                                    // The corner handle's guard checks only the vertical drag.
                                    if (p2_figureWorld.y - p1_figureWorld.y > miny - maxy) { // 限界値
                                        for (int m2 = 0; m2 < mm; m2++) {
                                            cords.get(m2).x = (cords.get(m2).x - minx) * sx / ddd + minx;// Xを拡大
                                            cords.get(m2).y = (cords.get(m2).y - miny) * sy / ddd3 + miny;// Yを拡大
                                        }
                                    }
                                }
                            }else  if (paintMode ==  Layer.PaintMode.FIGURE_SQUARE3) {
                                    // For FIGURE_SQUARE3, handle 1 moves the right side (vertices
                                    // 1 and 2) and any other handle moves the bottom (vertices 2
                                    // and 3). The change is undone if it would cross the opposite
                                    // side.
                                    if (closestCordIndex == 1) {
                                        float d = cords.get(1).x;
                                        cords.get(1).x += p2_figureWorld.x - p1_figureWorld.x;
                                        cords.get(2).x += p2_figureWorld.x - p1_figureWorld.x;
                                        if (cords.get(1).x < cords.get(0).x) {
                                            cords.get(1).x = d;
                                            cords.get(2).x = d;
                                        }
                                    } else {
                                        float d = cords.get(2).y;
                                        cords.get(2).y += p2_figureWorld.y - p1_figureWorld.y;
                                        cords.get(3).y += p2_figureWorld.y - p1_figureWorld.y;
                                        if (cords.get(2).y < cords.get(0).y) {
                                            cords.get(2).y = d;
                                            cords.get(3).y = d;
                                        }
                                    }
                            }else  if (paintMode ==  Layer.PaintMode.FIGURE_HISHIGATA) {
                                // Widening from the right rescales vertices 0 and 2 about vertex 3
                                // by the new width over the old, so the slant stays proportional.
                                // For example, growing the width from 100 to 150 moves a vertex at
                                // offset 40 to offset 60.
                                if (closestCordIndex == 1) {
                                    float d0 = cords.get(1).x - cords.get(3).x;
                                    float d = cords.get(1).x;
                                    cords.get(1).x += p2_figureWorld.x - p1_figureWorld.x;
                                    if (cords.get(1).x < cords.get(0).x) {
                                        cords.get(1).x = d;
                                    }else{
                                        float d1 = cords.get(1).x - cords.get(3).x;
                                        cords.get(0).x = cords.get(3).x + (cords.get(0).x - cords.get(3).x) * d1 / d0;
                                        cords.get(2).x = cords.get(3).x + (cords.get(2).x - cords.get(3).x) * d1 / d0;

                                    }
                                } else {
                                    float d = cords.get(2).y;
                                    cords.get(2).y += p2_figureWorld.y - p1_figureWorld.y;
                                    cords.get(3).y += p2_figureWorld.y - p1_figureWorld.y;
                                    if (cords.get(2).y < cords.get(0).y) {
                                        cords.get(2).y = d;
                                        cords.get(3).y = d;
                                    }
                                }
                            }else  if (paintMode ==  Layer.PaintMode.FIGURE_TRIANGLE) {
                                // For the triangle, the right corner moves and the apex is
                                // rescaled about the left corner, so it keeps its relative
                                // position. The height handle moves the base (vertices 1 and 2)
                                // and cannot go above the apex.
                                if (closestCordIndex == 1) {
                                    float d0 = cords.get(1).x - cords.get(2).x;
                                    float d = cords.get(1).x;
                                    cords.get(1).x += p2_figureWorld.x - p1_figureWorld.x;
                                    if (cords.get(1).x < cords.get(2).x) {
                                        cords.get(1).x = d;
                                    }
                                    float d1 = cords.get(1).x - cords.get(2).x;
                                    cords.get(0).x = cords.get(2).x + (cords.get(0).x - cords.get(2).x) * d1 / d0;

                                } else {
                                    float d = cords.get(1).y;
                                    cords.get(1).y += p2_figureWorld.y - p1_figureWorld.y;
                                    cords.get(2).y += p2_figureWorld.y - p1_figureWorld.y;
                                    if (cords.get(1).y < cords.get(0).y) {
                                        cords.get(1).y = d;
                                        cords.get(2).y = d;
                                    }
                                }
                            }else  if (paintMode ==  Layer.PaintMode.FIGURE_CIRCULAR) {//扇型
                                // The width handle keeps vertex 2 centred horizontally. The height
                                // handle rescales vertex 2's offset from the top by the new height
                                // over the old.
                                if (closestCordIndex == 1) {
                                    float d = cords.get(1).x;
                                    float d0 = cords.get(0).x;
                                    float d1 = cords.get(1).x;
                                    cords.get(1).x += p2_figureWorld.x - p1_figureWorld.x;
                                    // Here <= is used, so a zero width or height is also refused.
                                    // A zero-sized box would make the later proportional rescale
                                    // divide by zero.
                                    if (cords.get(1).x <= cords.get(0).x) {
                                        cords.get(1).x = d1;
                                    }
                                    cords.get(2).x = cords.get(0).x + (cords.get(1).x - cords.get(0).x) / 2f;
                                } else {
                                    float d0 = cords.get(1).y - cords.get(0).y;
                                    float d = cords.get(1).y;
                                    cords.get(1).y += p2_figureWorld.y - p1_figureWorld.y;
                                    if (cords.get(1).y <= cords.get(0).y) {
                                        cords.get(1).y = d;
                                    }
                                    float d1 = cords.get(1).y - cords.get(0).y;
                                    cords.get(2).y = cords.get(0).y + (cords.get(2).y - cords.get(0).y) * d1 / d0;
                                }
                            }else  if (paintMode ==  Layer.PaintMode.FIGURE_OVAL) {
                                if (closestCordIndex == 1) {
                                    float d = cords.get(1).x;
                                    cords.get(1).x += p2_figureWorld.x - p1_figureWorld.x;
                                    if (cords.get(1).x < cords.get(0).x) {
                                        cords.get(1).x = d;
                                    }
                                } else {
                                    float d = cords.get(1).y;
                                    cords.get(1).y += p2_figureWorld.y - p1_figureWorld.y;
                                    if (cords.get(1).y < cords.get(0).y) {
                                        cords.get(1).y = d;
                                    }
                                }
                            } else if (paintMode ==  Layer.PaintMode.FIGURE_ARROW) {
                                // Arrow width: the tip (vertex 3) moves and the head base (vertex
                                // 1) is rescaled about the tail by the same ratio. If either would
                                // pass the tail, both are restored. The remaining points are then
                                // rebuilt from vertices 0 to 4.
                                if (closestCordIndex == 1) {
                                    float dx = cords.get(3).x;
                                    float dx_old_arrowXend = cords.get(1).x;
                                    float dx_old = cords.get(3).x - cords.get(0).x;
                                    cords.get(3).x += p2_figureWorld.x - p1_figureWorld.x;
                                    float dx2 = cords.get(3).x - cords.get(0).x;
                                    cords.get(1).x = cords.get(0).x + (dx_old_arrowXend - cords.get(0).x) * dx2 / dx_old;
                                    if ((cords.get(3).x < cords.get(0).x)
                                            || (cords.get(1).x < cords.get(0).x)) {
                                        cords.get(1).x = dx_old_arrowXend;
                                        cords.get(3).x = dx;
                                    }
                                    cords.get(2).x = cords.get(1).x;
                                    cords.get(2).y = cords.get(2).y;
                                    cords.get(4).x = cords.get(2).x;
                                    cords.get(4).y = cords.get(4).y;

                                    cords.get(5).x = cords.get(4).x;
                                    cords.get(5).y = cords.get(4).y - (cords.get(1).y - cords.get(2).y);

                                    cords.get(6).x = cords.get(0).x;
                                    cords.get(6).y = cords.get(5).y;
                                } else {
                                    // Arrow height: the bottom (vertex 4) moves and the shaft top
                                    // (vertex 1) is rescaled about the head top (vertex 2). The
                                    // tip is re-centred vertically, and the shaft's lower edge
                                    // mirrors the upper one.
                                    float dy_old_arrowYend = cords.get(1).y;
                                    float dy_old = cords.get(4).y;
                                    float dy_old2 = cords.get(4).y - cords.get(2).y;
                                    cords.get(4).y += p2_figureWorld.y - p1_figureWorld.y;
                                    float dy2 = cords.get(4).y - cords.get(2).y;
                                    cords.get(1).y = cords.get(2).y + (dy_old_arrowYend - cords.get(2).y) * dy2 / dy_old2;
                                    if ((cords.get(4).y < cords.get(2).y)
                                            || (cords.get(1).y < cords.get(2).y)) {
                                        cords.get(1).y = dy_old_arrowYend;
                                        cords.get(4).y = dy_old;
                                    }

                                    cords.get(3).x = cords.get(3).x;
                                    cords.get(3).y = cords.get(2).y + (cords.get(4).y - cords.get(2).y) * 1f / 2f;
                                    cords.get(0).x = cords.get(0).x;
                                    cords.get(0).y = cords.get(1).y;
                                    cords.get(1).x = cords.get(1).x;
                                    cords.get(1).y = cords.get(0).y;
                                    cords.get(2).x = cords.get(1).x;
                                    cords.get(2).y = cords.get(2).y;
                                    cords.get(4).x = cords.get(2).x;
                                    cords.get(4).y = cords.get(4).y;
                                    cords.get(5).x = cords.get(4).x;
                                    cords.get(5).y = cords.get(4).y - (cords.get(1).y - cords.get(2).y);
                                    cords.get(6).x = cords.get(0).x;
                                    cords.get(6).y = cords.get(5).y;
                                }
                            }
                            int n1 = cords.size();
                            float minx = 10000f, miny = 10000f, maxx = 0, maxy = 0;//floatで大きいサイズを初期値としないと、画面範囲に対する方形が正しく計算されないで残骸が出る
                            for (int i = 0; i < n1; i++) {
                                minx = Math.min(minx, cords.get(i).x);
                                miny = Math.min(miny, cords.get(i).y);
                                maxx = Math.max(maxx, cords.get(i).x);
                                maxy = Math.max(maxy, cords.get(i).y);
                            }

                            cordsHandle.get(0).x = (minx + (maxx - minx) / 2f);
                            cordsHandle.get(0).y = (miny - LENGTH_FIGURE_HANDLE);

                            cordsHandle.get(1).x = (maxx + LENGTH_FIGURE_HANDLE);
                            cordsHandle.get(1).y = miny + (maxy - miny) / 2f;

                            cordsHandle.get(2).x = (minx + (maxx - minx) / 2f);
                            cordsHandle.get(2).y = (maxy + LENGTH_FIGURE_HANDLE);

                            if(cordsHandle.size()>3) {
                                cordsHandle.get(3).x = (maxx + LENGTH_FIGURE_HANDLE2);
                                cordsHandle.get(3).y = (maxy + LENGTH_FIGURE_HANDLE2);
                            }

//図形中心を移動
                            MyPoint center = new MyPoint(
                                    figureCenterX,
                                    figureCenterY);

//回転中心から離れたらそれに合わせて移動させて行く。
                            float minx2 = 10000f, miny2 = 10000f, maxx2 = 0, maxy2 = 0;//floatで大きいサイズを初期値としないと、画面範囲に対する方形が正しく計算されないで残骸が出る
                            int n2 = cords.size();
                            for (int i = 0; i < n2; i++) {
                                minx2 = Math.min(minx2, cords.get(i).x);
                                miny2 = Math.min(miny2, cords.get(i).y);
                                maxx2 = Math.max(maxx2, cords.get(i).x);
                                maxy2 = Math.max(maxy2, cords.get(i).y);
                            }
                            MyPoint center_new = getCenterOfRect(minx2, miny2, maxx2, maxy2);
                            float dddd2 = center_new.x - center.x;
                            float ddddd2 = center_new.y - center.y;
                            float dddddd2 = (float) Math.sqrt(dddd2 * dddd2 + ddddd2 * ddddd2);
                            MyPoint p = new MyPoint(center.x, center.y);//回転中心
                            MyPoint t2 = new MyPoint(center.x + 100, center.y);//右
                            MyPoint isOnCordinate2 = new MyPoint(center_new.x, center_new.y);
                            // Same rotated re-centring as in the edge case. Here the handles are
                            // shifted by dx and dy as well, because they were just rebuilt from
                            // the unshifted vertices.
                            int delta2 = angleOf3Point(p, t2, isOnCordinate2) + figureAngle;
                            float xxx2 = center.x + (float) Math.cos(delta2 * Math.PI / 180.) * dddddd2;
                            float yyy2 = center.y + dddddd2 * (float) Math.sin(delta2 * Math.PI / 180.);

                            MyPoint q2 = new MyPoint(xxx2, yyy2);
                            float dx = q2.x - center_new.x;
                            float dy = q2.y - center_new.y;
                            int n4 = cords.size();
                            for ( int n6 = 0; n6< n4; n6++){
                                cords.get(n6).x += dx;//簿記を更新
                                cords.get(n6).y += dy;//簿記を更新
                            }
                            figureCenterX = q2.x;//簿記を更新
                            figureCenterY = q2.y;//簿記を更新

                            int n8 = cordsGradation.size();
                            for (int n6  = 0; n6 < n8; n6 ++) {
                                cordsGradation.get(n6).x += dx;//簿記を更新
                                cordsGradation.get(n6).y += dy;//簿記を更新
                            }

                            int n9 = cordsHandle.size();
                            for (int n6 = 0; n6 < n9; n6++) {
                                cordsHandle.get(n6).x += dx;//簿記を更新
                                cordsHandle.get(n6).y += dy;//簿記を更新
                            }
                        }
                        dirty = true;
                        invalidate();
                    } else if (figureStatus ==  FigureStatus.ROTATE) {//四角トランス中
                        MyPoint center = new MyPoint(figureCenterX, figureCenterY);
                        MyPoint isOnCordinate = new MyPoint(x, y);
                        int current_angleOf3point = angleOf3Point(center, mPoint_start, isOnCordinate);

                        figureAngle = mAngle_start + current_angleOf3point;

                        figureAngle = figureAngle % 360;
                        if(figureAngle < -180){figureAngle += 360;}
                        else if(figureAngle > 180){figureAngle -= 360;}
                        dirty = true;
                        invalidate();
                    } else if (figureStatus ==  FigureStatus.MOVE) {//図形をドラッグで移動中
                        // Moving a whole figure is a plain translation by the finger delta of
                        // vertices, gradation points, handles and centre, so the rotation is
                        // unaffected.
                        float dx = x - mX;
                        float dy = y - mY;
//すべての頂点を指の移動分だけ移動させる
                        int n = cords.size();
                        for ( int n1 = 0; n1< n; n1++){
                            if(n == 0){return;}
                            cords.get(n1).x += dx;
                            cords.get(n1).y += dy;
                        }
//グラデーションの点を指の移動分だけ移動させる
                        n = cordsGradation.size();
                        for ( int n1 = 0; n1< n; n1++){
                            if(n == 0){return;}
                            cordsGradation.get(n1).x += dx;
                            cordsGradation.get(n1).y += dy;
                        }
//ハンドルを指の移動分だけ移動させる
                        n = cordsHandle.size();
                        for ( int n1 = 0; n1< n; n1++){
                            if(n == 0){return;}
                            cordsHandle.get(n1).x += dx;
                            cordsHandle.get(n1).y += dy;
                        }
//図形中心を指の移動分だけ移動させる
                        figureCenterX += dx;
                        figureCenterY += dy;
                        dirty = true;
                        invalidate();
                    }else if(figureStatus == FigureStatus.INITIAL){
                        mX = x;
                        mY = y;
                        dirty = true;
                        invalidate();
                    }else if(figureStatus == FigureStatus.SELECTING){
                        if ( (paintMode == Layer.PaintMode.SELECTAREA_RECT && !mPasted)
                                || (paintMode == Layer.PaintMode.SELECTAREA_OVAL && !mPasted)
                                ){//四角選択範囲
                            // A rectangle or oval selection is applied only after at least 10dp of
                            // travel, so a tap does not replace the existing clip.
                            if(sum_dx_dy >= size_10dp) {
                                // In REPLACE mode the old clip is cleared before the new one is
                                // applied. Other region ops combine with it.
                                if (getRegionOp() == Region.Op.REPLACE) {
                                    clipCanvasClear(true, true);//クリッピング解除
                                }
                                clipCanvas(true);
                                // The stroke is restarted at the selection's start point after
                                // clipping, so the following moves continue from there.
                                touch_start(xstart, ystart);
                                invalidate();//描画
                            }
                        }
                    }
                    mX = x;
                    mY = y;
                }else if (paintMode == Layer.PaintMode.TEXTMODE) {
                    if (figureStatus ==  FigureStatus.TOUCH) {//文字
                        // Text is moved by the finger delta relative to its position, not placed
                        // at the finger.
                        xend += x - mX;
                        yend += y - mY;
                        mX = x;
                        mY = y;
                    }

                }
            }else if (handOrPen == 1) {//指ノーマル
                // Panning marks the clip line for redrawing and sets a decode status of -2 on
                // paintdata.
                mDirtyForBitmapClipLine = true;

                paintdata.gStatusOfDecodeBitmapTopTrim_BottomTrim = -2;
                Layer.PaintMode paintMode = paintdata.getDrawingLayer().getPaintMode();
                // With handOrPen 1 a drag scrolls the view instead of drawing. Figures in the UP
                // state are shifted by the same delta in display coordinates, so they appear fixed
                // to the picture while it scrolls.
                scrollX += (x - mX);
                scrollY += (y - mY);
                if (paintMode == Layer.PaintMode.FIGURE_SQUARE) {
                    if (figureStatus ==  FigureStatus.UP) {
                        xstart += x - mX;
                        xend += x - mX;
                        ystart += y - mY;
                        yend += y - mY;
                    }
                } else if (paintMode == Layer.PaintMode.FIGURE_SQUARE2
                        || paintMode ==  Layer.PaintMode.FIGURE_SQUARE3
                        || paintMode ==  Layer.PaintMode.FIGURE_HISHIGATA
                        || paintMode ==  Layer.PaintMode.FIGURE_CIRCULAR
                        || paintMode ==  Layer.PaintMode.FIGURE_OVAL
                        || paintMode ==  Layer.PaintMode.FIGURE_OVAL2
                        || paintMode ==  Layer.PaintMode.FIGURE_ARROW
                        || paintMode ==  Layer.PaintMode.FIGURE_ARROW2
                        || paintMode ==  Layer.PaintMode.FIGURE_TRIANGLE
                        || paintMode ==  Layer.PaintMode.FIGURE_TRIANGLE2
                        || paintMode ==  Layer.PaintMode.FIGURE_SQUARE_NOFILL
                        || paintMode ==  Layer.PaintMode.FIGURE_TRIANGLE_NOFILL
                        || paintMode ==  Layer.PaintMode.FIGURE_OVAL_NOFILL
                        || paintMode ==  Layer.PaintMode.FIGURE_ARROW_NOFILL
                        || paintMode == Layer.PaintMode.INSERTPICTUREMODE
                        || paintMode == Layer.PaintMode.CLIPPATHMODE_RECT
                        || paintMode == Layer.PaintMode.CLIPPATHMODE_OVAL
                        || paintMode == Layer.PaintMode.SELECTAREA_RECT
                        || paintMode == Layer.PaintMode.SELECTAREA_OVAL
                        || paintMode == Layer.PaintMode.SELECTAREA_NAGEWA
                        || paintMode == Layer.PaintMode.SELECTAREA_MAGIC
                        ) {
                    if(figureStatus ==  FigureStatus.UP) {
                        MyPoint p1_figureWorld = getPoint_of_figureWorld_2(mX, mY);//図形中心を原点とする座標
                        MyPoint p2_figureWorld = getPoint_of_figureWorld_2(x, y);

//すべての頂点を指の移動分だけ移動させる
                        float dx = x - mX;
                        float dy = y - mY;
                        int n = cords.size();
                        for ( int n1 = 0; n1< n; n1++){
                            if(n == 0){return;}
                            cords.get(n1).x += dx;
                            cords.get(n1).y += dy;
                        }

                        // Only this branch checks cordsGradation for null. The other figure
                        // branches assume it exists.
                        if(cordsGradation != null) {
//グラデーションの点を指の移動分だけ移動させる
                            n = cordsGradation.size();
                            for (int n1 = 0; n1 < n; n1++) {
                                if (n == 0) {
                                    return;
                                }
                                cordsGradation.get(n1).x += dx;
                                cordsGradation.get(n1).y += dy;
                            }
                        }

//ハンドルを指の移動分だけ移動させる
                        n = cordsHandle.size();
                        for ( int n1 = 0; n1< n; n1++){
                            if(n == 0){return;}
                            cordsHandle.get(n1).x += dx;
                            cordsHandle.get(n1).y += dy;
                        }
//図形中心を指の移動分だけ移動させる
                        figureCenterX += dx;
                        figureCenterY += dy;
                    }
                }else if (paintMode == Layer.PaintMode.TEXTMODE) {
                    xend += x - mX;
                    yend += y - mY;
                }

                mX = x;
                mY = y;
                // setRect runs after the scroll change and before the redraw, so the invalidate
                // draws with the new scroll offset.
                setRect();

                dirty = true;
                invalidate();
            }
        }
    }

}
