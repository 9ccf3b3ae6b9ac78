/*
 * Holds the resource set of one skin as public fields, with no behaviour beyond lookup. The
 * StateDrwable fields are reached only through getters that hand them to
 * SkinManager.getStateListDrawable when called. The int fields are read directly, some as resource
 * ids for setBackgroundResource and some as colours for setTextColor. The empty constructor leaves
 * every object field null and every int 0, so a Skin carries values only after callers assign
 * them.
 */
package com.ZentaFen.ChangeSkinActivity;

import android.graphics.drawable.Drawable;

import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.TaskRunnable.TaskService;
import com.MireZo.Model.StateDrwable;

public class Skin {

	/**
	 * Set as each Skin is constructed, by asking TaskService for the activity under the name
	 * "MiniBrowser" and casting the result; the cast throws ClassCastException if that lookup
	 * returns some other type.
	 */
	public MiniBrowser miniBrowser = (MiniBrowser) TaskService.getActivityByName("MiniBrowser");
	public String name;
	//----------------------------------------------------------状态背景----------------------------------------------------------
	public StateDrwable btn;   //按钮
	/**
	 * These state fields hold no drawable themselves; the matching getters below convert them on
	 * each call, so reassigning a field changes what later getter calls return.
	 */
	public StateDrwable tabmenu_title_bg;
	public StateDrwable textbutton_bg;
	public StateDrwable menu_pressed;
	public StateDrwable expand_title_bg;
	public StateDrwable link_bg;
	public StateDrwable nine_item_bg;
	public StateDrwable user_group_bg;
	public StateDrwable open_url_button_bg;
	public StateDrwable book_button_bg;
	public StateDrwable web_title_add_bg;
	public StateDrwable checkbox;
	public StateDrwable news_item_bg;
	public StateDrwable web_title_bg;
	public StateDrwable rating_bar;
	public StateDrwable settings_trigger;
	public StateDrwable dialog_btn_left,dialog_btn_right;
	public StateDrwable page_url_btn;

	//-----------------------------------------------------驱动状态背景-------------------------------------------------------
	/* 按钮动画 */
	public Drawable getBtn(){return SkinManager.getStateListDrawable(btn);}
	/* Tab菜单项背景图 */
	public Drawable getTabmenu_title_bg(){return SkinManager.getStateListDrawable(tabmenu_title_bg);}
	/* 文字按钮背景图片 */
	public Drawable getTextbutton_bg(){return SkinManager.getStateListDrawable(textbutton_bg);}
	/* menu菜单按钮背景图片 */
	public Drawable getMenu_Button_bg(){return SkinManager.getStateListDrawable(menu_pressed);}
	/* 长图展开背景 */
	public Drawable getExpand_title_bg(){return SkinManager.getStateListDrawable(expand_title_bg);}
	/* 链接的列表项的背景 */
	public Drawable getLink_bg(){return SkinManager.getStateListDrawable(link_bg);}
	/* 九宫格背景 */
	public Drawable getNine_item_bg(){return SkinManager.getStateListDrawable(nine_item_bg);}
	/* 快捷导航背景 */
	public Drawable getUser_group_bg(){return SkinManager.getStateListDrawable(user_group_bg);}
	/* 打开代开替代按钮背景 */
	public Drawable getOpen_url_button_bg(){return SkinManager.getStateListDrawable(open_url_button_bg);}
	/* 书签列表项的背景按钮 */
	public Drawable getBook_button_bg(){return SkinManager.getStateListDrawable(book_button_bg);}
	/* 特殊新闻列表项的背景按钮 */
	public Drawable getWeb_title_add_bg(){return  SkinManager.getStateListDrawable(web_title_add_bg);}
	/* 多选框背景图片 */
	public Drawable getCheckbox(){return SkinManager.getStateListDrawable(checkbox);}
	/* 新闻内容中列表项的背景图片 */
	public Drawable getNews_item_bg(){return SkinManager.getStateListDrawable(news_item_bg);}
	/* 小说列表上面状态指示项的背景 */
	public Drawable getWeb_title_bg(){return SkinManager.getStateListDrawable(web_title_bg);}
	/* 星星图标背景图片*/
	public Drawable getRating_bar(){return SkinManager.getStateListDrawable(rating_bar);}
	/* 设置便捷栏项的背景图片 */
	public Drawable getSettings_trigger(){return SkinManager.getStateListDrawable(settings_trigger);}
	/* 对话框的按钮背景 */
	public Drawable getDialog_btn_left(){return SkinManager.getStateListDrawable(dialog_btn_left);}
	/**
	 * Right-hand counterpart of getDialog_btn_left, converting dialog_btn_right the same way.
	 */
	public Drawable getDialog_btn_right(){return SkinManager.getStateListDrawable(dialog_btn_right);}
	/* 跳转到按钮 */
	public Drawable getPage_url_btn(){return SkinManager.getStateListDrawable(page_url_btn);}

	//----------------------------------------------------------单独背景用到的皮肤图片----------------------------------------------------------
	public int dialog_top;
	/**
	 * From here down, the fields are plain ints with no getter, and callers read them directly.
	 */
	public int dialog_button;
	public int bg_dialog;
	public int page_input_bg;
	public int page_unselect;
	public int page_select;
	public int page_url_bg;
	public int download_over;
	public int downloading;
	public int custom_add;
	public int custom_add_9;   //加号
	public int placepic;
	public int placepic_9;
	//-------------------------------------------------------------------------------------
	public int controlbar_backward_disable;
	public int controlbar_forward_disable;
	public int controlbar_refresh_disable;
	public int controlbar_home;
	public int controlbar_menu;
	public int controlbar_muli;
	public int forward_img;
	public int pause_img;
	public int refresh_img;
	public int ad_line_bg;
	public int text_ad_bg;
	public int text_item_bg;
	public int popu_menu_item_bg;
	public int menu_line;
	public int backword_img;
	public int search_himg;
	public int expand_title_himg;
	public int expand_title_shouqi;
	public int expand_title_zhankai;
	public int classify_color;
	//------------------------------------------------------------------------------------
	public int file_pic;
	public int file_doc;
	public int file_apk;
	public int file_file;
	public int file_unknow;
	//------------------------------------------------------------------------------------
	public int dialog_btn_text_clolor;
	public int url_himg;
	//-------------------------------------------------------------------------------------
	public int text_color;
	public int title_color;
	/**
	 * ChangeSkin passes background and buttom_bg, like top_bg and tabmenu_title_now, to
	 * setBackgroundResource, so they must hold drawable resource ids; a value left at 0 removes
	 * the view's background.
	 */
	public int background;
	public int mtt_menu_bg;
	public int buttom_bg;
	public int other_tex_color;
	public int fullbar;
	public int fullbar_normal;

	public int top_bg;
	/**
	 * bottom_text_color and other_tex_color go straight to TextView.setTextColor, so they hold a
	 * colour value, not a resource id; left at 0 the text is fully transparent.
	 */
	public int bottom_text_color;
	public int city_color;
	public int url_input_bg;
	public int url_clean_x;
	public int tianqi_layout;
	public int url_input_top_bg;
	public int tabpage_bg;
	public int tabmenu_title_tg;
	public int tabmenu_title_now;
	public int tabmenu_title_now_tg;
	public int news_out_bg;

	public Skin()
	{

	}
}
