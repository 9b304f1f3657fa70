// Stand-in for an outside library: the platform engine (com.sollaza.commons.engine), small and only what this project calls.
package com.sollaza.commons.engine.sdictionary;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollaza.commons.engine.EngineObject;
import com.sollaza.commons.engine.design.entity.db.StaticDictionary;
import com.sollaza.commons.engine.design.entity.db.StaticDictionaryData;

/**
 * The data of a static dictionary of the design: f_name is the key, f_caption the value.
 */
public class StaticDictionaryService {

	private static final StaticDictionaryService singleton = new StaticDictionaryService();

	public static StaticDictionaryService instance() {
		return singleton;
	}

	public JsonArray getDictionaryDataJsons(String dictionaryKey) throws Exception {
		StaticDictionary dictionary = EngineObject.find(dictionaryKey, StaticDictionary.class);
		if (dictionary == null)
			throw new Exception("未找到静态字典【" + dictionaryKey + "】");
		JsonArray datas = new JsonArray();
		for (StaticDictionaryData data : dictionary.getF_datas()) {
			JsonObject json = new JsonObject();
			json.addProperty("key", data.getF_name());
			json.addProperty("value", data.getF_caption());
			datas.add(json);
		}
		return datas;
	}
}
