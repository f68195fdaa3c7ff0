/*
 * Static helpers for the paint app, plus a small holder for read results. The instance fields
 * carry what the readers return. readId yields an id string and the offset just past it. readInfo
 * yields a byte block and the offset just past it. Both use -1 or null to mark a failed read.
 * addHeader writes the layout they read: a 4-byte little-endian id length, the id bytes, a 4-byte
 * little-endian data length, then the data. The other helpers convert bitmaps to and from encoded
 * bytes, flood-fill a bitmap, measure text and distances, and read an image file's EXIF rotation.
 */
package com.zensavik.smartpaint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class MyLib {
	byte[] info;
	String id;
	int start;
	/**
	 * Used by readId; info stays null.
	 */
	MyLib(String id,int start){
		this.id = id;
		this.start = start;
	}
	/**
	 * Used by readInfo. With null info the constructor returns before storing anything, so info
	 * stays null and getOffset returns 0.
	 */
	MyLib(byte[] info,int start){
		if(info == null){
			return;
		}
		this.info = info;
		this.start = start;
	}
	public int getOffset(){
		return start;
	}
	public String getId(){
		return id;
	}
	public byte[] getInfo(){
		return info;
	}
	/**
	 * 数値を4byteに変換
	 * @param value
	 * @return
	 */
	public static byte[] intTo4byte(int value){
		// Little-endian, lowest byte first: 258 (0x102) becomes {2, 1, 0, 0}.
		byte[] result = new byte[4];
		result[0] = (byte)(value & 0xff);
		result[1] = (byte)((value>>8) & 0xff);
		result[2] = (byte)((value>>16) & 0xff);
		result[3] = (byte)((value>>24) & 0xff);
		return result;
	}
	/**
	 * 4byteを数値に変換
	 * @param array
	 * @return
	 */
	public static int byte4toInt(byte[] array){
		// Reverses intTo4byte and reads only the first four bytes, so the array must hold at least
		// four. Masking with 0xff keeps a negative byte from sign-extending into the higher bytes.
		return (array[0] & 0xff)
		| ((array[1] & 0xff)<<8)
		| ((array[2] & 0xff)<<16)
		| ((array[3] & 0xff)<<24);
	}
	public static long byte4toLong(byte[] array){
		return  (long)(array[0] & 0xff)
		| ((array[1] & 0xff)<<8)
		| ((array[2] & 0xff)<<16)
		| ((array[3] & 0xff)<<24);
	}
	/**
	 * ビットマップをbyte[]に変換(ByteArrayOutputStreamを使用)
	 * 通常 png形式を選択すること
	 * @param image
	 * @param format
	 * @param quality
	 * @return
	 */
	public static byte[] bmp2bytes(Bitmap image,Bitmap.CompressFormat format,int quality){
		if(image ==  null){
			return null;
		}
		// compress writes the encoded image into the stream; lossless formats such as PNG ignore
		// quality.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(format, quality, baos);
		return baos.toByteArray();
	}
	/**
	 * idとデータを結合して配列に収める処理
	 * @param header
	 * @param data
	 * @return
	 */
	public static byte[] addHeader(String header,byte[] data){
		// The single array is wrapped in a list so the list overload can prepend the three header
		// arrays. The copy loop then joins all four in order.
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		list.add(data);
		int length = addHeader(header,list);
		byte[] all = new byte[length];
		int offset = 0;
		for(int i=0;i<list.size();i++){
			System.arraycopy(list.get(i), 0, all, offset, list.get(i).length);
			offset += list.get(i).length;
		}
		return all;
	}
	/**
	 * idと複数のデータを結合して配列に収める処理
	 * @param header
	 * @param list
	 * @return
	 */
	public static int addHeader(String header,ArrayList<byte[]> list){
		// Changes the caller's list by inserting the id length, the id bytes and the data length
		// at its front. Returns the byte count of everything in the list. The id uses the platform
		// default charset, as the decode in readId does. Example: header "ab" with one 10-byte
		// array gives 4 + 2 + 4 + 10 = 20.
		int size = list.size();
		byte[] b_id = MyLib.intTo4byte(header.getBytes().length);
		byte[] id = header.getBytes();
		int total = 0;
		for(int i=0;i<size;i++){
			if(size == 0){
				return 0;
			}
			total += list.get(i).length;
		}
		// The length field counts only the data arrays, which is the block size readInfo copies
		// after it.
		byte[] b_length = MyLib.intTo4byte(total);
		list.add(0,b_length);
		list.add(0,id);
		list.add(0,b_id);
		return b_id.length+id.length+b_length.length+total;
	}
	/**
	 * byte[]からidを読み取って文字列とそのデータ開始点を返す
	 * @param b
	 * @param offset
	 * @return
	 */
	public static MyLib readId(byte[] b,int offset){
		// The result starts as a failure with start -1 and becomes a success only at the end.
		MyLib result = new MyLib("",-1);
		// At least one byte must lie beyond the 4-byte length field.
		if(offset+4 >= b.length){
			result.start = -1;
			result.id = "";
			return result;
		}
		byte[] b_leng = new byte[4];
		System.arraycopy(b, offset, b_leng, 0, 4);
		offset += 4;
		int leng = MyLib.byte4toInt(b_leng);
		// An id length outside 1..100 is treated as corrupt; the two cases get distinct marker
		// ids.
		if(leng < 1){
			result.start = -1;
			result.id = "NG(1)";
			return result;
		}
		if(leng > 100){
			result.start = -1;
			result.id = "NG(2)";
			return result;
		}
		offset += leng;
		// At least one byte must follow the id, so an id ending exactly at the buffer end is
		// rejected. Example: a 20-byte buffer, offset 0 and stored length 5 give id bytes 4..8 and
		// start 9, where readInfo can continue.
		if(offset >= b.length){
			result.start = -1;
			result.id = "";
			return result;
		}
		byte[] id = new byte[leng];
		System.arraycopy(b, offset-leng, id, 0, leng);
		String str = new String(id);
		result.start = offset;
		result.id = str;
		return result;
	}
	/**
	 * byte[]から指定offsetに記録されたデータを取り出す
	 * @param b
	 * @param offset
	 * @return
	 */
	public static MyLib readInfo(byte[] b,int offset){
		// Expects a 4-byte little-endian length at offset, as addHeader writes, followed by at
		// least that many bytes. A negative stored length makes the allocation below throw
		// NegativeArraySizeException.
		byte[] b_leng = new byte[4];
		System.arraycopy(b, offset, b_leng, 0, 4);
		offset += 4;
		int leng = MyLib.byte4toInt(b_leng);
		byte[] data;
		// Lengths of 100 MiB (104857600 bytes) or more are not copied; the result then has null
		// info and, through the constructor, offset 0.
		if(leng < 1024*1024*100){
			data = new byte[leng];
			System.arraycopy(b, offset, data, 0, leng);
		}
		else{
			data = null;
		}
		return new MyLib(data,offset+leng);
	}
    public static Bitmap pngToBitmap(byte[] d){
    	return pngToBitmap(d, Bitmap.Config.ARGB_8888);
    }
    public static Bitmap pngToBitmap(byte[] d,Bitmap.Config mConfig){
    	if(d == null){
    		return null;
    	}
	    // BitmapFactory decodes any format it supports, not only PNG, and returns null when it
	    // cannot.
	    Bitmap b = BitmapFactory.decodeByteArray(d, 0, d.length);
	    if(b == null){
	    	return null;
	    }
	    else{
	    	// copy(config, true) converts to the requested pixel config and gives a mutable
	    	// bitmap, so callers can draw or fill on it.
	    	return Bitmap.createBitmap(b.copy(mConfig, true));
	    }
    }
	public static int distance(int x1,int y1,int x2,int y2){
		float x = Math.abs(x1-x2);
		float y = Math.abs(y1-y2);		
		// Truncated, not rounded: (0,0)-(3,4) gives 5, but (0,0)-(1,1) gives 1 from 1.414.
		return (int)(float)Math.sqrt(x*x+y*y);
	}
	public static float distance(float x1,float y1,float x2,float y2){
		float x = Math.abs(x1-x2);
		float y = Math.abs(y1-y2);		
		return (float)Math.sqrt(x*x+y*y);
	}
	/**
	 * Breadth-first flood fill run in rounds. Each round moves the pending points into temp,
	 * paints those that match, and queues their four neighbours for the next round. Seeding with
	 * the four neighbours means the start pixel is painted only when a painted neighbour queues it
	 * back.
	 */
	public static void doBucket(Bitmap bmp,int x,int y,int colorBefore, int colorAfter) {
		if (colorBefore == colorAfter) {
			return;
		}
		ArrayList<Point> temp = new ArrayList<Point>();
		ArrayList<Point> newPoints = new ArrayList<Point>();
		newPoints.add(new Point(x,y-1));
		newPoints.add(new Point(x,y+1));
		newPoints.add(new Point(x-1,y));
		newPoints.add(new Point(x+1,y));

		int i,j;
		while (true) {
			temp.clear();
			int newPointsSize = newPoints.size();
			// The fill ends when no points are pending, or when one round holds more than 384300
			// points, which leaves the area partly filled.
			if( newPointsSize == 0 || newPointsSize > 384300){
				return;
			}
			for(i=0;i<newPointsSize;i++){
				if(newPoints.size() != 0){
					temp.add(newPoints.get(i));
				}
			}
			newPoints.clear();
			int tempSize = temp.size();
			for (j = 0; j < tempSize; j++) {
				if(tempSize == 0){
					break;
				}
				Point v = temp.get(j);
				// Out-of-bounds points are dropped here, not when they are queued.
				if (v.x < 0 || v.x > bmp.getWidth()-1 || v.y < 0 || v.y > bmp.getHeight()-1) {
					continue;
				}
				// A pixel already in colorAfter is never repainted. This stops points queued
				// twice, or leading back, from being expanded again.
				int curColor = bmp.getPixel(v.x,v.y);
				// Tolerance match: each RGB channel must be within 99 of colorBefore and alpha
				// within 19. Example: with colorBefore opaque (255,0,0), a pixel (200,50,30) at
				// alpha 240 differs by 55, 50, 30 and 15, so it is painted.
				if( (curColor != colorAfter)
					&&(Math.abs(Color.red(curColor)-Color.red(colorBefore)) < 100)
					&&(Math.abs(Color.green(curColor)-Color.green(colorBefore)) < 100)
					&&(Math.abs(Color.blue(curColor)-Color.blue(colorBefore)) < 100)
					&&(Math.abs(Color.alpha(curColor)-Color.alpha(colorBefore)) < 20)
					){
					bmp.setPixel(v.x, v.y, colorAfter);
				}
				else if( curColor != colorAfter
					&& Color.alpha(curColor) < 200 && Color.alpha(colorBefore) < 10){
					bmp.setPixel(v.x, v.y, colorAfter);
				}
				else{
					continue;
				}
				// Only painted pixels spread.
				newPoints.add(new Point(v.x,v.y-1));
				newPoints.add(new Point(v.x,v.y+1));
				newPoints.add(new Point(v.x-1,v.y));
				newPoints.add(new Point(v.x+1,v.y));
			}
		}
	}
	/**
	 * The text is unused. The height comes from the paint's font metrics, where ascent is
	 * negative, so descent minus ascent spans above and below the baseline.
	 */
	public static float getHight(String text,Paint paint){
		Paint.FontMetrics m = paint.getFontMetrics();
		return m.descent - m.ascent;
	}
	static int getStringWidth(String text,Paint paint){
	float[] widths = new float[text.length()];
	// Sums the per-character advance widths. Each += on the int truncates the running total:
	// widths 2.6 and 2.6 give 2, then 4, not 5.
	int count = paint.getTextWidths(text, widths);
	int width = 0;
	for (int i = 0; i < count; i++) {
		width += widths[i];
	}
	return width;
	}
	/**
	 * Returns a mutable bitmap with the same size, config and pixels. It parks the pixel data in a
	 * memory-mapped temporary file on external storage and recycles the input so its memory can be
	 * freed. It then creates a new blank bitmap and copies the pixels back. I/O errors print a
	 * stack trace and are not rethrown.
	 */
	public static Bitmap convertToMutable(Bitmap imgIn) {
	    try {
	        //this is the file going to use temporally to save the bytes. 
	        // This file will not be a image, it will store the raw image data.
	        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "temp.tmp");

	        //Open an RandomAccessFile
	        //Make sure you have added uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE"
	        //into AndroidManifest.xml file
	        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");

	        // get the width and height of the source bitmap.
	        int width = imgIn.getWidth();
	        int height = imgIn.getHeight();
	        Bitmap.Config type = imgIn.getConfig();

	        //Copy the byte to the file
	        FileChannel channel = randomAccessFile.getChannel();
	        // Sized rowBytes times height, the byte count copyPixelsToBuffer writes.
	        MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, imgIn.getRowBytes() * height);
	        imgIn.copyPixelsToBuffer(map);
	        //recycle the source bitmap, this will be no longer used.
	        imgIn.recycle();
	        System.gc();// try to force the bytes from the imgIn to be released

	        //Create a new bitmap to load the bitmap again. Probably the memory will be available.
	        imgIn = Bitmap.createBitmap(width, height, type);
	        // Rewinds the buffer the earlier copy advanced, so reading starts at the first pixel.
	        map.position(0);
	        //load it back from temporary
	        imgIn.copyPixelsFromBuffer(map);
	        //close the temporary file and channel , then delete that also
	        channel.close();
	        randomAccessFile.close();

	        // delete the temp file
	        file.delete();

	    } catch (FileNotFoundException e) {
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }

	    // After a successful run this is the new bitmap and the input has been recycled, so
	    // callers must use the returned value.
	    return imgIn;
	}
	/**
	 * Maps the EXIF orientation tag to degrees: 90, 180, or -90 for the 270 case. Normal, missing,
	 * mirrored or unreadable tags give 0.
	 */
	public static int getOrientationFromExif(String filePath) {
		int orientation = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(filePath);
			int orientation2 = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,0);
			switch (orientation2) {
				case ExifInterface.ORIENTATION_NORMAL:
					break;
	
				case ExifInterface.ORIENTATION_ROTATE_90:
					orientation = 90;
					break;

				case ExifInterface.ORIENTATION_ROTATE_180:
					orientation = 180;
					break;

				case ExifInterface.ORIENTATION_ROTATE_270:
					orientation = -90;
					break;

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return orientation;
	}
}
