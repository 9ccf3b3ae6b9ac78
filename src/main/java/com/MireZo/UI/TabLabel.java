/*
 * A RadioButton used as a tab that, while checked, draws a close icon at its right and reports
 * closing to a CloseListener. A press in the icon's corner area closes the tab at once, and two
 * other presses less than a second apart also close it. onDraw reserves right padding for the icon
 * on every draw.
 */
package com.MireZo.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RadioButton;

import com.ZentaFen.R;

public class TabLabel extends RadioButton {

	private Bitmap bitmap;
	/**
	 * Counts presses on the checked tab outside the close area. After the second press the count
	 * and both times reset, so presses are judged in pairs.
	 */
	int count = 0;
	long firClick = 0;
	long secClick = 0;
	public CloseListener closeListener;

	public TabLabel(Context context) {
		super(context);
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tab_x);
	}

	public TabLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both constructors load the close icon.
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tab_x);
	}

	@Override
	public boolean onPreDraw() {
		return super.onPreDraw();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (this.isChecked())
			{
				// The close area is the top-right corner, 10 px wider and taller than the icon:
				// with a width of 120 and a 20 px icon, a press counts when x > 90 and y < 30.
				int x = this.getWidth() - bitmap.getWidth() - 10;
				int y = bitmap.getHeight() + 10;
				int curX = (int) event.getX();
				int curY = (int) event.getY();

				if (curX > x && y > curY)
				{
					if (closeListener != null)
					{
						closeListener.close(TabLabel.this);
					}
					count = 0;
					System.out.println("关闭--------------------------------");
					// The close press is consumed, so the RadioButton does not handle it further.
					return true;
				} else
				{
					count = count + 1;
					if (count == 1)
					{
						firClick = System.currentTimeMillis();
					} else if (count == 2) 
					{
						secClick = System.currentTimeMillis();
						// For example, presses at 0 ms and 600 ms close the tab; presses at 0 ms
						// and 1200 ms don't, and the next press starts a new pair.
						if (secClick - firClick < 1000 && closeListener != null) 
						{
							closeListener.close(TabLabel.this);
						}
						count = 0;
						firClick = 0;
						secClick = 0;
					}
				}
			}
		}

		// Presses that don't close still go to RadioButton handling, so the tab can become
		// checked.
		return super.onTouchEvent(event);
	}

	public void setCloseListener(CloseListener closeListener) {
		this.closeListener = closeListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		int padd_left = this.getResources().getDimensionPixelOffset(
				R.dimen.tab_x_left);

		if (this.isChecked()) {
			// The icon is centred vertically and inset from the right edge by the tab_x_right
			// dimension.
			int top = (this.getHeight() - bitmap.getHeight()) / 2;
			int right = (this.getWidth() - this.bitmap.getWidth())
					- this.getResources().getDimensionPixelOffset(
							R.dimen.tab_x_right);
			canvas.drawBitmap(bitmap, right, top, new Paint());
		}
		// Right padding of the icon width plus 2 keeps the text clear of the icon, and it is set
		// whether or not the tab is checked.
		this.setPadding(padd_left, 0, bitmap.getWidth()+2, 0);
		super.onDraw(canvas);
	}

	public interface CloseListener {
		void close(TabLabel item);
	}
}
