/*
 * Keeps browser settings (font size, image type, JavaScript, history, cache and flash), each in
 * its own private SharedPreferences file with one key, through a save, read and delete helper per
 * setting. Delete helpers remove the preference file's backing XML from the app's shared_prefs
 * directory rather than going through the SharedPreferences API. Separately, updateWeather
 * downloads and parses a city's weather and serializes it to weather.db through FileUtils.
 * SaveBookMark reads the serialized bookmark list, appends to it and writes it back.
 */
package com.MireZo.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ZentaFen.R;
import com.MireZo.Model.BookMark;
import com.MireZo.Model.City;
import com.MireZo.Model.Weather;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 网页工具类
 */
public class WebSetUtils {

	//文字大小
	public static void saveFontSize(Context con, int size){  
		// commit writes synchronously, so readFontSize and readFontSizeIndex see the new size as
		// soon as this returns.
		SharedPreferences sp = con.getSharedPreferences("FontSize", Context.MODE_PRIVATE); 
		sp.edit().putInt("font_size", size).commit(); 
	}
	public static int readFontSize(Context con){  
        	SharedPreferences sp = con.getSharedPreferences("FontSize", Context.MODE_PRIVATE);  
        	// When no size has been saved the default 14 is returned, which readFontSizeIndex maps
        	// to index 1.
        	Integer fsize = sp.getInt("font_size", 14);
        	if(fsize!=null)return fsize; 
        return 14;  
	}
	/**
	 * Maps the saved size to its position among 8, 14, 16 and 20; for example 16 gives 2, and any
	 * unlisted size such as 18 falls back to 1.
	 */
	public static int readFontSizeIndex(Context context){
		int index = 1;
		switch(readFontSize(context)){
			case 8:index = 0;break;
			case 14:index = 1;break;
			case 16:index = 2;break;
			case 20:index = 3;break;
		}
		return index;
	}
	public static void deleteFontSize(Context con){
		// The file is the preference name plus .xml, matching the name passed to
		// getSharedPreferences in saveFontSize.
		File file = new File("/data/data/" + con.getPackageName().toString() + "/shared_prefs","FontSize.xml");		
		Log.i("delete***********", "\u027e\ufffd\ufffdFontSize\ufffd\u0279\ufffd\ufffd\ufffd" + file.getAbsolutePath());
		// A missing file is skipped, so calling this when nothing was saved does nothing.
		if (file.exists())	file.delete();   		
	}

	//图片类型
	public static void saveImageType(Context con, String imageType){  
		// Stored under key image_type in the ImageType preference file; readImageType and
		// deleteImageType use the same names.
		SharedPreferences sp = con.getSharedPreferences("ImageType", Context.MODE_PRIVATE); 
		sp.edit().putString("image_type", imageType).commit(); 
	}
	public static String readImageType(Context con){  
        	SharedPreferences sp = con.getSharedPreferences("ImageType", Context.MODE_PRIVATE);  
        	// Returns null until saveImageType has been called, so callers must handle null.
        	return sp.getString("image_type", null);
	}
	public static void deleteImageType(Context con){
		// Same removal as deleteFontSize, aimed at ImageType.xml.
		File file = new File("/data/data/" + con.getPackageName().toString() + "/shared_prefs","ImageType.xml");		
		Log.i("delete***********", "\u027e\ufffd\ufffdImageType\ufffd\u0279\ufffd\ufffd\ufffd" + file.getAbsolutePath());
		if (file.exists())	file.delete();   		
	}

	//JavaScript
        public static void saveJavaScript(Context con, String javaScript){  
                // The preference file and its key share the name JavaScript, as with History,
                // Cache and Flash below.
                SharedPreferences sp = con.getSharedPreferences("JavaScript", Context.MODE_PRIVATE); 
                sp.edit().putString("JavaScript", javaScript).commit(); 
        }
        public static String readJavaScript(Context con){  
                SharedPreferences sp = con.getSharedPreferences("JavaScript", Context.MODE_PRIVATE);  
                // Null when nothing is saved.
                return sp.getString("JavaScript", null);
        }
        public static void deleteJavaScript(Context con){
                File file = new File("/data/data/" + con.getPackageName().toString() + "/shared_prefs","JavaScript.xml");		
                Log.i("delete***********", "\u027e\ufffd\ufffdJavaScript\ufffd\u0279\ufffd\ufffd\ufffd" + file.getAbsolutePath());
                if (file.exists())      file.delete();   		
        }

