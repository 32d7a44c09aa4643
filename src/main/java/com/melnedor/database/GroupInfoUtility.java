/*
 * Keeps GroupInfo objects in the SQLite table groupinfo, each row holding a melody text, a group
 * id, a sort order and an optional icon blob. Writers build rows from GroupInfo getters, and
 * readers fill new GroupInfo objects through setters, all on a database the caller opens and
 * closes. The table has to exist first, so createTable runs before the rest. Every method catches
 * any exception and only prints its stack trace, so failure reaches callers only as a null result,
 * a default value or an unchanged table.
 */
package com.melnedor.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoUtility {
    public static void createTable(SQLiteDatabase mDb) {
        try {
            // IF NOT EXISTS lets this run again without touching an existing table or its rows.
            mDb.execSQL("CREATE TABLE IF NOT EXISTS groupinfo(id INTEGER PRIMARY KEY," + 
                    "melody TEXT,groupid INTEGER,gorder INTEGER,groupicon BLOB);");
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
    }
    
    public static void insert(SQLiteDatabase mDb,GroupInfo ginfo) {
        try {
            Long nId;
            // The new id is one past the largest stored id, so a largest id of 7 gives 8.
            Cursor cs = mDb.query("groupinfo", new String[] {"MAX(id)"}, null, null, null, null, null);
            if(cs.getCount() > 0) {
                cs.moveToFirst();
                nId = cs.getLong(0) + 1;
            } else {
                nId = (long)1;
            }
            cs.close();
            
            ContentValues insertValues = new ContentValues();
            insertValues.put("id", nId);
            // A missing melody is written as SQL NULL explicitly.
            if(ginfo.getMelody() != null)
                insertValues.put("melody", ginfo.getMelody());
            else
                insertValues.putNull("melody");
            insertValues.put("groupid", ginfo.getGroupId());
            insertValues.put("gorder", ginfo.getOrder());
            // With no icon the column is left out of the values, and SQLite stores NULL for it.
            if(ginfo.getIconData() != null)
                insertValues.put("groupicon", ginfo.getIconData());
            
            mDb.insert("groupinfo", null, insertValues);
            
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * Rewrites gorder, melody and groupicon of the row whose id matches ginfo.getId(). groupid is
     * never changed here, and a null melody or icon clears that column.
     */
    public static void update(SQLiteDatabase mDb,GroupInfo ginfo) {
        try {
            ContentValues upDateValues = new ContentValues();
            upDateValues.put("gorder", ginfo.getOrder());
            if(ginfo.getMelody() != null)
                upDateValues.put("melody", ginfo.getMelody());
            else
                upDateValues.putNull("melody");
            if(ginfo.getIconData() != null)
                upDateValues.put("groupicon", ginfo.getIconData());
            else
                upDateValues.putNull("groupicon");
            mDb.update("groupinfo", upDateValues, "id = " + ginfo.getId(), null);
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * Changes only groupicon of the row with ginfo's id and clears it when the icon is null.
     * Melody and order stay as they are.
     */
    public static void updateGroupIcon(SQLiteDatabase mDb,GroupInfo ginfo) {
        try {
            ContentValues upDateValues = new ContentValues();
            if(ginfo.getIconData() != null)
                upDateValues.put("groupicon", ginfo.getIconData());
            else
                upDateValues.putNull("groupicon");
            mDb.update("groupinfo", upDateValues, "id = " + ginfo.getId(), null);
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
    }
    
    public static void delete(SQLiteDatabase mDb,Long nId) {
        try {
            mDb.execSQL("DELETE FROM groupinfo WHERE id = " + nId + ";");
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * Looks up by groupid, not by row id, and builds a GroupInfo from the first matching row.
     * Returns null when no row matches or the query fails.
     */
    public static GroupInfo getGroupInfo(SQLiteDatabase mDb,Long nGId) {
        GroupInfo ginfo = null;
        try {
            Cursor cs = mDb.query("groupinfo", 
                    new String[] {"id", 
                                  "melody", 
                                  "gorder",
                                  "groupid",
                                  "groupicon"},
                    "groupid = " + nGId, null, null, null, null);
            if(cs != null && cs.getCount() > 0) {
                cs.moveToNext();
                ginfo = new GroupInfo();
                ginfo.setId(cs.getLong(cs.getColumnIndex("id")));
                ginfo.setMelody(cs.getString(cs.getColumnIndex("melody")));
                ginfo.setOrder(cs.getInt(cs.getColumnIndex("gorder")));
                ginfo.setGroupId(cs.getLong(cs.getColumnIndex("groupid")));
                ginfo.setIconData(cs.getBlob(cs.getColumnIndex("groupicon")));
            }
            if(cs != null) cs.close();
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
        return ginfo;
    }
    
    /**
     * Returns every row sorted by gorder ascending. It returns null rather than an empty list when
     * the table has no rows or the query fails.
     */
    public static List<GroupInfo> getGroupInfos(SQLiteDatabase mDb) {
        List<GroupInfo> groupInfoList = null;
        try {
            Cursor cs = mDb.query("groupinfo",
                    new String[]{"id",
                            "melody",
                            "gorder",
                            "groupid",
                            "groupicon"}, null, null, null, null, "gorder ASC");
            
            if(cs != null && cs.getCount() > 0) {                
                groupInfoList = new ArrayList<GroupInfo>();
                while(cs.moveToNext()) {
                    GroupInfo gInfo = new GroupInfo();
                    gInfo.setId(cs.getLong(cs.getColumnIndex("id")));
                    gInfo.setMelody(cs.getString(cs.getColumnIndex("melody")));
                    gInfo.setOrder(cs.getInt(cs.getColumnIndex("gorder")));
                    gInfo.setGroupId(cs.getLong(cs.getColumnIndex("groupid")));
                    gInfo.setIconData(cs.getBlob(cs.getColumnIndex("groupicon")));
                    groupInfoList.add(gInfo);
                }
            }
            if(cs != null) cs.close();
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
        return groupInfoList;
    }
    
    /**
     * Gives the order value for a new group: one past the largest gorder, so a largest value of 3
     * gives 4. It stays 1 when the query fails or yields no row.
     */
    public static int getMaxOrder(SQLiteDatabase mDb) {
        int nMaxOrder = 1;
        try {
            Cursor cs = mDb.query("groupinfo", new String[] {"MAX(gorder)"}, null, null, null, null, null);
            if(cs.getCount() > 0) {
                cs.moveToFirst();
                nMaxOrder = cs.getInt(0) + 1;
            }
            cs.close();
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
        return nMaxOrder;
    }

}
