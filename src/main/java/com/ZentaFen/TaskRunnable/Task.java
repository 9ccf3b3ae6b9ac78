/*
 * Describes one unit of background work as a numeric task ID plus a map of named parameters;
 * TaskService starts it and DoRunable switches on the ID to pick the work and read its inputs. The
 * same IDs come back as Message.what values with the results, and TASK_RESOLVE_FAIL reports
 * failures. The ACTIVITY_ strings are simple class names TaskService matches to route each result.
 */
package com.ZentaFen.TaskRunnable;

import java.util.HashMap;

public class Task {

	public static final int TASK_TEST=-199;//测试
	public static final int TASK_DOWNLOAD=-100;
	public static final int TASK_RESOLVE=-101;
	public static final int TASK_REDOWNLOADAD=-105;
	public static final int TASK_ADPATH=-102;
	public static final int TASK_RESOLVE_FAIL=-300;
	public static final int TASK_REDOWNLOADXML=-104;
	public static final int TASK_CATEPRO=-103;
	public static final int TASK_LOGINWEIBO=-106;
	public static final int TASK_SHAREDWEIBO=-107;
	public static final int TASK_FEEKBACK=-108;
	public static final int TASK_CITYSETTING=-109;
	public static final int TASK_REPORT=-200;
	public static final int TASK_UPDATE=-201;
	

	private int taskID;
	private String name;
	/**
	 * DoRunable reads string keys such as "city", "xmlpath" or "accessToken" and casts each value
	 * per task ID, so a wrong type fails only when the task runs.
	 */
	private HashMap<Object, Object> taskparam;
	
	
	public Task(int id,HashMap<Object, Object> condition)
	{
		this.taskID=id;
		// The map is stored as given, so later changes by the caller are seen by the running task.
		this.taskparam=condition;
	}
	
	
	//类名 ，区分每个不同的Activity
	public static final String ACTIVITY_FEEKBACK="FeekBackActivity";
	public static final String ACTIVITY_MINI="MiniBrowser";
	public static final String ACTIVITY_USERGROUP="UserGroupActivity";
	/**
	 * Same string as ACTIVITY_MINI, so login results go to the same activity class as the mini
	 * browser's results.
	 */
	public static final String ACTIVITY_LOGINWEIBO="MiniBrowser";
	public static final String ACTIVITY_SHAREDWEIBO="SharedWeibo";
	public static final String ACTIVITY_SPLASH="SplashScreen";
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getTaskID() {
		return taskID;
	}
	public void setTaskID(int taskID) {
		this.taskID = taskID;
	}


	public HashMap<Object, Object> getTaskparam() {
		return taskparam;
	}


	public void setTaskparam(HashMap<Object, Object> taskparam) {
		this.taskparam = taskparam;
	}
	
	
}
