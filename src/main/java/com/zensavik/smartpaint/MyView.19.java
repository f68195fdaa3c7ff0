package com.zensavik.smartpaint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;
import java.util.ArrayList;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class MyView extends View {

    public Bitmap mBitmap;
    private Canvas mCanvas;
    private MyPath mMyPath;
    private MyPath mMyPath2;
    Bitmap undoRedoBitmap;
    Canvas undoRedoCanvas;
    private float mX, mY;

    ArrayList<Cordinate> cords;

    private FingerPaint fingerPaint;
    PaintData paintdata;

    ArrayList<pathHistory> pathHistories;

    FigureStatus figureStatus;

    ArrayList<ClipCoordinatesInfo> mClipCoordinatesInfos;
    boolean mDirtyForBitmapClipLine;
    ClipMode mClipMode, mClipModeOfCords;
    float mThresholdOfBorder;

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

        /**
         * A null argument leaves every field at its default: 0 and false.
         */
        Cordinate(Cordinate c) {
            if (c == null) return;
            this.x = c.x;
            this.y = c.y;
            this.edge = c.edge;
            this.selected = c.selected;
        }
    }

    class MyPoint {
        float x, y;

        MyPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }


    class ClipCoordinatesInfo {

        ArrayList<Cordinate> coords;
        int angle;

        Region.Op op;


        ClipCoordinatesInfo(ArrayList<Cordinate> coords, int angle, Region.Op op) {
            this.coords = coords;
            this.angle = angle;

            this.op = op;

        }

        /**
         * Deep copy: each Cordinate is duplicated, so editing the copy does not change the source
         * list.
         */
        ClipCoordinatesInfo(ClipCoordinatesInfo c) {
            if (c == null) return;
            this.coords = new ArrayList<Cordinate>();
            int s = c.coords.size();
            for (int i = 0; i < s; i++) {
                Cordinate cd = new Cordinate(c.coords.get(i));
                this.coords.add(cd);
            }
            this.angle = c.angle;

            this.op = c.op;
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

    static public enum FigureStatus {
        INITIAL, TOUCH, MOVE, SCALE, UP, ROTATE, SELECTING, DONE,
    }

    public enum  SELECTAREA_EVENT {
        NOTHING,
        CLIPCANVAS,
        CLIPCANVAS_CLEAR,
        CUTSELECTAREA,
        PASTE,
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
                float x = ((MyPoint) pathHistories.get(h).getPoints().get(0)).x;
                float y = ((MyPoint) pathHistories.get(h).getPoints().get(0)).y;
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
        if (Math.abs(gapR-gapG)<(20*fuzz/100+5)&&Math.abs(gapR-gapB)<(20*fuzz/100+5)&&Math.abs(gapR-gapG)<(20*fuzz/100+5)) {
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
        new Canvas(b);


        if (b == paintdata.getDrawingLayer().getPicture()) {
            mCanvas.drawBitmap(clipped, x0, y0, null);
        } else if (b == undoRedoBitmap) {
            undoRedoCanvas.drawBitmap(clipped, x0, y0, null);
        }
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

       Bitmap clipped = Bitmap.createBitmap(output_width,output_heigth,Bitmap.Config.ARGB_8888);
        Bitmap output = clipped;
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

        return paintingBitmap;
    }

}
