/*
 * Draws recorded strokes onto a Canvas, either one passed in or one wrapping a given bitmap,
 * through a reused Paint. drawPath turns each pair of points into a cubic Bézier whose handles
 * come from the neighbouring points and samples it with genBezier. On the main view it drops
 * samples that lie too close together, and it may smooth the samples with a moving average. It
 * then strokes them as a plain Path when the pen has no type, or stamps the pen texture at each
 * sample, tapering size and alpha at the stroke ends for PENCIL and GPEN. The no-arg constructor
 * leaves the canvas null until setCanvas is called.
 */
package com.zensavik.smartpaint;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

// Surfaceキャンバスにパスを書く簡略化用
public class MyCanvas
{
	/**
	 * Shared across calls: stamping overwrites its alpha, and a plain-path draw replaces it with a
	 * copy of the pen's paint, so settings carry into later calls.
	 */
	Paint paint;
	Canvas canvas;
	Bitmap bitmap;
	/**
	 * Width thresholds that drawPath uses to scale the GPEN sample count and the smoothing range.
	 */
	static final int WIDTH_FINE = 3;
	static final int WIDTH_FINE2 = 8;
	static final int WIDTH_FINE3 = 15;
	static final int WIDTH_FINE4 = 20;
	static final int WIDTH_FINE5 = 25;

	MyCanvas(Canvas canvas)
	{
		this.canvas = canvas;
		paint = new Paint();
	}

	MyCanvas()
	{
		this.paint = new Paint();
	}

	/**
	 * Draws go into the given bitmap, which must be mutable for Canvas to accept it.
	 */
	MyCanvas(Bitmap bitmap)
	{
		this.paint = new Paint();
		this.bitmap = bitmap;
		this.canvas = new Canvas(this.bitmap);
	}

	class Point
	{
		float x;
		float y;

		Point(float x, float y)
		{
			this.x = x;
			this.y = y;
		}

		float getX()
		{
			return(this.x);
		}

		float getY()
		{
			return(this.y);
		}
	}

	// キャンバス本体をセット
	void setCanvas(Canvas canvas)
	{
		this.canvas = canvas;
	}

	void drawColor(int color)
	{
		canvas.drawColor(color);
	}

	/**
	 * Places texture stamps along straight segments between points, spaced a fifth of three
	 * quarters of the stroke width apart on the longer axis.
	 */
	void drawPath_old(MyPath myPath, MyPaint myPaint)
	{
		if(0 == myPath.getPathList().size())
			return;
		int listSize = myPath.getPathList().size();
		float width = myPaint.getStrokeWidth() * 3/4;
		float cutDistance = width / 5;
		float x0;
		float y0;
		float x1 = 0;
		float y1 = 0;
		paint.setAlpha(myPaint.getAlpha());
		for (int i=0; i < listSize; i++)
		{
			x0 = x1;
			y0 = y1;
			x1 = myPath.getPathList().get(i).x;
			y1 = myPath.getPathList().get(i).y;
			if(i != 0)
			{
				// Stamp count is the larger axis delta divided by cutDistance, made positive and
				// at least 1; e.g. width 20 gives cutDistance 3, so a 30-pixel horizontal move
				// gives 10 stamps.
				int tt = (int)(((x1-x0)/cutDistance)*((x1-x0)/cutDistance) > ((y1-y0)/cutDistance)*((y1-y0)/cutDistance) ? ((x1-x0)/cutDistance): ((y1-y0)/cutDistance));
				if(0 > tt)
					tt *= -1;
				int t = 0 == tt ? 1 : tt;
				float ttx = (x1-x0)/t;
				float tty = (y1-y0)/t;
				for(int j=0; j < t; j++)
				{
					RectF fRect = null;
					// Full-size stamps from index 2 to listSize-3, five sixths at index 1 and
					// listSize-2, four sixths on the final segment; each rect starts at the point
					// rather than being centred on it.
					if(i >= 1 && listSize-2 >= i)
					{
						if(i >= 2 && listSize-3 >= i)
							fRect = new RectF(x0+ttx*j, y0+tty*j, x0+ttx*j+width, y0+tty*j+width);
						else
							fRect = new RectF(x0+ttx*j, y0+tty*j, x0+ttx*j+5*width/6, y0+tty*j+5*width/6);
					} else
					{
						fRect = new RectF(x0+ttx*j, y0+tty*j, x0+ttx*j+4*width/6, y0+tty*j+4*width/6);
					}
					canvas.drawBitmap(myPaint.getTexture(), null, fRect, paint);
				}
			}
		}
	}

