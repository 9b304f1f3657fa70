// Stand-in for the platform server (not part of the product): the organization service that OrganizationWsAccessor calls.
package com.sollaza.stubs.server;

import java.util.ArrayList;
import java.util.List;

import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

import com.google.gson.JsonObject;

/**
 * Users, orgs (a tree by f_parentid; f_type "company" marks a company), org members ("orgUsers":
 * f_orgid, f_userid, f_default), roles (of a company) and role members ("roleUsers"), org
 * attributes and org logs. What does not exist is answered as data null; updateUserPswd changes
 * the stored user.
 */
@WebService(serviceName = "OrganizationService", targetNamespace = "http://ws.stubs.sollaza.com/organizationservice")
@SOAPBinding(style = SOAPBinding.Style.RPC)
public class OrganizationService extends PlatformWs {

	public OrganizationService(RecordStore store) {
		super(store);
	}

	public String getUserByName(String userName) {
		return ok(store.first("users", "f_name", userName));
	}

	public String getUserById(String userId) {
		return ok(store.first("users", "id", userId));
	}

	public String findUsers(String soId) {
		return ok(query(store.find("users"), soId));
	}

	public String findDelUser() {
		return ok(store.find("users", "f_deleted", "true"));
	}

	public String updateUserPswd(String userId, String userPWD) {
		JsonObject user = store.first("users", "id", userId);
		if (user == null) {
			return fail("用户不存在:" + userId);
		}
		store.update(user, "f_password", userPWD);
		return ok(null);
	}

	public String getOrgById(String orgId) {
		return ok(store.first("orgs", "id", orgId));
	}

	public String getOrgByOrgCode(String orgCode) {
		return ok(store.first("orgs", "f_code", orgCode));
	}

	public String getOrgAttributeByOrgCode(String orgCode) {
		return ok(store.first("orgAttributes", "f_orgcode", orgCode));
	}

	public String findOrgsByParent(String parentOrgId) {
		return ok(store.find("orgs", "f_parentid", parentOrgId));
	}

	public String findOrgByOrgType(String orgType) {
		return ok(store.find("orgs", "f_type", orgType));
	}

	public String findOrgByOrgTypeAndParId(String orgType, String parentId) {
		return ok(store.find("orgs", "f_type", orgType, "f_parentid", parentId));
	}

	public String getOrgList(String soId) {
		return ok(query(store.find("orgs"), soId));
	}

	public String getOrgListByPidAndQuery(String pid, String soId) {
		return ok(query(store.find("orgs", "f_parentid", pid), soId));
	}

	/** All orgs below the given one, depth first. */
	public String findLowerOrgs(String parentId) {
		return ok(lower(parentId, new ArrayList<JsonObject>()));
	}

	/** The orgs above the given one, nearest first. */
	public String findUpperOrgs(String orgId) {
		List<JsonObject> upper = new ArrayList<JsonObject>();
		for (JsonObject org = parent(store.first("orgs", "id", orgId)); org != null; org = parent(org)) {
			upper.add(org);
		}
		return ok(upper);
	}

