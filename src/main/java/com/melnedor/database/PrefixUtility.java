/*
 * Keeps phone number prefixes in a SQLite table named prefix. createTable builds the table and,
 * when the device language is Japanese, seeds two rows through insert. alterTable adds the
 * nonezero column to a table that was created without it. insert derives each new id from MAX(id)
 * and uses the same value as the row's starting p_order; update can change p_order later. Every
 * method catches and prints its exceptions instead of throwing, so a caller gets no failure
 * signal, and the two readers return null when nothing is found or the query fails.
 */
package com.melnedor.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 番号接頭辞テーブル操作を行うクラス
 */
public class PrefixUtility {

	/**
	 * 接頭辞テーブル作成
	 */
	public static void createTable(SQLiteDatabase db, Context context) {
		try {
			db.execSQL(
					"CREATE TABLE IF NOT EXISTS prefix(" +
					"id INTEGER PRIMARY KEY," +
					"title TEXT," +
					"number TEXT," +
					"p_order INTEGER, " +
					"nonezero INTEGER);");

			// 日本語のときのみ初期値を挿入
			if (context.getResources().getConfiguration().locale.getLanguage().equals("ja")) {
				// The seed rows go through insert, so each gets MAX(id)+1 as both id and p_order,
				// and both have nonezero 0. The inner catch keeps a failed seed from reaching the
				// outer handler.
				try {
					Prefix prefix = new Prefix();
					prefix.setNoneZeroFlag(0);
					prefix.setNumber("184");
					prefix.setTitle("非通知発信");
					insert(db, prefix);

					Prefix prefix2 = new Prefix();
					prefix2.setNoneZeroFlag(0);
					prefix2.setNumber("186");
					prefix2.setTitle("通知発信");
					insert(db, prefix2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * テーブル構造変更
	 */
	public static void alterTable(SQLiteDatabase db) {
		try {
			// If the column already exists this statement throws and the catch swallows it, so
			// repeated calls end the same way. VACUUM then rebuilds the database file.
			db.execSQL("ALTER TABLE prefix ADD nonezero INTEGER;");
			db.execSQL("VACUUM;");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 接頭辞追加
	 */
	public static void insert(SQLiteDatabase db, Prefix prefix) {
		try {
			// The default of 1 covers a query that returns no rows. Otherwise the id is one above
			// the largest id in the table: with ids 1, 2 and 5 present, the new row gets id 6.
			Long id = 1L;
			Cursor cursor = db.query("prefix"
					, new String[]{ "MAX(id)" }
					, null, null, null, null, null);
			// 最大値が取得できた場合
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				id = cursor.getLong(0) + 1;
			}
			cursor.close();

			// 新規登録を行う
			db.execSQL("INSERT INTO prefix ( " +
					"id, " +
					"title, " +
					"number, " +
					"p_order, " +
					"nonezero) values ( " +
					id + ", " +
					"?, " +
					"?, "+
					id + ", "+
					String.valueOf(prefix.getNoneZeroFlag()) +
					");", new Object[]{ prefix.getTitle(), prefix.getNumber() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 接頭辞編集
	 */
	public static void update(SQLiteDatabase db, Prefix prefix) {
		try {
			// Overwrites title, number, p_order and nonezero of the row matched by getId. The
			// Prefix passed in therefore needs an id read back from the table.
			db.execSQL("UPDATE prefix SET " +
					"title = ?, " +
					"number = ?, " +
					"p_order = " + String.valueOf(prefix.getOrder()) + ", " +
					"nonezero = " + String.valueOf(prefix.getNoneZeroFlag()) +
					" WHERE " +
					"id = " + prefix.getId() + ";", new Object[]{ prefix.getTitle(), prefix.getNumber() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 接頭辞削除
	 */
	public static void delete(SQLiteDatabase db, Prefix prefix) {
		try {
			// Only the id of the Prefix is used; its other fields are ignored.
			db.execSQL("DELETE FROM prefix WHERE id = " + prefix.getId() + ";");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 指定したidで番号接頭辞を検索
	 */
	public static Prefix getPrefix(SQLiteDatabase db, Long id) {
		Prefix prefix = null;
		Cursor cursor = null;
		try {
			// Returns the first row with this id as a Prefix. It returns null when no row matches
			// or the query fails.
			cursor = db.query("prefix"
					, new String[]{ "id", "title", "number", "p_order", "nonezero" }
					, "id = " + id
					, null, null, null, null);

			// 接頭辞情報がある場合
			if (cursor != null && cursor.getCount() > 0) {
				// 接頭辞情報を取得
				cursor.moveToNext();
				prefix = new Prefix();
				prefix.setId(cursor.getLong(cursor.getColumnIndex("id")));
				prefix.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				prefix.setNumber(cursor.getString(cursor.getColumnIndex("number")));
				prefix.setOrder(cursor.getInt(cursor.getColumnIndex("p_order")));
				prefix.setNoneZeroFlag(cursor.getInt(cursor.getColumnIndex("nonezero")));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return prefix;
	}

	/**
	 * 接頭辞リストの取得
	 */
	public static List<Prefix> getPrefix(SQLiteDatabase db) {
		Cursor cursor = null;
		// Stays null until the first row is read, so an empty table gives null rather than an
		// empty list, and callers need to check for null.
		List<Prefix> prefixes = null;
		try {
			// すべての接頭辞を取得
			cursor = db.query("prefix"
					, new String[]{ "id", "title", "number", "p_order", "nonezero" }
					, null, null, null, null, null);

			// すべての接頭辞情報を取得
			while (cursor.moveToNext()) {
				if (prefixes == null)
					prefixes = new ArrayList<>();
				Prefix prefix = new Prefix();
				prefix.setId(cursor.getLong(cursor.getColumnIndex("id")));
				prefix.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				prefix.setNumber(cursor.getString(cursor.getColumnIndex("number")));
				prefix.setOrder(cursor.getInt(cursor.getColumnIndex("p_order")));
				prefix.setNoneZeroFlag(cursor.getInt(cursor.getColumnIndex("nonezero")));
				prefixes.add(prefix);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return prefixes;
	}
}
