package com.melnedor.Util.Contact;

import android.app.ProgressDialog;
import android.content.Context;

import com.melnedor.common.data.Contact;

import java.util.List;

public class BackUpUtility extends com.melnedor.common.contact.BackUpUtility {

	/**
	 * Backs up all contacts into the given directory.
	 * 
	 * @param context
	 *            Context
	 * @param superdir
	 *            target directory
	 * @param progres
	 *            progress dialog
	 * @return the path of the backup file, an empty string when there is no contact to back up, or null when the backup fails
	 */
	public static String executeBackUp(Context context, String superdir, ProgressDialog progres) {
		String fileName = "";
		try {
			// Passes -1L and false/null for every filter argument of getContacts; an exception
			// from the fetch or the backup is printed and gives null.
			List<Contact> contacts = com.melnedor.Util.Contact.ContactsUtility.getContacts(context, -1L, null, false, null, false, false);
			if(contacts != null){
				fileName = com.melnedor.common.contact.BackUpUtility.executeBackUp(context, contacts, superdir, progres);
			}
		} catch (Exception e) {
			e.printStackTrace();
			fileName = null;
		}

		return fileName;
	}
}
