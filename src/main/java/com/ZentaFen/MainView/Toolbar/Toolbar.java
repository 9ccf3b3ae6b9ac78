/*
 * Wires the browser activity's bottom controls and sends their taps to menu, tab and
 * page-navigation actions. There are two toolbar variants: tool_main for the start page and
 * tool_web for pages. The tab button swaps the first for the second. A full-screen button inside
 * the page container hides or shows bottomToolBar together with the tab strip and records that
 * choice in bottomToolBar's tag, which the tab button reads back. init must run before onClick or
 * updateUI, since both use the views it looks up.
 */
package com.ZentaFen.MainView.Toolbar;

import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;

import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.ChangeSkinActivity.Skin;
import com.ZentaFen.ChangeSkinActivity.SkinManager;
import com.ZentaFen.R;

public class Toolbar implements android.view.View.OnClickListener {

    private MiniBrowser miniBrowser;
    public View tool_main;
    public View tool_web;
    /**
     * Its tag holds an Integer visibility code that outlives the view swaps, so the full-screen
     * choice survives leaving and re-entering pages.
     */
    public View bottomToolBar;
    public ImageButton webbar_button;

    public ImageButton main_menu;
    public ImageButton main_muli;

    public ImageButton web_home;
    public ImageButton web_menu;
    public ImageButton web_refresh;
    public ImageButton web_backword;
    public ImageButton web_forward;
    public ImageButton web_stop;

    public Toolbar(MiniBrowser miniBrowser) {
        this.miniBrowser = miniBrowser;
    }

    /**
     * Needs the activity's layout set and miniBrowser.web.mini_web already built, since every view
     * is looked up through them.
     */
    public void init() {
        tool_main = miniBrowser.findViewById(R.id.tool_main);
        bottomToolBar = miniBrowser.findViewById(R.id.bottomToolBar);
        main_menu = (ImageButton) miniBrowser.findViewById(R.id.main_menu);
        main_muli = (ImageButton) miniBrowser.findViewById(R.id.main_muli);
        tool_web = miniBrowser.findViewById(R.id.tool_web);
        web_backword = (ImageButton) miniBrowser.findViewById(R.id.web_backword);
        web_forward = (ImageButton) miniBrowser.findViewById(R.id.web_forward);
        web_menu = (ImageButton) miniBrowser.findViewById(R.id.web_menu);
        web_refresh = (ImageButton) miniBrowser.findViewById(R.id.web_refresh);
        web_stop = (ImageButton) miniBrowser.findViewById(R.id.web_stop);
        web_home = (ImageButton) miniBrowser.findViewById(R.id.web_home);
        web_stop.setOnClickListener(this);
        web_refresh.setOnClickListener(this);
        web_forward.setOnClickListener(this);
        web_backword.setOnClickListener(this);
        web_menu.setOnClickListener(this);
        web_home.setOnClickListener(this);
        main_menu.setOnClickListener(this);
        main_muli.setOnClickListener(this);
        // 0 is the value of View.VISIBLE, so until the full-screen button is first used, the tab
        // button restores the bar as visible.
        bottomToolBar.setTag(0);

        webbar_button = (ImageButton) miniBrowser.web.mini_web.findViewById(R.id
                .webbar_button);
        webbar_button.setBackgroundResource(SkinManager.getSkin().fullbar_normal);
        // Each tap flips between two states: bar and tab strip hidden with the fullbar_normal
        // image, or both shown with the fullbar image. The tag is updated to match for later
        // restores.
        webbar_button.setOnClickListener(new View.OnClickListener() {//创建监听对象
            @Override
            public void onClick(View v) {
                //就判断一下当前工具条的状态,进行相应的切换操作
                if (bottomToolBar.getVisibility() == View.VISIBLE) {
                    webbar_button.setBackgroundResource(SkinManager.getSkin().fullbar_normal);
                    bottomToolBar.setVisibility(View.GONE);
                    miniBrowser.web.tabPage.setVisibility(View.GONE);
                    bottomToolBar.setTag(View.GONE);
                } else {
                    webbar_button.setBackgroundResource(SkinManager.getSkin().fullbar);
                    bottomToolBar.setVisibility(View.VISIBLE);
                    miniBrowser.web.tabPage.setVisibility(View.VISIBLE);
                    bottomToolBar.setTag(View.VISIBLE);
                }
            }
        });
    }

