/*
 * Adds ads to the contact list pager screen: checkAd puts an ad view in llAdView through
 * AdUtility, and removeAd takes it out.
 */
package com.ralnoTia;

import com.melnedor.phonebook.ContactList.ContactsListPagerActivity;
import com.ralnoTia.Util.AdUtility;

/**
 *  NextMainActivity
 * 連絡先リスト画面
 *
 */
public class nextMainActivity extends ContactsListPagerActivity {

    @Override
    public void checkAd() {
        AdUtility.setAdView(this, R.id.llAdView);
    }

    @Override
    protected void removeAd() {
        AdUtility.removeAd(this, R.id.llAdView);
    }


}
