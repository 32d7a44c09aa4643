/*
 * Creates, edits and removes contacts in the Android contacts provider, and keeps a matching
 * PersonInfo record in the app's private "phoneBook" SQLite database. Two styles sit side by side:
 * insertContact, updateContact and deleteContact gather ContentProviderOperation lists from
 * per-kind helpers and send them with applyBatch, while the other methods write one Data row at a
 * time through the ContentResolver. The Contact object is the shared state: ids written onto it
 * (setId, setContactId) are read by the later row writes, so the raw contact has to exist before
 * its rows. Edits replace rows by deleting the old contact's stored row ids and inserting the new
 * contact's entries. Every failure is caught and printed, so callers get no error signal.
 */
package com.melnedor.Util.Contact;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;

import com.melnedor.Util.Utility;
import com.melnedor.common.contact.ContactEditUtility;
import com.melnedor.common.data.Contact;
import com.melnedor.database.PersonInfo;
import com.melnedor.database.PersonInfoUtility;
import com.melnedor.lib.R;

import java.util.ArrayList;

/**
 * All members are static and keep no fields, so every call depends only on its arguments, the
 * provider and the phoneBook database.
 */
public class EditUtility extends ContactEditUtility {


    /**
     * Works in two provider batches. The first creates the raw contact with aggregation disabled
     * and yields its id. The second is built from the kind helpers once newContact carries that id
     * and its aggregate contact id. After that the PersonInfo row is written. flag is passed
     * through to insertPersonInfo, and bIsHaveImage decides whether a photo operation is added.
     */
    public static void insertContact(
            Context context,
            final Contact newContact,
            final Boolean flag,
            final Boolean bIsHaveImage
    ) {
        // Stays null when the first batch throws, and that skips every later step, the PersonInfo
        // row included.
        ContentProviderResult[] results = null;
        final ArrayList<ContentProviderOperation> operationList = new ArrayList<>();

        // add the raw contact with aggregation disabled
        operationList.add(ContentProviderOperation
                .newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, newContact.getAccountType())
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, newContact.getAccountName())
                .withValue(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED)
                .build());
        // This batch has to run on its own, because the raw contact id it produces must be stored
        // on newContact before the helpers build the data-row operations below.
        try {
            results = context.getContentResolver()
                    .applyBatch(ContactsContract.AUTHORITY, operationList);
        } catch (final RemoteException e) {

            e.printStackTrace();
        } catch (final OperationApplicationException e) {

            e.printStackTrace();
        }
        if (results != null) {
            // The batch holds one operation, so results[0] is the raw contact insert. Its URI ends
            // in the new row id, for example ".../raw_contacts/57" gives 57.
            newContact.setId(Long.valueOf(results[0].uri.getLastPathSegment()));
            Cursor cursor = null;
            ArrayList<ContentProviderOperation> operationList2;
            try {
                // Reading CONTACT_ID from the new raw contact row gives the id of the aggregate
                // contact the provider attached it to, which is then stored with setContactId.
                cursor = context.getContentResolver().query(
                        results[0].uri,
                        new String[]{ContactsContract.RawContacts.CONTACT_ID},
                        null,
                        null,
                        null
                );
                if (cursor != null) {
                    // A single row is expected. If the cursor is empty, getLong throws and the
                    // outer catch skips the second batch and the PersonInfo insert.
                    cursor.moveToNext();
                    newContact.setContactId(cursor.getLong(0));
                    operationList2 = new ArrayList<>();
                    // Each helper's list is appended only when it is non-null and non-empty, and
                    // the append order is the order in which the provider applies the operations.
                    ArrayList<ContentProviderOperation> cpo = insertContactAndName(context, newContact);
                    if (cpo != null && cpo.size() > 0) {
                        operationList2.addAll(cpo);
                    }
                    cpo = insertNote(context, newContact);
                    if (cpo != null && cpo.size() > 0) {
                        operationList2.addAll(cpo);
                    }
                    cpo = insertPhone(context, newContact);
                    if (cpo != null && cpo.size() > 0) {
                        operationList2.addAll(cpo);
                    }
                    cpo = insertEmail(context, newContact);
                    if (cpo != null && cpo.size() > 0) {
                        operationList2.addAll(cpo);
                    }
                    cpo = insertChat(context, newContact);
                    if (cpo != null && cpo.size() > 0) {
                        operationList2.addAll(cpo);
                    }
                    cpo = insertAddress(context, newContact);
                    if (cpo != null && cpo.size() > 0) {
                        operationList2.addAll(cpo);
                    }
                    cpo = insertOrganization(context, newContact);
                    if (cpo != null && cpo.size() > 0) {
                        operationList2.addAll(cpo);
                    }
                    cpo = insertGroupCpo(context, newContact);
                    if (cpo != null && cpo.size() > 0) {
                        operationList2.addAll(cpo);
                    }
                    // Unboxing a null bIsHaveImage throws NullPointerException, which the outer
                    // catch reports, and then nothing of the second batch is applied.
                    if (bIsHaveImage) {
                        cpo = insertPhoto(context, newContact);
                        if (cpo != null && cpo.size() > 0) {
                            operationList2.addAll(cpo);
                        }
                    }
                    cpo = insertEvent(context, newContact);
                    if (cpo != null && cpo.size() > 0) {
                        operationList2.addAll(cpo);
                    }
                    cpo = insertWebsiteCpo(context, newContact);
                    if (cpo != null && cpo.size() > 0) {
                        operationList2.addAll(cpo);
                    }
                    cpo = insertNicknameCpo(context, newContact);
                    if (cpo != null && cpo.size() > 0) {
                        operationList2.addAll(cpo);
                    }
                    // Both exception types are caught here, so a failed second batch still leaves
                    // the raw contact in place and still goes on to write PersonInfo.
                    try {
                        context.getContentResolver()
                                .applyBatch(ContactsContract.AUTHORITY, operationList2);
                    } catch (final RemoteException e) {

                        e.printStackTrace();
                    } catch (final OperationApplicationException e) {

                        e.printStackTrace();
                    }
                    // Keyed by the raw contact id from the first batch, not by the aggregate
                    // contact id.
                    insertPersonInfo(context, newContact.getId(), flag, newContact);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Closes the cursor on every path, including when a helper or the PersonInfo write
                // throws.
                if (cursor != null) cursor.close();
            }
        }
    }


    /**
     * Direct-write version of a create. It inserts a raw contact with default aggregation, then
     * its name row, then sets voicemail and ringtone on the aggregate contact, then adds the note.
     * It returns the raw contact URI on success. If the raw insert throws, the table URI is
     * returned instead, and if it returns null the next line throws and null is returned.
     */
    public static Uri insertPerson(Context context, final Contact newContact) {
        ContentValues values = new ContentValues();
        Uri personUri = null;
        try {
            personUri = ContactsContract.RawContacts.CONTENT_URI;
            values.put(ContactsContract.RawContacts.ACCOUNT_TYPE, newContact.getAccountType());
            values.put(ContactsContract.RawContacts.ACCOUNT_NAME, newContact.getAccountName());
            personUri = context.getContentResolver().insert(personUri, values);
            // Takes the raw contact id from the last path segment of the inserted row's URI and
            // stores it on newContact, where the per-kind insert methods read it.
            final Long personId = Long.valueOf(personUri.getLastPathSegment());
            newContact.setId(personId);

            // values is reused, so it is cleared here to keep the account columns out of the name
            // data row.
            values.clear();
            values.put(Contacts.Data.RAW_CONTACT_ID, personId);
            values.put(Contacts.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            // The two strings are joined with no separator. A null family name is treated as
            // empty.
            values.put(StructuredName.DISPLAY_NAME, (newContact.getFamilyName() != null ? newContact.getFamilyName() : "") + newContact.getName());
            // An empty family name is stored as SQL NULL rather than an empty string. A null name
            // takes the same branch.
            if (newContact.getFamilyName() != null && !newContact.getFamilyName().isEmpty()){
                values.put(StructuredName.FAMILY_NAME, newContact.getFamilyName());
            }else{
                values.putNull(StructuredName.FAMILY_NAME);
            }
            values.put(StructuredName.GIVEN_NAME, newContact.getName());
            // Middle name and phonetic middle name are always written as empty strings,
            // overwriting nothing since the row is new.
            values.put(StructuredName.MIDDLE_NAME, "");
            values.put(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME, newContact.getPhoneticFamilyName());
            values.put(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME, newContact.getPhoneticName());
            values.put(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME, "");
            context.getContentResolver()
                    .insert(ContactsContract.Data.CONTENT_URI, values);

            // Cleared again so the name columns do not go into the contact-level update.
            values.clear();
            Cursor cursor = context.getContentResolver().query(
                    personUri,
                    new String[]{ContactsContract.RawContacts.CONTACT_ID},
                    null,
                    null,
                    null
            );
            if (cursor != null) {
                cursor.moveToNext();
                Long contactId = cursor.getLong(0);
                newContact.setContactId(contactId);
                values.put(Contacts.SEND_TO_VOICEMAIL, newContact.getSendToVoiceMail());
                // Ringtone has three outcomes: a value equal to the app's defaultRingtone string
                // is stored as NULL, a null value leaves the column out of the update, and any
                // other string is stored as given. For example, a value equal to defaultRingtone
                // gives CUSTOM_RINGTONE = NULL.
                if (newContact.getCustomRingtone() != null
                        && newContact.getCustomRingtone().equals(context.getString(R.string.defaultRingtone)))
                    values.putNull(Contacts.CUSTOM_RINGTONE);
                else if (newContact.getCustomRingtone() != null)
                    values.put(Contacts.CUSTOM_RINGTONE, newContact.getCustomRingtone());
                // These columns live on the aggregate contact, so the URI uses contactId and not
                // the raw contact id.
                final Uri contactUri = Contacts.CONTENT_URI.buildUpon()
                        .appendPath(Long.toString(contactId))
                        .build();
                context.getContentResolver()
                        .update(contactUri, values, null, null);
                // Closed here only inside the null check; an exception before this line leaves it
                // to the outer catch.
                cursor.close();
            }

            // The note goes against the raw contact id. insertNote itself skips a blank note.
            insertNote(context, newContact, personId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return personUri;
    }

    /**
     * Inserts one Note data row for rawContactId only when Utility.checkSpace returns false for
     * the notes text. Otherwise nothing is written.
     */
    public static void insertNote(Context context, final Contact newContact, Long rawContactId) {
        try {
            if (!Utility.checkSpace(newContact.getNotes())) {
                ContentValues values = new ContentValues();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
                values.put(Note.NOTE, newContact.getNotes());
                context.getContentResolver()
                        .insert(ContactsContract.Data.CONTENT_URI, values);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Inserts one Phone data row per entry in getLPhoneNumber(). The raw contact id comes from
     * newContact.getId(), so that id must already be set. A null list writes nothing. An exception
     * on one entry ends the loop, and rows inserted before it stay.
     */
    public static void insertPhone(Context context, final Contact newContact, Uri personUri) {
        try {
            if (newContact.getLPhoneNumber() != null) {
                ContentResolver content = context.getContentResolver();
                ContentValues values = new ContentValues();
                for (int i = 0; i < newContact.getLPhoneNumber().size(); i++) {
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, newContact.getId());
                    values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                    values.put(Phone.TYPE, newContact.getLPhoneNumber().get(i).getType());
                    values.put(Phone.NUMBER, newContact.getLPhoneNumber().get(i).getNumber());
                    // LABEL is written only for TYPE_CUSTOM entries, where the provider shows it
                    // in place of a built-in type. For example, entries [mobile, custom "Boat"]
                    // give two rows, and only the second has a label.
                    if (newContact.getLPhoneNumber().get(i).getType() == Phone.TYPE_CUSTOM)
                        values.put(Phone.LABEL, newContact.getLPhoneNumber().get(i).getSType());
                    content.insert(ContactsContract.Data.CONTENT_URI, values);
                    // Clearing after each insert stops a custom entry's LABEL from carrying over
                    // into the next, non-custom row.
                    values.clear();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same pattern as insertPhone for e-mail rows: one Email row per entry, with LABEL only on
     * TYPE_CUSTOM, keyed by newContact.getId().
     */
    public static void insertMail(Context context, final Contact newContact, Uri personUri) {
        try {
            if (newContact.getLEmailAddress() != null) {
                ContentResolver content = context.getContentResolver();
                ContentValues values = new ContentValues();
                for (int i = 0; i < newContact.getLEmailAddress().size(); i++) {
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, newContact.getId());
                    values.put(ContactsContract.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
                    values.put(Email.TYPE, newContact.getLEmailAddress().get(i).getType());
                    values.put(Email.ADDRESS, newContact.getLEmailAddress().get(i).getEmailAddress());
                    if (newContact.getLEmailAddress().get(i).getType() == Email.TYPE_CUSTOM)
                        values.put(Email.LABEL, newContact.getLEmailAddress().get(i).getSType());
                    content.insert(ContactsContract.Data.CONTENT_URI, values);
                    values.clear();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * One Im row per chat entry. The protocol column is filled from getSType() and the address
     * from getChatAddress(). No TYPE or LABEL is written.
     */
    public static void insertChat(Context context, final Contact newContact, Uri personUri) {
        try {
            if (newContact.getLChatAddress() != null) {
                ContentResolver content = context.getContentResolver();
                ContentValues values = new ContentValues();
                for (int i = 0; i < newContact.getLChatAddress().size(); i++) {
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, newContact.getId());
                    values.put(ContactsContract.Data.MIMETYPE, Im.CONTENT_ITEM_TYPE);
                    values.put(Im.PROTOCOL, newContact.getLChatAddress().get(i).getSType());
                    values.put(Im.DATA, newContact.getLChatAddress().get(i).getChatAddress());
                    content.insert(ContactsContract.Data.CONTENT_URI, values);
                    values.clear();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * One StructuredPostal row per entry. It writes both the formatted address and each structured
     * part exactly as held on the entry, and adds LABEL only for TYPE_CUSTOM.
     */
    public static void insertAddress(Context context, final Contact newContact, Uri personUri) {
        try {
            if (newContact.getLAddress() != null) {
                ContentResolver content = context.getContentResolver();
                ContentValues values = new ContentValues();
                for (int i = 0; i < newContact.getLAddress().size(); i++) {
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, newContact.getId());
                    values.put(ContactsContract.Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
                    values.put(StructuredPostal.TYPE, newContact.getLAddress().get(i).getType());
                    values.put(StructuredPostal.FORMATTED_ADDRESS, newContact.getLAddress().get(i).getAddress());
                    values.put(StructuredPostal.POSTCODE, newContact.getLAddress().get(i).getPostCode());
                    values.put(StructuredPostal.REGION, newContact.getLAddress().get(i).getRegion());
                    values.put(StructuredPostal.CITY, newContact.getLAddress().get(i).getCity());
                    values.put(StructuredPostal.STREET, newContact.getLAddress().get(i).getStreet());
                    values.put(StructuredPostal.POBOX, newContact.getLAddress().get(i).getPobox());
                    values.put(StructuredPostal.COUNTRY, newContact.getLAddress().get(i).getCountry());
                    values.put(StructuredPostal.NEIGHBORHOOD, newContact.getLAddress().get(i).getNeighborhood());
                    if (newContact.getLAddress().get(i).getType() == StructuredPostal.TYPE_CUSTOM)
                        values.put(StructuredPostal.LABEL, newContact.getLAddress().get(i).getSType());
                    content.insert(ContactsContract.Data.CONTENT_URI, values);
                    values.clear();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * One Organization row per entry with type, company and title, plus LABEL for TYPE_CUSTOM.
     */
    public static void insertOrganizations(Context context, final Contact newContact, Uri personUri) {
        try {
            if (newContact.getLOrganizations() != null) {
                ContentResolver content = context.getContentResolver();
                ContentValues values = new ContentValues();
                for (int i = 0; i < newContact.getLOrganizations().size(); i++) {
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, newContact.getId());
                    values.put(ContactsContract.Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
                    values.put(Organization.TYPE, newContact.getLOrganizations().get(i).getType());
                    values.put(Organization.COMPANY, newContact.getLOrganizations().get(i).getCompany());
                    values.put(Organization.TITLE, newContact.getLOrganizations().get(i).getTitle());
                    if (newContact.getLOrganizations().get(i).getType() == Organization.TYPE_CUSTOM)
                        values.put(Organization.LABEL, newContact.getLOrganizations().get(i).getSType());
                    content.insert(ContactsContract.Data.CONTENT_URI, values);
                    values.clear();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * One Event row per entry. START_DATE is stored as the entry returns it, with no parsing or
     * formatting.
     */
    public static void insertEvent(Context context, final Contact newContact, Uri personUri) {
        try {
            if (newContact.getLEvent() != null) {
                ContentResolver content = context.getContentResolver();
                ContentValues values = new ContentValues();
                for (int i = 0; i < newContact.getLEvent().size(); i++) {
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, newContact.getId());
                    values.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Event.CONTENT_ITEM_TYPE);
                    values.put(CommonDataKinds.Event.TYPE, newContact.getLEvent().get(i).getType());
                    values.put(CommonDataKinds.Event.START_DATE, newContact.getLEvent().get(i).getStartDate());
                    if (newContact.getLEvent().get(i).getType() == CommonDataKinds.Event.TYPE_CUSTOM)
                        values.put(CommonDataKinds.Event.LABEL, newContact.getLEvent().get(i).getSType());
                    content.insert(ContactsContract.Data.CONTENT_URI, values);
                    values.clear();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * One GroupMembership row per group. It links the raw contact to the group whose row id is
     * getId(). A fresh ContentValues is made each pass, so no clear is needed.
     */
    public static void insertGroup(Context context, final Contact newContact) {
        try {
            if (newContact.getLGroup() != null) {
                ContentResolver content = context.getContentResolver();
                for (int i = 0; i < newContact.getLGroup().size(); i++) {
                    ContentValues values = new ContentValues();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, newContact.getId());
                    values.put(ContactsContract.Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
                    values.put(GroupMembership.GROUP_ROW_ID, newContact.getLGroup().get(i).getId());
                    content.insert(ContactsContract.Data.CONTENT_URI, values);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes a single Photo data row whose DATA15 column, the photo blob column for this MIME
     * type, holds getImage(). No check is made on the image, so it runs even when the image is
     * null.
     */
    public static void insertPhoto(Context context, final Contact newContact, Uri personUri) {
        try {
            ContentResolver content = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, newContact.getId());
            values.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.Data.DATA15, newContact.getImage());
            content.insert(ContactsContract.Data.CONTENT_URI, values);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens or creates the private phoneBook database, builds a PersonInfo for personId, and
     * inserts it. The image path is set only when Utility.checkSpace returns false for it. The
     * database is closed after the insert.
     */
    public static void insertPersonInfo(Context context, final Long personId, final Boolean flag, final Contact newContact
    ) {
        try {
            final PersonInfo pi = new PersonInfo();
            final SQLiteDatabase pDB = context.openOrCreateDatabase("phoneBook", Context.MODE_PRIVATE, null);
            if (!Utility.checkSpace(newContact.getBizcaroidImagePath())) {
                pi.setBizcaroidImagePath(newContact.getBizcaroidImagePath());
            }
            pi.setPersonId(personId);
            PersonInfoUtility.insert(pDB, pi);
            pDB.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * One Website row per entry with type and URL, plus LABEL for TYPE_CUSTOM, keyed by
     * newContact.getId().
     */
    public static void insertWebsite(Context context, final Contact newContact) {
        try {
            if (newContact.getLWebsite() != null) {
                ContentResolver content = context.getContentResolver();
                ContentValues values = new ContentValues();
                for (int i = 0; i < newContact.getLWebsite().size(); i++) {
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, newContact.getId());
                    values.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Website.CONTENT_ITEM_TYPE);
                    values.put(CommonDataKinds.Website.TYPE, newContact.getLWebsite().get(i).getType());
                    values.put(CommonDataKinds.Website.URL, newContact.getLWebsite().get(i).getURL());
                    if (newContact.getLWebsite().get(i).getType() == CommonDataKinds.Website.TYPE_CUSTOM)
                        values.put(CommonDataKinds.Website.LABEL, newContact.getLWebsite().get(i).getSType());
                    content.insert(ContactsContract.Data.CONTENT_URI, values);
                    values.clear();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * One Nickname row per entry with type and name, plus LABEL for TYPE_CUSTOM.
     */
    public static void insertNickname(Context context, final Contact newContact){
        try {
            if (newContact.getLNickname() != null) {
                ContentResolver content = context.getContentResolver();
                ContentValues values = new ContentValues();
                for (int i = 0; i < newContact.getLNickname().size(); i++) {
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, newContact.getId());
                    values.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);
                    values.put(CommonDataKinds.Nickname.TYPE, newContact.getLNickname().get(i).getType());
                    values.put(CommonDataKinds.Nickname.NAME, newContact.getLNickname().get(i).getName());
                    if (newContact.getLNickname().get(i).getType() == CommonDataKinds.Nickname.TYPE_CUSTOM)
                        values.put(CommonDataKinds.Nickname.LABEL, newContact.getLNickname().get(i).getSType());
                    content.insert(ContactsContract.Data.CONTENT_URI, values);
                    values.clear();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the image path as a Note row with a fixed prefix, for example "bizcaroidimagepath:"
     * followed by the path. A null path becomes the text "null" through string concatenation.
     */
    public static void insertBizcaroidImagePath(Context context, final Contact newContact) {
        try {
            ContentResolver content = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, newContact.getId());
            values.put(ContactsContract.Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
            values.put(Note.NOTE, "bizcaroidimagepath:" + newContact.getBizcaroidImagePath());
            content.insert(ContactsContract.Data.CONTENT_URI, values);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * Builds one batch from the update helpers, each comparing newContact with oldContact, in the
     * order shown. A photo operation is added only when image is true. The batch is applied and
     * then the PersonInfo row is edited. Everything sits in one try, so an exception from any
     * helper skips both the batch and the PersonInfo edit.
     */
    public static void updateContact(Context context, final Contact newContact, final Contact oldContact, final Boolean flag, final Boolean image) {
        try {

            ArrayList<ContentProviderOperation> operationList = new ArrayList<>();

            ArrayList<ContentProviderOperation> cpo = updateContactAndName(context, newContact,oldContact);
            if (cpo != null && cpo.size() > 0) {
                operationList.addAll(cpo);
            }
            cpo = updateNoteCpo(context, newContact, oldContact);
            if (cpo != null && cpo.size() > 0) {
                operationList.addAll(cpo);
            }
            cpo = updatePhone(context, newContact, oldContact);
            if (cpo != null && cpo.size() > 0) {
                operationList.addAll(cpo);
            }
            cpo = updateEmail(context, newContact, oldContact);
            if (cpo != null && cpo.size() > 0) {
                operationList.addAll(cpo);
            }
            cpo = updateChat(context, newContact, oldContact);
            if (cpo != null && cpo.size() > 0) {
                operationList.addAll(cpo);
            }
            cpo = updateAddress(context, newContact, oldContact);
            if (cpo != null && cpo.size() > 0) {
                operationList.addAll(cpo);
            }
            cpo = updateOrganization(context, newContact, oldContact);
            if (cpo != null && cpo.size() > 0) {
                operationList.addAll(cpo);
            }
            cpo = updateEvent(context, newContact, oldContact);
            if (cpo != null && cpo.size() > 0) {
                operationList.addAll(cpo);
            }
            cpo = updateWebsite(context, newContact, oldContact);
            if (cpo != null && cpo.size() > 0) {
                operationList.addAll(cpo);
            }
            cpo = updateGroup(context, newContact, oldContact);
            if (cpo != null && cpo.size() > 0) {
                operationList.addAll(cpo);
            }
            if(image) {
                cpo = updatePhoto(context, newContact, oldContact);
                if (cpo != null && cpo.size() > 0) {
                    operationList.addAll(cpo);
                }
            }
            cpo = updateNickname(context, newContact, oldContact);
            if (cpo != null && cpo.size() > 0) {
                operationList.addAll(cpo);
            }
            // A failed batch is only printed, and editPersonInfo still runs afterwards.
            try {
                context.getContentResolver()
                        .applyBatch(ContactsContract.AUTHORITY, operationList);
            } catch (final RemoteException e) {

                e.printStackTrace();
            } catch (final OperationApplicationException e) {

                e.printStackTrace();
            }
            // Keyed by the old contact's id, which is the id the existing PersonInfo row was
            // stored under.
            editPersonInfo(context, oldContact.getId(), flag, newContact);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Updates the existing name row in place through oldContact.getNameId(). It then writes
     * starred, voicemail and ringtone to the aggregate contact, handles the note, and writes those
     * same contact-level values to personUri.
     */
    public static void editPerson(Context context, final Contact newContact, final Contact oldContact, Uri personUri) {
        try {
            ContentValues values = new ContentValues();
            // Same display-name rule as insertPerson: family name, with null read as empty, joined
            // to the given name with no separator.
            values.put(StructuredName.DISPLAY_NAME, (newContact.getFamilyName() != null ? newContact.getFamilyName() : "") + newContact.getName());
            if (newContact.getFamilyName() != null && !newContact.getFamilyName().isEmpty()){
                values.put(StructuredName.FAMILY_NAME, newContact.getFamilyName());
            }else{
                values.putNull(StructuredName.FAMILY_NAME);
            }
            values.put(StructuredName.GIVEN_NAME, newContact.getName());
            values.put(StructuredName.MIDDLE_NAME, "");
            values.put(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME, newContact.getPhoneticFamilyName());
            values.put(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME, newContact.getPhoneticName());
            values.put(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME, "");
            context.getContentResolver()
                    .update(ContactsContract.Data.CONTENT_URI.buildUpon()
                                    .appendPath(Long.toString(oldContact.getNameId()))
                                    .build(),
                            values, null, null);

            values.clear();
            // Starred is copied from the old contact, so an edit keeps the existing star state.
            values.put(Contacts.STARRED, oldContact.getStarred());
            values.put(Contacts.SEND_TO_VOICEMAIL, newContact.getSendToVoiceMail());
            // Same three-way ringtone rule as insertPerson: a value equal to defaultRingtone
            // becomes NULL, null is left out, and anything else is stored.
            if (newContact.getCustomRingtone() != null && newContact.getCustomRingtone().equals(context.getString(R.string.defaultRingtone)))
                values.putNull(Contacts.CUSTOM_RINGTONE);
            else if (newContact.getCustomRingtone() != null)
                values.put(Contacts.CUSTOM_RINGTONE, newContact.getCustomRingtone());
            final Uri contactUri = Contacts.CONTENT_URI.buildUpon()
                    .appendPath(Long.toString(oldContact.getContactId()))
                    .build();
            context.getContentResolver()
                    .update(contactUri, values, null, null);
            updateNote(context, newContact, oldContact);
            // values still holds starred, voicemail and ringtone at this point, and they are
            // written to personUri as well.
            context.getContentResolver()
                    .update(personUri, values, null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Three cases, chosen on oldContact.getNotesId() where -1 means no note row. If a row exists
     * and the new note passes checkSpace as not blank, its text is updated. If a row exists and
     * the new note is blank, the row is deleted. If there is no row, insertNote is called on the
     * old raw contact id, and it writes only a non-blank note.
     */
    public static void updateNote(Context context, final Contact newContact, final Contact oldContact) {
        try {
            if (oldContact.getNotesId() != -1) {
                if (!Utility.checkSpace(newContact.getNotes())) {
                    ContentValues values = new ContentValues();
                    values.put(Note.NOTE, newContact.getNotes());
                    final Uri noteUri = ContactsContract.Data.CONTENT_URI.buildUpon()
                            .appendPath(Long.toString(oldContact.getNotesId()))
                            .build();
                    context.getContentResolver()
                            .update(noteUri, values, null, null);
                } else {
                    final Uri noteUri = ContactsContract.Data.CONTENT_URI.buildUpon()
                            .appendPath(Long.toString(oldContact.getNotesId()))
                            .build();
                    context.getContentResolver()
                            .delete(noteUri, null, null);
                }
            }else{
                insertNote(context, newContact, oldContact.getRawContactId());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces rather than updates: every old phone row is deleted by its stored id, then every
     * new entry is inserted. Row ids therefore change even for unchanged numbers. The insert reads
     * the raw contact id from newContact, so it must carry the same id as the old contact.
     */
    public static void editPhone(Context context, final Contact newContact, final Contact oldContact, Uri personUri) {
        deletePhone(context, oldContact, personUri);
        insertPhone(context, newContact, personUri);
    }

    /**
     * E-mail rows are replaced the same way: delete by the old row ids, then insert the new list.
     */
    public static void editMail(Context context, final Contact newContact, final Contact oldContact, Uri personUri) {
        deleteEmailAddress(context, oldContact, personUri);
        insertMail(context, newContact, personUri);
    }

    /**
     * Chat rows are replaced by deleting the old ids and inserting the new entries.
     */
    public static void editChat(Context context, final Contact newContact, final Contact oldContact, Uri personUri) {
        deleteChatAddress(context, oldContact, personUri);
        insertChat(context, newContact, personUri);
    }

    /**
     * Postal rows are replaced by deleting the old ids and inserting the new entries.
     */
    public static void editAddress(Context context, final Contact newContact, final Contact oldContact, Uri personUri) {
        deleteAddress(context, oldContact, personUri);
        insertAddress(context, newContact, personUri);
    }

    /**
     * Organization rows are replaced by deleting the old ids and inserting the new entries.
     */
    public static void editOrganizations(Context context, final Contact newContact, final Contact oldContact, Uri personUri) {
        deleteOrganizations(context, oldContact, personUri);
        insertOrganizations(context, newContact, personUri);
    }

    /**
     * Event rows are replaced by deleting the old ids and inserting the new entries.
     */
    public static void editEvent(Context context, final Contact newContact, final Contact oldContact, Uri personUri) {
        deleteEvent(context, oldContact, personUri);
        insertEvent(context, newContact, personUri);
    }

    /**
     * Deletes the old photo row by getImageId and then inserts a new one. deletePhoto takes the
     * URI before the contact, unlike the other delete methods.
     */
    public static void editPhoto(Context context, final Contact newContact, final Contact oldContact, Uri personUri) {
        deletePhoto(context, personUri, oldContact);
        insertPhoto(context, newContact, personUri);
    }

    /**
     * Deletion uses each old group's membership row id, while insertion uses each new group's
     * group row id.
     */
    public static void editGroup(Context context, final Contact newContact, final Contact oldContact) {
        deleteGroup(context, oldContact);
        insertGroup(context, newContact);
    }

    /**
     * Upsert on phoneBook: it looks up PersonInfo by personId and updates the row if found,
     * otherwise inserts a new one. The image path is replaced only when the new one is not blank,
     * so on update a blank new path keeps the stored one.
     */
    public static void editPersonInfo(Context context, final Long personId, final Boolean flag, final Contact newContact) {
        try {
            Boolean update = true;
            final SQLiteDatabase pDB = context.openOrCreateDatabase("phoneBook", Context.MODE_PRIVATE, null);
            PersonInfo pi = PersonInfoUtility.getPersonInfo(pDB, personId);
            if (pi == null) {
                pi = new PersonInfo();
                update = false;
            }
            if (!Utility.checkSpace(newContact.getBizcaroidImagePath())) {
                pi.setBizcaroidImagePath(newContact.getBizcaroidImagePath());
            }
            pi.setPersonId(personId);
            if (update) PersonInfoUtility.update(pDB, pi);
            else PersonInfoUtility.insert(pDB, pi);
            pDB.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Website rows are replaced by deleting the old ids and inserting the new entries.
     */
    public static void editWebsite(Context context, final Contact newContact, final Contact oldContact, Uri personUri ){
        deleteWebsite(context, oldContact, personUri);
        insertWebsite(context, newContact);
    }

    /**
     * Nickname rows are replaced by deleting the old ids and inserting the new entries.
     */
    public static void editNickname(Context context, final Contact newContact, final Contact oldContact, Uri personUri ){
        deleteNickname(context, oldContact, personUri);
        insertNickname(context, newContact);
    }

    /**
     * Collects the delete operations from the helpers into one batch, applies it, and then removes
     * the PersonInfo row by newContact.getId(). Only the two applyBatch exceptions are caught
     * here; the helper calls and deletePersonInfo's lookup run outside any try in this method.
     */
    public static void deleteContact(Context context, final Contact newContact) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        ArrayList<ContentProviderOperation> cpo = deleteContactAndName(context, newContact);
        if (cpo != null && cpo.size() > 0) {
            operationList.addAll(cpo);
        }
        cpo = deleteNote(context, newContact);
        if (cpo != null && cpo.size() > 0) {
            operationList.addAll(cpo);
        }
        cpo = deletePhone(context, newContact);
        if (cpo != null && cpo.size() > 0) {
            operationList.addAll(cpo);
        }
        cpo = deleteEmail(context, newContact);
        if (cpo != null && cpo.size() > 0) {
            operationList.addAll(cpo);
        }
        cpo = deleteChat(context, newContact);
        if (cpo != null && cpo.size() > 0) {
            operationList.addAll(cpo);
        }
        cpo = deleteAddress(context, newContact);
        if (cpo != null && cpo.size() > 0) {
            operationList.addAll(cpo);
        }
        cpo = deleteOrganization(context, newContact);
        if (cpo != null && cpo.size() > 0) {
            operationList.addAll(cpo);
        }
        cpo = deleteEvent(context, newContact);
        if (cpo != null && cpo.size() > 0) {
            operationList.addAll(cpo);
        }
        cpo = deleteWebsite(context, newContact);
        if (cpo != null && cpo.size() > 0) {
            operationList.addAll(cpo);
        }
        cpo = deleteGroupCpo(context, newContact);
        if (cpo != null && cpo.size() > 0) {
            operationList.addAll(cpo);
        }
        cpo = deletePhoto(context, newContact);
        if (cpo != null && cpo.size() > 0) {
            operationList.addAll(cpo);
        }
        cpo = deleteNickname(context, newContact);
        if (cpo != null && cpo.size() > 0) {
            operationList.addAll(cpo);
        }
        try {
            context.getContentResolver()
                    .applyBatch(ContactsContract.AUTHORITY, operationList);
        } catch (final RemoteException e) {

            e.printStackTrace();
        } catch (final OperationApplicationException e) {

            e.printStackTrace();
        }
        // Runs even when the batch failed, so the PersonInfo row can be removed while the provider
        // rows remain.
        deletePersonInfo(context, newContact.getId());
    }

    /**
     * Deletes each phone's Data row by the id stored on the entry. Callers pass the old contact
     * here, so the ids are those read from the provider. A null list deletes nothing.
     */
    public static void deletePhone(Context context, final Contact newContact, Uri personUri) {
        try {
            if (newContact.getLPhoneNumber() != null) {
                ContentResolver content = context.getContentResolver();
                for (int i = 0; i < newContact.getLPhoneNumber().size(); i++) {
                    content.delete(ContactsContract.Data.CONTENT_URI.buildUpon()
                                    .appendPath(Long.toString(newContact.getLPhoneNumber().get(i).getId()))
                                    .build(),
                            null, null);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes each e-mail Data row by its stored id.
     */
    public static void deleteEmailAddress(Context context, final Contact newContact, Uri personUri) {
        try {
            if (newContact.getLEmailAddress() != null) {
                ContentResolver content = context.getContentResolver();
                for (int i = 0; i < newContact.getLEmailAddress().size(); i++) {
                    content.delete(ContactsContract.Data.CONTENT_URI.buildUpon()
                                    .appendPath(Long.toString(newContact.getLEmailAddress().get(i).getId()))
                                    .build(),
                            null, null);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes each chat Data row by its stored id.
     */
    public static void deleteChatAddress(Context context, final Contact newContact, Uri personUri) {
        try {
            if (newContact.getLChatAddress() != null) {
                ContentResolver content = context.getContentResolver();
                for (int i = 0; i < newContact.getLChatAddress().size(); i++) {
                    content.delete(ContactsContract.Data.CONTENT_URI.buildUpon()
                                    .appendPath(Long.toString(newContact.getLChatAddress().get(i).getId()))
                                    .build(),
                            null, null);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes each postal Data row by its stored id.
     */
    public static void deleteAddress(Context context, final Contact newContact, Uri personUri) {
        try {
            if (newContact.getLAddress() != null) {
                ContentResolver content = context.getContentResolver();
                for (int i = 0; i < newContact.getLAddress().size(); i++) {
                    content.delete(ContactsContract.Data.CONTENT_URI.buildUpon()
                                    .appendPath(Long.toString(newContact.getLAddress().get(i).getId()))
                                    .build(),
                            null, null);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes each organization Data row by its stored id.
     */
    public static void deleteOrganizations(Context context, final Contact newContact, Uri personUri) {
        try {
            if (newContact.getLOrganizations() != null) {
                ContentResolver content = context.getContentResolver();
                for (int i = 0; i < newContact.getLOrganizations().size(); i++) {
                    content.delete(ContactsContract.Data.CONTENT_URI.buildUpon()
                                    .appendPath(Long.toString(newContact.getLOrganizations().get(i).getId()))
                                    .build(),
                            null, null);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes each event Data row by its stored id.
     */
    public static void deleteEvent(Context context, final Contact newContact, Uri personUri) {
        try {
            if (newContact.getLEvent() != null) {
                ContentResolver content = context.getContentResolver();
                for (int i = 0; i < newContact.getLEvent().size(); i++) {
                    content.delete(ContactsContract.Data.CONTENT_URI.buildUpon()
                                    .appendPath(Long.toString(newContact.getLEvent().get(i).getId()))
                                    .build(),
                            null, null);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes by getMembershipId(), the GroupMembership data row, so the group itself is untouched
     * and only the link to this contact goes.
     */
    public static void deleteGroup(Context context, final Contact newContact) {
        try {
            if (newContact.getLGroup() != null) {
                ContentResolver content = context.getContentResolver();
                for (int i = 0; i < newContact.getLGroup().size(); i++) {
                    content.delete(ContactsContract.Data.CONTENT_URI.buildUpon()
                                    .appendPath(Long.toString(newContact.getLGroup().get(i).getMembershipId()))
                                    .build(),
                            null, null);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes the single Data row whose id is getImageId(). Any failure, such as an invalid id, is
     * caught and printed.
     */
    public static void deletePhoto(Context context, Uri personUri, final Contact newContact) {
        try {
            ContentResolver content = context.getContentResolver();
            content.delete(ContactsContract.Data.CONTENT_URI.buildUpon()
                    .appendPath(Long.toString(newContact.getImageId()))
                    .build(), null, null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes the PersonInfo row for personId if one exists; a missing row is not an error. The
     * database is closed either way unless the lookup throws.
     */
    public static void deletePersonInfo(Context context, final Long personId) {
        try {
            final SQLiteDatabase pDB = context.openOrCreateDatabase("phoneBook", Context.MODE_PRIVATE, null);
            PersonInfo pi = PersonInfoUtility.getPersonInfo(pDB, personId);
            if (pi != null) {
                PersonInfoUtility.delete(pDB, pi);
            }
            pDB.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes each website Data row by its stored id.
     */
    public static void deleteWebsite(Context context, final Contact newContact, Uri personUri) {
        try {
            if (newContact.getLWebsite() != null) {
                ContentResolver content = context.getContentResolver();
                for (int i = 0; i < newContact.getLWebsite().size(); i++) {
                    content.delete(ContactsContract.Data.CONTENT_URI.buildUpon()
                                    .appendPath(Long.toString(newContact.getLWebsite().get(i).getId()))
                                    .build(),
                            null, null);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes each nickname Data row by its stored id. A null list deletes nothing.
     */
    public static void deleteNickname(Context context, final Contact newContact, Uri personUri) {
        try {
            if (newContact.getLNickname() != null) {
                ContentResolver content = context.getContentResolver();
                for (int i = 0; i < newContact.getLNickname().size(); i++) {
                    content.delete(ContactsContract.Data.CONTENT_URI.buildUpon()
                                    .appendPath(Long.toString(newContact.getLNickname().get(i).getId()))
                                    .build(),
                            null, null);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
