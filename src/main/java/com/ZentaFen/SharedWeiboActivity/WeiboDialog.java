/*
 * Shows a Weibo login dialog when no access token is stored, queues a login task with the entered
 * name and password, and turns the login result into either a retry of the dialog or a launch of
 * the SharedWeibo share screen. All state is static and shared between the two steps:
 * createWeboDialog and its listeners set the dialog, the entered credentials, the follow flag and
 * the progress dialog, and refresh reads them. The submit click has to run before refresh, because
 * only that click creates pd, and refresh cancels pd on every path.
 */
package com.ZentaFen.SharedWeiboActivity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.ChangeSkinActivity.SkinManager;
import com.ZentaFen.R;
import com.ZentaFen.TaskRunnable.Task;
import com.ZentaFen.TaskRunnable.TaskService;
import com.MireZo.Util.AccessTokenUtils;

import java.util.HashMap;

import weibo4android.User;
import weibo4android.http.AccessToken;

/**
 * 通过Dialog进行授权,登录,验证的工具类
 */
public class WeiboDialog {
	
	private static EditText username ;
	private static EditText password ;
	/** 添加关注复选框 */
	public static CheckBox addguanzhucheckbox;
	/**登录dialog*/
	public static Dialog dialogoflogin;
	/**主体框*/
	public static View dialog_layout;
	/**标题栏*/
	public static View dialog_top;
	/** 提交按钮 */
	private static TextView weibolgin_submit_dialogTextView;
	/** 取消按钮 */
	private static TextView weibolgin_cancel_dialogTextView;
	/**
	 * Created only by the submit click, so it stays null until a login has been submitted.
	 */
	public static ProgressDialog pd;
	/**标记是否添加关注 */
	public static boolean checked = true;
	/**标记是否保存用户名*/
	public static boolean saveusername = true;
	public static AccessToken at;
	/**
	 * Holds the raw, untrimmed text from the last submit; refresh copies it into the share
	 * screen's bundle and saves the name.
	 */
	public static String e_username;
	public static String e_password;
	/**
	 * @return the dialogoflogin
	 */
	public static Dialog getDialogoflogin() {
		return dialogoflogin;
	}
	
	/**
	 * 创建登陆对话框
	 * @param context  执行操作的上下文
	 */
	public static void createWeboDialog(final Context context){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// When the "save" preference is off (it defaults to on), the stored token is deleted
		// before it is read below.
		if(!preferences.getBoolean("save", true)){ //设置不保存用户名和密码
			AccessTokenUtils.deleteToken(context); //删除token
		}
		at = AccessTokenUtils.readAccessToken(context);
		// With a token present, nothing is built or shown, and the skin is not applied either,
		// because the skin calls sit inside this block.
		if(at==null)
		{
		dialogoflogin = new Dialog(context,R.style.dialog);
		dialogoflogin.setContentView(R.layout.weibologindialog);
		dialogoflogin.setCancelable(true);
		//设置皮肤
		dialog_layout=dialogoflogin.findViewById(R.id.dialog_layout);
		dialog_top=dialogoflogin.findViewById(R.id.dialog_top);
		weibolgin_submit_dialogTextView=(TextView) dialogoflogin.findViewById(R.id.weibolgin_submit_dialog);
		weibolgin_cancel_dialogTextView=(TextView) dialogoflogin.findViewById(R.id.weibolgin_cancel_dialog);
		
		username = (EditText) dialogoflogin.findViewById(R.id.weibo_uesrname_login);
		password = (EditText) dialogoflogin.findViewById(R.id.weibo_password_login);
		addguanzhucheckbox = (CheckBox)dialogoflogin.findViewById(R.id.addguanzhu_dialog);
		// Prefills the fields from the private "at" preferences file; an absent key gives null,
		// which setText shows as an empty field.
		if(preferences.getBoolean("save", true)){
			//读取保存的信息
			System.out.println("读取用户名");
			SharedPreferences sp = context.getSharedPreferences("at", Context.MODE_PRIVATE);
			String username_read = sp.getString("username", null);
			String password_read = sp.getString("password", null);	
			username.setText(username_read);
			password.setText(password_read);
		}
		
		if (at==null) {
			dialogoflogin.show();
			/**
			 * 是否添加关注复选框事件监听
			 */
			addguanzhucheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Keeps checked equal to the box state so that refresh can read it after the
					// dialog is gone.
					if(addguanzhucheckbox.isChecked())
					{
						checked=addguanzhucheckbox.isChecked();
					}else{
						checked=false;
					}
				}
			});

