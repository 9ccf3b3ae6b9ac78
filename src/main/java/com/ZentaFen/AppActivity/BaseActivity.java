/*
 * Sets up process-wide state shared by the app's activities and gives them common exit, report and
 * task helpers. The first onCreate in the process fills the static fields: assets, default
 * preferences, screen size, staff and channel from a raw resource, city data, version, device id,
 * model and platform. releaseBaseFile then builds the request path and report query strings from
 * those fields, and isInit makes later activities skip all of this. Every instance registers with
 * TaskService on create and unregisters on destroy, so exit() can finish every registered
 * activity. Background work is queued through addTask, subclasses set themselves up in init() on
 * each onStart, and subclasses implement refresh(), which takes an array of values.
 */
package com.ZentaFen.AppActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.ZentaFen.ChangeSkinActivity.SkinManager;
import com.ZentaFen.DownLoadActivity.DownLoadService;
import com.ZentaFen.R;
import com.ZentaFen.TabBookmarkHistory.BookmarkActivity;
import com.ZentaFen.TaskRunnable.Task;
import com.ZentaFen.TaskRunnable.TaskService;
import com.MireZo.Model.BookMark;
import com.MireZo.Util.CookieSystem;
import com.MireZo.Util.FileUtils;
import com.MireZo.Util.PullUtils;
import com.MireZo.Util.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * @ClassName:BaseActivity
 * @Description:完成程序初始化、退出、上报等公共功能，子类在onCreate中调用BaseActivity的onCreate.
 * 		必须实现 init() 与 refresh();
 * 
 */
public abstract class BaseActivity extends Activity {
	
	public static final String XMLNAME = "ZentaFen";
	public final static int DIALOG_NONET = 100;
	
	/*静态参数*/
	public static String TITLE_REPORT = "";//首页上报
	public static String TOOL_REPORT = "";//工具上报
	public static String DISPLAY_NUM = "";//显示条数
	
	/**
	 * The first onCreate replaces this with R.string.visitpath before releaseBaseFile appends
	 * query parameters to it.
	 */
	public static String VISTI_PATH = "http://203.0.113.20:8080/IF-Browser/xml/data.do?identityid=6&channel=c9999&staff=p9999";//访问路径（没有参数）
	/**
	 * Built by releaseBaseFile from VISTI_PATH, channel, staff and identity_id.
	 */
	public static String visti_path= "";//访问路径（带参数）
	
	/**
	 * releaseBaseFile rebuilds this from identity_id, so id "8" gives "ZentaFen8.xml".
	 */
	public static String main_xml = "ZentaFen1.xml";
	public static String identity_id = "6";
	public static String staff;
	public static String channel;
	public static String version;
	public static String model;
	public static String android_id;
	public static String platform;
	
	public static int screenWidth;
	public static int screenHeight;
	
	/**
	 * The first onCreate replaces this with a folder under the app's files directory.
	 */
	public static String upZipDir = "/sdcard/if_skin/";
	
	public static AssetManager asset;//从asset读数据
	
	public static DownLoadService downService = null;//下载服务的绑定控制类
	
	public static HashMap<String,Object> mInfo;//各种信息
	public static HashMap<String,Object> city_map;
	
	/*静态系统参数*/
	public static SharedPreferences baseShardPreferences;
	public static int nprogress;
	public static int skin_index;
	

	/**
	 * Private and not reassigned in this class, so report() queues every report it is given.
	 */
	private static boolean isReport = true;//首页和装机上报
	
