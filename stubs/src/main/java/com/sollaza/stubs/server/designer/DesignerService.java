// Stand-in for the designer server: the DesignerService operations that WsDesignObjectAccessor calls.
package com.sollaza.stubs.server.designer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.function.Supplier;

import javax.jws.WebService;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * Every operation answers a String holding {"success","message","data"}, computed from an
 * in-memory DesignStore. Objects are named by id or key. A module keeps the ids it grants
 * authorities on ("f_authorities": id -> settings) and the ids it references ("f_references"); a
 * document keeps its design-object keys ("f_designobjects") and has "AuthorityMap" children. A
 * flow is an object of type "Flow" with "f_version"; its cells are "Node" and "Route" children.
 */
@WebService(serviceName = "DesignerService")
public class DesignerService {

	private final DesignStore store = new DesignStore();

	public synchronized String createObject(String parentId, String typeName, String objKey, String values) {
		return reply(() -> {
			String parent = parentOf(parentId);
			require(typeName != null && !typeName.isEmpty() && objKey != null && !objKey.isEmpty(), "type and key are required");
			require(child(parent, typeName, objKey) == null, "key [" + objKey + "] is already used under [" + parent + "]");
			return store.create(parent, typeName, objKey, json(values).getAsJsonObject());
		});
	}

	public synchronized String getObject(String objId) {
		return reply(() -> store.get(objId));
	}

	public synchronized String findObjects(String parentId, String typeName) {
		return reply(() -> DesignStore.array(store.descendants(parentOf(parentId), typeName)));
	}

	public synchronized String loadTreeObjects(String parentId, String type) {
		return reply(() -> tree(parentOf(parentId), type, null, null));
	}

	public synchronized String saveObject(String objectId, String data) {
		return reply(() -> {
			JsonObject o = store.get(objectId);
			DesignStore.merge(o, json(data).getAsJsonObject());
			return o;
		});
	}

	public synchronized String deleteObject(String objId) {
		return reply(() -> {
			String id = id(store.get(objId));
			for (JsonObject o : store.descendants(null)) {
				list(o, "f_references").remove(new JsonPrimitive(id));
				map(o, "f_authorities").remove(id);
			}
			store.delete(id);
			return null;
		});
	}

	public synchronized String loadObjects(String parentId, String type) {
		return reply(() -> DesignStore.array(store.children(parentOf(parentId), type)));
	}

	public synchronized String loadCheckTreeObjectsAndRefer(String moduleKey, List<String> noContain) {
		return reply(() -> {
			JsonObject m = store.get(moduleKey);
			JsonArray a = tree(id(m), null, noContain, map(m, "f_authorities").keySet());
			for (JsonElement r : list(m, "f_references")) {
				JsonObject o = store.find(r.getAsString());
				if (o != null && !contains(noContain, str(o, "type"))) {
					a.add(node(o, map(m, "f_authorities").has(id(o)), true));
				}
			}
			return a;
		});
	}

	public synchronized String loadCheckTreeObjects(String moduleKey, List<String> noContain) {
		return reply(() -> {
			JsonObject m = store.get(moduleKey);
			return tree(id(m), null, noContain, map(m, "f_authorities").keySet());
		});
	}

	public synchronized String addAuthObject(String moduleKey, List<String> ids) {
		return reply(() -> {
			JsonObject m = store.get(moduleKey);
			for (String i : names(ids)) {
				String id = id(store.get(i));
				if (!map(m, "f_authorities").has(id)) {
					map(m, "f_authorities").add(id, new JsonObject());
				}
			}
			return m;
		});
	}

	public synchronized String updateAuthorities(String moduleKey, String object) {
		return reply(() -> {
			JsonObject auth = map(store.get(moduleKey), "f_authorities");
			for (Entry<String, JsonElement> e : json(object).getAsJsonObject().entrySet()) {
				require(auth.has(e.getKey()), "[" + e.getKey() + "] is not an authority object of [" + moduleKey + "]");
				DesignStore.merge(auth.getAsJsonObject(e.getKey()), e.getValue().getAsJsonObject());
			}
			return null;
		});
	}

