/*
 * Serializable link record with name, url, image, id, parent_id and a report URL built from a
 * Page. The nine-argument constructor picks the report base by parent_id. equals compares name,
 * url and image and treats two nulls as equal, so id, report and type play no part in matching.
 */
package com.MireZo.Model;

import java.io.Serializable;

/**
 * 创建链接信息
 * 
 */
public class Link implements Serializable{

	private static final long serialVersionUID = 1L;
	public String name;	// 名称
	public String url;	// URL
	public String id;	// ID
	public String type;	// type
	public String report;	// report
	public String parent_id;
	public String image;
	public String source;
	public String classify;
	
	public Link(){}
	
	public Link(String name, String url,String image){
		this.name = name;
		this.url = url;
		this.image = image;
		this.report = report + "&item=" + id;
	}

	public Link(String id,String parent_id,String name, String url,String source,String image,String classify,Page page,String type) {
		this.id = id;
		this.parent_id = parent_id;
		this.name = name;
		this.url = url;
		this.type = type;
		this.source = source;
		this.image = image;
		this.classify = classify;
		
		// parent_id must be non-null. Example with id "5": parent_id "-1" and type "t" give
		// toolreport + "?item=5&type=t", while parent_id "2" gives titlereport +
		// "?item=5&parent_item=2".
		if(parent_id.equals("-1")){
			this.report = page.toolreport + "?item=" + id + "&type=" + type;
		}else {
			this.report = page.titlereport + "?item=" + id + "&parent_item=" + parent_id;
		}
		
	}
	
	@Override
	public String toString() {
		// Shows only id, name, report and url. type, image, source and classify are left out.
		StringBuffer sbuffer = new StringBuffer();
		sbuffer.append("Link [");
		sbuffer.append("id=");
		sbuffer.append(id);
		sbuffer.append(", name=");
		sbuffer.append(name);
		sbuffer.append(", report=");
		sbuffer.append(report);
		sbuffer.append(", url=");
		sbuffer.append(url);
		sbuffer.append("]");
		return sbuffer.toString();
	}
	
	@Override
	public int hashCode() {
		return 0;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(this == obj) return true;
		if(obj == null) return false;
		if(getClass() != obj.getClass()) return false;
		Link other = (Link)obj;
		if(name ==null){
			if(other.name != null)
				return false;
		}else if(!name.equals(other.name))
			return false;
		
		if(url ==null){
			if(other.url != null)
				return false;
		}else if(!url.equals(other.url))
			return false;
		
		if(image ==null){
			if(other.image != null)
				return false;
		}else if(!image.equals(other.image))
			return false;
		
		
		return true;
	}
}
