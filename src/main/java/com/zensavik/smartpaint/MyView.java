package com.zensavik.smartpaint;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Canvas view that owns the working bitmap, an undo/redo copy of it, clip-region coordinates and
 * in-progress figure state; switchPaintData and recycle release the bitmaps it holds.
 */
public class MyView extends View {

    static final boolean MEMORY_ECO = true;

    static final int TEXT_HORIZONTAL_CENTERING = 0; // 横書き中央寄せ
    static final int TEXT_VERTICAL_CENTERING = 10;   // 縦書き中央寄せ

    //-------------------------------------------------------------------------
    private Paint mPaint;
    private MyPaint mMyPaint;

    private Paint mBitmapPaint;
    private float mX, mY;
    private float mX2, mY2;
    private float mXX, mYY;
    private Path mPath, mPath2;
    private MyPath mMyPath2;
    private MyPath mMyPath;
    private static final float MINP = 0.25f;
    private static final float MAXP = 0.75f;
    float touch_area;
    public Bitmap mBitmap;
    private Canvas mCanvas;
    Bitmap lowestBitmap;

    Bitmap undoRedoBitmap;
    Canvas undoRedoCanvas;
    boolean mClippedForUndoRedoCanvas = false;

    Bitmap clipboardBitmap;
    String clipboardUriString;
    float xstart, ystart, xend, yend;
    private float mXa, mYa; // 図形描画中のカーソルの軌跡
    private float mXb, mYb; // 描画確定時のカーソルの位置、または、長押し中の位置
    private float mPP; // Pressure
    float displayWidth, displayHeight;
    float realViewWidth, realViewHeight;
    float logicalViewWidth, logicalViewHeight;
    final static int RADIUS_ADJUST = 50; // 選択のための摑む範囲の調整用

    int filenameAboveDatadata = 0;
    String title = "";
    //-------------------------------------------------------------------------
    // 開発用
    int debug = 0;
    int debugi = 0;
    long debugFreeMemory = 0;
    int debugOffset = 1;

    //-------------------------------------------------------------------------
    // undo機能のための履歴保管機能
    ArrayList<pathHistory> pathHistories = new ArrayList<pathHistory>();
    int HISTORY_MAX = 50;
    int indexHistory = 0;

    //-------------------------------------------------------------------------
    int skipCount = 0;
    int multiTouch = 0;

    //-------------------------------------------------------------------------
    Timer mTimer = null;
    Handler mHandler = new Handler();
    int stayAtSamePlaceForLongTime = 0;
    int pickXonCanvas = 0;
    int pickYonCanvas = 0;
    int pickXonDisplay = 0;
    int pickYonDisplay = 0;
    int timerId = 0;

    //-------------------------------------------------------------------------
    // 表示範囲制御
    float scale = 50f; // 実画像の大きさを100ポイントとして、
                       // 拡大縮小率をパーセンテージの単位で表している。
    int ZOOM_RANGE = 10; // スケーリング表示に使う
    float scrollX = 0; // 拡大または縮小時の基準点にするため
    float scrollY = 0; //
    Dialog waitDialog = null;
    Paint copyPaint = new Paint();

    Bitmap mBitmapClipLine;

    // fontをフレキシブルにするのに必要
    private FingerPaint fingerPaint;

    //-------------------------------------------------------------------------
    // テキスト入力
    String gText = "";
    int isTextHorizontal = TEXT_HORIZONTAL_CENTERING;

    //-------------------------------------------------------------------------
    // 選択
    class MyPoint {
        MyPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
        float x, y;
    };

    class Cordinate {
        Cordinate(float x, float y, boolean edge, boolean selected) {
            this.x = x;
            this.y = y;
            this.edge = edge;
            this.selected = selected;
        }

        Cordinate(Cordinate c) {
            // A null source leaves all fields at their defaults: 0 and false.
            if (c == null) return;
            x = c.x;
            y = c.y;
            edge = c.edge;
            selected = c.selected;
        }

        float x, y;
        boolean edge; //直線か曲線か
        boolean selected;
    }

    class ClipCoordinatesInfo {
        ClipCoordinatesInfo(ArrayList<Cordinate> cords, int angle, Region.Op op) {
            this.coords = cords;
            this.angle = angle;
            this.op = op;
        }

