/*
 * Horizontal carousel for choosing a level: each level appears as a framed square picture that can
 * be dragged and that snaps to a slot on release. doActions eases offset_x toward target_x and
 * derives GameData.level from it, and doPaint draws that level and its two neighbours. A
 * background thread in run() loads and recycles level pictures as painting and load mark them in
 * bmp_state. Tapping an unlocked picture without dragging opens App.puzzleMenu, the two speaker
 * images play the level's sounds, and the back button goes to App.menuScene.
 */
package com.fenvotor.android.puzzlebaby;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.fenvotor.android.kernel.Kernel;
import com.fenvotor.android.kernel.Scene;
import com.fenvotor.android.kernel.SoundManager;
import com.fenvotor.android.kernel.Util;
import com.fenvotor.android.puzzlebaby.animal_es_de.App;

public class LevelSelectionScene extends Scene implements Runnable {
	// Per-level bitmap states, handled by the loader thread in run()
	public static final byte 
		BMP_EMPTY = 0, 
		BMP_LOAD = 1, 
		BMP_LOADED = 2, 
		BMP_UNLOAD = 3; 

	int x_title;
	int y_title_1;
	int y_title_2;

	int w_flags;
	int x_flags;
	int y_flag_1;
	int y_flag_2;

	int pressed_x, pressed_y;
	int pressed_level;

	RectF rect = new RectF();

	Bitmap[] flags;
	BitmapButton pressed_button;
	/**
	 * Set by unload to end the loader loop in run().
	 */
	boolean bExitScene;
	boolean[] locked;

	int border;
	Paint p = new Paint();

	int wPicture;
	int sPictures;
	int xPicture;
	int yPicture;

	/**
	 * Written by load and drawLevel and read by the loader: LOAD entries get a bitmap, UNLOAD
	 * entries are recycled, and EMPTY and LOADED are left as they are.
	 */
	byte[] bmp_state;
	Bitmap[] bitmaps;

	Paint paint_word = new Paint();
	Paint paint_pressed;

	public LevelSelectionScene() {
		setBackgroundColor(0xFFFFFF00);

		paint_pressed = new Paint();
		paint_pressed.setAlpha((int)(0.1f * 255));
		paint_pressed.setShadowLayer(0.5f, 3.0f, 3.0f, 0x4F090909);

		showAd = true;

		// This sets the scene's own level field, not GameData.level.
		level = 0;

		p.setAntiAlias(true);
	}

