package com.zensavik.smartpaint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.view.View;
import java.util.ArrayList;

public class MyView extends View {

    public Bitmap mBitmap;
    private Paint  mPaint;
    private Paint  mBitmapPaint;
    private Path   mPath;
    private MyPath mMyPath;
    private MyPaint mMyPaint;
    MyCanvas mycanvas;
    Rect srcRect;
    Rect dstRect;
    PaintData paintdata;
    float scale = 50;
    float touch_area;
    float xstart, ystart, xend, yend;
    float size_10dp;
    float LARGE_CIRCLE_MARGIN;
    int stayAtSamePlaceForLongTime;
    int pickXonDisplay, pickYonDisplay;
    float FIGURE_AREA_MARGIN;
    float figureCenterX;
    float figureCenterY;
    float figureRadius;
    String gText;
    int isTextHorizontal;
    float displayWidth;
    float displayHeight;
    boolean mDirtyForBitmapClipLine;
    Bitmap mBitmapClipLine;
    ArrayList<ClipCoordinatesInfo> mClipCoordinatesInfos;
    FigureStatus figureStatus;
    boolean mPasted;
    ArrayList<Cordinate> cords;
    ArrayList<Cordinate> cordsGradation;
    ArrayList<Cordinate> cordsHandle;
    int figureAngle;
    int gFigureFill;
    Bitmap clipboardBitmap;
    Bitmap lowestBitmap;
    public enum FigureStatus
    {
        INITIAL,
        TOUCH,
        MOVE,
        SCALE,
        UP,
        ROTATE,
        SELECTING,
        DONE,


    }

    /**
     * A point of a figure outline. edge marks a corner rather than a curve control point, and
     * selected marks the anchor the user has picked.
     */
    class Cordinate{
        float x, y;
        boolean edge;
        boolean selected;
        Cordinate(float _x, float _y, boolean _edge, boolean _selected)
        {
            x = _x;
            y = _y;
            edge = _edge;
            selected = _selected;
        }
        Cordinate(Cordinate cords)
        {
            // A null source leaves every field at its default of 0 or false.
            if(cords == null)
                return;
            this.x = cords.x;
            this.y = cords.y;
            this.edge = cords.edge;
            this.selected = cords.selected;
        }
    }

    /**
     * One clip shape, with its outline points, its rotation in degrees about the shape's
     * bounding-box centre, and how it combines with earlier shapes.
     */
    class ClipCoordinatesInfo
    {
        ArrayList<Cordinate> coords;
        int angle;
        Region.Op op;
        ClipCoordinatesInfo(ArrayList<Cordinate> _coords, int _angle, Region.Op _op)
        {
            coords = _coords;
            angle = _angle;
            op = _op;
        }
        ClipCoordinatesInfo(ClipCoordinatesInfo info)
        {
            if(info == null)
                return;
            // The points are copied one by one so the copy can be converted or edited without
            // changing the original list.
            coords = new ArrayList<Cordinate>();
            int num = info.coords.size();
            for(int i = 0; i < num; i++)
            {
                Cordinate co = new Cordinate(info.coords.get(i));
                coords.add(co);
            }
            angle = info.angle;
            op = info.op;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.GRAY);

        //一番下にあるbitmapを表示
        if (lowestBitmap == null) {
            // Created only once, as a 16x16 white bitmap that is stretched over dstRect to give
            // the white backdrop behind every layer. RGB_565 is enough because it is never
            // transparent.
            lowestBitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.RGB_565);
            Canvas canvas_lowest = new Canvas(lowestBitmap);
            canvas_lowest.drawColor(Color.WHITE);
        }
        Rect src = new Rect(0, 0, 16, 16);
        canvas.drawBitmap(lowestBitmap, src, dstRect, mBitmapPaint);


        // The gray fill and white backdrop are still drawn when there is no paint data or no
        // layer; everything below is skipped.
        if (paintdata == null)
            return;

        //layerの枚数が0だったらcanvasには何も描画しない
        if(paintdata.getNumOfLayer() == 0)
            return;


        Bitmap bitmapTop = paintdata.getBitmapTop();
        Bitmap picture = paintdata.getDrawingLayer().getPicture();
        Bitmap bitmapBottom = paintdata.getBitmapBottom();

        // それぞれの画像をトリムしたものを取得
        Bitmap topTrim = paintdata.getBitmapTopTrim();
        Bitmap bottomTrim = paintdata.getBitmapBottomTrim();

        //BottomTrimを描画
        if (bottomTrim != null && !bottomTrim.isRecycled() && mBitmap != null && paintdata.gStatusOfDecodeBitmapTopTrim_BottomTrim == -1) {
            try {
                // bottomTrimはすでにトリム済みなのでtrim分を考慮しないrectを作成
                Rect rect = new Rect(0,0,bottomTrim.getWidth(), bottomTrim.getHeight());
                canvas.drawBitmap(bottomTrim, rect, dstRect, mBitmapPaint);
            } catch (Exception e) {
            }
        } else {
            // BottomBitmap表示
            if (bitmapBottom != null && !bitmapBottom.isRecycled() && mBitmap != null) {
                // This is the bottom bitmap's width as a percentage of mBitmap's width, so srcRect
                // can be mapped into its pixels. For example, if it is 500 wide and mBitmap is
                // 1000, the ratio is 50 and srcRect.left 200 becomes 100.
                float scale_bottomtmp = bitmapBottom.getWidth() * 100.0F / mBitmap.getWidth();
                Rect srcBottom = new Rect((int)(srcRect.left * scale_bottomtmp /100), (int)(srcRect.top * scale_bottomtmp /100), (int)(srcRect.right * scale_bottomtmp /100), (int)(srcRect.bottom * scale_bottomtmp /100));
                canvas.drawBitmap(bitmapBottom, srcBottom, dstRect, mBitmapPaint);
            }
        }

        // LayerのPicture描画
        if (picture != null && !picture.isRecycled()
                && paintdata.getDrawingLayer().getVisible() == 1 ){
                // The paint is copied so the layer alpha does not leak into mBitmapPaint, which
                // the top and bottom bitmaps reuse.
                Paint paint = new Paint(mBitmapPaint);
                paint.setAlpha(paintdata.getDrawingLayer().getAlpha());
                canvas.drawBitmap(picture, srcRect, dstRect, paint);
        }

