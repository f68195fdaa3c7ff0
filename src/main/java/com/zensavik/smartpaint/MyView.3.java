package com.zensavik.smartpaint;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import com.zensavik.smartpaint.Layer.PaintMode;
import java.util.ArrayList;

public class MyView extends View {

    ///////////////////////////////////////////////
    //enum/////////////////////////////////////////
    ///////////////////////////////////////////////

    //select area event.
    public enum SELECTAREA_EVENT {
        NOTHING, CLIPCANVAS, CLIPCANVAS_CLEAR,  CUTSELECTAREA,   PASTE
    }

    //figure status
    public enum FigureStatus {
        INITIAL,
        TOUCH,
        MOVE,
        SCALE,
        UP,
        ROTATE,
        SELECTING,
        DONE
    }

    private FingerPaint fingerPaint;

    //Clipboard
    Bitmap clipboardBitmap;
    /**
     * Diagonal offset of the fourth handle from the figure's bottom-right corner.
     */
    float LENGTH_FIGURE_HANDLE2 ;
    /**
     * Distance of handles 0 to 2 from the edges of the figure's bounding box.
     */
    float LENGTH_FIGURE_HANDLE;

    /**
     * Current figure points in display coordinates; the copy lists hold logical coordinates.
     */
    ArrayList<Cordinate> cords ;
    ArrayList<Cordinate> copyCords ;
    ArrayList<Cordinate> cordsGradation ;
    ArrayList<Cordinate> copyCordsGradation ;
    ArrayList<Cordinate> cordsHandle ;
    //copy & paste
    Paint copyPaint;
    int copyFigureFill;

    /**
     * Set once a select area has been clipped, which enables copy in select-area modes.
     */
    boolean mClipped;
    boolean mPasted;

    class Cordinate{
        Cordinate(float x, float y, boolean edge, boolean selected) {
            this.x = x;
            this.y = y;
            this.edge = edge;
            this.selected = selected;
        }

        /**
         * A null source leaves x and y at zero and both flags false.
         */
        Cordinate(Cordinate from){
            if (from == null){
                return ;
            }
            this.x = from.x;
            this.y = from.y;
            this.edge = from.edge;
            this.selected = from.selected;
        }
        float x ;
        float y ;
        boolean edge = false ;
        boolean selected = false;
    }
    int copyFigureAngle;
    float copyBlurRadius;
    float figureCenterX;
    float figureCenterY;
    int figureAngle;
    FigureStatus figureStatus;
    float gBlurRadius;
    int gFigureFill;

    PaintData paintdata;
    private Paint mPaint;


    /////////////////////////////////////////
    //API Method
    /////////////////////////////////////////


            //Figure alignment(horizontal, vertical)
            public boolean alignment_figure_horizontal(){
                if(cords == null){
                    return false ;
                }
                if(cords.size() == 0){
                    return false ;
                }
                int cordsSize = cords.size();
                // If no point is selected, avgY stays -1 and no point moves, but a history entry
                // is still pushed.
                float avgY = -1;
                for(int i = 0;i < cordsSize ; i++ ){
                    if(cords.get(i).selected){
                        // A negative value marks "nothing seen yet", so a selected point whose y
                        // is below zero restarts the average instead of joining it.
                        if(avgY < 0){
                            avgY = cords.get(i).y;
                        }else{
                            // This is a running pairwise average, not a mean: each new selected
                            // point weighs half, so y values 10, 20, 40 give ((10+20)/2+40)/2 =
                            // 27.5 rather than 23.3.
                            avgY  = (avgY + cords.get(i).y)/2.0f;
                        }
                    }
                }
                for(int i = 0;i < cordsSize ; i++ ){
                    if(cords.get(i).selected){
                        cords.get(i).y = avgY;
                    }
                }

                //change logical
                Layer.PaintMode paintMode = paintdata.getDrawingLayer().getPaintMode();
                ArrayList<Cordinate> cordsLogical = new ArrayList<Cordinate>();
                int size = cords.size();
                for (int i = 0; i < size; i++) {

                    float distanceDisplayX = cords.get(i).x;
                    float distanceDisplayY = cords.get(i).y;

                    float distanceLogicalX = getLogicalX(distanceDisplayX);
                    float distanceLogicalY = getLogicalY(distanceDisplayY);
                    cordsLogical.add(new Cordinate(distanceLogicalX, distanceLogicalY, cords.get(i).edge,cords.get(i).selected));
                }
                ArrayList<Cordinate> cordsLogicalGradation = new ArrayList<Cordinate>();
                int sizeGradation = cordsGradation.size();
                for (int i = 0; i < sizeGradation; i++) {

                    float distanceDisplayX = cordsGradation.get(i).x;
                    float distanceDisplayY = cordsGradation.get(i).y;

                    float distanceLogicalX = getLogicalX(distanceDisplayX);
                    float distanceLogicalY = getLogicalY(distanceDisplayY);
                    cordsLogicalGradation.add(new Cordinate(distanceLogicalX, distanceLogicalY,  cordsGradation.get(i).edge, cordsGradation.get(i).selected));
                }
                pushPathIntoReduUndoHistory(paintMode, mPaint, null, null, figureAngle, cordsLogical, null, cordsLogicalGradation, FigureStatus.UP, null, gFigureFill, null, SELECTAREA_EVENT.NOTHING);

                invalidate();
                return true ;
            }



