package com.fenvotor.android.puzzlebaby;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.fenvotor.android.kernel.Kernel;
import com.fenvotor.android.kernel.Scene;
import com.fenvotor.android.kernel.SoundManager;
import com.fenvotor.android.puzzlebaby.animal_es_de.App;
import com.fenvotor.android.puzzlebaby.animal_es_de.AppActivity;

import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** Starts the game from AppActivity, as the launcher does, and plays it through touches and keys. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screen.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Game {
	static Screen.Holder last;

	ActivityController<AppActivity> controller;
	AppActivity activity;
	Kernel kernel;
	Screen.Holder screen;

	/** A new game: the old one's surface goes and the statics that the start checks are cleared. */
	void create() throws InterruptedException {
		if (last != null) last.stop();
		Kernel.instance = null;
		App.background = null;
		App.exit_button = App.back_button = App.replay_button = App.continue_button = null;
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
		kernel = Kernel.instance;
		screen = last = (Screen.Holder) kernel.getHolder();
	}

	/** The surface appears and the render thread runs through the video ad and the splash. */
	Menu start() throws InterruptedException {
		create();
		screen.show(kernel.getWidth(), kernel.getHeight());
		return showing(Menu.class);
	}

	/** Waits until a scene of this type is current and has been painted. */
	<T extends Scene> T showing(Class<T> type) {
		waitUntil(() -> type.isInstance(kernel.scene));
		frames(1);
		return type.cast(kernel.scene);
	}

	/** Lets the render thread draw a few more frames. */
	void frames(int n) {
		int frames = screen.frames;
		waitUntil(() -> screen.frames > frames + n);
	}

	void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(10); } catch (InterruptedException e) { }
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	void touch(int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		kernel.dispatchTouchEvent(event);
		event.recycle();
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void tap(BitmapButton b) {
		tap((b.left + b.right) / 2f, (b.top + b.bottom) / 2f);
	}

	void drag(float x0, float y0, float x1, float y1) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= 5; i++) touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
		touch(MotionEvent.ACTION_UP, x1, y1);
	}

	/** From the main menu to the levels of a mode. */
	LevelSelectionScene levels(Menu menu, int mode) {
		tap(menu.buttons[mode]);
		return showing(LevelSelectionScene.class);
	}

	PuzzleSelectionScene puzzles(Menu menu, int mode) {
		return puzzles(levels(menu, mode));
	}

	/** A tap on the level in view opens its puzzles. */
	PuzzleSelectionScene puzzles(LevelSelectionScene levels) {
		tap(levels.xPicture + levels.wPicture / 2f, levels.yPicture + levels.wPicture / 2f);
		return showing(PuzzleSelectionScene.class);
	}

	void tapCell(PuzzleSelectionScene cells, int cell) {
		tap(cells.x_area + cells.sCell * (cell % cells.cols) + cells.wCell / 2f,
				cells.y_area - cells.y_scroll + cells.sCell * (cell / cells.cols) + cells.wCell / 2f);
	}

	void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** How often the sounds loaded now have played this raw resource. */
	int played(int raw) {
		SoundPool pool = ReflectionHelpers.getField(SoundManager.getInstance(), "soundPool");
		return pool == null ? 0 : shadowOf(pool).getResourcePlaybacks(raw).size();
	}
}
