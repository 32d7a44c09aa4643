/*
 * Fills in the ad hooks of the people page screen, using AdUtility to show an ad in llAdView or
 * remove it.
 */
package com.ralnoTia;

import com.melnedor.Activity.ShowPageActivity;
import com.ralnoTia.Util.AdUtility;

public class ShowPeople extends ShowPageActivity {

	@Override
	protected void removeAd() {
		AdUtility.removeAd(this, R.id.llAdView);
	}

	@Override
	protected void checkAd() {
		AdUtility.setAdView(this, R.id.llAdView);
	}
}
