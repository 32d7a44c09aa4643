/*
 * Exercises GroupManagerProvider through the application's ContentResolver, for two tables.
 * GroupManager holds folders with a name and gm_order; GroupMember ties a folder gm_id to a
 * group_id, with a name and g_order. The first test checks that both authorities resolve to the
 * provider and report the contract MIME types. The second checks that insert answers an item URI
 * and that item URIs update and delete only their own row. The third checks that callers' raw
 * selections and sort orders pass through, with descending-order defaults when none is given.
 */
package com.ralnoTia.GroupManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The provider's rules as phoneBook, editGroupManager and SortGroupActivity use them, reached
 * through the app's ContentResolver and the manifest entry.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupManagerProviderTest {

	/**
	 * The tests assert exact row lists, so they rely on the tables holding only the rows each test
	 * inserts.
	 */
	private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void manifestServesBothAuthoritiesWithTheContractTypes() {
		// getLocalContentProvider returns the provider object only when it runs in the same
		// process. This confirms that the manifest maps both authorities to this class.
		for (String authority : new String[] { GroupManager.AUTHORITY, GroupMember.AUTHORITY }) {
			ContentProviderClient client = cr.acquireContentProviderClient(authority);
			assertTrue(client.getLocalContentProvider() instanceof GroupManagerProvider);
			client.close();
		}
		// Table URIs report the multiple type and URIs with an id appended report the single type;
		// a row with id 3 need not exist.
		assertEquals(GroupManager.MIME_TYPE_MULTIPLE, cr.getType(GroupManager.CONTENT_URI));
		assertEquals(GroupManager.MIME_TYPE_SINGLE, cr.getType(item(GroupManager.CONTENT_URI, 3)));
		assertEquals(GroupMember.MIME_TYPE_MULTIPLE, cr.getType(GroupMember.CONTENT_URI));
		assertEquals(GroupMember.MIME_TYPE_SINGLE, cr.getType(item(GroupMember.CONTENT_URI, 3)));
	}

	@Test
	public void insertAnswersTheItemUriAndItemUrisTouchOnlyTheirRow() {
		// editGroupManager parses the last segment of the answer as the new folder's id.
		Uri a = cr.insert(GroupManager.CONTENT_URI, folder("A", 1));
		Uri b = cr.insert(GroupManager.CONTENT_URI, folder("B", 2));
		long idB = Long.valueOf(b.getLastPathSegment());
		// The answer must equal the table URI with the new id appended.
		assertEquals(item(GroupManager.CONTENT_URI, idB), b);
		// Ids are consecutive here: A, inserted first, has an id one less than B.
		assertEquals(idB - 1, Long.parseLong(a.getLastPathSegment()));

		ContentValues values = new ContentValues();
		values.put("name", "B2");
		// Updating through B's item URI changes exactly one row, and A keeps its name.
		assertEquals(1, cr.update(b, values, null, null));
		assertEquals(Arrays.asList("A", "B2"), column(cr.query(GroupManager.CONTENT_URI,
				new String[] { "name" }, null, null, "gm_order ASC ")));
		assertEquals(1, cr.delete(a, null, null));
		assertEquals(Arrays.asList("B2"), column(cr.query(GroupManager.CONTENT_URI,
				new String[] { "name" }, null, null, null)));

		// Member rows follow the same item-URI rule, so deleting m1 by its URI leaves only Work.
		Uri m1 = cr.insert(GroupMember.CONTENT_URI, member(idB, 12, "Friends", 1));
		cr.insert(GroupMember.CONTENT_URI, member(idB, 13, "Work", 2));
		assertEquals(item(GroupMember.CONTENT_URI, Long.parseLong(m1.getLastPathSegment())), m1);
		assertEquals(1, cr.delete(m1, null, null));
		assertEquals(Arrays.asList("Work"), column(cr.query(GroupMember.CONTENT_URI,
				new String[] { "name" }, null, null, null)));
	}

	@Test
	public void callersRawSelectionsAndSortOrdersWork() {
		// The gm_order values 1, 5 and 2 give Beta, Gamma, Alpha in ascending order.
		cr.insert(GroupManager.CONTENT_URI, folder("Beta", 1));
		cr.insert(GroupManager.CONTENT_URI, folder("Alpha", 5));
		cr.insert(GroupManager.CONTENT_URI, folder("Gamma", 2));
		assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"), column(cr.query(
				GroupManager.CONTENT_URI, new String[] { "name" }, null, null, "gm_order ASC ")));
		assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), column(cr.query(
				GroupManager.CONTENT_URI, new String[] { "name" }, null, null, "name ASC ")));
		// editGroupManager takes the last row of "gm_order" as the highest order.
		assertEquals("5", last(column(cr.query(GroupManager.CONTENT_URI,
				new String[] { "gm_order" }, null, null, "gm_order"))));
		// null falls back to DEFAULT_SORT_ORDER, gm_order DESC.
		assertEquals(Arrays.asList("Alpha", "Gamma", "Beta"), column(cr.query(
				GroupManager.CONTENT_URI, new String[] { "name" }, null, null, null)));

		cr.insert(GroupMember.CONTENT_URI, member(5, 12, "Friends", 3));
		cr.insert(GroupMember.CONTENT_URI, member(5, 13, "Work", 1));
		cr.insert(GroupMember.CONTENT_URI, member(6, 12, "Friends", 2));
		cr.insert(GroupMember.CONTENT_URI, member(6, 14, "Club", 0));
		// For gm_id 5 the g_order values are 3 and 1, so ascending order gives Work, then Friends.
		assertEquals(Arrays.asList("Work", "Friends"), column(cr.query(GroupMember.CONTENT_URI,
				new String[] { "name" }, "gm_id=5", null, "g_order ASC ")));
		// group_id = 12 matches the two Friends rows in both folders.
		assertEquals(Arrays.asList("Friends", "Friends"), column(cr.query(GroupMember.CONTENT_URI,
				new String[] { "name" }, "group_id = 12", null, null)));
		// Equal names keep no fixed order between them, which is harmless here because both rows
		// read Friends.
		assertEquals(Arrays.asList("Club", "Friends", "Friends", "Work"), column(cr.query(
				GroupMember.CONTENT_URI, new String[] { "name" }, null, null, "name ASC ")));
		// null falls back to g_order DESC.
		assertEquals(Arrays.asList("Friends", "Friends", "Work", "Club"), column(cr.query(
				GroupMember.CONTENT_URI, new String[] { "name" }, null, null, null)));

		// Table URIs update and delete with the caller's selection.
		ContentValues values = new ContentValues();
		values.put("name", "Pals");
		// The table URI takes the selection. Both group_id 12 rows become Pals, and then both
		// gm_id 6 rows are deleted, one of them just renamed. What is left is Work (g_order 1) and
		// Pals (g_order 3), so ascending order gives Work, Pals.
		assertEquals(2, cr.update(GroupMember.CONTENT_URI, values, "group_id = 12", null));
		assertEquals(2, cr.delete(GroupMember.CONTENT_URI, "gm_id=6", null));
		assertEquals(Arrays.asList("Work", "Pals"), column(cr.query(GroupMember.CONTENT_URI,
				new String[] { "name" }, null, null, "g_order ASC ")));
	}

	private static Uri item(Uri table, long id) {
		return ContentUris.withAppendedId(table, id);
	}

	private static ContentValues folder(String name, int order) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("gm_order", order);
		return values;
	}

	private static ContentValues member(long gmId, long groupId, String name, int order) {
		ContentValues values = new ContentValues();
		values.put("gm_id", gmId);
		values.put("group_id", groupId);
		values.put("name", name);
		values.put("g_order", order);
		return values;
	}

	/** Column 0 of every row, then closes the cursor. */
	private static List<String> column(Cursor c) {
		List<String> values = new ArrayList<String>();
		while (c.moveToNext()) {
			values.add(c.getString(0));
		}
		c.close();
		return values;
	}

	private static String last(List<String> values) {
		// Throws on an empty list. With an ascending sort, this element holds the largest value.
		return values.get(values.size() - 1);
	}
}