	/** levelFlag "1": the children of orgCode, otherwise all below it; then by app system and code prefix. */
	public String findOrgList(String levelFlag, String orgCode, String appSystemCode, String orgCodeWhere) {
		String id = RecordStore.text(store.first("orgs", "f_code", orgCode), "id");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject org : id == null ? new ArrayList<JsonObject>()
				: "1".equals(levelFlag) ? store.find("orgs", "f_parentid", id) : lower(id, new ArrayList<JsonObject>())) {
			String code = RecordStore.text(org, "f_code");
			if ((empty(appSystemCode) || appSystemCode.equals(RecordStore.text(org, "f_appsystemcode")))
					&& (empty(orgCodeWhere) || code != null && code.startsWith(orgCodeWhere))) {
				found.add(org);
			}
		}
		return ok(found);
	}

	public String findOrgLog(String begin, String end, String datetype) {
		return ok(within(store.find("orgLogs", "f_datetype", datetype), "f_time", begin, end));
	}

	public String findUpdateOrgsByTimeFrame(String queryBeginDate, String queryEndDate) {
		return ok(within(store.find("orgs"), "f_updatetime", queryBeginDate, queryEndDate));
	}

	public String findInsertOrgsByTimeFrame(String queryBeginDate, String queryEndDate) {
		return ok(within(store.find("orgs"), "f_createtime", queryBeginDate, queryEndDate));
	}

	public String findUserOrgs(String userId) {
		return ok(joined("orgs", store.find("orgUsers", "f_userid", userId), "f_orgid"));
	}

	/** The companies of the user's orgs (each org's nearest company, itself included). */
	public String findUserCompanies(String userId) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject org : joined("orgs", store.find("orgUsers", "f_userid", userId), "f_orgid")) {
			JsonObject company = company(org);
			if (company != null && !found.contains(company)) {
				found.add(company);
			}
		}
		return ok(found);
	}

	public String findCompanies(String userId) {
		return findUserCompanies(userId);
	}

	public String findOrgUsers(String orgId) {
		return ok(joined("users", store.find("orgUsers", "f_orgid", orgId), "f_userid"));
	}

	public String findOrgUserById(String orgUserId) {
		return ok(store.first("orgUsers", "id", orgUserId));
	}

	public String getOrgUserByOrgAndUser(String userId, String orgId) {
		return ok(store.find("orgUsers", "f_userid", userId, "f_orgid", orgId));
	}

	public String getOrgUsers(String orgId) {
		return ok(store.find("orgUsers", "f_orgid", orgId));
	}

	public String findUserDefaultOrg(String userId) {
		return ok(store.first("orgUsers", "f_userid", userId, "f_default", "true"));
	}

	/** The user's membership of an org within the company. */
	public String findOrgUser(String companyId, String userId) {
		for (JsonObject orgUser : store.find("orgUsers", "f_userid", userId)) {
			if (companyId.equals(RecordStore.text(company(store.first("orgs", "id", RecordStore.text(orgUser, "f_orgid"))), "id"))) {
				return ok(orgUser);
			}
		}
		return ok(null);
	}

	public String getRoleById(String roleId) {
		return ok(store.first("roles", "id", roleId));
	}

	public String getRoleByKey(String roleKey) {
		return ok(store.first("roles", "f_key", roleKey));
	}

	public String findCompanyRoles(String companyId) {
		return ok(store.find("roles", "f_companyid", companyId));
	}

	public String findUserRoles(String userId) {
		return ok(joined("roles", store.find("roleUsers", "f_userid", userId), "f_roleid"));
	}

	public String findRolesByUserAndCom(String userId, String companyId) {
		return ok(joined("roles", store.find("roleUsers", "f_userid", userId, "f_companyid", companyId), "f_roleid"));
	}

	public String findRoleUsers(String companyId, String roleId) {
		return ok(joined("users", store.find("roleUsers", "f_companyid", companyId, "f_roleid", roleId), "f_userid"));
	}

	public String findRoleUser(String companyId, String roleId, String userId) {
		return ok(store.first("roleUsers", "f_companyid", companyId, "f_roleid", roleId, "f_userid", userId));
	}

	private List<JsonObject> lower(String parentId, List<JsonObject> found) {
		for (JsonObject org : store.find("orgs", "f_parentid", parentId)) {
			found.add(org);
			lower(RecordStore.text(org, "id"), found);
		}
		return found;
	}

	private JsonObject parent(JsonObject org) {
		return org == null ? null : store.first("orgs", "id", RecordStore.text(org, "f_parentid"));
	}

	private JsonObject company(JsonObject org) {
		while (org != null && !"company".equals(RecordStore.text(org, "f_type"))) {
			org = parent(org);
		}
		return org;
	}

	/** The records whose field (a date text such as 2020-01-31) lies in [begin, end]. */
	private static List<JsonObject> within(List<JsonObject> list, String field, String begin, String end) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject rec : list) {
			String t = RecordStore.text(rec, field);
			if (t != null && (empty(begin) || t.compareTo(begin) >= 0) && (empty(end) || t.compareTo(end) <= 0)) {
				found.add(rec);
			}
		}
		return found;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
