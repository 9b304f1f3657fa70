// Stand-in for the platform server (not part of the product): the records it answers from.
package com.sollaza.stubs.server;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Tables of JSON records read from a data file: {"users": [{...}, ...], "orgs": [...], ...}.
 * Records are matched by the text of their fields, so 2 and "2" are the same value.
 */
public class RecordStore {

	public static final String DEFAULT_DATA = "/stubserver/platform-data.json";

	private final JsonObject tables;

	public RecordStore(JsonObject tables) {
		this.tables = tables;
	}

	/** Reads the data file, or the bundled default data when dataFile is null. */
	public static RecordStore load(String dataFile) {
		try (InputStream in = dataFile == null ? RecordStore.class.getResourceAsStream(DEFAULT_DATA)
				: Files.newInputStream(Paths.get(dataFile)); Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return new RecordStore(JsonParser.parseReader(r).getAsJsonObject());
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot read data file " + (dataFile == null ? DEFAULT_DATA : dataFile) + ": " + e, e);
		}
	}

	/**
	 * The records of a table whose fields have the given values, in file order. fieldValues are
	 * pairs (field, value); a null value matches any record.
	 */
	public synchronized List<JsonObject> find(String table, String... fieldValues) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		if (!tables.has(table)) {
			return list;
		}
		for (JsonElement e : tables.getAsJsonArray(table)) {
			JsonObject rec = e.getAsJsonObject();
			boolean match = true;
			for (int i = 0; i < fieldValues.length && match; i += 2) {
				match = fieldValues[i + 1] == null || fieldValues[i + 1].equals(text(rec, fieldValues[i]));
			}
			if (match) {
				list.add(rec);
			}
		}
		return list;
	}

	/** The first record that find gives, or null. */
	public JsonObject first(String table, String... fieldValues) {
		List<JsonObject> list = find(table, fieldValues);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Changes one field of a record in place. */
	public synchronized void update(JsonObject rec, String field, String value) {
		rec.addProperty(field, value);
	}

	/** The text of a field, or null when the record lacks it. */
	public static String text(JsonObject rec, String field) {
		JsonElement e = rec == null ? null : rec.get(field);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}
}
