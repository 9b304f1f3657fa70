// Stand-in for an outside library (com.mixky.dbac): one statement as handed to the access listeners.
package com.mixky.dbac.sql;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SqlOperations {

	/** A table name after FROM, JOIN, INTO, UPDATE or TABLE, and the further ones of a FROM list. */
	private static final Pattern TABLE = Pattern.compile(
			"\\b(?:FROM|JOIN|INTO|UPDATE|TABLE)\\s+((?:[\\w.\"]+(?:\\s+(?:AS\\s+)?(?!WHERE|JOIN|ON|SET|ORDER|GROUP|LEFT|RIGHT|INNER|OUTER|CROSS|VALUES|LIMIT|UNION)\\w+)?\\s*,\\s*)*[\\w.\"]+)",
			Pattern.CASE_INSENSITIVE);

	private final String sql;

	public SqlOperations(String sql) {
		this.sql = sql == null ? "" : sql.trim();
	}

	/** The SQL as sent to the database, with its ? placeholders. */
	public String getTranslatedSQL() {
		return sql;
	}

	/** The tables the statement names, upper case, without schema and quotes, each once. */
	public List<String> listTables() {
		List<String> tables = new ArrayList<String>();
		Matcher m = TABLE.matcher(sql.replaceAll("'[^']*'", "''"));
		while (m.find()) {
			for (String item : m.group(1).split(",")) {
				String t = item.trim().split("\\s+")[0].replace("\"", "");
				t = t.substring(t.lastIndexOf('.') + 1).toUpperCase();
				if (t.length() > 0 && !t.equals("SELECT") && !tables.contains(t))
					tables.add(t);
			}
		}
		return tables;
	}
}
