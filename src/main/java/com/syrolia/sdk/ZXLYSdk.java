/*
 * Wraps a third-party ad library behind one entry point: construction gathers device details and
 * asset IDs, sends a one-time install report, fetches an ad configuration and checks for an app
 * update, all off the calling thread. Until a parsed configuration has union type "1", the showAd
 * and showMiniAd threads wait on the shared lock object, and the other public calls record their
 * arguments in map. parseConfigurationString then initialises AppConnect and fires the listener.
 * The listener's doDelay replays the recorded calls, and its notifyAll wakes the waiting threads.
 * The update check shows a three-button dialog whose choices are remembered as an "update_time"
 * timestamp in preferences. cleanUp releases everything.
 */
package com.syrolia.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.waps.AdView;
import com.waps.AppConnect;
import com.waps.MiniAdView;
import com.waps.UpdatePointsNotifier;
import com.syrolia.sdk.AppManager.AppInfo;
import com.syrolia.sdk.AppManager.DownloadState;
import com.syrolia.util.ConstValue;
import com.syrolia.util.Extra;
import com.syrolia.util.NetworkSolve;
import com.syrolia.util.SharedPreferencesUtil;
import com.syrolia.util.Update;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.concurrent.ConcurrentHashMap;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

public class ZXLYSdk {
	/**
	 * Single hook fired after the ad configuration is parsed; the constructor installs one that
	 * replays queued calls and wakes waiting ad threads.
	 */
	public interface Icallback {
		void update();
	}

	/**
	 * Monitor shared by the ad-display threads, which wait on it, and by the listener and
	 * finalize, which call notifyAll on it.
	 */
	Object object = new Object();
	/**
	 * Calls made before configuration arrived, keyed by fixed names that doDelay reads back; a
	 * repeated call overwrites the earlier value, so only the last amount or notifier per key is
	 * replayed.
	 */
	ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<String, Object>();
	private int network;
	private String PHONERESOLUTION;
	private String NUMBER;
	private String IMEI;
	private String MODE;
	private String PHONEBRAND;
	private String SDKVERSOIN;
	private String OSVERSOIN;
	private String GUID;
	private String TYPEID;
	private String SOFTID;
	private Context context;
	private Extra extra;
	private Handler handler;
	private SharedPreferences sp;
	private Icallback listener;
	/**
	 * Notifier from the latest queued addPoints or deductPoints; both replays use this one field,
	 * so the later call's notifier serves both.
	 */
	private UpdatePointsNotifier pointsNotifier;
	private SharedPreferencesUtil sharedPreferencesUtil;
	private Update update;

