/*
 * Drives the puzzle engine under Robolectric with native graphics. A picture is cut into a grid of
 * pieces, hit-tested, solved, shuffled and swapped, and single pieces are moved, slid to their
 * slots and blended. Animated states are reached by stepping doAnimations through the animate
 * helper.
 */
package com.fenvotor.android.puzzleengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.fenvotor.android.puzzlebaby.animal_es_de.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Job 17: the puzzle engine, as a caller uses it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleTest {
	Puzzle puzzle = new Puzzle(RuntimeEnvironment.getApplication());

	void animate(int until) {
		// Steps at most 200 times, so a state never reached fails the assertion instead of looping
		// forever.
		for (int i = 0; i < 200 && puzzle.state != until; i++) puzzle.doAnimations();
		assertEquals(until, puzzle.state);
	}

	@Test
	public void aPictureIsCutIntoPiecesThatAreFoundSwappedAndSolved() {
		Bitmap picture = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
		// A 301-pixel board over 3 columns gives 100-pixel pieces, so width comes out 300.
		puzzle.setWithBitmap(picture, 3, 3, 301, 301);
		assertEquals(300, puzzle.width);
		assertFalse(picture.isRecycled());
		PuzzlePiece[] p = puzzle.pieces;
		assertEquals(100, p[5].bitmap.getWidth());

		// Points are clamped into the board, and a shared edge belongs to no piece.
		assertSame(p[0], puzzle.getPieceAt(-50, -50));
		assertSame(p[8], puzzle.getPieceAt(1000, 1000));
		assertSame(p[4], puzzle.getPieceAt(150, 150));
		// Points past the board clamp to the corner pieces; x 100 lies on the edge shared by the
		// first two pieces and finds none.
		assertNull(puzzle.getPieceAt(100, 50));
		assertSame(p[4], puzzle.getNearPieceAt(175, 125));
		assertNull(puzzle.getNearPieceAt(180, 150));
		puzzle.select(p[4]);
		assertSame(p[4], puzzle.selectedPiece);

		// Whole as cut: it is solved once, then the borders flash and fade.
		assertTrue(puzzle.checkSolution());
		// The second check is false because a solution is reported only once.
		assertFalse(puzzle.checkSolution());
		animate(Puzzle.ST_SOLVED);

		puzzle.reset();
		assertEquals(Puzzle.ST_UNSOLVED, puzzle.state);
		// Reset shuffles, so the first piece no longer stands in its own slot.
		assertNotEquals(p[0].correct_position, p[0].current_position);
		assertFalse(puzzle.checkSolution());

		// A swap is a move; the pieces slide and the puzzle is quiet again.
		float x0 = p[0].x, x1 = p[1].x;
		puzzle.swap(p[0], p[1]);
		assertEquals(1, puzzle.moves);
		assertEquals(Puzzle.ST_ANIMATING, puzzle.state);
		// While the swap slides, the old spot of p[0] holds no piece.
		assertNull(puzzle.getPieceAt(x0 + 50, p[0].y + 50));
		animate(Puzzle.ST_UNSOLVED);
		assertEquals(x1, p[0].x, 0);
		assertEquals(x0, p[1].x, 0);
	}

	@Test
	public void aResourceAlreadyOfTheSizeAskedForIsKept() {
		puzzle.setWithResource(R.drawable.i_000, 2, 2, 200, 200);
		assertEquals(200, puzzle.width);
		puzzle.unload();
		puzzle.setWithResource(R.drawable.i_000, 2, 2, 128, 128);
		assertFalse(puzzle.puzzle_bmp.isRecycled());
		assertEquals(128, puzzle.puzzle_bmp.getWidth());
	}

	@Test
	public void piecesStayOnTheBoardSlideToTheirSlotsAndBlendTheirBorder() {
		PuzzlePiece a = new PuzzlePiece(0, 0, 0, 100, 100), b = new PuzzlePiece(3, 100, 100, 100, 100);
		// Offsets are clamped to the 200 by 200 board: x -30 stops at 0, and y 250 stops at 100,
		// since the piece is 100 tall.
		a.addOffset(-30, 250, 200, 200);
		assertEquals(0, a.offset_x, 0);
		assertEquals(100, a.offset_y, 0);
		a.addOffset(50, -20, 200, 200);
		a.addOffset(5, 5);
		// The clamped call gives 50 and 80, then the two-argument call adds 5 to each.
		assertEquals("55.0 85.0", a.offset_x + " " + a.offset_y);

		// Dropped on b, a takes b's slot from where it was dropped, and b slides to a's.
		a.replacePiece(b, true);
		a.invertOffset();
		assertEquals("55.0 85.0 3", a.x + " " + a.y + " " + a.current_position);
		assertEquals(0, b.current_position);
		for (int i = 0; i < 20; i++) {
			a.animation();
			b.animation();
		}
		assertEquals("100.0 100.0 0.0 0.0", a.x + " " + a.y + " " + b.x + " " + b.y);
		assertEquals(PuzzlePiece.ST_QUIET, a.state);

		a.swapWithPiece(b, false);
		assertEquals("0.0 0.0 0", a.x + " " + a.y + " " + a.current_position);

		// White over transparent at 0.25 gives 255 × 0.25 = 63.75, truncated to 0x3F in every
		// channel.
		assertEquals(0x3F3F3F3F, a.getColor(0xFFFFFFFF, 0x00000000, 0.25f));
		assertEquals(0xFF102030, a.getColor(0xFF102030, 0x00000000, 1f));
	}
}
