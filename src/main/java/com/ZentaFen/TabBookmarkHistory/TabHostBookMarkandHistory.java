/*
 * Builds a two-tab screen whose first tab hosts BookmarkActivity and second hosts History, each
 * tab showing an inflated custom label view. After both tabs exist, updateUI colours the tab bar
 * and both labels from the current SkinManager skin, so onCreate must assign the labels before
 * that call.
 */
package com.ZentaFen.TabBookmarkHistory;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.ChangeSkinActivity.SkinManager;
import com.ZentaFen.R;

public class TabHostBookMarkandHistory extends TabActivity{
	
	TabHost tabHost;
	TextView feedTabLabel;
	TextView feedTabl;
	
	TabWidget tabWidget;
	
	MiniBrowser miniBrowser;
	
	  @SuppressWarnings("deprecation")

	@Override
	  public void onCreate(Bundle savedInstanceState){
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.tabhostofhistory);
		  
		  tabHost = this.getTabHost();
		  tabWidget = this.getTabWidget();
		  
		 miniBrowser=new MiniBrowser();
		 
	
		  // The first tab reuses the intent that launched this screen, pointed at
		  // BookmarkActivity, so any extras the caller set reach the bookmark tab; the history tab
		  // gets a fresh intent with no extras.
		  Intent Intentofbookmark=this.getIntent();
		  Intentofbookmark.setClass(this, BookmarkActivity.class);
		  TabHost.TabSpec bookmarkSpec = tabHost.newTabSpec("书签");
		  RelativeLayout bookmark = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_left_bookmark, null);
		  feedTabLabel = (TextView)bookmark.findViewById(R.id.tab_label_left);
		  feedTabLabel.setText("书签");  
		  bookmarkSpec.setContent(Intentofbookmark);
		  bookmarkSpec.setIndicator(bookmark);
		  tabHost.addTab(bookmarkSpec);
		  
		  
		  Intent Intentofhistory=new Intent();
		  Intentofhistory.setClass(this, History.class);
		  TabHost.TabSpec histroySpec = tabHost.newTabSpec("历史");
		  RelativeLayout history = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_right_history, null);
		  feedTabl = (TextView)history.findViewById(R.id.tab_label_right);
		  feedTabl.setText("历史");
		  histroySpec.setContent(Intentofhistory);
		  histroySpec.setIndicator(history);
		  tabHost.addTab(histroySpec);
		  
		  // Runs last because the two label fields are only assigned while the tabs are built
		  // above.
		  updateUI();
	  }
	  
	  /**
	   * Public so the skin can be reapplied later; each property reads SkinManager.getSkin()
	   * again, so every call picks up whichever skin is current, and both labels always get the
	   * same colour and background.
	   */
	  public void updateUI(){
			tabWidget.setBackgroundResource(SkinManager.getSkin().top_bg);
			feedTabl.setTextColor(SkinManager.getSkin().text_color);
			feedTabLabel.setTextColor(SkinManager.getSkin().text_color);
			feedTabLabel.setBackgroundDrawable(SkinManager.getSkin().getTabmenu_title_bg());
			feedTabl.setBackgroundDrawable(SkinManager.getSkin().getTabmenu_title_bg());
		}
}
