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

public class MyView extends View {
	public enum  SELECTAREA_EVENT{
		NOTHING,
		CLIPCANVAS,
		CLIPCANVAS_CLEAR,
		CUTSELECTAREA,
		PASTE;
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

	class Cordinate{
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
		 * A null source leaves every field at its default, so the point is 0,0 and neither edge
		 * nor selected.
		 */
		Cordinate(Cordinate cordinate){
			if(cordinate == null){
				return;
			}
			x = cordinate.x;
			y = cordinate.y;
			edge = cordinate.edge;
			selected = cordinate.selected;
		}
	}

	class MyPoint{
		float x;
		float y;

		MyPoint(float x, float y){
			this.x = x;
			this.y = y;
		}
	}
	
	class ClipCoordinatesInfo{
		ArrayList<Cordinate> coords;
		int angle;
		Region.Op op;
		
		ClipCoordinatesInfo(ArrayList<Cordinate> coords, int angle, Region.Op op){
			this.coords = coords;
			this.angle = angle;
			this.op = op;
		}
		
		/**
		 * Each Cordinate is copied, so changing the copy never moves the source's points. A null
		 * source leaves coords null, angle 0 and op null.
		 */
		ClipCoordinatesInfo(ClipCoordinatesInfo value){
			if(value == null){
			} else {
				int size = value.coords.size();
				
				coords = new ArrayList<Cordinate>();
				for(int i = 0; i < size; i++) {
					Cordinate data = new Cordinate(value.coords.get(i));
					coords.add(data);
				}

				this.angle = value.angle;
				this.op = value.op;
			}
		}
	};
	
	private Canvas mCanvas;
	private FingerPaint fingerPaint;
	private MyCanvas mMyCanvas;
	private Paint mPaint;
	ArrayList<pathHistory> pathHistories;
	int  indexHistory;
	PaintData paintdata;
	ArrayList<Cordinate> cords;
	ArrayList<Cordinate> cordsGradation;
	ArrayList<Cordinate> cordsHandle;
	float figureCenterX ;
	float figureCenterY ;
	int figureAngle;
	FigureStatus figureStatus;
	String clipboardUriString;
	Bitmap clipboardBitmap;
	float xstart, ystart, xend, yend;
	boolean dirty;
	int gFigureFill,filenameAboveDatadata;
	boolean mPasted;
	ArrayList<ClipCoordinatesInfo> mClipCoordinatesInfos;
	ClipMode mClipMode;
	boolean mDirtyForBitmapClipLine = false;
	float LENGTH_FIGURE_HANDLE;
	float LENGTH_FIGURE_HANDLE2;
	
