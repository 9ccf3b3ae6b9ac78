/*
 * Keeps per-thread download progress in an SQLite table keyed by url, through an SQLiteOpenHelper
 * that creates the table on first open. A download checks isHasInfors, which is true when the url
 * has no rows, and inserts one row per thread with saveInfos. As the threads run, updataInfos
 * raises compelete_size; getInfos reads the rows back to resume, and delete removes them. Every
 * method is synchronized on the Dao, so threads sharing one instance take turns on the database.
 */
package com.syrolia.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syrolia.util.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * AppManager 的下载记录，断点续传时读取已完成的大小
 */
public class Dao {
	private static final String TABLE = "download_info";
	private SQLiteOpenHelper helper;

	public Dao(Context context) {
		// The version is 1, so onCreate runs only when the database file does not exist yet.
		helper = new SQLiteOpenHelper(context, "zxly_download.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("create table " + TABLE + "(_id integer primary key autoincrement, thread_id integer, "
						+ "start_pos integer, end_pos integer, compelete_size integer, url text, name text)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * @return true 表示这个 url 还没有下载记录
	 */
	public synchronized boolean isHasInfors(String url) {
		Cursor cursor = helper.getReadableDatabase().rawQuery("select count(*) from " + TABLE + " where url=?",
				new String[] { url });
		// count(*) always yields one row, so moveToFirst always finds it.
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count == 0;
	}

	public synchronized void saveInfos(List<DownloadInfo> infos) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Each call inserts new rows without looking for old ones, so it belongs after isHasInfors
		// returns true.
		for (DownloadInfo info : infos) {
			ContentValues values = new ContentValues();
			values.put("thread_id", info.getThreadId());
			values.put("start_pos", info.getStartPos());
			values.put("end_pos", info.getEndPos());
			values.put("compelete_size", info.getCompeleteSize());
			values.put("url", info.getUrl());
			values.put("name", info.getName());
			db.insert(TABLE, null, values);
		}
	}

	public synchronized List<DownloadInfo> getInfos(String url) {
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		Cursor cursor = helper.getReadableDatabase().rawQuery("select thread_id, start_pos, end_pos, compelete_size, url, name from "
				+ TABLE + " where url=?", new String[] { url });
		// Rows come back in query order, and an unknown url gives an empty list.
		while (cursor.moveToNext()) {
			list.add(new DownloadInfo(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3),
					cursor.getString(4), cursor.getString(5)));
		}
		cursor.close();
		return list;
	}

	public synchronized void updataInfos(int threadId, int compeleteSize, String url) {
		ContentValues values = new ContentValues();
		values.put("compelete_size", compeleteSize);
		// Only the row for this thread and url changes; if there is none, nothing is written.
		helper.getWritableDatabase().update(TABLE, values, "thread_id=? and url=?",
				new String[] { String.valueOf(threadId), url });
	}

	public synchronized void delete(String url) {
		helper.getWritableDatabase().delete(TABLE, "url=?", new String[] { url });
	}

	public synchronized void closeDb() {
		helper.close();
	}
}