        /**
         * Deep copy: each Cordinate is duplicated so editing the copy leaves the source points
         * unchanged. A null source leaves coords null.
         */
        ClipCoordinatesInfo(ClipCoordinatesInfo c) {
            if (c == null) return;
            coords = new ArrayList<Cordinate>();
            int len = c.coords.size();
            for (int i = 0; i < len; i++) {
                Cordinate cordinate = new Cordinate(c.coords.get(i));
                coords.add(cordinate);
            }
            angle = c.angle;
            op = c.op;
        }

        ArrayList<Cordinate> coords;
        int angle;
        Region.Op op;
    }

    ArrayList<Cordinate> cords;
    ArrayList<Cordinate> cordsGradation;
    ArrayList<Cordinate> cordsHandle;

    ArrayList<ClipCoordinatesInfo> mClipCoordinatesInfos = new ArrayList<ClipCoordinatesInfo>();
    ArrayList<ClipCoordinatesInfo> mClipCoordinatesInfosForUndoRedo = new ArrayList<ClipCoordinatesInfo>();

    boolean mClipped = false;
    ClipMode mClipMode = ClipMode.REPLACE;
    ClipMode mClipModeOfCords= ClipMode.REPLACE;
    float mThresholdOfBorder = 50f; // 白黒を分ける領域の色の差
    int copyFigureAngle = 0;
    int copyFigureFill = 1; // 図形描画のFILLモード
    float copyBlurRadius = 0.10f; // ぼかし機能用半径

    public enum ClipMode {
        REPLACE,
        UNION,
        DIFFERENCE;
    }

    public enum ClosestCordKind {
        NOTHING,            // 何もない（離れている）
        EDGE,               // 選択用点
        GRADATION,          // グラデーション用点
        HANDLE,             // 選択用点を曲線用点に変更するためのハンドル点
        CENTER;             // 図形全体を移動したりする際に使う点
    }
    ArrayList<Cordinate> copyCords = new ArrayList<Cordinate>();
    ArrayList<Cordinate> copyCordsGradation = new ArrayList<Cordinate>();
    ArrayList<Cordinate> copyCordsHandle = new ArrayList<Cordinate>();

    //-------------------------------------------------------------------------
    // Figure
    public enum FigureStatus {
        INITIAL,
        TOUCH,
        MOVE,
        SCALE,
        UP,                 // 画面からタッチをリリースを指も離した
        ROTATE,             // cordsによって選択された範囲を回転する
        SELECTING,
        DONE
    }
    FigureStatus figureStatus = FigureStatus.INITIAL;
    int figureAngle = 0;
    float figureRadius;
    float figureCenterX, figureCenterY;

    float canvasOffsetX = 0; // 図形描画のために、Canvas座標系と座標をそろえるため
    float canvasOffsetY = 0; //

    float initScale = 0;

