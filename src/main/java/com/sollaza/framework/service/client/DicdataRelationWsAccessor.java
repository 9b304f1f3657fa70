/*
 * Implements the dictionary-relation reader by sending each query to a remote web service through
 * getRemoteData, which comes from AbsWsAccessor. Each call passes the remote method name and its
 * arguments as strings. Every method follows the same path: call the service, read the reply as a
 * JSON object, array or primitive, and map it onto DicdataRelation, DicdataRelationData or
 * DictionaryData with JsonObjectTool. Failures are wrapped in DicdataRelationException: a
 * WsAccessException keeps its own message, and any other exception, including a reply of the wrong
 * JSON shape, gets the generic message. The class holds no fields of its own, so its methods need
 * no particular call order.
 */
package com.sollaza.framework.service.client;

import com.sollaza.commons.dicdatarelation.access.IDicdataRelationReader;
import com.sollaza.commons.dicdatarelation.entity.DicdataRelation;
import com.sollaza.commons.dicdatarelation.entity.DicdataRelationData;
import com.sollaza.commons.dicdatarelation.exception.DicdataRelationException;
import com.sollaza.commons.dictionary.entity.DictionaryData;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mixky.toolkit.JsonObjectTool;

import java.util.List;

/**
 * WebService客户端
 */
