/*
 * Pairs a bitmap, loaded at a given width, with a screen rectangle so scenes can draw it and
 * hit-test touches. setPosition must run after loading, because the right and bottom edges come
 * from the bitmap's size.
 */
package com.fenvotor.android.puzzlebaby;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.fenvotor.android.kernel.Util;

public class BitmapButton
{
	Bitmap bitmap;
	int left;
	int top;
	int right;
	int bottom;

	public BitmapButton(String filename, int width) { load(filename, width); }
	public BitmapButton(Resources resources, int res_id, int width) { load(resources, res_id, width); }

	public void load(Resources resources, int res_id, int w) { bitmap = Util.loadResizedBitmap(resources, res_id, w); }
	public void load(String filename, int w) { bitmap = Util.loadResizedBitmap(filename, w); }

	public void setPosition(int x, int y) {
		left = x;
		top = y;
		if (bitmap != null) {
			bottom = top + bitmap.getHeight();
			right = left + bitmap.getWidth();
		}
	}

	public boolean isTouchedByPoint(float x, float y) {
		// Edges count as inside, so a point exactly on right or bottom still hits; if setPosition
		// ran while bitmap was null, right and bottom keep their old values.
		return !(x < left || x > right || y < top || y > bottom);
	}

	/**
	 * The bitmap is unusable after this call; load must run again before draw.
	 */
	public void recycle() { bitmap.recycle(); bitmap = null; }

	public void draw(Canvas c, Paint p) { c.drawBitmap(bitmap, left, top, p); }
}
