package com.zensavik.smartpaint;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.View;
import java.util.ArrayList;

public class MyView extends View {

    private FingerPaint fingerPaint;

    private Canvas mCanvas;
    public Bitmap mBitmap;

    ArrayList<Cordinate> cords;
    ArrayList<Cordinate> cordsGradation;
    ArrayList<Cordinate> cordsHandle;
    float LENGTH_FIGURE_HANDLE2;
    float LENGTH_FIGURE_HANDLE;

    class Cordinate {
        float x, y;
        boolean edge;
        boolean selected;

        Cordinate(float x, float y, boolean edge, boolean selected) {
            this.x = x;
            this.y = y;
            this.edge = edge;
            this.selected = selected;
        }

        Cordinate(Cordinate _c) {
            if (_c == null)
                return;

            this.x = _c.x;
            this.y = _c.y;
            this.edge = _c.edge;
            this.selected = _c.selected;
        }
    }

    ArrayList<Cordinate> copyCords;
    int copyFigureAngle;
    Bitmap clipboardBitmap;
    String clipboardUriString;
    PaintData paintdata;

    void copy_cliparea_bitmap() {
        if (clipboardBitmap != null) {
            clipboardBitmap.recycle();
            clipboardBitmap = null;
        }
        clipboardUriString = "";

        float minX;
        float minY;
        float maxX;
        float maxY;

        // The node list must hold at least two entries. With zero entries the bounds read of
        // xnode[0] below throws, and with one entry the curve loop returns before the bitmap is
        // built.
        int nNodes = copyCords.size(); //計算データなのでcopyCords得使用
        float[] xnode = new float[nNodes];
        float[] ynode = new float[nNodes];
        for (int i = 0; i < nNodes; i++) {
            if (nNodes == 0)
                return;

            xnode[i] = copyCords.get(i).x;
            ynode[i] = copyCords.get(i).y;
        }
        nNodes = copyCords.size();
        Path path2 = new Path();
        if (nNodes >= 2) {

            if (copyCords.get(0).edge) {
                path2.moveTo(copyCords.get(0).x, copyCords.get(0).y);
            } else {
                // A non-edge first node begins the path at the midpoint between nodes 0 and 1,
                // because every smooth node is drawn as a quad control point that runs from one
                // midpoint to the next. For nodes (0,0) and (10,4) the start is (5,2).
                path2.moveTo((xnode[0] + xnode[1]) / 2, (ynode[0] + ynode[1]) / 2);
            }
        }

        // Runs to i == nNodes so that i % nNodes wraps to node 0 and the outline closes back on
        // the first node. (i + 1) % nNodes likewise wraps to node 1 at the last step. With 4
        // nodes, i runs 1,2,3,4 and the nodes visited are 1,2,3,0.
        for (int i = 1; i <= nNodes; i++) //i<=nNodesであるところに注意
        {
            if (nNodes == 0 || nNodes == 1) {
                return;
            }
            if (copyCords.get(i % nNodes).edge) {
                path2.lineTo(xnode[i % nNodes], ynode[i % nNodes]);
            } else {
                float x1 = xnode[i % nNodes];
                float y1 = ynode[i % nNodes];
                float x2 = (xnode[i % nNodes] + xnode[(i + 1) % nNodes]) / 2;
                float y2 = (ynode[i % nNodes] + ynode[(i + 1) % nNodes]) / 2;
                // The node is the control point and the curve ends halfway to the next node, so
                // neighbouring smooth segments meet at midpoints.
                path2.quadTo(x1, y1, x2, y2);
            }
        }
        if (copyCords.get(0).edge) {
            path2.lineTo(xnode[0], ynode[0]);
        }
        // Reads index 1, so this point is reached only when copyCords holds at least two nodes.
        // The loop above returns early for fewer than two, and a single node makes the earlier
        // loop return.
        if (copyCords.get(1).edge) {
            path2.lineTo(xnode[1], ynode[1]);
        }

        minX = xnode[0];
        maxX = xnode[0];
        minY = ynode[0];
        maxY = ynode[0];

        for (int i = 0; i < xnode.length; i++) {
            minX = Math.min(minX, xnode[i]);
            maxX = Math.max(maxX, xnode[i]);
            minY = Math.min(minY, ynode[i]);
            maxY = Math.max(maxY, ynode[i]);
        }

        float centerX = minX + (maxX - minX) / 2;
        float centerY = minY + (maxY - minY) / 2;

        //描画用を座標計算　
        nNodes = copyCords.size(); //計算データなのでcopyCords得使用
        float[] xnode2 = new float[nNodes];
        float[] ynode2 = new float[nNodes];
        for (int i = 0; i < nNodes; i++) {
            if (nNodes == 0)
                return;

            // Shifts every node by the bounding-box minimum so that path3 lines up with the
            // clipboard bitmap, whose origin (0,0) is the box corner (minX,minY).
            xnode2[i] = xnode[i] - minX;
            ynode2[i] = ynode[i] - minY;
        }
        nNodes = copyCords.size();
        Path path3 = new Path();
        if (nNodes >= 2) {

            if (copyCords.get(0).edge) {
                path3.moveTo(xnode2[0], ynode2[0]);
            } else {
                path3.moveTo((xnode2[0] + xnode2[1]) / 2, (ynode2[0] + ynode2[1]) / 2);
            }
        }

        for (int i = 1; i <= nNodes; i++) //i<=nNodesであるところに注意
        {
            if (nNodes == 0 || nNodes == 1) {
                return;
            }
            if (copyCords.get(i % nNodes).edge) {
                path3.lineTo(xnode2[i % nNodes], ynode2[i % nNodes]);
            } else {
                float x1 = xnode2[i % nNodes];
                float y1 = ynode2[i % nNodes];
                float x2 = (xnode2[i % nNodes] + xnode2[(i + 1) % nNodes]) / 2;
                float y2 = (ynode2[i % nNodes] + ynode2[(i + 1) % nNodes]) / 2;
                path3.quadTo(x1, y1, x2, y2);
            }
        }
        if (copyCords.get(0).edge) {
            path3.lineTo(xnode2[0], ynode2[0]);
        }
        if (copyCords.get(1).edge) {
            path3.lineTo(xnode2[1], ynode2[1]);
        }

        // The +1 counts both end pixels. A box from x=10 to x=19 gives a width of 10.
        clipboardBitmap = Bitmap.createBitmap((int) (maxX - minX + 1), (int) (maxY - minY + 1), Bitmap
                .Config.ARGB_8888);

        Canvas canvas = new Canvas(clipboardBitmap);
        // The clip comes first so that only pixels inside the shifted outline are copied into the
        // clipboard bitmap. Outside the outline the bitmap stays transparent.
        canvas.clipPath(path3);
        canvas.drawBitmap(
                paintdata.getDrawingLayer().getPicture(),//const Bitmap *bitmap,
                new Rect((int) minX, (int) minY, (int) maxX, (int) maxY),//const Rect *src,
                new Rect(0, 0, clipboardBitmap.getWidth() - 1,
                        clipboardBitmap.getHeight() - 1),//const Rect *dst,
                null
        );

        saveBitmapAboveDatadata("clipboardBitmap", clipboardBitmap);

        // Display-space outline, handles and gradation anchor are rebuilt from the canvas-space
        // box. A non-rotated rectangle is kept as four edge corners.
        cords = new ArrayList<Cordinate>();
        cords.add(new Cordinate(getDisplayX(minX), getDisplayY(minY), true, false));
        cords.add(new Cordinate(getDisplayX(maxX), getDisplayY(minY), true, false));
        cords.add(new Cordinate(getDisplayX(maxX), getDisplayY(maxY), true, false));
        cords.add(new Cordinate(getDisplayX(minX), getDisplayY(maxY), true, false));

        cordsGradation = new ArrayList<Cordinate>();
        // Places the gradation point far outside any canvas.
        cordsGradation.add(new Cordinate(-10000, -10000, true, true));
        cordsHandle = new ArrayList<Cordinate>();
        // Handles sit outside the box: top, right and bottom midpoints at LENGTH_FIGURE_HANDLE,
        // and the bottom-right diagonal at LENGTH_FIGURE_HANDLE2.
        cordsHandle.add(new Cordinate(getDisplayX(centerX), getDisplayY(minY) - LENGTH_FIGURE_HANDLE, true, true));
        cordsHandle.add(new Cordinate(getDisplayX(maxX) + LENGTH_FIGURE_HANDLE, getDisplayY(centerY), true, true));
        cordsHandle.add(new Cordinate(getDisplayX(centerX), getDisplayY(maxY) + LENGTH_FIGURE_HANDLE, true, true));
        cordsHandle.add(new Cordinate(getDisplayX(maxX) + LENGTH_FIGURE_HANDLE2, getDisplayY(maxY) + LENGTH_FIGURE_HANDLE2, true, true));
    }

