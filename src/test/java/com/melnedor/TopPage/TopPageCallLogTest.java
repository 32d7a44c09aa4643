/*
 * Tests the call history page against calls inserted into the call log provider. One test checks
 * that opening the page clears the new flag on a missed call and stores the matching contact's
 * name with it, then taps each sub-tab and checks which numbers show. The other deletes one entry
 * from its row menu and then the whole log from the drawer, checking both the provider rows and
 * the shown page.
 */
package com.melnedor.TopPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.view.View;

import com.melnedor.common.view.TopTabView;
import com.melnedor.lib.R;
import com.ralnoTia.Device;
import com.ralnoTia.phoneBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The call-history tab: its sub-tabs, missed calls marked read, names filled in, deleting. */
@RunWith(RobolectricTestRunner.class)
public class TopPageCallLogTest {

	/** A call as the phone would log it. */
	static void addCall(String number, int type, int isNew, long minutesAgo) {
		ContentValues v = new ContentValues();
		v.put(Calls.NUMBER, number);
		v.put(Calls.TYPE, type);
		v.put(Calls.NEW, isNew);
		v.put(Calls.DURATION, 30);
		// DATE goes minutesAgo back from now; 2 gives 120000 ms earlier, so larger values make
		// older calls.
		v.put(Calls.DATE, System.currentTimeMillis() - minutesAgo * 60000);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Calls.CONTENT_URI, v);
	}

	static Cursor calls() {
		// A null selection and sort order return every call in the provider's own order; callers
		// close the cursor.
		return RuntimeEnvironment.getApplication().getContentResolver().query(Calls.CONTENT_URI,
				new String[] { Calls.NUMBER, Calls.NEW, Calls.CACHED_NAME }, null, null, null);
	}

	@Test
	public void historyMarksMissedCallsReadNamesThemAndFiltersBySubTab() {
		Device.prepare();
		TopPageListsTest.addContact("佐藤", "健", "さとう", "けん", "090-1234-5678", 0, null);
		// Only this call is new; its number is the contact's number without hyphens.
		addCall("09012345678", Calls.MISSED_TYPE, 1, 1);
		addCall("0311112222", Calls.INCOMING_TYPE, 0, 2);
		addCall("0120333444", Calls.OUTGOING_TYPE, 0, 3);
		phoneBook activity = Device.startPhoneBook();
		TopPageListsTest.tab(activity, 0);
		View pager = activity.findViewById(R.id.pagerMain);

		// The new missed call is marked read, and its number's contact name is stored with it.
		Cursor c = calls();
		c.moveToFirst();
		assertEquals("09012345678", c.getString(0));
		assertEquals(0, c.getInt(1));
		assertEquals("佐藤  健", c.getString(2)); // ContactUtility.getContact joins with two spaces
		c.close();
		List<String> shown = TopPageListsTest.shownPage(pager);
		// The missed call shows under the contact's name, the other two under their numbers.
		assertTrue(shown.contains("佐藤  健") && shown.contains("0311112222") && shown.contains("0120333444"));

		// The incoming, outgoing and missed sub-tabs show only their own calls.
		List<TopTabView.TabChild> sub = Device.all(activity.findViewById(R.id.llCallLog), TopTabView.TabChild.class);
		String[] only = { "0311112222", "0120333444", "佐藤  健" };
		for (int i = 0; i < 3; i++) {
			sub.get(i + 1).performClick();
			Device.settle();
			shown = TopPageListsTest.shownPage(pager);
			// Sub-tab i+1 must show only[i] and neither other entry, e.g. i = 1 taps the outgoing
			// tab, where only 0120333444 shows; only[j] is the failure message.
			for (int j = 0; j < 3; j++) assertEquals(only[j], i == j, shown.contains(only[j]));
		}
	}

	@Test
	public void anEntryAndThenTheWholeHistoryAreDeleted() {
		Device.prepare();
		addCall("0311112222", Calls.INCOMING_TYPE, 0, 2);
		addCall("0120333444", Calls.OUTGOING_TYPE, 0, 3);
		phoneBook activity = Device.startPhoneBook();
		TopPageListsTest.tab(activity, 0);
		View pager = activity.findViewById(R.id.pagerMain);

		// Row menu → delete → yes.
		Device.all(pager, CallLogView.class).get(0).performClick();
		AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		TopPageListsTest.tapText(menu.getWindow().getDecorView(), activity.getString(R.string.deleteCallLog));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.settle();
		Cursor c = calls();
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("0120333444", c.getString(0));
		c.close();
		List<String> shown = TopPageListsTest.shownPage(pager);
		assertFalse(shown.contains("0311112222"));
		assertTrue(shown.contains("0120333444"));

		// Drawer → delete the call history → yes.
		activity.findViewById(R.id.ll_drawer_delete_calllog).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.settle();
		c = calls();
		assertEquals(0, c.getCount());
		c.close();
		assertFalse(TopPageListsTest.shownPage(pager).contains("0120333444"));
	}
}
