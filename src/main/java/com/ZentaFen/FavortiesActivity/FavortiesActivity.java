/*
 * Browses the download folder on the SD card and lets the user enter folders, open or delete
 * entries and make new folders. init builds the views, makes sure the root folder exists and hands
 * it to FavortiesListAdapter; the click handlers then pass each action to that adapter. The
 * mFavortiesDir label holds the current directory path, and both the Up handler and the new-folder
 * dialog read it back as the working folder. Up and its icon are enabled after entering a folder
 * and disabled again at the root. The handlers use fields set in init, so init has to run before
 * any click arrives.
 */
package com.ZentaFen.FavortiesActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ZentaFen.AppActivity.BaseActivity;
import com.ZentaFen.ChangeSkinActivity.SkinManager;
import com.ZentaFen.R;
import com.MireZo.Util.SystemUtils;

import java.io.File;

/*
 * 本地文件浏览
 * 
 */
public class FavortiesActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private TextView mFavortiesDir;
	private LinearLayout mFavortiesUp;
	private TextView mFavortiesNew;
	private TextView mFavortiesBack;
	private ListView mFavortiesList;
	/**
	 * Public and static; it is set in init.
	 */
	public static String sdcard;
	private FavortiesListAdapter adapter;
	private Dialog dialog;
	private View favorites_layout;
	private View top_layout,title_tab;
	private View icon;
	private File root;
	
	View dialog_layout;
	View dialog_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {

		if (v == mFavortiesUp) {
			// The label text is the current folder; backUp lists its parent and the label then
			// moves to that parent. Example, with sdcard /mnt/sdcard: from
			// /mnt/sdcard/WFdownload/downloads/music both go to /mnt/sdcard/WFdownload/downloads.
			File dir = new File(mFavortiesDir.getText().toString());
			adapter.backUp(dir);
			mFavortiesDir.setText(dir.getParent());
			// When the label matches the root path built in init, Up and its icon are disabled
			// again.
			if(mFavortiesDir.getText().equals(sdcard +"/WFdownload/downloads")){
				mFavortiesUp.setEnabled(false);
				icon.setEnabled(false);
			} 
		} else if (v == mFavortiesNew) {
			// Without an SD card there is no place to create a folder, so the dialog is not
			// opened.
			if(SystemUtils.getSdcard() == null){
				Toast.makeText(this, "SDcard不存在,不能为你创建文件", Toast.LENGTH_SHORT).show();
				return;
			}
			dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(R.layout.favorties_dialog);
			
			dialog_layout = dialog.findViewById(R.id.dialoglay);
			dialog_top = dialog.findViewById(R.id.dialogtop);
			
			TextView yes = (TextView) dialog.findViewById(R.id.favorties_yes);
			TextView no = (TextView) dialog.findViewById(R.id.favorties_no);
			final EditText text = (EditText) dialog
					.findViewById(R.id.favorties_newfilename);
			
			// The dialog takes its backgrounds and colors from the current skin, as the main
			// screen does in init.
			dialog_layout.setBackgroundResource(SkinManager.getSkin().bg_dialog);
			dialog_top.setBackgroundResource(SkinManager.getSkin().dialog_top);
			yes.setBackgroundDrawable(SkinManager.getSkin().getDialog_btn_left());
			no.setBackgroundDrawable(SkinManager.getSkin().getDialog_btn_right());
			yes.setTextColor(SkinManager.getSkin().dialog_btn_text_clolor);
			no.setTextColor(SkinManager.getSkin().dialog_btn_text_clolor);
				
			text.setBackgroundResource(SkinManager.getSkin().url_input_bg);
			
			yes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A blank or all-space name is refused; the duration 0 is the value of
					// Toast.LENGTH_SHORT.
					if (text.getText().toString().trim().length() == 0) {
						Toast.makeText(FavortiesActivity.this, "请输入名称后,再确定！",
								0).show();
					} else {
						// The new entry goes under the folder shown in the label; an existing name
						// is refused, otherwise the adapter makes the folder and relists before
						// the dialog closes.
						File f = new File(mFavortiesDir.getText().toString(), text.getText()
								.toString());
						if (f.exists()) {
							Toast.makeText(FavortiesActivity.this, "文件已存在,请重新输入",
									0).show();
						} else {
							adapter.newFile(f);
							dialog.dismiss();
						}
					}
				}
			});
			no.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			if(!dialog.isShowing())
				dialog.show();
		} else if (v == mFavortiesBack) { 
			this.finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// updateList returns a path only when the tapped entry is a folder; for a file it opens it
		// and returns null, so the label and Up stay as they were.
		String dir = adapter.updateList(position);
		if (dir != null) {
			mFavortiesDir.setText(dir);
			mFavortiesUp.setEnabled(true);
			icon.setEnabled(true);
		}
	}

	/**
	 * Long-press menu entries; their indexes 0 and 1 are the cases handled in onItemLongClick.
	 */
	private String[] items = new String[] { "打开", "删除" };

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		new AlertDialog.Builder(this).setItems(items,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0: {
							String dir = adapter.updateList(position);
							if (dir != null) {
								mFavortiesDir.setText(dir);
								mFavortiesUp.setEnabled(true);
								icon.setEnabled(true);
							}
						}
							break;

						case 1: {
							adapter.delFile(position);
						}
							break;

						default:
							break;
						}
					}
				}).show();
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}

	@Override
	public void refresh(Object... param) {
		
	}

	@Override
	public void init() {
		favorites_layout = this.findViewById(R.id.favorites_layout);
		top_layout = findViewById(R.id.top_layout);
		title_tab = findViewById(R.id.title_tab);
		
		mFavortiesUp = (LinearLayout) this.findViewById(R.id.favorties_up);
		mFavortiesUp.setOnClickListener(this);
		mFavortiesNew = (TextView) this.findViewById(R.id.favorites_new);
		mFavortiesNew.setOnClickListener(this);
		mFavortiesBack = (TextView) this.findViewById(R.id.favorites_back);
		mFavortiesBack.setOnClickListener(this);
		mFavortiesList = (ListView) this.findViewById(R.id.favorites_list);
		mFavortiesList.setOnItemClickListener(this);
		mFavortiesList.setOnItemLongClickListener(this);
		// If no card is found a toast warns, but setup continues.
		sdcard = SystemUtils.getSdcard();
		root = new File(sdcard + "/WFdownload/downloads");
		if(sdcard == null){
			Toast.makeText(this, "SDcard不存在", Toast.LENGTH_SHORT).show();
		}
		// mkdirs creates the missing parents too, so the adapter starts in the download folder.
		if (!root.exists()) {
			root.mkdirs();
		}
		// If root is still not a directory here, the adapter starts with an empty list.
		adapter = new FavortiesListAdapter(this, root);
		mFavortiesList.setAdapter(adapter);

		mFavortiesDir = (TextView) this.findViewById(R.id.favorties_dir);
		// The list starts at the root, so Up stays off until a folder is entered.
		mFavortiesUp.setEnabled(false);
		icon = this.findViewById(R.id.favorties_upicon);
		icon.setEnabled(false);
		mFavortiesNew.setTextColor(SkinManager.getSkin().bottom_text_color);
		mFavortiesBack.setTextColor(SkinManager.getSkin().bottom_text_color);
		mFavortiesNew.setBackgroundDrawable(SkinManager.getSkin().getTextbutton_bg());
		mFavortiesBack.setBackgroundDrawable(SkinManager.getSkin().getTextbutton_bg());
		top_layout.setBackgroundResource(SkinManager.getSkin().top_bg);
		title_tab.setBackgroundDrawable(SkinManager.getSkin().getTabmenu_title_bg());
		
		mFavortiesDir.setClickable(false);
		// This label text is the shared current path that onClick and the new-folder dialog read
		// back.
		mFavortiesDir.setText(root.getAbsolutePath());
		mFavortiesDir.setBackgroundDrawable(SkinManager.getSkin().getExpand_title_bg());
		findViewById(R.id.buttom_layout).setBackgroundResource(SkinManager.getSkin().buttom_bg);
		this.favorites_layout.setBackgroundResource(SkinManager.getSkin().background);
	}
}
