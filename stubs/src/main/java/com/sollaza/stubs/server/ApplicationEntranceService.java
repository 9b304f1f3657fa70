// Stand-in for the platform server (not part of the product): the application entrance service that AppEntWsAccessor calls.
package com.sollaza.stubs.server;

import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/** Entrances of the applications; findApplicationEntrance keeps those a user expression grants. */
@WebService(serviceName = "ApplicationEntranceService", targetNamespace = "http://ws.stubs.sollaza.com/applicationentranceservice")
@SOAPBinding(style = SOAPBinding.Style.RPC)
public class ApplicationEntranceService extends PlatformWs {

	public ApplicationEntranceService(RecordStore store) {
		super(store);
	}

	public String getApplicationEntranceByKey(String key) {
		return one(store.first("entrances", "f_key", key), "应用入口", key);
	}

	public String getApplicationEntranceById(String id) {
		return one(store.first("entrances", "id", id), "应用入口", id);
	}

	public String findApplicationEntranceByAppKey(String appKey) {
		return ok(store.find("entrances", "f_appkey", appKey));
	}

	public String findApplicationEntranceByAppId(String appId) {
		return ok(store.find("entrances", "f_appid", appId));
	}

	public String findApplicationEntrance(String userExps) {
		return ok(granted(store.find("entrances"), userExps));
	}
}
