/*
 * Constants for a second content provider contract, covering group member rows under their own
 * authority. They give the base URI, single-row and collection path patterns, MIME types and
 * column names, with BaseColumns contributing _ID and _COUNT. Its path and MIME names differ from
 * the manager contract, so the two resolve separately.
 */
package com.ralnoTia.GroupManager;

import android.net.Uri;
import android.provider.BaseColumns;

public final class GroupMember implements BaseColumns {

	public static final String AUTHORITY = "com.ralnoTia.GroupMember";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/groupMembers");
	public static final String PATH_SINGLE = "groupMembers/#";
	public static final String PATH_MULTIPLE = "groupMembers";

	public static final String MIME_ITEM = "vnd.msi.groupmember";
	/**
	 * Each full type is a cursor item or dir prefix joined by a slash to MIME_ITEM.
	 */
	public static final String MIME_TYPE_SINGLE = "vnd.android.cursor.item/vnd.msi.groupmember";
	public static final String MIME_TYPE_MULTIPLE = "vnd.android.cursor.dir/vnd.msi.groupmember";
	public static final String MIME_DIR_PREFIX = "vnd.android.cursor.dir";
	public static final String MIME_ITEM_PREFIX = "vnd.android.cursor.item";
	
	public static final String NAME = "name";
	public static final String G_ORDER = "g_order";
	public static final String GROUP_ID = "group_id";

	public static final String GM_ID = "gm_id";
	/**
	 * Sorts members by g_order descending, so the largest value comes first.
	 */
	public static final String DEFAULT_SORT_ORDER = G_ORDER + " DESC";
}
