/*
 * Robolectric tests of PeopleUtility. checkEditContact pairs entries of an edited contact with
 * those of the old one and removes each matching pair from both lists. The two extras readers
 * build a new Contact from an activity's intent, or return null when the expected extras are
 * missing.
 */
package com.melnedor.Util.Contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.melnedor.common.data.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PeopleUtilityTest {

	@Test
	public void theEditCheckDropsWhatBothSidesHoldPairByPair() {
		Application app = RuntimeEnvironment.getApplication();
		Contact edited = new Contact();
		Contact old = new Contact();
		edited.setLPhoneNumber(-1L, "0311112222", Phone.TYPE_MOBILE, "携帯");
		// The same phone is entered twice but old holds it once, so only one copy is paired and
		// the other stays in edited.
		edited.setLPhoneNumber(-1L, "0311112222", Phone.TYPE_MOBILE, "携帯");
		edited.setLPhoneNumber(-1L, "0355556666", Phone.TYPE_HOME, "自宅");
		old.setLPhoneNumber(11L, "0311112222", Phone.TYPE_MOBILE, "携帯");
		// The old 0355556666 is a work number and the edited one a home number, so they do not
		// pair.
		old.setLPhoneNumber(12L, "0355556666", Phone.TYPE_WORK, "勤務先");
		// a chat read back from the provider carries its protocol as "pre:<n>"
		edited.setLChatAddress(-1L, "taro", "1", "1");
		// The labels differ ("1" and "MSN"), yet the assertions below expect this pair to be
		// dropped from both sides.
		old.setLChatAddress(21L, "taro", "pre:1", "MSN");
		edited.setLGroup(5L, -1L, "友人");
		// Group 5 is on both sides and pairs; group 6 is left in old alone.
		old.setLGroup(5L, 31L, "友人");
		old.setLGroup(6L, 32L, "仕事");
		edited.setLAddress(-1L, "東京都港区", 1, "自宅", "105-0011", "東京都", "港区", "");
		// The post codes differ (105-0011 and 105-0012), so both addresses remain.
		old.setLAddress(41L, "東京都港区", 1, "自宅", "105-0012", "東京都", "港区", "");

		PeopleUtility.checkEditContact(app, edited, old);

		// Three edited phones minus the one paired copy leaves two: the duplicate 0311112222 and
		// the home number.
		assertEquals(2, edited.getLPhoneNumber().size());
		assertEquals("0311112222", edited.getLPhoneNumber().get(0).getNumber());
		assertEquals(Phone.TYPE_HOME, edited.getLPhoneNumber().get(1).getType());
		assertEquals(1, old.getLPhoneNumber().size());
		// Only the unpaired work number, row 12, remains in old.
		assertEquals(12L, old.getLPhoneNumber().get(0).getId());
		assertEquals(0, edited.getLChatAddress().size());
		assertEquals(0, old.getLChatAddress().size());
		assertEquals(0, edited.getLGroup().size());
		assertEquals(32L, old.getLGroup().get(0).getMembershipId());
		assertEquals(1, edited.getLAddress().size());
		assertEquals(1, old.getLAddress().size());
	}

	@Test
	public void extrasBecomeANewContact() {
		// The activity is only built, not set up; the reader needs nothing but its intent.
		Activity plain = Robolectric.buildActivity(Activity.class, new Intent()
				.putExtra("phone", "0311112222")
				.putExtra("secondary_phone", "0399998888")
				.putExtra("postal", "〒105-0011東京都港区芝公園4-2-8")).get();
		// phone and secondary_phone become two numbers, and the postal text is split into the post
		// code after "〒", the region 東京都 and the rest as street.
		Contact c = PeopleUtility.getContactDateForExtras(plain);
		assertEquals(2, c.getLPhoneNumber().size());
		assertEquals("0399998888", c.getLPhoneNumber().get(1).getNumber());
		Contact.Address a = c.getLAddress().get(0);
		assertEquals("〒105-0011東京都港区芝公園4-2-8", a.getAddress());
		assertEquals("105-0011", a.getPostCode());
		assertEquals("東京都", a.getRegion());
		assertEquals("港区芝公園4-2-8", a.getStreet());
		// An intent without these extras gives null.
		assertNull(PeopleUtility.getContactDateForExtras(Robolectric.buildActivity(Activity.class, new Intent()).get()));

		Intent scanned = new Intent()
				.putExtra("bizcaroid_name", "高橋一郎")
				.putExtra("bizcaroid_department", "営業部")
				.putExtra("bizcaroid_position", "課長")
				.putExtra("bizcaroid_tel", "0355556666")
				.putExtra("bizcaroid_mobile", "09077778888");
		// The scanned fields alone give null; bizcaroidflag must be present.
		assertNull(PeopleUtility.getBizcaroidDataForExtras(Robolectric.buildActivity(Activity.class, scanned).get()));
		c = PeopleUtility.getBizcaroidDataForExtras(
				Robolectric.buildActivity(Activity.class, new Intent(scanned).putExtra("bizcaroidflag", "1")).get());
		// The whole scanned name goes into the family name.
		assertEquals("高橋一郎", c.getFamilyName());
		// The department is stored as the company and the position as the title.
		assertEquals("営業部", c.getLOrganizations().get(0).getCompany());
		assertEquals("課長", c.getLOrganizations().get(0).getTitle());
		// The scanned tel becomes a work number and the mobile a mobile number, in that order.
		assertEquals(Phone.TYPE_WORK, c.getLPhoneNumber().get(0).getType());
		assertEquals(Phone.TYPE_MOBILE, c.getLPhoneNumber().get(1).getType());
	}
}
