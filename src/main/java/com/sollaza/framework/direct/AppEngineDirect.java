/*
 * Exposes server calls for an Ext JS client through DirectJNgine annotations, covering modules,
 * pages, navigators, views, documents, forms, trees, portals, dictionaries, cache, workflow
 * diagrams and file import. Most methods first resolve the calling User from the HTTP request with
 * AscUserCertification, then hand the arguments to a service singleton. Most methods wrap the
 * service result in a JsonObject with a boolean "success" plus "data", "datas" or "message",
 * catching failures so the client gets a normal response. The document, form and flow submit calls
 * instead return the service's own JsonObject unchanged. The three import calls each reload the
 * importer from logId, so this class keeps no state between requests.
 */
package com.sollaza.framework.direct;

import com.sollaza.commons.certification.AscUserCertification;
import com.sollaza.commons.design.DesignObjectFactory;
import com.sollaza.commons.dictionary.entity.Dictionary;
import com.sollaza.commons.dictionary.entity.DictionaryData;
import com.sollaza.commons.dictionary.exception.DictionaryException;
import com.sollaza.commons.dictionary.service.DictionaryService;
import com.sollaza.commons.engine.direct.DirectList;
import com.sollaza.commons.engine.document.DocumentDataService;
import com.sollaza.commons.engine.document.exception.DocumentHandlerException;
import com.sollaza.commons.engine.exception.ModuleNavigatorException;
import com.sollaza.commons.engine.form.FormDataService;
import com.sollaza.commons.engine.module.ModuleFrameworkService;
import com.sollaza.commons.engine.module.navigator.NavigatorLoaderManager;
import com.sollaza.commons.engine.portal.PortalDataService;
import com.sollaza.commons.engine.sdictionary.StaticDictionaryService;
import com.sollaza.commons.engine.tree.TreeNodeManager;
import com.sollaza.commons.engine.tree.exception.TreePageException;
import com.sollaza.commons.engine.view.ViewDataService;
import com.sollaza.commons.extproperty.entity.ExtpropertyData;
import com.sollaza.commons.organization.entity.User;
import com.sollaza.commons.organization.exception.OrganizationException;
import com.sollaza.framework.cache.aop.CacheService;
import com.sollaza.framework.importfile.FileImportor;
import com.sollaza.framework.importfile.entity.ImportFileOperation;
import com.sollaza.framework.importfile.exception.ImportFileException;
import com.sollaza.workflow.core.template.Flow;
import com.sollaza.workflow.core.template.Node;
import com.sollaza.workflow.core.template.Route;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mixky.toolkit.StringTool;
import com.softwarementors.extjs.djn.config.annotations.DirectFormPostMethod;
import com.softwarementors.extjs.djn.config.annotations.DirectMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;

/**
 * Declared abstract and adds no abstract methods, so it is only used through a concrete subclass
 * that also inherits the workflow endpoints of WfEngineDirect.
 */
public abstract class AppEngineDirect extends WfEngineDirect {
	
	/**
	 * Resolves the caller's User and returns that user's module definition under "data". Any
	 * exception becomes success false with its message; a null message is stored by Gson as JSON
	 * null.
	 */
	@DirectMethod
	public JsonObject getModule(String moduleId,HttpServletRequest request){
	    User user = AscUserCertification.instance().getUser(request);
	    
	    JsonObject json = new JsonObject();
	    
	    try {
		    JsonObject data = ModuleFrameworkService.instance().getModuleJson(user, moduleId);
	        
	        json.addProperty("success", true);
	        json.add("data", data);
	    }
		catch (Exception e) {
			e.printStackTrace();
			json.addProperty("success", false);
			json.addProperty("message", e.getMessage());
		}
		return json;
	}
	
	/**
	 * Like getModule but for one page. The service's null result is treated as "not found or not
	 * permitted" rather than an error, so it gets its own message quoting pageId in brackets.
	 */
	@DirectMethod
	public JsonObject getPage(String moduleId,String pageId,HttpServletRequest request){
		User user = AscUserCertification.instance().getUser(request);
	    
	    JsonObject json = new JsonObject();
	    
	    try {
		    JsonObject data = ModuleFrameworkService.instance().getPageJson(user, moduleId, pageId, null);
		    if(null == data){
		    	json.addProperty("success", false);
				json.addProperty("message", "未找到对象定义或没有权限【"+pageId+"】");
		    }else{
		        json.addProperty("success", true);
		        json.add("data", data);
		    }
	    }
		catch (Exception e) {
			e.printStackTrace();
			json.addProperty("success", false);
			json.addProperty("message", e.getMessage());
		}
		return json;
	}

