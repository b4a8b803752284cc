/*
 * Models one grid tile: its bitmap, its home cell, where it is drawn now, and a small state
 * machine that moves it or fades its border. x and y give the cell it occupies, offset_x and
 * offset_y a drag displacement added when drawing, and target_x and target_y where animation()
 * eases it. current_position and correct_position are cell indices, and the puzzle is solved when
 * they match for every piece. In ST_SOLVING, animation() blends the border from border_color to
 * border_flash and then to transparent before reaching ST_SOLVED.
 */
package com.fenvotor.android.puzzleengine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class PuzzlePiece {
	Bitmap bitmap;
	Paint paint = new Paint();
	int border_color;
	int border_flash;
	
	float x, y, w, h;
	float offset_x, offset_y;
	int correct_x, correct_y;
	
	short correct_position;
	short current_position;

	public static final byte ST_QUIET = 0;
	public static final byte ST_ANIMATION = 1;
	public static final byte ST_SOLVING = 2;
	public static final byte ST_SOLVED = 3;
	
	byte state;
	float target_x, target_y;
	float target_flash;
	
	float fade;
	
	public PuzzlePiece(int n, int x, int y, int w, int h) {
		this.current_position = this.correct_position = (short)n;
		
		this.x = this.correct_x = x;
		this.y = this.correct_y = y;

		this.w = w;
		this.h = h;
		this.paint.setStyle(Paint.Style.STROKE);
	}

	public void unload() {
		if (bitmap != null)
			bitmap.recycle();
		bitmap = null;
	}

	public void setBorderColor(int color) {
		this.paint.setColor(color);
		this.border_color = color;
	}
	
	public void setBorderFlash(int color) {
		this.border_flash = color;
	}
	
	public void draw(Canvas canvas) {
		float fx = this.x + this.offset_x,
			fy = this.y + this.offset_y; 
		canvas.drawBitmap(this.bitmap, fx, fy, null);
		// The outline is drawn w - 1 by h - 1 so it stays inside the piece's own cell.
		canvas.drawRect(fx, fy, fx + this.w - 1, fy + this.h - 1, this.paint);
	}
	
	public void addOffset(float dx, float dy) {
		this.offset_x += dx;
		this.offset_y += dy;
	}
	
	/**
	 * Keeps the drawn piece inside an mw by mh area; for example with mw 300, w 100 and x 100,
	 * maxx is 200, so an offset that would put the left edge at 250 becomes 100.
	 */
	public void addOffset(float dx, float dy, float mw, float mh) {
		this.offset_x += dx;
		this.offset_y += dy;
		
		// Aplicar los límites
		float maxx = mw - this.w;
		float maxy = mh - this.h;
		if (this.x + this.offset_x < 0)
			this.offset_x = -this.x;
		else
		if (this.x + this.offset_x >= maxx)
			this.offset_x = maxx - x;
			
		if (this.y + this.offset_y < 0)
			this.offset_y = -this.y;
		else
		if (this.y + this.offset_y >= maxy)
			this.offset_y = maxy - y;
	}

	public void setOffset(float dx, float dy) {
		this.offset_x = dx;
		this.offset_y = dy;
	}
	
	/**
	 * Turns the drag into the real position and aims at the old cell, so animation() slides the
	 * piece back from where it was dropped.
	 */
	public void invertOffset() {
		this.target_x = this.x;
		this.target_y = this.y;
		
		this.x += this.offset_x;
		this.y += this.offset_y;
		
		this.offset_x = 0;
		this.offset_y = 0;
		
		this.state = ST_ANIMATION;
	}
	
	/**
	 * The other piece takes this cell, at once or animated, while this piece takes the other's
	 * cell but keeps its drawn spot by moving the difference into its offset; for example x 0 with
	 * offset 150 moving to x 100 gives offset 50.
	 */
	public void replacePiece(PuzzlePiece piece, boolean animation) {
		float tmp_x = piece.x,
			tmp_y = piece.y; 
		short tmp_piece = piece.current_position;
		
		if (!animation) {
			piece.x = this.x;
			piece.y = this.y;
			piece.state = ST_QUIET;
		} else {
			piece.state = ST_ANIMATION;
		}
		
		piece.target_x = this.x;
		piece.target_y = this.y;
		piece.current_position = this.current_position;

		this.offset_x = this.x + this.offset_x - tmp_x;
		this.offset_y = this.y + this.offset_y - tmp_y;
		
		this.x = tmp_x;
		this.y = tmp_y;
		this.state = ST_QUIET;
		this.target_x = tmp_x;
		this.target_y = tmp_y;
		this.current_position = tmp_piece;
	}

	public void swapWithPiece(PuzzlePiece piece, boolean animation) {
		float tmp_x = piece.x,
			tmp_y = piece.y; 
		short tmp_piece = piece.current_position;
		
		// With animation, x and y are left alone and only the targets change, so animation()
		// glides both pieces across.
		if (!animation) {
			piece.x = this.x;
			piece.y = this.y;
			piece.state = ST_QUIET;
		} else {
			piece.state = ST_ANIMATION;
		}
		
		piece.target_x = this.x;
		piece.target_y = this.y;
		piece.current_position = this.current_position;

		if (!animation) {
			this.x = tmp_x;
			this.y = tmp_y;
			this.state = ST_QUIET;
		} else {
			this.state = ST_ANIMATION;
		}
		
		this.target_x = tmp_x;
		this.target_y = tmp_y;
		this.current_position = tmp_piece;
	}
	
	public void animation() {
		switch (this.state) {
		case ST_ANIMATION:
			// Halves the remaining distance each frame, so a 100-pixel gap goes 50, 25, 12.5 and
			// so on and snaps to the target on the seventh frame, when under a pixel remains.
			this.x += (this.target_x - this.x) / 2;
			float dx = this.target_x - this.x;
			this.y += (this.target_y - this.y) / 2;
			float dy = this.target_y - this.y;
			
			// Si la diferencia c/eje es de +-1 pixels
			if (dx > -1.f && dx < 1.f && dy > -1.f && dy < 1.f) {			
				this.x = this.target_x;
				this.y = this.target_y;
				this.state = ST_QUIET;
			}
			
			break;
		case ST_SOLVING:
			// Multiplying by 0.8 keeps the factor above 0.001 for 31 frames starting from 1.0,
			// after which the fade phase begins.
			if (this.target_flash > 0.001) {
				this.paint.setColor(this.getColor(
					this.border_color,
					this.border_flash,
					this.target_flash));
				
				this.target_flash *= 0.8;
			} else
			if (this.fade > 0.001) {
				this.paint.setColor(this.getColor(
					this.border_flash,
					this.border_flash & 0x00ffffff,
					this.fade));
				
				this.fade *= 0.8;
			} else {
				this.state = ST_SOLVED;
			}
			
			break;
		}
	}

	// factor va de 0.0 a 1.0 siendo 1.0 el color1
	public int getColor(int color1, int color2, float factor) {
		int a1 = (color1 >> 24) & 0xff;
		int r1 = (color1 >> 16) & 0xff;
		int g1 = (color1 >> 8) & 0xff;
		int b1 = color1 & 0xff;

		int a2 = (color2 >> 24) & 0xff;
		int r2 = (color2 >> 16) & 0xff;
		int g2 = (color2 >> 8) & 0xff;
		int b2 = color2 & 0xff;

		int a = (int)(a1 * factor + a2 * (1.f - factor));
		int r = (int)(r1 * factor + r2 * (1.f - factor));
		int g = (int)(g1 * factor + g2 * (1.f - factor));
		int b = (int)(b1 * factor + b2 * (1.f - factor));

		return ((a << 24) & 0xff000000) |
			((r << 16) & 0xff0000) |
			((g << 8) & 0xff00) |
			(b & 0xff);
	}
}
