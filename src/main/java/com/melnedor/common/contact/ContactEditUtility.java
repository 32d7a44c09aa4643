/*
 * Creates, changes and removes one Contact in the Android contacts provider by building lists of
 * ContentProviderOperation and applying them with applyBatch. Inserting takes two batches: the
 * first creates a raw contact, and its result URI yields the raw contact id and, through a query,
 * the aggregate contact id. Those ids are stored on the Contact, and the per-kind insert helpers
 * then read them to build the data-row inserts for the second batch. Updating and deleting each
 * collect the helpers' operations into a single batch. Each helper returns either null or a list,
 * and every caller skips null and empty results. Checked failures from applyBatch are printed
 * rather than thrown.
 */
package com.melnedor.common.contact;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;

import com.melnedor.common.data.Contact;
import com.melnedor.common.data.Group;
import com.melnedor.common.util.CommonUtility;
import com.melnedor.lib.R;

import java.util.ArrayList;

/**
 * Holds only static methods and no fields, so the Contact objects passed in are the only state the
 * calls share. The insert helpers read ids that insertContact must already have stored on the
 * Contact. The delete and update helpers read data-row ids that the caller must have loaded into
 * the Contact beforehand.
 */
public class ContactEditUtility {

	/**
	 * insert one contact
	 */
	public static void insertContact(Context context, Contact contact){
		
		// This first batch holds just the raw-contact insert, so results[0] below is that insert's
		// outcome and its URI ends in the new raw contact id.
		ArrayList<ContentProviderOperation>   operationList = new  ArrayList<ContentProviderOperation>();
		
		// Disabling aggregation keeps the provider from merging this raw contact into another
		// person's aggregate on its own. The account type and name come from the Contact, and the
		// URI carries the sync-adapter flag.
		operationList.add(ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(ContactsContract.RawContacts.CONTENT_URI))
		.withValue(RawContacts.ACCOUNT_TYPE, contact.getAccountType())
		.withValue(RawContacts.ACCOUNT_NAME, contact.getAccountName())
		.withValue(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DISABLED)
		.build());
		
		// The id stays at 0 unless the first batch returns results, and in that case nothing
		// further is done.
		Long rawContactId  = 0l;
		
		ContentProviderResult[] results = null;
		
		// If applyBatch throws either checked exception, results stays null and the method returns
		// with no data rows written and no id set on the Contact.
		try{
			results = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
		}catch (RemoteException e) {
			e.printStackTrace();
		}catch (OperationApplicationException e) {
			e.printStackTrace();
		}

		// For example, a result URI whose last path segment is 42 gives raw contact id 42. setId
		// stores it, and every insert helper below writes that id as RAW_CONTACT_ID.
		if(results != null){
			// This parse sits outside the inner try, so a segment that is not a number would throw
			// NumberFormatException out of this method.
			rawContactId = Long.valueOf(Long.valueOf(results[0].uri.getLastPathSegment()));
			contact.setId(rawContactId);
			
			Cursor id = null;
			try{
				// Reads CONTACT_ID, the aggregate contact id the provider assigned to the new raw
				// contact. insertContactAndName needs it because it updates the Contacts row
				// selected by that id.
				id = context.getContentResolver().query(results[0].uri, new String[]{RawContacts.CONTACT_ID}, null, null, null);
				if(id != null){
					// If the cursor is empty, getLong throws. The outer catch prints the
					// exception, no data rows are written, and the raw contact from the first
					// batch remains.
					id.moveToNext();
					contact.setContactId(id.getLong(0));
					
	                // Every operation below names the raw contact by the stored id, not by a back
	                // reference, so the order of kinds only sets the order of writes inside the
	                // batch.
	                ArrayList<ContentProviderOperation> operationAllList = new ArrayList<ContentProviderOperation>();
	                
					// Adds two operations: the structured-name row insert and the update of the
					// aggregate row's starred, voicemail and ringtone values.
					ArrayList<ContentProviderOperation> nameArrayList = insertContactAndName(context,contact);
					if(nameArrayList != null && nameArrayList.size()>0){
						operationAllList.addAll(nameArrayList);
					}
					
					// Yields at most one operation, and null when the notes are empty by
					// CommonUtility.checkSpace.
					ArrayList<ContentProviderOperation> noteArrayList  = insertNote(context,contact);
					if(noteArrayList != null && noteArrayList.size()>0){
						operationAllList.addAll(noteArrayList);
					}
					
					ArrayList<ContentProviderOperation> phoneArrayList  = insertPhone(context,contact);
					if(phoneArrayList != null && phoneArrayList.size()>0){
						operationAllList.addAll(phoneArrayList);
					}
					
					ArrayList<ContentProviderOperation> emailArrayList  = insertEmail(context,contact);
					if(emailArrayList != null && emailArrayList.size()>0){
						operationAllList.addAll(emailArrayList);
					}
					
					ArrayList<ContentProviderOperation> chatArrayList  = insertChat(context,contact);
					if(chatArrayList != null && chatArrayList.size()>0){
						operationAllList.addAll(chatArrayList);
					}
					
					ArrayList<ContentProviderOperation> addressArrayList  = insertAddress(context,contact);
					if(addressArrayList != null && addressArrayList.size()>0){
						operationAllList.addAll(addressArrayList);
					}
					
					ArrayList<ContentProviderOperation> organizationArrayList  = insertOrganization(context,contact);
					if(organizationArrayList != null && organizationArrayList.size()>0){
						operationAllList.addAll(organizationArrayList);
					}
					
					// Each group in the Contact's group list becomes one membership row that
					// points at that group's id.
					ArrayList<ContentProviderOperation> groupArrayList  = insertGroupCpo(context,contact);
					if(groupArrayList != null && groupArrayList.size()>0){
						operationAllList.addAll(groupArrayList);
					}
	
					// Adds an operation only when the Contact holds image data.
					ArrayList<ContentProviderOperation> photoList  = insertPhoto(context,contact);
					if(photoList != null && photoList.size()>0){
						operationAllList.addAll(photoList);
					}
	
					ArrayList<ContentProviderOperation> eventArrayList  = insertEvent(context,contact);
					if(eventArrayList != null && eventArrayList.size()>0){
						operationAllList.addAll(eventArrayList);
					}
	
					ArrayList<ContentProviderOperation> websiteArrayList = insertWebsiteCpo(context,contact);
					if(websiteArrayList != null && websiteArrayList.size()>0){
						operationAllList.addAll(websiteArrayList);
					}
	
					ArrayList<ContentProviderOperation> nicknameArrayList  = insertNicknameCpo(context,contact);
					if(nicknameArrayList != null && nicknameArrayList.size()>0){
						operationAllList.addAll(nicknameArrayList);
					}

					// If this batch fails, the raw contact from the first batch is removed again,
					// so no empty contact stays in place without its data rows.
					try{
						// The data rows go in their own batch because they needed the raw contact
						// id, which existed only after the first batch returned.
						context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationAllList);
					}catch (RemoteException e) {
						e.printStackTrace();
						// The delete URI carries the sync-adapter flag, so the provider removes
						// the raw contact outright instead of only marking it deleted.
						context.getContentResolver().delete(addCallerIsSyncAdapterParameter(results[0].uri), null, null);
					}catch (OperationApplicationException e) {
						e.printStackTrace();
						context.getContentResolver().delete(addCallerIsSyncAdapterParameter(results[0].uri), null, null);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Closes the cursor whether the query, the cursor read or the second batch
				// succeeded or failed.
				if(id != null){
					id.close();
				}
			}
		}
	}
	
