/*
 * Forwards every design-object, authority, reference, table-field and flow-editing request
 * unchanged to an injected IDesignObjectAccessor and returns its result, so this class holds no
 * logic of its own. Callers get the shared instance through instance(), which looks it up once
 * from the ContextHolder bean container and caches it. The accessor must be set through
 * setObjAccess before any forwarding method runs, because each one dereferences objAccess
 * directly. Every method passes the caller's wsdlurl through as its first argument.
 */
package com.sollaza.framework.designobject.service;

import com.sollaza.commons.context.ContextHolder;
import com.sollaza.commons.design.exception.DesignObjectException;
import com.sollaza.framework.designobject.accessor.IDesignObjectAccessor;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class DesignObjectService {
	
			
	/**
	 * Cached shared instance; it stays null until instance() gets a non-null bean back from the
	 * container.
	 */
	private static DesignObjectService singleton;
	/**
	 * Sole collaborator for every operation; a null value makes each forwarding method throw
	 * NullPointerException.
	 */
	private IDesignObjectAccessor objAccess;
	
	/**
	 * Returns the cached instance, and on first use fetches the bean named "DesignObjectService"
	 * and stores it. If the lookup yields null, nothing is cached and the next call looks it up
	 * again. A bean of another type fails the cast with ClassCastException.
	 */
	public static DesignObjectService instance() {
		if (singleton != null)
			return singleton;
		singleton = (DesignObjectService)ContextHolder.instance().getBean("DesignObjectService");
		return singleton;
	}

	
	/**
	 * Injection point for the accessor, normally filled when the container builds the bean that
	 * instance() returns.
	 */
	public void setObjAccess(IDesignObjectAccessor objAccess) {
		this.objAccess = objAccess;
	}

	/**
	 * Returns the accessor's JsonObject as is, with no copying or checking of values.
	 */
	public  JsonObject createObject(String wsdlurl, String parentId, String typeName, String objKey, JsonObject values) throws DesignObjectException {
		return this.objAccess.createObject(wsdlurl, parentId, typeName, objKey, values);
	}

	public JsonObject getObject(String wsdlurl, String objId) throws DesignObjectException {
		return this.objAccess.getObject(wsdlurl, objId);
	}
	
	/**
	 * The parentId and typeName filters are passed on untouched, so empty or null handling is up
	 * to the accessor.
	 */
	public JsonArray findObjects(String wsdlurl, String parentId, String typeName) throws DesignObjectException {
		return this.objAccess.findObjects(wsdlurl, parentId, typeName);
	}

	public JsonArray loadTreeObjects(String wsdlurl, String parentId, String type)throws DesignObjectException {
		return this.objAccess.loadTreeObjects(wsdlurl, parentId, type);
	}


	public JsonObject saveObject(String wsdlurl, String objectId, JsonObject data) throws DesignObjectException {
		return this.objAccess.saveObject(wsdlurl, objectId, data);
	}
	
	public void deleteObject(String wsdlurl, String objId) throws DesignObjectException {
		this.objAccess.deleteObject(wsdlurl, objId);
	}
	
	/**
	 * Differs from loadCheckTreeObjects only in the accessor method it calls; the noContain array
	 * goes through by reference.
	 */
	public JsonArray loadCheckTreeObjectsAndRefer(String wsdlurl, String moduleKey, String[] noContain)throws DesignObjectException {
		return this.objAccess.loadCheckTreeObjectsAndRefer(wsdlurl, moduleKey, noContain);
	}


	public JsonArray loadCheckTreeObjects(String wsdlurl, String moduleKey, String[] noContain) throws DesignObjectException {
		return this.objAccess.loadCheckTreeObjects(wsdlurl, moduleKey, noContain);
	}


	/**
	 * The ids array is handed over as is, so duplicates or an empty array reach the accessor
	 * unchanged.
	 */
	public JsonObject addAuthObject(String wsdlurl, String moduleKey, String[] ids) throws DesignObjectException {
		return this.objAccess.addAuthObject(wsdlurl, moduleKey, ids);
	}


	public void updateAuthorities(String wsdlurl, String moduleKey, JsonObject object) throws DesignObjectException {
		this.objAccess.updateAuthorities(wsdlurl, moduleKey, object);
	}


	public JsonArray getModuleRole(String wsdlurl, String moduleKey) throws DesignObjectException {
		return this.objAccess.getModuleRole(wsdlurl, moduleKey);
	}


	public JsonArray loadGridModuleAuth(String wsdlurl, String moduleKey) throws DesignObjectException {
		return this.objAccess.loadGridModuleAuth(wsdlurl, moduleKey);
	}


	public JsonArray loadGridDesignObject(String wsdlurl, String key, String[] type, String scope) throws DesignObjectException {
		return this.objAccess.loadGridDesignObject(wsdlurl, key, type, scope);
	}

	public JsonArray getSubObjectList(String wsdlurl, String key, String mclass) throws DesignObjectException {
		return this.objAccess.getSubObjectList(wsdlurl, key, mclass);
	}


	/**
	 * Declares plain Exception rather than DesignObjectException, so callers must catch the
	 * broader type here.
	 */
	public void addDocumentAuthorityMap(String wsdlurl, String documentKey, String f_states, String f_extendstates, String f_identities) throws Exception {
		this.objAccess.addDocumentAuthorityMap(wsdlurl, documentKey, f_states, f_extendstates, f_identities);
	}


	public JsonArray loadDocumentAuthorityMapTree(String wsdlurl, String documentKey) throws DesignObjectException {
		return this.objAccess.loadDocumentAuthorityMapTree(wsdlurl, documentKey);
	}


	public void addDocumentDesignObject(String wsdlurl, String documentKey, String[] keys) throws DesignObjectException {
		this.objAccess.addDocumentDesignObject(wsdlurl, documentKey, keys);
	}

	public JsonArray loadAuthoritymapGrid(String wsdlurl, String authoritymapId) throws DesignObjectException {
		return this.objAccess.loadAuthoritymapGrid(wsdlurl, authoritymapId);
	}


	public void updateAuthoritiesMap(String wsdlurl, String authoritymapId, JsonObject obj)throws DesignObjectException {
		this.objAccess.updateAuthoritiesMap(wsdlurl, authoritymapId, obj);
	}


	/**
	 * The type and key arguments together pick the authority entry to delete under documentKey.
	 */
	public void deleteDocumentAuthority(String wsdlurl, String documentKey, String type, String key) throws DesignObjectException {
		this.objAccess.deleteDocumentAuthority(wsdlurl, documentKey, type, key);
	}


	public void deleteAuthoritymap(String wsdlurl, String documentKey, String authoritymapId) throws DesignObjectException {
		this.objAccess.deleteAuthoritymap(wsdlurl, documentKey, authoritymapId);
	}


	public JsonArray loadGridReferences(String wsdlurl, String moduleKey) throws DesignObjectException {
		return this.objAccess.loadGridReferences(wsdlurl, moduleKey);
	}


	/**
	 * Argument order here puts types before moduleId, unlike most methods that take the key
	 * second.
	 */
	public JsonArray loadReferenceCheckObjects(String wsdlurl, String[] types, String moduleId) throws DesignObjectException {
		return this.objAccess.loadReferenceCheckObjects(wsdlurl, types, moduleId);
	}


	public void addReferences(String wsdlurl,String moduleKey, String[] ids) throws DesignObjectException {
		this.objAccess.addReferences(wsdlurl, moduleKey, ids);
	}


	public void deleteReference(String wsdlurl, String moduleKey, String id) throws DesignObjectException {
		this.objAccess.deleteReference(wsdlurl, moduleKey, id);
	}

	/**
	 * Also declares plain Exception, unlike the neighbouring table-field methods.
	 */
	public void buildTableFields(String wsdlurl, String tableName) throws Exception {
		this.objAccess.buildTableFields(wsdlurl, tableName);
	}


	public JsonArray loadTableFields(String wsdlurl, String formTableLayoutId, String type) throws DesignObjectException {
		return this.objAccess.loadTableFields(wsdlurl, formTableLayoutId, type);
	}


	public void importFields(String wsdlurl, String tableFormId, String type, JsonArray datas) throws DesignObjectException  {
		this.objAccess.importFields(wsdlurl, tableFormId, type, datas);
	}


	public JsonArray loadDocCheckTree(String wsdlurl, String documentKey, String[] noContainTypes) throws DesignObjectException {
		return this.objAccess.loadDocCheckTree(wsdlurl, documentKey, noContainTypes);
	}

	/**
	 * The SQL text goes to the accessor as given; this layer builds and checks none of it.
	 */
	public void createTable(String wsdlurl, String tableId, String createTableSql) throws DesignObjectException  {
		this.objAccess.createTable(wsdlurl, tableId, createTableSql);
	}

	public void importIdentify(String wsdlurl, String docId) throws DesignObjectException  {
		this.objAccess.importIdentify(wsdlurl, docId);
	}

	public JsonArray loadQueryFormFields(String wsdlurl, String formId) throws DesignObjectException {
		return this.objAccess.loadQueryFormFields(wsdlurl, formId);
	}

	public void importNodes(String wsdlurl, String docId) throws DesignObjectException {
		this.objAccess.importNodes(wsdlurl, docId);
	}

	/**
	 * The flow methods from here to the end name a flow version by key plus versionId and all
	 * declare plain Exception; refresh is passed through for the accessor to interpret.
	 */
	public JsonObject getFlowCells(String wsdlurl, String key, int versionId, boolean refresh) throws Exception {
		return this.objAccess.getFlowCells(wsdlurl, key, versionId, refresh);
	}

	/**
	 * The locked flag is forwarded as given; whether other edits are refused while locked depends
	 * on the accessor.
	 */
	public void setFlowLocked(String wsdlurl, String key, int versionId, boolean locked) throws Exception {
		this.objAccess.setFlowLocked(wsdlurl, key, versionId, locked);
	}

	/**
	 * Node positions and route data arrive as two separate JsonObjects and are forwarded together
	 * in one call.
	 */
	public void saveFlowPosition(String wsdlurl, String key, int versionId, JsonObject posList, JsonObject routeList) throws Exception  {
		this.objAccess.saveFlowPosition(wsdlurl, key, versionId, posList, routeList);
	}

	/**
	 * The x and y coordinates are forwarded unchanged as the new node's placement; the created
	 * node comes back as a JsonObject.
	 */
	public JsonObject insertNode(String wsdlurl, String key, int versionId, String sourceKey, int x, int y) throws Exception {
		return this.objAccess.insertNode(wsdlurl, key, versionId, sourceKey, x, y);
	}

	/**
	 * Returns the accessor's String result for the route linking sourceNodeKey to targetNodeKey.
	 */
	public String insertRoute(String wsdlurl, String key, int versionId, String sourceNodeKey, String targetNodeKey) throws Exception {
		return this.objAccess.insertRoute(wsdlurl, key, versionId, sourceNodeKey, targetNodeKey);
	}

	/**
	 * objKey names the cell to remove within the flow version given by key and versionId.
	 */
	public void removeCell(String wsdlurl, String key, int versionId, String objKey) throws Exception {
		this.objAccess.removeCell(wsdlurl, key, versionId, objKey);
	}

	public JsonObject updateCaption(String wsdlurl, String key, int versionId, String caption) throws Exception {
		return this.objAccess.updateCaption(wsdlurl, key, versionId, caption);
	}

	/**
	 * Re-points the route given by routeKey at targetNodeKey and returns the accessor's String
	 * result.
	 */
	public String updateRouteTarget(String wsdlurl, String key, int versionId, String routeKey, String targetNodeKey) throws Exception {
		return this.objAccess.updateRouteTarget(wsdlurl, key, versionId, routeKey, targetNodeKey);
	}
}
