package com.melnedor.Activity;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melnedor.common.contact.ContactEditUtility;
import com.melnedor.common.data.Contact;
import com.ralnoTia.Device;

/**
 * For the entry-point tests: contacts written through the app's own insert code, and taps on the
 * app's lists and buttons.
 */
public final class EntryHelper {

	private EntryHelper() {
	}

	public static Contact contact(Context context, String family, String given, String[] numbers, String[] mails) {
		Contact c = new Contact();
		c.setAccountType(Device.ACCOUNT.type);
		c.setAccountName(Device.ACCOUNT.name);
		c.setFamilyName(family);
		c.setName(given);
		for (String n : numbers) {
			c.setLPhoneNumber(0, n, Phone.TYPE_MOBILE, null);
		}
		for (String m : mails) {
			c.setLEmailAddress(0, m, Email.TYPE_HOME, null);
		}
		ContactEditUtility.insertContact(context, c);
		return c;
	}

	/** Taps the view showing the text, through its nearest parent that takes clicks. */
	public static void clickText(View root, String text) {
		// Whole-text match; the search goes on after a match, so every view showing the text is
		// tapped.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			View v = root;
			while (!v.hasOnClickListeners()) {
				v = (View) v.getParent();
			}
			v.performClick();
			return;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				clickText(((ViewGroup) root).getChildAt(i), text);
			}
		}
	}

	/** The first shown list below a view. */
	public static ListView list(View v) {
		// Depth first, in child order; returns null if no visible ListView is found.
		if (v instanceof ListView && v.getVisibility() == View.VISIBLE) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView found = list(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the row of the first contact in a contact list, passing over kana index lines (id -1). */
	public static void clickContactRow(ListView list) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((Contact) list.getAdapter().getItem(i)).getId() != -1L) {
				((ViewGroup) list.getAdapter().getView(i, null, list)).getChildAt(0).performClick();
				return;
			}
		}
		// Fails the test when the list is empty or holds only index lines.
		throw new AssertionError("no contact row");
	}
}
