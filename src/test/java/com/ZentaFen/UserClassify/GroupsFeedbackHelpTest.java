/*
 * Robolectric tests that drive the browser's main screen into three secondary screens: the
 * user-group grid, the feedback form and the help pages. Each test starts the main activity
 * through AppHost, opens a screen by a click or a popup-menu entry, and picks up the started
 * activity with AppHost.follow. It then checks toasts, whether the screen is finishing, stored
 * preferences and the requests the local backend recorded. setUp prepares the backend and app
 * state before every test. Two tests call AppHost.notFirstRun() at the points where the screen
 * under test should behave as after the first run.
 */
package com.ZentaFen.UserClassify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.MireZo.Model.IDEntity;
import com.MireZo.Model.Link;
import com.MireZo.Model.Title;
import com.MireZo.UI.ScrollLayout;
import com.ZentaFen.AppActivity.BaseActivity;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.AppHost;
import com.ZentaFen.ChangeSkinActivity.SkinManager;
import com.ZentaFen.FeekBackActivity.FeekBackActivity;
import com.ZentaFen.HelpActivity.HelpActivity;
import com.ZentaFen.MainView.Left.Ninegrid;
import com.ZentaFen.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** User groups, feedback and help. */
@RunWith(RobolectricTestRunner.class)
public class GroupsFeedbackHelpTest {

	/**
	 * Assigned inside each test, after any per-test setup such as AppHost.notFirstRun(), rather
	 * than in setUp.
	 */
	private MiniBrowser mini;

	@Before
	public void setUp() throws Exception {
		AppHost.backend();
		AppHost.prepare();
	}

	/**
	 * Scans the grid adapter for the item whose IDEntity id equals the given id and returns the
	 * first child of a cell view built for it; this is the view the tests click. Returns null when
	 * no item matches. Because getView gets a null convertView, the cell is newly built rather
	 * than the one on screen.
	 */
	private View group(UserGroupActivity groups, String id) {
		GridView grid = (GridView) groups.findViewById(R.id.group_gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (id.equals(((IDEntity) grid.getAdapter().getItem(i)).id)) {
				return ((ViewGroup) grid.getAdapter().getView(i, null, grid)).getChildAt(0);
			}
		}
		return null;
	}

	@Test
	public void anotherGroupBringsItsSkinAndData() {
		mini = AppHost.start();
		mini.findViewById(R.id.bookTitle).performClick();
		ActivityController<UserGroupActivity> first = AppHost.follow(mini, UserGroupActivity.class);
		UserGroupActivity groups = first.get();
		// The back control is invisible on this first opening; after the current group was tapped
		// once, it is visible when the grid opens again.
		assertEquals(View.INVISIBLE, groups.findViewById(R.id.user_return).getVisibility());
		GridView grid = (GridView) groups.findViewById(R.id.group_gridview);
		assertEquals(5, grid.getAdapter().getCount());

		// the current group only says so and closes
		group(groups, "8").performClick();
		assertEquals("当前用户模式为\"大众脸\"", ShadowToast.getTextOfLatestToast());
		assertTrue(groups.isFinishing());
		// Destroys the finished first instance before the grid is opened a second time.
		AppHost.destroyFinished(first);

		mini.findViewById(R.id.bookTitle).performClick();
		groups = AppHost.follow(mini, UserGroupActivity.class).get();
		assertEquals(View.VISIBLE, groups.findViewById(R.id.user_return).getVisibility());
		// Choosing group 7 applies its skin at once and stores "7" under group_user_id in the
		// default preferences.
		group(groups, "7").performClick();
		assertEquals(R.drawable.bg_ygjs_nvdiaosi, SkinManager.getSkin().background);
		assertEquals("7", PreferenceManager.getDefaultSharedPreferences(mini).getString("group_user_id", null));
		final UserGroupActivity switching = groups;
		// The switch finishes asynchronously, so the main looper is idled until the activity is
		// finishing; only then are result code 5 and the identityid=7 ending of the latest data.do
		// request checked.
		AppHost.idleUntil(() -> switching.isFinishing());
		assertEquals(5, shadowOf(groups).getResultCode());
		assertTrue(AppHost.backend.requests("/xml/data.do").get(AppHost.backend.requests("/xml/data.do").size() - 1)
				.endsWith("identityid=7"));

		// Delivers result code 5 to the main activity; the left grid, the navigation titles, the
		// news list and the search suggestions are expected to show group 7's data only after
		// this.
		AppHost.deliverResult(groups, mini, 5);
		assertEquals("女屌丝站", Ninegrid.allIcons.get(0).name);
		assertEquals("女屌丝热门", ((Title) mini.left.navi_adapter.getGroup(0)).name);
		ListView news = (ListView) mini.right.toView().findViewById(R.id.news_listview);
		assertEquals("女屌丝头条新闻", ((Link) news.getAdapter().getItem(0)).name);
		assertEquals("女屌丝热词", ((Link) mini.searchLayout.search_res.getAdapter().getItem(0)).name);
	}

