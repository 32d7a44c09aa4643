/*
 * Tests the dial pad page. The first test types digits and checks the hyphenated number and the
 * contacts that match it, pastes a number with a long press, and calls it through the confirmation
 * that keyCallConf turns on. It then checks backspace, clearing by long press, and how a 0120
 * number is grouped. The second resolves a tel: view intent and a bare dial intent to the app and
 * checks that each opens the pad, filled in only when the intent carries a number.
 */
package com.melnedor.TopPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melnedor.common.data.Contact;

import com.melnedor.lib.R;
import com.ralnoTia.Device;
import com.ralnoTia.phoneBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The dial pad tab: keys, paste, backspace, hyphens, matching contacts by number, and the call. */
@RunWith(RobolectricTestRunner.class)
public class TopPageDialTest {

	/** The names in the dial page's list of matching contacts. */
	static String matches(View pager) {
		// Uses the first ListView of the shown page; a null adapter yields an empty list, printed
		// as [].
		ListAdapter adapter = Device.all(TopPageListsTest.shownPageView(pager), ListView.class).get(0).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) names.add(((Contact) adapter.getItem(i)).getFullName());
		// List.toString gives the bracketed, comma-and-space form the tests compare, such as [A,
		// B].
		return names.toString();
	}

	@Test
	public void dialPadTypesMatchesAndCallsAfterConfirming() {
		Device.prepare();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("keyCallConf", true).commit();
		TopPageListsTest.addContact("佐藤", "健", "さとう", "けん", "090-1234-5678", 0, null);
		TopPageListsTest.addContact("田中", "一郎", "たなか", "いちろう", "03-1111-2222", 0, null);
		phoneBook activity = Device.startPhoneBook();
		// Tab 4 is the dial page.
		TopPageListsTest.tab(activity, 4);
		TopPagePagerActivity.DialView dial = Device
				.all(activity.findViewById(R.id.llDial), TopPagePagerActivity.DialView.class).get(0);
		View pager = activity.findViewById(R.id.pagerMain);
		// The number's parent takes taps and long presses, and backspace is the child at index 1
		// of the parent above it.
		View number = (View) dial.tvNumber.getParent();
		View backspace = ((ViewGroup) number.getParent()).getChildAt(1);

		for (String key : new String[] { "0", "3", "1", "1" }) TopPageListsTest.tapText(dial, key);
		// Keys 0, 3, 1, 1 show as 03-11, with a hyphen after 03.
		assertEquals("03-11", dial.tvNumber.getText().toString());
		// Only 03-1111-2222 begins with the typed digits.
		assertEquals("[田中 一郎]", matches(pager));

		// A long press on the number pastes one; it replaces what was typed.
		((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("", "090-1234-5678"));
		number.performLongClick();
		Device.settle();
		assertEquals("090-1234-5678", dial.tvNumber.getText().toString());
		assertEquals("[佐藤 健]", matches(pager));

		// keyCallConf: the call waits for the user's yes.
		number.performClick();
		// No call is started while the confirmation is open.
		assertNull(shadowOf(activity).getNextStartedActivity());
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.settle();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The hyphens are gone from the dialled number.
		assertEquals("tel:09012345678", call.getDataString());

		backspace.performClick();
		assertEquals("090-1234-567", dial.tvNumber.getText().toString());
		backspace.performLongClick();
		Device.settle();
		assertEquals("", dial.tvNumber.getText().toString());
		assertEquals("[]", matches(pager));
		TopPageListsTest.tapText(dial, "0");
		// A lone 0 matches both contacts, as both numbers start with 0.
		assertEquals("[佐藤 健, 田中 一郎]", matches(pager));
		for (String key : new String[] { "1", "2", "0", "9", "8", "7", "6", "5", "4" }) TopPageListsTest.tapText(dial, key);
		// 0120987654 is grouped 4-3-3, unlike the 090 number's 3-4-4.
		assertEquals("0120-987-654", dial.tvNumber.getText().toString());
	}

	@Test
	public void telAndDialLaunchesOpenTheDialPad() {
		Device.prepare();
		for (Intent launch : new Intent[] { new Intent(Intent.ACTION_VIEW, Uri.parse("tel:0312345678")), new Intent(Intent.ACTION_DIAL) }) {
			ResolveInfo to = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
			// The launch is pointed at the activity the package manager resolves for it, as the
			// system would send it there.
			launch.setClassName(to.activityInfo.packageName, to.activityInfo.name);
			phoneBook activity = Robolectric.buildActivity(phoneBook.class, launch).setup().get();
			Device.settle();
			View pad = activity.findViewById(R.id.llDial);
			assertEquals(View.VISIBLE, pad.getVisibility());
			// The dial intent has no data, so the pad is empty; the tel: launch shows its number
			// without hyphens.
			assertEquals(launch.getData() == null ? "" : "0312345678",
					Device.all(pad, TopPagePagerActivity.DialView.class).get(0).tvNumber.getText().toString());
		}
	}
}