        // TopTrim描画
        if (topTrim != null && !topTrim.isRecycled() && mBitmap != null && paintdata.gStatusOfDecodeBitmapTopTrim_BottomTrim == -1) {
            try {
                // topTrimはすでにトリム済みなのでtrim分を考慮しないrectを作成
                Rect rect = new Rect(0,0,topTrim.getWidth(), topTrim.getHeight());
                canvas.drawBitmap(topTrim, rect, dstRect, mBitmapPaint);
            } catch (Exception e) {

            }
        } else {
            // TopBitmap描画
            if (bitmapTop != null && !bitmapTop.isRecycled() && mBitmap != null) {
                // This is the same percentage mapping as for the bottom bitmap, applied to the top
                // bitmap.
                float sizeRatio = bitmapTop.getWidth() * 100.0F / mBitmap.getWidth();
                Rect srcTop = new Rect((int) (srcRect.left * sizeRatio / 100), (int) (srcRect.top * sizeRatio / 100),
                        (int) (srcRect.right * sizeRatio / 100), (int) (srcRect.bottom * sizeRatio / 100));
                canvas.drawBitmap(bitmapTop, srcTop, dstRect, mBitmapPaint);
            }
        }

        // 貼り付け中の画像を半透明で表示
        if(
            (paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.INSERTPICTUREMODE && cords != null && cords.size() != 0)
                ||
                (paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.CLIPPATHMODE_RECT && cords != null && cords.size() != 0 && mPasted)
                ||
                (paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.CLIPPATHMODE_OVAL && cords != null && cords.size() != 0 && mPasted)
                ||
                (paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.SELECTAREA_RECT && cords != null && cords.size() != 0 && mPasted)
                ||
                (paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.SELECTAREA_OVAL && cords != null && cords.size() != 0 && mPasted)
                ||
                (paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.SELECTAREA_NAGEWA && cords != null && cords.size() != 0 && mPasted)
                ||
                (paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.SELECTAREA_MAGIC && cords != null && cords.size() != 0 && mPasted)
        )
        {
            Bitmap target = null;
            if(cords != null)
                target = clipboardBitmap;

            // This local rectangle hides the srcRect field for the rest of this block. It stays
            // empty when there is no clipboard bitmap.
            Rect srcRect = new Rect();
            if (target != null) {
                // 矩形を指定
                int srcL = 0;
                int srcT = 0;
                int srcR = target.getWidth();
                int srcB = target.getHeight();
                srcRect = new Rect(srcL, srcT, srcR, srcB);
            }

            // 矩形の左上と右下の座標を指定。
            int dstL = (int) cords.get(0).x;
            int dstT = (int) cords.get(0).y;
            int dstR = (int) cords.get(2).x;
            int dstB = (int) cords.get(2).y;
            Rect dstRect = new Rect(dstL, dstT, dstR, dstB);

            // 透過率を利用するだけのPaint
            Paint paint = new Paint();

            // 透過率変更
            paint.setAlpha(170);

            // Bitmap描画
            if (target != null) {
                canvas.save();
                // The canvas is rotated about the figure centre by the same angle as the figure,
                // so the preview lines up with its handles.
                canvas.rotate(figureAngle, figureCenterX, figureCenterY);
                canvas.drawBitmap(clipboardBitmap, srcRect, dstRect, paint);
                canvas.restore();
            }
        }


        if(mClipCoordinatesInfos != null && mClipCoordinatesInfos.size() != 0 && mBitmap != null) {
            Rect rectBoundary = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());


            // The clip overlay is cached and rebuilt only when it is missing or marked dirty. Its
            // size is fixed by the canvas at the time it is built.
            if (mBitmapClipLine == null || mDirtyForBitmapClipLine) {
                mDirtyForBitmapClipLine = false;
                mBitmapClipLine = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_4444);
                Canvas canvasClipLine = new Canvas(mBitmapClipLine);

                canvasClipLine.save();


