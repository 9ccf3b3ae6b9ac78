/*
 * Main browser screen. onCreate builds the UI parts in a fixed order: URL and search overlays,
 * menu, left and right pages in a ScrollLayout, top bar, web holder and toolbar. It then binds
 * DownLoadService, applies the skin to all parts, and queues an update check, an XML re-download
 * and the reports. Results of queued tasks come back through refresh, keyed on the task-type
 * constant in objects[0]. The back key steps through the URL input, the search input, the web page
 * and the main screen, where two presses within two seconds end the process. The static instance
 * gives other classes the current activity.
 */
package com.ZentaFen.AppActivity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ZentaFen.ChangeSkinActivity.Skin;
import com.ZentaFen.ChangeSkinActivity.SkinManager;
import com.ZentaFen.DownLoadActivity.DownLoadInfo;
import com.ZentaFen.DownLoadActivity.DownLoadService;
import com.ZentaFen.DownLoadActivity.DownloadReceiver;
import com.ZentaFen.HelpActivity.HelpLayout;
import com.ZentaFen.MainView.Left.Left;
import com.ZentaFen.MainView.Menu.MiniMenu;
import com.ZentaFen.MainView.PopView.InputLayout;
import com.ZentaFen.MainView.PopView.SearchLayout;
import com.ZentaFen.MainView.Right.Right;
import com.ZentaFen.MainView.Toolbar.Toolbar;
import com.ZentaFen.MainView.Topbar.Top;
import com.ZentaFen.R;
import com.ZentaFen.SharedWeiboActivity.WeiboDialog;
import com.ZentaFen.TaskRunnable.Task;
import com.ZentaFen.TaskRunnable.TaskService;
import com.ZentaFen.WebBrowserActivity.Web;
import com.MireZo.Model.Page;
import com.MireZo.UI.PageStateBar;
import com.MireZo.UI.ScrollLayout;
import com.MireZo.Util.CookieSystem;
import com.MireZo.Util.DBHelperofDownload;
import com.MireZo.Util.DBHelperofHistory;
import com.MireZo.Util.NetUtils;
import com.MireZo.Util.SystemUtils;
import com.MireZo.Util.WebSetUtils;

import java.util.HashMap;

public class MiniBrowser extends BaseActivity {

	public SharedPreferences system_set_param;

	/**
	 * Set in every onCreate and not cleared in this class, so it holds the most recently created
	 * MiniBrowser.
	 */
	public static MiniBrowser instance = null;

	public boolean isRun;

	/**
	 * Static so getDBofDownload works without an instance. Each onCreate replaces it.
	 */
	static private DBHelperofDownload dbHelperofDownload;
	
	public Web web;
	public Left left;
	public Right right;
	public Top top;
	public Toolbar toolbar;
	public InputLayout inputLayout;
	public SearchLayout searchLayout;
	public MiniMenu miniMenu;
	public DBHelperofHistory dbHelperofHistory;

	public LinearLayout mini;
	public LinearLayout mini_main;

	/**
	 * Time of the last back press on the main screen. Starting at 0 means the first press always
	 * shows the toast.
	 */
	private long exitTime = 0;
	/**
	 * Updated from the "pic" preference when the settings screen (request 2) returns.
	 */
	public boolean havepic = true;
	public boolean wutu = false;
	private RelativeLayout relativelayoutofskin;

	public boolean isMenu = true;
	public boolean isVisiable = false;
	public ScrollLayout mini_content;
	private static PageStateBar bar;
	public View mainview;

