/*
 * Opens and creates the local SQLite database holding the onlinedownload table, and hands out one
 * shared helper for the whole process. The table keys each row on an autoincrementing increaseid
 * and stores every other column as text, so several rows may share the same id.
 */
package com.soltelio.qidianjiaoyu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static DatabaseHelper mInstance = null;
	// 数据库名称
	public static final String DATABASE_NAME = "smkt.db";
	// 数据库版本
	private static final int DATABASE_VERSION = 1;

	static String TAG = DatabaseHelper.class.getSimpleName();

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so two first calls at the same time still build only one helper; the Context
	 * passed on the first call is the one kept.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DatabaseHelper(context);
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table IF NOT EXISTS onlinedownload ( increaseid INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id    varchar(500), "
				+ "name   varchar(500) ,"
				+ "file varchar(500) ,"
				+ "text varchar(500),"
				+ "state varchar(500),"
				+ "date varchar(500),"
				+ "ip varchar(500),"
				+ "manager varchar(500)," 
				+ "type varchar(500)," 
				+ "localpath varchar(500)"
				+ ") ");
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF NOT EXISTS leaves an existing table and its rows untouched when the version changes.
		db.execSQL("create table IF NOT EXISTS onlinedownload ( increaseid INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id    varchar(500), "
				+ "name   varchar(500) ,"
				+ "file varchar(500) ,"
				+ "text varchar(500),"
				+ "state varchar(500),"
				+ "date varchar(500),"
				+ "ip varchar(500),"
				+ "manager varchar(500)," 
				+ "type varchar(500)," 
				+ "localpath varchar(500)"
				+ ") ");
	}

}