	/**
	 * Set at the end of every onCreate, so only the first activity in a process runs the static
	 * setup and later ones reuse its values.
	 */
	public static boolean isInit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!isInit){
			asset = getAssets();
			
			SkinManager.initSkin(this);
			
			baseShardPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			// Falls back to the current system brightness when no "progress" value has been saved.
			nprogress = baseShardPreferences.getInt("progress", SystemUtils.getScreenBrightness(this));
			skin_index = baseShardPreferences.getInt("skin_index", 0);
			
			DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
			// The map from the raw qudao resource supplies the "staff" and "channel" values read
			// below.
			HashMap<String,String> mapQuDao = PullUtils.getQudao(this.getResources().openRawResource(R.raw.qudao));
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
			upZipDir = getFilesDir() + "/if_skin/";
			
			staff = mapQuDao.get("staff");
			channel = mapQuDao.get("channel");
			// Both steps share one try block, so a failure while reading area.xml also skips the
			// version lookup. version then stays null and appears as "null" in the report strings.
			try {
				city_map = PullUtils.getInstance().getCityInfo(asset.open("area.xml", AssetManager.ACCESS_UNKNOWN));
				version = getString(R.string.versionname);
			} catch (Exception e) {
				e.printStackTrace();
			}
			android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			// When there is no ANDROID_ID, a random UUID is used; it is not saved, so each new
			// process gets a different one.
			if(android_id == null){
				android_id = UUID.randomUUID().toString();
			}
			// Spaces are removed so the model can go into a query string as is.
			model = Build.MODEL.replace(" ", "");
			platform = Build.VERSION.RELEASE;
			// Must run before releaseBaseFile, which appends parameters to VISTI_PATH.
			VISTI_PATH = getString(R.string.visitpath);
			releaseBaseFile();
			// Restores saved bookmarks. When the file gives null, BookmarkActivity keeps its
			// current list.
			ArrayList<BookMark> list = (ArrayList<BookMark>) FileUtils.readSerial2Local(this, "bookmark.list");
			if (list != null) {
				BookmarkActivity.booklist = list;
			}
		}
		// Registration runs on every create, because exit() and MiniBrowser's back-key exit finish
		// every activity in TaskService.mActivities.
		TaskService.addActivity(BaseActivity.this);
		SystemUtils.initScreenBrightness(this);
		isInit = true;
	}
	
	
	/**
	 * @Title: releaseBaseFile
	 * @Description: 修改分组重置数据
	 * @return void
	 * @throws
	 */
	public static void releaseBaseFile(){
		
		// Needs baseShardPreferences, which is only set by the first onCreate. With no saved group
		// the id is "8", not the field's initial "6".
		identity_id = baseShardPreferences.getString("group_user_id", "8");
		main_xml =  "ZentaFen" + identity_id + ".xml";
		// Example: with channel "c1", staff "p1" and id "8", the result is VISTI_PATH +
		// "?channel=c1&staff=p1&identityid=8".
		visti_path = VISTI_PATH + "?channel=" + channel+ "&staff=" + staff + "&identityid=" + identity_id ;
		
		// Both strings start with "&", so callers append them to a URL that already has a query.
		TITLE_REPORT = "&identityid="+identity_id+"&os=1&version="+version+"&imei="+android_id+"&staff="+ staff+"&channel="+channel;
		TOOL_REPORT = "&identityid="+ identity_id+"&os=1&version="+version+"&imei="+ android_id+"&staff="+staff+"&channel="+channel;
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Consumes a long press of the menu key; every other key goes to the default handling.
		if(keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()){
			return true;
		}
		return super.onKeyDown(keyCode, event); 
	}
	
	/**
	 * @Title: exit
	 * @Description: 程序退出
	 * @return void
	 * @throws
	 */
	public void exit() {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.exitdialog);
        dialog.show();
        
        final View dialog_layout = dialog.findViewById(R.id.dialog_layout);
   	    final View dialog_top = dialog.findViewById(R.id.dialog_top);
        final View submit = dialog.findViewById(R.id.exit_submit_dialog);
        final View cancel = dialog.findViewById(R.id.exit_cancel_dialog);
        
        final CheckBox cleancookie = (CheckBox)dialog.findViewById(R.id.cleancookie);
        final CheckBox cleancache = (CheckBox)dialog.findViewById(R.id.cleancache);
       
        submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
					// The state of the checkbox picks the argument to cookieSwitch: checked passes
					// false, unchecked passes true.
					if(cleancookie.isChecked()){
						CookieSystem.cookieSwitch(BaseActivity.this, false);
					}else{
						CookieSystem.cookieSwitch(BaseActivity.this, true);
					}
					CookieSystem.stop();
					
					if(cleancache.isChecked()){
						// Deletes the cache folder under the app's data directory.
						File cache = new File(getApplicationInfo().dataDir+"/cache/");
						FileUtils.sDelete(cache);
					}
					
				}catch (Exception e) {
					// A failure during cleanup is only printed, so exit still goes on.
					e.printStackTrace();
				}
				// Finishes every registered activity, stops both services, then ends the process
				// with System.exit.
				for (BaseActivity base : TaskService.mActivities) {
					base.finish();
				}
				Intent intent = new Intent(BaseActivity.this,TaskService.class);
				stopService(intent);
				Intent downIntent = new Intent(BaseActivity.this,DownLoadService.class);
				stopService(downIntent);
				System.exit(0);
			}
		});
        cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        
        //设置皮肤
        dialog_layout.setBackgroundResource(SkinManager.getSkin().bg_dialog);
        // The skin is applied after show(), once the views have been found in the dialog.
        dialog_top.setBackgroundResource(SkinManager.getSkin().dialog_top);
        submit.setBackgroundDrawable(SkinManager.getSkin().getDialog_btn_left());
        cancel.setBackgroundDrawable(SkinManager.getSkin().getDialog_btn_right());
        ((TextView)submit).setTextColor(SkinManager.getSkin().dialog_btn_text_clolor);
        ((TextView)cancel).setTextColor(SkinManager.getSkin().dialog_btn_text_clolor);
	}
	
	/**
	 * @Title: report
	 * @Description: 上报
	 * @param reportName	上报名称
	 * @param reportUrl	上报地址
	 * @return void
	 * @throws
	 */
	public void  report(String reportName, String reportUrl){
		// Logs the URL even when no report is queued.
		Log.i("TAG",reportUrl);
		if(isReport){
			HashMap<Object, Object> taskparam = new HashMap<Object, Object>();
			taskparam.put("reportName", reportName);
			taskparam.put("reportUrl", reportUrl);
			addTask(new Task(Task.TASK_REPORT, taskparam));
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including a return from another activity, so init() must be safe to
		// repeat.
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TaskService.removeActivity(BaseActivity.this);
	}
	
	/**
	 * 供子类使用，在onStart()方法中调用，初始化activity成员
	 */
	public abstract void init();
	
	/**
	 * 供子类使用，获取数据更新ui
	 *@param objects
	 */
	public abstract void refresh(Object... objects);
	
	public void addTask(Task task){
		// Passes this activity to TaskService with the task. MiniBrowser.refresh expects a
		// task-type constant as its first argument.
		TaskService.addTask(task, this);
	}
	
	/**
	 * @Title: showToast
	 * @Description: 提示信息
	 * @param msg
	 * @return void
	 * @throws
	 */
	public void showToast(int msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	public void showToast(CharSequence msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