	public static MiniBrowser getInstance() {
		return instance;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run first: it registers the activity and, in a new process, builds visti_path and
		// the report strings that reDownXml and initHelp use below.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mini);

		isRun = true;
		// 实例化全局唯一的当前Activity

		instance = this;
		mainview = findViewById(R.id.main);

		// An activity-private preference file, separate from the default preferences read
		// elsewhere.
		system_set_param = getPreferences(MODE_PRIVATE);

		dbHelperofDownload = new DBHelperofDownload(this);
		dbHelperofHistory = new DBHelperofHistory(this);
		dbHelperofHistory.open();

		relativelayoutofskin = (RelativeLayout) findViewById(R.id.relativelayoutofskin);

		mini_content = (ScrollLayout) findViewById(R.id.ScrollLayout);
		mini_main = (LinearLayout) findViewById(R.id.mini_main);
		mini = (LinearLayout) findViewById(R.id.mini);
		bar = (PageStateBar) findViewById(R.id.pageState);
		
		inputLayout = new InputLayout(this);
		inputLayout.init();
		
		searchLayout = new SearchLayout(this);
		searchLayout.init();
		
		miniMenu = new MiniMenu(this);
		miniMenu.init();
		
		//设置滑动监听
		mini_content.addScrollListener(new ScrollLayout.ScrollListener() {
			
			@Override
			public void scrollStart(ScrollLayout sl) {
				// When a scroll starts the bar is set to (2, 0). When it ends the bar gets the
				// view count and the current index.
				bar.setStateBar(2, 0);
			}
			
			@Override
			public void scrollAfter(int viewNum, int cur_scroll) {
				bar.setStateBar(viewNum, cur_scroll);
			}
		});
		
		//左侧视图
		left = new Left(this);
		// The order of addView sets the page order: left is page 0 and right is page 1.
		mini_content.addView(left.toView());
		
		//右侧视图
		right = new Right(this); 
		mini_content.addView(right.toView());
		
		//绑定下载服务
		startDownService();
		
		// The remaining parts are built before updateUI, which calls updateUI on each of them.
		top = new Top(this);
		top.init();
		
		web = new Web(this);
		web.init();
		// The wait dialog is prepared before toolbar and skin setup.
		web.savePageDialogofWait();
		
		toolbar = new Toolbar(this);
		toolbar.init();
		
		// Must stay after every part above has been created, because it touches all of them and
		// miniMenu's menuLayout.
		updateUI();
		
		web.initSet();
		// The network calls and reports come after the web settings are in place.
		checkUpdate();
		reDownXml();
		initHelp();
		
	}

	public void checkUpdate() {
		// When offline, only a toast is shown and no update task is queued.
		if (!NetUtils.isNetWorking(this)) {
			showToast("网络连接超时，请检查您的网络.");
		} else {
			update();
		}
	}
	

	static public DBHelperofDownload getDBofDownload() {
		return dbHelperofDownload;
	}

	@Override
	protected void onDestroy() {
		// Saves the menu state before the history database is closed and the base class
		// unregisters the activity.
		miniMenu.saveDes();
		dbHelperofHistory.close();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
	}

	/**
	 * @Title: initHelp
	 * @Description: 帮助
	 * @return void
	 * @throws
	 */
	public void initHelp() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		// mInfo must already hold a Page under "Page". TOOL_REPORT starts with "&", so it
		// continues this query.
		String reproturl = ((Page) mInfo.get("Page")).toolreport
				+ "?item=0&type=0&identityid=" + BaseActivity.identity_id
				+ TOOL_REPORT;

		report("首页上报", reproturl);

		// isFirst defaults to true and is only read here, so this branch runs on every launch
		// until some other code stores false.
		if (preferences.getBoolean("isFirst", true)) {
			reproturl = getString(R.string.proreport) + "?&os=1"
					+ "&platform=" + BaseActivity.platform + "&version="
					+ BaseActivity.version + "&imei=" + BaseActivity.android_id
					+ "&staff=" + BaseActivity.staff + "&channel="
					+ BaseActivity.channel + "&model=" + BaseActivity.model;
			report("装机上报", reproturl);

			new HelpLayout(this);

			// On first run the help view replaces the main view.
			findViewById(R.id.help).setVisibility(View.VISIBLE);
			mainview.setVisibility(View.GONE);
		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// Context menus come only from the nine-grid on the left page, and item selection is also
		// passed to it.
		left.ninegrid.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		left.ninegrid.onContextItemSelected(item);
		return super.onContextItemSelected(item);
	}
	
