/*
 * Stores browsing history rows (title, URL and a yyyyMMdd day stamp kept as text) in an SQLite
 * table and returns them as lists of maps. open() must be called before any other method, because
 * it builds the helper and caches the writable database in mSqLiteDatabase, which every query
 * uses. Each add stamps the row with today's date, and the readers filter on that text: today
 * only, about a week back, 30 days back, or no filter. Every reader groups by URL so each address
 * appears once, highest id first, in maps with keys id, title, address and cretime.
 */
package com.MireZo.Util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBHelperofHistory {
	//附加参数的字段名
	public static final String KEY_ID="_id";
	public static final String KEY_TITLE="_title";
	public static final String KEY_URL="_url";
	public static final String KEY_CRETIME="_cretime";
	
	private static final String TAG="DBHelper";
	
	private static final String DATABASE_NAME="history.db";
	private static final String DATABASE_TABLE_NAME  = "history";
	private static final int DATABASE_VERSION=1;
	
	/**
	 * All three data columns are not null, so an insert with a null title or URL is rejected by
	 * SQLite.
	 */
	private static final String DATABASE_CREATE=
	        "create table "+DATABASE_TABLE_NAME+" (_id integer primary key autoincrement,"+
	         KEY_TITLE+" text not null, "+
	         KEY_URL+" text not null, "+
	         KEY_CRETIME+" text not null)";
	
	private static class DatabaseHelper extends SQLiteOpenHelper{

		 DatabaseHelper(Context context){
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
			db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_NAME);
			onCreate(db);
		}
	
		
	}
	
	/**
	 * Assigned only by open(); every query method reads it, so it must be set first.
	 */
	private SQLiteDatabase mSqLiteDatabase;
	private DatabaseHelper mDbHelper;
	private final Context mContext;
	
	public DBHelperofHistory(Context context){
		mContext=context;
	}
	
	public DBHelperofHistory open(){
		mDbHelper = new DatabaseHelper(mContext);
		mSqLiteDatabase = mDbHelper.getWritableDatabase();
		return this;
	}
	
	public void close(){
		mDbHelper.close();
	}
	
	/**
	 * The stamp is eight digits, year then month then day, with no time part, which is what the
	 * day and range queries compare against. Returns the new row id, or -1 when
	 * SQLiteDatabase.insert fails, for example on a null title.
	 */
	public long add(String title,String url){
		long t = new Date().getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		String crettime = formatter.format(new Date(t));
		ContentValues values=new ContentValues();
		values.put(KEY_TITLE, title);
		values.put(KEY_URL, url);
		values.put(KEY_CRETIME, crettime);
		return mSqLiteDatabase.insert(DATABASE_TABLE_NAME, null, values);
	}
	@Deprecated
	public long isExist(String url){
		long id=0;
		if(url==null){
			id=-2;
		}else{
			Cursor cursor = mSqLiteDatabase.query(DATABASE_TABLE_NAME, null, KEY_URL+" =?", new String[]{url}, null, null, null);
			if(cursor.moveToFirst()){
				id = cursor.getLong(cursor.getColumnIndex(KEY_ID));
			}else{
				id=-1;
			}
			cursor.close();
		}
		return id;
		
	}
	
	@Deprecated
	public String getTitleByUrl(String url){
		String title=null;
		Cursor cursor = mSqLiteDatabase.query(DATABASE_TABLE_NAME, null, KEY_URL+" =?", new String[]{url}, null, null, null);
		if(cursor.moveToFirst()){
			title = cursor.getString(cursor.getColumnIndex(KEY_TITLE));
		}
		cursor.close();
		return title;
	}
	
	@Deprecated
	public int getIdByUrl(String url){
		int id=0;
		Cursor cursor = mSqLiteDatabase.query(DATABASE_TABLE_NAME, null, KEY_URL+" =?", new String[]{url}, null, null, null);
		if(cursor.moveToFirst()){
			String idStr = cursor.getString(cursor.getColumnIndex(KEY_ID));
			id =  Integer.parseInt(idStr) ;
		}
		cursor.close();
		return id;
	}
	
	@Deprecated
	public boolean update(long rowId,String title,String url){
		ContentValues args = new ContentValues();
		long t = new Date().getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		String crettime = formatter.format(new Date(t));
		args.put(KEY_TITLE, title);
		args.put(KEY_URL, url);
		args.put(KEY_CRETIME, crettime);
		return mSqLiteDatabase.update(DATABASE_TABLE_NAME, args, KEY_ID+"=?", new String[]{""+rowId})>0;
	}
	
	/**
	 * Looks up the URL of the row with this id, then deletes every row sharing that URL, since the
	 * readers show one entry per URL. If the id is absent, url stays "" and only rows with an
	 * empty URL are removed. Returns true when anything was deleted.
	 */
	public boolean delete(long rowId){
		Cursor cursor = mSqLiteDatabase.query(DATABASE_TABLE_NAME, null, KEY_ID+" =?", new String[]{""+rowId}, null, null, null);
		String url = "";
		if(cursor.moveToFirst()){
			url = cursor.getString(cursor.getColumnIndex(KEY_URL));
		}
		cursor.close();
	    return mSqLiteDatabase.delete(DATABASE_TABLE_NAME, KEY_URL+"=?", new String[]{url})>0;
	}
	
	@Deprecated
	public boolean delete(HashMap<Integer,Boolean> mMap){
		boolean boo=true;
		for(Map.Entry<Integer, Boolean> map:mMap.entrySet()){
			if(map.getValue()){
				boo = delete(map.getKey().intValue());
			}
			if(!boo){
				break;
			}
		}
		return boo;
	}
	
	/**
	 * Empties the table but keeps it.
	 */
	public void deleteall(){
		String DELETETABLE = "DELETE FROM " + DATABASE_TABLE_NAME;
		mSqLiteDatabase.execSQL(DELETETABLE);
	}
	
	public List<HashMap<String, Object>> getonedayHistorys(){
		long t = new Date().getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		String crettime = formatter.format(new Date(t));
		List<HashMap<String, Object>> historys = new ArrayList<HashMap<String,Object>>();
		// LIKE with no wildcard matches today's stamp exactly. With select * and group by, SQLite
		// takes the bare columns from one row of each URL group, so id, title and cretime come
		// from one of the duplicates.
		Cursor cursor = mSqLiteDatabase.rawQuery("select * from " + DATABASE_TABLE_NAME + " where "+KEY_CRETIME+" like '" + crettime +"' group by "+KEY_URL+" order by " + KEY_ID + " desc", null);
		System.out.println("select * from "+DATABASE_TABLE_NAME + "where "+KEY_CRETIME+" like '" + crettime +"' order by " + KEY_ID+ " desc");
		
		while(cursor.moveToNext()){
			int id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
			String title = cursor.getString(cursor.getColumnIndex(KEY_TITLE));
			String address = cursor.getString(cursor.getColumnIndex(KEY_URL));
			String cretime = cursor.getString(cursor.getColumnIndex(KEY_CRETIME));
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("id", id);
			item.put("title", title);
			item.put("address", address);
			item.put("cretime", cretime);
			Log.i("Other", title);
			historys.add(item);
		}
		cursor.close();
		return historys;
	}
	
	public List<HashMap<String, Object>> getWeekHistorys(){
		long t = new Date().getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		String crettime = formatter.format(new Date(t));
		// 630000000 ms is 175 hours, or 7 days 7 hours, so crettime2 is the day stamp from a
		// little over a week back. BETWEEN includes both ends. The column's text affinity makes
		// SQLite compare the unquoted numbers as text, and yyyyMMdd strings sort in date order.
		long l = t-630000000L;
		String crettime2 = formatter.format(new Date(l));
		List<HashMap<String, Object>> historys = new ArrayList<HashMap<String,Object>>();
		String sql = "select * from "+DATABASE_TABLE_NAME+" where "+KEY_CRETIME+" between "+crettime2+" and "+crettime+" group by "+KEY_URL+" order by "+KEY_ID+" desc";
		Cursor cursor = mSqLiteDatabase.rawQuery(sql, null);
		System.out.println(sql);
		while(cursor.moveToNext()){
			int id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
			String title = cursor.getString(cursor.getColumnIndex(KEY_TITLE));
			String address = cursor.getString(cursor.getColumnIndex(KEY_URL));
			String cretime = cursor.getString(cursor.getColumnIndex(KEY_CRETIME));
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("id", id);
			item.put("title", title);
			item.put("address", address);
			item.put("cretime", cretime);
			Log.i("Other", title);
			historys.add(item);
		}
		cursor.close();
		return historys;
	}
	
	public List<HashMap<String, Object>> getMonthHistory(){
		long t = new Date().getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		String crettime = formatter.format(new Date(t));
		// 2592000000 ms is 30 × 86400000, i.e. 30 whole days, and the range again includes both
		// end days.
		long l = t-2592000000L;// 30天
		String crettime2 = formatter.format(new Date(l));
		System.out.println(crettime2+"!!!!!"+crettime);
		List<HashMap<String, Object>> historys = new ArrayList<HashMap<String,Object>>();
		Cursor cursor = mSqLiteDatabase.rawQuery("select * from "+DATABASE_TABLE_NAME+" where "+KEY_CRETIME+" between "+crettime2+" and "+crettime+" group by "+KEY_URL+" order by "+KEY_ID+" desc", null);
		
		while(cursor.moveToNext()){
			int id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
			String title = cursor.getString(cursor.getColumnIndex(KEY_TITLE));
			String address = cursor.getString(cursor.getColumnIndex(KEY_URL));
			String cretime = cursor.getString(cursor.getColumnIndex(KEY_CRETIME));
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("id", id);
			item.put("title", title);
			item.put("address", address);
			item.put("cretime", cretime);
			Log.i("Other", title);
			historys.add(item);
		}
		cursor.close();
		return historys;
	}
	public List<HashMap<String, Object>> getAllHistory(){
		
		List<HashMap<String, Object>> historys = new ArrayList<HashMap<String,Object>>();
		// No date filter, so each URL ever stored appears once, highest id first.
		Cursor cursor = mSqLiteDatabase.rawQuery("select * from "+DATABASE_TABLE_NAME+" group by "+KEY_URL +" order by "+KEY_ID+" desc", null);
		
		while(cursor.moveToNext()){
			int id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
			String title = cursor.getString(cursor.getColumnIndex(KEY_TITLE));
			String address = cursor.getString(cursor.getColumnIndex(KEY_URL));
			String cretime = cursor.getString(cursor.getColumnIndex(KEY_CRETIME));
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("id", id);
			item.put("title", title);
			item.put("address", address);
			item.put("cretime", cretime);
			Log.i("Other", title);
			historys.add(item);
		}
		cursor.close();
		return historys;
	}
}
