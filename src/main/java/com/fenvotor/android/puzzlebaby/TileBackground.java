/*
 * Builds a bitmap of the requested size by repeating an asset image across it, then draws that
 * bitmap in one call.
 */
package com.fenvotor.android.puzzlebaby;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.fenvotor.android.kernel.Kernel;

import java.io.IOException;
import java.io.InputStream;

public class TileBackground {
	
	Bitmap bitmap;
	
	short width;
	short height;
	
	boolean loaded;
	
	public TileBackground(String filename, int width, int height){
		load(filename, width, height);
	}
	
	public void load(String filename, int width, int height){		
		loaded = false;
		if (bitmap != null) bitmap = null;		
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		try {
			InputStream is = Kernel.instance.assetManager.open(filename);
			Bitmap aux = BitmapFactory.decodeStream(is);
			is.close();
			int wTile = aux.getWidth();
			int hTile = aux.getHeight();			
			Canvas c = new Canvas(bitmap);			
			// Tiles start at the top-left and step by the tile's own size, and partial tiles are
			// clipped at the right and bottom. A width of 720 with a 128-wide tile draws at 0
			// through 640, and the last tile shows only 80 pixels.
			for (int y=0; y<height; y+=hTile)
				for (int x=0; x<width; x+=wTile)				
					c.drawBitmap(aux, x, y, null);			
			this.width = (short)width;
			this.height = (short)height;
			loaded = true;
		} catch (IOException e) {
			loaded = false;
			e.printStackTrace();
		}
	}
	
	public void unload(){
		loaded = false;
		bitmap = null;
	}
	
	public void draw(Canvas c, int x, int y){
		if (bitmap != null) c.drawBitmap(bitmap, x, y, null);
	}
	
}