	public void hideInput() {
		// Without a focused view there is no window token, so the keyboard is left as it is.
		if (getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) MiniBrowser.this
					.getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// 地址输入框事件
			if (inputLayout.url_input_view.getVisibility() == View.VISIBLE) {
				// Shrinks the overlay to zero around its centre over 400 ms, then hides it at
				// once.
				ScaleAnimation hideAction = new ScaleAnimation(1, 0, 1, 0,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				hideAction.setDuration(400);
				inputLayout.url_input_view.startAnimation(hideAction);
				inputLayout.url_input_view.setVisibility(View.GONE);
				isMenu = true;
				// Closing the URL input also shows the main view again. The search branch below
				// does not.
				mainview.setVisibility(View.VISIBLE);
				return true;
			}

			// 搜索输入框事件
			if (searchLayout.search_input_view.getVisibility() == View.VISIBLE) {
				ScaleAnimation hideAction = new ScaleAnimation(1, 0, 1, 0,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				hideAction.setDuration(400);
				searchLayout.search_input_view.startAnimation(hideAction);
				isMenu = true;
				searchLayout.search_input_view.setVisibility(View.GONE);
				return true;
			}

			// 返回网页
			if (mini.getChildAt(0) == web.mini_web) {
				// 判断是否有网页历史
				if (toolbar.web_backword.isEnabled()
						&& web.curWebView.canGoBack()) {
					web.curWebView.goBack();
				} else {
					web.returnmain();
				}
				return true;
			}

			// 主界面：两次返回键退出程序
			if (mini.getChildAt(0) == mini_main) {
				// Example: a first press at t=10000 stores exitTime; a second press at 11500 is
				// within 2000 ms and exits, but one at 12500 only shows the toast again.
				if (System.currentTimeMillis() - exitTime <= 2000) {
					CookieSystem.cookieSwitch(MiniBrowser.this, true);

					CookieSystem.stop();

					isRun = false;

					NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					// 取消所有下载通知
					while (DownloadReceiver.num >= 0) {
						nm.cancel(2131230724 + DownloadReceiver.num);
						DownloadReceiver.num--;
					}

					miniMenu.saveDes();

					for (BaseActivity base : TaskService.mActivities) {
						base.finish();
					}
					Intent intent = new Intent(this, TaskService.class);
					stopService(intent);
					Intent downIntent = new Intent(this, DownLoadService.class);
					stopService(downIntent);
					// The process ends here; the return below is never reached.
					System.exit(0);
					return true;
				} else {
					Toast.makeText(getApplicationContext(), "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
					return true;
				}
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 2 reapplies image loading and font size to every open WebView. Stored sizes 8,
		// 14, 16 and 20 map to SMALLER, NORMAL, LARGER and LARGEST; any other value, such as 12,
		// stays NORMAL.
		if (requestCode == 2) {
			boolean pic = PreferenceManager.getDefaultSharedPreferences(this)
					.getBoolean("pic", true);
			int fs = WebSetUtils.readFontSize(this);
			WebSettings.TextSize sz = WebSettings.TextSize.NORMAL;
			switch (fs) {
			case 8:
				sz = WebSettings.TextSize.SMALLER;
				break;
			case 14:
				sz = WebSettings.TextSize.NORMAL;
				break;
			case 16:
				sz = WebSettings.TextSize.LARGER;
				break;
			case 20:
				sz = WebSettings.TextSize.LARGEST;
				break;
			default:
				break;
			}
			// Skips empty entries in the WebView list.
			for (WebView wv : web.webViews) {
				if (wv != null) {
					WebSettings settings = wv.getSettings();
					settings.setLoadsImagesAutomatically(pic);
					settings.setTextSize(sz);
				}
			}
			havepic = pic;
		}
		// Request 4 opens the returned "url" extra in the web view.
		if (requestCode == 4 && data != null) {
			String url = data.getStringExtra("url");
			web.enterMiniWeb(url, null, true);
		}
		// Checked on resultCode alone, so any returning screen with result 5 reloads the data in
		// all four parts.
		if (resultCode == 5) {
			updateData();
		}
	}

	public void updateData() {
		inputLayout.updateDate();
		searchLayout.updateDate();
		left.updateDate();
		right.updateDate();
	}
	
	public void updateUI() {
		Skin skin = SkinManager.getSkin();
		left.updateUI();
		right.updateUI();
		toolbar.updateUI();
		top.updateUI();
		inputLayout.updateUI();
		searchLayout.updateUI();
		web.updateUI();
		miniMenu.menuLayout.updateUI();
		relativelayoutofskin.setBackgroundResource(skin.background);
	}

	void startDownService() {
		Intent service = new Intent(this, DownLoadService.class);
		ServiceConnection conn = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {

			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// downService stays null until this runs, which happens after bindService returns.
				DownLoadService.MyBinder binder = (DownLoadService.MyBinder) service;
				downService = binder.getService();
			}
		};
		// BIND_AUTO_CREATE starts the service if it is not running.
		bindService(service, conn, BIND_AUTO_CREATE);
	}

	@Override
	public void exit() {
		// The menu state is saved before the dialog opens, so it is saved even if the user
		// cancels.
		miniMenu.saveDes();
		super.exit();
	}

	public void update() {
		HashMap<Object, Object> taskparam = new HashMap<Object, Object>();
		// The parameter "base" is the class's simple name, "MiniBrowser".
		taskparam.put("base", this.getClass().getSimpleName());
		taskparam.put("vpath", getString(R.string.updatepath));
		taskparam.put("packname", getString(R.string.packname));
		addTask(new Task(Task.TASK_UPDATE, taskparam));
	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... objects) {
		// 微博分享
		if ((Integer) objects[0] == Task.TASK_LOGINWEIBO) {
			WeiboDialog.refresh(objects);
		}

		// 版本更新
		if ((Integer) objects[0] == Task.TASK_UPDATE) {
			String result = String.valueOf(objects[1]);
			// The wait dialog is closed before the result is shown.
			if (web.updaDialog != null) {
				if (web.updaDialog.isShowing())
					web.updaDialog.dismiss();
			}
			// Example: a result of "…/new.apk" opens the download prompt. Any other value,
			// including "null", shows the up-to-date toast.
			if (result.endsWith(".apk")) {
				updateDialog(result);
			} else {
				showToast("当前是最新版本！");
			}
		}

		// 天气
		if ((Integer) objects[0] == Task.TASK_CITYSETTING) {
			// objects[1] is a Boolean success flag for the city setting.
			boolean flag = (Boolean) objects[1];
			if (flag) {
				right.setWeather();
			} else {
				showToast("信息获取失败，请检查网络.");
			}
		}

	}

	public void updateDialog(final String url) {
		new AlertDialog.Builder(this)
				.setTitle("更新提示")
				.setMessage("有新版本更新，是否下载？")
				.setPositiveButton("下载",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Starts the APK download, tagged as a new-version task.
								SystemUtils.downloadApk(MiniBrowser.this, url,
										DownLoadInfo.NEW_VERSION_TASK);
							}
						}).setNegativeButton("取消", null).show();
	}

	public void reDownXml() {
		HashMap<Object, Object> taskparam = new HashMap<Object, Object>();
		// Uses visti_path as built by BaseActivity.releaseBaseFile.
		taskparam.put("xmlpath", BaseActivity.visti_path);

		addTask(new Task(Task.TASK_REDOWNLOADXML, taskparam));
	}

}
