/*
 * Implements the document reader by forwarding each lookup to the remote web service through
 * getRemoteData and mapping the JSON reply onto Doc objects with JsonObjectTool. Replies are not
 * checked for JSON null. A null or wrongly shaped reply therefore surfaces as a DocException with
 * the generic message, while a WsAccessException keeps its own message.
 */
package com.sollaza.framework.service.client;

import com.sollaza.commons.doc.access.IDocReader;
import com.sollaza.commons.doc.entity.Doc;
import com.sollaza.commons.doc.exception.DocException;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mixky.toolkit.JsonObjectTool;

import java.util.List;

/**
 * WebService客户端
 */
public class DocWsAccessor extends AbsWsAccessor implements IDocReader {
	
	/**
	 * 根据父目录id获取文档对象列表
	 * @param id 父目录(文档)id
	 * @return 文档对象列表
	 */
	@Override
	public List<Doc> findDocsByParentId(long id) throws DocException {
		try {
			JsonArray ja = getRemoteData("findDocsByParentId", id + "").getAsJsonArray();
			return JsonObjectTool.jsonArray2ObjectListT(ja, Doc.class);
		} catch (WsAccessException e) {
			throw new DocException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DocException("发生未知错误", e);
		}
	}

	/**
	 * 根据id获取文档对象
	 * @param id 文档对象id
	 * @return 文档对象
	 */
	@Override
	public Doc getDocById(long id) throws DocException {
		try {
			// The reply must be a JSON object, because getAsJsonObject throws on anything else.
			JsonObject jo = getRemoteData("getDocById", id + "").getAsJsonObject();
			return (Doc) JsonObjectTool.jsonObject2Object(jo, Doc.class);
		} catch (WsAccessException e) {
			throw new DocException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DocException("发生未知错误", e);
		}
	}
	
	/**
	 * 根据父目录key获取文档对象列表
	 * @param key 父目录key
	 * @return 文档对象列表
	 */
	@Override
	public List<Doc> findDocsByKey(String key) throws DocException {
		try {
			JsonArray ja = getRemoteData("findDocsByKey", key).getAsJsonArray();
			return JsonObjectTool.jsonArray2ObjectListT(ja, Doc.class);
		} catch (WsAccessException e) {
			throw new DocException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DocException("发生未知错误", e);
		}
	}

	/**
	 * All documents are fetched in one call that sends no arguments besides the method name, and
	 * the whole reply array is mapped to Doc.
	 */
	@Override
	public List<Doc> findAll() throws DocException {
		try {
			JsonArray ja = getRemoteData("findAll").getAsJsonArray();
			return JsonObjectTool.jsonArray2ObjectListT(ja, Doc.class);
		} catch (WsAccessException e) {
			throw new DocException(e.getMessage(), e);
		} catch (Exception e) {
			throw new DocException("发生未知错误", e);
		}
	}

}
