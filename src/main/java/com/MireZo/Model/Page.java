/*
 * Holds an id, a report, an icon URL and the two bases, titlereport and toolreport, that Link
 * appends query strings to.
 */
package com.MireZo.Model;

public class Page {
	public String id;
	public String titlereport;
	public String toolreport;
	public String report;
	public String iconurl;
	
	public Page(){}
	public Page(String id,String titlereport,String toolreport,String report,String iconurl){
		this.id = id;
		this.titlereport = titlereport;
		this.toolreport = toolreport;
		this.report = report;
		this.iconurl = iconurl;
	}
	
}
