/*
 * Reads the Android contacts provider to build lists of Contact objects, and also looks up a raw
 * contact id, a contact's email rows and the distinct company names. The list builders share one
 * pipeline. They pick raw contact ids, read structured-name rows in the order from getOrderString
 * and keep the first row per raw id, and in a Japanese locale they regroup ids by the first
 * character of the phonetic name. They then fetch phone, email, photo and nickname maps keyed by
 * contact id through inherited helpers, build one Contact per aggregated contact from
 * raw_contacts, and return the Contacts in name order. Selections are assembled as SQL text with "
 * IN (...)" id lists, and caught exceptions are printed and usually end in a null or partial
 * result.
 */
package com.melnedor.Util.Contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.melnedor.Setting.SettingElse;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Utility;
import com.melnedor.common.contact.ContactUtility;
import com.melnedor.common.data.Contact;
import com.melnedor.common.data.Group;
import com.melnedor.common.util.CommonUtility;
import com.melnedor.common.util.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Holds only static methods. The unqualified calls getOrderString, getPhoneList, getEMailList,
 * getPhotoList, getNicknameList, getAddressList, getKanaDataList and the two-argument
 * getOrganizationList resolve to ContactUtility, because this class does not declare them.
 */
public class ContactsUtility extends ContactUtility {