	/**
	 * Expands one navigator tree node for the current user. Only ModuleNavigatorException is
	 * turned into a failure response; any other exception propagates out of the method.
	 */
	@DirectMethod
	public JsonObject loadModuleNavigator(JsonObject node,HttpServletRequest request){
		User user = AscUserCertification.instance().getUser(request);
	    
	    JsonObject json = new JsonObject();
	    
	    try {
			JsonArray datas = NavigatorLoaderManager.instance().getNavigatorTreeNodes(user, node);
			
			json.add("datas", datas);
			json.addProperty("success", true);
	    }
	    catch (ModuleNavigatorException e) {
			e.printStackTrace();
			
			json.addProperty("success", false);
			json.addProperty("message", e.getMessage());
		}
		return json;
	}
	
	/**
	 * Fills a DirectList with one page of view records and returns its output. The DirectList is
	 * passed in and filled by the service, then the success flag is set afterwards.
	 */
	@DirectMethod
	public JsonObject getViewResults(String moduleId,String pageId,int limit,int page,JsonArray sort,JsonObject params,JsonObject queryParams,HttpServletRequest request){
		User user = AscUserCertification.instance().getUser(request);

		DirectList result = new DirectList();
		
        // A zero limit forces page to 0. For example limit=0, page=3 is sent to the service as
        // page 0, so a request without a page size always asks for the first page.
        if(limit==0){
            page = 0;
        }
        try {
			ViewDataService.instance().getViewRecords(moduleId,pageId, limit, page, sort, params, queryParams, user, result);
        	
        	// Success is set only after getViewRecords returns without throwing, so a partly
        	// filled result is still reported as a failure.
        	result.setSuccess(true);
        }
        catch (Exception e) {
        	e.printStackTrace();
			result.setSuccess(false);
			result.setMessage(e.getMessage());
		}
        return result.getOutput();
	}
	
	/**
	 * Fetches the next sequence id for a table. No user is resolved, only DocumentHandlerException
	 * is caught, and no stack trace is printed.
	 */
	@DirectMethod
	public JsonObject getTableSeq(String tableName) {
		JsonObject json = new JsonObject();
		try {
			long id = DocumentDataService.instance().getTableSeq(tableName);
			json.addProperty("success", true);
			json.addProperty("id", id);
		}catch(DocumentHandlerException e) {
			json.addProperty("success", false);
			json.addProperty("message", e.getMessage());
		}
		return json;
	}
	
	/**
	 * Returns the document definition for the current user under "data"; any exception is reported
	 * as success false.
	 */
	@DirectMethod
	public JsonObject getDocument(String documentId,HttpServletRequest request){
	    User user = AscUserCertification.instance().getUser(request);
	    
	    JsonObject json = new JsonObject();
	    
	    try {
		    JsonObject data = DocumentDataService.instance().getDocumentJson(documentId, user);
		    
		    json.addProperty("success", true);
	        json.add("data", data);
	    }
		catch (Exception e) {
			e.printStackTrace();
			json.addProperty("success", false);
			json.addProperty("message", e.getMessage());
		}
		return json;
	}
	
	/**
	 * Loads the UI objects for one document record, identified by dataId and userlogId, for the
	 * current user.
	 */
	@DirectMethod
	public JsonObject getDocumentUIObjects(String documentId,long dataId,long userlogId,HttpServletRequest request){
	    User user = AscUserCertification.instance().getUser(request);
	    
	    JsonObject json = new JsonObject();
	    
	    try {
		    JsonObject data = DocumentDataService.instance().getDocumentUIObjects(documentId, dataId, userlogId, user);
		    
		    json.addProperty("success", true);
	        json.add("data", data);
	    }
		catch (Exception e) {
			e.printStackTrace();
			json.addProperty("success", false);
			json.addProperty("message", e.getMessage());
		}
		return json;
	}
	
	/**
	 * Multipart form post: the form fields and uploaded files go straight to DocumentDataService.
	 * There is no try/catch, so OrganizationException and runtime failures reach the Direct router
	 * instead of a success=false reply.
	 */
	@DirectFormPostMethod
	public JsonObject submitDocument(Map<String, String> formParameters, Map<String, FileItem> fileFields , HttpServletRequest request) throws OrganizationException {
		User user = AscUserCertification.instance().getUser(request);
	    
	    return DocumentDataService.instance().submitDocument(formParameters, fileFields, user);
	}
	
