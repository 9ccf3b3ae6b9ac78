/*
 * Runs single HTTP exchanges on top of NetUtils: each method creates its own NetUtils, opens the
 * URL, takes the response stream and closes the connection when done. Responses are either read
 * into a string or passed to FileUtils to be written to a file, and failures are printed and
 * turned into a fallback return value rather than thrown.
 */
package com.MireZo.Util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * 网络相关之引擎
 */
public class NetEngine {

	/**
	 * 按本地版本号向服务器查询更新信息
	 * @param context
	 * @param vpath
	 * @param packname
	 * @return
	 */
	public static String updateVersion(Context context, String vpath, String packname){
        // Returns an empty string on any failure, including an unknown package name or a missing
        // response stream.
        String ver = "";
        NetUtils net = new NetUtils(context);
        try{
	        PackageManager pm = context.getPackageManager();
	        PackageInfo pinfo = pm.getPackageInfo(packname, PackageManager.GET_CONFIGURATIONS);
	        String localVer = pinfo.versionName;//本地版本

			// The query URL is vpath, then the installed versionName, then .do; for example
			// version 1.2 gives vpath + 1.2.do.
			String path = vpath+localVer+".do";
	    	long et = 0;
	    	long st = System.nanoTime();
			HttpURLConnection connection = net.openConnection(path);
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			InputStream in = net.getInStream();
	    	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
 	    	byte[] buffer = new byte[1024];
	    	int len;
	    	// The bytes are kept whole and decoded once with the default charset.
	    	while((len = in.read(buffer)) != -1){
	    		bytes.write(buffer, 0, len);
	    	}
	    	et = System.nanoTime() - st;
	    	ver = bytes.toString();
        }catch(Exception e){
        	e.printStackTrace();
        }finally{
        	net.close();
        }
        return ver;
    }
   
	/**
	 * 下载filepath指向的内容并写入本地文件
	 */
	 public static String downloadXml(Context context,String backFilePath,String filepath){
	        // Connection errors are only printed, so the stream passed on may be null; the result
	        // is whatever FileUtils.writeData2phone returns.
	        String version = "";
	        
	        System.out.println("开始下载 : ");
	        NetUtils net = new NetUtils(context);
	        InputStream in = null;
			try {
				net.openConnection(filepath);
				System.out.println("--------------------------openConnection----end");
				in = net.getInStream();
				System.out.println("--------------------------getInStream----end");
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("开始写文件 : ");
			
			version = FileUtils.writeData2phone(backFilePath, in,context);//把in写入backFilePath
			System.out.println("结束写文件 : ");
	    	net.close();
	    	System.out.println("结束下载 : ");
	    	return version;
	    }
	 
	  /**
	   * Returns the map from FileUtils.writeData2phoneByXml, or null if opening, reading or
	   * writing throws.
	   */
	  public static HashMap<String,Object> reDownloadXml(Context context,String bkFilePath,String filepath){
			HashMap<String,Object> resultMap = null;
		    NetUtils net = new NetUtils(context);
			InputStream in;
			try {
				net.openConnection(filepath);
				in = net.getInStream();
				resultMap = FileUtils.writeData2phoneByXml(bkFilePath, in,context);
				System.out.println("reDownload xml --> "+resultMap);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				net.close();
			}
			return resultMap;
	   }
	  
	  public static String reportUrl(Context context,String backFilePath,String filepath){
		  // Stays -1 when the stream is null or an exception occurs; a blank filepath makes
		  // openConnection return null, and the call on it throws and is caught.
		  String version = "-1";
		  NetUtils net = new NetUtils(context);
		  InputStream in;
		  try {
			net.openConnection(filepath).setConnectTimeout(25*1000);
			in = net.getInStream();
			if (in != null) {
				version = getInputStream2String(in);
			}
		  } catch (Exception e) {
			  System.out.println("网络错误");
			  e.printStackTrace();
		  }
		  net.close();
		  return version;
	  }

	/**
	 * 按行读取流中的文本，去掉末尾的换行符
	 * @param in
	 * @return
     */
	public static String getInputStream2String(InputStream in){
		// The stream is not closed here; NetUtils.close does that for the callers above.
		if (in == null ) {
			return null ;
		}
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		StringBuilder sb = new StringBuilder();
		String str ; 
		try {
			while ( ( str = br.readLine()) != null ) {
				sb.append(str+"\n");
			}  
		} catch (IOException e) {
			e.printStackTrace(); 
		} 
		// readLine drops each line terminator and one newline is appended per line, then the last
		// is cut; for example a\r\nb\n becomes a\nb, and empty input gives an empty string.
		return sb.substring(0,Math.max(0,sb.length()-1)).toString();
	}

}
