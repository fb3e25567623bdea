/*
 * Keeps the logged-in user's details as strings in one private SharedPreferences file, with a
 * save/get pair for each key constant. It also has helpers for network state, timestamps counted
 * in seconds, and shrinking a picture before upload. Every getter reads through the private get,
 * so a key that was never saved comes back as an empty string. clear wipes the whole file at once.
 * The date helpers return "" and scal returns the original file when their input cannot be used.
 */
package com.MELNENIX.example.sunxiuuser.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 登录信息的保存读取，以及时间、图片等小工具
 */
public class SunXiuUtils {

	/**
	 * All keys below share this one file, so clear also removes the address, the balance and the
	 * saved name and password.
	 */
	private static final String SP_NAME = "sunxiu_user";

	private static final String KEY_UID = "uid";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_MOBILE = "mobile";
	private static final String KEY_ADDRESS = "address";
	private static final String KEY_ADDRESS_ID = "addressid";
	private static final String KEY_ADDRESS_NAME = "addressname";
	private static final String KEY_USER_NAME = "username";
	private static final String KEY_USER_PWD = "userpwd";
	private static final String KEY_WALLT_BALANCE = "walltbalance";

	// 上传图片压缩后的最长边
	private static final int MAX_SIDE = 1280;

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	private static void save(Context context, String key, String value) {
		// apply updates the in-memory copy at once, so a get right after sees the new value; the
		// disk write happens later and reports no failure.
		getSp(context).edit().putString(key, value).apply();
	}

	private static String get(Context context, String key) {
		// A missing key yields "", so callers test for emptiness; for example getUid returns ""
		// until saveUid has run.
		return getSp(context).getString(key, "");
	}

	public static void saveUid(Context context, String uid) {
		save(context, KEY_UID, uid);
	}

	public static String getUid(Context context) {
		return get(context, KEY_UID);
	}

	public static void saveUserToken(Context context, String token) {
		save(context, KEY_TOKEN, token);
	}

	public static String getUserToken(Context context) {
		return get(context, KEY_TOKEN);
	}

	public static void saveMobile(Context context, String mobile) {
		save(context, KEY_MOBILE, mobile);
	}

	public static String getMobile(Context context) {
		return get(context, KEY_MOBILE);
	}

	// 默认地址
	public static void saveAddress(Context context, String address) {
		save(context, KEY_ADDRESS, address);
	}

	public static String getAddress(Context context) {
		return get(context, KEY_ADDRESS);
	}

	// 默认地址id
	public static void saveAddressId(Context context, String addressId) {
		save(context, KEY_ADDRESS_ID, addressId);
	}

	public static String getAddressId(Context context) {
		return get(context, KEY_ADDRESS_ID);
	}

	// 默认地址的联系人
	public static void saveAddressName(Context context, String name) {
		save(context, KEY_ADDRESS_NAME, name);
	}

	public static String getAddressName(Context context) {
		return get(context, KEY_ADDRESS_NAME);
	}

	public static void saveUserName(Context context, String userName) {
		save(context, KEY_USER_NAME, userName);
	}

	public static String getUserName(Context context) {
		return get(context, KEY_USER_NAME);
	}

	public static void saveUserPwd(Context context, String pwd) {
		save(context, KEY_USER_PWD, pwd);
	}

	public static String getUserPwd(Context context) {
		return get(context, KEY_USER_PWD);
	}

	// 钱包余额
	public static void saveWalltBalance(Context context, String balance) {
		save(context, KEY_WALLT_BALANCE, balance);
	}

	public static String getWalltBalance(Context context) {
		return get(context, KEY_WALLT_BALANCE);
	}

	/**
	 * 清除保存的登录信息
	 */
	public static void clear(Context context) {
		// Removes every key in the file, not only uid and token.
		getSp(context).edit().clear().apply();
	}

	/**
	 * 是否有网络连接
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null ConnectivityManager is treated the same as having no active network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 时间戳（秒）转为日期文字，不是数字时返回 ""
	 */
	public static String timeStamp2Date(String seconds, String format) {
		if (StringUtil.isBlank(seconds))
			return "";
		try {
			// The input is trimmed before parsing, so " 90 " still parses. 90 becomes 90000 ms, a
			// minute and a half after the epoch, formatted in the device's default time zone.
			long time = Long.parseLong(seconds.trim());
			return new SimpleDateFormat(format).format(new Date(time * 1000));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/**
	 * 日期文字转为时间戳（秒），解析不了时返回 ""
	 */
	public static String date2TimeStamp(String date, String format) {
		try {
			// Integer division drops the milliseconds, so "…:05" and "…:05.999" both give the same
			// second count.
			return String.valueOf(new SimpleDateFormat(format).parse(date).getTime() / 1000);
		} catch (ParseException e) {
			return "";
		}
	}

	/**
	 * 把图片压缩成较小的 jpg 再上传，读不出图片时返回原文件
	 */
	public static File scal(String path) {
		File file = new File(path);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The bounds-only decode fills outWidth and outHeight without allocating pixels. When the
		// longest side is not positive, the loop below never runs and sample stays 1.
		int side = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// sample doubles until the longest side fits. For 4000 px: 4000/1 and 4000/2 are over
		// 1280, and 4000/4 = 1000 is not, so sample is 4.
		while (side / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// An undecodable file gives a null bitmap, so the original file goes up unchanged.
		if (bitmap == null)
			return file;
		// java.io.tmpdir 在 Android 上就是 app 的缓存目录
		FileOutputStream fos = null;
		try {
			// Each call makes a new uniquely named file that is never deleted here; the caller
			// owns it.
			File out = File.createTempFile("upload_", ".jpg", new File(System.getProperty("java.io.tmpdir")));
			fos = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			return out;
		} catch (IOException e) {
			e.printStackTrace();
			return file;
		} finally {
			// Recycling in finally frees the pixels on both the success and the error path, after
			// the return value has already been chosen.
			bitmap.recycle();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
