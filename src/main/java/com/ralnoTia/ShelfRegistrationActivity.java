/*
 * Fills in the ad hooks of the shelf registration base screen, using AdUtility to place an ad in
 * the llAdView container or remove it.
 */
package com.ralnoTia;

import com.melnedor.Activity.ShelfRegistrationBaseActivity;
import com.ralnoTia.Util.AdUtility;

public class ShelfRegistrationActivity extends ShelfRegistrationBaseActivity {

	@Override
	protected void removeAd() {
		AdUtility.removeAd(this, R.id.llAdView);
	}

	@Override
	protected void checkAd() {
		AdUtility.setAdView(this, R.id.llAdView);
	}
	
}
