package com.melnedor.Util.Contact;

import static org.junit.Assert.assertEquals;

import com.melnedor.common.data.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The QR text of a contact in each carrier's format. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeUtilityTest {

	@Test
	public void textPerCarrierFormat() {
		Contact c = new Contact();
		c.setFamilyName("山田");
		c.setName("太郎");
		c.setPhoneticFamilyName("やまだ");
		c.setPhoneticName("たろう");
		c.setLEmailAddress(-1L, "taro@example.com", 1, "");
		c.setLEmailAddress(-1L, " ", 1, "");
		c.setLEmailAddress(-1L, "t2@example.com", 1, "");
		for (String n : new String[] { "0311111111", "0322222222", "0333333333", "0344444444" }) {
			c.setLPhoneNumber(-1L, n, 1, "");
		}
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

		Contact given = new Contact();
		given.setName("太郎");
		assertEquals("MECARD:N:太郎;;", QRCodeUtility.createDocomoQRCodeString(given));
		assertEquals("MEMORY:\r\nNAME1:太郎\r\nNAME2:\r\n", QRCodeUtility.createAuQRCodeString(given));
	}
}
