/*
 * Serves an array of drawable ids to an adapter view, one ImageView per id.
 */
package com.ZentaFen.HelpActivity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * 帮助图片的适配器
 */
public class ImageAdapter extends BaseAdapter {
	private Context context;
	private int[] imgs;

	public ImageAdapter(Context context, int[] imgs) {
		this.context = context;
		this.imgs = imgs;
	}

	public int getCount() {
		return imgs.length;
	}

	public Object getItem(int position) {
		// Returns the drawable id itself, boxed.
		return imgs[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused and only its background changes, so the drawable stretches to
		// the view's size.
		ImageView img = convertView == null ? new ImageView(context) : (ImageView) convertView;
		img.setBackgroundResource(imgs[position]);
		return img;
	}
}
