package com.melnedor.Setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.widget.ListView;

import com.melnedor.lib.R;
import com.ralnoTia.Device;
import com.ralnoTia.phoneBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingAccountInfoActivityTest {
	private static final Account OTHER = new Account("other@example.com", "com.example");

	@Test
	public void onlyTheTickedAccountsContactsAndGroupsShow() {
		Application app = Device.prepare();
		shadowOf(AccountManager.get(app)).addAccount(OTHER);
		Taps.seed(app, Device.ACCOUNT, "会社", "山田", "0311112222");
		Taps.seed(app, OTHER, "趣味", "鈴木", "0633334444");
		ActivityController<phoneBook> top = Taps.startTop();
		System.out.println(Device.texts(top.get()));

		top.get().findViewById(R.id.ll_drawer_setting).performClick();
		SettingInfoActivity hub = Robolectric.buildActivity(SettingInfoActivity.class,
				shadowOf(top.get()).getNextStartedActivity()).setup().get();
		top.pause().stop();
		hub.findViewById(R.id.llAccount).performClick();
		SettingAccountInfoActivity accounts = Robolectric.buildActivity(SettingAccountInfoActivity.class,
				shadowOf(hub).getNextStartedActivity()).setup().get();
		ListView list = accounts.getListView();
		System.out.println(list.getChildCount() + " " + Device.texts(accounts));
		Taps.click(list, OTHER.name);
		Taps.click(accounts.getWindow().getDecorView(), "保存");
		System.out.println(app.getSharedPreferences("gphonepref", 0).getAll().get("keyAccount") + " " + accounts.isFinishing());
		top.restart().resume();
		Device.settle();
		System.out.println(Device.texts(top.get()));
	}
}
