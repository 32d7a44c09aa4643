/*
 * Reads the Android contacts provider into Contact objects for list, detail, search and index
 * screens. getContact fills one raw contact with every data kind. getContacts, getStarredList and
 * getEventList work in stages: a StructuredName query sets the order, the protected list helpers
 * batch main details into maps keyed by contact id, and a raw-id-to-position map rebuilds the list
 * in name order. getKanaDataList inserts id -1 header rows into a sorted list, and
 * getIndexDataList turns those headers into ListView jump targets. getSearchContactList filters
 * loaded lists in memory, getTypeName and getTypeId convert between type codes and localized
 * labels, and getKanaWhere and its helpers build nameWhere SQL.
 */
package com.melnedor.common.contact;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ListView;

import com.melnedor.common.data.Contact;
import com.melnedor.common.data.Group;
import com.melnedor.common.data.IndexData;
import com.melnedor.common.util.CommonUtility;
import com.melnedor.lib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * All members are static and reach the provider through the Context passed in. The three
 * index-type values below are the matomeType values that checkKanaIndex compares against, and
 * getKanaDataList uses MATOME_ON when no type is given.
 */
@SuppressLint("ParserError")
public class ContactUtility {

	/** INDEXのタイプ・全件 */
	public static int MATOME_OFF = 1;
	/** INDEXのタイプ・あかさアリ */
	public static int MATOME_ON = 0;
	/** INDEXのタイプ・あいうアリ */
	public static int MATOME_KANAYO = 2;

	/**
	 * Returns the _ID of the first raw contact row linked to the aggregate contactId, or 0 when
	 * nothing matches or the query throws. No sort order is given, so when an aggregate has
	 * several raw contacts the provider decides which one comes first.
	 */
	public static long getRawContactId(Context context, long contactId) {
		long rawContId = 0;
		Cursor cur = null;
		try {
			cur = context.getContentResolver().query(
					RawContacts.CONTENT_URI,
					new String[]{RawContacts._ID},
					RawContacts.CONTACT_ID + "=?",
					new String[]{String.valueOf(contactId)}, null);

			// The count check means an unknown contactId leaves the 0 default instead of reading
			// from an empty cursor.
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				rawContId = cur.getLong(cur
						.getColumnIndex(RawContacts._ID));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on both the normal path and the exception path.
			if (cur != null)
				cur.close();
		}
		return rawContId;
	}


