/*
 * A WebView whose every constructor runs initWebView, which sets it up from stored preferences
 * before anything loads: text size from the font size store, automatic image loading from the
 * "pic" preference, JavaScript, cache-first loading, plugins, zoom and hidden scroll bars. Only
 * the constructor that takes a GestureDetector sets one, and when it is set each touch event
 * passes through it before normal dispatch. The scroll listener methods are empty.
 */
package com.MireZo.UI;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;

import com.MireZo.Util.WebSetUtils;

import java.io.File;

public class FixWebView extends WebView implements AbsListView.OnScrollListener{


	
	/**
	 * Set only by the constructor that takes a GestureDetector, and null otherwise, which makes
	 * dispatchTouchEvent skip it.
	 */
	private GestureDetector detector;
	
	public FixWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWebView();
	}

	public FixWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWebView();
	}
	

	public FixWebView(Context context,GestureDetector dec){
		super(context);
		detector=dec;
		initWebView();
		
	}
	private void initWebView() {
		WebSettings setting = getSettings();
        File fontfile = new File(getContext().getApplicationInfo().dataDir+"/shared_prefs", "FontSize.xml");
        // The stored size maps 8, 14, 16 and 20 to SMALLER, NORMAL, LARGER and LARGEST, as the
        // menu and the settings do. Any other value leaves the text size unchanged.
        if (fontfile.exists()) {
        	Integer size = WebSetUtils.readFontSize(getContext());
        	
        	if (size != null) {
        		if (size == 8) {
        			this.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        		}
        		if (size == 14) {
        			this.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        		}
        		if (size == 16) {
        			this.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        		}
        		if (size == 20) {
        			this.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
        		}
        	}

        }
        // Images load automatically unless the default preferences hold "pic" as false; a missing
        // key counts as true.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean b = preferences.getBoolean("pic", true);
        getSettings().setLoadsImagesAutomatically(b);
		
		getSettings().setJavaScriptEnabled(true);
	      getSettings().setNeedInitialFocus(false);
		// Resources come from the cache whenever a copy exists, even an expired one, and from the
		// network only otherwise.
		getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		
		System.out.println("android.os.Build.VERSION.SDK -- > "+Build.VERSION.SDK);

		// Build.VERSION.SDK is the API level as a string, so it is parsed before the comparison;
		// plugins then load on demand from level 8 up.
		if (Integer.valueOf(Build.VERSION.SDK) >= 8) {
			getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
		}
		// This second read runs whatever the file check found, and its result is the size the view
		// keeps: a value outside 8, 14, 16 and 20 falls back to NORMAL, so 12, for example, gives
		// NORMAL even though the block above left the size alone.
		int fs = WebSetUtils.readFontSize(getContext());
		WebSettings.TextSize t = WebSettings.TextSize.NORMAL;
		switch (fs) {
		case 8:
			
			t  = WebSettings.TextSize.SMALLER;
			break;
		case 14:
			t  = WebSettings.TextSize.NORMAL;
			break;
		case 16:
			t  = WebSettings.TextSize.LARGER;
			break;
		case 20:
			t  = WebSettings.TextSize.LARGEST;
			break;

		}
		this.getSettings().setTextSize(t);
		
		setting.setBuiltInZoomControls(true);
		enablePlatformNotifications();
		// Pages open at 50 percent scale, and the built-in zoom controls let the user change it.
		setInitialScale(50);
		getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);//设置屏幕缩放密度 

	}

	/**
	 * 获取焦点
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Each touch that reaches the interception check first pulls focus to this view; returning
		// false never takes the event away from child views.
		requestFocus();
		return false;
	}

	
	 protected void onScrollChanged(int l, int t, int oldl, int oldt) {

	        super.onScrollChanged(l, t, oldl, oldt);

	    }
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
		
	}
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector only observes: its return value is ignored and the event always goes on to
		// normal dispatch, so gestures don't block scrolling or clicks.
		if (this.detector != null) {
			this.detector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	
}
