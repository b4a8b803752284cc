/*
 * Splash screen scene: on load it decodes up to two resources, a background and a header, scales
 * and places each against the kernel size, and draws them over the base fill each frame. If a
 * timer was set, doActions asks the kernel once for the next scene after that many milliseconds
 * from load. The bitmaps are recycled on unload and rebuilt when the surface size changes.
 */
package com.fenvotor.android.kernel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

// Splash scene. Shows a background and a header image, and can switch to the next scene after a timer.
public class SplashScene extends Scene 
{
	Bitmap bm_background;
	float bg_right, bg_left, bg_top, bg_bottom;
	float scaleBG;
	byte hAlignBG, vAlignBG;
	
	Bitmap bm_header;
	float head_right, head_left, head_top, head_bottom;
	float scaleHD;
	byte hAlignHD, vAlignHD;
	
	int bg_id, head_id;
	
	int timer;
	boolean timer_over;
	long start_time;
	Scene nextScene;
	
	Paint paint;
	
	public SplashScene() 
	{
		bg_id = -1;
		head_id = -1;
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		showAd = false;
	}
	
	public void setBackgroundResource(int bg_id)
	{
		this.bg_id = bg_id;
	}
	
	public void setHeaderResource(int head_id)
	{
		this.head_id = head_id;
	}
	
	/**
	 * A negative p stretches the image over the whole view; otherwise p is the fraction of the
	 * view width used, and the height keeps the image's aspect ratio. Alignment 0 puts it at the
	 * left or top, 1 centres it and 2 puts it at the right or bottom.
	 */
	public void setBackground(int bg_id, float p, int left_right, int top_bottom)
	{
		this.bg_id = bg_id;
		scaleBG = p;
		hAlignBG = (byte)left_right;
		vAlignBG = (byte)top_bottom;
	}
	
	public void setHeader(int header_id, float p, int left_right, int top_bottom)
	{
		this.head_id = header_id;
		scaleHD = p;
		hAlignHD = (byte)left_right;
		vAlignHD = (byte)top_bottom;
	}	
	
	public void unload()
	{
		if (bm_background!=null)
			bm_background.recycle();
		bm_background = null;
		if (bm_header!=null)
			bm_header.recycle();
		bm_header = null;
		
		super.unload();
	}

	public void load() 
	{
		super.load();
		
		float w,h;
		
		Bitmap bm_bg;
		if (bg_id>=0)
		{
			bm_bg = BitmapFactory.decodeResource(Kernel.instance.activity.getResources(), bg_id);
			
			if (scaleBG <0)
			{
				bg_left = 0;
				bg_top = 0;
				bg_right = Kernel.instance.width;
				bg_bottom = Kernel.instance.height;
			}
			else
			{
				// For example, a 480 by 800 view, p 0.5 and a 200 by 100 image give w 240 and h
				// 120; centred, left is 120 and top is 340.
				w = Kernel.instance.width * scaleBG;
				h = bm_bg.getHeight() * w / bm_bg.getWidth();
				bg_left = hAlignBG * (Kernel.instance.width - w) / 2;
				bg_right = bg_left + w;
				
				bg_top = vAlignBG * (Kernel.instance.height - h) / 2;
				bg_bottom = bg_top + h;
			}		
			// getResizedBitmap recycles the decoded bm_bg unless it returns that same bitmap
			// unchanged.
			bm_background = Util.getResizedBitmap(bm_bg, bg_right - bg_left, bg_bottom - bg_top, true);
		}
		Bitmap bm_hd;
		if (head_id>=0)
		{
			bm_hd = BitmapFactory.decodeResource(Kernel.instance.activity.getResources(), head_id);
			if (scaleHD <0)
			{
				head_left = 0;
				head_top = 0;
				head_right = Kernel.instance.width;
				head_bottom = Kernel.instance.height;
			}
			else
			{
				w = Kernel.instance.width * scaleHD;
				h = bm_hd.getHeight() * w / bm_hd.getWidth();
				head_left = hAlignHD * (Kernel.instance.width - w) / 2;
				head_right = head_left + w;
				
				head_top = vAlignHD * (Kernel.instance.height - h) / 2;
				head_bottom = head_top + h;
			}		
			bm_header = Util.getResizedBitmap(bm_hd, head_right - head_left, head_bottom - head_top, true);		
		}		
		
		// The timer counts from the end of each load, including a reload after a size change.
		start_time = System.currentTimeMillis();
		timer_over = false;		
	}

	public void onChangedViewDimensions(int w, int h) 
	{
		System.out.println("Splash changed:" + w + " " + h);
		unload();
		load();
	}

	public void setTimer(int milis, Scene scene) 
	{
		timer = milis;
		nextScene = scene;
	}

	public void doActions() 
	{
		if (!timer_over && timer > 0)
		 if (System.currentTimeMillis() - start_time > timer)
		 {
			 Kernel.instance.setScene(nextScene);
			 // timer_over stops the request from repeating every frame until the kernel switches
			 // scenes.
			 timer_over = true;
		 }
	}

	public void doPaint(Canvas c) 
	{
		super.doPaint(c);
		
		if (bm_background!=null)
			c.drawBitmap(bm_background, bg_left, bg_top, null);
		if (bm_header!=null)
			c.drawBitmap(bm_header, head_left, head_top, null);
	}

}
