/*
 * Robolectric tests of the ZXLYSdk entry points inside a plain Activity, with ad and update
 * requests answered by the local BackendServer. setUp clears the SDK's download folder and resets
 * AppManager's static instance by reflection, then builds the Activity. The tests read results
 * from the SDK's SharedPreferences, the AppConnect singleton, recorded backend requests, started
 * intents and posted notifications. Calls made before the ad configuration arrives are expected to
 * be replayed after it, and a second ZXLYSdk must not report a second install.
 */
package com.syrolia.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MireZo.Util.FileUtils;
import com.ZentaFen.AppHost;
import com.syrolia.dao.Dao;
import com.syrolia.util.ConstValue;
import com.syrolia.util.DownloadInfo;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import backend.BackendServer;

/** The ZXLY ad SDK in a calling app's Activity, against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ZxlySdkTest {

	private Activity activity;
	/**
	 * A one-element array so the anonymous notifier can write the latest total; -1 means no
	 * callback has come yet.
	 */
	private final int[] points = { -1 };
	private final UpdatePointsNotifier notifier = new UpdatePointsNotifier() {
		public void getUpdatePoints(String currencyName, int pointTotal) {
			points[0] = pointTotal;
		}

		// Failures are ignored, so an assertion on the total would then see -1 or the earlier
		// value.
		public void getUpdatePointsFailed(String error) {
		}
	};

	@Before
	public void setUp() throws Exception {
		AppHost.backend();
		AppHost.prepare();
		FileUtils.sDelete(new File(AppHost.SDCARD + "/zxly_sdk"));
		// a fresh process: no AppManager yet
		java.lang.reflect.Field instance = AppManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private SharedPreferences config() {
		return activity.getSharedPreferences(ConstValue.ZXLY_PAGENAME, Context.MODE_PRIVATE);
	}

	/**
	 * Waits until the SDK has sent checkversion, then looks up the update dialog by its exact
	 * text.
	 */
	private AlertDialog updateDialog() {
		AppHost.idleUntil(() -> AppHost.backend.requests("/ads.aspx?cmd=checkversion").size() > 0);
		return AppHost.dialog("ZentaFen浏览器 升级到版本: 2.0\n马上体验？");
	}

	@Test
	public void itReportsTheInstallOnceAndReplaysCallsOnceTheAdsAreConfigured() {
		ZXLYSdk sdk = new ZXLYSdk(activity);
		LinearLayout banner = new LinearLayout(activity);
		LinearLayout mini = new LinearLayout(activity);
		// All five calls happen before getads is answered, since the server delays that reply by
		// 300 ms, so the SDK must hold them. Idling until both layouts get a child shows the held
		// calls were replayed.
		sdk.showAd(banner);
		sdk.showMiniAd(mini);
		sdk.addPoints(10, notifier);
		sdk.showAdWall();
		sdk.setAdBackColor(0xff336699);
		AppHost.idleUntil(() -> banner.getChildCount() == 1 && mini.getChildCount() == 1);
		assertEquals("广告", ((TextView) banner.getChildAt(0)).getText().toString());

		// rondom_val holds the generated guid, and websiteID and programerID are stored as 2001
		// and 3001.
		String guid = config().getString("rondom_val", null);
		assertEquals("2001", config().getString("websiteID", null));
		assertEquals("3001", config().getString("programerID", null));
		AppConnect connect = AppConnect.getInstance(activity);
		assertEquals(guid, connect.unionId);
		// AppConnect's union id and channel are the guid and "site" plus the site id, as the
		// getads reply carries them.
		assertEquals("site2001", connect.channel);
		assertEquals(10, points[0]);
		assertTrue(connect.offersShown);
		assertEquals(0xff336699, connect.adBackColor);
		// The guid is sent with & on both sides, hence the surrounding & in the search string.
		assertTrue(AppHost.backend.requests("/ads.aspx?cmd=getads").toString().contains("&guid=" + guid + "&"));

		// once configured, calls go straight through
		sdk.deductPoints(4, notifier);
		// deductPoints(4) after addPoints(10) leaves 6, now without any waiting.
		assertEquals(6, points[0]);
		LinearLayout later = new LinearLayout(activity);
		sdk.showAd(later);
		AppHost.idleUntil(() -> later.getChildCount() == 1);

		int configs = AppHost.backend.requests("/ads.aspx?cmd=getads").size();
		// A second ZXLYSdk fetches the configuration again, one more getads, but the install
		// report with this guid stays single: its first and last index are equal.
		new ZXLYSdk(activity);
		AppHost.idleUntil(() -> AppHost.backend.requests("/ads.aspx?cmd=getads").size() == configs + 1);
		String installs = AppHost.backend.requests("/ads.aspx?cmd=install").toString();
		assertTrue(installs.contains("&guid=" + guid + "&"));
		assertEquals(installs.indexOf("&guid=" + guid + "&"), installs.lastIndexOf("&guid=" + guid + "&"));
		assertEquals(guid, config().getString("rondom_val", null));

		// "下周提醒" holds the update dialog back a week
		long before = System.currentTimeMillis();
		updateDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		AppHost.idle();
		// 604800000 ms is 7 × 24 × 3600 × 1000, one week, so update_time must be at least a week
		// past the time taken before the click.
		assertTrue(config().getLong("update_time", 0) >= before + 604800000L);

		// cleanUp() leaves the AppConnect singleton marked finished.
		sdk.cleanUp();
		assertTrue(AppConnect.getInstance(activity).finished);
	}

	@Test
	public void theUpdateDownloadsResumesAndIsCleanedUpWhenInstalled() throws Exception {
		String url = BackendServer.BASE + "/files/app3001.apk";
		byte[] apk = BackendServer.fileBytes("app3001.apk");
		// an interrupted download: its record in Dao and its first bytes on disk
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Dao dao = new Dao(activity);
		dao.saveInfos(Arrays.asList(new DownloadInfo(1, 1, 1, 100, url, "ZentaFen浏览器")));
		File temp = new File(activity.getFilesDir(), "ZentaFen浏览器.temp");
		try (RandomAccessFile file = new RandomAccessFile(temp, "rw")) {
			file.write(apk, 0, 100);
		}

		new ZXLYSdk(activity);
		updateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		final File saved = new File(activity.getFilesDir(), "ZentaFen浏览器");
		final Intent[] install = new Intent[1];
		// The assignment inside the lambda keeps the install intent as soon as one is started.
		AppHost.idleUntil(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// After completion no record is left for the URL, since isHasInfors is true when none
		// exists.
		assertTrue(dao.isHasInfors(url));
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// AppManager keeps an AppInfo per download URL with the notification id the download was
		// posted under and the package name com.ZentaFen.
		AppManager.AppInfo info = AppManager.findAppInfoURL(url);
		assertNotNull(shadowOf(nm).getNotification(info.notifacationID));
		assertEquals("com.ZentaFen", info.packetName);

		// another app's install changes nothing; this package's: the notification and the file go
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
		AppHost.idle();
		assertTrue(saved.exists());
		// Only PACKAGE_ADDED for com.ZentaFen deletes the saved file, cancels the notification and
		// drops the AppInfo.
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.ZentaFen")));
		AppHost.idle();
		assertFalse(saved.exists());
		assertEquals(0, nm.getActiveNotifications().length);
		assertEquals(null, AppManager.findAppInfo("com.ZentaFen"));
	}

	@Test
	public void onTheSdCardTheInstalledUpdateIsDeletedThere() {
		// Storage is not unmounted here, so the file is expected under SDCARD/zxly_sdk, the folder
		// setUp emptied.
		new ZXLYSdk(activity);
		updateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idleUntil(() -> shadowOf(activity).getNextStartedActivity() != null);
		File saved = new File(AppHost.SDCARD + "/zxly_sdk", "ZentaFen浏览器");
		assertTrue(saved.exists());
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.ZentaFen")));
		AppHost.idle();
		assertFalse(saved.exists());
	}
}
