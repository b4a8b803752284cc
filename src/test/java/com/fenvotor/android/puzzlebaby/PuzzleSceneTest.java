/*
 * Plays puzzles of mode 0, level 0 through touches. open unlocks a cell and opens it from the
 * grid; solve lets Board.solve choose each move and carries it out as a drag on the board. The
 * tests check scoring, saving, unlocking, the word said in Spanish then in German, replay and
 * next, the back key's dialog, and each mode's star limits.
 */
package com.fenvotor.android.puzzlebaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.fenvotor.android.puzzlebaby.animal_es_de.App;
import com.fenvotor.android.puzzleengine.Board;
import com.fenvotor.android.puzzleengine.Puzzle;
import com.fenvotor.android.puzzleengine.PuzzlePiece;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 7, 8 and 9: solving a puzzle, what comes after, and quitting it; then the stars' rules. */
public class PuzzleSceneTest extends Game {

	PuzzleScene open(Menu menu, int cell) {
		// Cells still locked don't open, so the cell is unlocked before the tap.
		GameData.levels_unlock[0][0][cell] = true;
		tapCell(puzzles(menu, 0), cell);
		return showing(PuzzleScene.class);
	}

	/** Drags each piece onto the one in its place, as a child would, until the picture is whole. */
	int solve(PuzzleScene scene) {
		// A one-element array lets the lambda count the drags.
		int[] moves = {0};
		Board.solve(scene.puzzle, (x0, y0, x1, y1) -> {
			// Board.solve gives board coordinates; adding puzzle_x and puzzle_y turns them into
			// view coordinates for the touch.
			drag(scene.puzzle_x + x0, scene.puzzle_y + y0, scene.puzzle_x + x1, scene.puzzle_y + y1);
			moves[0]++;
			// Waiting for the animation to end before the next move makes every drag start on
			// settled pieces.
			waitUntil(() -> scene.puzzle.state != Puzzle.ST_ANIMATING);
		});
		return moves[0];
	}

	@Test
	public void aSolvedPuzzleIsScoredSavedAndNamedInBothLanguages() throws Exception {
		PuzzleScene scene = open(start(), 0);
		Puzzle puzzle = scene.puzzle;
		// Each puzzle's sound in a language is that language's base sound plus the puzzle's index.
		int spanish = App.gamedata.puzzle_sound_0 + scene.current_index;
		int german = App.gamedata.puzzle_sound_1 + scene.current_index;

		// A piece dropped on itself slides back and counts no move.
		PuzzlePiece piece = puzzle.getPieceAt(10, 10);
		// The drag starts and ends inside the piece at (10, 10), so it is dropped on itself: the
		// same piece must be back there and no move is counted.
		drag(scene.puzzle_x + 10, scene.puzzle_y + 10, scene.puzzle_x + 40, scene.puzzle_y + 30);
		waitUntil(() -> puzzle.state != Puzzle.ST_ANIMATING);
		assertSame(piece, puzzle.getPieceAt(10, 10));
		assertEquals(0, puzzle.moves);

		int moves = solve(scene);
		assertEquals(moves, puzzle.moves);
		// The test polls until scores.bin exists and doesn't check right after the last drag.
		waitUntil(() -> new File(activity.getFilesDir(), "scores.bin").exists());
		// The tada plays first and the Spanish word not yet.
		assertEquals(1, played(App.gamedata.sound_tada));
		assertEquals(0, played(spanish));
		// 3 points in mode 0, and the level's next puzzle is unlocked.
		assertEquals(3, GameData.points[0][0][0]);
		assertTrue(GameData.levels_unlock[0][0][1]);
		assertTrue(scene.showStars);
		assertSame(scene.stars[0], scene.sp_stars[2].bitmap);

		// langs_said goes to 1 when the Spanish word has played and to 3 when the German one has.
		waitUntil(() -> scene.langs_said == 1);
		assertEquals(1, played(spanish));
		assertEquals(0, played(german));
		waitUntil(() -> scene.langs_said == 3);
		assertEquals(1, played(german));

		// A tap on the picture or on the board says its word again.
		tap(scene.solution_x + puzzle.width / 2f, scene.solution_y + puzzle.height / 2f);
		tap(scene.puzzle_x + puzzle.width / 2f, scene.puzzle_y + puzzle.height / 2f);
		// Each word has now played twice, once after solving and once from the taps.
		assertEquals(2, played(spanish));
		assertEquals(2, played(german));
		// The Spanish and German name lists pair up by index: the German at OSO's index is DER
		// BÄR.
		assertEquals("DER BÄR", App.gamedata.puzzles_1[Arrays.asList(App.gamedata.puzzles_0).indexOf("OSO")]);
	}