	/**
	 * Runs a workflow action on a document record. Unlike the other document calls, it also passes
	 * the HTTP session to the service, and it returns the service's JSON unchanged.
	 */
	@DirectMethod
	public JsonObject submitDocumentFlow(
			String documentId,
			long dataId,
			long userlogId,
			String actionType,
			JsonObject params, 
			HttpServletRequest request){
	    
		User user = AscUserCertification.instance().getUser(request);
	    
	    return DocumentDataService.instance().submitDocumentFlowAction(
	    		documentId, 
	    		dataId, 
	    		userlogId, 
	    		actionType, 
	    		params,
	    		user,
	    		request.getSession()
	    	);
	}
	
	/**
	 * Cancels a previous flow submission for the same document, dataId and userlogId, with the
	 * session passed as in submitDocumentFlow.
	 */
	@DirectMethod
	public JsonObject cancelSubmitDocumentFlow(
			String documentId,
			long dataId,
			long userlogId, 
			HttpServletRequest request){
	    
		User user = AscUserCertification.instance().getUser(request);
	    
	    return DocumentDataService.instance().cancelSubmitDocumentFlowAction(
	    		documentId, 
	    		dataId, 
	    		userlogId, 
	    		user,
	    		request.getSession()
	    	);
	}
	
	/**
	 * Deletes one document record; the response JSON comes entirely from the service.
	 */
	@DirectMethod
	public JsonObject deleteDocument(
			String documentId,
			long dataId,
			HttpServletRequest request){
		User user = AscUserCertification.instance().getUser(request);
		
		return DocumentDataService.instance().deleteDocument(documentId, dataId, user );
	}
	
	/**
	 * Loads a form page for record id. The prefix and initial values are passed through, and there
	 * is no local error wrapping.
	 */
	@DirectMethod
	public JsonObject loadForm(String pageId,long id,String prefix,JsonObject iniValues,HttpServletRequest request) {
		User user = AscUserCertification.instance().getUser(request);
	    
	    return FormDataService.instance().loadFormPage(pageId, id, prefix, iniValues, user);
	}
	
	/**
	 * JSON variant of form submission, where the record data arrives as a JsonObject rather than
	 * as posted fields.
	 */
	@DirectMethod
	public JsonObject submitFormJson(String pageId,long id,String prefix,JsonObject data,HttpServletRequest request) {
		User user = AscUserCertification.instance().getUser(request);
	    
	    return FormDataService.instance().submitFormPage(pageId, id, prefix, data, user);
	}
	
	/**
	 * Multipart variant of form submission; the field map and file map go to the same service
	 * method family as submitFormJson.
	 */
	@DirectFormPostMethod
	public JsonObject submitForm(Map<String, String> formParameters, Map<String, FileItem> fileFields, HttpServletRequest request) {
		User user = AscUserCertification.instance().getUser(request);
	    
		return FormDataService.instance().submitFormPage(formParameters, fileFields, user);
	}
	/**
	 * Deletes the form record given by pageId, id and prefix for the current user.
	 */
	@DirectMethod
	public JsonObject deleteForm(String pageId,long id,String prefix,JsonObject data,HttpServletRequest request) {
		User user = AscUserCertification.instance().getUser(request);
	    
		return FormDataService.instance().deleteFormPage(pageId, id, prefix, user);
	}
	
	/**
	 * Expands one tree node for the current user into "datas". Only TreePageException is converted
	 * into a failure reply.
	 */
	@DirectMethod
	public JsonObject loadTreeNodes(JsonObject node,HttpServletRequest request){
		User user = AscUserCertification.instance().getUser(request);
	    
	    JsonObject json = new JsonObject();
	    
	    try {
			JsonArray datas = TreeNodeManager.instance().getTreeNodeInses(user,node);
			json.add("datas", datas);
			
			json.addProperty("success", true);
	    }
	    catch (TreePageException e) {
			e.printStackTrace();
			json.addProperty("success", false);
			json.addProperty("message", e.getMessage());
		}
		return json;
	}
	/**
	 * Returns one portlet definition for the current user; any exception becomes success false.
	 */
	@DirectMethod
	public JsonObject getPortlet(String portletId,HttpServletRequest request){
		User user = AscUserCertification.instance().getUser(request);
	    
	    JsonObject json = new JsonObject();
	    
	    try {
		    JsonObject data = PortalDataService.instance().getPortletJson(portletId, user);
		    
		    json.addProperty("success", true);
	        json.add("data", data);
	    }
		catch (Exception e) {
			e.printStackTrace();
			json.addProperty("success", false);
			json.addProperty("message", e.getMessage());
		}
		return json;
	}

