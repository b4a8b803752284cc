/*
 * Checks a level's grid of puzzles drawn on the screen: earned and unearned stars, locks on closed
 * cells, and only unlocked cells opening. It then checks where a touch hits a cell, and in a short
 * view that a drag scrolls the rows without opening anything while small moves still count as
 * taps.
 */
package com.fenvotor.android.puzzlebaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Job 6: a level's puzzles; then where a touch hits a cell and what is a drag. */
public class PuzzleSelectionTest extends Game {

	/**
	 * Colours read from the screen for an earned star, an unearned star and a lock.
	 */
	static final int EARNED = 0xFFFFC107, UNEARNED = 0xFFBDBDBD, LOCK = 0xFF212121;

	int star(PuzzleSelectionScene cells, int cell, int s) {
		// A cell's corner is its column and row times the cell step sCell from the area's origin;
		// star s sits s star widths right of the star offset. The centre of that star is read.
		// y_scroll is not subtracted, so the grid must be unscrolled.
		int x = cells.x_area + cells.sCell * (cell % cells.cols) + cells.x_star + s * cells.w_star;
		int y = cells.y_area + cells.sCell * (cell / cells.cols) + cells.y_star;
		return screen.pixel(x + cells.w_star / 2, y + cells.w_star / 2);
	}

	@Test
	public void theGridShowsLocksAndStarsAndOpensUnlockedCells() throws Exception {
		Menu menu = start();
		// Set before the grid opens, so its first drawing shows 2 earned stars on cell 0 and cell
		// 1 unlocked.
		GameData.points[0][0][0] = 2;
		GameData.levels_unlock[0][0][1] = true;
		PuzzleSelectionScene cells = puzzles(menu, 0);
		assertEquals(9, cells.cells);
		assertEquals(EARNED, star(cells, 0, 0));
		assertEquals(EARNED, star(cells, 0, 1));
		assertEquals(UNEARNED, star(cells, 0, 2));
		assertEquals(UNEARNED, star(cells, 1, 0));
		int x = cells.x_area + 2 * cells.sCell + cells.wCell / 2, y = cells.y_area + cells.wCell / 2;
		// The centre of cell 2, the third in the first row, shows the lock.
		assertEquals(LOCK, screen.pixel(x, y));

		tapCell(cells, 2);
		// The locked cell 2 and a point just past cell 0's right edge, in the gap, both leave the
		// grid in place.
		tap(cells.x_area + cells.wCell + 5, y);
		frames(3);
		assertSame(cells, kernel.scene);
		back();
		tapCell(puzzles(showing(LevelSelectionScene.class)), 1);
		showing(PuzzleScene.class);
		assertEquals(1, GameData.sublevel);
	}

	@Test
	public void aCellIsHitInsideItsEdgesAndNotInGapsOrPastThePartialRow() throws Exception {
		PuzzleSelectionScene cells = puzzles(start(), 0);
		int x = cells.x_area, y = cells.y_area, s = cells.sCell, w = cells.wCell;
		// Cells are wCell wide with one every sCell, and both edges count: x and x + w hit cell 0,
		// x + w + 1 is in the gap. x + 3s + 1 is past the third column, so these rows hold 3
		// cells.
		assertEquals(0, cells.getCellAt(x, y));
		assertEquals(0, cells.getCellAt(x + w, y + w));
		assertEquals(4, cells.getCellAt(x + s + 1, y + s + 1));
		assertEquals(-1, cells.getCellAt(x + w + 1, y + 1));
		assertEquals(-1, cells.getCellAt(x + 1, y + w + 1));
		assertEquals(-1, cells.getCellAt(x - 5, y + 1));
		assertEquals(-1, cells.getCellAt(x + 1, y - 5));
		assertEquals(-1, cells.getCellAt(x + 3 * s + 1, y + 1));
		// With 8 cells the last row has two: column 1 of row 2 is cell 7, and column 2 would be
		// cell 8, past the count.
		cells.cells = 8;
		assertEquals(7, cells.getCellAt(x + s + 1, y + 2 * s + 1));
		assertEquals(-1, cells.getCellAt(x + 2 * s + 1, y + 2 * s + 1));
	}

	@Test
	@Config(qualifiers = "h440dp")
	public void aDragScrollsRowsThatDoNotFitAndOpensNothingWhileMovesUpTo20PixelsAreTaps() throws Exception {
		PuzzleSelectionScene cells = puzzles(start(), 0);
		assertTrue(cells.y_scroll_max > 0);
		float x = cells.x_area + cells.wCell / 2f, y = cells.y_area + cells.wCell / 2f;
		drag(x, y, x, y - 40);
		// A 40-pixel drag upward scrolls as far as the grid allows and leaves the grid in place
		// without opening the cell.
		assertEquals(cells.y_scroll_max, cells.y_scroll);
		frames(3);
		assertSame(cells, kernel.scene);
		drag(x, y - 40, x, y);
		assertEquals(0, cells.y_scroll);
		// A 20-pixel move still counts as a tap and opens cell 0.
		drag(x, y, x, y + 20);
		showing(PuzzleScene.class);
	}
}
