package com.zensavik.smartpaint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Handler;
import android.view.View;
import com.zensavik.smartpaint.Layer.PaintMode;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MyView extends View {

	public Bitmap mBitmap;
	private Path mPath;
	private Path mPath2;
	private MyPath mMyPath;
	private MyPath mMyPath2;
	PaintData paintdata;
	private FingerPaint fingerPaint;
	boolean dirty;
	boolean mPasted;
	
	
	float sum_dx_dy;
	float scale=50;
	
	class MyPoint {
		float x;
		float y;
		MyPoint(float x,float y) {
			this.x = x;
			this.y = y;
		}
	}
	
	// -------------------------------------------------
	// 別の座標
	float realPicWidth;
	float realPicHeight;
	// -------------------------------------------------
	
	
	private int handOrPen;
	// -------------------------------------------------
	// クリッピング
	ClipMode mClipMode;
	ClipMode mClipModeOfCords;
	
	// -------------------------------------------------


	private float TOUCH_TOLERANCE;


	// 図形モード ------------------------------------------
	public enum FigureStatus{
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
	int figureAngle;

	// -----------------------------------------------------
	// 現在の座標
	private float mX,mY;
	private float mX2,mY2;
	float xstart, ystart, xend, yend;
	MyPoint mPoint_start;
	MyPoint mCenter_start; // 移動の場合の中心
	int mAngle_start;

	// -----------------------------------------------------
	// 自由線で囲むタイプ
	ArrayList<Cordinate> cords;

	class Cordinate {
		float x,y;
		boolean edge;
		boolean selected;
		Cordinate(float x, float y, boolean edge, boolean selected){
			this.x = x;
			this.y = y;
			this.edge = edge;
			this.selected = selected;
		}
		Cordinate(Cordinate c){
			if(c==null) return;
			this.x = c.x;
			this.y = c.y;
			this.edge = c.edge;
			this.selected = c.selected;
		}
	}
	
	ArrayList<Cordinate> cordsGradation;
	ArrayList<Cordinate> cordsHandle;
	
	
	
	public enum FigureLine {
		LEFT,
		RIGHT,
		ABOVE,
		BELOW,
		LEFT_TOP,
		RIGHT_TOP,
		RIGHT_UNDER,
		LEFT_UNDER,
		CORNER_0,
		CORNER_1,
		CORNER_2,
		CORNER_3,
		CORNER_4,
		CORNER_5,
		CORNER_6,
		CORNER_7
	}
	FigureLine figureLine;
	
	public enum ClosestCordKind {
		NOTHING,
		EDGE,
		GRADATION,
		HANDLE,
		CENTER,
	}
	
	ClosestCordKind closestCordKind;
	int closestCordIndex;
	int figureSelectedIndex;
	
	float figureRadius;
	float figureCenterX,figureCenterY;
	float initScale;
	
	Rect srcRect;
	Rect dstRect;
	
	private Paint mPaint;
	
	String gText;
	int isTextHorizontal;
	
	Handler mHandler;
	Timer mTimer;
	int timerId;
	int stayAtSamePlaceForLongTime;
	int pickXonCanvas;
	int pickYonCanvas;
	int pickXonDisplay;
	int pickYonDisplay;
	

	float displayWidth;
	
	float touch_area;
	float size_10dp;
	float selectMargine;
	
	float LENGTH_FIGURE_HANDLE;
	float LENGTH_FIGURE_HANDLE2;
	

	private void touch_start(float x, float y) {
			
		if(handOrPen == 1)
		{
				mX = x;
				mY = y;
		}
		else if(handOrPen == 0) {
			PaintMode paintMode = paintdata.getDrawingLayer().getPaintMode();
			if( paintMode== PaintMode.NORMAL
					||paintMode== PaintMode.ERASER
					||paintMode== PaintMode.BRUSH) {
				mPath.reset();
				mPath.moveTo(x, y);
				mX = x;
				mY = y;	
				
				// Converts the view touch point to bitmap coordinates: scale is a percentage, so
				// with dstRect.left=100, srcRect.left=0, scale=200, a touch at x=300 maps to
				// (300-100)*100/200+0 = 100.
				float x2 = (x-dstRect.left)*100/scale+srcRect.left;
				float y2 = (y-dstRect.top)*100/scale+srcRect.top;
				mPath2.reset();
				mPath2.moveTo(x2, y2);
				mX2 = x2;
				mY2 = y2;
				
				mMyPath2.reset();
				mMyPath2.moveTo(x2, y2);
			}
			else if(paintMode== PaintMode.TEXTURE
					||paintMode== PaintMode.TEXTURE_GPEN	
					||paintMode== PaintMode.TEXTURE_SYMBOL
					||paintMode== PaintMode.SELECTAREA_NAGEWA&&!mPasted) {
				mMyPath.reset();
				mMyPath.moveTo(x, y);
				mX = x;
				mY = y;	
				
				float x2 = (x-dstRect.left)*100/scale+srcRect.left;
				float y2 = (y-dstRect.top)*100/scale+srcRect.top;
				mMyPath2.reset();
				mMyPath2.moveTo(x2, y2);
				mX2 = x2;
				mY2 = y2;
				
				if(paintMode== PaintMode.SELECTAREA_NAGEWA) {
					mClipModeOfCords = mClipMode;
					if( getRegionOp() == Region.Op.REPLACE)
						clipCanvasClear(true, true);
				}
			}
			else if((paintMode== PaintMode.SELECTAREA_MAGIC)&&!mPasted) {
				mMyPath.reset();
				mMyPath2.reset();
				
				xstart = x;
				ystart = y;
				mX = x;
				mY = y;	
				
				sum_dx_dy = 0;
			}
			else if(paintMode== PaintMode.LINE) {
				xstart = x;
				ystart = y;
				xend = x+1;
				yend = y+1;
			}	
			else if(paintMode== PaintMode.GRADATION
					||paintMode== PaintMode.GRADATION_RADIAL) {
				xstart = x;
				ystart = y;
				xend = x+1;
				yend = y+1;				
			}
			else if(paintMode== PaintMode.BUCKET) {
				mX = x;
				mY = y;	
				xstart = x;
				ystart = y;
				xend = x+1;
				yend = y+1;								
			}
			else if(paintMode== PaintMode.FIGURE_SQUARE) {

				float figureCenterX = xstart
						+ Math.abs(xend-xstart)/2.0f; 

				if(xstart>xend)
					figureCenterX = xend 
						+ Math.abs(xend-xstart)/2.0f; 

				float figureCenterY = ystart
						+ Math.abs(yend-ystart)/2.0f; 

				if(ystart>yend)
					figureCenterY = yend 
						+ Math.abs(yend-ystart)/2.0f; 

				
				mCenter_start = new MyPoint(figureCenterX, figureCenterY);


				// First touch in FIGURE_SQUARE collapses the rectangle onto the touch point; later
				// touches (state UP) hit-test the existing rectangle instead.
				if(figureStatus == FigureStatus.INITIAL) {
					initScale = scale;
					xstart = x;
					ystart = y;
					xend = x;
					yend = y;								
					figureStatus = FigureStatus.TOUCH;
				}
				else if(figureStatus == FigureStatus.UP) {
					float touch_area = this.touch_area;
					// 回転ラインのサイズ
					float room_for_line = displayWidth/50.0f;
					// Rotation ring radius is half the rectangle's diagonal plus a margin of
					// displayWidth/50, so it lies just outside the corners.
					double round_radius 
					= Math.sqrt(((xstart-xend)/2.0f)*((xstart-xend)/2.0f)
							+((ystart-yend)/2.0f)*((ystart-yend)/2.0f))
							+room_for_line;
					
					
					MyPoint c = getCenterOfRect(xstart, ystart, xend, yend);
					double length_to_center 
					= Math.sqrt((x-c.x)*(x-c.x)
							+(y-c.y)*(y-c.y));
					
					
					// p is in the figure's own frame (centered, unrotated), so the edge tests
					// below compare against half extents like (ystart-yend)/2.
					MyPoint p = getPoint_of_figureWorld(x, y); 
					
					// Edge tests run before rotation and move, so a touch near an edge scales
					// rather than moves; order sets priority.
					if((xstart-c.x-touch_area<=p.x && p.x <= xend-c.x+touch_area
						|| xend-c.x-touch_area<=p.x && p.x <= xstart-c.x+touch_area)
					&&Math.abs(p.y-(ystart-yend)/2.0f)<=touch_area){
						figureStatus = FigureStatus.SCALE;
						figureLine = FigureLine.ABOVE;
					}
					else if((xstart-c.x-touch_area<=p.x && p.x <= xend-c.x+touch_area
						|| xend-c.x-touch_area<=p.x && p.x <= xstart-c.x+touch_area)
					&&Math.abs(p.y-(yend-ystart)/2.0f)<=touch_area){
						figureStatus = FigureStatus.SCALE;
						figureLine = FigureLine.BELOW;
					}
					else if
					((ystart-c.y-touch_area<=p.y && p.y <= yend-c.y+touch_area
					|| yend-c.y-touch_area<=p.y && p.y <= ystart-c.y+touch_area)
					&&Math.abs(p.x-(xstart-xend)/2.0f)<=touch_area){
						figureStatus = FigureStatus.SCALE;
						figureLine = FigureLine.LEFT;
					}
					else if(
					(ystart-c.y-touch_area<=p.y && p.y <= yend-c.y+touch_area
					|| yend-c.y-touch_area<=p.y && p.y <= ystart-c.y+touch_area)
					&&Math.abs(p.x-(xend-xstart)/2.0f)<=touch_area){
						figureStatus = FigureStatus.SCALE;
						figureLine = FigureLine.RIGHT;
					}
					else if(Math.abs(round_radius-length_to_center)<=touch_area){
						figureStatus = FigureStatus.ROTATE;
						mPoint_start = new MyPoint(x, y);
						mAngle_start = figureAngle;
					}
					else if((xstart<x&&x<xend||xend<x&&x<xstart)
							&&(ystart<y&&y<yend||yend<y&&y<ystart)){
						mPoint_start = new MyPoint(x, y);
						figureStatus = FigureStatus.MOVE;
					}
					else {
						figureStatus = FigureStatus.DONE;
					}
					
					mX = x;
					mY = y;
				}
			}
			else if(paintMode== PaintMode.FIGURE_SQUARE2
					||paintMode== PaintMode.FIGURE_SQUARE3
					||paintMode== PaintMode.FIGURE_HISHIGATA
					||paintMode== PaintMode.FIGURE_CIRCULAR
					||paintMode== PaintMode.FIGURE_OVAL
					||paintMode== PaintMode.FIGURE_OVAL2
					||paintMode== PaintMode.FIGURE_ARROW
					||paintMode== PaintMode.FIGURE_ARROW2
					||paintMode== PaintMode.FIGURE_TRIANGLE
					||paintMode== PaintMode.FIGURE_TRIANGLE2
					||paintMode== PaintMode.FIGURE_SQUARE_NOFILL
					||paintMode== PaintMode.FIGURE_TRIANGLE_NOFILL
					||paintMode== PaintMode.FIGURE_OVAL_NOFILL
					||paintMode== PaintMode.FIGURE_ARROW_NOFILL
					||paintMode== PaintMode.INSERTPICTUREMODE
					||paintMode== PaintMode.CLIPPATHMODE_RECT
					||paintMode== PaintMode.CLIPPATHMODE_OVAL
					||paintMode== PaintMode.SELECTAREA_RECT
					||paintMode== PaintMode.SELECTAREA_OVAL
					||paintMode== PaintMode.SELECTAREA_NAGEWA&&(mPasted)
					||paintMode== PaintMode.SELECTAREA_MAGIC&&(mPasted)){
				// On the first touch every control point is placed at the touch point; the drag
				// later spreads them. The point count depends on the shape: 4 for rectangles, 3
				// for triangles and the circle, 2 for the oval, 8 for the other ovals, 7 for
				// arrows.
				if(figureStatus == FigureStatus.INITIAL) {
					
					// 画像の選択モード
					if(paintMode== PaintMode.INSERTPICTUREMODE){
						// Picture insert mode does not start a figure from a bare touch.
						return;
					}
					else {
						if((paintMode== PaintMode.SELECTAREA_RECT
								||paintMode== PaintMode.SELECTAREA_OVAL)
								&&getRegionOp() == Region.Op.REPLACE) {
							clipCanvasClear(true, false);
						}

						initScale = scale;
						mPoint_start = new MyPoint(x, y);
						cords = new ArrayList<Cordinate>(); 
						mClipModeOfCords = mClipMode; 

						if(paintMode== PaintMode.FIGURE_SQUARE2
								||paintMode== PaintMode.FIGURE_HISHIGATA
								||paintMode== PaintMode.FIGURE_SQUARE3
								||paintMode== PaintMode.FIGURE_SQUARE_NOFILL
								||paintMode== PaintMode.CLIPPATHMODE_RECT
								||paintMode== PaintMode.SELECTAREA_RECT) {
							for(int i=0;i<4;i++){
								Cordinate c = new Cordinate(x,y,true,false);
								cords.add(c);      	 
							}
						}
						else if(paintMode== PaintMode.FIGURE_TRIANGLE
								||paintMode== PaintMode.FIGURE_TRIANGLE2
								||paintMode== PaintMode.FIGURE_TRIANGLE_NOFILL){
							for(int i=0;i<3;i++){
								Cordinate c = new Cordinate(x,y,true,false);
								cords.add(c);      	 
							}
						}
						else if(paintMode== PaintMode.FIGURE_CIRCULAR){
							for(int i=0;i<3;i++){
								Cordinate c = new Cordinate(x,y,true,false);
								cords.add(c);      	 
							}
						}
						else if(paintMode== PaintMode.FIGURE_OVAL){
							for(int i=0;i<2;i++){
								Cordinate c = new Cordinate(x,y,true,false);
								cords.add(c);      	 
							}
						}
						else if(paintMode== PaintMode.FIGURE_OVAL2
								||paintMode== PaintMode.FIGURE_OVAL_NOFILL
								||paintMode== PaintMode.CLIPPATHMODE_OVAL
								||paintMode== PaintMode.SELECTAREA_OVAL){
							for(int i=0;i<8;i++){
								// Oval points are built with edge false, unlike the other shapes'
								// corners.
								Cordinate c = new Cordinate(x,y,false,false);
								cords.add(c);      	 
							}
						}
						else if(paintMode== PaintMode.FIGURE_ARROW
								||paintMode== PaintMode.FIGURE_ARROW2
								||paintMode== PaintMode.FIGURE_ARROW_NOFILL){ 
							for(int i=0;i<7;i++){
								Cordinate c = new Cordinate(x,y,true,false);
								cords.add(c);      	 
							}
						}
						
						// Two gradation points sit 3*size_10dp above and below the touch.
						cordsGradation = new ArrayList<Cordinate>();

						Cordinate c1 = 
								new Cordinate(x,y-size_10dp*3,true,false);
						cordsGradation.add(c1);      	 

						c1 = new Cordinate(x,y+size_10dp*3,true,false);
						cordsGradation.add(c1);
						
						
						cordsHandle = new ArrayList<Cordinate>();

						// 中心から上・時計回り
						Cordinate c2 = 
								new Cordinate(x,y-LENGTH_FIGURE_HANDLE,true,true);
						cordsHandle.add(c2);

						Cordinate c3 = 
								new Cordinate(x+LENGTH_FIGURE_HANDLE,y,true,true);
						cordsHandle.add(c3);

						Cordinate c4 = 
								new Cordinate(x,y+LENGTH_FIGURE_HANDLE,true,true);
						cordsHandle.add(c4);
						
						// 画像モード
						if(paintdata.getDrawingLayer().getPaintMode() == PaintMode.INSERTPICTUREMODE) {
							Cordinate c5 = 
									new Cordinate(x+LENGTH_FIGURE_HANDLE2,y+LENGTH_FIGURE_HANDLE2,true,true);
							cordsHandle.add(c5);
						}

						
						figureCenterX = x;
						figureCenterY = y;
						
						figureStatus = FigureStatus.TOUCH;
					}
				}
				else if(figureStatus == FigureStatus.SCALE
						||figureStatus == FigureStatus.MOVE
						||figureStatus == FigureStatus.ROTATE){
					return;
				}
				else if(figureStatus == FigureStatus.UP){
					xstart = x;
					xend = x;
					ystart = y;
					yend = y;

					sum_dx_dy = 0;
										
					// p is the touch relative to the figure center, so control points are compared
					// after subtracting figureCenterX/Y.
					MyPoint p = getPoint_of_figureWorld_2(x, y);

					// 中心から各カドの距離を算出→半径にコピー

					figureRadius = 0;

					for(int i=0;i<cords.size();i++){
						if(cords.size() == 0) {
							break;
						}

						float r = getLength(figureCenterX,
								figureCenterY,
								cords.get(i).x, cords.get(i).y);

						if(figureRadius<r) figureRadius = r;
					}

					closestCordKind = ClosestCordKind.NOTHING;
					closestCordIndex = 0;

					// The starting minimum is 32*32, so a control counts only if closer than that;
					// the later touch_area check narrows it further.
					float length_min = 32*32;

					// これは制御点であって形ではないので選択できないようにする
					for(int i=0;i<cords.size();i++){
						// クラッシュ対策
						if(cords.size() == 0){
							break;
						}
						// Selection shapes and pasted clip shapes hide their corners, so these
						// loops stop before any corner can win.
						if( paintdata.getPaintMode() == PaintMode.CLIPPATHMODE_RECT)
							if(mPasted)
								break;
						if( paintdata.getPaintMode() == PaintMode.CLIPPATHMODE_OVAL)
							if(mPasted)
								break;
						if( paintdata.getPaintMode() == PaintMode.SELECTAREA_RECT)
							break;  
						if( paintdata.getPaintMode() == PaintMode.SELECTAREA_OVAL)
							break;  
						if( paintdata.getPaintMode() == PaintMode.SELECTAREA_NAGEWA)
							break;
						if( paintdata.getPaintMode() == PaintMode.SELECTAREA_MAGIC)
							break;

						float length = getLength(p.x,
								p.y,
								cords.get(i).x-figureCenterX, 
								cords.get(i).y-figureCenterY);
						if(length < length_min){
							length_min = length;
							closestCordKind = ClosestCordKind.EDGE;
							closestCordIndex = i;          
						}
					}

					for(int i=0;i<cordsGradation.size();i++){
						// クラッシュ対策
						if(cordsGradation.size() == 0){
							break;
						}

						if( paintdata.getPaintMode() == PaintMode.SELECTAREA_RECT
								|| paintdata.getPaintMode() == PaintMode.SELECTAREA_OVAL
								|| paintdata.getPaintMode() == PaintMode.SELECTAREA_NAGEWA
										|| paintdata.getPaintMode() == PaintMode.SELECTAREA_MAGIC) 
							break;  

						float length = getLength(p.x, p.y,
								cordsGradation.get(i).x-figureCenterX, 
								cordsGradation.get(i).y-figureCenterY); 
						if(length < length_min){
							length_min = length;
							closestCordKind = ClosestCordKind.GRADATION;
							closestCordIndex = i;
						}
					}

					// これは制御点であって形ではないので選択できないようにする

					for(int i=0;i<cordsHandle.size();i++){
						// クラッシュ対策
						if(cordsHandle.size() == 0){
							break;
						}

						// For unpasted clip shapes, handle 0 is skipped, so those shapes cannot be
						// rotated.
						if( paintdata.getPaintMode() == PaintMode.CLIPPATHMODE_RECT) 
							if(!mPasted)
								if(i==0)
									continue;

						if( paintdata.getPaintMode() == PaintMode.CLIPPATHMODE_OVAL)
							if(!mPasted)
								if(i==0)
									continue;

						float length = getLength(p.x,
								p.y,
								cordsHandle.get(i).x-figureCenterX, 
								cordsHandle.get(i).y-figureCenterY);
						if(length < length_min){
							length_min = length;
							closestCordKind = ClosestCordKind.HANDLE;
							closestCordIndex = i;
						}
					}


					float length = getLength(0, 
							0,
							p.x,
							p.y);

					// 中心
					if(length < length_min){
						closestCordKind = ClosestCordKind.CENTER;
					}

					for(int i=0;i<cords.size();i++){
						// クラッシュ対策
						if(cords.size() == 0){
							break;
						}
						if(cords.get(i).selected){
							break;
						}
					}

					// Each kind is checked again against touch_area and the list size, so a stale
					// index or a far touch falls through to the next case.
					if(closestCordKind == ClosestCordKind.EDGE
							&&closestCordIndex<cords.size()
							&&getLength(cords.get(closestCordIndex).x-figureCenterX,
									cords.get(closestCordIndex).y-figureCenterY,
									p.x, p.y)<touch_area/1.0f){
						figureStatus = FigureStatus.SCALE;
						figureSelectedIndex = closestCordIndex;
						xstart = x;
						ystart = y;
						TOUCH_TOLERANCE = selectMargine;
					}
					else if(closestCordKind == ClosestCordKind.GRADATION 
							&&closestCordIndex<cordsGradation.size()
							&&getLength(cordsGradation.get(closestCordIndex).x-figureCenterX,
									cordsGradation.get(closestCordIndex).y-figureCenterY,
									p.x, p.y)<touch_area/1.0f){
						figureStatus = FigureStatus.SCALE;
						figureSelectedIndex = closestCordIndex;
						xstart = x;
						ystart = y;
						TOUCH_TOLERANCE = selectMargine;
					}
					else if(closestCordKind == ClosestCordKind.HANDLE
							&&closestCordIndex< cordsHandle.size()
							&&getLength(cordsHandle.get(closestCordIndex).x-figureCenterX,
									cordsHandle.get(closestCordIndex).y-figureCenterY,
									p.x, p.y)<touch_area/1.0f){
						// Handle 0 rotates; any other handle scales along its axis.
						if(closestCordIndex == 0){
							figureStatus = FigureStatus.ROTATE;
							mPoint_start = new MyPoint(x, y);
							mAngle_start = figureAngle;
						}
						else {
							figureStatus = FigureStatus.SCALE;
							figureSelectedIndex = closestCordIndex;
							xstart = x;
							ystart = y;
						}
					}
					else if(closestCordKind == ClosestCordKind.CENTER
							&&getLength(figureCenterX, figureCenterY, x, y)<figureRadius){
						figureStatus = FigureStatus.MOVE;
						mPoint_start = new MyPoint(x, y);
					}
					else{
						figureStatus = FigureStatus.SELECTING;
						xstart = x;
						ystart = y;						
						if( paintMode == PaintMode.SELECTAREA_RECT
								|| paintMode == PaintMode.SELECTAREA_OVAL){
							xstart = x;
							xend = x;
							ystart = y;
							yend = y;
							sum_dx_dy = 0;
						}
					}
					mX = x;
					mY = y;
				}
			}
			else if(paintMode== PaintMode.FEATHERING) {
				
				mMyPath.reset();
				mMyPath.moveTo(x, y);
				mX = x;
				mY = y;	
				
				float x2 = (x-dstRect.left)*100/scale+srcRect.left;
				float y2 = (y-dstRect.top)*100/scale+srcRect.top;	
				
				mMyPath2.reset();
				mMyPath2.moveTo(x2, y2);
				mX2 = x2;
				mY2 = y2;
			}
			else if(paintMode== PaintMode.TEXTMODE) {
				// The return value is not used.
				getLength(x, y, xend, yend);
				
				float x1,y1,x2,y2;
				
				// Text bounds come from the longest line and the line count, so a touch hits only
				// inside the text box centered on (xend, yend).
				String [] str = gText.split("\n");
				
			if(isTextHorizontal == 0){					

				int width = 0;

				for(int i=0;i<str.length;i++){
					int w2 = getStringWidth(str[i],mPaint);
					if(width < w2) width = w2;
				}

				// Measured width is in unscaled pixels and is scaled by the percentage scale, e.g.
				// 200 px at scale 50 gives 100.
				width = (int)(width*scale)/100;

				Paint.FontMetrics fm = mPaint.getFontMetrics() ;

				x1 = xend - width/2.0f;
				x2 = xend + width/2.0f;
				y1 = yend + fm.top;
				y2 = yend + fm.bottom + (fm.bottom-fm.top)*(str.length-1);
			}
			else {
				
				float fontSpacing;
				
				fontSpacing = mPaint.getFontSpacing();

				// For vertical text, each line becomes a column 1.2 font spacings wide, and the
				// longest line sets the height.
				float blockSizeX = str.length*(fontSpacing*1.2f);
				float blockSizeY = 0;

				for(int i=0;i<str.length;i++){
					if(blockSizeY < fontSpacing*str[i].length()){
						blockSizeY = fontSpacing*str[i].length();
					}
				}

				x1 = xend - blockSizeX/2.0f;
				y1 = yend - blockSizeY/2.0f - fontSpacing;
				x2 = xend + blockSizeX/2.0f - (fontSpacing*1.2f) + fontSpacing;
				y2 = y1 + blockSizeY;
			}

				if(x1 <= x && x <= x2
						&& y1 <= y && y <= y2){
					figureStatus = FigureStatus.TOUCH;
					xstart = x;
					ystart = y;
					mX = x;
					mY = y;
				}
			}

			if(	paintMode== PaintMode.FIGURE_SQUARE
					||paintMode== PaintMode.FIGURE_SQUARE2
					||paintMode== PaintMode.FIGURE_SQUARE3
					||paintMode== PaintMode.FIGURE_HISHIGATA
					||paintMode== PaintMode.FIGURE_CIRCULAR
					||paintMode== PaintMode.FIGURE_OVAL
					||paintMode== PaintMode.FIGURE_OVAL2
					||paintMode== PaintMode.FIGURE_ARROW
					||paintMode== PaintMode.FIGURE_ARROW2
					||paintMode== PaintMode.FIGURE_TRIANGLE
					||paintMode== PaintMode.FIGURE_TRIANGLE2
					||paintMode== PaintMode.FIGURE_SQUARE_NOFILL
					||paintMode== PaintMode.FIGURE_TRIANGLE_NOFILL
					||paintMode== PaintMode.FIGURE_OVAL_NOFILL
					||paintMode== PaintMode.FIGURE_ARROW_NOFILL
					||paintMode== PaintMode.INSERTPICTUREMODE
					// クリッピング
					||paintMode== PaintMode.SELECTAREA_RECT
					||paintMode== PaintMode.SELECTAREA_OVAL
					||paintMode== PaintMode.SELECTAREA_NAGEWA
					||paintMode== PaintMode.SELECTAREA_MAGIC){
				
				// A long press is armed only when the touch did not grab a figure control; while
				// moving, scaling or rotating, or once DONE, holding still must not pick a color.
				if(figureStatus == FigureStatus.ROTATE
				|| figureStatus == FigureStatus.MOVE
				|| figureStatus == FigureStatus.SCALE
				|| figureStatus == FigureStatus.DONE
						){}
				else {
					// 長押し判定
					stayAtSamePlaceForLongTime = 1;
				}
			}
			else {
				// 長押し判定
				stayAtSamePlaceForLongTime = 1;
			}



			// 長押し判定
				mTimer = new Timer();
				mTimer.schedule(new TimerTask() {

					// Each scheduled task takes a fresh id; only the most recent touch's task may
					// act, so an older timer that fires after a new touch_start returns without
					// picking a color.
					int time_id = ++timerId;

					@Override
					public void run() {
						// The timer thread cannot touch the view, so the pick is posted to
						// mHandler to run on its thread.
						mHandler.post(new Runnable() {
	
							@Override
							public void run() {
	
								// A newer touch has rescheduled the timer, so this stale callback
								// is ignored.
								if(time_id !=timerId)
								return;
								
								// stayAtSamePlaceForLongTime is 1 only while the finger has not
								// moved or lifted since touch_start; it becomes 2 here so the long
								// press fires once.
								if(stayAtSamePlaceForLongTime == 1) {

									stayAtSamePlaceForLongTime = 2;
									// 指のタッチ
									pickXonDisplay = (int)mX;
									pickYonDisplay = (int)mY;							
									
									// -------------------------------------------------
									float x2 = (mX-dstRect.left)*100/scale+srcRect.left;
									float y2 = (mY-dstRect.top)*100/scale+srcRect.top;
									pickXonCanvas = (int)x2;
									pickYonCanvas = (int)y2;

									// Points outside the picture size are ignored, so no pixel is
									// read from beyond the bitmaps.
									if(pickXonCanvas<0||pickYonCanvas<0
											||pickXonCanvas >= realPicWidth
											||pickYonCanvas >= realPicHeight){
									}
									else {
										
							            // A 1x1 bitmap composes the bottom, drawing and top layers
							            // at the picked point, so the picked color is what the
							            // user sees there.
							            Bitmap temp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
							            Canvas tempcanvas = new Canvas(temp);
							            
							            Rect mRect;
							            
							            Rect mRect2 = new Rect(0,0,1,1);
							            
							            if(paintdata.getBitmapBottom()!=null
							            		&&!paintdata.getBitmapBottom().isRecycled()) {
							            	// The bottom layer can differ in size from mBitmap, so
							            	// the point is rescaled proportionally, e.g. x=50 on a
							            	// 100-wide mBitmap maps to 100 on a 200-wide bottom
							            	// bitmap.
							            	int px = pickXonCanvas*paintdata.getBitmapBottom().getWidth()/mBitmap.getWidth(); 
							            	int py = pickYonCanvas*paintdata.getBitmapBottom().getHeight()/mBitmap.getHeight();
							            	mRect = new Rect(px,py, px+1,py+1);
							            	tempcanvas.drawBitmap(paintdata.getBitmapBottom(), mRect,mRect2,null);
							            }
							            
							            if(mBitmap!=null&&!mBitmap.isRecycled()) {
											int px = pickXonCanvas;
											int py = pickYonCanvas; 
										mRect = new Rect(px,py, px+1,py+1);
											tempcanvas.drawBitmap(mBitmap, mRect,mRect2,null);
										}

							            if(paintdata.getBitmapTop()!=null
							            		&&!paintdata.getBitmapTop().isRecycled()) {
							            	int px = pickXonCanvas*paintdata.getBitmapTop().getWidth()/mBitmap.getWidth(); 
							            	int py = pickYonCanvas*paintdata.getBitmapTop().getHeight()/mBitmap.getHeight();
							            	mRect = new Rect(px,py, px+1,py+1);
							            	tempcanvas.drawBitmap(paintdata.getBitmapTop(), mRect,mRect2,null);
							            }
							             
							            int abc = temp.getPixel(0, 0); 
							            // A fully transparent result counts as white, so an empty
							            // spot picks opaque white rather than a zero color.
							            if(abc == 0) abc = 0xffffffff;
										fingerPaint.colorChanged(abc,0xffffffff,true);
										// -------------------------------------------------
										if(isDrawingFigure())
											figureStatus = FigureStatus.UP;
										else
											figureStatus = FigureStatus.INITIAL;

										dirty = true;
										invalidate();
									}
								}
							}
						});
					}

				}, 1200L);
		}

		// Marks the view for redraw after every touch start, whichever mode took it.
		dirty = true;

	}

}
