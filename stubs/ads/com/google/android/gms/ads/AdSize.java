/*
 * Stand-in for the Google Mobile Ads SDK's AdSize (com.google.android.gms.ads): the banner size
 * that AdUtility asks for.
 */
package com.google.android.gms.ads;

public final class AdSize {

	/** Full width, 50dp high, as the app's dip50 container. */
	public static final AdSize SMART_BANNER = new AdSize(-1, 50);

	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
