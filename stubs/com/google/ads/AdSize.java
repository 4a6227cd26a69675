// Stand-in for the AdMob ads library's banner size (com.google.ads.AdSize), which cannot be had here.
// Written from its only caller, adsmob/ADmob; not the library's code.
package com.google.ads;

/**
 * A banner's size in density-independent pixels.
 */
public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
