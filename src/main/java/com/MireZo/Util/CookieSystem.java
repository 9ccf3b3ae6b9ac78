/*
 * Wraps the WebView cookie store. start creates and starts the CookieSyncManager, then wipes all
 * cookies unless the cookie_switch preference is true, which it is not by default.
 */
package com.MireZo.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class CookieSystem {
	/**
	 * Must run before stop, saveCookie or clearCookie, because CookieSyncManager.getInstance
	 * throws until createInstance has been called.
	 */
	public static void start(Context context){
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
		if (!isSave(context)) {
			clearCookie();
		}
		
	}
	
	public static void stop(){
		CookieSyncManager.getInstance().stopSync();
	}
	
	public static void saveCookie(){
		CookieSyncManager.getInstance().sync();
	}
	/**
	 * 删除cookie
	 */
	public static void clearCookie(){
		// The sync after removal writes the emptied store at once instead of waiting for the next
		// timed sync.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
		System.out.println("-------------------删除了cookie");
	}
	
	
	/**
	 * cookie 开关
	 * @param context
	 * @param b
	 */
	public static void cookieSwitch(Context context,boolean b){
		// Only stores the choice; cookies are kept or cleared on the next call to start.
		SharedPreferences sp  = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("cookie_switch", b);
		editor.commit();
	}
	
	
	/**
	 * 是否保存cookie
	 * @param context
	 * @return
	 */
	public static boolean isSave(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("cookie_switch", false);
	}
}
