package com.ZentaFen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.MireZo.Model.BookMark;
import com.ZentaFen.AppActivity.BaseActivity;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.AppActivity.SplashScreen;
import com.ZentaFen.DownLoadActivity.DownLoadService;
import com.ZentaFen.DownLoadActivity.DownloadReceiver;
import com.ZentaFen.TabBookmarkHistory.BookmarkActivity;
import com.ZentaFen.TaskRunnable.TaskService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

/**
 * Does the host's part of starting the app as Android would: the backend stand-in, a mounted SD
 * card, the binding of DownLoadService, the launcher intent and the activities the app starts.
 */
public class AppHost {

	/**
	 * prepare creates this directory with mkdirs and sets it as the external storage directory.
	 */
	public static final String SDCARD = "/sdcard";
	/**
	 * Kept for the whole JVM: backend() reuses it and stopBackend clears it.
	 */
	public static BackendServer backend;
	/**
	 * Replaced by every prepare; start calls its onBind with an intent from the new MiniBrowser.
	 */
	public static DownLoadService downLoadService;

	/** Starts the backend stand-in for the test JVM, unless it runs already. */
	public static BackendServer backend() throws Exception {
		if (backend == null) {
			backend = BackendServer.start();
		}
		return backend;
	}

	public static void stopBackend() {
		backend.stop();
		backend = null;
	}

	/** Android destroys an activity once it has finished. */
	public static void destroyFinished(ActivityController<?> controller) {
		// Only a finishing activity is taken down, through pause, stop and destroy in the order
		// the lifecycle requires.
		if (controller.get().isFinishing()) {
			controller.pause().stop().destroy();
		}
	}

	/** The host before a start: a fresh process state, a mounted SD card, the service binding. */
	public static void prepare() {
		// These statics survive between starts in one JVM, so resetting them makes the next start
		// behave like a fresh process.
		BaseActivity.isInit = false;
		BaseActivity.mInfo = null;
		BaseActivity.downService = null;
		MiniBrowser.instance = null;
		TaskService.mActivities.clear();
		TaskService.mTasks.clear();
		BookmarkActivity.booklist = new ArrayList<BookMark>();
		DownloadReceiver.num = 0;
		// the device's SD card is /sdcard, the path DownLoadInfo.savepath names
		new File(SDCARD).mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(SDCARD));
		// Environment now reports this directory as mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
		// One service instance per prepare, created without any binding.
		downLoadService = Robolectric.buildService(DownLoadService.class).create().get();
		Intent bind = new Intent(RuntimeEnvironment.getApplication(), DownLoadService.class);
		// Any bindService for DownLoadService now connects to this instance's MyBinder.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(RuntimeEnvironment.getApplication(), DownLoadService.class), downLoadService.new MyBinder());
	}

	/** The help and groups of the first run were seen before. */
	public static void notFirstRun() {
		// commit writes at once, before it returns.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("isFirst", false).commit();
	}

	/** The shown dialog with this message, waiting for it. */
	public static AlertDialog dialog(final String message) {
		// Fails the test after 20 seconds if no dialog with this message shows.
		idleUntil(() -> shown(message) != null);
		return shown(message);
	}

	private static AlertDialog shown(String message) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// String.valueOf turns a missing message into "null", so the comparison never throws
			// on it.
			if (dialog instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	/** The launcher starts SplashScreen, which downloads or parses its XML and starts MiniBrowser. */
	public static ActivityController<SplashScreen> launch(Intent intent) {
		if (intent == null) {
			// A null intent means the launcher's intent for this package.
			intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		}
		// setup runs the activity from create through resume and makes it visible.
		return Robolectric.buildActivity(SplashScreen.class, intent).setup();
	}

	/** Waits for the activity to start another one, and returns its intent. */
	public static Intent nextStarted(final Activity from) {
		final Intent[] next = new Intent[1];
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns, so each call yields the
				// next one.
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Waits for the activity to start the next one, and starts it as Android would. */
	public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
		return start(nextStarted(from), type);
	}

	public static <T extends Activity> ActivityController<T> start(Intent intent, Class<T> type) {
		if (!type.getName().equals(intent.getComponent().getClassName())) {
			// Fails the test if the intent targets another class, naming both.
			fail("started " + intent.getComponent() + " instead of " + type.getName());
		}
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		if (type == MiniBrowser.class) {
			// Android calls onBind for the binding MiniBrowser asked for
			downLoadService.onBind(new Intent(controller.get(), DownLoadService.class));
		}
		// Lets work posted during startup run before the caller looks at the activity.
		idle();
		return controller;
	}

	/** Starts the app, after its first run was seen, in a fresh process with the stand-in up. */
	public static MiniBrowser startSeen() throws Exception {
		backend();
		// prepare runs after backend and before notFirstRun and start, so the start sees fresh
		// static state and the first-run flag.
		prepare();
		notFirstRun();
		return start();
	}

	/** Fills the add dialog (add_icon_dialog) that shows last and submits it. */
	public static Dialog submitAddDialog(String name, String url) {
		// Takes whichever dialog showed last, so this must be called right after the add dialog
		// opens.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.add_icon_name)).setText(name);
		((EditText) dialog.findViewById(R.id.add_icon_url)).setText(url);
		dialog.findViewById(R.id.add_dialog_submit).performClick();
		return dialog;
	}

	/** Starts the app from the launcher and returns its main screen. */
	public static MiniBrowser start() {
		SplashScreen splash = launch(null).get();
		return follow(splash, MiniBrowser.class).get();
	}

	/** Android hands the result the finished activity set to the one that asked for it. */
	public static void deliverResult(Activity finished, Activity caller, int requestCode) {
		// Reads the code and intent that the finished activity set with setResult.
		shadowOf(caller).callOnActivityResult(requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		idle();
	}

	/** Runs what the main looper holds, giving background threads a moment. */
	public static void idle() {
		// Five rounds of 20 ms on the looper plus 20 ms of sleep, about 200 ms in all.
		for (int i = 0; i < 5; i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			sleep(20);
		}
	}

	public static void idleUntil(Callable<Boolean> condition) {
		// Twenty seconds from now, by the wall clock.
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					// fail throws an AssertionError, which is not an Exception, so it passes the
					// catch below unwrapped, while exceptions from the condition are wrapped in a
					// RuntimeException.
					fail("timed out waiting");
				}
				// Runs everything already due on the main looper before checking again.
				ShadowLooper.idleMainLooper();
				sleep(20);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that catching the exception cleared.
			Thread.currentThread().interrupt();
		}
	}

	/** Draws the activity's window into target/screenshots/NAME.png. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView().getRootView();
		assertNotNull(root);
		// The window must have been laid out, because a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory of the test run.
		File file = new File("target/screenshots/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
