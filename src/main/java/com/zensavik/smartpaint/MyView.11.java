package com.zensavik.smartpaint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;
import java.util.ArrayList;

public class MyView extends View {

	private FingerPaint fingerPaint;

	private Paint mPaint;

	/**
	 * Canvasをクリップしたかどうか
	 */
	boolean mClipped = false;
	/**
	 * クリップ座標情報と回転角度と結合演算子
	 */
	class ClipCoordinatesInfo {
		ArrayList<Cordinate> coords;
		int angle;
		Region.Op op;

		ClipCoordinatesInfo(ArrayList<Cordinate> coords, int angle, Region.Op op) {
			this.coords = coords;
			this.angle = angle;
			this.op = op;
		}

		ClipCoordinatesInfo(ClipCoordinatesInfo c) {
			if (c == null) {
				return;
			}
			coords = new ArrayList<Cordinate>();
			int size = c.coords.size();
			for (int i = 0; i < size; i++) {
				Cordinate cordinate = new MyView.Cordinate(c.coords.get(i));
				coords.add(cordinate);
			}
			angle = c.angle;
			op = c.op;
		}
	};
	ArrayList<ClipCoordinatesInfo> mClipCoordinatesInfos = new ArrayList<ClipCoordinatesInfo>();
	ArrayList<ClipCoordinatesInfo> mClipCoordinatesInfosForUndoRedo = new ArrayList<ClipCoordinatesInfo>();

	PaintData paintdata;
	public enum SELECTAREA_EVENT {
		NOTHING,
		CLIPCANVAS,
		CLIPCANVAS_CLEAR,
		CUTSELECTAREA,
		PASTE
	};
	/**
	 * クリップ結合モード
	 */
	public enum ClipMode {
		REPLACE,
		UNION,
		DIFFERENCE
	};
	ClipMode mClipMode;
	/**
	 * 図形を変形しているフェーズを表す変数
	 */
	public enum FigureStatus {
		INITIAL,
		TOUCH,
		MOVE,
		SCALE,
		UP,
		ROTATE,
		SELECTING,
		DONE
	};
	FigureStatus figureStatus;
	/**
	 * 直線からなる図形
	 */
	ArrayList<Cordinate> cords;

	/**
	 * undo/redo用にクリップされているかどうか
	 */
	boolean mClippedForUndoRedoCanvas;
	boolean mDirtyForBitmapClipLine;

	/**
	 * 貼り付け直後かどうか
	 */
	boolean mPasted;

	float xend;
	float yend;
	/**
	 * 縦書き、横書きのFlag
	 */
	int isTextHorizontal;
	/**
	 * テキストボックス書き込み時に使用する文字列
	 */
	String gText;
	/**
	 * 図形の回転角度
	 */
	int figureAngle = 0;
	private Canvas mCanvas;
	Canvas undoRedoCanvas;
	/**
	 * 直線からなる座標
	 *
	 */
	class Cordinate {
		float x;
		float y;
		/**
		 * 頂点かどうかのフラグ
		 */
		boolean edge;
		/**
		 * 選択された頂点かどうかのフラグ
		 */
		boolean selected;

		Cordinate(float x, float y, boolean edge, boolean selected) {
			this.x = x;
			this.y = y;
			this.edge = edge;
			this.selected = selected;
		}
		Cordinate(Cordinate c) {
			if (c == null) {
				return;
			}
			x = c.x;
			y = c.y;
			edge = c.edge;
			selected = c.selected;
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
			// originalSize can exceed the list size after nulls were removed; an index past the
			// end would throw here.
			for (int j = 0; j < originalSize; j++) {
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
				if (angle != 0) {
					// The canvas is rotated around the shape's centre only while the path is
					// clipped, then rotated back, so the clip is angled but later drawing is not.
					canvas.rotate(angle, xG, yG);
				}
				if (path != null) {
					canvas.clipPath(path, op);
				}
				if (angle != 0) {
					canvas.rotate(angle * -1, xG, yG);
				}
			}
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
	 * A rotate of 0 draws horizontal lines centred on tx; any other value draws vertical columns
	 * from right to left, one character at a time.
	 */
	public void drawText(Canvas canvas, Paint paint, float tx, float ty,	String text, float rotate) {
		Paint mDrawPaint = new Paint(paint);
		mDrawPaint.setStyle(Paint.Style.FILL);
		String[] drawingCharLineArrays = text.split("\n");//改行で切り分け
		if(rotate==0) {//Textが横書きの場合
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
						canvas.drawText(drawingCharLineArrays[i].substring(n, n+1), x_, y, paint);
					}else {
						canvas.save();
						// Each rotation is wrapped in save and restore, so it does not carry over
						// to the next character.
						canvas.rotate(charSettings.angle, x_, y);
						canvas.drawText(drawingCharLineArrays[i].substring(n, n + 1), x_+(charSettings.x*fontL), y+ (charSettings.y*fontL), paint);
						canvas.restore();
					}
					y+=fontL;
				}
				x_ -= width;
			}
		}
		invalidate();
	}
}
