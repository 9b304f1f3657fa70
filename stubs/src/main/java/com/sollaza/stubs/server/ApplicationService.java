// Stand-in for the platform server (not part of the product): the application service that ApplicationWsAccessor calls.
package com.sollaza.stubs.server;

import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/** Applications, their instances, databases, data sources and their mappings, sync settings. */
@WebService(serviceName = "ApplicationService", targetNamespace = "http://ws.stubs.sollaza.com/applicationservice")
@SOAPBinding(style = SOAPBinding.Style.RPC)
public class ApplicationService extends PlatformWs {

	public ApplicationService(RecordStore store) {
		super(store);
	}

	public String getApplicationByKey(String key) {
		return one(store.first("applications", "f_key", key), "应用", key);
	}

	public String getApplicationById(String id) {
		return one(store.first("applications", "id", id), "应用", id);
	}

	public String findApplication() {
		return ok(store.find("applications"));
	}

	public String getAppInsCount(String appId) {
		return ok(store.find("appInstances", "f_appid", appId).size());
	}

	public String getAppInsByKey(String key) {
		return one(store.first("appInstances", "f_key", key), "应用实例", key);
	}

	public String getAppInsById(String id) {
		return one(store.first("appInstances", "id", id), "应用实例", id);
	}

	public String findAppInsesByAppId(String appId) {
		return ok(store.find("appInstances", "f_appid", appId));
	}

	public String getDatabaseById(String id) {
		return one(store.first("databases", "id", id), "数据库", id);
	}

	public String getDataBaseList(String location) {
		return ok(store.find("databases", "f_location", location));
	}

	public String getDatasourceByKey(String key) {
		return one(store.first("datasources", "f_key", key), "数据源", key);
	}

	public String getDatasourceById(String id) {
		return one(store.first("datasources", "id", id), "数据源", id);
	}

	public String getDatasourcemapping(String dsId, String dbId) {
		return one(store.first("dsMappings", "f_dsid", dsId, "f_dbid", dbId), "数据源映射", dsId + "/" + dbId);
	}

	public String getDatasourcemappingById(String id) {
		return one(store.first("dsMappings", "id", id), "数据源映射", id);
	}

	public String findDsmList(String key) {
		return ok(store.find("dsMappings", "f_key", key));
	}

	public String getDatabasessyncById(String id) {
		return one(store.first("databasessyncs", "id", id), "数据同步", id);
	}

	public String loadDataSyncTable(String syncId) {
		return ok(store.find("syncTables", "f_syncid", syncId));
	}

	public String getDatabasetableByName(String syncId, String tableName) {
		return one(store.first("syncTables", "f_syncid", syncId, "f_tablename", tableName), "同步表", tableName);
	}
}
