/*
 * Stand-in for the Google Mobile Ads SDK's AdView (com.google.android.gms.ads), which cannot be had
 * here. A banner-sized view that shows a plain placeholder and loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private String adUnitId;
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
		setText("AD");
		setGravity(Gravity.CENTER);
		setTextColor(Color.DKGRAY);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/**
	 * Unlike the SDK's AdView, a second call here does not throw.
	 */
	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
		setMinimumHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
		if (adSize.getWidth() < 0) {
			setMinimumWidth(getResources().getDisplayMetrics().widthPixels);
		}
	}

	/** Nothing is fetched: the placeholder stays. */
	public void loadAd(AdRequest request) {
	}
}
