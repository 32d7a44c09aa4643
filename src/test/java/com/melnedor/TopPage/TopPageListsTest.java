/*
 * Robolectric tests that drive the phoneBook activity's top page through its lists. Each test
 * calls Device.prepare, seeds contacts with addContact and only then starts the page, so the lists
 * load what was seeded. It switches tabs with tab and reads the texts of the pager page in view
 * with shownPage. Every click or text change is followed by Device.settle, so the page's pending
 * work has run before anything is asserted. The kana-row and organisation tabs appear only when
 * their preferences are set before the start, which shifts the tab positions that later taps use.
 */
package com.melnedor.TopPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnedor.common.adapter.IndexDataAdapter;
import com.melnedor.common.contact.ContactEditUtility;
import com.melnedor.common.data.Contact;
import com.melnedor.common.data.Group;
import com.melnedor.common.data.IndexData;
import com.melnedor.common.view.TopTabView;
import com.melnedor.lib.R;
import com.ralnoTia.Device;
import com.ralnoTia.nextMainActivity;
import com.ralnoTia.phoneBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The top page's contact lists: all contacts with the search bar and the side index, the kana-row
 * and organisation tabs, and the favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class TopPageListsTest {

	/** Saves a contact of the test account the way the app's editor does. */
	static void addContact(String family, String given, String phoneticFamily, String phoneticGiven,
			String phone, int starred, String company) {
		// Phonetic names may be null, as for the Latin-named contacts below, which then fall under
		// the "#" heading.
		Contact c = new Contact();
		c.setAccountName(Device.ACCOUNT.name);
		c.setAccountType(Device.ACCOUNT.type);
		c.setFamilyName(family);
		c.setName(given);
		c.setPhoneticFamilyName(phoneticFamily);
		c.setPhoneticName(phoneticGiven);
		c.setStarred(starred);
		// A null phone or company writes no row of that kind, so the contact has no number or
		// organisation at all.
		if (phone != null) c.setLPhoneNumber(0, phone, Phone.TYPE_MOBILE, null);
		if (company != null) c.setLOrganizations(0, company, null, Organization.TYPE_WORK, null);
		// Inserted through the same utility the editor uses, so the rows match what the app itself
		// would store.
		ContactEditUtility.insertContact(RuntimeEnvironment.getApplication(), c);
	}

	/** The texts of the page a pager shows now (the page whose left edge is at the pager's scroll). */
	static List<String> shownPage(View root) {
		return Device.texts(shownPageView(root));
	}

	static View shownPageView(View root) {
		// Only the first ViewPager found under root is looked at.
		ViewPager pager = Device.all(root, ViewPager.class).get(0);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// A pager lays its pages side by side, so the page in view starts where the scroll is:
			// with pages 480 wide and scrollX 480, the second page matches.
			if (page.getLeft() == pager.getScrollX()) return page;
		}
		// Reached when no page is aligned with the scroll, for example while the pager is still
		// moving.
		throw new AssertionError("no page shown");
	}

	/** Taps the top tab at this position of the tab bar (only the shown tabs count). */
	static void tab(phoneBook activity, int position) {
		// Settling lets the page switch finish, so a following shownPage reads the new page.
		Device.all(activity.findViewById(R.id.llTab), TopTabView.TabChild.class).get(position).performClick();
		Device.settle();
	}

	/** Taps the shown row that carries this text (the nearest clickable view around it). */
	static void tapText(View root, String text) {
		for (TextView tv : Device.all(root, TextView.class)) {
			// isShown skips copies of the same text on pages or views that are hidden, and only
			// the first shown match is tapped.
			if (tv.isShown() && text.equals(tv.getText().toString())) {
				// A text view itself usually has no click listener; the row or a container around
				// it does, so the loop climbs parents until one has one.
				View v = tv;
				while (!v.hasOnClickListeners()) v = (View) v.getParent();
				v.performClick();
				Device.settle();
				return;
			}
		}
		// Thrown when no shown text view carries this exact text.
		throw new AssertionError("no row " + text);
	}

	@Test
	public void allContactsFilterAsTypedAndJumpByTheSideIndex() {
		Device.prepare();
		addContact("佐藤", "健", "サトウ", "ケン", "090-1234-5678", 0, null);
		addContact("田中", "一郎", "たなか", "いちろう", "03-1111-2222", 0, null);
		addContact("Smith", "John", null, null, "0120-333-444", 0, null);
		// Twelve "Member" contacts with no reading and no phone; with Smith they make the "#"
		// group long enough for the jump to scroll.
		for (int i = 10; i < 22; i++) addContact("Member", "M" + i, null, null, null, 0, null);
		phoneBook activity = Device.startPhoneBook();
		// Position 1 is the all-contacts tab; the side index and search bar belong to it.
		tab(activity, 1);

		// The side index: one entry per heading, a dot between them; a tap brings the heading up.
		ListView side = null;
		for (ListView lv : Device.all(activity.getWindow().getDecorView(), ListView.class)) {
			// The side index is the list whose adapter is an IndexDataAdapter; if there are
			// several, the last one found is kept.
			if (lv.getAdapter() instanceof IndexDataAdapter) side = lv;
		}
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < side.getAdapter().getCount(); i++) words.add(((IndexData) side.getAdapter().getItem(i)).getWord());
		// Five entries: the half-width kana headings ｻ and ﾀ and "#", with dots between them. 田中
		// has a hiragana reading and still files under ﾀ, and names with no kana reading go under
		// "#".
		assertEquals("[ｻ, ・, ﾀ, ・, #]", words.toString());
		// The contact list is the first child of the side index's parent.
		ListView list = (ListView) ((ViewGroup) side.getParent()).getChildAt(0);
		// Child 4 is the "#" entry.
		side.getChildAt(4).performClick();
		Device.settle();
		// The jump puts row 4, whose index word is "  #" with its leading spaces, at the top of
		// the list.
		assertEquals(4, list.getFirstVisiblePosition());
		assertEquals("  #", ((Contact) list.getAdapter().getItem(4)).getIndexWord());

		// The search covers all contacts, also after the dial pad has matched numbers.
		tab(activity, 4);
		tapText(activity.findViewById(R.id.llDial), "0");
		tab(activity, 1);
		EditText search = Device.all(activity.findViewById(R.id.llSearch), EditText.class).get(0);
		search.setText("さと"); // hiragana finds the katakana reading
		Device.settle();
		List<String> shown = shownPage(activity.findViewById(R.id.pagerMain));
		assertTrue(shown.contains("佐藤 健"));
		assertFalse(shown.contains("田中 一郎"));
		// Lowercase "mem" finds "Member", so matching ignores case.
		search.setText("mem");
		Device.settle();
		shown = shownPage(activity.findViewById(R.id.pagerMain));
		assertTrue(shown.contains("Member M10"));
		assertFalse(shown.contains("Smith John"));
		// "0311" finds 03-1111-2222 although the stored number has hyphens, while Smith's 0120
		// number does not match.
		search.setText("0311");
		Device.settle();
		shown = shownPage(activity.findViewById(R.id.pagerMain));
		assertTrue(shown.contains("田中 一郎"));
		assertFalse(shown.contains("Smith John"));
		// Clearing the word brings back the full list.
		search.setText("");
		Device.settle();
		shown = shownPage(activity.findViewById(R.id.pagerMain));
		assertTrue(shown.contains("佐藤 健") && shown.contains("田中 一郎"));
	}

	@Test
	public void searchKeepsAllContactsAfterAWordThatMatchesNothing() {
		Device.prepare();
		addContact("佐藤", "健", "サトウ", "ケン", "090-1234-5678", 0, null);
		addContact("田中", "一郎", "たなか", "いちろう", "03-1111-2222", 0, null);
		phoneBook activity = Device.startPhoneBook();
		tab(activity, 1);
		EditText search = Device.all(activity.findViewById(R.id.llSearch), EditText.class).get(0);
		// A word that matches nothing, a clear, a word that matches, then a clear; the last clear
		// must show both contacts again.
		for (String word : new String[] { "xyz", "", "さと", "" }) {
			search.setText(word);
			Device.settle();
		}
		List<String> shown = shownPage(activity.findViewById(R.id.pagerMain));
		// The shown texts are the failure message, so a failing run shows what the page held.
		assertTrue(shown.toString(), shown.contains("佐藤 健") && shown.contains("田中 一郎"));
	}

	@Test
	public void kanaRowAndCompanyTabsOpenTheirContactLists() {
		Device.prepare();
		// Committed before startPhoneBook so the page builds with both extra tabs present.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("keyTabViewKana", true).putBoolean("keyTabViewOrganization", true).commit();
		addContact("佐藤", "健", "さとう", "けん", "090-1234-5678", 0, "ラルノ商事");
		addContact("田中", "一郎", "たなか", "いちろう", "03-1111-2222", 0, null);
		phoneBook activity = Device.startPhoneBook();
		View pager = activity.findViewById(R.id.pagerMain);

		// With both tabs on, position 3 is the kana-row tab; without them, as in the favourites
		// test, position 3 is the favourites.
		tab(activity, 3);
		tapText(pager, "さ行");
		// Tapping a row does not open a screen in Robolectric; the intent is captured and checked
		// here.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(nextMainActivity.class.getName(), next.getComponent().getClassName());
		// The kana-row list is opened with gId -3, the company list below with -5.
		assertEquals(-3L, next.getLongExtra("gId", 0));
		assertEquals("さ行", next.getStringExtra("gName"));
		// 2 is the index that the さ行 row carries.
		assertEquals(2, next.getIntExtra("kanaIndex", -1));
		@SuppressWarnings("unchecked")
		List<Group> rows = (List<Group>) next.getSerializableExtra("groups");
		// The groups extra carries one Group for each entry of R.array.listKana.
		assertEquals(activity.getResources().getStringArray(R.array.listKana).length, rows.size());
		// Built by hand from the captured intent, so the second screen runs with exactly the
		// extras the top page sent.
		nextMainActivity kana = Robolectric.buildActivity(nextMainActivity.class, next).setup().get();
		Device.settle();
		List<String> shown = shownPage(kana.getWindow().getDecorView());
		assertTrue(shown.contains("佐藤 健"));
		assertFalse(shown.contains("田中 一郎"));

		// Position 5 is the organisation tab; 佐藤 is filed under its company ラルノ商事.
		tab(activity, 5);
		tapText(pager, "ラルノ商事");
		next = shadowOf(activity).getNextStartedActivity();
		assertEquals(-5L, next.getLongExtra("gId", 0));
		assertEquals("ラルノ商事", next.getStringExtra("gName"));
		// A company list carries kanaIndex 0.
		assertEquals(0, next.getIntExtra("kanaIndex", -1));
		nextMainActivity company = Robolectric.buildActivity(nextMainActivity.class, next).setup().get();
		Device.settle();
		shown = shownPage(company.getWindow().getDecorView());
		assertTrue(shown.contains("佐藤 健"));
		assertFalse(shown.contains("田中 一郎"));
	}

	@Test
	public void favouritesShowStarredContactsOnly() {
		Device.prepare();
		// Starred is 1 for 佐藤 only, so only that contact belongs in the favourites.
		addContact("佐藤", "健", "さとう", "けん", "090-1234-5678", 1, null);
		addContact("田中", "一郎", "たなか", "いちろう", "03-1111-2222", 0, null);
		phoneBook activity = Device.startPhoneBook();
		// No tab preferences are set here, so position 3 is the favourites tab.
		tab(activity, 3);
		List<String> shown = shownPage(activity.findViewById(R.id.pagerMain));
		assertTrue(shown.contains("佐藤 健"));
		assertFalse(shown.contains("田中 一郎"));
	}
}
