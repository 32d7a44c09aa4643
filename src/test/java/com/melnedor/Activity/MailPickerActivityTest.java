/*
 * Runs the drawer's two mail pickers under Robolectric in each bulk-mail style. seed writes two
 * contacts, with only Yamada starred, and stores the style and keyMailName in default preferences.
 * openFromDrawer clicks a drawer row and builds the picker from the intent the top screen started.
 * Each test ticks boxes, singly or through the bulk-check dialog, taps the send button, and reads
 * the intent handed to the mailer or SMS app.
 */
package com.melnedor.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.melnedor.Screen;
import com.melnedor.common.data.Contact;
import com.melnedor.lib.R;
import com.melnedor.view.MailPickeView;
import com.ralnoTia.Device;
import com.ralnoTia.phoneBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The drawer's "send to all" and "send to starred" pickers, as the mailer or SMS app receives
 * their result in each bulk-mail style (keyMailIkkatuType).
 */
@RunWith(RobolectricTestRunner.class)
public class MailPickerActivityTest {
	private Application app;

	/** Sato (hanako@, 03...) and the starred Yamada (taro@, 090...); Sato lists first by kana. */
	private void seed(String mailIkkatuType) {
		app = Device.prepare();
		Contact taro = Screen.contact("山田", "太郎", "やまだ", "たろう");
		taro.setLEmailAddress(-1L, "taro@example.com", 1, "");
		taro.setLPhoneNumber(-1L, "09011112222", 2, "");
		taro.setStarred(1);
		Screen.insert(app, taro);
		Contact hanako = Screen.contact("佐藤", "花子", "さとう", "はなこ");
		hanako.setLEmailAddress(-1L, "hanako@example.com", 2, "");
		hanako.setLPhoneNumber(-1L, "0312345678", 1, "");
		Screen.insert(app, hanako);
		// With keyMailName true, styles 0 and 1 write each address as family, given and then the
		// address in angle brackets. Style 2 gives bare addresses.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("keyMailName", true)
				.putString("keyMailIkkatuType", mailIkkatuType).commit();
	}

	private MailPickerActivity openFromDrawer(int row) {
		phoneBook top = Device.startPhoneBook();
		top.findViewById(row).performClick();
		MailPickerActivity picker = Robolectric
				.buildActivity(MailPickerActivity.class, shadowOf(top).getNextStartedActivity()).setup().get();
		Device.settle();
		return picker;
	}

	/** Ticks column 1 (TO), 2 (CC) or 3 (BCC) of a row. */
	private static void tick(MailPickerActivity picker, int row, int column) {
		// Rows are read from the list's shown children, so the row index is a visible position.
		ListView list = picker.getListView();
		((MailPickeView) list.getChildAt(row)).getChildAt(column).performClick();
	}

	@Test
	public void allContactsNamedToCcBcc() {
		seed("0");
		MailPickerActivity picker = openFromDrawer(R.id.ll_drawer_all_send);
		assertEquals(2, picker.getListView().getCount());
		// Row 0 is Sato, so Sato goes to TO and Yamada to CC. The bulk BCC check then puts both in
		// BCC, Sato first.
		tick(picker, 0, 1);
		tick(picker, 1, 2);
		Screen.tap(picker, "一括チェック");
		Screen.tapInDialog("BCC : すべてチェック");
		Screen.tap(picker, "メーラー起動");

		// Style 0 sends mailto: with no address in the URI, and passes the three lists as string
		// array extras.
		Intent mail = shadowOf(picker).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals(Uri.parse("mailto:"), mail.getData());
		assertArrayEquals(new String[] { "佐藤 花子 <hanako@example.com>" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertArrayEquals(new String[] { "山田 太郎 <taro@example.com>" }, mail.getStringArrayExtra(Intent.EXTRA_CC));
		assertArrayEquals(new String[] { "佐藤 花子 <hanako@example.com>", "山田 太郎 <taro@example.com>" },
				mail.getStringArrayExtra(Intent.EXTRA_BCC));
	}

	@Test
	public void starredBareAddresses() {
		seed("2");
		MailPickerActivity picker = openFromDrawer(R.id.ll_drawer_starred_send);
		// Only the starred Yamada is listed.
		assertEquals(1, picker.getListView().getCount());
		Screen.tap(picker, "一括チェック");
		Screen.tapInDialog("TO : すべてチェック");
		Screen.tap(picker, "メーラー起動");

		Intent mail = shadowOf(picker).getNextStartedActivity();
		// Style 2 uses ACTION_SEND with a plain/text type, and CC and BCC arrive as empty strings,
		// not arrays.
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("plain/text", mail.getType());
		assertArrayEquals(new String[] { "taro@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("", mail.getStringExtra(Intent.EXTRA_CC));
		assertEquals("", mail.getStringExtra(Intent.EXTRA_BCC));
	}

	@Test
	public void allJoinedInToThenSms() {
		seed("1");
		MailPickerActivity picker = openFromDrawer(R.id.ll_drawer_all_send);
		// Nothing ticked: a message, and no app is started.
		Screen.tap(picker, "メーラー起動");
		assertEquals("宛先が選択されていません", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(picker).getNextStartedActivity());

		Screen.tap(picker, "一括チェック");
		Screen.tapInDialog("TO : すべてチェック");
		Screen.tap(picker, "メーラー起動");
		Intent mail = shadowOf(picker).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// Style 1 joins the TO addresses with commas into one mailto: URI, which is encoded as a
		// whole.
		assertEquals("mailto:" + Uri.encode("佐藤 花子 <hanako@example.com>,山田 太郎 <taro@example.com>"),
				mail.getDataString());

		// After the switch to SMS, only the row ticked now is sent, so the earlier TO ticks do not
		// carry over. Each number ends with a semicolon, and the check-all option in this mode has
		// no column prefix.
		Screen.tap(picker, "メール/SMS");
		tick(picker, 1, 1);
		Screen.tap(picker, "メーラー起動");
		assertEquals("smsto:09011112222;", shadowOf(picker).getNextStartedActivity().getDataString());
		Screen.tap(picker, "一括チェック");
		Screen.tapInDialog("すべてチェック");
		Screen.tap(picker, "メーラー起動");
		Intent sms = shadowOf(picker).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// Sato's number comes first, following list order.
		assertEquals("smsto:0312345678;09011112222;", sms.getDataString());
	}
}
