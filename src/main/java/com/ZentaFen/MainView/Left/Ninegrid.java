/*
 * Builds the quick-navigation grid in a left-side view and handles adding, editing, deleting and
 * pinning its links. initMiddenUI starts from a copy of the link list in BaseActivity.mInfo under
 * key "1", drops links the user deleted, appends locally saved custom links and orders the result
 * by the pinned list. The grid is then bound to a static adapter. Tapping a link opens it in the
 * browser, and tapping a slot with a null url opens one shared add/edit dialog. Every change
 * writes to the static lists, saves the affected list through IconsUtils and refreshes the
 * adapter.
 */
package com.ZentaFen.MainView.Left;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ZentaFen.AppActivity.BaseActivity;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.ChangeSkinActivity.SkinManager;
import com.ZentaFen.R;
import com.MireZo.Model.Link;
import com.MireZo.UI.MyGridView;
import com.MireZo.Util.IconsUtils;
import com.MireZo.Util.StringUtils;
import com.MireZo.Util.WebAddress;

import java.util.ArrayList;

/**
 * Only onItemClick is a listener override; the context-menu methods below are plain methods that
 * run only when the activity that registered the grid calls them.
 */
public class Ninegrid implements AdapterView.OnItemClickListener {

	private MiniBrowser miniBrowser;
	private View left_view;
	public MyGridView styleBox;
	/**
	 * Static so that updateData can refresh the grid without an instance; each call to
	 * initMiddenUI replaces it.
	 */
	public static EditGridAdapter adapter;
	public View add_icon_dialog_layout;
	public View dialog_top;
	public boolean isFirst1 = true, isFirst2 = true;
	public Dialog add_dialog;
	public EditText add_dialog_name, add_dialog_url;
	public TextView add_dialog_submit, add_dialog_cancel;
	public TextView add_dialog_label;
	public ImageView add_dialog_prompt_name, add_dialog_prompt_url;

	/**
	 * May be null; the delete branch of onContextItemSelected creates it when needed.
	 */
	public static ArrayList<Link> delIcons;
	public static ArrayList<Link> nativeIcons;
	public static ArrayList<Link> topIcons;
	/**
	 * The adapter shows this list in order, so an adapter position is used directly as an index
	 * into it.
	 */
	public static ArrayList<Link> allIcons = new ArrayList<Link>();

	public Ninegrid(MiniBrowser miniBrowser, View left_view) {
		this.miniBrowser = miniBrowser;
		this.left_view = left_view;
		init();
	}

	private void init() {
		initMiddenUI();
		initDialog();
	}

	/**
	 * The one dialog is reused for both adding and editing, so each opening sets its label, hints
	 * and submit listener again.
	 */
	public void initDialog() {

		add_dialog = new Dialog(miniBrowser, R.style.dialog);
		add_dialog.setContentView(R.layout.add_icon_dialog);
		add_dialog.setCancelable(true);
		add_icon_dialog_layout = add_dialog
				.findViewById(R.id.add_icon_dialog_layout);
		dialog_top = add_dialog.findViewById(R.id.dialog_top);

		add_dialog_submit = (TextView) add_dialog
				.findViewById(R.id.add_dialog_submit);
		add_dialog_cancel = (TextView) add_dialog
				.findViewById(R.id.add_dialog_cancel);
		add_dialog_label = (TextView) add_dialog.findViewById(R.id.label);
		add_dialog_prompt_name = (ImageView) add_dialog
				.findViewById(R.id.prompt1);
		add_dialog_prompt_url = (ImageView) add_dialog.findViewById(R.id.prompt2);
		add_dialog_name = (EditText) add_dialog.findViewById(R.id.add_icon_name);
		// Both fields take 60% of the screen width, for example 648 px on a 1080 px wide screen.
		add_dialog_name.setWidth(BaseActivity.screenWidth * 60 / 100);
		add_dialog_url = (EditText) add_dialog.findViewById(R.id.add_icon_url);
		add_dialog_url.setWidth(miniBrowser.getResources().getDisplayMetrics().widthPixels * 60 / 100);
		add_dialog_name.setHint("标题限制为4个字符以内");
	}

