/*
 * Stand-in for the Android system's media provider (authority media, MediaStore), which a device
 * brings and Robolectric does not. It keeps images and audio in SQLite and serves only what the
 * app's code calls: MediaStore.Images.Media.insertImage (insert
 * into external/images/media, write through openOutputStream, update), reading an image back with
 * openInputStream, its _data path and its delete; audio queries of the internal and external
 * volumes, by selection or by <volume>/audio/media/<id>; insert so tests can seed audio rows.
 * Each image is a real file under the app's files dir, named in _data; deleting a row deletes it.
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
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreStandIn extends ContentProvider {
	private static final int IMAGES = 1, IMAGE = 2, AUDIOS = 3, AUDIO = 4;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(MediaStore.AUTHORITY, "external/images/media", IMAGES);
		MATCHER.addURI(MediaStore.AUTHORITY, "external/images/media/#", IMAGE);
		for (String volume : new String[] { "internal", "external" }) {
			MATCHER.addURI(MediaStore.AUTHORITY, volume + "/audio/media", AUDIOS);
			MATCHER.addURI(MediaStore.AUTHORITY, volume + "/audio/media/#", AUDIO);
		}
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "standin_media.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
						+ " _display_name TEXT, mime_type TEXT, date_added INTEGER, date_modified INTEGER,"
						+ " is_pending INTEGER NOT NULL DEFAULT 0)");
				// volume is "internal" or "external", the first segment of the row's URI.
				db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT NOT NULL,"
						+ " _data TEXT, _display_name TEXT, mime_type TEXT, title TEXT, title_key TEXT, artist TEXT,"
						+ " album TEXT, is_ringtone INTEGER NOT NULL DEFAULT 0, date_added INTEGER,"
						+ " date_modified INTEGER)");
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
		return helper.getReadableDatabase().query(table(uri), projection, w.sql, w.args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = MATCHER.match(uri);
		if (match != IMAGES && match != AUDIOS) throw new UnsupportedOperationException("Insert not supported on " + uri);
		ContentValues row = new ContentValues(values);
		SQLiteDatabase db = helper.getWritableDatabase();
		if (match == AUDIOS) {
			row.put("volume", uri.getPathSegments().get(0));
			if (!row.containsKey("title_key") && row.getAsString("title") != null)
				row.put("title_key", MediaStore.Audio.keyFor(row.getAsString("title")));
			return ContentUris.withAppendedId(uri, db.insertOrThrow("audio", null, row));
		}
		// The image's file: <id>_<display name> under files/standin_media, written by openFile.
		long id = db.insertOrThrow("images", null, row);
		// The file goes under the app's own files dir, not into shared storage as MediaStore does.
		File dir = new File(getContext().getFilesDir(), "standin_media");
		dir.mkdirs();
		String name = row.getAsString("_display_name");
		ContentValues data = new ContentValues();
		data.put("_data", new File(dir, name == null ? Long.toString(id) : id + "_" + name).getPath());
		db.update("images", data, "_id = ?", new String[] { Long.toString(id) });
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		ContactsStandIn.Where w = where(uri, selection, selectionArgs);
		return helper.getWritableDatabase().update(table(uri), values, w.sql, w.args);
	}

	/** Deletes the matching rows and the files named in their _data. */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Cursor c = query(uri, new String[] { "_data" }, selection, selectionArgs, null);
		try {
			while (c.moveToNext()) if (!c.isNull(0)) new File(c.getString(0)).delete();
		} finally {
			c.close();
		}
		ContactsStandIn.Where w = where(uri, selection, selectionArgs);
		// "1" makes SQLite count the rows when everything is deleted.
		return helper.getWritableDatabase().delete(table(uri), w.sql == null ? "1" : w.sql, w.args);
	}

	/** Opens the file named in the row's _data; "w" creates or truncates it. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		int match = MATCHER.match(uri);
		if (match != IMAGE && match != AUDIO) throw new FileNotFoundException("No file at " + uri);
		return openFileHelper(uri, mode);
	}

	@Override
	public String getType(Uri uri) {
		// Always null here, unlike MediaStore, which gives the row's MIME type.
		return null;
	}

	private static String table(Uri uri) {
		int match = MATCHER.match(uri);
		return match == IMAGES || match == IMAGE ? "images" : "audio";
	}

	/** The caller's selection, behind "_id = ?" for an item and "volume = ?" for audio. */
	private static ContactsStandIn.Where where(Uri uri, String selection, String[] selectionArgs) {
		int match = MATCHER.match(uri);
		if (match == UriMatcher.NO_MATCH) throw new IllegalArgumentException("Unknown URI " + uri);
		ContactsStandIn.Where w = new ContactsStandIn.Where(selection, selectionArgs);
		if (match == AUDIOS || match == AUDIO) w.and("volume = ?", uri.getPathSegments().get(0));
		if (match == IMAGE || match == AUDIO) w.and("_id = ?", Long.toString(ContentUris.parseId(uri)));
		return w;
	}
}
