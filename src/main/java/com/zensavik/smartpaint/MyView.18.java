package com.zensavik.smartpaint;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.View;
import java.util.ArrayList;

public class MyView extends View {

    float LENGTH_FIGURE_HANDLE;
    float LENGTH_FIGURE_HANDLE2;

    private Canvas mCanvas;
    PaintData paintdata;
    int figureAngle;

    ArrayList<Cordinate> copyCords;
    ArrayList<Cordinate> cordsHandle;

    int copyFigureAngle;

    Bitmap clipboardBitmap;

    public enum SELECTAREA_EVENT {NOTHING, CLIPCANVAS, CLIPCANVAS_CLEAR, CUTSELECTAREA, PASTE};


    public void copy_cliparea_bitmap_for_selectarea_OLD(){
        if (clipboardBitmap != null) {
            if (!clipboardBitmap.isRecycled()) clipboardBitmap.recycle();
        }
        clipboardBitmap = null;
        clipboardUriString = "";

        if (mBitmapClipLine != null) {
            if (!mBitmapClipLine.isRecycled()) mBitmapClipLine.recycle();
        }
        mBitmapClipLine = null;
        System.gc();
        mDirtyForBitmapClipLine = true;


        //---------
        if(paintdata.getPaintMode() == Layer.PaintMode.SELECTAREA_RECT ||
                paintdata.getPaintMode() == Layer.PaintMode.SELECTAREA_OVAL) {
            clipCanvas(true);
        }

        int tmpClipCount = mClipCoordinatesInfos.size();
        // Starts min at 10000 and max at 0, so any point beyond 10000 or below 0 does not move
        // these bounds; the clamps below only pull values back into the canvas.
        float minx = 10000;
        float maxx = 0;
        float miny = 10000;
        float maxy = 0;
        for(int index = 0; index < tmpClipCount; index++) {
            if(tmpClipCount == 0) break;
            ArrayList<Cordinate> tmpCords = mClipCoordinatesInfos.get(index).coords;
            if(tmpCords == null) continue;
            int length = tmpCords.size();
            float maxX = 0;
            float maxY = 0;
            float minX = 10000;
            float minY = 10000;
            for (int i = 0; i < length; i++) {// ループポイント座標を抽出
                if(length == 0) break;

                Cordinate c = tmpCords.get(i);
                minX = Math.min(minX, c.x);
                maxX = Math.max(maxX, c.x);
                minY = Math.min(minY, c.y);
                maxY = Math.max(maxY, c.y);
            }
            // Each clip shape rotates about the centre of its own unrotated bounding box, so the
            // box has to be found before the points are mapped to canvas space.
            float rotateCenterX = (maxX - minX) / 2 + minX;
            float rotateCenterY = (maxY - minY) / 2 + minY;
            int angle = mClipCoordinatesInfos.get(index).angle;

            for (int i = 0; i < length; i++) {// カンバス座標化
                if(length == 0) break;
                Cordinate c =  tmpCords.get(i);
                // The union bounds are built from the rotated canvas positions, so a rotated shape
                // widens the copied rectangle.
                MyPoint ctmp = getCanvasXY_concideringAngle(c.x, c.y, rotateCenterX, rotateCenterY, angle);
                minx = Math.min(minx, ctmp.x);
                maxx = Math.max(maxx, ctmp.x);
                miny = Math.min(miny, ctmp.y);
                maxy = Math.max(maxy, ctmp.y);
            }
        }
        // Pads the bounds by one pixel on every side so anti-aliased edges stay inside the copy;
        // the clamps below then keep each bound within 0..width-1 and 0..height-1.
        minx--;
        miny--;
        maxx++;
        maxy++;
        if (minx < 0) minx = 0;
        if (minx >= mCanvas.getWidth()) minx = mCanvas.getWidth() - 1;
        if (maxx < 0) maxx = 0;
        if (maxx >= mCanvas.getWidth()) maxx = mCanvas.getWidth() - 1;
        if (miny < 0) miny = 0;
        if (miny >= mCanvas.getHeight()) miny = mCanvas.getHeight() - 1;
        if (maxy < 0) maxy = 0;
        if (maxy >= mCanvas.getHeight()) maxy = mCanvas.getHeight() - 1;

        float canvasMaxX = mCanvas.getWidth() - 1;
        float canvasMaxY = mCanvas.getHeight() - 1;

        // Stops before any bitmap is allocated when the bounds collapse to nothing; after
        // clamping, this can only happen if min ends up greater than max, as when no clip
        // coordinates were found.
        if(maxx - minx + 1 <= 0 || maxy - miny + 1 <= 0) return;

        // The whole layer is drawn through the clip first and cropped to the selection bounds afterwards
        clipboardBitmap = Bitmap.createBitmap(
                (int)(canvasMaxX + 1),
                (int)(canvasMaxY + 1),
                Bitmap.Config.ARGB_8888);

        // Builds deep copies of the clip infos; they are not used after this loop, and clipping
        // reads mClipCoordinatesInfos directly.
        ArrayList<ClipCoordinatesInfo> prepareInfos = new ArrayList<>();
        for(int index = 0; index < tmpClipCount; index++) {
            ArrayList<Cordinate> tmpCords = mClipCoordinatesInfos.get(index).coords;
            if(tmpCords == null) continue;
            int length = tmpCords.size();
            ArrayList<Cordinate> tmpCordinates = new ArrayList<>();
            for (int i = 0; i < length; i++) {// カンバス座標からビットマップ座標化（cordinates of bitmap from cordinates of canvas）
                tmpCordinates.add(new Cordinate(tmpCords.get(i).x, tmpCords.get(i).y, tmpCords.get(i).edge, tmpCords.get(i).selected));
            }
            int angle = mClipCoordinatesInfos.get(index).angle;
            Region.Op op = mClipCoordinatesInfos.get(index).op;
            prepareInfos.add(new ClipCoordinatesInfo(tmpCordinates, angle, op));
        }


        // The clip must be set on the private canvas before the layer is drawn, so that only the
        // selected pixels reach clipboardBitmap.
        Canvas newPrivateCanvas = new Canvas(clipboardBitmap);
        clipCanvas(newPrivateCanvas, mClipCoordinatesInfos);

        newPrivateCanvas.drawBitmap(paintdata.getDrawingLayer().getPicture(),
                new Rect((int)0, (int)0, (int)canvasMaxX, (int)canvasMaxY),
                new Rect(0, 0, clipboardBitmap.getWidth() - 1, clipboardBitmap.getHeight() - 1),
                null);

        // Crops the full-layer bitmap to the padded selection bounds; the width is maxx - minx +
        // 1, so a bounds of 10..20 gives an 11-pixel-wide copy. The first bitmap is replaced here
        // without being recycled.
        clipboardBitmap = Bitmap.createBitmap(clipboardBitmap,
                (int)minx, (int)miny, (int)(maxx - minx + 1), (int)(maxy - miny + 1));

        saveBitmapAboveDatadata("clipboardBitmap", clipboardBitmap);

        // Local bounds come from the same int-truncated values used for the crop, so the handle
        // rectangle matches the copied bitmap's pixel extent exactly.
        float minLocalX = (int)minx;
        float minLocalY = (int)miny;
        float maxLocalX = (int)minx + ((int)(maxx - minx + 1)) - 1;
        float maxLocalY = (int)miny + ((int)(maxy - miny + 1)) - 1;
        float rotateCenterX = (maxLocalX - minLocalX) / 2 + minLocalX;
        float rotateCenterY = (maxLocalY - minLocalY) / 2 + minLocalY;


        // Re-configure the coordinate of the copycords
        copyCords.clear();
        copyCords.add(new Cordinate(minLocalX, minLocalY, true, false));
        copyCords.add(new Cordinate(maxLocalX, minLocalY, true, false));
        copyCords.add(new Cordinate(maxLocalX, maxLocalY, true, false));
        copyCords.add(new Cordinate(minLocalX, maxLocalY, true, false));
        copyFigureAngle = 0;


        // 操作可能な選択枠ライン（山形座標）を設置する // Place the handle of the menu of rectangle

        cords = new ArrayList<Cordinate>();
        cords.add(new Cordinate(getDisplayX(minLocalX), getDisplayY(minLocalY), true, false));
        cords.add(new Cordinate(getDisplayX(maxLocalX), getDisplayY(minLocalY), true, false));
        cords.add(new Cordinate(getDisplayX(maxLocalX), getDisplayY(maxLocalY), true, false));
        cords.add(new Cordinate(getDisplayX(minLocalX), getDisplayY(maxLocalY), true, false));

        cordsGradation = new ArrayList<Cordinate>();
        // A single far off-screen point appears to park the gradation handle out of view.
        cordsGradation.add(new Cordinate(-10000, -10000, true, true));

        // Handles sit LENGTH_FIGURE_HANDLE outside the top, right and bottom edge midpoints, and
        // LENGTH_FIGURE_HANDLE2 diagonally outside the bottom-right corner.
        cordsHandle = new ArrayList<Cordinate>();
        cordsHandle.add(new Cordinate(getDisplayX(rotateCenterX), getDisplayY(minLocalY) - LENGTH_FIGURE_HANDLE, true, true));
        cordsHandle.add(new Cordinate(getDisplayX(maxLocalX) + LENGTH_FIGURE_HANDLE, getDisplayY(rotateCenterY), true, true));
        cordsHandle.add(new Cordinate(getDisplayX(rotateCenterX), getDisplayY(maxLocalY) + LENGTH_FIGURE_HANDLE, true, true));
        cordsHandle.add(new Cordinate(getDisplayX(maxLocalX) + LENGTH_FIGURE_HANDLE2, getDisplayY(maxLocalY) + LENGTH_FIGURE_HANDLE2, true, true));
    }

