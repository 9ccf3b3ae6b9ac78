/*
 * Each broadcast received here shows a toast and posts an auto-cancelling notification that opens
 * `DownLoadActivity`. The notification is labelled with the file name after the last slash of the
 * `path` extra, or "apk" when that extra is absent.
 */
package com.ZentaFen.DownLoadActivity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ZentaFen.R;

public class DownloadReceiver extends BroadcastReceiver {
	/**
	 * Added to a fixed base id, so each notification in this process gets its own id instead of
	 * replacing the last one.
	 */
	public static int num = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(context, "下载已完成，请到菜单“下载管理”查看使用", Toast.LENGTH_SHORT).show();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification(R.drawable.download_over, "下载已完成！", System.currentTimeMillis());
		n.flags = Notification.FLAG_AUTO_CANCEL;
		Intent i = new Intent(context, DownLoadActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Every notification uses the same request code, so all of them share one `PendingIntent`,
		// which is updated each time.
		PendingIntent contentIntent = PendingIntent.getActivity(context, R.string.app_name, i, PendingIntent.FLAG_UPDATE_CURRENT);
		String name = intent.getStringExtra("path");
		if (name != null) {
			// For example, "dir/a.apk" gives "a.apk"; a path with no slash is kept whole.
			name = name.substring(name.lastIndexOf("/") + 1, name.length());
		} else {
			name = "apk";
		}
		n.setLatestEventInfo(context, "任务提醒!", name + "已完成下载", contentIntent);
		nm.notify(num + 2131230724, n);
		num++;
	}
}
