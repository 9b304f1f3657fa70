// Stand-in for an outside library (com.mixky.toolkit): JSON mapping handed on to Gson (field names as they are).
package com.mixky.toolkit;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonObjectTool {

	private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	public static JsonObject string2JsonObject(String text) {
		return JsonParser.parseString(text).getAsJsonObject();
	}

	public static <T> T jsonObject2Object(JsonObject json, Class<T> type) {
		return GSON.fromJson(json, type);
	}

	public static <T> List<T> jsonArray2ObjectListT(JsonArray array, Class<T> type) {
		List<T> list = new ArrayList<T>();
		if (array != null)
			for (JsonElement e : array)
				list.add(GSON.fromJson(e, type));
		return list;
	}

	public static JsonArray objectList2JsonArray(List<?> list) {
		JsonArray array = new JsonArray();
		if (list != null)
			for (Object o : list)
				array.add(GSON.toJsonTree(o));
		return array;
	}
}
