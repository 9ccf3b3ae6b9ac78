/*
 * Saves two single-colour 4 by 4 bitmaps under URLs that differ only at their ends. It then reads
 * each one back from .tg by SystemUtils.getFileName and checks that its colour survived, so
 * neither file overwrote the other.
 */
package com.MireZo.Util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.ZentaFen.AppHost;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Images fetched for the main screen are kept in .tg under their own names. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

	@Test
	public void longNamesWithTheSamePrefixKeepTheirOwnImages() {
		// prepare mounts the SD card, and .tg is created before saveBitmap writes into it.
		AppHost.prepare();
		new File(AppHost.SDCARD + "/.tg").mkdirs();
		String[] urls = { "http://x/news_picture_of_the_day_number_1.png", "http://x/news_picture_of_the_day_number_2.png" };
		int[] colours = { Color.RED, Color.BLUE };
		for (int i = 0; i < urls.length; i++) {
			Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(colours[i]);
			FileUtils.saveBitmap(bitmap, urls[i]);
		}
		for (int i = 0; i < urls.length; i++) {
			Bitmap read = BitmapFactory.decodeFile(SystemUtils.getSdcard() + "/.tg/" + SystemUtils.getFileName(urls[i]));
			assertEquals(colours[i], read.getPixel(1, 1));
		}
	}
}
