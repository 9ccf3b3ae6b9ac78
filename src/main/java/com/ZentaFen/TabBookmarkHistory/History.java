/*
 * Shows browsing history as an expandable list of four groups (today, week, month and all), each
 * filled from the history database helper that MiniBrowser shares. Row checkboxes record history
 * ids in the selected map, and that map sets whether Delete is enabled. Delete removes the checked
 * ids and rebuilds the groups and the adapter; Delete All clears the database and empties every
 * group. Tapping a row returns its address through the parent tab host and finishes. A row's icon
 * button or a long press opens one shared dialog, built by initDialog, that adds the entry as a
 * shortcut or a bookmark; onResume skins that dialog, so initDialog must run in onCreate first.
 */
package com.ZentaFen.TabBookmarkHistory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZentaFen.AppActivity.BaseActivity;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.ChangeSkinActivity.SkinManager;
import com.ZentaFen.MainView.Left.Ninegrid;
import com.ZentaFen.R;
import com.MireZo.Model.BookMark;
import com.MireZo.Model.GroupInfo;
import com.MireZo.Util.DBHelperofHistory;
import com.MireZo.Util.FileUtils;
import com.MireZo.Util.IconsUtils;
import com.MireZo.Util.StringUtils;
import com.MireZo.Util.SystemUtils;
import com.MireZo.Util.WebAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class History extends BaseActivity implements OnItemLongClickListener {
	List<String> group;
	List<List<String>> child;
	/**
	 * Maps a history record id to whether its row checkbox is checked. Each adapter constructor
	 * seeds it, the checkbox listeners update it, and delete() consumes it.
	 */
	private HashMap<Integer, Boolean> selected = new HashMap<Integer, Boolean>();
	ExpandableListView expandListofhistory;
	View.OnClickListener clickListener;
	private DBHelperofHistory mDbHelper;
	Activity activity;
	/**
	 * Holds the groups in a fixed order: today, week, month, all. onChildClick's switch relies on
	 * this order to pick the matching database query.
	 */
	private List<GroupInfo> mGroupArray;
	GroupInfo groupInfoofall;
	GroupInfo groupInfooftoday;
	GroupInfo groupInfoofweek;
	GroupInfo groupInfoofmonth;
	private View his_buttom;
	TextView Delete;
	TextView DeleteAll;
	TextView Back;
	private View view;
	/**
	 * Used as view tag keys. Child rows carry their group and child positions, and group rows
	 * carry -1 as the child position.
	 */
	public static final int GROUP_POS = -1000;
	public static final int CHILD_POS = -2000;
	/**
	 * These values match the flag passed to showHistoryDialog: 0 opens the shortcut dialog and 1
	 * opens the bookmark dialog.
	 */
	private final int DIALOG_HOME = 0;
	private final int DIALOG_BOOK = 1;
	/**
	 * Replaced by a new instance after each selective delete, so listeners always reach it through
	 * this field.
	 */
	InfoDetailsAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history);
		activity = this;
		// The helper belongs to the MiniBrowser singleton, so every delete here changes the same
		// history store the browser uses.
		mDbHelper = MiniBrowser.getInstance().dbHelperofHistory;
		SystemUtils.setBrightness(this, BaseActivity.nprogress);
		view = findViewById(R.id.linear);
		Delete = (TextView) findViewById(R.id.deleteofhistory);
		DeleteAll = (TextView) findViewById(R.id.deleteallofhistory);
		Back = (TextView) findViewById(R.id.backofhistory);
		his_buttom = findViewById(R.id.his_buttom);
		// The selected map is still empty at this point, so this always takes the else branch and
		// Delete starts disabled.
		if (selected.containsValue(true)) {
			Delete.setEnabled(true);
			Delete.setTextColor(SkinManager.getSkin().bottom_text_color);
		} else {
			Delete.setEnabled(false);
			Delete.setTextColor(Color.GRAY);
		}
		DeleteAll.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AlertDialog alertDialog = new AlertDialog.Builder(History.this)
						.setTitle("删除提示").setMessage("确定清空所有记录吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialogInterface,
											int which) {

										// After clearing the database, the groups are not
										// re-queried. Each child list is set to null instead, and
										// getChildrenCount reports null as zero, so every group
										// shows as empty.
										mDbHelper.deleteall();
										for (int i = 0; i < mGroupArray.size(); i++) {
											mGroupArray.get(i)
													.setChildList(null);
										}
										mAdapter.notifyDataSetChanged();
										mAdapter.notifyDataSetInvalidated();
										Delete.setEnabled(false);
										Delete.setTextColor(Color.GRAY);
										// Delete All stays disabled until onResume finds history
										// in the database again.
										DeleteAll.setEnabled(false);
										DeleteAll.setTextColor(Color.GRAY);
									}
								}).setNegativeButton("取消", null).create();
				alertDialog.show();
			}
		});
		Back.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();

			}
		});

		expandListofhistory = (ExpandableListView) findViewById(R.id.expandListofhistory);
		mGroupArray = new ArrayList<GroupInfo>();
		// The four groups are built in the same order that onChildClick's switch expects, so group
		// position 0 is today and 3 is all.
		groupInfooftoday = new GroupInfo("今天");// 创建data，获得Group列表和Child列表
		List<HashMap<String, Object>> childListoftoday = mDbHelper
				.getonedayHistorys();
		System.out.println(childListoftoday.size());
		groupInfooftoday.setChildList(childListoftoday);
		mGroupArray.add(groupInfooftoday);

		groupInfoofweek = new GroupInfo("一周");
		List<HashMap<String, Object>> childListofweek = mDbHelper
				.getWeekHistorys();
		groupInfoofweek.setChildList(childListofweek);
		mGroupArray.add(groupInfoofweek);

		groupInfoofmonth = new GroupInfo("一个月");
		List<HashMap<String, Object>> childListofmonth = mDbHelper
				.getMonthHistory();
		System.out.println(childListofmonth.size());
		groupInfoofmonth.setChildList(childListofmonth);
		mGroupArray.add(groupInfoofmonth);

		groupInfoofall = new GroupInfo("全部记录");
		List<HashMap<String, Object>> childListofall = mDbHelper
				.getAllHistory();
		groupInfoofall.setChildList(childListofall);
		System.out.println(childListofall.size());
		mGroupArray.add(groupInfoofall);

		// The constructor marks every id in the all list as unchecked in selected. getChildView
		// reads title, address and id from this list by child position.
		mAdapter = new InfoDetailsAdapter(this, childListofall);
		expandListofhistory.setAdapter(mAdapter);
		// Removes the default arrow, because getGroupView draws its own expanded or collapsed
		// image.
		expandListofhistory.setGroupIndicator(null);
		expandListofhistory
				.setOnGroupClickListener(new OnGroupClickListener() {
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning false after scrolling lets the list still do its normal expand
						// or collapse.
						expandListofhistory.setSelection(groupPosition);
						return false;
					}

				});

		Delete.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				AlertDialog alertDialog = new AlertDialog.Builder(History.this)
						.setTitle("删除提示").setMessage("确定删除记录？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										// Checked ids are deleted first, then all four groups are
										// re-queried. These locals shadow the fields of the same
										// names, so only mGroupArray and mAdapter are replaced and
										// the groupInfo fields keep the old groups.
										delete();
										mGroupArray = new ArrayList<GroupInfo>();
										GroupInfo groupInfooftoday = new GroupInfo(
												"今天");
										List<HashMap<String, Object>> childListoftoday = mDbHelper
												.getonedayHistorys();
										System.out
												.println(childListoftoday.size());
										groupInfooftoday
												.setChildList(childListoftoday);

										mGroupArray.add(groupInfooftoday);
										GroupInfo groupInfoofweek = new GroupInfo(
												"一周");
										List<HashMap<String, Object>> childListofweek = mDbHelper
												.getWeekHistorys();
										groupInfoofweek
												.setChildList(childListofweek);
										mGroupArray.add(groupInfoofweek);
										GroupInfo groupInfoofmonth = new GroupInfo(
												"一个月");
										List<HashMap<String, Object>> childListofmonth = mDbHelper
												.getMonthHistory();
										System.out
												.println(childListofmonth.size());
										groupInfoofmonth
												.setChildList(childListofmonth);

										mGroupArray.add(groupInfoofmonth);

										GroupInfo groupInfoofall = new GroupInfo(
												"全部记录");
										List<HashMap<String, Object>> childListofall = mDbHelper
												.getAllHistory();
										groupInfoofall
												.setChildList(childListofall);
										System.out
												.println(childListofall.size());
										mGroupArray.add(groupInfoofall);
										expandListofhistory
												.setGroupIndicator(null);
										// A new adapter is needed because the groups are new
										// lists. Its constructor puts false again for every id, so
										// all checkboxes come back unchecked.
										mAdapter = new InfoDetailsAdapter(
												History.this, childListofall);
										expandListofhistory.setAdapter(mAdapter);
										mAdapter.notifyDataSetChanged();
										Delete.setEnabled(false);
										Delete.setTextColor(Color.GRAY);

									}
								}).setNegativeButton("取消", null).create();
				alertDialog.show();
			}
		});

		expandListofhistory
				.setOnChildClickListener(new OnChildClickListener() {

					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition, long id) {
						String address = null;
						// The address is read by querying the database again for the clicked
						// group, not from the group's cached list. The case numbers follow
						// mGroupArray's order.
						switch (groupPosition) {
						case 0:
							address = (String) mDbHelper.getonedayHistorys()
									.get(childPosition).get("address");
							break;
						case 1:
							address = (String) mDbHelper.getWeekHistorys()
									.get(childPosition).get("address");
							break;
						case 2:
							address = (String) mDbHelper.getMonthHistory()
									.get(childPosition).get("address");
							break;
						case 3:
							address = (String) mDbHelper.getAllHistory()
									.get(childPosition).get("address");
							break;
						default:
							Toast.makeText(History.this, "网页错误..", Toast.LENGTH_LONG);
							break;
						}
						// A null or empty address shows a toast and returns without finishing, so
						// the user stays on the list.
						if (address == null || address.equals("")) {
							showToast("地址为空!!");
							return false;
						}
						// The result goes to the parent tab host because this activity runs inside
						// it. The url extra carries the chosen address.
						TabHostBookMarkandHistory bookMarkandHistory = (TabHostBookMarkandHistory) getParent();
						// Reuses this activity's own launching intent as the result intent and
						// adds the address under the url key.
						Intent intent = getIntent();
						intent.putExtra("url", address);
						bookMarkandHistory.setResult(Activity.RESULT_OK, intent);
						finish();

						return false;
					}

				});

		// The adapter constructor has just filled selected with one entry per record in the all
		// list, so Delete All is enabled whenever any history exists.
		if (selected.size() > 0) {
			DeleteAll.setEnabled(true);
			DeleteAll.setTextColor(SkinManager.getSkin().bottom_text_color);
		} else {
			DeleteAll.setEnabled(false);
			DeleteAll.setTextColor(Color.GRAY);
		}
		// Must run before onResume, which styles the dialog's views and would otherwise find them
		// null.
		initDialog();

	}

	private boolean isFirst1 = true;
	private boolean isFirst2 = true;

	@Override
	protected void onResume() {
		super.onResume();
		// The skin can change while this screen is in the background, so every skinned view gets
		// restyled on each resume.
		his_buttom.setBackgroundResource(SkinManager.getSkin().buttom_bg);
		Delete.setBackgroundDrawable(SkinManager.getSkin()
				.getTextbutton_bg());
		DeleteAll.setBackgroundDrawable(SkinManager.getSkin()
				.getTextbutton_bg());
		DeleteAll.setTextColor(SkinManager.getSkin().bottom_text_color);
		Back.setBackgroundDrawable(SkinManager.getSkin().getTextbutton_bg());
		Back.setTextColor(SkinManager.getSkin().bottom_text_color);

		add_icon_dialog_layout.setBackgroundResource(SkinManager.getSkin().bg_dialog);
		dialog_top.setBackgroundResource(SkinManager.getSkin().dialog_top);
		add_dialog_submit.setBackgroundDrawable(SkinManager.getSkin().getDialog_btn_left());
		add_dialog_cancel.setBackgroundDrawable(SkinManager.getSkin().getDialog_btn_right());
		add_dialog_submit.setTextColor(SkinManager.getSkin().dialog_btn_text_clolor);
		add_dialog_cancel.setTextColor(SkinManager.getSkin().dialog_btn_text_clolor);
		// Delete All is then decided by the database count, which overrides the colour set a few
		// lines above.
		if (mDbHelper.getAllHistory().size() == 0) {
			DeleteAll.setEnabled(false);
			DeleteAll.setTextColor(Color.GRAY);

		} else {
			DeleteAll.setEnabled(true);
			DeleteAll.setTextColor(SkinManager.getSkin().bottom_text_color);

		}
		view.setBackgroundResource(SkinManager.getSkin().background);
	}

	View add_icon_dialog_layout;
	View dialog_top;
	private TextView add_dialog_submit,add_dialog_cancel,add_dialog_label;
	private ImageView add_dialog_prompt1,add_dialog_prompt2;
	private EditText add_dialog_name,add_dialog_url;
	private Dialog add_dialog;
	public void initDialog() {
		// One dialog instance serves both the shortcut and the bookmark flow. showHistoryDialog
		// swaps its label, hint, text and button listeners on each call.
		add_dialog = new Dialog(this, R.style.dialog);
		add_dialog.setContentView(R.layout.add_icon_dialog);
		add_dialog.setCancelable(true);
		add_icon_dialog_layout = add_dialog.findViewById(R.id.add_icon_dialog_layout);
		dialog_top = add_dialog.findViewById(R.id.dialog_top);
		add_dialog_submit = (TextView) add_dialog.findViewById(R.id.add_dialog_submit);
		add_dialog_cancel = (TextView) add_dialog.findViewById(R.id.add_dialog_cancel);
		add_dialog_label = (TextView) add_dialog.findViewById(R.id.label);
		add_dialog_prompt1 = (ImageView) add_dialog.findViewById(R.id.prompt1);
		add_dialog_prompt2 = (ImageView) add_dialog.findViewById(R.id.prompt2);
	    add_dialog_name = (EditText) add_dialog.findViewById(R.id.add_icon_name);
	    // Both inputs take 60% of the screen width in pixels. For example, a 720 px wide screen
	    // gives 720 * 60 / 100 = 432 px.
	    add_dialog_name.setWidth(getResources().getDisplayMetrics().widthPixels * 60 / 100);
	    add_dialog_url = (EditText) add_dialog.findViewById(R.id.add_icon_url);
	    add_dialog_url.setWidth(getResources().getDisplayMetrics().widthPixels * 60 / 100);
	    add_dialog_name.setBackgroundResource(SkinManager.getSkin().url_input_bg);
	    add_dialog_url.setBackgroundResource(SkinManager.getSkin().url_input_bg);
	}
	

	/**
	 * Deletes every checked id from the database and stops at the first delete that returns false.
	 * The ids are collected, including the one that failed, and removed from selected afterwards.
	 * It returns the last delete result, or true when nothing was checked. For example, {3:true,
	 * 5:false, 8:true} deletes 3 and 8 and leaves {5:false}.
	 */
	public boolean delete() {
		boolean boo = true;
		List<Integer> list = new ArrayList<Integer>();
		for (Iterator<Entry<Integer, Boolean>> it = selected.entrySet()
				.iterator(); it.hasNext();) {
			Map.Entry<Integer, Boolean> entry = it.next();

			if (entry.getValue() == true) {
				boo = mDbHelper.delete(entry.getKey());
				list.add(entry.getKey());
			}
			if (!boo) { // 如果为假
				break;
			}
		}
		// Removal waits until iteration ends, because removing from the map while its entry
		// iterator runs would throw ConcurrentModificationException.
		for (Integer i : list) {
			selected.remove(i);
		}
		// Delete All follows the entries that remain, so unchecked records still keep it enabled;
		// with {5:false} left, size 1 enables it.
		if (selected.size() > 0) {
			DeleteAll.setEnabled(true);
			DeleteAll.setTextColor(SkinManager.getSkin().bottom_text_color);

		} else {
			DeleteAll.setEnabled(false);
			DeleteAll.setTextColor(Color.GRAY);

		}
		return boo;

	}

	/**
	 * Group count, group names and child counts come from the activity's mGroupArray. Row text and
	 * ids come from the data list passed in.
	 */
	public class InfoDetailsAdapter extends BaseExpandableListAdapter {
		Activity activity;
		private List<? extends java.util.Map<String, ?>> data;
		LayoutInflater layoutInflater;

		public InfoDetailsAdapter(Activity a,
				List<? extends java.util.Map<String, ?>> data) {
			activity = a;
			this.data = data;
			// Uses the outer activity's getSystemService, not the Activity parameter.
			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			int id;
			Iterator<? extends Map<String, ?>> i = data.iterator();
			while (i.hasNext()) {
				Map<String, ?> item = i.next();

				// Each map must carry an "id" entry. Parsing through toString accepts a number or
				// a numeric string, and putting false clears any earlier check for that id.
				id = new Integer(item.get("id").toString());
				selected.put(id, false);
			}
		}

		public Object getChild(int groupPosition, int childPosition) {
			return mGroupArray == null ? null : mGroupArray.get(groupPosition)
					.getChildList().get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildrenCount(int groupPosition) {
			// A null child list, left by Delete All, counts as zero children, so the group expands
			// to nothing.
			return mGroupArray.get(groupPosition).getChildList() == null ? 0
					: mGroupArray.get(groupPosition).getChildList().size();
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// This map comes from the group's own list. It drives the icon button, the row click
			// and the long-press dialog.
			final Map<String, Object> childMap = (Map<String, Object>) mGroupArray
					.get(groupPosition).getChildList().get(childPosition);
			// A fresh row is inflated on every call and convertView is ignored, so all listeners
			// and states are set anew each time.
			final View view = layoutInflater.inflate(
					R.layout.list_child_row_history, null);
			TextView etTitle = (TextView) view.findViewById(R.id.child_title);
			etTitle.setTextColor(SkinManager.getSkin().text_color);
			ImageButton iButton = (ImageButton) (view
					.findViewById(R.id.tohome));
			// When checkURL passes, the row gets the home icon and does nothing on tap. The
			// shortcut dialog treats a passing checkURL as the address already being a shortcut.
			if (StringUtils.checkURL((String) childMap.get("address"))) {
				iButton.setBackgroundResource(R.drawable.bookmark_itme_home);
				iButton.setClickable(false);
			} else {

				iButton.setBackgroundResource(R.drawable.bookmark_item_icon);
				iButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Shows a limit toast instead of the dialog when the shortcut count equals
						// IconsUtils.iconSum and IconsUtils.count is 0.
						if (Ninegrid.allIcons.size() == IconsUtils.iconSum && IconsUtils.count == 0) {
							Toast.makeText(History.this, "快捷导航已达上限", Toast.LENGTH_SHORT).show();
						} else {
							showHistoryDialog(childMap, 0);
						}
					}
				});
			}
			if (data != null) {
				etTitle.setText((String) data.get(childPosition).get("title"));
				TextView etAddress = (TextView) view.findViewById(R.id.child_url);
				etAddress.setText((String) data.get(childPosition).get("address"));
				etAddress.setTextColor(SkinManager.getSkin().text_color);
			}
			view.setTag(GROUP_POS, groupPosition);
			view.setTag(CHILD_POS, childPosition);
			final CheckBox checkBox = (CheckBox) view
					.findViewById(R.id.checkbox_history);

			// The id is stored as the checkbox tag, so the shared listener knows which record
			// changed.
			int id = new Integer(data.get(childPosition).get("id").toString());
			checkBox.setTag(id);
			// The listener is set before the saved state is restored. Restoring a checked state
			// therefore runs it, which re-puts the same value and refreshes Delete.
			checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

					selected.put(new Integer(buttonView.getTag().toString()),
							isChecked);
					System.out.println(selected
							.containsValue(Boolean.valueOf(true)));
					if (selected.containsValue(true)) {
						Delete.setEnabled(true);
						Delete.setTextColor(SkinManager.getSkin().bottom_text_color);
					} else {
						Delete.setEnabled(false);
						Delete.setTextColor(Color.GRAY);
					}
				}
			});
			// Requires the id to be in selected, which the adapter constructor ensures; a missing
			// id would unbox null and throw.
			checkBox.setChecked(selected.get(id));
			checkBox.setButtonDrawable(SkinManager.getSkin().getCheckbox());
			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.linearlayout);
			// A row tap returns the address to the tab host and finishes, just like onChildClick.
			layout.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					TabHostBookMarkandHistory bookMarkandHistory = (TabHostBookMarkandHistory) getParent();
					Intent intent = getIntent();
					intent.putExtra("url", childMap.get("address").toString());
					bookMarkandHistory.setResult(Activity.RESULT_OK, intent);
					finish();

				}
			});

			layout.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					// Returning true consumes the long press, so the row's click listener does not
					// also fire.
					showHistoryDialog(childMap, 1);
					return true;
				}
			});
			return view;
		}

		public Object getGroup(int groupPosition) {
			return mGroupArray.get(groupPosition);
		}

		public int getGroupCount() {
			return mGroupArray == null ? 0 : mGroupArray.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			final View view = layoutInflater
					.inflate(R.layout.list_group_row, null);
			TextView etTitle = (TextView) view.findViewById(R.id.group_title);
			if (mGroupArray != null) {
				etTitle.setText(mGroupArray.get(groupPosition).getName());
				etTitle.setTextColor(SkinManager.getSkin().text_color);
			}
			ImageView iv2 = (ImageView) view.findViewById(R.id.history_group_title_1);
			ImageView image = (ImageView) view.findViewById(R.id.history_group_title);
			// The arrow image reflects the expanded state, replacing the indicator that onCreate
			// removed.
			if (isExpanded) {
				iv2.setImageResource(SkinManager.getSkin().expand_title_zhankai);
			} else {
				iv2.setImageResource(SkinManager.getSkin().expand_title_shouqi);
			}
			view.setTag(GROUP_POS, groupPosition);
			view.setTag(CHILD_POS, -1);
			image.setImageResource(SkinManager.getSkin().expand_title_himg);
			view.setBackgroundDrawable(SkinManager.getSkin().getExpand_title_bg());
			return view;
		}

		/**
		 * Builds a plain text row 64 px tall with a 36 px left pad, black text and left,
		 * vertically centred gravity.
		 */
		public TextView getGenericView(String s) {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 64);
			TextView text = new TextView(activity);
			text.setTextColor(Color.BLACK);
			text.setLayoutParams(lp);

			text.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.LEFT);
			text.setPadding(36, 0, 0, 0);
			text.setText(s);
			return text;
		}

		/**
		 * Ids are plain positions, so they are not stable across data changes.
		 */
		public boolean hasStableIds() {
			return false;
		}

		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returning false leaves the long press unconsumed.
	 */
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

		return false;
	}

	/**
	 * Flag 0 fills the shared dialog for adding a shortcut and flag 1 for adding a bookmark; any
	 * other flag only hides the prompts. In both flows an empty name shows prompt1 and an empty
	 * address shows prompt2. Submit listeners are replaced on each call, so only the latest
	 * entry's handler stays active.
	 */
	public void showHistoryDialog(final Map<String,Object> childMap, int flag) {
		add_dialog_prompt1.setVisibility(View.INVISIBLE);
		add_dialog_prompt2.setVisibility(View.INVISIBLE);
		switch (flag) {
		case 0:
			add_dialog_label.setText("添加导航");
			add_dialog_name.setHint("标题限制为4个字符以内");
			add_dialog_name.setText(childMap.get("title").toString());
			add_dialog_url.setText(childMap.get("address").toString());
			add_dialog_name.requestFocus();
			add_dialog.show();
			add_dialog_submit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (add_dialog_name.getText().toString().trim()
							.equals("")) {
						add_dialog_name.requestFocus();
						add_dialog_prompt1.setVisibility(View.VISIBLE);
					} else {
						add_dialog_prompt1.setVisibility(View.INVISIBLE);
						if (add_dialog_url.getText().toString().trim()
								.equals("")) {
							add_dialog_url.requestFocus();
							add_dialog_prompt1.setVisibility(View.INVISIBLE);
							add_dialog_prompt2.setVisibility(View.VISIBLE);
						} else {
							add_dialog_prompt2.setVisibility(View.INVISIBLE);
							// Before saving, the name is passed through StringUtils.spilStrLen
							// with 8 and written back into the field.
							add_dialog_name.setText(StringUtils
									.spilStrLen(add_dialog_name
											.getText().toString(), 8));
							// The address is checked with its spaces removed. A pass clears the
							// field and shows the already-added hint without saving anything.
							if (StringUtils.checkURL(add_dialog_url
									.getText().toString()
									.replace(" ", ""))) {
								add_dialog_url.setText("");
								add_dialog_url
										.setHint("导航已添加");
								add_dialog_url.requestFocus();
								add_dialog_prompt2
										.setVisibility(View.VISIBLE);
							} else {
								add_dialog_prompt2
										.setVisibility(View.INVISIBLE);
								// A false result shows the success toast and a true result shows
								// the limit toast; the dialog closes either way.
								boolean result = IconsUtils.saveCustom(
										History.this,
										add_dialog_name,
										add_dialog_url,
										Ninegrid.allIcons,
										Ninegrid.nativeIcons);
								if (!result) {
									Toast.makeText(History.this, "添加成功", Toast.LENGTH_LONG).show();
									
									add_dialog.dismiss();
								} else {

									Toast.makeText(History.this, "快捷导航已达上限", Toast.LENGTH_LONG).show();
									add_dialog.dismiss();
								}
								// The shortcut grid is refreshed first. The list is redrawn only
								// when this row's address now passes checkURL, which switches its
								// icon to home.
								Ninegrid.updateData();
								if (StringUtils.checkURL((String) childMap.get("address"))) {
									mAdapter.notifyDataSetChanged();
								}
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

		case 1:
			add_dialog_label.setText("添加书签");
			add_dialog_name.setHint("请输入标题");
			add_dialog_submit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (add_dialog_name.getText().toString().trim()
							.equals("")) {
						add_dialog_name.requestFocus();
						add_dialog_prompt1.setVisibility(View.VISIBLE);
					} else {
						add_dialog_prompt1.setVisibility(View.INVISIBLE);
						if (add_dialog_url.getText().toString().trim().equals("")) {
							add_dialog_url.requestFocus();
							add_dialog_prompt1.setVisibility(View.INVISIBLE);
							add_dialog_prompt2.setVisibility(View.VISIBLE);
						} else {
							add_dialog_prompt2.setVisibility(View.INVISIBLE);
							// A passing checkbookURL is treated as already bookmarked: the field
							// is cleared and the hint says so.
							if (StringUtils.checkbookURL(add_dialog_url
									.getText().toString().replace(" ", ""))) {
								add_dialog_url.setText("");
								add_dialog_url.setHint("书签已添加");
								add_dialog_url.requestFocus();
								add_dialog_prompt2.setVisibility(View.VISIBLE);
							} else {
								add_dialog_prompt2.setVisibility(View.INVISIBLE);
								// Both fields go through WebAddress.testUrl, the address with the
								// extra error message resource as its last argument.
								String title = WebAddress.testUrl(
										add_dialog_name, false,
										getString(R.string.custom_part_needs),
										null);
								String address = WebAddress.testUrl(
										add_dialog_url, true,
										getString(R.string.custom_url_needs),
										getString(R.string.custom_url_needs_error));
								BookMark b = new BookMark(title, address);
								// The bookmark is appended to BookmarkActivity's static list, and
								// the whole list is then serialized to bookmark.list.
								BookmarkActivity.booklist.add(b);

								FileUtils.saveSerial2Local(History.this,
										BookmarkActivity.booklist, "bookmark.list");
								add_dialog.dismiss();
								showToast("添加书签成功");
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
			// In the bookmark flow, the fields are filled from the history entry after the
			// listeners are set and just before the dialog is shown.
			add_dialog_name.setText(childMap.get("title").toString());
			add_dialog_url.setText(childMap.get("address").toString());
			add_dialog.show();
			break;
		}

	}

	/**
	 * BaseActivity's init and refresh hooks do nothing for this screen.
	 */
	@Override
	public void init() {
		
	}

	@Override
	public void refresh(Object... param) {
		
	}

}
