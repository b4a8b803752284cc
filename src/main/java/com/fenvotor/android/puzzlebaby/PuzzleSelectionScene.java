/*
 * Shows a scrollable grid of puzzle thumbnails for the current level and starts the puzzle the
 * player picks. load sizes the grid from the screen and loads one thumbnail per puzzle, plus the
 * lock and star images; unload recycles them. doPaint and getCellAt use the same layout values
 * (x_area, y_area, sCell, y_scroll), so what is drawn and what is hit-tested stay in step. The
 * touch handlers share the pressed cell, the dragged flag and pressed_button. Moving a finger
 * scrolls the grid, and a release opens a puzzle only when it was not a drag, lands on the cell
 * first pressed, and that cell is unlocked.
 */
package com.fenvotor.android.puzzlebaby;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.fenvotor.android.kernel.Kernel;
import com.fenvotor.android.kernel.Scene;
import com.fenvotor.android.kernel.Util;
import com.fenvotor.android.puzzlebaby.animal_es_de.App;

public class PuzzleSelectionScene extends Scene {

	Paint 		paint_lock;
	Paint		paint_border;
	
	BitmapButton pressed_button;
		
	/**
	 * sCell is the stride between the origins of neighbouring cells and wCell the drawn square
	 * size; the difference between them is the gap.
	 */
	short sCell;
	short wCell;
	byte cols;
	byte rows;
	short cells;
	short x_area;
	short y_area;
	/**
	 * y_scroll shifts the grid upward and is clamped to 0..y_scroll_max by the move handler.
	 */
	short y_scroll;
	short y_scroll_max;
	float prev_y;
	
	int pressed_x;
	int pressed_y;
	
	boolean dragged;
	boolean touched;
	int pressed_cell;
	
	Bitmap [] bitmaps;
	Bitmap 	 lock;
	short    x_lock;
	short    y_lock;
	Bitmap [] stars;
	short	 w_star;
	short	 x_star;
	short    y_star;
	
	Paint paint_pressed = new Paint(); 
	
	public PuzzleSelectionScene(){
		super();
		paint_pressed.setAlpha(25);
		paint_pressed.setShadowLayer(0.5f, 3, 3, 0x4f090909);
		showAd = true;		
	}
	
	public void load(){
		super.load();
		
		App.loadBackground();
		
		int w_area = (int)(Kernel.instance.width*0.9f);		
		
		y_area = (short)(App.back_button.bitmap.getHeight()+12);
		
		int h_area = (int)(Kernel.instance.height_noad*0.9f-y_area); 
		
		// The cell is 28% of the shorter side of the area. sCell spreads the leftover width over
		// the cols-1 gaps so the last column ends at the right edge: w_area 648 gives wCell 181,
		// cols 3, leftover 105 and sCell 181+52 = 233.
		if (w_area <= h_area){
			wCell = (short)(w_area*0.28f);	
			cols = (byte)(w_area/wCell);
			sCell = (short)(wCell+(w_area-wCell*cols)/(cols-1));
		}
		else{
			wCell = (short)(h_area*0.28f);
			cols = (byte)(w_area/wCell);
			sCell = (short)(wCell+(w_area-wCell*cols)/(cols-1));
		}
		
		x_area = (short)((Kernel.instance.width-w_area)/2);
		
		cells = (short)App.gamedata.levels[GameData.level].length;		
		// Ceiling division, so a partial last row still counts: 9 cells in 3 columns give 8/3+1 =
		// 3 rows.
		rows = (byte)((cells-1)/cols+1);
		
		y_scroll = 0;
		// Scrolling is allowed only by the amount the grid overflows the area: 3 rows of 233 (699)
		// against an h_area of 600 allow 99 pixels.
		int h_cells = rows*sCell;
		if (h_cells > h_area) y_scroll_max = (short) (h_cells - h_area);
		else				  y_scroll_max = 0;
				
		bitmaps = new Bitmap[cells];
		// Each thumbnail ID is drawable_picture_0 plus the level's animal index, so the picture
		// resources must sit at consecutive IDs in animal-index order.
		for (int i=0; i<cells; i++)				
			bitmaps[i] = Util.loadResizedBitmap(Kernel.instance.resources, 
					App.gamedata.drawable_picture_0+App.gamedata.levels[GameData.level][i], wCell, wCell);
		
		paint_border = new Paint();
		paint_border.setStyle(Paint.Style.STROKE);
		paint_border.setStrokeWidth(2);
		paint_border.setAntiAlias(true);
		
		lock = Util.loadResizedBitmap("candado.png", (int)(wCell*0.4f));
		paint_lock = new Paint();
		paint_lock.setColor(0xa0000000);
		int w_lock = lock.getWidth();
		int h_lock = lock.getHeight();
		// Centres the lock inside a cell; the offsets are added to each cell's origin when
		// painting.
		x_lock = (short)((wCell-w_lock)/2);
		y_lock = (short)((wCell-h_lock)/2);
		
		stars = new Bitmap[2];
		w_star = (short)(wCell*0.3f);
		stars[0] = Util.loadResizedBitmap("star_0.png", w_star);
		stars[1] = Util.loadResizedBitmap("star_1.png", w_star);
		// The first star sits 5% of a cell in from the left edge and the same margin above the
		// bottom edge.
		x_star = (short)(wCell*0.05f);
		y_star = (short)(wCell-x_star-w_star);
	}
	
