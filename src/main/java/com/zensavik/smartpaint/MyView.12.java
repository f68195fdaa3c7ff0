package com.zensavik.smartpaint;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Region;
import android.graphics.Shader;
import android.view.View;
import android.view.Window;
import java.util.ArrayList;

//キャンバス
public class MyView extends View {	
	private MyCanvas	mMyCanvas;
	private Canvas	mCanvas;//これは以降すべてのキャンバス処理の基礎となるもの
	public Bitmap   mBitmap;//これは以降すべてのキャンバス処理の基礎となるもの
	private Paint	mPaint;
	private MyPaint mMyPaint;
	private MyPath  mMyPath;//表示用のパス
	private Path    mPath;
	private MyPath  mMyPath2;//計算補間用のパス
	private Path    mPath2;
	private FingerPaint fingerPaint;
	PaintData paintdata;
    private float	mX, mY;		// current mouse position
    private float	mX2, mY2;	// current mouse position
	float xstart=0, ystart=0, xend, yend;
	private int handOrPen=0;// 0:指  1:ペン
	float scale=50;//テクスチャーの拡大率
	int figureSelectedIndex;//頂点の番号
    ArrayList<Cordinate> cords;//図形の頂点のセット
    ArrayList<Cordinate> cordsGradation;
    ArrayList<Cordinate> cordsHandle;
    float figureCenterX, figureCenterY;//FigureCenterの座標
    float sum_dx_dy;//マウスが動いたと思う量
    float selectMargine;//選択のためのマージン。ユーザーが周辺部をクリックしない場合も選択のやり直しができるように
    /**
     * This is 1 while a multi-finger gesture is in progress and is cleared on release.
     */
    int multiTouch=0;//マルチタッチしたらモノを描くのをやめる
    int stayAtSamePlaceForLongTime=0;//長押しのフラグ。0:押していない。1:一回目のダウンを無視するフラグ。2:ラインだけ引いていく
    /**
     * This field holds the dialog shown while a bucket fill runs.
     */
    Dialog waitDialog;
    float displayWidth;
    String clipboardUriString;
    
    float mThresholdOfBorder;
    ClipMode mClipMode;
    ClipMode mClipModeOfCords;
    ArrayList<Cordinate> copyCords;
    FigureStatus figureStatus;
    int figureAngle;
    ClosestCordKind closestCordKind;
    boolean dirty;
    int gFigureFill;
    int SMOOTH_RANGE;
    int SMOOTH_RANGE_FOR_TEXTURE;
    boolean mPasted;
    boolean mDirtyForBitmapClipLine;
    float size_10dp;
    float LENGTH_FIGURE_HANDLE;
    float LENGTH_FIGURE_HANDLE2;

	//座標
	class Cordinate{
		float x;
		float y;
		boolean edge;
		boolean selected;

		Cordinate(float x, float y, boolean edge, boolean selected){
			this.x=x;
			this.y=y;
			this.edge=edge;
			this.selected=selected;
		}
		Cordinate(Cordinate src){
			// A null source leaves every field at its default (zero and false).
			if(src==null)return;
			this.x=src.x;
			this.y=src.y;
			this.edge=src.edge;
			this.selected=src.selected;
		}
	}

	//切り取り作業を行った座標
	class ClipCoordinatesInfo{
		ArrayList<Cordinate> coords;//切り取り作業のために配置したペンタッチを印す座標リスト。
		int angle;
		Region.Op op;

		ClipCoordinatesInfo(ArrayList<Cordinate> coords, int angle, Region.Op op){
			this.coords=coords;
			this.angle=angle;
			this.op=op;

		}
		ClipCoordinatesInfo(ClipCoordinatesInfo src){
			// A null source leaves coords null, so later size() calls on it would fail.
			if(src==null)return;
			// The copy is deep: each vertex is copied, so editing the copy does not move the
			// source's points.
			this.coords=new ArrayList<Cordinate>();
			int coordsize=src.coords.size();
			for(int i=0;i<coordsize;++i){
				Cordinate cordinate=new Cordinate(src.coords.get(i));
				this.coords.add(cordinate);
			}
			this.angle=src.angle;
			this.op=src.op;
		}
	}
	ArrayList<ClipCoordinatesInfo> mClipCoordinatesInfos;

	class MyPoint{
		float x;
		float y;

		MyPoint(float x, float y){
			this.x=x;
			this.y=y;
		}
	}

	public enum ClosestCordKind{
		NOTHING,
		EDGE,
		GRADATION,
		HANDLE,
		CENTER
	}

	public enum FigureStatus{
		INITIAL,
		TOUCH,
		MOVE,
		SCALE,
		UP,
		ROTATE,
		SELECTING,
		DONE
	}

