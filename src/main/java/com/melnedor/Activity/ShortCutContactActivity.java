/*
 * Creates a home-screen shortcut for one contact. onCreate only opens the app's contact picker,
 * and onActivityResult turns the picked contact into a shortcut intent. The shortcut opens that
 * contact in ShowPeople, labelled and iconned from the contact's data. The activity always
 * finishes after the pick, and it sets a result only when a contact was found.
 */
package com.melnedor.Activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.melnedor.Util.Utility;
import com.melnedor.common.contact.ContactUtility;
import com.melnedor.common.data.Contact;
import com.melnedor.lib.R;

public class ShortCutContactActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent();
        // The picker and the target screen are resolved inside this app's own package by class
        // name.
        intent.setClassName(getPackageName(), getPackageName() + ".SearchListActivity");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the presence of a data URI is checked; its last path segment is taken as the
        // contact id.
        if (data != null && data.getData() != null) {

            Long rawId = null;
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID },
                        Data.CONTACT_ID + " = ?", new String[] { data.getData().getLastPathSegment() }, null);
                // On an empty cursor moveToFirst fails and getLong throws. The exception is
                // caught, so rawId stays null and no shortcut is returned.
                cursor.moveToFirst();
                rawId = cursor.getLong(cursor.getColumnIndex(RawContacts._ID));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (rawId != null) {
                Contact contact = ContactUtility.getContact(this, rawId);
                if (contact != null) {
                    Intent shorCutIntent = new Intent();
                    shorCutIntent.setClassName(getPackageName(), getPackageName() + ".ShowPeople");
                    shorCutIntent.putExtra("shortCutFlag", true);
                    // shortCutFlag and contactId are the extras ShowPeople receives when the
                    // shortcut is tapped.
                    shorCutIntent.putExtra("contactId", contact.getContactId());

                    Intent intentNew = new Intent();
                    intentNew.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shorCutIntent);
                    // Uses the contact's own photo bytes as the icon when present, otherwise the
                    // bundled default contact picture.
                    if (contact.getImage() != null) {
                        Bitmap bm = BitmapFactory.decodeByteArray(contact.getImage(), 0, contact.getImage().length);
                        intentNew.putExtra(Intent.EXTRA_SHORTCUT_ICON, bm);
                    } else {
                        intentNew
                                .putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                                        Intent.ShortcutIconResource.fromContext(getApplicationContext(),
                                                R.drawable.ic_contact_picture));
                    }
                    // When Utility.checkSpace returns true for the full name, the label "---" is
                    // used instead.
                    if (!Utility.checkSpace(contact.getFullName())) {
                        intentNew.putExtra(Intent.EXTRA_SHORTCUT_NAME, contact.getFullName());
                    } else {
                        intentNew.putExtra(Intent.EXTRA_SHORTCUT_NAME, "---");
                    }
                    this.setResult(RESULT_OK, intentNew);
                }
            }
        }

        // Without setResult above, the caller gets the default cancelled result.
        finish();// Destroy Activity
    }
}
