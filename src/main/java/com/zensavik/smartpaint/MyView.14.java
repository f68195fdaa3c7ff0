package com.zensavik.smartpaint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Region;
import android.graphics.Shader;
import android.view.View;
import java.util.ArrayList;

public class MyView extends View {

    private Paint mPaint;
    private Path mPath, mPath2;
    private MyPath mMyPath, mMyPath2;
    float mThresholdOfBorder;

    int indexHistory;
    int HISTORY_MAX;
    ArrayList<pathHistory> pathHistories;

    private FingerPaint fingerPaint;

    /**
     * A single point in view coordinates.
     */
    class MyPoint {

        MyPoint(float x_, float y_) {
            x = x_;
            y = y_;
        }

        float x;
        float y;
    }

    ;

    /**
     * One coordinate of a figure or clip outline. edge and selected are copied along with x and y.
     */
    class Cordinate {  // 座標 1つ分のデータ

        Cordinate(float x_, float y_, boolean edge_, boolean selected_) {
            x = x_;
            y = y_;
            edge = edge_;
            selected = selected_;
        }

        // コピー
        Cordinate(Cordinate cordinate) {
            if (cordinate == null) {
                return;
            }
            x = cordinate.x;
            y = cordinate.y;
            edge = cordinate.edge;
            selected = cordinate.selected;
        }

        float x;
        float y;
        boolean edge;
        boolean selected;
    }

    ;

    /**
     * One clip region, made of its outline points, rotation angle in degrees, and the Region.Op
     * used to combine it with earlier regions.
     */
    class ClipCoordinatesInfo {  // クリッピング範囲 1つ分のデータ

        /**
         * The list is stored by reference, so later changes to coords_ show through here.
         */
        ClipCoordinatesInfo(ArrayList<Cordinate> coords_, int angle_, Region.Op op_) {
            coords = coords_;
            angle = angle_;
            op = op_;
        }

        // 座標を複製してコピー
        ClipCoordinatesInfo(ClipCoordinatesInfo info) {
            if (info == null) {
                return;
            }
            coords = new ArrayList<>();
            for (int i = 0; i < info.coords.size(); i++) {
                coords.add(new Cordinate(info.coords.get(i)));
            }
            angle = info.angle;
            op = info.op;
        }

        ArrayList<Cordinate> coords;
        int angle;
        Region.Op op;
    }

    ;

    float xstart;
    float xend;
    float ystart;
    float yend;

    boolean mPasted;
    int figureAngle;
    FigureStatus figureStatus;

    Bitmap undoRedoBitmap;
    Canvas undoRedoCanvas;
    int filenameAboveDatadata;

    ArrayList<ClipCoordinatesInfo> mClipCoordinatesInfosForUndoRedo;

    PaintData paintdata;

    Bitmap clipboardBitmap;  // 矩形切り取り領域
    String clipboardUriString;

    ArrayList<Cordinate> copyCords; // 切り取りまたはコピーした範囲のクリップパスのポイント座標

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
                // No mode inside the outer condition reaches this branch except FIGURE_SQUARE. For
                // that mode a null entry is inserted, and replay then calls methods on null.
                path2 = null;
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
                            // The saved status is restored at the end of this branch. An early
                            // return skips that restore.
                            FigureStatus figureStatusTemp = this.figureStatus;
                            this.figureStatus = FigureStatus.UP;

                            ArrayList<Cordinate> cordinates0 = path0.getCordinates();
                            // This return leaves the whole method, so the oldest entry is not
                            // removed and indexHistory is not decremented on this path.
                            if (cordinates0 == null) {
                                return;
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

    /**
     * Progress of figure editing. Replay code forces UP temporarily and relies on DONE to mean
     * placement is complete.
     */
    public enum FigureStatus {
        // 図形処理状態定義
        INITIAL, // 初期状態
        TOUCH, // タッチ
        MOVE, // 移動中
        SCALE, // 拡大中
        UP, // 拡大縮小移動回転処理途中
        ROTATE, // 回転中
        SELECTING, // 全選択中
        DONE // 移動完了後
    }

    ;

    /**
     * The event stored with a selection entry. Replay clips, clears, cuts or pastes according to
     * it.
     */
    public enum SELECTAREA_EVENT {  // 選択範囲種別

    NOTHING, // 何もなし：クリッピング状態なし
    CLIPCANVAS, // クリッピング範囲開始
    CLIPCANVAS_CLEAR, // クリッピングクリア
    CUTSELECTAREA, // 選択範囲切り抜き状態
    PASTE // 貼り付け中状態
}

    /**
     * How a new selection combines with the existing clip. getRegionOp maps it to a Region.Op.
     */
    public enum ClipMode {  // クリップ種別

        REPLACE, UNION, DIFFERENCE
    }

}