	public synchronized String getModuleRole(String moduleKey) {
		return reply(() -> DesignStore.array(store.descendants(id(store.get(moduleKey)), "ModuleRole")));
	}

	public synchronized String loadGridModuleAuth(String moduleKey) {
		return reply(() -> {
			JsonArray rows = new JsonArray();
			for (Entry<String, JsonElement> e : map(store.get(moduleKey), "f_authorities").entrySet()) {
				rows.add(row(store.get(e.getKey()), e.getValue().getAsJsonObject()));
			}
			return rows;
		});
	}

	public synchronized String loadGridDesignObject(String key, List<String> type, String scope) {
		return reply(() -> DesignStore.array(store.descendants("all".equals(scope) ? null : id(store.get(key)), names(type))));
	}

	public synchronized String getSubObjectList(String key, String mclass) {
		return reply(() -> {
			JsonArray items = new JsonArray();
			for (JsonObject o : store.descendants(id(store.get(key)), mclass)) {
				JsonObject item = new JsonObject();
				item.addProperty("value", str(o, "key"));
				item.addProperty("text", caption(o));
				items.add(item);
			}
			return items;
		});
	}

	public synchronized String addDocumentAuthorityMap(String documentKey, String f_states, String f_extendstates, String f_identities) {
		return reply(() -> {
			String doc = id(store.get(documentKey));
			JsonObject v = new JsonObject();
			v.addProperty("f_states", f_states);
			v.addProperty("f_extendstates", f_extendstates);
			v.addProperty("f_identities", f_identities);
			v.add("f_authorities", new JsonObject());
			store.create(doc, "AuthorityMap", "authoritymap" + (store.children(doc, "AuthorityMap").size() + 1), v);
			return null;
		});
	}

	public synchronized String loadDocumentAuthorityMapTree(String documentKey) {
		return reply(() -> {
			JsonArray a = new JsonArray();
			for (JsonObject m : store.children(id(store.get(documentKey)), "AuthorityMap")) {
				JsonObject n = node(m, false, true);
				n.remove("checked");
				n.addProperty("text", str(m, "f_states") + " / " + str(m, "f_identities"));
				a.add(n);
			}
			return a;
		});
	}

	public synchronized String addDocumentDesignObject(String documentKey, List<String> keys) {
		return reply(() -> {
			JsonArray objs = list(store.get(documentKey), "f_designobjects");
			for (String k : names(keys)) {
				JsonPrimitive key = new JsonPrimitive(str(store.get(k), "key"));
				if (!objs.contains(key)) {
					objs.add(key);
				}
			}
			return null;
		});
	}

	public synchronized String loadAuthoritymapGrid(String authoritymapId) {
		return reply(() -> {
			JsonObject m = store.get(authoritymapId);
			JsonArray rows = new JsonArray();
			for (JsonElement k : list(store.get(str(m, "parent")), "f_designobjects")) {
				JsonObject o = store.find(k.getAsString());
				JsonElement s = map(m, "f_authorities").get(k.getAsString());
				if (o != null) {
					rows.add(row(o, s == null ? null : s.getAsJsonObject()));
				}
			}
			return rows;
		});
	}

	public synchronized String updateAuthoritiesMap(String authoritymapId, String obj) {
		return reply(() -> {
			JsonObject auth = map(store.get(authoritymapId), "f_authorities");
			for (Entry<String, JsonElement> e : json(obj).getAsJsonObject().entrySet()) {
				auth.add(e.getKey(), e.getValue().deepCopy());
			}
			return null;
		});
	}

