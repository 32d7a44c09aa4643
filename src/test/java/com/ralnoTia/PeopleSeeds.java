package com.ralnoTia;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.view.View;

import com.melnedor.Util.Contact.GroupUtility;
import com.melnedor.common.data.Group;
import com.melnedor.database.GroupInfoUtility;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Seeds for the contact-screen tests: groups and contacts put into the contacts stand-in as a
 * phone would have them, and small view helpers to tap what a user taps.
 */
public final class PeopleSeeds {
	/**
	 * Only static helpers; no instances.
	 */
	private PeopleSeeds() {
	}

	private static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/** A visible group of the test account; returns its id. */
	public static long group(String title) {
		ContentValues v = new ContentValues();
		v.put(Groups.TITLE, title);
		v.put(Groups.ACCOUNT_NAME, Device.ACCOUNT.name);
		v.put(Groups.ACCOUNT_TYPE, Device.ACCOUNT.type);
		v.put(Groups.GROUP_VISIBLE, 1);
		// parseId throws if the insert answers no URI or one whose last segment is not a number.
		return ContentUris.parseId(resolver().insert(Groups.CONTENT_URI, v));
	}

	/** A group of the test account, made as the app's "create group" path makes it; returns its id. */
	public static long appGroup(Context context, String title) {
		Group g = new Group();
		g.setName(title);
		g.setAccountName(Device.ACCOUNT.name);
		g.setAccountType(Device.ACCOUNT.type);
		// The id is the last path segment of the URI that insertGroup answers.
		return Long.parseLong(GroupUtility.insertGroup(context, g).getLastPathSegment());
	}

	/** A contact of the test account with a name and the given numbers; returns its raw id. */
	public static long contact(String family, String given, String... numbers) {
		ContentValues v = new ContentValues();
		v.put(RawContacts.ACCOUNT_NAME, Device.ACCOUNT.name);
		v.put(RawContacts.ACCOUNT_TYPE, Device.ACCOUNT.type);
		long raw = ContentUris.parseId(resolver().insert(RawContacts.CONTENT_URI, v));
		v = new ContentValues();
		v.put(StructuredName.FAMILY_NAME, family);
		v.put(StructuredName.GIVEN_NAME, given);
		// Family and given name are joined with no space, e.g. "X" and "Y" give "XY".
		v.put(StructuredName.DISPLAY_NAME, family + given);
		data(raw, StructuredName.CONTENT_ITEM_TYPE, v);
		// With no numbers, the contact gets only its name row.
		for (String number : numbers) {
			v = new ContentValues();
			v.put(Phone.NUMBER, number);
			v.put(Phone.TYPE, Phone.TYPE_MOBILE);
			data(raw, Phone.CONTENT_ITEM_TYPE, v);
		}
		return raw;
	}

	public static void mail(long raw, String address) {
		ContentValues v = new ContentValues();
		v.put(Email.ADDRESS, address);
		v.put(Email.TYPE, Email.TYPE_HOME);
		data(raw, Email.CONTENT_ITEM_TYPE, v);
	}

	public static void member(long raw, long groupId) {
		ContentValues v = new ContentValues();
		v.put(GroupMembership.GROUP_ROW_ID, groupId);
		data(raw, GroupMembership.CONTENT_ITEM_TYPE, v);
	}

	public static long data(long raw, String mimetype, ContentValues values) {
		// The caller's values are copied, so adding the raw id and mimetype leaves them unchanged.
		ContentValues v = new ContentValues(values);
		v.put(Data.RAW_CONTACT_ID, raw);
		v.put(Data.MIMETYPE, mimetype);
		return ContentUris.parseId(resolver().insert(Data.CONTENT_URI, v));
	}

	/** The contact id of a raw contact. */
	public static long contactId(long raw) {
		try (Cursor c = resolver().query(ContentUris.withAppendedId(RawContacts.CONTENT_URI, raw),
				new String[] { RawContacts.CONTACT_ID }, null, null, null)) {
			c.moveToFirst();
			return c.getLong(0);
		}
	}

	/** data1 of the live data rows of one mimetype, for raw contacts matching a selection. */
	public static List<String> values(String mimetype, String rawSelection) {
		List<String> out = new ArrayList<String>();
		Uri uri = ContactsContract.Data.CONTENT_URI;
		// rawSelection is appended as written; it must hold no ? of its own, since the only
		// argument binds the mimetype.
		String where = Data.MIMETYPE + " = ?" + (rawSelection == null ? "" : " AND " + rawSelection);
		// Sorting by _id keeps the order the same from run to run.
		try (Cursor c = resolver().query(uri, new String[] { Data.DATA1 }, where, new String[] { mimetype }, "_id")) {
			while (c.moveToNext()) out.add(c.getString(0));
		}
		return out;
	}

	/** The melody that the app keeps for a group in its own phoneBook database. */
	public static String melody(long groupId) {
		// openOrCreateDatabase makes an empty database if none exists yet under this name.
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("phoneBook", Context.MODE_PRIVATE, null);
		String melody = GroupInfoUtility.getGroupInfo(db, groupId).getMelody();
		// The melody is read before the database is closed.
		db.close();
		return melody;
	}

	/** Taps the text as a user would: the nearest view that listens for the tap gets it. */
	public static void tap(View root, String text) {
		View v = Device.find(root, text);
		// A missing text fails with its own message rather than a NullPointerException further on.
		if (v == null) throw new AssertionError("no view shows \"" + text + "\"");
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
	}
}
