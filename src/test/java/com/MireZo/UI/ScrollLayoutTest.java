/*
 * Drives ScrollLayout under Robolectric with three plain child views in a 300 by 100 box, so each
 * page is 300 px wide and the last one starts at 600. A listener counts drag starts and records
 * each snap's page count and page. Touches go through dispatchTouchEvent, and because the children
 * are not clickable, the layout itself handles the gesture.
 */
package com.MireZo.UI;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScrollLayoutTest {

	private ScrollLayout layout;
	private final List<int[]> after = new ArrayList<int[]>();
	private int starts;

	@Before
	public void setUp() {
		layout = new ScrollLayout(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 3; i++) {
			layout.addView(new View(RuntimeEnvironment.getApplication()));
		}
		layout.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
		layout.layout(0, 0, 300, 100);
		layout.addScrollListener(new ScrollLayout.ScrollListener() {
			public void scrollStart(ScrollLayout sl) {
				starts++;
			}

			public void scrollAfter(int viewNum, int curScreen) {
				after.add(new int[] { viewNum, curScreen });
			}
		});
	}

	@Test
	public void childrenStandSideBySideOnePageWide() {
		assertEquals(300, layout.getChildAt(1).getLeft());
		assertEquals(300, layout.getChildAt(2).getWidth());
	}

	@Test
	public void snapJumpsAtOnceAndClampsToTheLastPage() {
		// A duration of 0 jumps without animation, so the scroll is already 300.
		layout.snapToScreen(1, 0);
		assertEquals(300, layout.getScrollX());
		layout.snapToScreen(5, -1);
		// Clamped to page 2, which is 300 px away, the snap animates for 600 ms; idling 2000 ms
		// lets it finish before computeScroll applies the end position.
		ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
		layout.computeScroll();
		assertEquals(600, layout.getScrollX());
		assertEquals(2, layout.getCurScreen());
		assertEquals(3, after.get(1)[0]);
		assertEquals(2, after.get(1)[1]);
	}

	@Test
	public void aDragPastHalfAPageSnapsToTheNextPage() {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 250, t);
		touch(MotionEvent.ACTION_MOVE, 200, t + 400);
		// The first move only starts the drag, so this one scrolls 180 px, past the 150 px half
		// page; a fast swipe left and the nearest-page rule both give page 1.
		touch(MotionEvent.ACTION_MOVE, 20, t + 800);
		touch(MotionEvent.ACTION_UP, 20, t + 1200);
		assertEquals(1, starts);
		assertEquals(1, layout.getCurScreen());
		assertEquals(1, after.get(0)[1]);
	}

	@Test
	public void aShortDragFallsBackToItsPage() {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 250, t);
		touch(MotionEvent.ACTION_MOVE, 200, t + 400);
		// The only move started the drag without scrolling, so the layout settles back on page 0.
		touch(MotionEvent.ACTION_UP, 200, t + 800);
		assertEquals(0, layout.getCurScreen());
	}

	private void touch(int action, float x, long time) {
		MotionEvent ev = MotionEvent.obtain(time, time, action, x, 50, 0);
		layout.dispatchTouchEvent(ev);
		ev.recycle();
	}
}