public class DicdataRelationWsAccessor extends AbsWsAccessor implements
		IDicdataRelationReader {

	/**
	 * 根据id获取关联对象
	 * 
	 * @param id
	 *            关联对象id
	 * @return 关联对象
	 */
	@Override
	public DicdataRelation findRelationById(long id)
			throws DicdataRelationException {
		try {
			// The remote method name must match the service operation exactly, and the id is sent
			// as decimal text, so 15 becomes "15". The reply must be a JSON object: a JSON null or
			// an array makes getAsJsonObject throw IllegalStateException, which the second catch
			// turns into the generic-message exception rather than a null result.
			JsonObject jo = getRemoteData("findRelationById",
					Long.toString(id)).getAsJsonObject();
			// The cast is needed because jsonObject2Object is not declared to return
			// DicdataRelation.
			return (DicdataRelation) JsonObjectTool.jsonObject2Object(jo,
					DicdataRelation.class);
		} catch (WsAccessException e) {
			// This handler comes before the general Exception handler so that the service's own
			// error message reaches the caller; the original exception is kept as the cause.
			throw new DicdataRelationException(e.getMessage(), e);
		} catch (Exception e) {
			// Any other failure, such as a wrongly shaped reply or a mapping error, is reported
			// with the generic message and is still chained as the cause.
			throw new DicdataRelationException("发生未知错误", e);
		}
	}

	/**
	 * 根据key获取关联对象
	 * 
	 * @param key
	 *            关联对象的key
	 * @return 关联对象
	 */
	@Override
	public DicdataRelation findRelationByKey(String key)
			throws DicdataRelationException {
		try {
			// The key is sent to the service as given, with no null or blank check in this method.
			JsonObject jo = getRemoteData("findRelationByKey", key)
					.getAsJsonObject();
			return (DicdataRelation) JsonObjectTool.jsonObject2Object(jo,
					DicdataRelation.class);
		} catch (WsAccessException e) {
			throw new DicdataRelationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DicdataRelationException("发生未知错误", e);
		}
	}

	/**
	 * 获取所有的关联对象
	 * 
	 * @return 全部的关联对象
	 */
	@Override
	public List<DicdataRelation> getRelationList()
			throws DicdataRelationException {
		try {
			// Only the method name is sent. The reply must be a JSON array, and each element is
			// mapped to DicdataRelation.
			JsonArray ja = getRemoteData("getRelationList").getAsJsonArray();
			return JsonObjectTool.jsonArray2ObjectListT(ja,
					DicdataRelation.class);
		} catch (WsAccessException e) {
			throw new DicdataRelationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DicdataRelationException("发生未知错误", e);
		}
	}

	/**
	 * 
	 * 根据relationId获取关联数据列表
	 * 
	 * @param relationId
	 *            关联对象 id
	 * @return 获取关联数据列表
	 */
	@Override
	public List<DicdataRelationData> getRelationDataList(long relationId)
			throws DicdataRelationException {
		try {
			// A JSON null reply fails the array check and ends as the generic-message exception
			// instead of an empty list.
			JsonArray ja = getRemoteData("getRelationDataList",
					Long.toString(relationId)).getAsJsonArray();
			return JsonObjectTool.jsonArray2ObjectListT(ja,
					DicdataRelationData.class);
		} catch (WsAccessException e) {
			throw new DicdataRelationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DicdataRelationException("发生未知错误", e);
		}
	}

	/**
	 * This is the paged form of getRelationDataList. pagenum and limit are widened to long before
	 * Long.toString, so 2 and 20 are sent as "2" and "20". query follows them with no null check.
	 */
	@Override
	public List<DicdataRelationData> getRelationDataListIntoPages(
			long relationId, int pagenum, int limit, String query)
			throws DicdataRelationException {
		try {
			JsonArray ja = getRemoteData("getRelationDataListIntoPages",
					Long.toString(relationId), Long.toString(pagenum),
					Long.toString(limit), query).getAsJsonArray();
			return JsonObjectTool.jsonArray2ObjectListT(ja,
					DicdataRelationData.class);
		} catch (WsAccessException e) {
			throw new DicdataRelationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DicdataRelationException("发生未知错误", e);
		}
	}

	/**
	 * 根据relationId获取关联数据总数
	 * 
	 * @param relationId
	 *            关联对象id
	 * @return 关联数据总数
	 */
	@Override
	public long getRelationDataTotalById(long relationId)
			throws DicdataRelationException {
		try {
			// The total arrives as a JSON primitive. getAsString followed by Long.parseLong turns
			// either a numeric reply 42 or the text "42" into 42L.
			JsonElement je = getRemoteData("getRelationDataTotalById",
					Long.toString(relationId));
			String result = je.getAsString();
			// Text that is not an integer, such as "4.0" or "abc", makes parseLong throw
			// NumberFormatException. That becomes the generic-message exception, not a default
			// count.
			return Long.parseLong(result);
		} catch (WsAccessException e) {
			throw new DicdataRelationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DicdataRelationException("发生未知错误", e);
		}
	}

	/**
	 * 根据suorceDataId , relationId 获取目标数据顺序号
	 * 
	 * @param relationId
	 *            映射关系id sourceDataId 映射源数据id
	 */
	@Override
	public long getRelationDataOrder(long relationId, long sourceDataId)
			throws DicdataRelationException {
		try {
			// This uses the same primitive-to-long path as the total count, keyed by the relation
			// id and then the source data id, in that order.
			JsonElement je = getRemoteData("getRelationDataOrder",
					Long.toString(relationId), Long.toString(sourceDataId));
			String result = je.getAsString();
			return Long.parseLong(result);
		} catch (WsAccessException e) {
			throw new DicdataRelationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DicdataRelationException("发生未知错误", e);
		}
	}

	/**
	 * 根据id获取关联数据对象
	 * 
	 * @param id
	 *            关联数据对象 id
	 * @return 关联数据对象
	 */
	@Override
	public DicdataRelationData findRelationDataById(long id)
			throws DicdataRelationException {
		try {
			// This looks up a single relation data row. As with the other single-object lookups in
			// this class, a JSON null reply raises an exception rather than returning null.
			JsonObject jo = getRemoteData("findRelationDataById",
					Long.toString(id)).getAsJsonObject();
			return (DicdataRelationData) JsonObjectTool.jsonObject2Object(jo,
					DicdataRelationData.class);
		} catch (WsAccessException e) {
			throw new DicdataRelationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DicdataRelationException("发生未知错误", e);
		}
	}

	/**
	 * 
	 * 根据relationId , sourceDataId 获取关联数据列表
	 * 
	 * @param relationId
	 *            映射关系id sourceDataId 映射源数据id
	 * @return 关联数据列表
	 */
	@Override
	public List<DicdataRelationData> findRelationDataListByRelationAndSourceDataId(
			long relationId, long sourceDataId)
			throws DicdataRelationException {
		try {
			// Both ids are sent as text, relation id first, under the long remote operation name
			// given here.
			JsonArray ja = getRemoteData(
					"findRelationDataListByRelationAndSourceDataId",
					Long.toString(relationId), Long.toString(sourceDataId))
					.getAsJsonArray();
			return JsonObjectTool.jsonArray2ObjectListT(ja,
					DicdataRelationData.class);
		} catch (WsAccessException e) {
			throw new DicdataRelationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DicdataRelationException("发生未知错误", e);
		}
	}

	/**
	 * 
	 * 根据relationId , sourceDataId , targetDataId 获取关联数据
	 * 
	 * @param relationId
	 *            映射关系id sourceDataId 映射源数据id targetDataId 映射目标数据id
	 * @return 关联数据
	 */
	@Override
	public DicdataRelationData findRelationDataBySourceTargetId(
			long relationId, long sourceDataId, long targetDataId)
			throws DicdataRelationException {
		try {
			// Three ids are sent in the order relation, source, target, and the reply must be a
			// single JSON object.
			JsonObject jo = getRemoteData("findRelationDataBySourceTargetId",
					Long.toString(relationId), Long.toString(sourceDataId),
					Long.toString(targetDataId)).getAsJsonObject();
			return (DicdataRelationData) JsonObjectTool.jsonObject2Object(jo,
					DicdataRelationData.class);
		} catch (WsAccessException e) {
			throw new DicdataRelationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DicdataRelationException("发生未知错误", e);
		}
	}

	/**
	 * 
	 * 根据映射源字典id，获取映射关系列表
	 * 
	 * @param id
	 *            映射源字典id
	 * @return 对应的映射关系列表
	 */
	@Override
	public List<DicdataRelation> findRelationBySourceDicId(long id)
			throws DicdataRelationException {
		try {
			// The source-dictionary and target-dictionary lookups differ only in the remote method
			// name string, so swapping the two names would quietly invert the result.
			JsonArray ja = getRemoteData("findRelationBySourceDicId",
					Long.toString(id)).getAsJsonArray();
			return JsonObjectTool.jsonArray2ObjectListT(ja,
					DicdataRelation.class);
		} catch (WsAccessException e) {
			throw new DicdataRelationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DicdataRelationException("发生未知错误", e);
		}
	}

	/**
	 * 
	 * 根据映射目标字典id，获取映射关系列表
	 * 
	 * @param id
	 *            映射目标字典id
	 * @return 对应的映射关系列表
	 */
	@Override
	public List<DicdataRelation> findRelationByTargetDicId(long id)
			throws DicdataRelationException {
		try {
			JsonArray ja = getRemoteData("findRelationByTargetDicId",
					Long.toString(id)).getAsJsonArray();
			return JsonObjectTool.jsonArray2ObjectListT(ja,
					DicdataRelation.class);
		} catch (WsAccessException e) {
			throw new DicdataRelationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DicdataRelationException("发生未知错误", e);
		}
	}

	/**
	 * 
	 * 根据sourceDataId , relationId 获取目标字典数据
	 * 
	 * @param relationId
	 *            映射id sourceDataId 映射源数据id
	 * @return 目标字典列表
	 */
	@Override
	public List<DictionaryData> getTargetDataByRelationAndSourceDataId(
			long relationId, long sourceDataId) throws DicdataRelationException {
		try {
			// These lookups return dictionary entries rather than relation rows, so each array
			// element is mapped to DictionaryData.
			JsonArray ja = getRemoteData(
					"getTargetDataByRelationAndSourceDataId",
					Long.toString(relationId), Long.toString(sourceDataId))
					.getAsJsonArray();
			return JsonObjectTool.jsonArray2ObjectListT(ja,
					DictionaryData.class);
		} catch (WsAccessException e) {
			throw new DicdataRelationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DicdataRelationException("发生未知错误", e);
		}
	}

	/**
	 * 
	 * 根据 targetDataId , relationId 获取源字典数据
	 * 
	 * @param relationId
	 *            映射id targetDataId 映射目标id
	 * @return 源字典列表
	 */
	@Override
	public List<DictionaryData> getSourceDataByRelationAndTargetDataId(
			long relationId, long targetDataId) throws DicdataRelationException {
		try {
			// This mirrors the target lookup: the second argument is a target data id, and the
			// reply lists source entries.
			JsonArray ja = getRemoteData("getSourceDataByRelationAndTargetDataId",
					Long.toString(relationId), Long.toString(targetDataId))
					.getAsJsonArray();

			return JsonObjectTool.jsonArray2ObjectListT(ja,
					DictionaryData.class);
		} catch (WsAccessException e) {
			throw new DicdataRelationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DicdataRelationException("发生未知错误", e);
		}
	}

	/**
	 * 根据映射id，获取源字典数据
	 * 
	 * @param relationId
	 *            映射id
	 */
	@Override
	public List<DictionaryData> getSourceDataByRelationId(long relationId)
			throws DicdataRelationException {
		try {
			// Only the relation id is sent, and every element of the returned array is mapped to a
			// source DictionaryData.
			JsonArray ja = getRemoteData("getSourceDataByRelationId",
					Long.toString(relationId)).getAsJsonArray();
			return JsonObjectTool.jsonArray2ObjectListT(ja,
					DictionaryData.class);
		} catch (WsAccessException e) {
			throw new DicdataRelationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DicdataRelationException("发生未知错误", e);
		}
	}

	/**
	 * 根据映射id，获取目标字典数据
	 * 
	 * @param relationId
	 *            映射id
	 */
	@Override
	public List<DictionaryData> getTargetDataByRelationId(long relationId)
			throws DicdataRelationException {
		try {
			JsonArray ja = getRemoteData("getTargetDataByRelationId",
					Long.toString(relationId)).getAsJsonArray();
			return JsonObjectTool.jsonArray2ObjectListT(ja,
					DictionaryData.class);
		} catch (WsAccessException e) {
			throw new DicdataRelationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DicdataRelationException("发生未知错误", e);
		}
	}

	/**
	 * 
	 * 根据sourceDataKey , relationKey 获取映射的目标字典数据
	 * 
	 * @param relationKey
	 *            映射key，dataKey，映射源数据key
	 */
	@Override
	public List<DictionaryData> getTargetDataByRelationAndSourceDataKey(
			String relationKey, String dataKey) throws DicdataRelationException {
		try {
			// In this key-based form, relationKey and dataKey are sent as text in that order, with
			// no conversion or null checks.
			JsonArray ja = getRemoteData("getTargetDataByRelationAndSourceDataKey",
					relationKey, dataKey).getAsJsonArray();
			return JsonObjectTool.jsonArray2ObjectListT(ja,
					DictionaryData.class);
		} catch (WsAccessException e) {
			throw new DicdataRelationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DicdataRelationException("发生未知错误", e);
		}
	}

	/**
	 * 根据 targetDataKey , relationKey 获取源字典数据
	 */
	@Override
	public List<DictionaryData> getSourceDataByRelationAndTargetDataKey(
			String relationKey, String dataKey) throws DicdataRelationException {
		try {
			JsonArray ja = getRemoteData("getSourceDataByRelationAndTargetDataKey",
					relationKey, dataKey).getAsJsonArray();
			return JsonObjectTool.jsonArray2ObjectListT(ja,
					DictionaryData.class);
		} catch (WsAccessException e) {
			throw new DicdataRelationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DicdataRelationException("发生未知错误", e);
		}
	}

	/**
	 * 根据映射Key，获取目标字典数据
	 */
	@Override
	public List<DictionaryData> getTargetDataByRelationKey(String key)
			throws DicdataRelationException {
		try {
			// The relation is identified by its key rather than its id, and the reply array is
			// mapped to target DictionaryData entries.
			JsonArray ja = getRemoteData("getTargetDataByRelationKey", key)
					.getAsJsonArray();
			return JsonObjectTool.jsonArray2ObjectListT(ja,
					DictionaryData.class);
		} catch (WsAccessException e) {
			throw new DicdataRelationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DicdataRelationException("发生未知错误", e);
		}
	}

	/**
	 * 根据映射Key，获取源字典数据
	 */
	@Override
	public List<DictionaryData> getSourceDataByRelationKey(String key)
			throws DicdataRelationException {
		try {
			// This is the source-side counterpart of getTargetDataByRelationKey and differs only
			// in the remote method name.
			JsonArray ja = getRemoteData("getSourceDataByRelationKey", key)
					.getAsJsonArray();
			return JsonObjectTool.jsonArray2ObjectListT(ja,
					DictionaryData.class);
		} catch (WsAccessException e) {
			throw new DicdataRelationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DicdataRelationException("发生未知错误", e);
		}
	}
}
