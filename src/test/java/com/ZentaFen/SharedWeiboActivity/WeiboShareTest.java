/*
 * Checks signing in to Weibo from the menu and the share screen that sign-in opens, with the
 * weibo4android classes on the test classpath recording follows and posted statuses in static
 * lists. signIn opens the login dialog through menu tab 0, position 4, fills its fields and
 * presses submit. The share screen is then taken from the activity MiniBrowser starts. setUp
 * creates the .tg folder and opens a backend page, so the shared text has an address to carry.
 */
package com.ZentaFen.SharedWeiboActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.EditText;

import com.MireZo.Util.AccessTokenUtils;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.AppHost;
import com.ZentaFen.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import weibo4android.Status;
import weibo4android.Weibo;

/** Sharing a page to Weibo through the weibo4android stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WeiboShareTest {

	private MiniBrowser mini;

	@Before
	public void setUp() throws Exception {
		// Created before the app starts, under AppHost.SDCARD, so that the camera case can later
		// delete it on purpose.
		new File(AppHost.SDCARD + "/.tg").mkdirs();
		mini = AppHost.startSeen();
		mini.web.enterMiniWeb(AppHost.backend.BASE + "/page/a.html", null, true);
	}

	private Dialog signIn(String user, String password, boolean follow) {
		mini.miniMenu.onClickPopupMenu(0, 4);
		// The dialog is read back through WeiboDialog's static getter rather than from the
		// shadow's latest dialog.
		Dialog dialog = WeiboDialog.getDialogoflogin();
		((EditText) dialog.findViewById(R.id.weibo_uesrname_login)).setText(user);
		((EditText) dialog.findViewById(R.id.weibo_password_login)).setText(password);
		((CheckBox) dialog.findViewById(R.id.addguanzhu_dialog)).setChecked(follow);
		dialog.findViewById(R.id.weibolgin_submit_dialog).performClick();
		return dialog;
	}

	@Test
	public void signingInChecksItsFieldsAndOpensTheShareScreen() {
		// The name is checked before the password: empty fields toast the name prompt first, and
		// the password prompt appears only once a name is given.
		signIn("", "", false);
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		signIn("weibo-user", "", false);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		signIn("weibo-user", "secret", true);
		Intent share = AppHost.nextStarted(mini);
		assertNotNull(AccessTokenUtils.readAccessToken(mini));
		assertEquals(SharedWeibo.class.getName(), share.getComponent().getClassName());
		// endsWith is used because the extra may carry text before the page address.
		assertTrue(share.getStringExtra("web").endsWith(AppHost.backend.BASE + "/page/a.html"));
		// The follow completes after the submit click returns, so the test waits until the
		// recorded follows hold the app's weiboid after a colon.
		AppHost.idleUntil(() -> Weibo.follows.toString().contains(":" + mini.getString(R.string.weiboid)));
		// the name is kept for the next sign-in, the password is not
		assertEquals("weibo-user", mini.getSharedPreferences("at", 0).getString("username", null));
		// The preferences file "at" keeps the user name for the next sign-in but no password.
		assertNull(mini.getSharedPreferences("at", 0).getString("password", null));

		// a wrong password is refused and the dialog shows again
		AccessTokenUtils.deleteToken(mini);
		// The token is deleted first, so a failed sign-in can be shown to leave no token behind
		// while the dialog stays open.
		Dialog dialog = signIn("weibo-user", "wrong", false);
		AppHost.idleUntil(() -> "账户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dialog.isShowing());
		assertNull(AccessTokenUtils.readAccessToken(mini));
	}

	@Test
	public void aPostCarriesTheTextTheSignatureAndThePicture() {
		signIn("poster", "secret", false);
		// follow yields the share screen that sign-in started, and its text box starts out filled
		// with the page address.
		ActivityController<SharedWeibo> controller = AppHost.follow(mini, SharedWeibo.class);
		final SharedWeibo share = controller.get();
		EditText text = (EditText) share.findViewById(R.id.edittextviewofshare);
		assertTrue(text.getText().toString().contains("/page/a.html"));

		// empty text
		text.setText("  ");
		share.findViewById(R.id.sumbitofsharecontent).performClick();
		assertEquals(share.getString(R.string.shared_null), ShadowToast.getTextOfLatestToast());

		// a picture from the camera, with no .tg folder yet
		com.MireZo.Util.FileUtils.sDelete(new File(AppHost.SDCARD + "/.tg"));
		share.findViewById(R.id.weibo_pic).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppHost.idle();
		Intent camera = new Intent();
		camera.putExtra("data", Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888));
		// Item 0 of the source chooser is the camera; an OK result with an 8 by 6 bitmap in the
		// data extra acts as the camera's reply to request code 0.
		shadowOf(share).callOnActivityResult(0, Activity.RESULT_OK, camera);
		text.setText("好页面");
		share.findViewById(R.id.sumbitofsharecontent).performClick();
		AppHost.idleUntil(() -> share.isFinishing());
		assertEquals(share.getString(R.string.shared_success), ShadowToast.getTextOfLatestToast());
		Status posted = Weibo.statuses.get(Weibo.statuses.size() - 1);
		// The posted text is the typed text, then a newline, then the app's weiboname signature
		// after an @.
		assertEquals("好页面\n分享自@" + share.getString(R.string.weiboname), posted.text);
		assertNotNull(posted.getCreatedAt());
		assertTrue(posted.picture.getPath().startsWith(AppHost.SDCARD + "/.tg/"));

		// without a token the screen says so
		AccessTokenUtils.deleteToken(mini);
		// A share screen opened without a token shows a not-signed-in alert instead of posting.
		Intent again = new Intent(mini, SharedWeibo.class);
		again.putExtra("web", "x");
		SharedWeibo signedOut = AppHost.start(again, SharedWeibo.class).get();
		signedOut.findViewById(R.id.sumbitofsharecontent).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您没有登录，无法发布", shadowOf(dialog).getMessage().toString());
	}
}
