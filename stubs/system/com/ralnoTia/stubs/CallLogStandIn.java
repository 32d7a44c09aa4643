/*
 * Stand-in for the Android system's call-log provider (authority call_log), which a device brings
 * and Robolectric does not. It keeps CallLog.Calls rows in SQLite and serves only what the app's
 * code calls: query newest first, with LIMIT in the sort order or
 * as ?limit=N (a negative N means no limit); update and delete by selection or by calls/<id>;
 * insert so tests can seed calls.
 * For tests and the start harness only, never the app. Register it with SystemProviders.register().
 */
package com.ralnoTia.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog;

/**
 * No READ_CALL_LOG or WRITE_CALL_LOG check here, unlike the system provider, which enforces both.
 */
public class CallLogStandIn extends ContentProvider {
	private static final int CALLS = 1, CALL = 2;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
		MATCHER.addURI(CallLog.AUTHORITY, "calls/#", CALL);
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "standin_calllog.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
						+ " presentation INTEGER NOT NULL DEFAULT 1, date INTEGER, duration INTEGER, type INTEGER,"
						+ " new INTEGER NOT NULL DEFAULT 1, name TEXT, numbertype INTEGER, numberlabel TEXT,"
						+ " countryiso TEXT, is_read INTEGER, geocoded_location TEXT, lookup_uri TEXT,"
						+ " matched_number TEXT, normalized_number TEXT, formatted_number TEXT,"
						+ " photo_id INTEGER NOT NULL DEFAULT 0, features INTEGER NOT NULL DEFAULT 0,"
						+ " subscription_component_name TEXT, subscription_id TEXT, last_modified INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int from, int to) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		ContactsStandIn.Where w = where(uri, selection, selectionArgs);
		String limit = uri.getQueryParameter(CallLog.Calls.LIMIT_PARAM_KEY);
		int n = limit == null ? -1 : Integer.parseInt(limit.trim()); // a number, or an error
		String order = sortOrder == null || sortOrder.isEmpty() ? CallLog.Calls.DEFAULT_SORT_ORDER : sortOrder;
		return helper.getReadableDatabase().query("calls", projection, w.sql, w.args, null, null, order,
				n < 0 ? null : Integer.toString(n));
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (MATCHER.match(uri) != CALLS) throw new UnsupportedOperationException("Insert not supported on " + uri);
		ContentValues row = new ContentValues(values);
		long now = System.currentTimeMillis();
		if (!row.containsKey("date")) row.put("date", now);
		row.put("last_modified", now);
		long id = helper.getWritableDatabase().insertOrThrow("calls", null, row);
		return ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		ContactsStandIn.Where w = where(uri, selection, selectionArgs);
		ContentValues row = new ContentValues(values);
		row.put("last_modified", System.currentTimeMillis());
		return helper.getWritableDatabase().update("calls", row, w.sql, w.args);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		ContactsStandIn.Where w = where(uri, selection, selectionArgs);
		// "1" makes SQLite count the rows when everything is deleted.
		return helper.getWritableDatabase().delete("calls", w.sql == null ? "1" : w.sql, w.args);
	}

	@Override
	public String getType(Uri uri) {
		// Always null here, unlike the system provider, which gives the calls directory or item
		// MIME type.
		return null;
	}

	/** The caller's selection, behind "_id = ?" for calls/<id>. */
	private static ContactsStandIn.Where where(Uri uri, String selection, String[] selectionArgs) {
		int match = MATCHER.match(uri);
		if (match != CALLS && match != CALL) throw new IllegalArgumentException("Unknown URI " + uri);
		ContactsStandIn.Where w = new ContactsStandIn.Where(selection, selectionArgs);
		if (match == CALL) w.and("_id = ?", Long.toString(ContentUris.parseId(uri)));
		return w;
	}
}
