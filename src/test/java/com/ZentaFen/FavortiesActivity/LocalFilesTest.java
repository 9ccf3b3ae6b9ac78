/*
 * Checks the local files screen, opened from menu item (2, 1), over a download folder seeded with
 * a docs folder holding a.txt, plus song.mp3 and page.html. Rows are found by file name because
 * the adapter's items are File objects. The tests enter and leave folders and create one through a
 * dialog. They open an mp3 in another app, delete it through the long-press dialog, and load an
 * HTML file in the browser.
 */
package com.ZentaFen.FavortiesActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.MireZo.Util.FileUtils;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.AppHost;
import com.ZentaFen.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The local files screen lists the download folder. */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {

	/**
	 * The folder the screen opens in; its path is what the heading shows at the top level.
	 */
	private final File root = new File(AppHost.SDCARD + "/WFdownload/downloads");
	private MiniBrowser mini;
	private FavortiesActivity files;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		FileUtils.sDelete(new File(AppHost.SDCARD + "/WFdownload"));
		// mkdirs also creates WFdownload and downloads, which setUp has just deleted; the entries
		// are one folder and empty files.
		new File(root, "docs").mkdirs();
		new File(root, "docs/a.txt").createNewFile();
		new File(root, "song.mp3").createNewFile();
		new File(root, "page.html").createNewFile();
		mini = AppHost.startSeen();
		mini.miniMenu.onClickPopupMenu(2, 1);
		files = AppHost.follow(mini, FavortiesActivity.class).get();
		list = (ListView) files.findViewById(R.id.favorites_list);
	}

	/**
	 * Returns the position of the File with this name, or -1 when it is absent, so the assertions
	 * don't depend on list order.
	 */
	private int position(String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((File) list.getAdapter().getItem(i)).getName())) {
				return i;
			}
		}
		return -1;
	}

	private String dir() {
		return ((TextView) files.findViewById(R.id.favorties_dir)).getText().toString();
	}

	@Test
	public void foldersAreEnteredLeftAndMade() {
		assertEquals(3, list.getAdapter().getCount());
		// The up button is disabled at the root folder and becomes usable only inside a subfolder.
		assertFalse(files.findViewById(R.id.favorties_up).isEnabled());
		list.performItemClick(null, position("docs"), 0);
		assertEquals(root + "/docs", dir());
		assertEquals(0, position("a.txt"));
		files.findViewById(R.id.favorties_up).performClick();
		assertEquals(root.getPath(), dir());
		assertFalse(files.findViewById(R.id.favorties_up).isEnabled());

		files.findViewById(R.id.favorites_new).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = (EditText) dialog.findViewById(R.id.favorties_newfilename);
		// An empty name and then an existing name are each refused by a toast, with the dialog
		// kept open; a new name creates the folder and adds its row.
		dialog.findViewById(R.id.favorties_yes).performClick();
		assertEquals("请输入名称后,再确定！", ShadowToast.getTextOfLatestToast());
		name.setText("docs");
		dialog.findViewById(R.id.favorties_yes).performClick();
		assertEquals("文件已存在,请重新输入", ShadowToast.getTextOfLatestToast());
		name.setText("新文件夹");
		dialog.findViewById(R.id.favorties_yes).performClick();
		assertEquals("文件夹成功创建", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(root, "新文件夹").isDirectory());
		assertTrue(position("新文件夹") >= 0);
	}

	@Test
	public void filesOpenInTheBrowserOrAnotherAppAndAreDeleted() {
		list.performItemClick(null, position("song.mp3"), 0);
		Intent view = shadowOf(files).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("audio/*", view.getType());
		assertEquals(new File(root, "song.mp3").getPath(), view.getData().getPath());

		list.getOnItemLongClickListener().onItemLongClick(list, null, position("song.mp3"), 0);
		// Item 1 of the long-press dialog deletes the file.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(root, "song.mp3").exists());

		list.performItemClick(null, position("page.html"), 0);
		assertTrue(files.isFinishing());
		assertEquals("file://" + root + "/page.html", mini.web.curWebView.getUrl());
	}
}
