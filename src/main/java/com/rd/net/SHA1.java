/*
 * Produces the lowercase hexadecimal SHA-1 digest of a string's bytes, encoded in the platform
 * default charset, and returns an empty string if SHA-1 is unavailable.
 */
package com.rd.net;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 
 * @ClassName: SHA1
 * @Description: 签名管理
 * 
 */
public class SHA1 {

	/**
	 * 签名串
	 * 
	 * @param decript
	 * @return 十六进制的SHA-1摘要
	 */
	public static String SHA1(String decript) {
		String sha1 = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			digest.update(decript.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			// 字节数组转换为 十六进制 数
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF turns the signed byte into 0 to 255, and single-digit values
				// get a leading zero, so byte 10 gives "0a" and the result is always 40 characters
				// long.
				String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
				if (shaHex.length() < 2) {
					hexString.append(0);
				}
				hexString.append(shaHex);
			}
			sha1 = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return sha1;
	}
}
