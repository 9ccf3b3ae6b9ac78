/*
 * Backs the folder list with the entries of one directory at a time, held in mFiles. The
 * navigation methods list another directory, replace mFiles and call notifyDataSetChanged so the
 * ListView redraws; positions passed in index the current mFiles. Tapped files open as web pages
 * in MiniBrowser or through an ACTION_VIEW intent, and FileType supplies both the MIME type for
 * that intent and the icon choice in getView.
 */
package com.ZentaFen.FavortiesActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.ChangeSkinActivity.SkinManager;
import com.ZentaFen.R;
import com.ZentaFen.TaskRunnable.TaskService;

import java.io.File;
import java.util.ArrayList;

import weibo4android.http.FileType;

/*
 * 本地文件浏览适配器
 * 
 */
public class FavortiesListAdapter extends BaseAdapter {

	private Context mContext;
	private File[] mFiles;
	private FileType mFileType;

	/**
	 * Holder kept in a row's tag so getView skips the findViewById lookups on reused rows.
	 */
	private class Favorties {
		ImageView icon;
		TextView name;
	}

	/**
	 * A path that is not a directory gives an empty list.
	 */
	public FavortiesListAdapter(Context context, File file) {
		mContext = context;
		if (file.isDirectory()) {
			mFiles = files(file.listFiles());
		} else {
			mFiles = new File[0];
		}
		System.out.println("========="+mFiles.length);
		mFileType = new FileType();
	}
	
	/**
	 * file is the folder now shown; its parent's listing replaces mFiles. A non-directory leaves
	 * the list as it is.
	 */
	public void backUp(File file) {
		if (file.isDirectory()) {
			mFiles = files(file.getParentFile().listFiles());
			this.notifyDataSetChanged();
		}

	}
	
	/**
	 * Keeps listFiles order but drops names ending in "_html". Example: [a.html, a_html, b] gives
	 * [a.html, b]. A null listing, from a folder that cannot be read, gives an empty one.
	 */
	public File[] files(File[] files){
		ArrayList<File> s = new ArrayList<File>();
		if (files == null) files = new File[0];
		for (File f : files) {
			if (!f.getName().endsWith("_html")) {
				s.add(f);
			}
		}
		File[] f = new File[s.size()];
		
		for (int i = 0; i < f.length; i++) {
			f[i] = s.get(i);
		}
		return f;
	}

	/**
	 * Returns the absolute path of a folder it enters, or null after opening a file; the activity
	 * uses this to decide whether to update its path label.
	 */
	public String updateList(int position) {
		String dir = null;
		if (mFiles[position].isDirectory()) {
			dir = mFiles[position].getAbsolutePath();
			mFiles = files(mFiles[position].listFiles());
			this.notifyDataSetChanged();
		} else {
			openFile(position);
		}
		return dir;
	}

	public void newFile(File f) {
		// mkdir makes a single folder without parents, and the toast reports whether it worked;
		// the parent is then relisted so the new folder shows.
		Toast.makeText(mContext, f.mkdir() ? "文件夹成功创建" : "文件创建失败", Toast.LENGTH_SHORT).show();
		File[] fs = f.getParentFile().listFiles();
		if (fs == null) {
			Toast.makeText(mContext, "文件创建失败", Toast.LENGTH_SHORT).show();
		} else {
			mFiles = files(fs);
			notifyDataSetChanged();
		}
	}

	public void delFile(final int position) {
		File file = mFiles[position];
		File filePartent = file.getParentFile();
		// File.delete removes a file or an empty folder; on failure mFiles keeps its old entries
		// and only the toast differs.
		if (file.delete()) {
			mFiles = files(filePartent.listFiles());
			Toast.makeText(mContext, "删除成功！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, "删除失败！", Toast.LENGTH_SHORT).show();
		}
		notifyDataSetChanged();
	}

	private boolean isWebPage(File file) {
		boolean flag = false;
		if (file != null) {
			String fileName = file.getName();
			System.out.println("/////////////////////////////////////"
					+ fileName);
			// The suffix check is case-sensitive, so page.HTML is not treated as a web page.
			if (fileName.endsWith(".html") || fileName.endsWith(".php")
					|| fileName.endsWith(".htm")) {
				flag = true;
			}
		}
		return flag;
	}

	@SuppressWarnings("deprecation")
	private void openFile(int position) {
		File file = mFiles[position];
		// Web pages load as a file URL in the running MiniBrowser after the hosting activity is
		// finished.
		if (isWebPage(file)) {
			String url = Uri.fromFile(file).toString();

			MiniBrowser mini = (MiniBrowser) TaskService
					.getActivityByName("MiniBrowser");
			if(mContext instanceof Activity){
				((Activity)mContext).finish();
			}
			System.out.println("====="+url);
			mini.web.enterMiniWeb(url, null, true);

		} else {
			try {
				Intent intent = new Intent();
				// NEW_TASK lets the intent start even when mContext is not an Activity; any
				// exception, such as no app for the MIME type, shows the toast instead.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(android.content.Intent.ACTION_VIEW);
				Uri uri = Uri.fromFile(file);

				intent.setDataAndType(uri, mFileType.getMIMEType(file));
				mContext.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(mContext, "不能为你打开该格式文件！", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public int getCount() {
		return mFiles.length;
	}

	@Override
	public Object getItem(int position) {
		return mFiles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Favorties favorties = new Favorties();
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.favorites_list_item, null);
			favorties.icon = (ImageView) convertView
					.findViewById(R.id.file_icon);
			favorties.name = (TextView) convertView
					.findViewById(R.id.file_name);
			convertView.setTag(favorties);
		} else {
			favorties = (Favorties) convertView.getTag();
		}
		File file = mFiles[position];
		// Folders get the folder icon; files get the apk, picture, document or unknown icon
		// according to their MIME type.
		if (file.isDirectory()) {
			favorties.icon.setImageResource(SkinManager.getSkin().file_file);
		} else {
			String end = mFileType.getMIMEType(file);
			if(mFileType.isApk(end)){
				favorties.icon.setImageResource(SkinManager.getSkin().file_apk);
			}else if(mFileType.isPic(end)){
				favorties.icon.setImageResource(SkinManager.getSkin().file_pic);
			}else if(mFileType.isDoc(end)){
				favorties.icon.setImageResource(SkinManager.getSkin().file_doc);
			}else{
				favorties.icon.setImageResource(SkinManager.getSkin().file_unknow);
			}
			
		}
		favorties.name.setText(file.getName());
		favorties.name.setTextColor(SkinManager.getSkin().text_color);
		return convertView;
	}
}
