/*
 * Static helpers that run a next-id lookup, insert, update and delete against a SQLiteDatabase
 * supplied by the caller; update and delete match rows on the integer id column. Every helper
 * catches any exception and only prints its stack trace, so a failed write gives the caller no
 * signal.
 */
package com.melnedor.common.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBUtility {
	public static final String DB_NAME = "pokemondb";	
	
	public static final String PRIMARY_ID = "id";
	
	/***
	 * primary_idの最大値+1を取得
	 */
	public static int getPrimaryId(SQLiteDatabase db,String TABLE_NAME){
		// Stays 1 if the query throws; otherwise it is one past the largest id, so a MAX(id) of 7
		// gives 8.
		int id = 1;
		Cursor c = null;
        try {
            String[] field = {"MAX(id)"};
            c = db.query(TABLE_NAME, field, null, null, null, null, null);
            
            if(c.getCount() > 0){
            	c.moveToFirst();
            	id = c.getInt(0) + 1;
            }else{
            	id = 1;
            }
            
        } catch(Exception e){
        	e.printStackTrace();
        } finally {
        	if(c != null){
        		c.close();
        		c = null;
        	}
        }
        return id;
	}
	
	/***
	 * insert用
	 */
	public static void insert(SQLiteDatabase db,String TABLE_NAME,ContentValues cv){
        try
        {   
        	db.insert(TABLE_NAME, null, cv);       	

        } catch (Exception e) {
            e.printStackTrace();
        }		
	}
	
	/***
	 * update用
	 */
	public static void update(SQLiteDatabase db,String TABLE_NAME,ContentValues cv,int id){
        try
        {   
        	//更新対象のデータを更新する
        	db.update(TABLE_NAME, cv, PRIMARY_ID + " = "  + id, null);   	

        } catch (Exception e) {
            e.printStackTrace();
        }		
	}
	
	/***
	 * 削除用
	 */
	public static void delete(SQLiteDatabase db,String TABLE_NAME,int id){
		try {
			
			// The id and the table name go straight into the SQL text, so TABLE_NAME must be a
			// plain table identifier.
			String update = "DELETE FROM "+ TABLE_NAME + " WHERE id = "+ String.valueOf(id) +";";
			db.execSQL(update);

		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
	}
}
