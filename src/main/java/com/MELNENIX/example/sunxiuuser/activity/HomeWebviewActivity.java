/*
 * Shows one of three fixed web pages in a WebView, chosen by the "position" extra sent from the
 * home banner. JavaScript is enabled, and a JavaScriptService bridge is exposed to the page under
 * the name "pmrd". The WebView is destroyed in onDestroy.
 */
package com.MELNENIX.example.sunxiuuser.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.MELNENIX.example.sunxiuuser.BaseActivity;
import com.MELNENIX.example.sunxiuuser.R;
import com.MELNENIX.example.sunxiuuser.service.JavaScriptService;

public class HomeWebviewActivity extends BaseActivity {

	private WebView mWebView;
	private Context mContext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_web);

		mWebView = (WebView) findViewById(R.id.webview_homeWeb);
		WebSettings webSettings = mWebView.getSettings();
		// 允许使用javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小

		webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

		// The bridge is registered before loadUrl because a WebView applies added interfaces from
		// the next page load onward.
		mWebView.addJavascriptInterface( new JavaScriptService(mContext), "pmrd");

		// The activity must be started with extras, as HomeActivity does. If the "position" key is
		// missing, getInt returns 0 and the first page loads.
		int position = getIntent().getExtras().getInt("position");
		Log.d(TAG, "onCreate() returned: " + position);
		// Any position other than 0, 1 or 2 matches no case, so nothing is loaded.
		switch (position) {
			case 0:
				mWebView.loadUrl("https://uat.repair-app.example/welcome/carouselFigureDetailsTwo");
				break;
			case 1:
				mWebView.loadUrl("https://uat.repair-app.example/welcome/carouselFigureDetails");
				break;
			case 2:
				mWebView.loadUrl("https://uat.repair-app.example/welcome/carouselFigureDetailsThree");
				break;
		}
	}

	public void goback(View view){
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWebView.destroy();
	}
}
