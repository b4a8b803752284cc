package com.fenvotor.android.puzzleengine;

/** Where the pieces of a puzzle stand, for the game's tests, which touch them on the screen. */
public class Board {

	/** Plays the puzzle out: each move takes the piece that belongs in a slot onto the one there. */
	public interface Player {
		void move(float from_x, float from_y, float to_x, float to_y);
	}

	public static void solve(Puzzle puzzle, Player player) {
		for (short slot = 0; slot < puzzle.nPieces; slot++) {
			PuzzlePiece home = null, there = null;
			for (PuzzlePiece p : puzzle.pieces) {
				if (p.correct_position == slot) home = p;
				if (p.current_position == slot) there = p;
			}
			if (home != there)
				player.move(home.x + home.w / 2, home.y + home.h / 2, there.x + there.w / 2, there.y + there.h / 2);
		}
	}

	public static boolean solved(Puzzle puzzle) {
		for (PuzzlePiece p : puzzle.pieces) if (p.current_position != p.correct_position) return false;
		return true;
	}
}
