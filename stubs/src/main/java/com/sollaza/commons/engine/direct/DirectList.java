// Stand-in for an outside library: the platform engine (com.sollaza.commons.engine), small and only what this project calls.
package com.sollaza.commons.engine.direct;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The reply of a view query: filled by ViewDataService.getViewRecords, read through getOutput().
 */
public class DirectList {

	private boolean success;
	private String message;
	private long total;
	private JsonArray fields = new JsonArray();
	private JsonArray data = new JsonArray();

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public void setFields(JsonArray fields) {
		this.fields = fields;
	}

	public void setData(JsonArray data) {
		this.data = data;
	}

	/** {success, message (on failure), total, fields, data}. */
	public JsonObject getOutput() {
		JsonObject json = new JsonObject();
		json.addProperty("success", success);
		if (message != null)
			json.addProperty("message", message);
		json.addProperty("total", total);
		json.add("fields", fields);
		json.add("data", data);
		return json;
	}
}
