/*
 * Keeps a process-wide list of AppInfo records, downloads each one's APK into a ".temp" file and
 * lets an interrupted download resume from where it stopped. startDownload picks the folder, posts
 * a notification and, on a background thread under the instance lock, runs init and then
 * downFromUrl, which starts a MyThread to do the transfer. MyThread appends bytes with an HTTP
 * Range request, saves progress through Dao and posts percentages to the Handler. The Handler
 * updates the notification on the thread that built it, and at 100 % it offers the installer. The
 * shared state is the static list, the download state of each record and the single notification
 * field.
 */
package com.syrolia.sdk;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.syrolia.dao.Dao;
import com.syrolia.util.ConstValue;
import com.syrolia.util.DownloadInfo;
import com.syrolia.util.InstallBroadCastReceiver;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AppManager 
{   
	/**
	 * One download target; fields are public and are changed in place by the download thread and
	 * the notification code.
	 */
	public static class AppInfo
	{
		public String fromID;
		public String siteID;
		public String app_name;
		public String appID;
		public String apkURL;
		public String apkName;
		public String packetName;
		/**
		 * Stays null until showNotification first sets it; the download loop reads it on every
		 * chunk to know whether to keep going.
		 */
		public DownloadState downloadState;
		public String adsID;
		/**
		 * Zero means no notification id has been given yet; showNotification replaces it with the
		 * next value of the static counter.
		 */
		public int notifacationID;
		public int points;   //wall的积分数
		public boolean fromWall;
	}
	public static enum DownloadState {isBegan, isDownloading, isPaused, isDownloaded};
	private static AppManager instance;
	/**
	 * Static, so it outlives any AppManager; every lookup below is a linear scan that returns the
	 * first match.
	 */
	public static List<AppInfo> mAppInfo = new ArrayList<AppInfo>();
	private Handler handler;
	private String downloadAddr;
	private int fileSize;
	private Activity activity;
	private NotificationManager nm;
	private Notification notification;
	private Dao dao;
	/**
	 * Last notification id given out; the first record to download gets 1.
	 */
	private static int id = 0 ;
	
	/**
	 * The instance is created lazily and kept, so only the first caller's context is used and it
	 * must be an Activity because the constructor casts it.
	 */
	public static AppManager getInstance(Context activity)
	{
		if(instance==null)
		{
			instance = new AppManager(activity);
		}
		return instance;
	}
	
	public static void addAppInfo(AppInfo app)
	{
		mAppInfo.add(app);
	}
	
	public static AppInfo findAppInfo(String packetName)
	{
		int size = mAppInfo.size();
		AppInfo appInfo = null;
		for(int i=0; i<size; i++)
		{
			appInfo = mAppInfo.get(i);
			// Records whose package name is still null, such as ones not yet fully downloaded,
			// never match here.
			if((appInfo.packetName!=null)&&(appInfo.packetName.equals(packetName)))
				return appInfo;
		}
		return null;
	}
	
	public static AppInfo findAppInfoURL(String appURL)
	{
		int size = mAppInfo.size();
		AppInfo appInfo = null;
		for(int i=0; i<size; i++)
		{
			appInfo = mAppInfo.get(i);
			if(appInfo.apkURL.equals(appURL))
			{
				return appInfo;
			}
		}
		
		return null;
	}
	
	/**
	 * Same scan as findAppInfoURL, but returns the index, or -1 when no record has that URL.
	 */
	public static int findAppInfoURLPos(String appURL)
	{
		int size = mAppInfo.size();
		AppInfo appInfo = null;
		for(int i=0; i<size; i++)
		{
			appInfo = mAppInfo.get(i);
			if(appInfo.apkURL.equals(appURL))
			{
				return i;
			}
		}
		
		return -1;
	}
	
	public static AppInfo findAppName(String appName)
	{
		if(mAppInfo!=null)
		{
			int size = mAppInfo.size();
			AppInfo appInfo = null;
			for(int i=0; i<size; i++)
			{
				appInfo = mAppInfo.get(i);
				if(appInfo.apkName!=null)
				if(appInfo.apkName.equals(appName))
					return appInfo;
			}
		}
		return null;
	}
	
	public static int getAppInfoSize()
	{
		return mAppInfo.size();
	}
	
	public static void deleteOneAppInfo(int index)
	{
		mAppInfo.remove(index);
	}
	
	public static void deleteOneAppInfo(String packetName)
	{
		int size = mAppInfo.size();
		AppInfo appInfo = null;
		for(int i=0; i<size; i++)
		{
			appInfo = mAppInfo.get(i);
			if((appInfo.packetName!=null)&&(appInfo.packetName.equals(packetName)))
			{
				// The loop stops after the first removal, so indexes never shift under it and
				// later duplicates are kept.
				mAppInfo.remove(i);
				break;
			}
		}
	}
	
	public AppManager(Context context)
	{
		this.activity = (Activity)context;
		dao = new Dao(activity);
		initNotification();
		// The Handler binds to the constructing thread's looper, so notification and Toast work
		// happens there rather than on download threads.
		handler = new Handler()
		{
			public void handleMessage(android.os.Message msg)
			{
				if(!Thread.currentThread().isInterrupted()){
					// The message carries the notification id in arg1, the percentage in what and
					// the record in obj.
					updateNotification(msg.arg1, msg.what, (AppInfo)msg.obj);
				}
			};
		};
	};
	
	private void initNotification()
	{
		 nm = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	/**
	 * Edits the shared notification field, which is the one built by the latest showNotification.
	 * A progress of 0 only re-posts it unchanged.
	 */
	private void updateNotification(int nid, int progress, AppInfo info)
	{
		String apkUrl = info.apkURL;
		String fileName = info.app_name;
		CharSequence contentTitle = info.app_name;
		PendingIntent contentIntent;
		Intent intent;
		if (progress > 0 && progress < 100) {// 下载中
			intent=new Intent(activity, AppManager.class);
			Bundle bundle=new Bundle();
			bundle.putString("akpdownloadurl", apkUrl);
			intent.putExtras(bundle);
			// Using nid as the request code keeps each download's PendingIntent separate, so the
			// URL extras do not overwrite each other.
			contentIntent=PendingIntent.getActivity(activity, nid, intent, 0);
			notification.setLatestEventInfo(activity, contentTitle, "已下载 " + progress + " %", contentIntent);
		} else if (progress == 100) {// 下载完成
			InstallBroadCastReceiver.registerBoradcastReceiver(activity);
			String fds;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				fds = ConstValue.CONFIG_DOWNPATH;
			} else 
			{
				fds = getSaveApkPath();
			}
			notification.icon = android.R.drawable.stat_sys_download_done;
			// installApk also opens the installer right away; its intent then becomes the tap
			// action of the finished notification.
			notification.setLatestEventInfo(activity, contentTitle, "下载完成", PendingIntent.getActivity(activity, 0, installApk(fds + fileName), 0));
			Toast.makeText(activity, contentTitle + " 下载成功",Toast.LENGTH_SHORT).show();
		}
		nm.notify(nid,notification);
	}

	/**
	 * Callers treat true as meaning no stored progress exists for the URL.
	 */
	private boolean isFirst(String urlstr)
	{
		return dao.isHasInfors(urlstr);	
	}
	/**
	 * @param filePath 下载完成后的apk文件路径及文件名（如SD卡路径：/sdcard/apk/xdbread.apk)
	 */
	private String getPackageName(String filePath)
	{
		// Returns null when the file cannot be parsed as an APK archive.
		PackageManager pm = activity.getPackageManager();
		PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath,PackageManager.GET_ACTIVITIES);
		String appPackageName = null;
		if(packageInfo != null)
		{
			ApplicationInfo appInfo = packageInfo.applicationInfo;
			appPackageName = appInfo.packageName;
		}
		return appPackageName;
	}
	
	/**
	 * Expects a record with this URL already in mAppInfo; the folder is the configured download
	 * path when external storage is mounted, otherwise the app's files directory.
	 */
	void startDownload(final String url)
	{   
		downloadAddr = url;			
		AppInfo inf = findAppInfoURL(downloadAddr);	
		String fds;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			fds = ConstValue.CONFIG_DOWNPATH;
		}
		else
		{
			fds = getSaveApkPath();
		}   		
		if(isFirst(downloadAddr))    //如果数据库中不存在这个url,说明以前没有下载过
		{
			// With no stored progress, a leftover temp file is deleted so the Range request later
			// starts at byte 0 instead of resuming stale data.
			File fileOut = new File(fds+inf.app_name+".temp");    //数据库中不存在
			if(fileOut.exists()) 
				fileOut.delete();
		}
		int nID = showNotification(downloadAddr);
		if(nID != -1)   //当返回值为-1时，文件在下载中，不能多次下载
		{
			final int nid = nID;
			// The size lookup uses the network, which the main thread may not. One download at a
			// time sets up, so fileSize and infors belong to it until its thread has them.
			new Thread() {
				public void run() {
					synchronized (AppManager.this) {
						// If init fails, the record is set to paused so a later startDownload is
						// not refused by showNotification.
						if (init(url))    //得到文件信息
							downFromUrl(url, nid);    //开始下载
						else
							findAppInfoURL(url).downloadState = DownloadState.isPaused;
					}
				}
			}.start();
			Toast.makeText(activity, "开始下载", Toast.LENGTH_SHORT).show();
		}	
	}
	
	/**
	 * Always marks the record as downloading, but returns -1 if it already was, and that blocks a
	 * second start of the same URL.
	 */
	private int showNotification(String u)    //显示通知栏
	{
		AppInfo inf = findAppInfoURL(u);
		DownloadState st = inf.downloadState;
		String tickerText = inf.app_name;
		notification = new Notification(android.R.drawable.stat_sys_download, "开始下载 " + tickerText, System.currentTimeMillis());
		notification.setLatestEventInfo(activity, tickerText, "准备下载", PendingIntent.getActivity(activity, 0,
				activity.getIntent(), 0));
		// Example: the first two apps get ids 1 and 2; restarting the first keeps id 1, cancels
		// the old notice and posts the new one.
		if(inf.notifacationID == 0)
		{
			id++;
			inf.notifacationID = id;
			nm.notify(id,notification);
		}
		else
		{
			nm.cancel(inf.notifacationID);   //先取消掉前一个
			nm.notify(inf.notifacationID,notification);   //再显示当前这个
		}
		inf.downloadState = DownloadState.isDownloading;   //改变这个Apk的状态
		return (st==DownloadState.isDownloading)?(-1):inf.notifacationID;	
	}
	
	
  	/**
  	 * Loads or creates the progress rows for the URL, then asks the server for the full length. It
  	 * makes sure the folder exists and returns false on any exception.
  	 */
  	private boolean init(String u)
  	{
  		try
  		{
  			if(isFirst(u))    //数据库不存在,新下载
  			{
  				infors = new ArrayList<DownloadInfo>();
  				AppInfo inf = findAppInfoURL(u);
  				DownloadInfo info = new DownloadInfo(1, 1, 1, 0, u, inf.app_name);
  				infors.add(info); //将新的对象加入集合中，
      			dao.saveInfos(infors);    //新的对象插入到数据库
      		}
	        else 
	        {
	        	infors = dao.getInfos(u);   //已经在数据库中拉
	        }
          	URL url = new URL(u);
          	HttpURLConnection connection = (HttpURLConnection) url.openConnection();
          	connection.setConnectTimeout(5000);
          	connection.setRequestMethod("GET");
          	// This request sends no Range header, so the length is the whole file; MyThread uses
          	// it as the 100 % mark.
          	fileSize = connection.getContentLength(); //根据响应获取文件大小
          	String fds;
          	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
          	{
          		fds = ConstValue.CONFIG_DOWNPATH;
          	} else 
          	{
          		fds = getSaveApkPath();
          	}
 	    	File file = new File(fds);
 	    	if (!file.exists()) 
 	    	{
 	    		file.mkdirs();
 	    	}
 	    	return true;
  		}catch(Exception e){e.printStackTrace();}
  		return false;
	}
  	
  	  	
  	private List<DownloadInfo> infors;
  	private void downFromUrl(String apkUrl, int nid)   //开始下载文件
  	{
  		int compeleteSize = 0;
  		// The loop keeps the last row's size; MyThread.run replaces it with the temp file's length
  		// anyway.
  		for(int i=0;i<infors.size();i++)
  			compeleteSize = infors.get(i).getCompeleteSize();
  		MyThread childs = new MyThread(1, compeleteSize, apkUrl, nid);
        childs.start();
  	}
  	
    //安装下载后的apk文件   	
    private Intent installApk(String filename)
    {
        File apkfile = new File(filename);        
        Intent i = new Intent();
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
 		i.setAction(Intent.ACTION_VIEW);
 		String type = "application/vnd.android.package-archive"; 
 		i.setDataAndType(Uri.fromFile(apkfile), type); 
 		// Starting the activity here shows the installer as a side effect of building the intent.
 		activity.startActivity(i);
 		return i;
    }
    
    //查看是否正在下载
  	private boolean isdownloading(String url)
  	{
  		AppInfo inf = findAppInfoURL(url);  			  		
  		return (inf.downloadState == DownloadState.isDownloading);
  	}
  	
  	private void reFileName(String fileName)//将下载完成的文件改名
  	{
  		File f = new File(fileName);
  		// Removes everything from the last dot on, for example "Foo.temp" becomes "Foo", which is
  		// the name updateNotification hands to the installer.
  		f.renameTo(new File(fileName.substring(0, fileName.lastIndexOf("."))));
  	}
  	
  	private String getSaveApkPath()
  	{
  		return activity.getFilesDir().getPath() + File.separator;
  	}
  	
  	  	
  	/**
  	 * Performs one resumable transfer; threadId is the row key passed to dao.updataInfos.
  	 */
  	class MyThread extends Thread
    {
    	private int threadId;
    	private int compeleteSize;
    	private String urlstr;
    	private int nid;
    	private int fileSize;
    	
    	public MyThread(int threadId, int compeleteSize, String urlstr, int nid)
    	{
    		this.threadId = threadId;
    		this.nid = nid;
    		this.compeleteSize = compeleteSize;
    		this.urlstr = urlstr;
    		// Copied while the outer lock is held, because the next download's init overwrites
    		// AppManager.fileSize once the lock is released.
    		this.fileSize = AppManager.this.fileSize;
    	}
    	public void run()
    	{
    		HttpURLConnection connection = null;
          	RandomAccessFile randomAccessFile = null;
          	InputStream in = null;
          	// Starting at -1 ensures the first chunk posts a message even at 0 %.
          	int percentold = -1;
          	AppInfo info = findAppInfoURL(urlstr);
          	String downFileName = info.app_name;
          	String fds;
			try {
				URL url = new URL(urlstr);
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(5000);
				connection.setRequestMethod("GET");
				
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
					fds = ConstValue.CONFIG_DOWNPATH;
				} else 
				{
					fds = getSaveApkPath();
					// Creates the temp file in the files directory if needed, and MODE_APPEND
					// keeps any bytes already there.
					activity.openFileOutput(downFileName + ".temp", Context.MODE_APPEND + Context.MODE_WORLD_READABLE).close();
				}	
			
				File fileOut = new File(fds + downFileName + ".temp");
				randomAccessFile = new RandomAccessFile(fds + downFileName + ".temp", "rwd");
					
				connection.setRequestProperty("Range", "bytes="
						+ fileOut.length() + "-");
	
				randomAccessFile.seek(fileOut.length());
				byte[] buffer = new byte[1024];
				int length = -1;
				in = connection.getInputStream();
				this.compeleteSize = (int) fileOut.length();
				try {
					// The loop also stops when something else moves the record out of the
					// downloading state, such as a pause.
					while ((length = in.read(buffer)) != -1&&isdownloading(urlstr)) {
						randomAccessFile.write(buffer, 0, length);
						compeleteSize += length;
						// Counts bytes kept from earlier runs, so 512000 of 1024000 gives 50, and
						// a resumed download starts partway up.
						int percentnew = (int) ((this.compeleteSize * 100L) / fileSize);
						if(percentnew > percentold)
						{
							Message msg = new Message();
							msg.what = percentnew;
							// Progress is stored only at 0, 50 and 100 percent, so a resume leans
							// on the temp file length, not on these rows.
							if((percentnew == 0)||(percentnew == 50)||(percentnew == 100))              //数据库中显示此时的下载进度
								dao.updataInfos(threadId, this.compeleteSize, urlstr);
							msg.arg1 = nid;
							msg.obj = info;
							percentold = percentnew;
							if(percentnew == 100)    //完成后，从数据库中删除该条记录
							{
								// The package name is read while the file still has its ".temp"
								// name, because the rename happens just after.
								String pkName = getPackageName(fds+downFileName+".temp");
								info.packetName = pkName;
								dao.delete(urlstr);
								info.downloadState = DownloadState.isDownloaded;
							}
							if(percentnew == 100)
								reFileName(fds+downFileName+".temp");
							// Posted after the rename, so the completion handler finds the file
							// under its final name.
							handler.sendMessage(msg);// 给handler发送消息
						}
					}
				} catch (Exception e) {
					in.close();
					randomAccessFile.close();
				}
				in.close();
				randomAccessFile.close();
			}catch (Exception e) {e.printStackTrace();}
          	finally 
          	{
          	// A transfer that stopped short can be started again.
          	if (info.downloadState == DownloadState.isDownloading)
          		info.downloadState = DownloadState.isPaused;
           	// Runs after every transfer, even a failed one, and closes the Dao database each time.
           	try {
					in.close();
					connection.disconnect();
					dao.closeDb();
				} catch (Exception e) {e.printStackTrace();}
          	}
		}
    }
}
