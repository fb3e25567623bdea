/*
 * Base callback for network requests that leaves success handling to subclasses and turns failures
 * into toasts. A 502 status sends the user back to login. Other failures show the server's
 * message, or a generic server error when there is none. Local errors tell a dropped connection
 * apart from a server fault.
 */
package com.MELNENIX.example.sunxiuuser.util.getdata;

import android.content.Context;
import android.widget.Toast;

import com.MELNENIX.example.sunxiuuser.util.ActUtil;
import com.MELNENIX.example.sunxiuuser.util.SunXiuUtils;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class MyOnHttpResListener implements OnHttpResListener {

	/**
	 * Used only by localError, for the network check and the no-network toast; doFailure toasts on
	 * the top activity instead.
	 */
	private Context context;

	public MyOnHttpResListener(Context context) {
		this.context = context;
	}

	@Override
	public abstract void doSuccess(String data, String methodName, String msg, int status, ResponseInfo<String> response);

	/**
	 * 获取url链接失败时的回调
	 */
	@Override
	public void doFailure(String url, String methodName, String msg, int status, ResponseInfo<String> response) {
		if (status == 502) {
			// 如果服务器返回多端登陆，则回到登陆界面
			Toast.makeText(ActUtil.getInstance().getTopActivity(), "你的账号在其他地方登陆,请修改密码", Toast.LENGTH_LONG).show();
			ActUtil.getInstance().login();
		} else {
			// When msg is null, methodName is dereferenced, so callers must pass a non-null
			// methodName in that case.
			if (msg != null) {
				Toast.makeText(ActUtil.getInstance().getTopActivity(), msg, Toast.LENGTH_LONG).show();
			} else {
				// 移动端发送更新服务器的错误日志的接口，会导致服务器错误无限循环，因此此处设置如果是更新服务器错误日志时不通过吐司
				// 告知用户服务器异常
				if (!methodName.equals("提交错误日志")) {
					Toast.makeText(ActUtil.getInstance().getTopActivity(), "服务器异常，请稍后重试", Toast.LENGTH_LONG).show();
				}
			}
		}

	}

	/**
	 * 网络处理异常
	 */
	@Override
	public void localError(String methodName, String methodId) {
		// 通过方法返回是否有网络链接，如果没有则直接弹出吐司提示
		// 如果提示的链接错误，则直接告诉用户网络异常，提示用户检查网络
		if (!SunXiuUtils.isNetworkConnected(context)) {
			Toast.makeText(context, "网络连接异常，请检查网络！", Toast.LENGTH_SHORT).show();
		} else {// 如果不是网络异常，则吐司提示用户服务器异常请稍后重试,但是移动端发送更新服务器的错误日志的接口，会导致服务器错误无限循环，因此此处设置如果是更新服务器错误日志时不通过吐司
				// 告知用户服务器异常
			if (!methodId.equals("提交错误日志")) {
				Toast.makeText(ActUtil.getInstance().getTopActivity(), "服务器异常，请稍后重试", Toast.LENGTH_LONG).show();
			}
		}
	}

}
