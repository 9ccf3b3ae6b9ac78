/*
 * Exercises the browser's download listener from link to saved file. setUp loads a page from
 * AppHost.backend, and each test calls the listener recorded on the shadow WebView, as tapping a
 * download link would. Confirming the prompt hands the task to DownLoadService. The tests then
 * wait on the service's task list, the server's request log, the saved file, notifications and
 * broadcasts. Other tests cover resuming a cut transfer, retrying a failed probe, handing images
 * to a viewer, and refusals for too many tasks or no network.
 */
package com.ZentaFen.DownLoadActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.DownloadListener;

import com.MireZo.Util.FileUtils;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.AppHost;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** A download link in a page is fetched from the stand-in by the download service. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	private MiniBrowser mini;

	@Before
	public void setUp() throws Exception {
		// Wipes the download folder so that the folder listing and the byte comparisons see only
		// files saved by this test.
		FileUtils.sDelete(new File(AppHost.SDCARD + "/WFdownload"));
		mini = AppHost.startSeen();
		// A page must be loaded first so that curWebView exists and carries the app's download
		// listener.
		mini.web.enterMiniWeb(AppHost.backend.BASE + "/page/a.html", null, true);
	}

	/**
	 * Returns the DownloadListener the app registered on the current WebView; calling it acts as a
	 * tap on a download link.
	 */
	private DownloadListener link() {
		return shadowOf(mini.web.curWebView).getDownloadListener();
	}

	@Test
	public void aLinkIsAskedForDownloadedWithRangeAndAnnounced() throws Exception {
		String url = AppHost.backend.BASE + "/files/book.zip";
		// Passes the file's real length as the size; the wait below needs at least two requests
		// for the path, plus a finished task registered for the URL.
		link().onDownloadStart(url, "", "", "application/zip", BackendServer.FILE_SIZE);
		AppHost.dialog("是否下载文件 \"book.zip\"?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final File saved = new File(DownLoadInfo.savepath, "book.zip");
		AppHost.idleUntil(() -> AppHost.backend.requests("/files/book.zip").size() >= 2
				&& DownLoadService.isHashInfo(url) && DownloadAdapter.isFinish(DownLoadService.service.getDownloadInfos().get(0)));
		assertArrayEquals(BackendServer.fileBytes("book.zip"), Files.readAllBytes(saved.toPath()));
		AppHost.idleUntil(() -> ((NotificationManager) mini.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications().length > 0);
		NotificationManager nm = (NotificationManager) mini.getSystemService(Context.NOTIFICATION_SERVICE);
		// The finished download posts a notification, looked up by the fixed id the app posts it
		// under.
		assertNotNull(shadowOf(nm).getNotification(2131230724));
		boolean told = false;
		// Scans every broadcast sent so far; the |= keeps told true once any intent has the action
		// cn.tiangu.download.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			told |= "cn.tiangu.download".equals(sent.getAction());
		}
		assertTrue(told);

		// the same file again asks whether to download it anew, and overwrites it under its own name
		link().onDownloadStart(url, "", "", "application/zip", BackendServer.FILE_SIZE);
		// Confirming the overwrite keeps the name book.zip instead of making a renamed copy, so
		// the folder ends up holding that single file.
		AppHost.dialog("该下载任务已存在,是否重新下载?(继续下载该文件会被覆盖!)").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertEquals("book.zip", DownLoadService.service.getDownloadInfos().get(0).getName());
		AppHost.idleUntil(() -> DownloadAdapter.isFinish(DownLoadService.service.getDownloadInfos().get(0)));
		assertArrayEquals(new String[] { "book.zip" }, new File(DownLoadInfo.savepath).list());
	}

	@Test
	public void aTransferBrokenOffIsResumedWhereItStopped() throws Exception {
		// On the /files/cut/ path the transfer breaks off. Three requests in all are expected, and
		// the saved file must still equal the server's bytes, so the later request has to resume
		// where the saved bytes end.
		String url = AppHost.backend.BASE + "/files/cut/part.bin";
		link().onDownloadStart(url, "", "", "application/octet-stream", BackendServer.FILE_SIZE);
		AppHost.dialog("是否下载文件 \"part.bin\"?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idleUntil(() -> DownLoadService.isHashInfo(url) && DownloadAdapter.isFinish(DownLoadService.service.getDownloadInfos().get(0)));
		assertEquals(3, AppHost.backend.requests("/files/cut/part.bin").size());
		assertArrayEquals(BackendServer.fileBytes("part.bin"), Files.readAllBytes(new File(DownLoadInfo.savepath, "part.bin").toPath()));
	}

	@Test
	public void aFailedSizeProbeIsToldAndTriedOnceMore() throws Exception {
		// On the /gone/ path the size probe fails. The app toasts a timeout, tries once more with
		// a second toast, and then stops; the 500 ms sleep and extra idle confirm that no third
		// request arrives.
		String url = AppHost.backend.BASE + "/gone/gone.bin";
		link().onDownloadStart(url, "", "", "application/octet-stream", 10);
		AppHost.dialog("是否下载文件 \"gone.bin\"?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idleUntil(() -> ShadowToast.showedToast("任务已重新进行下载!") && AppHost.backend.requests("/gone/gone.bin").size() == 2);
		assertTrue(ShadowToast.showedToast("连接超时，请检查您的网络!"));
		Thread.sleep(500);
		AppHost.idle();
		assertEquals(2, AppHost.backend.requests("/gone/gone.bin").size());
	}

	@Test
	public void picturesOpenElsewhereAndVideoFollowsItsSetting() {
		// An image type is handed to another activity with ACTION_VIEW and its MIME type instead
		// of being downloaded.
		link().onDownloadStart(AppHost.backend.BASE + "/files/a.jpg", "", "", "image/jpeg", 10);
		Intent view = shadowOf(mini).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/jpeg", view.getType());
		// with no viewer for the type, it is downloaded
		shadowOf(mini.getApplication()).checkActivities(true);
		link().onDownloadStart(AppHost.backend.BASE + "/files/b.jpg", "", "", "image/jpeg", 10);
		assertNotNull(AppHost.dialog("是否下载文件 \"b.jpg\"?"));
		shadowOf(mini.getApplication()).checkActivities(false);

		// With the video preference false, a video link gets the download prompt as well.
		android.preference.PreferenceManager.getDefaultSharedPreferences(mini).edit().putBoolean("video", false).commit();
		link().onDownloadStart(AppHost.backend.BASE + "/files/a.mp4", "", "", "video/mp4", 10);
		assertNotNull(AppHost.dialog("是否下载文件 \"a.mp4\"?"));
	}

	@Test
	public void tooManyUnfinishedTasksOrNoNetworkAreRefused() throws Exception {
		// unfinished tasks in the database come back paused after a restart
		for (int i = 0; i < 3; i++) {
			// Three tasks at 100 of FILE_SIZE bytes are unfinished, which reaches the default
			// limit of 3.
			DownLoadInfo info = new DownLoadInfo(mini, AppHost.backend.BASE + "/files/part" + i + ".bin", DownLoadInfo.MODEL_DEFAULT);
			info.setSize(BackendServer.FILE_SIZE);
			info.setCurSize(100);
			MiniBrowser.getDBofDownload().saveInfos(info);
		}
		mini.finish();
		mini = AppHost.startSeen();
		// After the restart, the service holds all three tasks, and every one has a false flag, so
		// none is running.
		assertEquals(3, DownLoadService.service.getDownloadInfos().size());
		for (DownLoadInfo info : DownLoadService.service.getDownloadInfos()) {
			assertTrue(!info.isFlag());
		}
		mini.web.enterMiniWeb(AppHost.backend.BASE + "/page/a.html", null, true);
		link().onDownloadStart(AppHost.backend.BASE + "/files/more.zip", "", "", "application/zip", 10);
		// With the limit reached, a new link is refused by a toast before any prompt appears.
		assertEquals("太多的下载内容会导致浏览速度变慢，请在至少一个下载任务完成后再进行下载!", ShadowToast.getTextOfLatestToast());

		// no network
		mini.getSharedPreferences("Task_num", 0).edit().putInt("task_num", 3).commit();
		// Setting the limit to 3 and clearing the service's tasks removes the task-count refusal,
		// so the missing network is the only cause left.
		DownLoadService.clearInfos();
		ConnectivityManager cm = (ConnectivityManager) mini.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network, the prompt still appears; the refusal comes after
		// confirming, and no task is registered for the URL.
		shadowOf(cm).setActiveNetworkInfo(null);
		link().onDownloadStart(AppHost.backend.BASE + "/files/more.zip", "", "", "application/zip", 10);
		AppHost.dialog("是否下载文件 \"more.zip\"?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertEquals("无法进行下载,请检查您的网络!", ShadowToast.getTextOfLatestToast());
		assertTrue(!DownLoadService.isHashInfo(AppHost.backend.BASE + "/files/more.zip"));
	}
}
