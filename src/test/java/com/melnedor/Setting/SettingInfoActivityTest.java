/*
 * Walks from the drawer's settings row to the settings hub, and from each hub row to its screen.
 * For each of the six rows, the started intent must name the expected screen, and that screen,
 * built from the intent, must show a text of its own listed at the same index in shows. The sync
 * row is checked separately: it starts the system ACTION_SYNC_SETTINGS action rather than a screen
 * of the app.
 */
package com.melnedor.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.melnedor.Activity.PrefixListActivity;
import com.melnedor.lib.R;
import com.ralnoTia.Device;
import com.ralnoTia.phoneBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingInfoActivityTest {

	@Test
	public void drawerOpensTheHubAndEachRowItsScreen() {
		Device.prepare();
		phoneBook top = Device.startPhoneBook();
		top.findViewById(R.id.ll_drawer_setting).performClick();
		Intent hubIntent = shadowOf(top).getNextStartedActivity();
		assertEquals(SettingInfoActivity.class.getName(), hubIntent.getComponent().getClassName());
		SettingInfoActivity hub = Robolectric.buildActivity(SettingInfoActivity.class, hubIntent).setup().get();

		// rows, screens and shows are read by the same index and must keep the same length and
		// order.
		int[] rows = { R.id.llSettingLayout, R.id.llSettingTab, R.id.llAccount, R.id.llGroup, R.id.llPrefix,
				R.id.llElse };
		Class<?>[] screens = { SettingLayoutInfoActivity.class, SettingTab.class, SettingAccountInfoActivity.class,
				SettingGroup.class, PrefixListActivity.class, SettingElse.class };
		// a line of each screen's own
		String[] shows = { "おすすめテーマ", "タブの位置", Device.ACCOUNT.name, "「グループなし」の位置", "非通知発信", "発信前に確認する" };
		for (int i = 0; i < rows.length; i++) {
			hub.findViewById(rows[i]).performClick();
			Intent intent = shadowOf(hub).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			@SuppressWarnings("unchecked")
			Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i], intent).setup().get();
			assertTrue(screens[i].getSimpleName(), Device.texts(screen).contains(shows[i]));
		}
		hub.findViewById(R.id.llSyncAccount).performClick();
		assertEquals(Settings.ACTION_SYNC_SETTINGS, shadowOf(hub).getNextStartedActivity().getAction());
	}
}
