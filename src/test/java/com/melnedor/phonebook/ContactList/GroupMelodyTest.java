/*
 * Checks the 着信音 menu on a group's list page. Each choice is written in two places: the custom
 * ringtone of the group's contacts and the melody the app keeps for the group. Taps.seed makes the
 * group 会社 with one contact, openCompany opens its page, and choose opens the menu and picks an
 * item. ringtone reads the contact's value back. A song is picked through RingtoneActivity, and
 * its result is handed back to the list by hand.
 */
package com.melnedor.phonebook.ContactList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.melnedor.Activity.RingtoneActivity;
import com.melnedor.Setting.Taps;
import com.melnedor.Util.Utility;
import com.melnedor.lib.R;
import com.ralnoTia.Device;
import com.ralnoTia.PeopleSeeds;
import com.ralnoTia.nextMainActivity;
import com.ralnoTia.phoneBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GroupMelodyTest {

	@Test
	public void silentDefaultAndAPickedMelodyGoToTheGroupsContacts() {
		Application app = Device.prepare();
		long groupId = Taps.seed(app, Device.ACCOUNT, "会社", "山田", "0311112222");
		// A song row with an album goes into the media store, so the picker has an album 夏 with
		// one title to list.
		ContentValues song = new ContentValues();
		song.put(MediaStore.Audio.Media.TITLE, "海の歌");
		song.put(MediaStore.Audio.Media.ALBUM, "夏");
		Uri songUri = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
		nextMainActivity list = openCompany();

		// 無音 stores the URI from Utility.getSilentUri for both the contact and the group.
		choose(list, "無音");
		String silent = Utility.getSilentUri(app).toString();
		assertEquals(silent, ringtone(app));
		assertEquals(silent, PeopleSeeds.melody(groupId));

		// Going back to the default clears the contact's ringtone to null, while the group keeps
		// the value gphonenonemelody.
		choose(list, "標準の着信音に戻す");
		assertNull(ringtone(app));
		assertEquals("gphonenonemelody", PeopleSeeds.melody(groupId));

		// Choosing silent again makes it the group's melody when the picker opens, so the checked
		// row below is the silent one at position 1.
		choose(list, "無音");
		choose(list, "SDカードの曲から選択");
		Intent pick = shadowOf(list).getNextStartedActivity();
		assertEquals(RingtoneActivity.class.getName(), pick.getComponent().getClassName());
		RingtoneActivity picker = Robolectric.buildActivity(RingtoneActivity.class, pick).setup().get();
		ListView rows = picker.getListView();
		// the ringtones album: default, then silent, the group's melody, marked
		assertEquals(1, rows.getCheckedItemPosition());
		Taps.click(picker.getWindow().getDecorView(), "アルバム");
		Taps.click(Taps.latestDialog(), "夏");
		Device.settle();
		Taps.click(rows, "海の歌");
		// Picking a row finishes the picker with result code 3. That code and the result intent
		// are then passed to the list, as the system would deliver them.
		assertEquals(3, shadowOf(picker).getResultCode());
		shadowOf(list).receiveResult(pick, 3, shadowOf(picker).getResultIntent());
		Device.settle();
		// The song's content URI becomes both the contact's ringtone and the group's melody.
		assertEquals(songUri.toString(), ringtone(app));
		assertEquals(songUri.toString(), PeopleSeeds.melody(groupId));

		// the picked song is marked when the picker opens on its album again
		choose(list, "SDカードの曲から選択");
		picker = Robolectric.buildActivity(RingtoneActivity.class, shadowOf(list).getNextStartedActivity()).setup()
				.get();
		Taps.click(picker.getWindow().getDecorView(), "アルバム");
		Taps.click(Taps.latestDialog(), "夏");
		// The only song in 夏 is row 0.
		assertEquals(0, picker.getListView().getCheckedItemPosition());
	}

	@Test
	public void aMelodyChosenAfterASwipeLeavesTheFormerGroupAlone() {
		Application app = Device.prepare();
		long groupId = Taps.seed(app, Device.ACCOUNT, "会社", "山田", "0311112222");
		nextMainActivity list = openCompany();

		// the next page is "no group", which has no melody of its own
		ViewPager pages = (ViewPager) list.findViewById(R.id.pagerMain);
		// Device.settle runs the main looper so that the page change is applied before the menu
		// opens.
		pages.setCurrentItem(pages.getCurrentItem() + 1);
		Device.settle();
		choose(list, "無音");
		// 会社 still holds gphonenonemelody after 無音 is chosen on the other page.
		assertEquals("gphonenonemelody", PeopleSeeds.melody(groupId));
	}

	/** Starts the top page and opens the group 会社 from it, as a tap on the group does. */
	private static nextMainActivity openCompany() {
		ActivityController<phoneBook> top = Taps.startTop();
		Taps.click(top.get().getWindow().getDecorView(), "会社");
		Intent next = shadowOf(top.get()).getNextStartedActivity();
		// The top page is paused and stopped before the list is built, as when one activity
		// replaces another.
		top.pause().stop();
		nextMainActivity list = Robolectric.buildActivity(nextMainActivity.class, next).setup().get();
		Device.settle();
		return list;
	}

	private static void choose(nextMainActivity list, String item) {
		Taps.click(list.getWindow().getDecorView(), "着信音");
		Taps.click(Taps.latestDialog(), item);
		Device.settle();
	}

	/**
	 * Reads CUSTOM_RINGTONE from the first contact row and fails the test if there is no row. It
	 * returns null when no custom ringtone is set.
	 */
	private static String ringtone(Application app) {
		Cursor c = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts.CUSTOM_RINGTONE }, null, null, null);
		assertTrue(c.moveToFirst());
		String ringtone = c.getString(0);
		c.close();
		return ringtone;
	}
}
