/*
 * Sends one POST per call on a new background thread and delivers the parsed reply on the main
 * thread through OnHttpResListener. start takes a snapshot of the params and file lists. The
 * worker then writes either a URL-encoded form or a multipart body. answer parses {status, info,
 * data} and calls doSuccess when status is 200, doFailure for any other status, and localError
 * when there is no body or it is not that JSON. An optional progress dialog is attached through
 * setContext and dismissed in answer. listener is called without a null check, so it must be set.
 */
package com.MELNENIX.example.sunxiuuser.util.getdata;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 联网请求：在子线程 POST 参数，回到主线程交给 OnHttpResListener。
 * 服务器返回 {status, info, data}，status 为 200 时成功。
 * 设置了系统属性 app.server（如 http://127.0.0.1:8090）时，请求发到那里，路径不变。
 */
public class HttpSender {

	private static final String CHARSET = "UTF-8";

	private String url;
	private String name;
	private Map<String, ?> params;
	private OnHttpResListener listener;

	// 要上传的文件，key 为参数名
	private Map<String, List<File>> files = new LinkedHashMap<String, List<File>>();

	/**
	 * Defaults to showing the dialog; call setIsShowDialog(false) before setContext to suppress
	 * it.
	 */
	private boolean isShowDialog = true;
	private Context context;
	private ProgressDialog dialog;
	// 请求是否已经返回
	private boolean finished = false;

	/**
	 * Bound to the main looper, so answer and its callbacks run on the UI thread whatever thread
	 * started the request.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public HttpSender(String url, String name, Map<String, ?> params, OnHttpResListener listener) {
		this.url = url;
		this.name = name;
		this.params = params;
		this.listener = listener;
	}

	/**
	 * 表单 POST
	 */
	public void send() {
		start(false);
	}

	/**
	 * POST，有文件时用 multipart
	 */
	public void sendPost() {
		boolean hasFile = false;
		for (List<File> list : files.values()) {
			// Empty or null lists do not count. With no real file, even sendPost sends a plain
			// form.
			if (list != null && list.size() > 0)
				hasFile = true;
		}
		start(hasFile);
	}

	public void addFiles(String key, List<File> fileList) {
		// Adding a key a second time replaces its earlier list.
		files.put(key, fileList);
	}

	public void setIsShowDialog(boolean isShowDialog) {
		this.isShowDialog = isShowDialog;
	}

	/**
	 * 在 send 之后调用：请求还没返回时显示进度框
	 */
	public void setContext(Context context) {
		this.context = context;
		// A dialog appears only for an Activity that is neither finishing nor destroyed; an
		// application context shows nothing.
		if (isShowDialog && !finished && canShow(context)) {
			dialog = new ProgressDialog(context);
			dialog.setMessage("加载中...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	private boolean canShow(Context context) {
		if (!(context instanceof Activity))
			return false;
		Activity activity = (Activity) context;
		return !activity.isFinishing() && !activity.isDestroyed();
	}

	private void dismissDialog() {
		// The dialog is dismissed only while its Activity is alive, but the reference is dropped
		// in every case.
		if (dialog != null && dialog.isShowing() && canShow(context)) {
			dialog.dismiss();
		}
		dialog = null;
	}

	private void start(final boolean multipart) {
		// 参数在调用时取出，调用方之后可以清空 baseMap
		final Map<String, String> values = new LinkedHashMap<String, String>();
		// Null values are skipped and the rest go through String.valueOf, so an Integer 3 is sent
		// as "3".
		if (params != null) {
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				if (entry.getValue() != null)
					values.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		final Map<String, List<File>> fileMap = new LinkedHashMap<String, List<File>>();
		for (Map.Entry<String, List<File>> entry : files.entrySet()) {
			// Each file list is copied, so a later addFiles or a change to the caller's list does
			// not alter this request.
			if (entry.getValue() != null)
				fileMap.put(entry.getKey(), new ArrayList<File>(entry.getValue()));
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// These stay -1 and null when connecting or reading throws, which makes answer
				// report localError.
				int code = -1;
				String body = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(getRealUrl(url)).openConnection();
					// 15 s to connect and 30 s to read; after either, the request fails as above.
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					if (multipart)
						writeMultipart(conn, values, fileMap);
					else
						writeForm(conn, values);
					code = conn.getResponseCode();
					// Replies with code 400 or above are read from the error stream, so a JSON
					// error body is still parsed.
					InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
					body = in == null ? null : readAll(in);
					conn.disconnect();
				} catch (Exception e) {
					// 连不上或读不到，按没有返回处理
					e.printStackTrace();
				}
				final int httpCode = code;
				final String result = body;
				handler.post(new Runnable() {
					@Override
					public void run() {
						answer(httpCode, result);
					}
				});
			}
		}).start();
	}

