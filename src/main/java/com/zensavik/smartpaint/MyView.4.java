package com.zensavik.smartpaint;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import java.util.ArrayList;

import com.zensavik.smartpaint.Layer.PaintMode;

//描画用のビューイメージ
public class MyView extends View {
	class Cordinate {
		float x;
		float y;
		boolean edge;
		boolean selected;

		Cordinate(float x, float y, boolean edge, boolean selected){
			this.x = x;
			this.y = y;
			this.edge = edge;
			this.selected = selected;
		}
		/**
		 * Copy constructor. A null argument leaves all fields at their defaults: 0, 0, false,
		 * false.
		 */
		Cordinate(Cordinate cord){
			if (cord == null) return;
			x = cord.x;
			y = cord.y;
			edge = cord.edge;
			selected = cord.selected;
		}
	};

	class MyPoint {
		float x;
		float y;

		MyPoint(float x, float y) {
			this.x = x;
			this.y = y;
		}
	};

	public enum FigureStatus {
		INITIAL,
		TOUCH,
		MOVE,
		SCALE,
		UP,
		ROTATE,
		SELECTING,
		DONE
	}

	//図形の頂点
	ArrayList<Cordinate> cords;
	//グラデーションハンドル
	ArrayList<Cordinate> cordsGradation;
	//図形ハンドル
	ArrayList<Cordinate> cordsHandle;

	public Bitmap mBitmap;
	PaintData paintdata;

	float figureCenterX;
	float figureCenterY;

	float xstart;
	float ystart;
	float xend;
	float yend;

	FigureStatus figureStatus;
	boolean dirty;
	boolean mPasted;
	boolean mDirtyForBitmapClipLine;

	float LENGTH_FIGURE_HANDLE;
	float LENGTH_FIGURE_HANDLE2;

	//倍率
	float scale = 50;

	//表示画像中心のスクリーン座標（描画用）
	float scrollX = 0;
	float scrollY = 0;

	//表示サイズ(表示座標系）
	float displayWidth;
	float displayHeight;

	//リアルサイズ（論理サイズ（%)）（offset0スタート)
	float realViewWidth;
	float realViewHeight;
	float realPicWidth;
	float realPicHeight;

	//Viewサイズ（論理サイズ（%)）
	float logicalViewWidth;
	float logicalViewHeight;
	//画像サイズ（論理サイズ（%)）
	float drawPicWidth;
	float drawPicHeight;

	//リアルViewの座標（論理サイズ（%)）（0スタート)
	float realViewX;
	float realViewY;

	//表示Viewの中心の画像座標（論理サイズ（%)）（0スタート)
	float realPicXatViewCenter;
	float realPicYatViewCenter;

	//表示Viewの中心の画像座標（論理サイズ（未スケール）（0スタート)
	float logicalPicXatViewCenter;
	float logicalPicYatViewCenter;

	//各矩形
	Rect dstRect;
	Rect srcRect;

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

	private int handOrPen = 0;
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
}
