package com.zensavik.smartpaint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class FingerPaint extends Activity implements ColorPickerDialog3.OnColorChangedListener,
        ToolPickerDialog.OnToolChangedListener {
    private MyView myView;
    private PaintData paintdata;
    private FingerPaint fingerpaint = this;
    public String dirname = null;
    private String filename = null;
    Dialog waitDialog;
    FrameLayout mFrameLayoutOfMainXML;

    class ClipBoard {
        int width = 150;
        int height = 150;
        int numOfColumn;
        int numOfRow;
        Bitmap.Config config;
        int orgWidth;
        int orgHeight;
        Bitmap bitmap;
        // datadata ディレクトリにクリップボード一時保存.
        void saveBitmap(Bitmap bitmap, String filename, Rect cliprect) {
            Rect rc = null;
            if(cliprect != null) {
                rc = new Rect(cliprect);
            }
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            orgWidth = bitmap.getWidth();
            orgHeight = bitmap.getHeight();
            // 分割する範囲の幅と高さ.
            int trimWidth = orgWidth;
            int trimHeight = orgHeight;
            // トリミング範囲を定める.
            if(rc != null) {
                if(rc.left < 0) {
                    rc.left = 0;
                }
                if(rc.left > orgWidth) {
                    rc.left = orgWidth;
                }
                if(rc.top < 0) {
                    rc.top = 0;
                }
                if(rc.top > orgHeight) {
                    rc.top = orgHeight;
                }
                if(rc.right < 0) {
                    rc.right = 0;
                }
                if(rc.right > orgWidth) {
                    rc.right = orgWidth;
                }
                if(rc.bottom < 0) {
                    rc.bottom = 0;
                }
                if(rc.bottom > orgHeight) {
                    rc.bottom = orgHeight;
                }
                trimWidth = rc.right - rc.left;
                trimHeight = rc.bottom - rc.top;
            }
            this.config = config;
            numOfColumn = trimWidth / width;
            if(trimWidth % width > 0) {
                numOfColumn++;
            }
            numOfRow = trimHeight / height;
            if(trimHeight % height > 0) {
                numOfRow++;
            }
            // The grid size is committed before any tile is written, and every loader treats a
            // missing "row" or "column" key as no stored clipboard.
            SharedPreferences data = getSharedPreferences(filename, 0);
            SharedPreferences.Editor editor = data.edit();
            editor.putInt("row", numOfRow);
            editor.putInt("column", numOfColumn);
            editor.commit();
            int yb_org = 0;
            // Here "col" counts tile rows and "row" counts tile columns; fileName, the loaders and
            // the stored keys all use this same swapped order, so it must be kept consistent
            // everywhere.
            for(int col = 0; col < numOfRow; col++) {
                int h_piece = height;
                yb_org += height;
                // Only the last strip is cut short: with trimHeight 200, the second strip ends at
                // 300, so its height becomes 150 - 100 = 50.
                if(yb_org > trimHeight) {
                    h_piece = h_piece - (yb_org - trimHeight); 
                }
                int xr_org = 0;
                for(int row = 0; row < numOfColumn; row++) {
                    int w_piece = width;
                    xr_org += width;
                    if(xr_org > trimWidth) {
                        w_piece = w_piece - (xr_org - trimWidth); 
                    }
                    // If the clamped area has zero width or height, the tile count is 0 and no
                    // tile is created.
                    Bitmap newbitmap = Bitmap.createBitmap(w_piece, h_piece, config);
                    Canvas canvas = new Canvas(newbitmap);
                    int l = 0, t = 0;
                    // Tile offsets are measured from the clamped clip origin when one is given,
                    // otherwise from the bitmap's top-left corner.
                    if(rc != null) {
                        l = rc.left;
                        t = rc.top;
                    }
                    l += width * row; 
                    t += height * col;
                    Rect cliprc1 = new Rect(l, t, l + w_piece, t + h_piece);
                    Rect cliprc2 = new Rect(0, 0, 0 + w_piece, 0 + h_piece);
                    canvas.drawBitmap(bitmap, cliprc1, cliprc2, null);
                    // 分割ファイル名をつくり、データ保存.
                    String fn_piece = this.fileName(filename, col, row);
                    saveBitmapToDatadata(fn_piece, newbitmap);
                    // Each tile is recycled right after saving, so only one tile bitmap is held in
                    // memory at a time.
                    if(newbitmap != null && newbitmap.isRecycled() == false) {
                        newbitmap.recycle();
                    }
                }
            }
        }

        Bitmap loadBitmap(String filename) {
            return loadBitmap(filename, -1);
        }

        Bitmap loadBitmap(String filename, int target) {
            return loadBitmap(filename, target, 0);
        }

        // datadata ディレクトリからクリップボード復活.
        Bitmap loadBitmap(String filename, int target, int rotate) {
            Bitmap bitmap;
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            SharedPreferences data = getSharedPreferences(filename, 0);
            numOfRow = data.getInt("row", -1);
            numOfColumn = data.getInt("column", -1);
            // Returns null when no grid was saved under this name.
            if(numOfRow < 0 || numOfColumn < 0) {
                return null;
            }
            // ファイルから読み込むための幅と高さを計算.
            orgWidth = 0;
            int wfirst = 0, wlast = 0;
            // The full width is the sum of the tile widths in the first tile row, and the full
            // height is the sum of the tile heights in the first tile column. A missing tile file
            // is skipped and an unreadable one stops the sum.
            for(int row = 0; row < numOfColumn; row++) {
                String fn_piece = this.fileName(filename, 0, row);
                File newfn = getFileStreamPath(fn_piece + ".png");
                // ファイルが存在しなければ飛ばす.
                if(newfn.exists() == false) {
                    continue;
                }
                BitmapFactory.Options options = getBitmapSizeFromOnePng(fn_piece);
                if(options == null) {
                    break;
                }
                orgWidth += options.outWidth;
                if(row == 0) {
                    wfirst = options.outWidth; // 左端の幅.
                }
                if(row == numOfColumn - 1) {
                    wlast = options.outWidth;
                }
            }
            orgHeight = 0;
            int hfirst = 0, hlast = 0;
            for(int col = 0; col < numOfRow; col++) {
                String fn_piece = this.fileName(filename, col, 0);
                File newfn = getFileStreamPath(fn_piece + ".png");
                // ファイルが存在しなければ飛ばす.
                if(newfn.exists() == false) {
                    continue;
                }
                BitmapFactory.Options options = getBitmapSizeFromOnePng(fn_piece);
                if(options == null) {
                    break;
                }
                orgHeight += options.outHeight;
                if(col == 0) {
                    hfirst = options.outHeight;
                }
                if(col == numOfRow - 1) {
                    hlast = options.outHeight;
                }
            }

            int rate = -1;
            int target_w = -1;
            int target_h = -1;
            int s = -1;
            if(target > 0) {
                s = orgWidth;
                if(s < orgHeight) {
                    s = orgHeight;
                }
                if(s > target) {
                    // The scale is an integer percentage: target 300 with a longest side of 450
                    // gives rate 66, so a 150-pixel tile is drawn at 99 pixels.
                    rate = target * 100 / s;
                }
                else {
                    rate = 100;
                }
                wfirst = (wfirst * rate) / 100;
                wlast = (wlast * rate) / 100;
                hfirst = (hfirst * rate) / 100;
                hlast = (hlast * rate) / 100;

                // 横幅を求める
                target_w = wfirst * (numOfColumn - 1) + wlast;
                // 縦幅を求める
                target_h = hfirst * (numOfRow - 1) + hlast;
            }
            // Scaling applies only when the target is smaller than the longest side; otherwise the
            // bitmap is assembled at its original size.
            if(target > 0 && target < s) {     // targetより大きすぎたら、縮小する.
                // For a quarter turn the output width and height are swapped.
                if(rotate == 90 || rotate == -90) {
                    bitmap = Bitmap.createBitmap(target_h, target_w, config);
                }
                else {
                    bitmap = Bitmap.createBitmap(target_w, target_h, config);
                }
            }
            else {
                if(rotate == 90 || rotate == -90) {
                    bitmap = Bitmap.createBitmap(orgHeight, orgWidth, config);
                }
                else {
                    bitmap = Bitmap.createBitmap(orgWidth, orgHeight, config);
                }
            }
            Canvas canvas = new Canvas(bitmap);
            if(rotate == 90) {
                // The translate comes before the rotate so the rotated drawing lands back inside
                // the bitmap. For 180 degrees, the translate uses negative offsets after the
                // rotate for the same reason.
                canvas.translate(bitmap.getWidth(), 0);  // bitmap の 幅と 高さを入れ替え.
                canvas.rotate(rotate, 0, 0);
            }
            else if(rotate == -90) {
                canvas.translate(0, bitmap.getHeight());  // bitmap の 幅と 高さを入れ替え.
                canvas.rotate(rotate, 0, 0);
            }
            else if(rotate == 180) {
                canvas.rotate(rotate, 0, 0);
                canvas.translate(-1 * bitmap.getWidth(), -1 * bitmap.getHeight());  // 左右と上下を移動して、正しく表示.
            }


            for(int col = 0; col < numOfRow; col++) {
                for(int row = 0; row < numOfColumn; row++) {
                    String fn_piece = this.fileName(filename, col, row);
                    // Every tile named by the stored grid must exist here; unlike the size passes,
                    // this loop does not skip missing files.
                    Bitmap b = loadBitmapFromDatadata(fn_piece);
                    int wfile = b.getWidth();
                    int hfile = b.getHeight();
                    Rect cliprc1 = new Rect(0, 0, wfile, hfile);
                    int lx = 0, ly = 0, rx = 0, by = 0;
                    if(target > 0 && target < s) {     // targetより大きすぎたら、縮小する.
                        // In the scaled case, positions are multiples of the scaled first tile
                        // size, which matches the full-size step because only the last tile can be
                        // smaller.
                        lx = row * wfirst; // 左端の幅.
                        ly = col * hfirst;
                        rx = lx + b.getWidth() * rate / 100;
                        by = b.getHeight() * rate / 100;
                    }
                    else {
                        lx = width * row; // 左端の幅.
                        ly = height * col;
                        rx = lx + b.getWidth();
                        by = b.getHeight();
                    }
                    Rect cliprc2 = new Rect(lx, ly, rx, ly + by);
                    canvas.drawBitmap(b, cliprc1, cliprc2, null);
                    if(b != null && b.isRecycled() == false) {
                        b.recycle();
                    }

                }
            }
            return bitmap;
        }

        void loadBitmap(Bitmap bitmap, String filename)
        {
            loadBitmap(bitmap, filename, null, null);
        }

        void loadBitmap(Bitmap bitmap, String filename, Rect inrect, Rect outrect)
        {
            Paint p = new Paint();
            loadBitmap(bitmap, filename, inrect, outrect, p);
        }

        void loadBitmap(Bitmap bitmap, String filename, Rect inrect, Rect outrect, Paint p)
        {
            Canvas mCanvas = new Canvas(bitmap);
            loadBitmap(mCanvas, filename, inrect, outrect, p);
        }

        void loadBitmap(Canvas mCanvas, String filename, Rect inrect, Rect outrect)
        {
            Paint p = new Paint();
            loadBitmap(mCanvas, filename, inrect, outrect, p);
        }

        // 再度読み込みを定義.
        // paint を指定できる.
        void loadBitmap(Canvas mCanvas, String filename, Rect inrect, Rect outrect, Paint p) {
            int wi = 0, hi = 0, wo = 0, ho = 0;
            if(inrect != null && outrect != null) {
                wi = inrect.right - inrect.left;
                hi = inrect.bottom - inrect.top;
                wo = outrect.right - outrect.left;
                ho = outrect.bottom - outrect.top;
            }

            // wiとwoの比率を出す.
            float wrate = 100.0F, hrate = 100.0F;   // 拡大率. 
            if(inrect != null && outrect != null) {
                // The scale is an integer percentage taken before converting to float, so outrect
                // 75 wide for inrect 150 gives 50. A zero-width or zero-height inrect would divide
                // by zero.
                wrate = (wo * 100 / wi);
                hrate = (ho * 100 / hi);
            }
 
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            SharedPreferences data = getSharedPreferences(filename, 0);
            numOfRow = data.getInt("row", -1);
            numOfColumn = data.getInt("column", -1);
            if(numOfRow < 0 || numOfColumn < 0) {
                return;
            }
            // ファイルから読み込むための幅と高さを計算.
            orgWidth = 0;
            for(int row = 0; row < numOfColumn; row++) {
                String fn_piece = this.fileName(filename, 0, row);
                File newfn = getFileStreamPath(fn_piece + ".png");
                // ファイルが存在しなければ飛ばす.
                if(newfn.exists() == false) {
                    continue;
                }
                BitmapFactory.Options options = getBitmapSizeFromOnePng(fn_piece);
                if(options == null) {
                    break;
                }
                orgWidth += options.outWidth;
            }
            orgHeight = 0;
            for(int col = 0; col < numOfRow; col++) {
                String fn_piece = this.fileName(filename, col, 0);
                File newfn = getFileStreamPath(fn_piece + ".png");
                // ファイルが存在しなければ飛ばす.
                if(newfn.exists() == false) {
                    continue;
                }
                BitmapFactory.Options options = getBitmapSizeFromOnePng(fn_piece);
                if(options == null) {
                    break;
                }
                orgHeight += options.outHeight;
            }
            int yb_org = 0;
            int to = outrect != null ? outrect.top : 0;
            for(int col = 0; col < numOfRow; col++) {  // 1 行ごと取り出す.
                String fn_piece = this.fileName(filename, col, 0);
                BitmapFactory.Options options = getBitmapSizeFromOnePng(fn_piece);
                int h_piece = options.outHeight;
                int xr_org2 = 0;
                int yb_org2 = yb_org + h_piece;
                // inrectに対して、適合する行番号を算出.
                // left と right は変えない.
                int tt = 0, bb = 0;
                // The source top and bottom are clamped into this tile row, so rows outside inrect
                // give an empty band. Left and right are clamped the same way for each tile below.
                tt = inrect != null ? inrect.top - yb_org : 0;
                if(tt < 0) {
                    tt = 0;
                }
                else if(tt > h_piece) {
                    tt = h_piece;
                }
                bb = inrect != null ? inrect.bottom - yb_org : h_piece;
                if(bb < 0) {
                    bb = 0;
                }
                else if(bb > h_piece) {
                    bb = h_piece;
                }
                // The destination height uses the full tile height scaled by hrate, not the
                // clipped band, so every tile row advances the output by the same scaled amount.
                int bo = (int) (to + h_piece * hrate / 100.0F);
                int lo = outrect != null ? outrect.left : 0;
                for(int row = 0; row < numOfColumn; row++) {   // 1 列ごと取り出す.
                    fn_piece = this.fileName(filename, col, row);
                    Bitmap b = loadBitmapFromDatadata(fn_piece);
                    int w_piece = b.getWidth();
                    // inrectに対して、適合する列番号を算出.
                    int ll = inrect != null ? inrect.left - xr_org2 : 0;
                    if(ll < 0) {
                        ll = 0;
                    }
                    else if(ll > b.getWidth()) {
                        ll = b.getWidth();
                    }
                    int rr = b.getWidth();
                    if(inrect != null) {
                        rr = inrect.right - xr_org2;
                    }
                    if(rr < 0) {
                        rr = 0;
                    }
                    else if(rr > b.getWidth()) {
                        rr = b.getWidth();
                    }
                    xr_org2 += w_piece;
                    // Rectとtop, left, right, bottomを調整して、
                    // 読み込みをする.
                    Rect shortRect = new Rect(ll, tt, rr, bb);
                    int ro = (int) (lo + b.getWidth() * wrate / 100.0F);

                    // 比率を考慮して longRectを設定する.
                    Rect longRect = new Rect(lo, to, ro, bo);
                    // The left edge is advanced by the scaled full tile width, with the fractional
                    // part dropped when added back to the int.
                    lo += b.getWidth() * wrate / 100.0F;
                    mCanvas.drawBitmap(b, shortRect, longRect, p);
                    if(b != null && b.isRecycled() == false) {
                        b.recycle();
                    }
                }
                to = bo;
                yb_org = yb_org2;
            }
            return;
        } 

        /**
         * Returns only the assembled outWidth and outHeight, measured the same way as in
         * loadBitmap, or null when no grid is stored.
         */
        BitmapFactory.Options getBitmapSize(String filename) {
            BitmapFactory.Options option = new BitmapFactory.Options();
            SharedPreferences data = getSharedPreferences(filename, 0);
            numOfRow = data.getInt("row", -1);
            numOfColumn = data.getInt("column", -1);
            if(numOfRow < 0 || numOfColumn < 0) {
                return null;
            }
            // ファイルから読み込むための幅と高さを計算.
            orgWidth = 0;
            for(int row = 0; row < numOfColumn; row++) {
                String fn_piece = this.fileName(filename, 0, row);
                File newfn = getFileStreamPath(fn_piece + ".png");
                // ファイルが存在しなければ飛ばす.
                if(newfn.exists() == false) {
                    continue;
                }
                BitmapFactory.Options options = getBitmapSizeFromOnePng(fn_piece);
                if(options == null) {
                    break;
                }
                orgWidth += options.outWidth;
            }
            orgHeight = 0;
            for(int col = 0; col < numOfRow; col++) {
                String fn_piece = this.fileName(filename, col, 0);
                File newfn = getFileStreamPath(fn_piece + ".png");
                // ファイルが存在しなければ飛ばす.
                if(newfn.exists() == false) {
                    continue;
                }
                BitmapFactory.Options options = getBitmapSizeFromOnePng(fn_piece);
                if(options == null) {
                    break;
                }
                orgHeight += options.outHeight;
            }
            option.outWidth = orgWidth;
            option.outHeight = orgHeight;
            return option;
        }

        int column() {
            return numOfColumn;
        }

        /**
         * The tile name is built as name_col_row; the PNG extension is added separately where the
         * file path is built.
         */
        String fileName(String filename, int col, int row) {
            return filename + "_" + col + "_" + row;
        }
    }

    class FilerTask extends AsyncTask<Void, Void, Void> {
        static final int SAVE_FILE = 0;
        static final int SAVE_FILE_BACKGROUND_TRANSPARENT = 1;
        static final int SAVE_OBJECT = 2;
        static final int INIT_ACTIVITY_FROM_FILE_PATH = 3;
        FingerPaint fingerpaint = null;
        String filename = null;
        String savedFileName = null;
        Dialog waitDialog = null;
        int kind = -1;
        String filepath = null;
        ContentResolver cont_reslv = null;
        Uri photoUri = null;
        /**
         * Runs on the UI thread. For INIT_ACTIVITY_FROM_FILE_PATH, all layer and undo bitmaps are
         * recycled and cleared before loading starts, so they must not be used until the load
         * replaces them.
         */
        public FilerTask(FingerPaint fp, int kind, String filename) {
            onSaveInstanceStateForCrash();
            this.fingerpaint = fp;
            this.filename = filename;
            this.kind = kind;
            if(kind == INIT_ACTIVITY_FROM_FILE_PATH) {
                if (paintdata.gBitmapTop != null && paintdata.gBitmapTop.isRecycled() == false) {
                    paintdata.gBitmapTop.recycle();
                }
                paintdata.gBitmapTop = null;
                if (paintdata.gBitmapBottom != null && paintdata.gBitmapBottom.isRecycled() == false) {
                    paintdata.gBitmapBottom.recycle();
                }
                paintdata.gBitmapBottom = null;
                if (paintdata.gBitmapTopTrim != null && paintdata.gBitmapTopTrim.isRecycled() == false) {
                    paintdata.gBitmapTopTrim.recycle();
                }
                paintdata.gBitmapTopTrim = null;
                if (paintdata.gBitmapBottomTrim != null && paintdata.gBitmapBottomTrim.isRecycled() == false) {
                    paintdata.gBitmapBottomTrim.recycle();
                }
                paintdata.gBitmapBottomTrim = null;
                if (myView.mBitmap != null && myView.mBitmap.isRecycled() == false) {
                    myView.mBitmap.recycle();
                }
                myView.mBitmap = null;
                if (myView.undoRedoBitmap != null && myView.undoRedoBitmap.isRecycled() == false) {
                    myView.undoRedoBitmap.recycle();
                }
                myView.undoRedoBitmap = null;
                System.gc();
            }
            // インジケータを出す.
            waitDialog = new Dialog(fingerpaint);
            waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            waitDialog.setContentView(R.layout.custom_progress_dialog2);
            waitDialog.setCancelable(false);
            waitDialog.show();

        }
        /**
         * This must be called before execute for INIT_ACTIVITY_FROM_FILE_PATH; otherwise filepath
         * is null when doInBackground runs.
         */
        void init_initActivityFromFilePath(String filepath,
        ContentResolver cont_reslv, Uri photoUri) {

            this.filepath = filepath;
            this.cont_reslv = cont_reslv;
            this.photoUri = photoUri;
        }
 
        @Override
        protected Void doInBackground(Void... unused) {
            if (kind == SAVE_FILE) {
                savedFileName = fingerpaint.saveFile(ImageFormat.PNG, false);
            }
            else if(kind == SAVE_FILE_BACKGROUND_TRANSPARENT) {
                savedFileName = fingerpaint.saveFile(ImageFormat.PNG, true);
            }
            else if (kind == SAVE_OBJECT) {
                savedFileName = fingerpaint.saveObject(filename);
            }
            else if(kind == INIT_ACTIVITY_FROM_FILE_PATH) {
                // UTF-8でデコードしたファイル名を取得.
                try {
                    // If decoding fails, the undecoded path is used as it is.
                    filepath = URLDecoder.decode(filepath, "UTF8").toString();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                fingerpaint.initActivityFromFilePath(filepath, cont_reslv, photoUri, false);
            }
            return(null);
        }
 
        @Override
        protected void onPostExecute(Void unused) {
            if (waitDialog != null) {
                // Dismissing can throw if the activity window is already gone, and that error is
                // ignored.
                try {
                    waitDialog.dismiss();
                    waitDialog = null;
                } catch (Exception e) {
                }
            }
            // The toast is built here but not shown; the result is shown by the dialog below.
            if(savedFileName != null) {
                Toast toast = Toast.makeText(fingerpaint, "" + savedFileName, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            if (kind == SAVE_FILE || kind == SAVE_FILE_BACKGROUND_TRANSPARENT || kind == SAVE_OBJECT) {
                new AlertDialog.Builder(fingerpaint)
                    .setMessage(savedFileName)
                    .setPositiveButton("OK", null)
                    .show();
            }
            else if(kind == INIT_ACTIVITY_FROM_FILE_PATH) {
                // After a load, the UI-side refresh runs here because view calls must happen on
                // the UI thread.
                myView.invalidate();
                onSaveInstanceStateForCrash();
                adjustFigureButton(AdjustFigureButton.AUTO);
                mFrameLayoutOfMainXML = (FrameLayout) findViewById(R.id.frame_layout);
                mFrameLayoutOfMainXML.invalidate();
                rewriteTitle();
            }
           if(kind == SAVE_FILE || kind == SAVE_FILE_BACKGROUND_TRANSPARENT) {
                // 外部ディレクトリに保存したファイルを media server に登録する.
                String path = dirname + "/" + savedFileName;
                MediaScannerConnection.scanFile(
                fingerpaint, 
                new String[] { path }, 
                null, 
                new MediaScannerConnection.OnScanCompletedListener() {
                     @Override
                     public void onScanCompleted(String path, Uri uri) {
                     }
                });
            }
        }
    }

    enum ImageFormat {
        JPEG,
        PNG,
        PNT,

    };

    enum Emboss {
        ON,
        OFF
    };

    enum AdjustFigureButton {
        AUTO,
        VISIBLE,
        INVISIBLE,

        BACKGROUND_NORMAL,
        BACKGROUND_1POINT,
        BACKGROUND_PLURAL_POINT,
        BACKGROUND_CONTINUE_POINT,
        BACKGROUND_NO_SELECTED,
        BACKGROUND_NO_FIGURE,
    };

}
