/*
 * Holds process-wide state. onCreate initialises ActUtil and the image loader, and creates the two
 * BitmapUtils that BaseActivity hands to every screen. Three fields hold the live MainActivity,
 * OrderDetailActivity and WaitorderReceivingActivity set through the setters, or null when none is
 * registered. login replays stored credentials against the login method, saves the returned
 * session and address fields, and restarts MainActivity in a fresh task; addShare opens the system
 * share chooser.
 */
package com.MELNENIX.example.sunxiuuser;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.MELNENIX.example.sunxiuuser.activity.OrderDetailActivity;
import com.MELNENIX.example.sunxiuuser.activity.WaitorderReceivingActivity;
import com.MELNENIX.example.sunxiuuser.util.ActUtil;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.MELNENIX.example.sunxiuuser.util.getdata.GetDataConfing;
import com.MELNENIX.example.sunxiuuser.util.getdata.HttpSender;
import com.MELNENIX.example.sunxiuuser.util.getdata.MyOnHttpResListener;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;

import striveen.util.used.json.JsonMap;
import striveen.util.used.json.JsonParseHelper;

/**
 * 应用：图片加载初始化，记住推送要刷新的界面，重新登录和分享
 */
public class MyApplication extends Application {

	// 推送时要刷新的界面，不在时为 null
	private MainActivity main;
	private OrderDetailActivity orderDetail;
	private WaitorderReceivingActivity waitorderreceiving;

	private BitmapUtils bitmapUtils;
	// 头像
	private BitmapUtils bitmapUtilsAvatar;

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity, so ActUtil is ready when
		// BaseActivity.onCreate registers screens.
		ActUtil.getInstance().init(this);
		// 图片也按 app.server 的设置下载
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new BaseImageDownloader(this) {
					@Override
					protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
						// Every image URL passes through HttpSender.getRealUrl before the
						// connection is opened.
						return super.createConnection(HttpSender.getRealUrl(url), extra);
					}
				}).build());
		// Separate instances: screens get the first through getBitmapUtils and the avatar one
		// through getBitmapUtilsAvatar.
		bitmapUtils = new BitmapUtils(this);
		bitmapUtilsAvatar = new BitmapUtils(this);
	}

	public MainActivity getMain() {
		return main;
	}

	public void setMain(MainActivity main) {
		this.main = main;
	}

	public OrderDetailActivity getOrderDetail() {
		return orderDetail;
	}

	public void setOrderDetail(OrderDetailActivity orderDetail) {
		this.orderDetail = orderDetail;
	}

	public WaitorderReceivingActivity getWaitorderreceiving() {
		return waitorderreceiving;
	}

	public void setWaitorderreceiving(WaitorderReceivingActivity waitorderreceiving) {
		this.waitorderreceiving = waitorderreceiving;
	}

	public BitmapUtils getBitmapUtils() {
		return bitmapUtils;
	}

	public BitmapUtils getBitmapUtilsAvatar() {
		return bitmapUtilsAvatar;
	}

	/**
	 * 用保存的用户名和密码重新登录（注册、找回密码之后），成功后进入主界面
	 */
	public void login() {
		// Final so the listener can save these same values after success.
		final String username = SunXiuUtils.getUserName(this);
		final String pwd = SunXiuUtils.getUserPwd(this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", username);
		map.put("pwd", pwd);
		HttpSender sender = new HttpSender(GetDataConfing.method_login, "登录", map, new MyOnHttpResListener(this) {

			@Override
			public void doSuccess(String data, String name, String info, int status, ResponseInfo<String> arg0) {
				// 与登录界面保存的一样
				JsonMap<String, Object> dataMap = JsonParseHelper.getJsonMap(data);
				// Session and address fields come from the response, while mobile, user name and
				// password are saved from the local values that were sent.
				SunXiuUtils.saveUid(MyApplication.this, dataMap.getStringNoNull("uid"));
				SunXiuUtils.saveUserToken(MyApplication.this, dataMap.getStringNoNull("token"));
				SunXiuUtils.saveAddress(MyApplication.this, dataMap.getStringNoNull("address"));
				SunXiuUtils.saveAddressId(MyApplication.this, dataMap.getStringNoNull("addressid"));
				SunXiuUtils.saveAddressName(MyApplication.this, dataMap.getStringNoNull("name"));
				SunXiuUtils.saveMobile(MyApplication.this, username);
				SunXiuUtils.saveUserName(MyApplication.this, username);
				SunXiuUtils.saveUserPwd(MyApplication.this, pwd);
				// 注册、找回密码的界面不再留在后面
				Intent intent = new Intent(MyApplication.this, MainActivity.class);
				// NEW_TASK is needed to start an activity from an Application context, and
				// CLEAR_TASK finishes every activity already in the task, so MainActivity starts
				// alone.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		});
		sender.send();
		// Given the top activity from ActUtil as context, since the Application itself is not an
		// activity.
		sender.setContext(ActUtil.getInstance().getTopActivity());
	}

	/**
	 * 用系统分享推荐本应用
	 */
	public void addShare(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, "家里东西坏了？用" + getString(R.string.app_name) + "，师傅上门维修，推荐你也试试！");
		// createChooser shows the picker each time instead of using a saved default app.
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