    /**
     * read raw_contact_id value from data table by using contactNumber, or contactName if no number matches.
     * 
     * @param context
     *          context
     * @param contactName
     *          string
     * @param contactNumber
     *          string
     * @return raw_contact_id of the data record matching the condition, or -1.
     */
    public static Long getContactId(Context context, String contactName, String contactNumber) {
        // Stays -1 when neither query finds a row or when an exception is caught, so callers must
        // test for -1 and not for null.
        Long contactId = (long) -1;
        Cursor rawcur = null;
        String rawSelection;

        try {
            // Both queries go through the same resolver and read only RAW_CONTACT_ID, so the
            // result is a raw contact id, not an aggregated contact id.
            ContentResolver cr = context.getContentResolver();
            // search by phone number first, ignoring hyphens
            rawSelection = ContactsContract.Data.MIMETYPE + " = 'vnd.android.cursor.item/phone_v2'";
            rawSelection += " AND ";
            // Stored numbers lose their hyphens in SQL before the comparison, but the argument is
            // bound unchanged. Stored "555-0100" matches the argument "5550100", while the
            // argument "555-0100" matches nothing. String.valueOf turns a null number into the
            // text "null".
            rawSelection += "replace(" + ContactsContract.Data.DATA1 + ",'-','')" + " = ?";
            rawcur = cr.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data.RAW_CONTACT_ID},
                rawSelection, new String[]{String.valueOf(contactNumber)}, null);
            // Only the first matching row is used, and no sort order is passed, so when several
            // raw contacts share a number the provider's row order decides which id is returned.
            if (rawcur != null && rawcur.getCount() > 0) {
                // Exist data for contactNumber
                rawcur.moveToFirst();
                // Reaching this branch means the name lookup is never tried, even if contactName
                // is also given.
                contactId = rawcur.getLong(rawcur.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
            } else { //if contactNumber does not exist, read contact list for contactName
                if (contactName != null) {
                    // The empty phone cursor is closed before the variable is reused for the name
                    // query, because the close at the end only sees the newest cursor.
                    if (rawcur != null) {
                        rawcur.close();
                    }
                    // The name is split on single spaces. "Family Given" gives two parts used as
                    // family and given name, "A B C" uses only "A" and "B", and a name with no
                    // space is tried against both columns. Two adjacent spaces leave an empty
                    // second part, which is then matched as the given name.
                    String[] nameData = contactName.split(" ");
                    String[] nameArgs;
                    if (nameData.length > 1) {
                        rawSelection = ContactsContract.Data.MIMETYPE + " = 'vnd.android.cursor.item/name'";
                        rawSelection += " AND ";
                        // name is given as 'family given'
                        rawSelection += ContactsContract.Data.DATA3 + " = ?";
                        rawSelection += " AND ";
                        rawSelection += ContactsContract.Data.DATA2 + " = ?";
                        // nameData[0] is bound to DATA3 and nameData[1] to DATA2, in the same
                        // order as the placeholders. Swapping either pair would search the given
                        // name in the family column.
                        nameArgs = new String[]{nameData[0], nameData[1]};
                    } else {
                        rawSelection = ContactsContract.Data.MIMETYPE + " = 'vnd.android.cursor.item/name'";
                        rawSelection += " AND (";
                        rawSelection += ContactsContract.Data.DATA3 + " = ?";
                        rawSelection += " OR ";
                        rawSelection += ContactsContract.Data.DATA2 + " = ?";
                        rawSelection += ")";
                        // The single word is bound twice so that it can equal either the family
                        // column (DATA3) or the given column (DATA2).
                        nameArgs = new String[]{contactName, contactName};
                    }
                    rawcur = cr.query(ContactsContract.Data.CONTENT_URI,
                        new String[]{ContactsContract.Data.RAW_CONTACT_ID}, rawSelection, nameArgs, null);
                    if (rawcur != null && rawcur.getCount() > 0) {
                        // Exist data for contactName
                        rawcur.moveToFirst();
                        // When several raw contacts carry the same name, the first row in the
                        // provider's default order wins.
                        contactId = rawcur.getLong(rawcur.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
                    }
                }
            }
            // Closes whichever cursor is current: the phone cursor when a number matched,
            // otherwise the name cursor.
            if (rawcur != null) {
                rawcur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contactId;
    }
    
    /**
     * Gathers every email row of one raw contact into a single Contact through setLEmailAddress.
     * Returns null when the raw contact has no email rows or the query throws. contactId is
     * concatenated into the selection rather than bound as an argument.
     */
    public static Contact getEmailAddress(Context context, Long contactId) {
        Contact contactMail = null;
        Cursor cursor = null;
        try {
            // CHECKSTYLE:OFF
            cursor =
                context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    new String[] { ContactsContract.CommonDataKinds.Email._ID,
                        ContactsContract.CommonDataKinds.Email.DATA,
                        ContactsContract.CommonDataKinds.Email.TYPE,
                        ContactsContract.CommonDataKinds.Email.LABEL }, 
                    ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID + " = " + contactId,
                    null, null);
            // CHECKSTYLE:ON
            if (cursor != null) {
                // Each row adds one entry to the same Contact, so three email rows produce one
                // Contact carrying three addresses.
                while (cursor.moveToNext()) {
                    Long lEmailId =
                        cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email._ID));
                    String sEmailAddress =
                        cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    int iEmailType =
                        cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
                    String sEmailLabelName =
                        cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL));
                    // Each row's numeric type and stored label go to ContactUtility.getTypeName,
                    // and the Contact stores that result rather than the raw label.
                    String sEmailTypeLabelName = ContactUtility.getTypeName(
                        context, iEmailType, sEmailLabelName, 2);
                    // The Contact is created on the first row, which is why a raw contact without
                    // email rows comes back as null instead of an empty object.
                    if (contactMail == null) {
                        contactMail = new Contact();
                    }
                    contactMail.setLEmailAddress(lEmailId, sEmailAddress, iEmailType,
                        sEmailTypeLabelName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The close sits in finally so that an exception while reading rows still releases the
            // cursor.
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactMail;
    }
    /**
     * Same as the two-argument form with the kana index step enabled.
     */
    public static List<Contact> getStarredList(Context context) {
        return getStarredList(context, true);
    }
    /**
     * Builds the starred list in four phases that share local maps: starred raw contacts, then
     * their names, then phone, mail, photo and nickname maps, then reordering by name. Returns
     * null when nothing is starred or when phase one or phase three throws. Only raw contacts with
     * a name row that has a non-empty display name reach the result.
     */
    public static List<Contact> getStarredList(Context context, boolean bKanaIndex) {
        List<Contact> ContactList = null;
        ContentResolver cr;
        boolean isLocalJapanese;
        List<Long> kigouList = null;
        List<Long> eigoList = null;
        List<Long> kanjiList = null;
        List<Long> lRawContactIdList;
        HashMap<Long, String[]> phoneticMap;
        HashMap<Long, Integer> indexMap;
        Cursor rawcur;
        StringBuilder rawIds;
        StringBuilder contactIdIn;
        try {
            cr = context.getContentResolver();
            // The locale check decides both the phonetic array layout (three slots instead of
            // four) and whether ids are regrouped into three buckets before output.
            isLocalJapanese = CommonUtility.getLocalJapanese(context);
            lRawContactIdList = new ArrayList<Long>();
            if (isLocalJapanese) {
                kanjiList = new ArrayList<Long>();
                eigoList = new ArrayList<Long>();
                kigouList = new ArrayList<Long>();
            }
            phoneticMap = new HashMap<Long, String[]>();
            indexMap = new HashMap<Long, Integer>();
            // Holds the previous contact id. Rows are sorted by contact id, so skipping a repeated
            // value keeps only the first raw contact of each aggregated contact.
            long modId = 0;

            // The text from getAccountWhere is prepended with no separator, so it has to be empty
            // or end with a connector for "starred<>0" to join into valid SQL.
            String rawSelection = SettingUtility.getAccountWhere(context) + ContactsContract.RawContacts.STARRED
                + "<>0";
            // Sorting by CONTACT_ID is what makes the modId comparison below work; without it, raw
            // contacts of one contact could be separated and both kept.
            rawcur =
                cr.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts._ID,
                    ContactsContract.RawContacts.CONTACT_ID, ContactsContract.RawContacts.STARRED},
                    rawSelection, null, ContactsContract.RawContacts.CONTACT_ID + " ASC");
            contactIdIn = new StringBuilder();
            rawIds = new StringBuilder();

            if (rawcur != null && rawcur.getCount() > 0) {
                contactIdIn.append(" IN (");
                // rawIds opens with " IN(" and contactIdIn with " IN (". Both are later closed
                // with ")" after the trailing comma is dropped.
                rawIds.append(" IN(");
                while (rawcur.moveToNext()) {
                    if (ContactList == null) {
                        ContactList = new ArrayList<Contact>();
                    }
                    Long rawContactId = rawcur.getLong(rawcur.getColumnIndex(ContactsContract.RawContacts._ID));
                    Long contactId =
                        rawcur.getLong(rawcur.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));
                    
                    // Example: rows (raw 5, contact 3), (raw 6, contact 3), (raw 9, contact 4)
                    // produce Contacts for raw 5 and raw 9, with rawIds " IN(5,9)" and contactIdIn
                    // " IN (3,4)".
                    if (modId == contactId) {
                        continue;
                    }
                    // id and raw contact id are both set to the raw id. The final reordering looks
                    // Contacts up by this raw id through indexMap.
                    Contact c = new Contact();
                    c.setId(rawContactId);
                    c.setRawContactId(rawContactId);
                    c.setContactId(contactId);
                    ContactList.add(c);
                    contactIdIn.append(String.valueOf(contactId));
                    rawIds.append(String.valueOf(rawContactId));
                    contactIdIn.append(",");
                    rawIds.append(",");
                    modId = contactId;
                }

                // Drops the trailing comma left by the loop so the list closes as "(5,9)" rather
                // than "(5,9,)".
                contactIdIn = contactIdIn.deleteCharAt(contactIdIn.length() - 1);
                rawIds = rawIds.deleteCharAt(rawIds.length() - 1);

                contactIdIn.append(")");
                rawIds.append(")");
            }
            if (rawcur != null) {
                rawcur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // A null list here means no starred raw contact was read, so the name and side-data phases
        // are skipped entirely.
        if (ContactList == null) {
            return null;
        }

        Cursor cur = null;
        try {
            // Name rows are limited to the chosen raw ids and to non-empty display names, and
            // sorted by getOrderString. That sort order becomes the final order of the list.
            String selection = ContactsContract.Data.MIMETYPE + " = '" + StructuredName.CONTENT_ITEM_TYPE
                + "'";
            selection += " AND " + ContactsContract.Data.RAW_CONTACT_ID + rawIds;
            selection += " AND " + StructuredName.DISPLAY_NAME + " != ''"
                + " AND " + StructuredName.DISPLAY_NAME + " is not null";

            String orderString = getOrderString(context);
            // Only one row per raw id is used below, so extra name rows in the cursor are read and
            // discarded.
            cur =
                cr.query(ContactsContract.Data.CONTENT_URI, new String[]{
                    ContactsContract.Data.RAW_CONTACT_ID,
                    StructuredName.DISPLAY_NAME,
                    StructuredName.FAMILY_NAME,
                    StructuredName.GIVEN_NAME,
                    StructuredName.PHONETIC_FAMILY_NAME,
                    StructuredName.PHONETIC_GIVEN_NAME}, selection, null, orderString);
            if (cur != null) {
                while (cur.moveToNext()) {
                    Long id =
                        cur.getLong(cur.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
                    // A raw contact can have several name rows. Only the first one in sort order
                    // is kept, and lRawContactIdList records the order of first appearance.
                    if (phoneticMap.containsKey(id)) {
                        continue;
                    }
                    lRawContactIdList.add(id);
                    
                    String familyNamePhonetic =
                        cur.getString(cur.getColumnIndex(StructuredName.PHONETIC_FAMILY_NAME));
                    String givenNamePhonetic =
                        cur.getString(cur.getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME));

                    // In the Japanese locale each id goes into exactly one bucket. It goes to
                    // eigoList when the first phonetic character is at or below 'z' in char order,
                    // which covers ASCII letters and digits. It goes to kanjiList when that
                    // character is above 'z', and to kigouList when neither phonetic part is
                    // present.
                    if (isLocalJapanese) {
                        StringBuilder phoneticNameBuffer = new StringBuilder();
                        char firstStr = '\0';

                        // The phonetic family name decides the bucket when present. The phonetic
                        // given name is consulted only when the family one is null or empty.
                        if (familyNamePhonetic != null && !familyNamePhonetic.equals("")) {
                            firstStr = familyNamePhonetic.charAt(0);
                            phoneticNameBuffer.append(familyNamePhonetic);
                        }

                        if (firstStr != '\0') {
                            // Example: phonetic family "Abc" with given "Def" goes to eigoList
                            // with buffer "Abc Def". An empty family with given "Def" also goes to
                            // eigoList, with buffer "Def".
                            if (firstStr <= 'z') {
                                eigoList.add(id);
                            } else {
                                kanjiList.add(id);
                            }

                            if (givenNamePhonetic != null && !givenNamePhonetic.equals("")) {
                                phoneticNameBuffer.append(" ");
                                phoneticNameBuffer.append(givenNamePhonetic);
                            }
                        } else if (givenNamePhonetic != null && !givenNamePhonetic.equals("")) {
                            firstStr = givenNamePhonetic.charAt(0);
                            phoneticNameBuffer.append(givenNamePhonetic);
                            if (firstStr <= 'z') {
                                eigoList.add(id);
                            } else {
                                kanjiList.add(id);
                            }
                        } else {
                            // Raw contacts with no phonetic name at all land last in the
                            // Japanese-locale order.
                            kigouList.add(id);
                        }
                        // The three-slot layout holds family name, given name and the joined
                        // phonetic name. Later code uses slot 2 directly as the phonetic full name
                        // in this locale.
                        String[] phonetic = new String[3];
                        phonetic[0] = cur.getString(cur.getColumnIndex(StructuredName.FAMILY_NAME));
                        phonetic[1] = cur.getString(cur.getColumnIndex(StructuredName.GIVEN_NAME));
                        phonetic[2] = phoneticNameBuffer.toString();
                        phoneticMap.put(id, phonetic);
                    } else {
                        // The four-slot layout holds family, given, phonetic family and phonetic
                        // given. The phonetic parts are joined later according to the
                        // family-name-first setting.
                        String[] phonetic = new String[4];
                        phonetic[0] = cur.getString(cur.getColumnIndex(StructuredName.FAMILY_NAME));
                        phonetic[1] = cur.getString(cur.getColumnIndex(StructuredName.GIVEN_NAME));
                        phonetic[2] = familyNamePhonetic;
                        phonetic[3] = givenNamePhonetic;
                        phoneticMap.put(id, phonetic);
                    }
                }
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        List<Contact> resultData;
        HashMap<Long, String[]> phoneList;
        HashMap<Long, String> mailList;
        HashMap<Long, byte[]> imageMap;
        HashMap<Long, String> nickNameList;
        try {
            // Rebuilds the order as all kanjiList ids, then eigoList ids, then kigouList ids, each
            // bucket keeping the name sort order. Outside the Japanese locale the plain sort order
            // is kept.
            if (isLocalJapanese) {
                lRawContactIdList.clear();
                if (kanjiList.size() > 0) {
                    lRawContactIdList.addAll(kanjiList);
                }
                if (eigoList.size() > 0) {
                    lRawContactIdList.addAll(eigoList);
                }
                if (kigouList.size() > 0) {
                    lRawContactIdList.addAll(kigouList);
                }
            }
            // Phone and mail lookups take the raw id list, and photos and nicknames take the
            // contact id list, yet every map is read back by contact id below.
            phoneList = getPhoneList(context, true, rawIds.toString());
            mailList = getEMailList(context, true, rawIds.toString());
            imageMap = getPhotoList(context, contactIdIn.toString());
            // Nicknames are fetched only when that setting is on. Otherwise the map stays null and
            // the per-contact nickname step is skipped.
            boolean isNickname = SettingElse.getNicknameList(context);
            if (isNickname) {
                nickNameList = getNicknameList(context, contactIdIn.toString());
            } else {
                nickNameList = null;
            }

            // Sets the name order. True gives family then given ("Doe Jane") and false gives given
            // then family ("Jane Doe"). A part rejected by Utility.checkSpace is left out together
            // with the space after it.
            boolean familyNameFlag = CommonUtility.getLocalFamilyNameFirst(context);
            for (int iNum = 0; iNum < ContactList.size(); iNum++) {
                Long rawContactId = ContactList.get(iNum).getRawContactId();
                Long contactId = ContactList.get(iNum).getContactId();
                // A Contact whose raw id had no usable name row keeps no full name; it is also
                // missing from lRawContactIdList and so from the result.
                if (phoneticMap.containsKey(rawContactId)) {
                    String[] phonetic = phoneticMap.get(rawContactId);
                    if (phonetic != null) {
                        StringBuilder fullName = new StringBuilder();
                        StringBuilder phoneticFullName = new StringBuilder();
                        if (familyNameFlag) {
                            if (!Utility.checkSpace(phonetic[0])) {
                                fullName.append(phonetic[0]);
                                fullName.append(" ");
                            }
                            if (!Utility.checkSpace(phonetic[1])) {
                                fullName.append(phonetic[1]);
                            }
                            if (!isLocalJapanese) {
                                if (!Utility.checkSpace(phonetic[2])) {
                                    phoneticFullName.append(phonetic[2]);
                                    phoneticFullName.append(" ");
                                }
                                if (!Utility.checkSpace(phonetic[3])) {
                                    phoneticFullName.append(phonetic[3]);
                                }
                            }
                        } else {
                            if (!Utility.checkSpace(phonetic[1])) {
                                fullName.append(phonetic[1]);
                                fullName.append(" ");
                            }
                            if (!Utility.checkSpace(phonetic[0])) {
                                fullName.append(phonetic[0]);
                            }
                            if (!Utility.checkSpace(phonetic[3])) {
                                phoneticFullName.append(phonetic[3]);
                                phoneticFullName.append(" ");
                            }
                            if (!Utility.checkSpace(phonetic[2])) {
                                phoneticFullName.append(phonetic[2]);
                            }
                        }
                        // In the Japanese locale, slot 2 becomes the phonetic full name; it was
                        // already joined with a space during the name query.
                        if (isLocalJapanese) {
                            ContactList.get(iNum).setPhoneticFullName(phonetic[2]);
                        } else {
                            ContactList.get(iNum).setPhoneticFullName(phoneticFullName.toString());
                        }
                        ContactList.get(iNum).setFullName(fullName.toString());
                    }
                }

                // The phone array holds the number, the type as text and the label. The type is
                // parsed only when CommonUtility.checkNumber accepts it, so a non-numeric type
                // leaves the phone type unset.
                if (phoneList.containsKey(contactId)) {
                    String phone[] = phoneList.get(contactId);
                    if (phone != null) {
                        ContactList.get(iNum).setMainPhoneNumber(phone[0]);
                        if (CommonUtility.checkNumber(phone[1])) {
                            ContactList.get(iNum).setMainPhoneType(Integer.valueOf(phone[1]));
                        }
                        ContactList.get(iNum).setMainPhoneLabel(phone[2]);
                    }
                }
                if (mailList.containsKey(contactId)) {
                    String mailAddress = mailList.get(contactId);
                    ContactList.get(iNum).setMainMailAddress(mailAddress);
                    // The address comes from the mail map, not from an email row, so the primary
                    // email id is set to -1 alongside it.
                    ContactList.get(iNum).setPrimaryEmailid(-1L);
                }
                // A photo is attached only when getPhotoList returned bytes for this contact id;
                // otherwise the image stays at the Contact default.
                if (imageMap.containsKey(contactId)) {
                    ContactList.get(iNum).setImage(imageMap.get(contactId));
                }
                if (isNickname && nickNameList != null) {
                    if (nickNameList.containsKey(contactId)) {
                        ContactList.get(iNum).setMainNickname(nickNameList.get(contactId));
                    }
                }

                // indexMap ties each raw id to its position in ContactList so that the
                // name-ordered pass can find Contacts without scanning.
                indexMap.put(rawContactId, iNum);
            }
            rawcur.close();
            // resultData stays null when no names were read. The loop below then does nothing, and
            // null is what is handed on.
            if (lRawContactIdList.size() > 0) {
                resultData = new ArrayList<Contact>();
            } else {
                resultData = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {
            for (int i = 0; i < lRawContactIdList.size(); i++) {
                // Ids in the ordered list that have no entry in indexMap are skipped, so the
                // output keeps the name order.
                if (indexMap.containsKey(lRawContactIdList.get(i))) {
                    Contact c =
                        ContactList.get(indexMap.get(lRawContactIdList.get(i)));
                    resultData.add(c);
                }
            }
            // The maps are cleared once resultData holds the Contacts it needs.
            phoneticMap.clear();
            phoneList.clear();
            mailList.clear();
            imageMap.clear();
            indexMap.clear();
            if (nickNameList != null) {
                nickNameList.clear();
            }
            // getKanaDataList runs only when the list index setting is on and the caller asked for
            // it, and its return value replaces the result.
            if (SettingElse.getListIndex(context) && bKanaIndex) {
                resultData = getKanaDataList(resultData, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultData;
    }

    /**
     * get contact list of the given organization from raw_contact table
     * 
     * @param context
     * @param sOrganization
     * 
     * @return List<Contact>
     */
    public static List<Contact> getContactsForOrganization(Context context, String sOrganization) {
        boolean isLocalJapanese;
        ContentResolver cr;
        StringBuilder cidsb;
        HashMap<Long, String[]> tempmap;
        List<Long> lRawContactIdList;
        List<Long> kigouList = null;
        List<Long> eigoList = null;
        List<Long> kanjiList = null;
        StringBuilder contactId;

        try {
            isLocalJapanese = CommonUtility.getLocalJapanese(context);
            cr = context.getContentResolver();

            cidsb = new StringBuilder();
            cidsb.append(" IN (");
            // Organization
            String selLQuery =
                ContactsContract.Data.MIMETYPE + " = '" + Organization.CONTENT_ITEM_TYPE + "'"
                + " AND " + Organization.COMPANY + " = ?";

            Cursor cursor =
                context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{
                    ContactsContract.Data.CONTACT_ID,
                    ContactsContract.Data.RAW_CONTACT_ID}, selLQuery, new String[]{String.valueOf(sOrganization)},
                    ContactsContract.Data.RAW_CONTACT_ID + " ASC");
            // Rows come sorted by raw id, so comparing with the previous id drops repeats when one
            // raw contact has several matching organization rows. Raw ids 4, 4, 8 give " IN
            // (4,8,".
            long modId = 0;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long lrawid = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
                    if (lrawid != modId) {
                        cidsb.append(lrawid);
                        cidsb.append(",");
                    }
                    modId = lrawid;
                }
                cursor.close();
            }
            // Swaps the final comma for ") ", completing the raw id filter used by the name query.
            cidsb = cidsb.deleteCharAt(cidsb.length() - 1).append(") ");

            tempmap = new HashMap<Long, String[]>();
            // In the Japanese locale the buckets are created here, so they exist before the name
            // loop writes to them.
            lRawContactIdList = new ArrayList<Long>();
            if (isLocalJapanese) {
                kanjiList = new ArrayList<Long>();
                eigoList = new ArrayList<Long>();
                kigouList = new ArrayList<Long>();
            }
            contactId = new StringBuilder();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {
            // contactId collects the contact id of every kept name row for the photo and nickname
            // lookups. It can list one contact id twice when two of its raw contacts match.
            contactId.append(" IN (");
            String selection = StructuredName.MIMETYPE + " = '" + StructuredName.CONTENT_ITEM_TYPE
                + "'";
            selection += " AND " + ContactsContract.Data.RAW_CONTACT_ID + cidsb.toString();
            selection += " AND " + StructuredName.DISPLAY_NAME + " != ''"
                + " AND " + StructuredName.DISPLAY_NAME + " is not null";

            String orderString = getOrderString(context);
            // CONTACT_ID is projected here, unlike in getStarredList, because contact ids are
            // gathered during this pass rather than from raw_contacts.
            Cursor cur = cr.query(ContactsContract.Data.CONTENT_URI, new String[]{
                    ContactsContract.Data.CONTACT_ID,
                    ContactsContract.Data.RAW_CONTACT_ID,
                    StructuredName.DISPLAY_NAME,
                    StructuredName.FAMILY_NAME,
                    StructuredName.GIVEN_NAME,
                    StructuredName.PHONETIC_FAMILY_NAME,
                    StructuredName.PHONETIC_GIVEN_NAME}, selection, null, orderString);
            if (cur != null) {
                while (cur.moveToNext()) {
                    Long id = cur.getLong(cur.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
                    // Only the first name row of each raw id counts. The branches below fill
                    // tempmap with the same three- or four-slot layouts and buckets as
                    // getStarredList.
                    if (tempmap.containsKey(id)) {
                        continue;
                    }
                    lRawContactIdList.add(id);
                    contactId.append(String.valueOf(cur.getLong(cur.getColumnIndex(ContactsContract.Data.CONTACT_ID))));
                    contactId.append(",");
                    
                    String familyNamePhonetic =
                        cur.getString(cur.getColumnIndex(StructuredName.PHONETIC_FAMILY_NAME));
                    String givenNamePhonetic =
                        cur.getString(cur.getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME));

                    if (isLocalJapanese) {
                        StringBuilder phoneticNameBuffer = new StringBuilder();
                        char firstStr = '\0';

                        if (familyNamePhonetic != null && !familyNamePhonetic.equals("")) {
                            firstStr = familyNamePhonetic.charAt(0);
                            phoneticNameBuffer.append(familyNamePhonetic);
                        }

                        if (firstStr != '\0') {
                            if (firstStr <= 'z') {
                                eigoList.add(id);
                            } else {
                                kanjiList.add(id);
                            }

                            if (givenNamePhonetic != null && !givenNamePhonetic.equals("")) {
                                phoneticNameBuffer.append(" ");
                                phoneticNameBuffer.append(givenNamePhonetic);
                            }

                        } else if (givenNamePhonetic != null && !givenNamePhonetic.equals("")) {
                            firstStr = givenNamePhonetic.charAt(0);
                            phoneticNameBuffer.append(givenNamePhonetic);
                            if (firstStr <= 'z') {
                                eigoList.add(id);
                            } else {
                                kanjiList.add(id);
                            }
                        } else {
                            kigouList.add(id);
                        }
                        String[] phonetic = new String[3];
                        phonetic[0] = cur.getString(cur.getColumnIndex(StructuredName.FAMILY_NAME));
                        phonetic[1] = cur.getString(cur.getColumnIndex(StructuredName.GIVEN_NAME));
                        phonetic[2] = phoneticNameBuffer.toString();
                        tempmap.put(id, phonetic);
                    } else {
                        String[] phonetic = new String[4];
                        phonetic[0] = cur.getString(cur.getColumnIndex(StructuredName.FAMILY_NAME));
                        phonetic[1] = cur.getString(cur.getColumnIndex(StructuredName.GIVEN_NAME));
                        phonetic[2] = familyNamePhonetic;
                        phonetic[3] = givenNamePhonetic;
                        tempmap.put(id, phonetic);
                    }
                }
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        HashMap<Long, String[]> phoneList;
        HashMap<Long, String> mailList;
        HashMap<Long, byte[]> imageMap;
        HashMap<Long, String> nicknameList;
        HashMap<Long, Integer> indexMap;
        List<Contact> contacts;
        List<Contact> resultData;
        try {
            // Applies the same regrouping: kanjiList ids, then eigoList ids, then kigouList ids.
            if (isLocalJapanese) {
                lRawContactIdList.clear();
                if (kanjiList.size() > 0) {
                    lRawContactIdList.addAll(kanjiList);
                }
                if (eigoList.size() > 0) {
                    lRawContactIdList.addAll(eigoList);
                }
                if (kigouList.size() > 0) {
                    lRawContactIdList.addAll(kigouList);
                }
            }

            // rawIdIn is rebuilt from the final ordering, joined without a trailing comma. Ids 8
            // and 4 give " IN (8,4) ", and an empty list gives " IN () ".
            StringBuilder rawIdIn = new StringBuilder();
            rawIdIn.append(" IN (");
            for (int i = 0; i < lRawContactIdList.size(); i++) {
                rawIdIn.append(String.valueOf(lRawContactIdList.get(i)));
                if (i != lRawContactIdList.size() - 1) {
                    rawIdIn.append(",");
                }
            }
            rawIdIn.append(") ");
            // Drops a comma only when at least one id was appended, so an empty list still closes
            // as " IN () ".
            if (lRawContactIdList.size() != 0) {
                contactId = contactId.deleteCharAt(contactId.length() - 1);
            }
            contactId.append(") ");

            // Phone and mail data are looked up by the ordered raw id list, and photo and nickname
            // data by the contact id list built during the name pass.
            phoneList = getPhoneList(context, true, rawIdIn.toString());
            mailList = getEMailList(context, true, rawIdIn.toString());
            imageMap = getPhotoList(context, contactId.toString());
            boolean flgnick = SettingElse.getNicknameList(context);
            if (flgnick) {
                nicknameList = getNicknameList(context, contactId.toString());
            } else {
                nicknameList = null;
            }

            // Raw contacts are checked again against the account filter and the deleted flag, so a
            // name row alone does not make a contact appear.
            String rawSelection = SettingUtility.getAccountWhere(context) + ContactsContract.RawContacts.DELETED + " <> 1";

            rawSelection += " AND " + ContactsContract.RawContacts._ID + rawIdIn.toString();

            // Sorting by CONTACT_ID lets modId drop later raw contacts of the same aggregated
            // contact, as in the starred list.
            Cursor rawcursor = cr.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{
                    ContactsContract.RawContacts._ID,
                    ContactsContract.RawContacts.CONTACT_ID,
                    ContactsContract.RawContacts.STARRED}, rawSelection, null,
                    ContactsContract.RawContacts.CONTACT_ID + " ASC");

            indexMap = new HashMap<Long, Integer>();
            contacts = new ArrayList<Contact>();
            boolean isFamily = CommonUtility.getLocalFamilyNameFirst(context);
            int iCount = 0;
            long modId = 0;
            // Contacts are built here straight from the raw_contacts rows. indexMap records each
            // one's position for the name-ordered pass at the end.
            while (rawcursor.moveToNext()) {
                Long raw_id = rawcursor.getLong((rawcursor.getColumnIndex(ContactsContract.RawContacts._ID)));
                Long c_id = rawcursor.getLong((rawcursor.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID)));

                if (modId == c_id) {
                    continue;
                }

                Contact con = new Contact();
                con.setId(raw_id);
                con.setRawContactId(raw_id);
                con.setContactId(c_id);

                // Name assembly follows the family-name-first setting. A raw id without a tempmap
                // entry gets no full name.
                if (tempmap.containsKey(raw_id)) {
                    String[] p = tempmap.get(raw_id);
                    StringBuilder fullName = new StringBuilder();
                    StringBuilder phoneticFullName = new StringBuilder();
                    if (isFamily) {
                        if (!Utility.checkSpace(p[0])) {
                            fullName.append(p[0]);
                            fullName.append(" ");
                        }
                        if (!Utility.checkSpace(p[1])) {
                            fullName.append(p[1]);
                        }
                        if (!isLocalJapanese) {
                            if (!Utility.checkSpace(p[2])) {
                                phoneticFullName.append(p[2]);
                                phoneticFullName.append(" ");
                            }
                            if (!Utility.checkSpace(p[3])) {
                                phoneticFullName.append(p[3]);
                            }
                        }

                    } else {
                        if (!Utility.checkSpace(p[1])) {
                            fullName.append(p[1]);
                            fullName.append(" ");
                        }
                        if (!Utility.checkSpace(p[0])) {
                            fullName.append(p[0]);
                        }
                        if (!Utility.checkSpace(p[3])) {
                            phoneticFullName.append(p[3]);
                            phoneticFullName.append(" ");
                        }
                        if (!Utility.checkSpace(p[2])) {
                            phoneticFullName.append(p[2]);
                        }
                    }
                    if (isLocalJapanese) {
                        con.setPhoneticFullName(p[2]);
                    } else {
                        con.setPhoneticFullName(phoneticFullName.toString());
                    }
                    con.setFullName(fullName.toString());
                }

                // All side data is keyed by contact id, so each aggregated contact gets the same
                // phone, mail, photo and nickname whichever of its raw contacts was kept.
                if (phoneList.containsKey(c_id)) {
                    String phone[] = phoneList.get(c_id);
                    if (phone != null) {
                        con.setMainPhoneNumber(phone[0]);
                        if (CommonUtility.checkNumber(phone[1])) {
                            con.setMainPhoneType(Integer.valueOf(phone[1]));
                        }
                        con.setMainPhoneLabel(phone[2]);
                    }
                }

                if (mailList.containsKey(c_id)) {
                    String mailAddress = mailList.get(c_id);
                    con.setMainMailAddress(mailAddress);
                    con.setPrimaryEmailid(Long.valueOf(-1));
                }

                if (imageMap.containsKey(c_id)) {
                    byte[] dismapimage = imageMap.get(c_id);
                    con.setImage(dismapimage);
                }

                if (flgnick && nicknameList != null && nicknameList.containsKey(c_id)) {
                    String mainnickname = nicknameList.get(c_id);
                    con.setMainNickname(mainnickname);
                }

                // iCount counts only the Contacts actually added, so indexMap values are always
                // valid positions in contacts.
                indexMap.put(raw_id, iCount);
                iCount++;
                contacts.add(con);
                modId = c_id;
            }
            // Closed only on the normal path; an exception inside the loop jumps to the catch and
            // returns null.
            rawcursor.close();

            if (lRawContactIdList.size() > 0) {
                resultData = new ArrayList<Contact>();
            } else {
                resultData = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {
            // The output follows lRawContactIdList (name order or bucket order) and keeps only raw
            // contacts that passed the account and deleted checks.
            for (int i = 0; i < lRawContactIdList.size(); i++) {
                if (indexMap.containsKey(lRawContactIdList.get(i))) {
                    Contact c = contacts.get(indexMap.get(lRawContactIdList.get(i)));
                    resultData.add(c);
                }
            }

            tempmap.clear();
            phoneList.clear();
            mailList.clear();
            imageMap.clear();
            indexMap.clear();

            if (nicknameList != null) {
                nicknameList.clear();
            }
            // Unlike the starred and group lists, there is no caller switch here; the list index
            // setting alone decides whether getKanaDataList runs.
            if (SettingElse.getListIndex(context)) {
                resultData = getKanaDataList(resultData, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultData;
    }

    /**
     * get contact list from raw_contact table
     * 
     * @param context
     * @param curGroup
     * @param ids
     * @param flg
     * 
     * @return List<Contact>
     */
    public static List<Contact> getContacts(Context context, Long curGroup, String ids, Boolean flg) {
        // Delegates with no name filter.
        return getContacts(context, curGroup, ids, flg, null);
    }

    /**
     * Delegates with download mode off.
     */
    public static List<Contact> getContacts(Context context, Long curGroup, String ids, Boolean flg, String filter) {
        return getContacts(context, curGroup, ids, flg, filter, false);
    }

    /**
     * Delegates with the kana index step on.
     */
    public static List<Contact> getContacts(Context context, Long curGroup, String ids, Boolean flg, String filter, boolean bDownload) {
        return getContacts(context, curGroup, ids, flg, filter, bDownload, true);
    }
    
    /**
     * Delegates with the three trailing flags off: no organization data and no addresses.
     */
    public static List<Contact> getContacts(Context context, Long curGroup, String ids, Boolean flg, String filter, boolean bDownload, boolean bKanaIndex) {
        return getContacts(context, curGroup, ids, flg, filter, bDownload, bKanaIndex, false, false, false);
    }

    /**
     * Same as the full form but with organization company and title attached, download mode off
     * and addresses off.
     */
    public static List<Contact> getContactsAll(Context context, Long curGroup, String ids, Boolean flg, String filter, boolean bKanaIndex) {
        return getContacts(context, curGroup, ids, flg, filter, false, bKanaIndex, false, true, false);
    }

    /**
     * Chooses raw ids by group mode, reads names (optionally narrowed by a raw SQL filter) and
     * loads side maps unless bDownload is set. It then builds one Contact per aggregated contact
     * from raw_contacts and returns them in name order. Exceptions are printed, and the list as
     * built so far, often null, is returned.
     */
    public static List<Contact> getContacts(Context context, Long curGroup, String ids, Boolean flg, String filter, boolean bDownload, boolean bKanaIndex, boolean bAll, boolean withSubInfoFlag, boolean isNeedAddress) {
        List<Contact> ContactList = null;
        try {
            ContentResolver cr = context.getContentResolver();
            String selection;
            boolean isLocalJapanese = CommonUtility.getLocalJapanese(context);
            Cursor rawcur;
            StringBuilder rawContacts = new StringBuilder();
            // -2: contacts that belong to no group other than My Contacts
            if (curGroup.longValue() == -2L) {
                rawContacts.append(" NOT IN (");
            } else {
                rawContacts.append(" IN (");
            }
            long modId = 0;
            boolean hasRawIds = false;
            boolean group_flag;
            // Example for -2: raw 7 with memberships in My Contacts and group 12 is listed and so
            // excluded by NOT IN. Raw 8, only in My Contacts, is not listed and stays included.
            // Raw contacts with no membership rows also stay included.
            if (curGroup.longValue() == -2L) {
                Long myGroupId = Utility.getMyContactsId(context);
                rawcur =
                    context.getContentResolver().query(
                        ContactsContract.Data.CONTENT_URI,
                        new String[]{ContactsContract.Data.RAW_CONTACT_ID,
                            ContactsContract.Data.DATA1},
                        ContactsContract.Data.MIMETYPE + "='"
                            + GroupMembership.CONTENT_ITEM_TYPE + "'", null,
                        ContactsContract.Data.RAW_CONTACT_ID + " ASC");
                long temp = 0;
                // Membership rows are sorted by raw id, and temp holds the last listed id, so a
                // raw contact in several other groups is listed once.
                while (rawcur.moveToNext()) {
                    if (!Long.valueOf(rawcur.getLong(rawcur.getColumnIndex(ContactsContract.Data.DATA1))).equals(myGroupId)) {
                        long tempLong = rawcur.getLong(rawcur.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
                        if (tempLong != temp) {
                            rawContacts.append(String.valueOf(tempLong));
                            rawContacts.append(",");
                            hasRawIds = true;
                        }
                        temp = tempLong;
                    }
                }
                rawcur.close();
                group_flag = true;
            } else if (!flg && curGroup.longValue() != -1L && curGroup.longValue() != -3L && curGroup.longValue() != -4L) {
                // The group id is concatenated directly into the selection; GROUP_ROW_ID holds the
                // group id in GroupMembership data rows.
                selection = GroupMembership.GROUP_ROW_ID + "=" + curGroup
                    + " AND " + ContactsContract.Data.MIMETYPE + "='" + GroupMembership.CONTENT_ITEM_TYPE + "'";
                rawcur =
                    context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{
                        ContactsContract.Data.RAW_CONTACT_ID}, selection, null,
                        ContactsContract.Data.RAW_CONTACT_ID + " ASC");
                long temp = 0;
                while (rawcur.moveToNext()) {
                    long lrawid = rawcur.getLong(rawcur.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
                    if (lrawid != temp) {
                        rawContacts.append(String.valueOf(lrawid));
                        rawContacts.append(",");
                        hasRawIds = true;
                    }
                    temp = lrawid;
                }
                rawcur.close();
                group_flag = true;
            } else if (curGroup.longValue() != -4L || ids == "") {
                group_flag = false;
            } else {
                // -4: members of the groups listed in ids
                selection = GroupMembership.GROUP_ROW_ID + " IN (" + ids + ")"
                    + " AND " + ContactsContract.Data.MIMETYPE + "='" + GroupMembership.CONTENT_ITEM_TYPE + "'";
                rawcur =
                    context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{
                        ContactsContract.Data.RAW_CONTACT_ID}, selection, null,
                        ContactsContract.Data.RAW_CONTACT_ID + " ASC");
                long temp = 0;
                while (rawcur.moveToNext()) {
                    long lrawid = rawcur.getLong(rawcur.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
                    if (lrawid != temp) {
                        rawContacts.append(String.valueOf(lrawid));
                        rawContacts.append(",");
                        hasRawIds = true;
                    }
                    temp = lrawid;
                }
                rawcur.close();
                group_flag = true;
            }
            // hasRawIds guards the comma removal, so an empty selection closes as " IN () " or "
            // NOT IN () " instead of losing its parenthesis. SQLite matches nothing with the first
            // and every row with the second.
            if (hasRawIds) {
                rawContacts = rawContacts.deleteCharAt(rawContacts.length() - 1);
            }
            rawContacts.append(") ");

            HashMap<Long, String[]> tempmap1 = new HashMap<Long, String[]>();
            List<Long> lRawContactIdList1 = new ArrayList<Long>();
            List<Long> kigouList = null;
            List<Long> eigoList = null;
            List<Long> kanjiList = null;
            if (isLocalJapanese) {
                kanjiList = new ArrayList<Long>();
                eigoList = new ArrayList<Long>();
                kigouList = new ArrayList<Long>();
            }

            StringBuilder contactIdIn = new StringBuilder();
            contactIdIn.append(" IN (");
            boolean hasContactIds = false;
            try {
                // The name query is the same in every group mode; group_flag only decides whether
                // the raw id clause is added.
                selection = StructuredName.MIMETYPE + " = '" + StructuredName.CONTENT_ITEM_TYPE + "'";
                if (group_flag) {
                    selection += " AND " + ContactsContract.Data.RAW_CONTACT_ID
                        + rawContacts.toString();
                }
                // The filter is raw SQL over data-table columns. The parentheses keep an OR inside
                // it from escaping the other conditions.
                if (filter != null && !filter.equals("")) {
                    selection += " AND " + "(" + filter + ")";
                }
                selection += " AND " + StructuredName.DISPLAY_NAME + " != ''" + " AND "
                    + StructuredName.DISPLAY_NAME + " is not null";
                String orderString = getOrderString(context);
                rawcur =
                    cr.query(ContactsContract.Data.CONTENT_URI, new String[]{
                        ContactsContract.Data.CONTACT_ID,
                        ContactsContract.Data.RAW_CONTACT_ID,
                        StructuredName.DISPLAY_NAME,
                        StructuredName.FAMILY_NAME,
                        StructuredName.GIVEN_NAME,
                        StructuredName.PHONETIC_FAMILY_NAME,
                        StructuredName.PHONETIC_GIVEN_NAME}, selection, null, orderString);
                if (rawcur != null) {
                    while (rawcur.moveToNext()) {
                        // hasContactIds is set on any name row, repeats included, and only guards
                        // the trailing comma removal of contactIdIn.
                        hasContactIds = true;
                        Long id = rawcur.getLong(rawcur.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
                        // The first row per raw id wins. contactIdIn then receives that row's
                        // contact id, which can repeat across raw contacts of one aggregated
                        // contact.
                        if (tempmap1.containsKey(id)) {
                            continue;
                        }
                        lRawContactIdList1.add(id);
                        contactIdIn.append(String.valueOf(rawcur.getLong(rawcur.getColumnIndex(ContactsContract.Data.CONTACT_ID))));
                        contactIdIn.append(",");

                        String familyNamePhonetic =
                            rawcur.getString(rawcur.getColumnIndex(StructuredName.PHONETIC_FAMILY_NAME));
                        String givenNamePhonetic =
                            rawcur.getString(rawcur.getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME));
                        // Uses the same bucket rules and array layouts as getStarredList, with the
                        // family phonetic name deciding first.
                        if (isLocalJapanese) {
                            StringBuilder phoneticNameBuffer = new StringBuilder();
                            char firstStr = '\0';

                            if (familyNamePhonetic != null && !familyNamePhonetic.equals("")) {
                                firstStr = familyNamePhonetic.charAt(0);
                                phoneticNameBuffer.append(familyNamePhonetic);
                            }

                            if (firstStr != '\0') {
                                if (firstStr <= 'z') {
                                    eigoList.add(id);
                                } else {
                                    kanjiList.add(id);
                                }

                                if (givenNamePhonetic != null && !givenNamePhonetic.equals("")) {
                                    phoneticNameBuffer.append(" ");
                                    phoneticNameBuffer.append(givenNamePhonetic);
                                }
                            } else if (givenNamePhonetic != null && !givenNamePhonetic.equals("")) {
                                firstStr = givenNamePhonetic.charAt(0);
                                phoneticNameBuffer.append(givenNamePhonetic);
                                if (firstStr <= 'z') {
                                    eigoList.add(id);
                                } else {
                                    kanjiList.add(id);
                                }
                            } else {
                                kigouList.add(id);
                            }
                            String[] phonetic = new String[3];
                            phonetic[0] = rawcur.getString(rawcur.getColumnIndex(StructuredName.FAMILY_NAME));
                            phonetic[1] = rawcur.getString(rawcur.getColumnIndex(StructuredName.GIVEN_NAME));
                            phonetic[2] = phoneticNameBuffer.toString();
                            tempmap1.put(id, phonetic);
                        } else {
                            String[] phonetic = new String[4];
                            phonetic[0] = rawcur.getString(rawcur.getColumnIndex(StructuredName.FAMILY_NAME));
                            phonetic[1] = rawcur.getString(rawcur.getColumnIndex(StructuredName.GIVEN_NAME));
                            phonetic[2] = familyNamePhonetic;
                            phonetic[3] = givenNamePhonetic;
                            tempmap1.put(id, phonetic);
                        }
                    }
                }

                if (rawcur != null) {
                    rawcur.close();
                }
            } catch (Exception e) {
                // A failed name query is printed, and processing goes on with whatever ids and
                // names were collected.
                e.printStackTrace();
            }

            // Reorders ids as kanjiList, then eigoList, then kigouList, which only happens in the
            // Japanese locale.
            if (isLocalJapanese) {
                lRawContactIdList1.clear();
                if (kanjiList.size() > 0)
                {
                    lRawContactIdList1.addAll(kanjiList);
                }
                if (eigoList.size() > 0)
                {
                    lRawContactIdList1.addAll(eigoList);
                }
                if (kigouList.size() > 0)
                {
                    lRawContactIdList1.addAll(kigouList);
                }
            }

            if (hasContactIds) {
                contactIdIn = contactIdIn.deleteCharAt(contactIdIn.length() - 1);
            }
            contactIdIn.append(") ");

            // rawIds carries the final order to the side-data helpers and to the raw_contacts
            // filter. No ids gives " IN () ".
            StringBuilder rawIds = new StringBuilder();
            rawIds.append(" IN (");
            for (int i = 0; i < lRawContactIdList1.size(); i++) {
                rawIds.append(String.valueOf(lRawContactIdList1.get(i)));
                if (i != lRawContactIdList1.size() - 1) {
                    rawIds.append(",");
                }
            }
            rawIds.append(") ");

            // Starting from empty maps lets download mode skip the phone and mail lookups while
            // the later containsKey checks still work. Photos and nicknames become null in that
            // mode and are null-checked.
            HashMap<Long, String[]> phoneList = new HashMap<Long, String[]>();
            if (!bDownload) {
                phoneList = getPhoneList(context, group_flag, rawIds.toString());
            }
            HashMap<Long, String> mailList = new HashMap<Long, String>();
            if (!bDownload) {
                mailList = getEMailList(context, group_flag, rawIds.toString());
            }
            HashMap<Long, byte[]> imageMap;
            if (!bDownload) {
                imageMap = getPhotoList(context, contactIdIn.toString());
            } else {
                imageMap = null;
            }
            boolean iNickNameList = SettingElse.getNicknameList(context);
            HashMap<Long, String> nickNameList =
                !bDownload && iNickNameList ? getNicknameList(context, contactIdIn.toString()) : null;
            // Organization data is fetched only when withSubInfoFlag is set. Each array holds the
            // company at index 0 and the title at index 1.
            HashMap<Long, String[]> organizationList =
                withSubInfoFlag ? getOrganizationList(context, contactIdIn.toString()) : null;
            HashMap<Long, String> addressList;
            if (isNeedAddress) {
                addressList = getAddressList(context, contactIdIn.toString());
            } else {
                addressList = null;
            }

            // Uses the same account and deleted filter as the other builders, limited to raw ids
            // that passed the name query.
            String selection1 =
                SettingUtility.getAccountWhere(context) + ContactsContract.RawContacts.DELETED + " <> 1";

            selection1 += " AND " + ContactsContract.RawContacts._ID + rawIds.toString();

            // No raw contacts outside rawIds can appear, so a raw contact without a qualifying
            // name row is never listed by this method.
            rawcur =
                cr.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{
                    ContactsContract.RawContacts._ID,
                    ContactsContract.RawContacts.CONTACT_ID,
                    ContactsContract.RawContacts.STARRED}, selection1, null,
                    ContactsContract.RawContacts.CONTACT_ID + " ASC");
            HashMap<Long, Integer> indexMap = new HashMap<Long, Integer>();
            List<Contact> contacts;
            if (rawcur != null) {
                boolean isFamily = CommonUtility.getLocalFamilyNameFirst(context);
                contacts = new ArrayList<Contact>();
                int iNum = 0;
                while (rawcur.moveToNext()) {
                    Long raw_id =
                        rawcur.getLong((rawcur.getColumnIndex(ContactsContract.RawContacts._ID)));
                    Long c_id =
                        rawcur.getLong((rawcur.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID)));
                    // modId still holds 0 from its declaration, because the group loops used their
                    // own temp variables. Here it drops later raw contacts of a contact already
                    // added.
                    if (modId == c_id) {
                        continue;
                    }
                    Contact con = new Contact();
                    con.setId(raw_id);
                    con.setRawContactId(raw_id);
                    con.setContactId(c_id);
                    if (tempmap1.containsKey(raw_id)) {
                        String[] p = tempmap1.get(raw_id);
                        StringBuilder tempName = new StringBuilder();
                        StringBuilder tempPhoneticName = new StringBuilder();
                        // Builds the full name from slots 0 and 1 in family-first or given-first
                        // order, as in the other builders. In the Japanese locale slot 2 is used
                        // unchanged as the phonetic name.
                        if (isFamily) {
                            if (!Utility.checkSpace(p[0])) {
                                tempName.append(p[0]);
                                tempName.append(" ");
                            }
                            if (!Utility.checkSpace(p[1])) {
                                tempName.append(p[1]);
                            }
                            if (!isLocalJapanese) {
                                if (!Utility.checkSpace(p[2])) {
                                    tempPhoneticName.append(p[2]);
                                    tempPhoneticName.append(" ");
                                }
                                if (!Utility.checkSpace(p[3])) {
                                    tempPhoneticName.append(p[3]);
                                }
                            }
                        } else {
                            if (!Utility.checkSpace(p[1])) {
                                tempName.append(p[1]);
                                tempName.append(" ");
                            }
                            if (!Utility.checkSpace(p[0])) {
                                tempName.append(p[0]);
                            }
                            if (!Utility.checkSpace(p[3])) {
                                tempPhoneticName.append(p[3]);
                                tempPhoneticName.append(" ");
                            }
                            if (!Utility.checkSpace(p[2])) {
                                tempPhoneticName.append(p[2]);
                            }
                        }
                        if (isLocalJapanese) {
                            con.setPhoneticFullName(p[2]);
                        } else {
                            con.setPhoneticFullName(tempPhoneticName.toString());
                        }
                        con.setFullName(tempName.toString());
                    }

                    // The phone type is set only when its text is numeric, as checked by
                    // CommonUtility.checkNumber.
                    if (phoneList.containsKey(c_id)) {
                        String phone[] = phoneList.get(c_id);
                        if (phone != null) {
                            con.setMainPhoneNumber(phone[0]);
                            if (CommonUtility.checkNumber(phone[1])) {
                                con.setMainPhoneType(Integer.valueOf(phone[1]));
                            }
                            con.setMainPhoneLabel(phone[2]);
                        }
                    }
                    if (mailList.containsKey(c_id)) {
                        String mailAddress = mailList.get(c_id);
                        con.setMainMailAddress(mailAddress);
                        con.setPrimaryEmailid(Long.valueOf(-1));
                    }

                    // The null check is needed because download mode leaves imageMap null.
                    if (imageMap != null && imageMap.containsKey(c_id)) {
                        byte[] dismapimage = imageMap.get(c_id);
                        con.setImage(dismapimage);
                    }

                    if (iNickNameList && nickNameList != null && nickNameList.containsKey(c_id)) {
                        String mainnickname = nickNameList.get(c_id);
                        con.setMainNickname(mainnickname);
                    }

                    // The address and organization steps run only when their maps were requested,
                    // through isNeedAddress and withSubInfoFlag.
                    if (addressList != null && addressList.containsKey(c_id)) {
                        String address = addressList.get(c_id);
                        con.setMainAddress(address);
                    }

                    if (organizationList != null && organizationList.containsKey(c_id)) {
                        String organization[] = organizationList.get(c_id);
                        con.setMainOrganizationCompany(organization[0]);
                        con.setMainOrganizationTitle(organization[1]);
                    }

                    // indexMap records the position of each added Contact so that the name-ordered
                    // loop below can pick it out.
                    indexMap.put(raw_id, iNum);
                    iNum++;
                    contacts.add(con);
                    modId = c_id;
                }
                rawcur.close();
            } else {
                contacts = null;
            }

            // ContactList stays null when no names were read. Otherwise it is filled in name order
            // from contacts through indexMap.
            if (lRawContactIdList1.size() > 0) {
                ContactList = new ArrayList<Contact>();
            } else {
                ContactList = null;
            }
            for (int i = 0; i < lRawContactIdList1.size(); i++) {
                // When rawcur was null, indexMap is empty, so contacts, which is null then, is
                // never read.
                if (indexMap.containsKey(lRawContactIdList1.get(i))) {
                    Contact c = contacts.get(indexMap.get(lRawContactIdList1.get(i)));
                    ContactList.add(c);
                }
            }

            // The helper maps are cleared once ContactList holds the Contacts it needs.
            indexMap.clear();
            tempmap1.clear();
            phoneList.clear();
            mailList.clear();
            if (imageMap != null) {
                imageMap.clear();
            }
            if (nickNameList != null) {
                nickNameList.clear();
            }
            if (organizationList != null) {
                organizationList.clear();
            }

            if (SettingElse.getListIndex(context) && bKanaIndex) {
                // Group -3 passes MATOME_KANAYO to getKanaDataList, and every other mode uses the
                // two-argument form.
                if (curGroup.longValue() == -3L) {
                    ContactList = getKanaDataList(ContactList, context, MATOME_KANAYO);
                } else {
                    ContactList = getKanaDataList(ContactList, context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ContactList;
    }

    /**
     * get phone only contact list from raw_contact table
     * 
     * @param context
     * 
     * @return List<Contact>
     */
    public static List<Contact> getPhoneOnlyContacts(Context context) {

        // The result holds one Contact per phone number, so a contact with two numbers appears
        // twice with the same ids and names. Contacts without numbers are left out.
        List<Contact> ContactList = null;
        try {

            ContentResolver cr = context.getContentResolver();
            String selection;

            HashMap<Long, List<Integer>> indexMap = new HashMap<Long, List<Integer>>();
            Cursor rawcur = null;
            long modId = 0;
            // phoneMap maps each contact id to every one of its numbers in phone-table order.
            // Exceptions in this query are swallowed and leave the map partly filled.
            HashMap<Long, List<String>> phoneMap = new HashMap<Long, List<String>>();
            try {
                rawcur =
                    cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,}, null, null,
                        "contact_id ASC");

                if (rawcur != null) {
                    while (rawcur.moveToNext()) {
                        // The first number for a contact id creates its list, and later numbers
                        // are appended to it.
                        if (phoneMap.containsKey(rawcur.getLong(rawcur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)))) {
                            List<String> list =
                                phoneMap.get(rawcur.getLong(rawcur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)));
                            list.add(rawcur.getString(rawcur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                        } else {
                            List<String> list = new ArrayList<String>();
                            list.add(rawcur.getString(rawcur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                            phoneMap.put(rawcur.getLong(rawcur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)),
                                list);
                        }
                    }
                }
                rawcur.close();
            } catch (Exception e) {

            }

            // Names are stored here in the four-slot layout whatever the locale, and no bucket
            // reordering happens.
            HashMap<Long, String[]> tempMap = new HashMap<Long, String[]>();
            List<Long> lRawContactIdList1 = new ArrayList<Long>();
            StringBuilder rawIds = new StringBuilder();
            rawIds.append(" IN (");
            try {
                String orderString = getOrderString(context);
                selection = StructuredName.MIMETYPE + " = '" + StructuredName.CONTENT_ITEM_TYPE + "'";
                selection += " AND " + StructuredName.DISPLAY_NAME + " != ''" + " AND "
                    + StructuredName.DISPLAY_NAME + " is not null";
                String[] projection = new String[]{ContactsContract.Data.RAW_CONTACT_ID, StructuredName.DISPLAY_NAME,
                    StructuredName.PHONETIC_FAMILY_NAME,
                    StructuredName.PHONETIC_GIVEN_NAME,
                    StructuredName.FAMILY_NAME,
                    StructuredName.GIVEN_NAME};
                rawcur =
                    cr.query(ContactsContract.Data.CONTENT_URI, projection, selection, null,
                        orderString);
                if (rawcur != null) {
                    while (rawcur.moveToNext()) {
                        Long id = rawcur.getLong(rawcur.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
                        // Only the first name row per raw id is used. Its raw id is added both to
                        // the SQL list and to the ordered list.
                        if (tempMap.containsKey(id)) {
                            continue;
                        }
                        rawIds.append(String.valueOf(id));
                        rawIds.append(",");
                        lRawContactIdList1.add(id);

                        String familyName =
                            rawcur.getString(rawcur.getColumnIndex(StructuredName.FAMILY_NAME));
                        String givenName =
                            rawcur.getString(rawcur.getColumnIndex(StructuredName.GIVEN_NAME));

                        String phoneticFamilyName =
                            rawcur.getString(rawcur.getColumnIndex(StructuredName.PHONETIC_FAMILY_NAME));
                        String phoneticGivenName =
                            rawcur.getString(rawcur.getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME));
                        String[] phonetic = new String[4];
                        phonetic[0] = familyName;
                        phonetic[1] = givenName;
                        phonetic[2] = phoneticFamilyName;
                        phonetic[3] = phoneticGivenName;
                        tempMap.put(id, phonetic);
                    }
                }
                rawcur.close();
            } catch (Exception e) {

            }
            // Replaces the final comma with ") " so the raw id list can close the raw_contacts
            // selection.
            rawIds = rawIds.deleteCharAt(rawIds.length() - 1).append(") ");

            String rawSelection =
                SettingUtility.getAccountWhere(context) + ContactsContract.RawContacts.DELETED + " <> 1";

            rawSelection += " AND " + ContactsContract.RawContacts._ID + rawIds.toString();

            // Sorting by contact id keeps the raw contacts of one aggregated contact next to each
            // other for the modId test.
            rawcur =
                cr.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{
                    ContactsContract.RawContacts._ID,
                    ContactsContract.RawContacts.CONTACT_ID}, rawSelection, null,
                    ContactsContract.RawContacts.CONTACT_ID + " ASC");

            List<Contact> con = new ArrayList<Contact>();
            boolean isFamily = CommonUtility.getLocalFamilyNameFirst(context);
            int iCount = 0;
            while (rawcur.moveToNext()) {
                Long raw_id = rawcur.getLong((rawcur.getColumnIndex(ContactsContract.RawContacts._ID)));
                Long c_id = rawcur.getLong((rawcur.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID)));
                // modId changes only when Contacts are built, so a raw contact sharing a contact
                // id with the previous emitted one is skipped. A raw contact whose contact has no
                // numbers is skipped without changing modId.
                if ((phoneMap.containsKey(c_id)) && (modId != c_id)) {
                    List<String> list = phoneMap.get(c_id);
                    List<Integer> indexList = new ArrayList<Integer>();
                    // Each number becomes its own Contact. A contact with numbers "111" and "222"
                    // yields two Contacts at consecutive positions, and indexMap maps its raw id
                    // to both.
                    for (int i = 0; i < list.size(); i++) {

                        Contact conTemp = new Contact();
                        conTemp.setId(raw_id);
                        conTemp.setRawContactId(raw_id);
                        conTemp.setContactId(c_id);
                        if (tempMap.containsKey(raw_id)) {
                            String[] p = tempMap.get(raw_id);
                            StringBuilder fullname = new StringBuilder();
                            StringBuilder phoneticFullName = new StringBuilder();
                            if (isFamily) {
                                if (!Utility.checkSpace(p[0])) {
                                    fullname.append(p[0]);
                                    fullname.append(" ");

                                }
                                if (!Utility.checkSpace(p[1])) {
                                    fullname.append(p[1]);
                                }
                                // Phonetic parts are joined with no space here, unlike in the
                                // other builders. Family "Abc" and given "Def" give "AbcDef" in
                                // family-first order and "DefAbc" otherwise.
                                if (!Utility.checkSpace(p[2])) {
                                    phoneticFullName.append(p[2]);
                                }
                                if (!Utility.checkSpace(p[3])) {
                                    phoneticFullName.append(p[3]);
                                }

                            } else {
                                if (!Utility.checkSpace(p[1])) {
                                    fullname.append(p[1]);
                                    fullname.append(" ");
                                }
                                if (!Utility.checkSpace(p[0])) {
                                    fullname.append(p[0]);
                                }
                                if (!Utility.checkSpace(p[3])) {
                                    phoneticFullName.append(p[3]);
                                }
                                if (!Utility.checkSpace(p[2])) {
                                    phoneticFullName.append(p[2]);
                                }
                            }
                            conTemp.setFullName(fullname.toString());
                            conTemp.setPhoneticFullName(phoneticFullName.toString());
                        }

                        conTemp.setMainPhoneNumber(list.get(i));
                        // iCount counts every per-number Contact, so the stored indexes stay
                        // aligned with positions in con.
                        indexList.add((Integer) iCount);
                        iCount++;
                        con.add(conTemp);
                    }
                    indexMap.put(raw_id, indexList);
                    modId = c_id;
                }
            }
            rawcur.close();

            List<Contact> resultData = null;
            if (lRawContactIdList1.size() > 0) {
                resultData = new ArrayList<Contact>();
            }
            // The output follows name order, and each raw id contributes all its per-number
            // Contacts in phone order.
            for (int i = 0; i < lRawContactIdList1.size(); i++) {
                if (indexMap.containsKey(lRawContactIdList1.get(i))) {
                    List<Integer> indexList = indexMap.get(lRawContactIdList1.get(i));
                    for (int j = 0; j < indexList.size(); j++) {
                        Contact c = con.get((Integer) indexList.get(j));
                        resultData.add(c);
                    }
                }
            }
            ContactList = resultData;

            // The maps are cleared once ContactList refers to the finished list.
            tempMap.clear();
            phoneMap.clear();
            indexMap.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ContactList;
    }

    /*
     * distinct organization company names as a list of groups, or null if there are none
     */
    public static ArrayList<Group> getOrganizationList(Context context) {
        ArrayList<Group> ret = null;
        try {
            String selection =
                "" + ContactsContract.Data.MIMETYPE + " = '"
                    + Organization.CONTENT_ITEM_TYPE + "'";
            // Reads every organization row with no sort order, so the first-seen order below
            // follows the provider's default row order.
            Cursor cur =
                context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{
                    Organization._ID,
                    Organization.COMPANY,
                    Organization.TYPE,
                    Organization.TITLE},
                    selection, null, null);
            // temp maps a running index ("0", "1", ...) to each distinct company value in
            // first-seen order. containsValue does the dedupe by scanning all values.
            HashMap<String, String> temp = new HashMap<String, String>();

            int i = 0;
            String url;
            if (cur != null) {
                while (cur.moveToNext()) {
                    url = cur.getString(cur.getColumnIndex(Organization.COMPANY));

                    if (!temp.containsValue(url)) {
                        temp.put(String.valueOf(i), url);
                        i++;
                    }
                }
            }
            cur.close();

            int count = 0;

            // Walks the indexes in order and skips values rejected by Utility.checkSpace or equal
            // to the text "null"; count numbers only the kept ones. Companies "A", "A", "B" give
            // Groups for "A" with 0 and "B" with 1 as the last argument.
            for (i = 0; i < temp.size(); i++) {
                if (!Utility.checkSpace(temp.get(String.valueOf(i))) && !temp.get(String.valueOf(i)).equals("null")) {
                    if (ret == null) {
                        ret = new ArrayList<Group>();
                    }
                    ret.add(new Group(Const.GROUP_ORGANIZATION, temp.get(String.valueOf(i)), 0, count));
                    count++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * get shelf contact list from raw_contact table
     * 
     * @param context
     * @param curGroup
     * @param word
     * @param SYAL
     * @param stword
     * @param flg
     * @param extrawhere
     * 
     * @return List<Contact>
     */
    public static List<Contact> getShelfContacts(Context context, Long curGroup, String word,
                                                 Long SYAL, String stword, boolean flg,
                                                 String extrawhere) {

        List<Contact> resultData = null;
        try {
            ContentResolver cr = context.getContentResolver();

            Cursor rawCursor = null;
            String selection = "";
            // htCheck holds raw ids to be shown as checked, and htSYAL holds the raw ids that
            // drive the SYAL inclusion rules. Both Hashtables are used only as sets.
            Hashtable<Long, String> htCheck = new Hashtable<Long, String>();
            Hashtable<Long, String> htSYAL = new Hashtable<Long, String>();
            Long myGroupId = Utility.getMyContactsId(context);

            // For any curGroup other than -1, members of curGroup are marked as checked.
            // Membership rows whose group equals My Contacts never count, so choosing My Contacts
            // itself marks nobody.
            if (curGroup.longValue() != -1L) {
                selection = GroupMembership.GROUP_ROW_ID + "=" + curGroup + " AND "
                    + ContactsContract.Data.MIMETYPE + "='" + GroupMembership.CONTENT_ITEM_TYPE + "'";
                rawCursor =
                    context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{
                        ContactsContract.Data.RAW_CONTACT_ID,
                        GroupMembership.GROUP_ROW_ID}, selection, null, null);

                while (rawCursor.moveToNext()) {
                    Long tempId =
                        rawCursor.getLong(rawCursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
                    if (!Long.valueOf(rawCursor.getLong(rawCursor.getColumnIndex(GroupMembership.GROUP_ROW_ID))).equals(myGroupId) && !htCheck.containsKey(tempId)) {
                        htCheck.put(tempId, "true");
                    }
                }
                rawCursor.close();
            }

            // -2: members of any group other than My Contacts
            if (SYAL.longValue() == -2L) {
                // Collects every raw id that belongs to some group other than My Contacts. These
                // raw ids are dropped from the list later.
                selection =
                    ContactsContract.Data.MIMETYPE + "='" + GroupMembership.CONTENT_ITEM_TYPE
                        + "'";
                rawCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{
                    ContactsContract.Data.RAW_CONTACT_ID,
                    GroupMembership.GROUP_ROW_ID}, selection, null, null);
                while (rawCursor.moveToNext()) {
                    Long tempId =
                        rawCursor.getLong(rawCursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
                    if (!Long.valueOf(rawCursor.getLong(rawCursor.getColumnIndex(GroupMembership.GROUP_ROW_ID))).equals(myGroupId) && !htSYAL.containsKey(tempId)) {
                        htSYAL.put(tempId, "true");
                    }
                }
                rawCursor.close();
            } else if (SYAL.longValue() != -1L) {
                selection =
                    GroupMembership.GROUP_ROW_ID + "=" + SYAL + " AND "
                        + ContactsContract.Data.MIMETYPE + "='" + GroupMembership.CONTENT_ITEM_TYPE + "'";
                rawCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{
                    ContactsContract.Data.RAW_CONTACT_ID,
                    GroupMembership.GROUP_ROW_ID}, selection, null, null);

                while (rawCursor.moveToNext()) {
                    Long tempId =
                        rawCursor.getLong(rawCursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
                    if (!Long.valueOf(rawCursor.getLong(rawCursor.getColumnIndex(GroupMembership.GROUP_ROW_ID))).equals(myGroupId) && !htSYAL.containsKey(tempId)) {
                        htSYAL.put(tempId, "true");
                    }
                }
                rawCursor.close();
            }

            Hashtable<Long, String> tempmap1 =
                new Hashtable<Long, String>();
            List<Long> lRawContactIdList1 = new ArrayList<Long>();
            try {

                String shelfOrderString = getOrderString(context);
                selection = StructuredName.MIMETYPE + " = '" + StructuredName.CONTENT_ITEM_TYPE + "'";
                // Reads name rows for all raw contacts in sort order. For each raw id it keeps the
                // first row that passes the display-name test, and that order drives the output.
                rawCursor =
                    cr.query(ContactsContract.Data.CONTENT_URI, new String[]{
                        ContactsContract.Data.RAW_CONTACT_ID,
                        StructuredName.DISPLAY_NAME}, selection, null, shelfOrderString);
                if (rawCursor != null) {
                    while (rawCursor.moveToNext()) {
                        Long id1 = rawCursor.getLong(rawCursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
                        if (tempmap1.containsKey(id1)) {
                            continue;
                        }

                        if (rawCursor.getString(rawCursor.getColumnIndex(StructuredName.DISPLAY_NAME)) != null &&
                            rawCursor.getString(rawCursor.getColumnIndex(StructuredName.DISPLAY_NAME)) != "") {
                            lRawContactIdList1.add(id1);
                            tempmap1.put(id1, rawCursor.getString(rawCursor.getColumnIndex(StructuredName.DISPLAY_NAME)));
                        }

                    }
                }
                rawCursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When extrawhere is given, it replaces the account filter and is joined with " AND ".
            // No order is requested, so unnamed raw contacts later appear in provider order.
            String rawSelection = "";
            if (extrawhere != null) {
                rawSelection = extrawhere + " AND ";
            } else {
                rawSelection = SettingUtility.getAccountWhere(context);
            }
            rawSelection += ContactsContract.RawContacts.DELETED + " <> 1";

            Cursor cur =
                cr.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{
                    ContactsContract.RawContacts._ID,
                    ContactsContract.RawContacts.CONTACT_ID,
                    ContactsContract.RawContacts.STARRED}, rawSelection, null, null);
            Hashtable<Long, Integer> indexMap = new Hashtable<Long, Integer>();

            Integer iCount = 0;
            List<Contact> ContactList = null;
            while (cur.moveToNext()) {
                if (ContactList == null) {
                    ContactList = new ArrayList<Contact>();
                }
                Long raw_id = cur.getLong((cur.getColumnIndex(ContactsContract.RawContacts._ID)));
                Long c_id = cur.getLong((cur.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID)));
                // In these skip rules && binds tighter than ||. SYAL -2 drops members of other
                // groups, a specific SYAL with flg false keeps only unstarred members of SYAL, and
                // flg true keeps only starred raw contacts. Example: SYAL 12, flg false, raw
                // contact in group 12 and starred, is skipped.
                if (SYAL.longValue() == -2L && htSYAL.containsKey(raw_id)
                    || !flg && SYAL.longValue() != -2L && SYAL.longValue() != -1L
                        && (!htSYAL.containsKey(raw_id)
                            || cur.getInt(cur.getColumnIndex(ContactsContract.RawContacts.STARRED)) == 1)
                    || flg && cur.getInt(cur.getColumnIndex(ContactsContract.RawContacts.STARRED)) == 0) {
                    continue;
                }

                // check marks raw contacts belonging to curGroup. Unlike the other builders, every
                // raw contact of an aggregated contact gets its own entry here.
                Boolean check = false;
                if (htCheck.containsKey(raw_id)) {
                    check = true;
                }
                Contact con = new Contact();
                con.setId(raw_id);
                con.setRawContactId(raw_id);
                con.setContactId(c_id);
                // Only the display name is used as the full name; no phonetic or side data is
                // loaded.
                if (tempmap1.containsKey(raw_id)) {
                    con.setFullName(tempmap1.get(raw_id));
                }
                con.setCheck(check);

                // indexMap maps each shown raw id to its position in ContactList for the
                // name-ordered pass below.
                indexMap.put(raw_id, iCount);
                iCount++;
                ContactList.add(con);
            }
            cur.close();

            resultData = null;
            // Named raw contacts that passed the skip rules come first, in name order.
            for (int i = 0; i < lRawContactIdList1.size(); i++) {
                if (indexMap.containsKey(lRawContactIdList1.get(i))) {
                    if (resultData == null) {
                        resultData = new ArrayList<Contact>();
                    }
                    Contact c1 = ContactList.get(indexMap.get(lRawContactIdList1.get(i)));
                    resultData.add(c1);
                }
            }
            // Then shown raw contacts without a name are appended in cursor order. The getId test
            // compares against raw ids, because id was set to the raw id.
            for (int i = 0; i < ContactList.size(); i++) {
                if (resultData == null) {
                    resultData = new ArrayList<Contact>();
                }
                if (!tempmap1.containsKey(ContactList.get(i).getId())) {
                    resultData.add(ContactList.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultData;
    }

}
