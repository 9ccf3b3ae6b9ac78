/*
 * Feeds the province and city lists of the city dialog, showing Province names, City names or
 * plain strings depending on the type given at construction. Each row is inflated fresh and
 * coloured from the skin. The single row at selectedPosition is drawn selected and pressed with
 * the skin's item background, and every other row gets city_color. setSelectPost moves that
 * highlight and forces a redraw.
 */
package com.ZentaFen.MainView.Right;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.ChangeSkinActivity.SkinManager;
import com.ZentaFen.R;
import com.MireZo.Model.City;
import com.MireZo.Model.Province;

import java.util.ArrayList;

public class TextViewAdapter extends BaseAdapter {

	/**
	 * getView casts each item by this type, so data that doesn't match the type throws
	 * ClassCastException.
	 */
	public static final int PROVINCE = 0;
	public static final int CITY = 1;
	public static final int COMM = 2;

	private int tType = 0;

	private MiniBrowser mContext;
	private ArrayList<Object> data;
	/**
	 * -1 means no row is highlighted, since no position equals -1.
	 */
	private int selectedPosition = -1;

	public TextViewAdapter(MiniBrowser context, ArrayList<Object> data, int tType) {
		mContext = context;
		this.data = data;
		this.tType = tType;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectPost(int post) {
		this.selectedPosition = post;
		// The notify is needed so the visible rows redraw with the new highlight.
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.city_set_item, null);

		TextView text = (TextView) view.findViewById(R.id.text_value);
		// A type outside 0–2 leaves the row with the layout's default text.
		switch (tType) {
		case PROVINCE:
			Province province = (Province) getItem(position);
			text.setText(province.name);
			// The model object is stored as the text view's tag; COMM strings get no tag.
			text.setTag(province);
			break;
		case CITY:
			City city = (City) getItem(position);
			text.setText(city.name);
			text.setTag(city);
			break;
		case COMM:
			String text_value = (String) getItem(position);
			text.setText(text_value);
			break;
		}
		
		text.setTextColor(SkinManager.getSkin().other_tex_color);
		if (position == selectedPosition) {
			text.setSelected(true);
			text.setPressed(true);
			view.setBackgroundResource(SkinManager.getSkin().text_item_bg);
		} else {
			text.setSelected(false);
			text.setPressed(false);
			view.setBackgroundColor(SkinManager.getSkin().city_color);
		}

		return view;
	}
}
