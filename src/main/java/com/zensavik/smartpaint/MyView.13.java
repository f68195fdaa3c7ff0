package com.zensavik.smartpaint;
import android.graphics.Paint;
import android.view.View;
import java.util.ArrayList;

public class MyView extends View {
    private Paint mPaint;
    private float mX, mY;
    float xend, yend;

    public enum FigureStatus {
        INITIAL, TOUCH, MOVE, SCALE, UP, ROTATE,
        SELECTING,//選択領域を選択し始めている状態
        DONE,//選択領域を選択し終わった状態
    }

    FigureStatus figureStatus;
    int figureAngle;	//選択領域の角度
    int gFigureFill;
    PaintData paintdata;
    ClipMode mClipMode;

    String gText;//描画するテキスト
    int isTextHorizontal;//テキストの縦書き/横書き

    ArrayList<Cordinate> cords;

    ArrayList<Cordinate> cordsGradation;
    ArrayList<Cordinate> copyCords;

    boolean mPasted;

    public enum SELECTAREA_EVENT {
        NOTHING,//図形描画に使用
        CLIPCANVAS,
        CLIPCANVAS_CLEAR,
        CUTSELECTAREA,
        PASTE,
    }

    class Cordinate {
        float x, y;
        boolean edge;
        boolean selected;

        Cordinate(float mX, float mY, boolean bEdge, boolean bSelected) {
            x = mX;
            y = mY;
            edge = bEdge;
            selected = bSelected;
        }

        /**
         * A null source leaves all fields at their defaults of 0 and false instead of throwing.
         */
        Cordinate(Cordinate Cords) {
            if (Cords == null)
                return;
            x = Cords.x;
            y = Cords.y;
            edge = Cords.edge;
            selected = Cords.selected;

        }
    };//Cordinate

    class MyPoint {
        float x, y;

        MyPoint(float mX, float mY) {
            x = mX;
            y = mY;
        }
    }

    /**
     * Returns null for a null path or an empty point list, never an empty list; callers must check
     * for null.
     */
    ArrayList<Cordinate> mypath2Coordinates(MyPath mypath, boolean canvasPos) {
        ArrayList<Cordinate> cords = new ArrayList<Cordinate>();
        float x, y;
        int n;

        if (mypath == null)
            return null;
        n = mypath.getPathList().size();
        if (n == 0)
            return null;
        for (int i = 0; i < n; i++) {
            x = mypath.getPathList().get(i).x;
            y = mypath.getPathList().get(i).y;
            if (canvasPos) {
                x = getCanvasX(x);
                y = getCanvasY(y);
            }
            cords.add(new Cordinate(x, y, false, false));
        }

        return cords;
    }

    MyPath coordinates2MyPath(ArrayList<Cordinate> cords) {
        int n;
        MyPath mypath = new MyPath();
        n = cords.size();
        for (int i = 0; i < n; i++) {
            float x, y;
            x = cords.get(i).x;
            y = cords.get(i).y;
            // Every point but the last is emitted as moveTo and only the final point gets lineTo,
            // so the resulting path draws at most one segment, from the second-to-last point to
            // the last.
            if (i < (n - 1)) {
                mypath.moveTo(x, y);
            } else {
                mypath.lineTo(x, y);
            }
        }
        return mypath;
    }

