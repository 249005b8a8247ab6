/*
 * Hashes text to a lowercase hexadecimal MD5 string of 32 characters.
 */
package com.selbelia.sim.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5 {

	/**
	 * @param text 原文
	 * @return 原文 UTF-8 字节的 MD5, 小写十六进制
	 */
	public static String MD5Encode(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// %02x pads each byte to two digits and prints a negative byte as its unsigned
				// value, e.g. -1 gives ff.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 must be present on every Java platform, so this path is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
