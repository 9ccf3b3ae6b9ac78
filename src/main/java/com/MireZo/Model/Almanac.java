/*
 * Holds two text values, suitable and taboo, set together by the two-argument constructor.
 */
package com.MireZo.Model;

public class Almanac {
	public String suitable;//黄历-今日宜
	public String taboo;//黄历-今日忌
	public Almanac(){}
	public Almanac(String suitable,String taboo){
		this.suitable = suitable;
		this.taboo = taboo;
	}
}
