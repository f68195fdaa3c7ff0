package com.zensavik.smartpaint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.view.View;
import java.util.ArrayList;

public class MyView extends View {
    Bitmap clipboardBitmap;
    String clipboardUriString;
    PaintData paintdata;
    private FingerPaint fingerPaint;
    int figureAngle;
    float figureCenterX;
    float figureCenterY;
    boolean dirty;
    ArrayList<Cordinate> cords;  //リアルタイムで変化する頂点座標
    ArrayList<Cordinate> cordsGradation;  //グラデーション用で使用する座標
    FigureStatus figureStatus;
    Canvas undoRedoCanvas;
    int gFigureFill;
    private Paint mPaint;
    private Canvas mCanvas;
    boolean mPasted;
    ArrayList<ClipCoordinatesInfo> mClipCoordinatesInfos;
    /**
     * Commits the figure currently being edited onto the view's own canvas, with its live paint
     * and fill. In figure modes the blur is then reset so the next figure starts unblurred.
     */
    public void done_figure_cordinate(boolean redo) {
        done_figure_cordinate(mCanvas, paintdata.getDrawingLayer().getPaintMode(), cords, cordsGradation, figureCenterX, figureCenterY, figureAngle, mPaint, gFigureFill,  redo);

        //図形モード以外は線ツールか何かなのでfigureBlurリセットしなくてよい。
        if (Layer.isFigure(paintdata.getDrawingLayer().getPaintMode())) {
            //図形描き終わったらfigureBlur=0に戻す。そして、SeekBarも0に対応させる
            fingerPaint.setSeekFigureBlur(0);
            fingerPaint.adjustFigureButton();	//図形ボタンをfigureBlur=0に対応させる
            // A blur radius of 1 is used as the reset value, since BlurMaskFilter requires a
            // radius greater than 0.
            BlurMaskFilter blur = new BlurMaskFilter(1,
                    BlurMaskFilter.Blur.NORMAL);
            paintdata.getDrawingLayer().getPaint().setMaskFilter(blur);
        }
    }
    //図形の確定
    public void done_figure_cordinate(Canvas canvas, Layer.PaintMode paintMode, ArrayList<Cordinate> cords, ArrayList<Cordinate> cordsGradation, float figureCenterX, float figureCenterY, int figureAngle, Paint mpaint, int gFigureFill, boolean redo) {
        // Only picture insertion reads from the stored URI. The other modes load from the name
        // "clipboard".
        done_figure_cordinate(canvas, paintMode == Layer.PaintMode.INSERTPICTUREMODE ? clipboardUriString : "clipboard",
                paintMode, cords, cordsGradation, figureCenterX, figureCenterY, figureAngle, mpaint, gFigureFill, redo);
    }
    public void done_figure_cordinate(Canvas canvas, String uriString, Layer.PaintMode paintMode, ArrayList<Cordinate> cords, ArrayList<Cordinate> cordsGradation, float figureCenterX, float figureCenterY, int figureAngle, Paint mpaint, int gFigureFill, boolean redo) {
        // Selection and clip-path modes commit only after something has been pasted. Without
        // mPasted, finishing a selection rectangle would draw nothing meaningful and would still
        // clear the coordinates.
        if (paintMode==Layer.PaintMode.CLIPPATHMODE_RECT && mPasted == false) {
            return;
        }
        if (paintMode==Layer.PaintMode.CLIPPATHMODE_OVAL && mPasted == false) {
            return;
        }
        if (paintMode==Layer.PaintMode.SELECTAREA_RECT && mPasted == false) {
            return;
        }
        if (paintMode==Layer.PaintMode.SELECTAREA_OVAL && mPasted == false) {
            return;
        }
        if (paintMode==Layer.PaintMode.SELECTAREA_NAGEWA && mPasted == false) {
            return;
        }
        if (paintMode==Layer.PaintMode.SELECTAREA_MAGIC && mPasted == false) {
            return;
        }
        // Only a commit to the view's own canvas consumes the paste flag. Replays onto other
        // canvases, such as undo and redo, leave it unchanged.
        if (canvas == mCanvas) {
            mPasted = false;
        }

        /*ここから、図形モードの処理*/
        if (paintMode==Layer.PaintMode.FIGURE_SQUARE ||
                paintMode==Layer.PaintMode.FIGURE_SQUARE2 ||
                paintMode==Layer.PaintMode.FIGURE_SQUARE3 ||
                paintMode==Layer.PaintMode.FIGURE_TRIANGLE ||
                paintMode==Layer.PaintMode.FIGURE_TRIANGLE2 ||
                paintMode==Layer.PaintMode.FIGURE_HISHIGATA ||
                paintMode==Layer.PaintMode.FIGURE_OVAL ||
                paintMode==Layer.PaintMode.FIGURE_OVAL2 ||
                paintMode==Layer.PaintMode.FIGURE_ARROW ||
                paintMode==Layer.PaintMode.FIGURE_ARROW2 ||
                paintMode==Layer.PaintMode.FIGURE_CIRCULAR ||
                paintMode==Layer.PaintMode.FIGURE_SQUARE_NOFILL ||
                paintMode==Layer.PaintMode.FIGURE_TRIANGLE_NOFILL ||
                paintMode==Layer.PaintMode.FIGURE_OVAL_NOFILL ||
                paintMode==Layer.PaintMode.FIGURE_ARROW_NOFILL ||
                paintMode==Layer.PaintMode.INSERTPICTUREMODE ||
                paintMode==Layer.PaintMode.CLIPPATHMODE_RECT ||
                paintMode==Layer.PaintMode.CLIPPATHMODE_OVAL ||
                paintMode==Layer.PaintMode.SELECTAREA_RECT ||
                paintMode==Layer.PaintMode.SELECTAREA_OVAL ||
                paintMode==Layer.PaintMode.SELECTAREA_NAGEWA ||
                paintMode==Layer.PaintMode.SELECTAREA_MAGIC) {
            // Drawing only happens once the figure is released (UP). In any other state the method
            // returns before anything is reset, so the figure stays editable.
            if (figureStatus != FigureStatus.UP)
                return;
            Paint gradientPaint = new Paint();
            if (mpaint != null) {
                gradientPaint = new Paint(mpaint);
            }
            float figureX[] = new float[cords.size()];
            float figureY[] = new float[cords.size()];
            for (int i=0; i<cords.size(); i++) {
                if (cords.size() == 0)
                    return;
                figureX[i] = getLogicalX(cords.get(i).x);
                figureY[i] = getLogicalY(cords.get(i).y);
            }
            float gradationX[] = new float[cordsGradation.size()];
            float gradationY[] = new float[cordsGradation.size()];
            for (int i=0; i<cordsGradation.size(); i++) {
                if (cordsGradation.size() == 0)
                    return;
                gradationX[i] = getLogicalX(cordsGradation.get(i).x);
                gradationY[i] = getLogicalY(cordsGradation.get(i).y);
            }
            // These assignments change only the parameters. The history push below records the
            // logical centre, while the fields keep their view coordinates.
            figureCenterX = getLogicalX(figureCenterX);
            figureCenterY = getLogicalY(figureCenterY);

            int mColor; //final color
            int No_Color;
            // 塗りつぶし
            canvas.save();
            canvas.rotate(figureAngle, figureCenterX, figureCenterY);
            Paint figurePaint = null;
            // Unfilled outlines are stroked with a fully transparent colour. The mShader built
            // here is never attached to the paint, and when gFigureFill is 1 the path is also
            // drawn white-filled first, as the background.
            if (paintMode == Layer.PaintMode.FIGURE_SQUARE_NOFILL || paintMode == Layer.PaintMode.FIGURE_TRIANGLE_NOFILL || paintMode==Layer.PaintMode.FIGURE_OVAL_NOFILL || paintMode==Layer.PaintMode.FIGURE_ARROW_NOFILL) {
                gradientPaint.setStyle(Paint.Style.STROKE);
                mColor = Color.argb(0, 255,255,255);
                No_Color = Color.argb(0, 255,255,255);	//透明
                Shader mShader = null;
                if (gradationX.length == 2) {
                    mShader = new LinearGradient(gradationX[0], gradationY[0], gradationX[1], gradationY[1],
                            mColor, No_Color, Shader.TileMode.CLAMP);
                }
                if (gFigureFill == 1) {
                    figurePaint = new Paint();
                    figurePaint.setStyle(Paint.Style.FILL);
                    figurePaint.setColor(Color.WHITE);
                }
            }
            else {
                gradientPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (mpaint != null) {
                    mColor = mpaint.getColor();
                }
                else {
                    mColor = Color.BLACK;
                }
                // The gradient fades from the paint's colour to the same RGB at alpha 0. It is
                // only built when exactly two gradation points exist.
                No_Color = Color.argb(0, Color.red(mColor), Color.green(mColor), Color.blue(mColor));
                if (cordsGradation.size() == 2) {
                    gradientPaint.setShader(new LinearGradient(gradationX[0], gradationY[0], gradationX[1], gradationY[1],
                            mColor, No_Color, Shader.TileMode.CLAMP));
                }
                gradientPaint.setStrokeWidth(1.0f);
            }
            if (paintMode == Layer.PaintMode.FIGURE_SQUARE2 ||
                    paintMode == Layer.PaintMode.FIGURE_SQUARE3 ||
                    paintMode == Layer.PaintMode.FIGURE_HISHIGATA ||
                    paintMode == Layer.PaintMode.FIGURE_ARROW ||
                    paintMode == Layer.PaintMode.FIGURE_ARROW2 ||
                    paintMode == Layer.PaintMode.FIGURE_TRIANGLE ||
                    paintMode == Layer.PaintMode.FIGURE_TRIANGLE2 ||
                    paintMode == Layer.PaintMode.FIGURE_OVAL2 ||
                    paintMode == Layer.PaintMode.FIGURE_SQUARE_NOFILL ||
                    paintMode == Layer.PaintMode.FIGURE_TRIANGLE_NOFILL ||
                    paintMode == Layer.PaintMode.FIGURE_OVAL_NOFILL ||
                    paintMode == Layer.PaintMode.FIGURE_ARROW_NOFILL) {
                int rectCnt = cords.size();
                Path path = new Path();
                if (rectCnt >= 2) {
                    // When the first point is not a corner, the path starts at the midpoint
                    // between points 0 and 1. This matches where the curve through the last point
                    // ends, so the closing segment meets the start.
                    if (cords.get(0).edge) path.moveTo(figureX[0], figureY[0]);
                    else			 path.moveTo((figureX[0]+figureX[1])/2, (figureY[0]+figureY[1])/2);
                }
                for (int i=1; i<=rectCnt; i++) {
                    if (rectCnt == 0 || rectCnt == 1) {
                        return;
                    }
                    else {
                        // Indexing with i % rectCnt wraps the last step back to point 0, which
                        // closes the outline. A point without the edge flag becomes a quadratic
                        // control point, and the curve ends at the midpoint toward the next point,
                        // so non-edge corners come out rounded.
                        if (cords.get(i%rectCnt).edge) path.lineTo(figureX[i%rectCnt], figureY[i%rectCnt]);
                        else 		 	 	  path.quadTo(figureX[i%rectCnt], figureY[i%rectCnt],
                                (figureX[i%rectCnt]+figureX[(i+1)%rectCnt])/2, (figureY[i%rectCnt]+figureY[(i+1)%rectCnt])/2);
                    }
                }
                //最初の角と最後の角をつなぐ
                if (cords != null && cords.size() > 2 && cords.get(0).edge == true) {
                    path.lineTo(figureX[0], figureY[0]);
                }
                // Adding a line back to point 1 overlaps the first side once more. For stroked
                // outlines this gives a continuous join at the start corner instead of a seam.
                if (cords != null && cords.size() > 2 && cords.get(1).edge == true) {
                    path.lineTo(figureX[1], figureY[1]);
                }
                if (paintMode == Layer.PaintMode.FIGURE_SQUARE_NOFILL ||
                        paintMode == Layer.PaintMode.FIGURE_TRIANGLE_NOFILL ||
                        paintMode == Layer.PaintMode.FIGURE_OVAL_NOFILL ||
                        paintMode == Layer.PaintMode.FIGURE_ARROW_NOFILL) {
                    if (gFigureFill == 1)
                        canvas.drawPath(path, figurePaint);
                }
                canvas.drawPath(path, gradientPaint);
            }
            else if (paintMode == Layer.PaintMode.FIGURE_CIRCULAR) {
                Paint cyrcularTempPaint = new Paint();
                cyrcularTempPaint.setStrokeWidth(1.0f);
                cyrcularTempPaint.setDither(true);
                cyrcularTempPaint.setColor(gradientPaint.getColor());
                cyrcularTempPaint.setStyle(Paint.Style.STROKE);
                // FIGURE_CIRCULAR reads figureX[0..1] and figureY[0..2], so the caller must supply
                // at least three points or this throws.
                canvas.drawOval(new RectF(figureX[0], figureY[0], figureX[1], figureY[2]),cyrcularTempPaint);

                Path path1 = new Path();
                path1.addOval(new RectF(figureX[0], figureY[1]-(figureY[2]-figureY[0]), figureX[1], figureY[1]),
                        Path.Direction.CCW);
                // The clip sequence keeps the area inside the upper oval plus the middle band,
                // minus the lower oval. drawPaint then fills only that region, and the order of
                // these clip operations decides the resulting shape.
                canvas.clipPath(path1);

                canvas.clipRect((float)figureX[0], (float)figureY[0] + (float)(figureY[2]-figureY[0])/2,
                        (float)figureX[1], (float)figureY[1] - (float)(figureY[2]-figureY[0])/2, Region.Op.DIFFERENCE);

                canvas.clipRect((float)figureX[0], (float)figureY[0] + (float)(figureY[2]-figureY[0])/2,
                        (float)figureX[1], (float)figureY[1] - (float)(figureY[2]-figureY[0])/2, Region.Op.UNION);

                Path path2 = new Path();
                path2.addOval(new RectF(figureX[0], figureY[0], figureX[1], figureY[2]),
                        Path.Direction.CCW);
                canvas.clipPath(path2, Region.Op.DIFFERENCE);

                canvas.drawPaint(gradientPaint);
            }
            else if (paintMode == Layer.PaintMode.FIGURE_OVAL) {
                canvas.drawOval(new RectF(figureX[0], figureY[0], figureX[1], figureY[1]), gradientPaint);
            }
            else if ((paintMode == Layer.PaintMode.INSERTPICTUREMODE && clipboardBitmap != null)) {
                DimensionWH dimensionWH = getDimensionWH(uriString);
                int width = dimensionWH.getWidth();
                int height = dimensionWH.getHeight();
                Rect src = new Rect(0, 0, clipboardBitmap.getWidth(), clipboardBitmap.getHeight());
                Rect dst = new Rect((int)figureX[0], (int)figureY[0], (int)figureX[2], (int)figureY[2]);
                // Source-to-destination scale uses the inclusive span (x2 - x0 + 1), so a
                // destination from 10 to 109 gives dx = 100 pixels for mapping image coordinates.
                float dx = figureX[2] - figureX[0] + 1;
                float dy = figureY[2] - figureY[0] + 1;
                float wDepth = (float)width / 800;
                float hDepth = (float)height / 800;
                BitmapFactory.Options options = null;
                // Subsampling only applies when both sides exceed 1600 pixels (depth > 2). The
                // rate is the smaller depth, floored, and then lowered to a power of two by the
                // loop below. For example, 5000x3500 gives depths 6.25 and 4.375, a rate of 4, and
                // inSampleSize 4.
                if (wDepth>2 && hDepth>2) {
                    options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    // SubSamplingRate の算出
                    double subSamplingRate = (wDepth > hDepth) ? hDepth : wDepth;
                    subSamplingRate = Math.floor(subSamplingRate);
                    //inSampleSizeには2のべき乗のみ使う
                    for (int i=2; i<=subSamplingRate; i*=2) {
                        options.inSampleSize = i;
                    }
                }
                // Each tile covers 1000 source pixels, times inSampleSize, so a subsampled tile
                // still decodes to about 1000 pixels per side. With inSampleSize 4 a tile spans
                // 4000 source pixels.
                int depthWH = 1000;
                if (options != null) {
                    depthWH *= options.inSampleSize;
                }
                int wcnt,hcnt;
                // Tile counts round up. A height of 2500 with depthWH 1000 gives 2 full rows plus
                // 1 partial row, so hcnt = 3.
                hcnt  =  height/depthWH;
                if (height%depthWH != 0) hcnt++;
                wcnt = width/depthWH;
                if (width%depthWH != 0) wcnt++;
                // 画像をタイルごとに読み込み、描画先の矩形へ拡大縮小して描く
                int w_previous;
                int h_previous = 0;
                int w_end;
                int h_end = (int)figureY[0];
                for (int h=0; h<hcnt; h++) {
                    int h_next = h_previous + depthWH;
                    if (h_next > height) {
                        h_next = height;
                    }
                    // The tile's bottom edge is the source row mapped proportionally into the
                    // destination and clamped to figureY[2]. Each tile then starts where the
                    // previous one ended, so rounding never leaves gaps between tiles.
                    int h_end0 = (int)(h_next*dy/height + figureY[0]);
                    if (h_end0 > figureY[2]) {
                        h_end0 = (int)figureY[2];
                    }
                    w_previous = 0;
                    w_end = (int)figureX[0];
                    for (int w=0; w<wcnt; w++) {
                        int w_next = w_previous + depthWH;
                        if (w_next > width) {
                            w_next = width;
                        }
                        int w_end0 = (int)(w_next*dx/width + figureX[0]);
                        if (w_end0 > figureX[2]) {
                            w_end0 = (int)figureX[2];
                        }
                        // 画像を読み込む。
                        Bitmap clipboardBitmapTemp = decodeBitmapFromUriString(uriString, new Rect(w_previous, h_previous, w_next, h_next), options);
                        if (clipboardBitmapTemp == null) {
                            // A tile that fails to decode is skipped, but w_previous and w_end are
                            // not advanced. The next tile then decodes the same source range again
                            // and is drawn from the old left edge.
                            continue;
                        }
                        Rect srcTemp = new Rect(0, 0, clipboardBitmapTemp.getWidth(), clipboardBitmapTemp.getHeight());
                        Rect dstTemp = new Rect(w_end, h_end, w_end0, h_end0);
                        canvas.drawBitmap(clipboardBitmapTemp, srcTemp, dstTemp, null);
                        w_previous = w_next;
                        w_end = w_end0;
                    }
                    h_previous = h_next;
                    h_end = h_end0;
                }
            }
            else if ((paintMode == Layer.PaintMode.CLIPPATHMODE_RECT && clipboardBitmap != null) || (paintMode == Layer.PaintMode.CLIPPATHMODE_OVAL && clipboardBitmap != null)) {
                Rect src = new Rect(0, 0, clipboardBitmap.getWidth(), clipboardBitmap.getHeight());
                Rect dst = new Rect((int)figureX[0], (int)figureY[0], (int)figureX[2], (int)figureY[2]);
                // src is measured from the bitmap held before this reassignment. If the freshly
                // decoded image has a different size, only that earlier region of it is drawn.
                clipboardBitmap = decodeBitmapFromUriString(uriString);
                canvas.drawBitmap(clipboardBitmap, src, dst, null);
            }
            else if ((paintMode== Layer.PaintMode.SELECTAREA_RECT && clipboardBitmap != null && figureX.length != 0) || (paintMode== Layer.PaintMode.SELECTAREA_OVAL && clipboardBitmap != null && figureX.length != 0) || (paintMode== Layer.PaintMode.SELECTAREA_NAGEWA && clipboardBitmap != null && figureX.length != 0) || (paintMode== Layer.PaintMode.SELECTAREA_MAGIC && clipboardBitmap != null  && figureX.length != 0)) {
                BitmapFactory.Options options = fingerPaint.getBitmapSize2(uriString);
                Rect src = new Rect(0, 0, options.outWidth, options.outHeight);
                Rect dst = new Rect((int)figureX[0], (int)figureY[0], (int)figureX[2], (int)figureY[2]);
                fingerPaint.loadBitmapFromDatadata2(canvas, uriString, src, dst);
            }
            canvas.restore();
            gradientPaint.setStyle(Paint.Style.STROKE);
            // Only user commits (redo true) are recorded in history. Replays pass false so that
            // they do not push duplicate entries. The stored points are raw view coordinates, and
            // the centre is appended last.
            if (redo == true && paintMode != Layer.PaintMode.INSERTPICTUREMODE) {
                ArrayList<MyPoint> mMyPoints = new ArrayList<MyPoint>();
                for (int i=0; i<cords.size(); i++) {
                    if (cords.size() == 0)
                        return;
                    mMyPoints.add(new MyPoint(cords.get(i).x, cords.get(i).y));
                }
                mMyPoints.add(new MyPoint(figureCenterX, figureCenterY));	//最後に座標と中心も。
                ArrayList<Cordinate> mCords = new ArrayList<Cordinate>();
                for (int i=0; i<cords.size(); i++) {
                    float dx = getLogicalX(cords.get(i).x);
                    float dy = getLogicalY(cords.get(i).y);
                    mCords.add(new Cordinate(dx, dy, cords.get(i).edge, cords.get(i).selected));
                }
                ArrayList<Cordinate> mCordsGradation = new ArrayList<Cordinate>();
                for (int i=0; i<cordsGradation.size(); i++) {
                    float dx = getLogicalX(cordsGradation.get(i).x);
                    float dy = getLogicalY(cordsGradation.get(i).y);
                    mCordsGradation.add(new Cordinate(dx, dy, cordsGradation.get(i).edge, cordsGradation.get(i).selected));
                }
                pushPathIntoReduUndoHistory(paintMode, gradientPaint, null, mMyPoints, figureAngle, mCords, null, mCordsGradation, FigureStatus.DONE, null, this.gFigureFill, null, SELECTAREA_EVENT.NOTHING);    //pathは対象外となっている
            }
            else if (redo == true && paintMode == Layer.PaintMode.INSERTPICTUREMODE && cords != null && cords.size() >= 4) {
                ArrayList<MyPoint> mMyPoints = new ArrayList<MyPoint>();
                for (int i=0; i<cords.size(); i++) {
                    if (cords.size() == 0)
                        return;
                    mMyPoints.add(new MyPoint(cords.get(i).x, cords.get(i).y));
                }
                mMyPoints.add(new MyPoint(figureCenterX, figureCenterY));	//最後に座標と中心も。
                ArrayList<Cordinate> mCords = new ArrayList<Cordinate>();
                for (int i=0; i<cords.size(); i++) {
                    float dx = getLogicalX(cords.get(i).x);
                    float dy = getLogicalY(cords.get(i).y);
                    mCords.add(new Cordinate(dx, dy, cords.get(i).edge, cords.get(i).selected));
                }
                ArrayList<Cordinate> mCordsGradation = new ArrayList<Cordinate>();
                for (int i=0; i<cordsGradation.size(); i++) {
                    float dx = getLogicalX(cordsGradation.get(i).x);
                    float dy = getLogicalY(cordsGradation.get(i).y);
                    mCordsGradation.add(new Cordinate(dx, dy, cordsGradation.get(i).edge, cordsGradation.get(i).selected));
                }
                pushPathIntoReduUndoHistory(paintMode, null, null, mMyPoints, this.figureAngle, mCords, null, mCordsGradation, FigureStatus.DONE, clipboardUriString, this.gFigureFill, null, SELECTAREA_EVENT.NOTHING);    //pathは対象外となっている
            }
        }
        else {
            return;
        }
        /*ここまで、図形モードの処理*/
        for (int i=0; i<cords.size(); i++) {
            if (cords.size() == 0)
                return;
            cords.get(i).x = 0;
            cords.get(i).y = 0;
        }
        cords.clear();
        for (int i=0; i<cordsGradation.size(); i++) {
            if (cordsGradation.size() == 0)
                return;
            cordsGradation.get(i).x = 0;
            cordsGradation.get(i).y = 0;
        }
        cordsGradation.clear();

        // Reset to the initial state after a commit. The default gFigureFill of 1 means the next
        // unfilled figure gets a white fill unless it is changed.
        figureStatus = FigureStatus.INITIAL;
        this.figureAngle = 0;
        this.gFigureFill = 1;

        // The clipboard bitmap is recycled only in picture-insert mode, so a pasted selection can
        // be committed again.
        if (clipboardBitmap != null && paintdata.getPaintMode() == Layer.PaintMode.INSERTPICTUREMODE) {
            clipboardBitmap.recycle();
            clipboardBitmap = null;
        }

        dirty = true;
        try {
            invalidate();
        }
        catch (Exception ex) {
        }
    }
    /**
     * Editing stages of a figure. A commit draws only in UP and returns the status to INITIAL.
     */
    public static enum FigureStatus {
        INITIAL,
        TOUCH,
        MOVE,
        SCALE,
        UP,
        ROTATE,
        SELECTING,
        DONE
    }
    public static enum SELECTAREA_EVENT {
        NOTHING,
        CLIPCANVAS,
        CLIPCANVAS_CLEAR,
        CUTSELECTAREA,
        PASTE
    }
    class Cordinate {
        float x;
        float y;
        boolean edge;
        boolean selected;
        Cordinate(float x, float y, boolean edge, boolean selected) {
            this.x = x;
            this.y = y;
            this.edge = edge;
            this.selected = selected;
        }
        /**
         * A null source leaves every field at its default: 0, 0, false, false.
         */
        Cordinate(Cordinate coordinate) {
            if (coordinate == null)
                return;
            this.x = coordinate.x;
            this.y = coordinate.y;
            this.edge = coordinate.edge;
            this.selected = coordinate.selected;
        }
    }
    class ClipCoordinatesInfo {
        Region.Op op;
        ArrayList<Cordinate> coords;
        int angle;
        ClipCoordinatesInfo(ArrayList<Cordinate> coords, int angle, Region.Op op) {
            this.coords = coords;
            this.angle = angle;
            this.op = op;
        }
        /**
         * Deep copies the coordinate list so later edits to either copy do not affect the other.
         * The op and angle values are shared as they are.
         */
        ClipCoordinatesInfo(ClipCoordinatesInfo coordinates) {
            if (coordinates == null)
                return;
            coords = new ArrayList<Cordinate>();
            for(int j=0; j<coordinates.coords.size(); j++) {
                Cordinate coordinate = new Cordinate(coordinates.coords.get(j));
                coords.add(coordinate);
            }
            this.angle = coordinates.angle;
            this.op = coordinates.op;
        }
    }
    class MyPoint {
        float x;
        float y;
        MyPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
