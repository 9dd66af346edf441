/*
 * Performs one POST with HttpURLConnection on a pool thread and reports through the handler. The
 * handler gets a start message, then a success message with the trimmed body on status 200 or
 * onFailure on an exception, and then a finish message. Params are sent form-style, followed by
 * the raw body.
 */
package com.rd.auth;

import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

class PostTask implements Runnable
{
	private String url;
	private String body;
	private HashMap<String, String> params;
	private HashMap<String, String> headers;
	private AsyncHttpResponseHandler responseHandler;
	
	/**
	 * Used for both the connect and read timeouts, in milliseconds (20 s).
	 */
	private final int timeout = 20000;
	private final String charset = "UTF-8";
	
	
	public PostTask(String url, HashMap<String, String> params, String body, HashMap<String,String> headers, AsyncHttpResponseHandler h)
	{
		this.url = url;
		this.body = body;
		this.params = params;
		this.headers = headers;
		responseHandler = h;
		
	}
	 
	@Override
	public void run() 
	{
		if(responseHandler!=null) {
			responseHandler.sendStartMessage();
		}
		
		try {
			sendRequest();
			// A handler sees start, success, finish; a non-200 response sends no success message,
			// only finish.
			if(responseHandler!=null) responseHandler.sendFinishMessage();
		} catch (Exception e) {
			e.printStackTrace();
			if(responseHandler!=null) {
				// onFailure is called directly on this pool thread, unlike the send methods.
				responseHandler.onFailure(e);
				responseHandler.sendFinishMessage();
			}
		}		
	}
	
	private void sendRequest() throws Exception {
		String resultStr = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 可输入
			conn.setDoInput(true);
			// 可输出
			conn.setDoOutput(true);
			// 不缓存
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout); // 如果同时使用 HTTPUrlConnection 方式上传图片 需要将此值设的更大
			if (headers != null) {
				for(Map.Entry<String, String> entry:headers.entrySet()){
					conn.addRequestProperty(entry.getKey(),
							entry.getValue()); 
				}
			}
			
			// 控制http请求头的方法
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", charset);
			conn.connect();
			
			DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
			if(params!=null && params.size()>0){
				StringBuffer sb = new StringBuffer();
				// Each entry becomes key=value&, and the trailing & is then cut: {a=1, b=2} builds
				// a=1&b=2& and sends a=1&b=2. Order follows HashMap iteration, and values are
				// written as given.
				for (Map.Entry<String, String> entry : params.entrySet()) {
					sb.append(entry.getKey()+"=");
					sb.append(entry.getValue());
					sb.append("&");
				}
				String paramString = sb.toString();
				if(paramString.contains("&")){
					paramString = paramString.substring(0,paramString.lastIndexOf("&"));
				}
				ds.write(paramString.getBytes(charset));
			 }
			if(!TextUtils.isEmpty(body))
			{
				// If params were also written, the body follows them directly with no separator.
				ds.write(body.getBytes(charset));
			}
			
			// The status is read only after all output is written; nothing is read back unless it
			// is exactly 200.
			if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
				InputStream is = conn.getInputStream();
				InputStreamReader isr = new InputStreamReader(is, charset);
				int ch;
				StringBuffer sb2 = new StringBuffer();
				while ((ch = isr.read()) != -1) {
					sb2.append((char) ch);
				}
				if (sb2.length() > 0) resultStr = sb2.toString().trim();
				if (ds != null) {
					ds.flush();
					ds.close();
				}
				conn.disconnect();
				if(responseHandler!=null){
					responseHandler.sendSuccessMessage(HttpURLConnection.HTTP_OK,resultStr);
				}
			}
		}catch (Exception e) {
			// Rethrown so run() reports it through onFailure and then finish.
			throw e;
		}
	}	
}
