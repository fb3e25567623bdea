/*
 * Shared base for the app's screens. onCreate registers the activity with ActUtil and sets up the
 * toast helper, the two app-wide BitmapUtils and the screen size; onDestroy unregisters it. Every
 * setContentView overload runs afinal view injection after the content is set, so annotated fields
 * can only be used after that call.
 */
package com.MELNENIX.example.sunxiuuser;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.MELNENIX.example.sunxiuuser.util.ActUtil;
import com.lidroid.xutils.BitmapUtils;

import net.tsz.afinal.FinalActivity;

import java.util.HashMap;

import striveen.util.used.toast.ToastUtil;

/**
 * 所有界面的基类：提示、请求参数、图片加载、屏幕尺寸，setContentView 后注入 @ViewInject 控件
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Runtime subclass name, e.g. "MainActivity" for that screen.
	 */
	protected final String TAG = getClass().getSimpleName();

	protected ToastUtil toast;
	// 请求参数
	protected HashMap<String, String> baseMap = new HashMap<String, String>();
	protected BitmapUtils bitmapUtils;
	// 头像
	protected BitmapUtils bitmapUtilsAvatar;
	protected int mScreenWidth;
	protected int mScreenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActUtil.getInstance().addActivity(this);
		toast = ToastUtil.initToast(this);
		bitmapUtils = getMyApplication().getBitmapUtils();
		bitmapUtilsAvatar = getMyApplication().getBitmapUtilsAvatar();
		// Pixel size of the display at creation time; not refreshed later, e.g. after rotation.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
	}

	@Override
	protected void onDestroy() {
		ActUtil.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		FinalActivity.initInjectedView(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		FinalActivity.initInjectedView(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		FinalActivity.initInjectedView(this);
	}

	/**
	 * The cast throws ClassCastException unless the application object is a MyApplication.
	 */
	public MyApplication getMyApplication() {
		return (MyApplication) getApplication();
	}
}