	public void unload(){
		
		// Slots are recycled and nulled, then the arrays dropped, so the next load allocates
		// everything afresh.
		if (bitmaps != null)
			for (int i=bitmaps.length-1; i>=0; i--){
				if (bitmaps[i]!= null) bitmaps[i].recycle();
				bitmaps[i] = null;
			}
		bitmaps = null;
		
		if (lock != null) lock.recycle();
		lock = null;
		if (stars != null)
		for (int i=stars.length-1; i>=0; i--){
			if (stars[i]!= null) stars[i].recycle();
			stars[i] = null;
		}
		stars = null;
		
		pressed_button = null;
		
		super.unload();
	}
	
	@Override
	public void onChangedViewDimensions(int width, int height) {
		// nothing
	}
	
	@Override
	public void doActions() {
		// nothing
	}

	@Override
	public void doPaint(Canvas canvas) {
		super.doPaint(canvas);
		
		App.background.draw(canvas, 0, 0);
		
		// Cells are placed row by row from the area's top-left corner, moved up by the current
		// scroll.
		int x = x_area;
		int y = y_area-y_scroll;
		int col = 0;
		for (int i=0; i<cells; i++){			
			canvas.drawBitmap(bitmaps[i], x, y, null);
			// Locked cells get a translucent dark overlay and a centred lock. Unlocked cells show
			// three star slots filled from the puzzle's points.
			if (!GameData.levels_unlock[GameData.mode][GameData.level][i]){				
				canvas.drawRect(x, y, wCell+x, wCell+y, paint_lock);
				canvas.drawBitmap(lock, x_lock+x, y_lock+y, null);
			}
			else{				
				int points = GameData.points[GameData.mode][GameData.level][i];
				int xs = x+x_star;
				int ys = y+y_star;								
				for (int s=0; s<3; s++){					
					// With points 2, slots 0 and 1 draw stars[0] and slot 2 draws stars[1].
					if (points<=s) canvas.drawBitmap(stars[1], xs, ys, null);
					else  		   canvas.drawBitmap(stars[0], xs, ys, null);
					xs += w_star;
				}
			}
			// Three outlines are drawn at 0, 2 and 4 pixels outside the cell edge.
			paint_border.setColor(0xff14570a);			
			canvas.drawRect(x, y, wCell+x, wCell+y, paint_border);
			canvas.drawRect(x, y, wCell+x, wCell+y, paint_border);
			paint_border.setColor(0xff4ea341); 
			canvas.drawRect(x-2, y-2, wCell+x+2, wCell+y+2, paint_border);
			canvas.drawRect(x-2, y-2, wCell+x+2, wCell+y+2, paint_border);
			paint_border.setColor(0xff85d678); 
			canvas.drawRect(x-4, y-4, wCell+x+4, wCell+y+4, paint_border);
			canvas.drawRect(x-4, y-4, wCell+x+4, wCell+y+4, paint_border);
			
			x += sCell;
			col++;
			if (col==cols){
				col = 0;
				x = x_area;
				y += sCell;
			}
		}		
		
		// The back button uses paint_pressed only while it is held.
		App.back_button.draw(canvas, pressed_button==App.back_button?paint_pressed:null);
	}
	
