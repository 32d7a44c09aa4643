/*
 * Stores named recipient lists in the SQLite table mailnglist and resolves each list's members
 * against the Android contacts provider. A row keeps its member Data _IDs as comma-separated text.
 * getMailingListData turns that text into Contact objects that carry either an email address or a
 * phone number, chosen by smsFlag, and getMailContacts then fills in each contact's name with one
 * more provider query per contact. The table methods work on a database the caller opens. Every
 * method swallows exceptions without logging, so failure shows only as a null result or an
 * unchanged table.
 */
package com.melnedor.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;

import com.melnedor.Util.Utility;
import com.melnedor.common.data.Contact;

import java.util.ArrayList;
import java.util.List;

public class MailingListUtility {

	/**
	 * Returns one Contact per matching Data row. It returns null when the member list is null,
	 * nothing matches or a query fails, because the list is created only when the first row is
	 * read.
	 */
	public static List<Contact> getMailingListData(Context context, 
	                                               MailingList mObj) {
		List<Contact> mlist = null;
        try {
            if(mObj.getMemberList() != null) {
                // Only FLAG_MAIL selects email rows; any other smsFlag value, not just FLAG_SMS,
                // falls through to the phone branch.
                if(mObj.getSMSFlag() == MailingList.FLAG_MAIL) {
                    // Filters Data rows by the email MIME type and by _ID in the stored list, so a
                    // member list of 12,15 gives _ID IN (12,15). Any listed id whose row is not an
                    // email row yields no contact.
                    Cursor cs = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, 
                            new String[] { ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
                                           ContactsContract.CommonDataKinds.Email.ADDRESS,
                                           ContactsContract.CommonDataKinds.Email.LABEL,
                                           ContactsContract.CommonDataKinds.Email.TYPE
                            },
                            ContactsContract.CommonDataKinds.Email.MIMETYPE + " = '" +
                            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + 
                            "' AND " + ContactsContract.Data._ID + " IN (" + mObj.getMemberList() + ")",
                            null, null);
                    while(cs.moveToNext()) {
                        if(mlist == null) {
                            mlist = new ArrayList<Contact>();
                        }
                        Contact c = new Contact();
                        c.setRawContactId(cs.getLong(cs.getColumnIndex(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID)));
                        c.setMainMailAddress(cs.getString(cs.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS)));
                        c.setMainMailLabel(cs.getString(cs.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL)));
                        c.setMainMailType(cs.getInt(cs.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE)));
                        mlist.add(c);
                     }
                    cs.close();
                } else {
                    // Same lookup for phone rows, so in this branch only ids of phone Data rows
                    // yield contacts.
                    Cursor cs = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, 
                            new String[] { ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                                           ContactsContract.CommonDataKinds.Phone.NUMBER,
                                           ContactsContract.CommonDataKinds.Phone.LABEL,
                                           ContactsContract.CommonDataKinds.Phone.TYPE
                            },
                            ContactsContract.CommonDataKinds.Phone.MIMETYPE + " = '" +
                             ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + 
                            "' AND " + ContactsContract.Data._ID + " IN (" + mObj.getMemberList() + ")",
                            null, null);
                    while(cs.moveToNext()) {
                        if(mlist == null) {
                            mlist = new ArrayList<Contact>();
                        }
                        Contact c = new Contact();
                        c.setRawContactId(cs.getLong(cs.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID)));
                        // In this branch the mail address is set to the literal text "-1L", and
                        // the phone fields carry the data.
                        c.setMainMailAddress("-1L");
                        c.setMainPhoneNumber(cs.getString(cs.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                        c.setMainPhoneLabel(cs.getString(cs.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL)));
                        c.setMainPhoneType(cs.getInt(cs.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
                        mlist.add(c);
                    }
                    cs.close();
                }
            }
        }
        catch(Exception e) {}
		return mlist;
	}

	/**
	 * Calls getMailingListData, then queries each contact's StructuredName rows by raw contact id
	 * to set its name and full name. If a later query throws, the list is still returned, with
	 * only the earlier contacts named.
	 */
	public static List<Contact> getMailContacts(Context context, MailingList mObj) {
		List<Contact> mlist = null;
		try {
            if(mObj.getMemberList() != null) {
                mlist = getMailingListData(context, mObj);
                if(mlist != null) {
                	for(int j=0; j<mlist.size(); j++) {
        		        Cursor cs = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, 
        	                        new String[]{ ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, 
        		                              ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME
        	                        },
        	                        ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + " = '"
        	                        + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE 
        	                        + "' AND " + ContactsContract.Data.RAW_CONTACT_ID + " = " +
        	                        mlist.get(j).getRawContactId(),
        	                        null, null);
        		        // When several name rows exist, the last one wins, because each pass
        		        // overwrites the name and full name.
        		        while(cs.moveToNext()) {
                            // Family name comes first, then given name, with no separator, so
                            // family "AB" and given "CD" give "ABCD". A part is skipped when
                            // Utility.checkSpace returns true for it, and skipping both leaves an
                            // empty name.
                            String sName = "";
                            String sFamilyName = cs.getString(cs.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
                            if(!Utility.checkSpace(sFamilyName)) {
                                sName = sFamilyName;
                            }
                            String sGivenName = cs.getString(cs.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                            if(!Utility.checkSpace(sGivenName)) {
                                sName = sName + sGivenName;
                            } 
                            mlist.get(j).setName(sName);
                            mlist.get(j).setFullName(sName);
        		        }
        		        cs.close();
                	}
                }
            }
        }
        catch(Exception e) {}
		return mlist;
	}

	/**
	 * IF NOT EXISTS leaves an existing table and its rows untouched.
	 */
	public static void createTable(SQLiteDatabase mDb) {
        try {
            mDb.execSQL("CREATE TABLE IF NOT EXISTS mailnglist(id INTEGER PRIMARY KEY," + 
                    "title TEXT,memberlist TEXT,M_order INTEGER, mailtitle TEXT, mailtitleflag INTEGER, " + 
                    "mailbody TEXT, mailbodyflag INTEGER, smsflag INTEGER, ikkatu INTEGER);");
        }
        catch(Exception e) {}
    }

	/**
	 * Writes only id, title, memberlist, smsflag and M_order, so the mail title, mail body, their
	 * flags and ikkatu stay NULL in a new row.
	 */
	public static void insert(SQLiteDatabase mDb,MailingList list) {
        try {
            Long nId;
            Cursor cs = mDb.query(MailingList.TABLE_NAME, 
                    new String[] {"MAX(id)"}, null, null, null, null, null);
            if(cs.getCount() > 0) {
                cs.moveToFirst();
                // The new id is one past the largest stored id, so 4 gives 5. M_order below takes
                // the same value, so a new list's order starts at its id.
                nId = cs.getLong(0) + 1;
            } else {
                nId = (long)1;
            }
            cs.close();  
            // Title and member list are bound as arguments, while id, smsflag and order are
            // written straight into the SQL text.
            mDb.execSQL("INSERT INTO mailnglist ( id, title, memberlist, " +
                		"smsflag, M_order) values ( " + 
            			nId + ", ?, ?, " +
            			String.valueOf(list.getSMSFlag()) + ", " +
            			nId + ");",
                        new Object[] {String.valueOf(list.getTitle()),
                                      String.valueOf(list.getMemberList())});
        }
        catch(Exception e) {}
    }
	
	/**
	 * Overwrites title, memberlist, M_order and smsflag of the row with list.getId() and leaves
	 * the other columns as they are.
	 */
	public static void update(SQLiteDatabase mDb,MailingList list) {
        try {  
            mDb.execSQL("UPDATE mailnglist SET title = ?, " +
            			"memberlist = ?, " +
            			"M_order = " + 
                        String.valueOf(list.getOrder()) + ", " +
            			"smsflag = " + 
            			String.valueOf(list.getSMSFlag()) +
            			" WHERE id = " + list.getId() + ";",
                        new Object[] {String.valueOf(list.getTitle()),
                                      String.valueOf(list.getMemberList())});
        }
        catch(Exception e) {}
    }
	
	/**
	 * Uses only the id of the given object.
	 */
	public static void delete(SQLiteDatabase mDb,MailingList list) {
        try {
            mDb.execSQL("DELETE FROM mailnglist WHERE id = " + list.getId() + ";");
        }
        catch(Exception e) {}
    }
	
	/**
	 * Returns the row with the given id, loading just the five listed columns. Returns null when
	 * no row exists or the query fails.
	 */
	public static MailingList getMailingList(SQLiteDatabase mDb,Long nId) {
		MailingList list = null;
        try {
			Cursor cs = mDb.query(MailingList.TABLE_NAME, 
			        new String[] {"id", MailingList.TITLE, MailingList.MEMBER_LIST, 
							      MailingList.M_ORDER, MailingList.SMS_FLAG},
			        "id = " + nId, null, null, null, null);	
			if(cs != null && cs.getCount() > 0) {
				cs.moveToNext();
				list = new MailingList();
				list.setId(cs.getLong(cs.getColumnIndex("id")));
				list.setTitle(cs.getString(cs.getColumnIndex(MailingList.TITLE)));
				list.setMemberList(cs.getString(cs.getColumnIndex(MailingList.MEMBER_LIST)));
				list.setOrder(cs.getInt(cs.getColumnIndex(MailingList.M_ORDER)));
				list.setSMSFlag(cs.getInt(cs.getColumnIndex(MailingList.SMS_FLAG)));
			}
			cs.close();
        }
        catch(Exception e) {}
		return list;
	}

	/**
	 * Returns all rows with no ORDER BY, so they come in whatever order SQLite yields. Returns
	 * null when the table is empty or the query fails.
	 */
	public static List<MailingList> getMailingList(SQLiteDatabase mDb) {
		List<MailingList> list = null;
        try {
			Cursor cs = mDb.query(MailingList.TABLE_NAME, 
			        new String[] {"id", MailingList.TITLE, MailingList.MEMBER_LIST, 
			                      MailingList.M_ORDER, MailingList.SMS_FLAG},
			        null, null, null, null, null);
			while(cs.moveToNext()) {
			    if(list == null) {
			        list = new ArrayList<MailingList>();
			    }
				MailingList m = new MailingList();
				m.setId(cs.getLong(cs.getColumnIndex("id")));
				m.setTitle(cs.getString(cs.getColumnIndex(MailingList.TITLE)));
				m.setMemberList(cs.getString(cs.getColumnIndex(MailingList.MEMBER_LIST)));
				m.setOrder(cs.getInt(cs.getColumnIndex(MailingList.M_ORDER)));
				m.setSMSFlag(cs.getInt(cs.getColumnIndex(MailingList.SMS_FLAG)));
				list.add(m);
			}
			cs.close();
        }
        catch(Exception e) {}
        return list;
    }
}
