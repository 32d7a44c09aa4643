/*
 * Reads and writes PersonInfo rows in the SQLite table personinfo on a database the caller opens.
 * Each row has its own id, but lookups go by personid. Every method catches any exception and logs
 * its message with Log.e, so callers get no failure signal beyond a null result.
 */
package com.melnedor.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class PersonInfoUtility {

    public static void createTable(SQLiteDatabase mDb) {
        try {
            mDb.execSQL("CREATE TABLE IF NOT EXISTS personinfo(id INTEGER PRIMARY KEY," + 
                    "birthday TEXT,bizcaroidimage TEXT,personid INTEGER);");
        }
        catch(Exception e) {
            Log.e("create", e.getMessage());
        }
    }
    
    /**
     * Adds the bizcaroidimage column to a personinfo table created without it, then compacts the
     * file with VACUUM. On a table that already has the column, the ALTER throws, the error is
     * logged and VACUUM does not run.
     */
    public static void alterTable(SQLiteDatabase mDb) {
        try {
            mDb.execSQL("ALTER TABLE personinfo ADD bizcaroidimage TEXT;");
            mDb.execSQL("VACUUM;");
        }
        catch(Exception e) {
            Log.e("create", e.getMessage());
        }
    }

    /**
     * The id is one past the largest stored id, so 9 gives 10. personid goes into the SQL text,
     * while birthday and image path are bound as arguments.
     */
    public static void insert(SQLiteDatabase mDb,PersonInfo personInfo) {
        try {
            Long nId;
            Cursor cs = mDb.query(PersonInfo.TABLE_NAME, 
                    new String[] {"MAX(id)"}, null, null, null, null, null);
            if(cs.getCount() > 0) {
                cs.moveToFirst();
                nId = cs.getLong(0) + 1;
            } else {
                nId = (long)1;
            }
            cs.close();  
            mDb.execSQL("INSERT INTO personinfo ( id, birthday, " +
                        "bizcaroidimage, personid) values ( " + 
                        nId + ", ?, ?, " +
                        personInfo.getPersonId() + ");",
                        new Object[] {String.valueOf(personInfo.getBirthDay()),
                                      String.valueOf(personInfo.getBizcaroidImagePath())});
        }
        catch(Exception e) {
            Log.e("insert", e.getMessage());
        }
    }
    
    /**
     * Changes the birthday and image path of the row with personInfo.getId() and leaves personid
     * unchanged.
     */
    public static void update(SQLiteDatabase mDb,PersonInfo personInfo) {
        try {  
                mDb.execSQL("UPDATE personinfo SET birthday = ?, " +
                            "bizcaroidimage = ?" + 
                            "  WHERE id = " + personInfo.getId() + ";",
                            new Object[] {String.valueOf(personInfo.getBirthDay()),
                                          String.valueOf(personInfo.getBizcaroidImagePath())});
            }
        catch(Exception e) {
            Log.e("update", e.getMessage());
        }
    }
    
    /**
     * Deletes by row id, not by personid.
     */
    public static void delete(SQLiteDatabase mDb,PersonInfo personInfo) {
        try {
            mDb.execSQL("DELETE FROM personinfo WHERE id = " + personInfo.getId() + ";");
        }
        catch(Exception e) {
            Log.e("delete", e.getMessage());
        }
    }
    
    /**
     * Searches by personid rather than row id and returns the first match. Returns null when no
     * row matches or the query fails.
     */
    public static PersonInfo getPersonInfo(SQLiteDatabase mDb,Long nPId) {
        PersonInfo personInfo = null;
        try {
            Cursor cs = mDb.query(PersonInfo.TABLE_NAME, 
                    new String[] {"id", PersonInfo.BIRTH_DAY, PersonInfo.BIZCAROID_IMAGE_PATH, 
                                  PersonInfo.PERSON_ID},
                    PersonInfo.PERSON_ID + " = " + nPId, null, null, null, null); 
            if(cs != null && cs.getCount() > 0) {
                cs.moveToNext();
                personInfo = new PersonInfo();
                personInfo.setId(cs.getLong(cs.getColumnIndex("id")));
                personInfo.setBirthDay(cs.getString(cs.getColumnIndex(PersonInfo.BIRTH_DAY)));
                personInfo.setBizcaroidImagePath(cs.getString(cs.getColumnIndex(PersonInfo.BIZCAROID_IMAGE_PATH)));
                personInfo.setPersonId(cs.getLong(cs.getColumnIndex(PersonInfo.PERSON_ID)));
            }
            cs.close();
        }
        catch(Exception e) {
            Log.e("select", e.getMessage());
        }
        return personInfo;
    }
}
