/*
 * Reads an input field and returns the cleaned text, marking the field with an error when the text
 * is empty or, for an address, fails Patterns.WEB_URL.
 */
package com.MireZo.Util;

import android.util.Patterns;
import android.widget.EditText;

/**
 * 检查输入框中的名称或网址
 */
public class WebAddress {

	/**
	 * @param field 输入框
	 * @param isUrl true 时按网址检查：去掉空格，没有协议时加 http://；false 时返回去掉首尾空格的名称
	 * @param emptyMessage 内容为空时在输入框上的提示
	 * @param badUrlMessage 不是网址时在输入框上的提示
	 * @return 要保存的文字
	 */
	public static String testUrl(EditText field, boolean isUrl, String emptyMessage, String badUrlMessage) {
		String text = field.getText().toString();
		// Addresses lose every space, while names lose only the outer ones.
		text = isUrl ? text.replace(" ", "") : text.trim();
		if (text.length() == 0) {
			field.setError(emptyMessage);
			// The empty text is still returned, and the field's error is the only sign.
			return text;
		}
		if (!isUrl) {
			return text;
		}
		if (!Patterns.WEB_URL.matcher(text).matches()) {
			field.setError(badUrlMessage);
		}
		return text.contains("://") ? text : "http://" + text;
	}
}