	public synchronized String deleteDocumentAuthority(String documentKey, String type, String key) {
		return reply(() -> {
			JsonObject doc = store.get(documentKey);
			JsonObject o = store.find(key);
			require((o == null || type == null || type.equals(str(o, "type"))) && list(doc, "f_designobjects").remove(new JsonPrimitive(key)),
					"[" + key + "] of type [" + type + "] is not a design object of document [" + documentKey + "]");
			for (JsonObject m : store.children(id(doc), "AuthorityMap")) {
				map(m, "f_authorities").remove(key);
			}
			return null;
		});
	}

	public synchronized String deleteAuthoritymap(String documentKey, String authoritymapId) {
		return reply(() -> {
			JsonObject m = store.get(authoritymapId);
			require("AuthorityMap".equals(str(m, "type")) && id(store.get(documentKey)).equals(str(m, "parent")),
					"[" + authoritymapId + "] is not an authority map of document [" + documentKey + "]");
			store.delete(id(m));
			return null;
		});
	}

	public synchronized String loadGridReferences(String moduleKey) {
		return reply(() -> {
			JsonArray rows = new JsonArray();
			for (JsonElement r : list(store.get(moduleKey), "f_references")) {
				rows.add(row(store.get(r.getAsString()), null));
			}
			return rows;
		});
	}

	public synchronized String loadReferenceCheckObjects(List<String> types, String moduleId) {
		return reply(() -> {
			JsonObject m = store.get(moduleId);
			List<JsonObject> inside = store.descendants(id(m));
			JsonArray a = new JsonArray();
			for (JsonObject o : store.descendants(null, names(types))) {
				if (o != m && !inside.contains(o)) {
					a.add(node(o, list(m, "f_references").contains(new JsonPrimitive(id(o))), true));
				}
			}
			return a;
		});
	}

	public synchronized String addReferences(String moduleKey, List<String> ids) {
		return reply(() -> {
			JsonArray refs = list(store.get(moduleKey), "f_references");
			for (String i : names(ids)) {
				JsonPrimitive id = new JsonPrimitive(id(store.get(i)));
				if (!refs.contains(id)) {
					refs.add(id);
				}
			}
			return null;
		});
	}

	public synchronized String deleteReference(String moduleKey, String id) {
		return reply(() -> {
			require(list(store.get(moduleKey), "f_references").remove(new JsonPrimitive(id)), "[" + id + "] is not referenced by [" + moduleKey + "]");
			return null;
		});
	}

	/** Makes (or updates) a "TableField" child for each column of the table's stored create statement. */
	public synchronized String buildTableFields(String tableName) {
		return reply(() -> {
			JsonObject t = store.get(tableName);
			String sql = str(t, "f_sql");
			require(sql != null, "table [" + tableName + "] has no create statement");
			int depth = 0, from = sql.indexOf('(') + 1;
			List<String> cols = new ArrayList<>();
			for (int i = from; i < sql.lastIndexOf(')'); i++) {
				char c = sql.charAt(i);
				depth += c == '(' ? 1 : c == ')' ? -1 : 0;
				if (c == ',' && depth == 0) {
					cols.add(sql.substring(from, i));
					from = i + 1;
				}
			}
			cols.add(sql.substring(from, sql.lastIndexOf(')')));
			for (String col : cols) {
				String[] w = col.trim().split("\\s+", 2);
				if (w.length < 2 || w[0].toLowerCase(Locale.ROOT).matches("primary|constraint|unique|foreign|key|check|index")) {
					continue;
				}
				JsonObject v = new JsonObject();
				v.addProperty("f_datatype", w[1].trim());
				JsonObject f = child(id(t), "TableField", w[0]);
				if (f == null) {
					store.create(id(t), "TableField", w[0], v);
				} else {
					DesignStore.merge(f, v);
				}
			}
			return null;
		});
	}

	/** The fields of the table the layout names in "f_table", "f_used" when the layout holds one of that type and key. */
	public synchronized String loadTableFields(String formTableLayoutId, String type) {
		return reply(() -> {
			JsonObject l = store.get(formTableLayoutId);
			JsonArray a = new JsonArray();
			for (JsonObject f : store.children(id(store.get(str(l, "f_table"))), "TableField")) {
				JsonObject r = f.deepCopy();
				r.addProperty("f_used", child(id(l), type, str(f, "key")) != null);
				a.add(r);
			}
			return a;
		});
	}

