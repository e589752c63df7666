package com.pellarel.freeipfunction.utils;

import java.security.MessageDigest;

public class MD5Util {
	/**
	 * MD5 of the text's UTF-8 bytes as 32 lowercase hex digits; returns "" if the digest cannot be
	 * made.
	 */
	public static String getMD5Encoding(String str) {
		StringBuffer sb = new StringBuffer();
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] bytes = md5.digest(str.getBytes("UTF-8"));
			for (int i = 0; i < bytes.length; i++) {
				// The & 0xff turns a signed byte such as -1 into 255, so toHexString gives "ff"
				// and not "ffffffff".
				String hex = Integer.toHexString(bytes[i] & 0xff);
				// Single digits are padded, for example 10 becomes "0a", which keeps the result at
				// 32 characters.
				if (hex.length() == 1) {
					sb.append("0");
				}
				sb.append(hex);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return sb.toString();
	}
}