	/**
	 * update one contact
	 */
	public static void updateContact(Context context,Contact contact,Contact oldContact){
		
		
		try {
            // All kinds go into one list and one applyBatch call. Each helper compares nothing: it
            // takes row ids from oldContact and values from contact.
            ArrayList<ContentProviderOperation> operationAllList = new ArrayList<ContentProviderOperation>();

			// Updates the existing name row selected by oldContact's name id, and the aggregate
			// row selected by oldContact's contact id. oldContact must therefore carry the ids
			// read from the provider.
			ArrayList<ContentProviderOperation>	nameArrayList = updateContactAndName(context,contact,oldContact);
			if(nameArrayList != null && nameArrayList.size()>0){
				operationAllList.addAll(nameArrayList);
			}
			
			// Updates the note row in place when oldContact has one; otherwise this inserts a new
			// note row.
			ArrayList<ContentProviderOperation>	noteArrayList = updateNoteCpo(context,contact,oldContact);
			if(noteArrayList != null && noteArrayList.size()>0){
				operationAllList.addAll(noteArrayList);
			}
			
			// Phone rows are replaced, not matched. Every old row id is deleted and every new
			// number is inserted, so surviving numbers still get new data row ids.
			ArrayList<ContentProviderOperation> phoneArrayList  = updatePhone(context,contact,oldContact);
			if(phoneArrayList != null && phoneArrayList.size()>0){
				operationAllList.addAll(phoneArrayList);
			}
			
			ArrayList<ContentProviderOperation>	emailArrayList = updateEmail(context,contact,oldContact);
			if(emailArrayList != null && emailArrayList.size()>0){
				operationAllList.addAll(emailArrayList);
			}
			
			ArrayList<ContentProviderOperation>	chatArrayList = updateChat(context,contact,oldContact);
			if(chatArrayList != null && chatArrayList.size()>0){
				operationAllList.addAll(chatArrayList);
			}
			
			ArrayList<ContentProviderOperation>	addressArrayList = updateAddress(context,contact,oldContact);
			if(addressArrayList != null && addressArrayList.size()>0){
				operationAllList.addAll(addressArrayList);
			}
			
			ArrayList<ContentProviderOperation>	organizationArrayList = updateOrganization(context,contact,oldContact);
			if(organizationArrayList != null && organizationArrayList.size()>0){
				operationAllList.addAll(organizationArrayList);		
			}

			ArrayList<ContentProviderOperation>	eventArrayList = updateEvent(context,contact,oldContact);
			if(eventArrayList != null && eventArrayList.size()>0){
				operationAllList.addAll(eventArrayList);
			}
			
			ArrayList<ContentProviderOperation> websiteArrayList = updateWebsite(context,contact,oldContact);
			if(websiteArrayList != null && websiteArrayList.size()>0){
				operationAllList.addAll(websiteArrayList);
			}	
			
			ArrayList<ContentProviderOperation>	groupArrayList = updateGroup(context,contact,oldContact);
			if(groupArrayList != null && groupArrayList.size()>0){
				operationAllList.addAll(groupArrayList);
			}
			
			// Removes the old photo row when oldContact holds a positive image id, and inserts a
			// new one when contact holds image data.
			ArrayList<ContentProviderOperation>	photoArrayList = updatePhoto(context,contact,oldContact);
			if(photoArrayList != null && photoArrayList.size()>0){
				operationAllList.addAll(photoArrayList);
			}
	
			ArrayList<ContentProviderOperation>	nicknameArrayList = updateNickname(context,contact,oldContact);
			if(nicknameArrayList != null && nicknameArrayList.size()>0){
				operationAllList.addAll(nicknameArrayList);
			}
			
			// Checked batch failures are printed here. Any other exception from the batch reaches
			// the outer catch and is printed as well.
			try{
				context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationAllList);
			}catch (RemoteException e) {
				e.printStackTrace();
			}catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void deleteContact(Context context,Contact contact){
		
		
        // The ids in this Contact must be ones read from the provider. Each delete selects a
        // single row by _ID.
        ArrayList<ContentProviderOperation> operationAllList = new ArrayList<ContentProviderOperation>();

		// Deletes the raw contact by getRawContactId and the name row by getNameId. The remaining
		// deletes each target one data row id held in the Contact's lists.
		ArrayList<ContentProviderOperation>	nameArrayList = deleteContactAndName(context,contact);
		if(nameArrayList != null && nameArrayList.size()>0){
			operationAllList.addAll(nameArrayList);
		}
		
		ArrayList<ContentProviderOperation>	noteArrayList = deleteNote(context,contact);
		if(noteArrayList != null && noteArrayList.size()>0){
			operationAllList.addAll(noteArrayList);
		}
		
		ArrayList<ContentProviderOperation> phoneArrayList  = deletePhone(context,contact);
		if(phoneArrayList != null && phoneArrayList.size()>0){
			operationAllList.addAll(phoneArrayList);
		}
		
		ArrayList<ContentProviderOperation>	emailArrayList = deleteEmail(context,contact);
		if(emailArrayList != null && emailArrayList.size()>0){
			operationAllList.addAll(emailArrayList);
		}
		
		ArrayList<ContentProviderOperation>	chatArrayList = deleteChat(context,contact);
		if(chatArrayList != null && chatArrayList.size()>0){
			operationAllList.addAll(chatArrayList);
		}
		
		ArrayList<ContentProviderOperation>	addressArrayList = deleteAddress(context,contact);
		if(addressArrayList != null && addressArrayList.size()>0){
			operationAllList.addAll(addressArrayList);
		}
		
		ArrayList<ContentProviderOperation>	organizationArrayList = deleteOrganization(context,contact);
		if(organizationArrayList != null && organizationArrayList.size()>0){
			operationAllList.addAll(organizationArrayList);
		}

		ArrayList<ContentProviderOperation>	eventArrayList = deleteEvent(context,contact);
		if(eventArrayList != null && eventArrayList.size()>0){
			operationAllList.addAll(eventArrayList);
		}
		
		ArrayList<ContentProviderOperation>	websiteArrayList = deleteWebsite(context,contact);
		if(websiteArrayList != null && websiteArrayList.size()>0){
			operationAllList.addAll(websiteArrayList);
		}

		ArrayList<ContentProviderOperation>	groupArrayList = deleteGroupCpo(context,contact);
		if(groupArrayList != null && groupArrayList.size()>0){
			operationAllList.addAll(groupArrayList);
		}

		ArrayList<ContentProviderOperation>	photoList = deletePhoto(context,contact);
		if(photoList != null && photoList.size()>0){
			operationAllList.addAll(photoList);
		}

		ArrayList<ContentProviderOperation>	nicknameArrayList = deleteNickname(context,contact);
		if(nicknameArrayList != null && nicknameArrayList.size()>0){
			operationAllList.addAll(nicknameArrayList);
		}

		// None of the deletes sets an expected count, so a selection that matches no row does not
		// fail the batch.
		try{
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationAllList);
		}catch (RemoteException e) {
			e.printStackTrace();
		}catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		
	}
	
	
	
