/*
 * Lets the user preview a skin for the app and then commit it. On creation it reads the last saved
 * skin index and name from the default shared preferences into skin_index and skin_name, builds
 * the list through SkinAdapter, and paints its own views from SkinManager's current skin. Tapping
 * a row switches SkinManager at once and records the choice in those two fields. The submit button
 * later persists them through skinHandler, while the back button or back key puts SkinManager back
 * on the saved index.
 */
package com.ZentaFen.ChangeSkinActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZentaFen.AppActivity.BaseActivity;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.R;

public class ChangeSkin extends BaseActivity implements View.OnClickListener{

	private LinearLayout skin_title_layout;
	private TextView skin_title_text;
	private ListView skin_list;
	private String skinPath = "";
	private String targetDir = "";
	private RelativeLayout skin_buttom_layout;
	private TextView sumbittextView;
	private View backtextView;
	public static final int SKIN_SAVE_SUCCESS = 3;
	public static final String LAST_SKIN_INDEX = "skin_index";
	public static final String LAST_SKIN_NAME = "skin_name";
	public int skin_index = 0;
	public String skin_name = "大众脸";
	private SharedPreferences system_setting_param; //系统设置参数
	public ProgressDialog skinDialog;

	/**
	 * Any message triggers the save, whatever its what value. It writes the previewed index and
	 * name in two separate commits, tells MiniBrowser to repaint, then closes the progress dialog,
	 * so saveSkin must have created skinDialog first.
	 */
	Handler skinHandler = new Handler()
	{
		public void handleMessage(Message msg) {
			SkinManager.setIndex(skin_index);
			system_setting_param.edit().putInt(LAST_SKIN_INDEX, skin_index).commit();
			system_setting_param.edit().putString(LAST_SKIN_NAME,skin_name).commit();
			Toast.makeText(ChangeSkin.this,"当前皮肤已切换为 \""+skin_name+"\"!", Toast.LENGTH_LONG).show();
			MiniBrowser.getInstance().updateUI();
			skinDialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changeskin);
		system_setting_param = PreferenceManager.getDefaultSharedPreferences(this);
        // On first launch nothing is stored, so the field values stand: index 0 and the initial
        // name.
        skin_index = system_setting_param.getInt(LAST_SKIN_INDEX, skin_index);
        skin_name = system_setting_param.getString(LAST_SKIN_NAME, skin_name);
		skinPath = Environment.getExternalStorageDirectory() + "/TG_skin/";
		targetDir = Environment.getDataDirectory() + "/data/jh.kuzuliulanqi.activity/skin/";
		initUI();
	}

	@Override
	public void init() {
	}

	@Override
	public void refresh(Object... param) {
	}

	/* 初始化界面 */
	private void initUI()
	{
		skin_title_layout = (LinearLayout)findViewById(R.id.skin_title_layout);
		skin_title_text = (TextView)findViewById(R.id.skin_title_text);

		skin_list = (ListView)findViewById(R.id.skin_list);
		skin_buttom_layout = (RelativeLayout)findViewById(R.id.buttom_layout);
		sumbittextView = (TextView)findViewById(R.id.sumbitofchangeskin);
		backtextView = findViewById(R.id.backofchangeskin);

		skin_list.setItemsCanFocus(true);
		skin_list.setAdapter(new SkinAdapter(this, skinPath, targetDir));
		sumbittextView.setOnClickListener(this);
		backtextView.setOnClickListener(this);
		updateUI();

		System.out.println("64px = " + px2dip(ChangeSkin.this, 64f));
		System.out.println("96px = " + px2dip(ChangeSkin.this, 96f));
	}

	/**
	 * Divides by screen density and adds 0.5 before truncating, which rounds positive results to
	 * the nearest integer: at density 1.5, 96 px gives 64.5, then 64.
	 */
	public static int px2dip(Context context,float pxValue){
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int)(pxValue / scale + 0.5f);
	}

	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.sumbitofchangeskin:
			saveSkin();
			break;
		case R.id.backofchangeskin:
			// Reads the stored index rather than skin_index, so a row that was tapped but not
			// submitted is dropped; 0 is used when nothing is stored.
			SkinManager.setIndex(system_setting_param.getInt(LAST_SKIN_INDEX,0));
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The back key leaves like the back button: the previewed skin gives way to the saved one.
		SkinManager.setIndex(system_setting_param.getInt(LAST_SKIN_INDEX,0));
		super.onBackPressed();
	}

	/* 保存选中的皮肤 */
	public void saveSkin() {
		skinDialog = new ProgressDialog(this);
		skinDialog.setMessage("正在替换皮肤...");
		skinDialog.show();
		// The pause keeps the dialog on screen briefly. finish() is requested before the message
		// is sent, and the handler then saves and dismisses the dialog on its own thread.
		new Thread(){
			@Override
			public void run() {
				try {
					Thread.sleep(500);
					finish();
					skinHandler.sendEmptyMessage(SKIN_SAVE_SUCCESS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/* 同步界面的操作 */
	public void updateUI()
	{
		// Reads SkinManager at call time, so after a row tap the screen shows the previewed skin
		// rather than the saved one.
		Skin skin = SkinManager.getSkin();
		skin_title_layout.setBackgroundResource(skin.top_bg);
		skin_title_text.setBackgroundResource(skin.tabmenu_title_now);
		sumbittextView.setBackgroundDrawable(skin.getTextbutton_bg());
		sumbittextView.setTextColor(SkinManager.getSkin().bottom_text_color);
		backtextView.setBackgroundDrawable(skin.getTextbutton_bg());
		((TextView)backtextView).setTextColor(SkinManager.getSkin().bottom_text_color);
		skin_buttom_layout.setBackgroundResource(skin.buttom_bg);
		skin_list.setBackgroundResource(skin.background);
	}
}
