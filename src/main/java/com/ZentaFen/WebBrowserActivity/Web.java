/*
 * Runs the multi-tab web screen: init inflates the mini_web layout and wires its widgets, and each
 * new tab goes through enterMiniWeb and then addRadioButton. A tab is a TabLabel in the title
 * radio group plus a FixWebView in the ScrollLayout, kept at the same index in tabLabels and
 * webViews. Checking a label fires onCheckedChanged, which snaps the scroll layout, makes that
 * view curWebView through setCurWebView and syncs the toolbar. Per-tab state lives in view tags:
 * each web view points to its label through tag_second, and each label's plain tag holds the
 * visibility of the URL entry panel. init must run before any tab is added, and returnmain swaps
 * the activity back to its main screen.
 */
package com.ZentaFen.WebBrowserActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ZentaFen.AppActivity.BaseActivity;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.ChangeSkinActivity.Skin;
import com.ZentaFen.ChangeSkinActivity.SkinManager;
import com.ZentaFen.R;
import com.ZentaFen.TabBookmarkHistory.TabHostBookMarkandHistory;
import com.MireZo.Model.Link;
import com.MireZo.UI.FixWebView;
import com.MireZo.UI.ScrollLayout;
import com.MireZo.UI.TabLabel;
import com.MireZo.Util.CookieSystem;
import com.MireZo.Util.StringUtils;
import com.MireZo.Util.SystemUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * One instance serves several widgets; each callback compares its source view with the fields
 * below to decide what to do.
 */
