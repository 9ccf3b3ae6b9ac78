/*
 * String checks and conversions: detecting Chinese characters or one fixed punctuation pair,
 * classifying and normalising URLs, and matching a URL against the desktop icon list and bookmark
 * list that other classes hold statically. It also formats byte counts as megabytes and truncates
 * text to a byte budget. All methods are static, and the class holds no state besides two static
 * pattern fields.
 */
package com.MireZo.Util;

import com.ZentaFen.MainView.Left.Ninegrid;
import com.ZentaFen.TabBookmarkHistory.BookmarkActivity;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	/**
	 * True when the string contains at least one character in the CJK range U+4E00 to U+9FA5; a
	 * null argument throws from matcher.
	 */
	public static boolean checkuserid(String userid){
		Pattern p = Pattern.compile("[\\u4E00-\\u9FA5]");
		Matcher m = p.matcher(userid);
		return m.find();
	}
	/**
	 * Every part is optional. Capture groups are 1 scheme, 2 user info, 3 host name or bracketed
	 * address, 4 port digits and 5 everything after as the path.
	 */
	static Pattern sAddressPattern = Pattern.compile(
			/* scheme */"(?:(http|HTTP|https|HTTPS|file|FILE)\\:\\/\\/)?" + 
			/* userinfo */"(?:([-A-Za-z0-9$_.+!*'(),;?&=]+(?:\\:[-A-Za-z0-9$_.+!*'(),;?&=]+)?)@)?" +
			/* host */"([-A-Za-z0-9%_]+(?:\\.[-A-Za-z0-9%_]+)*|\\[[0-9a-fA-F:\\.]+\\])?" +
			/* port */"(?:\\:([0-9]+))?" + 
			/* path */"(\\/?.*)?");
	static String specialRegx = "。，";
	//利用正则表达式判断字符串是否含有特殊字符
			public static boolean checkSpecialStr(String str){
				// The string is compiled as a regex literal, so find succeeds only where 。 is
				// directly followed by ， in the input.
				Pattern p = Pattern.compile(specialRegx);
				Matcher m = p.matcher(str);
				return m.find();
				}
	/**
	 * 下载链接
	 * @param URL
	 * @return
	 */
	public static boolean isDownLoadURL(String URL) {
		return isUrl(URL)&&URL.endsWith(".apk");
	}
	public static String checkUrl(String url) {
		if(url.startsWith("file://")) {
			return url;
		}
		if (isUrl(url) || url.toLowerCase().startsWith("https://")) {
			return url;
		} else {
			return "http://" + url;
		}
	}
	
	public static boolean isUrl(String url){
		if(url !=null){
			return url.toLowerCase().startsWith("http://");
		}
		return false;
	}
	
	public static boolean isImageUrl(String url){
		if(url !=null){
			return (url.toLowerCase().startsWith("http://")&&!url.endsWith("/"));
		}
		return false;
	}
	/**
	 * 检查要添加的URL是否和桌面上的图标URL匹配
	 * @param newURL
	 * @return
	 */
	public static boolean checkURL(String newURL) {
		if(newURL!=null){
			String cur=newURL.toLowerCase();
			String icoURL = null;
			for(int i=0;i<Ninegrid.allIcons.size()-IconsUtils.count;i++){
				if(i<IconsUtils.iconSum){
					if(Ninegrid.allIcons.get(i).url.startsWith("#")){
						icoURL = Ninegrid.allIcons.get(i).url.substring(1);
					}else{
						icoURL = Ninegrid.allIcons.get(i).url;
					}
					if(icoURL.endsWith("/")){
						icoURL=icoURL.substring(0,icoURL.length()-1);
					}
					icoURL=icoURL.toLowerCase();
					if(cur.endsWith("/")){
						cur=cur.substring(0,cur.length()-1);
					}
					
					if(cur.startsWith("http://")||cur.startsWith("file://")){
						cur=cur.substring(7);
					}
					if(icoURL.equals("http://"+cur)||icoURL.equals("file://"+cur)){
						return true;
					}
				}
			}
		}
		
		
		return false;
	}
	/**
	 * 检查要添加的URL是否和书签上的URL匹配
	 * @param newURL
	 * @return
	 */
	public static boolean checkbookURL(String newURL) {
		String icoURL;
		for(int i=0;i<BookmarkActivity.booklist.size();i++){
			icoURL = BookmarkActivity.booklist.get(i).url;
			if(icoURL.endsWith("/")){
				icoURL=icoURL.substring(0,icoURL.length()-1);
			}
			if(newURL.endsWith("/")){
				newURL=newURL.substring(0,newURL.length()-1);
			}
			if(newURL.startsWith("http://")){
				newURL=newURL.substring(7);
			}
			if(icoURL.equals("http://"+newURL)){
				return true;
			}
		}		
		return false;
	}
	public static boolean checkSame(String old,String newURL) {
		if(old.endsWith("/")){
			old=old.substring(0,old.length()-1);
		}
		if(newURL.endsWith("/")){
			newURL=newURL.substring(0,newURL.length()-1);
		}
		if(newURL.startsWith("http://")){
			newURL=newURL.substring(7);
		}
		if(old.equals("http://"+newURL)){
			return true;
		}else {
			return false;
		}
	}
	/**
	 * Converts bytes to megabytes rounded to two decimals: 1000000 gives 0.9536743,
	 * round(95.36743) is 95, so the result is "0.95M".
	 */
	public static String byte2Million(int bt){
		float megs=Float.valueOf(bt).floatValue()/1024/1024;
		megs=Math.round(megs*100)/100.0f;
		return megs+"M";
	}
	public static String spilStrLen(String str,int maxlen){//把字符串的长度截断到maxlen
		try {
			while(true){
				// Length is measured in GBK bytes, one per ASCII character and two per Chinese
				// character, and one character is dropped from the end per pass: "ab中文" (6 bytes)
				// with maxlen 4 becomes "ab中".
				int clen = str.getBytes("GBK").length;
				if(clen>maxlen){
					str = str.substring(0,str.length()-1);
				}else{
					break;
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;//返回截取长度后的字符串
	}
}