	public void load() {

		super.load();

		bitmaps = new Bitmap[GameData.LEVELS];
		bmp_state = new byte[GameData.LEVELS];

		// The back button is shared through App, created once at the exit button's width, and
		// repositioned on every load.
		if (App.back_button == null) App.back_button = new BitmapButton("back.png", App.exit_button.right - App.exit_button.left);
		App.back_button.setPosition(4, 4);
		int h_button = App.back_button.bitmap.getHeight();

		int h_area;
		int text_size = 30;
		// Pictures take 60% of the shorter of width and ad-free height. For 720x1100 that gives
		// wPicture 432, border 34 and sPictures 432 + 136 = 568 between picture starts.
		if (Kernel.instance.width <= Kernel.instance.height_noad) {
			wPicture = (int) (Kernel.instance.width * 0.60f);
		}
		else {
			wPicture = (int) (Kernel.instance.height_noad * 0.6f);
		}
		x_title = Kernel.instance.width / 2;
		border = (int) (wPicture * 0.08f);
		sPictures = wPicture + border * 4;

		// The picture is centred in the area below the back button. The first title sits midway
		// between button and picture, and the second sits that same half-gap plus 15 below the
		// picture.
		h_area = Kernel.instance.height_noad - h_button;
		xPicture = (Kernel.instance.width - wPicture) / 2;
		yPicture = ((h_area - wPicture) / 2) + h_button;

		y_title_1 = ((yPicture - h_button) / 2) + h_button;
		y_title_2 = yPicture + wPicture + y_title_1 - h_button + 15;

		int i, j;

		// Offset 0 centres level 0 and max_offset centres the last level.
		max_offset = sPictures * (GameData.LEVELS - 1);

		// Requests the current level and up to two levels on each side, clamped to the range;
		// level 0 of 10 marks levels 0 to 2.
		bmp_state[GameData.level] = BMP_LOAD;
		int min_level = GameData.level - 2;
		if (min_level < 0) min_level = 0;
		int max_level = GameData.level + 2;
		if (max_level >= GameData.LEVELS) max_level = GameData.LEVELS - 1;
		for (i = min_level; i <= max_level; i++) bmp_state[i] = BMP_LOAD;

		float w_area_flags = (Kernel.instance.getWidth() * 0.3f);
		w_flags = (int) (w_area_flags * 0.96f);
		x_flags = (Kernel.instance.width - w_flags) / 2;
		flags = new Bitmap[2];
		flags[0] = Util.loadResizedBitmap(Kernel.instance.resources, App.gamedata.drawable_speaker_0, w_flags);
		flags[1] = Util.loadResizedBitmap(Kernel.instance.resources, App.gamedata.drawable_speaker_1, w_flags);
		y_flag_1 = y_title_1;
		// The lower speaker sits above the second title, leaving text_size of room.
		y_flag_2 = y_title_2 - text_size - flags[1].getHeight();

		paint_word = new Paint();
		paint_word.setColor(0xFF000000);
		paint_word.setStrokeWidth(4);
		paint_word.setStyle(Paint.Style.FILL);
		paint_word.setTextAlign(Paint.Align.CENTER);
		paint_word.setTextSize(text_size);
		paint_word.setAntiAlias(true);
		paint_word.setShadowLayer(0.5f, 5.0f, 5.0f, 0x40090909);

		App.loadBackground();
		play = Util.loadResizedBitmap("play.png", (int) (wPicture * 0.40f));
		lock = Util.loadResizedBitmap("candado.png", (int) (wPicture * 0.40f));

		paint_lock = new Paint();
		paint_lock.setColor(0xA0000000);

		// A level counts as locked only if none of its puzzles is unlocked in GameData.mode.
		locked = new boolean[GameData.LEVELS];
		for (i = 0; i < GameData.LEVELS; i++) {
			locked[i] = true;
			for (j = App.gamedata.levels[i].length - 1; j >= 0; j--) {
				if (GameData.levels_unlock[GameData.mode][i][j]) {
					locked[i] = false;
					break;
				}
			}
		}

		int w_lock = lock.getWidth();
		int h_lock = lock.getHeight();

		// Offsets that centre the lock or play icon within a picture.
		x_lock = (short) ((wPicture - w_lock) / 2);
		y_lock = (short) ((wPicture - h_lock) / 2);

		// Starts already scrolled to GameData.level, with no easing.
		offset_x = target_x = GameData.level * sPictures;

		SoundManager.getInstance().initSounds(Kernel.instance.activity, App.gamedata.level_sounds);

		// The loader starts last, once bitmaps, bmp_state and wPicture are set. The flag is cleared
		// before it starts, so an unload that comes first still stops it.
		bExitScene = false;
		thread = new Thread(this);
		thread.start();
	}

	public void unload() {
		// Tells the loader thread to stop, and waits for it to end; it checks the flag between
		// passes.
		bExitScene = true;
		try { thread.join(); } catch (InterruptedException e) { }

		// Freed only after join, once the loader can no longer touch bitmaps or bmp_state.
		locked = null;

		if (flags != null) for (int i = flags.length - 1; i >= 0; i--) { if (flags[i] != null) flags[i].recycle(); flags[i] = null; }
		flags = null;

		if (bitmaps != null) for (int i = bitmaps.length - 1; i >= 0; i--) { if (bitmaps[i] != null) bitmaps[i].recycle(); bitmaps[i] = null; }
		bitmaps = null;
		bmp_state = null;

		if (lock != null) lock.recycle(); lock = null;
		if (play != null) play.recycle(); play = null;

		pressed_button = null;

		SoundManager.getInstance().unloadSounds();

		super.unload();
	}

	public void onChangedViewDimensions(int width, int height) { }

	int target_x;
	int offset_x;
	int max_offset;
	float prev_x;
	int level;
	float speed_x;
	boolean touched;

	/**
	 * While no finger is down, offset_x moves 30% of the remaining distance per call, truncated to
	 * int: from 0 toward 568 it goes to 170, then 289.
	 */
	public void doActions() {

		if (!touched) {
			offset_x += (target_x - offset_x) * 0.3f;
		}

		// Overscroll past either end retargets the easing to that end.
		if (offset_x < 0) target_x = 0;
		if (offset_x > max_offset) target_x = max_offset;

		// Rounds to the nearest slot: with sPictures 568, offset 300 gives (300 + 284) / 568 = 1.
		GameData.level = (offset_x + sPictures / 2) / sPictures;
		if (GameData.level < 0) GameData.level = 0;
		if (GameData.level >= GameData.LEVELS) GameData.level = GameData.LEVELS - 1;
	}