    MyPoint mPoint_start = null, mCenter_start = null;
    int mAngle_start = 0;
    int figureSelectedIndex;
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
        CORNER_7
    };
    FigureLine figureLine = FigureLine.LEFT;

    ClosestCordKind closestCordKind = ClosestCordKind.NOTHING;
    int closestCordIndex = 0;
    float sum_dx_dy;

    boolean dirty = false;
    float gBlurRadius = 0;
    int gFigureFill = 1;

    int SMOOTH_RANGE = 5;
    int SMOOTH_RANGE_FOR_TEXTURE = 25;

    //-------------------------------------------------------------------------
    FingerPaint.ClipBoard mClipBoard = null;
    boolean mPasted = false;
    boolean mDirtyForBitmapClipLine = true;
    //-------------------------------------------------------------------------

    // 拡大縮小
    float realPicWidth;
    float realPicHeight;
    float drawPicWidth;
    float drawPicHeight;
    float realPicXatViewCenter ;
    float realPicYatViewCenter ;
    float logicalPicXatViewCenter ;
    float logicalPicYatViewCenter ;
    float realViewX;
    float realViewY;

    Rect srcRect;
    Rect dstRect;

    private MyCanvas mMyCanvas;
    MyCanvas mycanvas;  // パスを描画するためのキャンバス

    float selectMargine;    // 選択の時に摑むためのマージン
    float LARGE_CIRCLE_MARGIN;    // 指の大きさ * 3
    float size_10dp;    // 指の大きさ
    float LENGTH_FIGURE_HANDLE;    // Figure用のhandle長さ
    float LENGTH_FIGURE_HANDLE2;    // Figure用のhandle長さ
    float FIGURE_AREA_MARGIN;       // 内外判定のマージン

    //-------------------------------------------------------------------------
    // スクロール・ズームインズームアウト
    final int MODE_PEN = 0;
    final int MODE_HAND = 1;
    private int handOrPen = MODE_PEN;

    /**
     * Placeholder until initialize() loads the size_touch_tolerance dimension.
     */
    private float TOUCH_TOLERANCE = 1024;

    //-------------------------------------------------------------------------
    public MyView(Context c, AttributeSet attrs) {
        super(c, attrs);

        mycanvas = new MyCanvas();

        touch_area = getResources().getDimension(R.dimen.touch_area);
        size_10dp = getResources().getDimension(R.dimen.size_10dp);
        selectMargine = size_10dp;    // 指の太さ
        // Grab margins scale with the size_10dp resource: large circle 3x, handle 4x, second
        // handle 70% of that, inside/outside margin 0.1x.
        LARGE_CIRCLE_MARGIN = size_10dp * 3;    // 指の大きさ * 3
        FIGURE_AREA_MARGIN = 0.1f * size_10dp;
        LENGTH_FIGURE_HANDLE = size_10dp * 4;    // Figure用のhandle長さ
        LENGTH_FIGURE_HANDLE2 = LENGTH_FIGURE_HANDLE * 7 / 10;    // Figure用のhandle長さ
    }

    void setFingerPaint(FingerPaint fingerPaint) {
        this.fingerPaint = fingerPaint;
        title = (String)this.fingerPaint.getTitle();
    }
    
    public void initialize() {
        TOUCH_TOLERANCE = getResources().getDimension(R.dimen.size_touch_tolerance);

        mBitmap = paintdata.getDrawingLayer().getPicture();
        mCanvas = new Canvas(mBitmap);
        mClipped = false;
        mMyCanvas = new MyCanvas(mCanvas);
        // Undo/redo works on a separate mutable ARGB_8888 copy, so drawing on mBitmap does not
        // change it.
        undoRedoBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        undoRedoCanvas = new Canvas(undoRedoBitmap);
        mClippedForUndoRedoCanvas = false;

        mPath = new Path(); // 入力データ
        mPath2 = new Path(); // 入力中のデータ

        mMyPath2 = new MyPath();
        mMyPath = new MyPath();

        mBitmapPaint = new Paint(Paint.DITHER_FLAG);

        // The 16x16 white RGB_565 bitmap is small; on OutOfMemoryError lowestBitmap keeps its
        // previous value, which may be null.
        try {
            lowestBitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.RGB_565);
            Canvas lowestCanvas = new Canvas(lowestBitmap);
            lowestCanvas.drawColor(Color.WHITE);
        } catch (OutOfMemoryError e) {
            System.gc();
        }

        //-----------------------------------------------------------------------------
        initScale();
    }

    public void initialize_LowestBitmap() {
        try {
            lowestBitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.RGB_565);
            Canvas lowestCanvas = new Canvas(lowestBitmap);
            lowestCanvas.drawColor(Color.WHITE);
        } catch (OutOfMemoryError e) {
            System.gc();
        }
    }

    PaintData paintdata;
    public void setPaintData(PaintData d) {
        paintdata = d;
    }

    public void setFontSize(int fontSize) {
        // mPaint is only set by setPaint or switchPaintData; calling this before either throws
        // NullPointerException.
        mPaint.setTextSize(fontSize);
        invalidate();
    }

    public void setFontType(String fontType) {
        // Serif italic is the default when fontType matches none of the names; fontType must not
        // be null.
        mPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC));
        if (fontType.equals("SERIF_NORMAL"))
            mPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        else if (fontType.equals("SERIF_BOLD"))
            mPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
        else if (fontType.equals("SERIF_ITALIC"))
            mPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC));
        else if (fontType.equals("SERIF_BOLD_ITALIC"))
            mPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC));
        else if (fontType.equals("SANS_SERIF_NORMAL"))
            mPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        else if (fontType.equals("SANS_SERIF_BOLD"))
            mPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        else if (fontType.equals("SANS_SERIF_ITALIC"))
            mPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC));
        else if (fontType.equals("SANS_SERIF_BOLD_ITALIC"))
            mPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC));
        else if (fontType.equals("MONOSPACE_NORMAL"))
            mPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
        else if (fontType.equals("MONOSPACE_BOLD"))
            mPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        else if (fontType.equals("MONOSPACE_ITALIC"))
            mPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.ITALIC));
        else if (fontType.equals("MONOSPACE_BOLD_ITALIC"))
            mPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD_ITALIC));
        else if (fontType.equals("ORIGINAL_1")) {
            // Custom fonts are loaded from a ttf directory under fingerPaint.dirname, so
            // setFingerPaint must be called first.
            Typeface typeface = Typeface.createFromFile(fingerPaint.dirname + "/ttf/yasashisa.ttf");
            mPaint.setTypeface(typeface);
        }
        else if (fontType.equals("ORIGINAL_2")) {
            Typeface typeface = Typeface.createFromFile(fingerPaint.dirname + "/ttf/mikachan.ttf");
            mPaint.setTypeface(typeface);
        }
        else if (fontType.equals("ORIGINAL_3")) {
            Typeface typeface = Typeface.createFromFile(fingerPaint.dirname + "/ttf/reikofont.ttf");
            mPaint.setTypeface(typeface);
        }
        invalidate();
    }

    //===========================================================================
    public void switchPaintData(PaintData d) {
        // Order matters: the old PaintData is cleaned up and all held bitmaps recycled before the
        // new layer's picture is taken, so old and new images are not held at once.
        if (paintdata != null) {
            paintdata.cleanUp();
            paintdata = null;
        }
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;

        // recycle() also frees undo, clipboard, clip-line and lowest bitmaps; each is recreated
        // below or later when needed.
        recycle();

        paintdata = d;
        mBitmap = paintdata.getDrawingLayer().getPicture();
        mCanvas = new Canvas(mBitmap);
        mClipCoordinatesInfos.clear();
        mClipped = false;
        mDirtyForBitmapClipLine = true;
        mMyCanvas = new MyCanvas(mCanvas);
        undoRedoBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        undoRedoCanvas = new Canvas(undoRedoBitmap);
        mClippedForUndoRedoCanvas = false;

        mPath = new Path(); // 入力データ
        mPath2 = new Path(); // 入力中のデータ

        mBitmapPaint = new Paint(Paint.DITHER_FLAG);

        mPaint = paintdata.getDrawingLayer().getPaint();

        // realPicWidth, realPicHeight, drawPicWidth, drawPicHeight を設定
        realPicWidth = paintdata.getLayer(0).getWidth();
        realPicHeight = paintdata.getLayer(0).getHeight();
        setRect();

        // Unlike initialize(), OutOfMemoryError is not caught here.
        lowestBitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.RGB_565);
        Canvas lowestCanvas = new Canvas(lowestBitmap);
        lowestCanvas.drawColor(Color.WHITE);

        //-----------------------------------------------------------------------------
        // PaintDataの親ViewにMyViewを設定
        paintdata.setView(this);
        // undo履歴の初期化
        clearHistory();

        // 図形描画のための「初期化」
        figureStatus = FigureStatus.INITIAL;
        figureAngle = 0;
    }

    // =============================================================================================
    void recycle() {
        if (lowestBitmap != null && !lowestBitmap.isRecycled())
            lowestBitmap.recycle();
        lowestBitmap = null;

        if (undoRedoBitmap != null && !undoRedoBitmap.isRecycled())
            undoRedoBitmap.recycle();
        undoRedoBitmap = null;

        if (mBitmap != null && !mBitmap.isRecycled())
            mBitmap.recycle();
        mBitmap = null;

        if (clipboardBitmap != null && !clipboardBitmap.isRecycled())
            clipboardBitmap.recycle();
        clipboardBitmap = null;

        if (mBitmapClipLine != null && !mBitmapClipLine.isRecycled())
            mBitmapClipLine.recycle();
        mBitmapClipLine = null;

        System.gc();
    }

    void recycle_clipboardBitmap() {
        // Unlike recycle(), this does not check isRecycled before recycling.
        if (clipboardBitmap != null) {
            clipboardBitmap.recycle();
            clipboardBitmap = null;
        }
    }

    public void setScale(float scale) {
        this.scale = scale;
        setRect();
        dirty = true;
        invalidate();
    }

    public void setPaint(Paint paint) {
        mPaint = paint;
        // Changing the paint also resets the start and end points to 0.
        xstart = 0;ystart = 0;xend = 0;yend = 0;
    }

    public void setMyPaint(MyPaint myPaint) {
        mMyPaint = myPaint;
    }

    //-------------------------------------------------------------------------
    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return;

        // bitmap copy for undo operation
        try {
            if (undoRedoBitmap != null) {
                undoRedoBitmap.recycle();
                undoRedoBitmap = null;
            }
            undoRedoBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (undoRedoBitmap != null) {
                undoRedoCanvas = new Canvas(undoRedoBitmap);
                mClippedForUndoRedoCanvas = false;
                mClipCoordinatesInfosForUndoRedo = copyClipCoordinatesInfos(mClipCoordinatesInfos);
            }
        } catch (OutOfMemoryError oome) {
            System.gc();
        }

        // bitmapの表示用
        indexHistory = 0;
        if (mBitmap != null) {
            // The old display bitmap is recycled, so no other holder may keep using it after this
            // call.
            mBitmap.recycle();
            mBitmap = null;
        }
        mBitmap = bitmap;
        mCanvas = new Canvas(mBitmap);
        mClipped = false;
        // The new canvas starts unclipped and clipCanvas(false) is run on it before MyCanvas wraps
        // it.
        clipCanvas(false);
        mMyCanvas = new MyCanvas(mCanvas);
    }

    public void initScale() {
        scale = 100f;
        // Starts at 100% and shrinks until the picture, shown at scale/90 of its size, fits the
        // view in both directions. Example: 2000 px wide in a 1080 px view gives 1080*90/2000 =
        // 48.6, rounded down to a multiple of 10 = 40.
        if ((realPicWidth * scale / 90) > realViewWidth) {
            scale = (realViewWidth * 90 / realPicWidth);
            // Rounds down to a multiple of 10; a scale below 10 becomes 0.
            scale = scale - (scale % 10);
        }
        // The height test uses the scale the width test may already have lowered, so the tighter
        // side wins.
        if ((realPicHeight * scale / 90) > realViewHeight) {
            scale = (realViewHeight * 90 / realPicHeight);
            scale = scale - (scale % 10);
        }
        setRect();
        dirty = true;
        invalidate();
    }

    // この機能は、図形の確定前にしか使えない仕様にする
    public void change_figure_edge(boolean edge_csp) {
        // Edits apply only while the figure is in UP, i.e. drawn but not yet confirmed; cords must
        // be non-null there or size() throws.
        if (figureStatus != FigureStatus.UP)
            return;

        boolean edge = edge_csp;
        int len = cords.size();
        for (int i = 0; i < cords.size(); i++) {
            if (len == 0)
                return;
            if (cords.get(i).selected)
                cords.get(i).edge = edge;
        }
        dirty = true;
        invalidate();
    }

    // この機能は、図形の確定前にしか使えない仕様にする
    public void add_figure_cordinate(boolean edge_csp) {
        if (figureStatus != FigureStatus.UP)
            return;

        int len = cords.size();
        for (int i = 0; i < cords.size(); i++) {
            if (len == 0)
                return;
            len = cords.size();
            // Indices wrap modulo len so the last and first points count as neighbours; a midpoint
            // is inserted between every pair of adjacent selected points, including that closing
            // pair.
            if (cords.get(i % len).selected && cords.get((i + 1) % len).selected) {
                float x = cords.get(i % len).x + (cords.get((i + 1) % len).x - cords.get(i % len).x) / 2;
                float y = cords.get(i % len).y + (cords.get((i + 1) % len).y - cords.get(i % len).y) / 2;
                Cordinate cord;
                if (edge_csp == true)
                    cord = new Cordinate(x, y, true, true);
                else
                    cord = new Cordinate(x, y, false, true);
                cords.add(i + 1, cord);
                // Skips the point just inserted so it is not paired again with the next one; len
                // is re-read each pass because the list grows.
                i++; // 追加した点を飛ばす
            }
        }
        dirty = true;
        invalidate();
    }

    // この機能は、図形の確定前にしか使えない仕様にする
    public void delete_figure_cordinate() {
        if (figureStatus != FigureStatus.UP)
            return;

        int len = cords.size();
        // Walks backwards so removing an entry does not shift the indices still to be visited.
        for (int i = len - 1; i >= 0; i--) {
            if (len == 0)
                return;

            len = cords.size();
            if (cords.get(i % len).selected) {
                // Stops once two points remain, so deletion never leaves fewer than two points in
                // the shape.
                if (cords.size() == 2)
                    break;
                cords.remove(i);
            }
        }
        // This only fires when cords started out empty, since the loop keeps at least two points;
        // the figure then returns to INITIAL.
        if (cords.size() == 0)
            figureStatus = FigureStatus.INITIAL;
        dirty = true;
        invalidate();
    }
}
