package com.MELNENIX.example.sunxiuuser.util.getdata;

import com.lidroid.xutils.http.ResponseInfo;

/**
 * 网络请求的回调函数
 */
public interface OnHttpResListener {
	
	/**
	 * 请求成功
	 * @param data 服务器返回的data
	 * @param methodName 请求的方法name
	 * @param msg 请求成功时的提示信息
	 * @param flag 服务器状态标志
	 * @param response 服务器返回结果
	 */
	public abstract void doSuccess(String data, String methodName, String msg, int flag,ResponseInfo<String> response);
	/**
	 *  数据获取失败
	 * @param url 请求的url
	 * @param methodName 请求的方法name
	 * @param msg 请求失败时的提示信息
	 * @param flag 服务器状态标志
	 * @param response 服务器返回结果
	 */
	public abstract void doFailure(String url, String methodName, String msg, int flag,ResponseInfo<String> response);
	/**
	 * 请求异常
	 * @param methodName 请求的方法name
	 * @param methodId 请求的方法标识
	 */
	public abstract void localError(String methodName, String methodId);
}
