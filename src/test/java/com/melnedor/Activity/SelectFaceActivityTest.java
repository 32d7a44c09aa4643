/*
 * Follows a group icon from the create-group dialog through the gallery pick and the crop screen
 * to the stored group info. A 400 by 300 bitmap is put in the media store as the gallery picture,
 * and its uri is returned as the pick result. The crop intent the top page then starts is used to
 * build SelectFaceActivity, whose result is fed back before the dialog's positive button creates
 * the group. Native graphics mode makes bitmaps really encode and decode, so the stored icon's
 * size can be checked.
 */
package com.melnedor.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract.Groups;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melnedor.database.GroupInfo;
import com.melnedor.database.GroupInfoUtility;
import com.melnedor.lib.R;
import com.ralnoTia.Device;
import com.ralnoTia.PeopleSeeds;
import com.ralnoTia.phoneBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectFaceActivityTest {

	@Test
	public void pickAPictureCropItAndStoreItAsTheGroupIcon() {
		Application app = Device.prepare();
		// The picture is deliberately not square, so the 96 by 96 icon checked below must come
		// from the crop rather than from the source.
		Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(200, 120, 40));
		Uri gallery = Uri.parse(MediaStore.Images.Media.insertImage(app.getContentResolver(), picture, "photo.jpg", null));
		phoneBook top = Device.startPhoneBook();

		top.findViewById(R.id.ll_drawer_group_add).performClick();
		AlertDialog create = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's first text field is the group name and its first image button opens the
		// icon source choice.
		Device.all(create.getWindow().getDecorView(), EditText.class).get(0).setText("家族");
		Device.all(create.getWindow().getDecorView(), ImageButton.class).get(0).performClick();
		PeopleSeeds.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), top.getString(R.string.gallery));
		ShadowActivity.IntentForResult pick = shadowOf(top).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(top).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(gallery));

		// Once the pick result arrives, the top page starts the crop screen for a result.
		Intent crop = shadowOf(top).getNextStartedActivityForResult().intent;
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(top);
		SelectFaceActivity face = Robolectric.buildActivity(SelectFaceActivity.class, crop).setup().get();
		Device.settle();
		PeopleSeeds.tap(face.getWindow().getDecorView(), face.getString(R.string.save));
		// 2 is the code the crop screen returns on save; it is forwarded unchanged to the top
		// page.
		assertEquals(2, shadowOf(face).getResultCode());
		shadowOf(top).receiveResult(crop, 2, shadowOf(face).getResultIntent());
		// The create dialog is still open after the crop, and its positive button stores the group
		// with the cropped icon.
		create.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.settle();

		long groupId;
		try (Cursor c = app.getContentResolver().query(Groups.CONTENT_URI, new String[] { Groups._ID },
				Groups.TITLE + " = ?", new String[] { "家族" }, null)) {
			c.moveToFirst();
			groupId = c.getLong(0);
		}
		SQLiteDatabase db = app.openOrCreateDatabase("phoneBook", Context.MODE_PRIVATE, null);
		// The icon is read from the app's own database, keyed by the provider's group id.
		GroupInfo info = GroupInfoUtility.getGroupInfo(db, groupId);
		db.close();
		assertNotNull(info.getIconData());
		Bitmap icon = BitmapFactory.decodeByteArray(info.getIconData(), 0, info.getIconData().length);
		assertEquals(96, icon.getWidth());
		assertEquals(96, icon.getHeight());
		// the cropped picture handed over through the media store is gone again; the gallery's stays
		try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
			assertEquals(1, c.getCount());
		}
	}
}
