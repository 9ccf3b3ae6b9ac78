/*
 * Builds the same paged guide as HelpActivity, but fills a ScrollLayout that already lives in a
 * MiniBrowser's layout instead of opening its own screen. All the work happens in the constructor,
 * which casts the context to MiniBrowser, finds help_view and adds either the four first-run pages
 * or the three help pages, chosen by the "isFirst" preference. On the control page, the confirm
 * button hides the help view, shows the browser's main view and starts UserGroupActivity with
 * request code 5.
 */
package com.ZentaFen.HelpActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ZentaFen.AppActivity.BaseActivity;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.R;
import com.ZentaFen.UserClassify.UserGroupActivity;
import com.MireZo.UI.ScrollLayout;
import com.MireZo.Util.SystemUtils;

public class HelpLayout implements OnClickListener
{	
	private static final int[] help_imgs = new int[]{
		R.drawable.hp1,
		R.drawable.hp2,
		R.drawable.hp3
		};
	
	private static final int[] about_imgs = new int[]
	{
		R.drawable.hd1,
		R.drawable.hd2,
		R.drawable.hd3,
		R.drawable.hd4
	};
	
	ScrollLayout sLayout;
	private CheckBox aboutbox;				//多选框
	private Button aboutbtn;                //帮助页面按钮
	/**
	 * Must be the MiniBrowser whose content already holds help_view, because it is cast to both
	 * MiniBrowser and Activity.
	 */
	private Context c;
	
	public HelpLayout(Context context)
	{
		this.c=context;
		initUI();
	}
	
	private void initUI()
	{
		// Returns null if help_view is not in the current layout, and the addView calls below
		// would then throw.
		sLayout = (ScrollLayout) ((MiniBrowser)c).findViewById(R.id.help_view);
		
		//首次运行时显示关于页面，否则显示帮助页面
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(c);
		boolean isFirst = preferences.getBoolean("isFirst", true);
		
		
		if(isFirst)
		{	
			for(int i = 0 ;i != about_imgs.length;++i)
			{
				// Index 3 is the last about page, which carries the button and checkbox.
				if(i == 3)
				{
					//创建文本框和按钮
					aboutbtn = new Button(c);
					aboutbox = new CheckBox(c);
					aboutbtn.setText("我知道了");
					aboutbox.setText("创建快捷方式");
					aboutbox.setTextColor(Color.BLACK);
					aboutbox.setChecked(true);
					
					
					 RelativeLayout layout = new RelativeLayout(c);
					 RelativeLayout.LayoutParams rela_params_btn = new RelativeLayout.LayoutParams(140, LayoutParams.WRAP_CONTENT);
					 RelativeLayout.LayoutParams rela_params_box = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

					 //在中间显示button
					 rela_params_btn.addRule(RelativeLayout.CENTER_HORIZONTAL);
					 rela_params_box.addRule(RelativeLayout.CENTER_HORIZONTAL);
					
					 // screenHeight is read statically from BaseActivity; a height of 800 gives
					 // margins of 475 and 575, and a height still at 0 puts both controls at the
					 // top.
					 rela_params_btn.setMargins(0,BaseActivity.screenHeight*19/32, 0, 0);
					 rela_params_box.setMargins(0,BaseActivity.screenHeight*23/32, 0, 0);

					 layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					 RelativeLayout.LayoutParams.FILL_PARENT));
					 layout.setBackgroundResource(about_imgs[i]);
					
					// The help and main views are switched before launching, and the result for
					// request code 5 is delivered to the MiniBrowser's onActivityResult.
					OnClickListener aboutClick = new OnClickListener(){

						@Override
						public void onClick(View v) {
							if(aboutbox.isChecked())
							{
								SystemUtils.addSelfShortcut(c);
							}
							((MiniBrowser)c).findViewById(R.id.help).setVisibility(View.GONE);
							((MiniBrowser)c).mainview.setVisibility(View.VISIBLE);
							((Activity)c).startActivityForResult(new Intent(c,UserGroupActivity.class),5);
						}};
						
					aboutbtn.setOnClickListener(aboutClick);
					layout.addView(aboutbtn,rela_params_btn);
					layout.addView(aboutbox,rela_params_box);

					sLayout.addView(layout);
				}
				else
				{	
					ImageView img = new ImageView(c);
					img.setBackgroundResource(about_imgs[i]);
					sLayout.addView(img);
				}	
			}	
			
		}else
		{
			for(int img_r:help_imgs)
			{	
				ImageView img = new ImageView(c);
				img.setBackgroundResource(img_r);	
				sLayout.addView(img);
			}
		}
		
	}

	/**
	 * 按钮点击监听
	 */
	@Override
	public void onClick(View v) 
	{
		// Hides only the pages container, not the R.id.help view that the confirm button hides.
		sLayout.setVisibility(View.GONE);
	}
	/**
	 * Returns the filled container so a caller can place or show it.
	 */
	public View toView()
	{
		return sLayout;
	}
}
