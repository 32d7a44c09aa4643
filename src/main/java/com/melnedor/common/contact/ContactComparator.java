/*
 * Orders contacts by phonetic full name in ascending string order, and places contacts whose
 * phonetic name is empty after non-empty ones.
 */
package com.melnedor.common.contact;

import com.melnedor.common.data.Contact;

import java.util.Comparator;

public class ContactComparator implements Comparator {

	@Override
	public int compare(Object s, Object t) {
		String s1 = ((Contact)s).getPhoneticFullName();
		String s2 = ((Contact)t).getPhoneticFullName();
		return s1 == s2 ? 0 : "".equals(s1) ? ("".equals(s2) ? 0 : 1) : "".equals(s2) ? -1 : s1.compareTo(s2);
	}
}
