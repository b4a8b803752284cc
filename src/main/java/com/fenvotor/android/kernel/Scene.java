/*
 * Base scene that the Kernel drives: load and unload on a scene switch, doActions then doPaint
 * each frame, touch hooks from onTouch and loadView from the subview message. Every hook is empty
 * by default except painting, which fills the size captured at load.
 */
package com.fenvotor.android.kernel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.RelativeLayout;

public class Scene {

	Paint bg_paint;
	
	int width, height;
	public boolean showAd;
	
	public Scene()
	{
		bg_paint = new Paint();
		bg_paint.setStyle(Paint.Style.FILL);
	}

	Scene next;

	public void load() 
	{
		// The size comes from the kernel view at load time, and doPaint keeps using it until load
		// runs again.
		width = Kernel.instance.getWidth();
		height = Kernel.instance.getHeight();
		
		if (showAd)
			Kernel.instance.viewManager.sendEmptyMessage(Kernel.MSG_SHOW_AD);
		else
			Kernel.instance.viewManager.sendEmptyMessage(Kernel.MSG_HIDE_AD);
	}

	public void init() 
	{
	}

	public void unload() 
	{
		System.gc();
	}

	public void onChangedViewDimensions(int w, int h) 
	{
	}
	
	public void loadView(final RelativeLayout layout) 
	{		
	}
	
	public void unloadView(final RelativeLayout layout) 
	{
		
	}

    public void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
       
    }

	public void setNext(Scene s) {
		next = s;
	}

	public void doActions() {
	}

	/**
	 * Until setBackgroundColor is called, the paint keeps its default colour.
	 */
	public void doPaint(Canvas c) {
		
		c.drawRect(0, 0, width, height, bg_paint);
	}

	public boolean back()
	{
		return false;
	}
	
	public void setBackgroundColor(int color)
	{
		bg_paint.setColor(color);
	}

	public void touchesBeganAtPoint(float x, float y) {
	}

	public void touchesMovedAtPoint(float x, float y) {
	}

	public void touchesEndedAtPoint(float x, float y) {
	}

	public void asyncTouchesBeganAtPoint(float x, float y) {
	}

	public void asyncTouchesMovedAtPoint(float x, float y) {
	}

	public void asyncTouchesEndedAtPoint(float x, float y) {
	}

}