	public void initMiddenUI() {

		// Empties the list object the previous adapter may still hold before the variable is
		// pointed at a new copy.
		allIcons.clear();
		styleBox = (MyGridView) left_view.findViewById(R.id.gricon);

		// ArrayList.clone is shallow, so later adds and removes leave the mInfo list alone, but
		// the Link objects are shared with it.
		allIcons = (ArrayList<Link>) ((ArrayList<Link>) BaseActivity.mInfo.get("1")).clone();
		delIcons = IconsUtils.readDelLinks(miniBrowser);
		
		// Deleted entries are removed before custom links are appended, so the base count passed
		// on the next line excludes them.
		IconsUtils.delete(miniBrowser, allIcons, delIcons);
		//加载自定义快捷导航
		nativeIcons = IconsUtils.readNativeLinks(miniBrowser, allIcons.size());
		topIcons = IconsUtils.readTopLinks(miniBrowser);
		allIcons.addAll(nativeIcons);
		// Sorting runs after the append, so pinned links from either source are moved.
		IconsUtils.sort(miniBrowser, allIcons, topIcons);
		
		adapter = new EditGridAdapter(miniBrowser, 1, allIcons);
		// An empty list leaves the grid with no adapter.
		if (adapter.getCount() != 0)
			styleBox.setAdapter(adapter);
		styleBox.setOnItemClickListener(this);
		miniBrowser.registerForContextMenu(styleBox);
		
		DisplayMetrics dm = miniBrowser.getApplicationContext().getResources()
				.getDisplayMetrics();
		// Extra vertical spacing applies only on screens at least 480 px wide; for example, a
		// width of 720 and an adapter.width of 120 give (720 - 480) / 10 = 24 px.
		if (dm.widthPixels >= 480) {
			styleBox.setVerticalSpacing((dm.widthPixels - adapter.width * 4) / 10);
		}
	}

