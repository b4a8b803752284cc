/*
 * Plays one puzzle: it shows the whole picture in one area and a scrambled copy in another, and
 * lets the player drag a piece onto another to swap them. It then rates the swap count in stars
 * and shows the picture's word in two languages with sounds. A three-step state (ST_PLAY,
 * ST_SOLVING, ST_SOLVED) drives doActions, and the touch handlers read the same state to decide
 * what a touch does. load must run first; it builds the Puzzle, bitmaps and sprites and ends with
 * resetPuzzle, which restarts play and loads the sounds. When the puzzle is solved, setStars
 * records the best score and unlocks the next sublevel in GameData, then saves.
 */
package com.fenvotor.android.puzzlebaby;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.fenvotor.android.kernel.Kernel;
import com.fenvotor.android.kernel.Scene;
import com.fenvotor.android.kernel.SoundManager;
import com.fenvotor.android.kernel.Util;
import com.fenvotor.android.puzzlebaby.animal_es_de.App;
import com.fenvotor.android.puzzleengine.Puzzle;
import com.fenvotor.android.puzzleengine.PuzzlePiece;

public class PuzzleScene extends Scene
{
	/**
	 * Order matters: back() treats any state below ST_SOLVED as still playing.
	 */
	public final static byte ST_PLAY = 1;
	public final static byte ST_SOLVING = 2;
	public final static byte ST_SOLVED = 3;
	/**
	 * Positions in the sound array built by resetPuzzle.
	 */
	public final static byte SND_WORD_1 = 0;
	public final static byte SND_WORD_2 = 1;
	
	Puzzle puzzle;
	PuzzlePiece pressedPiece, selectedPiece;
	BitmapButton pressed_button;
	int puzzle_x, puzzle_y, solution_x, solution_y;
	boolean showStars;	
	float prev_x, prev_y;
	int cx, cy;
	
	/**
	 * langs_said steps 0 to 3: 1 while the first word grows, 2 while the second grows, 3 once both
	 * are shown and taps replay them; ticks_word_distance counts ticks between the two words.
	 */
	byte langs_said, ticks_word_distance;
	byte cols;
	byte state;
	
	Bitmap[] stars;
	Bitmap[] flags;
	Sprite[] sp_stars;
	short w_star;
	/**
	 * Shared by the star fade in doActions and the word alpha in doPaint.
	 */
	int stars_alpha;
	
	short current_index;
	
	Paint paint_word;
	float text_max_size;
	float text_size_1, text_size_2;
	
	Paint paint, paint_stars, paint_pressed;
	
	float pressed_x, pressed_y;
	
	AlertDialog.Builder exitDialog;
	
