/*
 * Drives the group-folder editor, editGroupManager, through Robolectric, and checks both the
 * screens and the rows in the GroupManager and GroupMember tables. setUp seeds three groups and
 * keeps their ids. Each test starts phoneBook, opens the editor from the drawer's add item or by a
 * long press on a folder, and reads the top page again after closing it. open takes the next
 * activity the top page started, pauses the top page and builds that activity; back pauses the
 * screen and resumes the top page. The tests pair each open with a back, and the static helpers
 * are shared with SortGroupActivityTest.
 */
package com.ralnoTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.Groups;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melnedor.Util.Contact.EditUtility;
import com.melnedor.Util.Contact.GroupUtility;
import com.melnedor.common.data.Contact;
import com.melnedor.common.data.Group;
import com.ralnoTia.GroupManager.GroupManager;
import com.ralnoTia.GroupManager.GroupMember;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Group folders from the top page's drawer and group tab: create, edit, delete, and open all
 * groups of a folder.
 */
@RunWith(RobolectricTestRunner.class)
public class editGroupManagerTest {

	private Context app;
	/**
	 * Ids of the groups made in setUp. openAllGroupsOfAFolder puts contacts in them and expects
	 * them in the list intent.
	 */
	private long family, work, club;

	@Before
	public void setUp() {
		app = Device.prepare();
		// A used phone: earlier groups were deleted, so new ids lie past the small Long cache.
		ContentValues gone = new ContentValues();
		gone.put(Groups._ID, 300);
		gone.put(Groups.TITLE, "old");
		// The row is marked deleted but holds id 300. If the groups table numbers rows with
		// AUTOINCREMENT, as ContactsStandIn's does, Family, Work and Club then get 301, 302 and
		// 303, all past 127.
		gone.put(Groups.DELETED, 1);
		app.getContentResolver().insert(Groups.CONTENT_URI, gone);
		family = group("Family");
		work = group("Work");
		club = group("Club");
	}