	/**
	 * Builds one Contact with full detail for a raw contact id. The RawContacts row is read first,
	 * then one query runs per data kind, each in its own try so a failure in one kind leaves the
	 * others filled. Name, photo and note rows are matched by raw contact id. Every other kind is
	 * matched by the aggregate contact id read in the first step, so those lists also take rows
	 * from other raw contacts joined to the same contact.
	 */
	public static Contact getContact(Context context ,Long rawContactId){
		Contact contact = new Contact();
		try{
			ContentResolver resolver = context.getContentResolver();
			// Deleted raw contacts are excluded. If no row matches, the reads below throw on the
			// empty cursor and the outer catch returns the blank Contact created above.
			Cursor cursor = resolver.query(RawContacts.CONTENT_URI, 
					new String[] { RawContacts._ID, RawContacts.CONTACT_ID ,  
					RawContacts.SEND_TO_VOICEMAIL , RawContacts.CUSTOM_RINGTONE,  
					RawContacts.STARRED , RawContacts.ACCOUNT_TYPE ,
					RawContacts.ACCOUNT_NAME}, 
					RawContacts._ID + " = " + rawContactId + " AND " +
							RawContacts.DELETED + " <> 1" , null, null);
			cursor.moveToFirst();

			// Id and raw contact id both take the RawContacts _ID, while contactId is the
			// aggregate id that the later kinds query by, so this step has to come before them.
			contact.setId(cursor.getLong(cursor.getColumnIndex(RawContacts._ID)));
			contact.setContactId(cursor.getLong(cursor.getColumnIndex(RawContacts.CONTACT_ID)));
			contact.setRawContactId(cursor.getLong(cursor.getColumnIndex(RawContacts._ID)));
			contact.setAccountName(cursor.getString(cursor.getColumnIndex(RawContacts.ACCOUNT_NAME)));
			contact.setAccountType(cursor.getString(cursor.getColumnIndex(RawContacts.ACCOUNT_TYPE)));
			contact.setSendToVoiceMail(cursor.getInt(cursor.getColumnIndex(RawContacts.SEND_TO_VOICEMAIL)));
			contact.setCustomRingtone(cursor.getString(cursor.getColumnIndex(RawContacts.CUSTOM_RINGTONE)));
			contact.setStarred(cursor.getInt(cursor.getColumnIndex(RawContacts.STARRED)));

			cursor.close();

			try{	
				// Only the first StructuredName row is used, and its data _ID is kept as nameId.
				cursor = resolver.query(Data.CONTENT_URI, new String[] { Data._ID, 
						StructuredName.FAMILY_NAME, StructuredName.GIVEN_NAME,
						StructuredName.PHONETIC_FAMILY_NAME , StructuredName.PHONETIC_GIVEN_NAME,
						StructuredName.MIDDLE_NAME, StructuredName.PREFIX, StructuredName.SUFFIX }, 
						Data.MIMETYPE + " = '" + StructuredName.CONTENT_ITEM_TYPE + "'" +
								" AND "+ Data.RAW_CONTACT_ID + " = " + contact.getRawContactId() , null, null);
				if(cursor != null){
					if(cursor.moveToNext()){

						String fullName = "";
						String phoneticFullName = "";
						contact.setNameId(cursor.getLong(cursor.getColumnIndex(Data._ID)));
						contact.setFamilyName(cursor.getString(cursor.getColumnIndex(StructuredName.  FAMILY_NAME)));
						contact.setName(cursor.getString(cursor.getColumnIndex(StructuredName.GIVEN_NAME)));
						contact.setPhoneticFamilyName(cursor.getString(cursor.getColumnIndex(StructuredName.PHONETIC_FAMILY_NAME)));
						contact.setPhoneticName(cursor.getString(cursor.getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME)));
						contact.setMiddleName(cursor.getString(cursor.getColumnIndex(StructuredName.MIDDLE_NAME)));
						contact.setPrefix(cursor.getString(cursor.getColumnIndex(StructuredName.PREFIX)));
						contact.setSuffix(cursor.getString(cursor.getColumnIndex(StructuredName.SUFFIX)));

						// The family-name-first setting picks the display order. With it, the name
						// is family then given joined by two spaces, and the middle name is left
						// out. Without it, the order is given, middle, family, and a separator is
						// added only when something precedes the part. Example: family F, given G,
						// middle M gives "F  G" with the setting and "G  M  F" without it.
						if(CommonUtility.getLocalFamilyNameFirst(context)){
							if(contact.getFamilyName() != null && contact.getFamilyName() != "null") fullName = fullName + contact.getFamilyName();
							if(contact.getName() != null && contact.getName() != "null"){
								if(fullName != "") fullName = fullName + "  ";
								fullName = fullName + contact.getName(); 
							}
						}else{
							if(contact.getName() != null && contact.getName() != "null") fullName = fullName + contact.getName();
							if(contact.getMiddleName() != null && contact.getMiddleName() != "null") {
								if(fullName != "") fullName = fullName + "  ";
								fullName = fullName + contact.getMiddleName(); 
							}

							if(contact.getFamilyName() != null && contact.getFamilyName() != "null") {
								if(fullName != "") fullName = fullName + "  ";
								fullName = fullName + contact.getFamilyName(); 
							}
						}
						contact.setFullName(fullName);

						// The phonetic order follows the phonetic-name setting, not the
						// family-name-first one, so the two full names can be in different orders.
						// Example: phonetic family PF and given PG gives "PF  PG" with the setting
						// and "PG  PF" without it.
						if(CommonUtility.getLocalPhoneticName(context)){
							if(contact.getPhoneticFamilyName() != null && contact.getPhoneticFamilyName() != "null") phoneticFullName = phoneticFullName + contact.getPhoneticFamilyName();
							if(contact.getPhoneticName() != null && contact.getPhoneticName() != "null"){ 
								if(phoneticFullName != "") phoneticFullName = phoneticFullName + "  ";
								phoneticFullName = phoneticFullName + contact.getPhoneticName();
							}
						}else{
							if(contact.getPhoneticName() != null && contact.getPhoneticName() != "null") phoneticFullName = phoneticFullName + contact.getPhoneticName();
							if(contact.getPhoneticFamilyName() != null && contact.getPhoneticFamilyName() != "null") {
								if(phoneticFullName != "") phoneticFullName = phoneticFullName + "  ";
								phoneticFullName = phoneticFullName + contact.getPhoneticFamilyName();
							}
						}
						contact.setPhoneticFullName(phoneticFullName);
					}
					cursor.close();
				}
			}catch(Exception e){e.printStackTrace();}

			try {	
				// Only the first photo row is read; its data _ID and blob are stored.
				cursor = resolver.query(Data.CONTENT_URI, new String[] { Data._ID, Photo.PHOTO }, 
						Data.MIMETYPE + " = '" + Photo.CONTENT_ITEM_TYPE + "'" +
								" AND "+ Data.RAW_CONTACT_ID + " = " + contact.getRawContactId() , null, null);
				if(cursor != null){
					if(cursor.moveToNext()){
						contact.setImageId(cursor.getLong(cursor.getColumnIndex(Data._ID)));
						contact.setImage(cursor.getBlob(cursor.getColumnIndex(Photo.PHOTO)));
					}
					cursor.close();
				} 
			}catch (Exception e) {e.printStackTrace();}

			try {	
				// Phone rows arrive in the provider's default order. The first row becomes the
				// main number, and every row is added with its label resolved by getTypeName kind
				// 1, so a custom type keeps its stored label.
				cursor = resolver.query(Phone.CONTENT_URI,new String[] { Phone._ID,
						Phone.NUMBER, Phone.TYPE, Phone.LABEL }, 
						Phone.CONTACT_ID + " = "+ contact.getContactId(), null, null);
				if(cursor != null){
					int count =0;
					while(cursor.moveToNext()){	
						Long phoneId = cursor.getLong(cursor.getColumnIndex(Phone._ID));
						String number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
						int type = cursor.getInt(cursor.getColumnIndex(Phone.TYPE));
						String label = cursor.getString(cursor.getColumnIndex(Phone.LABEL));
						label = getTypeName(context, type, label, 1);
						// count tracks only whether this is the first row, so later rows do not
						// overwrite the main number.
						if(count == 0) { contact.setMainPhoneNumber(number); }
						contact.setLPhoneNumber(phoneId, number, type, label);
						count ++;
					}
					cursor.close();
				}
			}catch (Exception e) {e.printStackTrace();}

			try {	
				// Works like the phone step: the first email row sets the main address, type and
				// resolved label, and every row goes into the list.
				cursor = resolver.query(Email.CONTENT_URI, new String[] { Email._ID, Email.DATA, Email.TYPE, Email.LABEL }, 
						Email.CONTACT_ID + " = "+ contact.getContactId(), null, null);
				if(cursor != null){
					int count =0;
					while(cursor.moveToNext()){
						Long emailId = cursor.getLong(cursor.getColumnIndex(Email._ID));
						String email = cursor.getString(cursor.getColumnIndex(Email.DATA));
						int type = cursor.getInt(cursor.getColumnIndex(Email.TYPE));
						String label = cursor.getString(cursor.getColumnIndex(Email.LABEL));
						label = getTypeName(context, type, label, 2);
						if(count == 0) {
							contact.setMainMailAddress(email);
							contact.setMainMailType(type);
							contact.setMainMailLabel(label);
						}
						contact.setLEmailAddress(emailId, email, type, label);
						count ++;
					}
					cursor.close();
				}
			}catch (Exception e) {e.printStackTrace();}

			try {	
				// Chat rows store a protocol number. It is prefixed with "pre:" so getChatKindName
				// can map it to a localized name.
				cursor = resolver.query(Data.CONTENT_URI, new String[] { Data._ID, Im.DATA, Im.PROTOCOL }, 
						Data.MIMETYPE + " = '" + Im.CONTENT_ITEM_TYPE + "'" +
								" AND "+ Data.CONTACT_ID + " = " + contact.getContactId() , null, null);
				if(cursor != null){
					while(cursor.moveToNext()){
						Long imId = cursor.getLong(cursor.getColumnIndex(Data._ID));
						String data = cursor.getString(cursor.getColumnIndex(Im.DATA));
						String protocol = "pre:" + cursor.getString(cursor.getColumnIndex(Im.PROTOCOL));
						protocol = getChatKindName(context ,protocol);
						// The protocol column is read again and prefixed the same way, so the
						// stored code looks like "pre:3" and sits next to its display name.
						contact.setLChatAddress(imId, data, ("pre:" + cursor.getString(cursor.getColumnIndex(Im.PROTOCOL))), protocol);
					}
					cursor.close();
				}
			}catch (Exception e) {e.printStackTrace();}

			try {	
				// Each postal row passes its formatted address, its type label resolved with kind
				// 4 and every structured part to setLAddress, so callers can show either form.
				cursor = resolver.query(Data.CONTENT_URI, new String[] { 
						Data._ID, StructuredPostal.FORMATTED_ADDRESS, StructuredPostal.TYPE, StructuredPostal. LABEL,
						StructuredPostal.POSTCODE, StructuredPostal.REGION, StructuredPostal.CITY,
						StructuredPostal.STREET, StructuredPostal.POBOX, StructuredPostal.COUNTRY, 
						StructuredPostal.NEIGHBORHOOD  }, 
						Data.MIMETYPE + " = '" + StructuredPostal.CONTENT_ITEM_TYPE + "'" + 
								" AND "+ Data.CONTACT_ID + " = " + contact.getContactId() , null, null);
				if(cursor!= null){
					while(cursor.moveToNext()){
						Long adId = cursor.getLong(cursor.getColumnIndex(Data._ID));
						String address =  cursor.getString(cursor.getColumnIndex(StructuredPostal.FORMATTED_ADDRESS));
						int type =  cursor.getInt(cursor.getColumnIndex(StructuredPostal.TYPE));
						String label = cursor.getString(cursor.getColumnIndex(StructuredPostal.LABEL));
						label = getTypeName(context, type, label, 4);

						String country = cursor.getString(cursor.getColumnIndex(StructuredPostal.COUNTRY));
						String region = cursor.getString(cursor.getColumnIndex(StructuredPostal.REGION));
						String city = cursor.getString(cursor.getColumnIndex(StructuredPostal.CITY));
						String street =  cursor.getString(cursor.getColumnIndex(StructuredPostal.STREET));
						String pobox = cursor.getString(cursor.getColumnIndex(StructuredPostal.POBOX));
						String neighborhood =  cursor.getString(cursor.getColumnIndex(StructuredPostal.NEIGHBORHOOD));
						String code =  cursor.getString(cursor.getColumnIndex(StructuredPostal.POSTCODE));
						contact.setLAddress(adId, address, type, label, 
								code, region, city, street, pobox, country, neighborhood);

					}
					cursor.close();
				}
			}catch (Exception e) {e.printStackTrace();}

			try {	
				// Organization rows keep company, title and the type label resolved with kind 5.
				cursor = resolver.query(Data.CONTENT_URI, new String[] {
						Data._ID, Organization.COMPANY, Organization.TITLE, 
						Organization.TYPE, Organization.LABEL }, 
						Data.MIMETYPE + " = '" + Organization.CONTENT_ITEM_TYPE + "'" +
								" AND "+ Data.CONTACT_ID + " = " + contact.getContactId() , null, null);
				if(cursor!= null){
					while(cursor.moveToNext()){
						Long orgId = cursor.getLong(cursor.getColumnIndex(Data._ID));
						String company = cursor.getString(cursor.getColumnIndex(Organization.COMPANY));
						String title =  cursor.getString(cursor.getColumnIndex(Organization.TITLE));
						int type = cursor.getInt(cursor.getColumnIndex(Organization. TYPE));
						String label = cursor.getString(cursor.getColumnIndex(Organization.LABEL));
						label = getTypeName(context, type, label, 5);
						contact.setLOrganizations(orgId, company, title, type, label);
					}
					cursor.close();
				}
			}catch (Exception e) {e.printStackTrace();}

			try {	
				// Each non-blank note overwrites the one before, so with several note rows the
				// last non-blank one in cursor order is kept, together with its data _ID.
				cursor = resolver.query(Data.CONTENT_URI, new String[] { Data._ID, Note.NOTE }, 
						Data.MIMETYPE + " = '" + Note.CONTENT_ITEM_TYPE + "'" +
								" AND "+ Data.RAW_CONTACT_ID + " = " + contact.getRawContactId() , null, null);
				if(cursor!= null){
					while(cursor.moveToNext()){

						String notes = cursor.getString(cursor.getColumnIndex(Note.NOTE));

						if(!CommonUtility.checkSpace(notes)){
							contact.setNotesId(cursor.getLong(cursor.getColumnIndex(Data._ID)));
							contact.setNotes(notes);
						}
					}
					cursor.close();
				}
			}catch (Exception e) {e.printStackTrace();}

			try {	
				// Membership rows are read by contact id. Rows for the My Contacts and starred
				// group ids returned by CommonUtility are skipped. Each other group is resolved
				// through GroupUtility.getGroup for its id and name, and is stored together with
				// the membership row's data _ID.
				cursor = resolver.query(Data.CONTENT_URI, new String[] { Data._ID, GroupMembership.GROUP_ROW_ID }, 
						Data.MIMETYPE + " = '" + GroupMembership.CONTENT_ITEM_TYPE + "'" +
								" AND "+ Data.CONTACT_ID + " = " + contact.getContactId() , null, null);
				if(cursor!= null){
					Long myContactsId = CommonUtility.getMyContactsId(context);
					Long starredId = CommonUtility.getStarredId(context);
					while(cursor.moveToNext()){
						Long rowId = cursor.getLong(cursor.getColumnIndex(GroupMembership.GROUP_ROW_ID));

						// Boxed Long values are compared with equals, so ids are matched by value.
						if(!rowId.equals(myContactsId) && !rowId.equals(starredId)){
							Group group = GroupUtility.getGroup(context, cursor.getLong(cursor.getColumnIndex(GroupMembership.GROUP_ROW_ID)));
							contact.setLGroup(group.getId(), cursor.getLong(cursor.getColumnIndex(Data._ID)), group.getName());
						}
					}
					cursor.close();
				}
			}catch (Exception e) {e.printStackTrace();}

			try {
				// Start dates are kept as the stored text; the type label is resolved with kind 7.
				cursor = resolver.query(Data.CONTENT_URI, new String[] { Data._ID, 
						CommonDataKinds.Event.START_DATE, CommonDataKinds.Event.TYPE,
						CommonDataKinds.Event.LABEL }, 
						Data.MIMETYPE + " = '" + CommonDataKinds.Event.CONTENT_ITEM_TYPE + "'" +
								" AND "+ Data.CONTACT_ID + " = " + contact.getContactId() , null, null);
				if(cursor!= null){
					while(cursor.moveToNext()){
						Long eventId = cursor.getLong(cursor.getColumnIndex(Data._ID));
						String startDate = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Event.START_DATE));
						int eventKind = cursor.getInt(cursor.getColumnIndex(CommonDataKinds.Event.TYPE));
						String label = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Event.LABEL));
						label = getTypeName(context, eventKind, label, 7);
						contact.setLEvent(eventId, startDate, eventKind, label);
					}
					cursor.close();
				}
			}catch (Exception e) {e.printStackTrace();}

			try{	
				// Website rows keep url, type and the label resolved with kind 6.
				cursor = resolver.query(Data.CONTENT_URI, new String[] { Data._ID,
						CommonDataKinds.Website.URL, CommonDataKinds.Website.TYPE,
						CommonDataKinds.Website.LABEL }, 
						Data.MIMETYPE + " = '" + CommonDataKinds.Website.CONTENT_ITEM_TYPE + "'" +
								" AND "+ Data.CONTACT_ID + " = " + contact.getContactId() , null, null);
				if(cursor!= null){
					while(cursor.moveToNext()){
						Long websiteId = cursor.getLong(cursor.getColumnIndex(Data._ID));
						String url = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Website.URL));
						int type = cursor.getInt(cursor.getColumnIndex(CommonDataKinds.Website.TYPE));
						String label = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Website.LABEL));
						label = getTypeName(context, type, label, 6);
						contact.setLWebsite(websiteId, url, type, label);
					}
					cursor.close();
				}
			}catch(Exception e){e.printStackTrace();}

			try{
				// Nickname rows that checkSpace reports as blank are skipped; the others keep type
				// and the label resolved with kind 8.
				cursor =  resolver.query(Data.CONTENT_URI, new String[] { Data._ID,
						CommonDataKinds.Nickname.NAME, CommonDataKinds.Nickname.TYPE,
						CommonDataKinds.Nickname.LABEL },
						Data.MIMETYPE + " = '" + CommonDataKinds.Nickname.CONTENT_ITEM_TYPE + "'" +
								" AND "+ Data.CONTACT_ID + " = " + contact.getContactId() , null, null);
				if(cursor!= null){
					while(cursor.moveToNext()){
						String name = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Nickname.NAME));
						if(!CommonUtility.checkSpace(name)){
							Long nicknameId = cursor.getLong(cursor.getColumnIndex(Data._ID));
							int type = cursor.getInt(cursor.getColumnIndex(CommonDataKinds.Nickname.TYPE));
							String label = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Nickname.LABEL));
							label = getTypeName(context, type, label, 8);
							contact.setLNickname(nicknameId, name, type, label);					
						}
					}
					cursor.close();
				}
			}catch(Exception e){e.printStackTrace();}

		}catch(Exception e){e.printStackTrace();}
		return contact;
	}

	/** kind: 1=電話 2=メール 3=チャット 4=住所 5=所属 6=ウェブサイト 7=イベント 8=ニックネーム */
	public static String getTypeName(Context context, int type, String label, int kind) {
		// In ContactsContract, type 0 is TYPE_CUSTOM for every kind here except chat, so the
		// stored label is returned as it is. Chat is excluded because protocol 0 is AIM. Any other
		// type is looked up in the switch for its kind, and an unlisted type or kind gives "".
		// Example: kind 1 with type 2 gives the TYPE_MOBILE string; kind 1 with type 0 and label
		// "Car" gives "Car"; kind 1 with type 12 gives "".
		if (type == 0 && kind != 3) {
			return label;
		} else {
			String name = "";

			// Phone codes 1 to 7 follow Phone.TYPE_HOME through Phone.TYPE_OTHER, the same
			// constants that getTypeId returns for these strings.
			if (kind == 1) {
				switch (type) {
				case 1:
					name = context.getString(R.string.TYPE_HOME);
					break;
				case 2:
					name = context.getString(R.string.TYPE_MOBILE);
					break;
				case 3:
					name = context.getString(R.string.TYPE_WORK);
					break;
				case 4:
					name = context.getString(R.string.TYPE_FAX_WORK);
					break;
				case 5:
					name = context.getString(R.string.TYPE_FAX_HOME);
					break;
				case 6:
					name = context.getString(R.string.TYPE_PAGER);
					break;
				case 7:
					name = context.getString(R.string.TYPE_OTHER);
					break;
				}
			} else if (kind == 2) {
				switch (type) {
				case 1:
					name = context.getString(R.string.TYPE_HOME);
					break;
				case 2:
					name = context.getString(R.string.TYPE_WORK);
					break;
				case 3:
					name = context.getString(R.string.TYPE_OTHER);
					break;
				}
			} else if (kind == 3) {
				// Chat codes are Im protocol numbers from 0 (AIM) to 7 (Jabber), the same mapping
				// getChatKindName applies to its "pre:" strings.
				switch (type) {
				case 0:
					name = context.getString(R.string.PROTOCOL_AIM);
					break;
				case 1:
					name = context.getString(R.string.PROTOCOL_MSN);
					break;
				case 2:
					name = context.getString(R.string.PROTOCOL_YAHOO);
					break;
				case 3:
					name = context.getString(R.string.PROTOCOL_SKYPE);
					break;
				case 4:
					name = context.getString(R.string.PROTOCOL_QQ);
					break;
				case 5:
					name = context.getString(R.string.PROTOCOL_GOOGLE_TALK);
					break;
				case 6:
					name = context.getString(R.string.PROTOCOL_ICQ);
					break;
				case 7:
					name = context.getString(R.string.PROTOCOL_JABBER);
					break;
				}
			} else if (kind == 4) {
				switch (type) {
				case 1:
					name = context.getString(R.string.TYPE_HOME);
					break;
				case 2:
					name = context.getString(R.string.TYPE_WORK);
					break;
				case 3:
					name = context.getString(R.string.TYPE_OTHER);
					break;
				}
			} else if (kind == 5) {
				switch (type) {
				case 1:
					name = context.getString(R.string.TYPE_WORK);
					break;
				case 2:
					name = context.getString(R.string.TYPE_OTHER);
					break;
				}
			} else if (kind == 6) {
				// Website codes 1 to 7 follow the Website type constants from homepage to other.
				switch (type) {
				case 1:
					name = context.getString(R.string.TYPE_HOMEPAGE);
					break;
				case 2:
					name = context.getString(R.string.TYPE_BLOG);
					break;
				case 3:
					name = context.getString(R.string.TYPE_PROFILE);
					break;
				case 4:
					name = context.getString(R.string.TYPE_HOME);
					break;
				case 5:
					name = context.getString(R.string.TYPE_WORK);
					break;
				case 6:
					name = context.getString(R.string.TYPE_FTP);
					break;
				case 7:
					name = context.getString(R.string.TYPE_OTHER);
					break;
				}
			} else if (kind == 7) {
				// Event codes: 1 is anniversary, 2 is other and 3 is birthday, as in the Event
				// type constants.
				switch (type) {
				case 1:
					name = context.getString(R.string.TYPE_ANNIVERSARY);
					break;
				case 2:
					name = context.getString(R.string.TYPE_OTHER);
					break;
				case 3:
					name = context.getString(R.string.TYPE_BIRTHDAY);
					break;
				}
			} else if (kind == 8) {
				// Nickname codes 1 to 5 follow the Nickname type constants from default to
				// initials.
				switch (type) {
				case 1:
					name = context.getString(R.string.TYPE_DEFAULT);
					break;
				case 2:
					name = context.getString(R.string.TYPE_OTHER_NAME);
					break;
				case 3:
					name = context.getString(R.string.TYPE_MAIDEN_NAME);
					break;
				case 4:
					name = context.getString(R.string.TYPE_SHORT_NAME);
					break;
				case 5:
					name = context.getString(R.string.TYPE_INITIALS);
					break;
				}
			}
			return name;
		}
	}

	/**
	 * Reverses getTypeName by comparing the label with the same localized strings and returning
	 * the matching ContactsContract type constant. A label that matches none of them gives the
	 * kind's TYPE_CUSTOM, except for chat, where it gives PROTOCOL_JABBER; a kind outside 1 to 8
	 * gives 0. The comparison is on localized text, so a custom label spelled exactly like a
	 * built-in name comes back as that built-in type.
	 */
	public static int getTypeId(Context context, String label, int kind) {
		if (kind == 1) {
			if (label.equals(context.getString(R.string.TYPE_HOME))) {
				return Phone.TYPE_HOME;
			} else if (label.equals(context.getString(R.string.TYPE_MOBILE))) {
				return Phone.TYPE_MOBILE;
			} else if (label.equals(context.getString(R.string.TYPE_WORK))) {
				return Phone.TYPE_WORK;
			} else if (label.equals(context.getString(R.string.TYPE_FAX_WORK))) {
				return Phone.TYPE_FAX_WORK;
			} else if (label.equals(context.getString(R.string.TYPE_FAX_HOME))) {
				return Phone.TYPE_FAX_HOME;
			} else if (label.equals(context.getString(R.string.TYPE_PAGER))) {
				return Phone.TYPE_PAGER;
			} else if (label.equals(context.getString(R.string.TYPE_OTHER))) {
				return Phone.TYPE_OTHER;
			} else {
				return Phone.TYPE_CUSTOM;
			}
		} else if (kind == 2) {
			if (label.equals(context.getString(R.string.TYPE_HOME))) {
				return Email.TYPE_HOME;
			} else if (label.equals(context.getString(R.string.TYPE_WORK))) {
				return Email.TYPE_WORK;
			} else if (label.equals(context.getString(R.string.TYPE_OTHER))) {
				return Email.TYPE_OTHER;
			} else {
				return Email.TYPE_CUSTOM;
			}
		} else if (kind == 3) {
			if (label.equals(context.getString(R.string.PROTOCOL_AIM))) {
				return Im.PROTOCOL_AIM;
			} else if (label.equals(context.getString(R.string.PROTOCOL_MSN))) {
				return Im.PROTOCOL_MSN;
			} else if (label.equals(context.getString(R.string.PROTOCOL_YAHOO))) {
				return Im.PROTOCOL_YAHOO;
			} else if (label.equals(context.getString(R.string.PROTOCOL_SKYPE))) {
				return Im.PROTOCOL_SKYPE;
			} else if (label.equals(context.getString(R.string.PROTOCOL_QQ))) {
				return Im.PROTOCOL_QQ;
			} else if (label.equals(context.getString(R.string.PROTOCOL_GOOGLE_TALK))) {
				return Im.PROTOCOL_GOOGLE_TALK;
			} else if (label.equals(context.getString(R.string.PROTOCOL_ICQ))) {
				return Im.PROTOCOL_ICQ;
			} else {
				return Im.PROTOCOL_JABBER;
			}
		} else if (kind == 4) {
			if (label.equals(context.getString(R.string.TYPE_HOME))) {
				return StructuredPostal.TYPE_HOME;
			} else if (label.equals(context.getString(R.string.TYPE_WORK))) {
				return StructuredPostal.TYPE_WORK;
			} else if (label.equals(context.getString(R.string.TYPE_OTHER))) {
				return StructuredPostal.TYPE_OTHER;
			} else {
				return StructuredPostal.TYPE_CUSTOM;
			}
		} else if (kind == 5) {
			if (label.equals(context.getString(R.string.TYPE_WORK))) {
				return Organization.TYPE_WORK;
			} else if (label.equals(context.getString(R.string.TYPE_OTHER))) {
				return Organization.TYPE_OTHER;
			} else {
				return Organization.TYPE_CUSTOM;
			}
		} else if (kind == 6) {
			if (label.equals(context.getString(R.string.TYPE_HOMEPAGE))) {
				return Website.TYPE_HOMEPAGE;
			} else if (label.equals(context.getString(R.string.TYPE_BLOG))) {
				return Website.TYPE_BLOG;
			} else if (label.equals(context.getString(R.string.TYPE_PROFILE))) {
				return Website.TYPE_PROFILE;
			} else if (label.equals(context.getString(R.string.TYPE_HOME))) {
				return Website.TYPE_HOME;
			} else if (label.equals(context.getString(R.string.TYPE_WORK))) {
				return Website.TYPE_WORK;				
			} else if (label.equals(context.getString(R.string.TYPE_FTP))) {
				return Website.TYPE_FTP;	
			} else if (label.equals(context.getString(R.string.TYPE_OTHER))) {
				return Website.TYPE_OTHER;								
			} else {
				return Website.TYPE_CUSTOM;
			}
		} else if (kind == 7) {
			if (label.equals(context.getString(R.string.TYPE_ANNIVERSARY))) {
				return Event.TYPE_ANNIVERSARY;
			} else if (label.equals(context.getString(R.string.TYPE_BIRTHDAY))) {
				return Event.TYPE_BIRTHDAY;
			} else if (label.equals(context.getString(R.string.TYPE_OTHER))) {
				return Event.TYPE_OTHER;					
			} else {
				return Event.TYPE_CUSTOM;
			}
		} else if (kind == 8) {
			if (label.equals(context.getString(R.string.TYPE_DEFAULT))) {
				return Nickname.TYPE_DEFAULT;
			} else if (label.equals(context.getString(R.string.TYPE_INITIALS))) {
				return Nickname.TYPE_INITIALS;
			} else if (label.equals(context.getString(R.string.TYPE_MAIDEN_NAME))) {
				return Nickname.TYPE_MAIDEN_NAME;
			} else if (label.equals(context.getString(R.string.TYPE_SHORT_NAME))) {
				return Nickname.TYPE_SHORT_NAME;
			} else if (label.equals(context.getString(R.string.TYPE_OTHER_NAME))) {
				return Nickname.TYPE_OTHER_NAME;					
			} else {
				return Nickname.TYPE_CUSTOM;
			}	
		} else {
			return 0;
		}
	}

	/**
	 * Maps a "pre:"-prefixed protocol code to its localized name. "pre:0" to "pre:6" select AIM
	 * through ICQ. Any other string, including "pre:7", a negative code or the "pre:null" that a
	 * null column produces through string concatenation, gives the Jabber name.
	 */
	public static String getChatKindName(Context context ,String chatKindPre){
		String chatKindName = "";
		if(chatKindPre.equals("pre:0")){
			chatKindName = context.getString(R.string.PROTOCOL_AIM);
		}else if(chatKindPre.equals("pre:1")){
			chatKindName = context.getString(R.string.PROTOCOL_MSN);
		}else if(chatKindPre.equals("pre:2")){
			chatKindName = context.getString(R.string.PROTOCOL_YAHOO);
		}else if(chatKindPre.equals("pre:3")){
			chatKindName = context.getString(R.string.PROTOCOL_SKYPE);
		}else if(chatKindPre.equals("pre:4")){
			chatKindName = context.getString(R.string.PROTOCOL_QQ);
		}else if(chatKindPre.equals("pre:5")){
			chatKindName = context.getString(R.string.PROTOCOL_GOOGLE_TALK);
		}else if(chatKindPre.equals("pre:6")){
			chatKindName = context.getString(R.string.PROTOCOL_ICQ);
		}else {
			chatKindName = context.getString(R.string.PROTOCOL_JABBER);
		}
		return chatKindName;
	}

	/**
	 * Reduces the first character of a name to the character shown on its header row. MATOME_OFF
	 * returns the character unchanged. MATOME_ON folds half-width katakana, full-width katakana
	 * and hiragana, voiced forms included, onto the half-width head of their kana row, and
	 * upper-cases anything else. MATOME_KANAYO converts to half-width katakana without folding.
	 * Any other type upper-cases. The '\0' start value is what callers treat as "no index".
	 */
	public static char checkKanaIndex(char index ,int matomeType){
		char word = '\0';
		if(matomeType == MATOME_OFF){
			word = index;
		}else if(matomeType == MATOME_ON){
			// Example: 'ｲ', 'イ' and 'い' all give 'ｱ'; 'ガ' gives 'ｶ'; 'ぱ' gives 'ﾊ'; 'b' reaches
			// the final branch and gives 'B'.
			if(index == 'ｱ' || index == 'ｲ' || index == 'ｳ' || index == 'ｴ' || index == 'ｵ') {
				word = 'ｱ';
			}else if(index == 'ｶ' || index == 'ｷ' || index == 'ｸ' ||
					index == 'ｹ' || index == 'ｺ' || index == 'ｶ' ||
					index == 'ｷ' || index == 'ｸ' || index == 'ｹ' || index == 'ｺ'){
				word = 'ｶ';
			}else if(index == 'ｻ' || index == 'ｼ' || index == 'ｽ' || index == 'ｾ' ||
					index == 'ｿ' || index == 'ｻ' || index == 'ｼ' || index == 'ｽ' || index == 'ｾ' || index == 'ｿ'){
				word = 'ｻ';
			}else if(index == 'ﾀ' || index == 'ﾁ' || index == 'ﾂ' || index == 'ﾃ' ||
					index == 'ﾄ' || index == 'ﾀ' || index == 'ﾁ' || index == 'ﾂ' ||
					index == 'ﾃ' || index == 'ﾄ'){
				word = 'ﾀ';
			}else if(index == 'ﾅ' || index == 'ﾆ' || index == 'ﾇ' || index == 'ﾈ' || index == 'ﾉ'){
				word = 'ﾅ';
			}else if(index == 'ﾊ' || index == 'ﾋ' || index == 'ﾌ' || index == 'ﾍ' ||
					index == 'ﾎ' || index == 'ﾊ' || index == 'ﾋ' || index == 'ﾌ' ||
					index == 'ﾍ' || index == 'ﾎ' || index == 'ﾊ' || index == 'ﾋ' ||
					index == 'ﾌ' || index == 'ﾍ' || index == 'ﾎ'){
				word = 'ﾊ';
			}else if(index == 'ﾏ' || index == 'ﾐ' || index == 'ﾑ' || index == 'ﾒ' || index == 'ﾓ'){
				word = 'ﾏ';
			}else if(index == 'ﾔ' || index == 'ﾕ' || index == 'ﾖ'){
				word = 'ﾔ';
			}else if(index == 'ﾗ' || index == 'ﾘ' || index == 'ﾙ' || index == 'ﾚ' || index == 'ﾛ'){
				word = 'ﾗ';
			}else if(index == 'ﾜ' || index == 'ｦ' || index == 'ﾝ'){
				word = 'ﾜ';
			}else if(index == 'ア' || index == 'イ' || index == 'ウ' || index == 'エ' || index == 'オ'){
				word = 'ｱ';
			}else if(index == 'カ' || index == 'キ' || index == 'ク' || index == 'ケ' || index == 'コ' ||
					index == 'ガ' || index == 'ギ' || index == 'グ' || index == 'ゲ' || index == 'ゴ'){
				word = 'ｶ';
			}else if(index == 'サ' || index == 'シ' || index == 'ス' || index == 'セ' || index == 'ソ' ||
					index == 'ザ' || index == 'ジ' || index == 'ズ' || index == 'ゼ' || index == 'ゾ'){
				word = 'ｻ';
			}else if(index == 'タ' || index == 'チ' || index == 'ツ' || index == 'テ' || index == 'ト' ||
					index == 'ダ' || index == 'ヂ' || index == 'ヅ' || index == 'デ' || index == 'ド'){
				word = 'ﾀ';
			}else if(index == 'ナ' || index == 'ニ' || index == 'ヌ' || index == 'ネ' || index == 'ノ'){
				word = 'ﾅ';
			}else if(index == 'ハ' || index == 'ヒ' || index == 'フ' || index == 'ヘ' || index == 'ホ' ||
					index == 'バ' || index == 'ビ' || index == 'ブ' || index == 'ベ' || index == 'ボ' ||
					index == 'パ' || index == 'ピ' || index == 'プ' || index == 'ペ' || index == 'ポ'){
				word = 'ﾊ';
			}else if(index == 'マ' || index == 'ミ' || index == 'ム' || index == 'メ' || index == 'モ'){
				word = 'ﾏ';
			}else if(index == 'ヤ' || index == 'ユ' || index == 'ヨ'){
				word = 'ﾔ';
			}else if(index == 'ラ' || index == 'リ' || index == 'ル' || index == 'レ' || index == 'ロ'){
				word = 'ﾗ';
			}else if(index == 'ワ' || index == 'ヲ' || index == 'ン'){
				word = 'ﾜ';
			}else if(index == 'あ' || index == 'い' || index == 'う' || index == 'え' || index == 'お'){
				word = 'ｱ';
			}else if(index == 'か' || index == 'き' || index == 'く' || index == 'け' || index == 'こ' ||
					index == 'が' || index == 'ぎ' || index == 'ぐ' || index == 'げ' || index == 'ご'){
				word = 'ｶ';
			}else if(index == 'さ' || index == 'し' || index == 'す' || index == 'せ' || index == 'そ' ||
					index == 'ざ' || index == 'じ' || index == 'ず' || index == 'ぜ' || index == 'ぞ'){
				word = 'ｻ';
			}else if(index == 'た' || index == 'ち' || index == 'つ' || index == 'て' || index == 'と' ||
					index == 'だ' || index == 'ぢ' || index == 'づ' || index == 'で' || index == 'ど'){
				word = 'ﾀ';
			}else if(index == 'な' || index == 'に' || index == 'ぬ' || index == 'ね' || index == 'の'){
				word = 'ﾅ';
			}else if(index == 'は' || index == 'ひ' || index == 'ふ' || index == 'へ' || index == 'ほ' ||
					index == 'ば' || index == 'び' || index == 'ぶ' || index == 'べ' || index == 'ぼ' ||
					index == 'ぱ' || index == 'ぴ' || index == 'ぷ' || index == 'ぺ' || index == 'ぽ'){
				word = 'ﾊ';
			}else if(index == 'ま' || index == 'み' || index == 'む' || index == 'め' || index == 'も'){
				word = 'ﾏ';
			}else if(index == 'や' || index == 'ゆ' || index == 'よ'){
				word = 'ﾔ';
			}else if(index == 'ら' || index == 'り' || index == 'る' || index == 'れ' || index == 'ろ'){
				word = 'ﾗ';
			}else if(index == 'わ' || index == 'を' || index == 'ん'){
				word = 'ﾜ';
			}else{
				word = Character.toUpperCase(index);
			}
		}else if(matomeType == MATOME_KANAYO){
			// The character is converted from hiragana to full-width katakana and then to
			// half-width, and only the first character of the result is kept. Each kana therefore
			// gets its own header instead of sharing its row's head.
			String kanaString = CommonUtility.zenkakuHiraganaToZenkakuKatakana(String.valueOf(index));
			String kanaHankakuString = CommonUtility.ZenkakuKatakanaToHankakuKatakana.zenkakuKatakanaToHankakuKatakana(kanaString);
			word = kanaHankakuString.charAt(0);
		}else{
			word = Character.toUpperCase(index);
		}
		return word;
	}

	/**
	 * Uses MATOME_ON, so kana are grouped by row and Latin letters are upper-cased.
	 */
	public static List<Contact> getKanaDataList(List<Contact> contactList ,Context context) {
		return getKanaDataList(contactList, context ,MATOME_ON);
	}

	/**
	 * Copies a name-sorted list and inserts a header Contact (id -1, index flag set, word of two
	 * spaces plus the index character) wherever the index character of the sort key changes. The
	 * key is the phonetic full name with the phonetic-name setting, otherwise the family name with
	 * family-name-first, otherwise the lower-cased full name. Only neighbours are compared, so
	 * input sorted by another key splits a group under repeated headers. An empty or null list
	 * gives null; on an exception the list built so far is returned.
	 */
	public static List<Contact> getKanaDataList(List<Contact> contactList ,Context context ,int matomeType){
		List<Contact> contacts = null;
		try {
			if(contactList != null && contactList.size() > 0) {
				contacts = new ArrayList<Contact>();
				// The first contact is handled before the loop to seed beforeIndex, so it gets a
				// header even though there is no previous contact to compare with.
				char beforeIndex = '\0';
				if(CommonUtility.getLocalPhoneticName(context)){
					if(!CommonUtility.checkSpace(contactList.get(0).getPhoneticFullName())){
						beforeIndex = checkKanaIndex(contactList.get(0).getPhoneticFullName().charAt(0) , matomeType);
					}
				}else if(CommonUtility.getLocalFamilyNameFirst(context)) {
					if(!CommonUtility.checkSpace(contactList.get(0).getFamilyName())){
						beforeIndex = checkKanaIndex(contactList.get(0).getFamilyName().charAt(0) , matomeType);
					}
				}else {
					if(!CommonUtility.checkSpace(contactList.get(0).getFullName())){
						beforeIndex = checkKanaIndex(contactList.get(0).getFullName().toLowerCase().charAt(0) , matomeType);
					}
				}
				if(beforeIndex != '\0') {
					Contact item = new Contact();
					item.setId((long)-1);
					item.setIndexFlag(true);
					item.setIndexWord("  " + String.valueOf(beforeIndex));
					contacts.add(item);
				}else if(CommonUtility.getLocalJapanese(context)) {
					Contact item = new Contact();
					item.setId((long)-1);
					item.setIndexFlag(true);
					item.setIndexWord("  #");
					contacts.add(item);
					beforeIndex = '#';
				}
				contacts.add(contactList.get(0));
				// Example with MATOME_ON and phonetic names ｱｵｷ, ｲﾄｳ, ｶﾄｳ: the output is header "
				// ｱ", ｱｵｷ, ｲﾄｳ, header "  ｶ", ｶﾄｳ.
				if(CommonUtility.getLocalPhoneticName(context)){
					for(int i = 1 ; i < contactList.size() ; i ++) {
						if(!CommonUtility.checkSpace(contactList.get(i).getPhoneticFullName())) {
							char index = checkKanaIndex(contactList.get(i).getPhoneticFullName().charAt(0) ,matomeType);
							if(beforeIndex != index) {
								beforeIndex = index;
								Contact item = new Contact();
								item.setId((long)-1);
								item.setIndexFlag(true);
								item.setIndexWord("  " + String.valueOf(beforeIndex));
								contacts.add(item);
							}
						}else {
							if(beforeIndex != '#' && CommonUtility.getLocalJapanese(context)) {
								beforeIndex = '#';
								Contact item = new Contact();
								item.setId((long)-1);
								item.setIndexFlag(true);
								item.setIndexWord("  #");
								contacts.add(item);
							}	
						}	
						contacts.add(contactList.get(i));
					}
				}else if(CommonUtility.getLocalFamilyNameFirst(context)) {
					for(int i = 1 ; i < contactList.size() ; i ++) {	
						if(!CommonUtility.checkSpace(contactList.get(i).getFamilyName())) {
							char index = checkKanaIndex(contactList.get(i).getFamilyName().charAt(0) ,matomeType);
							if(beforeIndex != index) {
								beforeIndex = index;
								Contact item = new Contact();
								item.setId((long)-1);
								item.setIndexFlag(true);
								item.setIndexWord("  " + String.valueOf(beforeIndex));
								contacts.add(item);
							}
						}
						contacts.add(contactList.get(i));
					}
				}else {
					for(int i = 1 ; i < contactList.size() ; i ++) {								
						if(!CommonUtility.checkSpace(contactList.get(i).getFullName())) {
							// The name is lower-cased before checkKanaIndex, and MATOME_ON then
							// upper-cases it, so "abc" and "Abc" share header "A". With MATOME_OFF
							// the header stays lower-case.
							char index = checkKanaIndex(contactList.get(i).getFullName().toLowerCase().charAt(0) ,matomeType);
							if(beforeIndex != index) {
								beforeIndex = index;
								Contact item = new Contact();
								item.setId((long)-1);
								item.setIndexFlag(true);
								item.setIndexWord("  " + String.valueOf(beforeIndex));
								contacts.add(item);
							}
						}
						contacts.add(contactList.get(i));
					}
				}			
			}else {
				contacts = null;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return contacts;
	}

	/**
	 * The flag is not forwarded; the inner kanaFlag is false in both calls, so no header rows are
	 * added. true loads names only, and false also loads the main phone and the photo.
	 */
	public static List<Contact> getContacts(Context context ,Long groupId, String nameWhere , boolean kanaFlag){
		List<Contact> contacts = null;
		if(kanaFlag){
			contacts = getContacts(context, groupId, null, nameWhere, false , false ,false ,false ,false ,false ,false ,false);
		}else{
			contacts = getContacts(context, groupId, null, nameWhere, false , true ,false ,true ,false ,false ,false ,false);
		}
		return contacts;
	}

	/**
	 * Loads every detail kind and forwards kanaFlag, so the result has header rows when it is
	 * true.
	 */
	public static List<Contact> getContactsAll(Context context ,Long groupId, String nameWhere , boolean kanaFlag){
		List<Contact> ability = getContacts(context, groupId, null, nameWhere, kanaFlag , true ,true ,true ,true ,true ,true ,true);
		return ability;
	}

	/**
	 * Builds a group's contact list in display order in three stages: a StructuredName query that
	 * sets the order and collects name parts, batch queries per requested detail keyed by contact
	 * id, and a RawContacts query that builds one Contact per aggregate, which is then reordered
	 * to the name order. groupId -2 means outside every group but My Contacts; -1, -3 and -4 mean
	 * no group filter; any other value is a group row id. Returns null when no name row matches or
	 * on an exception, including unboxing a null groupId.
	 */
	public static List<Contact> getContacts(Context context ,Long groupId,String myProfileName ,String nameWhere ,boolean kanaFlag ,
			boolean phone ,boolean mail ,boolean image ,boolean nickName ,boolean note ,boolean organization ,boolean address){
		List<Contact> contacts = null;
		try{
			ContentResolver resolver = context.getContentResolver();	
			boolean japanese = CommonUtility.getLocalJapanese(context);
			StringBuilder groupWhere = new StringBuilder();
			// -2 turns the membership test around, so the id list built below is excluded rather
			// than required.
			if(groupId == -2L){
				groupWhere.append(" NOT IN (");
			}else{
				groupWhere.append(" IN (");
			}
			boolean deleteComma = false;
			// グループで絞り込むかどうか
			boolean groupFlag = false;
			if(groupId == -2L){
				Long myContactsId = CommonUtility.getMyContactsId(context);
				// For -2, every membership row is read ordered by raw contact id, and each raw
				// contact with a membership in a group other than My Contacts is listed. The sort
				// puts rows of one raw contact next to each other, so the comparison with
				// beforeRawId writes each id once.
				Cursor cur = context.getContentResolver().query(
						Data.CONTENT_URI, new String[] {
							Data.RAW_CONTACT_ID,GroupMembership.GROUP_ROW_ID }, Data.MIMETYPE
							+ "='" + GroupMembership.CONTENT_ITEM_TYPE + "'",
							null,Data.RAW_CONTACT_ID + " ASC");
				long beforeRawId = 0;
				while (cur.moveToNext()) {
					if(!Long.valueOf(cur.getLong(cur.getColumnIndex(GroupMembership.GROUP_ROW_ID))).equals(myContactsId)){
						if (beforeRawId != cur.getLong(cur.getColumnIndex(Data.RAW_CONTACT_ID))) {
							groupWhere.append(String.valueOf(cur.getLong(cur.getColumnIndex(Data.RAW_CONTACT_ID))));
							groupWhere.append(",");			
							deleteComma = true;
						}
						beforeRawId = cur.getLong(cur.getColumnIndex(Data.RAW_CONTACT_ID));
					}
				}
				cur.close();
				groupFlag = true;
			}else if(groupId != -1 && groupId != -3 && groupId != -4) {
				// For a real group id the same check against the previous id lists each member raw
				// contact once.
				String query = GroupMembership.GROUP_ROW_ID+"="+ groupId + " AND " 
						+ Data.MIMETYPE+"='"+GroupMembership.CONTENT_ITEM_TYPE + "'" ; 
				Cursor cur = context.getContentResolver().query(Data.CONTENT_URI, 
						new String[]{Data.RAW_CONTACT_ID}, query, null,Data.RAW_CONTACT_ID + " ASC");
				long beforeRawId = 0;
				while (cur.moveToNext()) {
					if(beforeRawId != cur.getLong(cur.getColumnIndex(Data.RAW_CONTACT_ID))) {
						groupWhere.append(String.valueOf(cur.getLong(cur.getColumnIndex(Data.RAW_CONTACT_ID))));
						groupWhere.append(",");		
						deleteComma = true;
					}
					beforeRawId = cur.getLong(cur.getColumnIndex(Data.RAW_CONTACT_ID));
				}
				cur.close();
				groupFlag = true;
			}

			// The trailing comma is dropped only when an id was written. With none, the fragment
			// is an empty IN list, which SQLite accepts: a real group with no members then matches
			// nothing, and -2 excludes nothing.
			if(deleteComma) groupWhere.deleteCharAt(groupWhere.length() - 1);
			groupWhere.append(") ");

			// nameList maps each raw id to its name parts and also marks ids already seen, and
			// rawList keeps the name-query order. In the Japanese locale the three order lists
			// split that order by phonetic reading.
			HashMap<Long, String[]> nameList = new HashMap<Long, String[]>();
			List<Long> rawList = new ArrayList<Long>();
			List<Long> orderList1 = null;
			List<Long> orderList2 = null;
			List<Long> orderList3 = null;
			if(japanese){
				orderList1 = new ArrayList<Long>();
				orderList2 = new ArrayList<Long>();
				orderList3 = new ArrayList<Long>();
			}
			boolean usingWhere = false;
			StringBuilder contactIdWhere = new StringBuilder();
			contactIdWhere.append(" IN (");
			try{
				String[] projection = new String[] { Data.CONTACT_ID, Data.RAW_CONTACT_ID ,   StructuredName.DISPLAY_NAME , StructuredName.FAMILY_NAME, StructuredName.GIVEN_NAME , StructuredName.PHONETIC_FAMILY_NAME, StructuredName.PHONETIC_GIVEN_NAME};
				String selection =  Data.MIMETYPE + " = '" + StructuredName.CONTENT_ITEM_TYPE + "'";
				if(groupFlag) selection = selection + " AND "+ Data.RAW_CONTACT_ID + groupWhere.toString();
				if(nameWhere != null && !nameWhere.equals("")){
					selection = selection + " AND (" + nameWhere + ")";
				}
				// Rows with a null or empty display name are dropped here, so those contacts never
				// reach the result.
				selection = selection + " AND " + StructuredName.DISPLAY_NAME + " != '' AND " + StructuredName.DISPLAY_NAME + " is not null";
				// The sort from getOrderString sets the final order, because everything later is
				// rearranged to follow rawList.
				String orderBy = getOrderString(context);
				Cursor cur = resolver.query(Data.CONTENT_URI, projection, selection, null, orderBy);

				if(cur != null){
					while(cur.moveToNext()){
						usingWhere = true;
						long rawId = cur.getLong(cur.getColumnIndex(Data.RAW_CONTACT_ID));
						// Only the first name row of each raw contact is used; later rows for the
						// same id are ignored.
						if(nameList.containsKey(rawId)){
						}else{
							rawList.add(rawId);
							// contactIdWhere collects aggregate ids for the detail queries keyed
							// by contact id. An id repeats when several raw contacts of one
							// aggregate have names.
							contactIdWhere.append(String.valueOf(cur.getLong(cur.getColumnIndex(Data.CONTACT_ID))));
							contactIdWhere.append(",");
							String phoneticFamily = cur.getString(cur.getColumnIndex(StructuredName.PHONETIC_FAMILY_NAME));
							String phoneticName = cur.getString(cur.getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME));
							// In the Japanese locale, the first character of the phonetic family
							// name, or of the phonetic given name when that is empty, picks the
							// bucket. A character up to 'z' goes to orderList2, anything above it
							// (kana, for example) to orderList1, and a contact with no reading to
							// orderList3. Example: やまだ sorts first, smith second, a contact
							// without a reading last. The stored reading joins family and given
							// with one space.
							if(japanese){
								StringBuilder phoneticNameJapanese = new StringBuilder();
								char indexCase = '\0';

								if(phoneticFamily != null && !phoneticFamily.equals("")){
									indexCase = phoneticFamily.charAt(0);
									phoneticNameJapanese.append(phoneticFamily);
								}

								if(indexCase != '\0'){
									if(indexCase <= 'z'){
										orderList2.add(rawId);
									}else{
										orderList1.add(rawId);
									}
									if(phoneticName != null && !phoneticName.equals("")){
										phoneticNameJapanese.append(" ");
										phoneticNameJapanese.append(phoneticName);
									}
								}else{
									if(phoneticName != null && !phoneticName.equals("")){
										indexCase = phoneticName.charAt(0);
										phoneticNameJapanese.append(phoneticName);
										if(indexCase <= 'z'){
											orderList2.add(rawId);
										}else{
											orderList1.add(rawId);
										}
									}else{
										orderList3.add(rawId);
									}
								}
								// Japanese entries hold three strings (family, given, combined
								// reading); other locales hold four (family, given, phonetic
								// family, phonetic given). The name-building code below reads them
								// by these positions.
								nameList.put(rawId, new String[]{cur.getString(cur.getColumnIndex(StructuredName.FAMILY_NAME)) , cur.getString(cur.getColumnIndex(StructuredName.GIVEN_NAME)) ,phoneticNameJapanese.toString()});
							}else{
								nameList.put(rawId, new String[]{cur.getString(cur.getColumnIndex(StructuredName.FAMILY_NAME)) , cur.getString(cur.getColumnIndex(StructuredName.GIVEN_NAME)) , phoneticFamily , phoneticName});
							}
						}
					}
				}
				cur.close();
			}catch(Exception e){
				e.printStackTrace();
			}
			// rawList is rebuilt as readings above 'z' first, then readings at or below it, then
			// contacts with no reading, each bucket still in query order.
			if(japanese){
				rawList.clear();
				if(orderList1.size() > 0) rawList.addAll(orderList1);
				if(orderList2.size() > 0) rawList.addAll(orderList2);
				if(orderList3.size() > 0) rawList.addAll(orderList3);
			}
			if(usingWhere) contactIdWhere.deleteCharAt(contactIdWhere.length() - 1);
			contactIdWhere.append(") ");
			StringBuilder rawWhere = new StringBuilder();
			rawWhere.append(" IN (");
			// rawWhere lists the raw ids with commas only between them, for example " IN (4,9,12)
			// ", for the phone and mail helpers and the RawContacts query.
			for(int i = 0; i < rawList.size(); i++){
				rawWhere.append(String.valueOf(rawList.get(i)));
				if(i != rawList.size() - 1) rawWhere.append(",");
			}
			rawWhere.append(") ");
			HashMap<Long, String> emailList = null;
			HashMap<Long, String[]> phoneList = null;
			HashMap<Long, String> nickNameList = null;
			HashMap<Long, String> notesList = null;
			HashMap<Long, String> addressList = null;
			HashMap<Long, String[]> organizationList = null;
			HashMap<Long, byte[]> imageList = null;
			// Phone and mail are filtered by raw ids only when a group filter is active; otherwise
			// those helpers read the whole table, still keyed by contact id. The other detail maps
			// are filtered by contactIdWhere.
			if(phone) phoneList = getPhoneList(context ,groupFlag ,rawWhere.toString());
			if(mail) emailList = getEMailList(context ,groupFlag , rawWhere.toString());
			if(image) imageList = getPhotoList(context ,contactIdWhere.toString());
			if(nickName) nickNameList = getNicknameList(context,contactIdWhere.toString());
			if(note) notesList = getNoteList(context ,contactIdWhere.toString());
			if(organization) organizationList = getOrganizationList(context, contactIdWhere.toString());
			if(address) addressList = getAddressList(context ,contactIdWhere.toString());

			// myProfileName, when given, is a selection fragment ANDed in front of the deleted and
			// raw id conditions.
			String query = myProfileName != null ? myProfileName + " AND " : "" ;
			query = query + RawContacts.DELETED + " <> 1 AND " + RawContacts._ID + 
					rawWhere.toString();
			// Rows are sorted by contact id so that raw contacts of one aggregate sit together.
			// Only the first of each run builds a Contact, so an aggregate with several named raw
			// contacts appears once.
			Cursor rawCursor = resolver.query(RawContacts.CONTENT_URI , 
					new String[]{RawContacts._ID,RawContacts.CONTACT_ID,RawContacts.STARRED}, 
					query, null, RawContacts.CONTACT_ID + " ASC");
			HashMap<Long, Integer> rawHash = new HashMap<Long, Integer>();
			int count = 0;
			List<Contact> rawContacts = null;
			if(rawCursor != null){
				boolean localFamilyNameFirst = CommonUtility.getLocalFamilyNameFirst(context);
				long beforeContactId = 0; 
				while(rawCursor.moveToNext()){	
					if(rawContacts == null) rawContacts = new ArrayList<Contact>();
					Long rawId = rawCursor.getLong(rawCursor.getColumnIndex(RawContacts._ID));
					Long contactId = rawCursor.getLong(rawCursor.getColumnIndex(RawContacts.CONTACT_ID));
					// Long is unboxed against the long beforeContactId, so the ids are compared by
					// value.
					if(contactId != beforeContactId){
						beforeContactId = contactId;
					}else{
						continue;
					}
					Contact contact = new Contact();
					contact.setId(rawId);
					contact.setRawContactId(rawId);
					contact.setContactId(contactId);

					if(nameList.containsKey(rawId)){
						String[] nameStrings = nameList.get(rawId);
						StringBuilder displayName = new StringBuilder();
						StringBuilder phoneticFullName = new StringBuilder();
						// Names are rebuilt with single spaces, unlike the double spaces in
						// getContact: family-name-first gives "family given", otherwise "given
						// family", and blank parts are left out. Outside the Japanese locale the
						// phonetic parts follow the same order; in it, the reading combined
						// earlier is used as it is.
						if(localFamilyNameFirst){
							if(!CommonUtility.checkSpace(nameStrings[0])){ 
								displayName.append(nameStrings[0]);
								displayName.append(" ");
							}
							if(!CommonUtility.checkSpace(nameStrings[1])){ 
								displayName.append(nameStrings[1]);
							}

							if(!japanese){
								if(!CommonUtility.checkSpace(nameStrings[2])){
									phoneticFullName.append(nameStrings[2]);
									phoneticFullName.append(" ");
								}
								if(!CommonUtility.checkSpace(nameStrings[3])){
									phoneticFullName.append(nameStrings[3]);
								}
							}else{
							}
						}else{
							if(!CommonUtility.checkSpace(nameStrings[1])){ 
								displayName.append(nameStrings[1]);
								displayName.append(" ");
							}
							if(!CommonUtility.checkSpace(nameStrings[0])){ 
								displayName.append(nameStrings[0]);
							}
							if(!japanese){
								if(!CommonUtility.checkSpace(nameStrings[3])){
									phoneticFullName.append(nameStrings[3]);
									phoneticFullName.append(" ");
								}
								if(!CommonUtility.checkSpace(nameStrings[2])){
									phoneticFullName.append(nameStrings[2]);
								}
							}
						}
						if(japanese){
							contact.setPhoneticFullName(nameStrings[2]);
						}else{
							contact.setPhoneticFullName(phoneticFullName.toString());
						}
						contact.setFullName(displayName.toString());
					}

					// phoneValue holds the number, the type as text and the stored label. The type
					// is parsed only when checkNumber accepts it, and the label does not go
					// through getTypeName.
					String[] phoneValue = null;
					if(phoneList != null && phoneList.containsKey(contactId)){
						phoneValue = (String[])phoneList.get(contactId);
						if(phoneValue != null){
							contact.setMainPhoneNumber(phoneValue[0]);
							if(CommonUtility.checkNumber(phoneValue[1])) contact.setMainPhoneType(Integer.valueOf(phoneValue[1]));
							contact.setMainPhoneLabel(phoneValue[2]);
						}
					}

					if(emailList != null && emailList.containsKey(contactId)){
						contact.setMainMailAddress(emailList.get(contactId));
						// A primary email id of -1 marks that the main address came from this
						// batch load; getSearchContactList searches the address only when this
						// mark is present.
						contact.setPrimaryEmailid(-1L);
					}
					if(nickNameList != null && nickNameList.containsKey(contactId)){
						contact.setMainNickname(nickNameList.get(contactId));
					}
					if(notesList != null && notesList.containsKey(contactId)){
						contact.setNotes(notesList.get(contactId));
					}
					if(addressList != null && addressList.containsKey(contactId)){
						contact.setMainAddress(addressList.get(contactId));
					}
					if(organizationList != null && organizationList.containsKey(contactId)){
						String[] organizationValues = null;
						organizationValues = (String[])organizationList.get(contactId);
						contact.setMainOrganizationCompany(organizationValues[0]);
						contact.setMainOrganizationTitle(organizationValues[1]);
					}
					if(imageList != null && imageList.containsKey(contactId)){
						try {
							byte[] buf= (byte[]) imageList.get(contactId);
							if(buf != null) contact.setImage(buf);
						}catch (Exception e) {}
					}

					// rawHash records each Contact's position in rawContacts so the loop below can
					// pick them in rawList order.
					rawHash.put(rawId, count);
					count ++;
					rawContacts.add(contact);
				}
				rawCursor.close();
			}
			// Walking rawList restores the name or bucket order. Raw ids with no built Contact,
			// such as deleted ones or second raw contacts of an aggregate, are skipped. An empty
			// rawList leaves contacts null.
			if(rawList.size()> 0) contacts = new ArrayList<Contact>();
			for(int i = 0; i < rawList.size(); i++){
				long key = rawList.get(i);
				if(rawHash.containsKey(key)){
					contacts.add(rawContacts.get((rawHash.get(key))));
				}
			}
			nameList.clear();
			if(phoneList !=null) phoneList.clear();
			if(emailList != null) emailList.clear(); 
			if(imageList != null) imageList.clear();
			if(nickNameList != null) nickNameList.clear();
			if(notesList != null) notesList.clear();
			if(organizationList != null) organizationList.clear();
			if(addressList != null) addressList.clear();
			rawHash.clear();
			// Header rows are added last, to the list that is already ordered, which
			// getKanaDataList depends on.
			if(kanaFlag) contacts = getKanaDataList(contacts, context);
		}catch(Exception e){
			e.printStackTrace();
		}
		return contacts;
	}

	/**
	 * Starred contacts with names and photos, without a name filter or header rows.
	 */
	public static List<Contact> getStarredList(Context context){
		List<Contact> contactList = getStarredList(context, null ,false ,false ,false ,true);
		return contactList;
	}

	/**
	 * Starred contacts with names and photos, an optional name filter and optional header rows.
	 */
	public static List<Contact> getStarredList(Context context ,String nameWhere ,boolean kanaFlag){
		List<Contact> contactList = getStarredList(context , nameWhere ,kanaFlag ,false ,false ,true);
		return contactList;
	}

	/**
	 * Lists starred contacts. RawContacts with STARRED set give one Contact per aggregate, a
	 * StructuredName query filtered by nameWhere and ordered by getOrderString supplies names and
	 * order, and phone, mail and photo are merged in when their flags are set. Only Contacts whose
	 * raw id came back from the name query are returned, in that query's order, so nameWhere
	 * narrows the result even though the starred query ignores it.
	 */
	public static List<Contact> getStarredList(Context context ,String nameWhere ,boolean kanaFlag ,boolean phoneFlag ,boolean mailFlag ,boolean imageFlag){
		List<Contact> contacts = null;
		try {
			ContentResolver resolver = context.getContentResolver();	
			Cursor rawCursor = null;
			List<Long> rawList = new ArrayList<Long>();			
			HashMap<Long, String[]> nameList = new HashMap<Long, String[]>();
			HashMap<Long, Integer> rawHash = new HashMap<Long, Integer>();
			String selection = "";
			// nameWhere is wrapped in parentheses and placed in front of the name query's
			// selection.
			if(nameWhere != null && !nameWhere.equals("")){
				selection = "(" + nameWhere + ") AND ";
			}
			rawCursor = resolver.query(RawContacts.CONTENT_URI , 
					new String[]{RawContacts._ID,RawContacts.CONTACT_ID,RawContacts.STARRED}, RawContacts.STARRED + "<>0", null,RawContacts.CONTACT_ID + " ASC");

			StringBuilder contactIdWhere = new StringBuilder();
			StringBuilder rawIdWhere = new StringBuilder();
			List<Contact> rawContacts = null;
			// Only the first raw contact of each aggregate, in contact id order, becomes a
			// Contact; its contact id and raw id go into the two IN lists used by the detail and
			// name queries.
			if(rawCursor != null && rawCursor.getCount() > 0){
				contactIdWhere.append(" IN (");
				rawIdWhere.append(" IN(");
				long beforeContactId = 0; 
				while(rawCursor.moveToNext()){	
					if(rawContacts == null) rawContacts = new ArrayList<Contact>();
					Long rawId = rawCursor.getLong(rawCursor.getColumnIndex(RawContacts._ID));
					Long contactId = rawCursor.getLong(rawCursor.getColumnIndex(RawContacts.CONTACT_ID));
					if(contactId != beforeContactId){
						beforeContactId = contactId;
					}else{
						continue;
					}
					Contact contact = new Contact();
					contact.setId(rawId);
					contact.setRawContactId(rawId);
					contact.setContactId(contactId);
					rawContacts.add(contact);
					contactIdWhere.append(String.valueOf(contactId));
					rawIdWhere.append(String.valueOf(rawId));
					contactIdWhere.append(",");
					rawIdWhere.append(",");
				}
				// Drops the trailing commas; the count check above ensures at least one row was
				// read.
				contactIdWhere = contactIdWhere.deleteCharAt(contactIdWhere.length() - 1);
				rawIdWhere = rawIdWhere.deleteCharAt(rawIdWhere.length() - 1);
				contactIdWhere.append(")");
				rawIdWhere.append(")");
				rawCursor.close();
			}
			try{
				Cursor cur = resolver.query(Data.CONTENT_URI, 
						new String[] { Data.RAW_CONTACT_ID , StructuredName.DISPLAY_NAME , StructuredName.FAMILY_NAME, StructuredName.GIVEN_NAME , StructuredName.PHONETIC_FAMILY_NAME, StructuredName.PHONETIC_GIVEN_NAME}, selection + Data.MIMETYPE + " = '" + StructuredName.CONTENT_ITEM_TYPE + "'" +
								" AND "+ Data.RAW_CONTACT_ID + rawIdWhere.toString(), null, ContactUtility.getOrderString(context));
				if(cur != null){
					while(cur.moveToNext()){
						long rawId = cur.getLong(cur.getColumnIndex(Data.RAW_CONTACT_ID));
						// Keeps the first row per raw id that has a display name, and rawList
						// takes the ids in sort order.
						if(!nameList.containsKey(rawId)){
							if(cur.getString(cur.getColumnIndex(StructuredName.DISPLAY_NAME)) != null &&
									cur.getString(cur.getColumnIndex(StructuredName.DISPLAY_NAME)) != ""){
								rawList.add(rawId);
								nameList.put(rawId, new String[]{cur.getString(cur.getColumnIndex(StructuredName.FAMILY_NAME)) , cur.getString(cur.getColumnIndex(StructuredName.GIVEN_NAME)),
										cur.getString(cur.getColumnIndex(StructuredName.PHONETIC_FAMILY_NAME)) , cur.getString(cur.getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME))});										
							}
						}
					}
				}
				cur.close();
			}catch(Exception e){
				e.printStackTrace();
			}
			HashMap<Long, String[]> phoneList = null;			
			// With the raw id list as the filter, phone and mail are limited to the starred raw
			// contacts; photos are looked up by contact id.
			if(phoneFlag) phoneList = getPhoneList(context ,true ,rawIdWhere.toString());

			HashMap<Long, String> emailList = null;
			if(mailFlag) emailList = getEMailList(context ,true ,rawIdWhere.toString());

			HashMap<Long, byte[]> imageList = null;
			if(imageFlag)	imageList = getPhotoList(context ,contactIdWhere.toString());	

			boolean localFamilyNameFirst = CommonUtility.getLocalFamilyNameFirst(context);
			for(int i = 0 ; i < rawContacts.size(); i ++){
				String[] nameValues = null;
				if(nameList.containsKey(rawContacts.get(i).getRawContactId())){
					nameValues = (String[])nameList.get(rawContacts.get(i).getRawContactId());
					StringBuilder displayName = new StringBuilder();
					StringBuilder phoneticFullName = new StringBuilder();
					// Names are joined with single spaces as in getContacts, but here the phonetic
					// name follows the family-name-first setting in every locale.
					if(localFamilyNameFirst){
						if(!CommonUtility.checkSpace(nameValues[0])){ 
							displayName.append(nameValues[0]);
							displayName.append(" ");
						}

						if(!CommonUtility.checkSpace(nameValues[1])){ 
							displayName.append(nameValues[1]);
						}

						if(!CommonUtility.checkSpace(nameValues[2])){
							phoneticFullName.append(nameValues[2]);
							phoneticFullName.append(" ");
						}
						if(!CommonUtility.checkSpace(nameValues[3])){
							phoneticFullName.append(nameValues[3]);
						}
					}else{
						if(!CommonUtility.checkSpace(nameValues[1])){ 
							displayName.append(nameValues[1]);
							displayName.append(" ");
						}
						if(!CommonUtility.checkSpace(nameValues[0])){ 
							displayName.append(nameValues[0]);
						}
						if(!CommonUtility.checkSpace(nameValues[3])){
							phoneticFullName.append(nameValues[3]);
							phoneticFullName.append(" ");
						}
						if(!CommonUtility.checkSpace(nameValues[2])){
							phoneticFullName.append(nameValues[2]);
						}
					}

					rawContacts.get(i).setFullName(displayName.toString());
					rawContacts.get(i).setPhoneticFullName(phoneticFullName.toString());
				}

				String[] phoneValue = null;
				if(phoneList != null && phoneList.containsKey(rawContacts.get(i).getContactId())){
					phoneValue = (String[])phoneList.get(rawContacts.get(i).getContactId());
					if(phoneValue != null) {
						rawContacts.get(i).setMainPhoneNumber(phoneValue[0]);
						// The type is parsed only when checkNumber accepts the text, leaving the
						// main phone type unset otherwise.
						if(CommonUtility.checkNumber(phoneValue[1])) rawContacts.get(i).setMainPhoneType(Integer.valueOf(phoneValue[1]));
						rawContacts.get(i).setMainPhoneLabel(phoneValue[2]);
					}
				}

				String email =null;
				if(emailList != null && emailList.containsKey(rawContacts.get(i).getContactId())){
					email = (String)emailList.get(rawContacts.get(i).getContactId());
					rawContacts.get(i).setMainMailAddress(email);
					rawContacts.get(i).setPrimaryEmailid(-1L);
				}

				if(imageList != null && imageList.containsKey(rawContacts.get(i).getContactId())){
					try {
						byte[] buf= imageList.get(rawContacts.get(i).getContactId());
						if(buf != null) rawContacts.get(i).setImage(buf);
					}catch (Exception e) {}
				}
				// Every built Contact gets its position recorded, whether or not it had a name
				// row.
				rawHash.put(rawContacts.get(i).getRawContactId(), i );
			}
			rawCursor.close();
			contacts = null;
			// Collects only the Contacts whose raw id the name query returned, in that query's
			// order.
			for(int i = 0 ; i < rawList.size() ; i++){
				Long rawId = rawList.get(i);
				if(rawHash.containsKey(rawId)){
					if(contacts == null) contacts = new ArrayList<Contact>();
					contacts.add(rawContacts.get((rawHash.get(rawId))));
				}
			}
			for(int i = 0 ; i< rawContacts.size(); i ++){
				if(contacts == null) contacts = new ArrayList<Contact>();
				if(!rawHash.containsKey(rawContacts.get(i).getId())){
					contacts.add(rawContacts.get(i));
				}
			}

			nameList.clear();
			if(phoneList !=null) phoneList.clear();
			if(emailList != null) emailList.clear(); 
			if(imageList != null) imageList.clear(); 
			rawHash.clear();
			// Header rows are added after ordering, as getKanaDataList requires.
			if(kanaFlag) contacts = getKanaDataList(contacts, context);
		}catch(Exception e){
			e.printStackTrace();
		}
		return contacts;
	}

	/**
	 * Returns the ORDER BY clause for StructuredName rows, using the provider's LOCALIZED
	 * collation. With the phonetic-name setting: the phonetic family name, or the phonetic given
	 * name when the family part is null or empty, then the phonetic given name. With
	 * family-name-first: the family name. Otherwise: the upper-cased given name, falling back to
	 * the upper-cased family name. Example: a row with only phonetic given name PG sorts as if its
	 * family reading were PG.
	 */
	public static String getOrderString(Context context){
		String nameOrder = "";
		if(CommonUtility.getLocalPhoneticName(context)){
			nameOrder = "ifnull(nullif("+StructuredName.PHONETIC_FAMILY_NAME + ",''),"+ StructuredName.PHONETIC_GIVEN_NAME +") COLLATE LOCALIZED ASC, " +
					StructuredName.PHONETIC_GIVEN_NAME + " COLLATE LOCALIZED ASC";
		}else{
			if(CommonUtility.getLocalFamilyNameFirst(context)){
				nameOrder = StructuredName.FAMILY_NAME + " COLLATE LOCALIZED ASC";
			}else{
				nameOrder = "ifnull(nullif(upper("+StructuredName.GIVEN_NAME + "), ''), upper("+ StructuredName.FAMILY_NAME + ")) COLLATE LOCALIZED ASC";
			}
		}
		return nameOrder;
	}

	/**
	 * Maps each contact id to its first email address, meaning the row with the lowest email data
	 * _ID. With rawFlag, query (an " IN (...)" fragment) limits rows to those raw contacts;
	 * without it every email row is read. Rows come sorted by contact id, so a change from
	 * beforeContId marks the first row of the next contact. A failed query gives an empty map.
	 */
	protected static HashMap<Long,String> getEMailList(Context context ,boolean rawFlag ,String query){
		HashMap<Long,String> emailList = new HashMap<Long,String>();
		Cursor emailCursor = null;
		try{
			String selection = "";
			if(rawFlag) selection = Data.RAW_CONTACT_ID + query.toString();
			else selection = null;
			emailCursor = context.getContentResolver().query(Email.CONTENT_URI, 
					new String[] { Email.CONTACT_ID , Email.DATA , Email._ID }, selection, null, Email.CONTACT_ID + " ASC, " + Email._ID + " ASC");
			if(emailCursor != null){
				long beforeContId = 0;
				while(emailCursor.moveToNext()) {
					long contId = emailCursor.getLong(emailCursor
							.getColumnIndex(Data.CONTACT_ID));
					// beforeContId starts at 0, so the first row always counts unless its contact
					// id is 0.
					if (contId != beforeContId) {
						emailList.put(contId, emailCursor.getString(emailCursor.
								getColumnIndex(Email.DATA)));						
					}
					beforeContId = contId;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			if (emailCursor != null){
				emailCursor.close();
			}
		}
		return emailList;
	}

	/**
	 * Maps each contact id to {number, type as text, label} from its lowest-_ID phone row,
	 * filtered by raw ids only when rawFlag is set. Exceptions are swallowed, so a failure returns
	 * whatever was collected.
	 */
	protected static HashMap<Long,String[]> getPhoneList(Context context ,boolean rawFlag ,String query){
		Cursor phoneCursor = null;
		HashMap<Long,String[]> phoneList = new HashMap<Long,String[]>();
		try{
			String selection = "";
			if(rawFlag) selection = Data.RAW_CONTACT_ID + query;
			else selection = null;
			phoneCursor = context.getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.CONTACT_ID ,  Phone.NUMBER, Phone.TYPE, Phone.LABEL }, 
					selection, null, Phone.CONTACT_ID + " ASC, " + Phone._ID + " ASC");
			if(phoneCursor != null){
				long beforeContId = 0;
				while(phoneCursor.moveToNext()) {
					long contId = phoneCursor.getLong(phoneCursor.getColumnIndex(Phone.CONTACT_ID));
					// The type column is read with getString, so callers get the number as text
					// and parse it themselves.
					if (contId != beforeContId) {
						String[] phoneData ={
								phoneCursor.getString(phoneCursor.getColumnIndex(Phone.NUMBER)),
								phoneCursor.getString(phoneCursor.getColumnIndex(Phone.TYPE)),
								phoneCursor.getString(phoneCursor.getColumnIndex(Phone.LABEL))};
						phoneList.put(contId,phoneData);						
					}
					beforeContId = contId;
				}
			}
		}catch(Exception e){
		}finally{
			if(phoneCursor != null) phoneCursor.close();
		}
		return phoneList;
	}

	/**
	 * Maps each contact id to its first nickname that checkSpace accepts and that is not the text
	 * "null". query is a contact id IN fragment. beforeContId advances only once a value is
	 * stored, so a blank first row lets the next row of the same contact be tried. Example:
	 * contact 7 with rows "" then "Ace" maps to "Ace", and a third row for 7 is skipped.
	 */
	protected static HashMap<Long,String> getNicknameList(Context context ,String query){
		HashMap<Long,String> nicknameList = new HashMap<Long,String>();
		Cursor nicknameCursor = null;
		try{
			nicknameCursor = context.getContentResolver().query(Data.CONTENT_URI,
					new String[] { Data.CONTACT_ID, Nickname.NAME },
					Data.MIMETYPE + " = '" + Nickname.CONTENT_ITEM_TYPE + "'" +
							" AND "+ Data.CONTACT_ID + query , null, Data.CONTACT_ID + " ASC");								
			if(nicknameCursor != null){
				long beforeContId = 0;
				while(nicknameCursor.moveToNext()) {
					long contId = nicknameCursor.getLong(nicknameCursor.getColumnIndex(Data.CONTACT_ID));
					boolean addFlag = false;
					if (contId != beforeContId) {
						String nickname = nicknameCursor.getString(nicknameCursor.getColumnIndex(Nickname.NAME));
						if(!CommonUtility.checkSpace(nickname) && !nickname.equals("null")){
							nicknameList.put(contId,nickname);	
							addFlag = true;
						}						
					}else{
						addFlag = true;
					}
					if(addFlag) beforeContId = contId;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(nicknameCursor != null) nicknameCursor.close();
		}
		return nicknameList;
	}

	/**
	 * Uses the same first-usable-row scheme as getNicknameList. A row counts when either its
	 * company or its title is non-blank and not "null", and the pair is stored as read, so one of
	 * the two may still be blank or null.
	 */
	protected static HashMap<Long,String[]> getOrganizationList(Context context ,String query){
		HashMap<Long,String[]> organizationList = new HashMap<Long,String[]>();
		Cursor organizationCursor = null;
		try{
			organizationCursor = context.getContentResolver().query(Data.CONTENT_URI,
					new String[] { Data.CONTACT_ID ,  Organization.COMPANY, Organization.TITLE },
					Data.MIMETYPE + " = '" + Organization.CONTENT_ITEM_TYPE + "'" +
							" AND "+ Data.CONTACT_ID + query , null, Data.CONTACT_ID + " ASC");
			if(organizationCursor != null){
				long beforeContId = 0;
				while(organizationCursor.moveToNext()) {
					long contId = organizationCursor.getLong(organizationCursor.getColumnIndex(Data.CONTACT_ID));
					boolean addFlag = false;
					if (contId != beforeContId) {
						String companyString = organizationCursor.getString(organizationCursor.getColumnIndex(Organization.COMPANY));
						String organizationString = organizationCursor.getString(organizationCursor.getColumnIndex(Organization.TITLE));
						// && binds tighter than ||, so each field is tested on its own and either
						// one qualifies the row.
						if(!CommonUtility.checkSpace(companyString) && !companyString.equals("null") ||
								!CommonUtility.checkSpace(organizationString) && !organizationString.equals("null")){
							String[] date = new String[] { 
									organizationCursor.getString(organizationCursor.getColumnIndex(Organization.COMPANY)), 
									organizationCursor.getString(organizationCursor.getColumnIndex(Organization.TITLE)) };
							organizationList.put(contId,date);
							addFlag = true;
						}					
					}else{
						addFlag = true;
					}
					if(addFlag) beforeContId = contId;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(organizationCursor!= null) organizationCursor.close();
		}
		return  organizationList;
	}

	/**
	 * Maps each contact id to its first formatted address that is non-blank and not "null", with
	 * the same advance-only-on-store rule as getNicknameList.
	 */
	protected static HashMap<Long, String> getAddressList(Context context ,String query){
		HashMap<Long, String> addressList = new HashMap<Long, String>();
		Cursor addressCursor = null;
		try{
			addressCursor = context.getContentResolver().query(Data.CONTENT_URI,
					new String[] { Data.CONTACT_ID, StructuredPostal.FORMATTED_ADDRESS },
					Data.MIMETYPE + " = '" + StructuredPostal.CONTENT_ITEM_TYPE + "'" +
							" AND "+ Data.CONTACT_ID + query , null, Data.CONTACT_ID + " ASC");
			if(addressCursor != null){
				long beforeContId = 0;
				while(addressCursor.moveToNext()) {
					long contId = addressCursor.getLong(addressCursor
							.getColumnIndex(Data.CONTACT_ID));
					boolean addFlag = false;
					if (contId != beforeContId) {
						String address = addressCursor.getString(addressCursor.getColumnIndex(StructuredPostal.FORMATTED_ADDRESS));
						if(!CommonUtility.checkSpace(address) && !address.equals("null")){
							addressList.put(contId, addressCursor.getString(addressCursor.getColumnIndex(StructuredPostal.FORMATTED_ADDRESS)));
							addFlag = true;
						}
					}else{
						addFlag = true;
					}
					if(addFlag)	beforeContId = contId;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{		
			if(addressCursor != null) addressCursor.close();
		}
		return addressList;
	}
	
	/**
	 * Turns a raw id IN fragment into a contact id IN fragment by looking up each raw contact's
	 * aggregate. " IN (" is five characters long, so a comma goes before every id except the
	 * first. Example: " IN (3,5) " for two raw contacts of contact 10 gives " IN (10,10) "; no
	 * rows give " IN () ".
	 */
	private static String getContactIdWhere(Context context ,String rawIdWhere){
		StringBuilder where = new StringBuilder(" IN (");
		Cursor cur = null;
		try{
			cur = context.getContentResolver().query(RawContacts.CONTENT_URI,
					new String[]{RawContacts.CONTACT_ID}, RawContacts._ID + rawIdWhere, null, null);
			while(cur != null && cur.moveToNext()){
				if(where.length() > 5) where.append(",");
				where.append(cur.getLong(cur.getColumnIndex(RawContacts.CONTACT_ID)));
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cur != null) cur.close();
		}
		where.append(") ");
		return where.toString();
	}

	/**
	 * Maps each contact id to its first non-null photo blob; null blobs are filtered in SQL and
	 * checked again below. Unlike the nickname helper, beforeContId advances on every row.
	 * Exceptions are swallowed, leaving the map as collected so far.
	 */
	protected static HashMap<Long, byte[]> getPhotoList(Context context ,String query){
		HashMap<Long, byte[]> photoList = new HashMap<Long, byte[]>();
		Cursor photoCursor = null;
		try{
			photoCursor = context.getContentResolver().query(Data.CONTENT_URI,
					new String[] { Data.CONTACT_ID , Photo.PHOTO },
					Data.MIMETYPE + " = '" + Photo.CONTENT_ITEM_TYPE + "'" +
							" AND "+ Data.CONTACT_ID + query + " AND " + Photo.PHOTO + " is not null", null, Data.CONTACT_ID + " ASC");								
			if(photoCursor != null){
				long beforeContId = 0;
				while(photoCursor.moveToNext()) {
					long contId = photoCursor.getLong(photoCursor
							.getColumnIndex(Data.CONTACT_ID));
					if (contId != beforeContId) {
						byte[] image = photoCursor.getBlob(photoCursor.getColumnIndex(Photo.PHOTO));
						if(image != null) photoList.put(contId, image);
					}
					beforeContId = contId;
				}
			}
		}catch(Exception e){
		}finally{	
			if(photoCursor != null) photoCursor.close();
		}
		return photoList;
	}
	
	/**
	 * Maps each contact id to its first note that is non-blank and not "null"; a blank row lets
	 * the next row of the same contact be tried.
	 */
	protected static HashMap<Long,String> getNoteList(Context context ,String query){
		HashMap<Long,String> notesList = new HashMap<Long,String>();
		Cursor noteCursor= null;
		try{
			noteCursor = context.getContentResolver().query(Data.CONTENT_URI,
					new String[] { Data.CONTACT_ID, Note.NOTE },
					Data.MIMETYPE + " = '" + Note.CONTENT_ITEM_TYPE + "'" +
							" AND "+ Data.CONTACT_ID + query , null, Data.CONTACT_ID + " ASC");
			if (noteCursor != null){
				long beforeContId = 0;
				while (noteCursor.moveToNext()) {
					long contId = noteCursor.getLong(noteCursor
							.getColumnIndex(Data.CONTACT_ID));
					boolean addFlag = false;
					if (contId != beforeContId) {
						String note = noteCursor.getString(noteCursor.getColumnIndex(Note.NOTE));
						if(!CommonUtility.checkSpace(note) && !note.equals("null")){
							notesList.put(contId, noteCursor.getString(noteCursor.getColumnIndex(Note.NOTE)));
							addFlag = true;
						}
					}else{
						addFlag = true;
					}
					if(addFlag) beforeContId = contId;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			if (noteCursor != null){	
				noteCursor.close();
			}
		}
		return notesList;
	}

	/**
	 * Searches name, main phone, mail and nickname.
	 */
	public static List<Contact> getSearchContactList(Context context ,List<Contact> list ,String text){
		List<Contact> contacts = getSearchContactList(context ,list ,text , true , true , true ,false ,false ,false);
		return contacts;
	}

	/**
	 * Also searches notes, organization and address.
	 */
	public static List<Contact> getSearchContactListAll(Context context ,List<Contact> list ,String text){
		List<Contact> contacts = getSearchContactList(context ,list ,text , true , true , true ,true ,true ,true);
		return contacts;
	}

	/**
	 * Filters a loaded list in memory and returns the matching Contact objects. These are the same
	 * instances as in list, with their search-word fields changed. Blank text returns list itself,
	 * a null list gives null, and no match gives null. Text shaped like a phone number is matched
	 * only against main phone and address. Text that passes checkAtoZ is matched against
	 * lower-cased fields. Anything else is matched as kana in three forms.
	 */
	public static List<Contact> getSearchContactList(Context context ,List<Contact> list ,String text , boolean phoneFlag ,boolean mailFlag ,boolean nickNameFlag ,boolean noteFlag ,boolean organizationFlag ,boolean addressFlag){
		List<Contact> contacts = null;
		try{
			if(CommonUtility.checkSpace(text)) return list;
			if(list == null) return null;
			// The method returns inside this block even when nothing matches, so the other fields
			// are never searched for a phone-shaped text.
			if(phoneFlag && !CommonUtility.checkSpace(text)){
				if(CommonUtility.checkPhoneNumber(text)){
					for(int i = 0 ;i < list.size() ;i ++){			
						String searchString = "";	
						boolean matching = false;
						if(!CommonUtility.checkSpace(list.get(i).getMainPhoneNumber())){
							// Hyphens are removed from the stored number only. Example: text 1234
							// matches 03-1234-5678, and the hyphenated number becomes the search
							// word.
							if(list.get(i).getMainPhoneNumber().replace("-", "").indexOf(text) != -1){
								matching = true;
								searchString = list.get(i).getMainPhoneNumber();
							}
						}
						if(!matching && addressFlag && !CommonUtility.checkSpace(list.get(i).getMainAddress())){
							if(list.get(i).getMainAddress().indexOf(text) != -1){
								matching = true;
								searchString = list.get(i).getMainAddress();
							}
						}
						if(matching){
							if(contacts == null) contacts = new ArrayList<Contact>();
							list.get(i).setSearchWordFlag(true);
							list.get(i).setSearchWord(searchString);
							contacts.add(list.get(i));
						}
					}
					return contacts;
				}
			}
			if(CommonUtility.checkAtoZ(text)){
				String aTozSearch = text.toLowerCase();
				for(int i = 0 ;i < list.size() ;i ++){
					String searchString = "";		
					boolean matching = false;
					if(!CommonUtility.checkSpace(list.get(i).getSearchName())){
						if(list.get(i).getSearchName().toLowerCase().indexOf(aTozSearch) != -1){
							matching = true;
						}
					}
					// The mail address is searched only when getPrimaryEmailid() is -1, the mark
					// that getContacts and getStarredList set when they load a main address.
					if(!matching && mailFlag && (list.get(i).getPrimaryEmailid() == -1) && !CommonUtility.checkSpace(list.get(i).getMainMailAddress())){
						if(list.get(i).getMainMailAddress().toLowerCase().indexOf(aTozSearch) != -1){
							matching = true;
							searchString = list.get(i).getMainMailAddress();
						}
					}
					if(!matching && nickNameFlag && !CommonUtility.checkSpace(list.get(i).getMainNickname())){
						if(list.get(i).getMainNickname().toLowerCase().indexOf(text) != -1){
							matching = true;
							searchString = list.get(i).getMainNickname();
						}
					}
					if(!matching && noteFlag && !CommonUtility.checkSpace(list.get(i).getNotes())){
						if(list.get(i).getNotes().toLowerCase().indexOf(text) != -1){
							matching = true;
							searchString = list.get(i).getNotes();
						}
					}
					if(!matching && addressFlag && !CommonUtility.checkSpace(list.get(i).getMainAddress())){
						if(list.get(i).getMainAddress().toLowerCase().indexOf(text) != -1){
							matching = true;
							searchString = list.get(i).getMainAddress();
						}
					}
					if(!matching && organizationFlag && !CommonUtility.checkSpace(list.get(i).getMainOrganizationCompany())){
						if(list.get(i).getMainOrganizationCompany().toLowerCase().indexOf(text) != -1){
							matching = true;
							searchString = list.get(i).getMainOrganizationCompany();
						}
					}
					if(!matching && organizationFlag && !CommonUtility.checkSpace(list.get(i).getMainOrganizationTitle())){
						if(list.get(i).getMainOrganizationTitle().toLowerCase().indexOf(text) != -1){
							matching = true;
							searchString = list.get(i).getMainOrganizationTitle();
						}
					}
					// A match on the name itself clears the search-word flag, since the name is
					// already shown. A match on another field sets the flag and uses that field's
					// text as the search word.
					if(matching){
						if(contacts == null) contacts = new ArrayList<Contact>();
						if(searchString != ""){
							list.get(i).setSearchWordFlag(true);
							list.get(i).setSearchWord(searchString);	
						}else{
							list.get(i).setSearchWordFlag(false);
						}
						contacts.add(list.get(i));
					}
				}
			}else{
				// Non-Latin text is tried as typed, converted from hiragana to full-width
				// katakana, and converted again to half-width katakana, so a hiragana query also
				// finds katakana text in either width.
				String hiraganaSearch = CommonUtility.zenkakuHiraganaToZenkakuKatakana(text);
				String katakanaSearch = CommonUtility.ZenkakuKatakanaToHankakuKatakana.zenkakuKatakanaToHankakuKatakana(hiraganaSearch);
				for(int i = 0 ;i < list.size() ;i ++){
					String searchString = "";	
					boolean matching = false;
					if(
							!CommonUtility.checkSpace(list.get(i).getSearchName())
							){
						if(
								list.get(i).getSearchName().indexOf(text) != -1 || 
								list.get(i).getSearchName().indexOf(hiraganaSearch) != -1 || 
								list.get(i).getSearchName().indexOf(katakanaSearch) != -1
								){
							matching = true;
						}
					}
					if(
							!matching &&
							!CommonUtility.checkSpace(list.get(i).getPhoneticFullName())
							){
						// Spaces are removed from the reading so a query spanning the family and
						// given readings can match; the search word keeps the reading with its
						// spaces.
						String pronociation = list.get(i).getPhoneticFullName().replace(" ", "");
						if(
								pronociation.indexOf(text) != -1 || 
								pronociation.indexOf(hiraganaSearch) != -1 ||
								pronociation.indexOf(katakanaSearch) != -1 
								){
							matching = true;
							searchString = list.get(i).getPhoneticFullName();
						}
					}
					if(
							!matching && nickNameFlag &&
							!CommonUtility.checkSpace(list.get(i).getMainNickname())
							){
						if(
								list.get(i).getMainNickname().indexOf(text) != -1 || 
								list.get(i).getMainNickname().indexOf(hiraganaSearch) != -1 ||
								list.get(i).getMainNickname().indexOf(katakanaSearch) != -1 
								){
							matching = true;
							searchString = list.get(i).getMainNickname();
						}
					}							
					if(
							!matching && noteFlag &&
							!CommonUtility.checkSpace(list.get(i).getNotes())
							){
						if(
								list.get(i).getNotes().indexOf(text) != -1 || 
								list.get(i).getNotes().indexOf(hiraganaSearch) != -1 ||
								list.get(i).getNotes().indexOf(katakanaSearch) != -1 
								){
							matching = true;
							searchString = list.get(i).getNotes();
						}
					}								
					// The address is compared only with the text as typed, without the kana
					// conversions.
					if(
							!matching && addressFlag &&
							!CommonUtility.checkSpace(list.get(i).getMainAddress())
							){
						if(
								list.get(i).getMainAddress().toLowerCase().indexOf(text) != -1 
								){
							matching = true;
							searchString = list.get(i).getMainAddress();
						}
					}
					if(
							!matching && organizationFlag &&
							!CommonUtility.checkSpace(list.get(i).getMainOrganizationCompany())
							){
						if(list.get(i).getMainOrganizationCompany().indexOf(text) != -1 || 
								list.get(i).getMainOrganizationCompany().indexOf(hiraganaSearch) != -1 ||
								list.get(i).getMainOrganizationCompany().indexOf(katakanaSearch) != -1){
							matching = true;
							searchString = list.get(i).getMainOrganizationCompany();
						}
					}							
					if(
							!matching && organizationFlag &&
							!CommonUtility.checkSpace(list.get(i).getMainOrganizationTitle())
							){
						if(list.get(i).getMainOrganizationTitle().indexOf(text)!= -1 || 
								list.get(i).getMainOrganizationTitle().indexOf(hiraganaSearch) != -1 ||
								list.get(i).getMainOrganizationTitle().indexOf(katakanaSearch) != -1){
							matching = true;
							searchString = list.get(i).getMainOrganizationTitle();
						}
					}
					if(matching){
						if(contacts == null) contacts = new ArrayList<Contact>();
						if(searchString != ""){
							list.get(i).setSearchWordFlag(true);
							list.get(i).setSearchWord(searchString);
						}else{
							list.get(i).setSearchWordFlag(false);
						}
						contacts.add(list.get(i));
					}
				}	
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return contacts;
	}


	/**
	 * Expands a contact list into one row per email address, or one per phone number when phones
	 * is true, for picking recipients. The base list is the starred list when starredOnly is set,
	 * which ignores groupId and nameWhere, or otherwise getContacts with kanaFlag true, which
	 * loads names only. Rows are emitted only for contacts in the base list, in base-list order.
	 * Returns null when the base list is null or nothing matches.
	 */
	public static List<Contact> getMailContacts(Context context ,Long groupId ,Boolean starredOnly ,Boolean phones ,String nameWhere){
		List<Contact> contactList = null;
		try{
			List<Contact> contacts = null;
			if(starredOnly){
				contacts = getStarredList(context);
			}else{
				contacts = getContacts(context, groupId, nameWhere , true);
			}
			if(contacts == null) return null;
			// query stays null, so the phone or email query below reads the whole table without a
			// filter.
			String query = null;
			ContentResolver resolver = context.getContentResolver();
			// Both tables group values by contact id and keep the provider's row order within each
			// contact.
			Hashtable<Long ,List<String>> phoneListByContactIdKey = new Hashtable<Long ,List<String>>();
			Hashtable<Long ,List<String[]>> emailListByContactIdKey = new Hashtable<Long ,List<String[]>>();

			if(phones){
				try {
					Cursor cursor = resolver.query(Phone.CONTENT_URI, new String[]{Phone.CONTACT_ID , Phone.NUMBER }, query, null, null);
					if(cursor != null){
						while(cursor.moveToNext()) {
							Long contId = cursor.getLong(cursor.getColumnIndex(Phone.CONTACT_ID));				
							String number =cursor.getString(cursor.getColumnIndex(Phone.NUMBER));						
							List<String> phones1 = null;	
							// The first number of a contact creates its list, and later numbers
							// are appended to the same list.
							if(!phoneListByContactIdKey.containsKey(contId)){ 		
								phones1= new ArrayList<String>();
								phones1.add(number);	
								phoneListByContactIdKey.put(contId,phones1);
							}else{		
								phones1 = (List<String>)phoneListByContactIdKey.get(contId);	
								phones1.add(number);	
								phoneListByContactIdKey.remove(contId);												
								phoneListByContactIdKey.put(contId,phones1);
							}
						}
					}
					cursor.close();
				}catch (Exception e){
					e.printStackTrace();
				}
			}else{	
				try {
					Cursor cursor = resolver.query(Email.CONTENT_URI, new String[]{Email.CONTACT_ID , Email.DATA , Email.TYPE , Email.LABEL }, query, null, null);
					if(cursor != null){
						while(cursor.moveToNext()) {
							String[] data;
							List<String[]> emails;
							Long contId = cursor.getLong(cursor.getColumnIndex(Email.CONTACT_ID));				
							String email =cursor.getString(cursor.getColumnIndex(Email.DATA));			
							String type =cursor.getString(cursor.getColumnIndex(Email.TYPE));
							String label = cursor.getString(cursor.getColumnIndex(Email.LABEL));
							data = new String[]{email,type,label };
							if(!emailListByContactIdKey.containsKey(contId)){
								emails = new ArrayList<String[]>();
								emails.add(data);	
								emailListByContactIdKey.put(contId,emails);
							}else{			
								emails = (List<String[]>)emailListByContactIdKey.get(contId);
								emails.add(data);	
								emailListByContactIdKey.remove(contId);
								emailListByContactIdKey.put(contId,emails);
							}
						}
					}
					cursor.close();
				}catch (Exception e){
					e.printStackTrace();
				}					
			}

			for(int i = 0 ;i < contacts.size() ;i ++){
				Long contId = contacts.get(i).getContactId();
				// phones chooses which table was read, so only one of the two branches can produce
				// rows.
				if(!phones && emailListByContactIdKey.containsKey(contId)){	
					List<String[]> emails = (List<String[]>)emailListByContactIdKey.get(contId);	
					for(int j = 0 ; j< emails.size(); j++){
						if(contactList == null) contactList = new ArrayList<Contact>();
						String[] emailString = emails.get(j);
						// Each email becomes its own Contact whose id is the aggregate contact id
						// rather than the raw id, carrying the address, its type parsed from text
						// and the stored label.
						Contact item = new Contact();
						item.setId(contacts.get(i).getContactId());
						item.setRawContactId(contacts.get(i).getRawContactId());
						item.setFullName(contacts.get(i).getFullName());
						item.setMainMailAddress(emailString[0]);
						item.setMainMailType(Integer.valueOf(emailString[1]));
						item.setMainMailLabel(emailString[2]);
						contactList.add(item);
					}
				}else if(phones && phoneListByContactIdKey.containsKey(contId)){
					List<String> phonesList = (List<String>)phoneListByContactIdKey.get(contId);
					for(int j = 0 ; j < phonesList.size(); j++){
						if(contactList == null) contactList = new ArrayList<Contact>();
						Contact item = new Contact();
						item.setId(contacts.get(i).getContactId());
						item.setRawContactId(contacts.get(i).getRawContactId());
						item.setFullName(contacts.get(i).getFullName());
						// Phone rows put the text "-1L" in the main mail address field, so they
						// carry that string instead of an address.
						item.setMainMailAddress("-1L");
						item.setMainPhoneNumber(phonesList.get(j));
						contactList.add(item);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return contactList;
	}
	
	/**
	 * Builds the side index for a list produced by getKanaDataList. Each header row (id -1) gives
	 * an entry with its list position and trimmed word, followed by a "・" separator. The last
	 * separator is removed, so separators only sit between entries. Example: headers at positions
	 * 0 and 5 give ｱ(0), ・, ｶ(5). Returns null when there is no header.
	 */
	public static List<IndexData> getIndexDataList(List<Contact> contactList ,ListView lv){
		List<IndexData> indexDataList = null;
		for(int i = 0 ; i < contactList.size() ; i ++) {
			if(contactList.get(i).getId() == -1){
				if(indexDataList == null) indexDataList = new ArrayList<IndexData>();
				final IndexData id = new IndexData();
				id.setListIndex(i);
				id.setWord(contactList.get(i).getIndexWord().trim());
				// A click posts setSelection to the ListView's queue, while a touch selects at
				// once and returns true to consume the event.
				id.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						lv.post(new Runnable() {
							public void run() {
								lv.setSelection(id.getListIndex());
								}
							});
						}
					});
				
				id.setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						lv.setSelection(id.getListIndex());
						return true;
					}
				});
				indexDataList.add(id);
				// The separator's position stays -1, but its listeners capture the header entry
				// created above, so touching a dot jumps to the header before it.
				final IndexData id2 = new IndexData();
				id2.setListIndex(-1);
				id2.setWord("・");
				id2.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						lv.post(new Runnable() {
							public void run() {
								lv.setSelection(id.getListIndex());
								}
							});
						}
					});
				
				id2.setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						lv.setSelection(id.getListIndex());
						return true;
					}
				});
				indexDataList.add(id2);
			}
		}
		if(indexDataList != null) {
			// Removes the separator after the last header.
			indexDataList.remove(indexDataList.size() - 1);
		}
		return indexDataList;
	}
	
	/**
	 * Lists contacts that have event rows, optionally narrowed by whereQuery. Each Contact gets
	 * name parts, photo and every event of its raw contact through setLEvent, with -1 as the data
	 * id because the event row id is not read. The order follows the event start date. Returns
	 * null on an exception before the list is built.
	 */
	public static List<Contact> getEventList(Context context ,String whereQuery){
		List<Contact> contactList = null;
		try{
			Cursor eventCursor= null;
			ContentResolver resolver = context.getContentResolver();
			String selection = Data.MIMETYPE + " = '" + CommonDataKinds.Event.CONTENT_ITEM_TYPE + "'";
			if(whereQuery != null) selection = selection + " AND " + whereQuery;
			// START_DATE is compared as text, so the order is the string order of the stored
			// dates.
			eventCursor = resolver.query(Data.CONTENT_URI, new String[] { Data.RAW_CONTACT_ID, CommonDataKinds.Event.START_DATE, CommonDataKinds.Event.TYPE, CommonDataKinds.Event.LABEL }, selection, null, CommonDataKinds.Event.START_DATE + " ASC");				
			if(eventCursor != null) {
				StringBuilder rawIdWhere = new StringBuilder();
				rawIdWhere.append(" IN (");
				List<Long> rawList = new ArrayList<Long>();		
				Hashtable<Long, List<String[]>> eventHash = new Hashtable<Long, List<String[]>>();
				while(eventCursor.moveToNext()) {					
					
					Long rawId = eventCursor.getLong(eventCursor.getColumnIndex(Data.RAW_CONTACT_ID));
					String startDate = eventCursor.getString(eventCursor.getColumnIndex(CommonDataKinds.Event.START_DATE));
					int eventKind = eventCursor.getInt(eventCursor.getColumnIndex(CommonDataKinds.Event.TYPE));
					String label = eventCursor.getString(eventCursor.getColumnIndex(CommonDataKinds.Event.LABEL));
					label = getTypeName(context, eventKind, label, 7);
							
					String[] data ={
							startDate,
							String.valueOf(eventKind),
							label
							};
					
					List<String[]> events = null;	
					// Events of one raw contact are collected in date order under its raw id.
					if(!eventHash.containsKey(rawId)){ 		
						events= new ArrayList<String[]>();
						events.add(data);	
						eventHash.put(rawId,events);
					}else{		
						events = eventHash.get(rawId);	
						events.add(data);	
						eventHash.remove(rawId);					
						eventHash.put(rawId,events);
					}
					
					// The raw id is appended for every event row. A raw contact with n events
					// therefore appears n times in rawList and rawIdWhere, and the final loop adds
					// the same Contact object n times, each holding all n events.
					if(eventHash.containsKey(rawId)){
						rawList.add(rawId);
						rawIdWhere.append(String.valueOf(rawId));
						rawIdWhere.append(",");
					}
				}
				eventCursor.close();
				try{
					// Removes the trailing comma, which is present once at least one event row has
					// been read.
					rawIdWhere = rawIdWhere.deleteCharAt(rawIdWhere.length() - 1);
					rawIdWhere.append(") ");
					HashMap<Long, String[]> nameList = new HashMap<Long, String[]>();
					try{
						String query = Data.MIMETYPE + " = '" + StructuredName.CONTENT_ITEM_TYPE + "' AND " + Data.RAW_CONTACT_ID + rawIdWhere.toString();
						Cursor nameCursor = context.getContentResolver().query(Data.CONTENT_URI, 
								new String[] { Data.CONTACT_ID, Data.RAW_CONTACT_ID ,   
									StructuredName.DISPLAY_NAME , StructuredName.FAMILY_NAME, StructuredName.GIVEN_NAME , 
									StructuredName.PHONETIC_FAMILY_NAME, StructuredName.PHONETIC_GIVEN_NAME}, 
									query, null, null);
						if(nameCursor != null){
							while(nameCursor.moveToNext()){
								long rawId = nameCursor.getLong(nameCursor.getColumnIndex(Data.RAW_CONTACT_ID));
								if(!nameList.containsKey(rawId)){
									if(nameCursor.getString(nameCursor.getColumnIndex(StructuredName.DISPLAY_NAME)) != null &&
											nameCursor.getString(nameCursor.getColumnIndex(StructuredName.DISPLAY_NAME)) != ""){
										nameList.put(rawId, new String[]{nameCursor.getString(nameCursor.getColumnIndex(StructuredName.FAMILY_NAME)) ,
												nameCursor.getString(nameCursor.getColumnIndex(StructuredName.GIVEN_NAME)),
												nameCursor.getString(nameCursor.getColumnIndex(StructuredName.PHONETIC_FAMILY_NAME)) ,
												nameCursor.getString(nameCursor.getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME))});											
									}								
								}
							}
						}
						nameCursor.close();
					}catch(Exception e){
						e.printStackTrace();
					}
					
					// Photos are keyed by contact id, so the raw id list is first converted to a
					// contact id list.
					HashMap<Long, byte[]> imageList = getPhotoList(context ,getContactIdWhere(context ,rawIdWhere.toString()));
					 
					String query = RawContacts.DELETED + " <> 1 AND " + RawContacts._ID + rawIdWhere.toString();
					Cursor rawCursor = context.getContentResolver().query(RawContacts.CONTENT_URI ,
							new String[]{RawContacts._ID,RawContacts.CONTACT_ID}, query,
							null, RawContacts.CONTACT_ID + " ASC");

					int count = 0;
							
					HashMap<Long, Integer> rawHash = new HashMap<Long, Integer>();
					List<Contact> rawContacts = null;
					if(rawCursor != null){
						contactList = null;
						boolean localFamilyNameFirst = CommonUtility.getLocalFamilyNameFirst(context);
						long beforeContactId = 0; 
						while(rawCursor.moveToNext()){	
							if(rawContacts == null) rawContacts = new ArrayList<Contact>();
							Long rawId = rawCursor.getLong(rawCursor.getColumnIndex(RawContacts._ID));
							Long contactId = rawCursor.getLong(rawCursor.getColumnIndex(RawContacts.CONTACT_ID));
							// As in getContacts, only the first raw contact of each aggregate in
							// contact id order is built, and it receives the events stored under
							// its own raw id.
							if(contactId != beforeContactId){
								beforeContactId = contactId;
							}else{
								continue;
							}
							Contact contact = new Contact();
							contact.setId(rawId);
							contact.setRawContactId(rawId);
							contact.setContactId(contactId);

							if(nameList.containsKey(rawId)){
								String[] nameStrings = nameList.get(rawId);
								StringBuilder displayName = new StringBuilder();
								StringBuilder phoneticFullName = new StringBuilder();
								// Names are joined with single spaces, and the phonetic order
								// follows the family-name-first setting, as in getStarredList.
								if(localFamilyNameFirst){
									if(!CommonUtility.checkSpace(nameStrings[0])){ 
										displayName.append(nameStrings[0]);
										displayName.append(" ");
									}
									if(!CommonUtility.checkSpace(nameStrings[1])){ 
										displayName.append(nameStrings[1]);
									}
									if(!CommonUtility.checkSpace(nameStrings[2])){
										phoneticFullName.append(nameStrings[2]);
										phoneticFullName.append(" ");
									}
									if(!CommonUtility.checkSpace(nameStrings[3])){
										phoneticFullName.append(nameStrings[3]);
									}
								}else{
									if(!CommonUtility.checkSpace(nameStrings[1])){ 
										displayName.append(nameStrings[1]);
										displayName.append(" ");
									}
									if(!CommonUtility.checkSpace(nameStrings[0])){ 
										displayName.append(nameStrings[0]);
									}
									if(!CommonUtility.checkSpace(nameStrings[3])){
										phoneticFullName.append(nameStrings[3]);
										phoneticFullName.append(" ");
									}
									if(!CommonUtility.checkSpace(nameStrings[2])){
										phoneticFullName.append(nameStrings[2]);
									}
								}
								contact.setFullName(displayName.toString());
								contact.setPhoneticFullName(phoneticFullName.toString());
							}
							
							if(imageList != null && imageList.containsKey(contactId)){
								try {
									byte[] buf= imageList.get(contactId);
									if(buf != null) contact.setImage(buf);
								}catch (Exception e) {}
							}

							if(eventHash.containsKey(rawId)){
								List<String[]> events = eventHash.get(rawId);
								if(events != null){
									for(int i = 0 ;i < events.size() ; i ++){
										contact.setLEvent(-1L, events.get(i)[0], Integer.valueOf(events.get(i)[1]), events.get(i)[2]);
									}
								}
							}
							rawHash.put(rawId, count);
							count ++;
							rawContacts.add(contact);
						}
						rawCursor.close();
						contactList = null;
						// Picks Contacts through rawHash in rawList order, which is the event date
						// order.
						for(int i = 0; i < rawList.size(); i++){
							long key = rawList.get(i);
							if(rawHash.containsKey(key)){
								if(contactList == null) contactList = new ArrayList<Contact>();
								contactList.add(rawContacts.get((rawHash.get(key))));
							}
						}
						for(int i = 0 ; i< rawContacts.size(); i ++){
							if(contactList == null) contactList = new ArrayList<Contact>();
							if(!rawHash.containsKey(rawContacts.get(i).getId())){
								contactList.add(rawContacts.get(i));
							}
						}
						nameList.clear();	
						if(imageList != null) imageList.clear(); 
						rawHash.clear();
					}		
				}catch(Exception e){
					e.printStackTrace();
				}	
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return contactList;
	}
	
	/**
	 * Builds a selection matching names whose first character is one of the given characters in
	 * any of three forms: as passed, converted to full-width katakana, and further converted to
	 * half-width katakana. Both the display name and the phonetic family name (or the phonetic
	 * given name when that is null or empty) are tested. Each string goes between single quotes as
	 * it is.
	 */
	public static String getNameWhere(String[] strings ,Context context){
		String codeString ="";
		for(int i = 0 ; i < strings.length ; i ++){
			String hiraganaSearch = CommonUtility.zenkakuHiraganaToZenkakuKatakana(strings[i]);
			String katakanaSearch = CommonUtility.ZenkakuKatakanaToHankakuKatakana.zenkakuKatakanaToHankakuKatakana(hiraganaSearch);
			// Example: {"か"} produces an IN list of three quoted strings, か and its two converted
			// forms.
			codeString = codeString + "'" + strings[i] + "','" + hiraganaSearch + "','" + katakanaSearch + "'"; 
			if(i != strings.length -1) codeString = codeString + ",";
		}
		String query = "substr("+StructuredName.DISPLAY_NAME+",1,1) IN ("+codeString+") OR " + 
				"substr(ifnull(nullif("+StructuredName.PHONETIC_FAMILY_NAME + ",''),"+StructuredName.PHONETIC_GIVEN_NAME + "),1,1)" + " IN (" + codeString + ") " ;
		return query;
	}
	
	/**
	 * Matches display names whose first character, lower-cased in SQL, is one of the given
	 * strings. Example: {"a","b"} gives lower(substr(DISPLAY_NAME,1,1)) IN ('a','b').
	 */
	public static String getAtoZWhere(String[] strings ,Context context){
		String codeString ="";
		for(int i = 0 ; i < strings.length ; i ++){
			codeString = codeString + "'" + strings[i] + "'";
			if(i != strings.length -1) codeString = codeString + ",";
		}
		String query = "lower(substr("+StructuredName.DISPLAY_NAME+",1,1)) IN ("+codeString+")" ;
		return query;
	}
	
	/**
	 * Maps an index row number to a nameWhere fragment for getContacts. In the Japanese locale,
	 * rows 0 to 9 are the kana rows from あ to わ, voiced forms included, and rows 10 to 16 are the
	 * Latin groups a–d, e–h, i–l, m–p, q–t, u–w and x–z. Any other row gives "", which getContacts
	 * treats as no filter.
	 */
	public static String getKanaWhere(int row, Context context){
		String query = "";
		if(row == 0 && CommonUtility.getLocalJapanese(context)){
			query = query + getNameWhere(new String[]{"あ","い","う","え","お"},context);
		}else if(row == 1 && CommonUtility.getLocalJapanese(context)){
			query = query + getNameWhere(new String[]{"か","き","く","け","こ","が","ぎ","ぐ","げ","ご"},context);
		}else if(row == 2 && CommonUtility.getLocalJapanese(context)){
			query = query + getNameWhere(new String[]{"さ","し","す","せ","そ","ざ","じ","ず","ぜ","ぞ"},context);
		}else if(row == 3 && CommonUtility.getLocalJapanese(context)){
			query = query + getNameWhere(new String[]{"た","ち","つ","て","と","だ","ぢ","づ","で","ど"},context);
		}else if(row == 4 && CommonUtility.getLocalJapanese(context)){
			query = query + getNameWhere(new String[]{"な","に","ぬ","ね","の"},context);
		}else if(row == 5 && CommonUtility.getLocalJapanese(context)){
			query = query + getNameWhere(new String[]{"は","ひ","ふ","へ","ほ","ば","び","ぶ","べ","ぼ","ぱ","ぴ","ぷ","ぺ","ぽ"},context);
		}else if(row == 6 && CommonUtility.getLocalJapanese(context)){
			query = query + getNameWhere(new String[]{"ま","み","む","め","も"},context);
		}else if(row == 7 && CommonUtility.getLocalJapanese(context)){
			query = query + getNameWhere(new String[]{"や","ゆ","よ"},context);
		}else if(row == 8 && CommonUtility.getLocalJapanese(context)){
			query = query + getNameWhere(new String[]{"ら","り","る","れ","ろ"},context);
		}else if(row == 9 && CommonUtility.getLocalJapanese(context)){
			query = query + getNameWhere(new String[]{"わ","を","ん"},context);
		}else if(row == 10 || row == 0){
			query = query + getAtoZWhere(new String[]{"a","b","c","d"},context);
		}else if(row == 11 || row == 1){
			query = query + getAtoZWhere(new String[]{"e","f","g","h"},context);
		}else if(row == 12 || row == 2){
			query = query + getAtoZWhere(new String[]{"i","j","k","l"},context);
		}else if(row == 13 || row == 3){
			query = query + getAtoZWhere(new String[]{"m","n","o","p"},context);
		}else if(row == 14 || row == 4){
			query = query + getAtoZWhere(new String[]{"q","r","s","t"},context);
		}else if(row == 15 || row == 5){
			query = query + getAtoZWhere(new String[]{"u","v","w"},context);
		}else if(row == 16 || row == 6){
			query = query + getAtoZWhere(new String[]{"x","y","z"},context);
		}
		return query;
	}
}