	public synchronized String importFields(String tableFormId, String type, String datas) {
		return reply(() -> {
			String form = id(store.get(tableFormId));
			for (JsonElement e : json(datas).getAsJsonArray()) {
				JsonObject v = e.getAsJsonObject();
				String key = str(v, v.has("key") ? "key" : "f_key");
				require(key != null, "a field has no key");
				JsonObject f = child(form, type, key);
				if (f == null) {
					store.create(form, type, key, v);
				} else {
					DesignStore.merge(f, v);
				}
			}
			return null;
		});
	}

	public synchronized String createTable(String tableId, String createTableSql) {
		return reply(() -> {
			require(createTableSql != null && createTableSql.trim().toLowerCase(Locale.ROOT).startsWith("create table")
					&& createTableSql.indexOf('(') > 0, "not a create table statement: " + createTableSql);
			JsonObject t = store.get(tableId);
			t.addProperty("f_sql", createTableSql.trim());
			t.addProperty("f_created", true);
			return null;
		});
	}

	public synchronized String loadDocCheckTree(String documentKey, List<String> noContainTypes) {
		return reply(() -> {
			JsonObject doc = store.get(documentKey);
			List<String> checked = new ArrayList<>();
			for (JsonElement k : list(doc, "f_designobjects")) {
				JsonObject o = store.find(k.getAsString());
				if (o != null) {
					checked.add(id(o));
				}
			}
			return tree(id(store.get(str(doc, "parent"))), null, noContainTypes, checked);
		});
	}

	public synchronized String importIdentify(String docId) {
		return reply(() -> importFromFlow(docId, "DocumentIdentity"));
	}

	public synchronized String loadQueryFormFields(String formId) {
		return reply(() -> DesignStore.array(store.children(id(store.get(formId)))));
	}

	public synchronized String importNodes(String docId) {
		return reply(() -> importFromFlow(docId, "DocumentState"));
	}

	/** An absent version is made, when refresh is set, as a copy of the latest version with its cells. */
	public synchronized String getFlowCells(String key, int versionId, boolean refresh) {
		return reply(() -> {
			JsonObject f = flow(key, versionId);
			if (f == null) {
				JsonObject last = latest(key);
				require(refresh && last != null, "flow [" + key + "] has no version " + versionId);
				f = last.deepCopy();
				f.addProperty("f_version", versionId);
				f.addProperty("f_locked", false);
				f = store.create(str(last, "parent"), "Flow", key, f);
				for (JsonObject c : store.children(id(last), "Node", "Route")) {
					store.create(id(f), str(c, "type"), str(c, "key"), c);
				}
			}
			JsonObject d = f.deepCopy();
			d.add("nodes", DesignStore.array(store.children(id(f), "Node")));
			d.add("routes", DesignStore.array(store.children(id(f), "Route")));
			return d;
		});
	}

	public synchronized String setFlowLocked(String key, int versionId, boolean locked) {
		return reply(() -> {
			needFlow(key, versionId).addProperty("f_locked", locked);
			return null;
		});
	}

	/** posList and routeList map a node or route key to the values to store on that cell. */
	public synchronized String saveFlowPosition(String key, int versionId, String posList, String routeList) {
		return reply(() -> {
			JsonObject f = editable(key, versionId);
			String[] lists = { posList, routeList };
			for (int i = 0; i < 2; i++) {
				for (Entry<String, JsonElement> e : json(lists[i]).getAsJsonObject().entrySet()) {
					DesignStore.merge(cell(f, e.getKey(), i == 0 ? "Node" : "Route"), e.getValue().getAsJsonObject());
				}
			}
			return null;
		});
	}