	public void doPaint(Canvas canvas) {
		super.doPaint(canvas);
		int level_offset;

		App.background.draw(canvas, 0, 0);

		level_offset = GameData.level;
		// Each level's x is its slot position minus the scroll offset.
		if (level_offset > 0) drawLevel(canvas, level_offset - 1, xPicture + (level_offset - 1) * sPictures - offset_x, yPicture, p);
		drawLevel(canvas, level_offset, xPicture + level_offset * sPictures - offset_x, yPicture, p);
		if (level_offset + 1 < GameData.LEVELS) drawLevel(canvas, level_offset + 1, xPicture + (level_offset + 1) * sPictures - offset_x, yPicture, p);

		// While easing toward higher levels, the level two ahead is requested and the level two
		// behind released; easing the other way does the reverse. Nothing changes at rest.
		if (target_x > offset_x) {
			if (level_offset + 2 < GameData.LEVELS) bmp_state[level_offset + 2] = BMP_LOAD;
			if (level_offset - 2 >= 0) bmp_state[level_offset - 2] = BMP_UNLOAD;
		}
		else if (target_x < offset_x) {
			if (level_offset + 2 < GameData.LEVELS) bmp_state[level_offset + 2] = BMP_UNLOAD;
			if (level_offset - 2 >= 0) bmp_state[level_offset - 2] = BMP_LOAD;
		}

		canvas.drawBitmap(flags[0], x_flags, y_flag_1, App.paint_button);
		canvas.drawBitmap(flags[1], x_flags, y_flag_2, App.paint_button);

		// Each title is drawn twice: a black stroke outline, then a white fill over it.
		paint_word.setColor(0xFF000000);
		paint_word.setStyle(Paint.Style.STROKE);
		canvas.drawText(App.gamedata.levels_0[level_offset], x_title, y_title_1, paint_word);
		canvas.drawText(App.gamedata.levels_1[level_offset], x_title, y_title_2, paint_word);
		paint_word.setColor(0xFFFFFFFF);
		paint_word.setStyle(Paint.Style.FILL);
		canvas.drawText(App.gamedata.levels_0[level_offset], x_title, y_title_1, paint_word);
		canvas.drawText(App.gamedata.levels_1[level_offset], x_title, y_title_2, paint_word);

		App.back_button.draw(canvas, pressed_button == App.back_button ? paint_pressed : App.paint_button);
	}

	Bitmap play;
	Bitmap lock;
	Paint paint_lock;
	short x_lock, y_lock;

	public void drawLevel(Canvas canvas, int level, int x, int y, Paint p) {
		// Until the loader reports LOADED, nothing is drawn and the level is requested again each
		// frame; this also revives UNLOAD or EMPTY entries that scroll back into view.
		if (bmp_state[level] != BMP_LOADED) {
			bmp_state[level] = BMP_LOAD;
		}
		else if (bitmaps[level] != null) {
			p.setColor(0xFFFFFFFF);
			p.setStyle(Paint.Style.FILL);
			p.setShadowLayer(2.5f, 4.0f, 4.0f, 0x40040404);
			// The frame is the picture grown by border on every side. It is filled white with a
			// shadow, and the shadow is cleared before the dark outline is drawn.
			rect.set(x - border, y - border, x + wPicture + border, y + wPicture + border);
			canvas.drawRoundRect(rect, border, border, p);
			p.setShadowLayer(0.0f, 0.0f, 0.0f, 0x00000000);
			p.setColor(0xFF060606);
			p.setStyle(Paint.Style.STROKE);
			canvas.drawRoundRect(rect, border, border, p);

			canvas.drawBitmap(bitmaps[level], x, y, null);
			// Locked levels get a translucent black cover and the lock icon; unlocked ones get the
			// play icon.
			if (locked[level]) {
				canvas.drawRect(x, y, x + wPicture, y + wPicture, paint_lock);
				canvas.drawBitmap(lock, x_lock + x, y_lock + y, null);
			}
			else canvas.drawBitmap(play, x_lock + x, y_lock + y, null);
		}
	}

	public boolean back() {
		Kernel.instance.setScene(App.menuScene);
		return true;
	}

