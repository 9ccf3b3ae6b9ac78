/*
 * Robolectric tests of the JSON that AdReportJson and ViewReportJson build from a SessionState,
 * and of SessionState.clone(). The helper state() sets the static Constants ids and the device's
 * android_id before it builds each state, so every report reads the same known values. Each test
 * parses the returned string with org.json and checks single keys.
 */
package com.dorlavo.momark.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.provider.Settings;

import com.dorlavo.momark.util.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportJsonTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Writes statics and system settings, so every call overwrites what earlier calls set. The
	 * state it returns has its ad id and its view flag set.
	 */
	private SessionState state() {
		Constants.appId = "app-1";
		Constants.devId = "dev-2";
		// a device answers Settings.System for android_id from Settings.Secure, where it moved
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "client-3");
		Settings.System.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "client-3");
		SessionState state = new SessionState();
		state.ad.id = "ad-4";
		state.view.view = true;
		return state;
	}

	@Test
	public void theAdReportNamesTheAppTheDeviceTheAdAndTheLauncher() throws Exception {
		JSONObject json = new JSONObject(AdReportJson.buildAdJson(context, state()));
		assertEquals("app-1", json.getString("appid"));
		assertEquals("dev-2", json.getString("devid"));
		assertEquals("client-3", json.getString("clientid"));
		assertEquals("ad-4", json.getString("adid"));
		assertEquals(1, json.getInt("avc"));
		assertEquals(1, json.getInt("acc"));
		assertEquals("com.ZentaFen.AppActivity.SplashScreen", json.getString("bn"));

		// an app without a launcher activity is reported without bn
		Context noLauncher = new ContextWrapper(context) {
			@Override
			public String getPackageName() {
				return "com.example.nolauncher";
			}
		};
		json = new JSONObject(AdReportJson.buildAdJson(noLauncher, state()));
		assertEquals("ad-4", json.getString("adid"));
		assertFalse(json.has("bn"));
	}

	@Test
	public void theViewReportSaysWhetherTheAdWasSeen() throws Exception {
		JSONObject json = new JSONObject(ViewReportJson.buildViewJson(context, state()));
		// isview comes from state.view.view. The view report leaves adid out but still carries bn.
		assertTrue(json.getBoolean("isview"));
		assertFalse(json.has("adid"));
		assertEquals("com.ZentaFen.AppActivity.SplashScreen", json.getString("bn"));
	}

	@Test
	public void aCloneOwnsItsModelsAndSharesItemsAndPrefs() {
		SessionState state = state();
		// clone() gives new ad, view, device, appConfig and extras objects, so changing copy.ad.id
		// leaves the original's id alone; items and prefs are the same objects in both.
		SessionState copy = (SessionState) state.clone();
		assertNotSame(state.ad, copy.ad);
		assertNotSame(state.view, copy.view);
		assertNotSame(state.device, copy.device);
		assertNotSame(state.appConfig, copy.appConfig);
		assertNotSame(state.extras, copy.extras);
		copy.ad.id = "other";
		assertEquals("ad-4", state.ad.id);
		assertSame(state.items, copy.items);
		assertSame(state.prefs, copy.prefs);
	}
}
