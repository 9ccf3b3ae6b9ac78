/*
 * Serializable bookmark holding a name and a URL. Each instance gets a random UUID string as its
 * id when it is created.
 */
package com.MireZo.Model;

import java.io.Serializable;
import java.util.UUID;

/**
 * 创建书签信息
 * 
 */
public class BookMark implements Serializable{

	public String name;	// 名称
	public String url;	// URL
	public String id = UUID.randomUUID().toString();	// ID

	public BookMark(String name, String url){
		this.name = name;
		this.url = url;
	}
}
