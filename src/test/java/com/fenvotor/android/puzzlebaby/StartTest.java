package com.fenvotor.android.puzzlebaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenvotor.android.kernel.SplashScene;

import java.io.FileOutputStream;

import org.junit.Test;

/** Job 1, and the README's start: from AppActivity to the main menu, whose picture goes to target/screen.png. */
public class StartTest extends Game {

	@Test
	public void startsThroughTheVideoAdAndTheSplashToTheMenu() throws Exception {
		create();
		screen.show(kernel.getWidth(), kernel.getHeight());
		showing(SplashScene.class);
		long shown = System.currentTimeMillis();
		assertEquals(0xFFFFFFFF, screen.pixel(2, 2));
		assertEquals(0xFF1565C0, screen.pixel(kernel.width / 2, kernel.height / 2));
		assertEquals(View.INVISIBLE, kernel.ad_layout.getVisibility());
		Menu menu = showing(Menu.class);
		assertTrue(System.currentTimeMillis() - shown > 1500);
		assertEquals(View.VISIBLE, kernel.ad_layout.getVisibility());
		BitmapButton mode = menu.buttons[0];
		assertEquals(0xFF2E7D32, screen.pixel(mode.left + 3, (mode.top + mode.bottom) / 2));
		Bitmap shot;
		synchronized (screen) {
			shot = screen.bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		// The ad strip is a view over the surface, at the bottom of the window.
		Canvas canvas = new Canvas(shot);
		canvas.translate(0, kernel.ad_layout.getTop());
		kernel.ad_layout.draw(canvas);
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
