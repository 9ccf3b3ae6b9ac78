/*
 * Lists tool links as named rows, and tapping a row opens its url in the app's mini web view.
 * getView stores each link's url and report code as view tags, and the click listener reads them
 * back, sends a report and opens the page. setImageFromUri separately draws a bitmap as a view's
 * background, taking it from the external-storage cache or from AsyncImageLoader.
 */
package com.ZentaFen.MainView.Left;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ZentaFen.AppActivity.BaseActivity;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.ChangeSkinActivity.SkinManager;
import com.ZentaFen.R;
import com.MireZo.Model.Link;
import com.MireZo.Util.AsyncImageLoader;
import com.MireZo.Util.SystemUtils;

import java.io.File;
import java.util.ArrayList;

// 实用工具  模块
public class GjAdapter extends BaseAdapter {
	    private MiniBrowser mini;
	    private ArrayList<Link> gjs;
		
		public GjAdapter(MiniBrowser mini, ArrayList<Link> gjs) {
			 super();
			 this.mini  = mini;
			 this.gjs = gjs;
		}


		@Override
		public int getCount() {
			return gjs.size();
		}

		@Override
		public Object getItem(int position) {
			return gjs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if(view == null){
				LayoutInflater mInflater = (LayoutInflater)mini.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = mInflater.inflate(R.layout.gj_item, null);
			}
			Link gj = (Link)getItem(position);
			
			// GjItemClickListener reads these two tags, so they must be set on every bind.
			view.setTag(R.id.tag_first, gj.url);
			view.setTag(R.id.tag_second, gj.report);
			
			TextView gname = (TextView)view.findViewById(R.id.gj_item_name);
			gname.setTextColor(SkinManager.getSkin().text_color);
			gname.setTextSize(14);
			
			// The listener holds no row state because it reads everything from the clicked view,
			// so one instance per bind works for any row.
			view.setOnClickListener(new GjItemClickListener());
			
			view.setBackgroundDrawable(SkinManager.getSkin().getLink_bg());
			// 三个字的名称补空格
			if(gj.name.length() ==3){
				gj.name += "    ";
			}
			
			gname.setText(gj.name);

			return view;
		}

		class GjItemClickListener implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				String url = (String)v.getTag(R.id.tag_first);
				
				// The report value is the link's report code with TOOL_REPORT appended.
				mini.report("实用工具上报", (String)v.getTag(R.id.tag_second)+BaseActivity.TOOL_REPORT);
				
				mini.web.enterMiniWeb(url, null, true);
				
			}
			
		}
	
	 public Bitmap setImageFromUri(String url, View v) {
			Bitmap bm = null;
			// The url replaces any tag the view already held.
			v.setTag(url);
			String imagepath = SystemUtils.getSdcard() + "/.tg/"+ SystemUtils.getFileName(url);
			if (!new File(imagepath).exists()) {
				bm = AsyncImageLoader.loadBitmap(url, v ,  mini, this);
				if (bm != null) {
					v.setBackgroundDrawable(new BitmapDrawable(bm));
				}
			} else {
				bm = BitmapFactory.decodeFile(imagepath);
				v.setBackgroundDrawable(new BitmapDrawable(bm));
			}
			// The result is null when the cache file is missing and AsyncImageLoader returns
			// nothing.
			return bm;
		}
}
