package com.fenvotor.android.topscores;

import android.app.Activity;

/**
 * The game's top scores. The Kernel makes one for its activity; the game keeps its own progress in
 * GameData, so nothing more is asked of it yet.
 */
public class TopScores {

	public TopScores(Activity activity)
	{
	}
}