	/**
	 * Order matters: the listener and handler are set before connectServer starts its thread,
	 * which may call listener.update at any time, and init fills the fields that the getads URL is
	 * built from. The Handler binds to the calling thread's Looper, so construction needs a thread
	 * that has one, such as the main thread.
	 */
	public ZXLYSdk(Context context) {
		sharedPreferencesUtil = new SharedPreferencesUtil(context);
		sp = context.getSharedPreferences(ConstValue.ZXLY_PAGENAME,
				Context.MODE_PRIVATE);
		network = NetworkSolve.judgeNetworkType(context);
		this.context = context;
		setCallbackListener(new Icallback() {

			@Override
			public void update() {

				// Runs on the network thread before notifyAll, so queued settings such as colours
				// are applied before the woken ad threads post their display messages.
				doDelay();
				synchronized (object) {
					try {
						object.notifyAll();
					} catch (Exception e) {
					}
				}

			}
		});
		// Runs on the looper thread that built the SDK, so the ad views are created there. what 1
		// picks MiniAdView and what 2 picks AdView; arg1 carries the refresh value and obj the
		// container. Messages that arrive while isWaps is false are dropped.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				if (isWaps()) {
					LinearLayout container = (LinearLayout) msg.obj;
					int refreshTime = msg.arg1;
					switch (msg.what) {
					case 1:
						new MiniAdView(ZXLYSdk.this.context, container)
								.DisplayAd(refreshTime);
						break;
					case 2:
						new AdView(ZXLYSdk.this.context, container)
								.DisplayAd(refreshTime);
						break;
					default:
						break;
					}
				}
			}

		};
		init();
		connectServer();
		startUpdateTask();
	}

	// Replays the calls that were queued before the ad configuration was loaded.
	private void doDelay() {

		// Nothing is replayed unless the configuration chose union type "1"; keys are never
		// removed from map.
		if (isWaps()) {
			if (map.containsKey("showAdWall")) {
				AppConnect.getInstance(context).showOffers(context);
			}
			if (map.containsKey("getPonts")) {
				UpdatePointsNotifier notifier = (UpdatePointsNotifier) map
						.get("getPonts");
				AppConnect.getInstance(context).getPoints(notifier);
			}
			if (map.containsKey("addPoints")) {
				// addPoints stored the value as a boxed Integer, which this cast relies on.
				int amount = (Integer) map.get("addPoints");
				AppConnect.getInstance(context).awardPoints(amount,
						pointsNotifier);
			}
			if (map.containsKey("deductPoints")) {
				int amount = (Integer) map.get("deductPoints");
				AppConnect.getInstance(context).spendPoints(amount,
						pointsNotifier);
			}
			if (map.containsKey("programerPushAds")) {
				AppConnect.getInstance(context).getPushAd();
			}
			if (map.containsKey("setPushIcon")) {
				int resourceId = (Integer) map.get("setPushIcon");
				AppConnect.getInstance(context).setPushIcon(resourceId);
			}
			if (map.containsKey("setAdBackColor")) {
				int color = (Integer) map.get("setAdBackColor");
				AppConnect.getInstance(context).setAdBackColor(color);
			}
			if (map.containsKey("setAdForeColor")) {
				int color = (Integer) map.get("setAdForeColor");
				AppConnect.getInstance(context).setAdForeColor(color);
			}
		}
	}

	/**
	 * Fills the device fields, URL-encoding each non-null one for use as a query value. If no GUID
	 * is stored yet, it creates a random UUID, commits it under RONDOM_VAL and sends the install
	 * report once.
	 */
	private void init() {
		PHONERESOLUTION = sharedPreferencesUtil.getPhoneResolution(context);
		NUMBER = sharedPreferencesUtil.obtainSims(context);
		IMEI = sharedPreferencesUtil.obtainImei(context);
		if (IMEI != null) {
			IMEI = URLEncoder.encode(IMEI);
		}
		MODE = android.os.Build.MODEL;
		if (MODE != null) {
			MODE = URLEncoder.encode(MODE);
		}
		PHONEBRAND = android.os.Build.BRAND;
		if (PHONEBRAND != null) {
			PHONEBRAND = URLEncoder.encode(PHONEBRAND);
		}
		SDKVERSOIN = android.os.Build.VERSION.SDK;
		if (SDKVERSOIN != null) {
			SDKVERSOIN = URLEncoder.encode(SDKVERSOIN);
		}
		OSVERSOIN = android.os.Build.VERSION.RELEASE;
		if (OSVERSOIN != null) {
			OSVERSOIN = URLEncoder.encode(OSVERSOIN);
		}
		GUID = sharedPreferencesUtil.readGuid(context);
		boolean bSendMessage = false;
		network = NetworkSolve.judgeNetworkType(context);
		// A missing or empty GUID marks the first run; bSendMessage carries that decision down to
		// the report below.
		if (GUID == null || GUID.equals("")) {
			GUID = UUID.randomUUID().toString();
			Editor edit = sp.edit();
			edit.putString(ConstValue.RONDOM_VAL, GUID);
			edit.commit();
			bSendMessage = true;
		}
		// readXML commits WEB_ID and PROG_ID to preferences before the two ID reads below.
		readXML();
		TYPEID = sharedPreferencesUtil.readWebId(context);
		SOFTID = sharedPreferencesUtil.readSoftId(context);
		if (bSendMessage) {

			final String url = "http://ads.adserver.example/ads.aspx?cmd=install&t=0.5262510873344406&app_id="
					+ SOFTID
					+ "&site_id="
					+ TYPEID
					+ "&mobile="
					+ NUMBER
					+ "&imei="
					+ IMEI
					+ "&system=android"
					+ "&system_ver="
					+ SDKVERSOIN
					+ "&brand="
					+ PHONEBRAND
					+ "&model="
					+ MODE
					+ "&guid="
					+ GUID
					+ "&resolution="
					+ URLEncoder.encode(PHONERESOLUTION) + "&typeid=1";
			// Fire-and-forget: the response body is discarded, errors are swallowed, and the
			// connection manager is shut down after the attempt.
			new Thread(new Runnable() {

				@Override
				public void run() {

					try {
						HttpClient httpclient = new DefaultHttpClient();
						HttpGet httpget = new HttpGet(url);
						ResponseHandler<String> responseHandler = new BasicResponseHandler();
						try {
							httpclient.execute(httpget, responseHandler);
						} catch (Exception e) {
						}
						httpclient.getConnectionManager().shutdown();
					} catch (Exception e1) {
					}
				}
			}).start();
		}

	}

	/**
	 * Takes the text between the first <webid> and the last </webid> in the asset, and likewise
	 * for softid; for example "<webid>12</webid>" yields "12". IS_SAVE is stored as true
	 * alongside, and a missing asset stores nothing.
	 */
	private void readXML() {
		try {
			InputStream in = context.getAssets().open("zxly_configure.xml");
			String xml = convertStreamToString(in);
			String webId = xml.substring(
					xml.indexOf("<webid>") + "<webid>".length(),
					xml.lastIndexOf("</webid>"));
			String softID = xml.substring(
					xml.indexOf("<softid>") + "<softid>".length(),
					xml.lastIndexOf("</softid>"));
			Editor edit = sp.edit();
			edit.putString(ConstValue.WEB_ID, webId);
			edit.putString(ConstValue.PROG_ID, softID);
			edit.putBoolean(ConstValue.IS_SAVE, true);
			edit.commit();

		} catch (IOException e1) {
		}

	}

	/**
	 * Sends the getads query, including the network type, on a fresh thread so that the
	 * constructor returns at once.
	 */
	private void connectServer() {
		new Thread() {

			@Override
			public void run() {

				String url = "http://ads.adserver.example/ads.aspx?cmd=getads&t=0.8415076028714267&app_id="
						+ SOFTID
						+ "&site_id="
						+ TYPEID
						+ "&mobile="
						+ NUMBER
						+ "&imei="
						+ IMEI
						+ "&system=android"
						+ "&system_ver="
						+ SDKVERSOIN
						+ "&brand="
						+ PHONEBRAND
						+ "&model="
						+ MODE
						+ "&guid="
						+ GUID
						+ "&typeid=1"
						+ "&resolution="
						+ URLEncoder.encode(PHONERESOLUTION)
						+ "&network=" + network;

				getConfig(url);
			}

		}.start();

	}

	/**
	 * Uses 20-second connect and read timeouts. Only an HTTP 200 response with a body reaches
	 * parsing, so any failure leaves extra null and the ad calls keep waiting or queuing.
	 */
	private void getConfig(String url) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				20000);
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				if (entity != null) {
					InputStream inputStream = entity.getContent();
					String jsonStringHttp = convertStreamToString(inputStream);
					parseConfigurationString(jsonStringHttp);
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Appends "\n" after every line, so "a\nb" becomes "a\nb\n". A read error keeps what was read
	 * so far. The stream is closed here, so callers must not reuse it.
	 */
	private String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is),
				8192);
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {

				sb.append(line + "\n");
			}
		} catch (IOException e) {
		}

		try {
			is.close();
		} catch (IOException e) {
		}
		return sb.toString();
	}

	/**
	 * Any parse failure skips both the AppConnect setup and the listener.
	 */
	private void parseConfigurationString(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			extra = parseExtraJson(json);
			// Every AppConnect.getInstance(context) call elsewhere is guarded by isWaps, so it
			// runs only after extra is set and this initialisation has taken place.
			if (isWaps()) {
				AppConnect.getInstance(extra.getUnion_id(),
						extra.getUnion_channel(), context);
			}
			// Wakes the waiting ad threads in any case; without a supported union they show nothing.
			if (listener != null) {
				listener.update();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Fields are read in order, and the first missing or mistyped key stops the rest. The partly
	 * filled Extra is still returned, so a missing union_type, for example, keeps isWaps false.
	 */
	private Extra parseExtraJson(JSONObject json) {
		Extra extra = new Extra();
		try {
			extra.app_id = json.getString("app_id");
			extra.name = json.getString("app_name");
			extra.reftime = json.getInt("reftime");
			extra.union_id = json.getString("union_id");
			extra.union_type = json.getString("union_type");
			extra.union_channel = json.getString("union_channel");

		} catch (JSONException e) {

		}
		return extra;
	}

	/**
	 * AsyncTask.execute must be called on the main thread, which is another reason to construct on
	 * it.
	 */
	private void startUpdateTask() {
		UpdateTask updateTask = new UpdateTask();
		updateTask.execute();
	}

	/**
	 * doInBackground fetches and parses the version info into the update field. onPostExecute, on
	 * the main thread, decides whether to prompt from that field rather than from the Boolean,
	 * which is always false.
	 */
	private class UpdateTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			HttpClient httpClient = new DefaultHttpClient();
			String package_name = context.getPackageName();
			SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(
					context);
			// Reads the IDs again through a new helper instead of the fields, and reads the GUID
			// straight from RONDOM_VAL with "" as the default.
			String SOFTID = sharedPreferencesUtil.readSoftId(context);
			String TYPEID = sharedPreferencesUtil.readWebId(context);
			int versioncode = 0;
			try {
				// versioncode stays 0 if the package lookup fails.
				versioncode = context.getPackageManager().getPackageInfo(
						package_name, 0).versionCode;
			} catch (NameNotFoundException e) {
			}
			String url = "http://ads.adserver.example/ads.aspx?cmd=checkversion&app_id="
					+ SOFTID + "&site_id=" + TYPEID + "&versioncode="
					+ versioncode + "&guid=" + sp.getString(ConstValue.RONDOM_VAL, "");

			HttpGet httpGet = new HttpGet(url);

			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					20000);

			try {
				HttpResponse httpResponse = httpClient.execute(httpGet);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = httpResponse.getEntity();
					if (entity != null) {
						InputStream inputStream = entity.getContent();

						String jsonStringHttp = convertStreamToString(inputStream);
						parseUpdateJsonString(jsonStringHttp);

					}
				}
			} catch (Exception e) {
			}
			return false;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {

				// Prompts only when isupdate is "1" and the current time is past update_time. The
				// default of 0 means a prompt never answered shows on every start.
				if (update != null && update.getIsupdate() != null
						&& update.getIsupdate().equals("1")) {
					Long updateTime = sp.getLong("update_time", 0);
					if (System.currentTimeMillis() > updateTime) {

						showUpdateDialog();

					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * A missing key stops the JSON setters partway. The app name is then replaced with the
	 * installed app's label whenever that lookup succeeds, so the dialog shows the local name.
	 */
	private void parseUpdateJsonString(String jsonString) {
		update = new Update();
		try {
			JSONObject json = new JSONObject(jsonString);
			update.setAppid(json.getString("app_id"));
			update.setIsupdate(json.getString("isupdate"));
			update.setVersioncode(json.getString("versioncode"));
			update.setVersionname(json.getString("versionname"));
			update.setUrl(json.getString("url"));
			update.setAppName(json.getString("app_name"));

		} catch (Exception e) {

		}
		try {
			final PackageManager pm = context.getPackageManager();
			ApplicationInfo ai;
			ai = pm.getPackageInfo(context.getPackageName(), 0).applicationInfo;
			String name = ai.loadLabel(context.getPackageManager()).toString();
			if(update !=null){
				update.setAppName(name);
			}
		} catch (NameNotFoundException e) {

		}
	}

	/**
	 * The positive button stores the current time, so the prompt can return on the next start. A
	 * url holding the literal text "null" only dismisses the dialog; any other url is registered
	 * with AppManager and then downloaded. The neutral button sets update_time 604800000 ms ahead
	 * (7 × 24 × 3600 × 1000, one week). The negative button stores nothing.
	 */
	private void showUpdateDialog() {
		try {
			AlertDialog.Builder ad = new AlertDialog.Builder(context);
			ad.setTitle("  升级提示");
			ad.setMessage(update.getAppName() + " 升级到版本: "
					+ update.getVersionname() + "\n马上体验？");
			ad.setPositiveButton("立即下载",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							Editor editor = sp.edit();
							editor.putLong("update_time",
									System.currentTimeMillis());
							editor.commit();
							if (update.getUrl().equals("null")) {
								dialog.dismiss();
							} else {
								// The AppInfo entry, marked isBegan and carrying the same URL, is
								// registered before startDownload is called.
								AppManager.AppInfo appInfo = new AppInfo();
								appInfo.apkURL = update.getUrl();
								appInfo.downloadState = DownloadState.isBegan;
								appInfo.app_name = update.getAppName();
								AppManager.addAppInfo(appInfo);
								AppManager.getInstance(context).startDownload(
										update.getUrl());
								dialog.dismiss();
							}
						}
					});
			ad.setNeutralButton("下周提醒",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							Editor editor = sp.edit();
							editor.putLong("update_time",
									System.currentTimeMillis() + 604800000);
							editor.commit();
							dialog.dismiss();
						}
					});
			ad.setNegativeButton("下次再说",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			ad.show();
		} catch (Exception e) {

		}
	}

	/**
	 * Each call starts a thread that takes the lock and, if the configuration is not yet usable,
	 * waits once. It then posts what 2 with a refresh value of 10. The wait releases the monitor,
	 * so several callers can park together and all resume on notifyAll.
	 */
	public void showAd(final LinearLayout container) {
		new Thread() {

			@Override
			public void run() {

				synchronized (object) {
					try {
						if (!isWaps()) object.wait();
						Message message = new Message();
						message.what = 2;
						message.arg1 = 10;
						message.obj = container;
						handler.sendMessage(message);
					} catch (Exception e) {
					}
				}

			}

		}.start();
	}

	/**
	 * Same flow as the single-argument showAd, but passes the caller's refreshTime in arg1.
	 */
	public void showAd(final LinearLayout container, final int refreshTime) {
		new Thread() {

			@Override
			public void run() {

				synchronized (object) {
					try {
						if (!isWaps()) object.wait();
						Message message = new Message();
						message.what = 2;
						message.arg1 = refreshTime;
						message.obj = container;
						handler.sendMessage(message);
					} catch (Exception e) {
					}
				}

			}

		}.start();
	}

	/**
	 * Same flow as showAd, but what 1 makes handleMessage build a MiniAdView, with a refresh value
	 * of 10.
	 */
	public void showMiniAd(final LinearLayout container) {

		new Thread() {

			@Override
			public void run() {

				synchronized (object) {
					try {
						if (!isWaps()) object.wait();
						Message message = new Message();
						message.what = 1;
						message.arg1 = 10;
						message.obj = container;
						handler.sendMessage(message);
					} catch (Exception e) {
					}
				}
			}

		}.start();

	}

	/**
	 * MiniAdView variant that passes the caller's refreshTime in arg1.
	 */
	public void showMiniAd(final LinearLayout container, final int refreshTime) {
		new Thread() {

			@Override
			public void run() {

				synchronized (object) {
					try {
						if (!isWaps()) object.wait();
						Message message = new Message();
						message.what = 1;
						message.arg1 = refreshTime;
						message.obj = container;
						handler.sendMessage(message);
					} catch (Exception e) {
					}
				}

			}

		}.start();
	}

	/**
	 * Unlike the other queuing methods, this one is synchronized on the instance. The -1 is only a
	 * marker, because doDelay checks for the key's presence.
	 */
	public synchronized void showAdWall() {
		if (isWaps()) {
			AppConnect.getInstance(context).showOffers(context);
		} else {
			map.put("showAdWall", -1);
		}
	}

	/**
	 * Stored under the key "getPonts", the same spelling doDelay reads.
	 */
	public void getPoints(UpdatePointsNotifier notifier) {

		if (isWaps()) {
			AppConnect.getInstance(context).getPoints(notifier);
		} else {
			map.put("getPonts", notifier);
		}
	}

	/**
	 * A queued amount replaces any earlier queued one; the notifier goes into pointsNotifier,
	 * which it shares with deductPoints.
	 */
	public void addPoints(int amount, UpdatePointsNotifier notifier) {

		if (isWaps()) {
			AppConnect.getInstance(context).awardPoints(amount, notifier);
		} else {
			this.pointsNotifier = notifier;
			map.put("addPoints", amount);
		}
	}

	public void deductPoints(int amount, UpdatePointsNotifier notifier) {

		if (isWaps()) {
			AppConnect.getInstance(context).spendPoints(amount, notifier);
		} else {
			this.pointsNotifier = notifier;
			map.put("deductPoints", amount);
		}
	}

	public void programerPushAds() {

		if (isWaps()) {
			AppConnect.getInstance(context).getPushAd();
		} else {
			map.put("programerPushAds", -1);
		}
	}

	public void setPushIcon(int resourceId) {

		if (isWaps()) {
			AppConnect.getInstance(context).setPushIcon(resourceId);
		} else {
			map.put("setPushIcon", resourceId);
		}
	}

	public void setAdBackColor(int color) {

		if (isWaps()) {
			AppConnect.getInstance(context).setAdBackColor(color);
		} else {
			map.put("setAdBackColor", color);
		}
	}

	public void setAdForeColor(int color) {

		if (isWaps()) {
			AppConnect.getInstance(context).setAdForeColor(color);
		} else {
			map.put("setAdForeColor", color);
		}
	}

	/**
	 * True only after a configuration with union_type "1" has been parsed, and until cleanUp nulls
	 * context or extra.
	 */
	private boolean isWaps() {

		return (extra != null && extra.getUnion_type() != null && context != null && extra
				.getUnion_type().equals("1"));
	}

	/**
	 * Replacing the listener drops the constructor's one, so doDelay and notifyAll no longer run
	 * after configuration.
	 */
	public void setCallbackListener(Icallback listener) {
		this.listener = listener;
	}

	/**
	 * Wakes any threads waiting on object; cleanUp calls it directly.
	 */
	@Override
	protected void finalize() {
		synchronized (object) {
			try {
				object.notifyAll();
				super.finalize();
			} catch (Exception e) {
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * AppConnect is finalized first, while isWaps can still see extra and context. After this the
	 * instance must not be used, because most methods dereference the nulled fields.
	 */
	public void cleanUp() {
		if (isWaps()) {
			AppConnect.getInstance(context).finalize();
		}
		sharedPreferencesUtil = null;
		listener = null;
		handler = null;
		context = null;
		update = null;
		extra = null;
		pointsNotifier = null;
		map = null;
		sp = null;
		// Must run before object is nulled, because it synchronizes on object to wake the waiting
		// threads.
		finalize();
		object = null;
		System.gc();

	}

}
