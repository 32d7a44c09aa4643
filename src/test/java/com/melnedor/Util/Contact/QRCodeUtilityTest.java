package com.melnedor.Util.Contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melnedor.common.data.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QRCodeUtilityTest {

	@Test
	public void readsTheDocomoAndTheAuFormats() {
		Contact c = QRCodeUtility.getContactFromString(
				"MECARD:N:山田,太郎;SOUND:やまだ,たろう;TEL:0311112222;TEL:09033334444;EMAIL:taro@example.jp;BDAY:1980-05-06;ADR:東京都港区;;");
		assertEquals("山田", c.getFamilyName());
		assertEquals("太郎", c.getName());
		assertEquals("やまだ", c.getPhoneticFamilyName());
		assertEquals("たろう", c.getPhoneticName());
		assertEquals(2, c.getLPhoneNumber().size());
		assertEquals("09033334444", c.getLPhoneNumber().get(1).getNumber());
		assertEquals("taro@example.jp", c.getLEmailAddress().get(0).getEmailAddress());
		assertEquals("1980-05-06", c.getLEvent().get(0).getStartDate());
		assertEquals(3, c.getLEvent().get(0).getType());
		assertEquals("東京都港区", c.getLAddress().get(0).getAddress());
		// a name without a comma is the given name
		assertEquals("太郎", QRCodeUtility.getContactFromString("MECARD:N:太郎;;").getName());

		c = QRCodeUtility.getContactFromString(
				"MEMORY:\r\nNAME1:山田太郎\r\nNAME2:ﾔﾏﾀﾞﾀﾛｳ\r\nMAIL1:taro@example.jp\r\nTEL1:0311112222\r\nTEL2:09033334444\r\nADD:東京都港区\r\n");
		assertEquals("山田太郎", c.getName());
		assertEquals("ﾔﾏﾀﾞﾀﾛｳ", c.getPhoneticName());
		assertEquals("taro@example.jp", c.getLEmailAddress().get(0).getEmailAddress());
		assertEquals("0311112222", c.getLPhoneNumber().get(0).getNumber());
		assertEquals("09033334444", c.getLPhoneNumber().get(1).getNumber());
		assertEquals("東京都港区", c.getLAddress().get(0).getAddress());

		assertNull(QRCodeUtility.getContactFromString("https://example.jp/"));
	}
}
