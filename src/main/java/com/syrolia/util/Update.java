/*
 * A plain bean of six string properties, each with a getter and a setter, and nothing is checked
 * or converted.
 */
package com.syrolia.util;

/**
 * 版本检查(cmd=checkversion)的应答
 */
public class Update {
	private String appid;
	/**
	 * A string, not a boolean, so callers compare its text.
	 */
	private String isupdate;
	/**
	 * Also text, so a numeric comparison needs parsing first.
	 */
	private String versioncode;
	private String versionname;
	private String url;
	private String appName;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getIsupdate() {
		return isupdate;
	}

	public void setIsupdate(String isupdate) {
		this.isupdate = isupdate;
	}

	public String getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(String versioncode) {
		this.versioncode = versioncode;
	}

	public String getVersionname() {
		return versionname;
	}

	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
}
