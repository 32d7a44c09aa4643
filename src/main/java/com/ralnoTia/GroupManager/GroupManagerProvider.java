package com.ralnoTia.GroupManager;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Serves both contract authorities: GroupManager (the folders) and GroupMember (the contacts
 * groups placed in a folder). Each has a table URI and a single-row URI ending in the row's _id.
 * Callers pass raw SQL selections such as "gm_id=5", which go to SQLite unchanged.
 */
public class GroupManagerProvider extends ContentProvider {

	/**
	 * Its own file: "phoneBook" is opened raw by the app with no version, so it can't be shared.
	 */
	private static final String DATABASE_NAME = "groupmanager.db";
	/**
	 * Raising this runs onUpgrade, which changes nothing, so a schema change needs steps there as
	 * well.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_GROUP_MANAGERS = "groupManagers";
	private static final String TABLE_GROUP_MEMBERS = "groupMembers";

	/**
	 * isManager and isItem test these codes in pairs, so a new code must be added to both as fits.
	 */
	private static final int GROUP_MANAGERS = 1;
	private static final int GROUP_MANAGER_ID = 2;
	private static final int GROUP_MEMBERS = 3;
	private static final int GROUP_MEMBER_ID = 4;

	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		URI_MATCHER.addURI(GroupManager.AUTHORITY, GroupManager.PATH_MULTIPLE, GROUP_MANAGERS);
		URI_MATCHER.addURI(GroupManager.AUTHORITY, GroupManager.PATH_SINGLE, GROUP_MANAGER_ID);
		URI_MATCHER.addURI(GroupMember.AUTHORITY, GroupMember.PATH_MULTIPLE, GROUP_MEMBERS);
		URI_MATCHER.addURI(GroupMember.AUTHORITY, GroupMember.PATH_SINGLE, GROUP_MEMBER_ID);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// AUTOINCREMENT keeps SQLite from reusing the _id of a deleted row, so an old
			// single-row URI never points at a newer row.
			db.execSQL("CREATE TABLE " + TABLE_GROUP_MANAGERS + " ("
					+ GroupManager._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ GroupManager.NAME + " TEXT,"
					+ GroupManager.GM_ORDER + " INTEGER,"
					+ GroupManager.CUSTOM_RINGTONE + " TEXT);");
			// gm_id is a groupManagers _id, group_id a ContactsContract.Groups _id.
			db.execSQL("CREATE TABLE " + TABLE_GROUP_MEMBERS + " ("
					+ GroupMember._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ GroupMember.GM_ID + " INTEGER,"
					+ GroupMember.GROUP_ID + " INTEGER,"
					+ GroupMember.NAME + " TEXT,"
					+ GroupMember.G_ORDER + " INTEGER);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only version 1 exists so far.
		}
	}

	private DatabaseHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		// SQLiteOpenHelper opens no file here; groupmanager.db is created on the first
		// getReadableDatabase or getWritableDatabase call.
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Unknown URIs return null here, while query, insert, update and delete throw through
		// match.
		switch (URI_MATCHER.match(uri)) {
		case GROUP_MANAGERS:
			return GroupManager.MIME_TYPE_MULTIPLE;
		case GROUP_MANAGER_ID:
			return GroupManager.MIME_TYPE_SINGLE;
		case GROUP_MEMBERS:
			return GroupMember.MIME_TYPE_MULTIPLE;
		case GROUP_MEMBER_ID:
			return GroupMember.MIME_TYPE_SINGLE;
		default:
			return null;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		int match = match(uri);
		if (sortOrder == null) {
			sortOrder = isManager(match) ? GroupManager.DEFAULT_SORT_ORDER
					: GroupMember.DEFAULT_SORT_ORDER;
		}
		return mOpenHelper.getReadableDatabase().query(table(match), projection,
				where(match, selection), whereArgs(match, uri, selectionArgs), null, null, sortOrder);
	}

	/**
	 * Answers CONTENT_URI/<rowId>; editGroupManager reads the new folder's id from its last
	 * segment.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = match(uri);
		// SQLite chooses the row id, so a URI that already names one is refused.
		if (isItem(match)) {
			throw new IllegalArgumentException("Insert needs a table URI: " + uri);
		}
		long rowId = mOpenHelper.getWritableDatabase().insert(table(match), null, values);
		// SQLiteDatabase.insert returns -1 on failure instead of throwing.
		if (rowId < 0) {
			throw new SQLException("Failed to insert row into " + uri);
		}
		Uri base = isManager(match) ? GroupManager.CONTENT_URI : GroupMember.CONTENT_URI;
		return ContentUris.withAppendedId(base, rowId);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int match = match(uri);
		// Returns the number of rows changed; a single-row URI whose id is absent gives 0.
		return mOpenHelper.getWritableDatabase().update(table(match), values,
				where(match, selection), whereArgs(match, uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = match(uri);
		return mOpenHelper.getWritableDatabase().delete(table(match),
				where(match, selection), whereArgs(match, uri, selectionArgs));
	}

	private static int match(Uri uri) {
		int match = URI_MATCHER.match(uri);
		if (match == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return match;
	}

	private static boolean isManager(int match) {
		return match == GROUP_MANAGERS || match == GROUP_MANAGER_ID;
	}

	private static boolean isItem(int match) {
		return match == GROUP_MANAGER_ID || match == GROUP_MEMBER_ID;
	}

	private static String table(int match) {
		return isManager(match) ? TABLE_GROUP_MANAGERS : TABLE_GROUP_MEMBERS;
	}

	/**
	 * A single-row URI limits the statement to its _id, ANDed with the caller's selection if any.
	 * The _id goes in as the first bind arg (see whereArgs).
	 */
	private static String where(int match, String selection) {
		if (!isItem(match)) {
			return selection;
		}
		// For the item URI ending in 3 and selection "gm_id=5" this gives "(_id = ?) AND
		// (gm_id=5)" with args ["3"]; a null or empty selection leaves only "_id = ?".
		return DatabaseUtils.concatenateWhere(GroupManager._ID + " = ?", selection);
	}

	private static String[] whereArgs(int match, Uri uri, String[] selectionArgs) {
		if (!isItem(match)) {
			return selectionArgs;
		}
		// Bound as text; the INTEGER PRIMARY KEY column turns "3" into a number before comparing.
		// It must stay first to line up with the "_id = ?" that where puts first.
		String[] id = { uri.getLastPathSegment() };
		// appendSelectionArgs can't take a null second array; the callers always pass null.
		return selectionArgs == null ? id : DatabaseUtils.appendSelectionArgs(id, selectionArgs);
	}
}
