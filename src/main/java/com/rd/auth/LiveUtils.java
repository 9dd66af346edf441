/*
 * Static helpers that call the live-streaming service through RdHttpClient. initApp must run
 * first: it stores the key and secret on RdHttpClient and builds the device summary string. Most
 * calls post either form parameters or a JSON body and report through the given
 * AsyncHttpResponseHandler. getuploadpath(String) and postFile instead block and return the
 * response text, so they must run off the main thread. Status changes are sent with no handler, so
 * their results are never observed.
 */
package com.rd.auth;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveUtils {

	/**
	 * Keeps this placeholder until initDeviceinfo replaces it.
	 */
	static private String deviceInfo = "未知";

	/**
	 * 初始化LiveUtils
	 * 
	 * @param context
	 * @param key
	 * @param secret
	 */
	public static void initApp(Context context, String key, String secret) {

		RdHttpClient.setCredentials(key, secret);
		initDeviceinfo(context);
	}

	/**
	 * 获取用户信息
	 * 
	 */
	public static void getUserinfo(AsyncHttpResponseHandler handler, String uid) {
		HashMap<String, String> postparam = new HashMap<String, String>();
		postparam.put("uid", uid);
		RdHttpClient.postWithParams("http://live.example/api/live/getuserinfo",
				handler, postparam);
	}

	/**
	 * 获取上传地址
	 */
	public static void getuploadpath(AsyncHttpResponseHandler handler, String fileMD5) {
		JSONObject bodyJson = new JSONObject();
		try {
			// A JSONException here is only printed, so the request still goes out, possibly with
			// an empty JSON object as its body.
			bodyJson.put("liveid", fileMD5);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RdHttpClient.postWithBody("http://live.example/api/live/getuploadpath",
				handler, bodyJson.toString());
	}

	/**
	 * 同步获取云端的上传地址，阻塞调用，请不要在主线程中调用
	 * 
	 * @param fileMD5
	 *            直播id
	 */
	public static String getuploadpath(String fileMD5) {
		JSONObject bodyJson = new JSONObject();
		try {
			bodyJson.put("liveid", fileMD5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return RdHttpClient.postSync("http://live.example/api/live/getuploadpath",
				bodyJson.toString(), null);
	}

	/**
	 * 上传文件，阻塞调用，请不要在主线程中调用
	 * 
	 * @param url
	 *            云端接受地址
	 * @param filepath
	 *            文件路径
	 * @param name
	 *            直播id
	 */
	public static String postFile(String url, String filepath, String name) {
		HashMap<String, String> files = new HashMap<String, String>();
		HashMap<String, String> text = new HashMap<String, String>();
		// The file path is sent under the form field upfile, and the live id as the text field
		// liveid.
		files.put("upfile", filepath);
		text.put("liveid", name);
		return RdHttpClient.uploadFiles(null, url, files, text);
	}

	/**
	 * 获取直播信息
	 */
	public static void getinfo(AsyncHttpResponseHandler handler, String id) {
		HashMap<String, String> postparam = new HashMap<String, String>();
		postparam.put("liveid", id);
		RdHttpClient.postWithParams("http://live.example/api/live/getinfo",
				handler, postparam);
	}

	/**
	 * 设置直播状态
	 */
	private static void setLiveStatus(String id, int status) {
		JSONObject bodyJson = new JSONObject();
		try {
			bodyJson.put("liveid", id);
			// The status travels as a string, not as a JSON number.
			bodyJson.put("status", Integer.toString(status));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RdHttpClient.postWithBody("http://live.example/api/live/setliveid", null,
				bodyJson.toString());
	}

	/**
	 * 直播重连
	 */
	public static void setReconnection(String id) {
		// Empty or null ids are dropped without sending any request.
		if (!TextUtils.isEmpty(id)) {
			setLiveStatus(id, 2);
		}
	}

	/**
	 * 直播结束
	 */
	public static void setLiveEnd(String id) {
		if (!TextUtils.isEmpty(id)) {
			setLiveStatus(id, 4);
		}
	}

	/**
	 * 设置直播暂停
	 */
	public static void setLivePausing(String id) {
		if (!TextUtils.isEmpty(id)) {
			setLiveStatus(id, 3);
		}
	}

	public static void getliveuser(AsyncHttpResponseHandler handler) {
		// The cast selects the String-body overload of postWithBody, passing null as the body.
		RdHttpClient.postWithBody("http://live.example/api/live/getliveuser",
				handler, (String) null);
	}

	public static String getDeviceInfo() {
		return deviceInfo;
	}

	public static void initDeviceinfo(Context context) {
		new Build();
		StringBuilder sbDeviceInfo = new StringBuilder(100);

		sbDeviceInfo.append("Model=" + Build.MODEL);
		// Without a context only the model is recorded, for example Model=Pixel. If the package
		// lookup throws, nothing further is appended, because all the version fields are added
		// inside the try.
		if (context != null) {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = null;
			try {
				pi = pm.getPackageInfo(context.getPackageName(), 0);
				sbDeviceInfo.append("&VN=" + pi.versionName);
				sbDeviceInfo.append("&VC=" + pi.versionCode);
				sbDeviceInfo.append("&OS=" + Build.VERSION.RELEASE);
				sbDeviceInfo.append("&PRODUCT=" + Build.PRODUCT);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		deviceInfo = sbDeviceInfo.toString();
	}

}
