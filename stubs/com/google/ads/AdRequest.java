// Stand-in for the Google AdMob SDK, which no registry serves: a request for one ad.
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public enum ErrorCode {
		NETWORK_ERROR
	}

	Set<String> testDevices = new HashSet<String>();

	public AdRequest() {
	}

	public void addTestDevice(String device) {
		testDevices.add(device);
	}
}
