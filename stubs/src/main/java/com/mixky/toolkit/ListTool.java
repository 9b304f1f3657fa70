// Stand-in for an outside library (com.mixky.toolkit): list and array helpers.
package com.mixky.toolkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListTool {

	/** @deprecated use {@link Arrays#asList}; kept for callers of the library. */
	@Deprecated
	public static <T> List<T> array2List(T[] array) {
		return array == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(array));
	}

	/**
	 * Joins the items with the separator; each item is wrapped in quote (no quote when null).
	 * A null array gives "".
	 */
	public static String arrayToString(Object[] array, String quote, String separator) {
		if (array == null)
			return "";
		String q = quote == null ? "" : quote;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			if (i > 0 && separator != null)
				sb.append(separator);
			sb.append(q).append(array[i]).append(q);
		}
		return sb.toString();
	}

	public static <T> List<T> newArrayList() {
		return new ArrayList<T>();
	}
}
