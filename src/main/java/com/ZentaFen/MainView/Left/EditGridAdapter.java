/*
 * Binds a list of Link entries to grid cells that each show a label, an icon and a skin background
 * image. The constructor fixes one square icon size from the screen width, and getView applies
 * that size when a cell is inflated. On every bind, getView picks the icon from the link's url:
 * the skin's custom_add image when there is no url, its placepic for urls starting with "#", and
 * otherwise a picture from a file cache on external storage or from AsyncImageLoader.
 */
package com.ZentaFen.MainView.Left;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZentaFen.ChangeSkinActivity.SkinManager;
import com.ZentaFen.R;
import com.MireZo.Model.Link;
import com.MireZo.Util.AsyncImageLoader;
import com.MireZo.Util.SystemUtils;

import java.io.File;
import java.util.ArrayList;

public class EditGridAdapter extends ArrayAdapter<Link>{
	private Context context;
    /**
     * The superclass holds this same list, so add and insert through super change what getCount
     * and getItem read here.
     */
    private  ArrayList<Link> icons;
    public  int width;
    private LayoutInflater mInflater;
	public EditGridAdapter(Context context, int textViewResourceId,
			ArrayList<Link> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
        this.icons  = objects;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        // Narrow screens split the width over four cells after 30 pixels of margin, so 320 pixels
        // gives (320 - 30) / 4 = 72; a screen of exactly 480 falls to the next branch and gets 96.
        if(dm.widthPixels < 480){
        	width = (( dm.widthPixels - 30) / 4);
        }else if(dm.widthPixels <= 600){
          width = 96;
        }else{
        	width = 120;
        }
	}

	private class GridHolder {
		TextView  appName;
        ImageView imageView1;
        ImageView imageView2;
    }
	
	//获取长度
	@Override
	public int getCount() {
		return icons.size();
	}

	@Override
	public Link getItem(int position) {
		return icons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void add(Link object) {
		 super.add(object);
	}

	@Override
	public void insert(Link object, int index) {
		super.insert(object, index);
	}

	@Override
	public int getPosition(Link item) {
		return super.getPosition(item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_item,null);
			holder = new GridHolder();
			holder.appName = (TextView) convertView.findViewById(R.id.itemText); 
			holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1); 
			holder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
			// The size is set only when a cell is inflated, and recycled cells keep it.
			ViewGroup.LayoutParams para = holder.imageView1.getLayoutParams();
			para.height = width;
			para.width  = width;
			holder.imageView1.setLayoutParams(para);
			para = holder.imageView2.getLayoutParams();
			para.height = width;
			para.width  = width;
			convertView.setTag(holder);
		}else{
			holder = (GridHolder) convertView.getTag();
		}

		//设置图标 颜色  文字色
		holder.imageView2.setImageDrawable(SkinManager.getSkin().getNine_item_bg());
		holder.appName.setTextColor(SkinManager.getSkin().other_tex_color);
		Link icon = icons.get(position);
		if (icon != null) {
			//固定图标
			holder.appName.setText(icon.name);
			if(null == icon.url){
				holder.imageView1.setImageResource(SkinManager.getSkin().custom_add);
			}else if(icon.url.startsWith("#")){
				holder.imageView1.setImageResource(SkinManager.getSkin().placepic);
			}else{
				//自定义图标
				String imagepath = SystemUtils.getSdcard()+ "/.tg/"+ SystemUtils.getFileName(icon.image);
				if(!new File(imagepath).exists()){
					Bitmap bm = AsyncImageLoader.loadBitmap(icon.image, convertView, context, this);
					// When the loader gives no bitmap, the placeholder is shown instead.
					if (bm == null) {
						holder.imageView1.setImageResource(SkinManager.getSkin().placepic);
					}else {
						holder.imageView1.setImageBitmap(bm);
					}
				}else{
					holder.imageView1.setImageBitmap(BitmapFactory.decodeFile(imagepath));
				}
			}

		}
		return convertView;
	}
	

}