	public PuzzleScene()
	{
		paint = new Paint();
		paint_stars = new Paint();
		
		// Built once and shown by back() while unsolved; only the yes button leaves, via
		// backToMenu.
		exitDialog = new AlertDialog.Builder(Kernel.instance.activity);
		exitDialog.setMessage(App.gamedata.text_pause);
		exitDialog.setCancelable(true);
		exitDialog.setNegativeButton(App.gamedata.text_button_no, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
			}

		});
		exitDialog.setPositiveButton(App.gamedata.text_button_yes, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				backToMenu();
			}

		});
		
		paint_pressed = new Paint();
		paint_pressed.setAlpha(25);
		paint_pressed.setShadowLayer(0.5f, 3, 3, 0x4F090909);

		showAd = false;
	}
	
	@Override
	public void load() 
	{
		puzzle = new Puzzle(Kernel.instance.activity);
		
		int maxW;
		// Piece area is 48% of the longer side; e.g. width 720 and height_noad 1200 give maxW 576.
		if(Kernel.instance.width <= Kernel.instance.height_noad)
		{
			maxW = (int)(Kernel.instance.height_noad * 0.48f);
		}
		else
		{
			maxW = (int)(Kernel.instance.width * 0.48f);
		}
		
		// Picture index comes from level and sublevel; the grid is cols by cols, taken from the
		// mode's first table entry.
		current_index = App.gamedata.levels[GameData.level][GameData.sublevel];
		cols = GameData.modes[GameData.mode][0];
		
		puzzle.setWithResource(App.gamedata.drawable_picture_0 + current_index, cols, cols, maxW, maxW);
		
		// From here maxW is the built puzzle's width, and the layout treats the puzzle as a square
		// of that side.
		maxW = puzzle.width;
		
		// Portrait stacks the solution above the puzzle in two halves; with the numbers above,
		// solution_x = puzzle_x = 72, solution_y = 12 and puzzle_y = 612. Landscape puts them side
		// by side.
		if(Kernel.instance.width <= Kernel.instance.height_noad)
		{
			solution_x = puzzle_x = (Kernel.instance.width - maxW)/2;
			solution_y = (int)((Kernel.instance.height_noad * 0.5 - maxW)/2.);
			puzzle_y = (int)(solution_y + Kernel.instance.height_noad * 0.5);
		}
		else
		{
			solution_x = (int)((Kernel.instance.width * 0.5 - maxW)/2.);
			puzzle_x = (int)(solution_x + Kernel.instance.width * 0.5);
			solution_y = puzzle_y = (int)((Kernel.instance.height_noad - maxW)/2.);
		}
		
		setBackgroundColor(0xFF000000);
		
		paint.setColor(0xFF000000);
		paint.setStyle(Paint.Style.FILL);
		
		paint_word = new Paint();
		paint_word.setColor(0xFF000000);
		paint_word.setStrokeWidth(6f);
		paint_word.setStyle(Paint.Style.FILL);
		paint_word.setTextAlign(Paint.Align.CENTER);
		paint_word.setAntiAlias(true);
		
		// Overwritten by showWord with 15% of the height.
		text_max_size = puzzle.height * 0.1f;
		
		App.loadBackground();
		
		stars = new Bitmap[2];		
		
		// Star side is 36% of the puzzle side; setStars places the three stars one star-width
		// apart around cx.
		w_star = (short)(maxW * 0.36f);
		
		stars[0] = Util.loadResizedBitmap("star_0.png", w_star, w_star);
		stars[1] = Util.loadResizedBitmap("star_1.png", w_star, w_star);
		
		sp_stars = new Sprite[3];
		sp_stars[0] = new Sprite();
		sp_stars[1] = new Sprite();
		sp_stars[2] = new Sprite();
		
		cx = puzzle_x + puzzle.width/2;
		cy = puzzle_y + puzzle.height/2;
		
		// Needs App.exit_button and App.back_button to exist already; replay and continue are
		// created once and stacked below back_button with one button-height of gap.
		if(App.replay_button == null) App.replay_button = new BitmapButton("replay.png", App.exit_button.right - App.exit_button.left);
		
		int h_button = App.back_button.bitmap.getHeight();
		App.replay_button.setPosition(App.back_button.left, App.back_button.bottom + h_button);
		
		if(App.continue_button == null) App.continue_button = new BitmapButton("next.png", App.exit_button.right - App.exit_button.left);
		
		App.continue_button.setPosition(App.replay_button.left, App.replay_button.bottom + h_button);
		
		flags = new Bitmap[2];
		
		flags[0] = Util.loadResizedBitmap(Kernel.instance.resources, App.gamedata.drawable_flag_0, w_star);
		flags[1] = Util.loadResizedBitmap(Kernel.instance.resources, App.gamedata.drawable_flag_1, w_star);
		
		resetPuzzle();
	}
	
	@Override
	public void unload()
	{
		puzzle.unload();
		stars[0].recycle();
		stars[1].recycle();
		stars[0] = null;
		stars[1] = null;
		
		for(int i = 0; i < 3; i++)
		{
			sp_stars[i].unload();
			sp_stars[i] = null;
		}
		flags[0].recycle();
		flags[1].recycle();
		flags[0] = null;
		flags[1] = null;
		pressed_button = null;
		
		SoundManager.getInstance().unloadSounds();
			
		super.unload();
	}

	@Override
	public void onChangedViewDimensions(int width, int height) 
	{
	}
		
	@Override
	public void doActions() 
	{
		switch(state)
		{
		case ST_PLAY:
			// Listen to touches events
			puzzle.doAnimations();
			
			// The solution is checked only while puzzle.state is ST_UNSOLVED.
			if(puzzle.state == Puzzle.ST_UNSOLVED && puzzle.checkSolution())
			{
				state = ST_SOLVING;
				
				setStars();
			}
		break;
		case ST_SOLVING: // Play animations
			
			puzzle.doAnimations();
			
			// Stays in ST_SOLVING until the puzzle animations bring puzzle.state to ST_SOLVED.
			if(puzzle.state == Puzzle.ST_SOLVED)
			{
				Kernel.instance.showAd(true);
				showWord();
				state = ST_SOLVED;
			}
		break;
		case ST_SOLVED:
			
			// Each tick the size grows by 1.4 and is clamped, e.g. from 1 toward 90 it passes 79.4
			// after 13 ticks and is clamped on the 14th.
			if(langs_said == 1)
			{
				if(text_size_1 < text_max_size)
				{
					text_size_1 = text_size_1 * 1.4f;
					if(text_size_1 > text_max_size) text_size_1 = text_max_size;
				}
				else if(--ticks_word_distance <= 0)
				{
					langs_said = 2;
					playSound(SND_WORD_2);
				}
			}
			
			if(langs_said == 2)
			{
				if(text_size_2 < text_max_size)
				{
					text_size_2 = text_size_2 * 1.4f;
					if(text_size_2 > text_max_size) text_size_2 = text_max_size;
				}
				else langs_said = 3;
			}
			
		break;
		}
		
		// Each star moves 30% of its remaining distance to cy per tick; the 0.3 margin lets this
		// shrinking approach end, so it is counted as standing.
		if(showStars)
		{
			int standing = 0;
			float inc_y;
			Sprite s;
			for(int i = 2; i >= 0; i--)
			{
				s = sp_stars[i];
				if(s.y < (cy - 0.3))
				{ 
					inc_y = (cy - s.y) * 0.3f;
					s.setPosition(s.x, s.y + inc_y );
				}
				else standing++;
			}
		
			// Once all three have landed, alpha drops by 20% a tick (255, 204, 163, ...) until it
			// truncates to 0 and the stars are hidden.
			if(standing == 3)
			{
				stars_alpha = (int)(stars_alpha * 0.8f);
				paint_stars.setAlpha(stars_alpha);
				if(stars_alpha < 1) showStars = false;
			}
		}
		
	}
	
	@Override
	public void doPaint(Canvas canvas) 
	{
		super.doPaint(canvas);
		
		App.background.draw(canvas, 0, 0);
		
		if(puzzle != null)
		{
			paint.setColor(0xFF0066E3);
			canvas.drawRect(solution_x - 2, solution_y - 2, solution_x + puzzle.width + 2, solution_y + puzzle.height + 2, paint);
			canvas.drawRect(puzzle_x - 2, puzzle_y - 2, puzzle_x + puzzle.width + 2, puzzle_y + puzzle.height + 2, paint);
			
			paint.setColor(0xFF000000);
			
			puzzle.drawSolution(canvas, solution_x, solution_y);
			puzzle.draw(canvas, puzzle_x, puzzle_y);
		}
		
		if(state == ST_SOLVED)
		{
			int w2 = puzzle.width/2;
			int cx = w2 + solution_x;
			int cy = w2 + solution_y;
			// Forced above zero and clamped to 255 before it sets the words' alpha.
			stars_alpha = (int)(stars_alpha * 1.1f);
			if(stars_alpha == 0) stars_alpha = 1;
			if(stars_alpha > 255) stars_alpha = 255;
			
			paint_word.setAlpha(stars_alpha);
			
			
			if(langs_said > 0) // Draw first text
			{
				paint_word.setTextSize(text_size_1);
				
				// Each word's baseline sits text_size above the bottom of its area, and its flag
				// is drawn from that baseline down, centred under the word.
				int y1 = (int)(solution_y + puzzle.height - text_size_1);
				
				drawWord(canvas, App.gamedata.puzzles_0[current_index], cx, y1);
				
				canvas.drawBitmap(flags[0], cx - flags[0].getWidth()/2, y1, null);
				
				if(langs_said > 1)
				{
					paint_word.setTextSize(text_size_2);
					
					int y2 = (int)(puzzle_y + puzzle.height - text_size_2);
					
					drawWord(canvas, App.gamedata.puzzles_1[current_index], puzzle_x + w2, y2);
					
					canvas.drawBitmap(flags[1], puzzle_x + w2 - flags[1].getWidth()/2, y2, null);
				}
			}
			
			App.replay_button.draw(canvas, pressed_button == App.replay_button ? paint_pressed : null);
			App.continue_button.draw(canvas, pressed_button == App.continue_button ? paint_pressed : null);
		}
		
		if(showStars)
		{
			sp_stars[0].draw(canvas, paint_stars);
			sp_stars[1].draw(canvas, paint_stars);
			sp_stars[2].draw(canvas, paint_stars);
		}
		
		
		App.back_button.draw(canvas, pressed_button == App.back_button ? paint_pressed : null);
	}

	/**
	 * Draws the text twice, a white stroke of width 6 and then a black fill on top, giving
	 * outlined text; it leaves the paint black and in fill mode.
	 */
	public void drawWord(Canvas canvas, String txt, int x, int y)
	{ 
		paint_word.setColor(0xFFFFFFFF);
		paint_word.setStyle(Paint.Style.STROKE);
		
		canvas.drawText(txt, x, y, paint_word);
		
		paint_word.setColor(0xFF000000);
		paint_word.setStyle(Paint.Style.FILL);
		
		canvas.drawText(txt, x, y, paint_word);
	}
	
	/**
	 * Starts the word animation from size 1 and plays the first word; doActions grows it and then
	 * brings in the second.
	 */
	public void showWord()
	{
		langs_said = 1;
		
		text_size_1 = text_size_2 = 1f;
		ticks_word_distance = 25;
		
		text_max_size = puzzle.height * 0.15f;
		
		paint_word.setTextSize(text_size_1); 
		
		playSound(SND_WORD_1);
	}
	
	@Override
	public void asyncTouchesBeganAtPoint(float pt_x, float pt_y) 
	{
		switch(state)
		{
		case ST_PLAY:
			// Pieces can be picked up only while puzzle.state is ST_UNSOLVED or ST_ANIMATING.
			if(puzzle.state == Puzzle.ST_UNSOLVED || puzzle.state == Puzzle.ST_ANIMATING)
			{
				// Coordinates are made relative to the puzzle's corner; the result may be null
				// when no piece is hit.
				pressedPiece = puzzle.getPieceAt(pt_x - puzzle_x, pt_y - puzzle_y);
				puzzle.selectedPiece = pressedPiece;

				prev_x = pt_x;
				prev_y = pt_y;
			}
			else pressedPiece = null;
		break;
		
		case ST_SOLVED:
			// After both words are shown, tapping either square area replays its word; height is
			// tested against width because the area is square.
			if(langs_said >= 3)
			{
				if(pt_x > solution_x && pt_x < solution_x + puzzle.width
						&& pt_y > solution_y && pt_y < solution_y + puzzle.width)
				{
					playSound(SND_WORD_1);
				}
				else if(pt_x > puzzle_x && pt_x < puzzle_x + puzzle.width
						&& pt_y > puzzle_y && pt_y < puzzle_y + puzzle.width)
				{
					playSound(SND_WORD_2);
				}
			}
		break;
		}
		
		// Back is always live, while replay and continue only respond once solved.
		pressed_button = null;
		
		if(App.back_button.isTouchedByPoint(pt_x, pt_y))
		{
			pressed_button = App.back_button;
		}
		else if(state == ST_SOLVED && App.replay_button.isTouchedByPoint(pt_x, pt_y))
		{
			pressed_button = App.replay_button;
		}
		else if(state == ST_SOLVED && App.continue_button.isTouchedByPoint(pt_x, pt_y))
		{
			pressed_button = App.continue_button;
		}
		
	}

	@Override
	public void asyncTouchesMovedAtPoint(float pt_x, float pt_y) 
	{
		switch(state)
		{
		case ST_PLAY:
			if(puzzle.selectedPiece != null)
			{
				// Moves the piece by the change since the last event, then stores this point for
				// the next delta.
				float dx = pt_x - prev_x;
				float dy = pt_y - prev_y;
				
				puzzle.selectedPiece.addOffset(dx, dy, puzzle.width, puzzle.height);
				
				prev_x = pt_x;
				prev_y = pt_y;
			}
		break;
		}
		
		// Leaving all three buttons cancels a press.
		if(!App.back_button.isTouchedByPoint(pt_x, pt_y) && !App.replay_button.isTouchedByPoint(pt_x, pt_y) && !App.continue_button.isTouchedByPoint(pt_x, pt_y))
		{
			pressed_button = null;
		}
	}

	@Override
	public void asyncTouchesEndedAtPoint(float pt_x, float pt_y) 
	{
		switch(state)
		{
		
		case ST_PLAY:
			
			if(puzzle.selectedPiece != null)
			{
				pressedPiece = puzzle.getPieceAt(pt_x - puzzle_x, pt_y - puzzle_y);
				
				// Dropping on a different piece swaps the two and counts a move for setStars; any
				// other drop sends the piece back.
				if(pressedPiece != null && pressedPiece != puzzle.selectedPiece)
				{
					puzzle.selectedPiece.replacePiece(pressedPiece, true);
					puzzle.moves++;
					puzzle.selectedPiece.invertOffset();
					puzzle.selectedPiece = null;
				}
				else
				{
					// Return to position
					puzzle.selectedPiece.invertOffset();
				}
				// doActions checks for a solution only once the animations bring puzzle.state back
				// to ST_UNSOLVED.
				puzzle.state = Puzzle.ST_ANIMATING;
			}
		break;
		}
		
		// A button fires only if the touch both began and ended on it.
		if(App.back_button.isTouchedByPoint(pt_x, pt_y) && pressed_button == App.back_button)
		{
			pressed_button = null;
			back();
		}
		else if(App.replay_button.isTouchedByPoint(pt_x, pt_y) && pressed_button == App.replay_button)
		{
			pressed_button = null;
			resetPuzzle();
		}
		else if(App.continue_button.isTouchedByPoint(pt_x, pt_y) && pressed_button == App.continue_button)
		{
			pressed_button = null;
			
			// If setNextLevel leaves the level unchanged, the puzzle menu opens; otherwise the
			// level menu opens.
			int current_level = GameData.level;
			
			App.gamedata.setNextLevel();
			
			if(current_level == GameData.level)
			{
				Kernel.instance.setScene(App.puzzleMenu);
			}
			else
			{
				Kernel.instance.setScene(App.levelMenu);
			}
		}
	}
	
	@Override
	public boolean back()
	{
		if(state < PuzzleScene.ST_SOLVED)
		{
			exitDialog.show();
		}
		else
		{
			Kernel.instance.setScene(App.menuScene);
		}
		
		return true;
	}
	
	public void backToMenu()
	{
		Kernel.instance.setScene(App.menuScene);
	}
	
	public void playSound(int type)
	{
		SoundManager.playSound(type);
	}

	public void resetPuzzle()
	{		
		// The ad hidden here is shown again when the puzzle is solved.
		Kernel.instance.viewManager.sendEmptyMessage(Kernel.MSG_HIDE_AD);
		
		state = ST_PLAY;
		showStars = false;
		
		puzzle.reset();
		
		// Order matches SND_WORD_1, SND_WORD_2 and the 2 that setStars plays for the tada.
		int[] sounds = {
			App.gamedata.puzzle_sound_0 + current_index,
			App.gamedata.puzzle_sound_1 + current_index,
			App.gamedata.sound_tada};
				
		SoundManager.getInstance().initSounds(Kernel.instance.activity, sounds);
	}
	
	public void setStars()
	{
		playSound(2);
		
		byte max_moves_3_stars = 0, max_moves_2_stars = 0;
		
		// In mode 1, for example, 7 or fewer moves earn 3 stars, 8 to 10 earn 2, and more earn 1;
		// any other mode leaves both limits at 0.
		switch(GameData.mode)
		{
		case 0:	max_moves_3_stars = 3; max_moves_2_stars = 6; break;
		case 1:	max_moves_3_stars = 7; max_moves_2_stars = 10; break;
		case 2:	max_moves_3_stars = 14; max_moves_2_stars = 17; break;
		}
		
		int points = 1;
		
		if(puzzle.moves <= max_moves_3_stars) points = 3;
		else if(puzzle.moves <= max_moves_2_stars) points = 2;
		
		// stars[0] marks an earned star and stars[1] an unearned one; the first star is always
		// earned.
		sp_stars[0].setBitmap(stars[0]);
		sp_stars[1].setBitmap(points >= 2 ? stars[0] : stars[1]);
		sp_stars[2].setBitmap(points == 3 ? stars[0] : stars[1]); 

		for(int i = 0; i < 3; i++)
		{
			sp_stars[i].setSize(w_star, w_star);
		}
		
		// Stars start 2, 4 and 6 screen heights above the top, so they land left to right in turn.
		int h = Kernel.instance.height * 2;
		
		sp_stars[0].setPosition(cx - w_star, -h);
		sp_stars[1].setPosition(cx, -h * 2);
		sp_stars[2].setPosition(cx + w_star, -h * 3);
		
		showStars = true;
		
		// Keeps only the best score for this sublevel.
		if(points > GameData.points[GameData.mode][GameData.level][GameData.sublevel]) 
			GameData.points[GameData.mode][GameData.level][GameData.sublevel] = (byte)points;
		
		int next_level = GameData.sublevel + 1;
		
		// After the last sublevel, this unlocks sublevel 0 of the next level; GameData.level moves
		// on only with setNextLevel. On the last level nothing is unlocked.
		if(next_level >= GameData.levels_unlock[GameData.mode][GameData.level].length)
		{
			next_level = 0;
			
			if(GameData.level + 1 < GameData.LEVELS)
			{
				GameData.levels_unlock[GameData.mode][GameData.level + 1][next_level] = true;
			}
		}
		else GameData.levels_unlock[GameData.mode][GameData.level][next_level] = true;
		
		// Restarts the star fade at full opacity.
		stars_alpha = 255;
		paint_stars.setAlpha(stars_alpha);
		paint_stars.setShadowLayer(0.8f, 10, 10, 0x04C6C6C6);
		
		// Saves the new points and unlocks.
		App.gamedata.save();
	
		Kernel.instance.viewManager.sendEmptyMessage(Kernel.MSG_SHOW_AD);
	}
}
