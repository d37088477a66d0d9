package com.pritalio.core.tools;

import java.security.MessageDigest;

public class EfunStringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * MD5 of the UTF-8 bytes as hex, upper case when isUpperCase is true. Returns "" on failure.
	 */
	public static String toMd5(String s, boolean isUpperCase) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return isUpperCase ? sb.toString().toUpperCase() : sb.toString();
		} catch (Exception e) {
			PritalioLogUtil.logE(e);
			return "";
		}
	}
}
