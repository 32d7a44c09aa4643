/*
 * Drives the mailing-list screens end to end under Robolectric. Two contacts are seeded and the
 * list screen is reached through the top page's drawer. The editor, picker and send intents are
 * each built by hand from the intent the previous screen started. Each test takes one list through
 * creation, sending and then editing or deletion. It checks toasts, the row's count label, the
 * started intents and the rows read back from the "phoneBook" database. The helpers share the app
 * and controller fields, so seedAndOpenLists must run before any other helper.
 */
package com.melnedor.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;

import com.melnedor.Screen;
import com.melnedor.common.data.Contact;
import com.melnedor.database.MailingList;
import com.melnedor.database.MailingListUtility;
import com.melnedor.lib.R;
import com.melnedor.view.MailingList.MailingListView;
import com.ralnoTia.Device;
import com.ralnoTia.phoneBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Mailing lists from the drawer: make one, send to it at once or through the picker, edit it. */
@RunWith(RobolectricTestRunner.class)
public class MailingListActivityTest {
	/**
	 * Set by seedAndOpenLists and then reused by saved() to open the app's own database.
	 */
	private Application app;
	/**
	 * One controller serves the whole test, so the list screen seen after each editor closes is
	 * the same instance, only paused and resumed.
	 */
	private ActivityController<MailingListActivity> lists;

	/** Yamada (taro@, 090...) then Sato (hanako@, 03...); the editor lists Sato first by kana. */
	private void seedAndOpenLists() {
		app = Device.prepare();
		Contact taro = Screen.contact("山田", "太郎", "やまだ", "たろう");
		// Each contact gets one address and one number, so a list in either mode ends up with two
		// recipients.
		taro.setLEmailAddress(-1L, "taro@example.com", 1, "");
		taro.setLPhoneNumber(-1L, "09011112222", 2, "");
		Screen.insert(app, taro);
		Contact hanako = Screen.contact("佐藤", "花子", "さとう", "はなこ");
		hanako.setLEmailAddress(-1L, "hanako@example.com", 2, "");
		hanako.setLPhoneNumber(-1L, "0312345678", 1, "");
		Screen.insert(app, hanako);
		phoneBook top = Device.startPhoneBook();
		top.findViewById(R.id.ll_drawer_mailinglsit).performClick();
		// The drawer click only records an intent, so the list activity is built from it here.
		lists = Robolectric.buildActivity(MailingListActivity.class, shadowOf(top).getNextStartedActivity()).setup();
	}

