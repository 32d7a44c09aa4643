/*
 * Follows the path from an incoming call in the history tab to that caller's number being saved on
 * a contact that already exists. A call log row is inserted for a number no contact holds, the
 * history tab is opened, and the number and then the dialog's 既存の連絡先に追加 entry are tapped. Each
 * next activity is built from the intent the previous one started. The edit screen is saved, its
 * result is handed back to the search list with receiveResult, and the test then expects both
 * numbers on the raw contact and the search list finishing.
 */
package com.melnedor.Search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melnedor.common.view.TopTabView;
import com.melnedor.lib.R;
import com.ralnoTia.Device;
import com.ralnoTia.PeopleSeeds;
import com.ralnoTia.SearchListActivity;
import com.ralnoTia.peopleActivity;
import com.ralnoTia.phoneBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchListBaseActivityTest {

	@Test
	public void addTheCallersNumberToAnExistingContact() {
		Application app = Device.prepare();
		long raw = PeopleSeeds.contact("山田", "太郎", "0311112222");
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.NUMBER, "08077778888");
		call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
		call.put(CallLog.Calls.DATE, System.currentTimeMillis());
		call.put(CallLog.Calls.DURATION, 30);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
		phoneBook top = Device.startPhoneBook();
		// the history tab, first in the tab bar
		Device.all(top.findViewById(R.id.llTab), TopTabView.TabChild.class).get(0).performClick();
		Device.settle();

		PeopleSeeds.tap(top.getWindow().getDecorView(), "08077778888");
		PeopleSeeds.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "既存の連絡先に追加");
		// leave takes the intent the top page started and pauses the top page, so the search list
		// is built as the activity in front.
		ActivityController<SearchListActivity> search = Robolectric.buildActivity(SearchListActivity.class, leave(top)).setup();
		Device.settle();
		PeopleSeeds.tap(search.get().getWindow().getDecorView(), "山田 太郎");
		// The search list starts the edit screen for a result, so the intent is read from the
		// for-result queue and the same intent goes back with the result.
		Intent edit = shadowOf(search.get()).getNextStartedActivityForResult().intent;
		search.pause();
		ActivityController<peopleActivity> people = Robolectric.buildActivity(peopleActivity.class, edit).setup();
		PeopleSeeds.tap(people.get().getWindow().getDecorView(), "保存");
		people.pause();
		// Only the edit screen's result code is passed back, with a null data intent.
		shadowOf(search.get()).receiveResult(edit, shadowOf(people.get()).getResultCode(), null);

		// The new number must follow the existing one, in that order, among the phone rows of the
		// same raw contact.
		assertEquals(Arrays.asList("0311112222", "08077778888"), PeopleSeeds.values(Phone.CONTENT_ITEM_TYPE, "raw_contact_id = " + raw));
		assertTrue(search.get().isFinishing());
	}

	/**
	 * Returns the intent the activity last started and then pauses the activity, in that order, so
	 * the next activity is built while the one being left is no longer resumed.
	 */
	private static Intent leave(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
		return next;
	}
}