	@Test
	public void createFolderFromTheDrawer() {
		phoneBook top = Device.startPhoneBook();
		assertTrue(Device.texts(top).containsAll(Arrays.asList("Club", "Family", "Work")));

		top.findViewById(R.id.ll_drawer_group_folder_add).performClick();
		editGroupManager editor = editor(top);
		assertEquals(Arrays.asList("Club", "Family", "Work"), rows(editor));

		// Saving with no name must show errorNewGroup, keep the editor open and write no
		// GroupManager row.
		click(editor, getString(R.string.save));
		assertEquals(getString(R.string.errorNewGroup), ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		assertEquals(0, count(cursor(GroupManager.CONTENT_URI)));

		name(editor, "Kin");
		tick(editor, "Family");
		tick(editor, "Work");
		click(editor, getString(R.string.save));
		assertTrue(editor.isFinishing());

		back(editor, top);
		List<String> texts = Device.texts(top);
		assertTrue(texts.contains("Kin"));
		assertTrue(texts.contains("Club"));
		// Groups put in a folder leave the top level of the tab and show only once the folder is
		// opened.
		assertFalse(texts.contains("Family"));
		assertFalse(texts.contains("Work"));
		click(top, "Kin");
		texts = Device.texts(top);
		int kin = texts.indexOf("Kin");
		// With Kin opened, its groups follow it directly; if Kin is at index 5, Family must be at
		// 6 and Work at 7.
		assertEquals(Arrays.asList("Family", "Work"), texts.subList(kin + 1, kin + 3));
	}

	@Test
	public void renameAFolderAndChangeItsGroups() {
		phoneBook top = Device.startPhoneBook();
		createFolder(top, "Kin", "Family", "Work");

		// A long press on the folder opens it for editing, with its groups ticked.
		longClick(top, "Kin");
		editGroupManager editor = editor(top);
		assertEquals("Kin", ((EditText) editor.findViewById(R.id.etGroupManagerName)).getText().toString());
		assertEquals(Arrays.asList("Family", "Work"), ticked(editor));
		name(editor, "Home");
		// tick clicks the row, so it toggles: Work leaves the folder and Club joins it, leaving
		// Club and Family in name order.
		tick(editor, "Work");
		tick(editor, "Club");
		click(editor, getString(R.string.save));
		assertTrue(editor.isFinishing());

		assertEquals(Arrays.asList("Home"), names(cursor(GroupManager.CONTENT_URI)));
		assertEquals(Arrays.asList("Club", "Family"), names(cursor(GroupMember.CONTENT_URI)));
		back(editor, top);
		List<String> texts = Device.texts(top);
		assertTrue(texts.contains("Home"));
		// Work, no longer in a folder, is back on the top level, and Club now sits inside the
		// closed folder Home.
		assertTrue(texts.contains("Work"));
		assertFalse(texts.contains("Kin"));
		assertFalse(texts.contains("Club"));
	}

	@Test
	public void deleteAFolder() {
		phoneBook top = Device.startPhoneBook();
		createFolder(top, "Kin", "Family", "Work");

		longClick(top, "Kin");
		editGroupManager editor = editor(top);
		click(editor, getString(R.string.delete));
		// The positive button of the latest dialog confirms the delete, and settle runs before the
		// editor is checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.settle();
		assertTrue(editor.isFinishing());

		// A deleted folder leaves no row in either table, and its groups return to the top level.
		assertEquals(0, count(cursor(GroupManager.CONTENT_URI)));
		assertEquals(0, count(cursor(GroupMember.CONTENT_URI)));
		back(editor, top);
		List<String> texts = Device.texts(top);
		assertFalse(texts.contains("Kin"));
		assertTrue(texts.containsAll(Arrays.asList("Club", "Family", "Work")));
	}

	@Test
	public void openAllGroupsOfAFolder() {
		contact("Aoki", family);
		contact("Baba", work);
		contact("Chiba", club);
		phoneBook top = Device.startPhoneBook();
		createFolder(top, "Kin", "Family", "Work");

		// The folder's "more" button, then "contacts in the folder".
		View row = Device.find(top.getWindow().getDecorView(), "Kin");
		// Climbs from the text view until it is the first of exactly two children of a
		// LinearLayout; that layout's second child gets the click.
		while (!(row.getParent() instanceof LinearLayout
				&& ((LinearLayout) row.getParent()).getChildCount() == 2
				&& ((LinearLayout) row.getParent()).getChildAt(0) == row)) {
			row = (View) row.getParent();
		}
		((LinearLayout) row.getParent()).getChildAt(1).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		click(menu.getWindow().getDecorView(), getString(R.string.groupfolderlist));

		nextMainActivity list = open(top, nextMainActivity.class);
		// With the ids 301 and 302 traced in setUp, gName reads "301,302": the folder's group ids,
		// joined by a comma in the order Family, Work.
		assertEquals(-4L, list.getIntent().getLongExtra("gId", 0));
		assertEquals(family + "," + work, list.getIntent().getStringExtra("gName"));
		Device.settle();
		List<String> texts = Device.texts(list);
		// Aoki is in Family and Baba in Work, both inside Kin, while Chiba's group Club is outside
		// it.
		assertTrue(texts.contains("Aoki"));
		assertTrue(texts.contains("Baba"));
		assertFalse(texts.contains("Chiba"));
	}

	/** Creates a folder through the drawer's editor and returns to the top page. */
	static void createFolder(phoneBook top, String name, String... groups) {
		top.findViewById(R.id.ll_drawer_group_folder_add).performClick();
		editGroupManager editor = editor(top);
		name(editor, name);
		for (String g : groups) {
			tick(editor, g);
		}
		click(editor, editor.getString(R.string.save));
		back(editor, top);
	}

	static long group(String name) {
		Group g = new Group(null, name, 2);
		g.setAccountName(Device.ACCOUNT.name);
		g.setAccountType(Device.ACCOUNT.type);
		// The id is the last path segment of the URI that insertGroup returns, so .../groups/301
		// gives 301.
		return Long.parseLong(GroupUtility.insertGroup(RuntimeEnvironment.getApplication(), g).getLastPathSegment());
	}

	static void contact(String name, long groupId) {
		Contact c = new Contact();
		c.setName(name);
		c.setFamilyName("");
		c.setAccountName(Device.ACCOUNT.name);
		c.setAccountType(Device.ACCOUNT.type);
		EditUtility.insertPerson(RuntimeEnvironment.getApplication(), c);
		c.setLGroup(groupId, 0, null);
		EditUtility.insertGroup(RuntimeEnvironment.getApplication(), c);
	}

	static editGroupManager editor(Activity top) {
		return open(top, editGroupManager.class);
	}

	/** Opens the screen the top page started; the top page pauses first, as on a phone. */
	static <T extends Activity> T open(Activity top, Class<T> cls) {
		// Takes the oldest started activity not yet taken, so each open uses up one start; a
		// screen that was started but never opened would be met by the next open.
		Intent i = shadowOf(top).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(top);
		// setup() drives the activity through create, start and resume with the intent the top
		// page sent.
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Back on the top page after the screen closed. */
	static void back(Activity from, Activity top) {
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(top);
		Device.settle();
	}

	static void name(Activity editor, String name) {
		((EditText) editor.findViewById(R.id.etGroupManagerName)).setText(name);
	}

	static List<String> rows(Activity editor) {
		return Device.texts(editor.findViewById(R.id.llGroupManagerList));
	}

	static List<String> ticked(editGroupManager editor) {
		List<String> out = new ArrayList<String>();
		ViewGroup list = (ViewGroup) editor.findViewById(R.id.llGroupManagerList);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Every child of the list is cast to groupView, whose cb and group give the ticked
			// names in list order.
			editGroupManager.groupView row = (editGroupManager.groupView) list.getChildAt(i);
			if (row.cb.isChecked()) {
				out.add(row.group.getName());
			}
		}
		return out;
	}

	static void tick(Activity editor, String group) {
		Device.find(editor.findViewById(R.id.llGroupManagerList), group).performClick();
	}

	static void click(Activity activity, String text) {
		click(activity.getWindow().getDecorView(), text);
	}

	/** Clicks the nearest view around the text that answers clicks. */
	static void click(View root, String text) {
		View v = Device.find(root, text);
		// Climbs from the text view to the nearest ancestor with a click listener, so a label
		// inside a clickable row clicks the row.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		Device.settle();
	}

	static void longClick(Activity activity, String text) {
		View v = Device.find(activity.getWindow().getDecorView(), text);
		while (!v.isLongClickable()) {
			v = (View) v.getParent();
		}
		// Unlike click, no settle follows.
		v.performLongClick();
	}

	static Cursor cursor(android.net.Uri uri) {
		// Both the GroupManager and GroupMember URIs are read through a name column, sorted
		// ascending, so lists compare in alphabetical order.
		return RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[] { "name" },
				null, null, "name ASC ");
	}

	static int count(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	static List<String> names(Cursor c) {
		List<String> out = new ArrayList<String>();
		while (c.moveToNext()) {
			out.add(c.getString(0));
		}
		c.close();
		return out;
	}

	private String getString(int id) {
		return app.getString(id);
	}
}
