/*
 * Checks Utility.kanaChange: each of the three target forms is reached from input that mixes the
 * other two, voiced marks included.
 */
package com.melnedor.Util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The kana conversion of the batch job: 0 hiragana, 1 full-width katakana, 2 half-width katakana. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

	@Test
	public void kanaChangeReachesEachFormFromAnyOther() {
		assertEquals("がっこう ぱーてぃ ゔ", Utility.kanaChange("ｶﾞｯｺｳ パーティ ｳﾞ", 0));
		assertEquals("ガッコウ パーティ ヴ", Utility.kanaChange("がっこう ﾊﾟｰﾃｨ ｳﾞ", 1));
		assertEquals("ｶﾞｯｺｳ ﾊﾟｰﾃｨ ｳﾞ", Utility.kanaChange("がっこう パーティ ゔ", 2));
		// Latin letters and kanji have no kana form, so they come back unchanged.
		assertEquals("Sato 佐藤", Utility.kanaChange("Sato 佐藤", 2));
	}
}
