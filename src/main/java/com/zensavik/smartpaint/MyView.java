package com.zensavik.smartpaint;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.zensavik.smartpaint.Layer.PaintMode;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

//描画用のビューイメージ
//キャンバス
/**
 * Canvas view that owns the working bitmap, an undo/redo copy of it, clip-region coordinates and
 * in-progress figure state; switchPaintData and recycle release the bitmaps it holds.
 * <p>
 * Canvas-backed drawing view that rebuilds its picture by replaying the pathHistories list up to
 * indexHistory; undo() moves that index back one step and redraws from a known base image.
 */
public class MyView extends View {

    static final boolean MEMORY_ECO = true;

    static final int TEXT_HORIZONTAL_CENTERING = 0; // 横書き中央寄せ
    static final int TEXT_VERTICAL_CENTERING = 10;   // 縦書き中央寄せ

    //-------------------------------------------------------------------------
    // 描画用Paint
    private Paint mPaint;
    private MyPaint mMyPaint;

    private Paint mBitmapPaint;
    // 現在の座標
    // current mouse position
    private float mX, mY;//鉛筆。ストロークを構成する点列の最後の点
    private float mX2, mY2;	// current mouse position
    private float mXX, mYY;
    private Path mPath, mPath2;
    private MyPath mMyPath2;//計算補間用のパス
    private MyPath mMyPath;//表示用のパス
    private static final float MINP = 0.25f;
    private static final float MAXP = 0.75f;
    float touch_area;
    public Bitmap mBitmap;//これは以降すべてのキャンバス処理の基礎となるもの
    private Canvas mCanvas;//これは以降すべてのキャンバス処理の基礎となるもの
    Bitmap lowestBitmap;

    Bitmap undoRedoBitmap;
    Canvas undoRedoCanvas;
    /**
     * undo/redo用にクリップされているかどうか
     */
    boolean mClippedForUndoRedoCanvas = false;

    //Clipboard
    Bitmap clipboardBitmap;  // 矩形切り取り領域
    String clipboardUriString;
    float xstart, ystart, xend, yend;
    private float mXa, mYa; // 図形描画中のカーソルの軌跡
    private float mXb, mYb; // 描画確定時のカーソルの位置、または、長押し中の位置
    private float mPinchDistance; // distance between the two fingers of a pinch
    //表示サイズ(表示座標系）
    float displayWidth, displayHeight;
    //リアルサイズ（論理サイズ（%)）（offset0スタート)
    float realViewWidth, realViewHeight;
    //Viewサイズ（論理サイズ（%)）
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
    // UNDO-REDO HISTORY
    ArrayList<pathHistory> pathHistories = new ArrayList<pathHistory>();
    int HISTORY_MAX = 50;
    int indexHistory = 0;

    //-------------------------------------------------------------------------
    int skipCount = 0;
    /**
     * This is 1 while a multi-finger gesture is in progress and is cleared on release.
     */
    int multiTouch = 0;//マルチタッチしたらモノを描くのをやめる

    //-------------------------------------------------------------------------
    Timer mTimer = null;
    Handler mHandler = new Handler();
    int stayAtSamePlaceForLongTime = 0;//長押しのフラグ。0:押していない。1:一回目のダウンを無視するフラグ。2:ラインだけ引いていく
    int pickXonCanvas = 0;
    int pickYonCanvas = 0;
    int pickXonDisplay = 0;
    int pickYonDisplay = 0;
    int timerId = 0;

    //-------------------------------------------------------------------------
    // 表示範囲制御
    //倍率
    //テクスチャーの拡大率
    float scale = 50f; // 実画像の大きさを100ポイントとして、
                       // 拡大縮小率をパーセンテージの単位で表している。
    int ZOOM_RANGE = 10; // スケーリング表示に使う
    //表示画像中心のスクリーン座標（描画用）
    float scrollX = 0; // 拡大または縮小時の基準点にするため
    float scrollY = 0; //
    /**
     * This field holds the dialog shown while a bucket fill runs.
     */
    // waitDialog is used to show task Dialog when bucket the canvas
    Dialog waitDialog = null;
    //copy & paste
    Paint copyPaint = new Paint();

    Bitmap mBitmapClipLine;// Bitmap of cliping to display

    // fontをフレキシブルにするのに必要
    private FingerPaint fingerPaint;

    //-------------------------------------------------------------------------
    // テキスト入力
    /**
     * テキストボックス書き込み時に使用する文字列
     */
    String gText = "";//描画するテキスト
    /**
     * 縦書き、横書きのFlag
     */
    int isTextHorizontal = TEXT_HORIZONTAL_CENTERING;//テキストの縦書き/横書き

    //-------------------------------------------------------------------------
    // 選択
    /**
     * A float point used for centres and touch positions in figure calculations.
     * A single point in view coordinates.
     */
    class MyPoint {//floatのPoint
        MyPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
        float x, y;
    };

    //座標
    /**
     * One coordinate of a figure or clip outline. edge and selected are copied along with x and y.
     * A point of a figure outline. edge marks a corner rather than a curve control point, and
     * selected marks the anchor the user has picked.
     * One figure vertex. edge and selected are per-vertex flags, and selected drives which
     * vertices move together during a drag.
     * 直線からなる座標
     */
    class Cordinate {  // 座標 1つ分のデータ
        Cordinate(float x, float y, boolean edge, boolean selected) {//コンストラクタ
            this.x = x;
            this.y = y;
            this.edge = edge;
            this.selected = selected;
        }

        // コピー
        Cordinate(Cordinate c) {//コンストラクタ
            /**
             * If cord belongs to undo/redo stack, 
             * then after push a new Cordinate, 
             * if use "cords.add(cord)", when cord is changed,
             * cord which in undo/redo stack will also be changed.
             */
            // A null source leaves all fields at their defaults: 0 and false.
            if (c == null) return;
            x = c.x;
            y = c.y;
            edge = c.edge;
            selected = c.selected;
        }

        float x, y;
        /**
         * 頂点かどうかのフラグ
         */
        boolean edge; //直線か曲線か	/* collision with edge */
        /**
         * 選択された頂点かどうかのフラグ
         */
        boolean selected;	/* collision by touch */
    }

    //切り取り作業を行った座標
    /**
     * One clip region, made of its outline points, rotation angle in degrees, and the Region.Op
     * used to combine it with earlier regions.
     * One clip shape, with its outline points, its rotation in degrees about the shape's
     * bounding-box centre, and how it combines with earlier shapes.
     * クリップ座標情報と回転角度と結合演算子
     */
    /*
     * contains struct Coordinate and clip region angle, operation
     */
    class ClipCoordinatesInfo {  // クリッピング範囲 1つ分のデータ
        /**
         * The list is stored by reference, so later changes to cords show through here.
         */
        ClipCoordinatesInfo(ArrayList<Cordinate> cords, int angle, Region.Op op) {
            this.coords = cords;
            this.angle = angle;
            this.op = op;
        }

        /**
         * Deep copy: each Cordinate is duplicated so editing the copy leaves the source points
         * unchanged. A null source leaves coords null.
         * A null source leaves coords and op null and angle zero, so later size() calls on coords
         * would fail; a null coords list in the source throws.
         * Makes a deep copy of each Cordinate so history entries stay independent of live edits.
         */
        // 座標を複製してコピー
        ClipCoordinatesInfo(ClipCoordinatesInfo c) {
            if (c == null) return;
            // The points are copied one by one so the copy can be converted or edited without
            // changing the original list.
            coords = new ArrayList<Cordinate>();
            int len = c.coords.size();
            /**
             * ClipCoordinateInfo is copied from current coordinate,
             * If use "coords.add(cord)", when cord is changed,
             * cord which in undo/redo stack will also be changed.
             */
            for (int i = 0; i < len; i++) {
                Cordinate cordinate = new Cordinate(c.coords.get(i));
                coords.add(cordinate);
            }
            angle = c.angle;
            op = c.op;
        }

        ArrayList<Cordinate> coords;//切り取り作業のために配置したペンタッチを印す座標リスト。
        int angle;
        Region.Op op;
    }

    // 自由線で囲むタイプ
    //図形の頂点
    //stores all lines and points drawn any
    /**
     * Current figure points in display coordinates; the copy lists hold logical coordinates.
     * 直線からなる図形
     */
    ArrayList<Cordinate> cords;  //リアルタイムで変化する頂点座標 //図形の頂点のセット // Coordinates for handle forming
    //グラデーションハンドル
    ArrayList<Cordinate> cordsGradation;  //グラデーション用で使用する座標
    //図形ハンドル
    ArrayList<Cordinate> cordsHandle;

    ArrayList<ClipCoordinatesInfo> mClipCoordinatesInfos = new ArrayList<ClipCoordinatesInfo>();
    ArrayList<ClipCoordinatesInfo> mClipCoordinatesInfosForUndoRedo = new ArrayList<ClipCoordinatesInfo>();

    /**
     * Canvasをクリップしたかどうか
     * Set once a select area has been clipped, which enables copy in select-area modes.
     */
    boolean mClipped = false;
    // クリッピング
    ClipMode mClipMode = ClipMode.REPLACE;
    ClipMode mClipModeOfCords= ClipMode.REPLACE;
    float mThresholdOfBorder = 50f; // 白黒を分ける領域の色の差
    int copyFigureAngle = 0;
    int copyFigureFill = 1; // 図形描画のFILLモード
    float copyBlurRadius = 0.10f; // ぼかし機能用半径

    /**
     * How a new selection combines with the existing clip. getRegionOp maps it to a Region.Op.
     * クリップ結合モード
     */
    public enum ClipMode {  // クリップ種別
        REPLACE,
        UNION,
        DIFFERENCE;
    }

    /**
     * The kind of point nearest the touch. It chooses whether a drag edits vertices, gradation
     * points, handles or the rotation.
     */
    public enum ClosestCordKind {
        NOTHING,            // 何もない（離れている）
        EDGE,               // 選択用点
        GRADATION,          // グラデーション用点
        HANDLE,             // 選択用点を曲線用点に変更するためのハンドル点
        CENTER;             // 図形全体を移動したりする際に使う点 //回転
    }

    //select area event.
    /**
     * The event stored with a selection entry. Replay clips, clears, cuts or pastes according to
     * it.
     */
    public enum SELECTAREA_EVENT {  // 選択範囲種別

    NOTHING, // 何もなし：クリッピング状態なし //図形描画に使用
    CLIPCANVAS, // クリッピング範囲開始
    CLIPCANVAS_CLEAR, // クリッピングクリア
    CUTSELECTAREA, // 選択範囲切り抜き状態
    PASTE // 貼り付け中状態
}

    // used to cut canvas
    ArrayList<Cordinate> copyCords = new ArrayList<Cordinate>(); // 切り取りまたはコピーした範囲のクリップパスのポイント座標
    ArrayList<Cordinate> copyCordsGradation = new ArrayList<Cordinate>();
    ArrayList<Cordinate> copyCordsHandle = new ArrayList<Cordinate>();

    //-------------------------------------------------------------------------
    // Figure
    //figure status
    // 図形モード ------------------------------------------
    /**
     * Editing stages of a figure. A commit draws only in UP and returns the status to INITIAL.
     * The stage of a figure gesture. touch_move branches on it to decide whether a drag draws,
     * scales, moves or rotates the figure.
     * Progress of figure editing. Replay code forces UP temporarily and relies on DONE to mean
     * placement is complete.
     * 図形を変形しているフェーズを表す変数
     */
    public enum FigureStatus {
        // 図形処理状態定義
        INITIAL, // 初期状態
        TOUCH, // タッチ //図形の中をタッチ。移動など
        MOVE, // 移動中
        SCALE, // 拡大中
        UP,                 // 画面からタッチをリリースを指も離した // 拡大縮小移動回転処理途中
        ROTATE,             // cordsによって選択された範囲を回転する // 回転中
        SELECTING, // 全選択中 //選択領域を選択し始めている状態
        DONE // 移動完了後 //選択領域を選択し終わった状態
    }
    // used to draw figure(Rect/Oval/Round/Bezier)
    FigureStatus figureStatus = FigureStatus.INITIAL;
    /**
     * 図形の回転角度
     */
    int figureAngle = 0;	//選択領域の角度
    float figureRadius;
    float figureCenterX, figureCenterY;//FigureCenterの座標

    float canvasOffsetX = 0; // 図形描画のために、Canvas座標系と座標をそろえるため
    float canvasOffsetY = 0; //

    float initScale = 0;

