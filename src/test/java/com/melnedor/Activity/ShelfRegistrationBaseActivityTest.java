/*
 * Tests the group-registration screen reached from a group's contact list. It lists every contact
 * with a number, including one with no name. Saving applies the ticks as group memberships, added
 * or removed. Yamada starts as a member and Sato does not, so after one tap on each Sato is in the
 * group and Yamada is out.
 */
package com.melnedor.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.RawContacts;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melnedor.lib.R;
import com.ralnoTia.Device;
import com.ralnoTia.PeopleSeeds;
import com.ralnoTia.ShelfRegistrationActivity;
import com.ralnoTia.nextMainActivity;
import com.ralnoTia.phoneBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShelfRegistrationBaseActivityTest {

	@Test
	public void tickAndUntickAGroupsMembers() {
		Device.prepare();
		long friends = PeopleSeeds.group("友人");
		long yamada = PeopleSeeds.contact("山田", "太郎", "0311112222");
		long sato = PeopleSeeds.contact("佐藤", "花子", "0333334444");
		PeopleSeeds.member(yamada, friends);
		// a contact with a number and no name is listed too
		ContentValues v = new ContentValues();
		v.put(RawContacts.ACCOUNT_NAME, Device.ACCOUNT.name);
		v.put(RawContacts.ACCOUNT_TYPE, Device.ACCOUNT.type);
		// The raw contact gets only an account and no name row, so it can be listed only because
		// of the number added next.
		long unnamed = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(RawContacts.CONTENT_URI, v));
		v = new ContentValues();
		v.put(Phone.NUMBER, "0355556666");
		PeopleSeeds.data(unnamed, Phone.CONTENT_ITEM_TYPE, v);
		phoneBook top = Device.startPhoneBook();
		PeopleSeeds.tap(top.getWindow().getDecorView(), "友人");
		Intent intent = shadowOf(top).getNextStartedActivity();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(top);
		nextMainActivity list = Robolectric.buildActivity(nextMainActivity.class, intent).setup().get();
		Device.settle();

		PeopleSeeds.tap(list.getWindow().getDecorView(), "グループに登録");
		intent = shadowOf(list).getNextStartedActivity();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
		ShelfRegistrationActivity shelf = Robolectric.buildActivity(ShelfRegistrationActivity.class, intent).setup().get();
		Device.settle();
		// Three rows: the two named contacts and the unnamed one.
		assertEquals(3, shelf.getListView().getCount());
		// A tap toggles the row, and Yamada's row starts ticked as a member, so this tap removes
		// him.
		PeopleSeeds.tap(shelf.getListView(), "山田太郎");
		PeopleSeeds.tap(shelf.getListView(), "佐藤花子");
		PeopleSeeds.tap(shelf.getWindow().getDecorView(), "保存");
		Device.settle();

		String inFriends = GroupMembership.GROUP_ROW_ID + " = " + friends;
		assertEquals(Arrays.asList(String.valueOf(friends)), PeopleSeeds.values(GroupMembership.CONTENT_ITEM_TYPE, inFriends + " AND raw_contact_id = " + sato));
		// An empty list means Yamada's membership row was deleted, not merely left unticked on
		// screen.
		assertEquals(Arrays.asList(), PeopleSeeds.values(GroupMembership.CONTENT_ITEM_TYPE, inFriends + " AND raw_contact_id = " + yamada));
		// The registration screen ends with the same code 4 that the contact editor uses.
		assertEquals(4, shadowOf(shelf).getResultCode());
		assertTrue(shelf.isFinishing());
	}
}
