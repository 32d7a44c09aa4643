/*
 * Checks how the contact editor adds and edits contacts. It is entered from the drawer, from the
 * contact detail screen, from a QR code, from a business-card scanner's result and from another
 * app's insert intent. Each screen is built from the intent the previous one started, and leave
 * pauses the screen left behind, as a device would. After saving, the stored rows are read back
 * through PeopleSeeds.values, filtered to the contact whose data1 equals the saved name. Where the
 * editor is expected to close, result code 4 and finishing are asserted.
 */
package com.melnedor.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Intents;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melnedor.database.PersonInfoUtility;
import com.melnedor.lib.R;
import com.melnedor.view.peopleInsert.PeopleGroupView;
import com.melnedor.view.peopleInsert.PeopleTypeView;
import com.ralnoTia.Device;
import com.ralnoTia.PeopleSeeds;
import com.ralnoTia.ShowPeople;
import com.ralnoTia.nextMainActivity;
import com.ralnoTia.peopleActivity;
import com.ralnoTia.phoneBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PeopleActivityTest {

	@Test
	public void addFromTheDrawerWithTwoNumbersAMailAndAGroup() {
		Device.prepare();
		long friends = PeopleSeeds.group("友人");
		phoneBook top = Device.startPhoneBook();
		top.findViewById(R.id.ll_drawer_add).performClick();
		peopleActivity people = open(top);

		text(people, R.id.etPeopleFamilyName, "田中");
		text(people, R.id.etPeopleName, "次郎");
		// Each press adds one empty number row, so two presses give the two number fields filled
		// below.
		people.findViewById(R.id.btnPeopleNumberAdd).performClick();
		people.findViewById(R.id.btnPeopleNumberAdd).performClick();
		people.findViewById(R.id.btnPeopleMailAdd).performClick();
		people.findViewById(R.id.btnPeopleGroupAdd).performClick();
		List<PeopleTypeView> numbers = Device.all(people.findViewById(R.id.llPeopleNumber), PeopleTypeView.class);
		numbers.get(0).ev.setText("09011112222");
		numbers.get(1).ev.setText("0344445555");
		Device.all(people.findViewById(R.id.llPeopleMail), PeopleTypeView.class).get(0).ev.setText("jiro@example.jp");
		// The group button opens a dialog listing groups; tapping "友人" there assigns it.
		Device.all(people.findViewById(R.id.llPeopleGroup), PeopleGroupView.class).get(0).btnGroup.performClick();
		PeopleSeeds.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "友人");
		PeopleSeeds.tap(people.getWindow().getDecorView(), "保存");

		// The subquery picks every data row of the raw contact whose data1 is the family and given
		// name joined without a space; values then filters those rows by MIME type.
		String raw = "raw_contact_id IN (SELECT raw_contact_id FROM view_data WHERE data1 = '田中次郎')";
		assertEquals(Arrays.asList("田中次郎"), PeopleSeeds.values(StructuredName.CONTENT_ITEM_TYPE, raw));
		assertEquals(Arrays.asList("09011112222", "0344445555"), PeopleSeeds.values(Phone.CONTENT_ITEM_TYPE, raw));
		assertEquals(Arrays.asList("jiro@example.jp"), PeopleSeeds.values(Email.CONTENT_ITEM_TYPE, raw));
		// The membership row holds the group's row id, compared here as text.
		assertEquals(Arrays.asList(String.valueOf(friends)), PeopleSeeds.values(GroupMembership.CONTENT_ITEM_TYPE, raw));
		// 4 is the code the editor sets after a save; the detail and registration tests expect the
		// same value.
		assertEquals(4, shadowOf(people).getResultCode());
		assertTrue(people.isFinishing());
	}

	@Test
	public void editFromShowPeopleShowsTheChange() {
		Application app = Device.prepare();
		long friends = PeopleSeeds.group("友人");
		long raw = PeopleSeeds.contact("山田", "太郎", "0311112222", "0399998888");
		PeopleSeeds.member(raw, friends);
		ContentValues starred = new ContentValues();
		starred.put(RawContacts.STARRED, 1);
		// Starring and the company are set outside the editor, so the end of the test can check
		// that an edit keeps what it did not touch.
		app.getContentResolver().update(ContentUris.withAppendedId(RawContacts.CONTENT_URI, raw), starred, null, null);
		ContentValues org = new ContentValues();
		org.put(Organization.COMPANY, "山田商事");
		org.put(Organization.TYPE, Organization.TYPE_OTHER);
		PeopleSeeds.data(raw, Organization.CONTENT_ITEM_TYPE, org);
		phoneBook top = Device.startPhoneBook();
		PeopleSeeds.tap(top.getWindow().getDecorView(), "友人");
		nextMainActivity list = Robolectric.buildActivity(nextMainActivity.class, leave(top)).setup().get();
		Device.settle();
		PeopleSeeds.tap(list.findViewById(R.id.pagerMain), "山田 太郎");
		ActivityController<ShowPeople> show = Robolectric.buildActivity(ShowPeople.class, leave(list)).setup();
		Device.settle();

		PeopleSeeds.tap(show.get().getWindow().getDecorView(), "編集");
		Intent edit = shadowOf(show.get()).getNextStartedActivity();
		// The detail screen is paused while the editor runs and resumed afterwards, which makes it
		// show the edited data.
		show.pause();
		ActivityController<peopleActivity> editing = Robolectric.buildActivity(peopleActivity.class, edit).setup();
		peopleActivity people = editing.get();
		assertEquals("太郎", ((EditText) people.findViewById(R.id.etPeopleName)).getText().toString());
		text(people, R.id.etPeopleName, "一郎");
		List<PeopleTypeView> numbers = Device.all(people.findViewById(R.id.llPeopleNumber), PeopleTypeView.class);
		// The second row's button removes 0399998888, which is checked as gone below.
		numbers.get(1).ib.performClick();
		people.findViewById(R.id.btnPeopleNicknameAdd).performClick();
		// The nickname container id works here because text types into the first EditText below
		// it.
		text(people, R.id.llPeopleNickname, "タロ");
		PeopleSeeds.tap(people.getWindow().getDecorView(), "保存");
		assertEquals(4, shadowOf(people).getResultCode());
		editing.pause();

		show.resume();
		List<String> texts = Device.texts(show.get());
		// The detail screen shows the name with two spaces between family and given name.
		assertTrue(texts.toString(), texts.contains("山田  一郎"));
		assertTrue(texts.contains("0311112222"));
		assertTrue(!texts.contains("0399998888"));
		assertTrue(texts.toString().contains("タロ"));
		assertTrue(texts.contains("山田商事"));
		assertTrue(texts.contains("友人"));
		// what was not edited stays as it was
		try (Cursor c = app.getContentResolver().query(Data.CONTENT_URI, new String[] { Organization.TYPE },
				Data.RAW_CONTACT_ID + " = " + raw + " AND " + Data.MIMETYPE + " = ?", new String[] { Organization.CONTENT_ITEM_TYPE }, null)) {
			c.moveToFirst();
			assertEquals(Organization.TYPE_OTHER, c.getInt(0));
		}
		try (Cursor c = app.getContentResolver().query(ContentUris.withAppendedId(RawContacts.CONTENT_URI, raw),
				new String[] { RawContacts.STARRED }, null, null, null)) {
			c.moveToFirst();
			assertEquals(1, c.getInt(0));
		}
	}

	@Test
	public void addFromAQrCode() {
		Device.prepare();
		phoneBook top = Device.startPhoneBook();
		top.findViewById(R.id.ll_drawer_add_qrcode).performClick();
		// The scan is started for a result, and the result below carries the scanned text under
		// SCAN_RESULT.
		Intent scan = shadowOf(top).getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		shadowOf(top).receiveResult(scan, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "MECARD:N:鈴木,花子;SOUND:ｽｽﾞｷ,ﾊﾅｺ;TEL:0312345678;EMAIL:hanako@example.jp;BDAY:19800102;;"));
		peopleActivity people = open(top);
		assertEquals("鈴木", ((EditText) people.findViewById(R.id.etPeopleFamilyName)).getText().toString());
		PeopleSeeds.tap(people.getWindow().getDecorView(), "保存");

		String raw = "raw_contact_id IN (SELECT raw_contact_id FROM view_data WHERE data1 = '鈴木花子')";
		assertEquals(Arrays.asList("鈴木花子"), PeopleSeeds.values(StructuredName.CONTENT_ITEM_TYPE, raw));
		assertEquals(Arrays.asList("0312345678"), PeopleSeeds.values(Phone.CONTENT_ITEM_TYPE, raw));
		assertEquals(Arrays.asList("hanako@example.jp"), PeopleSeeds.values(Email.CONTENT_ITEM_TYPE, raw));
		assertEquals(Arrays.asList("1980-01-02"), PeopleSeeds.values(Event.CONTENT_ITEM_TYPE, raw));
	}

	@Test
	public void addFromTheCardScanner() {
		Device.prepare();
		phoneBook top = Device.startPhoneBook();
		top.findViewById(R.id.ll_drawer_add_bizcaroid).performClick();
		Intent scanner = shadowOf(top).getNextStartedActivityForResult().intent;
		assertEquals("jp.co.omronsoft.bizcaroid.CameraActivity", scanner.getComponent().getClassName());
		// The scanner answers with code 99 rather than RESULT_OK, and the editor still fills
		// itself from the extras.
		shadowOf(top).receiveResult(scanner, 99, new Intent()
				.putExtra("bizcaroid_name", "高橋一郎")
				.putExtra("bizcaroid_company", "高橋工業")
				.putExtra("bizcaroid_department", "営業部")
				.putExtra("bizcaroid_tel", "0355556666")
				.putExtra("bizcaroid_mail", "ichiro@example.jp")
				.putExtra("bizcaroid_image", "/sdcard/bizcaroid/card1.jpg"));
		peopleActivity people = open(top);
		PeopleSeeds.tap(people.getWindow().getDecorView(), "保存");

		String raw = "raw_contact_id IN (SELECT raw_contact_id FROM view_data WHERE data1 = '高橋一郎')";
		assertEquals(Arrays.asList("0355556666"), PeopleSeeds.values(Phone.CONTENT_ITEM_TYPE, raw));
		assertEquals(Arrays.asList("ichiro@example.jp"), PeopleSeeds.values(Email.CONTENT_ITEM_TYPE, raw));
		// Company and department are stored together as one organization value joined by a space.
		assertEquals(Arrays.asList("高橋工業 営業部"), PeopleSeeds.values(Organization.CONTENT_ITEM_TYPE, raw));
		long rawId;
		try (Cursor c = top.getContentResolver().query(Data.CONTENT_URI, new String[] { Data.RAW_CONTACT_ID },
				Data.DATA1 + " = ?", new String[] { "高橋一郎" }, null)) {
			c.moveToFirst();
			rawId = c.getLong(0);
		}
		SQLiteDatabase db = top.openOrCreateDatabase("phoneBook", Context.MODE_PRIVATE, null);
		// The card image path is kept in the app's own database, keyed by the raw contact id, not
		// in the contacts provider.
		assertEquals("/sdcard/bizcaroid/card1.jpg", PersonInfoUtility.getPersonInfo(db, rawId).getBizcaroidImagePath());
		db.close();
	}

	@Test
	public void anotherAppsInsertOpensTheFilledEditorAndSaves() {
		Application app = Device.prepare();
		Intent insert = new Intent(Intents.Insert.ACTION).setType(RawContacts.CONTENT_TYPE)
				.putExtra(Intents.Insert.NAME, "木村").putExtra(Intents.Insert.PHONE, "0312345678")
				.putExtra(Intents.Insert.EMAIL, "kimura@example.jp");
		// resolveActivity must find a handler in the manifest, or the next line fails on a null.
		ResolveInfo to = app.getPackageManager().resolveActivity(insert, 0);
		insert.setClassName(to.activityInfo.packageName, to.activityInfo.name);
		peopleActivity people = Robolectric.buildActivity(peopleActivity.class, insert).setup().get();
		// A single NAME extra lands in the given-name field, so the saved name, and the query
		// below, is just "木村".
		assertEquals("木村", ((EditText) people.findViewById(R.id.etPeopleName)).getText().toString());
		PeopleSeeds.tap(people.getWindow().getDecorView(), "保存");

		String raw = "raw_contact_id IN (SELECT raw_contact_id FROM view_data WHERE data1 = '木村')";
		assertEquals(Arrays.asList("0312345678"), PeopleSeeds.values(Phone.CONTENT_ITEM_TYPE, raw));
		assertEquals(Arrays.asList("kimura@example.jp"), PeopleSeeds.values(Email.CONTENT_ITEM_TYPE, raw));
	}

	/** The people screen the top page asked for, opened as the device would open it. */
	private static peopleActivity open(phoneBook top) {
		return Robolectric.buildActivity(peopleActivity.class, leave(top)).setup().get();
	}

	/** The activity the given one started; the given one is paused, as it is behind it now. */
	private static Intent leave(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Pausing the caller mirrors a device, where the caller is paused before the next screen
		// starts.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
		return next;
	}

	/** Types into the first text field at or below the view with that id. */
	private static void text(Activity activity, int id, String text) {
		View v = activity.findViewById(id);
		// Taking the first EditText lets a container id, such as the nickname list, stand for its
		// first field.
		Device.all(v, EditText.class).get(0).setText(text);
	}
}
