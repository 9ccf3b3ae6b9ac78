/*
 * Feeds the skin list screen with one row per entry of SkinManager.skins. Each row shows the
 * skin's name in the current skin's text colour, with a check mark on the row that matches the
 * activity's skin_index. Tapping a row previews that skin and moves the mark.
 */
package com.ZentaFen.ChangeSkinActivity;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ZentaFen.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class SkinAdapter extends BaseAdapter{

	private LayoutInflater mInflater;      //界面加载器
	private ChangeSkin context;            //皮肤设置界面
	private ArrayList<Skin> skinInfoList = new ArrayList<Skin>();

	public SkinAdapter(ChangeSkin context, String skinPath, String targetDir)
	{
		this.mInflater =  LayoutInflater.from(context);
		this.context = context;
		// Shares SkinManager's list object, so the rows follow any later change to it; the empty
		// list made at declaration is discarded.
		skinInfoList = SkinManager.skins;
		init();
	}

	public int getCount() {
		return skinInfoList.size();
	}

	public Object getItem(int position) {
		return skinInfoList.get(position);

	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position,View convertView,ViewGroup parent) {
		// A new row is inflated on every call; the recycled convertView is overwritten.
		convertView = mInflater.inflate(R.layout.skin_item, null);
		TextView skin_name = (TextView)convertView.findViewById(R.id.skin_name);
		Button radio_btn = (Button)convertView.findViewById(R.id.skin);
		skin_name.setText(skinInfoList.get(position).name);
		skin_name.setTextColor(SkinManager.getSkin().other_tex_color);
		if(context.skin_index == position)  //显示当前使用的皮肤
		{
			radio_btn.setBackgroundResource(R.drawable.check_icon);
		}
		else
		{
			radio_btn.setBackgroundDrawable(new BitmapDrawable());
		}

		convertView.setTag(R.id.tag_second, radio_btn);
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SkinManager.setIndex(position);
				//为选中的设置为可选中
				((Button)v.getTag(R.id.tag_second)).setBackgroundResource(R.drawable.check_icon);
				// Runs before skin_index is updated, but the rows are rebuilt in a later layout
				// pass and so see the new index.
				SkinAdapter.this.notifyDataSetChanged();
				context.skin_index = position;
				context.skin_name = skinInfoList.get(position).name;
				context.updateUI();
			}
		});
		return convertView;
	}

	/* 获取多维皮肤信息 */
	private String[][] getSkinInfoArr(ArrayList<String> skinInfoList) {
		String[][] skinInfoArr;
		if(skinInfoList == null || skinInfoList.size() == 0)
		{
			skinInfoArr = null;
		}
		else
		{
			skinInfoArr = new String[skinInfoList.size()][3];
			Pattern pattern = Pattern.compile("[&]");
			for(int i = 0; i < skinInfoList.size(); i++){
				skinInfoArr[i] = pattern.split(skinInfoList.get(i).toString());
			}
		}
		return skinInfoArr;
	}

	/* 初始化皮肤项 */
	private void init()
	{
	}
}
