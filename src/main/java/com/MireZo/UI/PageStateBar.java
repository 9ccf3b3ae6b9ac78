/*
 * Draws a row of page indicator dots centred in the view, one per page, with the current page
 * shown in the selected image. The constructor reads the selected and unselected drawables and the
 * gap from the StateBar styled attributes. The selected drawable's width goes into a static field
 * that spaces the dots in every instance. setStateBar stores the count and current index and
 * redraws, and onDraw takes the images themselves from the current skin.
 */
package com.MireZo.UI;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ZentaFen.ChangeSkinActivity.SkinManager;
import com.ZentaFen.R;

public class PageStateBar extends ImageView{
	private Bitmap select;
	private Bitmap unselect;
	private int maxPiont=0;
	private int lightPiont=0;
	private Paint paint;
	private Bitmap paintBitmap;
	private  int padd=10;
	/**
	 * Static, so the most recently constructed bar sets the spacing for every bar.
	 */
	private static int selectWidth = 0;
	
	public PageStateBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		try{
			TypedArray ta=context.obtainStyledAttributes(attrs,R.styleable.StateBar);
			this.select=drawableToBitmap(ta.getDrawable(0));
			this.unselect=drawableToBitmap(ta.getDrawable(1));
			padd=ta.getDimensionPixelOffset(2,10);
			ta.recycle();}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		paint=new Paint();
		PageStateBar.selectWidth = this.select.getWidth();
		setStateBar(1,0);
	}
	public PageStateBar(Context context) {
		this(context,null);
	}
	
	private Bitmap drawableToBitmap(Drawable drawable)
	{
		// Works only for a BitmapDrawable; any other drawable type throws ClassCastException at
		// the cast.
		return ((BitmapDrawable)drawable).getBitmap();
	}
	
	public void  setStateBar(int maxPiont,int light)
	{
		if(light<0 && maxPiont <= light)
			return;
		this.maxPiont=maxPiont;
		this.lightPiont=light;
		this.invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);		
		Paint p =this.paint;
		// Nothing is drawn when there are no pages or when the current index equals the count; the
		// constructor's setStateBar(1,0) draws a single selected dot.
		if (this.maxPiont>0 && this.maxPiont != lightPiont)
		{
			int left=0;
			for(int i=0;i<this.maxPiont;i++)
			{
				if(i==this.lightPiont)
				{
					this.paintBitmap = drawableToBitmap(this.getContext().getResources().
							getDrawable(SkinManager.getSkin().page_select));
				}else
				{
					this.paintBitmap = drawableToBitmap(this.getContext().getResources().
							getDrawable(SkinManager.getSkin().page_unselect));
				}
				
				// The whole row (count times icon width plus the gaps between icons) is centred.
				// For example, width 200, 3 dots, gap 10 and icon 20 give a row of 80, a start of
				// (200-80)/2 = 60, and lefts of 60, 90 and 120.
				left=(this.padd+PageStateBar.selectWidth)*i+Math.round(((this.getWidth()-
						Math.round((this.maxPiont-1)*this.padd+PageStateBar.selectWidth*
								this.maxPiont))/2));
				// Vertical centring uses the height of the selected image from the attributes, not
				// that of the skin image.
				int top = (this.getHeight()-this.select.getHeight())/2;
				canvas.drawBitmap(this.paintBitmap, left,
						top, p);
			}
		}
	}
}
