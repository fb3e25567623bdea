package com.MELNENIX.example.sunxiuuser.service;

import android.content.Context;

/**
 * The object the home web pages reach as "pmrd" (WebView.addJavascriptInterface).
 */
public class JavaScriptService {

	private Context context;

	public JavaScriptService(Context context) {
		this.context = context;
	}
}
