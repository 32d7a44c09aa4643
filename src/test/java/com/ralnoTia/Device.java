package com.ralnoTia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnoTia.stubs.SystemProviders;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up what a phone would give the app before it starts: the system providers (stand-ins),
 * the permissions it asks for, one Google account, and the app as the default dialer.
 */
public final class Device {
	/**
	 * The account every test adds contacts and groups to.
	 */
	public static final Account ACCOUNT = new Account("test@example.com", "com.google");

	private Device() {
	}

	/**
	 * Call before any activity starts: its providers, permissions, account and dialer role must be
	 * in place when the app first queries them.
	 */
	public static Application prepare() {
		Application app = RuntimeEnvironment.getApplication();
		SystemProviders.register();
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
				Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CALL_LOG,
				Manifest.permission.WRITE_CALL_LOG);
		shadowOf(AccountManager.get(app)).addAccount(ACCOUNT);
		// Adds an authenticator for the account's type as well as the account itself.
		shadowOf(AccountManager.get(app)).addAuthenticator(ACCOUNT.type);
		shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
		return app;
	}

	/** The intent the launcher starts the app with. */
	public static Intent launch() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), phoneBook.class.getName());
	}

	/** Starts the launcher activity as the launcher would, and lets its loading threads finish. */
	public static phoneBook startPhoneBook() {
		phoneBook activity = Robolectric.buildActivity(phoneBook.class, launch()).setup().get();
		settle();
		return activity;
	}

	/** Runs the main looper until the app's worker threads have handed back their results. */
	public static void settle() {
		// 20 rounds of an idle and a 25 ms sleep give the worker threads about half a second to
		// post; the last idle runs what they posted at the end.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag set for the caller.
				Thread.currentThread().interrupt();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the shown text views below a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The first shown text view below root whose text is text, or null. */
	public static TextView find(View root, String text) {
		// A hidden view hides all below it, so its children are not searched.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Only a match of the whole text counts.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The views of a class below root, in layout order. */
	public static <T extends View> List<T> all(View root, Class<T> cls) {
		List<T> out = new ArrayList<T>();
		collect(root, cls, out);
		return out;
	}

	/**
	 * Unlike the text search, this collects hidden views too.
	 */
	private static <T extends View> void collect(View view, Class<T> cls, List<T> out) {
		if (cls.isInstance(view)) {
			out.add(cls.cast(view));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), cls, out);
			}
		}
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out, so blank labels do not shift the list.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
