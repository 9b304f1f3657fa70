// Stand-in for an outside library: the platform engine (com.sollaza.commons.engine), small and only what this project calls.
package com.sollaza.commons.engine.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollaza.commons.dbac.CommonDatabaseAccess;
import com.sollaza.commons.dbac.DataValueUtil;
import com.sollaza.commons.dbac.IDbacTransaction;
import com.sollaza.commons.engine.EngineObject;
import com.sollaza.commons.engine.document.DocumentDataService;
import com.sollaza.commons.organization.entity.User;

/**
 * A form's (or document's) row in the table of its f_properties.tableName. The values are keyed
 * by prefix + column name; id 0 (or an id with no row yet) makes a new row.
 */
public class FormDataService {

	private static final FormDataService singleton = new FormDataService();
	/** Posted parameters that are no column: the form's own and DirectJNgine's. */
	private static final List<String> CONTROLS = Arrays.asList("pageId", "documentId", "id", "prefix", "extTID", "extAction",
			"extMethod", "extType", "extUpload");

	public static FormDataService instance() {
		return singleton;
	}

	/** {success, id, data}: iniValues overlaid by the row of id (when id > 0). */
	public JsonObject loadFormPage(String pageId, long id, String prefix, JsonObject iniValues, User user) {
		try {
			EngineObject.Form form = form(pageId);
			String p = prefix == null ? "" : prefix;
			JsonObject data = new JsonObject();
			if (iniValues != null)
				for (Map.Entry<String, JsonElement> e : iniValues.entrySet())
					data.add(p + e.getKey().toUpperCase(), e.getValue());
			if (id > 0) {
				Map<String, Object> row = form.row(id);
				if (row == null)
					throw new Exception("未找到数据【" + pageId + ":" + id + "】");
				for (Map.Entry<String, JsonElement> e : EngineObject.json(row, p).entrySet())
					data.add(e.getKey(), e.getValue());
			}
			JsonObject json = EngineObject.reply(id);
			json.add("data", data);
			return json;
		} catch (Exception e) {
			return EngineObject.failure(e.getMessage());
		}
	}

	/** Saves the values whose keys start with prefix; {success, id}. */
	public JsonObject submitFormPage(String pageId, long id, String prefix, JsonObject data, User user) {
		try {
			EngineObject.Form form = form(pageId);
			String p = prefix == null ? "" : prefix;
			Map<String, Object> values = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, JsonElement> e : data.entrySet()) {
				String column = e.getKey().startsWith(p) ? e.getKey().substring(p.length()).toUpperCase() : null;
				if (column != null && !EngineObject.isName(column))
					throw new Exception("非法的字段名【" + column + "】");
				JsonElement v = e.getValue();
				if (column != null && !"ID".equals(column))
					values.put(column, v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
			}
			return EngineObject.reply(save(form, id, values));
		} catch (Exception e) {
			return EngineObject.failure(e.getMessage());
		}
	}

	/** A posted form: pageId, id, prefix and the values; an uploaded file gives its name. */
	public JsonObject submitFormPage(Map<String, String> formParameters, Map<String, FileItem> fileFields, User user) {
		JsonObject data = new JsonObject();
		for (Map.Entry<String, String> e : formParameters.entrySet())
			if (!CONTROLS.contains(e.getKey()))
				data.addProperty(e.getKey(), e.getValue());
		if (fileFields != null)
			for (Map.Entry<String, FileItem> e : fileFields.entrySet())
				if (e.getValue().getSize() > 0)
					data.addProperty(e.getKey(), e.getValue().getName());
		return submitFormPage(formParameters.get("pageId"), DataValueUtil.getLong(formParameters.get("id"), 0),
				formParameters.get("prefix"), data, user);
	}

	public JsonObject deleteFormPage(String pageId, long id, String prefix, User user) {
		CommonDatabaseAccess db = CommonDatabaseAccess.instance();
		IDbacTransaction tx = db.beginTransaction();
		try {
			EngineObject.Form form = form(pageId);
			if (form.row(id) == null)
				throw new Exception("未找到数据【" + pageId + ":" + id + "】");
			db.execute("delete from " + form.table() + " where ID = ?", new Object[] { id });
			tx.commit();
			return EngineObject.reply(id);
		} catch (Exception e) {
			return EngineObject.failure(e.getMessage());
		} finally {
			db.endTransaction();
		}
	}

	private static EngineObject.Form form(String pageId) throws Exception {
		EngineObject.Form form = EngineObject.find(pageId, EngineObject.Form.class);
		if (form == null)
			throw new Exception("未找到表单【" + pageId + "】");
		return form;
	}

	/** Updates the row of id, or inserts one (with a new id from the table's sequence when id is 0). */
	private static long save(EngineObject.Form form, long id, Map<String, Object> values) throws Exception {
		CommonDatabaseAccess db = CommonDatabaseAccess.instance();
		IDbacTransaction tx = db.beginTransaction();
		try {
			if (id > 0 && form.row(id) != null) {
				if (!values.isEmpty()) {
					values.put("ID", id);
					db.saveEntries(values, form.table());
				}
			} else {
				if (id <= 0)
					id = DocumentDataService.instance().getTableSeq(form.table());
				List<String> columns = new ArrayList<String>(values.keySet());
				List<Object> args = new ArrayList<Object>(values.values());
				columns.add(0, "ID");
				args.add(0, id);
				db.execute("insert into " + form.table() + " (" + String.join(", ", columns) + ") values ("
						+ String.join(", ", Collections.nCopies(columns.size(), "?")) + ")", args.toArray());
			}
			tx.commit();
			return id;
		} finally {
			db.endTransaction();
		}
	}
}
