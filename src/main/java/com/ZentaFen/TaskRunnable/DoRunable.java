/*
 * Executes one Task on a worker thread, choosing the work by task ID: weather update, feedback
 * report, Weibo posting or login, XML download and parsing, usage report or version check. Each
 * branch reads its inputs from the task's parameter map by fixed string keys and replies through
 * sendMsg. sendMsg posts a Message to the handler given at construction, with what set to a task
 * ID, obj to the result and arg1 to a status flag. Results go out only when non-null, and
 * TASK_REPORT and unmatched IDs post nothing.
 */
package com.ZentaFen.TaskRunnable;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ZentaFen.AppActivity.BaseActivity;
import com.ZentaFen.R;
import com.ZentaFen.SharedWeiboActivity.WeiboDialog;
import com.MireZo.Model.City;
import com.MireZo.Util.AccessTokenUtils;
import com.MireZo.Util.NetEngine;
import com.MireZo.Util.PullUtils;
import com.MireZo.Util.WebSetUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

import weibo4android.Status;
import weibo4android.User;
import weibo4android.Weibo;
import weibo4android.WeiboException;
import weibo4android.http.AccessToken;
import weibo4android.http.RequestToken;

/**
 * 任务处理的Runablie
 * 
 *
 */
public class DoRunable implements Runnable {

	private Task task;
	private Handler mHandler;
	private Context mContext;
	@SuppressWarnings("unused")
	private String vecode;
	
	/**
	 * TaskService passes its single static handler here, so every runnable's results end up in
	 * that handler's handleMessage.
	 */
	public DoRunable(Context context,Handler mHandler,Task task)
	{
	   this.task=task;
       this.mHandler=mHandler;
       this.mContext=context;
	}
	