	/**
	 * Returns two operations, the name insert and an update of the aggregate Contacts row. If an
	 * exception interrupts building them, the list comes back holding whatever was added before
	 * it.
	 */
	public static ArrayList<ContentProviderOperation> insertContactAndName(final Context context,final Contact contact){
		ArrayList<ContentProviderOperation>	operationList = null;
		try{
			operationList = new ArrayList<ContentProviderOperation>();
			ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI));
			builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, contact.getId());
			builder.withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			// The boolean from CommonUtility.getLocalFamilyNameFirst picks the order of the two
			// parts. Both parts pass through CommonUtility.getNullString and are joined with no
			// separator, so the order is the only difference between the two branches.
			if(CommonUtility.getLocalFamilyNameFirst(context)){
				builder.withValue(StructuredName.DISPLAY_NAME, CommonUtility.getNullString(contact.getFamilyName())+CommonUtility.getNullString(contact.getName()));
			}else{
				builder.withValue(StructuredName.DISPLAY_NAME, CommonUtility.getNullString(contact.getName())+CommonUtility.getNullString(contact.getFamilyName()));
			}
			// Both a null and an empty family name are stored as SQL null, never as an empty
			// string.
			if(contact.getFamilyName() != null && !contact.getFamilyName().equals("")){
				builder.withValue(StructuredName.FAMILY_NAME, contact.getFamilyName());				
			}else{
				builder.withValue(StructuredName.FAMILY_NAME, null);			
			}
			// Given, middle and phonetic names are written as they are held, including null.
			builder.withValue(StructuredName.GIVEN_NAME, contact.getName());
			builder.withValue(StructuredName.MIDDLE_NAME, contact.getMiddleName());
			builder.withValue(StructuredName.PHONETIC_FAMILY_NAME, contact.getPhoneticFamilyName());
			builder.withValue(StructuredName.PHONETIC_GIVEN_NAME, contact.getPhoneticName());
			// The phonetic middle name is always written as an empty string.
			builder.withValue(StructuredName.PHONETIC_MIDDLE_NAME, "");
			// Suffix and prefix are written only when CommonUtility.checkSpace returns false for
			// them; otherwise the columns are left out of the insert.
			if(!CommonUtility.checkSpace(contact.getSuffix())){
				builder.withValue(StructuredName.SUFFIX, contact.getSuffix());	
			}
			if(!CommonUtility.checkSpace(contact.getPrefix())){
				builder.withValue(StructuredName.PREFIX, contact.getPrefix());
			}					
			operationList.add(builder.build());	
			
			// This targets the aggregate Contacts table, not Data. It therefore uses the contact
			// id from the query in insertContact, selected by _ID.
			ContentProviderOperation.Builder builder2 = ContentProviderOperation.newUpdate(addCallerIsSyncAdapterParameter(ContactsContract.Contacts.CONTENT_URI));
			builder2.withSelection(ContactsContract.Contacts._ID + "=?", new String[]{Long.toString(contact.getContactId())});
			builder2.withValue(Contacts.STARRED, contact.getStarred());
			builder2.withValue(Contacts.SEND_TO_VOICEMAIL, contact.getSendToVoiceMail());
			// A ringtone equal to the app's defaultRingtone string is stored as null, which leaves
			// the contact on the system default. Any other non-null value is stored as it is. A
			// null ringtone leaves the column out of the update.
			if(contact.getCustomRingtone()!=null && contact.getCustomRingtone().equals(context.getString(R.string.defaultRingtone))){
				builder2.withValue(Contacts.CUSTOM_RINGTONE, null);
			}else{
				if(contact.getCustomRingtone()!=null){
					builder2.withValue(Contacts.CUSTOM_RINGTONE, contact.getCustomRingtone());
				}
			}					
			operationList.add(builder2.build());
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return operationList;
	}
	
	/**
	 * Returns null when CommonUtility.checkSpace returns true for the notes; otherwise it returns
	 * a list with one Note insert for the stored raw contact id.
	 */
	public static ArrayList<ContentProviderOperation> insertNote(final Context context,final Contact contact){
		ArrayList<ContentProviderOperation>	operationList = null;
		try{		
			if(!CommonUtility.checkSpace(contact.getNotes())){
				operationList = new ArrayList<ContentProviderOperation>();
				operationList.add(
						ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI))
						.withValue(ContactsContract.CommonDataKinds.Note.RAW_CONTACT_ID, Long.valueOf(contact.getId()))
						.withValue(ContactsContract.CommonDataKinds.Note.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.Note.NOTE, contact.getNotes()) 
						.build());
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return operationList;

	}
	
	/**
	 * The list is created on the first element, so a null or empty phone list gives null rather
	 * than an empty list.
	 */
	public static ArrayList<ContentProviderOperation> insertPhone(final Context context,final Contact contact){
		ArrayList<ContentProviderOperation>	operationList = null;
		try{
			if(contact.getLPhoneNumber() != null){
				for(int i=0;i<contact.getLPhoneNumber().size();i++){
					if(operationList == null){
						operationList = new ArrayList<ContentProviderOperation>();
					}
			
					
					ContentProviderOperation.Builder builder3 = ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI));
					builder3.withValue(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, contact.getId());
					builder3.withValue(ContactsContract.CommonDataKinds.Phone.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);			
					// Type and number come straight from each entry. The entry's getSType text
					// becomes LABEL only for TYPE_CUSTOM, where the provider reads the label as
					// the type's name.
					builder3.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, contact.getLPhoneNumber().get(i).getType());
					builder3.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, contact.getLPhoneNumber().get(i).getNumber());
					if(contact.getLPhoneNumber().get(i).getType() == Phone.TYPE_CUSTOM){
						builder3.withValue(ContactsContract.CommonDataKinds.Phone.LABEL, contact.getLPhoneNumber().get(i).getSType());
					}
					operationList.add(builder3.build());
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return operationList;
	}
	
	/**
	 * Follows the same pattern as insertPhone: null for no addresses, one insert per entry, and a
	 * label only for custom types.
	 */
	public static ArrayList<ContentProviderOperation> insertEmail(final Context context,final Contact contact){
		ArrayList<ContentProviderOperation>	operationList = null;
		try{	
			if(contact.getLEmailAddress() != null){
				for(int i=0;i<contact.getLEmailAddress().size();i++){
					if(operationList == null){
						operationList = new ArrayList<ContentProviderOperation>();
					}
					ContentProviderOperation.Builder builder4 = ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI));
					builder4.withValue(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, contact.getId());	
					builder4.withValue(ContactsContract.CommonDataKinds.Email.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);	
					builder4.withValue(ContactsContract.CommonDataKinds.Email.TYPE, contact.getLEmailAddress().get(i).getType());
					builder4.withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, contact.getLEmailAddress().get(i).getEmailAddress());	
					if(contact.getLEmailAddress().get(i).getType() == Email.TYPE_CUSTOM){
						builder4.withValue(ContactsContract.CommonDataKinds.Email.LABEL, contact.getLEmailAddress().get(i).getSType());
					}	
					operationList.add(builder4.build());
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return operationList;
	}
	
	/**
	 * Chat rows set PROTOCOL from the entry's getSType and store the address in the DATA column.
	 * No TYPE or LABEL is written, so the type check used by the other kinds does not apply here.
	 */
	public static ArrayList<ContentProviderOperation> insertChat(final Context context,final Contact contact){
		ArrayList<ContentProviderOperation>	operationList = null;
		try{			
			if(contact.getLChatAddress() != null){
				for(int i=0;i<contact.getLChatAddress().size();i++){
					if(operationList == null){
						operationList = new ArrayList<ContentProviderOperation>();						
					}
					ContentProviderOperation.Builder builder6 = ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI));
					builder6.withValue(ContactsContract.CommonDataKinds.Im.RAW_CONTACT_ID, contact.getId());	
					builder6.withValue(ContactsContract.CommonDataKinds.Im.MIMETYPE, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE);	
					builder6.withValue(ContactsContract.CommonDataKinds.Im.PROTOCOL, contact.getLChatAddress().get(i).getSType());
					builder6.withValue(ContactsContract.CommonDataKinds.Im.DATA, contact.getLChatAddress().get(i).getChatAddress());
					operationList.add(builder6.build());
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return operationList;
	}
	
	/**
	 * Writes the formatted address together with every structured part: postcode, region, city,
	 * street, PO box, country and neighborhood. Each is taken from the entry as it is, including
	 * null.
	 */
	public static ArrayList<ContentProviderOperation> insertAddress(final Context context,final Contact contact){
		ArrayList<ContentProviderOperation>	operationList = null;
		try{			
			
			if(contact.getLAddress() != null){
				for(int i=0;i<contact.getLAddress().size();i++){
					if(operationList == null){
						operationList = new ArrayList<ContentProviderOperation>();						
					}
					ContentProviderOperation.Builder builder7 = ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI));
					builder7.withValue(ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID, contact.getId());	
					builder7.withValue(ContactsContract.CommonDataKinds.StructuredPostal.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);	
					builder7.withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, contact.getLAddress().get(i).getType());
					builder7.withValue(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, contact.getLAddress().get(i).getAddress());
					builder7.withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, contact.getLAddress().get(i).getPostCode());
					builder7.withValue(ContactsContract.CommonDataKinds.StructuredPostal.REGION, contact.getLAddress().get(i).getRegion());
					builder7.withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, contact.getLAddress().get(i).getCity());	
					builder7.withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, contact.getLAddress().get(i).getStreet());	
					builder7.withValue(ContactsContract.CommonDataKinds.StructuredPostal.POBOX, contact.getLAddress().get(i).getPobox());
					builder7.withValue(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, contact.getLAddress().get(i).getCountry());
					builder7.withValue(ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD, contact.getLAddress().get(i).getNeighborhood());
					
					if(contact.getLAddress().get(i).getType() == StructuredPostal.TYPE_CUSTOM){
						builder7.withValue(ContactsContract.CommonDataKinds.StructuredPostal.LABEL, contact.getLAddress().get(i).getSType());
					}	
					operationList.add(builder7.build());
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return operationList;
	}
	
	/**
	 * Each organization entry becomes one row holding company, title and type, with a label for
	 * custom types.
	 */
	public static ArrayList<ContentProviderOperation> insertOrganization(final Context context,final Contact contact){
		ArrayList<ContentProviderOperation>	operationList = null;
		try{
			
			if(contact.getLOrganizations() != null){
				for(int i=0;i<contact.getLOrganizations().size();i++){
					if(operationList == null){
						operationList = new ArrayList<ContentProviderOperation>();						
					}

					ContentProviderOperation.Builder builder5 = ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI));
					builder5.withValue(ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID, contact.getId());
					builder5.withValue(ContactsContract.CommonDataKinds.Organization.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);	
					builder5.withValue(ContactsContract.CommonDataKinds.Organization.TYPE, contact.getLOrganizations().get(i).getType());
					builder5.withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, contact.getLOrganizations().get(i).getCompany());
					builder5.withValue(ContactsContract.CommonDataKinds.Organization.TITLE, contact.getLOrganizations().get(i).getTitle());
					if(contact.getLOrganizations().get(i).getType() == Organization.TYPE_CUSTOM){
						builder5.withValue(ContactsContract.CommonDataKinds.Organization.LABEL, contact.getLOrganizations().get(i).getSType());
					}
					operationList.add(builder5.build());
					
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return operationList;
	}
	
	/**
	 * Membership rows link to a group by Group.getId. The delete side instead selects these rows
	 * by the membership data id.
	 */
	public static ArrayList<ContentProviderOperation> insertGroupCpo(final Context context,final Contact contact){
		ArrayList<ContentProviderOperation>	operationList = null;
		try{
			
			if(contact.getLGroup() != null){
				for(int i=0;i<contact.getLGroup().size();i++){
					if(operationList == null){
						operationList = new ArrayList<ContentProviderOperation>();						
					}
					ContentProviderOperation.Builder builder8 = ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI));
					builder8.withValue(ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID, contact.getId());
					builder8.withValue(ContactsContract.CommonDataKinds.GroupMembership.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
					builder8.withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, contact.getLGroup().get(i).getId());
					operationList.add(builder8.build());
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return operationList;
	}
	
	/**
	 * START_DATE is written exactly as the entry holds it; no date format is checked or converted
	 * here.
	 */
	public static ArrayList<ContentProviderOperation> insertEvent(final Context context,final Contact contact){
		ArrayList<ContentProviderOperation>	operationList = null;
		try{
			
			if(contact.getLEvent() != null){
				for(int i=0;i<contact.getLEvent().size();i++){
					if(operationList == null){
						operationList = new ArrayList<ContentProviderOperation>();						
					}
					ContentProviderOperation.Builder builder9 = ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI));
					builder9.withValue(ContactsContract.CommonDataKinds.Event.RAW_CONTACT_ID, contact.getId());
					builder9.withValue(ContactsContract.CommonDataKinds.Event.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
					builder9.withValue(ContactsContract.CommonDataKinds.Event.TYPE, contact.getLEvent().get(i).getType());		
					builder9.withValue(ContactsContract.CommonDataKinds.Event.START_DATE, contact.getLEvent().get(i).getStartDate());
					if(contact.getLEvent().get(i).getType() == Event.TYPE_CUSTOM){
						builder9.withValue(ContactsContract.CommonDataKinds.Event.LABEL, contact.getLEvent().get(i).getSType());
					}
					operationList.add(builder9.build());
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return operationList;
	}
	
	/**
	 * Each website entry becomes one row holding its URL and type, with a label for custom types.
	 */
	public static ArrayList<ContentProviderOperation> insertWebsiteCpo(final Context context,final Contact contact){
		ArrayList<ContentProviderOperation>	operationList = null;
		try{
			
			if(contact.getLWebsite() != null){
				for(int i=0;i<contact.getLWebsite().size();i++){
					if(operationList == null){
						operationList = new ArrayList<ContentProviderOperation>();						
					}
					ContentProviderOperation.Builder builder10 = ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI));
					builder10.withValue(ContactsContract.CommonDataKinds.Website.RAW_CONTACT_ID, contact.getId());
					builder10.withValue(ContactsContract.CommonDataKinds.Website.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
					builder10.withValue(ContactsContract.CommonDataKinds.Website.TYPE, contact.getLWebsite().get(i).getType());		
					builder10.withValue(ContactsContract.CommonDataKinds.Website.URL, contact.getLWebsite().get(i).getURL());
					if(contact.getLWebsite().get(i).getType() == Website.TYPE_CUSTOM){
						builder10.withValue(ContactsContract.CommonDataKinds.Website.LABEL, contact.getLWebsite().get(i).getSType());
					}
					operationList.add(builder10.build());
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return operationList;
		
	}
	
	/**
	 * Each nickname entry becomes one row holding its name and type, with a label for custom
	 * types.
	 */
	public static ArrayList<ContentProviderOperation> insertNicknameCpo(final Context context,final Contact contact){
		ArrayList<ContentProviderOperation>	operationList = null;
		try{
			
			if(contact.getLNickname() != null){
				for(int i=0;i<contact.getLNickname().size();i++){
					if(operationList == null){
						operationList = new ArrayList<ContentProviderOperation>();						
					}

					ContentProviderOperation.Builder builder11 = ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI));
					builder11.withValue(ContactsContract.CommonDataKinds.Nickname.RAW_CONTACT_ID, contact.getId());
					builder11.withValue(ContactsContract.CommonDataKinds.Nickname.MIMETYPE, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);
					builder11.withValue(ContactsContract.CommonDataKinds.Nickname.TYPE, contact.getLNickname().get(i).getType());
					builder11.withValue(ContactsContract.CommonDataKinds.Nickname.NAME, contact.getLNickname().get(i).getName());
					if(contact.getLNickname().get(i).getType() == Nickname.TYPE_CUSTOM){
						builder11.withValue(ContactsContract.CommonDataKinds.Nickname.LABEL, contact.getLNickname().get(i).getSType());
					}
					operationList.add(builder11.build());
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return operationList;
	}
	
	/**
	 * Inserts a single Photo row holding the image data, and returns null when the Contact has no
	 * image.
	 */
	public static ArrayList<ContentProviderOperation> insertPhoto(final Context context,final Contact contact){
		ArrayList<ContentProviderOperation>	operationList = null;
		try{
			
			if(contact.getImage() != null){
				operationList = new ArrayList<ContentProviderOperation>();	
				ContentProviderOperation.Builder builder1 = ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI));
				builder1.withValue(Photo.RAW_CONTACT_ID, contact.getId());
				builder1.withValue(Photo.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
				builder1.withValue(Photo.PHOTO,contact.getImage());
				operationList.add(builder1.build());
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return operationList;
	}
	
	
	/**
	 * Unlike insertContactAndName, this writes no suffix or prefix, so an update leaves those two
	 * columns as they were stored.
	 */
	public static ArrayList<ContentProviderOperation>  updateContactAndName(Context context,Contact contact,Contact oldContact){
		
		ArrayList<ContentProviderOperation> operationList = null;
		try {
			operationList = new  ArrayList<ContentProviderOperation>();
			
			{
				// Updates the existing structured-name row, selected by the data row id held in
				// oldContact, instead of inserting a new one.
				ContentProviderOperation.Builder nameOpe = ContentProviderOperation.newUpdate(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI));
		        nameOpe.withSelection(ContactsContract.Data._ID + "=?", new String[]{Long.toString(oldContact.getNameId())});
	
				if(CommonUtility.getLocalFamilyNameFirst(context)){
		        nameOpe.withValue(StructuredName.DISPLAY_NAME, CommonUtility.getNullString(contact.getFamilyName())+CommonUtility.getNullString(contact.getName()));
				}else{
			    nameOpe.withValue(StructuredName.DISPLAY_NAME, CommonUtility.getNullString(contact.getName())+CommonUtility.getNullString(contact.getFamilyName()));	
				}
				
				if(contact.getFamilyName() != null && !contact.getFamilyName().equals("")){
			    nameOpe.withValue(StructuredName.FAMILY_NAME, contact.getFamilyName());
				}else{
				nameOpe.withValue(StructuredName.FAMILY_NAME, null);
				}
		        
		        nameOpe.withValue(StructuredName.GIVEN_NAME, contact.getName());
		        nameOpe.withValue(StructuredName.MIDDLE_NAME, contact.getMiddleName());
		        nameOpe.withValue(StructuredName.PHONETIC_FAMILY_NAME, contact.getPhoneticFamilyName());
		        nameOpe.withValue(StructuredName.PHONETIC_GIVEN_NAME, contact.getPhoneticName());  
		      		        
		        nameOpe.withValue(StructuredName.PHONETIC_MIDDLE_NAME, "");  
				operationList.add(nameOpe.build());
			}
			
			
			{
				// Uses the same ringtone rules as the insert path. The row is selected by
				// oldContact's aggregate id, while the values come from contact.
				ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(addCallerIsSyncAdapterParameter(ContactsContract.Contacts.CONTENT_URI));
				builder.withSelection(ContactsContract.Contacts._ID + "=?", new String[]{Long.toString(oldContact.getContactId())});
				builder.withValue(Contacts.STARRED, contact.getStarred());
				builder.withValue(Contacts.SEND_TO_VOICEMAIL, contact.getSendToVoiceMail());
				if(contact.getCustomRingtone()!=null && contact.getCustomRingtone().equals(context.getString(R.string.defaultRingtone))){
					builder.withValue(Contacts.CUSTOM_RINGTONE, null);
				}else{
					if(contact.getCustomRingtone()!=null){
						builder.withValue(Contacts.CUSTOM_RINGTONE, contact.getCustomRingtone());
					}
				}
				operationList.add(builder.build());
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return operationList;
	}
	
	/**
	 * The -1 test is the only marker for "no existing note". Any other id, including 0, takes the
	 * update branch. An existing note row is updated with contact's notes even when those are
	 * empty or null.
	 */
	public static ArrayList<ContentProviderOperation> updateNoteCpo(Context context,Contact contact,Contact oldContact){
		ArrayList<ContentProviderOperation>	operationList = null;
		try{

			// Example: if oldContact has notes id 7, this gives one update of row 7. If it has -1,
			// insertNote decides whether a new row is added at all.
			if(oldContact.getNotesId()!=-1l){
				operationList = new ArrayList<ContentProviderOperation> ();
	            ContentProviderOperation.Builder builder8 = ContentProviderOperation.newUpdate(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI));
				builder8.withSelection(ContactsContract.Data._ID + "=?", new String[]{Long.toString(oldContact.getNotesId())});
				builder8.withValue(ContactsContract.CommonDataKinds.Note.NOTE, contact.getNotes());		
				operationList.add(builder8.build());
			}else{
				operationList = insertNote(context,contact);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}	
		return operationList;
	}
	
	
	/**
	 * Deletes precede inserts in the returned list. For example, 2 old numbers and 3 new ones give
	 * 5 operations. With an old list that is non-null but empty and a new list that is null, the
	 * result is null.
	 */
	public static ArrayList<ContentProviderOperation> updatePhone(Context context,Contact contact,Contact oldContact){
		ArrayList<ContentProviderOperation>	operationList = null;
        try{
        	ArrayList<ContentProviderOperation>	operationDeleteList = deletePhone(context,oldContact);
        	if(operationDeleteList != null&&operationDeleteList.size()>0){
        		operationList = new ArrayList<ContentProviderOperation> ();
        		operationList.addAll(operationDeleteList);
        	}
        	
        	ArrayList<ContentProviderOperation>	operationInsertList = insertPhone(context,contact);
        	if(operationInsertList != null&&operationInsertList.size()>0){
        		if(operationList == null){
        			operationList = new ArrayList<ContentProviderOperation>();
        		}
        		operationList.addAll(operationInsertList);
        	}
        }catch (Exception e) {
			e.printStackTrace();
		}
        
		return operationList;

	}
	
	/**
	 * Uses the same delete-then-insert replacement as updatePhone, taking email row ids from
	 * oldContact and the new addresses from contact.
	 */
	public static ArrayList<ContentProviderOperation> updateEmail(Context context,Contact contact,Contact oldContact){
		ArrayList<ContentProviderOperation>	operationList = null;
        try{
        	ArrayList<ContentProviderOperation>	operationDeleteList = deleteEmail(context,oldContact);
        	if(operationDeleteList != null&&operationDeleteList.size()>0){
        		operationList = new ArrayList<ContentProviderOperation> ();
        		operationList.addAll(operationDeleteList);
        	}
        	
        	ArrayList<ContentProviderOperation>	operationInsertList = insertEmail(context,contact);
        	if(operationInsertList != null&&operationInsertList.size()>0){
        		if(operationList == null){
        			operationList = new ArrayList<ContentProviderOperation>();
        		}
        		operationList.addAll(operationInsertList);
        	}
        }catch (Exception e) {
			e.printStackTrace();
		}
        
		return operationList;
	}
	
	/**
	 * Replaces chat rows in the same delete-then-insert way, from oldContact's ids and contact's
	 * entries.
	 */
	public static ArrayList<ContentProviderOperation> updateChat(Context context,Contact contact,Contact oldContact){
		ArrayList<ContentProviderOperation>	operationList = null;
        try{
        	ArrayList<ContentProviderOperation>	operationDeleteList = deleteChat(context,oldContact);
        	if(operationDeleteList != null&&operationDeleteList.size()>0){
        		operationList = new ArrayList<ContentProviderOperation> ();
        		operationList.addAll(operationDeleteList);
        	}
        	
        	ArrayList<ContentProviderOperation>	operationInsertList = insertChat(context,contact);
        	if(operationInsertList != null&&operationInsertList.size()>0){
        		if(operationList == null){
        			operationList = new ArrayList<ContentProviderOperation>();
        		}
        		operationList.addAll(operationInsertList);
        	}
        }catch (Exception e) {
			e.printStackTrace();
		}
        
		return operationList;

	}
	
	/**
	 * Replaces postal address rows in the same delete-then-insert way.
	 */
	public static ArrayList<ContentProviderOperation> updateAddress(Context context,Contact contact,Contact oldContact){
		ArrayList<ContentProviderOperation>	operationList = null;
        try{
        	ArrayList<ContentProviderOperation>	operationDeleteList = deleteAddress(context,oldContact);
        	if(operationDeleteList != null&&operationDeleteList.size()>0){
        		operationList = new ArrayList<ContentProviderOperation> ();
        		operationList.addAll(operationDeleteList);
        	}
        	
        	ArrayList<ContentProviderOperation>	operationInsertList = insertAddress(context,contact);
        	if(operationInsertList != null&&operationInsertList.size()>0){
        		if(operationList == null){
        			operationList = new ArrayList<ContentProviderOperation>();
        		}
        		operationList.addAll(operationInsertList);
        	}
        }catch (Exception e) {
			e.printStackTrace();
		}
        
		return operationList;

	}
	
	/**
	 * Replaces organization rows in the same delete-then-insert way.
	 */
	public static ArrayList<ContentProviderOperation> updateOrganization(Context context,Contact contact,Contact oldContact){
		ArrayList<ContentProviderOperation>	operationList = null;
        try{
        	ArrayList<ContentProviderOperation>	operationDeleteList = deleteOrganization(context,oldContact);
        	if(operationDeleteList != null&&operationDeleteList.size()>0){
        		operationList = new ArrayList<ContentProviderOperation> ();
        		operationList.addAll(operationDeleteList);
        	}
        	
        	ArrayList<ContentProviderOperation>	operationInsertList = insertOrganization(context,contact);
        	if(operationInsertList != null&&operationInsertList.size()>0){
        		if(operationList == null){
        			operationList = new ArrayList<ContentProviderOperation>();
        		}
        		operationList.addAll(operationInsertList);
        	}
        }catch (Exception e) {
			e.printStackTrace();
		}
        
		return operationList;

	}
	
	/**
	 * Replaces event rows in the same delete-then-insert way.
	 */
	public static ArrayList<ContentProviderOperation> updateEvent(Context context,Contact contact,Contact oldContact){
		ArrayList<ContentProviderOperation>	operationList = null;
        try{
        	ArrayList<ContentProviderOperation>	operationDeleteList = deleteEvent(context,oldContact);
        	if(operationDeleteList != null&&operationDeleteList.size()>0){
        		operationList = new ArrayList<ContentProviderOperation> ();
        		operationList.addAll(operationDeleteList);
        	}
        	
        	ArrayList<ContentProviderOperation>	operationInsertList = insertEvent(context,contact);
        	if(operationInsertList != null&&operationInsertList.size()>0){
        		if(operationList == null){
        			operationList = new ArrayList<ContentProviderOperation>();
        		}
        		operationList.addAll(operationInsertList);
        	}
        }catch (Exception e) {
			e.printStackTrace();
		}
        
		return operationList;

	}
	
	/**
	 * Replaces website rows in the same delete-then-insert way.
	 */
	public static ArrayList<ContentProviderOperation> updateWebsite(Context context,Contact contact,Contact oldContact){
		ArrayList<ContentProviderOperation>	operationList = null;
        try{
        	ArrayList<ContentProviderOperation>	operationDeleteList = deleteWebsite(context,oldContact);
        	if(operationDeleteList != null&&operationDeleteList.size()>0){
        		operationList = new ArrayList<ContentProviderOperation> ();
        		operationList.addAll(operationDeleteList);
        	}
        	
        	ArrayList<ContentProviderOperation>	operationInsertList = insertWebsiteCpo(context,contact);
        	if(operationInsertList != null&&operationInsertList.size()>0){
        		if(operationList == null){
        			operationList = new ArrayList<ContentProviderOperation>();
        		}
        		operationList.addAll(operationInsertList);
        	}
        }catch (Exception e) {
			e.printStackTrace();
		}
        
		return operationList;

	}
	
	/**
	 * Deletes the old membership rows by membership id, then inserts one membership for each group
	 * in contact. Unchanged groups therefore get new rows too.
	 */
	public static ArrayList<ContentProviderOperation> updateGroup(Context context,Contact contact,Contact oldContact){
		ArrayList<ContentProviderOperation>	operationList = null;
        try{
        	ArrayList<ContentProviderOperation>	operationDeleteList = deleteGroupCpo(context,oldContact);
        	if(operationDeleteList != null&&operationDeleteList.size()>0){
        		operationList = new ArrayList<ContentProviderOperation> ();
        		operationList.addAll(operationDeleteList);
        	}
        	
        	ArrayList<ContentProviderOperation>	operationInsertList = insertGroupCpo(context,contact);
        	if(operationInsertList != null&&operationInsertList.size()>0){
        		if(operationList == null){
        			operationList = new ArrayList<ContentProviderOperation>();
        		}
        		operationList.addAll(operationInsertList);
        	}
        }catch (Exception e) {
			e.printStackTrace();
		}
        
		return operationList;

	}
	
	/**
	 * Replaces nickname rows in the same delete-then-insert way.
	 */
	public static ArrayList<ContentProviderOperation> updateNickname(Context context,Contact contact,Contact oldContact){
		ArrayList<ContentProviderOperation>	operationList = null;
        try{
        	ArrayList<ContentProviderOperation>	operationDeleteList = deleteNickname(context,oldContact);
        	if(operationDeleteList != null&&operationDeleteList.size()>0){
        		operationList = new ArrayList<ContentProviderOperation> ();
        		operationList.addAll(operationDeleteList);
        	}
        	
        	ArrayList<ContentProviderOperation>	operationInsertList = insertNicknameCpo(context,contact);
        	if(operationInsertList != null && operationInsertList.size()>0){
        		if(operationList == null){
        			operationList = new ArrayList<ContentProviderOperation>();
        		}
        		operationList.addAll(operationInsertList);
        	}
        }catch (Exception e) {
			e.printStackTrace();
		}
        
		return operationList;

	}
	
	/**
	 * Builds the same operations as updateNickname: deletes of the old nickname rows followed by
	 * inserts of the new ones.
	 */
	public static ArrayList<ContentProviderOperation> updateNicknameCpo(Context context,Contact contact,Contact oldContact){
		ArrayList<ContentProviderOperation>	operationList = null;
        try{
        	ArrayList<ContentProviderOperation>	operationDeleteList = deleteNickname(context,oldContact);
        	if(operationDeleteList != null&&operationDeleteList.size()>0){
        		operationList = new ArrayList<ContentProviderOperation> ();
        		operationList.addAll(operationDeleteList);
        	}
        	
        	ArrayList<ContentProviderOperation>	operationInsertList = insertNicknameCpo(context,contact);
        	if(operationInsertList != null&&operationInsertList.size()>0){
        		if(operationList == null){
        			operationList = new ArrayList<ContentProviderOperation>();
        		}
        		operationList.addAll(operationInsertList);
        	}
        }catch (Exception e) {
			e.printStackTrace();
		}
        
		return operationList;

	}
	
	/**
	 * When contact has no image, only the delete remains, so the stored photo is removed. When
	 * neither side has a photo, the result is null.
	 */
	public static ArrayList<ContentProviderOperation> updatePhoto(Context context,Contact contact,Contact oldContact){
		ArrayList<ContentProviderOperation>	operationList = null;
		try{
			
        	ArrayList<ContentProviderOperation>	operationDeleteList = deletePhoto(context,oldContact);
        	if(operationDeleteList != null&&operationDeleteList.size()>0){
        		operationList = new ArrayList<ContentProviderOperation> ();
        		operationList.addAll(operationDeleteList);
        	}
        	
        	ArrayList<ContentProviderOperation>	operationInsertList = insertPhoto(context,contact);
        	if(operationInsertList != null&&operationInsertList.size()>0){
        		if(operationList == null){
        			operationList = new ArrayList<ContentProviderOperation>();
        		}
        		operationList.addAll(operationInsertList);
        	}			
		}catch (Exception e) {
			e.printStackTrace();
		}
		return operationList;

	}
	

	/**
	 * The raw-contact delete URI carries no sync-adapter flag, while the name-row delete does.
	 * Both select a single row by _ID.
	 */
	public static ArrayList<ContentProviderOperation> deleteContactAndName(final Context context,final Contact contact){
		ArrayList<ContentProviderOperation>	operationList = null;
		try{
			operationList = new ArrayList<ContentProviderOperation>();
			operationList.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
					.withSelection(ContactsContract.RawContacts._ID + "=?", new String[]{Long.toString(contact.getRawContactId())})
					.build());
			
			operationList.add(ContentProviderOperation.newDelete(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI))
					.withSelection(ContactsContract.Data._ID + "=?", new String[]{Long.toString(contact.getNameId())})
					.build());
		}catch (Exception e) {
			e.printStackTrace();
		}
		return operationList;
	}
	
	/**
	 * Returns an empty list, not null, when the phone list exists but is empty. Callers' size
	 * checks skip it either way.
	 */
	public static ArrayList<ContentProviderOperation> deletePhone(final Context context,final Contact contact){
		ArrayList<ContentProviderOperation>	operationList = null;
		try{
			
			if(contact.getLPhoneNumber() != null){
				operationList = new ArrayList<ContentProviderOperation>();
				for(int i=0;i<contact.getLPhoneNumber().size();i++){
					operationList.add(ContentProviderOperation.newDelete(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI))
							.withSelection(ContactsContract.Data._ID + "=?", new String[]{Long.toString(contact.getLPhoneNumber().get(i).getId())})
							.build());
					}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return operationList;

	}
	
	/**
	 * Only a positive notes id produces a delete, so both -1 and 0 mean "no note row" here.
	 */
	public static ArrayList<ContentProviderOperation> deleteNote(final Context context,final Contact contact){
		ArrayList<ContentProviderOperation>	operationList = null;
		try{
							
			if(contact.getNotesId()>0){
				operationList = new ArrayList<ContentProviderOperation>();
				operationList.add(ContentProviderOperation.newDelete(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI))
						.withSelection(ContactsContract.Data._ID + "=?", new String[]{Long.toString(contact.getNotesId())})
						.build());
			}
		}catch (Exception e) {
			e.printStackTrace();
		}		
		return operationList;
	}
	
	/**
	 * Adds one delete for each email entry, selected by that entry's data row id.
	 */
	public static ArrayList<ContentProviderOperation> deleteEmail(final Context context,final Contact contact){
		ArrayList<ContentProviderOperation>	operationList = null;
		try{
			
			if(contact.getLEmailAddress() != null){
				operationList = new ArrayList<ContentProviderOperation>();
				for(int i=0;i<contact.getLEmailAddress().size();i++){
					operationList.add(ContentProviderOperation.newDelete(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI))
							.withSelection(ContactsContract.Data._ID + "=?", new String[]{Long.toString(contact.getLEmailAddress().get(i).getId())})
							.build());	
				}
			
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return operationList;

	}
	
	/**
	 * Adds one delete for each chat entry, selected by that entry's data row id.
	 */
	public static ArrayList<ContentProviderOperation> deleteChat(final Context context,final Contact contact){
		ArrayList<ContentProviderOperation>	operationList = null;
		try{
			
			if(contact.getLChatAddress() != null){
				operationList = new ArrayList<ContentProviderOperation>();
				for(int i=0;i<contact.getLChatAddress().size();i++){
					operationList.add(ContentProviderOperation.newDelete(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI))
							.withSelection(ContactsContract.Data._ID + "=?", new String[]{Long.toString(contact.getLChatAddress().get(i).getId())})
							.build());
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return operationList;

	}
	
	/**
	 * Adds one delete for each postal address entry, selected by that entry's data row id.
	 */
	public static ArrayList<ContentProviderOperation> deleteAddress(final Context context,final Contact contact){
		ArrayList<ContentProviderOperation>	operationList = null;
		try{
			
			if(contact.getLAddress() != null){
				operationList = new ArrayList<ContentProviderOperation>();
				for(int i=0;i<contact.getLAddress().size();i++){
					operationList.add(ContentProviderOperation.newDelete(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI))
							.withSelection(ContactsContract.Data._ID + "=?", new String[]{Long.toString(contact.getLAddress().get(i).getId())})
							.build());
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return operationList;

	}
	
	/**
	 * Adds one delete for each organization entry, selected by that entry's data row id.
	 */
	public static ArrayList<ContentProviderOperation> deleteOrganization(final Context context,final Contact contact){
		ArrayList<ContentProviderOperation>	operationList = null;
		try{
			
			if(contact.getLOrganizations() != null){
				operationList =  new ArrayList<ContentProviderOperation>();
				for(int i=0;i<contact.getLOrganizations().size();i++){
					operationList.add(ContentProviderOperation.newDelete(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI))
							.withSelection(ContactsContract.Data._ID + "=?", new String[]{Long.toString(contact.getLOrganizations().get(i).getId())})
							.build());
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return operationList;
	}
	
	/**
	 * Adds one delete for each event entry, selected by that entry's data row id.
	 */
	public static ArrayList<ContentProviderOperation> deleteEvent(final Context context,final Contact contact){
		ArrayList<ContentProviderOperation>	operationList = null;
		try{
			
			if(contact.getLEvent() != null){
				operationList = new ArrayList<ContentProviderOperation>();
				for(int i=0;i<contact.getLEvent().size();i++){
					operationList.add(ContentProviderOperation.newDelete(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI))
							.withSelection(ContactsContract.Data._ID + "=?", new String[]{Long.toString(contact.getLEvent().get(i).getId())})
							.build());
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return operationList;
	}
	
	/**
	 * Adds one delete for each website entry, selected by that entry's data row id.
	 */
	public static ArrayList<ContentProviderOperation> deleteWebsite(final Context context,final Contact contact){
		ArrayList<ContentProviderOperation>	operationList = null;
		try{
			
			if(contact.getLWebsite()!= null){
				operationList =new ArrayList<ContentProviderOperation>();				
				for(int i=0;i<contact.getLWebsite().size();i++){
					operationList.add(ContentProviderOperation.newDelete(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI))
							.withSelection(ContactsContract.Data._ID + "=?", new String[]{Long.toString(contact.getLWebsite().get(i).getId())})
							.build());
					
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return operationList;
	}

	/**
	 * Selects by getMembershipId, the data row of the membership. This removes the contact from
	 * the group, not the group itself.
	 */
	public static ArrayList<ContentProviderOperation> deleteGroupCpo(final Context context,final Contact contact){
		ArrayList<ContentProviderOperation>	operationList = null;
		try{
			
			if(contact.getLGroup() != null){
				operationList = new ArrayList<ContentProviderOperation>();
				for(int i=0;i<contact.getLGroup().size();i++){
					operationList.add(ContentProviderOperation.newDelete(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI))
							.withSelection(ContactsContract.Data._ID + "=?", new String[]{Long.toString(contact.getLGroup().get(i).getMembershipId())})
							.build());
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return operationList;
	}

	/**
	 * Adds one delete for each nickname entry, selected by that entry's data row id.
	 */
	public static ArrayList<ContentProviderOperation> deleteNickname(final Context context,final Contact contact){

		ArrayList<ContentProviderOperation>	operationList = null;
		try{
			
			if(contact.getLNickname() != null){
				operationList =  new ArrayList<ContentProviderOperation>();
				for(int i=0;i<contact.getLNickname().size();i++){
					operationList.add(ContentProviderOperation.newDelete(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI))
							.withSelection(ContactsContract.Data._ID + "=?", new String[]{Long.toString(contact.getLNickname().get(i).getId())})
							.build());
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return operationList;
	
	}
	
	/**
	 * Deletes the photo row only when the image id is positive; otherwise it returns null.
	 */
	public static ArrayList<ContentProviderOperation> deletePhoto(final Context context,final Contact contact){
		ArrayList<ContentProviderOperation>	operationList = null;
		try{
		
			if(contact.getImageId()>0){
				operationList = new ArrayList<ContentProviderOperation>();
				operationList.add(ContentProviderOperation.newDelete(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI))
						.withSelection(ContactsContract.Data._ID + "=?", new String[]{Long.toString(contact.getImageId())})
						.build());
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return operationList;

	}
	
	// Marks the request as coming from a sync adapter
	private static Uri addCallerIsSyncAdapterParameter(Uri uri) {
		// With caller_is_syncadapter set to true, the provider does not mark the touched rows
		// dirty for sync. Deletes through such a URI remove rows outright instead of flagging them
		// deleted.
		return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
	}
}
