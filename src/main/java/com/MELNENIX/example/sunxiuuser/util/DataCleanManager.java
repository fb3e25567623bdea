/*
 * Measures and empties the app's internal cache directory and, when external storage is mounted,
 * its external one. Sizes are byte totals summed recursively, skipping entries named ACache at any
 * depth, and then formatted as K or M. Clearing deletes everything under each cache directory
 * except a top-level ACache entry and keeps the directories themselves.
 */
package com.MELNENIX.example.sunxiuuser.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清除（ACache 里的工种等数据不算缓存，不计不删）
 */
public class DataCleanManager {

	/**
	 * 缓存总大小，如 "0K"、"12.50K"、"3.20M"
	 */
	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// getFolderSize returns 0 for a null directory, which covers getExternalCacheDir
			// returning null.
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	/**
	 * 清除内部和外部缓存
	 */
	public static void clearAllCache(Context context) {
		deleteContent(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteContent(context.getExternalCacheDir());
		}
	}

	private static boolean isKept(File file) {
		return file.getName().equals(ACache.DIR_NAME);
	}

	// 删除目录下的内容，目录本身保留
	private static void deleteContent(File dir) {
		if (dir == null || !dir.isDirectory())
			return;
		File[] children = dir.listFiles();
		if (children == null)
			return;
		for (File child : children) {
			if (!isKept(child))
				deleteFile(child);
		}
	}

	private static void deleteFile(File file) {
		// Children are deleted first because File.delete does nothing to a non-empty directory.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		file.delete();
	}

	private static long getFolderSize(File dir) {
		if (dir == null || !dir.exists())
			return 0;
		long size = 0;
		File[] children = dir.listFiles();
		// listFiles returns null for an I/O error or a non-directory, which counts as zero.
		if (children == null)
			return 0;
		for (File child : children) {
			if (isKept(child))
				continue;
			if (child.isDirectory())
				size += getFolderSize(child);
			else
				size += child.length();
		}
		return size;
	}

	// 格式化大小，空时为 "0K"
	private static String getFormatSize(long size) {
		if (size == 0)
			return "0K";
		// 1536 bytes give 1.5 K, shown as "1.50K". 5242880 bytes give 5120 K, which is not below
		// 1024, so 5.0 M is shown as "5.00M".
		double kiloByte = size / 1024.0;
		if (kiloByte < 1024) {
			return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
		}
		double megaByte = kiloByte / 1024;
		return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
	}
}
