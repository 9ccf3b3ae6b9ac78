/*
 * Checks the bookmark and history screens that menu tab 0, position 0 opens, together with the
 * saved bookmark file and the history database. tab creates each child activity with the tab host
 * as its parent, so results the child sets land on the host. MiniBrowser then receives them
 * through AppHost.deliverResult. Bookmarks are read from the static BookmarkActivity.booklist and
 * grid icons from Ninegrid.allIcons. These checks rely on both lists holding the latest edits.
 * History rows are added through mini.dbHelperofHistory, and their dates are rewritten by SQL
 * where the test needs age groups.
 */
package com.ZentaFen.TabBookmarkHistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.MireZo.Model.BookMark;
import com.MireZo.Util.FileUtils;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.AppHost;
import com.ZentaFen.MainView.Left.Ninegrid;
import com.ZentaFen.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The bookmarks and history screen, opened from the menu as MiniBrowser opens it. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkHistoryTest {

	private MiniBrowser mini;

	@Before
	public void setUp() throws Exception {
		mini = AppHost.startSeen();
	}

	private TabHostBookMarkandHistory open() {
		// Opens the host the way MiniBrowser does and returns the activity it started.
		mini.miniMenu.onClickPopupMenu(0, 0);
		return AppHost.follow(mini, TabHostBookMarkandHistory.class).get();
	}

	/** The tab host's activity for a tab, created as Android's LocalActivityManager creates it. */
	private static <T extends Activity> T tab(TabHostBookMarkandHistory host, Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// The parent is set before setup, so the child sees the host as its parent during creation
		// and its results go to the host.
		shadowOf(controller.get()).setParent(host);
		return controller.setup().get();
	}


	private View row(ListView list, int position) {
		// No convertView is passed, so each call builds a new row, separate from any row the list
		// has on screen.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void bookmarksAreAddedEditedDeletedAndOpened() {
		TabHostBookMarkandHistory host = open();
		BookmarkActivity bookmarks = tab(host, BookmarkActivity.class, host.getIntent());
		bookmarks.findViewById(R.id.newofbookmark).performClick();
		// An empty name shows prompt1, and a name without an address shows prompt2; the same
		// dialog is kept, so later checks read its views.
		Dialog dialog = AppHost.submitAddDialog("", "");
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.prompt1).getVisibility());
		AppHost.submitAddDialog("甲", "");
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.prompt2).getVisibility());
		AppHost.submitAddDialog("甲", "www.example.org");
		assertEquals("http://www.example.org", BookmarkActivity.booklist.get(0).url);
		bookmarks.findViewById(R.id.newofbookmark).performClick();
		// A second bookmark with an address already saved is refused, and the address field's hint
		// says so; a new address then succeeds, for two rows.
		AppHost.submitAddDialog("乙", "www.example.org");
		assertEquals("书签已添加", ((TextView) dialog.findViewById(R.id.add_icon_url)).getHint().toString());
		AppHost.submitAddDialog("乙", "www.example.net");
		ListView list = (ListView) bookmarks.findViewById(R.id.bookmarklist);
		assertEquals(2, list.getAdapter().getCount());

		// edit one with a long press
		row(list, 1).findViewById(R.id.linearlayout).performLongClick();
		AppHost.submitAddDialog("丙", "www.example.com");
		assertEquals("丙", BookmarkActivity.booklist.get(1).name);
		assertEquals("http://www.example.com", BookmarkActivity.booklist.get(1).url);

		// delete is enabled only while one is checked
		TextView delete = (TextView) bookmarks.findViewById(R.id.deleteofbookmark);
		// Delete starts out disabled and is enabled only while at least one box is ticked.
		assertFalse(delete.isEnabled());
		View first = row(list, 0);
		CheckBox box = (CheckBox) first.findViewById(R.id.checkbox);
		box.setChecked(true);
		assertTrue(delete.isEnabled());
		// the row reused for the other bookmark shows it unticked
		assertFalse(((CheckBox) list.getAdapter().getView(1, first, list).findViewById(R.id.checkbox)).isChecked());
		// Deleting removes the ticked bookmark, shows a toast and disables the button again, since
		// nothing is left ticked.
		delete.performClick();
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, BookmarkActivity.booklist.size());
		assertFalse(delete.isEnabled());

		// add one to the grid
		list = (ListView) bookmarks.findViewById(R.id.bookmarklist);
		row(list, 0).findViewById(R.id.tohome).performClick();
		AppHost.submitAddDialog("丙站", "www.example.com");
		// The new grid icon is stored as # followed by the address, placed ahead of the last
		// IconsUtils.count entries, which is why the index is counted back from the end.
		assertEquals("#http://www.example.com", Ninegrid.allIcons.get(Ninegrid.allIcons.size() - 1 - com.MireZo.Util.IconsUtils.count).url);

		// opening one brings its address back to MiniBrowser, which opens it in a tab
		row(list, 0).findViewById(R.id.linearlayout).performClick();
		// Opening a row finishes the bookmark tab and puts the address on the host's result;
		// delivering that result with code 4 makes MiniBrowser open it in the current tab.
		assertTrue(bookmarks.isFinishing());
		assertEquals("http://www.example.com", shadowOf(host).getResultIntent().getStringExtra("url"));
		AppHost.deliverResult(host, mini, 4);
		assertEquals("http://www.example.com", mini.web.curWebView.getUrl());
	}

	@Test
	public void bookmarksSavedBeforeTheStartAreKept() throws Exception {
		ArrayList<BookMark> saved = new ArrayList<BookMark>();
		saved.add(new BookMark("甲", AppHost.backend.BASE + "/page/a.html"));
		// The list is written to bookmark.list before the restart, so the new MiniBrowser starts
		// from it.
		FileUtils.saveSerial2Local(mini, saved, "bookmark.list");
		mini.finish();
		mini = AppHost.startSeen();
		mini.web.enterMiniWeb(AppHost.backend.BASE + "/page/a.html", null, true);
		mini.miniMenu.onClickPopupMenu(0, 1);
		assertEquals("书签已存在", ShadowToast.getTextOfLatestToast());
		mini.web.enterMiniWeb(AppHost.backend.BASE + "/page/b.html", null, true);
		mini.miniMenu.onClickPopupMenu(0, 1);
		assertEquals("添加书签成功", ShadowToast.getTextOfLatestToast());
		// One page was already saved and was refused, the other was added, so the file now holds
		// two.
		assertEquals(2, ((ArrayList<?>) FileUtils.readSerial2Local(mini, "bookmark.list")).size());
	}

	@Test
	public void aMonthReachesThirtyDaysBack() {
		// One day is 86,400,000 milliseconds.
		long day = 24 * 3600 * 1000L;
		for (long age : new long[] { 0, 25, 40 }) {
			// Each row's _cretime is overwritten by a direct SQL update on history.db with a date
			// 0, 25 or 40 days back in yyyyMMdd form.
			String date = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(System.currentTimeMillis() - age * day));
			long id = mini.dbHelperofHistory.add("页" + age, "http://127.0.0.1:18080/page/" + age + ".html");
			try (android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(mini.getDatabasePath("history.db").getPath(), null, 0)) {
				db.execSQL("update history set _cretime = ? where _id = ?", new Object[] { date, id });
			}
		}
		TabHostBookMarkandHistory host = open();
		History history = tab(host, History.class, new Intent(host, History.class));
		android.widget.ExpandableListAdapter adapter = ((ExpandableListView) history.findViewById(R.id.expandListofhistory)).getExpandableListAdapter();
		// Group 2 takes entries up to thirty days old, so it holds the 0 and 25 day rows but not
		// the 40 day one, while group 3 holds all three.
		assertEquals(2, adapter.getChildrenCount(2));
		assertEquals(3, adapter.getChildrenCount(3));
	}

	@Test
	public void historyIsGroupedOpenedDeletedAndReused() {
		mini.dbHelperofHistory.add("甲页", "http://127.0.0.1:18080/page/a.html");
		mini.dbHelperofHistory.add("乙页", "http://127.0.0.1:18080/page/b.html");
		TabHostBookMarkandHistory host = open();
		History history = tab(host, History.class, new Intent(host, History.class));
		ExpandableListView groups = (ExpandableListView) history.findViewById(R.id.expandListofhistory);
		android.widget.ExpandableListAdapter adapter = groups.getExpandableListAdapter();
		// Four groups are built, and the two fresh rows appear in both group 0 and group 3, so one
		// row can be listed in several groups.
		assertEquals(4, adapter.getGroupCount());
		assertEquals(2, adapter.getChildrenCount(0));
		assertEquals(2, adapter.getChildrenCount(3));

		// delete the checked row
		View row = adapter.getChildView(0, 0, false, null, groups);
		((CheckBox) row.findViewById(R.id.checkbox_history)).setChecked(true);
		history.findViewById(R.id.deleteofhistory).performClick();
		AppHost.dialog("确定删除记录？").getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertEquals(1, mini.dbHelperofHistory.getAllHistory().size());
		// The adapter is read again after the delete, since the rows shown have changed.
		adapter = groups.getExpandableListAdapter();

		// add a row to bookmarks, and open it
		row = adapter.getChildView(3, 0, false, null, groups);
		String title = ((TextView) row.findViewById(R.id.child_title)).getText().toString();
		// A long press on a history row opens the add-bookmark dialog already filled in, and
		// submitting saves a bookmark named after the row's title.
		row.findViewById(R.id.linearlayout).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.add_dialog_submit).performClick();
		assertEquals("添加书签成功", ShadowToast.getTextOfLatestToast());
		assertEquals(title, BookmarkActivity.booklist.get(BookmarkActivity.booklist.size() - 1).name);
		// The home button on the same row adds it to the grid through the same kind of dialog,
		// with a different toast.
		row.findViewById(R.id.tohome).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.add_dialog_submit).performClick();
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(com.MireZo.Util.StringUtils.checkURL(BookmarkActivity.booklist.get(BookmarkActivity.booklist.size() - 1).url));
		// Opening a history row finishes the tab and puts that row's address on the host's result.
		row.findViewById(R.id.linearlayout).performClick();
		assertTrue(history.isFinishing());
		assertTrue(shadowOf(host).getResultIntent().getStringExtra("url").startsWith("http://127.0.0.1:18080/page/"));

		// delete all
		history.findViewById(R.id.deleteallofhistory).performClick();
		AppHost.dialog("确定清空所有记录吗？").getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertEquals(0, mini.dbHelperofHistory.getAllHistory().size());
		// Clearing everything, once confirmed, empties the database and disables the clear-all
		// button.
		assertFalse(history.findViewById(R.id.deleteallofhistory).isEnabled());
		assertTrue(title.length() > 0);
	}
}
