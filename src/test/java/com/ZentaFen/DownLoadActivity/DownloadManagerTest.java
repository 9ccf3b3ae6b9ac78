/*
 * Drives the download manager screen through Robolectric. setUp seeds the download database and
 * save folder with two half-finished tasks, restarts MiniBrowser so that it loads them, and opens
 * the manager from the popup menu. The tests read the ExpandableListView, where group 0 holds
 * unfinished tasks and group 1 finished ones. They press row buttons with raw touch events and
 * open the long-press popup menus. They then check files on disk, the download database, shared
 * preferences and toasts.
 */
package com.ZentaFen.DownLoadActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.MireZo.Util.FileUtils;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.AppHost;
import com.ZentaFen.FavortiesActivity.FavortiesActivity;
import com.ZentaFen.FeekBackActivity.FeekBackActivity;
import com.ZentaFen.R;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The download manager screen. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

	/**
	 * Reassigned in setUp after the restart, so it refers to the second, live MiniBrowser.
	 */
	private MiniBrowser mini;
	private DownLoadActivity manager;

	@Before
	public void setUp() throws Exception {
		// Wipes the WFdownload folder so partial files left by an earlier test cannot satisfy the
		// size and content checks below.
		FileUtils.sDelete(new File(AppHost.SDCARD + "/WFdownload"));
		mini = AppHost.startSeen();
		// two interrupted downloads in the database, each with its first 100 bytes on disk
		for (String name : new String[] { "a.bin", "b.bin" }) {
			// Each task claims the full BackendServer.FILE_SIZE but a current size of 100, so it
			// counts as unfinished, and resuming must continue from byte 100.
			DownLoadInfo info = new DownLoadInfo(mini, AppHost.backend.BASE + "/files/" + name, DownLoadInfo.MODEL_DEFAULT);
			info.setSize(BackendServer.FILE_SIZE);
			info.setCurSize(100);
			MiniBrowser.getDBofDownload().saveInfos(info);
			// Writes only bytes 0 to 99 of the server's file, so the file on disk matches the
			// saved current size of 100.
			try (RandomAccessFile file = new RandomAccessFile(new File(DownLoadInfo.savepath, name), "rw")) {
				file.write(BackendServer.fileBytes(name), 0, 100);
			}
		}
		// Finishing and starting again sends the saved tasks through the restart path, which
		// brings them back paused rather than running.
		mini.finish();
		mini = AppHost.startSeen();
		// Popup menu item (2, 2) opens the download manager, and AppHost.follow yields the
		// DownLoadActivity it started.
		mini.miniMenu.onClickPopupMenu(2, 2);
		manager = AppHost.follow(mini, DownLoadActivity.class).get();
	}

	private ExpandableListView list() {
		return (ExpandableListView) manager.findViewById(R.id.downloadview);
	}

	/**
	 * Builds a fresh child view from the adapter on each call, so the button and its tag reflect
	 * the adapter's current data rather than a stale on-screen row.
	 */
	private View row(int group, int child) {
		return list().getExpandableListAdapter().getChildView(group, child, false, null, list());
	}

	/**
	 * Sends a lone ACTION_UP at (1, 1) with no ACTION_DOWN; the row buttons react to that single
	 * event.
	 */
	private static void tap(View button) {
		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/**
	 * A long click shows a PopupWindow whose content is the ListView of menu items, which the
	 * tests click by index.
	 */
	private ListView longPress(View row) {
		row.performLongClick();
		PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return (ListView) pop.getContentView();
	}

	@Test
	public void interruptedTasksComeBackPausedAndContinueWithRange() throws Exception {
		ExpandableListAdapter adapter = list().getExpandableListAdapter();
		// Both seeded tasks land in group 0, the unfinished one, and group 1 starts empty.
		assertEquals(2, adapter.getChildrenCount(0));
		assertEquals(0, adapter.getChildrenCount(1));
		View row = row(0, 0);
		TextView button = (TextView) row.findViewById(R.id.down_pause);
		assertEquals("继续", button.getText().toString());
		// The button's tag carries the DownLoadInfo it acts on, so the test can follow that task
		// after tapping.
		final DownLoadInfo info = (DownLoadInfo) button.getTag();
		tap(button);
		// Waits until the task finishes and moves to group 1. The byte-for-byte match only holds
		// if fetching continued from byte 100 on top of the seeded bytes.
		AppHost.idleUntil(() -> DownloadAdapter.isFinish(info) && list().getExpandableListAdapter().getChildrenCount(1) == 1);
		assertArrayEquals(BackendServer.fileBytes(info.getName()), Files.readAllBytes(new File(info.getAppPath()).toPath()));
		assertEquals("打开", ((TextView) row(1, 0).findViewById(R.id.down_pause)).getText().toString());

		// a running task pauses
		View pause = row(0, 0).findViewById(R.id.down_pause);
		DownLoadInfo other = (DownLoadInfo) pause.getTag();
		// going() starts the remaining task, which sets its flag; tapping its button clears the
		// flag again.
		DownLoadService.service.going(other);
		assertTrue(other.isFlag());
		tap(pause);
		assertFalse(other.isFlag());
	}

	@Test
	public void theLongPressMenusShowDeleteAndLeadOn() {
		// details
		ListView menu = longPress(row(0, 0));
		// An unfinished task's menu has three items: index 1 opens details, 2 deletes and 0
		// downloads again, as the steps below use them.
		assertEquals(3, menu.getAdapter().getCount());
		menu.performItemClick(null, 1, 1);
		Dialog details = ShadowDialog.getLatestDialog();
		assertEquals("文件名：a.bin", ((TextView) details.findViewById(R.id.file_name)).getText().toString());

		// delete with its file
		menu = longPress(row(0, 0));
		menu.performItemClick(null, 2, 2);
		Dialog delete = ShadowDialog.getLatestDialog();
		((CheckBox) delete.findViewById(R.id.download_del_del)).setChecked(true);
		// With the checkbox ticked, submitting removes the file on disk as well as the row.
		delete.findViewById(R.id.download_submit_dialog).performClick();
		AppHost.idle();
		assertFalse(new File(DownLoadInfo.savepath, "a.bin").exists());
		assertEquals(1, list().getExpandableListAdapter().getChildrenCount(0));

		// download again
		menu = longPress(row(0, 0));
		menu.performItemClick(null, 0, 0);
		// Downloading again asks first because it deletes the bytes already saved; confirming lets
		// b.bin run to the end and move to group 1.
		AppHost.dialog("重新下载将删除已下载的文件").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idleUntil(() -> list().getExpandableListAdapter().getChildrenCount(1) == 1);

		// a finished task leads to its folder and to feedback
		menu = longPress(row(1, 0));
		// A finished task's menu has five items: index 4 starts FeekBackActivity, and index 1
		// starts FavortiesActivity and finishes the manager.
		assertEquals(5, menu.getAdapter().getCount());
		menu.performItemClick(null, 4, 4);
		assertEquals(FeekBackActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
		menu = longPress(row(1, 0));
		menu.performItemClick(null, 1, 1);
		assertEquals(FavortiesActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
		assertTrue(manager.isFinishing());
	}

	@Test
	public void theTaskLimitAndClearAll() {
		// Each pair is typed into the limit dialog, followed by the toast expected for it. "4" is
		// above the maximum of 3 and refused, "2" is accepted, and a non-number leaves the limit
		// at 2.
		String[][] inputs = { { "4", "设置失败，最大限制为3个" }, { "2", "设置成功，当前任务限制为2个" }, { "abc", "当前任务限制为2个" } };
		for (String[] input : inputs) {
			manager.findViewById(R.id.task_set).performClick();
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.task_num)).setText(input[0]);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			AppHost.idle();
			assertEquals(input[1], ShadowToast.getTextOfLatestToast());
		}
		// The accepted value is stored as task_num in the Task_num preferences; 3 is only the
		// default used when reading.
		assertEquals(2, manager.getSharedPreferences("Task_num", 0).getInt("task_num", 3));

		manager.findViewById(R.id.task_clear).performClick();
		// Clearing asks for confirmation, then empties both the list and the download database,
		// after which the clear button is disabled.
		AppHost.dialog("是否清空下载数据?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertEquals(0, list().getExpandableListAdapter().getChildrenCount(0));
		assertEquals(0, MiniBrowser.getDBofDownload().getInfos().size());
		assertFalse(manager.findViewById(R.id.task_clear).isEnabled());
	}
}
