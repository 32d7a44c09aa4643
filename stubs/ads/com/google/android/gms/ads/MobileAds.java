/*
 * Stand-in for the Google Mobile Ads SDK's MobileAds (com.google.android.gms.ads): the start-up call
 * that phoneBook makes. No service is reached.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Empty here, unlike the SDK, which starts its ad services.
 */
public final class MobileAds {

	private MobileAds() {
	}

	public static void initialize(Context context, String appId) {
	}
}
