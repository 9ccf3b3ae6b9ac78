package com.ZentaFen.FeekBackActivity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ZentaFen.AppActivity.BaseActivity;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.ChangeSkinActivity.SkinManager;
import com.ZentaFen.R;
import com.ZentaFen.TaskRunnable.Task;
import com.MireZo.Util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Feedback screen: sends the rating, email and text as one string through TASK_FEEKBACK, and
 * handles the reply in refresh().
 */
public class FeekBackActivity extends BaseActivity implements OnClickListener{
	private EditText feedbackContent;	//评论内容
	private TextView sumit;				//提交评论按钮
	private TextView back;				//返回按钮
	private RatingBar bar;				//星光评分
	private EditText email;				//邮箱地址
	private ProgressDialog pd;
	MiniBrowser miniBrowser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedbackcontent);
		miniBrowser = new MiniBrowser();
		
		init();
	}

	@Override
	protected void onResume(){
		super.onResume();
	}
	
	/**
	 * 按钮监听和响应
	 */
	@Override
	public void onClick(View v) 
	{
		if(v==sumit)
		{
        	if(feedbackContent.getText().toString().trim().length()==0)
        	{
        		showToast("评论不能为空");
        	}   
        	else if(StringUtils.checkSpecialStr(feedbackContent.getText().toString().trim()))
        	{
        		
        		showToast("请检查是否有非法字符！");
        	}
        	else
        	{
        		try {
        			String content = new String((bar.getRating()+"-"+email.getText()+"-"+feedbackContent.getText()).getBytes(),"UTF-8");

        			if(content == null || "".equals(content.trim())){
        				showToast("请检查是否输入内容或内容长度是否大于200！");
        			}else{
        	        	System.out.println("00000"+content);
        		    	// The dialog stays up until refresh() receives the TASK_FEEKBACK reply.
        		    	// This is the only place it is dismissed.
        		    	pd.show();

    		        	HashMap<Object,Object> tmp = new HashMap<Object,Object>();
    					// Only the content is URL-encoded, so spaces, '&' or '=' in the user's
    					// text cannot break the query string.
    					String reproturl = getString(R.string.suggestionPath) + "?identityid="+ identity_id
    					+ "&os=1"
    					+ "&platform=" + platform
    					+ "&version="+ version
    					+ "&content="+ URLEncoder.encode(content,"UTF-8") 
    					+ "&imei=" + android_id 
    					+ "&staff="+ staff
    					+ "&channel="+ channel
    					+ "&model="+ model;
    					tmp.put("feekback", reproturl);
    					// The id must match the case in refresh(). The URL goes in under the
    					// key "feekback".
    					addTask(new Task(Task.TASK_FEEKBACK,tmp));
        			}


				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					showToast("请检查是否有非法字符！");
				}
 
        	}
		}
			
		else if(v==back)
		{
			finish();
		}

	}


	/**
	 * 界面初始化
	 */
	@Override
	public void init() 
	{
		//按钮的初始化
		feedbackContent=(EditText)findViewById(R.id.edittextviewoffeedback);
		sumit=(TextView)findViewById(R.id.sumbitoffeedback);
		back=(TextView)findViewById(R.id.backoffeedback);
		bar = (RatingBar) findViewById(R.id.rating);
		email = (EditText) findViewById(R.id.email);
		
		//等待窗口初始化
		pd = new ProgressDialog(FeekBackActivity.this);
		pd.setMessage("数据提交中,请稍候...");
		
		//按钮的监听
		sumit.setOnClickListener(FeekBackActivity.this);
		back.setOnClickListener(FeekBackActivity.this);
		
		//按钮的皮肤
		sumit.setBackgroundDrawable(SkinManager.getSkin().getBtn());
		back.setBackgroundDrawable(SkinManager.getSkin().getBtn());
		findViewById(R.id.top_layout).setBackgroundResource(SkinManager.getSkin().top_bg);
	}
	
	/**
	 * 数据响应
	 */
	@Override
	public void refresh(Object... responses) {
		// responses[0] is the task id. For TASK_FEEKBACK, responses[1] is a status string:
		// "success", "-1" for a timeout, or anything else for a failure.
		switch((Integer)responses[0])
		{
		case Task.TASK_FEEKBACK:
			pd.dismiss();
			if("success".equals(responses[1]))
			{
				showToast("反馈成功!");
				
				// Closes only on success, so the user can resubmit after a timeout or failure.
				finish();
			}else if("-1".equals(responses[1])){
				showToast("网络链接超时，请检查网络");
			}
			else
				showToast("反馈失败!");
					
			break;
		}
	}
}
