/*
 * Checks the two ways the splash screen reports a start it cannot complete: no active network, and
 * a backend that was started and then stopped. Each test prepares AppHost, launches SplashScreen
 * and reads the message view of the latest alert dialog.
 */
package com.ZentaFen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.ZentaFen.AppActivity.SplashScreen;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartFailureTest {

	@Before
	public void setUp() {
		AppHost.prepare();
	}

	@Test
	public void withNoNetworkTheSplashOffersTheNetworkSettings() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network, the connectivity check fails at launch, so the dialog is
		// there without idling.
		shadowOf(cm).setActiveNetworkInfo(null);
		AppHost.launch(null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络不可用，是否设置网络？",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void withTheBackendStoppedTheSplashReportsANetworkFault() throws Exception {
		AppHost.backend();
		AppHost.stopBackend();
		SplashScreen splash = AppHost.launch(null).get();
		// The fault surfaces only after the failed request comes back, so the test idles until any
		// alert dialog exists.
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络异常，请退出后检查！",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}
}
