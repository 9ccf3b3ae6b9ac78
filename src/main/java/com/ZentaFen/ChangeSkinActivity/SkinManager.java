/*
 * Holds the browser's selectable skins and tracks which one is current through a static index that
 * is kept in the default shared preferences. initSkin must run first. It stores the Context that
 * the other methods later use for resources and preferences, restores the saved index (0 when none
 * is saved), and fills a static list in a fixed order, so a skin's position in the list is its
 * index. getSkin returns the entry at the current index. changeSkin moves the index, saves the
 * index and the skin name, then calls updateUI on MiniBrowser's instance. getStateListDrawable
 * turns a StateDrwable's state set and its two resource ids into a StateListDrawable, using the
 * STATES_* arrays declared at the end of the class.
 */
package com.ZentaFen.ChangeSkinActivity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.preference.PreferenceManager;

import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.R;
import com.MireZo.Model.StateDrwable;

import java.util.ArrayList;

/**
 * Every member is static, so the whole process shares one skin list, one current index and one
 * Context; the class has no instance state.
 */
public class SkinManager {

	/**
	 * Set by initSkin. changeSkin reads it for preferences and getStateListDrawable reads it for
	 * resources, so both throw a NullPointerException if initSkin has not run yet.
	 */
	static Context c;
	/**
	 * Position of the current skin in skins. setIndex and changeSkin store any int without a range
	 * check; a bad value only fails later, when getSkin reads the list.
	 */
	static int index;
	/**
	 * Starts empty. initSkin appends five skins in a fixed order and never clears the list, so a
	 * second initSkin call adds five more entries after the first five.
	 */
	static ArrayList<Skin> skins=new ArrayList<Skin>();
	/**
	 * Framework attribute ids used as view states. They feed the STATES_* arrays at the end of the
	 * class, which StateListDrawable compares with a view's current drawable state.
	 */
	static public int 	DRWABLE_STATE_PRESSED=android.R.attr.state_pressed,//按压状态
	DRWABLE_STATE_WINDOW_FOCUSED=android.R.attr.state_window_focused,//当前窗口焦点状态
	DRWABLE_STATE_FOCUSED=android.R.attr.state_focused,//焦点状态
	DRWABLE_STATE_SELECTED=android.R.attr.state_selected,//当前列表被选择
	DRWABLE_STATE_ENABLE=android.R.attr.state_enabled,//可用状态
	DRWABLE_STATE_EXPANDED=android.R.attr.state_expanded,//展开状态
	DRWABLE_STATE_CHECK=android.R.attr.state_checked,//ToggleButton被选择
	DRWABLE_STATE_PROGRESS=android.R.attr.progress;//进度状态
	
	/**
	 * Changes only the in-memory choice. Nothing is saved and no UI refresh is triggered;
	 * changeSkin does both.
	 */
	public static void setIndex(int new_index)
	{
		index=new_index;
	}
	/**
	 * Looks up the current skin by position. It throws IndexOutOfBoundsException when index is
	 * outside the list, including any call before initSkin has filled it. Example: after one
	 * initSkin call the list holds five skins, so index 4 returns skin_baifumei and index 5
	 * throws.
	 */
	public static Skin getSkin()
	{
		// Returns the shared Skin object itself, so any field a caller changes on it is seen by
		// every later getSkin call for that index.
		return skins.get(index);
	}
	