	// 曲線からベジェへ段数を決めてパスへ
	void drawPath(MyPath myPath, MyPaint myPaint)
	{
		// Defaults to the main view and to not overlaid.
		drawPath(myPath, myPaint, true);
	}

	void drawPath(MyPath myPath, MyPaint myPaint, boolean _mainView)
	{
		drawPath(myPath, myPaint, _mainView, false);
	}

	void drawPath(MyPath myPath, MyPaint myPaint,
				  boolean _mainView, boolean _overlaid)
	{
		if(null == myPath || myPath.getPathList().size() == 0)
			return;
		float drawWidth = myPaint.getStrokeWidth();
		// A floor of 1 keeps the divisions by drawWidth below finite.
		if(drawWidth < 1.0f)
			drawWidth = 1.0f;
		Rect srcRect = null;
		Bitmap bmpTexture = myPaint.getTexture();
		if(bmpTexture != null)
		{
			int bmpWidth = bmpTexture.getWidth();
			int bmpHeight = bmpTexture.getHeight();
			srcRect = new Rect(0, 0, bmpWidth, bmpHeight);
		}
		MyPaint.TextureType plotType = myPaint.getPenType();
		// Only textured pens set alpha here; pens without a type draw with their own paint further
		// down.
		if(plotType != null)
			paint.setAlpha(myPaint.getAlpha());
		final float ratioCurve4 = 5.2f;
		float baseX1 = 0;
		float baseY1 = 0;
		float baseX2 = 0;
		float baseY2 = 0;
		float baseX3 = 0;
		float baseY3 = 0;
		float baseX4 = 0;
		float baseY4 = 0;
		final int listSize = myPath.getPathList().size();
		ArrayList<Point> midPathList = new ArrayList<Point>();
		float pevPx = -1;
		float pevPy = -1;
		int startPoint = -1; // ペインティングのきりかえ開始点を捜す
		int endPoint = -1;
		for (int i1=0; i1 < listSize-1; i1++)
		{
			float[][] p4 = new float[4][2]; // ４ポイントひとつのコントローライン
			baseX1 = myPath.getPathList().get(i1).x;        // ０
			baseY1 = myPath.getPathList().get(i1).y;
			baseX2 = myPath.getPathList().get(i1+1).x;      // ３
			baseY2 = myPath.getPathList().get(i1+1).y;
			baseX3 = myPath.getPathList().get(i1-1 >= 0 ? i1-1 : 0).x; // ０の始点
			baseY3 = myPath.getPathList().get(i1-1 >= 0 ? i1-1 : 0).y;
			baseX4 = myPath.getPathList().get(i1+2 >= listSize ? listSize-1 : i1+2).x; // ３の終点
			baseY4 = myPath.getPathList().get(i1+2 >= listSize ? listSize-1 : i1+2).y;

			p4[0][0] = baseX1;
			p4[0][1] = baseY1;
			// Handles extend each end away from its outer neighbour at 1/5.2 of that distance;
			// e.g. with points (0,0),(10,0) before and after, the start handle sits at about
			// (11.92,0). At the path ends the neighbour index is clamped, so that handle falls
			// onto the point itself.
			p4[1][0] = baseX1 + (baseX1 - baseX3)/ratioCurve4; // 接線＝パスの角度から求める
			p4[1][1] = baseY1 + (baseY1 - baseY3)/ratioCurve4;
			p4[2][0] = baseX2 + (baseX2 - baseX4)/ratioCurve4;
			p4[2][1] = baseY2 + (baseY2 - baseY4)/ratioCurve4;
			p4[3][0] = baseX2;
			p4[3][1] = baseY2;

			// ポイント間の距離が開いているほど段数を増やす
			double ll = Math.sqrt((p4[0][0]-p4[3][0])*(p4[0][0]-p4[3][0])+(p4[0][1]-p4[3][1])*(p4[0][1]-p4[3][1]));
			// Chord length is clamped to 1..1000 so the sample count stays bounded.
			ll = (ll < 1) ? 1 : ll > 1000 ? 1000 : ll;
			int nResolution = 20;
			if(plotType == MyPaint.TextureType.PENCIL)
			{
				// E.g. a 50-pixel chord with width 10 gives 25 samples for a pencil.
				nResolution = (int) (5 * ll / (double)drawWidth);
			} else if(plotType == MyPaint.TextureType.GPEN)
			{
				nResolution = (int) (8 * ll / (double)drawWidth);
				if(drawWidth <= WIDTH_FINE)
					nResolution = nResolution/3;
				else if(drawWidth <= WIDTH_FINE2)
					nResolution = nResolution/2;
				else if(drawWidth >= WIDTH_FINE5)
					nResolution = nResolution*3;
				else if(drawWidth >= WIDTH_FINE4)
					nResolution = nResolution*2;
				else if(drawWidth >= WIDTH_FINE3)
					nResolution = nResolution*1;
			} else if(plotType == MyPaint.TextureType.SYMBOL)
			{
				nResolution = (int) (0.85f * ll / (double)drawWidth);
			}
			// At least 10 samples per segment; this also keeps the array from being empty. Pens
			// without a type keep 20.
			nResolution = nResolution <= 10 ?  10 : nResolution;
			float[][] qPoints = new float[nResolution][2]; //出力結果
			// Samples run from t=0 up to just short of t=1, so the next segment's first sample
			// supplies this segment's end point.
			genBezier(p4, qPoints, nResolution);

			for(int j=0; j < nResolution; j++)
			{
				float checkpx=qPoints[j][0];
				float checkpy=qPoints[j][1];
				if(midPathList.size() != 0)
				{
					// tt is the squared distance to the last kept sample; on the main view a
					// sample is dropped when tt is under drawWidth/4.2, e.g. width 21 drops
					// samples within about 2.24 px.
					float tt = ((checkpx - midPathList.get(midPathList.size()-1).getX())*(checkpx - midPathList.get(midPathList.size()-1).getX())
								+(checkpy - midPathList.get(midPathList.size()-1).getY())*(checkpy - midPathList.get(midPathList.size()-1).getY()));
					if(0 > tt)
						tt *= -1;
					if(tt < drawWidth/4.2f && _mainView) // 次のパスと隣接してる時
						continue;
				}
				midPathList.add(new Point(checkpx, checkpy));
			}

			// 最初の区間と終わり手前の区間を書き込んだ後の点数を記憶
			if(i1 == 0)
				startPoint = midPathList.size();
			else if(i1 == listSize-4)
				endPoint = midPathList.size();
		}
		// Paths with fewer than five points never set endPoint, so both markers fall back to the
		// middle of the samples.
		if(endPoint < startPoint)
		{
			startPoint = midPathList.size()/2;
			endPoint = startPoint+1;
		}

		ArrayList<Point> smoothPathList;
		// Smoothing applies to pencil, to GPEN when not overlaid, and to pens with no type; other
		// pens use the raw samples.
		if(plotType != MyPaint.TextureType.PENCIL
		   && (plotType != MyPaint.TextureType.GPEN || _overlaid)
		   && plotType != null)
		{
			smoothPathList = midPathList;
		} else
		{
			// 前後の点の平均をとって線をなめらかにする
			smoothPathList = new ArrayList<Point>();
			int midLength = midPathList.size();
			int smoothRange;
			if(myPaint.getSmooth())
			{
				smoothRange = myPaint.getSmoothRange();
				if(drawWidth <= WIDTH_FINE)
					smoothRange = smoothRange/2;
				else if(drawWidth <= WIDTH_FINE2)
					smoothRange = (int)(smoothRange/1.5f);
			} else
			{
				smoothRange = 5;
			}
			// E.g. with smoothing off (range 5), width 10 and scale 100, averageRange is 10, so up
			// to 5 neighbours on each side are averaged.
			int range = (int)(smoothRange*20/drawWidth);
			int averageRange = (int)(range*100/myPaint.getScale());
			if(averageRange <= 3)
				averageRange = 3;
			float smoothX = 0;
			float smoothY = 0;
			for(int k=0; k < midLength; k++)
			{
				float currentX = midPathList.get(k).getX();
				float currentY = midPathList.get(k).getY();
				if(k == 0)
				{
					smoothPathList.add(new Point(currentX, currentY));
					smoothX = currentX;
					smoothY = currentY;
				} else if(k < midLength-1)
				{
					// The window is cut to the shorter side so it stays centred; e.g. at k=1 only
					// samples 0 to 2 are averaged.
					int half = averageRange/2;
					int from = k-half < 0 ? 0 : k-half;
					int to = k+half > midLength-1 ? midLength-1 : k+half;
					int min = Math.min(k-from, to-k);
					float sumX = 0;
					float sumY = 0;
					float count = 0;
					for(int m=k-min; m <= k+min; m++)
					{
						sumX += midPathList.get(m).getX();
						sumY += midPathList.get(m).getY();
						count += 1;
					}
					smoothX = sumX/count;
					smoothY = sumY/count;
					smoothPathList.add(new Point(smoothX, smoothY));
				} else
				{
					// 最後の点はひとつ前の点を使う
					smoothPathList.add(new Point(smoothX, smoothY));
				}
			}
		}

		if(!_mainView)
		{
			// With start 0 and end at the last index, neither taper branch below can match, so off
			// the main view every stamp gets full width.
			endPoint = smoothPathList.size()-1;
			startPoint = 0;
		}

		int finalLength2 = smoothPathList.size();

		if(plotType == null)
		{
			// テクスチャなしは普通のパスで描く
			Path linePath = new Path();
			float prevX = 0;
			float prevY = 0;
			for(int j=0; j<finalLength2; j++)
			{
				float currentX = smoothPathList.get(j).getX();
				float currentY = smoothPathList.get(j).getY();
				if(j == 0)
				{
					linePath.reset();
					linePath.moveTo(currentX, currentY);
				} else if(j < finalLength2-1)
				{
					linePath.lineTo(currentX, currentY);
				} else
				{
					linePath.lineTo(prevX, prevY);
				}
				prevX = currentX;
				prevY = currentY;
			}
			if(myPaint != null && myPaint.getPaint() != null)
			{
				// The shared paint is replaced by a copy of the pen's paint, and nothing is drawn
				// if the pen has none.
				paint = new Paint(myPaint.getPaint());
				canvas.drawPath(linePath, paint);
			}
			return;
		}

		// おのおの描く
		float previousLength = 0;
		for(int j=0; j<finalLength2; j++) 
		{
			float turnPoint = drawWidth;
			// 始点と終点は細く薄くする
			if(plotType == MyPaint.TextureType.PENCIL || plotType == MyPaint.TextureType.GPEN)
			{
				if(j < finalLength2-3)
				{
					if(j >= 0 && j < startPoint)
					{
						// Fade-in grows width linearly from a floor of a third; e.g. startPoint
						// 20, width 12, j=5 gives 3, raised to 4, and pencil alpha 255*5/20=63.
						turnPoint = drawWidth*j/(float)startPoint;
						if(turnPoint <= drawWidth/3)
							turnPoint = drawWidth/3;
						int coefficient = myPaint.getAlpha();
						if(plotType==MyPaint.TextureType.GPEN)
							coefficient = 1 + (1*coefficient/4);
						paint.setAlpha(coefficient*j/startPoint);
					} else if(endPoint <= j && j < finalLength2 && !_overlaid)
					{
						// Fade-out mirrors the fade-in over the samples after endPoint and is
						// skipped when overlaid.
						turnPoint = drawWidth*(finalLength2-j)/(float)(finalLength2-endPoint);
						if(turnPoint <= drawWidth/3)
							turnPoint = drawWidth/3;
						int coefficient = myPaint.getAlpha();
						if(plotType==MyPaint.TextureType.GPEN)
							coefficient = 1 + (1*coefficient/4);
						paint.setAlpha(coefficient*(finalLength2-j)/(finalLength2-endPoint));
					} else
					{
						if(plotType==MyPaint.TextureType.GPEN)
						{
							int coefficient = 1 + (1*myPaint.getAlpha()/4);
							paint.setAlpha(coefficient);
						}
					}
				} else
				{
					// 最後の3点は描かない
					return;
				}
			}
			// Square of side turnPoint centred on the sample.
			RectF dstRect = new RectF((2*smoothPathList.get(j).getX()-turnPoint)/2,
									 (2*smoothPathList.get(j).getY()-turnPoint)/2,
									 (2*smoothPathList.get(j).getX()+turnPoint)/2,
									 (2*smoothPathList.get(j).getY()+turnPoint)/2);
			if(plotType == MyPaint.TextureType.PENCIL || plotType == MyPaint.TextureType.GPEN)
			{
				canvas.drawBitmap(myPaint.getTexture(), null, dstRect, paint);
			} else if(plotType == MyPaint.TextureType.SYMBOL)
			{
				// 一定の間隔が開いた時だけ描く
				float currentX = smoothPathList.get(j).getX();
				float currentY = smoothPathList.get(j).getY();
				previousLength += (float)Math.sqrt((currentX-pevPx)*(currentX-pevPx)+(currentY-pevPy)*(currentY-pevPy));
				// The first sample is always stamped, then another whenever the distance travelled
				// passes 1.25 widths, e.g. every 20 px for width 16.
				if((pevPx == -1 && pevPy == -1)||previousLength > 1.25*drawWidth)
				{
					canvas.drawBitmap(myPaint.getTexture(), srcRect, dstRect, paint);
					previousLength = 0; 
				}
				pevPx = currentX;
				pevPy = currentY;
			}
		}
	}

	//  ベジエ計算
	int  genBezier(float[][] controlPoints, float[][] curveCoords, int iterationNum)
	{
		int  i = 0;
		int  unity = iterationNum;
		float  t = 0;
		float tstep = 1.0f / (float)unity;

		for(i = 0; t <= 1.0f && i < unity; i++, t+=tstep)
		{
			// curve data
			curveCoords[i][0] = controlPoints[0][0] * (1-t) * (1-t) * (1-t)
				+ controlPoints[1][0] * 3 * t * (1-t)*(1-t)
				+ controlPoints[2][0] * 3 * t * t * (1-t)
				+ controlPoints[3][0] * t * t * t;
			
			// curve data
			curveCoords[i][1] = controlPoints[0][1] * (1-t)*(1-t)*(1-t)
				+ controlPoints[1][1] * 3 * t * (1-t) * (1-t)
				+ controlPoints[2][1] * 3 * t * t * (1-t)
				+ controlPoints[3][1] * t * t * t;
		}
		return i;
	}
}
