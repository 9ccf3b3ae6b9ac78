/*
 * Downloads are tracked in a list of records (`dli`) and a list of `Downloading` threads, both
 * static and shared by the whole process. Each thread is named after its record's URL path, and
 * that name is how `pause`, `going`, `removeDownload` and `reDownload` find it. `onBind` must run
 * before anything else, because it sets `service`, `context` and `db` and then reloads the saved
 * records as paused threads. A thread reports progress through `updataView` broadcasts, and on
 * completion it also sends a broadcast to `DownloadReceiver`. The static `flag` lets a timeout
 * trigger only one `reDownload` until a normal progress callback clears it.
 */
package com.ZentaFen.DownLoadActivity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.ZentaFen.AppActivity.MiniBrowser;
import com.MireZo.Util.DBHelperofDownload;
import com.MireZo.Util.FileUtils;
import com.MireZo.Util.NetUtils;

import java.io.File;
import java.util.ArrayList;

public class DownLoadService extends Service {
	/**
	 * Records in the order they were added; `initDli` restores them from the database.
	 */
	private static ArrayList<DownLoadInfo> dli = new ArrayList<DownLoadInfo>();
	/**
	 * Holds at most one live thread per URL name. Threads are replaced rather than restarted,
	 * since a Java `Thread` can be started only once.
	 */
	private static ArrayList<Downloading> threads = new ArrayList<Downloading>();
	/**
	 * `context` and `db` stay null until `onBind`, so the static methods below depend on a prior
	 * bind.
	 */
	private static Context context;
	private static DBHelperofDownload db;
	private MyBinder myBinder = new MyBinder();
	/**
	 * `pauseAll` and the timeout handler in `Downloading` reach the instance methods through this
	 * field.
	 */
	public static DownLoadService service;
	//连接超时时只提示并重新下载一次，直到再次收到正常的进度回调
	static boolean flag = true;

