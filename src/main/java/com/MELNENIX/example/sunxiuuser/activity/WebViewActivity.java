/*
 * Shows a web page whose address and title arrive as Intent extras. onCreate reads them and hands
 * the address to setWebView, which turns on JavaScript and overview mode before loading.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.MELNENIX.example.sunxiuuser.AymActivity;
import com.MELNENIX.example.sunxiuuser.R;

import net.tsz.afinal.annotation.view.ViewInject;

/*
 * 显示网页的Webview
 */
public class WebViewActivity extends AymActivity {

	@ViewInject(id=R.id.webview_activity)
	private WebView wb_activity;
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		Intent intent=getIntent();
		// Callers must put the address under "msg1" and the title under "msg2"; the address is
		// also kept in the url field.
		url=intent.getStringExtra("msg1");
		String title=intent.getStringExtra("msg2");
		initActivityTitle(title, true);
		setWebView(url);
		
	}
	/**
	 * Public, so a caller can reuse the same WebView to load another address; the settings are
	 * applied before loadUrl, so the first page already gets them.
	 */
	public void setWebView(String url)
	{
		wb_activity.getSettings().setJavaScriptEnabled(true);
		WebSettings webSettings = wb_activity.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		wb_activity.loadUrl(url);
	}
}