	@Override
	public void asyncTouchesBeganAtPoint(float pt_x, float pt_y) {
		touched = true;
		// prev_y follows the finger for incremental scrolling, while pressed_y keeps the start
		// point for drag detection.
		prev_y = pt_y;
		pressed_x = (int)pt_x;
		pressed_y = (int)pt_y;
		pressed_cell = getCellAt(pt_x,pt_y);
		dragged = false;
		pressed_button = null;
		if (App.back_button.isTouchedByPoint(pt_x, pt_y)) pressed_button = App.back_button;
	}
	
	@Override
	public void asyncTouchesMovedAtPoint(float pt_x, float pt_y) {
		// allow dragging menu
		float dif = (pt_y-pressed_y);
		float dy = pt_y-prev_y;
		
		// Moving the finger down gives a positive dy and lowers y_scroll, which reveals upper
		// rows.
		y_scroll -= dy;
		if (y_scroll < 0)
			y_scroll = 0;
		else if (y_scroll > y_scroll_max)
			y_scroll = y_scroll_max;
					
		// Once the finger is more than 20 pixels above or below the press point, the gesture
		// counts as a drag until the next press.
		if ( dif < -20 || dif > 20) 
			dragged = true;
		
		// Sliding off the back button cancels its press.
		if (!App.back_button.isTouchedByPoint(pt_x, pt_y))
			pressed_button = null;
		
		prev_y = pt_y;
	}
	
	@Override
	public void asyncTouchesEndedAtPoint(float pt_x, float pt_y) {
		touched = false;	
		if (!dragged){
			// The cell must match at press and release, so sliding from one cell to another opens
			// nothing.
			if (pressed_cell>=0 && 
					pressed_cell == getCellAt(pt_x,pt_y) &&
					GameData.levels_unlock[GameData.mode][GameData.level][pressed_cell]){
				// goto puzzle
				GameData.sublevel = pressed_cell;
				Kernel.instance.setScene(App.puzzleScene);
			}
			// Back fires only if the button was pressed and the release is still on it.
			if (App.back_button.isTouchedByPoint(pt_x, pt_y))
				if (pressed_button==App.back_button)
					back();
		}	
	}
	
	/**
	 * Maps a screen point to a cell index, or -1, by undoing the offsets doPaint applies. For
	 * example, x 500 with x_area 36 becomes 464, column 1, remainder 231; that is more than wCell
	 * 181, so the point is in a gap and the result is -1.
	 */
	public int getCellAt(float x, float y){
		int cell = -1;
		// be sure touch is not out width
		x -= x_area;
		y -= y_area-y_scroll;
		int col = (int)Math.floor(x/sCell);
		int row = (int)Math.floor(y/sCell);
		if (col>=0 && col<cols && row>=0 && row<rows){
			int resto = (int)(x%sCell);
			if (resto <= wCell){
				resto = (int)(y%sCell);
				if (resto <= wCell){
					cell = col+cols*row;
					// A partly filled last row has grid positions past the number of cells; those
					// are rejected.
					if (cell<0 || cell>=cells) cell = -1;
				}
			}
		}
		return cell;
	}
	
	@Override
	public boolean back(){
		Kernel.instance.setScene(App.levelMenu);
		return true;
	}
	
}
