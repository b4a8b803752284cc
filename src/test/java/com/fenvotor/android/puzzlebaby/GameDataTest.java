/*
 * Tests how GameData keeps progress in scores.bin: a file written by hand is read at start, save
 * and load round-trip, a file that ends too soon resets everything, and setNextLevel steps through
 * the puzzles and levels.
 */
package com.fenvotor.android.puzzlebaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenvotor.android.puzzlebaby.animal_es_de.App;

import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 10: progress kept in scores.bin; then saving, loading and the next puzzle. */
public class GameDataTest extends Game {

	DataOutputStream scores() throws IOException {
		// MODE_PRIVATE overwrites any earlier file in the app's own files dir, so each write
		// starts from an empty file.
		return new DataOutputStream(RuntimeEnvironment.getApplication().openFileOutput("scores.bin", Context.MODE_PRIVATE));
	}

	/**
	 * A fresh state has level 0 and, in every mode, only the first puzzle of the first level
	 * unlocked and no points.
	 */
	void assertFresh() {
		assertEquals(0, GameData.level);
		for (int m = 0; m < GameData.MODES; m++) {
			assertTrue(GameData.levels_unlock[m][0][0]);
			assertFalse(GameData.levels_unlock[m][0][1]);
			assertEquals(0, GameData.points[m][0][0]);
		}
	}

	@Test
	public void theGameStartsWithTheProgressSavedBefore() throws Exception {
		// Layout as read back: an int level, an int sublevel, then for 3 modes, 8 levels and 9
		// puzzles one boolean unlock and one points byte. Only mode 1, level 2 is unlocked, with 3
		// points. The file is written before create() so the game reads it on starting.
		try (DataOutputStream out = scores()) {
			out.writeInt(2);
			out.writeInt(4);
			for (int m = 0; m < 3; m++) for (int i = 0; i < 8; i++) for (int j = 0; j < 9; j++) {
				out.writeBoolean(m == 1 && i == 2);
				out.writeByte(m == 1 && i == 2 ? 3 : 0);
			}
		}
		create();
		assertEquals(2, GameData.level);
		assertEquals(4, GameData.sublevel);
		assertTrue(GameData.levels_unlock[1][2][8]);
		assertEquals(3, GameData.points[1][2][0]);
		// Mode 0's first puzzle is locked, so the file replaces the default unlock and is not
		// merged with it.
		assertFalse(GameData.levels_unlock[0][0][0]);
	}

	@Test
	public void savedProgressComesBackAndANoOrShortFileStartsFresh() throws Exception {
		create();
		assertFresh();
		GameData.level = 3;
		GameData.sublevel = 5;
		GameData.levels_unlock[2][3][5] = true;
		GameData.points[2][3][4] = 2;
		App.gamedata.save();
		GameData.level = GameData.sublevel = 0;
		GameData.levels_unlock[2][3][5] = false;
		GameData.points[2][3][4] = 0;
		App.gamedata.load();
		assertEquals(3, GameData.level);
		assertEquals(5, GameData.sublevel);
		assertTrue(GameData.levels_unlock[2][3][5]);
		assertEquals(2, GameData.points[2][3][4]);

		// This file stops after one boolean; load must then give the fresh state and not keep the
		// level 3 and sublevel 5 it had read.
		try (DataOutputStream out = scores()) {
			out.writeInt(3);
			out.writeInt(5);
			out.writeBoolean(true);
		}
		App.gamedata.load();
		assertFresh();
	}

	@Test
	public void theNextPuzzleFollowsInTheLevelThenInTheNextLevel() throws Exception {
		create();
		// Puzzle 3 goes to 4 in the same level; 8 is a level's last, so it goes to level 1 puzzle
		// 0; level 7 puzzle 8 is the last of all and nothing changes.
		GameData.sublevel = 3;
		App.gamedata.setNextLevel();
		assertEquals(0, GameData.level);
		assertEquals(4, GameData.sublevel);
		GameData.sublevel = 8;
		App.gamedata.setNextLevel();
		assertEquals(1, GameData.level);
		assertEquals(0, GameData.sublevel);
		GameData.level = 7;
		GameData.sublevel = 8;
		App.gamedata.setNextLevel();
		assertEquals(7, GameData.level);
		assertEquals(8, GameData.sublevel);
	}
}