	/**
	 * Same wrapping as getPortlet, for a shortcut definition.
	 */
	@DirectMethod
	public JsonObject getShortcut(String shortcutId,HttpServletRequest request){
		User user = AscUserCertification.instance().getUser(request);
	    
	    JsonObject json = new JsonObject();
	    
	    try {
		    JsonObject data = PortalDataService.instance().getShortcutJson(shortcutId, user);
		    
		    json.addProperty("success", true);
	        json.add("data", data);
	    }
		catch (Exception e) {
			e.printStackTrace();
			json.addProperty("success", false);
			json.addProperty("message", e.getMessage());
		}
		return json;
	}	
	
	/**
	 * Static dictionary lookup keyed only by dictionaryKey; no user is resolved from the request.
	 */
	@DirectMethod
	public JsonObject getStaticDictionaryDatas(String dictionaryKey,HttpServletRequest request){
	    
	    JsonObject json = new JsonObject();
	    
	    try {
		    JsonArray datas = StaticDictionaryService.instance().getDictionaryDataJsons(dictionaryKey);
		    
		    json.addProperty("success", true);
	        json.add("datas", datas);
	    }
		catch (Exception e) {
			e.printStackTrace();
			json.addProperty("success", false);
			json.addProperty("message", e.getMessage());
		}
		return json;
	}
	
	/**
	 * Builds the dictionary entries for a key by hand instead of through a ready-made JSON call:
	 * it finds the dictionary, then loads its data list by the dictionary id.
	 */
	@DirectMethod
	public JsonObject getDictionaryDatas(String dictionaryKey, HttpServletRequest request){
		JsonObject json = new JsonObject();
		try {
			JsonArray datas = new JsonArray();
			Dictionary dict = DictionaryService.instance().findDictionaryByKey(dictionaryKey);
			List<DictionaryData> dictDatas = DictionaryService.instance().getDictionaryDataListByDicId(dict.getId());
			// Entries keep the list's order, and each one becomes {id, key, value, input}, with
			// "input" taken from the shortcode.
			for (int i = 0; i < dictDatas.size(); i++) {
				DictionaryData data = dictDatas.get(i);
				JsonObject dataJson = new JsonObject();
				
				dataJson.addProperty("id", data.getId());
				dataJson.addProperty("key", data.getF_key());
				dataJson.addProperty("value", data.getF_value());
				dataJson.addProperty("input", data.getF_shortcode());
				datas.add(dataJson);
			}
			
			json.addProperty("success", true);
			json.add("datas", datas);
		}catch(Exception e) {
			e.printStackTrace();
			json.addProperty("success", false);
			json.addProperty("message", e.getMessage());
		}
		
		return json;
	}
	/**
	 * Returns a dictionary's entries filtered by one extended property. Each entry is kept when
	 * its property named fieldName lists fieldValue, or when that property has no value.
	 */
	@DirectMethod
	public JsonObject getExtendDictionaryDatas(String dicKey, String fieldName, String fieldValue, HttpServletRequest request){
		JsonObject json = new JsonObject();
		try {
			Dictionary dic = DictionaryService.instance().findDictionaryByKey(dicKey);
			List<DictionaryData> dicDataList = DictionaryService.instance().getDictionaryDataListByDicId(dic.getId());
			JsonArray datas = new JsonArray();
			for (DictionaryData data : dicDataList) {
				// Makes one extended-property lookup per entry, so the cost grows with the size of
				// the dictionary.
				ExtpropertyData property = DictionaryService.instance().getExtPropertyByDicDataKey(data.getF_key(), dicKey, fieldName);
				String propertyValue = property == null ? null : property.getF_value();
				// Both sides are wrapped in semicolons so only whole list items match. For
				// example, property "A;B" with fieldValue "B" tests ";A;B;" against ";B;" and
				// matches, while fieldValue "AB" does not. A null property is concatenated as the
				// text "null".
				if((";" + propertyValue+";").contains(";" + fieldValue+";")){
					JsonObject dataJson = new JsonObject();
					dataJson.addProperty("id", data.getId());
					dataJson.addProperty("key", data.getF_key());
					dataJson.addProperty("value", data.getF_value());
					dataJson.addProperty("input", data.getF_shortcode());
					datas.add(dataJson);
				} else if(StringTool.isEmpty(propertyValue)) {
					JsonObject dataJson = new JsonObject();
					dataJson.addProperty("id", data.getId());
					dataJson.addProperty("key", data.getF_key());
					dataJson.addProperty("value", data.getF_value());
					dataJson.addProperty("input", data.getF_shortcode());
					datas.add(dataJson);
				}
			}
			
			json.addProperty("success", true);
			json.add("datas", datas);
		} catch (DictionaryException e) {
			e.printStackTrace();
			json.addProperty("success", false);
			json.addProperty("message", e.getMessage());
		}
		
		return json;
	}
	