            public boolean alignment_figure_vertical(){
                if(cords == null){
                    return false ;
                }
                if(cords.size() == 0){
                    return false ;
                }
                int cordsSize = cords.size();
                float avgX = -1;
                for(int i = 0;i < cordsSize ; i++ ){
                    if(cords.get(i).selected){
                        // A negative x restarts the average, because -1 also means "nothing seen
                        // yet".
                        if(avgX < 0){
                            avgX = cords.get(i).x;
                        }else{
                            // Same running pairwise average as the horizontal case: x values 0,
                            // 10, 30 give ((0+10)/2+30)/2 = 17.5.
                            avgX  = (avgX + cords.get(i).x)/2.0f;
                        }
                    }
                }
                for(int i = 0;i < cordsSize ; i++ ){
                    if(cords.get(i).selected){
                        cords.get(i).x = avgX;
                    }
                }

                //change logical
                Layer.PaintMode paintMode = paintdata.getDrawingLayer().getPaintMode();
                ArrayList<Cordinate> cordsLogical = new ArrayList<Cordinate>();
                int size = cords.size();
                for (int i = 0; i < size; i++) {

                    float distanceDisplayX = cords.get(i).x;
                    float distanceDisplayY = cords.get(i).y;

                    float distanceLogicalX = getLogicalX(distanceDisplayX);
                    float distanceLogicalY = getLogicalY(distanceDisplayY);
                    cordsLogical.add(new Cordinate(distanceLogicalX, distanceLogicalY, cords.get(i).edge,cords.get(i).selected));
                }
                ArrayList<Cordinate> cordsLogicalGradation = new ArrayList<Cordinate>();
                int sizeGradation = cordsGradation.size();
                for (int i = 0; i < sizeGradation; i++) {

                    float distanceDisplayX = cordsGradation.get(i).x;
                    float distanceDisplayY = cordsGradation.get(i).y;

                    float distanceLogicalX = getLogicalX(distanceDisplayX);
                    float distanceLogicalY = getLogicalY(distanceDisplayY);
                    cordsLogicalGradation.add(new Cordinate(distanceLogicalX, distanceLogicalY,  cordsGradation.get(i).edge, cordsGradation.get(i).selected));
                }

                pushPathIntoReduUndoHistory(paintMode, mPaint, null, null, figureAngle, cordsLogical, null, cordsLogicalGradation, FigureStatus.UP, null, gFigureFill, null, SELECTAREA_EVENT.NOTHING);

                invalidate();
                return true ;
            }





