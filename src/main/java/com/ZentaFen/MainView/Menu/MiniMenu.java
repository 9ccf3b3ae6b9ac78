/*
 * Handles the browser's popup menu. It builds a MenuLayout and receives each click as a
 * (titleIndex, menuIndex) pair in onClickPopupMenu, then runs the matching action on the
 * MiniBrowser activity: it starts other activities with request codes, toggles image loading,
 * changes the font size, shares the page, checks for updates or exits. Most of the state it reads
 * and writes lives on MiniBrowser (web.webViews, curWebView, toolbar, isVisiable), and the picture
 * and font choices are kept in preferences. init must run before any method that touches
 * menuLayout. SavePageThread saves the current page off the UI thread and reports a result code to
 * web.DialogControlHandler.
 */
package com.ZentaFen.MainView.Menu;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.Brightness.BrightnessManager;
import com.ZentaFen.ChangeSkinActivity.ChangeSkin;
import com.ZentaFen.ChangeSkinActivity.SkinManager;
import com.ZentaFen.DownLoadActivity.DownLoadActivity;
import com.ZentaFen.DownLoadActivity.DownloadReceiver;
import com.ZentaFen.FavortiesActivity.FavortiesActivity;
import com.ZentaFen.FeekBackActivity.FeekBackActivity;
import com.ZentaFen.HelpActivity.HelpActivity;
import com.ZentaFen.R;
import com.ZentaFen.SharedWeiboActivity.SharedWeibo;
import com.ZentaFen.SharedWeiboActivity.WeiboDialog;
import com.ZentaFen.SystemSettingActivity.SystemSetting;
import com.ZentaFen.TabBookmarkHistory.BookmarkActivity;
import com.ZentaFen.TabBookmarkHistory.TabHostBookMarkandHistory;
import com.ZentaFen.UserClassify.UserGroupActivity;
import com.MireZo.Model.BookMark;
import com.MireZo.UI.TabLabel;
import com.MireZo.Util.FileUtils;
import com.MireZo.Util.NetUtils;
import com.MireZo.Util.StringUtils;
import com.MireZo.Util.WebSetUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * MenuLayout is handed this object in init and calls back into onClickPopupMenu when an entry is
 * tapped.
 */
public class MiniMenu implements MenuItemListener {
	/**
	 * Stays null until init runs; onClickPopupMenu, contorltu and contorltu1 all dereference it.
	 */
	public MenuLayout menuLayout;
	private MiniBrowser miniBrowser;
	private BrightnessManager brightnessManager;

	/**
	 * Selected row of the font dialog: 0 means size 16, 1 means 8 and 2 means 14. setfontsize
	 * resets it from the stored size each time it runs, and radio clicks then overwrite it.
	 */
	private int font_selecked = 3;

	/**
	 * The constructor does not build the menu, so init has to follow before the menu is used.
	 */
	public MiniMenu(MiniBrowser miniBrowser) {
		this.miniBrowser = miniBrowser;
		brightnessManager = new BrightnessManager(miniBrowser);
	}

