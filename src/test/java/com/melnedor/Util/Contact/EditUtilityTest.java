/*
 * Robolectric tests of EditUtility's insert and update against the contacts provider and the app's
 * own "phoneBook" database. Each test prepares the device, creates the personinfo table itself,
 * seeds groups or contacts with PeopleSeeds, then reads the rows back by raw contact id. The
 * update test first runs PeopleUtility.checkEditContact, which removes from both contacts the
 * entries they share. updateContact then has only the difference to apply, and a phone row that
 * was unchanged keeps its row id.
 */
package com.melnedor.Util.Contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.melnedor.common.data.Contact;
import com.melnedor.database.PersonInfoUtility;
import com.ralnoTia.Device;
import com.ralnoTia.PeopleSeeds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditUtilityTest {

	@Test
	public void insertContactWritesTheRawContactItsRowsAndThePersonInfo() {
		Application app = Device.prepare();
		// The bizcaroid image path is written to personinfo, so the table has to exist before the
		// insert.
		personInfoTable(app);
		long group = PeopleSeeds.group("友人");
		Contact c = new Contact();
		c.setAccountName(Device.ACCOUNT.name);
		c.setAccountType(Device.ACCOUNT.type);
		c.setFamilyName("佐藤");
		c.setName("花子");
		c.setNotes(" ");
		c.setBizcaroidImagePath("/sdcard/card.jpg");
		c.setLPhoneNumber(-1L, "09011112222", Phone.TYPE_MOBILE, "携帯");
		c.setLPhoneNumber(-1L, "08033334444", Phone.TYPE_CUSTOM, "docomo");
		// The arguments are the group id, then the membership row id, which is -1 because no
		// membership row exists yet.
		c.setLGroup(group, -1L, "友人");
		c.setImage(new byte[] { 1, 2, 3 });

		// The insert fills in c's raw contact id and contact id, which the queries below use.
		EditUtility.insertContact(app, c, false, false);

		String raw = Data.RAW_CONTACT_ID + " = " + c.getId();
		try (Cursor r = app.getContentResolver().query(RawContacts.CONTENT_URI, new String[] { RawContacts.CONTACT_ID,
				RawContacts.ACCOUNT_NAME, RawContacts.AGGREGATION_MODE }, RawContacts._ID + " = " + c.getId(), null, null)) {
			r.moveToFirst();
			assertEquals(c.getContactId(), r.getLong(0));
			assertEquals(Device.ACCOUNT.name, r.getString(1));
			// Aggregation is disabled, so the provider does not merge this raw contact with
			// others.
			assertEquals(RawContacts.AGGREGATION_MODE_DISABLED, r.getInt(2));
		}
		// The display name is family plus given name with no space between them.
		assertEquals(Arrays.asList("佐藤花子"), PeopleSeeds.values(StructuredName.CONTENT_ITEM_TYPE, raw));
		// the label goes with a custom type only
		assertEquals(Arrays.asList("09011112222|2|null", "08033334444|0|docomo"), rows(app, Phone.CONTENT_ITEM_TYPE, raw));
		// A membership row holds the group id as its value.
		assertEquals(Arrays.asList(String.valueOf(group)), PeopleSeeds.values(GroupMembership.CONTENT_ITEM_TYPE, raw));
		// a blank note and, without bIsHaveImage, the photo are left out
		assertEquals(0, PeopleSeeds.values(Note.CONTENT_ITEM_TYPE, raw).size());
		assertEquals(0, PeopleSeeds.values(Photo.CONTENT_ITEM_TYPE, raw).size());
		SQLiteDatabase db = app.openOrCreateDatabase("phoneBook", Context.MODE_PRIVATE, null);
		// The bizcaroid path is kept in personinfo under the raw contact id, not in the provider.
		assertEquals("/sdcard/card.jpg", PersonInfoUtility.getPersonInfo(db, c.getId()).getBizcaroidImagePath());
		db.close();

		// an empty family name is stored as no family name
		Contact given = new Contact();
		given.setFamilyName("");
		given.setName("花子");
		EditUtility.insertContact(app, given, false, false);
		try (Cursor n = app.getContentResolver().query(Data.CONTENT_URI, new String[] { StructuredName.DISPLAY_NAME,
				StructuredName.FAMILY_NAME }, Data.RAW_CONTACT_ID + " = " + given.getId(), null, null)) {
			n.moveToFirst();
			assertEquals("花子", n.getString(0));
			// The empty family name comes back as null, and the display name is the given name
			// alone.
			assertNull(n.getString(1));
		}
	}

	@Test
	public void updateContactAfterTheEditCheckKeepsUnchangedRowsAndReplacesTheRest() {
		Application app = Device.prepare();
		personInfoTable(app);
		long group = PeopleSeeds.group("友人");
		// A raw contact with two phones, 0311112222 and 0399998888; its raw id is returned.
		long raw = PeopleSeeds.contact("山田", "太郎", "0311112222", "0399998888");
		PeopleSeeds.member(raw, group);
		// Read back from the provider, so the old contact carries real row ids.
		Contact old = ContactsUtility.getContact(app, raw);
		// The id of the first phone row, checked later to show that the row was kept and not
		// rewritten.
		long keptId = old.getLPhoneNumber().get(0).getId();

		Contact edited = new Contact();
		edited.setId(old.getId());
		edited.setContactId(old.getContactId());
		edited.setFamilyName("山田");
		edited.setName("一郎");
		edited.setNotes("メモ");
		// The same number, type and label as the old first phone, so the edit check pairs the two
		// and drops both.
		edited.setLPhoneNumber(-1L, "0311112222", old.getLPhoneNumber().get(0).getType(), old.getLPhoneNumber().get(0).getSType());
		edited.setLPhoneNumber(-1L, "0355556666", Phone.TYPE_HOME, "自宅");
		// After the check, edited holds only the new home phone and the note, and old holds only
		// 0399998888 and the group membership; these leftovers are what updateContact works from.
		PeopleUtility.checkEditContact(app, edited, old);
		EditUtility.updateContact(app, edited, old, false, false);

		String rawSel = Data.RAW_CONTACT_ID + " = " + raw;
		assertEquals(Arrays.asList("山田一郎"), PeopleSeeds.values(StructuredName.CONTENT_ITEM_TYPE, rawSel));
		assertEquals(Arrays.asList("0311112222", "0355556666"), PeopleSeeds.values(Phone.CONTENT_ITEM_TYPE, rawSel));
		// The unchanged phone still sits under its original row id.
		assertEquals(Arrays.asList("0311112222"), PeopleSeeds.values(Phone.CONTENT_ITEM_TYPE, Data._ID + " = " + keptId));
		// a note where there was none is added to the raw contact; the dropped group goes
		assertEquals(Arrays.asList("メモ"), PeopleSeeds.values(Note.CONTENT_ITEM_TYPE, rawSel));
		// Edited has no groups, so the old membership row is deleted.
		assertEquals(0, PeopleSeeds.values(GroupMembership.CONTENT_ITEM_TYPE, rawSel).size());
	}

	/** number|type|label of the rows of one kind. */
	private static List<String> rows(Application app, String mimetype, String selection) {
		// Values are joined as number|type|label; a null column shows as "null".
		List<String> out = new ArrayList<String>();
		// Ordered by _id, so rows come back in insert order; the mimetype is bound as an argument
		// and the selection is appended as it is.
		try (Cursor c = app.getContentResolver().query(Data.CONTENT_URI, new String[] { Data.DATA1, Data.DATA2, Data.DATA3 },
				Data.MIMETYPE + " = ? AND " + selection, new String[] { mimetype }, "_id")) {
			while (c.moveToNext()) out.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2));
		}
		return out;
	}

	/** The top page makes the personinfo table at start; these tests start no top page. */
	private static void personInfoTable(Application app) {
		// The same "phoneBook" database the app keeps personinfo in.
		SQLiteDatabase db = app.openOrCreateDatabase("phoneBook", Context.MODE_PRIVATE, null);
		PersonInfoUtility.createTable(db);
		db.close();
	}
}
