/*
 * Cuts a bitmap into a grid of pieces, shuffles them, and tracks swaps until every piece is back
 * in its own cell. Callers set the image with setWithResource or setWithBitmap and then call reset
 * to shuffle. Touches map to pieces through getPieceAt or getNearPieceAt, and swap exchanges two
 * pieces. Each frame, doAnimations steps the pieces and returns the state from ST_ANIMATING to
 * ST_UNSOLVED once all are quiet. checkSolution acts only in ST_UNSOLVED, moving a solved board to
 * ST_SOLVING, and ST_SOLVED follows once every piece ends its border flash and fade.
 */
package com.fenvotor.android.puzzleengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fenvotor.android.kernel.Util;

import java.util.Random;

public class Puzzle  {
	PuzzlePiece[] pieces;
	int nPieces;
	byte columns;
	byte rows;
	Bitmap puzzle_bmp;
	/**
	 * Yellow 3-pixel outline drawn around the selected piece.
	 */
	Paint paint = new Paint();
	
	public int width;
	public int height;
	
	/**
	 * Incremented by swap and cleared by reset; the shuffle in reset does not count.
	 */
	public int moves;
	
	// Pieza seleccionada
	public PuzzlePiece selectedPiece;

	public static final byte ST_UNSOLVED = 0;
	public static final byte ST_ANIMATING = 1;
	public static final byte ST_SOLVING = 2;
	public static final byte ST_SOLVED = 3;

	/**
	 * Holds one of the ST_ values and starts at ST_UNSOLVED, the default byte 0.
	 */
	public byte state;
	
	Context context;

