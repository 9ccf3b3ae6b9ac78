/*
 * Tests the main screen's left navigation, right panel, address bar and search box. Every action
 * that opens a page is checked by the current WebView's URL and often by the tab count. Most
 * actions are also checked by the report request the app sends to AppHost.backend, which reported
 * waits for. Child views are built straight from the adapters rather than taken from the screen,
 * so clicks land on fresh views bound to the data.
 */
package com.ZentaFen.MainView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.MireZo.Model.Link;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.AppHost;
import com.ZentaFen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Link categories, tools, the right panel, address input and search of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private MiniBrowser mini;

	@Before
	public void setUp() throws Exception {
		AppHost.backend();
		AppHost.prepare();
		mini = AppHost.start();
	}

	/**
	 * Waits until the backend has logged exactly one request with this path and query.
	 */
	private void reported(final String request) {
		AppHost.idleUntil(() -> AppHost.backend.requests(request).size() == 1);
	}

	@Test
	public void categoriesOpenOneAtATimeAndTheirLinksOpenInTabs() {
		ExpandableListView navi = (ExpandableListView) mini.findViewById(R.id.navi_view);
		navi.expandGroup(0);
		navi.expandGroup(1);
		// Expanding group 1 collapsed group 0, so only one category stays open.
		assertFalse(navi.isGroupExpanded(0));
		assertTrue(navi.isGroupExpanded(1));

		// Each category's child is a GridView of links. Item 0 is a bracketed heading that cannot
		// be clicked, and the items from 1 on open pages.
		GridView links = (GridView) mini.left.navi_adapter.getChildView(0, 0, true, null, navi);
		ListAdapter adapter = links.getAdapter();
		Button heading = (Button) adapter.getView(0, null, links).findViewById(R.id.navi_child_name);
		assertEquals("[门户]", heading.getText().toString());
		assertFalse(heading.isClickable());
		adapter.getView(1, null, links).findViewById(R.id.navi_child_name).performClick();
		assertEquals("http://127.0.0.1:18080/page/home8.html", mini.web.curWebView.getUrl());
		reported("/report/title.do?item=111&parent_item=11&identityid=8");

		// the tools group, last, opens a tool and sends its tool report
		int tools = mini.left.navi_adapter.getGroupCount() - 1;
		GridView grid = (GridView) mini.left.navi_adapter.getChildView(tools, 0, true, null, navi);
		grid.getAdapter().getView(1, null, grid).performClick();
		assertEquals("http://127.0.0.1:18080/page/map.html", mini.web.curWebView.getUrl());
		assertEquals(2, mini.web.tabLabels.size());
		reported("/report/tool.do?item=402&type=3&identityid=8");
	}

	@Test
	public void theRightPanelOpensNewsAndTextAdsAndShowsTheWeather() {
		View right = mini.right.toView();
		ListView news = (ListView) right.findViewById(R.id.news_listview);
		// News item 0 opens its page and reports with type=4; the first text ad below reports with
		// type=2.
		news.performItemClick(null, 0, 0);
		assertEquals("http://127.0.0.1:18080/page/headline8.html", mini.web.curWebView.getUrl());
		reported("/report/tool.do?item=501&type=4&identityid=8");

		ViewFlipper ads = (ViewFlipper) right.findViewById(R.id.text_ad);
		assertEquals("大众脸专享优惠", ((TextView) ads.getChildAt(0)).getText().toString());
		ads.getChildAt(0).performClick();
		assertEquals("http://127.0.0.1:18080/page/ad8.html", mini.web.curWebView.getUrl());
		reported("/report/tool.do?item=301&type=2&identityid=8");

		// Idling lets the weather load, after which the default city and its forecast are shown.
		AppHost.idle();
		assertEquals("北京", ((TextView) right.findViewById(R.id.right_city_name)).getText().toString());
		assertEquals("-3℃~8℃", ((TextView) right.findViewById(R.id.right_mt_et)).getText().toString());
		assertEquals("出行 访友", ((TextView) right.findViewById(R.id.right_suitable)).getText().toString());
	}

	@Test
	public void theAddressInputSuggestsAndOpensAddresses() {
		mini.top.open_url_input.performClick();
		assertEquals(View.VISIBLE, mini.inputLayout.url_input_view.getVisibility());
		EditText input = mini.inputLayout.url_input;
		ListView suggestions = (ListView) mini.findViewById(R.id.url_res);
		input.setText("news");
		assertEquals("打开", mini.inputLayout.open_url_btn.getText().toString());
		assertEquals("http://news.example.com", ((Link) suggestions.getAdapter().getItem(0)).url);
		assertEquals(".com", ((Link) suggestions.getAdapter().getItem(1)).url);
		input.setText("http://news");
		assertEquals("http://news.example.com", ((Link) suggestions.getAdapter().getItem(0)).url);
		input.setText("news.com");
		assertEquals(".cn", ((Link) suggestions.getAdapter().getItem(0)).url);

		mini.inputLayout.open_url_btn.performClick();
		assertEquals(View.GONE, mini.inputLayout.url_input_view.getVisibility());
		assertEquals("http://news.com", mini.web.curWebView.getUrl());

		// with nothing typed the button reads "取消" and only closes
		mini.top.open_url_input.performClick();
		assertEquals("取消", mini.inputLayout.open_url_btn.getText().toString());
		mini.inputLayout.open_url_btn.performClick();
		assertEquals(View.GONE, mini.inputLayout.url_input_view.getVisibility());
		assertEquals(1, mini.web.tabLabels.size());

		// a blank tab loads its own address field
		mini.web.enterMiniWeb(null, null, true);
		assertEquals(View.VISIBLE, mini.web.page_url_view.getVisibility());
		mini.web.page_url_input.setText("www.example.org");
		mini.web.page_url_open_btn.performClick();
		assertEquals(View.GONE, mini.web.page_url_view.getVisibility());
		assertEquals("http://www.example.org", mini.web.curWebView.getUrl());
		assertEquals(2, mini.web.tabLabels.size());
		mini.web.enterMiniWeb(null, null, true);
		mini.web.page_url_input.setText("https://www.example.org");
		mini.web.page_url_open_btn.performClick();
		assertEquals("https://www.example.org", mini.web.curWebView.getUrl());
	}

	@Test
	public void searchOpensTheEncodedWordAndReportsIt() {
		mini.top.search_btn.performClick();
		assertEquals(View.VISIBLE, mini.searchLayout.search_input_view.getVisibility());
		mini.searchLayout.search_input.setText("天气 预报");
		mini.searchLayout.open_search_btn.performClick();
		// The word is URL-encoded, with the space as +, and appended to the wap.baidu.com search
		// address; the report carries the same encoded keyword.
		assertEquals("http://wap.baidu.com/s?word=%E5%A4%A9%E6%B0%94+%E9%A2%84%E6%8A%A5", mini.web.curWebView.getUrl());
		reported("/report/tool.do?identityid=8&item=0&type=5&keyword=%E5%A4%A9%E6%B0%94+%E9%A2%84%E6%8A%A5");

		// a hot word does the same
		mini.top.search_btn.performClick();
		ListView hot = mini.searchLayout.search_res;
		View row = hot.getAdapter().getView(0, null, hot);
		// The row built from the adapter is passed as the clicked view for hot word 0, which opens
		// its own encoded search and reports item 601.
		hot.performItemClick(row, 0, 0);
		assertEquals("http://wap.baidu.com/s?word=%E5%A4%A7%E4%BC%97%E8%84%B8%E7%83%AD%E8%AF%8D", mini.web.curWebView.getUrl());
		reported("/report/tool.do?item=601&type=5&identityid=8");

		// an empty box only closes
		mini.top.search_btn.performClick();
		// With the box empty, the button only closes the box, leaving the two tabs opened by the
		// searches above.
		mini.searchLayout.open_search_btn.performClick();
		assertEquals(View.GONE, mini.searchLayout.search_input_view.getVisibility());
		assertEquals(2, mini.web.tabLabels.size());
	}
}