            public boolean copy_figure(){
                if(isAbleToCopyFigure() == false)
                    return false ;
                int cordsSize ;
                if(cords!=null){
                    cordsSize = cords.size();
                    copyCords.clear();
                    for (int i = 0; i < cordsSize && cordsSize != 0; i++) {
                        // The copy is stored in logical coordinates so that a paste after a change
                        // of view still lands in the same place on the drawing; paste converts
                        // back with getDisplayX/getDisplayY.
                        Cordinate copyCordinate = new Cordinate(getLogicalX(cords.get(i).x), getLogicalY(cords.get(i).y), cords.get(i).edge, cords.get(i).selected);
                        copyCords.add(copyCordinate);
                    }
                }
                if(cordsGradation!=null){
                    int copyCordsGradationSize = cordsGradation.size();
                    copyCordsGradation.clear();
                    for (int i = 0; i < copyCordsGradationSize && copyCordsGradationSize != 0; i++) {
                        // Gradation points lose their edge and selected flags on copy.
                        Cordinate copyCordinate = new Cordinate(getLogicalX(cordsGradation.get(i).x), getLogicalY(cordsGradation.get(i).y), false, false);
                        copyCordsGradation.add(copyCordinate);
                    }
                }
                copyPaint.set(mPaint);
                copyFigureAngle = figureAngle;
                copyFigureFill = gFigureFill;
                copyBlurRadius = gBlurRadius;

                // In clip-path modes, copying also drops the current shape and returns to INITIAL.
                if(paintdata.getPaintMode() == PaintMode.CLIPPATHMODE_RECT || paintdata.getPaintMode() == PaintMode.CLIPPATHMODE_OVAL){
                    cords.clear();
                    figureStatus = FigureStatus.INITIAL;
                    invalidate();
                }
                return true ;
            }



