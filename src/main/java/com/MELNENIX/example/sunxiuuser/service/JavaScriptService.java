package com.MELNENIX.example.sunxiuuser.service;

import android.content.Context;

/**
 * The object the home web pages reach as "pmrd" (WebView.addJavascriptInterface); it offers them no methods.
 */
public class JavaScriptService {

	public JavaScriptService(Context context) {
	}
}
