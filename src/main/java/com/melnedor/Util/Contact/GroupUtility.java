/*
 * Reads, creates, updates and deletes contact groups through the Android Groups provider, and
 * keeps a local phoneBook database table of per-group order, icon and melody in step with them.
 * getOSGroups builds the provider query from the caller's filter and the group settings; getGroups
 * merges its result with the stored GroupInfo rows, and checkGroupOrder adds info rows for new OS
 * groups and removes rows for groups gone from the provider. Failures are printed and turned into
 * null, false or no action rather than thrown.
 */
package com.melnedor.Util.Contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.Groups;

import com.melnedor.Setting.SettingGroup;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.common.data.Group;
import com.melnedor.database.GroupInfo;
import com.melnedor.database.GroupInfoUtility;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class GroupUtility {

	/**
	 * Delegates with the order "notes ASC"; phonetypeId and accountId are group ids left out of
	 * the result.
	 */
	public static ArrayList<Group> getGroups(Context context, String filter, Long phonetypeId,Long accountId) {

		return getGroups(context, filter, "notes ASC",phonetypeId,accountId);
	}

	// Merges the OS groups with the order and icon stored in the local group info table
	public static ArrayList<Group> getGroups(Context context, String filter, String order,Long phonetypeId,Long accountId) {

	
		// Groups that have an info row come first, in the order getGroupInfos returns them, taking
		// the stored order and icon with osFlag cleared; OS groups with no row are appended
		// afterwards in title order. If no info list is read, the OS list is returned as is.
		ArrayList<Group> tempActingGroups = null;
		try {
			ArrayList<Group> osGroups = getOSGroups(context, filter,phonetypeId,accountId);
			List<GroupInfo> groupInfos = null;
			// The database is closed in finally before the merge, whether or not the read
			// succeeded.
			SQLiteDatabase db = null;
			try {
				db = context.openOrCreateDatabase("phoneBook", Context.MODE_PRIVATE, null);
				groupInfos = GroupInfoUtility.getGroupInfos(db);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}

			if (groupInfos != null) {
				for (int i = 0; i < groupInfos.size(); i++) {
					// The list is created only inside this loop, so an info table that reads as an
					// empty list gives null even when OS groups exist.
					if (tempActingGroups == null) {
						tempActingGroups = new ArrayList<Group>();
					}
					if (osGroups != null) {
						for (int j = 0; j < osGroups.size(); j++) {
							if (groupInfos.get(i).getGroupId() == (osGroups.get(j).getId())) {
								osGroups.get(j).setOrder(groupInfos.get(i).getOrder());
								osGroups.get(j).setIconData(groupInfos.get(i).getIconData());
								osGroups.get(j).setOsFlag(false);
								tempActingGroups.add(osGroups.get(j));
								break;
							}
						}
					}
				}
			} else {
				tempActingGroups = new ArrayList<Group>();
				if (osGroups != null) {
					tempActingGroups.addAll(osGroups);
				}
			}

			// Appending runs only when some OS group matched no info row; for example 5 OS groups
			// with 3 matched rows leaves 2 to append.
			if (osGroups != null && tempActingGroups != null && osGroups.size() != tempActingGroups.size()) {
				for (int i = 0; i < osGroups.size(); i++) {
					boolean flag = false;
					for (int j = 0; j < tempActingGroups.size(); j++) {
						if (osGroups.get(i).getId() == tempActingGroups.get(j).getId()) {
							flag = true;
							break;
						}
					}
					if (flag == false) {
						tempActingGroups.add(osGroups.get(i));
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return tempActingGroups;
	}

	/**
	 * Returns null when no group row has this id or the query fails; account name, type and notes
	 * are copied from the row.
	 */
	public static Group getGroup(Context context, Long _id) {

		Group tempGroup = null;
		ContentResolver resolver = context.getContentResolver();
		String title = null;
		String accountName = null;
		String accountType = null;
		String notes = null;
		Cursor cursor = null;
		try {

			String[] projection = new String[] { Groups._ID, Groups.TITLE, Groups.NOTES, Groups.ACCOUNT_NAME, Groups.ACCOUNT_TYPE };
			cursor = resolver.query(Groups.CONTENT_URI, projection, Groups._ID + " = " + _id, null, null);
			
			if (cursor != null) {
				if (cursor.moveToNext()) {
					title = cursor.getString(cursor.getColumnIndex(Groups.TITLE));
					tempGroup = new Group(_id, title, 2);

					accountName = cursor.getString(cursor.getColumnIndex(Groups.ACCOUNT_NAME));
					tempGroup.setAccountName(accountName);

					accountType = cursor.getString(cursor.getColumnIndex(Groups.ACCOUNT_TYPE));
					tempGroup.setAccountType(accountType);

					notes = cursor.getString(cursor.getColumnIndex(Groups.NOTES));
					tempGroup.setNotes(notes);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return tempGroup;
	}

	// Creates a new group
	public static Uri insertGroup(Context context, Group group) {
		// Account name and type are only set when present, and GROUP_VISIBLE is 1 so the new group
		// shows; the returned URI is null if the insert throws.
		ContentResolver resolver = null;
		Uri uri = null;
		try {
			resolver = context.getContentResolver();
			ContentValues contentValues = new ContentValues();
			contentValues.put(Groups.TITLE, group.getName());
			contentValues.put(Groups.NOTES, group.getNotes());
			if (group.getAccountName() != null) {
				contentValues.put(Groups.ACCOUNT_NAME, group.getAccountName());
			}
			if (group.getAccountType() != null) {
				contentValues.put(Groups.ACCOUNT_TYPE, group.getAccountType());
			}
			contentValues.put(Groups.GROUP_VISIBLE, 1);
			uri = resolver.insert(Groups.CONTENT_URI, contentValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uri;
	}

	public static void updateGroup(Context context, Group group) {
		ContentResolver resolver = null;
		try {

			resolver = context.getContentResolver();
			// Only title and notes are written, to the URI of the group's id; account fields are
			// left unchanged.
			ContentValues contentValues = new ContentValues();
			contentValues.put(Groups.TITLE, group.getName());
			contentValues.put(Groups.NOTES, group.getNotes());
			Uri uri = ContentUris.appendId(Groups.CONTENT_URI.buildUpon(),group.getId()).build();
			resolver.update(uri, contentValues, null, null);
			contentValues.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static void deleteGroup(Context context, Group group) {
		ContentResolver resolver = null;
		try {
			
			resolver = context.getContentResolver();
			// Deletes the provider group only; its local info row remains until checkGroupOrder
			// removes it.
			Uri uri = ContentUris.appendId(Groups.CONTENT_URI.buildUpon(),group.getId()).build();
			resolver.delete(uri, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// Syncs the local group info table with the OS groups; returns true if anything was added or removed
	public static boolean checkGroupOrder(Context context, Long phoneTypeId,Long accountId) {
		boolean ret = false;
		SQLiteDatabase db = null;
		try{
			db = context.openOrCreateDatabase("phoneBook", Context.MODE_PRIVATE, null);
			// The table is configured before getMaxOrder and every read or write below.
			SettingUtility.ConfGroupInfoTable(db, context);
			int maxOrder = GroupInfoUtility.getMaxOrder(db);
			ArrayList<Group> osGroups = getOSGroups(context, null,phoneTypeId,accountId);

			Hashtable<Long, String> osGroupIds = new Hashtable<Long, String>();
			if (osGroups != null) {
				for (int i = 0; i < osGroups.size(); i++) {
					Long groupId = osGroups.get(i).getId();
					// Each OS group lacking an info row gets one with the fixed melody string and
					// the next order; with getMaxOrder returning 4 and two new groups, they get 4
					// and 5.
					GroupInfo tempGroupInfo = GroupInfoUtility.getGroupInfo(db, groupId);
					if (tempGroupInfo == null) {
						ret =true;
						GroupInfo groupInfo = new GroupInfo();
						groupInfo.setGroupId(groupId);
						groupInfo.setMelody("gphonenonemelody");
						groupInfo.setOrder(maxOrder);
						GroupInfoUtility.insert(db, groupInfo);
						maxOrder++;
					}
					// Every OS id goes in, new or already stored; the Hashtable serves as a set
					// for the deletion pass.
					osGroupIds.put(groupId, "");
				}
			}

			List<GroupInfo> groupInfos = GroupInfoUtility.getGroupInfos(db);
			if (groupInfos != null) {
				for (int i = 0; i < groupInfos.size(); i++) {
					// Entries whose group no longer exists in the OS are deleted; groups only
					// hidden by the phone-type, account or system filters are kept.
					if (!osGroupIds.containsKey(groupInfos.get(i).getGroupId())
							&& !existsInOS(context, groupInfos.get(i).getGroupId())) {
						GroupInfoUtility.delete(db, groupInfos.get(i).getId());
						ret = true;
					}
				}
			}
			
			if(osGroups != null){
				osGroups.clear();
			}
			osGroupIds.clear();
			if(groupInfos != null){
				groupInfos.clear();
			}

		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (db != null) {
				db.close();
			}
		}
		return ret;
	}

	/**
	 * Checks the provider directly, ignoring the setting filters; a null cursor counts as
	 * existing, so the info row is kept when the query gives nothing.
	 */
	private static boolean existsInOS(Context context, Long groupId) {
		Cursor cursor = context.getContentResolver().query(Groups.CONTENT_URI, new String[] { Groups._ID },
				Groups._ID + " = ? AND " + Groups.DELETED + " <> 1", new String[] { String.valueOf(groupId) }, null);
		if (cursor == null) {
			return true;
		}
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	public static ArrayList<Group> getOSGroups(Context context, String filter,Long phonetypeId,Long accountId) {

		// Returns null, not an empty list, when no row passes; each group is marked osFlag true
		// and rows come sorted by title.
		String where = "";
		ArrayList<Group> tempGroups = null;

		ContentResolver resolver = context.getContentResolver();

		// The caller's filter comes first, joined with AND; deleted groups and the group titled
		// 'Starred in Android' are always excluded.
		if (filter != null) {
			where = filter + " AND ";
		}
		where += Groups.DELETED + " <> 1" + " AND " + Groups.TITLE + " <> 'Starred in Android' ";
		// When the single-account setting is on, the account clause from SettingUtility is
		// prepended as it stands.
		boolean isSingle = SettingGroup.getGroupAccountSave(context);
		if(isSingle == true){
			where = SettingUtility.getAccountWhere(context) + where;
		}
		boolean appearOsGroup = SettingGroup.getSystemGroup(context);
		// Unless system groups are shown, the four named system ids are excluded while groups with
		// no system id stay.
		if (appearOsGroup == false) {
			where += " AND (("+Groups.SYSTEM_ID + " <> 'Coworkers' AND " + Groups.SYSTEM_ID + " <> 'Family' AND " + Groups.SYSTEM_ID + " <> 'Friends' AND " + Groups.SYSTEM_ID
					+ " <> 'Contacts') " + "OR "+Groups.SYSTEM_ID+" is null"+")" ;
		}

		try {

			String[] projection = new String[] { Groups._ID, Groups.TITLE, Groups.NOTES, Groups.ACCOUNT_NAME, Groups.ACCOUNT_TYPE };
			String sortOrder = Groups.TITLE + " ASC";
			Cursor cursor = resolver.query(Groups.CONTENT_URI, projection, where, null, sortOrder);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					Long _id = cursor.getLong(cursor.getColumnIndex(Groups._ID));
					
					boolean flag = true;
					// Ids equal to phonetypeId or accountId are skipped; a null argument matches
					// nothing.
					if(_id.equals(phonetypeId)){
						flag = false;
					}
					else if(_id.equals(accountId)){
						flag = false;
					}
					if(flag){
						if (tempGroups == null) {
							tempGroups = new ArrayList<Group>();
						}
						String title = cursor.getString(cursor.getColumnIndex(Groups.TITLE));
						
						Group group = new Group(_id, title, 2);
						String notes = cursor.getString(cursor.getColumnIndex(Groups.NOTES));
						group.setNotes(notes);

						String accountName = cursor.getString(cursor.getColumnIndex(Groups.ACCOUNT_NAME));
						group.setAccountName(accountName);

						String accountype = cursor.getString(cursor.getColumnIndex(Groups.ACCOUNT_TYPE));
						group.setAccountType(accountype);

						group.setOsFlag(true);

						tempGroups.add(group);	
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return tempGroups;
	}
}
