/*
 * Robolectric tests of the in-app multi-tab web view: opening, switching, closing and capping
 * tabs, the bottom toolbar, page callbacks, the long-press menu and reopening pages left open.
 * setUp starts the main activity with AppHost.startSeen() and keeps its Web, whose tabLabels,
 * webViews and curWebView the tests read directly. Pages are not really loaded. Tests reach the
 * WebViewClient and WebChromeClient through ShadowWebView and call them by hand. Long presses go
 * straight to the gesture detector, and the main looper is then advanced so the delayed menu
 * appears.
 */
package com.ZentaFen.WebBrowserActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.MireZo.UI.TabLabel;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.AppActivity.SplashScreen;
import com.ZentaFen.AppHost;
import com.ZentaFen.R;
import com.ZentaFen.TabBookmarkHistory.BookmarkActivity;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Multi-tab browsing: tabs, the web toolbar, finished pages and the long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	private MiniBrowser mini;
	private Web web;

	@Before
	public void setUp() throws Exception {
		mini = AppHost.startSeen();
		web = mini.web;
	}

	/**
	 * Sends one MotionEvent whose down time equals its event time, then recycles it; a gesture is
	 * built from several calls, one event each.
	 */
	private static void touch(View view, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(t, t, action, x, y, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}

	@Test
	public void tabsOpenSwitchAndClose() {
		for (String page : new String[] { "a", "b", "c" }) {
			// With true as the last argument, each call opens a new tab; idling lets the three
			// loads settle, and the newest tab is then current.
			web.enterMiniWeb(AppHost.backend.BASE + "/page/" + page + ".html", null, true);
		}
		AppHost.idle();
		assertEquals(3, web.tabLabels.size());
		assertSame(web.webViews.get(2), web.curWebView);

		// tapping a label switches to its page
		web.tabLabels.get(0).performClick();
		assertSame(web.webViews.get(0), web.curWebView);
		// The pager's current screen follows the tapped label, index 0.
		assertEquals(0, web.web_view.getCurScreen());

		// swiping the page switches the label
		int width = web.web_view.getWidth();
		assertTrue(width > 0);
		// Dragging from 10 px inside the right edge to x=10 moves the pages left by width minus 20
		// pixels, enough to reach the next screen and check label 1.
		touch(web.web_view, MotionEvent.ACTION_DOWN, width - 10, 100);
		touch(web.web_view, MotionEvent.ACTION_MOVE, width - 60, 100);
		touch(web.web_view, MotionEvent.ACTION_MOVE, 10, 100);
		touch(web.web_view, MotionEvent.ACTION_UP, 10, 100);
		assertTrue(web.tabLabels.get(1).isChecked());

		// the x of the checked label closes its tab, and so does a quick double tap
		TabLabel second = web.tabLabels.get(1);
		// A down 4 px in from the top-right corner of the checked label hits its close mark and
		// removes that tab at once, leaving two.
		touch(second, MotionEvent.ACTION_DOWN, second.getWidth() - 4, 4);
		assertEquals(2, web.tabLabels.size());
		assertFalse(web.tabLabels.contains(second));
		TabLabel checked = web.getCurTabView();
		// Two downs at the same spot in quick succession count as a double tap and close the
		// now-checked tab, leaving one.
		touch(checked, MotionEvent.ACTION_DOWN, 5, checked.getHeight() - 2);
		touch(checked, MotionEvent.ACTION_DOWN, 5, checked.getHeight() - 2);
		assertEquals(1, web.tabLabels.size());

		// closing the last one returns to the main screen
		checked = web.getCurTabView();
		touch(checked, MotionEvent.ACTION_DOWN, checked.getWidth() - 4, 4);
		// With no tabs left, the container shows mini_main again as its first child.
		assertSame(mini.mini_main, mini.mini.getChildAt(0));
	}

	@Test
	public void theSixteenthTabIsRefused() {
		// Sixteen openings leave 15 labels, because the sixteenth is refused with a toast; 15 is
		// the cap.
		for (int i = 0; i < 16; i++) {
			web.enterMiniWeb(AppHost.backend.BASE + "/page/" + i + ".html", null, true);
		}
		assertEquals(15, web.tabLabels.size());
		assertEquals("亲，您已打开了15个浏览窗口，为保障浏览速度，建议关闭部分", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theToolbarActsOnTheCurrentTab() {
		web.enterMiniWeb(AppHost.backend.BASE + "/page/a.html", null, true);
		WebView view = web.curWebView;
		ShadowWebView shadow = shadowOf(view);
		// Fakes a two-entry history on the shadow and calls onPageFinished by hand; after that,
		// the back button is expected to be enabled.
		view.loadUrl(AppHost.backend.BASE + "/page/b.html");
		shadow.pushEntryToHistory(AppHost.backend.BASE + "/page/a.html");
		shadow.pushEntryToHistory(AppHost.backend.BASE + "/page/b.html");
		shadow.getWebViewClient().onPageFinished(view, AppHost.backend.BASE + "/page/b.html");
		assertTrue(mini.toolbar.web_backword.isEnabled());
		mini.toolbar.web_backword.performClick();
		// Each toolbar button is expected to call the matching WebView method once on curWebView,
		// as the shadow counts it.
		assertEquals(1, shadow.getGoBackInvocations());
		mini.toolbar.web_forward.performClick();
		assertEquals(1, shadow.getGoForwardInvocations());
		mini.toolbar.web_refresh.performClick();
		assertEquals(1, shadow.getReloadInvocations());
		// Stop hides itself and shows refresh in its place.
		mini.toolbar.web_stop.performClick();
		assertEquals(View.GONE, mini.toolbar.web_stop.getVisibility());
		assertEquals(View.VISIBLE, mini.toolbar.web_refresh.getVisibility());

		// the full-screen toggle hides and shows the bars
		mini.toolbar.webbar_button.performClick();
		// The first click hides both the bottom toolbar and the tab strip (tabPage); after the
		// second click only the toolbar is checked.
		assertEquals(View.GONE, mini.toolbar.bottomToolBar.getVisibility());
		assertEquals(View.GONE, web.tabPage.getVisibility());
		mini.toolbar.webbar_button.performClick();
		assertEquals(View.VISIBLE, mini.toolbar.bottomToolBar.getVisibility());

		// Home shows the main screen without closing the tab, and main_muli brings mini_web back
		// as the first child.
		mini.toolbar.web_home.performClick();
		assertSame(mini.mini_main, mini.mini.getChildAt(0));
		// the tab is still there for the tabs button
		mini.toolbar.main_muli.performClick();
		assertSame(web.mini_web, mini.mini.getChildAt(0));
	}

	@Test
	public void aFinishedPageWritesHistoryAndNamesItsTab() {
		web.enterMiniWeb(AppHost.backend.BASE + "/page/a.html", null, true);
		WebView view = web.curWebView;
		// The title arrives through the chrome client and the URL through onPageFinished. Together
		// they make the history row (title, address) read back from dbHelperofHistory, and the tab
		// label takes the view's title.
		shadowOf(view).getWebChromeClient().onReceivedTitle(view, "页面甲");
		shadowOf(view).getWebViewClient().onPageFinished(view, AppHost.backend.BASE + "/page/a.html");
		List<HashMap<String, Object>> history = mini.dbHelperofHistory.getAllHistory();
		assertEquals("页面甲", history.get(0).get("title"));
		assertEquals(AppHost.backend.BASE + "/page/a.html", history.get(0).get("address"));
		assertEquals(view.getTitle(), web.tabLabels.get(0).getText().toString());

		// a link that is not http goes to another app
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "mailto:a@example.com"));
		Intent sent = shadowOf(mini).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		assertEquals("mailto:a@example.com", sent.getDataString());
		// one that no app handles is left alone
		shadowOf(mini.getApplication()).checkActivities(true);
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "nosuchscheme:x"));
	}

	/**
	 * Sets the hit-test result the long-press code will read, feeds one ACTION_DOWN to
	 * web.detector and advances the main looper 2 seconds so the long-press timeout fires. Returns
	 * the newest AlertDialog, which is the menu.
	 */
	private AlertDialog longPress(WebView.HitTestResult hit) {
		shadowOf(web.curWebView).setHitTestResult(hit);
		long t = SystemClock.uptimeMillis();
		web.detector.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void theLongPressMenuActsOnThePage() {
		web.enterMiniWeb(AppHost.backend.BASE + "/page/a.html", null, true);
		WebView view = web.curWebView;
		// Item 0 scrolls back to the top: scrollY goes from 300 to 0.
		view.scrollTo(0, 300);
		shadowOf(longPress(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null)))
				.clickOnItem(0);
		assertEquals(0, view.getScrollY());
		// With no link under the finger, the menu has four items. A link hit (SRC_ANCHOR_TYPE) has
		// at least five, and index 4 opens the link in a new tab.
		assertEquals(4, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);

		// add a bookmark
		shadowOf(longPress(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null)))
				.clickOnItem(3);
		assertEquals("添加书签成功", ShadowToast.getTextOfLatestToast());
		// booklist is static; its first entry holds the page URL just after the toast.
		assertEquals(AppHost.backend.BASE + "/page/a.html", BookmarkActivity.booklist.get(0).url);

		// a link opens in a new tab
		shadowOf(longPress(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE,
				AppHost.backend.BASE + "/page/%E4%B9%99.html"))).clickOnItem(4);
		assertEquals(2, web.tabLabels.size());
		// The URL is asserted in decoded form, so the percent-encoded link is decoded before it is
		// loaded into the second tab.
		assertEquals(AppHost.backend.BASE + "/page/乙.html", web.curWebView.getUrl());

		// share opens the Weibo sign-in
		shadowOf(longPress(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null)))
				.clickOnItem(2);
		// The share item (index 2) leads to WeiboDialog's static login dialog being set.
		assertNotNull(com.ZentaFen.SharedWeiboActivity.WeiboDialog.getDialogoflogin());
	}

	@Test
	public void pagesLeftOpenAreOfferedAgainAndAViewIntentOpensItsUri() {
		mini.getSharedPreferences("dummy", 0);
		// With the open preference set, saveDes() runs before finish() and saves the open page;
		// the fresh start below then offers it again.
		android.preference.PreferenceManager.getDefaultSharedPreferences(mini).edit().putBoolean("open", true).commit();
		web.enterMiniWeb(AppHost.backend.BASE + "/page/a.html", null, true);
		mini.miniMenu.saveDes();
		mini.finish();

		AppHost.prepare();
		AppHost.notFirstRun();
		// The restart comes from a VIEW intent aimed at SplashScreen, and the MiniBrowser it
		// starts loads that URI in its current tab.
		Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(AppHost.backend.BASE + "/page/v.html"));
		view.setClass(mini, SplashScreen.class);
		SplashScreen splash = AppHost.launch(view).get();
		mini = AppHost.follow(splash, MiniBrowser.class).get();
		assertEquals(AppHost.backend.BASE + "/page/v.html", mini.web.curWebView.getUrl());
		AlertDialog offer = AppHost.dialog("是否打开上次未关闭的浏览页?");
		// Accepting the offer adds the saved page as a second tab and makes it current.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertEquals(2, mini.web.tabLabels.size());
		assertEquals(AppHost.backend.BASE + "/page/a.html", mini.web.curWebView.getUrl());
	}
}
