/*
 * Shows a list of news links as rows that use the current skin's colours and backgrounds. getView
 * inflates a row, stores its child views in a NewsView holder as the row's tag, and applies the
 * skin; setNewsData then reads that holder back and fills in the Link data. A row gets a square
 * thumbnail only when the link's image passes StringUtils.isImageUrl. The thumbnail comes from a
 * file under the sd card's ".tg" folder when that file exists; otherwise it is requested from
 * AsyncImageLoader, which is given this adapter.
 */
package com.ZentaFen.MainView.Right;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZentaFen.AppActivity.BaseActivity;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.ChangeSkinActivity.SkinManager;
import com.ZentaFen.R;
import com.MireZo.Model.Link;
import com.MireZo.Util.AsyncImageLoader;
import com.MireZo.Util.StringUtils;
import com.MireZo.Util.SystemUtils;

import java.io.File;
import java.util.List;

public class NewsAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so later changes to the caller's list show on the next
	 * redraw; a null list makes getCount throw NullPointerException.
	 */
	private List<Link> newsList = null;
	private MiniBrowser context;

	public NewsAdapter(List<Link> newsList, MiniBrowser context) {
		this.newsList = newsList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a new row and a new holder, so the recycled view passed in is never
		// reused.
		NewsView newsView = new NewsView();
		convertView = LayoutInflater.from(context).inflate(
				R.layout.news_item, null);
		newsView.tv_classify = (TextView) convertView
				.findViewById(R.id.news_item_classify);
		newsView.tv_title = (TextView) convertView
				.findViewById(R.id.news_item_title);
		newsView.tv_res = (TextView) convertView
				.findViewById(R.id.news_item_res);

		newsView.iv_img = (ImageView) convertView
				.findViewById(R.id.news_item_img);
		int m_color = SkinManager.getSkin().text_color;
		newsView.tv_res.setTextColor(m_color);
		newsView.tv_title.setTextColor(m_color);
		// The holder must be stored as the tag before setNewsData runs, because setNewsData gets
		// its views only through getTag.
		convertView.setTag(newsView);

		convertView.findViewById(R.id.news_layout).setBackgroundResource(
				SkinManager.getSkin().news_out_bg);
		convertView.setBackgroundDrawable(SkinManager.getSkin()
				.getNews_item_bg());

		return setNewsData(convertView, position);
	}

	private View setNewsData(View convertView, int position) {

		Link news = (Link) getItem(position);

		// The holder comes from the tag set in getView, so this method only works on rows built
		// there.
		NewsView newsView = (NewsView) convertView.getTag();
		if (!StringUtils.isImageUrl(news.image)) {
			newsView.iv_img.setVisibility(View.GONE);
		} else {
			// leave a quarter of the screen on the right for the thumbnail
			((ViewGroup.MarginLayoutParams) newsView.tv_title.getLayoutParams())
					.rightMargin = BaseActivity.screenWidth / 4;
			((ViewGroup.MarginLayoutParams) newsView.tv_res.getLayoutParams()).rightMargin = BaseActivity.screenWidth / 4;

			// The thumbnail is a square 5 px smaller than the text margin; for example, a
			// screenWidth of 720 gives 180 px margins and a 175 × 175 image.
			newsView.iv_img.getLayoutParams().height = BaseActivity.screenWidth / 4 - 5;
			newsView.iv_img.getLayoutParams().width = BaseActivity.screenWidth / 4 - 5;

			// setImageFromUri already sets the background when it gets a bitmap; here the returned
			// bitmap is wrapped and set again, and it may be null when the loader returned
			// nothing.
			newsView.iv_img.setBackgroundDrawable(new BitmapDrawable(setImageFromUri(news.image, newsView.iv_img)));
		}

		// The category is shown in brackets, so "Sports" is displayed as "[Sports]".
		newsView.tv_classify.setText("[" + news.classify + "]");
		newsView.tv_classify.setTextColor(SkinManager.getSkin().classify_color);
		// The name is appended to the title text that the freshly inflated layout already holds,
		// instead of replacing it.
		newsView.tv_title.setText(newsView.tv_title.getText().toString()
				+ news.name);

		newsView.tv_res.setText(news.source);
		// The source is always hidden, even though its text and color are set.
		newsView.tv_res.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * The view is tagged with the URL, and the cache path is built as sd card + "/.tg/" + the
	 * URL's file name. A cached file is decoded at once. Otherwise the loader is asked for the
	 * image, and the background changes only if it returns a bitmap now. The method returns null
	 * when neither path gives a bitmap.
	 */
	public Bitmap setImageFromUri(String url, View view) {
		view.setTag(url);
		String imagepath = SystemUtils.getSdcard() + "/.tg/"
				+ SystemUtils.getFileName(url);
		Bitmap bit = null;
		File f = new File(imagepath);
		if (!f.exists()) {
			bit = AsyncImageLoader.loadBitmap(url, view, context, this);
			if (bit != null)
				view.setBackgroundDrawable(new BitmapDrawable(bit));

		} else {
			bit = BitmapFactory.decodeFile(imagepath);
			view.setBackgroundDrawable(new BitmapDrawable(bit));
		}
		return bit;
	}

	/**
	 * Row holder stored as the row's tag, so setNewsData can reach the row's four views without
	 * looking them up again.
	 */
	class NewsView {
		ImageView iv_img;
		TextView tv_classify;
		TextView tv_title;
		TextView tv_res;

	}
}