	/**
	 * Clears cached objects held by CacheService.
	 */
	@DirectMethod
	public JsonObject clearCache(String className){
	    
	    JsonObject json = new JsonObject();
	    
	    try {
	    	// A null or empty className clears the entire cache; any other value removes only the
	    	// entries recorded for that class name.
	    	if(className==null||"".equals(className)){
	    		CacheService.instance().clear();
	    	}else{
	    		CacheService.instance().removeByClass(className);
	    	}
		    
		    json.addProperty("success", true);
	    }
		catch (Exception e) {
			e.printStackTrace();
			json.addProperty("success", false);
			json.addProperty("message", e.getMessage());
		}
		return json;
	}
	
	/**
	 * Converts a workflow template into diagram data: one "nodes" array and one "routes" array.
	 */
	@DirectMethod
	public JsonObject getFlowCells(String flowId,int versionId){
		JsonObject result = new JsonObject();
			
		try{
			// A design object that is not a Flow throws ClassCastException here, which the catch
			// below turns into success false.
			Flow flowObj = (Flow)DesignObjectFactory.instance().getObject(flowId);

			JsonArray nodes = new JsonArray();
			JsonArray routes = new JsonArray();
			
			List<Node>  nodeObjects = new ArrayList<Node>();
			// Nodes are read in list order. Each node's outgoing routes are collected in the same
			// pass, so "routes" is grouped by source node.
			for(int i=0;i<flowObj.getF_nodes().size();i++){
				Node nodeObject = flowObj.getF_nodes().get(i);
				nodeObjects.add(nodeObject);
				JsonObject node = new JsonObject();
				node.addProperty("id",nodeObject.getId());
				node.addProperty("caption", nodeObject.getF_caption());
				
				// valueOf throws if the stored type string is not an enum constant name, which
				// aborts the whole diagram. Constants without a case of their own get the plain
				// "node" type.
				switch(Node.NodeTypes.valueOf(nodeObject.getF_type())){
				case StartNode:
					node.addProperty("type", "nodeStart");break;
				case EndNode:
					node.addProperty("type", "nodeEnd");break;
				case ForkNode:
					node.addProperty("type", "nodeFork");break;
				case JoinNode:
					node.addProperty("type", "nodeJoin");break;
				case ScriptNode:
					node.addProperty("type", "nodeScript");break;
				case ProcessNode:
					node.addProperty("type", "nodeProcess");break;
				case SubFlowNode:
					node.addProperty("type", "nodeSubFlow");break;
				default:
					node.addProperty("type", "node");break;
				}
				node.addProperty("x", nodeObject.getF_posx());
				node.addProperty("y", nodeObject.getF_posy());
				nodes.add(node);
				
				// Each route records its owning node as "from", so routes need no back-reference
				// to their source.
				for(int j=0;j<nodeObject.getF_routes().size();j++){
					Route rObj = nodeObject.getF_routes().get(j);
					
					JsonObject route = new JsonObject();
					route.addProperty("id", rObj.getId());
					route.addProperty("caption", rObj.getF_caption());
					route.addProperty("from", nodeObject.getId());
					// A route with no destination node is sent without "to", and "style" is added
					// only when one is set.
					if(rObj.getF_i_dest_node()!=null)	route.addProperty("to", rObj.getF_i_dest_node().getId());
					if(rObj.getF_style()!=null) route.add("style", rObj.getF_style());
					routes.add(route);
				}
			}
			result.addProperty("success", true);
			result.add("nodes", nodes);
			result.add("routes", routes);
			
		}catch(Exception e){
			result.addProperty("success", false);
			result.addProperty("message", e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * Validates a pending import for logId against the chosen add, update and delete options.
	 */
	@DirectMethod
	public JsonObject submitImportOpeation(
			long logId,
			boolean isAdd,
			boolean isUpdate,
			boolean isDelete,
			JsonObject params
			
	){
		JsonObject result = new JsonObject();
		
		try{
			FileImportor fi = FileImportor.load(logId);
			
			Map<String,String> paramMap = new HashMap<String,String>();
			// Flattens params into a string map. getAsString throws on object, array or null
			// values, which lands in the generic catch and gives the fixed failure message.
			for(Map.Entry<String, JsonElement> entry : params.entrySet()){
				paramMap.put(entry.getKey(), entry.getValue().getAsString());
			}
			fi.checkOperation(isAdd, isUpdate, isDelete, paramMap);
			
			result.addProperty("success", true);
			result.addProperty("message", "检查成功");
		}catch(ImportFileException e){
			result.addProperty("success", false);
			result.addProperty("message", e.getMessage());
			e.printStackTrace();
		}catch(Exception ee){
			result.addProperty("success", false);
			result.addProperty("message", "提交操作失败！");
			ee.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Pages through an import's recorded operations, filtered by the kinds switched on in range.
	 */
	@DirectMethod
	public JsonObject getOperationList(long logId, int page, int limit, JsonObject range) {
		JsonObject result = new JsonObject();
		
		try {
			FileImportor fi = FileImportor.load(logId);
			
			List<Integer> types = new ArrayList<Integer>();
			// Each flag adds its operation type only when it is present and true. If no flag is
			// set, types stays empty and total ends at 0.
			if (range.has("add") && range.get("add").getAsBoolean()) {
				types.add(ImportFileOperation.OPERATION_TYPE_ADD);
			}
			
			if (range.has("delete") && range.get("delete").getAsBoolean()) {
				types.add(ImportFileOperation.OPERATION_TYPE_DELETE);
			}
			
			if (range.has("error") && range.get("error").getAsBoolean()) {
				types.add(ImportFileOperation.OPERATION_TYPE_ERROR);
			}
			
			if (range.has("noOperation") && range.get("noOperation").getAsBoolean()) {
				types.add(ImportFileOperation.OPERATION_TYPE_NO_OPERATION);
			}
			
			if (range.has("notCheck") && range.get("notCheck").getAsBoolean()) {
				types.add(ImportFileOperation.OPERATION_TYPE_NOT_CHECK);
			}
			
			if (range.has("update") && range.get("update").getAsBoolean()) {
				types.add(ImportFileOperation.OPERATION_TYPE_UPDATE);
			}
			
			// The page of rows comes from the importer, while the total is computed separately
			// from the overall statistics below.
			JsonArray datas = fi.findOperationDatas(logId, types, page, limit);
			result.add("datas", datas);
			
			Map<Integer, Integer> cnts = FileImportor.statisticsOperation(logId);
			
			int total = 0;
			// Sums counts only for the selected types and skips null counts. For example, with
			// counts add=5, error=2, update=3 and only add and error selected, total is 7.
			for (Integer type : cnts.keySet()) {
				if (types.contains(type) && cnts.get(type) != null) {
					total += cnts.get(type);
				}
			}
			result.addProperty("total", total);
			result.addProperty("success", true);
		}catch(ImportFileException e){
			result.addProperty("success", false);
			result.addProperty("message", e.getMessage());
			e.printStackTrace();
		}catch(Exception ee){
			result.addProperty("success", false);
			result.addProperty("message", "查询导入操作记录失败！");
			ee.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Applies the import for logId and returns the importer's summary under "resultDatas". The
	 * failure messages follow the same split as submitImportOpeation.
	 */
	@DirectMethod
	public JsonObject doFileImport(long logId) {
		JsonObject result = new JsonObject();
		
		try {
			FileImportor fi = FileImportor.load(logId);
			
			JsonObject data = fi.operateData();
			
			result.add("resultDatas", data);
			result.addProperty("success", true);
			result.addProperty("message", "导入成功");
		}catch(ImportFileException e){
			result.addProperty("success", false);
			result.addProperty("message", e.getMessage());
			e.printStackTrace();
		}catch(Exception ee){
			result.addProperty("success", false);
			result.addProperty("message", "导入文件失败！");
			ee.printStackTrace();
		}
		
		return result;
	}
	
}
