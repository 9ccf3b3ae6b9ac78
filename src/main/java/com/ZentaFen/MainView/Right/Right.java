/*
 * Builds the right-hand panel: weather details, a flipping strip of text ads, a daily image and a
 * news list, all inflated from main_right. Its data comes from BaseActivity.mInfo (keys "4" and
 * "2" for lists, "weather" for weather) and from the serialized "weather.db" file. Weather
 * refreshes are queued as TASK_CITYSETTING tasks, both at start-up with the saved city id and from
 * the province/city dialog. The "last_city_id" preference links runs: setWeather writes it and
 * initUI reads it. updateUI reapplies the skin and then rebuilds the news list.
 */
package com.ZentaFen.MainView.Right;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ZentaFen.AppActivity.BaseActivity;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.ChangeSkinActivity.Skin;
import com.ZentaFen.ChangeSkinActivity.SkinManager;
import com.ZentaFen.R;
import com.ZentaFen.TaskRunnable.Task;
import com.MireZo.Model.City;
import com.MireZo.Model.Link;
import com.MireZo.Model.Province;
import com.MireZo.Model.Weather;
import com.MireZo.Util.AsyncImageLoader;
import com.MireZo.Util.FileUtils;
import com.MireZo.Util.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Right implements View.OnClickListener, AdapterView.OnItemClickListener {
	private MiniBrowser context;
	/**
	 * 主视图
	 */
	public View right_layout;
	/**
	 * 天气广告品牌信息
	 */
	public LinearLayout tianqi_ad_layout;
	// 天气信息
	private LinearLayout tianqi_layout;
	// 新闻列表
	private ListView news_listView;
	/**
	 * Set once in initUI; updateDate builds its own local adapter, so this field keeps the first
	 * list.
	 */
	NewsAdapter newsAdapter;
	/**
	 * Replaced each time the dialog opens; the dialog's button listener dismisses whichever dialog
	 * was assigned last.
	 */
	private Dialog citySetDialog = null;
	private TextView city_name;// 城市名字
	private TextView right_mw;// 空气质量
	private TextView right_mt_et;// 温度
	private TextView right_tianqi;// 天气晴
	private TextView right_suitable;// 适宜
	private TextView right_taboo;// 天气忌讳
	// 每日图片
	private FrameLayout jr_layout;
	/**
	 * Root of the inflated panel, returned by toView; every view lookup in this class searches
	 * under it.
	 */
	private View right;
	private ViewFlipper text_ad;
	private ImageView text_ad_image;

	private ImageView jr_x;
	private ImageView tianqi_img;

	public Right(MiniBrowser context) {
		this.context = context;
		initUI();
	}

	private void initUI() {
		right = LayoutInflater.from(context).inflate(R.layout.main_right, null);

		// The image name is today's date in yyyy-MM-dd form, so each day asks for a different
		// image and cache file.
		String jr_name = "http://images.example/template/"
				+ SystemUtils.getMinSec("yyyy-MM-dd") + ".jpg";
		// Uses the saved city id, or "-1" when none has been saved, with an empty name.
		City last_city = new City(context.system_set_param.getString("last_city_id", "-1"), "");
		right_layout = right.findViewById(R.id.right_layout);
		tianqi_layout = (LinearLayout) right.findViewById(R.id.tianqi_layout);
		tianqi_ad_layout = (LinearLayout) right
				.findViewById(R.id.tianqi_text_ad);

		jr_layout = (FrameLayout) right.findViewById(R.id.jr_layout);
		city_name = (TextView) right.findViewById(R.id.right_city_name);
		right_mw = (TextView) right.findViewById(R.id.right_mw);
		right_tianqi = (TextView) right.findViewById(R.id.right_tianqi);

		news_listView = (ListView) right.findViewById(R.id.news_listview);
		right_mt_et = (TextView) right.findViewById(R.id.right_mt_et);

		right_suitable = (TextView) right.findViewById(R.id.right_suitable);
		right_taboo = (TextView) right.findViewById(R.id.right_taboo);
		text_ad = (ViewFlipper) right.findViewById(R.id.text_ad);

		text_ad_image = (ImageView) right.findViewById(R.id.text_ad_image);

		jr_x = (ImageView) right.findViewById(R.id.jr_x);
		city_name.setOnClickListener(this);

		// These casts are unchecked: mInfo must hold ArrayList<Link> under "4" and "2". A null "2"
		// list throws in setTextAds' loop, and a null "4" list throws at getCount below.
		ArrayList<Link> newsList = (ArrayList<Link>) BaseActivity.mInfo
				.get("4");
		ArrayList<Link> textAds = (ArrayList<Link>) BaseActivity.mInfo.get("2");
		newsAdapter = new NewsAdapter(newsList, context);

		// setWeather only posts the display of the stored weather; updateWeather then queues a
		// task to refresh it for the saved city.
		setWeather();
		updateWeather(last_city);
		setTextAds(textAds);

		setJrImage(jr_name, jr_layout);

		// An empty news list leaves the ListView without an adapter.
		if (newsAdapter.getCount() != 0) {
			news_listView.setAdapter(newsAdapter);
		}
		news_listView.setOnItemClickListener(this);
		jr_x.setOnClickListener(this);
		jr_layout.setOnClickListener(this);

	}

	public void setWeather() {
		// The serialized "weather.db" is preferred and mInfo's "weather" entry is the fallback; if
		// both are null, the posted runnable throws when it reads the fields.
		Object obj = FileUtils.readSerial2Local(context, "weather.db");
		final Weather weather = null != obj ? (Weather) obj
				: (Weather) BaseActivity.mInfo.get("weather");
		// tianqi_img is looked up and given its listener only inside this runnable, so onClick can
		// match it only after the runnable has run.
		right.post(new Runnable() {
			@Override
			public void run() {
				tianqi_img = (ImageView) right
						.findViewById(R.id.right_tianqi_img);
				tianqi_img.setOnClickListener(Right.this);

				tianqi_img.setBackgroundResource(weather.eimageRes);

				right_tianqi.setText(weather.eimage);
				// Shows the range as "mw~ew"; for example, mw "12" and ew "20" display as "12~20".
				right_mt_et.setText(weather.mw + "~" + weather.ew);
				city_name.setText(weather.city);
				right_mw.setText(weather.mt);
				right_suitable.setText(weather.suitable);
				right_taboo.setText(weather.taboo);
				// Saving the id here is what lets the next initUI request weather for the same
				// city; commit writes synchronously.
				context.system_set_param.edit()
						.putString("last_city_id", weather.id).commit();
			}
		});
	}

	private void setJrImage(String jr_name, FrameLayout jr_layout) {
		Bitmap bm = setImageFromUri(jr_name, jr_layout);
		if (bm == null) {
			// The daily image is hidden when it was neither cached nor returned at once.
			jr_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Same cache-or-load logic as NewsAdapter's version, except the loader is given the panel root
	 * and a null listener instead of the target view and an adapter.
	 */
	public Bitmap setImageFromUri(String url, View view) {
		view.setTag(url);
		String imagepath = SystemUtils.getSdcard() + "/.tg/"
				+ SystemUtils.getFileName(url);
		Bitmap bit = null;
		File f = new File(imagepath);
		if (!f.exists()) {
			bit = AsyncImageLoader.loadBitmap(url, right, context,null);
			if (bit != null)
				view.setBackgroundDrawable(new BitmapDrawable(bit));

		} else {
			bit = BitmapFactory.decodeFile(imagepath);
			view.setBackgroundDrawable(new BitmapDrawable(bit));
		}
		return bit;
	}

	private void setTextAds(ArrayList<Link> textAds) {
		// Each ad becomes a TextView in the flipper, with its URL and report value stored under
		// two tag ids that the click handler reads back.
		for (Link textAd : textAds) {
			final TextView tv = new TextView(context);
			tv.setText(textAd.name);
			tv.setTag(R.id.tag_first, textAd.url);
			tv.setTag(R.id.tag_second, textAd.report);
			tv.setTextColor(SkinManager.getSkin().text_color);
			text_ad.addView(tv);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = (String) tv.getTag(R.id.tag_first);
					// The click opens the ad URL in the mini browser and then reports the ad's
					// report value with TOOL_REPORT appended.
					context.web.enterMiniWeb(url, null,true);
					context.report("文字广告上报",
							(String) tv.getTag(R.id.tag_second) + BaseActivity.TOOL_REPORT);
				}
			});
		}
		// Flips to the next ad every 5000 ms; the animations set below apply to the flips that
		// follow.
		text_ad.setFlipInterval(5000);
		text_ad.startFlipping();

		text_ad.setInAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_up_in));
		text_ad.setOutAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_up_out));

	}

	public void showCitySetDialog(Weather last_weather) {

		// An id of "0" means no city has been picked yet; the object is final so the listeners can
		// change its id.
		final City select_city = new City("0", "");
		// city_map must hold a Province list under "Province" and a Province-to-City-list map
		// under "City".
		final ArrayList<Province> keys = (ArrayList<Province>) BaseActivity.city_map
				.get("Province");
		final HashMap<Province, ArrayList<City>> values = (HashMap<Province, ArrayList<City>>) BaseActivity.city_map
				.get("City");
		View view = LayoutInflater.from(context)
				.inflate(R.layout.dialog_set_city, null);
		View dialog_layout = view.findViewById(R.id.dialog_layout);
		View dialog_top = view.findViewById(R.id.dialog_top);
		final ListView province_list = (ListView) view
				.findViewById(R.id.province_sp);
		final TextView submit = (TextView) view.findViewById(R.id.city_submit);
		TextView cancel = (TextView) view.findViewById(R.id.city_cancel);
		final ListView city_list = (ListView) view.findViewById(R.id.city_list);

		TextViewAdapter adapter = new TextViewAdapter(context,
				new ArrayList<Object>(keys), TextViewAdapter.PROVINCE);

		province_list.setAdapter(adapter);

		// One listener serves both lists. It first highlights the clicked row. A province click
		// replaces the city list with that province's cities, while a city click records the
		// city's id for submit.
		AdapterView.OnItemClickListener cityOnclick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((TextViewAdapter) parent.getAdapter())
						.setSelectPost(position);
				if (parent == province_list) {
					// A province missing from the map gives null here, and copying it into a new
					// ArrayList then throws.
					ArrayList<City> data = values.get(keys.get(position));
					TextViewAdapter city_adapter = new TextViewAdapter(context,
							new ArrayList<Object>(data),
							TextViewAdapter.CITY);
					city_list.setAdapter(city_adapter);
				} else if (parent == city_list) {
					City city = (City) parent.getItemAtPosition(position);
					select_city.id = city.id;
				}
			}
		};
		province_list.setOnItemClickListener(cityOnclick);
		city_list.setOnItemClickListener(cityOnclick);
		citySetDialog = new Dialog(context, R.style.dialog);
		citySetDialog.setContentView(view);
		citySetDialog.show();
		// Submit with nothing chosen just closes the dialog; otherwise it queues a city-setting
		// task. Both buttons then clear the province highlight, empty the city list and dismiss
		// the dialog, so the next opening starts with nothing selected.
		View.OnClickListener cityDialogButtonClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == submit) {
					if ("0".equals(select_city.id)) {
						citySetDialog.dismiss();
					} else {
						HashMap<Object, Object> taskparam = new HashMap<Object, Object>();
						taskparam.put("city", select_city);
						context.addTask(new Task(
								Task.TASK_CITYSETTING, taskparam));
					}
				}
				((TextViewAdapter) province_list.getAdapter())
						.setSelectPost(-1);
				city_list.setAdapter(null);
				citySetDialog.dismiss();
			}
		};
		submit.setOnClickListener(cityDialogButtonClick);
		cancel.setOnClickListener(cityDialogButtonClick);
		citySetDialog.show();

		// The skin backgrounds and colours are applied after the dialog is shown.
		dialog_layout
				.setBackgroundResource(SkinManager.getSkin().bg_dialog);
		dialog_top
				.setBackgroundResource(SkinManager.getSkin().dialog_top);
		submit.setBackgroundDrawable(SkinManager.getSkin()
				.getDialog_btn_left());
		cancel.setBackgroundDrawable(SkinManager.getSkin()
				.getDialog_btn_right());
		submit.setTextColor(SkinManager.getSkin()
				.dialog_btn_text_clolor);
		cancel.setTextColor(SkinManager.getSkin()
				.dialog_btn_text_clolor);
	}

	@Override
	public void onClick(View v) {
		// Tapping either the daily image or its jr_x button hides the image.
		if (v == jr_layout) {
			right.findViewById(R.id.jr_layout).setVisibility(View.GONE);
		}
		if (v == city_name) {
			// The dialog receives whatever "weather.db" holds, which may be null.
			Weather last_weather = (Weather) FileUtils.readSerial2Local(
					context, "weather.db");
			showCitySetDialog(last_weather);
		}

		// 天气图片被点击
		if (v == tianqi_img) {
			Weather last_weather = (Weather) FileUtils.readSerial2Local(
					context, "weather.db");
			showCitySetDialog(last_weather);
		}

		if (v == jr_x) {
			jr_layout.setVisibility(View.GONE);
		}
	}

	public View toView() {
		return right;
	}

	/**
	 * Reapplies the current skin to the weather area and ad strip, then rebuilds the news list
	 * from mInfo.
	 */
	public void updateUI() {
		Skin skin = SkinManager.getSkin();
		tianqi_layout.setBackgroundResource(skin.tianqi_layout);
		text_ad_image.setBackgroundResource(skin.text_ad_bg);
		tianqi_ad_layout.setBackgroundResource(skin.ad_line_bg);
		city_name.setTextColor(SkinManager.getSkin().text_color);
		right_mw.setTextColor(SkinManager.getSkin().text_color);
		right_mt_et.setTextColor(SkinManager.getSkin().text_color);
		right_suitable.setTextColor(SkinManager.getSkin().text_color);
		right_taboo.setTextColor(SkinManager.getSkin().text_color);
		right_tianqi.setTextColor(SkinManager.getSkin().text_color);
		updateDate();
	}

	/**
	 * Uses the same task type and "city" parameter as the dialog's submit.
	 */
	private void updateWeather(City last_city) {
		HashMap<Object, Object> taskparam = new HashMap<Object, Object>();
		taskparam.put("city", last_city);
		context.addTask(new Task(Task.TASK_CITYSETTING, taskparam));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only clicks in the news list are handled: the link is opened in the mini browser and its
		// report value is sent with TOOL_REPORT appended.
		if (news_listView == parent) {
			Link news = (Link) parent.getAdapter().getItem(position);
			context.web.enterMiniWeb(news.url, null,true);

			context.report("新闻上报", news.report + BaseActivity.TOOL_REPORT);
		}
	}

	/**
	 * Builds a new adapter from mInfo's current "4" list. If that list is empty, the ListView
	 * keeps its previous adapter, and the notify then reaches only the unattached new one.
	 */
	public void updateDate() {
		ArrayList<Link> newsList = (ArrayList<Link>) BaseActivity.mInfo
				.get("4");
		NewsAdapter newsAdapter = new NewsAdapter(newsList, context);
		if (newsAdapter.getCount() != 0) {
			news_listView.setAdapter(newsAdapter);
		}
		newsAdapter.notifyDataSetChanged();
	}
}
