package com.MireZo.Model;

import com.ZentaFen.R;

import java.io.Serializable;

/**
 * 创建天气信息
 * 
 */
public class Weather implements Serializable{

	private static final long serialVersionUID = 1L;
	public String mt;	// 今天温度
	public String mw;	// 今天天气
	public String et; // 明天温度
	public String ew; // 明天天气
	public String eimage; // 明天天气图片
	public String mimage; // 今天天气图片
	public String id;	//天气地区id
	public String city;
	public String suitable;//黄历-今日宜
	public String taboo;//黄历-今日忌
	public int mimageRes;
	public int eimageRes = 0;
	
	
	/**
	 * Parallel to tianqiStrs. Entry i is the icon for name i, so both arrays must keep the same
	 * order and length (19 each).
	 */
	private final int[] tianqiImages = {R.drawable.baoxue,R.drawable.baoyu,R.drawable.daxue,R.drawable.dayu,R.drawable.duoyun,R.drawable.fuchen
		,R.drawable.leiyu,R.drawable.qing,R.drawable.shachenbao,R.drawable.shaoyun,R.drawable.wu,R.drawable.xiaoxue,R.drawable.yin,R.drawable.yujiaxue
		,R.drawable.zhenxue,R.drawable.zhenyu,R.drawable.zhongxue,R.drawable.zhongyu,R.drawable.xiaoyu};
	
	private final String[] tianqiStrs = {"暴雪","暴雨","大雪","大雨","多云","浮尘","雷雨","晴","沙尘暴","少云","雾","小雪",
			"阴","雨夹雪","阵雪","阵雨","中雪","中雨","小雨"};

	/**
	 * Only an exact name match sets mimageRes. With no match the previous value stays, 0 at first.
	 */
	public void setMImage(String text){
		for(int i=0;i!=tianqiStrs.length;i++){
			if(tianqiStrs[i].equals(text)){
				mimageRes = tianqiImages[i];
				break;
			}
		}
		this.mimage = text;
	}
	
	
	/**
	 * Sets eimage and its icon before returning, so a Weather saved right after parsing holds both.
	 */
	public void setEImage(final String text){
		
		// Keep only the part after "到" / "转" (the later weather state)
		String img = text;
		int dao_i = img.indexOf("到");
		if(dao_i != -1){
			img = img.substring(dao_i+1);
		}
		int zhuan_i = img.indexOf("转");
		if(zhuan_i != -1){
			img = img.substring(zhuan_i+1);
		}
		
		eimageRes = 0;
		for(int i=0;i!=tianqiStrs.length;i++){
			// The first match wins. Suffix matching applies only past two characters. For
			// example, "大暴雨" ends with "暴雨" and takes index 1.
			if(tianqiStrs[i].equals(img) || (img.length() > 2 && img.endsWith(tianqiStrs[i]))){
				eimageRes = tianqiImages[i];
				break;
			}
		}
		// Text that matches no name gets the generic icon.
		if(eimageRes==0){
			eimageRes = R.drawable.tianqi_other;
		}
		eimage = text;
	}
	
}
