package com.fenvotor.android.puzzlebaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.fenvotor.android.puzzlebaby.animal_es_de.App;
import com.fenvotor.android.puzzlebaby.animal_es_de.R;

import org.junit.Test;

/** Jobs 4 and 5: the row of levels and their names; then where a touch hits and what is a drag. */
public class LevelSelectionTest extends Game {

	LevelSelectionScene levels;
	float cx, cy;

	void open() throws InterruptedException {
		levels = levels(start(), 0);
		cx = levels.xPicture + levels.wPicture / 2f;
		cy = levels.yPicture + levels.wPicture / 2f;
	}

	/** Waits for the row to snap to a level (the easing stops within 3 pixels). */
	void snapped(int level) {
		waitUntil(() -> GameData.level == level && Math.abs(levels.offset_x - level * levels.sPictures) <= 3);
	}

	void flick(float dx) {
		touch(MotionEvent.ACTION_DOWN, cx, cy);
		touch(MotionEvent.ACTION_MOVE, cx + dx, cy);
		touch(MotionEvent.ACTION_UP, cx + dx, cy);
	}

	@Test
	public void levelsAreFlickedOrDraggedAndSnappedAndOnlyUnlockedOnesOpen() throws Exception {
		open();
		waitUntil(() -> levels.bitmaps[0] != null && levels.bitmaps[2] != null);
		assertFalse(levels.locked[0]);
		assertTrue(levels.locked[1]);

		// A quick flick of less than half a level carries on to the next one, which shows a lock.
		flick(-100);
		snapped(1);
		frames(2);
		assertEquals(0xFF212121, screen.pixel(Math.round(cx), Math.round(cy)));
		tap(cx, cy);
		frames(3);
		assertSame(levels, kernel.scene);

		// A slow drag of more than half a level snaps to the next one. Toward higher levels, the
		// picture two ahead is loaded and the one two behind let go.
		drag(cx + 80, cy, cx - 80, cy);
		snapped(2);
		waitUntil(() -> levels.bitmaps[4] != null && levels.bitmaps[0] == null);
		drag(cx - 80, cy, cx + 80, cy);
		snapped(1);
		drag(cx - 80, cy, cx + 80, cy);
		snapped(0);

		// The loader thread loads the pictures asked for and releases those let go.
		levels.bmp_state[7] = LevelSelectionScene.BMP_LOAD;
		waitUntil(() -> levels.bitmaps[7] != null);
		levels.bmp_state[7] = LevelSelectionScene.BMP_UNLOAD;
		waitUntil(() -> levels.bitmaps[7] == null && levels.bmp_state[7] == LevelSelectionScene.BMP_EMPTY);

		puzzles(levels);
		back();
		showing(LevelSelectionScene.class);
		tap(App.back_button);
		showing(Menu.class);
	}

	@Test
	public void theSpeakersSayTheLevelsNameInSpanishAndInGerman() throws Exception {
		open();
		float x = levels.x_flags + levels.w_flags / 2f;
		float h = levels.flags[0].getHeight() / 2f;
		tap(x, levels.y_flag_1 + h);
		assertEquals(1, played(R.raw.es_lev_00));
		assertEquals(0, played(R.raw.de_lev_00));
		tap(x, levels.y_flag_2 + h);
		assertEquals(1, played(R.raw.de_lev_00));
		flick(-100);
		snapped(1);
		tap(x, levels.y_flag_1 + h);
		assertEquals(1, played(R.raw.es_lev_01));
	}

	@Test
	public void aTouchHitsAPictureInsideItsEdgesAndMovesOver15PixelsAreDrags() throws Exception {
		open();
		int x = levels.xPicture, y = levels.yPicture + 10, s = levels.sPictures;
		assertEquals(-1, levels.getLevelAt(x, y));
		assertEquals(0, levels.getLevelAt(x + 1, y));
		assertEquals(-1, levels.getLevelAt(x + levels.wPicture + 1, y));
		assertEquals(1, levels.getLevelAt(x + s + 1, y));
		assertEquals(-1, levels.getLevelAt(x + 1, levels.yPicture));
		assertEquals(-1, levels.getLevelAt(x - s + 1, y));
		assertEquals(-1, levels.getLevelAt(x + GameData.LEVELS * s + 1, y));

		drag(cx, cy, cx + 16, cy);
		snapped(0);
		frames(3);
		assertSame(levels, kernel.scene);
		drag(cx, cy, cx + 15, cy);
		showing(PuzzleSelectionScene.class);
	}
}
