/*
 * Cancels a downloaded app's notification and deletes its APK once the system reports that package
 * as installed or replaced. registerBoradcastReceiver puts one static receiver on the application
 * context. onReceive looks the package up through AppManager and, on a match, unregisters that
 * receiver, cancels the app's notification, deletes the file and drops the AppManager entry. The
 * static broadcast instance and the isRegistered flag are shared between the two methods.
 */
package com.syrolia.util;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.syrolia.sdk.AppManager;

import java.io.File;

/**
 * 应用安装广播：安装完成后取消通知并删除下载的apk
 */
public class InstallBroadCastReceiver extends BroadcastReceiver {

	private static InstallBroadCastReceiver broadcast;

	/**
	 * 注册
	 */
	public static void registerBoradcastReceiver(Context context) {
		
		isRegistered = true;
		broadcast = new InstallBroadCastReceiver();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentfilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		intentfilter.addDataScheme("package");
        context.getApplicationContext().registerReceiver(broadcast, intentfilter);
	}

	private static boolean isRegistered = false;

	/**
	 * 获取保存apk的路径
	 */
	String getSaveApkPath(Context context) {
		// When external storage is mounted, APKs live in the shared download directory; otherwise
		// they go in the app-private files directory, with a trailing separator so a file name can
		// be appended.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return ConstValue.CONFIG_DOWNPATH;
		return context.getFilesDir().getPath() + File.separator;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The data string has the form package:<name>, so stripping that prefix leaves the package
		// name used as the AppManager key.
		String packetName = intent.getDataString().substring("package:".length());
		AppManager.AppInfo infoOne = AppManager.findAppInfo(packetName);
		if (infoOne != null) {
			// Only the install of a downloaded app unregisters the receiver, so later installs are
			// not seen until it is registered again.
			if (isRegistered) {
				isRegistered = false;
				context.unregisterReceiver(broadcast);
				broadcast = null;
			}
			nm.cancel(infoOne.notifacationID);
			try {
				String filePath = getSaveApkPath(context);
				// The APK is looked up by the entry's app_name inside the chosen directory.
				File f = new File(filePath + infoOne.app_name);
				if (f.exists())
					f.delete();
			} catch (Exception e) {
			}
			AppManager.deleteOneAppInfo(packetName);
		}
	}
}
