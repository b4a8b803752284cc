/*
 * Keeps a bitmap positioned by its centre and caches the half-size and edges, so drawing needs
 * only left and top. setSize and setPosition each recompute all four edges. scaleToWidth
 * re-centres only left and right and leaves w and w2 unchanged, so the next setSize or setPosition
 * restores the stored width.
 */
package com.fenvotor.android.puzzlebaby;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class Sprite {

	public float x;
	public float y;
	float w;
	float h;
	float bottom;
	float top;
	float left;
	float right;
	float w2;
	float h2;
	Bitmap bitmap;
	boolean visible;
	
	public void setBitmap(Bitmap bmp){
		bitmap = bmp;
	}
	
	public void setSize(float width, float height){
		w = width;
		h = height;
		w2 = w/2;
		h2 = h/2;
		left = x - w2;
		right = left + w;
		top = y - h2;
		bottom = top + h;		
	}
	
	public void setPosition(float x, float y){
		this.x = x;
		this.y = y;
		left = x - w2;
		right = w2 + x;
		top = y - h2;
		bottom = h2 + y;
	}
	
	public void draw(Canvas canvas){		
		canvas.drawBitmap(bitmap, left, top, null);
	}
	
	public void draw(Canvas canvas, Paint p){		
		canvas.drawBitmap(bitmap, left, top, p);
	}
	
	public void scaleToWidth(float new_w){
		float new_w2 = new_w/2;
		left = x - new_w2;
		right = x + new_w2;
	}
	
	public void unload(){
		bitmap = null;
	}
	
}
