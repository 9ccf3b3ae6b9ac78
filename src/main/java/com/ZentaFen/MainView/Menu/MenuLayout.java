/*
 * Bottom popup menu with a row of three tab titles above a grid of icon-and-label items. Clicking
 * a title stores its index in the static sel, attaches that tab's MenuBodyAdapter and highlights
 * the title. Clicking a grid item passes sel and the item position to the MenuItemListener, unless
 * that pair is listed as disabled. Disabled pairs are strings of the form tab_position, set
 * through setMenuDisable and handed to each adapter when it is attached. The adapters read sel to
 * grey out disabled items, so sel must match the attached tab while the grid draws.
 */
package com.ZentaFen.MainView.Menu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ZentaFen.ChangeSkinActivity.SkinManager;
import com.ZentaFen.R;
import com.MireZo.UI.TabInfo;

public class MenuLayout extends PopupWindow implements OnItemClickListener,
		OnClickListener {

	/**
	 * Static, so every MenuLayout and the nested static adapter share it; showAtLocation resets it
	 * to 0.
	 */
	private static int sel = 0;

	private MenuItemListener menuItemListener;
	private GridView tabBody;
	private LinearLayout mLayout;

	/**
	 * An entry such as "1_2" means tab 1, grid position 2; the array is empty by default, so no
	 * item starts disabled.
	 */
	private String[] disables = new String[] {};

	/**
	 * Order matters: each title's index becomes its view tag and picks the adapter at the same
	 * index in apapters.
	 */
	private TabInfo[] titles = new TabInfo[] {
			new TabInfo(R.string.tabmenu_common, R.drawable.tabmenu_title_bg,
					0),
			new TabInfo(R.string.tabmenu_setting, R.drawable.tabmenu_title_bg,
					1),
			new TabInfo(R.string.tabmenu_tool, R.drawable.tabmenu_title_bg, 2) };

	private TabInfo[] tabs_commen = new TabInfo[] {
			new TabInfo(R.string.pop_menu_bookmark_history,
					R.drawable.pop_menu_bookhistory, 0),
			new TabInfo(R.string.pop_menu_bookmark,
					R.drawable.pop_menu_bookmark, 1),
			new TabInfo(R.string.pop_menu_light, R.drawable.pop_menu_light, 2),
			new TabInfo(R.string.pop_menu_skin, R.drawable.pop_menu_skin, 3),
			new TabInfo(R.string.pop_menu_shareweibo,
					R.drawable.pop_menu_share, 4),
			new TabInfo(R.string.pop_menu_user_group,
					R.drawable.controll_user_group, 5),
			new TabInfo(R.string.pop_menu_exit, R.drawable.pop_menu_exit, 6) };

	private TabInfo[] tabs_setting = new TabInfo[] {
			new TabInfo(R.string.pop_menu_system, R.drawable.pop_menu_system, 0),
			new TabInfo(R.string.pop_menu_nopic, R.drawable.pop_menu_nopic, 1),
			new TabInfo(R.string.pop_menu_setting, R.drawable.pop_menu_setting,
					2),
			new TabInfo(R.string.pop_menu_set_city, R.drawable.pop_menu_tianqi,
					3),
			new TabInfo(R.string.pop_menu_downloadsetting,
					R.drawable.pop_menu_downloadsetting, 4) };

	/**
	 * Clicks report the grid position, not the third TabInfo value, so the listener receives 2 for
	 * downManager.
	 */
	private TabInfo[] tabs_tool = new TabInfo[] {
			new TabInfo(R.string.pop_menu_update, R.drawable.pop_menu_update, 0),
			new TabInfo(R.string.pop_menu_download_file, R.drawable.pop_menu_fav, 1),
			new TabInfo(R.string.pop_menu_downManager,
					R.drawable.pop_menu_download_manager, 3),
			new TabInfo(R.string.pop_menu_feekback,
					R.drawable.pop_menu_feekback, 2),
			new TabInfo(R.string.pop_menu_help, R.drawable.pop_menu_help, 4) };

	public LinearLayout mart_layout;
	public LinearLayout titleLayout;
	private Context mContext;

	private MenuBodyAdapter adapter_commen;
	private MenuBodyAdapter adapter_setting;
	private MenuBodyAdapter adapter_tool;

	private MenuBodyAdapter[] apapters;

	public MenuLayout(Context context, MenuItemListener menuItemListener) {
		super(context);
		this.menuItemListener = menuItemListener;
		// init does not read its adapter argument, which is still null here; the adapters are
		// created below and must exist before show or a title click.
		init(context, titles, apapters);

		adapter_commen = new MenuBodyAdapter(context, tabs_commen);
		adapter_setting = new MenuBodyAdapter(context, tabs_setting);
		adapter_tool = new MenuBodyAdapter(context, tabs_tool);

		apapters = new MenuBodyAdapter[]{adapter_commen, adapter_setting, adapter_tool};

	}

	private void init(Context context, TabInfo[] titles,
			MenuBodyAdapter[] apapters) {
		this.mContext = context;
		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.setBackgroundResource(SkinManager.getSkin().mtt_menu_bg);
		titleLayout = new LinearLayout(context);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		mart_layout = new LinearLayout(context);
		mart_layout.setOrientation(LinearLayout.VERTICAL);
		mart_layout.setBackgroundResource(SkinManager.getSkin().menu_line);
		// mart_layout is a full-width divider, 1 pixel high, drawn from the skin between the
		// titles and the grid.
		LinearLayout.LayoutParams lineLayout = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1);
		mart_layout.setLayoutParams(lineLayout);
		mart_layout.setPadding(0, 2, 0, 2);
		for (int i = 0; i < titles.length; i++) {

			TextView title = new TextView(context);
			// Weight 1 gives each title an equal share of the row width.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, 1);
			params.setMargins(1, 0, 1, 0);
			title.setLayoutParams(params);
			title.setGravity(Gravity.CENTER);
			// The tag is the tab index that onClick reads back.
			title.setTag(i);
			title.setTextSize(16);
			title.setTextColor(mContext.getResources()
					.getColor(R.color.white));
			title.setText(titles[i].name);
				title.setBackgroundDrawable(SkinManager.getSkin()
						.getTabmenu_title_bg());
			title.setOnClickListener(this);
			titleLayout.addView(title);
		}
		mLayout.addView(titleLayout);
		mLayout.addView(mart_layout);
		tabBody = (GridView) LayoutInflater.from(mContext).inflate(
				R.layout.menu_grid, null);
		tabBody.setOnItemClickListener(this);
		mLayout.addView(tabBody);
		// Replacing the content view lets updateUI rebuild the whole menu with the current skin's
		// resources.
		setContentView(mLayout);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
	}


	/**
	 * 更新 PopupWindow整个 UI
	 */
	public void updateUI() {
		// Creates a new title row and grid, so no title is selected and no adapter is attached
		// until show or a title click runs.
		init(mContext, titles, apapters);
	}

	public void setTabAdapter(MenuBodyAdapter bodyAdapter) {
		// Clears the selected state of every title; callers then select the title that matches the
		// new adapter.
		for (int i = 0, len = titleLayout.getChildCount(); i < len; i++) {
			titleLayout.getChildAt(i).setSelected(false);
		}
		// The adapter keeps this array reference, so a later setMenuDisable takes effect only on
		// the next call here.
		bodyAdapter.setMenu(disables);
		tabBody.setAdapter(bodyAdapter);
	}

	public void show(View parent) {
		this.update();
		// The menu always opens on the first tab.
		this.setTabAdapter(apapters[0]);
		titleLayout.getChildAt(0).setSelected(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		// Anchored to the bottom and raised by the toolbar_bottom dimension.
		this.showAtLocation(
				parent,
				Gravity.BOTTOM,
				0,
				mContext.getResources().getDimensionPixelOffset(
						R.dimen.toolbar_bottom));
	}

	public TabInfo[] getTabInfo(int selecting_tab){
		TabInfo[] tabInfos;
		switch (selecting_tab){
			// Any value other than 1 or 2, for example 5, falls through to the common tab.
			default:
			case 0:
				tabInfos = tabs_commen;
				break;
			case 1:
				tabInfos = tabs_setting;
				break;
			case 2:
				tabInfos = tabs_tool;
				break;
		}
		return tabInfos;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// Reset before showing; the grid lays out its items after this, so disabled entries are
		// matched against tab 0.
		sel = 0;
		super.showAtLocation(parent, gravity, x, y);
	}

	public void setMenuDisable(String[] s) {
		// Stored only; the adapters see the new array the next time setTabAdapter runs.
		disables = s;
	}

	public static class MenuBodyAdapter extends BaseAdapter {

		private Context mContext;

		/**
		 * Null until setMenu runs; MenuLayout calls setMenu before attaching each adapter.
		 */
		private String[] disables = null;

		public void setMenu(String[] s) {
			disables = s;
		}

		private TabInfo[] tab;

		public MenuBodyAdapter(Context context, TabInfo[] tab) {
			mContext = context;
			this.tab = tab;
		}

		@Override
		public int getCount() {
			return tab.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns a newly built view, not the TabInfo.
			return makeMenyBody(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private LinearLayout makeMenyBody(int position) {
			LinearLayout result = new LinearLayout(mContext);
			result.setOrientation(LinearLayout.VERTICAL);
			result.setGravity(Gravity.CENTER);
			result.setPadding(0, 7, 0, 7);

			TextView text = new TextView(mContext);
			text.setText(tab[position].name);
			text.setTextColor(mContext.getResources().getColor(
					R.color.white));
			text.setGravity(Gravity.CENTER);
			text.setSingleLine(true);
			text.setPadding(0, 5, 0, 5);

			ImageView img = new ImageView(mContext);
			img.setBackgroundResource(tab[position].bgId);
			// The icon goes above the label in the vertical layout.
			result.addView(img,
					new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT)));
			result.addView(text);

			// 被禁用的菜单项以 "标签页_位置" 标记
			for (int i = 0; i < disables.length; i++) {
				// "1_2" splits into ["1","2"] and matches only while sel is 1 and position is 2;
				// an entry without an underscore makes sel_position[1] throw.
				String[] sel_position = disables[i].split("_");
				if (sel_position[0].equals(String.valueOf(sel))
						&& sel_position[1].equals(String.valueOf(position))) {
					img.setEnabled(false);
					text.setTextColor(0xFF6B6B6B);
					result.setEnabled(false);

				}
			}
			// The background comes from the skin active when the item is built.
			result.setBackgroundDrawable(SkinManager.getSkin()
					.getMenu_Button_bg());
			return result;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is built on every call; convertView is never reused.
			return makeMenyBody(position);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {

		// Uses the same key format as the disabled list: tab 1, item 2 gives "1_2", and a match
		// suppresses the callback.
		String dis = sel + "_" + position;

		boolean b = true;
		for (int i = 0; i < disables.length; i++) {
			if (dis.equals(disables[i]))
				b = false;
		}
		if (b)
			menuItemListener.onClickPopupMenu(sel, position);
	}

	@Override
	public void onClick(View v) {
		// The tag holds the tab index, 0 to 2, set in init.
		final Integer pos = (Integer) v.getTag();
		sel = pos;
		// sel is set before the adapter is swapped so that the new grid greys out the right items.
		setTabAdapter(apapters[sel]);
		v.setSelected(true);
	}

}