	boolean dragged;
	public void asyncTouchesBeganAtPoint(float pt_x, float pt_y) {
		try {
			touched = true;
			prev_x = pt_x;
			pressed_x = (int) pt_x;
			pressed_y = (int) pt_y;
			// Remembered so the release can check it ended on the same picture.
			pressed_level = getLevelAt(pt_x, pt_y);

			pressed_button = null;
			if (App.back_button.isTouchedByPoint(pt_x, pt_y)) pressed_button = App.back_button;


			// Speaker hits use strict bounds and play on touch-down: the upper speaker plays sound
			// level*2 and the lower one level*2 + 1.
			if (pressed_x > x_flags && pressed_x < x_flags + flags[0].getWidth()) {
				if (pressed_y > y_flag_1 && pressed_y < y_flag_1 + flags[0].getHeight()) {
					SoundManager.playSound(GameData.level * 2);
				}
				else if (pressed_y > y_flag_2 && pressed_y < y_flag_2 + flags[1].getHeight()) {
					SoundManager.playSound(GameData.level * 2 + 1);
				}
			}

			dragged = false;
		} catch (Exception e) { }
	}

	public void asyncTouchesMovedAtPoint(float pt_x, float pt_y) {
		try {
			// The strip moves opposite to the finger; speed_x keeps the last move's delta for the
			// release.
			speed_x = (pt_x - prev_x);
			offset_x -= speed_x;
			prev_x = pt_x;

			float dif = pt_x - pressed_x;

			// Moving more than 15 px horizontally from the press makes the touch a drag, which
			// cancels the tap.
			if (dif < -15.0f || dif > 15.0f) {
				dragged = true;
			}

			if (!App.back_button.isTouchedByPoint(pt_x, pt_y)) pressed_button = null;
		} catch (Exception e) { }
	}

	public void asyncTouchesEndedAtPoint(float pt_x, float pt_y) {
		try {
			touched = false;
			target_x = offset_x;
			// Subtracting the last delta again pushes one step further in the swipe's direction
			// before rounding: offset 250 with a last delta of -40 gives (290 + 284) / 568 = 1
			// instead of 0.
			int next_level = (int) ((offset_x - speed_x + sPictures / 2) / sPictures);
			if (next_level < 0) next_level = 0;
			if (next_level >= GameData.LEVELS) next_level = GameData.LEVELS - 1;
			target_x = sPictures * next_level;
			// Opens the puzzle menu only if the touch never dragged, began on an unlocked picture
			// and ended on that same picture.
			if (!dragged && pressed_level >= 0 && !locked[pressed_level]) {
				if (pressed_level == getLevelAt(pt_x, pt_y)) {
					GameData.level = pressed_level;
					Kernel.instance.setScene(App.puzzleMenu);
				}
			}

			// Going back needs both the press and the release on the button; moving off it cleared
			// pressed_button.
			if (App.back_button.isTouchedByPoint(pt_x, pt_y) && pressed_button == App.back_button) {
				back();
			}
			pressed_button = null;
		} catch (Exception e) { }
	}

	/**
	 * Returns the level whose picture, not its frame or the gap, lies under the point, or -1. The
	 * strip position is x - xPicture + offset_x: with sPictures 568 and wPicture 432, position 700
	 * gives slot 1 with remainder 132, which is inside, so level 1. A remainder of 500 is in the
	 * gap, and a remainder of 0 or less, including negative positions, gives -1.
	 */
	public int getLevelAt(float x, float y) {
		int i;
		if (y > yPicture && y < yPicture + wPicture) {
			i = (int) (x - xPicture + offset_x) / sPictures;
			if (i < 0 || i >= GameData.LEVELS) return -1;
			i = (int) (x - xPicture + offset_x) % sPictures;
			if (i > 0 && i < wPicture) return (int) (x - xPicture + offset_x) / sPictures;
		}

		return -1;
	}

	Thread thread;
	public void run() {
		int i;

		while (!bExitScene) {
			// Each pass scans every level, loads the requested pictures and recycles the released
			// ones, then sleeps 50 ms. Exceptions are swallowed and the loop rechecks bExitScene.
			try {
				for (i = 0; i < GameData.LEVELS; i++) switch (bmp_state[i]) {
				case BMP_LOAD:
					// Level pictures use consecutive resource ids from drawable_level_0, one per
					// level, each loaded as a wPicture square.
					bitmaps[i] = Util.loadResizedBitmap(Kernel.instance.resources, App.gamedata.drawable_level_0 + i, wPicture, wPicture);
					bmp_state[i] = BMP_LOADED;
					break;
				case BMP_UNLOAD:
					// The state goes back to EMPTY only when a bitmap existed to recycle.
					if (bitmaps[i] != null) { bitmaps[i].recycle(); bitmaps[i] = null; bmp_state[i] = BMP_EMPTY; }
					break;
				}
				Thread.sleep(50);
			} catch (Exception e) { }
		}
	}
}