			// 提交登录任务
			weibolgin_submit_dialogTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					e_username = username.getText().toString();
					e_password = password.getText().toString();
					// Emptiness is judged on the trimmed text, so "  " is rejected, but the
					// untrimmed text is what gets sent and stored.
					if (username.getText().toString().trim().length()==0) {
						Toast.makeText(context, R.string.weibo_needs_username,
								Toast.LENGTH_SHORT).show();
					} else if (password.getText().toString().trim().length()==0) {
						Toast.makeText(context, R.string.weibo_needs_password,
								Toast.LENGTH_SHORT).show();
					} else {
						HashMap<Object, Object> taskparam=new HashMap<Object, Object>();
						taskparam.put("username", e_username);
						taskparam.put("password", e_password);
						// The task carries the name and password under the keys "username" and
						// "password"; the progress dialog stays up until refresh cancels it.
						TaskService.addTask(new Task(Task.TASK_LOGINWEIBO, taskparam), context);
						MiniBrowser.getInstance().hideInput();
						pd = new ProgressDialog(context);
						pd.setMessage("正在登录中请稍候...");
						pd.show();
					}
				}
			});
			// 取消按钮
			weibolgin_cancel_dialogTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogoflogin.dismiss();
				}
			});
		}
		dialog_layout.setBackgroundResource(SkinManager.getSkin().bg_dialog);
		dialog_top.setBackgroundResource(SkinManager.getSkin().dialog_top);
		weibolgin_submit_dialogTextView.setBackgroundDrawable(SkinManager.getSkin().getDialog_btn_left());
		weibolgin_cancel_dialogTextView.setBackgroundDrawable(SkinManager.getSkin().getDialog_btn_right());
		weibolgin_submit_dialogTextView.setTextColor(SkinManager.getSkin().dialog_btn_text_clolor);
		weibolgin_cancel_dialogTextView.setTextColor(SkinManager.getSkin().dialog_btn_text_clolor);
		}
	}
	
	/**
	 * Reads the result by position: objects[1] is either a String error code or a User, objects[2]
	 * is an Integer read only in the User case, and objects[0] is ignored. "403" means a wrong
	 * name or password and any other string means a network error; both cancel pd and show the
	 * dialog again. Otherwise a null User shows the failure and the dialog again, and a non-null
	 * User saves the name and opens the share screen.
	 */
	public static void refresh(Object... objects) {
		final MiniBrowser miniBrowser = MiniBrowser.getInstance();
		if (objects[1] instanceof String) {
			if ("403".equals(objects[1])) {
				pd.cancel();
				getDialogoflogin().show();
				miniBrowser.showToast("账户名或密码错误");
			} else {
				pd.cancel();
				getDialogoflogin().show();
				miniBrowser.showToast("网络错误,请检查");
			}
		} else {
			// A 0 closes the login dialog; any other value leaves it as it is.
			if ((Integer)objects[2] == 0) {
				dialogoflogin.dismiss();
			}
			// 显示分享霸屏Activity
			User user = (User)objects[1];
			int boo = (Integer)objects[2];
			pd.cancel();
			Intent intent = new Intent(miniBrowser, SharedWeibo.class);
			Bundle bundle = new Bundle();
			System.out.println(e_username+"**e_username******e_password**");
			bundle.putString("username", e_username);
			bundle.putString("password", e_password);
			// The share text is the app name, the current page title in quotes, and the URL on a
			// new line, so a title of "News" gives 我在用<app name>查看"News" followed by the URL;
			// without a title, only the URL follows.
			String gettitleString = miniBrowser.web.curWebView.getTitle();
			if(gettitleString!=null)
			{
				bundle.putString("web", "我在用"+miniBrowser.getString(R.string.app_name)+"查看\""+miniBrowser.web.curWebView.getTitle()+"\"\n"+miniBrowser.web.curWebView.getUrl());
			}else{
				bundle.putString("web", "我在用"+miniBrowser.getString(R.string.app_name)+"查看\""+miniBrowser.web.curWebView.getUrl());
			}	
			if (user == null) {
				if (checked) {
					Toast.makeText(miniBrowser,miniBrowser.getString(R.string.login_fail),
							Toast.LENGTH_SHORT).show();
				}else
				{
					Toast.makeText(miniBrowser,miniBrowser.getString(R.string.login_fail),
							Toast.LENGTH_SHORT).show();
				}
				// A failed login shows the dialog again, as the other failures do, and opens no share screen.
				getDialogoflogin().show();
				return;
			} else {
				at = AccessTokenUtils.readAccessToken(miniBrowser);
				Toast.makeText(miniBrowser,miniBrowser.getString(R.string.login_success),
						Toast.LENGTH_SHORT).show();
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(miniBrowser);
				Boolean savr = preferences.getBoolean("save", true);
				if(savr){
					System.out.println("保存用户名");
					// Runs only when "save" is on, its default, so the name is prefilled the next
					// time createWeboDialog builds the dialog.
					SharedPreferences sp = miniBrowser.getSharedPreferences("at", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("username", e_username);
					// Only the name is kept; the password is not stored, and one an older version stored goes.
					editor.remove("password");
					editor.commit();
				
				}
				if (checked) {
					System.out.println(checked+"!!!!!!!!!!!!");
				}
			}
			intent.putExtras(bundle);
			miniBrowser.startActivity(intent);
		}
	}
	
}
