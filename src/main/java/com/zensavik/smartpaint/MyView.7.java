package com.zensavik.smartpaint;
import android.graphics.Path;
import android.graphics.Region;
import android.view.View;
import java.util.ArrayList;

public class MyView extends View {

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
		 * A null source leaves all fields at their defaults: zero coordinates and both flags
		 * false.
		 */
		Cordinate(Cordinate cord){
			if(cord==null)
				return;
			
			
			this.x = cord.x;
			this.y = cord.y;
			this.edge = cord.edge;
			this.selected = cord.selected;
				
		}
	}
	
	class ClipCoordinatesInfo{
		ArrayList<Cordinate> coords;
		Region.Op op;
		int angle;
	
		ClipCoordinatesInfo(ArrayList<Cordinate> coords, int angle, Region.Op op){
			
			this.coords = coords;
			this.angle = angle;
			this.op = op;
			
					
		}
	
		/**
		 * A null source leaves coords and op null and angle zero; a non-null source gets each
		 * point copied so edits do not reach the original.
		 */
		ClipCoordinatesInfo(ClipCoordinatesInfo clipCoordinatesInfo){
			
			if(clipCoordinatesInfo==null)
				return;
			
			coords = new ArrayList<Cordinate>();
			for(int i =0; i<clipCoordinatesInfo.coords.size(); i++){
				
				Cordinate cord = new Cordinate(clipCoordinatesInfo.coords.get(i));
				coords.add(cord);
			}
			angle = clipCoordinatesInfo.angle;
			op = clipCoordinatesInfo.op;
					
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
	
	  ArrayList<Cordinate> canvas2Display(ArrayList<Cordinate> coords) {
		  
		  // Empty or null input gives null rather than an empty list; callers must check for it.
		  if(coords==null ||coords.size()==0)
			  return null;
		  ArrayList<Cordinate> retCoords=new ArrayList<>();
		int size = coords.size();
		for(int i=0; i<size; i++){
			float x = coords.get(i).x;
			float y = coords.get(i).y;
			
			float xd = getDisplayX(x);
			float yd = getDisplayY(y);
			boolean edge = coords.get(i).edge;
			boolean selected = coords.get(i).selected;
			Cordinate cor = new Cordinate(xd, yd, edge, selected);
			retCoords.add(cor);
		}
		
		  return retCoords;
		  
	  }


	 
	 ArrayList<ClipCoordinatesInfo> canvas2DisplayForClipCoordinatesInfos(ArrayList<ClipCoordinatesInfo> clipCoordinatesInfos) {

		if(clipCoordinatesInfos==null || clipCoordinatesInfos.size() ==0){
			return null;
		}
		 ArrayList<ClipCoordinatesInfo> ret = new ArrayList<MyView.ClipCoordinatesInfo>();

		int size = clipCoordinatesInfos.size();
		for(int i=0; i< size; i++){
			
			ClipCoordinatesInfo clipCoordinatesInfo = clipCoordinatesInfos.get(i);
			Region.Op op = clipCoordinatesInfo.op;
			ArrayList<Cordinate> retC = new ArrayList<Cordinate>();
			
			ArrayList<Cordinate> coordinates = clipCoordinatesInfo.coords;
			// Entries with no coordinates are dropped, so the result can be shorter than the
			// input.
			if(coordinates==null || coordinates.size()==0){
				continue;
			}
			
			int size2 =  coordinates.size();
			for(int j=0; j<size2; j++ ){
			
				Cordinate cord = coordinates.get(j);
				
				
				float x = cord.x;
				float y = cord.y;
				float xd = getDisplayX(x);
				float yd = getDisplayY(y);
				boolean edge = cord.edge;
				boolean selected = cord.selected;
				Cordinate retCord = new Cordinate(xd, yd, edge, selected);
				retC.add(retCord);
				
			}
			
			int angle = clipCoordinatesInfo.angle;
			
			ClipCoordinatesInfo retClipCoordinatesInfo = new ClipCoordinatesInfo(retC, angle, op);
			
			ret.add(retClipCoordinatesInfo);
		}
		
		 return ret;
	}



	
	ArrayList<Cordinate> display2Canvas(ArrayList<Cordinate> coords) {
		if(coords==null || coords.size()==0)
			return null;
		
		int size = coords.size();
		ArrayList<Cordinate> ret = new ArrayList<MyView.Cordinate>();
		for(int i=0; i<size; i++){
			Cordinate cord = coords.get(i);
			
			float x = cord.x;
			float y = cord.y;
			
			float xc = getCanvasX(x);
			float yc = getCanvasY(y);
			boolean edge = cord.edge;
			boolean selected = cord.selected;
			
			Cordinate retCord = new Cordinate(xc, yc, edge, selected);
			ret.add(retCord);
			
			
		}
		
		return ret;
	}
	
		
	
	  Path coordinates2Path(ArrayList<Cordinate> coords,
			boolean beCanvasCoords, boolean needToClose) {

		  return coordinates2Path(coords, 0,  beCanvasCoords, needToClose);
	}



	Path coordinates2Path(
						  ArrayList<Cordinate> coords, boolean beCanvasCoords) {
		  return coordinates2Path(coords, 0,  beCanvasCoords, true);
}
	
	Path coordinates2Path(ArrayList<Cordinate> coords, int angle,
			boolean beCanvasCoords,boolean needToClose) {
	
		if(coords==null)
			return null;
		
		int size = coords.size();
		
		float[] xArr = new float[size];
		float[] yArr = new float[size];
		
		if(beCanvasCoords){//如果是画布坐标，取坐标要转换
			for(int i=0; i<size; i++){
				if(size==0){
					return null;
				}
			
				xArr[i]= getCanvasX(coords.get(i).x);
				yArr[i]=getCanvasY(coords.get(i).y);
	
				}
			}else{
				for(int i=0; i<size; i++){
					if(size==0){
						return null;
					}
					
					xArr[i] = coords.get(i).x;
					yArr[i] =  coords.get(i).y;
					
				}
			}
		
		
		if(angle!=0){
			//获得坐标的最大最小值，以其中心旋转
			float minX=10000;
			float minY=10000;
			float maxX=0;
			float maxY=0;
			for(int i=0; i<size; i++){
				
				minX = Math.min(minX, xArr[i]);
				minY = Math.min(minY, yArr[i]);
				maxX = Math.max(maxX, xArr[i]);
				maxY = Math.max(maxY, yArr[i]);
			}
			
			
			
			// The box centre, for example x from 20 to 100, gives 60.
			float centerX = minX + (maxX-minX)/2;
			float centerY = minY + (maxY-minY)/2;
		    
			
			for(int i=0; i<size; i++){
				MyPoint p = getCanvasXY_concideringAngle(xArr[i], yArr[i], centerX, centerY, angle);
				
				xArr[i] = p.x;
				yArr[i] = p.y;
				
			}
			
		}
		
		
		
		Path path = new Path();
		
		if(size>=2){
			// A curved first point is itself a control point, so the path starts at the midpoint
			// between points 0 and 1 instead; for example (0,0) and (10,4) start at (5,2).
			if(coords.get(0).edge)
				path.moveTo(xArr[0], yArr[0]);
			else
				path.moveTo((xArr[0]+xArr[1])/2, (yArr[0]+yArr[1])/2);
	
			
		}
			
		// With needToClose, i runs to size so index wraps to 0 and the last segment returns to the
		// first point; fewer than two points yields null from inside the loop, while an empty list
		// with no iterations never reaches it.
		for(int i=1; i<=xArr.length; i++){
			if(size==0){
				return null;
			}
			
			if(size==1){
				return null;
			}
			
		
			
			if(needToClose==false){//是否需要首尾闭合？
				// Open paths stop before the last point, since its segment would need point size
				// as the next neighbour.
				if(i>=size-1){
					break;
				}
			}	
			
			int index = i%size;			
			if(coords.get(index).edge)
				path.lineTo(xArr[index], yArr[index]);
			else
			{
				// A curved point acts as the control point and the curve ends at the midpoint to
				// the next point, so consecutive curves join smoothly; (i+1)%size wraps to the
				// start on the last pass.
				path.quadTo(xArr[index], yArr[index], ((xArr[index]+xArr[(i+1)%size])/2), (yArr[index]+yArr[(i+1)%size])/2 );
			}
			
		}
		
		
	         	if(needToClose){//是否需要首尾闭合？
		          	// These extra segments apply only with more than two points, ending the
		          	// outline on point 0 or point 1 when either is a straight-line endpoint.
		          	if(coords!=null && coords.size()>2){
			         	if(coords.get(0).edge){//第一个点为直线端点
			         		path.lineTo(xArr[0], yArr[0]);//线需要进行闭合
		        		
		        		}
			        }
			      if(coords!=null && coords.size()>2){
				     	if(coords.get(1).edge){//第二个点为直线端点
				      		path.lineTo(xArr[1], yArr[1]);//线需要进行闭合
		        		
		        		}
			        }
	         	}
		
		return path;
		
	}

}