        //HISTORY
        public static void saveHistory(Context con, String history){  
                // The whole history is kept as one string, so each save replaces the earlier
                // value.
                SharedPreferences sp = con.getSharedPreferences("History", Context.MODE_PRIVATE); 
                sp.edit().putString("History", history).commit(); 
        }
        public static String readHistory(Context con){  
                SharedPreferences sp = con.getSharedPreferences("History", Context.MODE_PRIVATE);  
                // Null when no history has been saved.
                return sp.getString("History", null);
        }
        public static void deleteHistory(Context con){
                File file = new File("/data/data/" + con.getPackageName().toString() + "/shared_prefs","History.xml");		
                Log.i("delete***********", "\u027e\ufffd\ufffdHistory\ufffd\u0279\ufffd\ufffd\ufffd" + file.getAbsolutePath());
                if (file.exists())      file.delete();   		
        }

        //Cache
        public static void saveCache(Context con, String cache){  
                // One string value; a new save overwrites the old one.
                SharedPreferences sp = con.getSharedPreferences("Cache", Context.MODE_PRIVATE); 
                sp.edit().putString("Cache", cache).commit(); 
        }
        public static String readCache(Context con){  
                SharedPreferences sp = con.getSharedPreferences("Cache", Context.MODE_PRIVATE);  
                return sp.getString("Cache", null);
        }
        public static void deleteCache(Context con){
                File file = new File("/data/data/" + con.getPackageName().toString() + "/shared_prefs","Cache.xml");		
                Log.i("delete***********", "\u027e\ufffd\ufffdCache\ufffd\u0279\ufffd\ufffd\ufffd" + file.getAbsolutePath());
                if (file.exists())      file.delete();   		
        }
        
        //Flash
        public static void saveFlash(Context con, String flash){  
                // Stored in the Flash file under key Flash.
                SharedPreferences sp = con.getSharedPreferences("Flash", Context.MODE_PRIVATE); 
                sp.edit().putString("Flash", flash).commit(); 
        }
        public static String readFlash(Context con){  
                SharedPreferences sp = con.getSharedPreferences("Flash", Context.MODE_PRIVATE);  
                // Null when nothing is saved.
                return sp.getString("Flash", null);
        }
        public static void deleteFlash(Context con){
                File file = new File("/data/data/" + con.getPackageName().toString() + "/shared_prefs","Flash.xml");		
                Log.i("delete***********", "\u027e\ufffd\ufffdFlash\ufffd\u0279\ufffd\ufffd\ufffd" + file.getAbsolutePath());
                if (file.exists())      file.delete();   		
        }
		
     //本地天气
	public static boolean updateWeather(Context context,City city)
	{
		try { 
			// A city id of "-1" skips the download entirely and the method still returns true.
			if(!"-1".equals(city.id)){
			// The request URL is the weather_url string resource with the city id appended.
			URL url = new URL(context.getResources().getString(R.string.weather_url)+city.id);			
			HttpURLConnection conn = (HttpURLConnection) url.openConnection(); 
			// Reads time out after 25 seconds, which ends up in the catch below and returns false.
			conn.setReadTimeout(1000 * 25);			
			// PullUtils parses the response stream into a map, and the Weather object is taken
			// from its "weather" entry.
			HashMap<String, Object> resultData = PullUtils.getInstance()
					.fetchInfo(conn.getInputStream()); //解析下载的数据
			Weather obj = (Weather) resultData.get("weather");
			// Saved only when parsing produced a Weather whose id is not "-1"; otherwise
			// weather.db keeps its previous contents while the method still returns true.
			if(obj!=null&&!"-1".equals(obj.id))
			FileUtils.saveSerial2Local(context, obj, "weather.db");//保存
			}
		} catch (Exception e) {
			// Any failure (network, parsing or the cast) is printed and reported as false.
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Returns a user-facing message string instead of a boolean: one text for a duplicate, another
	 * for success.
	 */
	public static String SaveBookMark(String url, String title,Context mContext){
		// Null when no bookmark file has been saved yet, handled just below by starting an empty
		// list.
		ArrayList<BookMark> booklist = (ArrayList<BookMark>) FileUtils.readSerial2Local(mContext, "bookmark.list");
		BookMark mark = new BookMark(url, title);
		if(booklist == null)
			booklist = new ArrayList<BookMark>();
		// Duplicates are found by exact URL equality only; the same URL with a different title is
		// still rejected.
		for(int m=booklist.size()-1;m>=0;m--){
			if(booklist.get(m).url.equals(url))
				return "书签已经存在！";
		}
		booklist.add(mark);
		// The whole list is rewritten each time, so the new mark goes to the end of the stored
		// file.
		FileUtils.saveSerial2Local(mContext, booklist, "bookmark.list");
		return "书签添加成功！";
	}
}
