/*
 * Lays its children side by side, each measured at the layout's own width, and shows one of them
 * at a time by scrolling its content horizontally. A drag moves the content with the finger. On
 * release, a fast swipe steps one page and a slow one settles on the nearest page; both go through
 * snapToScreen, which animates with the Scroller. computeScroll then feeds the Scroller's position
 * back into scrollTo, frame by frame. Measuring, snapping and touch handling all share mCurScreen
 * as the current page, and listeners hear when a drag starts and after each snap.
 */
package com.MireZo.UI;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.ZentaFen.R;

import java.util.ArrayList;

/**
 * 横向分页的布局：子视图并排，每页一屏宽，拖动或快速滑动后停在某一页
 */
public class ScrollLayout extends ViewGroup {

	/**
	 * Pixels per second, matching the 1000 ms unit used on release; a faster swipe turns one page
	 * whatever the distance.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen;
	private int mTouchSlop;
	private float mLastMotionX;
	private boolean mDragging;
	private ArrayList<ScrollListener> listeners = new ArrayList<ScrollListener>();

	public interface ScrollListener {
		/** 开始拖动 */
		void scrollStart(ScrollLayout sl);

		/** 停在某页之后：页数和当前页 */
		void scrollAfter(int viewNum, int curScreen);
	}

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Scroll);
		mCurScreen = ta.getInt(R.styleable.Scroll_curScreen, 0);
		ta.recycle();
	}

	public void addScrollListener(ScrollListener listener) {
		listeners.add(listener);
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, heightMeasureSpec);
		}
		// Keeps the current page aligned when the width changes, e.g. page 2 moves from 600 to 800
		// px when the width goes from 300 to 400.
		scrollTo(mCurScreen * getMeasuredWidth(), 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
				left += child.getMeasuredWidth();
			}
		}
	}

	/**
	 * 滑到指定页
	 * @param whichScreen 页序号，超出范围时取最近的一页
	 * @param duration 滑动时长(毫秒)，0 为立即到达，小于 0 按距离计算
	 */
	public void snapToScreen(int whichScreen, int duration) {
		// With 3 children, 5 becomes 2 and -1 becomes 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// Set before any animation ends, so getCurScreen already names the target page.
		mCurScreen = whichScreen;
		if (duration == 0) {
			mScroller.abortAnimation();
			scrollTo(whichScreen * getWidth(), 0);
		} else if (delta != 0) {
			// A negative duration means 2 ms per pixel, e.g. 300 px takes 600 ms; when the layout
			// is already on the page, nothing animates.
			mScroller.startScroll(getScrollX(), 0, delta, 0, duration < 0 ? Math.abs(delta) * 2 : duration);
			invalidate();
		}
		// Listeners hear of every call, even when nothing moved.
		for (ScrollListener listener : listeners) {
			listener.scrollAfter(getChildCount(), mCurScreen);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A touch that lands during a snap animation is taken from the children at once.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				startDrag(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	private void startDrag(MotionEvent ev) {
		mDragging = true;
		// Restarting from this x keeps the slop distance out of the first scroll step.
		mLastMotionX = ev.getX();
		for (ScrollListener listener : listeners) {
			listener.scrollStart(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				if (Math.abs(x - mLastMotionX) <= mTouchSlop) {
					break;
				}
				startDrag(ev);
			}
			// A finger moving left gives a positive delta, which scrolls toward later pages; the
			// scroll is clamped between 0 and the start of the last page.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			int max = Math.max(0, (getChildCount() - 1) * getWidth());
			scrollTo(Math.max(0, Math.min(getScrollX() + deltaX, max)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// A positive velocity is a swipe to the right, which goes back one page unless the
			// layout is already on the first.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1, -1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1, -1);
			} else if (getWidth() > 0) {
				// Otherwise the nearest page wins: width 300 and scroll 180 give (180 + 150) / 300
				// = 1, and the width check avoids dividing by zero before layout.
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth(), -1);
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		}
		// Consuming the down event as well makes the rest of the gesture arrive here.
		return true;
	}
}
