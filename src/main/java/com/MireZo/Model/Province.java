/*
 * Holds a province's id and name as public fields set once by the constructor.
 */
package com.MireZo.Model;

/**
 * 省份：城市选择对话框的第一级，城市列表以它为键
 */
public class Province {
	public String id;
	public String name;

	public Province(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