                // Clip data is kept in canvas coordinates and converted to display coordinates
                // before it is drawn on this display-sized bitmap.
                ArrayList<ClipCoordinatesInfo> arrayOnDisp = canvas2DisplayForClipCoordinatesInfos(mClipCoordinatesInfos);
                clipCanvas(canvasClipLine, arrayOnDisp);

                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3);
                paint.setPathEffect(new DashPathEffect(new float[]{15, 10}, 0));
                paint.setColor(Color.BLACK);
                Paint paint2 = new Paint();
                paint2.setStrokeWidth(3);
                paint2.setStyle(Paint.Style.STROKE);
                paint2.setColor(Color.WHITE);

                int numOfClipPath = arrayOnDisp.size();
                for (int i = 0; i < numOfClipPath; i++) {

                    canvasClipLine.save();


                    // REPLACE and UNION entries both start by inverting the clip against the full
                    // boundary.
                    if (arrayOnDisp.get(i).op == Region.Op.REPLACE)
                        canvasClipLine.clipRect(rectBoundary, Region.Op.REVERSE_DIFFERENCE);
                    else if (arrayOnDisp.get(i).op == Region.Op.UNION)
                        canvasClipLine.clipRect(rectBoundary, Region.Op.REVERSE_DIFFERENCE);


                    ClipCoordinatesInfo ci = arrayOnDisp.get(i);

                    if (ci.coords != null && ci.coords.size()>=2) {
                        Path path = coordinates2Path(ci.coords, false);

                        // The bounding box starts at 10000 and 0, so it assumes coordinates fall
                        // inside that range. Its centre is used as the rotation pivot for this
                        // shape.
                        float xmin = 10000;
                        float xmax = 0;
                        float ymin = 10000;
                        float ymax = 0;
                        ArrayList<Cordinate> coords = ci.coords;
                        int numOfCoords = coords.size();
                        for (int j = 0; j < numOfCoords; j++) {
                            xmin = Math.min(xmin, coords.get(j).x);
                            ymin = Math.min(ymin, coords.get(j).y);
                            xmax = Math.max(xmax, coords.get(j).x);
                            ymax = Math.max(ymax, coords.get(j).y);
                        }
                        float cx = xmin + (xmax - xmin) / 2;
                        float cy = ymin + (ymax - ymin) / 2;
                        int angle = ci.angle;
                        canvasClipLine.rotate(angle, cx, cy);

                        // The white solid stroke goes under the black dashed stroke so the outline
                        // shows on both light and dark pixels.
                        canvasClipLine.drawPath(path, paint2);
                        canvasClipLine.drawPath(path, paint);


                        // 今の図形の範囲をclearする
                        if (arrayOnDisp.get(i).op == Region.Op.DIFFERENCE) {


                            Paint paintClear = new Paint();
                            paintClear.setStrokeWidth(3);
                            paintClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                            paintClear.setStyle(Paint.Style.FILL);


                            // The clip is inverted before and after the CLEAR fill, so the fill
                            // punches a hole in the mask for this shape.
                            canvasClipLine.clipRect(rectBoundary, Region.Op.REVERSE_DIFFERENCE);
                            canvasClipLine.drawPath(path, paintClear);
                            canvasClipLine.clipRect(rectBoundary, Region.Op.REVERSE_DIFFERENCE);
                        } else if (arrayOnDisp.get(i).op == Region.Op.UNION) {


                            Paint paintClear = new Paint();
                            paintClear.setStrokeWidth(3);
                            paintClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                            paintClear.setStyle(Paint.Style.FILL);


                            canvasClipLine.clipRect(rectBoundary, Region.Op.REVERSE_DIFFERENCE);
                            canvasClipLine.drawPath(path, paintClear);
                            canvasClipLine.clipRect(rectBoundary, Region.Op.REVERSE_DIFFERENCE);
                        }


                        // The rotation is undone before restore so later shapes are not turned by
                        // this angle.
                        canvasClipLine.rotate(angle * -1, cx, cy);
                        canvasClipLine.restore();


                    }
                }
                // The final inverted clip limits the tinted fill below to the masked region.
                canvasClipLine.clipRect(rectBoundary, Region.Op.REVERSE_DIFFERENCE);

                Paint paint3 = new Paint();
                paint3.setColor(Color.argb(175, 200, 191, 245));
                canvasClipLine.drawPaint(paint3);


                canvasClipLine.restore();



                // 最下層のbitmapの外の領域はClipのマスクを消す
                Paint paintClear = new Paint();
                paintClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                paintClear.setStyle(Paint.Style.FILL);


                int sX1 = 0;
                int sY1 = 0;
                // 左上
                canvasClipLine.drawRect(sX1, sY1, (int) getDisplayX(0), (int) getDisplayY(0), paintClear);
                // 上
                canvasClipLine.drawRect((int) getDisplayX(0), sY1, (int) getDisplayX(mBitmap.getWidth()), (int) getDisplayY(0), paintClear);
                // 右上
                canvasClipLine.drawRect((int) getDisplayX(mBitmap.getWidth()), sY1, (int) displayWidth, (int) getDisplayY(0), paintClear);
                // 左
                canvasClipLine.drawRect(sX1, (int) getDisplayY(0), (int) getDisplayX(0), (int) getDisplayY(mBitmap.getHeight()), paintClear);
                // 右
                canvasClipLine.drawRect((int) getDisplayX(mBitmap.getWidth()), (int) getDisplayY(0), (int) displayWidth, (int) getDisplayY(mBitmap.getHeight()), paintClear);
                // 左下
                canvasClipLine.drawRect(sX1, (int) getDisplayY(mBitmap.getHeight()), (int) getDisplayX(0), (int) displayHeight, paintClear);
                // 下
                canvasClipLine.drawRect((int) getDisplayX(0), (int) getDisplayY(mBitmap.getHeight()), (int) getDisplayX(mBitmap.getWidth()), (int) displayHeight, paintClear);
                // 右下
                canvasClipLine.drawRect((int) getDisplayX(mBitmap.getWidth()), (int) getDisplayY(mBitmap.getHeight()), (int) displayWidth, (int) displayHeight, paintClear);


            }

            canvas.drawBitmap(mBitmapClipLine, 0, 0, null);

        }

        if (paintdata != null && paintdata.getDrawingLayer() != null) {
            // Despite its name, this flag is true when the mode is none of NORMAL, ERASER or
            // BRUSH. The free path is therefore drawn only when it is false.
            boolean isPaintModeNormalOrBrush = paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.NORMAL &&
                    (paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.ERASER)
                    && (paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.BRUSH);

            //Pathの描画
            if (isPaintModeNormalOrBrush == false) {
                Paint paint = new Paint(mPaint);
                // The width is held just above 1 so that thin strokes stay visible on screen.
                if (getPaintStrokeWidth_forDisplay() <= 1) {
                    paint.setStrokeWidth((float) 1.01);
                } else {
                    paint.setStrokeWidth(getPaintStrokeWidth_forDisplay());
                }
                float blurtmp = paintdata.getBlurRadius();
                if (blurtmp > 0) {
                    float blurWidtmp = getPaintBlurWidth_forDisplay(blurtmp);
                    BlurMaskFilter blurMaskFilter = new BlurMaskFilter(blurWidtmp, BlurMaskFilter.Blur.NORMAL);
                    paint.setMaskFilter(blurMaskFilter);
                }

                canvas.drawPath(mPath, paint);
            }
            else if (paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.SELECTAREA_NAGEWA && mPasted == false) {
                Paint paint = new Paint();
                paint.setStrokeWidth(1);
                paint.setStyle(Paint.Style.STROKE);
                Path path = coordinates2Path(mypath2Coordinates(mMyPath, false), false, false);
                if (path != null)
                    canvas.drawPath(path, paint);

            } else if (paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.LINE) {
                Paint paint = new Paint(mPaint);
                if (getPaintStrokeWidth_forDisplay() <= 1) {
                    paint.setStrokeWidth((float) 1.01);
                } else {
                    paint.setStrokeWidth(getPaintStrokeWidth_forDisplay());
                }
                canvas.drawLine(xstart, ystart, xend, yend, paint);
            } else if (paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.TEXTURE ||
                       paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.TEXTURE_GPEN ||
                       paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.TEXTURE_SYMBOL) {
                mMyPaint = paintdata.getDrawingLayer().getMyPaint();
                // The layer's MyPaint is copied so the display width and smoothing set here do not
                // change the stored brush.
                MyPaint paint = new MyPaint(mMyPaint);
                paint.setStrokeWidth((int)getPaintStrokeWidth_forDisplay());

                mycanvas.setCanvas(canvas);

                paint.setSmooth(false);

                mycanvas.drawPath(mMyPath, paint, true, true);


            } else if (paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_SQUARE2 ||
                    paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_SQUARE3 ||
                    paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_HISHIGATA ||
                    paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_CIRCULAR ||
                    paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_OVAL ||
                    paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_OVAL2 ||
                    paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_ARROW ||
                    paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_ARROW2 ||
                    paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_TRIANGLE ||
                    paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_TRIANGLE2 ||
                    paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_SQUARE_NOFILL ||
                    paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_TRIANGLE_NOFILL ||
                    paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_OVAL_NOFILL ||
                    paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_ARROW_NOFILL ||
                    paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.INSERTPICTUREMODE ||
                    paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.CLIPPATHMODE_RECT ||
                    paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.CLIPPATHMODE_OVAL ||
                    paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.SELECTAREA_RECT ||
                    paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.SELECTAREA_OVAL ||
                    paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.SELECTAREA_NAGEWA ||
                    paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.SELECTAREA_MAGIC
            ) {
                // Handles and previews are drawn only after a figure has been started and both
                // coordinate lists exist.
                if ( figureStatus != FigureStatus.INITIAL && cords != null && cordsGradation != null) {


                    Paint paint = new Paint(mPaint);
                    paint.setStrokeWidth(getPaintStrokeWidth_forDisplay());
                    if(paint.getStrokeWidth() <= 1)
                        paint.setStrokeWidth(1);
                     // This save is paired with the restore after the rotation-anchor drawing.
                     // Everything in between is rotated by figureAngle.
                     canvas.save();
                    canvas.rotate(figureAngle, figureCenterX, figureCenterY);

                    // 図形描画用のPaint
                    Paint paintFigure = new Paint(mPaint);
                    if (paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.FIGURE_SQUARE_NOFILL &&
                            paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.FIGURE_TRIANGLE_NOFILL &&
                            paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.FIGURE_OVAL_NOFILL &&
                            paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.FIGURE_ARROW_NOFILL) {
                        if (paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.CLIPPATHMODE_RECT &&
                                paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.CLIPPATHMODE_OVAL &&
                                paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.SELECTAREA_RECT &&
                                paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.SELECTAREA_OVAL &&
                                paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.SELECTAREA_NAGEWA &&
                                paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.SELECTAREA_MAGIC) {
                            paintFigure.setStrokeWidth(1);
                        } else {
                            paintFigure.setStrokeWidth(2);
                            paintFigure.setColor(Color.BLACK);
                        }
                    } else {
                        paintFigure.setStrokeWidth(getPaintStrokeWidth_forDisplay());
                    }

                    // 塗りつぶし用のPaint（NOFILL図形で塗りありのときのみ）
                    Paint paintFill;
                    if (paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.FIGURE_SQUARE_NOFILL &&
                            paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.FIGURE_TRIANGLE_NOFILL &&
                            paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.FIGURE_OVAL_NOFILL &&
                            paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.FIGURE_ARROW_NOFILL &&
                            paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.CLIPPATHMODE_RECT &&
                            paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.CLIPPATHMODE_OVAL &&
                            paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.SELECTAREA_RECT &&
                            paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.SELECTAREA_OVAL &&
                            paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.SELECTAREA_NAGEWA &&
                            paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.SELECTAREA_MAGIC) {
                        if (paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.INSERTPICTUREMODE) {
                            paintFigure.setStyle(Paint.Style.FILL);
                            int color = mPaint.getColor();
                            // The gradient runs from the paint colour to the same colour with zero
                            // alpha, so filled figures fade out along the gradation line.
                            int colorTransparent = Color.argb(0, Color.red(color), Color.green(color), Color.blue(color));
                            // gradationの始点から終点へ透明になる
                            if (cordsGradation != null && cordsGradation.size() == 2) {
                                paintFigure.setShader(new LinearGradient(cordsGradation.get(0).x, cordsGradation.get(0).y,
                                        cordsGradation.get(1).x, cordsGradation.get(1).y, color, colorTransparent,
                                        Shader.TileMode.CLAMP));
                            }
                        }
                        // paintFill is used only by NOFILL figures whose fill flag is 1.
                        paintFill = null;
                    } else {
                        paintFigure.setStyle(Paint.Style.STROKE);
                        if (gFigureFill == 1) {
                            paintFill = new Paint(paintFigure);
                            paintFill.setStyle(Paint.Style.FILL);
                            paintFill.setColor(Color.WHITE);
                        } else {
                            paintFill = null;
                        }
                    }

                     if (paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_CIRCULAR) {
                        canvas.save();

                        float w = Math.abs(cords.get(1).x - cords.get(0).x);
                        float h = Math.abs(cords.get(1).y - cords.get(0).y);
                        // A zero width or height returns from onDraw entirely, so no handles or
                        // later overlays are drawn in this frame.
                        if (w == 0 || h == 0)
                            return;

                        Paint paintcircularArc = new Paint();
                        paintcircularArc.setColor(paintFigure.getColor());
                        paintcircularArc.setStyle(Paint.Style.STROKE);
                        canvas.drawOval(new RectF(cords.get(0).x, cords.get(0).y, cords.get(1).x, cords.get(2).y), paintcircularArc);

                        Path path3 = new Path();
                        path3.addOval(new RectF(cords.get(0).x, cords.get(0).y, cords.get(1).x, cords.get(2).y), Path.Direction.CCW);
                        canvas.clipPath(path3, Region.Op.DIFFERENCE);
                        // The clipPath above excludes the oval, so this rectangle and arc draw
                        // only outside it.
                        canvas.drawRect(cords.get(0).x, cords.get(0).y + (cords.get(2).y - cords.get(0).y)/2, cords.get(1).x, cords.get(1).y - (cords.get(2).y - cords.get(0).y)/2, paintFigure);
                        canvas.drawArc(new RectF(cords.get(0).x, cords.get(1).y - (cords.get(2).y - cords.get(0).y), cords.get(1).x, cords.get(1).y), 0,180,true, paintFigure);


                        canvas.restore();

                    }

                    // 縦横を別に  楕円はこれ
                    else if (paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_OVAL)
                    {
                        float lengthW = Math.abs(cords.get(1).x - cords.get(0).x);
                        float lengthH = Math.abs(cords.get(1).y - cords.get(0).y);
                        if (lengthW == 0 || lengthH == 0)
                            return;
                        canvas.drawOval(new RectF(cords.get(0).x, cords.get(0).y, cords.get(1).x, cords.get(1).y), paintFigure);
                    }


                    else if (paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.INSERTPICTUREMODE)
                    {
                        // Points marked edge are corners. Other points act as quad control points
                        // whose curves end at the midpoint to the next point.
                        int num = (int)cords.size();
                        Path path = new Path();
                        if(cords.size() >= 2) {
                            if (cords.get(0).edge) {
                                path.moveTo(cords.get(0).x, cords.get(0).y);
                            }
                            else {
                                // When the first point is not a corner, the path starts at the
                                // midpoint between points 0 and 1 so the curve joins up smoothly.
                                path.moveTo((cords.get(0).x + cords.get(1).x) / 2, (cords.get(0).y + cords.get(1).y) / 2);
                            }
                        }


                        // The loop runs to num inclusive and wraps with the modulo operator to
                        // close the shape. For example, with num 4, i=4 reads index 0 and
                        // (i+1)%num reads index 1.
                        for(int i = 1; i <= num; i++) {

                            if(num == 0 || num == 1)
                                return;
                            if (cords.get(i%num).edge) {
                                path.lineTo(cords.get(i%num).x, cords.get(i%num).y);
                            }
                            else {
                                float x1 = cords.get(i%num).x;
                                float y1 = cords.get(i%num).y;
                                float x_to = (cords.get(i%num).x + cords.get((i+1)%num).x) / 2;
                                float y_to = (cords.get(i%num).y + cords.get((i+1)%num).y) / 2;
                                path.quadTo(x1, y1, x_to, y_to);
                            }
                        }


                        if(cords.size() != 0 && cords.get(0).edge) {
                            path.lineTo(cords.get(0).x, cords.get(0).y);
                        }
                        // This reads index 1, so it depends on the list holding at least two
                        // points.
                        if(cords.size() != 0 && cords.get(1).edge) {
                            path.lineTo(cords.get(1).x, cords.get(1).y);
                        }


                        // FillPathを塗る
                        if ((paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_SQUARE_NOFILL ||
                                paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_TRIANGLE_NOFILL ||
                                paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_OVAL_NOFILL ||
                                paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_ARROW_NOFILL
                        ) && gFigureFill == 1)
                            canvas.drawPath(path, paintFill);

                        // 描画
                        float blurtmp = getPaintBlurWidth_forDisplay();
                        if (blurtmp > 0) {
                            BlurMaskFilter blurFilter = new BlurMaskFilter(blurtmp, BlurMaskFilter.Blur.NORMAL);
                            paintFigure.setMaskFilter(blurFilter);
                        }
                        canvas.drawPath(path, paintFigure);


                    }
                     // ハンドル描画

                     Paint paint2 = new Paint();
                     paint2.setStyle(Paint.Style.STROKE);
                     paint2.setColor(Color.GRAY);

                     paint2.setStyle(Paint.Style.FILL_AND_STROKE);
                     paint2.setStrokeWidth(size_10dp / 7);
                    // The centre cross is drawn only when there are more than two points, and in
                    // picture mode only once a bitmap is on the clipboard.
                    if((paintdata.getPaintMode() != Layer.PaintMode.INSERTPICTUREMODE || clipboardBitmap != null) && cords.size() > 2) {

                        canvas.drawCircle(figureCenterX, figureCenterY, size_10dp / 5, paint2);
                        canvas.drawLine(figureCenterX, figureCenterY - size_10dp, figureCenterX, figureCenterY + size_10dp, paint2);
                        canvas.drawLine(figureCenterX - size_10dp, figureCenterY, figureCenterX + size_10dp, figureCenterY, paint2);
                    }

                     int numOfCords = cords.size();
                     // The radius is recomputed on every draw as the farthest point from the
                     // centre plus LARGE_CIRCLE_MARGIN.
                     figureRadius = 0;
                     for(int i = 0; i < numOfCords; i++)
                     {
                        float l = getLength(figureCenterX, figureCenterY, cords.get(i).x, cords.get(i).y);
                        if(figureRadius < l)
                            figureRadius = l;
                     }
                     figureRadius += LARGE_CIRCLE_MARGIN;


                   paint2.setPathEffect(new DashPathEffect(new float[]{15,5}, 0));
                   paint2.setColor(-5592406);
                   paint2.setStyle(Paint.Style.STROKE);
                   float width = size_10dp/10;
                   if(width <= 1)
                       width = 1;
                   paint2.setStrokeWidth(width);

                   paint2.setPathEffect(null);
                   paint2.setStyle(Paint.Style.FILL_AND_STROKE);


                   // 端のroundアンカーの塗り座標を作成＋描画
                   int numOfCords_rev = cords.size();
                    for(int i = 0; i < numOfCords_rev; i++) {
                        // The first iteration breaks for any mode not listed, so corner anchors
                        // appear only in these modes, and in clip modes only before pasting.
                        if((paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_SQUARE2 ||
                                paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_OVAL2 ||
                                paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_TRIANGLE2 ||
                                paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_ARROW2 ||
                                paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_SQUARE_NOFILL ||
                                paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_TRIANGLE_NOFILL ||
                                paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_OVAL_NOFILL ||
                                paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_ARROW_NOFILL ||
                                (paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.CLIPPATHMODE_RECT && mPasted == false) ||
                                (paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.CLIPPATHMODE_OVAL && mPasted == false)
                                ) == false)
                            break;

                        if(numOfCords_rev == 0)
                            break;

                            // Selected anchors are drawn in translucent blue, and others in
                            // translucent white.
                            if(cords.get(i).selected)
                                paint2.setColor(0x770066FF);
                            else
                            paint2.setColor(0x77FFFFFF);
                            if(cords.get(i).edge)
                                canvas.drawRect(cords.get(i).x - touch_area/4, cords.get(i).y - touch_area/4, cords.get(i).x + touch_area/4, cords.get(i).y + touch_area/4, paint2);
                            else {
                                canvas.drawCircle(cords.get(i).x, cords.get(i).y,touch_area/4, paint2);
                            }

                    }

                    //roundアンカー枠部分描画
                    paint2.setColor(0x55000000);
                    paint2.setStyle(Paint.Style.STROKE);
                    // The second pass strokes the outline of each anchor over the fill drawn in
                    // the loop above.
                    for(int i = 0; i < numOfCords_rev; i++) {
                        if((paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_SQUARE2 ||
                                paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_OVAL2 ||
                                paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_TRIANGLE2 ||
                                paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_ARROW2 ||
                                paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_SQUARE_NOFILL ||
                                paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_TRIANGLE_NOFILL ||
                                paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_OVAL_NOFILL ||
                                paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_ARROW_NOFILL ||
                                (paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.CLIPPATHMODE_RECT && mPasted == false) ||
                                (paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.CLIPPATHMODE_OVAL && mPasted == false)
                        ) == false) {
                            break;
                        }


                        if(cords.get(i).edge) {
                            canvas.drawRect(cords.get(i).x - touch_area / 4, cords.get(i).y - touch_area / 4, cords.get(i).x + touch_area / 4, cords.get(i).y + touch_area / 4, paint2);
                        }
                        else {
                            canvas.drawCircle(cords.get(i).x, cords.get(i).y,touch_area/4, paint2);
                        }
                    }

                     //アンカー中心(回転アンカー)塗り部分
                     int[] centerIndex = new int [2];
                     int size_cutrkw = centerIndex.length;
                     for(int i = 0; i < size_cutrkw; i++)
                         centerIndex[i] = -1;
                     if(paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_TRIANGLE
                             || paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_HISHIGATA)
                        {centerIndex[0] = 0;}
                     else if(paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_CIRCULAR)
                    {centerIndex[0] = 2;}
                    else if(paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_ARROW)
                    {centerIndex[0] = 0; centerIndex[1] = 2;}

                    for(int i = 0; i < size_cutrkw; i++)
                    {
                        // -1では中心アンカー描画しない
                        if(centerIndex[i] == -1)
                            continue;
                        paint2.setPathEffect(null);
                        paint2.setStyle(Paint.Style.FILL_AND_STROKE);
                        paint2.setColor(0x770066FF);
                         int index = centerIndex[i];
                        Path path = new Path();
                        path.moveTo(cords.get(index).x, cords.get(index).y - touch_area/4);
                        path.lineTo(cords.get(index).x + touch_area/4, cords.get(index).y);
                        path.lineTo(cords.get(index).x, cords.get(index).y + touch_area/4);
                        path.lineTo(cords.get(index).x - touch_area/4, cords.get(index).y);
                        path.lineTo(cords.get(index).x, cords.get(index).y - touch_area/4);
                        canvas.drawPath(path, paint2);

                         paint2.setColor(0x55000000);
                         paint2.setStyle(Paint.Style.STROKE);
                         canvas.drawPath(path, paint2);
                    }


                     //gradation部分描画 描画
                     if(paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.FIGURE_SQUARE_NOFILL &&
                             paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.FIGURE_TRIANGLE_NOFILL &&
                             paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.FIGURE_OVAL_NOFILL &&
                             paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.FIGURE_ARROW_NOFILL &&
                             paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.INSERTPICTUREMODE &&
                             paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.CLIPPATHMODE_RECT &&
                             paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.CLIPPATHMODE_OVAL &&
                             paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.SELECTAREA_RECT &&
                             paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.SELECTAREA_OVAL
                    ){
                         // The gradation line is drawn only for painted figures. NOFILL, picture,
                         // clip and rectangle or oval selection modes skip it.
                         if(cordsGradation != null && cordsGradation.size() >= 2) {
                             canvas.drawLine(cordsGradation.get(0).x, cordsGradation.get(0).y, cordsGradation.get(1).x, cordsGradation.get(1).y, paint2);
                         }
                         //gradation部分ビューの塗り部分をを描画
                         paint2.setPathEffect(null);
                         paint2.setStyle(Paint.Style.FILL_AND_STROKE);
                         // cordsGradation is known to be non-null here because the enclosing check
                         // requires it.
                         int sizeCator = cordsGradation.size();
                         paint2.setColor(0x77FFFFFF);
                         for(int i = 0; i < sizeCator; i++)
                         {
                             if(sizeCator == 0)
                                 break;
                             float x = cordsGradation.get(i).x;
                             float y = cordsGradation.get(i).y;
                             Path path = new Path();
                             path.moveTo(x - touch_area/4, y - touch_area/4);
                             path.lineTo(x + touch_area/4, y - touch_area/4);
                             // Each gradation point is marked with a downward triangle whose
                             // half-size is touch_area/4.
                             path.lineTo(x, y + touch_area/4);
                             path.lineTo(x - touch_area/4, y - touch_area/4);
                             canvas.drawPath(path, paint2);
                         }
                         //gradation部分ビューの枠部分をを描画
                         paint2.setColor(0x55000000);
                         paint2.setStyle(Paint.Style.STROKE);
                         for(int i = 0; i < sizeCator; i++)
                         {
                             if(sizeCator == 0)
                                 break;
                             float x = cordsGradation.get(i).x;
                             float y = cordsGradation.get(i).y;
                             Path path = new Path();
                             path.moveTo(x - touch_area/4, y - touch_area/4);
                             path.lineTo(x + touch_area/4, y - touch_area/4);
                             path.lineTo(x, y + touch_area/4);
                             path.lineTo(x - touch_area/4, y - touch_area/4);
                             canvas.drawPath(path, paint2);
                         }
                     }


                     paint2.setColor(0xDD000000);
                     // 図形の外枠を描画
                     paint2.setStyle(Paint.Style.STROKE);

                     // The bounding box is taken from the unrotated points while the canvas is
                     // still rotated, so the frame turns with the figure.
                     float xmin = 10000;
                     float xmax = 0;
                     float ymin = 10000;
                     float ymax = 0;
                     int size = cords.size();
                     for (int i = 0; i < size; i++) {
                         xmin = Math.min(xmin, cords.get(i).x);
                         ymin = Math.min(ymin, cords.get(i).y);
                         xmax = Math.max(xmax, cords.get(i).x);
                         ymax = Math.max(ymax, cords.get(i).y);
                     }
                    if(paintdata.getPaintMode() != Layer.PaintMode.INSERTPICTUREMODE || clipboardBitmap != null) {
                        // The frame is padded by FIGURE_AREA_MARGIN on every side.
                        canvas.drawRect(xmin - FIGURE_AREA_MARGIN, ymin - FIGURE_AREA_MARGIN, xmax + FIGURE_AREA_MARGIN, ymax + FIGURE_AREA_MARGIN, paint2);
                    }

                    xmin = 10000;
                    xmax = 0;
                    ymin = 10000;
                    ymax = 0;
                    size = cords.size();
                    for (int i = 0; i < size; i++) {
                        xmin = Math.min(xmin, cords.get(i).x);
                        ymin = Math.min(ymin, cords.get(i).y);
                        xmax = Math.max(xmax, cords.get(i).x);
                        ymax = Math.max(ymax, cords.get(i).y);
                    }

                    // 外枠からハンドルへの線の描画
                     if(paintdata.getPaintMode() != Layer.PaintMode.INSERTPICTUREMODE || clipboardBitmap != null) {
                         if (cords != null && cords.size() > 2) {
                            // Before pasting in clip modes, the line to handle 0 is left out, just
                            // as the handle itself is.
                            if((paintdata.getPaintMode() != Layer.PaintMode.CLIPPATHMODE_RECT || mPasted) &&
                                    (paintdata.getPaintMode() != Layer.PaintMode.CLIPPATHMODE_OVAL || mPasted))
                                canvas.drawLine(cordsHandle.get(0).x, ymin - FIGURE_AREA_MARGIN, cordsHandle.get(0).x, cordsHandle.get(0).y, paint2);
                             if(cordsHandle.size() >= 3) {
                                 canvas.drawLine(xmax + FIGURE_AREA_MARGIN, cordsHandle.get(1).y, cordsHandle.get(1).x, cordsHandle.get(1).y, paint2);
                                 canvas.drawLine(cordsHandle.get(2).x, ymax + FIGURE_AREA_MARGIN, cordsHandle.get(2).x, cordsHandle.get(2).y, paint2);
                             }
                             // Handle 3 links to the bottom-right corner only in picture, clip and
                             // selection modes, and only when it exists.
                             if ((paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.INSERTPICTUREMODE && cordsHandle.size() > 3) ||
                                    (paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.CLIPPATHMODE_RECT && cordsHandle.size() > 3) ||
                                    (paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.CLIPPATHMODE_OVAL && cordsHandle.size() > 3) ||
                                     (paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.SELECTAREA_RECT && cordsHandle.size() > 3) ||
                                     (paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.SELECTAREA_OVAL && cordsHandle.size() > 3) ||
                                     (paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.SELECTAREA_NAGEWA && cordsHandle.size() > 3) ||
                                    (paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.SELECTAREA_MAGIC && cordsHandle.size() > 3)

                             )
                                 canvas.drawLine(xmax + FIGURE_AREA_MARGIN, ymax + FIGURE_AREA_MARGIN, cordsHandle.get(3).x, cordsHandle.get(3).y, paint2);
                         }
                     }


                     paint2.setPathEffect(null);
                     paint2.setStyle(Paint.Style.FILL_AND_STROKE);

                     paint2.setColor(0x55FFFFFF);

                     // 上下アンカーの塗り部分の描画
                     size = cordsHandle.size();
                     for(int i = 0; i < size; i++) {
                         // Handle 0 is hidden in clip modes until the selection has been pasted.
                         if((paintdata.getPaintMode() == Layer.PaintMode.CLIPPATHMODE_RECT && mPasted == false) && i == 0)
                            continue;
                        if((paintdata.getPaintMode() == Layer.PaintMode.CLIPPATHMODE_OVAL && mPasted == false) && i == 0)
                            continue;
                        // Handle 3 is filled only in picture, clip and selection modes. The
                        // outline pass below draws it only in picture mode.
                        if(i == 3 && paintdata.getPaintMode() != Layer.PaintMode.INSERTPICTUREMODE
                                && paintdata.getPaintMode() != Layer.PaintMode.CLIPPATHMODE_RECT
                                && paintdata.getPaintMode() != Layer.PaintMode.CLIPPATHMODE_OVAL
                                && paintdata.getPaintMode() != Layer.PaintMode.SELECTAREA_RECT
                                && paintdata.getPaintMode() != Layer.PaintMode.SELECTAREA_OVAL
                                && paintdata.getPaintMode() != Layer.PaintMode.SELECTAREA_NAGEWA
                                && paintdata.getPaintMode() != Layer.PaintMode.SELECTAREA_MAGIC)
                            continue;

                        if(size == 0)
                            break;
                        // With fewer than three points no handles are drawn at all.
                        if(cords.size() < 3 )
                            break;
                        if(i == 0)
                            paint2.setColor(0xFFFFDD00);
                        else
                            paint2.setColor(0xFF0000FF);
                        if(paintdata.getPaintMode() != Layer.PaintMode.INSERTPICTUREMODE || clipboardBitmap != null)
                            canvas.drawCircle(cordsHandle.get(i).x, cordsHandle.get(i).y, touch_area/4, paint2);
                     }


                     // 上下アンカーの枠部分の描画
                     paint2.setColor(0x55000000);
                     paint2.setStyle(Paint.Style.STROKE);

                     size = cordsHandle.size();
                     for(int i = 0; i < size; i++) {
                         if((paintdata.getPaintMode() == Layer.PaintMode.CLIPPATHMODE_RECT && mPasted == false) && i == 0)
                            continue;
                        if((paintdata.getPaintMode() == Layer.PaintMode.CLIPPATHMODE_OVAL && mPasted == false) && i == 0)
                            continue;

                        if(i == 3 && paintdata.getPaintMode() != Layer.PaintMode.INSERTPICTUREMODE)
                            continue;
                        if(cords.size() < 3 )
                            break;
                        if(paintdata.getPaintMode() != Layer.PaintMode.INSERTPICTUREMODE || clipboardBitmap != null)
                         canvas.drawCircle(cordsHandle.get(i).x, cordsHandle.get(i).y, touch_area/4, paint2);
                     }


                    // 回転アンカー描画
                    if((paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_SQUARE2 ||
                            paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_SQUARE3 ||
                            paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_HISHIGATA ||
                            paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_CIRCULAR ||
                            paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_OVAL ||
                            paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_OVAL2 ||
                            paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_ARROW ||
                            paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_ARROW2 ||
                            paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_TRIANGLE ||
                            paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_TRIANGLE2 ||
                            paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_SQUARE_NOFILL ||
                            paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_TRIANGLE_NOFILL ||
                            paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_OVAL_NOFILL ||
                            paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_ARROW_NOFILL ||
                            paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.CLIPPATHMODE_RECT ||
                            paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.CLIPPATHMODE_OVAL
                    )) {
                         int w = (int) touch_area;
                         int h = (int) touch_area;

                         // The rotation icon is shown only once a clip selection has been pasted.
                         if((paintdata.getPaintMode() != Layer.PaintMode.CLIPPATHMODE_RECT || mPasted) &&
                                 (paintdata.getPaintMode() != Layer.PaintMode.CLIPPATHMODE_OVAL || mPasted) &&
                        cords.size() > 2) {
                            Bitmap bitmaprotate;
                            Bitmap bitmapdata = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_rotate3);
                            bitmaprotate = Bitmap.createScaledBitmap(bitmapdata, w, h, true);
                            // The icon is moved up by a full icon height so it sits above handle 0
                            // rather than centred on it.
                            canvas.drawBitmap(bitmaprotate, cordsHandle.get(0).x - w / 2.0F, cordsHandle.get(0).y - h / 2.0F - h / 2.0F, null);
                        }

                         Bitmap bitmap_horizontal;
                         Bitmap bitmapdata_horizontal = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_horizontal);
                         bitmap_horizontal = Bitmap.createScaledBitmap(bitmapdata_horizontal, w, h, true);
                         if(cordsHandle.size() >= 3 && cords.size() > 2)
                             canvas.drawBitmap(bitmap_horizontal, cordsHandle.get(1).x + w / 2.0F, cordsHandle.get(1).y - h / 2.0F, null);

                         Bitmap bitmapvertical;
                         Bitmap bitmapdabita_vertical = BitmapFactory.decodeResource(getResources(), R.drawable.arrow);
                         bitmapvertical = Bitmap.createScaledBitmap(bitmapdabita_vertical, w, h, true);
                        if(cordsHandle.size() >= 3 && cords.size() > 2)
                            canvas.drawBitmap(bitmapvertical, cordsHandle.get(2).x - w / 2.0F, cordsHandle.get(2).y + h / 2.0F, null);

                    }



                    // This matches the save made before the figure was rotated.
                    canvas.restore();

                    // 選択中は外枠を表示
                    if(figureStatus == FigureStatus.SELECTING) {
                        paint2.setPathEffect(null);
                        paint2.setPathEffect(new DashPathEffect(new float[]{15, 5}, 0));
                        paint2.setStrokeWidth(size_10dp / 6);
                        // The selection rectangle is drawn after restore, so it stays axis-aligned
                        // in display coordinates.
                        canvas.drawRect(xstart, ystart, xend, yend, paint2);
                    }
                }
            } else if (paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.TEXTMODE) {
                // テキスト描画
                if (gText != null && !gText.equals("")) {
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.save();
                    String[] lines = gText.split("\n");
                    int maxWidth = 0;
                    for (int i = 0; i < lines.length; i++) {
                        int lineWidth = getStringWidth(lines[i], mPaint);
                        if (maxWidth < lineWidth)
                            maxWidth = lineWidth;
                    }
                    // scale is a percentage applied about the text anchor. The default of 50 draws
                    // text at half size.
                    canvas.scale(scale / 100, scale / 100, xend, yend);

                    // 文字範囲の枠
                    float frameLeft;
                    float frameTop;
                    float frameRight;
                    float frameBottom;
                    if (isTextHorizontal == 0) {
                        // 横書き
                        for (int i = 0; i < lines.length; i++) {
                            int lineWidth = getStringWidth(lines[i], mPaint);
                            int x = (int) xend - lineWidth / 2;
                            // Each line is spaced by the bottom minus the ascent of the font, with
                            // no extra leading.
                            int y = (int) yend + (int) (mPaint.getFontMetrics().bottom - mPaint.getFontMetrics().ascent) * i;
                            canvas.drawText(lines[i], x, y, mPaint);
                        }
                        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
                        float halfWidth = maxWidth / 2.0F;
                        frameTop = yend + fontMetrics.top;
                        frameRight = xend + halfWidth;
                        // The frame height adds one top-to-bottom span for each extra line.
                        frameBottom = yend + fontMetrics.bottom + (fontMetrics.bottom - fontMetrics.top) * (lines.length - 1);
                        frameLeft = xend - halfWidth;
                    } else {
                        // 縦書き（右の行から描画）
                        float fontSpacing = mPaint.getFontSpacing();
                        // Vertical columns are 1.2 times the font spacing apart and are laid out
                        // right to left. For example, 3 lines at spacing 20 give a column step of
                        // 24 and a total width of 72, with the first column at xend+12.
                        float lineSpacing = 1.2F * fontSpacing;
                        float totalWidth = lines.length * lineSpacing;
                        float halfTotalWidth = totalWidth / 2;
                        int x = (int) (xend + halfTotalWidth - lineSpacing);
                        float maxHeight = 0;
                        for (int i = 0; i < lines.length; i++) {
                            // Each column is centred vertically on yend by its character count
                            // times the font spacing.
                            float lineHeight = lines[i].length() * fontSpacing;
                            int y = (int) (yend - lineHeight / 2);
                            maxHeight = Math.max(maxHeight, lineHeight);
                            for (int j = 0; j < lines[i].length() && lines[i].length() != 0; j++) {
                                String ch = lines[i].substring(j, j + 1);
                                // Characters that have a CharSetting are rotated and shifted by
                                // multiples of the font spacing. All others are drawn upright.
                                CharSetting setting = CharSetting.getSetting(ch);
                                if (setting == null) {
                                    canvas.drawText(ch, x, y, mPaint);
                                } else {
                                    // 設定のある文字は回転・位置調整して描画
                                    canvas.save();
                                    canvas.rotate(setting.angle, x, y);
                                    canvas.drawText(ch, x + setting.x * fontSpacing, y + setting.y * fontSpacing, mPaint);
                                    canvas.restore();
                                }
                                y = (int) (y + fontSpacing);
                            }
                            x = (int) (x - lineSpacing);
                        }
                        frameLeft = xend - halfTotalWidth;
                        frameTop = yend - maxHeight / 2 - fontSpacing;
                        frameBottom = maxHeight + frameTop;
                        frameRight = totalWidth + frameLeft - lineSpacing + fontSpacing;
                    }
                    Paint paintFrame = new Paint();
                    paintFrame.setPathEffect(new DashPathEffect(new float[]{20, 5}, 0));
                    paintFrame.setColor(Color.BLACK);
                    paintFrame.setStyle(Paint.Style.STROKE);
                    canvas.drawRect(frameLeft, frameTop, frameRight, frameBottom, paintFrame);
                    canvas.restore();
                }
            }


        }


        // The value 2 turns on the large loupe ring at the pick point, with a black ring under a
        // narrower ring in the current colour.
        if (stayAtSamePlaceForLongTime == 2) {
            Paint pLarge = new Paint(mPaint);
            pLarge.setColor(Color.BLACK);
            pLarge.setStrokeWidth(20);
            canvas.drawCircle(pickXonDisplay, pickYonDisplay, displayWidth / 4, pLarge);
            Paint pSmall = new Paint(mPaint);
            pSmall.setStrokeWidth(14);
            canvas.drawCircle(pickXonDisplay, pickYonDisplay, displayWidth / 4, pSmall);
        }

    }


    /**
     * This sums per-character advances, truncating to an int after each addition. For example,
     * widths 3.6 and 3.6 give 6, not 7.
     */
    int getStringWidth(String st, Paint paint){
        int width = 0;
        float[] widths = new float[st.length()];
        int num = paint.getTextWidths(st, widths);
        for(int i = 0; i < num; i++)
        {
            width = (int) (width + widths[i]);
        }

        return width;

    }
}
