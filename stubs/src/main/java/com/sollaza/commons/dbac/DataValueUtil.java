// Stand-in for an outside library (com.sollaza.commons.dbac): reads column values as numbers.
package com.sollaza.commons.dbac;

import java.math.BigDecimal;

public class DataValueUtil {

	/** A number as int, or text holding a number; anything else gives def. */
	public static int getInteger(Object value, int def) {
		BigDecimal v = toNumber(value);
		return v == null ? def : v.intValue();
	}

	/** A number as long, or text holding a number; anything else gives def. */
	public static long getLong(Object value, long def) {
		BigDecimal v = toNumber(value);
		return v == null ? def : v.longValue();
	}

	private static BigDecimal toNumber(Object value) {
		if (value == null)
			return null;
		try {
			return new BigDecimal(value.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
