// Stand-in for the platform server (not part of the product): the data-filter settings service that DataFilterSettingsWsAccessor calls.
package com.sollaza.stubs.server;

import java.util.List;

import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

import com.google.gson.JsonObject;

/**
 * Filter policies. The list operations answer data null for an application that has no policy
 * at all (no settings), and a list (possibly empty) otherwise.
 */
@WebService(serviceName = "DataFilterSettingsService", targetNamespace = "http://ws.stubs.sollaza.com/datafiltersettingsservice")
@SOAPBinding(style = SOAPBinding.Style.RPC)
public class DataFilterSettingsService extends PlatformWs {

	public DataFilterSettingsService(RecordStore store) {
		super(store);
	}

	public String getPolicy(String id) {
		return one(store.first("policies", "id", id), "过滤策略", id);
	}

	public String listFilterPoliciesByObject(String appId, String objId, String ue) {
		return policies(appId, granted(store.find("policies", "f_appid", appId, "f_objid", objId), ue));
	}

	public String listFilterPoliciesByTablename(String appId, String objId, String tableName, String ue) {
		return policies(appId, granted(store.find("policies", "f_appid", appId, "f_objid", objId, "f_tablename", tableName), ue));
	}

	public String listPolicys(String appId) {
		return policies(appId, store.find("policies", "f_appid", appId));
	}

	private String policies(String appId, List<JsonObject> found) {
		return ok(store.find("policies", "f_appid", appId).isEmpty() ? null : found);
	}
}
