/*
 * Shows a full-screen paged guide. When the "isFirst" preference is missing or true, it shows the
 * four about pages, and the last of them carries a confirm button and a shortcut checkbox;
 * otherwise it shows the three help pages. Every page is added in onCreate as a child of the
 * ScrollLayout with id Help.
 */
package com.ZentaFen.HelpActivity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ZentaFen.AppActivity.BaseActivity;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.R;
import com.MireZo.UI.ScrollLayout;
import com.MireZo.Util.SystemUtils;

public class HelpActivity extends BaseActivity implements OnClickListener, OnItemSelectedListener
{	
	/**
	 * These pages are used when the first-run flag is false, and each one becomes a plain
	 * ImageView.
	 */
	private static final int[] help_imgs = new int[]{
		R.drawable.hp1,
		R.drawable.hp2,
		R.drawable.hp3
		};
	
	/**
	 * These pages are used on the first run; index 3 gets the controls, so reordering or resizing
	 * this array moves the control page.
	 */
	private static final int[] about_imgs = new int[]
	{
		R.drawable.hd1,
		R.drawable.hd2,
		R.drawable.hd3,
		R.drawable.hd4
	};
	
	ScrollLayout sLayout;
	ImageAdapter adapter;
	private CheckBox aboutbox;				//多选框
	private Button aboutbtn;                //帮助页面按钮
	MiniBrowser miniBrowser;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Title removal must be requested before content is set, so this call stays ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.help);
		sLayout=(ScrollLayout) findViewById(R.id.Help);
		
		//首次运行时显示关于页面，否则显示帮助页面
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing key counts as a first run.
		boolean isFirst = preferences.getBoolean("isFirst", true);
		
		
		if(isFirst)
		{	
			for(int i = 0 ;i != about_imgs.length;++i)
			{
				// Hardcoded to the last index of about_imgs, which has length 4.
				if(i == 3)
				{
					//创建文本框和按钮
					aboutbtn = new Button(HelpActivity.this);
					aboutbox = new CheckBox(HelpActivity.this);
					aboutbtn.setText("我知道了");
					aboutbox.setText("创建快捷方式");
					aboutbox.setTextColor(Color.BLACK);
					aboutbox.setChecked(true);
					
					
					 RelativeLayout layout = new RelativeLayout(HelpActivity.this);
					 RelativeLayout.LayoutParams rela_params_btn = new RelativeLayout.LayoutParams(140, LayoutParams.WRAP_CONTENT);
					 RelativeLayout.LayoutParams rela_params_box = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

					 //在中间显示button
					 rela_params_btn.addRule(RelativeLayout.CENTER_HORIZONTAL);
					 rela_params_box.addRule(RelativeLayout.CENTER_HORIZONTAL);
					
					 // The offsets scale with screen height so the controls land on the same spot
					 // of the background image; multiplying before dividing keeps integer
					 // precision, e.g. 800*19/32 = 475 for the button and 800*23/32 = 575 for the
					 // checkbox.
					 rela_params_btn.setMargins(0,screenHeight*19/32, 0, 0);
					 rela_params_box.setMargins(0,screenHeight*23/32, 0, 0);

					 layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					 RelativeLayout.LayoutParams.FILL_PARENT));
					 layout.setBackgroundResource(about_imgs[i]);
					
					// The box starts checked, so the shortcut is added unless the user unticks it;
					// the activity finishes in both cases.
					OnClickListener aboutClick = new OnClickListener(){

						@Override
						public void onClick(View v) {
							if(aboutbox.isChecked())
							{
								SystemUtils.addSelfShortcut(HelpActivity.this);
							}
							finish();
						}};
						
					aboutbtn.setOnClickListener(aboutClick);
					layout.addView(aboutbtn,rela_params_btn);
					layout.addView(aboutbox,rela_params_box);

					sLayout.addView(layout);
				}
				else
				{	
					ImageView img = new ImageView(this);
					img.setBackgroundResource(about_imgs[i]);
					sLayout.addView(img);
				}	
			}	
			
		}else
		{
			for(int img_r:help_imgs)
			{	
				ImageView img = new ImageView(this);
				img.setBackgroundResource(img_r);	
				sLayout.addView(img);
			}
		}
		
	}

	@Override
	public void init() 
	{

	}
	
	/**
	 * 按钮点击监听
	 */
	@Override
	public void onClick(View v) 
	{
		finish();
	}
	

	@Override
	public void onNothingSelected(AdapterView<?> arg0) 
	{

	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3)
	{
		
	}
	
	@Override
	public void refresh(Object... responses) 
	{

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Finishes on back, then still passes the key on to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
