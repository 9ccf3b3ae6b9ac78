/*
 * Static file helpers: Java serialisation of an object into app-private storage and back, copying
 * streams into private files (with a parse-then-swap variant for XML), fetching and saving images,
 * saving a web page's text, guessing a MIME type from the extension and opening a file with it,
 * and small exists, delete and create checks. Where they catch exceptions they print the stack
 * trace and report failure through a return value (false, null, -1 or "0") or not at all, instead
 * of throwing; openFileInputStream lets FileNotFoundException through. Network reads go through
 * NetUtils, sdcard paths through SystemUtils.
 */
package com.MireZo.Util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class FileUtils {
	
	public static final String WEATHER_FILE = "weather.db";
	
	/**
	 * Overwrites the private file with the serialised object; obj and everything it references
	 * must be Serializable, or false is returned. readSerial2Local with the same filename reads it
	 * back.
	 */
	public static boolean saveSerial2Local(Context ctx,Object obj,String filename){
		try{
			FileOutputStream fos = ctx.openFileOutput(filename, Context.MODE_PRIVATE);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(obj);
			os.close();
			fos.close();
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 递归删除给定的文件夹
	 * @param file 要删除的文件夹的路径
	 */
	public static void sDelete(File file) {
		// null and plain files are ignored; directories are emptied children-first because
		// File.delete only removes an empty directory.
		if(file==null||!file.isDirectory())
			return;
		for (File f : file.listFiles()) {
			if (f.isDirectory()) {
				sDelete(f);
			} else {
				f.delete();
			}
		}
		file.delete();
	}

	/**
	 * A missing file is created empty, so a first read returns null through the length check
	 * instead of failing; null is also returned when deserialisation throws.
	 */
	public static Object readSerial2Local(Context ctx,String filename){
		File file = new File(ctx.getFilesDir()+"/"+filename);
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(file.length()==0){
			return null;
		}
		Object result = null;
		try{
			FileInputStream fis = ctx.openFileInput(filename);
			ObjectInputStream os = new ObjectInputStream(fis);
			result=os.readObject();
			fis.close();
			os.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Copies the stream in 1024*100-byte chunks into a private file, overwriting it. Returns the
	 * filename on success, "0" after an exception, and null for a null stream or name.
	 */
	public static String writeData2phone(String filename , InputStream is , Context ctx){
		if(is==null||filename==null){
			return null;
		}
		try {
			FileOutputStream fos = ctx.openFileOutput(filename, Context.MODE_PRIVATE);
			byte[] data = new byte[1024*100];
			int len;
			while((len = is.read(data))!=-1){
				fos.write(data , 0 , len);
			}
			fos.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			filename = "0";
		}
		return filename;
	}
	
	/**
	 * The data goes to filename_tmp and is parsed there; the old file is deleted and the temp
	 * renamed over it only after PullUtils returns, so a parse failure keeps the previous file and
	 * returns null. The output and input streams are closed in finally either way.
	 */
	public static HashMap<String, Object> writeData2phoneByXml(String filename , InputStream is , Context ctx){
		if(is==null||filename==null){
			return null;
		}
		HashMap<String, Object> resu_map = null;
		FileOutputStream fos = null;
		try {
			fos = ctx.openFileOutput(filename+"_tmp",Context.MODE_PRIVATE);
			byte[] data = new byte[1024*100];
			int len;
			while((len = is.read(data))!=-1){
				fos.write(data , 0 , len);
			}
			// openFileOutput writes into getFilesDir(), so these paths point at the temp file just
			// written and at its final name.
			String xml = ctx.getFilesDir().getAbsolutePath()+"/"+filename;
			File xmlfile = new File(xml);
			File file_tmp = new File(xml+"_tmp");
			resu_map = PullUtils.getInstance().fetchInfo(new FileInputStream(file_tmp));
			xmlfile.delete();
			file_tmp.renameTo(new File(xml));
		} catch (Exception e) {
			e.printStackTrace();
			resu_map = null;
		} finally {
			try {
				if (fos != null) fos.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return resu_map;
	}
	
	/**
	 * The return value is computed before finally runs, so the bitmap is fully decoded before the
	 * connection closes. Returns null on any exception or when decodeStream cannot decode.
	 */
	public static Bitmap loadImageFromUrl(String url,Context context) {
		NetUtils workUtils = null;
		try{
			workUtils = new NetUtils(context);
			workUtils.openConnection(url);
			java.io.InputStream is = workUtils.getInStream();
			return BitmapFactory.decodeStream(is);
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if(workUtils!=null){
				workUtils.close();
			}
		}
		return null;
	}
	
	/**
	 * The file is named from the URL under the hidden .tg folder on the sdcard; PNG is lossless,
	 * so Android ignores the quality 70. Returns false when no sdcard is found or the write fails.
	 */
	public static boolean saveBitmap(Bitmap bitmap , String imageurl){
		boolean flag = false;
		String filename = SystemUtils.getFileName(imageurl);
		if(SystemUtils.sdcard()!=null){
			File file = new File(SystemUtils.getSdcard()+"/.tg/"+filename);
			try {
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 70, out);
				out.flush();
				out.close();
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return flag;
	}
	
		/**
		 * 存储HTML资源
		 * @param resours 要存储的资源
		 */
		public static void replaceCustHTML(File filePath,String resours,String encode){
			OutputStreamWriter write;
			try {
				// Passing false truncates any previous content; the text is encoded with the
				// charset named by encode.
				write = new OutputStreamWriter(new FileOutputStream(filePath,false),encode);
				write.write(resours);
				write.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println(resours);
			
		}
		
		/**
		 * 获取网页并保存网页信息
		 * @return 1 成功, -1 失败, 2 SD卡未挂载
		 */
		public static int SavePage(String url ,Context context,String savepath ,String savename){
			
			// Starts at -1 and becomes 1 only after the page is written; 2 is returned without any
			// network access when external storage is not mounted.
			int isSuccess = -1;
			String SdcardState = Environment.getExternalStorageState();	
			if(SdcardState.equals(Environment.MEDIA_MOUNTED)){
				NetUtils workUtils = new NetUtils(context);
				try {
					// The folder is savename with dots turned into underscores, e.g. "news.html"
					// gives the folder "news_html" next to the file.
					File imgfile = new File(savepath+"/"+savename.replace(".", "_"));
					File xmlfile = new File(savepath,savename);
					imgfile.mkdirs();
					if(!xmlfile.exists()){
						xmlfile.createNewFile();
					}
					// Element 0 is written as the page text and element 1 is used as its charset
					// name.
					ArrayList<String> res = workUtils.readInputStream(url);
					FileUtils.replaceCustHTML(xmlfile, res.get(0), res.get(1));
					isSuccess = 1;
				} catch (Exception e) {
					isSuccess = -1;
					e.printStackTrace();
				}
			}else{
				isSuccess = 2;
			}
			return isSuccess ;
		}
	/**
	 * 获取下载文件类型
	 */
	public static String getMIMEType(File f){ 
        String type=""; 
        String fileName=f.getName(); 
        //取出文件后缀名并转成小写 
        String end=fileName.substring(fileName.lastIndexOf(".")+1,fileName.length()).toLowerCase(); 
         
        if(end.equals("m4a")||end.equals("mp3")||end.equals("mid")||end.equals("xmf")||end.equals("ogg")||end.equals("wav")){ 
            type = "audio";
        }else if(end.equals("3gp")||end.equals("mp4")){ 
            type = "video"; 
        }else if(end.equals("jpg")||end.equals("gif")||end.equals("png")|| end.equals("jpeg")||end.equals("bmp")){ 
            type = "image"; 
        }else if(end.equals("apk")){ 
            type = "application/vnd.android.package-archive"; 
        }else{ 
            type="*"; 
        }
        if(!end.equals("apk")){ 
            type = type +"/*";
        }
        return type; 
	} 
	
	/**
	 * 保存下载日志
	 */
	public static void saveDownloadLog(Context context,String downloadpath ){
		// MODE_APPEND keeps earlier entries, so the log grows by one path per line.
		try {
			FileOutputStream fos = context.openFileOutput("download.log", Context.MODE_APPEND);
			fos.write((downloadpath+"\n").getBytes());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 判断一个字符串是否为数字
	 */
	public static boolean isNumeric(String str){ 
		// Scans from the last character, and only digit characters pass, so "-5" and "1.5" give
		// false. Character.isDigit also accepts non-ASCII digits.
		if(str==null||"".equals(str)){
			return false;
		}
		for (int i = str.length(); --i>=0;){  
		if (!Character.isDigit(str.charAt(i))){  
		return false; 
		} 
	       } 
	       return true;  
	}
	
	/**
	 * 根据文件的路径和后缀，启动应用
	 */
	public static void openApp(Context mContext,String file_path) {
		// Uses a file URI and the type from getMIMEType; startActivity throws
		// ActivityNotFoundException when no app handles that type.
		File file = new File(file_path);
		Intent mIntent = new Intent(Intent.ACTION_VIEW);
		Uri mUri = Uri.fromFile(file);
		mIntent.setDataAndType(mUri, FileUtils.getMIMEType(file));
		mContext.startActivity(mIntent);
	}
	
	/**
	 * 根据文件路径删除文件
	 */
	public static void removeByFilePath(Context mContext,String file_path) {
		File mFile = new File(file_path);
		if (mFile.exists()){
			mFile.delete();
		}
	}
	
	/**
	 * 删除的已经存在的文件
	 */
	public static void delExistsFile(File file){
		if(file.exists()){
			file.delete();
		}
	}
	
	/**
	 * 创建一个不存在的文件
	 */
	public static void newNotExistsFile(File file){
		// Parent directories are not created; an IOException is only printed.
		if(!file.exists()){
			 try{
					file.createNewFile();
			 } catch (IOException e){
					e.printStackTrace();
			 }
		}
	}
	
	/**
	 * A null path gives null instead of an exception; a missing file throws FileNotFoundException
	 * to the caller.
	 */
	public static InputStream openFileInputStream(String path) throws FileNotFoundException{
		if(path==null)
			return null;
		return new FileInputStream(path);
	}
}
