/*
 * Reads and writes contact groups through the platform contacts provider's Groups table, mapping
 * each row to a Group object. Every method is static and takes a Context only to reach its
 * ContentResolver. Lookups fill a Group from the id, title, notes and account columns. Insert
 * writes the name, notes and account, update writes the name and notes, and update and delete
 * address one row by appending the group id to the Groups content URI. Failures are caught and
 * printed or swallowed, so callers get null or no change rather than an exception.
 */
package com.melnedor.common.contact;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Groups;

import com.melnedor.common.data.Group;

import java.util.ArrayList;
import java.util.List;

public class GroupUtility {
    //////////////////////////////////////////////////////////////////////
    //  Get one Group by its id
    //////////////////////////////////////////////////////////////////////
    public static Group getGroup( Context context, Long id ) {

        ContentResolver cr = context.getContentResolver();

        Uri uri = Groups.CONTENT_URI;

        Cursor cursor = null;
        Group group = null;
        // Any failure in the query or in reading the first row, such as an empty result, makes the
        // method return null.
        try {
            cursor = cr.query( uri,
                        new String[] {
                            Groups._ID,
                            Groups.TITLE,
                            Groups.NOTES,
                            Groups.ACCOUNT_NAME,
                            Groups.ACCOUNT_TYPE},
                        Groups._ID + " = " + id,
                        null, null );

            if( cursor == null)
                return null;

            cursor.moveToFirst();
            String title = cursor.getString(cursor.getColumnIndex(Groups.TITLE) );
            // The group is built from the id passed in, not from the _ID column, and only the
            // title is read at this point.
            group = new Group( id, title, 2 );

        } catch ( Exception e ) {
            return null;
        }

        // The account and notes fields are optional: if reading them fails, the group is still
        // returned with just its id and title.
        try {
            group.setAccountName( cursor.getString(cursor.getColumnIndex(Groups.ACCOUNT_NAME)));
            group.setAccountType(cursor.getString(cursor.getColumnIndex(Groups.ACCOUNT_TYPE)));
            group.setNotes(cursor.getString(cursor.getColumnIndex(Groups.NOTES)));
            cursor.close();

        } catch ( Exception e ) {
        }

        return group;
    }

    //////////////////////////////////////////////////////////////////////
    //  Get all groups user can operate on
    //  params:
    //      selection: The selection filter, such as an account_name condition
    //  return:
    //      List of Group, or null if none was found
    //////////////////////////////////////////////////////////////////////
    public static List<Group> getOSGroups( Context context,
                        String selection, Long excludeGroupId,
                        Long excludeGroupSystemId, boolean includeSystemGroups ) {
        List<Group> list = null;
        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();

            Uri uri = Groups.CONTENT_URI;

            String[] projection = {
                    Groups._ID,
                    Groups.TITLE,
                    Groups.NOTES,
                    Groups.ACCOUNT_NAME,
                    Groups.ACCOUNT_TYPE
            };

            // The caller's filter is joined with AND to the extra conditions; for example,
            // account_name='x' with system groups excluded becomes account_name='x' AND deleted <>
            // 1 AND (system_id is null OR system_id = '').
            if ( selection != null)
                selection += " AND ";
            else
                selection = "";

            selection += Groups.DELETED + " <> 1";

            // When system groups are excluded, only rows whose system id is null or empty are
            // kept.
            if ( includeSystemGroups == false )
                selection += " AND (" + Groups.SYSTEM_ID + " is null OR " +
                        Groups.SYSTEM_ID + " = '') ";

            cursor = cr.query( uri, projection, selection, null, Groups.TITLE + " ASC" );
            if ( cursor == null)
                return list;

            // A failure while reading rows keeps the groups read so far, and the outer finally
            // still closes the cursor.
            try {
                while( cursor.moveToNext() ) {
                    Long id = cursor.getLong( cursor.getColumnIndex( Groups._ID ));
                    // Both exclusion ids are compared against the row's _ID; Long.equals returns
                    // false for a null argument, so passing null excludes nothing.
                    if ( id.equals( excludeGroupId ) || id.equals( excludeGroupSystemId ) )
                        continue;

                    // Created lazily on the first row that passes the exclusion check.
                    if ( list == null )
                        list = new ArrayList<Group>();

                    String title = cursor.getString( cursor.getColumnIndex(Groups.TITLE) );
                    Group group = new Group( id, title, 2 );
                    group.setNotes( cursor.getString( cursor.getColumnIndex( Groups.NOTES ) ));
                    group.setAccountName( cursor.getString( cursor.getColumnIndex( Groups.ACCOUNT_NAME ) ) );
                    group.setAccountType( cursor.getString( cursor.getColumnIndex( Groups.ACCOUNT_TYPE ) ) );

                    list.add( group );
                }

            } catch ( Exception e ) {
                e.printStackTrace();
            }

        } catch ( Exception e ) {
            e.printStackTrace();
        } finally {
            if ( cursor != null )
                cursor.close();
        }

        return list;
    }

    //////////////////////////////////////////////////////////////////////
    //  Insert a new group object to the group table
    //////////////////////////////////////////////////////////////////////

    public static Uri insertGroup( Context context, Group group ) {
        Uri uri = null;
        try {
            ContentResolver cr = context.getContentResolver();

            ContentValues cv = new ContentValues();
            // Insert group
            cv.put( Groups.TITLE, group.getName() );
            cv.put( Groups.NOTES, group.getNotes() );
            cv.put( Groups.ACCOUNT_NAME, group.getAccountName() );
            cv.put( Groups.ACCOUNT_TYPE, group.getAccountType() );
            // Returns the new row's URI from the provider, or null if the insert throws.
            uri = cr.insert( Groups.CONTENT_URI, cv  );

        } catch ( Exception e ) {
            e.printStackTrace();
        }

        return uri;
    }

    //////////////////////////////////////////////////////////////////////
    //  Update the specific group
    //////////////////////////////////////////////////////////////////////
    public static void updateGroup( Context context, Group group ) {
        try {
            ContentResolver cr = context.getContentResolver();

            ContentValues cv = new ContentValues();
            // Update group
            cv.put( Groups.TITLE, group.getName() );
            cv.put( Groups.NOTES, group.getNotes() );

            // Only title and notes are written, so the account columns keep their stored values.
            // The target row is Groups.CONTENT_URI with the id appended, for example .../groups/42
            // for id 42.
            cr.update( Groups.CONTENT_URI.buildUpon().appendPath( Long.toString( group.getId() ) ).build(),
                        cv, null, null );
            cv.clear();

        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    //////////////////////////////////////////////////////////////////////
    //  Remove a specific group from AddressBook
    //////////////////////////////////////////////////////////////////////
    public static void deleteGroup( Context context, Group group ) {
        try {
            ContentResolver cr = context.getContentResolver();

            // Deletes the single row addressed by the group id path; no selection is passed, so
            // other groups are untouched.
            cr.delete( Groups.CONTENT_URI.buildUpon().appendPath( Long.toString( group.getId() ) ).build(),
                    null, null );

        } catch ( Exception e ) {
            e.printStackTrace();
        }

    }
}
