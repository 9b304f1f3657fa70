// Stand-in for the platform server (not part of the product): the EDI configuration service that EdiConfigurationWsAccessor calls.
package com.sollaza.stubs.server;

import java.util.ArrayList;
import java.util.List;

import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

import com.google.gson.JsonObject;

/**
 * Table and file sync rules. The client calls some operations with fewer arguments than others
 * (getTableSyncRule 1 or 3, findTableRulesByKey 1 or 3, findFileRules 1 or 3, findAllFileRules 0
 * or 2). Each operation here takes the longest form; the service is RPC/literal so that the
 * dynamic client may send fewer parts, and StubServer fills the missing ones with null, which
 * tells the forms apart. Index ranges are [fromIndex, toIndex).
 */
@WebService(serviceName = "EdiConfigurationService", targetNamespace = "http://ws.stubs.sollaza.com/ediconfigurationservice")
@SOAPBinding(style = SOAPBinding.Style.RPC)
public class EdiConfigurationService extends PlatformWs {

	public EdiConfigurationService(RecordStore store) {
		super(store);
	}

	/** (id) or (appId, dsn, target table name); the second form answers data null when none matches. */
	public String getTableSyncRule(String idOrAppId, String dsn, String targetTableName) {
		if (dsn == null && targetTableName == null) {
			return one(store.first("tableRules", "id", idOrAppId), "表同步规则", idOrAppId);
		}
		return ok(store.first("tableRules", "f_appid", idOrAppId, "f_dsn", dsn, "f_targettablename", targetTableName));
	}

	public String findTableSyncRules(String appId) {
		return ok(store.find("tableRules", "f_appid", appId));
	}

	public String findAllTableRules() {
		return ok(store.find("tableRules"));
	}

	public String findTableRules(String fromIndex, String toIndex) {
		return ok(range(store.find("tableRules"), fromIndex, toIndex));
	}

	/** Rules whose key contains likeName: all of them, or (likeName, fromIndex, toIndex) a range. */
	public String findTableRulesByKey(String likeName, String fromIndex, String toIndex) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject rec : store.find("tableRules")) {
			String key = RecordStore.text(rec, "f_key");
			if (key != null && key.contains(likeName == null ? "" : likeName)) {
				found.add(rec);
			}
		}
		return ok(range(found, fromIndex, toIndex));
	}

	public String getFileSyncRule(String fileId) {
		return one(store.first("fileRules", "id", fileId), "文件同步规则", fileId);
	}

	public String findFileRules(String appId, String fromIndex, String toIndex) {
		return ok(range(store.find("fileRules", "f_appid", appId), fromIndex, toIndex));
	}

	public String findAllFileRules(String fromIndex, String toIndex) {
		return ok(range(store.find("fileRules"), fromIndex, toIndex));
	}

	private static List<JsonObject> range(List<JsonObject> list, String from, String to) {
		if (from == null && to == null) {
			return list;
		}
		int start = num(from, 0);
		return page(list, start, Math.max(0, num(to, list.size()) - start));
	}
}
