/*
 * Drives app start-up: onCreate prepares a hidden .tg folder on external storage, an empty
 * boot.ini flag file in internal storage, the favourites XML path and any URI the app was opened
 * with. onStart then either queues a download of the favourites file or queues its parsing.
 * Results come back through refresh, keyed by task id: a downloaded file leads to parsing, and a
 * parsed map is stored in mInfo before MiniBrowser starts. Each failure branch deletes boot.ini (a
 * resolve failure deletes the XML too) and then closes the activity. The fields taskparam, xmlpath
 * and ur carry state between these callbacks.
 */
package com.ZentaFen.AppActivity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ZentaFen.DownLoadActivity.DownLoadService;
import com.ZentaFen.R;
import com.ZentaFen.TaskRunnable.Task;
import com.ZentaFen.TaskRunnable.TaskService;
import com.MireZo.Util.CookieSystem;
import com.MireZo.Util.NetUtils;
import com.MireZo.Util.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Splash screen: ensures the boot.ini flag file and the favourites XML exist, runs TASK_DOWNLOAD
 * or TASK_RESOLVE, then hands the parsed map and any opened URI to MiniBrowser.
 */
public class SplashScreen extends BaseActivity
{
	/**
	 * Parameter map of the most recently queued task; every queue call replaces it with a fresh
	 * map.
	 */
	private HashMap<Object, Object> taskparam;
	private static final String BOOTFILE = "boot.ini";
	/**
	 * Read once in onCreate, so a network that comes up later is not seen by downloadXML until the
	 * activity is created again.
	 */
	private boolean isNetwork;
	private String xmlpath;
	/**
	 * URI the app was opened with, or null when there was none; it reaches MiniBrowser as the
	 * "uri" extra.
	 */
	private String ur = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// 数据初始化
		File sd = SystemUtils.sdcard();
		// When sdcard() yields null the folder step is skipped; mkdir creates only the last level
		// of the path.
		if (sd != null)
		{
			File file = new File(sd.getAbsolutePath() + "/.tg/");
			if (!file.exists())
				file.mkdir();
		}
		// boot.ini is only ever created empty here; its presence is the flag, and the failure
		// branches in refresh delete it. A creation error is only logged and start-up goes on.
		File file = new File(getFilesDir() + "/" + BOOTFILE);
		if (!file.exists())
		{
			try
			{
				file.createNewFile();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		isNetwork = NetUtils.isNetWorking(this);
		xmlpath = getFilesDir().getAbsolutePath() + "/" + main_xml;
		Intent intent = getIntent();
		if (intent != null && intent.getData() != null)
		{
			Uri uri = intent.getData();
			if (uri.getScheme().equals("file"))
			{
				ur = "file://" + uri.getPath();
			}
			else
			{
				ur = uri.toString();
			}
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// 解析收藏夹xml文件
		if (!new File(xmlpath).exists())
		{		
			downloadXML();
		}
		else
		{
			resolveXML(xmlpath);
		}
	}

	/**
	 * Removes the launcher shortcut, starts the cookie system, then starts TaskService and
	 * DownLoadService; onKeyDown stops the same two services.
	 */
	@Override
	public void init()
	{
		delShortcut();
		CookieSystem.start(this);
		// 启动服务
		Intent intent1 = new Intent(SplashScreen.this, TaskService.class);
		Intent intent2 = new Intent(SplashScreen.this, DownLoadService.class);
		startService(intent1);
		startService(intent2);
	}

	public void downloadXML()
	{
		// 下发收藏夹文件
		if (isNetwork)
		{
			taskparam = new HashMap<Object, Object>();
			// The "xmlpath" key carries visti_path, not the local xmlpath; the outcome of the
			// download arrives in refresh as TASK_DOWNLOAD.
			taskparam.put("xmlpath", visti_path);
			Task task = new Task(Task.TASK_DOWNLOAD, taskparam);
			addTask(task);
		}
		else
		{
			// Passing true makes the dialog's cancel button close the splash screen, since
			// start-up cannot go on without the file.
			setNetwork(true);
		}
	}

	/**
	 * 网络设置对话框
	 * 
	 * @param isFirst
	 *            首次判断网络
	 */
	public void setNetwork(final boolean isFirst)
	{
		// The positive button finishes this activity and opens the wireless settings; the negative
		// button finishes it only when isFirst is true, otherwise the dialog just closes.
		AlertDialog.Builder b = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.netTip))
				.setMessage(R.string.netMessage);
		b.setPositiveButton(R.string.set, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				SplashScreen.this.finish();
				// The "/" action is replaced by setAction below; the component pins the target to
				// the system wireless settings screen.
				Intent mIntent = new Intent("/");
				ComponentName comp = new ComponentName(
						"com.android.settings",
						"com.android.settings.WirelessSettings");
				mIntent.setComponent(comp);
				mIntent.setAction("android.intent.action.VIEW");
				startActivity(mIntent);
			}
		}).setNegativeButton(R.string.canel,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						if (isFirst)
							SplashScreen.this.finish();
					}
				}).show();
	}

	public void resolveXML(String xmlfile)
	{
		// Only xmlpath is checked and passed on; if it is missing, no task is queued and no
		// TASK_RESOLVE result arrives.
		if (SystemUtils.isExist(xmlpath))
		{
			taskparam = new HashMap<Object, Object>();
			taskparam.put("savepath", xmlpath);
			addTask(new Task(Task.TASK_RESOLVE, taskparam));
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... objects)
	{
		// objects[0] is the task id and objects[1] is its result; for TASK_DOWNLOAD the value "0"
		// means failure.
		if ((Integer) objects[0] == Task.TASK_DOWNLOAD)
		{ // 下载资源文件
			String result = String.valueOf(objects[1]);
			// Any result other than "0" counts as success and is passed on to resolveXML.
			if (result != null && !"0".equals(result))
			{
				resolveXML(result);
			}
			else
			{
				// 提示错误并且删除标志文件
				File file = new File(getFilesDir() + "/" + BOOTFILE);
				if (file.exists())
					file.delete();
				new AlertDialog.Builder(this)
						.setTitle("错误提示")
						.setMessage("资源获取失败，请退出后重试！")
						.setPositiveButton("退出",
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog,
											int which)
									{
										finish();
									}
								}).setCancelable(false).show();
			}
		}
		else if ((Integer) objects[0] == Task.TASK_RESOLVE)
		{ // 解析资源文件
			HashMap<String, Object> mResult;
			// Unchecked cast: the resolve result is taken to be a String-keyed map.
			mResult = (HashMap<String, Object>) objects[1];
			if (mResult != null)
			{
				Intent intent = new Intent(SplashScreen.this,
						MiniBrowser.class);
				intent.putExtra("boot", true);
				intent.putExtra("uri", ur);
				// The parsed map goes into the inherited mInfo before MiniBrowser starts, and
				// "boot" set to true plus the opening URI go as extras.
				mInfo = mResult;
				SplashScreen.this.startActivity(intent);
				finish();
			}
			else
			{
				showToast("解析文件错误！");
				// 删除标志文件
				File file = new File(getFilesDir() + "/" + BOOTFILE);
				if (file.exists())
					file.delete();
				finish();
			}
		}
		else if ((Integer) objects[0] == Task.TASK_RESOLVE_FAIL)
		{
			// 删除数据文件和标志文件
			File file = new File(getFilesDir() + "/" + BOOTFILE);
			if (file.exists())
				file.delete();
			// The XML is deleted as well, so the next onStart finds no file and downloads it
			// afresh instead of parsing it again.
			File xmlFile = new File(xmlpath);
			if (xmlFile.exists())
				xmlFile.delete();
			new AlertDialog.Builder(this).setTitle("错误提示")
					.setMessage("网络异常，请退出后检查！")
					.setPositiveButton("退出", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int which)
								{
									finish();// 结束当前activity
								}
							}).setCancelable(false).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back deletes the XML and stops both services started in init, so the next launch
		// downloads the favourites again.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			File xmlFile = new File(xmlpath);
			if (xmlFile.exists())
				xmlFile.delete();
			Intent intent1 = new Intent(SplashScreen.this, TaskService.class);
			stopService(intent1);
			Intent intent2 = new Intent(SplashScreen.this, DownLoadService.class);
			stopService(intent2);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void delShortcut()
	{
		Intent shortcut = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		// getLocalClassName is relative to the package, e.g. package com.ZentaFen with
		// AppActivity.SplashScreen gives com.ZentaFen.AppActivity.SplashScreen.
		String appClass = getPackageName() + "."
				+ getLocalClassName();
		ComponentName comp = new ComponentName(getPackageName(),appClass);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				new Intent(Intent.ACTION_MAIN).setComponent(comp));
		// Broadcast asks the launcher to remove the shortcut named app_name that launches this
		// activity.
		sendBroadcast(shortcut);
	}

}