            public boolean paste_figure(){

                if(isAbleToPasteFigure() == false){
                    return false ;
                }

                // A figure still being edited is committed first, so the pasted copy does not
                // overwrite it.
                if(figureStatus == FigureStatus.UP){
                    done_figure_cordinate(true);
                }
                // mPasted must be set before the handle update below, which adds the fourth handle
                // only when it is true.
                mPasted = true;
                // The clipboard bitmap is reloaded on every paste, before the select-area canvas
                // is cleared below.
                clipboardBitmap = fingerPaint.loadBitmapFromDatadata2("clipboard",300);


                if(paintdata.getPaintMode() == PaintMode.SELECTAREA_RECT || paintdata.getPaintMode() == PaintMode.SELECTAREA_OVAL || paintdata.getPaintMode() == PaintMode.SELECTAREA_NAGEWA ||
                        paintdata.getPaintMode() == PaintMode.SELECTAREA_MAGIC){
                    clipCanvasClear(true, true);
                }

                //copy cords
                if(copyCords != null){
                    // In clip and select-area modes a paste becomes the four corners of the copied
                    // bounding box (top-left, top-right, bottom-right, bottom-left) rather than
                    // the copied shape itself.
                    if( paintdata.getPaintMode() == PaintMode.CLIPPATHMODE_RECT ||paintdata.getPaintMode() == PaintMode.CLIPPATHMODE_OVAL
                            ||paintdata.getPaintMode() == PaintMode.SELECTAREA_RECT||paintdata.getPaintMode() == PaintMode.SELECTAREA_OVAL
                            ||paintdata.getPaintMode() == PaintMode.SELECTAREA_NAGEWA||paintdata.getPaintMode() == PaintMode.SELECTAREA_MAGIC){

                        // The bounding box is seeded from the first copied point, so copyCords
                        // must not be empty here; isAbleToPasteFigure returns false when it is
                        // empty.
                        float leftx = getDisplayX(copyCords.get(0).x), topy = getDisplayY(copyCords.get(0).y), rightx = getDisplayX(copyCords.get(0).x), bottomy = getDisplayY(copyCords.get(0).y);
                        for (int i = 0; i < copyCords.size(); i++) {
                            leftx = Math.min(leftx, getDisplayX(copyCords.get(i).x));
                            topy = Math.min(topy, getDisplayY(copyCords.get(i).y));
                            rightx = Math.max(rightx, getDisplayX(copyCords.get(i).x));
                            bottomy = Math.max(bottomy, getDisplayY(copyCords.get(i).y));
                        }
                        cords.clear();
                        Cordinate cam0 = new Cordinate(leftx, topy, true, false);
                        cords.add(cam0);
                        Cordinate cam1 = new Cordinate(rightx, topy, true, false);
                        cords.add(cam1);
                        Cordinate cam2 = new Cordinate(rightx, bottomy, true, false);
                        cords.add(cam2);
                        Cordinate cam3 = new Cordinate(leftx, bottomy, true, false);
                        cords.add(cam3);
                    }else{

                            int cordsSize = copyCords.size();
                            cords.clear();
                            for (int i = 0; i < cordsSize && cordsSize != 0; i++) {
                                Cordinate copyCordinate = new Cordinate(getDisplayX(copyCords.get(i).x), getDisplayY(copyCords.get(i).y), copyCords.get(i).edge, copyCords.get(i).selected);
                                cords.add(copyCordinate);
                            }
                    }
                }

                int cordsSize = cords.size();
                // These start values assume display coordinates inside 0..10000; a figure lying
                // wholly at negative coordinates or beyond 10000 gets a box edge stuck at the
                // start value.
                float left = 10000 ;
                float right = 0 ;
                float top = 10000 ;
                float bottom = 0 ;
                for (int i = 0; i < cordsSize; i++) {
                    left = Math.min(left, cords.get(i).x);
                    top = Math.min(top, cords.get(i).y);
                    right = Math.max(right, cords.get(i).x);
                    bottom = Math.max(bottom, cords.get(i).y);
                }

                // Handle 0 sits above the box centre, handle 1 to the right of its middle, and
                // handle 2 below the centre, each LENGTH_FIGURE_HANDLE away; the list must already
                // hold at least three handles.
                cordsHandle.get(0).x = left + (right-left)/2 ;
                cordsHandle.get(0).y = top - LENGTH_FIGURE_HANDLE ;
                cordsHandle.get(1).x = right + LENGTH_FIGURE_HANDLE ;
                cordsHandle.get(1).y = top +(bottom-top)/2 ;
                cordsHandle.get(2).x = cordsHandle.get(0).x ;
                cordsHandle.get(2).y = bottom + LENGTH_FIGURE_HANDLE ;

                // A fourth handle, offset diagonally past the bottom-right corner, is moved if
                // present and is only added after a paste.
                if(cordsHandle.size() > 3){
                    cordsHandle.get(3).x =  right + LENGTH_FIGURE_HANDLE2 ;
                    cordsHandle.get(3).y = bottom + LENGTH_FIGURE_HANDLE2;
                }else if(cordsHandle.size() == 3){
                    if(mPasted == true){
                        Cordinate cameach0 = new Cordinate(right + LENGTH_FIGURE_HANDLE2, bottom + LENGTH_FIGURE_HANDLE2, true, true);
                        cordsHandle.add(cameach0);
                    }
                }

                figureCenterX = left + (right-left)/2;
                figureCenterY = top + (bottom-top)/2;
                figureAngle = copyFigureAngle;

                if (copyCordsGradation != null) {
                    int copyCordsGradationSize = copyCordsGradation.size();
                    cordsGradation.clear();
                    for (int i = 0; i < copyCordsGradationSize && copyCordsGradationSize != 0; i++) {
                        Cordinate copyCordinate = new Cordinate(getDisplayX(copyCordsGradation.get(i).x), getDisplayY(copyCordsGradation.get(i).y), false, false);
                        cordsGradation.add(copyCordinate);
                    }
                }

                mPaint.set(copyPaint);
                gFigureFill = copyFigureFill;
                gBlurRadius = copyBlurRadius;

                //change logical
                Layer.PaintMode paintMode = paintdata.getDrawingLayer().getPaintMode();
                ArrayList<Cordinate> cordsLogical = new ArrayList<Cordinate>();
                int size = cords.size();
                for (int i = 0; i < size; i++) {
                    float distanceLogicalX = getLogicalX(cords.get(i).x);
                    float distanceLogicalY = getLogicalY(cords.get(i).y);
                    cordsLogical.add(new Cordinate(distanceLogicalX, distanceLogicalY, cords.get(i).edge, cords.get(i).selected));
                }
                ArrayList<Cordinate> cordsLogicalGradation = new ArrayList<Cordinate>();
                int sizeGradation = cordsGradation.size();
                for (int i = 0; i < sizeGradation; i++) {
                    float distanceLogicalX = getLogicalX(cordsGradation.get(i).x);
                    float distanceLogicalY = getLogicalY(cordsGradation.get(i).y);
                    cordsLogicalGradation.add(new Cordinate(distanceLogicalX, distanceLogicalY,  cordsGradation.get(i).edge, cordsGradation.get(i).selected));
                }

                // Clip-path pastes record no paint in history, since the shape only defines a
                // clip.
                if(paintdata.getPaintMode() == PaintMode.CLIPPATHMODE_RECT || paintdata.getPaintMode() == PaintMode.CLIPPATHMODE_OVAL) {
                    pushPathIntoReduUndoHistory(paintMode, null, null, null, figureAngle, cordsLogical, null, cordsLogicalGradation, FigureStatus.UP, null, gFigureFill, null, SELECTAREA_EVENT.PASTE);

                }else{
                    pushPathIntoReduUndoHistory(paintMode, mPaint, null, null, figureAngle, cordsLogical, null, cordsLogicalGradation, FigureStatus.UP, null, gFigureFill, null, SELECTAREA_EVENT.PASTE);
                }

                figureStatus = FigureStatus.UP;
                invalidate();

                return true ;
            }



