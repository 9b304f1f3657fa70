/*
 * Implements the dictionary reader over the same remote web-service call used by the other
 * accessors. Each method sends a remote method name plus string arguments through getRemoteData
 * and maps the JSON reply onto Dictionary, DictionaryData or ExtpropertyData with JsonObjectTool.
 * A JSON null reply means "not found": single-object lookups return null and list lookups return
 * an empty list, so only a reply of some other wrong shape raises an exception. Errors are wrapped
 * in DictionaryException, which keeps the message of a WsAccessException and uses the generic
 * message otherwise. The total-count method does not call the service.
 */
package com.sollaza.framework.service.client;

import com.sollaza.commons.dictionary.access.IDictionaryReader;
import com.sollaza.commons.dictionary.entity.Dictionary;
import com.sollaza.commons.dictionary.entity.DictionaryData;
import com.sollaza.commons.dictionary.exception.DictionaryException;
import com.sollaza.commons.extproperty.entity.ExtpropertyData;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mixky.toolkit.JsonObjectTool;

import java.util.Collections;
import java.util.List;

/**
 * WebService客户端
 */
public class DictionaryWsAccessor extends AbsWsAccessor implements
		IDictionaryReader {

	/**
	 * 根据id获取字典表对象
	 * 
	 * @param dicId
	 *            字典表id
	 * @return 字典表对象
	 */
	@Override
	public Dictionary findDictionaryById(long dicId) throws DictionaryException {
		try {
			// Concatenating dicId with "" gives the same decimal text as Long.toString, so 7 is
			// sent as "7".
			JsonElement je = getRemoteData("findDictionaryById", dicId+"");
			// Checking for JSON null first stops getAsJsonObject from throwing, so a missing
			// dictionary comes back as null rather than as an exception.
			if(je.isJsonNull()){
				return null;
			}
			JsonObject jo = je.getAsJsonObject();
			return (Dictionary) JsonObjectTool.jsonObject2Object(jo,
					Dictionary.class);
		} catch (WsAccessException e) {
			throw new DictionaryException(e.getMessage(), e);
		} catch (Exception e) {
			// Any non-service failure, such as an array where an object was expected, gets the
			// generic message and keeps the cause.
			throw new DictionaryException("发生未知错误", e);
		}
	}

	/**
	 * 根据父字典id获取字典表列表
	 * 
	 * @param dicId
	 *            父字典id
	 * @return 字典表列表
	 */
	@Override
	public List<Dictionary> getDictionaryList(long dicId)
			throws DictionaryException {
		try {
			JsonElement jsonElement = getRemoteData("getDictionaryList", dicId+"");
			if(jsonElement.isJsonNull()){
				// Collections.emptyList is a shared immutable list, so callers must not add to the
				// list returned for a null reply.
				return Collections.emptyList();
			}
			JsonArray ja = jsonElement.getAsJsonArray();
			return JsonObjectTool.jsonArray2ObjectListT(ja, Dictionary.class);
		} catch (WsAccessException e) {
			throw new DictionaryException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DictionaryException("发生未知错误", e);
		}
	}

	/**
	 * 根据id获取字典表数据列表
	 * 
	 * @param dicId
	 *            字典id
	 * @return 字典表数据列表
	 */
	@Override
	public List<DictionaryData> getDictionaryDataList(long dicId)
			throws DictionaryException {
		try {
			JsonElement jsonElement = getRemoteData("getDictionaryDataList", dicId+"");
			if(jsonElement.isJsonNull()){
				return Collections.emptyList();
			}
			JsonArray ja = jsonElement.getAsJsonArray();
			return JsonObjectTool.jsonArray2ObjectListT(ja,
					DictionaryData.class);
		} catch (WsAccessException e) {
			throw new DictionaryException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DictionaryException("发生未知错误", e);
		}
	}

	/**
	 * 根据id获取字典数据对象
	 * 
	 * @param id
	 *            字典数据id
	 * @return 字典数据对象
	 */
	@Override
	public DictionaryData findDictionaryDataById(long id)throws DictionaryException {
		try {
			JsonElement je = getRemoteData("findDictionaryDataById", id+"");
			if(je.isJsonNull()){
				return null;
			}
			JsonObject jo = je.getAsJsonObject();
			return (DictionaryData) JsonObjectTool.jsonObject2Object(jo,
					DictionaryData.class);
		} catch (WsAccessException e) {
			throw new DictionaryException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DictionaryException("发生未知错误", e);
		}
	}

	/**
	 * 根据key获取字典表对象
	 * 
	 * @param key
	 *            字典表key
	 * @return 字典表对象
	 */
	@Override
	public Dictionary findDictionaryById(String key) throws DictionaryException {
		try {
			// Although this overload is named findDictionaryById, it takes a key and calls the
			// remote findDictionaryByKey operation.
			JsonElement je = getRemoteData("findDictionaryByKey", key);
			if(je.isJsonNull()){
				return null;
			}
			JsonObject jo = je.getAsJsonObject();
			return (Dictionary) JsonObjectTool.jsonObject2Object(jo,
					Dictionary.class);
		} catch (WsAccessException e) {
			throw new DictionaryException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DictionaryException("发生未知错误", e);
		}
	}

	/**
	 * 根据key和字典id获取字典数据对象
	 * 
	 * @param key
	 *            字典数据key
	 * @param dicId
	 *            字典id
	 * @return 字典数据对象
	 */
	@Override
	public DictionaryData findDictionaryDataById(String key, long dicId)
			throws DictionaryException {
		try {
			// This key-based overload calls findDictionaryDataByKey, sending the key first and
			// then the dictionary id as text.
			JsonElement je = getRemoteData("findDictionaryDataByKey",
					key, dicId+"");
			if(je.isJsonNull()){
				return null;
			}
			JsonObject jo = je.getAsJsonObject();
			return (DictionaryData) JsonObjectTool.jsonObject2Object(jo,
					DictionaryData.class);
		} catch (WsAccessException e) {
			throw new DictionaryException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DictionaryException("发生未知错误", e);
		}
	}

	/**
	 * 根据字典id，父数据id获取字典数据列表
	 * 
	 * @param dicId
	 *            字典id
	 * @param dataId
	 *            父数据id
	 * @return 字典数据列表
	 */
	@Override
	public List<DictionaryData> getDictionaryDataListByParId(long dicId,
			long dataId) throws DictionaryException {
		try {
			// Both ids are sent as text, the dictionary id first and the parent data id second.
			JsonElement jsonElement = getRemoteData("getDictionaryDataListByParId", dicId+"", dataId+"");
			if(jsonElement.isJsonNull()){
				return Collections.emptyList();
			}
			JsonArray ja = jsonElement.getAsJsonArray();
			return JsonObjectTool.jsonArray2ObjectListT(ja,
					DictionaryData.class);
		} catch (WsAccessException e) {
			throw new DictionaryException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DictionaryException("发生未知错误", e);
		}
	}

	/**
	 * 根据id获取字典数据列表(分页显示)
	 * 
	 * @param dicId
	 *            字典id
	 * @param pagenum
	 *            分页开始位置
	 * @param limit
	 *            获取数量
	 * @param query
	 *            查询字符串
	 * @return 字典数据列表
	 */
	@Override
	public List<DictionaryData> getDictionaryDataListByDicId(long dicId,
			int pagenum, int limit, String query) throws DictionaryException {
		try {
			// A null query is replaced by an empty string before sending, so the fourth argument
			// is never null.
			if(query == null) query="";
			// pagenum and limit are sent as text, so 0 and 20 become "0" and "20".
			JsonElement jsonElement = getRemoteData("getDictionaryDataListByDicId",
					dicId +"",pagenum +"", limit + "", query);
			if(jsonElement.isJsonNull()){
				return Collections.emptyList();
			}
			JsonArray ja = jsonElement.getAsJsonArray();
			return JsonObjectTool.jsonArray2ObjectListT(ja,
					DictionaryData.class);
		} catch (WsAccessException e) {
			throw new DictionaryException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DictionaryException("发生未知错误", e);
		}
	}

	/**
	 * 根据id获取字典数据总量，远程方式不支持，始终返回0
	 * 
	 * @param dicId
	 *            字典id
	 * @return 0
	 */
	@Override
	public long getDictionaryDataTotalById(long dicId) throws DictionaryException {
		// No remote call is made, so this returns 0 for any dicId and never throws. A caller that
		// computes a page count from it gets zero pages.
		return 0;
	}

	/**
	 * 根据数据key、字典key和字段名，获取扩展字段值
	 * 
	 * @param dicDataKey
	 *            字典数据key
	 * @param dicKey
	 *            字典key
	 * @param fieldName
	 *            字段名
	 * @return 扩展字段值
	 */
	@Override
	public ExtpropertyData getExtPropertyByDicDataKey(String dicDataKey,
			String dicKey, String fieldName) throws DictionaryException {
		try {
			// The three strings are sent unchanged, in the order data key, dictionary key, field
			// name.
			JsonElement je = getRemoteData("getExtPropertyByDicDataKey",
					dicDataKey, dicKey, fieldName);
			// A missing extended property comes back as JSON null, and this method returns null
			// for it.
			if(je.isJsonNull()){
				return null;
			}
			JsonObject jo = je.getAsJsonObject();
			return (ExtpropertyData) JsonObjectTool.jsonObject2Object(jo,
					ExtpropertyData.class);
		} catch (WsAccessException e) {
			throw new DictionaryException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DictionaryException("发生未知错误", e);
		}
	}

	/**
	 * 根据数据id和字段名，获取扩展字段值
	 * 
	 * @param dicDataId
	 *            字典数据id
	 * @param fieldName
	 *            字段名
	 * @return 扩展字段值
	 */
	@Override
	public ExtpropertyData getExtPropertyByDicDataId(long dicDataId,
			String fieldName) throws DictionaryException {
		try {
			// The data id is converted to text and sent before the field name.
			JsonElement je = getRemoteData("getExtPropertyByDicDataId",
					dicDataId + "", fieldName);
			if(je.isJsonNull()){
				return null;
			}
			JsonObject jo = je.getAsJsonObject();
			return (ExtpropertyData) JsonObjectTool.jsonObject2Object(jo,
					ExtpropertyData.class);
		} catch (WsAccessException e) {
			throw new DictionaryException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DictionaryException("发生未知错误", e);
		}
	}

	/**
	 * 
	 * @param key
	 *            字典路径
	 * @param fieldName
	 *            字段名
	 * @param filedValue
	 *            字段值
	 * @return 字典数据列表
	 */
	@Override
	public List<DictionaryData> getDicDataListByKeyAndExtend(String key,
			String fieldName, String filedValue) throws DictionaryException {
		try {
			// The three strings are sent unchanged in parameter order, and a null reply yields the
			// shared empty list.
			JsonElement jsonElement = getRemoteData("getDicDataListByKeyAndExtend", key, fieldName, filedValue);
			if(jsonElement.isJsonNull()){
				return Collections.emptyList();
			}
			JsonArray ja = jsonElement.getAsJsonArray();
			return JsonObjectTool.jsonArray2ObjectListT(ja,
					DictionaryData.class);
		} catch (WsAccessException e) {
			throw new DictionaryException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DictionaryException("发生未知错误", e);
		}
	}
}