	public Puzzle(Context context) {
		this.context = context;
		
	    paint.setColor(Color.YELLOW);
	    paint.setStrokeWidth(3);
	    paint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Leaves nPieces as it was, so setWithBitmap has to run again before reset, draw or the piece
	 * lookups loop over pieces.
	 */
	public void unload() {
		selectedPiece = null;

		if (puzzle_bmp != null)
			puzzle_bmp.recycle();
		puzzle_bmp = null;
		
		if (pieces != null) {
			for (int i = pieces.length - 1; i >= 0; i--) {
				pieces[i].unload();
				pieces[i] = null;
			}
		}
		pieces = null;
	}

	public void setWithResource(int resource, int columns, int rows, int width, int height) {
		// A bitmap of its own: the one of getDrawable belongs to the Resources' cache, and is
		// handed out again for the same resource.
		Bitmap bmp = BitmapFactory.decodeResource(this.context.getResources(), resource);
		setWithBitmap(bmp, columns, rows, width, height);
		// Recycled once setWithBitmap has built puzzle_bmp and the piece bitmaps from it, unless
		// it already had the size and became puzzle_bmp itself.
		if (bmp != puzzle_bmp)
			bmp.recycle();
	}
	
	public void setWithBitmap(Bitmap bmp, int columns, int rows, int width, int height) {
		this.columns = (byte)columns;
		this.rows = (byte)rows;
		nPieces = columns * rows;
		pieces = new PuzzlePiece[nPieces];
		
		int n = 0;
		int y = 0;
		// Integer division drops the remainder, so the puzzle shrinks to whole pieces; for example
		// width 1000 with 3 columns gives pieces 333 wide and a puzzle 999 wide.
		int piece_w = width / columns;
		int piece_h = height / rows;
		
		this.width = piece_w * columns;
		this.height = piece_h * rows;

		this.puzzle_bmp = Util.getResizedBitmap(bmp, this.width, this.height, false);

		for (int r = 0; r < rows; r++) {
			int x = 0;
			for (int c = 0; c < columns; c++, n++) {
				// Pieces are numbered row by row, so piece n starts at column n % columns and row
				// n / columns, and its index is also its correct position.
				pieces[n] = new PuzzlePiece(n, x, y, piece_w, piece_h);
				pieces[n].bitmap = Bitmap.createBitmap(puzzle_bmp, x, y, piece_w, piece_h);
				
				x += piece_w;
			}
			
			y += piece_h;
		}
	}
	
	public void reset() {
		int n;

		this.state = ST_UNSOLVED;
		
		Random rand = new Random();
		// Walks from the last piece to the first and swaps each one with a random other piece,
		// retrying while the pick is the piece itself or currently sits in this piece's home cell,
		// since that swap would send it home.
		for (n = nPieces - 1; n >= 0; n--) {
			int m;
			do {
				m = rand.nextInt(nPieces);
			} while (m == n || pieces[m].current_position == pieces[n].correct_position);
			
			pieces[n].swapWithPiece(pieces[m], false);
			
			// Restarts the solve effect from full strength, so a board shuffled again after a win
			// flashes again.
			pieces[n].setBorderColor(Color.BLACK);
			
			pieces[n].setBorderFlash(Color.WHITE);
			pieces[n].target_flash = 1.0f;
			pieces[n].fade = 1.0f;
		}
		
		moves = 0;
	}
	
	public void drawSolution(Canvas canvas, int left, int top) {
		canvas.drawBitmap(puzzle_bmp, left, top, null);
	}

	/**
	 * Translating makes piece coordinates relative to the puzzle's corner; the reverse translate
	 * sits outside the try so it runs even if drawing throws.
	 */
	public void draw(Canvas canvas, int left, int top) {
		try {
			canvas.translate(left, top);

			// Dibujar todas las piezas
			for (int n = nPieces - 1; n >= 0; n--)
				pieces[n].draw(canvas);
			
			// The selected piece is drawn a second time so that it lies on top of its neighbours
			// while it is dragged.
			if (selectedPiece != null) {
				selectedPiece.draw(canvas);

				// Resaltar la pieza seleccionada
				canvas.drawRect(selectedPiece.x - 1 + selectedPiece.offset_x, selectedPiece.y - 1 + selectedPiece.offset_y,
					selectedPiece.x + selectedPiece.w + selectedPiece.offset_x, selectedPiece.y + selectedPiece.h + selectedPiece.offset_y, paint);
			}
		} catch (Exception e) {
		}
		canvas.translate(-left, -top);
	}
	
	/**
	 * Coordinates are clamped to 1 through size - 1 because the hit test below excludes piece
	 * edges, so a touch on or past the border still finds a piece. Only a quiet piece is returned,
	 * otherwise null.
	 */
	public PuzzlePiece getPieceAt(float x, float y) {
		// Limitar la coordenada al interior del puzzle
		if (x < 1)
			x = 1;
		else
		if (x >= this.width)
			x = this.width - 1;
		
		if (y < 1)
			y = 1;
		else
		if (y >= this.height)
			y = this.height - 1;
		
		for (int n = nPieces - 1; n >= 0; n--) {
			PuzzlePiece p = pieces[n];
			if (x <= p.x || y <= p.y || x >= p.x + p.w || y >= p.y + p.h)
				continue;
			
			if (p.state != PuzzlePiece.ST_QUIET)
				continue;
			
			return p;
		}
		
		return null;
	}
	
	// Encontrar la pieza más cerca a una posición
	public PuzzlePiece getNearPieceAt(float x, float y) {
		// Matches a quiet piece whose centre is within a quarter of its size on each axis; for a
		// 100x80 piece at (200, 0) that is x from 225 to 275 and y from 20 to 60.
		for (int n = nPieces - 1; n >= 0; n--) {
			PuzzlePiece p = pieces[n];
			float center_x = p.x + p.w / 2 - x;
			float center_y = p.y + p.h / 2 - y;
			float extra_distance_x = p.w / 4;
			float extra_distance_y = p.h / 4;
			if (center_x < -extra_distance_x || center_x > extra_distance_x ||
					center_y < -extra_distance_y || center_y > extra_distance_y)
				continue;
			
			if (p.state != PuzzlePiece.ST_QUIET)
				continue;
			
			return p;
		}
		
		return null;
	}
	
	public void select(PuzzlePiece p) {
		selectedPiece = p;
	}

	/**
	 * Switching to ST_ANIMATING makes doAnimations step the pieces, and checkSolution returns
	 * false until they settle.
	 */
	public void swap(PuzzlePiece one, PuzzlePiece another) {
		this.moves++;
		
		one.swapWithPiece(another, true);
		if (one.state == PuzzlePiece.ST_ANIMATION || another.state == PuzzlePiece.ST_ANIMATION)
			this.state = ST_ANIMATING;
	}
	
	/**
	 * Meant to be called every frame. In ST_SOLVING a piece counts as active until it reaches
	 * PuzzlePiece.ST_SOLVED, not merely until it is quiet.
	 */
	public void doAnimations() {
		if (this.state == ST_ANIMATING) {
			int n, active = 0;
			for (n = nPieces - 1; n >= 0; n--) {
				PuzzlePiece p = pieces[n];
				p.animation();
				
				if (p.state != PuzzlePiece.ST_QUIET)
					++active;
			}
			
			// Si no hay ninguna pieza en animación
			if (active == 0)
				this.state = ST_UNSOLVED;
		} else
		if (this.state == ST_SOLVING) {
			int n, active = 0;
			for (n = nPieces - 1; n >= 0; n--) {
				PuzzlePiece p = pieces[n];
				p.animation();
				
				if (p.state != PuzzlePiece.ST_SOLVED)
					++active;
			}
			
			// Si no hay ninguna pieza en animación
			if (active == 0)
				this.state = ST_SOLVED;
		}
	}

	/**
	 * Returns true only on the call that finds every piece home; later calls return false because
	 * the state has left ST_UNSOLVED.
	 */
	public boolean checkSolution() {
		if (this.state == ST_UNSOLVED) {
			for (int n = nPieces - 1; n >= 0; n--) {
				PuzzlePiece p = pieces[n];
				if (p.current_position != p.correct_position) {
					this.state = ST_UNSOLVED;
					return false;
				}
			}

			this.state = ST_SOLVING;

			for (int n = nPieces - 1; n >= 0; n--) {
				PuzzlePiece p = pieces[n];
				p.state = PuzzlePiece.ST_SOLVING;
			}

			return true;
		} else {
			return false;
		}
	}
}