	/** Builds the screen the activity started last. */
	private static MailingListEditActivity editor(Activity from) {
		MailingListEditActivity edit = Robolectric
				.buildActivity(MailingListEditActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		Device.settle();
		return edit;
	}

	private void backToLists() {
		// Pausing and resuming the same controller is what brings the rows up to date after an
		// editor finishes; the count-label assertions that follow depend on it.
		lists.pause().resume();
		Device.settle();
	}

	private MailingListView row() {
		// Only the first row is read, since each test makes a single list.
		return (MailingListView) lists.get().getListView().getChildAt(0);
	}

	/** Taps the row's "more" button, then an entry of its menu. */
	private void more(String entry) {
		// The row's second child is used as the "more" button that opens the entry menu.
		row().getChildAt(1).performClick();
		Screen.tapInDialog(entry);
	}

	private List<MailingList> saved() {
		SQLiteDatabase db = app.openOrCreateDatabase("phoneBook", 0, null);
		// The second test expects null here once every list is deleted, so callers must not assume
		// a list comes back.
		List<MailingList> all = MailingListUtility.getMailingList(db);
		db.close();
		return all;
	}

	@Test
	public void createSendAtOnceAndEdit() {
		seedAndOpenLists();
		Screen.tap(lists.get(), "新規作成");
		MailingListEditActivity edit = editor(lists.get());
		// With no title the save is refused with the name toast; with a title but no ticked
		// recipient it is refused with the recipients toast, and the editor stays open.
		Screen.tap(edit, "保存");
		assertEquals("名前を入力してください", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.etMailingListTitle)).setText("友人");
		Screen.tap(edit, "保存");
		assertEquals("宛先が選択されていません", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		ListView candidates = edit.getListView();
		// One click on each of the two candidate rows ticks both contacts.
		candidates.getChildAt(0).performClick();
		candidates.getChildAt(1).performClick();
		Screen.tap(edit, "保存");
		assertTrue(edit.isFinishing());

		backToLists();
		assertEquals(1, saved().size());
		// The label counts the list's recipients in its mode; it drops to "( 1 )" after the edit
		// below unticks one.
		assertTrue(Device.texts(row()).contains("e-mail    ( 2 )"));
		Screen.tap(row(), "友人");
		Intent mail = shadowOf(lists.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// Yamada's address comes first even though the editor lists Sato first.
		assertArrayEquals(new String[] { "taro@example.com", "hanako@example.com" },
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		more("編集");
		edit = editor(lists.get());
		assertEquals("友人", ((EditText) edit.findViewById(R.id.etMailingListTitle)).getText().toString());
		candidates = edit.getListView();
		// Reopening the saved list shows both candidates already ticked.
		assertEquals(2, candidates.getCount());
		assertTrue(((Contact) candidates.getItemAtPosition(0)).getCheck());
		assertTrue(((Contact) candidates.getItemAtPosition(1)).getCheck());
		((EditText) edit.findViewById(R.id.etMailingListTitle)).setText("家族");
		candidates.getChildAt(0).performClick();
		Screen.tap(edit, "保存");

		backToLists();
		// Still one list, so saving an edited list updates it rather than adding another.
		assertEquals(1, saved().size());
		assertEquals("家族", saved().get(0).getTitle());
		assertTrue(Device.texts(row()).contains("e-mail    ( 1 )"));
		Screen.tap(row(), "家族");
		assertArrayEquals(new String[] { "taro@example.com" },
				shadowOf(lists.get()).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void smsListSendsThroughThePickerAndIsDeleted() {
		seedAndOpenLists();
		Screen.tap(lists.get(), "新規作成");
		MailingListEditActivity edit = editor(lists.get());
		((EditText) edit.findViewById(R.id.etMailingListTitle)).setText("連絡網");
		// Switching the editor to SMS mode shows the phone numbers as candidates instead of the
		// addresses.
		Screen.tap(edit, "メール/SMS");
		assertTrue(Device.texts(edit).contains("0312345678"));
		edit.getListView().getChildAt(0).performClick();
		edit.getListView().getChildAt(1).performClick();
		Screen.tap(edit, "保存");

		backToLists();
		assertTrue(Device.texts(row()).contains("sms    ( 2 )"));
		Screen.tap(row(), "連絡網");
		// Each number in the smsto data is followed by ";", Yamada's first.
		assertEquals("smsto:09011112222;0312345678;", shadowOf(lists.get()).getNextStartedActivity().getDataString());

		// The menu's send entry opens the picker. Once everything is checked there, the picker
		// starts the same smsto data as tapping the row.
		more("メール送信");
		Intent start = shadowOf(lists.get()).getNextStartedActivity();
		MailPickerActivity picker = Robolectric.buildActivity(MailPickerActivity.class, start).setup().get();
		Device.settle();
		assertEquals(2, picker.getListView().getCount());
		Screen.tap(picker, "一括チェック");
		Screen.tapInDialog("すべてチェック");
		Screen.tap(picker, "メーラー起動");
		assertEquals("smsto:09011112222;0312345678;", shadowOf(picker).getNextStartedActivity().getDataString());

		more("編集");
		edit = editor(lists.get());
		// Deleting asks for confirmation first; the editor finishes only after it is confirmed.
		Screen.tap(edit, "削除");
		Screen.confirm();
		assertTrue(edit.isFinishing());
		backToLists();
		// With no lists left, saved() gives null rather than an empty list.
		assertNull(saved());
		assertEquals(0, lists.get().getListView().getCount());
	}
}
