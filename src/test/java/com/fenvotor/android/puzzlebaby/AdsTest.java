/*
 * Starts the game and checks the ad strip at the bottom of the view. The strip is 50/320 of the
 * width tall, height_noad leaves room for it, and the 320-wide house banner shows until an ad
 * arrives. showAd hides or shows the strip, a tap on the banner opens a market search, and a
 * received ad hides the banner and is centred.
 */
package com.fenvotor.android.puzzlebaby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;

/** Job 11: the ad strip under the game. */
public class AdsTest extends Game {

	@Test
	public void theStripShowsTheHouseBannerUntilAnAdComes() throws Exception {
		start();
		RelativeLayout strip = kernel.ad_layout;
		assertEquals(View.VISIBLE, strip.getVisibility());
		assertEquals(kernel.width * 50 / 320, strip.getHeight());
		assertEquals(kernel.height, strip.getBottom());
		assertEquals(kernel.height - strip.getHeight(), kernel.height_noad);
		assertEquals(View.VISIBLE, kernel.fenvotor_ad.getVisibility());
		assertEquals(320, ((BitmapDrawable) kernel.fenvotor_ad.getDrawable()).getBitmap().getWidth());

		kernel.showAd(false);
		// Each visibility change is checked only after a frame has been drawn.
		frames(1);
		assertEquals(View.INVISIBLE, strip.getVisibility());
		kernel.showAd(true);
		frames(1);
		assertEquals(View.VISIBLE, strip.getVisibility());

		kernel.fenvotor_ad.performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("market://search?q=pub:puzzlegames", browser.getDataString());

		kernel.adView.layout(0, 0, 200, 50);
		kernel.onReceiveAd(kernel.adView);
		assertEquals(View.INVISIBLE, kernel.fenvotor_ad.getVisibility());
		// A 200-wide ad is centred: its left edge is half of what is left, (strip width - 200) /
		// 2.
		assertEquals((strip.getWidth() - 200) / 2, kernel.adView.getLeft());
	}
}
