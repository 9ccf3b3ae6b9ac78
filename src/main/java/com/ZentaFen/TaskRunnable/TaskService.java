/*
 * Starts each Task on its own thread and routes its results to registered activities. addTask
 * records the task and runs a DoRunable with the shared static handler, which posts one Message
 * per result. handleMessage maps the message's task ID to an activity class name and calls refresh
 * on the first registered activity with that simple name; with no match the result is dropped.
 * Activities receive results only after addActivity, and the static lists are shared by all
 * callers.
 */
package com.ZentaFen.TaskRunnable;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.ZentaFen.AppActivity.BaseActivity;

import java.util.ArrayList;

public class TaskService extends Service {

	public  static ArrayList<Task> mTasks=new ArrayList<Task>();
	public static ArrayList<BaseActivity> mActivities=new ArrayList<BaseActivity>();


/*******************以下是接受消息handler*************************************/	
  private static Handler mHandler = new Handler() {		
		// TASK_FEEKBACK calls refresh with two arguments; TASK_SHAREDWEIBO and TASK_LOGINWEIBO
		// pass arg1 as the third, which DoRunable sets to 2 on login failure and 0 otherwise; the
		// rest pass null.
		public void handleMessage(Message msg) {
			
			//处理从从线程发送过来的消息
			
			switch (msg.what) {
			case Task.TASK_TEST:
				if(getActivityByName(Task.ACTIVITY_MINI)!=null)
					getActivityByName(Task.ACTIVITY_MINI).refresh(msg.what,msg.obj,null);
				break;
/****************************主文件解析******************************************************/	
			case Task.TASK_RESOLVE_FAIL:
				if(getActivityByName(Task.ACTIVITY_SPLASH)!=null)
					getActivityByName(Task.ACTIVITY_SPLASH).refresh(msg.what,msg.obj,null);
				break;
				
			case Task.TASK_REDOWNLOADXML:
				if(getActivityByName(Task.ACTIVITY_USERGROUP)!=null)
					getActivityByName(Task.ACTIVITY_USERGROUP).refresh(msg.what,msg.obj,null);
				break;
		    //更新天气设置	
			case Task.TASK_CITYSETTING:
				if(getActivityByName(Task.ACTIVITY_MINI)!=null)
					getActivityByName(Task.ACTIVITY_MINI).refresh(msg.what,msg.obj,null);
				break;
			case Task.TASK_FEEKBACK:
				if(getActivityByName(Task.ACTIVITY_FEEKBACK)!=null)
					getActivityByName(Task.ACTIVITY_FEEKBACK).refresh(msg.what,msg.obj);
				break;
		//分享微薄
			case Task.TASK_SHAREDWEIBO:
				if(getActivityByName(Task.ACTIVITY_SHAREDWEIBO)!=null)
					getActivityByName(Task.ACTIVITY_SHAREDWEIBO).refresh(msg.what,msg.obj,msg.arg1);
				break;
				//登录新浪微薄
			case Task.TASK_LOGINWEIBO:
				if(getActivityByName(Task.ACTIVITY_LOGINWEIBO)!=null)
					getActivityByName(Task.ACTIVITY_LOGINWEIBO).refresh(msg.what,msg.obj,msg.arg1);
				break;
		case Task.TASK_RESOLVE:
			if(getActivityByName(Task.ACTIVITY_SPLASH)!=null)
				getActivityByName(Task.ACTIVITY_SPLASH).refresh(msg.what, msg.obj,null);
			break;
		case Task.TASK_ADPATH:
			if(getActivityByName(Task.ACTIVITY_MINI)!=null)
				getActivityByName(Task.ACTIVITY_MINI).refresh(msg.what,msg.obj,null);
			break;
		case Task.TASK_DOWNLOAD:
			if(getActivityByName(Task.ACTIVITY_SPLASH)!=null)
				getActivityByName(Task.ACTIVITY_SPLASH).refresh(msg.what, msg.obj,null);
			break;
			
			//解析类别标签
		case Task.TASK_CATEPRO:
			if(getActivityByName(Task.ACTIVITY_MINI)!=null)
				getActivityByName(Task.ACTIVITY_MINI).refresh(msg.what,msg.obj,null);
			break;
		case Task.TASK_UPDATE:
			if(getActivityByName(Task.ACTIVITY_MINI)!=null)
				getActivityByName(Task.ACTIVITY_MINI).refresh(msg.what,msg.obj,null);
			break;
/******************************结束主文件解析********************************************************/	
			default:
			break;
			}

		}
	};
	
	
	/**
	 * No binding is offered; callers use the static methods.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}
 
	//按类名查找已注册的Activity，返回第一个匹配项
	public static BaseActivity getActivityByName(String activityname)
	{
		// Matching is by simple class name, so with two instances of one class the
		// earlier-registered one always receives the results.
		for (BaseActivity activity:mActivities) {
			if (activity.getClass().getSimpleName().equals(activityname))
				return activity;
		}
		
		return null;
	}
	
	public static void addActivity(BaseActivity activity)
	{
		mActivities.add(activity);
	}
	
	public static void removeActivity(BaseActivity activity)
	{
		mActivities.remove(activity);
	}
	
	
	public static void addTask(Task task,Context context)
	{
		mTasks.add(task);
		DoRunable doRunable=new DoRunable(context, mHandler, task);
		// Each call starts a separate thread, so tasks run concurrently rather than one after
		// another.
		new Thread(doRunable).start();
	}
	
    public void removeTask(Task task)
    {
    	mTasks.remove(task);
    }

}
