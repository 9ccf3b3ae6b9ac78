/*
 * Static Android helpers: locating external storage and cache file paths, formatting the current
 * time, finding an installed companion app, checking connectivity, starting APK downloads through
 * DownLoadService behind confirmation dialogs, managing the app's launcher shortcut, and reading
 * or setting screen brightness. The brightness helpers chain together: initScreenBrightness reads
 * a saved 0 to 255 level, falls back to getScreenBrightness, and passes a 0 to 1 fraction to
 * setBrightness.
 */
package com.MireZo.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.ZentaFen.AppActivity.SplashScreen;
import com.ZentaFen.DownLoadActivity.DownLoadInfo;
import com.ZentaFen.DownLoadActivity.DownLoadService;
import com.ZentaFen.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SystemUtils {
	//得到一个实例化文件
	public static File newInstanceFile(String path) {
		return new File(path);
	}
	public static boolean isExist(String path) {
		File file = new File(path);
		return file.exists();
	}
	//得到sdcard
	public static File sdcard() {
		// Returns null unless external storage is mounted; getSdcard passes that on as a null
		// path.
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory();
		}else {
			return null;
		}
	}
	public static String getSdcard() {
		return SystemUtils.sdcard()!=null?SystemUtils.sdcard().getAbsolutePath():null;
	}
	
	
	/**
	 * 通过路径截取文件名
	 * @param urlpath
	 * @return
	 */
	public static String getFileName(String urlpath) {
		// Takes the text after the last slash, or the whole string when there is none. The whole
		// name is kept, since the image cache stores files under it.
		return urlpath.substring(urlpath.lastIndexOf("/")+1);
	}
	/**
	 * 通过路径得到文件在sdcard上的存放路径
	 * @param urlpath
	 * @return
	 */
	public static String getFilePath(String urlpath){
		// Example: "img/a.png" maps to the external storage path followed by "/.tg/a.png"; the
		// directory itself is not created here.
		return getSdcard()+"/.tg/"+getFileName(urlpath);
	}
	/**
	 * 获取指定时间的字符串
	 * 
	 * @param famtt
	 *            格式化类型
	 * @return
	 */
	public static String getMinSec(String famtt) {
		// Formats the current time with the given SimpleDateFormat pattern in the default locale
		// and time zone, e.g. "HH:mm" gives hours and minutes.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat(famtt);
		return sdf.format(date);
	}
	
	/**
	 * 判断程序是否在手机内
	 * 
	 * @param ctx
	 * @param appfile
	 * @return
	 */
	public static Intent doIntent(Context ctx, String appfile) {
		// The package name is built from the part before the first underscore: "abc_2.apk" gives
		// "jh.abc.activity". A match returns a main-action intent aimed at that package's
		// SplashScreen class; null means no such package is installed.
		String startApp = "jh." + appfile.split("_")[0] + ".activity";
		System.out.println("手机内:" + startApp);
		PackageManager pm = ctx.getPackageManager();
		List<PackageInfo> paklist = pm.getInstalledPackages(0);
		for (int i = 0; i < paklist.size(); i++) {
			if (startApp.equals(paklist.get(i).applicationInfo.packageName)) {
				Intent it = new Intent(Intent.ACTION_MAIN);
				ComponentName cn = new ComponentName(startApp, startApp + ".SplashScreen");
				it.setComponent(cn);
				return it;
			}
		}
		return null;
	}
	/*获取当前网络状态
	 * true 有网络
	 * false 无网络
	 * */
	public static boolean isNetWorking(Context ctx){
		
		ConnectivityManager cwjManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE); 
		cwjManager.getActiveNetworkInfo(); 	
		// Only an active network that reports itself available counts; with no active network the
		// result is false.
		if(cwjManager.getActiveNetworkInfo()!=null){ 
			return cwjManager.getActiveNetworkInfo().isAvailable(); 
		}else {
			return false;
		}
		
	}
	
	/**
	 * 下载apk文件
	 * @param mContext
	 * @param URL
	 * @param defName
	 */
	public static void downloadApk(final Context mContext, final String URL, final String defName) {
		// A null or NEW_VERSION_TASK name falls back to the last URL segment. The task limit is
		// checked first. An existing task asks before re-downloading, NEW_VERSION_TASK queues
		// without asking, and anything else asks for confirmation.
		String appName=defName;
		if(defName==null||DownLoadInfo.NEW_VERSION_TASK.equals(defName)){
			appName=URL.substring(URL.lastIndexOf("/")+1);//取得下载文件的名称(软件包名)
		}
		// When checkTaskNum returns false, too many downloads are running and only a toast is
		// shown.
		if(!DownLoadService.checkTaskNum(mContext)){
			Toast.makeText(mContext, "太多的下载内容会导致浏览速度变慢，请在至少一个下载任务完成后再进行下载!", Toast.LENGTH_SHORT).show();
		}else{
			// For a task that already exists, the re-download button keeps auto-open mode for
			// NEW_VERSION_TASK and the default mode otherwise; cancel does nothing.
			if(DownLoadService.isHashInfo(URL)){
				AlertDialog.Builder dialog=new AlertDialog.Builder(mContext);
				dialog.setTitle("温馨提示");
				dialog.setMessage("该下载任务已存在,是否重新下载?(继续下载该文件会被覆盖!)");
				dialog.setPositiveButton("重新下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DownLoadService.service.reDownload(new DownLoadInfo(mContext, URL, DownLoadInfo.NEW_VERSION_TASK.equals(defName) ? DownLoadInfo.MODEL_AUTO_OPEN : DownLoadInfo.MODEL_DEFAULT));
					}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}else{
				// appName is used only in the confirmation message below; a NEW_VERSION_TASK skips
				// that dialog.
				if(DownLoadInfo.NEW_VERSION_TASK.equals(defName==null?"":defName)){
					DownLoadService.addDownLoadInfo(mContext, new DownLoadInfo(mContext, URL, DownLoadInfo.MODEL_AUTO_OPEN));
				}else{
					AlertDialog.Builder dialog=new AlertDialog.Builder(mContext);
					dialog.setTitle("温馨提示");
					dialog.setMessage("是否下载文件 \""+appName+"\"?");
					dialog.setPositiveButton("下载", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DownLoadService.addDownLoadInfo(mContext, new DownLoadInfo(mContext, URL, DownLoadInfo.MODEL_DEFAULT));
						}
					}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
				}
			}
		}
	}
	/**
	 * 删除自己在桌面创建的快捷方式
	 * @param activity
	 */
	public static void delShortcut(Context activity){
		// Asks the launcher to remove the shortcut named after the app that starts this activity;
		// the context must be an Activity because of the cast below.
		Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");  
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));  
		String appClass = activity.getPackageName() + "." + ((Activity)activity).getLocalClassName();  
		ComponentName comp = new ComponentName(activity.getPackageName(), appClass);  
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(comp));  
		activity.sendBroadcast(shortcut);
	}
	/**
	 * 为当前活动创建启动快捷方式
	 * @param activity
	 */
	public static void addSelfShortcut(Context activity) {
		// The empty marker file in private storage makes this run once: its absence triggers the
		// work, and it is written at the end, so a failed write lets the next call repeat
		// everything.
		File cust_cfg = new File(activity.getFilesDir().getAbsolutePath()+"/custom.cfg");
		if(!cust_cfg.exists()){
			ContentResolver cr = activity.getContentResolver();  
			Uri CONTENT_URI = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");  
			// Looks for an existing launcher shortcut titled with the app name and removes it
			// first, so the install below does not leave two.
			Cursor c = cr.query(CONTENT_URI, new String[] { "title", "iconResource" },  
			"title=?", new String[] { activity.getResources().getString(R.string.app_name) }, null);  
			if (c != null && c.getCount() > 0) {  
				SystemUtils.delShortcut(activity);
			} 	
			if (c != null) c.close();
		
			Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			Parcelable icon = Intent.ShortcutIconResource.fromContext(activity, R.drawable.icon);
			Intent myIntent = new Intent(activity,SplashScreen.class);
			myIntent.setAction(Intent.ACTION_MAIN);
			myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
			// False asks the launcher not to add a second shortcut with the same name.
			addIntent.putExtra("duplicate", false);
			activity.sendBroadcast(addIntent);
			try {
				FileOutputStream outStream = activity.openFileOutput("custom.cfg", Context.MODE_PRIVATE);
				outStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 设置亮度
	 * @param activity
	 * @param brightness
	 */
	public static void setBrightness(Activity activity, float brightness) {
		// Changes only this window's brightness, on the 0 to 1 scale of
		// WindowManager.LayoutParams; the system setting is left as it is.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = brightness;
		activity.getWindow().setAttributes(lp);
	}
	/**
	 * 获取当前屏幕亮度值
	 * @param activity
	 * @return
	 */
	public static int getScreenBrightness(Activity activity) {
		// Reads the system brightness setting, normally 0 to 255; a missing setting leaves the
		// result at 0.
		int value = 0;
		ContentResolver cr = activity.getContentResolver();
		try {
			value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
			System.out.println("============"+value);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}
	public static final String LAST_CITY_ID = "last_city_id";
	public static final String LAST_SKIN_ID = "last_skin_id";
	
	/**
	 * 按下shift
	 * @param view
	 */
	public static void emulateShiftHeld(KeyEvent.Callback view) {
	    try {
	        // Builds only a key-down for left shift, with zero times and zero repeat count, so the
	        // target sees shift pressed without a matching release.
	        KeyEvent shiftPressEvent = new KeyEvent(0L,0L,KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_SHIFT_LEFT,0,0);
	        shiftPressEvent.dispatch(view);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	/**
	 * 初始化窗口亮度
	 * @param activity
	 */
	public static void initScreenBrightness(Activity activity){
		SharedPreferences sPreference = PreferenceManager.getDefaultSharedPreferences(activity);
		// The saved "progress" value wins; without it the system brightness is used. Both are read
		// as 0 to 255 and scaled to 0 to 1: 128 gives 50.196, then 0.502.
		int progress = sPreference.getInt("progress", SystemUtils.getScreenBrightness(activity));
		float t = progress / 255.0f * 100;
		SystemUtils.setBrightness(activity, t / 100);
	}
}
