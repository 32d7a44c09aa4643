/*
 * Tests the top page's start-up and group handling through the launcher activity. Two start-up
 * tests check that a denied call permission or an unset default dialer holds back building the
 * page until the answer comes back, and that the dialer question is not asked again on a later
 * start. The group tests seed groups through PeopleSeeds, straight into the provider and into
 * folders. They then check the order shown, what a tap hands to nextMainActivity in list and grid
 * layouts, creating, renaming and deleting a group, and where the no-group entry goes. Helpers
 * find views by text and count rows in the provider and the app database.
 */
package com.melnedor.TopPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.Groups;
import android.telecom.TelecomManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.melnedor.common.data.Group;
import com.melnedor.lib.R;
import com.ralnoTia.Device;
import com.ralnoTia.PeopleSeeds;
import com.ralnoTia.GroupManager.GroupManager;
import com.ralnoTia.GroupManager.GroupMember;
import com.ralnoTia.Util.AdUtility;
import com.ralnoTia.nextMainActivity;
import com.ralnoTia.phoneBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The top page's start-up and its group jobs, from the launcher activity phoneBook: the group
 * tab, creating a group from the drawer, renaming and deleting one from its long-press dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class TopPageGroupsTest {
	/**
	 * Text of the no-group entry, among the shown texts of a built top page.
	 */
	private static final String NONE = "グループなし";

	@Test
	public void startUpAsksForMissingPermissionsBeforeBuildingTheTopPage() {
		Application app = Device.prepare();
		// With CALL_PHONE denied, start-up requests permissions and leaves the top page unbuilt.
		shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
		phoneBook a = start();
		ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
		assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CALL_PHONE));
		assertFalse(topPageBuilt(a));

		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		// Every requested permission is answered as granted, index by index with the request.
		int[] granted = new int[asked.requestedPermissions.length];
		Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
		// The activity's own callback is called with the code it used, as the system would call it
		// after the user answers.
		a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
		Device.settle();
		assertTrue(topPageBuilt(a));
	}

	@Test
	public void startUpAsksOnceToBecomeTheDefaultDialer() {
		Application app = Device.prepare();
		TelecomManager telecom = app.getSystemService(TelecomManager.class);
		// No default dialer is set, so start-up asks to become it.
		shadowOf(telecom).setDefaultDialerPackage(null);
		phoneBook a = start();
		ShadowActivity.IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, ask.intent.getAction());
		assertEquals(app.getPackageName(),
				ask.intent.getStringExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME));
		// The flag in gphonepref is true once the question has been asked; the second start below
		// asks nothing.
		assertTrue(app.getSharedPreferences("gphonepref", Context.MODE_PRIVATE).getBoolean("keyConfDefaultDialer", false));
		assertFalse(topPageBuilt(a));

		// The user declines; the permissions are in place, so the top page is built.
		shadowOf(a).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
		Device.settle();
		assertTrue(topPageBuilt(a));

		phoneBook again = start();
		assertNull(shadowOf(again).getNextStartedActivityForResult());
		assertTrue(topPageBuilt(again));
	}

	@Test
	public void groupTabShowsTheProviderGroupsAsListOrGridAndOpensTheTappedOne() {
		Application app = Device.prepare();
		long work = PeopleSeeds.appGroup(app, "Work");
		PeopleSeeds.appGroup(app, "Family");
		long club = seedSynced(app, 200, "Club");
		// Club is put in Folder, so the top list shows Folder and not Club.
		folder(app, "Folder", club, "Club");
		phoneBook a = start();
		// Folders first, then the groups in no folder in their groupinfo order.
		assertEquals(Arrays.asList(NONE, "Folder", "Family", "Work", "AD"), Device.texts(a));

		clickText(a.getWindow().getDecorView(), "Work");
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(nextMainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(work, open.getLongExtra("gId", 0));
		assertEquals("Work", open.getStringExtra("gName"));
		// kanaIndex 2 is Work's place in the pages list Club, Family, Work, no-group entry.
		assertEquals(2, open.getIntExtra("kanaIndex", -1));
		assertEquals(Arrays.asList("Club", "Family", "Work", NONE), titles(pages(open, "Work", 2)));

		// keyGroupList "1" turns the list into a grid and keyGroupNone "2" puts the no-group entry
		// after the groups; a new start is made to show them.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.keyGroupList), "1")
				.putString(app.getString(R.string.keyGroupNone), "2").commit();
		phoneBook grid = start();
		assertFalse(Device.all(grid.getWindow().getDecorView(), GridView.class).isEmpty());
		// The grid shows Club directly and has no Folder entry.
		assertEquals(Arrays.asList("Club", "Family", "Work", NONE, "AD"), Device.texts(grid));
		clickText(grid.getWindow().getDecorView(), "Family");
		open = shadowOf(grid).getNextStartedActivity();
		assertEquals(nextMainActivity.class.getName(), open.getComponent().getClassName());
		// Family sits at index 1 of the same pages list.
		assertEquals(1, open.getIntExtra("kanaIndex", -1));
		assertEquals(Arrays.asList("Club", "Family", "Work", NONE), titles(pages(open, "Family", 1)));
	}

	@Test
	public void createsAGroupFromTheDrawerAndRefusesABlankName() {
		Application app = Device.prepare();
		phoneBook a = start();

		a.findViewById(R.id.ll_drawer_group_add).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// A name of two spaces must be refused with the errorNewGroup toast and leave no provider
		// row.
		Device.all(dialog.getWindow().getDecorView(), EditText.class).get(0).setText("  ");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.settle();
		assertEquals(app.getString(R.string.errorNewGroup), ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(app, Groups.CONTENT_URI, null));

		a.findViewById(R.id.ll_drawer_group_add).performClick();
		dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		Device.all(dialog.getWindow().getDecorView(), EditText.class).get(0).setText("Friends");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.settle();
		Cursor c = app.getContentResolver().query(Groups.CONTENT_URI,
				new String[] { Groups._ID, Groups.ACCOUNT_NAME, Groups.ACCOUNT_TYPE }, Groups.TITLE + " = 'Friends'", null, null);
		assertTrue(c.moveToFirst());
		long id = c.getLong(0);
		assertEquals(Device.ACCOUNT.name, c.getString(1));
		assertEquals(Device.ACCOUNT.type, c.getString(2));
		c.close();
		// Creating also writes one groupinfo row for the new group's id.
		assertEquals(1, groupInfoRows(app, id));
		assertEquals(Arrays.asList(NONE, "Friends", "AD"), Device.texts(a));
	}

	@Test
	public void renamesAndDeletesAGroupFromItsLongPressDialog() {
		Application app = Device.prepare();
		long id = PeopleSeeds.appGroup(app, "Club");
		folder(app, "Folder", id, "Club");
		phoneBook a = start();
		View page = a.getWindow().getDecorView();

		// Folder is opened first so that Club's row is on screen to long-press.
		clickText(page, "Folder");
		longClickText(page, "Club");
		// The rename text goes in the activity's edtInput field, not in one looked up in the
		// dialog.
		a.edtInput.setText("Team");
		clickText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), a.getString(R.string.save));
		Device.settle();
		assertEquals(1, count(app, Groups.CONTENT_URI, Groups.TITLE + " = 'Team'"));
		// The folder member row holds the group's name too and follows the rename.
		assertEquals(1, count(app, GroupMember.CONTENT_URI, "name = 'Team'"));

		clickText(page, "Folder");
		longClickText(page, "Team");
		clickText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), a.getString(R.string.delete));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.settle();
		// Only rows with DELETED = 0 are counted, and none may be left.
		assertEquals(0, count(app, Groups.CONTENT_URI, Groups.DELETED + " = 0"));
		assertEquals(0, count(app, GroupMember.CONTENT_URI, null));
		assertEquals(0, groupInfoRows(app, id));
		clickText(page, "Folder");
		// Folder still shows after its only group is deleted, with nothing under it.
		assertEquals(Arrays.asList(NONE, "Folder", "AD"), Device.texts(a));
	}

	@Test
	public void noGroupEntryIsPlacedByTheSetting() {
		Application app = Device.prepare();
		PeopleSeeds.appGroup(app, "Work");
		phoneBook a = start();
		assertEquals(Arrays.asList(NONE, "Work", "AD"), Device.texts(a));
		// Value "2" moves the no-group entry after the groups and "3" leaves it out, where the
		// default put it first.
		for (String[] placed : new String[][] { { "2", "Work," + NONE + ",AD" }, { "3", "Work,AD" } }) {
			PreferenceManager.getDefaultSharedPreferences(app).edit()
					.putString(app.getString(R.string.keyGroupNone), placed[0]).commit();
			// The list is rebuilt on the running activity, so each value is checked without a
			// restart.
			a.setGroupList(true);
			Device.settle();
			assertEquals(Arrays.asList(placed[1].split(",")), Device.texts(a));
		}
	}

	/**
	 * Starts phoneBook. The banner is one view shared by all screens; the screen left behind here
	 * is never paused, so it is taken off that screen first, as its onPause would.
	 */
	private static phoneBook start() {
		// A view that has a parent cannot be added to another one; Android throws
		// IllegalStateException, so the banner must be detached before the next screen takes it.
		if (AdUtility.adView1 != null && AdUtility.adView1.getParent() != null) {
			((ViewGroup) AdUtility.adView1.getParent()).removeView(AdUtility.adView1);
		}
		return Device.startPhoneBook();
	}

	private static boolean topPageBuilt(Activity a) {
		// All three signs are checked: tab views added, the drawer's add-group row wired, and the
		// no-group entry shown.
		return ((ViewGroup) a.findViewById(R.id.llTab)).getChildCount() > 0
				&& a.findViewById(R.id.ll_drawer_group_add).hasOnClickListeners()
				&& Device.texts(a).contains(NONE);
	}


	/** A group as a sync would have left it, with an id beyond the small boxed-Long cache. */
	private static long seedSynced(Context context, long id, String title) {
		ContentValues v = new ContentValues();
		// 200 lies above 127, the top of the -128 to 127 cache Long.valueOf keeps, so equal ids
		// boxed apart are distinct objects.
		v.put(Groups._ID, id);
		v.put(Groups.TITLE, title);
		v.put(Groups.ACCOUNT_NAME, Device.ACCOUNT.name);
		v.put(Groups.ACCOUNT_TYPE, Device.ACCOUNT.type);
		v.put(Groups.GROUP_VISIBLE, 1);
		// The id comes from the last path segment of the inserted row's URI, such as 200 from one
		// ending in /200.
		return Long.parseLong(context.getContentResolver().insert(Groups.CONTENT_URI, v).getLastPathSegment());
	}

	/** A group folder holding one group, as the folder editor stores it. */
	private static void folder(Context context, String name, long groupId, String groupName) {
		ContentValues f = new ContentValues();
		f.put("name", name);
		// gm_order and g_order of 1 put the folder and its one member first.
		f.put("gm_order", 1);
		Uri folder = context.getContentResolver().insert(GroupManager.CONTENT_URI, f);
		ContentValues m = new ContentValues();
		// The folder's id, taken from its insert URI, links the member row to it.
		m.put("gm_id", Long.parseLong(folder.getLastPathSegment()));
		m.put("group_id", groupId);
		m.put("name", groupName);
		m.put("g_order", 1);
		context.getContentResolver().insert(GroupMember.CONTENT_URI, m);
	}

	private static int count(Context context, Uri uri, String where) {
		// No projection and a null where give every column of every row; the cursor is closed
		// before returning.
		Cursor c = context.getContentResolver().query(uri, null, where, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	private static int groupInfoRows(Context context, long groupId) {
		// groupinfo lives in the app's phoneBook database, not in a provider, so it is read
		// directly.
		SQLiteDatabase db = context.openOrCreateDatabase("phoneBook", Context.MODE_PRIVATE, null);
		Cursor c = db.rawQuery("SELECT id FROM groupinfo WHERE groupid = ?", new String[] { Long.toString(groupId) });
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	/** The pager's pages handed to nextMainActivity; the tapped one sits at kanaIndex. */
	@SuppressWarnings("unchecked")
	private static List<Group> pages(Intent open, String tapped, int index) {
		// The extra must be a serialized List of Group, and index must hold the tapped group or
		// the assert fails.
		List<Group> pages = (List<Group>) open.getSerializableExtra("groups");
		assertEquals(tapped, pages.get(index).getName());
		return pages;
	}

	private static List<String> titles(List<Group> groups) {
		List<String> out = new ArrayList<String>();
		for (Group g : groups) {
			out.add(g.getName());
		}
		return out;
	}

	private static void clickText(View root, String text) {
		View v = textView(root, text);
		// Climbs to the first ancestor with a click listener; a missing text gives null and a
		// NullPointerException here.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		Device.settle();
	}

	private static void longClickText(View root, String text) {
		View v = textView(root, text);
		// Goes up to the first long-clickable ancestor; no settle follows, so callers use the
		// dialog it opens straight away.
		while (!v.isLongClickable()) {
			v = (View) v.getParent();
		}
		v.performLongClick();
	}

	private static TextView textView(View root, String text) {
		// Exact whole-text match, searched depth first; the first hit in child order wins.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = textView(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
