/*
 * Reads the device owner's profile from the Android contacts provider into a Contact, and builds
 * ContentProviderOperation batches that insert, update or delete that profile's data.
 * getUserProfile reads the profile row from Profile.CONTENT_URI, then runs one RawContactsEntity
 * profile query per data kind. Each kind has its own try block, so a failure in one kind leaves
 * the other kinds loaded. insertContact, updateContact and deleteContact call per-kind helper
 * methods, join the lists those helpers return, and apply the result with applyBatch. The helpers
 * only build operations and never apply them. Update helpers take row ids from the old Contact and
 * values from the new one, so the old Contact should come from getUserProfile.
 */
package com.melnedor.common.contact;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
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
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Profile;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.RawContactsEntity;

import com.melnedor.common.data.Contact;
import com.melnedor.common.data.Group;
import com.melnedor.common.util.CommonUtility;
import com.melnedor.lib.R;

import java.util.ArrayList;

// ------------------------------------------------
//   Contact Profile Utility (contact)
// ------------------------------------------------
public class UserProfileUtility {

	// ----------------------------------------------------------------------
	// get User Profile
	// ----------------------------------------------------------------------
	@SuppressLint("NewApi")
	public static Contact getUserProfile(Context context) {
		// Stays null until a profile row is found. Every inner failure is caught and printed
		// rather than thrown, so the caller can get back a Contact with some kinds left unset.
		Contact mLContact = null;
		try {
			ContentResolver mContentResolver = context.getContentResolver();
			// Asks for all columns of the profile table, but only the first row is read below.
			Cursor mCProfile = mContentResolver.query(Profile.CONTENT_URI, null, null, null, null);
			// A null cursor or zero rows means there is no profile, and null is returned before
			// any Contact is made.
			if (mCProfile == null || mCProfile.getCount() <= 0) {
				return null;
			}
			mLContact = new Contact();

			// The count check above guarantees that there is a row here. Its _ID becomes the
			// contact id that every per-kind query below filters on.
			mCProfile.moveToFirst();
			mLContact.setId(mCProfile.getLong(mCProfile.getColumnIndex(Profile._ID)));
			mLContact.setStarred(mCProfile.getInt(mCProfile.getColumnIndex(Profile.STARRED)));
			mLContact.setCustomRingtone(mCProfile.getString(mCProfile.getColumnIndex(Profile.CUSTOM_RINGTONE)));
			mLContact.setSendToVoiceMail(mCProfile.getInt(mCProfile.getColumnIndex(Profile.SEND_TO_VOICEMAIL)));

			// Closed before the per-kind queries, each of which opens and closes its own cursor.
			mCProfile.close();
			// Each data kind is loaded inside its own try/catch. An exception while reading one
			// kind prints a stack trace, and loading goes on with the next kind.
			try {
				// name
				Cursor mCursor = mContentResolver.query(RawContactsEntity.PROFILE_CONTENT_URI,
						new String[] { RawContacts._ID, StructuredName.FAMILY_NAME, StructuredName.GIVEN_NAME,
								StructuredName.PHONETIC_FAMILY_NAME, StructuredName.PHONETIC_GIVEN_NAME,
								StructuredName.MIDDLE_NAME, StructuredName.PREFIX, StructuredName.SUFFIX },
						StructuredName.MIMETYPE + " = '" + StructuredName.CONTENT_ITEM_TYPE + "' AND " + RawContacts._ID + " = " + mLContact.getId(), null, null);

				// The selection above keeps rows whose MIME type is the structured-name type and
				// whose RawContacts._ID equals the profile id, joined by string concatenation.
				// StructuredName.MIMETYPE is the shared data MIME type column, so every later kind
				// reuses it with its own item type.
				if (mCursor != null) {
					String mFullName = "";
					// Only the first matching name row is read; any further name rows are ignored.
					if (mCursor.moveToNext()) {
						// The row id is kept as the name id. updateContactAndName and deleteName
						// later use it to select this row.
						mLContact.setNameId(mCursor.getLong(mCursor.getColumnIndex(RawContacts._ID)));
						mLContact.setFamilyName(mCursor.getString(mCursor.getColumnIndex(StructuredName.FAMILY_NAME)));
						mLContact.setName(mCursor.getString(mCursor.getColumnIndex(StructuredName.GIVEN_NAME)));
						mLContact.setPhoneticFamilyName(mCursor.getString(mCursor.getColumnIndex(StructuredName.PHONETIC_FAMILY_NAME)));
						mLContact.setPhoneticName(mCursor.getString(mCursor.getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME)));
						mLContact.setMiddleName(mCursor.getString(mCursor.getColumnIndex(StructuredName.MIDDLE_NAME)));
						mLContact.setPrefix(mCursor.getString(mCursor.getColumnIndex(StructuredName.PREFIX)));
						mLContact.setSuffix(mCursor.getString(mCursor.getColumnIndex(StructuredName.SUFFIX)));
						// The full name is built in locale order. With family-name-first it is
						// family then given, and the middle name is left out. Otherwise it is
						// given, then middle, then family. Parts are joined by two spaces. For
						// example, given "Ana", middle "B" and family "Cruz" give "Ana  B  Cruz",
						// or "Cruz  Ana" with family-name-first.
						boolean isLocalFamilyNameFirst = CommonUtility.getLocalFamilyNameFirst(context);
						if (isLocalFamilyNameFirst) {
							// A part that is null or holds the literal text "null" counts as
							// absent. The separator is added only when text is already present, so
							// no leading spaces appear.
							if (mLContact.getFamilyName() != null && !mLContact.getFamilyName().equals("null")) {
								mFullName = mFullName + mLContact.getFamilyName();
							}
							if (mLContact.getName() != null && !mLContact.getName().equals("null")) {
								if (!mFullName.equals("")) mFullName = mFullName + "  ";
								mFullName = mFullName + mLContact.getName();
							}
						} else {
							if (mLContact.getName() != null && !mLContact.getName().equals("null")) {
								mFullName = mFullName + mLContact.getName();
							}
							if (mLContact.getMiddleName() != null && !mLContact.getMiddleName().equals("null")) {
								if (!mFullName.equals("")) mFullName = mFullName + "  ";
								mFullName = mFullName + mLContact.getMiddleName();
							}
							if (mLContact.getFamilyName() != null && !mLContact.getFamilyName().equals("null")) {
								if (!mFullName.equals("")) mFullName = mFullName + "  ";
								mFullName = mFullName + mLContact.getFamilyName();
							}
						}
						// Stays the empty string when every part is absent.
						mLContact.setFullName(mFullName);

						// The phonetic full name uses its own ordering flag. When the flag is true
						// the order is phonetic family then phonetic given; when false it is given
						// then family. Parts use the same two-space join and the same "null"
						// filtering.
						String mPhoneticFullName = "";
						if (CommonUtility.getLocalPhoneticName(context)) {
							if (mLContact.getPhoneticFamilyName() != null && !mLContact.getPhoneticFamilyName().equals("null")) {
								mPhoneticFullName = mPhoneticFullName + mLContact.getPhoneticFamilyName();
							}
							if (mLContact.getPhoneticName() != null && !mLContact.getPhoneticName().equals("null")) {
								if (!mPhoneticFullName.equals("")) mPhoneticFullName = mPhoneticFullName + "  ";
								mPhoneticFullName = mPhoneticFullName + mLContact.getPhoneticName();
							}
						} else {
							if (mLContact.getPhoneticName() != null && !mLContact.getPhoneticName().equals("null")) {
								mPhoneticFullName = mPhoneticFullName + mLContact.getPhoneticName();
							}
							if (mLContact.getPhoneticFamilyName() != null && !mLContact.getPhoneticFamilyName().equals("null")) {
								if (!mPhoneticFullName.equals("")) mPhoneticFullName = mPhoneticFullName + "  ";
								mPhoneticFullName = mPhoneticFullName + mLContact.getPhoneticFamilyName();
							}
						}
						mLContact.setPhoneticFullName(mPhoneticFullName);
					}
					mCursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Only the first photo row is read. Its id is stored as the image id, which
			// deletePhoto checks for being greater than zero.
			try {
				// image
				Cursor mCursor = mContentResolver.query(RawContactsEntity.PROFILE_CONTENT_URI,
						new String[] { RawContacts._ID, Photo.PHOTO },
						StructuredName.MIMETYPE + " = '" + Photo.CONTENT_ITEM_TYPE + "' AND " + RawContacts._ID + " = " + mLContact.getId(), null, null);

				if (mCursor != null) {
					if (mCursor.moveToNext()) {
						mLContact.setImageId(mCursor.getLong(mCursor.getColumnIndex(RawContacts._ID)));
						mLContact.setImage(mCursor.getBlob(mCursor.getColumnIndex(Photo.PHOTO)));
					}
					mCursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// phone number
				Cursor mCursor = mContentResolver.query(RawContactsEntity.PROFILE_CONTENT_URI,
						new String[] { RawContacts._ID, Phone.NUMBER, Phone.TYPE, Phone.LABEL },
						StructuredName.MIMETYPE + " = '" + Phone.CONTENT_ITEM_TYPE + "' AND " + RawContacts._ID + " = " + mLContact.getId(), null, null);

				if (mCursor != null) {
					// j counts the rows, so that only the first phone row becomes the main phone
					// number.
					int j = 0;
					while (mCursor.moveToNext()) {
						Long mId = mCursor.getLong(mCursor.getColumnIndex(RawContacts._ID));
						String mNumber = mCursor.getString(mCursor.getColumnIndex(Phone.NUMBER));
						int mType = mCursor.getInt(mCursor.getColumnIndex(Phone.TYPE));
						// getTypeName gets the type, the stored label and a fixed numeric argument
						// for each kind: 1 here, 2 for email, 4 for address, 5 for organization, 6
						// for website, 7 for event and 8 for nickname.
						String mName = ContactUtility.getTypeName(context, mType, mCursor.getString(mCursor.getColumnIndex(Phone.LABEL)), 1);
						if (j == 0) mLContact.setMainPhoneNumber(mNumber);
						// Every row, the first included, is added to the phone list with its data
						// row id. deletePhone later deletes by that id.
						mLContact.setLPhoneNumber(mId, mNumber, mType, mName);
						j++;
					}
					mCursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// mail address
				Cursor mCursor = mContentResolver.query(RawContactsEntity.PROFILE_CONTENT_URI,
						new String[] { RawContacts._ID, Email.ADDRESS, Email.TYPE, Email.LABEL },
						StructuredName.MIMETYPE + " = '" + Email.CONTENT_ITEM_TYPE + "' AND " + RawContacts._ID + " = " + mLContact.getId(), null, null);

				if (mCursor != null) {
					int j = 0;
					while (mCursor.moveToNext()) {
						Long mId = mCursor.getLong(mCursor.getColumnIndex(RawContacts._ID));
						String mAddress = mCursor.getString(mCursor.getColumnIndex(Email.ADDRESS));
						int mType = mCursor.getInt(mCursor.getColumnIndex(Email.TYPE));
						String mName = ContactUtility.getTypeName(context, mType, mCursor.getString(mCursor.getColumnIndex(Email.LABEL)), 2);
						// The first email row also fills the main address, type and label. Later
						// rows only go into the list.
						if (j == 0) {
							mLContact.setMainMailAddress(mAddress);
							mLContact.setMainMailType(mType);
							mLContact.setMainMailLabel(mName);
						}
						mLContact.setLEmailAddress(mId, mAddress, mType, mName);
						j++;
					}
					mCursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// chat address
				Cursor mCursor = mContentResolver.query(RawContactsEntity.PROFILE_CONTENT_URI,
						new String[] { RawContacts._ID, Im.DATA, Im.PROTOCOL },
						StructuredName.MIMETYPE + " = '" + Im.CONTENT_ITEM_TYPE + "' AND " + RawContacts._ID + " = " + mLContact.getId(), null, null);

				if (mCursor != null) {
					while (mCursor.moveToNext()) {
						Long mId = mCursor.getLong(mCursor.getColumnIndex(RawContacts._ID));
						String mAddress = mCursor.getString(mCursor.getColumnIndex(Im.DATA));
						// The protocol value gets the prefix "pre:" before it is looked up with
						// getChatKindName and stored as the chat entry's type string.
						String mSType = "pre:" + mCursor.getString(mCursor.getColumnIndex(Im.PROTOCOL));
						String mName = ContactUtility.getChatKindName(context, mSType);
						mLContact.setLChatAddress(mId, mAddress, mSType, mName);
					}
					mCursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// postal address
				Cursor mCursor = mContentResolver.query(RawContactsEntity.PROFILE_CONTENT_URI,
						new String[] { RawContacts._ID, StructuredPostal.FORMATTED_ADDRESS, StructuredPostal.TYPE,
								StructuredPostal.LABEL, StructuredPostal.POSTCODE, StructuredPostal.REGION,
								StructuredPostal.CITY, StructuredPostal.STREET, StructuredPostal.POBOX, StructuredPostal.COUNTRY,
								StructuredPostal.NEIGHBORHOOD },
						StructuredName.MIMETYPE + " = '" + StructuredPostal.CONTENT_ITEM_TYPE + "' AND " + RawContacts._ID + " = " + mLContact.getId(), null, null);

				if (mCursor != null) {
					while (mCursor.moveToNext()) {
						// StructuredPostal._ID and RawContacts._ID both name the BaseColumns "_id"
						// column, so this reads the projected row id.
						Long mId = mCursor.getLong(mCursor.getColumnIndex(StructuredPostal._ID));
						String mAddress = mCursor.getString(mCursor.getColumnIndex(StructuredPostal.FORMATTED_ADDRESS));
						int mType = mCursor.getInt(mCursor.getColumnIndex(StructuredPostal.TYPE));
						String mName = ContactUtility.getTypeName(context, mType, mCursor.getString(mCursor.getColumnIndex(StructuredPostal.LABEL)), 4);
						String mPostCode = mCursor.getString(mCursor.getColumnIndex(StructuredPostal.POSTCODE));
						String mPoBox = mCursor.getString(mCursor.getColumnIndex(StructuredPostal.POBOX));
						String mRegion = mCursor.getString(mCursor.getColumnIndex(StructuredPostal.REGION));
						String mCity = mCursor.getString(mCursor.getColumnIndex(StructuredPostal.CITY));
						String mStreet = mCursor.getString(mCursor.getColumnIndex(StructuredPostal.STREET));
						String mNeighborhood = mCursor.getString(mCursor.getColumnIndex(StructuredPostal.NEIGHBORHOOD));
						String mCountry = mCursor.getString(mCursor.getColumnIndex(StructuredPostal.COUNTRY));
						// The setter takes postcode, region, city, street, PO box, country and
						// then neighborhood. That is not the order the values were read in above,
						// so keep the argument order when editing.
						mLContact.setLAddress(mId, mAddress, mType, mName, mPostCode, mRegion, mCity, mStreet, mPoBox, mCountry, mNeighborhood);
					}
					mCursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// company
				Cursor mCursor = mContentResolver.query(RawContactsEntity.PROFILE_CONTENT_URI,
						new String[] { RawContacts._ID, Organization.COMPANY, Organization.TYPE, Organization.TITLE, Organization.LABEL },
						StructuredName.MIMETYPE + " = '" + Organization.CONTENT_ITEM_TYPE + "' AND " + RawContacts._ID + " = " + mLContact.getId(), null, null);

				if (mCursor != null) {
					while (mCursor.moveToNext()) {
						// Organization._ID is the same "_id" column as the projected
						// RawContacts._ID.
						Long mId = mCursor.getLong(mCursor.getColumnIndex(Organization._ID));
						String mCompany = mCursor.getString(mCursor.getColumnIndex(Organization.COMPANY));
						String mTitle = mCursor.getString(mCursor.getColumnIndex(Organization.TITLE));
						int mType = mCursor.getInt(mCursor.getColumnIndex(Organization.TYPE));
						String mName = ContactUtility.getTypeName(context, mType, mCursor.getString(mCursor.getColumnIndex(Organization.LABEL)), 5);
						// The setter takes company before title, and then type and label.
						mLContact.setLOrganizations(mId, mCompany, mTitle, mType, mName);
					}
					mCursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// note
				Cursor mCursor = mContentResolver.query(RawContactsEntity.PROFILE_CONTENT_URI,
						new String[] { RawContacts._ID, Note.NOTE },
						StructuredName.MIMETYPE + " = '" + Note.CONTENT_ITEM_TYPE + "' AND " + RawContacts._ID + " = " + mLContact.getId(), null, null);

				if (mCursor != null) {
					while (mCursor.moveToNext()) {
						// Each note row that passes the checkSpace test overwrites the previous
						// one, so the last such row decides the notes and notes id. updateNoteCpo
						// treats a notes id of -1 as "no note".
						String mNote = mCursor.getString(mCursor.getColumnIndex(Note.NOTE));
						if (!CommonUtility.checkSpace(mNote)) {
							mLContact.setNotesId(mCursor.getLong(mCursor.getColumnIndex(RawContacts._ID)));
							mLContact.setNotes(mNote);
						}
					}
					mCursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// group
				Cursor mCursor = mContentResolver.query(RawContactsEntity.PROFILE_CONTENT_URI,
						new String[] { RawContacts._ID, GroupMembership.GROUP_ROW_ID },
						StructuredName.MIMETYPE + " = '" + GroupMembership.CONTENT_ITEM_TYPE + "' AND " + RawContacts._ID + " = " + mLContact.getId(), null, null);

				if (mCursor != null) {
					// The two group ids are fetched once, before the loop. Memberships in those
					// two groups are skipped, so they never enter the group list, and
					// deleteGroupCpo and updateGroup never remove them.
					Long tMyContacts = CommonUtility.getMyContactsId(context);
					Long tStarred = CommonUtility.getStarredId(context);
					while (mCursor.moveToNext()) {
						Long mId = mCursor.getLong(mCursor.getColumnIndex(GroupMembership.GROUP_ROW_ID));
						// The comparison uses Long.equals, so values are compared. If a fetched id
						// is null, equals returns false and no membership is skipped for it.
						if (!mId.equals(tMyContacts) && !mId.equals(tStarred)) {
							Group mGroup = GroupUtility.getGroup(context, mCursor.getLong(mCursor.getColumnIndex(GroupMembership.GROUP_ROW_ID)));

							// Stores the group's id, then the membership data row id, then the
							// group name. deleteGroupCpo deletes memberships through
							// getMembershipId.
							mLContact.setLGroup(mGroup.getId(), mCursor.getLong(mCursor.getColumnIndex(RawContacts._ID)), mGroup.getName());
						}
					}
					mCursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// event
				Cursor mCursor = mContentResolver.query(RawContactsEntity.PROFILE_CONTENT_URI,
						new String[] { RawContacts._ID, Event.START_DATE, Event.TYPE, Event.LABEL },
						StructuredName.MIMETYPE + " = '" + Event.CONTENT_ITEM_TYPE + "' AND " + RawContacts._ID + " = " + mLContact.getId(), null, null);

				if (mCursor != null) {
					while (mCursor.moveToNext()) {
						// Event._ID is the same "_id" column that was projected as
						// RawContacts._ID.
						Long mId = mCursor.getLong(mCursor.getColumnIndex(Event._ID));
						String mStartDate = mCursor.getString(mCursor.getColumnIndex(Event.START_DATE));
						int mType = mCursor.getInt(mCursor.getColumnIndex(Event.TYPE));
						String mName = ContactUtility.getTypeName(context, mType, mCursor.getString(mCursor.getColumnIndex(Event.LABEL)), 7);
						mLContact.setLEvent(mId, mStartDate, mType, mName);
					}
					mCursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// website
				Cursor mCursor = mContentResolver.query(RawContactsEntity.PROFILE_CONTENT_URI,
						new String[] { RawContacts._ID, Website.URL, Website.TYPE, Website.LABEL },
						StructuredName.MIMETYPE + " = '" + Website.CONTENT_ITEM_TYPE + "' AND " + RawContacts._ID + " = " + mLContact.getId(), null, null);

				if (mCursor != null) {
					while (mCursor.moveToNext()) {
						// Each website row becomes one list entry with its row id, URL, type and
						// resolved label.
						Long mId = mCursor.getLong(mCursor.getColumnIndex(Website._ID));
						String mUrl = mCursor.getString(mCursor.getColumnIndex(Website.URL));
						int mType = mCursor.getInt(mCursor.getColumnIndex(Website.TYPE));
						String mName = ContactUtility.getTypeName(context, mType, mCursor.getString(mCursor.getColumnIndex(Website.LABEL)), 6);
						mLContact.setLWebsite(mId, mUrl, mType, mName);
					}
					mCursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// nickname
				Cursor mCursor = mContentResolver.query(RawContactsEntity.PROFILE_CONTENT_URI,
						new String[] { RawContacts._ID, Nickname.NAME, Nickname.TYPE, Nickname.LABEL },
						StructuredName.MIMETYPE + " = '" + Nickname.CONTENT_ITEM_TYPE + "' AND " + RawContacts._ID + " = " + mLContact.getId(), null, null);

				if (mCursor != null) {
					while (mCursor.moveToNext()) {
						// In the nickname setter the label text comes fourth, after the type; here
						// mName is the nickname itself.
						Long mId = mCursor.getLong(mCursor.getColumnIndex(Nickname._ID));
						String mName = mCursor.getString(mCursor.getColumnIndex(Nickname.NAME));
						int mType = mCursor.getInt(mCursor.getColumnIndex(Nickname.TYPE));
						String mLabel = ContactUtility.getTypeName(context, mType, mCursor.getString(mCursor.getColumnIndex(Nickname.LABEL)), 8);
						mLContact.setLNickname(mId, mName, mType, mLabel);
					}
					mCursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null only when no profile row was found or an exception came before the Contact was
		// created.
		return mLContact;
	}

	// ----------------------------------------------------------------------
	// Insert contact
	// ----------------------------------------------------------------------
	public static void insertContact(Context context, Contact mLContactT) {
		// The first batch holds one insert with no values into Profile.CONTENT_URI. Its result URI
		// supplies the id that all data rows are written under.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newInsert(Profile.CONTENT_URI).build());
		Long rawContactId = (long) 0;

		ContentProviderResult[] res = null;
		try {
			// Applied on its own, because the data rows need the id that only this result gives.
			res = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}

		// res stays null when the first batch threw. In that case nothing else is written and the
		// Contact is left unchanged.
		if (res != null) {
			// res[0] is the result of the only operation in the first batch.
			Uri rawContactUri = res[0].uri;
			// The last path segment of the result URI is parsed as the id. Every insert helper
			// writes it into RawContacts._ID.
			Long mId = Long.valueOf(Long.valueOf(rawContactUri.getLastPathSegment()));
			mLContactT.setId(mId);

			Cursor mCursor = null;
			try {
				// Queries the returned URI for its _ID and stores it as the contact id.
				// insertContactAndName uses it to select the Profile row for the starred,
				// voicemail and ringtone update, so it must be set before the helpers run.
				mCursor = context.getContentResolver().query(rawContactUri, new String[] { RawContacts._ID }, null, null, null);
				if (mCursor != null) {
					// The result of moveToNext is not checked. On an empty cursor getLong throws,
					// the outer catch prints it, and the second batch is never applied.
					mCursor.moveToNext();
					mLContactT.setContactId(Long.valueOf(mCursor.getLong(0)));

					// A fresh list is used for the second batch. Each helper's list is appended in
					// a fixed order, and a null or empty result is skipped.
					ops = new ArrayList<ContentProviderOperation>();
					ArrayList<ContentProviderOperation> ops_tmp = insertContactAndName(context, mLContactT);
					if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
					ops_tmp = insertNote(context, mLContactT);
					if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
					ops_tmp = insertPhone(context, mLContactT);
					if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
					ops_tmp = insertEmail(context, mLContactT);
					if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
					ops_tmp = insertChat(context, mLContactT);
					if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
					ops_tmp = insertAddress(context, mLContactT);
					if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
					ops_tmp = insertOrganization(context, mLContactT);
					if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
					ops_tmp = insertGroupCpo(context, mLContactT);
					if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
					ops_tmp = insertPhoto(context, mLContactT);
					if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
					ops_tmp = insertEvent(context, mLContactT);
					if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
					ops_tmp = insertWebsiteCpo(context, mLContactT);
					if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
					ops_tmp = insertNicknameCpo(context, mLContactT);
					if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
					try {
						// If this batch fails, the exception is printed and the profile row
						// created by the first batch stays in place.
						context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
					} catch (RemoteException e1) {
						e1.printStackTrace();
					} catch (OperationApplicationException e1) {
						e1.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closes the id cursor on every path, including after the exceptions caught above.
				if (mCursor != null) mCursor.close();
			}
		}
	}

	// ----------------------------------------------------------------------
	// Update Contacts
	// ----------------------------------------------------------------------
	public static void updateContact(Context context, Contact mLContactNew, Contact mLContactOld) {
		// Collects every kind's operations into one list: name and profile flags first, then note,
		// list kinds, groups, photo and nickname. The old Contact supplies the row ids to update
		// or delete, and the new Contact supplies the values written.
		try {
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			ArrayList<ContentProviderOperation> ops_tmp = updateContactAndName(context, mLContactNew, mLContactOld);
			if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
			ops_tmp = updateNoteCpo(context, mLContactNew, mLContactOld);
			if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
			ops_tmp = updatePhone(context, mLContactNew, mLContactOld);
			if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
			ops_tmp = updateEmail(context, mLContactNew, mLContactOld);
			if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
			ops_tmp = updateChat(context, mLContactNew, mLContactOld);
			if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
			ops_tmp = updateAddress(context, mLContactNew, mLContactOld);
			if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
			ops_tmp = updateOrganization(context, mLContactNew, mLContactOld);
			if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
			ops_tmp = updateEvent(context, mLContactNew, mLContactOld);
			if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
			ops_tmp = updateWebsite(context, mLContactNew, mLContactOld);
			if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
			ops_tmp = updateGroup(context, mLContactNew, mLContactOld);
			if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
			ops_tmp = updatePhoto(context, mLContactNew, mLContactOld);
			if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
			ops_tmp = updateNickname(context, mLContactNew, mLContactOld);
			if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
			try {
				// All changes go in one applyBatch call. A failure is printed and not passed on to
				// the caller.
				context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ----------------------------------------------------------------------
	// Delete Contact
	// ----------------------------------------------------------------------
	public static void deleteContact(Context context, Contact mLContactT) {
		// Collects delete operations keyed by the row ids stored in the Contact, so the Contact
		// should be one read by getUserProfile.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ArrayList<ContentProviderOperation> ops_tmp = deleteName(context, mLContactT);
		if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
		ops_tmp = deleteNote(context, mLContactT);
		if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
		ops_tmp = deletePhone(context, mLContactT);
		if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
		ops_tmp = deleteEmail(context, mLContactT);
		if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
		ops_tmp = deleteChat(context, mLContactT);
		if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
		ops_tmp = deleteAddress(context, mLContactT);
		if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
		ops_tmp = deleteOrganization(context, mLContactT);
		if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
		ops_tmp = deleteEvent(context, mLContactT);
		if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
		ops_tmp = deleteWebsite(context, mLContactT);
		if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
		ops_tmp = deleteGroupCpo(context, mLContactT);
		if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
		ops_tmp = deletePhoto(context, mLContactT);
		if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
		ops_tmp = deleteNickname(context, mLContactT);
		if (ops_tmp != null && ops_tmp.size() > 0) ops.addAll(ops_tmp);
		try {
			// Only RemoteException and OperationApplicationException are caught here. Other
			// exceptions from applyBatch reach the caller, because this method has no outer try,
			// unlike updateContact.
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	// ----------------------------------------------------------------------
	// Insert funcation
	// ----------------------------------------------------------------------
	@SuppressLint("InlinedApi")
	public static ArrayList<ContentProviderOperation> insertContactAndName(Context context, Contact mLContacts) {
		// Always returns a list unless an exception occurs before it is created. If something
		// throws afterwards, the partly built list is still returned and applied.
		ArrayList<ContentProviderOperation> ops = null;
		try {
			ops = new ArrayList<ContentProviderOperation>();
			// Inserts the structured-name row under the id that insertContact stored with setId.
			ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(RawContactsEntity.PROFILE_CONTENT_URI);
			builder.withValue(RawContacts._ID, mLContacts.getId());
			builder.withValue(StructuredName.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			// DISPLAY_NAME joins whatever CommonUtility.getNullString returns for each part, with
			// no separator, in the locale's family-first or given-first order.
			boolean isLocalFamilyNameFirst = CommonUtility.getLocalFamilyNameFirst(context);
			if (isLocalFamilyNameFirst) {
				builder.withValue(StructuredName.DISPLAY_NAME, CommonUtility.getNullString(mLContacts.getFamilyName()) + CommonUtility.getNullString(mLContacts.getName()));
			} else {
				builder.withValue(StructuredName.DISPLAY_NAME, CommonUtility.getNullString(mLContacts.getName()) + CommonUtility.getNullString(mLContacts.getFamilyName()));
			}
			// An empty family name is written as null, not as an empty string.
			if (mLContacts.getFamilyName() != null && !mLContacts.getFamilyName().equals("")) {
				builder.withValue(StructuredName.FAMILY_NAME, mLContacts.getFamilyName());
			} else {
				builder.withValue(StructuredName.FAMILY_NAME, null);
			}
			builder.withValue(StructuredName.GIVEN_NAME, mLContacts.getName());
			builder.withValue(StructuredName.MIDDLE_NAME, mLContacts.getMiddleName());
			builder.withValue(StructuredName.PHONETIC_FAMILY_NAME, mLContacts.getPhoneticFamilyName());
			builder.withValue(StructuredName.PHONETIC_GIVEN_NAME, mLContacts.getPhoneticName());
			// The phonetic middle name is always written as the empty string.
			builder.withValue(StructuredName.PHONETIC_MIDDLE_NAME, "");
			// Suffix and prefix are written only when checkSpace returns false; otherwise those
			// columns are left out of the insert.
			if (!CommonUtility.checkSpace(mLContacts.getSuffix())) builder.withValue(StructuredName.SUFFIX, mLContacts.getSuffix());
			if (!CommonUtility.checkSpace(mLContacts.getPrefix())) builder.withValue(StructuredName.PREFIX, mLContacts.getPrefix());
			ops.add(builder.build());

			// The second operation updates the Profile row whose _ID equals the contact id set in
			// insertContact.
			ContentProviderOperation.Builder builderPro = ContentProviderOperation.newUpdate(Profile.CONTENT_URI);
			builderPro.withSelection(Profile._ID + "=?", new String[] { Long.toString(mLContacts.getContactId()) });
			builderPro.withValue(Profile.STARRED, mLContacts.getStarred());
			builderPro.withValue(Profile.SEND_TO_VOICEMAIL, mLContacts.getSendToVoiceMail());
			// A ringtone equal to the defaultRingtone string resource is stored as null. A null
			// ringtone leaves the column out. Any other value is written as given.
			if (mLContacts.getCustomRingtone() != null && mLContacts.getCustomRingtone().equals(context.getString(R.string.defaultRingtone))) {
				builderPro.withValue(Profile.CUSTOM_RINGTONE, null);
			} else {
				if (mLContacts.getCustomRingtone() != null) builderPro.withValue(Profile.CUSTOM_RINGTONE, mLContacts.getCustomRingtone());
			}
			ops.add(builderPro.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	/**
	 * Returns null, adding nothing, when checkSpace reports the notes as empty. Otherwise it
	 * returns one insert of the note under the contact id.
	 */
	@SuppressLint("InlinedApi")
	public static ArrayList<ContentProviderOperation> insertNote(Context context, Contact mLContacts) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			if (!CommonUtility.checkSpace(mLContacts.getNotes())) {
				ops = new ArrayList<ContentProviderOperation>();
				ops.add(ContentProviderOperation.newInsert(RawContactsEntity.PROFILE_CONTENT_URI).withValue(RawContacts._ID, mLContacts.getId())
						.withValue(Note.MIMETYPE, Note.CONTENT_ITEM_TYPE).withValue(Note.NOTE, mLContacts.getNotes()).build());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	@SuppressLint("InlinedApi")
	public static ArrayList<ContentProviderOperation> insertPhone(Context context, Contact mLContacts) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			if (mLContacts.getLPhoneNumber() != null) {
				for (int i = 0; i < mLContacts.getLPhoneNumber().size(); i++) {
					// The list is created lazily, so a null or empty phone list gives null rather
					// than an empty list. Callers check for both.
					if (ops == null) ops = new ArrayList<ContentProviderOperation>();
					ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(RawContactsEntity.PROFILE_CONTENT_URI);
					builder.withValue(RawContacts._ID, mLContacts.getId());
					builder.withValue(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
					builder.withValue(Phone.TYPE, mLContacts.getLPhoneNumber().get(i).getType());
					builder.withValue(Phone.NUMBER, mLContacts.getLPhoneNumber().get(i).getNumber());
					// The label column is written only for TYPE_CUSTOM, taken from the entry's
					// getSType value. Other types rely on the type code alone.
					if (mLContacts.getLPhoneNumber().get(i).getType() == Phone.TYPE_CUSTOM) builder.withValue(Phone.LABEL, mLContacts.getLPhoneNumber().get(i).getSType());
					ops.add(builder.build());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	@SuppressLint("InlinedApi")
	public static ArrayList<ContentProviderOperation> insertEmail(Context context, Contact mLContacts) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			if (mLContacts.getLEmailAddress() != null) {
				for (int i = 0; i < mLContacts.getLEmailAddress().size(); i++) {
					if (ops == null) ops = new ArrayList<ContentProviderOperation>();
					ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(RawContactsEntity.PROFILE_CONTENT_URI);
					builder.withValue(RawContacts._ID, mLContacts.getId());
					builder.withValue(Email.MIMETYPE, Email.CONTENT_ITEM_TYPE);
					builder.withValue(Email.TYPE, mLContacts.getLEmailAddress().get(i).getType());
					builder.withValue(Email.ADDRESS, mLContacts.getLEmailAddress().get(i).getEmailAddress());
					// As with phones, EMAIL LABEL is set only for the custom type.
					if (mLContacts.getLEmailAddress().get(i).getType() == Email.TYPE_CUSTOM) builder.withValue(Email.LABEL, mLContacts.getLEmailAddress().get(i).getSType());
					ops.add(builder.build());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	@SuppressLint("InlinedApi")
	public static ArrayList<ContentProviderOperation> insertChat(Context context, Contact mLContacts) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			if (mLContacts.getLChatAddress() != null) {
				for (int i = 0; i < mLContacts.getLChatAddress().size(); i++) {
					if (ops == null) ops = new ArrayList<ContentProviderOperation>();
					ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(RawContactsEntity.PROFILE_CONTENT_URI);
					builder.withValue(RawContacts._ID, mLContacts.getId());
					builder.withValue(Im.MIMETYPE, Im.CONTENT_ITEM_TYPE);
					// The chat entry's getSType value goes into Im.PROTOCOL as is, and no label or
					// type column is written.
					builder.withValue(Im.PROTOCOL, mLContacts.getLChatAddress().get(i).getSType());
					builder.withValue(Im.DATA, mLContacts.getLChatAddress().get(i).getChatAddress());

					ops.add(builder.build());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	@SuppressLint("InlinedApi")
	public static ArrayList<ContentProviderOperation> insertAddress(Context context, Contact mLContacts) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			if (mLContacts.getLAddress() != null) {
				for (int i = 0; i < mLContacts.getLAddress().size(); i++) {
					if (ops == null) ops = new ArrayList<ContentProviderOperation>();
					ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(RawContactsEntity.PROFILE_CONTENT_URI);
					builder.withValue(RawContacts._ID, mLContacts.getId());
					builder.withValue(StructuredPostal.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
					builder.withValue(StructuredPostal.TYPE, mLContacts.getLAddress().get(i).getType());
					// One insert per address, writing the formatted address together with every
					// structured part, including null parts.
					builder.withValue(StructuredPostal.FORMATTED_ADDRESS, mLContacts.getLAddress().get(i).getAddress());
					builder.withValue(StructuredPostal.POSTCODE, mLContacts.getLAddress().get(i).getPostCode());
					builder.withValue(StructuredPostal.REGION, mLContacts.getLAddress().get(i).getRegion());
					builder.withValue(StructuredPostal.CITY, mLContacts.getLAddress().get(i).getCity());
					builder.withValue(StructuredPostal.STREET, mLContacts.getLAddress().get(i).getStreet());
					builder.withValue(StructuredPostal.POBOX, mLContacts.getLAddress().get(i).getPobox());
					builder.withValue(StructuredPostal.COUNTRY, mLContacts.getLAddress().get(i).getCountry());
					builder.withValue(StructuredPostal.NEIGHBORHOOD, mLContacts.getLAddress().get(i).getNeighborhood());
					// A label is added only for the custom postal type.
					if (mLContacts.getLAddress().get(i).getType() == StructuredPostal.TYPE_CUSTOM)
						builder.withValue(StructuredPostal.LABEL, mLContacts.getLAddress().get(i).getSType());
					ops.add(builder.build());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	@SuppressLint("InlinedApi")
	public static ArrayList<ContentProviderOperation> insertOrganization(Context context, Contact mLContacts) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			if (mLContacts.getLOrganizations() != null) {
				for (int i = 0; i < mLContacts.getLOrganizations().size(); i++) {
					if (ops == null) ops = new ArrayList<ContentProviderOperation>();
					ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(RawContactsEntity.PROFILE_CONTENT_URI);
					builder.withValue(RawContacts._ID, mLContacts.getId());
					builder.withValue(Organization.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
					builder.withValue(Organization.TYPE, mLContacts.getLOrganizations().get(i).getType());
					builder.withValue(Organization.COMPANY, mLContacts.getLOrganizations().get(i).getCompany());
					builder.withValue(Organization.TITLE, mLContacts.getLOrganizations().get(i).getTitle());
					// A label is added only for the custom organization type.
					if (mLContacts.getLOrganizations().get(i).getType() == Organization.TYPE_CUSTOM)
						builder.withValue(Organization.LABEL, mLContacts.getLOrganizations().get(i).getSType());
					ops.add(builder.build());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	@SuppressLint("InlinedApi")
	public static ArrayList<ContentProviderOperation> insertGroupCpo(Context context, Contact mLContacts) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			if (mLContacts.getLGroup() != null) {
				for (int i = 0; i < mLContacts.getLGroup().size(); i++) {
					if (ops == null) ops = new ArrayList<ContentProviderOperation>();
					ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(RawContactsEntity.PROFILE_CONTENT_URI);
					builder.withValue(RawContacts._ID, mLContacts.getId());
					builder.withValue(GroupMembership.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
					// GROUP_ROW_ID takes the group's own id, not the membership id that
					// deleteGroupCpo uses.
					builder.withValue(GroupMembership.GROUP_ROW_ID, mLContacts.getLGroup().get(i).getId());
					ops.add(builder.build());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	@SuppressLint("InlinedApi")
	public static ArrayList<ContentProviderOperation> insertEvent(Context context, Contact mLContacts) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			if (mLContacts.getLEvent() != null) {
				for (int i = 0; i < mLContacts.getLEvent().size(); i++) {
					if (ops == null) ops = new ArrayList<ContentProviderOperation>();
					ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(RawContactsEntity.PROFILE_CONTENT_URI);
					builder.withValue(RawContacts._ID, mLContacts.getId());
					builder.withValue(Event.MIMETYPE, Event.CONTENT_ITEM_TYPE);
					builder.withValue(Event.TYPE, mLContacts.getLEvent().get(i).getType());
					builder.withValue(Event.START_DATE, mLContacts.getLEvent().get(i).getStartDate());
					// The event label is written only for TYPE_CUSTOM. START_DATE is written as
					// given, without parsing.
					if (mLContacts.getLEvent().get(i).getType() == Event.TYPE_CUSTOM) builder.withValue(Event.LABEL, mLContacts.getLEvent().get(i).getSType());
					ops.add(builder.build());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	@SuppressLint("InlinedApi")
	public static ArrayList<ContentProviderOperation> insertWebsiteCpo(Context context, Contact mLContacts) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			if (mLContacts.getLWebsite() != null) {
				for (int i = 0; i < mLContacts.getLWebsite().size(); i++) {
					if (ops == null) ops = new ArrayList<ContentProviderOperation>();
					ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(RawContactsEntity.PROFILE_CONTENT_URI);
					builder.withValue(RawContacts._ID, mLContacts.getId());
					builder.withValue(Website.MIMETYPE, Website.CONTENT_ITEM_TYPE);
					builder.withValue(Website.TYPE, mLContacts.getLWebsite().get(i).getType());
					builder.withValue(Website.URL, mLContacts.getLWebsite().get(i).getURL());
					// The website label is written only for TYPE_CUSTOM.
					if (mLContacts.getLWebsite().get(i).getType() == Website.TYPE_CUSTOM) builder.withValue(Website.LABEL, mLContacts.getLWebsite().get(i).getSType());
					ops.add(builder.build());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	@SuppressLint("InlinedApi")
	public static ArrayList<ContentProviderOperation> insertNicknameCpo(Context context, Contact mLContacts) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			if (mLContacts.getLNickname() != null) {
				for (int i = 0; i < mLContacts.getLNickname().size(); i++) {
					if (ops == null) ops = new ArrayList<ContentProviderOperation>();
					ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(RawContactsEntity.PROFILE_CONTENT_URI);
					builder.withValue(RawContacts._ID, mLContacts.getId());
					builder.withValue(Nickname.MIMETYPE, Nickname.CONTENT_ITEM_TYPE);
					builder.withValue(Nickname.TYPE, mLContacts.getLNickname().get(i).getType());
					builder.withValue(Nickname.NAME, mLContacts.getLNickname().get(i).getName());
					// The nickname label is written only for TYPE_CUSTOM.
					if (mLContacts.getLNickname().get(i).getType() == Nickname.TYPE_CUSTOM) builder.withValue(Nickname.LABEL, mLContacts.getLNickname().get(i).getSType());
					ops.add(builder.build());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	/**
	 * Adds one photo insert when the image bytes are non-null, so an empty array is still written.
	 * Otherwise it returns null.
	 */
	public static ArrayList<ContentProviderOperation> insertPhoto(Context context, Contact mLContacts) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			if (mLContacts.getImage() != null) {
				ops = new ArrayList<ContentProviderOperation>();
				ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(RawContactsEntity.PROFILE_CONTENT_URI);
				builder.withValue(RawContacts._ID, mLContacts.getId());
				builder.withValue(Photo.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
				builder.withValue(Photo.PHOTO, mLContacts.getImage());
				ops.add(builder.build());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	// ----------------------------------------------------------------------
	// Update funcation
	// ----------------------------------------------------------------------
	public static ArrayList<ContentProviderOperation> updateContactAndName(Context context, Contact mLContactsNew, Contact mLContactsOld) {
		// Always returns a list unless an exception occurs before it is created. Values come from
		// the new Contact, and rows are selected by the old Contact's ids.
		ArrayList<ContentProviderOperation> ops = null;
		try {
			ops = new ArrayList<ContentProviderOperation>();
			ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(RawContactsEntity.PROFILE_CONTENT_URI);
			// Selects the name row by the old Contact's name id. PREFIX and SUFFIX are not set in
			// this update, so their stored values remain.
			builder.withSelection(RawContacts._ID + "=?", new String[] { Long.toString(mLContactsOld.getNameId()) });
			boolean isLocalFamilyNameFirst = CommonUtility.getLocalFamilyNameFirst(context);
			if (isLocalFamilyNameFirst) {
				builder.withValue(StructuredName.DISPLAY_NAME, CommonUtility.getNullString(mLContactsNew.getFamilyName()) + CommonUtility.getNullString(mLContactsNew.getName()));
			} else {
				builder.withValue(StructuredName.DISPLAY_NAME, CommonUtility.getNullString(mLContactsNew.getName()) + CommonUtility.getNullString(mLContactsNew.getFamilyName()));
			}
			if (mLContactsNew.getFamilyName() != null && !mLContactsNew.getFamilyName().equals("")) {
				builder.withValue(StructuredName.FAMILY_NAME, mLContactsNew.getFamilyName());
			} else {
				builder.withValue(StructuredName.FAMILY_NAME, null);
			}
			builder.withValue(StructuredName.GIVEN_NAME, mLContactsNew.getName());
			builder.withValue(StructuredName.MIDDLE_NAME, mLContactsNew.getMiddleName());
			builder.withValue(StructuredName.PHONETIC_FAMILY_NAME, mLContactsNew.getPhoneticFamilyName());
			builder.withValue(StructuredName.PHONETIC_GIVEN_NAME, mLContactsNew.getPhoneticName());
			builder.withValue(StructuredName.PHONETIC_MIDDLE_NAME, "");
			ops.add(builder.build());

			// Updates starred, voicemail and ringtone through Contacts.CONTENT_URI, selected by
			// the old Contact's contact id.
			ContentProviderOperation.Builder builderCon = ContentProviderOperation.newUpdate(ContactsContract.Contacts.CONTENT_URI);
			builderCon.withSelection(Contacts._ID + "=?", new String[] { Long.toString(mLContactsOld.getContactId()) });
			builderCon.withValue(Contacts.STARRED, mLContactsNew.getStarred());
			builderCon.withValue(Contacts.SEND_TO_VOICEMAIL, mLContactsNew.getSendToVoiceMail());
			// Uses the same ringtone rule as the insert path: the default ringtone becomes null,
			// null is left out, and other values are written.
			if (mLContactsNew.getCustomRingtone() != null && mLContactsNew.getCustomRingtone().equals(context.getString(R.string.defaultRingtone))) {
				builderCon.withValue(Contacts.CUSTOM_RINGTONE, null);
			} else {
				if (mLContactsNew.getCustomRingtone() != null) builderCon.withValue(Contacts.CUSTOM_RINGTONE, mLContactsNew.getCustomRingtone());
			}
			ops.add(builderCon.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	public static ArrayList<ContentProviderOperation> updateNoteCpo(Context context, Contact mLContactsNew, Contact mLContactsOld) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			// With a stored notes id, that row's NOTE is overwritten with the new notes, even when
			// they are blank. For example, notes id 42 with new notes "" sets row 42 to "".
			// Without a notes id, the work goes to insertNote, which skips blank notes.
			if (mLContactsOld.getNotesId() != -1) {
				ops = new ArrayList<ContentProviderOperation>();
				ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(RawContactsEntity.PROFILE_CONTENT_URI);
				builder.withSelection(RawContacts._ID + "=?", new String[] { Long.toString(mLContactsOld.getNotesId()) });
				builder.withValue(Note.NOTE, mLContactsNew.getNotes());
				ops.add(builder.build());
			} else {
				ops = insertNote(context, mLContactsNew);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	public static ArrayList<ContentProviderOperation> updatePhone(Context context, Contact mLContactsNew, Contact mLContactsOld) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			// Replaces the whole set instead of comparing entries: one delete per old phone id
			// comes first, then one insert per new phone. A non-null but empty old list gives an
			// empty delete list, which is skipped.
			ArrayList<ContentProviderOperation> ops_tmp = deletePhone(context, mLContactsOld);
			if (ops_tmp != null && ops_tmp.size() > 0) {
				ops = new ArrayList<ContentProviderOperation>();
				ops.addAll(ops_tmp);
			}
			ops_tmp = insertPhone(context, mLContactsNew);
			// ops stays null only when there is nothing to delete and nothing to insert.
			if (ops_tmp != null && ops_tmp.size() > 0) {
				if (ops == null) ops = new ArrayList<ContentProviderOperation>();
				ops.addAll(ops_tmp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	public static ArrayList<ContentProviderOperation> updateEmail(Context context, Contact mLContactsNew, Contact mLContactsOld) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			// Emails use the same delete-then-insert pattern. Deletes come before inserts in the
			// list, and so in the batch.
			ArrayList<ContentProviderOperation> ops_tmp = deleteEmail(context, mLContactsOld);
			if (ops_tmp != null && ops_tmp.size() > 0) {
				ops = new ArrayList<ContentProviderOperation>();
				ops.addAll(ops_tmp);
			}
			ops_tmp = insertEmail(context, mLContactsNew);
			if (ops_tmp != null && ops_tmp.size() > 0) {
				if (ops == null) ops = new ArrayList<ContentProviderOperation>();
				ops.addAll(ops_tmp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	public static ArrayList<ContentProviderOperation> updateChat(Context context, Contact mLContactsNew, Contact mLContactsOld) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			// Chat entries are removed by their old ids and inserted again from the new Contact,
			// even when nothing changed.
			ArrayList<ContentProviderOperation> ops_tmp = deleteChat(context, mLContactsOld);
			if (ops_tmp != null && ops_tmp.size() > 0) {
				ops = new ArrayList<ContentProviderOperation>();
				ops.addAll(ops_tmp);
			}
			ops_tmp = insertChat(context, mLContactsNew);
			if (ops_tmp != null && ops_tmp.size() > 0) {
				if (ops == null) ops = new ArrayList<ContentProviderOperation>();
				ops.addAll(ops_tmp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	public static ArrayList<ContentProviderOperation> updateAddress(Context context, Contact mLContactsNew, Contact mLContactsOld) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			// Every old address row is deleted and every new address inserted, so the rows come
			// back with new ids.
			ArrayList<ContentProviderOperation> ops_tmp = deleteAddress(context, mLContactsOld);
			if (ops_tmp != null && ops_tmp.size() > 0) {
				ops = new ArrayList<ContentProviderOperation>();
				ops.addAll(ops_tmp);
			}
			ops_tmp = insertAddress(context, mLContactsNew);
			if (ops_tmp != null && ops_tmp.size() > 0) {
				if (ops == null) ops = new ArrayList<ContentProviderOperation>();
				ops.addAll(ops_tmp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	public static ArrayList<ContentProviderOperation> updateOrganization(Context context, Contact mLContactsNew, Contact mLContactsOld) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			// Organizations use the same delete-then-insert pattern as the other list kinds.
			ArrayList<ContentProviderOperation> ops_tmp = deleteOrganization(context, mLContactsOld);
			if (ops_tmp != null && ops_tmp.size() > 0) {
				ops = new ArrayList<ContentProviderOperation>();
				ops.addAll(ops_tmp);
			}
			ops_tmp = insertOrganization(context, mLContactsNew);
			if (ops_tmp != null && ops_tmp.size() > 0) {
				if (ops == null) ops = new ArrayList<ContentProviderOperation>();
				ops.addAll(ops_tmp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	public static ArrayList<ContentProviderOperation> updateEvent(Context context, Contact mLContactsNew, Contact mLContactsOld) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			// Events use the same delete-then-insert pattern.
			ArrayList<ContentProviderOperation> ops_tmp = deleteEvent(context, mLContactsOld);
			if (ops_tmp != null && ops_tmp.size() > 0) {
				ops = new ArrayList<ContentProviderOperation>();
				ops.addAll(ops_tmp);
			}
			ops_tmp = insertEvent(context, mLContactsNew);
			if (ops_tmp != null && ops_tmp.size() > 0) {
				if (ops == null) ops = new ArrayList<ContentProviderOperation>();
				ops.addAll(ops_tmp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	public static ArrayList<ContentProviderOperation> updateWebsite(Context context, Contact mLContactsNew, Contact mLContactsOld) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			// Websites are deleted by their old ids, then inserted through insertWebsiteCpo.
			ArrayList<ContentProviderOperation> ops_tmp = deleteWebsite(context, mLContactsOld);
			if (ops_tmp != null && ops_tmp.size() > 0) {
				ops = new ArrayList<ContentProviderOperation>();
				ops.addAll(ops_tmp);
			}
			ops_tmp = insertWebsiteCpo(context, mLContactsNew);
			if (ops_tmp != null && ops_tmp.size() > 0) {
				if (ops == null) ops = new ArrayList<ContentProviderOperation>();
				ops.addAll(ops_tmp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	public static ArrayList<ContentProviderOperation> updateGroup(Context context, Contact mLContactsNew, Contact mLContactsOld) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			// Old memberships are deleted by membership id and new ones inserted by group id. The
			// two groups that getUserProfile skips are not in the old list, so their rows are
			// untouched.
			ArrayList<ContentProviderOperation> ops_tmp = deleteGroupCpo(context, mLContactsOld);
			if (ops_tmp != null && ops_tmp.size() > 0) {
				ops = new ArrayList<ContentProviderOperation>();
				ops.addAll(ops_tmp);
			}
			ops_tmp = insertGroupCpo(context, mLContactsNew);
			if (ops_tmp != null && ops_tmp.size() > 0) {
				if (ops == null) ops = new ArrayList<ContentProviderOperation>();
				ops.addAll(ops_tmp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	public static ArrayList<ContentProviderOperation> updateNickname(Context context, Contact mLContactsNew, Contact mLContactsOld) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			// Nicknames use the same delete-then-insert pattern; this is the version that
			// updateContact calls.
			ArrayList<ContentProviderOperation> ops_tmp = deleteNickname(context, mLContactsOld);
			if (ops_tmp != null && ops_tmp.size() > 0) {
				ops = new ArrayList<ContentProviderOperation>();
				ops.addAll(ops_tmp);
			}
			ops_tmp = insertNicknameCpo(context, mLContactsNew);
			if (ops_tmp != null && ops_tmp.size() > 0) {
				if (ops == null) ops = new ArrayList<ContentProviderOperation>();
				ops.addAll(ops_tmp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	/**
	 * Builds the same operations as updateNickname.
	 */
	public static ArrayList<ContentProviderOperation> updateNicknameCpo(Context context, Contact mLContactsNew, Contact mLContactsOld) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			ArrayList<ContentProviderOperation> ops_tmp = deleteNickname(context, mLContactsOld);
			if (ops_tmp != null && ops_tmp.size() > 0) {
				ops = new ArrayList<ContentProviderOperation>();
				ops.addAll(ops_tmp);
			}
			ops_tmp = insertNicknameCpo(context, mLContactsNew);
			if (ops_tmp != null && ops_tmp.size() > 0) {
				if (ops == null) ops = new ArrayList<ContentProviderOperation>();
				ops.addAll(ops_tmp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	public static ArrayList<ContentProviderOperation> updatePhoto(Context context, Contact mLContactsNew, Contact mLContactsOld) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			// The old photo is deleted when its image id is greater than zero, and a new photo is
			// inserted when the new image is non-null. A photo that did not change is therefore
			// deleted and written again. A new Contact with a null image ends with no photo.
			ArrayList<ContentProviderOperation> ops_tmp = deletePhoto(context, mLContactsOld);
			if (ops_tmp != null && ops_tmp.size() > 0) {
				ops = new ArrayList<ContentProviderOperation>();
				ops.addAll(ops_tmp);
			}
			ops_tmp = insertPhoto(context, mLContactsNew);
			if (ops_tmp != null && ops_tmp.size() > 0) {
				if (ops == null) ops = new ArrayList<ContentProviderOperation>();
				ops.addAll(ops_tmp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	// ----------------------------------------------------------------------
	// Delete funcation
	// ----------------------------------------------------------------------
	public static ArrayList<ContentProviderOperation> deleteName(Context context, Contact mLContact) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			ops = new ArrayList<ContentProviderOperation>();
			// Always returns one delete of the name row, selected by name id through
			// Profile.CONTENT_RAW_CONTACTS_URI.
			ops.add(ContentProviderOperation.newDelete(Profile.CONTENT_RAW_CONTACTS_URI).withSelection(RawContacts._ID + "=?", new String[] { Long.toString(mLContact.getNameId()) })
					.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	public static ArrayList<ContentProviderOperation> deletePhone(Context context, Contact mLContact) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			if (mLContact.getLPhoneNumber() != null) {
				// Unlike insertPhone, the list is created before the loop, so an empty phone list
				// gives an empty list rather than null. Each delete selects the stored data row id
				// through Profile.CONTENT_RAW_CONTACTS_URI.
				ops = new ArrayList<ContentProviderOperation>();
				for (int i = 0; i < mLContact.getLPhoneNumber().size(); i++) {
					ops.add(ContentProviderOperation.newDelete(Profile.CONTENT_RAW_CONTACTS_URI)
							.withSelection(RawContacts._ID + "=?", new String[] { Long.toString(mLContact.getLPhoneNumber().get(i).getId()) }).build());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	public static ArrayList<ContentProviderOperation> deleteNote(Context context, Contact mLContact) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			// Only a notes id greater than zero produces a delete, so -1 and 0 both give null.
			if (mLContact.getNotesId() > 0) {
				ops = new ArrayList<ContentProviderOperation>();
				ops.add(ContentProviderOperation.newDelete(Profile.CONTENT_RAW_CONTACTS_URI).withSelection(RawContacts._ID + "=?", new String[] { Long.toString(mLContact.getNotesId()) })
						.build());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	public static ArrayList<ContentProviderOperation> deleteEmail(Context context, Contact mLContact) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			if (mLContact.getLEmailAddress() != null) {
				// One delete per stored email id; a null list gives null.
				ops = new ArrayList<ContentProviderOperation>();
				for (int i = 0; i < mLContact.getLEmailAddress().size(); i++) {
					ops.add(ContentProviderOperation.newDelete(Profile.CONTENT_RAW_CONTACTS_URI)
							.withSelection(RawContacts._ID + "=?", new String[] { Long.toString(mLContact.getLEmailAddress().get(i).getId()) }).build());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	public static ArrayList<ContentProviderOperation> deleteChat(Context context, Contact mLContact) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			if (mLContact.getLChatAddress() != null) {
				// One delete per stored chat id.
				ops = new ArrayList<ContentProviderOperation>();
				for (int i = 0; i < mLContact.getLChatAddress().size(); i++) {
					ops.add(ContentProviderOperation.newDelete(Profile.CONTENT_RAW_CONTACTS_URI)
							.withSelection(RawContacts._ID + "=?", new String[] { Long.toString(mLContact.getLChatAddress().get(i).getId()) }).build());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	public static ArrayList<ContentProviderOperation> deleteAddress(Context context, Contact mLContact) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			if (mLContact.getLAddress() != null) {
				// One delete per stored address id.
				ops = new ArrayList<ContentProviderOperation>();
				for (int i = 0; i < mLContact.getLAddress().size(); i++) {
					ops.add(ContentProviderOperation.newDelete(Profile.CONTENT_RAW_CONTACTS_URI)
							.withSelection(RawContacts._ID + "=?", new String[] { Long.toString(mLContact.getLAddress().get(i).getId()) }).build());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	public static ArrayList<ContentProviderOperation> deleteOrganization(Context context, Contact mLContact) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			if (mLContact.getLOrganizations() != null) {
				// One delete per stored organization id.
				ops = new ArrayList<ContentProviderOperation>();
				for (int i = 0; i < mLContact.getLOrganizations().size(); i++) {
					ops.add(ContentProviderOperation.newDelete(Profile.CONTENT_RAW_CONTACTS_URI)
							.withSelection(RawContacts._ID + "=?", new String[] { Long.toString(mLContact.getLOrganizations().get(i).getId()) }).build());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	public static ArrayList<ContentProviderOperation> deleteEvent(Context context, Contact mLContact) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			if (mLContact.getLEvent() != null) {
				// One delete per stored event id.
				ops = new ArrayList<ContentProviderOperation>();
				for (int i = 0; i < mLContact.getLEvent().size(); i++) {
					ops.add(ContentProviderOperation.newDelete(Profile.CONTENT_RAW_CONTACTS_URI)
							.withSelection(RawContacts._ID + "=?", new String[] { Long.toString(mLContact.getLEvent().get(i).getId()) }).build());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	public static ArrayList<ContentProviderOperation> deleteWebsite(Context context, Contact mLContact) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			if (mLContact.getLWebsite() != null) {
				// One delete per stored website id.
				ops = new ArrayList<ContentProviderOperation>();
				for (int i = 0; i < mLContact.getLWebsite().size(); i++) {
					ops.add(ContentProviderOperation.newDelete(Profile.CONTENT_RAW_CONTACTS_URI)
							.withSelection(RawContacts._ID + "=?", new String[] { Long.toString(mLContact.getLWebsite().get(i).getId()) }).build());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	public static ArrayList<ContentProviderOperation> deleteGroupCpo(Context context, Contact mLContact) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			if (mLContact.getLGroup() != null) {
				ops = new ArrayList<ContentProviderOperation>();
				for (int i = 0; i < mLContact.getLGroup().size(); i++) {
					// Deletes by the membership row id stored by getUserProfile, not by the group
					// id.
					ops.add(ContentProviderOperation.newDelete(Profile.CONTENT_RAW_CONTACTS_URI)
							.withSelection(RawContacts._ID + "=?", new String[] { Long.toString(mLContact.getLGroup().get(i).getMembershipId()) }).build());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	public static ArrayList<ContentProviderOperation> deleteNickname(Context context, Contact mLContact) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			if (mLContact.getLNickname() != null) {
				// One delete per stored nickname id.
				ops = new ArrayList<ContentProviderOperation>();
				for (int i = 0; i < mLContact.getLNickname().size(); i++) {
					ops.add(ContentProviderOperation.newDelete(Profile.CONTENT_RAW_CONTACTS_URI)
							.withSelection(RawContacts._ID + "=?", new String[] { Long.toString(mLContact.getLNickname().get(i).getId()) }).build());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}

	public static ArrayList<ContentProviderOperation> deletePhoto(Context context, Contact mLContact) {
		ArrayList<ContentProviderOperation> ops = null;
		try {
			// Only an image id greater than zero produces a delete. This is the id that
			// getUserProfile stores from the first photo row.
			if (mLContact.getImageId() > 0) {
				ops = new ArrayList<ContentProviderOperation>();
				ops.add(ContentProviderOperation.newDelete(Profile.CONTENT_RAW_CONTACTS_URI).withSelection(RawContacts._ID + "=?", new String[] { Long.toString(mLContact.getImageId()) })
						.build());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}
}
