// Stand-in for an outside library (com.mixky.dbac): SQL text helpers.
package com.mixky.dbac.sql;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.mixky.dbac.exception.DbacException;

public class SqlUtils {

	/**
	 * The SQL with each ? (outside quoted text) replaced by its parameter as a SQL literal:
	 * NULL, numbers and booleans as they are, dates as 'yyyy-MM-dd HH:mm:ss', anything else as
	 * quoted text with ' doubled. The number of parameters must match the placeholders.
	 */
	public static String expandSQL(String sql, Object[] params) throws DbacException {
		if (sql == null)
			return null;
		int n = params == null ? 0 : params.length;
		StringBuilder sb = new StringBuilder();
		int used = 0;
		boolean quoted = false;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '\'')
				quoted = !quoted;
			if (c != '?' || quoted) {
				sb.append(c);
				continue;
			}
			if (used >= n)
				throw new DbacException("SQL参数不足: " + sql);
			sb.append(literal(params[used++]));
		}
		if (used != n)
			throw new DbacException("SQL参数过多: " + sql);
		return sb.toString();
	}

	private static String literal(Object v) {
		if (v == null)
			return "NULL";
		if (v instanceof Number || v instanceof Boolean)
			return v.toString();
		if (v instanceof Date)
			return "'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) v) + "'";
		return "'" + v.toString().replace("'", "''") + "'";
	}
}
