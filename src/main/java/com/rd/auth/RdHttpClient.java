/*
 * Sends signed POST requests, either asynchronously through a shared HttpTaskExecutor or
 * synchronously on the calling thread, including multipart file upload with progress callbacks.
 * Every request carries Appkey, Nonce, Timestamp and Signature headers built from the credentials
 * stored by setCredentials, so those must be set first. The synchronous paths get a configured
 * connection from openConnection2, write a multipart body with a random boundary, and return the
 * trimmed response text.
 */
package com.rd.auth;

import android.text.TextUtils;
import android.util.Base64;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class RdHttpClient {

	/**
	 * Created lazily by getExecutor and shared by every asynchronous call.
	 */
	private static HttpTaskExecutor executor = null;

	private static final SecureRandom NONCE_RANDOM = new SecureRandom();

	/**
	 * Static, so one credential pair applies to every request in the process until setCredentials
	 * replaces it.
	 */
	private static String token;
	private static String appSecret;

	public static void setCredentials(String token, String appSecret) {
		RdHttpClient.token = token;
		RdHttpClient.appSecret = appSecret;
	}

	/**
	 * Returns SHA-1 of s as lowercase hex, 40 characters for the 20-byte digest, hashing the bytes
	 * of the platform default charset; returns an empty string if SHA-1 is unavailable.
	 */
	private static String sha1(String s) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("SHA-1");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				String hashint = Integer.toHexString(0xff & messageDigest[i]);
				// toHexString drops leading zeros, so byte 0x0a gives "a" and is padded to "0a";
				// without this the hex string would be shorter and misaligned.
				if (hashint.length() < 2)
					hexString.append(0);
				hexString.append(hashint);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	private static HashMap<String, String> buildSignedHeaders() {
		// Masking with Long.MAX_VALUE clears the sign bit, so the nonce is non-negative decimal
		// text; a raw -5 becomes Long.MAX_VALUE - 4.
		String nonce = Long.toString(NONCE_RANDOM.nextLong() & Long.MAX_VALUE);
		String timeStamp = Long.toString(System.currentTimeMillis());
		// SHA-1 over appSecret, nonce and timestamp joined in that order with no separators; the
		// secret is not itself placed in any header, only the Appkey token.
		String signature = sha1(appSecret + nonce + timeStamp);
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Appkey", token);
		headers.put("Nonce", nonce);
		headers.put("Timestamp", timeStamp);
		headers.put("Signature", signature);
		return headers;
	}

	/**
	 * Synchronized so concurrent first calls create just one executor.
	 */
	private static synchronized HttpTaskExecutor getExecutor() {
		if (executor == null)
			executor = new HttpTaskExecutor();
		return executor;
	}

	public static void postWithParams(String url,
			AsyncHttpResponseHandler responseHandler,
			HashMap<String, String> params) {
		// A null Context means the request is not recorded in the executor's per-context map.
		// Headers are built per call, so each request gets its own nonce and timestamp.
		getExecutor().execute(null, url, responseHandler, params, null,
				buildSignedHeaders());
	}

	public static void postWithBody(String url,
			AsyncHttpResponseHandler responseHandler, String postBody) {
		getExecutor().execute(null, url, responseHandler, null, postBody,
				buildSignedHeaders());
	}

	/**
	 * Blocks the calling thread; returns the trimmed body on status 200, and null on any other
	 * status, on a null connection or on an IOException.
	 */
	public static String postSync(String url, String postBody,
			HashMap<String, String> params) {
		String resultStr = null;
		HttpURLConnection conn = openConnection2(url);
		try {
			if (conn != null) {
				Random r = new Random();
				byte[] b = new byte[16];
				r.nextBytes(b);
				// 16 random bytes Base64-encoded without line breaks give a 24-character boundary.
				String cutString = Base64.encodeToString(b, Base64.NO_WRAP);
				conn.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=" + cutString);
				conn.connect();
				DataOutputStream ds = new DataOutputStream(
						conn.getOutputStream());
				// Closing delimiter that ends the multipart body.
				String endstr = "\r\n--" + cutString + "--\r\n";
				if (params != null) {
					StringBuffer sb = new StringBuffer();
					Set<Map.Entry<String, String>> set = params.entrySet();
					for (Map.Entry<String, String> entry : set) {
						// Each parameter becomes one part: CRLF, --boundary, CRLF, a
						// Content-Disposition header naming the key, a blank line, then the value.
						sb.append("\r\n").append("--").append(cutString)
								.append("\r\n");
						sb.append("Content-Disposition: form-data; name=")
								.append(entry.getKey()).append("\r\n\r\n");
						sb.append(entry.getValue());
					}
					ds.write(sb.toString().getBytes("UTF-8"));
				}

				if (!TextUtils.isEmpty(postBody)) {
					ds.write(postBody.getBytes("UTF-8"));
				}
				// The closing delimiter is written only when params is non-null; postBody is
				// written after the last part with no part header of its own.
				if (params != null) {
					ds.write(endstr.getBytes("UTF-8"));
				}

				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream is = conn.getInputStream();
					InputStreamReader isr = new InputStreamReader(is, "UTF-8");
					int ch;
					StringBuffer sb2 = new StringBuffer();
					// The body is decoded as UTF-8 and read one char at a time.
					while ((ch = isr.read()) != -1) {
						sb2.append((char) ch);
					}
					if (sb2.length() > 0)
						resultStr = sb2.toString().trim();

					if (ds != null) {
						ds.flush();
						ds.close();
					}
					conn.disconnect();
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return resultStr;
	}

	/**
	 * Returns an unconnected POST connection with 20 s timeouts and fresh signed headers, so
	 * callers can still set Content-Type before connect(); returns null on a malformed URL or an
	 * open failure.
	 */
	private static HttpURLConnection openConnection2(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(20 * 1000); // 如果同时使用 HTTPUrlConnection 方式上传图片
											// 需要将此值设的更大
			// 控制http请求头的方法
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			HashMap<String, String> headers = buildSignedHeaders();
			if (headers != null) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					conn.addRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			return conn;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public interface IUploadProgress {
		public void onProgress(int progress);
	}

	/**
	 * Sends text params and then each file as multipart parts; files maps a part name to a file
	 * path. Returns the trimmed response, or an empty string on a null connection or any
	 * exception.
	 */
	public static String uploadFiles(IUploadProgress uploadProgress,
			String url, HashMap<String, String> files,
			HashMap<String, String> params) {
		String resultStr = "";
		HttpURLConnection conn = null;
		try {
			conn = openConnection2(url);
			if (conn != null) {
				Random r = new Random();
				byte[] b = new byte[16];
				r.nextBytes(b);
				String cutString = Base64.encodeToString(b, Base64.NO_WRAP);
				conn.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=" + cutString);
				conn.connect();
				DataOutputStream ds = new DataOutputStream(
						conn.getOutputStream());
				String endstr = "\r\n--" + cutString + "--\r\n";
				// 首先组拼文本类型的参数
				if (params != null) {
					StringBuffer sb = new StringBuffer();
					Set<Map.Entry<String, String>> set = params.entrySet();
					for (Map.Entry<String, String> entry : set) {
						sb.append("\r\n").append("--").append(cutString)
								.append("\r\n");
						sb.append("Content-Disposition: form-data; name=")
								.append(entry.getKey()).append("\r\n\r\n");
						sb.append(entry.getValue());
					}
					ds.write(sb.toString().getBytes("UTF-8"));
				}
				// 发送文件数据
				File[] files_ = new File[files.size()];
				// First pass builds the File objects and sums their lengths into fileSize, the
				// denominator for progress.
				Set<Map.Entry<String, String>> mapSet = files.entrySet();
				Iterator<Map.Entry<String, String>> iter = mapSet.iterator();
				int index = 0, fileSize = 0;
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					files_[index] = new File(entry.getValue());
					fileSize += files_[index].length();
					index++;
				}
				// The second pass walks the same unchanged entry set again, so its order matches
				// files_ index by index.
				iter = mapSet.iterator();
				index = 0;
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					File file = files_[index];
					StringBuffer sb = new StringBuffer();
					sb.append("\r\n").append("--").append(cutString)
							.append("\r\n");
					sb.append("Content-Disposition: form-data; name=" // name后面的值为服务器端要输入流的参数名
							+ entry.getKey() + "; filename=" + file.getName()
							+ "\r\n");
					sb.append("Content-Type:" + getMimeType(file) + "\r\n\r\n");
					ds.write(sb.toString().getBytes("UTF-8"));
					FileInputStream fis = new FileInputStream(entry.getValue());
					int read;
					byte[] buffer = new byte[1024];
					int bufferReadCount = 0, lastPercent = 0;
					while ((read = fis.read(buffer)) != -1) {
						ds.write(buffer, 0, read);
						bufferReadCount += read;
						if (uploadProgress != null) {
							// Bytes read so far from the current file, times 100, over the total
							// of all files: 512 KB read with 1024 KB total gives 50.
							int percent = bufferReadCount * 100 / fileSize;
							if (percent > 0 && percent > lastPercent - 2) {
								uploadProgress.onProgress(percent);
								lastPercent = percent;
							}
						}
					}
					fis.close();
					index++;
				}
				ds.write(endstr.getBytes("UTF-8")); // 以\r\n为结束符代表流的结束

				// The status is not checked; an error status makes getInputStream throw, and the
				// catch leaves the empty result.
				InputStream is = conn.getInputStream();
				InputStreamReader isr = new InputStreamReader(is, "UTF-8");
				int ch;
				StringBuffer sb2 = new StringBuffer();
				while ((ch = isr.read()) != -1) {
					sb2.append((char) ch);
				}
				if (sb2.length() > 0)
					resultStr = sb2.toString().trim();
				ds.flush();
				ds.close();
				conn.disconnect();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultStr;
	}

	/** 生成文件的 content type */
	private static String getMimeType(File file) {
		// Matching is case-sensitive, so PHOTO.JPG falls through to application/octet-stream; both
		// .jpg and .png are labeled image/jpg.
		if (file.getName().endsWith(".jpg") || file.getName().endsWith(".png")) {
			return "image/jpg";
		}
		String mimetype = "application/octet-stream";
		return mimetype;
	}

}
