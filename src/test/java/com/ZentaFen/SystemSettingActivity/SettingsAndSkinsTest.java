/*
 * Checks the system settings screen and the skin screen, both opened through the menu of a started
 * MiniBrowser. open launches SystemSetting through menu tab 1, position 0, and choose clicks an
 * item in the latest alert dialog and idles. Settings are checked in default shared preferences
 * and through WebSetUtils. Handing the result back to MiniBrowser then shows whether the current
 * tab applied them. The skin test checks SkinManager's current skin, the stored index and name,
 * and the main top bar's background.
 */
package com.ZentaFen.SystemSettingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.ListView;

import com.MireZo.Model.Link;
import com.MireZo.Util.AccessTokenUtils;
import com.MireZo.Util.WebSetUtils;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.AppHost;
import com.ZentaFen.ChangeSkinActivity.ChangeSkin;
import com.ZentaFen.ChangeSkinActivity.SkinManager;
import com.ZentaFen.MainView.Left.Ninegrid;
import com.ZentaFen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import weibo4android.http.AccessToken;

/** System settings and skins, opened from the menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndSkinsTest {

	private MiniBrowser mini;
	/**
	 * Default shared preferences of the activity, where "pic", "open" and the skin keys are read
	 * back.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		mini = AppHost.startSeen();
		prefs = PreferenceManager.getDefaultSharedPreferences(mini);
	}

	private SystemSetting open() {
		mini.miniMenu.onClickPopupMenu(1, 0);
		return AppHost.follow(mini, SystemSetting.class).get();
	}

	private void choose(int item) {
		// Clicks the item in whichever alert dialog is newest, so a test must open the dialog it
		// wants just before calling this.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		AppHost.idle();
	}

	@Test
	public void settingsAreStoredAndAppliedToEveryTab() {
		mini.web.enterMiniWeb(AppHost.backend.BASE + "/page/a.html", null, true);
		SystemSetting settings = open();
		settings.findViewById(R.id.pic).performClick();
		// Item 1 of the picture dialog turns pictures off, and item 2 of the text size dialog
		// stores 16.
		choose(1);
		assertFalse(prefs.getBoolean("pic", true));
		settings.findViewById(R.id.text_size).performClick();
		choose(2);
		assertEquals(16, WebSetUtils.readFontSize(settings));
		settings.findViewById(R.id.open).performClick();
		assertTrue(prefs.getBoolean("open", false));

		// back returns -1 and MiniBrowser applies pictures and text size to every tab
		settings.findViewById(R.id._back).performClick();
		// -1 is Activity.RESULT_OK; deliverResult passes it to MiniBrowser with request code 2,
		// and the current tab then loads no images and uses LARGER text.
		assertEquals(-1, shadowOf(settings).getResultCode());
		AppHost.deliverResult(settings, mini, 2);
		assertFalse(mini.web.curWebView.getSettings().getLoadsImagesAutomatically());
		assertEquals(WebSettings.TextSize.LARGER, mini.web.curWebView.getSettings().getTextSize());

		// restoring the defaults asks first
		settings = open();
		settings.findViewById(R.id.default_clear).performClick();
		// AppHost.dialog finds the dialog by its message, and the positive button confirms the
		// restore.
		AppHost.dialog("您确认要恢复到默认设置吗？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertTrue(prefs.getBoolean("pic", false));
		assertFalse(prefs.getBoolean("open", true));
		// The defaults are pictures on, "open" off and a font size of 14.
		assertEquals(14, WebSetUtils.readFontSize(settings));
		assertEquals("默认信息已恢复！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearingRemovesWhatIsChecked() {
		// History, a cookie and a token are seeded, and the first grid icon is removed, so each
		// kind of clearing has something to act on.
		mini.dbHelperofHistory.add("甲", "http://127.0.0.1/a");
		CookieManager.getInstance().setCookie("http://127.0.0.1/", "a=1");
		AccessTokenUtils.savaAccessToken(mini, new AccessToken("t", "s"));
		Ninegrid.allIcons.remove(0);
		SystemSetting settings = open();
		settings.findViewById(R.id.clear).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// In this dialog the negative button runs the clearing; with nothing ticked it only shows
		// a toast.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.idle();
		assertEquals("您未选中任何选项!", ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.clear).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Items 0, 2, 3 and 4 are ticked and item 1 is left alone; afterwards history, the cookie
		// and the token are gone and the grid's first icon is back.
		for (int i = 0; i < 5; i++) {
			if (i != 1) {
				shadowOf(dialog).clickOnItem(i);
			}
		}
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.idle();
		assertEquals("成功清除记录", ShadowToast.getTextOfLatestToast());
		assertEquals(0, mini.dbHelperofHistory.getAllHistory().size());
		assertNull(CookieManager.getInstance().getCookie("http://127.0.0.1/"));
		assertNull(AccessTokenUtils.readAccessToken(mini));
		assertEquals("大众脸站", ((Link) Ninegrid.allIcons.get(0)).name);
	}

	@Test
	public void aSkinIsPreviewedStoredAndRestored() {
		mini.miniMenu.onClickPopupMenu(0, 3);
		ChangeSkin skins = AppHost.follow(mini, ChangeSkin.class).get();
		ListView list = (ListView) skins.findViewById(R.id.skin_list);
		// Clicking row 2 changes SkinManager's current skin at once, as a preview before anything
		// is saved.
		list.getAdapter().getView(2, null, list).performClick();
		assertEquals(SkinManager.getSkin().background, R.drawable.bg_ygjs_gaoshuaifu);
		skins.findViewById(R.id.backofchangeskin).performClick();
		// Leaving with back puts the skin back to bg_ygjs without storing the preview.
		assertEquals(R.drawable.bg_ygjs, SkinManager.getSkin().background);

		mini.miniMenu.onClickPopupMenu(0, 3);
		skins = AppHost.follow(mini, ChangeSkin.class).get();
		list = (ListView) skins.findViewById(R.id.skin_list);
		list.getAdapter().getView(3, null, list).performClick();
		skins.findViewById(R.id.sumbitofchangeskin).performClick();
		final ChangeSkin saving = skins;
		// Saving finishes the activity behind a dialog, so the test waits until the activity is
		// finishing and its skinDialog is hidden.
		AppHost.idleUntil(() -> saving.isFinishing() && !saving.skinDialog.isShowing());
		assertEquals(3, prefs.getInt("skin_index", 0));
		assertEquals(SkinManager.getSkin().name, prefs.getString("skin_name", null));
		assertEquals(SkinManager.getSkin().top_bg, shadowOf(mini.findViewById(R.id.main_top_layout).getBackground())
				.getCreatedFromResId());
		// The top bar's background is built from the skin's top_bg resource, not a plain color.
		assertTrue(!(mini.findViewById(R.id.main_top_layout).getBackground() instanceof ColorDrawable));
	}
}
