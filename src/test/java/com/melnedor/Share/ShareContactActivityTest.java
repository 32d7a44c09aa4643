/*
 * Shares a seeded contact from its page and checks three routes. Each test inserts one contact
 * with a phone number, mail address and postal address, then opens its page and share screen from
 * the intents Robolectric records. One route is driven per test: mail carries the fields as text,
 * the QR code screen draws a code whose text is read back with ZXing, and the vCard route hands
 * over a stream the test reads through the content resolver.
 */
package com.melnedor.Share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melnedor.Screen;
import com.melnedor.common.data.Contact;
import com.melnedor.lib.R;
import com.ralnoTia.Device;
import com.ralnoTia.ShowPeople;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;

/** Sharing a contact from its page: by mail, as a QR code and as a vCard. */
@RunWith(RobolectricTestRunner.class)
public class ShareContactActivityTest {

	/** Opens Yamada's page as a list row does, then its share tab. */
	private ShareContactActivity openShare() {
		Application app = Device.prepare();
		Contact taro = Screen.contact("山田", "太郎", "やまだ", "たろう");
		taro.setLPhoneNumber(-1L, "09011112222", 2, "");
		taro.setLEmailAddress(-1L, "taro@example.com", 1, "");
		taro.setLAddress(-1L, "東京都千代田区1-1", 1, "");
		Screen.insert(app, taro);

		Intent row = new Intent().setClassName(app, "com.ralnoTia.ShowPeople").putExtra("cId", taro.getId());
		ShowPeople page = Robolectric.buildActivity(ShowPeople.class, row).setup().get();
		Device.settle();
		Screen.tap(page, "共有");
		// Robolectric records started intents instead of launching them, so the share screen is
		// built from the one the page tried to start.
		ShareContactActivity share = Robolectric
				.buildActivity(ShareContactActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
		Device.settle();
		// Five rows, one for each line of the mail text: name, reading, number, mail address and
		// postal address.
		assertEquals(5, share.getListView().getCount());
		return share;
	}

	/** The text of the QR code the screen shows. */
	private static String decode(QRCodeActivity qr) throws Exception {
		LinearLayout holder = (LinearLayout) qr.findViewById(R.id.llQRCode);
		// The code image is the holder's first child; its drawable must be a BitmapDrawable for
		// the casts to hold.
		Bitmap bmp = ((BitmapDrawable) ((ImageView) holder.getChildAt(0)).getDrawable()).getBitmap();
		int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
		// getPixels fills the array row by row with a stride of the width, the ARGB layout
		// RGBLuminanceSource reads.
		bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), pixels);
		// decode throws if it finds no code in the image, which fails the test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	@Test
	public void byMail() {
		ShareContactActivity share = openShare();
		Screen.tap(share, "メールで送信");
		Intent mail = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// Each field ends in a space and a newline; the name parts, and likewise the reading
		// parts, are joined with nothing between them.
		assertEquals("山田太郎 \nやまだたろう \n09011112222 \ntaro@example.com \n東京都千代田区1-1 \n",
				mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void asQrCodeOfTheTickedFields() throws Exception {
		ShareContactActivity share = openShare();
		share.getListView().getChildAt(4).performClick(); // the address is left out
		Screen.tap(share, "QRコード");
		QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class, shadowOf(share).getNextStartedActivity())
				.setup().get();
		// Without the address row the MECARD holds name, reading, phone and mail, with the reading
		// in half-width katakana.
		assertEquals("MECARD:N:山田,太郎;SOUND:ﾔﾏﾀﾞ,ﾀﾛｳ;TEL:09011112222;EMAIL:taro@example.com;;", decode(qr));

		Spinner carrier = (Spinner) qr.findViewById(R.id.spCarrer);
		// Carrier item 3 switches to a MEMORY block with CRLF line ends and the mail before the
		// phone.
		carrier.setSelection(3);
		Device.settle();
		assertEquals("MEMORY:\r\nNAME1:山田太郎\r\nNAME2:ﾔﾏﾀﾞﾀﾛｳ\r\nMAIL1:taro@example.com\r\nTEL1:09011112222\r\n",
				decode(qr));
	}

	@Test
	public void asVCard() throws Exception {
		ShareContactActivity share = openShare();
		Screen.tap(share, "vCard");
		Screen.confirm();
		Intent send = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_VCARD_TYPE, send.getType());
		Uri card = send.getParcelableExtra(Intent.EXTRA_STREAM);
		InputStream in = share.getContentResolver().openInputStream(card);
		// The \A delimiter makes next() return the whole stream as one token.
		String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		assertTrue(text, text.contains("FN:山田太郎") && text.contains("taro@example.com"));
	}
}