	@Override
	public IBinder onBind(Intent intent) {
		service = this;
		context = MiniBrowser.getInstance();
		db = MiniBrowser.getDBofDownload();
		initDli();
		return myBinder;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public static void initDli() {
		// A second bind restores the list again; the threads of the first one are stopped and
		// dropped with it.
		pauseAll();
		dli.clear();
		threads.clear();
		dli.addAll(db.getInfos());
		for (DownLoadInfo info : dli) {
			// These threads are created but not started; `going` later swaps each one for a fresh
			// thread that is started.
			Downloading ldu = new Downloading(context, info);
			// setFlag(false) pauses and setFlag(true) resumes.
			ldu.setFlag(false);
			threads.add(ldu);
		}
	}

	/**
	 * With no network the new record is dropped, not queued, and every existing task is paused.
	 */
	public static void addDownLoadInfo(Context context, DownLoadInfo info) {
		if (NetUtils.isNetWorking(context)) {
			Toast.makeText(context, "已加入下载列表，请到\"下载管理\"查看", Toast.LENGTH_LONG).show();
			newDownloadTask(info);
		} else {
			Toast.makeText(context, "无法进行下载,请检查您的网络!", Toast.LENGTH_LONG).show();
			pauseAll();
		}
	}

	private static void newDownloadTask(DownLoadInfo info) {
		// The record joins `dli` before its thread starts, so `isHashInfo` sees the URL at once.
		dli.add(info);
		Downloading th = new Downloading(context, info);
		threads.add(th);
		th.start();
	}

	/**
	 * Counts unfinished records against the `task_num` preference, which defaults to 3. With the
	 * default and 3 unfinished records, 3 < 3 is false and a new task is refused. Records of size
	 * 0 count as unfinished, because `isFinish` never treats them as done.
	 */
	public static boolean checkTaskNum(Context context) {
		SharedPreferences sp = context.getSharedPreferences("Task_num", Context.MODE_PRIVATE);
		int num = sp.getInt("task_num", 3);
		int sum = 0;
		for (DownLoadInfo info : dli) {
			if (!DownloadAdapter.isFinish(info)) {
				++sum;
			}
		}
		return sum < num;
	}

	public void removeDownload(DownLoadInfo info) {
		pause(info);
		//从dli里面移除
		dli.remove(info);
		//从数据库里删除
		db.deleteInfos(info.getUrlpath());
		//从线程集合里删除
		ArrayList<Downloading> newThreads = new ArrayList<Downloading>();
		// A filtered copy is built instead of removing entries while iterating, because that would
		// throw `ConcurrentModificationException`.
		for (Downloading th : threads) {
			if (!info.getUrlpath().equals(th.getName())) {
				newThreads.add(th);
			}
		}
		threads.clear();
		threads.addAll(newThreads);
		//通知适配器刷新，isDelete为true时从列表中移除
		info.isDelete = true;
		updataView(info);
		Toast.makeText(context, "删除成功!", Toast.LENGTH_LONG).show();
	}

	/**
	 * The record being restarted is itself counted by `checkTaskNum` while it is unfinished. On
	 * success it is replaced by a fresh record for the same URL, which is saved, swapped into
	 * `dli`, and given a new thread.
	 */
	public synchronized void reDownload(DownLoadInfo info) {
		if (!checkTaskNum(context)) {
			Toast.makeText(context, "太多的下载内容会导致浏览速度变慢，请在至少一个下载任务完成后再进行下载!", Toast.LENGTH_SHORT).show();
		} else {
			pause(info);
			db.deleteInfos(info.getUrlpath());
			DownLoadInfo di;
			if (info.getName().startsWith(DownLoadInfo.NEW_VERSION_TASK)) {
				di = new DownLoadInfo(context, info.getUrlpath(), DownLoadInfo.MODEL_AUTO_OPEN);
			} else {
				di = new DownLoadInfo(context, info.getUrlpath(), DownLoadInfo.MODEL_DEFAULT);
			}
			db.updataInfos(di);
			dli.remove(info);
			dli.add(di);

			Downloading th = new Downloading(context, di);
			ArrayList<Downloading> newThreads = new ArrayList<Downloading>();
			for (Downloading down : threads) {
				if (!info.getUrlpath().equals(down.getName())) {
					newThreads.add(down);
				}
			}
			threads.clear();
			threads.addAll(newThreads);
			// Half a second passes after the old thread's flag is cleared and before the new
			// thread starts on the same URL. When reached from the timeout handler, this runs on
			// the main looper.
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			threads.add(th);
			th.start();
			updataView(di);
			Toast.makeText(context, "任务已重新进行下载!", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Only the first thread with a matching name is signalled, and it stays in `threads` so
	 * `going` can find it later.
	 */
	public synchronized void pause(DownLoadInfo info) {
		System.out.println("pause " + info.getUrlpath());
		for (Downloading d : threads) {
			String name = d.getName();
			if (info.getUrlpath().equals(name)) {
				d.setFlag(false);
				break;
			}
		}
	}

	public synchronized void going(DownLoadInfo info) {
		System.out.println("continue " + info.getUrlpath());
		for (Downloading down : threads) {
			String name = down.getName();
			if (info.getUrlpath().equals(name)) {
				System.out.println("continue --->>>>>>>>>>>>>>>>>>>> " + down.getName());
				// The `break` right after the list is changed stops the for-each before the
				// iterator could throw.
				threads.remove(down);
				Downloading downloading = new Downloading(context, down.getDownLoadInfo());
				downloading.setFlag(true);
				threads.add(downloading);
				downloading.start();
				break;
			}
		}
	}

	/**
	 * Passing `info` as an extra compiles only because `DownLoadInfo` is `Serializable` or
	 * `Parcelable`.
	 */
	public static void updataView(DownLoadInfo info) {
		Intent intent = new Intent("cn.tiangu.download");
		intent.putExtra("info", info);
		context.sendBroadcast(intent);
	}

	public static void clearInfos() {
		pauseAll();
		dli.clear();
		db.clearInfos();
		threads.clear();
	}

	/**
	 * Needs `service` to be non-null, which holds once `onBind` has run.
	 */
	public static void pauseAll() {
		for (DownLoadInfo di : dli) {
			service.pause(di);
		}
	}

	/**
	 * Returns a new list. A finished record whose file is missing from `savepath` is deleted from
	 * the database but left in `dli`. For example, a finished `a.apk` deleted by the user is left
	 * out of the result.
	 */
	public ArrayList<DownLoadInfo> getDownloadInfos() {
		ArrayList<DownLoadInfo> resu = new ArrayList<DownLoadInfo>();
		for (DownLoadInfo info : dli) {
			if (DownloadAdapter.isFinish(info) && !new File(DownLoadInfo.savepath + "/" + info.getName()).exists()) {
				//文件下载后删除的处理
				db.deleteInfos(info.getUrlpath());
			} else {
				resu.add(info);
			}
		}
		return resu;
	}

	//判断这个地址是否已在下载列表中
	public static synchronized boolean isHashInfo(String url) {
		for (DownLoadInfo info : dli) {
			if (url.equals(info.getUrlpath())) {
				return true;
			}
		}
		return false;
	}

	public class MyBinder extends Binder {
		public DownLoadService getService() {
			return DownLoadService.this;
		}
	}

	/**
	 * Pause state lives in the record through `setFlag`, so a new thread built for the same record
	 * sees it.
	 */
	static class Downloading extends Thread {
		Context context;
		DownLoadInfo downLoadInfo;

		public Downloading(Context context, DownLoadInfo info) {
			this.context = context;
			this.downLoadInfo = info;
			this.setName(downLoadInfo.getUrlpath());
		}
		@Override
		public void run() {
			try {
				downLoadInfo.download(new DownLoadInfo.DownloadProgressListener() {

					@Override
					public void onDownloadSize(int curSize) {
						// flag is static, so it is shared by all tasks. A TIME_OUT while flag is
						// false falls to the else branch and sets flag back to true.
						if (curSize == DownLoadInfo.TIME_OUT && flag) {
							flag = false;
							// This runs on the download thread, and a Toast needs the main looper.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									Toast.makeText(context, "连接超时，请检查您的网络!", Toast.LENGTH_LONG).show();
									// `reDownload` needs the same free-slot check as a user retry,
									// so a timeout while the task limit is reached only shows a
									// toast.
									DownLoadService.service.reDownload(downLoadInfo);
								}
							});
						} else {
							flag = true;
							updataView(downLoadInfo);
							// Files whose names start with NEW_VERSION_TASK are opened as soon as
							// they finish. Every finished file is also sent to DownloadReceiver with
							// its saved path.
							if (DownloadAdapter.isFinish(downLoadInfo)) {
								if (downLoadInfo.getName().startsWith(DownLoadInfo.NEW_VERSION_TASK)) {
									FileUtils.openApp(context, downLoadInfo.getAppPath());
								}
								Intent intent = new Intent(context, DownloadReceiver.class);
								intent.putExtra("path", DownLoadInfo.savepath + "/" + downLoadInfo.getName());
								context.sendBroadcast(intent);
							}
						}
					}
				});
			} catch (Exception e) {
				// A failed download just ends the thread; the record and its entry in `threads`
				// remain.
				e.printStackTrace();
			}
		}

		public void setFlag(boolean flag) {
			downLoadInfo.setFlag(flag);
		}

		public Context getContext() {
			return context;
		}

		public DownLoadInfo getDownLoadInfo() {
			return downLoadInfo;
		}
	}

}
