/*
 * Feeds the rows of a popup menu for a download task: the constructor fixes the label list from
 * the task state, and getView puts one label into a reused or newly inflated row.
 */
package com.ZentaFen.DownLoadActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ZentaFen.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PopDownloadAdapter extends BaseAdapter {

	private Context mContext;
    private static final String downloading[] = new String[]{"重新下载","任务详情","删除任务"};
    private static final String downloadover[] = new String[]{"重新下载","打开目录","任务详情","删除任务","举报"};	
    private List<String> data=new ArrayList<String>();
    public static final int DOWNLOAD_ING=0;
    public static final int DOWNLOAD_OVER=1;
    
	/**
	 * tType selects the labels: DOWNLOAD_ING gives the 3-entry list, DOWNLOAD_OVER the 5-entry
	 * one, and any other value keeps the empty ArrayList, so getCount returns 0 and the menu has
	 * no rows.
	 */
	public PopDownloadAdapter(Context context,int tType){
		super();
		this.mContext = context;
		switch (tType) {
		case DOWNLOAD_ING:
			data = Arrays.asList(downloading);
			break;
		case DOWNLOAD_OVER:
			data = Arrays.asList(downloadover);
			break;
		default:
			break;
		}
		
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		String value = (String) this.getItem(position);
		// Recycled rows are kept as they are and only their text and size are reset.
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.textview_item, null);
		}
		TextView text = (TextView) view.findViewById(R.id.text_value);
		text.setText(value);
		text.setTextSize(16);
		return view;
	}
}