	public void init() {
		menuLayout = new MenuLayout(miniBrowser, this);
		menuLayout.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				System.out.println("---------------------------"+miniBrowser.isVisiable);
				// On close, if isVisiable is false and the bottom toolbar is showing, the toolbar
				// and tab page are hidden and the full-bar button gets the skin's normal
				// background. isVisiable is cleared on every dismissal, so the next close hides
				// the bars unless something sets it again first.
				if (!miniBrowser.isVisiable
						&& miniBrowser.toolbar.bottomToolBar.getVisibility() == View.VISIBLE) {
					miniBrowser.toolbar.bottomToolBar
							.setVisibility(View.GONE);
					miniBrowser.web.tabPage.setVisibility(View.GONE);
					miniBrowser.toolbar.webbar_button
							.setBackgroundResource(SkinManager
									.getSkin().fullbar_normal);
				}
				miniBrowser.isVisiable = false;
			}
		});

		menuLayout.setMenuDisable(new String[] { "0_1", "0_4", "1_1" });
	}

	/**
	 * Asks ActivityManager for the single most recent running task, then checks whether the class
	 * name of its top activity ends with "MiniBrowser".
	 */
	public static boolean checkTopActivity(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		return cn.getClassName().endsWith("MiniBrowser");
	}

	public void saveBookMark() {
		// A null URL means no page has loaded yet, so nothing is saved and a wait message is shown
		// instead.
		if (miniBrowser.web.curWebView.getUrl() != null) {
			// Duplicates are matched by URL through StringUtils.checkbookURL. A new mark takes its
			// title from the TabLabel stored under tag_second on the current WebView, and after
			// each addition the whole list is written back to "bookmark.list".
			if (StringUtils.checkbookURL(miniBrowser.web.curWebView
					.getUrl())) {
				miniBrowser.showToast("书签已存在");
			} else {
				BookMark mark = new BookMark(
						((TabLabel) miniBrowser.web.curWebView.getTag(R.id.tag_second))
								.getText().toString(),
						miniBrowser.web.curWebView.getUrl());
				BookmarkActivity.booklist.add(mark);
				FileUtils.saveSerial2Local(miniBrowser,
						BookmarkActivity.booklist, "bookmark.list");
				miniBrowser.showToast("添加书签成功");
			}
		} else {
			miniBrowser.showToast("当前页未展开，请稍后添加书签");
		}
	}

	@Override
	public void onClickPopupMenu(int titleIndex, int menuIndex) {
		miniBrowser.web.loading_web.setVisibility(View.GONE);
		menuLayout.dismiss();
		switch (titleIndex) {
		case 0:
			switch (menuIndex) {
			case 0:
				Intent bookmark = new Intent(miniBrowser,
						TabHostBookMarkandHistory.class);
				bookmark.putExtra("add", false);
				miniBrowser
						.startActivityForResult(bookmark, 4);
				break;

			case 1:
				saveBookMark();
				break;

			case 2:
				brightnessManager.setBrightness();
				break;
			case 3:

				Intent intent = new Intent(miniBrowser,
						ChangeSkin.class);
				Bundle bundle = new Bundle();
				// Sends the current skin index so the chooser opens on the skin that is in use.
				bundle.putInt("index", MiniBrowser.skin_index);
				intent.putExtras(bundle);
				miniBrowser.startActivityForResult(
						intent, 1);
				break;

			case 4:
				share();
				break;
			case 5:
				miniBrowser
						.startActivityForResult(
								new Intent(miniBrowser,
										UserGroupActivity.class),
								5);
				break;
			case 6:
				// isRun is cleared before the notifications are cancelled and exit is called.
				miniBrowser.isRun = false;
				NotificationManager nm = (NotificationManager) miniBrowser
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// cancel every download notification still shown
				while (DownloadReceiver.num >= 0) {
					nm.cancel(2131230724
							+ DownloadReceiver.num);
					DownloadReceiver.num--;
				}
				miniBrowser.exit();
				break;
			}
			break;
		case 1:
			switch (menuIndex) {
			case 0:
				Intent set = new Intent(miniBrowser, SystemSetting.class);
				miniBrowser
						.startActivityForResult(set, 2);
				break;
			case 1:
				// Reads the current "pic" flag (default true) and passes its inverse, so each tap
				// flips image loading.
				boolean flag = PreferenceManager.getDefaultSharedPreferences(
								miniBrowser).getBoolean("pic", true);
				contorltu(!flag);
				break;
			case 2:
				setfontsize();
				break;
			case 3:
				// If mini_web is the container's first child, returns to the main view first; then
				// shows the city dialog and scrolls the content to screen 2.
				if (miniBrowser.mini.getChildAt(0) == miniBrowser.web.mini_web) {
					miniBrowser.web.returnmain();
				}
				miniBrowser.right.showCitySetDialog(null);
				miniBrowser.mini_content
						.snapToScreen(2, -1);

				break;

			case 4:
				miniBrowser.startActivity(new Intent(
						Settings.ACTION_WIRELESS_SETTINGS));
				break;
			}
			break;
		case 2:
			switch (menuIndex) {
			case 0:

				// The dialog is stored on web so the update flow can close it later. When there is
				// no network it is dismissed here at once.
				miniBrowser.web.updaDialog = new ProgressDialog(miniBrowser);
				miniBrowser.web.updaDialog.setMessage("正在检查更新...");
				miniBrowser.web.updaDialog.show();
				if (!NetUtils.isNetWorking(miniBrowser)) {
					miniBrowser.showToast("网络连接超时，请检查您的网络.");
					miniBrowser.web.updaDialog.dismiss();
				} else {
					miniBrowser.update();
				}

				break;

			case 1:
				Intent fa = new Intent(miniBrowser, FavortiesActivity.class);
				miniBrowser.startActivity(fa);
				break;

			case 2:
				Intent dow = new Intent(miniBrowser,
						DownLoadActivity.class);
				miniBrowser.startActivity(dow);
				break;
			case 3:
				Intent feek = new Intent(miniBrowser, FeekBackActivity.class);
				miniBrowser
						.startActivityForResult(feek, 3);
				break;
			case 4:
				Intent help = new Intent(miniBrowser, HelpActivity.class);
				miniBrowser.startActivity(help);
				break;
			}
			break;
		}
	}

	/**
	 * Builds a left-shift key-down event with zero timestamps and dispatches it to the view. Any
	 * exception is printed and swallowed.
	 */
	public void emulateShiftHeld(KeyEvent.Callback view) {
		try {
			KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
			shiftPressEvent.dispatch(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void share() {

		// The share screen starts only if WeiboDialog.at is non-null after this call. The username
		// and password are then read from WeiboDialog's static fields.
		WeiboDialog.createWeboDialog(miniBrowser);
		if (WeiboDialog.at != null) {
			System.out
					.println("==============================++++++++++++++++++++++++++++++==");
			Intent intent = new Intent(miniBrowser,
					SharedWeibo.class);
			Bundle bundle = new Bundle();

			bundle.putString("username",
					WeiboDialog.e_username);
			bundle.putString("password",
					WeiboDialog.e_password);

			String gettitleString = miniBrowser.web.curWebView.getTitle();
			// With a title, "web" holds the title in quotes, a newline and then the URL. Without
			// one, the URL follows the opening quote directly.
			if (gettitleString != null) {
				bundle.putString("web", "我在用"
						+ miniBrowser.getString(R.string.app_name) + "查看\""
						+ miniBrowser.web.curWebView.getTitle() + "\"\n"
						+ miniBrowser.web.curWebView.getUrl());
			} else {
				bundle.putString("web", "我在用"
						+ miniBrowser.getString(R.string.app_name) + "查看\""
						+ miniBrowser.web.curWebView.getUrl());
			}
			intent.putExtras(bundle);
			miniBrowser.startActivity(intent);
		}
	}

	/**
	 * true means images load. The menu entry shows the opposite action: with images on it shows
	 * the "nopic" label and icon. The setting is applied to every open WebView and saved to "pic"
	 * with a synchronous commit.
	 */
	public void contorltu(boolean have) {
		if (!have) {
			menuLayout.getTabInfo(1)[1].name = R.string.pop_menu_havepic;
			menuLayout.getTabInfo(1)[1].bgId = R.drawable.pop_menu_havepic;
		} else {
			menuLayout.getTabInfo(1)[1].name = R.string.pop_menu_nopic;
			menuLayout.getTabInfo(1)[1].bgId = R.drawable.pop_menu_nopic;
		}
		for (WebView wv : miniBrowser.web.webViews) {
			wv.getSettings().setLoadsImagesAutomatically(have);
		}

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(miniBrowser);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("pic", have);
		editor.commit();

	}

	/**
	 * Only changes the entry's label and icon, with the mapping reversed from contorltu: true here
	 * shows "havepic". WebViews and preferences are left untouched.
	 */
	public void contorltu1(boolean have) {
		if (have) {
			menuLayout.getTabInfo(1)[1].name = R.string.pop_menu_havepic;
			menuLayout.getTabInfo(1)[1].bgId = R.drawable.pop_menu_havepic;

		} else {
			menuLayout.getTabInfo(1)[1].name = R.string.pop_menu_nopic;
			menuLayout.getTabInfo(1)[1].bgId = R.drawable.pop_menu_nopic;

		}

	}

	private void setfontsize() {
		int sz = WebSetUtils.readFontSize(miniBrowser);
		System.out.println("字体："+sz);
		// Maps the stored size to a preselected row; any value other than 8, 14 or 16 preselects
		// row 2.
		switch (sz) {
		case 8:
			font_selecked = 1;
			break;
		case 14:
			font_selecked = 2;
			break;
		case 16:
			font_selecked = 0;
			break;
		default:
			font_selecked = 2;
			break;
		}
		new AlertDialog.Builder(miniBrowser)
				.setTitle("请您选择字体")
				.setSingleChoiceItems(R.array.fonttext, font_selecked,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// A radio click only updates the field; nothing is saved until the
								// positive button is pressed.
								font_selecked = which;
							}
						})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Deletes the old value and saves the chosen size, then reads it back and
						// maps it to a TextSize for every WebView. For example, row 1 saves 8,
						// reads back 8, and every view gets SMALLER.
						switch (font_selecked) {
						case 0:
							WebSetUtils.deleteFontSize(miniBrowser);
							WebSetUtils
									.saveFontSize(miniBrowser,
											16);

							break;
						case 1:
							WebSetUtils.deleteFontSize(miniBrowser);
							WebSetUtils
									.saveFontSize(miniBrowser,
											8);

							break;
						case 2:
							WebSetUtils.deleteFontSize(miniBrowser);
							WebSetUtils
									.saveFontSize(miniBrowser,
											14);
							break;
						}
						int fs = WebSetUtils.readFontSize(miniBrowser);
						// NORMAL remains if the read-back size is not 8, 14 or 16.
						WebSettings.TextSize sz = WebSettings.TextSize.NORMAL;

						System.out.println("保存字体"+sz);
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
						}
						for (WebView wv : miniBrowser.web.webViews) {
							WebSettings settings = wv.getSettings();
							settings.setTextSize(sz);

						}
					}
				 })
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// Cancel only closes the dialog. font_selected may keep an unconfirmed row
					// until setfontsize resets it.
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create().show();

	}

	/**
	 * 隐藏键盘
	 */
	public void hideInput(Dialog dialog) {
		// Hides the soft keyboard using the window token of the view that currently has focus in
		// the dialog.
		InputMethodManager inputMethodManager = (InputMethodManager) miniBrowser
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(dialog.getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

	}

	/**
	 * Rewrites the "Urls" preferences: it clears them, then stores one entry per open WebView with
	 * the title as key and the URL as value. Views that share a title overwrite earlier entries.
	 */
	public void saveDes() {
		SharedPreferences preferences = miniBrowser
				.getSharedPreferences("Urls",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		for (WebView view : miniBrowser.web.webViews) {
			editor.putString(view.getTitle(), view.getUrl());
		}
		editor.commit();
	}

	/**
	 * Saves the current page as HTML on a background thread. It is built on the UI thread and
	 * started by the caller.
	 */
	class SavePageThread extends Thread {
		private EditText savepagename;

		private String savename, url_save;

		public SavePageThread(EditText et) {
			this.savepagename = et;
			// Read here, on the UI thread that makes this thread; views may not be used from another.
			savename = savepagename.getText().toString();
			url_save = miniBrowser.web.curWebView.getUrl();
		}

		@Override
		public void run() {
			// This becomes the message's what field: either FileUtils.SavePage's result, or 2012
			// when the URL is null or StringUtils.isUrl rejects it. The handler decides what each
			// code means.
			int i;
			Date date = new Date();
			long creationTime = date.getTime();
			// The file name is the user's name followed by a 14-digit timestamp and ".html", so
			// saving "news" twice at different seconds gives two separate files.
			SimpleDateFormat sim = new SimpleDateFormat("yyyyMMddHHmmss");
			String time = sim.format(new Date(creationTime));
			if (url_save != null && StringUtils.isUrl(url_save)) {
				i = FileUtils.SavePage(url_save, miniBrowser,
						"/sdcard/WFdownload/data_wap/", savename + time
								+ ".html");
				System.out.println(savename);
			} else
				i = 2012;
			Message message = new Message();
			message.what = i;
			miniBrowser.web.DialogControlHandler.sendMessage(message);
		}
	}

}