	// 主线程：解析返回并回调
	private void answer(int httpCode, String body) {
		// Set on the main thread before any callback, so a setContext that arrives after the reply
		// creates no dialog.
		finished = true;
		dismissDialog();
		if (body == null) {
			listener.localError(name, name);
			return;
		}
		int status;
		String info;
		String data;
		try {
			JSONObject json = new JSONObject(body);
			// A missing or non-numeric status throws JSONException, so {"info":"x"} is reported as
			// localError.
			status = json.getInt("status");
			// info is null when absent or JSON null; optString turns a number into its text.
			info = json.isNull("info") ? null : json.optString("info");
			Object d = json.opt("data");
			// An absent or JSON-null data field becomes "", so doSuccess never receives null data.
			if (d == null || d == JSONObject.NULL)
				data = "";
			else
				data = d.toString(); // JSONObject、JSONArray 的 toString 即 json 文字
		} catch (JSONException e) {
			// 不是服务器的 json
			listener.localError(name, name);
			return;
		}
		ResponseInfo<String> response = new ResponseInfo<String>(httpCode, body);
		// Only the JSON status decides the outcome: HTTP 500 with {"status":200} still reaches
		// doSuccess. doFailure receives url where doSuccess receives data.
		if (status == 200)
			listener.doSuccess(data, name, info, status, response);
		else
			listener.doFailure(url, name, info, status, response);
	}

	/**
	 * 设置了 app.server 时换掉协议、主机和端口，保留路径和参数
	 */
	public static String getRealUrl(String url) throws IOException {
		String server = System.getProperty("app.server");
		if (server == null || server.trim().length() == 0)
			return url;
		server = server.trim();
		if (server.endsWith("/"))
			server = server.substring(0, server.length() - 1);
		return server + new URL(url).getFile();
	}

	private void writeForm(HttpURLConnection conn, Map<String, String> values) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			// Keys and values are percent-encoded as UTF-8, so a space becomes '+' and "&" inside
			// a value cannot split the pair.
			sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
					.append(URLEncoder.encode(entry.getValue(), CHARSET));
		}
		byte[] bytes = sb.toString().getBytes(CHARSET);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
		// The body size is known in advance, so a fixed length is declared instead of chunking.
		conn.setFixedLengthStreamingMode(bytes.length);
		OutputStream out = conn.getOutputStream();
		out.write(bytes);
		out.close();
	}

	private void writeMultipart(HttpURLConnection conn, Map<String, String> values, Map<String, List<File>> fileMap)
			throws IOException {
		// The boundary is built from the current time.
		String boundary = "----HttpSender" + System.currentTimeMillis();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// Chunked mode streams the files without summing their sizes first; 0 asks for the default
		// chunk size.
		conn.setChunkedStreamingMode(0);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		for (Map.Entry<String, String> entry : values.entrySet()) {
			out.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n").getBytes(CHARSET));
			out.write(entry.getValue().getBytes(CHARSET));
			out.write("\r\n".getBytes(CHARSET));
		}
		// 同一个 key 多个文件时，key 重复出现
		for (Map.Entry<String, List<File>> entry : fileMap.entrySet()) {
			for (File file : entry.getValue()) {
				// The content type is guessed from the file extension and falls back to
				// application/octet-stream.
				String type = URLConnection.guessContentTypeFromName(file.getName());
				if (type == null)
					type = "application/octet-stream";
				out.write(("--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"\r\n"
						+ "Content-Type: " + type + "\r\n\r\n").getBytes(CHARSET));
				FileInputStream in = new FileInputStream(file);
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				in.close();
				out.write("\r\n".getBytes(CHARSET));
			}
		}
		// The closing boundary ends with "--" and must follow every part.
		out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
		out.close();
	}

	private String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		in.close();
		// The whole body is decoded as UTF-8 whatever charset the server declares.
		return bos.toString(CHARSET);
	}
}
