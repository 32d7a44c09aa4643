/*
 * Drives the group list screen end to end. Each test seeds groups and contacts, starts the top
 * page, taps a group, and builds nextMainActivity from the intent that the top page started. The
 * first test checks that the toolbar title and the visible page follow the pager. The second adds
 * a contact from the list through peopleActivity, hands that result back to the list, and checks
 * the list after it resumes.
 */
package com.melnedor.phonebook.ContactList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melnedor.lib.R;
import com.ralnoTia.Device;
import com.ralnoTia.PeopleSeeds;
import com.ralnoTia.nextMainActivity;
import com.ralnoTia.peopleActivity;
import com.ralnoTia.phoneBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsListPagerActivityTest {

	@Test
	public void openGroupShowsItsContactsAndSwipesToTheNext() {
		Device.prepare();
		long friends = PeopleSeeds.group("友人");
		long work = PeopleSeeds.group("仕事");
		PeopleSeeds.member(PeopleSeeds.contact("山田", "太郎", "0311112222"), friends);
		PeopleSeeds.member(PeopleSeeds.contact("佐藤", "花子", "0333334444"), work);
		PeopleSeeds.contact("鈴木", "一郎", "0355556666");
		phoneBook top = Device.startPhoneBook();

		// The tap only records the intent. The test pauses the top page itself and builds the list
		// from that intent, as the system would.
		PeopleSeeds.tap(top.getWindow().getDecorView(), "友人");
		Intent next = shadowOf(top).getNextStartedActivity();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(top);
		nextMainActivity list = Robolectric.buildActivity(nextMainActivity.class, next).setup().get();
		// Runs the looper so that rows loaded on worker threads reach the pages before the views
		// are read.
		Device.settle();
		Toolbar toolbar = (Toolbar) list.findViewById(R.id.tb_list);
		ViewPager pager = (ViewPager) list.findViewById(R.id.pagerMain);
		assertEquals("友人", toolbar.getTitle());
		// Only the page at the pager's scroll position is read, since neighbouring pages can be
		// laid out too.
		List<String> page = Device.texts(shown(pager));
		assertTrue(page.toString(), page.contains("山田 太郎"));
		// 佐藤 花子 belongs to 仕事, so she must not appear on the page for 友人.
		assertFalse(page.contains("佐藤 花子"));

		// Without smooth scrolling the page changes at once. The page after 友人 is グループなし, which
		// lists the contact who has no group.
		pager.setCurrentItem(pager.getCurrentItem() + 1, false);
		Device.settle();
		assertEquals("グループなし", toolbar.getTitle());
		page = Device.texts(shown(pager));
		assertTrue(page.toString(), page.contains("鈴木 一郎"));
		assertFalse(page.contains("山田 太郎"));
	}

	@Test
	public void aContactAddedFromTheListJoinsItsGroupAndTheListIsRebuilt() {
		Device.prepare();
		long friends = PeopleSeeds.group("友人");
		PeopleSeeds.member(PeopleSeeds.contact("山田", "太郎", "0311112222"), friends);
		phoneBook top = Device.startPhoneBook();
		PeopleSeeds.tap(top.getWindow().getDecorView(), "友人");
		Intent next = shadowOf(top).getNextStartedActivity();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(top);
		ActivityController<nextMainActivity> list = Robolectric.buildActivity(nextMainActivity.class, next).setup();
		Device.settle();

		// 新規登録 starts peopleActivity for a result; the intent is captured here instead of
		// launched.
		PeopleSeeds.tap(list.get().getWindow().getDecorView(), "新規登録");
		ShadowActivity.IntentForResult add = shadowOf(list.get()).getNextStartedActivityForResult();
		list.pause();
		ActivityController<peopleActivity> people = Robolectric.buildActivity(peopleActivity.class, add.intent).setup();
		((EditText) people.get().findViewById(R.id.etPeopleName)).setText("次郎");
		PeopleSeeds.tap(people.get().getWindow().getDecorView(), "保存");
		people.pause();
		// The result goes back by hand, with peopleActivity's own result code and no data, and
		// before resume, as onActivityResult comes before onResume.
		shadowOf(list.get()).receiveResult(add.intent, shadowOf(people.get()).getResultCode(), null);
		list.resume();
		Device.settle();

		ViewPager pager = (ViewPager) list.get().findViewById(R.id.pagerMain);
		List<String> page = Device.texts(shown(pager));
		// The new contact has only a given name, so it shows as 次郎 alone. Finding it on the 友人
		// page shows it joined that group.
		assertTrue(page.toString(), page.contains("次郎"));
		assertTrue(page.contains("山田 太郎"));
	}

	/** The page the pager shows: the one laid out where it has scrolled to. */
	private static View shown(ViewPager pager) {
		// Pages sit side by side, so the visible page is the one whose left edge equals the scroll
		// offset. When none matches, the test fails instead of getting null.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
		}
		throw new AssertionError("no page shown");
	}
}
