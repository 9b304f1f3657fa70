// Stand-in for the platform server (not part of the product): the module role mapping service that ModuleRoleMappingWsAccessor calls.
package com.sollaza.stubs.server;

import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/** Which org (and company) may use which module of an application, for which user expressions. */
@WebService(serviceName = "ModuleRoleMappingService", targetNamespace = "http://ws.stubs.sollaza.com/modulerolemappingservice")
@SOAPBinding(style = SOAPBinding.Style.RPC)
public class ModuleRoleMappingService extends PlatformWs {

	private static final String T = "moduleRoleMappings";

	public ModuleRoleMappingService(RecordStore store) {
		super(store);
	}

	public String getById(String id) {
		return one(store.first(T, "id", id), "模块角色映射", id);
	}

	public String findByOrgAndApp(String orgId, String appId) {
		return ok(store.find(T, "f_orgid", orgId, "f_appid", appId));
	}

	public String findAll() {
		return ok(store.find(T));
	}

	public String findByAppAndKey(String appId, String moduleKey) {
		return ok(store.find(T, "f_appid", appId, "f_modulekey", moduleKey));
	}

	public String getByOrgAndAppAndKey(String orgId, String appId, String moduleKey) {
		return one(store.first(T, "f_orgid", orgId, "f_appid", appId, "f_modulekey", moduleKey), "模块角色映射", moduleKey);
	}

	public String findByExps(String orgId, String exps) {
		return ok(granted(store.find(T, "f_orgid", orgId), exps));
	}

	public String findByCompany(String orgId, String companyId) {
		return ok(store.find(T, "f_orgid", orgId, "f_companyid", companyId));
	}

	public String findByExpsAndCompany(String orgId, String exps, String companyId) {
		return ok(granted(store.find(T, "f_orgid", orgId, "f_companyid", companyId), exps));
	}
}