    class MyPoint {
        float x;
        float y;

        MyPoint(float _x, float _y) {
            x = _x;
            y = _y;
        }
    }

    ArrayList<ClipCoordinatesInfo> mClipCoordinatesInfos;

    public void copy_cliparea_bitmap_for_selectarea() {
        copy_cliparea_bitmap_for_selectarea_NEW();
    }

    public void copy_cliparea_bitmap_for_selectarea_NEW() {
        // Saves the full bitmap under "mBitmap" first, because the eraser below changes mBitmap in
        // place. The saved copy is reloaded once the clip has been stored.
        fingerPaint.saveBitmapToDatadata2(mBitmap, "mBitmap", null);

        //consider of angle
        Paint erasePaint = getErasePaint();

        Canvas canvas4eraser = new Canvas(mBitmap);
        canvas4eraser.save();
        clipCanvas(canvas4eraser, mClipCoordinatesInfos);
        // REVERSE_DIFFERENCE against the full canvas rect leaves the clip equal to everything
        // outside the selection shapes. The drawPaint call then erases all but the selection.
        canvas4eraser.clipRect(new Rect(0, 0, mCanvas.getWidth(), mCanvas.getHeight()), Region.Op.REVERSE_DIFFERENCE);
        canvas4eraser.drawPaint(erasePaint);
        canvas4eraser.restore();


        float minX, minY, maxX, maxY;
        // Seeds bounds with 10000 and 0, so coordinates beyond 10000, or all negative, do not
        // widen the box past those seeds.
        minX = 10000;
        maxX = 0;
        minY = 10000;
        maxY = 0;

        int nGraphics = mClipCoordinatesInfos.size();
        for (int iGraphic = 0; iGraphic < nGraphics && nGraphics != 0; iGraphic++) {
            ArrayList<Cordinate> coordinates = mClipCoordinatesInfos.get(iGraphic).coords;
            if (coordinates == null)
                continue;

            float fMinX_ofAGraphic, fMinY_ofAGraphic, fMaxX_ofAGraphic, fMaxY_ofAGraphic;
            fMinX_ofAGraphic = 10000;
            fMaxX_ofAGraphic = 0;
            fMinY_ofAGraphic = 10000;
            fMaxY_ofAGraphic = 0;

            int nNodes = coordinates.size();
            for (int iNode = 0; iNode < nNodes && nNodes != 0; iNode++) {
                Cordinate coordinate = coordinates.get(iNode);
                fMinX_ofAGraphic = Math.min(fMinX_ofAGraphic, coordinate.x);
                fMaxX_ofAGraphic = Math.max(fMaxX_ofAGraphic, coordinate.x);
                fMinY_ofAGraphic = Math.min(fMinY_ofAGraphic, coordinate.y);
                fMaxY_ofAGraphic = Math.max(fMaxY_ofAGraphic, coordinate.y);
            }

            // Each shape is rotated about the centre of its own unrotated bounding box, so the box
            // is measured before angle adjustment.
            float centerX = fMinX_ofAGraphic + (fMaxX_ofAGraphic - fMinX_ofAGraphic) / 2;
            float centerY = fMinY_ofAGraphic + (fMaxY_ofAGraphic - fMinY_ofAGraphic) / 2;
            int nAngle = mClipCoordinatesInfos.get(iGraphic).angle;

            for (int iNode = 0; iNode < nNodes && nNodes != 0; iNode++) {
                Cordinate coordinate = coordinates.get(iNode);

                // Bounds are taken from the rotated points so that a rotated shape's full extent
                // fits in the saved rectangle.
                MyPoint adjustedCoordinate = getCanvasXY_concideringAngle(coordinate.x, coordinate.y, centerX, centerY, nAngle);
                minX = Math.min(minX, adjustedCoordinate.x);
                maxX = Math.max(maxX, adjustedCoordinate.x);
                minY = Math.min(minY, adjustedCoordinate.y);
                maxY = Math.max(maxY, adjustedCoordinate.y);
            }
        }

        // Clamps the box to the range [0, canvas size]. Here the upper clamp is the width or
        // height itself, not size-1.
        minX = minX >= 0 ? minX : 0;
        minX = minX < mCanvas.getWidth() ? minX : mCanvas.getWidth();
        maxX = maxX >= 0 ? maxX : 0;
        maxX = maxX < mCanvas.getWidth() ? maxX : mCanvas.getWidth();
        minY = minY >= 0 ? minY : 0;
        minY = minY < mCanvas.getHeight() ? minY : mCanvas.getHeight();
        maxY = maxY >= 0 ? maxY : 0;
        maxY = maxY < mCanvas.getHeight() ? maxY : mCanvas.getHeight();

        Rect rectBitmap4smallerSize = new Rect((int) minX, (int) minY, (int) maxX, (int) maxY);
        // Stores only the selected rectangle of the erased bitmap, which holds just the selection
        // pixels, under "clipboard".
        fingerPaint.saveBitmapToDatadata2(mBitmap, "clipboard", rectBitmap4smallerSize);
        fingerPaint.getBitmapSize2("clipboard"); //debug
        // Canvas state was restored above, so this call clears the whole bitmap before it is
        // reloaded.
        canvas4eraser.drawPaint(erasePaint);
        // Brings back the full image saved at the start, which undoes the erase on the visible
        // bitmap.
        fingerPaint.loadBitmapFromDatadata2(mBitmap, "mBitmap");


        //境界線描き
        maxX = minX + ((maxX - minX) + 1);
        maxY = minY + ((maxY - minY) + 1);
        float centerX = minX + (maxX - minX) / 2;
        float centerY = minY + (maxY - minY) / 2;

        copyCords.clear();
        copyCords.add(new Cordinate(minX, minY, true, false));
        copyCords.add(new Cordinate(maxX, minY, true, false));
        copyCords.add(new Cordinate(maxX, maxY, true, false));
        copyCords.add(new Cordinate(minX, maxY, true, false));
        // The stored rectangle is axis-aligned, so the copied figure starts with no rotation.
        copyFigureAngle = 0;

        cords = new ArrayList<Cordinate>();
        cords.add(new Cordinate(getDisplayX(minX), getDisplayY(minY), true, false));
        cords.add(new Cordinate(getDisplayX(maxX), getDisplayY(minY), true, false));
        cords.add(new Cordinate(getDisplayX(maxX), getDisplayY(maxY), true, false));
        cords.add(new Cordinate(getDisplayX(minX), getDisplayY(maxY), true, false));

        cordsGradation = new ArrayList<Cordinate>();
        cordsGradation.add(new Cordinate(-10000, -10000, true, true));
        cordsHandle = new ArrayList<Cordinate>();
        cordsHandle.add(new Cordinate(getDisplayX(centerX), getDisplayY(minY) - LENGTH_FIGURE_HANDLE, true, true));
        cordsHandle.add(new Cordinate(getDisplayX(maxX) + LENGTH_FIGURE_HANDLE, getDisplayY(centerY), true, true));
        cordsHandle.add(new Cordinate(getDisplayX(centerX), getDisplayY(maxY) + LENGTH_FIGURE_HANDLE, true, true));
        cordsHandle.add(new Cordinate(getDisplayX(maxX) + LENGTH_FIGURE_HANDLE2, getDisplayY(maxY) + LENGTH_FIGURE_HANDLE2, true, true));
    }

