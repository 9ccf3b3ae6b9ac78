/*
 * Shows the download service's tasks in a two-group expandable list and lets the user pause,
 * resume, restart, delete, inspect and clear them, and set a task limit. onCreate takes the
 * service from BaseActivity.downService, copies its infos into the static dli list that backs the
 * adapter, and routes the adapter's control callbacks to that service. Without a service the
 * activity finishes at once. A receiver registered for "cn.tiangu.download" passes each broadcast
 * DownLoadInfo to the adapter and then reapplies the skin through updateUI. The static mContext
 * lets feekBack and openDir start other screens, so those calls work only after onCreate has run.
 */
package com.ZentaFen.DownLoadActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZentaFen.AppActivity.BaseActivity;
import com.ZentaFen.ChangeSkinActivity.Skin;
import com.ZentaFen.ChangeSkinActivity.SkinManager;
import com.ZentaFen.FavortiesActivity.FavortiesActivity;
import com.ZentaFen.FeekBackActivity.FeekBackActivity;
import com.ZentaFen.R;
import com.MireZo.Util.FileUtils;
import com.MireZo.Util.NetUtils;
import com.MireZo.Util.StringUtils;

import java.util.ArrayList;

public class DownLoadActivity extends BaseActivity implements OnClickListener {
	/**
	 * Static list shared with the adapter: getDownloadAdapter refills it from the service, and the
	 * clear action empties it.
	 */
	public static ArrayList<DownLoadInfo> dli = new ArrayList<DownLoadInfo>();
	private ExpandableListView downloadview;
	private DownloadAdapter adapter;
	private DownLoadService bindService;
	private LinearLayout download_top_layout;
	private View download_buttom_layout;
	private TextView download_title;
	/**
	 * Set in onCreate to the latest instance; the static methods and the dialogs depend on it.
	 */
	private static Context mContext;
	private TextView back, task_clear;
	private TextView task_set;
	private EditText task_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_main);
		mContext = this;
		// A null value means no service is available, and nothing below it is set up.
		bindService = BaseActivity.downService;
		if (bindService == null) {
			// No receiver is registered on this path, which is why onDestroy checks bindService
			// before unregistering.
			finish();
		} else {

			download_top_layout = (LinearLayout) this
					.findViewById(R.id.download_top_layout);
			download_buttom_layout = this
					.findViewById(R.id.download_buttom_layout);
			download_title = (TextView) this.findViewById(R.id.download_title);
			downloadview = (ExpandableListView) this
					.findViewById(R.id.downloadview);
			back = (TextView) this.findViewById(R.id.back);
			back.setOnClickListener(this);
			task_set = (TextView) this.findViewById(R.id.task_set);
			task_clear = (TextView) this.findViewById(R.id.task_clear);
			task_set.setOnClickListener(this);
			task_clear.setOnClickListener(this);
			adapter = getDownloadAdapter();
			downloadview.setAdapter(adapter);
			downloadview.setGroupIndicator(null);
			// Only the first group starts expanded; group 1 opens when a task finishes or when the
			// intent's "state" extra is "yes".
			downloadview.expandGroup(0);
			IntentFilter filter = new IntentFilter("cn.tiangu.download");
			// The receiver uses adapter, which was assigned a few lines earlier, so it must stay
			// registered after the adapter is set.
			registerReceiver(updateReceiver, filter);
			adapter
					.setDownloadControlListener(new DownloadAdapter.DownloadControlListener() {

						public void pause(DownLoadInfo info) {
							bindService.pause(info);
						}

						public void going(DownLoadInfo info) {
							bindService.going(info);
						}

						// Asks before removing a task; the checkbox decides whether the file at
						// getAppPath is deleted as well, and the service drops the record either
						// way.
						public void removeDownload(final DownLoadInfo info) {
							final Dialog dialog = new Dialog(mContext,
									R.style.dialog);
							dialog.setContentView(R.layout.delete_downloadinfo_dialog);
							dialog.show();
							View dialog_layout = dialog
									.findViewById(R.id.dialog_layout);

							View dialog_top = dialog
									.findViewById(R.id.dialog_top);
							TextView title = (TextView) dialog
									.findViewById(R.id.download_del_title);
							final CheckBox del_box = (CheckBox) dialog
									.findViewById(R.id.download_del_del);
							TextView submit_dialog = (TextView) dialog
									.findViewById(R.id.download_submit_dialog);
							TextView cancle_dialog = (TextView) dialog
									.findViewById(R.id.download_cancel_dialog);

							// Appends the quoted task name to the question text from the layout.
							title.setText(title.getText().toString() + "\""
									+ info.getName() + "\" ?");
							submit_dialog
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											if (del_box.isChecked()) {

												FileUtils
														.removeByFilePath(
																mContext,
																info
																		.getAppPath());
											}
											bindService.removeDownload(info);
											dialog.dismiss();
										}

									});
							cancle_dialog
									.setOnClickListener(new OnClickListener() {

										public void onClick(View v) {
											dialog.dismiss();
										}
									});

							// Skins the dialog's views with the current Skin's backgrounds.
							dialog_layout.setBackgroundResource(SkinManager
									.getSkin().bg_dialog);
							dialog_top
									.setBackgroundResource(SkinManager
											.getSkin().dialog_top);
							submit_dialog.setBackgroundDrawable(SkinManager
									.getSkin().getDialog_btn_left());
							cancle_dialog.setBackgroundDrawable(SkinManager
									.getSkin().getDialog_btn_right());

						}

						@Override
						public void showDownloadInfo(DownLoadInfo info) {
							showInfo(info);
						}

						@Override
						public void reDownload(final DownLoadInfo info) {
							AlertDialog.Builder alert = new AlertDialog.Builder(
									mContext);
							alert.setTitle("温馨提示");
							alert.setMessage("重新下载将删除已下载的文件");
							alert.setPositiveButton("下载",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											bindService.reDownload(info);
										}

									});

							alert.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									});

							alert.create().show();
						}

					});
			// Applies the skin once the views and adapter exist, since updateUI reads both.
			updateUI();
		}
	}

	/**
	 * Uses the static mContext, so it assumes a DownLoadActivity has been created.
	 */
	public static void feekBack() {
		Intent intent = new Intent(mContext, FeekBackActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * Opens the favourites screen with the "download" extra set to true, then finishes this
	 * activity through the mContext cast, which holds because onCreate sets mContext to this.
	 */
	public static void openDir() {
		Intent intent = new Intent(mContext, FavortiesActivity.class);
		intent.putExtra("download", true);
		mContext.startActivity(intent);
		((DownLoadActivity) mContext).finish();
	}

	/**
	 * Each label keeps its layout text as a prefix with the value appended; for example, the path
	 * becomes savepath + "/" + name, such as "/sdcard/WFdownload/downloads/app.apk".
	 */
	public void showInfo(final DownLoadInfo info) {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.download_info_dialog);
		dialog.show();
		View dialog_layout = dialog.findViewById(R.id.dialog_layout);
		View dialog_top = dialog.findViewById(R.id.dialog_top);
		TextView file_name = (TextView) dialog.findViewById(R.id.file_name);
		TextView file_size = (TextView) dialog.findViewById(R.id.file_size);
		TextView file_path = (TextView) dialog.findViewById(R.id.file_path);
		TextView file_url = (TextView) dialog.findViewById(R.id.file_url);
		TextView return_dialog = (TextView) dialog
				.findViewById(R.id.return_dialog);
		file_name.setText(file_name.getText().toString() + info.getName());
		file_size.setText(file_size.getText().toString()
				+ StringUtils.byte2Million(info.getSize()));
		file_path.setText(file_path.getText().toString() + DownLoadInfo.savepath + "/" + info.getName());
		file_url.setText(file_url.getText().toString() + info.getUrlpath());
		return_dialog.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog_layout.setBackgroundResource(SkinManager.getSkin().bg_dialog);
		dialog_top.setBackgroundResource(SkinManager.getSkin().dialog_top);
		return_dialog.setBackgroundDrawable(SkinManager.getSkin()
				.getDialog_btn_left());
		return_dialog.setTextColor(SkinManager.getSkin().dialog_btn_text_clolor);
	}

	/**
	 * Reapplies the current skin to the bars, buttons and list, and greys out the clear button
	 * when both groups are empty. It never enables the button again itself.
	 */
	public void updateUI() {
		Skin skin = SkinManager.getSkin();
		download_top_layout.setBackgroundResource(skin.top_bg);
		download_title.setBackgroundResource(skin.tabmenu_title_now);
		download_buttom_layout.setBackgroundResource(skin.buttom_bg);
		back.setBackgroundDrawable(skin.getTextbutton_bg());
		back.setTextColor(SkinManager.getSkin().bottom_text_color);
		task_clear.setBackgroundDrawable(skin.getTextbutton_bg());
		task_clear.setTextColor(SkinManager.getSkin().bottom_text_color);
		downloadview.setBackgroundResource(skin.background);
		// Groups 0 and 1 are the adapter's two groups; the button is disabled only if neither has
		// children.
		if (adapter.getChildrenCount(0) == 0
				&& adapter.getChildrenCount(1) == 0) {
			task_clear.setEnabled(false);
			task_clear.setTextColor(Color.GRAY);
		}
		// An intent extra "state" equal to "yes" opens group 1 as well.
		if (getIntent().getStringExtra("state") != null
				&& getIntent().getStringExtra("state").equals("yes")) {
			downloadview.expandGroup(1);
		}
		if (getIntent().getStringExtra("state") != null
				&& getIntent().getStringExtra("state").equals("yes")) {
			downloadview.expandGroup(1);
		}

	}

	/**
	 * Clears dli before copying so it matches the service's list at creation time; the adapter
	 * receives this same list instance.
	 */
	private DownloadAdapter getDownloadAdapter() {
		dli.clear();
		dli.addAll(bindService.getDownloadInfos());
		return new DownloadAdapter(mContext, dli);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate, which happens only when the service was present.
		if (bindService != null) {
			unregisterReceiver(updateReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Runs for every download broadcast; with no network it shows a toast and pauses every task
	 * through the static pauseAll before handling the update.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!NetUtils.isNetWorking(context)) {
				Toast.makeText(context, "无法进行下载,请检查您的网络!",
						Toast.LENGTH_SHORT).show();
				DownLoadService.pauseAll();
			}
			DownLoadInfo info = intent
					.getParcelableExtra("info");
			adapter.setDownloadInfos(info);

			// A finished task makes the adapter's second group visible.
			if (DownloadAdapter.isFinish(info)) {
				downloadview.expandGroup(1);
			}
			updateUI();
			System.out
					.println("-------------------update view--------------------------------");
		}
	};

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... param) {

	}

	/**
	 * Matches the clicked view by identity against the three buttons.
	 */
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
		if (v == task_clear) {
			// Asks for confirmation before clearing; the negative button only closes the dialog.
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("温馨提示");
			alert.setMessage("是否清空下载数据?");
			alert.setPositiveButton("好的",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Toast.makeText(mContext, "数据已清空!", Toast.LENGTH_LONG).show();
							dli.clear();
							DownloadAdapter cleared = new DownloadAdapter(mContext, dli);
							cleared.setDownloadControlListener(adapter.controlListener);
							adapter = cleared;
							downloadview.setAdapter(adapter);
							// Clears the local list through a fresh adapter, which takes over the
							// controls and the updates, and also clears the service's own records.
							DownLoadService.clearInfos();
							// The list is now empty, so the clear button is disabled to match
							// updateUI's empty-state rule.
							task_clear.setEnabled(false);
							task_clear.setTextColor(Color.GRAY);
						}

					});

			alert.setNegativeButton("不", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});

			alert.create().show();
		}
		if (v == task_set) {
			showTaskSetDialog();
		}

	}

	/**
	 * Keeps the task limit as "task_num" in the private "Task_num" preferences, defaulting to 3,
	 * and shows the current value in the title.
	 */
	void showTaskSetDialog() {
		final SharedPreferences sp = getSharedPreferences("Task_num", 0);
		View alert = LayoutInflater.from(this).inflate(R.layout.alert_settask,
				null);
		task_text = (EditText) alert.findViewById(R.id.task_num);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("设置任务数量限制,当前为" + sp.getInt("task_num", 3));
		builder.setView(alert);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Numeric input above 3 is rejected and anything else is stored; for example, "5"
				// leaves the old value and "2" stores 2. Non-numeric input changes nothing and
				// reports the stored limit.
				String resu = task_text.getText().toString();
				int num = sp.getInt("task_num", 3);
				if (FileUtils.isNumeric(resu)) {
					num = Integer.valueOf(resu);
					if (num > 3) {
						Toast.makeText(DownLoadActivity.this,
								"设置失败，最大限制为3个", Toast.LENGTH_LONG).show();
					} else {
						// commit writes synchronously, so the new limit is saved before the toast
						// appears.
						sp.edit().putInt("task_num", num).commit();
						Toast.makeText(DownLoadActivity.this,
								"设置成功，当前任务限制为" + resu + "个", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(DownLoadActivity.this,
							"当前任务限制为" + num + "个", Toast.LENGTH_LONG).show();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();
	}
}
