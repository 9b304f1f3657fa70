// Stand-in for the platform server (not part of the product): the dictionary service that DictionaryWsAccessor calls.
package com.sollaza.stubs.server;

import java.util.ArrayList;
import java.util.List;

import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

import com.google.gson.JsonObject;

/**
 * Dictionaries ("dictionaries", a tree by f_parentid), their data ("dictionaryData", by f_dicid)
 * and the data's extended properties ("extProperties", by f_dicdataid and f_name). What does not
 * exist, a dictionary included, is answered as data null.
 */
@WebService(serviceName = "DictionaryService", targetNamespace = "http://ws.stubs.sollaza.com/dictionaryservice")
@SOAPBinding(style = SOAPBinding.Style.RPC)
public class DictionaryService extends PlatformWs {

	public DictionaryService(RecordStore store) {
		super(store);
	}

	public String findDictionaryById(String dicId) {
		return ok(store.first("dictionaries", "id", dicId));
	}

	public String findDictionaryByKey(String key) {
		return ok(store.first("dictionaries", "f_key", key));
	}

	/** The child dictionaries; 0 is the root. */
	public String getDictionaryList(String dicId) {
		return ok(!"0".equals(dicId) && dic(dicId) == null ? null : store.find("dictionaries", "f_parentid", dicId));
	}

	public String getDictionaryDataList(String dicId) {
		return ok(dic(dicId) == null ? null : store.find("dictionaryData", "f_dicid", dicId));
	}

	public String findDictionaryDataById(String id) {
		return ok(store.first("dictionaryData", "id", id));
	}

	public String findDictionaryDataByKey(String key, String dicId) {
		return ok(store.first("dictionaryData", "f_key", key, "f_dicid", dicId));
	}

	public String getDictionaryDataListByParId(String dicId, String dataId) {
		return ok(dic(dicId) == null ? null : store.find("dictionaryData", "f_dicid", dicId, "f_parentid", dataId));
	}

	/** A page of the data that contain query: pagenum is the start position, limit the count. */
	public String getDictionaryDataListByDicId(String dicId, String pagenum, String limit, String query) {
		if (dic(dicId) == null) {
			return ok(null);
		}
		return ok(page(query(store.find("dictionaryData", "f_dicid", dicId), query), num(pagenum, 0), num(limit, -1)));
	}

	public String getExtPropertyByDicDataKey(String dicDataKey, String dicKey, String fieldName) {
		JsonObject data = store.first("dictionaryData", "f_key", dicDataKey, "f_dicid", RecordStore.text(store.first("dictionaries", "f_key", dicKey), "id"));
		return ok(data == null ? null : store.first("extProperties", "f_dicdataid", RecordStore.text(data, "id"), "f_name", fieldName));
	}

	public String getExtPropertyByDicDataId(String dicDataId, String fieldName) {
		return ok(store.first("extProperties", "f_dicdataid", dicDataId, "f_name", fieldName));
	}

	/** The data of the dictionary key whose extended property fieldName has the value filedValue. */
	public String getDicDataListByKeyAndExtend(String key, String fieldName, String filedValue) {
		JsonObject dic = store.first("dictionaries", "f_key", key);
		if (dic == null) {
			return ok(null);
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject data : store.find("dictionaryData", "f_dicid", RecordStore.text(dic, "id"))) {
			if (store.first("extProperties", "f_dicdataid", RecordStore.text(data, "id"), "f_name", fieldName, "f_value", filedValue) != null) {
				found.add(data);
			}
		}
		return ok(found);
	}

	private JsonObject dic(String id) {
		return store.first("dictionaries", "id", id);
	}
}
