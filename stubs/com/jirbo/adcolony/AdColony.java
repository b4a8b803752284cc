// Stand-in for the AdColony video ad SDK, which no registry serves: there is no ad service to set up.
package com.jirbo.adcolony;

import android.app.Activity;

public class AdColony {
	public static void configure(Activity activity, String version, String appId, String... zoneIds) {
	}
}
