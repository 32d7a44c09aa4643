/*
 * Gives the search list screen its ad hooks: checkAd places an ad in the llAdView container and
 * removeAd takes it out, both through AdUtility.
 */
package com.ralnoTia;

import com.melnedor.Search.SearchListBaseActivity;
import com.ralnoTia.Util.AdUtility;

public class SearchListActivity extends SearchListBaseActivity{


	@Override
	public void checkAd() {
		AdUtility.setAdView(this, R.id.llAdView);
	}

	@Override
	protected void removeAd() {
		AdUtility.removeAd(this, R.id.llAdView);
	}	
}
