/*
 * Stores and reads download records in the onlinedownload table of the database opened through
 * DatabaseHelper. Each static method first fetches the shared helper and a database handle and
 * keeps both in static fields that every later call overwrites. It then runs one insert, query or
 * delete. On insert a DownloadBean is flattened into column values, and on read it is rebuilt from
 * a cursor row. Reads filter by type and return the newest rows first, and deletes remove either
 * every row or all rows sharing an id.
 */
package com.soltelio.qidianjiaoyu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soltelio.qidianjiaoyu.bean.DownloadBean;

import java.util.ArrayList;
import java.util.List;

public class DBUtil {
	private static String TAG = DBUtil.class.getSimpleName();
	static DatabaseHelper mDbHelper;
	static SQLiteDatabase mDb;

	private static final String OnlineDownloadTable = "onlinedownload";

	public static void insertOnlineDownload(Context context,
			DownloadBean downloadBean) {
		mDbHelper = DatabaseHelper.getInstance(context);
		mDb = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();

		cv.put("id", downloadBean.getId());
		cv.put("name", downloadBean.getName());
		cv.put("file", downloadBean.getFile());
		cv.put("text", downloadBean.getText());
		cv.put("state", downloadBean.getState());
		cv.put("date", downloadBean.getDate());
		cv.put("ip", downloadBean.getIp());
		cv.put("manager", downloadBean.getManager());
		cv.put("type", downloadBean.getType());
		cv.put("localpath", downloadBean.getLocalpath());
		// No unique constraint exists on id, so inserting the same id twice yields two rows;
		// SQLiteDatabase.insert signals failure by returning -1 instead of throwing, and that
		// value is not passed back to the caller.
		mDb.insert(OnlineDownloadTable, null, cv);
	}

	public static List<DownloadBean> getOnlineDownload(Context context,
			String type) {
		mDbHelper = DatabaseHelper.getInstance(context);
		mDb = mDbHelper.getReadableDatabase();

		String[] columns = new String[] { "id", "name", "file", "text",
				"state", "date", "ip", "manager", "localpath" };
		String whereClause = " type=? ";
		String[] whereArgs = new String[] { type };
		// increaseid grows with each insert, so rows inserted with increaseid 1, 2 and 3 come back
		// as 3, 2, 1.
		String orderBy = " increaseid desc ";
		String having = null;
		String groupBy = null;
		Cursor cursor = mDb.query(OnlineDownloadTable, columns, whereClause,
				whereArgs, groupBy, having, orderBy);

		List<DownloadBean> list = new ArrayList<DownloadBean>();
		// A query with no matching rows gives an empty list, not null.
		while (cursor.moveToNext()) {

			String id = cursor.getString(cursor.getColumnIndex("id"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String file = cursor.getString(cursor.getColumnIndex("file"));
			String text = cursor.getString(cursor.getColumnIndex("text"));
			String state = cursor.getString(cursor.getColumnIndex("state"));
			String date = cursor.getString(cursor.getColumnIndex("date"));
			String ip = cursor.getString(cursor.getColumnIndex("ip"));
			String manager = cursor.getString(cursor.getColumnIndex("manager"));
			String localpath = cursor.getString(cursor
					.getColumnIndex("localpath"));

			DownloadBean downloadBean = new DownloadBean();
			downloadBean.setId(id);
			downloadBean.setName(name);
			downloadBean.setFile(file);
			downloadBean.setText(text);
			downloadBean.setState(state);
			downloadBean.setDate(date);
			downloadBean.setIp(ip);
			downloadBean.setManager(manager);
			downloadBean.setLocalpath(localpath);
			list.add(downloadBean);
		}
		cursor.close();

		return list;
	}
	public static void deleteOnlineDownload(Context context) {
		mDbHelper = DatabaseHelper.getInstance(context);
		mDb = mDbHelper.getWritableDatabase();
		// A null where clause matches every row, emptying the table.
		mDb.delete(OnlineDownloadTable, null, null);
	}
	public static void deleteOnlineDownloadByID(Context context, String id) {
		mDbHelper = DatabaseHelper.getInstance(context);
		mDb = mDbHelper.getWritableDatabase();
		String whereClause = " id=? ";
		String[] whereArgs = new String[] { id };
		// Removes every row whose id matches, including duplicates.
		mDb.delete(OnlineDownloadTable, whereClause, whereArgs);

	}

}
