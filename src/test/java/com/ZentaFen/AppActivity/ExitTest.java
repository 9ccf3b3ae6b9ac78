/*
 * Checks the two ways out of the main screen under Robolectric: the exit dialog with its
 * clear-cookies and clear-cache boxes, and two Back presses. Each exit calls System.exit, which a
 * SecurityManager turns into an ExitCalled exception so that the test keeps running. exits then
 * checks that every tracked activity is finishing and that TaskService and DownLoadService were
 * stopped, in that order. Between exits the app restarts with fresh static state, so the next
 * dialog belongs to a new MiniBrowser.
 */
package com.ZentaFen.AppActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.widget.CheckBox;

import com.ZentaFen.AppHost;
import com.ZentaFen.DownLoadActivity.DownLoadService;
import com.ZentaFen.R;
import com.ZentaFen.TaskRunnable.TaskService;

import java.io.File;
import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Leaving the app from the exit dialog or with Back twice. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	/** System.exit ends the process on a device; here it stops the click instead of the JVM. */
	static class ExitCalled extends SecurityException {
	}

	private MiniBrowser mini;

	@Before
	public void setUp() throws Exception {
		mini = AppHost.startSeen();
		// Every other permission is allowed, so only exit is affected, and tearDown removes the
		// manager so later tests run normally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitCalled();
			}
		});
	}

	@After
	public void tearDown() {
		System.setSecurityManager(null);
	}

	private void exits(Runnable action) {
		try {
			action.run();
			// Reaching this point means no System.exit happened.
			fail("the app did not exit");
		} catch (ExitCalled expected) {
		}
		for (BaseActivity activity : TaskService.mActivities) {
			assertTrue(activity.isFinishing());
		}
		// Stopped services come back in the order in which they were stopped.
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(TaskService.class.getName(), stopped.getComponent().getClassName());
		stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(DownLoadService.class.getName(), stopped.getComponent().getClassName());
	}

	private Dialog exitDialog(boolean clearCookies, boolean clearCache) {
		mini.exit();
		// mini.exit() shows the dialog, so it is the latest one.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.cleancookie)).setChecked(clearCookies);
		((CheckBox) dialog.findViewById(R.id.cleancache)).setChecked(clearCache);
		return dialog;
	}

	private void restart() {
		// The finish and a new prepare give the next start fresh statics and a new service
		// binding.
		mini.finish();
		AppHost.prepare();
		mini = AppHost.start();
	}

	@Test
	public void theExitDialogClearsWhatItsBoxesSay() throws Exception {
		CookieManager.getInstance().setCookie("http://127.0.0.1/", "a=1");
		// A file in the app's cache directory must be gone after an exit with clear cache ticked.
		File cached = new File(mini.getApplicationInfo().dataDir + "/cache/page.tmp");
		cached.getParentFile().mkdirs();
		cached.createNewFile();
		final Dialog dialog = exitDialog(false, true);
		exits(() -> dialog.findViewById(R.id.exit_submit_dialog).performClick());
		assertFalse(cached.exists());
		// Checking the cookie after a new start shows that it outlived the exit that left its box
		// unticked.
		restart();
		assertEquals("a=1", CookieManager.getInstance().getCookie("http://127.0.0.1/"));

		final Dialog again = exitDialog(true, false);
		exits(() -> again.findViewById(R.id.exit_submit_dialog).performClick());
		restart();
		// This time the cookie box was ticked, so the cookie is gone after the restart.
		assertNull(CookieManager.getInstance().getCookie("http://127.0.0.1/"));

		// cancel keeps the app
		Dialog cancel = exitDialog(true, true);
		cancel.findViewById(R.id.exit_cancel_dialog).performClick();
		// Cancel only closes the dialog, and the main screen does not start finishing.
		assertFalse(cancel.isShowing());
		assertFalse(mini.isFinishing());
	}

	@Test
	public void backTwiceOnTheMainScreenExits() {
		// The first Back is consumed and only shows the toast; the second, pressed right after it,
		// exits.
		assertTrue(mini.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		exits(() -> mini.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}
}
