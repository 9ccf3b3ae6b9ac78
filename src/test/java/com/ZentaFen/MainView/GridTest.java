/*
 * Tests the nine-grid of quick links on the main screen, backed in order by Ninegrid.allIcons.
 * Icons are found by name, and the add slot by its null url. Context menu actions run through
 * onContextItemSelected with a RoboMenuItem whose menu info carries the position: 1 edits, 2
 * deletes and 3 moves an icon first. Changes are checked again after updateDate rebuilds the grid
 * and after a restart with AppHost.prepare and AppHost.start.
 */
package com.ZentaFen.MainView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.MireZo.Model.Link;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.AppHost;
import com.ZentaFen.MainView.Left.Ninegrid;
import com.ZentaFen.R;

import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The quick-navigation grid of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class GridTest {

	private MiniBrowser mini;

	@Before
	public void setUp() throws Exception {
		AppHost.backend();
		AppHost.prepare();
		mini = AppHost.start();
	}

	private GridView grid() {
		return (GridView) mini.findViewById(R.id.gricon);
	}

	private int position(String name) {
		// Returns the index in allIcons, which the grid positions follow, or -1 when no icon has
		// that name.
		for (int i = 0; i < Ninegrid.allIcons.size(); i++) {
			if (name.equals(Ninegrid.allIcons.get(i).name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The add slot is the first icon whose url is null, or -1 when every slot is filled.
	 */
	private int addSlot() {
		for (int i = 0; i < Ninegrid.allIcons.size(); i++) {
			if (Ninegrid.allIcons.get(i).url == null) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Overrides getMenuInfo so the activity reads the given position as the long-pressed grid
	 * cell; item is the menu item id.
	 */
	private void menu(int item, final int position) {
		mini.onContextItemSelected(new RoboMenuItem(item) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		});
	}


	@Test
	public void tappingAnIconOpensItInANewTabAndReportsIt() {
		grid().performItemClick(null, position("大众脸站"), 0);
		assertEquals(1, mini.web.tabLabels.size());
		assertEquals("http://127.0.0.1:18080/page/site8.html", mini.web.curWebView.getUrl());
		// The tap also sends a tool report, awaited until exactly one matching request has reached
		// the backend.
		AppHost.idleUntil(() -> AppHost.backend.requests("/report/tool.do?item=201&type=1&identityid=8").size() == 1);
	}

	@Test
	public void theAddDialogChecksItsFieldsAndAddsACustomIcon() {
		grid().performItemClick(null, addSlot(), 0);
		// An empty name shows prompt1 and an empty address shows prompt2. An address already in
		// the grid keeps the dialog open with a hint in the url field.
		Dialog dialog = AppHost.submitAddDialog("", "");
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.prompt1).getVisibility());
		AppHost.submitAddDialog("站点", "");
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.prompt2).getVisibility());
		AppHost.submitAddDialog("站点", "127.0.0.1:18080/page/site8.html");
		assertEquals("导航已添加", ((TextView) dialog.findViewById(R.id.add_icon_url)).getHint().toString());
		assertTrue(dialog.isShowing());

		AppHost.submitAddDialog("一个很长的名字啊", " www.example .org ");
		assertFalse(dialog.isShowing());
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		int added = position("一个很长");
		assertEquals("#http://www.example.org", Ninegrid.allIcons.get(added).url);

		// a custom icon can be edited
		menu(1, added);
		AppHost.submitAddDialog("改名", "www.example.net");
		assertEquals("#http://www.example.net", Ninegrid.allIcons.get(position("改名")).url);

		// still there after the grid is rebuilt and after a restart
		mini.left.updateDate();
		assertTrue(position("改名") >= 0);
		mini.finish();
		AppHost.prepare();
		mini = AppHost.start();
		assertEquals("#http://www.example.net", Ninegrid.allIcons.get(position("改名")).url);
	}

	@Test
	public void deletingAndMovingIconsLastsAcrossARestart() {
		// a built-in icon is remembered as deleted, and leaves a history row
		menu(2, position("小说"));
		assertEquals(-1, position("小说"));
		List<HashMap<String, Object>> history = mini.dbHelperofHistory.getAllHistory();
		assertEquals("小说", history.get(0).get("title"));

		// "置顶" moves an icon first
		menu(3, position("游戏"));
		assertEquals(0, position("游戏"));

		// updateDate rebuilds the grid from stored data, so the deletion and the move must survive
		// it as well as the restart.
		mini.left.updateDate();
		assertEquals(-1, position("小说"));
		assertEquals(0, position("游戏"));
		mini.finish();
		AppHost.prepare();
		mini = AppHost.start();
		assertEquals(-1, position("小说"));
		assertEquals(0, position("游戏"));
	}
}