	public enum SELECTAREA_EVENT{
		NOTHING,
		CLIPCANVAS,
		CLIPCANVAS_CLEAR,
		CUTSELECTAREA,
		PASTE
	}

	private void touch_up() {
		// Long-press state 1 means the first down was ignored, so it is cleared and normal
		// handling goes on. State 2 means only a guide line was being drawn, so its ends are reset
		// and nothing is committed.
		if(stayAtSamePlaceForLongTime==1){
			stayAtSamePlaceForLongTime=0;
		}else if(stayAtSamePlaceForLongTime==2) {
			stayAtSamePlaceForLongTime = 0;
            xstart = 0;
            ystart = 0;
            xend = 0;
            yend = 0;
            dirty = true;
            invalidate();
			return;
		}

		// When a second finger touched during the stroke, the gesture is dropped: the display path
		// is cleared and nothing is drawn or pushed to history.
		if(multiTouch==1){
			multiTouch=0;
			mPath.reset();
			return;
		}

		Layer.PaintMode paintmode=paintdata.getDrawingLayer().getPaintMode();

		// Only handOrPen 0 (finger) draws here. Pen input (1) only triggers the trim task at the
		// end.
		if(handOrPen==0) {

			paintmode=paintdata.getDrawingLayer().getPaintMode();

			//通常・消しゴム・ブラシ描画
			if(paintmode==Layer.PaintMode.NORMAL ||paintmode==Layer.PaintMode.ERASER||paintmode==Layer.PaintMode.BRUSH){
				//表示のためのパスを作る＝マウスが通った座標を記憶しておいてパスを作る。
				if(mPath.isEmpty()){return;}
				mPath.lineTo(mX,mY);
				// mPath exists only for live display; the committed stroke is mPath2, built from
				// the interpolation path mMyPath2.
				mPath.reset();
				//表示のためのパスをスムーズ化する-----------------------start
				mPath2.lineTo(mX2,mY2);
				mMyPath2.lineTo(mX2, mY2);//計算補間用のパス
				if(paintdata.getSmoothing() == true){
					float x_current=0,y_current=0;
					ArrayList<MyPath.XY> pathlist2=mMyPath2.getPathList();
					int count_max=pathlist2.size();
					// Rebuilds mPath2 from scratch using the recorded points, replacing the raw
					// polyline added above.
					for(int i=0;i<count_max;i++){
						float x=pathlist2.get(i).x;
						float y=pathlist2.get(i).y;
						if(i==0){
							x_current=x;
							y_current=y;
							mPath2.reset();
							mPath2.moveTo(x, y);

						}else if(i< count_max-1){//最後の要素のみ省く
							float x_sum=0,y_sum=0;
							int count=0;
							// This is a moving average over SMOOTH_RANGE/2 points on each side.
							// Indexes outside the list are skipped, so the window shrinks at the
							// ends. For example, with SMOOTH_RANGE 5 and i=1, j runs from -1 to 3,
							// and only 0 to 3 are counted, giving count 4. Index i itself is
							// always in range, so count is never zero.
							for(int j=i-SMOOTH_RANGE/2;j<=i+SMOOTH_RANGE/2;j++){
								if(j>=0 && count_max-1>=j){
									x_sum+=pathlist2.get(j).x;
									y_sum+=pathlist2.get(j).y;
									count++;
								}
							}
							float x_avr=x_sum/count;
							float y_avr=y_sum/count;
							//直前の点を制御点にして、平均点との中点まで2次ベジエ曲線を引く
                            mPath2.quadTo(x_current, y_current, (x_avr+x_current)/2, (y_avr+y_current)/2);
						    x_current=x_avr;	y_current=y_avr;
						}else{//最後の要素は直線を引く
							// The end is a straight line to the last averaged point, not to the
							// raw final touch point.
							mPath2.lineTo(x_current, y_current);
						}
					}
				}
				//表示パスをスムーズ化する-----------------------------------end
				Paint paint=new Paint(mPaint);

				paint.setStrokeWidth(getPaintStrokeWidth_forCanvas());
				paint.setAntiAlias(true);
				// The width comes from getPaintStrokeWidth_forCanvas rather than mPaint, so the
				// committed stroke is sized for the canvas, not the display.
				mCanvas.drawPath(mPath2, paint);
				paintmode=paintdata.getDrawingLayer().getPaintMode();
				ArrayList<MyPoint> also=new ArrayList<MyPoint>();
				// Freehand strokes need no endpoints, but history always receives two points. Here
				// they are (0,0). Feathering uses (-1,-1) instead, which keeps the two kinds of
				// entry apart.
				also.add(new MyPoint(0,0));
				also.add(new MyPoint(0,0));
				pushPathIntoReduUndoHistory(paintmode, paint, null,also,0,null,null,null,null,null,0, null,SELECTAREA_EVENT.NOTHING);
				dirty=true;
				invalidate();
			}else if(paintmode==Layer.PaintMode.SELECTAREA_NAGEWA && !mPasted){
				ArrayList<Cordinate> coords = mypath2Coordinates(mMyPath ,true);
				// A clip region needs at least three vertices. Shorter lassos change nothing and
				// push no history, but the paths and vertex list are still cleared below.
				if(coords!=null && coords.size() >= 3){
					int angle=0;
					Region.Op region_op=getRegionOp();
					ClipCoordinatesInfo clipCoordinatesInfo=new ClipCoordinatesInfo(coords,angle,region_op);
					mClipCoordinatesInfos.add(clipCoordinatesInfo);
					mDirtyForBitmapClipLine=true;
					clipCanvas(false);
				}
				if(coords!=null && coords.size()>=3) {
					//reduに切り取り座標を登録する
					pushPathIntoReduUndoHistoryForSelectArea(SELECTAREA_EVENT.CLIPCANVAS);
				}

				mMyPath.reset();
				mMyPath2.reset();
				if(cords!=null)cords.clear();
				fingerPaint.adjustFigureButton();
				invalidate();
			}
			else if(paintmode==Layer.PaintMode.SELECTAREA_MAGIC && !mPasted){
				// Magic selection runs only on a tap: if the finger moved size_10dp or more, the
				// release is ignored.
				if(sum_dx_dy < size_10dp){
					float clipX=getCanvasX(mX);
					float clipY=getCanvasY(mY);
					// The touch is converted to canvas coordinates before sampling the bitmap
					// border, and truncated to an int pixel.
					ArrayList<Cordinate> coords = getBorderPath(mBitmap,(int)clipX,(int)clipY,mThresholdOfBorder);

					if (coords != null) {
						int angle = 0;
						Region.Op region_op = getRegionOp();
						ClipCoordinatesInfo clipCoordinatesInfo = new ClipCoordinatesInfo(coords, angle, region_op);
						mClipCoordinatesInfos.add(clipCoordinatesInfo);
						mDirtyForBitmapClipLine = true;
						clipCanvas(false);
						// Only a border of three or more points is stored as the selection path
						// and recorded in history. Shorter borders are still added to
						// mClipCoordinatesInfos above.
						if (coords != null && coords.size() >= 3) {
							mClipModeOfCords = mClipMode;
							mMyPath2.reset();
							mMyPath2=coordinates2MyPath(coords);
							//reduに切り取り座標を登録する
							pushPathIntoReduUndoHistoryForSelectArea(SELECTAREA_EVENT.CLIPCANVAS);
						}

						mMyPath.reset();
						mMyPath2.reset();
						if (cords != null) cords.clear();
						fingerPaint.adjustFigureButton();
						invalidate();
					}
				}
			}
			//テクスチャ描画
			else if(paintmode==Layer.PaintMode.TEXTURE||paintmode==Layer.PaintMode.TEXTURE_GPEN||paintmode==Layer.PaintMode.TEXTURE_SYMBOL){
				MyPaint MyPaint=mMyPaint;
				mMyCanvas.setCanvas(mCanvas);
				if(paintdata.getSmoothing() == true){
					// Smoothing settings are pushed into the shared mMyPaint, so they persist for
					// later texture strokes until changed.
					MyPaint.setSmoothRange(SMOOTH_RANGE_FOR_TEXTURE);
					MyPaint.setSmooth(true);
					MyPaint.setScale(scale);
				}
				mMyCanvas.drawPath(mMyPath2,MyPaint);
				paintmode=paintdata.getDrawingLayer().getPaintMode();
				ArrayList<MyPoint> also=new ArrayList<MyPoint>();
				also.add(new MyPoint(0,0));
				also.add(new MyPoint(0,0));
				pushPathIntoReduUndoHistory(paintmode, null,MyPaint,also,0,null,null,null,null,null,0, null,SELECTAREA_EVENT.NOTHING);
				dirty=true;
				invalidate();
			}
			//境界ぼかし
			else if(paintmode==Layer.PaintMode.FEATHERING){
				ArrayList<MyPoint> also=new ArrayList<MyPoint>();
				also.add(new MyPoint(-1,-1));
				also.add(new MyPoint(-1,-1));
				pushPathIntoReduUndoHistory(paintmode, new Paint(mPaint), new MyPaint(mPaint),also,0,null,null,null,null,null,0, null,SELECTAREA_EVENT.NOTHING);
				invalidate();
			}
			//直線
			else if(paintmode==Layer.PaintMode.LINE){
				float drawmX=getLogicalX(xstart);
				float drawmY=getLogicalY(ystart);
				float drawmX2=getLogicalX(xend);
				float drawmY2=getLogicalY(yend);
                mCanvas.drawLine(drawmX, drawmY, drawmX2, drawmY2, mPaint);

				paintmode=paintdata.getDrawingLayer().getPaintMode();
				ArrayList<MyPoint> also=new ArrayList<MyPoint>();
				also.add(new MyPoint(drawmX,drawmY));
				also.add(new MyPoint(drawmX2,drawmY2));
				pushPathIntoReduUndoHistory(paintmode, null,null,also,0,null,null,null,null,null,0, null,SELECTAREA_EVENT.NOTHING);
				dirty=true;
				invalidate();
				xstart = 0;
				ystart = 0;
				xend = 0;
				yend = 0;
			}
			//グラデーション
			else if(paintmode==Layer.PaintMode.GRADATION){
				float drawmX=getLogicalX(xstart);
				float drawmY=getLogicalY(ystart);
				float drawmX2=getLogicalX(xend);
				float drawmY2=getLogicalY(yend);

				int color1= mPaint.getColor();
				int red = Color.red(color1);
				int green = Color.green(color1);
				int blue = Color.blue(color1);
				// The second stop keeps the same RGB with alpha 0, so the gradient fades the
				// current colour to transparent instead of blending toward another colour.
				int color2 = Color.argb(0, red, green, blue);
				LinearGradient linear=new LinearGradient(drawmX, drawmY, drawmX2, drawmY2, color1, color2, Shader.TileMode.CLAMP);
				Paint paint=new Paint();
				paint.setShader(linear);
                // The rectangle covers the whole of layer 0, so the gradient fills the layer.
                // CLAMP extends the end colours beyond the drag line.
                mCanvas.drawRect(0,0,paintdata.getLayer(0).getWidth(),paintdata.getLayer(0).getHeight(),paint);

				paintmode=paintdata.getDrawingLayer().getPaintMode();
				ArrayList<MyPoint> also=new ArrayList<MyPoint>();
				also.add(new MyPoint(drawmX,drawmY));
				also.add(new MyPoint(drawmX2,drawmY2));
				pushPathIntoReduUndoHistory(paintmode, null,null,also,0,null,null,null,null,null,0, null,SELECTAREA_EVENT.NOTHING);
				dirty=true;
				invalidate();
				xstart = 0;
				ystart = 0;
				xend = 0;
				yend = 0;
			}
			//グラデーション２(放射)
			else if(paintmode==Layer.PaintMode.GRADATION_RADIAL){
				float drawmX=getLogicalX(xstart);
				float drawmY=getLogicalY(ystart);
				float drawmX2=getLogicalX(xend);
				float drawmY2=getLogicalY(yend);
				float r=MyLib.distance(drawmX,drawmY,drawmX2,drawmY2);
				// RadialGradient rejects a radius that is not positive, so a zero-length drag uses
				// a radius of 1.
				if(r <=0) r=1;//半径0を避ける

				int color1 = mPaint.getColor();
				int red = Color.red(color1);
				int green = Color.green(color1);
				int blue = Color.blue(color1);
				int color2 = Color.argb(0, red, green, blue);
				RadialGradient radial=new RadialGradient(drawmX, drawmY, r,color1, color2,Shader.TileMode.CLAMP);

				Paint paint=new Paint();
				paint.setShader(radial);
                mCanvas.drawRect(0,0,paintdata.getLayer(0).getPicture().getWidth(),paintdata.getLayer(0).getPicture().getHeight(),paint);

				paintmode=paintdata.getDrawingLayer().getPaintMode();
				ArrayList<MyPoint> also=new ArrayList<MyPoint>();
				also.add(new MyPoint(drawmX,drawmY));
				also.add(new MyPoint(drawmX2,drawmY2));
				pushPathIntoReduUndoHistory(paintmode, null,null,also,0,null,null,null,null,null,0, null,SELECTAREA_EVENT.NOTHING);
				dirty=true;
				invalidate();
			}
			//バケツ
			else if(paintmode==Layer.PaintMode.BUCKET){
				float drawmX = getLogicalX(xstart);
				float drawmY = getLogicalY(ystart);
				float drawmX2 = getLogicalX(xend);
				float drawmY2 = getLogicalY(yend);
				Paint paint = new Paint(mPaint);
				paint.setStrokeWidth(1);
				int newColor = mPaint.getColor();

				Bitmap bitmap = paintdata.getDrawingLayer().getPicture();
				// getPixel throws for coordinates outside the bitmap, so a release outside the
				// picture does nothing. The start and end fields are not reset on this path.
				if((drawmX2 < 0) || (drawmX2 > bitmap.getWidth()-1) || (drawmY2 < 0) || (drawmY2 > bitmap.getHeight()-1)){ return; }
				// The colour under the release point is the colour to replace. The start point is
				// computed but not used by the fill.
				int oldColor = bitmap.getPixel((int) drawmX2, (int) drawmY2);

				waitDialog=new Dialog(fingerPaint);
				waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//タイトルを非表示
				waitDialog.setContentView(R.layout.custom_progress_dialog);
				// The dialog cannot be dismissed, which blocks input while the asynchronous fill
				// runs. It is closed elsewhere.
				waitDialog.setCancelable(false);//Dialogの外側をタッチしても消えないようにする
				waitDialog.show();
                BucketTask bucketTask = new BucketTask(mCanvas, bitmap, (int) drawmX2, (int) drawmY2, oldColor, newColor);//ターゲットポイント
                bucketTask.execute();

				xstart = 0;
				ystart = 0;
				xend = 0;
				yend = 0;
			}


			else if(paintmode==Layer.PaintMode.FIGURE_SQUARE2 ||
					paintmode==Layer.PaintMode.FIGURE_SQUARE3 ||
					paintmode==Layer.PaintMode.FIGURE_HISHIGATA ||
					paintmode==Layer.PaintMode.FIGURE_CIRCULAR ||
					paintmode==Layer.PaintMode.FIGURE_OVAL || paintmode==Layer.PaintMode.FIGURE_OVAL2||
					paintmode==Layer.PaintMode.FIGURE_ARROW || paintmode==Layer.PaintMode.FIGURE_ARROW2||
					paintmode==Layer.PaintMode.FIGURE_TRIANGLE|| paintmode==Layer.PaintMode.FIGURE_TRIANGLE2||
					paintmode==Layer.PaintMode.FIGURE_SQUARE_NOFILL||paintmode==Layer.PaintMode.FIGURE_TRIANGLE_NOFILL||paintmode==Layer.PaintMode.FIGURE_OVAL_NOFILL||
					paintmode==Layer.PaintMode.FIGURE_ARROW_NOFILL || paintmode==Layer.PaintMode.INSERTPICTUREMODE
					|| paintmode==Layer.PaintMode.CLIPPATHMODE_RECT || paintmode==Layer.PaintMode.CLIPPATHMODE_OVAL
					|| paintmode==Layer.PaintMode.SELECTAREA_RECT ||paintmode==Layer.PaintMode.SELECTAREA_OVAL
					|| (paintmode==Layer.PaintMode.SELECTAREA_NAGEWA && mPasted) || (paintmode==Layer.PaintMode.SELECTAREA_MAGIC && mPasted)
			){
				// A second finger cancels figure editing and returns the figure to INITIAL without
				// recording history.
				if(multiTouch==1){
					figureStatus=FigureStatus.INITIAL;
					return;
				}
				boolean tmpPushCLIPCANVAScalled=false;

				//タッチのみ：図形が小さすぎれば既定の大きさで配置する
				if(figureStatus==FigureStatus.TOUCH){
					//中心座標の決定
					float minx=10000;
					float miny=10000;
					float maxx=0;
					float maxy=0;
					int cordsSize=cords.size();
					for(int i=0;i<cordsSize;i++){
						minx=Math.min(minx, cords.get(i).x);
						miny=Math.min(miny, cords.get(i).y);
						maxx=Math.max(maxx, cords.get(i).x);
						maxy=Math.max(maxy, cords.get(i).y);
					}
					float figureWidth = (maxx-minx);
					float figureHeight = (maxy-miny);
					// If either side is at most size_10dp, the tap is treated as a placement and
					// the figure is rebuilt at a default size of displayWidth/3. For example, with
					// displayWidth 1080, the figure is 360 around the tap centre.
					if((size_10dp/1 >= figureWidth) || (size_10dp/1 >= figureHeight)){
						//中心座標を決める
						figureCenterX=minx+figureWidth/2;
						figureCenterY=miny+figureHeight/2;
						float figureLength = displayWidth/3;

						if(paintmode==Layer.PaintMode.FIGURE_SQUARE2|| paintmode==Layer.PaintMode.FIGURE_SQUARE3||paintmode==Layer.PaintMode.FIGURE_SQUARE_NOFILL
								|| paintmode==Layer.PaintMode.CLIPPATHMODE_RECT
								|| paintmode==Layer.PaintMode.SELECTAREA_RECT){
							// The rectangle shapes index cords 0 to 3, going clockwise from the
							// top-left. The list must already hold four vertices for these modes.
							cords.get(0).x=figureCenterX-figureLength/2;
							cords.get(0).y=figureCenterY-figureLength/2;
							cords.get(1).x=cords.get(0).x+figureLength;
							cords.get(1).y=cords.get(0).y;
							cords.get(2).x=cords.get(1).x;
							cords.get(2).y=cords.get(1).y+figureLength;
							cords.get(3).x=cords.get(2).x-figureLength;
							cords.get(3).y=cords.get(2).y;
						}
						else if(paintmode==Layer.PaintMode.FIGURE_TRIANGLE|| paintmode==Layer.PaintMode.FIGURE_TRIANGLE2||paintmode==Layer.PaintMode.FIGURE_TRIANGLE_NOFILL){
							cords.get(0).x=figureCenterX;
							cords.get(0).y=figureCenterY-figureLength/2;
							cords.get(1).x=figureCenterX+figureLength/2;
							cords.get(1).y=figureCenterY+figureLength/2;
							cords.get(2).x=figureCenterX-figureLength/2;
							cords.get(2).y=figureCenterY+figureLength/2;
						}
						else if(paintmode==Layer.PaintMode.FIGURE_HISHIGATA){
							// This is a parallelogram: the top edge is shifted right by a quarter
							// length and the bottom edge left by a quarter.
							cords.get(0).x=figureCenterX-figureLength/4;
							cords.get(0).y=figureCenterY-figureLength/2;
							cords.get(1).x=figureCenterX+figureLength/2;
							cords.get(1).y=cords.get(0).y;
							cords.get(2).x=figureCenterX+figureLength/4;
							cords.get(2).y=figureCenterY+figureLength/2;
							cords.get(3).x=figureCenterX-figureLength/2;
							cords.get(3).y=cords.get(2).y;
						}
						else if(paintmode==Layer.PaintMode.FIGURE_OVAL2||paintmode==Layer.PaintMode.FIGURE_OVAL_NOFILL
								|| paintmode==Layer.PaintMode.CLIPPATHMODE_OVAL){
							//八角形で楕円を近似する
							float left=figureCenterX-figureLength/2;
							float top=figureCenterY-figureLength/2;
							float bottom=top+figureLength;
							// The eight points are fractions of a square. For example, with length
							// 100 and left 0, the top point is at x 50 and the side points at y
							// 49.
							cords.get(0).x=left;
							cords.get(0).y=top+figureLength*49/100;
							cords.get(1).x=left+figureLength*13/100;
							cords.get(1).y=top+figureLength*15/100;
							cords.get(2).x=left+figureLength*50/100;
							cords.get(2).y=top;
							cords.get(3).x=left+figureLength*85/100;
							cords.get(3).y=cords.get(1).y;
							cords.get(4).x=left+figureLength*100/100;
							cords.get(4).y=cords.get(0).y;
							cords.get(5).x=cords.get(3).x;
							cords.get(5).y=top+figureLength*85/100;
							cords.get(6).x=cords.get(2).x;
							cords.get(6).y=bottom;
							cords.get(7).x=cords.get(1).x;
							cords.get(7).y=cords.get(5).y;
                        }
						else if(paintmode==Layer.PaintMode.FIGURE_ARROW || paintmode==Layer.PaintMode.FIGURE_ARROW2 || paintmode==Layer.PaintMode.FIGURE_ARROW_NOFILL){
							// The arrow needs seven vertices: the shaft's top-left, the head base
							// points, the tip at the right, and back. With length 100 and centre
							// (0,0), the shaft is y -25 to 25 and the head y -50 to 50.
							cords.get(0).x=figureCenterX-figureLength/2;
							cords.get(0).y=figureCenterY-figureLength/4;
							cords.get(1).x=figureCenterX;
							cords.get(1).y=cords.get(0).y;
							cords.get(2).x=cords.get(1).x;
							cords.get(2).y=figureCenterY-figureLength/2;
							cords.get(3).x=figureCenterX+figureLength/2;
							cords.get(3).y=figureCenterY;
							cords.get(4).x=cords.get(1).x;
							cords.get(4).y=figureCenterY+figureLength/2;
							cords.get(5).x=figureCenterX;
							// This mirrors the head's upper overhang below, so the shaft bottom is
							// at y 25 in the example above.
							cords.get(5).y=cords.get(4).y-(cords.get(1).y-cords.get(2).y);
							cords.get(6).x=cords.get(0).x;
							cords.get(6).y=cords.get(5).y;
						}
						//配置後の外接矩形からグラデーションとハンドルの位置を決める
						float minx2=10000;
						float maxx2=0;
						float miny2=10000;
						float maxy2=0;
						for(int i=0;i<cordsSize;i++){
							minx2=Math.min(minx2, cords.get(i).x);
							miny2=Math.min(miny2, cords.get(i).y);
							maxx2=Math.max(maxx2, cords.get(i).x);
							maxy2=Math.max(maxy2, cords.get(i).y);
						}
						// The gradation ends sit 3*size_10dp above and below the new box. The
						// handles sit LENGTH_FIGURE_HANDLE outside the top, right and bottom
						// edges.
						float centerX2=minx2+(maxx2-minx2)/2;
						cordsGradation.get(0).x=centerX2;
						cordsGradation.get(0).y=miny2-size_10dp*3;
						cordsGradation.get(1).x=centerX2;
						cordsGradation.get(1).y=size_10dp*3+maxy2;
						cordsHandle.get(0).x=centerX2;
						cordsHandle.get(0).y=miny2-LENGTH_FIGURE_HANDLE;
						cordsHandle.get(1).x=LENGTH_FIGURE_HANDLE+maxx2;
						cordsHandle.get(1).y=miny2+(maxy2-miny2)/2;
						cordsHandle.get(2).x=centerX2;
						cordsHandle.get(2).y=LENGTH_FIGURE_HANDLE+maxy2;
						// Some figures have a fourth, diagonal handle at the bottom-right corner.
						// Others have only three.
						if(cordsHandle.size()>3){
							cordsHandle.get(3).x=maxx2+LENGTH_FIGURE_HANDLE2;
							cordsHandle.get(3).y=maxy2+LENGTH_FIGURE_HANDLE2;
						}
					}
					figureStatus=FigureStatus.UP;
					dirty=true;
					invalidate();
				}
				//オブジェクトの辺をさす（ロープ動かす）
				else if(figureStatus==FigureStatus.SCALE && closestCordKind==ClosestCordKind.EDGE){
					//動きが小さければ頂点の選択を切り替える
					if(selectMargine>=sum_dx_dy){
						if(cords.get(figureSelectedIndex).selected){
							cords.get(figureSelectedIndex).selected=false;
						}
						else{
							cords.get(figureSelectedIndex).selected=true;
						}
					}
					figureStatus=FigureStatus.UP;
					dirty=true;
					invalidate();
				}
				//オブジェクトのハンドルをさす（グラデーション動かす）
				else if(figureStatus==FigureStatus.SCALE && closestCordKind==ClosestCordKind.GRADATION){
					figureStatus=FigureStatus.UP;
					dirty=true;
					invalidate();
				}
				//オブジェクトのハンドルをさす（オブジェクト動かす）
				else if(figureStatus==FigureStatus.SCALE && closestCordKind==ClosestCordKind.HANDLE){
					figureStatus=FigureStatus.UP;
					dirty=true;
					invalidate();
				}
				//オブジェクトの回転
				else if(figureStatus==FigureStatus.ROTATE){
					figureStatus=FigureStatus.UP;
					dirty=true;
					invalidate();
				}
				//オブジェクトの移動
				else if(figureStatus==FigureStatus.MOVE){
					figureStatus=FigureStatus.UP;
					dirty=true;
					invalidate();
				}
				else if(figureStatus==FigureStatus.UP){
					figureStatus=FigureStatus.UP;
					dirty=true;
					invalidate();
				}
				//範囲選択
				else if(figureStatus==FigureStatus.SELECTING){
					// The rectangle from the down point to the release point selects every vertex
					// whose display position lies inside it. All other vertices are deselected.
					xend=mX;
					yend=mY;
					figureStatus=FigureStatus.UP;
					int cordsSize=cords.size();
					for(int i=0;i<cordsSize;i++){
						if(cordsSize!=0){
							MyPoint point= getPoint_of_DisplayWorld(cords.get(i).x,cords.get(i).y);
							boolean b=isInRect(point.x, point.y, xstart, ystart, xend, yend);
							if(true==b){
								cords.get(i).selected=true;
							}else{
								cords.get(i).selected=false;
							}
						}
					}
					// Only unpasted rectangle and oval selections clip on release. The flag stops
					// the generic history push below, so the event is not recorded twice.
					if(((paintmode==Layer.PaintMode.SELECTAREA_RECT && !mPasted) ||(paintmode==Layer.PaintMode.SELECTAREA_OVAL && !mPasted))&& cords!=null && cords.size()!=0 ){
						clipCanvas(true);
						tmpPushCLIPCANVAScalled=true;
						invalidate();
					}
					dirty=true;
					invalidate();
				}
				//初期状態　描画モード
				else if(figureStatus==FigureStatus.INITIAL){
					// A picture insert that was never touched leaves without a history entry.
					if(paintmode==Layer.PaintMode.INSERTPICTUREMODE){
						return;
					}
				}
				figureButton_backGround();
				paintmode=paintdata.getDrawingLayer().getPaintMode();

				// History stores vertices in logical (canvas) coordinates. Screen positions would
				// break after zoom or scroll.
				ArrayList<Cordinate> figureCoordinates = new ArrayList<Cordinate>();
				int cordsSize=cords.size();
				for(int i=0;i<cordsSize;i++){
					float tmpx= getLogicalX(cords.get(i).x);
					float tmpy= getLogicalY(cords.get(i).y);
					figureCoordinates.add(new Cordinate(tmpx,tmpy,cords.get(i).edge,cords.get(i).selected));
				}
				ArrayList<Cordinate> figureCoordinatesG = new ArrayList<Cordinate>();
				int cordsGradationSize=cordsGradation.size();
				for(int i=0;i<cordsGradationSize;i++){
					float tmpx= getLogicalX(cordsGradation.get(i).x);
					float tmpy= getLogicalY(cordsGradation.get(i).y);
					figureCoordinatesG.add(new Cordinate(tmpx,tmpy,cordsGradation.get(i).edge,cordsGradation.get(i).selected));
				}

					if(paintmode==Layer.PaintMode.INSERTPICTUREMODE ){
						pushPathIntoReduUndoHistory(paintmode,
								mPaint, null, null,
								figureAngle, figureCoordinates, null, figureCoordinatesG, FigureStatus.UP, clipboardUriString,
								gFigureFill,null,SELECTAREA_EVENT.NOTHING);
					}
					else if(paintmode==Layer.PaintMode.CLIPPATHMODE_RECT || paintmode==Layer.PaintMode.CLIPPATHMODE_OVAL){
						// For clip-path modes, the fill slot carries whether the content was
						// pasted (1 or 0). The gradation slot carries the copied selection
						// vertices.
						boolean tmpmPasted=(mPasted)?true:false;
						ArrayList<Cordinate> figureCoordinatesForSELECTAREA = new ArrayList<Cordinate>();
						int copyCordsSize=copyCords.size();
						for(int i=0;i<copyCordsSize && copyCordsSize!=0;i++){
							float tmpx= getLogicalX(copyCords.get(i).x);
							float tmpy= getLogicalY(copyCords.get(i).y);
							figureCoordinatesForSELECTAREA.add(new Cordinate(tmpx,tmpy,copyCords.get(i).edge,copyCords.get(i).selected));
						}
						pushPathIntoReduUndoHistory(paintmode,
								null, null, null,
								figureAngle, figureCoordinates, null, figureCoordinatesForSELECTAREA, FigureStatus.UP, clipboardUriString,
								tmpmPasted?1:0,null,SELECTAREA_EVENT.NOTHING);
					}else if(	paintmode==Layer.PaintMode.SELECTAREA_RECT ||
							paintmode==Layer.PaintMode.SELECTAREA_OVAL ||
							paintmode==Layer.PaintMode.SELECTAREA_NAGEWA ||
							paintmode==Layer.PaintMode.SELECTAREA_MAGIC

					){
						//範囲選択で切り抜きを行わなかった場合のみ登録する
						if(tmpPushCLIPCANVAScalled==false){
							pushPathIntoReduUndoHistoryForSelectArea(SELECTAREA_EVENT.NOTHING);
						}
					}
					else {
						pushPathIntoReduUndoHistory(paintmode,
								mPaint, null, null,
								figureAngle, figureCoordinates, null, figureCoordinatesG, FigureStatus.UP, null,
								gFigureFill,null,SELECTAREA_EVENT.NOTHING);
					}
			}
			//テキスト
			else if(paintmode==Layer.PaintMode.TEXTMODE){
				// A release less than one pixel from the down point counts as a tap and switches
				// text mode. Any drag only resets the figure state.
				if((int)getLength(xstart, ystart, mX, mY) < 1){
					fingerPaint.changeTextMode();
					figureStatus=FigureStatus.INITIAL;
				}else{
					figureStatus=FigureStatus.INITIAL;
				}
			}
		}

		else if(handOrPen==1){
			// Pen input commits nothing here and only starts the asynchronous top/bottom trim of
			// the bitmap.
			paintdata.setBitmapTopTrim_BitmapBottomTrim_UsingAsyncTask();
		}
	}




}
