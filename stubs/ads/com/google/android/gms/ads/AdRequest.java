/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (com.google.android.gms.ads): a request that
 * carries nothing, since the stand-in AdView loads nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
