/*
 * Drives the contact list screen's drawer under Robolectric. Each test seeds contacts with
 * Screen.insert and clicks export, which writes a CSV into the gphonebook folder on external
 * storage. It then clicks import, picks that file by its contact count and reads the provider's
 * data rows back with rows(). The tests cover an import into a second account, a folder path
 * already taken by a plain file, and an import after every account is removed. pickBackup only
 * opens the list and taps a file, so each import test must still confirm and await progress itself
 * before reading rows.
 */
package com.melnedor.TopPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.database.Cursor;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Groups;

import com.melnedor.Screen;
import com.melnedor.common.data.Contact;
import com.melnedor.lib.R;
import com.ralnoTia.Device;
import com.ralnoTia.PeopleSeeds;
import com.ralnoTia.phoneBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The drawer's export and import: all contacts to the backup CSV, then back into another account. */
@RunWith(RobolectricTestRunner.class)
public class DrawerBackUpTest {
	/**
	 * A second account that only the first test adds to the shadow AccountManager; rows() matches
	 * it by account name alone.
	 */
	private static final Account WORK = new Account("work@example.com", "com.google");

	/** "mimetype-tail:data1" of the account's data rows, or of those with no account when it is null; group memberships name their group. */
	private static List<String> rows(Application app, Account account) {
		List<String> out = new ArrayList<String>();
		// A null account turns the filter into IS NULL with no selection args, so the third test
		// reads rows stored with no account; ordering by Data._ID gives write order, which the
		// expected lists depend on.
		Cursor c = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				new String[] { ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1 },
				ContactsContract.RawContacts.ACCOUNT_NAME + (account == null ? " IS NULL" : " = ?"),
				account == null ? null : new String[] { account.name }, ContactsContract.Data._ID);
		while (c.moveToNext()) {
			// Keeps what follows the MIME type's last slash, e.g. vnd.android.cursor.item/phone_v2
			// becomes phone_v2.
			String kind = c.getString(0).substring(c.getString(0).lastIndexOf('/') + 1);
			String value = c.getString(1);
			if (kind.equals("group_membership")) {
				// A membership's DATA1 is the group's row id, which differs from one account to
				// another, so it is swapped for title@account name; a group with no account gives
				// title@null.
				Cursor g = app.getContentResolver().query(Groups.CONTENT_URI, new String[] { Groups.TITLE, Groups.ACCOUNT_NAME },
						Groups._ID + " = ?", new String[] { value }, null);
				g.moveToFirst();
				value = g.getString(0) + "@" + g.getString(1);
				g.close();
			}
			out.add(kind + ":" + value);
		}
		c.close();
		return out;
	}

	/** Exports all contacts from the drawer and waits for the backup to end. */
	private static void export(phoneBook top) {
		top.findViewById(R.id.ll_drawer_export).performClick();
		// Export asks for confirmation first, and awaitProgress blocks until its work ends so the
		// file and toast exist when they are asserted.
		Screen.confirm();
		Screen.awaitProgress();
	}

	/** Opens the drawer's import and picks the backup file that holds this many contacts. */
	private static void pickBackup(phoneBook top, int count) {
		top.findViewById(R.id.ll_drawer_import).performClick();
		String file = null;
		// Keeps the last text in the dialog that ends with the count in parentheses, e.g. a count
		// of 2 matches a label ending in (2件); if none matches, null is tapped.
		for (String row : Device.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())) {
			if (row.endsWith("(" + count + "件)")) {
				file = row;
			}
		}
		Screen.tapInDialog(file);
	}

	@Test
	public void exportAllThenImportIntoAnotherAccount() {
		Application app = Device.prepare();
		shadowOf(AccountManager.get(app)).addAccount(WORK);
		long groupId = PeopleSeeds.appGroup(app, "同窓会");
		Contact taro = Screen.contact("山田", "太郎", "やまだ", "たろう");
		taro.setLGroup(groupId, -1L, "同窓会");
		taro.setLPhoneNumber(-1L, "09011112222", 2, "");
		taro.setLEmailAddress(-1L, "taro@example.com", 1, "");
		taro.setLEvent(-1L, "1980-01-02", 3, "");
		taro.setNotes("メモ");
		Screen.insert(app, taro);
		Contact hanako = Screen.contact("佐藤", "花子", "さとう", "はなこ");
		hanako.setLPhoneNumber(-1L, "0312345678", 1, "");
		Screen.insert(app, hanako);

		phoneBook top = Device.startPhoneBook();
		export(top);
		File[] backups = new File(Environment.getExternalStorageDirectory(), "gphonebook").listFiles();
		assertEquals(1, backups.length);
		// The name must be backup_, twelve digits, then _2, where 2 is the number of contacts
		// exported.
		assertTrue(backups[0].getName(), backups[0].getName().matches("backup_\\d{12}_2\\.csv"));
		assertEquals("完了しました\n保存先:" + backups[0].getPath(), ShadowToast.getTextOfLatestToast());

		pickBackup(top, 2);
		// The account chooser shows each account as its name, a newline, then its type in
		// parentheses.
		Screen.tapInDialog(WORK.name + "\n(" + WORK.type + ")");
		Screen.confirm();
		Screen.awaitProgress();
		// Pins both the order of the two contacts and each contact's row order; the name row holds
		// family and given names joined with no space, and the membership must name a group in the
		// target account.
		assertEquals(Arrays.asList("name:佐藤花子", "phone_v2:0312345678", "name:山田太郎", "note:メモ", "phone_v2:09011112222",
				"email_v2:taro@example.com", "group_membership:同窓会@" + WORK.name, "contact_event:1980-01-02"),
				rows(app, WORK));
	}

	@Test
	public void aBackUpThatCannotBeWrittenSaysSo() throws Exception {
		Application app = Device.prepare();
		Screen.insert(app, Screen.contact("山田", "太郎", "やまだ", "たろう"));
		// A file where the backup folder should be.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "gphonebook").createNewFile());

		phoneBook top = Device.startPhoneBook();
		export(top);
		// With a plain file where the folder should be, the toast shows the failure text and an
		// empty line after the newline.
		assertEquals("失敗しました\n", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void importOnAPhoneWithNoAccountKeepsTheContactsOnThePhone() {
		Application app = Device.prepare();
		long groupId = PeopleSeeds.appGroup(app, "同窓会");
		// Both contacts join the same group, so the backup holds two contacts and pickBackup(top,
		// 2) finds it.
		for (String given : new String[] { "太郎", "次郎" }) {
			Contact c = Screen.contact("山田", given, "やまだ", "");
			c.setLGroup(groupId, -1L, "同窓会");
			Screen.insert(app, c);
		}
		phoneBook top = Device.startPhoneBook();
		export(top);

		// With every account removed, the test goes straight from the file to the confirm, and the
		// rows are expected to land with no account.
		shadowOf(AccountManager.get(app)).removeAllAccounts();
		pickBackup(top, 2);
		Screen.confirm();
		Screen.awaitProgress();
		assertEquals(Arrays.asList("name:山田太郎", "group_membership:同窓会@null", "name:山田次郎", "group_membership:同窓会@null"),
				rows(app, null));
	}
}
