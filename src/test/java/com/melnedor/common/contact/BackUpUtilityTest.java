/*
 * Calls BackUpUtility directly, without the screen: contacts are inserted, read back with
 * ContactUtility.getContact, written with executeBackUp, listed with getBackupFileList and read
 * into a target account with executeImport. describe flattens every compared field to text, so a
 * round trip passes only when the stored contact's text equals the imported one's. The first test
 * covers every row kind, a contact with only a phone row and an extra line appended to the file.
 * The second covers commas, quotes and the postal fields.
 */
package com.melnedor.common.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Application;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;

import com.melnedor.Screen;
import com.melnedor.common.data.BackupData;
import com.melnedor.common.data.Contact;
import com.melnedor.common.data.Group;
import com.ralnoTia.Device;
import com.ralnoTia.PeopleSeeds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The backup CSV: what is written is read back into another account, with its groups made there. */
@RunWith(RobolectricTestRunner.class)
public class BackUpUtilityTest {

	/** Every field the backup carries, one line per row. */
	private static String describe(Contact c) {
		// StringBuilder.append writes null as the text null, so a field absent before the backup
		// must stay absent after the import.
		StringBuilder b = new StringBuilder();
		b.append(c.getFamilyName()).append('|').append(c.getName()).append('|').append(c.getMiddleName()).append('|')
				.append(c.getPhoneticFamilyName()).append('|').append(c.getPhoneticName()).append('|').append(c.getPrefix())
				.append('|').append(c.getSuffix()).append('|').append(c.getNotes()).append('\n');
		// Each list is null-checked because Contact leaves a list null until its first row is
		// added.
		if (c.getLNickname() != null) for (Contact.Nickname n : c.getLNickname()) b.append("nick ").append(n.getName()).append('\n');
		if (c.getLPhoneNumber() != null) for (Contact.PhoneNumber p : c.getLPhoneNumber()) b.append("tel ").append(p.getType()).append(' ').append(p.getSType()).append(' ').append(p.getNumber()).append('\n');
		if (c.getLEmailAddress() != null) for (Contact.EmailAddress p : c.getLEmailAddress()) b.append("mail ").append(p.getType()).append(' ').append(p.getSType()).append(' ').append(p.getEmailAddress()).append('\n');
		if (c.getLChatAddress() != null) for (Contact.ChatAddress p : c.getLChatAddress()) b.append("chat ").append(p.getType()).append(' ').append(p.getSType()).append(' ').append(p.getChatAddress()).append('\n');
		// Joins the formatted text and postal parts with bars; neighborhood is not appended, so it
		// is not compared.
		if (c.getLAddress() != null) for (Contact.Address p : c.getLAddress()) b.append("adr ").append(p.getType()).append(' ').append(p.getSType()).append(' ').append(p.getAddress()).append('|').append(p.getPostCode()).append('|').append(p.getRegion()).append('|').append(p.getCity()).append('|').append(p.getStreet()).append('|').append(p.getPobox()).append('|').append(p.getCountry()).append('\n');
		if (c.getLOrganizations() != null) for (Contact.Organizations p : c.getLOrganizations()) b.append("org ").append(p.getType()).append(' ').append(p.getSType()).append(' ').append(p.getCompany()).append('|').append(p.getTitle()).append('\n');
		if (c.getLWebsite() != null) for (Contact.Website p : c.getLWebsite()) b.append("url ").append(p.getType()).append(' ').append(p.getSType()).append(' ').append(p.getURL()).append('\n');
		if (c.getLEvent() != null) for (Contact.Event p : c.getLEvent()) b.append("event ").append(p.getType()).append(' ').append(p.getSType()).append(' ').append(p.getStartDate()).append('\n');
		// Groups are compared by title only, since the imported group is a new row with its own
		// id.
		if (c.getLGroup() != null) for (Group p : c.getLGroup()) b.append("group ").append(p.getName()).append('\n');
		return b.toString();
	}

