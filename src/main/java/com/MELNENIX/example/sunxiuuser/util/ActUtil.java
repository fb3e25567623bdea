/*
 * Process-wide singleton that keeps activities in the order they register, so the last entry is
 * the newest. It provides the current top activity as a Context and can finish one class of
 * activity, or every tracked one before opening login as a new task. init must run first, because
 * getTopActivity and login fall back on the application context it stores.
 */
package com.MELNENIX.example.sunxiuuser.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.MELNENIX.example.sunxiuuser.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活的界面
 */
public class ActUtil {

	private static ActUtil instance;

	private List<Activity> activities = new ArrayList<Activity>();

	private Context appContext;

	private ActUtil() {
	}

	public static synchronized ActUtil getInstance() {
		if (instance == null) {
			instance = new ActUtil();
		}
		return instance;
	}

	/**
	 * 应用启动时调用，新进程里还没有界面
	 */
	public void init(Context context) {
		appContext = context.getApplicationContext();
		activities.clear();
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 最上层的界面，没有时返回 application
	 */
	public Context getTopActivity() {
		// Walks from newest to oldest and skips activities that are already finishing.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (!activities.get(i).isFinishing())
				return activities.get(i);
		}
		return appContext;
	}

	/**
	 * 关闭某一类的界面
	 */
	public void killActivity(Class<?> cls) {
		// Iterates over a copy so removing from activities inside the loop does not throw
		// ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass().equals(cls)) {
				activity.finish();
				activities.remove(activity);
			}
		}
	}

	/**
	 * 账号在别处登录：清除登录信息，关闭所有界面，回到登录界面
	 */
	public void login() {
		SunXiuUtils.clear(appContext);
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
		Intent intent = new Intent(appContext, LoginActivity.class);
		// NEW_TASK is required because the application context, not an activity, starts the login
		// screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(intent);
	}
}