    public void pushPathIntoReduUndoHistoryForSelectArea(SELECTAREA_EVENT contentSelectAreaOperation) {

        {
            ArrayList<Cordinate> cords2 = null;

            // A null selection is passed on as null rather than as an empty list.
            if (cords != null) {
                cords2 = new ArrayList<Cordinate>();
                for (int i = 0, n = cords.size(); i < n; i++) {
                    //画面座標からレイヤー座標へ変換（描画時に座標変換について考慮しなくて良くなる）
                    float x = getLogicalX(cords.get(i).x);
                    float y = getLogicalY(cords.get(i).y);
                    cords2.add(new Cordinate(x, y, cords.get(i).edge, cords.get(i).selected));
                }
            }

            ArrayList<Cordinate> copyCords2 = new ArrayList<Cordinate>();
            {
                copyCords2 = copyCoordinates(copyCords);
            }
            // The text anchor stores mX/mY converted to canvas coordinates, while the selection
            // points above are stored as logical layer coordinates.
            MyPoint textTxt = new MyPoint(getCanvasX(mX), getCanvasY(mY));
            Layer.PaintMode paintMode = paintdata.getDrawingLayer().getPaintMode();
            Paint paint = null;
            {
                //Default paint
                paint = new Paint(mPaint);
            }

            ArrayList<MyPoint> points = new ArrayList<MyPoint>();
            points.add(textTxt);
            int angle = figureAngle;
            FigureStatus status = figureStatus;
            int fill = (mPasted) ? 1 : 0;

            if (contentSelectAreaOperation == SELECTAREA_EVENT.CLIPCANVAS) {
                // Both comparisons test SELECTAREA_RECT, so the empty-selection early return
                // applies only to that mode; any other mode records the clip even with no
                // coordinates.
                if (paintdata.getPaintMode() == Layer.PaintMode.SELECTAREA_RECT || paintdata.getPaintMode() == Layer.PaintMode.SELECTAREA_RECT) {
                    if ((cords2 == null) || cords2.size() == 0)
                        return;
                }
            } else if (contentSelectAreaOperation == SELECTAREA_EVENT.NOTHING) {
                // 既定のペイントのまま
            } else if (contentSelectAreaOperation == SELECTAREA_EVENT.CUTSELECTAREA) {
                // Cutting a selection records the erase paint instead of the default paint, so
                // replaying the entry clears the area.
                paint = getErasePaint();
            }
            // Argument order is positional and must match the shared history method; nulls mark
            // slots this event does not use, and fill carries the pasted flag as 1 or 0.
            pushPathIntoReduUndoHistory(paintMode, paint, null//path
                    , points, angle, cords2, mClipMode, copyCords2, status, null, fill, null, contentSelectAreaOperation);
        }
    }

    public void pushPathIntoReduUndoHistoryForFigure() {
        final Layer.PaintMode paintMode = paintdata.getDrawingLayer().getPaintMode();

        ArrayList<Cordinate> cords2 = new ArrayList<Cordinate>();
        // Both cords and cordsGradation must be non-null here; there is no null check.
        for (int i = 0, n = cords.size(); i < n; i++) {
            //画面座標からレイヤー座標へ変換（描画時に座標変換について考慮しなくて良くなる）
            float x = getLogicalX(cords.get(i).x);
            float y = getLogicalY(cords.get(i).y);
            cords2.add(new Cordinate(x, y, cords.get(i).edge, cords.get(i).selected));
        }

        ArrayList<Cordinate> cordsGradation2 = new ArrayList<Cordinate>();
        for (int i = 0, n = cordsGradation.size(); i < n; i++) {
            //画面座標からレイヤー座標へ変換（描画時に座標変換について考慮しなくて良くなる）
            float x = getLogicalX(cordsGradation.get(i).x);
            float y = getLogicalY(cordsGradation.get(i).y);
            cordsGradation2.add(new Cordinate(x, y, cordsGradation.get(i).edge, cordsGradation.get(i).selected));
        }
        // The live mPaint is passed without copying, unlike the select-area entry.
        final Paint paint = mPaint;
        final int angle = figureAngle;
        final int figureFill = gFigureFill;
        pushPathIntoReduUndoHistory(paintMode, paint, null//path
                , null//textTxt
                , angle, cords2, null, cordsGradation2, FigureStatus.UP, null, gFigureFill, null, SELECTAREA_EVENT.NOTHING);
    }

    public void pushPathIntoReduUndoHistoryForText() {
        final Layer.PaintMode paintMode = paintdata.getDrawingLayer().getPaintMode();
        final Paint paint = mPaint;
        ArrayList<MyPoint> points = new ArrayList<MyPoint>();
        //レイヤー座標から画面座標へ変換
        float x = getCanvasX(xend);
        float y = getCanvasY(yend);
        points.add(new MyPoint(x, y));
        final int angle = figureAngle;
        pushPathIntoReduUndoHistory(paintMode, paint, null//path
                , points, angle, null, null, null, null, gText, isTextHorizontal, null, SELECTAREA_EVENT.NOTHING);
    }
}
