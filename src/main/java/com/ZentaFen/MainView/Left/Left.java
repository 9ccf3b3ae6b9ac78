/*
 * Builds the left panel by inflating its layout, filling an expandable list of navigation titles
 * through NaviAdapter and attaching a Ninegrid to the same layout. Titles are read from
 * BaseActivity.mInfo under "titles" both at construction and in updateDate, which also rebuilds
 * the adapter. updateUI only refreshes the existing adapters. Expanding a group collapses every
 * other group, so at most one stays open.
 */
package com.ZentaFen.MainView.Left;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ScrollView;

import com.ZentaFen.AppActivity.BaseActivity;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.R;
import com.MireZo.Model.Title;

import java.util.ArrayList;

/**
 * 画直主布局
 */
public class Left implements ExpandableListView.OnGroupExpandListener
{
	  private  View left;
	  private  MiniBrowser context;
	  public   ExpandableListView navi_view;
	  public   NaviAdapter navi_adapter;
	  private  ScrollView scroll;
	  public   Ninegrid ninegrid;
	  
	  ArrayList<Title> titles;
	  public Left(MiniBrowser context)
	  {
		  this.context   = context;
		  titles = (ArrayList<Title>) BaseActivity.mInfo.get("titles");
		  initUI();
	  }
	  // 绘制 变为view 的方法
	  private void initUI(){
		  
		 left = LayoutInflater.from(context).inflate(R.layout.main_left, null);
		 navi_adapter = new NaviAdapter(context,titles);
		 scroll = (ScrollView)left.findViewById(R.id.main_left_scroll);
		 navi_view = (ExpandableListView) left.findViewById(R.id.navi_view);

		 if(navi_adapter.getGroupCount()!=0){
			 navi_view.setAdapter(navi_adapter);
		 }
		 
		
		 navi_view.setOnGroupExpandListener(this);
		 
		 // Null removes the default arrow, because NaviAdapter draws its own expand and collapse
		 // images.
		 navi_view.setGroupIndicator(null);
		 navi_view.setChildDivider(context.getResources().getDrawable(android.R.color.transparent));
	   	
		// 九宫格
		 ninegrid = new Ninegrid(context,left);
	  }
	  
	  public View toView()
	  {
		  return left;
	  }
	  // 重新绘制加载
	  public void updateUI(){
		  navi_adapter.notifyDataSetChanged();
		  // The adapter is a static field of Ninegrid, so this refreshes the same adapter for
		  // every Ninegrid instance.
		  Ninegrid.adapter.notifyDataSetChanged();
		  ninegrid.updateUI();
	  }

	@Override
	public void onGroupExpand(int groupPosition) {
		if(navi_adapter != null)
		{
			// The scroll is posted so it runs after the expanded group is laid out, and it moves
			// the panel down 50 pixels.
			scroll.post(new Runnable()
			{
				@Override
				public void run()
				{   
					scroll.scrollBy(0, 50);
				}});
			for (int i = 0; i < navi_adapter.getGroupCount(); i++) {
			    if (groupPosition != i) {
			    	navi_view.collapseGroup(i);
			    }
			}
		}
	}

    public void updateDate(){
    	  ninegrid.updateDate();
    	  titles = (ArrayList<Title>) BaseActivity.mInfo.get("titles");
    	  // The fresh NaviAdapter takes the re-read list, and its constructor appends the tool
    	  // title to that list.
    	  navi_adapter = new NaviAdapter(context,titles);
    	  if(navi_adapter.getGroupCount()!=0){
    		  navi_view.setAdapter(navi_adapter);
    	  }
    	  navi_adapter.notifyDataSetChanged();
      }
}