	@Test
	public void csvRoundTripKeepsTheFieldsAndMakesTheGroups() throws Exception {
		Application app = Device.prepare();
		android.accounts.Account work = new android.accounts.Account("work@example.com", "com.google");
		shadowOf(AccountManager.get(app)).addAccount(work);
		long groupId = PeopleSeeds.appGroup(app, "同窓会");
		Contact full = Screen.contact("山田", "太郎", "やまだ", "たろう");
		full.setMiddleName("M");
		full.setPrefix("Dr");
		full.setSuffix("Jr");
		full.setNotes("メモ");
		full.setLNickname(-1L, "たろちゃん", 1, "");
		full.setLGroup(groupId, -1L, "同窓会");
		full.setLPhoneNumber(-1L, "09011112222", 2, "");
		full.setLPhoneNumber(-1L, "0312345678", 3, "");
		full.setLEmailAddress(-1L, "taro@example.com", 1, "");
		full.setLEmailAddress(-1L, "yamada@work.example.com", 2, "");
		// The same string is passed as key and label; the expectation comes from what getContact
		// reads back, so these raw values need not survive the insert unchanged.
		full.setLChatAddress(-1L, "taro_skype", "3", "3");
		full.setLAddress(-1L, "東京都千代田区丸の内1-1", 2, "", "100-0005", "東京都", "千代田区", "丸の内1-1", "", "日本", "");
		full.setLOrganizations(-1L, "山田商事", "部長", 1, "");
		full.setLWebsite(-1L, "http://example.com/taro", 1, "");
		full.setLEvent(-1L, "1980-01-02", 3, "");
		full.setLEvent(-1L, "2005-06-07", 1, "");
		Screen.insert(app, full);
		Contact phoneOnly = new Contact();
		phoneOnly.setAccountName(Device.ACCOUNT.name);
		phoneOnly.setAccountType(Device.ACCOUNT.type);
		// A contact with no name fields and one phone row, so its describe line starts with a run
		// of nulls.
		phoneOnly.setLPhoneNumber(-1L, "0120123456", 7, "");
		Screen.insert(app, phoneOnly);
		// Expectations come from what the provider returns, not from the objects built above, so
		// any value the insert fills in or changes is compared as stored.
		List<Contact> stored = Arrays.asList(ContactUtility.getContact(app, full.getId()),
				ContactUtility.getContact(app, phoneOnly.getId()));
		List<String> expected = Arrays.asList(describe(stored.get(0)), describe(stored.get(1)));

		ProgressDialog progress = new ProgressDialog(app);
		// The returned path is reused for the append, the file-list check and the import.
		String path = BackUpUtility.executeBackUp(app, stored, "/gphonebook", progress);
		// A line of another shape is passed over.
		Writer out = new OutputStreamWriter(new FileOutputStream(path, true), "Shift-JIS");
		// A line with only two fields, added after the real rows; the count of 2 and the equal
		// import list below show it is passed over.
		out.write("壊れた,行\r\n");
		out.close();
		List<BackupData> files = BackUpUtility.getBackupFileList("/gphonebook");
		assertEquals(1, files.size());
		// Two, not three: only the two contacts are counted, not the appended line.
		assertEquals(Integer.valueOf(2), files.get(0).getCount());
		assertEquals(path, files.get(0).getPath());

		com.melnedor.common.data.Account target = new com.melnedor.common.data.Account();
		target.setAccountName(work.name);
		target.setAccountType(work.type);
		BackUpUtility.executeImport(app, path, target, progress);
		List<String> imported = new ArrayList<String>();
		Cursor raw = app.getContentResolver().query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID },
				RawContacts.ACCOUNT_NAME + " = ?", new String[] { work.name }, RawContacts._ID);
		// Raw contacts are read in _ID order, so the import must write them in the order they were
		// backed up for the list to equal expected.
		while (raw.moveToNext()) {
			Contact back = ContactUtility.getContact(app, raw.getLong(0));
			imported.add(describe(back));
			if (back.getLGroup() != null) {
				// Each imported membership must point at a group whose account is the target,
				// showing the import made the group in that account.
				assertEquals(work.name, GroupUtility.getGroup(app, back.getLGroup().get(0).getId()).getAccountName());
			}
		}
		raw.close();
		assertEquals(expected, imported);
	}

	@Test
	public void commasQuotesAndTheWholeAddressComeBack() throws Exception {
		Application app = Device.prepare();
		// A comma in the given name, and a comma plus quotes in the note, test the CSV quoting on
		// both write and read.
		Contact c = Screen.contact("山田", "太郎, Jr.", "やまだ", "たろう");
		c.setNotes("メモ, \"引用\"");
		c.setLAddress(-1L, "東京都千代田区丸の内1-1, 2F", 2, "", "100-0005", "東京都", "千代田区", "丸の内1-1", "私書箱12", "日本", "");
		Screen.insert(app, c);
		Contact stored = ContactUtility.getContact(app, c.getId());
		// Checks that the insert kept street, PO box and country, so a later mismatch comes from
		// the CSV rather than from the insert.
		assertTrue(describe(stored), describe(stored).contains("|丸の内1-1|私書箱12|日本\n"));

		String path = BackUpUtility.executeBackUp(app, Arrays.asList(stored), "/gphonebook", new ProgressDialog(app));
		com.melnedor.common.data.Account target = new com.melnedor.common.data.Account();
		target.setAccountName("work@example.com");
		target.setAccountType("com.google");
		BackUpUtility.executeImport(app, path, target, new ProgressDialog(app));
		Cursor raw = app.getContentResolver().query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID },
				RawContacts.ACCOUNT_NAME + " = ?", new String[] { target.getAccountName() }, null);
		// The target account holds no other raw contacts, so the first row is the imported
		// contact.
		assertTrue(raw.moveToNext());
		assertEquals(describe(stored), describe(ContactUtility.getContact(app, raw.getLong(0))));
		raw.close();
	}
}
