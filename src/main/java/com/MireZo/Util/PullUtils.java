/*
 * Parses XML from input streams with the XmlPull API into model objects. fetchInfo walks one page
 * document in a single pass. It builds identities, links grouped by tool, titles that carry their
 * own links, weather and almanac data, and returns them in a map keyed by tag name or by report
 * code. getCityInfo turns province and city tags into a province list and a province-to-cities
 * map, and getQudao reads two text values. fetchInfo and getCityInfo share one static parser and
 * reset it with setInput, so a parse must run to its end before another starts on that parser;
 * getQudao makes its own.
 */
package com.MireZo.Util;

import android.util.Xml;

import com.MireZo.Model.Almanac;
import com.MireZo.Model.City;
import com.MireZo.Model.IDEntity;
import com.MireZo.Model.Link;
import com.MireZo.Model.Page;
import com.MireZo.Model.Province;
import com.MireZo.Model.Title;
import com.MireZo.Model.Weather;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PullUtils {
	/**
	 * One parser for the whole process; each parse replaces its input through setInput, so
	 * position and state from an earlier document do not carry over.
	 */
	private static XmlPullParser parser = Xml.newPullParser();
	private static PullUtils pull = new PullUtils();

	private PullUtils() {
	}

	/**
	 * Returns the instance created when the class loads, so callers share it and, through it, the
	 * lock that the synchronized fetchInfo takes.
	 */
	public static synchronized PullUtils getInstance() {
		if (pull != null)
			return pull;
		else
			return new PullUtils();
	}

	public static final String PROVINCE = "Province";
	public static final String CITY = "City";
	public static final String PAGE = "Page";
	public static final String IDENTITY = "identity";
	public static final String IDENTITYS = "identitys";
	public static final String TITLE = "title";
	public static final String TITLES = "titles";
	public static final String TOOLS = "tools";
	public static final String TOOL = "tool";
	public static final String LINK = "link";
	public static final String SEARCHS = "searchs";
	public static final String SEARCH = "search";
	public static final String Weather = "weather";
	public static final String AREA = "area";
	public static final String ALMANAC = "almanac";
	public static final String MIMAGE = "mimage";
	public static final String MT = "mt";
	public static final String MW = "mw";
	public static final String EIMAGE = "eimage";
	public static final String ET = "et";
	public static final String EW = "ew";

	/**
	 * Report codes that serve as result-map keys in fetchInfo, matched against each tool's retype
	 * attribute; only codes 1 to 6 get a fallback list after parsing.
	 */
	public static final String REPORT_9GONGGE="1";
	public static final String REPORT_SCROLLTEXTAD="2";
	public static final String REPORT_SYTOOL="3";
	public static final String REPORT_NEWS="4";
	public static final String REPORT_HOTSEARCH="5";
	public static final String REPORT_HOTURL="6";
	public static final String REPORT_SEARCHS="9";
	public static final String REPORT_USERGROUP="10";
	/**
	 * Start tags create or fill the current object, and end tags file it into a list or the result
	 * map. Result keys are "Page", "identitys", "titles", each tool's retype code, "weather" and,
	 * when present, "almanac". Lists are stored as clones, so clearing the working list for the
	 * next group does not empty what was already stored.
	 */
	public synchronized HashMap<String, Object> fetchInfo(InputStream inputStream) throws XmlPullParserException, IOException {
		HashMap<String, Object> reHashMap = new HashMap<String, Object>();
		Page page = new Page();// 存放Page属性
		ArrayList<IDEntity> identities = new ArrayList<IDEntity>();// 存放identity的所有属性或标签
		ArrayList<Link> links = new ArrayList<Link>();// 存放link属性
		ArrayList<Title> titles = new ArrayList<Title>();// 存放Title属性
		IDEntity idEntity = null;
		Link link = null;
		Weather weather = null;
		Almanac almanac = null;
		Title title = null;
		// Decides where the next link goes: a tool's retype code sends it to that tool's list, and
		// "-2", set by a title, sends it into the current title.
		String report="-1";// -2表示是titles的内容
		parser.setInput(inputStream, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (PAGE.equals(name)) {
					page.titlereport=parser.getAttributeValue(null,"titlereport");
					page.toolreport=parser.getAttributeValue(null,"toolreport");
					page.report=parser.getAttributeValue(null,"report");
					page.iconurl=parser.getAttributeValue(null,"iconurl");
				}
				if (IDENTITY.equals(name)) {
					// The image path is the page's iconurl prefix joined directly to the image
					// attribute, e.g. "icons/" and "a.png" give "icons/a.png"; the report code is
					// the page's toolreport.
					idEntity = new IDEntity(parser.getAttributeValue(null,"id"), parser.getAttributeValue(null,"name"), page.iconurl+parser.getAttributeValue(null,"image"), page.toolreport,"10");
				}
				if(TOOL.equals(name)){
					report=parser.getAttributeValue(null, "retype");
				}
				if (LINK.equals(name)) {
					// A link takes the id of the enclosing title, or "-1" when no title is open.
					link = new Link(parser.getAttributeValue(null,"id"),(title==null?"-1":title.id), parser.getAttributeValue(null,"name"), parser.getAttributeValue(null,"url"), parser.getAttributeValue(null,"source"), page.iconurl+parser.getAttributeValue(null,"image"), parser.getAttributeValue(null,"classify"), page, report);
				}
				if(TITLE.equals(name)){
					title= new Title(parser.getAttributeValue(null,"id"),parser.getAttributeValue(null,"name"),parser.getAttributeValue(null,"num"));
					report="-2";//进行标记-2表示此时的report为：titlereport
				}
				if (TOOL.equals(name)) {
					report=parser.getAttributeValue(null, "retype");
				}
				//解析天气
				if(Weather.equals(name)){
					weather=new Weather();
				}
				if(AREA.equals(name)){
					weather.id=parser.getAttributeValue(null, "id");
					// Text-only tags are read whole with nextText; these weather fields need a
					// weather start tag to have come earlier in the document.
					weather.city=parser.nextText();
				}
				if(MIMAGE.equals(name)){
					weather.setMImage(parser.nextText());
				}
				if(MT.equals(name)){
					weather.mt=parser.nextText();
				}
				if(MW.equals(name)){
					weather.mw=parser.nextText();
				}
				if(EIMAGE.equals(name)){
					weather.setEImage(parser.nextText());
				}
				if(ET.equals(name)){
					weather.et=parser.nextText();
				}
				if(EW.equals(name)){
					weather.ew=parser.nextText();
				}
				if(ALMANAC.equals(name)){
					// The suitable and taboo attributes are stored twice, on the weather object
					// and in a separate Almanac, which reaches the result map only when this tag
					// occurs.
					weather.suitable=parser.getAttributeValue(null, "suitable");
					weather.taboo=parser.getAttributeValue(null, "taboo");
					almanac=new Almanac(parser.getAttributeValue(null, "suitable"), parser.getAttributeValue(null, "taboo"));
				}
				break;
			case XmlPullParser.END_TAG:
				if (PAGE.equals(name)) {
					reHashMap.put(PAGE, page);
					page = null;
				}
				if (IDENTITY.equals(name)) {
					identities.add(idEntity);
					idEntity = null;
				}
				if (IDENTITYS.equals(name)) {
					reHashMap.put(IDENTITYS, identities.clone());
					identities.clear();
				}
				if (TOOL.equals(name)) {
					// Example: a tool with retype "3" holding two links ends here as key "3"
					// mapped to a copy of those two links; a later tool with the same code
					// replaces that entry.
					reHashMap.put(report, links.clone());
					links.clear();
				}
				if(LINK.equals(name)){
					// Inside a title the marker is "-2", so the link joins that title instead of
					// the tool list.
					if("-2".equals(report)){
						title.add2Title(link);//添加到title中
					}else{
						links.add(link);
					}
					link = null;
				}
				if(TITLE.equals(name)){
					titles.add(title);
					title = null;
				}
				if(TITLES.equals(name)){
					reHashMap.put(TITLES, titles.clone());
					titles.clear();
				}
				break;
			}
			eventType = parser.next();
		}
		
		//防止数据解析不全的情况
		for(int start=Integer.valueOf(PullUtils.REPORT_9GONGGE);start!=Integer.valueOf(PullUtils.REPORT_HOTURL)+1;start++){
			if(reHashMap.get(start+"")==null){
				reHashMap.put(start+"", links);//当没有的时候放进links
			}
		}
		// Likewise titles falls back to the working list when no titles end tag stored a copy.
		if(reHashMap.get(PullUtils.TITLES)==null){
			reHashMap.put(PullUtils.TITLES, titles);
		}
		// Weather is put even when no weather tag appeared, so this value can be null.
		reHashMap.put(Weather, weather);
		if(almanac!=null){
			reHashMap.put("almanac", almanac);
		}
		System.out.println("结束解析 : ");
		return reHashMap;
	}

	/**
	 * Each Province start opens a fresh city list, each City adds to it, and each Province end
	 * appends the province in document order and maps it to its cities. Any exception is printed
	 * and the map is returned as filled so far, which is empty if the failure came before the
	 * final puts.
	 */
	public HashMap<String, Object> getCityInfo(InputStream is) {
		HashMap<String, Object> return_data = new HashMap<String, Object>();
		HashMap<Province, ArrayList<City>> province_city = new HashMap<Province, ArrayList<City>>();
		ArrayList<Province> provinces = new ArrayList<Province>();
		ArrayList<City> citys = null;
		Province province = null;
		try {
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String tag = parser.getName();
				switch (event) {
				case XmlPullParser.START_TAG:
					if (PROVINCE.equals(tag)) {
						province = new Province(parser.getAttributeValue(null, "id"), parser.getAttributeValue(null, "name"));
						citys = new ArrayList<City>();
					}
					if (CITY.equals(tag)) {
						// City text is split at its first colon, e.g. "101:Name" gives "101" and
						// "Name"; text with no colon makes indexOf return -1, substring throws,
						// and the catch below ends the parse.
						String text = parser.nextText();
						int marg = text.indexOf(":");
						City city = new City(text.substring(0, marg), text.substring(marg + 1));
						citys.add(city);
					}
					break;
				case XmlPullParser.END_TAG:
					if (PROVINCE.equals(tag)) {
						provinces.add(province);
						province_city.put(province, citys);
						province = null;
					}
					break;
				}
				event = parser.next();
			}
			return_data.put(PROVINCE, provinces);
			return_data.put(CITY, province_city);
			return return_data;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return return_data;
	}

	/**
	 * Collects the text of staff and channel tags under those same keys, using a local parser, so
	 * it is static and needs neither the shared parser nor its lock. A later tag with the same
	 * name overwrites the earlier value; on error the map is returned as filled so far.
	 */
	public static HashMap<String, String> getQudao(InputStream inputStream) {
		HashMap<String, String> qudao = new HashMap<String, String>();
		String staff = null;
		String channel = null;
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		try {
			parser.setInput(inputStream, "UTF-8"); // 设置输入流 并指明编码方式
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("staff".equals(parser.getName())) {
						// nextText leaves the parser on the end tag, which next() then steps past
						qudao.put("staff", staff = parser.nextText());
					}
					if ("channel".equals(parser.getName())) {
						qudao.put("channel", channel = parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("staff".equals(parser.getName())) {
						qudao.put("staff", staff);
					}
					if ("channel".equals(parser.getName())) {
						qudao.put("channel", channel);
					}
					break;
				}
				eventType = parser.next();
			}
			return qudao;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return qudao;
	}
}
