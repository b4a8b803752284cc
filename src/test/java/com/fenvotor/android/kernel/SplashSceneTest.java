/*
 * Checks SplashScene against a fixed 320x470 view: the background drawn at half the width, centred
 * and on the bottom edge, the header stretched over the whole view, a timer that hands over to the
 * next scene only once, and resource setters that swap pictures without moving them.
 */
package com.fenvotor.android.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.fenvotor.android.puzzlebaby.animal_es_de.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 16: the splash's pictures, placed and scaled, and its timer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashSceneTest {

	@Test
	public void theSplashPlacesItsPicturesAndGoesOnOnceAfterItsTimer() throws Exception {
		Kernel.createInstance(Robolectric.buildActivity(android.app.Activity.class).setup().get(), true);
		Kernel kernel = Kernel.instance;
		// Fixed sizes give known numbers: half of 320 is 160; the 256x128 logo at 160 wide is 80
		// tall; centring puts it from 80 to 240, and on the bottom edge from 390 to 470.
		kernel.width = 320;
		kernel.height = 470;
		SplashScene splash = new SplashScene();
		Scene next = new Scene();
		splash.setBackground(R.drawable.logo, 0.5f, 1, 2);
		splash.setHeader(R.drawable.title, -1, 0, 0);
		splash.setTimer(100, next);
		splash.load();
		// Half the width, centred, at the bottom; the header stretched over the view.
		assertEquals("80.0 390.0 240.0 470.0", splash.bg_left + " " + splash.bg_top + " " + splash.bg_right + " " + splash.bg_bottom);
		assertEquals(160, splash.bm_background.getWidth());
		assertEquals(80, splash.bm_background.getHeight());
		assertEquals("0.0 0.0 320.0 470.0", splash.head_left + " " + splash.head_top + " " + splash.head_right + " " + splash.head_bottom);
		assertEquals(470, splash.bm_header.getHeight());

		splash.doActions();
		assertNull(kernel.next_scene);
		// The first doActions comes before the 100 ms timer ends, so next_scene stays null; after
		// 150 ms it is set. Once setScene(null) has cleared it, another doActions leaves it null,
		// so the timer fires once.
		Thread.sleep(150);
		splash.doActions();
		assertSame(next, kernel.next_scene);
		kernel.setScene(null);
		splash.doActions();
		assertNull(kernel.next_scene);

		// The resource setters change the pictures and keep their placement.
		splash.setBackgroundResource(R.drawable.title);
		splash.setHeaderResource(R.drawable.logo);
		splash.onChangedViewDimensions(320, 470);
		// The new background stays 160 wide, so its height now follows the title picture's aspect;
		// the header still spans all 320.
		assertEquals(53, splash.bm_background.getHeight());
		assertEquals(320, splash.bm_header.getWidth());
	}
}