	@Test
	public void feedbackReachesTheBackend() throws Exception {
		// Popup entry (2, 3) opens the feedback screen.
		AppHost.notFirstRun();
		mini = AppHost.start();
		mini.miniMenu.onClickPopupMenu(2, 3);
		FeekBackActivity feedback = AppHost.follow(mini, FeekBackActivity.class).get();
		// Validation happens before any request: an empty comment and a comment with the
		// full-width punctuation 。， are each refused with their own toast.
		feedback.findViewById(R.id.sumbitoffeedback).performClick();
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		EditText text = (EditText) feedback.findViewById(R.id.edittextviewoffeedback);
		text.setText("好用。，");
		feedback.findViewById(R.id.sumbitoffeedback).performClick();
		assertEquals("请检查是否有非法字符！", ShadowToast.getTextOfLatestToast());

		((RatingBar) feedback.findViewById(R.id.rating)).setRating(4);
		((EditText) feedback.findViewById(R.id.email)).setText("a@example.com");
		text.setText("很好用");
		feedback.findViewById(R.id.sumbitoffeedback).performClick();
		final FeekBackActivity sent = feedback;
		// Sending is asynchronous. Once the screen finishes, the first suggestion.do request
		// carries a content field built from the rating as a float (4 gives 4.0), the e-mail and
		// the text, joined by hyphens and URL-encoded.
		AppHost.idleUntil(() -> sent.isFinishing());
		assertEquals("反馈成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.backend.requests("/suggestion.do").get(0).contains("&content=4.0-a%40example.com-%E5%BE%88%E5%A5%BD%E7%94%A8&"));

		// with the backend stopped the screen stays
		AppHost.stopBackend();
		mini.miniMenu.onClickPopupMenu(2, 3);
		final FeekBackActivity failing = AppHost.follow(mini, FeekBackActivity.class).get();
		((EditText) failing.findViewById(R.id.edittextviewoffeedback)).setText("再试");
		failing.findViewById(R.id.sumbitoffeedback).performClick();
		AppHost.idleUntil(() -> "网络链接超时，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(failing.isFinishing());
	}

	/**
	 * Pre-order, depth-first collection of view and all its descendants into found. The list is
	 * also returned, so a caller can seed it with a new list in one expression.
	 */
	private static List<View> all(View view, List<View> found) {
		found.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}

	@Test
	public void helpShowsTheAboutPagesOnTheFirstRunAndAsksForAShortcut() {
		mini = AppHost.start();
		// Popup entry (2, 4) opens help. On the first run it has four pages, and three after
		// notFirstRun(). The loop keeps the last plain Button met in pre-order and skips CheckBox,
		// which is a Button subclass.
		mini.miniMenu.onClickPopupMenu(2, 4);
		HelpActivity help = AppHost.follow(mini, HelpActivity.class).get();
		ScrollLayout pages = (ScrollLayout) help.findViewById(R.id.Help);
		assertEquals(4, pages.getChildCount());
		Button known = null;
		for (View view : all(pages, new ArrayList<View>())) {
			if (view instanceof Button && !(view instanceof CheckBox)) {
				known = (Button) view;
			}
		}
		assertEquals("我知道了", known.getText().toString());
		known.performClick();
		assertTrue(help.isFinishing());
		boolean asked = false;
		// Any broadcast sent so far with the launcher's INSTALL_SHORTCUT action counts as the
		// shortcut request made by the confirm click.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			asked |= "com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction());
		}
		assertTrue(asked);

		// after the first run, the help pages
		AppHost.notFirstRun();
		mini.miniMenu.onClickPopupMenu(2, 4);
		help = AppHost.follow(mini, HelpActivity.class).get();
		assertEquals(3, ((ScrollLayout) help.findViewById(R.id.Help)).getChildCount());
		// No group was chosen in this test, so the static identity_id still holds "8".
		assertEquals("8", BaseActivity.identity_id);
	}
}
