// Stand-in for the AdColony video ad SDK, which no registry serves. No video can play here:
// show tells its listener at once that the video finished.
package com.jirbo.adcolony;

public class AdColonyVideoAd {
	public AdColonyVideoAd(String zoneId) {
	}

	public void show(AdColonyVideoListener listener) {
		listener.onAdColonyVideoFinished();
	}
}
