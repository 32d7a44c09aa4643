/*
 * Drives the two launcher shortcut creators under Robolectric, from the ACTION_CREATE_SHORTCUT
 * request to the activity the finished shortcut opens. Each test first checks through the package
 * manager that the creator is registered for that action. It then builds the creator, reads the
 * result intent the creator sets, and builds the target activity from the EXTRA_SHORTCUT_INTENT
 * that result carries. The contact shortcut needs a round trip: the creator starts
 * SearchListActivity, and it sets its own result only after the picker's result is handed back
 * with receiveResult. The old-icon shortcut answers at once during setup.
 */
package com.melnedor.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import com.melnedor.common.data.Contact;
import com.ralnoTia.Device;
import com.ralnoTia.SearchListActivity;
import com.ralnoTia.ShowPeople;
import com.ralnoTia.phoneBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShortCutActivityTest {

	/**
	 * Lists the class names of every activity the package manager resolves for
	 * ACTION_CREATE_SHORTCUT with no flags; callers only test membership, so order and duplicates
	 * do not matter.
	 */
	private static List<String> launcherShortcuts(Application app) {
		List<String> names = new ArrayList<String>();
		for (ResolveInfo ri : app.getPackageManager().queryIntentActivities(
				new Intent(Intent.ACTION_CREATE_SHORTCUT), 0)) {
			names.add(ri.activityInfo.name);
		}
		return names;
	}

	@Test
	public void contactShortcutPicksAContactAndOpensShowPeople() {
		Application app = Device.prepare();
		// One contact with a single phone number and no other entries gives the picker exactly one
		// row to tap and ShowPeople a known number to show.
		Contact taro = EntryHelper.contact(app, "山田", "太郎", new String[] { "0312345678" }, new String[0]);
		assertTrue(launcherShortcuts(app).contains(ShortCutContactActivity.class.getName()));

		ActivityController<ShortCutContactActivity> shortcut = Robolectric.buildActivity(
				ShortCutContactActivity.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup();
		// setup runs the creator through create and resume; the pick request it starts is only
		// recorded on the shadow, so the test builds the picker itself from that same intent.
		Intent pick = shadowOf(shortcut.get()).getNextStartedActivity();
		assertEquals(SearchListActivity.class.getName(), pick.getComponent().getClassName());

		// The picker lists the contact; tapping its row answers the pick.
		SearchListActivity picker = Robolectric.buildActivity(SearchListActivity.class, pick).setup().get();
		Device.settle();
		ListView list = EntryHelper.list(picker.getWindow().getDecorView());
		EntryHelper.clickContactRow(list);
		// The tap must finish the picker; its result code and intent are then delivered to the
		// creator by hand, with the same pick intent as the request.
		assertTrue(picker.isFinishing());
		shadowOf(shortcut.get()).receiveResult(pick, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());

		assertEquals(Activity.RESULT_OK, shadowOf(shortcut.get()).getResultCode());
		Intent made = shadowOf(shortcut.get()).getResultIntent();
		// The label joins family and given name with two spaces, the same join the detail page
		// shows.
		assertEquals("山田  太郎", made.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = made.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		// Icons are compared by resource name, the field a ShortcutIconResource carries.
		assertEquals(app.getResources().getResourceName(com.melnedor.lib.R.drawable.ic_contact_picture),
				icon.resourceName);

		// The launcher starts the shortcut's intent: ShowPeople shows the picked contact.
		Intent open = made.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// The launch intent is checked by component and then used to build ShowPeople as a
		// launcher would start it.
		assertEquals(ShowPeople.class.getName(), open.getComponent().getClassName());
		ShowPeople show = Robolectric.buildActivity(ShowPeople.class, open).setup().get();
		Device.settle();
		// The page shows the picked contact's number, and the contactId extra must equal the
		// seeded contact's id; -1 is only the default for an absent extra.
		assertTrue(Device.texts(show).contains("0312345678"));
		assertEquals(taro.getContactId(), open.getLongExtra("contactId", -1));
	}

	/**
	 * No picker here: the creator must finish during setup with RESULT_OK, the app name as label
	 * and the old phone-book icon.
	 */
	@Test
	public void oldIconShortcutOpensThePhoneBook() {
		Application app = Device.prepare();
		assertTrue(launcherShortcuts(app).contains(ShortCutOldIconActivity.class.getName()));

		ShortCutOldIconActivity shortcut = Robolectric.buildActivity(ShortCutOldIconActivity.class,
				new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
		assertTrue(shortcut.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(shortcut).getResultCode());
		Intent made = shadowOf(shortcut).getResultIntent();
		assertEquals(app.getString(com.melnedor.lib.R.string.app_name), made.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = made.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals(app.getResources().getResourceName(com.melnedor.lib.R.drawable.icon_phonebookold),
				icon.resourceName);

		Intent open = made.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(phoneBook.class.getName(), open.getComponent().getClassName());
		phoneBook top = Robolectric.buildActivity(phoneBook.class, open).setup().get();
		Device.settle();
		// The phone book must stay open and, with nothing seeded, still show the noneGroup entry.
		assertFalse(top.isFinishing());
		assertTrue(Device.texts(top).contains(app.getString(com.melnedor.lib.R.string.noneGroup)));
	}
}
