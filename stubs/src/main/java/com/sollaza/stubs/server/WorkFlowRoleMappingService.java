// Stand-in for the platform server (not part of the product): the workflow role mapping service that WorkFlowRoleMappingWsAccessor calls.
package com.sollaza.stubs.server;

import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/** Workflow roles of an application, per org and company, for which user expressions. */
@WebService(serviceName = "WorkFlowRoleMappingService", targetNamespace = "http://ws.stubs.sollaza.com/workflowrolemappingservice")
@SOAPBinding(style = SOAPBinding.Style.RPC)
public class WorkFlowRoleMappingService extends PlatformWs {

	private static final String T = "wfRoleMappings";

	public WorkFlowRoleMappingService(RecordStore store) {
		super(store);
	}

	public String getById(String id) {
		return one(store.first(T, "id", id), "流程角色映射", id);
	}

	public String findAll() {
		return ok(store.find(T));
	}

	public String findByAppAndKey(String appId, String roleKey) {
		return ok(store.find(T, "f_appid", appId, "f_rolekey", roleKey));
	}

	public String getByOrgAndAppAndKey(String appId, String orgId, String roleKey) {
		return one(store.first(T, "f_appid", appId, "f_orgid", orgId, "f_rolekey", roleKey), "流程角色映射", roleKey);
	}

	public String findByExps(String appId, String exps) {
		return ok(granted(store.find(T, "f_appid", appId), exps));
	}

	public String findByCompany(String appId, String companyId) {
		return ok(store.find(T, "f_appid", appId, "f_companyid", companyId));
	}

	public String findByExpsAndCompany(String appId, String exps, String companyId) {
		return ok(granted(store.find(T, "f_appid", appId, "f_companyid", companyId), exps));
	}
}
