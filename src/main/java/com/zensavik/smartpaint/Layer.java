/*
 * Holds one drawing layer: its picture, paint, alpha, visibility and paint mode. The picture is
 * either kept in memory as a mutable bitmap (drawing 1, dynamic) or kept only in a PNG file named
 * after the layer (drawing 0, static). Layers are built either from a size or by parsing a chunked
 * byte record with color, alpha, visible, picture and eof entries. getBytes(byte[]) writes that
 * chunk format back under a "LAYER" header. setDrawing and flushDrawing move the picture between
 * memory and file, and alpha is mirrored in shared preferences under "alpha_of_" plus the layer
 * name.
 */
package com.zensavik.smartpaint;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class Layer {
    final static boolean MEMORY_ECO = true;
    FingerPaint     fingerpaint = null;
    /**
     * Default size only. Every initLayer path that sets the size replaces it, and the byte parser
     * reads it back from the decoded picture.
     */
    private int     pictureWidth = 480;
    private int     pictureHeight = 854;
    private String  screenName;     /* SCREEN_NAME */
    private String  text;           /* TEXT */
    /*
     * 選択中か否かを保持
     */
    private int     selected;
    private int     visible;
    private Paint   mPaint;

    /**
     * Base stroke width. createPaint uses it directly, and setStrokeWidth multiplies it, so a
     * multiplier of 3 gives 24.
     */
    private int strokeWidth = 8;

    private MyPaint mMyPaint;
    private MaskFilter mBlur;
    /**
     * Keeps the radius as requested, so getBlurRadius can return 0. A zero radius is only replaced
     * by 0.1 when setBlurRadius builds the filter.
     */
    private float blurRadius = 0.1f;
    // PaintModeをここで保持しておく
    public static enum PaintMode {
        /**
         * Only the figure, clip-path and selection values below are grouped by isFigure. The other
         * modes are plain values stored by setPaintMode.
         */
        NORMAL, BRUSH, ERASER, GRADATION, GRADATION_RADIAL,
        TEXTURE, TEXTURE_GPEN, TEXTURE_SYMBOL, LINE, BUCKET,
        FIGURE_SQUARE, FIGURE_SQUARE2, FIGURE_SQUARE3,
        FIGURE_TRIANGLE, FIGURE_TRIANGLE2,
        FIGURE_HISHIGATA, FIGURE_OVAL, FIGURE_OVAL2,
        FIGURE_ARROW, FIGURE_ARROW2, FIGURE_CIRCULAR,
        FEATHERING, ALPHA,
        FIGURE_SQUARE_NOFILL, FIGURE_TRIANGLE_NOFILL,
        FIGURE_OVAL_NOFILL, FIGURE_ARROW_NOFILL,
        TEXTMODE,
        INSERTPICTUREMODE,
        CLIPPATHMODE_RECT, CLIPPATHMODE_OVAL,
        SELECTAREA_RECT, SELECTAREA_OVAL, SELECTAREA_NAGEWA, SELECTAREA_MAGIC
    }
    PaintMode paintmode = PaintMode.NORMAL;
    /**
     * Pending drawing mode for flushDrawing to apply. A value of -1 means no change is pending.
     */
    private int reservationOfDrawing = -1;
    /**
     * Returns true for the filled and unfilled shape modes and for the clip-path and selection
     * modes, all of which isFigure treats the same way. NORMAL, BRUSH, ERASER, TEXTMODE and the
     * rest return false.
     */
    public static boolean isFigure( PaintMode mode ){
        if( mode == PaintMode.FIGURE_SQUARE ||
                mode == PaintMode.FIGURE_SQUARE2 ||
                mode == PaintMode.FIGURE_SQUARE3 ||
                mode == PaintMode.FIGURE_TRIANGLE ||
                mode == PaintMode.FIGURE_TRIANGLE2 ||
                mode == PaintMode.FIGURE_HISHIGATA ||
                mode == PaintMode.FIGURE_OVAL ||
                mode == PaintMode.FIGURE_OVAL2 ||
                mode == PaintMode.FIGURE_ARROW ||
                mode == PaintMode.FIGURE_ARROW2 ||
                mode == PaintMode.FIGURE_CIRCULAR ||
                mode == PaintMode.FIGURE_SQUARE_NOFILL ||
                mode == PaintMode.FIGURE_TRIANGLE_NOFILL ||
                mode == PaintMode.FIGURE_OVAL_NOFILL ||
                mode == PaintMode.FIGURE_ARROW_NOFILL ||
                mode == PaintMode.CLIPPATHMODE_RECT ||
                mode == PaintMode.CLIPPATHMODE_OVAL ||
                mode == PaintMode.SELECTAREA_RECT ||
                mode == PaintMode.SELECTAREA_OVAL ||
                mode == PaintMode.SELECTAREA_NAGEWA ||
                mode == PaintMode.SELECTAREA_MAGIC ){
            return true;
        }
        return false;
    }

    /**
     * Selects where the picture lives. getPicture, getPictureByPNG, setPicture,
     * getPictureWidth/Height and getThumbNail all branch on this flag, so it must be changed
     * through setDrawing, which also moves the bitmap.
     */
    private int     drawing = 0;                /* 「1」:Dynamic 「0」static */
    /**
     * In static mode every method here leaves this null after it finishes. In dynamic mode it is
     * the live bitmap returned by getPicture.
     */
    private Bitmap  globalPicture = null;       /* PICTURE (when dynamic) */
    String          idString = "";
    private int     color;                      /* COLOR */
    Resources       resources;

    /**
     * Set by the byte parser to the index just past the last chunk it consumed, which is the end
     * of the eof chunk when one is found. getByteOffset exposes it.
     */
    private int     byteOffset; /* LAYERのbyte data上でのoffset */

    final String COLOR = "color";
    final String ALPHA = "alpha";
    final String PICTURE = "picture";
    final String EOF = "eof";
    final String VISIBLE = "visible";
    /*
     * idStringとdataのbyte[]とのセットを保持するための配列
     */
    byte[][][] chunks = new byte[3+1][4][];
    /**
     * Column indices into each row of the chunks table: id length, id bytes, value length, value
     * bytes.
     */
    final int I_ID_SIZE = 0;
    final int I_ID = 1;
    final int I_INFO_SIZE = 2;
    final int I_INFO = 3;

    String gLayerName = null;       /* globalLayerNameの意味 */
    /**
     * setAlpha clamps this to 0..255 and writes it to preferences. loadAlpha reads it back with
     * 255 as the default.
     */
    int alpha = 255;                /* 透明度を保持する変数：0..255 255:透明度0%-opaque */

    /**
     * Cleared only when allocating a new dynamic bitmap runs out of memory. In that case initLayer
     * returns early without a paint.
     */
    boolean mAvailable = true;      /* 正常にLayerとして使える場合にtrue */
    /**
     * loadBitmapFromDatadata2 draws nothing while this is false.
     */
    boolean mSavedPng = false;

    /**
     * New static layer: a size-based init with drawing 0 and fromFile false, which copies the
     * "blank" file to this layer's file.
     */
    Layer(FingerPaint fp, Resources r, int widthOfPicture, int heightOfPicture, String text) {
        /*
           このコンストラクタ無いのcreatePaintでもbyte[]によるコンストラクタと同じ色が設定される
           ペイントの初期値は、黒,stroke,round
         */
        initLayer(fp, r, widthOfPicture, heightOfPicture, text, 0, false);
    }
    /**
     * New layer whose drawing mode the caller picks. A value of 1 allocates an empty in-memory
     * bitmap, and any other value takes the static path.
     */
    Layer(FingerPaint fp, Resources r, int widthOfPicture, int heightOfPicture, String text, int drawing) {
        /*
           このコンストラクタ無いのcreatePaintでもbyte[]によるコンストラクタと同じ色が設定される
           ペイントの初期値は、黒,stroke,round
         */
        initLayer(fp, r, widthOfPicture, heightOfPicture, text, drawing, false);
    }
    /**
     * With fromFile true, the picture already in the layer's file is reused, and alpha comes from
     * preferences instead of being reset.
     */
    Layer(FingerPaint fp, Resources r, int widthOfPicture, int heightOfPicture, String text, int drawing, boolean fromFile) {
        /*
           このコンストラクタ無いのcreatePaintでもbyte[]によるコンストラクタと同じ色が設定される
           ペイントの初期値は、黒,stroke,round
         */
        initLayer(fp, r, widthOfPicture, heightOfPicture, text, drawing, fromFile);
    }

    /**
     * Parses a chunk record in static mode.
     */
    Layer(FingerPaint fp, Resources r, byte[] data, String text) {
        initLayer(fp, r, data, text, 0);
    }

    /**
     * Parses a chunk record. The drawing value only takes effect if a picture chunk is present.
     */
    Layer(FingerPaint fp, Resources r, byte[] data, String text, int drawing) {
        initLayer(fp, r, data, text, drawing);
    }

    public int getWidth(){ return pictureWidth; }
    public int getHeight(){ return pictureHeight; }

    public int getByteOffset() {return byteOffset;}

    /**
     * Builds color, alpha, picture and eof chunks with no "LAYER" header and no visible chunk. The
     * picture is always freshly PNG-encoded from getPicture(), so a static layer is decoded from
     * its file and encoded again. For an N-byte PNG the total is 17+17+(15+N)+15 = 64+N. The
     * chunks table and idString are overwritten, and idString is left as "eof".
     */
    byte[] getLayerInfoAsBytes(FingerPaint fp){
        idString = COLOR;
        chunks[0][I_ID_SIZE] = MyLib.intTo4byte(idString.getBytes().length);
        chunks[0][I_ID] = idString.getBytes();
        chunks[0][I_INFO_SIZE] = MyLib.intTo4byte(4);
        chunks[0][I_INFO] = MyLib.intTo4byte(mPaint.getColor());

        idString = ALPHA;
        chunks[1][I_ID_SIZE] = MyLib.intTo4byte(idString.getBytes().length);
        chunks[1][I_ID] = idString.getBytes();
        chunks[1][I_INFO_SIZE] = MyLib.intTo4byte(4);
        chunks[1][I_INFO] = MyLib.intTo4byte(alpha);

        idString = PICTURE;
        chunks[2][I_ID_SIZE] = MyLib.intTo4byte(idString.getBytes().length);
        chunks[2][I_ID] = idString.getBytes();
        byte[] pictureInByte = MyLib.bmp2bytes(getPicture(), Bitmap.CompressFormat.PNG, 0);
        chunks[2][I_INFO_SIZE] = MyLib.intTo4byte(pictureInByte.length);
        chunks[2][I_INFO] = pictureInByte;

        idString = EOF;
        chunks[3][I_ID_SIZE] = MyLib.intTo4byte(idString.getBytes().length);
        chunks[3][I_ID] = idString.getBytes();
        chunks[3][I_INFO_SIZE] = MyLib.intTo4byte(4);
        chunks[3][I_INFO] = MyLib.intTo4byte(0);

        // allocate memory size
        int totalSize = 0;
        // First pass sums the four parts of each row so the output array can be allocated once.
        // The second pass copies the parts in the same order.
        for( int row=0; row<=3; row++ ){
            totalSize += chunks[row][I_ID_SIZE].length;
            totalSize += chunks[row][I_ID].length;
            totalSize += chunks[row][I_INFO_SIZE].length;
            totalSize += chunks[row][I_INFO].length;
        }
        byte[] out = new byte[totalSize];
        int position = 0;
        for( int row=0; row<=3; row++ ){
            System.arraycopy( chunks[row][I_ID_SIZE], 0, out, position, chunks[row][I_ID_SIZE].length);
            position += chunks[row][I_ID_SIZE].length;
            System.arraycopy( chunks[row][I_ID], 0, out, position, chunks[row][I_ID].length);
            position += chunks[row][I_ID].length;
            System.arraycopy( chunks[row][I_INFO_SIZE], 0, out, position, chunks[row][I_INFO_SIZE].length);
            position += chunks[row][I_INFO_SIZE].length;
            System.arraycopy( chunks[row][I_INFO], 0, out, position, chunks[row][I_INFO].length);
            position += chunks[row][I_INFO].length;
        }
        return out;
    }

    public ArrayList<byte[]> getBytes( ){
        // Each chunk is wrapped with its id by MyLib.addHeader. The list is then passed with
        // "LAYER" to MyLib.addHeader before being returned.
        ArrayList<byte[]> layerList = new ArrayList<>();
        layerList.add(MyLib.addHeader(COLOR, MyLib.intTo4byte(mPaint.getColor())));
        layerList.add(MyLib.addHeader(ALPHA, MyLib.intTo4byte(alpha)));
        layerList.add(MyLib.addHeader(PICTURE, getPictureByPNG()));
        layerList.add(MyLib.addHeader(EOF, MyLib.bmp2bytes(getPicture(), Bitmap.CompressFormat.PNG, 0)));
        MyLib.addHeader("LAYER", layerList );

        return layerList;
    }
    /**
     * Writes a "LAYER" block (name length, name, layerSize) followed by the color, alpha, visible,
     * picture and eof chunks into buffer from index 0. The buffer must hold at least the returned
     * size.
     */
    public int getBytes( byte[] buffer ){
        /*
         * PNGファイルのサイズからレイヤーのサイズを計算
         */
        int pictureChunkSize = 15;
        // The PNG bytes (the file for a static layer, a fresh encoding for a dynamic one) are
        // read once and fill the picture chunk below. If they cannot be read, only the 15-byte
        // picture header is counted.
        byte[] pictureValue = getPictureByPNG();
        // A null PNG changes only the size calculation here. The picture value itself is copied
        // unconditionally further down.
        if (pictureValue != null) {
            pictureChunkSize = 15 + pictureValue.length;
        }
        // Fixed sizes: the color and alpha chunks take 4+5+4+4 = 17 bytes each (34 together), the
        // visible chunk 4+7+4+4 = 19, the picture chunk header 4+7+4 = 15 and the eof chunk
        // 4+3+4+4 = 15. For example, a 1000-byte PNG gives pictureChunkSize 1015, layerSize
        // 34+19+1015+15 = 1083, and totalSize 4+5+4+1083 = 1096.
        int layerSize = 34 + 19 + pictureChunkSize + 15;
        /*
           必要バイト数を計算
           4+"LAYER".length+4+layersize
         */
        int totalSize = 4+"LAYER".length()+4+layerSize;
        // With a null buffer nothing is written, which lets a caller size the buffer before a
        // second call.
        if( null == buffer ){
            return  totalSize;
        }

        // The layer header mirrors a chunk: 4-byte length of "LAYER", the name, then the 4-byte
        // layerSize counting every chunk after it.
        int position = 0;
        byte[] layerResource = "LAYER".getBytes();
        byte[] layerResourceSize = MyLib.intTo4byte(layerResource.length);
        byte[] layerSizeInByte = MyLib.intTo4byte(layerSize);
        System.arraycopy( layerResourceSize, 0, buffer, position, layerResourceSize.length);
        position += layerResourceSize.length;
        System.arraycopy( layerResource, 0, buffer, position, layerResource.length);
        position += layerResource.length;
        System.arraycopy( layerSizeInByte, 0, buffer, position, layerSizeInByte.length);
        position += layerSizeInByte.length;

        // Color chunk written by hand: name length 4, "color" 5, value length 4 and the 4-byte
        // paint color, 17 bytes in total.
        byte[] colorName = COLOR.getBytes();
        byte[] colorNameSize = MyLib.intTo4byte(colorName.length);
        byte[] colorValue = MyLib.intTo4byte(mPaint.getColor());
        byte[] colorValueSize = MyLib.intTo4byte(colorValue.length);
        System.arraycopy( colorNameSize, 0, buffer, position, colorNameSize.length);
        position += colorNameSize.length;
        System.arraycopy( colorName, 0, buffer, position, colorName.length);
        position += colorName.length;
        System.arraycopy( colorValueSize, 0, buffer, position, colorValueSize.length);
        position += colorValueSize.length;
        System.arraycopy( colorValue, 0, buffer, position, colorValue.length);
        position += colorValue.length;

        // Alpha chunk, laid out like the color chunk, carrying the clamped 0..255 alpha.
        byte[] alphaName = ALPHA.getBytes();
        byte[] alphaNameSize = MyLib.intTo4byte(alphaName.length);
        byte[] alphaValue = MyLib.intTo4byte(alpha);
        byte[] alphaValueSize = MyLib.intTo4byte(alphaValue.length);
        System.arraycopy( alphaNameSize, 0, buffer, position, alphaNameSize.length);
        position += alphaNameSize.length;
        System.arraycopy( alphaName, 0, buffer, position, alphaName.length);
        position += alphaName.length;
        System.arraycopy( alphaValueSize, 0, buffer, position, alphaValueSize.length);
        position += alphaValueSize.length;
        System.arraycopy( alphaValue, 0, buffer, position, alphaValue.length);
        position += alphaValue.length;

        // The visible chunk is the only chunk here built through MyLib.addHeader. The existing
        // size comment counts it as 19 bytes.
        byte[] visibleChunk = MyLib.addHeader(VISIBLE, MyLib.intTo4byte(visible));
        System.arraycopy( visibleChunk, 0, buffer, position, visibleChunk.length);
        position += visibleChunk.length;

        // Picture chunk: 4-byte name length, "picture", 4-byte PNG length, then the PNG bytes read
        // once above.
        byte[] pictureName = PICTURE.getBytes();
        byte[] pictureNameSize = MyLib.intTo4byte(pictureName.length);
        byte[] pictureValueSize = MyLib.intTo4byte(pictureValue.length);
        System.arraycopy( pictureNameSize, 0, buffer, position, pictureNameSize.length);
        position += pictureNameSize.length;
        System.arraycopy( pictureName, 0, buffer, position, pictureName.length);
        position += pictureName.length;
        System.arraycopy( pictureValueSize, 0, buffer, position, pictureValueSize.length);
        position += pictureValueSize.length;
        System.arraycopy( pictureValue, 0, buffer, position, pictureValue.length);
        position += pictureValue.length;

        // The eof chunk carries a 4-byte zero value, and the parser stops when it reads this
        // chunk.
        byte[] eofName = EOF.getBytes();
        byte[] eofNameSize = MyLib.intTo4byte(eofName.length);
        byte[] eofValue = MyLib.intTo4byte(0);
        byte[] eofValueSize = MyLib.intTo4byte(eofValue.length);
        System.arraycopy( eofNameSize, 0, buffer, position, eofNameSize.length);
        position += eofNameSize.length;
        System.arraycopy( eofName, 0, buffer, position, eofName.length);
        position += eofName.length;
        System.arraycopy( eofValueSize, 0, buffer, position, eofValueSize.length);
        position += eofValueSize.length;
        // The position is not advanced after this copy because nothing follows the eof chunk.
        System.arraycopy( eofValue, 0, buffer, position, eofValue.length);

        return totalSize;
    }

    /**
     * Builds a headed "LAYER" array holding only color, picture and eof chunks, with no alpha and
     * no visible chunk, and appends it to layerList. It returns the chunk total, not the array
     * length. An N-byte PNG gives a total of 17+(15+N)+15 = 47+N and an array of 4+5+4+47+N = 60+N
     * bytes.
     */
    public int getBytes2( ArrayList<byte[]> layerList){
        idString = COLOR;
        chunks[0][I_ID_SIZE] = MyLib.intTo4byte(idString.getBytes().length);
        chunks[0][I_ID] = idString.getBytes();
        chunks[0][I_INFO_SIZE] = MyLib.intTo4byte(4);
        chunks[0][I_INFO] = MyLib.intTo4byte(mPaint.getColor());

        idString = PICTURE;
        chunks[1][I_ID_SIZE] = MyLib.intTo4byte(idString.getBytes().length);
        chunks[1][I_ID] = idString.getBytes();
        byte[] pictureInByte = MyLib.bmp2bytes(getPicture(), Bitmap.CompressFormat.PNG, 0);
        chunks[1][I_INFO_SIZE] = MyLib.intTo4byte(pictureInByte.length);
        chunks[1][I_INFO] = pictureInByte;

        idString = EOF;
        chunks[2][I_ID_SIZE] = MyLib.intTo4byte(idString.getBytes().length);
        chunks[2][I_ID] = idString.getBytes();
        chunks[2][I_INFO_SIZE] = MyLib.intTo4byte(4);
        chunks[2][I_INFO] = MyLib.intTo4byte(0);

        // allocate memory size
        int totalSize = 0;
        for( int row=0; row<=2; row++ ){
            totalSize += chunks[row][I_ID_SIZE].length;
            totalSize += chunks[row][I_ID].length;
            totalSize += chunks[row][I_INFO_SIZE].length;
            totalSize += chunks[row][I_INFO].length;
        }
        // The header written into the first 13 bytes uses the same name-length, name, size layout
        // as getBytes(byte[]), with the size field holding the chunk total.
        byte[] out = new byte[4+"LAYER".getBytes().length+4+totalSize];
        System.arraycopy( MyLib.intTo4byte("LAYER".getBytes().length), 0, out, 0, 4);
        System.arraycopy( "LAYER".getBytes(), 0, out, 4, "LAYER".getBytes().length);
        System.arraycopy( MyLib.intTo4byte(totalSize), 0, out, 4+"LAYER".getBytes().length, 4);
        int position = 4+"LAYER".getBytes().length+4;
        for( int row=0; row<=2; row++ ){
            System.arraycopy( chunks[row][I_ID_SIZE], 0, out, position, chunks[row][I_ID_SIZE].length);
            position += chunks[row][I_ID_SIZE].length;
            System.arraycopy( chunks[row][I_ID], 0, out, position, chunks[row][I_ID].length);
            position += chunks[row][I_ID].length;
            System.arraycopy( chunks[row][I_INFO_SIZE], 0, out, position, chunks[row][I_INFO_SIZE].length);
            position += chunks[row][I_INFO_SIZE].length;
            System.arraycopy( chunks[row][I_INFO], 0, out, position, chunks[row][I_INFO].length);
            position += chunks[row][I_INFO].length;
        }
        layerList.add( out );

        return totalSize;
    }

    /**
     * Only these five ids are accepted when parsing. Adding a chunk type means extending this
     * check as well as the parser.
     */
    boolean checkIdString(String s){
        // compareTo(...) == 0 is an exact, case-sensitive match, so an id such as "Color" fails
        // the check.
        return     (s.compareTo(COLOR) == 0
                 || s.compareTo(ALPHA) == 0
                 || s.compareTo(PICTURE) == 0
                 || s.compareTo(EOF) == 0
                 || s.compareTo(VISIBLE) == 0);
    }

    void initLayer(FingerPaint fpdd, Resources r, int widthOfPicture, int heightOfPicture, String text, int drawing, boolean fromFile) {
        // Size-based init. It sets ownership references and names first, because the file helpers
        // called below look files up by gLayerName.
        fingerpaint = fpdd;
        resources = r;
        // New layers start with a placeholder screen name, which setScreenName can replace.
        screenName = "---";
        this.text = text;
        gLayerName = text;
        if( fromFile ) {
            /*
             * ファイルからデータを読み込む場合
             */
            if( fromFile && drawing == 0){
                // Static restore: the picture stays in its file and nothing is loaded into memory.
                // With fromFile set and a drawing value other than 0 or 1, neither branch runs,
                // and the default size and static mode remain.
                this.drawing = 0;
                globalPicture = null;
                this.pictureWidth = widthOfPicture;
                this.pictureHeight = heightOfPicture;
            }
            else if( fromFile && drawing == 1 ) {
                // Dynamic restore loads the layer file into memory. The existing comment notes it
                // must be made mutable so it can be drawn on.
                this.drawing = 1;
                this.pictureWidth = widthOfPicture;
                this.pictureHeight = heightOfPicture;
                // globalPircureに読み込むデータを必ずMutableにする
                Bitmap bitmap2 = fingerpaint.loadBitmapFromDatadata(gLayerName);
                Bitmap mutablebitmap;
                // A decoded bitmap may be immutable. The fallback is an ARGB_8888 copy, and if
                // that copy runs out of memory, it collects garbage and tries
                // MyLib.convertToMutable.
                if (!bitmap2.isMutable()) {
                    Bitmap.Config config = Bitmap.Config.ARGB_8888;
                    try {
                        mutablebitmap = bitmap2.copy(config, true);
                    } catch (OutOfMemoryError e) {
                        System.gc();
                        mutablebitmap = MyLib.convertToMutable(bitmap2);
                    }
                } else {
                    mutablebitmap = bitmap2;
                }
                globalPicture = mutablebitmap;
            }
        }else{
            /*
             * ファイルからデータを読み込む場合ではない場合＝新規イメージを扱う場合
             */
            this.pictureWidth = widthOfPicture;
            // A fresh layer takes the requested size. Only drawing == 1 allocates memory, and any
            // other value is treated as static.
            this.pictureHeight = heightOfPicture;
            if (drawing == 1) {
                this.drawing = 1;
                try {
                    globalPicture = Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.ARGB_8888);
                }catch( OutOfMemoryError e ){
                    // On allocation failure the user sees a toast and the layer is marked
                    // unusable. The early return skips alpha, visibility and paint setup, so
                    // mPaint stays null and callers can detect this through isAvailable.
                    mAvailable = false;
                    Toast toast = Toast.makeText(fpdd, fpdd.getResources().getString(R.string.out_of_memory_error), Toast.LENGTH_LONG);
                    toast.setGravity( Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0 );
                    toast.show();
                    System.gc();
                    globalPicture = null;
                    return;
                }
            } else {
                /*
                 * 通常のスタティックモード
                 * 「blank」の画像をレイヤー名のファイルへコピー
                 */
                this.drawing = 0;
                // Static layers need a file from the start, because every static read goes through
                // gLayerName + ".png".
                fingerpaint.copyDatadataToDatadata("blank", gLayerName);
            }
        }

        // Alpha for restored layers comes from preferences, keyed by layer name. A new layer
        // records its own, so an old value kept under the same name is not read back.
        if( fromFile ){
            // Restored layers read their saved alpha. New layers call setAlpha with the field's
            // current value, which at this point is the initial 255, overwriting any preference
            // left under the same name.
            loadAlpha();
        } else {
            setAlpha(alpha);
        }

        // Setup order matters: createPaint also assigns mPaint and mBlur, and MyPaint must wrap
        // that final paint.
        visible = 1;
        mPaint = createPaint();
        mMyPaint = new MyPaint( resources, mPaint );

    }

    void initLayer(FingerPaint fpdd, Resources r, byte[] data, String text, int drawing ) {
        // Parses a sequence of chunks, each a 4-byte id length, id, 4-byte value length and value.
        // Parsing stops at the end of the data, at an eof chunk, or at any length that is negative
        // or runs past the remaining bytes. For example, a color chunk advances idx by 4+5+4+4 =
        // 17.
        fingerpaint = fpdd;
        resources = r;
        gLayerName = text;
        this.text = text;
        visible = 1;
        int idx = 0;
        while( idx < data.length ) {
            // Fewer than 4 bytes left cannot hold a length field, so trailing bytes are ignored.
            if( data.length - idx < 4 ){
                break;
            }
            chunks[0][I_ID_SIZE] = new byte[4];
            System.arraycopy( data,idx,chunks[0][I_ID_SIZE],0,4 );
            idx = idx + 4;
            int idSize = MyLib.byte4toInt(chunks[0][I_ID_SIZE]);
            // A length with no id bytes after it ends parsing before the id is read.
            if( idx >= data.length ){
                break;
            }
            // Rejects a negative or oversized id length before allocating, so a corrupt length
            // cannot cause a huge allocation or a copy past the end.
            if( idSize < 0 || idSize > data.length - idx ){
                break;
            }
            chunks[0][I_ID] = new byte[idSize];
            System.arraycopy( data,idx,chunks[0][I_ID],0,idSize );
            idx = idx + idSize;
            String id = new String(chunks[0][I_ID]);
            // An unknown id aborts the whole parse. byteOffset is not set and the default paint is
            // not created, so mPaint remains null unless an earlier color chunk was read.
            if( !checkIdString(id) ){
                globalPicture = null;
                return;
            }
            if( idx >= data.length ){
                break;
            }
            if( data.length - idx < 4 ){
                break;
            }
            chunks[0][I_INFO_SIZE] = new byte[4];
            System.arraycopy( data,idx,chunks[0][I_INFO_SIZE],0,4 );
            idx = idx + 4;
            int dataSize = MyLib.byte4toInt(chunks[0][I_INFO_SIZE]);
            // Because this check runs before the value is copied, a final chunk whose value length
            // is 0 at the very end of the data is dropped.
            if( idx >= data.length ){
                break;
            }
            // Same bounds rule as for the id: the value must fit in what remains.
            if( dataSize < 0 || dataSize > data.length - idx ){
                break;
            }
            chunks[0][I_INFO] = new byte[dataSize];
            System.arraycopy( data,idx,chunks[0][I_INFO],0,dataSize );
            idx = idx + dataSize;
            if( id.compareTo(COLOR) == 0 ) {
                // A color chunk rebuilds the paint from defaults and then applies the color, so
                // any paint settings from an earlier chunk are replaced.
                color = MyLib.byte4toInt(chunks[0][I_INFO]);
                mPaint = createPaint();
                mPaint.setColor(color);
                mMyPaint = new MyPaint( resources, mPaint );
            }
            else if( id.compareTo(ALPHA) == 0 ){
                // Goes through setAlpha, so a stored value outside 0..255 is clamped and also
                // written to preferences.
                int alpha = MyLib.byte4toInt(chunks[0][I_INFO]);
                setAlpha( alpha );
            }
            else if( id.compareTo(PICTURE) == 0 ) {
                // The mode is set before setPicture because setPicture branches on it. The size is
                // then read back from the bitmap or from the file bounds.
                this.drawing = drawing;
                setPicture(chunks[0][I_INFO]);
                pictureWidth = getPictureWidth();
                pictureHeight = getPictureHeight();
            }
            else if( id.compareTo(VISIBLE) == 0 ){
                // Any stored integer is accepted; only 1 is the default.
                visible = MyLib.byte4toInt(chunks[0][I_INFO]);
            }
            else if( id.compareTo(EOF) == 0 ) {
                // Stopping here leaves idx just past the eof chunk, which becomes byteOffset.
                break;
            }
        }
        byteOffset = idx;
        // A record without a color chunk still gets the default black stroke paint.
        if( mPaint == null ){
            mPaint = createPaint();
            mMyPaint = new MyPaint( resources, mPaint );
        }
    }

    int getPictureWidth() {
        // Dynamic mode reads the bitmap's width. Static mode decodes only the bounds of the PNG
        // file, so no pixels are loaded. A missing file returns 0, and a file BitmapFactory cannot
        // decode reports -1.
        if (drawing == 1) {
            return globalPicture.getWidth();
        }else{
            FileInputStream fis;
            try {
                fis = fingerpaint.openFileInput(gLayerName+".png");
            } catch (FileNotFoundException e) {
                return 0;
            }
            final BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;	//重要
            BitmapFactory.decodeStream(fis, null, opt);
            int w = opt.outWidth;
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return w;
        }
    }
    int getPictureHeight() {
        // Same as getPictureWidth, but reads outHeight.
        if (drawing == 1) {
            return globalPicture.getHeight();
        }else{
            FileInputStream fis;
            try {
                fis = fingerpaint.openFileInput(gLayerName+".png");
            } catch (FileNotFoundException e) {
                return 0;
            }
            final BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;	//重要
            BitmapFactory.decodeStream(fis, null, opt);
            int w = opt.outHeight;
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return w;
        }
    }

    public Bitmap getPicture() {
        // The public overloads fill in defaults and all end in the private four-argument version:
        // no portion, scale -1 and inscale false unless given.
        return getPicture(Bitmap.Config.ARGB_8888);
    }
    public Bitmap getPicture(Bitmap.Config config){
        return getPicture(config, false);
    }
    public Bitmap getPicture(Bitmap.Config config, boolean inscale){
        return getPicture(config, -1, inscale);
    }
    public Bitmap getPicture(Bitmap.Config config, int scale){
        return getPicture(config, scale, false);
    }
    public Bitmap getPicture(Bitmap.Config config, Rect portion){
        return getPicture(config, portion, false);
    }
    public Bitmap getPicture(Bitmap.Config config, int scale, boolean inscale) {
        return getPicture(config, (Rect)null, scale, inscale);
    }
    public Bitmap getPicture(Bitmap.Config config, Rect portion, boolean inscale) {
        return getPicture(config, portion, -1, inscale);
    }
    private Bitmap getPicture(Bitmap.Config config, Rect portion, int scale, boolean inscale) {
        // A full-size dynamic request returns the live bitmap itself, not a copy, so drawing on
        // the result changes the layer. A null or recycled bitmap falls through to the file.
        if( drawing == 1 && !inscale && portion == null){
            if( globalPicture == null || globalPicture.isRecycled()){
                ;
            } else {
                return globalPicture;
            }
        }
        if( drawing == 1 && !inscale && portion != null){
            // A dynamic request for a portion copies that rectangle into a new bitmap of the
            // portion's size. This bitmap is always ARGB_8888 regardless of config.
            Bitmap createdBitmap = null;
            createdBitmap = Bitmap.createBitmap( portion.width(), portion.height(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(createdBitmap);
            int w = portion.width();
            int h = portion.height();
            Rect dstRect = new Rect( 0,0,w,h);
            c.drawBitmap(globalPicture,portion,dstRect,null);
            return createdBitmap;
        }
        Bitmap bitmap;
        // Every remaining case reads the file, which needs the owning activity. After cleanUp this
        // returns null.
        if( fingerpaint == null ){
            return  null;
        }
        if (portion == null ){
            // Whole-file load with the given scale. Any exception is turned into a null result.
            try {
                bitmap = fingerpaint.loadBitmapFromDatadata(gLayerName, scale);
            }catch( Exception e ){
                bitmap = null;
            }
        }
        else if( portion != null ) {
            // Decodes only the requested rectangle from the file.
            Rect viewRect = new Rect( 0, 0, portion.width(), portion.height());
            bitmap = fingerpaint.loadBitmapFromDatadataUsingBitmapRegionDecoder( gLayerName, portion );
        }
        else{
            bitmap = null;
        }
        if( bitmap == null ){
            return null;
        }
        // mutable化する
        if (!bitmap.isMutable()) {
            // The result must be drawable, so an immutable bitmap is copied into config. If that
            // runs out of memory, it collects garbage and then either converts an ARGB_8888 bitmap
            // or retries the copy.
            try {
                bitmap = bitmap.copy(config, true);
            } catch (OutOfMemoryError e) {
                System.gc();
                if( Bitmap.Config.ARGB_8888 == bitmap.getConfig() ) {
                    bitmap = MyLib.convertToMutable(bitmap);
                }else{
                    bitmap = bitmap.copy(config, true);
                }
            }
        }
        return bitmap;
    }

    public byte[] getPictureByPNG(){
        // Dynamic mode encodes the in-memory bitmap as PNG. Static mode returns the file bytes as
        // stored, or null if they cannot be read.
        if( drawing == 1 ){
            /*
             * DYNAMIC
             */
            return  MyLib.bmp2bytes(globalPicture, Bitmap.CompressFormat.PNG, 0);
        }
        else {
            /*
             * static
             */
            try {
                return fingerpaint.readDataFile(gLayerName+".png");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public void setPicture(Bitmap data) {
        // Both modes save the bitmap to the layer file. Dynamic mode then keeps the caller's
        // bitmap as the live picture. Static mode drops the reference without recycling it, so the
        // caller still owns it.
        if( drawing == 1 ) {
            /*
             * DYNAMIC
             */
            globalPicture = data;
            fingerpaint.saveBitmapToDatadata( gLayerName, data );
         }
        else {
            /*
             * STATIC
             */
            globalPicture = data;
            fingerpaint.saveBitmapToDatadata(gLayerName, data);
            globalPicture = null;
        }
    }

    public void setPicture(byte[] data) {
        /*
         * static or dynamic
         */
        fingerpaint.saveBitmapToDatadata(gLayerName, data);
        // The bytes are saved first in both modes, so the file and the in-memory state agree
        // afterwards.
        if( drawing == 1) {
            /*
             * DYNAMIC
             */
            globalPicture = fingerpaint.loadBitmapFromDatadata(gLayerName);
            // In dynamic mode the reloaded bitmap is made mutable, using the same out-of-memory
            // fallback as getPicture.
            if (!globalPicture.isMutable()) {
                Bitmap.Config config = Bitmap.Config.ARGB_8888;
                try {
                    globalPicture = globalPicture.copy(config, true);
                } catch (OutOfMemoryError e) {
                    System.gc();
                    if( Bitmap.Config.ARGB_8888 == globalPicture.getConfig() ) {
                        globalPicture = MyLib.convertToMutable(globalPicture);
                    }else{
                        globalPicture = globalPicture.copy(config, true);
                    }
                }
            }
        }
        else {
            /*
             * STATIC
             */
            if (globalPicture != null && !globalPicture.isRecycled()) {
                // Static mode frees any bitmap still held, keeping globalPicture null.
                globalPicture.recycle();
            }
            globalPicture = null;
        }
    }
    
    
    public String getScreenName(){
        return  screenName;
    }
    public void setScreenName( String st ){
        screenName = st;
    }
    public String  getText(){
        return text;
    }
    public int  getSelected(){
        return  selected;
    }
    public void setSelected( int sel ) {
        selected = sel;
    }
    public int getDrawing() {
        return  drawing;
    }
    
    public int getReservationOfDrawing(){
        return reservationOfDrawing;
    }

    public void setDrawing(int mode) {
        // Only a 0→1 or 1→0 change moves data. Setting the same mode, or any other value, just
        // stores the flag. For 0→1, the file is loaded into a mutable bitmap. For 1→0, the bitmap
        // is saved to the file and then freed.
        int prevDrawing = this.drawing;
        this.drawing = mode;
        if( prevDrawing == 0 && this.drawing == 1 ){
            // Drops any stale bitmap before loading, so the file is the only source for the new
            // in-memory picture.
            if( globalPicture != null && !globalPicture.isRecycled()) {
                globalPicture.recycle();
            }
            globalPicture = null;
            globalPicture = fingerpaint.loadBitmapFromDatadata(gLayerName);
            if( !globalPicture.isMutable() ){
                try {
                    globalPicture = MyLib.convertToMutable( globalPicture );
                } catch (OutOfMemoryError e) {
                    System.gc();
                    if( Bitmap.Config.ARGB_8888 == globalPicture.getConfig() ) {
                        globalPicture = MyLib.convertToMutable(globalPicture);
                    }else{
                        globalPicture = globalPicture.copy(Bitmap.Config.ARGB_8888, true);
                    }
                }
            }
        }
        else if( prevDrawing == 1 && this.drawing == 0 ){
            // When switching to static with no bitmap in memory, it is reloaded from the file so
            // there is something to save.
            if( globalPicture == null ){
                globalPicture = fingerpaint.loadBitmapFromDatadata(gLayerName);
                globalPicture = MyLib.convertToMutable(globalPicture);
            }
            fingerpaint.saveBitmapToDatadata(gLayerName, globalPicture);
            if( globalPicture != null && !globalPicture.isRecycled() ) {
                globalPicture.recycle();
            }
            globalPicture = null;
        }
        // Runs in every case, including when no mode change happened.
        System.gc();
    }
    void savePictureToDatadata(){
        /*
         * static or dynamic
         */
        fingerpaint.saveBitmapToDatadata(gLayerName, globalPicture);
    }
    String getThumbNailName(){
        return  "thumbnail_"+gLayerName + ".png";
    }
    public void setReservationOfDrawing(int mode){
        // Defers a mode change. Nothing happens until flushDrawing is called.
        reservationOfDrawing = mode;
    }
    public void flushDrawing(){
        // Applies and clears a pending mode. For example, a reservation of 1 on a static layer
        // calls setDrawing(1) and then resets the reservation to -1. A reservation equal to the
        // current mode is just cleared.
        int mode = reservationOfDrawing;
        if( reservationOfDrawing == -1 ){
            return;
        }
        if( mode == this.drawing ){
            reservationOfDrawing = -1;
            return ;
        }
        setDrawing(mode);
        reservationOfDrawing = -1;
    }
    public String getLayerName(){
        return gLayerName;
    }

    void saveBitmapToDatadata(){
        // Static layers already live in their file, so only dynamic layers need saving here.
        if( drawing != 1){
            return;
        }
        fingerpaint.saveBitmapToDatadata( gLayerName, globalPicture );
    }
    public int  getVisible(){
        return visible;
    }
    public void setVisible(int mode){
        visible = mode;
    }


    public void setStrokeWidth( int multiplier ){
        // Stroke width = base width × multiplier. For example, a multiplier of 2 gives 16.
        mPaint.setStrokeWidth( strokeWidth * multiplier );
    }
    public void setPaintWidth(int width) {
        mPaint.setStrokeWidth( width );
    }
    public Paint getPaint(){
        return mPaint;
    }

    public void setPaint(Paint p ){
        // Keeps the caller's paint by reference and rebuilds the MyPaint wrapper around it, so
        // later changes through either one reach the same Paint.
        mPaint = p;
        mMyPaint = new MyPaint( resources, p );
    }

    public  MyPaint getMyPaint(){
        return mMyPaint;
    }
    public void setMyPaint(MyPaint mp ){
        // Wraps a new MyPaint built from mp. mPaint itself is not replaced.
        mMyPaint = new MyPaint(mp);
    }

    Paint createPaint() {
        /*
         * スタイル、JOIN、CAPのセット
         */
        Paint paint = new Paint();
        // Defaults: black, stroked, round joins and caps, the base stroke width, bold text at size
        // 100, and no antialiasing or dithering.
        paint.setAntiAlias(false);
        paint.setDither(false);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setTextSize(100);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        /*
         * ＜MaskFilter関連＞ デフォルトセット
         */
        mBlur = new BlurMaskFilter( blurRadius, BlurMaskFilter.Blur.NORMAL);
        // Every new paint carries a blur filter built from the stored blurRadius.
        paint.setMaskFilter(mBlur);

        // Besides returning the paint, this replaces the layer's current paint, so calling it
        // discards any color or width set before.
        mPaint = paint;
        return paint;
    }

    void setPaintMode(PaintMode pm ){
        paintmode = pm;
    }
    PaintMode getPaintMode(){
        return paintmode;
    }
    void setBlurRadius(float radius) {
        blurRadius = radius;
        // 半径が0の場合は0.1fでMaskFilterを作成する
        if( radius == 0f ) {
            // A zero radius is replaced by 0.1 for the filter only, while blurRadius keeps 0.
            radius = 0.1f;
        }
        mBlur = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
        mPaint.setMaskFilter(mBlur);
    }
    float getBlurRadius() {
        return blurRadius;
    }

    // アルファ値のセット
    void setAlpha( int newAlpha ){
        // Clamps the value: -5 becomes 0 and 300 becomes 255. The clamped value is then saved
        // under "alpha_of_" plus the layer name using commit, which writes synchronously. Nothing
        // is saved before fingerpaint and its preferences exist.
        if( newAlpha < 0 ){
            newAlpha = 0;
        }
        int alpha = newAlpha> 255 ? 255:newAlpha;
        this.alpha = alpha;
        if( fingerpaint != null ){
            if( fingerpaint.sharedPref != null ){
                SharedPreferences.Editor e = fingerpaint.sharedPref.edit();
                e.putInt("alpha_of_"+gLayerName, alpha);
                e.commit();
            }
        }
    }
    void loadAlpha( ){
        // Uses fully opaque 255 when no value has been saved for this layer name.
        alpha  = fingerpaint.sharedPref.getInt("alpha_of_"+gLayerName, 255);
    }
    int getAlpha(  ){
        return this.alpha;
    }

    public void recycle() {
        /*
         * 即座にリサイクル
         */
        if( globalPicture != null ) {
            // Frees the in-memory bitmap but keeps the other fields. In dynamic mode, later
            // getPicture calls then fall back to the file.
            globalPicture.recycle();
            globalPicture = null;
        }
        return;
    }

    public void cleanUp() {
        /*
         * 即座にリサイクル
         */
        fingerpaint = null;
        if( globalPicture != null && !globalPicture.isRecycled()) {
            globalPicture.recycle();
        }
        globalPicture = null;
        resources = null;
    }

    Bitmap getThumbNail(){
        // Thumbnails aim for a fifth of the display width and are downscaled by the largest power
        // of two not above the smaller size ratio. For a 1080-wide display (216) and a 1080×1920
        // dynamic picture, the ratios are 5 and 8. The smaller, 5, gives a sample of 4 and a
        // 270×480 thumbnail.
        int THUMBNAIL_SIZE_MAX = fingerpaint.getDisplayWidth() / 5;
        Bitmap bitmap = null;
        String fileName = gLayerName+".png";
        if( drawing == 1){
            // These divisions are done on ints before conversion, so the ratios are already
            // truncated.
            float ratio1 = globalPicture.getWidth() / THUMBNAIL_SIZE_MAX;
            float ratio2 = globalPicture.getHeight() / THUMBNAIL_SIZE_MAX;
            /*
             * サイズが小さすぎるのに余計にメモリ消費してしまう事を防ぐ
             */
            int sample;
            // If either side is less than twice the target, the picture is kept at full size
            // (sample 1).
            if( ratio1 < 2 || ratio2 < 2 ){
                sample = 1;
            } else {
                // Uses the smaller ratio so neither side shrinks below the target.
                int ratio = (ratio1 > ratio2) ? (int) Math.floor(ratio2) : (int) Math.floor(ratio1);
                // ratio以下で最大の2のべき乗
                sample = 1;
                // Doubling finds the largest power of two ≤ ratio. For example, a ratio of 7 stops
                // with a sample of 4.
                int sample2 = 2;
                while (sample2 <= ratio) {
                    sample = sample2;
                    sample2 *= 2;
                }
            }
            bitmap = Bitmap.createBitmap(globalPicture.getWidth()/sample, globalPicture.getHeight()/sample, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Rect src = new Rect( 0,0,globalPicture.getWidth(), globalPicture.getHeight());
            Rect dst = new Rect( 0,0,bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(globalPicture, src, dst, null);
        }
        else if( drawing == 0) {
            // Static mode reads the file twice: first with inJustDecodeBounds for the size, then
            // again for the pixels.
            FileInputStream fis = null;
            try {
                fis = fingerpaint.openFileInput(fileName);
            } catch (FileNotFoundException e) {
                return null;
            }
            final BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;	//重要
            BitmapFactory.decodeStream(fis, null, opt);
            float ratio1 = (float) opt.outWidth / THUMBNAIL_SIZE_MAX;
            float ratio2 = (float) opt.outHeight / THUMBNAIL_SIZE_MAX;
            /*
             * 再度OPEN
             */
            try {
                // The bounds-only decode has consumed the stream, so it is closed and the file is
                // reopened before decoding pixels.
                fis.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                fis = fingerpaint.openFileInput(fileName);
            } catch (FileNotFoundException e) {
                return null;
            }
            /*
             * サイズが小さすぎるのに余計にメモリ消費してしまう事を防ぐ
             */
            if( ratio1 < 2 || ratio2 < 2 ){
                // Too small to subsample, so the whole file is decoded.
                bitmap = BitmapFactory.decodeStream(fis);
            } else {
                // Chooses inSampleSize with the same power-of-two rule as the dynamic branch, but
                // from float ratios. For example, ratios 5.0 and 8.9 give 4.
                int ratio = (ratio1 > ratio2) ? (int) Math.floor(ratio2) : (int) Math.floor(ratio1);
                BitmapFactory.Options opt2 = new BitmapFactory.Options();
                int sample2 = 2;
                while (sample2 <= ratio) {
                    opt2.inSampleSize = sample2;
                    sample2 *= 2;
                }
                bitmap = BitmapFactory.decodeStream(fis, null, opt2);
            }
        }
        return bitmap;
    }
    
    Bitmap getThumbNailOLD(){
        // Same sampling as getThumbNail, but it always reads from the file. Dynamic layers are
        // saved to the file first so the thumbnail matches memory.
        int THUMBNAIL_SIZE_MAX = fingerpaint.getDisplayWidth() / 5;
        Bitmap bitmap;
        String fileName = gLayerName+".png";
        if( drawing == 1 ){
            fingerpaint.saveBitmapToDatadata( gLayerName, globalPicture );
        }
        FileInputStream fis;
        try {
            fis = fingerpaint.openFileInput(fileName);
        } catch (FileNotFoundException e) {
            return null;
        }
        final BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;	//重要
        bitmap = BitmapFactory.decodeStream(fis, null, opt);
        float ratio1 = (float) opt.outWidth / THUMBNAIL_SIZE_MAX;
        float ratio2 = (float) opt.outHeight / THUMBNAIL_SIZE_MAX;
        /*
         * 再度OPEN
         */
        try {
            fis.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {
            fis = fingerpaint.openFileInput(fileName);
        } catch (FileNotFoundException e) {
            return null;
        }
        /*
         * サイズが小さすぎるのに余計にメモリ消費してしまう事を防ぐ
         */
        if( ratio1 < 2 || ratio2 < 2 ){
            bitmap = BitmapFactory.decodeStream(fis);
        } else {
            int ratio = (ratio1 > ratio2) ? (int) Math.floor(ratio2) : (int) Math.floor(ratio1);
            BitmapFactory.Options opt2 = new BitmapFactory.Options();
            int sample2 = 2;
            while (sample2 <= ratio) {
                opt2.inSampleSize = sample2;
                sample2 *= 2;
            }
            bitmap = BitmapFactory.decodeStream(fis, null, opt2);
        }
        return bitmap;
    }

    /**
     * 画像ファイルから出力
     */
    void loadBitmapFromDatadata2( Canvas canvas ){
        // Draws the layer's file onto canvas using a paint that carries the layer alpha, and
        // returns early until mSavedPng is set.
        if( ! mSavedPng ){
            /*
             * まだ保存されていない
             */
            return;
        }
        /*
         * Paintを生成
         */
        int alpha = getAlpha();
        // Only the alpha is applied through this paint; its other settings are left at the Paint
        // defaults.
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        fingerpaint.loadBitmapFromDatadata2(canvas, gLayerName, null, null, paint);
    }

    boolean isAvailable(){
        // False only after the dynamic bitmap allocation in initLayer failed.
        return mAvailable;
    }
}
