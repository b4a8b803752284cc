package com.fenvotor.android.kernel;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {
	
	 /**
	  * Reads bytes up to a zero byte or the end of the stream, one char per byte, so only
	  * single-byte text comes out right.
	  * On an exception, the characters read so far are returned.
	  */
	 public static String readString(InputStream is) 
	  {
		  StringBuffer sb = new StringBuffer();
		  
		  try
		  {
			  int b;
			  while ((b = is.read()) > 0) 
			  {
				  sb.append((char) (byte) b);
			  }
		  }
		  catch (Exception e) 
		  {
		  }
		  return sb.toString();
		  
	  }
	  
	 /**
	  * Same read, up to a zero byte or the end of the stream, but decoded as UTF-8. Returns null
	  * if any exception occurs.
	  */
	 public static String readUTF8String(InputStream is) 
	 {
		  ByteArrayOutputStream baos = new ByteArrayOutputStream();
		  
		  String res = null;
		  
		  try
		  {
			  int b;
			  while ((b = is.read()) > 0) 
			  {
				  baos.write(b);
			  }
		  
			  res = new String(baos.toByteArray(), "UTF-8");
		  }
		  catch (Exception e) 
		  {
		  }
		  return res;
		  
	  }
	  
	 public static Bitmap loadResizedBitmap(Resources res, int resource, float newWidth, float newHeight) 
	 {
		 return getResizedBitmap(BitmapFactory.decodeResource(res, resource), newWidth, newHeight, true);
	 }
	 
	 public static Bitmap loadResizedBitmap(String filename, float newWidth, float newHeight)
	 {
		 Bitmap bitmap = null;
		 try
		 {
			 InputStream is = Kernel.instance.assetManager.open(filename);
			 Bitmap bm = BitmapFactory.decodeStream(is);
			 is.close();
			 bitmap = getResizedBitmap(bm, 
					 							newWidth, newHeight, true);
		 }
		 catch (IOException e) {		 }
		 		 
		 return bitmap;
	 }
	 
	 public static Bitmap loadResizedBitmap(String filename, float newWidth)
	 {
		 Bitmap bitmap = null;
		 try
		 {
			 InputStream is = Kernel.instance.assetManager.open(filename);
			 Bitmap bm = BitmapFactory.decodeStream(is);
			 is.close();
			 // Height keeps the aspect ratio. Example: a 200x100 asset resized to 400 wide becomes
			 // 400x200.
			 float newHeight = bm.getHeight() * newWidth / bm.getWidth();
			 
			 bitmap = getResizedBitmap(bm, 
					 							newWidth, newHeight, true);
		 }
		 catch (Exception e) {		 }
		 		 
		 return bitmap;
	 }	 
	 
	 public static Bitmap loadResizedBitmap(Resources res, int resource, float fixed_width) 
	 {
		 Bitmap bm = BitmapFactory.decodeResource(res, resource);
		 
		 float newHeight = bm.getHeight() * fixed_width / bm.getWidth();
		 
		 return getResizedBitmap(bm, fixed_width, newHeight, true);
	 }

	/**
	 * Scales bm to the given size. With clean true the source is recycled, so callers must not use
	 * bm afterwards; a bm that already has that size is returned itself and kept.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, float newWidth, float newHeight, boolean clean) 
	{
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = newWidth / width;
		float scaleHeight = newHeight / height;
		
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);
		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
		
		if (clean && resizedBitmap != bm)
			bm.recycle();
		return resizedBitmap;
	}

	public static Bitmap getOnlineBitmap(String address)
	{
		return BitmapFactory.decodeStream(downloadUrl(address));
	}
	
	/**
	 * Waits up to 15 s to connect and 10 s per read. Returns null when the request throws an
	 * IOException.
	 */
	private static InputStream downloadUrl(String st_url) 
	{
	        InputStream is = null;
	 
	        try 
	        {
	                URL url = new URL(st_url);
	                HttpURLConnection con = (HttpURLConnection) url.openConnection();
	                con.setReadTimeout(10000);
	                con.setConnectTimeout(15000);
	                con.setRequestMethod("GET");
	                con.setDoInput(true);
	                
	                // Starts the query
	                con.connect();
	                is = con.getInputStream();
	 
	        } 
	        catch (IOException e) 
	        {
	                e.printStackTrace();
	        }       
	 
	        return is;
	}
}
