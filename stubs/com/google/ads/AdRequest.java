// Stand-in for the Google AdMob SDK, which no registry serves: a request for one ad.
package com.google.ads;

public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public enum ErrorCode {
		NETWORK_ERROR
	}

	public AdRequest() {
	}

	/** No ad network is reached, test devices or not. */
	public void addTestDevice(String device) {
	}
}