public class Web implements RadioGroup.OnCheckedChangeListener, View.OnClickListener,
		AdapterView.OnItemClickListener, View.OnTouchListener {
	private MiniBrowser miniBrowser;
	/**
	 * Shared by every FixWebView that getNewWebView creates, so a long press in any tab reaches
	 * simpleOntouchListener and then longClick.
	 */
	public GestureDetector detector = new GestureDetector(new simpleOntouchListener());
	/**
	 * Parallel to tabLabels: index i in both lists, and child i of web_view, belong to the same
	 * tab.
	 */
	public ArrayList<WebView> webViews;
	public ArrayList<TabLabel> tabLabels;
	public HorizontalScrollView web_title_scroll;
	public ScrollLayout web_view;
	public LinearLayout page_url_layout;
	public ProgressDialog updaDialog;
	/**
	 * Holds the label most recently built by addRadioButton and is overwritten on each call.
	 */
	public TabLabel web_title_radiobutton;
	public ImageButton web_title_add, bookMarkButton;
	public ImageButton page_url_open_btn;
	public Button page_url_open_btn_tg;
	public FrameLayout androidContent ;
	public View tabPage,mini_web, page_url_view,loading_web;
	public EditText page_url_input;
	private LayoutInflater inflater;
	public RadioGroup web_title_radiogroup;
	/**
	 * Tab limit; addRadioButton refuses a new tab once tabLabels.size() equals this value.
	 */
	public static int WebSum = 15;
	public ProgressBar web_loading;
	public WebView curWebView;
	public Object adView;
	public ListView web_url_res;
	public static final int WEB_HIDE_TITLE = 0;
	public static final int WEB_SHOW_TITLE = 1;
	public String gettitleString;
	public Web(MiniBrowser miniBrowser) {
		this.miniBrowser = miniBrowser;
	}
	/**
	 * Builds and wires the web screen; it must run before addRadioButton, and it reads
	 * miniBrowser.inputLayout, so that object must already exist.
	 */
	public void init() {
		inflater = LayoutInflater.from(miniBrowser);
		webViews = new ArrayList<WebView>();
		tabLabels = new ArrayList<TabLabel>();
		mini_web = inflater.inflate(R.layout.mini_web, null);
		web_title_add = (ImageButton) mini_web
				.findViewById(R.id.web_title_add);
		bookMarkButton = (ImageButton) mini_web.findViewById(R.id.bookMarkButton);
		web_title_add.setOnClickListener(this);
		bookMarkButton.setOnClickListener(this);
		tabPage = mini_web.findViewById(R.id.tabpages);
		page_url_layout = (LinearLayout) mini_web.findViewById(R.id.page_url_layout);
		page_url_view = mini_web.findViewById(R.id.page_url_view);
		page_url_open_btn = (ImageButton) mini_web
				.findViewById(R.id.page_url_open_btn);
		page_url_open_btn.setOnClickListener(this);
		page_url_input = (EditText) mini_web.findViewById(R.id.page_url_input);
		page_url_input.setOnTouchListener(this);
		web_url_res = (ListView) mini_web.findViewById(R.id.page_url_res);
		// The suggestion list reuses the main input layout's adapter, so both inputs show the same
		// Link rows.
		web_url_res.setAdapter(miniBrowser.inputLayout.searchUrlAdapter);
		web_url_res.setOnItemClickListener(this);
		page_url_input.addTextChangedListener(new UrlInputTextListener(miniBrowser.inputLayout.searchUrlAdapter,
				web_url_res,page_url_input, miniBrowser.inputLayout));
		web_title_radiogroup = (RadioGroup) mini_web
				.findViewById(R.id.web_title_radiogroup);
		web_title_radiogroup.setOnCheckedChangeListener(this);
		web_loading = (ProgressBar) mini_web.findViewById(R.id.web_loading);
		web_loading.setMax(100);
		web_title_scroll = (HorizontalScrollView) mini_web
				.findViewById(R.id.web_title_scroll);
		web_view = (ScrollLayout) mini_web.findViewById(R.id.web_view);
		androidContent = (FrameLayout) miniBrowser.findViewById(android.R.id.content);
		// The loading overlay sits on the activity's content frame, above every screen, and starts
		// hidden; addRadioButton and onProgressChanged toggle it.
		loading_web = inflater.inflate(R.layout.loading_web, null);
		androidContent.addView(loading_web);
		loading_web.setVisibility(View.GONE);
		web_view.addScrollListener(new ScrollLayout.ScrollListener() {
			public void scrollStart(ScrollLayout sl) {
			}
			// After a swipe, checks the label of the page reached, which makes its view current
			// through onCheckedChanged. The index is clamped to the last tab, so curScroll 3 with
			// three tabs selects index 2. The title strip then scrolls to that label's left edge.
			public void scrollAfter(int viewNum, int curScroll) {
				int i = Math.min(curScroll, tabLabels.size() - 1);
				tabLabels.get(i).setChecked(true);
				web_title_scroll.scrollTo(tabLabels.get(i).getLeft(), 0);
			}
		});
	}
	/**
	 * Handles a tap on a suggestion row: it either appends the row's URL to the field or loads it
	 * in the current tab.
	 */
	public void onItemClick(AdapterView<?> adapterView, View view, int i,
			long l) {
		if(adapterView==web_url_res){
			Link data = (Link) miniBrowser.inputLayout.searchUrlAdapter.getItem(i);
			int cont = miniBrowser.inputLayout.searchUrlAdapter.getCount();
			String url = data.url;
			String old = page_url_input.getText().toString();
			// The URL is appended rather than opened when the field is empty and the row is one of
			// the first two, when the list has at most five rows, or when the row is among the
			// last five. For example, with cont 8, cont-5 is 3, so row 3 is appended, while row 2
			// with text already in the field loads the page.
			if (old==null || ("".equals(old) && i<2) || 5 >= cont ||( cont > 5 && i >= cont-5)) {
				old += url;
				page_url_input.setText(old);
			} else {
				miniBrowser.hideInput();
				if (url.trim().equals("")) {
					System.out.println("04-18------------------------请输入网址");
					page_url_input.setText("");
					page_url_input.requestFocus();
					miniBrowser.showToast("请输入网址");
				} else {
					// Loading hides the URL panel and stores GONE on the label, so
					// onCheckedChanged keeps the panel hidden when the user returns to this tab.
					page_url_view.setVisibility(View.GONE);
					curWebView.loadUrl(url);
					((TabLabel) curWebView.getTag(R.id.tag_second))
							.setTag(View.GONE);
					((TabLabel) curWebView.getTag(R.id.tag_second)).setTag(
							R.id.tag_second, true);
					miniBrowser.miniMenu.menuLayout
							.setMenuDisable(new String[] {});
					// Rows whose id is "-1" are not reported.
					if(!"-1".equals(data.id))
					miniBrowser.report("推荐网址上报", data.report + BaseActivity.TOOL_REPORT);
				}
			}
			// Keeps the caret at the end of whatever text the field now holds.
			page_url_input.setSelection(page_url_input.getText().toString()
					.length());
		}
	}
	/**
	 * The checks are separate ifs rather than else-ifs, so each one compares v against its own
	 * button.
	 */
	public void onClick(View v) {
		if (v == web_title_add) {
			miniBrowser.isMenu = false;
			// Opens the main URL input over the screen for a new tab and hides mainview; the input
			// view is tagged "NOMER".
			miniBrowser.inputLayout.url_input_view.setTag("NOMER");
			miniBrowser.inputLayout.url_input_view.setVisibility(View.VISIBLE);
			miniBrowser.mainview.setVisibility(View.GONE);
			miniBrowser.inputLayout.url_input.setText("");
		}
		if (v == bookMarkButton) {
			// Opens bookmarks and history with request code 4; the activity receives the result.
			miniBrowser.startActivityForResult(new Intent(miniBrowser, TabHostBookMarkandHistory.class), 4);
		}
		if (v == page_url_open_btn||v==page_url_open_btn_tg) {
			miniBrowser.hideInput();
			String url = page_url_input.getText().toString();
			url = StringUtils.checkUrl(url);
			if (url.trim().equals("http://")) {
				page_url_input.setText("");
				page_url_input.requestFocus();
				miniBrowser.showToast("请输入网址");
			} else {
				page_url_view.setVisibility(View.GONE);
				web_url_res.setVisibility(View.VISIBLE);
				curWebView.loadUrl(url);
				((TabLabel) curWebView.getTag(R.id.tag_second)).setTag(View.GONE);
				miniBrowser.miniMenu.menuLayout.setMenuDisable(new String[] {});
			}
		}

	}

	/**
	 * A touch whose x lies past getRight()-36 clears the field and consumes the event. For
	 * example, with a right edge of 480 the threshold is 444, so x 450 clears the text. Other
	 * touches return false and reach the field as usual.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		int curX=(int)event.getX();
		int righticon=page_url_input.getRight()-36;
		if(curX>righticon){
			page_url_input.setText("");
			return true;
		}else{
			return false;
		}
	}

	// 滑屏选项事件
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Acts on the first checked label; index i selects the matching web view, the scroll page
		// and the stored panel visibility.
		if(group==web_title_radiogroup){
			for (int i = 0; i < tabLabels.size(); i++) {
				miniBrowser.hideInput();
				if (tabLabels.get(i).isChecked()) {
					WebView view=webViews.get(i);
					web_view.snapToScreen(i, 0);
					setCurWebView(view);
					// The label's plain tag must hold an Integer visibility constant, which
					// addRadioButton and the load paths set; any other type makes this cast fail.
					page_url_view.setVisibility((Integer) tabLabels.get(i).getTag());
					if (page_url_view.getVisibility() == View.VISIBLE) {
						miniBrowser.toolbar.web_stop.setVisibility(View.GONE);
						miniBrowser.toolbar.web_refresh.setVisibility(View.VISIBLE);
						miniBrowser.toolbar.web_refresh.setEnabled(false);
						miniBrowser.toolbar.web_refresh
								.setImageResource(SkinManager.getSkin().controlbar_refresh_disable);
						// While the blank-page panel is showing, refresh is disabled and the menu
						// entries "0_1", "0_4" and "1_1" are turned off.
						miniBrowser.miniMenu.menuLayout.setMenuDisable(new String[] { "0_1", "0_4", "1_1" });
						web_url_res.setVisibility(View.VISIBLE);

					} else {
						miniBrowser.toolbar.web_refresh.setEnabled(true);
						miniBrowser.toolbar.web_refresh.setImageResource(SkinManager.getSkin().refresh_img);
						miniBrowser.miniMenu.menuLayout.setMenuDisable(new String[] {});
					}
					// Progress 100 means the page has finished loading, and above 50 the stop
					// button is shown; at 50 or less the toolbar is left as it was.
					if (curWebView.getProgress() == 100) {
						web_loading.setVisibility(View.GONE); 
						miniBrowser.toolbar.web_refresh.setVisibility(View.VISIBLE);
						miniBrowser.toolbar.web_stop.setVisibility(View.GONE);
						loading_web.setVisibility(View.GONE);
					} else if (curWebView.getProgress() > 50) {
						miniBrowser.toolbar.web_refresh.setVisibility(View.GONE);
						miniBrowser.toolbar.web_stop.setVisibility(View.VISIBLE);
						web_loading.setVisibility(View.VISIBLE);
					}
					if (curWebView.canGoBack()) {
						miniBrowser.toolbar.web_backword.setEnabled(true);
						miniBrowser.toolbar.web_backword
								.setImageResource(SkinManager.getSkin().backword_img);
					} else {
						miniBrowser.toolbar.web_backword.setEnabled(false);
						miniBrowser.toolbar.web_backword
								.setImageResource(SkinManager.getSkin().controlbar_backward_disable);
					}
					if (curWebView.canGoForward()) {
						miniBrowser.toolbar.web_forward.setEnabled(true);
						miniBrowser.toolbar.web_forward
								.setImageResource(SkinManager.getSkin().forward_img);
					} else {
						miniBrowser.toolbar.web_forward.setEnabled(false);
						miniBrowser.toolbar.web_forward
								.setImageResource(SkinManager.getSkin().controlbar_forward_disable);
					}
					// Switching tabs always clears the URL field.
					page_url_input.setText("");
					return;
				}
			}
		}
	}
	
	/**
	 * Restores the last session and opens the URL passed in the launching intent. Every value in
	 * the "Urls" preferences becomes a tab with isAddHistory false, but only after the user
	 * confirms and only when the default preference "open" is true. Because the dialog does not
	 * block, the intent's "uri" tab is added first, with isAddHistory true.
	 */
	public void initSet() {
		SharedPreferences urls=miniBrowser.getSharedPreferences("Urls", Context.MODE_PRIVATE);
		final Collection<String> urlSet=(Collection<String>)urls.getAll().values();
		boolean openLast = PreferenceManager.getDefaultSharedPreferences(miniBrowser).getBoolean("open",false);
		if(openLast){
			if(urlSet.size()!=0){
				AlertDialog.Builder build= new AlertDialog.Builder(miniBrowser)
				.setTitle("温馨提示")
				.setMessage("是否打开上次未关闭的浏览页?")
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					    Iterator<String> it = urlSet.iterator();
					    while (it.hasNext()) {
					          Object s = it.next();
					          // Null values are skipped; every other stored value is opened
					          // through its toString().
					          if (s!= null) {
					        	  enterMiniWeb(s.toString(), null, false);
									}
					        
					      }
					}
				});
				build.create().show();
			}
		}
		// 获取传入的网址
		String uri = miniBrowser.getIntent().getStringExtra("uri");
		if (uri != null) {
			enterMiniWeb(uri, null, true);
		}
	}
	
	/**
	 * Every tab switch registers all the listeners again on the new current view, so this must run
	 * before anything reads curWebView.
	 */
	public void setCurWebView(WebView webView) {
		curWebView = webView;
		curWebView.setClickable(true);
		setWebListener();
	}

	/**
	 * 浏览器主窗口的一些事件监听
	 */
	public void setWebListener() {
		// Returning false lets the WebView still handle the touch after it has taken focus.
		curWebView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocus();
				return false;
			}
		});
		curWebView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(final String url, String userAgent,String contentDisposition, 
					final String mimetype,long contentLength) {
				// Video, image and audio go to an external viewer. Video is downloaded instead
				// when the "video" preference is false, and every other type is downloaded.
				if(mimetype.startsWith("video/")||mimetype.startsWith("image/")||mimetype.startsWith("audio/")){
					SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(miniBrowser);
					if(mimetype.startsWith("video/")&&!settings.getBoolean("video",true)){
							SystemUtils.downloadApk(miniBrowser, url, null);
					}else{
						Intent it=new Intent(Intent.ACTION_VIEW);
						Uri uri = Uri.parse(url);
						it.setDataAndType(uri, mimetype);
						try {
							miniBrowser.startActivity(it);
						} catch (ActivityNotFoundException e) {
							// No viewer for this type, so the file is downloaded like any other.
							SystemUtils.downloadApk(miniBrowser, url, null);
						}
					}
				}else{
					SystemUtils.downloadApk(miniBrowser, url, null);
				}
			}
		});

		// The shared progress bar takes every view's progress, but the toolbar and overlay react
		// only to the current view.
		curWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				web_loading.setProgress(newProgress);
				if(view == curWebView){
					// At 30% or more the stop button replaces refresh and the progress bar shows;
					// the overlay is set visible and then gone in the same block, so it ends up
					// hidden.
					if(newProgress>=30){
						loading_web.setVisibility(View.VISIBLE);
						web_loading.setVisibility(View.VISIBLE);
						miniBrowser.toolbar.web_refresh.setVisibility(View.GONE);
						miniBrowser.toolbar.web_stop.setVisibility(View.VISIBLE);
						loading_web.setVisibility(View.GONE);
					}
					if(newProgress==100){
						web_loading.setVisibility(View.GONE);
						miniBrowser.toolbar.web_stop.setVisibility(View.GONE);
						miniBrowser.toolbar.web_refresh.setVisibility(View.VISIBLE);
						miniBrowser.toolbar.web_refresh.setEnabled(true);
						miniBrowser.toolbar.web_refresh.setImageResource(SkinManager.getSkin().refresh_img);
					}
					// When the main toolbar is showing, the loading overlay is always hidden.
					if(miniBrowser.toolbar.tool_main.getVisibility()==View.VISIBLE){
						loading_web.setVisibility(View.GONE);
					}
				}
				super.onProgressChanged(view, newProgress);
			}
           
			// Writes the title into the label linked through tag_second and keeps it in
			// titleHistory for onPageFinished.
			public void onReceivedTitle(WebView view, String title) {
				TabLabel tl = (TabLabel) view.getTag(R.id.tag_second);
				tl.setText(title);
				titleHistory=title;
				super.onReceivedTitle(view, title);
			}
		});
		curWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean b = false;
				if (!StringUtils.isUrl(url)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					try {
						miniBrowser.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// No app handles this scheme; the link is left alone.
						e.printStackTrace();
					}
					b = true;
				} else
					b = super.shouldOverrideUrlLoading(view, url);
				return b;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Cookies are saved after every finished page, in any tab.
				CookieSystem.saveCookie();
				
				// Back and forward buttons follow only the current view's history.
				if(view==curWebView){
					if (view.canGoBack()) {
						miniBrowser.toolbar.web_backword.setEnabled(true);
						miniBrowser.toolbar.web_backword
								.setBackgroundDrawable(SkinManager.getSkin().getTextbutton_bg());
						miniBrowser.toolbar.web_backword
								.setImageResource(SkinManager.getSkin().backword_img);
					} else {
						miniBrowser.toolbar.web_backword.setEnabled(false);
						miniBrowser.toolbar.web_backword
								.setImageResource(SkinManager.getSkin().controlbar_backward_disable);
					}
					if (view.canGoForward()) {
						miniBrowser.toolbar.web_forward.setEnabled(true);
						miniBrowser.toolbar.web_forward
								.setBackgroundDrawable(SkinManager.getSkin().getTextbutton_bg());
						miniBrowser.toolbar.web_forward
								.setImageResource(SkinManager.getSkin().forward_img);
					} else {
						miniBrowser.toolbar.web_forward.setEnabled(false);
						miniBrowser.toolbar.web_forward
								.setImageResource(SkinManager.getSkin().controlbar_forward_disable);
					}
				}
				// The label's tag_id holds the default title given to addRadioButton; when present
				// it wins over the last received title. When it is null, the history entry uses
				// whatever title arrived last in any tab.
				String defTitle = (String) ((TabLabel) view.getTag(R.id.tag_second))
						.getTag(R.id.tag_id);
				//将 '标题'和'链接'放到历史数据库
				titleHistory=defTitle == null ? titleHistory : defTitle;
				miniBrowser.dbHelperofHistory.add(titleHistory, url);
				// If the view reports no title, the label keeps the title used for history.
				if(view.getTitle()==null){
					((TabLabel) view.getTag(R.id.tag_second)).setText(titleHistory);
				}else{
					((TabLabel) view.getTag(R.id.tag_second)).setText(view.getTitle());
				}
				super.onPageFinished(view, url);
			}
			public void onReceivedError(WebView view, int errorCode,
		            String description, String failingUrl) {
		        super.onReceivedError(view, errorCode, description, failingUrl);
		        Log.i("TAG", "errorCode=" + errorCode+
		                ", description="+description+
		                ", failingUrl="+failingUrl);
		    }
			// Any SSL error cancels the load, and the user is not asked.
			public void onReceivedSslError(WebView view, SslErrorHandler handler, 
									SslError error) {
		        handler.cancel();   
		    }
		});
	}
	
	/**
	 * Switches the toolbars to web mode, enforces the tab limit, then creates a label and a web
	 * view, links them and appends both at the same index. Checking the new label fires
	 * onCheckedChanged, which makes the new view current.
	 */
	public void addRadioButton(String url,String defStr, boolean isAddHistory) {
		// 切换主窗口按钮
		miniBrowser.toolbar.tool_main.setVisibility(View.GONE);
		miniBrowser.toolbar.tool_web.setVisibility(View.VISIBLE);
		// The bottom toolbar's tag holds an Integer visibility, and the tab strip follows the same
		// value.
		miniBrowser.toolbar.bottomToolBar.setVisibility((Integer) miniBrowser.toolbar.bottomToolBar.getTag());
		miniBrowser.web.tabPage.setVisibility((Integer) miniBrowser.toolbar.bottomToolBar.getTag());
		miniBrowser.miniMenu.menuLayout.setMenuDisable(new String[] {});
		// The limit is checked after the toolbars are switched, so a refused tab still leaves the
		// web toolbar showing.
		if (tabLabels != null && tabLabels.size() == WebSum) {
			miniBrowser.showToast("亲，您已打开了"+WebSum+"个浏览窗口，为保障浏览速度，建议关闭部分");
			return;
		}
		// 增加滑动主窗口按钮
		int width = BaseActivity.screenWidth
				- miniBrowser.getResources().getDimensionPixelOffset(
						R.dimen.web_title_add_width);
		
		web_title_radiobutton = (TabLabel) inflater.inflate(
				R.layout.web_title_radiobutton, null);
		web_title_radiobutton.setTextColor(SkinManager.getSkin().text_color);
		web_title_radiobutton.setBackgroundDrawable(SkinManager.getSkin().getWeb_title_bg());
		web_title_radiobutton.setWidth(width / 3);
		// A null URL makes a blank tab with the URL panel visible. Otherwise the panel is hidden,
		// the default title is stored under tag_id and the overlay is shown until loading starts.
		if (url == null) {
			page_url_view.setVisibility(View.VISIBLE);
			web_title_radiobutton.setTag(View.VISIBLE);
			web_title_radiobutton.setText("空白页");
			page_url_input.setText("");
		} else {
			url = StringUtils.checkUrl(url);
			web_title_radiobutton.setTag(View.GONE);
			web_title_radiobutton.setText("正在加载中");
			web_title_radiobutton.setTag(R.id.tag_id, defStr);
			loading_web.setVisibility(View.VISIBLE);
		}
		// For a blank tab, null is passed straight to loadUrl.
		WebView mWebView = getNewWebView(url);
		// Tags on the view: tag_first is 0, tag_second is the label and tag_id is the isAddHistory
		// flag (on labels, tag_id holds the default title string instead).
		mWebView.setTag(R.id.tag_first, 0);
		mWebView.setTag(R.id.tag_second, web_title_radiobutton);
		mWebView.setTag(R.id.tag_id, isAddHistory);
		// All four appends happen together, which keeps index i aligned across the group, both
		// lists and web_view.
		web_title_radiogroup.addView(web_title_radiobutton);
		tabLabels.add(web_title_radiobutton);
		webViews.add(mWebView);
		web_view.addView(mWebView);
		web_title_radiobutton.setChecked(true);
		// This scroll amount moves the new label to the right end of the strip. For example, with
		// a group width of 560 and a width of 420 it is 560+140-420 = 280. The 50 ms delay lets
		// layout run first, and the strip scrolls only when more than three tabs are open.
		scroll = web_title_radiogroup.getWidth() + width / 3 - width;
		DialogControlHandler.postDelayed(new Runnable() {
			public void run() {
				if (tabLabels.size() > 3)
					web_title_scroll.smoothScrollBy(scroll, 0);
			}
		}, 50);
		web_title_radiobutton.setCloseListener(new TabLabel.CloseListener() {
			// Removes the tab at the same index from the group, both lists and web_view, and
			// clears curWebView. Closing the last tab returns to the main screen; otherwise the
			// tab now at that index is checked, or the last one. For example, closing index 2 of 3
			// leaves two tabs, and min(2, 1) checks index 1.
			public void close(TabLabel tab) {
				int index = tabLabels.indexOf(tab);
				web_title_radiogroup.removeView(tab);
				webViews.get(index).destroy();
				tabLabels.remove(tab);
				webViews.get(index).destroy();
				webViews.remove(index);
				web_view.removeViewAt(index);
				curWebView=null;
				if(tabLabels.size()==0){
					returnmain();
				}else{
					index = Math.max(Math.min(index, tabLabels.size()-1), -1);
					web_title_radiogroup.check(tabLabels.get(index).getId());
				}
				System.gc();
			}
		});
		web_title_radiobutton.setOnLongClickListener(new View.OnLongClickListener() {
			// A long click on the checked label opens the main URL input filled with the current
			// URL and stores that URL under tag_id. Returning false lets normal click handling go
			// on.
			public boolean onLongClick(View v) {
				if(((TabLabel)v).isChecked()){
					miniBrowser.inputLayout.url_input_view.setVisibility(View.VISIBLE);
					miniBrowser.inputLayout.url_input.setText(curWebView.getUrl());
					miniBrowser.inputLayout.url_input_view.setTag(R.id.tag_id,
							curWebView.getUrl());
				}
				return false;
			}
		});
	}
	
	/**
	 * Reached through the gesture detector's long press; it does nothing while the blank-page
	 * panel is visible.
	 */
	private void longClick() {
		WebView.HitTestResult result = curWebView.getHitTestResult();
		if (page_url_view.getVisibility() != View.VISIBLE) {

			// An UNKNOWN_TYPE hit gets four items; any other hit adds a fifth, "open in new
			// window" entry, handled as case 4.
			if (result.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
				items = items_no_link;
			} else
				items = items_link;
		} else {
			return;
		}
		// 常按显示的item
		new AlertDialog.Builder(miniBrowser)
				.setItems(
						items,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:// 回到顶部
									curWebView.scrollTo(0, 0);
									break;
								case 1:// 复制
									miniBrowser.miniMenu.emulateShiftHeld(curWebView);
									break;
								case 2:// 分享
									miniBrowser.miniMenu.share();
									break;
								case 3:// 书签
									miniBrowser.miniMenu.saveBookMark();
									break;
								case 4:
									// Case 4 opens the decoded extra of the hit, usually the link
									// target, in a new tab.
									String url = curWebView.getHitTestResult().getExtra();
									url = Uri.decode(url);
									addRadioButton(url, null, true);
									break;
								}
								dialog.dismiss();
							}
						}).show();
	}
	
	private WebView getNewWebView(String url) {
		// Each view gets the shared detector, so long presses in every tab reach longClick.
		FixWebView webView = new FixWebView(miniBrowser,detector);
		webView.loadUrl(url);
		return webView;
	}

	/**
	 * Shared by every tab: onReceivedTitle writes it and onPageFinished reads it for history.
	 */
	private String titleHistory;
	/**
	 * Kept as a field so that the delayed runnable in addRadioButton can read it.
	 */
	int scroll = 0;
	
	/**
	 * items is replaced by one of the other two arrays in longClick before any dialog is shown.
	 */
	private String [] items = { "" }, items_no_link={ "回到顶部","复制", "分享", "添加书签" }, items_link={ "回到顶部", "复制", "分享", "添加书签","新窗口打开" };
	
	/**
	 * Maps save-result codes to toasts and then cancels m_Dialog, so savePageDialogofWait must
	 * have run before any message arrives. Codes it does not list show no toast. addRadioButton
	 * also posts runnables here, and those do not pass through handleMessage.
	 */
	public Handler DialogControlHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				miniBrowser.showToast("保存网页失败！请重试！");
				break;
			case 1:
				miniBrowser.showToast("网页已成功保存在/sdcard/WFdownload/data_wap目录下！");
				break;
			case 2:
				miniBrowser.showToast("SD卡不存在！");
				break;
			case 2012:
				miniBrowser.showToast("对不起!保存失败,保存的网页已存在或网页已失效...");
				break;
			case 2013:
				miniBrowser.showToast("文件名不能为空");
				break;
			}
			m_Dialog.cancel();
		}
	};

	
	/**
	 * Forwards long presses from any FixWebView to longClick.
	 */
	private class simpleOntouchListener extends GestureDetector.SimpleOnGestureListener{
		public void onLongPress(MotionEvent e) {
			longClick();
		}
	}
	
	/**
	 * Locks portrait, puts mini_main back in the container, swaps the toolbars and disables "0_1",
	 * "0_4" and "1_1" in the menu. pauseTimers stops the timers of every WebView in the process,
	 * and enterMiniWeb resumes them.
	 */
	public void returnmain() {
		miniBrowser.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		loading_web.setVisibility(View.GONE);
		miniBrowser.mini.removeAllViews();
		miniBrowser.mini.addView(miniBrowser.mini_main);
		miniBrowser.toolbar.tool_main.setVisibility(View.VISIBLE);
		miniBrowser.toolbar.tool_web.setVisibility(View.GONE);
		miniBrowser.web.tabPage.setVisibility(View.GONE);
		miniBrowser.toolbar.bottomToolBar.setVisibility(View.VISIBLE);
		miniBrowser.miniMenu.menuLayout.setMenuDisable(new String[] { "0_1", "0_4", "1_1" });
		if(curWebView!=null&&webViews.size()>0) curWebView.pauseTimers();
		System.gc();
	}

	/**
	 * 进入网页显示
	 * 
	 * @param url
	 *            要显示的网页
	 */
	public void enterMiniWeb(String url, String defStr, boolean isAddHistory){
		// The container is rebuilt only when the web screen is not already its first child, so
		// repeated calls just add tabs. The fullbar background is chosen by whether the main
		// toolbar is hidden.
		if (miniBrowser.mini.getChildAt(0)!=miniBrowser.web.mini_web) {
			miniBrowser.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			if(curWebView!=null&&webViews.size()>0) curWebView.resumeTimers();
			miniBrowser.mini.removeAllViews();
			if(miniBrowser.toolbar.tool_main.getVisibility()==View.GONE){
				miniBrowser.toolbar.webbar_button.setBackgroundResource(SkinManager.getSkin().fullbar_normal);
			}else{
				miniBrowser.toolbar.webbar_button.setBackgroundResource(SkinManager.getSkin().fullbar);
			}
			miniBrowser.mini.addView(miniBrowser.web.mini_web,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		}
		miniBrowser.toolbar.bottomToolBar.setVisibility((Integer) miniBrowser.toolbar.bottomToolBar.getTag());
		// Every call adds a new tab, even when the web screen was already showing.
		miniBrowser.web.addRadioButton(url, defStr, isAddHistory);
	}
	/**
	 * Only creates and configures the dialog, without showing it; DialogControlHandler cancels it
	 * later.
	 */
	public void savePageDialogofWait() {
		m_Dialog = new ProgressDialog(miniBrowser);
		m_Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_Dialog.setTitle("请等待...");
		m_Dialog.setMessage("正在保存...");
	}
	public ProgressDialog m_Dialog;
	
	/**
	 * Reapplies the current skin after a change: the navigation buttons follow the current view's
	 * history, and every label is restyled.
	 */
	public void updateUI() {
		Skin skin = SkinManager.getSkin();
		if (curWebView != null) {
			if (curWebView.canGoBack()) {
				miniBrowser.toolbar.web_backword.setEnabled(true);
				miniBrowser.toolbar.web_backword
						.setImageResource(SkinManager.getSkin().backword_img);
				miniBrowser.toolbar.web_backword.setBackgroundDrawable(SkinManager.getSkin()
						.getTextbutton_bg());
			} else {
				miniBrowser.toolbar.web_backword.setEnabled(false);
				miniBrowser.toolbar.web_backword
						.setImageResource(SkinManager.getSkin().controlbar_backward_disable);
			}
			if (curWebView.canGoForward()) {
				miniBrowser.toolbar.web_forward.setEnabled(true);
				miniBrowser.toolbar.web_forward
						.setImageResource(SkinManager.getSkin().forward_img);
				miniBrowser.toolbar.web_forward.setBackgroundDrawable(SkinManager.getSkin()
						.getTextbutton_bg());
			} else {
				miniBrowser.toolbar.web_forward.setEnabled(false);
				miniBrowser.toolbar.web_forward
						.setImageResource(SkinManager.getSkin().controlbar_forward_disable);
			}
			((TabLabel) curWebView.getTag(R.id.tag_second)).setBackgroundDrawable(SkinManager.getSkin()
					.getWeb_title_bg());
		}
		web_title_add.setBackgroundDrawable(SkinManager.getSkin().getWeb_title_add_bg());
		bookMarkButton.setBackgroundDrawable(skin.getBook_button_bg());
		tabPage.setBackgroundResource(skin.tabpage_bg);
		page_url_layout.setBackgroundResource(skin.page_url_bg);
		page_url_input.setBackgroundResource(SkinManager.getSkin().page_input_bg);
		page_url_open_btn.setBackgroundDrawable(skin.getOpen_url_button_bg());
		for (TabLabel tl : tabLabels) {
			tl.setBackgroundDrawable(SkinManager.getSkin().getWeb_title_bg());
			tl.setTextColor(SkinManager.getSkin().text_color);
		}
	}

	/**
	 * Checks the label before the current one. If no label is checked, indexOf gives -1, the index
	 * becomes -2 and only the toast appears.
	 */
	public void checkPrevView(){
		int index=tabLabels.indexOf(getCurTabView())-1;
		boolean b=(index>=0)?true:false;
		if(b){
			tabLabels.get(index).setChecked(true);
		}else{
			Toast.makeText(miniBrowser, "当前已是第一页!", Toast.LENGTH_SHORT).show();
		}
		System.out.println("当前选中索引["+index+"]");
	}

	/**
	 * Checks the label after the current one. If none is checked, the index becomes 0, so the
	 * first tab is selected whenever any tab exists.
	 */
	public void checkNextView(){
		int index=tabLabels.indexOf(getCurTabView())+1;
		boolean b=(index<=tabLabels.size()-1)?true:false;
		if(b){
			tabLabels.get(index).setChecked(true);
		}else{
			Toast.makeText(miniBrowser, "当前已是最后一页!", Toast.LENGTH_SHORT).show();
		}
		System.out.println("当前选中索引["+index+"]");
	}
	
	/**
	 * Returns the first checked label, or null when none is checked or no tab exists.
	 */
	public TabLabel getCurTabView(){
		for (int i = 0; i < tabLabels.size(); i++)
			{
				if (tabLabels.get(i).isChecked())
				{
					return tabLabels.get(i);
				}
			}
		return null;
	}
}
