package com.zensavik.smartpaint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MyView extends View {

    private Canvas mCanvas;
    // 描画用Paint
    private Paint mPaint;
    private MyPaint mMyPaint;

    float scale = 50;
    float scrollX = 0;
    float scrollY = 0;

    float displayWidth = 0;
    float displayHeight = 0;

    Rect dstRect;

    float gBlurRadius;

    Bitmap clipboardBitmap;

    FigureStatus figureStatus;

    int figureAngle;

    float figureCenterX;
    float figureCenterY;

    Canvas undoRedoCanvas;

    float LENGTH_FIGURE_HANDLE;
    float LENGTH_FIGURE_HANDLE2;

    PaintData paintdata;

    String gText;

    int gFigureFill;

    boolean mDirtyForBitmapClipLine;
    boolean dirty;

    public static enum FigureStatus {
        INITIAL, TOUCH, MOVE, SCALE, UP, ROTATE, SELECTING, DONE,
    }

    public static enum SELECTAREA_EVENT {
        NOTHING,
        CLIPCANVAS,
        CLIPCANVAS_CLEAR,
        CUTSELECTAREA,
        PASTE,
    }

    private FingerPaint fingerPaint;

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
        byte[] output = os.toByteArray();
        return output;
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
        int alpha2 = 255 * 100 / (int) alpha;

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

    float xend;
    float yend;

    class Cordinate {
        Cordinate(float x, float y, boolean edge, boolean selected) {
            super();
            this.x = x;
            this.y = y;
            this.edge = edge;
            this.selected = selected;
        }

        Cordinate(Cordinate cordinate) {
            super();
            // A null source leaves every field at its Java default: zero coordinates and false
            // flags.
            if (cordinate == null) {
                return;
            }
            this.x = cordinate.x;
            this.y = cordinate.y;
            this.edge = cordinate.edge;
            this.selected = cordinate.selected;
        }

        float x;
        float y;
        boolean edge;
        boolean selected;
    }

    ArrayList<Cordinate> cords;
    ArrayList<Cordinate> cordsGradation;
    ArrayList<Cordinate> cordsHandle;

    String clipboardUriString;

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

}
