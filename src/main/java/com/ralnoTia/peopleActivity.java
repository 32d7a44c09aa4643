/*
 * Shows the People screen with an ad: checkAd attaches an ad view to llAdView and removeAd removes
 * it, both through AdUtility.
 */
package com.ralnoTia;

import com.melnedor.Activity.PeopleActivity;
import com.ralnoTia.Util.AdUtility;

/**
 * 広告表示付きのPeople画面
 *
 */
public class peopleActivity extends PeopleActivity{

    @Override
    protected void checkAd() {
        AdUtility.setAdView(this, R.id.llAdView);
    }

    @Override
    protected void removeAd() {
        AdUtility.removeAd(this, R.id.llAdView);
    }

}