	public synchronized String insertNode(String key, int versionId, String sourceKey, int x, int y) {
		return reply(() -> {
			JsonObject f = editable(key, versionId);
			JsonObject v = new JsonObject();
			v.addProperty("f_nodetype", sourceKey);
			v.addProperty("f_caption", sourceKey);
			v.addProperty("f_x", x);
			v.addProperty("f_y", y);
			return store.create(id(f), "Node", freeKey(f, "N"), v);
		});
	}

	public synchronized String insertRoute(String key, int versionId, String sourceNodeKey, String targetNodeKey) {
		return reply(() -> {
			JsonObject f = editable(key, versionId);
			cell(f, sourceNodeKey, "Node");
			cell(f, targetNodeKey, "Node");
			JsonObject v = new JsonObject();
			v.addProperty("f_source", sourceNodeKey);
			v.addProperty("f_target", targetNodeKey);
			return new JsonPrimitive(str(store.create(id(f), "Route", freeKey(f, "R"), v), "key"));
		});
	}

	/** Removing a node removes the routes that start or end at it. */
	public synchronized String removeCell(String key, int versionId, String objKey) {
		return reply(() -> {
			JsonObject f = editable(key, versionId);
			JsonObject c = cell(f, objKey, null);
			for (JsonObject r : store.children(id(f), "Route")) {
				if (objKey.equals(str(r, "f_source")) || objKey.equals(str(r, "f_target"))) {
					store.delete(id(r));
				}
			}
			store.delete(id(c));
			return null;
		});
	}

	public synchronized String updateCaption(String key, int versionId, String caption) {
		return reply(() -> {
			JsonObject f = editable(key, versionId);
			f.addProperty("f_caption", caption);
			return f;
		});
	}

	public synchronized String updateRouteTarget(String key, int versionId, String routeKey, String targetNodeKey) {
		return reply(() -> {
			JsonObject f = editable(key, versionId);
			cell(f, targetNodeKey, "Node");
			cell(f, routeKey, "Route").addProperty("f_target", targetNodeKey);
			return new JsonPrimitive(routeKey);
		});
	}

	private static String reply(Supplier<JsonElement> op) {
		JsonObject r = new JsonObject();
		try {
			JsonElement data = op.get();
			r.addProperty("success", true);
			r.add("data", data == null ? JsonNull.INSTANCE : data);
		} catch (RuntimeException e) {
			r.addProperty("success", false);
			r.addProperty("message", e.getMessage() == null ? e.toString() : e.getMessage());
		}
		return r.toString();
	}

	private static void require(boolean ok, String message) {
		if (!ok) {
			throw new IllegalArgumentException(message);
		}
	}

