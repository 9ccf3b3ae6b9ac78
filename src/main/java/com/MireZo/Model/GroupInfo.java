/*
 * Pairs a group name, fixed at construction, with a list of row maps.
 */
package com.MireZo.Model;

import java.util.HashMap;
import java.util.List;

/**
 * 历史记录分组：组名和组内的记录行
 */
public class GroupInfo {
	private String name;
	/**
	 * Stays null until setChildList is called, and the getter hands back that same list, not a
	 * copy.
	 */
	private List<HashMap<String, Object>> childList;

	public GroupInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<HashMap<String, Object>> getChildList() {
		return childList;
	}

	public void setChildList(List<HashMap<String, Object>> childList) {
		this.childList = childList;
	}
}
