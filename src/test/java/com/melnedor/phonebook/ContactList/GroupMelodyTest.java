package com.melnedor.phonebook.ContactList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.melnedor.Setting.Taps;
import com.ralnoTia.Device;
import com.ralnoTia.nextMainActivity;
import com.ralnoTia.phoneBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupMelodyTest {

	@Test
	public void melody() {
		Application app = Device.prepare();
		long g = Taps.seed(app, Device.ACCOUNT, "会社", "山田", "0311112222");
		phoneBook top = Device.startPhoneBook();
		Taps.click(top.getWindow().getDecorView(), "会社");
		Intent next = shadowOf(top).getNextStartedActivity();
		System.out.println(next);
		nextMainActivity list = Robolectric.buildActivity(nextMainActivity.class, next).setup().get();
		Device.settle();
		System.out.println(Device.texts(list));
		Taps.click(list.getWindow().getDecorView(), "着信音");
		System.out.println(Device.texts(Taps.latestDialog()));
		Taps.click(Taps.latestDialog(), "無音");
		Device.settle();
		Cursor c = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[] { "custom_ringtone" }, null, null, null);
		while (c.moveToNext()) System.out.println("ring " + c.getString(0));
		c.close();
		android.database.sqlite.SQLiteDatabase db = app.openOrCreateDatabase("phoneBook", 0, null);
		System.out.println("melody " + com.melnedor.database.GroupInfoUtility.getGroupInfo(db, g).getMelody());
		db.close();
	}
}
