/*
 * Tests the batch screen end to end under Robolectric. seedAndOpen writes three contacts, two of
 * them in one group, opens the screen from the top screen's drawer and narrows the list to that
 * group. Each test then ticks rows, runs an action and reads the phonetic names back from the
 * contacts provider through readings(). Suzuki is outside the group, so his reading must stay
 * unchanged.
 */
package com.melnedor.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.widget.ListView;

import com.melnedor.Screen;
import com.melnedor.common.contact.GroupUtility;
import com.melnedor.common.data.Contact;
import com.melnedor.common.data.Group;
import com.melnedor.lib.R;
import com.ralnoTia.Device;
import com.ralnoTia.phoneBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The drawer's batch screen: pick a group, tick its contacts, delete them or convert their readings. */
@RunWith(RobolectricTestRunner.class)
public class BatchActivityTest {
	private Application app;

	/** Group "同窓会" holds Sato and Yamada; Suzuki is in no group. */
	private BatchActivity seedAndOpen() {
		app = Device.prepare();
		Group g = new Group();
		g.setName("同窓会");
		g.setAccountName(Device.ACCOUNT.name);
		g.setAccountType(Device.ACCOUNT.type);
		// The group's row id is the last path segment of the URI that insertGroup returns, and the
		// two members are filed under it.
		long groupId = Long.parseLong(GroupUtility.insertGroup(app, g).getLastPathSegment());
		Contact taro = Screen.contact("山田", "太郎", "やまだ", "タロウ");
		taro.setLGroup(groupId, -1L, "同窓会");
		Screen.insert(app, taro);
		Contact hanako = Screen.contact("佐藤", "花子", "ｻﾄｳ", "はなこ");
		hanako.setLGroup(groupId, -1L, "同窓会");
		Screen.insert(app, hanako);
		Screen.insert(app, Screen.contact("鈴木", "一郎", "すずき", "いちろう"));

		phoneBook top = Device.startPhoneBook();
		top.findViewById(R.id.ll_drawer_batch).performClick();
		// Robolectric only records the intent that the drawer click sends, so the batch screen is
		// built here from that recorded intent.
		BatchActivity batch = Robolectric.buildActivity(BatchActivity.class, shadowOf(top).getNextStartedActivity())
				.setup().get();
		Device.settle();
		Screen.tap(batch, "グループ");
		Screen.tapInDialog("同窓会");
		// Only Yamada and Sato are in the group, so Suzuki must be filtered out for the count to
		// be 2.
		assertEquals(2, batch.getListView().getCount());
		return batch;
	}

	/** The phonetic family and given names of every live contact, in insert order. */
	private List<String> readings() {
		List<String> out = new ArrayList<String>();
		// Ordering by Data._ID gives insert order: Yamada, Sato, Suzuki.
		Cursor c = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				new String[] { StructuredName.PHONETIC_FAMILY_NAME, StructuredName.PHONETIC_GIVEN_NAME },
				ContactsContract.Data.MIMETYPE + " = ?", new String[] { StructuredName.CONTENT_ITEM_TYPE },
				ContactsContract.Data._ID);
		while (c.moveToNext()) {
			// A missing phonetic part concatenates as the text null, which makes the comparison
			// fail.
			out.add(c.getString(0) + " " + c.getString(1));
		}
		c.close();
		return out;
	}

	private void convert(BatchActivity batch, String to) {
		Screen.tap(batch, "カナ変換");
		Screen.tapInDialog(to);
		Screen.awaitProgress();
	}

	@Test
	public void deleteTickedContactsOfAGroup() {
		BatchActivity batch = seedAndOpen();
		// Tapping ON ticks both rows: afterwards both rows are gone and only Suzuki's reading is
		// left.
		Screen.tap(batch, "ON");
		Screen.tap(batch, "削除");
		Screen.confirm();
		Screen.awaitProgress();
		assertEquals(0, batch.getListView().getCount());
		assertEquals(Arrays.asList("すずき いちろう"), readings());
	}

	@Test
	public void convertReadingsOfTickedContacts() {
		BatchActivity batch = seedAndOpen();
		ListView list = batch.getListView();
		// Ticking the two rows one by one changes both members. For example, Sato's half-width ｻﾄｳ
		// becomes さとう and Yamada's タロウ becomes たろう.
		list.getChildAt(0).performClick();
		list.getChildAt(1).performClick();
		convert(batch, "平仮名へ変換");
		assertEquals(Arrays.asList("やまだ たろう", "さとう はなこ", "すずき いちろう"), readings());
		// Each later conversion ticks all rows again with ON before it runs. Suzuki's reading
		// stays すずき いちろう through all three conversions.
		Screen.tap(batch, "ON");
		convert(batch, "全角カタカナへ変換");
		assertEquals(Arrays.asList("ヤマダ タロウ", "サトウ ハナコ", "すずき いちろう"), readings());
		Screen.tap(batch, "ON");
		convert(batch, "半角ｶﾀｶﾅへ変換");
		assertEquals(Arrays.asList("ﾔﾏﾀﾞ ﾀﾛｳ", "ｻﾄｳ ﾊﾅｺ", "すずき いちろう"), readings());
	}
}
