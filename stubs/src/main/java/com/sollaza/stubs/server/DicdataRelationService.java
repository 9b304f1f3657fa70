// Stand-in for the platform server (not part of the product): the dictionary-data relation service that DicdataRelationWsAccessor calls.
package com.sollaza.stubs.server;

import java.util.ArrayList;
import java.util.List;

import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

import com.google.gson.JsonObject;

/**
 * Relations between two dictionaries ("dicRelations": f_sourcedicid, f_targetdicid) and their
 * pairs of data ("dicRelationData": f_relationid, f_sourcedataid, f_targetdataid, f_order).
 */
@WebService(serviceName = "DicdataRelationService", targetNamespace = "http://ws.stubs.sollaza.com/dicdatarelationservice")
@SOAPBinding(style = SOAPBinding.Style.RPC)
public class DicdataRelationService extends PlatformWs {

	private static final String R = "dicRelations", D = "dicRelationData", DATA = "dictionaryData";

	public DicdataRelationService(RecordStore store) {
		super(store);
	}

	public String findRelationById(String id) {
		return one(store.first(R, "id", id), "字典关系", id);
	}

	public String findRelationByKey(String key) {
		return one(store.first(R, "f_key", key), "字典关系", key);
	}

	public String getRelationList() {
		return ok(store.find(R));
	}

	public String findRelationBySourceDicId(String id) {
		return ok(store.find(R, "f_sourcedicid", id));
	}

	public String findRelationByTargetDicId(String id) {
		return ok(store.find(R, "f_targetdicid", id));
	}

	public String getRelationDataList(String relationId) {
		return ok(store.find(D, "f_relationid", relationId));
	}

	/** pagenum is the start position, limit the count; query filters on the pairs' text. */
	public String getRelationDataListIntoPages(String relationId, String pagenum, String limit, String query) {
		return ok(page(query(store.find(D, "f_relationid", relationId), query), num(pagenum, 0), num(limit, -1)));
	}

	public String getRelationDataTotalById(String relationId) {
		return ok(store.find(D, "f_relationid", relationId).size());
	}

	/** The f_order of the source data's first pair in the relation, 0 when it has none. */
	public String getRelationDataOrder(String relationId, String sourceDataId) {
		String order = RecordStore.text(store.first(D, "f_relationid", relationId, "f_sourcedataid", sourceDataId), "f_order");
		return ok(order == null ? 0 : Long.parseLong(order));
	}

	public String findRelationDataById(String id) {
		return one(store.first(D, "id", id), "字典关系数据", id);
	}

	public String findRelationDataListByRelationAndSourceDataId(String relationId, String sourceDataId) {
		return ok(store.find(D, "f_relationid", relationId, "f_sourcedataid", sourceDataId));
	}

	public String findRelationDataBySourceTargetId(String relationId, String sourceDataId, String targetDataId) {
		return one(store.first(D, "f_relationid", relationId, "f_sourcedataid", sourceDataId, "f_targetdataid", targetDataId), "字典关系数据",
				sourceDataId + "/" + targetDataId);
	}

	public String getTargetDataByRelationAndSourceDataId(String relationId, String sourceDataId) {
		return ok(joined(DATA, store.find(D, "f_relationid", relationId, "f_sourcedataid", sourceDataId), "f_targetdataid"));
	}

	public String getSourceDataByRelationAndTargetDataId(String relationId, String targetDataId) {
		return ok(joined(DATA, store.find(D, "f_relationid", relationId, "f_targetdataid", targetDataId), "f_sourcedataid"));
	}

	/** The data of the relation's source dictionary. */
	public String getSourceDataByRelationId(String relationId) {
		return dicData(store.first(R, "id", relationId), "f_sourcedicid");
	}

	public String getTargetDataByRelationId(String relationId) {
		return dicData(store.first(R, "id", relationId), "f_targetdicid");
	}

	public String getSourceDataByRelationKey(String key) {
		return dicData(store.first(R, "f_key", key), "f_sourcedicid");
	}

	public String getTargetDataByRelationKey(String key) {
		return dicData(store.first(R, "f_key", key), "f_targetdicid");
	}

	/** dataKey names a data of the source dictionary; the answer is its target data. */
	public String getTargetDataByRelationAndSourceDataKey(String relationKey, String dataKey) {
		return byKey(relationKey, dataKey, "f_sourcedicid", "f_sourcedataid", "f_targetdataid");
	}

	public String getSourceDataByRelationAndTargetDataKey(String relationKey, String dataKey) {
		return byKey(relationKey, dataKey, "f_targetdicid", "f_targetdataid", "f_sourcedataid");
	}

	private String byKey(String relationKey, String dataKey, String dicField, String fromField, String toField) {
		JsonObject rel = store.first(R, "f_key", relationKey);
		if (rel == null) {
			return fail("字典关系不存在:" + relationKey);
		}
		JsonObject data = store.first(DATA, "f_dicid", RecordStore.text(rel, dicField), "f_key", dataKey);
		List<JsonObject> pairs = data == null ? new ArrayList<JsonObject>()
				: store.find(D, "f_relationid", RecordStore.text(rel, "id"), fromField, RecordStore.text(data, "id"));
		return ok(joined(DATA, pairs, toField));
	}

	private String dicData(JsonObject rel, String dicField) {
		return rel == null ? fail("字典关系不存在") : ok(store.find(DATA, "f_dicid", RecordStore.text(rel, dicField)));
	}
}
