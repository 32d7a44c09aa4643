/*
 * Tests CommonUtility in three parts: the kana converters, the text checks used for branching, and
 * getCallLogData. The call-log test sets up the device with Device.prepare, writes four calls
 * through the app's content resolver, and then reads them back with different limits and raw where
 * clauses. It expects results newest first.
 */
package com.melnedor.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.provider.CallLog.Calls;

import com.melnedor.common.data.CallLogData;
import com.ralnoTia.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The kana conversions, text checks and call-log query that search and the top page rest on. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilityTest {

	@Test
	public void kanaConvertersKeepVoicedMarksAndLeaveOtherTextAlone() {
		// Only kana move between the hiragana and katakana blocks; ゔ maps to ヴ and back, while the
		// long-vowel mark ー, Latin letters, spaces and kanji stay as they are.
		assertEquals("ガッコウ ヴ Abc 佐藤ー", CommonUtility.zenkakuHiraganaToZenkakuKatakana("がっこう ゔ Abc 佐藤ー"));
		assertEquals("がっこう ゔ Abc 佐藤ー", CommonUtility.ZenkakuKatakanaToZenkakuHiragana("ガッコウ ヴ Abc 佐藤ー"));

		// Full-width to half-width: a voiced kana becomes two characters, so 'ガ' indexes as 'ｶ'.
		assertEquals("ｶﾞｯｺｳ ﾊﾟｰﾃｨ ｳﾞ Abc 佐藤 が",
				CommonUtility.ZenkakuKatakanaToHankakuKatakana.zenkakuKatakanaToHankakuKatakana("ガッコウ パーティ ヴ Abc 佐藤 が"));
		// In the longer sentence above, the trailing hiragana が is left as is, because only
		// full-width katakana is narrowed.
		assertEquals('ｶ', CommonUtility.ZenkakuKatakanaToHankakuKatakana.zenkakuKatakanaToHankakuKatakana("ガ").charAt(0));

		// Half-width to full-width merges a following mark, or keeps it as a mark when the kana
		// has no voiced form.
		assertEquals("ガッコウ パーティ ヴ ア゛ ゜ Abc",
				CommonUtility.HankakuKatakanaToZenkakuKatakana.hankakuKatakanaToZenkakuKatakana("ｶﾞｯｺｳ ﾊﾟｰﾃｨ ｳﾞ ｱﾞ ﾟ Abc"));
	}

	@Test
	public void textChecksThatSearchAndGroupNamesBranchOn() {
		// checkSpace counts null, empty, and strings made only of ASCII or U+3000 whitespace as
		// blank; one visible character among the spaces makes it false.
		assertTrue(CommonUtility.checkSpace(null));
		assertTrue(CommonUtility.checkSpace(""));
		assertTrue(CommonUtility.checkSpace(" \t"));
		assertTrue(CommonUtility.checkSpace("\u3000\u3000")); // full-width spaces
		assertFalse(CommonUtility.checkSpace("\u3000友人 "));

		// checkPhoneNumber accepts digits, hyphens, +, * and #, and rejects empty, null and any
		// letter.
		assertTrue(CommonUtility.checkPhoneNumber("0311"));
		assertTrue(CommonUtility.checkPhoneNumber("090-1234-5678"));
		assertTrue(CommonUtility.checkPhoneNumber("+81*#"));
		assertFalse(CommonUtility.checkPhoneNumber(""));
		assertFalse(CommonUtility.checkPhoneNumber(null));
		assertFalse(CommonUtility.checkPhoneNumber("03abc"));

		// checkAtoZ wants Latin letters only, upper or lower case; a space, a digit, kana or an
		// empty string fail it.
		assertTrue(CommonUtility.checkAtoZ("Smith"));
		assertFalse(CommonUtility.checkAtoZ("smi th"));
		assertFalse(CommonUtility.checkAtoZ("a1"));
		assertFalse(CommonUtility.checkAtoZ("さとう"));
		assertFalse(CommonUtility.checkAtoZ(""));
	}

	/**
	 * Writes one call-log row through the content resolver; every row gets a duration of 42, so
	 * the duration check can use any matching row.
	 */
	private static void addCall(Context context, String number, int type, int isNew, long date, String name) {
		ContentValues v = new ContentValues();
		v.put(Calls.NUMBER, number);
		v.put(Calls.TYPE, type);
		v.put(Calls.NEW, isNew);
		v.put(Calls.DATE, date);
		v.put(Calls.DURATION, 42);
		v.put(Calls.CACHED_NAME, name);
		context.getContentResolver().insert(Calls.CONTENT_URI, v);
	}

	@Test
	public void callLogDataFollowsWhereAndLimitNewestFirst() {
		Context context = Device.prepare();
		// The dates go in out of order (1000, 4000, 3000, 2000), so newest-first results can only
		// come from sorting by date; 6501 is reached later only through a raw selection.
		addCall(context, "0311112222", Calls.INCOMING_TYPE, 0, 1000, "田中");
		addCall(context, "09012345678", Calls.MISSED_TYPE, 1, 4000, null);
		addCall(context, "0120333444", 6501, 0, 3000, null);
		addCall(context, "0311112222", Calls.MISSED_TYPE, 0, 2000, "田中");

		// A limit of 2 keeps the dates 4000 and then 3000; a limit of -1 returns all four rows.
		List<CallLogData> newest = CommonUtility.getCallLogData(context, 2, null);
		assertEquals(2, newest.size());
		assertEquals("09012345678", newest.get(0).getNumber());
		assertEquals(4000L, (long) newest.get(0).getDate());
		assertEquals("0120333444", newest.get(1).getNumber());
		assertEquals(4, CommonUtility.getCallLogData(context, -1, null).size());

		// The where clause is passed through as written. Incoming (type 1) at date 1000 and type
		// 6501 at 3000 match, so the 6501 row comes first.
		List<CallLogData> incoming = CommonUtility.getCallLogData(context, 25, "type = 1 or type = 6501");
		assertEquals(2, incoming.size());
		assertEquals(6501, incoming.get(0).getType());
		assertEquals("田中", incoming.get(1).getCachedName());
		assertEquals(42L, (long) incoming.get(1).getDuration());

		// The missed call at 2000 has new = 0, so only the one at 4000 matches.
		List<CallLogData> missedNew = CommonUtility.getCallLogData(context, 50, "type = 3 AND new = 1");
		assertEquals(1, missedNew.size());
		assertEquals("09012345678", missedNew.get(0).getNumber());

		// When no row matches, the result is null, not an empty list.
		assertNull(CommonUtility.getCallLogData(context, 25, "type = 2 or type = 6502"));
	}
}
