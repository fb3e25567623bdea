/*
 * Stores strings as UTF-8 files in one directory under the app cache directory. A static map keeps
 * one instance per absolute directory path, so every call to get with the same context directory
 * returns the same object. put and getAsString are synchronized on that instance, so concurrent
 * calls run one at a time.
 */
package com.MELNENIX.example.sunxiuuser.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存：每个 key 一个文件，放在 app 的缓存目录 ACache 下
 */
public class ACache {

	public static final String DIR_NAME = "ACache";

	/**
	 * Keyed by absolute directory path; entries are never removed.
	 */
	private static Map<String, ACache> instances = new HashMap<String, ACache>();

	private File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static synchronized ACache get(Context context) {
		File dir = new File(context.getCacheDir(), DIR_NAME);
		ACache cache = instances.get(dir.getAbsolutePath());
		if (cache == null) {
			cache = new ACache(dir);
			instances.put(dir.getAbsolutePath(), cache);
		}
		return cache;
	}

	private File getFile(String key) {
		// The file name is the decimal hashCode of the key: "a".hashCode() is 97, so key "a" is
		// stored in file 97.
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}

	/**
	 * 保存字符串
	 */
	public synchronized void put(String key, String value) {
		// Called on every write because the cache directory can be deleted between writes.
		cacheDir.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(getFile(key));
			// Any earlier content for the key is replaced, not appended.
			out.write(value.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 读取字符串，没有时返回 null
	 */
	public synchronized String getAsString(String key) {
		File file = getFile(key);
		if (!file.exists())
			return null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			// Reads in 1 KB chunks until end of stream. A read error prints a trace and returns
			// null, the same result as a missing key.
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			return bos.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
