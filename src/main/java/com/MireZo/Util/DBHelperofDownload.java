/*
 * Keeps one row per download in an SQLite table, recording the file name, URL, bytes done, total
 * size and a progress text, so downloads can be listed again later. The nested helper creates the
 * table on first open and drops and rebuilds it on a version change. The outer class builds that
 * helper once in its constructor and asks it for a writable database on every call. Rows are found
 * by URL: callers can test for one, insert, update progress, delete one or clear all, and getInfos
 * turns every row back into a DownLoadInfo.
 */
package com.MireZo.Util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ZentaFen.DownLoadActivity.DownLoadInfo;

import java.util.ArrayList;
import java.util.List;

public class DBHelperofDownload {
	//附加参数的字段名
	public static final String KEY_ID="_id";
	public static final String FILENAME="filename";
	public static final String URLPATH="urlpath";
	public static final String CURSIZE="curSize";
	public static final String TOTALSIZE = "totalsize";
	
	private static final String TAG="DBHelper_Download";
	
	private static final String DATABASE_NAME="download.db";
	private static final String DATABASE_TABLE_NAME  = "download_info";
	private static final int DATABASE_VERSION=1;
	
	/**
	 * Columns declared as char get SQLite text affinity. _id is generated by SQLite and is not
	 * read or written by any method here; all of them select or filter by the URL column.
	 */
	private static final String DATABASE_CREATE=
	        "create table "+DATABASE_TABLE_NAME+" (_id integer PRIMARY KEY AUTOINCREMENT, " 
	        +FILENAME+" char, "
	        +URLPATH+ " char, "
	        +CURSIZE+" integer, "
	        +TOTALSIZE+" integer, "
	        +"precent char)";
	
	private static class DatabaseHelper extends SQLiteOpenHelper{

		 public DatabaseHelper(Context context){
			 super(context, DATABASE_NAME, null, DATABASE_VERSION);
		 }
		 
		 @Override
		 public void onCreate(SQLiteDatabase db) {
			 db.execSQL(DATABASE_CREATE);
		 }

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG,"Upgrading database from version "+oldVersion+" to "+newVersion
					+", which will destroy all old data");
			// A version change discards every stored download row before the table is rebuilt.
			db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_NAME);
			onCreate(db);
		}
	
		
	}
	
	private DatabaseHelper mDbHelper;
	private final Context mContext;
	
	public DBHelperofDownload(Context context){
		mContext=context;
		mDbHelper = new DatabaseHelper(mContext);
	}
	
	public void close(){
		mDbHelper.close();
	}
	
	/**
	 * count(*) always yields exactly one row, so the cursor has a value to read even on an empty
	 * table, giving 0 and therefore false.
	 */
	public boolean isHasInfors(String urlstr){
		SQLiteDatabase mSqLiteDatabase = mDbHelper.getWritableDatabase();
		String sqlstr = "select count(*) from "+DATABASE_TABLE_NAME+" where "+URLPATH+"=?";
		Cursor cc = mSqLiteDatabase.rawQuery(sqlstr, new String[]{urlstr});
	    cc.moveToFirst();
	    int count = cc.getInt(0);
	    cc.close();
	    if (count > 0){
	    	return true;
	    }else{
	    	return false;
	    }
	 }
	/**
	 * Inserts a new row without looking for an existing one, so two calls with the same URL leave
	 * two rows, which updataInfos and deleteInfos then both act on; isHasInfors can be checked
	 * first.
	 */
	public void saveInfos(DownLoadInfo info){
		SQLiteDatabase mSqLiteDatabase = mDbHelper.getWritableDatabase();
		String sql = "insert into "+DATABASE_TABLE_NAME+"("+FILENAME+","+URLPATH+", "+CURSIZE+","+TOTALSIZE+",precent) values (?,?,?,?,?)";
		Object[] bindArgs = {info.getName(),info.getUrlpath(),info.getCurSize(),info.getSize(),info.getPrecent()};
		mSqLiteDatabase.execSQL(sql,bindArgs);
		System.out.println("save by ."+">>>>>>>>>>>>>>>>>>>>>>> info.getName() == "+info.getName());
	}
	
	/**
	 * Returns every row in table order, or an empty list for an empty table; each restored item
	 * gets flag false, and both sizes are read back with getInt.
	 */
	public List<DownLoadInfo> getInfos() {
		 SQLiteDatabase mSqLiteDatabase = mDbHelper.getWritableDatabase();
		 List<DownLoadInfo> list = new ArrayList<DownLoadInfo>();
		 String sql = "select "+FILENAME+","+URLPATH+", "+CURSIZE+","+TOTALSIZE+",precent from "+DATABASE_TABLE_NAME;
		 Cursor cursor = mSqLiteDatabase.rawQuery(sql, null);
		 while (cursor.moveToNext()) {
			 DownLoadInfo info = new DownLoadInfo(mContext);
			 info.setName(cursor.getString(0));
			 info.setUrlpath(cursor.getString(1));
			 info.setCurSize(cursor.getInt(2));
			 info.setSize(cursor.getInt(3));
			 info.setFlag(false);
			 info.setPrecent(cursor.getString(4));
			 list.add(info);
		 }
		 cursor.close();
		 return list;
	}
	
	/**
	 * Empties the table but keeps it, so later inserts work without recreating anything.
	 */
	public void clearInfos(){
		SQLiteDatabase mSqLiteDatabase = mDbHelper.getWritableDatabase();
		String sql = "delete from "+DATABASE_TABLE_NAME;
		mSqLiteDatabase.execSQL(sql);
	}
	
	/**
	 * Removes every row whose URL matches exactly; an unknown URL changes nothing.
	 */
	public void deleteInfos(String urlpath){
		SQLiteDatabase mSqLiteDatabase = mDbHelper.getWritableDatabase();
		String sql = "delete from "+DATABASE_TABLE_NAME+" where "+URLPATH+" = ?";
		Object[] bindArgs = {urlpath};
		mSqLiteDatabase.execSQL(sql,bindArgs);
		System.out.println("delete by ."+">>>>>>>>>>>>>>>>>>>>>>> urlpath == "+urlpath);
	}
	
	/**
	 * Only the current size and progress text are rewritten, for every row with the info's URL;
	 * the name and total size stay as inserted. synchronized serialises calls on the same instance
	 * only.
	 */
	public synchronized void updataInfos(DownLoadInfo info){
		SQLiteDatabase mSqLiteDatabase = mDbHelper.getWritableDatabase();
		String sql = "update "+DATABASE_TABLE_NAME+" set "+CURSIZE+"=?,precent=? where "+URLPATH+" = ?";
		Object[] bindArgs = {info.getCurSize(),info.getPrecent(),info.getUrlpath()};
		mSqLiteDatabase.execSQL(sql,bindArgs);
		System.out.println("update by ."+">>>>>>>>>>>>>>>>>>>>>>> info.getName() == "+info.getName());
		
	}

}
