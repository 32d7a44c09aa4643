/*
 * Tests the two activities an input method reaches through its Mushroom intent. Each activity is
 * built with that intent, rows are ticked, and the text sent back under "replace_key" is checked.
 * prepare seeds two contacts and asserts that the package manager resolves the intent to exactly
 * these two activities, in this order. The contact picker hands off to a field screen, and that
 * screen's result is fed back to the picker by hand.
 */
package com.melnedor.Activity.MushRoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import com.melnedor.Activity.EntryHelper;
import com.melnedor.lib.R;
import com.ralnoTia.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MushRoomTest {

	/** What an input method sends from its Mushroom menu, with the text being typed. */
	private static Intent fromInputMethod() {
		// The action and both categories must match the activities' intent filter, or prepare's
		// query finds nothing; the empty replace_key stands for nothing typed yet.
		return new Intent("com.adamrocker.android.simeji.ACTION_INTERCEPT")
				.addCategory("com.adamrocker.android.simeji.REPLACE").addCategory(Intent.CATEGORY_DEFAULT)
				.putExtra("replace_key", "");
	}

	private static Application prepare() {
		Application app = Device.prepare();
		EntryHelper.contact(app, "山田", "太郎", new String[] { "0312345678" }, new String[] { "taro@example.com" });
		EntryHelper.contact(app, "佐藤", "花子", new String[] { "09022223333" }, new String[] { "hanako@example.com" });
		List<String> plugins = new ArrayList<String>();
		for (ResolveInfo ri : app.getPackageManager().queryIntentActivities(fromInputMethod(), 0)) {
			plugins.add(ri.activityInfo.name);
		}
		// The expected order is the one queryIntentActivities returns, so adding or reordering
		// matching activities breaks this check.
		assertEquals(List.of(MushRoomContactListActivity.class.getName(), MushRoomMailPickerActivity.class.getName()),
				plugins);
		return app;
	}

	private static void tickAll(ListView list) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convertView builds a fresh row for each position and clicks it,
			// so every row is ticked whether or not the ListView has created it.
			list.getAdapter().getView(i, null, list).performClick();
		}
	}

	@Test
	public void contactPickerReturnsTheTickedFieldsOfThePickedContact() {
		Application app = prepare();
		MushRoomContactListActivity picker = Robolectric.buildActivity(MushRoomContactListActivity.class,
				fromInputMethod()).setup().get();
		Device.settle();
		EntryHelper.clickContactRow(EntryHelper.list(picker.getWindow().getDecorView()));
		Intent show = shadowOf(picker).getNextStartedActivity();
		assertEquals(MushRoomShowContact.class.getName(), show.getComponent().getClassName());

		MushRoomShowContact fields = Robolectric.buildActivity(MushRoomShowContact.class, show).setup().get();
		tickAll(fields.getListView());
		EntryHelper.clickText(fields.getWindow().getDecorView(), app.getString(R.string.mushroomSelect));
		// The field screen's result code and intent are forwarded to the picker, which then
		// finishes with its own result.
		shadowOf(picker).receiveResult(show, shadowOf(fields).getResultCode(), shadowOf(fields).getResultIntent());

		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// Each ticked field comes back on its own line ending in a space and a newline: the name
		// without a space, then the number, then the address.
		assertEquals("山田太郎 \n0312345678 \ntaro@example.com \n",
				shadowOf(picker).getResultIntent().getStringExtra("replace_key"));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void mailPickerReturnsTheTickedAddressesOrNumbers() {
		Application app = prepare();
		String select = app.getString(R.string.mushroomSelect);
		MushRoomMailPickerActivity mail = Robolectric.buildActivity(MushRoomMailPickerActivity.class,
				fromInputMethod()).setup().get();
		// Nothing ticked: the picker says so and stays open.
		EntryHelper.clickText(mail.getWindow().getDecorView(), select);
		// Selecting with nothing ticked shows the errorMailMsg toast and sets no result.
		assertEquals(app.getString(R.string.errorMailMsg), ShadowToast.getTextOfLatestToast());
		assertFalse(mail.isFinishing());
		tickAll(mail.getListView());
		EntryHelper.clickText(mail.getWindow().getDecorView(), select);
		assertEquals(Activity.RESULT_OK, shadowOf(mail).getResultCode());
		// Addresses are joined by a comma in the order the contacts were seeded.
		assertEquals("taro@example.com,hanako@example.com",
				shadowOf(mail).getResultIntent().getStringExtra("replace_key"));

		MushRoomMailPickerActivity sms = Robolectric.buildActivity(MushRoomMailPickerActivity.class,
				fromInputMethod()).setup().get();
		// After changeSms the rows are numbers, and they are joined by ";" with no trailing
		// separator.
		EntryHelper.clickText(sms.getWindow().getDecorView(), app.getString(R.string.changeSms));
		tickAll(sms.getListView());
		EntryHelper.clickText(sms.getWindow().getDecorView(), select);
		assertEquals("0312345678;09022223333", shadowOf(sms).getResultIntent().getStringExtra("replace_key"));
	}
}
