/*
 * Stand-in for the Wanpu ad network SDK (com.waps): puts a small visible placeholder banner
 * into its container.
 */
package com.waps;

import android.content.Context;
import android.widget.LinearLayout;

public class MiniAdView {

	private final Context context;
	private final LinearLayout container;

	public MiniAdView(Context context, LinearLayout container) {
		this.context = context;
		this.container = container;
	}

	public void DisplayAd(int refreshTime) {
		AdView.show(context, container, "小广告", 24);
	}
}
