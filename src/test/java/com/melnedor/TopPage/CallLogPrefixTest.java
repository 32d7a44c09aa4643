/*
 * Checks the dial prefix table. The first test leaves the prefix table missing, holds the database
 * with a write transaction, starts the top page and waits until two threads are inside the table
 * set-up, then lets go and expects the seeded prefixes to be there only once. The second logs a
 * call, adds a prefix that drops the leading 0, and checks the numbers dialled from the history
 * row's menu.
 */
package com.melnedor.TopPage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melnedor.Setting.SettingUtility;
import com.melnedor.Setting.Taps;
import com.melnedor.database.Prefix;
import com.melnedor.database.PrefixUtility;
import com.melnedor.lib.R;
import com.ralnoTia.Device;
import com.ralnoTia.phoneBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The dial prefix rule on the call history's number menu: the number keeps or drops its leading 0. */
@RunWith(RobolectricTestRunner.class)
public class CallLogPrefixTest {

	@Test
	public void theFirstStartSeedsTheDialPrefixesOnce() throws InterruptedException {
		Application app = Device.prepare();
		// The person and group tables are in place, the prefix table is new. A writer holds the
		// database until both of the start's table set-ups have reached the prefixes.
		SQLiteDatabase db = app.openOrCreateDatabase("phoneBook", 0, null);
		SettingUtility.ConfPersonInfoTable(db, app);
		SettingUtility.ConfGroupInfoTable(db, app);
		// A non-exclusive transaction still takes the write lock, so other connections' writes
		// wait until endTransaction.
		db.beginTransactionNonExclusive();
		Robolectric.buildActivity(phoneBook.class, Device.launch()).create().start().postCreate(null).resume();
		// Polls at most 300 times with 5 ms sleeps, about 1.5 s in all, while fewer than two
		// set-up frames are found; the count check below runs either way.
		for (int tries = 0; tries < 300 && inTableSetUp() < 2; tries++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		Device.settle();
		// Two rows are expected once both set-ups have run.
		assertEquals(2, PrefixUtility.getPrefix(db).size());
		db.close();
	}

	/** The threads that are in the table set-up, running or waiting. */
	private static int inTableSetUp() {
		int count = 0;
		// Counts matching frames, not threads, so one thread with both methods on its stack adds
		// two.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getMethodName().equals("ConfPersonInfoTable") || frame.getMethodName().equals("ConfPrefixTable")) count++;
			}
		}
		return count;
	}

	@Test
	public void aPrefixKeepsOrDropsTheLeadingZero() {
		Application app = Device.prepare();
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.NUMBER, "0311112222");
		call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
		call.put(CallLog.Calls.DATE, System.currentTimeMillis());
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
		ActivityController<phoneBook> top = Taps.startTop();
		Prefix prefix = new Prefix();
		prefix.setTitle("格安");
		prefix.setNumber("0088");
		prefix.setNoneZeroFlag(1);
		SQLiteDatabase db = app.openOrCreateDatabase("phoneBook", 0, null);
		PrefixUtility.insert(db, prefix);
		db.close();
		top.pause().resume();
		Device.settle();
		((ViewPager) top.get().findViewById(R.id.pagerMain)).setCurrentItem(0, false);
		Device.settle();

		View history = top.get().findViewById(R.id.pagerMain);
		Taps.click(history, "0311112222");
		Taps.click(Taps.latestDialog(), "非通知発信"); // 184, the leading 0 kept
		assertEquals("1840311112222", shadowOf(top.get()).getNextStartedActivity().getData().getSchemeSpecificPart());
		Taps.click(history, "0311112222");
		Taps.click(Taps.latestDialog(), "格安");
		// 0088 followed by the number without its first 0 gives 0088311112222.
		assertEquals("0088311112222", shadowOf(top.get()).getNextStartedActivity().getData().getSchemeSpecificPart());
	}
}
