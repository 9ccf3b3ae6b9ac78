/*
 * Robolectric test of Dao's download records, keyed by URL, through saving, updating, reading back
 * with a new Dao and deleting.
 */
package com.syrolia.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrolia.util.DownloadInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	@Test
	public void aDownloadIsRecordedUpdatedAndDeletedByItsUrl() {
		Dao dao = new Dao(RuntimeEnvironment.getApplication());
		// Every lookup below uses this exact string, including its single quote.
		String url = "http://127.0.0.1/app.apk?x='1";
		// isHasInfors is true while no record exists for the URL and false once one is saved.
		assertTrue(dao.isHasInfors(url));
		dao.saveInfos(Arrays.asList(new DownloadInfo(1, 1, 1, 0, url, "app")));
		assertFalse(dao.isHasInfors(url));
		dao.updataInfos(1, 2048, url);
		dao.closeDb();

		// A new Dao reads back the completed size of 2048 written before the first Dao was closed,
		// so the update is persisted.
		List<DownloadInfo> infos = new Dao(RuntimeEnvironment.getApplication()).getInfos(url);
		assertEquals(1, infos.size());
		assertEquals(2048, infos.get(0).getCompeleteSize());
		assertTrue(dao.isHasInfors("http://127.0.0.1/other.apk"));
		dao.delete(url);
		assertTrue(dao.isHasInfors(url));
	}
}
