/*
 * Constants for a content provider contract covering group manager rows. They give the authority
 * and base URI, the path patterns for one row or the whole collection, the MIME type for each, and
 * column names. Implementing BaseColumns adds the standard _ID and _COUNT column names.
 */
package com.ralnoTia.GroupManager;

import android.net.Uri;
import android.provider.BaseColumns;

public final class GroupManager implements BaseColumns {
    public static final String AUTHORITY = "com.ralnoTia.GroupManager";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/groupManagers");
	/**
	 * In UriMatcher syntax # matches one numeric segment, so this selects a row by id.
	 */
	public static final String PATH_SINGLE = "groupManagers/#";
	public static final String PATH_MULTIPLE = "groupManagers";
	public static final String MIME_ITEM = "vnd.msi.groupManager";
	public static final String MIME_TYPE_SINGLE = "vnd.android.cursor.item/vnd.msi.groupManager";
	public static final String MIME_TYPE_MULTIPLE = "vnd.android.cursor.dir/vnd.msi.groupManager";
	public static final String MIME_DIR_PREFIX = "vnd.android.cursor.dir";
	public static final String MIME_ITEM_PREFIX = "vnd.android.cursor.item";
	public static final String NAME = "name";
	public static final String GM_ORDER = "gm_order";
	public static final String CUSTOM_RINGTONE = "custom_ringtone";
	/**
	 * ORDER BY clause that puts the highest gm_order first.
	 */
	public static final String DEFAULT_SORT_ORDER = GM_ORDER + " DESC";
}
