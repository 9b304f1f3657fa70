// Stand-in for an outside library: the platform engine (com.sollaza.commons.engine), small and only what this project calls.
package com.sollaza.commons.engine.view;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollaza.commons.dbac.CommonDatabaseAccess;
import com.sollaza.commons.dbac.DataValueUtil;
import com.sollaza.commons.engine.EngineObject;
import com.sollaza.commons.engine.direct.DirectList;
import com.sollaza.commons.organization.entity.User;

/**
 * A view's rows: the table of f_properties.tableName (columns of f_properties.columns, else all),
 * params as equal-to filters, queryParams as contains filters, sorted by sort, one page of limit
 * rows (limit 0: all rows).
 */
public class ViewDataService {

	private static final ViewDataService singleton = new ViewDataService();

	public static ViewDataService instance() {
		return singleton;
	}

	public void getViewRecords(String moduleId, String viewId, int limit, int page, JsonArray sort, JsonObject params,
			JsonObject queryParams, User user, DirectList result) throws Exception {
		EngineObject.View view = EngineObject.find(viewId, EngineObject.View.class);
		if (view == null)
			throw new Exception("未找到视图【" + viewId + "】");
		StringBuilder where = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		filter(where, args, params, false);
		filter(where, args, queryParams, true);
		StringBuilder order = new StringBuilder();
		for (JsonElement s : sort == null ? new JsonArray() : sort) {
			JsonObject o = s.getAsJsonObject();
			String direction = o.has("direction") ? o.get("direction").getAsString() : "";
			order.append(order.length() == 0 ? " order by " : ", ").append(column(o.get("property").getAsString()))
					.append("DESC".equalsIgnoreCase(direction) ? " desc" : " asc");
		}
		List<String> names = new ArrayList<String>();
		JsonElement columns = view.getF_properties().get("columns");
		if (columns != null) {
			names.add("ID");
			for (JsonElement c : columns.getAsJsonArray())
				names.add(column(c.getAsString()));
		}
		String select = "select " + (columns == null ? "*" : String.join(", ", names)) + " from " + view.table() + where;
		CommonDatabaseAccess db = CommonDatabaseAccess.instance();
		db.beginTransaction();
		try {
			List<Map<String, Object>> count = db.listDataEntries("select count(*) C from " + view.table() + where, args.toArray(), 0, 0);
			List<Map<String, Object>> rows = db.listDataEntries(select + (order.length() == 0 ? " order by ID" : order),
					args.toArray(), limit > 0 ? Math.max(page, 1) : 0, Math.max(limit, 0));
			JsonArray data = new JsonArray();
			for (Map<String, Object> row : rows)
				data.add(EngineObject.json(row, null));
			JsonArray fields = new JsonArray();
			for (String name : columns == null && !rows.isEmpty() ? rows.get(0).keySet() : names)
				fields.add(name);
			result.setTotal(DataValueUtil.getLong(count.get(0).get("C"), 0));
			result.setFields(fields);
			result.setData(data);
		} finally {
			db.endTransaction();
		}
	}

	private static void filter(StringBuilder where, List<Object> args, JsonObject filters, boolean contains) throws Exception {
		if (filters == null)
			return;
		for (Map.Entry<String, JsonElement> e : filters.entrySet()) {
			if (e.getValue().isJsonNull() || e.getValue().getAsString().isEmpty())
				continue;
			where.append(where.length() == 0 ? " where " : " and ").append(column(e.getKey())).append(contains ? " like ?" : " = ?");
			args.add(contains ? "%" + e.getValue().getAsString() + "%" : e.getValue().getAsString());
		}
	}

	private static String column(String name) throws Exception {
		if (!EngineObject.isName(name))
			throw new Exception("非法的字段名【" + name + "】");
		return name.toUpperCase();
	}
}