	@Test
	@Config(qualifiers = "land")
	public void inLandscapeTheGermanNameStandsOverTheBoard() throws Exception {
		PuzzleScene scene = open(start(), 0);
		solve(scene);
		waitUntil(() -> scene.langs_said == 3);
		frames(2);
		int w = scene.flags[1].getWidth(), h = scene.flags[1].getHeight();
		// The sample point is the board's horizontal centre at text_size_2 above its bottom, moved
		// down half a flag, so it must show the German flag's middle pixel.
		int x = scene.puzzle_x + scene.puzzle.width / 2, y = (int) (scene.puzzle_y + scene.puzzle.height - scene.text_size_2);
		assertEquals(scene.flags[1].getPixel(w / 2, h / 2), screen.pixel(x, y + h / 2));
	}

	@Test
	public void afterSolvingReplayShufflesAndNextGoesOn() throws Exception {
		PuzzleScene scene = open(start(), 0);
		solve(scene);
		waitUntil(() -> scene.state == PuzzleScene.ST_SOLVED);
		tap(App.continue_button);
		PuzzleSelectionScene cells = showing(PuzzleSelectionScene.class);
		// After a puzzle that is not a level's last, continue goes back to the grid on the same
		// level.
		assertEquals(0, GameData.level);

		GameData.levels_unlock[0][0][8] = true;
		tapCell(cells, 8);
		showing(PuzzleScene.class);
		solve(scene);
		waitUntil(() -> scene.state == PuzzleScene.ST_SOLVED);
		tap(App.replay_button);
		// Replay leaves the scene playing, with the pieces shuffled and no moves counted.
		assertEquals(PuzzleScene.ST_PLAY, scene.state);
		assertFalse(Board.solved(scene.puzzle));
		assertEquals(0, scene.puzzle.moves);

		// After a level's last puzzle, next goes to the level selection, on the next level.
		solve(scene);
		waitUntil(() -> scene.state == PuzzleScene.ST_SOLVED);
		tap(App.continue_button);
		showing(LevelSelectionScene.class);
		assertEquals(1, GameData.level);
		assertEquals(0, GameData.sublevel);
	}

	@Test
	public void backAsksBeforeTheSolutionAndNotAfter() throws Exception {
		Menu menu = start();
		PuzzleScene scene = open(menu, 0);
		back();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(App.gamedata.text_pause, shadowOf(dialog).getMessage());
		// The negative button closes the dialog and keeps the puzzle.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		frames(3);
		assertSame(scene, kernel.scene);

		back();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button leaves the puzzle for the main menu.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		showing(Menu.class);

		open(menu, 0);
		solve(scene);
		waitUntil(() -> scene.state == PuzzleScene.ST_SOLVED);
		back();
		showing(Menu.class);
		// Once solved, back goes straight to the menu and no new dialog is made.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void starsFollowEachModesMoveLimitsAndOnlyBetterPointsAreKept() throws Exception {
		PuzzleScene scene = open(start(), 0);
		// With the surface stopped, setStars can be called directly without the render thread
		// running at the same time.
		screen.stop();
		// For each mode, moves up to the first limit give 3 stars, up to the second 2, and more 1.
		// Mode 0: 3 moves give 3, 4 and 6 give 2, 7 gives 1.
		int[][] limits = {{3, 6}, {7, 10}, {14, 17}};
		for (int mode = 0; mode < 3; mode++) {
			GameData.mode = mode;
			int[] moves = {limits[mode][0], limits[mode][0] + 1, limits[mode][1], limits[mode][1] + 1};
			int[] stars = {3, 2, 2, 1};
			for (int i = 0; i < 4; i++) {
				// Points are cleared before each case so that only the kept-better rule, checked
				// below, carries a score over.
				GameData.points[mode][0][0] = 0;
				scene.puzzle.moves = moves[i];
				scene.setStars();
				assertEquals(stars[i], GameData.points[mode][0][0]);
			}
			scene.puzzle.moves = 0;
			scene.setStars();
			// 100 moves would give 1 star, but the 3 from the 0-move solve stay.
			scene.puzzle.moves = 100;
			scene.setStars();
			assertEquals(3, GameData.points[mode][0][0]);
		}

		// A level's last puzzle unlocks the next level's first; the last level's unlocks nothing.
		GameData.sublevel = 8;
		// GameData.mode is still 2 from the loop, so the unlock lands in mode 2; setStars doesn't
		// change GameData.level.
		scene.setStars();
		assertTrue(GameData.levels_unlock[2][1][0]);
		assertEquals(0, GameData.level);
		GameData.level = 7;
		scene.setStars();
		assertEquals(7, GameData.level);
	}
}
