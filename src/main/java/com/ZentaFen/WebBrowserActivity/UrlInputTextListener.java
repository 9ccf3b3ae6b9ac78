/*
 * Watches the URL field and, on each text change, picks a suggestion mode for the InputAdapter,
 * then sets the adapter on the result list again. Only onTextChanged does any work. It also
 * switches the open button's label between two strings while the URL input view is visible.
 */
package com.ZentaFen.WebBrowserActivity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ZentaFen.MainView.PopView.InputAdapter;
import com.ZentaFen.MainView.PopView.InputLayout;
import com.ZentaFen.R;

/**
 * 动态匹配输入内容触发事件
 *
 */
public class UrlInputTextListener implements TextWatcher{
	
	private InputAdapter autoAdapter;
	private ListView url_res;
	private EditText url_input;
	private InputLayout inputLayout;

	public UrlInputTextListener(InputAdapter autoAdapter,ListView url_res,EditText url_input,InputLayout inputLayout){
		this.autoAdapter = autoAdapter;
		this.url_res = url_res;
		this.url_input = url_input;
		this.inputLayout = inputLayout;
	}
	
	@Override
	public void afterTextChanged(Editable inputStr) {}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count,int after) {}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		// Reads the field directly instead of using the text parameter, so the check sees its full
		// current content.
		String inputStr = url_input.getText().toString();
		if(inputStr!=null && !"".equals(inputStr)){
			// Chooses the mode by suffix: ".com" gives 2, ".cn" or ".net" gives 3, and any other
			// non-empty text gives 1 with the text as filter. For example, "abc.net" selects 3.
			if(inputStr.endsWith(".com")){
				autoAdapter.setDATA_TYPE(2,null);						
			}else if(inputStr.endsWith(".cn") || inputStr.endsWith(".net")){
				autoAdapter.setDATA_TYPE(3,null);
			}else {
				autoAdapter.setDATA_TYPE(1,inputStr);				
			}
			
			
			if(inputLayout.url_input_view.getVisibility()==View.VISIBLE){
				inputLayout.open_url_btn.setText(R.string.open_url_btn1);
			}
		}else {
			if(inputLayout.url_input_view.getVisibility()==View.VISIBLE){
				inputLayout.open_url_btn.setText(R.string.open_url_btn2);
			}
			// Empty input selects mode 0.
			autoAdapter.setDATA_TYPE(0,null);
		}
		// Setting the adapter on every change makes the list rebind to the newly chosen mode.
		url_res.setAdapter(autoAdapter);
	}
}
