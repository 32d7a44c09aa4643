/*
 * Inserts three groups under different accounts, writes each account filter string to the
 * gphonepref file and compares the names GroupUtility.getOSGroups returns, joined by commas, with
 * the expected list; then turns keyGroupAccountSave off and expects all three back.
 */
package com.melnedor.Setting;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.melnedor.Util.Contact.GroupUtility;
import com.melnedor.common.data.Group;
import com.melnedor.lib.R;
import com.ralnoTia.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The account filter (gphonepref keyAccount) as the group list applies it to the provider. */
@RunWith(RobolectricTestRunner.class)
public class SettingUtilityTest {

	@Test
	public void accountWhereKeepsOnlyTheChosenAccounts() {
		Application app = Device.prepare();
		seed(app, "A", "com.google", "test@example.com");
		seed(app, "B", "com.google", "o'brien@example.com");
		seed(app, "C", "com.example", "x@example.com");
		// A filter is a comma-separated list: "-1" expects every group, a type and a name joined
		// by four underscores match one account, and a bare name matches that name under any type;
		// a type paired with another account's name matches none.
		String[][] cases = {
				{ "-1", "A,B,C" },
				{ "com.google____o'brien@example.com", "B" },
				{ "com.google____test@example.com,com.example____x@example.com", "A,C" },
				{ "com.example____test@example.com", "" },
				{ "o'brien@example.com,x@example.com", "B,C" } };
		for (String[] c : cases) {
			keyAccount(app, c[0]);
			// The filter string is the assertion message, so a failure names its case.
			assertEquals(c[0], c[1], groups(app));
		}
		// With "only the shown accounts' groups" off, the filter is not applied to groups.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(app.getString(R.string.keyGroupAccountSave), false).commit();
		assertEquals("A,B,C", groups(app));
	}

	private static void keyAccount(Context context, String value) {
		context.getSharedPreferences("gphonepref", Context.MODE_PRIVATE).edit().putString("keyAccount", value).commit();
	}

	private static void seed(Context context, String title, String type, String name) {
		Group g = new Group();
		g.setName(title);
		g.setAccountType(type);
		g.setAccountName(name);
		GroupUtility.insertGroup(context, g);
	}

	private static String groups(Context context) {
		List<String> out = new ArrayList<String>();
		List<Group> groups = GroupUtility.getOSGroups(context, null, -1L, -1L);
		if (groups != null) {
			for (Group g : groups) {
				out.add(g.getName());
			}
		}
		// No groups join to "", the value the no-match case expects.
		return String.join(",", out);
	}
}
