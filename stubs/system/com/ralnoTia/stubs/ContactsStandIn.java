/*
 * Stand-in for the Android system's contacts provider (authority com.android.contacts), which a
 * device brings and Robolectric does not. It keeps contacts, raw contacts, data rows, groups and
 * the user's profile in SQLite, and serves only the URIs, columns and behaviours that the app's
 * code calls. For tests and the start harness only, never the app.
 * Register it with SystemProviders.register().
 */
package com.ralnoTia.stubs;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

public class ContactsStandIn extends ContentProvider {
	private static final String AUTH = ContactsContract.AUTHORITY;
	private static final String P = "profile_"; // table prefix of the profile's own tables
	private static final List<String> OPTIONS = Arrays.asList("starred", "custom_ringtone", "send_to_voicemail");

	private static final int CONTACTS = 1, CONTACT = 2, VCARD = 3, RAWS = 4, RAW = 5, DATA = 6, DATUM = 7,
			PHONES = 8, EMAILS = 9, GROUPS = 10, GROUP = 11, PROFILE = 12, PROFILE_RAWS = 13, PROFILE_RAW = 14,
			PROFILE_ENTITIES = 15, PROFILE_DATA = 16;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// In the order of the codes above: paths[i] answers i + 1.
		String[] paths = { "contacts", "contacts/#", "contacts/as_vcard/*", "raw_contacts", "raw_contacts/#", "data",
				"data/#", "data/phones", "data/emails", "groups", "groups/#", "profile", "profile/raw_contacts",
				"profile/raw_contacts/#", "profile/raw_contact_entities", "profile/data" };
		for (int i = 0; i < paths.length; i++) MATCHER.addURI(AUTH, paths[i], i + 1);
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "standin_contacts.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (String p : new String[] { "", P }) for (String sql : schema(p)) db.execSQL(sql);
				db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
						+ " account_type TEXT, data_set TEXT, sourceid TEXT, version INTEGER NOT NULL DEFAULT 1,"
						+ " dirty INTEGER NOT NULL DEFAULT 0, title TEXT, title_res INTEGER, res_package TEXT,"
						+ " notes TEXT, system_id TEXT, deleted INTEGER NOT NULL DEFAULT 0,"
						+ " group_visible INTEGER NOT NULL DEFAULT 0, should_sync INTEGER NOT NULL DEFAULT 1,"
						+ " auto_add INTEGER NOT NULL DEFAULT 0, favorites INTEGER NOT NULL DEFAULT 0,"
						+ " group_is_read_only INTEGER NOT NULL DEFAULT 0,"
						+ " sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)");
				// RawContactsEntity of the profile: _id is the raw contact's id, data_id the data row's.
				db.execSQL("CREATE VIEW profile_entities AS SELECT r._id AS _id, r.contact_id AS contact_id,"
						+ " r.deleted AS deleted, r.account_name AS account_name, r.account_type AS account_type,"
						+ " r.starred AS starred, r.custom_ringtone AS custom_ringtone,"
						+ " r.send_to_voicemail AS send_to_voicemail, d._id AS data_id, d.mimetype AS mimetype,"
						+ " d.is_primary AS is_primary, d.is_super_primary AS is_super_primary,"
						+ " d.data_version AS data_version, " + dataColumns()
						+ " FROM profile_raw_contacts r LEFT JOIN profile_data d ON d.raw_contact_id = r._id");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int from, int to) {
			}
		};
		return true;
	}

	/** Tables and views of one contacts store: "" for the contacts, P for the profile. */
	private static String[] schema(String p) {
		String live = " FROM " + p + "data d JOIN " + p + "raw_contacts r ON r._id = d.raw_contact_id"
				+ " WHERE r.contact_id = c._id AND r.deleted = 0 AND d.mimetype = ";
		// In this stub, display_name comes only from the first StructuredName row's data1, and
		// in_visible_group is always 1. The Android contacts provider falls back to nickname,
		// organization, phone or email for the name, and works visibility out from the groups.
		return new String[] {
				"CREATE TABLE " + p + "contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, name_raw_contact_id INTEGER,"
						+ " lookup TEXT, starred INTEGER NOT NULL DEFAULT 0, custom_ringtone TEXT,"
						+ " send_to_voicemail INTEGER NOT NULL DEFAULT 0, pinned INTEGER NOT NULL DEFAULT 0,"
						+ " times_contacted INTEGER NOT NULL DEFAULT 0, last_time_contacted INTEGER,"
						+ " contact_last_updated_timestamp INTEGER)",
				"CREATE TABLE " + p + "raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
						+ " account_name TEXT, account_type TEXT, data_set TEXT, sourceid TEXT,"
						+ " version INTEGER NOT NULL DEFAULT 1, dirty INTEGER NOT NULL DEFAULT 0,"
						+ " deleted INTEGER NOT NULL DEFAULT 0, aggregation_mode INTEGER NOT NULL DEFAULT 0,"
						+ " starred INTEGER NOT NULL DEFAULT 0, custom_ringtone TEXT,"
						+ " send_to_voicemail INTEGER NOT NULL DEFAULT 0, pinned INTEGER NOT NULL DEFAULT 0,"
						+ " times_contacted INTEGER NOT NULL DEFAULT 0, last_time_contacted INTEGER,"
						+ " sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)",
				// data1..data14 TEXT: a group id written as a Long must still match data1=? with a string arg.
				"CREATE TABLE " + p + "data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
						+ " mimetype TEXT NOT NULL, is_primary INTEGER NOT NULL DEFAULT 0,"
						+ " is_super_primary INTEGER NOT NULL DEFAULT 0, data_version INTEGER NOT NULL DEFAULT 0,"
						+ " is_read_only INTEGER NOT NULL DEFAULT 0, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT,"
						+ " data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT,"
						+ " data12 TEXT, data13 TEXT, data14 TEXT, data15 BLOB,"
						+ " data_sync1 TEXT, data_sync2 TEXT, data_sync3 TEXT, data_sync4 TEXT)",
				"CREATE INDEX " + p + "data_raw ON " + p + "data(raw_contact_id)",
				"CREATE INDEX " + p + "raw_contact ON " + p + "raw_contacts(contact_id)",
				"CREATE VIEW " + p + "view_contacts AS SELECT c._id AS _id, c.lookup AS lookup,"
						+ " c.name_raw_contact_id AS name_raw_contact_id, c.starred AS starred,"
						+ " c.custom_ringtone AS custom_ringtone, c.send_to_voicemail AS send_to_voicemail,"
						+ " c.pinned AS pinned, c.times_contacted AS times_contacted,"
						+ " c.last_time_contacted AS last_time_contacted,"
						+ " c.contact_last_updated_timestamp AS contact_last_updated_timestamp,"
						+ " (SELECT d.data1" + live + "'" + StructuredName.CONTENT_ITEM_TYPE + "' ORDER BY d._id LIMIT 1)"
						+ " AS display_name,"
						+ " (SELECT d._id" + live + "'" + Photo.CONTENT_ITEM_TYPE + "' AND d.data15 IS NOT NULL"
						+ " ORDER BY d._id LIMIT 1) AS photo_id,"
						+ " EXISTS (SELECT 1" + live + "'" + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number,"
						+ " 1 AS in_visible_group FROM " + p + "contacts c",
				// Data rows of live raw contacts, with contact_id and the contact's columns joined in.
				"CREATE VIEW " + p + "view_data AS SELECT d._id AS _id, d.raw_contact_id AS raw_contact_id,"
						+ " r.contact_id AS contact_id, d.mimetype AS mimetype, d.is_primary AS is_primary,"
						+ " d.is_super_primary AS is_super_primary, d.data_version AS data_version,"
						+ " d.is_read_only AS is_read_only, " + dataColumns() + ", r.account_name AS account_name,"
						+ " r.account_type AS account_type, r.data_set AS data_set, r.sourceid AS sourceid,"
						+ " r.deleted AS deleted, c.starred AS starred, c.custom_ringtone AS custom_ringtone,"
						+ " c.send_to_voicemail AS send_to_voicemail, c.lookup AS lookup,"
						+ " c.display_name AS display_name, c.photo_id AS photo_id, 1 AS in_visible_group"
						+ " FROM " + p + "data d JOIN " + p + "raw_contacts r ON r._id = d.raw_contact_id"
						+ " LEFT JOIN " + p + "view_contacts c ON c._id = r.contact_id WHERE r.deleted = 0" };
	}

	private static String dataColumns() {
		StringBuilder b = new StringBuilder();
		for (int i = 1; i <= 15; i++) b.append("d.data").append(i).append(" AS data").append(i).append(", ");
		for (int i = 1; i <= 4; i++) b.append("d.data_sync").append(i).append(" AS data_sync").append(i).append(i < 4 ? ", " : "");
		return b.toString();
	}

	private SQLiteDatabase db() {
		return helper.getWritableDatabase();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String source, order = "_id";
		Where w = new Where(selection, selectionArgs);
		switch (MATCHER.match(uri)) {
		case CONTACT: w.and("_id = ?", id(uri)); // fall through
		case CONTACTS: source = "view_contacts"; break;
		case RAW: w.and("_id = ?", id(uri)); // fall through
		case RAWS: source = "raw_contacts"; break;
		case DATUM: w.and("_id = ?", id(uri)); // fall through
		case DATA: source = "view_data"; break;
		case PHONES: w.and("mimetype = ?", Phone.CONTENT_ITEM_TYPE); source = "view_data"; break;
		case EMAILS: w.and("mimetype = ?", Email.CONTENT_ITEM_TYPE); source = "view_data"; break;
		case GROUP: w.and("_id = ?", id(uri)); // fall through
		case GROUPS: source = "groups"; break;
		case PROFILE: source = P + "view_contacts"; break;
		case PROFILE_RAW: w.and("_id = ?", id(uri)); // fall through
		case PROFILE_RAWS: source = P + "raw_contacts"; break;
		case PROFILE_ENTITIES: source = "profile_entities"; order = "_id, data_id"; break;
		// Other paths, such as phone_lookup or contacts/filter, throw here, while the Android
		// contacts provider serves them.
		default: throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return db().query(source, projection, w.sql, w.args, null, null, empty(sortOrder) ? order : sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			long id;
			String path;
			switch (MATCHER.match(uri)) {
			case RAWS: id = insertRaw(db, "", values); path = "raw_contacts"; break;
			case DATA: id = insertData(db, "", values); path = "data"; break;
			case GROUPS: id = db.insertOrThrow("groups", null, values); path = "groups"; break;
			// The app never writes the profile; these two let a test or the start harness seed one.
			case PROFILE_RAWS: id = insertRaw(db, P, values); path = "profile/raw_contacts"; break;
			case PROFILE_DATA: id = insertData(db, P, values); path = "profile/data"; break;
			default: throw new UnsupportedOperationException("Insert not supported on " + uri);
			}
			db.setTransactionSuccessful();
			return ContentUris.withAppendedId(Uri.parse("content://" + AUTH + "/" + path), id);
		} finally {
			db.endTransaction();
		}
	}

	/** A raw contact always gets a contact of its own, whatever its aggregation_mode (contract §6.1). */
	private static long insertRaw(SQLiteDatabase db, String p, ContentValues values) {
		ContentValues raw = new ContentValues(values);
		raw.remove("contact_id");
		long rawId = db.insertOrThrow(p + "raw_contacts", null, raw);
		ContentValues contact = options(values);
		if (!p.isEmpty()) contact.put("_id", rawId); // profile entities are filtered by the contact's _id
		contact.put("name_raw_contact_id", rawId);
		contact.put("lookup", (p.isEmpty() ? "0r" : "profile") + rawId);
		long contactId = db.insertOrThrow(p + "contacts", null, contact);
		ContentValues link = new ContentValues();
		link.put("contact_id", contactId);
		db.update(p + "raw_contacts", link, "_id = ?", arg(rawId));
		return rawId;
	}

	private static long insertData(SQLiteDatabase db, String p, ContentValues values) {
		Long rawId = values.getAsLong("raw_contact_id");
		String mimetype = values.getAsString("mimetype");
		if (rawId == null || mimetype == null) throw new IllegalArgumentException("raw_contact_id and mimetype are required");
		if (DatabaseUtils.queryNumEntries(db, p + "raw_contacts", "_id = ?", arg(rawId)) == 0)
			throw new IllegalArgumentException("No raw contact " + rawId);
		if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype) && values.get("data1") == null) {
			// Convenience for seeds: a name row without a display name gets one from its parts.
			StringBuilder name = new StringBuilder();
			for (String k : new String[] { "data4", "data2", "data5", "data3", "data6" }) {
				String part = values.getAsString(k);
				if (!empty(part)) name.append(name.length() > 0 ? " " : "").append(part);
			}
			values = new ContentValues(values);
			values.put("data1", name.toString());
		}
		return db.insertOrThrow(p + "data", null, values);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		Where w = new Where(selection, selectionArgs);
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			int count = 0;
			// No update in this stub sets dirty or raises version. The Android provider does both
			// for raw contacts changed by a caller that is not a sync adapter.
			switch (MATCHER.match(uri)) {
			case CONTACT: w.and("_id = ?", id(uri)); // fall through
			case CONTACTS: {
				// The app writes these options on the contact and reads them from its raw contacts.
				ContentValues options = options(values);
				for (String id : ids(db, "view_contacts", w)) {
					count += db.update("contacts", values, "_id = ?", arg(id));
					if (options.size() > 0) db.update("raw_contacts", options, "contact_id = ?", arg(id));
				}
				break;
			}
			case RAW: w.and("_id = ?", id(uri)); // fall through
			case RAWS: {
				ContentValues options = options(values);
				for (String id : ids(db, "raw_contacts", w)) {
					count += db.update("raw_contacts", values, "_id = ?", arg(id));
					if (options.size() > 0)
						db.update("contacts", options, "_id IN (SELECT contact_id FROM raw_contacts WHERE _id = ?)", arg(id));
				}
				break;
			}
			case DATUM: w.and("_id = ?", id(uri)); // fall through
			case DATA:
				for (String id : ids(db, "view_data", w)) count += db.update("data", values, "_id = ?", arg(id));
				break;
			case GROUP: w.and("_id = ?", id(uri)); // fall through
			case GROUPS:
				count = db.update("groups", values, w.sql, w.args);
				break;
			default: throw new UnsupportedOperationException("Update not supported on " + uri);
			}
			db.setTransactionSuccessful();
			return count;
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Where w = new Where(selection, selectionArgs);
		boolean syncAdapter = "true".equals(uri.getQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER));
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			int count = 0;
			switch (MATCHER.match(uri)) {
			case RAW: w.and("_id = ?", id(uri)); // fall through
			case RAWS: {
				// A sync adapter removes the raw contact and its data; anyone else marks it deleted.
				ContentValues gone = new ContentValues();
				gone.put("deleted", 1);
				gone.put("dirty", 1);
				gone.putNull("contact_id");
				for (String id : ids(db, "raw_contacts", w)) {
					if (syncAdapter) {
						db.delete("data", "raw_contact_id = ?", arg(id));
						count += db.delete("raw_contacts", "_id = ?", arg(id));
					} else {
						count += db.update("raw_contacts", gone, "_id = ?", arg(id));
					}
				}
				db.delete("contacts", "_id NOT IN (SELECT contact_id FROM raw_contacts WHERE contact_id IS NOT NULL)", null);
				break;
			}
			case DATUM: w.and("_id = ?", id(uri)); // fall through
			case DATA:
				for (String id : ids(db, "view_data", w)) count += db.delete("data", "_id = ?", arg(id));
				break;
			case GROUP: w.and("_id = ?", id(uri)); // fall through
			case GROUPS: {
				// Memberships go first, so the "no group" list no longer counts the group's members.
				ContentValues gone = new ContentValues();
				gone.put("deleted", 1);
				gone.put("dirty", 1);
				for (String id : ids(db, "groups", w)) {
					db.delete("data", "mimetype = ? AND data1 = ?", new String[] { GroupMembership.CONTENT_ITEM_TYPE, id });
					count += syncAdapter ? db.delete("groups", "_id = ?", arg(id)) : db.update("groups", gone, "_id = ?", arg(id));
				}
				break;
			}
			// Deleting contacts/<id> throws in this stub, while the Android contacts provider
			// deletes that contact together with its raw contacts.
			default: throw new UnsupportedOperationException("Delete not supported on " + uri);
			}
			db.setTransactionSuccessful();
			return count;
		} finally {
			db.endTransaction();
		}
	}

	/** One SQLite transaction for the whole batch: all or nothing. */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public String getType(Uri uri) {
		// Every URI but as_vcard gives null here. The Android contacts provider returns a MIME
		// type for its contacts, raw contacts, data and groups URIs.
		return MATCHER.match(uri) == VCARD ? ContactsContract.Contacts.CONTENT_VCARD_TYPE : null;
	}

	/** contacts/as_vcard/<lookup>: the contact's (or the profile's) vCard 3.0 as a stream. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		if (MATCHER.match(uri) != VCARD) throw new FileNotFoundException("No stream for " + uri);
		String card = vcard(uri.getLastPathSegment());
		if (card == null) throw new FileNotFoundException("No contact for " + uri);
		try {
			File file = File.createTempFile("vcard", ".vcf", getContext().getCacheDir());
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(card.getBytes(StandardCharsets.UTF_8));
			}
			ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			file.delete();
			return fd;
		} catch (IOException e) {
			throw new FileNotFoundException(e.toString());
		}
	}

	private String vcard(String lookup) {
		SQLiteDatabase db = db();
		for (String p : new String[] { "", P }) {
			String[] id = ids(db, p + "view_contacts", new Where("lookup = ?", new String[] { lookup })).toArray(new String[0]);
			if (id.length == 0) continue;
			StringBuilder b = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\n");
			boolean named = false;
			try (Cursor c = db.query(p + "view_data", null, "contact_id = ?", id, null, null, "_id")) {
				while (c.moveToNext()) {
					String mime = c.getString(c.getColumnIndexOrThrow("mimetype"));
					String[] d = new String[11];
					for (int i = 1; i <= 10; i++) d[i] = c.getString(c.getColumnIndexOrThrow("data" + i));
					int type = number(d[2]);
					if (StructuredName.CONTENT_ITEM_TYPE.equals(mime) && !named) {
						named = true;
						prop(b, "FN", d[1]);
						prop(b, "N", d[3], d[2], d[5], d[4], d[6]);
						prop(b, "X-PHONETIC-FIRST-NAME", d[7]);
						prop(b, "X-PHONETIC-MIDDLE-NAME", d[8]);
						prop(b, "X-PHONETIC-LAST-NAME", d[9]);
					} else if (Phone.CONTENT_ITEM_TYPE.equals(mime)) {
						prop(b, "TEL;TYPE=" + phoneType(type), d[1]);
					} else if (Email.CONTENT_ITEM_TYPE.equals(mime)) {
						prop(b, "EMAIL;TYPE=" + (type == Email.TYPE_HOME ? "HOME" : type == Email.TYPE_WORK ? "WORK"
								: type == Email.TYPE_MOBILE ? "CELL" : "INTERNET"), d[1]);
					} else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mime)) {
						String t = type == StructuredPostal.TYPE_HOME ? ";TYPE=HOME" : type == StructuredPostal.TYPE_WORK ? ";TYPE=WORK" : "";
						if (!empty(d[4]) || !empty(d[5]) || !empty(d[6]) || !empty(d[7]) || !empty(d[8]) || !empty(d[9]) || !empty(d[10]))
							prop(b, "ADR" + t, d[5], d[6], d[4], d[7], d[8], d[9], d[10]);
						else
							prop(b, "ADR" + t, "", "", d[1], "", "", "", "");
					} else if (Organization.CONTENT_ITEM_TYPE.equals(mime)) {
						prop(b, "ORG", d[1]);
						prop(b, "TITLE", d[4]);
					} else if (Note.CONTENT_ITEM_TYPE.equals(mime)) {
						prop(b, "NOTE", d[1]);
					} else if (Website.CONTENT_ITEM_TYPE.equals(mime)) {
						prop(b, "URL", d[1]);
					} else if (Nickname.CONTENT_ITEM_TYPE.equals(mime)) {
						prop(b, "NICKNAME", d[1]);
					} else if (Event.CONTENT_ITEM_TYPE.equals(mime)) {
						if (type == Event.TYPE_BIRTHDAY) prop(b, "BDAY", d[1]);
						else if (type == Event.TYPE_ANNIVERSARY) prop(b, "X-ANNIVERSARY", d[1]);
					} else if (Im.CONTENT_ITEM_TYPE.equals(mime)) {
						String name = imProperty(d[5]);
						if (name != null) prop(b, name, d[1]);
					} else if (Photo.CONTENT_ITEM_TYPE.equals(mime)) {
						byte[] photo = c.getBlob(c.getColumnIndexOrThrow("data15"));
						if (photo != null && photo.length > 0) {
							String t = photo[0] == (byte) 0xFF ? ";TYPE=JPEG" : photo[0] == (byte) 0x89 ? ";TYPE=PNG" : "";
							line(b, "PHOTO;ENCODING=b" + t + ":" + Base64.getEncoder().encodeToString(photo));
						}
					}
				}
			}
			if (!named) line(b, "FN:");
			return b.append("END:VCARD\r\n").toString();
		}
		return null;
	}

	private static String phoneType(int type) {
		switch (type) {
		case Phone.TYPE_HOME: return "HOME";
		case Phone.TYPE_MOBILE: return "CELL";
		case Phone.TYPE_WORK: return "WORK";
		case Phone.TYPE_FAX_WORK: return "WORK,FAX";
		case Phone.TYPE_FAX_HOME: return "HOME,FAX";
		case Phone.TYPE_PAGER: return "PAGER";
		default: return "VOICE";
		}
	}

	/** The app stores the Im protocol as the number of Im.PROTOCOL_*. */
	private static String imProperty(String protocol) {
		switch (number(protocol)) {
		case Im.PROTOCOL_AIM: return "X-AIM";
		case Im.PROTOCOL_MSN: return "X-MSN";
		case Im.PROTOCOL_YAHOO: return "X-YAHOO";
		case Im.PROTOCOL_SKYPE: return "X-SKYPE-USERNAME";
		case Im.PROTOCOL_QQ: return "X-QQ";
		case Im.PROTOCOL_GOOGLE_TALK: return "X-GOOGLE-TALK";
		case Im.PROTOCOL_ICQ: return "X-ICQ";
		case Im.PROTOCOL_JABBER: return "X-JABBER";
		default: return null;
		}
	}

	/** Writes NAME:v1;v2;… with each value escaped, unless every value is empty. */
	private static void prop(StringBuilder b, String name, String... values) {
		StringBuilder v = new StringBuilder();
		boolean any = false;
		for (int i = 0; i < values.length; i++) {
			String s = values[i] == null ? "" : values[i];
			any |= !s.isEmpty();
			if (i > 0) v.append(';');
			v.append(s.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace("\r\n", "\\n").replace("\n", "\\n"));
		}
		if (any) line(b, name + ":" + v);
	}

	/** Appends a content line, folded at 75 characters as vCard 3.0 asks. */
	private static void line(StringBuilder b, String s) {
		int start = 0, width = 75;
		while (s.length() - start > width) {
			int end = start + width;
			if (Character.isHighSurrogate(s.charAt(end - 1))) end--;
			b.append(s, start, end).append("\r\n ");
			start = end;
			width = 74;
		}
		b.append(s, start, s.length()).append("\r\n");
	}

	/** The values among starred, custom_ringtone and send_to_voicemail. */
	private static ContentValues options(ContentValues values) {
		ContentValues options = new ContentValues(values);
		for (String key : values.keySet()) if (!OPTIONS.contains(key)) options.remove(key);
		return options;
	}

	private static List<String> ids(SQLiteDatabase db, String source, Where w) {
		List<String> ids = new ArrayList<>();
		try (Cursor c = db.query(source, new String[] { "_id" }, w.sql, w.args, null, null, "_id")) {
			while (c.moveToNext()) ids.add(c.getString(0));
		}
		return ids;
	}

	private static String id(Uri uri) {
		return Long.toString(ContentUris.parseId(uri));
	}

	private static String[] arg(Object value) {
		return new String[] { String.valueOf(value) };
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return Integer.MIN_VALUE;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** The caller's selection, kept in parentheses, with our own clauses and their bound values in front.
	 * The call-log stand-in uses it too. */
	static final class Where {
		String sql;
		String[] args;

		Where(String selection, String[] selectionArgs) {
			sql = empty(selection) ? null : "(" + selection + ")";
			args = selectionArgs == null ? new String[0] : selectionArgs;
		}

		void and(String clause, String value) {
			sql = sql == null ? clause : clause + " AND " + sql;
			String[] all = new String[args.length + 1];
			all[0] = value;
			System.arraycopy(args, 0, all, 1, args.length);
			args = all;
		}
	}
}
