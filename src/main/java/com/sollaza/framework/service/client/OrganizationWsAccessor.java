/*
 * Implements the organization reader interface by calling a remote web service, with no fields of
 * its own, so calls share no state and need no particular order. Each method passes an operation
 * name spelled exactly like the method's own name to the inherited getRemoteData, together with
 * its arguments as strings. It then maps the returned JSON element onto User, Org, Role, OrgUser,
 * RoleUser, OrgLog or OrgAttribute objects through JsonObjectTool. A JSON null reply becomes null
 * for single-object lookups. Five list lookups turn a JSON null reply into an empty list, and
 * every other list lookup returns null. Failures of the remote call and any other exception,
 * including a reply of the wrong JSON shape, all leave as OrganizationException with the original
 * as cause.
 */
package com.sollaza.framework.service.client;

import com.sollaza.commons.organization.access.IOrganizationReader;
import com.sollaza.commons.organization.entity.Org;
import com.sollaza.commons.organization.entity.OrgAttribute;
import com.sollaza.commons.organization.entity.OrgLog;
import com.sollaza.commons.organization.entity.OrgUser;
import com.sollaza.commons.organization.entity.Role;
import com.sollaza.commons.organization.entity.RoleUser;
import com.sollaza.commons.organization.entity.User;
import com.sollaza.commons.organization.exception.OrganizationException;
import com.google.gson.JsonElement;
import com.mixky.toolkit.JsonObjectTool;

import java.util.Collections;
import java.util.List;

/**
 * <p>用于WS方式访问组织</p>
 */
public class OrganizationWsAccessor extends AbsWsAccessor implements IOrganizationReader {

