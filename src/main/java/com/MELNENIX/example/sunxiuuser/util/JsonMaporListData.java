package com.MELNENIX.example.sunxiuuser.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json 取数组
 */
public class JsonMaporListData {

	/**
	 * 取 json 对象里 key 对应的数组，取不到时返回空数组
	 */
	public static JSONArray stringJsonArray(String json, String key) {
		if (json == null)
			return new JSONArray();
		try {
			JSONArray array = new JSONObject(json).optJSONArray(key);
			if (array != null)
				return array;
		} catch (JSONException e) {
			// 不是 json 对象，当作没有
		}
		return new JSONArray();
	}
}
