package com.selbelia.mbp.util;

/**
 * Stand-in for the platform's string utilities.
 */
public class StringUtil {

	/** True for null, empty or whitespace only. */
	public static boolean isBlank(String str) {
		return str == null || str.trim().isEmpty();
	}
}
