/*
 * Holds a picture as an ordered list of layers, where index 0 is drawn last and so ends up on top.
 * From that list it builds composite bitmaps of the visible layers below and above the drawing
 * layer, both at full size and cut to the view's source rectangle, so the view can draw the two
 * stacks around the layer being edited. It writes the layers to a file as a sequence of
 * length-prefixed id/payload records (THUMBNAIL, LAYERS, NUM_OF_LAYER, then one LAYER per layer)
 * and rebuilds them from a byte array or a file. The layer list, the four composite bitmaps and
 * the trim status counter are shared between the UI thread and the background task that rebuilds
 * the trims. setView must be called before anything that redraws or pushes paints to the view.
 */
package com.zensavik.smartpaint;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PaintData {

	FingerPaint fingerpaint;
	Resources resources;
	private MyView myView;
	/**
	 * Layer stack, topmost at index 0. It stays null until the first layer is added or a saved
	 * picture is restored, and methods that start with a null check return early while it is null.
	 */
	private ArrayList<Layer> list = null;
	private Bitmap thumbnail = null;
	private int pictureWidth, pictureHeight;
	/**
	 * Full-size composites of the visible layers below (bottom) and above (top) the drawing layer.
	 * setBitmapTop_BitmapBottom rebuilds both, and recycle() releases them.
	 */
	Bitmap gBitmapTop = null;
	Bitmap gBitmapBottom = null;
	/**
	 * Same two stacks, cut to the view's srcRect. Rebuilt in the background by
	 * setBitmapTopTrim_BitmapBottomTrim, guarded by gStatusOfDecodeBitmapTopTrim_BottomTrim.
	 */
	Bitmap gBitmapTopTrim = null;
	Bitmap gBitmapBottomTrim = null;
	// -1: 完了, -2: 停止, 0: デコード中, 正: 再実行の要求数
	public int gStatusOfDecodeBitmapTopTrim_BottomTrim = -2;

	/**
	 * Values stored in okng and returned by check().
	 */
	static final int OK = 1;
	static final int NG = 2;
	static final int PENSCALING_NORMAL = 0;
	static final int PENSCALING_DISPSCALING = 1;
	
	public static int THUMB_NAIL = 1;	
	public static int NORMAL = 0;
	
	/*
	 * 副作用でthumbnailをアップデート
	 * */
	PaintData(int fromwhere, byte[] data) {
		
		// Only THUMB_NAIL reads anything. It scans the records with MyLib.readId/readInfo until it
		// finds THUMBNAIL, decodes that PNG into thumbnail as ARGB_4444 and leaves the layer list
		// null. Any other fromwhere value builds an empty object.
		if( fromwhere == THUMB_NAIL) {
			String id = "";
			MyLib out;
			int pos = 0;
			// A -1 offset or a null id from readId ends the search without a thumbnail.
			while (pos < data.length) {
				out = MyLib.readId(data, pos);
				id = out.getId();
				pos = out.getOffset();
				if (pos == -1)
					return;
				if (id == null)
					return;

				if (id.compareTo("THUMBNAIL") == 0) {
					MyLib out1 = MyLib.readInfo(data, pos);
					byte[] png = out1.getInfo();
					thumbnail = MyLib.pngToBitmap(png, Bitmap.Config.ARGB_4444);
					break;
				} else {
					MyLib.readInfo(data, pos);
				}
			}
			return;
		}		
	}
	
	/**
	 * Always adds a first layer; the next constructor lets the caller skip that.
	 */
	PaintData(FingerPaint fingerpaint, Resources resources, int pictureWidth, int pictureHeight){
		
		initPaintData(fingerpaint, resources, pictureWidth, pictureHeight, true);
	}
	
	PaintData(FingerPaint fingerpaint, Resources resources, int pictureWidth, int pictureHeight, boolean mustAdd){
		
		initPaintData(fingerpaint, resources, pictureWidth, pictureHeight, mustAdd);
	}
	
	/*
	 * 
	 * 1つのレイヤを作ってから、bitmapを流す。
	 * @param fingerpaint, resources, bitmap
	 */	
	PaintData(FingerPaint fingerpaint, Resources resources, Bitmap bitmap) {
		// The picture size comes from the bitmap, and the new single layer receives the bitmap's
		// pixels through setPicture.
		this.fingerpaint = fingerpaint;
		this.resources = resources;
		pictureWidth = bitmap.getWidth();
		pictureHeight = bitmap.getHeight();
		// addLayer must run before getDrawingLayer, because getDrawingLayer indexes into the list
		// that addLayer creates.
		createBlankLayerAndSaveItToDatadata("blank", pictureWidth, pictureHeight);
		addLayer();
		getDrawingLayer().setPicture(bitmap);
	}
	
	/**
	 * With mustAdd false the list stays null, so getNumOfLayer returns 0 until a layer is added.
	 */
	void initPaintData(FingerPaint fingerpaint, Resources resources, int pictureWidth, int pictureHeight, boolean mustAdd) {
		
		this.fingerpaint = fingerpaint;
		this.resources = resources;
		this.pictureWidth = pictureWidth;
		this.pictureHeight = pictureHeight;
		
		// 空っぽのベースレイヤを作ってデータディレクトリに保存する。
		createBlankLayerAndSaveItToDatadata("blank", this.pictureWidth,this.pictureHeight);
		
		if( mustAdd )
			addLayer();
	}
		
	/**
	 * An ARGB_8888 bitmap starts fully transparent. It is handed to the host activity to be stored
	 * under name; every caller here uses "blank".
	 */
	void createBlankLayerAndSaveItToDatadata( String name, int pictureWidth, int pictureHeight) {
		
		Bitmap bitmap = Bitmap.createBitmap(pictureWidth,pictureHeight, Bitmap.Config.ARGB_8888);
		fingerpaint.saveBitmapToDatadata(name, bitmap);
	}
	
	/*
	 * 
	 * セーブしたデータからレイヤを作成する。
	 * @param input
	 */

	int okng = 0;

	/**
	 * Rebuilds the layers from a serialized buffer and records the outcome in okng: OK only when
	 * every announced layer was read, NG when fewer were, and 0 when no LAYERS record was reached.
	 */
	PaintData(FingerPaint fingerpaint, Resources resources, byte[] input) {
		this.fingerpaint = fingerpaint;
		this.resources = resources;

		// LAYERSまで読み飛ばす
		String id = "";
		MyLib out;
		int pos = 0;
		// Records before LAYERS (normally the THUMBNAIL) are read with readInfo only to move pos
		// past them.
		while (pos < input.length) {
			out = MyLib.readId(input, pos);
			id = out.getId();
			pos = out.getOffset();
			if (pos == -1)
				return;
			if (id == null)
				return;

			if (id.compareTo("LAYERS") == 0) {
				/*
				 * ペイントデータから復元
				 */

				// LAYERSの長さ4バイトを飛ばす
				pos += 4;
				out = MyLib.readId(input, pos);
				id = out.getId();
				pos = out.getOffset();
				// The first record nested inside LAYERS must be the layer count. Otherwise the
				// constructor returns with the list still null and okng still 0.
				if (id.compareTo("NUM_OF_LAYER") != 0)
					return;

				MyLib out2 = MyLib.readInfo(input, pos);
				pos = out2.getOffset();
				byte[] num_of_layer = out2.getInfo();
				// Number of LAYER records that are expected next.
				int nols = MyLib.byte4toInt(num_of_layer);

				list = new ArrayList<Layer>();
				int lcnt = 0;
				Layer layer = null;
				while (lcnt < nols) {
					out = MyLib.readId(input, pos);
					id = out.getId();
					pos = out.getOffset();
					if (id.compareTo("LAYER") != 0)
						break;

					MyLib out3 = MyLib.readInfo(input, pos);
					byte[] layerByte = out3.getInfo();
					pos = out3.getOffset();

					String layerName ="Layer"+ (lcnt+1);
					// Only the first decoded layer, the topmost, is built with last argument 1;
					// every restored layer is also made visible.
					if (lcnt == 0) {
						layer = new Layer(fingerpaint, resources, layerByte, layerName, 1);
					} else {
						layer = new Layer(fingerpaint, resources, layerByte, layerName, 0);
					}
					layer.setVisible(1);
					list.add(layer);
					++lcnt;
				}

				// Example: NUM_OF_LAYER says 3 but the third record is not LAYER. The loop stops
				// with lcnt 2, okng becomes NG and the list is dropped. The composite rebuild that
				// follows then returns at once because the list is null.
				if (lcnt == nols) {
					okng = OK;
					pictureWidth = getDrawingLayer().getWidth();
					pictureHeight = getDrawingLayer().getHeight();
				} else {
					okng = NG;
					list = null;
				}

				setBitmapTop_BitmapBottom();
				return;
			}

			MyLib out1 = MyLib.readInfo(input, pos);
			pos = out1.getOffset();
		}
	}

	/*
	 * 
	 * ファイルから読み込み、レイヤを復元する。
	 * 
	 * @param folder, filename
	 */
	PaintData(FingerPaint fingerpaint, Resources resources, String folder, String filename ) {
		// Reads the file record by record: a 4-byte id length, the id, then for most records a
		// 4-byte payload length and the payload. The LAYERS header is read only for its length, so
		// the records nested inside it are walked by the same loop.
		this.fingerpaint = fingerpaint;
		this.resources = resources;

		list = new ArrayList<Layer>();
		Layer layer = null;

		// ファイルから復元
		File f = new File(folder, filename);
		// Every length read from the file is checked against the file size before a buffer is
		// allocated.
		long fileLength = f.length();

		InputStream is = null;
		try {
			is = new BufferedInputStream(new FileInputStream(f));
		} catch (Exception e) {

		}

		// The loop ends on end of stream, on any read error, or on a length that fails
		// isValidSize. Any layers read up to that point are kept.
		while (true) {
			byte[] length = new byte[4];
			try {
				if (is.read(length, 0, 4) == -1)
					break;
			} catch (Exception e) {
				try {
					is.close();
				} catch (Exception e1) {
				}
				break;
			}
			int idSize = MyLib.byte4toInt(length);

			// Rejects a negative or oversized id length, for example 2000000 in a 1000-byte file,
			// before new byte[idSize] is allocated.
			if (!isValidSize(idSize, fileLength))
				break;
			byte[] id = new byte[idSize];
			try {
				if (is.read(id, 0, idSize) == -1)
					break;
			} catch (Exception e) {
				try {
					is.close();
				} catch (Exception e1) {
				}
				break;
			}
			String idStr = new String(id);

			// The stored thumbnail is not needed to rebuild layers, so its payload is skipped
			// rather than read.
			if (idStr.compareTo("THUMBNAIL") == 0) { // 読み飛ばす
				byte[] length2 = new byte[4];
				try {
					if (is.read(length2, 0, 4) == -1)
						break;
				} catch (Exception e) {
					try {
						is.close();
						break;
					} catch (Exception e1) {
					}
				}
				int infoSize = MyLib.byte4toInt(length2);
				if (!isValidSize(infoSize, fileLength))
					break;
				byte[] info = new byte[infoSize];
				long left2 = info.length;
				long skipped = 0;
				
				try {
					while (true) {
						// skip may move fewer bytes than asked, so it repeats with the remainder
						// until the whole payload is passed. A negative result also ends the loop.
						skipped = is.skip(left2);
						if (skipped == left2 || skipped < 0)
							break;
						left2 -= skipped;
					}
				} catch (Exception e1) {
					try {
						is.close();
					} catch (Exception e) {
						continue;
					}
					break;
				}
				if (skipped == -1) {
					try {
						is.close();
					} catch (Exception e) {
					}
					break;
				}
			} else if (idStr.compareTo("LAYERS") == 0) {
				// Only the LAYERS length field is consumed. The nested NUM_OF_LAYER and LAYER
				// records follow directly and are handled by the next iterations.
				byte[] length2 = new byte[4];
				try {
					if (is.read(length2, 0, 4) == -1)
						break;
				} catch (Exception e) {
					try {
						is.close();
						break;
					} catch (Exception e1) {
					}
				}
				MyLib.byte4toInt(length2);

			} else if (idStr.compareTo("NUM_OF_LAYER") == 0) {
				// The stored count is read and discarded; the number of layers is whatever LAYER
				// records are actually found.
				byte[] length2 = new byte[4];
				try {
					if (is.read(length2, 0, 4) == -1)
						break;
				} catch (Exception e) {
					try {
						is.close();
						break;
					} catch (Exception e1) {
					}
				}
				int infoSize = MyLib.byte4toInt(length2);
				if (!isValidSize(infoSize, fileLength))
					break;
				byte[] info = new byte[infoSize];
				try {
					if (is.read(info, 0, info.length) == -1)
						break;
				} catch (Exception e) {
					try {
						is.close();
						break;
					} catch (Exception e1) {
					}
				}
				MyLib.byte4toInt(info);

			} else if (idStr.compareTo("LAYER") == 0) {
				byte[] length2 = new byte[4];
				try {
					if (is.read(length2, 0, 4) == -1)
						break;
				} catch (Exception e) {
					try {
						is.close();
						break;
					} catch (Exception e1) {
					}
				}
				int layerSize = MyLib.byte4toInt(length2);
				if (!isValidSize(layerSize, fileLength))
					break;
				byte[] layer_ = new byte[layerSize];
				try {
					if (is.read(layer_, 0, layer_.length) == -1)
						break;
				} catch (Exception e) {
					try {
						is.close();
						break;
					} catch (Exception e1) {
					}
				}
				// Names follow file order. The first LAYER record becomes Layer1, the second
				// Layer2, and so on.
				String layerName = "Layer"+(list.size()+1);
				layer = new Layer(fingerpaint, resources, layer_, layerName, 0);
				list.add(layer);
			}
		}

		try {
			is.close();
		} catch (Exception e2) {

		}
		// The blank file is sized from the first restored layer, because the picture size is not
		// known before the layers are read.
		if (list.size() > 0)
			createBlankLayerAndSaveItToDatadata("blank", list.get(0).getPictureWidth(),list.get(0).getPictureHeight());
		// 一番上を描画レイヤとする。
		if (list.size() > 0) {
			// The topmost restored layer is made the drawing layer. This is the only place where
			// this constructor sets that flag.
			list.get(0).setDrawing(1);
		}
		
		// レイヤが無い状態で復元した場合に備える
		if (list.size()>0)
		{
			pictureWidth = getDrawingLayer().getWidth();
			pictureHeight = getDrawingLayer().getHeight();
		}

		// Builds the full composites so the view can draw right after loading. The call returns at
		// once when no layer was restored.
		setBitmapTop_BitmapBottom();
		
		
	}

	/*
	 * 
	 * 各レイヤの落ち画像データ同士を足し合わせる。 gBitmapTopとgBitmapBottomのイメージを作り直す。
	 */
	private static final int PRESET_BITMAP_MAX = 500;
	/**
	 * Rebuilds with the default limit of 500, which is passed unchanged to Layer.getPicture.
	 */
	public void setBitmapTop_BitmapBottom() {
		
		setBitmapTop_BitmapBottom(PRESET_BITMAP_MAX);
	}
	

	/**
	 * Composites in two passes over the list. The first runs from the last index upward and stops
	 * at the drawing layer; the second continues above it up to index 0. Each visible layer is
	 * drawn with its own alpha, and hidden layers are skipped.
	 */
	public void setBitmapTop_BitmapBottom(int preserve_max) {
        if(list == null || list.size() == 0) 
        	return;

        if(gBitmapTop != null)
        	gBitmapTop.recycle();
        gBitmapTop = null;
        if(gBitmapBottom != null)
        	gBitmapBottom.recycle();
        gBitmapBottom = null;
        // The zoom trims were cut from the layers as they were. Marked stopped, they are not drawn
        // until the next pan or pinch cuts new ones; the view draws these composites instead.
        gStatusOfDecodeBitmapTopTrim_BottomTrim = -2;
        System.gc();
        
		// 下から走査する。
        int j = 0, idx = 0;
		Canvas canvas = null;
		// Bottom pass, from the lowest layer up to the drawing layer. The drawing layer itself
		// ends the loop and is not drawn into either composite.
		for( j = list.size()-1; j >= 0; --j) {
			if( list.get(j).getDrawing() == 1 ) {
				break;
			}
			Layer layer = list.get(j);
			
			if( layer.getVisible() != 1 )
				continue;
			
			Bitmap input = null;
			// If decoding runs out of memory it is tried once more. A second OutOfMemoryError
			// propagates to the caller.
			try {
				input = layer.getPicture(Bitmap.Config.ARGB_8888, preserve_max);
			} catch (OutOfMemoryError e) {
				input = layer.getPicture(Bitmap.Config.ARGB_8888, preserve_max);
			}
			
			int alpha = layer.getAlpha();
			Paint paint = new Paint();
			// The layer's opacity (0 to 255) is applied as the paint alpha, so each layer is
			// blended at its own transparency.
			paint.setAlpha(alpha);
	
			// The composite is created lazily from the first visible layer that returns a bitmap,
			// and takes that bitmap's size. When no layer below is visible, gBitmapBottom stays
			// null.
			if( canvas == null && input != null ) {
				gBitmapBottom = Bitmap.createBitmap(input.getWidth(),
						input.getHeight(), Bitmap.Config.ARGB_8888);
				canvas = new Canvas(gBitmapBottom);
				canvas.drawBitmap(input, 0, 0, paint);
			} else {
				if( input != null)
					canvas.drawBitmap(input, 0, 0, paint);
			}
			if(input != null) {
				input.recycle();
				input = null;
			}
				
			System.gc();

		}
		// Starts the top pass just above the drawing layer. Example: with 4 layers and the drawing
		// layer at index 2, the bottom pass draws index 3 and stops at j 2, so idx is 1 and the
		// top pass draws indices 1 and 0. If no layer is marked drawing, j ends at -1 and the top
		// pass does nothing.
		idx = j-1;
		
		
		// 描画レイヤより上を書き込む
		canvas = null;
		for( j = idx; j>=0; --j ) {
	
			if( j < 0 )
				break;
				
			Layer layer = list.get(j);
			
			if( layer.getVisible() != 1 )
				continue;
			
			Bitmap input = null;
			try {
				input = layer.getPicture(Bitmap.Config.ARGB_8888, preserve_max);
			} catch (OutOfMemoryError e) {
				input = layer.getPicture(Bitmap.Config.ARGB_8888, preserve_max);
			}
			
			int alpha = layer.getAlpha();
			Paint paint = new Paint();
			paint.setAlpha(alpha);
	
			if( canvas == null && input != null ) {
				gBitmapTop = Bitmap.createBitmap(input.getWidth(),
						input.getHeight(), Bitmap.Config.ARGB_8888);
				canvas = new Canvas(gBitmapTop);
				canvas.drawBitmap(input, 0, 0, paint);
			} else {
				if( input != null)
					canvas.drawBitmap(input, 0, 0, paint);
			}
			if( input != null ) {
				input.recycle();
				input = null;
			}
			
			System.gc();
		}//for
        
        
		// Exceptions from invalidate are swallowed, so a view that can no longer redraw does not
		// abort the rebuild.
		if( myView != null ) {
			try {
				myView.invalidate();
			} catch (Exception e) {
				
			}
		}

	}
	
	/*
	 *    SFXするのに使うビットマップのセッテング
	 * 
	 */
	public void setBitmapTopTrim_BitmapBottomTrim_UsingAsyncTask(){
		
		// A new task is created on each call. Its constructor decides whether this call only
		// redraws or also requests a rerun of a decode already in progress.
		new SetBitmapTopTrimBottomTrimTask().execute();

		
	}
	
	/**
	 *   
	 * AsyncTaskを使う
	 * 
	 *
	 */
	class SetBitmapTopTrimBottomTrimTask extends AsyncTask<Void, Void, Void>{

        /**
         * Runs on the calling thread. When idle (-1 or -2) it only invalidates the view, and the
         * decode then starts in doInBackground. When a decode is running, the counter is raised so
         * the running pass repeats; doInBackground then sees a non-idle status and adds another
         * request.
         */
        public SetBitmapTopTrimBottomTrimTask(){
                               
        	// 停止中なら再描画だけ行い、デコード中なら再実行を要求する
        	if( gStatusOfDecodeBitmapTopTrim_BottomTrim == -1 
        			|| gStatusOfDecodeBitmapTopTrim_BottomTrim == -2 ) {
        		
        		try {
					myView.invalidate();
				} catch (Exception e) {
				}
        	
        	}
        	else
        		gStatusOfDecodeBitmapTopTrim_BottomTrim++;
        }
		
		@Override
		protected Void doInBackground(Void... arg0) {
			// Runs on a background thread, so the status counter and trim bitmaps are written off
			// the UI thread.
			setBitmapTopTrim_BitmapBottomTrim();
	        return null;
		}
		
        @Override
        protected void onPostExecute(Void params) {
			
			// onPostExecute runs on the UI thread and redraws both the view and the main layout so
			// the new trims are shown.
			if( myView != null ){
				try {
					myView.invalidate();
					fingerpaint.mFrameLayoutOfMainXML.invalidate();
				} catch (Exception e) {
					
				}
					
			}
        }
		
	}//SetBitmapTopTrimBottomTrimTask()

		

		
		
	/**
	 * Builds the trimmed composites in the same two passes as setBitmapTop_BitmapBottom, but cuts
	 * every layer to myView.srcRect. A call made while a decode is running only adds a rerun
	 * request and returns.
	 */
	public void setBitmapTopTrim_BitmapBottomTrim() {

		// デコード中なら再実行の要求を積んで戻る
		if (gStatusOfDecodeBitmapTopTrim_BottomTrim != -1
				&& gStatusOfDecodeBitmapTopTrim_BottomTrim != -2) {
			gStatusOfDecodeBitmapTopTrim_BottomTrim++;
			return;
		}
		// 0 marks a decode in progress. From here on, any other caller increments the counter
		// instead of starting a second decode.
		gStatusOfDecodeBitmapTopTrim_BottomTrim = 0;

		
		// Each iteration is one complete rebuild. The loop repeats only while rerun requests
		// arrived during the previous iteration.
		while (true) {
			// The rectangle is read again on every iteration, so a rerun uses the rectangle left
			// by the latest pan or pinch.
			Rect srcRect = myView.srcRect;

			// 一旦リサイクル

			try {
				if (gBitmapTopTrim != null && !gBitmapTopTrim.isRecycled())
					gBitmapTopTrim.recycle();
			} catch (Exception e) {
				gStatusOfDecodeBitmapTopTrim_BottomTrim = -2;
				break;
			}
			gBitmapTopTrim = null;

			try {
				if (gBitmapBottomTrim != null && !gBitmapBottomTrim.isRecycled())
					gBitmapBottomTrim.recycle();				
			} catch (Exception e) {
				return;
			}
			gBitmapBottomTrim = null;
			
			System.gc();

			
			// 切り抜き範囲が大きすぎる場合は中止する
			if( srcRect.width()*srcRect.height() > 150000 ) {

                // Example: a 400 by 400 rectangle covers 160000 pixels, so the decode stops with
                // both trims null. A 380 by 380 rectangle, 144400 pixels, is decoded.
                gStatusOfDecodeBitmapTopTrim_BottomTrim = -2;
                break;
			}

			// 下から走査する。
			Canvas canvas = null;
			// Bottom pass, from the lowest layer up to the drawing layer, checking the status
			// before each layer so that a rerun request or a stop ends it quickly.
			int j = list.size() - 1;
			int cnt_bottom = 0;
			for (; j >= 0; --j) {

				// A pending re-run request ends this pass early. The status stays positive, so the
				// top pass ends at once and the check at the end of the loop restarts.
				if (gStatusOfDecodeBitmapTopTrim_BottomTrim > 0) {
					break;
				}
				

				// -2 is set by setBitmapTop_BitmapBottom while this pass runs. Returning here
				// leaves the trims incomplete and skips the final redraw.
				if (gStatusOfDecodeBitmapTopTrim_BottomTrim == -2)
					return;

				++cnt_bottom;
				// cnt_bottom counts layers visited, including hidden ones, so the check below
				// applies from the second layer on.
				if (list.get(j).getDrawing() == 1) // 描画レイヤまで
					break;

				// Once this pass has begun the trim, a null gBitmapBottom aborts the pass. The
				// status stays 0, so later calls only add re-run requests.
				if( cnt_bottom > 1 ) {
					if( canvas != null && gBitmapBottom == null )
						return;
				}
				
				Layer layer = list.get(j);

				if (layer.getVisible() != 1)
					continue;

				Bitmap input = null;
				try {
					// Only the part of the layer inside srcRect is requested, so the trims are as
					// large as that rectangle, not the whole picture.
					input = layer.getPicture(Bitmap.Config.ARGB_8888,
							srcRect);
				} catch (Exception e) {
					return;
				}
				
				int alpha = layer.getAlpha();
				Paint paint = new Paint();
				paint.setAlpha(alpha);

				if (canvas == null && input != null) {
					try {
					gBitmapBottomTrim = Bitmap.createBitmap(input.getWidth(),
							input.getHeight(), Bitmap.Config.ARGB_8888);
					
					
					canvas = new Canvas(gBitmapBottomTrim);
					canvas.drawBitmap(input, 0, 0, paint);
					} catch (Exception e) {
						return;
					}
				} else {
					if (input != null) {
						try {
							canvas.drawBitmap(input, 0, 0, paint);
						} catch (Exception e) {
							return;
						}
						
					}
				}
				if (input != null){
					try {
						input.recycle();
					} catch (Exception e) {
						return;
					}
					
				}
				input = null;

				System.gc();

			} // for j
			// Steps past the drawing layer so the top pass starts just above it. After a rerun
			// break j also moves, but the top pass then ends at once because the status is still
			// positive.
			--j;


			// 描画レイヤより上を書き込む
			int cnt_top = 0;
			canvas = null;
			// Top pass, from just above the drawing layer to index 0, with the same status checks
			// as the bottom pass.
			for ( ; j >= 0; --j) {

				if (gStatusOfDecodeBitmapTopTrim_BottomTrim > 0) {
					break;
				}
				
				if (gStatusOfDecodeBitmapTopTrim_BottomTrim == -2) {
					Log.d("DEBUG", "PaintData.java setBitmapTopTrim_BitmapBottomTrim() cancel(1)");
					return;
				}

				++cnt_top;
				
				if( cnt_top > 1 ) {
					if( canvas != null && gBitmapTopTrim == null )
						return;
				}
		
				if (j < 0)
					break;
				Layer layer = list.get(j);

				if (layer.getVisible() != 1)
					continue;

				Bitmap input = null;
				try {
					input = layer.getPicture(Bitmap.Config.ARGB_8888,
							srcRect);
				} catch (OutOfMemoryError e) {
					return;
				}

				int alpha = layer.getAlpha();
				Paint paint = new Paint();
				paint.setAlpha(alpha);

				if (canvas == null && input != null) {
					try {
					gBitmapTopTrim = Bitmap.createBitmap(input.getWidth(),
							input.getHeight(), Bitmap.Config.ARGB_8888);
					
					canvas = new Canvas(gBitmapTopTrim);
					canvas.drawBitmap(input, 0, 0, paint);	
					} catch (Exception e) {
						return;
					}
				} else {
					if (input != null){
						try {
							canvas.drawBitmap(input, 0, 0, paint);
						} catch (Exception e) {
							return;
						}
					}
				}
				if (input != null){
					try {
						input.recycle();
					} catch (Exception e) {
					}
				}

				System.gc();

			} // for j
			
			// Redraws even when a rerun is pending, so partial trims may be shown until the next
			// pass completes.
			if( myView != null ) {
				try {
					myView.invalidate();
				} catch (Exception e) {
				}
			}

			// 再実行の要求があればやり直す
			if (gStatusOfDecodeBitmapTopTrim_BottomTrim != 0) {
				// A positive count means requests came in during this pass; they are merged into a
				// single rerun by resetting to 0. Example: two requests arrive, the count is 2, it
				// is reset to 0 and one more pass runs. A count still at 0 means no request came
				// in, so the decode is marked done with -1.
				if (gStatusOfDecodeBitmapTopTrim_BottomTrim > 0)
					gStatusOfDecodeBitmapTopTrim_BottomTrim = 0;
				else if (gStatusOfDecodeBitmapTopTrim_BottomTrim == -2)
					break;
			} else {
				gStatusOfDecodeBitmapTopTrim_BottomTrim = -1;
				break;
			}

		}
	}

	/**
	 * Releases both trims without touching the status counter, so a later decode still sees the
	 * previous idle state.
	 */
	public void clearBitmapTopTrim_BitmapBottomTrim() {
		
		if( gBitmapTopTrim != null ){
			try {
				gBitmapTopTrim.recycle();
			} catch (Exception e) {

			}			
		}
		gBitmapTopTrim = null;
		
		if( gBitmapBottomTrim != null ) {
			try {
				gBitmapBottomTrim.recycle();
			} catch (Exception e) {

			}
		}
		gBitmapBottomTrim = null;
	}
	
	public void setFingerPaint(FingerPaint fp) {
		fingerpaint = fp;
	}

	public int getWidth() {
		return pictureWidth;
	}

	public int getHeight() {
		return pictureHeight;
	}

	/*
	 * 
	 * @return drawing レイヤの番号を返す。
	 */
	public int getDrawingLayerNumber() {
		// Returns the index of the first layer flagged as drawing, 0 when none is flagged, and -1
		// when there is no list.
		if (list == null)
			return -1;

		for (int i = 0; i < list.size(); ++i) {
			if (list.get(i).getDrawing() == 1)
				return i;
		}

		return 0;
	}

	/*
	 * @return 描画レイヤ。listがnullならnull
	 */
	public Layer getDrawingLayer() {
		// The index is computed before the null check, but it is only used when the list exists.
		int drawNumber = getDrawingLayerNumber();

		if (list == null)
			return null;

		return list.get(drawNumber);
	}

	
	public Layer getReservedDrawingLayer() {

		// Falls back to the drawing layer when nothing is reserved.
		return list.get(getReservedDrawingLayerNumber());
	}

    /*
     * 
     * 次のDrawingLayer候補の番号を返す。
     * 無ければDrawingLayerを返す。
     */
	public int getReservedDrawingLayerNumber(){
		
		// The first layer whose reservation flag is 1 wins. flushDrawingLayer resets every flag to
		// -1, so afterwards this search finds nothing until a new reservation is made.
		int number = -1;
		int size = list.size();
		for( int i = 0; i < size; ++i) {
			if( list.get(i).getReservationOfDrawing() == 1 ) {
				number = i;
				break;
			}
		}
		
		if( number != -1)
			return number;
		
		return getDrawingLayerNumber();
	}
	
	
	
	
	/*
	 * 
	 * レイヤを追加する。
	 */
	public void addLayer() {

		// Every shorter overload ends in addLayer(name, position, useoriginal), with the defaults
		// position 0 (the new layer goes on top) and useoriginal false.
		addLayer((String)null);
	}
	
	public void addLayer(int position ) {

		addLayer(null, position);
	}

	public void addLayer(String name) {

		addLayer(name, false);
	}

	public void addLayer(String name, int position) {

		addLayer(name, position, false);
	}

	public void addLayer(String name, boolean useoriginal) {

		addLayer(name, 0, useoriginal);
	}

	/**
	 * Inserts a new layer at position. The first layer also creates the list and is marked
	 * selected, and later layers start unselected.
	 */
	public void addLayer(String name, int position, boolean useoriginal) {


		int width, height;

		// With useoriginal, or before any layer exists, the stored picture size is used; otherwise
		// the new layer copies the size of the current top layer.
		if (useoriginal) {
			width = pictureWidth;
			height = pictureHeight;
		} else if (list == null) {
			width = pictureWidth;
			height = pictureHeight;
		} else {
			width = list.get(0).getPictureWidth();
			height = list.get(0).getPictureHeight();
		}
		
		String newName = null;
		int index;
		
		if( name != null ){
			newName = name;
		}
		else {
			if (list == null) {
				newName = "Layer1";
			} else {
				
				// Generated names start at list size plus one and count up past names already in
				// use. Example: with Layer1 and Layer3 present, the size is 2, so Layer3 is tried,
				// found taken, and Layer4 is used.
				index = list.size()+1;
				while(true){
					newName = "Layer"+index;
					if( !isExistedName(newName)) break;
					index++;
				}

			}
		}
		
		 
		Layer layer = null;
		
		// A caller-supplied name selects the constructor with an explicit useoriginal flag.
		// Generated names use the shorter constructor, with last argument 1 only for the very
		// first layer.
		if( name != null && useoriginal == false ){

			layer = new Layer(fingerpaint, resources, width, height,
					newName, 0, false);
		}
		else if( name != null && useoriginal == true ){

			layer = new Layer(fingerpaint, resources, width, height,
					newName, 0, true);
		}		
		else {
			if (list != null)
				layer = new Layer(fingerpaint, resources, width, height,
						newName, 0);

			else {
				// 初めて
				layer = new Layer(fingerpaint, resources, width, height, newName, 1);
			}
		}  
		
		
		if(list!=null)
		{
			layer.setSelected(0);
		}
		else
		{	
			layer.setSelected(1);
			
			list = new ArrayList<Layer>();
		}
		// position is an index into the current list, so it must lie between 0 and the list size.
		list.add(position,layer);
	}
	
	// addLayerで名前を自動生成する際に使う
	boolean isExistedName(String n) {
		
		String name;
		// Compares against every layer's name; the argument must not be null.
		for( int j = 0, size = list.size(); j < size; ++j ) {
			name = list.get(j).getLayerName();
			if( n.equals(name) )
				return true;
		}
		return false;
	}
	
	Bitmap getBitmapTop() {
		return gBitmapTop;
	}
	
	Bitmap getBitmapBottom() {
		return gBitmapBottom;
	}	
	
	Bitmap getBitmapTopTrim() {
		return gBitmapTopTrim;
	}
	
	Bitmap getBitmapBottomTrim() {
		return gBitmapBottomTrim;
	}	
	
	/**
	 * Appends at the end of the list, which is the bottom of the stack, and needs an existing
	 * list.
	 */
	public void addLayer(Layer layer) {

		list.add(layer);
	}

	/**
	 * recycle() also clears the activity and view references, so setFingerPaint and setView are
	 * needed before this object draws again.
	 */
	public void clearLayer() {

		recycle();
		list.clear();
	}

	public Bitmap getPictureBitmap() {
		return getPictureBitmap(Bitmap.Config.ARGB_8888);
	}
	
	public Bitmap getPictureBitmap(Bitmap.Config config) {
		return getPictureBitmap(false, config);
	}

	public Bitmap getPictureBitmap(boolean withAlpha) {
		return getPictureBitmap(withAlpha, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Flattens all visible layers into a new bitmap the size of the drawing layer, drawn from the
	 * bottom layer up to index 0, each with its own alpha.
	 */
	public Bitmap getPictureBitmap(boolean withAlpha, Bitmap.Config config) {

		int width = getDrawingLayer().getWidth();
		int height = getDrawingLayer().getHeight();

		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		Canvas manualCanvas = new Canvas(bitmap);

		
		// Without withAlpha the result has an opaque white background; with it, unpainted areas
		// stay transparent.
		if( !withAlpha )
			manualCanvas.drawColor(Color.WHITE);
		
		for (int i = list.size() - 1; i >= 0; --i) {
			Layer layer = list.get(i);

			if (layer.getVisible() != 1)
				continue;

			Bitmap input = layer.getPicture();
			Rect src = new Rect(0, 0, width, height);
			Rect dst = new Rect(0, 0, width, height);

			int alpha = layer.getAlpha();
			Paint paint = new Paint();
			paint.setAlpha(alpha);
			
			manualCanvas.drawBitmap(input, src, dst, paint);
		}

		return bitmap;
	}
	
	/*
	 * canvasの大きさで各レイヤを合成する。
	 */
	public void getPictureBitmap(Canvas canvas,
			boolean withAlpha, Bitmap.Config config) {

		// Composites into the caller's canvas. src and dst both cover the canvas size, so each
		// layer bitmap is copied without scaling, and only its top-left region of that size is
		// used.
		int dstWidth = canvas.getWidth();
		int dstHeight = canvas.getHeight();

		if( !withAlpha )
			canvas.drawColor(Color.WHITE);
		
		for( int i = list.size()-1; i >= 0; --i ) {
			Layer layer = list.get(i);

			if( layer.getVisible() != 1 )
				continue;

			Bitmap input = layer.getPicture(Bitmap.Config.ARGB_8888, true);
			
			Rect src = new Rect(0, 0, dstWidth, dstHeight);
			Rect dst = new Rect(0, 0, dstWidth,dstHeight );

			int alpha = layer.getAlpha();
			Paint paint = new Paint();
			paint.setAlpha(alpha);
			canvas.drawBitmap(input, src, dst, paint);
		}

	}
	
	public void getPictureBitmap2(Canvas c, boolean withAlpha, Bitmap.Config config) {

		getDrawingLayer().getWidth();
		getDrawingLayer().getHeight();

		// The canvas is first wiped to transparent with CLEAR mode, so nothing left from an
		// earlier frame shows through.
		Canvas manualCanvas = c; 

		manualCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		if( !withAlpha )
			manualCanvas.drawColor(Color.WHITE);
		
		for (int i = list.size() - 1; i >= 0; --i) {
			Layer layer = list.get(i);

			if (layer.getVisible() != 1)
				continue;
			
			// Only layers flagged mSavedPng draw themselves into the canvas, from their stored
			// data.
			if( layer.mSavedPng )
              layer.loadBitmapFromDatadata2(c);
		}
		
		return;
	}
	
	/*
	 * 
	 * レイヤを上に移動
	 */
	private void changeSelectedLayerToAboveLayer() {

		// Moving up means a smaller index, because index 0 is the top. The top layer and an
		// unresolved selection (index 0) are left in place.
		int position = getSelectedLayer();
		if (position < 1)
			return;

		Layer layer = list.get(position);
		list.remove(position);
		list.add(position - 1, layer);
	}

	/*
	 * 
	 * レイヤを下に移動
	 */
	private void changeSelectedLayerToBelowLayer() {

		// The bottom layer stays where it is.
		int position = getSelectedLayer();
		if (position >= list.size() - 1)
			return;

		Layer layer = list.get(position);
		list.remove(position);
		list.add(position + 1, layer);
	}

	/**
	 * Returns 0 when no layer is selected, which callers cannot tell apart from the top layer
	 * being selected.
	 */
	public int getSelectedLayer() {

		for (int i = 0; i < list.size(); ++i)
			if (list.get(i).getSelected() == 1)
				return i;

		return 0;
	}

	/**
	 * The last remaining layer is never removed.
	 */
	public void removeLayer(int position) {

		if (list.size() <= 1) {
			return;
		}

		getSelectedLayer();

		// 新しくするかもしれないDRAWINGレイヤー候補
		int gReserved_DrawingLayer = getReservedDrawingLayerNumber();

		// 削除
		Layer layer = list.get(position);
		// The removed layer's picture is recycled, so any bitmap reference already handed out for
		// it becomes unusable.
		layer.getPicture().recycle();
		list.remove(position);

		
		// 削除されたのが描画レイヤー候補なら一番上を候補にする
		if( position == gReserved_DrawingLayer ) {
			// The reservation index was taken before the removal, because indices below position
			// shift up by one afterwards. If the reserved layer itself was removed, the top layer
			// becomes the candidate.
			changeDrawingLayerForReservation(0);
		}
	}	
	
	
	/*
	 * 
	 * レイヤを選択する
	 * 
	 * @param newSelected
	 */
	public void selectLayer(int newSelected) {

		// 現在の選択レイヤ
		int gSelected_SelectedLayer = getSelectedLayer();

		
        // If nothing was selected, getSelectedLayer returned 0, so clearing layer 0 does no harm
        // before newSelected is marked.
        list.get(gSelected_SelectedLayer).setSelected(0);
        list.get(newSelected).setSelected(1);

	}
	
	/*
	 * ---------------------------------------------
	 * 
	 * 描画レイヤ関係
	 * 
	 * ---------------------------------------------
	 */

	public void changeDrawingLayer(int newDrawing) {

		// Clears the old drawing flag first, so exactly one layer carries it after the switch.
		int gSelected_DrawingLayer = getDrawingLayerNumber();

		list.get(gSelected_DrawingLayer).setDrawing(0);

		Layer layer = list.get(newDrawing);
		if (layer == null)
			return;

		layer.setDrawing(1);
		Paint paint = layer.getPaint();
		
		// Pushes the new layer's paints and bitmap to the view, so strokes go into that layer from
		// now on.
		if (myView != null) {
			myView.setPaint(paint);
			myView.setMyPaint(layer.getMyPaint());
			myView.setBitmap(layer.getPicture());
		} else {
			myView.setPaint(paint);
			myView.setMyPaint(layer.getMyPaint());
			myView.setBitmap(layer.getPicture());
		}		
	}

	/*
	 * 
	 * 次の描画レイヤを予約する
	 * 
	 * @param newDrawing
	 */

	public void changeDrawingLayerForReservation(int newDrawing) {
		
		// Marks only newDrawing with 1 and all others with 0. An index outside the list leaves no
		// reservation.
		int size = list.size();
		for( int i = 0; i < size; ++i) {
			if( i== newDrawing)
				list.get(i).setReservationOfDrawing(1);
			else
				list.get(i).setReservationOfDrawing(0);
		}
	}	
	

	// 予約されたレイヤを描画レイヤにし、予約を解除する
	public void flushDrawingLayer() {
		// Applies the first reservation, if any, unless that layer is already drawing, and then
		// resets every flag.
		int index = -1;
		int size = list.size();
		
		for( int i = 0; i < size; ++i) {
			if( list.get(i).getReservationOfDrawing() == 1) {
				index = i;
				break;
			}
		}
		
		if( index!=-1 && list.get(index).getDrawing() != 1 ) { 		
			changeDrawingLayer(index);
		}
			
		
		// 初期化
		for( int i = 0; i < size; ++i) {
		    // -1 differs from the 0 written by changeDrawingLayerForReservation, but both mean not
		    // reserved to getReservedDrawingLayerNumber.
		    list.get(i).setReservationOfDrawing(-1);
		}
	}

	/**
	 * Toggles: 1 becomes 0, and any other value becomes 1.
	 */
	public void setVisibleLayer(int position) {

		Layer layer = list.get(position);
		if (layer.getVisible() == 1)
			layer.setVisible(0);
		else
			layer.setVisible(1);
	}

	/**
	 * Same reordering as the private move methods, but on an explicit position rather than the
	 * selected layer.
	 */
	public void upLayer(int position) {

		if (position == 0)
			return;

		Layer layer = list.get(position);
		list.remove(position);
		list.add(position - 1, layer);
	}

	public void downLayer(int position) {

		if (position == list.size() - 1)
			return;

		Layer layer = list.get(position);
		list.remove(position);
		list.add(position + 1, layer);
	}

	public ArrayList<Layer> getLayerList() {

		return list;
	}

	public int getNumOfLayer() {
		if(list == null)
			return 0;
		
		return list.size();
	}

	public Layer getLayer(int position) {
		return list.get(position);
	}

	public void setView(MyView myView) {

		this.myView = myView;
	}

	/*
	 * 
	 * シリアライズ化する。
	 */

	public int getBytes(ArrayList<byte[]> output) {


		// Appends the records to output and returns their total length in bytes. An empty list
		// adds nothing and returns 0.
		int size = list.size();

		if (size == 0)
			return 0; 

		// Layer count record, followed by each layer's chunks in list order, top layer first.
		output.add(MyLib.addHeader("NUM_OF_LAYER",MyLib.intTo4byte(size)));

		for (int i = 0; i < size; ++i) {
			Layer layer = list.get(i);
			ArrayList<byte[]> output1 = layer.getBytes();
			for (int n = 0; n < output1.size(); ++n)
				output.add(output1.get(n));
		}

		
		// Wraps the collected records under the LAYERS id, through MyLib.
		MyLib.addHeader("LAYERS", output);
		
		// THUMBNAILを先頭に入れる
		output.add(0,MyLib.addHeader("THUMBNAIL",MyLib.bmp2bytes(createThumbNail(), Bitmap.CompressFormat.PNG, 0)));
		// The THUMBNAIL record is inserted at index 0, so it comes first in the output, and its
		// bytes are included in the sum.
		int sum = 0;
		for ( int j = 0; j < output.size(); ++j) {
			sum += output.get(j).length;
		}
		
		return sum;
	}

	/**
	 * Writes the file as THUMBNAIL, LAYERS, NUM_OF_LAYER and then every layer's bytes. Returns
	 * filename on success and null as soon as any write fails, possibly leaving a partial file.
	 */
	String saveObject(String folder, String filename) {
		
		File f = new File(folder, filename);

		byte[] id;
		byte[] id2;
		byte[] length;
		byte[] all;
		OutputStream os = null;

		// すべてのデータを追記していく

		// 追記モードではない。一旦空にする
		id = "THUMBNAIL".getBytes();
		length = MyLib.intTo4byte(id.length);
		all = MyLib.bmp2bytes(createThumbNail(),
						Bitmap.CompressFormat.PNG, 0);
		id2 = MyLib.intTo4byte(all.length);
		try {
			// Opening without append truncates any earlier file. Every later write reopens the
			// file in append mode.
			os = new FileOutputStream(f, false);
			os.write(length);
			os.flush();
			os.close();

			os = new FileOutputStream(f, true);
			os.write(id);
			os.write(id2);
			os.write(all);

			os.flush();
			os.close();
		} catch (Exception e) {
			return null;
		}

		// LAYERS
		id = "LAYERS".getBytes();
		length = MyLib.intTo4byte(id.length);
		int numOfLayer = getNumOfLayer();
		
		
		int sum = 0;
		for( int i = 0; i < numOfLayer; ++i) {
			sum += getLayer(i).getBytes(null);
		}
		
		// The LAYERS header gets only its length field here. Its nested records are written by the
		// later blocks.
		all = MyLib.intTo4byte(8+sum);
		try {
			os = new FileOutputStream(f, true);
			os.write(length);
			os.write(id);
			os.write(all);
			os.flush();
			os.close();
		} catch (Exception e) {
			return null;
		}
		
		// NUM_OF_LAYER
		id = "NUM_OF_LAYER".getBytes();
		length = MyLib.intTo4byte(id.length);
		// The count is stored as a 4-byte payload, so its length field holds the byte length of
		// that payload.
		all = MyLib.intTo4byte(getNumOfLayer());
		id2 = MyLib.intTo4byte(all.length);
		os = null;
		try {
			os = new FileOutputStream(f, true);
			os.write(length);
			os.write(id);
			os.write(id2);
			os.write(all);
			os.flush();
			os.close();
		} catch (Exception e) {
			return null;
		}
		
		// LAYER*layer_num 
		for (int i = 0; i < getNumOfLayer(); ++i) {
			
			// Layer
			sum = getLayer(i).getBytes(null);
			// getBytes(null) returns the size needed, which is used to allocate the buffer that
			// the second call fills.
			all = new byte[sum];
			sum = getLayer(i).getBytes(all);
			try {
				os = new FileOutputStream(f, true);
				os.write(all);
				os.flush();
				os.close();
			} catch (Exception e) {
				return null;
			}
		}

		try {
			os.close();
		} catch (Exception e) {
			return null;
		}
		os = null;
		return filename;
	}

	public Bitmap getThumbNail() {
		return thumbnail;
	}

	private static final int THUMBNAIL_SIZE = 160;
	private static final int preserve_max = 80;
	
	/*
	 * 
	 * レイヤの画像の合成
	 */
	public Bitmap createThumbNail() {

		// Builds a small preview from each visible layer's own thumbnail, stretched into the
		// scaled rectangle, on a white background.
		int width = pictureWidth;
		int height = pictureHeight;
		Rect src = new Rect(0, 0, width, height);

		// The initial THUMBNAIL_SIZE is always overwritten by the larger of width and height, so it
		// has no effect on the result.
		int max = THUMBNAIL_SIZE;
		if( width > height )
			max = width;
		else
			max = height;

		// Scales the longer side to THUMBNAIL_SIZE pixels and keeps the aspect ratio. For example, a
		// 640x480 picture gives max 640, so the result is 160x120; a 480x640 picture gives 120x160.
		int resizedWidth = width * THUMBNAIL_SIZE / max;
		int resizedHeight = height * THUMBNAIL_SIZE / max;

		Rect dst = new Rect(0, 0, resizedWidth, resizedHeight);

		Bitmap bitmap = Bitmap.createBitmap(resizedWidth, resizedHeight,
				Bitmap.Config.ARGB_8888);
		Canvas manualCanvas = new Canvas(bitmap);

		manualCanvas.drawColor(Color.WHITE);

		// Drawn from the bottom layer up to index 0, each with its layer alpha, matching the order
		// of the full composites.
		for (int i = list.size() - 1; i >= 0; --i) {
			Layer layer = list.get(i);

			if( layer.getVisible() != 1 )
				continue;

			// Each layer thumbnail is scaled as a whole into dst, whatever its own size.
			Rect src2 = new Rect(0, 0, layer.getThumbNail().getWidth(), layer
					.getThumbNail().getHeight());

			Paint paint2 = new Paint();
			paint2.setAlpha(layer.getAlpha());

			manualCanvas.drawBitmap(layer.getThumbNail(), src2, dst, paint2);

		}

		return bitmap;

	}	
	
	/*
	 * 
	 * レイヤの画像の合成
	 */
	public Bitmap createThumbNail_OLD() {

		// Same scaling with an 80-pixel long side. Example: a 640 by 480 picture gives an 80 by 60
		// preview. The layers are decoded through getPicture rather than read from their
		// thumbnails.
		int width = pictureWidth;
		int height = pictureHeight;
		Rect src = new Rect(0, 0, width, height);

		int max = preserve_max;
		if( width > height )
			max = width;
		else
			max = height;

		int resizedWidth = width * preserve_max / max;
		int resizedHeight = height * preserve_max / max;

		Rect dst = new Rect(0, 0, resizedWidth, resizedHeight);

		Bitmap bitmap = Bitmap.createBitmap(resizedWidth, resizedHeight,
				Bitmap.Config.ARGB_8888);
		Canvas manualCanvas = new Canvas(bitmap);

		manualCanvas.drawColor(Color.WHITE);

		// 各layerの書き込み
		for (int i = list.size() - 1; i >= 0; --i) {
			Layer layer = list.get(i);

			if( layer.getVisible() != 1 )
				continue;
			
			Bitmap input = layer.getPicture(Bitmap.Config.ARGB_8888, preserve_max);
			Rect src2 = new Rect(0,0,input.getWidth(),input.getHeight());

			Paint paint2 = new Paint();
			paint2.setAlpha(layer.getAlpha());

			manualCanvas.drawBitmap(input, src2, dst, paint2);
		}

		return bitmap;

	}
	

	/*
	 *	 
	 *  データ的に正常に読み込めたかチェックする。
	 * */
	public int check() {

		// OK or NG only after the byte-array restore reached LAYERS; every other constructor
		// leaves 0.
		return okng;
	}

	/*
	 * 
	 * レイヤを解放してlistを破棄する。
	 */
	public void cleanUp() {

		// Setting the list to null makes getNumOfLayer return 0 and setBitmapTop_BitmapBottom
		// return early.
		recycle();

		if( list != null)
			list.clear();
		list = null;
	}

	
	/**
	 * Releases every layer, the thumbnail and the full composites, but not the trims;
	 * clearBitmapTopTrim_BitmapBottomTrim handles those.
	 */
	public void recycle() {
		if( list != null ) {
			int size = list.size();
			for( int i = 0; i < size && size != 0; ++i)
				list.get(i).cleanUp();
			
		}
		if( thumbnail != null && !thumbnail.isRecycled()) 
			thumbnail.recycle();
		thumbnail = null;
		
		if( gBitmapTop != null && !gBitmapTop.isRecycled())
			gBitmapTop.recycle();
		gBitmapTop = null;
		if( gBitmapBottom != null && !gBitmapBottom.isRecycled())
			gBitmapBottom.recycle();
		gBitmapBottom = null;
			
		// Dropping these references means any method that redraws or saves through them needs
		// setFingerPaint or setView again first.
		fingerpaint = null;
		myView = null;
	}
	
	// FOR THE LAYER METHOD
	
	/*
	 * 
	 * 描画レイヤのPaintのパラメータを設定するメソッド。
	 */
	void setPaintMode(Layer.PaintMode mode) {

		// Paint settings belong to the drawing layer, so they change when changeDrawingLayer
		// switches layers.
		getDrawingLayer().setPaintMode(mode);
	}

	Layer.PaintMode getPaintMode() {

		return getDrawingLayer().getPaintMode();
	}

	int wayOfPenScaling = PENSCALING_NORMAL;
	
	/*
	 * 
	 * 描画レイヤのPaintのパラメータを設定するメソッド。
	 */
	void setPaintWidth(int paintWidth) {

		getDrawingLayer().setPaintWidth(paintWidth);
		// The view gets the layer's resulting paint, so the next stroke uses the new width.
		myView.setPaint(getDrawingLayer().getPaint());
	}

	void setPaint(Paint paint) {

		getDrawingLayer().setPaint(paint);
		myView.setPaint(getDrawingLayer().getPaint());
	}

	void setMyPaint(MyPaint mypaint) {

		getDrawingLayer().setMyPaint(mypaint);
		myView.setMyPaint(getDrawingLayer().getMyPaint());
	}

	int getWayOfPenScaling() {
		return wayOfPenScaling;
	}

	float blurRadius;

	void setBlurRadius(float blurRadius) {
		this.blurRadius = blurRadius;
	}

	float getBlurRadius() {
		return this.blurRadius;
	}

	boolean smoothing = false;

	void setSmoothing(boolean flag) {
		smoothing = flag;
	}

	boolean getSmoothing() {
		return smoothing;
	}

	int getObjectTotalSize() {
		int totalSize = 0;
		int size = list.size();

		for (int i = 0; i < size; ++i) {
			// Sums the sizes the activity reports for each layer's name.
			totalSize += fingerpaint.getFileSize(list.get(i).getLayerName());
		}

		return totalSize;
	}
	
	/**
	 * Zero is allowed, and limit is either the file length or the bytes still unread.
	 */
	private static boolean isValidSize(int size, long limit) {
		return size >= 0 && size <= limit;
	}

	/**
	 * Returns the stored THUMBNAIL image of a saved file without building any layers, or null when
	 * no such record is found or the file cannot be read.
	 */
	public static Bitmap getThumbnailFromPNT(String folder, String filename) {
				
		File f = new File(folder, filename);
		// left counts the bytes still unread. It bounds each length field more tightly than the
		// file size, and the loop ends when it reaches 0.
		long left = f.length();
		
		InputStream is = null;
		try {
			is = new BufferedInputStream(new FileInputStream(f));
		} catch (Exception e) {

		}
				
		while( left > 0 ) {
			byte[] length = new byte[4];
			try {
				if( is.read(length, 0, 4) == -1)
					break;
			} catch (Exception e) {
				try {
					is.close();
				} catch (Exception e1) {
					
				}
				break;
			}
			left -= 4;
			int idSize = MyLib.byte4toInt(length);
			if (!isValidSize(idSize, left))
				break;
			
			byte[] id = new byte[idSize];
			try {
				if( is.read(id, 0, idSize) == -1)
					break;
			} catch (Exception e) {
				try {
					is.close();
				} catch (Exception e1) {
					
				}
				break;
			}
			left -= idSize;
			String idStr = new String(id);
		    
		    // saveObject writes THUMBNAIL first, so in its files the first record is the one
		    // returned.
		    if( idStr.compareTo("THUMBNAIL") == 0 ) { // これをロードする。
		    	byte[] length2 = new byte[4];
		    	try {
					if( is.read(length2, 0, 4) == -1)
						break;
				} catch (Exception e) {
					try {
						is.close();
					} catch (Exception e1) {
						
					}
					break;
				}
		    	int infoSize = MyLib.byte4toInt(length2);
		    	if (!isValidSize(infoSize, left))
		    		break;
                byte[] info = new byte[infoSize];
                
                try {
                	if( is.read(info, 0, info.length) == -1 )
                		break;
                } catch (Exception e) {
					try {
						is.close();
					} catch (Exception e1) {
						
					}
					break;	
				}		    	
		    	try {
					is.close();
				} catch (Exception e) {
					
				}
				// Decoded as ARGB_8888, while the byte-array constructor decodes the same data as
				// ARGB_4444.
				return MyLib.pngToBitmap(info, Bitmap.Config.ARGB_8888);
		    } else {
		    	// read length
				byte[] readLength = new byte[4];
				try {
					if( is.read(readLength, 0, 4) == -1)
						break;
				} catch (Exception e) {
					try {
						is.close();
					} catch (Exception e1) {
						
					}
					break;
				}
				left -= 4;
				int readLengthInt = MyLib.byte4toInt(readLength);
				if (!isValidSize(readLengthInt, left))
					break;
				byte[] readbuf = new byte[readLengthInt];
				
				// Any other record is passed over as a length-prefixed block, with skip repeated
				// until the whole payload has been skipped.
				long left2 = readbuf.length;
				try {
					while (true) {
						long skipped = is.skip(left2);
						if (skipped == left2 || skipped < 0) {
							left -= readLengthInt;
							break;
						}
						left2 -= skipped;
					}
				} catch (Exception e1) {
				}
		    }
		}
		
		try {
			is.close();
		} catch (Exception e) {
			
		}
		
        return null;
	}
		
	static final int IMAGE_MAX_LENGTH = 500;
	static final boolean MEMORY_ECO = true;

	/**
	 * Finds the canvas size of a saved file by walking its records until the first picture record
	 * inside a LAYER, and reads only that PNG's header. Returns null when no picture record is
	 * reached.
	 */
	static DimensionWH getCanvasSizeFromPNT(String folder, String filename) {
		
		File f = new File(folder, filename);
		long fileLength = f.length();
		DimensionWH dimension = null;
		
		InputStream is = null;
		try {
			is = new BufferedInputStream(new FileInputStream(f));
		} catch (Exception e) {

		}
				
		while( true ) {
			byte[] length = new byte[4];
			try {
				if( is.read(length, 0, 4) == -1)
					break;
			} catch (Exception e) {
				try {
					is.close();
				} catch (Exception e1) {
					
				}
				break;
			}
			int idSize = MyLib.byte4toInt(length);
			if (!isValidSize(idSize, fileLength))
				break;
			
			byte[] id = new byte[idSize];
			try {
				if( is.read(id, 0, idSize) == -1)
					break;
			} catch (Exception e) {
				try {
					is.close();
				} catch (Exception e1) {
					
				}
				break;
			}
			String idStr = new String(id);

		    // The thumbnail payload is skipped, since its size is the preview size and not the
		    // canvas size.
		    if (idStr.compareTo("THUMBNAIL") == 0) {

				// read length
				byte[] readLength = new byte[4];
				try {
					if (is.read(readLength, 0, 4) == -1)
						break;
				} catch (Exception e) {
					try {
						is.close();
						break;
					} catch (Exception e1) {
					}
				}
				int readLengthInt = MyLib.byte4toInt(readLength);
				if (!isValidSize(readLengthInt, fileLength))
					break;
				byte[] readbuf = new byte[readLengthInt];
				
				long left2 = readbuf.length;
				long skipped = 0;
				try {
					while (true) {
						skipped = is.skip(left2);
						if (skipped == left2 || skipped < 0)
							break;
						left2 -= skipped;
					}
				} catch (Exception e1) {
					try {
						is.close();
						break;
					} catch (Exception e) {
					}
				}
				if (skipped == -1) {
					try {
						is.close();
					} catch (Exception e) {
					}
					break;
				}
			} else if (idStr.compareTo("LAYERS") == 0) {
		    	byte[] length2 = new byte[4];
		    	try {
					if( is.read(length2, 0, 4) == -1)
						break;
				} catch (Exception e) {
					try {
						is.close();
						break;
					} catch (Exception e1) {
						
					}
				}
		    	MyLib.byte4toInt(length2);
		    	
		    } else if (idStr.compareTo("NUM_OF_LAYER") == 0) {
		    	byte[] length2 = new byte[4];
		    	try {
					if( is.read(length2, 0, 4) == -1)
						break;
				} catch (Exception e) {
					try {
						is.close();
						break;
					} catch (Exception e1) {
						
					}
				}
		    	int infoSize = MyLib.byte4toInt(length2);
		    	if (!isValidSize(infoSize, fileLength))
		    		break;
                byte[] info = new byte[infoSize];
                try {
                	if( is.read(info, 0, info.length) == -1 )
                		break;
                } catch (Exception e) {
					try {
						is.close();
						break;
					} catch (Exception e1) {
						
					}
				}
                MyLib.byte4toInt(info);
		    	
		    } else if (idStr.compareTo("LAYER") == 0) {
		    	// LAYERの中身を続けて読む
		    	byte[] length2 = new byte[4];
		    	try {
					if( is.read(length2, 0, 4) == -1)
						break;
				} catch (Exception e) {
					try {
						is.close();
						break;
					} catch (Exception e1) {
						
					}
				}
		    	MyLib.byte4toInt(length2);
		    	
		    } else if(idStr.compareTo("color") == 0) { // パスの色
		    	byte[] length2 = new byte[4];
		    	try {
					if( is.read(length2, 0, 4) == -1)
						break;
				} catch (Exception e) {
					try {
						is.close();
						break;
					} catch (Exception e1) {
						
					}
				}
		    	int colorSize = MyLib.byte4toInt(length2);
		    	if (!isValidSize(colorSize, fileLength))
		    		break;
		    	byte[] color = new byte[colorSize];
		    	long left2 = colorSize;
		    	
		    	try {
		    		if (is.skip(left2) == -1) {
		    			is.close();
		    			break;
		    		}
		    	} catch (Exception e1) {
		    		try {
		    			is.close();
		    			break;
		    		} catch (Exception e) {
		    		}
		    	}
				
		    } else if(idStr.compareTo("alpha") == 0) { // パスのアルファ
		    	byte[] length2 = new byte[4];
		    	try {
					if( is.read(length2, 0, 4) == -1)
						break;
				} catch (Exception e) {
					try {
						is.close();
						break;
					} catch (Exception e1) {
						
					}
				}
		    	int alphaSize = MyLib.byte4toInt(length2);
		    	if (!isValidSize(alphaSize, fileLength))
		    		break;
		    	byte[] alpha = new byte[alphaSize];
		    	long left2 = alphaSize;
		    	
		    	try {
		    		if (is.skip(left2) == -1) {
		    			is.close();
		    			break;
		    		}
		    	} catch (Exception e1) {
		    		try {
		    			is.close();
		    			break;
		    		} catch (Exception e) {
		    		}
		    	}
				
		    } else if( idStr.compareTo("picture") == 0 ) { // 画像データ
		    	byte[] length2 = new byte[4];
		    	try {
					if( is.read(length2, 0, 4) == -1)
						break;
				} catch (Exception e) {
					try {
						is.close();
						break;
					} catch (Exception e1) {
						
					}
				}
				int pictureSize = MyLib.byte4toInt(length2);
				if (!isValidSize(pictureSize, fileLength))
					break;
				byte[] picture = new byte[pictureSize];
				
				try {
					if ( is.read(picture, 0, picture.length) == -1)
						break;
				} catch (Exception e) {
					try {
						is.close();
						break;
					} catch (Exception e1) {
						
					}
				}
				
				// PNGのヘッダからサイズを得る
				dimension = getDimensionFromPNG(picture);
				// The first layer's picture is taken as the canvas size, and the loop stops there.
				break;
		    }
		}
		
		
		
		try {
			is.close();
		} catch (Exception e) {
			
		}
        // Null when the walk ended before a picture record.
        return dimension;
	}
		
	
	/**
	 * With inJustDecodeBounds the decoder fills only outWidth and outHeight and allocates no
	 * pixels, so a large PNG can be measured cheaply.
	 */
	static DimensionWH getDimensionFromPNG(byte[] data) {
	      
		// デコードせずにサイズだけを得る
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length,options);
		
	    int width = options.outWidth; 
	    int height = options.outHeight; 
	    
        DimensionWH d = new DimensionWH();
        d.setSize(width, height);
	    
	    return  d;
	}
	
	/**
	 * Same header-only measurement, reading the PNG at dir/filename.
	 */
	static DimensionWH getDimensionFromPNG(String dir, String filename) {
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(dir+"/"+filename, options);
		
	    int width = options.outWidth; 
	    int height = options.outHeight; 
	    
        DimensionWH d = new DimensionWH();
        d.setSize(width, height);
	    
	    return  d;
	}
}
