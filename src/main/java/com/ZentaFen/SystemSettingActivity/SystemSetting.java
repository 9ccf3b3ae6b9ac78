/*
 * A settings screen whose rows all route through onClick, where each row either opens a dialog or
 * toggles a view, and every choice is written to the default SharedPreferences or through
 * WebSetUtils. The boo array is state shared by setClear, its dialog listeners and defaultClear,
 * and it records which of the five clear options are ticked. init looks up the rows, attaches this
 * class as their listener and applies the current SkinManager skin. It therefore needs
 * setContentView to have run first, as onCreate arranges.
 */
package com.ZentaFen.SystemSettingActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.CacheManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ZentaFen.AppActivity.BaseActivity;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.ChangeSkinActivity.SkinManager;
import com.ZentaFen.R;
import com.ZentaFen.SharedWeiboActivity.WeiboDialog;
import com.MireZo.Util.AccessTokenUtils;
import com.MireZo.Util.CookieSystem;
import com.MireZo.Util.IconsUtils;
import com.MireZo.Util.WebSetUtils;

import java.io.File;

public class SystemSetting extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate before init, because every preference read below uses it.
	 */
	private Context context;
	private View defaultClear, pic, textSize, clear, open,_back;
	private ScrollView system_layout;
	private boolean isOpen = false;
	/**
	 * Starts at 14, but init and setTextSize overwrite it with the index from
	 * WebSetUtils.readFontSizeIndex, which setTextSize uses as the preselected item.
	 */
	private int fontsize = 14;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system);
		this.context = SystemSetting.this;
		init();
	}

	/**
	 * Indexes 0 to 4 match the five items in setClear, in order; the array is handed to the dialog
	 * as its checked state and updated by its listener, so the clear button reads the ticks from
	 * here.
	 */
	boolean[] boo = new boolean[6];

	/**
	 * 恢复默认设置
	 */
	public void defaultClear() {
		// Writes the default of every boolean key at once and commits synchronously, so a read
		// right after sees the new values.
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("save", true);
		editor.putBoolean("open", false);
		editor.putBoolean("receive", true);
		editor.putBoolean("pic", true);
		editor.putBoolean("Zoom", false);
		editor.putBoolean("video", true);
		editor.putBoolean("b0", true);
		editor.putBoolean("b1", true);
		editor.putBoolean("b2", false);
		editor.putBoolean("b3", false);
		editor.commit();
		// 14 is the same value setTextSize stores for the "100%" item.
		WebSetUtils.saveFontSize(context, 14);

		// The open row shows the stored "open" state through its selected flag, so it is reset
		// together with the preference.
		open.setSelected(false);
		// Clears the ticks left over from an earlier clear dialog.
		boo[0] = false;
		boo[1] = false;
		boo[2] = false;
		boo[3] = false;
		boo[4] = false;
		showText("默认信息已恢复！");
	}

	@Override
	public void onClick(View v) {
		if (v == defaultClear) { // 恢复默认
			// The defaults are restored only after confirming in this dialog; the cancel button
			// does nothing.
			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("您确认要恢复到默认设置吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							defaultClear();
						}
					}).setNegativeButton("取消", null).create().show();
		} else if (v == pic) { // 设置网页显示
			setPic();
		} else if (v == textSize) { // 字体大小
			setTextSize();
		} else if (v == clear) { // 清除记录
			setClear();
		} else if (v == open) {
			// Flips the row's selected state and stores the new value under "open", the key that
			// init reads to restore it.
			boolean b = !open.isSelected();
			open.setSelected(b);
			set("open", open.isSelected());
		} else if (v == _back) { //返回
			// Returns RESULT_OK with an empty intent, so the calling activity can tell the screen
			// was left through this button.
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Stores one boolean in the default preferences and commits it synchronously.
	 */
	private void set(String key, boolean b) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, b);
		editor.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 清除浏览历史,页面缓存,cookies,表单密码,首页数据
	 */
	public void setClear() {
		// Each clear dialog opens with nothing ticked, whatever was chosen the time before.
		boo[0] = false;
		boo[1] = false;
		boo[2] = false;
		boo[3] = false;
		boo[4] = false;
		final String[] items = new String[] { "浏览历史" ,"页面缓存","cookies","表单密码","首页数据"};
		AlertDialog dialog = new AlertDialog.Builder(context).setMultiChoiceItems(items, boo, new DialogInterface.OnMultiChoiceClickListener() {
			public void onClick(DialogInterface dialog, int which,boolean isChecked) {
				boo[which] = isChecked;
			}
		})
		.setNegativeButton("清除",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {

				if (boo[0]) {
					MiniBrowser.getInstance().dbHelperofHistory.deleteall(); // 历史记录
				}
				if (boo[1]) { // 页面缓存
					delCache();
				}
				if (boo[2]) {
					CookieSystem.clearCookie(); // cookies
				}
				if (boo[3]) {
					AccessTokenUtils.deleteToken(SystemSetting.this); //表单密码
					// Clears the cached token in WeiboDialog as well as the stored one.
					WeiboDialog.at = null;
				}
				if (boo[4]) {
					IconsUtils.initIcon(SystemSetting.this); //首页数据
				}

				// Any tick gives the success toast and returns; for example, ticking only cookies
				// sets boo[2] true and shows "成功清除记录". With nothing ticked, the loop ends and the
				// hint toast is shown.
				for (boolean w : boo) {
					if (w == true) {
						Toast.makeText(context, "成功清除记录", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				Toast.makeText(context, "您未选中任何选项!", Toast.LENGTH_SHORT).show();
			}
		}).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {

			}
		});
		dialog.show();
	}

	/**
	 * 删除网页缓存
	 */
	private void delCache() {
		// The cache directory can be null or missing, and then nothing is deleted. Only direct
		// entries are removed; File.delete returns false rather than throwing for a non-empty
		// subfolder, and that subfolder then also keeps the base directory in place.
		File file = CacheManager.getCacheFileBaseDir();
		if (file != null && file.exists() && file.isDirectory()) {
			File[] files = file.listFiles();
			for (File file2 : files) {
				file2.delete();
			}
			file.delete();
		}
	}

	/**
	 * 设置文字大小
	 */
	public void setTextSize() {
		// The dialog preselects the index read from WebSetUtils, and the chosen index maps to a
		// size: 1 gives 14, 2 gives 16 and 0 falls to the default of 8, so picking "150%" stores
		// 16.
		String[] items = new String[] { "75%", "100%", "150%" };
		fontsize = WebSetUtils.readFontSizeIndex(context);
		AlertDialog show = new AlertDialog.Builder(context)
				.setSingleChoiceItems(items, fontsize,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								int f;
								switch (which) {
									case 1:
										f = 14;
										break;
									case 2:
										f = 16;
										break;
									default:
										f = 8;
								}
								WebSetUtils.saveFontSize(context, f);
								dialog.dismiss();
								showText("设置成功!");
							}
						}).show();
	}

	/**
	 * 设置网页显示 无图 有图
	 */
	public void setPic() {
		String[] items = new String[] { "有图", "无图" };
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		boolean b = preferences.getBoolean("pic", true);
		// A stored true preselects "有图" at index 0 and false preselects "无图" at index 1; the click
		// stores which == 0, the same mapping in reverse.
		int i = b ? 0 : 1;
		AlertDialog show = new AlertDialog.Builder(context)
				.setSingleChoiceItems(items, i,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								SharedPreferences preferences = PreferenceManager
										.getDefaultSharedPreferences(context);
								SharedPreferences.Editor editor = preferences.edit();
								editor.putBoolean("pic", which == 0);
								editor.commit();
								showText("设置成功!");
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * 设置PageZoom 选项
	 */
	public void setPageZoom() {
		String[] items = new String[] { "缩放排版", "适应屏幕" };
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		boolean b = preferences.getBoolean("Zoom", false);
		// Here true maps to index 1, "适应屏幕", the reverse of setPic, and the click stores which !=
		// 0 to match.
		int i = b ? 1 : 0;
		AlertDialog show = new AlertDialog.Builder(context)
				.setSingleChoiceItems(items, i,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								set("Zoom", which != 0);
								showText("设置成功!");
								dialog.dismiss();
							}
						}).show();

	}

	/**
	 * 视频设置
	 */
	public void setVideo() {
		String[] items = new String[] { "在线播放", "下载播放" };
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		boolean b = preferences.getBoolean("video", true);
		// Uses the same mapping as setPic: true selects "在线播放" at index 0, and the click stores
		// which == 0.
		int i = b ? 0 : 1;
		AlertDialog show = new AlertDialog.Builder(context)
				.setSingleChoiceItems(items, i,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								set("video", which == 0);
								showText("设置成功!");
								dialog.dismiss();
							}
						}).show();

	}

	public void showText(String r) {
		Toast.makeText(context, r, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void init() {
		// Must run after setContentView, because every view is looked up by id.
		system_layout=(ScrollView)findViewById(R.id.system_layout);
		
		defaultClear = findViewById(R.id.default_clear);
		pic = findViewById(R.id.pic);
		textSize = findViewById(R.id.text_size);
		clear = findViewById(R.id.clear);
		open = findViewById(R.id.open);
		_back=findViewById(R.id._back);

		defaultClear.setOnClickListener(this);
		pic.setOnClickListener(this);
		textSize.setOnClickListener(this);
		clear.setOnClickListener(this);
		open.setOnClickListener(this);
		_back.setOnClickListener(this);
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The "open" row starts selected when the stored flag is true, matching what onClick
		// writes.
		isOpen = preferences.getBoolean("open", false);
		open.setSelected(isOpen);
		fontsize = WebSetUtils.readFontSizeIndex(context);
		
		// Skin values are read on each init, so the screen shows the skin in force when it was
		// created.
		system_layout.setBackgroundResource(SkinManager.getSkin().background);
		_back.setBackgroundDrawable(SkinManager.getSkin().getTextbutton_bg());
		((TextView)_back).setTextColor(SkinManager.getSkin().bottom_text_color);
		findViewById(R.id.top_layout).setBackgroundResource(SkinManager.getSkin().top_bg);
		findViewById(R.id.title_tab).setBackgroundDrawable(SkinManager.getSkin().getTabmenu_title_bg());
		defaultClear.setBackgroundDrawable(SkinManager.getSkin().getExpand_title_bg());
		pic.setBackgroundDrawable(SkinManager.getSkin().getExpand_title_bg());
		textSize.setBackgroundDrawable(SkinManager.getSkin().getExpand_title_bg());
		clear.setBackgroundDrawable(SkinManager.getSkin().getExpand_title_bg());
		open.setBackgroundDrawable(SkinManager.getSkin().getExpand_title_bg());
		((ImageView)findViewById(R.id.default_clear_flag)).setImageResource(SkinManager.getSkin().expand_title_shouqi);
		((ImageView)findViewById(R.id.pic_flag)).setImageResource(SkinManager.getSkin().expand_title_shouqi);
		((ImageView)findViewById(R.id.text_size_flag)).setImageResource(SkinManager.getSkin().expand_title_shouqi);
		((ImageView)findViewById(R.id.clear_flag)).setImageResource(SkinManager.getSkin().expand_title_shouqi);
		((ImageView)findViewById(R.id.open_flag)).setImageDrawable(SkinManager.getSkin().getSettings_trigger());
		findViewById(R.id.buttom_layout).setBackgroundResource(SkinManager.getSkin().buttom_bg);
		((TextView)findViewById(R.id.default_clear_text)).setTextColor(SkinManager.getSkin().text_color);
		((TextView)findViewById(R.id.pic_text)).setTextColor(SkinManager.getSkin().text_color);
		((TextView)findViewById(R.id.text_size_text)).setTextColor(SkinManager.getSkin().text_color);
		((TextView)findViewById(R.id.clear_text)).setTextColor(SkinManager.getSkin().text_color);
		((TextView)findViewById(R.id.open_text)).setTextColor(SkinManager.getSkin().text_color);
		
		
	}
	
	/**
	 * Nothing is done here for this screen.
	 */
	@Override
	public void refresh(Object... param) {
		
	}

}
