// Stand-in for the legacy AdMob SDK's banner size (see AdView): only the size the app names.
package com.google.ads;

public class AdSize {

	/**
	 * It has no dimensions here, unlike the SDK's BANNER, which is 320x50 dp.
	 */
	public static final AdSize BANNER = new AdSize();
}
