/*
 * Checks that SettingGroup choices reach the group tab of the top page, and that hiding and
 * showing system groups keeps a group's stored melody. The first test reads the group page's texts
 * after each round trip through the setting screen. The page is located as the pager child that
 * holds グループなし. The second test writes a melody into the app's phoneBook SQLite database through
 * GroupInfoUtility, turns system groups off and on with a top page start after each change, and
 * reads the melody back.
 */
package com.melnedor.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.Groups;
import android.view.View;
import android.widget.GridView;

import com.melnedor.TopPage.GroupingAdapter;
import com.melnedor.database.GroupInfo;
import com.melnedor.database.GroupInfoUtility;
import com.melnedor.lib.R;
import com.ralnoTia.Device;
import com.ralnoTia.PeopleSeeds;
import com.ralnoTia.phoneBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingGroupTest {

	@Test
	public void groupTabFollowsTheGroupSettings() {
		Application app = Device.prepare();
		Taps.seed(app, Device.ACCOUNT, "会社", "山田", "0311112222");
		ActivityController<phoneBook> top = Taps.startTop();
		// As it comes, グループなし is listed before the seeded 会社 group.
		assertEquals(List.of("グループなし", "会社"), groupPage(top));

		SettingGroup group = Taps.openSetting(top, R.id.llGroup, SettingGroup.class).get();
		// choose picks an option index within a setting row: row 1, option 1 moves グループなし last;
		// ticking row 3 then adds the account name between the group and グループなし.
		Taps.choose(group, 1, 1); // "no group": last
		Taps.tick(group, 3); // with the account
		Taps.back(top);
		assertEquals(List.of("会社", Device.ACCOUNT.name, "グループなし"), groupPage(top));

		group = Taps.openSetting(top, R.id.llGroup, SettingGroup.class).get();
		// Row 0, option 1 must switch the page to a GridView backed by GroupingAdapter.
		Taps.choose(group, 0, 1); // grid
		Taps.back(top);
		View page = page(top);
		assertTrue(Taps.findView(page, "GridView") != null);
		assertTrue(((GridView) Taps.findView(page, "GridView")).getAdapter() instanceof GroupingAdapter);
	}

	@Test
	public void hidingTheSystemGroupsKeepsTheirMelody() {
		Application app = Device.prepare();
		ContentValues v = new ContentValues();
		v.put(Groups.TITLE, "Family");
		v.put(Groups.SYSTEM_ID, "Family");
		v.put(Groups.ACCOUNT_NAME, Device.ACCOUNT.name);
		v.put(Groups.ACCOUNT_TYPE, Device.ACCOUNT.type);
		// A system group, marked by SYSTEM_ID, in the device's account.
		long family = ContentUris.parseId(app.getContentResolver().insert(Groups.CONTENT_URI, v));
		// The top page runs with system groups shown before the melody is written, because the
		// GroupInfo read back for the group is used without a null check.
		systemGroups(app, true);
		Taps.startTop();
		SQLiteDatabase db = app.openOrCreateDatabase("phoneBook", Context.MODE_PRIVATE, null);
		GroupInfo info = GroupInfoUtility.getGroupInfo(db, family);
		info.setMelody("content://media/internal/audio/media/7");
		GroupInfoUtility.update(db, info);
		db.close();

		// Starting the top page once with system groups hidden and once with them shown must leave
		// the melody in place.
		systemGroups(app, false);
		Taps.startTop();
		systemGroups(app, true);
		Taps.startTop();
		assertEquals("content://media/internal/audio/media/7", PeopleSeeds.melody(family));
	}

	/**
	 * Writes keySystemGroup with commit, so the value is stored before the next top page start.
	 */
	private static void systemGroups(Application app, boolean shown) {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(app.getString(R.string.keySystemGroup), shown).commit();
	}

	/** The group tab's page of the top page: the pager's page that holds "no group". */
	private static View page(ActivityController<phoneBook> top) {
		// Climbs from the グループなし text to the view whose parent is the pager itself; if the text is
		// not found, find gives null and the climb throws.
		View v = Device.find(top.get().findViewById(R.id.pagerMain), "グループなし");
		while (v.getParent() != top.get().findViewById(R.id.pagerMain)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/**
	 * The page's texts in view-tree order, which the tests compare as an ordered list.
	 */
	private static List<String> groupPage(ActivityController<phoneBook> top) {
		return Device.texts(page(top));
	}
}
