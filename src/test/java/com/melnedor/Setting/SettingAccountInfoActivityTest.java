/*
 * Checks that the account choice on SettingAccountInfoActivity filters the top page and is stored
 * as Setting.getAccountNameList. A second account is added through the AccountManager shadow, and
 * each account gets its own group, contact and number through Taps.seed. The stored value is -1
 * for all accounts, or type and name joined by four underscores for one ticked account. Choices
 * are saved both by the 保存 button and by pausing and stopping the screen.
 */
package com.melnedor.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.widget.CheckBox;
import android.widget.ListView;

import com.melnedor.lib.R;
import com.ralnoTia.Device;
import com.ralnoTia.phoneBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingAccountInfoActivityTest {
	/**
	 * A second account beside Device.ACCOUNT, so ticking one of the two changes what the top page
	 * shows.
	 */
	private static final Account OTHER = new Account("other@example.com", "com.example");

	@Test
	public void onlyTheTickedAccountsContactsAndGroupsShow() {
		Application app = Device.prepare();
		shadowOf(AccountManager.get(app)).addAccount(OTHER);
		Taps.seed(app, Device.ACCOUNT, "会社", "山田", "0311112222");
		Taps.seed(app, OTHER, "趣味", "鈴木", "0633334444");
		ActivityController<phoneBook> top = Taps.startTop();
		List<String> shown = Device.texts(top.get().findViewById(R.id.pagerMain));
		// Before any choice, both accounts' groups and numbers are on the top page.
		assertTrue(shown.containsAll(List.of("会社", "趣味", "0311112222", "0633334444")));

		SettingAccountInfoActivity accounts = Taps.openSetting(top, R.id.llAccount,
				SettingAccountInfoActivity.class).get();
		// Ticking OTHER and saving must close the screen; after going back, the top page must hide
		// the first account's group and number.
		Taps.click(accounts.getListView(), OTHER.name);
		Taps.click(accounts.getWindow().getDecorView(), "保存");
		assertTrue(accounts.isFinishing());
		Taps.back(top);

		shown = Device.texts(top.get().findViewById(R.id.pagerMain));
		assertTrue(shown.containsAll(List.of("趣味", "0633334444")));
		assertFalse(shown.contains("会社"));
		assertFalse(shown.contains("0311112222"));
	}

	@Test
	public void theScreenKeepsTheChoiceAndRefusesNone() {
		Application app = Device.prepare();
		shadowOf(AccountManager.get(app)).addAccount(OTHER);
		ActivityController<phoneBook> top = Taps.startTop();
		ActivityController<SettingAccountInfoActivity> screen = Taps.openSetting(top, R.id.llAccount,
				SettingAccountInfoActivity.class);
		// all accounts ("-1") shows none ticked; saving none is refused and the screen stays
		Taps.click(screen.get().getWindow().getDecorView(), "保存");
		// Saving with nothing ticked must show the errorAccountMsg toast, leave the screen open
		// and keep the stored -1.
		assertEquals(app.getString(R.string.errorAccountMsg), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.get().isFinishing());
		assertEquals("-1", Setting.getAccountNameList(app));

		// leaving the screen saves the ticks
		screen = Taps.openSetting(top, R.id.llAccount, SettingAccountInfoActivity.class);
		Taps.click(screen.get().getListView(), OTHER.name);
		screen.pause().stop();
		assertEquals(OTHER.type + "____" + OTHER.name, Setting.getAccountNameList(app));

		// shown ticked again; "all accounts" goes back to "-1"
		screen = Taps.openSetting(top, R.id.llAccount, SettingAccountInfoActivity.class);
		ListView rows = screen.get().getListView();
		// With OTHER stored, the first row is unticked and the second ticked; choosing すべてのアカウント
		// must reset the stored value to -1 at once, with no save.
		assertFalse(((CheckBox) Taps.findView(rows.getChildAt(0), "CheckBox")).isChecked());
		assertTrue(((CheckBox) Taps.findView(rows.getChildAt(1), "CheckBox")).isChecked());
		Taps.click(screen.get().getWindow().getDecorView(), "すべてのアカウント");
		assertEquals("-1", Setting.getAccountNameList(app));

		// with no account on the phone, leaving the screen keeps the choice
		shadowOf(AccountManager.get(app)).removeAllAccounts();
		// With every account removed, pausing and stopping the screen must leave the stored -1 as
		// it was.
		Taps.openSetting(top, R.id.llAccount, SettingAccountInfoActivity.class).pause().stop();
		assertEquals("-1", Setting.getAccountNameList(app));
	}
}
