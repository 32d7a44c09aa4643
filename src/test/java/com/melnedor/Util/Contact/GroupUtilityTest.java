package com.melnedor.Util.Contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract.Groups;

import com.melnedor.Util.Utility;
import com.melnedor.common.data.Group;
import com.melnedor.database.GroupInfo;
import com.melnedor.database.GroupInfoUtility;
import com.ralnoTia.Device;
import com.ralnoTia.PeopleSeeds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Group ordering: checkGroupOrder keeps one groupinfo row per shown group, and getGroups orders
 * the provider's groups by their groupinfo gorder, groups without a row last.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupUtilityTest {

	@Test
	public void groupsFollowTheGroupinfoOrder() {
		Application app = Device.prepare();
		long b = PeopleSeeds.appGroup(app, "B");
		long a = PeopleSeeds.appGroup(app, "A");
		long c = PeopleSeeds.appGroup(app, "C");
		// The ids of these two groups, read next, are passed to checkGroupOrder and getGroups.
		system(app, Groups.SYSTEM_ID, "Contacts");
		system(app, Groups.TITLE, "Starred in Android");
		Long myContacts = Utility.getMyContactsId(app);
		Long starred = Utility.getStarredId(app);

		// The first check gives the shown groups orders in title order; a second finds nothing to do.
		assertTrue(GroupUtility.checkGroupOrder(app, myContacts, starred));
		assertFalse(GroupUtility.checkGroupOrder(app, myContacts, starred));
		// The two system groups are not in the list.
		assertEquals("A,B,C", titles(app, myContacts, starred));

		// Swapping two orders, as the sort screen does, reorders the list.
		SQLiteDatabase db = app.openOrCreateDatabase("phoneBook", Context.MODE_PRIVATE, null);
		GroupInfo infoA = GroupInfoUtility.getGroupInfo(db, a);
		GroupInfo infoC = GroupInfoUtility.getGroupInfo(db, c);
		// A swap keeps every order unique.
		int orderA = infoA.getOrder();
		infoA.setOrder(infoC.getOrder());
		infoC.setOrder(orderA);
		GroupInfoUtility.update(db, infoA);
		GroupInfoUtility.update(db, infoC);
		db.close();
		assertEquals("C,B,A", titles(app, myContacts, starred));

		// A group with no row yet comes last; a deleted group's row goes at the next check.
		PeopleSeeds.appGroup(app, "D");
		// D has no groupinfo row yet, so it is listed last.
		assertEquals("C,B,A,D", titles(app, myContacts, starred));
		app.getContentResolver().delete(Groups.CONTENT_URI.buildUpon().appendPath(Long.toString(b)).build(), null, null);
		// true again because B's row is dropped and D gets one, which leaves three rows.
		assertTrue(GroupUtility.checkGroupOrder(app, myContacts, starred));
		db = app.openOrCreateDatabase("phoneBook", Context.MODE_PRIVATE, null);
		assertEquals(null, GroupInfoUtility.getGroupInfo(db, b));
		assertEquals(3, GroupInfoUtility.getGroupInfos(db).size());
		db.close();
		// With B gone and D ordered after the rest, the list is C, A, D.
		assertEquals("C,A,D", titles(app, myContacts, starred));
	}


	/** A group the system itself keeps for the account. */
	private static void system(Context context, String column, String value) {
		ContentValues v = new ContentValues();
		v.put(Groups.TITLE, value);
		v.put(column, value);
		v.put(Groups.ACCOUNT_NAME, Device.ACCOUNT.name);
		v.put(Groups.ACCOUNT_TYPE, Device.ACCOUNT.type);
		context.getContentResolver().insert(Groups.CONTENT_URI, v);
	}

	private static String titles(Context context, Long myContacts, Long starred) {
		List<String> out = new ArrayList<String>();
		for (Group g : GroupUtility.getGroups(context, null, myContacts, starred)) {
			out.add(g.getName());
		}
		return String.join(",", out);
	}
}
