// Stand-in for an outside library: the platform engine (com.sollaza.commons.engine), small and only what this project calls.
package com.sollaza.commons.engine.document;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;

import com.google.gson.JsonObject;
import com.sollaza.commons.dbac.CommonDatabaseAccess;
import com.sollaza.commons.dbac.DataValueUtil;
import com.sollaza.commons.dbac.IDbacTransaction;
import com.sollaza.commons.engine.EngineObject;
import com.sollaza.commons.engine.document.exception.DocumentHandlerException;
import com.sollaza.commons.engine.form.FormDataService;
import com.sollaza.commons.exception.DbAccessException;
import com.sollaza.commons.organization.entity.User;

/**
 * Documents: forms whose row also records its flow action (columns F_FLOW_ACTION, F_FLOW_USER).
 */
public class DocumentDataService {

	private static final DocumentDataService singleton = new DocumentDataService();
	/** Last id given out a table, so that ids not yet saved are not given twice. */
	private final Map<String, Long> lastIds = new HashMap<String, Long>();

	public static DocumentDataService instance() {
		return singleton;
	}

	/** The next id of the table: above both its highest ID and the last id given out. */
	public synchronized long getTableSeq(String tableName) throws DocumentHandlerException {
		if (!EngineObject.isName(tableName))
			throw new DocumentHandlerException("非法的表名【" + tableName + "】");
		String table = tableName.toUpperCase();
		CommonDatabaseAccess db = CommonDatabaseAccess.instance();
		db.beginTransaction();
		try {
			long max = DataValueUtil.getLong(db.listDataEntries("select max(ID) M from " + table, null, 0, 0).get(0).get("M"), 0);
			Long last = lastIds.get(table);
			long next = Math.max(max, last == null ? 0 : last) + 1;
			lastIds.put(table, next);
			return next;
		} catch (DbAccessException e) {
			throw new DocumentHandlerException("读取表【" + tableName + "】的序号失败：" + e.getMessage());
		} finally {
			db.endTransaction();
		}
	}

	public JsonObject getDocumentJson(String documentId, User user) throws Exception {
		return EngineObject.json(document(documentId));
	}

	/** {id, data: the row, objects: the document's child objects}. */
	public JsonObject getDocumentUIObjects(String documentId, long dataId, long userlogId, User user) throws Exception {
		JsonObject json = EngineObject.json(document(documentId));
		JsonObject form = FormDataService.instance().loadFormPage(documentId, dataId, "", null, user);
		if (!form.get("success").getAsBoolean())
			throw new Exception(form.get("message").getAsString());
		form.remove("success");
		form.add("objects", json.get("children"));
		return form;
	}

	/** The posted document (documentId, id and its values) saved as a form. */
	public JsonObject submitDocument(Map<String, String> formParameters, Map<String, FileItem> fileFields, User user) {
		String documentId = formParameters.get("documentId");
		if (EngineObject.find(documentId, EngineObject.Document.class) == null)
			return EngineObject.failure("未找到文档【" + documentId + "】");
		Map<String, String> params = new HashMap<String, String>(formParameters);
		params.put("pageId", documentId);
		return FormDataService.instance().submitFormPage(params, fileFields, user);
	}

	public JsonObject submitDocumentFlowAction(String documentId, long dataId, long userlogId, String actionType,
			JsonObject params, User user, HttpSession session) {
		if (actionType == null || actionType.isEmpty())
			return EngineObject.failure("未指定流程动作【" + documentId + ":" + dataId + "】");
		return flow(documentId, dataId, actionType, user);
	}

	/** Withdraws the recorded action; a row with none cannot be withdrawn. */
	public JsonObject cancelSubmitDocumentFlowAction(String documentId, long dataId, long userlogId, User user,
			HttpSession session) {
		return flow(documentId, dataId, null, user);
	}

	public JsonObject deleteDocument(String documentId, long dataId, User user) {
		if (EngineObject.find(documentId, EngineObject.Document.class) == null)
			return EngineObject.failure("未找到文档【" + documentId + "】");
		return FormDataService.instance().deleteFormPage(documentId, dataId, null, user);
	}

	private static EngineObject.Document document(String documentId) throws Exception {
		EngineObject.Document document = EngineObject.find(documentId, EngineObject.Document.class);
		if (document == null)
			throw new Exception("未找到文档【" + documentId + "】");
		return document;
	}

	/** Records the action (null: withdraws it) and who took it on the row; {success, id, action}. */
	private static JsonObject flow(String documentId, long dataId, String action, User user) {
		CommonDatabaseAccess db = CommonDatabaseAccess.instance();
		IDbacTransaction tx = db.beginTransaction();
		try {
			EngineObject.Document document = document(documentId);
			Map<String, Object> row = document.row(dataId);
			if (row == null)
				throw new Exception("未找到数据【" + documentId + ":" + dataId + "】");
			if (action == null && row.get("F_FLOW_ACTION") == null)
				throw new Exception("文档未提交，不能撤销【" + documentId + ":" + dataId + "】");
			db.execute("update " + document.table() + " set F_FLOW_ACTION = ?, F_FLOW_USER = ? where ID = ?",
					new Object[] { action, action == null || user == null ? null : user.getF_name(), dataId });
			tx.commit();
			JsonObject json = EngineObject.reply(dataId);
			json.addProperty("action", action == null ? (String) row.get("F_FLOW_ACTION") : action);
			return json;
		} catch (Exception e) {
			return EngineObject.failure(e.getMessage());
		} finally {
			db.endTransaction();
		}
	}
}
