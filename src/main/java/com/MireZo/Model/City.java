/*
 * Holds one city's id and name as public fields set once by the constructor.
 */
package com.MireZo.Model;

/**
 * 城市：area.xml 中 "id:name" 的一项，id 用于请求天气
 */
public class City {
	public String id;
	public String name;

	public City(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
