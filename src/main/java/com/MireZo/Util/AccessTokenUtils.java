/*
 * Persists an access token and its secret in the private preference file "at", reads them back,
 * and deletes them.
 */
package com.MireZo.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;

import weibo4android.http.AccessToken;

public  class AccessTokenUtils {

	

	
	/**
	 * Both values go into one editor and are committed together.
	 */
	public static void savaAccessToken(Context con, AccessToken ac)
	{
		SharedPreferences sp = con.getSharedPreferences("at", Context.MODE_PRIVATE);
		sp.edit().putString("token", ac.getToken()).putString("tokenSecret", ac.getTokenSecret()).commit();
		
		
	}
	
	/**
	 * Returns null when no token is stored; a stored token without a secret yields an AccessToken
	 * whose secret is null.
	 */
	public static AccessToken readAccessToken(Context con)
	{
		AccessToken at=null;
		SharedPreferences sp = con.getSharedPreferences("at",Context.MODE_PRIVATE);
		String token = sp.getString("token", null);
		String tokenSecret = sp.getString("tokenSecret", null);
		
		System.out.println("tokenSecret====="+(token != null)+"tokenSecret");
		
		if(token != null)
		{
			
			at = new AccessToken(token, tokenSecret);
		}
		
		
		return at;
	}
	public static void deleteToken(Context con){
		
		SharedPreferences sp = con.getSharedPreferences("at",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Clearing and committing empties the preferences; the at.xml file under the package's
		// data directory is then removed as well.
		editor.clear();
		editor.commit();
		String sdcard = SystemUtils.getSdcard();
		if(sdcard!=null){
			File file=new File(sdcard+"/download", "savename.txt");
			
		}
		File file = new File("/data/data/"+con.getPackageName().toString()+"/shared_prefs", "at.xml");
		Log.i("delete***********", "删除成功"+file.getAbsolutePath());
		if(file.exists()){
			file.delete();
		}
	}
}
