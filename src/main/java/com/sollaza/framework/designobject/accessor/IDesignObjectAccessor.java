/*
 * Declares operations on design objects, their authorities, references, table fields and flow
 * diagrams, each aimed at the service named by its first parameter, wsdlurl. Data moves as Gson
 * JsonObject and JsonArray values, alongside ids, keys and string arrays that select objects. Most
 * methods report failure with DesignObjectException. addDocumentAuthorityMap, buildTableFields and
 * every flow method from getFlowCells down declare the broader Exception, so callers of those must
 * catch Exception.
 */
package com.sollaza.framework.designobject.accessor;

import com.sollaza.commons.design.exception.DesignObjectException;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public interface IDesignObjectAccessor {

	/**
	 * Takes a parent id, type name, object key and initial values, and returns a JsonObject.
	 */
	public JsonObject createObject(String wsdlurl, String parentId, String typeName, String objKey, JsonObject values)
			throws DesignObjectException;

	public JsonObject getObject(String wsdlurl, String objId) throws DesignObjectException;

	public JsonArray findObjects(String wsdlurl, String parentId, String typeName) throws DesignObjectException;

	public JsonArray loadTreeObjects(String wsdlurl, String parentId, String type) throws DesignObjectException;

	/**
	 * saveObject returns a JsonObject, while deleteObject returns nothing, so a failed delete
	 * shows up only as a DesignObjectException.
	 */
	public JsonObject saveObject(String wsdlurl, String objectId, JsonObject data) throws DesignObjectException;

	public void deleteObject(String wsdlurl, String objId) throws DesignObjectException;

	public JsonArray loadObjects(String wsdlurl, String parentId, String type) throws DesignObjectException;

	/**
	 * Takes the same module key and noContain array as loadCheckTreeObjects, which follows; both
	 * return a JsonArray.
	 */
	public JsonArray loadCheckTreeObjectsAndRefer(String wsdlurl, String moduleKey, String[] noContain)
			throws DesignObjectException;

	public JsonArray loadCheckTreeObjects(String wsdlurl, String moduleKey, String[] noContain) throws DesignObjectException;

	public JsonObject addAuthObject(String wsdlurl, String moduleKey, String[] ids) throws DesignObjectException;

	public void updateAuthorities(String wsdlurl, String moduleKey, JsonObject object)
			throws DesignObjectException;

	public JsonArray getModuleRole(String wsdlurl, String moduleKey) throws DesignObjectException;

	public JsonArray loadGridModuleAuth(String wsdlurl, String moduleKey) throws DesignObjectException;

	public JsonArray loadGridDesignObject(String wsdlurl, String key, String[] type, String scope)
			throws DesignObjectException;

	public JsonArray getSubObjectList(String wsdlurl, String key, String mclass) throws DesignObjectException;

	/**
	 * States, extended states and identities are each passed as a single String, and the method
	 * declares Exception rather than DesignObjectException.
	 */
	public void addDocumentAuthorityMap(String wsdlurl, String documentKey, String f_states, String f_extendstates,
			String f_identities) throws Exception;

	public JsonArray loadDocumentAuthorityMapTree(String wsdlurl, String documentKey) throws DesignObjectException;

	public void addDocumentDesignObject(String wsdlurl, String documentKey, String[] keys)
			throws DesignObjectException;

	public JsonArray loadAuthoritymapGrid(String wsdlurl, String authoritymapId) throws DesignObjectException;

	public void updateAuthoritiesMap(String wsdlurl, String authoritymapId, JsonObject obj)
			throws DesignObjectException;

	public void deleteDocumentAuthority(String wsdlurl, String documentKey, String type, String key)
			throws DesignObjectException;

	public void deleteAuthoritymap(String wsdlurl, String documentKey, String authoritymapId) throws DesignObjectException;

	public JsonArray loadGridReferences(String wsdlurl, String moduleKey) throws DesignObjectException;

	public JsonArray loadReferenceCheckObjects(String wsdlurl, String[] types, String moduleId)
			throws DesignObjectException;

	public void addReferences(String wsdlurl, String moduleKey, String[] ids) throws DesignObjectException;

	public void deleteReference(String wsdlurl, String moduleKey, String id) throws DesignObjectException;

	/**
	 * Takes only a table name and declares Exception.
	 */
	public void buildTableFields(String wsdlurl, String tableName) throws Exception;

	public JsonArray loadTableFields(String wsdlurl, String formTableLayoutId, String type) throws DesignObjectException;
	
	public JsonArray loadQueryFormFields(String wsdlurl, String formId) throws DesignObjectException;

	public void importFields(String wsdlurl, String tableFormId, String type, JsonArray datas)
			throws DesignObjectException;

	/**
	 * The table-creation SQL is passed in as plain text, together with the table id.
	 */
	public void createTable(String wsdlurl, String tableId, String createTableSql) throws DesignObjectException;

	public JsonArray loadDocCheckTree(String wsdlurl, String documentKey, String[] noContainTypes)
			throws DesignObjectException;

	public void importIdentify(String wsdlurl, String docId) throws DesignObjectException;

	public void importNodes(String wsdlurl, String docId) throws DesignObjectException;

	/**
	 * The flow methods name a flow by its key together with an int versionId; getFlowCells also
	 * takes a refresh flag and returns a JsonObject.
	 */
	public JsonObject getFlowCells(String wsdlurl, String key, int versionId, boolean refresh)
			throws Exception;

	public void setFlowLocked(String wsdlurl, String key, int versionId, boolean locked)
			throws Exception;

	/**
	 * Node positions and route data are passed as two separate JsonObject values.
	 */
	public void saveFlowPosition(String wsdlurl, String key,
			int versionId, JsonObject posList, JsonObject routeList)
			throws Exception;

	/**
	 * Takes a source key and int x and y coordinates, and returns a JsonObject.
	 */
	public JsonObject insertNode(String wsdlurl, String key, int versionId, String sourceKey,
			int x, int y) throws Exception;

	/**
	 * insertRoute joins a source node key to a target node key and returns a String, as
	 * updateRouteTarget does.
	 */
	public String insertRoute(String wsdlurl, String key, int versionId, String sourceNodeKey, String targetNodeKey)
			throws Exception;

	public void removeCell(String wsdlurl, String key, int versionId, String objKey)
			throws Exception;

	public JsonObject updateCaption(String wsdlurl, String key, int versionId, String caption)
			throws Exception;

	/**
	 * Takes a route key and a new target node key, and returns a String.
	 */
	public String updateRouteTarget(String wsdlurl, String key, int versionId, String routeKey, String targetNodeKey)
			throws Exception;
	

}