	/**
	 * The name is forwarded unchanged. A JSON null reply gives null, and a JSON object is mapped
	 * onto User. A reply that is a primitive or an array makes getAsJsonObject throw, and that
	 * lands in the generic catch below rather than returning null.
	 */
	@Override
	public User getUserByName(String userName) throws OrganizationException {
		try {
			JsonElement je = getRemoteData("getUserByName", userName);
			// isJsonNull is the only check made on the reply, so a JSON null is the one case that
			// maps to a null result; every other shape goes straight to conversion.
			if (je.isJsonNull()) {
				return null;
			} else {
				return JsonObjectTool.jsonObject2Object(je.getAsJsonObject(), User.class);
			}
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}

	/**
	 * getRemoteData is fed strings, so the numeric id is turned into text by concatenation. For
	 * example, 1024 is sent as "1024" and -1 as "-1"; no range check is made here.
	 */
	@Override
	public User getUserById(long userId) throws OrganizationException {
		try {
			JsonElement je = getRemoteData("getUserById", userId + "");
			if (je.isJsonNull()) {
				return null;
			} else {
				return JsonObjectTool.jsonObject2Object(je.getAsJsonObject(), User.class);
			}
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}

	@Override
	public Org getOrgById(long orgId) throws OrganizationException {
		try {
			JsonElement je = getRemoteData("getOrgById", orgId + "");
			if (je.isJsonNull()) {
				return null;
			} else {
				return JsonObjectTool.jsonObject2Object(je.getAsJsonObject(), Org.class);
			}
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}

	/**
	 * This is the first of the five list lookups, together with findOrgsByParent,
	 * findUserCompanies, findUserOrgs and findOrgUsers, that answer a JSON null with
	 * Collections.emptyList(). Callers can iterate the result without a null check, but that list
	 * is immutable, so adding to it throws UnsupportedOperationException.
	 */
	@Override
	public List<Org> findCompanies(long userId) throws OrganizationException {
		try {
			JsonElement je = getRemoteData("findCompanies", userId + "");
			if (je.isJsonNull()) {
				return Collections.emptyList();
			} else {
				// jsonArray2ObjectListT converts each array element into an Org. If the reply is
				// an object or a primitive rather than an array, Gson's getAsJsonArray throws
				// IllegalStateException, which is reported as the generic unknown-error
				// OrganizationException.
				return JsonObjectTool.jsonArray2ObjectListT(je.getAsJsonArray(), Org.class);
			}
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}

	@Override
	public List<Org> findOrgsByParent(long parentOrgId) throws OrganizationException {
		try {
			JsonElement je = getRemoteData("findOrgsByParent", parentOrgId + "");
			if (je.isJsonNull()) {
				return Collections.emptyList();
			} else {
				return JsonObjectTool.jsonArray2ObjectListT(je.getAsJsonArray(), Org.class);
			}
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}

	@Override
	public List<Org> findUserCompanies(long userId) throws OrganizationException {
		try {
			JsonElement je = getRemoteData("findUserCompanies", userId + "");
			if (je.isJsonNull()) {
				return Collections.emptyList();
			} else {
				return JsonObjectTool.jsonArray2ObjectListT(je.getAsJsonArray(), Org.class);
			}
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}

	@Override
	public List<Org> findUserOrgs(long userId) throws OrganizationException {
		try {
			JsonElement je = getRemoteData("findUserOrgs", userId + "");
			if (je.isJsonNull()) {
				return Collections.emptyList();
			} else {
				return JsonObjectTool.jsonArray2ObjectListT(je.getAsJsonArray(), Org.class);
			}
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}

	/**
	 * This is the last lookup that substitutes an empty list. The result is a list of User built
	 * from the array reply, keyed by the organization id.
	 */
	@Override
	public List<User> findOrgUsers(long orgId) throws OrganizationException {
		try {
			JsonElement je = getRemoteData("findOrgUsers", orgId + "");
			if (je.isJsonNull()) {
				return Collections.emptyList();
			} else {
				return JsonObjectTool.jsonArray2ObjectListT(je.getAsJsonArray(), User.class);
			}
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}

	@Override
	public Role getRoleById(long roleId) throws OrganizationException {
		try {
			JsonElement je = getRemoteData("getRoleById", roleId + "");
			if (je.isJsonNull()) {
				return null;
			} else {
				return JsonObjectTool.jsonObject2Object(je.getAsJsonObject(), Role.class);
			}
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}

	@Override
	public Role getRoleByKey(String roleKey) throws OrganizationException {
		try {
			JsonElement je = getRemoteData("getRoleByKey", roleKey);
			if (je.isJsonNull()) {
				return null;
			} else {
				return JsonObjectTool.jsonObject2Object(je.getAsJsonObject(), Role.class);
			}
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}

	/**
	 * From this method on, every list lookup returns null, not an empty list, when the service
	 * answers JSON null. Callers that loop over the result must check for null first.
	 */
	@Override
	public List<Role> findCompanyRoles(long companyId) throws OrganizationException {
		try {
			JsonElement je = getRemoteData("findCompanyRoles", companyId + "");
			if (je.isJsonNull()) {
				return null;
			} else {
				return JsonObjectTool.jsonArray2ObjectListT(je.getAsJsonArray(), Role.class);
			}
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}

	@Override
	public List<Role> findUserRoles(long userId) throws OrganizationException {
		try {
			JsonElement je = getRemoteData("findUserRoles", userId + "");
			if (je.isJsonNull()) {
				return null;
			} else {
				return JsonObjectTool.jsonArray2ObjectListT(je.getAsJsonArray(), Role.class);
			}
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}

	/**
	 * Two arguments are sent in parameter order, companyId then roleId. For example, companyId 5
	 * and roleId 9 go out as "5", "9". Swapping them at the call site would query a different pair
	 * without any error here.
	 */
	@Override
	public List<User> findRoleUsers(long companyId, long roleId) throws OrganizationException {
		try {
			JsonElement je = getRemoteData("findRoleUsers", companyId + "", roleId + "");
			if (je.isJsonNull()) {
				return null;
			} else {
				return JsonObjectTool.jsonArray2ObjectListT(je.getAsJsonArray(), User.class);
			}
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}

	@Override
	public OrgUser findOrgUserById(long orgUserId) throws OrganizationException {
		try {
			JsonElement je = getRemoteData("findOrgUserById", orgUserId + "");
			if (je.isJsonNull()) {
				return null;
			} else {
				return JsonObjectTool.jsonObject2Object(je.getAsJsonObject(), OrgUser.class);
			}
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}

	/**
	 * Although the name lists the organization first, userId is sent before orgId, following the
	 * parameter order. The reply is read as an array, so this returns a list of OrgUser even
	 * though its name suggests a single get.
	 */
	@Override
	public List<OrgUser> getOrgUserByOrgAndUser(long userId, long orgId) throws OrganizationException {
		try {
			JsonElement je = getRemoteData("getOrgUserByOrgAndUser", userId + "", orgId + "");
			if (je.isJsonNull()) {
				return null;
			} else {
				return JsonObjectTool.jsonArray2ObjectListT(je.getAsJsonArray(), OrgUser.class);
			}
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}

	@Override
	public List<OrgUser> getOrgUsers(long orgId) throws OrganizationException {
		try {
			JsonElement je = getRemoteData("getOrgUsers", orgId + "");
			if (je.isJsonNull()) {
				return null;
			} else {
				return JsonObjectTool.jsonArray2ObjectListT(je.getAsJsonArray(), OrgUser.class);
			}
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}

	/**
	 * soId is forwarded without conversion. If it is null, that null reaches getRemoteData as is,
	 * and whatever that raises is wrapped like any other failure.
	 */
	@Override
	public List<Org> getOrgList(String soId) throws OrganizationException {
		try {
			JsonElement je = getRemoteData("getOrgList", soId);
			if (je.isJsonNull()) {
				return null;
			} else {
				return JsonObjectTool.jsonArray2ObjectListT(je.getAsJsonArray(), Org.class);
			}
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}

	/**
	 * Only the user's id travels to the service, and the other fields of the User argument are
	 * ignored. A null user causes a NullPointerException inside the try, which leaves as the
	 * generic unknown-error OrganizationException.
	 */
	@Override
	public OrgUser findUserDefaultOrg(User user) throws OrganizationException {
		try {
			JsonElement je = getRemoteData("findUserDefaultOrg", user.getId() + "");
			if (je.isJsonNull()) {
				return null;
			} else {
				return JsonObjectTool.jsonObject2Object(je.getAsJsonObject(), OrgUser.class);
			}
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}

	@Override
	public List<User> findUsers(String soId) throws OrganizationException {
		try {
			JsonElement je = getRemoteData("findUsers", soId);
			if (je.isJsonNull()) {
				return null;
			} else {
				return JsonObjectTool.jsonArray2ObjectListT(je.getAsJsonArray(), User.class);
			}
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}

	/**
	 * Three ids are sent in parameter order: companyId, roleId, id. The single JSON object reply
	 * is mapped onto RoleUser.
	 */
	@Override
	public RoleUser findRoleUser(long companyId, long roleId, long id) throws OrganizationException {
		try {
			JsonElement je = getRemoteData("findRoleUser", companyId + "", roleId + "", id + "");
			if (je.isJsonNull()) {
				return null;
			} else {
				return JsonObjectTool.jsonObject2Object(je.getAsJsonObject(), RoleUser.class);
			}
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}

	/**
	 * companyId precedes userId in the call, and a single OrgUser object is expected back, unlike
	 * getOrgUserByOrgAndUser, which reads an array.
	 */
	@Override
	public OrgUser findOrgUser(long companyId, long userId) throws OrganizationException {
		try {
			JsonElement je = getRemoteData("findOrgUser", companyId + "", userId + "");
			if (je.isJsonNull()) {
				return null;
			} else {
				return JsonObjectTool.jsonObject2Object(je.getAsJsonObject(), OrgUser.class);
			}
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}

	/**
	 * No arguments follow the operation name. The whole answer is an array of User, or null when
	 * the service answers JSON null.
	 */
	@Override
	public List<User> findDelUser() throws OrganizationException {
		try {
			JsonElement je = getRemoteData("findDelUser");
			if (je.isJsonNull()) {
				return null;
			} else {
				return JsonObjectTool.jsonArray2ObjectListT(je.getAsJsonArray(), User.class);
			}
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}

	/**
	 * The parent id is sent as text, and an array reply is converted into a list of Org.
	 */
	@Override
	public List<Org> findLowerOrgs(long parentId) throws OrganizationException {
		try {
			JsonElement je = getRemoteData("findLowerOrgs", parentId + "");
			if (je.isJsonNull()) {
				return null;
			} else {
				return JsonObjectTool.jsonArray2ObjectListT(je.getAsJsonArray(), Org.class);
			}
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}

	/**
	 * This follows the same single-id pattern as findLowerOrgs but calls a different operation
	 * name, so the two differ only in what the remote side returns.
	 */
	@Override
	public List<Org> findUpperOrgs(long parendId) throws OrganizationException {
		try {
			JsonElement je = getRemoteData("findUpperOrgs", parendId + "");
			if (je.isJsonNull()) {
				return null;
			} else {
				return JsonObjectTool.jsonArray2ObjectListT(je.getAsJsonArray(), Org.class);
			}
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}

	/**
	 * userId is sent first and parentId second, and the array reply becomes a list of Role.
	 */
	@Override
	public List<Role> findRolesByUserAndCom(long userId, long parentId) throws OrganizationException {
		try {
			JsonElement je = getRemoteData("findRolesByUserAndCom", userId + "", parentId + "");
			if (je.isJsonNull()) {
				return null;
			} else {
				return JsonObjectTool.jsonArray2ObjectListT(je.getAsJsonArray(), Role.class);
			}
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}

	/**
	 * The reply of the remote call is discarded. Success is signalled only by the absence of an
	 * exception. The password string is forwarded exactly as given, and no checks are made here.
	 */
	@Override
	public void updateUserPswd(long userId, String userPWD) throws OrganizationException {
		try {
			getRemoteData("updateUserPswd", userId + "", userPWD);
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}

	/**
	 * orgType is a string and goes out first, followed by the parent id converted to text.
	 */
	@Override
	public List<Org> findOrgByOrgTypeAndParId(String orgType, long parentID) throws OrganizationException {
		try {
			JsonElement je = getRemoteData("findOrgByOrgTypeAndParId", orgType, parentID + "");
			if (je.isJsonNull()) {
				return null;
			} else {
				return JsonObjectTool.jsonArray2ObjectListT(je.getAsJsonArray(), Org.class);
			}
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}

	/**
	 * The code is forwarded unchanged. A single JSON object is mapped onto Org, and a JSON null
	 * gives null.
	 */
	@Override
	public Org getOrgByOrgCode(String orgCode) throws OrganizationException {
		try {
			JsonElement je = getRemoteData("getOrgByOrgCode", orgCode);
			if (je.isJsonNull()) {
				return null;
			} else {
				return JsonObjectTool.jsonObject2Object(je.getAsJsonObject(), Org.class);
			}
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}

	@Override
	public List<Org> findOrgByOrgType(String orgType) throws OrganizationException {
		try {
			JsonElement je = getRemoteData("findOrgByOrgType", orgType);
			if (je.isJsonNull()) {
				return null;
			} else {
				return JsonObjectTool.jsonArray2ObjectListT(je.getAsJsonArray(), Org.class);
			}
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}

	/**
	 * The order here mixes the types: the numeric pid becomes text and comes first, followed by
	 * soId unchanged.
	 */
	@Override
	public List<Org> getOrgListByPidAndQuery(long pid, String soId) throws OrganizationException {
		try {
			JsonElement je = getRemoteData("getOrgListByPidAndQuery", pid + "", soId);
			if (je.isJsonNull()) {
				return null;
			} else {
				return JsonObjectTool.jsonArray2ObjectListT(je.getAsJsonArray(), Org.class);
			}
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}

	/**
	 * The three strings are passed through untouched, with no parsing or validation of dates here.
	 * Their format is whatever the remote operation accepts, and a bad format shows up only as a
	 * remote failure.
	 */
	@Override
	public List<OrgLog> findOrgLog(String begin, String end, String datetype) throws OrganizationException {
		try {
			JsonElement je = getRemoteData("findOrgLog", begin, end, datetype);
			if (je.isJsonNull()) {
				return null;
			} else {
				return JsonObjectTool.jsonArray2ObjectListT(je.getAsJsonArray(), OrgLog.class);
			}
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}
	
	/**
	 * Both bounds are raw strings in begin-then-end order. No check is made that begin precedes
	 * end.
	 */
	@Override
    public List<Org> findUpdateOrgsByTimeFrame(String queryBeginDate, String queryEndDate)
			throws OrganizationException {
		try {
			JsonElement je = getRemoteData("findUpdateOrgsByTimeFrame", queryBeginDate, queryEndDate);
			if (je.isJsonNull()) {
				return null;
			} else {
				return JsonObjectTool.jsonArray2ObjectListT(je.getAsJsonArray(), Org.class);
			}
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}
	
	/**
	 * This has the same argument handling as findUpdateOrgsByTimeFrame; only the operation name
	 * differs.
	 */
	@Override
    public List<Org> findInsertOrgsByTimeFrame(String queryBeginDate, String queryEndDate)
    		throws OrganizationException {
		try {
			JsonElement je = getRemoteData("findInsertOrgsByTimeFrame", queryBeginDate, queryEndDate);
			if (je.isJsonNull()) {
				return null;
			} else {
				return JsonObjectTool.jsonArray2ObjectListT(je.getAsJsonArray(), Org.class);
			}
		} catch (WsAccessException e) {
			throw new OrganizationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new OrganizationException("发生未知错误", e);
		}
	}
	
	/**
	 * The four strings are sent in parameter order: levelFlag, orgCode, appSystemCode,
	 * orgCodeWhere. Unlike the other methods, failures here are built through static factory
	 * methods on OrganizationException instead of its constructor.
	 */
	@Override
    public List<Org> findOrgList(String levelFlag, String orgCode, String appSystemCode,
			String orgCodeWhere) throws OrganizationException {
		try {
			JsonElement je = getRemoteData("findOrgList", levelFlag, orgCode, appSystemCode, orgCodeWhere);
			if (je.isJsonNull()) {
				return null;
			} else {
				return JsonObjectTool.jsonArray2ObjectListT(je.getAsJsonArray(), Org.class);
			}
		} catch (WsAccessException e) {
			// The factory receives the whole WsAccessException. The message it sets is decided
			// inside OrganizationException, not here.
			throw OrganizationException.forWsAccessException(e);
		} catch (Exception e) {
			throw OrganizationException.forUnknownException(e);
		}
	}
	/**
	 * The code is forwarded unchanged, and the single-object reply is mapped onto OrgAttribute. As
	 * in every other lookup, a non-object reply is reported as the generic unknown error.
	 */
	@Override
	public OrgAttribute getOrgAttributeByOrgCode(String orgCode) throws OrganizationException {
	    try {
            JsonElement je = getRemoteData("getOrgAttributeByOrgCode", orgCode);
            if (je.isJsonNull()) {
                return null;
            } else {
                return JsonObjectTool.jsonObject2Object(je.getAsJsonObject(), OrgAttribute.class);
            }
        } catch (WsAccessException e) {
            throw new OrganizationException(e.getMessage(), e);
        } catch (Exception e) {
            throw new OrganizationException("发生未知错误", e);
        }
	}
}