	@SuppressWarnings("deprecation")
	public void run() {
		switch (task.getTaskID()) {
		case Task.TASK_TEST:
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Test branch: waits three seconds, then echoes the "kkk" parameter, e.g. a value of 5
			// yields "hashs  = 5".
			sendMsg(task.getTaskID(),"hashs  = "+task.getTaskparam().get("kkk"),0);
			break; 
			
		case Task.TASK_CITYSETTING:
			City city=(City)task.getTaskparam().get("city");
			sendMsg(Task.TASK_CITYSETTING,WebSetUtils.updateWeather(mContext, city),0);
			break;	
			
		case Task.TASK_FEEKBACK:
			String feekback=(String)task.getTaskparam().get("feekback");
			sendMsg(Task.TASK_FEEKBACK,NetEngine.reportUrl(mContext,"反馈",feekback),0);
			break;	
			
			//发送微薄
		case Task.TASK_SHAREDWEIBO:
			// The consumer key and secret are set before the Weibo client is constructed, so the
			// client is created with them in place.
			System.setProperty("weibo4j.oauth.consumerKey", Weibo.CONSUMER_KEY);  
			System.setProperty("weibo4j.oauth.consumerSecret", Weibo.CONSUMER_SECRET); 
			try {
				//取出access token 
				
				AccessToken accessToken=(AccessToken) task.getTaskparam().get("accessToken");
				Log.i("time", "accessToken=" + accessToken.getClass().getSimpleName());
				String blogcontent =(String) task.getTaskparam().get("blogcontent");
				Integer count=(Integer) task.getTaskparam().get("count");
				File picfile=(File) task.getTaskparam().get("picfile");
				Weibo weibo=new Weibo();
				if(accessToken!=null){
					weibo.setToken(accessToken.getToken(),accessToken.getTokenSecret());
				    weibo.setHttpConnectionTimeout(15000);
				    Status status;
				    // An existing picture file is posted with the text; otherwise the status is
				    // text only.
				    if(picfile!=null&&picfile.exists())
				    {
				    	status= weibo.uploadStatus(blogcontent, picfile);
				    }
				    else 
				    	status=weibo.updateStatus(blogcontent);
					// A returned status without a creation time counts as a failed post and is
					// reported as false; otherwise true is sent.
					if(status.getCreatedAt()==null){
						sendMsg(Task.TASK_SHAREDWEIBO,false,0);
						return ;
					}
					else{
						sendMsg(Task.TASK_SHAREDWEIBO,true,0);
						// The picture is deleted only after a successful post and only when count
						// is 0, so a caller passing a nonzero count keeps the file.
						if(count==0&&picfile!=null&&picfile.exists())
							picfile.delete();//删除临时图片
					}
				}
			} catch (Exception e) {
				// Any exception from the casts or network calls is reported the same way as a
				// failed post, as false.
				sendMsg(Task.TASK_SHAREDWEIBO,false,0);
				e.printStackTrace();
			}
			break;
			
			//迷你浏览器中登录新浪微博，并关注客户端的微薄
		case Task.TASK_LOGINWEIBO:
			try {
				System.setProperty("weibo4j.oauth.consumerKey", Weibo.CONSUMER_KEY);  
			    System.setProperty("weibo4j.oauth.consumerSecret", Weibo.CONSUMER_SECRET);
			    Weibo weibo=new Weibo();
				String username=(String) task.getTaskparam().get("username");
				String password=(String) task.getTaskparam().get("password");
				Log.i("weibo", "username="+username);
				// Login runs only when no access token is stored; with one saved, this branch does
				// nothing and sends no message.
				if(AccessTokenUtils.readAccessToken(mContext)==null)
				{
					RequestToken rt = weibo.getOAuthRequestToken();
					String weibo_url = rt.getAuthorizationURL(username, password);
					
					// The authorization URL carries the username and password, and its JSON reply
					// supplies the oauth_verifier that is exchanged for an access token, saved
					// before use so later logins skip this path.
					vecode = weibo.http.get(weibo_url).asJSONObject().getString("oauth_verifier");
					AccessToken at = rt.getAccessToken(vecode);
					AccessTokenUtils.savaAccessToken(mContext,at);
					
					weibo.setToken(at.getToken(), at.getTokenSecret());
					User u=weibo.verifyCredentials();
					sendMsg(Task.TASK_LOGINWEIBO,u,0);
					
					// Following runs only if the dialog checkbox is ticked and the verified user
					// does not already follow the weiboid account, and happens after the success
					// message is sent.
					if(WeiboDialog.addguanzhucheckbox.isChecked())
					  if(!weibo.existsFriendship(String.valueOf(u.getId()), mContext.getString(R.string.weiboid)))
						  weibo.createFriendshipByUserid(mContext.getString(R.string.weiboid));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Failures go out with arg1 2: the Weibo HTTP status code as text for
				// WeiboException, e.g. "403", otherwise "dl".
				String errorcode="dl";
				if(e instanceof WeiboException)
					errorcode=String.valueOf(((WeiboException)e).getStatusCode());
				sendMsg(Task.TASK_LOGINWEIBO,errorcode,2);
			}
			break;
			
			//重新下载并解析xml
		case Task.TASK_REDOWNLOADXML:
			String xml=(String) task.getTaskparam().get("xmlpath");
			HashMap<String, Object> obj=NetEngine.reDownloadXml(mContext, BaseActivity.main_xml, xml);
			sendMsg(Task.TASK_REDOWNLOADXML, obj,0);
			break;
			
			//解析xml文件
		case Task.TASK_RESOLVE:
			String savepath=(String)task.getTaskparam().get("savepath");
			try {
 				InputStream inputStream=new FileInputStream(new File(savepath));
				sendMsg(Task.TASK_RESOLVE,PullUtils.getInstance().fetchInfo(inputStream),0);
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse failure, including a missing file, is reported as TASK_RESOLVE_FAIL
				// with an empty string, which is non-null so sendMsg delivers it.
				sendMsg(Task.TASK_RESOLVE_FAIL,"",0);
			}
			
			break;
			
			//***下载主文件xml的任务
		case Task.TASK_DOWNLOAD:
			String url=(String)task.getTaskparam().get("xmlpath");
			String result=NetEngine.downloadXml(mContext, BaseActivity.main_xml, url);
			// A null download result becomes TASK_RESOLVE_FAIL instead of being dropped by
			// sendMsg.
			if(result==null)
				sendMsg(Task.TASK_RESOLVE_FAIL,"",0);
			else
				sendMsg(task.getTaskID(),result,0);
			break;

		case Task.TASK_REPORT:
			String reportName=(String)task.getTaskparam().get("reportName");
			String reportUrl=(String)task.getTaskparam().get("reportUrl");
			// The report result only goes to standard output; no message is posted.
			System.out.println(reportName+"----> "+NetEngine.reportUrl(mContext, reportName, reportUrl));
			break;
		case Task.TASK_UPDATE:
			String vpath=((String)task.getTaskparam().get("vpath"));
			String packname=(String)task.getTaskparam().get("packname");
			
			sendMsg(Task.TASK_UPDATE,NetEngine.updateVersion(mContext,vpath,packname),0);
			break;
			
		default:
			break;
		}
	}
	 
	
	/**
	 * Null results are dropped entirely, so a helper returning null leaves the receiver with no
	 * reply at all.
	 */
	public synchronized void sendMsg(int taskID,Object result,int arg1)
	{
		if (result!=null) {
			Message msg=new Message();
			msg.what=taskID;
			msg.obj=result;
			msg.arg1=arg1;
			mHandler.sendMessage(msg);
		} 
		
	}
	
}
