/*
 * Checks three SettingElse switches against the top page: confirmation before calling, search
 * while dialling, and the side index of the contact list. The test records each default behaviour
 * first, ticks rows 0, 6 and 10 of the settings screen, returns to the top page and checks that
 * each behaviour has turned around. The dial and key helpers drive the dial pad by clicking
 * NumberButton views by their digit. hasSideIndex searches the view tree for a ListView backed by
 * IndexDataAdapter.
 */
package com.melnedor.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melnedor.common.adapter.IndexDataAdapter;
import com.melnedor.lib.R;
import com.ralnoTia.Device;
import com.ralnoTia.phoneBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingElseTest {

	@Test
	public void callConfirmationDialSearchAndSideIndex() {
		Application app = Device.prepare();
		Taps.seed(app, Device.ACCOUNT, "会社", "山田", "0311112222");
		ActivityController<phoneBook> top = Taps.startTop();
		phoneBook p = top.get();
		// as it comes: the contacts with a side index, the dial pad finds and calls at once
		assertTrue(hasSideIndex(p.findViewById(R.id.pagerMain)));
		// By default keying 3111 lists the contact whose number 0311112222 contains those digits,
		// and tapping the typed number starts a call straight away.
		dial(p, "3111");
		assertTrue(Device.texts(p.findViewById(R.id.pagerMain)).contains("0311112222"));
		Taps.click(p.findViewById(R.id.llDial), "3111");
		assertEquals(Intent.ACTION_CALL, shadowOf(p).getNextStartedActivity().getAction());

		SettingElse others = Taps.openSetting(top, R.id.llElse, SettingElse.class).get();
		Taps.tick(others, 0); // confirm before calling
		Taps.tick(others, 6); // no search while dialling
		Taps.tick(others, 10); // no side index
		Taps.back(top);

		assertFalse(hasSideIndex(p.findViewById(R.id.pagerMain)));
		dial(p, "3111");
		assertFalse(Device.texts(p.findViewById(R.id.pagerMain)).contains("0311112222"));
		Taps.click(p.findViewById(R.id.llDial), "3111");
		// With confirmation on, the tap starts nothing; the call starts only after the dialog's
		// positive button and an idle main looper, carrying the typed 3111 as its number.
		assertNull(shadowOf(p).getNextStartedActivity());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3111", shadowOf(p).getNextStartedActivity().getData().getSchemeSpecificPart());
	}

	/** Opens the dial tab and keys the digits in. */
	private static void dial(phoneBook p, String digits) {
		((ViewPager) p.findViewById(R.id.pagerMain)).setCurrentItem(4, false);
		// Settles after switching the pager to page 4, the dial page, without animation, before
		// any key is searched for.
		Device.settle();
		// Each digit is looked up afresh in llDial and clicked in order, so 3111 clicks the 3 key
		// once and the 1 key three times.
		for (char c : digits.toCharArray()) {
			key(p.findViewById(R.id.llDial), String.valueOf(c)).performClick();
		}
		Device.settle();
	}

	/**
	 * Depth-first search for the first view whose simple class name is NumberButton and whose text
	 * equals the digit, or null if there is none; the match goes by simple name only, and the cast
	 * to TextView holds only if the matched class is one.
	 */
	private static View key(View v, String digit) {
		if (v.getClass().getSimpleName().equals("NumberButton") && ((TextView) v).getText().toString().equals(digit)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View k = key(((ViewGroup) v).getChildAt(i), digit);
				if (k != null) {
					return k;
				}
			}
		}
		return null;
	}

	/**
	 * True if v or any view below it, at any depth and whether shown or not, is a ListView whose
	 * adapter is an IndexDataAdapter.
	 */
	private static boolean hasSideIndex(View v) {
		if (v instanceof ListView && ((ListView) v).getAdapter() instanceof IndexDataAdapter) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (hasSideIndex(((ViewGroup) v).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}
}