	private static JsonElement json(String text) {
		return text == null || text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text);
	}

	private static String str(JsonObject o, String name) {
		return DesignStore.str(o, name);
	}

	private static String id(JsonObject o) {
		return str(o, "id");
	}

	private static String caption(JsonObject o) {
		return o.has("f_caption") ? str(o, "f_caption") : str(o, "key");
	}

	private static boolean contains(List<String> list, String s) {
		return list != null && list.contains(s);
	}

	private static String[] names(List<String> list) {
		return list == null ? new String[0] : list.toArray(new String[0]);
	}

	/** The array value of o named so, added empty when absent. */
	private static JsonArray list(JsonObject o, String name) {
		if (!o.has(name) || !o.get(name).isJsonArray()) {
			o.add(name, new JsonArray());
		}
		return o.getAsJsonArray(name);
	}

	/** The object value of o named so, added empty when absent. */
	private static JsonObject map(JsonObject o, String name) {
		if (!o.has(name) || !o.get(name).isJsonObject()) {
			o.add(name, new JsonObject());
		}
		return o.getAsJsonObject(name);
	}

	private String parentOf(String parentId) {
		return parentId == null || parentId.isEmpty() ? null : id(store.get(parentId));
	}

	private JsonObject child(String parent, String type, String key) {
		for (JsonObject o : store.children(parent, type)) {
			if (key.equals(str(o, "key"))) {
				return o;
			}
		}
		return null;
	}

	private static JsonObject node(JsonObject o, boolean checked, boolean leaf) {
		JsonObject n = o.deepCopy();
		n.addProperty("text", caption(o));
		n.addProperty("leaf", leaf);
		n.addProperty("checked", checked);
		return n;
	}

	/** Tree below parent: nodes of type (any when null) not in noContain; "checked" set when checked is given. */
	private JsonArray tree(String parent, String type, List<String> noContain, Collection<String> checked) {
		JsonArray a = new JsonArray();
		for (JsonObject o : store.children(parent, type)) {
			if (!contains(noContain, str(o, "type"))) {
				JsonArray sub = tree(id(o), type, noContain, checked);
				JsonObject n = node(o, checked != null && checked.contains(id(o)), sub.size() == 0);
				if (checked == null) {
					n.remove("checked");
				}
				n.add("children", sub);
				a.add(n);
			}
		}
		return a;
	}

	private static JsonObject row(JsonObject o, JsonObject settings) {
		JsonObject r = new JsonObject();
		for (String s : DesignStore.OWN) {
			r.add(s, o.get(s));
		}
		r.addProperty("f_caption", caption(o));
		DesignStore.merge(r, settings);
		return r;
	}

	private JsonElement importFromFlow(String docId, String type) {
		JsonObject doc = store.get(docId);
		JsonObject f = latest(str(doc, "f_flow"));
		require(f != null, "document [" + docId + "] names no flow in f_flow");
		for (JsonObject n : store.children(id(f), "Node")) {
			JsonObject v = new JsonObject();
			v.addProperty("f_caption", caption(n));
			JsonObject c = child(id(doc), type, str(n, "key"));
			if (c == null) {
				store.create(id(doc), type, str(n, "key"), v);
			} else {
				DesignStore.merge(c, v);
			}
		}
		return null;
	}

	private JsonObject flow(String key, int version) {
		for (JsonObject o : store.descendants(null, "Flow")) {
			if (o.get("key").getAsString().equals(key) && o.has("f_version") && o.get("f_version").getAsInt() == version) {
				return o;
			}
		}
		return null;
	}

	private JsonObject latest(String key) {
		JsonObject last = null;
		for (JsonObject o : store.descendants(null, "Flow")) {
			if (o.get("key").getAsString().equals(key)
					&& (last == null || o.has("f_version") && o.get("f_version").getAsInt() > last.get("f_version").getAsInt())) {
				last = o;
			}
		}
		return last;
	}

	private JsonObject needFlow(String key, int version) {
		JsonObject f = flow(key, version);
		require(f != null, "flow [" + key + "] has no version " + version);
		return f;
	}

	private JsonObject editable(String key, int version) {
		JsonObject f = needFlow(key, version);
		require(!(f.has("f_locked") && f.get("f_locked").getAsBoolean()), "flow [" + key + "] version " + version + " is locked");
		return f;
	}

	/** The node or route of the flow with this key; type null accepts either. */
	private JsonObject cell(JsonObject flow, String key, String type) {
		JsonObject c = key == null ? null : child(id(flow), type == null ? "Node" : type, key);
		if (c == null && key != null && type == null) {
			c = child(id(flow), "Route", key);
		}
		require(c != null, "flow [" + str(flow, "key") + "] has no " + (type == null ? "cell" : type.toLowerCase(Locale.ROOT)) + " [" + key + "]");
		return c;
	}

	private String freeKey(JsonObject flow, String prefix) {
		int n = 1;
		for (JsonObject o : store.children(id(flow))) {
			String k = str(o, "key");
			if (k != null && k.matches(prefix + "\\d+")) {
				n = Math.max(n, Integer.parseInt(k.substring(prefix.length())) + 1);
			}
		}
		return prefix + n;
	}
}
