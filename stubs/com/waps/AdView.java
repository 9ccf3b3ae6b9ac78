/*
 * Stand-in for the Wanpu ad network SDK (com.waps): puts a visible placeholder banner into
 * its container.
 */
package com.waps;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdView {

	private final Context context;
	private final LinearLayout container;

	public AdView(Context context, LinearLayout container) {
		this.context = context;
		this.container = container;
	}

	public void DisplayAd(int refreshTime) {
		show(context, container, "广告", 48);
	}

	static void show(Context context, LinearLayout container, String text, int height) {
		TextView banner = new TextView(context);
		banner.setText(text);
		banner.setGravity(Gravity.CENTER);
		banner.setBackgroundColor(Color.rgb(255, 200, 0));
		banner.setTextColor(Color.BLACK);
		container.removeAllViews();
		container.addView(banner, LinearLayout.LayoutParams.MATCH_PARENT, height);
	}
}