            public boolean delete_figure(){
                if(cords == null){
                    return false ;
                }

                //change logical
                Layer.PaintMode paintMode = paintdata.getDrawingLayer().getPaintMode();
                ArrayList<Cordinate> cordsLogical = new ArrayList<Cordinate>();
                int size = cords.size();
                for (int i = 0; i < size; i++) {
                    float distanceLogicalX = getLogicalX(cords.get(i).x);
                    float distanceLogicalY = getLogicalY(cords.get(i).y);
                    cordsLogical.add(new Cordinate(distanceLogicalX, distanceLogicalY, cords.get(i).edge, cords.get(i).selected));
                }
                ArrayList<Cordinate> cordsLogicalGradation = new ArrayList<Cordinate>();
                int sizeGradation = cordsGradation.size();
                for (int i = 0; i < sizeGradation; i++) {
                    float distanceLogicalX = getLogicalX(cordsGradation.get(i).x);
                    float distanceLogicalY = getLogicalY(cordsGradation.get(i).y);
                    cordsLogicalGradation.add(new Cordinate(distanceLogicalX, distanceLogicalY,  cordsGradation.get(i).edge, cordsGradation.get(i).selected));
                }

                // The figure is pushed to history before it is cleared, so an undo can restore it.
                pushPathIntoReduUndoHistory(paintMode, mPaint, null, null, figureAngle, cordsLogical, null, cordsLogicalGradation, FigureStatus.UP, null, gFigureFill, null, SELECTAREA_EVENT.NOTHING);

                // Resetting state after the push returns the view to a fresh figure with no
                // rotation and no pending paste.
                figureStatus = FigureStatus.INITIAL;
                cords.clear();
                mPasted = false;
                figureAngle = 0;
                invalidate();

                return true ;
            }




            /**
             * Paste is allowed for figure modes only while no figure is mid-gesture (INITIAL or
             * UP); the lasso and magic select modes allow it whenever something has been copied.
             */
            public boolean isAbleToPasteFigure(){
                boolean isAble = false;
                if(copyCords != null && copyCords.size() != 0 ){
                    if(true == Layer.isFigure(paintdata.getDrawingLayer().getPaintMode()) &&
                        (figureStatus == FigureStatus.INITIAL || figureStatus == FigureStatus.UP)){
                        isAble = true;
                    }
                }

                if (paintdata.getDrawingLayer().getPaintMode() == PaintMode.SELECTAREA_NAGEWA ||
                        paintdata.getDrawingLayer().getPaintMode() == PaintMode.SELECTAREA_MAGIC) {
                    if(copyCords != null && copyCords.size() != 0 ){
                        isAble = true;
                    }
                }

                return isAble;
            }



            /**
             * A figure counts as being drawn only if it has points and has left the INITIAL state.
             */
            public boolean isDrawingFigure(){
                boolean isDrawing = false;
                if(cords != null && cords.size() != 0 ){
                    if(FigureStatus.INITIAL != figureStatus){
                        isDrawing = true;
                    }
                }
                return isDrawing;
            }




            /**
             * Copy is allowed for a finished figure (UP), or in any select-area mode once an area
             * has been clipped.
             */
            public boolean isAbleToCopyFigure(){
                boolean isAble = false;

                PaintMode paintMode = paintdata.getDrawingLayer().getPaintMode();
                boolean isFigure = Layer.isFigure(paintMode);
                if( isFigure == true && figureStatus == FigureStatus.UP){
                    isAble = true;
                }

                if(paintMode == PaintMode.SELECTAREA_RECT       ||
                    paintMode == PaintMode.SELECTAREA_OVAL      ||
                    paintMode == PaintMode.SELECTAREA_NAGEWA    ||
                    paintMode == PaintMode.SELECTAREA_MAGIC     )  {
                    if(mClipped == true){
                        isAble = true;
                    }
                }

                return isAble;
            }




}