    public void onClick(View v) {
        // Both menu buttons set isVisiable and then open the same menu, anchored on the mini
        // container.
        if (v == main_menu || v == web_menu) {
            miniBrowser.isVisiable = true;
            // Only when the page container is the displayed child, the "pic" preference (default
            // true) is read and passed negated to the menu. On the start page this step is
            // skipped.
            if (miniBrowser.mini.getChildAt(0) == miniBrowser.web.mini_web) {
                boolean nopic = PreferenceManager.getDefaultSharedPreferences(miniBrowser)
                        .getBoolean
                                ("pic", true);
                miniBrowser.miniMenu.contorltu1(!nopic);
            }
            miniBrowser.miniMenu.menuLayout.show(miniBrowser.mini);
        }
        if (v == main_muli) {
            // With no tabs open there is no page to return to, so the URL input overlay opens
            // instead, tagged NOMER, with an empty field and the main view hidden.
            if (miniBrowser.web.tabLabels.size() == 0) {
                miniBrowser.inputLayout.url_input_view.setTag("NOMER");
                miniBrowser.inputLayout.url_input_view.setVisibility(View.VISIBLE);
                miniBrowser.mainview.setVisibility(View.GONE);
                miniBrowser.inputLayout.url_input.setText("");
            } else {
                // Otherwise the page container replaces whatever mini held, orientation is left to
                // the system, the menu gets an empty disable list, and the web toolbar replaces
                // the main one.
                miniBrowser.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                miniBrowser.mini.removeAllViews();
                miniBrowser.mini.addView(miniBrowser.web.mini_web);
                miniBrowser.miniMenu.menuLayout.setMenuDisable(new String[0]);
                tool_main.setVisibility(View.GONE);
                tool_web.setVisibility(View.VISIBLE);
                // The tag is cast to Integer, so it must hold a boxed visibility code. For
                // example, after hiding via the full-screen button the tag is View.GONE, so both
                // bar and tab strip stay hidden here.
                bottomToolBar.setVisibility((Integer) bottomToolBar.getTag());
                miniBrowser.web.tabPage.setVisibility((Integer) bottomToolBar.getTag());
            }
        }
        if (v == web_home)
            miniBrowser.web.returnmain();
        if (v == web_backword) {
            web_forward.setPressed(false);
            miniBrowser.web.curWebView.goBack();
        }
        if (v == web_forward) {
            web_backword.setPressed(false);
            miniBrowser.web.curWebView.goForward();
        }
        if (v == web_refresh) {
            miniBrowser.web.curWebView.reload();
        }
        // Forces the progress bar to 100 before hiding it, then swaps the stop button for an
        // enabled refresh button showing the skin's refresh image.
        if (v == web_stop) {
            miniBrowser.web.web_loading.setProgress(100);
            miniBrowser.web.curWebView.stopLoading();
            miniBrowser.web.web_loading.setVisibility(View.GONE);
            web_stop.setVisibility(View.GONE);
            web_refresh.setVisibility(View.VISIBLE);
            miniBrowser.toolbar.web_refresh.setEnabled(true);
            web_refresh.setImageResource(SkinManager.getSkin().refresh_img);
        }

    }


    public void updateUI() {
        Skin skin = SkinManager.getSkin();

        // Chooses the image by current visibility, matching the full-screen toggle: GONE gives
        // fullbar_normal, and any other state gives fullbar.
        if (bottomToolBar.getVisibility() == View.GONE)
            webbar_button.setBackgroundResource(skin.fullbar_normal);
        else
            webbar_button.setBackgroundResource(skin.fullbar);

        tool_main.setBackgroundResource(skin.buttom_bg);

        main_menu.setImageResource(skin.controlbar_menu);
        main_menu.setBackgroundDrawable(skin.getTextbutton_bg());

        main_muli.setImageResource(skin.controlbar_muli);
        main_muli.setBackgroundDrawable(skin.getTextbutton_bg());

        web_home.setImageResource(skin.controlbar_home);
        web_home.setBackgroundDrawable(skin.getTextbutton_bg());

        web_menu.setImageResource(skin.controlbar_menu);
        web_menu.setBackgroundDrawable(skin.getTextbutton_bg());

        miniBrowser.toolbar.web_refresh.setImageResource(skin.refresh_img);
        miniBrowser.toolbar.web_refresh.setBackgroundDrawable(skin.getTextbutton_bg());

        web_stop.setImageResource(skin.pause_img);
        web_stop.setBackgroundDrawable(skin.getTextbutton_bg());

        tool_web.setBackgroundResource(skin.buttom_bg);

    }

}