	/**
	 * Replays the history entry at indexHistory onto mCanvas, then advances indexHistory by one.
	 * The branch is chosen by the entry's paint mode, except that a CLIPCANVAS_CLEAR event is
	 * always handled first whatever its mode. Figure, picture, clip and selection entries also
	 * restore the editing state (cords, handles, center, angle) so the shape can be edited again.
	 */
	void redo(){
		// indexHistory is the next entry to replay, so when it equals the list size every entry
		// has already been applied.
		if( pathHistories.size() == indexHistory ){
			return;//Nothing to redo
		}
		pathHistory ph = null;
		ph = pathHistories.get(indexHistory);
				
		Layer.PaintMode mode = ph.getPaintMode();
		
		if(ph.event == SELECTAREA_EVENT.CLIPCANVAS_CLEAR){
			clipCanvasClear(false);
			
		}
		else if( mode == Layer.PaintMode.NORMAL || mode == Layer.PaintMode.ERASER || mode == Layer.PaintMode.BRUSH ) {
			// The drawing uses copies, so the Path and Paint kept in the history entry stay
			// untouched.
			Path path = new Path( ph.getPath() );
			Paint paint = new Paint( ph.getPaint() );
			mCanvas.drawPath(path, paint);
			
		} else if( mode == Layer.PaintMode.TEXTURE || mode == Layer.PaintMode.TEXTURE_GPEN || mode == Layer.PaintMode.TEXTURE_SYMBOL ){

			MyPath mypath = new MyPath( ph.getMyPath() );
			MyPaint mypaint = new MyPaint( ph.getMyPaint() );
			mMyCanvas.setCanvas(mCanvas);
			mMyCanvas.drawPath(mypath, mypaint);

		} else if( mode == Layer.PaintMode.LINE ) {

			float startX = ph.getPoints().get(0).x;
			float startY = ph.getPoints().get(0).y;
			float stopX = ph.getPoints().get(1).x;
			float stopY = ph.getPoints().get(1).y;
			Paint paint = new Paint( ph.getPaint() );
			mCanvas.drawLine(startX, startY, stopX, stopY, paint);

		} else if( mode == Layer.PaintMode.GRADATION ) {

			float startX = ph.getPoints().get(0).x;
			float startY = ph.getPoints().get(0).y;
			float stopX = ph.getPoints().get(1).x;
			float stopY = ph.getPoints().get(1).y;

			Shader shader;
			Paint paint2;

			int color = ph.getColor();
			// The end color keeps the same RGB but has alpha 0, so the gradient fades from the
			// chosen color to fully transparent rather than to black.
			int maskedColor = Color.argb(0, Color.red(color), Color.green(color), Color.blue(color));

			shader = new LinearGradient(startX, startY, stopX, stopY, color, maskedColor, Shader.TileMode.CLAMP);

			paint2 = new Paint();
			paint2.setShader(shader);

			// The shader is clamped, so filling a rectangle the size of layer 0's picture extends
			// the end colors over everything beyond the two points.
			mCanvas.drawRect(0, 0, paintdata.getLayer(0).getPicture().getWidth(), paintdata.getLayer(0).getPicture().getHeight(), paint2);

		} else if( mode == Layer.PaintMode.GRADATION_RADIAL ) {

			float startX = ph.getPoints().get(0).x;
			float startY = ph.getPoints().get(0).y;
			float stopX = ph.getPoints().get(1).x;
			float stopY = ph.getPoints().get(1).y;

			Shader shader;
			Paint paint2;

			int color = ph.getColor();
			int maskedColor = Color.argb(0, Color.red(color), Color.green(color), Color.blue(color));
			float radius;
			radius = MyLib.distance(startX, startY, stopX, stopY);
			// RadialGradient rejects a radius of zero or less, so if the start and end points
			// coincide a 1 pixel radius is used instead.
			if(radius <= 0.0){
				radius = 1.0f;
			}
			shader = new RadialGradient(
					startX, startY, radius, color, maskedColor, Shader.TileMode.CLAMP);

			paint2= new Paint();
			paint2.setShader(shader);

			mCanvas.drawRect(0, 0, paintdata.getLayer(0).getPicture().getWidth(), paintdata.getLayer(0).getPicture().getHeight(), paint2);

		} else if( mode == Layer.PaintMode.BUCKET ) {
			float x = 0, y = 0;
			if(ph.getPoints() == null || ph.getPoints().size() != 2){
			} else {
				x = ph.getPoints().get(0).x;
				y = ph.getPoints().get(0).y;
				x = ph.getPoints().get(1).x;
				y = ph.getPoints().get(1).y;
			}
			int color = ph.getColor();
			int AREACOLOR = ph.getColor2();
			int filena= ph.getFilename();
			// A filename of -1 means no saved result exists, so the fill is computed again from
			// the point. Otherwise the stored bitmap replaces the whole canvas.
			if ( filena == -1 && mode == Layer.PaintMode.BUCKET ){
				MyLib.doBucket( paintdata.getDrawingLayer().getPicture(), (int)x, (int)y, color, AREACOLOR );
			} else {
				Bitmap bmp;
				bmp = loadBitmapAboveDatadata(filena);
				// The canvas is cleared to transparent first, so pixels under the transparent
				// parts of the loaded bitmap do not show through.
				mCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
				mCanvas.drawBitmap(bmp, 0, 0, null);
				filenameAboveDatadata = filena;
			}
		} else if( mode == Layer.PaintMode.FEATHERING ) {
			MyPath mypath = new MyPath( ph.getMyPath() );
			MyPaint mypaint = new MyPaint( ph.getMyPaint() );
			float strokewidth = mypaint.getStrokeWidth();
			int size = mypath.getPathList().size();
			
			for(int j = 0 ; j < size && size != 0; j++){
				int x = (int) mypath.getPathList().get(j).x;
				int y = (int) mypath.getPathList().get(j).y;
				doFeathering(x, y, strokewidth);
			}
			
		} else if( mode == Layer.PaintMode.FIGURE_SQUARE ){

			float startX = ph.getPoints().get(0).x;
			float startY = ph.getPoints().get(0).y;
			float endX = ph.getPoints().get(1).x;
			float endY = ph.getPoints().get(1).y;
			Paint paint = new Paint( ph.getPaint() );
			// save/restore limits the rotation to this one rectangle, so later drawing uses the
			// unrotated matrix.
			mCanvas.save();
			MyPoint centerOfRect = getCenterOfRect(startX,startY,endX,endY);
			int anAngle = ph.getAngle();
			// The rectangle rotates about its own center. For corners (0,0) and (100,50) the pivot
			// is (50,25).
			mCanvas.rotate( anAngle, centerOfRect.x, centerOfRect.y );
			mCanvas.drawRect(startX, startY, endX, endY, paint);
			mCanvas.restore();

		} else if( mode == Layer.PaintMode.FIGURE_SQUARE2 ||
				mode == Layer.PaintMode.FIGURE_SQUARE3 ||
				mode == Layer.PaintMode.FIGURE_HISHIGATA ||
				mode == Layer.PaintMode.FIGURE_CIRCULAR ||
				mode == Layer.PaintMode.FIGURE_OVAL ||
				mode == Layer.PaintMode.FIGURE_OVAL2 ||
				mode == Layer.PaintMode.FIGURE_ARROW ||
				mode == Layer.PaintMode.FIGURE_ARROW2 ||
				mode == Layer.PaintMode.FIGURE_TRIANGLE ||
				mode == Layer.PaintMode.FIGURE_TRIANGLE2 ||
				mode == Layer.PaintMode.FIGURE_SQUARE_NOFILL ||
				mode == Layer.PaintMode.FIGURE_TRIANGLE_NOFILL ||
				mode == Layer.PaintMode.FIGURE_OVAL_NOFILL ||
				mode == Layer.PaintMode.FIGURE_ARROW_NOFILL
				) {
			
			ArrayList<Cordinate> mcords = ph.getCordinates();
			if(mcords == null){
				return;
			}
			int size = mcords.size();
			figureStatus = FigureStatus.UP;
			cords.clear();
			for(int j = 0 ; j < size && size != 0; j++){
				// Stored coordinates are converted to display coordinates before they become the
				// live figure in cords.
				float aX = getDisplayX( mcords.get(j).x );
				float aY = getDisplayY( mcords.get(j).y );
				boolean as = mcords.get(j).edge;
				boolean asdf = mcords.get(j).selected;
				Cordinate copyCord = new Cordinate( aX, aY, as, asdf );
				cords.add(copyCord);
			}
			cordsGradation = new ArrayList<Cordinate>();
			cordsGradation.add(new Cordinate(getDisplayX(ph.startX), getDisplayY(ph.startY), false, false));
			cordsGradation.add(new Cordinate(getDisplayX(ph.endX), getDisplayY(ph.endY), false, false));
			xstart = 0.0f; ystart = 0.0f; xend = 0.0f; yend = 0.0f;
			
			int size2 = cords.size();
			// The bounds start at min 10000 and max 0, so coordinates are assumed to lie between
			// those values.
			float max_x=0.0f,max_y=0.0f,min_x=10000.0f,min_y=10000.0f;
			for(int i = 0 ; i < size2; i++){
				min_x = Math.min(min_x, cords.get(i).x);
				min_y = Math.min(min_y, cords.get(i).y);
				max_x = Math.max(max_x, cords.get(i).x);
				max_y = Math.max(max_y, cords.get(i).y);
			}
			// Handle 0 sits above the top center, handle 1 right of the middle, and handle 2 below
			// the bottom center, each LENGTH_FIGURE_HANDLE away. With x from 100 to 300 and y from
			// 50 to 150, handle 0 is at (200, 50-LENGTH_FIGURE_HANDLE).
			cordsHandle.get(0).x = min_x + ( max_x - min_x )/2.0f;
			cordsHandle.get(0).y = min_y-LENGTH_FIGURE_HANDLE;
			cordsHandle.get(1).x = max_x+LENGTH_FIGURE_HANDLE;
			cordsHandle.get(1).y = min_y + ( max_y - min_y )/2.0f;
			cordsHandle.get(2).x = cordsHandle.get(0).x;
			cordsHandle.get(2).y = max_y+LENGTH_FIGURE_HANDLE;
			if(paintdata.getPaintMode() == Layer.PaintMode.INSERTPICTUREMODE){
				if(cordsHandle.size()>3){
					// Handle 3 sits at the bottom-right corner, offset by LENGTH_FIGURE_HANDLE2,
					// and is used only when a picture is inserted.
					cordsHandle.get(3).x = max_x+LENGTH_FIGURE_HANDLE2;
					cordsHandle.get(3).y = max_y+LENGTH_FIGURE_HANDLE2;
				}
			}
			figureCenterX = min_x + ( max_x - min_x )/2.0f;
			figureCenterY = min_y + ( max_y - min_y )/2.0f;
			figureAngle = ph.getAngle();
			mPaint.set(ph.getPaint());
		
			paintdata.getDrawingLayer().paintmode = mode;
			
			figureStatus = ph.getFigureStatus();
			gFigureFill = ph.getFill();
			// A DONE entry commits the figure onto the canvas, then resets to INITIAL with the
			// coordinates cleared. Any other status leaves the figure live and editable.
			if(figureStatus == FigureStatus.DONE){
				figureStatus = FigureStatus.UP;
				int fill = ph.getFill();
				done_figure_cordinate(mCanvas, mode, cords, cordsGradation, figureCenterX, figureCenterY, figureAngle, mPaint, fill, false);
				figureStatus = FigureStatus.INITIAL;
				figureAngle = 0;
				cords.clear();
				cordsGradation.clear();
			}
			
		} else if( mode == Layer.PaintMode.INSERTPICTUREMODE) {
			figureStatus = FigureStatus.UP;
			ArrayList<Cordinate> mcords = ph.getCordinates();		
			if(mcords == null){
				return;
			}
			String filena = ph.getText();			
			// In both branches the old clipboard bitmap is recycled before the new one is decoded,
			// so two bitmaps never stay held at once.
			if(clipboardUriString.equals(filena) == true && clipboardBitmap != null ){
				clipboardUriString = ph.getText();
				if ( clipboardBitmap != null ) {
					clipboardBitmap.recycle();
					clipboardBitmap = null;
				}	
				System.gc();
				clipboardBitmap = decodeBitmapFromUriString(clipboardUriString);
			} else {
				clipboardUriString = ph.getText();
				if ( clipboardBitmap != null ) {
					clipboardBitmap.recycle();
					clipboardBitmap = null;
				}	
				clipboardBitmap = decodeBitmapFromUriString(clipboardUriString);
			}
			
			cords.clear();
			int size = mcords.size();			
			for(int j = 0 ; j < size; j++){
				float aX = getDisplayX( mcords.get(j).x );
				float aY = getDisplayY( mcords.get(j).y );
				boolean as = mcords.get(j).edge;
				boolean asdf = mcords.get(j).selected;
				Cordinate copyCord = new Cordinate( aX, aY, as, asdf );
				cords.add(copyCord);
			}
			cordsGradation = new ArrayList<Cordinate>();
			// The gradation points are placed at -1000,-1000, off screen, because pictures and
			// clips have no gradient.
			cordsGradation.add(new Cordinate(-1000,-1000,false, false));
			cordsGradation.add(new Cordinate(-1000,-1000,false, false));
			xstart = 0.0f; ystart = 0.0f; xend = 0.0f; yend = 0.0f;

			int size2 = cords.size();
			float max_x=0.0f,max_y=0.0f,min_x=10000.0f,min_y=10000.0f;
			for(int i = 0 ; i < size2; i++){
				min_x = Math.min(min_x, cords.get(i).x);
				min_y = Math.min(min_y, cords.get(i).y);
				max_x = Math.max(max_x, cords.get(i).x);
				max_y = Math.max(max_y, cords.get(i).y);
			}
			cordsHandle.get(0).x = min_x + ( max_x - min_x )/2.0f;
			cordsHandle.get(0).y = min_y-LENGTH_FIGURE_HANDLE;
			cordsHandle.get(1).x = max_x+LENGTH_FIGURE_HANDLE;
			cordsHandle.get(1).y = min_y + ( max_y - min_y )/2.0f;
			cordsHandle.get(2).x = cordsHandle.get(0).x;
			cordsHandle.get(2).y = max_y+LENGTH_FIGURE_HANDLE;
			if(paintdata.getPaintMode() == Layer.PaintMode.INSERTPICTUREMODE){
				if(cordsHandle.size()>3){
					cordsHandle.get(3).x = max_x+LENGTH_FIGURE_HANDLE2;
					cordsHandle.get(3).y = max_y+LENGTH_FIGURE_HANDLE2;
				} else if(cordsHandle.size()==3){
					// The fourth handle is created if the list holds only three, so the corner
					// handle always exists for these modes.
					Cordinate cord = new Cordinate(max_x+LENGTH_FIGURE_HANDLE2,max_y+LENGTH_FIGURE_HANDLE2,true,false);
					cordsHandle.add(cord);
				}
			}
			figureCenterX = min_x + ( max_x - min_x )/2.0f;
			figureCenterY = min_y + ( max_y - min_y )/2.0f;
			figureAngle = ph.getAngle();
			paintdata.getDrawingLayer().paintmode = mode;
			
			figureStatus = ph.getFigureStatus();
			if(figureStatus == FigureStatus.DONE){
				figureStatus = FigureStatus.UP;
				int fill = ph.getFill();
				done_figure_cordinate( mCanvas, filena, mode, cords, cordsGradation, figureCenterX, figureCenterY, figureAngle, mPaint, fill, false);
				figureStatus = FigureStatus.INITIAL;
				cords.clear();
				cordsGradation.clear();
			}
			
		} else if( mode == Layer.PaintMode.TEXTMODE ) {

			Paint paint = ph.getPaint();
			float startX = ph.getPoints().get(0).x;
			float startY = ph.getPoints().get(0).y;
			String text = ph.getText();
			
			drawText(mCanvas, paint, startX, startY, text, ph.getIsTextHorizontal() );

		} else if( mode == Layer.PaintMode.CLIPPATHMODE_RECT || mode == Layer.PaintMode.CLIPPATHMODE_OVAL) {

			figureStatus = FigureStatus.UP;
			ArrayList<Cordinate> mcords  = ph.getCordinates();
			ph.getCopyCordinates();
			mPasted = ph.getPasted();
			if(mcords == null){
				return;
			}
			int copyid = ph.getFilename();
			// A copy id of -1 means the entry has no saved clipboard bitmap, so the current one is
			// kept.
			if(copyid !=-1){
				clipboardBitmap=loadBitmapAboveDatadata(copyid);
				clipboardUriString="";
			}
			
			cords.clear();
			int size = mcords.size();			
			for(int j = 0 ; j < size; j++){
				float aX = getDisplayX( mcords.get(j).x );
				float aY = getDisplayY( mcords.get(j).y );
				boolean as = mcords.get(j).edge;
				boolean asdf = mcords.get(j).selected;
				Cordinate copyCord = new Cordinate( aX, aY, as, asdf );
				cords.add(copyCord);
			}
			cordsGradation = new ArrayList<Cordinate>();
			cordsGradation.add(new Cordinate(-1000,-1000,false, false));
			cordsGradation.add(new Cordinate(-1000,-1000,false, false));
			xstart = 0.0f; ystart = 0.0f; xend = 0.0f; yend = 0.0f;

			int size2 = cords.size();
			float max_x=0.0f,max_y=0.0f,min_x=10000.0f,min_y=10000.0f;
			for(int i = 0 ; i < size2; i++){
				min_x = Math.min(min_x, cords.get(i).x);
				min_y = Math.min(min_y, cords.get(i).y);
				max_x = Math.max(max_x, cords.get(i).x);
				max_y = Math.max(max_y, cords.get(i).y);
			}
			cordsHandle.get(0).x = min_x + ( max_x - min_x )/2.0f;
			cordsHandle.get(0).y = min_y-LENGTH_FIGURE_HANDLE;
			cordsHandle.get(1).x = max_x+LENGTH_FIGURE_HANDLE;
			cordsHandle.get(1).y = min_y + ( max_y - min_y )/2.0f;
			cordsHandle.get(2).x = cordsHandle.get(0).x;
			cordsHandle.get(2).y = max_y+LENGTH_FIGURE_HANDLE;
			if(cordsHandle.size()>3){
				cordsHandle.get(3).x = max_x+LENGTH_FIGURE_HANDLE2;
				cordsHandle.get(3).y = max_y+LENGTH_FIGURE_HANDLE2;
			} else if(cordsHandle.size()==3){
				Cordinate cord = new Cordinate(max_x+LENGTH_FIGURE_HANDLE2,max_y+LENGTH_FIGURE_HANDLE2,true,false);
				cordsHandle.add(cord);
			}
			figureCenterX = min_x + ( max_x - min_x )/2.0f;
			figureCenterY = min_y + ( max_y - min_y )/2.0f;
			figureAngle = ph.getAngle();
			paintdata.getDrawingLayer().paintmode = mode;

			figureStatus = ph.getFigureStatus();
			if(figureStatus == FigureStatus.DONE){
				figureStatus = FigureStatus.UP;
				// A null paint is passed because a committed clip draws from the clipboard bitmap,
				// not from a stroke.
				done_figure_cordinate( mCanvas, mode, cords, cordsGradation, figureCenterX, figureCenterY, figureAngle, null, ph.getFill(), false);
				figureStatus = FigureStatus.INITIAL;
				cords.clear();
				cordsGradation.clear();
				 
			}else{
				// An entry that is not committed re-applies the cut of the copied area, then drops
				// the live coordinates.
				Paint paint = ph.getPaint();
				ArrayList<Cordinate> copy=ph.getCopyCordinates();
				if(paint!=null){
					cut_cliparea_bitmap(paint,copy,mCanvas,false);
					if(cords!=null){
						cords.clear();
					}
				}		
			}
	
		} else if( mode == Layer.PaintMode.SELECTAREA_RECT || mode == Layer.PaintMode.SELECTAREA_OVAL
				|| mode == Layer.PaintMode.SELECTAREA_NAGEWA 
				|| mode == Layer.PaintMode.SELECTAREA_MAGIC) {
			// A paste replaces any clip still active, so that clip is cleared before the selection
			// is rebuilt.
			if(ph.event == SELECTAREA_EVENT.PASTE){
				this.clipCanvasClear(false);
			}
			
			figureStatus = FigureStatus.UP;
			ArrayList<Cordinate> mcords  = ph.getCordinates();
			ph.getCopyCordinates();
			mPasted = ph.getPasted();
			int copyid = ph.getFilename();
			if(copyid !=-1){
				clipboardBitmap=fingerPaint.loadBitmapFromDatadata2(copyid+"",300);
				clipboardUriString="";
			}
			if(cords != null) {
				cords.clear();
			}
			// A selection entry may carry no coordinates, and then cords stays empty.
			if(mcords != null && mcords.size() != 0) {
				int size = mcords.size();
				for(int j = 0 ; j < size; j++){
					float aX = getDisplayX( mcords.get(j).x );
					float aY = getDisplayY( mcords.get(j).y );
					boolean as = mcords.get(j).edge;
					boolean asdf = mcords.get(j).selected;
					Cordinate copyCord = new Cordinate( aX, aY, as, asdf );
					cords.add(copyCord);
				}
			}
			figureAngle = ph.getAngle();
			cordsGradation = new ArrayList<Cordinate>();
			cordsGradation.add(new Cordinate(-1000,-1000,false, false));
			cordsGradation.add(new Cordinate(-1000,-1000,false, false));
			xstart = 0.0f; ystart = 0.0f; xend = 0.0f; yend = 0.0f;

			int size2 = 0;
			float max_x=0.0f,max_y=0.0f,min_x=10000.0f,min_y=10000.0f;
			if(cords != null){
				size2 = cords.size();				
				for(int i = 0 ; i < size2 && size2 != 0; i++){
					min_x = Math.min(min_x, cords.get(i).x);
					min_y = Math.min(min_y, cords.get(i).y);
					max_x = Math.max(max_x, cords.get(i).x);
					max_y = Math.max(max_y, cords.get(i).y);
				}
				cordsHandle.get(0).x = min_x + ( max_x - min_x )/2.0f;
				cordsHandle.get(0).y = min_y-LENGTH_FIGURE_HANDLE;
				cordsHandle.get(1).x = max_x+LENGTH_FIGURE_HANDLE;
				cordsHandle.get(1).y = min_y + ( max_y - min_y )/2.0f;
				cordsHandle.get(2).x = cordsHandle.get(0).x;
				cordsHandle.get(2).y = max_y+LENGTH_FIGURE_HANDLE;
				if(cordsHandle.size()>3){
					cordsHandle.get(3).x = max_x+LENGTH_FIGURE_HANDLE2;
					cordsHandle.get(3).y = max_y+LENGTH_FIGURE_HANDLE2;
				} else if(cordsHandle.size()==3){
					Cordinate cord = new Cordinate(max_x+LENGTH_FIGURE_HANDLE2,max_y+LENGTH_FIGURE_HANDLE2,true,false);
				cordsHandle.add(cord);
				}
			}
			figureCenterX = min_x + ( max_x - min_x )/2.0f;
			figureCenterY = min_y + ( max_y - min_y )/2.0f;
			paintdata.getDrawingLayer().paintmode = mode;
			figureStatus = ph.getFigureStatus();
			if(figureStatus == FigureStatus.DONE){
				figureStatus = FigureStatus.UP;
				int fill = ph.getFill();
				done_figure_cordinate( mCanvas, "" + copyid, mode, cords, cordsGradation, figureCenterX, figureCenterY, figureAngle, mPaint, fill, false);
				figureStatus = FigureStatus.INITIAL;
				cords.clear();
				cordsGradation.clear();
			}
			else {
				if(ph.event == SELECTAREA_EVENT.CLIPCANVAS){
					mClipMode = ph.clipMode;
					if(mode == Layer.PaintMode.SELECTAREA_NAGEWA 
							|| mode == Layer.PaintMode.SELECTAREA_MAGIC) {
						MyPath mypath = ph.getMyPath();
						// Freehand and magic selections are stored as paths, so they are turned
						// into a coordinate list. That list is queued with angle 0 as a clip
						// region, and the clip line is marked for redraw.
						ArrayList<Cordinate> coords = mypath2Coordinates(mypath, false);
						Region.Op op = getRegionOp(mClipMode);
						ClipCoordinatesInfo info = new ClipCoordinatesInfo(coords, 0, op);
						mClipCoordinatesInfos.add(info);
						mDirtyForBitmapClipLine = true;
					}
					clipCanvas(false);
				}
				else if(ph.event == SELECTAREA_EVENT.CUTSELECTAREA){
					Paint paint = ph.getPaint();					
					cut_cliparea_bitmap_for_selectarea(paint,mCanvas,false);
					// After the selected area is cut, the clip is cleared so later strokes are not
					// restricted to it.
					clipCanvasClear();
					if(cords!=null){
						cords.clear();
					}
				}
				else if(ph.event == SELECTAREA_EVENT.CLIPCANVAS_CLEAR){
					
					this.clipCanvasClear(false);
				}
			}

		}		 
		boolean flag = Layer.isFigure(mode);
		// Non-figure modes, and figures not left in UP, take the tool mode and paint from the
		// newest history entry rather than the replayed one. This keeps the current tool matching
		// the latest action. INSERTPICTUREMODE is excluded so the restored picture stays editable.
		if ( (flag == false || (flag == true && figureStatus != FigureStatus.UP)) && mode != Layer.PaintMode.INSERTPICTUREMODE ){
			paintdata.getDrawingLayer().paintmode = pathHistories.get( pathHistories.size() - 1 ).paintmode;
			Paint paint = pathHistories.get( pathHistories.size() - 1 ).getPaint();
			if(paint != null){
				mPaint.set(paint);
			}

		}
		figureButton_backGround();

		// The index advances only after the replay, so a return earlier in this method (null
		// coordinates) leaves the entry to be tried again.
		indexHistory++;
		figureButton_backGround();
		dirty = true;
		invalidate();
	}

	
}
