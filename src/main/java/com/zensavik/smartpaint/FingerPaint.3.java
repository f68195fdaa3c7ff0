package com.zensavik.smartpaint;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Toast;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FingerPaint extends Activity implements ColorPickerDialog3.OnColorChangedListener, ToolPickerDialog.OnToolChangedListener {
    Bitmap bmp;
    private ImageButton buttonBlurFigure;
    private ImageButton buttonCutFigure;
    private ImageButton buttonCopyFigure;
    private ImageButton buttonPasteFigure;
    private ImageButton buttonStrokeWidthFigure;
    private ImageButton buttonFillFigure;
    private ImageButton buttonDoneFigure;
    private ImageButton buttonDeleteFigure;
    private ImageButton buttonAddEdge,  buttonAddCurve;
    private ImageButton buttonEdge2Curve, buttonCurve2Edge;
    private ImageButton buttonDelCord;
    private ImageButton buttonAlignmentHorizontal, buttonAlignmentVertical;
    private MyView myView;
    private PaintData paintdata;
    private SeekBar seekFigureBlur;
    private FingerPaint fingerpaint = this;

    public String dirname = null;

    Dialog waitDialog;
    FrameLayout mFrameLayoutOfMainXML;

    /**
     * Sets button backgrounds to white when an action is available and gray when it is not. The
     * edit buttons are shown only in the rect and oval clip-path modes.
     */
    void adjustFigureButton() {
        if (myView.isAbleToCopyFigure()) {
            buttonBlurFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
            buttonCutFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
            buttonCopyFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
            buttonStrokeWidthFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
            buttonFillFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
        } else {
            buttonBlurFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
            buttonCutFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
            buttonCopyFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
            buttonStrokeWidthFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
            buttonFillFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
        }

        if (myView.isAbleToPasteFigure()) {
            buttonPasteFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
        } else {
            buttonPasteFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
        }

        if (Layer.PaintMode.CLIPPATHMODE_RECT == paintdata.getDrawingLayer().getPaintMode() || Layer.PaintMode.CLIPPATHMODE_OVAL == paintdata.getDrawingLayer().getPaintMode()) {
            buttonDoneFigure.setVisibility(View.VISIBLE);
            buttonDeleteFigure.setVisibility(View.VISIBLE);
            buttonStrokeWidthFigure.setVisibility(View.GONE);
            buttonFillFigure.setVisibility(View.GONE);
            buttonAddEdge.setVisibility(View.VISIBLE);
            buttonAddCurve.setVisibility(View.VISIBLE);
            buttonEdge2Curve.setVisibility(View.VISIBLE);
            buttonCurve2Edge.setVisibility(View.VISIBLE);
            buttonDelCord.setVisibility(View.VISIBLE);
            buttonAlignmentHorizontal.setVisibility(View.VISIBLE);
            buttonAlignmentVertical.setVisibility(View.VISIBLE);
            buttonBlurFigure.setVisibility(View.GONE);
            buttonCutFigure.setVisibility(View.VISIBLE);
            buttonCopyFigure.setVisibility(View.VISIBLE);
            buttonPasteFigure.setVisibility(View.VISIBLE);

            // While a pasted figure is present, the point-editing and alignment buttons are hidden
            // and only Done is highlighted.
            if (myView.mPasted) {
                buttonDoneFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
                buttonAddEdge.setVisibility(View.GONE);
                buttonAddCurve.setVisibility(View.GONE);
                buttonEdge2Curve.setVisibility(View.GONE);
                buttonCurve2Edge.setVisibility(View.GONE);
                buttonDelCord.setVisibility(View.GONE);
                buttonAlignmentHorizontal.setVisibility(View.GONE);
                buttonAlignmentVertical.setVisibility(View.GONE);
            } else {
                buttonDoneFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
                buttonAddEdge.setVisibility(View.VISIBLE);
                buttonAddCurve.setVisibility(View.VISIBLE);
                buttonEdge2Curve.setVisibility(View.VISIBLE);
                buttonCurve2Edge.setVisibility(View.VISIBLE);
                buttonDelCord.setVisibility(View.VISIBLE);
                buttonAlignmentHorizontal.setVisibility(View.VISIBLE);
                buttonAlignmentVertical.setVisibility(View.VISIBLE);
            }

            // Delete is grayed out when the cord list is null or empty.
            if (null == myView.cords || 0 == myView.cords.size()) {
                buttonDeleteFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_gray));
            } else {
                buttonDeleteFigure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_white002));
            }
        }
    }


    void setSeekFigureBlur(int velocity) {
        seekFigureBlur.setProgress(velocity);
    }


    /**
     * Decodes only rectInRegion from the stored PNG. Returns null if the file cannot be opened or
     * decoding throws, since a null stream makes the decoder fail inside the catch.
     */
    Bitmap loadBitmapFromDatadataUsingBitmapRegionDecoder(String filename, Rect rectInRegion) {

        Bitmap bmp = null;
        filename = filename + ".png";

        FileInputStream in = null;

        try {
            //ファイルを開く
            in = FingerPaint.this.openFileInput(filename);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Clears the activity's bmp field rather than the local one; the local result stays
            // null through the failed decode below.
            FingerPaint.this.bmp = null;
        }


        //指定領域だけをデコード
        BitmapRegionDecoder brd = null;

        // With isShareable false the decoder keeps its own copy of the input data, so the stream
        // can be closed right after decoding.
        boolean isShareable = false;
        try {
            brd = BitmapRegionDecoder.newInstance(in, isShareable);
            bmp = brd.decodeRegion(rectInRegion, null);
        } catch (Exception e) {
            bmp = null;
        }

        //ファイルを閉じる
        try {
            if (in != null)
                in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bmp;
    }

    //データ領域の画像ファイルからBitmapを作成（最大5回試行）
    Bitmap loadBitmapFromDatadata(int layer_depth) {
        Bitmap bmp = null;
        int trial_count = 5;
        // Retries the full-size decode up to five times and returns the first non-null result, or
        // null after five failures.
        for (int i = 0; i < trial_count; i++) {
            bmp = loadBitmapFromDatadata("" + layer_depth);
            if (bmp != null)
                return bmp;
        }
        return bmp;
    }


    //データ領域の画像ファイルからBitmapを作成（縮小なし）
    Bitmap loadBitmapFromDatadata_OutOfMemory(String filename) {
        // A screen_size of -1 skips the bounds check and always decodes at full resolution.
        return loadBitmapFromDatadata(filename, -1);
    }


    //データ領域の画像ファイルからBitmapを作成

    Bitmap loadBitmapFromDatadata(String filename, int screen_size) {

        Bitmap bmp = null;
        filename = filename + ".png";

        FileInputStream in = null;
        FileInputStream in2 = null;
        float scale_w;
        float scale_h;

        // The file is opened twice because the bounds-only decode consumes the first stream; a
        // fresh stream is needed for the real decode.
        if (screen_size > 0) {
            try {
                //ファイルを開く
                in2 = FingerPaint.this.openFileInput(filename);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }


            //サイズだけを読み込むオプション
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the image bounds into options, returning no pixels, so the size check
            // costs no bitmap memory.
            options.inJustDecodeBounds = true;
            //画像ファイルからデコード
            BitmapFactory.decodeStream(in2, null, options);
            //ファイルを閉じる
            try {
                if (in2 != null)
                    in2.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            float img_w = options.outWidth;
            float img_h = options.outHeight;

            float screen_w = screen_size;
            float screen_h = screen_size;

            scale_w = img_w / screen_w;
            scale_h = img_h / screen_h;
        } else {
            scale_w = 0;
            scale_h = 0;
        }

        try {
            //ファイルを開く
            in = FingerPaint.this.openFileInput(filename);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            // Subsampling applies only when both sides are at least twice screen_size; a negative
            // or zero screen_size sets both scales to 0 and decodes at full size.
            if (((scale_w >= 2.0) && (scale_h >= 2.0))) {
                BitmapFactory.Options options2 = new BitmapFactory.Options();

                //縮小率が2.0以上のとき　小さい方の縮小率以下で最大の2のべき乗で間引く
                int xscale = (int) Math.floor(scale_w);
                int yscale = (int) Math.floor(scale_h);
                int scale;
                if (xscale > yscale) {
                    scale = yscale;
                } else {
                    scale = xscale;
                }
                // Picks the largest power of two not above the smaller whole-number scale, e.g.
                // scale_w 5.7 and scale_h 3.2 give floors 5 and 3, so inSampleSize ends at 2; with
                // floor 8 it ends at 8.
                for (int i = 2; i <= scale; i = i * 2) {
                    options2.inSampleSize = i;
                }

                //画像ファイルからデコード
                bmp = BitmapFactory.decodeStream(in, null, options2);
            } else {
                //画像ファイルからデコード
                bmp = BitmapFactory.decodeStream(in);
            }

            //ファイルを閉じる
            if (in != null)
                in.close();
        } catch (IOException e) {
            e.printStackTrace();
            bmp = null;
        }

        return bmp;
    }


    boolean saveBitmapToDatadata(String filename, Bitmap bmp_)
    {

        filename = filename + ".png";

        FileOutputStream out;

        try {
            // MODE_PRIVATE replaces any existing file of the same name.
            out = FingerPaint.this.openFileOutput(filename, MODE_PRIVATE);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return false;
        }


        try {
            // The quality argument 0 affects only lossy formats; PNG output stays lossless.
            byte array_bmp[] = MyLib.bmp2bytes(bmp_, Bitmap.CompressFormat.PNG, 0);
            out.write(array_bmp);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;  //saved succesfully
    }

    boolean saveBitmapToDatadata(String filename, byte[] array_)
    {

        filename = filename + ".png";

        FileOutputStream out;

        try {
            out = FingerPaint.this.openFileOutput(filename, MODE_PRIVATE);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return false;
        }

        try {
            out.write(array_);
            out.close();

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;  //saved succesfully
    }

    void saveBitmapToDatadata2(Bitmap input, String filename, Rect rect_to_minimize) {
        new ClipBoard().saveBitmap(input, filename, rect_to_minimize);
    }


    //クリップボードの画像ファイルからBitmapを作成

    Bitmap loadBitmapFromDatadata2(String filename) {
        return new ClipBoard().loadBitmap(filename);
    }

    Bitmap loadBitmapFromDatadata2(String filename, int screen_width, int screen_height) {
        return new ClipBoard().loadBitmap(filename, screen_width, screen_height);
    }

    Bitmap loadBitmapFromDatadata2(String filename, int screen_width) {
        return new ClipBoard().loadBitmap(filename, screen_width);
    }

    //=================================================================

    void loadBitmapFromDatadata2(Bitmap input_bmp, String filename) {
        new ClipBoard().loadBitmap(input_bmp, filename);
    }

    void loadBitmapFromDatadata2(Canvas canvas, String filename, Rect rect_src, Rect rect_dst) {
        loadBitmapFromDatadata2(canvas, filename, rect_src, rect_dst, new Paint());
    }

    void loadBitmapFromDatadata2(Canvas canvas, String filename, Rect rect_src, Rect rect_dst, Paint paint) {
        new ClipBoard().loadBitmap(canvas, filename, rect_src, rect_dst, paint);
    }

    void loadBitmapFromDatadata2(Bitmap input_bmp, String filename, Rect rect_src, Rect rect_dst, Paint p) {
        Canvas c = new Canvas(input_bmp);
        loadBitmapFromDatadata2(c, filename, rect_src, rect_dst, p);
    }

    String getDirName() {
        return dirname;
    }

    int getFileSize(String filename) {
        long file_size = 0;
        FileInputStream in2 = null;
        try {
            //ファイルを開く
            in2 = FingerPaint.this.openFileInput(filename + ".png");
            // available() stands in for the file size here; 0 is returned when the file is
            // missing, and a size above Integer.MAX_VALUE would not fit the int cast.
            file_size = in2.available();
            in2.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return (int) file_size;
    }


    Bitmap loadBitmapFromDatadata(String filename) {

        Bitmap bmp = null;
        filename = filename + ".png";

        FileInputStream in = null;

        try {
            //ファイルを開く
            in = FingerPaint.this.openFileInput(filename);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }


        try {
            //画像ファイルからデコード
            bmp = BitmapFactory.decodeStream(in);

            //ファイルを閉じる
            if (in != null)
                in.close();
        } catch (IOException e) {
            e.printStackTrace();
            bmp = null;
        }

        return bmp;

    }

    BitmapFactory.Options getBitmapSizeFromOnePng(String filename) {
        return getBitmapSize(filename);
    }

    BitmapFactory.Options getBitmapSize(String filename) {

        filename = filename + ".png";

        FileInputStream in = null;
        try {
            //ファイルを開く
            in = FingerPaint.this.openFileInput(filename);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        //サイズだけを読み込むオプション
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        //画像ファイルからデコード
        BitmapFactory.decodeStream(in, null, options);

        //ファイルを閉じる
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A zero width or height means the bounds decode failed, so null is returned the same way
        // as for a missing file.
        if ((options.outWidth == 0) || (options.outHeight == 0))
            return null;

        return options;
    }

    BitmapFactory.Options getBitmapSize2(String filename) {

        return new ClipBoard().getBitmapSize(filename);
    }

    void copyDatadataToDatadata(String filename_source, String filename_target) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        filename_target = filename_target + ".png";
        filename_source = filename_source + ".png";

        try {
            fis = openFileInput(filename_source);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return;
        }


        int so_far = 0;// total size copied
        // Starts at -1 so the first increment makes it 0, which selects MODE_PRIVATE for the first
        // chunk.
        int so_far2 = -1;// number of chunks written so far
        long capacity = 512 * 1024;        // => 512 K byte per chunk
        int total;

        try {
            total = fis.available();
        } catch (Exception e) {
            return;
        }

        // Copies in chunks of at most 512 KB so no single buffer holds the whole file; the loop
        // ends once so_far reaches the size reported by available() at open time.
        while (so_far < total) {
            so_far2++;
            int length;
            // On the last chunk the remainder is total % capacity, e.g. total 1,200,000 gives
            // chunks of 524288, 524288 and 151424. When total is an exact multiple of capacity
            // this branch is never taken, since so_far + capacity then equals total.
            if (so_far + capacity > total) {        // last time ?
                length = total % (int) capacity;
            } else {
                length = (int) capacity;
            }
            so_far += length;
            byte[] buffer = new byte[length];
            try {
                fis.read(buffer, 0, length);

                //最初のチャンクは新規作成、以降は追記
                fos = openFileOutput(filename_target, so_far2 != 0 ? Activity.MODE_APPEND : Activity.MODE_PRIVATE);
                fos.write(buffer);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                // Any read or write failure stops the copy and leaves a partly written target
                // file.
                break;
            }
        }

        try {
            fis.close(); // 入力ストリームをクローズ。
        } catch (Exception e2) {
            ;
        }
    }

    /**
     * Runs cut and copy off the UI thread behind a modal wait dialog. onPostExecute releases the
     * clip-line bitmap, refreshes the buttons and closes the dialog.
     */
    class CutAndCopyTask extends AsyncTask<Void, Void, Void> {
        // 非同期処理を行う内容を定義
        @Override
        protected Void doInBackground(Void... values) {
            // The copy must run before the cut so the selected pixels are saved before being
            // cleared.
            myView.copy_cliparea_bitmap_for_selectarea();
            myView.cut_cliparea_bitmap();
            paintdata.setBitmapTop_BitmapBottom();
            return null;
        }

        // doInBackgroundの処理終了後に呼び出される処理を定義
        @Override
        protected void onPostExecute(Void result) {
            myView.clipCanvasClear();
            // Recycles the clip-line bitmap only if it is still live, then drops the reference so
            // it is not drawn or recycled again.
            if (null != myView.mBitmapClipLine && !myView.mBitmapClipLine.isRecycled())
                myView.mBitmapClipLine.recycle();
            myView.mBitmapClipLine = null;
            myView.mDirtyForBitmapClipLine = false;
            adjustFigureButton();
            if (null != waitDialog) {
                try {
                    // Dismiss can throw if the window is already gone; the exception is ignored
                    // and waitDialog stays set in that case.
                    waitDialog.dismiss();
                    waitDialog = null;
                } catch (Exception e) {

                }
            }

            // toastを表示する
            Toast toast = Toast.makeText(FingerPaint.this, "cut and copied." , Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);//表示位置
            toast.show();

            myView.invalidate();
            mFrameLayoutOfMainXML.invalidate();
        }

        public CutAndCopyTask() {
            // The dialog is created and shown in the constructor, which runs on the caller's
            // thread before execute(). Construction therefore has to happen on the UI thread.
            waitDialog = new Dialog(fingerpaint);
            //タイトルを表示しない
            waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            //レイアウト指定
            waitDialog.setContentView(R.layout.custom_progress_dialog2);
            //他のViewを押せなくする
            waitDialog.setCancelable(false);
            //表示
            waitDialog.show();
            myView.invalidate();
        }
    }
}
