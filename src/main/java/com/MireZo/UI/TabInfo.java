/*
 * Holds one tab button's name, background id and index, plus int constants for three tab groups
 * and for the positions inside each group.
 */
package com.MireZo.UI;

/**
 * The group constants TABS_COMMEN, TABS_SETTING and TABS_TOOL are 0, 1 and 2, and item positions
 * restart at 0 in each group. An item value such as 1 therefore means bookmark, no-picture setting
 * or file manager, depending on the group it is paired with.
 */
public class TabInfo 
{
	/**按钮名字*/
	public int name;
	/*按钮级别*/
	public int Index;
	/**按钮背景id*/
	public int bgId;
	/**常用工具第一*/
	public static  final int TABS_COMMEN_BOOKMARK_HISTORY  =0;
	/**常用工具第二*/
	public static  final int TABS_COMMEN_BOOKMARK  =1;
	/**常用工具第三*/
	public static  final int TABS_COMMEN_LIGHT  =2;
	/**常用工具第四*/
	public static  final int TABS_COMMEN_SKIN  =3;
	/**常用工具第五*/
	public static  final int TABS_COMMEN_SHARE_WEIBO = 4;
	/**常用工具第六*/
	public static  final int TABS_COMMEN_USER_GROUP = 5;
	/**常用工具第七*/
	public static final int TABS_COMMEN_EXTE = 6;
	/**常用工具*/
	public static  final int TABS_COMMEN  =0;
	/**系统设置第一*/
	public static  final int TABS_SETTING_SYSTEM  =0;
	/**系统设置第二*/
	public static  final int TABS_SETTING_NOPIC  =1;
	/**系统设置第三*/
	public static final int TABS_SETTING_SETTING = 2;
	/**系统设置第四*/
	public static final int TABS_SETTING_SET_CITY = 3;
	/**系统设置第五*/
	public static final int TABS_SETTING_DOWNLOADSETTING = 4;
	/**系统设置*/
	public static  final int TABS_SETTING  =1;
	/**附加工具第一*/
	public static  final int TABS_TOOL_UPDATE  =0;
	/**附加工具第二*/
	public static  final int TABS_TOOL_FILEMANAGER  =1;
	/**附加工具第三*/
	public static  final int TABS_TOOL_DOWNMANAGER =2;
	/**附加工具第四*/
	public static  final int TABS_TOOL_FEEKBACK  =3;
	/**附加工具第五*/
	public static  final int TABS_TOOL_HELP  =4;
	/**附加工具*/
	public static  final int TABS_TOOL  =2;
	
	
	/**
	 * Arguments come in the order name, background id, index, which differs from the field order.
	 */
	public TabInfo(int name,int bgId ,int index)
	{
		this.name = name;
		this.bgId = bgId;
		this.Index = index;
	}
}
