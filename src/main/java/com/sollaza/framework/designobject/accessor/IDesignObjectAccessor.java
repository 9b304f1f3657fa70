package com.sollaza.framework.designobject.accessor;

import com.sollaza.commons.design.exception.DesignObjectException;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public interface IDesignObjectAccessor {

	public JsonObject createObject(String moduleId, String parentId, String objectType, String objectName, JsonObject viewObject)
			throws DesignObjectException;

	public JsonObject getObject(String moduleId, String objectId) throws DesignObjectException;

	public JsonArray findObjects(String moduleId, String keyword, String excludeField) throws DesignObjectException;

	public JsonArray loadTreeObjects(String moduleId, String parentId, String objectType) throws DesignObjectException;

	public JsonObject saveObject(String moduleId, String objectId, JsonObject viewObject) throws DesignObjectException;

	public void deleteObject(String moduleId, String objectId) throws DesignObjectException;

	public JsonArray loadObjects(String moduleId, String parentId, String objecttype) throws DesignObjectException;

	public JsonArray loadCheckTreeObjectsAndRefer(String moduleId, String styleId, String[] parentIds)
			throws DesignObjectException;

	public JsonArray loadCheckTreeObjects(String viewId, String styleId, String[] parentIds) throws DesignObjectException;

	public JsonObject addAuthObject(String moduleId, String parentId, String[] objectIds) throws DesignObjectException;

	public void updateAuthorities(String moduleId, String authorityId, JsonObject viewObjectList)
			throws DesignObjectException;

	public JsonArray getModuleRole(String moduleId, String parentId) throws DesignObjectException;

	public JsonArray loadGridModuleAuth(String viewId, String childId) throws DesignObjectException;

	public JsonArray loadGridDesignObject(String moduleId, String objectId, String[] objectTypes, String keyword)
			throws DesignObjectException;

	public JsonArray getSubObjectList(String moduleId, String viewId, String objectType) throws DesignObjectException;

	public void addDocumentAuthorityMap(String moduleId, String documentId, String designObjectId, String type,
			String roleId) throws Exception;

	public JsonArray loadDocumentAuthorityMapTree(String moduleId, String documentId) throws DesignObjectException;

	public void addDocumentDesignObject(String moduleId, String documentId, String[] objectIds)
			throws DesignObjectException;

	public JsonArray loadAuthoritymapGrid(String moduleId, String documentId) throws DesignObjectException;

	public void updateAuthoritiesMap(String moduleId, String documentId, JsonObject viewdata)
			throws DesignObjectException;

	public void deleteDocumentAuthority(String moduleId, String documentId, String objectId, String authorityId)
			throws DesignObjectException;

	public void deleteAuthoritymap(String moduleId, String documentId, String objectId) throws DesignObjectException;

	public JsonArray loadGridReferences(String moduleId, String viewId) throws DesignObjectException;

	public JsonArray loadReferenceCheckObjects(String moduleId, String[] objectIds, String vobjId)
			throws DesignObjectException;

	public void addReferences(String moduleId, String objectId, String[] objectIds) throws DesignObjectException;

	public void deleteReference(String moduleId, String viewId, String childId) throws DesignObjectException;

	public void buildTableFields(String moduleId, String objectId) throws Exception;

	public JsonArray loadTableFields(String moduleId, String objectId, String keyword) throws DesignObjectException;
	
	public JsonArray loadQueryFormFields(String moduleId, String obejctId) throws DesignObjectException;

	public void importFields(String moduleId, String viewId, String sourceId, JsonArray viewObjectList)
			throws DesignObjectException;

	public void createTable(String moduleId, String viewId, String viewCaption) throws DesignObjectException;

	public JsonArray loadDocCheckTree(String moduleId, String objecttype, String[] objectIds)
			throws DesignObjectException;

	public void importIdentify(String moduleId, String groupId) throws DesignObjectException;

	public void importNodes(String moduleId, String groupId) throws DesignObjectException;

	public JsonObject getFlowCells(String moduleId, String flowType, int flowVersion, boolean isNew)
			throws Exception;

	public void setFlowLocked(String moduleId, String viewId, int flowVersion, boolean locked)
			throws Exception;

	public void saveFlowPosition(String moduleId, String objectId,
			int flowVersion, JsonObject vertexs, JsonObject properties)
			throws Exception;

	public JsonObject insertNode(String moduleId, String flowId, int flowVersion, String flowType,
			int x, int y) throws Exception;

	public String insertRoute(String moduleId, String viewId, int flowVersion, String start, String end)
			throws Exception;

	public void removeCell(String moduleId, String objectId, int version, String objectType)
			throws Exception;

	public JsonObject updateCaption(String moduleId, String viewId, int flowVersion, String caption)
			throws Exception;

	public String updateRouteTarget(String moduleId, String viewId, int flowVersion, String objectId, String target)
			throws Exception;
	

}
