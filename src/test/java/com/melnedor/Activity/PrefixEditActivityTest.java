/*
 * Walks the dialing-prefix settings. A prefix is added and edited, and one of the two built-in
 * ones is deleted, from the list screen. A contact's number is then called through the remaining
 * custom prefix from the detail screen. The list controller is stopped and restarted around the
 * editor so its rows reload, and the number in the final call intent shows how the prefix was
 * applied.
 */
package com.melnedor.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.melnedor.Setting.Taps;
import com.melnedor.lib.R;
import com.ralnoTia.Device;
import com.ralnoTia.ShowPeople;
import com.ralnoTia.phoneBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrefixEditActivityTest {

	@Test
	public void addEditDeleteAndCallThroughAPrefix() {
		Application app = Device.prepare();
		// One contact with 0311112222 is seeded for the call at the end.
		Taps.seed(app, Device.ACCOUNT, "会社", "山田", "0311112222");
		ActivityController<phoneBook> top = Taps.startTop();
		ActivityController<PrefixListActivity> list = Taps.openSetting(top, R.id.llPrefix, PrefixListActivity.class);

		Taps.click(list.get().getWindow().getDecorView(), "新規作成");
		Intent add = shadowOf(list.get()).getNextStartedActivity();
		// preId -1 marks the editor as creating a new prefix rather than opening a stored one.
		assertEquals(-1L, add.getLongExtra("preId", 0));
		list.pause().stop();
		PrefixEditActivity edit = Robolectric.buildActivity(PrefixEditActivity.class, add).setup().get();
		((EditText) edit.findViewById(R.id.etPrefixTitle)).setText("格安");
		((EditText) edit.findViewById(R.id.etPrefixNumber)).setText("0033");
		Taps.click(edit.getWindow().getDecorView(), "保存");
		list.restart().resume();
		Device.settle();
		// the Japanese phone's two, then the new one
		assertEquals(List.of("非通知発信", "184", "通知発信", "186", "格安", "0033"), Device.texts(list.get().getListView()));

		Taps.click(list.get().getListView(), "格安");
		edit = Robolectric.buildActivity(PrefixEditActivity.class, shadowOf(list.get()).getNextStartedActivity())
				.setup().get();
		assertEquals("0033", ((EditText) edit.findViewById(R.id.etPrefixNumber)).getText().toString());
		((EditText) edit.findViewById(R.id.etPrefixNumber)).setText("0088");
		((CheckBox) edit.findViewById(R.id.cbPrefixNoneZero)).setChecked(true);
		Taps.click(edit.getWindow().getDecorView(), "保存");
		Taps.click(list.get().getListView(), "通知発信");
		edit = Robolectric.buildActivity(PrefixEditActivity.class, shadowOf(list.get()).getNextStartedActivity())
				.setup().get();
		Taps.click(edit.getWindow().getDecorView(), "削除");
		// Deletion asks for confirmation; idling the main looper runs the work posted by the
		// positive button before finishing is checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(edit.isFinishing());
		list.pause().stop().restart().resume();
		Device.settle();
		// Only the built-in "通知発信" entry is gone; the custom prefix now shows its edited number.
		assertEquals(List.of("非通知発信", "184", "格安", "0088"), Device.texts(list.get().getListView()));
		list.pause().stop();

		// ShowPeople from the top page's list of all contacts; its number menu dials through the prefix
		Taps.back(top);
		Taps.click(top.get().findViewById(R.id.pagerMain), "0311112222");
		Intent show = shadowOf(top.get()).getNextStartedActivity();
		top.pause().stop();
		ShowPeople people = Robolectric.buildActivity(ShowPeople.class, show).setup().get();
		Device.settle();
		Taps.findView(people.getWindow().getDecorView(), "PhoneImage").performClick();
		Taps.click(Taps.latestDialog(), "格安");
		Intent call = shadowOf(people).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call goes out directly as ACTION_CALL, with the edited prefix 0088 in front of the
		// number minus its leading zero.
		assertEquals("0088311112222", call.getData().getSchemeSpecificPart());
	}
}
