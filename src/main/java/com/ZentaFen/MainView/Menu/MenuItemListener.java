/*
 * Callback that receives the tab index and grid position of a clicked, enabled menu item.
 */
package com.ZentaFen.MainView.Menu;

/**
 * PopupMenu 的按钮事件监听
 */
public interface MenuItemListener {
    public void onClickPopupMenu(int sel, int position);
}
