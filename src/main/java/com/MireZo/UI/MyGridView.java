/*
 * Changes only the height measurement and leaves the width to the parent's spec.
 */
package com.MireZo.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在可滚动列表里的 GridView：按全部行的高度显示，由外层滚动
 */
public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A measure spec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
		// largest size that fits, and with AT_MOST the grid measures every row and takes their
		// full height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
