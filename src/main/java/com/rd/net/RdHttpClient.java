/*
 * Wraps two lazily created, process-wide HTTP clients: a blocking Apache client behind get, post,
 * postJson and checkUrlByGetMethod, and an AsyncHttpClient behind the asyncPost variants. Form
 * posts and JSON posts both go through postEntity, which adds either the shared header list or a
 * time-plus-signature pair. It then decodes the body as gzip or plain text in the response
 * charset. setHeaders feeds the same header list to postEntity, postFile and the async client, so
 * it must run before any request that needs those headers. ShutDown closes both connection
 * managers and clears the fields, so the next call builds fresh clients.
 */
package com.rd.net;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.rd.http.AsyncHttpClient;
import com.rd.http.AsyncHttpResponseHandler;
import com.rd.http.HttpSign;
import com.rd.http.RequestParams;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RdHttpClient {
	protected static final String TAG = "RdHttpClient";
	protected static AsyncHttpClient mHttpClient;
	protected static HttpClient mSyncHttpClient;
	/**
	 * Headers accumulated by setHeaders; when non-empty they replace the nbtime/nbtoken pair in
	 * postEntity, and postFile sends them too.
	 */
	private static ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();

	protected RdHttpClient() {
	}

	/**
	 * Synchronized so that concurrent first callers create only one instance; after ShutDown nulls
	 * the field, the next call makes a new one.
	 */
	private synchronized static AsyncHttpClient getAsyncClient() {
		if (mHttpClient == null) {
			mHttpClient = new AsyncHttpClient();
		}
		return mHttpClient;
	}

	/**
	 * Builds the shared blocking client once, using HTTP/1.0, UTF-8 content charset and the async
	 * client's user agent. Pool wait, connect and socket read are each limited to 20 seconds. A
	 * thread-safe pooled connection manager lets several threads share it, and plain and TLS
	 * schemes are registered on ports 80 and 443.
	 */
	protected synchronized static HttpClient getSyncKXHttpClient() {
		if (null == mSyncHttpClient) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_0);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpProtocolParams.setUseExpectContinue(params, true);
			HttpProtocolParams.setUserAgent(params, AsyncHttpClient.getUserAgentInfo());
			ConnManagerParams.setTimeout(params, 20 * 1000L);
			HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
			HttpConnectionParams.setSoTimeout(params, 20 * 1000);
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
			mSyncHttpClient = new DefaultHttpClient(manager, params);
		}
		return mSyncHttpClient;
	}

	/**
	 * Blocking GET that returns the body text, or null when the request throws; a non-200 status
	 * is only logged, and that response's body is still returned.
	 */
	public static String get(String url) {
		String result = null;
		try {
			HttpGet request1 = new HttpGet(url);
			request1.setHeader("Connection", "Keep-Alive");
			request1.addHeader("Accept-Encoding", "gzip");
			HttpResponse response = getSyncKXHttpClient().execute(request1);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Log.d(TAG, "请求失败:" + request1.toString());
			}
			// Falls back to UTF-8 when the response declares no charset.
			String charset = EntityUtils.getContentCharSet(response.getEntity());
			if (TextUtils.isEmpty(charset))
				charset = "UTF-8";
			// 后台返回的数据gzip压缩 ,做一次解析处理
			StringBuffer sb = new StringBuffer();
			Header header = response.getEntity().getContentEncoding();
			// Gzip bodies are read line by line, so every line, including the last, ends up
			// followed by CRLF; for example a body "a\nb" becomes "a\r\nb\r\n".
			if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
				GZIPInputStream gis = new GZIPInputStream(response.getEntity().getContent());
				InputStreamReader isr = new InputStreamReader(gis, charset);
				BufferedReader br = new BufferedReader(isr);
				try {
					String tempbf;
					while ((tempbf = br.readLine()) != null) {
						sb.append(tempbf);
						sb.append("\r\n");
					}
					result = sb.toString();
				} finally {
					gis.close();
					isr.close();
					br.close();
				}

			} else {
				// Uncompressed bodies are decoded whole, keeping their original line endings.
				result = EntityUtils.toString(response.getEntity(), charset);
			}
		} catch (UnsupportedEncodingException e) {
			if (!TextUtils.isEmpty(e.getMessage())) {
				Log.w(TAG, e.getMessage());
			}
		} catch (ClientProtocolException e) {
			if (!TextUtils.isEmpty(e.getMessage())) {
				Log.w(TAG, e.getMessage());
			}
		} catch (IOException e) {
			if (!TextUtils.isEmpty(e.getMessage())) {
				Log.w(TAG, e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Same as the three-argument post with code false, so an empty body yields an empty string.
	 */
	public static String post(String url, NameValuePair... params) {
		return post(url, false, params);
	}

	/**
	 * Sends params URL-form-encoded in UTF-8 through postEntity. With code true, an empty response
	 * body is replaced by the HTTP status as text, for example "204".
	 */
	public static String post(String url, boolean code, NameValuePair... params) {
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		for (NameValuePair param : params) {
			paramsList.add(param);
		}
		String result = "";
		try {
			HttpEntity entiy = new UrlEncodedFormEntity(paramsList, HTTP.UTF_8);
			result = postEntity(url, code, entiy);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Appends rather than replaces, so repeated calls accumulate and a header passed twice is
	 * stored and sent twice; the whole list is also handed to AsyncHttpClient.
	 */
	public static void setHeaders(ArrayList<BasicNameValuePair> headers) {
		RdHttpClient.headers.addAll(headers);
		AsyncHttpClient.setHeaders(RdHttpClient.headers);
	}

	private static String postEntity(String url, boolean code, HttpEntity entiy) {
		try {
			HttpPost post = new HttpPost(url);
			post.setHeader("Connection", "Keep-Alive");
			post.addHeader("Accept-Encoding", "gzip");
			long nbtime = System.currentTimeMillis();
			String time = Long.toString(nbtime);
			// Custom headers and the signature pair exclude each other: once setHeaders has added
			// anything, nbtime and nbtoken are no longer sent.
			if (RdHttpClient.headers != null && RdHttpClient.headers.size() > 0) {
				int headSize = RdHttpClient.headers.size();
				for (int i = 0; i < headSize; i++) {
					BasicNameValuePair h = (BasicNameValuePair)RdHttpClient.headers.get(i);
					post.addHeader(h.getName(), h.getValue());
				}
			} else {
				// nbtoken is HttpSign's signature of the same millisecond timestamp sent in
				// nbtime, so both come from one currentTimeMillis reading.
				post.addHeader("nbtime", time);
				post.addHeader("nbtoken", HttpSign.getSign(time));
			}

			post.setEntity(entiy);
			HttpResponse response = getSyncKXHttpClient().execute(post);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Log.d(TAG, "请求失败:" + post.toString());
			}
			String charset = EntityUtils.getContentCharSet(response.getEntity());
			if (TextUtils.isEmpty(charset)) {
				charset = "UTF-8";
			}
			// 后台返回的数据gzip压缩 ,做一次解析处理
			StringBuffer sb = new StringBuffer();
			Header header = response.getEntity().getContentEncoding();
			String result = null;
			if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
				GZIPInputStream gis = new GZIPInputStream(response.getEntity().getContent());
				InputStreamReader isr = new InputStreamReader(gis, charset);
				BufferedReader br = new BufferedReader(isr);
				try {
					String tempbf;
					while ((tempbf = br.readLine()) != null) {
						sb.append(tempbf);
						sb.append("\r\n");
					}
					result = sb.toString();
				} finally {
					gis.close();
					isr.close();
					br.close();
				}

			} else {
				try {
					// If reading an uncompressed body fails, result stays null, and the code below
					// treats that like an empty body.
					result = EntityUtils.toString(response.getEntity(), charset);
				} catch (Exception e) {
				}
			}
			// 响应体为空时，按需返回状态码
			String ret;
			// Starts from the status code text or an empty string, and a non-empty body then
			// overrides it; for example code true, status 500 and body "err" return "err".
			if (code) {
				ret = (new StringBuilder(String.valueOf(response.getStatusLine().getStatusCode()))).toString();
			} else {
				ret = "";
			}
			if (!TextUtils.isEmpty(result)) {
				ret = result;
			}
			return ret;
		} catch (Exception e) {
			while (true) {
				if (!TextUtils.isEmpty(e.getMessage())) {
					Log.w(TAG, e.getMessage());
				}

				try {
					return "";
				} catch (Exception e1) {
					e = e1;
				}
			}
		}
	}

	/**
	 * Posts params as one flat JSON object of string values through postEntity with code false. A
	 * duplicate name keeps its last value, because JSONObject.put overwrites.
	 */
	public static String postJson(String url, NameValuePair... params) {
		JSONObject jsonParam = new JSONObject();
		String result = "";
		for (NameValuePair param : params) {
			try {
				jsonParam.put(param.getName(), param.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			StringEntity entiy = new StringEntity(jsonParam.toString(), HTTP.UTF_8);
			result = postEntity(url, false, entiy);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 异步post请求
	 * 
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	public static void asyncPost(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// Delegates to the shared async client; the result arrives through responseHandler, not as
		// a return value.
		getAsyncClient().post(url, params, responseHandler);
	}

	/**
	 * 异步post请求
	 * 
	 * @param activity
	 * @param url
	 *            请求路径
	 * @param responseHandler
	 * @param params
	 *            请求参数（每个NameValuePair内尽量不要放置汉字，如果存在适应urlEncode）
	 */
	public static void asyncPost(Activity activity, String url, AsyncHttpResponseHandler responseHandler, NameValuePair... params) {
		// Copies each pair into RequestParams and passes the activity to the async client's post,
		// the same kind of key that cancelAsyncPost hands to cancelRequests.
		RequestParams requestParams = new RequestParams();
		for (NameValuePair param : params) {
			requestParams.put(param.getName(), param.getValue());
		}
		getAsyncClient().post(activity, url, requestParams, responseHandler);
	}

	public static void asyncPostJson(String url, AsyncHttpResponseHandler responseHandler, NameValuePair... params) {
		JSONObject jsonParam = new JSONObject();
		// Unlike postJson, one JSONException stops the remaining pairs from being added, and the
		// partial object is still sent.
		try {
			for (NameValuePair param : params) {
				jsonParam.put(param.getName(), param.getValue());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			StringEntity entiy = new StringEntity(jsonParam.toString(), HTTP.UTF_8);
			getAsyncClient().postJson(url, entiy, responseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消异步请求
	 * 
	 * @param context
	 */
	public static void cancelAsyncPost(Activity context) {
		getAsyncClient().cancelRequests(context, true);
	}

	/**
	 * 异步post请求
	 * 
	 * @param url
	 * @param responseHandler
	 * @param params
	 */
	public static void asyncPost(String url, AsyncHttpResponseHandler responseHandler, NameValuePair... params) {
		// Builds RequestParams and reuses the RequestParams overload, so no activity is attached
		// to this request.
		RequestParams requestParams = new RequestParams();
		for (NameValuePair param : params) {
			requestParams.put(param.getName(), param.getValue());
		}
		asyncPost(url, requestParams, responseHandler);
	}

	/**
	 * Returns true only for a 2xx status with a declared positive Content-Length, so an unknown
	 * length (-1) gives false even on 200. Any IOException also gives false.
	 */
	public static boolean checkUrlByGetMethod(String url) {
		boolean result = false;
		try {
			HttpGet get = new HttpGet(url);
			HttpResponse response = getSyncKXHttpClient().execute(get);
			if (response.getStatusLine().getStatusCode() >= 200 && response.getStatusLine().getStatusCode() < 300) {
				if (response.getEntity().getContentLength() > 0) {
					result = true;
				}
			}
			// Consumes the body so that the pooled connection is released for reuse.
			if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * After this, getAsyncClient and getSyncKXHttpClient build new clients on their next use.
	 */
	public static void ShutDown() {
		if (mHttpClient != null) {
			mHttpClient.getHttpClient().getConnectionManager().shutdown();
			mHttpClient = null;

		}
		if (mSyncHttpClient != null) {
			mSyncHttpClient.getConnectionManager().shutdown();
			mSyncHttpClient = null;
		}
	}

	/**
	 * <p>
	 * Description:上传文件
	 * </p>
	 * 
	 * @param url
	 *            上传主机地址
	 * @param list
	 *            要上传的文件列表，列表中的file为上传文件的绝对地址
	 * @return 后台返回的内容
	 */
	public static String postFile(IUploadProgress progress, String url, List<NameValuePair> list) {
		// Passes null for params, so no text fields are written before the files.
		return postFile(progress, url, list, null);
	}

	/**
	 * Builds a multipart/form-data POST by hand over HttpURLConnection, writing text fields from
	 * params first, then each file named by a path in list, then the closing boundary. Returns the
	 * trimmed response text, or an empty string on any exception.
	 */
	public static String postFile(IUploadProgress progress, String url, List<NameValuePair> list, NameValuePair... params) {
		String result = "";
		HttpURLConnection httpConnection = null;
		DataOutputStream dos = null;
		try {
			// 创建连接
			URL url1 = new URL(url);
			httpConnection = (HttpURLConnection)url1.openConnection();
			httpConnection.setDoInput(true);
			httpConnection.setDoOutput(true);
			httpConnection.setUseCaches(false); // Post方式不能使用缓存
			httpConnection.setRequestMethod("POST");
			if (RdHttpClient.headers != null) {
				for (int loop = 0; loop < RdHttpClient.headers.size(); loop++) {
					BasicNameValuePair h = (BasicNameValuePair)RdHttpClient.headers.get(loop);
					httpConnection.addRequestProperty(h.getName(), h.getValue());
				}
			}
			// The boundary is 16 random bytes in unwrapped Base64, a 24-character string, which
			// makes a match inside file data unlikely.
			Random r = new Random();
			byte[] seed = new byte[16];
			r.nextBytes(seed);
			String BOUNDARY = Base64.encodeToString(seed, Base64.NO_WRAP);
			// 设置分隔线
			String end = "\r\n--" + BOUNDARY + "--\r\n";
			httpConnection.setRequestProperty("Connection", "Keep-Alive");
			httpConnection.setRequestProperty("Charset", HTTP.UTF_8);
			// 设置内容类型
			httpConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
			httpConnection.connect();
			// 获取输出流
			dos = new DataOutputStream(httpConnection.getOutputStream());
			if (params != null) {
				StringBuffer sb1 = new StringBuffer();
				for (int i = 0; i < params.length; i++) {
					NameValuePair param = params[i];
					// Each part starts with CRLF before its delimiter, so the body opens with a
					// blank line, which multipart parsers skip as preamble. The field name is
					// written unquoted.
					sb1.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
					sb1.append("Content-Disposition: form-data; name=");
					sb1.append(param.getName()).append("\r\n\r\n");
					sb1.append(param.getValue());
				}
				byte[] pa = sb1.toString().getBytes(HTTP.UTF_8);
				dos.write(pa);
			}

			// 循环遍历文件列表
			File[] files = new File[list.size()];
			int len = 0;
			// len is the combined size of all files and serves as the denominator for the progress
			// percentage below.
			for (int i = 0; i < files.length; i++) {
				files[i] = new File(list.get(i).getValue());
				len += (int)files[i].length();
			}

			for (int i = 0; i < list.size(); i++) {
				NameValuePair pair = list.get(i);
				File file = files[i];
				// 构建文件信息
				StringBuffer sb = new StringBuffer();
				sb.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
				sb.append("Content-Disposition: form-data; name=" + pair.getName() + "; filename=" + file.getName() + "\r\n").append("Content-Type:" + getMimeType(file) + "\r\n\r\n");
				byte[] data = sb.toString().getBytes(HTTP.UTF_8);
				dos.write(data);// 写到流中

				// 读取文件数据
				FileInputStream fs = new FileInputStream(pair.getValue());
				int len1 = 0;
				byte[] buffer = new byte[1024];
				int nTotalRead = 0;// 用于进度条结算
				int nProgress = 0;// 前一个进度
				int nCurrentProgress = 0;// 当前的进度
				while ((len1 = fs.read(buffer)) != -1) {
					dos.write(buffer, 0, len1);
					// 累计已上传大小
					nTotalRead += len1;
					// 更新进度
					if (progress != null) {
						// The percentage of the combined size read so far from the current file,
						// computed in long so that nTotalRead * 100 cannot overflow int; for
						// example 512000 of 2048000 bytes gives 25.
						nProgress = (int)((long)nTotalRead * 100 / len);
						if (nProgress > 0) {
							// Reports any positive value above two less than the last reported
							// one; for example after 25, the values 24, 25 and 26 are reported and
							// 23 is not.
							if (nProgress > nCurrentProgress - 2) {
								nCurrentProgress = nProgress;
								progress.onProgress(nCurrentProgress);
							}
						}
					}

				}
				fs.close();
			}
			// 写入所有文件数据后，写入结束分隔线
			dos.write(end.getBytes(HTTP.UTF_8));
			// Reading the response is what sends the request body and waits for the server; the
			// body is decoded as UTF-8 and read one char at a time.
			InputStream is = httpConnection.getInputStream();
			InputStreamReader isr = new InputStreamReader(is, HTTP.UTF_8);
			StringBuffer sb = new StringBuffer();
			while (true) {
				int nCh = isr.read();
				if (nCh == -1) {
					break;
				} else {
					sb.append((char)nCh);
				}
			}
			// An empty response yields an empty string; any other response is trimmed of
			// surrounding whitespace.
			if (sb.length() > 0) {
				result = sb.toString().trim();
			} else {
				result = "";
			}
			dos.flush();
			dos.close();
			httpConnection.disconnect();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * <p>
	 * Description:获取文件ＭＭＴＹＰＥ
	 * </p>
	 * 
	 * @param f
	 * @return MIME类型
	 */
	private static String getMimeType(File f) {
		// Only the lowercase .jpg and .png suffixes map to image/jpg; every other name, including
		// .JPG, is sent as application/octet-stream.
		String type = "application/octet-stream";
		String name = f.getName();
		if (name.endsWith(".jpg") || name.endsWith(".png"))
			type = "image/jpg";
		return type;
	}

	/**
	 * Callback that postFile invokes on its writing thread with percentage values.
	 */
	public interface IUploadProgress {
		/**
		 * <p>
		 * Description:更新上传进度
		 * </p>
		 * 
		 * @param progress
		 *            上传进度 ０～１００
		 */
		public void onProgress(int progress);
	}
}
