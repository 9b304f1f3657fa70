// Stand-in for an outside library (com.mixky.toolkit): string helpers.
package com.mixky.toolkit;

public class StringTool {

	/** True for null, "" and text made only of whitespace. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
