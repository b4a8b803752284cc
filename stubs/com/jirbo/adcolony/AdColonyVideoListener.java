// Stand-in for the AdColony video ad SDK, which no registry serves: told when a video ends.
package com.jirbo.adcolony;

public interface AdColonyVideoListener {
	void onAdColonyVideoFinished();
}
