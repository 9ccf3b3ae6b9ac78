/*
 * Holds one row of the Dao table as an immutable object: the constructor takes the thread id,
 * start, end, completed size, url and name, and the getters return them. Progress changes go
 * through Dao.updataInfos, not through this object.
 */
package com.syrolia.util;

/**
 * 一个下载线程的进度
 */
public class DownloadInfo {
	private int threadId;
	private int startPos;
	private int endPos;
	private int compeleteSize;
	private String url;
	private String name;

	public DownloadInfo(int threadId, int startPos, int endPos, int compeleteSize, String url, String name) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.compeleteSize = compeleteSize;
		this.url = url;
		this.name = name;
	}

	public int getThreadId() {
		return threadId;
	}

	public int getStartPos() {
		return startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public int getCompeleteSize() {
		return compeleteSize;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}
}
