/*
 * Drives the toolbar's popup menu of a started MiniBrowser under Robolectric and checks what each
 * tab and position pair does. The helper item opens the menu, switches to a tab, clicks one grid
 * cell and drains the main looper. starts builds on item and reads the next activity the shadow
 * recorded. Each pair is tied to a fixed grid position, so moving an entry in the menu changes
 * what it reaches. Items that launch no screen are checked through toasts, dialogs, default shared
 * preferences and the page WebViews.
 */
package com.ZentaFen.MainView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.AppHost;
import com.ZentaFen.ChangeSkinActivity.ChangeSkin;
import com.ZentaFen.DownLoadActivity.DownLoadActivity;
import com.ZentaFen.FavortiesActivity.FavortiesActivity;
import com.ZentaFen.FeekBackActivity.FeekBackActivity;
import com.ZentaFen.HelpActivity.HelpActivity;
import com.ZentaFen.R;
import com.ZentaFen.SystemSettingActivity.SystemSetting;
import com.ZentaFen.TabBookmarkHistory.TabHostBookMarkandHistory;
import com.ZentaFen.UserClassify.UserGroupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The three-tab menu of the toolbar and the actions behind its items. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Replaced before every test by AppHost.startSeen, so no menu state carries over between
	 * tests.
	 */
	private MiniBrowser mini;

	@Before
	public void setUp() throws Exception {
		mini = AppHost.startSeen();
	}

	/** Opens the menu, picks the tab and taps the item; returns the tab's grid. */
	private GridView item(int tab, int position) {
		mini.toolbar.main_menu.performClick();
		// The content view is expected to hold the tab buttons as child 0 and the item grid as
		// child 2; a different child order would click the wrong views.
		ViewGroup menu = (ViewGroup) mini.miniMenu.menuLayout.getContentView();
		((ViewGroup) menu.getChildAt(0)).getChildAt(tab).performClick();
		GridView grid = (GridView) menu.getChildAt(2);
		// The row comes from the adapter and is passed as the clicked view, with the position also
		// used as the id, so a listener keyed on either one sees the same number.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		// Idling runs posted work, such as starting activities or showing toasts, before the
		// caller asserts.
		AppHost.idle();
		return grid;
	}

	private void starts(int tab, int position, Class<?> screen) {
		item(tab, position);
		// getNextStartedActivity takes the intent out of the queue, so each call to starts checks
		// the intent its own click queued; a click that starts nothing fails on getComponent.
		Intent started = shadowOf(mini).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
	}

	@Test
	public void everyItemReachesItsScreenOrAction() {
		starts(0, 0, TabHostBookMarkandHistory.class);
		starts(0, 3, ChangeSkin.class);
		starts(0, 5, UserGroupActivity.class);
		starts(1, 0, SystemSetting.class);
		starts(2, 1, FavortiesActivity.class);
		starts(2, 2, DownLoadActivity.class);
		starts(2, 3, FeekBackActivity.class);
		starts(2, 4, HelpActivity.class);
		item(1, 4);
		// This entry opens the system screen by action rather than by component, so the intent's
		// action is checked instead of a class name.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(mini).getNextStartedActivity().getAction());
		item(1, 3);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		item(2, 0);
		// The version request is not done when item returns, so the test waits for the backend's
		// log to hold two requests for that path.
		AppHost.idleUntil(() -> AppHost.backend.requests("/ver/1.0.do").size() == 2);
	}

	@Test
	public void onTheMainScreenSomeItemsAreGreyAndDoNothing() {
		GridView grid = item(0, 1);
		// Without an open page, the bookmark cell's first child is disabled, and clicking it shows
		// no toast.
		assertFalse(((ViewGroup) grid.getAdapter().getView(1, null, grid)).getChildAt(0).isEnabled());
		assertNull(ShadowToast.getLatestToast());
		item(0, 4);
		assertNull(com.ZentaFen.SharedWeiboActivity.WeiboDialog.getDialogoflogin());
		item(1, 1);
		// The default of true means a missing key also passes, so this only proves that the
		// picture entry did not turn pictures off here.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(mini).getBoolean("pic", true));
	}

	@Test
	public void bookmarksPicturesAndFontSizeActOnThePages() {
		// a blank tab has no address yet: its menu item is grey, and the rule itself refuses it
		mini.web.enterMiniWeb(null, null, true);
		item(0, 1);
		assertNull(ShadowToast.getLatestToast());
		// Calling saveBookMark directly gets around the greyed cell and reaches the refusal for a
		// page with no address.
		mini.miniMenu.saveBookMark();
		assertEquals("当前页未展开，请稍后添加书签", ShadowToast.getTextOfLatestToast());
		// Once a backend page is open, the same cell adds a bookmark, and adding that address a
		// second time reports that it already exists.
		mini.web.page_url_input.setText(AppHost.backend.BASE + "/page/a.html");
		mini.web.page_url_open_btn.performClick();
		item(0, 1);
		assertEquals("添加书签成功", ShadowToast.getTextOfLatestToast());
		item(0, 1);
		assertEquals("书签已存在", ShadowToast.getTextOfLatestToast());

		// pictures off: the label, every page and "pic"
		mini.web.enterMiniWeb(AppHost.backend.BASE + "/page/b.html", null, true);
		item(1, 1);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(mini).getBoolean("pic", true));
		for (WebView view : mini.web.webViews) {
			assertFalse(view.getSettings().getLoadsImagesAutomatically());
		}
		// After pictures are turned off, the second entry of tab 1 shows the havepic label.
		assertEquals(R.string.pop_menu_havepic, mini.miniMenu.menuLayout.getTabInfo(1)[1].name);

		// font size: the choice is stored and applied to every page
		item(1, 2);
		AlertDialog fonts = ShadowAlertDialog.getLatestAlertDialog();
		// Font list item 1, once confirmed, stores 8 and sets SMALLER on every open WebView.
		shadowOf(fonts).clickOnItem(1);
		fonts.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertEquals(8, com.MireZo.Util.WebSetUtils.readFontSize(mini));
		for (WebView view : mini.web.webViews) {
			assertEquals(WebSettings.TextSize.SMALLER, view.getSettings().getTextSize());
		}
		// A tab opened after the change also gets SMALLER, so new pages pick up the stored size as
		// well as the tabs already open.
		mini.web.enterMiniWeb(AppHost.backend.BASE + "/page/c.html", null, true);
		assertEquals(WebSettings.TextSize.SMALLER, mini.web.curWebView.getSettings().getTextSize());
	}

	@Test
	public void brightnessBelowFifteenIsRefused() {
		item(0, 2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((SeekBar) dialog.findViewById(R.id.controllightseekBar)).setProgress(10);
		// A progress of 10 is below what is accepted: the label shows 5%, submitting gives the
		// refusal toast, and the stored progress then reads 15, not 10.
		assertEquals("5%", ((TextView) dialog.findViewById(R.id.textofseekbar)).getText().toString());
		dialog.findViewById(R.id.controllightsumbit__dialog).performClick();
		assertEquals("屏幕太黑将影响您的使用，亮度设置需高于5%！", ShadowToast.getTextOfLatestToast());
		assertEquals(15, PreferenceManager.getDefaultSharedPreferences(mini).getInt("progress", 0));

		item(0, 2);
		dialog = ShadowDialog.getLatestDialog();
		((SeekBar) dialog.findViewById(R.id.controllightseekBar)).setProgress(200);
		dialog.findViewById(R.id.controllightsumbit__dialog).performClick();
		assertEquals(200, PreferenceManager.getDefaultSharedPreferences(mini).getInt("progress", 0));
		// An accepted 200 sets the window brightness to progress divided by 255, about 0.784,
		// within a tolerance of 0.01.
		assertEquals(200 / 255f, mini.getWindow().getAttributes().screenBrightness, 0.01f);
		assertNotNull(dialog);
	}
}
