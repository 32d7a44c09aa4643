package com.melnedor.Util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How one recipient is written for the mailer: the name goes with the address only when asked for. */
@RunWith(RobolectricTestRunner.class)
public class UtilityMailTest {

	/**
	 * The bare address by default; with "keyMailName" set, "name <address>", unless the name is
	 * blank or null.
	 */
	@Test
	public void nameWithTheAddressOnlyWhenSetKnownAndAllowed() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("taro@example.com", Utility.getEMailString("taro@example.com", "山田太郎", app));

		// commit() writes at once, so the next call reads the setting.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("keyMailName", true).commit();
		assertEquals("山田太郎 <taro@example.com>", Utility.getEMailString("taro@example.com", "山田太郎", app));
		assertEquals("taro@example.com", Utility.getEMailString("taro@example.com", " ", app));
		assertEquals("taro@example.com", Utility.getEMailString("taro@example.com", null, app));

		// On this operator's SIM the setting is not followed.
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("44010");
		assertEquals("taro@example.com", Utility.getEMailString("taro@example.com", "山田太郎", app));
	}
}
