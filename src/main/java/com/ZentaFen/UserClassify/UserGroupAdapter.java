/*
 * Grid adapter that shows each IDEntity as a square ImageButton whose background changes to a
 * pressed image. Images come from a cached file under the SD card's .tg folder when one exists.
 * Otherwise they come from AsyncImageLoader, with a default drawable as fallback. A tap finishes
 * UserGroupActivity if the group is already current and otherwise passes the entity to
 * updateUserGroup, so the context must be a UserGroupActivity.
 */
package com.ZentaFen.UserClassify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ZentaFen.AppActivity.BaseActivity;
import com.ZentaFen.R;
import com.MireZo.Model.IDEntity;
import com.MireZo.Util.AsyncImageLoader;
import com.MireZo.Util.StringUtils;
import com.MireZo.Util.SystemUtils;

import java.io.File;
import java.util.ArrayList;

public class UserGroupAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<IDEntity> identitys;
	private int width = 0;
	
	public UserGroupAdapter(Context context,ArrayList<IDEntity> identitys){
		this.context = context;
		this.identitys = identitys;
		// Three columns sharing 30 px of margin. Example: a 1080 px screen gives (1080-30)/3 = 350
		// px per side.
		width = (BaseActivity.screenWidth-30) / 3;
	}
	
	@Override
	public int getCount() {
		return identitys.size();
	}

	@Override
	public Object getItem(int pos) {
		return identitys.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	public BitmapDrawable getImageFromUri(String url,View imageView){
		BitmapDrawable drawable = null;
		// URLs that are not image URLs get the default drawable without touching storage.
		if(!StringUtils.isImageUrl(url))  {
			drawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.user_group_default);
			return drawable;
		}
		
		String imagepath = SystemUtils.getSdcard() + "/.tg/" + SystemUtils.getFileName(url);
		// A file already at the cache path is decoded directly. Otherwise the loader gets the view
		// and this adapter along with the URL.
		if(!new File(imagepath).exists()){
			Bitmap bitmap = AsyncImageLoader.loadBitmap(url,imageView,context,this);
			// A null bitmap from the loader falls back to the default image.
			if(bitmap==null){
				drawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.user_group_default);				
			}else {
				drawable = new BitmapDrawable(bitmap);
			}
		}else {
			Bitmap bitmap = BitmapFactory.decodeFile(imagepath);
			drawable = new BitmapDrawable(bitmap);
		}
		
		return drawable;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh layout is built on every call, and convertView is not reused.
		LinearLayout linearView = new LinearLayout(context);
		
		ImageButton classBtn = new ImageButton(context);
		
		IDEntity data = (IDEntity)getItem(position);
		int pressed = android.R.attr.state_pressed;
		int window_focused = android.R.attr.state_window_focused;
		
		StateListDrawable sld = new StateListDrawable();
		Drawable dw_false = getImageFromUri(data.image,classBtn);
		Drawable dw_true = context.getResources().getDrawable(R.drawable.usergroup_pressed);
		// The pressed image applies only when the button is both pressed and window-focused. The
		// empty state array matches every state, so it must be added last or it would hide the
		// pressed entry.
		sld.addState(new int[]{pressed,window_focused}, dw_true);
		sld.addState(new int[0], dw_false);
		
		linearView.addView(classBtn,new LinearLayout.LayoutParams(width,width));
		classBtn.setBackgroundDrawable(sld);
		// The tag carries the entity, so the click handler reads it from the clicked view rather
		// than from position.
		classBtn.setTag(data);
		
		classBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				IDEntity entity = (IDEntity)view.getTag();
				// BaseActivity.identity_id holds the current group id and must be non-null here.
				if(BaseActivity.identity_id.equals(entity.id)){
					Toast.makeText(context, "当前用户模式为\""+entity.name+"\"", Toast.LENGTH_SHORT).show();
					((UserGroupActivity)context).finish();
				}else {
					((UserGroupActivity) context).updateUserGroup(entity);
				}
			}
		});
		
		return linearView;
	}

}
