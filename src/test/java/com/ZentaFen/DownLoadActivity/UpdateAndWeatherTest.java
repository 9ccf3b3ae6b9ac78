/*
 * Tests two network features against AppHost.backend. The version check runs at start and again
 * from menu item (2, 0), requesting /ver/1.0.do, and when a newer version exists it downloads and
 * opens an APK. The weather panel's city dialog picks a province and then a city, fetches that
 * city's weather, shows it and stores it in weather.db. One test restarts the backend on a copied
 * data folder whose version.txt matches the app, to reach the up-to-date toast.
 */
package com.ZentaFen.DownLoadActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.MireZo.Util.FileUtils;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.AppHost;
import com.ZentaFen.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The update check and the weather, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndWeatherTest {

	private MiniBrowser mini;

	@Before
	public void setUp() throws Exception {
		FileUtils.sDelete(new File(AppHost.SDCARD + "/WFdownload"));
		mini = AppHost.startSeen();
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndOpened() throws Exception {
		// MiniBrowser checks at start, and the menu item checks again
		AppHost.idleUntil(() -> AppHost.backend.requests("/ver/1.0.do").size() == 1);
		// Menu item (2, 0) repeats the check, raising the request count to two.
		mini.miniMenu.onClickPopupMenu(2, 0);
		AppHost.idleUntil(() -> AppHost.backend.requests("/ver/1.0.do").size() == 2);
		// One more idle lets the answer reach the UI, so the offer dialog exists before it is
		// looked up.
		AppHost.idle();
		AlertDialog offer = AppHost.dialog("有新版本更新，是否下载？");
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The expected APK path is compared both with the data of the started ACTION_VIEW intent
		// and, by content, with the server's file.
		final File apk = new File(AppHost.SDCARD + "/WFdownload/downloads/newVersion_newVersion.apk");
		final Intent[] opened = new Intent[1];
		// The one-element array carries the intent out of the lambda. The wait ends once any
		// activity is started, and its action, package-archive type and path are checked next.
		AppHost.idleUntil(() -> (opened[0] = shadowOf(mini.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
		assertEquals("application/vnd.android.package-archive", opened[0].getType());
		assertEquals(apk.getPath(), opened[0].getData().getPath());
		assertArrayEquals(BackendServer.fileBytes("newVersion.apk"), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void theSameVersionOrNoNetworkIsSaid() throws Exception {
		// a stand-in whose own version is the app's
		Path data = Files.createTempDirectory("backend");
		for (File file : new File("stubs/backend/data").listFiles()) {
			Files.copy(file.toPath(), data.resolve(file.getName()), StandardCopyOption.REPLACE_EXISTING);
		}
		Files.write(data.resolve("version.txt"), "1.0\n".getBytes());
		// Stops the backend and starts it again with the backend.data property pointing at the
		// copy; clearing the property right after keeps later starts from picking it up.
		AppHost.stopBackend();
		System.setProperty("backend.data", data.toString());
		AppHost.backend();
		System.clearProperty("backend.data");
		mini.miniMenu.onClickPopupMenu(2, 0);
		AppHost.idleUntil(() -> "当前是最新版本！".equals(ShadowToast.getTextOfLatestToast()));

		ConnectivityManager cm = (ConnectivityManager) mini.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the check toasts at once without any idle. The backend running
		// on the copied data is stopped at the end.
		shadowOf(cm).setActiveNetworkInfo(null);
		mini.miniMenu.onClickPopupMenu(2, 0);
		assertEquals("网络连接超时，请检查您的网络.", ShadowToast.getTextOfLatestToast());
		AppHost.stopBackend();
	}

	/**
	 * Clicking the city name on the right panel opens the city dialog, which is returned as the
	 * latest dialog.
	 */
	private Dialog cityDialog() {
		mini.right.toView().findViewById(R.id.right_city_name).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void aChosenCitysWeatherIsFetchedShownAndAskedForAtStart() throws Exception {
		View right = mini.right.toView();
		Dialog dialog = cityDialog();
		ListView provinces = (ListView) dialog.findViewById(R.id.province_sp);
		// Three provinces are listed, and submitting with nothing chosen only closes the dialog.
		assertEquals(3, provinces.getAdapter().getCount());
		dialog.findViewById(R.id.city_submit).performClick();
		assertFalse(dialog.isShowing());

		dialog = cityDialog();
		provinces = (ListView) dialog.findViewById(R.id.province_sp);
		// Province 0 lists two cities; city 1 is picked, and after submitting, the wait ends when
		// the panel shows its name, after which its temperatures, advice, weather text and icon
		// are checked.
		provinces.performItemClick(null, 0, 0);
		ListView cities = (ListView) dialog.findViewById(R.id.city_list);
		assertEquals(2, cities.getAdapter().getCount());
		cities.performItemClick(null, 1, 1);
		dialog.findViewById(R.id.city_submit).performClick();
		AppHost.idleUntil(() -> "朝阳".equals(((TextView) right.findViewById(R.id.right_city_name)).getText().toString()));
		assertEquals("-2℃~6℃", ((TextView) right.findViewById(R.id.right_mt_et)).getText().toString());
		assertEquals("会友", ((TextView) right.findViewById(R.id.right_suitable)).getText().toString());
		assertEquals("小雨到中雨转阴", ((TextView) right.findViewById(R.id.right_tianqi)).getText().toString());
		assertEquals(R.drawable.yin, shadowOf(right.findViewById(R.id.right_tianqi_img).getBackground()).getCreatedFromResId());
		// The fetched weather is also serialized to weather.db, which reads back non-null.
		assertTrue(FileUtils.readSerial2Local(mini, "weather.db") != null);

		// the next start asks for that city
		mini.finish();
		mini = AppHost.startSeen();
		// The chosen city's id is requested once when it was picked and once more at start, giving
		// two requests.
		AppHost.idleUntil(() -> AppHost.backend.requests("/weather.do?cityid=101010300").size() == 2);

		// with the stand-in stopped
		AppHost.stopBackend();
		dialog = cityDialog();
		((ListView) dialog.findViewById(R.id.province_sp)).performItemClick(null, 1, 1);
		((ListView) dialog.findViewById(R.id.city_list)).performItemClick(null, 0, 0);
		dialog.findViewById(R.id.city_submit).performClick();
		// Picking another city with the backend down ends in the failure toast.
		AppHost.idleUntil(() -> "信息获取失败，请检查网络.".equals(ShadowToast.getTextOfLatestToast()));
	}
}