    //***********************************************
    // For Eraser ----------------
    //***********************************************
    void cut_cliparea_bitmap() {
        Paint paint = new Paint();
        paint.setStrokeWidth(1);
        BlurMaskFilter blur = new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL);
        paint.setMaskFilter(blur);
        paint.setXfermode(null);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        // CLEAR makes every pixel the paint touches transparent; the earlier null xfermode is
        // overwritten here.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        if(paintdata.getPaintMode() == Layer.PaintMode.SELECTAREA_RECT ||
                paintdata.getPaintMode() == Layer.PaintMode.SELECTAREA_OVAL ||
                paintdata.getPaintMode() == Layer.PaintMode.SELECTAREA_NAGEWA ||
                paintdata.getPaintMode() == Layer.PaintMode.SELECTAREA_MAGIC) {
            cut_cliparea_bitmap_for_selectarea(paint, mCanvas, true);
        } else {
            cut_cliparea_bitmap(paint, copyCords, mCanvas, true);
        }
    }

    Paint getErasePaint() {
        Paint paint = new Paint();
        paint.setStrokeWidth(1);
        BlurMaskFilter blur = new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL);
        paint.setMaskFilter(blur);
        paint.setXfermode(null);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        return paint;
    }

    /**
     * Builds a closed path from copyCordinates, where edge points are corners and non-edge points
     * are quadratic control points whose curves end at the midpoint with the next point. Fewer
     * than two points return before anything is erased or recorded.
     */
    void cut_cliparea_bitmap(Paint paint, ArrayList<Cordinate> copyCordinates,
                             Canvas canvas, boolean isErase) {
        if(copyCordinates == null) return;

        int length = copyCordinates.size();
        float[] xf = new float[length];
        float[] yf = new float[length];
        for (int i = 0; i < length; i++) {
            if(length == 0) break;
            xf[i] = copyCordinates.get(i).x;
            yf[i] = copyCordinates.get(i).y;
        }

        Path path;
        int pathPointerCount = copyCordinates.size();
        path = new Path();
        if (pathPointerCount >= 2) {
            if (copyCordinates.get(0).edge) {
                path.moveTo(xf[0], yf[0]);
            } else {
                path.moveTo((xf[0] + xf[1]) / 2, (yf[0] + yf[1]) / 2);// if the first is curve point, move the end point to the center
            }
        }
        // The loop runs to i == count so the index wraps to 0 and the path closes back on the
        // first point.
        for (int i = 1; i <= pathPointerCount; i++) {
            if(pathPointerCount == 0 || pathPointerCount == 1) return;
            int index = i % pathPointerCount;
            if (copyCordinates.get(index).edge) {
                path.lineTo(xf[index], yf[index]);
            } else {
                path.quadTo(xf[index], yf[index],
                        (xf[index] + xf[(i + 1) % pathPointerCount]) / 2, (yf[index] + yf[(i + 1) % pathPointerCount]) / 2);
            }
        }
        if (copyCordinates.get(0).edge) {// lineTo handle for first point
            path.lineTo(xf[0], yf[0]);
        }
        // Reads element 1 without a size check; this is reached only with two or more points,
        // because the loop above returns earlier otherwise.
        if (copyCordinates.get(1).edge) {// handle for second point
            path.lineTo(xf[1], yf[1]);
        }
        // Clear the area inside the path
        canvas.save();
        canvas.clipPath(path);
        canvas.drawPaint(paint);
        canvas.restore();

        if (isErase) {
            // Captures the pasted state before history is written, so undo can tell a pasted
            // selection from one cut in place.
            boolean trans = mPasted;
            ArrayList<Cordinate> tmpCords = new ArrayList<Cordinate>();
            int pointerCount = cords.size();
            // History gets copies in logical coordinates, so later edits to cords or copyCords do
            // not change recorded entries.
            for(int index = 0; index < pointerCount; index++) {//ヒストリー作成のためにtmpCordsは分けておく
                Cordinate c = cords.get(index);

                float logicalX = getLogicalX(c.x);
                float logicalY = getLogicalY(c.y);

                tmpCords.add(new Cordinate(logicalX, logicalY,
                        cords.get(index).edge, cords.get(index).selected));// 形を作っている複数の座標
            }

            ArrayList<Cordinate> tmpCopyCords = new ArrayList<Cordinate>();
            pointerCount = copyCords.size();
            for(int index = 0; index < pointerCount; index++) {
                float x = copyCords.get(index).x;
                float y = copyCords.get(index).y;
                tmpCopyCords.add(new Cordinate(x, y, copyCords.get(index).edge, copyCords.get(index).selected));
            }
            pushPathIntoReduUndoHistory(paintdata.getPaintMode(), paint, null, null,
                    figureAngle, tmpCords, null,
                    tmpCopyCords, FigureStatus.INITIAL, clipboardUriString, trans,
                    null, SELECTAREA_EVENT.NOTHING);

            // Clears the handle shape once it is recorded, so the erased selection no longer shows
            // handles.
            cords.clear();
        }
    }


    void cut_cliparea_bitmap_for_selectarea(Canvas canvas, boolean isErase) {
        Paint paint = getErasePaint();
        cut_cliparea_bitmap_for_selectarea(paint, canvas, isErase);
    }

    /**
     * Draws the erase paint over the whole canvas without clipping it here, so the selection clip
     * must already be set on the canvas by the caller.
     */
    void cut_cliparea_bitmap_for_selectarea(Paint erasePathPaint, Canvas canvas, boolean isErase) {
        canvas.drawPaint(erasePathPaint);

        if (isErase) {
            pushPathIntoReduUndoHistoryForSelectArea(SELECTAREA_EVENT.CUTSELECTAREA);
        }
    }

    void clearHistory(){
        pathHistories = new ArrayList<pathHistory>();
        indexHistory = 0;
    }

    class Cordinate {
        float x;
        float y;
        boolean edge;
        boolean selected;
        Cordinate(float x_, float y_, boolean edge_, boolean selected_){
            x = x_;
            y = y_;
            edge = edge_;
            selected = selected_;
        }
        /**
         * A null original leaves every field at its zero default instead of failing.
         */
        Cordinate(Cordinate original) {
            if(original == null) return;
            this.x = original.x;
            this.y = original.y;
            this.edge = original.edge;
            this.selected = original.selected;
        }
    }

    boolean mDirtyForBitmapClipLine;
    Bitmap mBitmapClipLine;// Bitmap of cliping to display
    ArrayList<ClipCoordinatesInfo> mClipCoordinatesInfos;

    class ClipCoordinatesInfo {
        ArrayList<Cordinate> coords;
        int angle;
        Region.Op op;
        ClipCoordinatesInfo(ArrayList<Cordinate> coords_, int angle_, Region.Op op_) {
            coords = coords_;
            angle = angle_;
            op = op_;
        }
        /**
         * Makes a deep copy of each Cordinate so history entries stay independent of live edits. A
         * null original leaves coords null, and a null coords list in original throws.
         */
        ClipCoordinatesInfo(ClipCoordinatesInfo original) {
            if(original == null) return;
            coords = new ArrayList<Cordinate>();
            int length = original.coords.size();
            for(int index = 0; index < length; index++) {
                Cordinate c = new Cordinate(original.coords.get(index));
                coords.add(c);
            }
            angle = original.angle;
            op = original.op;
        }
    }

    // UNDO-REDO HISTORY
    ArrayList<pathHistory> pathHistories;
    int indexHistory;

    //============begin:clipbord
    ArrayList<Cordinate> cords;// Coordinates for handle forming
    ArrayList<Cordinate> cordsGradation;

    String clipboardUriString;
    //============end: clipbord

    class MyPoint {
        float x;
        float y;
        MyPoint(float x_, float y_){
            x = x_;
            y = y_;
        }
    }

    boolean mPasted;


    public enum FigureStatus {INITIAL, TOUCH, MOVE, SCALE, UP, ROTATE, SELECTING, DONE};


    void doFeathering(float paint_mSize, float paint_mBaseFlow) {
        doFeathering(paint_mSize, paint_mBaseFlow, true);
    }

    /**
     * Feathers the current drawing layer's picture in place, using a fixed extent of 60; byOpenCV
     * chooses which implementation runs.
     */
    void doFeathering(float paint_mSize, float paint_mBaseFlow, boolean byOpenCV) {
        Bitmap bitmap = paintdata.getDrawingLayer().getPicture();
        if (byOpenCV) {
            doFeathering_ByOpenCV(bitmap, paint_mSize, paint_mBaseFlow, 60);
        } else {
            doFeathering(bitmap, paint_mSize, paint_mBaseFlow, 60);
        }
    }

    void doFeathering(float paint_mSize, float paint_mBaseFlow, float extent) {
        doFeathering(paint_mSize, paint_mBaseFlow, extent, true);
    }

    void doFeathering(float paint_mSize, float paint_mBaseFlow, float extent, boolean byOpenCV) {
        Bitmap bitmap = paintdata.getDrawingLayer().getPicture();
        if (byOpenCV) {
            doFeathering_ByOpenCV(bitmap, paint_mSize, paint_mBaseFlow, extent);
        } else {
            doFeathering(bitmap, paint_mSize, paint_mBaseFlow, extent);
        }
    }
}
