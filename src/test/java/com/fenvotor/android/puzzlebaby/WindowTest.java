/*
 * Checks that losing window focus stops frames from being posted, that regaining it lets frames
 * flow again, and that a landscape configuration change leaves portrait requested.
 */
package com.fenvotor.android.puzzlebaby;

import static org.junit.Assert.assertEquals;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import org.junit.Test;

/** Job 12: focus pauses and resumes drawing; a configuration change asks for portrait again. */
public class WindowTest extends Game {

	@Test
	public void focusPausesAndResumesDrawingAndPortraitIsAskedAgain() throws Exception {
		start();
		activity.onWindowFocusChanged(false);
		// The first wait lets any frame already underway post before counting, so the count should
		// then stay fixed while unfocused.
		Thread.sleep(150);
		int frames = screen.frames;
		Thread.sleep(300);
		assertEquals(frames, screen.frames);
		activity.onWindowFocusChanged(true);
		frames(2);

		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
	}
}
