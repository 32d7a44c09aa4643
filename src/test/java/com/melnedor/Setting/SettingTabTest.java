/*
 * Drives the tab settings screen from the top page and checks how the main pager follows it. The
 * first test reads the default layout, changes the tab bar place, the start tab and the history
 * tab through Taps, comes back to the top page and checks the page count, current page and dial
 * pad, then starts the top page again to see the bar move. The second test turns every tab off in
 * the default preferences and checks that a seeded group still shows in the pager.
 */
package com.melnedor.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.melnedor.lib.R;
import com.ralnoTia.Device;
import com.ralnoTia.phoneBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingTabTest {

	@Test
	public void tabBarPlaceShownTabsAndStartTabFollowTheSettings() {
		Device.prepare();
		ActivityController<phoneBook> top = Taps.startTop();
		ViewPager pager = (ViewPager) top.get().findViewById(R.id.pagerMain);
		// history, search, group, favourites, dial; the group tab first
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tabBarBelowPages(top.get()));

		SettingTab tab = Taps.openSetting(top, R.id.llSettingTab, SettingTab.class).get();
		Taps.choose(tab, 0, 0); // tab bar: top
		Taps.choose(tab, 1, 6); // start tab: dial
		Taps.tick(tab, 3); // history tab: hidden
		Taps.back(top);

		pager = (ViewPager) top.get().findViewById(R.id.pagerMain);
		assertEquals(4, pager.getAdapter().getCount());
		// With history hidden only four pages are left, so the dial page moves from index 4 to
		// index 3, which is the chosen start tab.
		assertEquals(3, pager.getCurrentItem());
		assertEquals(View.VISIBLE, top.get().findViewById(R.id.llDial).getVisibility());
		// The tab bar's place is read when the top page is made, so the next start has it on top.
		top.pause().stop().destroy();
		assertFalse(tabBarBelowPages(Taps.startTop().get()));
	}

	@Test
	public void withNoTabShownTheGroupListStillOpens() {
		Application app = Device.prepare();
		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(app).edit();
		for (int key : new int[] { R.string.keyTabViewHistory, R.string.keyTabViewSearch, R.string.keyTabViewGroup,
				R.string.keyTabViewKana, R.string.keyTabViewStarred, R.string.keyTabViewOrganization,
				R.string.keyTabViewDial }) {
			prefs.putBoolean(app.getString(key), false);
		}
		prefs.putString(app.getString(R.string.keyDefaultTab), "1").commit();
		Taps.seed(app, Device.ACCOUNT, "会社", "山田", "0311112222");

		ActivityController<phoneBook> top = Taps.startTop();
		assertTrue(Device.texts(top.get().findViewById(R.id.pagerMain)).contains("会社"));
	}

	/**
	 * True when the tab bar comes after the pager among their common parent's children, that is,
	 * below the pages; both views must share that parent for the two indexes to compare.
	 */
	private static boolean tabBarBelowPages(phoneBook top) {
		ViewGroup parent = (ViewGroup) top.findViewById(R.id.llTab).getParent();
		return parent.indexOfChild(top.findViewById(R.id.llTab)) > parent.indexOfChild(top.findViewById(R.id.pagerMain));
	}
}
