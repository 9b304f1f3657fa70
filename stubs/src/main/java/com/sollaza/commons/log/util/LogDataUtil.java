// Stand-in for an outside library (com.sollaza.commons.log): reads back the rows of a log table.
package com.sollaza.commons.log.util;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mixky.dbac.Session;
import com.mixky.dbac.SessionFactory;
import com.sollaza.commons.log.LogTypes;
import com.sollaza.commons.log.exception.LogException;

public class LogDataUtil {

	/**
	 * Page pagenum (from 1; pagesize 0 = all) of the rows of the log type named (a LogTypes name,
	 * e.g. "SystemLog"), newest first: {datas:[{id, f_type, f_name, ..., f_time}], count: all rows}.
	 */
	public static JsonObject findLogsByClassType(String type, int pagenum, int pagesize) throws LogException {
		LogTypes logType = null;
		for (LogTypes t : LogTypes.values())
			if (t.name().equalsIgnoreCase(type))
				logType = t;
		if (logType == null)
			throw new LogException("未知的日志类型[" + type + "]", null);
		String table = logType == LogTypes.SystemLog ? "T_ASC_LOG_SYSTEM" : "T_ASC_LOG_ACTIVITY_USR";
		try {
			Session s = SessionFactory.openSession(null);
			try {
				JsonArray datas = new JsonArray();
				SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				for (Map<String, Object> row : s.query("SELECT * FROM " + table + " ORDER BY ID DESC", null, Math.max(pagenum, 1), Math.max(pagesize, 0))) {
					JsonObject o = new JsonObject();
					for (Map.Entry<String, Object> e : row.entrySet()) {
						Object v = e.getValue();
						String key = e.getKey().toLowerCase();
						if (v instanceof Number)
							o.addProperty(key, (Number) v);
						else
							o.addProperty(key, v instanceof java.util.Date ? fmt.format(v) : v == null ? null : v.toString());
					}
					datas.add(o);
				}
				List<Map<String, Object>> count = s.query("SELECT COUNT(*) CNT FROM " + table, null, 0, 0);
				JsonObject result = new JsonObject();
				result.add("datas", datas);
				result.addProperty("count", ((Number) count.get(0).get("CNT")).longValue());
				return result;
			} finally {
				s.close();
			}
		} catch (Exception e) {
			throw new LogException("查询日志失败: " + e.getMessage(), e);
		}
	}
}
