// Stand-in for the Google AdMob SDK, which no registry serves: the size of an ad.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
