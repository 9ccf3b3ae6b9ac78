/*
 * Starts the app from the splash screen to the main screen against the backend and saves
 * screenshots of each step. The single test walks through the first-run about pages, the groups
 * screen and the main grid, news list and navigation titles. It then checks the report and data
 * requests in the backend's log. A second launch then shows that the saved data is parsed again
 * without a new download. findButton locates a view by its text where no id is used.
 */
package com.ZentaFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.MireZo.Model.Link;
import com.MireZo.Model.Title;
import com.MireZo.UI.ScrollLayout;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.AppActivity.SplashScreen;
import com.ZentaFen.UserClassify.UserGroupActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as Android would and saves screenshots of what it shows to target/screenshots. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		// The backend is started before prepare, so the app reaches it on first launch.
		AppHost.backend();
		AppHost.prepare();
	}

	@Test
	public void theAppReachesItsMainScreenWithTheBackendsData() throws Exception {
		SplashScreen splash = AppHost.launch(null).get();
		AppHost.screenshot(splash, "1-splash");
		MiniBrowser mini = AppHost.follow(splash, MiniBrowser.class).get();

		// first run: the about pages, then "我知道了" opens the groups
		assertEquals(View.VISIBLE, mini.findViewById(R.id.help).getVisibility());
		((ScrollLayout) mini.findViewById(R.id.help_view)).snapToScreen(3, 0);
		AppHost.screenshot(mini, "2-about");
		Button known = findButton(mini.findViewById(R.id.help_view), "我知道了");
		known.performClick();
		UserGroupActivity groups = AppHost.follow(mini, UserGroupActivity.class).get();
		AppHost.screenshot(groups, "3-groups");
		// Finishing the groups screen and idling returns control to MiniBrowser before the main
		// screen is inspected.
		groups.finish();
		AppHost.idle();

		// the main screen shows what the stand-in served for group 8
		GridView grid = (GridView) mini.findViewById(R.id.gricon);
		assertEquals("大众脸站", ((Link) grid.getAdapter().getItem(0)).name);
		// The titles are read from the static BaseActivity.mInfo map under "titles", the same
		// parsed data the navigation adapter shows.
		ArrayList<Title> titles = (ArrayList<Title>) com.ZentaFen.AppActivity.BaseActivity.mInfo.get("titles");
		assertEquals("大众脸热门", titles.get(0).name);
		assertEquals("大众脸热门", ((TextView) mini.left.navi_adapter.getGroupView(0, false, null, null)
				.findViewById(R.id.navi_title_name)).getText().toString());
		assertEquals("大众脸头条新闻", ((Link) ((android.widget.ListView) mini.findViewById(R.id.news_listview))
				.getAdapter().getItem(0)).name);
		AppHost.screenshot(mini, "4-main");
		mini.mini_content.snapToScreen(1, 0);
		AppHost.idle();
		AppHost.screenshot(mini, "5-main-news");

		// the start and install reports
		assertEquals(1, AppHost.backend.requests("/report/tool.do?item=0&type=0&identityid=8&identityid=8&os=1&version=1.0&imei=").size());
		assertEquals(1, AppHost.backend.requests("/report/install.do?&os=1&platform=").size());
		assertTrue(AppHost.backend.requests("/xml/data.do").get(0).endsWith("channel=c9999&staff=p9999&identityid=8"));

		// a second start parses the saved XML without downloading it
		mini.finish();
		AppHost.prepare();
		// The download count is taken before the second launch; an equal count afterwards means
		// the splash used the saved XML.
		int downloads = AppHost.backend.requests("/xml/data.do").size();
		// nextStarted returns the intent the splash started, which is then started by hand as
		// MiniBrowser.
		Intent next = AppHost.nextStarted(AppHost.launch(null).get());
		assertEquals(downloads, AppHost.backend.requests("/xml/data.do").size());
		mini = AppHost.start(next, MiniBrowser.class).get();
		assertEquals("大众脸站", ((Link) ((GridView) mini.findViewById(R.id.gricon)).getAdapter().getItem(0)).name);
	}

	/**
	 * Depth-first search in child order: returns the first Button whose text equals the given text
	 * exactly, or null when none is found.
	 */
	private static Button findButton(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				Button found = findButton(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