    public void copy_cliparea_bitmap_for_selectarea_OLD2() {
        if(mBitmapClipLine != null && !mBitmapClipLine.isRecycled()){
            mBitmapClipLine.recycle();
        }
        mBitmapClipLine = null;

        // Clearing mBitmapClipLine and setting the dirty flag makes the clip-line bitmap get
        // rebuilt on its next use.
        System.gc();
        mDirtyForBitmapClipLine = true;

        if (paintdata.getPaintMode() == Layer.PaintMode.SELECTAREA_RECT ||
                paintdata.getPaintMode() == Layer.PaintMode.SELECTAREA_OVAL) {
            clipCanvas(true);
        }

        float minX, minY, maxX, maxY;
        minX = 10000;
        maxX = 0;
        minY = 10000;
        maxY = 0;

        int nGraphics = mClipCoordinatesInfos.size();
        for (int iGraphic = 0; iGraphic < nGraphics && nGraphics != 0; iGraphic++) {
            ArrayList<Cordinate> coordinates = mClipCoordinatesInfos.get(iGraphic).coords;
            if (coordinates == null)
                continue;

            float fMinX_ofAGraphic, fMinY_ofAGraphic, fMaxX_ofAGraphic, fMaxY_ofAGraphic;
            fMinX_ofAGraphic = 10000;
            fMaxX_ofAGraphic = 0;
            fMinY_ofAGraphic = 10000;
            fMaxY_ofAGraphic = 0;

            int nNodes = coordinates.size();
            for (int iNode = 0; iNode < nNodes && nNodes != 0; iNode++) {
                Cordinate coordinate = coordinates.get(iNode);
                fMinX_ofAGraphic = Math.min(fMinX_ofAGraphic, coordinate.x);
                fMaxX_ofAGraphic = Math.max(fMaxX_ofAGraphic, coordinate.x);
                fMinY_ofAGraphic = Math.min(fMinY_ofAGraphic, coordinate.y);
                fMaxY_ofAGraphic = Math.max(fMaxY_ofAGraphic, coordinate.y);
            }

            float centerX = fMinX_ofAGraphic + (fMaxX_ofAGraphic - fMinX_ofAGraphic) / 2;
            float centerY = fMinY_ofAGraphic + (fMaxY_ofAGraphic - fMinY_ofAGraphic) / 2;
            int nAngle = mClipCoordinatesInfos.get(iGraphic).angle;

            for (int iNode = 0; iNode < nNodes && nNodes != 0; iNode++) {
                Cordinate coordinate = coordinates.get(iNode);

                MyPoint adjustedCoordinate = getCanvasXY_concideringAngle(coordinate.x, coordinate.y, centerX, centerY, nAngle);
                minX = Math.min(minX, adjustedCoordinate.x);
                maxX = Math.max(maxX, adjustedCoordinate.x);
                minY = Math.min(minY, adjustedCoordinate.y);
                maxY = Math.max(maxY, adjustedCoordinate.y);
            }
        }

        // Pads by one pixel on each side so that a boundary line on the shape edge falls inside
        // the copy.
        minX -= 1;
        minY -= 1;
        maxX += 1;//境界線にかかるため
        maxY += 1;

        minX = minX >= 0 ? minX : 0;
        // This variant clamps to size-1, keeping each bound a valid pixel index for createBitmap.
        minX = minX < mCanvas.getWidth() ? minX : mCanvas.getWidth() - 1;
        maxX = maxX >= 0 ? maxX : 0;
        maxX = maxX < mCanvas.getWidth() ? maxX : mCanvas.getWidth() - 1;
        minY = minY >= 0 ? minY : 0;
        minY = minY < mCanvas.getHeight() ? minY : mCanvas.getHeight() - 1;
        maxY = maxY >= 0 ? maxY : 0;
        maxY = maxY < mCanvas.getHeight() ? maxY : mCanvas.getHeight() - 1;

        int canvasWidth = mCanvas.getWidth();
        int canvasHeight = mCanvas.getHeight();

        // Skips the copy when the clamped box is empty or inverted.
        if (maxX - minX + 1 <= 0 || maxY - minY + 1 <= 0)
            return;

        int x = (int) minX;
        int y = (int) minY;
        int width = (int) (maxX - minX + 1);
        int height = (int) (maxY - minY + 1);

        // Takes the sub-rectangle out of the current clipboardBitmap itself, so clipboardBitmap
        // must already hold the source image at canvas coordinates.
        clipboardBitmap = Bitmap.createBitmap(this.clipboardBitmap, x, y, width, height);

        saveBitmapAboveDatadata("clipboardBitmap", clipboardBitmap);

        minX = x;
        minY = y;
        // Converts back to inclusive pixel bounds. x=10 and width=10 give maxX=19.
        maxX = x + width - 1;
        maxY = y + height - 1;
        float centerX = minX + (maxX - minX) / 2;
        float centerY = minY + (maxY - minY) / 2;

        copyCords.clear();
        copyCords.add(new Cordinate(minX, minY, true, false));
        copyCords.add(new Cordinate(maxX, minY, true, false));
        copyCords.add(new Cordinate(maxX, maxY, true, false));
        copyCords.add(new Cordinate(minX, maxY, true, false));
        copyFigureAngle = 0;

        cords = new ArrayList<Cordinate>();
        cords.add(new Cordinate(getDisplayX(minX), getDisplayY(minY), true, false));
        cords.add(new Cordinate(getDisplayX(maxX), getDisplayY(minY), true, false));
        cords.add(new Cordinate(getDisplayX(maxX), getDisplayY(maxY), true, false));
        cords.add(new Cordinate(getDisplayX(minX), getDisplayY(maxY), true, false));

        cordsGradation = new ArrayList<Cordinate>();
        cordsGradation.add(new Cordinate(-10000, -10000, true, true));
        cordsHandle = new ArrayList<Cordinate>();
        cordsHandle.add(new Cordinate(getDisplayX(centerX), getDisplayY(minY) - LENGTH_FIGURE_HANDLE, true, true));
        cordsHandle.add(new Cordinate(getDisplayX(maxX) + LENGTH_FIGURE_HANDLE, getDisplayY(centerY), true, true));
        cordsHandle.add(new Cordinate(getDisplayX(centerX), getDisplayY(maxY) + LENGTH_FIGURE_HANDLE, true, true));
        cordsHandle.add(new Cordinate(getDisplayX(maxX) + LENGTH_FIGURE_HANDLE2, getDisplayY(maxY) + LENGTH_FIGURE_HANDLE2, true, true));
    }

    Bitmap mBitmapClipLine;
    boolean mDirtyForBitmapClipLine;

}
