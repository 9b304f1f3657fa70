// Stand-in for the platform server (not part of the product): the log configuration service that LogConfigWsAccessor calls.
package com.sollaza.stubs.server;

import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/** Log configurations of an application, and its logs by configuration key, a page at a time. */
@WebService(serviceName = "LogConfigService", targetNamespace = "http://ws.stubs.sollaza.com/logconfigservice")
@SOAPBinding(style = SOAPBinding.Style.RPC)
public class LogConfigService extends PlatformWs {

	public LogConfigService(RecordStore store) {
		super(store);
	}

	public String findLogConfigs(String appId) {
		return ok(store.find("logConfigs", "f_appid", appId));
	}

	public String getLogConf(String id) {
		return one(store.first("logConfigs", "id", id), "日志配置", id);
	}

	/** pagenum counts from 1; logType (the class the client maps to) needs no filtering here. */
	public String findLogs(String appId, String logConfigKey, String logType, String pagenum, String pagesize) {
		int size = num(pagesize, 20);
		return ok(page(store.find("logs", "f_appid", appId, "f_configkey", logConfigKey), (Math.max(1, num(pagenum, 1)) - 1) * size, size));
	}
}