	/**
	 * adapter stays null until a Ninegrid has been constructed.
	 */
	public static void updateData() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		add_dialog_prompt_name.setVisibility(View.INVISIBLE);
		add_dialog_prompt_url.setVisibility(View.INVISIBLE);
		if (parent == styleBox) { // 检测点击事件是否来自该GridView
			// A non-null url is a real link; a null url is an empty slot that opens the add
			// dialog.
			if (allIcons.get(position).url != null) {
				String web_url = null;
				// A leading "#" marks a user-added link and is stripped before the URL is opened.
				if (allIcons.get(position).url.startsWith("#")) {
					web_url = allIcons.get(position).url.substring(1);
				} else {
					web_url = allIcons.get(position).url;
				}
				// 上报：点击工具导航
				miniBrowser.report("styleBox上报", String.valueOf(allIcons
						.get(position).report)
						+ BaseActivity.TOOL_REPORT);
				// 打开工具导航
				miniBrowser.web.enterMiniWeb(web_url,allIcons.get(position).name , true);
			} else {
				add_dialog_label.setText("添加导航");
				add_dialog_url.setHint("请输入网址");
				isFirst1 = true;
				isFirst2 = true;
				add_dialog_name.setText("");
				add_dialog_url.setText("");
				add_dialog_name.requestFocus();
				add_dialog.show();
				// Replaces any edit listener left by onContextItemSelected, because the dialog and
				// its buttons are shared.
				add_dialog_submit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The checks run in order: an empty name prompts for the name, an empty
						// URL prompts for the URL, and only then is the name cut to 8 and the URL
						// checked.
						if (add_dialog_name.getText().toString().trim()
								.equals("")) {
							add_dialog_name.requestFocus();
							add_dialog_prompt_name
									.setVisibility(View.VISIBLE);
							add_dialog_name.setText("");
							add_dialog_name.setSelection(0);
						} else {
							add_dialog_prompt_name
									.setVisibility(View.INVISIBLE);

							if (add_dialog_url.getText().toString().trim()
									.equals("")) {
								add_dialog_url.requestFocus();
								add_dialog_url.setText("");
								add_dialog_url.setSelection(0);
								add_dialog_prompt_url
										.setVisibility(View.VISIBLE);
							} else {
								add_dialog_prompt_url
										.setVisibility(View.INVISIBLE);
								
								add_dialog_name.setText(StringUtils.spilStrLen(
										add_dialog_name.getText().toString(),
										8));

								// Spaces are removed first; a true result from checkURL is treated
								// as the link already existing, so the field is cleared with that
								// hint, and only false goes on to addIcon.
								if (StringUtils.checkURL(add_dialog_url
										.getText().toString()
										.replace(" ", ""))) {
									add_dialog_url.setText("");
									add_dialog_url.setHint("导航已添加");
									add_dialog_url.requestFocus();
									add_dialog_prompt_url
											.setVisibility(View.VISIBLE);
								} else {
									addIcon();
								}
							}
						}
					}
				});

				add_dialog_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						add_dialog.dismiss();
					}
				});
			}
		}
	}

	/**
	 * saveCustom returns false on success and true when the shortcut limit is reached; both
	 * outcomes refresh the grid and close the dialog.
	 */
	public void addIcon() {
		boolean result = IconsUtils.saveCustom(miniBrowser, add_dialog_name,
				add_dialog_url, allIcons, nativeIcons);
		if (!result) {
			Toast.makeText(miniBrowser, "添加成功", Toast.LENGTH_LONG).show();
			adapter.notifyDataSetChanged();
			add_dialog.dismiss();
		} else {
			Toast.makeText(miniBrowser, "快捷导航已达上限", Toast.LENGTH_LONG)
					.show();
			adapter.notifyDataSetChanged();
			add_dialog.dismiss();
		}
	}

	/**
	 * Empty slots get no menu. Position 0 gets no pin item because it is already first, and only
	 * "#" links can be edited. Item ids 1, 2 and 3 are matched by the switch in
	 * onContextItemSelected.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo am = (AdapterView.AdapterContextMenuInfo) menuInfo;
		if (allIcons.get(am.position).url != null) {
			if (am.position == 0) {
				if (allIcons.get(am.position).url.startsWith("#")) {
					menu.add(Menu.FIRST, 1, 1, "编辑");
					menu.add(Menu.FIRST, 2, 2, "删除");
				} else {
					menu.add(Menu.FIRST, 2, 2, "删除");
				}
			} else {
				if (allIcons.get(am.position).url.startsWith("#")) {
					menu.add(Menu.FIRST, 1, 1, "编辑");
					menu.add(Menu.FIRST, 2, 2, "删除");
					menu.add(Menu.FIRST, 3, 3, "置顶");
				} else {
					menu.add(Menu.FIRST, 2, 2, "删除");
					menu.add(Menu.FIRST, 3, 3, "置顶");
				}
			}
		}
	}

	public void onContextItemSelected(MenuItem item) {
		final AdapterView.AdapterContextMenuInfo am = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		add_dialog_prompt_name.setVisibility(View.INVISIBLE);
		add_dialog_prompt_url.setVisibility(View.INVISIBLE);
		switch (item.getItemId()) {
		case 1:
			add_dialog_label.setText("编辑导航");
			add_dialog_name.setText(allIcons.get(am.position).name);
			// Edit is offered only for "#" links, so the first character dropped here is that
			// marker.
			add_dialog_url.setText(allIcons.get(am.position).url.substring(1));
			add_dialog_name.requestFocus();
			add_dialog.show();
			add_dialog_submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (add_dialog_name.getText().toString().trim()
							.equals("")) {
						add_dialog_name.requestFocus();
						add_dialog_prompt_name
								.setVisibility(View.VISIBLE);
					} else {
						add_dialog_prompt_name
								.setVisibility(View.INVISIBLE);
						if (add_dialog_url.getText().toString().trim()
								.equals("")) {
							add_dialog_url.requestFocus();
							add_dialog_url.setText("");
							add_dialog_url.setSelection(0);
							add_dialog_prompt_url
									.setVisibility(View.VISIBLE);
						} else {
							add_dialog_prompt_url
									.setVisibility(View.INVISIBLE);
							add_dialog_name.setText(StringUtils
									.spilStrLen(add_dialog_name.getText()
											.toString(), 8));
							// If the URL is unchanged, the duplicate check is skipped and the name
							// and URL are saved at once. The return keeps the duplicate check
							// below for changed URLs only.
							if (StringUtils.checkSame(
									allIcons.get(am.position).url
											.substring(1), add_dialog_url
											.getText().toString()
											.replace(" ", ""))) {
								allIcons.get(am.position).name = WebAddress
										.testUrl(
												add_dialog_name,
												false,
												miniBrowser
														.getString(R.string.custom_part_needs),
												null);
								// testUrl reads the field, and the "#" marker is put back so the
								// link is still recognised as custom.
								allIcons.get(am.position).url = "#"
										+ WebAddress
												.testUrl(
														add_dialog_url,
														true,
														miniBrowser
																.getString(R.string.custom_url_needs),
														miniBrowser
																.getString(R.string.custom_url_needs_error));
								// The entry in nativeIcons is found by comparing with the url just
								// written to allIcons. It is updated and saved, and the search
								// stops at the first match.
								for (int i = 0; i < nativeIcons.size(); i++) {
									if (allIcons.get(am.position).url
											.equals(nativeIcons.get(i).url)) {
										nativeIcons.get(i).name = WebAddress
												.testUrl(
														add_dialog_name,
														false,
														miniBrowser
																.getString(R.string.custom_part_needs),
														null);
										nativeIcons
												.get(i)
												.url = "#"
												+ WebAddress
														.testUrl(
																add_dialog_url,
																true,
																miniBrowser
																		.getString(R.string.custom_url_needs),
																miniBrowser
																		.getString(R.string.custom_url_needs_error));
										IconsUtils.saveNativeLinks(miniBrowser, nativeIcons);
										break;
									}
								}
								adapter.notifyDataSetChanged();
								add_dialog.dismiss();
								return;
							}
							// This is the same duplicate rule as in the add dialog, where false
							// means the new URL may be stored.
							if (!StringUtils.checkURL(add_dialog_url
									.getText().toString().replace(" ", ""))) {
								add_dialog_prompt_url
										.setVisibility(View.INVISIBLE);
								allIcons.get(am.position).name = WebAddress
										.testUrl(
												add_dialog_name,
												false,
												miniBrowser
														.getString(R.string.custom_part_needs),
												null);
								allIcons.get(am.position).url = "#"
										+ WebAddress
												.testUrl(
														add_dialog_url,
														true,
														miniBrowser
																.getString(R.string.custom_url_needs),
														miniBrowser
																.getString(R.string.custom_url_needs_error));
								for (int i = 0; i < nativeIcons.size(); i++) {
									if (allIcons.get(am.position).url
											.equals(nativeIcons.get(i).url)) {
										nativeIcons.get(i).name = WebAddress
												.testUrl(
														add_dialog_name,
														false,
														miniBrowser
																.getString(R.string.custom_part_needs),
														null);
										nativeIcons
												.get(i)
												.url = "#"
												+ WebAddress
														.testUrl(
																add_dialog_url,
																true,
																miniBrowser
																		.getString(R.string.custom_url_needs),
																miniBrowser
																		.getString(R.string.custom_url_needs_error));
										IconsUtils.saveNativeLinks(miniBrowser, nativeIcons);
										break;
									}
								}
								adapter.notifyDataSetChanged();
								add_dialog.dismiss();
							} else {
								add_dialog_url.setText("");
								add_dialog_url.setHint("导航已添加");
								add_dialog_url.requestFocus();
								add_dialog_prompt_url
										.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			});
			add_dialog_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					add_dialog.dismiss();
				}
			});

			break;
		case 2:
			// The URL without "#" is kept for the history entry below.
			String saveUrl;
			// A custom link is removed from nativeIcons and saved. A built-in link is added to
			// delIcons instead, so IconsUtils.delete drops it when initMiddenUI reloads.
			if (allIcons.get(am.position).url.startsWith("#")) {
				saveUrl = allIcons.get(am.position).url.substring(1);
				for (int i = 0; i < nativeIcons.size(); i++) {
					if (allIcons.get(am.position).url.equals(nativeIcons.get(i).url)) {
						nativeIcons.remove(i);
						IconsUtils.saveNativeLinks(miniBrowser, nativeIcons);
						break;
					}
				}
			} else {
				if (delIcons == null) {
					delIcons = new ArrayList<Link>();
				}
				delIcons.add(allIcons.get(am.position));
				IconsUtils.saveDelLinks(miniBrowser,delIcons);
				saveUrl = allIcons.get(am.position).url;
			}
			
			// A deleted link is also removed from the pinned list, so it is not reordered on a
			// later load.
			if (topIcons != null) { //删除时检查确保被置顶的书签得到清除
				for (int i = 0; i < topIcons.size(); i++) {
					if (topIcons.get(i).url.equals(allIcons.get(am.position).url)) {
						topIcons.remove(i);
						IconsUtils.saveTopLinks(miniBrowser, topIcons);
						break;
					}
				}
			}
			
			// The history entry is written before the removal, because the removal shifts later
			// items into am.position.
			miniBrowser.dbHelperofHistory.add(allIcons.get(am.position).name, saveUrl);
			allIcons.remove(am.position);
			//默认添加一个位置，加载下一张
			if ( allIcons.size() == IconsUtils.iconSum - 1 && IconsUtils.count < IconsUtils.addSum) {
				IconsUtils.addLink(miniBrowser, allIcons, nativeIcons);
			}
			adapter.notifyDataSetChanged();
			add_dialog.dismiss();
			Toast.makeText(miniBrowser, "快捷导航已删除，可在历史中恢复", Toast.LENGTH_LONG).show();
			break;
		case 3:
			IconsUtils.top(miniBrowser, allIcons.get(am.position),topIcons);
			// Inserting at 0 shifts the original item one place down. For position 3, the copy
			// goes to index 0 and the original, now at index 4, is removed.
			allIcons.add(0, allIcons.get(am.position));  //将该图标移动到首位
			allIcons.remove(am.position + 1);
			adapter.notifyDataSetChanged();
			add_dialog.dismiss();
			break;
		}
	}

	/**
	 * Rebuilds the whole list from storage and creates a new adapter.
	 */
	public void updateDate() {
		initMiddenUI();
	}

	/**
	 * Restyles the dialog views from the current skin, so initDialog must have run first.
	 */
	public void updateUI() {
		add_icon_dialog_layout
		.setBackgroundResource(SkinManager.getSkin().bg_dialog);
		dialog_top.setBackgroundResource(SkinManager.getSkin().dialog_top);
		add_dialog_submit.setBackgroundDrawable(SkinManager.getSkin().getDialog_btn_left());	
		add_dialog_cancel.setBackgroundDrawable(SkinManager.getSkin().getDialog_btn_right());
		add_dialog_name.setBackgroundResource(SkinManager.getSkin().url_input_bg);
		add_dialog_url.setBackgroundResource(SkinManager.getSkin().url_input_bg);
		add_dialog_submit.setTextColor(SkinManager.getSkin().dialog_btn_text_clolor);
		add_dialog_cancel.setTextColor(SkinManager.getSkin().dialog_btn_text_clolor);
	}
}