	/**
	 * Must be called before getSkin, changeSkin or getStateListDrawable, with a Context whose
	 * resources contain every drawable and color referenced below.
	 */
	public static void initSkin(Context context)
	{
		// Kept for later calls. The colors below, by contrast, are read from this context once,
		// here, and stored as plain ints.
		c=context;
		// Restores the choice that changeSkin saved under skin_index. When no entry exists, as on
		// a first run, the default 0 selects skin_dazhong.
		int skin_index=PreferenceManager.getDefaultSharedPreferences(context).getInt("skin_index", 0);
		// Only the index is set at this point. The list is filled further down, so getSkin cannot
		// be used until this method returns.
		setIndex(skin_index);
		// First skin, index 0. Its fields hold drawable resource ids, color ints resolved right
		// away, or StateDrwable pairs for backgrounds that change with view state.
		Skin skin_dazhong=new Skin();
		skin_dazhong.background=R.drawable.bg_ygjs;
		skin_dazhong.backword_img=R.drawable.controlbar_backword;
		// getColor turns the color resource into its ARGB int now. The color fields therefore
		// carry final values, while image fields such as background carry resource ids that
		// callers still have to resolve.
		skin_dazhong.text_color=context.getResources().getColor(R.color.white);
		skin_dazhong.title_color=context.getResources().getColor(R.color.white);
		skin_dazhong.other_tex_color=context.getResources().getColor(R.color.white);
		skin_dazhong.city_color=context.getResources().getColor(R.color.black);
		skin_dazhong.menu_line=R.drawable.dackgray;
		skin_dazhong.bottom_text_color=context.getResources().getColor(R.color.white);
		// Uses framework Color constants directly rather than the app's color resources.
		skin_dazhong.dialog_btn_text_clolor=Color.BLACK;
		skin_dazhong.classify_color=Color.GREEN;
		skin_dazhong.forward_img=R.drawable.controlbar_forward;
		skin_dazhong.fullbar=R.drawable.fullbar_out_pressed;
		skin_dazhong.fullbar_normal=R.drawable.fullbar_out_normal;
		// Display name. changeSkin saves the name of the chosen skin under skin_name alongside its
		// index.
		skin_dazhong.name="大众脸";
		skin_dazhong.pause_img=R.drawable.controlbar_pause;
		skin_dazhong.refresh_img=R.drawable.controlbar_referesh;
		skin_dazhong.top_bg=R.drawable.top_bg;
		// One of the two ids is the framework transparent color. getStateListDrawable resolves
		// both ids through Resources.getDrawable, which accepts a color resource and returns a
		// color drawable for it.
		skin_dazhong.textbutton_bg=new StateDrwable(STATES_PRESSED,android.R.color.transparent,R.drawable.textbutton_bg_pressed);
		skin_dazhong.buttom_bg=R.drawable.buttom_bg;
		skin_dazhong.tabmenu_title_now=R.drawable.tabmenu_title_now;
		// Paired with STATES_CHECK, so the drawable built from it shows the image held in its
		// pressed field while the view is checked, and the normal image otherwise.
		skin_dazhong.checkbox=new StateDrwable(STATES_CHECK,R.drawable.checkbox_normal,R.drawable.checkbox_checked);
		// Pressed-state pair. Most StateDrwable fields in every skin use STATES_PRESSED, so they
		// switch image only while the view is held down.
		skin_dazhong.btn=new StateDrwable(STATES_PRESSED,R.drawable.btn_normal,R.drawable.btn_pressed);
		skin_dazhong.expand_title_bg=new StateDrwable(STATES_PRESSED,R.drawable.navi_title_bg,R.drawable.navi_title_bg_pressed);
		skin_dazhong.download_over=R.drawable.download_over;
		skin_dazhong.downloading=R.drawable.downloading;
		skin_dazhong.nine_item_bg=new StateDrwable(STATES_PRESSED,R.drawable.grid_item_bg,R.drawable.item_pressed);
		skin_dazhong.custom_add=R.drawable.custom_add;
		skin_dazhong.placepic=R.drawable.placepic;
		skin_dazhong.file_file=R.drawable.file_file;
		skin_dazhong.file_apk=R.drawable.file_apk;
		skin_dazhong.file_pic=R.drawable.file_pic;
		skin_dazhong.file_doc=R.drawable.file_doc;
		skin_dazhong.file_unknow=R.drawable.file_unknow;
		skin_dazhong.link_bg=new StateDrwable(STATES_PRESSED,R.drawable.gj_item_bg,R.drawable.item_pressed);
		skin_dazhong.dialog_button=R.drawable.btn;
		skin_dazhong.tianqi_layout=R.drawable.item_pressed;
		skin_dazhong.text_ad_bg=R.drawable.text_ad_bg;
		skin_dazhong.ad_line_bg=R.drawable.ad_line_bg;
		// Another checked-state pair. The web title background follows the view's checked state,
		// not its pressed state.
		skin_dazhong.web_title_bg=new StateDrwable(STATES_CHECK,R.drawable.web_title_bg_normal,R.drawable.web_title_bg_checked);
		skin_dazhong.mtt_menu_bg=R.drawable.mtt_menu_bg;
		// STATES_SELECT_ENABLE lists two states, and StateListDrawable needs both of them present.
		// A tab that is selected but disabled therefore falls through to the empty catch-all set
		// and shows the normal image.
		skin_dazhong.tabmenu_title_bg=new StateDrwable(STATES_SELECT_ENABLE,R.drawable.tabmenu_title_trans,R.drawable.tabmenu_title_now);
		skin_dazhong.popu_menu_item_bg=R.drawable.controlbar_button_background;
		skin_dazhong.controlbar_home=R.drawable.controlbar_home;
		skin_dazhong.controlbar_menu=R.drawable.controlbar_menu;
		skin_dazhong.controlbar_muli=R.drawable.controlbar_muli;
		skin_dazhong.book_button_bg=new StateDrwable(STATES_PRESSED,R.drawable.book_bg_normal,R.drawable.book_bg_pressed);
		skin_dazhong.open_url_button_bg=new StateDrwable(STATES_PRESSED,R.drawable.open_url_btn_unselect,R.drawable.open_url_btn_select);
		skin_dazhong.tabpage_bg=R.drawable.tabpage_bg;
		skin_dazhong.controlbar_forward_disable=R.drawable.controlbar_forward_disable;
		skin_dazhong.controlbar_backward_disable=R.drawable.controlbar_backward_disable;
		skin_dazhong.controlbar_refresh_disable=R.drawable.controlbar_referesh_disable;
		skin_dazhong.user_group_bg=new StateDrwable(STATES_PRESSED,R.drawable.user_classify_false_btn,R.drawable.user_classify_true_btn);
		skin_dazhong.news_item_bg=new StateDrwable(STATES_PRESSED,R.drawable.news_false_btn,R.drawable.news_true_btn);
		skin_dazhong.news_out_bg=R.drawable.news_out_bg;
		skin_dazhong.url_input_bg=R.drawable.input_bg;
		skin_dazhong.url_input_top_bg=R.drawable.url_input_top;
		skin_dazhong.web_title_add_bg=new StateDrwable(STATES_PRESSED,R.drawable.more_btn_false_bg,R.drawable.more_btn_true_bg);
		skin_dazhong.page_url_bg=R.drawable.page_url_bg;
		skin_dazhong.expand_title_shouqi=R.drawable.navi_title_shouqi;
		skin_dazhong.expand_title_zhankai=R.drawable.navi_title_zkai;
		skin_dazhong.bg_dialog=R.drawable.bg_dialog;
		skin_dazhong.dialog_top=R.drawable.dialog_top;
		skin_dazhong.settings_trigger=new StateDrwable(STATES_SELECT_ENABLE,R.drawable.settings_trigger_off,R.drawable.settings_trigger_on);
		skin_dazhong.rating_bar=new StateDrwable(STATES_PROGRESS,R.drawable.rating_unselect,R.drawable.rating_select);
		skin_dazhong.dialog_btn_left=new StateDrwable(STATES_PRESSED,R.drawable.dialog_btn_normal_left,R.drawable.dialog_btn_left_pressed);
		skin_dazhong.dialog_btn_right=new StateDrwable(STATES_PRESSED,R.drawable.dialog_btn_normal_right_,R.drawable.dialog_btn_pressed_right);
		skin_dazhong.page_input_bg=R.drawable.page_input_bg;
		skin_dazhong.page_url_btn=new StateDrwable(STATES_PRESSED,R.drawable.page_btn_normal,R.drawable.page_btn_pressed);
		// A plain resource id that reuses the normal button image; unlike btn, it has no pressed
		// variant.
		skin_dazhong.text_item_bg=R.drawable.btn_normal;
		skin_dazhong.url_clean_x=R.drawable.url_clear_x;
		skin_dazhong.expand_title_himg=R.drawable.navi_title_image;
		skin_dazhong.search_himg=R.drawable.search_icon;
		skin_dazhong.url_himg=R.drawable.url_hint_icon;
		// Built from the same ids as textbutton_bg, but as a separate StateDrwable object.
		skin_dazhong.menu_pressed=new StateDrwable(STATES_PRESSED,android.R.color.transparent,R.drawable.textbutton_bg_pressed);
		skin_dazhong.page_select=R.drawable.pageselect;
		skin_dazhong.page_unselect=R.drawable.pageunselect;
		// Second skin, index 1. It uses resources with the _nandiaosi suffix, and reuses a few of
		// the first skin's unsuffixed ones.
		Skin skin_nandiaosi=new Skin();
		skin_nandiaosi.background=R.drawable.bg_ygjs_nandiaosi;
		skin_nandiaosi.backword_img=R.drawable.controlbar_backword_nandiaosi;
		// Main and other text are black here, while title and bottom text stay white as in
		// skin_dazhong.
		skin_nandiaosi.text_color=context.getResources().getColor(R.color.black);
		skin_nandiaosi.title_color=context.getResources().getColor(R.color.white);
		skin_nandiaosi.other_tex_color=context.getResources().getColor(R.color.black);
		skin_nandiaosi.city_color=context.getResources().getColor(R.color.black);
		skin_nandiaosi.menu_line=R.drawable.dackgray;
		skin_nandiaosi.bottom_text_color=context.getResources().getColor(R.color.white);
		skin_nandiaosi.classify_color=Color.GREEN;
		skin_nandiaosi.dialog_btn_text_clolor=Color.BLACK;
		skin_nandiaosi.forward_img=R.drawable.controlbar_forward_nandiaosi;
		skin_nandiaosi.fullbar=R.drawable.fullbar_out_pressed_nandiaosi;
		skin_nandiaosi.fullbar_normal=R.drawable.fullbar_out_normal_nandiaosi;
		skin_nandiaosi.name="男屌丝";
		skin_nandiaosi.pause_img=R.drawable.controlbar_pause_nandiaosi;
		skin_nandiaosi.refresh_img=R.drawable.controlbar_referesh_nandiaosi;
		skin_nandiaosi.top_bg=R.drawable.top_bg_nandiaosi;
		// The framework transparent id appears here as it does in the first skin; only the pressed
		// image is specific to this skin.
		skin_nandiaosi.textbutton_bg=new StateDrwable(STATES_PRESSED,android.R.color.transparent,R.drawable.textbutton_bg_pressed_nandiaosi);
		skin_nandiaosi.buttom_bg=R.drawable.buttom_bg_nandiaosi;
		skin_nandiaosi.tabmenu_title_now=R.drawable.tabmenu_title_now_nandiaosi;
		skin_nandiaosi.checkbox=new StateDrwable(STATES_CHECK,R.drawable.checkbox_normal_nandiaosi,R.drawable.checkbox_checked_nandiaosi);
		skin_nandiaosi.btn=new StateDrwable(STATES_PRESSED,R.drawable.btn_normal_nandiaosi,R.drawable.btn_pressed_nandiaosi);
		skin_nandiaosi.expand_title_bg=new StateDrwable(STATES_PRESSED,R.drawable.navi_title_bg_nandiaosi,R.drawable.navi_title_bg_pressed_nandiaosi);
		skin_nandiaosi.download_over=R.drawable.download_over_nandiaosi;
		skin_nandiaosi.downloading=R.drawable.downloading_nandiaosi;
		skin_nandiaosi.nine_item_bg=new StateDrwable(STATES_PRESSED,R.drawable.grid_item_bg_nandiaosi,R.drawable.item_pressed_nandiaosi);
		skin_nandiaosi.custom_add=R.drawable.custom_add_nandiaosi;
		skin_nandiaosi.placepic=R.drawable.placepic_nandiaosi;
		skin_nandiaosi.file_file=R.drawable.file_file_nandiaosi;
		skin_nandiaosi.file_apk=R.drawable.file_apk_nandiaosi;
		skin_nandiaosi.file_pic=R.drawable.file_pic_nandiaosi;
		skin_nandiaosi.file_doc=R.drawable.file_doc_nandiaosi;
		skin_nandiaosi.file_unknow=R.drawable.file_unknow_nandiaosi;
		skin_nandiaosi.link_bg=new StateDrwable(STATES_PRESSED,R.drawable.gj_item_bg_nandiaosi,R.drawable.item_pressed_nandiaosi);
		// All five skins built in this method point dialog_button at the same R.drawable.btn.
		skin_nandiaosi.dialog_button=R.drawable.btn;
		skin_nandiaosi.tianqi_layout=R.drawable.item_pressed_nandiaosi;
		skin_nandiaosi.text_ad_bg=R.drawable.text_ad_bg_nandiaosi;
		skin_nandiaosi.ad_line_bg=R.drawable.ad_line_bg_nandiaosi;
		skin_nandiaosi.web_title_bg=new StateDrwable(STATES_CHECK,R.drawable.web_title_bg_normal_nandiaosi,R.drawable.web_title_bg_checked_nandiaosi);
		skin_nandiaosi.mtt_menu_bg=R.drawable.mtt_menu_bg_nandiaosi;
		skin_nandiaosi.tabmenu_title_bg=new StateDrwable(STATES_SELECT_ENABLE,R.drawable.tabmenu_title_trans_nandiaosi,R.drawable.tabmenu_title_now_nandiaosi);
		// popu_menu_item_bg is the same controlbar_button_background in all five skins.
		skin_nandiaosi.popu_menu_item_bg=R.drawable.controlbar_button_background;
		skin_nandiaosi.controlbar_home=R.drawable.controlbar_home_nandiaosi;
		skin_nandiaosi.controlbar_menu=R.drawable.controlbar_menu_nandiaosi;
		skin_nandiaosi.controlbar_muli=R.drawable.controlbar_muli_nandiaosi;
		skin_nandiaosi.book_button_bg=new StateDrwable(STATES_PRESSED,R.drawable.book_bg_normal_nandiaosi,R.drawable.book_bg_pressed_nandiaosi);
		skin_nandiaosi.open_url_button_bg=new StateDrwable(STATES_PRESSED,R.drawable.open_url_btn_unselect_nandiaosi,R.drawable.open_url_btn_select_nandiaosi);
		skin_nandiaosi.tabpage_bg=R.drawable.tabpage_bg_nandiaosi;
		skin_nandiaosi.controlbar_forward_disable=R.drawable.controlbar_forward_disable_nandiaosi;
		skin_nandiaosi.controlbar_backward_disable=R.drawable.controlbar_backward_disable_nandiaosi;
		skin_nandiaosi.controlbar_refresh_disable=R.drawable.controlbar_referesh_disable_nandiaosi;
		skin_nandiaosi.user_group_bg=new StateDrwable(STATES_PRESSED,R.drawable.user_classify_false_btn_nandiaosi,R.drawable.user_classify_true_btn_nandiaosi);
		skin_nandiaosi.news_item_bg=new StateDrwable(STATES_PRESSED,R.drawable.news_false_btn_nandiaosi,R.drawable.news_true_btn_nandiaosi);
		skin_nandiaosi.news_out_bg=R.drawable.news_out_bg_nandiaosi;
		skin_nandiaosi.url_input_bg=R.drawable.input_bg_nandiaosi;
		skin_nandiaosi.url_input_top_bg=R.drawable.url_input_top_nandiaosi;
		skin_nandiaosi.web_title_add_bg=new StateDrwable(STATES_PRESSED,R.drawable.more_btn_false_bg_nandiaosi,R.drawable.more_btn_true_bg_nandiaosi);
		skin_nandiaosi.page_url_bg=R.drawable.page_url_bg_nandiaosi;
		skin_nandiaosi.expand_title_shouqi=R.drawable.navi_title_shouqi_nandiaosi;
		skin_nandiaosi.expand_title_zhankai=R.drawable.navi_title_zkai_nandiaosi;
		skin_nandiaosi.bg_dialog=R.drawable.bg_dialog_nandiaosi;
		skin_nandiaosi.dialog_top=R.drawable.dialog_top_nandiaosi;
		skin_nandiaosi.settings_trigger=new StateDrwable(STATES_SELECT_ENABLE,R.drawable.settings_trigger_off_nandiaosi,R.drawable.settings_trigger_on_nandiaosi);
		skin_nandiaosi.rating_bar=new StateDrwable(STATES_PROGRESS,R.drawable.rating_unselect_nandiaosi,R.drawable.rating_select_nandiaosi);
		skin_nandiaosi.dialog_btn_left=new StateDrwable(STATES_PRESSED,R.drawable.dialog_btn_normal_left_nandiaosi,R.drawable.dialog_btn_pressed_left_nandiaosi);
		skin_nandiaosi.dialog_btn_right=new StateDrwable(STATES_PRESSED,R.drawable.dialog_btn_normal_right_nandiaosi,R.drawable.dialog_btn_pressed_right_nandiaosi);
		skin_nandiaosi.page_input_bg=R.drawable.page_input_bg_nandiaosi;
		skin_nandiaosi.page_url_btn=new StateDrwable(STATES_PRESSED,R.drawable.page_btn_normal_nandiaosi,R.drawable.page_btn_pressed_nandiaosi);
		skin_nandiaosi.text_item_bg=R.drawable.btn_normal_nandiaosi;
		// Reuses the unsuffixed url_clear_x of skin_dazhong; the last three skins each set their
		// own image.
		skin_nandiaosi.url_clean_x=R.drawable.url_clear_x;
		skin_nandiaosi.expand_title_himg=R.drawable.navi_title_image_nandiaosi;
		skin_nandiaosi.search_himg=R.drawable.search_icon_nandiaosi;
		skin_nandiaosi.url_himg=R.drawable.url_hint_icon_nandiaosi;
		skin_nandiaosi.menu_pressed=new StateDrwable(STATES_PRESSED,android.R.color.transparent,R.drawable.textbutton_bg_pressed_nandiaosi);
		skin_nandiaosi.page_select=R.drawable.pageselect_nandiaosi;
		skin_nandiaosi.page_unselect=R.drawable.pageunselect_nandiaosi;
		// Third skin, index 2, with resources suffixed _gaoshuaifu.
		Skin skin_gaoshuaifu=new Skin();
		skin_gaoshuaifu.background=R.drawable.bg_ygjs_gaoshuaifu;
		skin_gaoshuaifu.backword_img=R.drawable.controlbar_backword_gaoshuaifu;
		skin_gaoshuaifu.text_color=context.getResources().getColor(R.color.white);
		skin_gaoshuaifu.title_color=context.getResources().getColor(R.color.white);
		skin_gaoshuaifu.other_tex_color=context.getResources().getColor(R.color.white);
		skin_gaoshuaifu.city_color=context.getResources().getColor(R.color.black);
		// menu_line receives a color value resolved from the framework transparent color, where
		// the first two skins store a drawable resource id in the same field.
		skin_gaoshuaifu.menu_line=context.getResources().getColor(android.R.color.transparent);
		skin_gaoshuaifu.bottom_text_color=context.getResources().getColor(R.color.white);
		skin_gaoshuaifu.dialog_btn_text_clolor=Color.BLACK;
		skin_gaoshuaifu.classify_color=Color.GREEN;
		skin_gaoshuaifu.forward_img=R.drawable.controlbar_forward_gaoshuaifu;
		skin_gaoshuaifu.fullbar=R.drawable.fullbar_out_pressed_gaoshuaifu;
		skin_gaoshuaifu.fullbar_normal=R.drawable.fullbar_out_normal_gaoshuaifu;
		skin_gaoshuaifu.name="高帅富";
		skin_gaoshuaifu.pause_img=R.drawable.controlbar_pause_gaoshuaifu;
		skin_gaoshuaifu.refresh_img=R.drawable.controlbar_referesh_gaoshuaifu;
		skin_gaoshuaifu.top_bg=R.drawable.top_bg_gaoshuaifu;
		skin_gaoshuaifu.textbutton_bg=new StateDrwable(STATES_PRESSED,android.R.color.transparent,R.drawable.textbutton_bg_pressed_gaoshuaifu);
		skin_gaoshuaifu.buttom_bg=R.drawable.buttom_bg_gaoshuaifu;
		skin_gaoshuaifu.tabmenu_title_now=R.drawable.tabmenu_title_now_gaoshuaifu;
		skin_gaoshuaifu.checkbox=new StateDrwable(STATES_CHECK,R.drawable.checkbox_normal_gaoshuaifu,R.drawable.checkbox_checked_gaoshuaifu);
		skin_gaoshuaifu.btn=new StateDrwable(STATES_PRESSED,R.drawable.btn_normal_gaoshuaifu,R.drawable.btn_pressed_gaoshuaifu);
		skin_gaoshuaifu.expand_title_bg=new StateDrwable(STATES_PRESSED,R.drawable.navi_title_bg_gaoshuaifu,R.drawable.navi_title_bg_pressed_gaoshuaifu);
		// download_over and downloading reuse the unsuffixed images here and in the last two
		// skins; only skin_nandiaosi has its own.
		skin_gaoshuaifu.download_over=R.drawable.download_over;
		skin_gaoshuaifu.downloading=R.drawable.downloading;
		skin_gaoshuaifu.nine_item_bg=new StateDrwable(STATES_PRESSED,R.drawable.grid_item_bg_gaoshuaifu,R.drawable.item_pressed_gaoshuaifu);
		skin_gaoshuaifu.custom_add=R.drawable.custom_add_gaoshuaifu;
		skin_gaoshuaifu.placepic=R.drawable.placepic_gaoshuaifu;
		skin_gaoshuaifu.file_file=R.drawable.file_file_gaoshuaifu;
		skin_gaoshuaifu.file_apk=R.drawable.file_apk_gaoshuaifu;
		skin_gaoshuaifu.file_pic=R.drawable.file_pic_gaoshuaifu;
		skin_gaoshuaifu.file_doc=R.drawable.file_doc_gaoshuaifu;
		skin_gaoshuaifu.file_unknow=R.drawable.file_unknow_gaoshuaifu;
		skin_gaoshuaifu.link_bg=new StateDrwable(STATES_PRESSED,R.drawable.gj_item_bg_gaoshuaifu,R.drawable.item_pressed_gaoshuaifu);
		skin_gaoshuaifu.dialog_button=R.drawable.btn;
		skin_gaoshuaifu.tianqi_layout=R.drawable.item_pressed_gaoshuaifu;
		skin_gaoshuaifu.text_ad_bg=R.drawable.text_ad_bg_gaoshuaifu;
		skin_gaoshuaifu.ad_line_bg=R.drawable.ad_line_bg_gaoshuaifu;
		skin_gaoshuaifu.web_title_bg=new StateDrwable(STATES_CHECK,R.drawable.web_title_bg_normal_gaoshuaifu,R.drawable.web_title_bg_checked_gaoshuaifu);
		skin_gaoshuaifu.mtt_menu_bg=R.drawable.mtt_menu_bg_gaoshuaifu;
		// The first image id is the shared tabmenu_title_trans, which the last two skins also use.
		skin_gaoshuaifu.tabmenu_title_bg=new StateDrwable(STATES_SELECT_ENABLE,R.drawable.tabmenu_title_trans,R.drawable.tabmenu_title_now_gaoshuaifu);
		skin_gaoshuaifu.popu_menu_item_bg=R.drawable.controlbar_button_background;
		skin_gaoshuaifu.controlbar_home=R.drawable.controlbar_home_gaoshuaifu;
		skin_gaoshuaifu.controlbar_menu=R.drawable.controlbar_menu_gaoshuaifu;
		skin_gaoshuaifu.controlbar_muli=R.drawable.controlbar_muli_gaoshuaifu;
		skin_gaoshuaifu.book_button_bg=new StateDrwable(STATES_PRESSED,R.drawable.book_bg_normal_gaoshuaifu,R.drawable.book_bg_pressed_gaoshuaifu);
		// open_url_button_bg reuses skin_dazhong's unsuffixed pair of images.
		skin_gaoshuaifu.open_url_button_bg=new StateDrwable(STATES_PRESSED,R.drawable.open_url_btn_unselect,R.drawable.open_url_btn_select);
		skin_gaoshuaifu.tabpage_bg=R.drawable.tabpage_bg_gaoshuaifu;
		skin_gaoshuaifu.controlbar_forward_disable=R.drawable.controlbar_forward_disable_gaoshuaifu;
		skin_gaoshuaifu.controlbar_backward_disable=R.drawable.controlbar_backward_disable_gaoshuaifu;
		skin_gaoshuaifu.controlbar_refresh_disable=R.drawable.controlbar_referesh_disable_gaoshuaifu;
		skin_gaoshuaifu.user_group_bg=new StateDrwable(STATES_PRESSED,R.drawable.user_classify_false_btn_gaoshuaifu,R.drawable.user_classify_true_btn_gaoshuaifu);
		skin_gaoshuaifu.news_item_bg=new StateDrwable(STATES_PRESSED,R.drawable.news_false_btn_gaoshuaifu,R.drawable.news_true_btn_gaoshuaifu);
		skin_gaoshuaifu.news_out_bg=R.drawable.news_out_bg_gaoshuaifu;
		skin_gaoshuaifu.url_input_bg=R.drawable.input_bg_gaoshuaifu;
		skin_gaoshuaifu.url_input_top_bg=R.drawable.url_input_top_gaoshuaifu;
		skin_gaoshuaifu.web_title_add_bg=new StateDrwable(STATES_PRESSED,R.drawable.more_btn_false_bg_gaoshuaifu,R.drawable.more_btn_true_bg_gaoshuaifu);
		skin_gaoshuaifu.page_url_bg=R.drawable.page_url_bg_gaoshuaifu;
		skin_gaoshuaifu.expand_title_shouqi=R.drawable.navi_title_shouqi_gaoshuaifu;
		skin_gaoshuaifu.expand_title_zhankai=R.drawable.navi_title_zkai_gaoshuaifu;
		skin_gaoshuaifu.bg_dialog=R.drawable.bg_dialog_gaoshuaifu;
		// dialog_top holds the framework transparent color id, not an app drawable, so resolving
		// it as a resource yields a transparent color; skin_baifumei does the same.
		skin_gaoshuaifu.dialog_top=android.R.color.transparent;
		skin_gaoshuaifu.settings_trigger=new StateDrwable(STATES_SELECT_ENABLE,R.drawable.settings_trigger_off_gaoshuaifu,R.drawable.settings_trigger_on_gaoshuaifu);
		skin_gaoshuaifu.rating_bar=new StateDrwable(STATES_PROGRESS,R.drawable.rating_unselect_gaoshuaifu,R.drawable.rating_select_gaoshuaifu);
		skin_gaoshuaifu.dialog_btn_left=new StateDrwable(STATES_PRESSED,R.drawable.dialog_btn_normal_left_gaoshuaifu,R.drawable.dialog_btn_left_pressed_gaoshuaifu);
		skin_gaoshuaifu.dialog_btn_right=new StateDrwable(STATES_PRESSED,R.drawable.dialog_btn_normal_right_gaoshuaifu,R.drawable.dialog_btn_pressed_right_gaoshuaifu);
		skin_gaoshuaifu.page_input_bg=R.drawable.page_input_bg_gaoshuaifu;
		skin_gaoshuaifu.page_url_btn=new StateDrwable(STATES_PRESSED,R.drawable.page_btn_normal_gaoshuaifu,R.drawable.page_btn_pressed_gaoshuaifu);
		// text_item_bg uses a pressed-item image here, where the first two skins use the normal
		// button image.
		skin_gaoshuaifu.text_item_bg=R.drawable.item_pressed_gaoshuaifu;
		skin_gaoshuaifu.url_clean_x=R.drawable.url_clear_x_gaoshuaifu;
		skin_gaoshuaifu.expand_title_himg=R.drawable.navi_title_image_gaoshuaifu;
		skin_gaoshuaifu.search_himg=R.drawable.search_icon_gaoshuaifu;
		skin_gaoshuaifu.url_himg=R.drawable.url_hint_icon_gaoshuaifu;
		skin_gaoshuaifu.menu_pressed=new StateDrwable(STATES_PRESSED,android.R.color.transparent,R.drawable.textbutton_bg_pressed_gaoshuaifu);
		skin_gaoshuaifu.page_select=R.drawable.pageselect_gaoshuaifu;
		skin_gaoshuaifu.page_unselect=R.drawable.pageunselect_gaoshuaifu;

		// Fourth skin, index 3, with resources suffixed _nvdiaosi.
		Skin skin_nvdiaosi=new Skin();
		skin_nvdiaosi.background=R.drawable.bg_ygjs_nvdiaosi;
		skin_nvdiaosi.backword_img=R.drawable.controlbar_backword_nvdiaosi;
		skin_nvdiaosi.text_color=context.getResources().getColor(R.color.black);
		// The title color and classify_color both come from the app's pink color resource.
		skin_nvdiaosi.title_color=context.getResources().getColor(R.color.pink);
		skin_nvdiaosi.other_tex_color=context.getResources().getColor(R.color.white);
		skin_nvdiaosi.classify_color=context.getResources().getColor(R.color.pink);
		skin_nvdiaosi.city_color=context.getResources().getColor(R.color.black);
		skin_nvdiaosi.menu_line=context.getResources().getColor(android.R.color.transparent);
		skin_nvdiaosi.bottom_text_color=context.getResources().getColor(R.color.white);
		skin_nvdiaosi.dialog_btn_text_clolor=Color.BLACK;
		skin_nvdiaosi.forward_img=R.drawable.controlbar_forward_nvdiaosi;
		skin_nvdiaosi.fullbar=R.drawable.fullbar_out_pressed_nvdiaosi;
		skin_nvdiaosi.fullbar_normal=R.drawable.fullbar_out_normal_nvdiaosi;
		skin_nvdiaosi.name="女屌丝";
		skin_nvdiaosi.pause_img=R.drawable.controlbar_pause_nvdiaosi;
		skin_nvdiaosi.refresh_img=R.drawable.controlbar_referesh_nvdiaosi;
		skin_nvdiaosi.top_bg=R.drawable.top_bg_nvdiaosi;
		skin_nvdiaosi.textbutton_bg=new StateDrwable(STATES_PRESSED,android.R.color.transparent,R.drawable.textbutton_bg_pressed_nvdiaosi);
		skin_nvdiaosi.buttom_bg=R.drawable.buttom_bg_nvdiaosi;
		skin_nvdiaosi.tabmenu_title_now=R.drawable.tabmenu_title_now_nvdiaosi;
		skin_nvdiaosi.checkbox=new StateDrwable(STATES_CHECK,R.drawable.checkbox_normal_nvdiaosi,R.drawable.checkbox_checked_nvdiaosi);
		skin_nvdiaosi.btn=new StateDrwable(STATES_PRESSED,R.drawable.btn_normal_nvdiaosi,R.drawable.btn_pressed_nvdiaosi);
		skin_nvdiaosi.expand_title_bg=new StateDrwable(STATES_PRESSED,R.drawable.navi_title_bg_nvdiaosi,R.drawable.navi_title_bg_pressed_nvdiaosi);
		skin_nvdiaosi.download_over=R.drawable.download_over;
		skin_nvdiaosi.downloading=R.drawable.downloading;
		skin_nvdiaosi.nine_item_bg=new StateDrwable(STATES_PRESSED,R.drawable.grid_item_bg_nvdiaosi,R.drawable.item_pressed_nvdiaosi);
		skin_nvdiaosi.custom_add=R.drawable.custom_add_nvdiaosi;
		skin_nvdiaosi.placepic=R.drawable.placepic_nvdiaosi;
		skin_nvdiaosi.file_file=R.drawable.file_file_nvdiaosi;
		skin_nvdiaosi.file_apk=R.drawable.file_apk_nvdiaosi;
		skin_nvdiaosi.file_pic=R.drawable.file_pic_nvdiaosi;
		skin_nvdiaosi.file_doc=R.drawable.file_doc_nvdiaosi;
		skin_nvdiaosi.file_unknow=R.drawable.file_unknow_nvdiaosi;
		// The link background pairs the gj_item_bg images instead of using item_pressed as the
		// pressed image.
		skin_nvdiaosi.link_bg=new StateDrwable(STATES_PRESSED,R.drawable.gj_item_bg_normal_nvdiaosi,R.drawable.gj_item_bg_nvdiaosi);
		skin_nvdiaosi.dialog_button=R.drawable.btn;
		skin_nvdiaosi.tianqi_layout=R.drawable.tianqi_bg_nvdiaosi;
		skin_nvdiaosi.text_ad_bg=R.drawable.text_ad_bg_nvdiaosi;
		// ad_line_bg is the framework transparent color id, as it is in skin_baifumei.
		skin_nvdiaosi.ad_line_bg=android.R.color.transparent;
		skin_nvdiaosi.web_title_bg=new StateDrwable(STATES_CHECK,R.drawable.web_title_bg_normal_nvdiaosi,R.drawable.web_title_bg_checked_nvdiaosi);
		skin_nvdiaosi.mtt_menu_bg=R.drawable.mtt_menu_bg_nvdiaosi;
		skin_nvdiaosi.tabmenu_title_bg=new StateDrwable(STATES_SELECT_ENABLE,R.drawable.tabmenu_title_trans,R.drawable.tabmenu_title_now_nvdiaosi);
		skin_nvdiaosi.popu_menu_item_bg=R.drawable.controlbar_button_background;
		skin_nvdiaosi.controlbar_home=R.drawable.controlbar_home_nvdiaosi;
		skin_nvdiaosi.controlbar_menu=R.drawable.controlbar_menu_nvdiaosi;
		skin_nvdiaosi.controlbar_muli=R.drawable.controlbar_muli_nvdiaosi;
		skin_nvdiaosi.book_button_bg=new StateDrwable(STATES_PRESSED,R.drawable.book_bg_normal_nvdiaosi,R.drawable.book_bg_pressed_nvdiaosi);
		skin_nvdiaosi.open_url_button_bg=new StateDrwable(STATES_PRESSED,R.drawable.open__unselect_nvdiaosi,R.drawable.url_btn_select_nvdiaosi);
		skin_nvdiaosi.tabpage_bg=R.drawable.tabpage_bg_nvdiaosi;
		skin_nvdiaosi.controlbar_forward_disable=R.drawable.controlbar_forward_disable_nvdiaosi;
		skin_nvdiaosi.controlbar_backward_disable=R.drawable.controlbar_backward_disable_nvdiaosi;
		skin_nvdiaosi.controlbar_refresh_disable=R.drawable.controlbar_referesh_disable_nvdiaosi;
		skin_nvdiaosi.user_group_bg=new StateDrwable(STATES_PRESSED,R.drawable.user_classify_false_btn_nvdiaosi,R.drawable.user_classify_true_btn_nvdiaosi);
		skin_nvdiaosi.news_item_bg=new StateDrwable(STATES_PRESSED,R.drawable.news_false_btn_nvdiaosi,R.drawable.news_true_btn_nvdiaosi);
		skin_nvdiaosi.news_out_bg=R.drawable.news_out_bg_nvdiaosi;
		skin_nvdiaosi.url_input_bg=R.drawable.input_bg_nvdiaosi;
		skin_nvdiaosi.url_input_top_bg=R.drawable.url_input_top_nvdiaosi;
		skin_nvdiaosi.web_title_add_bg=new StateDrwable(STATES_PRESSED,R.drawable.more_btn_false_bg_nvdiaosi,R.drawable.more_btn_true_bg_nvdiaosi);
		skin_nvdiaosi.page_url_bg=R.drawable.page_url_bg_nvdiaosi;
		skin_nvdiaosi.expand_title_shouqi=R.drawable.navi_title_shouqi_nvdiaosi;
		skin_nvdiaosi.expand_title_zhankai=R.drawable.navi_title_zkai_nvdiaosi;
		skin_nvdiaosi.bg_dialog=R.drawable.bg_dialog_nvdiaosi;
		skin_nvdiaosi.dialog_top=R.drawable.dialog_top_nvdiaosi;
		skin_nvdiaosi.settings_trigger=new StateDrwable(STATES_SELECT_ENABLE,R.drawable.settings_trigger_off_nvdiaosi,R.drawable.settings_trigger_on_nvdiaosi);
		skin_nvdiaosi.rating_bar=new StateDrwable(STATES_PROGRESS,R.drawable.rating_unselect_nvdiaosi,R.drawable.rating_select_nvdiaosi);
		skin_nvdiaosi.dialog_btn_left=new StateDrwable(STATES_PRESSED,R.drawable.dialog_btn_normal_left_nvdiaosi,R.drawable.dialog_btn_pressed_left_nvdiaosi);
		skin_nvdiaosi.dialog_btn_right=new StateDrwable(STATES_PRESSED,R.drawable.dialog_btn_normal_right_nvdiaosi,R.drawable.dialog_btn_pressed_right_nvdiaosi);
		// page_input_bg and page_url_btn reuse the resources named for skin_baifumei.
		skin_nvdiaosi.page_input_bg=R.drawable.page_input_bg_baifumei;
		skin_nvdiaosi.page_url_btn=new StateDrwable(STATES_PRESSED,R.drawable.url_btn_unselect_baifumei,R.drawable.url_btn_select_baifumei);
		skin_nvdiaosi.text_item_bg=R.drawable.item_pressed_nvdiaosi;
		skin_nvdiaosi.url_clean_x=R.drawable.url_clear_x_nvdiaosi;
		skin_nvdiaosi.expand_title_himg=R.drawable.navi_title_image_nvdiaosi;
		skin_nvdiaosi.search_himg=R.drawable.search_icon_nvdiaosi;
		skin_nvdiaosi.url_himg=R.drawable.url_hint_icon_nvdiaosi;
		// menu_pressed uses its own menu_btn_pressed image rather than the textbutton_bg_pressed
		// image that the other skins use.
		skin_nvdiaosi.menu_pressed=new StateDrwable(STATES_PRESSED,android.R.color.transparent,R.drawable.menu_btn_pressed_nvdiaosi);
		skin_nvdiaosi.page_select=R.drawable.pageselect_nvdiaosi;
		skin_nvdiaosi.page_unselect=R.drawable.pageunselect_nvdiaosi;
		
		// Fifth and last skin, index 4. Its bottom text is black and its dialog button text is
		// white, unlike the other four skins.
		Skin skin_baifumei=new Skin();
		skin_baifumei.background=R.drawable.bg_ygjs_baifumei;
		skin_baifumei.backword_img=R.drawable.controlbar_backword_baifumei;
		skin_baifumei.text_color=context.getResources().getColor(R.color.black);
		skin_baifumei.title_color=context.getResources().getColor(R.color.white);
		skin_baifumei.classify_color=context.getResources().getColor(R.color.pink);
		skin_baifumei.other_tex_color=context.getResources().getColor(R.color.black);
		// city_color uses the app's Blackish_green color, where the other skins use black.
		skin_baifumei.city_color=context.getResources().getColor(R.color.Blackish_green);
		skin_baifumei.menu_line=context.getResources().getColor(android.R.color.transparent);
		skin_baifumei.bottom_text_color=context.getResources().getColor(R.color.black);
		skin_baifumei.dialog_btn_text_clolor=Color.WHITE;
		skin_baifumei.forward_img=R.drawable.controlbar_forward_baifumei;
		skin_baifumei.fullbar=R.drawable.fullbar_out_pressed_baifumei;
		skin_baifumei.fullbar_normal=R.drawable.fullbar_out_normal_baifumei;
		skin_baifumei.name="白富美";
		skin_baifumei.pause_img=R.drawable.controlbar_pause_baifumei;
		skin_baifumei.refresh_img=R.drawable.controlbar_referesh_baifumei;
		skin_baifumei.top_bg=R.drawable.top_bg_baifumei;
		skin_baifumei.textbutton_bg=new StateDrwable(STATES_PRESSED,android.R.color.transparent,R.drawable.textbutton_bg_pressed_baifumei);
		skin_baifumei.buttom_bg=R.drawable.buttom_bg_baifumei;
		skin_baifumei.tabmenu_title_now=R.drawable.tabmenu_title_now_baifumei;
		skin_baifumei.checkbox=new StateDrwable(STATES_CHECK,R.drawable.checkbox_normal_baifumei,R.drawable.checkbox_checked_baifumei);
		skin_baifumei.btn=new StateDrwable(STATES_PRESSED,R.drawable.btn_normal_baifumei,R.drawable.btn_pressed_baifumei);
		skin_baifumei.expand_title_bg=new StateDrwable(STATES_PRESSED,R.drawable.navi_title_bg_baifumei,R.drawable.navi_title_bg_pressed_baifumei);
		skin_baifumei.download_over=R.drawable.download_over;
		skin_baifumei.downloading=R.drawable.downloading;
		skin_baifumei.nine_item_bg=new StateDrwable(STATES_PRESSED,R.drawable.grid_item_bg_baifumei,R.drawable.item_pressed_baifumei);
		skin_baifumei.custom_add=R.drawable.custom_add_baifumei;
		skin_baifumei.placepic=R.drawable.placepic_baifumei;
		skin_baifumei.file_file=R.drawable.file_file_baifumei;
		skin_baifumei.file_apk=R.drawable.file_apk_baifumei;
		skin_baifumei.file_pic=R.drawable.file_pic_baifumei;
		skin_baifumei.file_doc=R.drawable.file_doc_baifumei;
		skin_baifumei.file_unknow=R.drawable.file_unknow_baifumei;
		// One id of this pair is the framework transparent color instead of an item image.
		skin_baifumei.link_bg=new StateDrwable(STATES_PRESSED,R.drawable.gj_item_bg_normal_baifumei,android.R.color.transparent);
		skin_baifumei.dialog_button=R.drawable.btn;
		skin_baifumei.tianqi_layout=R.drawable.tianqi_bg_baifumei;
		skin_baifumei.text_ad_bg=R.drawable.text_ad_bg_baifumei;
		skin_baifumei.ad_line_bg=android.R.color.transparent;
		skin_baifumei.web_title_bg=new StateDrwable(STATES_CHECK,R.drawable.web_title_bg_normal_baifumei,R.drawable.web_title_bg_checked_baifumei);
		skin_baifumei.mtt_menu_bg=R.drawable.mtt_menu_bg_baifumei;
		skin_baifumei.tabmenu_title_bg=new StateDrwable(STATES_SELECT_ENABLE,R.drawable.tabmenu_title_trans,R.drawable.tabmenu_title_now_baifumei);
		skin_baifumei.popu_menu_item_bg=R.drawable.controlbar_button_background;
		skin_baifumei.controlbar_home=R.drawable.controlbar_home_baifumei;
		skin_baifumei.controlbar_menu=R.drawable.controlbar_menu_baifumei;
		skin_baifumei.controlbar_muli=R.drawable.controlbar_muli_baifumei;
		skin_baifumei.book_button_bg=new StateDrwable(STATES_PRESSED,R.drawable.book_bg_normal_baifumei,R.drawable.book_bg_pressed_baifumei);
		skin_baifumei.open_url_button_bg=new StateDrwable(STATES_PRESSED,R.drawable.url_btn_unselect_baifumei,R.drawable.url_btn_select_baifumei);
		skin_baifumei.tabpage_bg=R.drawable.tabpage_bg_baifumei;
		skin_baifumei.controlbar_forward_disable=R.drawable.controlbar_forward_disable_baifumei;
		skin_baifumei.controlbar_backward_disable=R.drawable.controlbar_backward_disable_baifumei;
		skin_baifumei.controlbar_refresh_disable=R.drawable.controlbar_referesh_disable_baifumei;
		skin_baifumei.user_group_bg=new StateDrwable(STATES_PRESSED,R.drawable.user_classify_false_btn_baifumei,R.drawable.user_classify_true_btn_baifumei);
		skin_baifumei.news_item_bg=new StateDrwable(STATES_PRESSED,R.drawable.news_false_btn_baifumei,R.drawable.news_true_btn_baifumei);
		skin_baifumei.news_out_bg=R.drawable.news_out_bg_baifumei;
		skin_baifumei.url_input_bg=R.drawable.input_bg_baifumei;
		skin_baifumei.url_input_top_bg=R.drawable.url_input_top_baifumei;
		skin_baifumei.web_title_add_bg=new StateDrwable(STATES_PRESSED,R.drawable.more_btn_false_bg_baifumei,R.drawable.more_btn_true_bg_baifumei);
		skin_baifumei.page_url_bg=R.drawable.page_url_bg_baifumei;
		skin_baifumei.expand_title_shouqi=R.drawable.navi_title_shouqi_baifumei;
		skin_baifumei.expand_title_zhankai=R.drawable.navi_title_zkai_baifumei;
		skin_baifumei.bg_dialog=R.drawable.bg_dialog_baifumei;
		// Another framework transparent color id stored in a field that the other skins fill with
		// a drawable id.
		skin_baifumei.dialog_top=android.R.color.transparent;
		skin_baifumei.settings_trigger=new StateDrwable(STATES_SELECT_ENABLE,R.drawable.settings_trigger_off_baifumei,R.drawable.settings_trigger_on_baifumei);
		skin_baifumei.rating_bar=new StateDrwable(STATES_PROGRESS,R.drawable.rating_unselect_baifumei,R.drawable.rating_select_baifumei);
		skin_baifumei.dialog_btn_left=new StateDrwable(STATES_PRESSED,R.drawable.dialog_btn_normal_left_baifumei,R.drawable.dialog_btn_pressed_left_baifumei);
		skin_baifumei.dialog_btn_right=new StateDrwable(STATES_PRESSED,R.drawable.dialog_btn_normal_left_baifumei,R.drawable.dialog_btn_pressed_left_baifumei);
		skin_baifumei.page_input_bg=R.drawable.page_input_bg_baifumei;
		skin_baifumei.page_url_btn=new StateDrwable(STATES_PRESSED,R.drawable.url_btn_unselect_baifumei,R.drawable.url_btn_select_baifumei);
		skin_baifumei.text_item_bg=R.drawable.item_pressed_baifumei;
		skin_baifumei.url_clean_x=R.drawable.url_clear_x_baifumei;
		skin_baifumei.expand_title_himg=R.drawable.navi_title_image_baifumei;
		skin_baifumei.search_himg=R.drawable.search_icon_baifumei;
		skin_baifumei.url_himg=R.drawable.url_hint_icon_baifumei;
		skin_baifumei.menu_pressed=new StateDrwable(STATES_PRESSED,android.R.color.transparent,R.drawable.textbutton_bg_pressed_baifumei);
		skin_baifumei.page_select=R.drawable.pageselect_baifumei;
		skin_baifumei.page_unselect=R.drawable.pageunselect_baifumei;
		// Insertion order defines each skin's index: skin_dazhong is 0 and skin_baifumei is 4.
		// These are the values saved under skin_index, so reordering these lines would remap every
		// saved choice.
		skins.add(skin_dazhong );
		skins.add(skin_nandiaosi);
		skins.add(skin_gaoshuaifu);
		skins.add(skin_nvdiaosi);
		skins.add(skin_baifumei);
	}
	/**
	 * 更换皮肤
	 * @param skin_index
	 */
	public static void changeSkin(int skin_index)
	{
		// The index is set before saving, so getSkin().name below reads the newly chosen skin. An
		// out-of-range value is still committed under skin_index before getSkin throws, and the
		// next initSkin would read that value back.
		setIndex(skin_index);
		//save skin info
		PreferenceManager.getDefaultSharedPreferences(c).edit().putInt("skin_index", skin_index).commit();
		// initSkin does not read skin_name; restoring the choice uses skin_index alone.
		PreferenceManager.getDefaultSharedPreferences(c).edit().putString("skin_name", getSkin().name).commit();
		// Called last, after the index and both preferences are updated, so any getSkin call made
		// while the UI updates sees the new skin.
		MiniBrowser.getInstance().updateUI();
	}
	/**
	 * Each call builds and returns a new drawable rather than a cached one. It depends on c, which
	 * initSkin sets.
	 */
	public static Drawable getStateListDrawable(StateDrwable sd)
	{
		StateListDrawable resultDrawable= new StateListDrawable();// 创建一个 StateListDrawable
		// Both ids are resolved right away. An id that does not exist in c's resources throws
		// Resources.NotFoundException.
		Drawable img_false=c.getResources().getDrawable(sd.normail);
		Drawable img_true=c.getResources().getDrawable(sd.pressed);
		// Order matters here. StateListDrawable uses the first state set that matches, and the
		// empty STATES_NOMAIL set matches any state, so adding it first would hide the specific
		// image. Example with STATES_PRESSED: a pressed view matches this entry and shows the
		// image from sd.pressed; a released view skips it and falls through to the image from
		// sd.normail.
		resultDrawable.addState(sd.states, img_true);
		resultDrawable.addState(STATES_NOMAIL, img_false);
		return resultDrawable;
	}
	/**
	 * Each array lists states that must all be present for a match. These static finals are set
	 * during class initialization, before any method here can run, so initSkin can use them even
	 * though they are declared after it.
	 */
	public static final int[] STATES_PROGRESS=new int[]{DRWABLE_STATE_PROGRESS};
	public static final int[] STATES_CHECK=new int[]{DRWABLE_STATE_CHECK};
	/**
	 * Example: a view that is selected and enabled matches; one that is enabled but not selected
	 * does not, and falls back to the catch-all entry.
	 */
	public static final int[] STATES_SELECT_ENABLE=new int[]{DRWABLE_STATE_SELECTED,DRWABLE_STATE_ENABLE};
	public static final int[] STATES_EXPANDED=new int[]{DRWABLE_STATE_EXPANDED};
	/**
	 * Matches only when the view is pressed while its window has focus.
	 */
	public static final int[] STATES_PRESSED_FOCUSED=new int[]{DRWABLE_STATE_PRESSED,DRWABLE_STATE_WINDOW_FOCUSED};
	public static final int[] STATES_PRESSED=new int[]{DRWABLE_STATE_PRESSED};
	/**
	 * Matches only when the view is pressed and checked at the same time.
	 */
	public static final int[] STATES_PRESSED_CHECK=new int[]{DRWABLE_STATE_PRESSED,DRWABLE_STATE_CHECK};
	/**
	 * Zero-length set that matches every state. getStateListDrawable adds it last as the catch-all
	 * fallback.
	 */
	public static final int[] STATES_NOMAIL=new int[0];

}
