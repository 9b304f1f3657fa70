// Stand-in for the platform server (not part of the product): helpers shared by its web services.
package com.sollaza.stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * Base of the stand-in services. Every operation answers the text of {"success", "message",
 * "data"}; these helpers build it from the records of the store.
 */
abstract class PlatformWs {

	private static final Gson GSON = new Gson();

	protected final RecordStore store;

	protected PlatformWs(RecordStore store) {
		this.store = store;
	}

	/** A successful reply; data may be a JsonElement, a list of records, a number, a boolean or null. */
	protected static String ok(Object data) {
		JsonObject reply = new JsonObject();
		reply.addProperty("success", true);
		reply.add("message", JsonNull.INSTANCE);
		reply.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
		return reply.toString();
	}

	protected static String fail(String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("success", false);
		reply.addProperty("message", message);
		return reply.toString();
	}

	/** The record, or a failure naming what was not found. */
	protected static String one(JsonObject rec, String what, String key) {
		return rec == null ? fail(what + "不存在:" + key) : ok(rec);
	}

	/** The records from index from on, at most count of them (count < 0: all). */
	protected static List<JsonObject> page(List<JsonObject> list, int from, int count) {
		int start = Math.max(0, Math.min(from, list.size()));
		int end = count < 0 ? list.size() : Math.min(list.size(), start + count);
		return new ArrayList<JsonObject>(list.subList(start, end));
	}

	/** The records whose text (of any field) contains query; all of them for an empty query. */
	protected static List<JsonObject> query(List<JsonObject> list, String query) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject rec : list) {
			if (query == null || query.isEmpty() || rec.toString().contains(query)) {
				found.add(rec);
			}
		}
		return found;
	}

	/**
	 * The records that a user expression grants: those with no "f_exps", and those sharing a
	 * comma-separated token with exps (e.g. "U1,R2,O3").
	 */
	protected static List<JsonObject> granted(List<JsonObject> list, String exps) {
		List<String> mine = Arrays.asList(exps == null ? new String[0] : exps.split("\\s*,\\s*"));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject rec : list) {
			String own = RecordStore.text(rec, "f_exps");
			boolean match = own == null || own.isEmpty();
			for (String token : own == null ? new String[0] : own.split("\\s*,\\s*")) {
				match = match || mine.contains(token);
			}
			if (match) {
				found.add(rec);
			}
		}
		return found;
	}

	/** The records of a table whose id is one of the given values of field in refs. */
	protected List<JsonObject> joined(String table, List<JsonObject> refs, String field) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject ref : refs) {
			JsonObject rec = store.first(table, "id", RecordStore.text(ref, field));
			if (rec != null && !found.contains(rec)) {
				found.add(rec);
			}
		}
		return found;
	}

	protected static int num(String text, int dflt) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}
}
