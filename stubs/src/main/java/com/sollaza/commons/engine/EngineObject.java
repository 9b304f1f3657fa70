// Stand-in for an outside library: the platform engine (com.sollaza.commons.engine), small and only what this project calls.
package com.sollaza.commons.engine;

import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollaza.commons.dbac.CommonDatabaseAccess;
import com.sollaza.commons.design.DesignObject;
import com.sollaza.commons.design.DesignObjectFactory;
import com.sollaza.commons.design.annotation.DesignObjectEntity;

/**
 * The engine's design objects, loaded by DesignObjectFactory from the design files by their
 * typeName (module, navigator, view, form, document, tree, portlet, shortcut). A view, form or
 * document names its table in f_properties.tableName.
 */
public abstract class EngineObject extends DesignObject {

	private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	@DesignObjectEntity(typeName = "module")
	public static class Module extends EngineObject {
	}

	@DesignObjectEntity(typeName = "navigator")
	public static class Navigator extends EngineObject {
	}

	@DesignObjectEntity(typeName = "view")
	public static class View extends EngineObject {
	}

	@DesignObjectEntity(typeName = "form")
	public static class Form extends EngineObject {
	}

	@DesignObjectEntity(typeName = "document")
	public static class Document extends Form {
	}

	@DesignObjectEntity(typeName = "tree")
	public static class Tree extends EngineObject {
	}

	@DesignObjectEntity(typeName = "portlet")
	public static class Portlet extends EngineObject {
	}

	@DesignObjectEntity(typeName = "shortcut")
	public static class Shortcut extends EngineObject {
	}

	/** The design object of that id when it is of that kind, else null. */
	public static <T> T find(String id, Class<T> kind) {
		DesignObject o = DesignObjectFactory.instance().getObject(id);
		return kind.isInstance(o) ? kind.cast(o) : null;
	}

	/** A table or column name (letters, digits, '_'). */
	public static boolean isName(String name) {
		return name != null && name.matches("[A-Za-z_][A-Za-z0-9_]*");
	}

	/** The table named by f_properties.tableName. */
	public String table() throws Exception {
		JsonElement t = getF_properties() == null ? null : getF_properties().get("tableName");
		if (t == null || !isName(t.getAsString()))
			throw new Exception("对象【" + getId() + "】没有合法的表名(f_properties.tableName)");
		return t.getAsString().toUpperCase();
	}

	/** The row of that ID in the table, null when there is none. */
	public Map<String, Object> row(long id) throws Exception {
		CommonDatabaseAccess db = CommonDatabaseAccess.instance();
		db.beginTransaction();
		try {
			List<Map<String, Object>> rows = db.listDataEntries("select * from " + table() + " where ID = ?", new Object[] { id }, 0, 0);
			return rows.isEmpty() ? null : rows.get(0);
		} finally {
			db.endTransaction();
		}
	}

	/** The object's JSON with its children's, recursively. */
	public static JsonObject json(DesignObject o) {
		JsonObject json = o.toJson();
		JsonArray children = new JsonArray();
		for (DesignObject child : o.getChildren())
			children.add(json(child));
		json.add("children", children);
		return json;
	}

	/** Tree nodes of the children of that kind: id, text, leaf, typeName, properties. */
	public static JsonArray nodes(DesignObject parent, Class<?> kind) {
		JsonArray nodes = new JsonArray();
		for (DesignObject child : parent.getChildren()) {
			if (!kind.isInstance(child))
				continue;
			boolean leaf = true;
			for (DesignObject c : child.getChildren())
				leaf &= !kind.isInstance(c);
			JsonObject node = new JsonObject();
			node.addProperty("id", child.getId());
			node.addProperty("text", child.getF_caption());
			node.addProperty("leaf", leaf);
			node.addProperty("typeName", DesignObjectFactory.instance().getTypeName(child.getClass()));
			node.add("properties", child.getF_properties());
			nodes.add(node);
		}
		return nodes;
	}

	/** A row's values as JSON, each key given the prefix. */
	public static JsonObject json(Map<String, Object> row, String prefix) {
		JsonObject json = new JsonObject();
		for (Map.Entry<String, Object> e : row.entrySet())
			json.add((prefix == null ? "" : prefix) + e.getKey(), GSON.toJsonTree(e.getValue()));
		return json;
	}

	/** {success: true, id}. */
	public static JsonObject reply(long id) {
		JsonObject json = new JsonObject();
		json.addProperty("success", true);
		json.addProperty("id", id);
		return json;
	}

	/** {success: false, message}. */
	public static JsonObject failure(String message) {
		JsonObject json = new JsonObject();
		json.addProperty("success", false);
		json.addProperty("message", message);
		return json;
	}
}
