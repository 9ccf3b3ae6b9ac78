/*
 * Holds a category's id, name and column count, all as strings, together with its links.
 */
package com.MireZo.Model;

import java.util.ArrayList;

/**
 * 导航分类：名称、列数 num 和它的链接列表
 */
public class Title {
	public String id;
	public String name;
	public String num;	// 列数
	/**
	 * Starts empty, and add2Title appends, so links keep the order in which they were added.
	 */
	public ArrayList<Link> l2title = new ArrayList<Link>();

	public Title(String id, String name, String num) {
		this.id = id;
		this.name = name;
		this.num = num;
	}

	public void add2Title(Link link) {
		l2title.add(link);
	}
}
