/*
 * Registers the stand-ins for the Android system's contacts, call-log and media providers on their
 * real authorities, so the app's ContentResolver calls reach them under Robolectric. Call it in a
 * test's set-up and in the start harness, before any activity starts.
 */
package com.ralnoTia.stubs;

import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import org.robolectric.Robolectric;

public final class SystemProviders {
	private SystemProviders() {
	}

	public static void register() {
		Robolectric.buildContentProvider(ContactsStandIn.class).create(ContactsContract.AUTHORITY);
		Robolectric.buildContentProvider(CallLogStandIn.class).create(CallLog.AUTHORITY);
		Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY);
	}
}
