/*
 * Computes MD5 digests of a file's bytes or of a string's bytes and returns them as lowercase hex.
 * The hex comes from BigInteger, so leading zero digits are dropped and the result can be shorter
 * than 32 characters.
 */
package com.galledor.crazy.panda.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Utils {

    public static String getFileMD5(File file) {
        // Returns null for a path that does not exist or is a directory.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in chunks of 1024 bytes, and only the len bytes actually read go into the
            // digest.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while opening or reading gives null, not a partial hash.
            return null;
        }
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return bigInt.toString(16);
    }

    public static String getMD5(String string) {
        // A null or empty string is returned unchanged, without hashing.
        String md5 = string;
        if (!TextUtils.isEmpty(string)) {
            try {
                MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
                // getBytes() uses the platform default charset, so the same text could hash
                // differently under another charset.
                digest.update(string.getBytes());
                BigInteger bigInteger = new BigInteger(1, digest.digest());
                md5 = bigInteger.toString(16);
            } catch (Exception e) {
                md5 = null;
            }
        }

        return md5;
    }

}
