/*
 * Hashes a string with SHA-1 into lowercase hex exactly as RdHttpClient.sha1 does, padding
 * one-digit bytes with a leading zero and returning an empty string if SHA-1 is unavailable.
 */
package com.rd.auth;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class Sha1Utils {
	static String sha1Hex(String str) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("SHA-1");
			digest.update(str.getBytes());
			byte messageDigest[] = digest.digest();

			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				String hashint = Integer.toHexString(0xff & messageDigest[i]);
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
}
