package com.melnedor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnedor.common.contact.ContactEditUtility;
import com.melnedor.common.data.Contact;
import com.ralnoTia.Device;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Seeds contacts through the app's own insert code and taps what a user would tap. */
public final class Screen {
	/**
	 * Only static helpers; no instances.
	 */
	private Screen() {
	}

	/** A contact in the device's Google account, saved as the edit screen saves one. */
	public static Contact contact(String family, String given, String phoneticFamily, String phoneticGiven) {
		Contact c = new Contact();
		c.setAccountName(Device.ACCOUNT.name);
		c.setAccountType(Device.ACCOUNT.type);
		c.setFamilyName(family);
		c.setName(given);
		c.setPhoneticFamilyName(phoneticFamily);
		c.setPhoneticName(phoneticGiven);
		return c;
	}

	/**
	 * Saves through ContactEditUtility.insertContact, the path the edit screen uses. Returns the
	 * same object so calls can be chained.
	 */
	public static Contact insert(Context context, Contact c) {
		ContactEditUtility.insertContact(context, c);
		return c;
	}

	/** The first shown view below root whose text, without the spaces around it, is text. */
	public static TextView find(View root, String text) {
		// A hidden view hides its whole subtree, even children that are set visible themselves.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Only surrounding spaces are ignored; otherwise the match is exact. The search is
		// depth-first, and the first match in child order wins.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the text: the click goes to the nearest view that listens for it. */
	public static void tap(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" in " + Device.texts(root));
		}
		// The listener often sits on a row layout rather than on the text, so the walk climbs
		// parents.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		// Lets work posted by the click run before the caller checks anything.
		Device.settle();
	}

	public static void tap(android.app.Activity activity, String text) {
		tap(activity.getWindow().getDecorView(), text);
	}

	/** Taps the text in the dialog shown last. */
	public static void tapInDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		tap(dialog.getWindow().getDecorView(), text);
	}

	/** Lets the app's worker thread run until the progress dialog it shows has been dismissed. */
	public static void awaitProgress() {
		Dialog progress = ShadowDialog.getLatestDialog();
		if (!(progress instanceof ProgressDialog)) {
			throw new AssertionError("no progress shown");
		}
		// At most 100 settles, so a worker that never ends fails the test instead of hanging it.
		for (int i = 0; i < 100 && progress.isShowing(); i++) {
			Device.settle();
		}
		if (progress.isShowing()) {
			throw new AssertionError("still busy: " + Device.texts(progress.getWindow().getDecorView()));
		}
	}

	/** Answers the dialog shown last that is still open with its positive button. */
	public static void confirm() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Newest first, skipping dismissed dialogs, so a closed later dialog cannot hide an
		// earlier open one. The open one must be an AlertDialog.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				((AlertDialog) shown.get(i)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				Device.settle();
				return;
			}
		}
		throw new AssertionError("no open dialog");
	}
}
