/*
 * Static file helpers that delete a path, or read a whole file into a byte array from the app's
 * private storage or from a directory on disk.
 */
package com.zensavik.smartpaint;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileLib {
	FileLib(){			
	}
	public static boolean delete(String path) 
	{
	    File file = new File(path);
	    // Returns false only when nothing exists at the path; otherwise it requests deletion and
	    // returns true.
	    if(!file.exists()) return false;  //The file to delete does not exist
	    file.delete();
	    return true;
	}
	public static byte[] readDataFile(Context context, String path) throws Exception {
		InputStream in = null;
		try {
			in = context.openFileInput(path);						
			// Reads in a single call into a buffer sized to the available count plus 1000, then
			// copies out just the bytes read.
			byte[] buffer = new byte[in.available()+1000];
			int length = in.read(buffer);
			in.close();
			byte[] result = new byte[length];
			System.arraycopy(buffer, 0, result, 0, length);	
			return result;
		} catch (Exception ex) {
			// On any failure the stream is closed and the original exception is rethrown.
			if (in != null)
				try { in.close(); } catch (Exception e) {}
			throw ex;
		}
	}

	public static byte[] readDataFile(String path, String fileName) throws Exception {	
		File file = new File(path,fileName);		
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// Array size comes from the file's length on disk, filled by one read.
			byte[] result = new byte[(int)file.length()];
			in.read(result);
			in.close();
			return result;
		} catch (Exception ex) {
			if (in != null)
				try { in.close(); } catch (Exception e) {}
			throw ex;
		}
	}
}
