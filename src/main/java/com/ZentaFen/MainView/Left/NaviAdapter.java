/*
 * Backs the navigation ExpandableListView, where each group is a Title with exactly one child: a
 * MyGridView built on demand that lays out that title's links as buttons. The title named "实用工具",
 * which the constructor appends, gets a two-column grid of the tool links stored in
 * BaseActivity.mInfo under "3", shown through GjAdapter. Other titles use the column count in
 * their num field and the inner ChildViewAdapter. Link buttons carry url, report code and name as
 * tags, and this adapter, as their click listener, reads the tags back to open the page and send a
 * report.
 */
package com.ZentaFen.MainView.Left;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZentaFen.AppActivity.BaseActivity;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.ChangeSkinActivity.SkinManager;
import com.ZentaFen.R;
import com.MireZo.Model.Link;
import com.MireZo.Model.Title;
import com.MireZo.UI.MyGridView;

import java.util.ArrayList;

/**
 * 
 * 导航 一列导航节点   两列 模块节点
 */
public class NaviAdapter extends BaseExpandableListAdapter implements View.OnClickListener  {
	public static final int  KZLINK =1;
	public static final int  FLLINK =2;
	public static final int  ANDROIDLINK =3;
	public static final int  HLWLINK =4;
	public static final int  TJLINK =5;
	public static final int  SYLink =6; //实用工具
	

	 private MiniBrowser mContext;
	 private ArrayList<Title> data;
	 /**
	  * The list is read once, when the adapter is created, so replacing the mInfo entry later does
	  * not reach an existing adapter.
	  */
	 ArrayList<Link> gjs =  (ArrayList<Link>) BaseActivity.mInfo.get("3");
	   public NaviAdapter(MiniBrowser context,ArrayList<Title> titles)
	   {  
		   mContext = context;
		   data = titles;
		   // This appends to the caller's list itself, not to a copy.
		   data.add(new Title("0", "实用工具", "6")); //添加工具模块
	   }
	   
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).l2title.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
 /**
  * 子View
  */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		final Title title = (Title) getGroup(groupPosition);
		
		BaseAdapter  child_adapter = new ChildViewAdapter(title);
		
		// A new grid and a new adapter are created on each call and convertView is ignored, so
		// child views are never reused.
		MyGridView gridview = new MyGridView(mContext);
		
		// The tool group is recognized by its name alone.
		if("实用工具".equals(title.name))
		{
			gridview.setNumColumns(2);
			GjAdapter adapter = new GjAdapter(mContext, gjs);
			gridview.setAdapter(adapter);
		}else{
			// num must be a decimal integer string, or Integer.valueOf throws
			// NumberFormatException.
			gridview.setNumColumns(Integer.valueOf(title.num));
			gridview.setAdapter(child_adapter);
		}
		gridview.setPadding(5, 0, 5, 0);
		
		return gridview;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// All of a group's links live in one grid, so every group has exactly one child.
		return 1;
	}
  /**
   * 一列导航
   */
	@Override
	public Object getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return data.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = convertView;
		Title data = (Title) getGroup(groupPosition);
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.navi_title_item, null);
		}
			TextView title = (TextView) view.findViewById(R.id.navi_title_name);
			ImageView image_himg = (ImageView)view.findViewById(R.id.navi_left_image);
			ImageView image = (ImageView)view.findViewById(R.id.navi_title_dao);
			//设置title颜色
			title.setTextColor(SkinManager.getSkin().text_color);
			title.setText(data.name); 
			//导航展开 收起的图片 正 反
			if(isExpanded)
			{
				// Expanded groups show the skin's expand_title_zhankai image, and collapsed groups
				// show expand_title_shouqi.
				image.setBackgroundResource(SkinManager.getSkin().expand_title_zhankai);
			}else{
				image.setBackgroundResource(SkinManager.getSkin().expand_title_shouqi);
			}
			
			//导航列表左侧的小图框
			image_himg.setImageResource(SkinManager.getSkin().expand_title_himg);
			
			view.setBackgroundDrawable(SkinManager.getSkin().getExpand_title_bg());  
			
		return view;
	}

	@Override
	public boolean hasStableIds() {
		// The ids are the positions that getGroupId and getChildId return.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	/**
	 * 导航点击事件
	 */
	@Override
	public void onClick(View v) {

		// ChildViewAdapter.getView sets these tags; the tag_name tag is not read here.
		String url = (String)v.getTag(R.id.tag_first);
		String report = (String)v.getTag(R.id.tag_second);
		
		mContext.web.enterMiniWeb(url, null, true);
		// The report value becomes the link's report code followed by TITLE_REPORT.
		report  += BaseActivity.TITLE_REPORT;
		mContext.report("网址导航上报", report);
	}
	
	
	/**
	 * 导航 中 两列 按钮视图
	 *
	 */
	class ChildViewAdapter extends BaseAdapter{

		 private Title title;
		 public ChildViewAdapter(Title title){
			 
			 this.title = title;
		 }
		@Override
		public int getCount() {
			return title.l2title.size();
		}

		@Override
		public Object getItem(int position) {
			return title.l2title.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if(view == null){
				LayoutInflater mInflater    = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = mInflater.inflate(R.layout.navi_child_item, null);
			}
			Button link = (Button)view.findViewById(R.id.navi_child_name);
			link.setBackgroundDrawable(SkinManager.getSkin().getLink_bg());
			Link lk = title.l2title.get(position);
			String text = lk.name;
			//设置点击响应
			link.setTag(R.id.tag_first,lk.url );
			link.setTag(R.id.tag_second,lk.report );
			link.setTag(R.id.tag_name,lk.name );
			// Setting the listener makes the button clickable, so setText must run after it for
			// category entries to stay unclickable.
			link.setOnClickListener(NaviAdapter.this);
			link.setTextSize(14) ;
			link = setText(link,text,lk.url);
			return view;
		}
		
		
		//不同的item的样式区分.url为空的item为分类，不可点击
		private Button setText(Button link , String text ,String url)
		{	
			// A link with a null or empty url is a category heading. It is shown in brackets in
			// the skin's classify_color, so "News" becomes "[News]", and tapping it does nothing.
			if(url == null || "".equals(url)){
				link.setTextColor(SkinManager.getSkin().classify_color);    //设置颜色
				link.setClickable(false);                               //设置不可点击
				text =  "["+text+"]";
			}else{
				link.setTextColor(SkinManager.getSkin().text_color);
			}
			
			link.setText(text);                                         //设置文字 
			
			return link;
		}
		
	}

}
