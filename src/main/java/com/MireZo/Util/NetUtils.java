/*
 * Opens one HTTP connection per instance and keeps it, with its response stream, in fields that
 * the later calls share, so the order is openConnection, then getInStream or getInputStream, then
 * close. The static helpers inspect the active network, and when getNettype returns 1 the
 * connection goes through a fixed HTTP proxy. readInputStream runs the whole sequence and decodes
 * the page in the charset it declares. Errors are printed and swallowed, so callers see null or
 * zero instead of exceptions.
 */
package com.MireZo.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

public class NetUtils {
	private Context context;
	/**
	 * Set by openConnection and used by the stream getters and close; left unchanged when a blank
	 * path is passed.
	 */
	private HttpURLConnection con = null;
	private int nettype = 0;
	private InputStream inputStream = null;
	
	public NetUtils(Context context) {
		this.context=context;
	}
	
	/**
	 * 检查网络是可用
	 * 
	 * @param context
	 *            Context
	 * @return boolean
	 */
	public static boolean isNetWorking(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo netinfo = cm.getActiveNetworkInfo();
		// No active network counts as unavailable.
		return netinfo!=null?netinfo.isAvailable():false;
	}
	
	//0表示直连（整个网络） 1表示代理（移动wap）
	public static int  getNettype(Context context){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo netinfo = cm.getActiveNetworkInfo();
		NetworkInfo mobinfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Returns 1 only when both infos exist, the active network is mobile and the mobile extra
		// info equals cmwap; every other case, including missing info, gives 0.
		if(mobinfo!=null&&netinfo!=null){
			if(netinfo.getType() == ConnectivityManager.TYPE_MOBILE && "cmwap".equals(mobinfo.getExtraInfo())){
				return 1;
			}else{
				return 0;
			}
		}else{
			return 0;
		}
	}

	/**
	 * 获取HttpURLConnection连接对象
	 * 
	 * @param path
	 *            String
	 * @return HttpURLConnection，path为空时返回null
	 */
	public HttpURLConnection openConnection(String path) {

		try {
			// A null or blank path returns null at once; otherwise errors are printed and con is
			// returned anyway, so it may be null, unconnected, or left from an earlier call.
			if (path != null && !"".equals(path.trim())) {

				URL url = new URL(path);
				nettype = getNettype(context);
				if (nettype == 0) {// 如果不是移动wap
					con = (HttpURLConnection) url.openConnection();
				} else if(nettype == 1){
					SocketAddress addr = new InetSocketAddress("10.0.0.172", 80);
					Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);
					this.con = (HttpURLConnection) url.openConnection(proxy);
				}
				System.out.println("url == > "+path);
				con.setConnectTimeout(25 * 1000);
				con.setReadTimeout(25 * 1000);
				con.connect();
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return con;
	}

	
	/**
	 * 获取文件流并访问服务器
	 * 
	 * @return 文件流和数据长度的集合
	 */
	public HashMap<String, Object> getInputStream() {
		HashMap<String, Object> mMap = new HashMap<String, Object>();
		int length = 0;
		try {
			if (con != null) {
				inputStream = con.getInputStream();// 访问到服务器
				// length stays 0 without a connection or on error, and getContentLength gives -1
				// when the server sends no length; the stream entry may be null.
				length = con.getContentLength();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		mMap.put("length", length);
		mMap.put("stream", inputStream);
		
		return mMap;
	}

	/**
	 * 获取文件流
	 * 
	 * @return InputStream
	 */
	public InputStream getInStream() {
		try {
			if (con != null) {
				inputStream = con.getInputStream();// 访问到服务器
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}
	
	/**
	 * 抓取页面内容
	 * @param url
	 * @return 页面内容及其编码，失败时返回null
	 */
	public ArrayList<String> readInputStream(String url){
		ArrayList<String> res_data = new ArrayList<String>();
		
		try {
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			
			openConnection(url);
			InputStream bi = getInStream();
			byte [] bs = new byte[2048];
			int temp;
			// The whole body is buffered because it is decoded twice: once in the default charset
			// to find the charset= marker, then again from the raw bytes.
			while ((temp = bi.read(bs)) >= 0) {
				bao.write(bs, 0, temp);
			}
			
			String infos = bao.toString();
			int charsort = infos.indexOf("charset=");
			int charstart = infos.startsWith("\"", charsort+8) ? charsort+9 : charsort+8;
			int charend = infos.indexOf("\"", charstart);
			// The charset name runs from just after "charset=" (8 characters), or after a quote
			// there, to the next double quote. For example, charset=utf-8" and charset="utf-8"
			// give "utf-8". A page without the marker is read in the default charset.
			String sort = charsort == -1 ? Charset.defaultCharset().name() : infos.substring(charstart, charend);
			// Returns [text, charset name]; a missing closing quote, an unknown charset name or a
			// null stream throws, and null is returned.
			res_data.add(new String(bao.toByteArray(), sort));
			res_data.add(sort);
			return res_data;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	

	public void close() {
		try {
			// Each field is checked, so close can follow a failed or skipped open; the fields are
			// not reset to null afterwards.
			if (this.inputStream != null) {
				this.inputStream.close();

			}
			if (con != null) {
				con.disconnect();
			}

		} catch (IOException e) {

			e.printStackTrace();
		}
	}
}
