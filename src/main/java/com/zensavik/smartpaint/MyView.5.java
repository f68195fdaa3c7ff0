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

/**
 * Canvas-backed drawing view that rebuilds its picture by replaying the pathHistories list up to
 * indexHistory; undo() moves that index back one step and redraws from a known base image.
 */
public class MyView extends View {
	Bitmap clipboardBitmap;
	String clipboardUriString;
	ArrayList<Cordinate> cords;
	ArrayList<Cordinate> cordsGradation;
	ArrayList<Cordinate> cordsHandle;
	float figureCenterX;
	float figureCenterY;
	private FingerPaint fingerPaint;
	private Canvas mCanvas;
	private Paint mPaint;
	PaintData paintdata;
	Bitmap undoRedoBitmap;
	float xstart;
	float ystart;
	float xend;
	float yend;
	int filenameAboveDatadata;
	ArrayList<pathHistory> pathHistories;
	int indexHistory;
	ArrayList<ClipCoordinatesInfo> mClipCoordinatesInfos;
	ArrayList<ClipCoordinatesInfo> mClipCoordinatesInfosForUndoRedo;
	boolean mClipped;
	ClipMode mClipMode;
	FigureStatus figureStatus;
	int figureAngle;
	boolean dirty;
	int gFigureFill;
	boolean mPasted;
	boolean mDirtyForBitmapClipLine;
	MyCanvas mycanvas;
	float LENGTH_FIGURE_HANDLE;
	float LENGTH_FIGURE_HANDLE2;

	public enum SELECTAREA_EVENT {
		NOTHING, CLIPCANVAS, CLIPCANVAS_CLEAR, CUTSELECTAREA, PASTE
	}

	class Cordinate {
		float x;
		float y;
		boolean edge;
		boolean selected;

		Cordinate(float x, float y, boolean edge, boolean selected) {
			this.x = x;
			this.y = y;
			this.edge = edge;
			this.selected = selected;
		}

		Cordinate(Cordinate org) {
			if (org == null) {
				return;
			}
			this.x = org.x;
			this.y = org.y;
			this.edge = org.edge;
			this.selected = org.selected;
		}
	}

	class MyPoint {
		float x;
		float y;

		MyPoint(float x0, float y0) {
			this.x = x0;
			this.y = y0;
		}
	}

	public enum FigureStatus {
		INITIAL, TOUCH, MOVE, SCALE, UP, ROTATE, SELECTING, DONE
	};

	class ClipCoordinatesInfo {
		ArrayList<Cordinate> coords;
		int angle;
		Region.Op op;

		ClipCoordinatesInfo(ArrayList<Cordinate> coords0, int angle0, Region.Op op0) {
			this.coords = coords0;
			this.angle = angle0;
			this.op = op0;
		}

		ClipCoordinatesInfo(ClipCoordinatesInfo org) {
			if (org == null) {
				return;
			}
			this.coords = new ArrayList<Cordinate>();
			int count = org.coords.size();
			for (int i = 0; i < count; i++) {
				Cordinate cordinateNew = new Cordinate(org.coords.get(i));
				this.coords.add(cordinateNew);
			}
			this.angle = org.angle;
			this.op = org.op;
		}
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

		paintdata.getDrawingLayer().getPaintMode();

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
				float startX = ((MyPoint) history.getPoints().get(0)).x;
				float startY = ((MyPoint) history.getPoints().get(0)).y;
				float endX = ((MyPoint) history.getPoints().get(1)).x;
				float endY = ((MyPoint) history.getPoints().get(1)).y;
				Paint paint = new Paint(history.getPaint());
				mCanvas.drawLine(startX, startY, endX, endY, paint);
			} else if (paintMode == Layer.PaintMode.GRADATION) {
				float startX = ((MyPoint) history.getPoints().get(0)).x;
				float startY = ((MyPoint) history.getPoints().get(0)).y;
				float endX = ((MyPoint) history.getPoints().get(1)).x;
				float endY = ((MyPoint) history.getPoints().get(1)).y;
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
				float startX = ((MyPoint) history.getPoints().get(0)).x;
				float startY = ((MyPoint) history.getPoints().get(0)).y;
				float endX = ((MyPoint) history.getPoints().get(1)).x;
				float endY = ((MyPoint) history.getPoints().get(1)).y;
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
				float startX = ((MyPoint) history.getPoints().get(0)).x;
				float startY = ((MyPoint) history.getPoints().get(0)).y;
				float endX = ((MyPoint) history.getPoints().get(1)).x;
				float endY = ((MyPoint) history.getPoints().get(1)).y;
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
				float startX = ((MyPoint) history.getPoints().get(0)).x;
				float startY = ((MyPoint) history.getPoints().get(0)).y;
				float endX = ((MyPoint) history.getPoints().get(1)).x;
				float endY = ((MyPoint) history.getPoints().get(1)).y;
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
					// A missing coordinate list ends the whole undo here, skipping the remaining
					// entries and the final invalidate.
					return;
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
					return;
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
				float startX = ((MyPoint) history.getPoints().get(0)).x;
				float startY = ((MyPoint) history.getPoints().get(0)).y;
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
					return;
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

		// After replay, the paint and paint mode are taken from the newest history entry unless
		// the last replayed entry is an open figure (status UP) or a picture insert, which keep
		// the state set during replay.
		boolean figure = Layer.isFigure(paintMode);
		if ((!figure || true == figure && figureStatus != FigureStatus.UP) && paintMode != Layer.PaintMode.INSERTPICTUREMODE) {
			Paint paint = pathHistories.get(pathHistories.size() - 1).getPaint();
			if (paint != null) {
				mPaint.set(paint);
			}

			paintdata.getDrawingLayer().paintmode = pathHistories.get(pathHistories.size() - 1).paintmode;
		}
		figureButton_backGround();

		// Marks the view for a full redraw from the rebuilt canvas.
		this.dirty = true;
		invalidate();

	}
}
