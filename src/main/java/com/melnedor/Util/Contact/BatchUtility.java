/*
 * Runs bulk operations over a list of contacts while driving a ProgressDialog: one deletes each
 * contact through EditUtility, the other rewrites phonetic names with Utility.kanaChange in a
 * single ContentProvider batch. Each contact is reloaded by id via ContactsUtility.getContact
 * before use, so only the ids of the passed list matter.
 */
package com.melnedor.Util.Contact;

import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.melnedor.Util.Utility;
import com.melnedor.common.data.Contact;

import java.util.ArrayList;
import java.util.List;

public class BatchUtility {
	
	/**
	 * The dialog maximum is the list size and progress is set to the index after each deletion; an
	 * exception from any contact is printed and ends the loop, leaving the remaining contacts
	 * undeleted.
	 */
	public static void executeDeleteContacts(Context context, List<Contact> contacts,ProgressDialog dialog){
		try {
			if(contacts != null){
				dialog.setMax(contacts.size());
				for(int i=0; i<contacts.size(); i++){
					Contact tempContact = ContactsUtility.getContact(context, contacts.get(i).getId());
					EditUtility.deleteContact(context, tempContact);
					dialog.setProgress(i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collects one update per contact and applies them all together, so nothing reaches the
	 * provider until the whole list has been read; a failing batch is printed and not retried, and
	 * flag is passed to kanaChange unchanged.
	 */
	public static void executeKanaChange(Context context, List<Contact> contacts, int flag,ProgressDialog dialog) {
		try {
			if(contacts != null){
				ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
				Contact contact;
				dialog.setMax(contacts.size());
				for(int i=0; i<contacts.size(); i++){
					contact = ContactsUtility.getContact(context, contacts.get(i).getId());
					
					if(!Utility.checkSpace(contact.getPhoneticFamilyName()) || !Utility.checkSpace(contact.getPhoneticName())){
						ContentProviderOperation.Builder builder;
						builder = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI);
						// The row is selected by the contact's name data id, so only its
						// structured-name row changes.
						builder.withSelection(ContactsContract.Data._ID + "=?", new String[]{ Long.toString(contact.getNameId())});
						if(contact.getPhoneticFamilyName() != null && contact.getPhoneticFamilyName() != ""){
							builder.withValue(StructuredName.PHONETIC_FAMILY_NAME, Utility.kanaChange(contact.getPhoneticFamilyName(), flag));
						}
						if(contact.getPhoneticName() != null && contact.getPhoneticName() != ""){
							builder.withValue(StructuredName.PHONETIC_GIVEN_NAME, Utility.kanaChange(contact.getPhoneticName(), flag));
						}
						operations.add(builder.build());
					}		
					dialog.setProgress(i);
				}
				if(operations.size() > 0){
					try {
						context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (OperationApplicationException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