    MyPoint mPoint_start = null, mCenter_start = null; // mCenter_start: 移動の場合の中心
    int mAngle_start = 0;
    int figureSelectedIndex;//頂点の番号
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
        CORNER_7
    };
    FigureLine figureLine = FigureLine.LEFT;

    ClosestCordKind closestCordKind = ClosestCordKind.NOTHING;
    int closestCordIndex = 0;
    float sum_dx_dy;//マウスが動いたと思う量

    // used to draw figure(Rect/Oval/Round/Path) call doDrawing to redraw when MyView.dirty is true;
    boolean dirty = false;
    float gBlurRadius = 0;
    int gFigureFill = 1;

    int SMOOTH_RANGE = 5;
    int SMOOTH_RANGE_FOR_TEXTURE = 25;

    //-------------------------------------------------------------------------
    FingerPaint.ClipBoard mClipBoard = null;
    /**
     * 貼り付け直後かどうか
     */
    boolean mPasted = false;
    boolean mDirtyForBitmapClipLine = true;
    //-------------------------------------------------------------------------

    // 拡大縮小
    // 別の座標
    float realPicWidth;
    float realPicHeight;
    //画像サイズ（論理サイズ（%)）
    float drawPicWidth;
    float drawPicHeight;
    //表示Viewの中心の画像座標（論理サイズ（%)）（0スタート)
    float realPicXatViewCenter ;
    float realPicYatViewCenter ;
    //表示Viewの中心の画像座標（論理サイズ（未スケール）（0スタート)
    float logicalPicXatViewCenter ;
    float logicalPicYatViewCenter ;
    //リアルViewの座標（論理サイズ（%)）（0スタート)
    float realViewX;
    float realViewY;

    //各矩形
    Rect srcRect;		//(x,y),(x+width,y+height)
    Rect dstRect;

    private MyCanvas mMyCanvas;
    MyCanvas mycanvas;  // パスを描画するためのキャンバス

    float selectMargine;    // 選択の時に摑むためのマージン //選択のためのマージン。ユーザーが周辺部をクリックしない場合も選択のやり直しができるように
    float LARGE_CIRCLE_MARGIN;    // 指の大きさ * 3
    float size_10dp;    // 指の大きさ
    /**
     * Distance of handles 0 to 2 from the edges of the figure's bounding box.
     */
    float LENGTH_FIGURE_HANDLE;    // Figure用のhandle長さ
    /**
     * Diagonal offset of the fourth handle from the figure's bottom-right corner.
     */
    float LENGTH_FIGURE_HANDLE2;    // Figure用のhandle長さ
    float FIGURE_AREA_MARGIN;       // 内外判定のマージン

    //-------------------------------------------------------------------------
    // スクロール・ズームインズームアウト
    final int MODE_PEN = 0;
    final int MODE_HAND = 1;
    private int handOrPen = MODE_PEN;// 0:指  1:ペン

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
        // Changing the paint also resets the start and end points to 0, except in text mode,
        // where (xend, yend) anchors the text being typed.
        if (paintdata.getDrawingLayer().getPaintMode() != Layer.PaintMode.TEXTMODE) {
            xstart = 0;ystart = 0;xend = 0;yend = 0;
        }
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
        clearHistory();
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

                canvas.clipRect(figureX[0], figureY[0] + (figureY[2]-figureY[0])/2,
                        figureX[1], figureY[1] - (figureY[2]-figureY[0])/2, Region.Op.DIFFERENCE);

                canvas.clipRect(figureX[0], figureY[0] + (figureY[2]-figureY[0])/2,
                        figureX[1], figureY[1] - (figureY[2]-figureY[0])/2, Region.Op.UNION);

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
                clipboardBitmap = fingerPaint.loadBitmapFromDatadata2(uriString, 300);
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

	/**
	 * Changes the scale by i while keeping the screen point at the zoom centre over the same image
	 * point. Figure vertices, handles and the text end point are first converted to image
	 * coordinates, then mapped back with the new scale.
	 */
	public void zoom(int i) {
		//センター座標
		float x = displayWidth / 2;
		// The zoom centre sits two fifths of the way down the view, not at the vertical middle.
		float y = displayHeight * 2 / 5;

		float x0, y0;
		// Captures the image point under the zoom centre before the scale changes; it is mapped
		// back to the screen after setRect.
		x0 = this.getCanvasX(x);
		y0 = this.getCanvasY(y);

		RectF backrect = new RectF();
		this.mDirtyForBitmapClipLine = true;

		MyPoint p = getCenterOfRect(xstart, ystart, xend, yend);
		float lxpos = getLogicalX(p.x);
		float lypos = getLogicalY(p.y);

		//テキストモードの終点
		float lxpos2=0,lypos2=0;
		if(paintdata.getDrawingLayer().getPaintMode()==PaintMode.TEXTMODE) {
			lxpos2=getLogicalX(xend);
			lypos2=getLogicalY(yend);
		}

		float backscale = scale;

		float lfigureCenterX = getLogicalX(figureCenterX);
		float lfigureCenterY = getLogicalY(figureCenterY);

		int size = cords != null ? cords.size() : 0;
		float[] lcordsX = new float[size], lcordsY = new float[size];
		for (int j = 0; j < size && size != 0; ++j) {
			lcordsX[j] = getLogicalX(cords.get(j).x);
			lcordsY[j] = getLogicalY(cords.get(j).y);
		}
		//グラデイションハンドル用
		int size2 = cordsGradation != null ? cordsGradation.size() : 0;
		float[] lcords2X = new float[size2], lcords2Y = new float[size2];
		for (int j = 0; j < size2 && size2 != 0; ++j) {
			lcords2X[j] = getLogicalX(cordsGradation.get(j).x);
			lcords2Y[j] = getLogicalY(cordsGradation.get(j).y);
		}

		// scale has a minimum of 5 and no maximum.
		scale = scale + i;

		if (scale < 5) scale = 5;

		// The first setRect applies the new scale so getDisplayX/Y can find where the captured
		// point moved. The second one applies the corrected scroll.
		setRect();

		float x1, y1;
		x1 = this.getDisplayX(x0);
		y1 = this.getDisplayY(y0);

		//ズーム中心が同じ表示位置に残るようスクロールを補正
		scrollX += x - x1;
		scrollY += y - y1;

		//計算されたスクロール位置から再度表示矩形を計算
		setRect();

		if (paintdata.getDrawingLayer().getPaintMode() == PaintMode.FIGURE_SQUARE) {
			if (figureStatus == FigureStatus.UP) {
				float x10 = getDisplayX(lxpos);
				float y10 = getDisplayY(lypos);

				// Keeps the square centred on its old centre, with width and height multiplied by
				// the scale ratio. Doubling the scale from 50 to 100 turns a 40-pixel width into
				// 80.
				float w = Math.abs(xstart - xend) * scale / backscale;
				float h = Math.abs(ystart - yend) * scale / backscale;

				xstart = x10 - w / 2;
				ystart = y10 - h / 2;
				xend = xstart + w;
				yend = ystart + h;
			}
		} else if (cords != null
				&& cords.size() != 0
				&& (paintdata.getDrawingLayer().getPaintMode() == PaintMode.FIGURE_SQUARE2
						|| paintdata.getDrawingLayer().getPaintMode() == PaintMode.FIGURE_SQUARE3
						|| paintdata.getDrawingLayer().getPaintMode() == PaintMode.FIGURE_HISHIGATA
						|| paintdata.getDrawingLayer().getPaintMode() == PaintMode.FIGURE_CIRCULAR
						|| paintdata.getDrawingLayer().getPaintMode() == PaintMode.FIGURE_OVAL
						|| paintdata.getDrawingLayer().getPaintMode() == PaintMode.FIGURE_OVAL2

						|| paintdata.getDrawingLayer().getPaintMode() == PaintMode.FIGURE_ARROW
						|| paintdata.getDrawingLayer().getPaintMode() == PaintMode.FIGURE_ARROW2

						|| paintdata.getDrawingLayer().getPaintMode() == PaintMode.FIGURE_TRIANGLE
						|| paintdata.getDrawingLayer()
								.getPaintMode() == PaintMode.FIGURE_TRIANGLE2
						|| paintdata.getDrawingLayer().getPaintMode() == PaintMode.FIGURE_SQUARE_NOFILL
						|| paintdata.getDrawingLayer()
								.getPaintMode() == PaintMode.FIGURE_TRIANGLE_NOFILL
						|| paintdata.getDrawingLayer()
								.getPaintMode() == PaintMode.FIGURE_OVAL_NOFILL
						|| paintdata.getDrawingLayer()
								.getPaintMode() == PaintMode.FIGURE_ARROW_NOFILL
						|| paintdata.getDrawingLayer().getPaintMode() == PaintMode.INSERTPICTUREMODE
						|| paintdata.getDrawingLayer().getPaintMode() == PaintMode.CLIPPATHMODE_RECT
						|| paintdata.getDrawingLayer().getPaintMode() == PaintMode.CLIPPATHMODE_OVAL
						|| paintdata.getDrawingLayer().getPaintMode() == PaintMode.SELECTAREA_RECT
						|| paintdata.getDrawingLayer().getPaintMode() == PaintMode.SELECTAREA_OVAL
						|| paintdata.getDrawingLayer()
								.getPaintMode() == PaintMode.SELECTAREA_NAGEWA
						&& mPasted || paintdata.getDrawingLayer()
						.getPaintMode() == PaintMode.SELECTAREA_MAGIC
						&& mPasted)) {
			//Originalフィギュア用
			if (figureStatus == FigureStatus.UP || //
					paintdata.getDrawingLayer().getPaintMode() == PaintMode.INSERTPICTUREMODE) {

				for (int j = 0; j < size; ++j) {
					if (size == 0) return;
					cords.get(j).x = getDisplayX(lcordsX[j]);
					cords.get(j).y = getDisplayY(lcordsY[j]);
				}
				//各グラデイションハンドル
				for (int j = 0; j < size2; ++j) {
					if (size2 == 0) return;
					cordsGradation.get(j).x = getDisplayX(lcords2X[j]);
					cordsGradation.get(j).y = getDisplayY(lcords2Y[j]);
				}

				//最小ＸＹとハンドル移動
				int size10 = cords.size();
				// These are starting values for the min/max search. A vertex beyond 10000 or below
				// 0 on screen would not be picked up by them.
				float x10 = 10000;
				float y10 = 10000;
				float x20 = 0;
				float y20 = 0;
				for (int j = 0; j < size10; j++) {
					x10 = Math.min(x10, cords.get(j).x);
					y10 = Math.min(y10, cords.get(j).y);
					x20 = Math.max(x20, cords.get(j).x);
					y20 = Math.max(y20, cords.get(j).y);
				}
				// Handles 0, 1 and 2 go at top-centre, right-middle and bottom-centre of the
				// bounding box, offset outward by LENGTH_FIGURE_HANDLE. cordsHandle must hold at
				// least three entries here.
				float xcenter = cordsHandle.get(0).x = x10 + (x20 - x10) / 2;
				cordsHandle.get(0).y = y10 - this.LENGTH_FIGURE_HANDLE;
				cordsHandle.get(1).x = x20 + this.LENGTH_FIGURE_HANDLE;
				cordsHandle.get(1).y = y10 + (y20 - y10) / 2;
				cordsHandle.get(2).x = xcenter;
				cordsHandle.get(2).y = y20 + this.LENGTH_FIGURE_HANDLE;

				if (paintdata.getPaintMode() == PaintMode.INSERTPICTUREMODE
						&& cordsHandle.size() > 3) {
					// The fourth handle, for a picture being inserted, sits at the bottom-right
					// corner.
					cordsHandle.get(3).x = x20 + this.LENGTH_FIGURE_HANDLE2;
					cordsHandle.get(3).y = y20 + this.LENGTH_FIGURE_HANDLE2;
				}

				figureCenterX = getDisplayX(lfigureCenterX);
				figureCenterY = getDisplayY(lfigureCenterY);
			}

		} else if (paintdata.getDrawingLayer().getPaintMode() == PaintMode.TEXTMODE) {
			xend = getDisplayX(lxpos2);
			yend = getDisplayY(lypos2);
		}
		dirty = true;
		this.invalidate();
	}
	public void setHandOrPen(int which){
		handOrPen = which;
	}
	public int getHandOrPen(){
		return handOrPen;
	}

	public Bitmap getBitmap() {
		// Hands back a new Bitmap made from mBitmap so callers get their own object rather than
		// the field.
		return Bitmap.createBitmap(this.mBitmap);
	};

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setSize(int realPicw, int realPich, int displaywidth, int displayheight) {
		realPicWidth = realPicw;
		realPicHeight = realPich;
		displayWidth = displaywidth;
		displayHeight = displayheight;

		// The view takes the full display size, so realViewX and realViewY below come out as 0.
		realViewWidth = displaywidth * 100 / 100;
		realViewHeight = displayheight * 100 / 100;

		realViewX = (displayWidth - realViewWidth) / 2;
		realViewY = (displayHeight - realViewHeight) / 8;

		setRect();
	}

	/**
	 * Recomputes the source rect (image pixels) and destination rect (screen pixels) from scale
	 * and scroll. A scale of 100 means one image pixel per screen pixel, so scale 50 shows the
	 * image at half size.
	 */
	void setRect() {

		// A zero-height source rect from the previous call means the image ran off the view
		// vertically; scroll is reset so the image can come back into view.
		if (srcRect != null && srcRect.top == srcRect.bottom) scrollY = 0;
		if (srcRect != null && srcRect.left == srcRect.right) scrollX = 0;
		//表示Viewの中心の実画面座標（論理サイズ（未スケール）（0スタート)
		realPicXatViewCenter = realPicWidth / 2 - scrollX * 100 / scale;
		realPicYatViewCenter = realPicHeight / 2 - scrollY * 100 / scale;

		//表示Viewの中心の論理座標（スケール済み）（0スタート)
		logicalPicXatViewCenter = //
		realPicXatViewCenter * scale / 100;
		logicalPicYatViewCenter = //
		realPicYatViewCenter * scale / 100;

		drawPicWidth = realPicWidth * scale / 100;
		drawPicHeight = realPicHeight * scale / 100;

		// Image pixels covered by the view. A 400-wide view at scale 50 covers 800 image pixels.
		logicalViewWidth = realViewWidth * 100 / scale;
		logicalViewHeight = realViewHeight * 100 / scale;

		//リアル画像座標Srcを設定
		float Left = realPicXatViewCenter - logicalViewWidth / 2;
		// Each edge is clamped to 0..picture size so the source rect never reaches outside the
		// bitmap.
		if (Left < 0) Left = 0;
		if (Left > realPicWidth) Left = realPicWidth;
		float Top = realPicYatViewCenter - logicalViewHeight / 2;
		if (Top < 0) Top = 0;
		if (Top > realPicHeight) Top = realPicHeight;
		float Right = realPicXatViewCenter + logicalViewWidth / 2;
		if (Right < 0) Right = 0;
		if (Right > realPicWidth) Right = realPicWidth;
		float Bottom = realPicYatViewCenter + logicalViewHeight / 2;
		if (Bottom < 0) Bottom = 0;
		if (Bottom > realPicHeight) Bottom = realPicHeight;

		srcRect = new Rect((int) Left, (int) Top, (int) Right, (int) Bottom);

		/////////////////////////////////////////////////////////////////////////////////////////////
		//表示Viewの中心座標が画像全体より小さい場合の調整
		//Dstは表示画面座標で画面内に収まるようにする

		Left = logicalPicXatViewCenter < realViewWidth / 2 ? //
				realViewX + realViewWidth / 2 - logicalPicXatViewCenter
				: realViewX;

		Top = logicalPicYatViewCenter < realViewHeight / 2 ? //
				realViewY + realViewHeight / 2 - logicalPicYatViewCenter
				: realViewY;

		float logicalPicRightGap = drawPicWidth - logicalPicXatViewCenter;
		float logicalPicBottomGap = drawPicHeight - logicalPicYatViewCenter;

		// If the image ends before the right edge of the view, the destination stops where the
		// image ends. This keeps it the same width as the clamped source.
		Right = logicalPicRightGap < realViewWidth / 2 ? //
				realViewX + realViewWidth / 2 + drawPicWidth - logicalPicXatViewCenter
				: realViewX + realViewWidth;

		Bottom = logicalPicBottomGap < realViewHeight / 2 ? //
				realViewY + realViewHeight / 2 + drawPicHeight - logicalPicYatViewCenter
				: realViewY + realViewHeight;

		dstRect = new Rect((int) Left, (int) Top, (int) Right, (int) Bottom);
	}

	float getScale() {
		return this.scale;
	}

	/**
	 * Redraws the drawing layer from scratch: clear it, draw the latest saved BUCKET snapshot
	 * before indexHistory (or undoRedoBitmap if there is none), then replay every later history
	 * entry up to indexHistory. Does nothing when there is no history.
	 */
	void undo() {
		if (pathHistories == null) {
			return;
		}
		if (pathHistories.size() == 0) {
			return;
		}

		// The pen and tool chosen before this undo; the replay below may change both.
		Layer.PaintMode modeBeforeUndo = paintdata.getDrawingLayer().getPaintMode();
		Paint paintBeforeUndo = new Paint(mPaint);

		if (cords != null) {
			cords.clear();
		}
		if(cordsGradation != null) {
			cordsGradation.clear();
		}
		figureAngle = 0;
		figureStatus = FigureStatus.INITIAL;

		// figureStatus was set to INITIAL two lines above, so this branch never runs as the code
		// stands.
		if (paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_SQUARE && figureStatus != FigureStatus.INITIAL) {
			figureStatus = FigureStatus.INITIAL;
			figureAngle = 0;
			ystart = 0;
			xstart = 0;
			yend = 0;
			xend = 0;
			dirty = true;
			invalidate();
			return;
		}

		// The index never goes below 0, so undo at the first entry redraws the base image with
		// nothing replayed.
		if (indexHistory > 0) {
			indexHistory--;
		}

		// Clipping is cleared before the canvas is wiped so the CLEAR below and the base image
		// reach the whole bitmap rather than a clipped region.
		clipCanvasClear(true, true);

		pathHistory history = null;

		mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);// 透明にする

		// 直近のバケツ塗りの保存画像を遡って探し、なければ undoRedoBitmap から描き直す
		int i2 = indexHistory - 1;
		Layer.PaintMode paintMode = null;
		// Searches backwards for a BUCKET entry with a saved bitmap; each snapshot holds the whole
		// layer after the fill, so replay can start just after it instead of from entry 0.
		for (i2 = indexHistory - 1; i2 >= 0; i2--) {
			history = pathHistories.get(i2);
			paintMode = history.getPaintMode();
			if (paintMode == Layer.PaintMode.BUCKET) {
				int filename = history.getFilename();
				if (filename != -1) {
					Bitmap bitmap = this.loadBitmapAboveDatadata(filename);
					mCanvas.drawBitmap(bitmap, 0, 0, null);
					filenameAboveDatadata =  filename;
					// A negative filename other than -1 is stored as 0 while the bitmap loaded
					// under the negative name is still drawn.
					if(filename < 0) filenameAboveDatadata =  0;
					break;
				}
			}
			
		}
		// i2 is -1 only when no snapshot was found, so the original base image undoRedoBitmap is
		// the starting point; replay then begins at index 0.
		if (i2 == -1) {
			mCanvas.drawBitmap(undoRedoBitmap, 0, 0, null);
		}

		// クリッピングpathを復元する
		mClipCoordinatesInfos = copyClipCoordinatesInfos(mClipCoordinatesInfosForUndoRedo);
		mDirtyForBitmapClipLine = true;
		clipCanvas(false);

		// Replays only entries between the snapshot and the new indexHistory; entries at or after
		// indexHistory are kept for redo.
		for (int i = i2 + 1; i < indexHistory && indexHistory != 0; i++) {
			history = pathHistories.get(i);
			paintMode = history.getPaintMode();

			// debugInfo is built but not used in the shown code.
			String debugInfo="";
			if(paintMode == Layer.PaintMode.SELECTAREA_NAGEWA ||
					paintMode == Layer.PaintMode.SELECTAREA_MAGIC){
				debugInfo += ", event=" + history.event + ", mClipped=" + mClipped;
			}
			if(mClipCoordinatesInfos != null){
				debugInfo += ", mClipCoordinatesInfos.size()=" + mClipCoordinatesInfos.size();
			}
			if(history.getMyPath() != null) {
				debugInfo += ", getMyPath().size()=" + history.getMyPath().getPathList().size();
			}
			
			int count = 0;
			// A CLIPCANVAS_CLEAR event is handled before the paint mode is examined, so it wins
			// whatever mode the entry was recorded in.
			if (history.event == SELECTAREA_EVENT.CLIPCANVAS_CLEAR) {
				clipCanvasClear(false);
			} else if (paintMode == Layer.PaintMode.NORMAL || paintMode == Layer.PaintMode.ERASER
					|| paintMode == Layer.PaintMode.BRUSH) {
				// Path and Paint are copied so drawing cannot change the stored history objects.
				Path path = new Path(history.getPath());
				Paint paint = new Paint(history.getPaint());
				mCanvas.drawPath(path, paint);
			} else if (paintMode == Layer.PaintMode.TEXTURE || paintMode == Layer.PaintMode.TEXTURE_GPEN
					|| paintMode == Layer.PaintMode.TEXTURE_SYMBOL) {
				MyPath myPath = history.getMyPath();
				MyPaint myPaint = history.getMyPaint();
				mycanvas.setCanvas(mCanvas);
				mycanvas.drawPath(myPath, myPaint);
			} else if (paintMode == Layer.PaintMode.FEATHERING) {
				MyPath myPath = history.getMyPath();
				MyPaint myPaint = history.getMyPaint();
				if (myPath != null) {
					count = myPath.getPathList().size();
				}
				// Each stored point is replayed as one feathering dab at the stored stroke width;
				// an absent path gives count 0 and nothing is drawn.
				for (int j = 0; j < count; j++) {
					if(count == 0) break;
					doFeathering((int) ((MyPath.XY) myPath.getPathList().get(j)).x,
							(int) ((MyPath.XY) myPath.getPathList().get(j)).y, myPaint.getStrokeWidth());
				}
			} else if (paintMode == Layer.PaintMode.LINE) {
				float startX = history.getPoints().get(0).x;
				float startY = history.getPoints().get(0).y;
				float endX = history.getPoints().get(1).x;
				float endY = history.getPoints().get(1).y;
				Paint paint = new Paint(history.getPaint());
				mCanvas.drawLine(startX, startY, endX, endY, paint);
			} else if (paintMode == Layer.PaintMode.GRADATION) {
				float startX = history.getPoints().get(0).x;
				float startY = history.getPoints().get(0).y;
				float endX = history.getPoints().get(1).x;
				float endY = history.getPoints().get(1).y;
				int c1 = history.getColor();
				// The end colour is the start colour with alpha 0, so the gradient fades from c1
				// to fully transparent.
				int c2 = Color.argb(0, Color.red(c1), Color.green(c1), Color.blue(c1));// α＝０
				LinearGradient shader = new LinearGradient(startX, startY, endX, endY, c1, c2, Shader.TileMode.CLAMP);
				Paint paint = new Paint();
				paint.setShader(shader);
				// The shader is clamped and the rect covers the full size of layer 0, so the whole
				// layer is painted, not just the span between the two points.
				mCanvas.drawRect(0, 0, paintdata.getLayer(0).getPicture().getWidth(),
						paintdata.getLayer(0).getPicture().getHeight(), paint);
			} else if (paintMode == Layer.PaintMode.GRADATION_RADIAL) {
				float startX = history.getPoints().get(0).x;
				float startY = history.getPoints().get(0).y;
				float endX = history.getPoints().get(1).x;
				float endY = history.getPoints().get(1).y;
				int c1 = history.getColor();
				int c2 = Color.argb(0, Color.red(c1), Color.green(c1), Color.blue(c1));// α＝０
				float radius = MyLib.distance(startX, startY, endX, endY);
				// A zero radius (start equals end) is raised to 1 so the gradient always gets a
				// positive radius.
				if (radius <= 0) {
					radius = 1f;
				}
				RadialGradient shader = new RadialGradient(startX, startY, radius, c1, c2, Shader.TileMode.CLAMP);
				Paint paint = new Paint();
				paint.setShader(shader);
				mCanvas.drawRect(0, 0, paintdata.getLayer(0).getPicture().getWidth(),
						paintdata.getLayer(0).getPicture().getHeight(), paint);
			} else if (paintMode == Layer.PaintMode.BUCKET) {
				float startX = history.getPoints().get(0).x;
				float startY = history.getPoints().get(0).y;
				float endX = history.getPoints().get(1).x;
				float endY = history.getPoints().get(1).y;
				int color1 = history.getColor();
				int color2 = history.getColor2();
				int filename = history.getFilename();
				// Without a saved snapshot the fill is recomputed at the end point, directly on
				// the drawing layer's bitmap rather than through mCanvas.
				if (filename == -1) {
					MyLib.doBucket(paintdata.getDrawingLayer().getPicture(), (int) endX, (int) endY, color1, color2);
				} else {
					Bitmap bitmap = loadBitmapAboveDatadata(filename);
					mCanvas.drawBitmap(bitmap, 0, 0, null);
				}
			} else if (paintMode == Layer.PaintMode.FIGURE_SQUARE) {
				float startX = history.getPoints().get(0).x;
				float startY = history.getPoints().get(0).y;
				float endX = history.getPoints().get(1).x;
				float endY = history.getPoints().get(1).y;
				Paint paint = new Paint(history.getPaint());
				
				mCanvas.save();
				// The rectangle is rotated about its own centre by the stored angle; save/restore
				// keeps the rotation from affecting later entries.
				MyPoint center = getCenterOfRect(startX, startY, endX, endY);
				int angle= history.getAngle();
				mCanvas.rotate(angle, center.x, center.y); 
				mCanvas.drawRect(startX, startY, endX, endY, paint);
				mCanvas.restore();
			} else if (paintMode == Layer.PaintMode.FIGURE_SQUARE2 || paintMode == Layer.PaintMode.FIGURE_SQUARE3
					|| paintMode == Layer.PaintMode.FIGURE_HISHIGATA || paintMode == Layer.PaintMode.FIGURE_CIRCULAR
					|| paintMode == Layer.PaintMode.FIGURE_OVAL || paintMode == Layer.PaintMode.FIGURE_OVAL2
					|| paintMode == Layer.PaintMode.FIGURE_ARROW || paintMode == Layer.PaintMode.FIGURE_ARROW2
					|| paintMode == Layer.PaintMode.FIGURE_TRIANGLE || paintMode == Layer.PaintMode.FIGURE_TRIANGLE2
					|| paintMode == Layer.PaintMode.FIGURE_SQUARE_NOFILL
					|| paintMode == Layer.PaintMode.FIGURE_TRIANGLE_NOFILL
					|| paintMode == Layer.PaintMode.FIGURE_OVAL_NOFILL
					|| paintMode == Layer.PaintMode.FIGURE_ARROW_NOFILL) {

				// 保存された図形の座標群を得る
				figureStatus = FigureStatus.UP;// 以降の処理のために必要
				ArrayList<Cordinate> cordinates = history.getCordinates();
				if (cordinates == null) {
					// An entry without a coordinate list (a delete with no figure left) draws
					// nothing; the remaining entries are still replayed.
					continue;
				}
				int count2 = cordinates.size();
				this.cords.clear();
				for (int j = 0; j < count2; j++) {
					float x0= cordinates.get(j).x;
					float y0= cordinates.get(j).y;
					float x = getDisplayX(x0);
					float y = getDisplayY(y0);
					Cordinate cordinate = new Cordinate(x, y, cordinates.get(j).edge,
							cordinates.get(j).selected);
					this.cords.add(cordinate);
				}
				
				this.cordsGradation = new ArrayList<Cordinate>();
				this.cordsGradation.add(new Cordinate(getDisplayX(history.startX), getDisplayY(history.startY), false, false));
				this.cordsGradation.add(new Cordinate(getDisplayX(history.endX), getDisplayY(history.endY), false, false));

				xstart = 0;
				ystart = 0;
				xend = 0;
				yend = 0;

				float startXinFigure, startYinFigure;
				float endXinFigure, endYinFigure;

				// 選択枠の左上隅(startXinFigure, startYinFigure)、右下隅を(endXinFigure,
				// endYinFigure)を計算する。
				startXinFigure = 10000f;
				startYinFigure = 10000f;
				endXinFigure = 0f;
				endYinFigure = 0f;
				int count3 = this.cords.size();
				for (int j = 0; j < count3; j++) {
					startXinFigure = Math.min(startXinFigure, this.cords.get(j).x);
					startYinFigure = Math.min(startYinFigure, this.cords.get(j).y);
					endXinFigure = Math.max(endXinFigure, this.cords.get(j).x);
					endYinFigure = Math.max(endYinFigure, this.cords.get(j).y);
				}
				// ハンドルX,Y
				this.cordsHandle.get(0).x = startXinFigure + ((endXinFigure - startXinFigure) / (float) 2);
				this.cordsHandle.get(0).y = startYinFigure - LENGTH_FIGURE_HANDLE;

				this.cordsHandle.get(1).x = endXinFigure + LENGTH_FIGURE_HANDLE;
				this.cordsHandle.get(1).y = startYinFigure + ((endYinFigure - startYinFigure) / (float) 2);

				this.cordsHandle.get(2).x = this.cordsHandle.get(0).x;
				this.cordsHandle.get(2).y = endYinFigure + LENGTH_FIGURE_HANDLE;

				// The fourth handle, at the lower-right corner offset by LENGTH_FIGURE_HANDLE2, is
				// placed only in picture-insert mode and only if it already exists.
				if (paintdata.getPaintMode() == Layer.PaintMode.INSERTPICTUREMODE && this.cordsHandle.size() > 3) {
					this.cordsHandle.get(3).x = endXinFigure + LENGTH_FIGURE_HANDLE2;
					this.cordsHandle.get(3).y = endYinFigure + LENGTH_FIGURE_HANDLE2;
				}

				figureCenterX = startXinFigure + (endXinFigure - startXinFigure) / 2;
				figureCenterY = startYinFigure + (endYinFigure - startYinFigure) / 2;

				figureAngle = history.getAngle();
				mPaint.set(history.getPaint());
				paintdata.getDrawingLayer().paintmode = paintMode;

				// お絵かきを確定する
				figureStatus = history.getFigureStatus();
				gFigureFill = history.getFill();
				// Only DONE entries are drawn onto the canvas; status is set to UP for the call,
				// then INITIAL, and the edit points are cleared.
				if (figureStatus == FigureStatus.DONE) {
					figureStatus = FigureStatus.UP;
					// 図形を確定させる。
					int editFigureType = history.getFill();
					done_figure_cordinate(mCanvas, paintMode, cords, cordsGradation, figureCenterX, figureCenterY,
							figureAngle, mPaint, editFigureType, false);
					figureStatus = FigureStatus.INITIAL;
				this.cords.clear();
				this.cordsGradation.clear();
				}
			} else if (paintMode == Layer.PaintMode.INSERTPICTUREMODE) {
				// 保存された画像枠の座標群を得る
				figureStatus = FigureStatus.UP;// 以降の処理のために必要
				ArrayList<Cordinate> cordinates = history.getCordinates();
				if (cordinates == null) {
					continue;
				}
				String filenameExternal = history.getText();
				// Both branches do the same: drop the old clipboard bitmap and decode it again
				// from the stored text; equals throws if clipboardUriString is null.
				if (this.clipboardUriString.equals(filenameExternal) && this.clipboardBitmap != null) {
					this.clipboardUriString = history.getText();
					if (clipboardBitmap != null) {
						clipboardBitmap.recycle();
						clipboardBitmap = null;
					}
					System.gc();
					this.clipboardBitmap = decodeBitmapFromUriString(clipboardUriString);
				} else {
					this.clipboardUriString = history.getText();
					if (clipboardBitmap != null) {
						clipboardBitmap.recycle();
						clipboardBitmap = null;
					}
					System.gc();
					this.clipboardBitmap = decodeBitmapFromUriString(clipboardUriString);
				}
				this.cords.clear();
				int count2 = cordinates.size();
				for (int j = 0; j < count2; j++) {
					float x = getDisplayX(cordinates.get(j).x);
					float y = getDisplayY(cordinates.get(j).y);
					Cordinate cordinate = new Cordinate(x, y, cordinates.get(j).edge,
							cordinates.get(j).selected);
					this.cords.add(cordinate);
				}
				
				this.cordsGradation = new ArrayList<Cordinate>();
				// Off-canvas dummy points keep cordsGradation at two entries, the size the figure
				// branch fills with real gradient points.
				this.cordsGradation.add(new Cordinate(-1000f, -1000f, false, false));
				this.cordsGradation.add(new Cordinate(-1000f, -1000f, false, false));				


				xstart = 0;
				ystart = 0;
				xend = 0;
				yend = 0;

				float startXinFigure, startYinFigure;
				float endXinFigure, endYinFigure;

				// 選択枠の左上隅(startXinFigure, startYinFigure)、右下隅を(endXinFigure,
				// endYinFigure)を計算する。
				startXinFigure = 10000f;
				startYinFigure = 10000f;
				endXinFigure = 0;
				endYinFigure = 0;
				for (int j = 0; j < count2; j++) {
					startXinFigure = Math.min(startXinFigure, this.cords.get(j).x);
					startYinFigure = Math.min(startYinFigure, this.cords.get(j).y);
					endXinFigure = Math.max(endXinFigure, this.cords.get(j).x);
					endYinFigure = Math.max(endYinFigure, this.cords.get(j).y);
				}
				// ハンドルX,Y
				this.cordsHandle.get(0).x = startXinFigure + ((endXinFigure - startXinFigure) / (float) 2);
				this.cordsHandle.get(0).y = startYinFigure - LENGTH_FIGURE_HANDLE;

				this.cordsHandle.get(1).x = endXinFigure + LENGTH_FIGURE_HANDLE;
				this.cordsHandle.get(1).y = startYinFigure + ((endYinFigure - startYinFigure) / (float) 2);

				this.cordsHandle.get(2).x = this.cordsHandle.get(0).x;
				this.cordsHandle.get(2).y = endYinFigure + LENGTH_FIGURE_HANDLE;

				if (paintdata.getPaintMode() == Layer.PaintMode.INSERTPICTUREMODE && this.cordsHandle.size() > 3) {
					this.cordsHandle.get(3).x = endXinFigure + LENGTH_FIGURE_HANDLE2;
					this.cordsHandle.get(3).y = endYinFigure + LENGTH_FIGURE_HANDLE2;
				} else if (paintdata.getPaintMode() == Layer.PaintMode.INSERTPICTUREMODE && this.cordsHandle.size() == 3) {
					Cordinate cordinate2 = new Cordinate(endXinFigure + LENGTH_FIGURE_HANDLE2,
							endYinFigure + LENGTH_FIGURE_HANDLE2, true, false);
					this.cordsHandle.add(cordinate2);
				}

				figureCenterX = startXinFigure + (endXinFigure - startXinFigure) / 2;
				figureCenterY = startYinFigure + (endYinFigure - startYinFigure) / 2;

				figureAngle = history.getAngle();
				paintdata.getDrawingLayer().paintmode = paintMode;

				// お絵かきを確定する
				figureStatus = history.getFigureStatus();
				if (figureStatus == FigureStatus.DONE) {
					figureStatus = FigureStatus.UP;
					// 図形を確定させる。
					int editFigureType = history.getFill();
					done_figure_cordinate(mCanvas, filenameExternal, paintMode, cords, cordsGradation, figureCenterX, figureCenterY,
							figureAngle, mPaint, editFigureType, false);
					figureStatus = FigureStatus.INITIAL;
				this.cords.clear();
				this.cordsGradation.clear();
				}
				
				
			} else if (paintMode == Layer.PaintMode.TEXTMODE) {
				float startX = history.getPoints().get(0).x;
				float startY = history.getPoints().get(0).y;
				String text = history.getText();
				float isTextHorizontal = history.getIsTextHorizontal();
				drawText(mCanvas, history.getPaint(), startX, startY, text, isTextHorizontal);
			} else if (paintMode == Layer.PaintMode.CLIPPATHMODE_RECT
					|| paintMode == Layer.PaintMode.CLIPPATHMODE_OVAL) {
				
				// デフォルトの座標群を得る
				figureStatus = FigureStatus.UP;// 以降の処理のために必要
				ArrayList<Cordinate> cordinates = history.getCordinates();
				history.getCopyCordinates();
				mPasted = history.getPasted();
				if (cordinates == null) {
					continue;
				}

				// A stored bitmap replaces the clipboard and the URI is emptied so it is not taken
				// as an external picture.
				int filename = history.getFilename();
				if (filename != -1) {
					this.clipboardBitmap = loadBitmapAboveDatadata(filename);
					clipboardUriString = "";
				}

				this.cords.clear();
				int count2 = cordinates.size();
				for (int j = 0; j < count2; j++) {
					float x = getDisplayX(cordinates.get(j).x);
					float y = getDisplayY(cordinates.get(j).y);
					Cordinate cordinate = new Cordinate(x, y, cordinates.get(j).edge,
							cordinates.get(j).selected);
					this.cords.add(cordinate);
				}
				
				this.cordsGradation = new ArrayList<Cordinate>();
				this.cordsGradation.add(new Cordinate(-1000f, -1000f, false, false));
				this.cordsGradation.add(new Cordinate(-1000f, -1000f, false, false));				

				
				xstart = 0;
				ystart = 0;
				xend = 0;
				yend = 0;

				float startXinFigure, startYinFigure;
				float endXinFigure, endYinFigure;

				// 選択枠の左上隅(startXinFigure, startYinFigure)、右下隅を(endXinFigure,
				// endYinFigure)を計算する。
				startXinFigure = 10000f;
				startYinFigure = 10000f;
				endXinFigure = 0;
				endYinFigure = 0;
				for (int j = 0; j < count2; j++) {
					startXinFigure = Math.min(startXinFigure, this.cords.get(j).x);
					startYinFigure = Math.min(startYinFigure, this.cords.get(j).y);
					endXinFigure = Math.max(endXinFigure, this.cords.get(j).x);
					endYinFigure = Math.max(endYinFigure, this.cords.get(j).y);
				}
				// ハンドルX,Y
				this.cordsHandle.get(0).x = startXinFigure + ((endXinFigure - startXinFigure) / (float) 2);
				this.cordsHandle.get(0).y = startYinFigure - LENGTH_FIGURE_HANDLE;

				this.cordsHandle.get(1).x = endXinFigure + LENGTH_FIGURE_HANDLE;
				this.cordsHandle.get(1).y = startYinFigure + ((endYinFigure - startYinFigure) / (float) 2);

				this.cordsHandle.get(2).x = this.cordsHandle.get(0).x;
				this.cordsHandle.get(2).y = endYinFigure + LENGTH_FIGURE_HANDLE;

				if (this.cordsHandle.size() > 3) {
					this.cordsHandle.get(3).x = endXinFigure + LENGTH_FIGURE_HANDLE2;
					this.cordsHandle.get(3).y = endYinFigure + LENGTH_FIGURE_HANDLE2;
				} else if (this.cordsHandle.size() == 3) {
					Cordinate cordinate2 = new Cordinate(endXinFigure + LENGTH_FIGURE_HANDLE2,
							endYinFigure + LENGTH_FIGURE_HANDLE2, true, false);
					this.cordsHandle.add(cordinate2);
				}

				figureCenterX = startXinFigure + (endXinFigure - startXinFigure) / 2;
				figureCenterY = startYinFigure + (endYinFigure - startYinFigure) / 2;

				figureAngle = history.getAngle();
				paintdata.getDrawingLayer().paintmode = paintMode;
				figureStatus = history.getFigureStatus();

				// お絵かきを確定する
				if (figureStatus == FigureStatus.DONE) {
					figureStatus = FigureStatus.UP;
					// 図形を確定させる。
					int editFigureType = history.getFill();
					done_figure_cordinate(mCanvas, paintMode, cords, cordsGradation, figureCenterX, figureCenterY,
							figureAngle, mPaint, editFigureType, false);
					figureStatus = FigureStatus.INITIAL;
				this.cords.clear();
					this.cordsGradation.clear();
				} else {
					Paint paint = history.getPaint();
					ArrayList<Cordinate> cordinates1 = history.getCopyCordinates();

					if (paint != null) {
						cut_cliparea_bitmap(paint, cordinates1, mCanvas, false);
						if (cords != null) {
							cords.clear();
						}
					}
				}
				
			} else if (paintMode == Layer.PaintMode.SELECTAREA_RECT || paintMode == Layer.PaintMode.SELECTAREA_OVAL
					|| paintMode == Layer.PaintMode.SELECTAREA_NAGEWA || paintMode == Layer.PaintMode.SELECTAREA_MAGIC) {
				// デフォルトの座標群を得る
				
				if(history.event == SELECTAREA_EVENT.PASTE){
					clipCanvasClear(false);
				}
						
				figureStatus = FigureStatus.UP;// 以降の処理のために必要
				ArrayList<Cordinate> cordinates = history.getCordinates();
				history.getCopyCordinates();
				mPasted = history.getPasted();

				int filename = history.getFilename();
				if (filename != -1) {
					// These bitmaps come from a different loader than loadBitmapAboveDatadata; the
					// 300 is passed as it stands.
					this.clipboardBitmap = fingerPaint.loadBitmapFromDatadata2("" + filename, 300);
				}

				if (cords != null) {
					cords.clear();
				}
				if (cordinates != null) {
					if (cordinates.size() != 0) {
						int count2 = cordinates.size();
						for (int j = 0; j < count2; j++) {
							float x = getDisplayX(cordinates.get(j).x);
							float y = getDisplayY(cordinates.get(j).y);
							Cordinate cordinate = new Cordinate(x, y, cordinates.get(j).edge,
									cordinates.get(j).selected);
							this.cords.add(cordinate);
						}
					}
				}
				figureAngle = history.getAngle();
				
				this.cordsGradation = new ArrayList<Cordinate>();
				this.cordsGradation.add(new Cordinate(-1000f, -1000f, false, false));
				this.cordsGradation.add(new Cordinate(-1000f, -1000f, false, false));				

				xstart = 0;
				ystart = 0;
				xend = 0;
				yend = 0;

				float startXinFigure, startYinFigure;
				float endXinFigure, endYinFigure;

				// 選択枠の左上隅(startXinFigure, startYinFigure)、右下隅を(endXinFigure,
				// endYinFigure)を計算する。
				startXinFigure = 10000f;
				startYinFigure = 10000f;
				endXinFigure = 0;
				endYinFigure = 0;
				// An empty or missing coordinate list leaves the box at (10000,10000)-(0,0), so
				// the handles and centre take those values.
				if (this.cords != null) {
					int count3 = this.cords.size();
					for (int j = 0; j < count3; j++) {
						if(count3 == 0) break;
						startXinFigure = Math.min(startXinFigure, this.cords.get(j).x);
						startYinFigure = Math.min(startYinFigure, this.cords.get(j).y);
						endXinFigure = Math.max(endXinFigure, this.cords.get(j).x);
						endYinFigure = Math.max(endYinFigure, this.cords.get(j).y);
					}

					this.cordsHandle.get(0).x = startXinFigure + ((endXinFigure - startXinFigure) / (float) 2);
					this.cordsHandle.get(0).y = startYinFigure - LENGTH_FIGURE_HANDLE;

					this.cordsHandle.get(1).x = endXinFigure + LENGTH_FIGURE_HANDLE;
					this.cordsHandle.get(1).y = startYinFigure + ((endYinFigure - startYinFigure) / (float) 2);

					this.cordsHandle.get(2).x = this.cordsHandle.get(0).x;
					this.cordsHandle.get(2).y = endYinFigure + LENGTH_FIGURE_HANDLE;

					if (this.cordsHandle.size() > 3) {
						this.cordsHandle.get(3).x = endXinFigure + LENGTH_FIGURE_HANDLE2;
						this.cordsHandle.get(3).y = endYinFigure + LENGTH_FIGURE_HANDLE2;
					} else if (this.cordsHandle.size() == 3) {
						Cordinate cordinate2 = new Cordinate(endXinFigure + LENGTH_FIGURE_HANDLE2,
								endYinFigure + LENGTH_FIGURE_HANDLE2, true, false);
						this.cordsHandle.add(cordinate2);
					}
				}

				figureCenterX = startXinFigure + (endXinFigure - startXinFigure) / 2;
				figureCenterY = startYinFigure + (endYinFigure - startYinFigure) / 2;

				paintdata.getDrawingLayer().paintmode = paintMode;
				figureStatus = history.getFigureStatus();

				// お絵かきを確定する
				if (figureStatus == FigureStatus.DONE) {
					figureStatus = FigureStatus.UP;
					// 図形を確定させる。
					int editFigureType = history.getFill();
					done_figure_cordinate(mCanvas, "" + filename, paintMode, cords, cordsGradation, figureCenterX, figureCenterY,
							figureAngle, mPaint, editFigureType, false);
					figureStatus = FigureStatus.INITIAL;
					this.cords.clear();
					this.cordsGradation.clear();
				} else {
					
					// Lasso and magic-wand selections add their path as a new clip region with
					// angle 0; the other selection kinds reapply the existing regions only.
					if(history.event == SELECTAREA_EVENT.CLIPCANVAS){
						mClipMode = history.clipMode;
						if(paintMode == Layer.PaintMode.SELECTAREA_NAGEWA
							|| paintMode == Layer.PaintMode.SELECTAREA_MAGIC) {
							ArrayList< Cordinate > coords0 = mypath2Coordinates(history.getMyPath(), false);
							Region.Op opBuf = getRegionOp(history.clipMode);
							ClipCoordinatesInfo clipCoordinatesInfo = new ClipCoordinatesInfo(coords0, 0, opBuf);
							mClipCoordinatesInfos.add(clipCoordinatesInfo);	
							mDirtyForBitmapClipLine = true;
						}
						clipCanvas(false);
					} else if(history.event == SELECTAREA_EVENT.CUTSELECTAREA) {
						// A cut removes the selected pixels and then drops the clipping that the
						// selection created.
						cut_cliparea_bitmap_for_selectarea(history.getPaint(), mCanvas, false);
						clipCanvasClear();
						if (cords != null) {
							cords.clear();
						}
					} else if(history.event == SELECTAREA_EVENT.CLIPCANVAS_CLEAR) {
						clipCanvasClear(false);
					}
				}
				
			}
		}

		// After replay, the paint and paint mode chosen before the undo are put back unless the
		// last replayed entry is an open figure (status UP) or a picture insert, which keep the
		// state set during replay.
		boolean figure = Layer.isFigure(paintMode);
		if ((!figure || true == figure && figureStatus != FigureStatus.UP) && paintMode != Layer.PaintMode.INSERTPICTUREMODE) {
			mPaint.set(paintBeforeUndo);
			paintdata.getDrawingLayer().paintmode = modeBeforeUndo;
		}
		figureButton_backGround();

		// Marks the view for a full redraw from the rebuilt canvas.
		this.dirty = true;
		invalidate();

	}

	
	/**
	 * Replays the history entry at indexHistory onto mCanvas, then advances indexHistory by one.
	 * The branch is chosen by the entry's paint mode, except that a CLIPCANVAS_CLEAR event is
	 * always handled first whatever its mode. Figure, picture, clip and selection entries also
	 * restore the editing state (cords, handles, center, angle) so the shape can be edited again.
	 */
	void redo(){
		// indexHistory is the next entry to replay, so when it equals the list size every entry
		// has already been applied.
		if( pathHistories.size() == indexHistory ){
			return;//Nothing to redo
		}
		pathHistory ph = null;
		ph = pathHistories.get(indexHistory);
				
		Layer.PaintMode mode = ph.getPaintMode();
		
		if(ph.event == SELECTAREA_EVENT.CLIPCANVAS_CLEAR){
			clipCanvasClear(false);
			
		}
		else if( mode == Layer.PaintMode.NORMAL || mode == Layer.PaintMode.ERASER || mode == Layer.PaintMode.BRUSH ) {
			// The drawing uses copies, so the Path and Paint kept in the history entry stay
			// untouched.
			Path path = new Path( ph.getPath() );
			Paint paint = new Paint( ph.getPaint() );
			mCanvas.drawPath(path, paint);
			
		} else if( mode == Layer.PaintMode.TEXTURE || mode == Layer.PaintMode.TEXTURE_GPEN || mode == Layer.PaintMode.TEXTURE_SYMBOL ){

			MyPath mypath = new MyPath( ph.getMyPath() );
			MyPaint mypaint = new MyPaint( ph.getMyPaint() );
			mMyCanvas.setCanvas(mCanvas);
			mMyCanvas.drawPath(mypath, mypaint);

		} else if( mode == Layer.PaintMode.LINE ) {

			float startX = ph.getPoints().get(0).x;
			float startY = ph.getPoints().get(0).y;
			float stopX = ph.getPoints().get(1).x;
			float stopY = ph.getPoints().get(1).y;
			Paint paint = new Paint( ph.getPaint() );
			mCanvas.drawLine(startX, startY, stopX, stopY, paint);

		} else if( mode == Layer.PaintMode.GRADATION ) {

			float startX = ph.getPoints().get(0).x;
			float startY = ph.getPoints().get(0).y;
			float stopX = ph.getPoints().get(1).x;
			float stopY = ph.getPoints().get(1).y;

			Shader shader;
			Paint paint2;

			int color = ph.getColor();
			// The end color keeps the same RGB but has alpha 0, so the gradient fades from the
			// chosen color to fully transparent rather than to black.
			int maskedColor = Color.argb(0, Color.red(color), Color.green(color), Color.blue(color));

			shader = new LinearGradient(startX, startY, stopX, stopY, color, maskedColor, Shader.TileMode.CLAMP);

			paint2 = new Paint();
			paint2.setShader(shader);

			// The shader is clamped, so filling a rectangle the size of layer 0's picture extends
			// the end colors over everything beyond the two points.
			mCanvas.drawRect(0, 0, paintdata.getLayer(0).getPicture().getWidth(), paintdata.getLayer(0).getPicture().getHeight(), paint2);

		} else if( mode == Layer.PaintMode.GRADATION_RADIAL ) {

			float startX = ph.getPoints().get(0).x;
			float startY = ph.getPoints().get(0).y;
			float stopX = ph.getPoints().get(1).x;
			float stopY = ph.getPoints().get(1).y;

			Shader shader;
			Paint paint2;

			int color = ph.getColor();
			int maskedColor = Color.argb(0, Color.red(color), Color.green(color), Color.blue(color));
			float radius;
			radius = MyLib.distance(startX, startY, stopX, stopY);
			// RadialGradient rejects a radius of zero or less, so if the start and end points
			// coincide a 1 pixel radius is used instead.
			if(radius <= 0.0){
				radius = 1.0f;
			}
			shader = new RadialGradient(
					startX, startY, radius, color, maskedColor, Shader.TileMode.CLAMP);

			paint2= new Paint();
			paint2.setShader(shader);

			mCanvas.drawRect(0, 0, paintdata.getLayer(0).getPicture().getWidth(), paintdata.getLayer(0).getPicture().getHeight(), paint2);

		} else if( mode == Layer.PaintMode.BUCKET ) {
			float x = 0, y = 0;
			if(ph.getPoints() == null || ph.getPoints().size() != 2){
			} else {
				x = ph.getPoints().get(0).x;
				y = ph.getPoints().get(0).y;
				x = ph.getPoints().get(1).x;
				y = ph.getPoints().get(1).y;
			}
			int color = ph.getColor();
			int AREACOLOR = ph.getColor2();
			int filename= ph.getFilename();
			// A filename of -1 means no saved result exists, so the fill is computed again from
			// the point. Otherwise the stored bitmap replaces the whole canvas.
			if ( filename == -1 && mode == Layer.PaintMode.BUCKET ){
				MyLib.doBucket( paintdata.getDrawingLayer().getPicture(), (int)x, (int)y, color, AREACOLOR );
			} else {
				Bitmap bmp;
				bmp = loadBitmapAboveDatadata(filename);
				// The canvas is cleared to transparent first, so pixels under the transparent
				// parts of the loaded bitmap do not show through.
				mCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
				mCanvas.drawBitmap(bmp, 0, 0, null);
				filenameAboveDatadata = filename;
			}
		} else if( mode == Layer.PaintMode.FEATHERING ) {
			MyPath mypath = new MyPath( ph.getMyPath() );
			MyPaint mypaint = new MyPaint( ph.getMyPaint() );
			float strokewidth = mypaint.getStrokeWidth();
			int size = mypath.getPathList().size();
			
			for(int j = 0 ; j < size && size != 0; j++){
				int x = (int) mypath.getPathList().get(j).x;
				int y = (int) mypath.getPathList().get(j).y;
				doFeathering(x, y, strokewidth);
			}
			
		} else if( mode == Layer.PaintMode.FIGURE_SQUARE ){

			float startX = ph.getPoints().get(0).x;
			float startY = ph.getPoints().get(0).y;
			float endX = ph.getPoints().get(1).x;
			float endY = ph.getPoints().get(1).y;
			Paint paint = new Paint( ph.getPaint() );
			// save/restore limits the rotation to this one rectangle, so later drawing uses the
			// unrotated matrix.
			mCanvas.save();
			MyPoint centerOfRect = getCenterOfRect(startX,startY,endX,endY);
			int anAngle = ph.getAngle();
			// The rectangle rotates about its own center. For corners (0,0) and (100,50) the pivot
			// is (50,25).
			mCanvas.rotate( anAngle, centerOfRect.x, centerOfRect.y );
			mCanvas.drawRect(startX, startY, endX, endY, paint);
			mCanvas.restore();

		} else if( mode == Layer.PaintMode.FIGURE_SQUARE2 ||
				mode == Layer.PaintMode.FIGURE_SQUARE3 ||
				mode == Layer.PaintMode.FIGURE_HISHIGATA ||
				mode == Layer.PaintMode.FIGURE_CIRCULAR ||
				mode == Layer.PaintMode.FIGURE_OVAL ||
				mode == Layer.PaintMode.FIGURE_OVAL2 ||
				mode == Layer.PaintMode.FIGURE_ARROW ||
				mode == Layer.PaintMode.FIGURE_ARROW2 ||
				mode == Layer.PaintMode.FIGURE_TRIANGLE ||
				mode == Layer.PaintMode.FIGURE_TRIANGLE2 ||
				mode == Layer.PaintMode.FIGURE_SQUARE_NOFILL ||
				mode == Layer.PaintMode.FIGURE_TRIANGLE_NOFILL ||
				mode == Layer.PaintMode.FIGURE_OVAL_NOFILL ||
				mode == Layer.PaintMode.FIGURE_ARROW_NOFILL
				) {
			
			ArrayList<Cordinate> mcords = ph.getCordinates();
			if(mcords == null){
				indexHistory++;
				return;
			}
			int size = mcords.size();
			figureStatus = FigureStatus.UP;
			cords.clear();
			for(int j = 0 ; j < size && size != 0; j++){
				// Stored coordinates are converted to display coordinates before they become the
				// live figure in cords.
				float aX = getDisplayX( mcords.get(j).x );
				float aY = getDisplayY( mcords.get(j).y );
				boolean edge = mcords.get(j).edge;
				boolean selected = mcords.get(j).selected;
				Cordinate copyCord = new Cordinate( aX, aY, edge, selected );
				cords.add(copyCord);
			}
			cordsGradation = new ArrayList<Cordinate>();
			cordsGradation.add(new Cordinate(getDisplayX(ph.startX), getDisplayY(ph.startY), false, false));
			cordsGradation.add(new Cordinate(getDisplayX(ph.endX), getDisplayY(ph.endY), false, false));
			xstart = 0.0f; ystart = 0.0f; xend = 0.0f; yend = 0.0f;
			
			int size2 = cords.size();
			// The bounds start at min 10000 and max 0, so coordinates are assumed to lie between
			// those values.
			float max_x=0.0f,max_y=0.0f,min_x=10000.0f,min_y=10000.0f;
			for(int i = 0 ; i < size2; i++){
				min_x = Math.min(min_x, cords.get(i).x);
				min_y = Math.min(min_y, cords.get(i).y);
				max_x = Math.max(max_x, cords.get(i).x);
				max_y = Math.max(max_y, cords.get(i).y);
			}
			// Handle 0 sits above the top center, handle 1 right of the middle, and handle 2 below
			// the bottom center, each LENGTH_FIGURE_HANDLE away. With x from 100 to 300 and y from
			// 50 to 150, handle 0 is at (200, 50-LENGTH_FIGURE_HANDLE).
			cordsHandle.get(0).x = min_x + ( max_x - min_x )/2.0f;
			cordsHandle.get(0).y = min_y-LENGTH_FIGURE_HANDLE;
			cordsHandle.get(1).x = max_x+LENGTH_FIGURE_HANDLE;
			cordsHandle.get(1).y = min_y + ( max_y - min_y )/2.0f;
			cordsHandle.get(2).x = cordsHandle.get(0).x;
			cordsHandle.get(2).y = max_y+LENGTH_FIGURE_HANDLE;
			if(paintdata.getPaintMode() == Layer.PaintMode.INSERTPICTUREMODE){
				if(cordsHandle.size()>3){
					// Handle 3 sits at the bottom-right corner, offset by LENGTH_FIGURE_HANDLE2,
					// and is used only when a picture is inserted.
					cordsHandle.get(3).x = max_x+LENGTH_FIGURE_HANDLE2;
					cordsHandle.get(3).y = max_y+LENGTH_FIGURE_HANDLE2;
				}
			}
			figureCenterX = min_x + ( max_x - min_x )/2.0f;
			figureCenterY = min_y + ( max_y - min_y )/2.0f;
			figureAngle = ph.getAngle();
			mPaint.set(ph.getPaint());
		
			paintdata.getDrawingLayer().paintmode = mode;
			
			figureStatus = ph.getFigureStatus();
			gFigureFill = ph.getFill();
			// A DONE entry commits the figure onto the canvas, then resets to INITIAL with the
			// coordinates cleared. Any other status leaves the figure live and editable.
			if(figureStatus == FigureStatus.DONE){
				figureStatus = FigureStatus.UP;
				int fill = ph.getFill();
				done_figure_cordinate(mCanvas, mode, cords, cordsGradation, figureCenterX, figureCenterY, figureAngle, mPaint, fill, false);
				figureStatus = FigureStatus.INITIAL;
				figureAngle = 0;
				cords.clear();
				cordsGradation.clear();
			}
			
		} else if( mode == Layer.PaintMode.INSERTPICTUREMODE) {
			figureStatus = FigureStatus.UP;
			ArrayList<Cordinate> mcords = ph.getCordinates();		
			if(mcords == null){
				indexHistory++;
				return;
			}
			String uriString = ph.getText();			
			// In both branches the old clipboard bitmap is recycled before the new one is decoded,
			// so two bitmaps never stay held at once.
			if(clipboardUriString.equals(uriString) == true && clipboardBitmap != null ){
				clipboardUriString = ph.getText();
				if ( clipboardBitmap != null ) {
					clipboardBitmap.recycle();
					clipboardBitmap = null;
				}	
				System.gc();
				clipboardBitmap = decodeBitmapFromUriString(clipboardUriString);
			} else {
				clipboardUriString = ph.getText();
				if ( clipboardBitmap != null ) {
					clipboardBitmap.recycle();
					clipboardBitmap = null;
				}	
				clipboardBitmap = decodeBitmapFromUriString(clipboardUriString);
			}
			
			cords.clear();
			int size = mcords.size();			
			for(int j = 0 ; j < size; j++){
				float aX = getDisplayX( mcords.get(j).x );
				float aY = getDisplayY( mcords.get(j).y );
				boolean edge = mcords.get(j).edge;
				boolean selected = mcords.get(j).selected;
				Cordinate copyCord = new Cordinate( aX, aY, edge, selected );
				cords.add(copyCord);
			}
			cordsGradation = new ArrayList<Cordinate>();
			// The gradation points are placed at -1000,-1000, off screen, because pictures and
			// clips have no gradient.
			cordsGradation.add(new Cordinate(-1000,-1000,false, false));
			cordsGradation.add(new Cordinate(-1000,-1000,false, false));
			xstart = 0.0f; ystart = 0.0f; xend = 0.0f; yend = 0.0f;

			int size2 = cords.size();
			float max_x=0.0f,max_y=0.0f,min_x=10000.0f,min_y=10000.0f;
			for(int i = 0 ; i < size2; i++){
				min_x = Math.min(min_x, cords.get(i).x);
				min_y = Math.min(min_y, cords.get(i).y);
				max_x = Math.max(max_x, cords.get(i).x);
				max_y = Math.max(max_y, cords.get(i).y);
			}
			cordsHandle.get(0).x = min_x + ( max_x - min_x )/2.0f;
			cordsHandle.get(0).y = min_y-LENGTH_FIGURE_HANDLE;
			cordsHandle.get(1).x = max_x+LENGTH_FIGURE_HANDLE;
			cordsHandle.get(1).y = min_y + ( max_y - min_y )/2.0f;
			cordsHandle.get(2).x = cordsHandle.get(0).x;
			cordsHandle.get(2).y = max_y+LENGTH_FIGURE_HANDLE;
			if(paintdata.getPaintMode() == Layer.PaintMode.INSERTPICTUREMODE){
				if(cordsHandle.size()>3){
					cordsHandle.get(3).x = max_x+LENGTH_FIGURE_HANDLE2;
					cordsHandle.get(3).y = max_y+LENGTH_FIGURE_HANDLE2;
				} else if(cordsHandle.size()==3){
					// The fourth handle is created if the list holds only three, so the corner
					// handle always exists for these modes.
					Cordinate cord = new Cordinate(max_x+LENGTH_FIGURE_HANDLE2,max_y+LENGTH_FIGURE_HANDLE2,true,false);
					cordsHandle.add(cord);
				}
			}
			figureCenterX = min_x + ( max_x - min_x )/2.0f;
			figureCenterY = min_y + ( max_y - min_y )/2.0f;
			figureAngle = ph.getAngle();
			paintdata.getDrawingLayer().paintmode = mode;
			
			figureStatus = ph.getFigureStatus();
			if(figureStatus == FigureStatus.DONE){
				figureStatus = FigureStatus.UP;
				int fill = ph.getFill();
				done_figure_cordinate( mCanvas, uriString, mode, cords, cordsGradation, figureCenterX, figureCenterY, figureAngle, mPaint, fill, false);
				figureStatus = FigureStatus.INITIAL;
				cords.clear();
				cordsGradation.clear();
			}
			
		} else if( mode == Layer.PaintMode.TEXTMODE ) {

			Paint paint = ph.getPaint();
			float startX = ph.getPoints().get(0).x;
			float startY = ph.getPoints().get(0).y;
			String text = ph.getText();
			
			drawText(mCanvas, paint, startX, startY, text, ph.getIsTextHorizontal() );

		} else if( mode == Layer.PaintMode.CLIPPATHMODE_RECT || mode == Layer.PaintMode.CLIPPATHMODE_OVAL) {

			figureStatus = FigureStatus.UP;
			ArrayList<Cordinate> mcords  = ph.getCordinates();
			ph.getCopyCordinates();
			mPasted = ph.getPasted();
			if(mcords == null){
				indexHistory++;
				return;
			}
			int copyid = ph.getFilename();
			// A copy id of -1 means the entry has no saved clipboard bitmap, so the current one is
			// kept.
			if(copyid !=-1){
				clipboardBitmap=loadBitmapAboveDatadata(copyid);
				clipboardUriString="";
			}
			
			cords.clear();
			int size = mcords.size();			
			for(int j = 0 ; j < size; j++){
				float aX = getDisplayX( mcords.get(j).x );
				float aY = getDisplayY( mcords.get(j).y );
				boolean edge = mcords.get(j).edge;
				boolean selected = mcords.get(j).selected;
				Cordinate copyCord = new Cordinate( aX, aY, edge, selected );
				cords.add(copyCord);
			}
			cordsGradation = new ArrayList<Cordinate>();
			cordsGradation.add(new Cordinate(-1000,-1000,false, false));
			cordsGradation.add(new Cordinate(-1000,-1000,false, false));
			xstart = 0.0f; ystart = 0.0f; xend = 0.0f; yend = 0.0f;

			int size2 = cords.size();
			float max_x=0.0f,max_y=0.0f,min_x=10000.0f,min_y=10000.0f;
			for(int i = 0 ; i < size2; i++){
				min_x = Math.min(min_x, cords.get(i).x);
				min_y = Math.min(min_y, cords.get(i).y);
				max_x = Math.max(max_x, cords.get(i).x);
				max_y = Math.max(max_y, cords.get(i).y);
			}
			cordsHandle.get(0).x = min_x + ( max_x - min_x )/2.0f;
			cordsHandle.get(0).y = min_y-LENGTH_FIGURE_HANDLE;
			cordsHandle.get(1).x = max_x+LENGTH_FIGURE_HANDLE;
			cordsHandle.get(1).y = min_y + ( max_y - min_y )/2.0f;
			cordsHandle.get(2).x = cordsHandle.get(0).x;
			cordsHandle.get(2).y = max_y+LENGTH_FIGURE_HANDLE;
			if(cordsHandle.size()>3){
				cordsHandle.get(3).x = max_x+LENGTH_FIGURE_HANDLE2;
				cordsHandle.get(3).y = max_y+LENGTH_FIGURE_HANDLE2;
			} else if(cordsHandle.size()==3){
				Cordinate cord = new Cordinate(max_x+LENGTH_FIGURE_HANDLE2,max_y+LENGTH_FIGURE_HANDLE2,true,false);
				cordsHandle.add(cord);
			}
			figureCenterX = min_x + ( max_x - min_x )/2.0f;
			figureCenterY = min_y + ( max_y - min_y )/2.0f;
			figureAngle = ph.getAngle();
			paintdata.getDrawingLayer().paintmode = mode;

			figureStatus = ph.getFigureStatus();
			if(figureStatus == FigureStatus.DONE){
				figureStatus = FigureStatus.UP;
				// A null paint is passed because a committed clip draws from the clipboard bitmap,
				// not from a stroke.
				done_figure_cordinate( mCanvas, mode, cords, cordsGradation, figureCenterX, figureCenterY, figureAngle, null, ph.getFill(), false);
				figureStatus = FigureStatus.INITIAL;
				cords.clear();
				cordsGradation.clear();
				 
			}else{
				// An entry that is not committed re-applies the cut of the copied area, then drops
				// the live coordinates.
				Paint paint = ph.getPaint();
				ArrayList<Cordinate> copy=ph.getCopyCordinates();
				if(paint!=null){
					cut_cliparea_bitmap(paint,copy,mCanvas,false);
					if(cords!=null){
						cords.clear();
					}
				}		
			}
	
		} else if( mode == Layer.PaintMode.SELECTAREA_RECT || mode == Layer.PaintMode.SELECTAREA_OVAL
				|| mode == Layer.PaintMode.SELECTAREA_NAGEWA 
				|| mode == Layer.PaintMode.SELECTAREA_MAGIC) {
			// A paste replaces any clip still active, so that clip is cleared before the selection
			// is rebuilt.
			if(ph.event == SELECTAREA_EVENT.PASTE){
				this.clipCanvasClear(false);
			}
			
			figureStatus = FigureStatus.UP;
			ArrayList<Cordinate> mcords  = ph.getCordinates();
			ph.getCopyCordinates();
			mPasted = ph.getPasted();
			int copyid = ph.getFilename();
			if(copyid !=-1){
				clipboardBitmap=fingerPaint.loadBitmapFromDatadata2(copyid+"",300);
				clipboardUriString="";
			}
			if(cords != null) {
				cords.clear();
			}
			// A selection entry may carry no coordinates, and then cords stays empty.
			if(mcords != null && mcords.size() != 0) {
				int size = mcords.size();
				for(int j = 0 ; j < size; j++){
					float aX = getDisplayX( mcords.get(j).x );
					float aY = getDisplayY( mcords.get(j).y );
					boolean edge = mcords.get(j).edge;
					boolean selected = mcords.get(j).selected;
					Cordinate copyCord = new Cordinate( aX, aY, edge, selected );
					cords.add(copyCord);
				}
			}
			figureAngle = ph.getAngle();
			cordsGradation = new ArrayList<Cordinate>();
			cordsGradation.add(new Cordinate(-1000,-1000,false, false));
			cordsGradation.add(new Cordinate(-1000,-1000,false, false));
			xstart = 0.0f; ystart = 0.0f; xend = 0.0f; yend = 0.0f;

			int size2 = 0;
			float max_x=0.0f,max_y=0.0f,min_x=10000.0f,min_y=10000.0f;
			if(cords != null){
				size2 = cords.size();				
				for(int i = 0 ; i < size2 && size2 != 0; i++){
					min_x = Math.min(min_x, cords.get(i).x);
					min_y = Math.min(min_y, cords.get(i).y);
					max_x = Math.max(max_x, cords.get(i).x);
					max_y = Math.max(max_y, cords.get(i).y);
				}
				cordsHandle.get(0).x = min_x + ( max_x - min_x )/2.0f;
				cordsHandle.get(0).y = min_y-LENGTH_FIGURE_HANDLE;
				cordsHandle.get(1).x = max_x+LENGTH_FIGURE_HANDLE;
				cordsHandle.get(1).y = min_y + ( max_y - min_y )/2.0f;
				cordsHandle.get(2).x = cordsHandle.get(0).x;
				cordsHandle.get(2).y = max_y+LENGTH_FIGURE_HANDLE;
				if(cordsHandle.size()>3){
					cordsHandle.get(3).x = max_x+LENGTH_FIGURE_HANDLE2;
					cordsHandle.get(3).y = max_y+LENGTH_FIGURE_HANDLE2;
				} else if(cordsHandle.size()==3){
					Cordinate cord = new Cordinate(max_x+LENGTH_FIGURE_HANDLE2,max_y+LENGTH_FIGURE_HANDLE2,true,false);
				cordsHandle.add(cord);
				}
			}
			figureCenterX = min_x + ( max_x - min_x )/2.0f;
			figureCenterY = min_y + ( max_y - min_y )/2.0f;
			paintdata.getDrawingLayer().paintmode = mode;
			figureStatus = ph.getFigureStatus();
			if(figureStatus == FigureStatus.DONE){
				figureStatus = FigureStatus.UP;
				int fill = ph.getFill();
				done_figure_cordinate( mCanvas, "" + copyid, mode, cords, cordsGradation, figureCenterX, figureCenterY, figureAngle, mPaint, fill, false);
				figureStatus = FigureStatus.INITIAL;
				cords.clear();
				cordsGradation.clear();
			}
			else {
				if(ph.event == SELECTAREA_EVENT.CLIPCANVAS){
					mClipMode = ph.clipMode;
					if(mode == Layer.PaintMode.SELECTAREA_NAGEWA 
							|| mode == Layer.PaintMode.SELECTAREA_MAGIC) {
						MyPath mypath = ph.getMyPath();
						// Freehand and magic selections are stored as paths, so they are turned
						// into a coordinate list. That list is queued with angle 0 as a clip
						// region, and the clip line is marked for redraw.
						ArrayList<Cordinate> coords = mypath2Coordinates(mypath, false);
						Region.Op op = getRegionOp(mClipMode);
						ClipCoordinatesInfo info = new ClipCoordinatesInfo(coords, 0, op);
						mClipCoordinatesInfos.add(info);
						mDirtyForBitmapClipLine = true;
					}
					clipCanvas(false);
				}
				else if(ph.event == SELECTAREA_EVENT.CUTSELECTAREA){
					Paint paint = ph.getPaint();					
					cut_cliparea_bitmap_for_selectarea(paint,mCanvas,false);
					// After the selected area is cut, the clip is cleared so later strokes are not
					// restricted to it.
					clipCanvasClear();
					if(cords!=null){
						cords.clear();
					}
				}
				else if(ph.event == SELECTAREA_EVENT.CLIPCANVAS_CLEAR){
					
					this.clipCanvasClear(false);
				}
			}

		}		 
		boolean flag = Layer.isFigure(mode);
		// Non-figure modes, and figures not left in UP, take the tool mode and paint from the
		// newest history entry rather than the replayed one. This keeps the current tool matching
		// the latest action. INSERTPICTUREMODE is excluded so the restored picture stays editable.
		if ( (flag == false || (flag == true && figureStatus != FigureStatus.UP)) && mode != Layer.PaintMode.INSERTPICTUREMODE ){
			paintdata.getDrawingLayer().paintmode = pathHistories.get( pathHistories.size() - 1 ).paintmode;
			Paint paint = pathHistories.get( pathHistories.size() - 1 ).getPaint();
			if(paint != null){
				mPaint.set(paint);
			}

		}
		figureButton_backGround();

		// The index advances only after the replay; an entry without coordinates advances it
		// before its early return, so the next redo moves on.
		indexHistory++;
		figureButton_backGround();
		dirty = true;
		invalidate();
	}

	
	  ArrayList<Cordinate> canvas2Display(ArrayList<Cordinate> coords) {
		  
		  // Empty or null input gives null rather than an empty list; callers must check for it.
		  if(coords==null ||coords.size()==0)
			  return null;
		  ArrayList<Cordinate> retCoords=new ArrayList<>();
		int size = coords.size();
		for(int i=0; i<size; i++){
			float x = coords.get(i).x;
			float y = coords.get(i).y;
			
			float xd = getDisplayX(x);
			float yd = getDisplayY(y);
			boolean edge = coords.get(i).edge;
			boolean selected = coords.get(i).selected;
			Cordinate cor = new Cordinate(xd, yd, edge, selected);
			retCoords.add(cor);
		}
		
		  return retCoords;
		  
	  }


	 
	 ArrayList<ClipCoordinatesInfo> canvas2DisplayForClipCoordinatesInfos(ArrayList<ClipCoordinatesInfo> clipCoordinatesInfos) {

		if(clipCoordinatesInfos==null || clipCoordinatesInfos.size() ==0){
			return null;
		}
		 ArrayList<ClipCoordinatesInfo> ret = new ArrayList<MyView.ClipCoordinatesInfo>();

		int size = clipCoordinatesInfos.size();
		for(int i=0; i< size; i++){
			
			ClipCoordinatesInfo clipCoordinatesInfo = clipCoordinatesInfos.get(i);
			Region.Op op = clipCoordinatesInfo.op;
			ArrayList<Cordinate> retC = new ArrayList<Cordinate>();
			
			ArrayList<Cordinate> coordinates = clipCoordinatesInfo.coords;
			// Entries with no coordinates are dropped, so the result can be shorter than the
			// input.
			if(coordinates==null || coordinates.size()==0){
				continue;
			}
			
			int size2 =  coordinates.size();
			for(int j=0; j<size2; j++ ){
			
				Cordinate cord = coordinates.get(j);
				
				
				float x = cord.x;
				float y = cord.y;
				float xd = getDisplayX(x);
				float yd = getDisplayY(y);
				boolean edge = cord.edge;
				boolean selected = cord.selected;
				Cordinate retCord = new Cordinate(xd, yd, edge, selected);
				retC.add(retCord);
				
			}
			
			int angle = clipCoordinatesInfo.angle;
			
			ClipCoordinatesInfo retClipCoordinatesInfo = new ClipCoordinatesInfo(retC, angle, op);
			
			ret.add(retClipCoordinatesInfo);
		}
		
		 return ret;
	}



	
	ArrayList<Cordinate> display2Canvas(ArrayList<Cordinate> coords) {
		if(coords==null || coords.size()==0)
			return null;
		
		int size = coords.size();
		ArrayList<Cordinate> ret = new ArrayList<MyView.Cordinate>();
		for(int i=0; i<size; i++){
			Cordinate cord = coords.get(i);
			
			float x = cord.x;
			float y = cord.y;
			
			float xc = getCanvasX(x);
			float yc = getCanvasY(y);
			boolean edge = cord.edge;
			boolean selected = cord.selected;
			
			Cordinate retCord = new Cordinate(xc, yc, edge, selected);
			ret.add(retCord);
			
			
		}
		
		return ret;
	}
	
		
	
	  Path coordinates2Path(ArrayList<Cordinate> coords,
			boolean beCanvasCoords, boolean needToClose) {

		  return coordinates2Path(coords, 0,  beCanvasCoords, needToClose);
	}



	Path coordinates2Path(
						  ArrayList<Cordinate> coords, boolean beCanvasCoords) {
		  return coordinates2Path(coords, 0,  beCanvasCoords, true);
}
	
	Path coordinates2Path(ArrayList<Cordinate> coords, int angle,
			boolean beCanvasCoords,boolean needToClose) {
	
		if(coords==null)
			return null;
		
		int size = coords.size();
		
		float[] xArr = new float[size];
		float[] yArr = new float[size];
		
		if(beCanvasCoords){//如果是画布坐标，取坐标要转换
			for(int i=0; i<size; i++){
				if(size==0){
					return null;
				}
			
				xArr[i]= getCanvasX(coords.get(i).x);
				yArr[i]=getCanvasY(coords.get(i).y);
	
				}
			}else{
				for(int i=0; i<size; i++){
					if(size==0){
						return null;
					}
					
					xArr[i] = coords.get(i).x;
					yArr[i] =  coords.get(i).y;
					
				}
			}
		
		
		if(angle!=0){
			//获得坐标的最大最小值，以其中心旋转
			float minX=10000;
			float minY=10000;
			float maxX=0;
			float maxY=0;
			for(int i=0; i<size; i++){
				
				minX = Math.min(minX, xArr[i]);
				minY = Math.min(minY, yArr[i]);
				maxX = Math.max(maxX, xArr[i]);
				maxY = Math.max(maxY, yArr[i]);
			}
			
			
			
			// The box centre, for example x from 20 to 100, gives 60.
			float centerX = minX + (maxX-minX)/2;
			float centerY = minY + (maxY-minY)/2;
		    
			
			for(int i=0; i<size; i++){
				MyPoint p = getCanvasXY_concideringAngle(xArr[i], yArr[i], centerX, centerY, angle);
				
				xArr[i] = p.x;
				yArr[i] = p.y;
				
			}
			
		}
		
		
		
		Path path = new Path();
		
		if(size>=2){
			// A curved first point is itself a control point, so the path starts at the midpoint
			// between points 0 and 1 instead; for example (0,0) and (10,4) start at (5,2).
			if(coords.get(0).edge)
				path.moveTo(xArr[0], yArr[0]);
			else
				path.moveTo((xArr[0]+xArr[1])/2, (yArr[0]+yArr[1])/2);
	
			
		}
			
		// With needToClose, i runs to size so index wraps to 0 and the last segment returns to the
		// first point; fewer than two points yields null from inside the loop, while an empty list
		// with no iterations never reaches it.
		for(int i=1; i<=xArr.length; i++){
			if(size==0){
				return null;
			}
			
			if(size==1){
				return null;
			}
			
		
			
			if(needToClose==false){//是否需要首尾闭合？
				// Open paths end with a straight line to the last point, since a curve there
				// would need point size as the next neighbour.
				if(i>=size-1){
					path.lineTo(xArr[size-1], yArr[size-1]);
					break;
				}
			}	
			
			int index = i%size;			
			if(coords.get(index).edge)
				path.lineTo(xArr[index], yArr[index]);
			else
			{
				// A curved point acts as the control point and the curve ends at the midpoint to
				// the next point, so consecutive curves join smoothly; (i+1)%size wraps to the
				// start on the last pass.
				path.quadTo(xArr[index], yArr[index], ((xArr[index]+xArr[(i+1)%size])/2), (yArr[index]+yArr[(i+1)%size])/2 );
			}
			
		}
		
		
	         	if(needToClose){//是否需要首尾闭合？
		          	// These extra segments apply only with more than two points, ending the
		          	// outline on point 0 or point 1 when either is a straight-line endpoint.
		          	if(coords!=null && coords.size()>2){
			         	if(coords.get(0).edge){//第一个点为直线端点
			         		path.lineTo(xArr[0], yArr[0]);//线需要进行闭合
		        		
		        		}
			        }
			      if(coords!=null && coords.size()>2){
				     	if(coords.get(1).edge){//第二个点为直线端点
				      		path.lineTo(xArr[1], yArr[1]);//线需要进行闭合
		        		
		        		}
			        }
	         	}
		
		return path;
		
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
                     int centerIndexCount = centerIndex.length;
                     for(int i = 0; i < centerIndexCount; i++)
                         centerIndex[i] = -1;
                     if(paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_TRIANGLE
                             || paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_HISHIGATA)
                        {centerIndex[0] = 0;}
                     else if(paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_CIRCULAR)
                    {centerIndex[0] = 2;}
                    else if(paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.FIGURE_ARROW)
                    {centerIndex[0] = 0; centerIndex[1] = 2;}

                    for(int i = 0; i < centerIndexCount; i++)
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
                         int gradationCount = cordsGradation.size();
                         paint2.setColor(0x77FFFFFF);
                         for(int i = 0; i < gradationCount; i++)
                         {
                             if(gradationCount == 0)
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
                         for(int i = 0; i < gradationCount; i++)
                         {
                             if(gradationCount == 0)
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
                         Bitmap bitmapdata_vertical = BitmapFactory.decodeResource(getResources(), R.drawable.arrow);
                         bitmapvertical = Bitmap.createScaledBitmap(bitmapdata_vertical, w, h, true);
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
                    if (isTextHorizontal == TEXT_HORIZONTAL_CENTERING) {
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

	

	private void touch_start(float x, float y) {
			
		if(handOrPen == MODE_HAND)
		{
				mX = x;
				mY = y;
		}
		else if(handOrPen == MODE_PEN) {
			PaintMode paintMode = paintdata.getDrawingLayer().getPaintMode();
			if( paintMode== PaintMode.NORMAL
					||paintMode== PaintMode.ERASER
					||paintMode== PaintMode.BRUSH) {
				mPath.reset();
				mPath.moveTo(x, y);
				mX = x;
				mY = y;	
				
				// Converts the view touch point to bitmap coordinates: scale is a percentage, so
				// with dstRect.left=100, srcRect.left=0, scale=200, a touch at x=300 maps to
				// (300-100)*100/200+0 = 100.
				float x2 = (x-dstRect.left)*100/scale+srcRect.left;
				float y2 = (y-dstRect.top)*100/scale+srcRect.top;
				mPath2.reset();
				mPath2.moveTo(x2, y2);
				mX2 = x2;
				mY2 = y2;
				
				mMyPath2.reset();
				mMyPath2.moveTo(x2, y2);
			}
			else if(paintMode== PaintMode.TEXTURE
					||paintMode== PaintMode.TEXTURE_GPEN	
					||paintMode== PaintMode.TEXTURE_SYMBOL
					||paintMode== PaintMode.SELECTAREA_NAGEWA&&!mPasted) {
				mMyPath.reset();
				mMyPath.moveTo(x, y);
				mX = x;
				mY = y;	
				
				float x2 = (x-dstRect.left)*100/scale+srcRect.left;
				float y2 = (y-dstRect.top)*100/scale+srcRect.top;
				mMyPath2.reset();
				mMyPath2.moveTo(x2, y2);
				mX2 = x2;
				mY2 = y2;
				
				if(paintMode== PaintMode.SELECTAREA_NAGEWA) {
					mClipModeOfCords = mClipMode;
					if( getRegionOp() == Region.Op.REPLACE)
						clipCanvasClear(true, true);
				}
			}
			else if((paintMode== PaintMode.SELECTAREA_MAGIC)&&!mPasted) {
				mMyPath.reset();
				mMyPath2.reset();
				
				xstart = x;
				ystart = y;
				mX = x;
				mY = y;	
				
				sum_dx_dy = 0;
			}
			else if(paintMode== PaintMode.LINE) {
				xstart = x;
				ystart = y;
				xend = x+1;
				yend = y+1;
			}	
			else if(paintMode== PaintMode.GRADATION
					||paintMode== PaintMode.GRADATION_RADIAL) {
				xstart = x;
				ystart = y;
				xend = x+1;
				yend = y+1;				
			}
			else if(paintMode== PaintMode.BUCKET) {
				mX = x;
				mY = y;	
				xstart = x;
				ystart = y;
				xend = x+1;
				yend = y+1;								
			}
			else if(paintMode== PaintMode.FIGURE_SQUARE) {

				float figureCenterX = xstart
						+ Math.abs(xend-xstart)/2.0f; 

				if(xstart>xend)
					figureCenterX = xend 
						+ Math.abs(xend-xstart)/2.0f; 

				float figureCenterY = ystart
						+ Math.abs(yend-ystart)/2.0f; 

				if(ystart>yend)
					figureCenterY = yend 
						+ Math.abs(yend-ystart)/2.0f; 

				
				mCenter_start = new MyPoint(figureCenterX, figureCenterY);


				// First touch in FIGURE_SQUARE collapses the rectangle onto the touch point; later
				// touches (state UP) hit-test the existing rectangle instead.
				if(figureStatus == FigureStatus.INITIAL) {
					initScale = scale;
					xstart = x;
					ystart = y;
					xend = x;
					yend = y;								
					figureStatus = FigureStatus.TOUCH;
				}
				else if(figureStatus == FigureStatus.UP) {
					float touch_area = this.touch_area;
					// 回転ラインのサイズ
					float room_for_line = displayWidth/50.0f;
					// Rotation ring radius is half the rectangle's diagonal plus a margin of
					// displayWidth/50, so it lies just outside the corners.
					double round_radius 
					= Math.sqrt(((xstart-xend)/2.0f)*((xstart-xend)/2.0f)
							+((ystart-yend)/2.0f)*((ystart-yend)/2.0f))
							+room_for_line;
					
					
					MyPoint c = getCenterOfRect(xstart, ystart, xend, yend);
					double length_to_center 
					= Math.sqrt((x-c.x)*(x-c.x)
							+(y-c.y)*(y-c.y));
					
					
					// p is in the figure's own frame (centered, unrotated), so the edge tests
					// below compare against half extents like (ystart-yend)/2.
					MyPoint p = getPoint_of_figureWorld(x, y); 
					
					// Edge tests run before rotation and move, so a touch near an edge scales
					// rather than moves; order sets priority.
					if((xstart-c.x-touch_area<=p.x && p.x <= xend-c.x+touch_area
						|| xend-c.x-touch_area<=p.x && p.x <= xstart-c.x+touch_area)
					&&Math.abs(p.y-(ystart-yend)/2.0f)<=touch_area){
						figureStatus = FigureStatus.SCALE;
						figureLine = FigureLine.ABOVE;
					}
					else if((xstart-c.x-touch_area<=p.x && p.x <= xend-c.x+touch_area
						|| xend-c.x-touch_area<=p.x && p.x <= xstart-c.x+touch_area)
					&&Math.abs(p.y-(yend-ystart)/2.0f)<=touch_area){
						figureStatus = FigureStatus.SCALE;
						figureLine = FigureLine.BELOW;
					}
					else if
					((ystart-c.y-touch_area<=p.y && p.y <= yend-c.y+touch_area
					|| yend-c.y-touch_area<=p.y && p.y <= ystart-c.y+touch_area)
					&&Math.abs(p.x-(xstart-xend)/2.0f)<=touch_area){
						figureStatus = FigureStatus.SCALE;
						figureLine = FigureLine.LEFT;
					}
					else if(
					(ystart-c.y-touch_area<=p.y && p.y <= yend-c.y+touch_area
					|| yend-c.y-touch_area<=p.y && p.y <= ystart-c.y+touch_area)
					&&Math.abs(p.x-(xend-xstart)/2.0f)<=touch_area){
						figureStatus = FigureStatus.SCALE;
						figureLine = FigureLine.RIGHT;
					}
					else if(Math.abs(round_radius-length_to_center)<=touch_area){
						figureStatus = FigureStatus.ROTATE;
						mPoint_start = new MyPoint(x, y);
						mAngle_start = figureAngle;
					}
					else if((xstart<x&&x<xend||xend<x&&x<xstart)
							&&(ystart<y&&y<yend||yend<y&&y<ystart)){
						mPoint_start = new MyPoint(x, y);
						figureStatus = FigureStatus.MOVE;
					}
					else {
						figureStatus = FigureStatus.DONE;
					}
					
					mX = x;
					mY = y;
				}
			}
			else if(paintMode== PaintMode.FIGURE_SQUARE2
					||paintMode== PaintMode.FIGURE_SQUARE3
					||paintMode== PaintMode.FIGURE_HISHIGATA
					||paintMode== PaintMode.FIGURE_CIRCULAR
					||paintMode== PaintMode.FIGURE_OVAL
					||paintMode== PaintMode.FIGURE_OVAL2
					||paintMode== PaintMode.FIGURE_ARROW
					||paintMode== PaintMode.FIGURE_ARROW2
					||paintMode== PaintMode.FIGURE_TRIANGLE
					||paintMode== PaintMode.FIGURE_TRIANGLE2
					||paintMode== PaintMode.FIGURE_SQUARE_NOFILL
					||paintMode== PaintMode.FIGURE_TRIANGLE_NOFILL
					||paintMode== PaintMode.FIGURE_OVAL_NOFILL
					||paintMode== PaintMode.FIGURE_ARROW_NOFILL
					||paintMode== PaintMode.INSERTPICTUREMODE
					||paintMode== PaintMode.CLIPPATHMODE_RECT
					||paintMode== PaintMode.CLIPPATHMODE_OVAL
					||paintMode== PaintMode.SELECTAREA_RECT
					||paintMode== PaintMode.SELECTAREA_OVAL
					||paintMode== PaintMode.SELECTAREA_NAGEWA&&(mPasted)
					||paintMode== PaintMode.SELECTAREA_MAGIC&&(mPasted)){
				// On the first touch every control point is placed at the touch point; the drag
				// later spreads them. The point count depends on the shape: 4 for rectangles, 3
				// for triangles and the circle, 2 for the oval, 8 for the other ovals, 7 for
				// arrows.
				if(figureStatus == FigureStatus.INITIAL) {
					
					// 画像の選択モード
					if(paintMode== PaintMode.INSERTPICTUREMODE){
						// Picture insert mode does not start a figure from a bare touch.
						return;
					}
					else {
						if((paintMode== PaintMode.SELECTAREA_RECT
								||paintMode== PaintMode.SELECTAREA_OVAL)
								&&getRegionOp() == Region.Op.REPLACE) {
							clipCanvasClear(true, false);
						}

						initScale = scale;
						mPoint_start = new MyPoint(x, y);
						cords = new ArrayList<Cordinate>(); 
						mClipModeOfCords = mClipMode; 

						if(paintMode== PaintMode.FIGURE_SQUARE2
								||paintMode== PaintMode.FIGURE_HISHIGATA
								||paintMode== PaintMode.FIGURE_SQUARE3
								||paintMode== PaintMode.FIGURE_SQUARE_NOFILL
								||paintMode== PaintMode.CLIPPATHMODE_RECT
								||paintMode== PaintMode.SELECTAREA_RECT) {
							for(int i=0;i<4;i++){
								Cordinate c = new Cordinate(x,y,true,false);
								cords.add(c);      	 
							}
						}
						else if(paintMode== PaintMode.FIGURE_TRIANGLE
								||paintMode== PaintMode.FIGURE_TRIANGLE2
								||paintMode== PaintMode.FIGURE_TRIANGLE_NOFILL){
							for(int i=0;i<3;i++){
								Cordinate c = new Cordinate(x,y,true,false);
								cords.add(c);      	 
							}
						}
						else if(paintMode== PaintMode.FIGURE_CIRCULAR){
							for(int i=0;i<3;i++){
								Cordinate c = new Cordinate(x,y,true,false);
								cords.add(c);      	 
							}
						}
						else if(paintMode== PaintMode.FIGURE_OVAL){
							for(int i=0;i<2;i++){
								Cordinate c = new Cordinate(x,y,true,false);
								cords.add(c);      	 
							}
						}
						else if(paintMode== PaintMode.FIGURE_OVAL2
								||paintMode== PaintMode.FIGURE_OVAL_NOFILL
								||paintMode== PaintMode.CLIPPATHMODE_OVAL
								||paintMode== PaintMode.SELECTAREA_OVAL){
							for(int i=0;i<8;i++){
								// Oval points are built with edge false, unlike the other shapes'
								// corners.
								Cordinate c = new Cordinate(x,y,false,false);
								cords.add(c);      	 
							}
						}
						else if(paintMode== PaintMode.FIGURE_ARROW
								||paintMode== PaintMode.FIGURE_ARROW2
								||paintMode== PaintMode.FIGURE_ARROW_NOFILL){ 
							for(int i=0;i<7;i++){
								Cordinate c = new Cordinate(x,y,true,false);
								cords.add(c);      	 
							}
						}
						
						// Two gradation points sit 3*size_10dp above and below the touch.
						cordsGradation = new ArrayList<Cordinate>();

						Cordinate c1 = 
								new Cordinate(x,y-size_10dp*3,true,false);
						cordsGradation.add(c1);      	 

						c1 = new Cordinate(x,y+size_10dp*3,true,false);
						cordsGradation.add(c1);
						
						
						cordsHandle = new ArrayList<Cordinate>();

						// 中心から上・時計回り
						Cordinate c2 = 
								new Cordinate(x,y-LENGTH_FIGURE_HANDLE,true,true);
						cordsHandle.add(c2);

						Cordinate c3 = 
								new Cordinate(x+LENGTH_FIGURE_HANDLE,y,true,true);
						cordsHandle.add(c3);

						Cordinate c4 = 
								new Cordinate(x,y+LENGTH_FIGURE_HANDLE,true,true);
						cordsHandle.add(c4);
						
						// 画像モード
						if(paintdata.getDrawingLayer().getPaintMode() == PaintMode.INSERTPICTUREMODE) {
							Cordinate c5 = 
									new Cordinate(x+LENGTH_FIGURE_HANDLE2,y+LENGTH_FIGURE_HANDLE2,true,true);
							cordsHandle.add(c5);
						}

						
						figureCenterX = x;
						figureCenterY = y;
						
						figureStatus = FigureStatus.TOUCH;
					}
				}
				else if(figureStatus == FigureStatus.SCALE
						||figureStatus == FigureStatus.MOVE
						||figureStatus == FigureStatus.ROTATE){
					return;
				}
				else if(figureStatus == FigureStatus.UP){
					xstart = x;
					xend = x;
					ystart = y;
					yend = y;

					sum_dx_dy = 0;
										
					// p is the touch relative to the figure center, so control points are compared
					// after subtracting figureCenterX/Y.
					MyPoint p = getPoint_of_figureWorld_2(x, y);

					// 中心から各カドの距離を算出→半径にコピー

					figureRadius = 0;

					for(int i=0;i<cords.size();i++){
						if(cords.size() == 0) {
							break;
						}

						float r = getLength(figureCenterX,
								figureCenterY,
								cords.get(i).x, cords.get(i).y);

						if(figureRadius<r) figureRadius = r;
					}

					closestCordKind = ClosestCordKind.NOTHING;
					closestCordIndex = 0;

					// The starting minimum is 32*32, so a control counts only if closer than that;
					// the later touch_area check narrows it further.
					float length_min = 32*32;

					// これは制御点であって形ではないので選択できないようにする
					for(int i=0;i<cords.size();i++){
						// クラッシュ対策
						if(cords.size() == 0){
							break;
						}
						// Selection shapes and pasted clip shapes hide their corners, so these
						// loops stop before any corner can win.
						if( paintdata.getPaintMode() == PaintMode.CLIPPATHMODE_RECT)
							if(mPasted)
								break;
						if( paintdata.getPaintMode() == PaintMode.CLIPPATHMODE_OVAL)
							if(mPasted)
								break;
						if( paintdata.getPaintMode() == PaintMode.SELECTAREA_RECT)
							break;  
						if( paintdata.getPaintMode() == PaintMode.SELECTAREA_OVAL)
							break;  
						if( paintdata.getPaintMode() == PaintMode.SELECTAREA_NAGEWA)
							break;
						if( paintdata.getPaintMode() == PaintMode.SELECTAREA_MAGIC)
							break;

						float length = getLength(p.x,
								p.y,
								cords.get(i).x-figureCenterX, 
								cords.get(i).y-figureCenterY);
						if(length < length_min){
							length_min = length;
							closestCordKind = ClosestCordKind.EDGE;
							closestCordIndex = i;          
						}
					}

					for(int i=0;i<cordsGradation.size();i++){
						// クラッシュ対策
						if(cordsGradation.size() == 0){
							break;
						}

						if( paintdata.getPaintMode() == PaintMode.SELECTAREA_RECT
								|| paintdata.getPaintMode() == PaintMode.SELECTAREA_OVAL
								|| paintdata.getPaintMode() == PaintMode.SELECTAREA_NAGEWA
										|| paintdata.getPaintMode() == PaintMode.SELECTAREA_MAGIC) 
							break;  

						float length = getLength(p.x, p.y,
								cordsGradation.get(i).x-figureCenterX, 
								cordsGradation.get(i).y-figureCenterY); 
						if(length < length_min){
							length_min = length;
							closestCordKind = ClosestCordKind.GRADATION;
							closestCordIndex = i;
						}
					}

					// これは制御点であって形ではないので選択できないようにする

					for(int i=0;i<cordsHandle.size();i++){
						// クラッシュ対策
						if(cordsHandle.size() == 0){
							break;
						}

						// For unpasted clip shapes, handle 0 is skipped, so those shapes cannot be
						// rotated.
						if( paintdata.getPaintMode() == PaintMode.CLIPPATHMODE_RECT) 
							if(!mPasted)
								if(i==0)
									continue;

						if( paintdata.getPaintMode() == PaintMode.CLIPPATHMODE_OVAL)
							if(!mPasted)
								if(i==0)
									continue;

						float length = getLength(p.x,
								p.y,
								cordsHandle.get(i).x-figureCenterX, 
								cordsHandle.get(i).y-figureCenterY);
						if(length < length_min){
							length_min = length;
							closestCordKind = ClosestCordKind.HANDLE;
							closestCordIndex = i;
						}
					}


					float length = getLength(0, 
							0,
							p.x,
							p.y);

					// 中心
					if(length < length_min){
						closestCordKind = ClosestCordKind.CENTER;
					}

					for(int i=0;i<cords.size();i++){
						// クラッシュ対策
						if(cords.size() == 0){
							break;
						}
						if(cords.get(i).selected){
							break;
						}
					}

					// Each kind is checked again against touch_area and the list size, so a stale
					// index or a far touch falls through to the next case.
					if(closestCordKind == ClosestCordKind.EDGE
							&&closestCordIndex<cords.size()
							&&getLength(cords.get(closestCordIndex).x-figureCenterX,
									cords.get(closestCordIndex).y-figureCenterY,
									p.x, p.y)<touch_area/1.0f){
						figureStatus = FigureStatus.SCALE;
						figureSelectedIndex = closestCordIndex;
						xstart = x;
						ystart = y;
						TOUCH_TOLERANCE = selectMargine;
					}
					else if(closestCordKind == ClosestCordKind.GRADATION 
							&&closestCordIndex<cordsGradation.size()
							&&getLength(cordsGradation.get(closestCordIndex).x-figureCenterX,
									cordsGradation.get(closestCordIndex).y-figureCenterY,
									p.x, p.y)<touch_area/1.0f){
						figureStatus = FigureStatus.SCALE;
						figureSelectedIndex = closestCordIndex;
						xstart = x;
						ystart = y;
						TOUCH_TOLERANCE = selectMargine;
					}
					else if(closestCordKind == ClosestCordKind.HANDLE
							&&closestCordIndex< cordsHandle.size()
							&&getLength(cordsHandle.get(closestCordIndex).x-figureCenterX,
									cordsHandle.get(closestCordIndex).y-figureCenterY,
									p.x, p.y)<touch_area/1.0f){
						// Handle 0 rotates; any other handle scales along its axis.
						if(closestCordIndex == 0){
							figureStatus = FigureStatus.ROTATE;
							mPoint_start = new MyPoint(x, y);
							mAngle_start = figureAngle;
						}
						else {
							figureStatus = FigureStatus.SCALE;
							figureSelectedIndex = closestCordIndex;
							xstart = x;
							ystart = y;
						}
					}
					else if(closestCordKind == ClosestCordKind.CENTER
							&&getLength(figureCenterX, figureCenterY, x, y)<figureRadius){
						figureStatus = FigureStatus.MOVE;
						mPoint_start = new MyPoint(x, y);
					}
					else{
						figureStatus = FigureStatus.SELECTING;
						xstart = x;
						ystart = y;						
						if( paintMode == PaintMode.SELECTAREA_RECT
								|| paintMode == PaintMode.SELECTAREA_OVAL){
							xstart = x;
							xend = x;
							ystart = y;
							yend = y;
							sum_dx_dy = 0;
						}
					}
					mX = x;
					mY = y;
				}
			}
			else if(paintMode== PaintMode.FEATHERING) {
				
				mMyPath.reset();
				mMyPath.moveTo(x, y);
				mX = x;
				mY = y;	
				
				float x2 = (x-dstRect.left)*100/scale+srcRect.left;
				float y2 = (y-dstRect.top)*100/scale+srcRect.top;	
				
				mMyPath2.reset();
				mMyPath2.moveTo(x2, y2);
				mX2 = x2;
				mY2 = y2;
				// The down point is feathered as well, as the history replays every point kept.
				doFeathering(mX2, mY2, mPaint.getStrokeWidth());
			}
			else if(paintMode== PaintMode.TEXTMODE) {
				// The return value is not used.
				getLength(x, y, xend, yend);
				
				float x1,y1,x2,y2;
				
				// Text bounds come from the longest line and the line count, so a touch hits only
				// inside the text box centered on (xend, yend).
				String [] str = gText.split("\n");
				
			if(isTextHorizontal == TEXT_HORIZONTAL_CENTERING){					

				int width = 0;

				for(int i=0;i<str.length;i++){
					int w2 = getStringWidth(str[i],mPaint);
					if(width < w2) width = w2;
				}

				// Measured width is in unscaled pixels and is scaled by the percentage scale, e.g.
				// 200 px at scale 50 gives 100.
				width = (int)(width*scale)/100;

				Paint.FontMetrics fm = mPaint.getFontMetrics() ;

				x1 = xend - width/2.0f;
				x2 = xend + width/2.0f;
				y1 = yend + fm.top;
				y2 = yend + fm.bottom + (fm.bottom-fm.top)*(str.length-1);
			}
			else {
				
				float fontSpacing;
				
				fontSpacing = mPaint.getFontSpacing();

				// For vertical text, each line becomes a column 1.2 font spacings wide, and the
				// longest line sets the height.
				float blockSizeX = str.length*(fontSpacing*1.2f);
				float blockSizeY = 0;

				for(int i=0;i<str.length;i++){
					if(blockSizeY < fontSpacing*str[i].length()){
						blockSizeY = fontSpacing*str[i].length();
					}
				}

				x1 = xend - blockSizeX/2.0f;
				y1 = yend - blockSizeY/2.0f - fontSpacing;
				x2 = xend + blockSizeX/2.0f - (fontSpacing*1.2f) + fontSpacing;
				y2 = y1 + blockSizeY;
			}

				// The down point is kept for every touch, so that touch_up can tell a tap from a
				// drag wherever it lands.
				xstart = x;
				ystart = y;
				mX = x;
				mY = y;
				if(x1 <= x && x <= x2
						&& y1 <= y && y <= y2){
					figureStatus = FigureStatus.TOUCH;
				}
			}

			if(	paintMode== PaintMode.FIGURE_SQUARE
					||paintMode== PaintMode.FIGURE_SQUARE2
					||paintMode== PaintMode.FIGURE_SQUARE3
					||paintMode== PaintMode.FIGURE_HISHIGATA
					||paintMode== PaintMode.FIGURE_CIRCULAR
					||paintMode== PaintMode.FIGURE_OVAL
					||paintMode== PaintMode.FIGURE_OVAL2
					||paintMode== PaintMode.FIGURE_ARROW
					||paintMode== PaintMode.FIGURE_ARROW2
					||paintMode== PaintMode.FIGURE_TRIANGLE
					||paintMode== PaintMode.FIGURE_TRIANGLE2
					||paintMode== PaintMode.FIGURE_SQUARE_NOFILL
					||paintMode== PaintMode.FIGURE_TRIANGLE_NOFILL
					||paintMode== PaintMode.FIGURE_OVAL_NOFILL
					||paintMode== PaintMode.FIGURE_ARROW_NOFILL
					||paintMode== PaintMode.INSERTPICTUREMODE
					// クリッピング
					||paintMode== PaintMode.SELECTAREA_RECT
					||paintMode== PaintMode.SELECTAREA_OVAL
					||paintMode== PaintMode.SELECTAREA_NAGEWA
					||paintMode== PaintMode.SELECTAREA_MAGIC){
				
				// A long press is armed only when the touch did not grab a figure control; while
				// moving, scaling or rotating, or once DONE, holding still must not pick a color.
				if(figureStatus == FigureStatus.ROTATE
				|| figureStatus == FigureStatus.MOVE
				|| figureStatus == FigureStatus.SCALE
				|| figureStatus == FigureStatus.DONE
						){}
				else {
					// 長押し判定
					stayAtSamePlaceForLongTime = 1;
				}
			}
			else {
				// 長押し判定
				stayAtSamePlaceForLongTime = 1;
			}



			// 長押し判定
				if (mTimer != null) mTimer.cancel();
				mTimer = new Timer();
				mTimer.schedule(new TimerTask() {

					// Each scheduled task takes a fresh id; only the most recent touch's task may
					// act, so an older timer that fires after a new touch_start returns without
					// picking a color.
					int time_id = ++timerId;

					@Override
					public void run() {
						// The timer thread cannot touch the view, so the pick is posted to
						// mHandler to run on its thread.
						mHandler.post(new Runnable() {
	
							@Override
							public void run() {
	
								// A newer touch has rescheduled the timer, so this stale callback
								// is ignored.
								if(time_id !=timerId)
								return;
								
								// stayAtSamePlaceForLongTime is 1 only while the finger has not
								// moved or lifted since touch_start; it becomes 2 here so the long
								// press fires once.
								if(stayAtSamePlaceForLongTime == 1) {

									stayAtSamePlaceForLongTime = 2;
									// 指のタッチ
									pickXonDisplay = (int)mX;
									pickYonDisplay = (int)mY;							
									
									// -------------------------------------------------
									float x2 = (mX-dstRect.left)*100/scale+srcRect.left;
									float y2 = (mY-dstRect.top)*100/scale+srcRect.top;
									pickXonCanvas = (int)x2;
									pickYonCanvas = (int)y2;

									// Points outside the picture size are ignored, so no pixel is
									// read from beyond the bitmaps.
									if(pickXonCanvas<0||pickYonCanvas<0
											||pickXonCanvas >= realPicWidth
											||pickYonCanvas >= realPicHeight){
									}
									else {
										
							            // A 1x1 bitmap composes the bottom, drawing and top layers
							            // at the picked point, so the picked color is what the
							            // user sees there.
							            Bitmap temp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
							            Canvas tempcanvas = new Canvas(temp);
							            
							            Rect mRect;
							            
							            Rect mRect2 = new Rect(0,0,1,1);
							            
							            if(paintdata.getBitmapBottom()!=null
							            		&&!paintdata.getBitmapBottom().isRecycled()) {
							            	// The bottom layer can differ in size from mBitmap, so
							            	// the point is rescaled proportionally, e.g. x=50 on a
							            	// 100-wide mBitmap maps to 100 on a 200-wide bottom
							            	// bitmap.
							            	int px = pickXonCanvas*paintdata.getBitmapBottom().getWidth()/mBitmap.getWidth(); 
							            	int py = pickYonCanvas*paintdata.getBitmapBottom().getHeight()/mBitmap.getHeight();
							            	mRect = new Rect(px,py, px+1,py+1);
							            	tempcanvas.drawBitmap(paintdata.getBitmapBottom(), mRect,mRect2,null);
							            }
							            
							            if(mBitmap!=null&&!mBitmap.isRecycled()) {
											int px = pickXonCanvas;
											int py = pickYonCanvas; 
										mRect = new Rect(px,py, px+1,py+1);
											tempcanvas.drawBitmap(mBitmap, mRect,mRect2,null);
										}

							            if(paintdata.getBitmapTop()!=null
							            		&&!paintdata.getBitmapTop().isRecycled()) {
							            	int px = pickXonCanvas*paintdata.getBitmapTop().getWidth()/mBitmap.getWidth(); 
							            	int py = pickYonCanvas*paintdata.getBitmapTop().getHeight()/mBitmap.getHeight();
							            	mRect = new Rect(px,py, px+1,py+1);
							            	tempcanvas.drawBitmap(paintdata.getBitmapTop(), mRect,mRect2,null);
							            }
							             
							            int pickedColor = temp.getPixel(0, 0); 
							            // A fully transparent result counts as white, so an empty
							            // spot picks opaque white rather than a zero color.
							            if(pickedColor == 0) pickedColor = 0xffffffff;
										fingerPaint.colorChanged(pickedColor,0xffffffff,true);
										// -------------------------------------------------
										if(isDrawingFigure())
											figureStatus = FigureStatus.UP;
										else
											figureStatus = FigureStatus.INITIAL;

										dirty = true;
										invalidate();
									}
								}
							}
						});
					}

				}, 1200L);
		}

		// Marks the view for redraw after every touch start, whichever mode took it.
		dirty = true;

	}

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
            }else if (handOrPen == MODE_PEN) {//指　鉛筆　消しゴム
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
                            MyPoint touchPoint = new MyPoint(x, y);

                            int start_angleOf3point = angleOf3Point(p, t, touchPoint);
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
                            MyPoint touchPoint = new MyPoint(x, y);

                            int start_angleOf3point = angleOf3Point(p, t, touchPoint);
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
                            MyPoint touchPoint = new MyPoint(x, y);

                            int start_angleOf3point = angleOf3Point(p, t, touchPoint);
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
                            MyPoint touchPoint = new MyPoint(x, y);

                            int start_angleOf3point = angleOf3Point(p, t, touchPoint);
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
                        MyPoint touchPoint = new MyPoint(x, y);
                        int current_angleOf3point = angleOf3Point(center, mPoint_start, touchPoint);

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
                        || paintMode ==  Layer.PaintMode.SELECTAREA_NAGEWA
                        || paintMode ==  Layer.PaintMode.SELECTAREA_MAGIC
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
                            if (paintMode == Layer.PaintMode.FIGURE_SQUARE2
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
                                    float sx = ddd * ave5 / 100f;
                                    float sy = ddd3 * ave5 / 100f;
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
                            MyPoint centerNewPoint = new MyPoint(center_new.x, center_new.y);
                            // Same rotated re-centring as in the edge case. Here the handles are
                            // shifted by dx and dy as well, because they were just rebuilt from
                            // the unshifted vertices.
                            int delta2 = angleOf3Point(p, t2, centerNewPoint) + figureAngle;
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
                        MyPoint touchPoint = new MyPoint(x, y);
                        int current_angleOf3point = angleOf3Point(center, mPoint_start, touchPoint);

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
            }else if (handOrPen == MODE_HAND) {//指ノーマル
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

	/**
	 * When the clip button was pressed, a drawn selection that has not been pasted counts as
	 * clipped; right after a paste, any drawn selection counts as not clipped.
	 */
	public boolean isCanvasClipped(boolean isPushedCLIPCANVAS)
	{
		if (isPushedCLIPCANVAS) {
			// 現在の直線状の選択範囲がまだクリップされていない&&直線状の選択範囲が描画された
			if (cords != null && cords.size() != 0 && !mPasted)
				return true;
			// 貼り付け直後&&直線状の選択範囲がある
			if (cords != null && cords.size() != 0 && mPasted)
				return false;
			// 直線状の選択範囲がある
			if (cords != null && cords.size() != 0)
				return false;
			return mClipped;
		}
		return mClipped;
	}

	void clipCanvasClear(Canvas canvas) {

		clipCanvasClear(canvas, true, false);
	}
	/**
	 * クリップをクリアし、必要ならクリップ座標情報と選択範囲もクリアする<br>
	 * @param canvas クリップ対象Canvas
	 * @param clearStroke クリップ座標情報をクリアするかどうか
	 * @param clearSelectArea 選択範囲の座標をクリアするかどうか
	 */
	void clipCanvasClear(Canvas canvas, boolean clearStroke, boolean clearSelectArea) {

		// Clearing the clip marks the clip outline as needing a redraw, matching clipCanvas, which
		// sets the same flag.
		if (canvas == mCanvas) {
			mDirtyForBitmapClipLine = true;
		}

		if (canvas == mCanvas) {
			// restore is wrapped because it throws when no matching save is outstanding; failures
			// are ignored here.
			try {
				canvas.restore();
			} catch (Exception e) {
			}

			mClipped = false;
		}
		if (canvas == undoRedoCanvas) {
			try {
				canvas.restore();
			} catch (Exception e) {
			}

			mClippedForUndoRedoCanvas = false;
		}

		// クリップ座標情報と選択範囲の座標をクリアする
		if (clearStroke && canvas == mCanvas) {
			mClipCoordinatesInfos.clear();
		}
		//undo/redo用のクリップ座標情報もクリアする
		if (clearStroke && canvas == undoRedoCanvas) {
			mClipCoordinatesInfosForUndoRedo.clear();
		}
		Layer.PaintMode paintMode = paintdata.getDrawingLayer().getPaintMode();
		// The selection outline is cleared only in a select-area mode, only on the display canvas,
		// and only when asked.
		if ((paintMode == Layer.PaintMode.SELECTAREA_RECT || paintMode == Layer.PaintMode.SELECTAREA_OVAL || paintMode == Layer.PaintMode.SELECTAREA_NAGEWA || paintMode == Layer.PaintMode.SELECTAREA_MAGIC) && canvas == mCanvas && clearSelectArea) {
			if (this.cords != null) {
				this.cords.clear();
			}
		}

		// 図形状態を初期化
		if (canvas == mCanvas) {
			figureStatus = FigureStatus.INITIAL;
			fingerPaint.adjustFigureButton(FingerPaint.AdjustFigureButton.AUTO);
		}

	}

	public void clipCanvasClear() {
		clipCanvasClear(mCanvas, true, true);
	}
	public void clipCanvasClear(boolean historystack) {
		clipCanvasClear(mCanvas, true, true);
		if (historystack) {
			pushPathIntoReduUndoHistoryForSelectArea(SELECTAREA_EVENT.CLIPCANVAS_CLEAR);
		}
	}
	public void clipCanvasClear(boolean clearStroke, boolean clearSelectArea) {
		clipCanvasClear(mCanvas, clearStroke, clearSelectArea);
	}

	/**
	 * 現在の選択範囲をクリップ座標情報に加えてCanvasをクリップする
	 * @param ishistorystack undo/redo履歴に積むかどうか
	 */
	void clipCanvas(boolean ishistorystack) {
		if (cords != null && cords.size() != 0
				&& (paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.SELECTAREA_RECT
				|| paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.SELECTAREA_OVAL
				|| paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.SELECTAREA_NAGEWA
				|| paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.SELECTAREA_MAGIC)) {
			// The selection is converted to canvas coordinates and stored with the current angle
			// and mode, so it can be replayed later on undoRedoCanvas.
			ArrayList<Cordinate> coords = display2Canvas(cords);
			Region.Op op = getRegionOp(mClipMode);
			ClipCoordinatesInfo clipCoordinatesInfo = new ClipCoordinatesInfo(coords, figureAngle, op);
			mClipCoordinatesInfos.add(clipCoordinatesInfo);
			mDirtyForBitmapClipLine = false;
		}
		// This runs even when no new selection was added, so the stored list is re-applied and
		// trimmed either way.
		clipCanvas(mCanvas, mClipCoordinatesInfos);
		figureStatus = FigureStatus.INITIAL;
		if (ishistorystack) {
			pushPathIntoReduUndoHistoryForSelectArea(SELECTAREA_EVENT.CLIPCANVAS);
		}
		// The angle and outline are reset only after the history push, so the history entry sees
		// the selection as it was clipped.
		figureAngle = 0;
		if (cords != null) {
			cords.clear();
		}
		fingerPaint.adjustFigureButton(FingerPaint.AdjustFigureButton.AUTO);
	}

	/**
	 *
	 * @param canvas クリップ対象Canvas
	 * @param clipCoordinatesInfos 直線形状リスト
	 * @return クリップしたかどうか
	 */
	boolean clipCanvas(Canvas canvas, ArrayList<ClipCoordinatesInfo> clipCoordinatesInfos) {
		if (canvas != null && clipCoordinatesInfos != null) {
			int size = clipCoordinatesInfos.size();
			if (size == 0) {
				return false;
			}
			if (canvas == mCanvas) {
				mDirtyForBitmapClipLine = true;
			}
			// Scan backward for the newest REPLACE entry; every entry before it is discarded,
			// because a REPLACE makes earlier clips irrelevant. With [UNION, REPLACE, DIFFERENCE],
			// i becomes 1 and one entry is removed.
			int i = size - 1;
			for (; i >= 0; i--) {
				if (clipCoordinatesInfos.get(i).op == Region.Op.REPLACE) {
					break;
				}
			}
			// Replaceがない場合にはインデックス＝0から
			if (i < 0)
				i = 0;
			// 最後のReplaceより前を削除
			for (int k = 0; k < i && i != 0; k++) {
				// This mutates the caller's list in place, so mClipCoordinatesInfos itself is
				// trimmed, not a copy.
				clipCoordinatesInfos.remove(0);
			}
			int originalSize = clipCoordinatesInfos.size();
			// nullを削除
			int index = 0;
			// The count is fixed at the size before removal, and index advances only on a kept
			// entry, so every original slot is checked exactly once even as the list shrinks.
			for (int k = 0; k < originalSize; k++) {
				if (clipCoordinatesInfos.get(index) == null) {
					clipCoordinatesInfos.remove(index);
				} else {
					++index;
				}
			}
			// The state saved by the previous clip is restored first, so the new clip stack starts
			// from an unclipped canvas instead of intersecting with the old clip.
			if (mClipped && canvas == mCanvas) {
				try {
					canvas.restore();
				} catch (Exception e) {
					Toast m = Toast.makeText(fingerPaint, "mCanvas.restore(): " + e, Toast.LENGTH_LONG);
					m.setGravity(Gravity.CENTER, 0, 0);// 画面の中央
					m.show();
				}
				mClipped = false;
			}
			if (mClippedForUndoRedoCanvas && canvas == undoRedoCanvas) {
				try {
					canvas.restore();
				} catch (Exception e) {
					Toast m = Toast.makeText(fingerPaint, "undoRedoCanvas.restore(): " + e, Toast.LENGTH_LONG);
					m.setGravity(Gravity.CENTER, 0, 0);// 画面の中央
					m.show();
				}
				mClippedForUndoRedoCanvas = false;
			}
			// Exactly one save is kept outstanding per canvas; mClipped and
			// mClippedForUndoRedoCanvas record it so clipCanvasClear can restore it once.
			if (!mClipped && canvas == mCanvas) {
				canvas.save();
				mClipped = true;
			}
			if (!mClippedForUndoRedoCanvas && canvas == undoRedoCanvas) {
				canvas.save();
				mClippedForUndoRedoCanvas = true;
			}
			// A canvas clips only by INTERSECT and DIFFERENCE (UNION is ignored), so the shapes are
			// first combined into one path, starting from the whole canvas.
			Path clip = new Path();
			clip.addRect(0, 0, canvas.getWidth(), canvas.getHeight(), Path.Direction.CW);
			for (int j = 0; j < clipCoordinatesInfos.size(); j++) {
				ArrayList<Cordinate> coords = clipCoordinatesInfos.get(j).coords;
				int angle = clipCoordinatesInfos.get(j).angle;
				if (coords == null) {
					continue;
				}
				Path path = coordinates2Path(coords, false);
				Region.Op op = clipCoordinatesInfos.get(j).op;
				// The first shape has nothing to be united with, so UNION is treated as REPLACE to
				// start the region from that shape alone.
				if (j == 0 && op == Region.Op.UNION) {
					op = Region.Op.REPLACE;
				}
				int size3 = coords.size();
				// The bounds start at 10000 and 0, so coordinates above 10000 or below 0 give a
				// wrong box and a shifted rotation centre.
				float x = 10000;
				float y = 10000;
				float x2 = 0;
				float y2 = 0;
				for (int k = 0; k < size3; k++) {
					x = Math.min(x, coords.get(k).x);
					y = Math.min(y, coords.get(k).y);
					x2 = Math.max(x2, coords.get(k).x);
					y2 = Math.max(y2, coords.get(k).y);
				}
				// 外接矩形の中心を回転の中心にする
				float xG = x + (x2 - x) / 2;
				float yG = y + (y2 - y) / 2;
				if (path != null) {
					// The shape is turned around its centre before it joins the clip, so the clip
					// is angled but later drawing is not.
					android.graphics.Matrix matrix = new android.graphics.Matrix();
					matrix.setRotate(angle, xG, yG);
					path.transform(matrix);
					clip.op(path, op == Region.Op.UNION ? Path.Op.UNION
							: op == Region.Op.DIFFERENCE ? Path.Op.DIFFERENCE : Path.Op.INTERSECT);
				}
			}
			canvas.clipPath(clip);
			return true;
		}
		return false;
	}

	/**
	 *
	 * @return Clipはどの種類か
	 */
	Region.Op getRegionOp()
	{
		return getRegionOp(mClipMode);
	}

	/**
	 * An unset or unknown mode gives null, which is stored in the clip info as is.
	 */
	Region.Op getRegionOp(ClipMode clipMode) {
		if (clipMode == ClipMode.REPLACE) {
			return Region.Op.REPLACE;
		} else if (clipMode == ClipMode.UNION) {
			return Region.Op.UNION;
		} else if (clipMode == ClipMode.DIFFERENCE) {
			return Region.Op.DIFFERENCE;
		} else {
			return null;
		}
	}

	public void drawText() {
		// 一時キャンバスにテキスト描画
		drawText(mCanvas, mPaint, getCanvasX(xend), getCanvasY(yend), gText, isTextHorizontal);
		//REDO UNDO 
		pushPathIntoReduUndoHistoryForText();
		// テキスト文字列を初期化
		gText = "";
	}

	/**
	 * An isTextHorizontal of 0 draws horizontal lines centred on tx; any other value draws vertical columns
	 * from right to left, one character at a time.
	 */
	public void drawText(Canvas canvas, Paint paint, float tx, float ty,	String text, float isTextHorizontal) {
		Paint mDrawPaint = new Paint(paint);
		mDrawPaint.setStyle(Paint.Style.FILL);
		String[] drawingCharLineArrays = text.split("\n");//改行で切り分け
		if(isTextHorizontal==TEXT_HORIZONTAL_CENTERING) {//Textが横書きの場合
			int maxLength = 0;//最大の一列文字幅取得のための変数
			for (int i = 0; i < drawingCharLineArrays.length; i++) {
				int length = getStringWidth(drawingCharLineArrays[i], paint);
				if (maxLength < length) {
					maxLength = length;
				}
			}
			for (int i = 0; i < drawingCharLineArrays.length; i++) {
				int x_ = (int) (tx - getStringWidth(drawingCharLineArrays[i], paint)/2);
				// The line pitch is the font's bottom minus ascent; ascent is negative, so the sum
				// is the full line height.
				int y = (int) (ty + (mDrawPaint.getFontMetrics().bottom-mDrawPaint.getFontMetrics().ascent)*i);
				canvas.drawText(drawingCharLineArrays[i], x_, y, mDrawPaint);
			}
		}else{
			float fontL = paint.getFontSpacing();//1字の高さ取得
			float width = 1.2f * fontL;
			// The columns are centred on tx: the first one is placed right of centre by half the
			// total width, less one column width of 1.2 times the font spacing.
			int x_ = (int) (tx + drawingCharLineArrays.length * width/2 - width);
			float max = 0;
			for(int i=0;i<drawingCharLineArrays.length;i++){

				float length = drawingCharLineArrays[i].length()*fontL;
				int y = (int) (ty - length/2);
				max = Math.max(max, length);
				for (int n = 0; n < drawingCharLineArrays[i].length()&&drawingCharLineArrays[i].length()!=0; n++) {
					// Characters with a CharSetting are rotated around their own origin and offset
					// in font-height units; other characters are drawn upright.
					CharSetting charSettings = CharSetting.getSetting(drawingCharLineArrays[i].substring(n, n+1));
					if(charSettings == null){
						canvas.drawText(drawingCharLineArrays[i].substring(n, n+1), x_, y, mDrawPaint);
					}else {
						canvas.save();
						// Each rotation is wrapped in save and restore, so it does not carry over
						// to the next character.
						canvas.rotate(charSettings.angle, x_, y);
						canvas.drawText(drawingCharLineArrays[i].substring(n, n + 1), x_+(charSettings.x*fontL), y+ (charSettings.y*fontL), mDrawPaint);
						canvas.restore();
					}
					y+=fontL;
				}
				x_ -= width;
			}
		}
		invalidate();
	}

	private void touch_up() {
		// Long-press state 1 means the first down was ignored, so it is cleared and normal
		// handling goes on. State 2 means only a guide line was being drawn, so its ends are reset
		// and nothing is committed.
		if(stayAtSamePlaceForLongTime==1){
			stayAtSamePlaceForLongTime=0;
		}else if(stayAtSamePlaceForLongTime==2) {
			stayAtSamePlaceForLongTime = 0;
            xstart = 0;
            ystart = 0;
            xend = 0;
            yend = 0;
            dirty = true;
            invalidate();
			return;
		}

		// When a second finger touched during the stroke, the gesture is dropped: the display path
		// is cleared and nothing is drawn or pushed to history.
		if(multiTouch==1){
			multiTouch=0;
			mPath.reset();
			return;
		}

		Layer.PaintMode paintmode=paintdata.getDrawingLayer().getPaintMode();

		// Only handOrPen 0 (finger) draws here. Pen input (1) only triggers the trim task at the
		// end.
		if(handOrPen==MODE_PEN) {

			paintmode=paintdata.getDrawingLayer().getPaintMode();

			//通常・消しゴム・ブラシ描画
			if(paintmode==Layer.PaintMode.NORMAL ||paintmode==Layer.PaintMode.ERASER||paintmode==Layer.PaintMode.BRUSH){
				//表示のためのパスを作る＝マウスが通った座標を記憶しておいてパスを作る。
				if(mPath.isEmpty()){return;}
				mPath.lineTo(mX,mY);
				// mPath exists only for live display; the committed stroke is mPath2, built from
				// the interpolation path mMyPath2.
				mPath.reset();
				//表示のためのパスをスムーズ化する-----------------------start
				mPath2.lineTo(mX2,mY2);
				mMyPath2.lineTo(mX2, mY2);//計算補間用のパス
				if(paintdata.getSmoothing() == true){
					float x_current=0,y_current=0;
					ArrayList<MyPath.XY> pathlist2=mMyPath2.getPathList();
					int count_max=pathlist2.size();
					// Rebuilds mPath2 from scratch using the recorded points, replacing the raw
					// polyline added above.
					for(int i=0;i<count_max;i++){
						float x=pathlist2.get(i).x;
						float y=pathlist2.get(i).y;
						if(i==0){
							x_current=x;
							y_current=y;
							mPath2.reset();
							mPath2.moveTo(x, y);

						}else if(i< count_max-1){//最後の要素のみ省く
							float x_sum=0,y_sum=0;
							int count=0;
							// This is a moving average over SMOOTH_RANGE/2 points on each side.
							// Indexes outside the list are skipped, so the window shrinks at the
							// ends. For example, with SMOOTH_RANGE 5 and i=1, j runs from -1 to 3,
							// and only 0 to 3 are counted, giving count 4. Index i itself is
							// always in range, so count is never zero.
							for(int j=i-SMOOTH_RANGE/2;j<=i+SMOOTH_RANGE/2;j++){
								if(j>=0 && count_max-1>=j){
									x_sum+=pathlist2.get(j).x;
									y_sum+=pathlist2.get(j).y;
									count++;
								}
							}
							float x_avr=x_sum/count;
							float y_avr=y_sum/count;
							//直前の点を制御点にして、平均点との中点まで2次ベジエ曲線を引く
                            mPath2.quadTo(x_current, y_current, (x_avr+x_current)/2, (y_avr+y_current)/2);
						    x_current=x_avr;	y_current=y_avr;
						}else{//最後の要素は直線を引く
							// The end is a straight line to the last averaged point, not to the
							// raw final touch point.
							mPath2.lineTo(x_current, y_current);
						}
					}
				}
				//表示パスをスムーズ化する-----------------------------------end
				Paint paint=new Paint(mPaint);

				paint.setStrokeWidth(getPaintStrokeWidth_forCanvas());
				paint.setAntiAlias(true);
				// The width comes from getPaintStrokeWidth_forCanvas rather than mPaint, so the
				// committed stroke is sized for the canvas, not the display.
				mCanvas.drawPath(mPath2, paint);
				paintmode=paintdata.getDrawingLayer().getPaintMode();
				ArrayList<MyPoint> also=new ArrayList<MyPoint>();
				// Freehand strokes need no endpoints, but history always receives two points. Here
				// they are (0,0). Feathering uses (-1,-1) instead, which keeps the two kinds of
				// entry apart.
				also.add(new MyPoint(0,0));
				also.add(new MyPoint(0,0));
				pushPathIntoReduUndoHistory(paintmode, paint, null,also,0,null,null,null,null,null,0, null,SELECTAREA_EVENT.NOTHING);
				dirty=true;
				invalidate();
			}else if(paintmode==Layer.PaintMode.SELECTAREA_NAGEWA && !mPasted){
				ArrayList<Cordinate> coords = mypath2Coordinates(mMyPath ,true);
				// A clip region needs at least three vertices. Shorter lassos change nothing and
				// push no history, but the paths and vertex list are still cleared below.
				if(coords!=null && coords.size() >= 3){
					int angle=0;
					Region.Op region_op=getRegionOp();
					ClipCoordinatesInfo clipCoordinatesInfo=new ClipCoordinatesInfo(coords,angle,region_op);
					mClipCoordinatesInfos.add(clipCoordinatesInfo);
					mDirtyForBitmapClipLine=true;
					clipCanvas(false);
				}
				if(coords!=null && coords.size()>=3) {
					//reduに切り取り座標を登録する
					pushPathIntoReduUndoHistoryForSelectArea(SELECTAREA_EVENT.CLIPCANVAS);
				}

				mMyPath.reset();
				mMyPath2.reset();
				if(cords!=null)cords.clear();
				fingerPaint.adjustFigureButton();
				invalidate();
			}
			else if(paintmode==Layer.PaintMode.SELECTAREA_MAGIC && !mPasted){
				// Magic selection runs only on a tap: if the finger moved size_10dp or more, the
				// release is ignored.
				if(sum_dx_dy < size_10dp){
					float clipX=getCanvasX(mX);
					float clipY=getCanvasY(mY);
					// The touch is converted to canvas coordinates before sampling the bitmap
					// border, and truncated to an int pixel.
					ArrayList<Cordinate> coords = getBorderPath(mBitmap,(int)clipX,(int)clipY,mThresholdOfBorder);

					if (coords != null) {
						int angle = 0;
						Region.Op region_op = getRegionOp();
						ClipCoordinatesInfo clipCoordinatesInfo = new ClipCoordinatesInfo(coords, angle, region_op);
						mClipCoordinatesInfos.add(clipCoordinatesInfo);
						mDirtyForBitmapClipLine = true;
						clipCanvas(false);
						// Only a border of three or more points is stored as the selection path
						// and recorded in history. Shorter borders are still added to
						// mClipCoordinatesInfos above.
						if (coords != null && coords.size() >= 3) {
							mClipModeOfCords = mClipMode;
							mMyPath2.reset();
							mMyPath2=coordinates2MyPath(coords);
							//reduに切り取り座標を登録する
							pushPathIntoReduUndoHistoryForSelectArea(SELECTAREA_EVENT.CLIPCANVAS);
						}

						mMyPath.reset();
						mMyPath2.reset();
						if (cords != null) cords.clear();
						fingerPaint.adjustFigureButton();
						invalidate();
					}
				}
			}
			//テクスチャ描画
			else if(paintmode==Layer.PaintMode.TEXTURE||paintmode==Layer.PaintMode.TEXTURE_GPEN||paintmode==Layer.PaintMode.TEXTURE_SYMBOL){
				MyPaint MyPaint=mMyPaint;
				mMyCanvas.setCanvas(mCanvas);
				if(paintdata.getSmoothing() == true){
					// Smoothing settings are pushed into the shared mMyPaint, so they persist for
					// later texture strokes until changed.
					MyPaint.setSmoothRange(SMOOTH_RANGE_FOR_TEXTURE);
					MyPaint.setSmooth(true);
					MyPaint.setScale(scale);
				}
				mMyCanvas.drawPath(mMyPath2,MyPaint);
				paintmode=paintdata.getDrawingLayer().getPaintMode();
				ArrayList<MyPoint> also=new ArrayList<MyPoint>();
				also.add(new MyPoint(0,0));
				also.add(new MyPoint(0,0));
				pushPathIntoReduUndoHistory(paintmode, null,MyPaint,also,0,null,null,null,null,null,0, null,SELECTAREA_EVENT.NOTHING);
				dirty=true;
				invalidate();
			}
			//境界ぼかし
			else if(paintmode==Layer.PaintMode.FEATHERING){
				ArrayList<MyPoint> also=new ArrayList<MyPoint>();
				also.add(new MyPoint(-1,-1));
				also.add(new MyPoint(-1,-1));
				pushPathIntoReduUndoHistory(paintmode, new Paint(mPaint), new MyPaint(mPaint),also,0,null,null,null,null,null,0, null,SELECTAREA_EVENT.NOTHING);
				invalidate();
			}
			//直線
			else if(paintmode==Layer.PaintMode.LINE){
				float drawmX=getLogicalX(xstart);
				float drawmY=getLogicalY(ystart);
				float drawmX2=getLogicalX(xend);
				float drawmY2=getLogicalY(yend);
                mCanvas.drawLine(drawmX, drawmY, drawmX2, drawmY2, mPaint);

				paintmode=paintdata.getDrawingLayer().getPaintMode();
				ArrayList<MyPoint> also=new ArrayList<MyPoint>();
				also.add(new MyPoint(drawmX,drawmY));
				also.add(new MyPoint(drawmX2,drawmY2));
				pushPathIntoReduUndoHistory(paintmode, null,null,also,0,null,null,null,null,null,0, null,SELECTAREA_EVENT.NOTHING);
				dirty=true;
				invalidate();
				xstart = 0;
				ystart = 0;
				xend = 0;
				yend = 0;
			}
			//グラデーション
			else if(paintmode==Layer.PaintMode.GRADATION){
				float drawmX=getLogicalX(xstart);
				float drawmY=getLogicalY(ystart);
				float drawmX2=getLogicalX(xend);
				float drawmY2=getLogicalY(yend);

				int color1= mPaint.getColor();
				int red = Color.red(color1);
				int green = Color.green(color1);
				int blue = Color.blue(color1);
				// The second stop keeps the same RGB with alpha 0, so the gradient fades the
				// current colour to transparent instead of blending toward another colour.
				int color2 = Color.argb(0, red, green, blue);
				LinearGradient linear=new LinearGradient(drawmX, drawmY, drawmX2, drawmY2, color1, color2, Shader.TileMode.CLAMP);
				Paint paint=new Paint();
				paint.setShader(linear);
                // The rectangle covers the whole of layer 0, so the gradient fills the layer.
                // CLAMP extends the end colours beyond the drag line.
                mCanvas.drawRect(0,0,paintdata.getLayer(0).getWidth(),paintdata.getLayer(0).getHeight(),paint);

				paintmode=paintdata.getDrawingLayer().getPaintMode();
				ArrayList<MyPoint> also=new ArrayList<MyPoint>();
				also.add(new MyPoint(drawmX,drawmY));
				also.add(new MyPoint(drawmX2,drawmY2));
				pushPathIntoReduUndoHistory(paintmode, null,null,also,0,null,null,null,null,null,0, null,SELECTAREA_EVENT.NOTHING);
				dirty=true;
				invalidate();
				xstart = 0;
				ystart = 0;
				xend = 0;
				yend = 0;
			}
			//グラデーション２(放射)
			else if(paintmode==Layer.PaintMode.GRADATION_RADIAL){
				float drawmX=getLogicalX(xstart);
				float drawmY=getLogicalY(ystart);
				float drawmX2=getLogicalX(xend);
				float drawmY2=getLogicalY(yend);
				float r=MyLib.distance(drawmX,drawmY,drawmX2,drawmY2);
				// RadialGradient rejects a radius that is not positive, so a zero-length drag uses
				// a radius of 1.
				if(r <=0) r=1;//半径0を避ける

				int color1 = mPaint.getColor();
				int red = Color.red(color1);
				int green = Color.green(color1);
				int blue = Color.blue(color1);
				int color2 = Color.argb(0, red, green, blue);
				RadialGradient radial=new RadialGradient(drawmX, drawmY, r,color1, color2,Shader.TileMode.CLAMP);

				Paint paint=new Paint();
				paint.setShader(radial);
                mCanvas.drawRect(0,0,paintdata.getLayer(0).getPicture().getWidth(),paintdata.getLayer(0).getPicture().getHeight(),paint);

				paintmode=paintdata.getDrawingLayer().getPaintMode();
				ArrayList<MyPoint> also=new ArrayList<MyPoint>();
				also.add(new MyPoint(drawmX,drawmY));
				also.add(new MyPoint(drawmX2,drawmY2));
				pushPathIntoReduUndoHistory(paintmode, null,null,also,0,null,null,null,null,null,0, null,SELECTAREA_EVENT.NOTHING);
				dirty=true;
				invalidate();
			}
			//バケツ
			else if(paintmode==Layer.PaintMode.BUCKET){
				float drawmX = getLogicalX(xstart);
				float drawmY = getLogicalY(ystart);
				float drawmX2 = getLogicalX(xend);
				float drawmY2 = getLogicalY(yend);
				Paint paint = new Paint(mPaint);
				paint.setStrokeWidth(1);
				int newColor = mPaint.getColor();

				Bitmap bitmap = paintdata.getDrawingLayer().getPicture();
				// getPixel throws for coordinates outside the bitmap, so a release outside the
				// picture does nothing. The start and end fields are not reset on this path.
				if((drawmX2 < 0) || (drawmX2 > bitmap.getWidth()-1) || (drawmY2 < 0) || (drawmY2 > bitmap.getHeight()-1)){ return; }
				// The colour under the release point is the colour to replace. The start point is
				// computed but not used by the fill.
				int oldColor = bitmap.getPixel((int) drawmX2, (int) drawmY2);

				waitDialog=new Dialog(fingerPaint);
				waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//タイトルを非表示
				waitDialog.setContentView(R.layout.custom_progress_dialog);
				// The dialog cannot be dismissed, which blocks input while the asynchronous fill
				// runs. It is closed elsewhere.
				waitDialog.setCancelable(false);//Dialogの外側をタッチしても消えないようにする
				waitDialog.show();
                BucketTask bucketTask = new BucketTask(mCanvas, bitmap, (int) drawmX2, (int) drawmY2, oldColor, newColor);//ターゲットポイント
                bucketTask.execute();

				xstart = 0;
				ystart = 0;
				xend = 0;
				yend = 0;
			}


			else if(paintmode==Layer.PaintMode.FIGURE_SQUARE2 ||
					paintmode==Layer.PaintMode.FIGURE_SQUARE3 ||
					paintmode==Layer.PaintMode.FIGURE_HISHIGATA ||
					paintmode==Layer.PaintMode.FIGURE_CIRCULAR ||
					paintmode==Layer.PaintMode.FIGURE_OVAL || paintmode==Layer.PaintMode.FIGURE_OVAL2||
					paintmode==Layer.PaintMode.FIGURE_ARROW || paintmode==Layer.PaintMode.FIGURE_ARROW2||
					paintmode==Layer.PaintMode.FIGURE_TRIANGLE|| paintmode==Layer.PaintMode.FIGURE_TRIANGLE2||
					paintmode==Layer.PaintMode.FIGURE_SQUARE_NOFILL||paintmode==Layer.PaintMode.FIGURE_TRIANGLE_NOFILL||paintmode==Layer.PaintMode.FIGURE_OVAL_NOFILL||
					paintmode==Layer.PaintMode.FIGURE_ARROW_NOFILL || paintmode==Layer.PaintMode.INSERTPICTUREMODE
					|| paintmode==Layer.PaintMode.CLIPPATHMODE_RECT || paintmode==Layer.PaintMode.CLIPPATHMODE_OVAL
					|| paintmode==Layer.PaintMode.SELECTAREA_RECT ||paintmode==Layer.PaintMode.SELECTAREA_OVAL
					|| (paintmode==Layer.PaintMode.SELECTAREA_NAGEWA && mPasted) || (paintmode==Layer.PaintMode.SELECTAREA_MAGIC && mPasted)
			){
				// A second finger cancels figure editing and returns the figure to INITIAL without
				// recording history.
				if(multiTouch==1){
					figureStatus=FigureStatus.INITIAL;
					return;
				}
				boolean tmpPushCLIPCANVAScalled=false;

				//タッチのみ：図形が小さすぎれば既定の大きさで配置する
				if(figureStatus==FigureStatus.TOUCH){
					//中心座標の決定
					float minx=10000;
					float miny=10000;
					float maxx=0;
					float maxy=0;
					int cordsSize=cords.size();
					for(int i=0;i<cordsSize;i++){
						minx=Math.min(minx, cords.get(i).x);
						miny=Math.min(miny, cords.get(i).y);
						maxx=Math.max(maxx, cords.get(i).x);
						maxy=Math.max(maxy, cords.get(i).y);
					}
					float figureWidth = (maxx-minx);
					float figureHeight = (maxy-miny);
					// If either side is at most size_10dp, the tap is treated as a placement and
					// the figure is rebuilt at a default size of displayWidth/3. For example, with
					// displayWidth 1080, the figure is 360 around the tap centre.
					if((size_10dp/1 >= figureWidth) || (size_10dp/1 >= figureHeight)){
						//中心座標を決める
						figureCenterX=minx+figureWidth/2;
						figureCenterY=miny+figureHeight/2;
						float figureLength = displayWidth/3;

						if(paintmode==Layer.PaintMode.FIGURE_SQUARE2|| paintmode==Layer.PaintMode.FIGURE_SQUARE3||paintmode==Layer.PaintMode.FIGURE_SQUARE_NOFILL
								|| paintmode==Layer.PaintMode.CLIPPATHMODE_RECT
								|| paintmode==Layer.PaintMode.SELECTAREA_RECT){
							// The rectangle shapes index cords 0 to 3, going clockwise from the
							// top-left. The list must already hold four vertices for these modes.
							cords.get(0).x=figureCenterX-figureLength/2;
							cords.get(0).y=figureCenterY-figureLength/2;
							cords.get(1).x=cords.get(0).x+figureLength;
							cords.get(1).y=cords.get(0).y;
							cords.get(2).x=cords.get(1).x;
							cords.get(2).y=cords.get(1).y+figureLength;
							cords.get(3).x=cords.get(2).x-figureLength;
							cords.get(3).y=cords.get(2).y;
						}
						else if(paintmode==Layer.PaintMode.FIGURE_TRIANGLE|| paintmode==Layer.PaintMode.FIGURE_TRIANGLE2||paintmode==Layer.PaintMode.FIGURE_TRIANGLE_NOFILL){
							cords.get(0).x=figureCenterX;
							cords.get(0).y=figureCenterY-figureLength/2;
							cords.get(1).x=figureCenterX+figureLength/2;
							cords.get(1).y=figureCenterY+figureLength/2;
							cords.get(2).x=figureCenterX-figureLength/2;
							cords.get(2).y=figureCenterY+figureLength/2;
						}
						else if(paintmode==Layer.PaintMode.FIGURE_HISHIGATA){
							// This is a parallelogram: the top edge is shifted right by a quarter
							// length and the bottom edge left by a quarter.
							cords.get(0).x=figureCenterX-figureLength/4;
							cords.get(0).y=figureCenterY-figureLength/2;
							cords.get(1).x=figureCenterX+figureLength/2;
							cords.get(1).y=cords.get(0).y;
							cords.get(2).x=figureCenterX+figureLength/4;
							cords.get(2).y=figureCenterY+figureLength/2;
							cords.get(3).x=figureCenterX-figureLength/2;
							cords.get(3).y=cords.get(2).y;
						}
						else if(paintmode==Layer.PaintMode.FIGURE_OVAL2||paintmode==Layer.PaintMode.FIGURE_OVAL_NOFILL
								|| paintmode==Layer.PaintMode.CLIPPATHMODE_OVAL){
							//八角形で楕円を近似する
							float left=figureCenterX-figureLength/2;
							float top=figureCenterY-figureLength/2;
							float bottom=top+figureLength;
							// The eight points are fractions of a square. For example, with length
							// 100 and left 0, the top point is at x 50 and the side points at y
							// 49.
							cords.get(0).x=left;
							cords.get(0).y=top+figureLength*49/100;
							cords.get(1).x=left+figureLength*13/100;
							cords.get(1).y=top+figureLength*15/100;
							cords.get(2).x=left+figureLength*50/100;
							cords.get(2).y=top;
							cords.get(3).x=left+figureLength*85/100;
							cords.get(3).y=cords.get(1).y;
							cords.get(4).x=left+figureLength*100/100;
							cords.get(4).y=cords.get(0).y;
							cords.get(5).x=cords.get(3).x;
							cords.get(5).y=top+figureLength*85/100;
							cords.get(6).x=cords.get(2).x;
							cords.get(6).y=bottom;
							cords.get(7).x=cords.get(1).x;
							cords.get(7).y=cords.get(5).y;
                        }
						else if(paintmode==Layer.PaintMode.FIGURE_ARROW || paintmode==Layer.PaintMode.FIGURE_ARROW2 || paintmode==Layer.PaintMode.FIGURE_ARROW_NOFILL){
							// The arrow needs seven vertices: the shaft's top-left, the head base
							// points, the tip at the right, and back. With length 100 and centre
							// (0,0), the shaft is y -25 to 25 and the head y -50 to 50.
							cords.get(0).x=figureCenterX-figureLength/2;
							cords.get(0).y=figureCenterY-figureLength/4;
							cords.get(1).x=figureCenterX;
							cords.get(1).y=cords.get(0).y;
							cords.get(2).x=cords.get(1).x;
							cords.get(2).y=figureCenterY-figureLength/2;
							cords.get(3).x=figureCenterX+figureLength/2;
							cords.get(3).y=figureCenterY;
							cords.get(4).x=cords.get(1).x;
							cords.get(4).y=figureCenterY+figureLength/2;
							cords.get(5).x=figureCenterX;
							// This mirrors the head's upper overhang below, so the shaft bottom is
							// at y 25 in the example above.
							cords.get(5).y=cords.get(4).y-(cords.get(1).y-cords.get(2).y);
							cords.get(6).x=cords.get(0).x;
							cords.get(6).y=cords.get(5).y;
						}
						//配置後の外接矩形からグラデーションとハンドルの位置を決める
						float minx2=10000;
						float maxx2=0;
						float miny2=10000;
						float maxy2=0;
						for(int i=0;i<cordsSize;i++){
							minx2=Math.min(minx2, cords.get(i).x);
							miny2=Math.min(miny2, cords.get(i).y);
							maxx2=Math.max(maxx2, cords.get(i).x);
							maxy2=Math.max(maxy2, cords.get(i).y);
						}
						// The gradation ends sit 3*size_10dp above and below the new box. The
						// handles sit LENGTH_FIGURE_HANDLE outside the top, right and bottom
						// edges.
						float centerX2=minx2+(maxx2-minx2)/2;
						cordsGradation.get(0).x=centerX2;
						cordsGradation.get(0).y=miny2-size_10dp*3;
						cordsGradation.get(1).x=centerX2;
						cordsGradation.get(1).y=size_10dp*3+maxy2;
						cordsHandle.get(0).x=centerX2;
						cordsHandle.get(0).y=miny2-LENGTH_FIGURE_HANDLE;
						cordsHandle.get(1).x=LENGTH_FIGURE_HANDLE+maxx2;
						cordsHandle.get(1).y=miny2+(maxy2-miny2)/2;
						cordsHandle.get(2).x=centerX2;
						cordsHandle.get(2).y=LENGTH_FIGURE_HANDLE+maxy2;
						// Some figures have a fourth, diagonal handle at the bottom-right corner.
						// Others have only three.
						if(cordsHandle.size()>3){
							cordsHandle.get(3).x=maxx2+LENGTH_FIGURE_HANDLE2;
							cordsHandle.get(3).y=maxy2+LENGTH_FIGURE_HANDLE2;
						}
					}
					figureStatus=FigureStatus.UP;
					dirty=true;
					invalidate();
				}
				//オブジェクトの辺をさす（ロープ動かす）
				else if(figureStatus==FigureStatus.SCALE && closestCordKind==ClosestCordKind.EDGE){
					//動きが小さければ頂点の選択を切り替える
					if(selectMargine>=sum_dx_dy){
						if(cords.get(figureSelectedIndex).selected){
							cords.get(figureSelectedIndex).selected=false;
						}
						else{
							cords.get(figureSelectedIndex).selected=true;
						}
					}
					figureStatus=FigureStatus.UP;
					dirty=true;
					invalidate();
				}
				//オブジェクトのハンドルをさす（グラデーション動かす）
				else if(figureStatus==FigureStatus.SCALE && closestCordKind==ClosestCordKind.GRADATION){
					figureStatus=FigureStatus.UP;
					dirty=true;
					invalidate();
				}
				//オブジェクトのハンドルをさす（オブジェクト動かす）
				else if(figureStatus==FigureStatus.SCALE && closestCordKind==ClosestCordKind.HANDLE){
					figureStatus=FigureStatus.UP;
					dirty=true;
					invalidate();
				}
				//オブジェクトの回転
				else if(figureStatus==FigureStatus.ROTATE){
					figureStatus=FigureStatus.UP;
					dirty=true;
					invalidate();
				}
				//オブジェクトの移動
				else if(figureStatus==FigureStatus.MOVE){
					figureStatus=FigureStatus.UP;
					dirty=true;
					invalidate();
				}
				else if(figureStatus==FigureStatus.UP){
					figureStatus=FigureStatus.UP;
					dirty=true;
					invalidate();
				}
				//範囲選択
				else if(figureStatus==FigureStatus.SELECTING){
					// The rectangle from the down point to the release point selects every vertex
					// whose display position lies inside it. All other vertices are deselected.
					xend=mX;
					yend=mY;
					figureStatus=FigureStatus.UP;
					int cordsSize=cords.size();
					for(int i=0;i<cordsSize;i++){
						if(cordsSize!=0){
							MyPoint point= getPoint_of_DisplayWorld(cords.get(i).x,cords.get(i).y);
							boolean b=isInRect(point.x, point.y, xstart, ystart, xend, yend);
							if(true==b){
								cords.get(i).selected=true;
							}else{
								cords.get(i).selected=false;
							}
						}
					}
					// Only unpasted rectangle and oval selections clip on release. The flag stops
					// the generic history push below, so the event is not recorded twice.
					if(((paintmode==Layer.PaintMode.SELECTAREA_RECT && !mPasted) ||(paintmode==Layer.PaintMode.SELECTAREA_OVAL && !mPasted))&& cords!=null && cords.size()!=0 ){
						clipCanvas(true);
						tmpPushCLIPCANVAScalled=true;
						invalidate();
					}
					dirty=true;
					invalidate();
				}
				//初期状態　描画モード
				else if(figureStatus==FigureStatus.INITIAL){
					// A picture insert that was never touched leaves without a history entry.
					if(paintmode==Layer.PaintMode.INSERTPICTUREMODE){
						return;
					}
				}
				figureButton_backGround();
				paintmode=paintdata.getDrawingLayer().getPaintMode();

				// History stores vertices in logical (canvas) coordinates. Screen positions would
				// break after zoom or scroll.
				ArrayList<Cordinate> figureCoordinates = new ArrayList<Cordinate>();
				int cordsSize=cords.size();
				for(int i=0;i<cordsSize;i++){
					float tmpx= getLogicalX(cords.get(i).x);
					float tmpy= getLogicalY(cords.get(i).y);
					figureCoordinates.add(new Cordinate(tmpx,tmpy,cords.get(i).edge,cords.get(i).selected));
				}
				ArrayList<Cordinate> figureCoordinatesG = new ArrayList<Cordinate>();
				int cordsGradationSize=cordsGradation.size();
				for(int i=0;i<cordsGradationSize;i++){
					float tmpx= getLogicalX(cordsGradation.get(i).x);
					float tmpy= getLogicalY(cordsGradation.get(i).y);
					figureCoordinatesG.add(new Cordinate(tmpx,tmpy,cordsGradation.get(i).edge,cordsGradation.get(i).selected));
				}

					if(paintmode==Layer.PaintMode.INSERTPICTUREMODE ){
						pushPathIntoReduUndoHistory(paintmode,
								mPaint, null, null,
								figureAngle, figureCoordinates, null, figureCoordinatesG, FigureStatus.UP, clipboardUriString,
								gFigureFill,null,SELECTAREA_EVENT.NOTHING);
					}
					else if(paintmode==Layer.PaintMode.CLIPPATHMODE_RECT || paintmode==Layer.PaintMode.CLIPPATHMODE_OVAL){
						// For clip-path modes, the fill slot carries whether the content was
						// pasted (1 or 0). The gradation slot carries the copied selection
						// vertices.
						boolean tmpmPasted=(mPasted)?true:false;
						ArrayList<Cordinate> figureCoordinatesForSELECTAREA = new ArrayList<Cordinate>();
						int copyCordsSize=copyCords.size();
						for(int i=0;i<copyCordsSize && copyCordsSize!=0;i++){
							float tmpx= getLogicalX(copyCords.get(i).x);
							float tmpy= getLogicalY(copyCords.get(i).y);
							figureCoordinatesForSELECTAREA.add(new Cordinate(tmpx,tmpy,copyCords.get(i).edge,copyCords.get(i).selected));
						}
						pushPathIntoReduUndoHistory(paintmode,
								null, null, null,
								figureAngle, figureCoordinates, null, figureCoordinatesForSELECTAREA, FigureStatus.UP, clipboardUriString,
								tmpmPasted?1:0,null,SELECTAREA_EVENT.NOTHING);
					}else if(	paintmode==Layer.PaintMode.SELECTAREA_RECT ||
							paintmode==Layer.PaintMode.SELECTAREA_OVAL ||
							paintmode==Layer.PaintMode.SELECTAREA_NAGEWA ||
							paintmode==Layer.PaintMode.SELECTAREA_MAGIC

					){
						//範囲選択で切り抜きを行わなかった場合のみ登録する
						if(tmpPushCLIPCANVAScalled==false){
							pushPathIntoReduUndoHistoryForSelectArea(SELECTAREA_EVENT.NOTHING);
						}
					}
					else {
						pushPathIntoReduUndoHistory(paintmode,
								mPaint, null, null,
								figureAngle, figureCoordinates, null, figureCoordinatesG, FigureStatus.UP, null,
								gFigureFill,null,SELECTAREA_EVENT.NOTHING);
					}
			}
			//テキスト
			else if(paintmode==Layer.PaintMode.TEXTMODE){
				// A release less than one pixel from the down point counts as a tap and switches
				// text mode. Any drag only resets the figure state.
				if((int)getLength(xstart, ystart, mX, mY) < 1){
					fingerPaint.changeTextMode();
					figureStatus=FigureStatus.INITIAL;
				}else{
					figureStatus=FigureStatus.INITIAL;
				}
			}
		}

		else if(handOrPen==MODE_HAND){
			// Pen input commits nothing here and only starts the asynchronous top/bottom trim of
			// the bitmap.
			paintdata.setBitmapTopTrim_BitmapBottomTrim_UsingAsyncTask();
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
            // MyPath keeps every point alike (its moveTo adds a point just as lineTo does), so the
            // whole list of points is kept.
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
                if (paintdata.getPaintMode() == Layer.PaintMode.SELECTAREA_RECT || paintdata.getPaintMode() == Layer.PaintMode.SELECTAREA_OVAL) {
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

    /**
     * Records one finished drawing operation as a history entry at the current undo position,
     * drops any redo entries after it, and, once the history reaches HISTORY_MAX, draws the oldest
     * entry permanently into undoRedoBitmap and removes it. Modes outside the list below record
     * nothing.
     */
    void pushPathIntoReduUndoHistory(Layer.PaintMode mode, Paint paint, MyPaint mypaint, ArrayList<MyPoint> points, int color, ArrayList<Cordinate> cords, ClipMode clipMode, ArrayList<Cordinate> copyCords, FigureStatus figureStatus,
    String text, int isTextHorizontal, ClipCoordinatesInfo clippingcordinateinfo, SELECTAREA_EVENT event) {
        // 履歴を記憶
        {
            pathHistory path2;
            if (mode == Layer.PaintMode.NORMAL || mode == Layer.PaintMode.ERASER || mode == Layer.PaintMode.BRUSH ||
                    mode == Layer.PaintMode.TEXTURE || mode == Layer.PaintMode.TEXTURE_GPEN || mode == Layer.PaintMode.TEXTURE_SYMBOL ||
                    mode == Layer.PaintMode.LINE || mode == Layer.PaintMode.GRADATION || mode == Layer.PaintMode.GRADATION_RADIAL || mode == Layer.PaintMode.BUCKET ||
                    mode == Layer.PaintMode.FIGURE_SQUARE || mode == Layer.PaintMode.FIGURE_SQUARE2 || mode == Layer.PaintMode.FIGURE_SQUARE3 ||
                    mode == Layer.PaintMode.FIGURE_TRIANGLE || mode == Layer.PaintMode.FIGURE_TRIANGLE2 || mode == Layer.PaintMode.FIGURE_HISHIGATA ||
                    mode == Layer.PaintMode.FIGURE_CIRCULAR || mode == Layer.PaintMode.FIGURE_OVAL || mode == Layer.PaintMode.FIGURE_OVAL2 ||
                    mode == Layer.PaintMode.FIGURE_ARROW || mode == Layer.PaintMode.FIGURE_ARROW2 ||
                    mode == Layer.PaintMode.FIGURE_SQUARE_NOFILL || mode == Layer.PaintMode.FIGURE_TRIANGLE_NOFILL || mode == Layer.PaintMode.FIGURE_OVAL_NOFILL || mode == Layer.PaintMode.FIGURE_ARROW_NOFILL ||
                    mode == Layer.PaintMode.TEXTMODE || mode == Layer.PaintMode.FEATHERING || mode == Layer.PaintMode.INSERTPICTUREMODE ||
                    mode == Layer.PaintMode.CLIPPATHMODE_RECT || mode == Layer.PaintMode.CLIPPATHMODE_OVAL || mode == Layer.PaintMode.SELECTAREA_RECT || mode == Layer.PaintMode.SELECTAREA_OVAL ||
                    mode == Layer.PaintMode.SELECTAREA_NAGEWA || mode == Layer.PaintMode.SELECTAREA_MAGIC) {
            // A clip-clear event takes priority over the mode, so any mode records only the
            // coordinates, clip mode and event. No path or paint copy is made for it.
            if (event != null && event == SELECTAREA_EVENT.CLIPCANVAS_CLEAR) {
                path2 = new pathHistory(mode, null, cords, null, clipMode, this.copyCords, figureStatus, null, -1, -1, -1, -1, clippingcordinateinfo, event);
            } else if (mode == Layer.PaintMode.NORMAL || mode == Layer.PaintMode.ERASER || mode == Layer.PaintMode.BRUSH) {
                // The path and paint are copied before mPath/mPath2 are reset below. Storing the
                // live objects would leave the history entry empty after the reset.
                Path localpath = new Path(mPath2);
                Paint localpaint = new Paint(paint);
                path2 = new pathHistory(localpath, localpaint, localpaint.getColor(), localpaint.getStrokeWidth());

                mPath.reset(); // パスをリセット
                mPath2.reset();

            } else if (mode == Layer.PaintMode.TEXTURE || mode == Layer.PaintMode.TEXTURE_GPEN ||
                    mode == Layer.PaintMode.TEXTURE_SYMBOL) {
                // Texture strokes use the MyPath/MyPaint pair, so these are the copies stored;
                // mMyPath2 is reset right after.
                MyPath localpath = new MyPath(mMyPath2);
                MyPaint localpaint = new MyPaint(mypaint);
                path2 = new pathHistory(mode, localpath, localpaint, localpaint.getColor(), localpaint.getStrokeWidth());

                mMyPath.reset(); // パスをリセット
                mMyPath2.reset();
            } else if (mode == Layer.PaintMode.FEATHERING) { // フェザリング
                MyPath localpath = new MyPath(mMyPath2);
                MyPaint localpaint = new MyPaint(paint);
                path2 = new pathHistory(mode, localpath, localpaint, localpaint.getColor(), localpaint.getStrokeWidth());

                mMyPath.reset(); // パスをリセット
                mMyPath2.reset();
            } else if (mode == Layer.PaintMode.LINE) { // 直線
                Paint paint2 = new Paint(mPaint);
                // LINE needs at least two points. Only the first two are kept, as start and end.
                path2 = new pathHistory(mode, (points.get(0)).x, (points.get(0)).y, (points.get(1)).x, (points.get(1)).y, paint2);
            } else if (mode == Layer.PaintMode.GRADATION || mode == Layer.PaintMode.GRADATION_RADIAL) { // グラデーション

                path2 = new pathHistory(mode, points, mPaint.getColor());
            } else if (mode == Layer.PaintMode.BUCKET) {

                // The saved-bitmap file number runs 1..HISTORY_MAX and then wraps to 1, so files
                // are reused as a ring. With HISTORY_MAX = 50, the 51st save overwrites file 1.
                // This counter is shared with the clipping and selection branches below.
                filenameAboveDatadata++;
                if(filenameAboveDatadata > HISTORY_MAX) {
                    filenameAboveDatadata = 1;
                }
                // 現在の絵内容をデータディレクトリに保存
                Bitmap figureBitmap1 = paintdata.getDrawingLayer().getPicture();
                // For a bucket fill the whole drawing layer is saved, so replay can restore the
                // pixels directly. If saving fails, the entry instead keeps the points and colours
                // so the fill can be recomputed.
                boolean bSaved = saveBitmapAboveDatadata(filenameAboveDatadata, figureBitmap1);
                if (bSaved) {
                    path2 = new pathHistory(mode, filenameAboveDatadata, mPaint.getColor());
                } else {
                    path2 = null;
                    if (mode == Layer.PaintMode.BUCKET) { // バケツ
                        path2 = new pathHistory(mode, points, color, mPaint.getColor());
                    }
                }
            } else if(mode == Layer.PaintMode.FIGURE_SQUARE2 || mode == Layer.PaintMode.FIGURE_SQUARE3 ||
                    mode == Layer.PaintMode.FIGURE_TRIANGLE || mode == Layer.PaintMode.FIGURE_TRIANGLE2 ||
                    mode == Layer.PaintMode.FIGURE_HISHIGATA || mode == Layer.PaintMode.FIGURE_CIRCULAR ||
                    mode == Layer.PaintMode.FIGURE_OVAL || mode == Layer.PaintMode.FIGURE_OVAL2 ||
                    mode == Layer.PaintMode.FIGURE_ARROW || mode == Layer.PaintMode.FIGURE_ARROW2 ||
                    mode == Layer.PaintMode.FIGURE_SQUARE_NOFILL || mode == Layer.PaintMode.FIGURE_TRIANGLE_NOFILL || mode == Layer.PaintMode.FIGURE_OVAL_NOFILL || mode == Layer.PaintMode.FIGURE_ARROW_NOFILL) { // フィギュア

                Paint paint2 = new Paint(mPaint);
                path2 = new pathHistory(mode, cords, copyCords, figureStatus, paint2, color, isTextHorizontal, -1);
            }   else if (mode == Layer.PaintMode.TEXTMODE) { // テキストモード

                Paint paint2 = new Paint(paint);
                // Text keeps only the first point, stored as both start and end.
                path2 = new pathHistory(mode, (points.get(0)).x, (points.get(0)).y, (points.get(0)).x, (points.get(0)).y, paint2, color, text, isTextHorizontal);

                mPath.reset(); // パスをリセット
                mPath2.reset();
            } else if (mode == Layer.PaintMode.INSERTPICTUREMODE) { // 画像貼り付け

                // A null text is stored as "" so the entry always holds a string for the image
                // URI.
                String textUriString = text == null ? "" : text;
                Paint paint2 = new Paint(mPaint);
                path2 = new pathHistory(mode, cords, figureStatus, color, textUriString);
            } else if (mode == Layer.PaintMode.CLIPPATHMODE_RECT || mode == Layer.PaintMode.CLIPPATHMODE_OVAL) {
                // クリッピングパス

                int filenameForRedoUndoAboveDatadata = -1;
                // Only when a clipboard image exists is it saved under the next ring number. The
                // entry stores that number, or -1 if nothing was saved.
                if (clipboardBitmap != null){
                    filenameAboveDatadata++;
                    if(filenameAboveDatadata > HISTORY_MAX) {
                        filenameAboveDatadata = 1;
                    }

                    saveBitmapAboveDatadata(filenameAboveDatadata, clipboardBitmap);
                    filenameForRedoUndoAboveDatadata = filenameAboveDatadata;
                }

                Paint paint2 = null;
                if (paint != null) {
                    paint2 = new Paint(paint);
                }
                path2 = new pathHistory(mode, cords, copyCords, figureStatus, paint2, color,isTextHorizontal,filenameForRedoUndoAboveDatadata);
            } else if (mode == Layer.PaintMode.SELECTAREA_RECT || mode == Layer.PaintMode.SELECTAREA_OVAL ||
            mode == Layer.PaintMode.SELECTAREA_NAGEWA || mode == Layer.PaintMode.SELECTAREA_MAGIC) {
                // 切り取り範囲選択

                int filenameForRedoUndoAboveDatadata = -1;
                if (clipboardBitmap != null){
                    filenameAboveDatadata++;
                    if(filenameAboveDatadata > HISTORY_MAX) {
                        filenameAboveDatadata = 1;
                    }

                    // Selections save through fingerPaint under the same numbering as
                    // saveBitmapAboveDatadata. Replay at 702 passes the number as a string name.
                    fingerPaint.saveBitmapToDatadata2(clipboardBitmap, "" + filenameAboveDatadata, null);
                    filenameForRedoUndoAboveDatadata = filenameAboveDatadata;
                }

                MyPath localpath = null;
                // An empty selection path is stored as null instead of an empty copy.
                if (mMyPath2 != null && mMyPath2.getPathList().size() != 0) {
                    localpath = new MyPath(mMyPath2);
                }

                path2 = new pathHistory(mode, localpath, cords, points, clipMode, copyCords, figureStatus, paint, color, isTextHorizontal, mThresholdOfBorder, filenameForRedoUndoAboveDatadata, clippingcordinateinfo, event);
            } else {
                // No mode inside the outer condition reaches this branch except FIGURE_SQUARE. Its
                // entry keeps the rectangle's corners in canvas coordinates and the angle, as its
                // replays read them.
                path2 = new pathHistory(mode, getLogicalX(xstart), getLogicalY(ystart), getLogicalX(xend), getLogicalY(yend), new Paint(mPaint), color);
            }
            // Inserting at indexHistory and then advancing it keeps indexHistory pointing just
            // past the newest entry. Entries from indexHistory onward are redo steps, and the loop
            // at the end of the method discards them.
            pathHistories.add(indexHistory, path2);
            indexHistory++;

                // When the history is full, the oldest entry (index 0) is drawn into
                // undoRedoCanvas so its effect survives its removal. Undo can then rebuild the
                // picture from undoRedoBitmap plus the remaining entries. With HISTORY_MAX = 50,
                // the 50th push draws entry 0, removes it, and leaves 49 entries with indexHistory
                // at 49.
                if (indexHistory == HISTORY_MAX) {
                    // 履歴が一杯なので最も古い履歴をアンドゥリドウ用ビットマップに描きこむ

                    pathHistory path0 = pathHistories.get(0);
                    Layer.PaintMode mode0 = path0.getPaintMode();

                    // 　クリッピングパスのクリッピング状態をアンドゥリドウ用キャンバスに反映して設定

                    clipCanvas(undoRedoCanvas, mClipCoordinatesInfosForUndoRedo);

                    if (path0.event == SELECTAREA_EVENT.CLIPCANVAS_CLEAR) {
                        clipCanvasClear(undoRedoCanvas);
                    } else {

                        if (mode0 == Layer.PaintMode.NORMAL || mode0 == Layer.PaintMode.ERASER || mode0 == Layer.PaintMode.BRUSH) {
                            // mPath2 is pointed at the stored path object itself, not a copy. The
                            // next reset of mPath2 therefore also clears this entry's path, which
                            // is about to be removed anyway.
                            mPath2 = path0.getPath();
                            Paint mPaint2 = path0.getPaint();
                            undoRedoCanvas.drawPath(mPath2, mPaint2);


                        } else if (mode0 == Layer.PaintMode.TEXTURE || mode0 == Layer.PaintMode.TEXTURE_GPEN || mode0 == Layer.PaintMode.TEXTURE_SYMBOL) { // テクスチャ筆

                            MyPath localpath1 = path0.getMyPath();
                            MyPaint localMyPaint = path0.getMyPaint();
                            MyCanvas mMyCanvas = new MyCanvas();
                            mMyCanvas.setCanvas(undoRedoCanvas);
                            mMyCanvas.drawPath(localpath1, localMyPaint);


                        } else if (mode0 == Layer.PaintMode.FEATHERING) { // フェザリング
                            MyPath localpath1 = path0.getMyPath();
                            MyPaint localMyPaint = path0.getMyPaint();

                            int size = 0;
                            if (localpath1 != null) {
                                size = localpath1.getPathList().size();
                            }
                            int x, y;

                            // The size check inside the loop is always true here. Each stored
                            // point is truncated to int pixels before feathering.
                            for (int i = 0; i < size; i++) {
                                if (size != 0) {
                                    x = (int) ((MyPath.XY) localpath1.getPathList().get(i)).x;
                                    y = (int) ((MyPath.XY) localpath1.getPathList().get(i)).y;
                                    doFeathering(undoRedoBitmap, x, y, localMyPaint.getStrokeWidth());
                                }
                            }

                        } else if (mode0 == Layer.PaintMode.LINE) { // 直線
                            float mstartx, mstarty, mendx, mendy;

                            mstartx = path0.getPoints().get(0).x;
                            mstarty = path0.getPoints().get(0).y;
                            mendx = path0.getPoints().get(1).x;
                            mendy = path0.getPoints().get(1).y;
                            Paint mPaint1 = path0.getPaint();
                            undoRedoCanvas.drawLine(mstartx, mstarty, mendx, mendy, mPaint1);
                        } else if (mode0 == Layer.PaintMode.GRADATION) { // グラデーション
                            float startx2, starty2, endx2, endy2;
                            startx2 = path0.getPoints().get(0).x;
                            starty2 = path0.getPoints().get(0).y;
                            endx2 = path0.getPoints().get(1).x;
                            endy2 = path0.getPoints().get(1).y;
                            int cl = path0.getColor();
                            // Same RGB as the stored colour with alpha 0, so the gradient fades to
                            // transparent. For example, 0xFF336699 becomes 0x00336699.
                            int col = Color.argb(0, Color.red(cl), Color.green(cl), Color.blue(cl));
                            LinearGradient lg = new LinearGradient(startx2, starty2, endx2, endy2, cl, col, Shader.TileMode.CLAMP);
                            Paint mPaintTemp = new Paint();
                            mPaintTemp.setShader(lg);

                            float left = 0;
                            float top = 0;
                            float right = (float) paintdata.getLayer(0).getPicture().getWidth();
                            float bottom = (float) paintdata.getLayer(0).getPicture().getHeight();
                            // The gradient is drawn over the full size of layer 0's picture. CLAMP
                            // extends the end colours past the two points.
                            undoRedoCanvas.drawRect(left, top, right, bottom, mPaintTemp);
                        } else if (mode0 == Layer.PaintMode.GRADATION_RADIAL) { // グラデーション

                            float startx2, starty2, endx2, endy2;
                            startx2 = path0.getPoints().get(0).x;
                            starty2 = path0.getPoints().get(0).y;
                            endx2 = path0.getPoints().get(1).x;
                            endy2 = path0.getPoints().get(1).y;
                            int cl = path0.getColor();
                            int col = Color.argb(0, Color.red(cl), Color.green(cl), Color.blue(cl));

                            // 距離計算
                            float radius = MyLib.distance(startx2, starty2, endx2, endy2);
                            // RadialGradient rejects a radius of zero or less, which happens when
                            // the start and end points coincide, so the radius is clamped to 1.
                            if (radius <= 0) {
                                radius = 1.0f;
                            }

                            RadialGradient rg = new RadialGradient(startx2, starty2, radius, cl, col, Shader.TileMode.CLAMP);

                            Paint mPaintTemp = new Paint();
                            mPaintTemp.setShader(rg);

                            float left = 0;
                            float top = 0;
                            float right = (float) paintdata.getLayer(0).getPicture().getWidth();
                            float bottom = (float) paintdata.getLayer(0).getPicture().getHeight();

                            undoRedoCanvas.drawRect(left, top, right, bottom, mPaintTemp);
                        } else if (mode0 == Layer.PaintMode.BUCKET) { // バケツ
                            float startx = 0;
                            float starty = 0;
                            float endx = 0;
                            float endy = 0;
                            // Points are read only when exactly two are stored. Otherwise the fill
                            // point stays at 0,0.
                            if (path0.getPoints() != null) {
                                if (path0.getPoints().size() == 2) {
                                    startx = path0.getPoints().get(0).x;
                                    starty = path0.getPoints().get(0).y;
                                    endx = path0.getPoints().get(1).x;
                                    endy = path0.getPoints().get(1).y;
                                }
                            }

                            int color1 = path0.getColor();
                            int color2 = path0.getColor2();
                            Paint mPaint1 = new Paint();

                            int filename0 = path0.getFilename();

                            // A file number of -1 marks an entry with no saved bitmap, and the
                            // fill is redone at the stored end point. Otherwise the canvas is
                            // cleared and replaced with the saved picture, because that file holds
                            // the full layer.
                            if (filename0 == -1 && mode0 == Layer.PaintMode.BUCKET) {

                                paintdata.getDrawingLayer().getPicture();

                                MyLib.doBucket(undoRedoBitmap, (int) endx, (int) endy, color1, color2);
                            } else {
                                undoRedoCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                                Bitmap tmpBitmap1 = loadBitmapAboveDatadata(filename0);
                                undoRedoCanvas.drawBitmap(tmpBitmap1, 0, 0, null);
                            }

                        } else if (mode0 == Layer.PaintMode.FIGURE_SQUARE) { // 四角
                            float startx2, starty2, endx2, endy2;
                            startx2 = path0.getPoints().get(0).x;
                            starty2 = path0.getPoints().get(0).y;
                            endx2 = path0.getPoints().get(1).x;
                            endy2 = path0.getPoints().get(1).y;

                            Paint mPaintLocal = path0.getPaint();

                            float fAngle = path0.getAngle();

                            // Rotation is about the rectangle's centre and is undone by restore,
                            // so later entries are drawn unrotated.
                            undoRedoCanvas.save();
                            MyPoint myPoint = getCenterOfRect(startx2, starty2, endx2, endy2);
                            undoRedoCanvas.rotate(fAngle, myPoint.x, myPoint.y);

                            undoRedoCanvas.drawRect(startx2, starty2, endx2, endy2, mPaintLocal);
                            undoRedoCanvas.restore();

                        } else if (mode0 == Layer.PaintMode.FIGURE_SQUARE2 ||
                                mode0 == Layer.PaintMode.FIGURE_SQUARE3 ||
                                mode0 == Layer.PaintMode.FIGURE_TRIANGLE ||
                                mode0 == Layer.PaintMode.FIGURE_TRIANGLE2 ||
                                mode0 == Layer.PaintMode.FIGURE_HISHIGATA ||
                                mode0 == Layer.PaintMode.FIGURE_CIRCULAR ||
                                mode0 == Layer.PaintMode.FIGURE_OVAL ||
                                mode0 == Layer.PaintMode.FIGURE_OVAL2 ||
                                mode0 == Layer.PaintMode.FIGURE_ARROW || mode0 == Layer.PaintMode.FIGURE_ARROW2 ||
                                mode0 == Layer.PaintMode.FIGURE_SQUARE_NOFILL || mode0 == Layer.PaintMode.FIGURE_TRIANGLE_NOFILL || mode0 == Layer.PaintMode.FIGURE_OVAL_NOFILL || mode0 == Layer.PaintMode.FIGURE_ARROW_NOFILL) { // フィギュア
                            // Only figures whose placement was completed are drawn. Entries still
                            // in another status leave the canvas unchanged.
                            if(path0.getFigureStatus() == FigureStatus.DONE) {

                                if (path0.getCordinates() != null) {
                                    ArrayList<Cordinate> cordinateList0 = new ArrayList<>();

                                    // 表示座標に変換
                                    for (int j = 0; j < path0.getCordinates().size(); j++) {
                                        float cordX = getDisplayX(path0.getCordinates().get(j).x);
                                        // Stored coordinates are converted to display coordinates,
                                        // matching what done_figure_cordinate expects.
                                        float cordY = getDisplayY(path0.getCordinates().get(j).y);
                                        cordinateList0.add(new Cordinate(cordX, cordY, path0.getCordinates().get(j).edge, path0.getCordinates().get(j).selected));
                                    }

                                    ArrayList<Cordinate> endpoints0 = new ArrayList<>();
                                    endpoints0.add(new Cordinate(getDisplayX(path0.startX), getDisplayY(path0.startY), false, false));
                                    endpoints0.add(new Cordinate(getDisplayX(path0.endX), getDisplayY(path0.endY), false, false));

                                    int count = cordinateList0.size();

                                    // 中央の座標を計算
                                    float left = 10000.0f;
                                    float right = 0.0f;
                                    float top = 10000.0f;
                                    float bottom = 0.0f;

                                    for (int k = 0; k < count; k++) {
                                        // 最小値と最大値を更新
                                        left = Math.min(left, cordinateList0.get(k).x);
                                        top = Math.min(top, cordinateList0.get(k).y);

                                        right = Math.max(right, cordinateList0.get(k).x);
                                        bottom = Math.max(bottom, cordinateList0.get(k).y);
                                    }
                                    float initial_figure_center_x = left + ((right - left) / 2.0f);
                                    float initial_figure_center_y = top + ((bottom - top) / 2.0f);

                                    int angle01 = (int)path0.getAngle();

                                    Paint paint01 = new Paint();
                                    paint01.set(path0.getPaint());

                                    FigureStatus mPendingFigureStatus = path0.getFigureStatus();

                                    if (mPendingFigureStatus == FigureStatus.DONE) {
                                        // done_figure_cordinate reads this.figureStatus and
                                        // figureAngle, so they are forced to UP for the replay and
                                        // restored afterwards, leaving the figure being edited
                                        // unchanged.
                                        FigureStatus figureStatusTemp = this.figureStatus;
                                        int figureAngleTemp = figureAngle;
                                        this.figureStatus = FigureStatus.UP;

                                        int fill01 = path0.getFill();
                                        done_figure_cordinate(undoRedoCanvas, mode0, cordinateList0,endpoints0, initial_figure_center_x, initial_figure_center_y, angle01, paint01, fill01,  false);

                                        this.figureStatus = figureStatusTemp;
                                        figureAngle = figureAngleTemp;
                                    }

                                }
                            }



                        } else if (mode0 == Layer.PaintMode.TEXTMODE) { // テキストモード
                            drawText(undoRedoCanvas, path0.getPaint(), path0.getPoints().get(0).x, path0.getPoints().get(0).y, path0.getText(), path0.getIsTextHorizontal());

                        } else if (mode0 == Layer.PaintMode.INSERTPICTUREMODE) { // 画像貼り付け
                            // The saved status is restored at the end of this branch.
                            FigureStatus figureStatusTemp = this.figureStatus;
                            this.figureStatus = FigureStatus.UP;

                            ArrayList<Cordinate> cordinates0 = path0.getCordinates();
                            // An entry without coordinates is replayed as an empty one, so the
                            // oldest entry is still removed and indexHistory decremented.
                            if (cordinates0 == null) {
                                cordinates0 = new ArrayList<>();
                            }

                            String textUriString0 = path0.getText();
                            if (clipboardBitmap != null) {
                                clipboardBitmap.recycle();
                                clipboardBitmap = null;
                            }
                            // clipboardBitmap is temporarily replaced with the pasted image so
                            // done_figure_cordinate draws it. It is reloaded below to match the
                            // current paint mode.
                            clipboardBitmap = decodeBitmapFromUriString(textUriString0);


                            ArrayList<Cordinate> cordinateList0 = new ArrayList<>();

                            // 表示座標に変換
                            for (int j = 0; j < cordinates0.size(); j++) {
                                float cordX = getDisplayX(cordinates0.get(j).x);
                                float cordY = getDisplayY(cordinates0.get(j).y);
                                cordinateList0.add(new Cordinate(cordX, cordY, cordinates0.get(j).edge, cordinates0.get(j).selected));
                            }

                            ArrayList<Cordinate> endpoints0 = new ArrayList<>();
                            endpoints0.add(new Cordinate(-1000, -1000, false, false));
                            endpoints0.add(new Cordinate(-1000, -1000, false, false));

                            xstart = 0;
                            ystart = 0;
                            xend = 0;
                            yend = 0;

                            int count = cordinateList0.size();

                            float left = 10000.0f;
                            float right = 0.0f;
                            float top = 10000.0f;
                            float bottom = 0.0f;

                            for (int k = 0; k < count; k++) {
                                // 最小値と最大値を更新
                                left = Math.min(left, cordinateList0.get(k).x);
                                top = Math.min(top, cordinateList0.get(k).y);

                                right = Math.max(right, cordinateList0.get(k).x);
                                bottom = Math.max(bottom, cordinateList0.get(k).y);
                            }
                            float initial_figure_center_x = left + ((right - left) / 2.0f);
                            float initial_figure_center_y = top + ((bottom - top) / 2.0f);

                            int angle0 = (int)path0.getAngle();

                            this.figureStatus = path0.getFigureStatus();
                            if (this.figureStatus == FigureStatus.DONE) {
                                this.figureStatus = FigureStatus.UP;
                                int fill0 = path0.getFill();
                                done_figure_cordinate(undoRedoCanvas, mode0, cordinateList0, endpoints0, initial_figure_center_x, initial_figure_center_y, angle0, mPaint, fill0, false);


                            }
                            this.figureStatus = figureStatusTemp;


                            // This restores the clipboard image expected by the mode the user is
                            // in now, because the replay above overwrote clipboardBitmap.
                            if (paintdata.getPaintMode() == Layer.PaintMode.INSERTPICTUREMODE) {
                                if (clipboardBitmap != null) {
                                    clipboardBitmap.recycle();
                                    clipboardBitmap = null;
                                }
                                clipboardBitmap = decodeBitmapFromUriString(clipboardUriString);
                            } else if (paintdata.getPaintMode() == Layer.PaintMode.SELECTAREA_RECT || paintdata.getPaintMode() == Layer.PaintMode.SELECTAREA_OVAL ||
                                    paintdata.getPaintMode() == Layer.PaintMode.SELECTAREA_NAGEWA || paintdata.getPaintMode() == Layer.PaintMode.SELECTAREA_MAGIC) {
                                if (clipboardBitmap != null) {
                                    clipboardBitmap.recycle();
                                    clipboardBitmap = null;
                                }

                                // 矩形クリップボード画像を取得
                                clipboardBitmap = fingerPaint.loadBitmapFromDatadata2("clipboard", 300);


                            }

                        } else if (mode0 == Layer.PaintMode.CLIPPATHMODE_RECT || mode0 == Layer.PaintMode.CLIPPATHMODE_OVAL) { // クリッピングパス
                            if (path0.getFigureStatus() == FigureStatus.DONE && path0.getCordinates() != null) {

                                ArrayList<Cordinate> cordinateList0 = new ArrayList<>();

                                // 表示座標に変換
                                for (int j = 0; j < path0.getCordinates().size(); j++) {
                                    float cordX = getDisplayX(path0.getCordinates().get(j).x);
                                    float cordY = getDisplayY(path0.getCordinates().get(j).y);
                                    cordinateList0.add(new Cordinate(cordX, cordY, path0.getCordinates().get(j).edge, path0.getCordinates().get(j).selected));
                                }

                                ArrayList<Cordinate> endpoints0 = new ArrayList<>();
                                endpoints0.add(new Cordinate(-1000, -1000, false, false));
                                endpoints0.add(new Cordinate(-1000, -1000, false, false));

                                int count = cordinateList0.size();

                                // 中央の座標を計算
                                float left = 10000.0f;
                                float right = 0.0f;
                                float top = 10000.0f;
                                float bottom = 0.0f;

                                for (int k = 0; k < count; k++) {
                                    // 最小値と最大値を更新
                                    left = Math.min(left, cordinateList0.get(k).x);
                                    top = Math.min(top, cordinateList0.get(k).y);

                                    right = Math.max(right, cordinateList0.get(k).x);
                                    bottom = Math.max(bottom, cordinateList0.get(k).y);
                                }
                                // The centre is truncated to int here, unlike the float centre
                                // used for figures. For example, a box from 10 to 15 gives 12.
                                int initial_figure_center_x = (int) (left + ((right - left) / 2.0f));
                                int initial_figure_center_y = (int) (top + ((bottom - top) / 2.0f));

                                int angle0 = (int) path0.getAngle();
                                Paint paint0 = new Paint();

                                int filename = path0.getFilename();
                                // -1 means no clipboard bitmap was saved with this entry, so the
                                // current clipboardBitmap is used as is.
                                if (filename != -1) {
                                    clipboardBitmap = loadBitmapAboveDatadata(filename);
                                }

                                if (path0.getFigureStatus() == FigureStatus.DONE) {
                                    // The pasted flag, status and angle of the replayed entry are
                                    // swapped in for the call and then restored in reverse. The
                                    // current editing state is unchanged after the replay.
                                    boolean mPastedTemp = mPasted;
                                    mPasted = path0.getPasted();

                                    FigureStatus figureStatusTemp = this.figureStatus;
                                    int figureAngleTemp = figureAngle;
                                    this.figureStatus = FigureStatus.UP;

                                    done_figure_cordinate(undoRedoCanvas, mode0, cordinateList0, endpoints0, initial_figure_center_x, initial_figure_center_y, angle0, paint0, 0, false);

                                    this.figureStatus = figureStatusTemp;
                                    figureAngle = figureAngleTemp;
                                    mPasted = mPastedTemp;

                                    // The clipboard image is reloaded by name after the replay,
                                    // because the entry's own saved file replaced it above.
                                    clipboardBitmap = loadBitmapAboveDatadata("clipboardBitmap");
                                }

                            } else {
                                // An entry that is not DONE but has a paint and copy coordinates
                                // is a cut. The copied area is cut from the canvas instead.
                                if (path0.getFigureStatus() != FigureStatus.DONE && path0.getPaint() != null && path0.getCopyCordinates() != null) {
                                    // 矩形領域を切り取り
                                    cut_cliparea_bitmap(path0.getPaint(), path0.getCopyCordinates(), undoRedoCanvas,false);
                                }
                            }

                            } else if (mode0 == Layer.PaintMode.SELECTAREA_RECT || mode0 == Layer.PaintMode.SELECTAREA_OVAL ||
                                mode0 == Layer.PaintMode.SELECTAREA_NAGEWA || mode0 == Layer.PaintMode.SELECTAREA_MAGIC) {
                                // 切り取り範囲選択

                            ArrayList<Cordinate> cordinateList0 = new ArrayList<>();

                            if (path0.getCordinates() != null) {
                                // 表示座標に変換
                                for (int j = 0; j < path0.getCordinates().size(); j++) {
                                    float cordX = getDisplayX(path0.getCordinates().get(j).x);
                                    float cordY = getDisplayY(path0.getCordinates().get(j).y);
                                    cordinateList0.add(new Cordinate(cordX, cordY, path0.getCordinates().get(j).edge, path0.getCordinates().get(j).selected));
                                }
                            }

                            ArrayList<Cordinate> endpoints0 = new ArrayList<>();
                            endpoints0.add(new Cordinate(-1000, -1000, false, false));
                            endpoints0.add(new Cordinate(-1000, -1000, false, false));

                            int count = cordinateList0.size();

                            // 中央の座標を計算
                            float left = 10000.0f;
                            float right = 0.0f;
                            float top = 10000.0f;
                            float bottom = 0.0f;

                            for (int k = 0; k < count; k++) {
                                // 最小値と最大値を更新
                                top = Math.min(top, cordinateList0.get(k).y);
                                left = Math.min(left, cordinateList0.get(k).x);

                                bottom = Math.max(bottom, cordinateList0.get(k).y);
                                right = Math.max(right, cordinateList0.get(k).x);
                            }
                            int initial_figure_center_x = (int) (left + ((right - left) / 2.0f));
                            int initial_figure_center_y = (int) (top + ((bottom - top) / 2.0f));

                            int angle0 = (int) path0.getAngle();
                            ClipMode clipMode1 = path0.clipMode;
                            Paint paint0 = new Paint();
                            FigureStatus figureStatus0 = path0.getFigureStatus();

                            // Rectangle and oval selections keep their clip as coordinates plus
                            // rotation angle. Lasso and magic selections have it converted from
                            // the stored path with angle 0. Both are added to the list that
                            // clipCanvas applies to later replays.
                            if ((mode0 == Layer.PaintMode.SELECTAREA_RECT || mode0 == Layer.PaintMode.SELECTAREA_OVAL) &&
                                    path0.event == SELECTAREA_EVENT.CLIPCANVAS &&
                                    path0.getCordinates() != null && path0.getCordinates().size() != 0) {

                                Region.Op mRegionOp = getRegionOp(path0.clipMode);

                                int angle1 = path0.getAngle();
                                ClipCoordinatesInfo clippingCoordinateInfoAdd = new ClipCoordinatesInfo(path0.getCordinates(), angle1, mRegionOp);
                                mClipCoordinatesInfosForUndoRedo.add(clippingCoordinateInfoAdd);

                            } else if ((mode0 == Layer.PaintMode.SELECTAREA_NAGEWA || mode0 == Layer.PaintMode.SELECTAREA_MAGIC) &&
                                    path0.event == SELECTAREA_EVENT.CLIPCANVAS) {
                                MyPath myPath = path0.getMyPath();
                                ArrayList<Cordinate> cordinates = mypath2Coordinates(myPath,false);
                                Region.Op mRegionOp = getRegionOp(path0.clipMode);
                                ClipCoordinatesInfo clippingCoordinateInfoAdd = new ClipCoordinatesInfo(cordinates,0, mRegionOp);
                                mClipCoordinatesInfosForUndoRedo.add(clippingCoordinateInfoAdd);
                            } else if (path0.event == SELECTAREA_EVENT.CUTSELECTAREA) {

                                // The stored paint fills the clipped region, cutting the selection
                                // out. The clip is then cleared so later entries draw unclipped.
                                undoRedoCanvas.drawPaint(path0.getPaint());
                                clipCanvasClear(undoRedoCanvas);
                            } else if (path0.event == SELECTAREA_EVENT.PASTE) {
                                clipCanvasClear(undoRedoCanvas);
                            } else if (path0.event == SELECTAREA_EVENT.CLIPCANVAS_CLEAR) {
                                clipCanvasClear(undoRedoCanvas);
                            } else if (figureStatus0 == FigureStatus.DONE) {
                                boolean mPastedTemp = mPasted;
                                mPasted = path0.getPasted();

                                int filename = path0.getFilename();

                                FigureStatus figureStatusTemp = this.figureStatus;
                                int figureAngleTemp = figureAngle;
                                this.figureStatus = FigureStatus.UP;

                                // Passes the entry's file number as the image name so the saved
                                // selection bitmap is drawn. It is -1 as text when none was saved.
                                done_figure_cordinate(undoRedoCanvas, filename + "", mode0, cordinateList0, endpoints0, initial_figure_center_x, initial_figure_center_y, angle0, paint0, 0, false);


                                this.figureStatus = figureStatusTemp;

                                figureAngle = figureAngleTemp;
                                mPasted = mPastedTemp;

                                if (paintdata.getPaintMode() == Layer.PaintMode.INSERTPICTUREMODE) {
                                    if (clipboardBitmap != null) {
                                        clipboardBitmap.recycle();
                                        clipboardBitmap = null;
                                    }
                                    clipboardBitmap = decodeBitmapFromUriString(clipboardUriString);
                                } else if (paintdata.getPaintMode() == Layer.PaintMode.SELECTAREA_RECT || paintdata.getPaintMode() == Layer.PaintMode.SELECTAREA_OVAL ||
                                        paintdata.getPaintMode() == Layer.PaintMode.SELECTAREA_NAGEWA || paintdata.getPaintMode() == Layer.PaintMode.SELECTAREA_MAGIC) {

                                    if (clipboardBitmap != null) {
                                        clipboardBitmap.recycle();
                                        clipboardBitmap = null;
                                    }
                                    // 矩形クリップボード画像を取得
                                    clipboardBitmap = fingerPaint.loadBitmapFromDatadata2("clipboard", 300);

                                }
                            }

                        }
                    }

                        pathHistories.remove(0); // 0番目を削除
                        indexHistory--; // 現在のindexを1減らす
                    }

                    // 現在のindexより後ろの履歴は削除
            while (indexHistory != pathHistories.size()) {
                pathHistories.remove(indexHistory);
            }
            }

        }
    }

	private void double_touch_down(float mXa, float mYa, float mXb, float mYb) {
		stayAtSamePlaceForLongTime = 0;
		Layer.PaintMode paintMode = paintdata.getDrawingLayer().getPaintMode();
		// Outside the rect and oval area-selection modes, a figure still being touched is reset. A
		// placed or transformed figure goes to UP, so the next two-finger move can carry it along.
		if (paintMode != Layer.PaintMode.SELECTAREA_RECT && paintMode != Layer.PaintMode.SELECTAREA_OVAL) {
			if (figureStatus == FigureStatus.TOUCH) {
				figureStatus = FigureStatus.INITIAL;
				figureAngle = 0;
			} else if (figureStatus == FigureStatus.ROTATE || figureStatus == FigureStatus.MOVE
					|| figureStatus == FigureStatus.SCALE || figureStatus == FigureStatus.SELECTING
					|| figureStatus == FigureStatus.DONE) {
				figureStatus = FigureStatus.UP;
			}
		} else if (figureStatus == FigureStatus.TOUCH && cords != null && cords.size() != 0) {
			figureStatus = FigureStatus.INITIAL;
			figureAngle = 0;
			cords.clear();
		} else if (figureStatus == FigureStatus.ROTATE || figureStatus == FigureStatus.MOVE
				|| figureStatus == FigureStatus.SCALE || figureStatus == FigureStatus.SELECTING
				|| figureStatus == FigureStatus.DONE) {
			figureStatus = FigureStatus.UP;
		}
		// The finger gaps and distance are the baseline that double_touch_move compares against.
		// mPinchDistance must be set here, or the first move would compare against the previous gesture.
		float dx = Math.abs(mXa - mXb);
		float dy = Math.abs(mYa - mYb);
		float distance = (float)Math.sqrt(dx * dx + dy * dy);
		this.mXa = mXa;
		this.mYa = mYa;
		this.mXb = mXb;
		this.mYb = mYb;
		mXX = dx;
		mYY = dy;
		mPinchDistance = distance;
	}

	private void double_touch_up() {
		paintdata.setBitmapTopTrim_BitmapBottomTrim_UsingAsyncTask();
	}

	/*
	 * Two-finger move: scrolls (and drags the selected figure) while the
	 * distance between the fingers stays nearly constant, zooms otherwise.
	 */
	private void double_touch_move(float mXa, float mYa, float mXb, float mYb) {
		// Marks the background top/bottom trim decode as stale during the gesture;
		// double_touch_up() starts it again.
		paintdata.gStatusOfDecodeBitmapTopTrim_BottomTrim = -2;
		Layer.PaintMode paintMode = paintdata.getDrawingLayer().getPaintMode();
		stayAtSamePlaceForLongTime = 0;
		multiTouch = 1;
		float textX = 0.0f;
		float textY;
		if (paintMode == Layer.PaintMode.GRADATION || paintMode == Layer.PaintMode.GRADATION_RADIAL) {
			xstart = 0.0f;
			ystart = 0.0f;
			xend = 0.0f;
			yend = 0.0f;
		}
		if (figureStatus == FigureStatus.TOUCH) {
			figureStatus = FigureStatus.INITIAL;
		}
		if (figureStatus != FigureStatus.UP) {
			figureAngle = 0;
		}
		float dx = Math.abs(mXa - mXb);
		float dy = Math.abs(mYa - mYb);
		float distance = (float)Math.sqrt(dx * dx + dy * dy);
		Math.abs(dx - mXX);
		Math.abs(dy - mYY);
		float distanceDiff = Math.abs(distance - this.mPinchDistance);
		float touchTolerance = getResources().getDimension(R.dimen.size_touch_tolerance);
		// While the finger distance changes by at most four tolerances, the gesture counts as a
		// scroll. Between one and four tolerances it is a scroll, not a zoom, because this branch
		// is tested first. At one tolerance or less nothing zooms.
		if (distanceDiff <= 4.0f * touchTolerance) {
			getPoint_of_figureWorld_2(this.mXa, this.mYa);
			getPoint_of_figureWorld_2(mXa, mXb);
			float moveX = mXa - this.mXa;
			float moveY = mYa - this.mYa;
			if (paintMode == Layer.PaintMode.FIGURE_SQUARE && figureStatus == FigureStatus.UP) {
				xstart += moveX;
				xend += moveX;
				ystart += moveY;
				yend += moveY;
				textY = 0.0f;
			} else if ((paintMode != Layer.PaintMode.FIGURE_SQUARE2 && paintMode != Layer.PaintMode.FIGURE_SQUARE3
					&& paintMode != Layer.PaintMode.FIGURE_HISHIGATA && paintMode != Layer.PaintMode.FIGURE_CIRCULAR
					&& paintMode != Layer.PaintMode.FIGURE_OVAL && paintMode != Layer.PaintMode.FIGURE_OVAL2
					&& paintMode != Layer.PaintMode.FIGURE_ARROW && paintMode != Layer.PaintMode.FIGURE_ARROW2
					&& paintMode != Layer.PaintMode.FIGURE_TRIANGLE && paintMode != Layer.PaintMode.FIGURE_TRIANGLE2
					&& paintMode != Layer.PaintMode.FIGURE_SQUARE_NOFILL
					&& paintMode != Layer.PaintMode.FIGURE_TRIANGLE_NOFILL
					&& paintMode != Layer.PaintMode.FIGURE_OVAL_NOFILL
					&& paintMode != Layer.PaintMode.FIGURE_ARROW_NOFILL
					&& paintMode != Layer.PaintMode.INSERTPICTUREMODE && paintMode != Layer.PaintMode.CLIPPATHMODE_RECT
					&& paintMode != Layer.PaintMode.CLIPPATHMODE_OVAL && paintMode != Layer.PaintMode.SELECTAREA_RECT
					&& paintMode != Layer.PaintMode.SELECTAREA_OVAL && paintMode != Layer.PaintMode.SELECTAREA_NAGEWA
					&& paintMode != Layer.PaintMode.SELECTAREA_MAGIC) || figureStatus != FigureStatus.UP) {
				// Text is anchored in canvas coordinates: it is converted before setRect() changes
				// the mapping and converted back to display coordinates after, so it stays on the
				// same canvas point while the view scrolls.
				if (paintMode == Layer.PaintMode.TEXTMODE) {
					textX = getLogicalX(xend);
					textY = getLogicalY(yend);
				} else {
					textY = 0.0f;
				}
			} else {
				// move the figure together with the view
				int size = cords.size();
				for (int i = 0; i < size; i++) {
					if (size == 0) {
						return;
					}
					cords.get(i).x = cords.get(i).x + moveX;
					cords.get(i).y = cords.get(i).y + moveY;
				}
				ArrayList<Cordinate> cordsGradation = this.cordsGradation;
				if (cordsGradation != null) {
					int gradationSize = cordsGradation.size();
					for (int i = 0; i < gradationSize; i++) {
						if (gradationSize == 0) {
							return;
						}
						this.cordsGradation.get(i).x = this.cordsGradation.get(i).x + moveX;
						this.cordsGradation.get(i).y = this.cordsGradation.get(i).y + moveY;
					}
				}
				int handleSize = cordsHandle.size();
				for (int i = 0; i < handleSize; i++) {
					if (handleSize == 0) {
						return;
					}
					cordsHandle.get(i).x = cordsHandle.get(i).x + moveX;
					cordsHandle.get(i).y = cordsHandle.get(i).y + moveY;
				}
				figureCenterX += moveX;
				figureCenterY += moveY;
				textY = 0.0f;
			}
			// Scrolling follows only the first pointer's movement since the last event. The second
			// pointer is stored but does not affect the offset.
			scrollX += mXa - this.mXa;
			scrollY += mYa - this.mYa;
			setRect();
			// The stored pointers, their x and y gaps and their distance become the baseline for
			// the next move event. Without this, each move would be measured from the gesture
			// start and the motion would accumulate.
			this.mXa = mXa;
			this.mYa = mYa;
			this.mXb = mXb;
			this.mYb = mYb;
			mXX = dx;
			mYY = dy;
			this.mPinchDistance = distance;
			if (paintMode == Layer.PaintMode.TEXTMODE) {
				xend = getDisplayX(textX);
				yend = getDisplayY(textY);
			}
		} else if (distanceDiff > touchTolerance) {
			// Pinch zoom: zoomDelta is the change in scale that keeps scale*distance constant, and
			// zoom() gets it negated. Example: scale 50, previous distance 200, new distance 250
			// gives (200*50 - 50*250)/250 = -10, so zoom(10).
			float zoomDelta = (this.mPinchDistance * scale - scale * distance) / distance;
			// A slow pinch can give a delta that truncates to 0, so a step of at least 5 is forced
			// in the direction the fingers moved. If the distance is unchanged, no step is forced.
			if ((int)zoomDelta == 0) {
				if (distance - this.mPinchDistance > 0.0f) {
					zoomDelta = -5.0f;
				} else if (distance - this.mPinchDistance < 0.0f) {
					zoomDelta = 5.0f;
				}
			}
			zoom((int)(zoomDelta * -1.0f));
			this.mXa = mXa;
			this.mYa = mYa;
			this.mXb = mXb;
			this.mYb = mYb;
			mXX = dx;
			mYY = dy;
			this.mPinchDistance = distance;
			fingerPaint.rewriteTitle();
		}
		mDirtyForBitmapClipLine = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		int pointerCount = event.getPointerCount();
		if (pointerCount == 1) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				touch_start(x, y);
				dirty = true;
				invalidate();
			} else if (action == MotionEvent.ACTION_UP) {
				touch_up();
				dirty = true;
				invalidate();
			} else if (action == MotionEvent.ACTION_MOVE) {
				touch_move(x, y);
				dirty = true;
				invalidate();
			} else if (action == MotionEvent.ACTION_POINTER_UP) {
				double_touch_up();
				dirty = true;
				invalidate();
			}
		} else if (pointerCount == 2) {
			int pointerId1 = event.getPointerId(0);
			float x1;
			float y1;
			// If a pointer's coordinates cannot be read, the event is declined with false and the
			// gesture state is left untouched.
			try {
				x1 = event.getX(event.findPointerIndex(pointerId1));
				y1 = event.getY(event.findPointerIndex(pointerId1));
				event.getPressure(event.findPointerIndex(pointerId1));
			} catch (Exception e) {
				return false;
			}
			int pointerId2 = event.getPointerId(1);
			float x2;
			float y2;
			try {
				x2 = event.getX(event.findPointerIndex(pointerId2));
				y2 = event.getY(event.findPointerIndex(pointerId2));
				event.getPressure(event.findPointerIndex(pointerId2));
			} catch (Exception e) {
				return false;
			}
			int action = event.getAction();
			if (action == MotionEvent.ACTION_MOVE) {
				double_touch_move(x1, y1, x2, y2);
				dirty = true;
				invalidate();
			} else if (action == MotionEvent.ACTION_POINTER_UP) {
				double_touch_up();
				dirty = true;
				invalidate();
			} else if (action == 261) {
				// second pointer down
				double_touch_down(x1, y1, x2, y2);
				dirty = true;
				invalidate();
			} else if (action == 262) {
				// second pointer up
				double_touch_up();
				dirty = true;
				invalidate();
			}
			// Events with three or more pointers are ignored but still consumed.
			return true;
		}
		return true;
	}

	MyPoint getCenterOfRect(float x1, float y1, float x2, float y2) {
		float x0;
		float y0;

		// Returns the midpoint whichever corner is given first.
		if (x2 < x1) {
			x0 = x2 + (x1 - x2) / 2;
		} else {
			x0 = x1 + (x2 - x1) / 2;
		}
		if (y2 < y1) {
			y0 = y2 + (y1 - y2) / 2;
		} else {
			y0 = y1 + (y2 - y1) / 2;
		}
		return new MyPoint(x0, y0);
	}

	//for Rect
	/*
	 * Converts (xw, yw) into coordinates relative to the center of the
	 * (xstart, ystart)-(xend, yend) rect, rotated back by figureAngle.
	 */
	MyPoint getPoint_of_figureWorld(float xw, float yw) {
		MyPoint po;
		MyPoint centerOfFigure;
		float r;
		double theta;
		float x, y;

		// Works relative to the center of the xstart..yend rect; the _2 variant uses
		// figureCenterX/Y instead.
		centerOfFigure = getCenterOfRect(xstart, ystart, xend, yend);
		r = getLength(xw, yw, centerOfFigure.x, centerOfFigure.y);
		theta = (float)(Math.atan2(yw - centerOfFigure.y, xw - centerOfFigure.x)
				* 180 / Math.PI) - figureAngle;
		theta = theta * Math.PI / 180;
		x = r * (float)Math.cos(theta);
		y = r * (float)Math.sin(theta);
		po = new MyPoint(x, y);

		return po;
	}

	/*
	 * Converts (xw, yw) into coordinates relative to the figure center,
	 * rotated back by figureAngle.
	 */
	MyPoint getPoint_of_figureWorld_2(float xw, float yw) {
		MyPoint po;
		float r;
		double theta;
		float x, y;

		r = getLength(xw, yw, figureCenterX, figureCenterY);
		theta = (float)(Math.atan2(yw - figureCenterY, xw - figureCenterX)
			* 180 / Math.PI) - figureAngle;
		theta = theta * Math.PI / 180;
		x = r * (float)Math.cos(theta);
		y = r * (float)Math.sin(theta);
		po = new MyPoint(x, y);

		return po;
	}

	MyPoint getPoint_of_DisplayWorld(float xd, float yd) {
		MyPoint po;
		float r;
		double theta;
		float x, y;

		r = getLength(xd, yd, figureCenterX, figureCenterY);
		// Adds figureAngle where the figureWorld variants subtract it, so this rotates a point
		// forward about the figure center.
		theta = (float)(Math.atan2(yd - figureCenterY, xd - figureCenterX)
			* 180 / Math.PI) + figureAngle;
		theta = theta * Math.PI / 180;
		x = figureCenterX + r * (float)Math.cos(theta);
		y = figureCenterY + r * (float)Math.sin(theta);
		po = new MyPoint(x, y);

		return po;
	}

	float getLength(float x1, float y1, float x2, float y2) {
		float xLength = x1 - x2;
		float yLength = y1 - y2;

		return (float)Math.sqrt(xLength * xLength + yLength * yLength);
	}

	/*
	 * Converts a display point into canvas coordinates, rotated around the
	 * figure center by -figureAngle.
	 */
	MyPoint getCanvasXY_concideringAngle(float xd, float yd) {
		double theta;
		float r;
		float x, y;
		float xd2, yd2;
		float x_sub, y_sub;

		// Display to canvas mapping: scale is a percentage, so at scale 50 a 10 px display offset
		// from dstRect.left is 20 canvas px past srcRect.left.
		xd2 = (xd - dstRect.left) * 100/scale + srcRect.left;
		yd2 = (yd - dstRect.top) * 100/scale + srcRect.top;
		x_sub = (figureCenterX - dstRect.left) * 100/scale + srcRect.left;
		y_sub = (figureCenterY - dstRect.top) * 100/scale + srcRect.top;

		r = getLength(x_sub, y_sub, xd2, yd2);

		// atan2 takes (dx, dy) here, so theta is measured from the y axis, and the rebuild below
		// uses sin for x and cos for y to match; with figureAngle 0 this is the plain canvas point.
		theta = (float)(Math.atan2(xd2 - x_sub, yd2 - y_sub)
				* 180 / Math.PI);
		theta -= figureAngle;
		theta = theta * Math.PI / 180;

		x = r * (float)Math.sin(theta) + x_sub;
		y = r * (float)Math.cos(theta) + y_sub;

		return new MyPoint(x, y);
	}

	MyPoint getCanvasXY_concideringAngle(float xd, float yd,
		float x_sub, float y_sub, float figureAngle2) {
		double theta;
		float r;
		float x, y;

		r = getLength(x_sub, y_sub, xd, yd);

		// Same (dx, dy) atan2 order and sin-for-x, cos-for-y rebuild as above. With
		// figureAngle2 of 0, this returns (xd, yd) unchanged, so it is a true rotation about
		// (x_sub, y_sub).
		theta = (float)(Math.atan2(xd - x_sub, yd - y_sub)
				* 180 / Math.PI);
		theta -= figureAngle2;
		theta = theta * Math.PI / 180;

		x = r * (float)Math.sin(theta) + x_sub;
		y = r * (float)Math.cos(theta) + y_sub;

		return new MyPoint(x, y);
	}

	float getLogicalX(float x) {
		return (x - dstRect.left) * 100/scale + srcRect.left;
	}
	float getCanvasX(float x) {
		return getLogicalX(x);
	}
	float getLogicalY(float y) {
		return (y - dstRect.top) * 100/scale + srcRect.top;
	}
	float getCanvasY(float y) {
		return getLogicalY(y);
	}

	/**
	 * Inverse of getLogicalX/Y. At scale 50, canvas srcRect.left+20 lands 10 px right of
	 * dstRect.left.
	 */
	float getDisplayX(float x) {
		return dstRect.left + (x - srcRect.left) * scale / 100;
	}
	float getDisplayY(float y) {
		return dstRect.top + (y - srcRect.top) * scale / 100;
	}

	float getPaintStrokeWidth_forCanvas() {
		float ret = 0;

		// Mode 0 stores the width in canvas pixels; mode 1 stores it in screen pixels and converts
		// by 100/scale, for example width 10 at scale 50 gives 20 canvas px. Any other mode
		// returns 0.
		int wayOfPenScaling = paintdata.getWayOfPenScaling();
		if (wayOfPenScaling == 0) {
			ret = paintdata.getDrawingLayer().getPaint().getStrokeWidth();
		} else if (wayOfPenScaling == 1) {
			ret = paintdata.getDrawingLayer().getPaint().getStrokeWidth()
				* 100 / scale;
		}
		return ret;
	}

	float getPaintStrokeWidth_forDisplay() {
		float ret = 0;

		// Gives a default width of 5 before paint data exists.
		if (paintdata == null) {
			ret = 5;
		} else {
			int wayOfPenScaling = paintdata.getWayOfPenScaling();
			if (wayOfPenScaling == 0) {
				ret = paintdata.getDrawingLayer().getPaint().getStrokeWidth() *
						scale / 100;
			} else if (wayOfPenScaling == 1) {
				ret = paintdata.getDrawingLayer().getPaint().getStrokeWidth();
			}
		}
		return ret;
	}

	float getPaintBlurWidth_forDisplay() {
		return getPaintBlurWidth_forDisplay(gBlurRadius);
	}

	float getPaintBlurWidth_forDisplay(float gBlurRadius) {
		return gBlurRadius * scale / 100;
	}

	////////////////////////////////////////////////////////////////////////////////
	// Bitmap load / save
	////////////////////////////////////////////////////////////////////////////////
	Bitmap loadBitmapAboveDatadata(int layerNo) {
		FileInputStream webStream;
        String filename = layerNo + ".png";
        Bitmap bmp = null;

        try {
            // A missing file returns null after logging. An undecodable file also yields null from
            // decodeStream.
            webStream = fingerPaint.openFileInput(filename);

    		try {
    			bmp = BitmapFactory.decodeStream(webStream);
    			if (webStream != null) {
    				webStream.close();
    			}
    		} catch (IOException e) {
    			e.printStackTrace();
    		}

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
		return bmp;
	}

	Bitmap loadBitmapAboveDatadata(String strFullName) {
		FileInputStream webStream;
        String filename = strFullName + ".png";
        Bitmap bmp = null;

        try {
            webStream = fingerPaint.openFileInput(filename);

            if (webStream == null) {
            	return null;
            }

    		try {
    			bmp = BitmapFactory.decodeStream(webStream);
    			webStream.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
		return bmp;
	}


	boolean saveBitmapAboveDatadata(int layerNo, Bitmap bitmap) {
		FileOutputStream stream;
		boolean result = false;
        String filename = layerNo + ".png";

        try {
            // Files are app-private and named "<layer or name>.png", matching the load methods.
            // Returns true only when the write and the close both succeed, and the same name is
            // overwritten.
            stream = fingerPaint.openFileOutput(filename, fingerPaint.MODE_PRIVATE);
            try {
    			stream.write(MyLib.bmp2bytes(bitmap, Bitmap.CompressFormat.PNG , 0));
    			stream.close();
                result = true;
    		} catch (IOException e) {
    			e.printStackTrace();
    		}

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

		return result;
	}

	boolean saveBitmapAboveDatadata(String strFullName, Bitmap bitmap) {
		FileOutputStream stream;
		boolean result = false;
        String filename = strFullName + ".png";

        try {
            stream = fingerPaint.openFileOutput(filename, fingerPaint.MODE_PRIVATE);
            try {
    			stream.write(MyLib.bmp2bytes(bitmap, Bitmap.CompressFormat.PNG , 0));
    			stream.close();
                result = true;
    		} catch (IOException e) {
    			e.printStackTrace();
    		}

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

		return result;
	}

	////////////////////////////////////////////////////////////////////////////////
	// angles
	////////////////////////////////////////////////////////////////////////////////
	int angleOf3Point(MyPoint p, MyPoint search, MyPoint search2) {
		int theta, theta2;

		// Signed difference of the two directions in whole degrees, with angles measured from the
		// y axis. Each angle is truncated before subtracting.
		theta = (int)(Math.atan2(search.x - p.x, search.y - p.y)
				* 180 / Math.PI);

		theta2 = (int)(Math.atan2(search2.x - p.x, search2.y - p.y)
				* 180 / Math.PI);

		return theta - theta2;
	}
	int angleOf3Point2(Point p, Point pos, Point last_p) {
		int deltaX_a = pos.x - p.x;
		int deltaY_a = pos.y - p.y;
		int deltaX_b = last_p.x - p.x;
		int deltaY_b = last_p.y - p.y;
		// Absolute deltas fold every direction into the first quadrant. If a point coincides with
		// p, the denominator is 0 and the result is NaN, which the int cast turns into 0.
		deltaX_a = Math.abs(deltaX_a);
		deltaY_a = Math.abs(deltaY_a);
		deltaX_b = Math.abs(deltaX_b);
		deltaY_b = Math.abs(deltaY_b);

		double Radian;
		Radian = Math.acos(
				(double)(deltaX_a * deltaX_b + deltaY_a * deltaY_b)/
				(
						Math.sqrt((double)(deltaX_a * deltaX_a + deltaY_a * deltaY_a))
						*
						Math.sqrt((double)(deltaX_b * deltaX_b + deltaY_b * deltaY_b))
						)
					);
		return (int)(Radian * 180 / Math.PI);
	}

	float angleOf3Point3(MyPoint p, MyPoint search, MyPoint search2) {
		// The float version of angleOf3Point2 on absolute deltas. If a point coincides with p, it
		// returns NaN.
		float dx = Math.abs(search.x - p.x);
		float dy = Math.abs(search.y - p.y);

		float dx2 = Math.abs(search2.x - p.x);
		float dy2 = Math.abs(search2.y - p.y);

		return (float)(Math.acos((dx * dx2 + dy * dy2)/
				(Math.sqrt(dx * dx + dy * dy) * Math.sqrt(dx2 * dx2 + dy2 * dy2))) *
				180 / Math.PI);
	}

    void figureButton_backGround() {
        figureButton_backGround(true);
    }

    void figureButton_backGround(boolean invalidate) {

        // In selection-area modes the button state is chosen automatically and point selection is
        // ignored.
        if (paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.SELECTAREA_RECT ||
                paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.SELECTAREA_OVAL ||
                paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.SELECTAREA_NAGEWA ||
                paintdata.getDrawingLayer().getPaintMode() == Layer.PaintMode.SELECTAREA_MAGIC) {

            fingerPaint.adjustFigureButton(FingerPaint.AdjustFigureButton.AUTO);
            invalidate();

            return;
        }

        ArrayList<Cordinate> cords = this.cords;

        int numOfSelectedPoint = 0;
        boolean hasContinuousPoint = false;
        int size = 0;
        if (cords != null) {
            size = cords.size();
        }
        // Two selected points count as continuous only when they are neighbours. The modulo treats
        // the list as a closed ring, so the last and first points are adjacent.
        for (int i = 0; i < size; i++) {
            if (size == 0) {
                return;
            }
            if (cords.get(i).selected) {
                numOfSelectedPoint++;
            }

            if (cords.get(i).selected &&
                    cords.get((i + 1) % size).selected) {
                hasContinuousPoint = true;

            }
        }

        // The checks run in priority order: no points, then an adjacent selected pair, then
        // several selected points, then exactly one.
        if (size == 0) {

            // With invalidate false, the no-figure and no-selection states leave the buttons
            // unchanged.
            if (invalidate) {
                fingerPaint.adjustFigureButton(FingerPaint.AdjustFigureButton.BACKGROUND_NO_FIGURE);
            }
        } else if (hasContinuousPoint == true) {
            fingerPaint.adjustFigureButton(FingerPaint.AdjustFigureButton.BACKGROUND_CONTINUE_POINT);
        } else if (numOfSelectedPoint >= 2) {

            fingerPaint.adjustFigureButton(FingerPaint.AdjustFigureButton.BACKGROUND_PLURAL_POINT);
        } else if (numOfSelectedPoint == 1) {

            fingerPaint.adjustFigureButton(FingerPaint.AdjustFigureButton.BACKGROUND_1POINT);
        } else if (numOfSelectedPoint == 0 ||
                figureStatus == FigureStatus.INITIAL) {

            if (invalidate) {
                fingerPaint.adjustFigureButton(FingerPaint.AdjustFigureButton.BACKGROUND_NO_SELECTED);
            }

        }
        dirty = true;

        if (invalidate) {
            invalidate();
        }

    }

    /**
     * The whole bitmap is encoded into memory at the given format and quality.
     */
    private static byte[] bmp2data(Bitmap bitmap, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(compressFormat, quality, os);
        return os.toByteArray();
    }

    public boolean changeBlur(float radius) {
        // BlurMaskFilter requires a positive radius, so zero or negative input is raised to 0.1.
        if (radius <= 0) {
            radius = 0.1f;
        }

        gBlurRadius = radius;
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(
                radius,
                BlurMaskFilter.Blur.NORMAL);
        paintdata.getDrawingLayer().getPaint().setMaskFilter(blurMaskFilter);

        return true;
    }

    public boolean changeAlpha(float alpha) {
        if (alpha <= 0) {
            alpha = 0.1f;
        }
        // The alpha given is mapped as 25500 / alpha. For example, alpha 100 gives 255 and alpha
        // 200 gives 127.
        int alpha2 = (int) (255 * 100 / alpha);

        // The layer bitmap is rewritten pixel by pixel in place; only alpha changes and RGB is
        // kept.
        Bitmap source = paintdata.getDrawingLayer().getPicture(); // bitmap获取原图的bitmap
        int width = source.getWidth();
        int high = source.getHeight();
        int color;
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < high; j++) {
                color = source.getPixel(i, j);
                source.setPixel(i, j, Color.argb(alpha2, Color.red(color), Color.green(color), Color.blue(color)));
            }
        }
        return true;
    }

    public boolean setFigureFill() {
        // This toggles fill between 0 and 1 and returns true when fill is now on.
        if (gFigureFill == 1) {
            gFigureFill = 0;
            return false;
        } else {
            gFigureFill = 1;
            return true;
        }
    }

    private Bitmap effectShadeing(Bitmap bitmap, int eliminateSize) {
        if (bitmap == null) {
            return bitmap;
        }

        // setPixels needs a mutable bitmap; an immutable input is replaced by a mutable ARGB_8888
        // copy.
        if (bitmap.isMutable() == false) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        // get image size
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];

// get pixel array from source

        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int x, y;// XとYの定義

        // The box is (2n+1) squared, so 7x7 pixels around each point.
        final int n = 3;

        final int n2 = 2 * n + 1;

// loop through each pixel of the image
        for (x = 0; x < width; x++) {
            for (y = 0; y < height; y++) {
                // sum red, green, and blue values of the surrounding pixels
                float r = 0, g = 0, b = 0;
                // Neighbours outside the image are skipped but the divisor stays 49. Border pixels
                // therefore average over fewer samples.
                for (int i = -0 - n; i <= 0 + n; i++) {
                    for (int j = -0 - n; j <= 0 + n; j++) {
                        if (x + i < 0 || width <= x + i) {
                            continue;
                        }
                        if (y + j < 0 || height <= y + j) {
                            continue;
                        }
                        // The pixels array is updated as the loop runs. Later pixels read
                        // neighbours that may already have been averaged.
                        int pixel = pixels[x + i + (y + j) * width];
                        int r0 = Color.red(pixel);
                        int g0 = Color.green(pixel);
                        int b0 = Color.blue(pixel);
                        r += (float) r0;
                        g += (float) g0;
                        b += (float) b0;
                    }

                }
                int r2 = (int) (r / (Math.pow(n2, 2)));
                int g2 = (int) (g / (Math.pow(n2, 2)));
                int b2 = (int) (b / (Math.pow(n2, 2)));
                // leave the central area untouched
                if (0 < eliminateSize) {
                    if (x < width / 2 + eliminateSize && width / 2 - eliminateSize < x &&
                            y < height / 2 + eliminateSize && height / 2 - eliminateSize < y
                            ) {
                        continue;
                    }
                }

                // Color.rgb forces full opacity, so any source alpha is dropped in the shaded
                // area.
                int a = Color.rgb(r2, g2, b2);
                pixels[x + y * width] = a;

            }

        }

// load pixel array back into the bitmap
        Bitmap bitmap2 = bitmap;
        bitmap2.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap2;
    }

    void setText(String text) {
        this.gText = text;
        // The text anchor resets to the horizontal centre and two fifths of the way down the
        // display.
        xend = displayWidth / 2;
        yend = displayHeight * 2.0f / 5;
    }

    /**
     * The canvases are released first, then bitmaps recycled, and fingerPaint is cleared last, so
     * it must not be used after this.
     */
    public void cleanUp() {
        undoRedoCanvas = null;
        mCanvas = null;
        recycle();
        fingerPaint = null;
    }

    void setClipboardBitmap(Bitmap bitmap, String uriString) {
        if (bitmap == null) {
            return;
        }

        // The previous clipboard bitmap is recycled before being replaced, so no caller may keep
        // using it.
        if (clipboardBitmap != null) {
            clipboardBitmap.recycle();
            clipboardBitmap = null;
        }

        // scale is a percentage that fits the layer to the display on its tighter axis, minus 50
        // points. For example, display width 1000 and layer width 1000 give 50.
        scale = displayWidth * 100 / paintdata.getDrawingLayer().getWidth() - 50;

        if (scale > displayHeight * 100 / paintdata.getDrawingLayer().getHeight() - 50) {
            scale = displayHeight * 100 / paintdata.getDrawingLayer().getHeight() - 50;

        }

        scrollX = 0;
        // The view is scrolled up by a tenth of the display height.
        scrollY = -displayHeight * 1.0f / 10;
        setSize(paintdata.getDrawingLayer().getWidth(), paintdata.getDrawingLayer().getHeight(), (int) displayWidth, (int) displayHeight);

        mDirtyForBitmapClipLine = true;

        this.clipboardUriString = uriString;

        figureStatus = FigureStatus.UP;

        clipboardBitmap = bitmap;

        float clipWidth_100 = clipboardBitmap.getWidth();
        float clipHeight_100 = clipboardBitmap.getHeight();

        // These are the ratios that map the clipboard image onto the layer at the current scale.
        // Taking the smaller keeps the aspect ratio, so the image fits inside the layer on both
        // axes.
        float rate_x_100 = 1.0f * paintdata.getDrawingLayer().getWidth() * scale / 100 / clipWidth_100;
        float rate_y_100 = 1.0f * paintdata.getDrawingLayer().getHeight() * scale / 100 / clipHeight_100;

        float rate_100 = rate_x_100;
        if (rate_y_100 < rate_x_100) {
            rate_100 = rate_y_100;
        }

        float clipWidth = clipWidth_100 * rate_100;
        float clipHeight = clipHeight_100 * rate_100;

        // The clip rectangle is centred on dstRect in screen coordinates.
        float centerX = dstRect.centerX();
        float centerY = dstRect.top + (dstRect.bottom - dstRect.top) / 2.0f;
        float l = centerX - clipWidth / 2;
        float t = centerY - clipHeight / 2;
        float r = l + clipWidth;
        float b = t + clipHeight;

        float centerX1 = getLogicalX(centerX);
        float centerY1 = getLogicalY(centerY);

        float l1 = getLogicalX(l);
        float t1 = getLogicalY(t);

        figureCenterX = dstRect.centerX();
        figureCenterY = dstRect.centerY();

        // The four corners are added clockwise from top-left; code that walks cords as a ring
        // depends on this order.
        cords = new ArrayList<Cordinate>();
        Cordinate cord = new Cordinate(l, t, true, false);
        cords.add(cord);
        cord = new Cordinate(r, t, true, false);
        cords.add(cord);
        cord = new Cordinate(r, b, true, false);
        cords.add(cord);
        cord = new Cordinate(l, b, true, false);
        cords.add(cord);

        cordsGradation = new ArrayList<Cordinate>();
        // A single gradation point is parked far off-canvas at (-10000, -10000).
        cord = new Cordinate(-10000, -10000, true, true);
        cordsGradation.add(cord);

        cordsHandle = new ArrayList<Cordinate>();

        // The handles sit above, to the right of and below the centre, plus one diagonally past
        // the bottom-right corner, offset by the handle lengths.
        float x = centerX;
        float y = t - LENGTH_FIGURE_HANDLE;
        cord = new Cordinate(x, y, true, true);
        cordsHandle.add(cord);

        x = r + LENGTH_FIGURE_HANDLE;
        y = centerY;
        cord = new Cordinate(x, y, true, true);
        cordsHandle.add(cord);

        x = centerX;
        y = b + LENGTH_FIGURE_HANDLE;
        cord = new Cordinate(x, y, true, true);
        cordsHandle.add(cord);

        x = r + LENGTH_FIGURE_HANDLE2;
        y = b + LENGTH_FIGURE_HANDLE2;
        cord = new Cordinate(x, y, true, true);
        cordsHandle.add(cord);

        final Layer.PaintMode paintMode = paintdata.getDrawingLayer().getPaintMode();
        {
            // The undo history stores logical coordinates, so an entry replays correctly after a
            // later zoom or scroll.
            ArrayList<Cordinate> cordsForPushUndo = new ArrayList<>();
            for (int i = 0; i < cords.size(); i++) {
                float x_2 = getLogicalX(cords.get(i).x);
                float y_2 = getLogicalY(cords.get(i).y);
                Cordinate cordinate = new Cordinate(x_2, y_2, cords.get(i).edge, cords.get(i).selected);
                cordsForPushUndo.add(cordinate);
            }

            ArrayList<Cordinate> cordsGradationForPush = new ArrayList<>();
            for (int i = 0; i < cordsGradation.size(); i++) {
                float x3 = getLogicalX(cordsGradation.get(i).x);
                float y3 = getLogicalY(cordsGradation.get(i).y);
                Cordinate cordinate = new Cordinate(x3, y3, cordsGradation.get(i).edge, cordsGradation.get(i).selected);
                cordsGradationForPush.add(cordinate);
            }

            pushPathIntoReduUndoHistory(paintMode, mPaint, mMyPaint,
                    null,
                    figureAngle, cordsForPushUndo, null, cordsGradationForPush,
                    FigureStatus.UP,
                    clipboardUriString, gFigureFill, null, SELECTAREA_EVENT.NOTHING);
        }
    }

    Bitmap decodeBitmapFromUriString(String uriString) {
        if (uriString == null) {
            return null;
        }

        // An empty or null URI yields null without touching the content resolver.
        if (uriString.equals("")) {
            return null;
        }
        InputStream in = null;
        try {
            in = fingerPaint.getContentResolver().openInputStream(Uri.parse(uriString));
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        }

        Bitmap bitmap = null;

        float desiredWidth = 500;

        float desiredHeight = 500;

        //画像サイズを取得する
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        // inJustDecodeBounds fills only outWidth and outHeight; no pixels are allocated.
        BitmapFactory.decodeStream(in, null, onlyBoundsOptions);
        float scaleWidth = onlyBoundsOptions.outWidth / desiredWidth;
        float scaleHeight = onlyBoundsOptions.outHeight / desiredHeight;

        // Reduction is applied only when both sides exceed twice the 500px target. An image wide
        // on one axis but small on the other is decoded at full size.
        if (2 < scaleWidth && 2 < scaleHeight) { // 縮小が必要なとき
            BitmapFactory.Options bitOptions1 = new BitmapFactory.Options();

            bitOptions1.inJustDecodeBounds = false;

            // The smaller of the two ratios is used, so neither side drops below the 500px target
            // by more than the sampling allows.
            int ratio = (int) Math.floor(scaleWidth > scaleHeight ? scaleHeight : scaleWidth);

            //実際に読み込むバイトサイズに置き換える
            for (int k = 2; k < ratio; k = k * 2) {
                bitOptions1.inSampleSize = k;
            }

            // The bounds-only decode has consumed the stream, so it is opened again before the
            // real decode.
            try {
                in = fingerPaint.getContentResolver().openInputStream(Uri.parse(uriString));
            } catch (FileNotFoundException fe) {
                fe.printStackTrace();
            }
            bitmap = BitmapFactory.decodeStream(in, null, bitOptions1);

        } else {
            try {
                in = fingerPaint.getContentResolver().openInputStream(Uri.parse(uriString));
            } catch (FileNotFoundException fe) {
                fe.printStackTrace();
            }
            bitmap = BitmapFactory.decodeStream(in);
        }

        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * This decodes only the given rectangle of the image, using the supplied options.
     */
    Bitmap decodeBitmapFromUriString(String uriString, Rect rect, BitmapFactory.Options options) {
        if (uriString == null) {
            return null;
        }

        if (uriString.equals("")) {
            return null;
        }
        InputStream in = null;
        try {
            in = fingerPaint.getContentResolver().openInputStream(Uri.parse(uriString));
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        }
        if (in == null) return null;

        // get a copy of the desired region
        Bitmap cropped = null;
        BitmapRegionDecoder brd = null;

        try {
            brd = BitmapRegionDecoder.newInstance(in, false);
            cropped = brd.decodeRegion(rect, options);
        } catch (IOException e) {
        }

        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return cropped;
    }

    // Decodes the image file in 500px tiles, scaled down so that its pixel count stays within TOOBIG_SIZE
    Bitmap decodeBitmapFromUriString(String uriString, int TOOBIG_SIZE) {
        InputStream in = null;
        try {
            in = new FileInputStream(uriString);
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);

        int originalSize = options.outWidth * options.outHeight;
        int resizeRate = 100;
        if (TOOBIG_SIZE < originalSize) {
            resizeRate = (int) (100 / Math.sqrt((double) originalSize / (double) TOOBIG_SIZE));
        }

        int outWidth = options.outWidth * resizeRate / 100;
        int outHeight = options.outHeight * resizeRate / 100;

        // This is the tile count, rounded up so a partial strip still gets its own tile. For
        // example, a height of 1200 gives 3 rows.
        int by = options.outHeight / 500;
        if ((options.outHeight % 500) != 0) {
            by += 1;
        }

        int bx = options.outWidth / 500;
        if ((options.outWidth % 500) != 0) {
            bx += 1;
        }

        Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas c2 = new Canvas(bitmap);
        int l, t = 0, r, b;
        int l2, t2 = 0;
        Bitmap scaledBitmap = null;
        Rect dst = null;

        for (int y = 0; y < by; y++) {
            l = 0;
            l2 = 0;
            for (int x = 0; x < bx; x++) {
                r = l + 500;
                b = t + 500;
                // The last tile in each row and column is clipped to the image edge instead of
                // running past it.
                if (options.outWidth < r) {
                    r = options.outWidth;
                }
                if (options.outHeight < b) {
                    b = options.outHeight;
                }

                // Each tile opens a fresh stream because BitmapRegionDecoder.newInstance reads the
                // stream it is given.
                try {
                    in = new FileInputStream(uriString);
                } catch (FileNotFoundException fe) {
                    fe.printStackTrace();
                }

                // get a copy of the desired region
                BitmapRegionDecoder brd = null;

                try {
                    Rect rect = new Rect(l, t, r, b);
                    brd = BitmapRegionDecoder.newInstance(in, false);
                    BitmapFactory.Options options2 = null;
                    scaledBitmap = brd.decodeRegion(rect, options2);
                } catch (IOException e) {
                }

                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Destination tiles are 500 * resizeRate / 100 wide. The last column and row
                // stretch to the bitmap edge, so integer rounding leaves no gap at the right or
                // bottom.
                int r2 = l2 + 500 * resizeRate / 100;
                int b2 = t2 + 500 * resizeRate / 100;

                if (x == bx - 1) {
                    r2 = bitmap.getWidth();
                }
                if (y == by - 1) {
                    b2 = bitmap.getHeight();
                }

                dst = new Rect(l2, t2, r2, b2);
                if (scaledBitmap != null) {
                    Rect src = new Rect(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
                    c2.drawBitmap(scaledBitmap, src, dst, null);

                }
                // Tile positions advance by the placed width and height, so the next tile starts
                // exactly where this one ended.
                l2 += dst.width();
                l += 500;
            }
            // dst holds the last tile of the row, so its height sets the next row's top.
            t2 += dst.height();
            t += 500;
        }

        return bitmap;
    }

    /**
     * The result is null for a null or empty URI. Otherwise it holds the size read from the image
     * header.
     */
    DimensionWH getDimensionWH(String uriString) {
        DimensionWH dimensionWH = new DimensionWH();

        if (uriString == null) {
            return null;
        }

        if (uriString.equals("")) {
            return null;
        }
        InputStream in = null;
        try {
            in = fingerPaint.getContentResolver().openInputStream(Uri.parse(uriString));
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        }

        //画像サイズを取得する
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, onlyBoundsOptions);
        int originalWidth = onlyBoundsOptions.outWidth;
        int originalHeight = onlyBoundsOptions.outHeight;

        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        dimensionWH.setSize(originalWidth, originalHeight);

        return dimensionWH;
    }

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
        // paste_figure and done_figure_cordinate read the piece back from "clipboard".
        fingerPaint.saveBitmapToDatadata2(clipboardBitmap, "clipboard", null);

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
        // A canvas cannot clip to the outside of the selection (REVERSE_DIFFERENCE is ignored), so
        // the whole bitmap is erased and only the selection is drawn back from the saved copy.
        canvas4eraser.drawPaint(erasePaint);
        canvas4eraser.save();
        clipCanvas(canvas4eraser, mClipCoordinatesInfos);
        fingerPaint.loadBitmapFromDatadata2(canvas4eraser, "mBitmap", null, null);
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
        if(copyCordinates == null || copyCordinates.isEmpty()) return;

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
                    tmpCopyCords, FigureStatus.INITIAL, clipboardUriString, trans ? 1 : 0,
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

    ArrayList<Cordinate> copyCoordinates(ArrayList<Cordinate> c) {
        if (c == null) return null;
        ArrayList<Cordinate> coords = new ArrayList<Cordinate>();
        int s = c.size();
        for (int i = 0; i < s; i++) {
            if (s != 0) {
                Cordinate cd = new Cordinate(c.get(i).x, c.get(i).y, c.get(i).edge, c.get(i).selected);
                coords.add(cd);
            }
        }

        return coords;
    }

    /**
     * Deep copy of the clip list: new coordinate lists, with angle and op carried over as they
     * are.
     */
    ArrayList<ClipCoordinatesInfo> copyClipCoordinatesInfos(ArrayList<ClipCoordinatesInfo> cs) {
        ArrayList<ClipCoordinatesInfo> css = new ArrayList<ClipCoordinatesInfo>();
        int s = cs.size();
        for (int i = 0; i < s; i++) {
            ClipCoordinatesInfo cci = cs.get(i);
            ArrayList<Cordinate> coords = copyCoordinates(cci.coords);
            int angle = cci.angle;
            Region.Op op = cci.op;
            ClipCoordinatesInfo cis = new ClipCoordinatesInfo(coords, angle, op);
            css.add(cis);
        }
        return css;
    }

    /**
     * Re-runs the last magic selection with the new threshold. The first point of the last
     * SELECTAREA_MAGIC history entry is used as the seed, so nothing happens unless that entry
     * exists and has points.
     */
    public void setThresholdOfBorder(float f) {
        mThresholdOfBorder = f;
        int h = pathHistories.size();

        if (h > 0 && pathHistories.get(h - 1).getPaintMode() == Layer.PaintMode.SELECTAREA_MAGIC) {
            h = h - 1;
            if (pathHistories.get(h).getPoints() != null && pathHistories.get(h).getPoints().size() > 0) {
                float x = pathHistories.get(h).getPoints().get(0).x;
                float y = pathHistories.get(h).getPoints().get(0).y;
                Layer.PaintMode paintMode = paintdata.getPaintMode();
                FigureStatus fs = figureStatus;
                ArrayList coordinates = getBorderPath(mBitmap, (int) x, (int) y, mThresholdOfBorder);
                // Bails out before undo() if fewer than 3 outline points come back, so the
                // previous selection stays intact.
                if (coordinates == null || coordinates.size() < 3) return;
                // Paint mode and figure status are read before undo() and written back after it.
                undo();
                paintdata.setPaintMode(paintMode);/*重设绘画mode*/
                figureStatus = fs;

                Region.Op op = getRegionOp();

                ClipCoordinatesInfo cd = new ClipCoordinatesInfo(coordinates, 0, op);
                mClipCoordinatesInfos.add(cd);
                mDirtyForBitmapClipLine = true;
                clipCanvas(false);

                // rebuild mMyPath2 from the border coordinates and push it into the history
                if (coordinates == null || coordinates.size() < 3) return;

                mX = getDisplayX(x);
                mY = getDisplayY(y);

                mClipModeOfCords = mClipMode;
                mMyPath2.reset();
                mMyPath2 = coordinates2MyPath(coordinates);
                // The rebuilt selection is pushed as a CLIPCANVAS event, so it replaces the undone
                // one in the history.
                pushPathIntoReduUndoHistoryForSelectArea(SELECTAREA_EVENT.CLIPCANVAS);


                mMyPath.reset();
                mMyPath2.reset();
                if (cords != null) cords.clear();
                fingerPaint.adjustFigureButton();
                invalidate();
            }
        }
    }

    public ArrayList getBorderPath(Bitmap bitmap, int x, int y) {
        if (x < 0 || bitmap.getWidth() <= x || y < 0 || bitmap.getHeight() <= y) return null;
        return getBorderPath(bitmap, x, y, 10);
    }

    /**
     * Traces the outline of the region around (x, y) whose colours pass isSimilarColor against the
     * start pixel, and returns the corner points of that outline. It returns null for a recycled
     * bitmap, a start outside the bitmap, a start already on the region's top edge, or after 100
     * restarts without closing the outline.
     */
    public ArrayList getBorderPath(Bitmap bitmap, int x, int y, float fuzz) {

        if (bitmap.isRecycled()) return null;
        if (x < 0 || bitmap.getWidth() <= x) return null;
        if (y < 0 || bitmap.getHeight() <= y) return null;

        int p_i = 0;
        while (true) {
            p_i++;
            if (p_i > 100) return null;
            ArrayList<Cordinate> path = new ArrayList<>();
            int bitmapWidth = bitmap.getWidth(), bitmapHeight = bitmap.getHeight();
            int startX = x < 0 ? 0 : (x >= bitmap.getWidth() ? (bitmap.getWidth() - 1) : x);
            int startColor = bitmap.getPixel(startX, y < 0 ? 0 : (y >= bitmap.getHeight() ? (bitmap.getHeight() - 1) : y));
            // walk up until the colour is no longer similar to the start colour
            int startY;
            // Climbs the start column while pixels stay similar, so the trace begins on the
            // topmost similar pixel of that column; the loop stops at row -1 or on the first
            // dissimilar row, hence the startY++ below.
            for (startY = y; startY >= 0 && isSimilarColor(bitmap.getPixel(startX, startY), startColor, fuzz); startY--) {
            }
            startY++;
            // If the start pixel is already the top of its column, there is no edge to walk from
            // and no outline is produced.
            if (startX == x && startY == y) {
                return null;
            }

            int sx = startX, sy = startY;
            int ccLoop = 0;
            // The walk starts heading left (-1, 0); the four directions are kept as unit (dX, dY)
            // pairs.
            int dX = -1, dY = 0;// current walking direction
            boolean restart = false;

            // follow the border of the similar-coloured region
            while (true) {
                int nextX = sx;
                int nextY = sy;
                while (true) {
                    int probeX = nextX + dX;
                    int probeY = nextY + dY;
                    int probeColor;
                    // Probes outside the bitmap read as colour 0 and are also rejected by the
                    // bounds check below, so the image border acts as a wall.
                    if (probeX >= 0 && probeX < bitmapWidth && probeY >= 0 && probeY < bitmapHeight) {
                        probeColor = bitmap.getPixel(probeX, probeY);
                    } else {
                        probeColor = 0;
                    }
                    // On a free pixel the walker steps onto it and turns clockwise, which keeps it
                    // hugging the region border.
                    if (isSimilarColor(probeColor, startColor, fuzz) && probeX >= 0 && probeX < bitmapWidth
                            && probeY >= 0 && probeY < bitmapHeight) {
                        // step forward and turn clockwise
                        nextX = probeX;
                        nextY = probeY;
                        if (dX == -1 && dY == 0) {
                            dX = 0;
                            dY = -1;
                        } else if (dX == 0 && dY == 1) {
                            dX = -1;
                            dY = 0;
                        } else if (dX == 1 && dY == 0) {
                            dX = 0;
                            dY = 1;
                        } else if (dX == 0 && dY == -1) {
                            dX = 1;
                            dY = 0;
                        }
                    } else {
                        // a point above the start on the same column: restart the trace from there
                        if (nextX == startX && nextY < startY) {
                            path.clear();
                            sx = nextX;
                            x = sx;
                            sy = nextY;
                            y = sy;
                            restart = true;
                            break;
                        }
                        // A corner is recorded only when ccLoop is a multiple of 4, which thins
                        // the outline. The +1 offsets on the right and downward headings put the
                        // point on the far pixel edge rather than the pixel's top-left corner.
                        if (ccLoop % 4 == 0) {
                            int edgeDX;
                            int edgeDY;
                            if (dX == 0 && dY == 1) {
                                edgeDX = 0;
                                edgeDY = 1;
                            } else {
                                edgeDX = dX == 1 && dY == 0 ? 1 : 0;
                                edgeDY = 0;
                            }
                            path.add(new Cordinate(edgeDX + nextX, edgeDY + nextY, false, false));
                        }
                        // blocked: turn counter-clockwise
                        if (dX != -1 || dY != 0) {
                            if (dX == 0 && dY == 1) {
                                dX = 1;
                                dY = 0;
                            } else if (dX == 1 && dY == 0) {
                                dX = 0;
                                dY = -1;
                            } else if (dX == 0 && dY == -1) {
                                dX = -1;
                                dY = 0;
                            }
                        } else {
                            dX = 0;
                            dY = 1;
                        }
                    }
                    // The inner loop only ends once the walker has moved, so every outer iteration
                    // advances at least one pixel.
                    if (sx != nextX || sy != nextY) {
                        sx = nextX;
                        sy = nextY;
                        break;
                    }
                }
                // The outline is finished on returning to the start pixel. Long traces are also
                // cut off, but only once both 20480 moves and 1024 recorded points are reached, so
                // a short outline is never cut.
                if (restart || startX == sx && startY == sy || ++ccLoop >= 20480 && path.size() >= 1024) {
                    if (restart) {
                        break;
                    }
                    return path;
                }
            }
        }
    }

    /**
     * Compares per-channel distances to the start colour. For fuzz 10 the limits are about 7
     * between the R, G and B gaps, and about 19 for each gap itself; for fuzz 100 they are 25 and
     * 145. The alpha gap must stay under 230 regardless of fuzz.
     */
    static boolean isSimilarColor(int pixel,
                           int startColor,
                           float fuzz
    ) {
        int gapR =
                Math.abs(Color.red(pixel) - Color.red(startColor));
        int gapG =
                Math.abs(Color.green(pixel) - Color.green(startColor));
        int gapB =
                Math.abs(Color.blue(pixel) - Color.blue(startColor));
        int gapAlpha =
                Math.abs(Color.alpha(pixel) - Color.alpha(startColor));
        // Requiring the R, G and B gaps to be close to each other favours shifts in brightness
        // over shifts in hue.
        if (Math.abs(gapR-gapG)<(20*fuzz/100+5)&&Math.abs(gapR-gapB)<(20*fuzz/100+5)&&Math.abs(gapG-gapB)<(20*fuzz/100+5)) {
                if (gapR<(140*fuzz/100+5)&&gapG<(140*fuzz/100+5)&&gapB<(140*fuzz/100+5)&&gapAlpha<230)
                    return true;
                return false;
        }
        return false;
    }

    Path canvas2Display(Path input) {


        return null;
    }

    boolean isInRect(float x, float y, float x1, float y1, float x2, float y2) {
        // Accepts the two corners in either order on each axis, with edges inclusive.
        return (x1 <= x && x <= x2 || x2 <= x && x <= x1) && (y1 <= y && y <= y2 || y2 <= y && y <= y1);
    }

    /**
     * Softens a brush-sized disc centred on (x, y) by averaging each pixel with sampled
     * neighbours. It works on a square of brushSize plus a feather margin, clamped to the bitmap.
     */
    static void doFeathering(Bitmap b, float x, float y, float size) {
        if (x < 0 || b.getWidth() <= x)
            return;
        if (y < 0 || b.getHeight() <= y)
            return;

        int brushSize = ((int) size);
        int feather_V = brushSize / 3;
        // The feather margin is a third of the brush, kept within 20..40. A brush of 90 gives a
        // margin of 30, a 120-pixel square and a range of 60 each side of the centre.
        feather_V = feather_V > 40 ? 40 : feather_V;
        feather_V = feather_V < 20 ? 20 : feather_V;
        int optimizedSize = brushSize + feather_V;
        int optimizedRange = optimizedSize / 2;

        int left = (int) (x - (float) optimizedRange);
        int top = (int) (y - (float) optimizedRange);
        int x_offset = 0;
        int y_offset = 0;
        // A negative left or top is kept as an offset so the disc centre stays correct after the
        // window is clipped at the bitmap edge.
        if (left < 0) {
            x_offset = left;
            left = 0;
        }
        if (top < 0) {
            y_offset = top;
            top = 0;
        }

        int optimized_width = left + optimizedSize >= b.getWidth() ? optimizedSize - (left + optimizedSize - b.getWidth()) : optimizedSize;
        int optimized_height = top + optimizedSize >= b.getHeight() ? optimizedSize - (top + optimizedSize - b.getHeight()) : optimizedSize;
        int[] colorMatrix = new int[optimized_width * optimized_height];
        int[] colorSource = new int[optimized_width * optimized_height];

        b.getPixels(colorMatrix, 0, optimized_width,
                left,
                top,
                optimized_width,
                optimized_height

        );
        // untouched copy used as the colour source while colorMatrix is being modified
        b.getPixels(colorSource, 0, optimized_width,
                left,
                top,
                optimized_width,
                optimized_height

        );


        //set the start position of color matrix
        int matrixXoffset = (optimized_width - brushSize) / 2 + x_offset;
        int matrixYoffset = (optimized_height - brushSize) / 2 + y_offset;
        if (matrixXoffset < 0) matrixXoffset = 0;
        if (matrixYoffset < 0) matrixYoffset = 0;

        final int pdV = 4;
        final float colorSum = 500;

        //loop to find the pixels touching the brush and fetch info to update them
        for (int yi = matrixYoffset; yi < matrixYoffset + brushSize; yi++) {
            for (int xi = matrixXoffset; xi < matrixXoffset + brushSize && yi < optimized_height && xi < optimized_width; xi++) {
                float disX = optimizedRange + x_offset - (float) xi;
                float disY = optimizedRange + y_offset - (float) yi;
                float distanceFromCicle = (float) (int) Math.sqrt(disX * disX + disY * disY);
                float diameter = brushSize;
                float radius = diameter / 2;

                if (distanceFromCicle > radius) continue;

                float span = diameter - (distanceFromCicle * 2);
                float calcFitherV = feather_V * span / diameter;

                calcFitherV=calcFitherV%1==0?calcFitherV:calcFitherV+1;
                calcFitherV = calcFitherV < 1 ? 1 : calcFitherV;
                calcFitherV = calcFitherV > feather_V ? feather_V : calcFitherV;
                // Near the rim of the disc the sample span shrinks to the remaining chord, so
                // samples stay inside the brush.
                calcFitherV = brushSize / 2 - distanceFromCicle < calcFitherV ? span : calcFitherV;
                calcFitherV = calcFitherV <= 0 ? 2 : calcFitherV;

                int x0 = (int) (xi - calcFitherV / 2);
                int y0 = (int) (yi - calcFitherV / 2);
                // align the sampling start to the sampling step
                x0 = x0 - (pdV - ((xi - x0) % pdV));
                y0 = y0 - (pdV - ((yi - y0) % pdV));
                int nxi = xi - x0 + xi;
                int nyi = yi - y0 + yi;
                int tcolor_R = 0;
                int tcolor_G = 0;
                int tcolor_B = 0;
                int tcolor_alpha = 0;

                float tcolor_count = 0;

                // weighted average of the sampled neighbour colours
                for (int i = y0; i <= nyi; i = i + pdV) {
                    for (int n = x0; n <= nxi; n = n + pdV) {
                        if (n < 0 || i < 0 || n >= optimized_width || i >= optimized_height) continue;
                        float featherSpaceScale = 500;
                        int disX_n = xi - n;
                        int disY_n = yi - i;
                        float distanceFromCicle_n = (int) Math.sqrt(disX_n * disX_n + disY_n * disY_n);
                        if (distanceFromCicle_n > radius) continue;
                        distanceFromCicle_n = distanceFromCicle_n == 0 ? 1 : distanceFromCicle_n;
                        // Neighbour weight is 500 / (d / 2), i.e. 1000 / d: a pixel 10 away weighs
                        // 100 and one at distance 1 weighs 1000. A distance of 0 is treated as 1
                        // to avoid dividing by zero.
                        float colorMainWeight = featherSpaceScale / (distanceFromCicle_n / 2);
                        colorMainWeight = colorMainWeight == 0 ? 1 : colorMainWeight;
                        int color = colorSource[i * optimized_width + n];

                        // Fully cleared pixels (0) are averaged as 0xFFFFFF, which is white RGB
                        // with zero alpha, instead of black.
                        if (color == 0) color = 0xFFFFFF;
                        tcolor_R += (Color.red(color) * colorMainWeight);
                        tcolor_G += (Color.green(color) * colorMainWeight);
                        tcolor_B += (Color.blue(color) * colorMainWeight);
                        tcolor_alpha += (Color.alpha(color) * colorMainWeight);

                        tcolor_count += colorMainWeight;
                    }
                }
                /*bitColorV为中心像素的权重*/
                int bitColorV = 500;
                int backColor = colorSource[(yi * optimized_width + xi)];
                backColor = backColor == 0 ? 0xFFFFFF : backColor;
                tcolor_R += (Color.red(backColor) * bitColorV);
                tcolor_G += (Color.green(backColor) * bitColorV);
                tcolor_B += (Color.blue(backColor) * bitColorV);
                tcolor_alpha += (Color.alpha(backColor) * bitColorV);
                tcolor_count += colorSum;

                colorMatrix[(yi * optimized_width + xi)] = Color.argb(
                        (int) (tcolor_alpha / tcolor_count),
                        (int) (tcolor_R / tcolor_count),
                        (int) (tcolor_G / tcolor_count),
                        (int) (tcolor_B / tcolor_count));

            }
        }
        b.setPixels(colorMatrix, 0, optimized_width,
                left,
                top,
                optimized_width,
                optimized_height

        );


    }

    /**
     * Blurs an oval area of size brushSize plus margin around (x, y) with an 11×11 Gaussian
     * kernel. The result is drawn through mCanvas or undoRedoCanvas, depending on which bitmap b
     * is; for any other bitmap nothing is drawn back.
     */
    void doFeathering_ByOpenCV(Bitmap b, float x, float y, float size) {
        if (x < 0 || b.getWidth() <= x) return;

        if (y < 0 || b.getHeight() <= y) return;

        int brushSize = ((int) size);
        int featherDegree = brushSize/3;
        featherDegree=featherDegree>40?40:featherDegree;
        featherDegree=featherDegree<20?20:featherDegree;
        int optimizedRange = (int) ((brushSize + featherDegree));
        float halfRange = optimizedRange / 2;

        int x0 = 0;
        int y0 = 0;

        if ((x0 = (int) (x - halfRange)) < 0) {
            x0 = 0;
        }
        if ((y0 = (int) (y - halfRange)) < 0) {
            y0 = 0;
        }

        int optimized_width;
        optimized_width = (x0 + optimizedRange) < b.getWidth() ? optimizedRange : optimizedRange - (x0 + optimizedRange - b.getWidth());
        int optimized_height;
        optimized_height = (y0 + optimizedRange) < b.getHeight() ? optimizedRange : optimizedRange - (y0 + optimizedRange - b.getHeight());

        int[] colorMatrix = new int[optimized_width * optimized_height];
        int[] colorSource = new int[optimized_width * optimized_height];
        b.getPixels(colorMatrix, 0, optimized_width,
                x0,
                y0,
                optimized_width,
                optimized_height
        );
        b.getPixels(colorSource, 0, optimized_width,
                x0,
                y0,
                optimized_width,
                optimized_height
        );

        // openCV
        Bitmap regionBitmap = Bitmap.createBitmap(optimized_width, optimized_height, Bitmap.Config.ARGB_8888);
        Canvas cc = new Canvas(regionBitmap);
        // Copies the window starting at (x0, y0) into a bitmap of its own, so the blur only
        // touches that area.
        cc.drawBitmap(b, x0 * -1, y0 * -1, null);

        Bitmap clipped = clipBitmap(regionBitmap);

        Mat src = new Mat();
        Mat dst = new Mat();
        Utils.bitmapToMat(clipped, src);
        double ksize = 11;
        Imgproc.GaussianBlur(src, dst, new Size(ksize, ksize), 0, 0);
        Utils.matToBitmap(dst, clipped);
        src.release();
        dst.release();
        new Canvas(b);


        if (b == paintdata.getDrawingLayer().getPicture()) {
            mCanvas.drawBitmap(clipped, x0, y0, null);
        } else if (b == undoRedoBitmap) {
            undoRedoCanvas.drawBitmap(clipped, x0, y0, null);
        }
        regionBitmap.recycle();
        clipped.recycle();
        return;


    }

    /**
     * Returns a copy of the bitmap keeping only the pixels inside the inscribed ellipse, with
     * everything outside transparent.
     */
    static  Bitmap clipBitmap(Bitmap originalbitmap){
        int width = originalbitmap.getWidth();
        int height = originalbitmap.getHeight();
        float roundPx = 0;

        int output_width = (int) (width+roundPx);
        int output_heigth = (int) (height+roundPx);

        Bitmap output = Bitmap.createBitmap(output_width,output_heigth,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final RectF rectF = new RectF(0, 0, width, height);

        // Corner radii of half the width and height turn the rounded rect into a full ellipse,
        // which serves as the mask.
        canvas.drawRoundRect(rectF, width / 2, height / 2, paint);

        Bitmap paintingBitmap = Bitmap.createBitmap(output_width,output_heigth,Bitmap.Config.ARGB_8888);
        Canvas  paintingCanvas  = new Canvas(paintingBitmap);
        Paint mPaint = new Paint();
        paintingCanvas.drawBitmap(output, 0, 0, mPaint);

        // SRC_IN keeps the source only where the mask already has alpha.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paintingCanvas.drawBitmap(originalbitmap,new Rect(0, 0, width, height),new Rect(0, 0, width, height),mPaint);
        output.recycle();

        return paintingBitmap;
    }

	
	/*
	 * undo & redo record
	 */
	class pathHistory {
		float startX;
		float startY;
		float endX;
		float endY;
		Path path = null;
		ArrayList<MyPoint> points = null;
		MyPath mypath = null;
		MyPaint mypaint = null;
		Paint paint = null;
		Layer.PaintMode paintmode;
		ArrayList<Cordinate> cords = null;
		int filename;		/* resource image uri */
		int color;
		int color2;
		FigureStatus figureStatus = null;
		ArrayList<Cordinate> copyCords = null;
		ClipMode clipMode;
		float width = 0;
		String mText = "";
		// used to record selectArea_path event
		ClipCoordinatesInfo clipCoordinatesInfo = null;
		SELECTAREA_EVENT event;
		
		/* default NORMAL paint mode */
		pathHistory(Path p, Paint ppaint, int c, float w)
		{
			paintmode = Layer.PaintMode.NORMAL;
			path = p;
			paint = ppaint;
			color = c;
			width = w;
		}
		
		pathHistory(Layer.PaintMode mode, MyPath mp, MyPaint mpaint, int c, float w) {
			paintmode = mode;
			mypath = mp;
			mypaint = mpaint;
			color = c;
			width = w;
		}
		
		pathHistory(Layer.PaintMode mode, Path p, Paint ppaint, int c, float w)
		{
			paintmode = mode;
			path = p;
			paint = ppaint;
			color = c;
			width = w;
		}
		
		pathHistory(Layer.PaintMode mode, ArrayList<MyPoint> points, int color ) {
			paintmode = mode;
			this.color = color;
			int len = points.size();
			
			this.points = new ArrayList<MyPoint>();
			for (int i = 0; i < len && len != 0; i++) {
				MyPoint pt = new MyPoint(points.get(i).x, points.get(i).y);
				this.points.add(pt);
			}
		}

		/* fill the gradation bitmap */
		pathHistory(Layer.PaintMode mode, ArrayList<MyPoint> points, int centerColor, int color) {
			paintmode = mode;
			this.color = centerColor;
			this.color2 = color;
			// A value of -1 in filename marks this gradation record as having no image resource.
			filename = -1;		/* mark filename invalid */
			
			int len = points.size();
			this.points = new ArrayList<MyPoint>();
			for (int i = 0; i < len && len != 0; i++) {
				MyPoint pt = new MyPoint(points.get(i).x, points.get(i).y);
				this.points.add(pt);
			}
		}
		
		/* parameters:
		 * 		mode: paint mode
		 * 		startX, startY:  the circle center or rectangle's center
		 * 		endX, endY: the circle radius or rectangle's geometry
		 * 		paint: paintorg
		 */
		pathHistory(Layer.PaintMode mode, float startX, float startY, float endX, float endY,
					Paint paint) {
			this.paintmode = mode;
			this.startX = startX;
			this.startY = startY;
			this.endX = endX;
			this.endY = endY;
			this.paint = paint;
			
			this.points = new ArrayList<MyPoint>();
			this.points.add(new MyPoint(startX, startY));
			this.points.add(new MyPoint(endX, endY));		
		}
		
		pathHistory(Layer.PaintMode mode, float startX, float startY, float endX, float endY,
				Paint paint, int transition) {
			this.paintmode = mode;
			this.startX = startX;
			this.startY = startY;
			this.endX = endX;
			this.endY = endY;
			this.paint = paint;
			// color holds the rectangle's rotation angle in this record, which getAngle reads back.
			this.color = transition;
			
			this.points = new ArrayList<MyPoint>();
			this.points.add(new MyPoint(startX, startY));
			this.points.add(new MyPoint(endX, endY));
		}

		pathHistory(Layer.PaintMode mode, float startX, float startY, float endX, float endY,
				Paint paint, int bold, String text, int isTextHorizontal) {
			this.paintmode = mode;
			this.startX = startX;
			this.startY = startY;
			this.endX = endX;
			this.endY = endY;
			this.paint = paint;
			// color holds the bold flag and color2 the horizontal-text flag for text records.
			this.color = bold;
			this.mText = text;
			this.color2 = isTextHorizontal;
			
			this.points = new ArrayList<MyPoint>();
			this.points.add(new MyPoint(startX, startY));
			this.points.add(new MyPoint(endX, endY));
		}
		
		/*
		 * paint the bitmap
		 */
		pathHistory(Layer.PaintMode mode, int uri, int t) {
			this.paintmode = mode;
			this.filename = uri;
		}
		
		/* clip canvas */
		pathHistory(Layer.PaintMode mode, MyPath mp, ArrayList<Cordinate> cords, ArrayList<MyPoint> points,
				ClipMode cm, ArrayList<Cordinate> copyCords, FigureStatus status, Paint paint,
				int angle, int bold, float strokeWidth, int options,
				ClipCoordinatesInfo clipCoordinatesinfo, SELECTAREA_EVENT event) {
			this.paintmode = mode;
			this.mypath = mp;
			this.paint = paint;
			// The coordinate lists are copied so later edits to the live lists do not change this
			// record; points is kept by reference.
			this.cords = copyCoordinates(cords);
			this.clipMode = cm;
			// In this record color holds the rotation angle, which getAngle reads back.
			this.color = angle;
			// color2 holds the bold flag for this record; getPasted reports true only when it
			// equals 1.
			this.color2 = bold;
			this.copyCords = copyCoordinates(copyCords);
			this.width = strokeWidth;
			this.points = points;
			this.figureStatus = status;
			// filename holds the options value here, not a resource id.
			this.filename = options;
			// Always builds a new info; when the argument is null the copy constructor returns
			// early, leaving coords null and op unset.
			this.clipCoordinatesInfo = new ClipCoordinatesInfo(clipCoordinatesinfo);
			this.event = event;
		}

		/* this initialize used to record the figure[Rect | Circle | RoundRect] coordinate */
		pathHistory(Layer.PaintMode mode, ArrayList<Cordinate> cordss, FigureStatus status, int colors,
				String sText) {
			this.paintmode = mode;
			// Throws if cordss is null. For an empty list cords stays null rather than empty.
			int len = cordss.size();
			if (len != 0)
				this.cords = new ArrayList<Cordinate>();
			for (int i = 0; i < len && len != 0; i++) {
				float x = cordss.get(i).x;
				float y = cordss.get(i).y;
				boolean edge = cordss.get(i).edge;
				boolean selected = cordss.get(i).selected;
				Cordinate cord = new Cordinate(x, y, edge, selected);
				this.cords.add(cord);
			}
			this.figureStatus = status;
			this.color = colors;
			// Throws if sText is null.
			mText = new String(sText);
		}
		
		pathHistory(Layer.PaintMode mode, ArrayList<Cordinate> cords_path, ArrayList<Cordinate> cords,
			FigureStatus status, Paint paint, int colorR, int colorL, int isScaled) {
			// initialize Path coordinates
			int len = cords_path.size();
			if (len != 0)
				this.cords = new ArrayList<Cordinate>();
			for (int i = 0; i < len && len != 0; i++) {
				float x = cords_path.get(i).x;
				float y = cords_path.get(i).y;
				boolean edge = cords_path.get(i).edge;
				boolean selected = cords_path.get(i).selected;
				Cordinate cord = new Cordinate(x, y, edge, selected);
				this.cords.add(cord);
			}
			
			// initialize clip region coordinates
			if (cords != null && cords.size() == 2) {
				this.startX = cords.get(0).x;
				this.startY = cords.get(0).y;
				this.endX = cords.get(1).x;
				this.endY = cords.get(1).y;
			}
			
			int len2 = (cords != null) ? cords.size() : 0;
			if (len2 != 0)
				this.copyCords = new ArrayList<Cordinate>();
			for (int i = 0; i < len2 && len2 != 0; i++) {
				float x = cords.get(i).x;
				float y = cords.get(i).y;
				boolean edge = cords.get(i).edge;
				boolean selected = cords.get(i).selected;
				Cordinate cord = new Cordinate(x, y, edge, selected);
				this.copyCords.add(cord);
			}
			
			this.paintmode = mode;
			this.paint = paint;
			this.color = colorR;			// border color
			this.color2 = colorL;			// fill color
			this.figureStatus = status;
			// filename is reused to record whether the figure was scaled.
			this.filename = isScaled;		// record scale or not
		}
		
		Layer.PaintMode getPaintMode() {
			return paintmode;
		}
		
		Path getPath() {
			return path;
		}
		
		Paint getPaint() {
			return paint;
		}
		
		MyPath getMyPath() {
			return mypath;
		}
		
		MyPaint getMyPaint() {
			return mypaint;
		}
		/**
		 * getAngle, getColor and the color2 getters read the same fields, so which getter applies
		 * depends on the constructor that built the record.
		 */
		int getAngle() {
			return color;
		}
		
		int getColor() {
			return color;
		}
		
		int getColor2() {
			return color2;
		}
		
		int getFill() {
			return color2;
		}
		
		int getCenter() {
			return color2;
		}
		
		float getWidth() {
			return width;
		}
		
		float getThreshold() {
			return width;
		}
		
		String getText() {
			return mText;
		}
		
		int getIsTextHorizontal() {
			return color2;
		}
		
		int getFilename() {
			return filename;
		}
		
		ArrayList<MyPoint> getPoints() {
			return points;
		}
		
		ArrayList<Cordinate> getCordinates() {
			return cords;
		}
		
		FigureStatus getFigureStatus() {
			return figureStatus;
		}
		
		ArrayList<Cordinate> getCopyCordinates() {
			return copyCords;
		}
		
		/**
		 * True only when color2 is exactly 1.
		 */
		boolean getPasted() {
			return color2 == 1 ? true : false;
		}
	}

	/*
	 * flood fills the canvas from the touch point in the background
	 */
	class BucketTask extends AsyncTask<Void, Void, Void> {
		Bitmap localBitmap = null;
		Canvas canvas = null;
		int cx = 0;
		int cy = 0;			/* the touch point */
		int newColor,backColor;
		
		public BucketTask(Canvas canvas, Bitmap src, int x, int y,int dst_color,int color) {
			localBitmap = src;
			this.canvas = canvas;
			cx = x;
			cy = y;
			newColor = dst_color;
			backColor=color;
		}
		
		@Override
		protected Void doInBackground(Void... unused) {
			// Works on a mutable ARGB_8888 copy because the fill writes pixels in place; the
			// source bitmap may be immutable or in another config.
			Bitmap bmp = localBitmap.copy(Bitmap.Config.ARGB_8888, true);
			MyLib.doBucket(bmp, cx, cy,newColor,backColor);
			// Draws onto the shared canvas from the background thread; the result reaches the
			// screen only through the invalidate in onPostExecute.
			canvas.drawBitmap(bmp, 0,0, null);
			// The copy is drawn and no longer needed, so its pixel memory is freed now rather than
			// waiting for garbage collection.
			bmp.recycle();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Layer.PaintMode paintmode = Layer.PaintMode.BUCKET;
			ArrayList<MyPoint> points = new ArrayList<MyPoint>();
			// Both history points hold the touch position, matching the two-point start/end layout
			// used by other history records.
			points.add(new MyPoint(cx, cy));
			points.add(new MyPoint(cx,cy));
			// Runs on the UI thread, so the undo record is pushed only after the fill has
			// finished.
			pushPathIntoReduUndoHistory(paintmode, null, null, points, newColor,null,null, null,
									null, null,0,null,SELECTAREA_EVENT.NOTHING);
			// Assumes waitDialog was set and shown before the task started; a null dialog throws
			// here.
			waitDialog.dismiss();
			// Setting dirty before invalidate makes the next draw redo the drawing instead of
			// reusing the old result.
			dirty = true;
			invalidate();
		}
	}
}
