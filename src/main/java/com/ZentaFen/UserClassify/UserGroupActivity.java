/*
 * Screen where the user picks a user group from a grid. onCreate takes the group list from mInfo,
 * drops the default group and binds the list to a UserGroupAdapter. A tap in the adapter calls
 * updateUserGroup, which saves the id, switches the skin, shows a progress dialog and starts
 * MiniBrowser's XML re-download. The outcome arrives in refresh, which closes the dialog and, on
 * success, finishes with result code 5.
 */
package com.ZentaFen.UserClassify;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.ZentaFen.AppActivity.BaseActivity;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.ChangeSkinActivity.SkinManager;
import com.ZentaFen.R;
import com.ZentaFen.TaskRunnable.Task;
import com.MireZo.Model.IDEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class UserGroupActivity extends BaseActivity {
	private GridView group_gv;
	private ProgressDialog user_dialog = null;
	private Button user_return;
	private ArrayList<IDEntity> idEntitys = null;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		setContentView(R.layout.user_group_main);
		
		// Unchecked cast: mInfo must hold an ArrayList<IDEntity> under "identitys". initUI then
		// removes an item from that same list object.
		idEntitys = (ArrayList<IDEntity>) mInfo.get("identitys");
		user_return = (Button)findViewById(R.id.user_return);
		initUI();
		
		// The return button is hidden on the very first launch
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		if(preferences.getBoolean("isFirst", true)){
			user_return.setVisibility(View.INVISIBLE);
			// Storing false here sends every later launch to the else branch, which shows the
			// button.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("isFirst", false);
			editor.commit();
		}else{
			user_return.setVisibility(View.VISIBLE);
		}
		
		user_return.setOnClickListener(UserClickListen);
	}
	
	View.OnClickListener UserClickListen = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private void initUI(){
		// Removes the group with id "1". This works because IDEntity.equals compares only ids, so
		// the empty other fields don't matter.
		idEntitys.remove(new IDEntity("1", "", "", "", ""));
		UserGroupAdapter group_adapter = new UserGroupAdapter(this,idEntitys);
		// updateUserGroup and refresh both use this dialog, so initUI must run before either of
		// them.
		user_dialog = new ProgressDialog(this);
		group_gv = (GridView)findViewById(R.id.group_gridview);
		group_gv.setAdapter(group_adapter);
	}
	
	@Override
	public void init() {
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		// param[0] is the action code, and only TASK_REDOWNLOADXML is handled. A non-null param[1]
		// replaces mInfo and closes with result 5; null shows the failure toast.
		int action = (Integer) param[0];
		if(action==Task.TASK_REDOWNLOADXML){
			if(param[1]!=null){
				user_dialog.dismiss();
				showToast("用户设置成功!!");
				mInfo = (HashMap<String, Object>) param[1];
				setResult(5, new Intent(this, MiniBrowser.class));
				finish();
			}else {
				user_dialog.dismiss();
				showToast("用户设置失败,错误原因可能是网络或者系统问题,请稍后再试!!");
			}
		}
	}

	public void updateUserGroup(IDEntity data){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		
		user_dialog.setMessage("正在为您切换为\""+data.name +"\"");
		// The skin switches and the id is saved before the re-download starts. The dialog stays up
		// until refresh dismisses it.
		SkinManager.changeSkin(data.skin_index);
		user_dialog.show();
			
		editor.putString(IDEntity.GROUP_USER_ID, data.id).commit();
		releaseBaseFile();
		MiniBrowser.getInstance().reDownXml();
	}
	
}
