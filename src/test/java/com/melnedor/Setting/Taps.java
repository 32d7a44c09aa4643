package com.melnedor.Setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.melnedor.lib.R;
import com.ralnoTia.Device;
import com.ralnoTia.phoneBook;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the settings tests do as a user would: start the top page, open a settings screen from its
 * drawer, tap a shown text or a preference row; and the contacts they seed.
 */
public final class Taps {
	private Taps() {
	}

	/** Starts the top page as the launcher would, keeping its controller to pause and resume it. */
	public static ActivityController<phoneBook> startTop() {
		// setup() runs create, start, postCreate and resume, so the page is resumed before
		// settling.
		ActivityController<phoneBook> top = Robolectric.buildActivity(phoneBook.class, Device.launch()).setup();
		Device.settle();
		return top;
	}

	/**
	 * Opens the settings hub from the top page's drawer, leaves the top page for it, and taps the
	 * hub's row; returns the screen the row starts, which must be screen.
	 */
	public static <T extends Activity> ActivityController<T> openSetting(ActivityController<phoneBook> top, int row,
			Class<T> screen) {
		top.get().findViewById(R.id.ll_drawer_setting).performClick();
		Intent hubIntent = shadowOf(top.get()).getNextStartedActivity();
		// Fails early if the drawer row no longer leads to the hub.
		assertEquals(SettingInfoActivity.class.getName(), hubIntent.getComponent().getClassName());
		SettingInfoActivity hub = Robolectric.buildActivity(SettingInfoActivity.class, hubIntent).setup().get();
		// The top page is paused and stopped, as it would be under the hub; back() depends on
		// that, since restart() needs a stopped activity.
		top.pause().stop();
		hub.findViewById(row).performClick();
		Intent intent = shadowOf(hub).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** Comes back to the top page from a screen started on it. */
	public static void back(ActivityController<phoneBook> top) {
		// Valid only after openSetting, which left the top page stopped.
		top.restart().resume();
		Device.settle();
	}

	/** The first view below root whose class has this simple name (app views are often private). */
	public static View findView(View root, String simpleName) {
		// Depth first, the root itself first; null when nothing matches.
		if (root.getClass().getSimpleName().equals(simpleName)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findView(group.getChildAt(i), simpleName);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the nearest clickable view holding the shown text, or the list row holding it. */
	public static void click(View root, String text) {
		View v = Device.find(root, text);
		if (v == null) {
			throw new AssertionError("no text " + text + " in " + Device.texts(root));
		}
		// Climbs to the first clickable ancestor, or stops at a direct child of a list; the text
		// must lie under one of the two.
		while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (v.hasOnClickListeners()) {
			v.performClick();
		} else {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			// A list row takes the item click with its adapter position and id, as a real tap
			// would.
			int position = list.getPositionForView(v);
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		}
		// Runs what the click posted to the main thread before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The window of the dialog shown last. */
	public static View latestDialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/**
	 * Picks item of the list preference at row position of a settings screen, as a tap on the row
	 * and then on the item would. The dialog's own dismissal is posted to its window, which
	 * Robolectric does not run, so it is dismissed here, which saves the choice.
	 */
	public static void choose(PreferenceActivity screen, int position, int item) {
		// The view is null and the id is the position; only the position picks the row.
		screen.getListView().performItemClick(null, position, position);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The item is the index among the list preference's entries.
		dialog.getListView().getOnItemClickListener().onItemClick(dialog.getListView(), null, item, item);
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Ticks or unticks the check box preference at row position of a settings screen. */
	public static void tick(PreferenceActivity screen, int position) {
		// A tap flips the box, so tapping the same row twice restores it.
		screen.getListView().performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A group of account with one contact in it, who has a number; returns the group's id. */
	public static long seed(Application app, Account account, String group, String name, String number) {
		ContentResolver cr = app.getContentResolver();
		ContentValues v = new ContentValues();
		v.put(Groups.ACCOUNT_NAME, account.name);
		v.put(Groups.ACCOUNT_TYPE, account.type);
		v.put(Groups.TITLE, group);
		long groupId = ContentUris.parseId(cr.insert(Groups.CONTENT_URI, v));
		v = new ContentValues();
		v.put(RawContacts.ACCOUNT_NAME, account.name);
		v.put(RawContacts.ACCOUNT_TYPE, account.type);
		long raw = ContentUris.parseId(cr.insert(RawContacts.CONTENT_URI, v));
		data(cr, raw, StructuredName.CONTENT_ITEM_TYPE, StructuredName.GIVEN_NAME, name);
		data(cr, raw, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, number);
		// Membership points at the group by its row id, stored as text.
		data(cr, raw, GroupMembership.CONTENT_ITEM_TYPE, GroupMembership.GROUP_ROW_ID, String.valueOf(groupId));
		return groupId;
	}

	private static void data(ContentResolver cr, long raw, String mimetype, String column, String value) {
		ContentValues v = new ContentValues();
		v.put(Data.RAW_CONTACT_ID, raw);
		v.put(Data.MIMETYPE, mimetype);
		v.put(column, value);
		cr.insert(Data.CONTENT_URI, v);
	}
}
