package com.melnedor.Util.Contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melnedor.common.data.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The QR text of a contact in each carrier's format, and a scanned text read back. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeUtilityTest {

	/**
	 * One contact written in the three formats, then a contact with only a given name.
	 */
	@Test
	public void textPerCarrierFormat() {
		Contact c = new Contact();
		c.setFamilyName("山田");
		c.setName("太郎");
		c.setPhoneticFamilyName("やまだ");
		c.setPhoneticName("たろう");
		c.setLEmailAddress(-1L, "taro@example.com", 1, "");
		// A blank mail takes a slot but is written nowhere; au numbers by slot, so MAIL2 is
		// skipped.
		c.setLEmailAddress(-1L, " ", 1, "");
		c.setLEmailAddress(-1L, "t2@example.com", 1, "");
		// Four numbers: docomo writes all of them, au and SoftBank only the first three.
		for (String n : new String[] { "0311111111", "0322222222", "0333333333", "0344444444" }) {
			c.setLPhoneNumber(-1L, n, 1, "");
		}
		// The type 3 event is the one written as BDAY.
		c.setLEvent(-1L, "1980-01-02", 3, "");
		c.setLAddress(-1L, "東京都千代田区1-1", 1, "");

		// docomo: every number and address, the birthday without dashes, readings in half-width katakana.
		assertEquals("MECARD:N:山田,太郎;SOUND:ﾔﾏﾀﾞ,ﾀﾛｳ;TEL:0311111111;TEL:0322222222;TEL:0333333333;TEL:0344444444;"
				+ "EMAIL:taro@example.com;EMAIL:t2@example.com;BDAY:19800102;ADR:東京都千代田区1-1;;",
				QRCodeUtility.createDocomoQRCodeString(c));
		// au: the first three slots of mail and numbers, numbered by slot, and the address.
		String memory = "MEMORY:\r\nNAME1:山田太郎\r\nNAME2:ﾔﾏﾀﾞﾀﾛｳ\r\nMAIL1:taro@example.com\r\nMAIL3:t2@example.com\r\n"
				+ "TEL1:0311111111\r\nTEL2:0322222222\r\nTEL3:0333333333\r\n";
		assertEquals(memory + "ADD:東京都千代田区1-1\r\n", QRCodeUtility.createAuQRCodeString(c));
		// SoftBank: as au, without the address.
		assertEquals(memory, QRCodeUtility.createSBQRCodeString(c));

		// With no family name docomo writes no comma and no SOUND; au still writes an empty NAME2.
		Contact given = new Contact();
		given.setName("太郎");
		assertEquals("MECARD:N:太郎;;", QRCodeUtility.createDocomoQRCodeString(given));
		assertEquals("MEMORY:\r\nNAME1:太郎\r\nNAME2:\r\n", QRCodeUtility.createAuQRCodeString(given));
	}

	@Test
	public void readsTheDocomoAndTheAuFormats() {
		// Readings are read back as given, without kana conversion.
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
		// BDAY comes back as an event of type 3, the dashes kept.
		assertEquals(3, c.getLEvent().get(0).getType());
		assertEquals("東京都港区", c.getLAddress().get(0).getAddress());
		// a name without a comma is the given name
		assertEquals("太郎", QRCodeUtility.getContactFromString("MECARD:N:太郎;;").getName());

		// au's NAME1 is not split: it all becomes the given name, NAME2 its reading.
		c = QRCodeUtility.getContactFromString(
				"MEMORY:\r\nNAME1:山田太郎\r\nNAME2:ﾔﾏﾀﾞﾀﾛｳ\r\nMAIL1:taro@example.jp\r\nTEL1:0311112222\r\nTEL2:09033334444\r\nADD:東京都港区\r\n");
		assertEquals("山田太郎", c.getName());
		assertEquals("ﾔﾏﾀﾞﾀﾛｳ", c.getPhoneticName());
		assertEquals("taro@example.jp", c.getLEmailAddress().get(0).getEmailAddress());
		assertEquals("0311112222", c.getLPhoneNumber().get(0).getNumber());
		assertEquals("09033334444", c.getLPhoneNumber().get(1).getNumber());
		assertEquals("東京都港区", c.getLAddress().get(0).getAddress());

		// Text in neither format gives null.
		assertNull(QRCodeUtility.getContactFromString("https://example.jp/"));
		// the docomo text this app writes comes back with the birthday as the contact keeps it
		Contact born = new Contact();
		born.setName("太郎");
		born.setLEvent(-1L, "1980-01-02", 3, "");
		// Written as 19800102, read back as 1980-01-02.
		assertEquals("1980-01-02", QRCodeUtility.getContactFromString(QRCodeUtility.createDocomoQRCodeString(born)).getLEvent().get(0).getStartDate());
	}
}
