// Stand-in for the designer server: the in-memory store of design objects behind DesignerService.
package com.sollaza.stubs.server.designer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Design objects kept in memory, in creation order. Each one is a JsonObject holding its values
 * plus "id", "parent" (id of the parent, absent at the top), "type" and "key".
 */
class DesignStore {

	static final String[] OWN = { "id", "parent", "type", "key" };

	private final Map<String, JsonObject> objects = new LinkedHashMap<>();
	private long seq;

	JsonObject create(String parent, String type, String key, JsonObject values) {
		JsonObject o = new JsonObject();
		o.addProperty("id", type.toLowerCase() + "-" + (++seq));
		if (parent != null) {
			o.addProperty("parent", parent);
		}
		o.addProperty("type", type);
		o.addProperty("key", key);
		merge(o, values);
		objects.put(o.get("id").getAsString(), o);
		return o;
	}

	/** Copies values into the object, leaving its own id, parent, type and key as they are. */
	static void merge(JsonObject o, JsonObject values) {
		if (values == null) {
			return;
		}
		for (Entry<String, JsonElement> e : values.entrySet()) {
			if (!isOwn(e.getKey())) {
				o.add(e.getKey(), e.getValue().deepCopy());
			}
		}
	}

	static boolean isOwn(String name) {
		for (String s : OWN) {
			if (s.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/** The object with this id, else the first one with this key; null when there is none. */
	JsonObject find(String idOrKey) {
		if (idOrKey == null) {
			return null;
		}
		JsonObject o = objects.get(idOrKey);
		if (o != null) {
			return o;
		}
		for (JsonObject c : objects.values()) {
			if (idOrKey.equals(str(c, "key"))) {
				return c;
			}
		}
		return null;
	}

	JsonObject get(String idOrKey) {
		JsonObject o = find(idOrKey);
		if (o == null) {
			throw new IllegalArgumentException("design object [" + idOrKey + "] does not exist");
		}
		return o;
	}

	/** Direct children of parent (null: the top objects), of one of the types (none: any type). */
	List<JsonObject> children(String parent, String... types) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : objects.values()) {
			if (eq(parent, str(o, "parent")) && ofType(o, types)) {
				list.add(o);
			}
		}
		return list;
	}

	/** All objects below parent (null: the whole store), depth first, of one of the types. */
	List<JsonObject> descendants(String parent, String... types) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : children(parent)) {
			if (ofType(o, types)) {
				list.add(o);
			}
			list.addAll(descendants(str(o, "id"), types));
		}
		return list;
	}

	/** Removes the object and everything below it. */
	void delete(String id) {
		for (JsonObject c : children(id)) {
			delete(str(c, "id"));
		}
		objects.remove(id);
	}

	static boolean ofType(JsonObject o, String... types) {
		if (types == null || types.length == 0) {
			return true;
		}
		for (String t : types) {
			if (t == null || t.isEmpty() || t.equals(str(o, "type"))) {
				return true;
			}
		}
		return false;
	}

	static String str(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static boolean eq(String a, String b) {
		return a == null || a.isEmpty() ? b == null || b.isEmpty() : a.equals(b);
	}

	static JsonArray array(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		for (JsonObject o : list) {
			a.add(o);
		}
		return a;
	}
}
