/*
 * Checks the contact detail screen ShowPeople against data written straight into the contacts
 * provider through PeopleSeeds and raw ContentValues. The first test reaches the page as a user
 * would, from a group on the top page through that group's list. It then stars, calls, mails and
 * deletes the contact, checking provider columns and started intents after each tap. The other
 * tests open ShowPeople directly with a cId extra, or through the profile menu item, which shows
 * only once the profile preference is on. The event and rawColumn helpers write one Event row and
 * read one RawContacts column for a raw contact id.
 */
package com.melnedor.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Profile;
import android.provider.ContactsContract.RawContacts;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melnedor.lib.R;
import com.ralnoTia.Device;
import com.ralnoTia.PeopleSeeds;
import com.ralnoTia.ShowPeople;
import com.ralnoTia.nextMainActivity;
import com.ralnoTia.phoneBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShowPageActivityTest {

	@Test
	public void showStarCallMailAndDeleteAContact() {
		// Every data kind the page renders is seeded on one raw contact, so a single page must
		// show them all together with the group the contact belongs to.
		Device.prepare();
		long friends = PeopleSeeds.group("友人");
		long raw = PeopleSeeds.contact("山田", "太郎", "0311112222");
		PeopleSeeds.mail(raw, "taro@example.jp");
		ContentValues v = new ContentValues();
		v.put(StructuredPostal.FORMATTED_ADDRESS, "東京都港区芝公園4-2-8");
		v.put(StructuredPostal.POSTCODE, "105-0011");
		v.put(StructuredPostal.TYPE, StructuredPostal.TYPE_HOME);
		PeopleSeeds.data(raw, StructuredPostal.CONTENT_ITEM_TYPE, v);
		v = new ContentValues();
		v.put(Organization.COMPANY, "山田商事");
		v.put(Organization.TITLE, "部長");
		v.put(Organization.TYPE, Organization.TYPE_WORK);
		PeopleSeeds.data(raw, Organization.CONTENT_ITEM_TYPE, v);
		// Stored as yyyy-MM-dd; the page must render it with slashes, as 1980/05/06.
		event(raw, "1980-05-06", Event.TYPE_BIRTHDAY);
		v = new ContentValues();
		v.put(Note.NOTE, "釣り仲間");
		PeopleSeeds.data(raw, Note.CONTENT_ITEM_TYPE, v);
		PeopleSeeds.member(raw, friends);

		// Each hop reads the next intent off the shadow, pauses the activity being left and builds
		// the next activity from that intent.
		phoneBook top = Device.startPhoneBook();
		PeopleSeeds.tap(top.getWindow().getDecorView(), "友人");
		Intent intent = shadowOf(top).getNextStartedActivity();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(top);
		nextMainActivity list = Robolectric.buildActivity(nextMainActivity.class, intent).setup().get();
		Device.settle();
		PeopleSeeds.tap(list.findViewById(R.id.pagerMain), "山田 太郎");
		intent = shadowOf(list).getNextStartedActivity();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
		ShowPeople show = Robolectric.buildActivity(ShowPeople.class, intent).setup().get();
		Device.settle();

		List<String> texts = Device.texts(show);
		// Each entry must match a whole view text, so the name is expected as family and given
		// name joined by two spaces.
		for (String text : new String[] { "山田  太郎", "0311112222", "taro@example.jp", "東京都港区芝公園4-2-8",
				"山田商事", "部長", "釣り仲間", "友人" }) {
			assertTrue(text + " in " + texts, texts.contains(text));
		}
		// The date is searched inside the joined text, so it only has to appear within some view's
		// text rather than fill one.
		assertTrue(texts.toString(), texts.toString().contains("1980/05/06"));

		// The star toggle is taken as the last child of the name row; clicking it must set STARRED
		// to 1 on the raw contact.
		LinearLayout name = (LinearLayout) show.findViewById(R.id.llPeopleNameShow);
		name.getChildAt(name.getChildCount() - 1).performClick();
		assertEquals(1, rawColumn(raw, RawContacts.STARRED));

		// Tapping the number must start ACTION_CALL with a tel: URI of the digits as stored.
		PeopleSeeds.tap(show.getWindow().getDecorView(), "0311112222");
		Intent call = shadowOf(show).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0311112222", call.getDataString());
		PeopleSeeds.tap(show.getWindow().getDecorView(), "taro@example.jp");
		Intent mail = shadowOf(show).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertTrue(mail.getDataString(), mail.getDataString().startsWith("mailto:") && mail.getDataString().contains("taro%40example.jp"));

		// Deletion asks first; the positive button of the latest dialog confirms it, after which
		// the raw contact must carry DELETED = 1 and the page finish with result code 4.
		PeopleSeeds.tap(show.getWindow().getDecorView(), "削除");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.settle();
		assertEquals(1, rawColumn(raw, RawContacts.DELETED));
		assertTrue(show.isFinishing());
		assertEquals(4, shadowOf(show).getResultCode());
	}

	@Test
	public void aBirthdayWithoutAYearStillShowsTheRestOfThePage() {
		Application app = Device.prepare();
		long raw = PeopleSeeds.contact("山田", "太郎", "0311112222");
		event(raw, "--12-24", Event.TYPE_BIRTHDAY);
		event(raw, "2001-04-01", Event.TYPE_ANNIVERSARY);

		// Opens ShowPeople directly with the raw contact id under the cId extra, skipping the top
		// page.
		Intent intent = new Intent().setClassName(app, ShowPeople.class.getName()).putExtra("cId", raw);
		ShowPeople show = Robolectric.buildActivity(ShowPeople.class, intent).setup().get();
		Device.settle();
		String texts = Device.texts(show).toString();
		assertTrue(texts, texts.contains("12/24"));
		assertTrue(texts, texts.contains("2001/04/01"));
	}

	/**
	 * Adds one Event data row of the given type; startDate is stored as given, so callers pass
	 * either yyyy-MM-dd or the yearless --MM-dd form.
	 */
	private static void event(long raw, String startDate, int type) {
		ContentValues v = new ContentValues();
		v.put(Event.START_DATE, startDate);
		v.put(Event.TYPE, type);
		PeopleSeeds.data(raw, Event.CONTENT_ITEM_TYPE, v);
	}

	@Test
	public void theOwnProfileFromTheOptionsMenu() {
		Application app = Device.prepare();
		ContentValues v = new ContentValues();
		v.put(RawContacts.ACCOUNT_NAME, Device.ACCOUNT.name);
		v.put(RawContacts.ACCOUNT_TYPE, Device.ACCOUNT.type);
		long raw = ContentUris.parseId(app.getContentResolver().insert(Profile.CONTENT_RAW_CONTACTS_URI, v));
		v = new ContentValues();
		v.put(Data.RAW_CONTACT_ID, raw);
		v.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		v.put(StructuredName.FAMILY_NAME, "持主");
		v.put(StructuredName.GIVEN_NAME, "一子");
		app.getContentResolver().insert(Uri.withAppendedPath(Profile.CONTENT_URI, "data"), v);

		phoneBook top = Device.startPhoneBook();
		Toolbar toolbar = (Toolbar) top.findViewById(R.id.tb_top);
		assertFalse(toolbar.getMenu().findItem(R.id.menu_profile).isVisible());
		// The first top page is paused and finished so that a fresh one is started after the
		// preference changes.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(top);
		top.finish();

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.keyProfile), true).commit();
		top = Device.startPhoneBook();
		toolbar = (Toolbar) top.findViewById(R.id.tb_top);
		assertTrue(toolbar.getMenu().findItem(R.id.menu_profile).isVisible());
		shadowOf(top).clickMenuItem(R.id.menu_profile);
		Intent intent = shadowOf(top).getNextStartedActivity();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(top);
		ShowPeople show = Robolectric.buildActivity(ShowPeople.class, intent).setup().get();
		Device.settle();
		List<String> texts = Device.texts(show);
		assertTrue(texts.toString(), texts.contains("持主  一子"));
		// The own profile's page must show the name but not the 編集 entry.
		assertFalse(texts.contains("編集"));
	}

	/**
	 * Reads one integer column of the raw contact whose _ID is raw and closes the cursor; it
	 * expects a row, since with none getInt fails on the empty cursor.
	 */
	private static int rawColumn(long raw, String column) {
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(RawContacts.CONTENT_URI,
				new String[] { column }, RawContacts._ID + " = ?", new String[] { String.valueOf(raw) }, null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}
}
